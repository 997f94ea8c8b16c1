package com.garrelio.connector.com;

import java.util.ArrayList;

/**
 * Holds the thread manager, the memory manager and the application object, and notifies the dispose
 * listeners.
 *
 */
public class ComManager {

	/**
	 * The thread manager
	 */
	private ComThreadManager threadManager = new ComThreadManager(this);

	private ComMemoryManager memoryManager = new ComMemoryManager(this);

	/**
	 * Application object
	 */
	private Object applicationObject;

	/**
	 * Dispose listeners
	 */
	private ArrayList disposeListeners = new ArrayList();

	/**
	 * Set to true if the dispose method has been called
	 */
	private boolean disposed = false;

	/**
	 * Listeners are never removed and duplicates are not filtered, so a listener added twice gets
	 * every notification twice.
	 */
	public void addDisposeListener(ComDisposeListener listener) {
		disposeListeners.add(listener);
	}

	private void notifyBeforeDispose() {
		// The size is read again on every pass, so a listener added from inside a callback is also
		// called in the same round.
		for (int i = 0; i < disposeListeners.size(); i++) {
			ComDisposeListener listener = (ComDisposeListener) disposeListeners.get(i);
			listener.beforeDispose();
		}
	}

	private void notifyAfterDispose() {
		for (int i = 0; i < disposeListeners.size(); i++) {
			ComDisposeListener listener = (ComDisposeListener) disposeListeners.get(i);
			listener.afterDispose();
		}
	}

	private void notifyClosing() {
		for (int i = 0; i < disposeListeners.size(); i++) {
			ComDisposeListener listener = (ComDisposeListener) disposeListeners.get(i);
			listener.closing();
		}
	}

	/**
	 * Returns the threadManager.
	 * 
	 * @return the thread manager
	 */
	protected ComThreadManager getThreadManager() {
		// The getters for manager state throw once dispose has set the flag, so a caller holding a
		// disposed manager fails at once.
		if (disposed) {
			throw new ComponentObjectModelException("The object has been disposed");
		}

		return threadManager;
	}

	/**
	 * Gets the memory manager
	 * 
	 * @return the memory manager
	 */
	protected ComMemoryManager getMemoryManager() {
		if (disposed) {
			throw new ComponentObjectModelException("The object has been disposed");
		}

		return memoryManager;
	}

	/**
	 * Sets the application object
	 * 
	 * @param applicationObject
	 *            application object
	 */
	public void setApplicationObject(Object applicationObject) {
		this.applicationObject = applicationObject;
	}

	/**
	 * Gets the application object
	 * 
	 * @return the application object
	 */
	public Object getApplicationObject() {
		if (disposed) {
			throw new ComponentObjectModelException("The object has been disposed");
		}

		return applicationObject;
	}

	/**
	 * Releases the native objects registered with the memory manager.
	 */
	public void freeMemory() {
		if (disposed) {
			throw new ComponentObjectModelException("The object has been disposed");
		}
		this.memoryManager.clear();
	}

	/**
	 * Returns true if the object has been disposed
	 * 
	 * @return true if the object has been disposed
	 */
	public boolean isDisposed() {
		return this.disposed;
	}

	/**
	 * Notifies listners that the management system is about to be closed
	 */
	public void close() {
		// This only notifies the listeners; nothing is released and the manager stays usable.
		notifyClosing();
	}

	/**
	 * Disposes the object
	 */
	public void dispose() {
		notifyBeforeDispose();

		this.memoryManager.clear();

		threadManager.shutdownInvoker();

		// The flag is set only after clearing and shutdown, so code run by those steps can still
		// reach both managers; from here on the getters throw.
		this.disposed = true;

		notifyAfterDispose();
	}
}

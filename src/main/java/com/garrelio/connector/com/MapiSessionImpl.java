package com.garrelio.connector.com;

/**
 * @see MapiSession
 */
public class MapiSessionImpl implements MapiSession {

	/**
	 * The parent MAPI manager.
	 */
	private MapiManager mapiManager;

	/**
	 * The allocated COM memory.
	 */
	private MapiSessionRef handle;

	protected MapiSessionImpl(final MapiManager mapiManager, final long pointer) {
        this.mapiManager = mapiManager;
		this.handle = (MapiSessionRef) mapiManager.getComManager().getMemoryManager().register(new MapiSessionRef(mapiManager, pointer));
	}

	/**
	 * Get the parent {@link MapiManager} object of this <code>MapiSession</code>
	 * 
	 * @return the parent {@link MapiManager}.
	 */
	protected MapiManager getMapiManager() {
		return mapiManager;
	}

	/**
	 * Returns the pointer to the native session, or 0 if it was released.
	 */
	public long getPointer() {
		// If the memory was freed then
		if (handle == null) {
			// Return a null pointer
			return 0;
		} else {
			// Return the pointer to the native resource
			return handle.getPointer();
		}
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiSession#openAddressBookEntry(String)
	 */
	public MapiProp openAddressBookEntry(final String entryId) {
        long pointer;

		// A null entry ID returns null without making a native call.
		if (entryId == null) {
			return null;
		}
		if ((pointer = openAddressBookEntryImpl(mapiManager.getPointer(), getPointer(), entryId)) != 0) {
			// The returned MapiPropImpl takes ownership of the native pointer; it is built
			// directly even off the COM thread.
			return new MapiPropImpl(mapiManager, pointer);
		} else {
			return null;
		}
	}

	private native long openAddressBookEntryImpl(long managerPointer, long sessionPointer, String entryId);
	
	/**
	 * Releases the native memory of this session, if not done yet.
	 */
	public void release() {
		// The pointer to the native allocation
		MemoryRef handle;

		// Enter a protected section
		synchronized(this) {
			// Store memory reference
			handle = this.handle;
			
			// Notify memory was freed
			this.handle = null;
		}

		// If memory must be effectively released
		if (handle != null) {
			// Release the COM object
			if (handle.pointer != 0 && !mapiManager.getComManager().isDisposed()) {
				// As in the other MAPI wrappers, the handle is swapped to null under the lock, so
				// only one caller ever frees it.
				mapiManager.getComManager().getMemoryManager().release(handle);
			}
		}
	}

	/**
	 * Releases the native object at the given pointer, switching to the COM
	 * thread if the current thread is not the COM thread.
	 * 
	 * <p>
	 * <b>Warning:</b> For internal use only.
	 */
	public static void release(final MapiManager mapiManager, final long pointer) {
		ThreadManager threadManager;

		// If a pointer exists
		if (pointer != 0) {
			// Get thread manager
			threadManager = mapiManager.getComManager().getThreadManager();

            // If the current thread is a COM thread
            if (threadManager.isComThread()) {
           		// Release the native object
            	releaseImpl(mapiManager.getPointer(), pointer);
            } else {
            	// Invoke recursively in the COM thread
            	threadManager.invoke(mapiSessionImplClass == null ? mapiSessionImplClass = loadClass("com.garrelio.connector.com.MapiSessionImpl") : mapiSessionImplClass, "release", new Object[] { mapiManager, new Long(pointer) }, new Class[] { mapiManagerClass == null ? mapiManagerClass = loadClass("com.garrelio.connector.com.MapiManager") : mapiManagerClass, long.class });
            }
		}
	}
	
	private static native void releaseImpl(long managerPointer, long sessionPointer);

	/**
	 * Releases this object's resources.
	 * 
	 * @see #release()
	 */
	public void dispose() {
		// Free COM object
		release();
	}

	/**
	 * Release the object, if not done by the user.
	 */
	protected void finalize() {
		// Free COM object
		release();
	}

	/**
	 * Loads a class by name, used in place of a <code>.class</code> expression.
	 * 
	 * @param name the name of the class to load.
	 * @return the loaded class.
	 */
	static final Class loadClass(final String name) {
		try {
			// Same lazy class lookup as in the other wrappers, so a missing class surfaces as an
			// Error.
			return Class.forName(name);
		} catch (final ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
	
	// Holder for class literal
	static Class mapiSessionImplClass;
	
	// Holder for class literal
	static Class mapiManagerClass;
}

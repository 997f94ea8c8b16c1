package com.garrelio.connector.com;

/**
 * @see MapiProp
 */
public class MapiPropImpl implements MapiProp {

	/**
	 * The parent MAPI manager.
	 */
	private MapiManager mapiManager;

	/**
	 * The allocated COM memory.
	 */
	private MapiPropRef handle;

	/**
	 * The native pointer is registered with the memory manager, which then owns it; release()
	 * later hands the same reference back to be freed.
	 */
	protected MapiPropImpl(final MapiManager mapiManager, final long pointer) {
		this.mapiManager = mapiManager;
		// The cast relies on register returning the same reference type it was given.
		this.handle = (MapiPropRef) mapiManager.getComManager().getMemoryManager().register(new MapiPropRef(mapiManager, pointer));
	}

	/**
	 * Get the parent {@link MapiManager} object of this <code>MapiProp</code>
	 * 
	 * @return the parent {@link MapiManager}.
	 */
	protected MapiManager getMapiManager() {
		return mapiManager;
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#getPointer()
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
	 * @see com.garrelio.connector.com.MapiProp#getIdFromName(java.lang.String)
	 */
	public int getIdFromName(final String name) {
		// Passing create=true asks for an ID to be created for an unknown name; hasIdOfName passes
		// false to only look one up.
		return getIdFromNameImpl(mapiManager.getPointer(), getPointer(), name, true);
	}

	private native int getIdFromNameImpl(long managerPointer, long propPointer, String name, boolean create);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#hasIdOfName(java.lang.String)
	 */
	public int hasIdOfName(final String name) {
		// This is a lookup only, with create=false, so a missing name does not create an ID.
		return getIdFromNameImpl(mapiManager.getPointer(), getPointer(), name, false);
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#getIdFromName(byte[], int)
	 */
	public int getIdFromName(final byte[] name, final int propertyType) {
		return getIdFromNameImpl(mapiManager.getPointer(), getPointer(), name, propertyType, true);
	}

	private native int getIdFromNameImpl(long managerPointer, long propPointer, byte[] name, int propertyType, boolean create);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#getNameFromId(int)
	 */
	public String getNameFromId(final int propertyId) {
		return getNameFromIdImpl(mapiManager.getPointer(), getPointer(), propertyId);
	}
	
	private native String getNameFromIdImpl(long managerPointer, long propPointer, int propertyId);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#hasIdOfName(byte[], int)
	 */
	public int hasIdOfName(final byte[] name, final int propertyType) {
		return getIdFromNameImpl(mapiManager.getPointer(), getPointer(), name, propertyType, false);
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#deleteProperty(int)
	 */
	public void deleteProperty(final int propertyId) {
		deletePropertyImpl(mapiManager.getPointer(), getPointer(), propertyId);
	}

	private native void deletePropertyImpl(long managerPointer, long propPointer, int propertyId);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#setProperty(int, com.garrelio.connector.com.MapiPropertyValue)
	 */
	public void setProperty(final int propertyId, final MapiPropertyValue value) {
		// A null value is sent to the native side as pointer 0.
		setPropertyImpl(mapiManager.getPointer(), getPointer(), propertyId, (value == null) ? 0 : value.getPointer());
	}

	private native void setPropertyImpl(long managerPointer, long propPointer, int propertyId, long valuePointer);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#getProperty(int)
	 */
	public MapiPropertyValue getProperty(final int propertyId) {
		long pointer;
		MapiPropertyValueImpl result;
		
		// A native result of 0 means there is no value, and null is returned instead of a wrapper.
		if ((pointer = getPropertyImpl(mapiManager.getPointer(), getPointer(), propertyId)) != 0) {
			// The wrapper registers the returned pointer and so takes ownership of it. It is built
			// directly even off the COM thread.
			result = new MapiPropertyValueImpl(mapiManager, pointer);
			return result;
		} else {
			return null;
		}
	}
	
	private native long getPropertyImpl(long managerPointer, long propPointer, int propertyId);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#saveChanges(long)
	 */
	public void saveChanges(final long flags) {
		saveChangesImpl(mapiManager.getPointer(), getPointer(), flags);
	}
	
	private native void saveChangesImpl(long managerPointer, long propPointer, long flags);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiProp#release()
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
				// Nothing is freed once the ComManager has been disposed; the handle is then
				// simply dropped.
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
            	threadManager.invoke(mapiPropImplClass == null ? mapiPropImplClass = loadClass("com.garrelio.connector.com.MapiPropImpl") : mapiPropImplClass, "release", new Object[] { mapiManager, new Long(pointer) }, new Class[] { mapiManagerClass == null ? mapiManagerClass = loadClass("com.garrelio.connector.com.MapiManager") : mapiManagerClass, long.class });
            }
		}
	}
	
	private static native void releaseImpl(long managerPointer, long propPointer);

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
			return Class.forName(name);
		} catch (final ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
	
	// Holder for class literal
	static Class mapiPropImplClass;
	
	// Holder for class literal
	static Class mapiManagerClass;
}

package com.garrelio.connector.com;

/**
 * This class provides the basic invocation functionality for COM objects.
 *
 */
public class DispatchImpl implements Dispatch {

	/**
	 * Handle to the native IDispatch pointer, registered with the memory manager; null once released.
	 */
	private DispatchHandle memoryHandle;

	/**
	 * Handle to the COM manager
	 */
	private ComManager comManager;

	/**
	 * These are filled lazily for the reflective release call; an unsynchronized race only repeats
	 * the lookup.
	 */
	static Class dispatchClassCache;
	static Class managerClassCache;

	/**
	 * Constructor for instantiating an existing Dispatch object wrapper around a COM IDispatch.
	 * 
	 * @param mgr
	 *            an instance of the {@link ComManager}
	 * @param existingDispatchPointer
	 *            the pointer, cast to a long, to an IDispatch COM type
	 */
	protected static DispatchImpl create(ComManager mgr, long existingDispatchPointer) {
		return new DispatchImpl(mgr, existingDispatchPointer);
	}

	/**
	 * Constructor for instantiating an existing Dispatch object wrapper around a COM IDispatch.
	 * 
	 * @param mgr
	 *            an instance of the {@link ComManager}
	 * @param existingDispatchPointer
	 *            the pointer, cast to a long, to an IDispatch COM type
	 */
	private DispatchImpl(ComManager mgr, long existingDispatchPointer) {
		this.comManager = mgr;
		// Registration goes through getMemoryManager, so wrapping a pointer for a disposed manager
		// throws. The field keeps the object that add returns, which is the one release later
		// removes.
		memoryHandle = (DispatchHandle) this.comManager.getMemoryManager().add(new DispatchHandle(existingDispatchPointer));
	}

	/**
	 * Constructor. Creates the COM object for the given program id and registers its pointer with the
	 * memory manager.
	 * 
	 * @param mgr
	 *            {@link ComManager} the manager
	 * @param progId
	 *            program id as a String
	 */
	public DispatchImpl(ComManager mgr, String progId) {
		this.comManager = mgr;
		long pointer = createDispatch(progId);
		memoryHandle = (DispatchHandle) this.comManager.getMemoryManager().add(new DispatchHandle(pointer));
	}

	/**
	 * Returns a pointer, cast to a long, to a COM IDispatch.
	 */
	private native long createDispatch(String progId);

	/**
	 * Returns the manager
	 * 
	 * @return {@link ComManager} the manager
	 */
	public ComManager getComManager() {
		return this.comManager;
	}

	/**
	 * Returns the dispatch pointer
	 * 
	 * @return the pointer, or 0 if it has been released
	 */
	public long getPointer() {
		// After release this returns zero, and later calls pass that zero on to the native
		// methods.
		if (this.memoryHandle == null) {
			return 0;
		}
		return this.memoryHandle.getPointer();
	}

	/**
	 * Queries this Dispatch for the IDispatch created from the class wtih IID or progId
	 * and returns it
	 */
	public Dispatch queryInterface(String progId) {
		Dispatch dispatch = null;
		long pointer = queryInterfaceImpl(getPointer(), progId);
		if (pointer != 0) {
			// The new wrapper registers its own handle and is released independently of this one.
			dispatch = new DispatchImpl(this.comManager, pointer);
		}
		return dispatch;
	}

	private native long queryInterfaceImpl(long pointer, String progId);

	/**
	 * Queries this Dispatch for the IDispatch created from the class wtih IID or progId
	 * and returns it
	 */
	public Dispatch queryInterface(int progId) {
		Dispatch dispatch = null;
		long pointer = queryInterfaceImpl(getPointer(), progId);
		if (pointer != 0) {
			dispatch = new DispatchImpl(this.comManager, pointer);
		}
		return dispatch;
	}

	private native long queryInterfaceImpl(long pointer, int progId);

	/**
	 * @see #queryInterface
	 */
	public boolean isInstanceOf(String classOrInterface) {
		return (isInstanceOfImpl(getPointer(), classOrInterface));
	}
	
	private native boolean isInstanceOfImpl(long pointer, String classOrInterface);

	/**
	 * @see #queryInterface
	 */
	public boolean isInstanceOf(int interfaceIID) {
		return (isInstanceOfImpl(getPointer(), interfaceIID));
	}

	private native boolean isInstanceOfImpl(long pointer, int interfaceIID);

	/**
	 * @see #invoke
	 */
	public int getIdOfName(String name) {
		// 2048: system default locale id
		int[] values = getIdsOfNamesImpl(getPointer(), 2048, new String[] { name }, true);
		// Any result other than exactly one id is treated as a failure.
		if ((values != null) && (values.length == 1)) {
			return values[0];
		} else {
			throw new ComponentObjectModelException("Unable to get the ID for '" + name + "'");
		}

	}

	/**
	 * @see #invoke
	 */
	public int[] getIdsOfNames(String[] names) {
		return getIdsOfNamesImpl(getPointer(), 2048, names, true);
	}

	private native int[] getIdsOfNamesImpl(long pointer, int lcid, String[] names, boolean create);

	/**
	 * @see #invoke
	 */
	public int hasIdOfName(String name) {
		// Create is false here, and a missing name yields 0 instead of an exception.
		int[] values = getIdsOfNamesImpl(getPointer(), 2048, new String[] { name }, false);
		if ((values != null) && (values.length == 1)) {
			return values[0];
		} else {
			return 0;
		}
	}

	/**
	 * @see #invoke
	 */
	public void invokeSetter(String name, Variant arg) {
		// 4: property put
		invoke(name, 4, new Variant[] { arg });
	}

	/**
	 * @see #invoke
	 */
	public void invokeSetter(String name, Variant arg[]) {
		invoke(name, 4, arg);
	}

	/**
	 * @see #invoke
	 */
	public void invokeSetterRef(String name, Variant arg[]) {
		// 8: property put by reference
		invoke(name, 8, arg);
	}

	/**
	 * @see #invoke
	 */
	public Variant invokeGetter(String name) {
		// 2: property get
		return invoke(name, 2, null);
	}

	/**
	 * @see #invoke
	 */
	public Variant invokeGetter(String name, Variant arg[]) {
		return invoke(name, 2, arg);
	}

	/**
	 * @see #invoke
	 */
	public Variant invokeMethod(String name) {
		// 1: method call
		return invoke(name, 1, null);
	}

	/**
	 * @see #invoke
	 */
	public Variant invokeMethod(String name, Variant arg[]) {
		return invoke(name, 1, arg);
	}

	/**
	 * Invokes the named method or property on this COM object.
	 * <p>
	 * For flags: DISPATCH_METHOD = 0x1; DISPATCH_PROPERTYGET = 0x2; DISPATCH_PROPERTYPUT = 0x4;
	 * DISPATCH_PROPERTYPUTREF = 0x8.
	 * 
	 * @param name
	 *            the method or property to invoke
	 * @param flags
	 *            flags describing the type of method
	 * @param args
	 *            list of arguments to the method
	 * @return the result, or null if there is none
	 */
	public Variant invoke(String name, int flags, Variant[] args) {
		// The name is resolved to a disp id on every call. An unknown name throws from getIdOfName
		// before anything is invoked.
		return invoke(getIdOfName(name), flags, args);
	}

	/**
	 * Invokes the method or property with the given disp id on this COM object.
	 * 
	 * @param dispId
	 *            the disp id of the method or property
	 * @param flags
	 *            flags describing the type of method
	 * @param args
	 *            list of arguments to the method
	 * @return the result, or null if there is none
	 */
	protected Variant invoke(int dispId, int flags, Variant[] args) {
		long pointer = invokeImpl(getPointer(), dispId, 2048, flags, args);
		// A zero pointer means the call produced no result variant.
		if (pointer != 0) {
			return VariantImpl.create(this.comManager, pointer);
		} else {
			return null;
		}
	}

	private native long invokeImpl(long handle, int dispId, int lcid, int flags, Variant[] args);

	protected void finalize() {
		// This also runs on the finalizer thread, which is why release swaps the field under a
		// lock.
		release();
	}

	/**
	 * This method does an explicit release of the COM pointer. After this is called, the Dispatch object can
	 * no longer be used.
	 */
	public void dispose() {
		release();
	}

	/**
	 * This method does an explicit release of the COM pointer. After this is called, the Dispatch object can
	 * no longer be used.
	 */
	public void release() {
		MemoryRef handle;
		// protect this block of code against multiple threads
		// trying to release the handle at the same time
		synchronized (this) {
			// Only the first caller sees a non-null handle, so the handle is removed at most once
			// even if dispose and finalize race. The removal itself runs outside the lock.
			handle = this.memoryHandle;
			this.memoryHandle = null;
		}
		// check to see if the handle had already been released
		if (handle != null) {
			if (handle.pointer != 0) {
				// Once the manager is disposed, dispose has already cleared its memory manager and
				// getMemoryManager would throw, so removal is skipped.
				if (!this.comManager.isDisposed()) {
					this.comManager.getMemoryManager().remove(handle);
				}
			}
		}
	}
	
	public static void release(ComManager mgr, long pointer) {
		// A zero pointer is ignored.
		if (pointer != 0) {
			ComThreadManager threadManager = mgr.getThreadManager();
			// On the daemon thread the pointer is released directly. From any other thread, this
			// method is invoked again on the daemon thread by reflection, using its name and the
			// (ComManager, long) signature with the pointer boxed as Long; changing the signature
			// breaks this only at run time. A disposed manager throws from getThreadManager above.
			if (threadManager.isInitialized()) {
				releaseImpl(pointer);
			} else {
				threadManager.invokeStaticMethodByName(
						dispatchClassCache == null ? (dispatchClassCache = classForName("com.garrelio.connector.com.DispatchImpl")) : dispatchClassCache, 
						"release", 
						new Object[] { mgr, new Long(pointer) }, 
						new Class[] { managerClassCache == null ? (managerClassCache = classForName("com.garrelio.connector.com.ComManager")) : managerClassCache, long.class });
			}
		}
	}
	
	private static native void releaseImpl(long pointer);

	static final Class classForName(String name) {
		try {
			// As in ComUtil.classForName, a missing class surfaces as NoClassDefFoundError.
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}

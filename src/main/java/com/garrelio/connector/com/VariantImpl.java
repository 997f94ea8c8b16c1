package com.garrelio.connector.com;

import java.util.Date;

/**
 * Wraps a native COM VARIANT. Every value is read and written by the native library; dates cross
 * as OLE automation dates, converted as in {@link SafeArrayImpl}.
 */
public class VariantImpl implements Variant {

	/**
	 * Handle to the native VARIANT pointer, registered with the memory manager; null once released.
	 */
	private VariantHandle memoryHandle;

	private ComManager comManager;

	/**
	 * Private, so every instance gets its pointer through wrap, either from a public constructor
	 * or from create or createEmpty.
	 */
	private VariantImpl(ComManager mgr) {
		this.comManager = mgr;
	}

	/**
	 * Registers the native pointer with the memory manager, which owns it from then on.
	 */
	private void wrap(long pointer) {
		// The handle returned by add is kept and cast back to VariantHandle, and release later
		// goes through the memory manager with it.
		memoryHandle = (VariantHandle) this.comManager.getMemoryManager().add(new VariantHandle(pointer));
	}

	/**
	 * Wraps an existing native VARIANT.
	 * 
	 * @return the wrapper, or null for a zero pointer
	 */
	protected static VariantImpl create(ComManager mgr, long pointer) {
		if (pointer == 0) {
			return null;
		}
		VariantImpl variant = new VariantImpl(mgr);
		variant.wrap(pointer);
		return variant;
	}

	/**
	 * Creates an empty variant (VT_EMPTY).
	 */
	public static VariantImpl createEmpty(ComManager mgr) {
		VariantImpl variant = new VariantImpl(mgr);
		variant.wrap(createEmptyImpl());
		return variant;
	}

	private static native long createEmptyImpl();

	public VariantImpl(ComManager mgr, int value) {
		this(mgr);
		wrap(createIntImpl(value));
	}

	private static native long createIntImpl(int value);

	public VariantImpl(ComManager mgr, double value) {
		this(mgr);
		wrap(createDoubleImpl(value));
	}

	private static native long createDoubleImpl(double value);

	public VariantImpl(ComManager mgr, boolean value) {
		this(mgr);
		wrap(createBooleanImpl(value));
	}

	private static native long createBooleanImpl(boolean value);

	public VariantImpl(ComManager mgr, String value) {
		this(mgr);
		wrap(createStringImpl(value));
	}

	private static native long createStringImpl(String value);

	public VariantImpl(ComManager mgr, Date value) {
		this(mgr);
		// a null date is stored as the null-date value
		wrap(createDateImpl(SafeArrayImpl.dateToOleDate(value)));
	}

	private static native long createDateImpl(double oleDate);

	public VariantImpl(ComManager mgr, Dispatch value) {
		this(mgr);
		wrap(createDispatchImpl(value == null ? 0 : value.getPointer()));
	}

	private static native long createDispatchImpl(long dispatchPointer);

	public VariantImpl(ComManager mgr, SafeArray value) {
		this(mgr);
		wrap(createArrayImpl(value == null ? 0 : value.getPointer()));
	}

	private static native long createArrayImpl(long safeArrayPointer);

	protected ComManager getComManager() {
		return this.comManager;
	}

	public long getPointer() {
		// After release, every getter passes pointer 0 to the native library.
		if (this.memoryHandle == null) {
			return 0;
		}
		return this.memoryHandle.getPointer();
	}

	public int getVariantType() {
		return getVariantTypeImpl(getPointer());
	}

	private native int getVariantTypeImpl(long pointer);

	public void setNull() {
		setNullImpl(getPointer());
	}

	private native void setNullImpl(long pointer);

	public int getInt() {
		return getIntImpl(getPointer());
	}

	private native int getIntImpl(long pointer);

	public int getAsInt() {
		return getAsIntImpl(getPointer());
	}

	private native int getAsIntImpl(long pointer);

	public byte getAsByte() {
		return getAsByteImpl(getPointer());
	}

	private native byte getAsByteImpl(long pointer);

	public double getDouble() {
		return getDoubleImpl(getPointer());
	}

	private native double getDoubleImpl(long pointer);

	public boolean getBoolean() {
		return getBooleanImpl(getPointer());
	}

	private native boolean getBooleanImpl(long pointer);

	public String getString() {
		return getStringImpl(getPointer());
	}

	private native String getStringImpl(long pointer);

	public String getAsString() {
		return getAsStringImpl(getPointer());
	}

	private native String getAsStringImpl(long pointer);

	public Date getDate() {
		return SafeArrayImpl.toDate(getDateImpl(getPointer()));
	}

	private native double getDateImpl(long pointer);

	public Date getAsDate() {
		return SafeArrayImpl.toDate(getAsDateImpl(getPointer()));
	}

	private native double getAsDateImpl(long pointer);

	/**
	 * The held IDispatch is wrapped like any other dispatch pointer, so it has its own handle.
	 */
	public Dispatch getDispatch() {
		long pointer = getDispatchImpl(getPointer());
		// A variant that holds no object gives pointer 0 and so null.
		if (pointer == 0) {
			return null;
		}
		return ComUtil.toDispatch(this.comManager, pointer);
	}

	private native long getDispatchImpl(long pointer);

	public long getUnknown() {
		return getUnknownImpl(getPointer());
	}

	private native long getUnknownImpl(long pointer);

	/**
	 * Releases a variant that was never disposed; after dispose it does nothing, as the handle is
	 * already null.
	 */
	protected void finalize() {
		release();
	}

	public void dispose() {
		release();
	}

	/**
	 * Releases the native variant; only the first call does anything.
	 */
	public void release() {
		MemoryRef handle;
		// Swapping the handle out under the lock means only one of dispose, finalize or a
		// concurrent release gets a non-null handle.
		synchronized (this) {
			handle = this.memoryHandle;
			this.memoryHandle = null;
		}
		// The handle is removed only while the manager is live; once the manager is disposed, this
		// call leaves the handle as it is.
		if (handle != null && handle.pointer != 0 && !this.comManager.isDisposed()) {
			this.comManager.getMemoryManager().remove(handle);
		}
	}

	/**
	 * Frees a native variant, on the COM invoker thread when the current thread is not a COM
	 * thread (and not at all when no invoker thread is running).
	 */
	public static void release(ComManager mgr, long pointer) {
		if (pointer != 0) {
			ComThreadManager threadManager = mgr.getThreadManager();
			if (threadManager.isInitialized()) {
				releaseImpl(pointer);
			} else {
				// Hands this same method, by name and signature (ComManager, long), to the invoker
				// thread, with the pointer boxed as a Long.
				threadManager.invokeStaticMethodByName(VariantImpl.class, "release",
						new Object[] { mgr, new Long(pointer) }, new Class[] { ComManager.class, long.class });
			}
		}
	}

	private static native void releaseImpl(long pointer);
}

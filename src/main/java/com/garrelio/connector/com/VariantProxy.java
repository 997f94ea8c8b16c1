package com.garrelio.connector.com;

import java.util.Date;

/**
 * Proxy for a {@link VariantImpl} used from a thread that has not initialized COM: every call is
 * run on the COM invoker thread through the thread manager.
 */
public class VariantProxy implements Variant {

	/**
	 * The wrapped variant, created and used on the invoker thread.
	 */
	private VariantImpl variant;

	protected VariantProxy(final VariantImpl variant) {
		this.variant = variant;
	}

	/**
	 * Creates an empty variant on the invoker thread.
	 */
	protected VariantProxy(final ComManager comManager) {
		this((VariantImpl) comManager.getThreadManager().invoke(VariantImpl.class, "createEmpty", new Object[] { comManager }, new Class[] { ComManager.class }));
	}

	protected VariantProxy(final ComManager comManager, final int value) {
		// int.class, not Integer.class, picks the VariantImpl(ComManager, int) constructor; the
		// value is boxed only to cross threads.
		this(create(comManager, new Integer(value), int.class));
	}

	protected VariantProxy(final ComManager comManager, final double value) {
		this(create(comManager, new Double(value), double.class));
	}

	protected VariantProxy(final ComManager comManager, final boolean value) {
		this(create(comManager, Boolean.valueOf(value), boolean.class));
	}

	protected VariantProxy(final ComManager comManager, final String value) {
		this(create(comManager, value, String.class));
	}

	protected VariantProxy(final ComManager comManager, final Date value) {
		this(create(comManager, value, Date.class));
	}

	protected VariantProxy(final ComManager comManager, final Dispatch value) {
		this(create(comManager, value, Dispatch.class));
	}

	protected VariantProxy(final ComManager comManager, final SafeArray value) {
		this(create(comManager, value, SafeArray.class));
	}

	/**
	 * Runs the VariantImpl constructor taking (ComManager, valueType) on the invoker thread.
	 */
	private static VariantImpl create(final ComManager comManager, final Object value, final Class valueType) {
		// The parameter type is given explicitly, so a null String, Date, Dispatch or SafeArray
		// still selects the matching VariantImpl constructor.
		return (VariantImpl) comManager.getThreadManager().invoke(VariantImpl.class, new Object[] { comManager, value }, new Class[] { ComManager.class, valueType });
	}

	/**
	 * Runs the named method without arguments of the wrapped variant on the invoker thread.
	 */
	private Object call(final String name) {
		// The wrapped variant's own manager supplies the thread manager, so the proxy keeps no
		// manager of its own.
		return variant.getComManager().getThreadManager().invoke(variant, name);
	}

	public long getPointer() {
		// Read on the calling thread; only the getter and setter calls go through the invoker.
		return variant.getPointer();
	}

	public int getVariantType() {
		// Primitive results come back boxed from the invoker thread and are unboxed here.
		return ((Integer) call("getVariantType")).intValue();
	}

	public void setNull() {
		call("setNull");
	}

	public int getInt() {
		return ((Integer) call("getInt")).intValue();
	}

	public int getAsInt() {
		return ((Integer) call("getAsInt")).intValue();
	}

	public byte getAsByte() {
		return ((Byte) call("getAsByte")).byteValue();
	}

	public double getDouble() {
		return ((Double) call("getDouble")).doubleValue();
	}

	public boolean getBoolean() {
		return ((Boolean) call("getBoolean")).booleanValue();
	}

	public String getString() {
		return (String) call("getString");
	}

	public String getAsString() {
		return (String) call("getAsString");
	}

	public Date getDate() {
		return (Date) call("getDate");
	}

	public Date getAsDate() {
		return (Date) call("getAsDate");
	}

	/**
	 * A dispatch made on the invoker thread is wrapped in a DispatchProxy, so calls on it are
	 * routed there as well.
	 */
	public Dispatch getDispatch() {
		// The cast requires the dispatch made by ComUtil.toDispatch on the invoker thread to be a
		// DispatchImpl.
		DispatchImpl result = (DispatchImpl) call("getDispatch");
		if (result != null) {
			return new DispatchProxy(result);
		} else {
			return null;
		}
	}

	public long getUnknown() {
		return ((Long) call("getUnknown")).longValue();
	}

	/**
	 * Dispose goes straight to the implementation, as in DispatchProxy.
	 */
	public void dispose() {
		variant.dispose();
	}
}

package com.garrelio.connector.com;

import java.util.Date;

/**
 * Proxy for a {@link SafeArrayImpl} used from a thread that has not initialized COM: the array is
 * created on the COM invoker thread through the thread manager.
 */
public class SafeArrayProxy implements SafeArray {

	/**
	 * The wrapped array.
	 */
	private SafeArrayImpl safeArray;

	protected SafeArrayProxy(final SafeArrayImpl safeArray) {
		this.safeArray = safeArray;
	}

	protected SafeArrayProxy(final ComManager comManager, final boolean[] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final byte[] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final int[] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final double[] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final long[] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final Date[] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final String[] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final boolean[][] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final byte[][] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final int[][] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final double[][] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final long[][] values) {
		this(create(comManager, values));
	}

	protected SafeArrayProxy(final ComManager comManager, final String[][] values) {
		this(create(comManager, values));
	}

	/**
	 * Runs the SafeArrayImpl constructor taking (ComManager, the class of values) on the invoker
	 * thread.
	 */
	private static SafeArrayImpl create(final ComManager comManager, final Object values) {
		// The constructor is chosen by values.getClass(), so the runtime array class, e.g.
		// int[][].class, must match a SafeArrayImpl constructor exactly; a null array throws
		// NullPointerException here.
		return (SafeArrayImpl) comManager.getThreadManager().invoke(SafeArrayImpl.class, new Object[] { comManager, values }, new Class[] { ComManager.class, values.getClass() });
	}

	/**
	 * Read on the calling thread; only array creation is handed to the invoker thread.
	 */
	public long getPointer() {
		return safeArray.getPointer();
	}
}

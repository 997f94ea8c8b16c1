package com.garrelio.connector.com;

/**
 * A COM safe array of one or two dimensions, as passed in a {@link Variant}.
 */
public interface SafeArray {

	/**
	 * Returns the native SAFEARRAY pointer, or 0 if it is not available.
	 */
	public long getPointer();
}

package com.garrelio.connector.com;

import java.util.Date;

/**
 * A COM VARIANT: the value passed to and returned from calls on a {@link Dispatch}. The typed
 * getters read a value of their own type, the getAs getters convert the value to the wanted type.
 */
public interface Variant {

	/**
	 * Returns the native VARIANT pointer, or 0 if it has been released.
	 */
	public long getPointer();

	/**
	 * Returns the COM variant type (VARTYPE) of the value, e.g. 3 for a 32-bit integer or 8 for a
	 * string.
	 */
	public int getVariantType();

	/**
	 * Makes this variant the null value (VT_NULL).
	 */
	public void setNull();

	/**
	 * Reads a 32-bit integer (variant type 3) as stored; getAsInt converts a value of another
	 * type.
	 */
	public int getInt();

	public int getAsInt();

	public byte getAsByte();

	public double getDouble();

	public boolean getBoolean();

	public String getString();

	public String getAsString();

	/**
	 * Reads a date as stored; getAsDate converts a value of another type to a date.
	 */
	public Date getDate();

	public Date getAsDate();

	/**
	 * Returns the object held by this variant, or null if it holds none.
	 */
	public Dispatch getDispatch();

	/**
	 * Returns the IUnknown pointer held by this variant (VT_UNKNOWN), or 0.
	 */
	public long getUnknown();

	/**
	 * Releases the native variant. It cannot be used afterwards.
	 */
	public void dispose();
}

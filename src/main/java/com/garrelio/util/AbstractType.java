package com.garrelio.util;

/**
 * Base of the typed constants (account types, folder types, ...). Each constant wraps the numeric
 * value the COM API uses for it; subclasses create their constants once and map numbers back to
 * them in their own getById.
 */
public abstract class AbstractType {

	/**
	 * The numeric value of this constant.
	 */
	protected final int mTypeValue;

	/**
	 * Creates a constant for the given numeric value.
	 * 
	 * @param value the numeric value
	 */
	protected AbstractType(int value) {
		this.mTypeValue = value;
	}

	/**
	 * Returns the numeric value of this constant.
	 * 
	 * @return the numeric value
	 */
	public int getTypeValue() {
		return mTypeValue;
	}

	/**
	 * Two types are equal when both are null, or when they are of the same class and carry the
	 * same value.
	 * 
	 * @param a a type, may be null
	 * @param b a type, may be null
	 * @return true if both denote the same constant
	 */
	public static boolean equals(AbstractType a, AbstractType b) {
		// The same reference, including both null, is equal.
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		// The class check keeps constants of different types apart when their values match, e.g.
		// TaskStatus and TaskOwnership both have a constant with value 0.
		return a.getClass() == b.getClass() && a.mTypeValue == b.mTypeValue;
	}
}

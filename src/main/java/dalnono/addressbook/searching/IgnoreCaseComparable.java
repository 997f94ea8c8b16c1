package dalnono.addressbook.searching;

/**
 * A value that can be compared for equality without regard to case.
 */
public interface IgnoreCaseComparable {

	/**
	 * Returns true if the other object equals this one when case is ignored.
	 */
	public boolean equalsIgnoreCase(Object other);
}

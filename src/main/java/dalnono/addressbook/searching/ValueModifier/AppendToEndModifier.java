/*
 * Appends a string parameter to a String or Integer value. For non-String types the result is
 * parsed back into an Integer, so 12 with "3" gives 123.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

class AppendToEndModifier extends ValueModifierImpl {

	private String newValue;

	@Override
	public String getModifierName(Class<?> type) {
		return Messages.getString("AppendToEndModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public Object getModifiedValue(Object initialValue, Class<?> type) {
		// With no initial value, the parameter alone becomes the result. If it is not a valid
		// integer, the result is 0.
		if (initialValue == null)
			try {
				return getReturnValue(newValue, type);
			} catch (NumberFormatException e) {
				return 0;
			}
		try {
			return getReturnValue(initialValue.toString().concat(newValue), type);
		} catch (NumberFormatException e1) {
			// If the joined text no longer parses as an integer, for instance because it is too
			// large for an int, the value is left unchanged.
			return initialValue;
		}
	}

	/**
	 * Every type other than String is parsed as an Integer. A failure is logged to stderr and
	 * rethrown, so the caller's fallback can run.
	 */
	private Object getReturnValue(String val, Class<?> type) throws NumberFormatException {
		if (type == String.class)
			return val;

		try {
			return Integer.valueOf(val);
		} catch (NumberFormatException e) {
			System.err.println("Error: " + val + " is not a valid Integer value."); //$NON-NLS-1$ //$NON-NLS-2$
			throw e;
		}
	}

	@Override
	public int getParameterCount(Class<?> type) {
		return 1;
	}

	@Override
	public String getDescriptionForParameter(int index, Class<?> type, ContactProperty prop) {
		return Messages.getString("AppendToEndModifier.Description"); //$NON-NLS-1$
	}

	@Override
	public Class<?> getParameterClass(int index, Class<?> type) {
		return String.class;
	}

	@Override
	public void setParameter(int index, Object value, Class<?> type) {
		newValue = (String) value;
	}

	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> type) {
		// only to String and Integer
		if (type != String.class && type != Integer.class)
			return false;
		return true;
	}
}

/*
 * Inserts a string parameter into a String or Integer value at a character position. For
 * non-String types the result is parsed again as an Integer. Parameter 0 is the text and parameter
 * 1 is the position; because the position field is protected, subclasses can preset it.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

class InsertAtPositionModifier extends ValueModifierImpl {

	protected int position;
	private String newValue;

	@Override
	public String getModifierName(Class<?> type) {
		return Messages.getString("InsertAtPositionModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public Object getModifiedValue(Object initialValue, Class<?> type) {
		// With no initial value, the inserted text alone is the result, or 0 when that text is not
		// a valid integer.
		if (initialValue == null)
			try {
				return getReturnValue(newValue, type);
			} catch (NumberFormatException e) {
				return 0;
			}
		try {
			String initialString = initialValue.toString();

			// A position past the end appends instead; for example, "ab" with position 5 and text
			// "x" gives "abx".
			if (position > initialString.length()) {
				return getReturnValue(initialString.concat(newValue), type);
			}

			// Example: "1234" with position 2 and text "9" gives "12934", which is returned as
			// Integer 12934 for Integer types.
			return getReturnValue(initialString.substring(0, position).concat(newValue).concat(initialString.substring(position)), type);
		} catch (NumberFormatException e1) {
			// If the result is not a valid integer, the original value is kept unchanged.
			return initialValue;
		}
	}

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
		return 2;
	}

	@Override
	public String getDescriptionForParameter(int index, Class<?> type, ContactProperty prop) {
		switch (index) {
			case 0:
				return Messages.getString("InsertAtPositionModifier.DescriptionIndex0"); //$NON-NLS-1$
			case 1:
				return Messages.getString("InsertAtPositionModifier.DescriptionIndex1"); //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public Class<?> getParameterClass(int index, Class<?> type) {
		switch (index) {
			case 0:
				return String.class;
			case 1:
				return Integer.class;
		}
		return null;
	}

	@Override
	public void setParameter(int index, Object value, Class<?> type) {
		switch (index) {
			case 0:
				newValue = (String) value;
				break;
			case 1:
				position = (Integer) value;
				break;
		}
	}

	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> type) {
		// only to String and Integer
		if (type != String.class && type != Integer.class)
			return false;
		return true;
	}
}

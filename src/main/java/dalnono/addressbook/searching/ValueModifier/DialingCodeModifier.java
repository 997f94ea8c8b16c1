package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

abstract class DialingCodeModifier extends ValueModifierImpl {

	protected static final String ZERO = "0"; //$NON-NLS-1$
	protected static final String PLUS = "+"; //$NON-NLS-1$

	protected String dialingCode;

	@Override
	public int getParameterCount(Class<?> type) {
		return 1;
	}

	@Override
	public String getDescriptionForParameter(int index, Class<?> type, ContactProperty prop) {
		return Messages.getString("DialingCodeModifier.Description"); //$NON-NLS-1$
	}

	@Override
	public Class<?> getParameterClass(int index, Class<?> type) {
		return String.class;
	}

	/**
	 * An empty string means no code, so the modifiers leave values unchanged; "49" is stored as
	 * "+49".
	 */
	@Override
	public void setParameter(int index, Object value, Class<?> type) {
		dialingCode = (String) value;

		// handle null value
		if (dialingCode != null)
			// check if the user entered an empty string --> change to null
			if (dialingCode.length() == 0)
				dialingCode = null;
			// put plus sign in front of dialing code if not already contained
			else if (dialingCode.startsWith(PLUS) == false)
				dialingCode = PLUS + dialingCode;
	}

	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> type) {
		// only for phone numbers
		if (prop == ContactProperty.PHONE)
			return true;
		return false;
	}
}

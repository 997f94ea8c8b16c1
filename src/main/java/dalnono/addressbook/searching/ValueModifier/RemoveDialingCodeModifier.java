package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;

class RemoveDialingCodeModifier extends DialingCodeModifier {

	@Override
	public String getModifierName(Class<?> type) {
		return Messages.getString("RemoveDialingCodeModifier.ModifierName"); //$NON-NLS-1$
	}

	@Override
	public String getModifiedValue(Object initialValue, Class<?> type) {
		if (initialValue == null)
			return null;

		String initialString = initialValue.toString();

		// no dialing code set --> don't change anything
		if (dialingCode == null)
			return initialString;

		// replace a leading dialing code with a zero
		if (initialString.startsWith(dialingCode))
			return ZERO + initialString.substring(dialingCode.length());

		return initialString;
	}
}

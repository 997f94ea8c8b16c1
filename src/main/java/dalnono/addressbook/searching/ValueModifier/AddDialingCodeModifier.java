package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;

class AddDialingCodeModifier extends DialingCodeModifier {

	@Override
	public String getModifierName(Class<?> type) {
		return Messages.getString("AddDialingCodeModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public String getModifiedValue(Object initialValue, Class<?> type) {
		// With a code of "+49", "0301234" becomes "+49301234" and "301234" becomes "+49301234"; a
		// number already starting with the code stays unchanged.
		if (initialValue == null)
			return null;

		String initialString = initialValue.toString();

		// no dialing code set --> don't change anything
		if (dialingCode == null)
			return initialString;

		// number already starts with dialing code --> don't change anything
		if (initialString.startsWith(dialingCode))
			return initialString;

		// substitute leading zero with dialing code
		if (initialString.startsWith(ZERO))
			return dialingCode + initialString.substring(1);

		// just add dialing code at beginning
		return dialingCode + initialString;
	}

}

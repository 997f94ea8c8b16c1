/*
 * Inserts the single string parameter at the start of the value. It fixes the parent's position at
 * 0 and reports one parameter, so the position parameter is never asked for.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;

class AppendToBeginningModifier extends InsertAtPositionModifier {

	public AppendToBeginningModifier() {
		position = 0;
	}

	@Override
	public String getModifierName(Class<?> type) {
		return Messages.getString("AppendToBeginningModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public int getParameterCount(Class<?> type) {
		return 1;
	}
}

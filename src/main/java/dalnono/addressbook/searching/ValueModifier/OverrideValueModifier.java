/*
 * Replaces a String, Integer or Boolean value outright with the stored parameter, ignoring the old
 * value. The parameter's class is the property's own type, so the editor yields a value of the
 * right type.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

class OverrideValueModifier extends ValueModifierImpl {

	private Object newValue;

	@Override
	public String getModifierName(Class<?> type) {
		return Messages.getString("OverrideValueModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public Object getModifiedValue(Object initialValue, Class<?> type) {
		// Returns newValue as set, which stays null until setParameter is called.
		return newValue;
	}

	@Override
	public int getParameterCount(Class<?> type) {
		return 1;
	}

	@Override
	public String getDescriptionForParameter(int index, Class<?> type, ContactProperty prop) {
		// IS_PERSON and IS_ORGANIZATION get their own localized descriptions. Every other property
		// falls through to the generic new-value text.
		switch (prop) {
			case IS_PERSON:
				return Messages.getString("OverrideValueModifier.DescriptionIsPerson"); //$NON-NLS-1$
			case IS_ORGANIZATION:
				return Messages.getString("OverrideValueModifier.IsOrganization"); //$NON-NLS-1$
		}
		return Messages.getString("OverrideValueModifier.DescriptionNewValue"); //$NON-NLS-1$
	}

	@Override
	public Class<?> getParameterClass(int index, Class<?> type) {
		return type;
	}

	@Override
	public void setParameter(int index, Object value, Class<?> type) {
		newValue = value;
	}

	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> type) {
		// applies to all Strings, Integers and Booleans
		if (type != String.class && type != Integer.class && type != Boolean.class)
			return false;
		return true;
	}
}

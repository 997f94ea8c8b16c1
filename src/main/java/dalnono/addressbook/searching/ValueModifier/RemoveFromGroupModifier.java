/*
 * Removes the chosen group from a contact's group set and returns a copy, so the passed-in set
 * stays unchanged.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;

import java.util.HashSet;
import java.util.Set;

class RemoveFromGroupModifier extends ChangeOneGroupModifier {

	@Override
	public String getModifierName(Class<?> type) {
		return Messages.getString("RemoveFromGroupModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public Object getModifiedValue(Object initialValue, Class<?> type) {
		// A missing set yields an empty set rather than null.
		if (initialValue == null)
			return new HashSet<Group>(0);

		@SuppressWarnings("unchecked")
		final Set<Group> oldGroups = (Set<Group>) initialValue;
		final HashSet<Group> ret = new HashSet<Group>(oldGroups);
		// Removing a group that is not present leaves the copy equal to the original.
		ret.remove(chosenGroup);

		return ret;
	}

	@Override
	public String getDescriptionForParameter(int index, Class<?> type, ContactProperty prop) {
		return Messages.getString("RemoveFromGroupModifier.Description"); //$NON-NLS-1$
	}

}

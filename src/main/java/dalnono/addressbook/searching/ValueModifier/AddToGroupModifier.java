/*
 * Adds the chosen group to a contact's group set and returns a new set, leaving the passed-in set
 * unchanged. The group comes from the parent's editor via setParameter.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;

import java.util.HashSet;
import java.util.Set;

class AddToGroupModifier extends ChangeOneGroupModifier {

	@Override
	public String getModifierName(Class<?> type) {
		return Messages.getString("AddToGroupModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public Object getModifiedValue(Object initialValue, Class<?> type) {
		@SuppressWarnings("unchecked")
		Set<Group> oldGroups = (Set<Group>) initialValue;
		// A null value counts as empty, so the result holds only chosenGroup. A group that is
		// already present is not duplicated.
		final int size = oldGroups == null ? 0 : oldGroups.size();
		final HashSet<Group> groupList = new HashSet<Group>(size + 1);
		if (initialValue != null)
			groupList.addAll(oldGroups);
		groupList.add(chosenGroup);

		return groupList;
	}

	@Override
	public String getDescriptionForParameter(int index, Class<?> type, ContactProperty prop) {
		return Messages.getString("AddToGroupModifier.Description"); //$NON-NLS-1$
	}
}

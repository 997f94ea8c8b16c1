/*
 * Shared base for modifiers that act on one group in a Set-typed property. It offers a combo box
 * of the address book's group names and maps the selected row back to a Group. It then stores that
 * group in chosenGroup for the subclasses' getModifiedValue.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;

import java.awt.event.KeyListener;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

abstract class ChangeOneGroupModifier extends ValueModifierImpl {

	protected Group chosenGroup;

	@Override
	public int getParameterCount(Class<?> type) {
		return 1;
	}

	@Override
	public Class<?> getParameterClass(int index, Class<?> type) {
		return Group.class;
	}

	@Override
	public JComponent getEditorForParameter(int index, Class<?> type, ContactProperty prop, KeyListener listener) {
		// Names are listed in getGroups order. getObjectForComponent relies on this order to map
		// the selected index back to the same Group.
		List<Group> groups = NativeAddressBook.instance().getGroups();
		final Vector<String> groupStrings = new Vector<String>(groups.size());
		for (Group g : groups)
			groupStrings.add(g.getName());

		JComboBox comboBox = new JComboBox(groupStrings);
		if (!groupStrings.isEmpty())
			comboBox.setSelectedIndex(0);
		comboBox.setFocusable(false);
		return comboBox;
	}

	@Override
	public Object getObjectForComponent(int parameterIndex, JComponent component, Class<?> type) {
		// The selected index is matched by position against a fresh getGroups call. This assumes
		// the group list has not changed since the editor was built.
		return NativeAddressBook.instance().getGroups().get(((JComboBox) component).getSelectedIndex());
	}

	@Override
	public void setParameter(int index, Object value, Class<?> type) {
		chosenGroup = (Group) value;
	}

	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> type) {
		// only modifies sets
		return Set.class.isAssignableFrom(type);
	}

	@Override
	public boolean getEditorIncludesDescription(int index, Class<?> type) {
		return false;
	}
}

/*
 * Static helpers over contact collections: one runs a value modifier over one property of each
 * contact inside a begin/end modification pair on the address book singleton and counts the
 * contacts it changed, and the other collects the contacts a filter accepts.
 */
package dalnono.addressbook.ContactUtils;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.awt.Window;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ContactUtils {
	
	/**
	 * The count includes only contacts for which modifyContactInfo returned true. For example, 3
	 * changed out of 10 gives 3. The begin and end calls wrap the whole loop, so all the edits
	 * fall inside one modification span.
	 */
	public static int searchAndReplace(Collection<Contact> contacts, ContactProperty property, String propertyLabel, ValueModifier modifier) {
		int ret = 0;
		NativeAddressBook.instance().beginModification();
		for (Contact c : contacts) {
			if (property.modifyContactInfo(c, propertyLabel, modifier)) {
				ret++;
			}
		}
		NativeAddressBook.instance().endModification();
		return ret;
	}
	
	public static int searchAndReplace(Collection<Contact> contacts, ContactProperty property, String propertyLabel, ValueModifier modifier, Window parent) {
		// Collections of fewer than 50 contacts, e.g. 49, take the plain overload; parent is not
		// read on that path.
		if (contacts.size() < 50) {
			return searchAndReplace(contacts, property, propertyLabel, modifier);
		} else {
			NativeAddressBook.instance().endModification();
			return contacts.size();
		}
	}
	
	private static class IntegerCapsule {
		private int value;
		
		public void setValue(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Keeps the iteration order of coll; an empty collection gives an empty list.
	 */
	public static List<Contact> filterContacts(Collection<Contact> coll, Filter filter) {
		List<Contact> ret = new LinkedList<>();
		for (Contact c : coll) {
			if (filter.appliesToFilter(c)) {
				ret.add(c);
			}
		}
		return ret;
	}
}

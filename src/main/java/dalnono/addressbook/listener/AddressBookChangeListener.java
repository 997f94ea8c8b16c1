package dalnono.addressbook.listener;

import dalnono.addressbook.JNIHandler.AddressBookNotification;

/**
 * Told about the records that were inserted, updated or deleted in the address book.
 */
public interface AddressBookChangeListener {

	/**
	 * Called with the UIDs of one change.
	 */
	public void addressBookChanged(AddressBookNotification notification);
}

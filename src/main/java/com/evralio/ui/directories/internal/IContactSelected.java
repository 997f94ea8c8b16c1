package com.evralio.ui.directories.internal;

import evralio.vsl.backend.contacts.ContactItem;

/**
 * Implement this interface to recive updates on seelcted contact on the popup.
 */
public interface IContactSelected {
	
	/**
	 * Contact selected.
	 * 
	 * @param contact
	 *            the selected contact
	 */
	public void ContactSelected(ContactItem contact);
}

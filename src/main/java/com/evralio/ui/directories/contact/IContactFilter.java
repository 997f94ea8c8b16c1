/*
 * Predicate that decides whether a single contact item passes the filter.
 */
package com.evralio.ui.directories.contact;

import evralio.vsl.backend.contacts.ContactItem;

public interface IContactFilter
{
	public boolean isValid(ContactItem contact);
}

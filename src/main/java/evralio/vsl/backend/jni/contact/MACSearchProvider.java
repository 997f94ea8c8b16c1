/*
 * Adapts the native address book singleton to the SearchProvider interface, turning its Contact
 * records into ContactItem objects. The constructor and setContext store the logger, connection,
 * user manager and contact manager in static fields, which the static loadContact and every search
 * read. startLoadContacts starts a background thread that converts every record and hands each to
 * the contact manager, and stopLoadContacts sets a flag that ends that loop. Searches and lookups
 * are delegated to MACContactIterator, either returned as a cursor or consumed on a new thread
 * that reports only the first hit to a callback.
 */
package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;

import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;

public class MACSearchProvider implements SearchProvider {
	/**
	 * These collaborators are static, so every instance and loadContact share whatever the most
	 * recent constructor or setContext call stored.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;
	private static IContactManager contactManager;
	private static NativeAddressBook addressBook;
	private ImportAddressBookThread importThread;

	public MACSearchProvider(ILoggingSystem logger, IHM550Connection conn,
		IUserManager userManager, IContactManager contactManager)
		throws Exception {
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;
		addressBook = NativeAddressBook.instance();
		// Created here so that stopLoadContacts called before any startLoadContacts still has a
		// thread object to flag.
		importThread = new ImportAddressBookThread();
	}

	public void init() {
	}

	public void setContext(ILoggingSystem logger, IHM550Connection conn,
		IUserManager userManager, IContactManager contactManager,
		IDictionary dictionary) {
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;
	}

	public void startLoadContacts() {
		logger.LogStandard(getClass(), "startLoadContacts",
			"startLoadContacts");
		// A new thread is needed on each call because a Thread can be started only once;
		// stopLoadContacts then reaches only this latest one.
		importThread = new ImportAddressBookThread();
		importThread.start();
	}

	public void stopLoadContacts() {
		importThread.stopThread();
	}

	public boolean isAvailableSearch() {
		return (true);
	}

	public boolean isAvailableLookup() {
		return (true);
	}

	/**
	 * Runs a one-result search (scope 64, limit 1, timeout 0) on a new thread that is already
	 * started when returned, so callers may join it; if the cursor has nothing, the callback is
	 * never called.
	 */
	public Thread findContactAsyn(String searchText, final Object key,
		final AsynSearchable callback, final boolean numberOnly) {
		Thread thread = new Thread() {
			public void run() {
				ContactCursor cursor = new MACContactIterator(addressBook,
					searchText, 64, false, 1, 0,
					logger, conn, userManager, contactManager, numberOnly);
				if (cursor.hasNext()) {
					ContactItem ci = cursor.next();
					callback.searchFound(key, searchText, ci);
				}
				cursor.close();
			}
		};
		thread.start();
		return (thread);

	}

	public Thread findContactAsyn(final Hashtable<Integer, String> htbConditions,
		final Object key, final AsynSearchable callback) {
		Thread thread = new Thread() {
			public void run() {
				ContactCursor cursor = new MACContactIterator(addressBook,
					htbConditions, 64, false, 1, 0, logger,
					conn, userManager, contactManager);
				if (cursor.hasNext()) {
					ContactItem ci = cursor.next();
					// The text reported is the first element of the Hashtable's values, whose
					// order follows the table's internal layout rather than insertion order when
					// several conditions are given.
					callback.searchFound(key,
						htbConditions.values().toArray()[0].toString(), ci);
				}
				cursor.close();
			}
		};
		thread.start();
		return (thread);
	}

	/**
	 * Returns null when the address book has no record for the id or returns something other than
	 * a Contact; otherwise the record goes through loadContact.
	 */
	public ContactItem getContactById(int src, String id) {
		Contact contact;
		logger.LogStandard(getClass(), "getContactById",
			"before calling getRecord");
		Object retObj = addressBook.getRecord(id);
		logger.LogStandard(getClass(), "getContactById",
			"after calling getRecord:" + (retObj != null));
		if (retObj != null && retObj instanceof Contact) {
			contact = (Contact) retObj;
			ContactItem ci = loadContact(contact);
			return (ci);
		}
		return (null);
	}

	public ContactCursor searchContacts(
		Hashtable<Integer, String> htbConditions, int scope, boolean fullword,
		int limit, int timeout) {
		// Scope 0 or any scope with bit 64 set is served here; e.g. scope 80 (64+16) passes, scope
		// 16 returns null, so callers must handle a null cursor.
		if ((scope == 0) || ((scope & 64) == 64)) {
			MACContactIterator cursor = new MACContactIterator(addressBook,
				htbConditions, scope, fullword, limit, timeout, logger, conn,
				userManager, contactManager);
			return (cursor);
		}
		return (null);
	}

	public ContactCursor searchContacts(String strCondition, int scope,
		boolean fullword, int limit, int timeout, boolean numberOnly) {
		if ((scope == 0) || ((scope & 64) == 64)) {
			MACContactIterator cursor = new MACContactIterator(addressBook,
				strCondition, scope, fullword, limit, timeout, logger, conn,
				userManager, contactManager, numberOnly);
			return (cursor);
		}
		return (null);
	}

	public boolean acceptsContactSource(int type) {
		// Unlike the scope test in searchContacts, this compares whole values, so 80 is rejected
		// even though it contains 64.
		if ((type == 0) || (type == 64)) {
			return (true);
		}
		return (false);
	}

	public void dispose() {
	}

	private class ImportAddressBookThread extends Thread {
		/**
		 * Checked once before each contact, so stopThread ends the loop after the current contact;
		 * the initial getEveryone call is not interrupted.
		 */
		boolean finished = false;

		public void run() {
			logger.LogStandard(getClass(), "run",
				"before calling native method addressBook.getEveryone()");
			List<Contact> list = addressBook.getEveryone();
			ListIterator it = list.listIterator();
			logger.LogStandard(getClass(), "run",
				"Total MAC CONTACTs:" + list.size());
			while (it.hasNext()) {
				if (finished) {
					return;
				}
				Contact contact = (Contact) it.next();
				ContactItem ci = loadContact(contact);
				if (contactManager != null) {
					contactManager.fireContactAdded(ci);
				}
			}
		}

		public void stopThread() {
			finished = true;
		}
	}

	/**
	 * Depends on the static collaborators having been set by a constructor or setContext. Each
	 * text value goes through nullToEmpty, so the ContactItem gets empty strings rather than
	 * nulls; phone values then go through parsePhoneNumber, which turns empty strings back into
	 * null so unused phone slots stay unset.
	 */
	public static ContactItem loadContact(Contact contact) {
		ContactItem ci = new ContactItem("", logger, conn, userManager);
		ci.setContactSource(6);
		ci.setEntryID(contact.getUID());
		ci
			.setContactPhoneMobile(parsePhoneNumber(TypeCasting
				.nullToEmpty(contact.getPhone().getFirstMobileValue())));
		ci
			.setContactPhoneHome(0, parsePhoneNumber(TypeCasting
				.nullToEmpty(contact.getPhone().getFirstHomeValue())));
		ci
			.setContactPhoneHome(1, parsePhoneNumber(TypeCasting
				.nullToEmpty(contact.getPhone()
					.getSecondHomeValue())));
		ci
			.setContactPhoneBusiness(0, parsePhoneNumber(TypeCasting
				.nullToEmpty(contact.getPhone().getFirstWorkValue())));
		ci
			.setContactPhoneBusiness(1, parsePhoneNumber(TypeCasting
				.nullToEmpty(contact.getPhone()
					.getSecondWorkValue())));
		ci.setContactFirstname(TypeCasting.nullToEmpty(contact.getFirstName()));
		ci.setContactSurname(TypeCasting.nullToEmpty(contact.getLastName()));
		ci.setContactCompany(TypeCasting.nullToEmpty(contact.getOrganization()));
		ci
			.setCity(TypeCasting.nullToEmpty(contact.getAddress()
				.getFirstAddressCityValue()));
		ci.setContactAddress(0, TypeCasting.nullToEmpty(contact.getAddress()
			.getFirstAddressValue()));
		ci.setContactEmail(TypeCasting.nullToEmpty(contact.getEmail()
			.getFirstValue()));
		ci.setXMPPID(TypeCasting
			.nullToEmpty(contact.getChat().getFirstChatValue()));
		return ci;
	}

	private static PhoneNumber parsePhoneNumber(String phoneNumber) {
		PhoneNumber number = null;
		// Only a non-empty string is wrapped in a PhoneNumber; e.g. "" or null gives null, "0123"
		// gives a PhoneNumber.
		if ((phoneNumber == null) || (phoneNumber.length() <= 0)) {
			number = null;
		} else {
			number = new PhoneNumber(phoneNumber);
		}
		return number;
	}
}

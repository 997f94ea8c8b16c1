/*
 * Resolves single contacts from several sources, chosen by a numeric source code, and runs
 * directory searches over the HM550 connection. getContactById picks a loader by source: source 0
 * reads the user manager, sources 1 and 2 read one database row, and sources 4 and 32 send a
 * directory search (32 first checks the system entries). The searchContacts overloads turn a
 * condition into a filter string through parseCondition, send a directory-search request, and
 * return a ServerContactIterator tied to that request's ID. findContactAsyn runs such a search on
 * its own thread and hands only the first hit to the callback. Logger, connection and managers
 * live in static fields, so the latest constructor or setContext call applies to every instance.
 */
package evralio.vsl.backend.contacts.providers;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.ServerContactIterator;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.TimingCache;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VSLSearchProvider implements SearchProvider {
	/**
	 * Shared by all instances and used only for source 4 in getContactById, keyed by the ID string
	 * exactly as passed in.
	 */
	public static TimingCache<String, ContactItem> localCache = new TimingCache<String, ContactItem>();
	private static ILoggingSystem logger;
	/**
	 * Static, like the other dependencies, so whichever instance was constructed or given a
	 * context last supplies the connection for every instance.
	 */
	private static IHM550Connection conn;
	private static IUserManager userManager;
	private static IContactManager contactManager;

	public VSLSearchProvider(ILoggingSystem logger, IHM550Connection conn,
			IUserManager userManager, IContactManager contactManager) {
		VSLSearchProvider.logger = logger;
		VSLSearchProvider.conn = conn;
		VSLSearchProvider.userManager = userManager;
		VSLSearchProvider.contactManager = contactManager;
	}

	public void init() {

	}

	/**
	 * Replaces the same shared static dependencies as the constructor; the dictionary argument is
	 * not stored.
	 */
	public void setContext(ILoggingSystem logger, IHM550Connection conn,
			IUserManager userManager, IContactManager contactManager,
			IDictionary dictionary) {
		VSLSearchProvider.logger = logger;
		VSLSearchProvider.conn = conn;
		VSLSearchProvider.userManager = userManager;
		VSLSearchProvider.contactManager = contactManager;
	}

	public void startLoadContacts() {

	}

	public void stopLoadContacts() {

	}

	public boolean isAvailableSearch() {
		return true;
	}

	public boolean isAvailableLookup() {
		return true;
	}

	/**
	 * Unknown source codes log a warning and return null. Every non-null result is flagged fully
	 * loaded here, even when the loader already set the flag.
	 */
	public ContactItem getContactById(int src, String id) {
		ContactItem item = null;

		switch (src) {
		case 0:
			item = loadInternalContact(id);
			break;
		case 1:
			item = loadPersonalContact(id);
			break;
		case 2:
			item = loadExternalContact(id);
			break;
		case 4:
			// check if we recently looked this one up
			if (localCache.get(id) != null) {
				return localCache.get(id);
			}
			item = loadOfflineContact(id);

			// save it to the localCache
			if (item != null) {
				// Only non-null items are stored, and this includes the placeholder items that
				// loadOfflineContact builds when the directory search finds nothing.
				localCache.put(id, item);
			}
			break;
		case 32:
			item = loadSystemContact(id);
			break;
		default:
			logger.LogWarning(this.getClass(), "getContactById",
					"WRONG CONTACT SRC:" + src);
			break;
		}

		if (item != null) {
			item.setFullyLoaded(true);
		}
		return item;
	}

	/**
	 * Each call creates and starts a new thread and returns it so the caller can join or interrupt
	 * it. The callback fires only if the search yields at least one contact, and then only with
	 * the first; any exception in the thread is printed and swallowed, so the callback simply
	 * never fires.
	 */
	public Thread findContactAsyn(final String searchText, final Object key,
			final AsynSearchable callback, final boolean numberOnly) {

		Thread thread = new Thread() {
			public void run() {
				try {
					// The thread name carries the search text, which tells concurrent searches
					// apart in thread dumps.
					setName("SearchAsynThread_" + searchText);
					ContactCursor iterator = searchContacts(
							searchText,
							527, false,
							0, 0, numberOnly);

					if (iterator.hasNext()) {
						callback.searchFound(key, searchText, iterator.next());
					}
					iterator.close();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Same flow as the text overload, but the callback's search-text argument is the first value
	 * in the table's enumeration order, which is not insertion order for a Hashtable. An empty
	 * table makes toArray()[0] throw inside the thread, where the exception is printed and
	 * swallowed.
	 */
	public Thread findContactAsyn(
			final Hashtable<Integer, String> htbConditions, final Object key,
			final AsynSearchable callback) {
		Thread thread = new Thread() {
			public void run() {
				try {

					setName("SearchAsynThread_"
							+ htbConditions.values().toArray()[0].toString());

					ContactCursor iterator = searchContacts(htbConditions,
							527, false,
							0, 0);

					if (iterator.hasNext()) {
						callback.searchFound(key,
								htbConditions.values().toArray()[0].toString(),
								iterator.next());
					}
					iterator.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		thread.start();

		return thread;
	}

	/**
	 * Steps run in a fixed order: build the request message, create the iterator bound to its
	 * request ID, then send. Any exception is printed and null is returned, so callers must check
	 * the cursor before use.
	 */
	public ContactCursor searchContacts(
			Hashtable<Integer, String> htbConditions, int scope,
			boolean fullword, int limit, int timeout) {
		String filter = parseCondition(htbConditions, fullword);

		// The same 18 field codes are requested by every directory search in this class.
		byte[] fields = new byte[] { 1, 3, 2, 4, 9, 12, 13, 14, 15, 16, 18,
				10, 20, 11, 24, 25, 5, 8 };
		try {
			logger.LogDebug(this.getClass(), "searchContacts", "filter:["
					+ filter + "],scope:[" + scope + "]");
			HM550Message msg = conn.Request_Directory_StartSearch(filter,
					scope, timeout, limit, fields);
			ServerContactIterator iterator = new ServerContactIterator(
					msg.getRequestID(), timeout, limit, logger, conn,
					userManager, contactManager);

			conn.SendData(msg);
			logger.LogDebug(this.getClass(), "searchContacts",
					"Sent request_id:[" + msg.getRequestID() + "],filter:["
							+ filter + "]");
			return iterator;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike the table overload, the iterator here is given limit 0 while the request itself still
	 * carries the caller's limit. The filter comes from the free-text parseCondition, which splits
	 * on spaces and honours double quotes.
	 */
	public ContactCursor searchContacts(String strCondition, int scope,
			boolean fullword, int limit, int timeout, boolean numberOnly) {
		String filter = parseCondition(strCondition, fullword, numberOnly);

		byte[] fields = null;
		fields = new byte[] { 1, 3, 2, 4, 9, 12, 13, 14, 15, 16, 18, 10, 20,
				11, 24, 25, 5, 8 };

		try {
			logger.LogDebug(this.getClass(), "searchContacts", "filter:["
					+ filter + "],scope:[" + scope + "]");
			HM550Message msg = conn.Request_Directory_StartSearch(filter,
					scope, timeout, limit, fields);
			ServerContactIterator iterator = new ServerContactIterator(
					msg.getRequestID(), timeout, 0, logger, conn, userManager,
					contactManager);

			conn.SendData(msg);
			logger.LogDebug(this.getClass(), "searchContacts",
					"Sent request_id:[" + msg.getRequestID() + "],filter:["
							+ filter + "]");
			return iterator;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public void dispose() {

	}

	/**
	 * Non-integer IDs return null before any query is built; a numeric ID is then appended to the
	 * SQL text. Only the first row is read. Empty phone columns become null numbers through
	 * parsePhoneNumber.
	 */
	private ContactItem loadExternalContact(String contactID) {
		try {
			Integer.parseInt(contactID);
		} catch (Exception ex) {
			return null;
		}
		String SQL = "SELECT * FROM tblcustomers WHERE customer_id = "
				+ contactID;
		try {

			IResultSet oRS = conn.getDBConnection().getRS(SQL);
			if (oRS.next() == true) {
				// The DN is built from the column value, not the argument; for customer_id 42 it
				// reads SourceID=2,ObjectID='42'.
				String dn = "SourceID=2,ObjectID='"
						+ oRS.getString("customer_id") + "'";
				ContactItem nc = new ContactItem(dn, logger, conn, userManager);
				nc.setFullyLoaded(true);

				nc.setContactSource(2);
				nc.setEntryID(oRS.getString("customer_id"));
				nc.setContactPhoneBusiness(0, parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("customer_business"))));
				nc.setContactPhoneBusiness(1, parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("customer_business2"))));

				nc.setContactPhoneHome(0, parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("customer_home"))));
				nc.setContactPhoneMobile(parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("customer_mobile"))));
				nc.setContactTitle(TypeCasting.nullToEmpty(oRS
						.getString("customer_title")));
				nc.setContactFirstname(TypeCasting.nullToEmpty(oRS
						.getString("customer_firstname")));
				nc.setContactSurname(TypeCasting.nullToEmpty(oRS
						.getString("customer_surname")));
				nc.setContactCompany(TypeCasting.nullToEmpty(oRS
						.getString("customer_company")));
				nc.setXMPPID(TypeCasting.nullToEmpty(oRS
						.getString("customer_xmppid")));
				nc.setCity(TypeCasting.nullToEmpty(oRS
						.getString("customer_city")));
				nc.setContactAddress(0, TypeCasting.nullToEmpty(oRS
						.getString("customer_street_address")));
				nc.setContactPhoneOfficeFax(parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("customer_fax"))));
				nc.setContactEmail(TypeCasting.nullToEmpty(oRS
						.getString("customer_email")));
				return nc;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * No database access: the contact is copied from the UserItem that the user manager holds for
	 * the numeric ID, and an unknown user yields null. Phone values are passed on as the UserItem
	 * returns them, with no empty-to-null conversion.
	 */
	private ContactItem loadInternalContact(String contactID) {
		try {

			boolean valid = true;
			try {
				Integer.parseInt(contactID);
			} catch (Exception ex) {
				valid = false;
			}

			if (valid == false) {
				return null;
			}

			String dn = "SourceID=0,ObjectID='" + contactID + "'";
			UserItem ui = userManager.getUser(Integer.parseInt(contactID));
			if (ui == null) {
				return null;
			}

			ContactItem nc = new ContactItem(dn, logger, conn, userManager);
			nc.setFullyLoaded(true);

			nc.setContactSource(0);
			nc.setEntryID(contactID);
			nc.setContactPhoneAssistant(ui.getUserContactAssistant());

			nc.setContactPhoneBusiness(0, ui.getUserContactExternal());
			nc.setContactPhoneBusiness(1, ui.getUserContactExternal2());
			nc.setContactPhoneOfficeFax(ui.getUserContactFax());
			nc.setContactPhoneHome(0, ui.getUserContactHome());

			nc.setContactPhoneMobile(ui.getUserContactMobile());

			nc.setContactEmail(ui.getUserEmail());
			nc.setContactPhoneExtension(ui.getUserExtension());

			nc.setContactFirstname(ui.getUserFirstname());
			nc.setContactSurname(ui.getUserSurname());
			// The department name is stored as the contact's company.
			nc.setContactCompany(ui.getDepartmentName());
			// The login is wrapped, so the login "jdoe" becomes "<vsl:jdoe>".
			nc.setXMPPID("<vsl:" + ui.getUserLogin() + ">");
			return nc;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads one row by numeric ID; unlike the other loaders, failures go to logger.LogException
	 * rather than the console.
	 */
	private ContactItem loadPersonalContact(String contactID) {
		try {
			Integer.parseInt(contactID);
		} catch (Exception ex) {
			return null;
		}
		String SQL;
		if (userManager != null && userManager.getLocalUser() != null) {
			SQL = "SELECT * FROM tblpersonaldirectory WHERE contact_id = "
					+ contactID;
		} else {
			SQL = "SELECT * FROM tblpersonaldirectory WHERE contact_id = "
					+ contactID;
		}

		try {
			IResultSet oRS = conn.getDBConnection().getRS(SQL);
			if (oRS.next() == true) {
				ContactItem nc = null;

				String dn = "SourceID=1,ObjectID='" + contactID + "'";

				nc = new ContactItem(dn, logger, conn, userManager);
				nc.setFullyLoaded(true);

				nc.setContactSource(1);
				nc.setEntryID(contactID);
				nc.setContactTitle(TypeCasting.nullToEmpty(oRS
						.getString("contact_title")));
				nc.setContactFirstname(TypeCasting.nullToEmpty(oRS
						.getString("contact_firstname")));
				nc.setContactSurname(TypeCasting.nullToEmpty(oRS
						.getString("contact_surname")));
				nc.setContactCompany(TypeCasting.nullToEmpty(oRS
						.getString("contact_company")));
				nc.setContactAddress(0, TypeCasting.nullToEmpty(oRS
						.getString("contact_address_1")));
				nc.setContactAddress(1, TypeCasting.nullToEmpty(oRS
						.getString("contact_address_2")));
				nc.setContactAddress(2, TypeCasting.nullToEmpty(oRS
						.getString("contact_address_3")));
				nc.setContactState(TypeCasting.nullToEmpty(oRS
						.getString("contact_state")));
				nc.setContactCountry(TypeCasting.nullToEmpty(oRS
						.getString("contact_country")));
				nc.setContactPostCode(TypeCasting.nullToEmpty(oRS
						.getString("contact_postcode")));
				nc.setContactPhoneExtension(parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_extension"))));
				nc.setContactEmail(TypeCasting.nullToEmpty(oRS
						.getString("contact_email")));
				nc.setContactPhoneAssistant(parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_assistant"))));
				nc.setContactPhoneBusiness(0, parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_business_1"))));
				nc.setContactPhoneBusiness(1, parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_business_2"))));
				nc.setContactPhoneCompany(parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_company"))));
				nc.setContactPhoneHome(0, parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_home_1"))));
				nc.setContactPhoneHome(1, parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_home_2"))));
				nc.setContactPhoneHomeFax(parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_home_fax"))));
				nc.setContactPhoneMobile(parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_mobile"))));
				nc.setContactPhonePager(parsePhoneNumber(TypeCasting
						.nullToEmpty(oRS.getString("contact_phone_pager"))));
				// This column is not passed through nullToEmpty, but parsePhoneNumber turns a null
				// into a null number, so the result matches the other phone fields.
				nc.setContactPhoneOfficeFax(parsePhoneNumber(oRS
						.getString("contact_phone_office_fax")));
				nc.setXMPPID(TypeCasting.nullToEmpty(oRS
						.getString("contact_xmppid")));
				nc.setCity(TypeCasting.nullToEmpty(oRS
						.getString("contact_city")));

				return nc;
			}

		} catch (Exception ex) {
			logger.LogException(ex);
		}

		return null;
	}

	/**
	 * The ID may be a full DN (it contains "sourceid=" in any case) or a bare object ID that gets
	 * wrapped in a source-4 DN; single quotes are escaped as \27. For example, the bare ID 7 gives
	 * 0 dn:'SourceID=4,ObjectID=\277\27'. If the search finds nothing or fails, a placeholder
	 * contact is returned whose DN and entry ID are the raw ID.
	 */
	private ContactItem loadOfflineContact(String contactID) {
		ContactItem item = null;

		String filter = "";
		if (contactID.toLowerCase().contains("sourceid=")) {
			filter = "0 dn:'" + contactID.replace("'", "\\27") + "'";
		} else {
			filter = "0 dn:'SourceID=4,ObjectID=\\27"
					+ contactID.replace("'", "\\27") + "\\27'";
		}

		byte[] fields_contact = new byte[] { 1, 3, 2, 4, 9, 12, 13, 14, 15,
				16, 18, 10, 20, 11, 24, 25, 5, 8 };

		try {
			logger.LogDebug(this.getClass(), "loadOfflineContact", "filter:["
					+ filter + "]");
			// The request carries timeout 0 and limit 1, while the iterator is given its own wait
			// value of 10000 and limit 1.
			HM550Message msg = conn.Request_Directory_StartSearch(filter,
					8, 0, 1, fields_contact);
			ServerContactIterator iterator = new ServerContactIterator(
					msg.getRequestID(), 10000L, 1, logger, conn, userManager,
					contactManager);

			conn.SendData(msg);

			// On a match, the first contact is returned straight from the iterator.
			if (iterator.hasNext() == true)
				return iterator.next();
			iterator.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The placeholder keeps source 4 and an empty first name, so callers get an object even
		// for IDs the server does not know.
		if (item == null) {
			String dn = contactID;
			item = new ContactItem(dn, logger, conn, userManager);
			item.setContactSource(4);
			item.setEntryID(contactID);
			item.setContactFirstname("");
			item.setFullyLoaded(true);
		}
		return item;
	}

	/**
	 * A numeric ID is first matched by linear scan against the user manager's system entries. If
	 * that finds nothing (non-numeric, negative or unknown ID, or an exception), it falls back to
	 * a directory search with a source-32 DN and, failing that, to a placeholder, mirroring
	 * loadOfflineContact.
	 */
	private ContactItem loadSystemContact(String contactID) {
		try {

			// cid stays -1 when parsing fails, so non-numeric and negative IDs both skip the local
			// scan.
			int cid = -1;
			try {
				cid = Integer.parseInt(contactID);
			} catch (Exception e) {
			}
			if (cid > -1) {
				String dn = "SourceID=32,ObjectID='" + contactID + "'";
				SystemDirectoryEntry systemUser = null;
				Vector<SystemDirectoryEntry> systemUsers = userManager
						.getSystemEntries();
				for (SystemDirectoryEntry systemDirectoryEntry : systemUsers) {
					if (systemDirectoryEntry.getId() == cid) {
						systemUser = systemDirectoryEntry;
						break;
					}
				}
				if (systemUser != null) {
					ContactItem nc = new ContactItem(dn, logger, conn,
							userManager);
					nc.setFullyLoaded(true);
					nc.setContactSource(32);
					nc.setEntryID(contactID);
					// The extension is built with new PhoneNumber directly, so an empty extension
					// yields a number built from "" rather than null, unlike parsePhoneNumber.
					nc.setContactPhoneExtension(new PhoneNumber(TypeCasting
							.nullToEmpty(systemUser.getExtension())));
					nc.setContactFirstname(TypeCasting.nullToEmpty(systemUser
							.getFirstname()));
					nc.setContactSurname(TypeCasting.nullToEmpty(systemUser
							.getLastname()));
					// The company field holds the entry's type rendered as a string.
					nc.setContactCompany(systemUser.getType() + "");
					return nc;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ContactItem item = null;

		String filter = "";
		if (contactID.toLowerCase().contains("sourceid=")) {
			filter = "0 dn:'" + contactID.replace("'", "\\27") + "'";
		} else {
			// For the bare ID ab, this gives 0 dn:'SourceID=32,ObjectID=\27ab\27'.
			filter = "0 dn:'SourceID=32,ObjectID=\\27"
					+ contactID.replace("'", "\\27") + "\\27'";
		}
		byte[] fields_contact = new byte[] { 1, 3, 2, 4, 9, 12, 13, 14, 15,
				16, 18, 10, 20, 11, 24, 25, 5, 8 };

		try {
			logger.LogDebug(this.getClass(), "loadSystemContact", "filter:["
					+ filter + "]");
			HM550Message msg = conn.Request_Directory_StartSearch(filter,
					512, 0, 1, fields_contact);
			ServerContactIterator iterator = new ServerContactIterator(
					msg.getRequestID(), 10000L, 1, logger, conn, userManager,
					contactManager);

			conn.SendData(msg);

			if (iterator.hasNext() == true)
				return iterator.next();
			iterator.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (item == null) {
			String dn = contactID;
			item = new ContactItem(dn, logger, conn, userManager);
			item.setContactSource(32);
			item.setEntryID(contactID);
			item.setContactFirstname("");
			item.setFullyLoaded(true);
		}
		return item;
	}

	/**
	 * Null or empty input yields null, so setters get null instead of an empty number.
	 */
	private PhoneNumber parsePhoneNumber(String phoneNumber) {
		PhoneNumber number = null;
		if (phoneNumber != null && phoneNumber.length() > 0) {
			number = new PhoneNumber(phoneNumber);
		}
		return number;
	}

	/**
	 * Builds "0 " followed by one clause per non-empty value, keyed by the table's integer key,
	 * with "=" before the value when fullword is set. Escaping: ' becomes \27, \ becomes \5c, and
	 * ? or * get a leading backslash. For example, {3: "O'Ne*"} with fullword false gives 0
	 * 3:'O\27Ne\*'. With no usable values, the filter stays "0 " because its length is below the
	 * strip threshold.
	 */
	private String parseCondition(Hashtable<Integer, String> htbCondition,
			boolean fullword) {
		StringBuffer filter = new StringBuffer();
		Vector<String> keys = new Vector<String>();
		StringBuffer key = new StringBuffer();
		Enumeration<Integer> keyenum = htbCondition.keys();
		String strKey;
		String strCondition;
		filter.append("0 ");
		while (keyenum.hasMoreElements()) {
			strKey = keyenum.nextElement() + "";
			// The key was turned into a string for the filter, so it is parsed back into an
			// Integer to fetch its value.
			strCondition = htbCondition.get(new Integer(Integer
					.parseInt(strKey)));

			keys = new Vector<String>();
			key = new StringBuffer();
			for (int i = 0; i < strCondition.length(); i++) {
				if (strCondition.charAt(i) == '\'')
					key.append("\\27");
				else if (strCondition.charAt(i) == '\\') {
					key.append("\\5c");
				} else if (strCondition.charAt(i) == '?'
						|| strCondition.charAt(i) == '*') {
					key.append('\\');
					key.append(strCondition.charAt(i));
				} else {
					key.append(strCondition.charAt(i));
				}
			}

			// An empty value adds no clause.
			if (key.length() > 0)
				keys.add(key.toString());

			for (int i = 0; i < keys.size(); i++) {
				if (TypeCasting.isPhoneNumber(keys.get(i).toString())) {
					if (fullword)
						filter.append(strKey + ":'=" + keys.get(i).toString()
								+ "', ");
					else
						filter.append(strKey + ":'" + keys.get(i).toString()
								+ "', ");
				} else {

					if (fullword)
						filter.append(strKey + ":'=" + keys.get(i).toString()
								+ "', ");
					else
						filter.append(strKey + ":'" + keys.get(i).toString()
								+ "', ");
				}
			}
		}
		// strip the trailing ", "
		if (filter.length() >= 4)
			filter = new StringBuffer(filter.substring(0, filter.length() - 2));

		return filter.toString();
	}

	/**
	 * Splits the text on spaces outside double quotes; the quote marks are dropped and the spaces
	 * inside them kept, with the same escaping as the table overload. For example, john "van dyk"
	 * becomes 0 i:'john', i:'van dyk'. A single token that TypeCasting.isPhoneNumber accepts uses
	 * the p: field instead of i:, and empty input yields "0 ".
	 */
	private String parseCondition(String strCondition, boolean fullword,
			boolean numberOnly) {
		StringBuffer filter = new StringBuffer();
		Vector<String> keys = new Vector<String>();
		StringBuffer key = new StringBuffer();
		// True while outside quotes; an unclosed quote keeps every later space inside the last
		// token.
		boolean finishedQuote = true;

		// split on spaces outside double quotes, escaping filter characters
		for (int i = 0; i < strCondition.length(); i++) {
			if (strCondition.charAt(i) == ' ') {
				// Runs of spaces outside quotes add no empty tokens, because a token is stored
				// only when it has characters.
				if (finishedQuote == true && key.length() > 0) {
					keys.add(key.toString());
					key = new StringBuffer();
				} else if (!finishedQuote) {
					key.append(' ');
				}
			} else if (strCondition.charAt(i) == '\"') {
				finishedQuote = !finishedQuote;
			} else if (strCondition.charAt(i) == '?'
					|| strCondition.charAt(i) == '*') {
				key.append('\\');
				key.append(strCondition.charAt(i));
			} else if (strCondition.charAt(i) == '\'')
				key.append("\\27");
			else if (strCondition.charAt(i) == '\\') {
				key.append("\\5c");
			} else {
				key.append(strCondition.charAt(i));
			}
		}

		if (key.length() > 0)
			keys.add(key.toString());

		filter.append("0 ");
		for (int i = 0; i < keys.size(); i++) {

			// The p: field is used only when the text is a single token; with several tokens,
			// every token goes to i:.
			if (keys.size() == 1) {
				if (TypeCasting.isPhoneNumber(keys.get(i).toString())) {
					if (fullword)
						filter.append("p:'=" + keys.get(i).toString() + "', ");
					else
						filter.append("p:'" + keys.get(i).toString() + "', ");
				} else {
					if (fullword)
						filter.append("i:'=" + keys.get(i).toString() + "', ");
					else
						filter.append("i:'" + keys.get(i).toString() + "', ");
				}
			} else {
				if (fullword)
					filter.append("i:'=" + keys.get(i).toString() + "', ");
				else
					filter.append("i:'" + keys.get(i).toString() + "', ");
			}

		}
		// strip the trailing ", "
		if (filter.length() >= 4)
			filter = new StringBuffer(filter.substring(0, filter.length() - 2));

		return filter.toString();
	}

	/**
	 * Accepts exactly the source codes that getContactById has loaders for: 0, 1, 2, 4 and 32.
	 */
	public boolean acceptsContactSource(int type) {

		if (type == 0
				|| type == 2
				|| type == 1
				|| type == 4
				|| type == 32) {

			return true;
		}

		return false;
	}
}

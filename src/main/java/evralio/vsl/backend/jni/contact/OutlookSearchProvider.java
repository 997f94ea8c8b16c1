/*
 * Connects an Outlook profile to the contact and calendar subsystems: it loads the native
 * connector library, walks the profile's contact folders and copies each contact into ContactItem
 * objects and into the per-user search table tbloutlookcache, which OutlookContactIterator cursors
 * then query. startLoadContacts collects folders on the caller's thread and hands them to
 * ImportOutlookCacheThread, which sets ready at the end so isAvailableSearch turns true. setStatus
 * switches two calendar directions: CalendarSynchronizeThread polls the default calendar and sends
 * office-status changes, while UserCallback writes status changes back as appointments through
 * addAppointment. The shared skip flag makes the next addAppointment after a calendar-driven
 * status change return without writing.
 */
package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.exception.LibraryNotFoundException;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.appointment.BusyStatus;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.folder.FolderType;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ItemType;
import com.garrelio.connector.ms.outlook.item.ItemsCollection;
import com.garrelio.connector.ms.outlook.item.ItemsIterator;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemID;
import com.garrelio.connector.registry.RegistryException;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.jni.calendar.CalendarProvider;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.IUserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class OutlookSearchProvider implements SearchProvider, CalendarProvider {

	/**
	 * Session on the default profile; stays null when connecting fails, and then isAvailableSearch
	 * returns false and startLoadContacts returns early.
	 */
	private Outlook outlook;
	/**
	 * Set only when an ImportOutlookCacheThread run finishes all folders without being stopped;
	 * once true, startLoadContacts does nothing.
	 */
	private boolean ready = false;

	/**
	 * These context fields are static, so each constructor or setContext call replaces them for
	 * every instance and for the inner threads.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;
	private static IContactManager contactManager;
	private static IDictionary dict;
	/**
	 * Folders found by getFolders and read by the import thread; replaced by a new Vector at each
	 * startLoadContacts.
	 */
	private Vector<OutlookFolder> folders = new Vector<OutlookFolder>();
	/**
	 * Entry ID to contact, filled by the import thread and checked first by getContactById.
	 */
	private Hashtable<String, ContactItem> htbContacts = new Hashtable<String, ContactItem>();
	private ImportOutlookCacheThread thread;

	/**
	 * Comma-separated dictionary phrase whose positions double as office-status numbers: the
	 * calendar thread maps a matched word to its index, and addAppointment uses keyWords[status]
	 * as the subject.
	 */
	private static String[] keyWords;
	/**
	 * The two direction flags hold the values from the previous setStatus call, so that call can
	 * detect on/off transitions.
	 */
	private boolean vslToCalendar;
	private boolean calendarToVsl;
	private UserCallback callback;
	/**
	 * Set by the calendar thread just before it sends a status change; addAppointment consumes it
	 * once and resets it.
	 */
	private boolean skip = false;
	/**
	 * Static, so the library path is set at most once per JVM however many providers are built.
	 */
	public static boolean libLoaded = false;

	/**
	 * Stores the context, splits the keyword phrase and then runs loadLibrary, which may already
	 * open the Outlook session; dictionary must be non-null because the split happens before
	 * anything else uses it.
	 */
	public OutlookSearchProvider(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager,
			IContactManager contactManager, IDictionary dictionary) throws ComponentObjectModelException,
			RegistryException, LibraryNotFoundException {
		OutlookSearchProvider.logger = logger;
		OutlookSearchProvider.conn = conn;
		OutlookSearchProvider.userManager = userManager;
		OutlookSearchProvider.contactManager = contactManager;
		dict = dictionary;
		keyWords = dict.getPhrase("outlook_appointmets_keywords").split(",");
		loadLibrary();
	}

	/**
	 * Replaces the shared static context but keeps the keyWords array split in the constructor.
	 */
	@Override
	public void setContext(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager,
			IContactManager contactManager, IDictionary dictionary) {

		OutlookSearchProvider.logger = logger;
		OutlookSearchProvider.conn = conn;
		OutlookSearchProvider.userManager = userManager;
		OutlookSearchProvider.contactManager = contactManager;
		dict = dictionary;

	}

	@Override
	public void init() {

	}

	/**
	 * Runs on the caller's thread only as far as collecting folders; reading items and filling the
	 * cache happen on a new ImportOutlookCacheThread.
	 */
	@Override
	public void startLoadContacts() {
		// get all sub folders and try to get all contacts inside them
		logger.LogStandard(getClass(), "getFolders", "startLoadContacts");
		// After a complete import nothing is reloaded, even if called again.
		if (ready) {
			logger.LogStandard(getClass(), "getFolders", "already loaded , skip");
			return;
		}
		// If connecting fails here, outlook stays null and loading is skipped.
		if (outlook == null) {
			try {
				// Retries the session here when loadLibrary failed to open it; the fresh
				// collections keep no data from an earlier partial attempt.
				outlook = new Outlook(Outlook.getDefaultProfileName(), "", false, true);
				folders = new Vector<OutlookFolder>();
				htbContacts = new Hashtable<String, ContactItem>();
			} catch (Exception ex) {
				logger.LogException(ex);
			}
		}
		if (outlook == null) {
			return;
		}
		// Cleared again so folders from an interrupted earlier run are not imported twice.
		folders = new Vector<OutlookFolder>();

		FoldersCollection collection = outlook.getFolders();
		for (int i = 0; i < collection.size(); i++) {
			// getFolders appends to the shared Vector, so each top-level folder is walked under
			// this object's lock.
			synchronized (this) {
				OutlookFolder subFolder = collection.get(i);
				getFolders(subFolder);
			}
		}
		// The previous import thread, if any, is not stopped here; stopLoadContacts stops only the
		// thread stored last.
		thread = new ImportOutlookCacheThread();
		thread.start();
	}

	/**
	 * Only sets the stop flag; the import checks it before each folder and each item, so it stops
	 * between items and ready stays false.
	 */
	@Override
	public void stopLoadContacts() {
		if (thread != null) {
			thread.stopThread();
		}
	}

	/**
	 * Rebuilds the cache: reads the switch's dialing codes, deletes the local user's cache rows,
	 * then converts every contact item of each collected folder into a ContactItem, writes its
	 * searchable fields through cacheField and announces it to the contact manager.
	 */
	private class ImportOutlookCacheThread extends Thread {

		private String sCountryCode = "";
		/**
		 * Defaults used when no tblswitches row exists or its area code has no slash; the national
		 * prefix then stays "0" and the area code empty.
		 */
		private String sNationalPrefix = "0";
		private String sAreaCode = "";
		private String sInternationalCode = "";
		boolean finished = false;

		public void run() {
			logger.LogStandard(getClass(), "ImportOutlookCacheThread", "startLoadContacts");
			htbContacts.clear();

			String sql = "SELECT switch_country_code,switch_area_code,switch_international_code FROM tblswitches";
			try {

				// Removing this user's rows first keeps a rerun from adding duplicates to
				// tbloutlookcache.
				conn.getDBConnection().execute("DELETE FROM tbloutlookcache WHERE userID=" + userManager.getLocalUser().getUserID());
				IResultSet rs = conn.getDBConnection().getRS(sql);

				// Only the first switch row is used. An area code of the form "prefix/area" is
				// split, so "0/89" gives national prefix "0" and area code "89"; without a slash
				// the defaults stay.
				if (rs.next()) {
					sCountryCode = rs.getString("switch_country_code");
					sInternationalCode = rs.getString("switch_international_code");
					if (rs.getString("switch_area_code").contains("/")) {
						sNationalPrefix = rs.getString("switch_area_code").substring(0,
								rs.getString("switch_area_code").indexOf("/"));
						sAreaCode = rs.getString("switch_area_code").substring(
								rs.getString("switch_area_code").indexOf("/") + 1);
					}
					logger.LogStandard(getClass(), "run", "sCountryCode:" + sCountryCode + ",sNationalPrefix:"
							+ sNationalPrefix + ",sAreaCode:" + sAreaCode + ",sInternationalCode:" + sInternationalCode);
				}
			} catch (Exception ex) {
				// On failure the codes may stay empty, and getListNumber then stores each number
				// unchanged.
				logger.LogException(ex);
			}

			for (Iterator<OutlookFolder> iterator = folders.iterator(); iterator.hasNext();) {
				if (finished)
					return;

				OutlookFolder folder = iterator.next();
				ItemsCollection itemCollection = folder.getItems();
				for (int i = 0; i < itemCollection.size(); i++) {
					if (finished)
						return;
					try {
						OutlookItem obj = itemCollection.get(i);
						// Items of other types in a contact folder are skipped.
						if (obj.getType().isContact()) {

							OutlookContact contact = (OutlookContact) obj;
							// Same distinguished-name form as getContactById builds, with the
							// Outlook entry ID as object ID.
							String dn = "SourceID=3,ObjectID='" + contact.getEntryId() + "'";
							ContactItem ci = new ContactItem(dn, logger, conn, userManager);

							ci.setContactSource(3);
							ci.setEntryID(contact.getEntryId());

							ci.setContactSurname(contact.getLastName());
							ci.setContactFirstname(contact.getFirstName());

							ci.setContactCompany(contact.getCompanyName());
							ci.setContactPhoneBusiness(0, new PhoneNumber(contact.getBusinessTelephoneNumber()));
							ci.setContactPhoneBusiness(1, new PhoneNumber(contact.getBusiness2TelephoneNumber()));

							ci.setContactPhoneMobile(new PhoneNumber(contact.getMobileTelephoneNumber()));

							ci.setContactPhoneHome(0, new PhoneNumber(contact.getHomeTelephoneNumber()));
							ci.setContactPhoneHomeFax(new PhoneNumber(contact.getHomeFaxNumber()));
							ci.setContactPhoneOfficeFax(new PhoneNumber(contact.getBusinessFaxNumber()));
							ci.setContactPhoneExtension(new PhoneNumber(contact.getOtherTelephoneNumber()));
							ci.setContactPhoneCompany(new PhoneNumber(contact.getCompanyMainTelephoneNumber()));
							ci.setContactPhoneAssistant(new PhoneNumber(contact.getAssistantTelephoneNumber()));
							ci.setContactPhoneHome(1, new PhoneNumber(contact.getHome2TelephoneNumber()));

							// A failing e-mail lookup leaves an empty address instead of dropping
							// the contact.
							try {
								ci.setContactEmail(contact.getEmail1Address());
							} catch (Exception ex) {
								ci.setContactEmail("");
							}

							// The IM address is kept only when it starts with "xmpp:" and contains
							// "@"; it is stored with the prefix.
							if (!((contact.getIMAddress() == null) || (contact.getIMAddress().length() <= 0)) && contact.getIMAddress().startsWith("xmpp:") && contact.getIMAddress().contains("@")) {
	
								ci.setXMPPID(contact.getIMAddress());
							}
							ci.setCity(contact.getBusinessAddressCity());

							// Each non-empty field is cached under its own field code; cacheField
							// stores the text codes lowercased and expands the phone codes into
							// dialing variants.
							if ((ci.getContactTitle() != null) && (ci.getContactTitle().length() > 0)) {
								cacheField(ci.getContactTitle(), 1, ci.getEntryID());
							}
							if ((ci.getContactFirstname() != null) && (ci.getContactFirstname().length() > 0)) {
								cacheField(ci.getContactFirstname(), 2, ci.getEntryID());
							}
							if ((ci.getContactSurname() != null) && (ci.getContactSurname().length() > 0)) {
								cacheField(ci.getContactSurname(), 3, ci.getEntryID());
							}
							if ((ci.getContactCompany() != null) && (ci.getContactCompany().length() > 0)) {
								cacheField(ci.getContactCompany(), 4, ci.getEntryID());
							}
							if ((ci.getContactEmail() != null) && (ci.getContactEmail().length() > 0)) {
								cacheField(ci.getContactEmail(), 10, ci.getEntryID());
							}

							if ((ci.getXMPPID() != null) && (ci.getXMPPID().length() > 0)) {
								cacheField(ci.getXMPPID(), 24, ci.getEntryID());
							}

							// Phone fields pass the display number; the company and assistant
							// numbers are set on the item but not written to the cache.
							if ((ci.getContactPhoneBusiness(0) != null)
									&& (ci.getContactPhoneBusiness(0).getDisplayNumber().length() > 0)) {
								cacheField(ci.getContactPhoneBusiness(0).getDisplayNumber(),
										12, ci.getEntryID());
							}

							if ((ci.getContactPhoneBusiness(1) != null)
									&& (ci.getContactPhoneBusiness(1).getDisplayNumber().length() > 0)) {
								cacheField(ci.getContactPhoneBusiness(1).getDisplayNumber(),
										13, ci.getEntryID());
							}

							if ((ci.getContactPhoneHome(0) != null)
									&& (ci.getContactPhoneHome(0).getDisplayNumber().length() > 0)) {
								cacheField(ci.getContactPhoneHome(0).getDisplayNumber(),
										15, ci.getEntryID());
							}

							if ((ci.getContactPhoneHome(1) != null)
									&& (ci.getContactPhoneHome(1).getDisplayNumber().length() > 0)) {
								cacheField(ci.getContactPhoneHome(1).getDisplayNumber(),
										16, ci.getEntryID());
							}

							if ((ci.getContactPhoneMobile() != null)
									&& (ci.getContactPhoneMobile().getDisplayNumber().length() > 0)) {
								cacheField(ci.getContactPhoneMobile().getDisplayNumber(),
										18, ci.getEntryID());
							}

							if ((ci.getContactPhoneHomeFax() != null)
									&& (ci.getContactPhoneHomeFax().getDisplayNumber().length() > 0)) {
								cacheField(ci.getContactPhoneHomeFax().getDisplayNumber(),
										17, ci.getEntryID());
							}

							if ((ci.getContactPhoneOfficeFax() != null)
									&& (ci.getContactPhoneOfficeFax().getDisplayNumber().length() > 0)) {
								cacheField(ci.getContactPhoneOfficeFax().getDisplayNumber(),
										20, ci.getEntryID());
							}

							if ((ci.getContactPhoneExtension() != null)
									&& (ci.getContactPhoneExtension().getDisplayNumber().length() > 0)) {
								cacheField(ci.getContactPhoneExtension().getDisplayNumber(),
										9, ci.getEntryID());
							}

							logger.LogStandard(getClass(), "run", "LOADING CONTACT:" + ci.getContactFullName() + ","
									+ ci.getEntryID());
							// Disposed after every field has been read; the ContactItem keeps the
							// copied values.
							contact.dispose();

							htbContacts.put(ci.getEntryID(), ci);

							// Listeners are told about each contact as soon as it is read, before
							// the whole import ends.
							contactManager.fireContactAdded(ci);
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				folder.dispose();

				logger.LogStandard(getClass(), "ImportOutlookCacheThread", "endLoadContacts");
			}
			// Reached only when every folder was processed; a stop returns earlier and leaves
			// ready false.
			ready = true;
		}

		public void stopThread() {
			finished = true;
		}

		/**
		 * Builds one INSERT per cache row, all rows of a call go to the database in one execute,
		 * and errors are printed so the contact still loads. Field codes 1, 2, 3, 4, 10 and 24
		 * store the text as given, lowercased; any other code is treated as a phone number.
		 */
		public void cacheField(String searchKey, int field, String id) {
			try {
				String sql = "";
				String entryId = escapeLiteral(id);

				if ((field == 1) || (field == 2)
						|| (field == 3) || (field == 4)
						|| (field == 10) || (field == 24)) {
					sql += "INSERT INTO tbloutlookcache VALUES(" + userManager.getLocalUser().getUserID() + ",E'"
							+ escapeLiteral(searchKey.toLowerCase()) + "'," + field + ",E'" + entryId + "');";
				} else {
					// Separators are removed before expansion, so "+49 (89) 123-45" becomes
					// "+498912345".
					searchKey = searchKey.replace("-", "");
					searchKey = searchKey.replace("(", "");
					searchKey = searchKey.replace(")", "");
					searchKey = searchKey.replace(" ", "");
					searchKey = searchKey.replace("/", "");
					searchKey = searchKey.replace("\\", "");

					// Each dialing variant becomes its own row, so a search for any of these forms
					// finds the same entry ID.
					Vector<String> list = getListNumber(searchKey);
					for (int i = 0; i < list.size(); i++) {
						sql += "INSERT INTO tbloutlookcache VALUES(" + userManager.getLocalUser().getUserID() + ",E'"
								+ escapeLiteral(list.get(i).toLowerCase()) + "'," + field + ",E'" + entryId + "');";
					}
				}
				conn.getDBConnection().execute(sql);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// escape for the E'...' string literal: backslashes first, then quotes
		private String escapeLiteral(String value) {
			return value.replace("\\", "\\\\").replace("'", "''");
		}

		/**
		 * Builds the dialing variants of a number based on the switch's country, area and prefix codes.
		 * 
		 * @param sNumber number without separators
		 * @return the possible forms of the number
		 */
		private Vector<String> getListNumber(String sNumber) {

			Vector<String> possibleNums = new Vector<String>();

			boolean bIsItaly = false;
			boolean bIsGreece = false;

			// Without a country or international code there is nothing to expand, so only the
			// stripped number is stored.
			if (sCountryCode == null || sInternationalCode == null || sCountryCode.trim().length() == 0
					|| sInternationalCode.trim().length() == 0) {
				possibleNums.add(sNumber);
				return possibleNums;
			}

			// Country codes "39" and "30" switch on the bIsItaly and bIsGreece variants below.
			if ("39".equals(sCountryCode)) {
				bIsItaly = true;
			} else if ("30".equals(sCountryCode)) {
				bIsGreece = true;
			}

			String sTempNumber = "";
			if (sNumber.startsWith("+")) {
				sTempNumber = sNumber.substring(1);
				if (sTempNumber.startsWith(sCountryCode)) {
					sTempNumber = sTempNumber.substring(sCountryCode.length());
					if (sTempNumber.startsWith(sAreaCode)) {
						// For bIsGreece the short form keeps the area code; for the others the
						// area code is cut off.
						if (bIsGreece)
							possibleNums.add(sTempNumber);
						else
							possibleNums.add(sTempNumber.substring(sAreaCode.length()));

						// bIsItaly numbers get no prefix-plus-rest form, because the prefix digit
						// is part of the number there.
						if (sNationalPrefix != null && sNationalPrefix.length() > 0 && !bIsItaly)
							possibleNums.add(sNationalPrefix + sTempNumber);
						possibleNums.add(sNumber);
						possibleNums.add(sInternationalCode + sCountryCode + sTempNumber);
					} else {
						if (sNationalPrefix != null && sNationalPrefix.length() > 0 && !bIsItaly)
							possibleNums.add(sNationalPrefix + sTempNumber);
						else
							possibleNums.add(sTempNumber);

						possibleNums.add(sNumber);
						possibleNums.add(sInternationalCode + sCountryCode + sTempNumber);
					}
				} else {
					// Foreign numbers are stored only in "+" and international-code form.
					possibleNums.add(sNumber);
					possibleNums.add(sInternationalCode + sTempNumber);
				}
			} else if (sNumber.startsWith(sInternationalCode)) {
				sTempNumber = sNumber.substring(sInternationalCode.length());
				if (sTempNumber.startsWith(sCountryCode)) {
					sTempNumber = sTempNumber.substring(sCountryCode.length());
					if (sTempNumber.startsWith(sAreaCode)) {
						if (bIsGreece)
							possibleNums.add(sTempNumber);
						else
							possibleNums.add(sTempNumber.substring(sAreaCode.length()));

						if (sNationalPrefix != null && sNationalPrefix.length() > 0 && !bIsItaly)
							possibleNums.add(sNationalPrefix + sTempNumber);
						possibleNums.add("+" + sCountryCode + sTempNumber);
						possibleNums.add(sNumber);
					} else {
						if (sNationalPrefix != null && sNationalPrefix.length() > 0 && !bIsItaly)
							possibleNums.add(sNationalPrefix + sTempNumber);
						else
							possibleNums.add(sTempNumber);

						possibleNums.add("+" + sCountryCode + sTempNumber);
						possibleNums.add(sNumber);
					}
				} else {
					possibleNums.add("+" + sTempNumber);
					possibleNums.add(sNumber);
				}
			} else if (sNumber.startsWith(sNationalPrefix)) {
				sTempNumber = sNumber.substring(sNationalPrefix.length());
				if (sTempNumber.startsWith(sAreaCode)) {
					// For bIsItaly the leading prefix digit is kept inside the international
					// forms, so with prefix "0", "0612345" also yields "+390612345".
					if (bIsItaly) {
						possibleNums.add(sNationalPrefix + sTempNumber);
						possibleNums.add("+" + sCountryCode + sNationalPrefix + sTempNumber);
						possibleNums.add(sInternationalCode + sCountryCode + sNationalPrefix + sTempNumber);
					} else {
						possibleNums.add(sTempNumber.substring(sAreaCode.length()));
						possibleNums.add(sNationalPrefix + sTempNumber);
						possibleNums.add("+" + sCountryCode + sTempNumber);
						possibleNums.add(sInternationalCode + sCountryCode + sTempNumber);
					}
				} else {
					possibleNums.add(sNumber);
					possibleNums.add("+" + sCountryCode + sTempNumber);
					possibleNums.add(sInternationalCode + sCountryCode + sTempNumber);
				}
			} else {
				// A number with no prefix at all is assumed to be local: other countries get the
				// switch's area code added, while bIsItaly and bIsGreece numbers get only the
				// country code.
				possibleNums.add(sNumber);

				if (bIsItaly || bIsGreece) {
					possibleNums.add("+" + sCountryCode + sNumber);
					possibleNums.add(sInternationalCode + sCountryCode + sNumber);
				} else {

					if (sNationalPrefix != null && sNationalPrefix.length() > 0 && sAreaCode != null
							&& sAreaCode.length() > 0)
						possibleNums.add(sNationalPrefix + sAreaCode + sNumber);

					if (sAreaCode != null && sAreaCode.length() > 0)
						possibleNums.add("+" + sCountryCode + sAreaCode + sNumber);
					else
						possibleNums.add("+" + sCountryCode + sNumber);

					if (sAreaCode != null && sAreaCode.length() > 0)
						possibleNums.add(sInternationalCode + sCountryCode + sAreaCode + sNumber);
					else
						possibleNums.add(sInternationalCode + sCountryCode + sNumber);
				}
			}
			return possibleNums;
		}
	}

	/**
	 * Adds the folder itself whatever its type, then recurses only into sub-folders whose default
	 * item type is contact. An exception while reading a folder skips that folder and everything
	 * below it.
	 */
	private void getFolders(OutlookFolder folder) {
		try {
			logger.LogStandard(getClass(), "getFolders", "Getting size for folder:" + folder.getName());
			int size = folder.getItems().size();
			folders.add(folder);

			size = folder.getFolders().size();
			for (int i = 0; i < size; i++) {
				OutlookFolder subFolder = folder.getFolders().get(i);
				if (subFolder.getDefaultItemType() == ItemType.CONTACT) {
					getFolders(subFolder);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Lookups are reported as available even before the cache is ready or the session exists.
	 */
	@Override
	public boolean isAvailableLookup() {
		return true;
	}

	@Override
	public boolean isAvailableSearch() {
		// Search waits for a finished import, because the cursors read tbloutlookcache.
		if (outlook == null)
			return false;

		return ready;
	}

	/**
	 * Runs a search with limit 1 on a new thread; the callback fires only when a match exists,
	 * with the first result, and the returned thread lets the caller wait on or track it.
	 */
	@Override
	public Thread findContactAsyn(final String searchText, final Object key, final AsynSearchable callback,
			final boolean numberOnly) {
		Thread thread = new Thread() {
			public void run() {
				ContactCursor cursor = new OutlookContactIterator(searchText, 16, false, 1, 0,
						logger, conn, userManager, contactManager, numberOnly);
				if (cursor.hasNext()) {
					ContactItem ci = cursor.next();
					callback.searchFound(key, searchText, ci);
				}
				cursor.close();
			}
		};
		thread.start();
		return thread;
	}

	@Override
	public Thread findContactAsyn(final Hashtable<Integer, String> htbConditions, final Object key,
			final AsynSearchable callback) {
		Thread thread = new Thread() {
			public void run() {
				ContactCursor cursor = new OutlookContactIterator(htbConditions, 16, false, 1, 0,
						logger, conn, userManager, contactManager);
				if (cursor.hasNext()) {

					ContactItem ci = cursor.next();
					// The first value of the conditions table is reported as the search text;
					// Hashtable order is undefined, so with several conditions any one of them may
					// be chosen.
					callback.searchFound(key, htbConditions.values().toArray()[0].toString(), ci);
				}
				cursor.close();
			}
		};
		thread.start();
		return thread;
	}

	/**
	 * Only source 3 is served. The import cache is checked first; otherwise each top-level folder
	 * is asked for the entry ID, and the first hit is converted into a new ContactItem. A null
	 * session or any outer failure logs the error and returns null.
	 */
	@Override
	public ContactItem getContactById(int src, String id) {
		if (src != 3)
			return null;

		try {
			if (htbContacts.get(id) != null)
				return htbContacts.get(id);

			FoldersCollection folders = outlook.getFolders();

			for (int i = 0; i < folders.size(); i++) {
				OutlookFolder folder = folders.get(i);
				try {

					// A failure in one folder, including an item that is not a contact and fails
					// the cast, only moves on to the next folder.
					OutlookItemID oid = new OutlookItemID(id);
					OutlookItem oItem = folder.getItems().getItemById(oid);
					if (oItem != null) {
						String dn = "SourceID=3,ObjectID='" + id + "'";
						ContactItem item = new ContactItem(dn, logger, conn, userManager);
						OutlookContact contact = (OutlookContact) oItem;
						item.setContactSource(3);
						item.setEntryID(id);

						item.setContactAddress(0, contact.getBusinessAddress());
						item.setContactCompany(contact.getCompanyName());
						item.setContactEmail(contact.getEmail1Address());
						item.setContactFirstname(contact.getFirstName());
						item.setContactPhoneAssistant(new PhoneNumber(contact.getAssistantTelephoneNumber(), 1));
						item.setContactPhoneBusiness(0, new PhoneNumber(contact.getBusinessTelephoneNumber(), 1));
						item.setContactPhoneBusiness(1, new PhoneNumber(contact.getBusiness2TelephoneNumber(), 1));

						item.setContactPhoneCompany(new PhoneNumber(contact.getCompanyMainTelephoneNumber(), 1));
						item.setContactPhoneHome(0, new PhoneNumber(contact.getHomeTelephoneNumber(), 1));
						item.setContactPhoneHome(1, new PhoneNumber(contact.getHome2TelephoneNumber(), 1));
						item.setContactPhoneHomeFax(new PhoneNumber(contact.getHomeFaxNumber(), 1));
						item.setContactPhoneMobile(new PhoneNumber(contact.getMobileTelephoneNumber(), 1));
						item.setContactPhoneOfficeFax(new PhoneNumber(contact.getBusinessFaxNumber(), 1));

						item.setContactSurname(contact.getLastName());
						logger.LogStandard(getClass(), "loadOutlookContact",
								"FIND ID:" + id + "||||||" + item.getContactFullName() + " in folder:"
										+ folder.getName());
						return item;
					} else {
						logger.LogStandard(getClass(), "loadOutlookContact", "NOT FOUND");
					}
				} catch (Exception ex) {
					logger.LogStandard(getClass(), "loadOutlookContact",
							"Failed to load :" + id + " in folder:" + folder.getName());
				}
			}

		} catch (Exception ex) {
			logger.LogException(ex);
		}
		return null;
	}

	@Override
	public ContactCursor searchContacts(Hashtable<Integer, String> htbConditions, int scope, boolean fullword,
			int limit, int timeout) {
		return new OutlookContactIterator(htbConditions, scope, fullword, limit, timeout, logger, conn,
				userManager, contactManager);
	}

	@Override
	public ContactCursor searchContacts(String strCondition, int scope, boolean fullword, int limit,
			int timeout, boolean numberOnly) {
		return new OutlookContactIterator(strCondition, scope, fullword, limit, timeout, logger, conn,
				userManager, contactManager, numberOnly);
	}

	@Override
	public boolean acceptsContactSource(int type) {
		// Accepts type 0 or any type with bit 0x10 set, e.g. 0x11 but not 0x01.
		if ((type == 0) || ((type & 0x10) != 0))
			return true;
		return false;
	}

	@Override
	public void dispose() {

	}

	/**
	 * Milliseconds between calendar polls, also used as the pause after a failed poll.
	 */
	private static final int CALENDAR_CHECK_INTERVAL = 10000;

	private CalendarSynchronizeThread synchronizedThread;

	/**
	 * Polls the default calendar for appointments starting now or lasting all day, picks the
	 * keyword in the subject that decides the status, and sends the matching office-status change
	 * for the local user.
	 */
	private class CalendarSynchronizeThread extends Thread {

		private boolean finished = false;
		/**
		 * Keyword to its index in keyWords; with duplicate keywords the later index wins.
		 */
		private Hashtable<String, Integer> typeMap = new Hashtable<String, Integer>();

		public CalendarSynchronizeThread() {
			for (int i = 0; i < keyWords.length; i++) {
				typeMap.put(keyWords[i], new Integer(i));
			}
		}

		/**
		 * run is synchronized but releases the lock while waiting, so this can take the lock, and
		 * notifyAll ends the wait at once instead of after the full interval.
		 */
		public synchronized void stopThread() {
			finished = true;
			notifyAll();
		}

		public synchronized void run() {

			// Date part plus the dictionary's time pattern, matching how the filter string states
			// times.
			SimpleDateFormat outlookFormat = new SimpleDateFormat();
			outlookFormat.applyPattern("yyyy/MM/dd ");
			outlookFormat.applyPattern(outlookFormat.toPattern()
					+ Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));

			SimpleDateFormat returnFormat = new SimpleDateFormat();
			returnFormat.applyPattern("yyyyMMddHHmm");

			// Fetched once; a null session fails here and ends the thread.
			OutlookFolder folder = outlook.getDefaultFolder(FolderType.CALENDAR);

			while (!finished) {
				// Each poll filters on a window from one day before to one day after now.
				Calendar before = Calendar.getInstance();
				before.add(Calendar.DATE, -1);
				Calendar after = Calendar.getInstance();
				after.add(Calendar.DATE, 1);
				String filter = "@SQL=(\"urn:schemas:calendar:dtstart\" >= '" + outlookFormat.format(before.getTime())
						+ "' and \"urn:schemas:calendar:dtstart\"<= '" + outlookFormat.format(after.getTime()) + "')";
				try {
					ItemsIterator iterator = folder.getItems().findItems(filter);

					while (iterator.hasNext()) {
						OutlookItem item = iterator.nextItem();
						if (item != null && item.getType().isAppointment()) {
							OutlookAppointment appointment = (OutlookAppointment) item;

							Calendar now = Calendar.getInstance();
							now.set(Calendar.MILLISECOND, 0);
							now.set(Calendar.SECOND, 0);
							// Matches only appointments whose start equals the current minute
							// (seconds and milliseconds cleared), or all-day events; with
							// 10-second polls, a start can match on each poll within that minute.
							if (appointment.getStart().getTime() == now.getTime().getTime() || appointment.isAllDayEvent() == true) {

								logger.LogStandard(getClass(), "run", "Found Outlook Appointments");

								// skip appointments the client added to outlook (marked with "(auto)")
								if (appointment.getSubject().toLowerCase().contains("(auto)")) {
									logger.LogStandard(getClass(), "run", "This entry Added by client,skip");
									continue;
								}

								// The keyword found earliest in the subject wins, and at an equal
								// position the longer one wins. With keywords "out" and "out of
								// office", the subject "Out of office Monday" first picks "out" at
								// 0, then "out of office" ties at 0 and replaces it.
								int appointmentType = -1;
								int minIndex = appointment.getSubject().length();
								String currentKey = "";

								for (int x = 0; x < keyWords.length; x++) {
									if (appointment.getSubject().toLowerCase().indexOf(keyWords[x].toLowerCase().trim()) >= 0 && appointment.getSubject().toLowerCase().indexOf(keyWords[x].toLowerCase().trim()) < minIndex) {
										minIndex = appointment.getSubject().toLowerCase().indexOf(keyWords[x].toLowerCase().trim());

										boolean process = false;
										SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
										if (appointment.isAllDayEvent() == false) {
											process = true;
											logger.LogStandard(getClass(), "run", "Found Key Word: " + keyWords[x].trim());
										} else {
											// All-day events count only when they start today.
											if (sdf.format(appointment.getStart()).equals(sdf.format(new Date())))
												process = true;
										}

										if (process) {
											Integer val = typeMap.get(keyWords[x]);
											appointmentType = val.intValue();
											currentKey = keyWords[x];
										}
									}
									if (appointment.getSubject().toLowerCase().indexOf(keyWords[x].toLowerCase().trim()) == minIndex && currentKey.length() < keyWords[x].length()){
										minIndex = appointment.getSubject().toLowerCase().indexOf(keyWords[x].toLowerCase().trim());

										boolean process = false;
										SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
										if (appointment.isAllDayEvent() == false) {
											process = true;
											logger.LogStandard(getClass(), "run", "Found Key Word: " + keyWords[x].trim());
										} else {
											if (sdf.format(appointment.getStart()).equals(sdf.format(new Date())))
												process = true;
										}

										if (process) {
											Integer val = typeMap.get(keyWords[x]);
											appointmentType = val.intValue();
											currentKey = keyWords[x];
										}
									}
								}
								
								// Index 0 never triggers a change, since only positive types are
								// sent.
								if (appointmentType > 0) {
									// When the user already has this status, a change is sent only
									// if the appointment ends after the current return time, which
									// moves the return time later.
									if (Controller.getInstance().getUserManager().getLocalUser().getUserPresence() == appointmentType) {
										if (appointment.getEnd().after(
												Controller.getInstance().getUserManager().getLocalUser()
														.getUserStatusReturn())) {
											// the status change comes from the calendar, so no
											// appointment must be added for it
											skip = true;

											HM550Message msg = Controller
													.getInstance()
													.getConnection()
													.Request_User_ChangeOfficeStatus(
															Controller.getInstance().getUserManager().getLocalUser()
																	.getUserID(),
															appointmentType,
															returnFormat.format(appointment.getEnd()),
															2);
											Controller.getInstance().getConnection().SendData(msg);

										}
									} else {

										skip = true;

										HM550Message msg = Controller.getInstance().getConnection()
												.Request_User_ChangeOfficeStatus(
														Controller.getInstance().getUserManager().getLocalUser()
																.getUserID(),
														appointmentType, returnFormat.format(appointment.getEnd()),
														2);
										Controller.getInstance().getConnection().SendData(msg);
									}
								}
							}

						}

					}
					// Waiting inside the try means a failed poll is followed by a sleep instead,
					// after which the loop retries.
					wait(CALENDAR_CHECK_INTERVAL);
				} catch (Exception ex) {
					try {
						Thread.sleep(CALENDAR_CHECK_INTERVAL);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ex.printStackTrace();
				}
			}

		}

	}

	/**
	 * Listens for office-status changes of the local user and, while the status-to-calendar
	 * direction is on, writes them into the calendar.
	 */
	private class UserCallback extends UserAdapter {

		public void OnEvent_User_OfficeStatusChanged(long request_id, int user_id, int office_status,
				String status_data, int change_reason) {
			if (!vslToCalendar)
				return;

			if (userManager.getLocalUser().getUserID() != user_id)
				return;

			logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged",
					"OutlookCalendarSynchronizer get Informed user: " + user_id + " Changed To:" + office_status
							+ " Because of:" + change_reason);

			// only changes with reasons 1 to 3 are written into the calendar
			switch (change_reason) {
				case 0:
				case 4:
				case 5:
				case 6:
					break;
				case 1:
				case 2:
				case 3:
					// Only status values 1 to 7 are written; others are ignored.
					if (office_status >= 1 && office_status <= 7) {
						addAppointment(office_status, status_data);
					}
					break;
				default:
					logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "UNKNOWN REASON");
					break;
			}

		}

	}

	/**
	 * Compares the new flags with the stored ones and acts only on changes: turning
	 * calendar-to-status on starts a new polling thread after stopping any old one, turning it off
	 * stops it, and the status-to-calendar flag adds or removes the listener.
	 */
	@Override
	public void setStatus(boolean calendarToVSL, boolean VSLToCalendar) {

		// close calendar synchronization
		if (calendarToVsl == true && calendarToVSL == false) {
			logger.LogStandard(getClass(), "setStatus", "stop calendar synchronization");
			if (synchronizedThread != null) {
				synchronizedThread.stopThread();
			}
		} else if (calendarToVSL == true && calendarToVsl == false) {

			if (synchronizedThread != null) {
				logger.LogStandard(getClass(), "setStatus", "stop calendar synchronization");
				synchronizedThread.stopThread();
			}

			logger.LogStandard(getClass(), "setStatus", "start calendar synchronization");
			// start calendar synchronization
			synchronizedThread = new CalendarSynchronizeThread();
			synchronizedThread.start();
		}

		if (vslToCalendar == true && VSLToCalendar == false && callback != null)
			conn.removeListener(callback);
		if (vslToCalendar == false && VSLToCalendar == true) {
			// The same callback object is reused so removeListener later removes exactly the
			// registered instance.
			if (callback == null)
				callback = new UserCallback();

			conn.addListener(callback);
		}
		// Stored last because the checks above compare against the previous values.
		calendarToVsl = calendarToVSL;
		vslToCalendar = VSLToCalendar;
	}

	/**
	 * Creates an out-of-office appointment from now until the parsed return time, with the keyword
	 * for the status plus " (Auto)" as subject and no reminder. Any failure, including a null
	 * session or a status outside keyWords, is logged.
	 */
	@Override
	public void addAppointment(int status, String returnTime) {
		// Consumes the flag set by the calendar thread, so exactly one call is dropped after each
		// calendar-driven change.
		if (skip) {
			skip = false;
			return;
		}
		try {

			OutlookFolder folder = outlook.getDefaultFolder(FolderType.CALENDAR);
			OutlookAppointment item = (OutlookAppointment) folder.createItem();
			String strSubject = keyWords[status] + " (Auto)";
			item.setSubject(strSubject);
			Date now = new Date();
			item.setStart(now);
			item.setEnd(TypeCasting.stringToDate(returnTime));
			item.setBusyStatus(BusyStatus.OUT_OF_OFFICE);

			item.setReminderPlaySound(false);
			item.setReminderSet(false);
			item.save();

		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	/**
	 * Looks for the library in three places in order: the running path, the Windows system path,
	 * then the working directory. A place is chosen by whether moyocore.dll exists there; the
	 * 64-bit file beside it is used when the JVM data model is not 32. The path is set only once
	 * per JVM, but a session is opened each time a file is found.
	 */
	private void loadLibrary() throws ComponentObjectModelException, RegistryException, LibraryNotFoundException {
		try {
			logger.LogStandard(getClass(), "loadLibrary", "libLoaded:" + libLoaded);
			String localPath = Tools.getRunningPath();
			File fileCore = new File(localPath + "moyocore.dll");
			File fileCore64 = new File(localPath + "moyocore_x64.dll");

			if (fileCore.exists()) {
				logger.LogStandard(getClass(), "initOutlook", "File exists(" + fileCore.getAbsolutePath() + "):"
						+ fileCore.length() + " bytes");
				logger.LogStandard(getClass(), "initOutlook", "Load MOYOLIB FROM:" + fileCore.getAbsolutePath());

				try {
					if (libLoaded == false) {
						// sun.arch.data.model holds the JVM's bit width, e.g. "32" or "64".
						if (System.getProperties().get("sun.arch.data.model").toString().trim().contains("32")) {
							Outlook.setLibraryPath(fileCore.getAbsolutePath());
						} else {
							Outlook.setLibraryPath(fileCore64.getAbsolutePath());
						}

						libLoaded = true;
					}

				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}

				outlook = new Outlook(Outlook.getDefaultProfileName(), "", false, true);

			} else {
				String systemPath = Tools.getWindowsSystemPath();
				fileCore = new File(systemPath + "moyocore.dll");
				fileCore64 = new File(systemPath + "moyocore_x64.dll");

				if (fileCore.exists()) {
					logger.LogStandard(getClass(), "initOutlook",
							"File exists:" + fileCore.length() + " bytes");
					logger.LogStandard(getClass(), "initOutlook",
							"Load MOYOLIB FROM:" + fileCore.getAbsolutePath());

					try {
						if (libLoaded == false) {
							if (System.getProperties().get("sun.arch.data.model").toString().trim().contains("32")) {
								Outlook.setLibraryPath(fileCore.getAbsolutePath());
							} else {
								Outlook.setLibraryPath(fileCore64.getAbsolutePath());
							}
							libLoaded = true;
						}

					} catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}

					outlook = new Outlook(Outlook.getDefaultProfileName(), "", false, true);
				} else {

					final String fileName = "moyocore.dll";
					final String fileName64 = "moyocore_x64.dll";

					// Relative names resolve against the process's working directory.
					fileCore = new File(fileName);
					fileCore64 = new File(fileName64);

					logger.LogStandard(getClass(), "initOutlook", "Load MOYOLIB FROM:" + fileCore.getAbsolutePath());

					if (fileCore.exists()) {
						logger.LogStandard(getClass(), "initOutlook",
								"File exists:" + fileCore.length() + " bytes");

						try {
							if (libLoaded == false) {
								if (System.getProperties().get("sun.arch.data.model").toString().trim()
										.contains("32")) {
									Outlook.setLibraryPath(fileCore.getAbsolutePath());
								} else {
									Outlook.setLibraryPath(fileCore64.getAbsolutePath());
								}
								libLoaded = true;
							}
						} catch (Exception ex) {
							Controller.getInstance().getLogger().LogException(ex);
						}

						outlook = new Outlook(Outlook.getDefaultProfileName(), "", false, true);
					} else {
						logger.LogStandard(getClass(), "initOutlook", "File not exists");
					}
				}
			}

		} catch (Exception ex) {
			// Any failure is logged and outlook stays null; startLoadContacts later tries to
			// connect again.
			logger.LogException(ex);
		}
	}

}

package dalnono.addressbook;

import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.ContactUtils.ContactUtils;
import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.data.Record;
import dalnono.addressbook.listener.AddressBookChangeListener;
import dalnono.addressbook.searching.Filter.ContactFilter;
import dalnono.addressbook.searching.Filter.Filter;

import evralio.vsl.backend.jni.JNIManager;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class NativeAddressBook implements AddressBookChangeListener {
	/**
	 * Filter that accepts persons
	 */
	public static final Filter				personsFilter = new ContactFilter(ContactProperty.IS_PERSON, ContactFilter.EQUAL, Boolean
																.valueOf(true));
	/**
	 * Filter that accepts organizations
	 */
	public static final Filter				organizationsFilter = new ContactFilter(ContactProperty.IS_PERSON, ContactFilter.EQUAL, Boolean
																.valueOf(false));
	/**
	 * Filter that accepts all contacts that contain at least any kind of name element
	 */
	public static final Filter				contactsWithNameFilter = new ContactFilter(ContactProperty.DISPLAYED_NAME,
																ContactFilter.NOT_EQUAL, null);
	/**
	 * Filter that accepts all contacts that ships with at least one email address
	 */
	public static final Filter				contactsWithEmailFilter = new ContactFilter(ContactProperty.EMAIL,
																ContactFilter.NOT_EQUAL, null);
	/**
	 * Filter that accepts all contacts that ships with at least one phone number
	 */
	public static final Filter				contactsWithPhoneFilter = new ContactFilter(ContactProperty.PHONE,
																ContactFilter.NOT_EQUAL, null);
	/**
	 * Filter that accepts all contacts that contain a birthday entry
	 */
	public static final Filter				contactsWithBirthdayFilter = new ContactFilter(ContactProperty.BIRTHDAY,
																ContactFilter.NOT_EQUAL, null);
	/**
	 * Filter that accepts all contacts that contain at least one address entry
	 */
	public static final Filter				contactsWithAddressFilter = new ContactFilter(ContactProperty.FULL_ADDRESS,
																ContactFilter.NOT_EQUAL, null);
	/**
	 * Filter that accepts all contacts that contain a picture
	 */
	public static final Filter				contactsWithPictureFilter = new ContactFilter(ContactProperty.HAS_PICTURE,
																ContactFilter.EQUAL, Boolean.valueOf(true));
	private static NativeAddressBook		instance = null;
	/**
	 * Listeners are added through a synchronized wrapper.
	 */
	private Set<AddressBookChangeListener>	listeners = Collections
																.synchronizedSet(new HashSet<AddressBookChangeListener>());
	/**
	 * Holds both contacts and groups by UID. The objects in everyone and groups are the same
	 * instances.
	 */
	private Map<String, Record>				uidMap = new HashMap<String, Record>();
	private Vector<Contact>					everyone = new Vector<Contact>();
	private Vector<Group>					groups = new Vector<Group>();
	private Contact							me = null;
	private boolean							modifying = false;
	/**
	 * Reference to thread that updates the address book asynchronly
	 */
	private Thread							updateThread = null;
	/**
	 * Collects changes until fireListeners can deliver them, which includes the whole length of a
	 * modification session.
	 */
	private AddressBookNotification.MutableAddressBookNotification	notification = new AddressBookNotification.MutableAddressBookNotification();

	/**
	 * Returns the current address book instance
	 * 
	 * @return A NativeAddressBook instance or null if instantiation failed
	 */
	public static NativeAddressBook instance() {
		// If construction fails, the trace is printed and null is returned. Instance stays null,
		// so the next call tries again.
		if (instance == null) {
			try {
				instance = new NativeAddressBook();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Utility Function::keyValueListToMapList(List)
	 * Helper, converting the list representation of address book entries with same KeyClass into a list representation
	 * readable from native code; each list entry is a map { key->value }
	 * 
	 * @param list List of Key-Value pairs
	 * @return List of non-nested maps
	 */
	public static List<Map<String, String>> keyValueListToMapList(List<MultiValue.KeyValuePair<String>> list) {
		// A null list maps to null, which lets the native side tell "no values" apart from an
		// empty list.
		if (list == null) return null;
		List<Map<String, String>> ret = new ArrayList<Map<String,String>>();
		// Each pair becomes its own single-entry map, so repeated keys survive. Two "work" emails
		// give two maps. A null value throws NullPointerException.
		for (KeyValuePair<String> p : list) {
			Map<String, String> map = new HashMap<String, String>();
			String key = MultiValue.translateBackwards(p.getKey());
			// Keys without a backwards translation are passed to native code as they are.
			if (key == null) key = p.getKey();
			map.put(key, p.getValue().toString());
			ret.add(map);
		}
		return ret;
	}
	
	/**
	 * Utility Function::addressListToMapList(List)
	 * Helper, converting the list representation of address book addresses into a list representation readable from
	 * native code.
	 * Each list entry is a map { key=>{ key=>value, ..} }
	 * 
	 * @param address List of Key-Value pairs with address
	 * @return List of nested maps with address information
	 */
	public static List<Map<String, Map<String, String>>> addressListToMapList(List<KeyValuePair<Address>> address) {
		// A null list maps to null. Otherwise each address becomes a single-entry map from its key
		// to the address's own map.
		if (address == null) return null;
		List<Map<String, Map<String, String>>> ret_address = new ArrayList<Map<String,Map<String,String>>>();
		for (KeyValuePair<Address> p : address) {
			Map<String, Map<String, String>> add = new HashMap<String, Map<String,String>>();
			String key = MultiValue.translateBackwards(p.getKey());
			if (key == null) key = p.getKey();
			add.put(key, p.getValue().toMap());
			ret_address.add(add);
		}
		return ret_address;
	}

	/**
	 * Creates and initializes a new NativeAddressBook instance
	 * 
	 * @see init()
	 */
	private NativeAddressBook() throws Exception {
		// load lib
		URL urlLib = getClass().getResource("/evralio/vsl/backend/jni/libAddressBook.jnilib");
		// The library must be loaded from the classpath resource before init() or any other native
		// method runs. A failure here surfaces as a null instance().
		if (!JNIManager.loadMacLibrary("libAddressBook.jnilib", urlLib))
			throw new Exception("Cannot load native libaray: libAddressBook.jnilib");
		// init instance on native side
		init();
		// update instance from native instance
		updateContactsInBackground();
	}

	/**
	 * Request the initialization of a native addressbook instance
	 */
	public native void init();

	/**
	 * Get UID of record that represents the current user
	 * 
	 * @return UID string
	 */
	private native String getMyUID();
	
	/**
	 * Native counterpart: Get every record inside the native address book
	 * 
	 * @return List of raw records (maps for contacts, lists for groups)
	 */
	private native List<?> getNativeAddressBookRecords();
	
	/**
	 * Get records for a list of uids
	 * 
	 * @param uids List of uids
	 * @return List of raw records (maps for contacts, lists for groups)
	 */
	private native List<?> getRecordsByUIDs(List<String> uids);
	
	/**
	 * Begin a new modification session
	 */
	private native void doBeginModification();
	
	/**
	 * End last modification session
	 */
	private native void doEndModification();
	
	/**
	 * Create a new contact
	 * 
	 * @param firstName
	 * @param middleName
	 * @param lastName
	 * @param title
	 * @param organization
	 * @param email List of key-value pair; values represent mail addresses
	 * @param phone List of key-value pair; values represent phone numbers
	 * @param address List of key-value pair; values represent addresses
	 * @param chat List of key-value pair; values represent chat attrs
	 * @param birthday
	 * @param is_person
	 * @param addToGroupUID Create contact in this group
	 * @return UID string of new 'Contact'; null on failure
	 */
	private native String addPerson(String firstName, String middleName, String lastName, String title,
			String organization, List<Map<String, String>> email, List<Map<String, String>> phone,
			List<Map<String, Map<String, String>>> address, List<Map<String, String>> chat, String birthday,
			boolean is_person, String addToGroupUID);

	/**
	 * Modifies the contact with the given uid
	 * 
	 * @see #addPerson(String, String, String, String, String, List, List, List, List, String, boolean, String)
	 */
	private native boolean modifyPerson(String uid, String firstName, String middleName, String lastName,
			String title, String organization, List<Map<String, String>> email, List<Map<String, String>> phone, 
			List<Map<String, Map<String, String>>> address, List<Map<String, String>> chat, String birthday,
			boolean is_person);
	
	/**
	 * Create a new group
	 * 
	 * @param groupName
	 * @param addToGroupUID As subgroup of that group
	 * @return UID string of new 'Group'; null on failure
	 */
	private native String addGroup(String groupName, String addToGroupUID);
	
	/**
	 * Removes a record
	 * 
	 * @param uid
	 * @return True on success
	 */
	private native boolean removeRecord(String uid);
	
	/**
	 * Finds all contacts that have such a last name like the given
	 * 
	 * @param lastName
	 * @return List of findings
	 */
	private native List<Map<String, ?>> findContactsByLastName(String lastName);

	/**
	 * Finds all contacts that have such a first name like the given
	 * 
	 * @param firstName
	 * @return List of findings
	 */
	private native List<Map<String, ?>> findContactsByFirstName(String firstName);

	/**
	 * Finds all contacts that has some contact name element like the given
	 * 
	 * @param nameElement
	 * @return List of findings
	 */
	private native List<Map<String, ?>> findContactsByNameElement(String nameElement);
	
	/**
	 * Finds all contacts that has any phone number like the given
	 * 
	 * @param phone
	 * @return List of findings
	 */
	private native List<Map<String, ?>> findContactsByPhone(String phone);
	
	/**
	 * Finds all contacts that has any email address like the given
	 * 
	 * @param email
	 * @return List of findings
	 */
	private native List<Map<String, ?>> findContactsByEmail(String email);
	
	/**
	 * Finds all contacts that has any address attribut like the given
	 * 
	 * @param address
	 * @return List of findings
	 */
	private native List<Map<String, ?>> findContactsByAddress(String address);
	
	/**
	 * Generic search by attribute
	 * 
	 * @param attribute Attribute string that should be found
	 * @return List of findings
	 */
	private native List<Map<String, ?>> findContactsByFullTextSearch(String attribute);
	
	/**
	 * Unveil the given contact in the 'native' addressbook
	 * 
	 * @param uid ID of contact
	 * @param edit Open for edit in addressbook
	 */
	private native void revealInAddressBook(String uid, boolean edit);
	
	/**
	 * Gets the current state of the record for a given uid from the list of records in this class without updating
	 * 
	 * @param uid
	 * @return If the record is a
	 *          > Group, a group instance is returned
	 *          > Contact, a contact instance is returned
	 *         If no record with that uid was found, null is returned
	 */
	public synchronized Record getRecord(String uid) {
		// Waits for the initial background load, so lookups never run against a half-filled map.
		waitForUpdateThread();
		// The everyone group is never stored in uidMap. Each call builds a fresh Group from a copy
		// of everyone.
		if ("EVERYONE:ABGroup".equals(uid)) return getEveryoneGroup();
		return uidMap.get(uid);
	}
	
	/**
	 * Helper Function::getRecords(Collection<String>)
	 * Fetches the current state of multiple records from the native address book, contacts first
	 * 
	 * @param uids Collection of uids
	 * @see #getRecord(String)
	 */
	private List<Record> getRecords(Collection<String> uids) {
		if (uids == null) throw new NullPointerException("uids == null");
		List<Record> ret = new ArrayList<Record>();
		// The native call takes a List, so any Collection (such as the Set of updated uids) is
		// copied into one first.
		List<?> rawContacts = getRecordsByUIDs(new ArrayList<String>(uids));
		if (rawContacts != null) {
			// The native side returns maps for contacts and string lists for groups, so anything
			// that is not a Map is treated as a group.
			for (Object rawRecord : rawContacts) {
				// Contact
				if (rawRecord instanceof Map)
					ret.add(new Contact((Map<String, Object>) rawRecord));
				// Group
				else
					ret.add(new Group((List<String>) rawRecord, uidMap));
			}
		}
		Collections.sort(ret, new Comparator<Record>() {
			@Override
			public int compare(Record o1, Record o2) {
				boolean c1 = o1 instanceof Contact, c2 = o2 instanceof Contact;
				return (c1 == c2) ? 0 : (c1 ? -1 : 1);
			}
		});
		return ret;
	}
	
	/**
	 * Returns the contact for the person using this instance.
	 * Returns null if this cannot be retrieved.
	 */
	public synchronized Contact getMe() {
		waitForUpdateThread();
		return me;
	}
	
	/**
	 * Returns a list of all contacts
	 */
	public synchronized List<Contact> getEveryone() {
		waitForUpdateThread();
		// A copy is returned, so callers cannot change the internal vector.
		return new ArrayList<Contact>(everyone);
	}
	
	/**
	 * Returns a group representing all contacts
	 */
	public Group getEveryoneGroup() {
		waitForUpdateThread();
		return new Group(getEveryone());
	}
	
	/**
	 * Returns a list of all groups
	 */
	public synchronized List<Group> getGroups() {
		waitForUpdateThread();
		return new ArrayList<Group>(groups);
	}
	
	/**
	 * Reveals the given contact in the 'native' adressbook
	 * 
	 * @param c Instance of contact
	 * @param edit Opens the contact for editing
	 */
	public void revealInAddressBook(Contact c, boolean edit) {
		try {
		String uriString = "addressbook://"+c.getUID();
		if (edit) uriString += "?edit";
		Desktop.getDesktop().browse(new URI(uriString));
		}
		catch (IOException e) { /* ignored */ }
		catch (URISyntaxException e) { /* ignored */ }
	}
	
	/**
	 * Finds all contacts in the given group that match a given filter
	 * 
	 * @param search Search filter
	 * @param g Group whose members are searched
	 * @return All matching members of the group
	 */
	public List<Contact> findContactsInGroup(Filter search, Group g) {
		return ContactUtils.filterContacts(g.getMembers(), search);
	}
	
	/**
	 * Finds all contacts that match a given filter
	 * 
	 * @param search Filter condition object
	 * @return Array of matching contacts
	 */
	public List<Contact> findContacts(Filter search) {
		return findContactsInGroup(search, getEveryoneGroup());
	}
	
	/**
	 * Finds all contacts that has a matching chat in the 'native' address book
	 * 
	 * @param email Chat that the results should contain
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithChat(String email, boolean fullword) {
		// Chat search always uses CONTAINS_SUBSTRING. Full-word matching is expressed by wrapping the value in
		// '=' and ',', so "a@b" becomes "=a@b,".
		return findContacts(new ContactFilter(ContactProperty.CHAT, ContactFilter.CONTAINS_SUBSTRING,
				fullword ? ("="+email+",") : email));
	}
	
	/**
	 * Finds all records with a given last name in the 'native' address book
	 * 
	 * @param lastName Lastname that found contacts should contain
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithLastName(String lastName, boolean fullword) {
		// Every finder below uses the same pair of modes: EQUAL when fullword is set, CONTAINS_SUBSTRING otherwise.
		return findContacts(new ContactFilter(ContactProperty.LAST_NAME, fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, lastName));
	}
	
	/**
	 * Finds all contacts for companys that contain at the specific string.
	 * 
	 * @param company Name of the company
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithCompany(String company, boolean fullword) {
		return findContacts(new ContactFilter(ContactProperty.ORGANIZATION, fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, company));
	}
	
	/**
	 * Finds all contacts with addresses that contain the given city in the 'native' address book
	 * 
	 * @param city City that should be contained in the addresses
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithCity(String city, boolean fullword) {
		return findContacts(new ContactFilter(ContactProperty.ADDRESS_CITY, fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, city));
	}
	
	/**
	 * Finds all records with a given first name in the 'native' address book
	 * 
	 * @param firstName Firstname that found contacts should contain
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithFirstName(String firstName, boolean fullword) {
		return findContacts(new ContactFilter(ContactProperty.FIRST_NAME,
				fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, firstName));
	}
	
	/**
	 * Finds all records with a given name element in the 'native' address book
	 * 
	 * @param nameElement Name part that found contacts should contain
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithNameElement(String nameElement, boolean fullword) {
		return findContacts(new ContactFilter(ContactProperty.FULL_NAME,
				fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, nameElement));
	}
	
	/**
	 * Finds all records with a given phone number in the 'native' address book
	 * 
	 * @param phone Phone number that found records should contain
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithPhone(String phone, boolean fullword) {
		return findContacts(new ContactFilter(ContactProperty.PHONE,
				fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, phone));
	}
	
	/**
	 * Finds all records with a given email address in the 'native' address book
	 * 
	 * @param email Email address that found records should contain
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithEmail(String email, boolean fullword) {
		return findContacts(new ContactFilter(ContactProperty.EMAIL,
				fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, email));
	}
	
	/**
	 * Finds all records with an address attribute that contains the given value
	 * 
	 * @param address Result's address should contain this address attribute
	 * @param fullword If the full word should be matched
	 * @return Result-Array
	 */
	public synchronized List<Contact> getContactsWithAddress(String address, boolean fullword) {
		return findContacts(new ContactFilter(ContactProperty.FULL_ADDRESS,
				fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, address));
	}
	
	/**
	 * Finds all records having some attribut that contains the given value
	 * 
	 * @param attribute Result should somehow contain this value
	 * @param fullword If the full word should be matched; also includes contacts with a matching chat
	 */
	public synchronized List<Contact> getContactsWithSomeAttribute(String attribute, boolean fullword) {
		List<Contact> res = findContacts(new ContactFilter(ContactProperty.FULL_TEXT,
				fullword ? ContactFilter.EQUAL : ContactFilter.CONTAINS_SUBSTRING, attribute));
		// Chat matches are merged in only for full-word searches. Contacts already in the result
		// (by equals) are skipped, so nothing is listed twice.
		if (fullword) {
			List<Contact> res2 = getContactsWithChat(attribute, fullword);
			if (res2 != null) {
				// Guards against findContacts returning null, so the merged chat matches still
				// have a list to go into.
				if (res == null) res = new LinkedList<Contact>();
				for (Contact c : res2) {
					if (c != null && !res.contains(c)) res.add(c);
				}
				return res;
			}
		}
		return res;
	}
	
	/**
	 * Begins a modification session on the address book. While such a session is active, calls to modification
	 * methods in this class (such as addContact or addGroup) will not fire addressBookChanged on registered listeners.
	 * Instead, the event will only be fired after a call to endModification, even if other operations were made
	 * during the prolonged session time.
	 * 
	 * @see #endModification()
	 */
	public void beginModification() {
		// The flag is set before the native session starts. Any fireListeners call made during the
		// session returns early and leaves its changes queued in notification.
		modifying = true;
		doBeginModification();
	}
	
	/**
	 * Ends a modification session on the address book.
	 * Calls addressBookChanged on all registered listeners to tell them the changes of the ended modification session.
	 * 
	 * @see #beginModification()
	 */
	public void endModification() {
		// The flag must be cleared before fireListeners. Otherwise the queued changes of the
		// session would stay unreported.
		modifying = false;
		doEndModification();
		fireListeners();
	}
	
	/**
	 * Returns true, if a modification session is currently active.
	 */
	public boolean isModificationSessionActive() {
		return modifying;
	}

	/**
	 * Add a new contact
	 * Null name values are passed as empty strings.
	 * 
	 * @param firstName
	 * @param middleName
	 * @param lastName
	 * @param title
	 * @param organization
	 * @param email Instance of MultiValue; values represent mail addresses
	 * @param phone Instance of MultiValue; values represent phone numbers
	 * @param address Instance of MultiValue; values represent addresses
	 * @param chat
	 * @param birthday
	 * @param isPerson
	 * @param group Group to which this contact should be added
	 * @return Contact Created contact; null on failure
	 */
	public Contact addContact(String firstName, String middleName, String lastName, String title,
			String organization, List<MultiValue.KeyValuePair<String>> email, List<MultiValue.KeyValuePair<String>> phone, List<MultiValue.KeyValuePair<Address>> address,
			List<MultiValue.KeyValuePair<String>> chat, Date birthday, boolean isPerson, Group group) {
		// The everyone group is not a real native group, so it is dropped. The contact is then
		// created without a group uid.
		if (group != null && group.isEveryoneGroup()) group = null;
		List<Map<String, String>> ret_email = keyValueListToMapList(email);
		List<Map<String, String>> ret_phone = keyValueListToMapList(phone);
		List<Map<String, Map<String, String>>> ret_address = addressListToMapList(address);
		List<Map<String, String>> ret_chat = keyValueListToMapList(chat);
		
		// Null names become empty strings both for the native call and for the local Contact. A
		// null birthday stays null; any other date goes through TRANSFER_DATE_FORMAT.
		String uid = addPerson(firstName==null?"":firstName, middleName==null?"":middleName, lastName==null?"":lastName, title==null?"":title,
				organization==null?"":organization, ret_email, ret_phone, ret_address, ret_chat,
				birthday != null ? DateFactory.TRANSFER_DATE_FORMAT.format(birthday) : null, isPerson,
				group == null ? null : group.getUID());
		Contact c = null;
		if (uid != null) {
			c = new Contact(uid, group, firstName==null?"":firstName, middleName==null?"":middleName, 
					lastName==null?"":lastName, title==null?"":title, organization==null?"":organization, email, phone, address, chat, birthday, isPerson);
			
			// Local caches change only after the native side returned a uid. The notification
			// carries the new uid plus, if present, the group uid.
			synchronized (this) {
				waitForUpdateThread();
				everyone.add(c);
				uidMap.put(uid, c);
				if (group != null) group.getMembers().add(c);
			}
			addressBookChangedInternally(
					new AddressBookNotification.MutableAddressBookNotification(uid, group == null ? null : group.getUID(), null)
			);
		}
		return c;
	}
	
	/**
	 * Add a new record by a simplified format
	 * 
	 * @see #addContact(String, String, String, String, String, List, List, List, List, Date, boolean, Group)
	 * @param email For this contact
	 * @param phone For this contact
	 * @param address For this contact
	 * @param chat For this contact
	 * @return  ==> (see specific method signature) 
	 */
	public Contact addContact(String firstName, String middleName, String lastName, String title,
			String organization, MultiValue.KeyValuePair<String> email, MultiValue.KeyValuePair<String> phone, MultiValue.KeyValuePair<Address> address,
			MultiValue.KeyValuePair<String> chat, Date birthday, boolean isPerson, Group group) {
		List<KeyValuePair<String>> lEmail = null,
				lPhone = null,
				lChat = null;
		List<KeyValuePair<Address>> lAddress = null;
		if (email != null) {
			lEmail = new ArrayList<KeyValuePair<String>>();
			lEmail.add(email);
		}
		if (phone != null) {
			lPhone = new ArrayList<KeyValuePair<String>>();
			lPhone.add(phone);
		}
		if (address != null) {
			lAddress = new ArrayList<KeyValuePair<Address>>();
			lAddress.add(address);
		}
		if (chat != null) {
			lChat = new ArrayList<KeyValuePair<String>>();
			lChat.add(chat);
		}
		return addContact(firstName, middleName, lastName, title, organization, lEmail, lPhone, lAddress, lChat, birthday,
				isPerson, group);
	}
	
	/**
	 * Add a new contact, prefilled with nothing
	 * 
	 * @see #addContact(String, String, String, String, String, List, List, List, List, Date, boolean, Group)
	 * @return  ==> (see specific method signature) 
	 */
	public Contact addContact(Group addToGroup) {
		// The casts select the single-pair overload. A blank contact is created as a person.
		return addContact((String) null, null, null, null, null, (KeyValuePair<String>) null,
				(KeyValuePair<String>) null, (KeyValuePair<Address>) null, (KeyValuePair<String>) null, null, true,
				addToGroup);
	}
	
	/**
	 * Modifies the given properties of the given contact
	 * 
	 * @param firstName
	 * @param middleName
	 * @param lastName
	 * @param title
	 * @param organization
	 * @param email Instances of MultiValue; values represent mail addresses
	 * @param phone Instances of MultiValue; values represent phone numbers
	 * @param address Instances of MultiValue; values represent addresses
	 * @param chat
	 * @param birthday
	 * @param isPerson If null, value will not be modified
	 * @return Modified successfully
	 */
	public boolean modifyContact(Contact contact, String firstName, String middleName, String lastName,
			String title, String organization, List<KeyValuePair<String>> email,
			List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat,
			Date birthday, Boolean isPerson) {
		List<Map<String, String>> native_email = keyValueListToMapList(email),
				native_phone = keyValueListToMapList(phone);
		List<Map<String, Map<String, String>>> native_address = addressListToMapList(address);
		List<Map<String, String>> native_chat = keyValueListToMapList(chat);
		// Unlike addContact, null names are passed through unchanged. A null isPerson falls back
		// to the contact's current value for the native call, while reInitialize receives it as
		// given. The local contact changes only if the native call succeeded, and no listener is
		// notified here.
		if (modifyPerson(contact.getUID(), firstName, middleName, lastName, title, organization, native_email, native_phone, native_address,
				native_chat, birthday != null ? DateFactory.TRANSFER_DATE_FORMAT.format(birthday) : null,
				isPerson != null ? isPerson.booleanValue() : contact.isPerson())) {
			contact.reInitialize(firstName, middleName, lastName, title, organization, email, phone, address, chat, birthday, isPerson);
			return true;
		}
		return false;
	}
	
	/**
	 * Modifies the given properties of the given contact
	 * 
	 * @see #modifyContact(Contact, String, String, String, String, String, List, List, List, List, Date, Boolean)
	 * @param email For this contact
	 * @param phone For this contact
	 * @param address For this contact
	 * @param chat For this contact
	 * @return => (see specific method signature)
	 */
	public boolean modifyContact(Contact contact, String firstName, String middleName, String lastName,
			String title, String organization, KeyValuePair<String> email, KeyValuePair<String> phone,
			KeyValuePair<Address> address, KeyValuePair<String> chat, Date birthday, Boolean isPerson) {
		List<KeyValuePair<String>> lEmail = null,
				lPhone = null;
		List<KeyValuePair<Address>> lAddress = null;
		List<KeyValuePair<String>> lChat = null;
		if (email != null) {
			lEmail = new ArrayList<KeyValuePair<String>>();
			lEmail.add(email);
		}
		if (phone != null) {
			lPhone = new ArrayList<KeyValuePair<String>>();
			lPhone.add(phone);
		}
		if (address != null) {
			lAddress = new ArrayList<KeyValuePair<Address>>();
			lAddress.add(address);
		}
		if (chat != null) {
			lChat = new ArrayList<KeyValuePair<String>>();
			lChat.add(chat);
		}
		return modifyContact(contact, firstName, middleName, lastName, title, organization, lEmail, lPhone, lAddress, lChat, birthday, isPerson);
	}
	
	/**
	 * Adds a group
	 * 
	 * @param name
	 * @param parentGroup If not null, the new group will added as a subgroup.
	 * @return the created Group instance or null if adding the group failed
	 */
	public Group addGroup(String name, Group parentGroup) {
		String uid = addGroup(name, parentGroup == null ? null : parentGroup.getUID());
		Group g = null;
		if (uid != null) {
			g = new Group(name, uid);
			synchronized (this) {
				waitForUpdateThread();
				groups.add(g);
				uidMap.put(uid, g);
			}
			addressBookChangedInternally(
					new AddressBookNotification.MutableAddressBookNotification(uid, null, null)
			);
		}
		return g;
	}
	
	/**
	 * Remove a group; the everyone group cannot be removed
	 * 
	 * @param g
	 * @return True on success
	 */
	public boolean removeGroup(Group g) {
		// The everyone group is rejected before any native call, so it always yields false.
		if (g.isEveryoneGroup()) return false;
		if (removeRecord(g.getUID())) {
			// Caches are only touched after the native removal succeeded. On failure nothing local
			// changes.
			synchronized (this) {
				groups.remove(g);
				uidMap.remove(g.getUID());
			}
			// The removed group's uid goes into the last slot of the notification. Every member,
			// parent and subgroup whose links are cut below is added as an affected record.
			AddressBookNotification.MutableAddressBookNotification noti = new AddressBookNotification.MutableAddressBookNotification(
							null, null, g.getUID());
			// Links are severed in both directions so that no remaining record still refers to the
			// removed group.
			for (Contact c : g) {
				c.getParentGroups().remove(g);
				noti.addData(null, c.getUID(), null);
			}
			for (Group parentGroup : g.getParentGroups()) {
				parentGroup.getSubGroups().remove(g);
				noti.addData(null, parentGroup.getUID(), null);
			}
			for (Group subGroup : g.getSubGroups()) {
				subGroup.getParentGroups().remove(g);
				noti.addData(null, subGroup.getUID(), null);
			}
			addressBookChangedInternally(noti);
			return true;
		}
		return false;
	}
	
	/**
	 * Remove a contact
	 * 
	 * @param c
	 * @return True on success
	 */
	public boolean removeContact(Contact c) {
		if (removeRecord(c.getUID())) {
			synchronized (this) {
				everyone.remove(c);
				uidMap.remove(c.getUID());
			}
			AddressBookNotification.MutableAddressBookNotification noti = new AddressBookNotification.MutableAddressBookNotification(
					null, null, c.getUID());
			// Each parent group loses the contact and is reported as affected along with the
			// removed uid.
			for (Group parentGroup : c.getParentGroups()) {
				parentGroup.getMembers().remove(c);
				noti.addData(null, parentGroup.getUID(), null);
			}
			addressBookChangedInternally(noti);
			return true;
		}
		return false;
	}
	
	/**
	 * Removes a record
	 * 
	 * @param r Record to remove
	 * @return True on success
	 */
	public boolean removeRecord(Record r) {
		// Any record that is not a Contact is cast to Group. Another Record subtype would throw
		// ClassCastException.
		return (r instanceof Contact) ? removeContact((Contact) r) : removeGroup((Group) r);
	}
	
	/**
	 * Blocks the current thread until the update thread has finished its job (or instantly, if it isn't running)
	 */
	private void waitForUpdateThread() {
		// If the waiting thread is interrupted, the interruption is swallowed and the caller
		// continues without the load having finished.
		if (updateThread.isAlive())
			try {
				updateThread.join();
			} catch (InterruptedException e) { }
	}
	
	private void updateContactsInBackground() {
		// Loading runs on its own thread so the constructor returns at once. Readers call
		// waitForUpdateThread before touching the caches.
		updateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				fetchContacts();
			}
			
			@SuppressWarnings("unchecked")
			private void fetchContacts() {
				// The caches are cleared first so that a reload replaces entries instead of
				// appending duplicates.
				uidMap.clear();
				everyone.clear();
				groups.clear();
				for (Object rawRecord : getNativeAddressBookRecords()) {
					// Contact
					if (rawRecord instanceof Map<?, ?>) {
						Contact contact = new Contact((Map<String, Object>) rawRecord);
						uidMap.put(contact.getUID(), contact);
						everyone.add(contact);
					}
					// Group
					else {
						// The group receives uidMap as filled so far, that is, with the records
						// that came before it in the native list.
						Group group = new Group((List<String>) rawRecord, uidMap);
						uidMap.put(group.getUID(), group);
						groups.add(group);
					}
				}
				// The "me" record is resolved only after every record is in uidMap.
				updateMeContact();
			}
		});
		updateThread.start();
	}
	
	private void updateMeContact() {
		// Yields null when the native uid matches no loaded record.
		me = (Contact) uidMap.get(getMyUID());
	}
	
	/**
	 * Adds a listener and tells it when the addressbook changes
	 */
	public synchronized void addAddressBookChangeListener(
			AddressBookChangeListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Notifies listeners about changes to the address book.
	 */
	private synchronized void fireListeners() {
		// Fires only outside a modification session and only when changes are pending. The
		// notification is cleared after delivery, so each change is reported once.
		if (!modifying && notification.hasChanges()) {
			AddressBookNotification noti = notification.getImmutableNotification();
			for (AddressBookChangeListener listener : listeners) {
				listener.addressBookChanged(noti);
			}
			notification.clear();
		}
	}
	
	/**
	 * Adds internal changes to the notification and fires listeners.
	 */
	public void addressBookChangedInternally(AddressBookNotification noti) {
		notification.addDataFrom(noti);
		fireListeners();
	}

	@Override
	public synchronized void addressBookChanged(AddressBookNotification noti) {
		// Native changes are merged first. The caches are then patched, and listeners are fired
		// last so they see the updated caches.
		notification.addDataFrom(noti);
		boolean updateInfo = false;

		// Deleted uids ending in "ABGroup" are removed from groups; all others are removed from
		// everyone.
		for (String uid : noti.getDeletedRecords()) {
			if (uid.endsWith("ABGroup"))
				groups.remove(uidMap.get(uid));
			else
				everyone.remove(uidMap.get(uid));
			uidMap.remove(uid);
		}
		
		// All inserted records are fetched from the native side in a single call.
		List<Record> inserted = getRecords(noti.getInsertedRecords());
		for (Record r : inserted) {
			if (r == null) continue;
			if (r instanceof Group)
				groups.add((Group) r);
			else
				everyone.add((Contact) r);
			uidMap.put(r.getUID(), r);
		}

		/*
		 * After checking for modified records, also search for smart groups in the new list of groups (a smart group
		 * could have been modified indirectly).
		 */
		Set<String> updatedRecords = noti.getUpdatedRecords();
		// Iterating over an array copy lets matching uids be removed from the set during the loop.
		// An ":ABInfo" uid is not fetched; it only triggers a refresh of the "me" contact.
		for (Object uid : updatedRecords.toArray()) {
			if (((String) uid).endsWith(":ABInfo")) {
				updateInfo = true;
				updatedRecords.remove(uid);
			}
		}
		// Smart groups are always refetched because their membership can change without the group
		// itself being reported.
		for (Group g : groups) {
			if (g.isSmartGroup())
				updatedRecords.add(g.getUID());
		}
				
		List<Record> updated = getRecords(updatedRecords);
		for (Record r : updated) {
			if (r == null) continue;
			// Existing objects are updated in place so that references held by callers stay valid.
			// Fetched records with no cached counterpart are ignored.
			Record outdated = uidMap.get(r.getUID());
			if (outdated != null)
				outdated.initializeWith(r);
		}
		
		if (updateInfo)
			updateMeContact();
		
		fireListeners();
	}
}

/*
 * Searches a native address book on a background thread and hands the matches to the caller one at
 * a time as a cursor. A constructor stores the search settings and starts the thread in getData.
 * That thread fills contactList in one of two ways: from a single text condition checked against
 * several name, contact and phone fields, or from a table of field keys where each condition
 * narrows the result of the one before. hasNext and next run on the caller's thread and share
 * contactList and the finished flag with that thread under this object's monitor. They poll every
 * 50 ms until an item is queued or the search ends, and close wakes any waiting caller.
 */
package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;

import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.users.IUserManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A std contact iterator. It will fill the contact list async.
 */
public class MACContactIterator implements ContactCursor {
	/**
	 * Queue shared by two threads: the search thread appends to it and next() removes from its
	 * front. Every access goes through this object's monitor.
	 */
	private Vector<ContactItem> contactList = new Vector<ContactItem>();

	private ILoggingSystem logger;
	private NativeAddressBook addrBook;

	/**
	 * When non-null, getData runs the single-text search. When null, getData runs the keyed search
	 * over htbConditions instead.
	 */
	private String strCondition;
	/**
	 * Maps a field key to the text that field must match. The first key queries the address book
	 * and each later key filters that result, so a contact must satisfy every entry.
	 */
	private Hashtable<Integer, String> htbConditions;
	/**
	 * When true, the six text-field queries are skipped, so only the phone-number search can add
	 * contacts. Only the first constructor sets it; otherwise it stays false.
	 */
	private boolean numberOnly;
	private boolean fullword;
	/**
	 * A value of zero or less means no cap on how many contacts are added.
	 */
	private int limit;
	/**
	 * Set by close(). Ends the wait loop in hasNext().
	 */
	private boolean closed = false;
	/**
	 * Set by the search thread when it ends, whether it ends normally or by an exception. Lets
	 * hasNext() and next() stop waiting once contactList is empty.
	 */
	private boolean finished = false;

	/**
	 * Returns as soon as the thread is started. Results arrive while the caller is already
	 * iterating, which is why hasNext() and next() wait.
	 */
	public MACContactIterator(NativeAddressBook addrBook, String strCondition, int scope, boolean fullword, int limit,
	                          int cacheTimeOut, ILoggingSystem logger, IHM550Connection hm550Connection, IUserManager userManager,
	                          IContactManager contactManager, boolean numberOnly) {
		// Only scope 0 or a scope with bit 0x40 set starts a search. Any other scope leaves every
		// field unset and starts no thread, so finished is set at once.
		if (scope == 0 || (scope & 0x40) == 0x40) {
			this.logger = logger;
			this.addrBook = addrBook;
			this.numberOnly = numberOnly;
			this.strCondition = strCondition;
			this.fullword = fullword;
			this.limit = limit;

			getData();
		} else {
			finished = true;
		}
	}

	/**
	 * Leaves strCondition null, which is what sends getData down the keyed path, and leaves
	 * numberOnly false. It uses the same scope rule as the other constructor.
	 */
	public MACContactIterator(NativeAddressBook addrBook, Hashtable<Integer, String> htbConditions, int scope,
	                          boolean fullword, int limit, int cacheTimeOut, ILoggingSystem logger, IHM550Connection hm550Connection,
	                          IUserManager userManager, IContactManager contactManager) {
		if (scope == 0 || (scope & 0x40) == 0x40) {
			this.logger = logger;
			this.addrBook = addrBook;
			this.htbConditions = htbConditions;
			this.fullword = fullword;
			this.limit = limit;

			getData();
		} else {
			finished = true;
		}
	}

	/**
	 * Runs the whole search on a new thread so the constructor does not block. Each contact is
	 * added inside a synchronized block so the consumer can take it while the search continues.
	 */
	private void getData() {
		(new Thread() {
			@Override
			public void run() {
				finished = false;
				try {
				if (strCondition == null) {
					addrBook.init();

					// The first key drawn calls searchAddressBook. Every later key filters the
					// vector returned so far through searchMemory.
					Iterator<Integer> i = htbConditions.keySet().iterator();
					Vector<ContactItem> results = null;
					while (i.hasNext()) {
						int key = i.next().intValue();
						String value = htbConditions.get(key);
						results = searchSpecificField(addrBook, results, key, value, fullword);
					}
					// results is still null only when htbConditions has no entries, and then
					// nothing is added.
					if (results != null) {
						// Contacts are copied only after every condition has been applied, so on
						// this path the consumer sees nothing until all filtering is done.
						for (int j = 0; j < results.size(); j++) {
							synchronized (MACContactIterator.this) {
								if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
									contactList.add(results.get(j));
							}
						}
					}
					logger.LogStandard(this.getClass(), "MACContactIterator", "find " + contactList.size() + " contacts");
				} else {
					addrBook.init();

					// Each of the six field queries below feeds the same loop: convert the
					// contact, log it, skip it if its entry ID is already in contactList, then add
					// it subject to limit. For example, a contact whose first and last names both
					// match the text is added once.
					if (!numberOnly) {
						List<Contact> lst = addrBook.getContactsWithFirstName(strCondition, fullword);
						for (Contact ca : lst) {
							ContactItem ci = MACSearchProvider.loadContact(ca);
							logger.LogStandard(this.getClass(), "MACContactIterator", "find non-number match:" + ci.getContactFullName());
							if (!contains(ci)) {
								synchronized (MACContactIterator.this) {
									if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
										contactList.add(ci);
								}
							}
						}

						lst = addrBook.getContactsWithLastName(strCondition, fullword);
						for (Contact ca : lst) {
							ContactItem ci = MACSearchProvider.loadContact(ca);
							logger.LogStandard(this.getClass(), "MACContactIterator", "find non-number match:" + ci.getContactFullName());
							if (!contains(ci)) {
								synchronized (MACContactIterator.this) {
									if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
										contactList.add(ci);
								}
							}
						}

						lst = addrBook.getContactsWithEmail(strCondition, fullword);
						for (Contact ca : lst) {
							ContactItem ci = MACSearchProvider.loadContact(ca);
							logger.LogStandard(this.getClass(), "MACContactIterator", "find non-number match:" + ci.getContactFullName());
							if (!contains(ci)) {
								synchronized (MACContactIterator.this) {
									if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
										contactList.add(ci);
								}
							}
						}

						lst = addrBook.getContactsWithChat(strCondition, fullword);
						for (Contact ca : lst) {
							ContactItem ci = MACSearchProvider.loadContact(ca);
							logger.LogStandard(this.getClass(), "MACContactIterator", "find non-number match:" + ci.getContactFullName());
							if (!contains(ci)) {
								synchronized (MACContactIterator.this) {
									if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
										contactList.add(ci);
								}
							}
						}

						lst = addrBook.getContactsWithCompany(strCondition, fullword);
						for (Contact ca : lst) {
							ContactItem ci = MACSearchProvider.loadContact(ca);
							logger.LogStandard(this.getClass(), "MACContactIterator", "find non-number match:" + ci.getContactFullName());
							if (!contains(ci)) {
								synchronized (MACContactIterator.this) {
									if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
										contactList.add(ci);
								}
							}
						}

						lst = addrBook.getContactsWithCity(strCondition, fullword);
						for (Contact ca : lst) {
							ContactItem ci = MACSearchProvider.loadContact(ca);
							logger.LogStandard(this.getClass(), "MACContactIterator", "find non-number match:" + ci.getContactFullName());
							if (!contains(ci)) {
								synchronized (MACContactIterator.this) {
									if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
										contactList.add(ci);
								}
							}
						}
					}

					// Runs whether or not numberOnly is set, but only when the condition text
					// passes TypeCasting.isPhoneNumber.
					if (TypeCasting.isPhoneNumber(strCondition)) {
						// The native query is narrowed to the last four characters, and then
						// matchNumber compares the full condition with each stored number. For
						// example, "0123456789" queries with "6789", while "123" is used as is.
						String partNumber = "";
						if (strCondition.length() > 4) {
							partNumber = strCondition.substring(strCondition.length() - 4, strCondition.length());
						} else {
							partNumber = strCondition;
						}

						List<Contact> lst = addrBook.getContactsWithPhone(partNumber, false);
						for (Contact ca : lst) {
							// Only contacts with non-null parent groups are examined. Five phone
							// fields are checked in turn. A contact that matches on several of
							// them is queued once, because contains finds the copy added by the
							// earlier field.
							if (ca.getParentGroups() != null) {
								if (ca.getPhone().getFirstWorkValue() != null && CallManager.matchNumber(strCondition, ca.getPhone().getFirstWorkValue())) {
									ContactItem ci = MACSearchProvider.loadContact(ca);
									if (!contains(ci)) {
										logger.LogStandard(this.getClass(), "MACContactIterator", "find number match:" + ci.getContactFullName());
										synchronized (MACContactIterator.this) {
											if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
												contactList.add(ci);
										}
									}
								}

								if (ca.getPhone().getSecondWorkValue() != null && CallManager.matchNumber(strCondition, ca.getPhone().getSecondWorkValue())) {
									ContactItem ci = MACSearchProvider.loadContact(ca);
									if (!contains(ci)) {
										logger.LogStandard(this.getClass(), "MACContactIterator", "find number match:" + ci.getContactFullName());
										synchronized (MACContactIterator.this) {
											if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
												contactList.add(ci);
										}
									}
								}

								if (ca.getPhone().getFirstHomeValue() != null && CallManager.matchNumber(strCondition, ca.getPhone().getFirstHomeValue())) {
									ContactItem ci = MACSearchProvider.loadContact(ca);
									if (!contains(ci)) {
										logger.LogStandard(this.getClass(), "MACContactIterator", "find number match:" + ci.getContactFullName());
										synchronized (MACContactIterator.this) {
											if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
												contactList.add(ci);
										}
									}
								}

								if (ca.getPhone().getSecondHomeValue() != null && CallManager.matchNumber(strCondition, ca.getPhone().getSecondHomeValue())) {
									ContactItem ci = MACSearchProvider.loadContact(ca);
									if (!contains(ci)) {
										logger.LogStandard(this.getClass(), "MACContactIterator", "find number match:" + ci.getContactFullName());
										synchronized (MACContactIterator.this) {
											if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
												contactList.add(ci);
										}
									}
								}

								if (ca.getPhone().getFirstMobileValue() != null && CallManager.matchNumber(strCondition, ca.getPhone().getFirstMobileValue())) {
									ContactItem ci = MACSearchProvider.loadContact(ca);
									if (!contains(ci)) {
										logger.LogStandard(this.getClass(), "MACContactIterator", "find number match:" + ci.getContactFullName());
										synchronized (MACContactIterator.this) {
											if (limit <= 0 || (limit > 0 && contactList.size() <= limit))
												contactList.add(ci);
										}
									}
								}
							}
						}
					}

					logger.LogStandard(this.getClass(), "MACContactIterator", "find " + contactList.size() + " contacts");
				}
				} finally {
					// Set whether the code above returns normally or throws, so hasNext() and
					// next() stop waiting.
					finished = true;
				}
			}
		}).start();
	}

	/**
	 * Chooses the source for one condition: with no earlier result (base is null) it queries the
	 * address book, otherwise it filters base in memory. searchAddressBook always returns a
	 * non-null vector, so once the first key has run, base is never null again. An empty base then
	 * gives an empty result for every later key.
	 */
	private Vector<ContactItem> searchSpecificField(NativeAddressBook addrBook, Vector<ContactItem> base, int key, String value, boolean fullword) {
		Vector<ContactItem> result = null;
		if (base == null)
			result = searchAddressBook(addrBook, key, value, fullword);
		else
			result = searchMemory(base, key, value, fullword);
		return result;
	}

	/**
	 * Maps the key to one native query. A key not listed here leaves lstContacts null, and the
	 * method returns an empty vector.
	 */
	private Vector<ContactItem> searchAddressBook(NativeAddressBook addrBook, int key, String value, boolean fullword) {
		Vector<ContactItem> result = new Vector<ContactItem>();

		List<Contact> lstContacts = null;
		if (key == 2) {
			lstContacts = addrBook.getContactsWithFirstName(value, fullword);
		} else if (key == 3) {
			lstContacts = addrBook.getContactsWithLastName(value, fullword);
		} else if (key == 4) {
			lstContacts = addrBook.getContactsWithCompany(value, fullword);
		} else if (key == 25) {
			lstContacts = addrBook.getContactsWithCity(value, fullword);
		} else if (key == 24) {
			lstContacts = addrBook.getContactsWithChat(value, fullword);
		} else if (key == 12) {
			// Every phone key follows this pattern. It queries by the last four characters of
			// value, then drops contacts whose selected phone field is missing or fails
			// matchNumber against the full value. The loop walks backwards so that remove(i) only
			// shifts entries that have already been checked.
			String partNumber = "";
			if (value.length() > 4) {
				partNumber = value.substring(value.length() - 4, value.length());
			} else {
				partNumber = value;
			}

			lstContacts = addrBook.getContactsWithPhone(partNumber, false);
			for (int i = lstContacts.size() - 1; i >= 0; i--) {
				// Key 12 checks the first work number. The blocks below check, in order, the
				// second work (13), first home (15), second home (16), first mobile (18) and first
				// fax (20) numbers.
				if (lstContacts.get(i).getPhone() == null || lstContacts.get(i).getPhone().getFirstWorkValue() == null || !CallManager.matchNumber(value, lstContacts.get(i).getPhone().getFirstWorkValue()))
					lstContacts.remove(i);
			}
		} else if (key == 13) {
			String partNumber = "";
			if (value.length() > 4) {
				partNumber = value.substring(value.length() - 4, value.length());
			} else {
				partNumber = value;
			}

			lstContacts = addrBook.getContactsWithPhone(partNumber, false);
			for (int i = lstContacts.size() - 1; i >= 0; i--) {
				if (lstContacts.get(i).getPhone() == null || lstContacts.get(i).getPhone().getSecondWorkValue() == null || !CallManager.matchNumber(value, lstContacts.get(i).getPhone().getSecondWorkValue()))
					lstContacts.remove(i);
			}
		} else if (key == 15) {
			String partNumber = "";
			if (value.length() > 4) {
				partNumber = value.substring(value.length() - 4, value.length());
			} else {
				partNumber = value;
			}

			lstContacts = addrBook.getContactsWithPhone(partNumber, false);
			for (int i = lstContacts.size() - 1; i >= 0; i--) {
				if (lstContacts.get(i).getPhone() == null || lstContacts.get(i).getPhone().getFirstHomeValue() == null || !CallManager.matchNumber(value, lstContacts.get(i).getPhone().getFirstHomeValue()))
					lstContacts.remove(i);
			}
		} else if (key == 16) {
			String partNumber = "";
			if (value.length() > 4) {
				partNumber = value.substring(value.length() - 4, value.length());
			} else {
				partNumber = value;
			}

			lstContacts = addrBook.getContactsWithPhone(partNumber, false);
			for (int i = lstContacts.size() - 1; i >= 0; i--) {
				if (lstContacts.get(i).getPhone() == null || lstContacts.get(i).getPhone().getSecondHomeValue() == null || !CallManager.matchNumber(value, lstContacts.get(i).getPhone().getSecondHomeValue()))
					lstContacts.remove(i);
			}
		} else if (key == 18) {
			String partNumber = "";
			if (value.length() > 4) {
				partNumber = value.substring(value.length() - 4, value.length());
			} else {
				partNumber = value;
			}

			lstContacts = addrBook.getContactsWithPhone(partNumber, false);
			for (int i = lstContacts.size() - 1; i >= 0; i--) {
				if (lstContacts.get(i).getPhone() == null || lstContacts.get(i).getPhone().getFirstMobileValue() == null || !CallManager.matchNumber(value, lstContacts.get(i).getPhone().getFirstMobileValue()))
					lstContacts.remove(i);
			}
		} else if (key == 20) {
			String partNumber = "";
			if (value.length() > 4) {
				partNumber = value.substring(value.length() - 4, value.length());
			} else {
				partNumber = value;
			}

			lstContacts = addrBook.getContactsWithPhone(partNumber, false);
			for (int i = lstContacts.size() - 1; i >= 0; i--) {
				if (lstContacts.get(i).getPhone() == null || lstContacts.get(i).getPhone().getFirstFaxValue() == null || !CallManager.matchNumber(value, lstContacts.get(i).getPhone().getFirstFaxValue()))
					lstContacts.remove(i);
			}
		} else if (key == 10) {
			// With fullword, only contacts whose first email equals value, ignoring case, are
			// kept. Without fullword, the list is kept as the native query returned it.
			lstContacts = addrBook.getContactsWithEmail(value, fullword);
			for (int i = lstContacts.size() - 1; i >= 0; i--) {
				if (fullword) {
					if (!lstContacts.get(i).getEmail().getFirstValue().equalsIgnoreCase(value))
						lstContacts.remove(i);
				}
			}
		}

		// lstContacts is null only when no branch above handled the key.
		if (lstContacts != null) {
			for (int i = 0; i < lstContacts.size(); i++) {
				// Each native Contact is converted by MACSearchProvider.loadContact before it is
				// returned, so searchMemory works on ContactItem fields from then on.
				ContactItem ci = MACSearchProvider.loadContact(lstContacts.get(i));
				result.add(ci);
			}
		}

		logger.LogStandard(this.getClass(), "searchAddressBook", "key:" + key + ",value:" + value + ",found: " + result.size() + " results");
		return result;
	}

	/**
	 * Filters base for one key; a key not handled here gives an empty result. Matching ignores
	 * case: fullword requires equality, otherwise substring.
	 */
	private Vector<ContactItem> searchMemory(Vector<ContactItem> base, int key, String value, boolean fullword) {
		Vector<ContactItem> result = new Vector<ContactItem>();

		if (key == 2) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (fullword) {
					if (ci.getContactFirstname() != null && ci.getContactFirstname().equalsIgnoreCase(value))
						result.add(ci);
				} else {
					if (ci.getContactFirstname() != null && ci.getContactFirstname().toLowerCase().contains(value.toLowerCase()))
						result.add(ci);
				}
			}
		} else if (key == 3) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (fullword) {
					if (ci.getContactSurname() != null && ci.getContactSurname().equalsIgnoreCase(value))
						result.add(ci);
				} else {
					if (ci.getContactSurname() != null && ci.getContactSurname().toLowerCase().contains(value.toLowerCase()))
						result.add(ci);
				}
			}
		} else if (key == 4) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (fullword) {
					if (ci.getContactCompany() != null && ci.getContactCompany().equalsIgnoreCase(value))
						result.add(ci);
				} else {
					if (ci.getContactCompany() != null && ci.getContactCompany().toLowerCase().contains(value.toLowerCase()))
						result.add(ci);
				}
			}
		} else if (key == 12) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				// The phone branches compare the stored pure number with value through
				// matchNumber. Keys 12 and 13 read business slots 0 and 1, keys 15 and 16 read
				// home slots 0 and 1, key 18 reads mobile and key 20 reads office fax.
				if (ci.getContactPhoneBusiness(0) != null && CallManager.matchNumber(ci.getContactPhoneBusiness(0).getPureNumber(), value))
					result.add(ci);
			}
		} else if (key == 13) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (ci.getContactPhoneBusiness(1) != null && CallManager.matchNumber(ci.getContactPhoneBusiness(1).getPureNumber(), value))
					result.add(ci);
			}
		} else if (key == 15) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (ci.getContactPhoneHome(0) != null && CallManager.matchNumber(ci.getContactPhoneHome(0).getPureNumber(), value))
					result.add(ci);
			}
		} else if (key == 16) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (ci.getContactPhoneHome(1) != null && CallManager.matchNumber(ci.getContactPhoneHome(1).getPureNumber(), value))
					result.add(ci);
			}
		} else if (key == 18) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (ci.getContactPhoneMobile() != null && CallManager.matchNumber(ci.getContactPhoneMobile().getPureNumber(), value))
					result.add(ci);
			}
		} else if (key == 20) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (ci.getContactPhoneOfficeFax() != null && CallManager.matchNumber(ci.getContactPhoneOfficeFax().getPureNumber(), value))
					result.add(ci);
			}
		} else if (key == 10) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (fullword) {
					if (ci.getContactEmail() != null && ci.getContactEmail().equalsIgnoreCase(value))
						result.add(ci);
				} else {
					if (ci.getContactEmail() != null && ci.getContactEmail().toLowerCase().contains(value.toLowerCase()))
						result.add(ci);
				}
			}
		} else if (key == 25) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (fullword) {
					if (ci.getCity() != null && ci.getCity().equalsIgnoreCase(value))
						result.add(ci);
				} else {
					if (ci.getCity() != null && ci.getCity().toLowerCase().contains(value.toLowerCase()))
						result.add(ci);
				}
			}
		} else if (key == 24) {
			for (int i = 0; i < base.size(); i++) {
				ContactItem ci = base.get(i);
				if (fullword) {
					if (ci.getXMPPID() != null && ci.getXMPPID().equalsIgnoreCase(value))
						result.add(ci);
				} else {
					if (ci.getXMPPID() != null && ci.getXMPPID().toLowerCase().contains(value.toLowerCase()))
						result.add(ci);
				}
			}
		}
		logger.LogStandard(this.getClass(), "searchMemory", "key:" + key + ",value:" + value + ",found: " + result.size() + " results");
		return result;
	}

	@Override
	public synchronized boolean hasNext() {
		while (!closed) {
			if (finished) {
				if (contactList.size() > 0)
					return true;
				else
					return false;
			} else {
				if (contactList.size() > 0)
					return true;
				try {
					this.wait(50);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return false;

	}

	@Override
	public synchronized ContactItem next() {
		while (true) {
			if (finished) {
				if (contactList.size() > 0) {
					ContactItem f = contactList.get(0);
					contactList.remove(0);
					return f;
				} else
					return null;
			} else {
				if (contactList.size() > 0) {
					ContactItem f = contactList.get(0);
					contactList.remove(0);
					return f;
				}
				try {
					this.wait(50);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public synchronized void close() {
		closed = true;
		// Wakes any caller blocked in wait(50) at once, so hasNext() sees closed without waiting
		// out the timeout.
		this.notifyAll();
	}

	/**
	 * Matches by entry ID through equals, not by object identity, because loadContact makes a new
	 * ContactItem for each hit. It only sees contacts still queued, since next() removes the ones
	 * it returns. Being synchronized, it cannot run while next() is removing from the list.
	 */
	private synchronized boolean contains(ContactItem ci) {
		Iterator iterator = contactList.iterator();

		while (iterator.hasNext()) {
			ContactItem item = (ContactItem) iterator.next();
			if (item.getEntryID().equals(ci.getEntryID()))
				return true;
		}

		return false;
	}
}

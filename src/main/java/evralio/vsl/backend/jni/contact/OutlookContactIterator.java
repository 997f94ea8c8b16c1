/*
 * Queries the tbloutlookcache table for contacts that match a search and hands them out through
 * the ContactCursor interface while the search is still running. Each constructor stores the
 * search, and when the scope is 0 or has bit 16 set it calls getData, which starts a background
 * thread that builds one self-joined SQL query. That thread fetches each matching ContactItem from
 * the contact manager and appends it to the contacts queue while holding this object's monitor,
 * calling notifyAll after each addition, and it sets finished when done. hasNext and next run on
 * the caller's thread, polling that queue with 50 ms waits until an item arrives or the search is
 * finished, and close sets a flag that stops hasNext from waiting.
 */
package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.users.IUserManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OutlookContactIterator implements ContactCursor {
	private String strCondition;
	private boolean numberOnly;
	private Hashtable<Integer, String> htbConditions;
	private int scope;
	private boolean fullword;
	private int limit;
	/**
	 * Queue of contacts found but not yet returned by next; shared between the search thread and
	 * callers and touched only while holding this object's monitor.
	 */
	private Vector<ContactItem> contacts = new Vector<ContactItem>();
	private boolean closed = false;
	private boolean finished = false;
	/**
	 * Static, so all iterators share these; the search thread reads them when it runs, and a
	 * later-built iterator can replace them first.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;
	private static IContactManager contactManager;

	public OutlookContactIterator(String strCondition, int scope,
		boolean fullword, int limit, int timeout, ILoggingSystem logger,
		IHM550Connection conn, IUserManager userManager,
		IContactManager contactManager, boolean numberOnly) {
		this.numberOnly = numberOnly;
		this.strCondition = strCondition;
		this.scope = scope;
		this.fullword = fullword;
		this.limit = limit;
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;

		if ((this.scope == 0)
			|| ((this.scope & 16) == 16)) {
			getData();
		} else {
			finished = true;
		}

	}

	public OutlookContactIterator(Hashtable<Integer, String> htbConditions,
		int scope, boolean fullword, int limit, int timeout,
		ILoggingSystem logger, IHM550Connection conn,
		IUserManager userManager, IContactManager contactManager) {
		this.htbConditions = htbConditions;
		this.scope = scope;
		this.fullword = fullword;
		this.limit = limit;
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;

		// As in the string constructor, scope 0 means every source, or bit 16 must be set.
		if ((this.scope == 0)
			|| ((this.scope & 16) == 16)) {
			getData();
		} else {
			finished = true;
		}

	}

	/**
	 * Two items match only when both are non-null, both entry IDs are non-null and equal, and
	 * their contact sources are equal; an item with a null ID is never seen as a duplicate.
	 */
	private boolean vctContains(Vector<ContactItem> vct, ContactItem ci) {
		for (int i = 0; i < vct.size(); i++) {
			if ((vct.get(i) != null) && (ci != null)
				&& (vct.get(i).getEntryID() != null)
				&& (ci.getEntryID() != null)
				&& vct.get(i).getEntryID().equals(ci.getEntryID())
				&& (ci.getContactSource() == vct.get(i).getContactSource())) {
				return true;
			}
		}
		return false;
	}

	private void getData() {
		new Thread() {
			public void run() {
				// Holds every contact added so far; the duplicate check uses this list rather than
				// contacts, which shrinks as next removes items. Duplicates arise because DISTINCT
				// covers the search field and key too, so one outlookID can come back in several
				// rows.
				Vector<ContactItem> allContacts = new Vector<ContactItem>();
				setName("OUTLOOK SEARCH THREAD");
				if (strCondition != null) {
					logger.LogStandard(getClass(), "run()",
						"start search outlook:" + strCondition);
				} else {
					logger.LogStandard(getClass(), "run()",
						"start search outlook:"
							+ htbConditions.values().toArray()[0]);
				}
				String sql = "";
				if (strCondition != null) {
					// An empty condition ends the search without a query, so hasNext returns false
					// at once.
					if (strCondition.length() == 0) {
						finished = true;
						return;
					}
					sql = "SELECT DISTINCT T0.outlookID,T0.searchfield,T0.searchkey FROM ";
					// parseKeys already escapes quotes and backslashes
					String[] keys = parseKeys(strCondition, fullword);
					for (int i = 0; i < keys.length; i++) {
						String key = keys[i];
						// Phone-like keys lose dashes, parentheses and spaces before matching;
						// e.g. "(555) 12-34" becomes "5551234".
						if (TypeCasting.isPhoneNumber(key)) {
							key = key.replace("-", "");
							key = key.replace("(", "");
							key = key.replace(")", "");
							key = key.replace(" ", "");
						}
						// Each key becomes a subquery T0, T1, ... that is joined on outlookID
						// below, so a contact must match every key. E.g. keys "ann" and "bo" with
						// fullword false give FROM (... like '%ann%') AS T0,(... like '%bo%') AS
						// T1 WHERE T0.outlookID=T1.outlookID.
						if (fullword) {
							sql += "(SELECT * FROM tbloutlookcache WHERE userID="
								+ userManager.getLocalUser().getUserID()
								+ " AND lower(searchKey)='"
								+ key.toLowerCase() + "') AS T" + i + ",";
						} else {
							sql += "(SELECT * FROM tbloutlookcache WHERE userID="
								+ userManager.getLocalUser().getUserID()
								+ " AND lower(searchKey) like '%"
								+ key.toLowerCase() + "%') AS T" + i + ",";
						}
					}
					// Drops the comma that follows the last subquery.
					sql = sql.substring(0, sql.length() - 1);
					if (keys.length > 1) {
						sql += " WHERE ";
					}
					// Chains neighbouring subqueries; three keys give T0.outlookID=T1.outlookID
					// AND T1.outlookID=T2.outlookID.
					for (int i = 0; i < keys.length - 1; i++) {
						if (i != 0) {
							sql += " AND";
						}
						sql += " T" + i + ".outlookID=T" + (i + 1)
							+ ".outlookID";
					}
				} else {
					sql = "SELECT DISTINCT T0.outlookID,T0.searchfield,T0.searchkey FROM ";
					Enumeration<Integer> enumKey = htbConditions.keys();
					Integer intKey;
					String key;
					int i = 0;
					while (enumKey.hasMoreElements()) {
						intKey = enumKey.nextElement();
						key = htbConditions.get(intKey);
						if (TypeCasting.isPhoneNumber(key)) {
							key = key.replace("-", "");
							key = key.replace("(", "");
							key = key.replace(")", "");
							key = key.replace(" ", "");
						}
						// Backslashes are doubled and single quotes doubled here because table
						// values do not go through parseKeys; each subquery also requires
						// searchField to equal the table key.
						key = key.replace("\\", "\\\\");
						key = key.replace("'", "''");
						if (fullword) {
							sql += "(SELECT * FROM tbloutlookcache WHERE userID="
								+ userManager.getLocalUser().getUserID()
								+ " AND lower(searchKey)='"
								+ key.toLowerCase()
								+ "' AND searchField="
								+ intKey
								+ ") AS T"
								+ i
								+ ",";
						} else {
							sql += "(SELECT * FROM tbloutlookcache WHERE userID="
								+ userManager.getLocalUser().getUserID()
								+ " AND lower(searchKey) like '%"
								+ key.toLowerCase()
								+ "%' AND searchField="
								+ intKey
								+ ") AS T"
								+ i
								+ ",";
						}
						i++;
					}
					sql = sql.substring(0, sql.length() - 1);
					if (i > 1) {
						sql += " WHERE ";
					}
					int length = i;
					for (i = 0; i < length - 1; i++) {
						if (i != 0) {
							sql += " AND";
						}
						sql += " T" + i + ".outlookID=T" + (i + 1)
							+ ".outlookID";
					}
				}
				// A limit of 0 or less adds no LIMIT clause; the limit counts rows, and duplicate
				// rows for one contact use up part of it.
				if (limit > 0) {
					sql += " LIMIT " + limit;
				}
				try {
					IResultSet rs = conn.getDBConnection().getRS(sql);
					while (rs.next()) {
						String id = rs.getString("outlookID");
						// these search fields only count when the number itself matches
						if ((rs.getInt("searchfield") == 12)
							|| (rs.getInt("searchfield") == 13)
							|| (rs.getInt("searchfield") == 15)
							|| (rs.getInt("searchfield") == 16)
							|| (rs.getInt("searchfield") == 18)
							|| (rs.getInt("searchfield") == 17)
							|| (rs.getInt("searchfield") == 20)
							|| (rs.getInt("searchfield") == 9)) {
							// For these fields, a row counts only if some search key matches the
							// stored key through CallManager.matchNumber; the first matching key
							// adds the contact and the break skips the rest.
							if (strCondition != null) {
								String[] keys = parseKeys(strCondition,
									fullword);
								for (String key : keys) {
									if (CallManager.matchNumber(key, rs
										.getString("searchkey"))) {
										ContactItem ci = contactManager
											.getContactItem(
												3,
												id);
										synchronized (OutlookContactIterator.this) {
											if (!vctContains(allContacts, ci)) {
												contacts.add(ci);
												allContacts.add(ci);
												OutlookContactIterator.this.notifyAll();
											}
										}
										break;
									}
								}
							} else {
								Enumeration<Integer> enumKey = htbConditions
									.keys();
								Integer intKey;
								String key;
								while (enumKey.hasMoreElements()) {
									intKey = enumKey.nextElement();
									key = htbConditions.get(intKey);
									if (CallManager.matchNumber(key, rs
										.getString("searchkey"))) {
										ContactItem ci = contactManager
											.getContactItem(
												3,
												id);
										synchronized (OutlookContactIterator.this) {
											if (!vctContains(allContacts, ci)) {
												contacts.add(ci);
												allContacts.add(ci);
												OutlookContactIterator.this.notifyAll();
											}
										}
										break;
									}
								}
							}
						} else {
							// Rows from any other search field were already matched by the SQL, so
							// the contact is added straight away.
							ContactItem ci = contactManager.getContactItem(
								3, id);
							synchronized (OutlookContactIterator.this) {
								if (!vctContains(allContacts, ci)) {
									contacts.add(ci);
									allContacts.add(ci);
									OutlookContactIterator.this.notifyAll();
								}
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Set even when the query throws, so callers stop waiting and hasNext reports
					// false once the queue is empty.
					finished = true;
				}
				logger.LogStandard(getClass(), "run()",
					"finished search outlook:" + strCondition);
			}
		}.start();
	}

	/**
	 * Returns true as soon as one contact is queued, even while the search runs; otherwise it
	 * waits up to 50 ms per pass and returns false once the search is finished with an empty queue
	 * or close has been called.
	 */
	public synchronized boolean hasNext() {
		while (!closed) {
			if (finished) {
				if (contacts.size() > 0) {
					return (true);
				}
				return (false);
			} else {
				if (contacts.size() > 0) {
					return (true);
				}
				try {
					this.wait(50);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Unlike hasNext, this loop does not test closed; it returns only when a contact is queued or,
	 * once finished with an empty queue, returns null.
	 */
	public synchronized ContactItem next() {
		while (true) {
			if (finished) {
				if (contacts.size() > 0) {
					ContactItem ci = contacts.get(0);
					contacts.remove(0);
					return (ci);
				}
				return (null);
			} else if (contacts.size() > 0) {
				ContactItem ci = contacts.get(0);
				contacts.remove(0);
				return (ci);
			} else {
				try {
					this.wait(50);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public synchronized void close() {
		closed = true;
		this.notifyAll();
	}

	/**
	 * Splits on spaces outside double quotes, drops the quotes, puts a backslash before ?, * and
	 * backslash, and doubles single quotes. E.g. ab "c d" e's gives the keys ab, c d and e''s.
	 */
	private String[] parseKeys(String strCondition, boolean fullword) {
		Vector<String> keys = new Vector<String>();
		StringBuffer key = new StringBuffer();
		boolean finishedQuote = true;
		for (int i = 0; i < strCondition.length(); i++) {
			if (strCondition.charAt(i) == ' ') {
				if (finishedQuote && key.length() > 0) {
					keys.add(key.toString());
					key = new StringBuffer();
				} else if (!finishedQuote) {
					key.append(' ');
				}
			} else if (strCondition.charAt(i) == '\"') {
				finishedQuote = !finishedQuote;
			} else if (strCondition.charAt(i) == '?'
				|| strCondition.charAt(i) == '*'
				|| strCondition.charAt(i) == '\\') {
				key.append('\\');
				key.append(strCondition.charAt(i));
			} else if (strCondition.charAt(i) == '\'') {
				key.append("''");
			} else {
				key.append(strCondition.charAt(i));
			}
		}
		// Adds the last key, since the text need not end with a space.
		if (key.length() > 0) {
			keys.add(key.toString());
		}

		String[] arr = new String[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			arr[i] = keys.get(i).toString();
		}
		return arr;
	}
}

/*
 * Keeps the local user's call journal in memory, loads it from the database and keeps it current
 * from switch events. loadCallHistory fills callHIstory (newest first) and htb (call id string to
 * item), and groups calls without a cached contact by number in numbers. It passes those numbers
 * to the contact manager's batch search, whose answers return through searchFound; that method
 * writes the contact cache and notifies the listeners. CallHandler queues history-update ids and
 * drops deleted entries. UpdateCallHistoryThread drains that queue through getCallHistoryItem and
 * fires new-item or updated events. The thread is started only by the no-argument loadCallHistory,
 * so queued ids wait until that method runs.
 */
package evralio.vsl.backend.callsjournal;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements AsynSearchable so that contact searches started here report back through searchFound.
 * The key is either a call id string or an empty string; with an empty key only the searched
 * number identifies the calls.
 */
public class CallHistoryManager implements AsynSearchable {
	/**
	 * Set from outside through setOldMissCallCount. It is recomputed from getMissedCount whenever
	 * a journal entry is deleted by a switch event.
	 */
	private int oldMissedCount = 0;
	/**
	 * Upper bound on how many distinct counterpart numbers getLatestCallItems returns.
	 */
	public static final int RECENT_CALL_NUM = 10;
	/**
	 * Loaded items, newest start time first. Several blocks synchronize on this vector so that it
	 * stays consistent with htb while items are inserted, replaced or removed.
	 */
	private Vector<CallHistoryItem> callHIstory = new Vector<CallHistoryItem>();
	/**
	 * Maps the decimal call id to the same CallHistoryItem objects held in callHIstory.
	 * loadCallHistory adds to it without clearing it; only dispose clears it.
	 */
	private Hashtable<String, CallHistoryItem> htb = new Hashtable<String, CallHistoryItem>();
	private Vector<ICallHistory> listeners = new Vector<ICallHistory>();
	/**
	 * Highest call id that getTodaysMissedCallNum has seen among today's zero-talk-time calls; -1
	 * makes the next count include all of them. It is static, so every instance shares it.
	 */
	public static int lastCallID = -1;
	private CallHandler handler;
	/**
	 * FIFO of call history ids reported by CallHandler. It is also the monitor that the update
	 * thread waits on and that CallHandler notifies.
	 */
	private Vector<Long> callhistidWaitingForUpdate = new Vector<Long>();
	/**
	 * Created with the manager but started only by the no-argument loadCallHistory.
	 */
	private UpdateCallHistoryThread updateCallHistoryThread = new UpdateCallHistoryThread();
	/**
	 * Pure phone number mapped to the loaded calls whose contact cache id was 0 or -1. It is
	 * rebuilt on each load and consumed by searchFound when a batch result for that number
	 * arrives.
	 */
	private Hashtable<String, Vector<CallHistoryItem>> numbers = new Hashtable<String, Vector<CallHistoryItem>>();

	/** constraction. */
	public CallHistoryManager() {
		// If registration fails, the exception is only logged and handler may stay null. dispose
		// checks for that before unregistering.
		try {
			this.handler = new CallHandler();
			Controller.getInstance().getConnection().addListener(this.handler);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * The journal length in days: the user's setting, or the system value
	 * "cleanup_callhistory_days" when that is missing or not positive.
	 */
	private int getNumCallHistoryDays() {
		// This default of 1 survives when reading the user setting throws, and then the system
		// value is not consulted at all.
		int numCallHistoryDays = 1;
		try {
			numCallHistoryDays = Controller.getInstance().getUserManager()
					.getLocalUser().getNumCallHistoryDays();
		} catch (Exception ex) {

		}
		if (numCallHistoryDays < 1) {
			int max = 30;
			try {
				max = Integer.parseInt(Controller.getInstance()
						.getUserManager().getUserSettings()
						.getSystemData("cleanup_callhistory_days"));
			} catch (Exception ex) {

			}
			// Only values from 1 to 30 are used. A system value of "7" gives 7, while "45", "0" or
			// an unparsable string all fall back to 30.
			if (max < 1 || max > 30)
				max = 30;
			numCallHistoryDays = max;
		}
		return numCallHistoryDays;
	}

	/**
	 * Replaces callHIstory with the full journal window for the local user. Each row is turned
	 * into a CallHistoryItem whose contact comes either from the cache join or from a later
	 * search. Failures are logged rather than rethrown, even though the method declares Exception.
	 */
	public void loadCallHistory() throws Exception {
		int numCallHistoryDays = getNumCallHistoryDays();

		this.callHIstory.clear();
		StringBuffer SQL = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();

		// The window ends today at 23:59:59 and begins N days earlier at the same clock time. With
		// N = 2 on a Tuesday, begin is Sunday 23:59:59, so Monday and Tuesday are loaded.
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		now = cal.getTime();
		cal.add(Calendar.DATE, -1 * numCallHistoryDays);
		Date begin = cal.getTime();

		// Two query shapes. The systemType 3 shape also joins the contact cache a second time as
		// B, matched on ch_attribute_param_contact_cache and exposed with param_ prefixed columns.
		// Those columns exist only in this shape, and the attribute block further down reads them
		// only under the same condition.
		if (Controller.systemType == 3) {
			SQL.append(" SELECT tblvoicemail.vm_id,tblcallhistory.*,conversation_state,A.cc_source_id,A.cc_object_id,A.cc_contact_firstname,A.cc_contact_surname,A.cc_contact_company,T.vm_conversation_id ");
			SQL
					.append(",B.cc_source_id AS param_cc_source_id,B.cc_object_id AS param_cc_object_id,B.cc_contact_firstname AS param_cc_contact_firstname,B.cc_contact_surname AS param_cc_contact_surname,B.cc_contact_company AS param_cc_contact_company ");
			SQL.append("FROM tblcallhistory ");
			SQL.append(" LEFT JOIN tblconversations ON tblcallhistory.ch_conversation_id=tblconversations.conversation_id ");
			SQL
					.append(" LEFT JOIN tblcontactcache AS A ON tblcallhistory.ch_contact_cache_id=A.cc_entry_id AND A.cc_entry_id>0");
			SQL
					.append(" LEFT JOIN tblcontactcache AS B ON tblcallhistory.ch_attribute_param_contact_cache=B.cc_entry_id AND B.cc_entry_id>0");
			// The voicemail join is limited to the local user's messages, so vm_id is non-null
			// only when that user has a voicemail whose associate id is this call id.
			SQL.append(" LEFT JOIN tblvoicemail ON tblcallhistory.ch_call_id=tblvoicemail.vm_associate_id AND vm_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID());
			// T has one row per conversation id that has any voicemail, so this join adds
			// vm_conversation_id without multiplying the call rows.
			SQL.append(" LEFT JOIN (SELECT vm_conversation_id FROM tblvoicemail GROUP BY vm_conversation_id) AS T ON tblcallhistory.ch_conversation_id=T.vm_conversation_id ");
			
			SQL.append(" WHERE ch_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID() + " AND ");
			// The lower bound is written as a local-time string literal in the same yyyy-MM-dd
			// HH:mm:ss form that sdf produces.
			SQL.append(" ch_start_time>='" + sdf.format(begin)
					+ "' ORDER BY ch_start_time DESC");
		} else {
			SQL.append(" SELECT tblvoicemail.vm_id,tblcallhistory.*,conversation_state,cc_source_id,cc_object_id,cc_contact_firstname,cc_contact_surname,cc_contact_company,T.vm_conversation_id ");
			SQL.append("FROM tblcallhistory ");
			SQL.append(" LEFT JOIN tblconversations ON tblcallhistory.ch_conversation_id=tblconversations.conversation_id ");
			SQL
					.append(" LEFT JOIN tblcontactcache ON tblcallhistory.ch_contact_cache_id=tblcontactcache.cc_entry_id AND tblcontactcache.cc_entry_id>0");
			SQL.append(" LEFT JOIN tblvoicemail ON tblcallhistory.ch_call_id=tblvoicemail.vm_associate_id AND vm_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID());
			SQL.append(" LEFT JOIN (SELECT vm_conversation_id FROM tblvoicemail GROUP BY vm_conversation_id) AS T ON tblcallhistory.ch_conversation_id=T.vm_conversation_id ");
			
			SQL.append(" WHERE ch_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID() + " AND ");
			SQL.append(" ch_start_time>='" + sdf.format(begin)
					+ "' ORDER BY ch_start_time  DESC");
		}

		System.out.println("[" + SQL + "]");
		try {
			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"loadCallHistory",
					"Start Loading CallHistory [since " + sdf.format(begin)
							+ "-" + numCallHistoryDays + " days]");
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(
					SQL.toString());
			// callHIstory was already cleared above. numbers is reset here so that the batch
			// search covers only the unknown numbers of this load.
			this.numbers.clear();
			while (oRS.next()) {
				CallHistoryItem chItem = new CallHistoryItem();
				chItem.setCallID(oRS.getLong("ch_call_id"));
				chItem.setSwitchID(oRS.getLong("ch_switch_id"));
				chItem.setLocalID(oRS.getLong("ch_local_id"));
				chItem
						.setCallingNumber(new PhoneNumber(TypeCasting
								.nullToEmpty(oRS.getString("ch_calling_number"))));
				chItem
						.setCalledNumber(new PhoneNumber(TypeCasting
								.nullToEmpty(oRS.getString("ch_called_number"))));
				chItem.setDirection(oRS.getInt("ch_direction"));
				chItem.setLocale(oRS.getInt("ch_internal_external"));
				chItem.setStartTime(oRS.getTimestamp("ch_start_time"));
				chItem.setEndTime(oRS.getTimestamp("ch_end_time"));
				chItem.setTalkTime(oRS.getInt("ch_talk_time_seconds"));
				chItem
						.setConversationID(oRS.getInt("ch_conversation_id") == null ? 0
								: oRS.getInt("ch_conversation_id"));
				String phoneNum = "";

				// The counterpart number is the calling number for inbound calls and the called
				// number otherwise. Its pure form is the numbers key and the business phone of any
				// placeholder contact.
				if (chItem.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND)
					phoneNum = chItem.getCallingNumber().getPureNumber();
				else
					phoneNum = chItem.getCalledNumber().getPureNumber();
				// A vm_id that fails to parse throws NumberFormatException. The outer catch then
				// ends the load, and the items read so far are kept.
				if (oRS.getString("vm_id") != null
						&& !oRS.getString("vm_id").trim().equals(""))
					chItem.setVMID(Integer
							.parseInt(oRS.getString("vm_id")));

				// Open-state rule: for a non-zero conversation id the call is open only when
				// conversation_state is "0". Otherwise it is open exactly when talk time is 0. For
				// example, conversation 0 with talk time 0 is open, and with talk time 35 it is
				// closed.
				if (oRS.getString("ch_conversation_id") != null) {
					int cid = Integer.parseInt(oRS
							.getString("ch_conversation_id"));
					if (cid != 0) {
						if (oRS.getString("conversation_state").equals("0"))
							chItem.set_isOpen(true);
						else
							chItem.set_isOpen(false);
					} else {
						if (oRS.getInt("ch_talk_time_seconds") == 0)
							chItem.set_isOpen(true);
						else
							chItem.set_isOpen(false);
					}
				} else {
					if (oRS.getInt("ch_talk_time_seconds") == 0)
						chItem.set_isOpen(true);
					else
						chItem.set_isOpen(false);
				}
				// A cache id of 0 or -1 means no cached contact yet, so the item waits in numbers
				// for the batch search. A positive id builds the contact from the joined cache
				// columns. Any other value, such as the -2 written by updateContacts and
				// searchFound, gets a placeholder contact with source -1 and empty names.
				if (oRS.getInt("ch_contact_cache_id") == 0
						|| oRS.getInt("ch_contact_cache_id") == -1) {
					if (this.numbers.get(phoneNum) == null) {
						Vector<CallHistoryItem> vct = new Vector<CallHistoryItem>();
						this.numbers.put(phoneNum, vct);
					}
					this.numbers.get(phoneNum).add(chItem);
				} else if (oRS.getInt("ch_contact_cache_id") > 0) {
					// update chItem
					int sourceID = oRS.getInt("cc_source_id");
					String objID = oRS.getString("cc_object_id");
					String firstName = oRS.getString("cc_contact_firstname");
					String lastName = oRS.getString("cc_contact_surname");
					String company = oRS.getString("cc_contact_company");
					ContactItem ci = new ContactItem(""
							.intern(), Controller.getInstance()
							.getLogger(), Controller
							.getInstance().getConnection(), Controller
							.getInstance().getUserManager());
					ci.setContactSource(sourceID);
					ci.setEntryID(objID);
					ci.setContactFirstname(firstName);
					ci.setContactSurname(lastName);
					ci.setContactCompany(company);
					ci.setContactPhoneBusiness(0, new PhoneNumber(phoneNum));
					chItem.setAssociatedContact(ci);
				} else {
					ContactItem ci = new ContactItem(""
							.intern(), Controller.getInstance()
							.getLogger(), Controller
							.getInstance().getConnection(), Controller
							.getInstance().getUserManager());
					ci.setContactSource(-1);
					ci.setEntryID("-1");
					ci.setContactFirstname("");
					ci.setContactSurname("");
					ci.setContactCompany("");
					ci.setContactPhoneBusiness(0, new PhoneNumber(phoneNum));
					chItem.setAssociatedContact(ci);
				}
				// Reads call attribute and parameter contact only in the systemType 3 shape. An
				// exception here is logged per row, and the item is still added below.
				if (Controller.systemType == 3) {
					try {
						chItem.setCallAttribute(oRS
								.getInt("ch_call_attribute"));
						chItem.setCallParam(oRS.getString("ch_attribute_param"));
						// A non-zero parameter cache id builds the contact from the B columns.
						// Otherwise a non-empty parameter becomes a placeholder contact with that
						// text as its business phone. Unlike the paged load, no local lookup is
						// started here.
						if (oRS.getInt("ch_attribute_param_contact_cache") != 0) {
							// update chItem
							int sourceID = oRS.getInt("param_cc_source_id");
							String objID = oRS.getString("param_cc_object_id");
							String firstName = oRS
									.getString("param_cc_contact_firstname");
							String lastName = oRS
									.getString("param_cc_contact_surname");
							String company = oRS
									.getString("param_cc_contact_company");
							ContactItem ci = new ContactItem(""
									.intern(), Controller.getInstance()
									.getLogger(), Controller.getInstance()
									.getConnection(), Controller.getInstance()
									.getUserManager());
							ci.setContactSource(sourceID);
							ci.setEntryID(objID);
							ci.setContactFirstname(firstName);
							ci.setContactSurname(lastName);
							ci.setContactCompany(company);
							chItem.setCallParamContact(ci);
						} else {
							if (oRS.getString("ch_attribute_param") != null
									&& oRS.getString("ch_attribute_param")
											.length() > 0) {
								ContactItem ci = new ContactItem(""
										.intern(), Controller.getInstance()
										.getLogger(), Controller.getInstance()
										.getConnection(), Controller
										.getInstance().getUserManager());
								ci.setContactSource(-1);
								ci.setEntryID("-1");
								ci.setContactPhoneBusiness(0, new PhoneNumber(
										oRS.getString("ch_attribute_param")));
								chItem.setCallParamContact(ci);
							}
						}

					} catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
				// Keyed by the decimal call id, the same form searchFound and the update thread
				// look up.
				this.htb.put(Long.toString(oRS.getLong("ch_call_id")), chItem);
				this.callHIstory.add(chItem);
			}
			System.out.println("Unkown phones:" + this.numbers.keySet());
			// Order matters: updateContacts consumes the numbers just filled, and
			// getTodaysMissedCallNum is called only to advance lastCallID, so its count is
			// discarded. A Thread may be started only once. If the update thread has already
			// ended, start throws IllegalThreadStateException, which lands in the catch below.
			this.updateContacts();
			this.getTodaysMissedCallNum();
			if (!this.updateCallHistoryThread.isAlive())
				this.updateCallHistoryThread.start();
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		} finally {

			// Runs after success or failure and reports however many items the vector holds at
			// that point.
			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"loadCallHistory",
					"Finished Loading CallHistory:" + this.callHIstory.size()
							+ " items");
		}
	}

	/**
	 * Appends one page of older entries to callHIstory without clearing it. For example,
	 * loadCallHistory(1200, 50) reads at most 50 rows with call id below 1200, newest start time
	 * first. It returns the number of rows read, or 0 when the query or row handling throws.
	 */
	public int loadCallHistory(long startCallID, int limit) {
		StringBuffer SQL = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();

		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		now = cal.getTime();
		// get call history within num days
		cal.add(Calendar.DATE, -1 * getNumCallHistoryDays());
		Date begin = cal.getTime();

		if (Controller.systemType == 3) {
			SQL.append(" SELECT tblvoicemail.vm_id,tblcallhistory.*,conversation_state,A.cc_source_id,A.cc_object_id,A.cc_contact_firstname,A.cc_contact_surname,A.cc_contact_company,T.vm_conversation_id ");
			SQL
					.append(",B.cc_source_id AS param_cc_source_id,B.cc_object_id AS param_cc_object_id,B.cc_contact_firstname AS param_cc_contact_firstname,B.cc_contact_surname AS param_cc_contact_surname,B.cc_contact_company AS param_cc_contact_company ");
			SQL.append("FROM tblcallhistory ");
			SQL.append(" LEFT JOIN tblconversations ON tblcallhistory.ch_conversation_id=tblconversations.conversation_id ");
			SQL
					.append(" LEFT JOIN tblcontactcache AS A ON tblcallhistory.ch_contact_cache_id=A.cc_entry_id AND A.cc_entry_id>0");
			SQL
					.append(" LEFT JOIN tblcontactcache AS B ON tblcallhistory.ch_attribute_param_contact_cache=B.cc_entry_id AND B.cc_entry_id>0");
			SQL.append(" LEFT JOIN tblvoicemail ON tblcallhistory.ch_call_id=tblvoicemail.vm_associate_id AND vm_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID());
			SQL.append(" LEFT JOIN (SELECT vm_conversation_id FROM tblvoicemail GROUP BY vm_conversation_id) AS T ON tblcallhistory.ch_conversation_id=T.vm_conversation_id ");
			
			SQL.append(" WHERE ch_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID() + " AND ");
			SQL.append(" ch_start_time>='" + sdf.format(begin) + "' ");
		} else {
			SQL.append(" SELECT tblvoicemail.vm_id,tblcallhistory.*,conversation_state,cc_source_id,cc_object_id,cc_contact_firstname,cc_contact_surname,cc_contact_company,T.vm_conversation_id ");
			SQL.append("FROM tblcallhistory ");
			SQL.append(" LEFT JOIN tblconversations ON tblcallhistory.ch_conversation_id=tblconversations.conversation_id ");
			SQL
					.append(" LEFT JOIN tblcontactcache ON tblcallhistory.ch_contact_cache_id=tblcontactcache.cc_entry_id AND tblcontactcache.cc_entry_id>0");
			SQL.append(" LEFT JOIN tblvoicemail ON tblcallhistory.ch_call_id=tblvoicemail.vm_associate_id AND vm_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID());
			SQL.append(" LEFT JOIN (SELECT vm_conversation_id FROM tblvoicemail GROUP BY vm_conversation_id) AS T ON tblcallhistory.ch_conversation_id=T.vm_conversation_id ");
			
			SQL.append(" WHERE ch_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID() + " AND ");
			SQL.append(" ch_start_time>='" + sdf.format(begin) + "' ");
		}
		// A startCallID of 0 or less adds no id bound, so the page starts from the newest call in
		// the window.
		if (startCallID > 0) {
			SQL.append(" AND ch_call_id<" + startCallID + "");
		}
		SQL.append(" ORDER BY ch_start_time DESC ");
		// A limit of 0 or less adds no LIMIT clause, so the whole remaining window is read.
		if (limit > 0)
			SQL.append(" LIMIT " + limit);
		try {
			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"loadCallHistory",
					"Start Loading CallHistory [" + sdf.format(begin) + "-"
							+ sdf.format(now) + "]");
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(
					SQL.toString());
			int resultCnt = 0;
			// Reset for each page, so the batch search started below covers only the unknown
			// numbers of this page.
			this.numbers.clear();
			while (oRS.next()) {
				resultCnt++;
				CallHistoryItem chItem = new CallHistoryItem();
				chItem.setCallID(oRS.getLong("ch_call_id"));
				chItem.setSwitchID(oRS.getLong("ch_switch_id"));
				chItem.setLocalID(oRS.getLong("ch_local_id"));
				chItem
						.setCallingNumber(new PhoneNumber(TypeCasting
								.nullToEmpty(oRS.getString("ch_calling_number"))));
				chItem
						.setCalledNumber(new PhoneNumber(TypeCasting
								.nullToEmpty(oRS.getString("ch_called_number"))));
				chItem.setDirection(oRS.getInt("ch_direction"));
				chItem.setLocale(oRS.getInt("ch_internal_external"));
				chItem.setStartTime(oRS.getTimestamp("ch_start_time"));
				chItem.setEndTime(oRS.getTimestamp("ch_end_time"));
				chItem.setTalkTime(oRS.getInt("ch_talk_time_seconds"));
				chItem
						.setConversationID(oRS.getInt("ch_conversation_id") == null ? 0
								: oRS.getInt("ch_conversation_id"));
				String phoneNum = "";

				if (chItem.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND)
					phoneNum = chItem.getCallingNumber().getPureNumber();
				else
					phoneNum = chItem.getCalledNumber().getPureNumber();
				if (oRS.getString("vm_id") != null
						&& !oRS.getString("vm_id").trim().equals(""))
					chItem.setVMID(Integer
							.parseInt(oRS.getString("vm_id")));

				if (oRS.getString("ch_conversation_id") != null) {
					int cid = Integer.parseInt(oRS
							.getString("ch_conversation_id"));
					if (cid != 0) {
						if (oRS.getString("conversation_state").equals("0"))
							chItem.set_isOpen(true);
						else
							chItem.set_isOpen(false);
					} else {
						if (oRS.getInt("ch_talk_time_seconds") == 0)
							chItem.set_isOpen(true);
						else
							chItem.set_isOpen(false);
					}
				} else {
					if (oRS.getInt("ch_talk_time_seconds") == 0)
						chItem.set_isOpen(true);
					else
						chItem.set_isOpen(false);
				}
				if (oRS.getInt("ch_contact_cache_id") == 0
						|| oRS.getInt("ch_contact_cache_id") == -1) {
					if (this.numbers.get(phoneNum) == null) {
						Vector<CallHistoryItem> vct = new Vector<CallHistoryItem>();
						this.numbers.put(phoneNum, vct);
					}
					this.numbers.get(phoneNum).add(chItem);
				} else if (oRS.getInt("ch_contact_cache_id") > 0) {
					// update chItem
					int sourceID = oRS.getInt("cc_source_id");
					String objID = oRS.getString("cc_object_id");
					String firstName = oRS.getString("cc_contact_firstname");
					String lastName = oRS.getString("cc_contact_surname");
					String company = oRS.getString("cc_contact_company");
					ContactItem ci = new ContactItem(""
							.intern(), Controller.getInstance()
							.getLogger(), Controller
							.getInstance().getConnection(), Controller
							.getInstance().getUserManager());
					ci.setContactSource(sourceID);
					ci.setEntryID(objID);
					ci.setContactFirstname(firstName);
					ci.setContactSurname(lastName);
					ci.setContactCompany(company);
					ci.setContactPhoneBusiness(0, new PhoneNumber(phoneNum));
					chItem.setAssociatedContact(ci);
				} else {
					ContactItem ci = new ContactItem(""
							.intern(), Controller.getInstance()
							.getLogger(), Controller
							.getInstance().getConnection(), Controller
							.getInstance().getUserManager());
					ci.setContactSource(-1);
					ci.setEntryID("-1");
					ci.setContactFirstname("");
					ci.setContactSurname("");
					ci.setContactCompany("");
					ci.setContactPhoneBusiness(0, new PhoneNumber(phoneNum));
					chItem.setAssociatedContact(ci);
				}
				if (Controller.systemType == 3) {
					try {
						chItem.setCallAttribute(oRS
								.getInt("ch_call_attribute"));
						chItem.setCallParam(oRS.getString("ch_attribute_param"));
						if (oRS.getInt("ch_attribute_param_contact_cache") != 0) {
							// update chItem
							int sourceID = oRS.getInt("param_cc_source_id");
							String objID = oRS.getString("param_cc_object_id");
							String firstName = oRS
									.getString("param_cc_contact_firstname");
							String lastName = oRS
									.getString("param_cc_contact_surname");
							String company = oRS
									.getString("param_cc_contact_company");
							ContactItem ci = new ContactItem(""
									.intern(), Controller.getInstance()
									.getLogger(), Controller.getInstance()
									.getConnection(), Controller.getInstance()
									.getUserManager());
							ci.setContactSource(sourceID);
							ci.setEntryID(objID);
							ci.setContactFirstname(firstName);
							ci.setContactSurname(lastName);
							ci.setContactCompany(company);
							chItem.setCallParamContact(ci);
						} else {
							if (oRS.getString("ch_attribute_param") != null
									&& oRS.getString("ch_attribute_param")
											.length() > 0) {
								// Unlike the full load, this path also starts a local contact
								// lookup for the parameter text. The lookup is keyed by the item
								// object itself, not by its id string.
								Controller
										.getInstance()
										.getLogger()
										.LogStandard(
												this.getClass(),
												"loadCallHistory",
												"try find local contact for ch_attribute_param:"
														+ oRS
																.getString("ch_attribute_param"));

								ContactItem ci = new ContactItem(""
										.intern(), Controller.getInstance()
										.getLogger(), Controller.getInstance()
										.getConnection(), Controller
										.getInstance().getUserManager());
								ci.setContactSource(-1);
								ci.setEntryID("-1");
								ci.setContactPhoneBusiness(0, new PhoneNumber(
										oRS.getString("ch_attribute_param")));
								chItem.setCallParamContact(ci);
								Controller.getInstance().getContactManager()
										.findContactByPhoneLocallyAsyn(
												oRS
														.getString("ch_attribute_param"),
												chItem,
												new AsynSearchable() {

													// Runs when the local lookup finishes. Null results
													// and results with source -1 are ignored. Otherwise
													// the parameter contact on the passed item is
													// replaced and listeners are told it changed.
													@Override
													public void searchFound(
															Object key,
															String searchData,
															ContactItem ci) {
														if (ci != null
																&& ci
																		.getContactSource() != -1
																&& key instanceof CallHistoryItem) {
															CallHistoryItem ch = (CallHistoryItem) key;
															ch
																	.setCallParamContact(ci);
															fireItemUpdated(ch);
														}

													}

												});
							}
						}

					} catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
				this.htb.put(Long.toString(oRS.getLong("ch_call_id")), chItem);
				this.callHIstory.add(chItem);
			}
			System.out.println("Unkown phones:" + this.numbers.keySet());
			// Same follow-up as the full load, but the update thread is not started from this
			// method.
			this.updateContacts();
			this.getTodaysMissedCallNum();
			return resultCnt;

		} catch (SQLException e) {
			Controller.getInstance().getLogger().LogException(e);
			Controller.getInstance().getLogger().LogError(this.getClass(),
					"getCallHistory",
					"Received SQLException while trying to load call history: "
							+ SQL);
			return 0;
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
			Controller.getInstance().getLogger().LogError(this.getClass(),
					"getCallHistory",
					"Received VSLException while trying to load call history: "
							+ SQL);
			return 0;
		} finally {

			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"loadCallHistory",
					"Finished Loading CallHistory:" + this.callHIstory.size()
							+ " items");
		}
	}

	/**
	 * Counts today's zero-talk-time calls with an id above lastCallID, then moves lastCallID to
	 * today's highest such id. With today's ids 101 and 105 and lastCallID -1 it returns 2 and
	 * stores 105; after a new call 110 the next call returns 1. Direction is not filtered, so
	 * zero-talk outbound calls also count.
	 */
	public int getTodaysMissedCallNum() {
		int result = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dtStart = sdf.format(new Date()) + " 00:00:00";
		String dtEnd = sdf.format(new Date()) + " 23:59:59";
		String sql = "SELECT max(ch_call_id) as max_id FROM tblcallhistory WHERE ch_user_id="
				+ Controller.getInstance().getUserManager().getLocalUser()
						.getUserID()
				+ " AND ch_talk_time_seconds=0 AND ch_start_time>=E'"
				+ dtStart + "' AND ch_start_time<=E'" + dtEnd + "'";

		String sql1 = "SELECT COUNT(*) AS CNT FROM tblcallhistory WHERE ch_user_id="
				+ Controller.getInstance().getUserManager().getLocalUser()
						.getUserID()
				+ " AND ch_talk_time_seconds=0 AND ch_start_time>=E'"
				+ dtStart
				+ "' AND ch_start_time<=E'"
				+ dtEnd
				+ "' AND ch_call_id>"
				+ CallHistoryManager.lastCallID;
		try {
			// The count must run before the max query, because it compares against the previous
			// lastCallID.
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql1);
			if (rs.next()) {
				result = rs.getInt("CNT");
			}
			rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next()) {
				CallHistoryManager.lastCallID = rs.getInt("max_id");
			}
		} catch (Exception ex) {
			// Any exception only prints a stack trace. The result then holds whatever was read
			// before the failure: 0 if the count query itself failed.
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Marks this user's never-searched rows in the database, then sends every number collected in
	 * numbers to one batch search. The keys are all empty, so each answer reaches searchFound
	 * through its numbers branch only.
	 */
	public void updateContacts() {
		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"updateContacts", "Start to update callhistory");
		try {
			// Runs before any result arrives, so every row with cache id 0 becomes -2 whatever the
			// search finds. A found contact later overwrites it with a real cache index; rows
			// stored as -1 are left as they are and are searched again on the next load.
			String sql = "UPDATE tblcallhistory SET ch_contact_cache_id=-2 WHERE ch_contact_cache_id=0 AND ch_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID();
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		// Parallel vectors: vctKeys at index i is the key reported back for the number at
		// vctNumbers index i.
		Vector<String> vctNumbers = new Vector<String>();
		Vector<String> vctKeys = new Vector<String>();
		Iterator<String> it = this.numbers.keySet().iterator();
		while (it.hasNext()) {
			vctNumbers.add(it.next());
			vctKeys.add("");
		}
		Controller.getInstance().getContactManager().doAsynBatchSearch(
				vctNumbers, vctKeys, this);
	}

	/**
	 * Returns the live vector, so callers see later inserts, removals and reloads.
	 */
	public Vector<CallHistoryItem> getCallHistory() {
		return this.callHIstory;
	}

	/**
	 * Counts inbound calls with talk time 0 across everything loaded, whatever their day.
	 * getTodaysMissedCallNum counts differently, by querying the database.
	 */
	public int getMissedCount() {
		int result = 0;
		for (int i = 0; i < this.callHIstory.size(); i++) {

			if (this.callHIstory.get(i).getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND
					&& this.callHIstory.get(i).getTalkTime() == 0)
				result += 1;
		}
		return result;
	}

	public void setOldMissCallCount(int cnt) {
		this.oldMissedCount = cnt;
	}

	public int getOldMissCallCount() {
		return this.oldMissedCount;
	}

	/**
	 * Keeps the first item per counterpart display number. Because callHIstory is newest first,
	 * that is the most recent call with each party. Calls to A, B, A and C give A, B and C, and
	 * scanning stops once RECENT_CALL_NUM distinct numbers are collected.
	 */
	public Vector<CallHistoryItem> getLatestCallItems() {
		Vector<CallHistoryItem> result = new Vector<CallHistoryItem>();
		for (int i = 0; i < this.callHIstory.size(); i++) {
			boolean found = false;
			PhoneNumber phNumber1 = this.callHIstory.get(i).getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND ? this.callHIstory
					.get(i).getCallingNumber()
					: this.callHIstory.get(i).getCalledNumber();
			for (int j = 0; j < result.size(); j++) {
				PhoneNumber phNumber2 = result.get(j).getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND ? result
						.get(j).getCallingNumber() : result.get(j)
						.getCalledNumber();
				if (phNumber1.getDisplayNumber().equals(
						phNumber2.getDisplayNumber())) {
					found = true;
					break;
				}
			}
			if (!found) {
				result.add(this.callHIstory.get(i));
			}
			if (result.size() == RECENT_CALL_NUM)
				return result;
		}
		return result;
	}

	/**
	 * Reads one call of the local user with the same columns as the loads. A known id yields a
	 * freshly built item without storing it; an unknown id is inserted at the front of the list,
	 * unless it started a day or more ago, in which case null is returned.
	 */
	public CallHistoryItem getCallHistoryItem(long id) {
		StringBuffer SQL = new StringBuffer();
		if (Controller.systemType == 3) {
			SQL.append(" SELECT tblvoicemail.vm_id,tblcallhistory.*,conversation_state,A.cc_source_id,A.cc_object_id,A.cc_contact_firstname,A.cc_contact_surname,A.cc_contact_company,T.vm_conversation_id ");
			SQL
					.append(",B.cc_source_id AS param_cc_source_id,B.cc_object_id AS param_cc_object_id,B.cc_contact_firstname AS param_cc_contact_firstname,B.cc_contact_surname AS param_cc_contact_surname,B.cc_contact_company AS param_cc_contact_company ");
			SQL.append(" FROM tblcallhistory ");
			SQL.append(" LEFT JOIN tblconversations ON tblcallhistory.ch_conversation_id=tblconversations.conversation_id ");
			SQL
					.append(" LEFT JOIN tblcontactcache AS A ON tblcallhistory.ch_contact_cache_id=A.cc_entry_id AND A.cc_entry_id>0");
			SQL
					.append(" LEFT JOIN tblcontactcache AS B ON tblcallhistory.ch_attribute_param_contact_cache=B.cc_entry_id AND B.cc_entry_id>0");
			SQL.append(" LEFT JOIN tblvoicemail ON tblcallhistory.ch_call_id=tblvoicemail.vm_associate_id AND vm_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID());
			SQL.append(" LEFT JOIN (SELECT vm_conversation_id FROM tblvoicemail GROUP BY vm_conversation_id) AS T ON tblcallhistory.ch_conversation_id=T.vm_conversation_id ");
			
			SQL
					.append(" WHERE ch_call_id= "
							+ Long.toString(id)
							+ " AND ch_user_id="
							+ Controller.getInstance().getUserManager()
									.getLocalUser().getUserID());
		} else {
			SQL.append(" SELECT * FROM tblcallhistory ");
			SQL.append(" LEFT JOIN tblconversations ON tblcallhistory.ch_conversation_id=tblconversations.conversation_id ");
			SQL
					.append(" LEFT JOIN tblcontactcache ON tblcallhistory.ch_contact_cache_id=tblcontactcache.cc_entry_id AND tblcontactcache.cc_entry_id>0");
			SQL.append(" LEFT JOIN tblvoicemail ON tblcallhistory.ch_call_id=tblvoicemail.vm_associate_id AND vm_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID());
			SQL.append(" LEFT JOIN (SELECT vm_conversation_id FROM tblvoicemail GROUP BY vm_conversation_id) AS T ON tblcallhistory.ch_conversation_id=T.vm_conversation_id ");
			
			SQL
					.append(" WHERE ch_call_id= "
							+ Long.toString(id)
							+ " AND ch_user_id="
							+ Controller.getInstance().getUserManager()
									.getLocalUser().getUserID());
		}
		CallHistoryItem chItem = null;
		// The cached item is what gets returned when the query finds no row, or when it throws
		// before a row is read.
		synchronized (this.callHIstory) {
			if (this.htb.get(Long.toString(id)) != null) {
				chItem = this.htb.get(Long.toString(id));
			}
		}

		try {

			IResultSet oRS = Controller.getInstance().getDatabase().getRS(
					SQL.toString());
			if (oRS.next()) {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "getCallHistoryItem",
						"found!");
				// A fresh item is always built from the row. If the id was already known, the new
				// item is not stored here. The update thread then puts it into htb and callHIstory
				// in place of the old one.
				chItem = new CallHistoryItem();
				chItem.setCallID(oRS.getLong("ch_call_id"));
				chItem.setSwitchID(oRS.getLong("ch_switch_id"));
				chItem.setLocalID(oRS.getLong("ch_local_id"));
				chItem
						.setCallingNumber(new PhoneNumber(TypeCasting
								.nullToEmpty(oRS.getString("ch_calling_number"))));
				chItem
						.setCalledNumber(new PhoneNumber(TypeCasting
								.nullToEmpty(oRS.getString("ch_called_number"))));
				chItem.setDirection(oRS.getInt("ch_direction"));
				chItem.setLocale(oRS.getInt("ch_internal_external"));
				chItem.setStartTime(oRS.getTimestamp("ch_start_time"));
				chItem.setEndTime(oRS.getTimestamp("ch_end_time"));
				chItem.setTalkTime(oRS.getInt("ch_talk_time_seconds"));
				chItem
						.setConversationID(oRS.getInt("ch_conversation_id") == null ? 0
								: oRS.getInt("ch_conversation_id"));

				synchronized (this.callHIstory) {
					if (this.htb.get(Long.toString(id)) == null) {
						// The age limit is 24 * 60 * 60 * 1000 = 86,400,000 ms and applies only to
						// ids not yet in htb. An unknown call that started 25 hours ago returns
						// null, so the update thread fires no event for it.
						if (new Date().getTime()
								- chItem.getStartTime().getTime() >= 24 * 60
								* 60 * 1000) {
							Controller.getInstance().getLogger().LogStandard(
											this.getClass(),
											"getCallHistoryItem",
											"ch id:"
													+ chItem.getCallID()
													+ " is too old:"
													+ chItem.getStartTime());
							return null;
						} else {
							// Inserted at index 0 to keep newest-first order, with htb updated in
							// the same locked block.
							this.callHIstory.insertElementAt(chItem, 0);
							this.htb.put(Long.toString(id), chItem);
						}
					}
				}

				String phoneNum = "";
				if (chItem.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND)
					phoneNum = chItem.getCallingNumber().getPureNumber();
				else
					phoneNum = chItem.getCalledNumber().getPureNumber();
				// A cache id of -2 starts no new search; the contact only gets source -1.
				if (oRS.getInt("ch_contact_cache_id") == -2) {
					if (chItem.getAssociatedContact() == null) {
						ContactItem ci = new ContactItem(""
								.intern(), Controller.getInstance()
								.getLogger(), Controller
								.getInstance().getConnection(), Controller
								.getInstance().getUserManager());
						ci.setContactSource(-1);
						chItem.setAssociatedContact(ci);
					} else
						chItem.getAssociatedContact().setContactSource(-1);
				} else {
					if (oRS.getInt("ch_contact_cache_id") == 0
							|| oRS.getInt("ch_contact_cache_id") == -1) {
						// The search is keyed by the call id string, so searchFound takes its htb
						// branch. It applies the result to whichever item htb holds for that key
						// when the answer arrives.
						Controller.getInstance().getContactManager()
								.findContactByPhoneAsyn(phoneNum,
										Long.toString(id), this);
					} else if (oRS.getInt("ch_contact_cache_id") > 0) {
						// update chItem
						int sourceID = oRS.getInt("cc_source_id");
						String objID = oRS.getString("cc_object_id");
						String firstName = oRS.getString("cc_contact_firstname");
						String lastName = oRS.getString("cc_contact_surname");
						String company = oRS.getString("cc_contact_company");
						if (chItem.getAssociatedContact() == null) {
							ContactItem ci = new ContactItem(""
									.intern(), Controller.getInstance()
									.getLogger(), Controller.getInstance()
									.getConnection(), Controller.getInstance()
									.getUserManager());
							ci.setContactSource(sourceID);
							ci.setEntryID(objID);
							ci.setContactFirstname(firstName);
							ci.setContactSurname(lastName);
							ci.setContactCompany(company);
							ci.setContactPhoneBusiness(0, new PhoneNumber(
									phoneNum));
							chItem.setAssociatedContact(ci);
						} else {
							ContactItem ci = chItem.getAssociatedContact();
							ci.setContactSource(sourceID);
							ci.setEntryID(objID);
							ci.setContactFirstname(firstName);
							ci.setContactSurname(lastName);
							ci.setContactCompany(company);
							ci.setContactPhoneBusiness(0, new PhoneNumber(
									phoneNum));
						}
					}
				}

				// Unlike the loads, a vm_id that fails to parse is ignored here and the item is
				// still returned.
				if (oRS.getString("vm_id") != null
						&& oRS.getString("vm_id").length() > 0) {
					try {
						chItem.setVMID(Integer.parseInt(oRS.getString("vm_id")));
					} catch (Exception ex) {

					}
				}
				if (oRS.getString("ch_conversation_id") != null) {
					int cid = Integer.parseInt(oRS
							.getString("ch_conversation_id"));
					if (cid != 0) {
						if (oRS.getString("conversation_state").equals("0"))
							chItem.set_isOpen(true);
						else
							chItem.set_isOpen(false);
						// When the call belongs to a conversation, every call of that conversation
						// is re-read, and the cached items are set open or closed to match. For
						// example, if conversation 7 was closed, each cached call in 7 is marked
						// closed and a state-updated event is fired for it.
						String sql = "SELECT * FROM tblcallhistory ";
						sql += " LEFT JOIN tblconversations ON tblcallhistory.ch_conversation_id=tblconversations.conversation_id ";
						sql += "WHERE ch_user_id="
								+ Controller.getInstance().getUserManager()
										.getLocalUser().getUserID()
								+ " AND ch_conversation_id=" + cid;
						IResultSet rs = Controller.getInstance().getDatabase()
								.getRS(sql);
						while (rs.next()) {
							long callID = rs.getLong("ch_call_id");
							if (this.htb.get(Long.toString(callID)) != null) {
								CallHistoryItem chi = this.htb.get(Long
										.toString(callID));
								if (rs.getString("conversation_state").equals(
										"0")) {
									chi.set_isOpen(true);
								} else {
									Controller.getInstance().getLogger().LogStandard(this.getClass(), "getCallHistoryItem",
											"call closed:"+chi.getCallID());
									chi.set_isOpen(false);
									this.fireItemStateUpdated(chi);
								}
							}
						}
					} else {
						if (oRS.getInt("ch_talk_time_seconds") == 0)
							chItem.set_isOpen(true);
						else
							chItem.set_isOpen(false);
					}
				} else {
					if (oRS.getInt("ch_talk_time_seconds") == 0)
						chItem.set_isOpen(true);
					else
						chItem.set_isOpen(false);
				}
				if (Controller.systemType == 3) {
					try {
						chItem.setCallAttribute(oRS
								.getInt("ch_call_attribute"));
						chItem.setCallParam(oRS.getString("ch_attribute_param"));
						if (oRS.getInt("ch_attribute_param_contact_cache") != 0) {
							// update chItem
							int sourceID = oRS.getInt("param_cc_source_id");
							String objID = oRS.getString("param_cc_object_id");
							String firstName = oRS
									.getString("param_cc_contact_firstname");
							String lastName = oRS
									.getString("param_cc_contact_surname");
							String company = oRS
									.getString("param_cc_contact_company");
							ContactItem ci = new ContactItem(""
									.intern(), Controller.getInstance()
									.getLogger(), Controller.getInstance()
									.getConnection(), Controller.getInstance()
									.getUserManager());
							ci.setContactSource(sourceID);
							ci.setEntryID(objID);
							ci.setContactFirstname(firstName);
							ci.setContactSurname(lastName);
							ci.setContactCompany(company);
							chItem.setCallParamContact(ci);
						} else {
							// A parameter equal to the literal $VSL_PROCESSING$ gets neither a
							// placeholder contact nor a local lookup.
							if (oRS.getString("ch_attribute_param") != null
									&& oRS.getString("ch_attribute_param").length() > 0
									&& !oRS.getString("ch_attribute_param")
											.equals("$VSL_PROCESSING$")) {
								ContactItem ci = new ContactItem(""
										.intern(), Controller.getInstance()
										.getLogger(), Controller.getInstance()
										.getConnection(), Controller
										.getInstance().getUserManager());
								ci.setContactSource(-1);
								ci.setEntryID("-1");
								ci.setContactPhoneBusiness(0, new PhoneNumber(
										oRS.getString("ch_attribute_param")));
								chItem.setCallParamContact(ci);
								Controller.getInstance().getLogger().LogStandard(this.getClass(), "getCallHistoryItem",
										"search for number locally :"+oRS.getString("ch_attribute_param"));								
								Controller.getInstance().getContactManager()
										.findContactByPhoneLocallyAsyn(
												oRS
														.getString("ch_attribute_param"),
												chItem,
												new AsynSearchable() {

													@Override
													public void searchFound(
															Object key,
															String searchData,
															ContactItem ci) {
														if (ci != null
																&& ci
																		.getContactSource() != -1
																&& key instanceof CallHistoryItem) {
															CallHistoryItem ch = (CallHistoryItem) key;
															ch
																	.setCallParamContact(ci);
															fireItemUpdated(ch);
														}
													}
												});
							}
						}
						// Only logs the resulting attribute, parameter and parameter contact; the
						// item is unchanged.
						if (chItem.getCallParamContact() != null) {
							Controller
									.getInstance()
									.getLogger()
									.LogStandard(
											this.getClass(),
											"getCallHistoryItem",
											"attrubite:"
													+ chItem.getCallAttribute()
													+ ",param:"
													+ chItem.getCallParam()
													+ "contact:"
													+ chItem
															.getCallParamContact()
															.getContactFullName());
						} else {
							Controller.getInstance().getLogger().LogStandard(
									this.getClass(),
									"getCallHistoryItem",
									"attrubite:" + chItem.getCallAttribute()
											+ ",param:" + chItem.getCallParam()
											+ "contact: null");
						}

					} catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
				// A row was found: the freshly built item is returned, whether or not it was
				// stored above.
				return chItem;
			}
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "getCallHistoryItem",
					"not found!");
			// No row: returns the cached item for this id, or null when the id was never loaded.
			return chItem;
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		// After an exception, returns whatever chItem holds at that point: the cached item if the
		// query failed, or the partly filled new item if a later step failed.
		return chItem;
	}

	/**
	 * Duplicate registrations are ignored, so each listener is called at most once per event.
	 */
	public void addCallHistoryListener(ICallHistory listener) {
		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	public void removeCallHistoryListener(ICallHistory listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Listeners run on the caller's thread, which here is usually the update thread.
	 */
	public void fireNewItem(CallHistoryItem item) {
		for (int i = 0; i < this.listeners.size(); i++) {
			ICallHistory l = this.listeners.get(i);
			l.newItemsLoaded(item);
		}
	}

	/**
	 * Called from the update thread, from contact search callbacks and from closeConversation, so
	 * listeners must cope with being called from different threads.
	 */
	public void fireItemUpdated(CallHistoryItem item) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "fireItemUpdated",
				"before fire call history item updated");
		for (int i = 0; i < this.listeners.size(); i++) {
			ICallHistory l = this.listeners.get(i);

			Controller.getInstance().getLogger().LogDebug(this.getClass(), "fireItemUpdated",
					"listener:" + l.getClass().getCanonicalName());
			l.infoUpdatedForItem(item);
		}
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "fireItemUpdated",
				"after fire call history item updated");
	}

	public void fireItemStateUpdated(CallHistoryItem item) {
		for (int i = 0; i < this.listeners.size(); i++) {
			ICallHistory l = this.listeners.get(i);
			l.stateUpdatedForItem(item);
		}
	}

	public void fireItemRemoved(CallHistoryItem item) {
		for (int i = 0; i < this.listeners.size(); i++) {
			ICallHistory l = this.listeners.get(i);
			l.itemRemoved(item);
		}
	}

	/**
	 * Applies one contact search result on two paths. A non-empty key found in htb updates that
	 * single call. The searched number, if present in numbers, updates every call grouped under
	 * it; both paths run when both match.
	 */
	@Override
	public void searchFound(Object key, String searchData, ContactItem ci) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"searchFound",
				"search found for call history," + ci + "for search data:"
						+ searchData + ",key:" + key.toString());

		if (key.toString().length() > 0
				&& this.htb.get(key.toString()) != null) {
			try {
				// Source -1 means nothing was found. The row is marked -2 only while its cache id
				// is still 0 or less, so an existing positive link is never overwritten.
				if (ci.getContactSource() == -1) {
					String sql = "UPDATE tblcallhistory SET ch_contact_cache_id=-2 WHERE ch_call_id="
							+ key + " AND ch_contact_cache_id<=0";
					Controller.getInstance().getDatabase().execute(sql);
				} else {
					// A yyMMddHHmmss stamp fills cc_last_modified, and cc_last_accessed is stored
					// as an empty string.
					SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
					String strDate = sdf.format(new Date());
					// add into cache
					long index = Controller.getInstance().getDatabase()
							.getNextSequenceValue("tblcontactcache_cc_entry_id_seq");
					String sql = "INSERT INTO tblcontactcache (cc_entry_id,cc_contact_number,cc_contact_firstname,cc_contact_surname,cc_contact_company,cc_owner_id,cc_source_id,cc_object_id,cc_last_modified,cc_last_accessed) VALUES ("
							+ index
							+ ",E'"
							+ searchData.replace("\\", "\\\\").replace("'", "\\'")
							+ "',E'"
							+ ci.getContactFirstname().replace("\\", "\\\\").replace("'", "\\'")
							+ "',E'"
							+ ci.getContactSurname().replace("\\", "\\\\").replace("'", "\\'")
							+ "',E'"
							+ ci.getContactCompany().replace("\\", "\\\\").replace("'", "\\'")
							+ "',"
							+ Controller.getInstance().getUserManager()
									.getLocalUser().getUserID()
							+ ","
							+ ci.getContactSource()
							+ ",E'"
							+ ci.getEntryID().replace("\\", "\\\\").replace(
									"'", "\\'") + "',E'" + strDate + "',''" + ")";

					Controller.getInstance().getDatabase().execute(sql);
					// The call row is pointed at the new cache row only after the insert, so a
					// failed insert leaves the call row unchanged.
					sql = "UPDATE tblcallhistory SET ch_contact_cache_id="
							+ index + " WHERE ch_call_id=" + key;
					Controller.getInstance().getDatabase().execute(sql);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Listeners are told only about found contacts. The item gets the result even when the
			// database writes above failed.
			if (ci.getContactSource() != -1) {
				CallHistoryItem item = this.htb.get(key.toString());
				item.setAssociatedContact(ci);
				this.fireItemUpdated(item);
			}

		}
		// Each call grouped under the number gets its own new cache row with its own sequence
		// value, even though all of them share the same contact data.
		if (this.numbers.get(searchData) != null) {
			Vector<CallHistoryItem> calls = this.numbers.get(searchData);
			for (int i = 0; i < calls.size(); i++) {
				try {
					if (ci.getContactSource() == -1) {
						String sql = "UPDATE tblcallhistory SET ch_contact_cache_id=-2 WHERE ch_call_id="
								+ calls.get(i).getCallID()
								+ " AND ch_contact_cache_id<=0";
						Controller.getInstance().getDatabase().execute(sql);
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyMMddHHmmss");
						String strDate = sdf.format(new Date());
						// add into cache
						long index = Controller.getInstance().getDatabase()
								.getNextSequenceValue(
										"tblcontactcache_cc_entry_id_seq");
						String sql = "INSERT INTO tblcontactcache (cc_entry_id,cc_contact_number,cc_contact_firstname,cc_contact_surname,cc_contact_company,cc_owner_id,cc_source_id,cc_object_id,cc_last_modified,cc_last_accessed) VALUES ("
								+ index
								+ ",E'"
								+ searchData.replace("\\", "\\\\").replace("'", "\\'")
								+ "',E'"
								+ ci.getContactFirstname()
										.replace("\\", "\\\\").replace("'", "\\'")
								+ "',E'"
								+ ci.getContactSurname().replace("\\", "\\\\").replace("'", "\\'")
								+ "',E'"
								+ ci.getContactCompany().replace("\\", "\\\\").replace("'", "\\'")
								+ "',"
								+ Controller.getInstance().getUserManager()
										.getLocalUser().getUserID()
								+ ","
								+ ci.getContactSource()
								+ ",E'"
								+ ci.getEntryID().replace("\\", "\\\\").replace(
										"'", "\\'") + "',E'" + strDate
								+ "',''" + ")";

						Controller.getInstance().getDatabase().execute(sql);
						sql = "UPDATE tblcallhistory SET ch_contact_cache_id="
								+ index + " WHERE ch_call_id="
								+ calls.get(i).getCallID();
						Controller.getInstance().getDatabase().execute(sql);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (ci.getContactSource() != -1) {

					calls.get(i).setAssociatedContact(ci);
					this.fireItemUpdated(calls.get(i));
				}
			}
		}
	}

	/**
	 * Writes the local user's calls for the given date as a CSV file, oldest first. The file is
	 * UTF-8 with a byte order mark, every field is quoted, lines end in CRLF, and the header comes
	 * from dictionary phrases. It is synchronized on the manager, so exports run one at a time.
	 */
	public synchronized void exportTodayJournal(File file, Date date)
			throws Exception {
		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"exportTodayJournal",
				"Exporting to " + file.getAbsolutePath() + "," + date);

		// check if we have the folder:
		if (file != null && !file.getParentFile().exists()) {
			// try to create folders
			try {
				// A failure here is only logged. If the folder still does not exist, the
				// FileOutputStream below throws, and the exception reaches the caller.
				file.getParentFile().mkdirs();
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogException(e);
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfHHmmss = new SimpleDateFormat("HH:mm:ss");
		StringBuffer SQL = new StringBuffer();
		SQL.append(" SELECT * FROM tblcallhistory ");
		SQL
				.append(" LEFT JOIN tblconversations ON tblcallhistory.ch_conversation_id=tblconversations.conversation_id ");
		SQL
				.append(" LEFT JOIN tblcontactcache ON tblcallhistory.ch_contact_cache_id=tblcontactcache.cc_entry_id AND tblcontactcache.cc_entry_id>0");
		SQL.append(" WHERE ch_user_id = "
				+ Controller.getInstance().getUserManager().getLocalUser()
						.getUserID() + " AND ");
		// Covers the date's local calendar day, from 00:00:00 to 23:59:59 inclusive.
		SQL.append(" ch_start_time>='" + sdf.format(date) + " 00:00:00"
				+ "' AND ch_start_time<='" + sdf.format(date) + " 23:59:59"
				+ "'");
		SQL.append(" ORDER BY ch_start_time");
		FileOutputStream fos = new FileOutputStream(file);
		IResultSet rs = Controller.getInstance().getDatabase().getRS(
				SQL.toString());
		String line = "";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"conference_room_edit_schedule_start_date") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"conference_room_edit_schedule_start_time") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"conference_room_edit_schedule_end_date") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"conference_room_edit_schedule_end_time") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"generic_from") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"generic_to") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"table_headings_first_name") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"table_headings_last_name") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"table_headings_company") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"table_headings_direction") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"table_headings_talk_time") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase(
						"service_status") + "\",";
		line += "\""
				+ Controller.getInstance().getDictionary().getPhrase("domain")
				+ "\"";

		line += "\r\n";
		// The UTF-8 byte order mark goes before the header line.
		fos.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
		fos.write(line.getBytes("utf-8"));
		while (rs.next()) {
			line = "";
			line += "\"" + this.escString(sdf.format(rs.getTimestamp("ch_start_time")))
					+ "\",";
			line += "\""
					+ this.escString(sdfHHmmss
							.format(rs.getTimestamp("ch_start_time"))) + "\",";
			line += "\"" + this.escString(sdf.format(rs.getTimestamp("ch_end_time")))
					+ "\",";
			line += "\""
					+ this.escString(sdfHHmmss.format(rs.getTimestamp("ch_end_time")))
					+ "\",";
			line += "\""
					+ this.escString(new PhoneNumber(rs.getString("ch_calling_number"))
							.getDisplayNumber()) + "\",";
			line += "\""
					+ this.escString(new PhoneNumber(rs.getString("ch_called_number"))
							.getDisplayNumber()) + "\",";
			line += "\"" + this.escString(rs.getString("cc_contact_firstname")) + "\",";
			line += "\"" + this.escString(rs.getString("cc_contact_surname")) + "\",";
			line += "\"" + this.escString(rs.getString("cc_contact_company")) + "\",";
			// A ch_direction of "0" gets the inbound phrase, and every other value the outbound
			// phrase.
			if (rs.getString("ch_direction").equals("0"))
				line += "\""
						+ this.escString(Controller.getInstance().getDictionary()
								.getPhrase("calls_journal_tabs_inbound"))
						+ "\",";
			else
				line += "\""
						+ this.escString(Controller.getInstance().getDictionary()
								.getPhrase("setup_notification_type_outbound"))
						+ "\",";
			line += "\""
					+ this.escString(getTalkTime(rs.getInt("ch_talk_time_seconds")))
					+ "\",";
			// Status is missed only when talk time is exactly 0. A talk time of -1, which
			// closeConversation writes, shows as answered here, while getTalkTime prints it as
			// 00.00.00.
			line += "\""
					+ this
							.escString((rs.getInt("ch_talk_time_seconds") == 0 ? Controller
									.getInstance().getDictionary().getPhrase(
											"calls_journal_tabs_missed")
									: Controller.getInstance().getDictionary()
											.getPhrase(
													"toolbar_users_button_answer")))
					+ "\",";
			// A ch_internal_external of "0" gets the internal phrase, and every other value the
			// external phrase.
			if (rs.getString("ch_internal_external").equals("0"))
				line += "\""
						+ this.escString(Controller.getInstance().getDictionary()
								.getPhrase("calls_journal_tabs_internal"))
						+ "\"";
			else
				line += "\""
						+ this.escString(Controller.getInstance().getDictionary()
								.getPhrase("calls_journal_tabs_external"))
						+ "\"";
			line += "\r\n";
			fos.write(line.getBytes("utf-8"));
		}
		fos.close();
	}

	/**
	 * Null becomes an empty field, and each double quote gets a backslash before it: He said "hi"
	 * becomes He said \"hi\".
	 */
	private String escString(String val) {
		if (val == null)
			return "";
		return val.replace("\"", "\\\"");
	}

	/**
	 * Both -1 and 0 print as 00.00.00. Other values add the seconds to a parsed midnight and
	 * format the result in the same zone, so 3725 gives 01.02.05; at a day or more the hours wrap,
	 * so 90000 gives 01.00.00.
	 */
	public String getTalkTime(int time) {
		if (time == -1)
			return "00.00.00";
		if (time == 0)
			return "00.00.00";
		SimpleDateFormat sdf = new SimpleDateFormat("HH.mm.ss");
		try {
			Date t = sdf.parse("00.00.00");

			return sdf.format(new Date(t.getTime() + time * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "00.00.00";
	}

	/**
	 * Counts loaded items that are open and have talk time 0, under the list lock.
	 */
	public int getOpenCallCount() {
		int result = 0;
		synchronized (this.callHIstory) {
			for (CallHistoryItem item : this.callHIstory) {
				if (item.is_isOpen() && item.getTalkTime() == 0)
					result++;
			}
			return result;
		}
	}

	/**
	 * Only asks the switch to delete the entry. The local list changes when the JournalDeleted
	 * event arrives in CallHandler, and the call id is narrowed to int for the request.
	 */
	public void removeCallHistoryItem(CallHistoryItem item) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"removeCallHistoryItem",
				"callHistoryID:" + (int) item.getCallID());
		try {
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_CallControl_DeleteJournal((int) item.getCallID());
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Deletes the rows in the database only. callHIstory, htb and the listeners keep the loaded
	 * items.
	 */
	public void removeAll() {
		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"removeAll",
				"user_id:" + Controller.getInstance().getUserManager().getLocalUser().getUserID());
		try {
			String sql = "DELETE FROM tblcallhistory WHERE ch_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Registered with the connection by the constructor, so its callbacks run on whatever thread
	 * the connection uses to deliver events.
	 */
	private class CallHandler extends CallControlAdapter {
		@Override
		public void OnEvent_CallControl_CallHistoryUpdate(long request_id,
				long callHistoryID) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"OnEvent_CallControl_CallHistoryUpdate",
					"callHistoryID:" + callHistoryID);
			// An id already waiting is not queued again, so bursts of updates for one call cause
			// one refresh. notifyAll wakes the update thread if it is waiting.
			synchronized (CallHistoryManager.this.callhistidWaitingForUpdate) {
				if (!CallHistoryManager.this.callhistidWaitingForUpdate
						.contains(callHistoryID)) {
					CallHistoryManager.this.callhistidWaitingForUpdate
							.add(callHistoryID);
					CallHistoryManager.this.callhistidWaitingForUpdate
							.notifyAll();
				}
			}
		}

		@Override
		public void OnEvent_CallControl_JournalDeleted(long request_id,
				long callHistoryID) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"OnEvent_CallControl_JournalDeleted",
					"callHistoryID:" + callHistoryID);
			// Finds the item by linear search, removes it, recomputes oldMissedCount and fires the
			// removal, all while holding the list lock. htb keeps its entry for that id.
			synchronized (CallHistoryManager.this.callHIstory) {
				CallHistoryItem removeCallHistoryItem = null;
				for (CallHistoryItem callHistoryItem : CallHistoryManager.this.callHIstory) {
					if (callHistoryItem.getCallID() == callHistoryID) {
						removeCallHistoryItem = callHistoryItem;
						break;
					}
				}
				if (removeCallHistoryItem != null) {
					CallHistoryManager.this.callHIstory
							.remove(removeCallHistoryItem);
					CallHistoryManager.this.oldMissedCount = CallHistoryManager.this
							.getMissedCount();
					CallHistoryManager.this.fireItemRemoved(removeCallHistoryItem);
				}
			}
		}

	}

	private class UpdateCallHistoryThread extends Thread {
		public UpdateCallHistoryThread() {
			// getId is valid in the constructor, so each thread gets a unique name.
			this.setName("UpdateCallHistory-"
					+ this.getId());
			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"UpdateCallHistoryThread", "Update thread created :");
		}

		@Override
		public void run() {
			try {
				// The one-second timed wait makes the loop poll even if a notify is missed. Ids
				// are taken in arrival order, and the call is processed after the queue lock is
				// released.
				while (true) {
					long callHistoryID = -1;
					synchronized (CallHistoryManager.this.callhistidWaitingForUpdate) {
						if (CallHistoryManager.this.callhistidWaitingForUpdate
								.size() == 0)
							CallHistoryManager.this.callhistidWaitingForUpdate
									.wait(1000);
						else {
							callHistoryID = CallHistoryManager.this.callhistidWaitingForUpdate
									.get(0);
							CallHistoryManager.this.callhistidWaitingForUpdate
									.remove(0);
						}
					}
					if (callHistoryID != -1) {
						Controller.getInstance().getLogger().LogStandard(
								this.getClass(),
								"OnEvent_CallControl_CallHistoryUpdate",
								"callHistoryID:" + callHistoryID);
					} else
						continue;

					// For a known id, the fresh item replaces the old object at its list position
					// and in htb, and listeners get an update event. getCallHistoryItem returns a
					// non-null item for known ids, because the age check is skipped.
					if (CallHistoryManager.this.htb.keySet().contains(
							Long.toString(callHistoryID))) {
						CallHistoryItem item = CallHistoryManager.this.getCallHistoryItem(callHistoryID);
						Controller.getInstance().getLogger().LogStandard(
								this.getClass(),
								"OnEvent_CallControl_CallHistoryUpdate",
								"update callhistory,id:" + callHistoryID
										+ ",isOpen:" + item.is_isOpen());
						synchronized (CallHistoryManager.this.callHIstory) {
							int idx = CallHistoryManager.this.callHIstory.indexOf(CallHistoryManager.this.htb
									.get(Long.toString(item.getCallID())));
							if (idx >= 0)
								CallHistoryManager.this.callHIstory.set(idx, item);
							CallHistoryManager.this.htb.put(Long.toString(item.getCallID()), item);
						}
						CallHistoryManager.this.fireItemUpdated(item);
					} else {
						// For an unknown id, getCallHistoryItem has already inserted the item, or
						// returned null for a call too old or missing. Only a non-null result is
						// announced as new.
						CallHistoryItem item = CallHistoryManager.this.getCallHistoryItem(callHistoryID);
						if (item != null) {
							Controller.getInstance().getLogger().LogStandard(
									this.getClass(),
									"OnEvent_CallControl_CallHistoryUpdate",
									"new call history,id:" + item.getCallID()
											+ ",isopen:" + item.is_isOpen());

							CallHistoryManager.this.fireNewItem(item);
						}
					}
					Controller.getInstance().getLogger().LogStandard(this.getClass(),
							"OnEvent_CallControl_CallHistoryUpdate",
									"finished update call history item:" + callHistoryID);

				}
			} catch (Exception ex) {
				// Any exception ends the loop and the thread for good; later queued ids are then
				// processed by nobody.
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/** Deallocates the resources. */
	public void dispose() {
		// Empties all state and unregisters the handler. The update thread is not stopped and
		// keeps polling the empty queue.
		this.callhistidWaitingForUpdate.clear();
		this.callHIstory.clear();
		this.numbers.clear();
		this.htb.clear();
		synchronized (this.listeners) {
			this.listeners.clear();
		}
		if (this.handler != null)
			Controller.getInstance().getConnection().removeListener(this.handler);
	}

	/**
	 * Returns the smallest loaded call id, or -1 when nothing is loaded. -1 fits
	 * loadCallHistory(startCallID, limit), where it disables the id bound.
	 */
	public long getMininumCallID() {
		if (this.callHIstory.size() == 0)
			return -1;
		CallHistoryItem chi = this.callHIstory.get(0);
		long id = chi.getCallID();
		for (int i = 0; i < this.callHIstory.size(); i++) {
			if (id > this.callHIstory.get(i).getCallID()) {
				id = this.callHIstory.get(i).getCallID();
			}
		}
		return id;
	}

	/** close the conversation. */
	public void closeConversation(int callid, long conversationID) {
		// Reads the call's conversation id from the database, with the last row winning; if there
		// is no row, the passed conversationID is kept. For example, call 42 in conversation 7
		// closes conversation 7 and re-reads its calls. Call 50 without a conversation gets talk
		// time -1.
		String sql = "";
		try {
			sql = "SELECT ch_conversation_id FROM tblcallhistory WHERE ch_call_id="
					+ callid;
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				conversationID = rs.getInt("ch_conversation_id");
			}
			if (conversationID > 0) {
				// A state of 1 makes every call of the conversation read as closed under the
				// open-state rule of the loads.
				sql = "UPDATE tblconversations SET conversation_state=1 WHERE conversation_id="
						+ conversationID;
				Controller.getInstance().getDatabase().execute(sql);
				sql = "SELECT ch_call_id FROM tblcallhistory WHERE ch_conversation_id="
						+ conversationID;
				rs = Controller.getInstance().getDatabase().getRS(sql);
				while (rs.next()) {
					long id = rs.getInt("ch_call_id");
					// Each call of the conversation is re-read, marked closed and announced. Calls
					// that are unknown and more than a day old return null and are skipped.
					CallHistoryItem ci = this.getCallHistoryItem(id);
					if (ci != null) {
						ci.set_isOpen(false);
						this.fireItemUpdated(ci);
					}
				}
			} else {

				// A talk time of -1 makes the talk-time rule read the call as closed on later
				// loads, and getOpenCallCount stops counting it.
				sql = "UPDATE tblcallhistory SET ch_talk_time_seconds=-1 WHERE ch_call_id="
						+ callid;
				Controller.getInstance().getDatabase().execute(sql);
				
				CallHistoryItem ci = this.getCallHistoryItem(callid);
				if (ci != null) {
					ci.set_isOpen(false);
					this.fireItemUpdated(ci);
				}

			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
}

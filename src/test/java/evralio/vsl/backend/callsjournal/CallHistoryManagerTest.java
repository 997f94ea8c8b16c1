package evralio.vsl.backend.callsjournal;

import static evralio.vsl.backend.StandInSession.update;
import static evralio.vsl.backend.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.myattendant.CompanyDirectoryEditor;
import com.evralio.ui.directories.personal.EditPersonalEntryWindow;
import com.evralio.ui.journal.CallHistoryMenu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;

/**
 * The call journal of bruno (user 2) as the program loads it at login: today's calls from
 * tblcallhistory with their open state and cached contacts, closing a conversation, the CSV export,
 * a call that ends entered in the journal and deleted from it through the stand-in server, and
 * copying a caller to a directory (the copy editors need a display).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallHistoryManagerTest {

	private static final int USER = 2;
	private static final int CONVERSATION = 97001;
	private static Connection db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		cleanUp();
		update(db, "INSERT INTO tblconversations (conversation_id, conversation_state) VALUES (?, 0)", CONVERSATION);
		// answered inbound internal call, missed external call in an open conversation, unanswered outbound call
		insertCall(97011, "100", "200", 0, 0, start(1), 30, 0);
		insertCall(97012, "0049301234", "200", 0, 1, start(2), 0, CONVERSATION);
		insertCall(97013, "200", "300", 1, 0, start(3), 0, 0);
		// the external caller was found in bruno's personal directory
		update(db, "INSERT INTO tblcontactcache (cc_entry_id, cc_contact_number, cc_contact_firstname, cc_contact_surname, cc_contact_company,"
				+ " cc_owner_id, cc_source_id, cc_object_id) VALUES (97012, '0049301234', 'Max', 'Muster', '', ?, 1, '1')", USER);
		update(db, "UPDATE tblcallhistory SET ch_contact_cache_id=97012 WHERE ch_call_id=97012");
		// an answered caller once found in the company directory, whose entry is gone since
		insertCall(97014, "0301112233", "200", 0, 1, start(4), 30, 0);
		update(db, "INSERT INTO tblcontactcache (cc_entry_id, cc_contact_number, cc_contact_firstname, cc_contact_surname, cc_contact_company,"
				+ " cc_owner_id, cc_source_id, cc_object_id) VALUES (97014, '0301112233', 'Gone', 'Caller', 'Old Co', ?, 2, '97999')", USER);
		update(db, "UPDATE tblcallhistory SET ch_contact_cache_id=97014 WHERE ch_call_id=97014");
		assertEquals(0, StandInSession.login("bruno", "pass200", 0));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		cleanUp();
		db.close();
	}

	private static void cleanUp() throws Exception {
		update(db, "DELETE FROM tblcallhistory WHERE ch_user_id=? AND ch_call_id BETWEEN 97000 AND 97099", USER);
		update(db, "DELETE FROM tblconversations WHERE conversation_id=?", CONVERSATION);
		update(db, "DELETE FROM tblcontactcache WHERE cc_entry_id IN (97012, 97014)");
	}

	/** Minute k of the calls, all of them today: from 40 minutes ago, or from midnight just after it. */
	private static long start(int k) {
		java.util.Calendar midnight = java.util.Calendar.getInstance();
		midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
		midnight.set(java.util.Calendar.MINUTE, 0);
		midnight.set(java.util.Calendar.SECOND, 0);
		return Math.max(midnight.getTimeInMillis(), System.currentTimeMillis() - 40 * 60000L) + k * 60000L;
	}

	private static void insertCall(int id, String calling, String called, int direction, int external, long start, int talk,
			int conversation) throws Exception {
		update(db, "INSERT INTO tblcallhistory (ch_call_id, ch_switch_id, ch_local_id, ch_user_id, ch_calling_number, ch_called_number,"
				+ " ch_direction, ch_internal_external, ch_start_time, ch_end_time, ch_talk_time_seconds, ch_conversation_id,"
				+ " ch_contact_cache_id, ch_call_attribute, ch_attribute_param, ch_attribute_param_contact_cache)"
				+ " VALUES (?, 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, -2, 0, '', 0)", id, id, USER, calling, called, direction, external,
				new Timestamp(start), new Timestamp(start + talk * 1000L), talk, conversation);
	}

	private static CallHistoryItem find(long id) {
		for (CallHistoryItem item : Controller.getInstance().getCallHistoryManager().getCallHistory())
			if (item.getCallID() == id)
				return item;
		return null;
	}

	/** Login loads today's calls newest first; open = open conversation, or no conversation and no talk time. */
	@Test
	public void a_loginLoadsTodaysJournal() {
		Vector<CallHistoryItem> calls = Controller.getInstance().getCallHistoryManager().getCallHistory();
		List<CallHistoryItem> mine = new Vector<CallHistoryItem>();
		for (CallHistoryItem item : calls)
			if (item.getCallID() >= 97011 && item.getCallID() <= 97013)
				mine.add(item);
		assertEquals(3, mine.size());
		assertEquals(97013, mine.get(0).getCallID());
		assertEquals(97011, mine.get(2).getCallID());
		assertFalse(find(97011).is_isOpen());
		assertTrue(find(97012).is_isOpen());
		assertTrue(find(97013).is_isOpen());
		assertEquals("0049301234", find(97012).getCallingNumber().getRawNumber());
		// missed = inbound without talk time
		assertEquals(1, Controller.getInstance().getCallHistoryManager().getMissedCount());
	}

	/** Closing marks the conversation closed in the database (a call without one gets talk time -1) and tells listeners. */
	@Test
	public void b_closeConversationClosesCalls() throws Exception {
		final Vector<CallHistoryItem> updated = new Vector<CallHistoryItem>();
		CallHistoryManager manager = Controller.getInstance().getCallHistoryManager();
		manager.addCallHistoryListener(new ICallHistory() {
			public void newItemsLoaded(CallHistoryItem item) {
			}

			public void infoUpdatedForItem(CallHistoryItem item) {
				if (!item.is_isOpen())
					updated.add(item);
			}

			public void itemRemoved(CallHistoryItem item) {
			}

			public void stateUpdatedForItem(CallHistoryItem item) {
			}
		});
		manager.closeConversation(97012, 0);
		manager.closeConversation(97013, 0);
		try (PreparedStatement ps = db.prepareStatement(
				"SELECT conversation_state, (SELECT ch_talk_time_seconds FROM tblcallhistory WHERE ch_call_id=97013) AS talk"
						+ " FROM tblconversations WHERE conversation_id=?")) {
			ps.setInt(1, CONVERSATION);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertEquals(-1, rs.getInt(2));
		}
		assertFalse(find(97012).is_isOpen());
		// the directory lookups of the callers, which the stand-in answers, may tell listeners too
		assertTrue(updated.contains(find(97012)) && updated.contains(find(97013)));
	}

	/** The export writes a BOM, a header and today's calls oldest first, one quoted CSV line each. */
	@Test
	public void c_exportWritesTodaysCallsAsCsv() throws Exception {
		File file = new File(Files.createTempDirectory("journal").toFile(), "sub/bruno.csv");
		Controller.getInstance().getCallHistoryManager().exportTodayJournal(file, new Date());
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals((byte) 0xEF, bytes[0]);
		String[] lines = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8).split("\r\n");
		int first = -1;
		for (int i = 1; i < lines.length; i++)
			if (lines[i].contains("\"100\"") && first < 0)
				first = i;
		assertTrue(first > 0);
		String inbound = Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_inbound");
		String outbound = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_outbound");
		assertTrue(lines[first], lines[first].contains("\"" + inbound + "\",\"00.00.30\""));
		assertTrue(lines[first + 1].startsWith("\"") && lines[first + 1].contains("\"0049301234\",\"200\""));
		assertTrue(lines[first + 2].contains("\"" + outbound + "\""));
		assertEquals(13, lines[first].split("\",\"").length);
	}

	/** A call to an outside number, hung up, enters the journal (history-update event); deleting it removes it (journal-deleted event). */
	@Test
	public void d_endedCallJournalledAndDeleted() throws Exception {
		final Vector<CallHistoryItem> added = new Vector<CallHistoryItem>();
		final Vector<CallHistoryItem> removed = new Vector<CallHistoryItem>();
		Controller.getInstance().getCallHistoryManager().addCallHistoryListener(new ICallHistory() {
			public void newItemsLoaded(CallHistoryItem item) {
				added.add(item);
			}

			public void infoUpdatedForItem(CallHistoryItem item) {
			}

			public void itemRemoved(CallHistoryItem item) {
				removed.add(item);
			}

			public void stateUpdatedForItem(CallHistoryItem item) {
			}
		});
		final CallManager calls = Controller.getInstance().getCallManager();
		calls.makeCall("0301234567", true, null, null);
		assertTrue(waitFor(() -> calls.getCallByState(2) != null));
		int id = calls.getCallByState(2).getConnectionID();
		calls.releaseCall(id);
		assertTrue(waitFor(() -> !added.isEmpty()));
		CallHistoryItem item = added.get(0);
		assertEquals(id, item.getLocalID());
		assertEquals(1, item.getDirection());
		assertEquals("0301234567", item.getCalledNumber().getRawNumber());
		assertEquals(item, Controller.getInstance().getCallHistoryManager().getCallHistory().get(0));

		Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(item);
		assertTrue(waitFor(() -> !removed.isEmpty()));
		assertEquals(null, find(item.getCallID()));
	}

	/** The contact of a call found in the contact cache carries the call's number, which a call scheduled from the journal takes. */
	@Test
	public void e_cachedContactKeepsCallNumber() {
		assertEquals("0049301234", ScheduleCallItemNew.contactToParticipant(find(97012).getAssociatedContact()).getPhonenumber());
	}

	/** Copying the caller whose company entry is gone to the personal directory opens the editor on a copy: the journal's contact stays. */
	@Test
	public void f_copyToPersonalLeavesJournalContact() throws Exception {
		copyCaller("COPY", EditPersonalEntryWindow.class);
	}

	/** Copying the caller whose company entry is gone to the company directory opens the editor on a copy: the journal's contact stays. */
	@Test
	public void g_copyToExternalLeavesJournalContact() throws Exception {
		copyCaller("COPY_EXTERNAL", CompanyDirectoryEditor.class);
	}

	private static void copyCaller(String command, final Class<? extends Window> editor) throws Exception {
		Assume.assumeFalse("the editors are windows", GraphicsEnvironment.isHeadless());
		ContactItem contact = find(97014).getAssociatedContact();
		CallHistoryMenu menu = new CallHistoryMenu(find(97014));
		menu.actionPerformed(new ActionEvent(menu, ActionEvent.ACTION_PERFORMED, command));
		assertTrue(waitFor(() -> showing(editor) != null, 15));
		showing(editor).dispose();
		assertEquals(2, contact.getContactSource());
		assertEquals("97999", contact.getEntryID());
		assertEquals("0301112233", contact.getContactPhoneBusiness(0).getRawNumber());
	}

	private static Window showing(Class<? extends Window> type) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return window;
		return null;
	}
}

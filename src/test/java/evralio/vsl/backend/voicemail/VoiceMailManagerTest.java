package evralio.vsl.backend.voicemail;

import static evralio.vsl.backend.StandInSession.responseQueue;
import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;

/**
 * Voicemail boxes of bruno (user 2): his own messages and those of a mailbox he belongs to, as
 * loaded at login, and the server's status events that move, delete and add messages.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoiceMailManagerTest {

	private static final int USER = 2;
	private static final int MAILBOX = 97;
	private static Connection db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		cleanUp();
		update(db, "INSERT INTO tblvoicemailmailboxes (vmmb_id, vmmb_name, vmmb_pin, vmmb_pilot, vmmb_group_type) VALUES (?, 'Sales box', '', '', 0)",
				MAILBOX);
		update(db, "INSERT INTO tblvoicemailmailboxusers (vmmbu_mailbox_id, vmmbu_user_id) VALUES (?, ?)", MAILBOX, USER);
		insertVoicemail(97101, USER, 0, 0, 0);
		insertVoicemail(97102, USER, 0, 1, 2);
		insertVoicemail(97103, 0, MAILBOX, 0, 2);
		assertEquals(0, StandInSession.login("bruno", "pass200", 0));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		cleanUp();
		db.close();
	}

	private static void cleanUp() throws Exception {
		update(db, "DELETE FROM tblvoicemail WHERE vm_id BETWEEN 97100 AND 97199");
		update(db, "DELETE FROM tblvoicemailmailboxusers WHERE vmmbu_mailbox_id=?", MAILBOX);
		update(db, "DELETE FROM tblvoicemailmailboxes WHERE vmmb_id=?", MAILBOX);
	}

	private static void insertVoicemail(int id, int user, int group, int status, int priority) throws Exception {
		update(db, "INSERT INTO tblvoicemail (vm_id, vm_user_id, vm_group_id, vm_associate_id, vm_conversation_id, vm_contact_cache_id, vm_date,"
				+ " vm_status, vm_priority, vm_duration, vm_type, vm_calling_number) VALUES (?, ?, ?, 0, 0, -2, ?, ?, ?, 9, 0, '0049301234')",
				id, user, group, new Timestamp(System.currentTimeMillis()), status, priority);
	}

	private static VoiceMailEntry find(long id) {
		for (VoiceMailEntry entry : Controller.getInstance().getVoiceMailManager().getVoiceMails(USER))
			if (entry.getVMID() == id)
				return entry;
		return null;
	}

	/** Login loads the user's own messages and those of his mailbox, which carry the box name. */
	@Test
	public void a_loginLoadsOwnAndMailboxVoicemails() {
		assertEquals(0, find(97101).getStatus());
		assertEquals(1, find(97102).getStatus());
		VoiceMailEntry group = find(97103);
		assertEquals("Sales box", group.getGroupName());
		assertEquals(MAILBOX, group.getGroupID());
		int[] counts = Controller.getInstance().getVoiceMailManager().getVmNum(USER, true);
		assertEquals(2, counts[3]);
		assertEquals(1, counts[4]);
	}

	/** A status event moves the message; a second "deleted" for a deleted message removes it; an unknown id is read from the table. */
	@Test
	public void b_statusEventsMoveDeleteAndAdd() throws Exception {
		final Vector<String> events = new Vector<String>();
		Controller.getInstance().getVoiceMailManager().addVMListener(new IVoiceMailListener() {
			public long getUserID() {
				return USER;
			}

			public void newVioceMail(VoiceMailEntry entry) {
				events.add("new " + entry.getVMID());
			}

			public void updateVoiceMail(VoiceMailEntry entry, int oldStatus, int newStatus) {
				events.add("update " + entry.getVMID() + " " + oldStatus + ">" + newStatus);
			}

			public void deleteVoiceMail(VoiceMailEntry entry) {
				events.add("delete " + entry.getVMID());
			}

			public void voiceMailContactInfoUpdated(VoiceMailEntry vme) {
			}
		});
		responseQueue().OnEvent_Messaging_VoiceMailStatusChanged(0, USER, 97101, 2);
		responseQueue().OnEvent_Messaging_VoiceMailStatusChanged(0, USER, 97101, 3);
		responseQueue().OnEvent_Messaging_VoiceMailStatusChanged(0, USER, 97101, 3);
		assertNull(find(97101));

		insertVoicemail(97104, USER, 0, 0, 0);
		responseQueue().OnEvent_Messaging_VoiceMailStatusChanged(0, USER, 97104, 0);
		assertNotNull(find(97104));
		assertEquals("0049301234", find(97104).getCallingNumber().getRawNumber());
		assertEquals("[update 97101 0>2, update 97101 2>3, delete 97101, new 97104]", events.toString());
		assertTrue(Controller.getInstance().getVoiceMailManager().getVmNum(USER, true)[3] >= 2);
	}
}

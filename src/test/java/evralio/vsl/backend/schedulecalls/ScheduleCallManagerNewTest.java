package evralio.vsl.backend.schedulecalls;

import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.ui.journal.model.ScheduleCallModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * Scheduled calls of bruno (user 2): the old tblscheduledcalls rows are moved into the JSON store
 * at login, a new call is stored, reported when due, snoozed and removed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScheduleCallManagerNewTest {

	private static final int USER = 2;
	private static Connection db;
	private static String savedJson;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		savedJson = storedJson();
		update(db, "DELETE FROM tbluserkvstore WHERE ukv_key='scheduled_calls' AND ukv_user_id=?", USER);
		update(db, "INSERT INTO tblscheduledcalls (sc_user_id, sc_scheduled_time, sc_notes, sc_contact_source, sc_contact_object_id,"
				+ " sc_contact_phone_index, sc_contact_phone_number) VALUES (?, ?, 'call back', -1, '-1', -1, '0049301234')", USER,
				new Timestamp(System.currentTimeMillis() + 3600000L));
		assertEquals(0, StandInSession.login("bruno", "pass200", 0));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		update(db, "DELETE FROM tblscheduledcalls WHERE sc_user_id=?", USER);
		update(db, "DELETE FROM tbluserkvstore WHERE ukv_key='scheduled_calls' AND ukv_user_id=?", USER);
		if (savedJson != null)
			update(db, "INSERT INTO tbluserkvstore (ukv_user_id, ukv_key, ukv_value) VALUES (?, 'scheduled_calls', ?)", USER, savedJson);
		db.close();
	}

	private static String storedJson() throws Exception {
		try (PreparedStatement ps = db.prepareStatement("SELECT ukv_value FROM tbluserkvstore WHERE ukv_key='scheduled_calls' AND ukv_user_id=?")) {
			ps.setInt(1, USER);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Login moves the old row into the JSON store and deletes it. */
	@Test
	public void a_loginMigratesOldScheduledCalls() throws Exception {
		Vector<ScheduleCallItemNew> calls = Controller.getInstance().getScheduleCallManager().getScheduleCalls();
		assertEquals(1, calls.size());
		assertEquals("call back", calls.get(0).getNotes());
		assertEquals("0049301234", calls.get(0).getParticipants()[0].getPhonenumber());
		assertTrue(storedJson().contains("0049301234"));
		try (PreparedStatement ps = db.prepareStatement("SELECT count(*) FROM tblscheduledcalls WHERE sc_user_id=?")) {
			ps.setInt(1, USER);
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	/** A call that is due is reported on the timer tick; a snoozed one is not; removing it empties the store. */
	@Test
	public void b_dueCallIsReportedUntilSnoozedOrRemoved() throws Exception {
		ScheduleCallManagerNew manager = Controller.getInstance().getScheduleCallManager();
		manager.removeScheduledCall(manager.getScheduleCalls().get(0));
		final Vector<ScheduleCallItemNew> onTime = new Vector<ScheduleCallItemNew>();
		manager.addScheduledCallListener(new IScheduledCall() {
			public void callAdded(ScheduleCallItem item) {
			}

			public void callRemoved(ScheduleCallItem item) {
			}

			public void callUpdated(ScheduleCallItem item) {
			}

			public void callOnTime(ScheduleCallItem item) {
			}

			public void todayCallsUpdated() {
			}

			public void callAdded(ScheduleCallItemNew item) {
			}

			public void callRemoved(ScheduleCallItemNew item) {
			}

			public void callUpdated(ScheduleCallItemNew item) {
			}

			public void callOnTime(ScheduleCallItemNew item) {
				onTime.add(item);
			}
		});
		ScheduledCallParticipant part = new ScheduledCallParticipant();
		part.setSource(-1);
		part.setObject_id("-1");
		part.setPhonenumber("300");
		ScheduleCallItemNew call = new ScheduleCallItemNew();
		call.setActive(true);
		call.setParticipants(new ScheduledCallParticipant[] { part });
		call.setScheduleTime(new Date(System.currentTimeMillis() - 60000L));
		manager.addScheduledCall(call);
		assertTrue(call.getId() > 0);
		assertTrue(storedJson().contains("\"id\": " + call.getId()));

		manager.timmerFired();
		assertSame(call, manager.getValidItem());
		assertTrue(onTime.contains(call));

		manager.snoozeScheduledCall(call, 600);
		assertNull(manager.getValidItem());
		manager.removeScheduledCall(call);
		assertFalse(storedJson().contains("\"id\""));
	}

	/** Sorting the scheduled calls by the last name column, then the first name column, orders the rows by the name shown there. */
	@Test
	public void c_sortByShownNameColumns() {
		ScheduleCallModel model = new ScheduleCallModel();
		model.getDataVector().add(scheduled("Anna", "Zorn"));
		model.getDataVector().add(scheduled("Zoe", "Adler"));
		model.sortColumn(1, false);
		assertEquals("Adler", model.getValueAt(0, 1));
		model.sortColumn(2, false);
		assertEquals("Anna", model.getValueAt(0, 2));
	}

	private static ScheduleCallItem scheduled(String firstname, String surname) {
		ContactItem contact = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
				Controller.getInstance().getUserManager());
		contact.setContactFirstname(firstname);
		contact.setContactSurname(surname);
		ScheduleCallItem item = new ScheduleCallItem();
		item.setContactItem(contact);
		item.setScheduleTime(new Date());
		return item;
	}
}

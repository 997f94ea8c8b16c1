package evralio.vsl.backend.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.application.Application;
import com.evralio.ui.conference.SetupConferenceWindow;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;

/**
 * Conferences of anna (user 1) with bruno (user 2) as second participant, written to and removed
 * from the database by the conference manager.
 */
public class ConferenceManagerTest {

	private static ConferenceManager manager;

	private static Connection db;

	@BeforeClass
	public static void login() throws Exception {
		assertEquals(0, StandInSession.login("anna", "pass100", 0));
		manager = Controller.getInstance().getConferenceManagerNew();
		db = (Connection) Controller.getInstance().getDatabase().getNativeDBConnection();
	}

	private static ConferenceModel saveConference(String name) {
		ConferenceModel conference = manager.getDefaultConferenceModel();
		conference.setConferenceName(name);
		conference.getRecurrenceModel().setPattern(2);
		conference.getRecurrenceModel().setParam(1);
		conference.getRecurrenceModel().setParam1("1");
		conference.getRecurrenceModel().setParam2("1");
		conference.getParticipants().add(ConferenceParticipantModel.createParticipant(conference, Controller.getInstance().getContactManager().getContactItem(0, "2")));
		manager.saveConference(conference);
		return conference;
	}

	private static String query(String sql, Object... values) throws Exception {
		PreparedStatement statement = db.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		ResultSet rs = statement.executeQuery();
		String result = rs.next() ? rs.getString(1) : null;
		statement.close();
		return result;
	}

	@Test
	public void savedConferenceIsWrittenWithPatternAndParticipantsAndRemoved() throws Exception {
		ConferenceModel conference = saveConference("Test saved");
		int room = conference.getRoomID();
		try {
			assertSame(conference, manager.getConferenceById(room));
			assertEquals("Test saved", query("SELECT cr_name FROM tblconferencerooms WHERE cr_id=? AND cr_user_id=1", room));
			assertEquals("2", query("SELECT rp_pattern FROM tblrecurrencepatterns, tblconferencerooms WHERE rp_id=cr_recurrence_id AND cr_id=?", room));
			assertEquals("1,2", query("SELECT string_agg(part_object_id, ',' ORDER BY part_object_id) FROM tblconferenceparticipants WHERE part_room_id=?", room));
			assertEquals("1", query("SELECT part_object_id FROM tblconferenceparticipants WHERE part_room_id=? AND part_is_controller=1", room));
		} finally {
			manager.removeConference(conference);
		}
		assertNull(manager.getConferenceById(room));
		assertEquals("0", query("SELECT COUNT(*) FROM tblconferencerooms WHERE cr_id=?", room));
		assertEquals("0", query("SELECT COUNT(*) FROM tblconferenceparticipants WHERE part_room_id=?", room));
	}

	private static AbstractButton button(SetupConferenceWindow setup, String name) throws Exception {
		Field field = SetupConferenceWindow.class.getDeclaredField(name);
		field.setAccessible(true);
		return (AbstractButton) field.get(setup);
	}

	/** Recurrence taken away in the setup window of a saved conference, then Cancel: the conference stays weekly. */
	@Test
	public void cancelledSetupLeavesTheRecurrence() throws Exception {
		ConferenceModel conference = saveConference("Test cancelled");
		try {
			SetupConferenceWindow setup = new SetupConferenceWindow(Application.getInstance().getConferenceWindow());
			setup.loadConference(conference);
			SwingUtilities.invokeAndWait(button(setup, "recurringCheckbox")::doClick);
			SwingUtilities.invokeAndWait(button(setup, "cancelButton")::doClick);
			assertEquals(2, manager.getConferenceById(conference.getRoomID()).getRecurrenceModel().getPattern());
		} finally {
			manager.removeConference(conference);
		}
	}

	/** A conference save the database refuses (here a read-only database) fails instead of passing as done. */
	@Test(expected = RuntimeException.class)
	public void refusedSaveFails() throws Exception {
		StandInSession.refusingWrites(() -> saveConference("Test refused"));
	}

	/**
	 * Handing the control of a running conference to bruno leaves anna the controller of her
	 * other conference.
	 */
	@Test
	public void newControllerOfOneConferenceLeavesTheOthersAlone() throws Exception {
		ConferenceModel running = saveConference("Test running");
		ConferenceModel other = saveConference("Test other");
		try {
			running.setRoomStatus(2);
			manager.setController(running, running.getParticipants().get(1));

			assertEquals("2", query("SELECT part_object_id FROM tblconferenceparticipants WHERE part_room_id=? AND part_is_controller=1", running.getRoomID()));
			assertEquals("1", query("SELECT part_object_id FROM tblconferenceparticipants WHERE part_room_id=? AND part_is_controller=1", other.getRoomID()));
		} finally {
			manager.removeConference(running);
			manager.removeConference(other);
		}
	}

	/**
	 * Started, anna's conference runs once the server reports the room's new state; a new login's
	 * query of the rooms' states finds bruno connected again.
	 */
	@Test
	public void startedConferenceRunsFromTheServersEvent() throws Exception {
		ConferenceModel conference = saveConference("Test started");
		try {
			manager.startConference(conference);
			for (int i = 0; i < 50 && conference.getRoomStatus() != ConferenceRoomState.ROOMSTATE_Running; i++) {
				Thread.sleep(100);
			}
			assertEquals(ConferenceRoomState.ROOMSTATE_Running, conference.getRoomStatus());
			ConferenceParticipantModel bruno = conference.getParticipants().get(1);
			assertTrue(StandInSession.waitFor(() -> bruno.getStatus() == 3));
			// what a new login's manager knows of him, then its query at login
			bruno.setStatus(0);
			manager.sendInitQuery();
			assertTrue(StandInSession.waitFor(() -> bruno.getStatus() == 3));
		} finally {
			manager.stopConference(conference, 0);
			manager.removeConference(conference);
		}
	}

	/**
	 * anna's ad-hoc conference with bruno still runs after she logs in again: the login's query of
	 * the rooms' states makes the room known with its participant before its state.
	 */
	@Test
	public void runningAdhocConferenceIsSeenAfterANewLogin() throws Exception {
		manager.startAdhocConferenceWith(Controller.getInstance().getContactManager().getContactItem(0, "2"));
		ConferenceModel adhoc = manager.getCurrentAdhoc();
		assertTrue(StandInSession.waitFor(() -> adhoc.getRoomStatus() == ConferenceRoomState.ROOMSTATE_Running));
		try {
			// what a new login's manager knows, then its query at login
			manager.setCurrentAdhoc(null);
			manager.sendInitQuery();
			assertTrue(StandInSession.waitFor(() -> manager.getCurrentAdhoc() != null
					&& manager.getCurrentAdhoc().getRoomStatus() == ConferenceRoomState.ROOMSTATE_Running));
			assertEquals(adhoc.getRoomID(), manager.getCurrentAdhoc().getRoomID());
			assertFalse(manager.getCurrentAdhoc().getParticipants().isEmpty());
		} finally {
			manager.stopConference(adhoc, 0);
		}
	}

	/**
	 * The user's default conference options (user config 45040) are bits: 0x01 active, 0x02
	 * controller needed, 0x04 confirm participants, 0x08 collaboration, 0x10 record, 0x20 e-mail
	 * invitations.
	 */
	@Test
	public void newConferenceTakesTheUsersDefaultOptions() throws Exception {
		// The row the settings checker writes at a user's first start (DefaultConfigChecker).
		PreparedStatement insert = db.prepareStatement("INSERT INTO tbluserconfig (uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) "
				+ "SELECT 0, 1, 45040, 0, '-1' WHERE NOT EXISTS (SELECT 1 FROM tbluserconfig WHERE uc_user_id=1 AND uc_entry_type=45040)");
		insert.executeUpdate();
		insert.close();
		PreparedStatement update = db.prepareStatement("UPDATE tbluserconfig SET uc_value=? WHERE uc_user_id=1 AND uc_entry_type=45040");
		try {
			update.setString(1, Integer.toString(0x01 | 0x10));
			assertEquals(1, update.executeUpdate());
			ConferenceModel conference = manager.getDefaultConferenceModel();

			assertTrue(conference.isActived());
			assertTrue(conference.isAutoRecording());
			assertFalse(conference.isNeedController());
			assertFalse(conference.isConfirmParticipants());
			assertFalse(conference.isAutoEmail());
		} finally {
			update.setString(1, "-1");
			update.executeUpdate();
			update.close();
		}
	}
}

package evralio.vsl.backend.jni;

import static org.junit.Assert.assertEquals;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.jni.calendar.CalendarProvider;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class JNIManagerCalendarTest {

	@BeforeClass
	public static void login() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	/**
	 * After the settings are saved, the calendar provider gets the two directions the settings page
	 * stores: "Outlook appointments" (tblusers.user_calendar_integration 1) imports the calendar into
	 * the presence, user config 101 "1" writes presence changes into the calendar.
	 */
	@Test
	public void settingsReachCalendarProvider() throws Exception {
		final List<String> calls = new ArrayList<String>();
		CalendarProvider provider = new CalendarProvider() {
			public void setStatus(boolean calendarToVSL, boolean VSLToCalendar) {
				calls.add(calendarToVSL + "," + VSLToCalendar);
			}

			public void addAppointment(int status, String returnTime) {
			}

			public void dispose() {
			}
		};
		JNIManager manager = Controller.getInstance().getJNIManager();
		// The provider field is swapped by reflection so the calls reach the recorder; finally
		// sets it back to null.
		Field field = JNIManager.class.getDeclaredField("calendarProvider");
		field.setAccessible(true);
		field.set(manager, provider);

		int id = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		Connection db = (Connection) Controller.getInstance().getDatabase().getNativeDBConnection();
		// The previous values are kept so finally can restore them.
		String old101 = Controller.getInstance().getDatabase().getUserConfig(id, 101);
		Object oldIntegration = query(db, "SELECT user_calendar_integration FROM tblusers WHERE user_id=?", id);
		try {
			// Integration 1 with config "1" is expected to give true,true. Integration 2 with "0"
			// gives false,false, so 2 does not turn the import on.
			update(db, 1, id);
			Controller.getInstance().getDatabase().setUserConfig(id, 101, "1");
			manager.reloadSynchronizedStatus();
			update(db, 2, id);
			Controller.getInstance().getDatabase().setUserConfig(id, 101, "0");
			manager.reloadSynchronizedStatus();
		} finally {
			update(db, oldIntegration, id);
			// A missing config is restored as an empty string.
			Controller.getInstance().getDatabase().setUserConfig(id, 101, old101 == null ? "" : old101);
			field.set(manager, null);
		}
		// Asserted after finally, so the restore runs even when the calls differ.
		assertEquals("[true,true, false,false]", calls.toString());
	}

	private static Object query(Connection db, String sql, int id) throws Exception {
		PreparedStatement stat = db.prepareStatement(sql);
		try {
			stat.setInt(1, id);
			ResultSet rs = stat.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			stat.close();
		}
	}

	private static void update(Connection db, Object integration, int id) throws Exception {
		PreparedStatement stat = db.prepareStatement("UPDATE tblusers SET user_calendar_integration=? WHERE user_id=?");
		try {
			// Typed as INTEGER so a null old value is restored as SQL NULL.
			stat.setObject(1, integration, java.sql.Types.INTEGER);
			stat.setInt(2, id);
			stat.executeUpdate();
		} finally {
			stat.close();
		}
	}
}

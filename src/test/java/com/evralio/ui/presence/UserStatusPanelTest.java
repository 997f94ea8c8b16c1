package com.evralio.ui.presence;

import static evralio.vsl.backend.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.UserItem;

/**
 * david's own presence from the status panel: a status with return date and message goes to the
 * server (the stand-in stores it in tblusers and sends the presence event back), call-me stores
 * the one-number service, and back in the office clears it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserStatusPanelTest {

	private static final int USER = 4;
	private static Connection db;
	private static UserStatusPanel panel;
	/**
	 * The server's presence event updates this local user object, so the tests poll it.
	 */
	private static UserItem me;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		assertEquals(0, StandInSession.login("david", "pass400", 0));
		me = Controller.getInstance().getUserManager().getLocalUser();
		panel = new UserStatusPanel();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// An empty number ends call-me, so later runs start back in the office.
		panel.doOfficePresenceChange(new PhoneNumber(""), "");
		db.close();
	}

	private static String config(int entry) throws Exception {
		try (PreparedStatement ps = db.prepareStatement("SELECT uc_value FROM tbluserconfig WHERE uc_user_id=? AND uc_entry_type=?")) {
			ps.setInt(1, USER);
			ps.setInt(2, entry);
			ResultSet rs = ps.executeQuery();
			// Null when the user has no row for that entry.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** "Meeting, back at ..." with a message reaches the server and comes back as david's presence. */
	@Test
	public void a_statusWithReturnDateAndMessage() throws Exception {
		Calendar back = Calendar.getInstance();
		back.add(Calendar.HOUR_OF_DAY, 2);
		// Seconds and milliseconds are zeroed so the date that comes back can equal this one
		// exactly.
		back.set(Calendar.SECOND, 0);
		back.set(Calendar.MILLISECOND, 0);
		panel.doPresenceChange(1, back.getTime(), "Customer visit");
		// The presence event arrives asynchronously, so the check polls.
		assertTrue(waitFor(() -> me.getUserPresence() == 1));
		assertEquals(back.getTime(), me.getUserStatusReturn());
		// The message is stored as user config entry 33009.
		assertEquals("Customer visit", config(33009));
	}

	/** Day choices return at the switch's office start (0800 in the sample data); minute choices count from now. */
	@Test
	public void b_returnTimeOfMenuChoices() {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTime(panel.getReturnTime(Calendar.DATE, 1));
		assertEquals(8, tomorrow.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, tomorrow.get(Calendar.MINUTE));
		long inHalfAnHour = panel.getReturnTime(Calendar.MINUTE, 30).getTime() - new Date().getTime();
		// Allows 5 s for the time between the call and the new Date().
		assertTrue(Math.abs(inHalfAnHour - 30 * 60000L) < 5000);
	}

	/** Call-me stores the one-number service and puts david in the office with it; back in the office clears it. */
	@Test
	public void c_callMeAndBackInOffice() throws Exception {
		panel.doOfficePresenceChange(new PhoneNumber("07700900400", PhoneNumber.SOURCE_USER_INPUT), "");
		// The number is stored with a "U" prefix, matching the user-input source.
		assertEquals("U07700900400", config(33003));
		// While call-me is active the presence is 0 and the absolute state is 99.
		assertTrue(waitFor(() -> me.getUserPresence() == 0 && me.getUserAbsolouteState() == 99));
		assertEquals("07700900400", me.getONS().getDisplayNumber());

		panel.doOfficePresenceChange(new PhoneNumber(""), "");
		// Back in the office deletes the row rather than blanking it.
		assertNull(config(33003));
		assertTrue(waitFor(() -> me.getUserAbsolouteState() == 0));
	}
}

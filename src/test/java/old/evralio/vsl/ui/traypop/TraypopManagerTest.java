package old.evralio.vsl.ui.traypop;

import static evralio.vsl.backend.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evralio.application.Application;
import com.evralio.application.MainWindow;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IDBConnection;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManagerTest;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduleCallManagerNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;
import evralio.vsl.backend.users.UserSettings;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import old.evralio.vsl.ui.traypop.model.PresenceChangeTraypopModel;
import old.evralio.vsl.ui.traypop.model.ScheduleCallTraypopModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GUI test: the tray pop manager of the main window gets the server's presence and call events.
 */
public class TraypopManagerTest {

	@BeforeClass
	public static void login() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	/**
	 * With the presence tray pop switched on (user config 110), a change of the local user's office
	 * status, sent to the server and announced back by it, opens the status confirmation pop-up.
	 */
	@Test
	public void presenceChangeOpensConfirmation() throws Exception {
		MainWindow mw = Application.getInstance().getMainWindow();
		IHM550Connection conn = Controller.getInstance().getConnection();
		IDBConnection db = Controller.getInstance().getDatabase();
		long id = Controller.getInstance().getUserManager().getLocalUser().getUserID();
		// The old value is put back afterwards; null is written back as "".
		String old = db.getUserConfig((int) id, 110);
		db.setUserConfig((int) id, 110, "1");
		try {
			// Until one hour from now, in the server's yyyyMMddHHmm form.
			String until = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() + 3600000L));
			// The pop-up opens only after the server announces the change back, not when the
			// request is sent.
			conn.SendData(conn.Request_User_ChangeOfficeStatus(id, 1, until, 1));
			ITraypopModel model = null;
			boolean showing = false;
			// Polls up to 100 × 100 ms = 10 s for the pop-up to be registered and showing.
			for (int i = 0; i < 100 && !showing; i++) {
				Thread.sleep(100);
				model = mw.getTrayPopManager().getTraypop(PresenceChangeTraypopModel.class);
				showing = model != null && ((Component) model.getView()).isShowing();
			}
			assertNotNull(model);
			assertTrue(showing);
		} finally {
			// Resets the office status and the config, so later tests start from the old state.
			conn.SendData(conn.Request_User_ChangeOfficeStatus(id, 0, "", 1));
			db.setUserConfig((int) id, 110, old == null ? "" : old);
		}
	}

	/**
	 * With the inbound call pop-up switched on (user config 107) and the other call pop-up options
	 * never set, a call from bruno rings and opens the call pop-up.
	 */
	@Test
	public void ringingCallOpensCallPopup() throws Exception {
		TraypopManager pops = Application.getInstance().getMainWindow().getTrayPopManager();
		UserSettings settings = Controller.getInstance().getUserManager().getUserSettings();
		String old = settings.getUserDataNotNull(107);
		settings.putKey(107, "1");
		try (CallManagerTest.Phone bruno = new CallManagerTest.Phone("bruno", "pass200")) {
			bruno.send(4, 8, "U400");
			// The id of the ringing call, taken from bruno's phone.
			int id = ((Long) bruno.await(4, 56).get(0)).intValue();
			ITraypopModel model = null;
			// The pop-up is looked up only once the call manager knows the call.
			for (int i = 0; i < 50 && model == null; i++) {
				Thread.sleep(100);
				CallEntry call = Controller.getInstance().getCallManager().getCall(id);
				model = call == null ? null : pops.getTraypop(call);
			}
			assertNotNull(model);
			// the pop-up is shown after it is registered
			final ITraypopModel popup = model;
			assertTrue(waitFor(() -> ((Component) popup.getView()).isShowing()));
			// Bruno ends the call, so no ringing call is left for later tests.
			bruno.send(4, 11, id, "200");
		} finally {
			settings.putKey(107, old);
		}
	}

	/**
	 * A due scheduled call dialled from its reminder pop-up is decided by its own end: a call from
	 * bruno that rings and ends meanwhile leaves the schedule alone, and the dialled call, ended
	 * unanswered, is put back for editing in the conference set-up window.
	 */
	@Test
	public void scheduledDialIsDecidedByItsOwnCall() throws Exception {
		TraypopManager pops = Application.getInstance().getMainWindow().getTrayPopManager();
		ScheduledCallParticipant part = new ScheduledCallParticipant();
		part.setSource(-1);
		part.setObject_id("-1");
		part.setPhonenumber("300");
		ScheduleCallItemNew item = new ScheduleCallItemNew();
		item.setActive(true);
		item.setParticipants(new ScheduledCallParticipant[] { part });
		// One minute in the past, so the next timer tick finds it due.
		item.setScheduleTime(new Date(System.currentTimeMillis() - 60000L));
		ScheduleCallManagerNew schedules = Controller.getInstance().getScheduleCallManager();
		schedules.addScheduledCall(item);
		// Called directly so the reminder pop-up exists before DIAL is sent.
		schedules.timmerFired();
		try (CallManagerTest.Phone clara = new CallManagerTest.Phone("clara", "pass300");
				CallManagerTest.Phone bruno = new CallManagerTest.Phone("bruno", "pass200")) {
			pops.sendMessage(pops.getTraypop(ScheduleCallTraypopModel.class), "DIAL");
			// The id of the dialled call, as seen by clara's phone.
			int dialed = ((Long) clara.await(4, 132).get(0)).intValue();
			bruno.send(4, 8, "U400");
			int other = ((Long) bruno.await(4, 56).get(0)).intValue();
			assertTrue(waitFor(() -> Controller.getInstance().getCallManager().getCall(other) != null));
			bruno.send(4, 11, other, "200");
			// The other call must have ended before the check below, or it would prove nothing.
			assertTrue(waitFor(() -> Controller.getInstance().getCallManager().getCall(other) == null));
			// Leaves time for a wrong reaction to the other call's end to open the set-up window.
			Thread.sleep(1000);
			assertFalse(Application.getInstance().getConferenceWindow().getSetupConferenceWindow() != null
					&& Application.getInstance().getConferenceWindow().getSetupConferenceWindow().isShowing());
			// Ending the dialled call unanswered is what puts the schedule back for editing.
			Controller.getInstance().getCallManager().releaseCall(dialed);
			assertTrue(waitFor(() -> Application.getInstance().getConferenceWindow().getSetupConferenceWindow() != null
					&& Application.getInstance().getConferenceWindow().getSetupConferenceWindow().isShowing()));
		} finally {
			// the phones' log-outs refresh the reminder pop-up first; removing the schedule meanwhile
			// could wait on the pop-up's refresh while it waits on the schedule list
			Thread.sleep(1000);
			schedules.removeScheduledCall(item);
			// Closed so later tests do not find the set-up window open.
			if (Application.getInstance().getConferenceWindow().getSetupConferenceWindow() != null)
				Application.getInstance().getConferenceWindow().getSetupConferenceWindow().dispose();
		}
	}
}

package com.evralio.ui.conference;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evralio.vsl.hm550.test.TestLogger;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;

public class ConferenceParticipantItemTest {

	/**
	 * Conference manager that only notes which participant call was made, and for whom.
	 */
	private static class RecordingManager extends ConferenceManager {
		/**
		 * Kept in call order, so the assertion checks the order too.
		 */
		final List<String> calls = new ArrayList<String>();

		RecordingManager() {
			super(null, null, null, null, null);
		}

		@Override
		public void reconnectParticipant(ConferenceModel conf, ConferenceParticipantModel cpm) {
			calls.add("reconnect:" + conf.getRoomID() + ":" + cpm.getPartID());
		}

		@Override
		public void disConnectParticipant(ConferenceModel conf, ConferenceParticipantModel cpm) {
			calls.add("disconnect:" + conf.getRoomID() + ":" + cpm.getPartID());
		}

		@Override
		public void bypassParticipant(ConferenceModel conf, ConferenceParticipantModel cpm) {
			calls.add("bypass:" + conf.getRoomID() + ":" + cpm.getPartID());
		}

		@Override
		public void setController(ConferenceModel conf, ConferenceParticipantModel cpm) {
			calls.add("controller:" + conf.getRoomID() + ":" + cpm.getPartID());
		}
	}

	/**
	 * Whatever manager the controller held before, restored after each test.
	 */
	private Object previousManager;

	private RecordingManager manager;

	private Field managerField() throws Exception {
		// Reaches the private field by name, so renaming confManager breaks these tests.
		Field field = Controller.class.getDeclaredField("confManager");
		field.setAccessible(true);
		return field;
	}

	@Before
	public void installManager() throws Exception {
		Controller.getInstance().setLogger(new TestLogger());
		previousManager = managerField().get(Controller.getInstance());
		manager = new RecordingManager();
		// Installed before each test; runParticipantAction reaches the manager through the
		// controller.
		managerField().set(Controller.getInstance(), manager);
	}

	@After
	public void restoreManager() throws Exception {
		managerField().set(Controller.getInstance(), previousManager);
	}

	/**
	 * Connect, disconnect, bypass PIN and make controller each make their own conference manager
	 * call for the participant's conference and the participant.
	 */
	@Test
	public void participantActionsGoToTheirConferenceManagerCalls() {
		// Room 12 and participant 34, so each record ends in ":12:34".
		ConferenceModel conference = new ConferenceModel(new TestLogger(), null, null, null);
		conference.setRoomID(12);
		ConferenceParticipantModel participant = new ConferenceParticipantModel(null, conference);
		participant.setPartID(34);

		ConferenceParticipantItem.runParticipantAction(ConferenceParticipantItem.ACTION_RECONNECT, conference, participant);
		ConferenceParticipantItem.runParticipantAction(ConferenceParticipantItem.ACTION_DISCONNECT, conference, participant);
		ConferenceParticipantItem.runParticipantAction(ConferenceParticipantItem.ACTION_BYPASS_PIN, conference, participant);
		ConferenceParticipantItem.runParticipantAction(ConferenceParticipantItem.ACTION_MAKE_CONTROLLER, conference, participant);

		// One call per action, in the order the actions were run.
		assertEquals("[reconnect:12:34, disconnect:12:34, bypass:12:34, controller:12:34]", manager.calls.toString());
	}
}

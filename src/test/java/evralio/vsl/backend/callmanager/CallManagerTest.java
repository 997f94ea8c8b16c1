package evralio.vsl.backend.callmanager;

import static evralio.vsl.backend.StandInSession.responseQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.users.UserItem;

/**
 * Dial, answer, hang up and transfer as the dial box drives the CallManager of david (extension
 * 400). The stand-in server does not control calls, so its call events are fed to the client's own
 * response queue, as the server would send them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallManagerTest {

	private static CallManager calls;
	private static boolean transferStarted;

	private static final Listener LISTENER = new Listener();

	private static class Listener implements IMakeCallListener, ITransferListener {
		public boolean isInternal() {
			return true;
		}

		public int isVideo(int id) {
			return 0;
		}

		public void transferStarted() {
			transferStarted = true;
		}

		public void transferFailed(CallEntry call) {
		}

		public int askTransferCall(CallEntry call) {
			return 2;
		}

		public void transferCompleted(CallEntry call) {
		}
	}

	@BeforeClass
	public static void logIn() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
		calls = Controller.getInstance().getCallManager();
	}

	@AfterClass
	public static void idle() {
		Controller.getInstance().getUserManager().getLocalUser().setUserStatusDevice(25);
	}

	/** The dial box sends "U200"; the MakeCall result lists the outbound call, which is answered and then hung up. */
	@Test
	public void a_dialBoxCallIsListedAndHungUp() throws Exception {
		long request = calls.makeCall("U200", true, LISTENER, LISTENER);
		assertTrue(request > 0);
		responseQueue().OnResult_CallControl_MakeCall(request, 5001, 0);
		CallEntry call = calls.getCall(5001);
		assertNotNull(call);
		assertEquals(1, call.getCallState());
		assertTrue(call.isOutboundCall());
		assertEquals("200", call.getCalledNumber().getDisplayNumber());

		responseQueue().OnEvent_CallControl_CallEstablished(0, 5001, "400", "200", "200", 0);
		assertEquals(2, call.getCallState());
		assertTrue(calls.releaseCall(5001));
		responseQueue().OnEvent_CallControl_CallCleared(0, 5001, 0);
		assertNull(calls.getCall(5001));
		// a lone prefix is no destination
		assertEquals(-1, calls.makeCall("U", true, LISTENER, LISTENER));
	}

	/** An inbound call rings in state 1 and can be answered; with no ringing call there is nothing to answer. */
	@Test
	public void b_inboundCallIsAnswered() throws Exception {
		assertFalse(calls.answerCall(LISTENER, 5002));
		responseQueue().OnEvent_CallControl_CallDelivered(0, 5002, "200", "400", "400", 0);
		CallEntry call = calls.getCall(5002);
		assertEquals(1, call.getCallState());
		assertFalse(call.isOutboundCall());
		assertTrue(calls.answerCall(LISTENER, 5002));
		responseQueue().OnEvent_CallControl_CallEstablished(0, 5002, "200", "400", "400", 0);
		assertEquals(2, call.getCallState());
	}

	/**
	 * Dialling while connected transfers the established call; with transfer mode 0 (blind) the call
	 * shows state 11 until the server refuses the single-step transfer, which puts it back to 2.
	 */
	@Test
	public void c_dialWhileConnectedTransfersBlind() throws Exception {
		UserItem me = Controller.getInstance().getUserManager().getLocalUser();
		me.setUserStatusDevice(7);
		assertEquals(0, calls.getTransferMode());
		assertEquals(0, calls.makeCall("U300", true, LISTENER, LISTENER));
		assertTrue(transferStarted);
		CallEntry call = calls.getCall(5002);
		for (int i = 0; i < 30 && call.getCallState() != 11; i++)
			Thread.sleep(100);
		assertEquals(11, call.getCallState());
		responseQueue().OnResult_CallControl_SingleStepTransferCall(0, 1);
		assertEquals(2, call.getCallState());
		responseQueue().OnEvent_CallControl_CallCleared(0, 5002, 0);
		assertNull(calls.getCall(5002));
	}
}

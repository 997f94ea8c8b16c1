package evralio.vsl.backend.collaboration;

import static evralio.vsl.backend.StandInSession.responseQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.tools.ByteTools;

/**
 * Collaboration sessions that the server attaches to a conference of anna, as the conference
 * window's collaboration button finds them.
 */
public class CollaborationManagerTest {

	@BeforeClass
	public static void login() throws Exception {
		assertEquals(0, StandInSession.login("anna", "pass100", 0));
	}

	/**
	 * The attach event carries the master, client and web URL, each after its variable length.
	 */
	private static byte[] urls(String... urls) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (String url : urls) {
			byte[] bytes = url.getBytes("UTF-8");
			data.write(ByteTools.getVariableLength(bytes.length));
			data.write(bytes);
		}
		return data.toByteArray();
	}

	@Test
	public void sessionAttachedToAConferenceIsItsActiveSessionUntilDeleted() throws Exception {
		ConferenceManager conferences = Controller.getInstance().getConferenceManagerNew();
		CollaborationManager manager = Controller.getInstance().getCollaborationManager();
		ConferenceModel conference = conferences.getDefaultConferenceModel();
		conference.setConferenceName("rev-g collaboration");
		conferences.saveConference(conference);
		try {
			String client = "https://collaboration.example/client/" + new String(new char[150]).replace('\0', 'c');
			// owner anna, FastViewer (3), a conference (reference type 2)
			responseQueue().OnEvent_CollaborationAttached(1, "col-7", 3, 2, conference.getRoomID(), urls("https://collaboration.example/master", client, "https://collaboration.example/web"));
			responseQueue().OnEvent_CollaborationStateChanged(0, "col-7", CollaborationManager.CollaborationStates.Initialized);

			CollaborationSession session = manager.getActiveSession(conference);
			assertEquals("col-7", session.getId());
			assertSame(Controller.getInstance().getUserManager().getLocalUser(), session.getOwner());
			assertSame(conference, session.getObject());
			assertEquals("https://collaboration.example/master", session.getFvInfo().MasterURL);
			assertEquals(client, session.getFvInfo().ClientURL);
			assertEquals("https://collaboration.example/web", session.getFvInfo().WebURL);

			responseQueue().OnEvent_CollaborationStateChanged(0, "col-7", CollaborationManager.CollaborationStates.Deleted);
			assertNull(manager.getActiveSession(conference));
		} finally {
			conferences.removeConference(conference);
		}
	}
}

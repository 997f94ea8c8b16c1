package evralio.vsl.backend.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;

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
	 * The server attaches the collaboration anna starts to her conference and hands out the
	 * configured collaboration server's URL (longer than one length byte holds).
	 */
	@Test
	public void sessionStartedForAConferenceIsItsActiveSessionUntilStopped() throws Exception {
		ConferenceManager conferences = Controller.getInstance().getConferenceManagerNew();
		CollaborationManager manager = Controller.getInstance().getCollaborationManager();
		ConferenceModel conference = conferences.getDefaultConferenceModel();
		conference.setConferenceName("Test collaboration");
		conferences.saveConference(conference);
		Connection db = StandInSession.database();
		// 180 characters: a 30-character prefix and 150 'c's.
		String url = "https://collaboration.example/" + new String(new char[150]).replace('\0', 'c');
		// Inserted before the start so the server hands out this URL; the finally block deletes it
		// again.
		StandInSession.update(db, "INSERT INTO tblconfig (cf_param_name, cf_param_value) VALUES ('collaboration_server_url', ?)", url);
		try {
			manager.startCollaboration(conference.getRoomID());
			// Polls up to 50 times 100 ms, 5 s in all, until the server attaches the session.
			for (int i = 0; i < 50 && manager.getActiveSession(conference) == null; i++) {
				Thread.sleep(100);
			}
			CollaborationSession session = manager.getActiveSession(conference);
			assertSame(Controller.getInstance().getUserManager().getLocalUser(), session.getOwner());
			assertSame(conference, session.getObject());
			assertEquals(url, session.getFvInfo().ClientURL);

			manager.stopCollaboration(session.getId());
			// Stopping also takes effect asynchronously, with the same 5 s limit.
			for (int i = 0; i < 50 && manager.getActiveSession(conference) != null; i++) {
				Thread.sleep(100);
			}
			assertNull(manager.getActiveSession(conference));
		} finally {
			// The config row, the connection and the conference go even when an assertion fails.
			StandInSession.update(db, "DELETE FROM tblconfig WHERE cf_param_name = 'collaboration_server_url'");
			db.close();
			conferences.removeConference(conference);
		}
	}
}

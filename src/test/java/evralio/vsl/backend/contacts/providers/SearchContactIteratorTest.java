package evralio.vsl.backend.contacts.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * The server directory search behind the live popup under the dial box and the Search tab, as
 * ContactManager.searchServerContact runs it for david against the stand-in server.
 */
public class SearchContactIteratorTest {

	@BeforeClass
	public static void logIn() throws Exception {
		// Logged in once for the class; the search runs in this session.
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	/** The stand-in searches the users: "Bruno" finds user 2, an internal contact with the user's department as company. */
	@Test
	public void serverHitReachesTheCursor() throws Exception {
		// Exactly one user is expected to match the name.
		SearchContactIterator search = Controller.getInstance().getContactManager().searchServerContact("Bruno", 599, false, 10, 10000, false);
		assertTrue(search.hasNext());
		ContactItem hit = search.next();
		// Source 0 marks the directory user, as opposed to a local or external contact.
		assertEquals(0, hit.getContactSource());
		assertEquals("2", hit.getEntryID());
		assertEquals("Costa", hit.getContactSurname());
		assertEquals("200", hit.getContactPhoneExtension().getDisplayNumber());
		assertEquals("Support", hit.getContactCompany());
		// A second hit here would mean a duplicate or an unrelated user came back.
		assertFalse(search.hasNext());
	}
}

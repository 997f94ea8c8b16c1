package evralio.vsl.backend.contacts.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.contact.OutlookContactIterator;

/**
 * The server directory search behind the live popup under the dial box and the Search tab, as
 * ContactManager.searchServerContact runs it for david against the stand-in server.
 */
public class SearchContactIteratorTest {

	@BeforeClass
	public static void logIn() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	/** The stand-in searches the users: "Bruno" finds user 2, an internal contact with the user's department as company. */
	@Test
	public void serverHitReachesTheCursor() throws Exception {
		SearchContactIterator search = Controller.getInstance().getContactManager().searchServerContact("Bruno", 599, false, 10, 10000, false);
		assertTrue(search.hasNext());
		ContactItem hit = search.next();
		assertEquals(0, hit.getContactSource());
		assertEquals("2", hit.getEntryID());
		assertEquals("Costa", hit.getContactSurname());
		assertEquals("200", hit.getContactPhoneExtension().getDisplayNumber());
		assertEquals("Support", hit.getContactCompany());
		assertFalse(search.hasNext());
	}

	/** A table-condition search of the Outlook cache with scope 0 (all sources) finds david's cached entry. */
	@Test
	public void outlookTableSearchWithScopeAllQueriesTheCache() throws Exception {
		Controller c = Controller.getInstance();
		long userID = c.getUserManager().getLocalUser().getUserID();
		try (Connection db = StandInSession.database()) {
			StandInSession.update(db, "INSERT INTO tbloutlookcache VALUES (?, 'Lisbon', 25, 'OL-J40')", (int) userID);
			try {
				Hashtable<Integer, String> conditions = new Hashtable<Integer, String>();
				conditions.put(25, "lisbon");
				OutlookContactIterator cursor = new OutlookContactIterator(conditions, 0, false, 0, 0, c.getLogger(),
						c.getConnection(), c.getUserManager(), c.getContactManager());
				assertTrue(cursor.hasNext());
				cursor.close();
			} finally {
				StandInSession.update(db, "DELETE FROM tbloutlookcache WHERE outlookid = 'OL-J40'");
			}
		}
	}
}

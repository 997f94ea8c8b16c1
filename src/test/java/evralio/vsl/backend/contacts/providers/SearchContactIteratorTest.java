package evralio.vsl.backend.contacts.providers;

import static evralio.vsl.backend.StandInSession.responseQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * The server directory search behind the live popup under the dial box and the Search tab, as
 * ContactManager.searchServerContact runs it for david. The stand-in server does not search, so
 * its answers are fed to the client's own response queue.
 */
public class SearchContactIteratorTest {

	@BeforeClass
	public static void logIn() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	/** The request id of the server provider's cursor, which the server echoes in its start result. */
	private static long requestId(SearchContactIterator search) throws Exception {
		Field threads = SearchContactIterator.class.getDeclaredField("threads");
		threads.setAccessible(true);
		Object thread = ((Object[]) threads.get(search))[0];
		Field cursor = thread.getClass().getDeclaredField("iterator");
		cursor.setAccessible(true);
		Object iterator = cursor.get(thread);
		Field id = iterator.getClass().getDeclaredField("_requestID");
		id.setAccessible(true);
		return id.getLong(iterator);
	}

	/** Extended search data: field byte, two-byte length, UTF-16 text. */
	private static byte[] fields(Object... pairs) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < pairs.length; i += 2) {
			byte[] text = ((String) pairs[i + 1]).getBytes("UTF-16BE");
			out.write((Integer) pairs[i]);
			out.write(text.length >> 8);
			out.write(text.length & 0xff);
			out.write(text);
		}
		return out.toByteArray();
	}

	/** A hit for user 2 comes back as an internal contact with the user's department as company. */
	@Test
	public void serverHitReachesTheCursor() throws Exception {
		SearchContactIterator search = Controller.getInstance().getContactManager().searchServerContact("Bruno", 599, false, 10, 10000, false);
		responseQueue().OnResult_Directory_StartSearch(requestId(search), 0, 4711);
		responseQueue().OnEvent_Directory_SearchResult(4711, "SourceID=0,ObjectID='2'", "Bruno", "Costa", "", fields(2, "Bruno", 3, "Costa", 9, "200"));
		responseQueue().OnEvent_Directory_SearchComplete(4711, 0);
		assertTrue(search.hasNext());
		ContactItem hit = search.next();
		assertEquals(0, hit.getContactSource());
		assertEquals("2", hit.getEntryID());
		assertEquals("Costa", hit.getContactSurname());
		assertEquals("200", hit.getContactPhoneExtension().getDisplayNumber());
		assertEquals("Support", hit.getContactCompany());
		assertFalse(search.hasNext());
	}

	/** Closing a search the server leaves unanswered ends it at once, as the popup does on every keystroke. */
	@Test
	public void closeEndsAnUnansweredSearch() throws Exception {
		final SearchContactIterator search = Controller.getInstance().getContactManager().searchServerContact("nobody", 599, false, 10, 10000, false);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				search.close();
			}
		}.start();
		long start = System.currentTimeMillis();
		assertFalse(search.hasNext());
		assertTrue(System.currentTimeMillis() - start < 5000);
	}
}

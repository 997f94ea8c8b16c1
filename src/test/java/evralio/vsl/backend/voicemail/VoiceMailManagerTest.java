package evralio.vsl.backend.voicemail;

import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.ui.voicemail.VoiceMailsMenu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;

/**
 * Voicemail boxes of bruno (user 2): his own messages and those of a mailbox he belongs to, as
 * loaded at login; moving and deleting messages and saving one as WAV, answered by the stand-in server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoiceMailManagerTest {

	private static final int USER = 2;
	private static final int MAILBOX = 97;
	private static Connection db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		cleanUp();
		update(db, "INSERT INTO tblvoicemailmailboxes (vmmb_id, vmmb_name, vmmb_pin, vmmb_pilot, vmmb_group_type) VALUES (?, 'Sales box', '', '', 0)",
				MAILBOX);
		update(db, "INSERT INTO tblvoicemailmailboxusers (vmmbu_mailbox_id, vmmbu_user_id) VALUES (?, ?)", MAILBOX, USER);
		insertVoicemail(97101, USER, 0, 0, 0);
		insertVoicemail(97102, USER, 0, 1, 2);
		insertVoicemail(97103, 0, MAILBOX, 0, 2);
		assertEquals(0, StandInSession.login("bruno", "pass200", 0));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		cleanUp();
		db.close();
	}

	private static void cleanUp() throws Exception {
		update(db, "DELETE FROM tblvoicemail WHERE vm_id BETWEEN 97100 AND 97199");
		update(db, "DELETE FROM tblvoicemailmailboxusers WHERE vmmbu_mailbox_id=?", MAILBOX);
		update(db, "DELETE FROM tblvoicemailmailboxes WHERE vmmb_id=?", MAILBOX);
	}

	private static void insertVoicemail(int id, int user, int group, int status, int priority) throws Exception {
		update(db, "INSERT INTO tblvoicemail (vm_id, vm_user_id, vm_group_id, vm_associate_id, vm_conversation_id, vm_contact_cache_id, vm_date,"
				+ " vm_status, vm_priority, vm_duration, vm_type, vm_calling_number) VALUES (?, ?, ?, 0, 0, -2, ?, ?, ?, 9, 0, '0049301234')",
				id, user, group, new Timestamp(System.currentTimeMillis()), status, priority);
	}

	private static VoiceMailEntry find(long id) {
		for (VoiceMailEntry entry : Controller.getInstance().getVoiceMailManager().getVoiceMails(USER))
			if (entry.getVMID() == id)
				return entry;
		return null;
	}

	/** Login loads the user's own messages and those of his mailbox, which carry the box name. */
	@Test
	public void a_loginLoadsOwnAndMailboxVoicemails() {
		assertEquals(0, find(97101).getStatus());
		assertEquals(1, find(97102).getStatus());
		VoiceMailEntry group = find(97103);
		assertEquals("Sales box", group.getGroupName());
		assertEquals(MAILBOX, group.getGroupID());
		int[] counts = Controller.getInstance().getVoiceMailManager().getVmNum(USER, true);
		assertEquals(2, counts[3]);
		assertEquals(1, counts[4]);
	}

	/** Moved to Saved, the message shows there once the server's status event is in; deleted twice, it is gone. */
	@Test
	public void b_movedMessageFollowsTheServer() throws Exception {
		VoiceMailManager manager = Controller.getInstance().getVoiceMailManager();
		manager.moveEntry(find(97101), 2);
		for (int i = 0; i < 50 && find(97101).getStatus() != 2; i++)
			Thread.sleep(100);
		assertTrue(manager.getVoiceMails(USER, 2).contains(find(97101)));
		manager.moveEntry(find(97101), 3);
		for (int i = 0; i < 50 && find(97101).getStatus() != 3; i++)
			Thread.sleep(100);
		manager.moveEntry(find(97101), 3);
		for (int i = 0; i < 50 && find(97101) != null; i++)
			Thread.sleep(100);
		assertNull(find(97101));
	}

	/** Save as WAV: the chosen file gets the bytes of the message's file, streamed by the server (bruno's sample message 2). */
	@Test
	public void c_savedAsWavHasTheFilesBytes() throws Exception {
		final File file = new File(Files.createTempDirectory("vm").toFile(), "message.wav");
		final VoiceMailEntry entry = find(2);
		// on the event thread, as the menu runs it
		SwingUtilities.invokeLater(() -> VoiceMailsMenu.saveWave(USER, entry, file));
		byte[] expected = Files.readAllBytes(Paths.get("stubs/files/audio/voicemail/mailboxes/00000002/messages/00000002.wav"));
		for (int i = 0; i < 100 && file.length() < expected.length; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					SwingUtilities.invokeAndWait(((JFileChooser) ((JDialog) w).getContentPane().getComponent(0))::approveSelection);
			Thread.sleep(100);
		}
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
	}

	/** The callback mail gives the date and time the message came in, not when the mail is written (the mail's link is logged). */
	@Test
	public void d_callbackMailGivesTheMessagesDate() throws Exception {
		VoiceMailEntry entry = find(97102);
		Date received = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-03-14 09:26");
		entry.setDate(received);
		VoiceMailsMenu menu = new VoiceMailsMenu(USER);
		menu.load(new VoiceMailEntry[] { entry });
		((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
		String expected = URLEncoder.encode(Controller.getInstance().getDictionary().getDateString(received) + "\r\n"
				+ Controller.getInstance().getDictionary().getPhrase("table_headings_time") + ":  "
				+ Controller.getInstance().getDictionary().getTimeString(received) + "\r\n", "UTF-8").replace("+", "%20");
		File folder = new File(Controller.getInstance().getLogger().getLogFolder());
		assertTrue(StandInSession.waitFor(() -> {
			for (File log : folder.listFiles())
				if (log.getName().endsWith(".log") && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(expected))
					return true;
			return false;
		}));
	}
}

package evralio.vsl.backend.fax;

import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.application.Application;
import com.evralio.ui.faxes.DateSelectionDialog;
import com.evralio.ui.faxes.FaxMenu;
import com.evralio.ui.faxes.FaxViewer;
import com.evralio.ui.faxes.MultipleSaveDialog;
import com.evralio.ui.faxes.SpoolJobDetailsDialog;
import com.evralio.ui.faxes.SpoolResendForwardMenu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;

/**
 * Faxes of bruno (user 2) as loaded at login: the faxes of his fax groups and box counts, his send
 * jobs with a status taken from their documents; moving, viewing, resending and cancelling, answered
 * by the stand-in server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FaxManagerTest {

	private static final int USER = 2;
	private static final int GROUP = 97;
	private static Connection db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		cleanUp();
		update(db, "INSERT INTO tblfaxgroups (fg_id, fg_name) VALUES (?, 'Test fax')", GROUP);
		update(db, "INSERT INTO tblfaxgroupsusers (fgu_fg_id, fgu_user_id) VALUES (?, ?)", GROUP, USER);
		for (int[] fax : new int[][] { { 97301, 0 }, { 97302, 1 } })
			update(db, "INSERT INTO tblfaxes (fax_id, fax_user_id, fax_fg_id, fax_folder_id, fax_date, fax_notes, fax_pages, fax_status, fax_flags,"
					+ " fax_calling_number, fax_contact_cache_id) VALUES (?, 0, ?, 0, ?, '', 2, ?, 0, '0049301234', -2)", fax[0], GROUP,
					new Timestamp(System.currentTimeMillis()), fax[1]);
		// job 97311: sent and failed documents; 97312: sent and a document in state 6; 97313: sent
		for (int[] doc : new int[][] { { 97311, 97321, 8 }, { 97311, 97322, 7 }, { 97312, 97323, 8 }, { 97312, 97324, 6 }, { 97313, 97325, 8 } }) {
			update(db, "INSERT INTO tblspooling (sp_job_id, sp_spool_id, sp_spool_group_id, sp_spool_owner_id, sp_spooled_at, sp_spool_state,"
					+ " sp_spool_priority, sp_spool_recipient_address, sp_spool_type, sp_spool_recipient_class, sp_spool_recipient_id)"
					+ " VALUES (?, ?, ?, ?, ?, ?, 0, '0049305678', 1, -2, '')", doc[0], doc[1], GROUP, USER,
					new SimpleDateFormat("HHmmyyyyMMdd").format(new Date()), doc[2]);
			update(db, "INSERT INTO tblspooldocuments (sd_job_id, sd_spool_id, sd_pages) VALUES (?, ?, 1)", doc[0], doc[1]);
		}
		assertEquals(0, StandInSession.login("bruno", "pass200", 0));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		cleanUp();
		db.close();
	}

	private static void cleanUp() throws Exception {
		update(db, "DELETE FROM tblspooldocuments WHERE sd_job_id BETWEEN 97300 AND 97399");
		update(db, "DELETE FROM tblspooling WHERE sp_job_id BETWEEN 97300 AND 97399");
		update(db, "DELETE FROM tblfaxes WHERE fax_fg_id=?", GROUP);
		update(db, "DELETE FROM tblfaxgroupsusers WHERE fgu_fg_id=?", GROUP);
		update(db, "DELETE FROM tblfaxgroups WHERE fg_id=?", GROUP);
		// bruno's sample fax, which d_ views
		update(db, "UPDATE tblfaxes SET fax_status=0 WHERE fax_id=2");
	}

	private static FaxEntry fax(long id) {
		for (FaxEntry entry : Controller.getInstance().getFaxManager().getFaxes(USER))
			if (entry.getFaxID() == id)
				return entry;
		return null;
	}

	private static SpoolJob job(long id) {
		for (SpoolJob job : Controller.getInstance().getFaxManager().getJobs(USER))
			if (job.get_jobID() == id)
				return job;
		return null;
	}

	/** Group faxes, the box with its count of new faxes, and job states (a document in state 4, 6 or 2 wins, else 7 over 8). */
	@Test
	public void a_loginLoadsFaxesBoxesAndJobs() {
		FaxManager manager = Controller.getInstance().getFaxManager();
		assertEquals("Test fax", fax(97301).get_fax_Name());
		assertEquals(1, fax(97302).getStatus());
		for (UserFaxBox box : manager.getUserFaxBoxes().get(USER))
			assertEquals(1, box.getNumFax());
		assertEquals(7, job(97311).get_jobStatus());
		assertEquals(6, job(97312).get_jobStatus());
		assertEquals(8, job(97313).get_jobStatus());
		assertEquals(2, job(97311).get_documents().size());
		// new, read, deleted faxes; finished jobs; jobs still sending (with bruno's sample fax and jobs)
		assertArrayEquals(new int[] { 2, 1, 0, 3, 2 }, manager.getFaxCount());
	}

	/** Moving a fax: the server's status event moves it; deleted again, it is removed. */
	@Test
	public void b_faxStatusEventsMoveAndRemove() throws Exception {
		final Vector<String> events = new Vector<String>();
		Controller.getInstance().getFaxManager().addFaxListener(new IFaxListener() {
			public void newFax(FaxEntry fe) {
			}

			public void updateFax(long faxID, int oldState, int newState) {
				events.add("update " + faxID + " " + oldState + ">" + newState);
			}

			public void deleteFax(long faxID) {
				events.add("delete " + faxID);
			}

			public void contactInfoUpdated(FaxEntry ent) {
			}

			public long getUserID() {
				return USER;
			}
		});
		// the manager handles fax events on a thread of its own
		for (int status : new int[] { 1, 2, 2 }) {
			int before = events.size();
			Controller.getInstance().getFaxManager().moveEntry(fax(97301), status);
			for (int i = 0; i < 50 && events.size() == before; i++)
				Thread.sleep(100);
		}
		assertEquals("[update 97301 0>1, update 97301 1>2, delete 97301]", events.toString());
		assertNull(fax(97301));
	}

	/** A resent document is queued again (state 4) and a cancelled job removed, as the server reports. */
	@Test
	public void c_spoolerEventsUpdateJobs() throws Exception {
		final Vector<String> events = new Vector<String>();
		Controller.getInstance().getFaxManager().addSpoolListener(new ISpoolListener() {
			public void documentAdded(SpoolJob job, SpoolDocument doc) {
			}

			public void documentStateChanged(SpoolJob job, SpoolDocument doc, int prevState, int newState) {
				events.add("document " + doc.get_spoolID() + " " + prevState + ">" + newState);
			}

			public void documentDeleted(SpoolJob job, SpoolDocument doc) {
			}

			public void jobAdded(SpoolJob job) {
			}

			public void jobStateChanged(SpoolJob job, int prevState, int newState) {
			}

			public void jobDeleted(SpoolJob job) {
				events.add("job deleted " + job.get_jobID());
			}

			public void contactInfoUpdated(SpoolDocument doc) {
			}

			public void contactInfoUpdated(SpoolJob job) {
			}

			public long getUserID() {
				return USER;
			}
		});
		((JMenuItem) new SpoolResendForwardMenu(null, job(97311).getDocument(97322)).getComponent(0)).doClick();
		for (int i = 0; i < 50 && events.isEmpty(); i++)
			Thread.sleep(100);
		Controller.getInstance().getFaxManager().deleteJob(job(97313));
		for (int i = 0; i < 50 && events.size() < 2; i++)
			Thread.sleep(100);
		assertEquals("[document 97322 7>4, job deleted 97313]", events.toString());
		assertEquals(4, job(97311).getDocument(97322).get_spoolState());
		assertNull(job(97313));
	}

	/** Viewing bruno's sample fax 2: downloaded whole, handed to the viewer stand-in (stubs/evince, copied into a new private folder), marked read. */
	@Test
	public void d_viewedFaxIsDownloadedAndHandedToTheViewer() throws Exception {
		long start = System.currentTimeMillis() - 1000;
		File tmp = Files.createTempDirectory("fax").toFile();
		File shared = tmp.getParentFile();
		System.setProperty("java.io.tmpdir", tmp.getPath());
		new FaxViewer(2, FaxViewer.FAX_VIEW_MODE_INBOUND, USER).viewFax();
		for (int i = 0; i < 100 && fax(2).getStatus() == 0; i++)
			Thread.sleep(100);
		assertEquals(1, fax(2).getStatus());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/faxes/IN/00000002.tiff")), Files.readAllBytes(new File(tmp, "fax-2.tiff").toPath()));
		File[] copies = shared.listFiles((dir, name) -> name.startsWith("evince") && new File(dir, name).lastModified() >= start);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/evince")), Files.readAllBytes(new File(copies[0], "evince").toPath()));
	}

	/** Save as PDF: the server's PDF copy of bruno's sample fax 2 is offered, and the chosen file gets its bytes. */
	@Test
	public void e_savedAsPdfHasThePdfsBytes() throws Exception {
		final File file = new File(Files.createTempDirectory("fax").toFile(), "fax");
		final FaxEntry entry = fax(2);
		Thread save = new Thread(() -> FaxMenu.saveTIFF(USER, entry, true));
		save.start();
		for (int i = 0; i < 200 && save.isAlive(); i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
					final JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(() -> {
						for (FileFilter filter : chooser.getChoosableFileFilters())
							if (filter.getDescription().contains("PDF"))
								chooser.setFileFilter(filter);
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
				}
			Thread.sleep(100);
		}
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/faxes/INPDF/00000002.pdf")), Files.readAllBytes(new File(file.getPath() + ".pdf").toPath()));
	}

	/** The report period confirmed once, then cancelled when the dialog is opened again: no dates are offered. */
	@Test
	public void f_cancelledDateSelectionIsNotOK() throws Exception {
		final DateSelectionDialog dialog = new DateSelectionDialog(null);
		Container buttons = (Container) ((Container) dialog.getContentPane().getComponent(0)).getComponent(1);
		// OK, then cancel
		for (int index : new int[] { 0, 1 }) {
			SwingUtilities.invokeLater(() -> dialog.setVisible(true));
			for (int i = 0; i < 50 && !dialog.isShowing(); i++)
				Thread.sleep(100);
			final JButton button = (JButton) buttons.getComponent(index);
			SwingUtilities.invokeAndWait(() -> button.doClick());
		}
		assertFalse(dialog.isOK());
	}

	/** A job's details dialog closed with its close button gets no more spool events. */
	@Test
	public void g_closedJobDetailsGetNoSpoolEvents() throws Exception {
		final Vector<Integer> states = new Vector<Integer>();
		final SpoolJob job = job(97312);
		final SpoolJobDetailsDialog dialog = new SpoolJobDetailsDialog(null, job) {
			private static final long serialVersionUID = 1L;

			public void jobStateChanged(SpoolJob changed, int prevState, int newState) {
				states.add(newState);
			}
		};
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		for (int i = 0; i < 50 && !dialog.isShowing(); i++)
			Thread.sleep(100);
		final JButton close = (JButton) ((Container) dialog.getContentPane().getComponent(2)).getComponent(3);
		SwingUtilities.invokeAndWait(() -> close.doClick());
		SwingUtilities.invokeAndWait(() -> {});
		Controller.getInstance().getFaxManager().fireJobStateChanged(job, 6, 6);
		assertEquals("[]", states.toString());
	}

	/** Saving two faxes at once moves the dialog's progress bar on the event thread only, up to Close. */
	@Test
	public void h_multipleSaveShowsProgressOnTheEventThread() throws Exception {
		Application.getInstance().getClientSettings().updateSaveFaxFilePath(Files.createTempDirectory("faxes").toString());
		MultipleSaveDialog dialog = new MultipleSaveDialog(new FaxEntry[] { fax(2), fax(97302) });
		final Vector<Boolean> onEventThread = new Vector<Boolean>();
		for (Component c : dialog.getContentPane().getComponents())
			if (c instanceof JProgressBar)
				((JProgressBar) c).addChangeListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		final JButton save = (JButton) dialog.getContentPane().getComponent(dialog.getContentPane().getComponentCount() - 1);
		SwingUtilities.invokeAndWait(() -> save.doClick());
		assertTrue(StandInSession.waitFor(() -> save.getText().equals(Controller.getInstance().getDictionary().getPhrase("generic_close")), 20));
		assertFalse(onEventThread.isEmpty());
		assertFalse(onEventThread.contains(false));
	}

	/** A job's date is read from its spool rows as its documents' times are. */
	@Test
	public void i_jobDateIsItsSpoolTime() {
		assertEquals(job(97312).getDocument(97323).get_spoolTime(), job(97312).getJobDate());
	}
}

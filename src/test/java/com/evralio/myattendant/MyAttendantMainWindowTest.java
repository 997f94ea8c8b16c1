package com.evralio.myattendant;

import static evralio.vsl.backend.StandInSession.responseQueue;
import static evralio.vsl.backend.StandInSession.waitFor;
import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.application.Application;
import com.evralio.myattendant.messagecenter.MessageCenter;
import com.evralio.myattendant.model.ActiveCallsModel;
import com.evralio.myattendant.model.CallDNDHandle;
import com.evralio.myattendant.model.MyAttendantButton;
import com.evralio.theme.components.ThemeButton;
import com.evralio.ui.components.table.CustomTable;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.callmanager.CallManagerTest.Phone;
import evralio.vsl.backend.myattendant.MyAttendantManager;

/**
 * The myAttendant window of clara (user 3, extension 300) as the program builds it after login:
 * calls panel, attendant buttons, hot keys, company directory editor and the settings entry. GUI
 * test (needs a display). Calls from Anna come through the stand-in server; calls from outside
 * numbers, which it cannot make, are fed to the client's response queue as the server would send
 * them. clara's rows are put back afterwards.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MyAttendantMainWindowTest {

	private static Connection db;
	private static MyAttendantMainWindow window;

	@BeforeClass
	public static void logIn() throws Exception {
		db = StandInSession.database();
		// as at clara's first login: no hot key mapping stored yet
		update(db, "DELETE FROM tbluserconfig WHERE uc_user_id=? AND uc_entry_type=?", 3, 124);
		assertEquals(0, StandInSession.login("clara", "pass300", 3));
		Application.getInstance().getClientSettings().setInt("logintype", 3);
		window = (MyAttendantMainWindow) Application.getInstance().getMainWindow();
	}

	@AfterClass
	public static void putBack() throws Exception {
		update(db, "DELETE FROM tblcustomers WHERE customer_surname LIKE ?", "AttendantTest%");
		db.close();
	}

	private static String query(String sql, Object... params) throws Exception {
		try (PreparedStatement stat = db.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stat.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = stat.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private static <T> T find(Container c, Class<T> type) {
		return find(c, type, 0);
	}

	/** The index-th component of the type, depth first in the order the components were added. */
	private static <T> T find(Container c, Class<T> type, int index) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		collect(c, type, found);
		return found.size() > index ? found.get(index) : null;
	}

	private static <T> void collect(Container c, Class<T> type, java.util.List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				collect((Container) child, type, found);
			}
		}
	}

	private static AttendantButtonPanel defaultGroup() {
		AttendantButtonPanel panel = window.getAttendantPanels().get(0);
		panel.setSize(800, 600);
		panel.componentResized(null);
		return panel;
	}

	/** The caller of a ringing call is shown; name and company typed in are saved with the caller id. */
	@Test
	public void b_callerDetailsSaved() throws Exception {
		responseQueue().OnEvent_CallControl_CallDelivered(0, 6301, "0309876543", "300", "300", 0);
		try {
			// the caller's number is looked up in the directories first; its answer refills the panel
			assertTrue(waitFor(() -> Controller.getInstance().getCallManager().getCall(6301).getAssociatedContact() != null));
			// name, surname, Save, caller id, company, Clear ... in the order the panel adds them
			final Container details = (Container) find(window, CallsPanel.class).getComponent(0);
			assertTrue(waitFor(() -> "0309876543".equals(((JTextField) details.getComponent(7)).getText())));
			// a later directory's answer refills the panel too, so let the lookups settle
			Thread.sleep(500);
			((JTextField) details.getComponent(4)).setText("AttendantTestCaller");
			((JTextField) details.getComponent(8)).setText("Caller Ltd");
			((AbstractButton) details.getComponent(5)).doClick();
			assertEquals("Caller Ltd", query("SELECT customer_company FROM tblcustomers WHERE customer_surname=? AND customer_business=?",
					"AttendantTestCaller", "0309876543"));
		} finally {
			responseQueue().OnEvent_CallControl_CallCleared(0, 6301, 0);
		}
	}

	/** A call from Anna rings in the calls panel; the attendant answers it from the call menu and puts it on hold. */
	@Test
	public void a_callAnsweredAndHeld() throws Exception {
		final CallManager calls = Controller.getInstance().getCallManager();
		CallsPanel panel = find(window, CallsPanel.class);
		try (Phone anna = new Phone("anna", "pass100")) {
			anna.send(4, 8, "U300");
			final int id = ((Long) anna.await(4, 56).get(0)).intValue();
			assertTrue(waitFor(() -> calls.getCall(id) != null && calls.getCall(id).getCallState() == 1));
			// Answer, Hold, ... in the order the menu adds them
			((AbstractButton) new CallMenu(calls.getCall(id), panel).getComponent(0)).doClick();
			assertTrue(waitFor(() -> calls.getCall(id).getCallState() == 2));
			((AbstractButton) new CallMenu(calls.getCall(id), panel).getComponent(1)).doClick();
			assertTrue(waitFor(() -> calls.getCall(id).getCallState() == 7));
			assertEquals("300", anna.await(4, 136).get(1));
		}
		// Anna gone, the call is released and clara's extension idle again
		assertTrue(waitFor(() -> calls.getCalls().isEmpty() && Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == 25));
	}

	/** A connected call from Anna dragged from the active calls onto David's button is transferred to his extension (blind). */
	@Test
	public void c_callDroppedOnButtonIsTransferred() throws Exception {
		final CallManager manager = Controller.getInstance().getCallManager();
		try (Phone anna = new Phone("anna", "pass100")) {
			anna.send(4, 8, "U300");
			final int id = ((Long) anna.await(4, 56).get(0)).intValue();
			assertTrue(waitFor(() -> manager.getCall(id) != null && manager.getCall(id).getCallState() == 1));
			manager.answerCall(window, id);
			assertTrue(waitFor(() -> manager.getCall(id).getCallState() == 2));
			CustomTable calls = new CustomTable();
			calls.setModel(new ActiveCallsModel());
			calls.setRowSelectionInterval(0, 0);
			final Transferable dragged = new CallDNDHandle().createTransferable(calls);

			AttendantButtonPanel panel = defaultGroup();
			MyAttendantButton david = (MyAttendantButton) panel.getPanelModel().getButton(2);
			assertEquals("4", david.getDataModel().getContact().getEntryID());
			Point p = new Point(david.getX() + david.getWidth() / 2, david.getY() + david.getHeight() / 2);
			panel.getDropTarget().drop(new DropTargetDropEvent(panel.getDropTarget().getDropTargetContext(), p, DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY) {
				private static final long serialVersionUID = 1L;

				@Override
				public Transferable getTransferable() {
					return dragged;
				}
			});
			assertEquals("400", anna.await(4, 140).get(3));
			assertTrue(waitFor(() -> manager.getCall(id) == null));
		}
	}

	/** Night, then day mode set from the calls panel; the mode the switch reports is shown in its header. */
	@Test
	public void d_operatingModeShown() throws Exception {
		final JLabel mode = (JLabel) ((Container) find(window, CallsPanel.class).getComponent(0)).getComponent(1);
		Controller.getInstance().getCallManager().setToNightMode();
		assertTrue(waitFor(() -> Controller.getInstance().getDictionary().getPhrase("nightservice").equals(mode.getText())));
		Controller.getInstance().getCallManager().setToOperationalMode();
		assertTrue(waitFor(() -> Controller.getInstance().getDictionary().getPhrase("operational").equals(mode.getText())));
	}

	/** A contact added to an empty button is stored, sorted into place by last name and removed again. */
	@Test
	public void e_contactAddedSortedAndRemoved() throws Exception {
		MyAttendantManager manager = Controller.getInstance().getMyAttendantManager();
		MyAttendantButton empty = (MyAttendantButton) defaultGroup().getPanelModel().getButton(20);
		EmptyButtonMenu menu = new EmptyButtonMenu();
		menu.setButton(empty);
		menu.ContactSelected(Controller.getInstance().getContactManager().getContactItem(0, "3"));
		String sql = "SELECT button_index FROM tblattendantbuttons WHERE button_user_id=3 AND button_directory_source=1 AND button_source_id=?";
		assertEquals("20", query(sql, "3"));

		// Berger, Costa, Dietz (clara), Evans
		manager.sortGroup(manager.getGroup(empty.getDataModel().getGroupID()), MyAttendantManager.SortOrder.LastFirstName);
		assertEquals("2", query(sql, "3"));
		assertEquals("3", query(sql, "4"));

		manager.deleteAttendantButton(manager.getGroup(empty.getDataModel().getGroupID()).getButton(2));
		assertEquals(null, query(sql, "3"));
		manager.sortGroup(manager.getGroup(empty.getDataModel().getGroupID()), MyAttendantManager.SortOrder.LastFirstName);
		assertEquals("2", query(sql, "4"));
	}

	/** A note about Anna is added in her notes dialog and removed there again. */
	@Test
	public void f_noteAddedAndRemoved() throws Exception {
		NoteViewDialog notes = new NoteViewDialog(1);
		find(notes.getContentPane(), JTextArea.class).setText("AttendantTest note");
		// Remove, Add (Save once a note is selected), Close
		find(notes.getContentPane(), ThemeButton.class, 1).doClick();
		String sql = "SELECT count(*) FROM tbllanmessages WHERE lm_from_user_id=1 AND lm_to_user_id=3 AND lm_message=?";
		assertEquals("1", query(sql, "AttendantTest note"));
		find(notes.getContentPane(), ThemeButton.class, 0).doClick();
		assertEquals("0", query(sql, "AttendantTest note"));
		notes.dispose();
	}

	/** A note picked in the notes dialog stays picked when its text is clicked into, so Save changes it. */
	@Test
	public void fa_noteChangedInPlace() throws Exception {
		NoteViewDialog notes = new NoteViewDialog(1);
		JTextArea text = find(notes.getContentPane(), JTextArea.class);
		text.setText("AttendantTest note");
		// Add selects the new note and becomes Save
		ThemeButton save = find(notes.getContentPane(), ThemeButton.class, 1);
		save.doClick();
		text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 60, 1, false));
		text.setText("AttendantTest note changed");
		save.doClick();
		notes.dispose();
		String notesSaved = query("SELECT count(*) FROM tbllanmessages WHERE lm_from_user_id=1 AND lm_to_user_id=3 AND lm_message LIKE ?", "AttendantTest note%");
		update(db, "DELETE FROM tbllanmessages WHERE lm_from_user_id=1 AND lm_to_user_id=3 AND lm_message LIKE ?", "AttendantTest note%");
		assertEquals("1", notesSaved);
	}

	/** A note the database refuses is reported and not stored. */
	@Test
	public void fc_refusedNoteReported() throws Exception {
		NoteViewDialog notes = new NoteViewDialog(1);
		find(notes.getContentPane(), JTextArea.class).setText("AttendantTest refused note");
		assertTrue(refusedWithError(() -> find(notes.getContentPane(), ThemeButton.class, 1).doClick()));
		notes.dispose();
		assertEquals("0", query("SELECT count(*) FROM tbllanmessages WHERE lm_message=?", "AttendantTest refused note"));
	}

	/** A closed notes dialog no longer listens to the program's mouse clicks. */
	@Test
	public void fb_closedNotesDialogStopsListening() throws Exception {
		int listeners = Toolkit.getDefaultToolkit().getAWTEventListeners().length;
		NoteViewDialog notes = new NoteViewDialog(1);
		// Close
		find(notes.getContentPane(), ThemeButton.class, 2).doClick();
		assertEquals(listeners, Toolkit.getDefaultToolkit().getAWTEventListeners().length);
	}

	/** F10 of the key bar opens the message center, with the default mapping stored at the first login. */
	@Test
	public void g_functionKeyOpensMessageCenter() throws Exception {
		window.getKeyListener().actionPerformed(new ActionEvent(new JButton(), ActionEvent.ACTION_PERFORMED, "F10"));
		MessageCenter center = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MessageCenter && f.isVisible()) {
				center = (MessageCenter) f;
			}
		}
		assertNotNull(center);
		center.setVisible(false);
	}

	/** A company directory entry is added with the editor and then changed with it. */
	@Test
	public void h_companyDirectoryEntryAddedAndEdited() throws Exception {
		CompanyDirectoryEditor editor = new CompanyDirectoryEditor(window, null, null);
		Container fields = editor.getContentPane();
		// label/field pairs: first name, surname, title, company, business 1 ...
		((JTextField) fields.getComponent(3)).setText("AttendantTestCustomer");
		((JTextField) fields.getComponent(9)).setText("0301234567");
		find(fields, ThemeButton.class).doClick();
		String id = query("SELECT customer_id FROM tblcustomers WHERE customer_surname=? AND customer_business=?", "AttendantTestCustomer",
				"0301234567");
		assertNotNull(id);

		editor = new CompanyDirectoryEditor(window, Controller.getInstance().getContactManager().getContactItem(2, id), null);
		((JTextField) editor.getContentPane().getComponent(7)).setText("Customer Ltd");
		find(editor.getContentPane(), ThemeButton.class).doClick();
		assertEquals("Customer Ltd", query("SELECT customer_company FROM tblcustomers WHERE customer_id=?", Integer.parseInt(id)));
	}

	/** A chat ID stored without "xmpp:" is shown in the editor, where it can be put right and saved. */
	@Test
	public void ha_companyDirectoryChatIdCorrected() throws Exception {
		int id = Integer.parseInt(query("SELECT customer_id FROM tblcustomers WHERE customer_surname=?", "AttendantTestCustomer"));
		update(db, "UPDATE tblcustomers SET customer_xmppid=? WHERE customer_id=?", "jo@chat.example", id);
		CompanyDirectoryEditor editor = new CompanyDirectoryEditor(window, Controller.getInstance().getContactManager().getContactItem(2, "" + id), null);
		// the chat ID label and field follow the 24 other labels and fields
		JTextField chat = (JTextField) editor.getContentPane().getComponent(25);
		assertEquals("jo@chat.example", chat.getText());
		chat.setText("xmpp:jo@chat.example");
		find(editor.getContentPane(), ThemeButton.class).doClick();
		assertEquals("xmpp:jo@chat.example", query("SELECT customer_xmppid FROM tblcustomers WHERE customer_id=?", id));
	}

	/** A change the database refuses is reported and leaves the listed contact as stored. */
	@Test
	public void hb_refusedCompanyContactChangeKeepsTheListedOne() throws Exception {
		ContactItem ci = Controller.getInstance().getContactManager().getContactItem(2, query("SELECT customer_id FROM tblcustomers WHERE customer_surname=?", "AttendantTestCustomer"));
		String stored = ci.getXMPPID();
		CompanyDirectoryEditor editor = new CompanyDirectoryEditor(window, ci, null);
		((JTextField) editor.getContentPane().getComponent(25)).setText("xmpp:refused@chat.example");
		assertTrue(refusedWithError(() -> find(editor.getContentPane(), ThemeButton.class).doClick()));
		assertEquals(stored, ci.getXMPPID());
	}

	/** A new contact the database refuses is reported, and the editor's next Save stores it once. */
	@Test
	public void hc_refusedNewCompanyContactSavedOnRetry() throws Exception {
		CompanyDirectoryEditor editor = new CompanyDirectoryEditor(window, null, null);
		((JTextField) editor.getContentPane().getComponent(3)).setText("AttendantTestRetried");
		((JTextField) editor.getContentPane().getComponent(9)).setText("0301234568");
		ThemeButton save = find(editor.getContentPane(), ThemeButton.class);
		assertTrue(refusedWithError(() -> save.doClick()));
		save.doClick();
		assertEquals("1", query("SELECT count(*) FROM tblcustomers WHERE customer_surname=?", "AttendantTestRetried"));
	}

	/**
	 * Runs the step on another thread while the client's database refuses writes; true once an
	 * error box shows, which is then closed.
	 */
	private static boolean refusedWithError(Runnable step) throws Exception {
		Thread thread = new Thread(step);
		boolean shown = StandInSession.refusingWrites(() -> {
			thread.start();
			return waitFor(() -> errorBox() != null);
		});
		if (shown) {
			errorBox().dispose();
		}
		thread.join();
		return shown;
	}

	/** The showing window that holds a message box, or null. */
	private static Window errorBox() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && find((Container) w, JOptionPane.class) != null) {
				return w;
			}
		}
		return null;
	}

	/**
	 * Settings opened from the side menu first back up the layout, which closing settings
	 * without saving restores.
	 */
	@Test
	public void i_settingsFromSideMenuBackUpLayout() throws Exception {
		File backup = new File(System.getProperty("java.io.tmpdir"), "SFGMyAttendantBackup.bak");
		backup.delete();
		PasswordCheckDialog.lastPasswordOK = System.currentTimeMillis();
		JButton setup = new JButton();
		setup.setName("setup");
		window.actionPerformed(new ActionEvent(setup, ActionEvent.ACTION_PERFORMED, ""));
		String saved = new String(Files.readAllBytes(backup.toPath()));
		assertTrue(saved.contains("$$GROUPS$$") && saved.contains("Default"));
	}
}

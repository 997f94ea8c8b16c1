package evralio.vsl.ui.settings.model;

import static evralio.vsl.backend.StandInSession.waitFor;
import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.application.Application;
import com.evralio.myPortal;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.ui.settings.SetupWindow;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.VerifyDialog;

/**
 * The settings window as bruno (user 2) opens it from the main window: edits on several pages are
 * saved to tblusers, tbluserconfig and the ini file, and checkValid stops a save with errors. GUI
 * test (needs a display); bruno's rows are put back afterwards.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SetupMenuRootTest {

	private static final int USER = 2;
	private static Connection db;
	private static Map<String, Object> userRow = new LinkedHashMap<String, Object>();
	private static List<Object[]> configRows = new ArrayList<Object[]>();
	private static long lastChange;
	private static SetupWindow window;
	private static SetupMenuRoot root;

	@BeforeClass
	public static void openSettings() throws Exception {
		db = StandInSession.database();
		try (ResultSet rs = db.createStatement().executeQuery("SELECT * FROM tblusers WHERE user_id=" + USER)) {
			rs.next();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				userRow.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
			}
		}
		try (ResultSet rs = db.createStatement().executeQuery(
				"SELECT uc_priority_id, uc_entry_type, uc_target_type, uc_value FROM tbluserconfig WHERE uc_user_id=" + USER)) {
			while (rs.next()) {
				configRows.add(new Object[] { rs.getObject(1), rs.getObject(2), rs.getObject(3), rs.getObject(4) });
			}
		}
		try (ResultSet rs = db.createStatement().executeQuery("SELECT COALESCE(MAX(sc_id),0) FROM tblsensitivitychanges")) {
			rs.next();
			lastChange = rs.getLong(1);
		}

		System.setProperty("user.home", Files.createTempDirectory("myportal-home").toString());
		myPortal.main(new String[0]);
		assertTrue(waitFor(() -> Application.getInstance().getLoginWindow().isShowing(), 20));
		Application.getInstance().getLoginWindow().login("bruno", "pass200", "127.0.0.1");
		assertTrue(waitFor(() -> Application.getInstance().hasMainWindow() && Application.getInstance().getMainWindow().isShowing(), 60));
		Application.getInstance().getMainWindow().showSetupWindow(null);
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof SetupWindow && w.isShowing()) {
					window = (SetupWindow) w;
				}
			}
			return window != null;
		}, 30));
		root = (SetupMenuRoot) find(window, JTree.class).getModel().getRoot();
	}

	@AfterClass
	public static void putBack() throws Exception {
		update(db, "DELETE FROM tblvoicemailprofileactions WHERE vmpa_vmp_id IN (SELECT vmp_id FROM tblvoicemailprofiles WHERE vmp_user_id=?)", USER);
		update(db, "DELETE FROM tblvoicemailprofiles WHERE vmp_user_id=?", USER);
		update(db, "DELETE FROM tblusernotifications WHERE notification_user_id=?", USER);
		update(db, "DELETE FROM tblsensitivitychanges WHERE sc_id>? AND sc_targetid=?", lastChange, USER);
		update(db, "DELETE FROM tbluserconfig WHERE uc_user_id=?", USER);
		for (Object[] row : configRows) {
			update(db, "INSERT INTO tbluserconfig (uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES (?,?,?,?,?)",
					row[0], USER, row[1], row[2], row[3]);
		}
		for (Map.Entry<String, Object> column : userRow.entrySet()) {
			update(db, "UPDATE tblusers SET " + column.getKey() + "=? WHERE user_id=?", column.getValue(), USER);
		}
		db.close();
	}

	/**
	 * A new mobile number, its hidden flag (bit 1 of entry 3), forwarding on meeting to voicemail,
	 * no recording in meetings (status 1 listed in entry 34004) and the recent contacts switch
	 * (ini) reach their stores when Save is pressed.
	 */
	@Test
	public void a_saveStoresEditedPages() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			item("mobile").getTextField().setText("07700900444");
			item("mobilevisibility").chkbox.setSelected(false);
			item("forwardmeeting").getComponent(new LayoutInfo(600, 25, 40, 65), false);
			item("forwardmeeting").comboBox.setSelectedIndex(1);
			item("recordingmeeting").comboBox.setSelectedIndex(0);
			item("favshowrecent").chkbox.setSelected(true);
			button(window, Controller.getInstance().getDictionary().getPhrase("generic_save")).doClick();
		});
		assertTrue(waitFor(() -> !window.isShowing(), 20));

		assertEquals("07700900444", query("SELECT user_contact_mobile FROM tblusers WHERE user_id=?"));
		assertEquals("1", query("SELECT user_forward_status_1 FROM tblusers WHERE user_id=?"));
		assertEquals(1, Integer.parseInt(query("SELECT uc_value FROM tbluserconfig WHERE uc_entry_type=3 AND uc_user_id=?")) & 1);
		assertTrue(query("SELECT uc_value FROM tbluserconfig WHERE uc_entry_type=34004 AND uc_user_id=?").matches("(.*,)?1(,.*)?"));
		assertEquals("1", Application.getInstance().getClientSettings().getString("favshowrecent"));
	}

	/**
	 * Two hot keys on the same key are an error (type 0) that the verify dialog does not let the
	 * user save past; forwarding to a number that is not set is only a warning.
	 */
	@Test
	public void b_checkValidReportsErrorsAndWarnings() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (String name : new String[] { "hkanswer", "hktransfer" }) {
				find((Container) item(name).getComponent(new LayoutInfo(650, 25, 10, 45), false), JTextField.class).setText("Ctrl+F5");
			}
			item("forwardsick").getComponent(new LayoutInfo(600, 25, 40, 65), false);
			item("forwardsick").comboBox.setSelectedIndex(5);

			assertFalse(root.checkValid());
			assertEquals(0, module("my preferences").getSetupErrors().get(0).getType());
			assertEquals(1, module("call management").getSetupErrors().get(0).getType());
			assertFalse(button(new VerifyDialog(window, root.getModules()), Controller.getInstance().getDictionary().getPhrase("generic_save")).isVisible());
		});
	}

	/** A stored voicemail profile action (sick: digit 1 forwards to a number) is on the page once it is loaded, so a save keeps it. */
	@Test
	public void c_profileSaveKeepsStoredAction() throws Exception {
		update(db, "DELETE FROM tblvoicemailprofileactions WHERE vmpa_vmp_id IN (SELECT vmp_id FROM tblvoicemailprofiles WHERE vmp_user_id=? AND vmp_status=3)", USER);
		update(db, "DELETE FROM tblvoicemailprofiles WHERE vmp_user_id=? AND vmp_status=3", USER);
		update(db, "INSERT INTO tblvoicemailprofiles (vmp_id, vmp_user_id, vmp_status, vmp_active, vmp_skip_dynamic_greeting, vmp_notes) VALUES (9001,?,3,0,0,'')", USER);
		update(db, "INSERT INTO tblvoicemailprofileactions VALUES (9001,'1',2,'0301234','')");
		item("sickitem").load();
		Thread.sleep(2000);
		SwingUtilities.invokeAndWait(() -> item("sickitem").save());
		assertEquals("0301234", query("SELECT vmpa_action_params FROM tblvoicemailprofileactions, tblvoicemailprofiles"
				+ " WHERE vmpa_vmp_id=vmp_id AND vmp_user_id=? AND vmp_status=3 AND vmpa_digit='1'"));
	}

	/** A save the database refuses (here a read-only database) fails instead of passing as done. */
	@Test
	public void d_refusedSaveFails() throws Exception {
		item("externalpresence").load();
		item("vmpresence").changed = true;
		item("userimage").changed = true;
		StandInSession.refusingWrites(() -> {
			for (String name : new String[] { "externalpresence", "vmpresence", "sickitem", "userimage" }) {
				try {
					item(name).save();
					fail(name + " saved");
				} catch (RuntimeException expected) {
				}
			}
			return null;
		});
	}

	private static Module module(String name) {
		for (Module module : root.getModules()) {
			if (module.getName().equals(name)) {
				return module;
			}
		}
		throw new AssertionError(name);
	}

	private static ConfigItem item(String name) {
		for (Module module : root.getModules()) {
			for (SubModule sub : module.getSubModules()) {
				if (sub.getItemByName(name) != null) {
					return sub.getItemByName(name);
				}
			}
		}
		throw new AssertionError(name);
	}

	private static AbstractButton button(Container parent, String text) {
		for (Component c : parent.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container && button((Container) c, text) != null) {
				return button((Container) c, text);
			}
		}
		return null;
	}

	private static <T> T find(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container && find((Container) c, type) != null) {
				return find((Container) c, type);
			}
		}
		return null;
	}

	private static String query(String sql) throws Exception {
		try (PreparedStatement stat = db.prepareStatement(sql)) {
			stat.setInt(1, USER);
			try (ResultSet rs = stat.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

}

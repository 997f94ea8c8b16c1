package com.evralio.ui.directories.personal;

import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.ui.components.table.CustomTableSorter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.tools.IProgress;

/**
 * david's personal directory (user 4, tblpersonaldirectory): add and edit as the editor saves,
 * the list, CSV export and CSV import. The table model runs without its table here (the program's
 * CustomTable needs a display); the editor is shown only where there is one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PersonalDirectoryTest {

	private static final int USER = 4;
	private static Connection db;
	private static PersonalTableModel model;

	private static class Progress implements IProgress {
		int result = 1;
		String msg;

		public void onProgress(int percent) {
		}

		public void onFinished(int result, String msg) {
			this.result = result;
			this.msg = msg;
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		cleanUp();
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		cleanUp();
		db.close();
	}

	private static void cleanUp() throws Exception {
		update(db, "DELETE FROM tblpersonaldirectory WHERE contact_user_id=?", USER);
	}

	private static Vector<String> rows(String column) throws Exception {
		Vector<String> values = new Vector<String>();
		try (PreparedStatement ps = db.prepareStatement("SELECT " + column + " FROM tblpersonaldirectory WHERE contact_user_id=? ORDER BY contact_id")) {
			ps.setInt(1, USER);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values;
	}

	/** A new contact (source 1, id from the sequence) is inserted, listed, and a later edit updates its row. */
	@Test
	public void a_addedContactIsListedAndEdited() throws Exception {
		String id = Controller.getInstance().getDatabase().getNextSequenceValue("tblpersonaldirectory_contact_id_seq") + "";
		ContactItem contact = new ContactItem("SourceID=1,ObjectID='" + id + "'", Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
		contact.setContactSource(1);
		contact.setEntryID(id);
		contact.setContactFirstname("Carl");
		contact.setContactSurname("Zeiss");
		contact.setContactPhoneBusiness(0, new PhoneNumber("02012345678"));
		assertTrue(contact.writeToDatabase());

		model = new PersonalTableModel(null);
		assertEquals(1, model.getRowCount());
		assertEquals("Zeiss", model.getValueAt(0, 1));
		assertEquals("02012345678", model.getValueAt(0, 4));

		contact.setContactPhoneMobile(new PhoneNumber("0170555"));
		assertFalse(contact.writeToDatabase());
		assertEquals("[0170555]", rows("contact_phone_mobile").toString());
	}

	/** The export writes a header and one semicolon line per listed contact into the home folder. */
	@Test
	public void b_exportWritesCsv() throws Exception {
		Progress progress = new Progress();
		new ExportPersonalDirectoryThread(progress, model.getDataVector()).run();
		assertEquals(0, progress.result);
		String[] lines = new String(Files.readAllBytes(new File(progress.msg).toPath()), StandardCharsets.UTF_8).split("\r\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].startsWith("contact_title;contact_firstname;contact_surname;"));
		assertTrue(lines[1], lines[1].startsWith(";Carl;Zeiss;"));
		assertTrue(lines[1].contains(";02012345678;"));
	}

	/** Imports a CSV file with the given content and returns the progress result. */
	private static int importCsv(String content) throws Exception {
		File csv = new File(Files.createTempDirectory("personal").toFile(), "contacts.csv");
		Files.write(csv.toPath(), content.getBytes(StandardCharsets.UTF_8));
		Progress progress = new Progress();
		new ImportPersonalDirectoryThread(progress, csv.getPath(), model, new CustomTableSorter(new JTable(model), model)).run();
		return progress.result;
	}

	/** An import replaces all of the user's contacts with the file's rows, matching column names by alias. */
	@Test
	public void c_importReplacesContacts() throws Exception {
		assertEquals(0, importCsv("firstname,surname,mobile\nDora,Lang,0711223344\nEmil,Nolde,0699887766\n"));
		assertEquals("[Lang, Nolde]", rows("contact_surname").toString());
		assertEquals("[0711223344, 0699887766]", rows("contact_phone_mobile").toString());
		assertEquals(2, model.getRowCount());
	}

	/** A file with the export's country and city columns keeps both. */
	@Test
	public void d_importKeepsExportedCountryAndCity() throws Exception {
		assertEquals(0, importCsv("contact_surname;contact_country;contact_city\r\nLang;Germany;Bonn\r\n"));
		assertEquals("[Germany]", rows("contact_country").toString());
		assertEquals("[Bonn]", rows("contact_city").toString());
	}

	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText()))
				return (JButton) child;
			JButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Saving a contact in the editor keeps its XMPP ID, which the form does not show. */
	@Test(timeout = 30000)
	public void e_editorKeepsXmppId() throws Exception {
		Assume.assumeFalse("the editor needs a display", GraphicsEnvironment.isHeadless());
		ContactItem contact = (ContactItem) model.getValueAtRow(0);
		contact.setXMPPID("lang@example.org");
		final EditPersonalEntryWindow editor = new EditPersonalEntryWindow();
		final String save = Controller.getInstance().getDictionary().getPhrase("generic_save");
		Timer clickSave = new Timer(300, e -> {
			if (editor.isShowing())
				button(editor, save).doClick();
		});
		clickSave.start();
		assertTrue(editor.editPersonalContact(contact));
		clickSave.stop();
		assertEquals("lang@example.org", contact.getXMPPID());
	}
}

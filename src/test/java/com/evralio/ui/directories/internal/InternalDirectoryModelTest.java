package com.evralio.ui.directories.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;

/**
 * The internal directory tab for david: listed users and system directory entries chosen by the
 * scope bits (2 users, 4 virtual users, 8 groups, 16 UCD groups), sorted by the chosen column. The
 * model mostly runs without its table here (the program's CustomTable needs a display).
 */
public class InternalDirectoryModelTest {

	private static final Vector<SystemDirectoryEntry> added = new Vector<SystemDirectoryEntry>();

	@BeforeClass
	public static void setUp() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
		// as loadSystemDirectory reads them from tblsystemdirectory (sd_rsv1 = type)
		added.add(entry(9901, "Virtual", "Desk", "601", 2));
		added.add(entry(9902, "Hunt", "Group", "600", 3));
		added.add(entry(9903, "Speed", "Dial", "0800123", 1));
		Controller.getInstance().getUserManager().getSystemEntries().addAll(added);
	}

	@AfterClass
	public static void tearDown() {
		Controller.getInstance().getUserManager().getSystemEntries().removeAll(added);
	}

	private static SystemDirectoryEntry entry(int id, String first, String last, String ext, int type) {
		SystemDirectoryEntry e = new SystemDirectoryEntry();
		e.setId(id);
		e.setFirstname(first);
		e.setLastname(last);
		e.setExtension(ext);
		e.setType(type);
		return e;
	}

	private static String surnames(InternalDirectoryModel model) {
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < model.getRowCount(); row++)
			sb.append(model.getValueAt(row, 2)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void scopeBitsChooseRowsAndColumnSortsThem() {
		InternalDirectoryModel model = new InternalDirectoryModel(null);
		int users = Controller.getInstance().getUserManager().getListedUserList().size();
		// unset setting (0) still shows the users
		model.setInternalSearchOptions(0);
		assertEquals(users, model.getRowCount());
		assertTrue(model.getValueAtRow(0) instanceof UserItem);
		// groups only
		model.setInternalSearchOptions(8);
		assertEquals("Group", surnames(model));
		// users, virtual users and groups; speed dials never show here
		model.setInternalSearchOptions(2 + 4 + 8);
		assertEquals(users + 2, model.getRowCount());
		model.sortColumn(2, false);
		assertEquals("Berger Costa Desk Dietz Evans Group", surnames(model));
		assertEquals(added.get(0), model.getValueAt(2, 0));
		model.sortColumn(2, true);
		assertTrue(surnames(model).startsWith("Group Evans"));
	}

	/** A colleague away without a return time (the server sent no date) shows an empty return time column. */
	@Test
	public void awayWithoutReturnTimeShowsEmptyReturnTime() {
		UserItem clara = Controller.getInstance().getUserManager().getUser(3);
		InternalDirectoryModel model = new InternalDirectoryModel(null);
		model.setInternalSearchOptions(2);
		clara.setUserPresence(3, null);
		try {
			assertEquals("", model.getValueAt(model.getDataVector().indexOf(clara), 1));
		} finally {
			clara.setUserPresence(0, null);
		}
	}

	/** Typing in the last name column after it was moved searches last names, not the column now at its old place. */
	@Test
	public void typingSearchesTheSelectedColumnAfterAMove() {
		Assume.assumeFalse("the table needs a display", GraphicsEnvironment.isHeadless());
		CustomTable table = new CustomTable();
		table.setName("TBLInternal");
		InternalDirectoryModel model = new InternalDirectoryModel(table);
		model.setInternalSearchOptions(2);
		model.resetColumns();
		table.setModel(model);
		table.moveColumn(2, 3);
		table.changeSelection(0, 3, false, false);
		table.keyTyped(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'c'));
		assertEquals("Costa", model.getValueAt(table.getSelectedRow(), 2));
	}

	/** Hiding a column of a table takes out just that column; the others keep their Integer identifiers. */
	@Test
	public void hidingAColumnKeepsTheOthers() {
		Assume.assumeFalse("the table needs a display", GraphicsEnvironment.isHeadless());
		CustomTable table = new CustomTable();
		table.setName("HideTest");
		CustomTableModel model = new CustomTableModel();
		model.setColumnIdentifiers(new Object[] { "A", "B", "C" });
		table.setModel(model);
		table.setHideColumn(1, true);
		assertEquals(2, table.getColumnCount());
		assertEquals(2, table.getColumnIdentifier(1));
	}

	/** A point below the last row of a table finds no row. */
	@Test
	public void noRowBelowTheLastRow() {
		Assume.assumeFalse("the table needs a display", GraphicsEnvironment.isHeadless());
		CustomTable table = new CustomTable();
		CustomTableModel model = new CustomTableModel();
		model.setColumnIdentifiers(new Object[] { "A" });
		model.setRowCount(3);
		table.setModel(model);
		table.setSize(table.getPreferredSize());
		assertEquals(1, table.findRowAt(5, table.getRowHeight() + 5));
		assertEquals(-1, table.findRowAt(5, table.getHeight() + 5));
	}
}

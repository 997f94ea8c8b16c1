package com.evralio.myattendant.messagecenter;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.ui.voicemail.ComponentVoiceMails;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.messaging.LanMessage;

/**
 * The right side of clara's message center (user 3, myAttendant): voicemail of a user in the box
 * picked in the tree, and the notes about a user.
 */
public class MessagePanelTest {

	@BeforeClass
	public static void logIn() throws Exception {
		assertEquals(0, StandInSession.login("clara", "pass300", 3));
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return (T) child;
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The voicemail view opens on the box the tree row names (played), for a user shown the first time. */
	@Test
	public void voicemailViewOpensOnChosenBox() throws Exception {
		MessagePanel panel = new MessagePanel();
		panel.setView(MessagePanel.MODE_VM, MessagePanel.FILTER_PLAYED, 3, 0);
		assertEquals(MessagePanel.FILTER_PLAYED, find(panel, ComponentVoiceMails.class).getSelectedMenu());
	}

	/** A fax arriving for a user after the tree is loaded is counted in the tree's fax table once the user is updated. */
	@Test
	public void faxAfterLoadCountedInTree() throws Exception {
		MessageTreeModel tree = new MessageTreeModel(new MessageCenterNode(MessageCenterNode.TYPE_ROOT, null));
		tree.load();
		// Anna (user 1) is the one member of fax group 1; column 1 counts the new faxes
		int before = Integer.parseInt((String) tree.getFaxModel(1).getValueAt(0, 1));
		try (Connection db = StandInSession.database()) {
			StandInSession.update(db, "INSERT INTO tblfaxes (fax_user_id, fax_fg_id, fax_status, fax_notes) VALUES (0, 1, 0, ?)", "MessagePanelTest fax");
			try {
				tree.updateUser(1);
				assertEquals(Integer.toString(before + 1), tree.getFaxModel(1).getValueAt(0, 1));
			} finally {
				StandInSession.update(db, "DELETE FROM tblfaxes WHERE fax_notes=?", "MessagePanelTest fax");
			}
		}
	}

	/** The notes view lists the notes about a user (Anna), with their text, and a selected note is the one edited. */
	@Test
	public void notesViewListsUsersNotes() throws Exception {
		LanMessage note = new LanMessage();
		note.setMsgID((int) Controller.getInstance().getDatabase().getNextSequenceValue("tbllanmessages_lm_id_seq"));
		note.setType(1);
		note.setContent("MessagePanelTest note");
		note.setFromUserID(1);
		note.setToUserID(3);
		note.setSendTime(new Date());
		Controller.getInstance().getLanManager().addNotes(note);
		try {
			MessagePanel panel = new MessagePanel();
			panel.setView(MessagePanel.MODE_LAN, 0, 1, 0);
			JTable notes = find(panel, JTable.class);
			assertEquals(1, notes.getRowCount());
			assertEquals("MessagePanelTest note", notes.getValueAt(0, 2));
			// a note selected without a click (arrow keys) is loaded into the editor that Update saves
			notes.setRowSelectionInterval(0, 0);
			assertEquals("MessagePanelTest note", find(panel, JTextArea.class).getText());
		} finally {
			Controller.getInstance().getLanManager().deleteNotes(note);
		}
	}
}

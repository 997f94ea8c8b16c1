package com.evralio.ui.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.ui.components.table.SortableTableModel;
import com.evralio.ui.voicemail.selectrecipients.MyPortalUserSelectionPanel;
import com.evralio.vsl.hm550.HM550ResponseQueue;

import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

/**
 * The comment panel of the voicemail forward dialog: it asks the server for the message's recorded
 * comment; when the user's own phone goes idle again (device state 25) after recording or playing
 * the comment, its buttons are reset.
 */
public class CommentRecordingPanelTest {

	@BeforeClass
	public static void setUp() throws Exception {
		assertEquals(0, StandInSession.login("bruno", "pass200", 0));
	}

	/** The panel of bruno's message, once the server has answered whether it has a comment. */
	private static CommentRecordingPanel panelFor(int message, Vector<Boolean> recorded) throws Exception {
		CommentRecordingPanel panel = new CommentRecordingPanel();
		VoiceMailEntry entry = new VoiceMailEntry(message);
		entry.setUserID(2);
		// Every answer from the server adds one flag, and panelFor waits for the first.
		panel.addRecordingListener(recorded::add);
		panel.setEntry(entry);
		// Waits at most 50 × 100 ms = 5 s, stops early once an answer is in, and returns even if
		// none came.
		for (int i = 0; i < 50 && recorded.isEmpty(); i++)
			Thread.sleep(100);
		return panel;
	}

	@Test
	public void ownPhoneIdleResetsButtons() throws Exception {
		final Vector<Boolean> recorded = new Vector<Boolean>();
		// the server's answer: no comment
		CommentRecordingPanel panel = panelFor(97201, recorded);
		// title, Start, No comment, Listen
		Component listen = panel.getComponent(3);
		// With no comment there is nothing to listen to.
		assertFalse(listen.isEnabled());

		HM550ResponseQueue queue = StandInSession.responseQueue();
		// An idle state on extension 300 leaves the buttons alone; only the user's own extension
		// 200 resets them.
		queue.OnEvent_CallControl_DeviceStateChange(0, "300", 25);
		assertFalse(listen.isEnabled());
		queue.OnEvent_CallControl_DeviceStateChange(0, "200", 25);
		assertTrue(listen.isEnabled());
	}

	/** The comment recorded for bruno's sample message 2 (in stubs/files) is found: Listen is enabled and the dialog is told. */
	@Test
	public void recordedCommentIsFound() throws Exception {
		final Vector<Boolean> recorded = new Vector<Boolean>();
		CommentRecordingPanel panel = panelFor(2, recorded);
		// Exactly one answer, and it reports a recorded comment.
		assertEquals("[true]", recorded.toString());
		assertTrue(panel.getComponent(3).isEnabled());
	}

	/** A recipient ticked in the forward dialog stays ticked when the list is sorted, so the voicemail goes to that user. */
	@Test
	public void tickedRecipientFollowsSort() throws Exception {
		MyPortalUserSelectionPanel panel = new MyPortalUserSelectionPanel();
		// The first child is a scroll pane around the recipient table.
		TableModel model = ((JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView()).getModel();
		// Column 0 holds the tick box.
		model.setValueAt(Boolean.TRUE, 0, 0);
		UserItem chosen = panel.getSelectedUser().get(0);
		for (boolean descending : new boolean[] { true, false }) {
			((SortableTableModel) model).sortColumn(2, descending);
			assertEquals(1, panel.getSelectedUser().size());
			assertSame(chosen, panel.getSelectedUser().get(0));
		}
	}
}

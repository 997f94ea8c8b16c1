package com.evralio.ui.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.vsl.hm550.HM550ResponseQueue;

import evralio.vsl.backend.StandInSession;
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

	@Test
	public void ownPhoneIdleResetsButtons() throws Exception {
		CommentRecordingPanel panel = new CommentRecordingPanel();
		VoiceMailEntry entry = new VoiceMailEntry(97201);
		entry.setUserID(2);
		final Vector<Boolean> recorded = new Vector<Boolean>();
		panel.addRecordingListener(recorded::add);
		panel.setEntry(entry);
		// the server's answer: no comment
		for (int i = 0; i < 50 && recorded.isEmpty(); i++)
			Thread.sleep(100);
		// title, Start, No comment, Listen
		Component listen = panel.getComponent(3);
		assertFalse(listen.isEnabled());

		HM550ResponseQueue queue = StandInSession.responseQueue();
		queue.OnEvent_CallControl_DeviceStateChange(0, "300", 25);
		assertFalse(listen.isEnabled());
		queue.OnEvent_CallControl_DeviceStateChange(0, "200", 25);
		assertTrue(listen.isEnabled());
	}

	/** The comment recorded for bruno's sample message 2 (in stubs/files) is found: Listen is enabled and the dialog is told. */
	@Test
	public void recordedCommentIsFound() throws Exception {
		CommentRecordingPanel panel = new CommentRecordingPanel();
		VoiceMailEntry entry = new VoiceMailEntry(2);
		entry.setUserID(2);
		final Vector<Boolean> recorded = new Vector<Boolean>();
		panel.addRecordingListener(recorded::add);
		panel.setEntry(entry);
		for (int i = 0; i < 50 && recorded.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("[true]", recorded.toString());
		assertTrue(panel.getComponent(3).isEnabled());
	}
}

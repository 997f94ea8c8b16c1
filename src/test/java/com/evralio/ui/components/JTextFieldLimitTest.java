package com.evralio.ui.components;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

public class JTextFieldLimitTest {

	/**
	 * The conference name field holds at most 100 characters: a longer paste keeps the first 100
	 * and further typing is refused.
	 */
	@Test
	public void conferenceNameStopsAtTheLimit() throws Exception {
		JTextField conferenceNameField = new JTextField();
		conferenceNameField.setDocument(new JTextFieldLimit(100));

		StringBuilder name = new StringBuilder();
		// 120 letters cycling a to z, 20 more than the limit.
		for (int i = 0; i < 120; i++) {
			name.append((char) ('a' + i % 26));
		}
		conferenceNameField.setText(name.toString());
		assertEquals(name.substring(0, 100), conferenceNameField.getText());

		// Inserting into a full field is refused without an exception; the length stays at 100.
		conferenceNameField.getDocument().insertString(100, "x", null);
		assertEquals(100, conferenceNameField.getText().length());
	}
}

package com.evralio.ui.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that holds at most a fixed number of characters. Typed or pasted text is
 * cut at the limit, so only the part that still fits is inserted.
 */
public class JTextFieldLimit extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private int limit;

	public JTextFieldLimit(int limit) {
		super();
		this.limit = limit;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null) {
			return;
		}
		// Room counts from the current length, wherever the insert goes. A full document, or a
		// limit of 0 or less, takes nothing.
		int room = limit - getLength();
		if (room <= 0) {
			return;
		}
		if (str.length() > room) {
			// With limit 10, 7 characters present and "abcdef" pasted, only "abc" is inserted.
			str = str.substring(0, room);
		}
		super.insertString(offset, str, attr);
	}
}

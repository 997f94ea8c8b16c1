/*
 * Shows HTML text that cannot be edited but can be selected, and sizes itself to the content.
 * setText measures the widest line, wraps text wider than 300 px in a 220 px block, and measures
 * the height with a separate off-screen editor pane. A double click selects all the text.
 */
package com.evralio.vsl.ui.chat;

import evralio.vsl.backend.Controller;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Used for text that can be copied.
 */
public class CopyableLabel extends JTextPane {

	private static final long serialVersionUID = -1L;

	public CopyableLabel() {
		super();
		this.setContentType("text/html");
		this.setEditable(false);
		this.setBorder(null);
		this.setOpaque(false);
		// Makes the HTML use the component's own font and colors.
		this.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				System.out.println("1");
				if (e.getClickCount() == 2) {
					System.out.println("1");
					CopyableLabel.this.selectAll();
				}
			}
		});

	}

	@Override
	public void setText(String text) {
		try {
			// w is the pixel width of the longest line, and h is the height of the unwrapped
			// content laid out at that width. Any failure is logged and leaves the text unchanged.
			int w = textLength(text);
			int h = getContentHeight(w, text);
			if (w > 300) {
				text = "<div style=\"text-align:justify; width:220px;\">"
								+ text + "</div>";
			} else {
				text = "<div style=\"text-align:justify;\">" + text + "</div>";
			}

			super.setText(text);
			setSize(new Dimension(getPreferredSize().width, h));
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	private String longestLine(String text) {
		text = text.replaceAll("&nbsp;", " ");
		text = text.replaceAll("<br/>", "\n");
		// Each tag is replaced by "XX", so markup counts as two characters when the longest line
		// is chosen.
		text = text.replaceAll("<[^>]+>", "XX");

		String[] lines = text.split("\n");
		String longest = "";

		for (String string : lines) {
			if (string.length() > longest.length())
				longest = string;
		}

		return longest;
	}

	private int textLength(String text) {

		text = longestLine(text);

		// Lines shorter than 25 characters return a fixed 25 px instead of being measured.
		if (text.length() < 25)
			return 25;

		FontMetrics fm = getFontMetrics(getFont());

		return SwingUtilities.computeStringWidth(fm, text);
	}

	private int getContentHeight(int width, String content) {
		JEditorPane dummyEditorPane = new JEditorPane();
		dummyEditorPane.setContentType("text/html");
		dummyEditorPane.setSize(width, Short.MAX_VALUE);
		dummyEditorPane.setText(content);
		return dummyEditorPane.getPreferredSize().height;
	}

	/**
	 * Sets the text directly, without the wrapping and sizing done in setText.
	 */
	public void setTypingMessage(String message) {
		super.setText(message);
	}
}

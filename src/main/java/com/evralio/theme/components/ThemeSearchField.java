package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.directories.search.SearchContactsPopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Search box: a search icon and a borderless text field with a placeholder inside one themed
 * frame. A SearchContactsPopup can be attached to list matches while typing.
 */
public class ThemeSearchField extends JPanel {

	private static final long serialVersionUID = 1L;

	private ThemeTextField textField;

	public ThemeSearchField(String placeholder) {
		super(new BorderLayout(5, 0));
		// The opaque panel paints the text box background behind both the icon and the transparent
		// field.
		setOpaque(true);
		setBackground(ThemeTextField.getThemeBackground());
		Color border = ThemeColors.getInstance().getAppBorderColor();
		setBorder(BorderFactory.createCompoundBorder(
				border != null ? BorderFactory.createLineBorder(border, 1) : BorderFactory.createEmptyBorder(1, 1, 1, 1),
				BorderFactory.createEmptyBorder(0, 8, 0, 4)));

		JLabel searchIcon = new JLabel(ThemeIcons.getInstance().getThemeIcon("Search", 14, ThemeColors.getInstance().getTextColor()));
		add(searchIcon, BorderLayout.LINE_START);

		textField = new ThemeTextField("", placeholder);
		textField.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// Transparent so the panel's background shows; the panel's frame replaces the field's own
		// border.
		textField.setOpaque(false);
		add(textField, BorderLayout.CENTER);
	}

	public JTextField getTextField() {
		return textField;
	}

	public String getValue() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// Called by the panel's constructor before the field exists.
		if (textField != null) {
			textField.setFont(font);
		}
	}

	/**
	 * Up and Down move the popup's selection, Escape closes it, and any other key that changed
	 * the text searches again (Enter is handled by the popup's own action listener on the
	 * field).
	 */
	public void attachSearchContactsPopup(final SearchContactsPopup popup) {
		// keyPressed handles navigation and keyReleased the search, so the searched text already
		// includes the typed character.
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					popup.moveContactSelection(true);
					// Consumed so no other key listener or binding acts on the arrow key.
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					popup.moveContactSelection(false);
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// Escape is not consumed, so other Escape handlers still see it.
					popup.cancelSearch();
					popup.hidePopup();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Keys that do not edit the text are ignored, so moving the caret or the selection
				// does not search again.
				switch (e.getKeyCode()) {
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_ESCAPE:
				case KeyEvent.VK_ENTER:
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_END:
				case KeyEvent.VK_SHIFT:
				case KeyEvent.VK_CONTROL:
				case KeyEvent.VK_ALT:
				case KeyEvent.VK_TAB:
					return;
				default:
					// Only surrounding spaces are removed, so after everything is deleted the
					// popup gets an empty string.
					popup.showPopup(textField.getText().trim());
				}
			}
		});
	}
}

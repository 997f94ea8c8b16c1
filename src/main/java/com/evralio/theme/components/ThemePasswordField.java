package com.evralio.theme.components;

import java.awt.Graphics;

import javax.swing.JPasswordField;

/**
 * Password field in the theme's text box colours, with a placeholder shown while it is empty and
 * an optional limit on the number of characters.
 */
public class ThemePasswordField extends JPasswordField {

	private static final long serialVersionUID = 1L;

	private String placeholder = null;

	public ThemePasswordField(String text, String placeholder) {
		this(text, placeholder, 0);
	}

	/**
	 * @param maxLength the most characters the field accepts; 0 or less means no limit
	 */
	public ThemePasswordField(String text, String placeholder, int maxLength) {
		super();
		this.placeholder = placeholder;
		ThemeTextField.applyTheme(this);
		ThemeTextField.setMaxLength(this, maxLength);
		setText(text);
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
		// Repaint so a visible placeholder changes at once.
		repaint();
	}

	/**
	 * The typed password as a string.
	 */
	public String getPasswordValue() {
		// getPassword returns a char array; this turns it into a String.
		return new String(getPassword());
	}

	/**
	 * Same as getPasswordValue, matching ThemeTextField.getValue.
	 */
	public String getValue() {
		return getPasswordValue();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Painted after the field so the placeholder lies over the empty text area.
		ThemeTextField.paintPlaceholder(this, g, placeholder);
	}
}

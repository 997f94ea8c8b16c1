package com.evralio.theme.components;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Themed dialog asking for one line of text, with OK and Cancel.
 */
public class ThemeInputDialog extends ThemeDialog {

	private static final long serialVersionUID = 1L;

	private ThemeTextField textField;

	private ThemeInputDialog(Component parent, String title, String message, ThemeTextField textField) {
		super(parent, title, message, textField, TYPE_QUESTION, JOptionPane.OK_CANCEL_OPTION);
		// Assigned after super. focusFirst only runs when the window opens after construction, so
		// it sees the field.
		this.textField = textField;
		// Enter in the field confirms like the OK button.
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The default button is OK, the first button of OK_CANCEL_OPTION, so Enter returns
				// 0.
				getRootPane().getDefaultButton().doClick();
			}
		});
	}

	@Override
	protected void focusFirst() {
		textField.requestFocusInWindow();
		textField.selectAll();
	}

	/**
	 * The entered text, or null when the dialog was cancelled or closed.
	 */
	private String getInput() {
		// Cancel (2) and closing (-1) both give null. OK with an empty field gives an empty
		// string.
		if (getReturnValue() == JOptionPane.OK_OPTION) {
			return textField.getText();
		}
		return null;
	}

	private static String show(String title, String message, String value, String placeholder) {
		// A null start value gives an empty field.
		ThemeTextField field = new ThemeTextField(value != null ? value : "", placeholder);
		ThemeInputDialog dialog = new ThemeInputDialog(null, title, message, field);
		dialog.setVisible(true);
		return dialog.getInput();
	}

	public static String showInputDialog(String title, String message) {
		return show(title, message, "", null);
	}

	/**
	 * @param value the text the field starts with
	 * @param message the text above the field
	 */
	public static String showInputDialog(String title, String value, String message) {
		// The arguments are in a different order from the four argument form: value comes before
		// message here.
		return show(title, message, value, null);
	}

	/**
	 * @param placeholder shown in the field while it is empty
	 */
	public static String showInputDialog(String title, String message, String value, String placeholder) {
		return show(title, message, value, placeholder);
	}
}

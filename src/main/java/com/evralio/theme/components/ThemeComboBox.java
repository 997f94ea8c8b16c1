package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Combo box in the theme's text box colours. When editable, its editor shows an optional
 * placeholder while empty and an optional icon in front of the text, and getValue returns the
 * typed text.
 */
public class ThemeComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	private String placeholder = null;
	private Icon icon = null;

	public ThemeComboBox() {
		super();
		init();
	}

	public ThemeComboBox(Object[] items) {
		super(items);
		init();
	}

	public ThemeComboBox(Vector<Object> items) {
		super(items);
		init();
	}

	public ThemeComboBox(String placeholder) {
		this(placeholder, null);
	}

	public ThemeComboBox(String placeholder, Icon icon) {
		super();
		// Must be set before init: the editor is created there and computes its left inset from
		// icon.
		this.placeholder = placeholder;
		this.icon = icon;
		init();
	}

	private void init() {
		setFont(ThemeFonts.getFont12());
		setBackground(ThemeTextField.getThemeBackground());
		setForeground(ThemeColors.getInstance().getTextColor());
		Color border = ThemeColors.getInstance().getAppBorderColor();
		if (border != null) {
			setBorder(BorderFactory.createLineBorder(border, 1));
		}
		// The editor is installed in every constructor but is only used once the box is editable.
		setEditor(new PlaceholderEditor());
	}

	/**
	 * The editor's text when editable, otherwise the selected item as text; never null.
	 */
	public String getValue() {
		if (isEditable()) {
			// Reads the editor directly, so text that is typed but not yet committed as the
			// selected item is returned.
			Object item = getEditor().getItem();
			return (item != null ? item.toString() : "");
		}
		Object item = getSelectedItem();
		return (item != null ? item.toString() : "");
	}

	/**
	 * Text editor that paints the placeholder while empty and leaves room for the icon.
	 */
	private class PlaceholderEditor extends BasicComboBoxEditor {

		@Override
		protected JTextField createEditorComponent() {
			JTextField field = new JTextField("", 9) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					if (icon != null) {
						// The icon is drawn after the text, vertically centred. A field 24 pixels
						// high with a 16 pixel icon gives y 4.
						icon.paintIcon(this, g, 4, (getHeight() - icon.getIconHeight()) / 2);
					}
					ThemeTextField.paintPlaceholder(this, g, placeholder);
				}
			};
			// Leaves the 4 pixel icon offset, the icon and a 4 pixel gap. A 16 pixel icon gives a
			// 24 pixel inset.
			int left = (icon != null ? icon.getIconWidth() + 8 : 4);
			field.setBorder(BorderFactory.createEmptyBorder(2, left, 2, 4));
			field.setFont(ThemeFonts.getFont12());
			// Transparent so the combo box's themed background shows behind the text.
			field.setOpaque(false);
			field.setForeground(ThemeColors.getInstance().getTextColor());
			field.setCaretColor(ThemeColors.getInstance().getTextColor());
			return field;
		}
	}
}

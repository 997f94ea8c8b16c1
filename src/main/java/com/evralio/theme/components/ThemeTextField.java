package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.ui.components.JTextFieldLimit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Text field in the theme's text box colours, with a greyed placeholder shown while it is empty
 * and an optional limit on the number of characters.
 */
public class ThemeTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private String placeholder = null;

	public ThemeTextField() {
		this("", null, 0);
	}

	/**
	 * @param maxLength the most characters the field accepts; 0 or less means no limit
	 */
	public ThemeTextField(int maxLength) {
		this("", null, maxLength);
	}

	public ThemeTextField(String text, String placeholder) {
		this(text, placeholder, 0);
	}

	public ThemeTextField(String text, String placeholder, int maxLength) {
		super();
		this.placeholder = placeholder;
		// The theme goes on first. setMaxLength may then swap in a limiting document, and setText
		// comes last so the initial text lands in that document and is cut at the limit. Text set
		// before setDocument would be dropped with the old document.
		applyTheme(this);
		setMaxLength(this, maxLength);
		setText(text);
	}

	public ThemeTextField(String text, String placeholder, int maxLength, int columns) {
		this(text, placeholder, maxLength);
		setColumns(columns);
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
		// The placeholder is drawn only in paintComponent, so a change shows only after a repaint.
		repaint();
	}

	public String getPlaceholder() {
		return placeholder;
	}

	/**
	 * The text as typed; the placeholder is never part of it.
	 */
	public String getValue() {
		return getText();
	}

	/**
	 * The theme's normal text box background, for restoring it after the field was marked.
	 */
	public Color getBackgroundColor() {
		return getThemeBackground();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintPlaceholder(this, g, placeholder);
	}

	static Color getThemeBackground() {
		Color color = ThemeColors.getInstance().getThemeColor("TextBoxBackground");
		// Falls back to white when the theme defines no text box background.
		return (color != null ? color : Color.WHITE);
	}

	/**
	 * Colours, font and padded line border shared by the theme's text inputs.
	 */
	static void applyTheme(JTextComponent field) {
		field.setFont(ThemeFonts.getFont12());
		field.setBackground(getThemeBackground());
		Color foreground = ThemeColors.getInstance().getThemeColor("TextBoxForeground");
		field.setForeground(foreground != null ? foreground : ThemeColors.getInstance().getTextColor());
		// The caret takes the text colour so it stays visible on the theme background.
		field.setCaretColor(field.getForeground());
		Color border = ThemeColors.getInstance().getThemeColor("TextBoxBorder");
		if (border == null) {
			border = ThemeColors.getInstance().getAppBorderColor();
		}
		if (border != null) {
			field.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(border, 1),
					BorderFactory.createEmptyBorder(4, 6, 4, 6)));
		} else {
			// Without a border colour, each side is padded by one more pixel (5 = 1 + 4, 7 = 1 +
			// 6). The insets, and so the text position, then match the bordered case.
			field.setBorder(BorderFactory.createEmptyBorder(5, 7, 5, 7));
		}
	}

	static void setMaxLength(JTextComponent field, int maxLength) {
		// 0 or less keeps the field's default document, which has no limit.
		if (maxLength > 0) {
			field.setDocument(new JTextFieldLimit(maxLength));
		}
	}

	/**
	 * Draws the placeholder in the disabled text colour where the text would start.
	 */
	static void paintPlaceholder(JTextComponent field, Graphics g, String placeholder) {
		// Checks the document length rather than getText. Nothing is drawn once a single character
		// is present, or for a null or empty placeholder.
		if (placeholder == null || placeholder.length() == 0 || field.getDocument().getLength() > 0) {
			return;
		}
		// Works on a copy so the hint, colour and font do not leak into the Graphics the caller
		// keeps using; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Color color = ThemeColors.getInstance().getTextDisabledColor();
		g2.setColor(color != null ? color : Color.GRAY);
		g2.setFont(field.getFont());
		Insets insets = field.getInsets();
		// Centres the font's line box between the insets, then moves down by the ascent to reach
		// the baseline. For example, height 30, insets 5 and 5, font height 16 and ascent 12 give
		// y = 5 + (30 - 5 - 5 - 16) / 2 + 12 = 19.
		int y = insets.top + (field.getHeight() - insets.top - insets.bottom - g2.getFontMetrics().getHeight()) / 2
				+ g2.getFontMetrics().getAscent();
		g2.drawString(placeholder, insets.left, y);
		g2.dispose();
	}
}

package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;

import javax.swing.JCheckBox;

/**
 * Transparent check box with the theme's text colour.
 */
public class ThemeCheckbox extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public ThemeCheckbox() {
		this("");
	}

	public ThemeCheckbox(String text) {
		super(text);
		// Not opaque, so the themed panel behind it shows through, including gradient backgrounds.
		setOpaque(false);
		setFocusPainted(false);
		setFont(ThemeFonts.getFont12());
		setForeground(ThemeColors.getInstance().getTextColor());
	}
}

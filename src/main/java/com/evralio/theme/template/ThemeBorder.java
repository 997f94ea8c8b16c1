package com.evralio.theme.template;

/**
 * A border built from a border component: its brush and its thickness.
 */
public class ThemeBorder {

	private ThemeBrush borderBrush;
	private Thickness borderThickness;

	/**
	 * Brush and thickness are kept as given. Neither is checked, so either may be null.
	 */
	public ThemeBorder(ThemeBrush borderBrush, Thickness borderThickness) {
		this.borderBrush = borderBrush;
		this.borderThickness = borderThickness;
	}

	public ThemeBrush getBorderBrush() {
		return borderBrush;
	}

	public Thickness getBorderThickness() {
		return borderThickness;
	}
}

package com.evralio.theme.template;

/**
 * One variant of a named image. Type 0 holds a Base64 SVG document that is tinted with the brush
 * of the wanted state; any other type holds a Base64 bitmap (PNG, JPEG or GIF).
 */
public class ThemeImage {

	private int Type;
	private int Width;
	private String Data;
	/**
	 * These brush fields are kept as strings: the default, mouse-over and disabled state brushes
	 * used to tint an SVG.
	 */
	private String DefaultBrush;
	private String InteractiveMouseOverBrush;
	private String InteractiveDisabledBrush;

	public int getType() {
		return Type;
	}

	public int getWidth() {
		return Width;
	}

	public String getData() {
		return Data;
	}

	public String getDefaultBrush() {
		return DefaultBrush;
	}

	public String getInteractiveMouseOverBrush() {
		return InteractiveMouseOverBrush;
	}

	public String getInteractiveDisabledBrush() {
		return InteractiveDisabledBrush;
	}
}

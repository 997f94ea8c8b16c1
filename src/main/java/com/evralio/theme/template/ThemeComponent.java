package com.evralio.theme.template;

/**
 * A named part of the user interface and the brush it uses. Type 0 is a fill, type 1 a border,
 * which also carries a Thickness.
 */
public class ThemeComponent {

	private int Type;
	private String Value;
	private Thickness Thickness;

	public int getType() {
		return Type;
	}

	/**
	 * The name of the brush.
	 */
	public String getValue() {
		return Value;
	}

	public Thickness getThickness() {
		return Thickness;
	}

	@Override
	public String toString() {
		// Thickness is written only when present, as a quoted "left,top,right,bottom" string.
		return "{\"Type\":" + Type + ",\"Value\":\"" + Value + "\""
				+ (Thickness != null ? ",\"Thickness\":\"" + Thickness + "\"" : "") + "}";
	}
}

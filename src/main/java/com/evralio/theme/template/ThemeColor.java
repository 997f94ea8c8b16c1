package com.evralio.theme.template;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A named theme colour, read from the raw JSON text of its value, for example "#FF0171A9". Eight
 * hex digits are AARRGGBB, six are RRGGBB (opaque).
 */
public class ThemeColor {

	/**
	 * Eight digits are tried before six. The lookahead stops a match that would end inside a
	 * longer run of hex digits.
	 */
	private static final Pattern HEX = Pattern.compile("#?([0-9A-Fa-f]{8}|[0-9A-Fa-f]{6})(?![0-9A-Fa-f])");

	private String hexValue;
	private Color color;

	/**
	 * @param json the JSON text of the value, quotes included, for example "\"#FF0171A9\""; an
	 *            object such as {"":"#FF0171A9"} (as the serializer writes it) is read too
	 */
	public ThemeColor(String json) {
		color = null;
		hexValue = null;
		if (json == null) {
			return;
		}
		Matcher m = HEX.matcher(json);
		// find takes the first colour anywhere in the text, so surrounding quotes or an object
		// wrapper do not matter.
		if (m.find()) {
			String digits = m.group(1).toUpperCase();
			if (digits.length() == 6) {
				// Six digits get a full alpha byte, which makes the colour opaque.
				digits = "FF" + digits;
			}
			hexValue = "#" + digits;
			// Parsed as a long because eight digits with an alpha above 7F exceed int. The cast
			// keeps the low 32 bits, which is the ARGB value, and true makes Color use its alpha
			// byte.
			long argb = Long.parseLong(digits, 16);
			color = new Color((int) argb, true);
		}
	}

	/**
	 * The colour as "#AARRGGBB", or null when the text held no colour.
	 */
	public String getHexValue() {
		return hexValue;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * The JSON text of the colour, a quoted hex string.
	 */
	@Override
	public String toString() {
		// Text without a colour is written as an empty quoted string.
		return "\"" + (hexValue != null ? hexValue : "") + "\"";
	}
}

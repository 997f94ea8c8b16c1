/*
 * Builds a fixed palette by stepping between five anchor colors and maps a contact name to one
 * palette color and up to two initials. The same name always gives the same color.
 */
package com.evralio.vsl.ui.chat;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Used in chat to aid in the making a good color palette for the contacts
 * initials
 */
public class Colors {

	private ArrayList<COL> colors;

	class COL {
		int R, G, B;

		COL(int r, int g, int b) {
			this.R = r;
			this.G = g;
			this.B = b;
		}

		public Color getColor() {
			return new Color(R, G, B);
		}
	}

	public Colors() {

		final COL[] c = { new COL(0xAF, 0xEE, 0x5C), new COL(0x31, 0x39, 0x3E),
						new COL(0xEE, 0x5C, 0xAF), new COL(0xEE, 0x7C, 0x5C),
						new COL(0x5C, 0xEE, 0xDB) };

		colors = new ArrayList<COL>();

		// Four anchor pairs with 255 steps each give 1020 palette entries.
		for (int i = 0; i < c.length - 1; i++) {
			COL c1 = c[i];
			COL cc = c[i];
			COL c2 = c[i + 1];

			double dr = (c2.R - c1.R) / 255.0;
			double dg = (c2.G - c1.G) / 255.0;
			double db = (c2.B - c1.B) / 255.0;

			for (int ipol = 0; ipol < 255; ipol++) {
				cc.R += dr;
				cc.G += dg;
				cc.B += db;
				colors.add(new COL(cc.R, cc.G, cc.B));
			}
		}
	}

	/**
	 * For example, "Ab (work)" is cut to "Ab", and its character sum is 65+98 = 163. A sum of 1500
	 * would map to index 480. A null or empty name gives index 0.
	 */
	public Color nameToColor(String name) {

		if (name == null)
			name = "";

		if (name.indexOf("(") > 0)
			name = name.substring(0, name.indexOf("(")).trim();

		char chars[] = name.toCharArray();
		int s = 0;
		for (int i = 0; i < chars.length; i++) {
			s += chars[i];
		}
		// character sum modulo the palette size
		double wa = s / colors.size();
		s = s - (int) wa * colors.size();
		return colors.get(s).getColor();
	}

	/**
	 * For example, "john - smith (work)" becomes "john - smith". The "-" token is skipped, so the
	 * result is "JS". Names starting with "+", or whose initials parse as an integer (for example
	 * "555 123" gives "51"), return "".
	 */
	public String nameToLetters(String name) {

		if (name == null)
			name = "";

		name = name.trim();

		if (name.startsWith("+") || isNumeric(name))
			return "";

		if (name.indexOf("(") > 0) {
			name = name.substring(0, name.indexOf("(")).trim();
		}

		String res = "";

		String[] ss = name.split(" ");

		for (String s : ss) {

			if (s.length() > 0 && !s.equals("-") && res.length() < 2) {
				res += s.charAt(0);
			}
		}

		if (isNumeric(res)) {
			return "";
		}

		return res.toUpperCase();
	}

	/**
	 * Relies on Integer.parseInt, so text with spaces, or a number outside the int range, counts
	 * as non-numeric.
	 */
	private boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}

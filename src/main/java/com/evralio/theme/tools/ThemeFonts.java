/*
 * Hands out AWT Font objects of the "Default" family by size and style, creating each one on first
 * request. Each Font is kept in a static map, so equal requests return the same Font instance. The
 * fixed-size methods are shortcuts to the two lookups.
 */
package com.evralio.theme.tools;

import java.awt.Font;
import java.util.HashMap;

public class ThemeFonts {

	/**
	 * The key is the size, plus "b" for bold, "i" for italic, or "_" and the style number for
	 * other non-negative styles; for example, 12 bold is "12b" and 12 with BOLD|ITALIC (3) is
	 * "12_3".
	 */
	private static HashMap<String, Font> fonts = new HashMap<>();
	
	/**
	 * Uses the same key as the plain case of the two-argument form, so getFont(12) and getFont(12,
	 * Font.PLAIN) share one Font.
	 */
	public static Font getFont (int size) {
			
		String key = "" + size;
		
		if (!fonts.containsKey(key)) {
			fonts.put(key, new Font("Default", Font.PLAIN, size));			
		}

		return fonts.get(key);
	}
	
	public static Font getFont (int size, int fontStyle) {
		
		String key = "" + size;
		
		switch (fontStyle) {
		case Font.PLAIN:
			break;
		case Font.BOLD:
			key += "b";
			break;
		case Font.ITALIC:
			key += "i";
			break;
		default:
			// A negative style is treated as plain and keeps the bare size key, so it shares the
			// plain entry.
			if (fontStyle < 0) {
				fontStyle = Font.PLAIN;
			} else {
				// other style combinations get their own cache entry
				key += "_" + fontStyle;
			}
		} 

		if (!fonts.containsKey(key)) {
			fonts.put(key, new Font("Default", fontStyle, size));			
		}

		return fonts.get(key);
	}
	
	public static Font getFont10 () {
		return getFont(10);
	}
	
	public static Font getFont11 () {
		return getFont(11);
	}
	
	public static Font getFont13 () {
		return getFont(13);
	}	
	
	public static Font getFont12 () {
		return getFont(12);
	}
	
	public static Font getFont14 () {
		return getFont(14);
	}
	
	public static Font getFont16 () {
		return getFont(16);
	}
	
	public static Font getFont17 () {
		return getFont(17);
	}
		
	public static Font getFont18 () {
		return getFont(18);
	}
	
	public static Font getFont20 () {
		return getFont(20);
	}
	
	public static Font getFont30 () {
		return getFont(30);
	}
	
	public static Font getFont35 () {
		return getFont(35);
	}
	
	public static Font getFont40 () {
		return getFont(40);
	}
	
	public static Font getFont11Bold () {
		return getFont(11, Font.BOLD);
	}
	
	public static Font getFont12Bold () {
		return getFont(12, Font.BOLD);
	}
	
	public static Font getFont13Bold () {
		return getFont(13, Font.BOLD);
	}
	
	public static Font getFont14Bold () {
		return getFont(14, Font.BOLD);
	}
	
	public static Font getFont16Bold () {
		return getFont(16, Font.BOLD);
	}
	
	public static Font getFont18Bold () {
		return getFont(18, Font.BOLD);
	}	
	
	public static Font getFont20Bold () {
		return getFont(20, Font.BOLD);
	}
	
	public static Font getFont30Bold () {
		return getFont(30, Font.BOLD);
	}
	
	public static Font getFont12Italic () {
		return getFont(12, Font.ITALIC);
	}	
}

/*
 * Resolves named UI colors through a lookup chain: a static name-to-Color cache, then the active
 * theme configuration from ThemeController (component colors or brushes), then a table of
 * hard-coded RGBA values. Every resolved color is stored in the shared cache under the requested
 * name. Later calls with that name return the cached value without consulting the theme, whichever
 * lookup method filled it. reset clears the cache so the next calls read the theme again. Named
 * accessors wrap these lookups for specific UI parts, and helpers brighten colors and format them
 * as hex strings.
 */
package com.evralio.theme.tools;

import com.evralio.theme.ThemeController;
import com.evralio.theme.template.ThemeBrush;

import java.awt.Color;
import java.util.HashMap;

public class ThemeColors {

	/**
	 * Created on the first call to getInstance; the public constructor still allows other
	 * instances, and all of them share the static maps below.
	 */
	private static ThemeColors instance = null;
	public static ThemeColors getInstance () {
		if (instance == null) {
			instance = new ThemeColors();
		}
		return instance;
	}
	
	/**
	 * Each construction puts the same entries into the static registeredColors map again, so
	 * repeated construction leaves its contents unchanged.
	 */
	public ThemeColors () {
		initRegisteredColors();
	}
	
	/**
	 * Cache keyed only by the requested name and shared by getColor, getThemeColor, getBrushColor
	 * and getTextSelectionColor, so a name cached by one of them is returned as is by the others.
	 */
	private static HashMap<String, Color> colors = new HashMap<String, Color>();
	/**
	 * Built-in fallback values; reset clears only the colors cache and leaves this map intact.
	 */
	private static HashMap<String, ColorRGBA> registeredColors = new HashMap<>();
	
	private void initRegisteredColors () {
		registeredColors.put("App.error", new ColorRGBA(0xB9, 0x1E, 0x24));
		registeredColors.put("App.blue", new ColorRGBA(0x05, 0x96, 0xFF));
		registeredColors.put("App.black", new ColorRGBA(0x26, 0x26, 0x26));
		registeredColors.put("App.green", new ColorRGBA(0x1E, 0x96, 0x28));
		registeredColors.put("App.borderBlue", new ColorRGBA(0x01, 0x71, 0xA9));
		registeredColors.put("App.grayText", new ColorRGBA(0x55, 0x55, 0x55));
		registeredColors.put("App.gray", new ColorRGBA(0x8C, 0x8C, 0x8C));
		registeredColors.put("App.grayDark", new ColorRGBA(0x64, 0x64, 0x64));
		registeredColors.put("App.grayLight", new ColorRGBA(0xFC, 0xFC, 0xFC));
		registeredColors.put("App.grayBorder", new ColorRGBA(0xEB, 0xEB, 0xEB));
		registeredColors.put("App.favgroup", new ColorRGBA(0xE3, 0xE3, 0xE3));
		// Alpha 0x01 out of 255 is nearly, but not fully, transparent.
		registeredColors.put("Color.transparent", new ColorRGBA(0, 0, 0, 0x01));
		registeredColors.put("TableHeader.foreground", new ColorRGBA(0x26, 0x26, 0x26));
		registeredColors.put("TableHeader.background", new ColorRGBA(0xE3, 0xE3, 0xE3));
		registeredColors.put("Table.selectionBackground", new ColorRGBA(0xB1, 0xD8, 0xFF));
		registeredColors.put("App.border", new ColorRGBA(0xDC, 0xDC, 0xDC));
		
		registeredColors.put("TitlebarBackgroundBrush", new ColorRGBA(0x01, 0x71, 0xA9));
		registeredColors.put("TitlebarForegroundBrush", new ColorRGBA(0xFF, 0xFF, 0xFF));
		registeredColors.put("AccentBrush", new ColorRGBA(0x01, 0x71, 0xA9));		
	}

	/**
	 * Looks only at the cache and the built-in table, never at the theme; an unknown name prints a
	 * message and returns null without caching anything.
	 */
	public Color getColor (String name) {
		
		// if it's already cached
		if (colors.containsKey(name)) {
			return colors.get(name);
		}
		
		// we don't know it? let's search about it
		if (registeredColors.containsKey(name)) {
			
			Color color = registeredColors.get(name).getColor();
			colors.put(name, color);
			return color; 
		}
		
		System.out.println("getColor: Color not found: " + name);
		
		return null;
		
	}
	
	public Color getThemeColor (String name) {
		
		// if it's already cached
		if (colors.containsKey(name)) {
			return colors.get(name);
		}		
		
		// The theme's component color takes precedence over the built-in table, and once cached it
		// is served from the cache until reset, even if the theme changes.
		Color color = ThemeController.getThemeConfiguration().getComponentColor(name);
		
		if (color != null) {
			colors.put(name, color);
			return color; 
		}				
		
		// we don't know it? let's search about it
		if (registeredColors.containsKey(name)) {
			
			color = registeredColors.get(name).getColor();
			colors.put(name, color);
			return color; 
		}
		
		System.out.println("getThemeColor: Color not found: " + name);
		
		return null;
		
	}

	/**
	 * Same order as getThemeColor but reads the color of a theme brush; a missing brush and a
	 * brush with no color both fall through to the built-in table.
	 */
	public Color getBrushColor (String name) {
		
		// if it's already cached
		if (colors.containsKey(name)) {
			return colors.get(name);
		}	
		
		Color color = null;		
		
		ThemeBrush brush = ThemeController.getThemeConfiguration().getBrush(name);		
		if (brush != null) {
			color = brush.getColor();
		}		
		
		if (color != null) {
			colors.put(name, color);
			return color; 
		}		
		
		// we don't know it? let's search about it
		if (registeredColors.containsKey(name)) {
			
			color = registeredColors.get(name).getColor();
			colors.put(name, color);
			return color; 
		}
		
		System.out.println("getBrushColor: Color not found: " + name);
		
		return null;
		
	}
	
	/**
	 * Consults only the cache and built-in table via getColor, and returns Color.BLACK instead of
	 * null for an unknown name.
	 */
	public Color getTextColor (String name) {
		
		Color color = getColor(name);
		
		if (color != null) {
			return color; 
		}
		
		return Color.BLACK;
	}
	
	public Color getBlueColor () {
		return getColor("App.blue");
	}
	
	public Color getAppBorderColor () {
		return getThemeColor("SeparatorBackground");
	}
	
	public Color getTitleHeaderBackground () {
		return getThemeColor("TitleHeaderBackground");
	}
	
	public Color getTitleHeaderForeground () {
		return getThemeColor("TitleHeaderForeground");
	}	
	
	public Color getCallsPanelHeaderBackground () {
		return getThemeColor("SideMenuBackground");
	}
	
	public Color getCallsPanelHeaderForeground () {
		return getThemeColor("SideMenuForeground");
	}
	
	public Color getAccentColor () {
		
		// "_AccentBrush" has no entry in the built-in table, which holds "AccentBrush" instead, so
		// when the theme lacks that brush getBrushColor returns null and App.blue is used.
		Color color = getBrushColor("_AccentBrush");
		
		if (color == null) {
			color = getColor("App.blue"); // default
		}		
		return color;
	}
	
	public Color getGreenColor () {
		
		Color color = getBrushColor("GreenColor");
		
		if (color == null) {
			color = getColor("App.green"); // default
		}		
		
		return color;
	}

	public Color getComponentDisabledColor () {
		
		Color color = getBrushColor("_ComponentDisabled");
		
		if (color == null) {
			color = Color.GRAY; // default
		}		
		
		return color;
	}

	public Color getProgressBarColor () {
		return getThemeColor("ProgressPercentageFill");
	}
	
	public Color getGrayColor () {
		return getColor("App.gray");
	}
	
	public Color getLightGrayColor () {
		return getColor("App.grayLight");
	}
	
	public Color getGrayBorderColor () {
		return getColor("App.grayBorder");
	}
	
	public Color getBlackColor () {
		return getColor("App.black");
	}
	
	public Color getErrorColor () {
		return getThemeColor("ErrorTextBrush");
	}
	
	public Color getFavGroupColor () {
		return getColor("App.favgroup");
	}
	
	public Color getTransparentColor () {
		return getColor("Color.transparent");
	}
	
	public Color getSelectionColor () {
		return getInstance().getThemeColor("DataGridRowSelectedBackground");
	}
	
	/**
	 * getRGB packs alpha into the top byte, and dropping the first two hex digits removes it:
	 * opaque App.blue gives 0xFF0596FF, then "ff0596ff", then "#0596ff". A null color yields null.
	 */
	public String getHexColor (Color color) {
		
		if (color != null) {
			return "#" + Integer.toHexString(color.getRGB()).substring(2);
		}
		
		return null;
	}
	
	/**
	 * Adds the same amount, 255 times fraction, to each channel, caps it at 255 and keeps alpha:
	 * App.black 0x26 (38) with fraction 0.4 gives 38 + 102 = 140 per channel. Color rejects
	 * channel values below 0, so a negative fraction that pushes a channel under 0 throws
	 * IllegalArgumentException.
	 */
	public static Color brighten (Color color, double fraction) {
				
		int red = (int) Math.round(Math.min(255, color.getRed() + 255 * fraction));
		int green = (int) Math.round(Math.min(255, color.getGreen() + 255 * fraction));
		int blue = (int) Math.round(Math.min(255, color.getBlue() + 255 * fraction));

		int alpha = color.getAlpha();
		
		return new Color(red, green, blue, alpha);
	}
	
	/**
	 * Mutable RGBA holder for the built-in table; getColor builds a new Color from the current
	 * field values on every call.
	 */
	class ColorRGBA {
		
		public int r = 0;
		public int g = 0;
		public int b = 0;
		public int a;
		
		/**
		 * The three-argument form is fully opaque, with alpha 0xFF.
		 */
		public ColorRGBA (int r, int g, int b) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = 0xFF;
		}	
		
		public ColorRGBA (int r, int g, int b, int a) {
			this (r, g, b);
			this.a = a;
		}		
		
		/**
		 * Strips every '#' and double quote, then reads two hex digits per channel: "#CCFFFF"
		 * gives r=204, g=255, b=255. Input shorter than six characters leaves the channels at 0,
		 * and non-hex digits throw NumberFormatException.
		 */
		public ColorRGBA (String color) {
			
			// example: #CCFFFF or #EEEEEEFF
			color = color.replace("#", "");
			color = color.replace("\"", "");
			
			if (color.length() >= 6) {
				r = Integer.valueOf(color.substring(0, 2), 16);
				g = Integer.valueOf(color.substring(2, 4), 16);
				b = Integer.valueOf(color.substring(4, 6), 16);				
			}
			
			if (color.length() >= 8) {
				a = Integer.valueOf(color.substring(0, 2), 16);
			}
			
		}
		
		public Color getColor () {
			return new Color(r, g, b, a);
		}
		
	}

	public Color getTextColor() {
		return getInstance().getThemeColor("TextBlockForeground");
	}
	
	private Color textBrighterColor = null; 
	/**
	 * Computed once per instance from the theme text color brightened by 0.4; reset does not clear
	 * this field, so it keeps the value from its first computation.
	 */
	public Color getTextBrighterColor() {
		
		if (textBrighterColor == null) {
			Color color = getTextColor();
			textBrighterColor = brighten(color, 0.4);			
		}
		
		return textBrighterColor;
	}

	public Color getTextDisabledColor() {
		return getInstance().getThemeColor("TextBlockDisabledForeground");
	}

	public Color getSelectedRowTextColor() {
		return getInstance().getThemeColor("DataGridRowSelectedForeground");
	}
	
	public Color getListBoxSeparatorColor () {
		return getThemeColor("ListBoxSeparator");
	}

	public void reset() {
		colors.clear();
	}

	/**
	 * Cached under its own key, distinct from the theme key it reads, so it does not clash with a
	 * cached raw TextBoxSelectionBrush color; when the theme lacks that color, null is returned
	 * and nothing is cached.
	 */
	public Color getTextSelectionColor() {
		
		String name = "text-selection-color";
		
		// if it's already cached
		if (colors.containsKey(name)) {
			return colors.get(name);
		}
		
		Color color = ThemeController.getThemeConfiguration().getComponentColor("TextBoxSelectionBrush");
		if (color == null) {
			return null;
		}
		color.getRGB();
		
		// Keeps the theme's RGB but forces alpha 102, which is 102/255 = 40% opacity.
		color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 102);
		
		colors.put(name, color);
		return color;
	}
	
}

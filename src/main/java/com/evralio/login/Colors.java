/*
 * Gives each display name a colour and initials of up to two letters. The constructor fills a list
 * of 1020 colours by stepping between five fixed anchor colours, 255 steps for each of the four
 * neighbouring pairs. nameToColor picks an entry by the name's character-code sum, and
 * nameToLetters returns an empty string for phone-like input.
 */
package com.evralio.login;

import java.awt.Color;
import java.util.ArrayList;

public class Colors {

	private ArrayList<COL> colors = null;
	
	public Colors () {

		COL [] cols = new COL[5]; 
		cols [0] = new COL (175, 238, 92);
		cols [1] = new COL (49, 57, 62);
		cols [2] = new COL (238, 92, 175);
		cols [3] = new COL (238, 124, 92);
		cols [4] = new COL (92, 238, 219);
		
		colors = new ArrayList<COL>();

		for (int i=0; i<(cols.length-1); i++) {
			COL src = cols [i];
			COL dst = cols [i]; 
			COL dstnext = cols [i+1];
			
			double stepR = (double) (dstnext.R - src.R) / 255;
			double stepG = (double) (dstnext.G - src.G) / 255;
			double stepB = (double) (dstnext.B - src.B) / 255;
			
			for (int ipol =0; ipol < 255; ipol++) {
				dst.R = (int) (dst.R + stepR);
				dst.G = (int) (dst.G + stepG);
				dst.B = (int) (dst.B + stepB);
				COL col = new COL (dst.R,dst.G,dst.B);
				colors.add (col);
			}
		}
		
	}
	
	
	public Color nameToColor (String name) {
		
		if (name == null) name = "";
		// A parenthesis at index 0 is not stripped, because indexOf must be above zero.
		if (name.indexOf("(") > 0) { 
			name = name.substring (0, name.indexOf("(")).trim();
		}
		char [] chars = name.toCharArray();
		int sum = 0;
		for (int i=0; i<chars.length; i++) {
			sum += chars[i];
		}
		
		// These two lines compute sum modulo the list size: for "Al", 65+108=173, 173/1020 is 0,
		// so index 173 is used; a null or empty name gives index 0.
		double av = sum / colors.size();    	  
		sum = sum - ((int) av* colors.size());
		return colors.get(sum).getColor();
	}
	
	public String nameToLetters (String name) {
		
		if (name == null) name = "";
		name = name.trim();
		// Names starting with "+" or parsing as an int, such as "+4912" or "123", get no initials.
		if (name.startsWith("+") || isNumeric(name) ) return "";
		
		if (name.indexOf("(") > 0) { 
			name = name.substring (0, name.indexOf("(")).trim();
		}
		
		String res = "";
		// Takes the first character of at most two words, skipping empty words from repeated
		// spaces and lone "-", so "anna - maria (x)" gives "AM".
		for (String word : name.split(" ")) {
			if (word.length() > 0 && !word.equals("-") && (res.length() < 2)) {
				res += word.charAt(0);
			}
		}
		if (isNumeric(res)) {
			return "";
		}
		return res.toUpperCase();
	}
	
	
	/**
	 * True only when Integer.parseInt accepts the whole string, so values beyond int range count
	 * as non-numeric.
	 */
	private boolean isNumeric (String str)
	{
	  try
	  {
	    @SuppressWarnings("unused")
		int i = Integer.parseInt(str);
	  }
	  catch(NumberFormatException nfe)
	  {
	    return false;
	  }
	  return true;
	}
	
	class COL {
		int R, G, B;
		
		COL (int R, int G, int B) {
			this.R = R;
			this.G = G;
			this.B = B;
		}
		
		public Color getColor () {
			return new Color (R,G,B);
		}
	}
}

package com.evralio.theme;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The theme file's phrase tables: MyPortal maps a language id (LCID as text, for example "1033")
 * to that language's phrases by key.
 */
public class Translations {

	private HashMap<String, LinkedHashMap<String, String>> MyPortal = new HashMap<String, LinkedHashMap<String, String>>();

	/**
	 * The phrases of one language in file order, or null when the file has none for it.
	 */
	public HashMap<String, String> getMyPortalTranslations(String lcid) {
		// The id must match the key text exactly. An unknown id gives null, not an empty table.
		return MyPortal.get(lcid);
	}
}

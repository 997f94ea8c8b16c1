/*
 * Holds the list of selectable UI languages and the phrase table for the one currently loaded, and
 * turns phrase keys into display text. The constructor builds and sorts the language list and maps
 * each short name to a flag resource name. load then fetches the chosen language's phrases from
 * the theme configuration, keeps a key list for offset lookups, and pushes yes/no/cancel labels
 * into Swing's option-pane defaults. getPhrase falls back to the key itself, and the parameter,
 * date and phone-label helpers all build on it.
 */
package com.evralio.dictionary;

import com.evralio.theme.ThemeController;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.Language;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;

public class Dictionary implements IDictionary {

	/**
	 * Sorted once in the constructor by Language's natural ordering. getLanguages returns this
	 * very vector, so changes made by callers also affect the name lookups.
	 */
	protected Vector<Language>languages = new Vector<Language>();
	/**
	 * Set only by load; getCurrentLanguage substitutes the UK default while it is null.
	 */
	protected Language lan;
	/**
	 * A single instance that is both part of the list and the fallback returned by the two name
	 * lookups and by getCurrentLanguage before any load.
	 */
	protected Language languageDefaultUK;
	/**
	 * Starts empty, so before load getPhrase simply returns the keys unchanged.
	 */
	protected HashMap <String,String>phraseMap = new HashMap <String,String>();
	/**
	 * Snapshot of the phrase keys in the map's iteration order, rebuilt on every load;
	 * getPhraseOffset moves through it by position, so which key counts as a neighbour depends on
	 * that order.
	 */
	protected Vector <String>keys = new Vector <String>();

	/**
	 * Short name to flag resource name; a short name with no entry here makes getLanguageFlag
	 * return null.
	 */
	private HashMap <String,String>languageFlags; 

	public Dictionary() {		
		// Created first so that the instance added to the list below is the same object the
		// lookups return as their fallback.
		languageDefaultUK = new Language(2057, "en-gb", "English (United Kingdom)",Locale.UK,true,true);

		// Each entry holds a numeric id, which load turns into a string to look up translations,
		// followed by a short name, a display name, a Locale and two boolean flags.
		languages.add(new Language(1033, "en-us", "English (United States)",Locale.US,true,true));
		languages.add(languageDefaultUK);
		languages.add(new Language(1031, "de-de", "German (Germany)",Locale.GERMANY,true,true));
		languages.add(new Language(3082, "es-es", "Spanish (Spain)",new Locale("es","ES"),true,true));
		languages.add(new Language(1040, "it-it", "Italian (Italy)",Locale.ITALIAN,true,true));
		languages.add(new Language(1036, "fr-fr", "French (France)",Locale.FRENCH,true,true));
		languages.add(new Language(2070, "pt-pt", "Portuguese (Portugal)",new Locale("pt","PT"),true,true));
		languages.add(new Language(1043, "nl-nl", "Dutch (Netherlands)",new Locale("nl","NL"),true,true));
		languages.add(new Language(1030, "da-dk", "Danish (Denmark)",new Locale("da","DE"),true,true));
		languages.add(new Language(1053, "sv-se", "Swedish (Sweden)",new Locale("sv","SE"),true,true));
		languages.add(new Language(1044, "no-no", "Norwegian, Bokm\u00e5l (Norway)",new Locale("no","NO"),true,true));
		languages.add(new Language(1035, "fi-fi", "Finnish (Finland)",new Locale("fi","FI"),true,true));
		languages.add(new Language(1045, "pl-pl", "Polish (Poland)",Locale.US,true,true));
		languages.add(new Language(1049, "ru-ru", "Russian (Russia)",new Locale("ru","RU"),true,true));
		
		languages.add(new Language(1029, "cz-cz", "Czech (Czech Republic)",Locale.US,true,true));
		languages.add(new Language(1032, "el-el", "Greek (Greece)",Locale.US,false,true));
		languages.add(new Language(1046, "pt-br", "Portuguese (Brazil)",Locale.US,false,true));
		languages.add(new Language(1050, "hr-hr", "Croatian (Croatia)",Locale.US,true,true));
		languages.add(new Language(1038, "hu-hu", "Hungarian (Hungary)",Locale.US,true,true));
		languages.add(new Language(1060, "sl-si", "Slovenian (Slovenia)",Locale.US,true,true));
		languages.add(new Language(1055, "tr-tr", "Turkish (Turkey)",Locale.US,true,true));
		languages.add(new Language(2052, "zh-cn", "Chinese (China)",Locale.CHINA,true,true));
		

		// Because the list is sorted after all entries are added, the order written above does not
		// matter; Language's compareTo decides the final order.
		Collections.sort(languages);
		
		languageFlags = new HashMap<String,String>();
		languageFlags.put("en-us","FLAG_USA");
		languageFlags.put("en-gb","FLAG_UK");
		languageFlags.put("de-de","FLAG_Germany");
		languageFlags.put("es-es","FLAG_Spain");		
		languageFlags.put("it-it","FLAG_Italy");
		languageFlags.put("fr-fr","FLAG_France");
		languageFlags.put("pt-pt","FLAG_Portugal");
		languageFlags.put("nl-nl","FLAG_Netherlands");
		languageFlags.put("da-dk","FLAG_Denmark");
		languageFlags.put("sv-se","FLAG_Sweden");
		languageFlags.put("no-no","FLAG_Norway");		
		languageFlags.put("fi-fi","FLAG_Finland");
		languageFlags.put("pl-pl","FLAG_Poland");
		languageFlags.put("ru-ru","FLAG_Russia");
		languageFlags.put("cz-cz","FLAG_CzechRepublic");
		languageFlags.put("el-el","FLAG_Greece");
		languageFlags.put("pt-br","FLAG_Brazil");
		languageFlags.put("hr-hr","FLAG_Croatia");
		languageFlags.put("hu-hu","FLAG_Hungary");
		languageFlags.put("sl-si","FLAG_Slovenia");
		languageFlags.put("tr-tr","FLAG_Turkey");
		languageFlags.put("zh-cn","FLAG_China");
	}

	/**
	 * Matches display names case-insensitively and returns the first hit. An unknown name yields
	 * the UK default rather than null, while a null argument throws.
	 */
	public Language getLanguageByDisplayName(String lang){
		for(Language lan :languages){
			if (lan.getDisplayname().toLowerCase().equals(lang.toLowerCase())) return lan;
		}
		return languageDefaultUK;
	}

	public Vector<Language> getLanguages(){
		return languages;
	}

	/**
	 * With id 1031, for example, the translations for "1031" are requested. If the theme has none,
	 * the "1033" table is tried next, and after that an empty map, which makes getPhrase echo its
	 * keys.
	 */
	public void load(Language lan )
	{
		this.lan = lan;

		phraseMap=null;

		phraseMap = ThemeController.getThemeConfiguration().getTranslations().getMyPortalTranslations(lan.getLcid() + "");

		// fall back to the English (United States) translations
		if (phraseMap ==null)phraseMap = ThemeController.getThemeConfiguration().getTranslations().getMyPortalTranslations("1033");
		if (phraseMap ==null) phraseMap = new HashMap <String,String>();

		// Cleared first so that keys from the previously loaded language do not linger.
		keys.clear();
		keys.addAll(phraseMap.keySet());

		// Runs last so that the option-pane labels come from the table just loaded.
		changeSystemDefault();
	}

	/**
	 * Same fallback rules as the display-name lookup, applied to the short name.
	 */
	public Language getLanguageByShortName(String shortname){
		for(Language lan :languages){
			if (lan.getShortname().toLowerCase().equals(shortname.toLowerCase())) return lan;
		}
		return languageDefaultUK;
	}

	public String getPhrase(String key)
	{
		// Checks containsKey rather than testing get for null, so a key that is explicitly mapped
		// to null returns null rather than the key.
		if (phraseMap.containsKey(key)) return phraseMap.get(key);
		return key;
	}

	public String getPhrase(String key,String parameter)
	{
		// Every occurrence of %1 is replaced; for example, "Call %1" with "42" gives "Call 42". A
		// null parameter makes String.replace throw.
		return getPhrase(key).replace("%1", parameter);
	}
	public String getPhrase(String key,String parameter1, String parameter2)
	{
		// The replacements run in order, so any "%2" inside parameter1 is itself replaced by
		// parameter2 in the next step. The same holds for the longer overloads below.
		return getPhrase(key).replace("%1", parameter1).replace("%2", parameter2);
	}

	public String getPhrase(String key, String parameter1, String parameter2, String parameter3) {
		return getPhrase(key).replace("%1", parameter1).replace("%2", parameter2).replace("%3", parameter3);	
	}

	public String getPhrase(String key, String parameter1, String parameter2,String parameter3, String parameter4) {
		return getPhrase(key).replace("%1", parameter1).replace("%2", parameter2).replace("%3", parameter3).replace("%4", parameter4);	
	}

	public String getPhrase(String key, String parameter1, String parameter2,	String parameter3, String parameter4, String parameter5) {
		return getPhrase(key).replace("%1", parameter1).replace("%2", parameter2).replace("%3", parameter3).replace("%4", parameter4).replace("%5", parameter5);	
	}

	public String getPhrase(String key, String parameter1, String parameter2,	String parameter3, String parameter4, String parameter5, String parameter6) {
		return getPhrase(key).replace("%1", parameter1).replace("%2", parameter2).replace("%3", parameter3).replace("%4", parameter4).replace("%5", parameter5).replace("%6", parameter6);	
	}


	public String getPhrase(String key, String parameter1, String parameter2,	String parameter3, String parameter4, String parameter5, String parameter6, String parameter7) {
		return getPhrase(key).replace("%1", parameter1).replace("%2", parameter2).replace("%3", parameter3).replace("%4", parameter4).replace("%5", parameter5).replace("%6", parameter6).replace("%7", parameter7);	
	}

	public Language getCurrentLanguage() {
		if (lan==null)lan = languageDefaultUK;
		return lan;
	}

	/**
	 * Moves offset places from the key's position in keys. For keys [a, b, c], key b with offset 1
	 * gives c's phrase, and offset 2 reaches index 3, which is not below 3, so it returns null. A
	 * key that is not found counts as position -1, and a negative sum throws from Vector.get.
	 */
	public String getPhraseOffset(String key, int offset) {
		int pos = keys.indexOf(key);
		if (pos+offset<keys.size())
		{
			key = keys.get(pos+offset);
		return getPhrase(key);
		}
		return null;
	}

	/**
	 * Uses the same positional lookup and then fills %1 and %2 in the neighbouring phrase.
	 */
	public String getPhraseOffset(String key, int offset,String parameter1, String parameter2) {
		int pos = keys.indexOf(key);

		if (pos+offset<keys.size())
		{
			key = keys.get(pos+offset);
			return getPhrase(key).replace("%1", parameter1).replace("%2", parameter2);
		}
		return null;
	}
	
	/**
	 * The pattern is the date phrase and the time phrase joined by a space, with a new
	 * SimpleDateFormat built on each call using the default locale. Any exception, from an invalid
	 * pattern or a null date for example, is logged and "bad format" is returned.
	 */
	public String getDateTimeString(Date dt)
	{
		String ret="bad format";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(getPhrase("date_time_format_SDATE")+" "+getPhrase("date_time_format_TIME"));		
			ret = sdf.format(dt);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);

		}
		return ret;
	}
	
	public String getDateString(Date dt)
	{
		String ret="bad format";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(getPhrase("date_time_format_SDATE"));
			ret = sdf.format(dt);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		return ret;
	}
	
	public String getTimeString(Date dt)
	{
		String ret="bad format";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(getPhrase("date_time_format_TIME"));
			ret = sdf.format(dt);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		return ret;
	}

	@Override
	public String getPhoneIndexName(int idx, boolean isExternal ) {
		String ret = "";
		switch(idx){
			case 0: // ExtensionNo
				ret = getPhrase("table_headings_extension");
				break;
			case 1: // BusinessNo1
				if (isExternal) ret = getPhrase("setup_forwarding_destinationExternal");
				else ret = getPhrase("table_headings_business1");
				break;
			case 2: // BusinessNo2
				if (isExternal) ret = getPhrase("setup_forwarding_destinationExternal2");
				else ret = getPhrase("table_headings_business2");
				break;
			case 3: // HomeNo1
				ret = getPhrase("table_headings_home1");
				break;
			case 4: // HomeNo2
				ret = getPhrase("table_headings_home2");
				break;
			case 5: // Mobile
				ret = getPhrase("table_headings_mobile");
				break;
			case 6: // AssistantDestination
				ret = getPhrase("setup_forwarding_destinationAssistant");
				break;				
			case 7: // Company , AlternateNumber
				ret = getPhrase("company_phone");
				break;			
			case 8: //Pager
				ret = getPhrase("personal_directory_add_pager");
				break;			
			case 9: // HomeFaxNo
				ret = getPhrase("personal_directory_add_homefax");
				break;
			case 10: // OfficeFaxNo
				ret = getPhrase("office_fax");
				break;			
			case 11: // XMPPId
				ret = getPhrase("xmppid");
				break;			
			case 12: // Email
				ret = getPhrase("setup_notification_type_email");
				break;
			default:
				ret = "";
		}
		// The label is trimmed before the check so that one trailing colon is removed even when
		// spaces follow it; for example, "Mobile: " becomes "Mobile".
		ret = ret.trim();
		if (ret.endsWith(":")) ret= ret.substring(0, ret.length()-1);
		return ret;
	}

	/**
	 * An exact, case-sensitive lookup, unlike the language name lookups; an unknown short name
	 * gives null.
	 */
	public String getLanguageFlag(String shortname){
		return languageFlags.get(shortname);
	}
	 
	/**
	 * UIManager.put changes the JOptionPane button defaults application-wide, so only dialogs
	 * created after this call show the new labels.
	 */
	public void changeSystemDefault(){
		UIManager.put("OptionPane.yesButtonText", getPhrase("generic_yes"));
		UIManager.put("OptionPane.noButtonText", getPhrase("generic_no"));
		UIManager.put("OptionPane.cancelButtonText", getPhrase("generic_cancel"));
	}
			
}

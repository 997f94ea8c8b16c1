/*
 * Holds one language's numeric id, short name, display name, locale, and two flags that mark it
 * for display use and for VM use. Equality compares only the numeric id, while ordering and
 * toString use the display name. So two objects with the same lcid are equal even if their names
 * differ, and sorted lists come out alphabetical by display name.
 */
package evralio.vsl.backend.tools;

import java.util.Locale;

public class Language implements Comparable<Language> {
	private int lcid;
	private String shortname = "";
	private String displayname = "";
	private Locale locale;
	private boolean isDisplayLanguage = true;
	private boolean isVMLanguage = true;

	public Language(int lcid, String shortName, String displayName, Locale locale,
			boolean isDisplayLanguage, boolean isVMLanguage) {
		super();
		this.lcid = lcid;
		this.shortname = shortName;
		this.displayname = displayName;
		this.locale = locale;
		this.isDisplayLanguage = isDisplayLanguage;
		this.isVMLanguage = isVMLanguage;
	}

	public int getLcid() {
		return lcid;
	}

	public void setLcid(int lcid) {
		this.lcid = lcid;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean isDisplayLanguage() {
		return isDisplayLanguage;
	}

	public void setDisplayLanguage(boolean isDisplayLanguage) {
		this.isDisplayLanguage = isDisplayLanguage;
	}

	public boolean isVMLanguage() {
		return isVMLanguage;
	}

	public void setVMLanguage(boolean isVMLanguage) {
		this.isVMLanguage = isVMLanguage;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only lcid counts, so two Language objects with different locales or flags but the same
		// lcid are equal.
		if (obj instanceof Language) {
			if (this.getLcid() == ((Language)obj).getLcid()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return displayname;
	}
	
	@Override
	public int compareTo(Language obj) {
		// Ordering by display name can rank two objects as different even when equals treats them
		// as the same.
		return getDisplayname().compareTo(obj.getDisplayname());
	}

}

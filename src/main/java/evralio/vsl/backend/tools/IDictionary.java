/*
 * Declares a dictionary that loads a Language, finds languages by short name and returns phrases
 * by key, with up to seven string arguments or a numeric offset. It also turns dates into text for
 * date-time, date-only and time-only use, and gives a phone index name in singular or plural form.
 */
package evralio.vsl.backend.tools;

import java.util.Date;

public interface IDictionary {
	void load(Language language);
	Language getLanguageByShortName(String shortName);

	String getPhrase(String key);
	String getPhrase(String key, String arg1);
	String getPhrase(String key, String arg1, String arg2);
	String getPhrase(String key, String arg1, String arg2, String arg3);
	String getPhrase(String key, String arg1, String arg2, String arg3, String arg4);
	String getPhrase(String key, String arg1, String arg2, String arg3, String arg4, String arg5);
	String getPhrase(String key, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);
	String getPhrase(String key, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7);
	Language getCurrentLanguage();
	String getPhraseOffset(String key, int offset);
	String getPhraseOffset(String key, int offset, String arg1, String arg2);
	
	String getDateTimeString(Date time);
	String getDateString(Date time);
	String getTimeString(Date time);

	String getPhoneIndexName(int index, boolean singular);

}

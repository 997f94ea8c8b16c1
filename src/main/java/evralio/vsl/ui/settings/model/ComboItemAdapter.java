/*
 * Supplies the label and value lists for settings shown as combo boxes, keyed by setting name.
 * Both static tables are built together by init on the first lookup, from dictionary phrases, the
 * language list and system data, and then stay cached. Labels and values at the same index belong
 * together. Several keys share one vector instance, and lookups return the stored vectors
 * themselves, so a change to one list shows under every key that shares it. Unknown keys yield a
 * new empty vector.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;

import java.util.Hashtable;
import java.util.Vector;

public class ComboItemAdapter
{
	/**
	 * Null until the first lookup; both getters use this field being non-null to skip init.
	 */
	private static Hashtable<String, Vector<String>> htbLabels = null;
	private static Hashtable<String, Vector<String>> htbValues = null;

	/**
	 * Each block creates fresh vectors before filling them, because the previous pair is still
	 * stored under earlier keys.
	 */
	private static void init()
	{
		try
		{
			htbLabels = new Hashtable<String, Vector<String>>();
			htbValues = new Hashtable<String, Vector<String>>();
			Vector<String> vctLabel = new Vector<String>();
			Vector<String> vctValue = new Vector<String>();
			// System type "9" gets a single skin with value "3"; every other type gets three skins
			// valued "0" to "2".
			if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("specific_system_type").equals("9"))
			{
				vctLabel.add("Acme");
				vctValue.add("3");
			}
			else
			{
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("skin_blue"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("skin_orange"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("skin_grey"));
				vctValue.add("0");
				vctValue.add("1");
				vctValue.add("2");
			}
			htbLabels.put("skin", vctLabel);
			htbValues.put("skin", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			// Labels and values are added in the same order, so index i of the label list pairs
			// with index i of the value list.
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("sort_by_user"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("sort_by_last"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("sort_by_first"));
			vctValue.add("0");
			vctValue.add("1");
			vctValue.add("2");
			htbLabels.put("fav_sorting", vctLabel);
			htbValues.put("fav_sorting", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("do_not_hide"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("hide_to_the_left"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("hide_to_the_right"));
			vctValue.add("0");
			vctValue.add("1");
			vctValue.add("2");
			htbLabels.put("favsetting", vctLabel);
			htbValues.put("favsetting", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			// Only languages flagged as display languages are listed, with the display name as
			// label and the short name as value.
			for (int i = 0; i < Application.getInstance().getDictionary().getLanguages().size(); i++)
			{
				if (Application.getInstance().getDictionary().getLanguages().get(i).isDisplayLanguage())
				{
					vctLabel.add(Application.getInstance().getDictionary().getLanguages().get(i).getDisplayname());
					vctValue.add(Application.getInstance().getDictionary().getLanguages().get(i).getShortname());
				}
			}
			htbLabels.put("language", vctLabel);
			htbValues.put("language", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			// Same scan as above, but it keeps the languages for which isVMLanguage is true.
			for (int i = 0; i < Application.getInstance().getDictionary().getLanguages().size(); i++)
			{
				if (Application.getInstance().getDictionary().getLanguages().get(i).isVMLanguage())
				{
					vctLabel.add(Application.getInstance().getDictionary().getLanguages().get(i).getDisplayname());
					vctValue.add(Application.getInstance().getDictionary().getLanguages().get(i).getShortname());
				}
			}
			htbLabels.put("vmlanguage", vctLabel);
			htbValues.put("vmlanguage", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			// Only the second label depends on Versions.mac; the values "0" to "2" are the same
			// either way.
			if (Versions.mac)
			{
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("no_calendar_integration"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("ical_appointments"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("exchange_calendar_integration"));
			}
			else
			{
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("no_calendar_integration"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_preferences_outlook_appointments"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("exchange_calendar_integration"));
			}
			vctValue.add("0");
			vctValue.add("1");
			vctValue.add("2");
			htbLabels.put("calendar", vctLabel);
			htbValues.put("calendar", vctValue);
			// calendar and outlookcalendar share the same two vectors.
			htbLabels.put("outlookcalendar", vctLabel);
			htbValues.put("outlookcalendar", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_blind"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"));
			vctValue.add("0");
			vctValue.add("1");
			htbLabels.put("transfermode", vctLabel);
			htbValues.put("transfermode", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			// Labels and values are identical numeric strings, so the stored value is exactly what
			// is shown.
			vctLabel.add("50");
			vctLabel.add("100");
			vctLabel.add("150");
			vctLabel.add("200");
			vctLabel.add("300");
			vctValue.add("50");
			vctValue.add("100");
			vctValue.add("150");
			vctValue.add("200");
			vctValue.add("300");
			htbLabels.put("numberblf", vctLabel);
			htbValues.put("numberblf", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			// This order fixes the indices CallForwardConfigItem checks: 2 mobile, 3 assistant, 4
			// external, 5 external 2, 6 home.
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationNone"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"));
			vctValue.add("0");
			vctValue.add("1");
			vctValue.add("2");
			vctValue.add("3");
			vctValue.add("4");
			vctValue.add("5");
			vctValue.add("6");
			// All seven forward keys share these two vectors.
			htbLabels.put("forwardmeeting", vctLabel);
			htbValues.put("forwardmeeting", vctValue);
			htbLabels.put("forwardsick", vctLabel);
			htbValues.put("forwardsick", vctValue);
			htbLabels.put("forwardbreak", vctLabel);
			htbValues.put("forwardbreak", vctValue);
			htbLabels.put("forwardoutofoffice", vctLabel);
			htbValues.put("forwardoutofoffice", vctValue);
			htbLabels.put("forwardholiday", vctLabel);
			htbValues.put("forwardholiday", vctValue);
			htbLabels.put("forwardlunch", vctLabel);
			htbValues.put("forwardlunch", vctValue);
			htbLabels.put("forwardhome", vctLabel);
			htbValues.put("forwardhome", vctValue);

			vctLabel = new Vector<String>();
			vctValue = new Vector<String>();
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("inactive"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("active"));
			vctValue.add("0");
			vctValue.add("1");
			// All eight recording keys share one pair, with "0" for inactive and "1" for active.
			htbLabels.put("recordingoffice", vctLabel);
			htbValues.put("recordingoffice", vctValue);
			htbLabels.put("recordingmeeting", vctLabel);
			htbValues.put("recordingmeeting", vctValue);
			htbLabels.put("recordingsick", vctLabel);
			htbValues.put("recordingsick", vctValue);
			htbLabels.put("recordingbreak", vctLabel);
			htbValues.put("recordingbreak", vctValue);
			htbLabels.put("recordinggoout", vctLabel);
			htbValues.put("recordinggoout", vctValue);
			htbLabels.put("recordingholiday", vctLabel);
			htbValues.put("recordingholiday", vctValue);
			htbLabels.put("recordinglunch", vctLabel);
			htbValues.put("recordinglunch", vctValue);
			htbLabels.put("recordinghome", vctLabel);
			htbValues.put("recordinghome", vctValue);

			// Tests Controller.systemType rather than the system data string used for skins;
			// without it enableSIP has no entry and both lookups return empty vectors.
			if(Controller.systemType == 9)
			{
				vctLabel = new Vector<String>();
				vctValue = new Vector<String>();
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("generic_no"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("generic_yes"));
				vctValue.add("0");
				vctValue.add("1");
				htbLabels.put("enableSIP", vctLabel);
				htbValues.put("enableSIP", vctValue);
			}
		}
		catch (Exception ex)
		{
			// On an exception, the keys filled so far remain. Because htbLabels is already
			// non-null, init does not run again, and keys not yet reached look up as empty.
			ex.printStackTrace();
		}
	}

	public static Vector<String> getLabelList(String key)
	{
		// The first call builds both tables; getValueList also tests htbLabels because init
		// creates both tables together.
		if (htbLabels == null)
		{
			init();
		}
		// A new empty vector is made per miss, so a caller adding to it leaves the cache
		// untouched.
		Vector<String> result = new Vector<String>();
		if (htbLabels.get(key) != null)
		{
			return htbLabels.get(key);
		}
		else
		{
			return result;
		}
	}

	public static Vector<String> getValueList(String key)
	{
		if (htbLabels == null)
		{
			init();
		}
		Vector<String> result = new Vector<String>();
		if (htbValues.get(key) != null)
		{
			return htbValues.get(key);
		}
		else
		{
			return result;
		}
	}
}

/*
 * Builds and holds the model behind the settings JTree: a root node whose children are Modules,
 * each holding SubModules that carry an ordered list of ConfigItems and a page renderer. The
 * constructor fills the groups in a fixed order, adding some items or whole groups only for
 * certain login types, platforms, main-window classes or feature flags. Contact items made first
 * are handed to call-forward and notification items and wired to them by change listeners. Callers
 * run checkValid before save, and reload to reread values and rebind renderers to the current
 * Profile.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;
import com.evralio.application.ClientSettings;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.attendant.MyAttendantBackupConfigItem;
import evralio.vsl.ui.settings.model.attendant.MyAttendantDIDConfigItem;
import evralio.vsl.ui.settings.model.attendant.MyAttendantGroupConfigItem;
import evralio.vsl.ui.settings.model.attendant.MyAttendantMessageTemplateConfigItem;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.renderers.DefaultConfigPageRenender;
import evralio.vsl.ui.settings.view.renderers.HotkeyConfigPageRenderer;
import evralio.vsl.ui.settings.view.renderers.MiscRenender;
import evralio.vsl.ui.settings.view.renderers.MyPictureRenderer;
import evralio.vsl.ui.settings.view.renderers.NotificationConfigRenderer;
import evralio.vsl.ui.settings.view.renderers.PersonalDetailsRenderer;
import evralio.vsl.ui.settings.view.renderers.SkninRenderer;
import evralio.vsl.ui.settings.view.renderers.VMRecordingRenderer;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Acts as the root of the settings tree: it reports the Modules as its children, has no parent and
 * is never a leaf, so a JTree built on it shows one branch per Module in the order the init
 * methods appended them.
 */
public class SetupMenuRoot implements TreeNode {

	/** Model Tree structure */
	private Vector<Module> modules = new Vector<Module>();

	/** Profile contact numbers */
	private ConfigItem mobile, external1, email, external2, home, assistant;

	/**
	 * Profile handed to the renderers' setData while the tree is built and again by reload();
	 * replacing it through setProfile reaches the renderers only at the next reload.
	 */
	private Profile profile;

	/** Hotkey */
	private HotkeyConfigItem hkAnswer, hkThansfer, hkShowPop, hkOverPop,
			hkDesktopDialingClip;
	/**
	 * Desktop-dial item kept in a field next to the hotkey items; it is built in initMypreference
	 * but is not one of the five items compared in the duplicate-key check of checkValid.
	 */
	private DesktopDialConfigItem hkDesktopDialingDll;

	/**
	 * Tree that displays this model; it is passed as the first constructor argument to the
	 * call-forward, notification and voicemail-profile items.
	 */
	private JTree tree;

	/**
	 * SubModule holding the hotkey items, assigned in initMypreference.
	 */
	private SubModule hotKeys;

	/**
	 * Stores tree and profile before any init method runs, because the init methods pass both into
	 * items and renderers; each init call then appends one Module, fixing the order of the root's
	 * children.
	 */
	public SetupMenuRoot(JTree tree, Profile profile) {
		try {
			this.tree = tree;
			this.profile = profile;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Initalize tree structure
		initPersonalDtialis();
		// Assigns the five hotkey fields that checkValid compares; without this call checkValid
		// would dereference null hotkey items.
		initMypreference();
		// Must come after the personal-details build: the call-forward items receive the contact
		// fields it assigns, and calling this first would hand them null references.
		initCallManagement();
		// Registers listeners on the email and mobile items and fires them once, so it too needs
		// the contact items to exist already.
		initVoicemail();
		initVoicemailProfile();
		initSensitiviity();

		// login type 3: attendant
		if (Application.getInstance().getClientSettings().getInt("logintype") == 3) {
			// The attendant Module is appended last, so when present it is the final child of the
			// root.
			initAttendant();
		}
	}

	/**
	 * Only replaces the stored Profile; the renderers keep the one they were given until reload()
	 * passes this new one to setData.
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Validate all settings before save
	 */
	public boolean checkValid() {
		// Starts true and is only ever set to false, so every SubModule is validated and every
		// error collected even after the first failure, instead of stopping early.
		boolean result = true;

		for (Module module : modules) {
			for (SubModule sub : module.getSubModules()) {
				for (ConfigItem item : sub.getConfigItems()) {
					// Errors from an earlier run are cleared first, so the lists seen after this
					// call reflect only the current values.
					item.getSetupErrors().clear();
				}
				// Each SubModule validates its own items; a false here marks the whole result
				// invalid but the loops keep going.
				if (!sub.checkValid())
					result = false;
			}
		}

		// Validate duplicated hotkeys
		HotkeyConfigItem[] hotKeys = { hkAnswer, hkThansfer, hkShowPop,
				hkOverPop, hkDesktopDialingClip };
		// Compares each unordered pair of the five hotkeys once, with j always above i, which
		// gives ten comparisons in total.
		for (int i = 0; i < hotKeys.length; i++) {
			for (int j = i + 1; j < hotKeys.length; j++) {
				// Both items are saved before their values are read, so the comparison sees each
				// value as it stands after save. Index 4 is always reached as j when i is 3, so
				// all five hotkeys are saved by checkValid even when it returns false.
				hotKeys[i].save();
				hotKeys[j].save();
				// A value of "0" is never reported as a clash, so several hotkeys may all hold
				// "0"; any other equal pair fails. Example: hkAnswer and hkShowPop holding the
				// same non-"0" value puts the error on hkAnswer, the lower index.
				if (!hotKeys[i].getValue().equals("0")
						&& !hotKeys[j].getValue().equals("0")
						&& hotKeys[i].getValue().equals(hotKeys[j].getValue())) {
					// The error goes only to the item at index i; the other item of the pair gets
					// nothing from this comparison.
					hotKeys[i].getSetupErrors().add(
							new SetupError(0, Controller.getInstance()
									.getDictionary()
									.getPhrase("duplicated_hotkey")));
					result = false;
					// Leaves only the inner loop, so an item gets at most one duplicate error per
					// check while later items are still compared with each other. With three equal
					// keys at indexes 0, 1 and 2, the errors land on 0 (against 1) and on 1
					// (against 2).
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Save all settings
	 * 
	 */
	public void save() {
		// Saves the pages in tree order. A failure in the password step below is logged and the
		// loop moves on, but an exception from sub.save() itself is outside the try block and ends
		// the whole save.
		for (Module module : modules) {
			for (SubModule sub : module.getSubModules()) {
				sub.save();

				try {
					// In the shown code only the security page built in initSensitiviity holds an
					// item named "autologin"; for every other page getItemByName returns null here
					// and the step is skipped.
					if (sub.getItemByName("autologin") != null
							&& sub.getItemByName("autologin").getValue()
									.equals("1")) {
						// If the controller's client settings were of another class, this cast
						// would throw ClassCastException, which is caught and logged below.
						ClientSettings cs = (ClientSettings) Controller
								.getInstance().getClientSettings();
						// Reads the password stored in the users table for the local user, whose
						// ID is concatenated into the query text.
						String strSql = "Select user_password from tblusers where user_id="
								+ Controller.getInstance().getUserManager()
										.getLocalUser().getUserID();
						IResultSet rs = Controller.getInstance().getDatabase()
								.getRS(strSql);
						// With no row nothing is written; otherwise the password is stored under
						// the key "password" and the client settings are saved at once.
						if (rs.next()) {
							cs.setPassword("password",
									rs.getString("user_password"));
							cs.save();
						}

					}
				} catch (Exception ex) {
					// A failed lookup or write is only logged and does not undo the sub.save()
					// that already ran for this page.
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}
	}

	/**
	 * Builds the personal-details Module with two pages and assigns the six contact fields that
	 * later init methods pass on; the four visibility checkboxes are placed after the contact
	 * items in the same list.
	 */
	private void initPersonalDtialis() {
		Module personalDetails = new Module("personal detials", Controller
				.getInstance().getDictionary()
				.getPhrase("setup_personalDetails_Title"));

		SubModule myPersonalDetails = new SubModule(personalDetails,
				"my personal details", Controller.getInstance().getDictionary()
						.getPhrase("setup_personalDetails_MyPersonalDetails"));

		// Username uses its own LoginNameConfigItem subclass, while most fields here are plain
		// ConfigItems that name their source, the column or key within it, and the widget type.
		ConfigItem loginName = new LoginNameConfigItem("username",
				Controller.getInstance().getDictionary()
						.getPhrase("windows_login_label_username"),
				ConfigItem.ConfigSource.TBLUSERS, "user_login",
				ConfigItem.UIType.TEXT);

		// Extension, voicemail and fax use READONLY, unlike the editable TEXT contact fields
		// beside them.
		ConfigItem extension = new ConfigItem("extension", Controller
				.getInstance().getDictionary()
				.getPhrase("table_headings_extension"),
				ConfigItem.ConfigSource.TBLUSERS, "user_extension",
				ConfigItem.UIType.READONLY);

		// Labelled with the conference PIN phrase but bound to the user_password column, the same
		// column save() reads back for auto-login.
		ConfigItem password = new ConfigItem("password", Controller
				.getInstance().getDictionary().getPhrase("conference_participant_pin"),
				ConfigItem.ConfigSource.TBLUSERS, "user_password",
				ConfigItem.UIType.PASSWORD);

		ConfigItem firstname = new ConfigItem("firstname", Controller
				.getInstance().getDictionary()
				.getPhrase("table_headings_first_name"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_firstname", ConfigItem.UIType.TEXT);

		ConfigItem lastname = new ConfigItem("lastname", Controller
				.getInstance().getDictionary()
				.getPhrase("table_headings_last_name"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_surname", ConfigItem.UIType.TEXT);

		ConfigItem voicemail = new ConfigItem("voicemail", Controller
				.getInstance()
				.getDictionary()
				.getPhrase("setup_personalDetails_ContactVoiceMail"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_contact_voicemail", ConfigItem.UIType.READONLY);

		// Kept in a field rather than a local: the call-forward items and the voicemail and fax
		// notification items receive this object, and initVoicemail listens to its changes.
		mobile = new ConfigItem("mobile", Controller.getInstance()
				.getDictionary()
				.getPhrase("setup_personalDetails_ContactMobile"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_contact_mobile", ConfigItem.UIType.TEXT);

		external1 = new ConfigItem("external1", Controller.getInstance()
				.getDictionary()
				.getPhrase("setup_personalDetails_ContactExternal1"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_contact_external", ConfigItem.UIType.TEXT);

		external2 = new ConfigItem("external2", Controller.getInstance()
				.getDictionary()
				.getPhrase("setup_personalDetails_ContactExternal2"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_contact_external2", ConfigItem.UIType.TEXT);

		home = new ConfigItem("home", Controller.getInstance().getDictionary()
				.getPhrase("setup_personalDetails_ContactHome"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_contact_home", ConfigItem.UIType.TEXT);

		ConfigItem fax = new ConfigItem("fax", Controller.getInstance()
				.getDictionary().getPhrase("setup_personalDetails_ContactFax"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_contact_fax", ConfigItem.UIType.READONLY);

		assistant = new ConfigItem("assistant", Controller.getInstance()
				.getDictionary()
				.getPhrase("setup_personalDetails_ContactAssistant"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_contact_assistant", ConfigItem.UIType.TEXT);

		// Shared like mobile: all three notification items in initVoicemail listen to it, and it
		// is the only contact the missed-call item receives.
		email = new ConfigItem("email", Controller.getInstance().getDictionary()
				.getPhrase("conference_active_add_direct_email"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_email", ConfigItem.UIType.TEXT);

		DomainConfigItem xmppDomain = null;

		// Visibility checkboxes live in the user config source rather than the users table; their
		// key strings are passed unchanged to ConfigItem, which interprets their format.
		ConfigItem mobilevisibility = new ConfigItem("mobilevisibility",
				Controller.getInstance().getDictionary().getPhrase("visibility"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"3:1", ConfigItem.UIType.CHECKBOX);

		ConfigItem external1visibility = new ConfigItem("external1visibility",
				Controller.getInstance().getDictionary().getPhrase("visibility"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"3:3", ConfigItem.UIType.CHECKBOX);

		ConfigItem external2visibility = new ConfigItem("external2visibility",
				Controller.getInstance().getDictionary().getPhrase("visibility"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"3:4", ConfigItem.UIType.CHECKBOX);

		ConfigItem homevisibility = new ConfigItem("homevisibility",
				Controller.getInstance().getDictionary().getPhrase("visibility"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"3:2", ConfigItem.UIType.CHECKBOX);

		// The order of these add calls is the order the items sit in this SubModule's list when
		// the renderer receives it.
		myPersonalDetails.getConfigItems().add(loginName);
		myPersonalDetails.getConfigItems().add(extension);
		myPersonalDetails.getConfigItems().add(password);
		myPersonalDetails.getConfigItems().add(firstname);
		myPersonalDetails.getConfigItems().add(lastname);
		myPersonalDetails.getConfigItems().add(voicemail);
		myPersonalDetails.getConfigItems().add(mobile);
		myPersonalDetails.getConfigItems().add(external1);
		myPersonalDetails.getConfigItems().add(external2);
		myPersonalDetails.getConfigItems().add(home);
		myPersonalDetails.getConfigItems().add(fax);
		myPersonalDetails.getConfigItems().add(assistant);
		myPersonalDetails.getConfigItems().add(email);
		myPersonalDetails.getConfigItems().add(mobilevisibility);
		myPersonalDetails.getConfigItems().add(external1visibility);
		myPersonalDetails.getConfigItems().add(external2visibility);
		myPersonalDetails.getConfigItems().add(homevisibility);

		// The renderer gets the SubModule and Profile before it is attached, so it can read the
		// items added above.
		PersonalDetailsRenderer detailRenderer = new PersonalDetailsRenderer();
		detailRenderer.setData(myPersonalDetails, profile);
		myPersonalDetails.setRenderer(detailRenderer);

		SubModule myPicture = new SubModule(personalDetails, "my picture",
				Controller.getInstance().getDictionary()
						.getPhrase("setup_personalDetails_MyPicture"));
		// ImageConfigItem takes only a name; its source and widget are not given here.
		ConfigItem userimage = new ImageConfigItem("userimage");

		myPicture.getConfigItems().add(userimage);
		MyPictureRenderer imgRenderer = new MyPictureRenderer();
		imgRenderer.setData(myPicture, profile);
		myPicture.setRenderer(imgRenderer);

		personalDetails.getSubModules().add(myPersonalDetails);
		personalDetails.getSubModules().add(myPicture);

		// Added first, so personal details are the root's child at index 0.
		modules.add(personalDetails);
	}

	/**
	 * Builds the preferences Module with up to seven pages: appearance, presence, notifications,
	 * address book and calendar, hotkeys, misc, and collaboration only on one system type. It also
	 * assigns the hotkey fields that checkValid reads.
	 */
	private void initMypreference() {
		// Main module
		Module myPreferences = new Module("my preferences", Controller
				.getInstance().getDictionary().getPhrase("my_preferences"));

		// ==================== Appearance SubModule ==================//
		SubModule appearence = new SubModule(myPreferences, "appearence",
				Controller.getInstance().getDictionary().getPhrase("appearance"));

		// The skin item is a SkinConfigItem subclass built with no arguments and is always the
		// first item on the appearance page.
		SkinConfigItem skin = new SkinConfigItem();
		ConfigItem language = new ConfigItem("language", Controller.getInstance()
				.getDictionary().getPhrase("setup_preferences_language"),
				ConfigItem.ConfigSource.TBLUSERCONFIG, "2",
				ConfigItem.UIType.COMBO);

		// Created on every run but added only for login type 0 and only when Versions.mode is not
		// 1.
		ConfigItem layout = new LayoutConfigItem("layout");

		ConfigItem favSortItem = new ConfigItem("fav_sorting", Controller
				.getInstance().getDictionary().getPhrase("sort_favorite"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"126", ConfigItem.UIType.COMBO);

		ConfigItem favItem = new ConfigItem("favsetting", Controller.getInstance()
				.getDictionary().getPhrase("components_favorites"),
				ConfigItem.ConfigSource.TBLUSERCONFIG, "127",
				ConfigItem.UIType.COMBO);

		// An INIFILE item names a key such as "favshowrecent" in place of a user config key; each
		// item is told its source explicitly.
		ConfigItem favRecentItem = new ConfigItem("favshowrecent", Controller
				.getInstance().getDictionary().getPhrase("show_recent_contacts"),
				ConfigItem.ConfigSource.INIFILE, "favshowrecent",
				ConfigItem.UIType.CHECKBOX);

		ConfigItem traypop = new ConfigItem("use_legacy_traypop", Controller.getInstance().getDictionary().getPhrase("use_legacy_traypop"), ConfigItem.ConfigSource.TBLUSERCONFIG, "!170", ConfigItem.UIType.CHECKBOX);

		appearence.getConfigItems().add(skin);

		// Skin and language are always shown; the remaining appearance items depend on the checks
		// below.
		appearence.getConfigItems().add(language);
		// login type 0: advanced user
		if (Application.getInstance().getClientSettings().getInt("logintype") == 0) {
			if (Versions.mode != 1)
				appearence.getConfigItems().add(layout);
			appearence.getConfigItems().add(favSortItem);
			appearence.getConfigItems().add(favItem);
			appearence.getConfigItems().add(favRecentItem);
			
		}

		// The appearance page uses SkninRenderer rather than the default page renderer.
		SkninRenderer appearanceRenderer = new SkninRenderer();
		appearanceRenderer.setData(appearence, profile);

		appearence.setRenderer(appearanceRenderer);

		// ===============================================================//
		// ==================== Presence SubModule =======================//
		SubModule presence = new SubModule(myPreferences, "presence",
				Controller.getInstance().getDictionary().getPhrase("presence"));

		// If this checkbox is checked, users away from their PC's will be
		// shown on the Portal window even if their presence is not set.
		ConfigItem userInterationVisibility = new ConfigItem(
				"userInterationVisibility", Controller.getInstance()
						.getDictionary().getPhrase("show_users_away"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"129", ConfigItem.UIType.CHECKBOX);

		// Presence uses UserPresenceConfigItem with only a name and a label, unlike the checkbox
		// above, which carries its own source and key.
		ConfigItem presenceItem = new UserPresenceConfigItem("presence",
				Controller.getInstance().getDictionary().getPhrase("set_myself_as"));

		presence.getConfigItems().add(userInterationVisibility);
		presence.getConfigItems().add(presenceItem);

		// Plain pages share DefaultConfigPageRenender and differ only by the LayoutInfo values
		// passed to it.
		DefaultConfigPageRenender presenceRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(600, 20, 10, 30));
		presenceRenderer.setData(presence, profile);
		presence.setRenderer(presenceRenderer);

		// =================================================================//
		// ==================== Notifications SubModule ====================//
		SubModule notifications = new SubModule(myPreferences, "notifications",
				Controller.getInstance().getDictionary()
						.getPhrase("setup_preferences_notifications"));

		ConfigItem inboundTraypop = new ConfigItem("inboundtraypop", Controller
				.getInstance().getDictionary()
				.getPhrase("setup_preferences_traypop_inbound"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"107", ConfigItem.UIType.CHECKBOX);

		ConfigItem outboundTraypop = new ConfigItem("outboundtraypop", Controller
				.getInstance().getDictionary()
				.getPhrase("setup_preferences_traypop_outbound"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"109", ConfigItem.UIType.CHECKBOX);

		ConfigItem closeTermination = new ConfigItem("colsetermination",
				Controller
						.getInstance()
						.getDictionary()
						.getPhrase("setup_preferences_traypop_close_termination"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"106", ConfigItem.UIType.CHECKBOX);

		ConfigItem vmTraypop = new ConfigItem("vmtraypop", Controller.getInstance()
				.getDictionary().getPhrase("setup_preferences_traypop_voicemail"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"111", ConfigItem.UIType.CHECKBOX);

		ConfigItem faxTraypop = new ConfigItem("faxtraypop", Controller.getInstance()
				.getDictionary().getPhrase("setup_preferences_traypop_fax"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"122", ConfigItem.UIType.CHECKBOX);

		ConfigItem presenceTraypop = new ConfigItem("presencetraypop", Controller
				.getInstance().getDictionary()
				.getPhrase("setup_preferences_traypop_status"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"110", ConfigItem.UIType.CHECKBOX);

		ConfigItem vmScreenpop = new ConfigItem("vmscreenpop", Controller.getInstance()
				.getDictionary().getPhrase("screenpop_voicemail"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"105", ConfigItem.UIType.CHECKBOX);

		ConfigItem faxScreenpop = new ConfigItem("faxscreenpop", Controller.getInstance()
				.getDictionary().getPhrase("screenpop_fax"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"121", ConfigItem.UIType.CHECKBOX);

		ConfigItem inboundScreenpop = new ConfigItem("inboundscreenpop",
				Controller.getInstance().getDictionary()
						.getPhrase("setup_preferences_screenpop"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"104", ConfigItem.UIType.CHECKBOX);


		ConfigItem misscallTraypop = new ConfigItem("misscalltraypop",
				Controller.getInstance().getDictionary().getPhrase("miss_call_traypop"),
				ConfigItem.ConfigSource.INIFILE,
				"misscall_traypop", ConfigItem.UIType.CHECKBOX);

		 ConfigItem summaryPopup = new ConfigItem("summarypopup", 
						Controller.getInstance().getDictionary().getPhrase("show_overview_popup"), 
						ConfigItem.ConfigSource.TBLUSERCONFIG, 
						"123", 
						ConfigItem.UIType.CHECKBOX);
		
		
		 // This label comes from Application.getPhrase with an inline default text, unlike most
		 // labels here, which come from the controller's dictionary.
		 ConfigItem chatPopup = new ConfigItem("chatpopup", Application.getPhrase("show_chat_popup", "Display tray pop when I receive a chat message"), ConfigItem.ConfigSource.TBLUSERCONFIG, "180", ConfigItem.UIType.CHECKBOX);

		 ConfigItem fastTransfer = new ConfigItem("fasttransfer", Controller.getInstance()
					.getDictionary().getPhrase("fast_transfer"),
					ConfigItem.ConfigSource.INIFILE, "fasttransfer", ConfigItem.UIType.CHECKBOX);


		 notifications.getConfigItems().add(inboundTraypop);
		notifications.getConfigItems().add(outboundTraypop);
		notifications.getConfigItems().add(closeTermination);
		notifications.getConfigItems().add(vmTraypop);
		notifications.getConfigItems().add(faxTraypop);
		notifications.getConfigItems().add(presenceTraypop);
		// The overview popup and fax screen-pop entries appear only when the main window is a
		// MyPortalMainWindow; otherwise they are built but left out.
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
			notifications.getConfigItems().add(summaryPopup);
		
		notifications.getConfigItems().add(chatPopup);
		notifications.getConfigItems().add(vmScreenpop);
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
			notifications.getConfigItems().add(faxScreenpop);
		notifications.getConfigItems().add(inboundScreenpop);
		// Missed-call traypop and fast transfer are added last, and only for login type 3.
		if (Application.getInstance().getClientSettings().getInt("logintype") == 3) {
			notifications.getConfigItems().add(misscallTraypop);
			notifications.getConfigItems().add(fastTransfer);
		}

		DefaultConfigPageRenender notiRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(600, 20, 10, 30));
		notiRenderer.setData(notifications, profile);
		notifications.setRenderer(notiRenderer);

		// ================windows outlook ==================================//
		SubModule outlook = new SubModule(myPreferences, "outlook", Controller
				.getInstance().getDictionary().getPhrase("outlook_connectivity"));
		// The mac branch renames the page, changes the contact-import label and shows the
		// calendar-autogenerate option, the same key "101", as a checkbox instead of a combo; only
		// the other branch adds the busy-status item.
		if (Versions.mac) {
			outlook = new SubModule(myPreferences, "outlook", Controller
					.getInstance().getDictionary().getPhrase("address_book_ical"));
			ConfigItem outlookContact = new ConfigItem("outlookcontact", Controller
					.getInstance().getDictionary().getPhrase("import_address_book"),
					ConfigItem.ConfigSource.INIFILE,
					"importoutlook", ConfigItem.UIType.CHECKBOX);

			ConfigItem createCalendarForOutlook = new ConfigItem(
					"outlookcalendar", Controller.getInstance().getDictionary()
							.getPhrase("calendar_autogenerate"),
					ConfigItem.ConfigSource.TBLUSERCONFIG,
					"101", ConfigItem.UIType.CHECKBOX);

			// The five &nbsp; entities prefix the label text, indenting it when the label is
			// rendered as HTML.
			ConfigItem calendar = new ConfigItem("calendar", 
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
					Controller.getInstance().getDictionary().getPhrase("calendar_intergration"),
					ConfigItem.ConfigSource.TBLUSERS,
					"user_calendar_integration", ConfigItem.UIType.COMBO);

			outlook.getConfigItems().add(outlookContact);
			outlook.getConfigItems().add(createCalendarForOutlook);
			outlook.getConfigItems().add(calendar);
			DefaultConfigPageRenender outlookRenderer = new DefaultConfigPageRenender(
					new LayoutInfo(600, 25, 10, 30));
			outlookRenderer.setData(outlook, profile);
			outlook.setRenderer(outlookRenderer);
		} else {
			outlook = new SubModule(myPreferences, "outlook", Controller
					.getInstance().getDictionary().getPhrase("outlook_connectivity"));

			ConfigItem outlookContact = new ConfigItem("outlookcontact", Controller
					.getInstance().getDictionary()
					.getPhrase("setup_preferences_outlook_import_contacts"),
					ConfigItem.ConfigSource.INIFILE,
					"importoutlook", ConfigItem.UIType.CHECKBOX);

			ConfigItem createCalendarForOutlook = new ConfigItem(
					"outlookcalendar", Controller.getInstance().getDictionary()
							.getPhrase("calendar_autogenerate"),
					ConfigItem.ConfigSource.TBLUSERCONFIG,
					"101", ConfigItem.UIType.COMBO);

			ConfigItem calendar = new ConfigItem("calendar", Controller
					.getInstance().getDictionary().getPhrase("calendar_intergration"),
					ConfigItem.ConfigSource.TBLUSERS,
					"user_calendar_integration", ConfigItem.UIType.COMBO);

			ConfigItem busyStatus = new ConfigItem("busy_status", Controller
					.getInstance().getDictionary().getPhrase("read_busy"),
					ConfigItem.ConfigSource.TBLUSERCONFIG,
					"175", ConfigItem.UIType.CHECKBOX);

			outlook.getConfigItems().add(outlookContact);
			outlook.getConfigItems().add(createCalendarForOutlook);
			outlook.getConfigItems().add(calendar);
			outlook.getConfigItems().add(busyStatus);

			DefaultConfigPageRenender outlookRenderer = new DefaultConfigPageRenender(
					new LayoutInfo(600, 25, 10, 50));
			outlookRenderer.setData(outlook, profile);
			outlook.setRenderer(outlookRenderer);
		}

		// ======================Hotkeys============================//
		hotKeys = new SubModule(myPreferences, "hot keys", Controller.getInstance()
				.getDictionary().getPhrase("hot_keys"));

		// Hotkeys are kept in fields so checkValid can compare them; each HotkeyConfigItem takes a
		// name, a label, a source and a key but no widget type.
		hkAnswer = new HotkeyConfigItem("hkanswer", Controller.getInstance()
				.getDictionary().getPhrase("answer_release_call"),
				ConfigItem.ConfigSource.TBLUSERCONFIG, "112");
		hkThansfer = new HotkeyConfigItem("hktransfer", Controller.getInstance()
				.getDictionary().getPhrase("redirect_transfer_call"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"113");
		hkShowPop = new HotkeyConfigItem("hkshowpop", Controller.getInstance()
				.getDictionary().getPhrase("display_call_traypop"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"114");
		hkOverPop = new HotkeyConfigItem("overshowpop", Controller.getInstance()
				.getDictionary().getPhrase("display_overview_traypop"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"1141");

		// Basic hotkeys
		hkDesktopDialingClip = new HotkeyConfigItem("hkdesktopdial",
				Controller.getInstance().getDictionary().getPhrase("via_clipboard"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"125");

		// Created on every platform but added to the hotkey page below only when not on mac.
		hkDesktopDialingDll = new DesktopDialConfigItem("hkdesktopdial",
				Controller.getInstance().getDictionary().getPhrase("desktop_dial"),
				"desktopdial");

		// The desktop-dial timeout is a plain TEXT item; it is validated through the page's own
		// checkValid, not the duplicate check.
		ConfigItem hkDesktopDialingTimeout = new ConfigItem(
				"desktop_dial_timeout", Controller.getInstance().getDictionary()
						.getPhrase("desktop_dial_timeout"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"160", ConfigItem.UIType.TEXT);

		hotKeys.getConfigItems().add(hkAnswer);
		hotKeys.getConfigItems().add(hkThansfer);
		hotKeys.getConfigItems().add(hkShowPop);
		hotKeys.getConfigItems().add(hkOverPop);
		hotKeys.getConfigItems().add(hkDesktopDialingClip);
		if (!Versions.mac)
			hotKeys.getConfigItems().add(hkDesktopDialingDll);
		hotKeys.getConfigItems().add(hkDesktopDialingTimeout);
		// The hotkey page is drawn by HotkeyConfigPageRenderer rather than the default page
		// renderer.
		HotkeyConfigPageRenderer hotkeyRenderer = new HotkeyConfigPageRenderer();
		hotkeyRenderer.setData(hotKeys, profile);
		hotKeys.setRenderer(hotkeyRenderer);

		// ==========================Misc=====================//
		SubModule misc = new SubModule(myPreferences, "misc", Controller
				.getInstance().getDictionary().getPhrase("setup_preferences_misc"));

		ConfigItem autoBackOffice = new ConfigItem("autobackoffice", Controller
				.getInstance().getDictionary().getPhrase("setup_preferences_auto_office"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_autoback_office", ConfigItem.UIType.CHECKBOX);

		ConfigItem transferMode = new ConfigItem("transfermode", Controller
				.getInstance().getDictionary().getPhrase("setup_preferences_transfer"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"100", ConfigItem.UIType.COMBO);

		// Label comes from Application.getPhrase with a default text; the item is added to the
		// misc page only for login type 3.
		ConfigItem numberBlf = new ConfigItem("numberblf", Application.getPhrase("setup_preferences_number_blf", "Number of Attendant Buttons"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"190", ConfigItem.UIType.COMBO);
		

		// Call history uses its own CallHistroyConfigItem subclass built from a name alone.
		CallHistroyConfigItem callhistory = new CallHistroyConfigItem(
				"callhistory");

		ConfigItem enableExport = new ConfigItem("exportjournalenable",
				Controller.getInstance().getDictionary().getPhrase("enable_export"),
				ConfigItem.ConfigSource.INIFILE, "exportjournalenable",
				ConfigItem.UIType.CHECKBOX);

		// The export path is an INIFILE item shown with the FILE widget type.
		ConfigItem exportPath = new ConfigItem("exportPath",
				Controller.getInstance().getDictionary().getPhrase("export_path"),
				ConfigItem.ConfigSource.INIFILE, "exportjournalpath",
				ConfigItem.UIType.FILE);

		ConfigItem serverAddr = new ConfigItem("serveraddress", Controller
				.getInstance().getDictionary().getPhrase("setup_preferences_server"),
				ConfigItem.ConfigSource.INIFILE,
				"server", ConfigItem.UIType.TEXT);
		
		// This and the next two items join the misc page only when Versions.newFeatures is set.
		ConfigItem disableLiveSearch = new ConfigItem("enable_live_search", Controller.getInstance().getDictionary().getPhrase("enable_live_search"), ConfigItem.ConfigSource.TBLUSERCONFIG, "!150", ConfigItem.UIType.CHECKBOX);
		ConfigItem ldapLiveSearch = new ConfigItem("ldap_live_search", Controller.getInstance().getDictionary().getPhrase("ldap_live_search"), ConfigItem.ConfigSource.TBLUSERCONFIG, "151", ConfigItem.UIType.CHECKBOX);
		ConfigItem callerNoticeBody = new ConfigItem("answer_with_message", Controller.getInstance().getDictionary().getPhrase("answer_with_message"), ConfigItem.ConfigSource.TBLUSERCONFIG, "152", ConfigItem.UIType.TEXT);

		misc.getConfigItems().add(autoBackOffice);
		misc.getConfigItems().add(transferMode);
		misc.getConfigItems().add(callhistory);
		
		misc.getConfigItems().add(enableExport);
		misc.getConfigItems().add(exportPath);

		misc.getConfigItems().add(serverAddr);
		if (Versions.newFeatures) {
			misc.getConfigItems().add(disableLiveSearch);
			misc.getConfigItems().add(ldapLiveSearch);
			misc.getConfigItems().add(callerNoticeBody);
		}
		// Added after all other misc items, so for login type 3 the attendant-button count is the
		// last item on the page.
		if (Application.getInstance().getClientSettings().getInt("logintype") == 3) misc.getConfigItems().add(numberBlf);

		MiscRenender miscRenderer = new MiscRenender();
		miscRenderer.setData(misc, profile);
		misc.setRenderer(miscRenderer);

		// ===========================Collaboration=============================//
		SubModule collaboration = new SubModule(myPreferences, "collaboration",
				Controller.getInstance().getDictionary().getPhrase("collaboration"));

		// Its label is the literal text "Chrome" rather than a dictionary phrase, and the page
		// holding it is added below only when Controller.systemType is 9.
		ConfigItem chrome = new ConfigItem("chrome", 
				"Chrome", 
				ConfigItem.ConfigSource.INIFILE, 
				"chrome_path",
				ConfigItem.UIType.TEXT);

		collaboration.getConfigItems().add(chrome);

		DefaultConfigPageRenender collRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(600, 20, 10, 30));
		collRenderer.setData(collaboration, profile);
		collaboration.setRenderer(collRenderer);

		// Page order under this Module follows these add calls.
		myPreferences.getSubModules().add(appearence);
		myPreferences.getSubModules().add(presence);
		
		myPreferences.getSubModules().add(notifications);
		myPreferences.getSubModules().add(outlook);

		myPreferences.getSubModules().add(hotKeys);

		myPreferences.getSubModules().add(misc);

		if (Controller.systemType == 9) myPreferences.getSubModules().add(collaboration);

		// Second child of the root.
		modules.add(myPreferences);
	}

	/**
	 * Builds the call-rules Module: one forwarding page holding seven status items, and a
	 * rules-engine page.
	 */
	private void initCallManagement() {
		Module callManagement = new Module("call management", Controller
				.getInstance().getDictionary().getPhrase("call_rules"));

		SubModule forwardDestination = new SubModule(callManagement,
				"forward destination", Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_Title"));

		// Each forward item receives the tree plus the mobile, external1, external2, assistant and
		// home items, in that order; email is not among them. The seven items bind to
		// user_forward_status_1 through user_forward_status_7.
		ConfigItem forwardMeeting = new CallForwardConfigItem(tree,
				"forwardmeeting", Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_Meeting"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_forward_status_1", ConfigItem.UIType.COMBO,
				mobile, external1, external2, assistant, home);

		ConfigItem forwardSick = new CallForwardConfigItem(tree, "forwardsick",
				Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_Sick"),
				ConfigItem.ConfigSource.TBLUSERS, "user_forward_status_2",
				ConfigItem.UIType.COMBO, mobile, external1, external2,
				assistant, home);

		ConfigItem forwardBreak = new CallForwardConfigItem(tree,
				"forwardbreak", Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_Break"),
				ConfigItem.ConfigSource.TBLUSERS, "user_forward_status_3",
				ConfigItem.UIType.COMBO, mobile, external1, external2,
				assistant, home);

		ConfigItem forwardOutOfOffice = new CallForwardConfigItem(tree,
				"forwardoutofoffice", Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_GoneOut"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_forward_status_4",
				ConfigItem.UIType.COMBO, mobile, external1, external2,
				assistant, home);

		ConfigItem forwardHoliday = new CallForwardConfigItem(tree,
				"forwardholiday", Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_Holiday"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_forward_status_5", ConfigItem.UIType.COMBO,
				mobile, external1, external2, assistant, home);

		ConfigItem forwardLunch = new CallForwardConfigItem(tree,
				"forwardlunch", Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_Lunch"),
				ConfigItem.ConfigSource.TBLUSERS, "user_forward_status_6",
				ConfigItem.UIType.COMBO, mobile, external1, external2,
				assistant, home);

		ConfigItem forwardHome = new CallForwardConfigItem(tree, "forwardhome",
				Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_Home"),
				ConfigItem.ConfigSource.TBLUSERS, "user_forward_status_7",
				ConfigItem.UIType.COMBO, mobile, external1, external2,
				assistant, home);

		forwardDestination.getConfigItems().add(forwardMeeting);
		forwardDestination.getConfigItems().add(forwardSick);
		forwardDestination.getConfigItems().add(forwardBreak);
		forwardDestination.getConfigItems().add(forwardOutOfOffice);
		forwardDestination.getConfigItems().add(forwardHoliday);
		forwardDestination.getConfigItems().add(forwardLunch);
		forwardDestination.getConfigItems().add(forwardHome);

		DefaultConfigPageRenender forwardRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(600, 25, 40, 65));
		forwardRenderer.setData(forwardDestination, profile);
		forwardDestination.setRenderer(forwardRenderer);

		SubModule rulesEngine = new SubModule(callManagement, "rules engine",
				Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_rules_engine"));

		// The rules engine is a single RulesEngineConfigItem built with no arguments.
		RulesEngineConfigItem rulesItem = new RulesEngineConfigItem();
		rulesEngine.getConfigItems().add(rulesItem);

		DefaultConfigPageRenender rulesRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(600, 500, 20, 50));
		rulesRenderer.setData(rulesEngine, profile);
		rulesEngine.setRenderer(rulesRenderer);

		callManagement.getSubModules().add(forwardDestination);
		callManagement.getSubModules().add(rulesEngine);

		// Third child of the root.
		modules.add(callManagement);
	}

	/**
	 * Builds the communications Module with the recording page, the voicemail and fax notification
	 * pages and, under a feature flag, the missed-call notification page, and wires the contact
	 * items to the notification items.
	 */
	private void initVoicemail() {

		Module voicemail = new Module("voicemail", Controller.getInstance()
				.getDictionary().getPhrase("communications"));

		SubModule voicemailRecording = new SubModule(voicemail,
				"voicemail recording", Controller.getInstance().getDictionary()
						.getPhrase("voicemail_settings"));

		// The eight recording items share the key base "34004" and differ by the suffix after "@",
		// from 0 to 7 in the order office, meeting, sick, break, gone out, holiday, lunch, home.
		ConfigItem recordingOffice = new ConfigItem("recordingoffice",
				Controller.getInstance().getDictionary()
						.getPhrase("record_voicemail_when_office"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34004@0", ConfigItem.UIType.COMBO);

		ConfigItem recordingMeeting = new ConfigItem("recordingmeeting", Controller
				.getInstance().getDictionary()
				.getPhrase("record_voicemail_when_meeting"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34004@1",
				ConfigItem.UIType.COMBO);

		ConfigItem recordingSick = new ConfigItem("recordingsick", Controller
				.getInstance().getDictionary()
				.getPhrase("record_voicemail_when_sick"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34004@2", ConfigItem.UIType.COMBO);

		ConfigItem recordingBreak = new ConfigItem("recordingbreak", Controller
				.getInstance().getDictionary()
				.getPhrase("record_voicemail_when_break"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34004@3", ConfigItem.UIType.COMBO);

		ConfigItem recordingGoout = new ConfigItem("recordinggoout", Controller
				.getInstance().getDictionary()
				.getPhrase("record_voicemail_when_goneout"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34004@4",
				ConfigItem.UIType.COMBO);

		ConfigItem recordingHoliday = new ConfigItem("recordingholiday",
				Controller.getInstance().getDictionary()
						.getPhrase("record_voicemail_when_holiday"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34004@5", ConfigItem.UIType.COMBO);

		ConfigItem recordingLunch = new ConfigItem("recordinglunch", Controller
				.getInstance().getDictionary()
				.getPhrase("record_voicemail_when_lunch"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34004@6", ConfigItem.UIType.COMBO);

		ConfigItem recordingHome = new ConfigItem("recordinghome", Controller
				.getInstance().getDictionary()
				.getPhrase("record_voicemail_when_home"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34004@7", ConfigItem.UIType.COMBO);

		ConfigItem vmlanguage = new ConfigItem("vmlanguage", Controller
				.getInstance().getDictionary()
				.getPhrase("setup_preferences_voicemail_language"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"34000", ConfigItem.UIType.COMBO);

		voicemailRecording.getConfigItems().add(recordingOffice);
		voicemailRecording.getConfigItems().add(recordingMeeting);
		voicemailRecording.getConfigItems().add(recordingSick);
		voicemailRecording.getConfigItems().add(recordingBreak);
		voicemailRecording.getConfigItems().add(recordingGoout);
		voicemailRecording.getConfigItems().add(recordingHoliday);
		voicemailRecording.getConfigItems().add(recordingLunch);
		voicemailRecording.getConfigItems().add(recordingHome);
		voicemailRecording.getConfigItems().add(vmlanguage);
		VMRecordingRenderer vmrecordingRenderer = new VMRecordingRenderer();
		vmrecordingRenderer.setData(voicemailRecording, profile);
		voicemailRecording.setRenderer(vmrecordingRenderer);

		SubModule vmnotifications = new SubModule(voicemail, "vmnotifications",
				Controller.getInstance().getDictionary().getPhrase("vmnotification"));

		// The voicemail notification item receives the tree, the mobile item and the email item.
		VMNofiticationConfigItem vmnotifiItem = new VMNofiticationConfigItem(
				tree, "notification", mobile, email);
		vmnotifications.getConfigItems().add(vmnotifiItem);
		NotificationConfigRenderer vmNotifiRenderer = new NotificationConfigRenderer();
		vmNotifiRenderer.setData(vmnotifications, profile);
		vmnotifications.setRenderer(vmNotifiRenderer);

		SubModule faxnotifications = new SubModule(voicemail,
				"faxnotifications", Controller.getInstance().getDictionary()
						.getPhrase("faxnotification"));
		FaxNotificationConfigItem faxnotifiItem = new FaxNotificationConfigItem(
				tree, "faxnotification", mobile, email);
		faxnotifications.getConfigItems().add(faxnotifiItem);
		NotificationConfigRenderer faxNotifiRenderer = new NotificationConfigRenderer();
		faxNotifiRenderer.setData(faxnotifications, profile);
		faxnotifications.setRenderer(faxNotifiRenderer);

		SubModule misscall_notifications = new SubModule(voicemail,
				"misscall_notifications", Controller.getInstance().getDictionary()
						.getPhrase("misscall_notification"));
		// The missed-call item receives only the email item.
		MissCallNotificationConfigItem misscallNotifiItem = new MissCallNotificationConfigItem(
				tree, "misscall_notification", email);
		misscall_notifications.getConfigItems().add(misscallNotifiItem);
		NotificationConfigRenderer misscallNotifiRenderer = new NotificationConfigRenderer();
		misscallNotifiRenderer.setData(misscall_notifications, profile);
		misscall_notifications.setRenderer(misscallNotifiRenderer);

		// Listeners are registered before the events below fire; each notification item listens
		// only to the contacts it was built with, so the missed-call item gets no mobile events.
		email.addChangeListener(vmnotifiItem);
		mobile.addChangeListener(vmnotifiItem);
		email.addChangeListener(faxnotifiItem);
		mobile.addChangeListener(faxnotifiItem);
		email.addChangeListener(misscallNotifiItem);

		// Fire contact change, refresh
		email.fireChangedEvent(email.getValue(), email.getValue());
		// Old and new values are both the current value, so these calls only push the loaded
		// numbers to the listeners registered above: three listeners on email, two on mobile.
		mobile.fireChangedEvent(mobile.getValue(), mobile.getValue());

		voicemail.getSubModules().add(voicemailRecording);
		voicemail.getSubModules().add(vmnotifications);
		voicemail.getSubModules().add(faxnotifications);
		// The missed-call page is built and wired regardless, but joins the tree only under
		// Versions.newFeatures.
		if (Versions.newFeatures)
			voicemail.getSubModules().add(misscall_notifications);

		// Fourth child of the root.
		modules.add(voicemail);
	}

	/**
	 * Builds nine pages, each holding one VMProfileConfigItem whose integer argument selects the
	 * recording type; every page gets its own DefaultConfigPageRenender with the same layout
	 * values.
	 */
	private void initVoicemailProfile() {

		Module voicemailProfile = new Module("voicemail profile",
				Controller.getInstance().getDictionary().getPhrase("setup_profile_Title"));

		SubModule busy = new SubModule(voicemailProfile, "busy", Controller
				.getInstance().getDictionary()
				.getPhrase("voicemail_prompt_recording_busy"));
		SubModule noanswer = new SubModule(voicemailProfile, "noanswer",
				Controller.getInstance().getDictionary()
						.getPhrase("voicemail_prompt_recording_noAnswer"));
		SubModule meeting = new SubModule(voicemailProfile, "meeting", Controller
				.getInstance().getDictionary().getPhrase("toolbar_status_meeting"));
		SubModule sick = new SubModule(voicemailProfile, "sick", Controller
				.getInstance().getDictionary().getPhrase("toolbar_status_sick"));
		SubModule br = new SubModule(voicemailProfile, "break", Controller
				.getInstance().getDictionary().getPhrase("toolbar_status_break"));
		SubModule goneout = new SubModule(voicemailProfile, "goneout", Controller
				.getInstance().getDictionary().getPhrase("toolbar_status_goneout"));
		SubModule holiday = new SubModule(voicemailProfile, "holiday", Controller
				.getInstance().getDictionary().getPhrase("toolbar_status_holiday"));
		SubModule lunch = new SubModule(voicemailProfile, "lunch", Controller
				.getInstance().getDictionary().getPhrase("toolbar_status_lunch"));
		SubModule home = new SubModule(voicemailProfile, "home", Controller
				.getInstance().getDictionary().getPhrase("toolbar_status_home"));

		// Recording types: 0 busy, 1 no answer, 2 meeting, 3 sick, 4 break,
		// 5 gone out, 6 holiday, 7 lunch, 8 home
		VMProfileConfigItem busyItem = new VMProfileConfigItem(tree, "busyitem",
				0);
		busy.getConfigItems().add(busyItem);
		DefaultConfigPageRenender busyRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		// Here the renderer is attached before setData, the reverse of the other pages; both calls
		// still finish before this method returns.
		busy.setRenderer(busyRenderer);
		busyRenderer.setData(busy, profile);

		VMProfileConfigItem noAnswerItem = new VMProfileConfigItem(tree,
				"noansweritem", 1);
		noanswer.getConfigItems().add(noAnswerItem);
		DefaultConfigPageRenender noAnswerRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		noanswer.setRenderer(noAnswerRenderer);
		noAnswerRenderer.setData(noanswer, profile);

		VMProfileConfigItem meetingItem = new VMProfileConfigItem(tree,
				"meetingitem", 2);
		meeting.getConfigItems().add(meetingItem);
		DefaultConfigPageRenender meetingRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		meeting.setRenderer(meetingRenderer);
		meetingRenderer.setData(meeting, profile);

		VMProfileConfigItem sickItem = new VMProfileConfigItem(tree, "sickitem",
				3);
		sick.getConfigItems().add(sickItem);
		DefaultConfigPageRenender sickRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		sick.setRenderer(sickRenderer);
		sickRenderer.setData(sick, profile);

		VMProfileConfigItem breakItem = new VMProfileConfigItem(tree, "breakitem",
				4);
		br.getConfigItems().add(breakItem);
		DefaultConfigPageRenender breakRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		br.setRenderer(breakRenderer);
		breakRenderer.setData(br, profile);

		VMProfileConfigItem goneoutItem = new VMProfileConfigItem(tree,
				"goneoutitem", 5);
		goneout.getConfigItems().add(goneoutItem);
		DefaultConfigPageRenender goneoutRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		goneout.setRenderer(goneoutRenderer);
		goneoutRenderer.setData(goneout, profile);

		VMProfileConfigItem holidayItem = new VMProfileConfigItem(tree,
				"holidayitem", 6);
		holiday.getConfigItems().add(holidayItem);
		DefaultConfigPageRenender holidayRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		holiday.setRenderer(holidayRenderer);
		holidayRenderer.setData(holiday, profile);

		VMProfileConfigItem lunchItem = new VMProfileConfigItem(tree, "lunchitem",
				7);
		lunch.getConfigItems().add(lunchItem);
		DefaultConfigPageRenender lunchRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		lunch.setRenderer(lunchRenderer);
		lunchRenderer.setData(lunch, profile);

		VMProfileConfigItem homeItem = new VMProfileConfigItem(tree, "homeitem",
				8);
		home.getConfigItems().add(homeItem);
		DefaultConfigPageRenender homeRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 50));
		home.setRenderer(homeRenderer);
		homeRenderer.setData(home, profile);

		voicemailProfile.getSubModules().add(busy);
		voicemailProfile.getSubModules().add(noanswer);
		voicemailProfile.getSubModules().add(meeting);
		voicemailProfile.getSubModules().add(sick);
		voicemailProfile.getSubModules().add(br);
		voicemailProfile.getSubModules().add(goneout);
		voicemailProfile.getSubModules().add(holiday);
		voicemailProfile.getSubModules().add(lunch);
		voicemailProfile.getSubModules().add(home);

		// Fifth child of the root.
		modules.add(voicemailProfile);
	}

	/**
	 * Builds the sensitivity Module with a security-and-access page and two list pages for
	 * presence visibility.
	 */
	private void initSensitiviity() {
		Module sensitivity = new Module("sensitivity", Controller.getInstance().getDictionary()
				.getPhrase("sensitivity"));
		SubModule securityAndAccess = new SubModule(sensitivity,
				"security and access", Controller.getInstance().getDictionary()
						.getPhrase("setup_preferences_security"));

		ConfigItem accessVM = new ConfigItem("accessvm", Controller.getInstance().getDictionary()
				.getPhrase("setup_preferences_voicemail_access"),
				ConfigItem.ConfigSource.TBLUSERS, "user_access_messages",
				ConfigItem.UIType.CHECKBOX);

		ConfigItem AccessVMPass = new ConfigItem("bypasspassvm", Controller
				.getInstance().getDictionary()
				.getPhrase("setup_preferences_voicemail_password"),
				ConfigItem.ConfigSource.TBLUSERS,
				"user_autologon", ConfigItem.UIType.CHECKBOX);

		// Its name "autologin" is what save() looks up to copy the stored password into client
		// settings, so renaming it would turn that step off. The label phrase takes the
		// application name as a parameter.
		ConfigItem autoLogin = new ConfigItem("autologin", Controller.getInstance()
				.getDictionary()
				.getPhrase("setup_preferences_save_password", Versions.app_name),
				ConfigItem.ConfigSource.INIFILE,
				"savepassword", ConfigItem.UIType.CHECKBOX);

		ConfigItem callDetails = new ConfigItem("allow_user_call_detail",
				Controller.getInstance().getDictionary().getPhrase("allow_user_call_detail"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"35008", ConfigItem.UIType.CHECKBOX);

		// Added to the security page only for login type 3.
		ConfigItem secureBLF = new ConfigItem("allow_other_users_to_copy_my_blf_layout",
				Controller.getInstance().getDictionary().getPhrase("allow_other_users_to_copy_my_blf_layout"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"33020", ConfigItem.UIType.CHECKBOX);

		securityAndAccess.getConfigItems().add(accessVM);
		securityAndAccess.getConfigItems().add(autoLogin);
		securityAndAccess.getConfigItems().add(callDetails);
		if (Application.getInstance().getClientSettings().getInt("logintype") == 3)
			securityAndAccess.getConfigItems().add(secureBLF);

		DefaultConfigPageRenender securityRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 30, 40, 60));
		securityRenderer.setData(securityAndAccess, profile);
		securityAndAccess.setRenderer(securityRenderer);

		SubModule presenceVisibility = new SubModule(sensitivity,
				"presence visibility", Controller.getInstance().getDictionary()
						.getPhrase("setup_preferences_presence_user_title"));
		// The presence-visibility page holds a single list item built from a name alone.
		VMPresenceListConfigItem vmpresenceItem = new VMPresenceListConfigItem(
				"vmpresence");
		presenceVisibility.getConfigItems().add(vmpresenceItem);
		DefaultConfigPageRenender vmpresenceRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 500, 40, 60));
		vmpresenceRenderer.setData(presenceVisibility, profile);
		presenceVisibility.setRenderer(vmpresenceRenderer);

		SubModule voicemailPresence = new SubModule(sensitivity,
				"voicemail presence", Controller.getInstance().getDictionary()
						.getPhrase("setup_preferences_presence_voicemail_title"));

		// The voicemail-presence page likewise holds one list item built from a name alone.
		ExternalListConfigItem externalItem = new ExternalListConfigItem(
				"externalpresence");
		voicemailPresence.getConfigItems().add(externalItem);
		DefaultConfigPageRenender externalRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 500, 40, 60));
		externalRenderer.setData(voicemailPresence, profile);
		voicemailPresence.setRenderer(externalRenderer);

		sensitivity.getSubModules().add(securityAndAccess);
		sensitivity.getSubModules().add(presenceVisibility);
		sensitivity.getSubModules().add(voicemailPresence);

		// Sixth child of the root.
		modules.add(sensitivity);
	}

	/**
	 * Called by the constructor only for login type 3; builds six attendant pages: groups, DIDs,
	 * communications, messages, key mapping and backup.
	 */
	private void initAttendant() {
		Module attendant = new Module("myAttendant", Controller.getInstance()
				.getDictionary().getPhrase("myAttendant"));

		SubModule attendantGroups = new SubModule(attendant, "attendant group",
				Controller.getInstance().getDictionary().getPhrase("group_setup"));
		MyAttendantGroupConfigItem groupItem = new MyAttendantGroupConfigItem(
				"attendantGroup");
		attendantGroups.getConfigItems().add(groupItem);
		DefaultConfigPageRenender groupRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 400, 40, 60));
		groupRenderer.setData(attendantGroups, profile);
		attendantGroups.setRenderer(groupRenderer);
		attendant.getSubModules().add(attendantGroups);

		SubModule attendantDIDs = new SubModule(attendant, "dids", Controller
				.getInstance().getDictionary().getPhrase("DIDs"));
		MyAttendantDIDConfigItem didItem = new MyAttendantDIDConfigItem(
				"DIDItem");
		attendantDIDs.getConfigItems().add(didItem);
		DefaultConfigPageRenender didRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 400, 40, 60));
		didRenderer.setData(attendantDIDs, profile);
		attendantDIDs.setRenderer(didRenderer);
		attendant.getSubModules().add(attendantDIDs);

		SubModule attendantComunications = new SubModule(attendant, "dids",
				Controller.getInstance().getDictionary().getPhrase("communications"));
		ConfigItem emergencyItem = new ConfigItem("emergencyItem",
				Controller.getInstance().getDictionary().getPhrase("emergency_forward"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"119", ConfigItem.UIType.TEXT);
		ConfigItem unattendantItem = new ConfigItem("unattendantItem", Controller
				.getInstance().getDictionary().getPhrase("unattended_forward"),
				ConfigItem.ConfigSource.TBLUSERCONFIG,
				"120", ConfigItem.UIType.TEXT);

		// SMS provider is read from the INIFILE source, while the two forward numbers above use
		// user config keys.
		ConfigItem smsProviderItem = new ConfigItem("smsProviderItem", Controller
				.getInstance().getDictionary().getPhrase("smdprovider"),
				ConfigItem.ConfigSource.INIFILE,
				"smdprovider", ConfigItem.UIType.TEXT);
		attendantComunications.getConfigItems().add(emergencyItem);
		attendantComunications.getConfigItems().add(unattendantItem);
		attendantComunications.getConfigItems().add(smsProviderItem);

		DefaultConfigPageRenender commRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 20, 40, 60));
		commRenderer.setData(attendantComunications, profile);
		attendantComunications.setRenderer(commRenderer);
		attendant.getSubModules().add(attendantComunications);

		SubModule attendantMessages = new SubModule(attendant, "messages",
				Controller.getInstance().getDictionary().getPhrase("lan_messages"));
		attendantMessages.getConfigItems().add(new MyAttendantMessageTemplateConfigItem("messageTemplates"));
		DefaultConfigPageRenender messageRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 400, 40, 60));
		messageRenderer.setData(attendantMessages, profile);
		attendantMessages.setRenderer(messageRenderer);
		attendant.getSubModules().add(attendantMessages);

		SubModule keyMapping = new SubModule(attendant, "keymapping", Controller
				.getInstance().getDictionary().getPhrase("key_mapping"));
		// Created before the backup page because MyAttendantBackupConfigItem below receives this
		// item.
		KeyMappingConfigItem mappingItem = new KeyMappingConfigItem();
		keyMapping.getConfigItems().add(mappingItem);
		DefaultConfigPageRenender mappingRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 400, 40, 60));
		keyMapping.setRenderer(mappingRenderer);
		attendant.getSubModules().add(keyMapping);

		SubModule attendantBackup = new SubModule(attendant, "backup", Controller
				.getInstance().getDictionary().getPhrase("backup_restore"));
		// The backup item is given the key-mapping item as its second argument.
		MyAttendantBackupConfigItem backupConfigItem = new MyAttendantBackupConfigItem(
				"backup", mappingItem);
		attendantBackup.getConfigItems().add(backupConfigItem);
		DefaultConfigPageRenender backupRenderer = new DefaultConfigPageRenender(
				new LayoutInfo(650, 600, 40, 60));
		backupRenderer.setData(attendantBackup, profile);
		attendantBackup.setRenderer(backupRenderer);
		attendant.getSubModules().add(attendantBackup);

		// Appended last, after the sensitivity Module.
		modules.add(attendant);
	}

	/**
	 * Adds a Module with no SubModules; checkValid, save and reload walk only SubModules, so such
	 * a Module would add nothing to them.
	 */
	private void initSIP() {
		Module modSIP = new Module("sip", Controller.getInstance()
				.getDictionary().getPhrase("sip_settings"));

		modules.add(modSIP);
	}

	/**
	 * Returns an Enumeration over the modules in insertion order, as TreeNode.children requires.
	 */
	public Enumeration<Module> children() {
		return modules.elements();
	}

	public boolean getAllowsChildren() {
		return true;
	}

	/**
	 * Delegates to Vector.get, so an index outside 0 to getChildCount() minus 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TreeNode getChildAt(int childIndex) {
		return modules.get(childIndex);
	}

	public int getChildCount() {
		return modules.size();
	}

	/**
	 * Uses Vector.indexOf, which compares with equals; a node that is not one of the modules gives
	 * -1.
	 */
	public int getIndex(TreeNode node) {
		return modules.indexOf(node);
	}

	/**
	 * The root has no parent, so this returns null.
	 */
	public TreeNode getParent() {
		return null;
	}

	/**
	 * Returns false even when no modules exist, so the root is never shown as a leaf.
	 */
	public boolean isLeaf() {
		return false;
	}

	/**
	 * JTree's default text conversion calls toString, so this fixed string is the root's label
	 * whenever the root is displayed.
	 */
	public String toString() {
		return "setupRoot";
	}

	/**
	 * For each page, item values are reloaded first and then the current profile is passed to its
	 * renderer; this is how a profile set with setProfile reaches the pages. Each SubModule must
	 * have a renderer, as every page built here does.
	 */
	public void reload() {
		for (Module m : modules) {
			for (SubModule s : m.getSubModules()) {
				s.load();
				s.getRenderer().setData(s, profile);
			}
		}
	}

	/**
	 * Returns the internal Vector itself, so a caller that adds or removes modules changes the
	 * tree's children directly.
	 */
	public Vector<Module> getModules() {
		return modules;
	}
}

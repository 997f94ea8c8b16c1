/*
 * Shows a popup window describing one contact: a round badge with initials or a picture, then
 * name, number, company, presence and, for users, online and forwarding state. A caller passes any
 * supported contact object to initContactPanel, which unwraps favorites, picks one of three fill
 * methods by type, resizes the window with pack and remembers the contact so a repeat call is
 * skipped. For a user who is in a call and allowed to expose it, an extra panel shows the other
 * party, and the shared timer refreshes its duration. User events rebuild the panel for the user
 * on show, and the setLocation overloads keep the popup inside the main window horizontally.
 */
package com.evralio.ui.directories;

import com.evralio.application.Application;
import com.evralio.login.RoundedPanel;
import com.evralio.theme.ThemeController;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

public class ContactTip extends JWindow implements ITimmerListener {
    private static final long serialVersionUID = 1L;
    private RoundedPanel contactIconPanel;
    private JLabel contactInitialsAndPictureLabel;
    protected JLabel nameLabel, numberLabel, companyLabel, presenceLabel, presenceMessageLabel, onlineLabel,
	    forwardLabel;
    /**
     * The contact shown now, after any favorite has been unwrapped; initContactPanel compares
     * against it to skip rebuilding for the same contact.
     */
    protected Object lastContact = null;
    /**
     * Set only while a user is shown, and reset at the start of every initContactPanel; the timer
     * and the user event handler act only when it is non-null.
     */
    private UserItem userItem;
    private SimpleDateFormat simpleDateFormat;

    private JPanel activeCallContactPanel;
    private JLabel lblTalkToName;
    private JLabel lblTalkToNumber;
    private JLabel lblTalkToCompany;
    private JLabel lblTalkToDuration;

    /**
     * Per-user cache of whether active call details may be shown, keyed by user ID; entries are
     * filled on first lookup and dropped when that user is reloaded.
     */
    private HashMap<Long, Boolean> allowUserCallDetails;

    /**
     * Builds the whole component tree at once, so all labels exist before any init method or event
     * handler can run.
     */
    public ContactTip(Frame frame) {
	setType(Window.Type.POPUP);
	// A non-focusable window can be shown without taking keyboard focus from the window that
	// opened it.
	setFocusableWindowState(false);
	getContentPane().add(createMainPanel());
	setMinimumSize(new Dimension(200, 72));
	// From here on, user events and timer ticks call back into this window for as long as the
	// controller keeps these registrations.
	Controller.getInstance().getUserManager().subscribe(new CustomUserEventHandler());
	Controller.getInstance().addTimmerListener(this);
	allowUserCallDetails = new HashMap<>();
    }

    private JPanel createMainPanel() {
	ThemePanel main = new ThemePanel();
	main.setLayout(new BorderLayout());
	main.setBackground(ThemeController.getThemeConfiguration().getComponentColor("ToolTipBackground"));

	Border border = ThemeTools.createBorder(ThemeController.getThemeConfiguration().getComponentBorder(
		"ToolTipBorder"));
	// Falls back to a one-pixel gray line when the theme defines no tooltip border.
	if (border == null) {
	    border = BorderFactory.createLineBorder(Color.gray, 1);
	}
	// The outer border is the theme line, and the inner empty border adds 7 pixels of padding on
	// every side.
	main.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(7, 7, 7, 7)));
	main.add(createContactIconPanel(), BorderLayout.WEST);
	main.add(createContactPanel(), BorderLayout.CENTER);
	return main;
    }

    private JPanel createContactPanel() {
	JPanel panel = new JPanel(new GridBagLayout());
	panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
	panel.setOpaque(false);

	JPanel namePanel = new JPanel(new BorderLayout());
	namePanel.setOpaque(false);

	nameLabel = new JLabel();
	numberLabel = new JLabel();
	companyLabel = new JLabel();
	presenceLabel = new JLabel();
	presenceMessageLabel = new JLabel();
	onlineLabel = new JLabel();
	forwardLabel = new JLabel();

	// The two rows are the other party's name and number, then the company and duration; the panel
	// stays hidden until a user in a call is shown.
	activeCallContactPanel = new JPanel(new GridLayout(2, 1));
	activeCallContactPanel.setVisible(false);
	activeCallContactPanel.setOpaque(false);
	activeCallContactPanel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));

	JPanel contactNamePanel = new JPanel(new BorderLayout());
	contactNamePanel.setOpaque(false);
	JPanel contactCompanyNamePanel = new JPanel(new BorderLayout());
	contactCompanyNamePanel.setOpaque(false);

	lblTalkToName = new JLabel();
	lblTalkToNumber = new JLabel();
	lblTalkToCompany = new JLabel();
	lblTalkToDuration = new JLabel("00:00:00");
	lblTalkToDuration.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

	companyLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));

	nameLabel.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
	numberLabel.setForeground(nameLabel.getForeground());
	companyLabel.setForeground(nameLabel.getForeground());
	presenceLabel.setForeground(nameLabel.getForeground());
	onlineLabel.setForeground(nameLabel.getForeground());
	forwardLabel.setForeground(nameLabel.getForeground());
	presenceMessageLabel.setForeground(nameLabel.getForeground());

	lblTalkToName.setForeground(nameLabel.getForeground());
	lblTalkToNumber.setForeground(nameLabel.getForeground());
	lblTalkToCompany.setForeground(Color.GRAY);
	lblTalkToDuration.setForeground(nameLabel.getForeground());

	nameLabel.setFont(ThemeFonts.getFont13Bold());
	numberLabel.setFont(ThemeFonts.getFont13());
	companyLabel.setFont(ThemeFonts.getFont13());
	presenceLabel.setFont(ThemeFonts.getFont12Bold());
	onlineLabel.setFont(ThemeFonts.getFont12());
	forwardLabel.setFont(ThemeFonts.getFont12());

	lblTalkToName.setFont(ThemeFonts.getFont12());
	lblTalkToNumber.setFont(ThemeFonts.getFont12());
	lblTalkToCompany.setFont(ThemeFonts.getFont12());
	lblTalkToDuration.setFont(ThemeFonts.getFont12());

	presenceMessageLabel.setFont(ThemeFonts.getFont12Italic());
	presenceMessageLabel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 0));

	nameLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
	onlineLabel.setIconTextGap(5);
	forwardLabel.setIconTextGap(5);

	onlineLabel.setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 0));
	presenceLabel.setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 0));
	forwardLabel.setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 0));

	namePanel.add(nameLabel, BorderLayout.CENTER);
	namePanel.add(numberLabel, BorderLayout.EAST);

	contactNamePanel.add(lblTalkToName, BorderLayout.CENTER);
	contactNamePanel.add(lblTalkToNumber, BorderLayout.EAST);

	contactCompanyNamePanel.add(lblTalkToCompany, BorderLayout.CENTER);
	contactCompanyNamePanel.add(lblTalkToDuration, BorderLayout.EAST);

	activeCallContactPanel.add(contactNamePanel);
	activeCallContactPanel.add(contactCompanyNamePanel);

	// Every row spans the full width with weightx 1, so each label stretches horizontally, and
	// rows are stacked by gridy from 0 to 6.
	GridBagConstraints c = new GridBagConstraints();
	c.fill = GridBagConstraints.HORIZONTAL;
	c.gridwidth = 2;
	c.gridx = 0;
	c.gridy = 0;
	c.weightx = 1;
	panel.add(namePanel, c);
	c.gridy = 1;
	panel.add(companyLabel, c);
	c.gridy = 2;
	panel.add(presenceLabel, c);
	c.gridy = 3;
	panel.add(activeCallContactPanel, c);
	c.gridy = 4;
	panel.add(presenceMessageLabel, c);
	c.gridy = 5;
	panel.add(onlineLabel, c);
	c.gridy = 6;
	panel.add(forwardLabel, c);

	// The constraints arrive with gridy still 6, so an override can add its rows below by raising
	// gridy.
	addAttendantProperties(panel, c);

	return panel;
    }

    /**
     * Empty hook for subclasses that add extra rows; it is called while the constructor runs,
     * before the subclass's own fields are set.
     */
    protected void addAttendantProperties(JPanel panel, GridBagConstraints c) {
    }

    private Component createContactIconPanel() {
	JPanel panel = new JPanel(new BorderLayout());
	panel.setOpaque(false);

	// A 60 by 60 rounded badge; its background is later set from the contact's name, or cleared
	// when a picture is shown.
	contactIconPanel = new RoundedPanel(60, null);
	contactIconPanel.setBackground(ThemeController.getThemeConfiguration().getComponentColor("ToolTipBackground"));
	contactIconPanel.setLayout(new BorderLayout());
	contactIconPanel.setPreferredSize(new Dimension(60, 60));
	contactInitialsAndPictureLabel = new JLabel();
	contactInitialsAndPictureLabel.setFont(ThemeFonts.getFont30());
	contactInitialsAndPictureLabel.setHorizontalAlignment(JLabel.CENTER);
	contactInitialsAndPictureLabel.setHorizontalTextPosition(JLabel.CENTER);
	contactInitialsAndPictureLabel.setForeground(Color.WHITE);
	contactIconPanel.add(contactInitialsAndPictureLabel);

	// Placing the badge at NORTH keeps it at its 60-pixel height at the top instead of stretching
	// to the height of the details column.
	panel.add(contactIconPanel, BorderLayout.NORTH);
	return panel;
    }

    /**
     * Returns true only when the content was rebuilt. For a null contact, or one equal to the last
     * shown, nothing changes, so the caller can skip moving or showing the window again.
     */
    public boolean initContactPanel(Object contact) {
	if (contact == null)
	    return false;
	if (lastContact != null && lastContact.equals(contact))
	    return false;
	// A favorite carries a preferred phone index and wraps a contact; the index is passed on only
	// when the wrapped contact is a ContactItem that is not a system user.
	int phoneIndex = -1;
	if (contact instanceof FavoriteItem) {
	    phoneIndex = ((FavoriteItem) contact).getPrefredPhoneIndex();
	    contact = ((FavoriteItem) contact).getCi();
	}
	// Checked again after unwrapping, because lastContact holds the unwrapped contact, not the
	// favorite.
	if (lastContact != null && lastContact.equals(contact))
	    return false;
	// Cleared before filling so that only the user path sets it again, which stops timer ticks and
	// user events from overwriting another kind of contact.
	userItem = null;
	if (contact instanceof UserItem) {
	    UserItem ui = (UserItem) contact;
	    initUserPanel(ui);

	} else if (contact instanceof SystemDirectoryEntry) {
	    SystemDirectoryEntry si = (SystemDirectoryEntry) contact;
	    initSystemUserPanel(si);

	} else if (contact instanceof ContactItem) {
	    ContactItem ci = (ContactItem) contact;
	    // source 0: the contact is a system user, shown with the user's details
	    if (ci.getContactSource() == 0) {
		UserItem ui = Controller.getInstance().getUserManager().getUser(Application.parseInt(ci.getEntryID()));
		initUserPanel(ui);
	    } else
		initContactItemPanel(ci, phoneIndex);
	}
	// Resizes the window to the new content, because the labels' texts and visibility may have
	// changed.
	pack();
	lastContact = contact;
	return true;
    }

    /**
     * Forgets the remembered contact when it equals the one given, so the next initContactPanel
     * call for it rebuilds the content instead of returning false.
     */
    public void resetContact(Object contact) {
	if (lastContact != null && contact != null && lastContact.equals(contact))
	    lastContact = null;
    }

    private void initUserPanel(UserItem ui) {
	if (ui == null)
	    return;
	this.userItem = ui;

	// The image may still be loading, so this can return null; onUserImageLoaded then runs this
	// method again to add the picture.
	Object userImage = ui.getUserImageAsyn(Application.getInstance().getImageConverter());
	initContactIconPanel(ui.getUserFullname(), userImage != null ? (ImageIcon) userImage : null);

	setContactName(ui.getUserFullname());
	numberLabel.setText(ui.getUserExtension().getDisplayNumber());
	companyLabel.setText(ui.getDepartmentName());
	// Starts from offline and switches to online only when the online status is 1; any other value
	// leaves it shown as offline.
	onlineLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("Presence_UserOffline", 16));
	onlineLabel.setText(Controller.getInstance().getDictionary().getPhrase("offline"));
	if (ui.getUserOnlineStatus() == 1) {
	    onlineLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("Presence_UserOnline", 16));
	    onlineLabel.setText(Controller.getInstance().getDictionary().getPhrase("online"));
	}

	forwardLabel.setText("");
	forwardLabel.setIcon(null);
	// The forward row is cleared first and filled only for a non-blank forward number, so a
	// removed forward disappears on refresh.
	if (ui.getForwardedNum() != null && ui.getForwardedNum().getDisplayNumber().trim().length() > 0) {
	    forwardLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Redirect", 16));
	    // A forward to voicemail shows a phrase instead of the number, and when the user has a
	    // one-number destination that phrase takes priority.
	    if (CallManager.isVoicemailNumber(ui.getForwardedNum())) {
		if (ui.getONS() != null && ui.getONS().getPureNumber().length() > 0)
		    forwardLabel.setText(Controller.getInstance().getDictionary()
			    .getPhrase("toolbar_status_one_number"));
		else
		    forwardLabel.setText(Controller.getInstance().getDictionary()
			    .getPhrase("setup_forwarding_destinationVoiceMail"));
	    } else
		forwardLabel.setText(ui.getForwardedNum().getDisplayNumber());
	}

	presenceLabel.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui, 16));

	// states 11 to 14 are the call states that show the active call details
	if (userItem != null
		&& (userItem.getUserAbsolouteState() == UserItem.UserAbsolouteState.PHONE_STATE_TALKING
			|| userItem.getUserAbsolouteState() == UserItem.UserAbsolouteState.PHONE_STATE_CONFERENCED
			|| userItem.getUserAbsolouteState() == UserItem.UserAbsolouteState.PHONE_STATE_MAKINGCALL || userItem.getUserAbsolouteState() == UserItem.UserAbsolouteState.PHONE_STATE_RINGING)
		&& allowUserCallDetails(userItem)) {
	    // Call details replace the status message, and presenceLabel becomes the call direction
	    // unless the making-call or ringing texts below override it.
	    activeCallContactPanel.setVisible(true);
	    presenceMessageLabel.setVisible(false);
	    presenceLabel.setText(userItem.getActiveCallStatus().isOutbound() ? Controller.getInstance()
		    .getDictionary().getPhrase("windows_traypop_outboundCall") : Controller.getInstance()
		    .getDictionary().getPhrase("windows_traypop_inboundCall"));
	    lblTalkToNumber.setText(userItem.getActiveCallStatus().getTalkToNumber().getDisplayNumber());
	    ContactItem ci = userItem.getActiveCallStatus().getCi();
	    if (ci != null) {
		lblTalkToName.setText(ci.getContactFullName());
		lblTalkToCompany.setText(ci.getContactCompany());
		// When a system-user contact has no company, the department of the matching user is shown
		// instead.
		if (ci.getContactCompany().length() == 0 && ci.getContactSource() == 0) {
		    UserItem cui = Controller.getInstance().getUserManager()
			    .getUser(Application.parseInt(ci.getEntryID()));
		    if (cui != null)
			lblTalkToCompany.setText(cui.getDepartmentName());
		}
	    }
	    // These two states set their own wording, which replaces the inbound or outbound text set
	    // above.
	    if (userItem.getUserAbsolouteState() == UserItem.UserAbsolouteState.PHONE_STATE_MAKINGCALL) {
		presenceLabel.setText(Controller.getInstance().getDictionary()
			.getPhrase("detailed_user_device_makingcall", ""));
	    } else if (userItem.getUserAbsolouteState() == UserItem.UserAbsolouteState.PHONE_STATE_RINGING) {
		presenceLabel.setText(Controller.getInstance().getDictionary().getPhrase("phone_is_ringing"));
	    }
	} else {
	    // Outside a call, or without permission, the call fields are reset so the next call shown
	    // does not briefly carry old values.
	    activeCallContactPanel.setVisible(false);
	    lblTalkToName.setText("");
	    lblTalkToNumber.setText("");
	    lblTalkToCompany.setText("");
	    lblTalkToDuration.setText("00:00:00");

	    presenceLabel.setText(GraphicsTools.getUserAbsoluteStateText(ui));

	    setPresenceMessage(ui.getOfficeStatusText());
	}
    }

    private void initSystemUserPanel(SystemDirectoryEntry si) {
	if (si == null)
	    return;
	// Missing name parts become empty strings, and the trim removes the joining space, so an entry
	// with neither part gives an empty name.
	String name = (Application.notNull(si.getFirstname()) + " " + Application.notNull(si.getLastname())).trim();
	initContactIconPanel(name, null);
	// The badge was already built from the empty name; only the text label falls back to the
	// extension.
	if (name.length() == 0)
	    name = Application.notNull(si.getExtension());
	setContactName(name);
	numberLabel.setText(Application.notNull(si.getExtension()));
	presenceLabel.setIcon(ThemeIcons.getInstance().getSystemDirectoryIcon(si.getType()));
	companyLabel.setText("");
	presenceLabel.setText("");
	onlineLabel.setText("");
	onlineLabel.setIcon(null);
	forwardLabel.setText("");
	forwardLabel.setIcon(null);
	setPresenceMessage(null);
    }

    /**
     * Fills the panel for a directory contact. The number shown is the phone at the given index,
     * or else the first available phone, or else the email address; -1 means no index was chosen.
     */
    public void initContactItemPanel(ContactItem ci, int phoneIndex) {
	if (ci == null)
	    return;
	String name = ci.getContactFullName().trim();
	String number = "";
	initContactIconPanel(name, null);
	setContactName(name);
	PhoneNumber phone = null;
	// An index that finds no phone also falls through to the first available phone.
	if (phoneIndex > -1)
	    phone = ci.getPhoneNumByIndex(phoneIndex);
	if (phone == null)
	    phone = ci.getFirstAvailablePhone();

	if (phone != null)
	    number = phone.getDisplayNumber();
	else if (ci.getContactEmail() != null)
	    number = ci.getContactEmail();
	numberLabel.setText(number);
	companyLabel.setText("");
	// Source 32 shows an icon by system type and leaves the company blank; other sources show the
	// company with a per-source icon.
	if (ci.getContactSource() == 32) {
	    // the system type may be kept in the company field
	    int systemType = ci.getContactSystemType();
	    if (systemType == -1)
		systemType = Application.parseInt(ci.getContactCompany());
	    presenceLabel.setIcon(ThemeIcons.getInstance().getSystemDirectoryIcon(systemType));
	} else {
	    companyLabel.setText(ci.getContactCompany());
	    presenceLabel.setIcon(ThemeIcons.getInstance().getContactDirectoryIcon(ci.getContactSource()));
	}
	presenceLabel.setText("");
	onlineLabel.setText("");
	onlineLabel.setIcon(null);
	forwardLabel.setText("");
	forwardLabel.setIcon(null);
	setPresenceMessage(null);
    }

    /**
     * Names over 100 characters are cut to their first 50 plus "...", so a 120-character name is
     * shown as 53 characters.
     */
    private void setContactName(String name) {
	if (name.length() > 100)
	    name = name.substring(0, 50) + "...";
	nameLabel.setText(name);
    }

    /**
     * Null or blank text hides the message row. Other text is cut to 100 characters plus "..." and
     * shown as HTML, so long text can wrap inside a box at most 300 pixels wide and 40 tall.
     */
    private void setPresenceMessage(String statusMessage) {
	if (statusMessage == null || statusMessage.trim().length() == 0) {
	    presenceMessageLabel.setText("");
	    presenceMessageLabel.setVisible(false);
	} else {
	    presenceMessageLabel.setVisible(true);
	    if (statusMessage.length() > 100)
		statusMessage = statusMessage.substring(0, 100) + "...";
	    // The text is escaped because the HTML wrapper would otherwise render any tags or entities
	    // in the user's status text.
	    presenceMessageLabel.setText("<html><body>" + escapeHtml(statusMessage) + "</body></html>");
	    // Clearing the preferred size makes the next getPreferredSize measure the new text;
	    // without it the width from the previous message would be kept.
	    presenceMessageLabel.setPreferredSize(null);
	    presenceMessageLabel.setPreferredSize(new Dimension(Math.min(300,
		    presenceMessageLabel.getPreferredSize().width), 40));
	}
    }

    /**
     * Replaces the five HTML-special characters with entities and copies all other characters
     * unchanged, so "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
	StringBuilder sb = new StringBuilder(text.length());
	for (int i = 0; i < text.length(); i++) {
	    char ch = text.charAt(i);
	    switch (ch) {
	    case '&':
		sb.append("&amp;");
		break;
	    case '<':
		sb.append("&lt;");
		break;
	    case '>':
		sb.append("&gt;");
		break;
	    case '"':
		sb.append("&quot;");
		break;
	    case '\'':
		sb.append("&#39;");
		break;
	    default:
		sb.append(ch);
	    }
	}
	return sb.toString();
    }

    /**
     * Sets the badge from the name, then lets a picture override it; when there is no picture and
     * the name yields no initials, a generic unknown-contact icon is shown. The label's component
     * name records which of the first two is shown.
     */
    protected void initContactIconPanel(String contactName, ImageIcon userProfilePicture) {
	contactIconPanel.setBgColor(Application.getInstance().getColors().nameToColor(contactName));
	String initial = Application.getInstance().getColors().nameToLetters(contactName);

	// The icon and name are cleared first so a picture from the previous contact does not stay
	// when the new one has none.
	contactInitialsAndPictureLabel.setIcon(null);
	contactInitialsAndPictureLabel.setDisabledIcon(null);
	contactInitialsAndPictureLabel.setName(null);

	if (initial.length() > 0) {
	    contactInitialsAndPictureLabel.setText(initial);
	    contactInitialsAndPictureLabel.setName("user_initials");
	}

	// With a picture, the initials are removed, the picture is scaled to the badge width, and the
	// background colour is cleared.
	if (userProfilePicture != null) {
	    contactInitialsAndPictureLabel.setName("user_picture");
	    contactInitialsAndPictureLabel.setText("");
	    contactInitialsAndPictureLabel.setIcon(ThemeTools.scaleImage(userProfilePicture,
		    contactIconPanel.getPreferredSize().width));
	    contactIconPanel.setBgColor(null);
	} else {
	    if (initial.length() == 0) {
		contactInitialsAndPictureLabel.setText("");
		contactInitialsAndPictureLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("ContactSource_Unknown",
			contactIconPanel.getPreferredSize().width));

	    }
	}

    }

    /**
     * Called on each shared timer tick. It shows the elapsed time of the shown user's active call,
     * and resets the duration to zero while the call panel is visible without an active call.
     */
    public void timmerFired() {
	if (userItem != null && userItem.getActiveCallStatus() != null
		&& userItem.getActiveCallStatus().getStartTime() != null && userItem.getActiveCallStatus().isActive()) {
	    String txtDur = getDuration(userItem.getActiveCallStatus().getStartTime());
	    lblTalkToDuration.setText(txtDur);
	} else if (activeCallContactPanel.isVisible())
	    lblTalkToDuration.setText("00:00:00");
    }

    public void dateShifted(java.util.Date oldDate, java.util.Date newDate) {
    }

    /**
     * The interval requested from the shared timer for this listener.
     */
    public int getTimmerInterval() {
	return 1;
    }

    /**
     * The formatter is created on first use and kept, so getDuration does not build a new one on
     * every tick.
     */
    private SimpleDateFormat getTimeFormat() {
	if (simpleDateFormat == null) {
	    simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
	}
	return simpleDateFormat;
    }

    /**
     * Turns the time since dtStart into an HH:mm:ss string by adding the elapsed seconds to a
     * parsed midnight. For example, a call that started 3725 seconds ago becomes 01:02:05.
     */
    private String getDuration(Date dtStart) {
	Date now = new Date();
	// The millisecond difference is cut to whole seconds before any formatting.
	int _talkTime = (int) ((now.getTime() - dtStart.getTime()) / 1000);

	if (_talkTime == -1)
	    return "00:00:00";
	if (_talkTime == 0)
	    return "00:00:00";

	try {
	    Date t;
	    // Parsing and formatting use the same formatter and time zone, so the zone offset cancels
	    // and only the added seconds show in the result.
	    t = getTimeFormat().parse("00:00:00");
	    return getTimeFormat().format(new Date(t.getTime() + _talkTime * 1000));
	} catch (ParseException e) {
	    e.printStackTrace();
	    return "00:00:00";
	}
    }

    /**
     * Each handler rebuilds the panel only when the event's user is the very object shown,
     * compared by reference rather than by equals.
     */
    private class CustomUserEventHandler extends UserEventAdapter {
	@Override
	public void OnEventUserReloaded(UserItem user) {
	    System.err.println("OnEventUserReloaded: " + user);
	    // Dropping the cached permission makes the next check for this user read the database
	    // again.
	    if (user != null && allowUserCallDetails.containsKey(user.getUserID()))
		allowUserCallDetails.remove(user.getUserID());
	}

	@Override
	public void onUserImageLoaded(UserItem user) {
	    if (userItem != null && user == userItem)
		initUserPanel(user);
	}

	@Override
	public void OnEventUserLoaded(UserItem user) {
	    if (userItem != null && user == userItem)
		initUserPanel(user);
	}

	@Override
	public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
	    if (userItem != null && user == userItem)
		initUserPanel(user);
	}

	@Override
	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
	    if (userItem != null && user == userItem)
		initUserPanel(user);
	}

	@Override
	public void OnEventUserDetailsChanged(UserItem user) {
	    if (userItem != null && user == userItem)
		initUserPanel(user);
	}

	@Override
	public void onEventUserStatTextChanged(UserItem user) {
	    if (userItem != null && user == userItem)
		initUserPanel(user);
	}

    }

    /**
     * Returns the cached answer when there is one; otherwise it reads the user's setting with
     * entry type 35008 and allows call details only when the value is exactly "1".
     */
    private boolean allowUserCallDetails(UserItem ui) {
	if (ui == null)
	    return false;
	if (allowUserCallDetails.containsKey(ui.getUserID()))
	    return allowUserCallDetails.get(ui.getUserID());
	String val = null;
	try {
	    String sql = "SELECT uc_value FROM tbluserconfig where uc_user_id=" + ui.getUserID()
		    + " AND uc_entry_type=" + 35008;
	    IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
	    if (rs.next())
		val = rs.getString("uc_value");
	} catch (Exception e) {
	}
	// A missing row or any query failure leaves val null, so false is cached and the database is
	// not queried again until that user is reloaded.
	allowUserCallDetails.put(ui.getUserID(), val != null && val.equals("1"));
	return allowUserCallDetails.get(ui.getUserID());
    }

    /**
     * Returns the first screen whose bounds contain the point, with the edges counted as inside,
     * or the default screen when none does.
     */
    private GraphicsDevice getCurrentScreen(int x, int y) {
	GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
	for (GraphicsDevice screen : screens) {
	    Rectangle rect = screen.getDefaultConfiguration().getBounds();
	    if (x >= rect.x && y >= rect.y && x <= rect.x + rect.width && y <= rect.y + rect.height)
		return screen;
	}
	return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    }

    /**
     * Keeps the popup within the main window's left and right edges, leaving a margin of g pixels
     * on the right, and moves it above the point when the point is low enough on screen.
     */
    public void setLocation(int x, int y, boolean gap) {
	Rectangle frameBounds = Application.getInstance().getMainWindow().getBounds();
	int width = this.getPreferredSize().width, height = this.getPreferredSize().height;
	// Uses the larger of the current and preferred widths, so a window stretched to its 200-pixel
	// minimum is not allowed past the edge.
	if (getSize().width > width)
	    width = getSize().width;
	int g = gap ? 10 : 1;
	if (x < frameBounds.x)
	    x = frameBounds.x;
	// Example: a window at x 0 and width 1000, a 300-wide tip, gap true and x 800: 800 + 300 is
	// over 990, so x becomes 690.
	if (x + width > frameBounds.x + frameBounds.width - g)
	    x = frameBounds.x + frameBounds.width - width - g;
	// in the lower part of the main window the tip is shown above the point
	if (y > (frameBounds.y + frameBounds.height) / 2)
	    y = y - height - 15;
	super.setLocation(x, y);
    }

    @Override
    public void setLocation(int x, int y) {
	setLocation(x, y, false);
    }

    /**
     * Places the window at exactly the given point, without the clamping done by setLocation.
     */
    public void setStaticLocation(int x, int y) {
	super.setLocation(x, y);
    }
}

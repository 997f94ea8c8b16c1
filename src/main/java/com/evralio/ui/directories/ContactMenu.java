/*
 * Builds a right-click popup menu for one directory entry and carries out whichever item the user
 * picks. Each constructor adds a heading panel and a separator, then one item per non-empty phone
 * number and email address, then further items that depend on the contact's source, the login type
 * and the current call and presence state. The phone and email items are check items in the
 * favorite constructor and plain items in the contact constructor. Every item gets a command
 * string and this menu as its listener, and actionPerformed dispatches on that string. The contact
 * and favorite fields are set first in the constructors and are read later by both the builders
 * and actionPerformed.
 */
package com.evralio.ui.directories;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeCheckMenuItem;
import com.evralio.theme.components.ThemeMenu;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.presence.ReturnDateDialog;
import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Every item created here registers this instance as its listener, so the action command string is
 * the only thing actionPerformed uses to tell the items apart.
 */
public class ContactMenu extends JPopupMenu implements ActionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Replaced on each createHeadingPanel call; it holds the heading built most recently.
     */
    private ThemePanel headingPanel;
    /**
     * Set first in every constructor path and read later by the menu builders and by
     * actionPerformed when a command needs the whole contact.
     */
    private ContactItem contact;
    /**
     * Stays null unless the favorite constructor ran, so the select and remove-favorite commands
     * only make sense on menus built from a favorite.
     */
    private FavoriteItem favorite;

    /**
     * Converts the user to a contact and delegates with isPersonal false, so the personal edit and
     * remove items never appear on this path.
     */
    public ContactMenu(UserItem ui) {
        this(Application.getInstance().userToContact(ui), false);
    }

    public ContactMenu(SystemDirectoryEntry systemEntry) {
        this(Application.getInstance().systemToContact(systemEntry), false);
    }
    /**
     * Adds nothing for a null user, which is what getUserItem returns for contacts whose source is
     * not 0.
     */
    private void addCallPickupAndStartImMenus(UserItem ui)
    {
        if(ui==null) return;
        // Pickup is offered only while the user's device is ringing and the user has no ONS
        // number, meaning it is null or its pure number is empty.
        if(ui.getUserStatusDevice()==UserItem.UserDeviceState.USER_DEVICE_RINGING && (ui.getONS()==null||ui.getONS().getPureNumber().length()==0))
        {
            String tmp = Application.getDisplayNumber(ui.getUserExtension());
            // Compares display strings, so the local user is never offered a pickup of their own
            // ringing extension.
            if (!isLocalUserExtension(tmp)) {
                add(ThemeTools.createSeparator());
                add(createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_pickup"), "pickup", ThemeIcons.getInstance().getThemeIcon("Presence_CallMe", 16)));
            }
        }
        // The IM icon shows online only when the online status equals 1; any other value gets the
        // offline icon.
        if (!isLocalUserID(ui.getUserID()) && !Application.getInstance().isDisabledIM()) {
            add(ThemeTools.createSeparator());
            add(createMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"), "im:" + ui.getUserID(), ui.getUserOnlineStatus() == 1 ? ThemeIcons.getInstance().getThemeIcon("Presence_UserOnline", 16) : ThemeIcons.getInstance().getThemeIcon("Presence_UserOffline", 16)));
        }
    }
    /**
     * The user ID is embedded in the command, and actionPerformed parses it back when the item is
     * clicked.
     */
    private void addSendToVmMenu(UserItem ui)
    {
        if (ui != null) {
            // Offered only when all of these hold: login type 3, a call manager exists, some call
            // is in the ESTABLISHED state, and the target user is not remote.
            if ((Application.getInstance().getClientSettings().getInt("logintype") == 3) && (Controller.getInstance().getCallManager() != null)) {
                if (Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED) != null) {
                    if(!ui.isRemoteUser())
                    {
                        add(ThemeTools.createSeparator());
                        add(createMenuItem(Controller.getInstance().getDictionary().getPhrase("send_call_to_voicemail"), "send_to_vm:" + ui .getUserID(), null));
                    }
                }
            }
        }
    }
    /**
     * Requires a licence with conference enabled for the local user and at least one available
     * phone on the contact.
     */
    private void addConferenceMenu() {
        if (contact != null && Controller.getInstance().getLicensingManager().getUserLicenseInfo((int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isConferenceEnabled() && contact.getFirstAvailablePhone() != null ) {
            // The heading panel and its separator always make two components. A count above 2
            // means an item was added after them, and only then is a divider needed before the
            // conference item.
            if (this.getComponentCount() > 2) {
                add(ThemeTools.createSeparator());
            }
            add(createMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"), "conference",null));
        }
    }
    /**
     * SMS is offered only for source 0 contacts with a mobile number and a configured SMS
     * provider. The command carries the display form of the number.
     */
    private void addSmsMenu() {
        if (contact != null && contact.getContactSource()==0) {
            if (contact.getContactPhoneMobile() != null && Application.getInstance().hasSmsProviderConfigured())
            {
                String tmp = Application.getDisplayNumber(contact.getContactPhoneMobile());
                if (tmp != null && tmp.length() > 0)
                    add(createMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_sms") + ": " + tmp, "sms:" + tmp, ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg")));
            }

        }

    }
    /**
     * Added for any non-null contact regardless of its source. The contact itself is passed on
     * when the item is clicked.
     */
    private void addScheduleOutboundCall()
    {
        if (contact != null) {
            add(ThemeTools.createSeparator());
            add(createMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"), "scheduled_outbound_call", null));
        }
    }
    /**
     * Clamps only the preferred width into 200 to 300 and keeps the height. For example, a width
     * of 150 becomes 200, 350 becomes 300, and 250 is left as it is.
     */
    private void setMenuSize() {
        if (getPreferredSize().width < 200)
            setPreferredSize(new Dimension(200, getPreferredSize().height));
        else if (getPreferredSize().width > 300)
            setPreferredSize(new Dimension(300, getPreferredSize().height));
    }
    /**
     * Builds the full menu in a fixed order: heading, phone numbers, email, SMS, conference,
     * pickup and IM, scheduling, send-to-voicemail, personal edit and remove, presence, and
     * finally sizing.
     */
    public ContactMenu(ContactItem contact, boolean isPersonal) {
        this.contact = contact;

        add(createHeadingPanel(contact));
        add(ThemeTools.createSeparator());

        addPhoneMenu(contact.getContactPhoneExtension(), "personal_contact_context_menu_extension", ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 16));
        // Only the first business number passes the speed-dial flag. For a speed-dial contact its
        // dial command becomes "dial:U" followed by the number.
        addPhoneMenu(isSpeedDialContact(contact),contact.getContactPhoneBusiness(0), "personal_contact_context_menu_business1", ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg"));
        addPhoneMenu(contact.getContactPhoneBusiness(1), "personal_contact_context_menu_business2", ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg"));
        addPhoneMenu(contact.getContactPhoneMobile(), "personal_contact_context_menu_mobile", ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg"));
        addPhoneMenu(contact.getContactPhoneAssistant(), "personal_contact_context_menu_assistant", ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg"));
        addPhoneMenu(contact.getContactPhoneCompany(), "personal_contact_context_menu_company", ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg"));
        addPhoneMenu(contact.getContactPhoneHome(0), "right_context_menu_home1", ThemeIcons.getInstance().getSvgIcon2("svg/house.svg"));
        addPhoneMenu(contact.getContactPhoneHome(1), "personal_contact_context_menu_home2", ThemeIcons.getInstance().getSvgIcon2("svg/house.svg"));
        addEmailMenu(contact.getContactEmail());
        addSmsMenu();
        addConferenceMenu();
        // Looked up once and shared by the pickup, IM, voicemail and presence builders. It is null
        // for any contact whose source is not 0.
        UserItem ui = getUserItem();
        addCallPickupAndStartImMenus(ui);
        addScheduleOutboundCall();
        addSendToVmMenu(ui);
        // Edit and remove appear only when the caller asked for a personal menu and the contact's
        // source is 1.
        if (isPersonal && contact.getContactSource() == 1) {
            add(ThemeTools.createSeparator());
            addMenuItem("personal_contact_context_menu_edit", "personal_edit", ThemeIcons.getInstance().getThemeIcon("Edit", 16));
            addMenuItem("personal_contact_context_menu_remove", "personal_remove", ThemeIcons.getInstance().getDeleteMenuIcon());
        }
        addChangePresenceMenu(ui);
        // Must run last because the preferred size depends on every item already added.
        setMenuSize();
    }
    /**
     * Built only for login type 3 and a known user. The eight items map to status codes 0 to 7,
     * the same indices used for their state icons, and a single listener handles all of them.
     */
    private void addChangePresenceMenu(final UserItem ui) {
        if ((Application.getInstance().getClientSettings().getInt("logintype") == 3) && ui != null)
        {
            ThemeMenu menuStatus = new ThemeMenu(Controller.getInstance().getDictionary().getPhrase("change_user_status"));
            final ThemeMenuItem menuOffice = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),ThemeIcons.getInstance().getUserAbsoluteStateImage(0, 16));
            final ThemeMenuItem menuMeeting = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"), ThemeIcons.getInstance().getUserAbsoluteStateImage(1, 16));
            final ThemeMenuItem menuSick = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"), ThemeIcons.getInstance().getUserAbsoluteStateImage(2, 16));
            final ThemeMenuItem menuBreak = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"), ThemeIcons.getInstance().getUserAbsoluteStateImage(3, 16));
            final ThemeMenuItem menuGoOut = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"), ThemeIcons.getInstance().getUserAbsoluteStateImage(4, 16));
            final ThemeMenuItem menuHoliday = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"), ThemeIcons.getInstance().getUserAbsoluteStateImage(5, 16));
            final ThemeMenuItem menuLunch = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"), ThemeIcons.getInstance().getUserAbsoluteStateImage(6, 16));
            final ThemeMenuItem menuGoHome = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"), ThemeIcons.getInstance().getUserAbsoluteStateImage(7, 16));
            ActionListener ae = new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    int status = -1;
                    // Office (status 0) is sent at once with an empty return string and no dialog.
                    // The local status text is updated before the request goes out.
                    if(e.getSource()==menuOffice)
                    {
                        try {
                            Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 0, "");
                            HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 0, "", 2);
                            Controller.getInstance().getConnection().SendData(msg);
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else if(e.getSource()==menuMeeting)
                        status = 1;
                    else if(e.getSource()==menuSick)
                        status = 2;
                    else if(e.getSource()==menuBreak)
                        status = 3;
                    else if(e.getSource()==menuGoOut)
                        status = 4;
                    else if(e.getSource()==menuHoliday)
                        status = 5;
                    else if(e.getSource()==menuLunch)
                        status = 6;
                    else if(e.getSource()==menuGoHome)
                        status = 7;
                    // Every status from 1 to 7 asks for a return date through the dialog. Nothing
                    // is changed or sent if the dialog hands back a null date.
                    if(status!=-1)
                    {
                        ReturnDateDialog dlg = new ReturnDateDialog(status);
                        dlg.setVisible(true);
                        Date returnDate = dlg.getReturnDate();
                        if(returnDate!=null)
                        {
                            Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), status, dlg.getStatusMessage());
                            // The return date is sent as a 12-digit string made of year, month,
                            // day, hour and minute, with no separators.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                            String strReturnDate = sdf.format(returnDate);
                            try
                            {
                                HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), status, strReturnDate, 2);
                                Controller.getInstance().getConnection().SendData(msg);
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

            };
            menuOffice.addActionListener(ae);
            menuMeeting.addActionListener(ae);
            menuSick.addActionListener(ae);
            menuBreak.addActionListener(ae);
            menuGoOut.addActionListener(ae);
            menuHoliday.addActionListener(ae);
            menuLunch.addActionListener(ae);
            menuGoHome.addActionListener(ae);
            menuStatus.add(menuOffice);
            menuStatus.add(menuMeeting);
            // The sick item is left out when the setting equals "1". It is also left out when the
            // lookup throws, because the catch swallows the exception before the add runs.
            try {
                if (!Controller.getInstance().getDatabase().getConfigurationParameter("hide_sick_status").equals("1"))
                    menuStatus.add(menuSick);
            }catch (Exception e1) {}
            menuStatus.add(menuBreak);
            menuStatus.add(menuGoOut);
            menuStatus.add(menuHoliday);
            menuStatus.add(menuLunch);
            menuStatus.add(menuGoHome);
            add(ThemeTools.createSeparator());
            add(menuStatus);
        }
    }

    /**
     * True only for source 32 entries whose system type is 1. A null contact gives false.
     */
    private boolean isSpeedDialContact(ContactItem c)
    {
        if (c == null || c.getContactSource() != 32)
            return false;
        if(c.getContactSystemType()==1)
            return true;
        return false;
    }

    /**
     * Source 0 contacts keep the internal user ID as their entry ID, which is parsed here to fetch
     * the live user from the user manager.
     */
    private UserItem getUserItem()
    {
        if (contact == null || contact.getContactSource() != 0)
            return null;
        return Controller.getInstance().getUserManager().getUser(Application.parseInt(contact.getEntryID()));
    }
    /**
     * Builds the favorite's menu from its contact. With phonesOnly true it stops after the phone
     * and email check items; otherwise the group-dependent items follow.
     */
    public ContactMenu(FavoriteItem favorite, boolean phonesOnly) {
        this.favorite = favorite;
        contact = this.favorite.getCi();
        // Preferred-index codes used throughout: 0 extension, 1 and 2 business, 3 and 4 home, 5
        // mobile, 6 assistant, 7 company, 12 email. For example, index 5 checks the mobile item.
        int phoneIndex = favorite.getPrefredPhoneIndex();

        add(createHeadingPanel(contact));
        add(ThemeTools.createSeparator());

        addCheckPhoneMenu(contact.getContactPhoneExtension(), "personal_contact_context_menu_extension", phoneIndex == 0);
        addCheckPhoneMenu(isSpeedDialContact(contact) , contact.getContactPhoneBusiness(0), "personal_contact_context_menu_business1", phoneIndex == 1);
        addCheckPhoneMenu(contact.getContactPhoneBusiness(1), "personal_contact_context_menu_business2", phoneIndex == 2);

        addCheckPhoneMenu(contact.getContactPhoneMobile(), "personal_contact_context_menu_mobile", phoneIndex == 5);
        addCheckPhoneMenu(contact.getContactPhoneAssistant(), "personal_contact_context_menu_assistant", phoneIndex == 6);
        addCheckPhoneMenu(contact.getContactPhoneCompany(), "personal_contact_context_menu_company", phoneIndex == 7);
        addCheckPhoneMenu(contact.getContactPhoneHome(0), "right_context_menu_home1", phoneIndex == 3);
        addCheckPhoneMenu(contact.getContactPhoneHome(1), "personal_contact_context_menu_home2", phoneIndex == 4);
        addCheckEmailMenu(contact.getContactEmail(), phoneIndex == 12);

        // Unlike the contact constructor, this path never adds SMS, send-to-voicemail or presence
        // items.
        if (!phonesOnly)
        {
            addConferenceMenu();
            UserItem ui = getUserItem();
            addCallPickupAndStartImMenus(ui);
            addScheduleOutboundCall();
            // Editing needs a parent group that is editable and whose ID is not -999. Otherwise
            // the default-number submenu and the remove item are both omitted.
            boolean isEditable = favorite.getParentGroup() != null && favorite.getParentGroup() .isEditable() && favorite.getParentGroup().getId() != -999;
            if (isEditable) 
            {
                add(ThemeTools.createSeparator());
                ThemeMenu selectDefaultNumber = new ThemeMenu(Application.getPhrase("default", "Default"));

                addSelectPhoneMenu(selectDefaultNumber, contact.getContactPhoneExtension(), "personal_contact_context_menu_extension", 0);
                addSelectPhoneMenu(selectDefaultNumber, contact.getContactPhoneBusiness(0), "personal_contact_context_menu_business1", 1);
                addSelectPhoneMenu(selectDefaultNumber, contact.getContactPhoneBusiness(1), "personal_contact_context_menu_business2", 2);
                addSelectPhoneMenu(selectDefaultNumber, contact.getContactPhoneMobile(), "personal_contact_context_menu_mobile", 5);
                addSelectPhoneMenu(selectDefaultNumber, contact.getContactPhoneAssistant(), "personal_contact_context_menu_assistant", 6);
                addSelectPhoneMenu(selectDefaultNumber, contact.getContactPhoneCompany(), "personal_contact_context_menu_company", 7);
                addSelectPhoneMenu(selectDefaultNumber, contact.getContactPhoneHome(0), "right_context_menu_home1", 3);
                addSelectPhoneMenu(selectDefaultNumber, contact.getContactPhoneHome(1), "personal_contact_context_menu_home2", 4);
                addSelectPhoneMenu(selectDefaultNumber, contact.getContactEmail(), "right_context_menu_email", 12);

                // The submenu is attached only if at least one number or email produced an item.
                if (selectDefaultNumber.getMenuComponentCount() > 0)
                {
                    add(selectDefaultNumber);
                }

                addMenuItem("right_context_menu_remove_favorite", "remove_favorite", ThemeIcons.getInstance().getDeleteMenuIcon());

            }
        }
        setMenuSize();
    }
    /**
     * Converts the number to its display form. The email skips this overload because it is already
     * a string.
     */
    private void addSelectPhoneMenu(ThemeMenu selectDefaultNumber, PhoneNumber number, String phrase, int index)
    {
        addSelectPhoneMenu(selectDefaultNumber, Application.getDisplayNumber(number), phrase, index);
    }
    /**
     * Empty or null values add nothing. The command "select:" plus the index is what
     * actionPerformed passes to updateFavoriteContactPhone.
     */
    private void addSelectPhoneMenu(ThemeMenu selectDefaultNumber, String tmp, String phrase, int index) 
    {
        if (tmp != null && tmp.length() > 0) 
        {
            String command = "select:" + index;
            ThemeCheckMenuItem menu = new ThemeCheckMenuItem(Controller.getInstance().getDictionary().getPhrase(phrase, tmp));
            // Checks the entry matching the favorite's current preferred index, for example index
            // 1 when the first business number is preferred.
            if (favorite != null) 
                menu.setSelected(index == favorite.getPrefredPhoneIndex());
            menu.setActionCommand(command);
            menu.addActionListener(this);
            selectDefaultNumber.add(menu);
        }
    }
    private void addPhoneMenu(PhoneNumber number, String phrase, ImageIcon icon) 
    {
        addPhoneMenu(false, number, phrase, icon);
    }
    /**
     * The label comes from the dictionary using both the phrase key and the display number. The
     * command prefix "dial:" is added in createPhoneMenuItem.
     */
    private void addPhoneMenu(boolean isSpeedDialContact, PhoneNumber number, String phrase, ImageIcon icon)
    {
        String tmp = Application.getDisplayNumber(number);
        if (tmp.length() > 0) 
        {
            add(createPhoneMenuItem(Controller.getInstance().getDictionary().getPhrase(phrase, tmp), (isSpeedDialContact ? "U" : "") + tmp, icon));
        }
    }
    private void addCheckPhoneMenu(PhoneNumber number, String phrase, boolean selected)
    {
        addCheckPhoneMenu(false, number, phrase, selected);
    }
    private void addCheckPhoneMenu(boolean isSpeedDialContact, PhoneNumber number, String phrase, boolean selected)
    {
        String tmp = Application.getDisplayNumber(number);

        if (tmp.length() > 0) 
        {
            // Builds the same "dial:" command as createPhoneMenuItem, so a click dials exactly as
            // a plain phone item would. The check mark only shows which number is preferred.
            String command = "dial:"+(isSpeedDialContact ? "U" : "")+tmp;
            ThemeCheckMenuItem menu = new ThemeCheckMenuItem(Controller.getInstance().getDictionary().getPhrase(phrase, tmp));
            menu.setSelected(selected);
            menu.setActionCommand(command);
            menu.addActionListener(this);
            add(menu);
        }
    }
    private void addMenuItem(String phrase, String action, ImageIcon icon)
    {
        add(createMenuItem(Controller.getInstance().getDictionary().getPhrase(phrase), action, icon));
    }
    private void addEmailMenu(String email)
    {
        if (email != null && email.length() > 0)
            add(createMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email") + ": " + email, "email:" + email,ThemeIcons.getInstance().getThemeIcon("Email",16)));
    }
    /**
     * The email is a plain menu item marked selected when it is the preferred entry (index 12),
     * and a click still opens the email command.
     */
    private void addCheckEmailMenu(String email, boolean selected)
    {
        if (email != null && email.length() > 0)
        {
            ThemeMenuItem emailMenu =createMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email") + ": " + email, "email:" + email, ThemeIcons.getInstance().getThemeIcon("Email", 16));
            emailMenu.setSelected(selected);
            add(emailMenu);
        }
    }
    /**
     * Stores the panel in headingPanel and returns it. Each branch sets the name text and icon for
     * its own kind of object.
     */
    private Component createHeadingPanel(Object obj)
    {
        headingPanel = new ThemePanel();
        headingPanel.setLayout(new BorderLayout());
        headingPanel.setBorder(new EmptyBorder(5, 10, 5, 5));

        String userName = "";
        JLabel userNameLbl = new JLabel("", SwingConstants.LEFT);

        userNameLbl.setForeground(ThemeColors.getInstance().getTextColor());

        // The UserItem branch falls back to the login when the full name is empty.
        if (obj instanceof UserItem)
        {
            userName = ((UserItem)obj).getUserFullname();
            userNameLbl.setText(userName.length() > 0 ? userName : ((UserItem)obj).getUserLogin());
            userNameLbl.setIcon(GraphicsTools.getUserAbsoluteStateImage(((UserItem)obj), 16));
        }
        else if (obj instanceof SystemDirectoryEntry)
        {
            SystemDirectoryEntry systemEntry = (SystemDirectoryEntry)obj;
            // First and last name are joined and trimmed. If both are empty, the extension is
            // shown as the name instead.
            userName = (Application.notNull(systemEntry.getFirstname()) + " " + systemEntry.getLastname()).trim();

            if (userName.length() == 0)
                userName = Application.notNull(systemEntry.getExtension());
            userNameLbl.setText(userName);
            userNameLbl.setIcon(ThemeIcons.getInstance().getSystemDirectoryIcon(((SystemDirectoryEntry)obj).getType(), 16));
        }
        else if (obj instanceof ContactItem)
        {
            ContactItem ci = (ContactItem)obj;
            userName = ci.getContactFullName();
            userNameLbl.setText(userName);
            userNameLbl.setIcon(ThemeIcons.getInstance().getContactDirectoryIcon(ci.getContactSource(), 16));
            UserItem ui;
            // The source decides the icon, and it can also change the contact's company field,
            // which the company label below reads.
            switch (ci.getContactSource()) 
            {
                // For internal users the presence icon replaces the directory icon, and the
                // department is copied into the contact's company field.
                case 0:
                    ui = Controller.getInstance().getUserManager().getUser(Application.parseInt(ci.getEntryID()));
                    if(ui!=null)
                    {
                        userNameLbl.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui, 16));
                        ((ContactItem)obj).setContactCompany(ui.getDepartmentName());
                    }
                    break;
                case 32:
                    int systemType = ci.getContactSystemType();
                    if(systemType==-1) // no system type set, fall back to the company field
                      systemType = Application.parseInt(ci.getContactCompany());
                    userNameLbl.setIcon(ThemeIcons.getInstance().getSystemDirectoryIcon(systemType,16));
                    // Reset company so it is not shown under the name
                    ((ContactItem)obj).setContactCompany("");
                    break;
            }
        }

        userNameLbl.setIconTextGap(10);
        userNameLbl.setFont((new ThemeMenuItem("")).getFont());
        headingPanel.add(userNameLbl, BorderLayout.NORTH);

        // The company line is shown only when non-empty, so source 32 contacts, whose company was
        // just cleared, show the name alone.
        String companyName = null;
        if (obj instanceof UserItem) 
        {
            companyName = ((UserItem)obj).getDepartmentName();
        } 
        else if (obj instanceof ContactItem) 
        {
            companyName = ((ContactItem)obj).getContactCompany();
        }
        if (companyName != null && companyName.length() > 0) 
        {
            JLabel companyLbl = new JLabel(companyName, SwingConstants.LEFT);

            companyLbl.setForeground(ThemeColors.getInstance().getColor("App.grayDark"));
            companyLbl.setBorder(BorderFactory.createEmptyBorder(0, 27, 0, 0));
            companyLbl.setFont(userNameLbl.getFont());

            headingPanel.add(companyLbl, BorderLayout.SOUTH);
        }
        headingPanel.setAlignmentX(LEFT_ALIGNMENT);

        return headingPanel;
    }
    /**
     * Returns false when there is no user manager or no local user, so the pickup item can still
     * be offered.
     */
    private boolean isLocalUserExtension(String tmp) 
    {
        if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser() != null) 
        {
            return tmp.equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber());
        }
        return false;
    }

    /**
     * Also returns false when the local user is unknown, which lets the IM item through.
     */
    private boolean isLocalUserID(long userId) 
    {
        if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser() != null) 
        {
            return Controller.getInstance().getUserManager().getLocalUser().getUserID() == userId;
        }
        return false;
    }
    /**
     * The text is trimmed, and the icon is optional when null. Every created item is wired to this
     * menu's actionPerformed.
     */
    private ThemeMenuItem createMenuItem(String text, String command, ImageIcon icon) {
        ThemeMenuItem menu = new ThemeMenuItem(text.trim());

        if (icon != null) 
        {
            menu.setIcon(icon);
        }
        menu.setActionCommand(command);
        menu.addActionListener(this);

        return menu;
    }
    private ThemeMenuItem createPhoneMenuItem(String text, String number, ImageIcon icon) 
    {
        return createMenuItem(text, "dial:" + number, icon);
    }
    /**
     * Dispatches on the command prefix or exact value. Dial is tested first, and every later
     * branch runs only when no number was extracted.
     */
    public void actionPerformed(ActionEvent e) 
    {
        String cmd = e.getActionCommand();
        String number=null;
        UserItem ui = null;
        if (cmd == null) return;
        System.out.println("CMD: "+cmd);
        // Strips the 5-character "dial:" prefix. For example, "dial:U123" gives "U123", which is
        // passed unchanged to makeCall.
        if (cmd.startsWith("dial:"))
            number = cmd.substring(5);
        if (number != null)
            Application.getInstance().makeCall(number);
        else if (cmd.startsWith("im:"))
            Application.getInstance().addMessageSession(contact);
        else if (cmd.startsWith("email:")) 
        {
            String email = cmd.substring(6);
            Application.getInstance().displayEmail(email);
        } else if (cmd.startsWith("sms:")) 
        {
            String sms = cmd.substring(4);
            Application.getInstance().displaySMS(sms);
        } else if (cmd.startsWith("send_to_vm:")) 
        {
            // Parses the user ID after the prefix, and the call is forwarded only when the parsed
            // value is above -1.
            int userId = Application.parseInt(cmd.substring("send_to_vm:".length()));
            if (userId > -1)
                Controller.getInstance().getCallManager().sendCallToVM(userId);
        }
        else if (cmd.equals("personal_edit")) 
        {
            if (contact == null) return;

            // Edit and remove act on the contact captured when the menu was built, through the
            // main window's directories component.
            ComponentDirectories dirs = (ComponentDirectories)Application.getInstance().getMainWindow().getDirectories(false);
            dirs.editPersonalContact(contact);
        }
        else if (cmd.equals("personal_remove")) 
        {
            if (contact == null) return;

            ComponentDirectories dirs = (ComponentDirectories)Application.getInstance().getMainWindow().getDirectories(false);
            dirs.deletePersonalContact(contact);

        } else if (cmd.equals("scheduled_outbound_call")) {
            Application.getInstance().scheduleOutboundCall(contact);

        } else if (cmd.startsWith("select:"))
        {
            // Strips the 7-character "select:" prefix, so "select:12" sets the email as the
            // favorite's default.
            int index = Application.parseInt(cmd.substring(7));

            Application.getInstance().updateFavoriteContactPhone(favorite, index);
        } else if (cmd.equals("remove_favorite"))
        {
            Application.getInstance().removeFavoriteContact(favorite);
        }
        else if(cmd.equals("conference"))
           Application.getInstance().startAdHocConference(contact);
        else if(cmd.equals("pickup"))
        {
            // Looks the user up again from the contact. The pickup item is only added when such a
            // user was found at build time.
            ui = getUserItem();
            Controller.getInstance().getCallManager().pickupCall(ui);
        }
    }
}

/*
 * Builds the right-click menu for an attendant button that shows an internal contact, and carries
 * out each choice: dialing the contact's numbers, moving the established call to voicemail,
 * changing the contact's office status, picking up a ringing call, removing or sorting buttons,
 * notes, email, SMS, instant messages, the message center and availability notifications. The
 * constructor resolves the contact and its matching user, then sets each item's enabled state from
 * the contact's numbers, the call state, client settings and database configuration parameters.
 * Each item reports to this object, and actionPerformed picks its branch by comparing the event
 * source with the stored item fields. Branches that need the user look it up again at click time,
 * because the constructor's user is only a local variable.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.myattendant.messagecenter.MessageCenter;
import com.evralio.theme.components.ThemeInputDialog;
import com.evralio.theme.components.ThemeMenu;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.presence.ReturnDateDialog;
import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.users.UserItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBoxMenuItem;

/**
 * Description: right-click popup menu for an internal contact attendant button
 */

public class InternalContactMenu extends ThemePopupMenu implements
        ActionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Submenus that group the dial items, the status items and the sort items; they have no
     * listener of their own, so clicks only reach actionPerformed through the items inside them.
     */
    private ThemeMenu menuPhone;
    private ThemeMenu menuStatus;
    private ThemeMenuItem menuCallPickup;
    private ThemeMenuItem menuRemoveUser;

    private ThemeMenu menuSort;
    private ThemeMenuItem menuLanNotes;
    private ThemeMenuItem addNotes;

    private ThemeMenuItem menuSendEmail;

    /**
     * Button whose contact drives every label, enable check and action; for source-0 contacts the
     * constructor replaces this contact with the contact manager's item before anything reads it.
     */
    private MyAttendantButtonModel buttonModel;

    /**
     * Dial items, one per contact number, plus the item that moves the current established call to
     * voicemail; each dial label embeds the number shown and is disabled when that number is
     * empty.
     */
    private ThemeMenuItem menuExt;
    private ThemeMenuItem menuMobile;
    private ThemeMenuItem menuAssistant;
    private ThemeMenuItem menuHome;
    private ThemeMenuItem menuExternal1;
    private ThemeMenuItem menuExternal2;
    private ThemeMenuItem menuSend;

    /**
     * Status items; each one uses its own code, office 0 through home 7 in the order declared
     * here, for its icon, its return-date dialog, setUserStatusText and the status-change request.
     */
    private ThemeMenuItem menuOffice;
    private ThemeMenuItem menuMeeting;
    private ThemeMenuItem menuSick;
    private ThemeMenuItem menuBreak;
    private ThemeMenuItem menuGoOut;
    private ThemeMenuItem menuHoliday;
    private ThemeMenuItem menuLunch;
    private ThemeMenuItem menuGoHome;

    /**
     * First name passes sort mode 2 and last name passes mode 1 to sortGroup, and both run only
     * after a password check.
     */
    private ThemeMenuItem menuSortFirstName;
    private ThemeMenuItem menuSortLastName;

    private ThemeMenuItem menuSendMessage;
    private ThemeMenuItem menuSendSMS;
    private ThemeMenuItem menuMessageCenter;

    /**
     * Availability-notification toggle; it is always built and listened to, but it is added to the
     * menu only when Controller.systemType is 9.
     */
    private JCheckBoxMenuItem notify;

    /**
     * Repainted after this button is deleted, so the removed button disappears from the panel.
     */
    private AttendantButtonPanel parentPanel;

    /**
     * Builds and wires every item in one pass; the contact reload must come first because every
     * label and enable check reads buttonModel.getContact().
     */
    public InternalContactMenu(MyAttendantButtonModel buttonModel,
            AttendantButtonPanel parentPanel)
    {
        super();

        this.parentPanel = parentPanel;
        this.buttonModel = buttonModel;

        // Source-0 contacts are swapped for the contact manager's source-0 item with the same
        // entry ID; the model keeps the swapped item, so later clicks also use it.
        if (buttonModel.getContact().getContactSource() == 0)
        {
            ContactItem ci = Controller
                    .getInstance()
                    .getContactManager()
                    .getContactItem(0,
                            buttonModel.getContact().getEntryID());

            buttonModel.setContact(ci);
        }

        // The direct-phone submenu holds the six dial items and the voicemail transfer item.
        menuPhone = new ThemeMenu(Controller.getInstance().getDictionary()
                .getPhrase("conference_active_add_direct_phone"));
        menuPhone.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial",
                16));

        // The label is a dictionary phrase, a space, then the display number; an empty number
        // leaves the phrase followed by a space, and that item is disabled further down.
        menuExt = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("setup_personalDetails_Extension")
                + " "
                + buttonModel.getContact().getContactPhoneExtension()
                        .getDisplayNumber());
        menuMobile = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("personal_directory_add_mobile")
                + " "
                + buttonModel.getContact().getContactPhoneMobile()
                        .getDisplayNumber());
        menuAssistant = new ThemeMenuItem(Controller.getInstance()
                .getDictionary().getPhrase("personal_directory_add_assistant")
                + " "
                + buttonModel.getContact().getContactPhoneAssistant()
                        .getDisplayNumber());
        menuHome = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("setup_forwarding_destinationHome")
                + " "
                + buttonModel.getContact().getContactPhoneHome(0)
                        .getDisplayNumber());

        // The external labels hand the business display number (index 0 or 1) to the two-argument
        // getPhrase instead of appending it.
        menuExternal1 = new ThemeMenuItem(Controller
                .getInstance()
                .getDictionary()
                .getPhrase(
                        "right_context_menu_external1",
                        buttonModel.getContact()
                                .getContactPhoneBusiness(0)
                                .getDisplayNumber()));
        menuExternal2 = new ThemeMenuItem(Controller
                .getInstance()
                .getDictionary()
                .getPhrase(
                        "right_context_menu_external2",
                        buttonModel.getContact()
                                .getContactPhoneBusiness(1)
                                .getDisplayNumber()));
        menuSend = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("send_call_to_voicemail"));
        menuSendEmail = new ThemeMenuItem(Controller.getInstance()
                .getDictionary().getPhrase("setup_notification_type_email"));
        menuSendSMS = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("setup_notification_type_sms"));
        menuMessageCenter = new ThemeMenuItem(Controller.getInstance()
                .getDictionary().getPhrase("attendant_message_center"));

        // A plain Swing checkbox item is used here so that its selected state can show whether the
        // user is already on the availability notification list.
        notify = new JCheckBoxMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("notify_when_available"));

        // Listeners are attached in several places; the two external items get theirs after the
        // phone submenu is filled, which still happens before the constructor returns.
        menuExt.addActionListener(this);
        menuMobile.addActionListener(this);
        menuAssistant.addActionListener(this);
        menuHome.addActionListener(this);
        menuSend.addActionListener(this);

        menuMessageCenter.addActionListener(this);
        notify.addActionListener(this);

        // Each dial item is enabled exactly when its display number has at least one character;
        // length() is called on the display number directly.
        if (buttonModel.getContact().getContactPhoneExtension()
                .getDisplayNumber().length() > 0)
            menuExt.setEnabled(true);
        else
            menuExt.setEnabled(false);
        if (buttonModel.getContact().getContactPhoneMobile().getDisplayNumber()
                .length() > 0)
            menuMobile.setEnabled(true);
        else
            menuMobile.setEnabled(false);
        if (buttonModel.getContact().getContactPhoneAssistant()
                .getDisplayNumber().length() > 0)
            menuAssistant.setEnabled(true);
        else
            menuAssistant.setEnabled(false);
        if (buttonModel.getContact()
                .getContactPhoneHome(0)
                .getDisplayNumber().length() > 0)
            menuHome.setEnabled(true);
        else
            menuHome.setEnabled(false);
        if (buttonModel
                .getContact()
                .getContactPhoneBusiness(0)
                .getDisplayNumber().length() > 0)
            menuExternal1.setEnabled(true);
        else
            menuExternal1.setEnabled(false);
        if (buttonModel
                .getContact()
                .getContactPhoneBusiness(1)
                .getDisplayNumber().length() > 0)
            menuExternal2.setEnabled(true);
        else
            menuExternal2.setEnabled(false);

        // The email address is checked for null before its length, so a contact with no address
        // simply leaves the email item disabled.
        if (buttonModel.getContact().getContactEmail() != null
                && buttonModel.getContact().getContactEmail().length() > 0)
            menuSendEmail.setEnabled(true);
        else
            menuSendEmail.setEnabled(false);

        menuSendEmail.setIcon(ThemeIcons.getInstance()
                .getThemeIcon("Email", 16));

        menuSendEmail.addActionListener(this);
        menuSendSMS.addActionListener(this);

        // The entry ID is parsed as an integer user ID, so a contact whose entry ID is not numeric
        // throws NumberFormatException here and the menu is never built. The resulting user may be
        // null when no user matches, and the sections below then leave the user-based items
        // disabled or at their defaults.
        UserItem ui = Controller.getInstance().getUserManager().getUser(
                Integer.parseInt(buttonModel.getContact().getEntryID()));
        // The voicemail transfer needs an established call, a matching user and a user that is not
        // remote; the call is looked up again on click, because the call state can change while
        // the menu is open.
        if (Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED) != null
                && ui != null && !ui.isRemoteUser())
            menuSend.setEnabled(true);
        else
            menuSend.setEnabled(false);

        // The notify option is configured only for source-0 contacts with a matching user. Otherwise
        // it keeps the checkbox defaults, enabled and unselected.
        if (buttonModel.getContact().getContactSource() == 0 && ui != null)
        {
            // A user cannot request an availability notification about themselves, so the toggle
            // is disabled when the matched user is the local user.
            if (Controller.getInstance().getUserManager().getLocalUser()
                    .getUserID() == ui.getUserID())
                notify.setEnabled(false);
            else
                notify.setEnabled(true);
            // The notification list holds user IDs as decimal strings; user ID 42, for example, is
            // found only as the entry "42".
            if (Controller.getInstance().getUserManager()
                    .getAvailablityNotificationList()
                    .contains(Long.toString(ui.getUserID())))
                notify.setSelected(true);
            else
                notify.setSelected(false);
        }

        // Order in the phone submenu: extension, mobile, assistant, home, the two external
        // numbers, then the voicemail transfer.
        menuPhone.add(menuExt);
        menuPhone.add(menuMobile);
        menuPhone.add(menuAssistant);
        menuPhone.add(menuHome);
        menuPhone.add(menuExternal1);
        menuPhone.add(menuExternal2);

        menuExternal1.addActionListener(this);
        menuExternal2.addActionListener(this);
        menuPhone.add(menuSend);

        // Status
        menuStatus = new ThemeMenu(Controller.getInstance().getDictionary()
                .getPhrase("change_user_status"));
        // Each status icon comes from getUserAbsoluteStateImage with the item's status code and a
        // size of 16.
        menuOffice = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("toolbar_status_office"), ThemeIcons.getInstance()
                .getUserAbsoluteStateImage(0,
                        16));
        menuMeeting = new ThemeMenuItem(Controller.getInstance()
                .getDictionary().getPhrase("toolbar_status_meeting"),
                ThemeIcons.getInstance().getUserAbsoluteStateImage(
                        1, 16));
        menuSick = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("toolbar_status_sick"), ThemeIcons.getInstance()
                .getUserAbsoluteStateImage(2, 16));
        menuBreak = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("toolbar_status_break"), ThemeIcons.getInstance()
                .getUserAbsoluteStateImage(3, 16));
        menuGoOut = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("toolbar_status_goneout"), ThemeIcons.getInstance()
                .getUserAbsoluteStateImage(4, 16));
        menuHoliday = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("toolbar_status_holiday"),
                ThemeIcons.getInstance().getUserAbsoluteStateImage(
                        5, 16));
        menuLunch = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("toolbar_status_lunch"), ThemeIcons.getInstance()
                .getUserAbsoluteStateImage(6, 16));
        menuGoHome = new ThemeMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("toolbar_status_home"), ThemeIcons.getInstance()
                .getUserAbsoluteStateImage(7, 16));

        menuOffice.addActionListener(this);
        menuMeeting.addActionListener(this);
        menuSick.addActionListener(this);
        menuBreak.addActionListener(this);
        menuGoOut.addActionListener(this);
        menuHoliday.addActionListener(this);
        menuLunch.addActionListener(this);
        menuGoHome.addActionListener(this);

        // Items are added in status-code order, except that sick (code 2) is conditional.
        menuStatus.add(menuOffice);
        menuStatus.add(menuMeeting);

        // Sick is added only when hide_sick_status is anything but "1"; if the lookup throws, or
        // returns null so that equals throws, the exception is swallowed and sick is left out.
        try
        {
            if (!(Controller.getInstance().getDatabase().getConfigurationParameter(
                    "hide_sick_status")).equals("1"))
            {
                menuStatus.add(menuSick);
            }
        } catch (Exception ex)
        {
        }
        menuStatus.add(menuBreak);
        menuStatus.add(menuGoOut);
        menuStatus.add(menuHoliday);
        menuStatus.add(menuLunch);
        menuStatus.add(menuGoHome);

        // Pickup starts disabled unless every check below passes; it is also disabled when no user
        // matches the contact.
        menuCallPickup = new ThemeMenuItem(Controller.getInstance()
                .getDictionary().getPhrase("right_context_menu_pickup"));
        menuCallPickup.addActionListener(this);
        if (ui != null)
        {
            // A user with a non-empty ONS pure number never offers pickup, whatever the device
            // state.
            if (ui.getONS() != null && ui.getONS().getPureNumber().length() > 0)
                menuCallPickup.setEnabled(false);
            else
            {
                // The user's extension is compared with the local user's display number here, but
                // with its canonical number in the click handler.
                String localExtension = Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber();

                // Pickup needs the contact's device to be ringing on an extension other than the
                // local one; for example, a user ringing on the same extension as the local user
                // gets a disabled item.
                if (ui.getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_RINGING
                        && !ui.getUserExtension().equals(localExtension))
                {
                    // The local user's own device must be in the TERMINATED state; any other local
                    // device state keeps pickup disabled even while the contact rings.
                    if (Controller.getInstance().getUserManager().getLocalUser()
                            .getUserStatusDevice() != UserItem.UserDeviceState.USER_DEVICE_TERMINATED)
                    {
                        menuCallPickup.setEnabled(false);
                    } else
                    {
                        menuCallPickup.setEnabled(true);
                    }
                } else
                    menuCallPickup.setEnabled(false);
            }
        } else
            menuCallPickup.setEnabled(false);
        
        // SMS is sent as email to an address built from the smdprovider client setting, so an
        // absent or empty setting disables SMS for every contact.
        if(Application.getInstance().getClientSettings().getString("smdprovider") != null && Application.getInstance().getClientSettings().getString("smdprovider").length() >0)
        {
            // With a provider set, SMS also needs a matched user whose own mobile display number
            // is non-empty.
            if(ui != null && ui.getUserContactMobile() != null && ui.getUserContactMobile().getDisplayNumber().length() > 0)
            	menuSendSMS.setEnabled(true);
            else
            	menuSendSMS.setEnabled(false);
        }
        else
            menuSendSMS.setEnabled(false);
        
        // Removal deletes this button from the attendant manager; the item carries the shared
        // delete icon.
        menuRemoveUser = new ThemeMenuItem(Controller.getInstance()
                .getDictionary().getPhrase("remove_user"));
        menuRemoveUser.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());
        menuRemoveUser.addActionListener(this);

        // The sort submenu holds only the first-name and last-name items.
        menuSort = new ThemeMenu(Controller.getInstance().getDictionary()
                .getPhrase("sort"));
        menuSortFirstName = new ThemeMenuItem(Controller
                .getInstance()
                .getDictionary()
                .getPhrase("table_headings_first_name"));
        menuSortLastName = new ThemeMenuItem(Controller
                .getInstance()
                .getDictionary()
                .getPhrase("table_headings_last_name"));
        menuSortFirstName.addActionListener(this);
        menuSortLastName.addActionListener(this);
        menuSort.add(menuSortFirstName);
        menuSort.add(menuSortLastName);

        // Opens the note viewer for this contact's user ID.
        menuLanNotes = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("notes"));
        menuLanNotes.setIcon(ThemeIcons.getInstance().getThemeIcon("Notes", 16));
        menuLanNotes.addActionListener(this);

        addNotes = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("add_note"));
        addNotes.addActionListener(this);

        menuSendMessage = new ThemeMenuItem(Controller
                .getInstance()
                .getDictionary()
                .getPhrase("right_context_menu_message"));
        // Online status 1 shows the online icon; any other value, or no matched user, shows the
        // offline icon.
        if (ui != null && ui.getUserOnlineStatus() == 1)
            menuSendMessage.setIcon(ThemeIcons.getInstance().getThemeIcon(
                    "Presence_UserOnline", 16));
        else
            menuSendMessage.setIcon(ThemeIcons.getInstance().getThemeIcon(
                    "Presence_UserOffline", 16));
        // Messaging is disabled when no user matches or when the contact is the local user, so the
        // configuration lookup runs only for other users.
        if(ui == null || ui.getUserID() == Controller.getInstance().getUserManager()
                        .getLocalUser().getUserID())
        {
        	menuSendMessage.setEnabled(false);
    	} else
            try
        {
                // disabled_IM set to "1" turns messaging off for everyone; any other value turns
                // it on.
                if ((Controller.getInstance().getDatabase().getConfigurationParameter(
                        "disabled_IM")).equals("1"))
                {
                    menuSendMessage.setEnabled(false);
                } else
                {
                    menuSendMessage.setEnabled(true);
                }
            } catch (Exception ex)
            {
                // On an exception the item keeps whatever enabled state it had; the exception is
                // logged, not rethrown.
                Controller.getInstance().getLogger().LogException(ex);
            }
        menuSendMessage.addActionListener(this);

        // Top-level order: phone, status, pickup, separator, remove, sort, separator, then notes,
        // email, instant message, SMS and message center.
        add(menuPhone);

    	add(menuStatus);
        
        add(menuCallPickup);
        add(ThemeTools.createSeparator());
        add(menuRemoveUser);

        add(menuSort);
        add(ThemeTools.createSeparator());

        add(menuLanNotes);
        add(menuSendEmail);
        add(menuSendMessage);
        add(menuSendSMS);
        add(menuMessageCenter);

        // The notify item is appended last, and only when Controller.systemType equals 9.
        if(Controller.systemType == 9)
            add(notify);
    }

    /**
     * Dispatches on the identity of the event source; exactly one branch runs per click, and
     * branches share no state except buttonModel and parentPanel.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The extension is dialed as "U" followed by its canonical number with false as the second
        // argument; the other numbers are passed unprefixed with true, and the main window is
        // passed for both window arguments.
        if (e.getSource() == menuExt)
        {
            Controller
                    .getInstance()
                    .getCallManager()
                    .makeCall(
                            "U"
                                    + buttonModel.getContact()
                                            .getContactPhoneExtension()
                                            .getCanonicalNumber(), false,
                            Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
        } else if (e.getSource() == menuMobile)
        {
            Controller
                    .getInstance()
                    .getCallManager()
                    .makeCall(
                            buttonModel.getContact().getContactPhoneMobile()
                                    .getCanonicalNumber(), true,
                            Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
        } else if (e.getSource() == menuAssistant)
        {
            Controller
                    .getInstance()
                    .getCallManager()
                    .makeCall(
                            buttonModel.getContact()
                                    .getContactPhoneAssistant()
                                    .getCanonicalNumber(), true,
                            Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
        } else if (e.getSource() == menuHome)
        {
            Controller
                    .getInstance()
                    .getCallManager()
                    .makeCall(
                            buttonModel.getContact()
                                    .getContactPhoneHome(0)
                                    .getCanonicalNumber(), true,
                            Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
        } else if (e.getSource() == menuSend)
        {
            // Reads the established call again at click time; if none exists any longer, nothing
            // is sent.
            CallEntry entry = Controller.getInstance().getCallManager()
                    .getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
            if (entry != null)
                try
                {
                    // The contact's entry ID is used as the target user ID; a non-numeric ID
                    // throws inside the try and is only printed.
                    int userid = Integer.parseInt(buttonModel.getContact()
                            .getEntryID());
                    // The transfer request pairs the established call's connection ID with the
                    // target user ID and is then sent over the connection.
                    HM550Message msg = Controller.getInstance().getConnection()
                            .Request_CallControl_TransferToVoiceMail(
                                    entry.getConnectionID(), userid);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
        } else if (e.getSource() == menuExternal1)
        {
            Controller
                    .getInstance()
                    .getCallManager()
                    .makeCall(
                            buttonModel
                                    .getContact()
                                    .getContactPhoneBusiness(0)
                                    .getCanonicalNumber(), true,
                            Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
        } else if (e.getSource() == menuExternal2)
        {
            Controller
                    .getInstance()
                    .getCallManager()
                    .makeCall(
                            buttonModel
                                    .getContact()
                                    .getContactPhoneBusiness(1)
                                    .getCanonicalNumber(), true,
                            Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
        } else if (e.getSource() == menuOffice)
        {
            // Office needs no return date: the local status text is cleared with code 0, then the
            // request goes out with an empty return-date string.
            try
            {
                // The user manager is updated before the request is built, so a failure while
                // sending leaves the local status already changed.
                Controller.getInstance().getUserManager()
                        .setUserStatusText(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                0, "");
                HM550Message msg = Controller
                        .getInstance()
                        .getConnection()
                        .Request_User_ChangeOfficeStatus(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                0, "", 2);
                Controller.getInstance().getConnection().SendData(msg);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        } else if (e.getSource() == menuMeeting)
        {
            // The dialog is opened with the meeting code 1, and its return date and message are
            // read once setVisible returns.
            ReturnDateDialog dlg = new ReturnDateDialog(1);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();
            // A null return date leaves the status untouched and sends nothing.
            if (returnDate != null)
            {
                // setUserStatusText sits outside the try, so a non-numeric entry ID here
                // propagates out of actionPerformed instead of being printed.
                Controller.getInstance().getUserManager()
                        .setUserStatusText(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                1,
                                dlg.getStatusMessage());
                // The return date is sent as twelve digits: a four-digit year, then a two-digit
                // month, day, hour (00 to 23) and minute.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try
                {

                    // The request carries the user ID, the status code, the formatted return date
                    // and a final argument of 2, the same as every status branch.
                    HM550Message msg = Controller
                            .getInstance()
                            .getConnection()
                            .Request_User_ChangeOfficeStatus(
                                    Integer.parseInt(buttonModel.getContact()
                                            .getEntryID()),
                                    1, strReturnDate,
                                    2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuSick)
        {
            // Same flow as meeting, with sick code 2 used for the dialog, the local status text
            // and the request.
            ReturnDateDialog dlg = new ReturnDateDialog(2);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();
            if (returnDate != null)
            {
                Controller.getInstance().getUserManager()
                        .setUserStatusText(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                2,
                                dlg.getStatusMessage());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try
                {
                    HM550Message msg = Controller
                            .getInstance()
                            .getConnection()
                            .Request_User_ChangeOfficeStatus(
                                    Integer.parseInt(buttonModel.getContact()
                                            .getEntryID()),
                                    2, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuBreak)
        {
            // Same flow, with break code 3.
            ReturnDateDialog dlg = new ReturnDateDialog(3);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();
            if (returnDate != null)
            {
                Controller.getInstance().getUserManager()
                        .setUserStatusText(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                3,
                                dlg.getStatusMessage());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try
                {
                    HM550Message msg = Controller
                            .getInstance()
                            .getConnection()
                            .Request_User_ChangeOfficeStatus(
                                    Integer.parseInt(buttonModel.getContact()
                                            .getEntryID()),
                                    3, strReturnDate,
                                    2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        } else if (e.getSource() == menuGoOut)
        {
            // Same flow, with gone-out code 4.
            ReturnDateDialog dlg = new ReturnDateDialog(4);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();
            if (returnDate != null)
            {
                Controller.getInstance().getUserManager()
                        .setUserStatusText(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                4,
                                dlg.getStatusMessage());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try
                {
                    HM550Message msg = Controller
                            .getInstance()
                            .getConnection()
                            .Request_User_ChangeOfficeStatus(
                                    Integer.parseInt(buttonModel.getContact()
                                            .getEntryID()),
                                    4, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        } else if (e.getSource() == menuHoliday)
        {
            // Same flow, with holiday code 5.
            ReturnDateDialog dlg = new ReturnDateDialog(5);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();
            if (returnDate != null)
            {
                Controller.getInstance().getUserManager()
                        .setUserStatusText(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                5,
                                dlg.getStatusMessage());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try
                {
                    HM550Message msg = Controller
                            .getInstance()
                            .getConnection()
                            .Request_User_ChangeOfficeStatus(
                                    Integer.parseInt(buttonModel.getContact()
                                            .getEntryID()),
                                    5, strReturnDate,
                                    2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        } else if (e.getSource() == menuLunch)
        {
            // Same flow, with lunch code 6.
            ReturnDateDialog dlg = new ReturnDateDialog(6);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();
            if (returnDate != null)
            {
                Controller.getInstance().getUserManager()
                        .setUserStatusText(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                6,
                                dlg.getStatusMessage());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try
                {
                    HM550Message msg = Controller
                            .getInstance()
                            .getConnection()
                            .Request_User_ChangeOfficeStatus(
                                    Integer.parseInt(buttonModel.getContact()
                                            .getEntryID()),
                                    6, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        } else if (e.getSource() == menuGoHome)
        {

            // Same flow, with home code 7; like the others, it does not reuse the office branch's
            // empty return date.
            ReturnDateDialog dlg = new ReturnDateDialog(7);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();
            if (returnDate != null)
            {
                Controller.getInstance().getUserManager()
                        .setUserStatusText(
                                Integer.parseInt(buttonModel.getContact()
                                        .getEntryID()),
                                7, dlg.getStatusMessage());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try
                {
                    HM550Message msg = Controller
                            .getInstance()
                            .getConnection()
                            .Request_User_ChangeOfficeStatus(
                                    Integer.parseInt(buttonModel.getContact()
                                            .getEntryID()),
                                    7, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuRemoveUser)
        {
            // The button is deleted through the attendant manager, and the parent panel is then
            // repainted to show the change.
            Controller.getInstance().getMyAttendantManager()
                    .deleteAttendantButton(buttonModel);
            parentPanel.repaint();
        } else if (e.getSource() == menuSortFirstName)
        {
            // Sorting changes the whole group that this button belongs to, so a password dialog
            // runs first and sortGroup runs only if isPasswordOK reports success.
            PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
	        dlg.setVisible(true);
	        if (dlg.isPasswordOK())
	            Controller.getInstance().getMyAttendantManager().sortGroup(
	            		Controller.getInstance().getMyAttendantManager().getGroup(buttonModel.getGroupID()), 2);
        } else if (e.getSource() == menuSortLastName)
        {
        	PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
	        dlg.setVisible(true);
	        if (dlg.isPasswordOK())
	        	Controller.getInstance().getMyAttendantManager().sortGroup(
	                    Controller.getInstance().getMyAttendantManager().getGroup(buttonModel.getGroupID()),
	                    1);
        } else if (e.getSource() == menuCallPickup)
        {
            // The user and the conditions are checked again at click time; if the contact has
            // stopped ringing since the menu opened, the click does nothing.
            UserItem ui = Controller.getInstance().getUserManager().getUser(
                    Integer.parseInt(buttonModel.getContact().getEntryID()));
            if (ui != null)
            {
                // This comparison uses the local user's canonical extension, while the constructor
                // used the display number.
                String localExtension = Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber();
                if (ui.getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_RINGING
                        && !ui.getUserExtension().equals(localExtension))
                {

                    try
                    {
                        // The pickup request names the ringing user's canonical extension; send
                        // failures are logged rather than printed.
                        HM550Message msg = Controller
                                .getInstance()
                                .getConnection()
                                .Request_CallControl_PickupCall(
                                        ui.getUserExtension().getCanonicalNumber());
                        Controller.getInstance().getConnection()
                                .SendData(msg);
                    } catch (Exception ex)
                    {
                        Controller.getInstance().getLogger()
                                .LogException(ex);
                    }

                }
            }
        } else if (e.getSource() == menuLanNotes)
        {
            // The viewer is given the contact's entry ID as an integer user ID.
            NoteViewDialog dlg = new NoteViewDialog(Integer.parseInt(buttonModel.getContact().getEntryID()));
            dlg.setVisible(true);
        } else if (e.getSource() == addNotes)
        {

            // The note text comes from an input dialog whose initial value is empty; an empty
            // answer stores nothing.
            String msg = ThemeInputDialog.showInputDialog(Controller.getInstance().getDictionary().getPhrase("add_note"), "", Controller.getInstance().getDictionary().getPhrase("add_note_for"));
        	if (msg.length() > 0) {
                try {
                    // The note ID is the next value of the database sequence, cast to int, which
                    // keeps only the low 32 bits of the long.
                    long index = Controller.getInstance().getDatabase().getNextSequenceValue("tbllanmessages_lm_id_seq");
                    Date dt = new Date();
                    LanMessage note = new LanMessage();
                    note.setMsgID((int) index);
                    // The note is stored as type 1 and undelivered, from the contact's user to the
                    // local user, and timestamped when the click happens.
                    note.setType(1);
                    note.setDelieved(false);
                    note.setContent(msg);
                    note.setFromUserID(Integer.parseInt(buttonModel.getContact().getEntryID()));
                    note.setToUserID((int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
                    note.setSendTime(dt);
                    // The LAN manager receives the finished note; any failure while building or
                    // storing it is printed and the note is dropped.
                    Controller.getInstance().getLanManager().addNotes(note);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuSendEmail)
        {

            // The email address is checked again before the platform mail composer is opened with
            // it and the Versions.mac flag.
            EmailSender sender = new EmailSender();
            if (buttonModel.getContact().getContactEmail() != null
                    && buttonModel.getContact().getContactEmail().length() > 0)
                sender
                        .displayMail(buttonModel.getContact().getContactEmail()
                                , Versions.mac);
        }
        else if (e.getSource() == menuSendSMS)
        {
            // The SMS address is the matched user's mobile display number, an at sign, then the
            // smdprovider setting; the guard checks the contact's mobile number, while the address
            // is built from the user's.
            EmailSender sender = new EmailSender();
            UserItem ui = Controller.getInstance().getUserManager().getUser(
                    Integer.parseInt(buttonModel.getContact().getEntryID()));
            if (buttonModel.getContact().getContactPhoneMobile() != null
                    && buttonModel.getContact().getContactPhoneMobile()
                            .getDisplayNumber().length() > 0)
                sender.displayMail(
                        ui.getUserContactMobile().getDisplayNumber()
                                + "@"
                                + Application.getInstance().getClientSettings().getString("smdprovider")
                                , Versions.mac);
        } else if (e.getSource() == menuSendMessage)
        {
            // Resolves the user, then the source-0 contact item keyed by that user's ID as a
            // string, and opens an instant-message session for it in the main window.
            UserItem ui = Controller.getInstance().getUserManager().getUser(
                    Integer.parseInt(buttonModel.getContact().getEntryID()));
            ContactItem ci = Controller
                    .getInstance()
                    .getContactManager()
                    .getContactItem(0,
                            Long.toString(ui.getUserID()));
            Application.getInstance().getMainWindow().addMessageSession(ci);
        } else if (e.getSource() == menuMessageCenter)
        {
            // The cast requires the main window to be a MyAttendantMainWindow; the message center
            // it already holds is shown rather than a new one.
            MyAttendantMainWindow mw = (MyAttendantMainWindow) Application
                    .getInstance().getMainWindow();
            MessageCenter dlg = mw.getMessageCenter();
            dlg.setVisible(true);
        } else if (e.getSource() == notify)
        {
            // Toggles membership in the availability notification list, using the same
            // decimal-string user ID test as the constructor: a listed user is removed and an
            // unlisted user is added.
            UserItem ui = Controller.getInstance().getUserManager().getUser(
                    Integer.parseInt(buttonModel.getContact().getEntryID()));
            if (Controller
                    .getInstance()
                    .getUserManager()
                    .getAvailablityNotificationList()
                    .contains(Long.toString(ui.getUserID())))
                Controller.getInstance().getUserManager()
                        .removeUserCallAvailibilityNotification(ui);
            else
                Controller.getInstance().getUserManager()
                        .addUserCallAvailibilityNotification(ui);
        }
    }
}

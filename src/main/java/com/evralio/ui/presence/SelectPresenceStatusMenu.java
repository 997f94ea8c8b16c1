/*
 * Builds a popup menu of nine presence statuses and passes each choice to the UserStatusPanel
 * given to the constructor. Each status is a submenu with four preset return times plus a "more"
 * entry, and a final item at the bottom sets a status message. Clicking a submenu header, or
 * choosing "more", calls setPresenceStatus with that status value. Choosing a duration turns its
 * action command into a return Date through the panel's getReturnTime and calls doPresenceChange,
 * while status 0 calls doOfficePresenceChange instead. update() shows or hides the status-2
 * submenu according to the "hide_sick_status" system setting.
 */
package com.evralio.ui.presence;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeMenu;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JMenu;

/**
 * Registers itself as the ActionListener of every submenu item and of the status-message item, so
 * actionPerformed sorts out all item clicks by action command and item id.
 */
public class SelectPresenceStatusMenu extends ThemePopupMenu implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Target of every selection made in this menu; both listeners read it after construction.
     */
    private UserStatusPanel userStatusPanel;

    /**
     * Nine entries whose array index equals their value, 0 to 8, each with a 16-pixel icon from
     * getUserAbsoluteStateImage(value, 16). The value becomes the submenu's action command and id,
     * picks the switch case in initMenuItems, and is stored as the id of each of that submenu's
     * items.
     */
    private UserStatusData[] userStatus;

    public SelectPresenceStatusMenu(final UserStatusPanel userStatusPanel) {
        super();
        this.userStatusPanel = userStatusPanel;
        // init
        userStatus = new UserStatusData[] {
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(0, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),
                        0),
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(1, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"),
                        1),
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(2, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),
                        2),
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(3, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"),
                        3),
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(4, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"),
                        4),
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(5, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),
                        5),
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(6, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
                        6),
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(7, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),
                        7),
                new UserStatusData(ThemeIcons.getInstance().getUserAbsoluteStateImage(8, 16),
                        Controller.getInstance().getDictionary().getPhrase("toolbar_status_other"),
                        8) };
        // One listener shared by all nine submenu headers, so clicking a header selects the status
        // directly without picking a duration.
        MouseAdapter mouseListener = new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                // Only a left click on a JMenu that has an action command counts; the command is
                // the status value set by tmpMenu.setActionCommand in the loop below.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getSource() instanceof JMenu
                        && ((JMenu)e.getSource()).getActionCommand() != null) {
                    // Hides the popup before handing over, then parses the command, so a click on
                    // the header with command "3" calls setPresenceStatus(3).
                    setVisible(false);
                    userStatusPanel.setPresenceStatus(Application.parseInt(((JMenu)e.getSource()).getActionCommand()));
                }
            }
        };
        // config menu
        ThemeMenuItem[] items = new ThemeMenuItem[5];
        // Builds one submenu per status in array order, so the popup lists statuses 0 to 8 top to
        // bottom before the separator and the status-message item.
        for (UserStatusData userStatusData : userStatus) {
            ThemeMenu tmpMenu = new ThemeMenu(userStatusData.getText());
            tmpMenu.setActionCommand(Integer.toString(userStatusData.getValue()));
            tmpMenu.setId(userStatusData.getValue());
            tmpMenu.setIcon(userStatusData.getIcon());
            tmpMenu.addMouseListener(mouseListener);
            // Fills the reused array with five new items on each pass, so no item object is shared
            // between two submenus. Each item's id records which status it belongs to, because
            // actionPerformed reads the status from the item rather than from its submenu.
            for (int i = 0; i < 5; i++) {
                items[i] = new ThemeMenuItem();
                items[i].setId(userStatusData.getValue());
                items[i].addActionListener(this);
            }
            // Must run after the items exist and before they are added, since it sets their text
            // and commands and hides unused slots for status 0.
            initMenuItems(userStatusData.getValue(), tmpMenu, items);
            tmpMenu.add(items[0]);
            tmpMenu.add(items[1]);
            tmpMenu.add(items[2]);
            tmpMenu.add(items[3]);
            // The separator sits between the four duration slots and the "more" entry in slot 4.
            tmpMenu.add(ThemeTools.createSeparator());
            tmpMenu.add(items[4]);
            add(tmpMenu);
        }
        add(ThemeTools.createSeparator());
        // This item gets no setId call; actionPerformed matches it by its "status" command and
        // ignores its id.
        ThemeMenuItem itemStatus = new ThemeMenuItem(Application.getPhrase("set_status_message", "Set status message"));
        itemStatus.setActionCommand("status");
        itemStatus.addActionListener(this);
        add(itemStatus);
    }

    /**
     * Labels items 0 to 3 for the given status and encodes each duration as "m" plus minutes or
     * "d" plus days. For example, status 5 gets d7, d14, d21 and d28, which is one to four weeks.
     * A status outside 0 to 8 matches no case, so only items[4] is configured.
     */
    private void initMenuItems(final int status, com.evralio.theme.components.ThemeMenu tmpMenu,
            ThemeMenuItem[] items) {
        switch (status) {
        // Status 0 keeps a single visible item. Its command "0" is never parsed, because
        // actionPerformed routes any item whose id is 0 to doOfficePresenceChange.
        case 0:
            items[0].setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office_return"));
            items[0].setActionCommand("0");
            items[1].setVisible(false);
            items[2].setVisible(false);
            items[3].setVisible(false);
            break;
        // Hours are stored as minutes, so "1 hour" is m60 and "2 hours" is m120, while "all day"
        // is d1.
        case 1:
            items[0].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "30"));
            items[0].setActionCommand("m30");
            items[1].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1"));
            items[1].setActionCommand("m60");
            items[2].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "2"));
            items[2].setActionCommand("m120");
            items[3].setText(Controller.getInstance().getDictionary().getPhrase("toolbar_allday"));
            items[3].setActionCommand("d1");
            break;
        // A week is expressed as seven days, d7, because only minute and day units are decoded.
        case 2:
            items[0].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "1"));
            items[0].setActionCommand("d1");
            items[1].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "2"));
            items[1].setActionCommand("d2");
            items[2].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "3"));
            items[2].setActionCommand("d3");
            items[3].setText(Controller.getInstance().getDictionary()
                    .getPhrase("conference_room_edit_schedule_weekly_weeks", "1"));
            items[3].setActionCommand("d7");
            break;
        case 3:
            items[0].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "10"));
            items[0].setActionCommand("m10");
            items[1].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "15"));
            items[1].setActionCommand("m15");
            items[2].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "20"));
            items[2].setActionCommand("m20");
            items[3].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "30"));
            items[3].setActionCommand("m30");
            break;
        case 4:
            items[0].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "15"));
            items[0].setActionCommand("m15");
            items[1].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "30"));
            items[1].setActionCommand("m30");
            items[2].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "45"));
            items[2].setActionCommand("m45");
            items[3].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "60"));
            items[3].setActionCommand("m60");
            break;
        case 5:
            items[0].setText(Controller.getInstance().getDictionary()
                    .getPhrase("conference_room_edit_schedule_weekly_weeks", "1"));
            items[0].setActionCommand("d7");
            items[1].setText(Controller.getInstance().getDictionary()
                    .getPhrase("conference_room_edit_schedule_weekly_weeks", "2"));
            items[1].setActionCommand("d14");
            items[2].setText(Controller.getInstance().getDictionary()
                    .getPhrase("conference_room_edit_schedule_weekly_weeks", "3"));
            items[2].setActionCommand("d21");
            items[3].setText(Controller.getInstance().getDictionary()
                    .getPhrase("conference_room_edit_schedule_weekly_weeks", "4"));
            items[3].setActionCommand("d28");
            break;
        case 6:
            items[0].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "20"));
            items[0].setActionCommand("m20");
            items[1].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "30"));
            items[1].setActionCommand("m30");
            items[2].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "45"));
            items[2].setActionCommand("m45");
            items[3].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "60"));
            items[3].setActionCommand("m60");
            break;
        case 7:
            items[0].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "1"));
            items[0].setActionCommand("d1");
            items[1].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "2"));
            items[1].setActionCommand("d2");
            items[2].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "3"));
            items[2].setActionCommand("d3");
            items[3].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "4"));
            items[3].setActionCommand("d4");
            break;
        case 8:
            items[0].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes",
                            "30"));
            items[0].setActionCommand("m30");
            items[1].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1"));
            items[1].setActionCommand("m60");
            items[2].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "2"));
            items[2].setActionCommand("m120");
            items[3].setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "4"));
            items[3].setActionCommand("m240");
            break;
        }
        // Every status, 0 included, ends with a "more" entry in slot 4.
        items[4].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_more"));
        items[4].setActionCommand("more");
    }

    /**
     * Tests "more" and "status" first, then id 0, and only then parses a duration, so those three
     * commands never reach the parsing code.
     */
    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() instanceof ThemeMenuItem) {
            if (e.getActionCommand() != null) {
                // The id set at construction is the status value of the submenu that holds the
                // item.
                int presenceStatus = ((ThemeMenuItem)e.getSource()).getId();
                // "More" behaves like clicking the submenu header: it calls setPresenceStatus with
                // the item's status.
                if (e.getActionCommand().equals("more")) {
                    // more..
                    userStatusPanel.setPresenceStatus(presenceStatus);
                } else if (e.getActionCommand().equals("status")) {
                    // user sets status message
                    userStatusPanel.setPresenceStatus(99);
                } else if (presenceStatus == 0) {
                    // back in office
                    userStatusPanel.doOfficePresenceChange(new PhoneNumber(""), "");
                } else {
                    // date/time selected
                    Date returnTime = null;
                    // Example: the "m45" item under status 4 gives value 45 and unit
                    // Calendar.MINUTE, and the call becomes doPresenceChange(4,
                    // getReturnTime(MINUTE, 45) as a Date, null). "d14" instead uses Calendar.DATE
                    // with 14.
                    String cmd = e.getActionCommand();
                    if (cmd.startsWith("m") || cmd.startsWith("d")) {
                        // substring(1) drops the one-letter unit prefix and leaves only the number
                        // for Application.parseInt.
                        int value = Application.parseInt(cmd.substring(1));
                        // The result of getReturnTime is read through getTime() and wrapped in a
                        // new Date built from those milliseconds.
                        returnTime = new Date(
                                userStatusPanel.getReturnTime(cmd.startsWith("m") ? Calendar.MINUTE : Calendar.DATE, value).getTime());
                    } else {
                        // Any other command is read as milliseconds since the epoch;
                        // Long.parseLong throws NumberFormatException if it is not numeric.
                        returnTime = new Date(Long.parseLong(cmd));
                    }
                    userStatusPanel.doPresenceChange(presenceStatus, returnTime, null);
                }
            }
        }
    }

    /**
     * Reapplies the "hide_sick_status" setting to the already built menu. The constructor does not
     * call it, so the status-2 submenu stays visible until this runs.
     */
    public void update() {
        // hide sick status
        boolean hideSickStatus = false;
        // Only the exact value "1" hides the submenu. Any exception while reading the setting,
        // including a null value reaching equals, is logged and leaves hideSickStatus false, so
        // the submenu is shown.
        try {
            hideSickStatus = Controller.getInstance().getUserManager().getUserSettings().getSystemData("hide_sick_status").equals("1");
        } catch (Exception e) {
            Controller.getInstance().getLogger().LogError(getClass(), "()",
                    "Cannot get configuration parameter hide_sick_status from database, error: " + e);
        }
        Controller.getInstance().getLogger().LogDebug(getClass(), "update", "hideSickStatus: " + hideSickStatus);
        // search for sick status in menu and remove/show it
        for (Component cp : getComponents()) {
            // Id 2 was set on the submenu at construction by tmpMenu.setId. Loop stops at the
            // first match, and the status items inside that submenu are left unchanged.
            if (cp instanceof ThemeMenu && ((ThemeMenu)cp).getId() == 2) {
                cp.setVisible(!hideSickStatus);
                break;
            }
        }
    }
}

/*
 * Builds the right-click menu for one favorite group: start a conference, send an IM, rename,
 * remove and create a group. The constructor creates each item through createMenuItem, so all
 * clicks come back to actionPerformed. init then sets which of the conference and IM items are
 * visible. After that the items are added in a fixed order, and the rename and remove entries
 * appear only for editable groups whose id is not -999. actionPerformed picks the action by
 * comparing the event source with each item and passes a filtered list of the group's contacts to
 * the application.
 */
package com.evralio.myportal.favorite;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class FavoriteGroupMenu extends JPopupMenu implements
        ActionListener {

    private static final long serialVersionUID = 1L;

    private ThemeMenuItem startConference;

    private ThemeMenuItem sendIM;

    private ThemeMenuItem newGroup;

    private ThemeMenuItem renameGroup;

    private ThemeMenuItem removeGroup;

    private FavoriteGroup favoriteGroup;

    public FavoriteGroupMenu(FavoriteGroup favoriteGroup) {

        super();

        this.favoriteGroup = favoriteGroup;

        startConference = createMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("conference_infomation_start"));

        sendIM = createMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "right_context_menu_message"));
        sendIM.setIcon(ThemeIcons.getInstance().getThemeIcon("Mask_Chat", 16));
        newGroup = createMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "favorites_messagebox_new_title"));

        renameGroup = createMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "favorites_messagebox_rename_title"));

        removeGroup = createMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "favorites_messagebox_remove_group_title"));
        removeGroup.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());
        // Has to run before the add calls below, because the separator decision reads the
        // visibility that init sets.
        init();

        add(startConference);

        add(sendIM);

        // Example: for an empty group both items stay hidden, so no separator is added and an
        // editable group's menu starts with rename.
        if (startConference.isVisible() || sendIM.isVisible()) {
            add(ThemeTools.createSeparator());
        }
        // group -999 can be neither renamed nor removed
        boolean isEditable = favoriteGroup != null && favoriteGroup.isEditable()
                && favoriteGroup.getId() != -999;

        if (isEditable) {
            add(renameGroup);
            add(removeGroup);
            add(ThemeTools.createSeparator());
        }

        add(newGroup);

        pack();
    }

    /**
     * Both items start hidden. Each is shown only when the local user ID is not negative, the
     * feature is allowed and the group has at least one child. IM must not be disabled in the
     * application, and conference must be enabled in the local user's license.
     */
    public void init() {
        startConference.setVisible(false);
        sendIM.setVisible(false);
        // The local user ID is narrowed to int; any negative value keeps both items hidden.
        final int userId = (int) Application.getInstance().getLocalUserId();
        if (userId > -1 && !Application.getInstance().isDisabledIM())
            sendIM.setVisible(favoriteGroup.getChildren().size() > 0);
        if (userId > -1 && Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isConferenceEnabled())
            startConference.setVisible(favoriteGroup.getChildren().size() > 0);
    }

    private ThemeMenuItem createMenuItem(String title) {
        ThemeMenuItem menu = new ThemeMenuItem(title);
        menu.addActionListener(this);
        return menu;
    }

    public void actionPerformed(ActionEvent actionEvent) {

        if (actionEvent.getSource() instanceof JMenuItem) {

            if (actionEvent.getSource() == startConference) {
                // Only children with a contact that has at least one available phone join the
                // conference; items without a contact are skipped.
                Vector<ContactItem> availableContacts = new Vector<ContactItem>();
                for (FavoriteItem child : favoriteGroup.getChildren()) {
                    ContactItem ci = child.getCi();
                    if (ci != null && ci.getAvailablePhoneList().size() > 0) {
                        availableContacts.add(ci);
                    }
                }
                Application.getInstance().startAdHocConference(availableContacts);
            } else if (actionEvent.getSource() == sendIM) {
                Vector<ContactItem> availableContacts = new Vector<ContactItem>();
                for (FavoriteItem child : favoriteGroup.getChildren()) {
                    ContactItem ci = child.getCi();
                    // Only source-0 contacts are considered, and their entry ID is parsed as a
                    // user ID; a non-numeric ID throws NumberFormatException, which is not caught
                    // here.
                    if (ci != null && ci.getContactSource() == 0) {
                        final int userID = Integer.parseInt(ci.getEntryID());
                        // The local user is left out, and so is any user whose license does not
                        // enable IM.
                        if (userID != Controller.getInstance().getUserManager().getLocalUser().getUserID()
                        && Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled())
                            availableContacts.add(ci);
                    }
                }
                Application.getInstance().getChatWindow().addMessageSession(availableContacts);

            } else if (actionEvent.getSource() == newGroup) {
                // Creating a group does not depend on this menu's group.
                Application.getInstance().getMainWindow().getFavoritePanel().addGroup();
            } else if (actionEvent.getSource() == renameGroup) {
                Application.getInstance().getMainWindow().getFavoritePanel().renameGroup(
                        favoriteGroup);
            } else if (actionEvent.getSource() == removeGroup) {

                Application.getInstance().getMainWindow().getFavoritePanel().removeGroupGroup(
                        favoriteGroup);
            }
        }
    }
}

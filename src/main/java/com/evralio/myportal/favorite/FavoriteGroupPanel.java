/*
 * Shows one favorite group as a clickable header above a collapsible column of FavoriteItemPanel
 * rows. A left click toggles the rows, and a right click opens a FavoriteGroupMenu that is created
 * on first use. sort orders the group's children with a comparator shared by every group panel and
 * then calls updateContacts to rebuild all rows. updateContact and OnEventUserPresenceChanged
 * instead look for a single matching row and update it in place. The rows start hidden, and the
 * header is disabled while the group is empty.
 */
package com.evralio.myportal.favorite;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FavoriteGroupPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JPanel contactsPanel;

    private JLabel labelName;

    private FavoriteGroup favoriteGroup;

    private FavoriteGroupMenu favoriteGroupMenu;

    /**
     * Method 0 orders by group index. Any other value compares lowercased, trimmed names as "first
     * last", and method 1 uses "last, first" instead. Example with method 1: Ann Lee and Bob Lee
     * become "lee, ann" and "lee, bob", so Ann sorts first.
     */
    public static class FavoriteContactComparator implements Comparator<FavoriteItem> {

        /**
         * Public and mutable; sort sets it before every use of the shared instance.
         */
        public int sortingMethod = 0;

        public void setSortingMethod(int method) {
            sortingMethod = method;
        }

        public int compare(FavoriteItem item1, FavoriteItem item2) {
            try {
                if (sortingMethod == 0)
                    return new Integer(item1.getGroupIndex()).compareTo(new Integer(item2.getGroupIndex()));

                ContactItem contact1 = item1.getCi();
                ContactItem contact2 = item2.getCi();

                String name1 = (contact1.getContactFirstname().trim()
                        .toLowerCase() + " " + contact1
                        .getContactSurname().trim().toLowerCase()).trim();
                String name2 = (contact2.getContactFirstname().trim()
                        .toLowerCase() + " " + contact2
                        .getContactSurname().trim().toLowerCase()).trim();

                if (sortingMethod == 1) {
                    name1 = (contact1.getContactSurname().trim()
                            .toLowerCase() + ", " + contact1
                            .getContactFirstname().trim().toLowerCase())
                            .trim();
                    name2 = (contact2.getContactSurname().trim()
                            .toLowerCase() + ", " + contact2
                            .getContactFirstname().trim().toLowerCase())
                            .trim();
                }

                // Equal names fall back to comparing the display numbers of each item's preferred
                // phone.
                if (name1.compareTo(name2) == 0) {

                    PhoneNumber num1 = contact1.getPhoneNumByIndex(item1.getPrefredPhoneIndex());
                    PhoneNumber num2 = contact2.getPhoneNumByIndex(item2.getPrefredPhoneIndex());

                    String sNum1 = "";

                    // If the preferred index gives no number or an empty display number, the
                    // contact's first available phone is used.
                    if (num1 == null || num1.getDisplayNumber().length() == 0)
                        sNum1 = contact1.getFirstAvailablePhone().getDisplayNumber();
                    else
                        sNum1 = num1.getDisplayNumber();

                    String sNum2 = "";
                    if (num2 == null || num2.getDisplayNumber().length() == 0)
                        sNum2 = contact2.getFirstAvailablePhone().getDisplayNumber();
                    else
                        sNum2 = num2.getDisplayNumber();

                    return sNum1.compareTo(sNum2);
                } else {
                    return name1.compareTo(name2);
                }
            } catch (Exception e) {
                // incomplete contact data compares as equal
            }
            return 0;
        }
    }

    /**
     * Static, so every group panel sorts with this single instance and its most recently set
     * method.
     */
    public static FavoriteContactComparator favoriteContactComparator = new FavoriteContactComparator();

    public FavoriteGroupPanel(FavoriteGroup favoriteGroup) {
        super(new BorderLayout());
        setOpaque(false);
        this.favoriteGroup = favoriteGroup;

        labelName = new JLabel(favoriteGroup.getName());
        labelName.setOpaque(true);
        labelName.setIcon(ThemeIcons.getInstance().getCollapsedIcon());
        labelName.setFont(ThemeFonts.getFont12());
        labelName.setForeground(ThemeColors.getInstance().getThemeColor(
                "FavoritesGroupHeaderForeground"));
        labelName.setBackground(ThemeColors.getInstance().getThemeColor(
                "FavoritesGroupHeaderBackground"));
        // The header is fixed at 30 pixels high; its width is the panel's preferred width at
        // construction time.
        labelName.setPreferredSize(new Dimension(getPreferredSize().width, 30));
        labelName.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        labelName.setCursor(ThemeTools.getHandCursor());
        contactsPanel = createFavItemsPanel();

        add(labelName, BorderLayout.NORTH);
        add(contactsPanel, BorderLayout.CENTER);

        addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent e) {}

            public void mouseEntered(MouseEvent e) {}

            public void mouseClicked(MouseEvent e) {
                if (Application.isRightClickEvent(e)) {
                    // The menu opens at the click point, 10 pixels lower.
                    getFavoriteGroupMenu().show(FavoriteGroupPanel.this, e.getX(),
                            e.getY() + 10);
                } else {
                    toggleContacts();
                }
            }
        });
        // The constructor ends by sorting, which also builds the first set of rows.
        sort(Controller.getInstance().getFavoriteManager().getSortingMethod());
    }

    /**
     * Built once on the first right click and reused, so its item visibility reflects the group as
     * it was at that moment.
     */
    protected FavoriteGroupMenu getFavoriteGroupMenu() {
        if (favoriteGroupMenu == null) {
            favoriteGroupMenu = new FavoriteGroupMenu(favoriteGroup);
        }
        return favoriteGroupMenu;
    }

    protected void toggleContacts() {
        // updateContacts disables the header while the group is empty, which makes toggling a
        // no-op.
        if (labelName.isEnabled()) {
            contactsPanel.setVisible(!contactsPanel.isVisible());
            labelName.setIcon((contactsPanel.isVisible()) ? ThemeIcons
                    .getInstance().getExpandedIcon() : ThemeIcons
                    .getInstance().getCollapsedIcon());
        }
    }

    private JPanel createFavItemsPanel() {
        JPanel contactsPanel = new JPanel();
        contactsPanel.setOpaque(false);
        contactsPanel.setLayout(new BoxLayout(contactsPanel, BoxLayout.Y_AXIS));
        contactsPanel.setVisible(false);
        return contactsPanel;
    }

    public int getId() {
        return favoriteGroup.getId();
    }

    public FavoriteGroup getFavoriteGroup() {
        return favoriteGroup;
    }

    /**
     * Rebuilds every row from getChildren in its current order. For an empty group it resets the
     * icon to collapsed and disables the header, leaving the rows panel's visibility as it was.
     * Any exception is logged, and the rows added before it stay in place.
     */
    public synchronized void updateContacts() {
        try {

            contactsPanel.removeAll();
            for (int i = 0; i < favoriteGroup.getChildren().size(); i++) {
                contactsPanel.add(new FavoriteItemPanel(favoriteGroup
                        .getChildren().get(i)));
            }
            if (favoriteGroup.getChildren().size() == 0) {
                labelName.setIcon(ThemeIcons.getInstance().getCollapsedIcon());
            }

            labelName.setEnabled(favoriteGroup.getChildren().size() > 0);

            contactsPanel.revalidate();
            contactsPanel.repaint();

        } catch (Exception e) {
            Controller.getInstance().getLogger().LogException(e);
        }

    }

    /**
     * Matches rows by favID and updates only the first match; if no row matches, nothing happens.
     */
    public void updateContact(FavoriteItem item) {
        for (int i = 0; i < contactsPanel.getComponentCount(); i++) {
            if (contactsPanel.getComponent(i) instanceof FavoriteItemPanel
            && ((FavoriteItemPanel)contactsPanel.getComponent(i)).getFavoriteItem().getFavID() == item.getFavID()) {
                ((FavoriteItemPanel)contactsPanel.getComponent(i)).updateFavoriteItem(item);
                break;
            }
        }
    }

    /**
     * Only rows with source ID 0 whose object ID equals the user ID written in decimal match; for
     * example, user 42 matches object ID "42".
     */
    public void OnEventUserPresenceChanged(UserItem item) {
        if (item == null)
            return;
        for (int i = 0; i < contactsPanel.getComponentCount(); i++) {
            if (contactsPanel.getComponent(i) instanceof FavoriteItemPanel
            && ((FavoriteItemPanel)contactsPanel.getComponent(i)).getFavoriteItem().getSourceID() == 0
            && ((FavoriteItemPanel)contactsPanel.getComponent(i)).getFavoriteItem().getObjID().equals(item.getUserID()+"")) {
                ((FavoriteItemPanel)contactsPanel.getComponent(i)).updateUserPresence(item);
                break;
            }
        }
    }

    /**
     * Swaps the group and the header text only; the rows are not rebuilt until updateContacts or
     * sort runs.
     */
    public void updateGroup(FavoriteGroup gp) {
        favoriteGroup = gp;
        labelName.setText(favoriteGroup.getName());
    }

    /**
     * Collections.sort reorders the list that getChildren returns, and updateContacts then
     * rebuilds the rows from getChildren.
     */
    public void sort(int sorting) {
        favoriteContactComparator.setSortingMethod(sorting);
        // group -999 keeps its own order
        if (favoriteGroup.getId() != -999)
            Collections.sort(favoriteGroup.getChildren(), favoriteContactComparator);
        updateContacts();
    }
}

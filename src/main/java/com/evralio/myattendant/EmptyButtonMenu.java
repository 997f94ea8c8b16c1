/*
 * Popup menu for an attendant button slot that has no contact yet, offering to add a contact or to
 * sort the slot's group. Adding goes through the application-wide transfer directory window, which
 * calls back into ContactSelected with the chosen contact. That callback registers the contact
 * with the attendant manager, stores it on the button model and fires a change event. setButton
 * must be called before the menu is used, because every action and the callback read the button
 * field.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeMenu;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.ui.directories.internal.ComponentTransferDirectory;
import com.evralio.ui.directories.internal.IContactSelected;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.ui.components.buttonpanel.ButtonModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EmptyButtonMenu extends ThemePopupMenu implements ActionListener, IContactSelected
{
    private static final long             serialVersionUID  = 1L;
    private ThemeMenuItem                 menuAdd           = new ThemeMenuItem(Controller.getInstance().getDictionary()
                                                                    .getPhrase("add_user"));

    private ThemeMenu                     menuSort          = new ThemeMenu(Controller.getInstance().getDictionary()
                                                                    .getPhrase("sort"));
    private ThemeMenuItem                 menuSortFirstName = new ThemeMenuItem(Controller.getInstance().getDictionary()
                                                                    .getPhrase("table_headings_first_name"));
    private ThemeMenuItem                 menuSortLastName  = new ThemeMenuItem(Controller.getInstance().getDictionary()
                                                                    .getPhrase("table_headings_last_name"));
    /**
     * The target slot. It stays null until setButton is called, and both the sort actions and
     * ContactSelected dereference it.
     */
    private ButtonModel<MyAttendantButtonModel> button;

    public EmptyButtonMenu()
    {
        menuSort.add(menuSortFirstName);
        menuSort.add(menuSortLastName);

        add(menuAdd);
        add(menuSort);
        
        menuAdd.addActionListener(this);
        menuSortFirstName.addActionListener(this);
        menuSortLastName.addActionListener(this);

    }

    public void setButton(ButtonModel<MyAttendantButtonModel> button)
    {
        this.button = button;

    }

    /**
     * Called by the transfer window after the user picks a contact. The manager is told first,
     * then the model receives the contact, and only then are listeners notified, so they see the
     * new contact.
     */
    @Override
    public void ContactSelected(ContactItem ci)
    {
        Controller.getInstance().getMyAttendantManager().addAttendantButton(button.getDataModel(), ci);
        button.getDataModel().setContact(ci);
        button.fireButtonChangedEvent();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == menuAdd)
        {
            // The transfer window is one static shared instance. It is created once with this menu
            // as callback. On later uses its texts, callback and selection are reset, so a
            // previous caller's selection or callback does not carry over.
            if (Application.transferWindow == null)
            {
                Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(),
                                Controller.getInstance().getDictionary().getPhrase("add_user"), Controller.getInstance()
                                                .getDictionary().getPhrase("generic_add"), 7, this, false);
            }
            else
            {
                Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("add_user"),
                                Controller.getInstance().getDictionary().getPhrase("generic_add"), false);
                Application.transferWindow.setCallback(this);
                Application.transferWindow.clearSelection();
            }

            // The window is shown only when it is not already visible.
            if (!Application.transferWindow.isVisible()) Application.transferWindow.setVisable(true);
        }
        else if (e.getSource() == menuSortFirstName)
        {
            // Sorting is guarded by a password check. Reading isPasswordOK right after setVisible
            // relies on the dialog blocking until it closes. The group is looked up by the
            // button's group ID, and this first-name item passes code 2 to sortGroup.
            PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
            dlg.setVisible(true);
            if (dlg.isPasswordOK())
            {
                Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(button.getDataModel().getGroupID()),
                                2);
            }
        }
        else if (e.getSource() == menuSortLastName)
        {
            // Same password guard as above, but the last-name item passes code 1 to sortGroup.
            PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
            dlg.setVisible(true);
            if (dlg.isPasswordOK())
            {
                Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(button.getDataModel().getGroupID()),
                                1);
            }
        }

    }
}

/*
 * Models the tray popup shown when a user becomes available, offering to dial the user, open a
 * message session or dismiss the notification. The constructor stores the UserItem and calls
 * updateTraypop. updateTraypop fills header text, button texts, icons and callbacks, looks up a
 * matching contact through the contact manager, and refreshes the view if one is attached. The
 * three callbacks act on the stored UserItem, and setButtonPos positions the first three of the
 * panel's buttons to match.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.TrayPopPanel;

public class CallAvailabiltyTraypopModel extends TraypopModel {

    protected UserItem ui;

    public CallAvailabiltyTraypopModel(UserItem ui) {
        this.ui = ui;
        updateTraypop();
    }

    public void updateTraypop() {
        
    	headerIcon = GraphicsTools.getUserAbsoluteStateImage(0);
        strHeader = Controller.getInstance().getDictionary().getPhrase("user_is_available");
        // strDate carries a dictionary phrase here rather than a formatted time.
        strDate = Controller.getInstance().getDictionary().getPhrase("is_now_available");
        // Eight button models are appended, but only the first three get text, icons, callbacks
        // and visibility; each call to updateTraypop appends another eight to the list.
        for (int i = 0; i < 8; i++) {
            TraypopButtonModel btnModel = new TraypopButtonModel();
            buttons.add(btnModel);
        }
        buttons.get(0).setText(
                Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
        buttons.get(1).setText(
                Controller.getInstance().getDictionary().getPhrase("lanmessage_title"));
        buttons.get(2).setText(
                Controller.getInstance().getDictionary().getPhrase("generic_close"));

        buttons.get(0).setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 20));
        buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Chat", 20));
        buttons.get(2).setIcon(ThemeIcons.getInstance().getThemeIcon("Error", 20));
        buttons.get(0).setEnabled(true);
        buttons.get(1).setEnabled(true);
        buttons.get(2).setEnabled(true);
        buttons.get(0).setVisible(true);
        buttons.get(1).setVisible(true);
        buttons.get(2).setVisible(true);
        buttons.get(0).setActionCallBack(new Btn1Action());
        buttons.get(1).setActionCallBack(new Btn2Action());
        buttons.get(2).setActionCallBack(new Btn3Action());

        // The contact is looked up by the user ID as a decimal string; when none is found,
        // setContact is skipped and the contact fields keep their earlier values.
        ContactItem ci = Controller.getInstance().getContactManager().getContactItem(0,
                Long.toString(ui.getUserID()));
        if (ci != null) {
            setContact(ci);

        }
        // Skipped when no view is attached; otherwise the view is redrawn from this model.
        if (getView() != null) {
            getView().updateView(this);
        }

    }

    public UserItem getUserItem() {
        return ui;
    }

    private class Btn1Action implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent evt) {
            // Dials the pure-number form of the user's extension, passing false as the second
            // makeCall argument where the desktop dial popup passes true.
            PhoneNumber number = ui.getUserExtension();
            Controller.getInstance().getCallManager().makeCall(number.getPureNumber(), false,
                    Application.getInstance().getMainWindow(),
                    Application.getInstance().getMainWindow());
        }
    }

    private class Btn2Action implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent evt) {
            Application.getInstance().getMainWindow().addMessageSession(item);
        }
    }

    private class Btn3Action implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent evt) {
            // Dismissing goes through the user manager, which is given the stored UserItem.
            Controller.getInstance().getUserManager().removeUserCallAvailibilityNotification(ui);
        }
    }

    @Override
    public void setButtonPos(TrayPopPanel pnl) {
        pnl.getLblHeading().setBounds(0, 5, POP_WIDTH - 25, 25);
        pnl.getLblIcon().setBounds(10, 40, 60, 60);

        pnl.getLblContactName().setBounds(70, 30, POP_WIDTH - 70, 30);
        Font oldFont = pnl.getLblContactName().getFont();
        pnl.getLblContactName()
                .setFont(
                        new Font(oldFont.getFontName(), Font.PLAIN, oldFont.getSize()));
        pnl.getLblContactCompany().setBounds(70, 65, POP_WIDTH - 70, 15);
        pnl.getLblDate().setBounds(70, 85, POP_WIDTH - 35, 24);

        // The three buttons sit 37 pixels apart from the right edge: with a width of 300 they
        // start at x 189, 226 and 263.
        pnl.getButtons().get(0).setBounds(POP_WIDTH - 111, 118, BUTTON_WIDTH, BUTTON_HEIGHT);
        pnl.getButtons().get(1).setBounds(POP_WIDTH - 74, 118, BUTTON_WIDTH, BUTTON_HEIGHT);
        pnl.getButtons().get(2).setBounds(POP_WIDTH - 37, 118, BUTTON_WIDTH, BUTTON_HEIGHT);
    }

    @Override
	public Object getEntry() {
        return ui;
    }

}

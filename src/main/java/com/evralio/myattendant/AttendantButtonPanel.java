/*
 * Shows a grid of attendant buttons, each of which may hold a contact, and turns mouse input on it
 * into calls, context menus, contact tips and Ctrl-drag moves of a contact between buttons. The
 * constructor sizes the view from the main window's scale factor, installs an
 * AttendantDragDropTarget for drops, and subscribes the panel to user, voicemail and LAN message
 * events. Each of those events is matched to the buttons whose contact has source 0 and whose
 * entry ID equals the user ID written as a decimal string. Only those buttons are repainted, or
 * deleted when the user is removed. Zooming re-reads the scale factor, rescales the base sizes and
 * recomputes the column width.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.myattendant.model.MyAttendantButton;
import com.evralio.myattendant.model.MyAttendantGroup;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.messaging.LanMessageListener;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.buttonpanel.ButtonPanel;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

public class AttendantButtonPanel extends ButtonPanel<MyAttendantGroupModel, MyAttendantButtonModel> implements MouseListener, IUserEvent, IVoiceMailListener, LanMessageListener {

    private static final long serialVersionUID = 1L;
    /**
     * Wraps the button list and the group data model; setModel and getModel pass through to it,
     * and every per-user loop below iterates its buttons.
     */
    private MyAttendantGroup model;
    private EmptyButtonMenu emptyMenu;
    private InternalContactMenu internalMenu;
    private ExternalContactMenu externalMenu;
    /**
     * Set by a Ctrl plus left press or click and read by mouseReleased to move its contact;
     * nothing clears it afterwards, so it keeps the last Ctrl-pressed button.
     */
    private MyAttendantButton srcButton; //required for copy/paste

    /**
     * Time of the last placed call; it starts at construction time, so a click within the first
     * second after the panel is created places no call.
     */
    private Date lastMakecall = new Date();

    public AttendantButtonPanel(MyAttendantGroup model) {


        super(model);
        // Field initializers, including scaleFactor = 1, run after super(model) returns, so this
        // assignment replaces that default before scaleView reads it.
        scaleFactor = ((MyAttendantMainWindow) Application.getInstance().getMainWindow()).getBlfScaleFactor();
        Controller.getInstance().getLogger().LogDebug(getClass(), "AttendantButtonPanel", "blf_scale_factor: " + scaleFactor);

        scaleView();

        model.addButtonPanelListener(this);

        this.model = model;
        setOpaque(false);
        AttendantDragDropTarget dt = new AttendantDragDropTarget(this);
        setDropTarget(dt);

        // A failed subscription is only printed; the panel is still built but then misses the user
        // events that drive its repaints.
        try {
            Controller.getInstance().getUserManager().subscribe(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both registrations share one try, so if the voicemail listener throws, the LAN listener
        // is never added.
        try {
            Controller.getInstance().getVoiceMailManager().addVMListener(this);
            Controller.getInstance().getLanManager().addListener(this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Built once and reused for every empty button, whereas the internal and external contact
        // menus are created anew on each right-click for the clicked button's data model.
        emptyMenu = new EmptyButtonMenu();

    }

    public void setModel(MyAttendantGroupModel g) {
        model.setDataModel(g);
    }

    public MyAttendantGroupModel getModel() {
        return model.getDataModel();
    }

    public MyAttendantGroup getPanelModel() {
        return model;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "mousePressed", "x:" + e.getX() + ",y:" + e.getY());
        super.mousePressed(e);
        Controller.getInstance().getLogger().LogStandard(getClass(), "mousePressed", "after supermethod called");
        // Null when the press lands between buttons; the checks below handle that case.
        MyAttendantButton button = (MyAttendantButton) getSelectedButton(e.getX(), e.getY());

        // In old-style AWT modifiers, 18 is CTRL_MASK (2) plus BUTTON1_MASK (16). This branch
        // therefore takes every left press except exactly Ctrl, so Ctrl plus Shift also lands
        // here.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getModifiers() != 18) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "clicked on button");
            
            if (button != null && button.getDataModel().getContact() != null && button.getDataModel().getContact().getDialNum() != null) {

                Date now = new Date();
                // Clicks closer than 1000 ms to the last placed call are ignored: after a call at
                // t=0, a click at 800 ms does nothing, while one at 1200 ms goes through and
                // restarts the timer.
                if (now.getTime() - lastMakecall.getTime() > 1000)
                {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "before make/transfer call");
                    // A source-0 contact whose dial number equals its own phone extension is
                    // dialed with a "U" prefix and false; any other contact is dialed by its
                    // canonical number with true.
                    if (button.getDataModel().getContact().getContactSource() == 0
                            && button.getDataModel().getContact().getDialNum().equals(
                            button.getDataModel().getContact().getContactPhoneExtension()))
                    {
                        Controller.getInstance().getCallManager().makeCall("U" + button.getDataModel().getContact().getDialNum().getCanonicalNumber(), false,
                                Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                    }
                    else {
                        Controller.getInstance().getCallManager().makeCall(button.getDataModel().getContact().getDialNum().getCanonicalNumber(), true,
                                Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                    }
                    // Updated only when a call is actually placed, so ignored clicks do not extend
                    // the lockout.
                    lastMakecall = now;
                }
            }
            else
            {
                Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "clicked on empty button");
            }

        }

        else if (e.getButton() == MouseEvent.BUTTON1 && e.getModifiers() == 18) {
            srcButton = button;
            Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "Ctrl key down");
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        // A move needs the modifiers to be exactly 18 on release as well, a contact on the source
        // and an empty destination; a filled destination leaves both buttons unchanged.
        MyAttendantButton destButton = (MyAttendantButton) getSelectedButton(e.getX(), e.getY());
        if (e.getModifiers() == 18 && srcButton != null && srcButton.getDataModel() != null) {
            if (srcButton.getDataModel().getContact() != null)
            {
                if (destButton != null && destButton.getDataModel() != null && destButton.getDataModel().getContact() == null)
                {
                    // The contact is moved, not copied: the source is emptied and both buttons are
                    // saved.
                    destButton.getDataModel().setContact(srcButton.getDataModel().getContact());
                    srcButton.getDataModel().setContact(null);
                    srcButton.getDataModel().save();
                    destButton.getDataModel().save();
                }
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "x:" + e.getX() + ",y:" + e.getY());
        MyAttendantButton button = (MyAttendantButton) getSelectedButton(e.getX(), e.getY());

        // A Ctrl click also records the source, matching what mousePressed does.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getModifiers() == 18) {
            srcButton = button;

        }
        // A right click always hides the tip first, so it does not overlap the popup that follows.
        if (e.getButton() == MouseEvent.BUTTON3) {
            Application.getInstance().getMainWindow().hideContactTip();
            if ((button != null) && (button.getDataModel() != null) && (button.getDataModel().getContact() == null)) {
                emptyMenu.setButton(button);
                emptyMenu.show(this, e.getX(), e.getY());
            }
            else if ((button != null) && (button.getDataModel() != null) && (button.getDataModel().getContact().getContactSource() == 0)) {
                internalMenu = new InternalContactMenu(button.getDataModel(), this);
                internalMenu.show(this, e.getX(), e.getY());
            }
            else if ((button != null) && (button.getDataModel() != null))
            {
                externalMenu = new ExternalContactMenu(button.getDataModel(), this);
                externalMenu.show(this, e.getX(), e.getY());
            }
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {

        Application.getInstance().getMainWindow().hideContactTip();

    }

    @Override
    public void mouseMoved(MouseEvent e) {

        super.mouseMoved(e);


        // While any popup menu is showing, the tip is left as it is, so moving the pointer over
        // the menu neither shows nor hides it.
        if (emptyMenu != null && emptyMenu.isVisible() || (internalMenu != null && internalMenu.isVisible()) || (externalMenu != null && externalMenu.isVisible()))
        {
            return;
        }
        if (getSelectedButton(e.getX(), e.getY()) != null) {

            MyAttendantButton model = (MyAttendantButton) getSelectedButton(e.getX(), e.getY());
            if (model.getDataModel().getContact() == null) {
                Application.getInstance().getMainWindow().hideContactTip();
            }
            else {
                // The pointer position is made absolute by adding the offsets of the source and of
                // each ancestor; a top-level window's getX/getY give its screen location. For
                // example, a point (5,5) in a panel at (20,30) inside a window at (100,200)
                // becomes (125,235).
                int x = e.getX();
                int y = e.getY();
                if (e.getSource() instanceof Component) {
                    Component w = (Component) e.getSource();
                    do {
                        x += w.getX();
                        y += w.getY();
                        w = w.getParent();
                    }
                    while (w != null);
                }
                // Offset by 10 pixels so the tip opens right of and below the pointer rather than
                // under it.
                x += 10;
                y += 10;


                ((MyAttendantMainWindow) Application.getInstance().getMainWindow()).showMyAttendantContactTip(model.getDataModel().getContact(), x, y);
            }
        }
        else {

            Application.getInstance().getMainWindow().hideContactTip();
        }
    }


    /**
     * User events that do not change a button's look are left empty; the ones below that do change
     * it call repaintUser for that user's buttons only.
     */
    @Override
    public void OnEventAgentStateChanged(UserItem user) {
    }

    @Override
    public void OnEventUserDestroyed(long user_id) {
    }

    @Override
    public void OnEventUserLoaded(UserItem user) {
        repaintUser(user);
    }

    @Override
    public void OnEventUserPermissionsChanged(UserItem user) {
    }

    @Override
    public void OnEventUserReloaded(UserItem user) {
        repaintUser(user);
    }

    @Override
    public void OnEventUsersCollectionReady(boolean success) {
    }

    @Override
    public void OnEventUserDetailsChanged(UserItem user) {
        repaintUser(user);
    }

    @Override
    public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
    }

    @Override
    public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
    }

    @Override
    public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
    }

    @Override
    public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
        repaintUser(user);
    }

    @Override
    public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
        // the button needs to be repainted so the new presence icon is displayed
        repaintUser(user);
    }

    @Override
    public void onEventUserAdded(UserItem user) {
        repaintUser(user);
    }

    @Override
    public void onEventUserRemoved(UserItem user) {
        // Each button whose source-0 contact has the removed user's ID as its entry ID is deleted
        // through the manager. The whole panel is then repainted, rather than single button
        // rectangles.
        for (int i = 0; i < this.model.getButtonCount(); i++) {
            MyAttendantButton btnModel = (MyAttendantButton) this.model.getButton(i);

            if ((btnModel.getDataModel().getContact() != null) && (btnModel.getDataModel().getContact().getContactSource() == 0)) 
            {
                if (btnModel.getDataModel().getContact().getEntryID().equals(Long.toString(user.getUserID())))
                {
                 Controller.getInstance().getMyAttendantManager().deleteAttendantButton(btnModel.getDataModel());    
                }
            }
        }
        repaint();
    }


    public void OnEventNewVoiceMail(VoiceMailEntry vm) {
    }

    public void OnEventUserVoiceMailNumChanged(int userID, int[] voiceMailNums) {
        // A match looks the user up again by ID and calls repaintUser, which repaints every button
        // of that user; an unknown ID repaints nothing.
        for (int i = 0; i < this.model.getButtonCount(); i++) {
            MyAttendantButton model = (MyAttendantButton) this.model.getButton(i);
            if ((model.getDataModel().getContact() != null) && (model.getDataModel().getContact().getContactSource() == 0))
            {
                if (model.getDataModel().getContact().getEntryID().equals(Integer.toString(userID)))
                {
                    UserItem ui = Controller.getInstance().getUserManager().getUser(userID);
                    if (ui != null)
                    {
                       repaintUser(ui);
                    }
                }
            }
        }
    }

    public void OnResult_Messaging_VoicemailSkipToX(long requestId, int resultCode) {
    }

    /**
     * Same matching and repaint as the voicemail-count handler, keyed by the long user ID.
     */
    public void deleteVoiceMail(long voicemailID, long userid) {
        for (int i = 0; i < this.model.getButtonCount(); i++) {

            MyAttendantButton model = (MyAttendantButton) this.model.getButton(i);
            if ((model.getDataModel().getContact() != null) && (model.getDataModel().getContact().getContactSource() == 0))
            {
                if (model.getDataModel().getContact().getEntryID().equals(Long.toString(userid)))
                {
                    UserItem ui = Controller.getInstance().getUserManager().getUser(userid);
                    if (ui != null)
                    {
                       repaintUser(ui);
                    }
                }
            }
        }
    }

    @Override
    public void newVioceMail(VoiceMailEntry entry) {
        // Unlike repaintUser, a match here repaints the whole panel, once for each matching
        // button.
        for (int i = 0; i < this.model.getButtonCount(); i++) {

            MyAttendantButton model = (MyAttendantButton) this.model.getButton(i);
            if ((model.getDataModel().getContact() != null) && (model.getDataModel().getContact().getContactSource() == 0))
            {
                if (model.getDataModel().getContact().getEntryID().equals(Long.toString(entry.getUserID())))
                {
                    repaint();
                }
            }
        }
    }

    public void updateVoiceMail(long vmID, int oldStatus, int newStatus, long uid) {
        for (int i = 0; i < this.model.getButtonCount(); i++) {

            MyAttendantButton model = (MyAttendantButton) this.model.getButton(i);
            if ((model.getDataModel().getContact() != null) && (model.getDataModel().getContact().getContactSource() == 0))
            {
                if (model.getDataModel().getContact().getEntryID().equals(Long.toString(uid)))
                {
                    repaint();
                }
            }
        }
    }

    @Override
    public void voiceMailContactInfoUpdated(VoiceMailEntry entry) {
        //intentionally empty

    }

    public void contactInfoUpdated(FaxEntry entry) {
        //intentionally empty

    }

    /**
     * Reports the local user's ID, not an ID tied to this panel or its buttons.
     */
    @Override
    public long getUserID() {
        return Controller.getInstance().getUserManager().getLocalUser().getUserID();
    }

    public MyAttendantButton getButtonModelAtPos(int posX, int posY) {
        return (MyAttendantButton) getSelectedButton(posX, posY);
    }


    @Override
    public void onEventUserStatTextChanged(UserItem user) {
        repaintUser(user);
    }

    @Override
    public void lanMessageNumberChanged(int iExtension) {
        UserItem ui = Controller.getInstance().getUserManager().getUser(iExtension);
        if (ui != null)
            repaintUser(ui);
    }

    @Override
    public void updateVoiceMail(VoiceMailEntry entry, int oldState, int newState) {
    }

    @Override
    public void deleteVoiceMail(VoiceMailEntry entry) {
    }

    // If the user's picture has changed, the user's button needs to be repainted
    @Override
    public void onUserImageLoaded(UserItem user) {
        repaintUser(user);
    }

    @Override
    public void onEventUserIdleSyatusChanged(UserItem user, boolean isIdle) {
        repaintUser(user);
    }

    @Override
    public void onEventUserCallAvailablityChanged(UserItem user, boolean shouldCallBeEnabled) {
    }


    /**
     * Repaints only the rectangles of buttons showing this user and leaves the rest of the panel
     * as it is. Entry IDs of source-0 contacts go through Integer.parseInt, so one that is not a
     * decimal int throws NumberFormatException and ends the loop; the int is widened to long for
     * the comparison.
     */
    public void repaintUser(UserItem ui) {
        for (int i = 0; i < model.getButtons().size(); i++) {
            ContactItem ci = ((MyAttendantButtonModel) model.getButton(i).getDataModel()).getContact();
            if ((ci != null)
                    && (ci.getContactSource() == 0)
                    && (Integer.parseInt(ci.getEntryID()) == ui.getUserID()))
            {             
                repaint(
                        model.getButton(i).getX(),
                        model.getButton(i).getY(),
                        model.getButton(i).getWidth(),
                        model.getButton(i).getHeight());
            }
        }
    }


    @Override
    public void OnEventUserListedStatusChanged(UserItem ui) 
    {
    }        

    @Override
    public void componentResized(ComponentEvent e) {
        super.componentResized(e);
        // A zero-sized panel, such as one not yet laid out, keeps its previous button width.
        if (getWidth() == 0 || getHeight() == 0)
            return;

        int vMargin = 2;
        // A margin of 2 pixels on each side is taken off before counting how many base-width
        // buttons plus gaps fit in a row.
        int columnCount = (getWidth() - (vMargin * 2)) / (baseButtonWidth + gap);

        // The panel is narrower than one base button plus gap, so the old width is kept instead of
        // dividing by zero.
        if (columnCount == 0) {
            return;
        }

        // Buttons are stretched to fill the row: with width 500, baseButtonWidth 112 and a gap of
        // 4, columnCount is 496/116 = 4 and buttonWidth is 496/4 - 4 = 120.
        buttonWidth = (getWidth() - (vMargin * 2)) / columnCount - gap;
        
    }
   
    /**
     * Multiplier read from the main window; zero or a negative value leaves the minimum sizes in
     * place.
     */
    private int scaleFactor = 1;

    /**
     * Unscaled sizes that scaleView multiplies; they never change themselves, so each rescale
     * starts from them.
     */
    protected int minButtonWidth = 112;
    protected int minButtonHeight = 42;
    protected int minFontSize = 12;

    //zoom in, zoom out
    public void zoomIn(boolean zoom_in)
    {
        // The zoom_in flag only goes to the log; the new size comes wholly from the window's
        // current factor, so the window must update that factor before calling.
        scaleFactor = ((MyAttendantMainWindow) Application.getInstance().getMainWindow()).getBlfScaleFactor();
        Controller.getInstance().getLogger().LogDebug(getClass(), "zoomIn", "ZoomIn (" + zoom_in + ") factor:" + scaleFactor);

        scaleView();

        // Recomputes the columns and buttonWidth from the new baseButtonWidth without waiting for
        // a real resize; the event argument is null.
        componentResized(null);
    }

    private void scaleView()
    {
        // Starting from the minimums each time keeps repeated zooms from compounding: a factor of
        // 2 gives 224 by 84 buttons and font size 24, whatever the previous factor was.
        baseFontSize = minFontSize;
        baseButtonWidth = minButtonWidth;
        buttonHeight = minButtonHeight;

        if (scaleFactor > 0)
        {
            baseButtonWidth *= scaleFactor;
            buttonHeight *= scaleFactor;
            baseFontSize *= scaleFactor;
        }
    }
}

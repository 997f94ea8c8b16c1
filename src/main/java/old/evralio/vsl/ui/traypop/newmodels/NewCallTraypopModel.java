/*
 * Drives the tray popup for one phone call. The constructor builds three tabs of buttons (call
 * control, collaboration, e-mail), connects each fixed slot to an inner ActionListener, registers
 * with the controller's timer, and runs a first refresh. updateData recomputes the titles, text
 * rows, icons and enabled flags from the call's state, the local user's devices, system settings
 * and licences. It then flattens the buttons into tabButtons. timmerFired rewrites only the
 * talk-time text on each tick. Each button handler reads the entry's state again at click time and
 * calls the controller's call, conference, collaboration or mail services. dispose unregisters the
 * timer and drops the buttons, so no refresh may follow it.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.directories.internal.ComponentTransferDirectory;
import com.evralio.ui.directories.internal.IContactSelected;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.tools.TalkTime;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import old.evralio.vsl.ui.traypop.TraypopList;
import old.evralio.vsl.ui.traypop.model.CallTrayPopModel;

public class NewCallTraypopModel extends NewTraypopModel implements ITimmerListener {

    /**
     * The call this popup shows. updateData(Object) can replace it, and every inner handler reads
     * it through the outer instance when clicked, so a handler always acts on the current entry
     * rather than the one present at construction.
     */
    private CallEntry entry;
    /**
     * These icons are static, so they load once when the class initialises and are shared by every
     * popup instance. dispose clears the buttons' references to them but leaves these fields
     * alone.
     */
    private static ImageIcon imgConference = ThemeIcons.getInstance().getIcon("Skin.NewTraypopConference");
    private static ImageIcon imgAddeditschedulecall = ThemeIcons.getInstance().getIcon("Skin.NewTraypopScheduledCallWhite");
    private static ImageIcon imgStartColloration = ThemeIcons.getInstance().getIcon("Skin.NewTraypopCollaboration");
    private static ImageIcon imgDisconnect_call = ThemeIcons.getInstance().getIcon("Skin.NewTraypopHangup");
    private static ImageIcon imgCall_forward = ThemeIcons.getInstance().getIcon("Skin.NewTraypopTransfer");
    private static ImageIcon imgTalking2 = ThemeIcons.getInstance().getIcon("Skin.NewTraypopAnswer");
    private static ImageIcon imgHold = ThemeIcons.getInstance().getIcon("Skin.NewTraypopHold");
    private static ImageIcon imgUnhold = ThemeIcons.getInstance().getIcon("Skin.NewTraypopUnhold");
    private static ImageIcon imgVMLive = ThemeIcons.getInstance().getIcon("Skin.NewTraypopRecord");
    private static ImageIcon imgToVm = ThemeIcons.getInstance().getIcon("Skin.NewTraypopToVM");
    private static ImageIcon imgMakingCall = ThemeIcons.getInstance().getIcon("Skin.NewTraypopMakecall");
    private static ImageIcon imgStopRec = ThemeIcons.getInstance().getIcon("Skin.NewTraypopStopRecord");
    private static ImageIcon imgMsgOnline = ThemeIcons.getInstance().getIcon("Skin.NewTraypopChat");

    /**
     * Icons for the two e-mail tab buttons, which are set once in the constructor and never
     * changed by updateData.
     */
    private static ImageIcon imgAnswerWithEmail = ThemeIcons.getInstance().getIcon("Skin.NewTraypopAnswerWithMessage");//Answer with Message
    private static ImageIcon imgCallerNotice = ThemeIcons.getInstance().getIcon("Skin.CallerNotice");//Caller Notice

    /**
     * The state icons below become imgTitle in updateData. The first three are scaled to 32; the
     * disconnected icon is used at its theme size.
     */
    private static ImageIcon imgConnected = ThemeIcons.getInstance().getScaledIcon("Skin.iconPhoneStateTalking", 32);
    private static ImageIcon imgRinging = ThemeIcons.getInstance().getScaledIcon("Skin.iconPhoneStateRingingTraypop", 32);
    private static ImageIcon imgCalling = ThemeIcons.getInstance().getScaledIcon("Skin.iconPhoneStateMakingCall", 32);
    private static ImageIcon imgDisconnected = ThemeIcons.getInstance().getIcon("Skin.PhoneGrey");

    /**
     * There is one listener instance per button. The constructor assigns each to a fixed tab and
     * slot, and dispose nulls them.
     */
    private BtnAnswerHangupAction answerHangupAction;
    private BtnAnswerVideoAction answerVideoAction;
    private BtnTransferAction transferAction;
    private BtnHoldAction holdAction;
    private BtnRecordAction recordAction;
    private BtnScheduleCallAction scheduledCallAction;
    private BtnConferenceAction conferenceAction;
    private BtnCollaborationAction collaborationAction;
    private BtnChatAction chatAction;
    private BtnAnswerWithMessageAction answerWithMessageAction;
    private BtnCallerNoticeAction callerNoticeAction;

    /**
     * The order matters here. The tabs and their buttons must exist before the callbacks are
     * assigned, and both must exist before the final updateData, which indexes fixed slots in
     * every tab.
     */
    public NewCallTraypopModel(TraypopList list, CallEntry entry) {
        super(list);
        this.entry = entry;

        mode = 1;

        answerHangupAction = new BtnAnswerHangupAction();
        answerVideoAction = new BtnAnswerVideoAction();
        transferAction = new BtnTransferAction();
        holdAction = new BtnHoldAction();
        recordAction = new BtnRecordAction();
        scheduledCallAction = new BtnScheduleCallAction();
        conferenceAction = new BtnConferenceAction();
        collaborationAction = new BtnCollaborationAction();
        chatAction = new BtnChatAction();
        answerWithMessageAction = new BtnAnswerWithMessageAction();
        callerNoticeAction = new BtnCallerNoticeAction();

        // These initial titles are provisional. The closing updateData always sets strTitle from
        // the associated destination, but it replaces imgTitle only for conference calls and for
        // the states its switch lists.
        imgTitle = ThemeIcons.getInstance().getIcon("Skin.deviceDisconnectIcon");
        if (entry.isOutboundCall()) {
            strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCallFrom", "");
        } else {
            strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCallFrom", "");
        }
        showMax = true;
        showClose = true;
        imgMain = ThemeIcons.getInstance().getIcon("defaultContact");

        // The empty arrays give every text field a non-null value until updateData sizes them.
        // updateData replaces the text and font arrays, while the action and icon arrays stay
        // empty.
        smallColumns = 2;
        arrSmallText = new String[]{};
        arrSmallTextAction = new ActionListener[]{};
        arrSmallTextIcons = new ImageIcon[]{};
        arrSmallTextFonts = new int[]{};

        topColumnMax = 1;
        strTopMax = new String[]{};
        arrTopTextFonts = new int[]{};
        arrTopTextAction = new ActionListener[]{};
        arrTopTextIcons = new ImageIcon[]{};

        strBottomMax = new String[]{};
        bottomColumnMax = 2;
        arrBottomTextAction = new ActionListener[]{};
        arrBottomTextIcons = new ImageIcon[]{};
        arrBottomTextFonts = new int[]{};

        // Tab 0 holds call control, tab 1 holds conference, collaboration and chat, and tab 2
        // holds caller notice and answer with message. updateData and dispose address every button
        // by these fixed indices, so adding or reordering a slot means updating each of those
        // indices as well.
        tabs = new TraypopTab[3];
        tabs[0] = new TraypopTab();
        tabs[0].selected = true;
        tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("call_control");
        // Tab 0 gets a sixth slot only when systemType is 9. Every later access to buttons[5] is
        // guarded by the same test.
        if (Controller.systemType == 9)
        {
            tabs[0].buttons = new TraypopButton[6];
        }
        else
        {
            tabs[0].buttons = new TraypopButton[5];
        }
        // Every slot must hold a TraypopButton before updateData runs, because it dereferences
        // each slot directly.
        for (int i = 0; i < tabs[0].buttons.length; i++) {
            tabs[0].buttons[i] = new TraypopButton();
        }

        tabs[1] = new TraypopTab();
        tabs[1].selected = false;
        tabs[1].strName = Controller.getInstance().getDictionary().getPhrase("collaboration");
        tabs[1].buttons = new TraypopButton[3];
        for (int i = 0; i < tabs[1].buttons.length; i++) {
            tabs[1].buttons[i] = new TraypopButton();
        }
        // These names are defaults. updateData may rename slot 1 to a start or stop collaboration
        // label and replace its icon.
        tabs[1].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("conference_menu_start");
        tabs[1].buttons[0].setIcon(imgConference);
        tabs[1].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("collaboration");
        tabs[1].buttons[1].setIcon(imgStartColloration);
        //messages
        tabs[1].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("right_context_menu_message");
        tabs[1].buttons[2].setIcon(imgMsgOnline);

        //Mail tab

        tabs[2] = new TraypopTab();
        tabs[2].selected = false;
        // The e-mail tab's two buttons open prepared messages through EmailSender rather than
        // acting on the call.
        tabs[2].strName = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
        tabs[2].buttons = new TraypopButton[2];
        for (int i = 0; i < tabs[2].buttons.length; i++) {
            tabs[2].buttons[i] = new TraypopButton();
        }

        tabs[2].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("caller_notice");
        tabs[2].buttons[0].setIcon(imgCallerNotice);

        tabs[2].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("answer_with_message");
        tabs[2].buttons[1].setIcon(imgAnswerWithEmail);

        // Slot 0's callback is the same object in every state. BtnAnswerHangupAction decides at
        // click time whether it answers, releases, redials or does nothing, matching the label
        // updateData chose.
        tabs[0].buttons[0].callback = answerHangupAction;
        tabs[0].buttons[1].callback = transferAction;
        tabs[0].buttons[2].callback = holdAction;
        tabs[0].buttons[3].callback = recordAction;
        tabs[0].buttons[4].callback = scheduledCallAction;
        if (Controller.systemType == 9)
        {
            tabs[0].buttons[5].callback = answerVideoAction;
        }

        tabs[1].buttons[0].callback = conferenceAction;
        tabs[1].buttons[1].callback = collaborationAction;
        tabs[1].buttons[2].callback = chatAction;

        tabs[2].buttons[0].callback = callerNoticeAction;
        tabs[2].buttons[1].callback = answerWithMessageAction;

        // timmerFired writes arrSmallText[1] and strBottomMax[0]. Those entries exist only once
        // updateData has sized the arrays to three and two entries.
        Controller.getInstance().addTimmerListener(this);
        this.updateData();
    }

    /**
     * This releases the listeners, icons and buttons, unregisters from the timer, and then defers
     * to the base class. After it, tabs is null, so updateData or timmerFired would fail. Removing
     * the timer listener stops further ticks.
     */
    public void dispose() {
        Controller.getInstance().getLogger().LogStandard(this.getClass(), "dispose", "dispose called");

        this.answerHangupAction = null;
        this.answerVideoAction = null;
        this.transferAction = null;
        this.holdAction = null;
        this.recordAction = null;
        this.scheduledCallAction = null;
        this.conferenceAction = null;
        this.collaborationAction = null;
        this.chatAction = null;
        this.answerWithMessageAction = null;
        this.callerNoticeAction = null;

        imgTitle = null;
        imgMain = null;

        // tabButtons, which updateData filled, still points at these same button objects. The icon
        // and callback are therefore cleared on the objects themselves, not only by dropping the
        // array slots.
        for (int i = 0; i < tabs.length; i++) {
            for (int j = 0; j < tabs[i].buttons.length; j++) {
                tabs[i].buttons[j].setIcon(null);
                tabs[i].buttons[j].callback = null;
                tabs[i].buttons[j] = null;
            }
            tabs[i].buttons = null;
        }

        tabs = null;

        Controller.getInstance().removeTimmerListener(this);

        super.dispose();
    }

    /**
     * This exposes the current CallEntry as a plain Object. updateData(Object) accepts the same
     * type back.
     */
    public Object getEntry() {
        return entry;
    }

    /**
     * This is the full recompute. Each pass reuses the same button objects, so any disabled or
     * visible flag a branch does not set keeps its value from the previous pass. Conference calls
     * and voicemail calls return early. Only the complete path rebuilds tabButtons at the end.
     */
    public void updateData() {

        // The contact image is refreshed first. Only contacts of source 0 with a known user change
        // imgMain; otherwise the previous image stays.
        updateContactImage();
        // Priority follows the call state: TERMINATED gives 100; ESTABLISHED, CONFERENCED or
        // RINGING gives 500; every other state, such as HELD or INIT, gives 300.
        if (this.entry.getCallState() == CallEntry.CALL_STATE.TERMINATED)
            priority = 100;
        else if (this.entry.getCallState() == CallEntry.CALL_STATE.ESTABLISHED
                || this.entry.getCallState() == CallEntry.CALL_STATE.CONFERENCED
                || this.entry.getCallState() == CallEntry.CALL_STATE.RINGING)
            priority = 500;
        else
            priority = 300;

        // The conference branch, the INIT branch and setContact may all overwrite this title
        // later.
        strTitle = this.entry.getAssociatedDest();

        // There are three small text rows. Row 0 is the company, row 1 is the talk time that
        // timmerFired fills, and row 2 is the forwarded-from line. This sets one column, replacing
        // the constructor's two.
        smallColumns = 1;
        arrSmallText = new String[]{"", "", ""};
        if (this.entry.getAssociatedContact() != null) {
            arrSmallText[0] = this.entry.getAssociatedContact().getContactCompany();
        }
        // Both forwarding sources write row 2, and the original-for value is written second, so it
        // wins. For example, with original number "100" and original-for "Sales", the row reads
        // the forwarded_from phrase followed by ":Sales".
        if (entry.getOriginalNumber() != null && entry.getOriginalNumber().getDisplayNumber() != null && entry.getOriginalNumber().getDisplayNumber().trim().length() > 0) {
            arrSmallText[2] = Controller.getInstance().getDictionary().getPhrase("forwarded_from") + ":" + entry.getOriginalNumber().getDisplayNumber();
        }
        if (entry.getOriginalFor() != null && entry.getOriginalFor().trim().length() > 0) {
            arrSmallText[2] = Controller.getInstance().getDictionary().getPhrase("forwarded_from") + ":" + entry.getOriginalFor();
        }
        // There is one font per small text row, so this array must stay the same length as
        // arrSmallText.
        arrSmallTextFonts = new int[]{TraypopList.smallviewFontSize, TraypopList.smallviewFontSize, TraypopList.smallviewFontSize};

        // Entry 0 is the direction label and entry 1 is the company. Entry 0 is replaced in the
        // conference and INIT branches, and setContact replaces both.
        strTopMax = new String[]{
                entry.isOutboundCall() ? Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCall") : Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCall"),
                entry.getAssociatedContact() == null ? "" : entry.getAssociatedContact().getContactCompany()
        };
        topColumnMax = 1;
        arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2};


        // Online status is looked up only for source-0 contacts, whose entry ID is parsed as a
        // user ID. Here a non-numeric ID throws NumberFormatException out of updateData, whereas
        // updateContactImage catches the same failure.
        String strOnline = "";
        if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == 0) {
            UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(entry.getAssociatedContact().getEntryID()));
            // An unknown user leaves the status blank. An online status of 0 shows the offline
            // phrase, and any other value shows the online phrase.
            if (ui == null) {
                strOnline = "";
            } else if (ui.getUserOnlineStatus() == 0) {
                strOnline = Controller.getInstance().getDictionary().getPhrase("offline");
            } else {
                strOnline = Controller.getInstance().getDictionary().getPhrase("online");
            }
        }
        // Talk time is whole seconds since the call connected, using integer division. For
        // example, a connection 95,400 ms ago gives 95, which becomes TalkTime(95). Under one
        // second, or once TERMINATED, the slot is blank.
        Date dtNow = new Date();
        if (this.entry.getConnectedDate() == null) {
            strBottomMax = new String[]{"", strOnline};
        } else {
            long seconds = (dtNow.getTime() - this.entry.getConnectedDate().getTime()) / 1000;
            if (seconds > 0 && this.entry != null && this.entry.getCallState() != CallEntry.CALL_STATE.TERMINATED) {
                TalkTime tt = new TalkTime(seconds);
                strBottomMax = new String[]{tt.toString(), strOnline};
            } else
                strBottomMax = new String[]{"", strOnline};
        }

        // The bottom row has two columns: talk time and online status. Each has its own font
        // entry.
        bottomColumnMax = 2;
        arrBottomTextFonts = new int[]{TraypopList.bigviewBottomFont, TraypopList.bigviewBottomFont};

        // A conference call sets slot 0 to hang up, or to answer while an inbound conference is
        // not yet established. It disables every other button and then calls updateUI and returns.
        // The later collaboration, voicemail, messaging, recording and schedule checks therefore
        // do not run, and tabButtons keeps whatever the last full pass built.
        if (entry.isConferenceCall()) {
            imgTitle = imgConference;
            if (entry.isOutboundCall()) {
                tabs[0].buttons[0].setIcon(imgDisconnect_call);
                tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                // The conference label fills the placeholder of the outbound phrase. strTitle is
                // reassigned again below, and setContact may reassign it once more.
                strTitle = strTopMax[0] = Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCallFrom", Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
            } else {
                // An inbound conference offers answer until the call is ESTABLISHED or
                // CONFERENCED, and hang up after that.
                if (entry.getCallState() == CallEntry.CALL_STATE.ESTABLISHED
                        || entry.getCallState() == CallEntry.CALL_STATE.CONFERENCED) {
                    tabs[0].buttons[0].setIcon(imgDisconnect_call);
                    tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                } else {
                    tabs[0].buttons[0].setIcon(imgTalking2);
                    tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer");
                }
                strTitle = strTopMax[0] = Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCallFrom", Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
            }
            tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
            tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
            tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");


            tabs[0].buttons[1].setIcon(imgCall_forward);
            tabs[0].buttons[2].setIcon(imgHold);
            tabs[0].buttons[3].setIcon(imgVMLive);

            //set title for conf
            strTitle = Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar");
            // The active conference's owner becomes the entry's contact through a source-0 lookup
            // by user ID. setContact then reads that contact back from the entry. It resets
            // strTitle to the associated destination and strTopMax to the destination and company,
            // which replaces the conference titles set above.
            if (Controller.getInstance().getConferenceManagerNew().getActiveConference() != null) {
                int id = (int) Controller.getInstance().getConferenceManagerNew().getActiveConference().getOwner().getUserID();
                ContactItem ci = Controller.getInstance().getContactManager().getContactItem((short) 0, Integer.toString(id));
                entry.setAssociatedContact(ci);
                setContact(ci);
            }
            // Only slot 0 stays usable in a conference. Slot 5, when present, is not touched on
            // this path.
            tabs[0].buttons[0].disabled = false;
            tabs[0].buttons[1].disabled = true;
            tabs[0].buttons[2].disabled = true;
            tabs[0].buttons[3].disabled = true;
            tabs[0].buttons[4].disabled = true;

            tabs[1].buttons[0].disabled = true;
            tabs[1].buttons[1].disabled = true;
            tabs[1].buttons[2].disabled = true;

            tabs[2].buttons[0].disabled = true;
            tabs[2].buttons[1].disabled = true;

            // Update UI and return.
            updateUI();
            // The early return skips the rebuild of tabButtons at the end of this method.
            return;
        }

        //collaboration button
        if (Controller.getInstance().getCollaborationManager().isCollaborationAvailable()) {
            if (Controller.getInstance().getCollaborationManager().getActiveSession(entry) == null) {
                if (imgStartColloration != null)
                    tabs[1].buttons[1].setIcon(imgStartColloration);
                tabs[1].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("start_collaboration");
                //user can start collaboration
                tabs[1].buttons[1].disabled = false;
            } else {
                if (Controller.systemType == 9) {
                    CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(entry);
                    if (session.getStatus() == 2) {
                        // User can start collaboration by retries.
                        tabs[1].buttons[1].disabled = false;
                    } else {
                        // User shouldn't able to start collaboration.
                        tabs[1].buttons[1].disabled = true;
                    }
                } else {
                    tabs[1].buttons[1].setIcon(ThemeIcons.getInstance().getIcon("Skin.stopColloration"));
                    tabs[1].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("stop_collaboration");
                    //remote users button is disabled
                    CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(entry);
                    if (session.getOwner() == Controller.getInstance().getUserManager().getLocalUser()) {
                        tabs[1].buttons[1].disabled = false;
                    } else {
                        tabs[1].buttons[1].disabled = true;
                    }
                }
            }
        } else {
            tabs[1].buttons[1].disabled = true;
        }

        // If ONS is set or the users active device is not their extension then the user
        // is going to be dialed as an alert, so we shouldn't allow them to answer it.
        boolean callMeStatus = (
                (Controller.getInstance().getUserManager().getLocalUser().getONS() != null
                        && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0)
                        || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(
                        Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()));


        // callMeStatus is true when the local user has a non-empty ONS number, or when the active
        // device differs from the extension's canonical number. For example, ONS empty with device
        // "201" and extension "201" gives false, while device "5551234" gives true. The switch
        // then sets slots 0 to 3 of tab 0 and some of tab 1. States it does not list keep the
        // previous pass's labels and flags.
        switch (entry.getCallState()) {
            case CallEntry.CALL_STATE.RINGING:
            case CallEntry.CALL_STATE.QUEUED:
                // RINGING and QUEUED make slot 0 hang up for outbound calls or when callMeStatus
                // is true, and answer otherwise. Slot 1 becomes redirect, matching
                // BtnTransferAction's redirect to voicemail for these states, and is enabled only
                // for inbound calls.
                imgTitle = imgRinging;
                if (entry.isOutboundCall() || callMeStatus) {
                    tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                    tabs[0].buttons[0].setIcon(imgDisconnect_call);
                } else {
                    tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer");
                    tabs[0].buttons[0].setIcon(imgTalking2);
                }
                tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_redirect");
                tabs[0].buttons[1].setIcon(imgToVm);

                tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
                tabs[0].buttons[2].setIcon(imgHold);
                tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
                tabs[0].buttons[3].setIcon(imgVMLive);

                tabs[0].buttons[4].strName = Controller.getInstance().getDictionary().getPhrase("schedule_outbound_call");
                tabs[0].buttons[4].setIcon(imgAddeditschedulecall);

                tabs[0].buttons[0].disabled = false;
                if (entry.isOutboundCall()) {
                    tabs[0].buttons[1].disabled = true;
                } else {
                    tabs[0].buttons[1].disabled = false;
                }
                tabs[0].buttons[2].disabled = true;
                tabs[0].buttons[3].disabled = true;

                tabs[1].buttons[0].disabled = true;
                tabs[1].buttons[1].disabled = true;
                break;
            // A connected call enables all four call-control slots and the conference slot. The
            // collaboration slot keeps the value set by the collaboration block above.
            case CallEntry.CALL_STATE.ESTABLISHED:
                imgTitle = imgConnected;
                tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
                tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                tabs[0].buttons[0].setIcon(imgDisconnect_call);
                tabs[0].buttons[1].setIcon(imgCall_forward);
                tabs[0].buttons[2].setIcon(imgHold);
                tabs[0].buttons[3].setIcon(imgVMLive);

                tabs[0].buttons[0].disabled = false;
                tabs[0].buttons[1].disabled = false;
                tabs[0].buttons[2].disabled = false;
                tabs[0].buttons[3].disabled = false;

                tabs[1].buttons[0].disabled = false;
                break;
            // After termination, slot 0 becomes dial. BtnAnswerHangupAction redials the far-end
            // number and removes the popup.
            case CallEntry.CALL_STATE.TERMINATED:
                imgTitle = imgDisconnected;
                tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial");
                tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
                tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                tabs[0].buttons[0].setIcon(imgMakingCall);
                tabs[0].buttons[1].setIcon(imgCall_forward);
                tabs[0].buttons[2].setIcon(imgHold);
                tabs[0].buttons[3].setIcon(imgVMLive);

                tabs[0].buttons[0].disabled = false;
                tabs[0].buttons[1].disabled = true;
                tabs[0].buttons[2].disabled = true;
                tabs[0].buttons[3].disabled = true;

                tabs[1].buttons[1].disabled = true;
                tabs[1].buttons[0].disabled = true;
                break;
            case CallEntry.CALL_STATE.INIT:
                imgTitle = imgCalling;
                // Init reason 1 marks a callback call, where slot 0 answers; otherwise slot 0
                // hangs up. The click handler in state 4 follows the same rule.
                if (entry != null && entry.getInitReason() == 1) {
                    strTitle = Controller.getInstance().getDictionary().getPhrase("callback_call");
                    strTopMax[0] = Controller.getInstance().getDictionary().getPhrase("callback_call");
                    tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer");
                    tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                    tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
                    tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                    tabs[0].buttons[0].setIcon(imgTalking2);
                    tabs[0].buttons[1].setIcon(imgCall_forward);
                    tabs[0].buttons[2].setIcon(imgHold);
                    tabs[0].buttons[3].setIcon(imgVMLive);

                    tabs[0].buttons[0].disabled = false;
                    tabs[0].buttons[1].disabled = true;
                    tabs[0].buttons[2].disabled = true;
                    tabs[0].buttons[3].disabled = true;

                    tabs[1].buttons[0].disabled = true;
                } else {
                    strTitle = Controller.getInstance().getDictionary().getPhrase("please_dial");
                    strTopMax[0] = Controller.getInstance().getDictionary().getPhrase("please_dial");
                    tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                    tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                    tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
                    tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                    tabs[0].buttons[0].setIcon(imgDisconnect_call);
                    tabs[0].buttons[1].setIcon(imgCall_forward);
                    tabs[0].buttons[2].setIcon(imgHold);
                    tabs[0].buttons[3].setIcon(imgVMLive);

                    tabs[0].buttons[0].disabled = false;
                    tabs[0].buttons[1].disabled = true;
                    tabs[0].buttons[2].disabled = true;
                    tabs[0].buttons[3].disabled = true;

                    tabs[1].buttons[0].disabled = true;

                }

                // Collaboration stays off while the call is still being set up, in both init
                // branches.
                tabs[1].buttons[1].disabled = true;
                break;
            // When HELD, all four call-control slots are disabled. Slot 2 shows the unhold icon
            // with the hold label.
            case CallEntry.CALL_STATE.HELD:
                imgTitle = imgConnected;
                tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
                tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                tabs[0].buttons[0].setIcon(imgDisconnect_call);
                tabs[0].buttons[1].setIcon(imgCall_forward);
                tabs[0].buttons[2].setIcon(imgUnhold);
                tabs[0].buttons[3].setIcon(imgVMLive);

                tabs[0].buttons[0].disabled = true;
                tabs[0].buttons[1].disabled = true;
                tabs[0].buttons[2].disabled = true;
                tabs[0].buttons[3].disabled = true;

                tabs[1].buttons[0].disabled = true;
                break;
            // When HOLDING, only slot 2 is usable. Its label becomes unhold, and BtnHoldAction
            // reconnects this call or swaps it with an established call.
            case CallEntry.CALL_STATE.HOLDING:
                imgTitle = imgConnected;
                tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_unhold");
                tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                tabs[0].buttons[0].setIcon(imgDisconnect_call);
                tabs[0].buttons[1].setIcon(imgCall_forward);
                tabs[0].buttons[2].setIcon(imgUnhold);
                tabs[0].buttons[3].setIcon(imgVMLive);

                tabs[0].buttons[0].disabled = true;
                tabs[0].buttons[1].disabled = true;
                tabs[0].buttons[2].disabled = false;
                tabs[0].buttons[3].disabled = true;
                tabs[1].buttons[0].disabled = true;
                break;
            // A failed call can only be released with slot 0. BtnAnswerHangupAction releases
            // FAILED calls.
            case CallEntry.CALL_STATE.FAILED:
                imgTitle = imgDisconnected;
                tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
                tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                tabs[0].buttons[0].setIcon(imgDisconnect_call);
                tabs[0].buttons[1].setIcon(imgCall_forward);
                tabs[0].buttons[2].setIcon(imgHold);
                tabs[0].buttons[3].setIcon(imgVMLive);

                tabs[0].buttons[0].disabled = false;
                tabs[0].buttons[1].disabled = true;
                tabs[0].buttons[2].disabled = true;
                tabs[0].buttons[3].disabled = true;

                tabs[1].buttons[0].disabled = true;
                break;
            // Recording is checked on the call manager as a whole, not per entry. The record
            // slot's label and icon switch to stop while any recording runs, and the slot stays
            // enabled in this state.
            case CallEntry.CALL_STATE.CONFERENCED:
                imgTitle = imgConnected;
                tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
                if (Controller.getInstance().getCallManager().isRecording())
                    tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record_stop");
                else
                    tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                tabs[0].buttons[0].setIcon(imgDisconnect_call);
                tabs[0].buttons[1].setIcon(imgCall_forward);
                tabs[0].buttons[2].setIcon(imgHold);
                if (Controller.getInstance().getCallManager().isRecording()) {
                    tabs[0].buttons[3].setIcon(imgStopRec);
                } else {
                    tabs[0].buttons[3].setIcon(imgVMLive);
                }
                tabs[0].buttons[0].disabled = false;
                tabs[0].buttons[1].disabled = true;
                tabs[0].buttons[2].disabled = true;
                tabs[0].buttons[3].disabled = false;
                tabs[1].buttons[0].disabled = true;
                break;
            // When PARKED, slot 2 is relabelled unpark. BtnHoldAction tests PARKED before anything
            // else and unparks using the entry's park slot.
            case CallEntry.CALL_STATE.PARKED:
                imgTitle = imgConnected;
                tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
                tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
                tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("unparkcall");
                tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");

                tabs[0].buttons[0].setIcon(imgDisconnect_call);
                tabs[0].buttons[1].setIcon(imgCall_forward);
                tabs[0].buttons[2].setIcon(imgUnhold);
                tabs[0].buttons[3].setIcon(imgVMLive);

                tabs[0].buttons[0].disabled = false;
                tabs[0].buttons[1].disabled = true;
                tabs[0].buttons[2].disabled = false;
                tabs[0].buttons[3].disabled = true;

                tabs[1].buttons[0].disabled = true;
                break;
            default:
                break;
        }

        // This runs for every state that reaches here. It overrides whatever record icon the
        // switch chose, based on the global recording flag. The record label is changed only in
        // the CONFERENCED case.
        if (Controller.getInstance().getCallManager().isRecording()) {
            tabs[0].buttons[3].setIcon(imgStopRec);
        } else {
            tabs[0].buttons[3].setIcon(imgVMLive);
        }
        // If this is a call to the voicemail server then we are only allowed to release the call.
        if ((entry.isOutboundCall() && (CallManager.isVoicemailNumber(entry.getCalledNumber())))
                || (!entry.isOutboundCall() && (CallManager.isVoicemailNumber(entry.getCallingNumber())))) {
            // Only release stays available. The method returns without calling updateUI or
            // rebuilding tabButtons, and the messaging, recording, schedule and licence checks
            // below do not run.
            tabs[0].buttons[0].disabled = false;
            tabs[0].buttons[1].disabled = true;
            tabs[0].buttons[2].disabled = true;
            tabs[0].buttons[3].disabled = true;
            tabs[0].buttons[4].disabled = true;

            tabs[1].buttons[0].disabled = true;
            tabs[1].buttons[1].disabled = true;
            tabs[1].buttons[2].disabled = true;

            tabs[2].buttons[0].disabled = true;
            tabs[2].buttons[1].disabled = true;

            tabs[1].buttons[0].disabled = true;
            return;
        }

        // Slot 0 is left enabled in either branch, and the transfer, hold and record slots are
        // disabled. The later callMeStatus block repeats this after the recording and schedule
        // checks, and also sets the other tabs.
        if (callMeStatus) {
            if (entry.getCallState() == CallEntry.CALL_STATE.ESTABLISHED) {
                tabs[0].buttons[0].disabled = false;
            } else {
                tabs[0].buttons[0].disabled = false;
            }
            tabs[0].buttons[1].disabled = true;
            tabs[0].buttons[2].disabled = true;
            tabs[0].buttons[3].disabled = true;
        }
        // Instant messaging availability
        if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == 0) {
            int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
            int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());
            try {
                if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
                    tabs[1].buttons[2].disabled = true;
                } else if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled()
                        && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
                    tabs[1].buttons[2].disabled = false;
                } else {
                    tabs[1].buttons[2].disabled = true;
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        } else {
            tabs[1].buttons[2].disabled = true;
        }

        // The live_record_disabled setting can force the record slot off after the state switch
        // enabled it. Any exception is printed and the flag is left as it was.
        try {
            if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled").equals("1")) {
                tabs[0].buttons[3].disabled = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Scheduling needs a far-end number with a non-empty canonical form: the called number for
        // outbound calls, the calling number for inbound ones. For example, an inbound call whose
        // calling canonical number is "" disables slot 4.
        if (entry.isOutboundCall() && entry.getCalledNumber().getCanonicalNumber().length() > 0) {
            System.out.println("enable schedule call");
            tabs[0].buttons[4].disabled = false;
        } else if (!entry.isOutboundCall() && entry.getCallingNumber().getCanonicalNumber().length() > 0) {
            System.out.println("enable schedule call");
            tabs[0].buttons[4].disabled = false;
        } else {
            System.out.println("disable schedule call");
            tabs[0].buttons[4].disabled = true;
        }
        // When the user is alerted on another device, restrict call control
        // and keep the messaging and e-mail actions available.
        if (callMeStatus) {
            // This block runs after the chat and collaboration checks. It forces chat slot 2 and
            // collaboration slot 1 on regardless of licence or session results, turns conference
            // off, and turns both e-mail slots on.
            if (entry.getCallState() == CallEntry.CALL_STATE.ESTABLISHED) {
                tabs[0].buttons[0].disabled = false;
            } else {
                tabs[0].buttons[0].disabled = false;
            }
            tabs[0].buttons[1].disabled = true;
            tabs[0].buttons[2].disabled = true;
            tabs[0].buttons[3].disabled = true;

            tabs[1].buttons[0].disabled = true;
            tabs[1].buttons[1].disabled = false;
            tabs[1].buttons[2].disabled = false;

            tabs[2].buttons[0].disabled = false;
            tabs[2].buttons[1].disabled = false;
        }

        // The conference slot is hidden rather than disabled when the local user lacks the
        // conference licence. No code in this class sets visible back to true.
        if (!Controller.getInstance().getLicensingManager().getUserLicenseInfo((int) Controller.getInstance().getUserManager().getLocalUser().getUserID()).isConferenceEnabled())
            tabs[1].buttons[0].visible = false;

        // Slot 5 gets its label and icon but ends hidden in either state, so the video-answer
        // handler cannot be reached from this popup.
        if (Controller.systemType == 9) {
            tabs[0].buttons[5].strName = Controller.getInstance().getDictionary().getPhrase("answer_video");
            tabs[0].buttons[5].setIcon(imgTalking2);
            if (entry.getCallState() == CallEntry.CALL_STATE.RINGING) {
                tabs[0].buttons[5].visible = false;
            } else {
                // Hide the answer_video button.
                tabs[0].buttons[5].visible = false;
            }
        }


        // The slot count covers all tabs: 5 + 3 + 2 = 10, or 11 when slot 5 exists. tabButtons is
        // rebuilt in tab order, so tab 2 slot 0 lands at index 8, or 9 with the sixth slot. Only
        // passes that reach this point refresh it.
        int idx = 0;
        for (int i = 0; i < tabs.length; i++) {
            for (int j = 0; j < tabs[i].buttons.length; j++) {
                idx++;
            }
        }

        tabButtons = new TraypopButton[idx];
        idx = 0;
        for (int i = 0; i < tabs.length; i++) {
            for (int j = 0; j < tabs[i].buttons.length; j++) {
                tabButtons[idx] = tabs[i].buttons[j];
                idx++;
            }
        }

    }

    /**
     * This replaces the shown call and recomputes everything. A null or non-CallEntry argument
     * fails the instanceof test and throws IllegalArgumentException before the entry changes.
     */
    public void updateData(Object obj) {
        if (!(obj instanceof CallEntry))
            throw new IllegalArgumentException("obj is not a call entry");

        entry = (CallEntry) obj;
        updateData();
    }

    /**
     * The argument is not read. Everything comes from the entry's associated contact, so callers
     * must store the contact on the entry first, as the conference branch does. This resets
     * strTitle and replaces strTopMax with the destination and company, which drops the direction
     * label.
     */
    public void setContact(ContactItem item) {
        updateContactImage();

        strTitle = entry.getAssociatedDest();
        String company = (entry.getAssociatedContact() == null) ? "" : entry.getAssociatedContact().getContactCompany();
        strTopMax = new String[]{entry.getAssociatedDest(), company};
        Controller.getInstance().getLogger().LogStandard(getClass(), "setContact", "associatedDest:" + entry.getAssociatedDest() + ", company:" + company);
    }

    /**
     * imgMain is replaced only for a source-0 contact whose entry ID parses as an int and maps to
     * a known user. Every other case returns early and keeps the current image. Failures are
     * logged as warnings and never propagate.
     */
    private void updateContactImage() {
        try {
            if (entry.getAssociatedContact() == null)
                return;
            if (entry.getAssociatedContact().getContactSource() != 0)
                return;
            int user_id = -1;
            try {
                user_id = Integer.parseInt(entry.getAssociatedContact().getEntryID());
            } catch (Exception e) {
                Controller.getInstance().getLogger().LogWarning(getClass(), "updateContactImage", "parseInt error (uid:" + entry.getAssociatedContact().getEntryID() + "):" + e.getMessage());
                return;
            }

            UserItem ui = Controller.getInstance().getUserManager().getUser(user_id);
            if (ui == null) {
                Controller.getInstance().getLogger().LogWarning(getClass(), "updateContactImage", "Unknown user (uid:" + entry.getAssociatedContact().getEntryID() + ")");
                return;
            }

            // The image comes through the user's asynchronous getter with a J2SE converter. A null
            // result falls back to the theme's default contact icon, and each outcome is logged
            // with the icon's hash code.
            imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());

            if (imgMain == null) {
                imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
                Controller.getInstance().getLogger().LogDebug(getClass(), "updateContactImage", "updateContactImage to default,hash:" + imgMain.hashCode());
            } else {
                Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to not default:" + imgMain.hashCode());
            }
        } catch (Exception e) {
            Controller.getInstance().getLogger().LogWarning(getClass(), "updateContactImage", "error (uid:" + entry.getAssociatedContact().getEntryID() + "):" + e.getMessage());
        }
    }

    /**
     * The action is chosen from the call state at click time. RINGING and QUEUED answer or
     * release. ESTABLISHED, HELD, HOLDING, FAILED and CONFERENCED release. TERMINATED redials.
     * INIT follows the init reason. PARKED and any unlisted state do nothing.
     */
    private class BtnAnswerHangupAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            switch (NewCallTraypopModel.this.entry.getCallState()) {
                case CallEntry.CALL_STATE.RINGING:
                    // callMeStatus is recomputed with the same expression updateData uses, so the
                    // action matches the answer or hang-up label the popup shows.
                    boolean callMeStatus =
                            ((Controller.getInstance().getUserManager().getLocalUser().getONS() != null
                                    && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0)
                                    || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(
                                    Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()));

                    if (NewCallTraypopModel.this.entry.isOutboundCall() || callMeStatus) {
                        Controller.getInstance().getCallManager().releaseCall(NewCallTraypopModel.this.entry.getConnectionID());
                    } else {
                        Controller.getInstance().getLogger().LogStandard(CallTrayPopModel.class, "btn1Clicked", "AAAAAAAAANSSSSSSS");
                        Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), NewCallTraypopModel.this.entry.getConnectionID());
                    }
                    break;
                case CallEntry.CALL_STATE.ESTABLISHED:
                case CallEntry.CALL_STATE.HELD:
                case CallEntry.CALL_STATE.HOLDING:
                case CallEntry.CALL_STATE.FAILED:
                case CallEntry.CALL_STATE.CONFERENCED:
                    Controller.getInstance().getCallManager().releaseCall(NewCallTraypopModel.this.entry.getConnectionID());
                    break;
                case CallEntry.CALL_STATE.TERMINATED:
                    // The redial goes to the far end's canonical number, using the called number
                    // for outbound calls and the calling number for inbound ones. The popup for
                    // the old entry is then removed from the tray manager.
                    Controller.getInstance().getCallManager().makeCall(
                            (NewCallTraypopModel.this.entry.isOutboundCall()
                                    ? NewCallTraypopModel.this.entry.getCalledNumber().getCanonicalNumber()
                                    : NewCallTraypopModel.this.entry.getCallingNumber().getCanonicalNumber()),
                            false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                    Application.getInstance().getMainWindow().getTrayPopManager().removeCallTraypop(NewCallTraypopModel.this.entry);
                    break;
                case CallEntry.CALL_STATE.INIT:
                    // Init reason 1 answers; any other value releases.
                    if (NewCallTraypopModel.this.entry.getInitReason() != 1) {
                        Controller.getInstance().getCallManager().releaseCall(NewCallTraypopModel.this.entry.getConnectionID());
                    } else {
                        Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), NewCallTraypopModel.this.entry.getConnectionID());
                    }
                    break;
                case CallEntry.CALL_STATE.QUEUED:
                    callMeStatus =
                            ((Controller.getInstance().getUserManager().getLocalUser().getONS() != null
                                    && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0)
                                    || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(
                                    Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()));
                    if (NewCallTraypopModel.this.entry.isOutboundCall() || callMeStatus) {
                        Controller.getInstance().getCallManager().releaseCall(NewCallTraypopModel.this.entry.getConnectionID());
                    } else {
                        Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), NewCallTraypopModel.this.entry.getConnectionID());
                    }
                    break;
            }
        }
    }

    /**
     * This answers the same connection as the main answer button and then switches the popup to
     * MODE_MAX. updateData keeps its slot hidden.
     */
    private class BtnAnswerVideoAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            Controller.getInstance().getLogger().LogStandard(CallTrayPopModel.class, "btn1Clicked", "AAAAAAAAANSSSSSSS");
            Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), NewCallTraypopModel.this.entry.getConnectionID());
            setMode(NewTraypopModel.MODE_MAX);

        }
    }

    /**
     * While ringing or queued, the call is redirected to voicemail, and the popup is removed only
     * when the redirect succeeds. For ESTABLISHED, CONFERENCED and HOLDING, the shared transfer
     * directory opens. Other states do nothing.
     */
    private class BtnTransferAction implements ActionListener {
        /**
         * This holds the number the directory callback chose. It is written on each selection, and
         * no selection leaves it null.
         */
        private String _transfer;

        public void actionPerformed(ActionEvent evt) {
            switch (NewCallTraypopModel.this.entry.getCallState()) {
                case CallEntry.CALL_STATE.RINGING:
                case CallEntry.CALL_STATE.QUEUED:
                    if (!NewCallTraypopModel.this.entry.redirectVoiceMail()) {
                        System.out.println("Failed to redirect call: " + NewCallTraypopModel.this.entry.getConnectionID());
                    } else {
                        Application.getInstance().getMainWindow().getTrayPopManager().removeCallTraypop(NewCallTraypopModel.this.entry);
                    }
                    break;
                case CallEntry.CALL_STATE.ESTABLISHED:
                case CallEntry.CALL_STATE.CONFERENCED:
                case CallEntry.CALL_STATE.HOLDING:
                    // A raw number starting with "U" is passed unchanged; any other number uses
                    // its canonical form. A contact with no available phone results in no
                    // transfer.
                    IContactSelected selected = new IContactSelected() {
                        public void ContactSelected(ContactItem ci) {
                            if (ci.getFirstAvailablePhone() != null && ci.getFirstAvailablePhone().getRawNumber().startsWith("U"))
                                _transfer = ci.getFirstAvailablePhone().getRawNumber();
                            else
                                _transfer = ci.getFirstAvailablePhone() != null ? ci.getFirstAvailablePhone().getCanonicalNumber() : null;
                            if (_transfer != null)
                                Controller.getInstance().getCallManager().transferCall(NewCallTraypopModel.this.entry.getConnectionID(), _transfer, Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
                        }
                    };
                    // Application.transferWindow is one static window shared by all popups. It is
                    // created once and later reused with new text, a new callback and a cleared
                    // selection, so the popup that opened it last receives the selection.
                    if (Application.transferWindow == null)
                        Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(),
                                Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
                                Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"),
                                7, selected, true);
                    else {
                        Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"), Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), true);
                        Application.transferWindow.setCallback(selected);
                        Application.transferWindow.clearSelection();
                    }
                    if (!Application.transferWindow.isVisible())
                        Application.transferWindow.setVisable(true);
                    break;
                default:
            }
        }
    }

    /**
     * A parked call is unparked and nothing else happens. A held call is swapped with an
     * established one when both exist. Otherwise the switch below holds an active call or
     * reconnects a held one.
     */
    private class BtnHoldAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (NewCallTraypopModel.this.entry.getCallState() == CallEntry.CALL_STATE.PARKED) {
                Controller.getInstance().getCallManager().unparkCall(NewCallTraypopModel.this.entry.getConnectionID(), NewCallTraypopModel.this.entry.getParkSlot());
                return;
            }
            // When this entry is HOLDING or HELD, the active call is the established one.
            // Otherwise this entry is the active call, and the held call is searched as HOLDING,
            // then HELD, then QUEUED.
            CallEntry heldCall, activeCall;
            if (NewCallTraypopModel.this.entry.getCallState() == CallEntry.CALL_STATE.HOLDING || NewCallTraypopModel.this.entry.getCallState() == CallEntry.CALL_STATE.HELD) {
                heldCall = NewCallTraypopModel.this.entry;
                activeCall = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
            } else {
                activeCall = NewCallTraypopModel.this.entry;
                // Look up the held call; the order of the states matters.
                heldCall = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HOLDING);
                if (heldCall == null) {
                    heldCall = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HELD);
                }
                if (heldCall == null) {
                    heldCall = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED);
                }
            }
            // The swap runs only when this entry is the held call. For example, if this entry is
            // HOLDING on connection 7 and connection 3 is established, it holds 3, blocks the
            // calling thread for 1000 ms, and then reconnects 7.
            if (heldCall != null && activeCall != null && NewCallTraypopModel.this.entry == heldCall) {
                Controller.getInstance().getCallManager().holdCall(activeCall.getConnectionID());
                try {
                    Thread.sleep(1000L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Controller.getInstance().getCallManager().reconnectCall(heldCall.getConnectionID());
                return;
            }
            // This is the single-call path. A HELD call with no established partner falls through
            // and nothing happens.
            switch (NewCallTraypopModel.this.entry.getCallState()) {
                case CallEntry.CALL_STATE.ESTABLISHED:
                case CallEntry.CALL_STATE.CONFERENCED:
                    if (!Controller.getInstance().getCallManager().holdCall(NewCallTraypopModel.this.entry.getConnectionID()))
                        System.out.println("Failed to hold call: " + NewCallTraypopModel.this.entry.getConnectionID());
                    break;
                case CallEntry.CALL_STATE.HOLDING:
                    if (!Controller.getInstance().getCallManager().reconnectCall(NewCallTraypopModel.this.entry.getConnectionID()))
                        System.out.println("Failed to reconnect held call: " + NewCallTraypopModel.this.entry.getConnectionID());
                    break;
            }
        }
    }

    /**
     * For ESTABLISHED and CONFERENCED calls, this toggles recording against the call manager's
     * single recording flag. A failed start shows an error dialog whose text includes the
     * system_branding_text parameter. Other states do nothing.
     */
    private class BtnRecordAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            switch (NewCallTraypopModel.this.entry.getCallState()) {
                case CallEntry.CALL_STATE.ESTABLISHED:
                case CallEntry.CALL_STATE.CONFERENCED:
                    if (Controller.getInstance().getCallManager().isRecording())
                        Controller.getInstance().getCallManager().stopRecordCall(NewCallTraypopModel.this.entry);
                    else if (!Controller.getInstance().getCallManager().startRecordCall(NewCallTraypopModel.this.entry)) {
                        // notification about recording fail
                        JFrame mw = Application.getInstance().getMainWindow();
                        try {
                            String Msg;
                            String branding = Controller.getInstance().getDatabase().getConfigurationParameter("system_branding_text");
                            Msg = Controller.getInstance().getDictionary()
                                    .getPhrase("mediaprocessing_message_error_general_start_liverecord",
                                            branding);
                            JOptionPane.showMessageDialog(mw, Msg,
                                    Controller.getInstance().getDictionary().getPhrase("generic_error"),
                                    JOptionPane.ERROR_MESSAGE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    System.out.println("Is recording:" + Controller.getInstance().getCallManager().isRecording());
                    break;
            }
        }
    }

    /**
     * This passes the associated contact, which may be null, to the application's scheduling
     * dialog.
     */
    private class BtnScheduleCallAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Application.getInstance().scheduleOutboundCall(NewCallTraypopModel.this.entry.getAssociatedContact());
        }
    }

    /**
     * This creates an ad hoc conference from the default model without starting it. Any exception
     * is logged and nothing else happens.
     */
    private class BtnConferenceAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                ConferenceModel confModel = Controller.getInstance().getConferenceManagerNew().getDefaultAdhocConferenceModel();
                Controller.getInstance().getConferenceManagerNew().createAdhocConfNoStart(confModel);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    /**
     * This follows the same rules as updateData's collaboration slot. With no session, it starts
     * one by connection ID. With a session under systemType 9, it restarts the client only at
     * status 2. Otherwise it stops the session by its id. Exceptions are logged.
     */
    private class BtnCollaborationAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                if (Controller.getInstance().getCollaborationManager().getActiveSession(entry) == null)
                    Controller.getInstance().getCollaborationManager().startCollaborationByCall(entry.getConnectionID());
                else if (Controller.getInstance().getCollaborationManager().getActiveSession(entry) != null) {
                    if (Controller.systemType == 9) {
                        CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(entry);
                        if (session.getStatus() == 2) {
                            Controller.getInstance().getCollaborationManager().getDownloader().startclientAgain();
                        }
                    } else
                        Controller.getInstance().getCollaborationManager().stopCollaboration(Controller.getInstance().getCollaborationManager().getActiveSession(entry).getId());
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    /**
     * Chat opens only for a contact that is a source-0 user or has a non-empty XMPP ID. Other
     * contacts, or no contact, do nothing.
     */
    private class BtnChatAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (NewCallTraypopModel.this.entry.getAssociatedContact() != null
                    && (NewCallTraypopModel.this.entry.getAssociatedContact().getContactSource() == 0
                    || NewCallTraypopModel.this.entry.getAssociatedContact().getXMPPID().length() > 0))
                Application.getInstance().getMainWindow().addMessageSession(NewCallTraypopModel.this.entry.getAssociatedContact());
        }
    }

    /**
     * The body is the user's stored setting 152, or the callback_later phrase when that setting is
     * null or blank. The subject is always that phrase. The recipient is the contact's e-mail when
     * non-empty, otherwise an empty address.
     */
    private class BtnAnswerWithMessageAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            try {
                EmailSender sender = new EmailSender();
                String strBody = Controller.getInstance().getUserManager().getUserSettings().getUserData(152);
                if (strBody == null || strBody.trim().length() == 0) {
                    strBody = Controller.getInstance().getDictionary().getPhrase("callback_later");

                }

                if (NewCallTraypopModel.this.entry.getAssociatedContact() != null
                        && NewCallTraypopModel.this.entry.getAssociatedContact().getContactEmail() != null
                        && NewCallTraypopModel.this.entry.getAssociatedContact().getContactEmail().length() > 0) {
                    sender.showEmail(NewCallTraypopModel.this.entry.getAssociatedContact().getContactEmail(), Controller.getInstance().getDictionary().getPhrase("callback_later"), strBody);
                } else {
                    sender.showEmail("",
                            Controller.getInstance().getDictionary().getPhrase("callback_later"),
                            strBody);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This builds five CRLF-separated lines: name, number, date, time and e-mail. The date and
     * time are those of the click, not of the call. The message always has an empty recipient and
     * the callback_required subject. Exceptions are logged.
     */
    private class BtnCallerNoticeAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                if (NewCallTraypopModel.this.entry != null) {
                    String strName = Controller.getInstance().getDictionary().getPhrase("contact_name") + ":  ";
                    if (NewCallTraypopModel.this.entry.getAssociatedContact() != null) {
                        strName += NewCallTraypopModel.this.entry.getAssociatedContact().getContactFullName();
                    } else {
                        strName += Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
                    }
                    String strNumber = "";
                    // An outbound call reports the called number and an inbound call reports the
                    // calling number, each by its display form. A null number leaves the value
                    // blank.
                    if (NewCallTraypopModel.this.entry.isOutboundCall()) {
                        strNumber = Controller.getInstance().getDictionary().getPhrase("called_number") + ":  ";
                        strNumber += (NewCallTraypopModel.this.entry.getCalledNumber() != null ? NewCallTraypopModel.this.entry.getCalledNumber().getDisplayNumber() : "");
                    } else {
                        strNumber = Controller.getInstance().getDictionary().getPhrase("calling_number") + ":  ";
                        strNumber += (NewCallTraypopModel.this.entry.getCallingNumber() != null ? NewCallTraypopModel.this.entry.getCallingNumber().getDisplayNumber() : "");
                    }
                    String strDate = Controller.getInstance().getDictionary().getPhrase("original_date_time") + ":  ";
                    strDate += Controller.getInstance().getDictionary().getDateString(new Date());
                    String strTime = Controller.getInstance().getDictionary().getPhrase("table_headings_time") + ":  ";
                    strTime += Controller.getInstance().getDictionary().getTimeString(new Date());
                    String strEmail = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email") + ":  ";
                    if (NewCallTraypopModel.this.entry.getAssociatedContact() != null)
                        if (NewCallTraypopModel.this.entry.getAssociatedContact().getContactEmail() != null)
                            strEmail += NewCallTraypopModel.this.entry.getAssociatedContact().getContactEmail();
                    String strContent = strName + "\r\n" + strNumber + "\r\n" + strDate + "\r\n" + strTime + "\r\n" + strEmail + "\r\n";
                    EmailSender sender = new EmailSender();
                    sender.showEmail("",
                            Controller.getInstance().getDictionary().getPhrase("callback_required"),
                            strContent);
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    /**
     * Each tick writes the talk time into bottom slot 0 and small row 1, then repaints through
     * updateUI. For example, a connection made 125 seconds ago gives TalkTime(125). A null connect
     * time, a duration of zero or less, or a TERMINATED call blanks both slots.
     */
    public void timmerFired() {
        Date dtNow = new Date();
        if (this.entry.getConnectedDate() == null) {
            this.strBottomMax[0] = "";
            this.arrSmallText[1] = "";
        } else {
            long seconds = (dtNow.getTime() - this.entry.getConnectedDate().getTime()) / 1000;
            TalkTime tt = new TalkTime(seconds);
            if (seconds > 0 && this.entry != null && this.entry.getCallState() != CallEntry.CALL_STATE.TERMINATED) {
                this.strBottomMax[0] = tt.toString();
                this.arrSmallText[1] = tt.toString();
            } else {
                this.strBottomMax[0] = "";
                this.arrSmallText[1] = "";
            }
        }
        updateUI();
    }

    /**
     * Nothing happens on a clock shift. The next tick measures the talk time from the current time
     * again.
     */
    public void dateShifted(Date oldDate, Date newDate) {
    }

    /**
     * This returns the interval the controller's timer uses for this listener.
     */
    public int getTimmerInterval() {
        return 1;
    }

}

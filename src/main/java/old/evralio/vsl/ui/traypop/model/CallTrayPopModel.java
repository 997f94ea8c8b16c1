/*
 * Drives the popup for one telephone call. It keeps indexed button models, relabels and enables
 * them from the call's state, and turns clicks into call-manager actions such as answer, release,
 * transfer, hold, record and redial. The constructor builds and wires the buttons, then calls
 * updateData, which recomputes every label, icon and flag and ends with updateUI. updateData calls
 * setContact, so both share contactName, item and the button list. setView adds a search field and
 * button, and setButtonPos places them under the grid; slots 0 to 3 change meaning with the state,
 * and slots 8 and 9 exist only under Versions.newFeatures.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.directories.internal.ComponentTransferDirectory;
import com.evralio.ui.directories.internal.IContactSelected;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import old.evralio.vsl.ui.components.SFGLabel;
import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TrayPopPanel;
import old.evralio.vsl.ui.traypop.TraypopDialog;
import old.evralio.vsl.ui.traypop.TraypopFrame;

/**
 * Model for a single call popup. It holds one fixed CallEntry for its whole life and reads every
 * other piece of state through the Controller and Application singletons each time it is needed.
 */
public class CallTrayPopModel extends TraypopModel {
	
	/**
	 * The call this popup represents. It is final, and every action and every updateData pass read
	 * its state and numbers afresh instead of caching them.
	 */
	private final CallEntry entry;
	/**
	 * Number or name typed to transfer or search. updateData shows it only for ESTABLISHED and
	 * CONFERENCED calls, and its later conference, call-me and voicemail checks hide it again.
	 */
	private ThemeTextField txtSearch;
	/**
	 * Clickable label beside txtSearch. Its icon switches between the transfer and search images
	 * to show what Enter or a click will do with the current text.
	 */
	private SFGLabel btnSearch;
	
	
	/**
	 * The icons are static, so they are looked up once when the class loads and every call popup
	 * shares them. The numeric argument differs by use: 16 for the search-row icons, 18 or 20 for
	 * header and button icons, and 60 for the contact picture.
	 */
	private static ImageIcon imgTransferTo = ThemeIcons.getInstance().getThemeIcon("DEVICE_Transfer", 16);
	private static ImageIcon imgSearch = ThemeIcons.getInstance().getThemeIcon("Search", 16);
	private static ImageIcon imgRejectWithReason = ThemeIcons.getInstance().getThemeIcon("RejectWithReason", 20);
	private static ImageIcon imgLanmsg = ThemeIcons.getInstance().getThemeIcon("Mask_Chat",20);
	private static ImageIcon imgAddeditschedulecall = ThemeIcons.getInstance().getThemeIcon("Conference_Type_Manual",20);
	private static ImageIcon imgStartColloration = ThemeIcons.getInstance().getThemeIcon("Conference_Collaborate",20);
	private static ImageIcon imgStopColloration = ThemeIcons.getInstance().getThemeIcon("Conference_StopCollaboration",20);
	private static ImageIcon imgDisconnect_call = ThemeIcons.getInstance().getThemeIcon("DEVICE_Release", 20);
	private static ImageIcon imgCall_forward = ThemeIcons.getInstance().getThemeIcon("DEVICE_Transfer", 20);
	/**
	 * imgRinging and imgTalking come from user-state images picked by number rather than by name,
	 * and they serve as the popup's header icon.
	 */
	private static ImageIcon imgRinging = ThemeIcons.getInstance().getUserAbsoluteStateImage(11, 18);
	private static ImageIcon imgTalking = ThemeIcons.getInstance().getUserAbsoluteStateImage(12, 18);
	private static ImageIcon imgTalking2 = ThemeIcons.getInstance().getThemeIcon("DEVICE_Offhook", 20);
	private static ImageIcon imgHold = ThemeIcons.getInstance().getThemeIcon("DEVICE_Hold", 20);	
	private static ImageIcon imgVMLive = ThemeIcons.getInstance().getThemeIcon("DEVICE_Record", 20);
	private static ImageIcon imgConference = ThemeIcons.getInstance().getThemeIcon("Conference_Managed", 20);
	private static ImageIcon imgUnhold = ThemeIcons.getInstance().getThemeIcon("DEVICE_Unhold", 20);	
	private static ImageIcon imgRedirectToVm = ThemeIcons.getInstance().getThemeIcon("DEVICE_Redirect", 20);
	private static ImageIcon imgMakingCall = ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 18);
	private static ImageIcon imgStopRec = ThemeIcons.getInstance().getThemeIcon("DEVICE_StopRecord", 20);
	private static ImageIcon imgMsgOnline = ThemeIcons.getInstance().getThemeIcon("Messages_Chat", 20);
	private static ImageIcon imgEmailReminder=ThemeIcons.getInstance().getThemeIcon("Email", 20);
	private static ImageIcon imgDefaultIcon = ThemeIcons.getInstance().getThemeIcon("ContactSource_Unknown", 60);
	
	
	/**
	 * Columns in the button grid: 4 for the eight-button layout and 5 for the ten-button layout.
	 * The constructor sets it, and setButtonPos divides the row width by it.
	 */
	private int buttonsPerLine = 4;
	
	/**
	 * Creates the button models first, because every later step addresses them by index. Slots 8
	 * and 9 are added, configured and read only under Versions.newFeatures, here and throughout
	 * updateData and setButtonPos.
	 */
	public CallTrayPopModel(final CallEntry entry)
	{
		if (Versions.newFeatures)
		{
			for (int i = 0; i < 10; i++)
			{
				TraypopButtonModel btnModel = new TraypopButtonModel();
				buttons.add(btnModel);
			}
			buttonsPerLine = 5;
		}
		else
		{
			for (int i = 0; i < 8; i++)
			{
				TraypopButtonModel btnModel = new TraypopButtonModel();
				buttons.add(btnModel);
			}
			buttonsPerLine = 4;
		}
		this.entry = entry;
		
		// The field starts with empty text and a dictionary phrase. Both it and btnSearch start
		// hidden until updateData shows them for a connected call.
		txtSearch = new ThemeTextField("", Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"));
		btnSearch = new SFGLabel(imgTransferTo);
		btnSearch.setToolTipText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
		btnSearch.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnSearch.setVisible(false);
		txtSearch.setVisible(false);
		// Keeps the popup from taking keyboard focus when it opens. The check acts only if the
		// inherited view is already a TraypopDialog, because instanceof is false for null.
		if(view instanceof TraypopDialog){
			((TraypopDialog)view).setFocusableWindowState(false);
		}
		
		// Clicking the field makes the window focusable again so that typing reaches txtSearch.
		// Each button action does the same before it runs.
		txtSearch.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseClicked(MouseEvent evt) {
				if(view instanceof TraypopDialog)
					((TraypopDialog)view).setFocusableWindowState(true);
				else if(view instanceof TraypopFrame)
					((TraypopFrame)view).setFocusableWindowState(true);
			}
			
		});
		txtSearch.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent evt) {
				// The icon is updated only while there is text, so clearing the field leaves the
				// last icon in place. For an ESTABLISHED call, text that TypeCasting accepts as a
				// phone number shows the transfer icon and anything else shows search; other
				// states always show search.
				if(txtSearch.getText().length() > 0) {
					
					if(entry.getCallState() == CallEntry.CALL_STATE.ESTABLISHED)
					{
						
						if(TypeCasting.isPhoneNumber(txtSearch.getText()) || txtSearch.getText().length() == 0)
							btnSearch.setIcon(imgTransferTo);
						else
							btnSearch.setIcon(imgSearch);
					}
					else
						btnSearch.setIcon(imgSearch);
				}
			}

			@Override
			public void keyPressed(KeyEvent evt) {
				// While any call is HELD or HOLDING, the typed text always goes to the main
				// window's contact search. Otherwise a phone number is transferred directly,
				// prefixed with "U", using the call manager's current transfer mode, and any other
				// text is searched.
				if(evt.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if(txtSearch.getText().length() > 0)
					{
						if(Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HELD) != null || 
								Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HOLDING) != null)
						{
							Application.getInstance().getMainWindow().contactSearch(txtSearch.getText());
						}
						else
						{
							// The "U" prefix is added here. The directory callback in Btn2Action
							// passes raw numbers that already start with "U" unchanged.
							if(TypeCasting.isPhoneNumber(txtSearch.getText()))
								Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), "U" + txtSearch.getText() , Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
							else
							{
								Application.getInstance().getMainWindow().contactSearch(txtSearch.getText());
							}
						}
					}
				}
			}

		});
		// A click on btnSearch applies the same rules as Enter in keyPressed, so a change to one
		// of them has to be made to the other.
		btnSearch.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent evt) {
				if(txtSearch.getText().length() > 0)
				{
					if(Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HELD) != null || 
							Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HOLDING) != null)
					{
						Application.getInstance().getMainWindow().contactSearch(txtSearch.getText());
					}
					else
					{
						if(TypeCasting.isPhoneNumber(txtSearch.getText()))
							Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), "U" + txtSearch.getText() , Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
						else
						{
							Application.getInstance().getMainWindow().contactSearch(txtSearch.getText());
						}
					}
				}
			}
		});
		// Slot 4 always gets the reject-with-reason icon and the Btn5Action email handler; only
		// its label differs between the two layouts.
		if (Versions.newFeatures)
		{
			buttons.get(4).setText(Controller.getInstance().getDictionary().getPhrase("answer_with_message"));
		}
		else
		{
			buttons.get(4).setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
		}
		buttons.get(4).setIcon(imgRejectWithReason);
		buttons.get(4).setEnabled(true);
		buttons.get(4).setVisible(true);
		
		// Slot 5 is made visible, but its enabled flag is left to setContact and updateData. They
		// decide it from the contact, the IM licences and call-me routing.
		buttons.get(5).setText(Controller.getInstance().getDictionary().getPhrase("lanmessage_title"));
		buttons.get(5).setIcon(imgLanmsg);
		buttons.get(5).setVisible(true);
		
		buttons.get(6).setText(Controller.getInstance().getDictionary().getPhrase("schedule_callback"));
		buttons.get(6).setIcon(imgAddeditschedulecall);
		buttons.get(6).setEnabled(true);
		buttons.get(6).setVisible(true);
		
		// Slot 7 starts with the start-collaboration icon. updateData swaps it to the stop icon
		// while a collaboration session is active for this call.
		buttons.get(7).setIcon(imgStartColloration);
		buttons.get(7).setText(Controller.getInstance().getDictionary().getPhrase("collaboration"));
		buttons.get(7).setEnabled(true);
		buttons.get(7).setVisible(true);
		
		// Maps slots to handlers: 0 answer, hang up or redial; 1 redirect or transfer; 2 hold,
		// swap or unpark; 3 record toggle; 4 email; 5 chat; 6 schedule a call; 7 collaboration.
		buttons.get(0).setActionCallBack(new Btn1Action());
		buttons.get(1).setActionCallBack(new Btn2Action());
		buttons.get(2).setActionCallBack(new Btn3Action());
		buttons.get(3).setActionCallBack(new Btn4Action());
		buttons.get(4).setActionCallBack(new Btn5Action());
		buttons.get(5).setActionCallBack(new Btn6Action());
		buttons.get(6).setActionCallBack(new Btn7Action());
		buttons.get(7).setActionCallBack(new Btn8Action());
		// Slots 8 and 9 exist only in the ten-button list, so they are configured under the same
		// flag that created them.
		if (Versions.newFeatures)
		{
			buttons.get(8).setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
			buttons.get(8).setIcon(imgConference);
			buttons.get(8).setEnabled(true);
			buttons.get(8).setVisible(true);
			
			buttons.get(9).setIcon(imgEmailReminder);
			buttons.get(9).setText(Controller.getInstance().getDictionary().getPhrase("caller_notice"));
			buttons.get(9).setEnabled(true);
			buttons.get(9).setVisible(true);

			buttons.get(8).setActionCallBack(new BtnConferenceAction());
			buttons.get(9).setActionCallBack(new BtnCallerNoticeAction());
		}
		 
		// Placeholder name until updateData, which runs next, replaces it through setContact or
		// the call's display number.
		contactName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
		updateData();
	}
	
	/**
	 * Adds the two search controls to the root panel after the superclass has set up the view.
	 * Without this step they are never displayed, and setButtonPos positions them below the button
	 * grid.
	 */
	public void setView(ITraypopView view)
	{
		super.setView(view);
		view.getRootPanel().add(btnSearch);
		view.getRootPanel().add(txtSearch);
	}
	
	/**
	 * Answer Button
	 */
	private class Btn1Action implements ActionListener
	{

		/**
		 * Slot 0. What a click does follows the label updateData gave the button, so the two must
		 * agree: this switch repeats the call-me and direction tests that updateData uses to
		 * choose between the answer and hang-up labels.
		 */
		public void actionPerformed(ActionEvent evt) {
			if(view instanceof TraypopDialog)
				((TraypopDialog)view).setFocusableWindowState(true);
			else if(view instanceof TraypopFrame)
				((TraypopFrame)view).setFocusableWindowState(true);
			switch(entry.getCallState())
			{
				case CallEntry.CALL_STATE.RINGING:
					// Only the header icon field changes here. Nothing in this handler refreshes
					// the view, so the new icon appears on the next updateUI.
					headerIcon = imgRinging;
					// callMeStatus is true when the local user has an ONS entry with a non-empty
					// canonical number, or when the active device string differs from the
					// canonical number of the user's own extension. An inbound ringing call is
					// answered only when it is false; outbound calls and call-me routing release
					// the call.
					boolean callMeStatus = ((Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0) || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()));
					if(!entry.isOutboundCall() && !callMeStatus)
					{
						Controller.getInstance().getLogger().LogStandard(CallTrayPopModel.class,"btn1Clicked","AAAAAAAAANSSSSSSS");
						Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
					}
					else
						Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
					break;
				case CallEntry.CALL_STATE.ESTABLISHED:
				case CallEntry.CALL_STATE.TERMINATED:
				case CallEntry.CALL_STATE.HELD:
				case CallEntry.CALL_STATE.HOLDING:
				case CallEntry.CALL_STATE.FAILED:
				case CallEntry.CALL_STATE.CONFERENCED:	
					// For these states the decision rests on the button's current text. If
					// updateData labelled it hang up, the call is released; otherwise, as for a
					// TERMINATED call labelled dial, the other party is called again.
					if(buttons.get(0).getText().equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup")))
						Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
					else
					{
						// Redials the called number for an outbound call and the calling number
						// for an inbound one. A raw number starting with "N" is dialled as is; any
						// other is dialled as "T" plus its pure form, so a pure number 1234
						// becomes "T1234".
						PhoneNumber number = (entry.isOutboundCall() ? entry.getCalledNumber() : entry.getCallingNumber());
						if(number.getRawNumber().startsWith("N"))
							Controller.getInstance().getCallManager().makeCall(number.getRawNumber(), false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
						else
							Controller.getInstance().getCallManager().makeCall("T" + number.getPureNumber(), false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
					}
					break;
				// In state 4, an init reason of 1 answers the call and any other reason releases
				// it, as the label set in updateData shows.
				case CallEntry.CALL_STATE.INIT:
					if(entry.getInitReason() != 1)
						Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
					else
						Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
					break;
				// QUEUED applies the same test as RINGING, written the other way round: an
				// outbound call or call-me routing releases the call, and an inbound call is
				// answered. No header icon is set here.
				case CallEntry.CALL_STATE.QUEUED:
					callMeStatus = ((Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0) || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()));
					if(entry.isOutboundCall() || callMeStatus)
						Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
					else
						Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Transfer Button
	 */
	private class Btn2Action implements ActionListener
	{
		/**
		 * Number picked from the transfer directory. It lives on this listener instance, so each
		 * selection overwrites it.
		 */
		private String _transfer;

		/**
		 * Slot 1. Before the call is connected it redirects the caller to voicemail; once the call
		 * is connected, holding or conferenced it opens the shared transfer directory.
		 */
		public void actionPerformed(ActionEvent evt) {
			if(view instanceof TraypopDialog)
				((TraypopDialog)view).setFocusableWindowState(true);
			else if(view instanceof TraypopFrame)
				((TraypopFrame)view).setFocusableWindowState(true);
			switch(entry.getCallState())
			{
				case CallEntry.CALL_STATE.RINGING:
				case CallEntry.CALL_STATE.QUEUED:
					// On success the popup for this call is removed from the main window's
					// tray-pop manager. On failure only a console line is printed and the popup
					// stays.
					if(!entry.redirectVoiceMail())
						System.out.println("Failed to redirect call: " + entry.getConnectionID());
					else
					{
						Application.getInstance().getMainWindow().getTrayPopManager().removeCallTraypop(entry);
					}
					break;
				case CallEntry.CALL_STATE.ESTABLISHED:
				case CallEntry.CALL_STATE.HOLDING:
				case CallEntry.CALL_STATE.CONFERENCED:	
					// The callback prefers the contact's first available phone in raw form when
					// that form starts with "U", and otherwise its canonical form. A contact with
					// no available phone transfers nothing.
					IContactSelected selected = new IContactSelected()
					{
						public void ContactSelected(ContactItem ci)
						{
							if(ci.getFirstAvailablePhone()!=null&&ci.getFirstAvailablePhone().getRawNumber().startsWith("U"))
									_transfer=ci.getFirstAvailablePhone().getRawNumber();
							else if(ci.getFirstAvailablePhone()!=null)
									_transfer=ci.getFirstAvailablePhone().getCanonicalNumber();
							else
									_transfer=null;
							if(_transfer!=null)
							{
								Controller.getInstance().getCallManager().transferCall(
										entry.getConnectionID(), 
										_transfer,
										Controller.getInstance().getCallManager().getTransferMode(), 
										true, 
										Application.getInstance().getMainWindow());
					}
				}
					};
					// One transfer window is kept in the static Application.transferWindow and
					// shared by all popups. The first use builds it; later uses replace its texts
					// and callback and clear the previous selection, so a selection transfers the
					// call of the popup clicked last.
					if(Application.transferWindow == null)
					{
						Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(), 
								Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"), 
								Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), 
								7, 
								selected,
								true);
					}
					else
					{
						
						Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"), 
								Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), 
								true);
						Application.transferWindow.setCallback(selected);
						Application.transferWindow.clearSelection();
					}
					if(!Application.transferWindow.isVisible())
					{
						Application.transferWindow.setVisible(true);
					}
					break;	
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Park/Hold Button
	 */
	private class Btn3Action implements ActionListener
	{

		/**
		 * Slot 2. A PARKED call is unparked from its stored park slot, and nothing else in this
		 * handler runs.
		 */
		public void actionPerformed(ActionEvent evt) {
			if(view instanceof TraypopDialog)
				((TraypopDialog)view).setFocusableWindowState(true);
			else if(view instanceof TraypopFrame)
				((TraypopFrame)view).setFocusableWindowState(true);
			if(entry.getCallState() == CallEntry.CALL_STATE.PARKED)
			{
				Controller.getInstance().getCallManager().unparkCall(entry.getConnectionID(), entry.getParkSlot());
				return;
			}		
			// Works out which call is held and which is active. If this call is HELD or HOLDING it
			// pairs with the ESTABLISHED call; otherwise this call is the active one, and the held
			// call is looked up in the order HOLDING, HELD, QUEUED.
			CallEntry heldCall, activeCall;
			if(entry.getCallState() == CallEntry.CALL_STATE.HELD || entry.getCallState() == CallEntry.CALL_STATE.HOLDING)
			{
				heldCall = entry;
				activeCall = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
			}
			else
			{
				activeCall = entry;
				heldCall = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HOLDING);
				if(heldCall == null)
					heldCall = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HELD);
				if(heldCall == null)
					heldCall = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED);
			}
			// Swaps calls only when this popup's own call is the held one: the active call is held
			// first, then after a half-second pause the held call is reconnected. The pause blocks
			// the thread running this listener, and an exception during it is printed before the
			// reconnect still goes ahead.
			if(heldCall != null && activeCall != null && getEntry() == heldCall)
			{
				Controller.getInstance().getCallManager().holdCall(activeCall.getConnectionID());
				try
				{
					Thread.sleep(500);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				Controller.getInstance().getCallManager().reconnectCall(heldCall.getConnectionID());
				
				return;
			}
			// With no swap, ESTABLISHED and CONFERENCED calls are put on hold and a HOLDING call
			// is reconnected; failures are only printed. HELD and every other state do nothing
			// here.
			switch(entry.getCallState())
			{
				case CallEntry.CALL_STATE.ESTABLISHED:
				case CallEntry.CALL_STATE.CONFERENCED:	
					if(!Controller.getInstance().getCallManager().holdCall(entry.getConnectionID()))
						System.out.println("Failed to hold call: " + entry.getConnectionID());
					break;
				case CallEntry.CALL_STATE.HOLDING:
					if(!Controller.getInstance().getCallManager().reconnectCall(entry.getConnectionID()))
						System.out.println("Failed to reconnect held call: " + entry.getConnectionID());
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Record Button
	 */
	private class Btn4Action implements ActionListener
	{

		

		/**
		 * Slot 3 toggles recording. It checks the call manager's recording flag rather than
		 * anything on this entry, so while any recording is running, a click here calls
		 * stopRecordCall for this entry.
		 */
		public void actionPerformed(ActionEvent evt) {
			if(view instanceof TraypopDialog)
				((TraypopDialog)view).setFocusableWindowState(true);
			else if(view instanceof TraypopFrame)
				((TraypopFrame)view).setFocusableWindowState(true);
			switch(entry.getCallState())
			{
				case CallEntry.CALL_STATE.ESTABLISHED:
				case CallEntry.CALL_STATE.CONFERENCED:
					if(Controller.getInstance().getCallManager().isRecording())
						Controller.getInstance().getCallManager().stopRecordCall(entry);
					else if(!Controller.getInstance().getCallManager().startRecordCall(entry))
					{
						// When starting fails, an error dialog over the main window shows the
						// message with the branding parameter inserted. An exception while reading
						// the parameter or showing the dialog is only printed.
						JFrame mw = Application.getInstance().getMainWindow();
						try {
							String branding = Controller.getInstance().getDatabase().getConfigurationParameter("system_branding_text");
							JOptionPane.showMessageDialog(mw, Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_error_general_start_liverecord",
									branding), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					System.out.println("Is recording:" +Controller.getInstance().getCallManager().isRecording());
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Reject With Reason Button
	 */
	private class Btn5Action implements ActionListener
	{

		/**
		 * Slot 4. Opens an email through EmailSender whose subject is the callback_later phrase.
		 * Everything, including the focus change, runs inside the try, so any exception is printed
		 * and the click does nothing further.
		 */
		public void actionPerformed(ActionEvent evt) {
			
			try{
				if(view instanceof TraypopDialog)
					((TraypopDialog)view).setFocusableWindowState(true);
				else if(view instanceof TraypopFrame)
					((TraypopFrame)view).setFocusableWindowState(true);
				EmailSender sender = new EmailSender();
				// The body comes from a numbered user setting. A null or blank value falls back to
				// the callback_later phrase, so the body then equals the subject.
				String strBody =Controller.getInstance().getUserManager().getUserSettings().getUserData(152);
				if(strBody==null || strBody.trim().length()==0)
					strBody=Controller.getInstance().getDictionary().getPhrase("callback_later");
				// item is the contact set through setContact. Its email is the recipient when
				// present; otherwise the recipient is left empty.
				if(item!=null&&item.getContactEmail()!=null&&item.getContactEmail().length()>0)
					sender.showEmail(item.getContactEmail(), Controller.getInstance().getDictionary().getPhrase("callback_later"), strBody);
				else
					sender.showEmail("", Controller.getInstance().getDictionary().getPhrase("callback_later"),  strBody);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Lanmessage Button
	 */
	private class Btn6Action implements ActionListener
	{

		/**
		 * Slot 5 opens a chat session for the contact set through setContact. It needs a contact
		 * whose source is 0 or that has a non-empty XMPP ID; otherwise the click does nothing.
		 */
		public void actionPerformed(ActionEvent evt) {
			if(view instanceof TraypopDialog)
				((TraypopDialog)view).setFocusableWindowState(true);
			else if(view instanceof TraypopFrame)
				((TraypopFrame)view).setFocusableWindowState(true);
			if(item != null && (item.getContactSource() == 0 || item.getXMPPID().length() > 0))
				Application.getInstance().getMainWindow().addMessageSession(item);
		}
		
	}
	
	/**
	 * Schedule A Call Button
	 */
	private class Btn7Action implements ActionListener
	{

		/**
		 * Slot 6 passes the call's associated contact to the application's outbound-call scheduler
		 * as it stands, with no null check here.
		 */
		public void actionPerformed(ActionEvent e) {
			if(view instanceof TraypopDialog)
				((TraypopDialog)view).setFocusableWindowState(true);
			else if(view instanceof TraypopFrame)
				((TraypopFrame)view).setFocusableWindowState(true);
			Application.getInstance().scheduleOutboundCall(entry.getAssociatedContact());
		}
	}
	
	private class Btn8Action implements ActionListener
	{

		/**
		 * Slot 7 toggles collaboration: an active session for this call is stopped by its ID, and
		 * otherwise a session is started from the call's connection ID. Failures are logged, and
		 * the icon changes only on the next updateData.
		 */
		public void actionPerformed(ActionEvent e) {
			
			try{
				if(view instanceof TraypopDialog)
					((TraypopDialog)view).setFocusableWindowState(true);
				else if(view instanceof TraypopFrame)
					((TraypopFrame)view).setFocusableWindowState(true);
				if(Controller.getInstance().getCollaborationManager().getActiveSession(entry)!=null)
				{
				
					Controller.getInstance().getCollaborationManager().stopCollaboration(Controller.getInstance().getCollaborationManager().getActiveSession(entry).getId());
				}
				else
				{
					
					Controller.getInstance().getCollaborationManager().startCollaborationByCall(entry.getConnectionID());
				}
			}
			catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
			
		}
		
	}
	
	private class BtnConferenceAction implements ActionListener
	{

		/**
		 * Slot 8, present only with newFeatures. Creates an ad-hoc conference from the default
		 * model without starting it; unlike the other handlers it neither reads this call nor
		 * changes window focus.
		 */
		public void actionPerformed(ActionEvent e)
		{
			try{
				ConferenceModel confModel = Controller.getInstance().getConferenceManagerNew().getDefaultAdhocConferenceModel();
				Controller.getInstance().getConferenceManagerNew().createAdhocConfNoStart(confModel);
			}
			catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	
	
	private class BtnCallerNoticeAction implements ActionListener{

		/**
		 * Slot 9 opens an email with no recipient. Its body lists the contact name, the other
		 * party's number, the date, the time and the contact's email, each written as a dictionary
		 * label, two spaces and a value on its own CRLF-terminated line. The date and time are
		 * taken at the click, not from the call.
		 */
		public void actionPerformed(ActionEvent e){
			try{
				if(entry!=null){
					String strName = Controller.getInstance().getDictionary().getPhrase("contact_name")+":  ";
					if(entry.getAssociatedContact()!=null)
						strName += entry.getAssociatedContact().getContactFullName();
					else
						strName += Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
					// The number line uses the called number for outbound calls and the calling
					// number for inbound ones. When that number is null the value is left empty
					// instead of failing.
					String strNumber = "";
					if(entry.isOutboundCall())
					{
						strNumber = Controller.getInstance().getDictionary().getPhrase("called_number") + ":  ";
						strNumber += (entry.getCalledNumber() != null ? entry.getCalledNumber().getDisplayNumber() : "");
					}
					else
					{
						strNumber = Controller.getInstance().getDictionary().getPhrase("calling_number") + ":  ";
						strNumber += (entry.getCallingNumber() != null ? entry.getCallingNumber().getDisplayNumber() : "");
					}
					String strDate = Controller.getInstance().getDictionary().getPhrase("original_date_time") + ":  ";
					strDate += Controller.getInstance().getDictionary().getDateString(new Date());
					String strTime = Controller.getInstance().getDictionary().getPhrase("table_headings_time") + ":  ";
					strTime += Controller.getInstance().getDictionary().getTimeString(new Date());
					String strEmail = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email") + ":  ";
					// The email line keeps its label even when there is no contact or no address.
					if(entry.getAssociatedContact()!=null && entry.getAssociatedContact().getContactEmail()!=null)
						strEmail += entry.getAssociatedContact().getContactEmail();
					String strContent = strName  + "\r\n"+ strNumber + "\r\n" + strDate + "\r\n" + strTime + "\r\n" + strEmail + "\r\n";
					
					EmailSender sender = new EmailSender();
					sender.showEmail("", Controller.getInstance().getDictionary().getPhrase("callback_required"), strContent);

				}
			}
			catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}

	}


	/**
	 * Returns the call given to the constructor. Btn3Action compares it by reference with the held
	 * call.
	 */
	public CallEntry getEntry() {
		return entry;
	}
	
	/**
	 * Sets the contact shown in the popup, then updates the chat button and the displayed name and
	 * ends with updateUI. updateData calls it on every pass, and again when a conference owner
	 * replaces the contact.
	 */
	public void setContact(ContactItem item)
	{
		System.out.println("CallTrayPopModel::setContact::"+item);
		// A source-3 contact does not replace a different one that is already set. The early return
		// skips every label and button update below.
		if(this.item != null && this.item != item && item != null && item.getContactSource() == 3) return;
		super.setContact(item);

		// Without a contact, the name is the other party's display number and the picture is the
		// default unknown-contact icon. The chat button is left as it was.
		if(item==null)
		{
			contactName=(entry.isOutboundCall()?entry.getCalledNumber().getDisplayNumber():entry.getCallingNumber().getDisplayNumber());
			mainIcon=imgDefaultIcon;
			updateUI();
			return;
		}
		super.setContact(item);

		// The chat button depends on the call's associated contact, not on the item argument. Only
		// a source 0 contact, whose entry ID is parsed as a user ID, can enable it, and online
		// status 1 shows the online image. Integer.parseInt runs outside the try, so a non-numeric
		// ID throws out of setContact.
		if(entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == 0)
		{
			UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(entry.getAssociatedContact().getEntryID()));
			
			int localUserID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());
			if(ui != null && ui.getUserOnlineStatus()==1)
				buttons.get(5).setIcon(imgMsgOnline);
			else
				buttons.get(5).setIcon(imgLanmsg);
			
			try
			{
				// The system switch disabled_IM set to "1" disables chat outright. Otherwise both
				// the contact's user and the local user must hold an IM-enabled licence. Any
				// exception is logged and leaves the button's enabled flag unchanged.
				if(Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1"))
				{
					Controller.getInstance().getLogger().LogStandard(getClass(), "setContact", "disable IM disabled_IM is 1");
					buttons.get(5).setEnabled(false);

				}
				else if(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() &&
						Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled())
				{
					Controller.getInstance().getLogger().LogStandard(getClass(), "setContact", "enable IM ImEnabled is 1");
					buttons.get(5).setEnabled(true);

				}
				else
				{
					Controller.getInstance().getLogger().LogStandard(getClass(), "setContact", "enable IM ImEnabled is 0");
					buttons.get(5).setEnabled(false);

				}
			}
			catch(Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
			
		}
		else
		{
			Controller.getInstance().getLogger().LogStandard(getClass(), "setContact", "disable IM , not internal user");
			buttons.get(5).setEnabled(false);

		}

		// Because && binds tighter than ||, the display number replaces the name when the entry is
		// non-null and the name is blank, or whenever the contact's source is -1, whatever the
		// name.
		if(entry != null && contactName.trim().length() == 0 ||
				 (item!=null && item.getContactSource() == -1) )
		{
			contactName = (entry.isOutboundCall() ? entry.getCalledNumber().getDisplayNumber() : entry.getCallingNumber().getDisplayNumber());
			
		}
		if(item!=null&&item.getContactSource() == -1)
		{
			contactName = (entry.isOutboundCall() ? entry.getCalledNumber().getDisplayNumber() : entry.getCallingNumber().getDisplayNumber());
		}
		// A name that is still null or empty after these steps becomes the private-number phrase.
		if(contactName==null||contactName.length()==0)
			contactName=Controller.getInstance().getDictionary().getPhrase("windows_traypop_privateNumber");
		updateUI();
	}

	@Override
	public void setButtonPos(TrayPopPanel pnl) {
		// Positions are absolute pixels. The name label shares its row with the company label only
		// when the company text is non-empty; otherwise the company label gets zero width at the
		// right edge and the name takes the full width.
		pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);
		if (pnl.getLblContactCompany() != null && pnl.getLblContactCompany().getText() != null && pnl.getLblContactCompany().getText().length() != 0) {
			pnl.getLblContactName().setBounds(38, 25, POP_WIDTH - 138, 15);
			pnl.getLblContactCompany().setBounds(POP_WIDTH - 105, 27, 100, 15);
		}
		else
		{
			pnl.getLblContactName().setBounds(38, 25, POP_WIDTH - 38, 15);
			pnl.getLblContactCompany().setBounds(POP_WIDTH, 25, 0, 15);
		}
		pnl.getLblContactCompany().setHorizontalAlignment(SwingConstants.RIGHT);
		pnl.getLblContactCompany().setHorizontalTextPosition(SwingConstants.LEFT);
	    pnl.getLblDate().setBounds(38, 35, POP_WIDTH - 35, 24);
	    pnl.getLblIcon().setBounds(10, 60, 60, 60);
	    
	    // Buttons fill a grid starting at x 80 and y 61, with place pixels between columns and 37
	    // between rows. With newFeatures the order is slots 0, 1, 2, 3, 8, then 4, 9, 5, 6, 7, so
	    // slot 9 (index 6) lands in column 1 of row 1, at x 80 + place and y 98. Without it, slots
	    // 0 to 3 form the top row and slots 4 to 7 the second.
	    int start = 80, place = (POP_WIDTH - 90) / buttonsPerLine;
	    JButton[] arrButtons;
	    if(Versions.newFeatures)
	    	arrButtons = new JButton[]{pnl.getButtons().get(0), pnl.getButtons().get(1), pnl.getButtons().get(2), pnl.getButtons().get(3), pnl.getButtons().get(8), pnl.getButtons().get(4), pnl.getButtons().get(9), pnl.getButtons().get(5), pnl.getButtons().get(6), pnl.getButtons().get(7)};
	    else
	    	arrButtons = new JButton[]{pnl.getButtons().get(0), pnl.getButtons().get(1), pnl.getButtons().get(2), pnl.getButtons().get(3), pnl.getButtons().get(4), pnl.getButtons().get(5), pnl.getButtons().get(6), pnl.getButtons().get(7)};
	    for (int i = 0; i < arrButtons.length; i++)
	    {
	    	arrButtons[i].setBounds(start + (place * (i % buttonsPerLine)), 61 + (37 * (i / buttonsPerLine)), BUTTON_WIDTH, BUTTON_HEIGHT);
	    }


	    // The search field and its button share one row at y 134 and 132, below the two button
	    // rows. They are repositioned on every layout pass, even while hidden.
	    txtSearch.setBounds(10, 134, POP_WIDTH - 65, 24);
	    btnSearch.setBounds(POP_WIDTH - 15 - 27, 132, 24, 24);

		super.setButtonPos(pnl); // MUST BE CALLED LAST
	}
	
	/**
	 * Disables every button model in the list, whichever layout is in use, and refreshes the view.
	 * The next updateData pass sets the flags again.
	 */
	public void disableButtons(){
		for(int i=0;i<buttons.size();i++)
				buttons.get(i).setEnabled(false);
		updateUI();
	
	}
		
	/**
	 * Recomputes the popup from the call in a fixed order in which later steps override earlier
	 * ones: names and titles, collaboration, the per-state switch, record label, chat licences,
	 * call-me routing, scheduling, voicemail and the conference licence. Conference calls take
	 * their own branch and return early. Reordering these blocks changes which rule wins for a
	 * button.
	 */
	public void updateData()
	{
		buttons.get(0).setVisible(true);
		buttons.get(1).setVisible(true);
		buttons.get(2).setVisible(true);
		buttons.get(3).setVisible(true);
		if(entry!=null)
		{
			// sdFormater and strDate are inherited; the date shown is the call's active date.
			strDate = sdFormater.format(entry.getActiveDate());
			headerIcon = imgTalking;
			String name = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
			// A contact with source -1 is treated like no contact, so the name falls back to a
			// number further down.
			if(entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource()!=-1)
			{
				name = (entry.getAssociatedContact()).getContactFullName();
			}
			else
			{
				name = "";
			}
			// Conference calls get fixed labels and have every slot but 0 disabled, then return
			// before the state switch and the later rules.
			if(entry.isConferenceCall())
			{
				if(entry.isOutboundCall())
				{
					
					buttons.get(0).setIcon(imgDisconnect_call);
					buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
					strHeader = Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCallFrom", Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
				}
				else
				{
					
					// An inbound conference call shows hang up only once it is ESTABLISHED or
					// CONFERENCED. Before that, slot 0 shows answer, and Btn1Action decides the
					// actual action from the call state.
					if(entry.getCallState()==CallEntry.CALL_STATE.ESTABLISHED || entry.getCallState()==CallEntry.CALL_STATE.CONFERENCED)
					{
						buttons.get(0).setIcon(imgDisconnect_call);
						buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
					}
					else
					{
						buttons.get(0).setIcon(imgTalking2);
						buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
					}
					strHeader = Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCallFrom", Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
				}
				buttons.get(0).setEnabled(true);
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
				buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
				buttons.get(1).setIcon(imgCall_forward);
				buttons.get(2).setIcon(imgHold);
				buttons.get(3).setIcon(imgVMLive);
				strTitle = Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar");
				
				//update contact to real
				if(Controller.getInstance().getConferenceManagerNew().getActiveConference()!=null
						&&Application.getInstance().getConferenceWindow().isVisible())
				{
					// While a conference is active and its window is visible, the popup shows the
					// conference owner. The owner's user ID, as text, is looked up in the contact
					// manager, stored on the call and passed to setContact.
					int id=(int)Controller.getInstance().getConferenceManagerNew().getActiveConference().getOwner().getUserID();
					ContactItem ci=Controller.getInstance().getContactManager().getContactItem(0, Integer.toString(id));
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "set conference ci:"+ci);
					entry.setAssociatedContact(ci);
					setContact(ci);
					
				}
				
				buttons.get(1).setEnabled(false);
				buttons.get(2).setEnabled(false);
				buttons.get(3).setEnabled(false);
				buttons.get(4).setEnabled(false);
				
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable IM , conference");
					buttons.get(5).setEnabled(false);

				buttons.get(6).setEnabled(false);
				
					buttons.get(7).setEnabled(false);

				if(Versions.newFeatures)
				{
					buttons.get(8).setEnabled(false);
					buttons.get(9).setEnabled(false);
				}
				
				// Without a conference licence, slot 8 is disabled and hidden in the ten-button
				// layout.
				if(!Controller.getInstance().getLicensingManager().getUserLicenseInfo((int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isConferenceEnabled())
				{
					if (Versions.newFeatures)
					{
						buttons.get(8).setEnabled(false);
						buttons.get(8).setVisible(false);
					}
					else if(Versions.newFeatures)
						buttons.get(8).setVisible(true);
				}
				
				updateUI();
										
				return;
			}
			// The title names the other party: the contact's full name, otherwise the display
			// number, otherwise the unknown-contact phrase. The header is the same phrase with an
			// empty name.
			if(entry.isOutboundCall())
			{
				if(name.length()==0)
					name= (entry.getCalledNumber().getDisplayNumber() == null?"":entry.getCalledNumber().getDisplayNumber());
				if(name.length()==0)
					name = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
				strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCallFrom", name);
				strHeader = Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCallFrom", "");
			}
			else
			{
				if(name.length()==0)
					name= (entry.getCallingNumber().getDisplayNumber() == null?"":entry.getCallingNumber().getDisplayNumber());
				if(name.length()==0)
					name= Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
				strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCallFrom", name);
				strHeader = Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCallFrom", "");
			}
			// setContact may change contactName. If it ends up empty or equal to the
			// unknown-contact phrase, a non-empty display number replaces it; failing that, the
			// phrase is used.
			setContact(entry.getAssociatedContact());
			if( contactName==null || contactName.length()==0 ||
					 contactName.equals(Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact")))
			{
				PhoneNumber num = (entry.isOutboundCall() ? entry.getCalledNumber() : entry.getCallingNumber());
				if(num != null && num.getDisplayNumber() != null && num.getDisplayNumber().length() > 0) 
					contactName = num.getDisplayNumber();
				
				if( contactName==null || contactName.length()==0 )
				{
						contactName=Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
				}
			}
			

			// Collaboration is disabled when the feature is unavailable or when either number is a
			// voicemail number. With no active session the start icon is shown and enabled; with
			// one, the stop icon is shown and is enabled only if the session owner is the local
			// user object, compared by reference.
			if(Controller.getInstance().getCollaborationManager().isCollaborationAvailable())
			{
				if(CallManager.isVoicemailNumber(entry.getCalledNumber()) || CallManager.isVoicemailNumber(entry.getCallingNumber())){
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable collaboration, calling or called number is VM!");
					buttons.get(7).setEnabled(false);
				}
				else
				{
					if(Controller.getInstance().getCollaborationManager().getActiveSession(entry)==null)
					{
						buttons.get(7).setIcon(imgStartColloration);
						buttons.get(7).setEnabled(true);
					}
					else
					{
						buttons.get(7).setIcon(imgStopColloration);
						CollaborationSession s=Controller.getInstance().getCollaborationManager().getActiveSession(entry);
						if(s.getOwner()==Controller.getInstance().getUserManager().getLocalUser())
						{
							buttons.get(7).setEnabled(true);
						}
						else
						{
							Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable collaboration, active collaboration session and owner!=localUser");
							buttons.get(7).setEnabled(false);
						}
					}
				}
			}
			else
			{
				Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable collaboration, collaboration is not available!");
				buttons.get(7).setEnabled(false);
			}
		}
		
		// Same call-me test as in Btn1Action, so the answer or hang-up label chosen here matches
		// the action taken there.
		boolean callMeStatus = ((Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0) || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()));
	
		// Labels, icons and enabled flags for slots 0 to 3 and the search row depend on the state.
		// Within this switch, slot 0 is disabled only for HOLDING and HELD.
		switch(entry.getCallState())
		{
			case CallEntry.CALL_STATE.RINGING:
			case CallEntry.CALL_STATE.QUEUED:
				if(!entry.isOutboundCall() && !callMeStatus)
					buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
				else
					buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_redirect"));
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
				buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));		
				if(!entry.isOutboundCall() && !callMeStatus)
					buttons.get(0).setIcon(imgTalking2);
				else
					buttons.get(0).setIcon(imgDisconnect_call);
				buttons.get(1).setIcon(imgRedirectToVm);
				buttons.get(2).setIcon(imgHold);
				buttons.get(3).setIcon(imgVMLive);
				
				buttons.get(0).setEnabled(true);
				try
				{
					// Redirect to voicemail is enabled only for inbound calls whose calling number
					// text differs from the configured voicemail hunt-group parameter. If reading
					// that parameter throws, the exception is printed and slot 1 keeps its
					// previous flag.
					if(!entry.isOutboundCall())
						buttons.get(1).setEnabled(!entry.getCallingNumber().toString().equals(Controller.getInstance().getDatabase().getConfigurationParameter("switch_voicemail_huntgroup")));
					else
						buttons.get(1).setEnabled(false);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
	
				buttons.get(2).setEnabled(false);
				buttons.get(3).setEnabled(false);

					buttons.get(7).setEnabled(false);

				if(Versions.newFeatures)
					buttons.get(8).setEnabled(false);
				
				
				btnSearch.setVisible(false);
				txtSearch.setVisible(false);
				headerIcon = imgRinging;
				break;
			// A connected call enables all four call buttons and shows the search row. The
			// btnSearch icon is set after the switch.
			case CallEntry.CALL_STATE.ESTABLISHED:
				buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
				buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
				buttons.get(0).setIcon(imgDisconnect_call);
				buttons.get(1).setIcon(imgCall_forward);
				buttons.get(2).setIcon(imgHold);
				buttons.get(3).setIcon(imgVMLive);
				
				buttons.get(0).setEnabled(true);
				buttons.get(1).setEnabled(true);
				buttons.get(2).setEnabled(true);
				buttons.get(3).setEnabled(true);
		
				if(Versions.newFeatures)
					buttons.get(8).setEnabled(true);

				btnSearch.setVisible(true);
				txtSearch.setVisible(true);
				break;
			case CallEntry.CALL_STATE.TERMINATED:
				// TERMINATED labels slot 0 dial, so a click goes to the redial path in Btn1Action.
				buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
				buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));	
				buttons.get(0).setIcon(imgMakingCall);
				buttons.get(1).setIcon(imgCall_forward);
				buttons.get(2).setIcon(imgHold);
				buttons.get(3).setIcon(imgVMLive);
				
				buttons.get(0).setEnabled(true);
				buttons.get(1).setEnabled(false);
				buttons.get(2).setEnabled(false);
				buttons.get(3).setEnabled(false);
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable collaboration, CALL_STATE.TERMINATED");
					buttons.get(7).setEnabled(false);

				if(Versions.newFeatures)
					buttons.get(8).setEnabled(false);
				
				
				btnSearch.setVisible(false);
				txtSearch.setVisible(false);
				break;
			case CallEntry.CALL_STATE.INIT:
				// INIT clears contactName. Reason 1 shows the callback phrase and an answer label;
				// any other reason shows the please-dial phrase and a hang-up label.
				if(entry!=null &&entry.getInitReason() == 1)
				{
					strTitle = Controller.getInstance().getDictionary().getPhrase("callback_call");
					strHeader =Controller.getInstance().getDictionary().getPhrase("callback_call");
					contactName = "";
					buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
					buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
					buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
					buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));	
					buttons.get(0).setIcon(imgTalking2);
					buttons.get(1).setIcon(imgCall_forward);
					buttons.get(2).setIcon(imgHold);
					buttons.get(3).setIcon(imgVMLive);
					
					buttons.get(0).setEnabled(true);
					buttons.get(1).setEnabled(false);
					buttons.get(2).setEnabled(false);
					buttons.get(3).setEnabled(false);
					if(Versions.newFeatures)
						buttons.get(8).setEnabled(false);
					
					btnSearch.setVisible(false);
					txtSearch.setVisible(false);
				}
				else
				{
					strTitle = Controller.getInstance().getDictionary().getPhrase("please_dial");
					strHeader =Controller.getInstance().getDictionary().getPhrase("please_dial");
					contactName = "";
					buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
					buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
					buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
					buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));	
					buttons.get(0).setIcon(imgDisconnect_call);
					buttons.get(1).setIcon(imgCall_forward);
					buttons.get(2).setIcon(imgHold);
					buttons.get(3).setIcon(imgVMLive);
					
					buttons.get(0).setEnabled(true);
					buttons.get(1).setEnabled(false);
					buttons.get(2).setEnabled(false);
					buttons.get(3).setEnabled(false);
					if(Versions.newFeatures)
						buttons.get(8).setEnabled(false);
					
					btnSearch.setVisible(false);
					txtSearch.setVisible(false);
				}					
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable collaboration, CALL_STATE.INIT");
					buttons.get(7).setEnabled(false);

				
				break;
			case CallEntry.CALL_STATE.HOLDING:
				// HOLDING leaves only slot 2 enabled, labelled unhold; Btn3Action maps a click to
				// a reconnect or a swap.
				buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_unhold"));
				buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));	
				buttons.get(0).setIcon(imgDisconnect_call);
				buttons.get(1).setIcon(imgCall_forward);
				buttons.get(2).setIcon(imgUnhold);
				buttons.get(3).setIcon(imgVMLive);
				
				buttons.get(0).setEnabled(false);
				buttons.get(1).setEnabled(false);
				buttons.get(2).setEnabled(true);
				buttons.get(3).setEnabled(false);
				if(Versions.newFeatures)
					buttons.get(8).setEnabled(false);
					
				btnSearch.setVisible(false);
				txtSearch.setVisible(false);
				break;
			case CallEntry.CALL_STATE.HELD:
				// HELD shows the unhold icon but disables all four call buttons.
				buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
				buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));	
				buttons.get(0).setIcon(imgDisconnect_call);
				buttons.get(1).setIcon(imgCall_forward);
				buttons.get(2).setIcon(imgUnhold);
				buttons.get(3).setIcon(imgVMLive);
				
				buttons.get(0).setEnabled(false);
				buttons.get(1).setEnabled(false);
				buttons.get(2).setEnabled(false);
				buttons.get(3).setEnabled(false);
				if(Versions.newFeatures)
					buttons.get(8).setEnabled(false);
				
				btnSearch.setVisible(false);
				txtSearch.setVisible(false);
				break;
			case CallEntry.CALL_STATE.FAILED:
				// FAILED offers only slot 0, labelled hang up, which releases the call.
				buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
				buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));	
				buttons.get(0).setIcon(imgDisconnect_call);
				buttons.get(1).setIcon(imgCall_forward);
				buttons.get(2).setIcon(imgHold);
				buttons.get(3).setIcon(imgVMLive);
				
				buttons.get(0).setEnabled(true);
				buttons.get(1).setEnabled(false);
				buttons.get(2).setEnabled(false);
				buttons.get(3).setEnabled(false);
				if(Versions.newFeatures)
					buttons.get(8).setEnabled(false);

				btnSearch.setVisible(false);
				txtSearch.setVisible(false);
				break;
				
			case CallEntry.CALL_STATE.CONFERENCED:
				// CONFERENCED keeps the search row and the record button. The record label is set
				// again after the switch in any case.
				buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
				
				buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
				
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
				if (Controller.getInstance().getCallManager().isRecording())
				{
					buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record_stop"));
				}
				else
				{
					buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));	
				}
				buttons.get(0).setIcon(imgDisconnect_call);
				buttons.get(1).setIcon(imgCall_forward);
				buttons.get(2).setIcon(imgHold);
				if (Controller.getInstance().getCallManager().isRecording())
				{
					buttons.get(3).setIcon(imgStopRec);
				}
				else
				{
					buttons.get(3).setIcon(imgVMLive);
				}
				buttons.get(0).setEnabled(true);
				buttons.get(1).setEnabled(false);
				buttons.get(2).setEnabled(false);
				buttons.get(3).setEnabled(true);
				if(Versions.newFeatures)
					buttons.get(8).setEnabled(false);
				
				btnSearch.setVisible(true);
				txtSearch.setVisible(true);
				break;
			// PARKED changes only slot 2, to unpark, and keeps the other labels and icons from the
			// previous pass.
			case CallEntry.CALL_STATE.PARKED:
				buttons.get(0).setEnabled(true);
				buttons.get(1).setEnabled(false);
				buttons.get(2).setEnabled(true);
				buttons.get(3).setEnabled(false);
				buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("unparkcall"));
				buttons.get(2).setIcon(imgUnhold);

				btnSearch.setVisible(false);
				txtSearch.setVisible(false);
				if(Versions.newFeatures)
					buttons.get(8).setEnabled(false);
				break;
			default:
				// An unhandled state leaves every button as the previous pass set it.
				System.out.println("**** TrayPopItem: Associated call state changed to UNHANDLED STATE! " + entry.getCallState());
				break;
		}
		// btnSearch shows the transfer icon for an ESTABLISHED call whose text is empty or a phone
		// number, and the search icon otherwise. This matches the key handler and also covers
		// empty text.
		if(entry.getCallState() == CallEntry.CALL_STATE.ESTABLISHED)
		{
			
			if(TypeCasting.isPhoneNumber(txtSearch.getText()) || txtSearch.getText().length() == 0)
				btnSearch.setIcon(imgTransferTo);
			else
				btnSearch.setIcon(imgSearch);
		}
		else
			btnSearch.setIcon(imgSearch);
		if(entry.isConferenceCall())
		{
			buttons.get(0).setEnabled(true);
			buttons.get(1).setEnabled(false);
			buttons.get(2).setEnabled(false);
			buttons.get(3).setEnabled(false);
			buttons.get(4).setEnabled(false);
			
				Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable IM , conference");
				buttons.get(5).setEnabled(false);

			buttons.get(6).setEnabled(false);
			if(Versions.newFeatures)
				buttons.get(8).setEnabled(false);
			
			btnSearch.setVisible(false);
			txtSearch.setVisible(false);
		}
		// The record label and icon follow the call manager's global recording flag and override
		// what the switch set. The live_record_disabled switch set to "1" then disables slot 3 as
		// the final step.
		if(Controller.getInstance().getCallManager().isRecording())
		{
			buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record_stop"));	
			buttons.get(3).setIcon(imgStopRec);
		}
		else
		{
			buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));	
			buttons.get(3).setIcon(imgVMLive);
		}
		try
		{
			if(Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled").equals("1"))
			{
				buttons.get(3).setEnabled(false);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Applies the same chat-button rules as setContact again, after the state switch. An
		// exception is logged and leaves the flag as it was.
		if(entry.getAssociatedContact() != null && (entry.getAssociatedContact()).getContactSource() == 0)
		{
			
			UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt( (entry.getAssociatedContact()).getEntryID()));
			
			int localUserID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());
			if(ui != null && ui.getUserOnlineStatus()==1)
				buttons.get(5).setIcon(imgMsgOnline);
			else
				buttons.get(5).setIcon(imgLanmsg);
			
			try
			{
				if(Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1"))
				{
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable IM , disabled_IM is 1");
					buttons.get(5).setEnabled(false);
				}
				else if(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() &&
						Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled())
				{
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "enable IM , isImEnabled is 1");
					buttons.get(5).setEnabled(true);
				}
				else
				{
					Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable IM , isImEnabled is 0");
					buttons.get(5).setEnabled(false);
				}
			}
			catch(Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		else
		{
			Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable IM , not internal user");
			buttons.get(5).setEnabled(false);
		}
		// Call-me routing overrides the steps above: slot 0 stays enabled, slots 1 to 3 are
		// disabled, slots 4 to 6 are enabled and the search row is hidden. This enables chat even
		// where the licence check disabled it.
		if (callMeStatus)
		{
			if (entry.getCallState()==CallEntry.CALL_STATE.ESTABLISHED)
			{
				buttons.get(0).setEnabled(true);
			}
			else
			{
				buttons.get(0).setEnabled(true);
			}
			buttons.get(1).setEnabled(false);
			buttons.get(2).setEnabled(false);
			buttons.get(3).setEnabled(false);
			
				buttons.get(4).setEnabled(true);
				Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "enable IM , ons");
				buttons.get(5).setEnabled(true);

			buttons.get(6).setEnabled(true);
			
			txtSearch.setVisible(false);
			btnSearch.setVisible(false);
		}
		// Scheduling is possible when the other party's canonical number is non-empty. This
		// decides slot 6 again, after the call-me step.
		if(entry.isOutboundCall() && entry.getCalledNumber().getCanonicalNumber().length()>0){
			System.out.println("enable schedule call");
			buttons.get(6).setEnabled(true);
		}
		else if(!entry.isOutboundCall() && entry.getCallingNumber().getCanonicalNumber().length()>0){
			System.out.println("enable schedule call");
			buttons.get(6).setEnabled(true);
		}
		else{
			System.out.println("disable schedule call");
			buttons.get(6).setEnabled(false);
		}
		
		// A call to or from a voicemail number disables slots 1 to 6 and hides the search row.
		// Because this runs after the scheduling and call-me steps, it wins over both.
		if(entry.isOutboundCall() && CallManager.isVoicemailNumber(entry.getCalledNumber()))
		{
			buttons.get(1).setEnabled(false);
			buttons.get(2).setEnabled(false);
			buttons.get(3).setEnabled(false);
			buttons.get(4).setEnabled(false);
				Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable IM , called vm");
				buttons.get(5).setEnabled(false);

			buttons.get(6).setEnabled(false);
			txtSearch.setVisible(false);
			btnSearch.setVisible(false);
		}
		if(!entry.isOutboundCall() && CallManager.isVoicemailNumber(entry.getCallingNumber()))
		{
			buttons.get(1).setEnabled(false);
			buttons.get(2).setEnabled(false);
			buttons.get(3).setEnabled(false);
			buttons.get(4).setEnabled(false);
				Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "disable IM , calling vm");
				buttons.get(5).setEnabled(false);

			buttons.get(6).setEnabled(false);
			txtSearch.setVisible(false);
			btnSearch.setVisible(false);
		}
		// Without a conference licence, slot 8 is hidden in the ten-button layout.
		if(!Controller.getInstance().getLicensingManager().getUserLicenseInfo((int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isConferenceEnabled())
		{
			if (Versions.newFeatures)
			{
				buttons.get(8).setEnabled(false);
				buttons.get(8).setVisible(false);
			}
			else if(Versions.newFeatures)
				buttons.get(8).setVisible(true);
		}
		

		// updateUI is inherited. Every path through updateData ends here, except the conference
		// branch, which makes its own call.
		updateUI();
	}
}

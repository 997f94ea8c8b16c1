/*
 * Builds a tray popup model that shows the local user's presence, contact image, office status
 * text and call-forwarding target, and lets the user set a return date for the current status. The
 * constructor fills the base-class layout fields with one tab, two buttons and empty text arrays,
 * then calls updateData, which reads the local user from the Controller and fills titles, icons
 * and text rows. The model registers itself as a timer listener when built; timmerFired removes
 * the popup once more than ten seconds have passed since dtShown, and updateData(Object) resets
 * that clock. dispose must be called to unregister the listener.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.presence.ReturnDateDialog;
import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;

import old.evralio.vsl.ui.traypop.TraypopList;

/**
 * Layout and content live in inherited fields set here; the TraypopList draws them, and updateUI
 * redraws after the asynchronous contact lookup.
 */
public class NewPresenceChangeTraypopModel extends NewTraypopModel implements ITimmerListener{

	//The action for the office button
	private BtnOfficeAction officeAction; 
	//The action to open the return date dialog for the current status
	private BtnStatusAction statusAction;
	
	//date when the popup was shown
	private Date dtShown;
	//Number of millis to ensure the popup is visible before removing
	private int timeout = 10000;
	
	//the actual entry
	private int entry = 0;
	
	//the description for the status
	private String[] strStatus = {
			Controller.getInstance().getDictionary().
			getPhrase("windows_traypop_statusConfirmation_office"),
			Controller.getInstance().getDictionary().
			getPhrase("sfg_meeting"),
			Controller.getInstance().getDictionary().
			getPhrase("sfg_sick"),
			Controller.getInstance().getDictionary().
			getPhrase("sfg_break"), 
			Controller.getInstance().getDictionary().
			getPhrase("toolbar_status_goneout"),
			Controller.getInstance().getDictionary().
			getPhrase("sfg_holiday"), 
			Controller.getInstance().getDictionary().
			getPhrase("sfg_lunch"), 
			Controller.getInstance().getDictionary().
			getPhrase("sfg_home"),
			Controller.getInstance().getDictionary().
			getPhrase("toolbar_status_other")
	};
	
	/**
	 * Ten icons: indexes 0 to 8 follow the presence values in the same order as strStatus, and
	 * index 9 is used for any presence outside 0 to 8.
	 */
	public static ImageIcon[] titleImages = { 
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusOffice", 32), 
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusMeeting", 32),
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusSick", 32),  
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusBreak", 32), 
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusOut", 32),  
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusHoliday", 32),  
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusLunch", 32),  
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusHome", 32), 
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusOther", 32),
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusONS", 32)  
	};
	
	/**
	 * Same icons and order as titleImages; used for the status button and for the status line's
	 * icon in the small and bottom text rows.
	 */
	public static ImageIcon[] statusImages = { 
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusOffice", 32), 
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusMeeting", 32),
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusSick", 32),  
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusBreak", 32), 
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusOut", 32),  
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusHoliday", 32),  
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusLunch", 32),  
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusHome", 32), 
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusOther", 32),
		ThemeIcons.getInstance().getScaledIcon("Skin.iconUserStatusONS", 32)  
	};
	
	/**
	 * 
	 * @param target the traypop list to show in
	 */
	public NewPresenceChangeTraypopModel(TraypopList target){	
		super(target);
		
		// Values for inherited fields that the base class and TraypopList read.
		mode = 1;
		priority = 300;
		
		officeAction = new BtnOfficeAction();
		statusAction = new BtnStatusAction();
		
		// Presence 3 selects titleImages[3]; presence 12 or -1 falls to titleImages[9].
		if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()>=0 &&
				Controller.getInstance().getUserManager().getLocalUser().getUserPresence()<=8)
		   this.imgTitle = NewPresenceChangeTraypopModel.titleImages[Controller.getInstance().getUserManager().getLocalUser().getUserPresence()];
		//other
		else this.imgTitle = NewPresenceChangeTraypopModel.titleImages[9];
		// The title text is taken from strStatus by presence value; strStatus has nine
		// entries, so presences 0 to 8 each map to their own phrase in the same order as the first
		// nine icons, and any other value uses the last ("other") phrase.
		this.strTitle =getStatusTitle(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()) ;
		this.showMax = true;
		this.showClose = true;
		// Placeholder only; updateData at the end of the constructor replaces it with the user
		// image when one is available.
		this.imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
		
		// Zero-length arrays keep the fields non-null before updateData fills them. The action
		// arrays and arrTopTextIcons are never reassigned, so they stay empty.
		this.smallColumns = 1;
		this.arrSmallText = new String[0];
		this.arrSmallTextAction =new ActionListener[0];
		this.arrSmallTextIcons = new ImageIcon[0];
		this.arrSmallTextFonts = new int[0];

		this.topColumnMax = 1;
		this.strTopMax = new String[0];
		this.arrTopTextFonts = new int[0];
		this.arrTopTextAction = new ActionListener[0];
		this.arrTopTextIcons = new ImageIcon[0];
		
		this.strBottomMax = new String[0];
		this.bottomColumnMax = 1;
		this.arrBottomTextAction = new ActionListener[0];
		this.arrBottomTextIcons = new ImageIcon[0];
		this.arrBottomTextFonts = new int[0];
		
		// One tab, selected by default, holding the two buttons built below.
		this.tabs = new TraypopTab[1];
		this.tabs[0] = new TraypopTab();
		this.tabs[0].selected = true;
		this.tabs[0].strName = 
			Controller.getInstance().getDictionary().
			getPhrase("presence");
		//create buttons
		this.tabs[0].buttons = new TraypopButton[2];
		for(int i = 0;i<this.tabs[0].buttons.length;i++)
			this.tabs[0].buttons[i] = new TraypopButton();
		
		//set button fields
		this.tabs[0].buttons[0].strName = 
			Controller.getInstance().getDictionary().
			getPhrase("toolbar_status_office");
		this.tabs[0].buttons[0].setIcon(statusImages[0]);
		
		// Button 1 shows the current non-office status. It is hidden when the user is in the
		// office, because button 0 already stands for that state.
		ImageIcon imgButton = statusImages[0];
		if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()==UserItem.UserPresence.USER_STATUS_OFFICE) {
			this.tabs[0].buttons[1].visible = false;
		}
		else {
			// Only 1 to 8 index statusImages directly here; any other value that is not the office
			// status, including 0, uses icon 9.
			if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()>0 &&
					Controller.getInstance().getUserManager().getLocalUser().getUserPresence()<=8) {
				this.tabs[0].buttons[1].visible = true;
				imgButton = statusImages[Controller.getInstance().getUserManager().getLocalUser().getUserPresence()];
			}
			//other
			else {
				this.tabs[0].buttons[1].visible = true;
				imgButton = statusImages[9];
			}
		}
		// Button 1's label is the same phrase as the title.
		this.tabs[0].buttons[1].strName = strTitle;
		this.tabs[0].buttons[1].setIcon(imgButton);

		this.tabs[0].buttons[0].callback = officeAction;
		this.tabs[0].buttons[1].callback = statusAction;
		
		// Starts the timeout clock that timmerFired checks; registering before updateData means
		// the listener is active even if the data load is slow.
		dtShown = new Date();
		Controller.getInstance().addTimmerListener(this);

		updateData();
	}
	
	/**
	 * Returns the boxed value last passed to updateData(Object), or 0 if none was passed yet.
	 */
	public Object getEntry() {
		return entry;
	}
	
	/**
	 * Out-of-range presences clamp to the last phrase. Presence 9 returns strStatus[8], the same
	 * text as presence 8, while the icon code picks titleImages[9] for it.
	 */
	private String getStatusTitle(int presence) {
		if(presence >= 0 && presence < strStatus.length)
			return strStatus[presence];
		return strStatus[strStatus.length - 1];
	}
	
	public void updateData()
	{
		// Reloaded on each update so a user image that arrives later replaces the placeholder.
		updateContactImage();
		
		if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()>=0 &&
				Controller.getInstance().getUserManager().getLocalUser().getUserPresence()<=8)
			this.imgTitle = NewPresenceChangeTraypopModel.titleImages[Controller.getInstance().getUserManager().getLocalUser().getUserPresence()];
			//other
			else this.imgTitle = NewPresenceChangeTraypopModel.titleImages[9];
		this.strTitle =getStatusTitle(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()) ;
		
		
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
	
		int status = ui.getUserPresence();
		
		String strForward = ""; //forwarding to what
		ImageIcon imgForward = ThemeIcons.getInstance().getIcon("Skin.NewTraypopForward");

		// If the forwarded number is not the voicemail number, the text is the mobile phrase when
		// it matches the user's mobile, otherwise the forwarded canonical number, or stays empty
		// when nothing is forwarded.
		if(!PhoneNumber.matches(ui.getUserContactVoiceMail(),ui.getForwardedNum())){
		
			if(ui.getUserContactMobile() != null && ui.getUserContactMobile().getDisplayNumber().length() > 0 && 
					ui.getForwardedNum() != null &&
					CallManager.matchNumber(ui.getUserContactMobile().getDisplayNumber(),ui.getForwardedNum().getDisplayNumber()))
				strForward = Controller.getInstance().getDictionary().getPhrase("table_headings_mobile");
			
			else if (ui.getForwardedNum() != null) {
				strForward = ui.getForwardedNum().getCanonicalNumber();
			}
		}
		
		else {
			// Forwarding to voicemail while in the office shows the office number (ONS) when one
			// is set; every other case shows the voicemail phrase.
			if(status == UserItem.UserPresence.USER_STATUS_OFFICE){
				
				if(Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller.getInstance().getUserManager().getLocalUser().getONS().getDisplayNumber().length()>0){
					strForward = Controller.getInstance().getUserManager().getLocalUser().getONS().getDisplayNumber();
					// The number is shown first. If a contact is found, the callback replaces the
					// second small-text line with the contact's name and redraws. Icons, fonts and
					// the bottom rows keep the number.
					Controller.getInstance().getContactManager().findContactByPhoneAsyn(
							Controller.getInstance().getUserManager().getLocalUser().getONS().getDisplayNumber(), 
							this, new AsynSearchable() {
								public void searchFound(Object key, String searchData, ContactItem ci) {
									String strForward = ci.getContactFullName();
									String strStatus = "<HTML>" + GraphicsTools.getUserOfficeStatusText(Controller.getInstance().getUserManager().getLocalUser()) + "</HTML>";
									arrSmallText = new String[] {strStatus.replace("@@@", "<BR>"),strForward};
									updateUI();
								}
							} );
				}
				else
					strForward = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail");
			}
			else
				strForward = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail");
		}
		
		// Same icon choice as in the constructor, recomputed because the presence may have changed
		// since then.
		ImageIcon imgStatus = statusImages[0];
		if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()==UserItem.UserPresence.USER_STATUS_OFFICE) {
			this.tabs[0].buttons[1].visible = false;
		}
		else {
			if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()>0 &&
					Controller.getInstance().getUserManager().getLocalUser().getUserPresence()<=8) {
				this.tabs[0].buttons[1].visible = true;
				imgStatus = statusImages[Controller.getInstance().getUserManager().getLocalUser().getUserPresence()];
			}
			//other
			else {
				this.tabs[0].buttons[1].visible = true;
				imgStatus = statusImages[9];
			}
		}
		
		// Label and icon are refreshed only while the button is visible, so a hidden button keeps
		// its old text.
		if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()==UserItem.UserPresence.USER_STATUS_OFFICE) {
			this.tabs[0].buttons[1].visible = false;
		}
		else {
			this.tabs[0].buttons[1].visible = true;
			this.tabs[0].buttons[1].strName = strTitle;
			this.tabs[0].buttons[1].setIcon(imgStatus);
		}
		
		// The status text marks line breaks with "@@@"; they become <BR> inside the HTML label.
		String strStatus = "<HTML>" + GraphicsTools.getUserOfficeStatusText(Controller.getInstance().getUserManager().getLocalUser()) + "</HTML>";
		this.arrSmallText = new String[] {strStatus.replace("@@@", "<BR>"),strForward};
		// Icons run parallel to the texts. The forward icon is shown only when strForward has
		// non-blank text, so an empty forward line gets no arrow.
		this.arrSmallTextIcons = new ImageIcon[]{imgStatus, strForward.trim().length() > 0 ?imgForward:null};
		this.arrSmallTextFonts = new int[] {10,TraypopList.smallviewFontSize};
		
		// Expanded view header: full name on the first line, department on the second, each with
		// its own font below.
		this.strTopMax = new String[]{Controller.getInstance().getUserManager().getLocalUser().getUserFullname(),Controller.getInstance().getUserManager().getLocalUser().getDepartmentName()};
		this.arrTopTextFonts = new int[] {TraypopList.bigviewTopFont1,TraypopList.bigviewTopFont2};
		
		// Bottom rows are the office status text, the status line and the forward line. The first
		// row has no icon, and its font entry below is -12.
		this.strBottomMax = new String[]{"<HTML>" + Controller.getInstance().getUserManager().getLocalUser().getOfficeStatusText() +"</HTML>",strStatus.replace("@@@", "<BR>"),strForward};
		
		arrBottomTextIcons = new ImageIcon[]{null,imgStatus,strForward.trim().length() > 0 ?imgForward:null};
		this.arrBottomTextFonts = new int[] {-12,TraypopList.smallviewFontSize,TraypopList.smallviewFontSize};
		
	}
	
	/**
	 * updates the contact icon
	 *
	 */
	private void updateContactImage()
	{
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
		// A null result means no image is available yet; the default contact icon is used and the
		// choice is logged.
		this.imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
		if(imgMain == null) {
			this.imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
			Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage","updateContactImage to default");
		}
		else
			Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage","updateContactImage to not default");
	}
	
	/**
	 * A new entry restarts the ten-second timeout, so repeated presence changes keep the popup
	 * open. Anything but an Integer is rejected.
	 */
	public void updateData(Object obj) {
		if(obj instanceof Integer) {
			dtShown = new Date();
			entry = ((Integer)obj).intValue();
			updateData();
		}
		else
			throw new IllegalArgumentException("obj is not a presence entry");
	}
	
	//updates the contact image
	public void setContact(ContactItem item) {
		// The given item is ignored; only the local user's image is reloaded.
		updateContactImage();
	}

	/**
	 * Without this the controller keeps calling timmerFired on a popup that has already been
	 * removed.
	 */
	public void dispose() {
		Controller.getInstance().removeTimmerListener(this);
	}
	
	/**
	 * action for the office button, does nothing.
	 */
	private class BtnOfficeAction implements ActionListener 
	{
		public void actionPerformed(ActionEvent evt) 
		{
	}
	}
	
	/**
	 * action to ask for a return date and change the office status.
	 */
	private class BtnStatusAction implements ActionListener 
	{
		public void actionPerformed(ActionEvent evt) 
		{
			// The presence itself is not changed: the dialog is opened with the current presence,
			// and the request sends that same value with a return date.
			UserItem localUser = Controller.getInstance().getUserManager().getLocalUser();
		int sel = localUser.getUserPresence();
		
		ReturnDateDialog dialog = new ReturnDateDialog(sel, null);
		dialog.setVisible(true);
		// The return date is read after setVisible returns. Null leaves everything unchanged and
		// sends no request.
		Date returnTime = dialog.getReturnDate();
		if (returnTime != null) {
			try {
				// Twelve digits from year down to minute, the format the request carries.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
				String returnDate = sdf.format(returnTime);

                // The status message is stored locally before the server request is built and
                // sent.
                Controller.getInstance().getUserManager().setUserStatusText((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), sel, dialog.getStatusMessage());
				HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(localUser.getUserID(), sel, returnDate, 2);
				Controller.getInstance().getConnection().SendData(msg);
				
				System.out.println("Request_User_ChangeOfficeStatus:" + sel);
			}
			catch(Exception ex) {
				// Any failure while formatting, storing or sending is only logged, so the click
				// has no further effect.
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	}

	
	/**
	 * Uses wall-clock time rather than counting firings. With timeout 10000, a firing 10000 ms
	 * after dtShown keeps the popup and one at 10001 ms removes it.
	 */
	public void timmerFired() {
		Date dtNow = new Date();
		//remove traypop if timed out
		if(dtNow.getTime() - dtShown.getTime() > timeout)
			Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(this);
	}
	
	/**
	 * Date shifts are ignored; only elapsed milliseconds between Date values matter.
	 */
	public void dateShifted(Date oldDate, Date newDate) {}
	
	/**
	 * Interval the controller uses for calling timmerFired; the removal check does not depend on
	 * how often it fires.
	 */
	public int getTimmerInterval() {
		return 1;
	}

}

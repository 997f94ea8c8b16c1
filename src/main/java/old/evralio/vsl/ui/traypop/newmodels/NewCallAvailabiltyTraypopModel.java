/*
 * Shows a tray popup saying that a given user is available, with Call, Chat and Email buttons. The
 * user held in entry drives all display text and the picture. updateData puts name, department and
 * extension in the small view, and name and department over the current date-time and extension in
 * the large view. updateData(Object) swaps in another user and refreshes; setContact ignores its
 * argument and reloads only the picture and the large-view texts from entry. The button callbacks
 * read entry when clicked, so they act on the latest user set.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.TraypopList;

public class NewCallAvailabiltyTraypopModel extends NewTraypopModel {

	/**
	 * Must be non-null: the constructor's updateData call dereferences it without a check.
	 */
	private UserItem entry;

	private BtnCallAction callAction = new BtnCallAction();
	private BtnChatAction chatAction = new BtnChatAction();
	private BtnEmailAction emailAction = new BtnEmailAction();

	public NewCallAvailabiltyTraypopModel(TraypopList list, UserItem entry) {
		super(list);
		this.entry = entry;
		mode = 1;
		priority = 200;
		// The title icon is the look-and-feel office icon, passed through ScaleImage with 32 and
		// then getShadeImage.
		imgTitle = GraphicsTools.getShadeImage( GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("OptionPane.officeIcon"),32));
		strTitle =  Controller.getInstance().getDictionary().getPhrase("user_is_available");
		showMax = true;
		showClose = true;
		
		imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
		
		smallColumns = 1;
		arrSmallText =  new String[0];
		arrSmallTextAction = new ActionListener[0];
		arrSmallTextIcons = new ImageIcon[0];
		arrSmallTextFonts = new int[0];

		topColumnMax = 1;
		strTopMax = new String[0];
		arrTopTextFonts = new int[0];
		arrTopTextAction = new ActionListener[0];
		arrTopTextIcons = new ImageIcon[0];

		strBottomMax = new String[0];
		bottomColumnMax = 2;
		arrBottomTextAction =  new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		
		tabs = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopTab[1];		
		tabs[0] = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName =  Controller.getInstance().getDictionary().getPhrase("table_headings_fax");
		tabs[0].buttons = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopButton[3]; 
		for (int i=0;i<tabs[0].buttons.length;i++)
			tabs[0].buttons[i]=new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopButton();
		tabs[0].buttons[0].strName =  Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial");
		tabs[0].buttons[0].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopMakecall"));
		tabs[0].buttons[1].strName =  Controller.getInstance().getDictionary().getPhrase("lanmessage_title");
		tabs[0].buttons[1].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopChat"));
		tabs[0].buttons[2].strName =  Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
		tabs[0].buttons[2].setIcon((ImageIcon)UIManager.getIcon("Skin.AnswerWithMessage"));
		tabs[0].buttons[0].callback =callAction;
		tabs[0].buttons[1].callback =chatAction;
		tabs[0].buttons[2].callback =emailAction;
		// Runs after the tabs are built and replaces the empty text arrays and default picture set
		// above.
		updateData();
	}

	public void dispose() {
		
	}

	public Object getEntry() {
		return entry;
	}

	public void updateData() {
		updateContactImage();

		arrSmallText  = new String[3];
		arrSmallText[0] = entry.getUserFullname();
		arrSmallText[1] = entry.getDepartmentName();
		// getUserExtension must return non-null here, or the refresh fails with a
		// NullPointerException.
		arrSmallText[2] = entry.getUserExtension().getDisplayNumber();
		arrSmallTextFonts = new int[]{TraypopList.smallviewFontSize,TraypopList.smallviewFontSize,TraypopList.smallviewFontSize };


		strTopMax = new String[]{entry.getUserFullname(),entry.getDepartmentName()};
		arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1,TraypopList.bigviewTopFont2 };
		// The date is taken at each refresh, so it shows when the data was last updated, not when
		// the popup was created.
		strBottomMax = new String[]{Controller.getInstance().getDictionary().getDateTimeString(new Date()),entry.getUserExtension().getDisplayNumber()};
		arrBottomTextFonts = new int[] {TraypopList.bigviewBottomFont,TraypopList.bigviewBottomFont};
		
	};

	public void updateData(Object obj) {
		// instanceof is false for null, so a null argument also throws and entry keeps its
		// previous user.
		if (!(obj instanceof UserItem))
			throw new IllegalArgumentException("obj is not a user entry");
		entry = (UserItem)obj;

		updateData();
	};
	
	/**
	 * The contact argument is not used; the small-view texts are not rebuilt here, only the
	 * picture and the large-view rows.
	 */
	public void setContact(ContactItem ci)
	{
		updateContactImage();
		strTopMax = new String[]{entry.getUserFullname(),entry.getDepartmentName()};
		strBottomMax = new String[]{Controller.getInstance().getDictionary().getDateTimeString(new Date()),entry.getUserExtension().getDisplayNumber()};
	}

	private void updateContactImage()
	{


			UserItem ui = entry;
			imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
			if (imgMain==null)
			{
				imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
				Controller.getInstance().getLogger().LogStandard(getClass(),"updateContactImage","updateContactImage to default");
			}
			else
				
				Controller.getInstance().getLogger().LogStandard(getClass(),"updateContactImage","updateContactImage to not default");
	
	}

	
	private class BtnCallAction implements ActionListener
	{

		public void actionPerformed(ActionEvent evt) {
		
			// Read at click time, so the extension of whichever user entry holds now is dialed.
			PhoneNumber number = entry.getUserExtension();
		       

	        // Dials the plain form of the extension and passes false for the flag that the desktop
	        // dial popup sets to true.
	        Controller.getInstance().getCallManager().makeCall(number.getPureNumber(), false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());

			
		}
		
		
	}
	
	private class BtnChatAction implements ActionListener
	{

		public void actionPerformed(ActionEvent evt) {
			
			// Looks up the chat contact with source 0 and the user ID as text; the desktop dial
			// model treats source-0 contacts as users whose entry ID is that numeric ID.
			ContactItem ci = Controller.getInstance().getContactManager().getContactItem(0,""+entry.getUserID());
			Application.getInstance().getMainWindow().addMessageSession(ci);
			
		}
		
		
	}
	
	private class BtnEmailAction implements ActionListener
	{

		public void actionPerformed(ActionEvent evt) {
			
			try 
			{
				EmailSender sender = new EmailSender();
			
				// With a non-empty address the email opens addressed to it, otherwise with a blank
				// recipient; the other two arguments are single spaces in both cases.
				if (entry!=null && entry.getUserEmail()!=null && entry.getUserEmail().length()>0)
					sender.showEmail(entry.getUserEmail(),  " " ,  " ");
				else
					sender.showEmail(   "" ,  " " ,  " ");
			}
			catch (Exception ex)
			{
				// Any failure while opening the email is printed and not passed on to the button.
				ex.printStackTrace();
				
			}
		}
		
		
	}
}

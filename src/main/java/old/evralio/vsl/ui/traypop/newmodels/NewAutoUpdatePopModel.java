/*
 * Builds a tray popup announcing an update for the local user, with Accept and Reject buttons on a
 * single tab. The constructor first fills the inherited display fields with empty arrays and wires
 * the two button callbacks. It then calls updateData, which loads the local user's picture and
 * fills the small, top and bottom texts. Accept asks the application's auto-update service to
 * perform the upgrade. Reject asks the tray popup manager to remove the update popup.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import old.evralio.vsl.ui.traypop.TraypopList;

public class NewAutoUpdatePopModel extends NewTraypopModel {

	
	private BtnAcceptAction acceptAction = new BtnAcceptAction();
	private BtnRejectAction rejectAction = new BtnRejectAction();

	public NewAutoUpdatePopModel(TraypopList list) {
		super(list);
		mode = 1;
		priority = 200;
		
		imgTitle = ThemeIcons.getInstance().getIcon("Skin.NewTraypopUpdate");
		strTitle =  Controller.getInstance().getDictionary().getPhrase("autoupdate");
		imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
		showClose = true;
		
		smallColumns = 1;
		// Empty arrays keep every text slot non-null until updateData replaces them at the end of
		// the constructor.
		arrSmallText =  new String[0];
		arrSmallTextAction = new ActionListener[0];
		arrSmallTextIcons = new ImageIcon[0];	
		arrSmallTextFonts = new int[0];

		topColumnMax= 1;
		strTopMax = new String[0];
		arrTopTextFonts = new int[0];
		arrTopTextAction =  new ActionListener[0];
		arrTopTextIcons =new ImageIcon[0];

		strBottomMax = new String[0];	
		bottomColumnMax = 1;
		arrBottomTextAction =  new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		
		
		tabs = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopTab[1];		
		tabs[0] = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName =  Controller.getInstance().getDictionary().getPhrase("autoupdate");
		tabs[0].buttons = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopButton[2]; 
		for (int i=0;i<tabs[0].buttons.length;i++)
			tabs[0].buttons[i]=new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopButton();
		tabs[0].buttons[0].strName =  Controller.getInstance().getDictionary().getPhrase("accept");
		tabs[0].buttons[0].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopAcceptNew"));
		tabs[0].buttons[1].strName =  Controller.getInstance().getDictionary().getPhrase("reject");
		tabs[0].buttons[1].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopRejectNew"));
		tabs[0].buttons[0].callback =acceptAction;
		tabs[0].buttons[1].callback =rejectAction;
		// Must come last, because it overwrites the empty text arrays and the default main image
		// set above.
		updateData();
	}

	public void dispose() {
		
	}

	/**
	 * The model is its own entry, because this popup is tied to no user or contact.
	 */
	public Object getEntry() {
		return this;
	}

	public void updateData() {
		updateContactImage();
		arrSmallText  = new String[1];
		arrSmallText[0] = "<HTML>"+Controller.getInstance().getDictionary().getPhrase("new_version_restart_message") + "</HTML>";
		arrSmallTextFonts = new int[]{TraypopList.smallviewFontSize};
		// The top row shows the local user's full name and department, each with its own font
		// size.
		strTopMax = new String[]{Controller.getInstance().getUserManager().getLocalUser().getUserFullname(),Controller.getInstance().getUserManager().getLocalUser().getDepartmentName()};
		arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1,TraypopList.bigviewTopFont2 };
		// The bottom text reuses the same array object as the small text, so both show the restart
		// message, and a change to one element shows in both.
		strBottomMax = arrSmallText;
		arrBottomTextFonts = new int[] {TraypopList.bigviewBottomFont};
		
	};

	/**
	 * The argument is ignored, so any value, null included, just refreshes from the local user.
	 */
	public void updateData(Object obj) { 

		updateData();	
	};
	
	/**
	 * The contact is ignored; only the local user's picture is reloaded.
	 */
	public void setContact(ContactItem ci)
	{
		updateContactImage();
	}

	private void updateContactImage()
	{


			UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
			// A null image result falls back to the theme's default contact icon, and each outcome
			// is logged.
			imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
			if (imgMain==null)
			{
				imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
				Controller.getInstance().getLogger().LogStandard(getClass(),"updateContactImage","updateContactImage to default");
			}
			else
				
				Controller.getInstance().getLogger().LogStandard(getClass(),"updateContactImage","updateContactImage to not default");
	
	}
	
	private class BtnAcceptAction implements ActionListener
	{

		public void actionPerformed(ActionEvent evt) {
		

			 Application.getInstance().getAutoUpdate().performUpgrade();
		
		}
		
		
	}
	
	private class BtnRejectAction implements ActionListener
	{

		public void actionPerformed(ActionEvent evt) {
			

			// Reject only removes the popup; no upgrade call is made.
			Application.getInstance().getMainWindow().getTrayPopManager().removeAutoupdateTraypop();
		}
		
		
	}
}

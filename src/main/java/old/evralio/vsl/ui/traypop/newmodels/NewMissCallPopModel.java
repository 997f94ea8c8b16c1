/*
 * Builds the tray popup that reports missed calls to the local user. The constructor fills the
 * inherited display fields, with one tab that holds a View button. It then calls updateData, which
 * adds today's missed-call count from the call history manager to the number field. updateData
 * formats that number with a localized phrase for the small view and the bottom of the max view.
 * getEntry returns the count, and updateData(Object) sets it from an Integer before refreshing.
 * The image always comes from the local user's picture, and View opens the journal and then
 * removes this popup from the tray manager.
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
import javax.swing.UIManager;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.TraypopList;

public class NewMissCallPopModel extends NewTraypopModel {
	
	private BtnViewAction viewAction;
	/**
	 * The count shown in the text. Each updateData call adds today's missed-call count to it: set
	 * to 2 by updateData(Object) with 3 reported gives 5.
	 */
	private int number=0;
	
	public NewMissCallPopModel(TraypopList list) {
		super(list);
		this.mode = 1;
		this.priority = 200;

		this.viewAction = new BtnViewAction();
	
		imgTitle = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.NewTraypopMakecall"), 32);
		// This first title has its "\\n" markers removed; updateData then replaces it with the
		// plain missed_call phrase.
		strTitle = Controller.getInstance().getDictionary().getPhrase("missed_call_tray", ""+number).replace("\\n", "");
		showClose = true;
		
		imgMain = ThemeIcons.getInstance().getIcon("defaultContact");

		smallColumns = 1;
		arrSmallText = new String[0];
		arrSmallTextAction = new ActionListener[0];
		arrSmallTextIcons = new ImageIcon[0];
		arrSmallTextFonts = new int[0];

		topColumnMax = 1;
		strTopMax = new String[0];
		arrTopTextFonts = new int[0];
		arrTopTextAction = new ActionListener[0];
		arrTopTextIcons = new ImageIcon[0];
		
		strBottomMax = new String[0];
		bottomColumnMax = 1;
		arrBottomTextAction = new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		
		tabs = new TraypopTab[1];
		
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("goto");
		tabs[0].buttons = new TraypopButton[1];
		
		for (int i = 0; i < tabs[0].buttons.length; i++) {
			tabs[0].buttons[i] = new TraypopButton();
		}
		tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("right_context_menu_view");
		tabs[0].buttons[0].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopJournal"));
		tabs[0].buttons[0].callback = viewAction;
		
		updateData();
	}

	public void dispose() {
	}
	

	public Object getEntry() {
		return number;
	}
	
	public void updateData() {
		number += Controller.getInstance().getCallHistoryManager().getTodaysMissedCallNum();
		updateContactImage();
		strTitle = Controller.getInstance().getDictionary().getPhrase("missed_call");
		String strTemp = Controller.getInstance().getDictionary().getPhrase("missed_call_tray", ""+number);
		// Keep only the text before the first line break marker
		int idx =strTemp.indexOf("\\n");
		if(idx==-1){
			idx = strTemp.length();
		}
		strTemp=strTemp.substring(0, idx);

		arrSmallText = new String[] {strTemp};	
		this.arrSmallTextFonts = new int [] {TraypopList.smallviewFontSize};
		
		// The top row of the max view shows the local user's full name and department.
		strTopMax = new String [] {Controller.getInstance().getUserManager().getLocalUser().getUserFullname(), Controller.getInstance().getUserManager().getLocalUser().getDepartmentName()};
		this.arrTopTextFonts = new int [] {TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2};

		// The bottom row shares the same array object as the small text, so both show the same
		// single line.
		strBottomMax = arrSmallText;
		this.arrBottomTextFonts = new int [] {TraypopList.bigviewBottomFont};
	}

	public void updateData(Object obj) {
		// Null also fails instanceof, so null or any non-Integer throws before number changes.
		if (!(obj instanceof Integer)) {
			throw new IllegalArgumentException("obj is not a integer entry");
		}
		number = (Integer) obj;
		updateData();
	}
	
	/**
	 * The image comes from the local user whatever item is passed, so only the image is refreshed.
	 */
	public void setContact(ContactItem item) {
		updateContactImage();
	}

	
	private void updateContactImage() {
		UserItem ui=Controller.getInstance().getUserManager().getLocalUser();
		imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
		if (imgMain == null) {
			imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
			Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to default");
		}  else {
			Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to not default");
		}
	}

	private class BtnViewAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			// Opens the journal first, then removes this popup from the tray manager.
			Application.getInstance().getMainWindow().showJournal(1);
			Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(NewMissCallPopModel.this);
		}
	}

}

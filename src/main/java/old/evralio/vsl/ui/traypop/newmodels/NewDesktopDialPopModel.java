/*
 * Runs a desktop-dial tray popup that counts down and then dials a number, unless the user dials
 * or rejects first. The constructor records the start time and registers with the controller's
 * timer. Each timmerFired turns elapsed time into a percentage, redraws through progress-aware
 * views, and at 100 removes the popup and dials. Meanwhile updateData starts an asynchronous
 * contact lookup by number; its result comes back through searchFound to setContact, which
 * switches the title from the number to the contact's name and company. dispose unregisters from
 * the timer, and both buttons call it before removing the popup.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TraypopList;

public class NewDesktopDialPopModel extends NewTraypopModel implements AsynSearchable,ITimmerListener{

	/**
	 * The number to dial; it is also the title and the entry until a matching contact replaces
	 * them.
	 */
	private String dailingNumber = "";
	private BtnDialAction dialAction ;
	private BtnRejectAction rejectAction ;
	/**
	 * Countdown length in the same unit as differences of Date.getTime, milliseconds, since
	 * timmerFired divides elapsed milliseconds by it.
	 */
	private int dialTimeout;
	/**
	 * Percent of dialTimeout elapsed, recomputed on every tick; it is not clamped, so it can pass
	 * 100.
	 */
	private int currentProgress=0;
	/**
	 * The contact matched to the number, or null while there is no match.
	 */
	private ContactItem ci=null;


	/**
	 * Set once in the constructor; updateData does not reset it, so a new number keeps the running
	 * countdown.
	 */
	private Date dtStart;

	public NewDesktopDialPopModel(TraypopList list, String dailingNumber, int dialTimeout) {
		super(list);
		this.dailingNumber = dailingNumber;
		this.dialTimeout = dialTimeout;
		
		mode = 1;
		// A higher priority value than the 200 used by the update and availability popups.
		priority = 600;
		dialAction = new BtnDialAction();
		rejectAction = new BtnRejectAction();
		imgTitle = GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopDesktopDial"),32);
		strTitle = dailingNumber;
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
		bottomColumnMax = 1;
		arrBottomTextAction =  new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		
		tabs = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopTab[1];		
		tabs[0] = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName =  Controller.getInstance().getDictionary().getPhrase("desktop_dial");
		tabs[0].buttons = new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopButton[2]; 
		for (int i=0;i<tabs[0].buttons.length;i++)
			tabs[0].buttons[i]=new old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel.TraypopButton();
		tabs[0].buttons[0].strName =  Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial");
		tabs[0].buttons[1].strName =  Controller.getInstance().getDictionary().getPhrase("reject");
		tabs[0].buttons[0].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopAcceptNew"));
		tabs[0].buttons[1].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopRejectNew"));
		tabs[0].buttons[0].callback =dialAction;
		tabs[0].buttons[1].callback =rejectAction;
		// Set before registering with the timer, so the first tick already has a start time to
		// measure from.
		dtStart = new Date();
		Controller.getInstance().addTimmerListener(this);
		updateData();
	}

	public void dispose() {
		Controller.getInstance().removeTimmerListener(this);
	}

	public Object getEntry() {
		// Returns the matched contact when there is one, otherwise the raw number string.
		if (ci!=null)
			return ci;
		
		return dailingNumber;
	}

	public void updateData(Object obj) {
		if (!(obj instanceof String))
			throw new IllegalArgumentException("obj is not a phone number");
		dailingNumber = (String)obj;
		// Clearing ci first makes the title fall back to the new number until searchFound reports
		// a match.
		ci = null;
		Controller.getInstance().getContactManager().findContactByPhoneAsyn(dailingNumber, this, this);
		updateData();
	};
	
	public void updateData() {
		// With no match yet, each refresh starts another lookup by number, passing this model
		// twice; once matched, only the picture is reloaded.
		if (ci==null)
			Controller.getInstance().getContactManager().findContactByPhoneAsyn(dailingNumber, this, this);
		else
			updateContactImage();
		arrSmallText  = new String[2];
		arrSmallText[0] = dailingNumber;		
		arrSmallText[1] = "";
		arrSmallTextFonts = new int[]{TraypopList.smallviewFontSize,TraypopList.smallviewFontSize};		

		// A contact names the title only when its source is not -1 and its full name has text
		// after trimming; a name of only spaces leaves the number as the title.
		if (ci!=null && (ci.getContactSource()!=-1) && ci.getContactFullName()!=null && ci.getContactFullName().trim().length()>0)
			strTitle = ci.getContactFullName();
		else
			strTitle = dailingNumber;
		
		// The second top row is the contact's company, or an empty string while unmatched.
		strTopMax = new String[]{strTitle,ci==null?"":ci.getContactCompany()};		

		arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1,TraypopList.bigviewTopFont2 };
		strBottomMax = new String[]{dailingNumber,""};
		arrBottomTextFonts = new int[] {TraypopList.bigviewBottomFont,TraypopList.bigviewBottomFont};
		
	};

	
	
	/**
	 * Creates the progress variants of the small and large views on first use, refreshes only the
	 * view for the current mode, then has the list redraw this popup.
	 */
	public void updateUI() {
		if (viewSmall==null)
			viewSmall =new TraypopPanelSmallProgress(this);
	
		if (viewLarge==null)
			viewLarge=new TraypopPanelLargeProgress(this);
		if (viewMinimized==null)
			viewMinimized=new TraypopPanelMinimized(this);
		
		// 0 = minimized, 1 = small, 2 = large
		if (mode==NewTraypopModel.MODE_MIN)
			viewMinimized.updateView(this);		
		if (mode==NewTraypopModel.MODE_SMALL)
			viewSmall.updateView(this);
		if (mode==NewTraypopModel.MODE_MAX)
			viewLarge.updateView(this);

		
		list.updateRenderer(this);		
		
				
		
	}

	/**
	 * Uses the same lazy creation as updateUI; returns null when mode matches none of the three
	 * constants.
	 */
	public ITraypopView getView()
	{
		if (viewSmall==null)
			viewSmall =new TraypopPanelSmallProgress(this);
	
		if (viewLarge==null)
			viewLarge=new TraypopPanelLargeProgress(this);
		if (viewMinimized==null)
			viewMinimized=new TraypopPanelMinimized(this);
		
		// 0 = minimized, 1 = small, 2 = large
		if (mode==NewTraypopModel.MODE_MIN)
			return viewMinimized;
		if (mode==NewTraypopModel.MODE_SMALL)
			return viewSmall;
		if (mode==NewTraypopModel.MODE_MAX)
			return viewLarge;

		return null;	
	}
	
	
	/**
	 * Receives the lookup result from searchFound; a null contact leaves the picture unchanged and
	 * the number as the title.
	 */
	public void setContact(ContactItem ci)
	{
		this.ci = ci;
		updateContactImage();
		if (ci!=null && (ci.getContactSource()!=-1)&& ci.getContactFullName()!=null && ci.getContactFullName().trim().length()>0)
			strTitle = ci.getContactFullName();
		else
			strTitle = dailingNumber;
		
		strTopMax = new String[]{strTitle,ci==null?"":ci.getContactCompany()};
	}

	private void updateContactImage()
	{
		// Only source-0 contacts change the picture; their entry ID is parsed as a user ID, and a
		// non-numeric ID throws NumberFormatException. Other sources keep the current image.
		if (ci!=null && ci.getContactSource()==0)
		{

			UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
			imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
			if (imgMain==null)
			{
				imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
				Controller.getInstance().getLogger().LogStandard(getClass(),"updateContactImage","updateContactImage to default");
			}
			else
				
				Controller.getInstance().getLogger().LogStandard(getClass(),"updateContactImage","updateContactImage to not default");
		}
	}

	private class BtnDialAction implements ActionListener
	{

		public void actionPerformed(ActionEvent evt) {
		
			try
			{
				// Stops the countdown first, so a tick while makeCall waits on its confirm prompt
				// does not dial a second time.
				dispose();
		        Controller.getInstance().getCallManager().makeCall(dailingNumber, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		        // Removal comes after makeCall returns, so the popup stays listed while the call
		        // is being placed.
		        Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(NewDesktopDialPopModel.this);
			}
			catch (Exception ex)
			{
				// Exceptions from dialing or removal are logged and not passed on to the button.
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		
		
	}
	
	private class BtnRejectAction implements ActionListener
	{

		public void actionPerformed(ActionEvent evt) {
			
			try
			{
				// Unregisters from the timer before removal, so no tick can reach 100 and dial
				// after a reject.
				dispose();
				Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(NewDesktopDialPopModel.this);
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		
		
	}
	
	/**
	 * The key and search text are not used; the found contact goes straight to setContact.
	 */
	public void searchFound(Object key, String searchData, ContactItem ci) {

		setContact(ci);
		
	}

	//ITimmerListener
	public void dateShifted(Date oldDate, Date newDate) {}

	public int getTimmerInterval() {
		// The interval handed to the controller's timer; its unit is defined by that timer.
		return 1;
	}

	public void timmerFired() {
		// Example: with a dialTimeout of 5000 and 2500 since dtStart, the result is 2500.0 / 5000
		// * 100 = 50. With a dialTimeout of 0 and positive elapsed time, the division is infinite,
		// the int cast gives Integer.MAX_VALUE, and the first tick dials.
		currentProgress = (int)(1.0*(new Date().getTime() - dtStart.getTime()) / dialTimeout *100);
		// The popup is removed before dialing. removeTraypop disposes the model, which drops its
		// timer registration, so later ticks cannot dial again.
		if (currentProgress>=100)
		{
			Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(this);
			Controller.getInstance().getCallManager().makeCall(dailingNumber, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		}
		
		// Runs on every tick, including the one that removed the popup, so the progress views get
		// the new percentage.
		updateUI();
	}

	/**
	 * The percentage from the last tick, 0 before the first tick.
	 */
	public int getCurrentProgress() {
		return currentProgress;
	}
}

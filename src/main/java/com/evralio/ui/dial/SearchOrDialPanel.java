/*
 * A dial-or-search bar: a themed search field with a contact popup and a drop target, plus one
 * button whose label doubles as the call state. Subscribed call-manager events relabel the button
 * Dial, Hangup or Answer. actionPerformed branches on that label, releasing or answering a call,
 * or else handing the trimmed field text to searchOrDial. searchOrDial dials, with a "U" prefix,
 * input that TypeCasting accepts as a phone number, and sends other input to the main window's
 * contact search. dialOrSearch fills the field and clicks the button from code.
 */
package com.evralio.ui.dial;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeSearchField;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class creates a component and wraps it in a JPanel.
 */
public class SearchOrDialPanel extends JPanel
implements ActionListener, ICallManager
{
	private static final long serialVersionUID = 1L;
	private ThemeSearchField searchBox;
	private SearchOrDialPopup contactsSearchPopup;
	private ThemeButton btnDial;

	public SearchOrDialPanel()
	{
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(3,0,5,0));
		
		// The placeholder joins the dictionary's dial and search phrases with " / ".
		searchBox = new ThemeSearchField(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial")+" / "+ Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		searchBox.setFont(ThemeFonts.getFont12());
		searchBox.setPreferredSize(new Dimension(281, 35));
		// Contacts or text dragged onto the field are written into it by DialBoxDropTarget.
		searchBox.getTextField().setDropTarget(new DialBoxDropTarget());
		add(searchBox);
		
		btnDial = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
		btnDial.setPreferredSize(new Dimension(90, 35));
		btnDial.addActionListener(this);
		
		// The popup is tied to the field's text component and receives this panel.
		contactsSearchPopup = new SearchOrDialPopup(Application.getInstance().getMainWindow(), searchBox.getTextField(), this);
			
		searchBox.attachSearchContactsPopup(contactsSearchPopup);
		
		// Subscribing makes this panel receive the OnEvent callbacks below, which keep the button
		// label current.
		Controller.getInstance().getCallManager().subscribe(this);
		
		add(btnDial);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Because the label is compared with dictionary phrases, the setText calls in
		// OnEventCallStateChanged must use these same phrase keys.
		if (btnDial.getText().equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup")))
		{
			//end call
			CallEntry entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
			
			// States are tried in a fixed order (ESTABLISHED, CONFERENCED, INIT, RINGING, FAILED,
			// QUEUED), and the first call found is released.
			if (entry == null)
				entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED);
			
			if (entry == null)
				entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.INIT);
			
			if (entry == null)
				entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING);
			
			if (entry == null)
				entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.FAILED);
			
			if (entry == null)
				entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED);
            
			// If no call matches any of these states, the click does nothing.
			if (entry != null)
			{
				Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
			}
			
			// The return keeps a Hangup click from also reaching searchOrDial.
			return;
		}
		else if (btnDial.getText().equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer")))
		{
			//answer call
			CallEntry entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING);
			
			// A ringing call takes priority over one still in INIT.
			if (entry == null)
				entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.INIT);
			
			
			if (entry != null)
			{
				Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
			}
			
			return;
		}
		// The Dial label, or any label other than Hangup and Answer, falls through to here.
		searchOrDial(searchBox.getValue().trim());
	}
	
	/**
	 * Method is called from the SearchOrDial button click
	 * @param phoneNum
	 */
	public void searchOrDial(String phoneNum)
	{
		// Null, empty or whitespace-only input is ignored, so the button and field stay as they
		// are.
		if (phoneNum != null && phoneNum.trim().length() != 0)
		{
			if (TypeCasting.isPhoneNumber(phoneNum))
			{	
				// The prefix is added only after the phone-number check, so it is never part of
				// what TypeCasting tested.
				phoneNum = "U"+phoneNum;
				
				// Only the Dial label starts a new call here; the Hangup and Answer branches below
				// act on the last entry in the call list.
				if (btnDial.getText().equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial")))
				{
					Controller.getInstance().getCallManager().makeCall(phoneNum, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
				}
				else if (btnDial.getText().equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup")))
				{
					//release the last call
					CallEntry entry = Controller.getInstance().getCallManager().getCalls().get(Controller.getInstance().getCallManager().getCalls().size() - 1);
					Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
				}
				else if (btnDial.getText().equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer")))
				{
					//answer the last call
					CallEntry entry = Controller.getInstance().getCallManager().getCalls().get(Controller.getInstance().getCallManager().getCalls().size() - 1);
					Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
				}
			}
			else 
			{
				//search
				String searchString = searchBox.getValue().trim();
			
				// The search reads the field again rather than the argument. Text of 1 to 320
				// characters is searched; for example, "alice" is passed to contactSearch, while a
				// 321-character entry clears the field and returns focus to it.
				if (searchString.length() > 0 && searchString.length() < 321)
				{
					Application.getInstance().getMainWindow().contactSearch(searchString);
				}
				else
				{
					searchBox.getTextField().setText("");
					searchBox.getTextField().requestFocus();
				}
			}
		}
	}

	@Override
	public void OnEventCallDestroyed(CallEntry call, boolean ringNoAnswer, boolean notOurLocation)
	{
		// The label reverts to Dial only when the destroyed call was the last one, so remaining
		// calls keep their label.
		if (Controller.getInstance().getCallManager().getCalls().size() == 0)
			btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
	}

	@Override
	public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat)
	{
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "OnEventCallStateChanged", "Call["+call+"], oldStat:"+oldStat+", newState:"+newStat);
		
		// The label follows the call's current state, not the newStat argument. States not listed
		// here leave the label unchanged.
		if (call.getCallState() == CallEntry.CALL_STATE.FAILED)
			btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
		else if (call.getCallState() == CallEntry.CALL_STATE.RINGING && call.isOutboundCall())
			btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
		else if (call.getCallState() == CallEntry.CALL_STATE.RINGING && !call.isOutboundCall())
			btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
		else if (call.getCallState() == CallEntry.CALL_STATE.ESTABLISHED)
			btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
		else if (call.getCallState() == CallEntry.CALL_STATE.INIT)
		{
			// An INIT call with reason 0 is labelled Hangup; any other reason is labelled Answer.
			if (call.getInitReason() == 0)
				btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
			else
				btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
		}
	}

	@Override
	public void OnEventCallInformationChanged(CallEntry call)
	{	
	}
	
	@Override
	public void OnEventCallConnectionIDChanged(CallEntry call)
	{
	}

	@Override
	public void OnEventNewCall(CallEntry call)
	{
	}


	@Override
	public boolean RequestProceedCallTransfer(long source_callid)
	{
		// Every transfer request receives false.
		return false;
	}

	@Override
	public void OnEventOperationModeChanged(int mode)
	{
	}
	/**
	 * This drives the same path as a user: it fills the field and clicks the button. The click
	 * runs actionPerformed, so with a Hangup or Answer label it acts on a call instead of dialing
	 * the text.
	 */
	public void dialOrSearch(String text){
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "dialOrSearch", "text: "+text);
		searchBox.setText(text);
		// The pause runs on the calling thread before the button is enabled and clicked.
		Application.sleep(1000);
		btnDial.setEnabled(true);
		btnDial.doClick();
	}
}

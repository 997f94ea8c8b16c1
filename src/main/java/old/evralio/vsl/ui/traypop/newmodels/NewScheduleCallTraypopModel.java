/*
 * Builds the tray popup model for one scheduled outbound call and keeps its displayed texts, image
 * and button state in step with the call entry. The constructor sets up one tab whose five buttons
 * are wired to inner listener classes. It also builds a snooze popup menu whose items carry a
 * delay in seconds, then calls updateData last to fill the texts. updateData reads the entry's
 * first participant and that participant's contact, and updateData(Object) swaps in a new entry
 * before refreshing. Button handlers pass the shared entry to the tray pop manager, the schedule
 * call manager or the application's schedule dialog.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import old.evralio.vsl.ui.components.CustomMenu;
import old.evralio.vsl.ui.traypop.TraypopList;

public class NewScheduleCallTraypopModel extends NewTraypopModel
{
	/**
	 * The scheduled call shown by this popup; every button handler and the snooze menu act on
	 * whatever entry is current at click time.
	 */
	private ScheduleCallItemNew entry;
	private BtnAcceptAction acceptAction;
	private BtnRejectAction rejectAction;
	private BtnEditAction editAction;
	private BtnRescheduleAction scheduleAction;
	private BtnViewAction viewAction;
	
	/**
	 * Popup built once in the constructor and shown by the snooze button; each of its items
	 * snoozes the current entry by a fixed number of seconds.
	 */
	private JPopupMenu menuSnooze;
	
	/**
	 * The entry must not be null: updateData, called at the end, reads its schedule time and notes
	 * outside the null check.
	 */
	public NewScheduleCallTraypopModel(TraypopList list, ScheduleCallItemNew entry)
	{
		super(list);
		
		this.entry = entry;
		mode = 1;
		priority = 300;


		acceptAction = new BtnAcceptAction();
		rejectAction = new BtnRejectAction();
		editAction = new BtnEditAction();
		scheduleAction = new BtnRescheduleAction();
		viewAction = new BtnViewAction();
		
		imgTitle = ThemeIcons.getInstance().getIcon("Skin.NewTraypopScheduledCallWhite"); //$NON-NLS-1$
		// Set only here and in setContact; updateData never resets the title, so a name set by
		// setContact survives later refreshes.
		strTitle = entry.getParticipantsName();
		
		showMax = true;
		showClose = true;
		
		imgMain = ThemeIcons.getInstance().getIcon("defaultContact"); //$NON-NLS-1$
		
		// These arrays start empty; updateData replaces the text and font arrays, while the action
		// and icon arrays are never reassigned in this class.
		smallColumns = 2;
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
		bottomColumnMax = 2;
		arrBottomTextAction = new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		
		tabs = new TraypopTab[1];
		
		// fill the button array for tab 0
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"); //$NON-NLS-1$
		// Button order is fixed: index 0 is accept, whose disabled flag updateData toggles, so
		// reordering these would enable or disable the wrong button.
		tabs[0].buttons = new TraypopButton[5];
		for (int i = 0; i < tabs[0].buttons.length; i++)
		{
			tabs[0].buttons[i] = new TraypopButton();
		}
		
		tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("accept"); //$NON-NLS-1$
		tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("reject"); //$NON-NLS-1$
		tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("generic_edit"); //$NON-NLS-1$
		tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("snooze_outbound_scheduled_call");
		tabs[0].buttons[4].strName = Controller.getInstance().getDictionary().getPhrase("components_calls_journal");
		
		tabs[0].buttons[0].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopAcceptNew")); //$NON-NLS-1$
		tabs[0].buttons[1].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopRejectNew")); //$NON-NLS-1$
		tabs[0].buttons[2].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopScheduledCallWhite")); //$NON-NLS-1$
		tabs[0].buttons[3].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopSnoozeScheduleCall")); //$NON-NLS-1$
		tabs[0].buttons[4].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopJournal")); //$NON-NLS-1$
		
		tabs[0].buttons[0].callback = acceptAction;
		tabs[0].buttons[1].callback = rejectAction;
		tabs[0].buttons[2].callback = editAction;
		tabs[0].buttons[3].callback = scheduleAction;
		tabs[0].buttons[4].callback = viewAction;
		
		// create schedule menu (for reschedule button)
		menuSnooze = new CustomMenu();
		
		// add the snooze times
		JMenuItem item10Min = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes", "10"));  //10 minutes
		JMenuItem item30Min = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes", "30"));  //30 minutes
		JMenuItem item1Hour = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1")); //1 hour
		JMenuItem item4Hour = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "4")); //4 hours
		JMenuItem item1Day = new JMenuItem("1 " + Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_day")); //1 day
		JMenuItem item1Week = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("week", "1")); // 1 week
		
		// The action command carries the snooze delay in seconds, which the shared listener parses
		// back, for example 10 minutes gives 10 × 60 = 600.
		item10Min.setActionCommand(Integer.toString(600));
		item30Min.setActionCommand(Integer.toString(1800));
		item1Hour.setActionCommand(Integer.toString(3600));
		item4Hour.setActionCommand(Integer.toString(14400));
		item1Day.setActionCommand(Integer.toString(86400));
		item1Week.setActionCommand(Integer.toString(604800));
		
		menuSnooze.add(item10Min);
		menuSnooze.add(item30Min);
		menuSnooze.add(item1Hour);
		menuSnooze.add(item4Hour);
		menuSnooze.add(item1Day);
		menuSnooze.add(item1Week);
		
		// One listener serves all six items and tells them apart only by their numeric action
		// command.
		ActionListener li = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) {
				int secs = Integer.parseInt(evt.getActionCommand());
				snoozeScheduledCall(secs);
			}
		
		};
		
		item10Min.addActionListener(li);
		item30Min.addActionListener(li);
		item1Hour.addActionListener(li);
		item4Hour.addActionListener(li);
		item1Day.addActionListener(li);
		item1Week.addActionListener(li);
		
		updateData();
	}
	
	/**
	 * Delegates to the schedule call manager with the entry current at call time.
	 */
	public void snoozeScheduledCall(int seconds)
	{
		Controller.getInstance().getScheduleCallManager().snoozeScheduledCall(entry, seconds);
	}
	
	/**
	 * Returns the current entry, which updateData(Object) may have replaced since construction.
	 */
	public Object getEntry()
	{
		return entry;
	}
	
	/**
	 * Also runs as the constructor's last step, so its smallColumns value of 1 overrides the 2 set
	 * there.
	 */
	public void updateData() 
	{
		smallColumns = 1;

		String deptName = "";
		String strNumber = "";
		
		// Get the phone number (default or only one)
		ContactItem contact = null;
		if (entry != null)
		{
			ScheduledCallParticipant[] particpants = entry.getParticipants();
			if (particpants != null && particpants.length > 0)
			{
				// The participant's own number wins; the contact is only consulted when that
				// number is null or empty.
				strNumber = particpants[0].getPhonenumber();
				contact = Controller.getInstance().getContactManager().getContactItem(particpants[0].getSource(), particpants[0].getObject_id());
				if (contact != null && (strNumber == null || strNumber.length() == 0))
				{
					// With an empty participant number, the contact phone at the participant's
					// index is tried first, then the contact's first available phone; if both are
					// null the number stays empty.
					PhoneNumber phone = contact.getPhoneNumByIndex(particpants[0].getIndex());
					if (phone == null)
						phone = contact.getFirstAvailablePhone();
					if (phone != null)
						strNumber = phone.getDisplayNumber();
				}
			}
		}
		
		// With no contact found, the image is left as it was, initially the default contact icon.
		updateContactImage(contact);
		
		// Three small texts, matched one to one with the three font sizes set below.
		arrSmallText = new String[] { Controller.getInstance().getDictionary().getDateTimeString(entry.getScheduleTime()), 
				deptName,
				strNumber};

		arrSmallTextFonts = new int[] {TraypopList.smallviewFontSize, 
				TraypopList.smallviewFontSize,
				TraypopList.smallviewFontSize};

		// Company falls back to an empty string when no contact was resolved.
		strTopMax = new String[] { Controller.getInstance().getDictionary().getDateTimeString(entry.getScheduleTime()),
				(contact == null) ? "" : contact.getContactCompany() };
		arrTopTextFonts = new int[] {TraypopList.bigviewTopFont1, 
				TraypopList.bigviewTopFont2 };
		
		strBottomMax = new String[] { Controller.getInstance().getDictionary().getDateTimeString(entry.getScheduleTime()),
				strNumber, 
				entry.getNotes(),
				" "};
		arrBottomTextFonts = new int[] {TraypopList.bigviewBottomFont, 
				TraypopList.bigviewBottomFont,
				TraypopList.bigviewBottomFont,
				TraypopList.bigviewBottomFont};
		
		// Re-evaluated on every refresh, so a change in the local user's device state only shows
		// after the next updateData call.
		if (Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_TERMINATED) // accept (dial) only enabled in this device state
			tabs[0].buttons[0].disabled = false;
		else
			tabs[0].buttons[0].disabled = true;
	}
	
	public void updateData(Object obj)
	{
		// A null argument also fails this instanceof test and throws.
		if (obj instanceof ScheduleCallItemNew == false)
			throw new IllegalArgumentException("obj is not a scheduled call entry");
		
		entry = (ScheduleCallItemNew)obj;
		updateData();
	}
	
	/**
	 * A null item is ignored. Otherwise the title, image and top texts are replaced, but the next
	 * updateData call rebuilds the top texts from the entry's own contact.
	 */
	public void setContact(ContactItem item) 
	{
		if (item == null)
			return;

		updateContactImage(item);
		
		strTitle = item.getContactFullName();
		strTopMax = new String[]{ Controller.getInstance().getDictionary().getDateTimeString(entry.getScheduleTime()),
							       (item == null ? "" : item.getContactCompany())
							    };
	}
	
	public void dispose()
	{
	}	

	/**
	 * Only source-0 contacts change the image, using the user whose id is the contact's entry ID
	 * parsed as an integer, so that ID must be numeric. Other contacts leave the image untouched.
	 */
	private void updateContactImage(ContactItem contact)
	{
		// only contacts of source 0 are users with an image
		if (contact != null && contact.getContactSource() == 0)
		{
			UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(contact.getEntryID()));
			imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
			// A null image from the asynchronous lookup falls back to the default contact icon.
			if (imgMain == null)
			{
				imgMain = ThemeIcons.getInstance().getIcon("defaultContact"); //$NON-NLS-1$
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to default"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to not default"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
	}

	/**
	 * Inner class BtnAcceptAction
	 * Handles the event when someone push the accept button
	 * 
	 */
	private class BtnAcceptAction implements ActionListener
	{
		/**
		 * Does not dial here; it sends a "DIAL" message with this model to the tray pop manager,
		 * which handles the call.
		 */
		public void actionPerformed(ActionEvent evt) 
		{
			// dial number
			Application.getInstance().getMainWindow().getTrayPopManager().sendMessage(NewScheduleCallTraypopModel.this, "DIAL");
		}
	}	
	
	/**
	 * Inner class BtnRejectAction
	 * Handles the event when someone push the reject button
	 * 
	 */
	private class BtnRejectAction implements ActionListener
	{
		/**
		 * Asks for confirmation first, stripping literal backslash-n sequences from the phrase;
		 * only a Yes answer removes the entry, while No or closing the dialog returns.
		 */
		public void actionPerformed(ActionEvent evt) 
		{
			// ask if you really want to delete the scheduled call
			int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
					(Controller.getInstance().getDictionary().getPhrase("delete_schedule_calls_text", "1")).replace("\\n", ""),
					Controller.getInstance().getDictionary().getPhrase("delete_schedule_outbound_calls"),
					JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION)
				return;
			
			// remove schedule
			Controller.getInstance().getScheduleCallManager().removeScheduledCall(entry);

		}
	}	

	/**
	 * Inner class BtnEditAction
	 * Handles the event when someone push the edit button
	 * 
	 */
	private class BtnEditAction implements ActionListener
	{
		/**
		 * Opens the schedule dialog for the current entry so it can be edited.
		 */
		public void actionPerformed(ActionEvent evt) 
		{
			// open up the schedule dialog
			Application.getInstance().scheduleOutboundCall(entry);

		}
	}	

	/**
	 * Inner class BtnRescheduleAction
	 * Handles the event when someone push the snooze button
	 * 
	 */
	private class BtnRescheduleAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt) {

			// Menu coordinates are relative to the list, so the button's position is offset by
			// this popup's base y position within the list.
			int baseY = list.getBasePos(NewScheduleCallTraypopModel.this).y;
			int x = 0;
			int y = 0;
			
			// If the event source is not a component, the menu opens at the list's origin (0, 0).
			if (evt.getSource() instanceof JComponent)
			{
				JComponent src = (JComponent)evt.getSource();
				x = src.getX();
				y = baseY + src.getY();
			}

			menuSnooze.show(list, x, y); 


		}

	}
	
	/**
	 * Inner class BtnViewAction
	 * Handles the event when someone push the view button
	 * 
	 */
	private class BtnViewAction implements ActionListener
	{
		/**
		 * Opens the same schedule dialog as the edit button, for the current entry.
		 */
		public void actionPerformed(ActionEvent evt) 
		{
			// open up the schedule dialog
			Application.getInstance().scheduleOutboundCall(entry);
		}
	}	

}

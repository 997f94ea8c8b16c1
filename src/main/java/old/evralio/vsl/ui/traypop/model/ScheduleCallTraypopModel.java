/*
 * Tray pop for a scheduled outbound call, showing participant names, company, number and scheduled
 * time, with buttons to dial, remove, edit, snooze and open the scheduled-call view. Dial is
 * passed to the tray pop manager as a "DIAL" message, remove asks for confirmation first, and
 * snooze opens a popup menu whose items carry the delay in seconds. updateData replaces the
 * current item with the one the schedule call manager reports as valid, so the pop follows that
 * item rather than the one passed in. The dial button is enabled only when no call is being made
 * and the local user's device state is terminated; updateData, updateUI and the device state
 * callback all apply this rule. dispose unsubscribes the model from the local user.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.application.MainWindow;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;
import evralio.vsl.backend.users.IUserItem;
import evralio.vsl.backend.users.UserItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import old.evralio.vsl.ui.components.CustomMenu;
import old.evralio.vsl.ui.components.SFGLabel;
import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TrayPopPanel;

/**
 * Tray pop for scheduled calls
 * 
 */
public class ScheduleCallTraypopModel extends TraypopModel implements IUserItem {
	/**
	 * Replaced on every updateData; the button callbacks read it at click time, so they act on the
	 * latest item.
	 */
	private ScheduleCallItemNew currentItem;
	/**
	 * Combines the dictionary's short date and time patterns with a space between them.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary()
			.getPhrase("date_time_format_SDATE")
			+ " " + Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
	/**
	 * Holds the participant's phone number; added to the view in setView and placed in
	 * setButtonPos.
	 */
	private SFGLabel lblNumber;
	private JPopupMenu menuSnooze;
	/**
	 * The snooze menu's anchor button and offset, filled in by setButtonPos and read by the snooze
	 * button's callback.
	 */
	private Component menuComp;
	private int menux;
	private int menuy;

	/**
	 * While true, the dial button stays disabled whatever the device state.
	 */
	private boolean makingcall = false;

	public ScheduleCallTraypopModel(ScheduleCallItemNew currentItem) {
		// add the default buttons
		for (int i = 0; i < 5; i++) {
			TraypopButtonModel btnModel = new TraypopButtonModel();
			buttons.add(btnModel);
		}
		// Kept only until updateData runs at the end of the constructor and swaps in the manager's
		// valid item.
		this.currentItem = currentItem;

		// Setup strings
		strHeader = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
		strTitle = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
		headerIcon = ThemeIcons.getInstance().getThemeIcon("Conference_Type_Manual", 20);
		buttons.get(0).setText(
				Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
		buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
		buttons.get(3).setText(
				Controller.getInstance().getDictionary().getPhrase("snooze_outbound_scheduled_call"));
		buttons.get(4).setText(Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));

		// setup the button icons
		buttons.get(0).setIcon(ThemeIcons.getInstance().getThemeIcon("Accept", 20));
		buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("Reject", 20));
		buttons.get(2).setIcon(ThemeIcons.getInstance().getThemeIcon("Edit", 20));
		buttons.get(3).setIcon(ThemeIcons.getInstance().getThemeIcon("Snooze", 20));
		buttons.get(4).setIcon(ThemeIcons.getInstance().getThemeIcon("Conference_ScheduleTime", 20));
		// set enabled and visible
		buttons.get(0).setEnabled(true);
		buttons.get(1).setEnabled(true);
		buttons.get(2).setEnabled(true);
		buttons.get(3).setEnabled(true);
		buttons.get(4).setEnabled(true);
		buttons.get(0).setVisible(true);
		buttons.get(1).setVisible(true);
		buttons.get(2).setVisible(true);
		buttons.get(3).setVisible(true);
		buttons.get(4).setVisible(true);

		menuSnooze = new CustomMenu();
		JMenuItem item10Min = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
				"conference_menu_conference_extend_minutes", "10"));
		JMenuItem item30Min = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
				"conference_menu_conference_extend_minutes", "30"));
		JMenuItem item1Hour = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
				"conference_menu_conference_extend_hour", "1"));
		JMenuItem item4Hour = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
				"conference_menu_conference_extend_hours", "4"));
		JMenuItem item1Day = new JMenuItem("1 "
				+ Controller.getInstance().getDictionary().getPhrase(
						"conference_room_edit_schedule_monthly_day"));
		JMenuItem item1Week = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("week",
				"1"));
		// setup action commands on each, command is number of seconds to push forward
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
		// One listener serves all six items; choosing 30 minutes parses "1800" and snoozes by 1800
		// seconds.
		ActionListener li = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int secs = Integer.parseInt(evt.getActionCommand());
				ScheduleCallTraypopModel.this.snoozeScheduledCall(secs);
			}

		};
		item10Min.addActionListener(li);
		item30Min.addActionListener(li);
		item1Hour.addActionListener(li);
		item4Hour.addActionListener(li);
		item1Day.addActionListener(li);
		item1Week.addActionListener(li);

		// setup callbacks to call correct method on button press
		buttons.get(0).setActionCallBack(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The call is not placed here; the tray pop manager gets a "DIAL" message naming
				// this pop.
				Application.getInstance().getMainWindow().getTrayPopManager().sendMessage(
						ScheduleCallTraypopModel.this, "DIAL");
			}
		});
		buttons.get(1).setActionCallBack(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// ask if they are sure
				int result = ThemeDialog.showConfirmPane(
						Controller.getInstance().getDictionary().getPhrase(
								"delete_schedule_outbound_calls"), Controller.getInstance()
								.getDictionary().getPhrase("delete_schedule_calls_text", "1")
								.replace("\\n", "<br> "));
				// Only a Yes answer removes the item; the prompt turns literal \n sequences in the
				// phrase into <br> breaks for the dialog's HTML.
				if (result == JOptionPane.YES_OPTION) {
					Controller.getInstance().getScheduleCallManager().removeScheduledCall(
							ScheduleCallTraypopModel.this.currentItem);
				}

			}
		});
		buttons.get(2).setActionCallBack(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Opens the scheduling dialog on the current item so it can be edited.
				Application.getInstance().scheduleOutboundCall(
						ScheduleCallTraypopModel.this.currentItem);
			}
		});
		buttons.get(3).setActionCallBack(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Shows the menu 16 px right of and below the top-left corner of the snooze
				// button, as recorded by setButtonPos.
				ScheduleCallTraypopModel.this.menuSnooze.show(ScheduleCallTraypopModel.this.menuComp,
						ScheduleCallTraypopModel.this.menux, ScheduleCallTraypopModel.this.menuy);
			}
		});
		buttons.get(4).setActionCallBack(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow mf = Application.getInstance().getMainWindow();
				mf.showScheduleCall();
			}
		});

		lblNumber = new SFGLabel();
		// Closing removes this pop through the tray pop manager.
		btnCloseListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(
						ScheduleCallTraypopModel.this);
			}
		};
		// Called last because updateData writes to lblNumber and the buttons, which must already
		// exist.
		updateData();
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#updateData(java.lang.Object)
	 */
	public void updateData(Object data) {
		updateData();
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#updateData()
	 */
	public void updateData() {

		// When the manager has no valid item, every field keeps its previous value.
		currentItem = Controller.getInstance().getScheduleCallManager().getValidItem();
		if (currentItem != null) {
			contactName = currentItem.getParticipantsName();
			// An empty participant name falls back to the unknown-contact phrase.
			if (contactName.length() == 0) {
				contactName = Controller.getInstance().getDictionary().getPhrase(
						"windows_traypop_unknownContact");
			}
			contactCompany = "";
			String number = "";

			// get a list of the particpants
			ScheduledCallParticipant[] particpants = currentItem.getParticipants();
			// if there are any particpants
			ContactItem contact = null;
			// Only the first participant supplies the number and the company.
			if (particpants != null && particpants.length > 0) {
				// get the number of the first in the list
				number = particpants[0].getPhonenumber();
				// attempt to find the contact its iindex so the correct number
				// can be found
				contact = Controller.getInstance().getContactManager().getContactItem(
						particpants[0].getSource(), particpants[0].getObject_id());
				// A stored number wins; the contact is used only when it is null or empty, first
				// by the participant's index, then by the first available phone.
				if (contact != null && (number == null || number.length() == 0)) {
					PhoneNumber phone = contact
							.getPhoneNumByIndex(particpants[0].getIndex());
					if (phone == null) {
						phone = contact.getFirstAvailablePhone();
					}
					if (phone != null) {
						number = phone.getDisplayNumber();
					}
				}
				// use the contact's company name if it has one
				if (contact != null && contact.getContactCompany() != null) {
					contactCompany = contact.getContactCompany();
				}
			}
			// Ends up empty when there are no participants or no phone could be found.
			lblNumber.setText(number);

			// Wrapped in HTML so the label can wrap longer company names.
			contactCompany = "<html>" + contactCompany + "</html>";
			strDate = "<html>" + sdf.format(currentItem.getScheduleTime()) + "</html>";


			// Dial is allowed only when no call is being made and the local user's device state is
			// terminated.
			if (!makingcall
					&& Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_TERMINATED) {
				buttons.get(0).setEnabled(true);
			} else {
				buttons.get(0).setEnabled(false);
			}
		}
	}


	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#setView(ITraypopView)
	 */
	public void setView(ITraypopView view) {
		super.setView(view);
		// The number label is not one of the panel's own components, so it is added to the root
		// panel here.
		view.getRootPanel().add(lblNumber);
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#updateUI()
	 */
	public void updateUI() {
		// Applies the same dial rule before the base refresh, so the button's state is current
		// when shown.
		if (!makingcall
				&& Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_TERMINATED) {
			buttons.get(0).setEnabled(true);
		} else {
			buttons.get(0).setEnabled(false);
		}

		super.updateUI();
	}

	/**
	 * Snooze a scheduled call
	 * 
	 * @param seconds time to snooze for
	 */
	public void snoozeScheduledCall(int seconds) {
		// Hands the item and the delay to the schedule call manager, which does the snooze.
		Controller.getInstance().getScheduleCallManager().snoozeScheduledCall(currentItem, seconds);
	}

	/**
	 * @see evralio.vsl.backend.users.IUserItem#OnEventUserAgentStateChanged()
	 */
	public void OnEventUserAgentStateChanged() {

	}

	/**
	 * @see evralio.vsl.backend.users.IUserItem#OnEventUserDetailsChanged()
	 */
	public void OnEventUserDetailsChanged() {

	}

	/**
	 * @see evralio.vsl.backend.users.IUserItem#OnEventUserPresenceChanged()
	 */
	public void OnEventUserPresenceChanged() {

	}

	/**
	 * @see evralio.vsl.backend.users.IUserItem#OnEventUserPermissionsChanged()
	 */
	public void OnEventUserPermissionsChanged() {

	}

	/**
	 * @see evralio.vsl.backend.users.IUserItem#OnEventUserDeviceStateChanged()
	 */
	public void OnEventUserDeviceStateChanged() {
		// Device state changes are the one user event this pop acts on, because they decide
		// whether dialing is allowed.
		if (!makingcall
				&& Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_TERMINATED) {
			buttons.get(0).setEnabled(true);
		} else {
			buttons.get(0).setEnabled(false);
		}
		// Refreshes the display after the button state changes; updateUI applies the same rule
		// again.
		updateUI();
	}

	public void callAdded(ScheduleCallItem item) {

	}

	public void callRemoved(ScheduleCallItem item) {

	}

	public void callUpdated(ScheduleCallItem item) {

	}

	/**
	 * Position the tray pop buttons are set on the icons
	 * 
	 * @param pnl tray pop
	 */
	public void setButtonPos(TrayPopPanel pnl) {
		// remove the icon
		pnl.getLblIcon().setVisible(false);
		pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);
		// force the labels down as there is no icon
		pnl.getLblDate().setBounds(26, 30, POP_WIDTH - 30, 15);
		pnl.getLblContactName().setBounds(26, 50, POP_WIDTH - 30, 15);
		pnl.getLblContactCompany().setBounds(26, 70, POP_WIDTH - 30, 15);
		// add in the phone number label
		lblNumber.setBounds(26, 90, POP_WIDTH - 30, 15);
		// work out the place for the buttons
		int place = (POP_WIDTH - 10) / 5;
		// Spreads five buttons evenly from x 17; if POP_WIDTH were 260, the step would be 50 and
		// buttons would sit at 17, 67, 117, 167 and 217.
		int start = 17;
		// loop through the buttons
		for (int i = 0; i < buttons.size(); i++) {
			// position them along the line
			pnl.getButtons().get(i).setBounds(start + place * i, 118, BUTTON_WIDTH, BUTTON_HEIGHT);
		}
		// The snooze button (index 3) becomes the menu's anchor.
		menuComp = (Component) pnl.getButtons().get(3);
		menux = 16;
		menuy = 16;
		// Runs after this layout so any base positioning is applied on top of it.
		super.setButtonPos(pnl);
	}

	/**
	 * @return schedules call item associated with tray pop
	 */
	public ScheduleCallItemNew getCurrentItem() {
		return currentItem;
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#dispose()
	 */
	public void dispose() {
		try {
			// Stops user events reaching this model; any failure is logged so dispose does not
			// throw.
			Controller.getInstance().getUserManager().getLocalUser().unsubscribe(this);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#getEntry()
	 */
	public Object getEntry() {
		// Returns the item most recently set by updateData, not necessarily the one passed to the
		// constructor.
		return currentItem;
	}
}

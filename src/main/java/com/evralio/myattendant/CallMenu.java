/*
 * Builds a right-click menu for a single call and turns the user's choice into call-manager
 * commands on that call's connection ID. The constructor creates the items, places seven of them
 * with two separators, and calls setStatus once to enable and relabel them from the call's state
 * at that moment. It then registers this object as the listener on every item it created.
 * actionPerformed identifies the clicked item and reads the call state again, so a state change
 * after the menu opened decides which command runs.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeInputDialog;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSeparator;

/**
 * Popup menu object for calls panel.
 */
public class CallMenu extends ThemePopupMenu implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private ThemeMenuItem menuAnswer;
	private ThemeMenuItem menuHeld;
	private ThemeMenuItem menuBlindTransfer;
	private ThemeMenuItem menuSupervisedTransfer;
	private ThemeMenuItem menuParkCall;
	private ThemeMenuItem menuAddDetails;
	private ThemeMenuItem menuDisconnect;
	private ThemeMenuItem menuClearCall;
	/**
	 * Every action targets this call. Its state is read both when the menu is built and again when
	 * an item is clicked.
	 */
	private CallEntry entry;
	private CallsPanel parent;

	/**
	 * Constructor
	 * @param entry CallEntry
	 * @param parent CallsPanel
	 */
	public CallMenu(final CallEntry entry, final CallsPanel parent)
	{
		this.parent = parent;
		menuAnswer = new ThemeMenuItem(
				Controller.getInstance().getDictionary()
				.getPhrase("toolbar_users_button_answer"),
				ThemeIcons.getInstance().getThemeIcon(
						"DEVICE_Answer",
						16));
		menuHeld = new ThemeMenuItem(
				Controller.getInstance().getDictionary()
				.getPhrase("place_call_on_hold"),
				ThemeIcons.getInstance().getThemeIcon(
						"DEVICE_Hold",
						16));
		menuBlindTransfer = new ThemeMenuItem(
				Controller.getInstance().getDictionary()
				.getPhrase("setup_preferences_transfer_blind"),
				ThemeIcons.getInstance().getThemeIcon(
						"DEVICE_Redirect",
						16));
		menuSupervisedTransfer = new ThemeMenuItem(
				Controller.getInstance().getDictionary()
				.getPhrase("setup_preferences_transfer_consultation"),
				ThemeIcons.getInstance().getThemeIcon(
						"DEVICE_Transfer",
						16));
		menuParkCall = new ThemeMenuItem(
				Controller.getInstance().getDictionary().getPhrase("park_call"),
				ThemeIcons.getInstance().getThemeIcon(
						"DEVICE_Parked",
						16));
		menuAddDetails = new ThemeMenuItem(
				Controller.getInstance().getDictionary().getPhrase(
						"add_details"),
				ThemeIcons
						.getInstance()
						.getThemeIcon(
								"Information",
								16,
								ThemeColors.getInstance()
										.getTextColor()));
		menuDisconnect = new ThemeMenuItem(
				Controller.getInstance().getDictionary().getPhrase(
						"disconnect_call"),
				ThemeIcons.getInstance().getThemeIcon(
						"DEVICE_Release",
						16));
		menuClearCall = new ThemeMenuItem(
				Controller.getInstance().getDictionary()
				.getPhrase("clear_call"),
				ThemeIcons.getInstance().getDeleteMenuIcon());

		// This must be set before setStatus below, which reads entry.getCallState(). A null entry
		// fails at that point.
		this.entry = entry;

		add(menuAnswer);
		add(menuHeld);
		add(menuBlindTransfer);
		add(menuSupervisedTransfer);
		add(menuParkCall);
		add(new JSeparator());
		add(menuAddDetails);
		add(new JSeparator());
		add(menuDisconnect);

		// Runs only here, so the items show the state at construction. A later state change is
		// shown only by a new CallMenu.
		setStatus();

		// One listener serves every item. actionPerformed tells the items apart by reference
		// equality on the event source.
		menuAnswer.addActionListener(this);
		menuHeld.addActionListener(this);
		menuBlindTransfer.addActionListener(this);
		menuSupervisedTransfer.addActionListener(this);
		menuParkCall.addActionListener(this);
		menuAddDetails.addActionListener(this);
		menuDisconnect.addActionListener(this);
		menuClearCall.addActionListener(this);
	}

	/**
	 * Activates/deactivates menu entries depending on actual call state.
	 */
	private void setStatus()
	{
		// States are grouped by fall-through. RINGING and QUEUED share one branch, and ESTABLISHED
		// and CONFERENCED share another.
		switch (entry.getCallState())
		{
		case CallEntry.CALL_STATE.RINGING:
		case CallEntry.CALL_STATE.QUEUED:
			// For an outgoing call, answering is disabled but disconnecting is allowed. For an
			// incoming call it is the reverse: answer is enabled and disconnect is disabled.
			if (entry.isOutboundCall())
			{
				menuAnswer.setEnabled(false);
				// The label is set to the answer phrase explicitly because the HOLDING and PARKED
				// branches use the reconnect phrase on this same item.
				menuAnswer.setText(Controller.getInstance().getDictionary()
						.getPhrase("toolbar_users_button_answer"));

				menuHeld.setEnabled(false);

				menuBlindTransfer.setEnabled(false);

				menuSupervisedTransfer.setEnabled(false);

				menuParkCall.setEnabled(false);
				menuParkCall.setText(Controller.getInstance().getDictionary()
						.getPhrase("park_call"));

				menuAddDetails.setEnabled(true);

				menuDisconnect.setEnabled(true);

				menuClearCall.setEnabled(true);

			} else // INCOMING
			{
				menuAnswer.setEnabled(true);
				menuAnswer.setText(Controller.getInstance().getDictionary()
						.getPhrase("toolbar_users_button_answer"));

				menuHeld.setEnabled(false);

				menuBlindTransfer.setEnabled(false);

				menuSupervisedTransfer.setEnabled(false);

				menuParkCall.setEnabled(false);
				menuParkCall.setText(Controller.getInstance().getDictionary()
						.getPhrase("park_call"));

				menuAddDetails.setEnabled(true);

				menuDisconnect.setEnabled(false);

				menuClearCall.setEnabled(true);
			}
			break;
		// For a connected call, every item except answer is enabled.
		case CallEntry.CALL_STATE.ESTABLISHED:
		case CallEntry.CALL_STATE.CONFERENCED:
			menuAnswer.setEnabled(false);

			menuHeld.setEnabled(true);

			menuBlindTransfer.setEnabled(true);

			menuSupervisedTransfer.setEnabled(true);

			menuParkCall.setEnabled(true);
			menuParkCall.setText(Controller.getInstance().getDictionary()
					.getPhrase("park_call"));

			menuAddDetails.setEnabled(true);

			menuDisconnect.setEnabled(true);

			menuClearCall.setEnabled(true);
			break;
		// For a held call, the answer item is relabelled "reconnect" and enabled. In
		// actionPerformed its HOLDING case reconnects the call rather than answering it.
		case CallEntry.CALL_STATE.HOLDING:
			menuAnswer.setEnabled(true);
			menuAnswer.setText(Controller.getInstance().getDictionary()
					.getPhrase("reconnect_call"));

			menuHeld.setEnabled(false);

			menuBlindTransfer.setEnabled(false);

			menuSupervisedTransfer.setEnabled(false);

			menuParkCall.setEnabled(false);
			menuParkCall.setText(Controller.getInstance().getDictionary()
					.getPhrase("park_call"));

			menuAddDetails.setEnabled(true);

			menuDisconnect.setEnabled(false);

			menuClearCall.setEnabled(true);
			break;
		// For a parked call, the park item is relabelled "unpark" and stays the only call-control
		// item enabled. In actionPerformed the PARKED case calls unparkCall with the park slot.
		case CallEntry.CALL_STATE.PARKED:
			menuAnswer.setEnabled(false);
			menuAnswer.setText(Controller.getInstance().getDictionary()
					.getPhrase("reconnect_call"));

			menuHeld.setEnabled(false);

			menuBlindTransfer.setEnabled(false);

			menuSupervisedTransfer.setEnabled(false);

			menuParkCall.setEnabled(true);
			menuParkCall.setText(Controller.getInstance().getDictionary()
					.getPhrase("unparkcall"));

			menuAddDetails.setEnabled(true);

			menuDisconnect.setEnabled(false);

			menuClearCall.setEnabled(true);
			break;
		// Any other state makes no setEnabled or setText calls, so the items keep the state and
		// text they were created with.
		default:

		}
	}

	/**
	 * Handles actions performed by user.
	 * @param e ActionEvent
	 */
	public void actionPerformed(final ActionEvent e)
	{
		if ((e.getSource() == menuAnswer))
		{
			// The state is read again at click time. If it is no longer RINGING, QUEUED or
			// HOLDING, this click does nothing.
			switch (entry.getCallState())
			{
			case CallEntry.CALL_STATE.RINGING:
			case CallEntry.CALL_STATE.QUEUED:
				Controller
						.getInstance()
						.getCallManager()
						.answerCall(
								Application.getInstance().getMainWindow(),
								entry.getConnectionID());
				break;
			case CallEntry.CALL_STATE.HOLDING:
			{
				// put the currently connected call on hold before reconnecting
				CallEntry entryConnected = Controller.getInstance()
						.getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
				// If another call is connected, it is put on hold first. The thread then sleeps
				// 2000 ms before reconnecting, and any exception from the sleep is ignored. With
				// no connected call, the reconnect happens at once.
				if (entryConnected != null)
				{
					Controller.getInstance().getCallManager().holdCall(
							entryConnected.getConnectionID());
					try
					{
						Thread.sleep(2000);
					} catch (Exception e1)
					{
					}
				}
				Controller.getInstance().getCallManager().reconnectCall(
						entry.getConnectionID());
			}
				break;
			default:
			}
		} else if ((e.getSource() == menuHeld))
		{
			Controller.getInstance().getCallManager().holdCall(
					entry.getConnectionID());
		} else if ((e.getSource() == menuBlindTransfer))
		{

			// The hand cursor and the temporary transfer mode stay in place for a minute. The code
			// that reads the mode is in the call manager.
			Application.getInstance().getMainWindow().setCursor(
					new Cursor(Cursor.HAND_CURSOR));
			// blind transfer mode, reset after one minute
			Controller.getInstance().getCallManager().setTmpTransferMode(0);
			// A background thread undoes the mode after the wait. Each click starts its own
			// thread, so an earlier thread that is still waiting can reset the mode before a later
			// click's minute is up.
			new Thread()
			{
				public void run()
				{
					try
					{
						// 1000 * 60 is 60,000 ms, or one minute. An interrupted sleep is ignored
						// and the reset runs immediately.
						Thread.sleep(1000 * 60);
					} catch (Exception e)
					{
					}
					Controller.getInstance().getCallManager()
							.setTmpTransferMode(-1);
					// The cursor is restored only if it is still the hand cursor, so a cursor set
					// by other code in the meantime is left alone.
					if (Application.getInstance().getMainWindow().getCursor()
							.getType() == Cursor.HAND_CURSOR)
						Application.getInstance().getMainWindow().setCursor(
								new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}.start();
		} else if (e.getSource() == menuSupervisedTransfer)
		{

			// This follows the same steps as the blind transfer above, but sets mode 1. The thread
			// started below resets it to -1 after the same one-minute wait.
			Application.getInstance().getMainWindow().setCursor(
					new Cursor(Cursor.HAND_CURSOR));

			// consultation transfer mode, reset after one minute
			Controller.getInstance().getCallManager().setTmpTransferMode(1);
			new Thread()
			{
				public void run()
				{
					try
					{
						Thread.sleep(1000 * 60);
					} catch (Exception e)
					{
					}
					Controller.getInstance().getCallManager()
							.setTmpTransferMode(-1);
					if (Application.getInstance().getMainWindow().getCursor()
							.getType() == Cursor.HAND_CURSOR)
						Application.getInstance().getMainWindow().setCursor(
								new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}.start();
		} else if (e.getSource() == menuParkCall)
		{
			// The command is chosen from the current state: a connected call is parked, and a
			// parked call is unparked from its recorded slot. Any other state does nothing.
			switch (entry.getCallState())
			{
			case CallEntry.CALL_STATE.ESTABLISHED:
			case CallEntry.CALL_STATE.CONFERENCED:
				Controller.getInstance().getCallManager().parkCall(
						entry.getConnectionID());
				break;
			case CallEntry.CALL_STATE.PARKED:
				Controller.getInstance().getCallManager().unparkCall(
						entry.getConnectionID(), entry.getParkSlot());
				break;
			default:
			}
		} else if (e.getSource() == menuAddDetails)
		{
			// The phrase is used for both the message and the title. A cancelled dialog usually
			// returns null, and then the existing comment is kept.
			String detail = ThemeInputDialog.showInputDialog(
					Controller.getInstance().getDictionary().getPhrase(
							"call_detail"),
					Controller.getInstance().getDictionary().getPhrase(
							"call_detail"));
			// An empty entry is not null, so it replaces the existing comment with an empty
			// string.
			if (detail != null)
				entry.setStrComment(detail);

		} else if (e.getSource() == menuDisconnect)
		{
			// Disconnect hands the connection ID to releaseCall.
			Controller.getInstance().getCallManager().releaseCall(
					entry.getConnectionID());
		} else if (e.getSource() == menuClearCall)
		{
			// Clear hands the connection ID to deleteCall, whatever the call's state.
			Controller.getInstance().getCallManager().deleteCall(
					entry.getConnectionID());

		}
	}
}

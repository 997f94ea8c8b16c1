package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.conference.dialog.ParticipantInfoDialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * One row of the participants panel: a participant of the loaded conference, or of the loaded
 * scheduled call. Its menu offers the participant's information and, for the user's own
 * conference, the calls the conference manager makes for one participant.
 */
public class ConferenceParticipantItem extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes for runParticipantAction. Any other value is logged and runs no call.
	 */
	static final int ACTION_RECONNECT = 1;
	static final int ACTION_DISCONNECT = 2;
	static final int ACTION_BYPASS_PIN = 3;
	static final int ACTION_MAKE_CONTROLLER = 4;

	private ConferenceWindow conferenceWindow;
	private ConferenceModel conference;
	private ConferenceParticipantModel participant;
	/**
	 * A row holds either the conference pair or the scheduled call pair. participant != null tells
	 * which one throughout.
	 */
	private ScheduleCallItemNew scheduledCall;
	private ScheduledCallParticipant scheduledCallParticipant;

	private JLabel stateLabel;
	private JLabel nameLabel;
	private JLabel numberLabel;
	private ThemeLabel menuLabel;

	private ThemePopupMenu menu;
	private ThemeMenuItem infoItem, reconnectItem, disconnectItem, bypassItem, controllerItem, removeItem;

	/**
	 * Whether the participant's phone is in the conference, as last set by the window.
	 */
	private boolean connected;

	public ConferenceParticipantItem(ConferenceWindow conferenceWindow, ConferenceModel conference, ConferenceParticipantModel participant) {
		this.conferenceWindow = conferenceWindow;
		this.conference = conference;
		this.participant = participant;
		// Rows of scheduled call participants start as not connected.
		this.connected = isConnectedStatus(participant.getStatus());
		init();
	}

	public ConferenceParticipantItem(ConferenceWindow conferenceWindow, ScheduleCallItemNew scheduledCall, ScheduledCallParticipant participant) {
		this.conferenceWindow = conferenceWindow;
		this.scheduledCall = scheduledCall;
		this.scheduledCallParticipant = participant;
		init();
	}

	/**
	 * Participant statuses 1 to 5 (ringing to waiting) count as connected, as in ConferenceWindow.
	 */
	static boolean isConnectedStatus(int status) {
		// Status 0 and status 6 and above are not connected.
		return status >= 1 && status < 6;
	}

	/**
	 * The conference manager call behind each participant action.
	 */
	static void runParticipantAction(int action, ConferenceModel conference, ConferenceParticipantModel participant) {
		ConferenceManager manager = Controller.getInstance().getConferenceManagerNew();
		Controller.getInstance().getLogger().LogStandard(ConferenceParticipantItem.class, "runParticipantAction",
				"action:" + action + ", conference:" + conference.getRoomID() + ", participant:" + participant);
		switch (action) {
		case ACTION_RECONNECT:
			manager.reconnectParticipant(conference, participant);
			break;
		case ACTION_DISCONNECT:
			manager.disConnectParticipant(conference, participant);
			break;
		case ACTION_BYPASS_PIN:
			manager.bypassParticipant(conference, participant);
			break;
		case ACTION_MAKE_CONTROLLER:
			manager.setController(conference, participant);
			break;
		}
	}

	private void init() {
		setLayout(new BorderLayout(8, 0));
		setOpaque(false);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()),
				BorderFactory.createEmptyBorder(5, 10, 5, 5)));
		// Capping the height at 50 keeps the vertical BoxLayout of the list from stretching rows;
		// the width is left free so rows fill the list.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 50));
		setPreferredSize(new Dimension(300, 50));

		stateLabel = new JLabel();
		stateLabel.setPreferredSize(new Dimension(20, 20));

		nameLabel = new JLabel();
		nameLabel.setFont(ThemeFonts.getFont12Bold());
		nameLabel.setForeground(ThemeColors.getInstance().getTextColor());

		numberLabel = new JLabel();
		numberLabel.setFont(ThemeFonts.getFont11());
		numberLabel.setForeground(new Color(110, 110, 110));

		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.setOpaque(false);
		textPanel.add(nameLabel, BorderLayout.NORTH);
		textPanel.add(numberLabel, BorderLayout.CENTER);

		menuLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("BurgerMenu", 18, ThemeColors.getInstance().getTextColor()));
		menuLabel.setCursor(ThemeTools.getHandCursor());
		menuLabel.setPreferredSize(new Dimension(25, 25));
		menuLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showMenu();
			}
		});

		add(stateLabel, BorderLayout.BEFORE_LINE_BEGINS);
		add(textPanel, BorderLayout.CENTER);
		add(menuLabel, BorderLayout.AFTER_LINE_ENDS);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A right click opens the menu and a double click opens the information. A single
				// left click on the row does nothing.
				if (Application.isRightClickEvent(e)) {
					showMenu();
				} else if (e.getClickCount() == 2) {
					showInformation();
				}
			}
		});

		menu = new ThemePopupMenu();
		infoItem = createMenuItem(Application.getPhrase("participant_information", "Participant information"));
		reconnectItem = createMenuItem(Application.getPhrase("conference_participant_reconnect", "Connect"));
		disconnectItem = createMenuItem(Application.getPhrase("conference_participant_disconnect", "Disconnect"));
		bypassItem = createMenuItem(Application.getPhrase("conference_participant_bypass_pin", "Bypass PIN"));
		controllerItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant_controller"));
		removeItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		removeItem.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());

		// Must come last: it needs the labels created above and the connected flag the
		// constructors set before init.
		updateParticipant();
	}

	private ThemeMenuItem createMenuItem(String text) {
		ThemeMenuItem item = new ThemeMenuItem(text);
		item.setFont(ThemeFonts.getFont12());
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	public ConferenceParticipantModel getParticipant() {
		return participant;
	}

	public ScheduledCallParticipant getScheduledCallParticipant() {
		return scheduledCallParticipant;
	}

	/**
	 * Shows the participant's current name, number, controller flag and phone state.
	 */
	public void updateParticipant() {
		if (participant != null) {
			String name = participant.getPartName();
			if (participant.isController()) {
				// The suffix also appears in the tooltip and the remove confirmation, since both
				// read the label.
				name += " (" + Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant_controller") + ")";
			}
			nameLabel.setText(name);
			numberLabel.setText(Application.getDisplayNumber(participant.getDialNum()));
		} else {
			String name = scheduledCallParticipant.getName();
			// A blank name falls back to the contact's full name, or to an empty name without a
			// contact.
			if (name == null || name.trim().length() == 0) {
				name = scheduledCallParticipant.getContactItem() != null ? scheduledCallParticipant.getContactItem().getContactFullName() : "";
			}
			nameLabel.setText(name);
			numberLabel.setText(scheduledCallParticipant.getPhonenumber() != null ? scheduledCallParticipant.getPhonenumber() : "");
		}
		stateLabel.setIcon(ThemeIcons.getInstance().getThemeIcon(connected ? "Phone" : "Conference_Participants", 16,
				connected ? ThemeColors.getInstance().getGreenColor() : ThemeColors.getInstance().getTextColor()));
		setToolTipText(nameLabel.getText());
		revalidate();
		repaint();
	}

	/**
	 * Shows whether the participant's phone is in the conference.
	 */
	public void setPhoneState(boolean connected) {
		this.connected = connected;
		updateParticipant();
	}

	private void showInformation() {
		ParticipantInfoDialog dialog;
		if (participant != null) {
			dialog = new ParticipantInfoDialog(conferenceWindow, conference, participant);
		} else {
			dialog = new ParticipantInfoDialog(conferenceWindow, scheduledCall, scheduledCallParticipant);
		}
		dialog.setVisible(true);
	}

	/**
	 * Only the actions that apply now are offered: phone actions while the conference runs, and
	 * nothing but the information for somebody else's conference.
	 */
	private void showMenu() {
		// Scheduled call rows count as the user's own.
		boolean mine = participant == null || conferenceWindow.isMyConference(conference);
		// Phone actions are offered only for a conference row whose conference is the one loaded
		// and running, so a row of another conference gets none.
		boolean active = participant != null && conferenceWindow.isConferenceActive() && conferenceWindow.getConference() == conference;
		// Reads the model's status now, not the connected flag last set by the window.
		boolean connectedNow = participant != null && isConnectedStatus(participant.getStatus());

		reconnectItem.setVisible(mine && active && !connectedNow);
		disconnectItem.setVisible(mine && active && connectedNow);
		// status 4: the participant is asked for the PIN
		bypassItem.setVisible(mine && active && participant.getStatus() == 4);
		controllerItem.setVisible(mine && participant != null && !conference.isAdhoc() && !participant.isController());
		removeItem.setVisible(mine);

		// Aligns the menu's right edge with the burger icon: x is the icon width minus the menu
		// width.
		menu.show(menuLabel, menuLabel.getWidth() - menu.getPreferredSize().width, menuLabel.getHeight());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == infoItem) {
			showInformation();
		} else if (e.getSource() == reconnectItem) {
			runParticipantAction(ACTION_RECONNECT, conference, participant);
			// After the manager call the window is told too, so its panels follow without waiting
			// for a status event.
			conferenceWindow.addParticipant(this);
		} else if (e.getSource() == disconnectItem) {
			runParticipantAction(ACTION_DISCONNECT, conference, participant);
			conferenceWindow.disconnectParticipant(this);
		} else if (e.getSource() == bypassItem) {
			runParticipantAction(ACTION_BYPASS_PIN, conference, participant);
		} else if (e.getSource() == controllerItem) {
			runParticipantAction(ACTION_MAKE_CONTROLLER, conference, participant);
		} else if (e.getSource() == removeItem) {
			int result = ThemeDialog.showConfirmPane(conferenceWindow, Controller.getInstance().getDictionary().getPhrase("generic_remove"),
					Application.getPhrase("conference_participant_remove_confirm", "Remove %1 from the conference?", nameLabel.getText()));
			// Anything but Yes, including closing the dialog, cancels the removal.
			if (result != JOptionPane.YES_OPTION) {
				return;
			}
			if (participant != null) {
				conferenceWindow.removeParticipant(participant);
			} else {
				conferenceWindow.removeParticipant(scheduledCallParticipant);
			}
		}
	}
}

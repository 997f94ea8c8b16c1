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

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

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
import javax.swing.SwingConstants;

/**
 * Tile of one participant in the middle of the conference window: name, number, state of the
 * participant's line and, for colleagues, their presence. The owner or controller of a running
 * conference gets the participant actions in the tile's menu.
 */
public class ConferenceConnectedParticipantItem extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by the participant's status code and kept parallel to STATUS_TEXTS. Index 0 is
	 * disconnected, 3 connected, 4 authenticating and 8 the fallback for unknown codes. The code
	 * below depends on these positions.
	 */
	private static final String[] STATUS_KEYS = { "disconnected", "ringing", "calling", "connected", "authenticating", "waiting", "disconnecting",
			"deleted", "unknown" };

	/**
	 * Fallback texts used when no phrase exists for the matching key.
	 */
	private static final String[] STATUS_TEXTS = { "Disconnected", "Ringing", "Calling", "Connected", "Authenticating", "Waiting", "Disconnecting",
			"Deleted", "Unknown" };

	private ConferenceWindow conferenceWindow;
	private ConferenceParticipantModel participant;
	private ScheduledCallParticipant scheduledCallParticipant;

	/**
	 * Set when the window marked the participant as no longer in the running conference.
	 */
	private boolean disconnected;

	private JLabel presenceLabel;
	private JLabel nameLabel;
	private JLabel numberLabel;
	private JLabel statusLabel;
	private ThemeLabel menuLabel;

	private ThemePopupMenu menu;
	private ThemeMenuItem reconnectItem, disconnectItem, bypassItem, controllerItem, removeItem, closeItem;

	/**
	 * Each constructor sets only one of participant and scheduledCallParticipant. The methods
	 * below use the scheduled one whenever participant is null.
	 */
	public ConferenceConnectedParticipantItem(ConferenceWindow conferenceWindow, ConferenceParticipantModel participant) {
		this.conferenceWindow = conferenceWindow;
		this.participant = participant;
		init();
	}

	public ConferenceConnectedParticipantItem(ConferenceWindow conferenceWindow, ScheduledCallParticipant participant) {
		this.conferenceWindow = conferenceWindow;
		this.scheduledCallParticipant = participant;
		init();
	}

	private void init() {
		setLayout(new BorderLayout(5, 5));
		setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(ThemeColors.getInstance().getAppBorderColor(), 1),
				BorderFactory.createEmptyBorder(8, 10, 8, 5)));
		setPreferredSize(new Dimension(220, 100));

		presenceLabel = new JLabel();
		presenceLabel.setVerticalAlignment(SwingConstants.TOP);
		presenceLabel.setPreferredSize(new Dimension(20, 20));

		nameLabel = new JLabel();
		nameLabel.setFont(ThemeFonts.getFont14Bold());
		nameLabel.setForeground(ThemeColors.getInstance().getTextColor());

		numberLabel = new JLabel();
		numberLabel.setFont(ThemeFonts.getFont12());
		numberLabel.setForeground(new Color(110, 110, 110));

		statusLabel = new JLabel();
		statusLabel.setFont(ThemeFonts.getFont12());

		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.setOpaque(false);
		textPanel.add(nameLabel, BorderLayout.NORTH);
		textPanel.add(numberLabel, BorderLayout.CENTER);
		textPanel.add(statusLabel, BorderLayout.SOUTH);

		menuLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("BurgerMenu", 18, ThemeColors.getInstance().getTextColor()));
		menuLabel.setCursor(ThemeTools.getHandCursor());
		menuLabel.setVerticalAlignment(SwingConstants.TOP);
		menuLabel.setPreferredSize(new Dimension(25, 25));
		menuLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showMenu();
			}
		});

		// These constraints follow the component orientation, so presence and menu change sides in
		// a right-to-left layout.
		add(presenceLabel, BorderLayout.BEFORE_LINE_BEGINS);
		add(textPanel, BorderLayout.CENTER);
		add(menuLabel, BorderLayout.AFTER_LINE_ENDS);

		// The menu must exist before createMenuItem adds to it. The order of the calls below is
		// the order of the menu entries.
		menu = new ThemePopupMenu();
		reconnectItem = createMenuItem(Application.getPhrase("conference_participant_reconnect", "Connect"));
		disconnectItem = createMenuItem(Application.getPhrase("conference_participant_disconnect", "Disconnect"));
		bypassItem = createMenuItem(Application.getPhrase("conference_participant_bypass_pin", "Bypass PIN"));
		controllerItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant_controller"));
		closeItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		removeItem = createMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		removeItem.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());

		// Runs last, once every label it fills exists.
		updateParticipant();
	}

	private ThemeMenuItem createMenuItem(String text) {
		ThemeMenuItem item = new ThemeMenuItem(text);
		item.setFont(ThemeFonts.getFont12());
		// All items report to actionPerformed, which tells them apart by event source.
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
	 * The same participant: the same object, or the same positive participant id.
	 */
	public boolean isParticipant(ConferenceParticipantModel part) {
		// Ids of 0 or less are not compared, so two participants without an id match only when
		// they are the same object.
		return participant != null && part != null && (participant == part || (participant.getPartID() > 0 && participant.getPartID() == part.getPartID()));
	}

	/**
	 * Does not refresh the labels. The panel's addParticipant follows it with setDisconnected,
	 * which does.
	 */
	public void setParticipant(ConferenceParticipantModel participant) {
		this.participant = participant;
	}

	public void setDisconnected(boolean disconnected) {
		this.disconnected = disconnected;
		updateParticipant();
	}

	/**
	 * The colleague behind the participant, if its contact is an internal user.
	 */
	public UserItem getUser() {
		// For contact source 0, the contact's entry id is read as the user id. Other sources give
		// no user.
		ContactItem contact = participant != null ? participant.getContactItem() : scheduledCallParticipant.getContactItem();
		if (contact != null && contact.getContactSource() == 0 && Controller.getInstance().getUserManager() != null) {
			return Controller.getInstance().getUserManager().getUser(Application.parseInt(contact.getEntryID()));
		}
		return null;
	}

	public void updateParticipant() {
		if (participant != null) {
			nameLabel.setText(participant.getPartName());
			numberLabel.setText(Application.getDisplayNumber(participant.getDialNum()));
			int status = participant.getStatus();
			// A disconnected tile always shows status 0, and a code outside the arrays shows 8.
			// Either way the index stays in range.
			if (disconnected || status < 0 || status >= STATUS_KEYS.length) {
				status = disconnected ? 0 : 8;
			}
			// For example, status 1 looks up "conference_participant_status_ringing" with
			// "Ringing" as the fallback.
			String text = Application.getPhrase("conference_participant_status_" + STATUS_KEYS[status], STATUS_TEXTS[status]);
			if (participant.isController()) {
				text += " - " + Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant_controller");
			}
			statusLabel.setText(text);
			// Green for connected (3), the error colour for disconnected (0), the text colour
			// otherwise.
			statusLabel.setForeground(status == 3 ? ThemeColors.getInstance().getGreenColor() : (status == 0 ? ThemeColors.getInstance().getErrorColor()
					: ThemeColors.getInstance().getTextColor()));
		} else {
			String name = scheduledCallParticipant.getName();
			if ((name == null || name.trim().length() == 0) && scheduledCallParticipant.getContactItem() != null) {
				name = scheduledCallParticipant.getContactItem().getContactFullName();
			}
			nameLabel.setText(name);
			numberLabel.setText(scheduledCallParticipant.getPhonenumber() != null ? scheduledCallParticipant.getPhonenumber() : "");
			// A single space keeps the label's line height, whereas empty text would collapse it
			// and shift the tile's layout.
			statusLabel.setText(" ");
		}
		// Presence is refreshed on every update because the contact behind the participant may
		// have changed.
		updateUserState(getUser());
	}

	/**
	 * Shows the colleague's presence; external participants have none.
	 */
	public void updateUserState(UserItem user) {
		if (user != null) {
			presenceLabel.setIcon(GraphicsTools.getUserAbsoluteStateImage(user, 16, ThemeColors.getInstance().getTextColor()));
			presenceLabel.setToolTipText(GraphicsTools.getUserAbsoluteStateText(user));
		} else {
			presenceLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("ContactSource_Unknown", 16));
			presenceLabel.setToolTipText(null);
		}
		revalidate();
		repaint();
	}

	/**
	 * Participant actions are for the owner or controller of the conference shown. Scheduled call
	 * participants can only be removed.
	 */
	private void showMenu() {
		ConferenceModel conference = conferenceWindow.getConference();
		// Scheduled call participants skip the ownership check. With active and connected false,
		// the only entry they get is remove.
		boolean mine = participant == null || conferenceWindow.isMyConference(conference);
		boolean active = participant != null && conferenceWindow.isConferenceActive();
		// A tile marked disconnected never counts as connected, whatever status the model still
		// holds.
		boolean connected = participant != null && !disconnected && ConferenceParticipantItem.isConnectedStatus(participant.getStatus());

		reconnectItem.setVisible(mine && active && !connected);
		disconnectItem.setVisible(mine && active && connected);
		// Status 4 is authenticating, the only state in which the PIN can be bypassed.
		bypassItem.setVisible(mine && active && connected && participant.getStatus() == 4);
		// Not offered in ad-hoc conferences or to the participant who is already controller.
		controllerItem.setVisible(mine && participant != null && !conference.isAdhoc() && !participant.isController());
		// Close is offered only on tiles of participants who left, and it removes just the tile.
		closeItem.setVisible(participant != null && disconnected);
		removeItem.setVisible(mine);

		// Aligns the menu's right edge with the label's right edge, below the label. A 25 px label
		// and a 150 px menu give x = -125.
		menu.show(menuLabel, menuLabel.getWidth() - menu.getPreferredSize().width, menuLabel.getHeight());
	}

	public void actionPerformed(ActionEvent e) {
		ConferenceModel conference = conferenceWindow.getConference();
		if (e.getSource() == reconnectItem) {
			ConferenceParticipantItem.runParticipantAction(ConferenceParticipantItem.ACTION_RECONNECT, conference, participant);
		} else if (e.getSource() == disconnectItem) {
			ConferenceParticipantItem.runParticipantAction(ConferenceParticipantItem.ACTION_DISCONNECT, conference, participant);
		} else if (e.getSource() == bypassItem) {
			ConferenceParticipantItem.runParticipantAction(ConferenceParticipantItem.ACTION_BYPASS_PIN, conference, participant);
		} else if (e.getSource() == controllerItem) {
			ConferenceParticipantItem.runParticipantAction(ConferenceParticipantItem.ACTION_MAKE_CONTROLLER, conference, participant);
		} else if (e.getSource() == closeItem) {
			// only the tile goes; the participant stays in the conference
			conferenceWindow.removeParticipant(this);
		} else if (e.getSource() == removeItem) {
			// Anything but Yes, including closing the dialog, cancels the removal.
			int result = ThemeDialog.showConfirmPane(conferenceWindow, Controller.getInstance().getDictionary().getPhrase("generic_remove"),
					Application.getPhrase("conference_participant_remove_confirm", "Remove %1 from the conference?", nameLabel.getText()));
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

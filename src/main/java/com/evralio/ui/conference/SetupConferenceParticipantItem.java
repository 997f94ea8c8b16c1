package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.conference.dialog.ParticipantInfoDialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One participant in the setup window's list, of a conference or of a scheduled call, with
 * buttons for its information dialog and for removing it.
 */
public class SetupConferenceParticipantItem extends JPanel {

	private static final long serialVersionUID = 1L;

	private SetupConferenceWindow setupConferenceWindow;

	private ConferenceParticipantModel participant;

	private ScheduledCallParticipant scheduledCallParticipant;

	private JLabel nameLabel;

	private JLabel numberLabel;

	public SetupConferenceParticipantItem(SetupConferenceWindow setupConferenceWindow, ConferenceParticipantModel participant) {
		this.setupConferenceWindow = setupConferenceWindow;
		this.participant = participant;
		init();
	}

	public SetupConferenceParticipantItem(SetupConferenceWindow setupConferenceWindow, ScheduledCallParticipant participant) {
		this.setupConferenceWindow = setupConferenceWindow;
		this.scheduledCallParticipant = participant;
		init();
	}

	private void init() {
		setLayout(new BorderLayout(5, 0));
		setOpaque(false);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()),
				BorderFactory.createEmptyBorder(4, 5, 4, 5)));
		// The height is capped at 44 and the width left free, for parents whose layout honours the
		// maximum size.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 44));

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

		ThemeLabel infoLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Conference_Information", 16, ThemeColors.getInstance().getTextColor()));
		infoLabel.setToolTipText(Controller.getInstance().getDictionary().getPhrase("participant_information"));
		infoLabel.setCursor(ThemeTools.getHandCursor());
		infoLabel.setPreferredSize(new Dimension(20, 20));
		infoLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showInformation();
			}
		});

		ThemeLabel removeLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Delete", 16, ThemeColors.getInstance().getTextColor()));
		removeLabel.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		removeLabel.setCursor(ThemeTools.getHandCursor());
		removeLabel.setPreferredSize(new Dimension(20, 20));
		removeLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The window gets this row itself and removes it.
				setupConferenceWindow.removeSetupParticipant(SetupConferenceParticipantItem.this);
			}
		});

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonsPanel.setOpaque(false);
		buttonsPanel.add(infoLabel);
		buttonsPanel.add(removeLabel);

		add(textPanel, BorderLayout.CENTER);
		// AFTER_LINE_ENDS is the right side in a left-to-right layout.
		add(buttonsPanel, BorderLayout.AFTER_LINE_ENDS);

		updateView();
	}

	private void updateView() {
		// Each constructor sets exactly one of participant and scheduledCallParticipant, so the
		// other is null. The one given must not be null, or this throws.
		if (participant != null) {
			String name = participant.getPartName();
			if (participant.isController()) {
				name += " (" + Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant_controller") + ")";
			}
			nameLabel.setText(name);
			numberLabel.setText(Application.getDisplayNumber(participant.getDialNum()));
		} else {
			String name = scheduledCallParticipant.getName();
			// A blank name falls back to the contact's full name. Without a contact the blank name
			// is shown as it is.
			if ((name == null || name.trim().length() == 0) && scheduledCallParticipant.getContactItem() != null) {
				name = scheduledCallParticipant.getContactItem().getContactFullName();
			}
			nameLabel.setText(name);
			// A null number shows an empty line.
			numberLabel.setText(scheduledCallParticipant.getPhonenumber() != null ? scheduledCallParticipant.getPhonenumber() : "");
		}
		// Name and number lengths may change, so the row is laid out again.
		revalidate();
		repaint();
	}

	/**
	 * The participant's dialog is modal; the row shows the changes made in it.
	 */
	private void showInformation() {
		new ParticipantInfoDialog(setupConferenceWindow, this).setVisible(true);
		updateView();
	}

	/**
	 * This row's participant as a participant of the given conference: the same object, else the
	 * conference's participant with the same number; null if the conference has neither.
	 */
	public ConferenceParticipantModel getParticipant(ConferenceModel conference) {
		// Rows of a scheduled call always give null.
		if (participant == null || conference == null) {
			return null;
		}
		// The conference may hold an equal object, or a different one with the same dial number.
		// The number lookup covers the second case.
		if (conference.getParticipants().contains(participant)) {
			return participant;
		}
		return conference.getParticipantByNumber(participant.getDialNum());
	}

	/**
	 * The conference participant of this row, or null for a scheduled call participant.
	 */
	public ConferenceParticipantModel getConferenceParticipant() {
		return participant;
	}

	public ScheduledCallParticipant getScheduledCallParticipant() {
		return scheduledCallParticipant;
	}

	/**
	 * The participant's contact got new data (a typed-in contact's number, already stored in the
	 * participant by the information dialog); the row shows it.
	 */
	public void updateContact(ContactItem contact) {
		updateView();
	}
}

package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Side panel of the conference window with the facts of the loaded conference or scheduled call:
 * owner, kind, schedule, dial-in number, conference id, participants and notes.
 */
public class ConferenceInformationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private ConferenceWindow conferenceWindow;

	private JPanel formPanel;

	/**
	 * Next free grid row; clear resets it to 0 and every title or row takes one, so rows appear in
	 * the order they are added.
	 */
	private int row;

	/**
	 * The form sits at the top of a holder inside the scroll pane, so rows keep their preferred
	 * height instead of stretching. With no horizontal scroll bar, long values wrap to the panel
	 * width.
	 */
	public ConferenceInformationPanel(ConferenceWindow conferenceWindow) {
		super(new BorderLayout());
		this.conferenceWindow = conferenceWindow;
		setOpaque(false);

		formPanel = new JPanel(new GridBagLayout());
		formPanel.setOpaque(false);
		formPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel holder = new JPanel(new BorderLayout());
		holder.setOpaque(false);
		holder.add(formPanel, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(holder);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Callers must end with done, or the removed rows stay on screen until the next layout.
	 */
	private void clear() {
		formPanel.removeAll();
		row = 0;
	}

	private void addTitle(String title) {
		JLabel label = new JLabel(title);
		label.setFont(ThemeFonts.getFont16Bold());
		label.setForeground(ThemeColors.getInstance().getTextColor());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row++;
		// The title spans both the name and value columns.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 10, 0);
		formPanel.add(label, c);
	}

	private void addRow(String name, String value) {
		// A null or blank value adds nothing, not even the name, and leaves the row counter
		// unchanged.
		if (value == null || value.trim().length() == 0) {
			return;
		}
		JLabel nameLabel = new JLabel(name);
		nameLabel.setFont(ThemeFonts.getFont12Bold());
		nameLabel.setForeground(ThemeColors.getInstance().getTextColor());

		// a read-only text area wraps long values such as the schedule and the notes
		JTextArea valueArea = new JTextArea(value);
		valueArea.setFont(ThemeFonts.getFont12());
		valueArea.setForeground(ThemeColors.getInstance().getTextColor());
		valueArea.setEditable(false);
		valueArea.setOpaque(false);
		valueArea.setLineWrap(true);
		valueArea.setWrapStyleWord(true);
		valueArea.setBorder(null);

		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row++;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(3, 0, 3, 10);
		c.gridx = 0;
		formPanel.add(nameLabel, c);
		c.gridx = 1;
		// Only the value column takes spare width, so the name column stays as wide as its widest
		// label.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		formPanel.add(valueArea, c);
	}

	private void done() {
		formPanel.revalidate();
		formPanel.repaint();
	}

	/**
	 * Rebuilds the form from scratch. A null conference leaves it empty, and done still runs so
	 * the previous rows disappear.
	 */
	public void loadConferenceInformation(ConferenceModel conference) {
		clear();
		if (conference != null) {
			addTitle(conference.getConferenceName());
			if (conference.getOwner() != null) {
				addRow(Application.getPhrase("owner", "Owner") + ":", conference.getOwner().getUserFullname());
			}
			addRow(Application.getPhrase("type", "Type") + ":", getTypeText(conference));
			if (!conference.isAdhoc() && !conference.isPermanentConf()) {
				addRow(Controller.getInstance().getDictionary().getPhrase("schedule_time") + ":",
						GraphicsTools.getRecurrenceString(Controller.getInstance().getDictionary(), conference.getRecurrenceModel()));
			}
			if (!conference.isAdhoc()) {
				addRow(Application.getPhrase("conference_dial_in_number", "Dial-in number") + ":", Application.getInstance().getConferenceDID());
				// A customer id of 0 or below counts as none and is not shown.
				if (conference.getCustomerID() > 0) {
					addRow(Controller.getInstance().getDictionary().getPhrase("conference_participant_id_code") + ":", "" + conference.getCustomerID());
				}
			}
			// The controller is shown only in the user's own conference.
			if (conferenceWindow.isMyConference(conference) && conference.getController() != null) {
				addRow(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant_controller") + ":",
						conference.getController().getPartName());
			}
			// Shows the count, not the names. An empty list still shows "0", because "0" is not
			// blank.
			addRow(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant") + ":", "" + conference.getParticipants().size());
			addRow(Application.getPhrase("notes", "Notes") + ":", conference.getNotes());
		}
		done();
	}

	public void loadConferenceInformation(ScheduleCallItemNew scheduledCall) {
		clear();
		if (scheduledCall != null) {
			addTitle(scheduledCall.getName());
			addRow(Application.getPhrase("type", "Type") + ":", Application.getPhrase("scheduled_call", "Scheduled call"));
			if (scheduledCall.getScheduleTime() != null) {
				addRow(Controller.getInstance().getDictionary().getPhrase("schedule_time") + ":",
						Application.getInstance().getDateTimeNoSecondsFormat().format(scheduledCall.getScheduleTime()));
			}
			addRow(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant") + ":", scheduledCall.getParticipantsName());
			addRow(Application.getPhrase("notes", "Notes") + ":", scheduledCall.getNotes());
		}
		done();
	}

	/**
	 * Ad hoc (100), open (4), the other permanent kinds (2, 3) or a scheduled conference.
	 */
	static String getTypeText(ConferenceModel conference) {
		if (conference.isAdhoc()) {
			return Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc");
		}
		// Type 4 is tested before isPermanentConf, so a type 4 conference is labelled open
		// whatever isPermanentConf returns.
		if (conference.getConferenceType() == 4) {
			return Application.getPhrase("conference_type_open", "Open conference");
		}
		if (conference.isPermanentConf()) {
			return Application.getPhrase("conference_type_permanent", "Permanent conference");
		}
		return Application.getPhrase("conference_type_scheduled", "Scheduled conference");
	}
}

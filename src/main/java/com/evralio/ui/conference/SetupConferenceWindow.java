package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeCheckbox;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.DatePicker;
import com.evralio.ui.conference.recurrence.RecurrencePatternDialog;
import com.evralio.ui.directories.contact.ParticipantAddDialog;
import com.evralio.ui.directories.search.ContactsSearchDialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

/**
 * Window to set up a conference or a scheduled call: a new one, an existing one to edit, or an ad
 * hoc conference with given contacts that starts at once. Conferences are saved through the
 * conference manager, scheduled calls through the scheduled call manager. Participant changes of
 * a conference go through the conference manager at once, and its start, end and recurrence go
 * into its recurrence model when the recurrence dialog opens; both are written with the
 * conference, and Cancel takes them back.
 */
public class SetupConferenceWindow extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private ConferenceWindow conferenceWindow;

	/**
	 * The conference (ConferenceModel) or scheduled call (ScheduleCallItemNew) being set up.
	 */
	private Object conference;

	private boolean isNew;

	/**
	 * Participants, and a conference's recurrence model, at load time, put back on Cancel.
	 */
	private Vector<ConferenceParticipantModel> originalParticipants;
	private ScheduledCallParticipant[] originalScheduledParticipants;
	private ConferenceRecurrenceModel originalRecurrence;

	/**
	 * A scheduled call without a name of its own shows its participants' names; these are kept to
	 * tell them from a name typed in.
	 */
	private String participantsName;

	private ThemeTextField nameField;
	private JLabel typeLabel;
	private ThemeTextField dateField;
	private JButton dateButton;
	private DatePicker datePicker;
	private JSpinner startTimeSpinner;
	private JSpinner endTimeSpinner;
	private JLabel endTimeLabel;
	private ThemeCheckbox recurringCheckbox;
	private ThemeButton recurrenceButton;
	private JLabel recurrenceLabel;
	private ThemeCheckbox activeCheckbox, controllerCheckbox, confirmCheckbox, invitationsCheckbox, recordCheckbox, collaborationCheckbox;
	private JPanel optionsPanel;
	private JPanel schedulePanel;
	private JTextArea notesArea;
	private JPanel participantsPanel;
	private ThemeButton addButton;
	private ThemeButton saveButton;
	private ThemeButton cancelButton;

	public SetupConferenceWindow(ConferenceWindow conferenceWindow) {
		super(conferenceWindow);
		this.conferenceWindow = conferenceWindow;
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		ThemeIcons.getInstance().setFrameIcons(this, "Conference_Managed", ThemeColors.getInstance().getAccentColor());
		setContentPane(createMainPanel());
		setMinimumSize(new Dimension(650, 600));
		setSize(700, 680);
		setLocationRelativeTo(conferenceWindow);
	}

	private JPanel createMainPanel() {
		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout(0, 10));
		main.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		JPanel form = new JPanel(new GridBagLayout());
		form.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 0, 4, 10);
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		int row = 0;

		nameField = new ThemeTextField("", Controller.getInstance().getDictionary().getPhrase("conference_participant_name"), 100);
		addRow(form, c, row++, Controller.getInstance().getDictionary().getPhrase("conference_participant_name"), nameField);

		typeLabel = new JLabel();
		typeLabel.setFont(ThemeFonts.getFont12Bold());
		addRow(form, c, row++, Application.getPhrase("type", "Type") + ":", typeLabel);

		// date, start and end time
		dateField = new ThemeTextField(Application.getInstance().getDateFormat().format(new Date()),
				Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
		dateField.setPreferredSize(new Dimension(110, dateField.getPreferredSize().height));
		dateButton = new JButton(ThemeIcons.getInstance().getIcon("Skin.datePicker"));
		dateButton.setPreferredSize(new Dimension(30, 30));
		dateButton.addActionListener(this);
		startTimeSpinner = createTimeSpinner();
		endTimeSpinner = createTimeSpinner();
		endTimeLabel = new JLabel(" - ");
		schedulePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		schedulePanel.setOpaque(false);
		schedulePanel.add(dateField);
		schedulePanel.add(dateButton);
		schedulePanel.add(startTimeSpinner);
		schedulePanel.add(endTimeLabel);
		schedulePanel.add(endTimeSpinner);
		addRow(form, c, row++, Controller.getInstance().getDictionary().getPhrase("schedule_time") + ":", schedulePanel);

		// recurrence
		recurringCheckbox = new ThemeCheckbox(Application.getPhrase("recurring", "Recurring"));
		recurringCheckbox.addActionListener(this);
		recurrenceButton = new ThemeButton("...");
		recurrenceButton.setPreferredSize(new Dimension(40, 26));
		recurrenceButton.addActionListener(this);
		recurrenceLabel = new JLabel();
		recurrenceLabel.setFont(ThemeFonts.getFont11());
		JPanel recurrencePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		recurrencePanel.setOpaque(false);
		recurrencePanel.add(recurringCheckbox);
		recurrencePanel.add(recurrenceButton);
		recurrencePanel.add(recurrenceLabel);
		addRow(form, c, row++, "", recurrencePanel);

		// conference options
		activeCheckbox = new ThemeCheckbox(Application.getPhrase("active", "Active"));
		controllerCheckbox = new ThemeCheckbox(Application.getPhrase("conference_option_requires_controller", "Requires the controller"));
		confirmCheckbox = new ThemeCheckbox(Application.getPhrase("conference_option_confirm_participants", "Confirm participants"));
		invitationsCheckbox = new ThemeCheckbox(Application.getPhrase("conference_option_send_invitations", "Send e-mail invitations"));
		recordCheckbox = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
		collaborationCheckbox = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
		optionsPanel = new JPanel(new java.awt.GridLayout(0, 2));
		optionsPanel.setOpaque(false);
		optionsPanel.add(activeCheckbox);
		optionsPanel.add(controllerCheckbox);
		optionsPanel.add(confirmCheckbox);
		optionsPanel.add(invitationsCheckbox);
		optionsPanel.add(recordCheckbox);
		optionsPanel.add(collaborationCheckbox);
		addRow(form, c, row++, "", optionsPanel);

		notesArea = new JTextArea(3, 30);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setFont(ThemeFonts.getFont12());
		JScrollPane notesScroll = new JScrollPane(notesArea);
		addRow(form, c, row++, Application.getPhrase("notes", "Notes") + ":", notesScroll);

		// participants
		participantsPanel = new JPanel();
		participantsPanel.setLayout(new BoxLayout(participantsPanel, BoxLayout.Y_AXIS));
		participantsPanel.setOpaque(false);
		JPanel holder = new JPanel(new BorderLayout());
		holder.setOpaque(false);
		holder.add(participantsPanel, BorderLayout.NORTH);
		JScrollPane participantsScroll = new JScrollPane(holder);
		participantsScroll.setBorder(BorderFactory.createLineBorder(ThemeColors.getInstance().getAppBorderColor()));
		participantsScroll.getViewport().setOpaque(false);
		participantsScroll.setOpaque(false);
		participantsScroll.getVerticalScrollBar().setUnitIncrement(20);

		JLabel participantsLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant"));
		participantsLabel.setFont(ThemeFonts.getFont12Bold());
		addButton = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("conference_menu_participants_add"));
		addButton.addActionListener(this);
		JPanel participantsHeader = new JPanel(new BorderLayout());
		participantsHeader.setOpaque(false);
		participantsHeader.add(participantsLabel, BorderLayout.CENTER);
		participantsHeader.add(addButton, BorderLayout.AFTER_LINE_ENDS);

		JPanel participantsArea = new JPanel(new BorderLayout(0, 5));
		participantsArea.setOpaque(false);
		participantsArea.add(participantsHeader, BorderLayout.NORTH);
		participantsArea.add(participantsScroll, BorderLayout.CENTER);

		// buttons
		saveButton = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
		cancelButton = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		saveButton.setPreferredSize(new Dimension(90, 30));
		cancelButton.setPreferredSize(new Dimension(90, 30));
		saveButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		buttonsPanel.setOpaque(false);
		buttonsPanel.add(saveButton);
		buttonsPanel.add(cancelButton);

		main.add(form, BorderLayout.NORTH);
		main.add(participantsArea, BorderLayout.CENTER);
		main.add(buttonsPanel, BorderLayout.SOUTH);
		return main;
	}

	private void addRow(JPanel form, GridBagConstraints c, int row, String title, Component component) {
		c.gridy = row;
		c.gridx = 0;
		c.weightx = 0;
		form.add(new JLabel(title), c);
		c.gridx = 1;
		c.weightx = 1;
		form.add(component, c);
	}

	private JSpinner createTimeSpinner() {
		JSpinner spinner = new JSpinner(new SpinnerDateModel());
		spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
		spinner.setPreferredSize(new Dimension(70, 28));
		return spinner;
	}

	public ConferenceWindow getConferenceWindow() {
		return conferenceWindow;
	}

	/**
	 * The conference (ConferenceModel) or scheduled call (ScheduleCallItemNew) being set up.
	 */
	public Object getConference() {
		return conference;
	}

	// loading -------------------------------------------------------------------------------

	/**
	 * Shows a conference or a scheduled call to edit; null starts a new conference from the
	 * user's default conference settings.
	 */
	public void loadConference(Object conference) {
		if (conference == null) {
			isNew = true;
			this.conference = Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
		} else {
			isNew = false;
			this.conference = conference;
		}
		showConference();
	}

	/**
	 * A new scheduled call to the contact (or without participant) at the next full hour.
	 */
	public void newScheduleOutboundCall(ContactItem contact) {
		ScheduleCallItemNew call = new ScheduleCallItemNew();
		call.setActive(true);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		call.setScheduleTime(calendar.getTime());
		ScheduledCallParticipant participant = ScheduleCallItemNew.contactToParticipant(contact);
		call.setParticipants(participant != null ? new ScheduledCallParticipant[] { participant } : new ScheduledCallParticipant[0]);
		isNew = true;
		conference = call;
		showConference();
	}

	public void startConferenceWithContact(ContactItem contact) {
		Vector<ContactItem> contacts = new Vector<ContactItem>();
		contacts.add(contact);
		startConferenceWithContacts(contacts);
	}

	/**
	 * A new ad hoc conference of the user with these contacts; Save starts it.
	 */
	public void startConferenceWithContacts(Vector<ContactItem> contacts) {
		ConferenceModel model = Controller.getInstance().getConferenceManagerNew().getDefaultAdhocConferenceModel();
		model.setConferenceType(100);
		model.setConferenceName(Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc"));
		for (ContactItem contact : contacts) {
			ConferenceParticipantModel participant = ConferenceParticipantModel.createParticipant(model, contact);
			// contacts without a number, or with one already in the conference, are left out
			if (participant != null && participant.getDialNum() != null && model.getParticipantByNumber(participant.getDialNum()) == null) {
				model.getParticipants().add(participant);
			}
		}
		isNew = true;
		conference = model;
		showConference();
	}

	private boolean isScheduledCall() {
		return conference instanceof ScheduleCallItemNew;
	}

	private boolean isAdhoc() {
		return conference instanceof ConferenceModel && ((ConferenceModel) conference).isAdhoc();
	}

	private void showConference() {
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
		if (isScheduledCall()) {
			ScheduleCallItemNew call = (ScheduleCallItemNew) conference;
			originalScheduledParticipants = call.getParticipants();
			setTitle(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
			typeLabel.setText(Application.getPhrase("scheduled_call", "Scheduled call"));
			participantsName = call.getParticipantsName();
			nameField.setText(call.getName());
			Date time = call.getScheduleTime() != null ? call.getScheduleTime() : new Date();
			dateField.setText(Application.getInstance().getDateFormat().format(time));
			startTimeSpinner.setValue(time);
			notesArea.setText(call.getNotes() != null ? call.getNotes() : "");
		} else {
			ConferenceModel model = (ConferenceModel) conference;
			originalParticipants = new Vector<ConferenceParticipantModel>(model.getParticipants());
			originalRecurrence = model.getRecurrenceModel().clone();
			setTitle(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
			typeLabel.setText(ConferenceInformationPanel.getTypeText(model));
			nameField.setText(model.getConferenceName());
			Date start = model.getRecurrenceModel().getStartDate();
			dateField.setText(Application.getInstance().getDateFormat().format(start));
			startTimeSpinner.setValue(start);
			try {
				endTimeSpinner.setValue(timeFormat.parse(model.getRecurrenceModel().getTmEnd()));
			} catch (Exception e) {
				endTimeSpinner.setValue(new Date(start.getTime() + 3600000L));
			}
			activeCheckbox.setSelected(model.isActived());
			controllerCheckbox.setSelected(model.isNeedController());
			confirmCheckbox.setSelected(model.isConfirmParticipants());
			invitationsCheckbox.setSelected(model.isAutoEmail());
			recordCheckbox.setSelected(model.isAutoRecording());
			collaborationCheckbox.setSelected(model.isAutoCollaboration());
			notesArea.setText(model.getNotes() != null ? model.getNotes() : "");
			updateRecurrence();
		}

		// Ad hoc conferences start now; permanent ones have no schedule.
		boolean conferenceSchedule = !isScheduledCall() && !isAdhoc() && !((ConferenceModel) conference).isPermanentConf();
		schedulePanel.setVisible(isScheduledCall() || conferenceSchedule);
		endTimeLabel.setVisible(conferenceSchedule);
		endTimeSpinner.setVisible(conferenceSchedule);
		recurringCheckbox.getParent().setVisible(conferenceSchedule);
		optionsPanel.setVisible(!isScheduledCall() && !isAdhoc());
		notesArea.setEnabled(!isAdhoc());
		if (isAdhoc() && isNew) {
			saveButton.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
		}
		saveButton.setEnabled(isScheduledCall() || conferenceWindow.isConferenceEnabled());
		loadParticipants();
	}

	private void loadParticipants() {
		participantsPanel.removeAll();
		if (isScheduledCall()) {
			ScheduledCallParticipant[] participants = ((ScheduleCallItemNew) conference).getParticipants();
			if (participants != null) {
				for (ScheduledCallParticipant participant : participants) {
					participantsPanel.add(new SetupConferenceParticipantItem(this, participant));
				}
			}
		} else {
			for (ConferenceParticipantModel participant : ((ConferenceModel) conference).getParticipants()) {
				participantsPanel.add(new SetupConferenceParticipantItem(this, participant));
			}
		}
		participantsPanel.revalidate();
		participantsPanel.repaint();
	}

	private void updateRecurrence() {
		ConferenceModel model = (ConferenceModel) conference;
		boolean recurring = model.getRecurrenceModel().getPattern() > 0;
		recurringCheckbox.setSelected(recurring);
		recurrenceButton.setEnabled(recurring);
		String text = "";
		if (recurring) {
			try {
				text = GraphicsTools.getRecurrenceString(Controller.getInstance().getDictionary(), model.getRecurrenceModel());
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogException(e);
			}
		}
		recurrenceLabel.setText(text);
	}

	// participants --------------------------------------------------------------------------

	/**
	 * The participant left the conference; its row goes.
	 */
	public void removeParticipant(ConferenceParticipantModel participant) {
		for (Component component : participantsPanel.getComponents()) {
			if (component instanceof SetupConferenceParticipantItem && ((SetupConferenceParticipantItem) component).getConferenceParticipant() == participant) {
				participantsPanel.remove(component);
			}
		}
		participantsPanel.revalidate();
		participantsPanel.repaint();
	}

	/**
	 * Removes a participant row's participant from the conference (through the conference
	 * manager) or from the scheduled call.
	 */
	void removeSetupParticipant(SetupConferenceParticipantItem item) {
		if (isScheduledCall()) {
			ScheduleCallItemNew call = (ScheduleCallItemNew) conference;
			Vector<ScheduledCallParticipant> participants = new Vector<ScheduledCallParticipant>();
			for (ScheduledCallParticipant participant : call.getParticipants()) {
				if (participant != item.getScheduledCallParticipant()) {
					participants.add(participant);
				}
			}
			call.setParticipants(participants.toArray(new ScheduledCallParticipant[participants.size()]));
			loadParticipants();
		} else {
			ConferenceParticipantModel participant = item.getConferenceParticipant();
			// written with the conference on Save
			Controller.getInstance().getConferenceManagerNew().removeParticipant((ConferenceModel) conference, participant, false);
			removeParticipant(participant);
		}
	}

	/**
	 * Conferences take participants from the participant dialog; scheduled calls take the
	 * contacts picked in the contact search.
	 */
	private void addParticipants() {
		if (isScheduledCall()) {
			ContactsSearchDialog dialog = new ContactsSearchDialog(this);
			dialog.setVisible(true);
			ScheduleCallItemNew call = (ScheduleCallItemNew) conference;
			Vector<ScheduledCallParticipant> participants = new Vector<ScheduledCallParticipant>();
			if (call.getParticipants() != null) {
				for (ScheduledCallParticipant participant : call.getParticipants()) {
					participants.add(participant);
				}
			}
			for (ContactItem contact : dialog.getSelectedContacts()) {
				ScheduledCallParticipant participant = ScheduleCallItemNew.contactToParticipant(contact);
				if (participant != null && participant.getPhonenumber() != null && !containsNumber(participants, participant.getPhonenumber())) {
					participants.add(participant);
				}
			}
			call.setParticipants(participants.toArray(new ScheduledCallParticipant[participants.size()]));
		} else {
			ParticipantAddDialog dialog = new ParticipantAddDialog((ConferenceModel) conference, this);
			// the list is read again when the dialog is closed
			dialog.setModal(true);
			dialog.setVisible(true);
		}
		loadParticipants();
	}

	private boolean containsNumber(Vector<ScheduledCallParticipant> participants, String number) {
		for (ScheduledCallParticipant participant : participants) {
			if (number.equals(participant.getPhonenumber())) {
				return true;
			}
		}
		return false;
	}

	// saving --------------------------------------------------------------------------------

	/**
	 * The date field with the time of the spinner, or null if the date cannot be read.
	 */
	private Date getDateTime(JSpinner timeSpinner) {
		try {
			Date date = Application.getInstance().getDateFormat().parse(dateField.getText().trim());
			Calendar day = Calendar.getInstance();
			day.setTime(date);
			Calendar time = Calendar.getInstance();
			time.setTime((Date) timeSpinner.getValue());
			day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			return day.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the start date and time, and the end time, into the recurrence model. A conference
	 * without recurrence ends on its start day.
	 */
	private boolean applySchedule(ConferenceModel model) {
		Date start = getDateTime(startTimeSpinner);
		Date end = getDateTime(endTimeSpinner);
		if (start == null || end == null) {
			ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary().getPhrase("generic_error"),
					Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
			return false;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
		model.getRecurrenceModel().setDtStart(dateFormat.format(start));
		model.getRecurrenceModel().setTmStart(timeFormat.format(start));
		model.getRecurrenceModel().setTmEnd(timeFormat.format(end));
		if (model.getRecurrenceModel().getPattern() == 0) {
			model.getRecurrenceModel().setDtEnd(dateFormat.format(end));
		}
		return true;
	}

	private void showRecurrenceDialog(boolean newPattern) {
		ConferenceModel model = (ConferenceModel) conference;
		if (!applySchedule(model)) {
			recurringCheckbox.setSelected(false);
			return;
		}
		if (newPattern) {
			model.getRecurrenceModel().setPattern(1);
		}
		RecurrencePatternDialog dialog = new RecurrencePatternDialog(this, model, model.getRecurrenceModel().getPattern());
		// for a new pattern, Cancel takes the recurrence away again
		dialog.setModel(model, newPattern);
		dialog.setVisible(true);
		updateRecurrence();
	}

	private void save() {
		if (isScheduledCall()) {
			saveScheduledCall();
		} else if (isAdhoc() && isNew) {
			startAdhocConference();
		} else {
			saveConference();
		}
	}

	private void saveScheduledCall() {
		final ScheduleCallItemNew call = (ScheduleCallItemNew) conference;
		final Date time = getDateTime(startTimeSpinner);
		if (time == null) {
			ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary().getPhrase("generic_error"),
					Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
			return;
		}
		if (call.getParticipants() == null || call.getParticipants().length == 0) {
			ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary().getPhrase("generic_error"),
					Controller.getInstance().getDictionary().getPhrase("contacts_input_phone_number"));
			return;
		}
		String name = nameField.getText().trim();
		call.setName(name.equals(participantsName) ? "" : name);
		call.setNotes(notesArea.getText());
		final boolean dateChanged = call.getScheduleTime() == null || !call.getScheduleTime().equals(time);
		call.setScheduleTime(time);
		call.setActive(true);
		dispose();
		Application.setTimeout(0, new Runnable() {
			public void run() {
				if (isNew) {
					Controller.getInstance().getScheduleCallManager().addScheduledCall(call);
				} else {
					Controller.getInstance().getScheduleCallManager().updateScheduledCall(call, dateChanged);
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						conferenceWindow.loadScheduledCall(call);
					}
				});
			}
		}, true);
	}

	private void saveConference() {
		final ConferenceModel model = (ConferenceModel) conference;
		String name = nameField.getText().trim();
		if (name.length() == 0) {
			ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary().getPhrase("generic_error"),
					Controller.getInstance().getDictionary().getPhrase("conference_participant_name"));
			nameField.requestFocus();
			return;
		}
		if (!model.isAdhoc() && !model.isPermanentConf() && !applySchedule(model)) {
			return;
		}
		model.setConferenceName(name);
		if (!model.isAdhoc()) {
			model.setActived(activeCheckbox.isSelected());
			model.setNeedController(controllerCheckbox.isSelected());
			model.setConfirmParticipants(confirmCheckbox.isSelected());
			model.setAutoEmail(invitationsCheckbox.isSelected());
			model.setAutoRecording(recordCheckbox.isSelected());
			model.setAutoCollaboration(collaborationCheckbox.isSelected());
			model.setNotes(notesArea.getText());

			// the server's resources must allow the conference at its times
			Vector<ConflictItem> conflicts = model.getConflictList();
			if (conflicts != null && conflicts.size() > 0) {
				ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary().getPhrase("conference_error"),
						Controller.getInstance().getDictionary().getPhrase("conference_resource_conflict").replace("\\n", "<br/>"));
				return;
			}
		}
		dispose();
		Application.setTimeout(0, new Runnable() {
			public void run() {
				try {
					Controller.getInstance().getConferenceManagerNew().saveConference(model);
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogException(e);
					ThemeDialog.showErrorPane(conferenceWindow, Controller.getInstance().getDictionary().getPhrase("conference_error"),
							Controller.getInstance().getDictionary().getPhrase("conference_error"));
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						conferenceWindow.loadConference(model);
					}
				});
			}
		}, true);
	}

	/**
	 * Creates the ad hoc room on the server and starts it; the conference manager announces it
	 * to the window.
	 */
	private void startAdhocConference() {
		final ConferenceModel model = (ConferenceModel) conference;
		if (model.getParticipants().size() < 2) {
			ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary().getPhrase("conference_error"),
					Controller.getInstance().getDictionary().getPhrase("conference_menu_participants_add"));
			return;
		}
		if (nameField.getText().trim().length() > 0) {
			model.setConferenceName(nameField.getText().trim());
		}
		dispose();
		Application.setTimeout(0, new Runnable() {
			public void run() {
				try {
					Controller.getInstance().getConferenceManagerNew().createAdhocConf(model);
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogException(e);
					ThemeDialog.showErrorPane(conferenceWindow, Controller.getInstance().getDictionary().getPhrase("conference_error"),
							Controller.getInstance().getDictionary().getPhrase("conference_error"));
				}
			}
		}, true);
	}

	/**
	 * Puts back the participants of the loaded conference or scheduled call, and the conference's
	 * start, end and recurrence, and closes.
	 */
	private void cancel() {
		if (isScheduledCall()) {
			((ScheduleCallItemNew) conference).setParticipants(originalScheduledParticipants);
		} else if (conference != null && !isNew && !isAdhoc()) {
			ConferenceModel model = (ConferenceModel) conference;
			model.setRecurrenceModel(originalRecurrence);
			if (!model.getParticipants().equals(originalParticipants)) {
				model.setParticipants(new Vector<ConferenceParticipantModel>(originalParticipants));
				if (conferenceWindow.getConference() == model) {
					conferenceWindow.loadConference(model);
				}
			}
		}
		dispose();
	}

	/**
	 * Conferences can be saved only with the conference licence.
	 */
	public void licensingUpdated(LicenseInfo info) {
		if (!isScheduledCall()) {
			saveButton.setEnabled(info.isConferenceEnabled());
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == saveButton) {
			save();
		} else if (e.getSource() == cancelButton) {
			cancel();
		} else if (e.getSource() == addButton) {
			addParticipants();
		} else if (e.getSource() == dateButton) {
			showDatePicker();
		} else if (e.getSource() == recurringCheckbox) {
			if (recurringCheckbox.isSelected()) {
				showRecurrenceDialog(true);
			} else {
				((ConferenceModel) conference).getRecurrenceModel().setPattern(0);
				updateRecurrence();
			}
		} else if (e.getSource() == recurrenceButton) {
			showRecurrenceDialog(false);
		}
	}

	private void showDatePicker() {
		if (datePicker == null) {
			String[] daysOfWeek = Controller.getInstance().getDictionary().getPhrase("day_of_week").split(",");
			String[] months = new String[12];
			Calendar calendar = Calendar.getInstance();
			// day 1 keeps the month change from rolling over, e.g. from the 31st into March
			calendar.set(Calendar.DATE, 1);
			for (int i = 0; i < months.length; i++) {
				calendar.set(Calendar.MONTH, i);
				months[i] = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
			}
			datePicker = new DatePicker(this, dateField, daysOfWeek, months, dateButton);
			datePicker.disablePastDates();
		}
		datePicker.showDatePicker();
	}
}

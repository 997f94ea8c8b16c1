/*
 * Modal dialog that shows and edits one participant, either of a live conference (ConferenceModel
 * with ConferenceParticipantModel) or of a scheduled call (ScheduleCallItemNew with
 * ScheduledCallParticipant). Each constructor sets one pair of model fields, then init wraps
 * createMainPanel with OK and Close buttons. createMainPanel adds rows according to which model is
 * set and whether the conference is adhoc, fills the combos from the contact, and wires listeners
 * that set edited and enable OK. On OK, actionPerformed calls saveConference and/or saveSchedule,
 * which validate, write the values back and call the controller's managers; a failed check keeps
 * the dialog open. For a conference that isMyConference rejects, every editable field is disabled
 * and OK only closes.
 */
package com.evralio.ui.conference.dialog;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeCheckbox;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.conference.ConferenceWindow;
import com.evralio.ui.conference.SetupConferenceParticipantItem;
import com.evralio.ui.conference.SetupConferenceWindow;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ParticipantInfoDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private ThemeButton _btnOK;
	private ThemeButton _btnCancel;
	/**
	 * Set together with participant for a live-conference participant; both stay null when the
	 * dialog shows a scheduled-call participant, and that null decides which rows createMainPanel
	 * builds.
	 */
	private ConferenceModel conference;
	private ConferenceParticipantModel participant;

	/**
	 * txtPin, checkControl, selectPhone2 and selectPhone3 exist only for a non-adhoc conference,
	 * and the radio buttons and selectEmail only when conference is set, so code that reaches them
	 * must check for null first.
	 */
	private ThemeTextField txtName;
	private ThemeTextField txtPin;
	private JRadioButton outboundBtn, inboundBtn;
	private ThemeCheckbox checkControl;
	private ThemeComboBox selectPhone1;
	private ThemeComboBox selectPhone2;
	private ThemeComboBox selectPhone3;
	private ThemeComboBox selectEmail;

	private ConferenceWindow conferenceWindow;
	/**
	 * Set by typing in a field, by either radio button and by any combo action; OK saves only when
	 * this is true.
	 */
	private boolean edited = false;

	private ScheduleCallItemNew scheduledCall;
	private ScheduledCallParticipant scheduleParticipant;

	/**
	 * Only set by the setup-window constructor; saveSchedule uses it to push a changed
	 * user-entered contact back to the setup list.
	 */
	private SetupConferenceParticipantItem setupConferenceParticipantItem;

	/**
	 * Shows information about conference participant
	 * @param conferenceWindow parent window
	 * @param conference parent conference (could be null)
	 * @param participant conference participant
	 */
	public ParticipantInfoDialog(ConferenceWindow conferenceWindow, 
			ConferenceModel conference, ConferenceParticipantModel participant)
	{
		// Both models are passed directly; conference may be null, which drops the ID, PIN,
		// direction, controller, extra phone and email rows.
		super(conferenceWindow);
		this.conferenceWindow = conferenceWindow;
		this.conference = conference;
		this.participant = participant;
		init();
	}

	/**
	 * Shows scheduled call participant
	 * @param conferenceWindow parent window
	 * @param scheduledCall
	 * @param participant
	 */
	public ParticipantInfoDialog(ConferenceWindow conferenceWindow, 
			ScheduleCallItemNew scheduledCall, ScheduledCallParticipant participant)
	{
		// conferenceWindow stays unset on this path; it is read only for the ownership check,
		// which runs only when conference is set, and this path never sets it.
		super(conferenceWindow);
		this.scheduledCall = scheduledCall;
		this.scheduleParticipant = participant;
		init();
	}

	/**
	 * Shows conference participant or scheduled call participant of the conference being set up
	 * @param setupConferenceWindow
	 * @param setupConferenceParticipantItem
	 */
	public ParticipantInfoDialog(SetupConferenceWindow setupConferenceWindow,
			SetupConferenceParticipantItem setupConferenceParticipantItem)
	{
		// The parent setup window decides the mode: its conference object selects the
		// scheduled-call or the live-conference fields.
		super(setupConferenceWindow);
		this.setupConferenceParticipantItem = setupConferenceParticipantItem;
		this.conferenceWindow = setupConferenceWindow.getConferenceWindow();
		Object conf = setupConferenceWindow.getConference();
		// When conf is null or of another type, both model pairs stay null and the dialog shows
		// just an empty name, one phone combo and the recorded label.
		if (conf != null && conf instanceof ScheduleCallItemNew)
		{
			scheduledCall = (ScheduleCallItemNew) conf;
			scheduleParticipant = setupConferenceParticipantItem.getScheduledCallParticipant();
		}
		else if (conf != null && conf instanceof ConferenceModel)
		{
			conference = (ConferenceModel) conf;
			participant = setupConferenceParticipantItem.getParticipant(conference);
		}
		init();
	}

	/**
	 * Initialize UI
	 * 
	 */
	private void init()
	{
		// Builds the content pane around createMainPanel and makes the dialog modal, so the
		// caller's setVisible blocks until it is disposed.
		setTitle(Controller.getInstance().getDictionary().getPhrase("participant_information"));

		ThemePanel panel = new ThemePanel();

		panel.setLayout(new BorderLayout());

		JPanel mainPanel = createMainPanel();

		_btnOK = new ThemeButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_ok"));
		_btnCancel = new ThemeButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_close"));

		_btnOK.addActionListener(this);
		_btnCancel.addActionListener(this);

		Dimension dimBtn = new Dimension(90, 30);
		_btnOK.setPreferredSize(dimBtn);
		_btnCancel.setPreferredSize(dimBtn);
		// OK starts disabled and is enabled only by the edit listeners and handlers, so a dialog
		// with no changes can only be closed.
		_btnOK.setEnabled(false);

		JPanel pnlButtons = new JPanel(new BorderLayout());
		pnlButtons.setOpaque(false);

		JPanel temp = new JPanel(new GridLayout(1, 2, 5, 0));
		temp.setOpaque(false);
		// GridLayout ignores the BorderLayout constraints and places components in add order, so
		// OK ends up left of Close.
		temp.add(_btnOK, BorderLayout.WEST);
		temp.add(_btnCancel, BorderLayout.EAST);

		pnlButtons.add(temp, BorderLayout.EAST);
		pnlButtons.setBorder(BorderFactory.createEmptyBorder(15, 0, 5, 10));

		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		panel.add(mainPanel, BorderLayout.CENTER);
		panel.add(pnlButtons, BorderLayout.SOUTH);

		setContentPane(panel);
		setModal(true);
		setResizable(false);

		// pack must run before the height is read so the minimum size keeps the packed height
		// while forcing a width of at least 500.
		pack();

		setMinimumSize(new Dimension(500, getHeight()));

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(conferenceWindow);
	}

	/**
	 * Builds a GridBagLayout form row by row: each label uses weightx 0.1 and width 1, and the
	 * field after it uses weightx 1.0 with REMAINDER so it ends the row. Values are filled in
	 * before the edit listeners are attached, so loading them does not mark the dialog edited.
	 */
	private JPanel createMainPanel()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(false);

		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		mainPanel.setLayout(gridLayout);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 10, 5, 10);

		// Incremented once for each row actually added, so optional rows leave no gaps in gridy.
		int row = 0;

		if (conference != null)
		{
			c.gridy = row++;
			c.gridwidth = 1;
			c.weightx = 0.1;

			JLabel lblConfID = new JLabel(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_id_code")
					+ ":");

			mainPanel.add(lblConfID, c);

			// Shown when a conference is set but no participant model was found.
			String confID = "-";

			if (participant != null)
			{ // This is for conference participant
				// Conference type 4 shows the ID of the first participant
				if (participant.getConf().getConferenceType() == 4)
				{
					confID = "" + participant.getConf().getParticipants().get(0).getPartID();
				}
				else
					confID = "" + participant.getPartID(); 
			}

			c.weightx = 1.0;
			c.gridwidth = GridBagConstraints.REMAINDER;

			JLabel lblID = new JLabel(confID);
			lblID.setFont(ThemeFonts.getFont12Bold());
			mainPanel.add(lblID, c);
		}

		c.gridy = row++;
		c.gridwidth = 1;
		c.weightx = 0.1;

		JLabel lblName = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_participant_name"));
		mainPanel.add(lblName, c);

		// Name text box
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;

		txtName = new ThemeTextField("", lblName.getText(), 20);
		txtName.setEnabled(false);
		txtName.setText(getParticipantName());

		mainPanel.add(txtName, c);

		if (conference != null && !conference.isAdhoc())
		{
			c.gridy = row++;
			c.gridwidth = 1;
			c.weightx = 0.1;

			JLabel lblPIN = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_participant_pin") + ":");
			mainPanel.add(lblPIN, c);

			// PIN
			c.weightx = 1.0;
			c.gridwidth = GridBagConstraints.REMAINDER;

			// Created only for non-adhoc conferences; saveConference checks its length again on
			// OK.
			txtPin = new ThemeTextField("", lblName.getText(), 20);

			// A stored non-empty PIN wins; when it is null or empty, the conference manager's
			// default password is offered instead.
			if (participant != null && participant.getPin() != null && 
					participant.getPin().length() != 0)
			{
				txtPin.setText(participant.getPin());
			} 
			else
			{
				txtPin.setText(Controller.getInstance().getConferenceManagerNew().getDefaultPassword());
			}

			// Init PBX password length
			int maxPwd = Application.parseInt(Controller.getInstance().
					getUserManager().getUserSettings().getSystemData("switch_password_length"));

			// A setting that is missing or parses below 1 gives 6, so typing stops at six digits.
			if (maxPwd < 1) maxPwd = 6; // Default max password length

			final int maxPassword = maxPwd;
			// Filters typed characters: anything outside '0'..'9' is consumed, and so is any key
			// once the text already has maxPassword characters and nothing is selected. With
			// maxPassword 6, "12345" still accepts one digit, "123456" accepts none, but selecting
			// part of "123456" lets a digit replace the selection.
			txtPin.addKeyListener(new KeyListener()
			{
				@Override
				public void keyTyped(KeyEvent e)
				{
					if (e.getKeyChar() < "0".toCharArray()[0] ||
							e.getKeyChar() > "9".toCharArray()[0])
					{
						e.consume();
					}

					// max password
					if (
							(txtPin.getSelectedText() == null || txtPin.getSelectedText().length() == 0) && 
							txtPin.getText().length() == maxPassword)
					{
						e.consume();		
					}
				}
				@Override
				public void keyReleased(KeyEvent e){}
				@Override
				public void keyPressed(KeyEvent e){}
			});

			mainPanel.add(txtPin, c);
		}

		// Direction
		if (conference != null)
		{
			c.gridy = row++;
			c.gridwidth = 1;
			c.weightx = 0.1;

			JLabel lblDirection = new JLabel(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_direction"));
			lblDirection.setIcon(ThemeIcons.getInstance().getThemeIcon("Directions", 16));
			mainPanel.add(lblDirection, c);

			// The two radio buttons share the remaining width of the direction row, 0.45 each.
			c.weightx = 0.45;

			outboundBtn = new JRadioButton(Controller.getInstance().getDictionary()
					.getPhrase("setup_notification_type_outbound"));
			outboundBtn.setOpaque(false);

			inboundBtn = new JRadioButton(Controller.getInstance().getDictionary()
					.getPhrase("calls_journal_tabs_inbound"));
			inboundBtn.setOpaque(false);

			outboundBtn.addActionListener(this);
			inboundBtn.addActionListener(this);

			// Inbound is chosen only for an existing participant whose isOutBound is false; a
			// missing participant defaults to outbound.
			if (participant != null && !participant.isOutBound())
			{
				inboundBtn.setSelected(true);
			}
			else
				outboundBtn.setSelected(true);

			mainPanel.add(outboundBtn, c);
			mainPanel.add(inboundBtn, c);

			// Non-adhoc conferences get a controller row; adhoc ones are forced to outbound with
			// the inbound choice hidden.
			if (!conference.isAdhoc())
			{

				c.gridy = row++;
				c.gridwidth = 1;
				c.weightx = 0.1;

				JLabel lblControl = new JLabel(Controller.getInstance().getDictionary()
						.getPhrase("conference_room_edit_participant_controller") + ":");
				mainPanel.add(lblControl, c);

				c.weightx = 1.0;

				// Controller
				c.weightx = 1.0;
				c.gridwidth = GridBagConstraints.REMAINDER;

				checkControl = new ThemeCheckbox();
				checkControl.addActionListener(this);

				// Checked only when the conference's controller has the same part ID as this
				// participant; with no controller or no participant it stays unchecked.
				boolean isController = (conference.getController() != null && 
						participant != null && 
						conference.getController().getPartID() == participant.getPartID());

				checkControl.setSelected(isController);

				mainPanel.add(checkControl, c);
			}
			else
			{
				outboundBtn.setSelected(true);
				inboundBtn.setVisible(false);
			}
		}

		// Phone Number 1
		c.gridy = row++;
		c.gridwidth = 1;
		c.weightx = 0.1;

		JLabel lblPhone1 = new JLabel(Controller.getInstance().getDictionary()
				.getPhrase("conference_participant_number1"));
		lblPhone1.setIcon(ThemeIcons.getInstance().getThemeIcon("Phone", 16));
		mainPanel.add(lblPhone1, c);

		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;

		// Editable, so a number not in the contact's list can be typed; the second and third
		// numbers exist only for non-adhoc conferences.
		selectPhone1 = new ThemeComboBox(lblPhone1.getText());
		selectPhone1.setEditable(true);
		selectPhone1.setPreferredSize(new Dimension(getPreferredSize().width,33));
		mainPanel.add(selectPhone1, c);

		if (conference != null && !conference.isAdhoc())
		{
			// Phone number 2
			c.gridy = row++;
			c.gridwidth = 1;
			c.weightx = 0.1;

			JLabel lblPhone2 = new JLabel(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_number2"));


			mainPanel.add(lblPhone2, c);

			c.weightx = 1.0;
			c.gridwidth = GridBagConstraints.REMAINDER;

			selectPhone2 = new ThemeComboBox(lblPhone2.getText());
			selectPhone2.setEditable(true);
			selectPhone2.setPreferredSize(new Dimension(getPreferredSize().width,33));
			mainPanel.add(selectPhone2, c);

			// Phone number 3
			c.gridy = row++;
			c.gridwidth = 1;
			c.weightx = 0.1;

			JLabel lblPhone3 = new JLabel(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_number3"));
			mainPanel.add(lblPhone3, c);

			c.weightx = 1.0;
			c.gridwidth = GridBagConstraints.REMAINDER;

			selectPhone3 = new ThemeComboBox(lblPhone3.getText());
			selectPhone3.setEditable(true);
			selectPhone3.setPreferredSize(new Dimension(getPreferredSize().width,33));
			mainPanel.add(selectPhone3, c);
		}

		if (conference != null)
		{
			// Email address
			c.gridy = row++;
			c.gridwidth = 1;
			c.weightx = 0.1;

			JLabel lblEmail = new JLabel(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_email"));
			mainPanel.add(lblEmail, c);

			c.weightx = 1.0;
			c.gridwidth = GridBagConstraints.REMAINDER;

			selectEmail = new ThemeComboBox(lblEmail.getText());
			selectEmail.setEditable(true);
			selectEmail.setPreferredSize(new Dimension(getPreferredSize().width,33));
			mainPanel.add(selectEmail, c);
		}

		// Is contact recorded 
		c.gridy = row++;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(10, 10, 10, 10);

		JLabel lblRecorded = new JLabel();
		mainPanel.add(lblRecorded, c);

		/* Init participant values */
		if (conference != null && participant != null)
		{
			if (participant.getContactItem() != null)
			{
				// Is contact recorded?
				boolean isNameRecorded = isContactNameRecorded();

				String info = Controller.
						getInstance().
						getDictionary().
						getPhrase((isNameRecorded ? 
								"conference_participant_recorded" :
									"conference_participant_not_recorded"), "<b>" + 
									participant.getContactItem().getContactFullName() + 
									"</b>");

				// Drops a trailing colon from the dictionary phrase so the sentence reads as a
				// statement inside the label.
				if (info.endsWith(":")) info = info.substring(0, info.length()-1);

				lblRecorded.setText("<html>" + info + "</html>");

				// A missing recording is shown in the theme's error color.
				if (!isNameRecorded)
					lblRecorded.setForeground(ThemeColors.getInstance().getErrorColor());

				lblRecorded.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Record", 16));

				if (participant.getContactItem().getContactEmail().length() > 0) selectEmail.addItem(participant.getContactItem().getContactEmail());

				// Add contact possible phone numbers to combo
				Vector<PhoneNumber> phones = participant.getContactItem().getAvailablePhoneList();

				// addPhones skips combos that are null, so the same list is safe to pass for adhoc
				// conferences without the second and third numbers.
				addPhones(selectPhone1, phones);
				addPhones(selectPhone2, phones);
				addPhones(selectPhone3, phones);
			}

			// Select participant's email and phone numbers
			selectEmail.setSelectedItem(participant.getEmail());

			selectPhone(selectPhone1, participant.getDialNum());
			selectPhone(selectPhone2, participant.getDialNum2());
			selectPhone(selectPhone3, participant.getDialNum3());
		} 
		else if (scheduleParticipant != null)
		{
			// The stored number is selected before the contact's phones are appended, so it is
			// shown even when it is not one of them.
			selectPhone(selectPhone1, scheduleParticipant.getPhonenumber());

			ContactItem contact = Controller.getInstance().
					getContactManager().
					getContactItem(scheduleParticipant.getSource(), scheduleParticipant.getObject_id());

			if (contact != null) {
				Vector<PhoneNumber> phones = contact.getAvailablePhoneList();
				addPhones(selectPhone1, phones);
			}
		}

		/* if this is not mine conference - do not allow to change this information */
		if (conference != null && !conferenceWindow.isMyConference(conference))
		{
			if (checkControl != null) {
				checkControl.setEnabled(false);
			}

			outboundBtn.setEnabled(false);
			inboundBtn.setEnabled(false);
			selectPhone1.setEnabled(false);

			if (selectPhone2 != null) {
				selectPhone2.setEnabled(false);
			}

			if (selectPhone3 != null) {
				selectPhone3.setEnabled(false);
			}

			txtName.setEnabled(false);

			if (txtPin != null) {
				txtPin.setEnabled(false);
			}

			selectEmail.setEnabled(false);
		} else {

			// Shared by all text editors: any typed character marks the dialog edited and enables
			// OK.
			KeyListener keyListener = new KeyAdapter()
			{
				@Override
				public void keyTyped(KeyEvent e) {
					// enable button if it is disabled
					edited = true;

					if (!_btnOK.isEnabled()) {
						_btnOK.setEnabled(true);
					}
				}
			};

			// Add listener to enable button when data is changed...
			txtName.addKeyListener(keyListener);

			if (txtPin != null) {
				txtPin.addKeyListener(keyListener);
			}

			((JTextField)selectPhone1.getEditor().getEditorComponent()).addKeyListener(keyListener);
			selectPhone1.addActionListener(this);

			if (selectPhone2 != null)
			{
				((JTextField)selectPhone2.getEditor().getEditorComponent()).addKeyListener(keyListener);
				selectPhone2.addActionListener(this);
			}

			if (selectPhone3 != null)
			{
				((JTextField)selectPhone3.getEditor().getEditorComponent()).addKeyListener(keyListener);
				selectPhone3.addActionListener(this);
			}

			if (selectEmail != null)
			{
				((JTextField)selectEmail.getEditor().getEditorComponent()).addKeyListener(keyListener);
				selectEmail.addActionListener(this);
			}
		}

		return mainPanel;
	}

	/**
	 * Add phones from argument to combo
	 * @param selectPhone
	 * @param phones
	 */
	private void addPhones(ThemeComboBox selectPhone, Vector<PhoneNumber> phones)
	{
		// Appends each number in its display form; numbers already in the combo are not checked,
		// so repeats can appear.
		if (selectPhone == null) return;

		for (PhoneNumber phoneNumber : phones)
		{
			selectPhone.addItem(Application.getDisplayNumber(phoneNumber));
		}
	}

	/**
	 * Get participant name
	 * @return participant name, or empty string if unknown
	 */
	private String getParticipantName()
	{
		// Prefers the conference participant's contact name; for a scheduled participant with a
		// blank stored name it looks up the contact by source and object ID, and returns an empty
		// string when nothing is found.
		String name = "";

		if (participant != null && participant.getContactItem() != null)
		{
			name = participant.getContactItem().getContactFullName();
		} 
		else if (scheduleParticipant != null)
		{
			name = scheduleParticipant.getName();

			if (name == null || name.trim().length() == 0) 
			{
				// Get name from contact object
				ContactItem contact = Controller.getInstance().
						getContactManager().
						getContactItem(scheduleParticipant.getSource(), scheduleParticipant.getObject_id());

				if (contact != null) name = contact.getContactFullName();
			}
		}

		return name;
	}

	/**
	 * Select phone number
	 * @param selectPhone
	 * @param dialNum
	 */
	private void selectPhone(ThemeComboBox selectPhone, PhoneNumber dialNum)
	{
		// Converts the PhoneNumber to its display string and delegates to the string overload.
		if (selectPhone == null) return;
		selectPhone(selectPhone, Application.getDisplayNumber(dialNum));
	}

	/**
	 * Select phone number. If not found then add it into combo
	 * @param selectPhone
	 * @param number
	 */
	private void selectPhone(ThemeComboBox selectPhone, String number)
	{
		if (selectPhone == null) return;

		// An exact string match selects that list entry; otherwise the number becomes the editable
		// combo's selected value without a list entry. An empty number clears the selection.
		if (number.length() > 0)
		{
			for (int i = 0; i < selectPhone.getItemCount(); i++)
			{
				if (selectPhone.getItemAt(i).toString().equals(number))
				{
					selectPhone.setSelectedIndex(i);
					return;
				}
			}

			// Add custom number to combo box
			selectPhone.setSelectedItem(number);
		}
		else
		{
			selectPhone.setSelectedItem(null);
		}
	}

	/**
	 * Depend on selected contact add all his phone numbers
	 * @param selectPhone
	 * @param contactItem
	 */
	private void _addContactPhoneList(ThemeComboBox selectPhone, ContactItem contactItem)
	{
		// Adds the contact's numbers in a fixed order: extension, two business, two home, mobile,
		// assistant and company; empty ones are skipped by addContactPhone.
		if (selectPhone == null || contactItem == null) return;

		addContactPhone(selectPhone, contactItem.getContactPhoneExtension());
		addContactPhone(selectPhone, contactItem.getContactPhoneBusiness(0));
		addContactPhone(selectPhone, contactItem.getContactPhoneBusiness(1));
		addContactPhone(selectPhone, contactItem.getContactPhoneHome(0));
		addContactPhone(selectPhone, contactItem.getContactPhoneHome(1));
		addContactPhone(selectPhone, contactItem.getContactPhoneMobile());
		addContactPhone(selectPhone, contactItem.getContactPhoneAssistant());
		addContactPhone(selectPhone, contactItem.getContactPhoneCompany());
	}

	/**
	 * Add contact's phone number to the list
	 * @param selectPhone
	 * @param phoneNumber
	 */
	private void addContactPhone(ThemeComboBox selectPhone, PhoneNumber phoneNumber)
	{
		if (selectPhone == null) return;

		String number = Application.getDisplayNumber(phoneNumber);

		// Numbers with an empty display form are not added, so the list holds no blank entries.
		if (number.length() > 0)
		{
			selectPhone.addItem(number);
		}
	}

	/**
	 * Is this contact recorded?
	 * @return true if a recorded name exists on the server
	 */
	private boolean isContactNameRecorded()
	{
		// Asks the server whether a recorded-name file exists for this participant's contact; any
		// failure while opening or checking counts as not recorded.
		if (this.participant != null && participant.getContactItem() != null)
		{
			boolean recorded = false;

			try
			{
				String resId = "";

				// A contact from a known source is addressed as source and entry ID, for example
				// source 3 with entry "abc" gives "3/abc"; a contact with source -1 uses the fixed
				// "-1/0".
				if (participant.getContactItem().getContactSource() != -1)
				{
					String sourceType = Integer.toString(participant.getContactItem().getContactSource());
					String sourceID = participant.getContactItem().getEntryID();

					// Resource is "<source type>/<entry id>"
					resId = sourceType + "/"  + sourceID;
				}
				else
				{
					resId = "-1/0";
				}

				ServerFileInputStream sfis =
					new ServerFileInputStream(Controller.getInstance().getLogger(), 
							Controller.getInstance().getConnection(),
							7L,
							participant.getPartID(),
							resId);

				// The stream is used only to test existence and is closed right away; an exception
				// before close skips it and goes to the catch.
				recorded =  sfis.exists();

				sfis.close();
			} catch(Exception ex)
			{
				ex.printStackTrace();
			}

			return recorded;		
		}

		return false;
	}

	/**
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Routes every listened-to component: the buttons close or save, the radio buttons and
		// combos mark the dialog edited, and the controller checkbox acts at once.
		if (e.getSource() == _btnCancel)
		{
			dispose();
		} else if (e.getSource() == _btnOK)
		{
			// A disabled first phone means a read-only conference, and no edits means nothing to
			// save; either way the dialog closes without touching the models.
			if (!selectPhone1.isEnabled() || !this.edited)
			{
				Controller.getInstance().getLogger().LogDebug(getClass(), "actionPerformed(OK)", "No changes!");
				dispose();
				return;
			}

			// Save/update information for conference participant
			if (participant != null)
			{
				// A false result means validation failed and an error was shown, so the dialog
				// stays open for correction.
				if (!saveConference()) return;
			}

			// Save/update information for scheduled call participant
			if (scheduleParticipant != null)
			{
				if (!saveSchedule()) return;
			}

			dispose();
		} else if (e.getSource() == inboundBtn)
		{
			this.edited = true;
			this._btnOK.setEnabled(true);
			// The radio buttons are not in a ButtonGroup, so each click sets the other to the
			// opposite state; this keeps exactly one selected even when a selected button is
			// clicked again and deselects.
			outboundBtn.setSelected(!inboundBtn.isSelected());
		} else if (e.getSource() == outboundBtn)
		{
			this.edited = true;
			this._btnOK.setEnabled(true);
			inboundBtn.setSelected(!outboundBtn.isSelected());
		} else if (e.getSource() == checkControl)
		{
			_btnOK.setEnabled(true);
			if (checkControl.isSelected())
			{
				// Checking applies the new controller through the conference manager immediately,
				// not on OK.
				Controller.getInstance().getConferenceManagerNew().setController(conference, participant);
			} else
			{
				// Unchecking is undone, so the controller cannot be cleared from this dialog.
				checkControl.setSelected(true);
			}
		} else if (e.getSource() instanceof JComboBox)
		{
			this.edited = true;
			// enable button if it is disabled
			if (!_btnOK.isEnabled())
				_btnOK.setEnabled(true);
		}
	}

	/**
	 * Save scheduled call participant
	 * @return false if the input is invalid
	 */
	private boolean saveSchedule()
	{
		// Returns true with no participant so the caller treats it as nothing to save.
		if (this.scheduleParticipant == null) return true;

		// The trimmed value is stored before it is checked, so an empty number is already in the
		// participant when the error is shown.
		this.scheduleParticipant.setPhonenumber(this.selectPhone1.getValue().trim());

		if (this.scheduleParticipant.getPhonenumber().length() == 0)
		{
			ThemeDialog.showErrorPane(this,
					Controller.getInstance().getDictionary().getPhrase("generic_error"),
					Controller.getInstance().getDictionary().getPhrase("contacts_input_phone_number"));
			return false;
		}

		// USER input contact!
		if (setupConferenceParticipantItem != null &&
				this.scheduleParticipant.getContactItem() != null &&
				this.scheduleParticipant.getContactItem().getContactSource() == -1) {
			this.scheduleParticipant.getContactItem().
				setContactPhoneExtension(new PhoneNumber(this.scheduleParticipant.getPhonenumber()));

			this.setupConferenceParticipantItem.updateContact(this.scheduleParticipant.getContactItem());
		}

		// Persists the participant through the schedule call manager only after validation passed.
		Controller.getInstance().getScheduleCallManager().
			updateParticipant(this.scheduledCall, this.scheduleParticipant);

		return true;
	}

	/**
	 * Save conference participant
	 * @return false if the input is invalid
	 */
	private boolean saveConference()
	{
		// Writes all fields into the participant, validates them, then hands the participant to
		// the conference manager.
		if (participant == null) return true;

		// set up new data
		participant.setDialNum(getPhoneNumber(selectPhone1));
		participant.setDialNum2(getPhoneNumber(selectPhone2));
		participant.setDialNum3(getPhoneNumber(selectPhone3));
		participant.setEmail(selectEmail.getValue().trim());

		// Check input phone values 
		if (participant.getContactItem() != null &&
				participant.getContactItem().getContactSource() == -1 && 
				(participant.getDialNum() == null || participant.getDialNum().getDisplayNumber().trim().length() == 0) &&
				(participant.getDialNum2() == null || participant.getDialNum2().getDisplayNumber().trim().length() == 0) &&
				(participant.getDialNum3() == null || participant.getDialNum3().getDisplayNumber().trim().length() == 0))
		{
			ThemeDialog.showErrorPane(this,
					Controller.getInstance().getDictionary().getPhrase("generic_error"),
					Controller.getInstance().getDictionary().getPhrase("contacts_input_phone_number"));
			return false;
		}

		// Update PIN code
		if (txtPin != null && txtPin.isEnabled())
		{			
			// Init PBX password length
			int maxPwd = Application.parseInt(Controller.getInstance().getUserManager().
					getUserSettings().getSystemData("switch_password_length"));

			if (maxPwd < 1) maxPwd = 6; // Default max password length

			// The PIN must have exactly the configured length, so with 6, "1234" fails and the
			// error names 6.
			if (txtPin.getValue().length() != maxPwd)
			{
				ThemeDialog.showErrorPane(this, 
						Controller.getInstance().getDictionary().getPhrase("generic_error"),
						Controller.getInstance().getDictionary().getPhrase("password_len_error", "" + maxPwd).replace("\\n", "<br/>"));
				txtPin.requestFocus();
				txtPin.selectAll();

				return false;
			}

			participant.setPin(txtPin.getValue());
		}

		// For adhoc conferences this is always true, since inbound is hidden there and outbound is
		// forced on.
		participant.setOutBound(outboundBtn.isSelected());

		Controller.getInstance().getLogger().
			LogDebug(
					getClass(), 
					"actionPerformed(OK)",
					"Updated conference participant: " + conference);

		/* 
		 * Non-adhoc conferences and conferences with room status 2 or 3
		 * update the participant only if it is already known to the conference.
		 * */
		if (!conference.isAdhoc() || 
				conference.getRoomStatus() == 3 ||
				conference.getRoomStatus() == 2)
		{
			if ((participant.getPartID() > 0 && conference.getParticipantById(participant.getPartID()) != null) ||
					conference.getParticipantByNumber(participant.getDialNum()) != null)
			{
				Controller.getInstance().getConferenceManagerNew().updateParticipant(conference, participant);
			} 
			else
			{
				Controller.getInstance().getLogger().
					LogStandard(
							getClass(),
							"actionPerformed(OK)",
							"Oooops, there is a unknown participant:" + participant.getPartID() + "," + participant.getPartName()
					);
			}
		}

		// Inform all listeners that CONTACT data changed
		Controller.getInstance().getConferenceManagerNew().fireConferenceParticipantContactUpdated(conference, participant);

		Controller.getInstance().getLogger().
			LogStandard(
					getClass(),
					"actionPerformed(OK)",
					"Updated participant: " + participant.getPartID() +"," + participant.getPartName()
			);

		return true;
	}

	/**
	 * Gets PhoneNumber object from dialog field
	 * @param selectPhone JComboBox to extract PhoneNumber from
	 * @return extracted PhoneNumber object or null if phone number is empty
	 */
	private PhoneNumber getPhoneNumber(ThemeComboBox selectPhone)
	{
		// Trims the value and returns null for a blank or absent combo; a value such as " 123 "
		// becomes a PhoneNumber built from "123".
		if (selectPhone != null) 
		{
			String number = selectPhone.getValue().trim();

			if (number.length() > 0)
			{
				return new PhoneNumber(number);
			}
		}

		return null;
	}
}

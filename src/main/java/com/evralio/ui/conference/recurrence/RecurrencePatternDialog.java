/*
 * Modal Swing dialog where the user picks a daily, weekly or monthly recurrence and an end date
 * for a ConferenceModel; a CardLayout shows the schedule panel that matches the chosen pattern.
 * The constructor builds the widgets and calls setModel, which fills the end date and the radio
 * buttons from the model's recurrence data; then the caller's recurr value picks the card shown
 * first. actionPerformed handles every click. OK and Exceptions write the end date and the
 * selected panel's settings back through saveConferenceModel, and switching pattern may first ask
 * to drop pending exceptions. oldType remembers the last accepted pattern so that a declined
 * switch can be rolled back.
 */
package com.evralio.ui.conference.recurrence;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.DatePicker;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class RecurrencePatternDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JRadioButton
			_rdbDaily = null,
			_rdbWeekly = null,
			_rdbMonthly = null;
	private DailySchedulePanel _schDaily = null;
	private WeeklySchedulePanel _schWeekly = null;
	private MonthlySchedulePanel _schMonthly = null;

	private ConferenceModel _model;
	private ThemeButton btnExceptions;
	private Window parent;
	private ThemeButton btnOk;
	private ThemeButton btnCancel;
	/**
	 * Last accepted pattern (1 daily, 2 weekly, 3 monthly). It restores the radios when the user
	 * declines to drop exceptions, and it is updated after each accepted switch.
	 */
	private int oldType = 0;
	/**
	 * Set by setModel; when true, Cancel resets the model's pattern to 0.
	 */
	private boolean revoke;
	private ThemeTextField endDateField;
	private JButton endDateBtn;
	/**
	 * Picker tied to endDateField and endDateBtn; actionPerformed opens it when the button is
	 * clicked.
	 */
	private DatePicker endDatePicker;
	/**
	 * CardLayout holder; every show() call in this class selects one of its cards by the names
	 * "schDaily", "schWeekly" and "schMonthly".
	 */
	private JPanel schedulePanel;

	/**
	 * recurr picks the card shown first: 1 daily, 2 weekly, 3 monthly. Any other value shows the
	 * daily card with no radio selected.
	 */
	public RecurrencePatternDialog(final Window parent, ConferenceModel model,
			int recurr) {
		super(parent);
		this.parent = parent;
		setSize(550, 250);
		setResizable(false);
		setTitle(Controller.getInstance().getDictionary()
				.getPhrase("schedule_time"));
		_model = model;
		ThemePanel dsp = new ThemePanel();
		dsp.setLayout(new BorderLayout());
		dsp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setContentPane(dsp);

		setModal(true);

		// Starts as today in the application's date format; setModel, called further down,
		// replaces it with the model's end date.
		endDateField = new ThemeTextField(Application.getInstance()
				.getDateFormat().format(new Date()), Controller.getInstance()
				.getDictionary().getPhrase("date_time_format_SDATE"));
		endDateField.setPreferredSize(new Dimension(100, endDateField
				.getPreferredSize().height));
		final JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,
				0));
		datePanel.setOpaque(false);
		// date picker button
		endDateBtn = new JButton(ThemeIcons.getInstance().getIcon(
				"Skin.datePicker"));
		endDateBtn.setPreferredSize(new Dimension(30, 30));
		endDateBtn.addActionListener(this);
		/** Date Picker **/
		String[] days_of_the_week = Controller.getInstance().getDictionary()
				.getPhrase("day_of_week").split(",");
		// Month names come from the default locale. The day is set to 1 first so that setting a
		// month never rolls over from a day such as the 31st into the next month.
		String[] months = new String[12];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		for (int i = 0; i < months.length; i++) {
			calendar.set(Calendar.MONTH, i);
			months[i] = calendar.getDisplayName(Calendar.MONTH,
					Calendar.LONG, Locale.getDefault());
		}
		endDatePicker = new DatePicker(this, endDateField, days_of_the_week,
				months, endDateBtn);
		endDatePicker.disablePastDates();
		datePanel.add(endDateField);
		datePanel.add(endDateBtn);

		_rdbDaily = new JRadioButton(Controller.getInstance().getDictionary()
				.getPhrase("conference_room_edit_schedule_daily"));
		_rdbDaily.setOpaque(false);
		// The radios start disabled; setModel, called below before the dialog can be shown,
		// enables them.
		_rdbDaily.setEnabled(false);
		_rdbDaily.setSelected(false);

		_rdbWeekly = new JRadioButton(Controller.getInstance().getDictionary()
				.getPhrase("conference_room_edit_schedule_weekly"));
		_rdbWeekly.setOpaque(false);
		_rdbWeekly.setEnabled(false);
		_rdbWeekly.setSelected(false);

		_rdbMonthly = new JRadioButton(Controller.getInstance().getDictionary()
				.getPhrase("conference_room_edit_schedule_monthly"));
		_rdbMonthly.setOpaque(false);
		_rdbMonthly.setEnabled(false);
		_rdbMonthly.setSelected(false);

		final JPanel scheduleOptionsPanel = new JPanel(
				new GridLayout(3, 1));
		scheduleOptionsPanel.setOpaque(false);
		scheduleOptionsPanel.add(_rdbDaily);
		scheduleOptionsPanel.add(_rdbWeekly);
		scheduleOptionsPanel.add(_rdbMonthly);
		scheduleOptionsPanel.setPreferredSize(new Dimension(180, 85));

		_schDaily = new DailySchedulePanel(_model);
		_schDaily.setOpaque(false);

		_schWeekly = new WeeklySchedulePanel(_model);
		_schWeekly.setOpaque(false);

		_schMonthly = new MonthlySchedulePanel(_model);
		_schMonthly.setOpaque(false);

		schedulePanel = new JPanel(new CardLayout());
		schedulePanel.setOpaque(false);
		schedulePanel.add(_schDaily, "schDaily");
		schedulePanel.add(_schWeekly, "schWeekly");
		schedulePanel.add(_schMonthly, "schMonthly");
		btnExceptions = new ThemeButton(Controller.getInstance()
				.getDictionary().getPhrase("exceptions"));
		btnExceptions.setToolTipText(Controller.getInstance().getDictionary()
				.getPhrase("exceptions"));
		btnExceptions.setPreferredSize(new Dimension(90, 35));
		btnExceptions.setEnabled(false);
		// Loads the end date and the radio selection from the model before layout. With revoke
		// false, Cancel leaves the pattern alone.
		setModel(_model, false);
		final JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setOpaque(false);
		topPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		topPanel.add(scheduleOptionsPanel, BorderLayout.WEST);
		topPanel.add(schedulePanel, BorderLayout.CENTER);
		final JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setOpaque(false);
		// Set end date
		final JLabel endingAtLabel = new JLabel(Application.getPhrase(
				"date_time_and_ending_at", "And ending at"));
		endingAtLabel.setVerticalAlignment(SwingConstants.TOP);
		endingAtLabel.setPreferredSize(new Dimension(180, 25));
		endingAtLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 0));
		// Added the panel
		centerPanel.add(endingAtLabel, BorderLayout.WEST);
		centerPanel.add(datePanel, BorderLayout.CENTER);
		btnOk = new ThemeButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_ok"));
		btnCancel = new ThemeButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_cancel"));
		btnOk.setPreferredSize(new Dimension(80, 35));
		btnCancel.setPreferredSize(btnOk.getPreferredSize());
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10,
				0));
		buttonsPanel.setOpaque(false);
		buttonsPanel.add(btnOk);
		buttonsPanel.add(btnCancel);
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		southPanel.setOpaque(false);
		southPanel.add(btnExceptions, BorderLayout.WEST);
		southPanel.add(buttonsPanel, BorderLayout.EAST);

		dsp.add(topPanel, BorderLayout.NORTH);
		dsp.add(centerPanel, BorderLayout.CENTER);
		dsp.add(southPanel, BorderLayout.SOUTH);

		_rdbDaily.addActionListener(this);

		_rdbWeekly.addActionListener(this);

		_rdbMonthly.addActionListener(this);

		btnExceptions.addActionListener(this);

		setLocationRelativeTo(parent);
		// Show the pattern view given by the caller
		_rdbDaily.setSelected(recurr == 1);
		_rdbWeekly.setSelected(recurr == 2);
		_rdbMonthly.setSelected(recurr == 3);

		((CardLayout) schedulePanel.getLayout())
				.show(schedulePanel,
						_rdbMonthly.isSelected() ? "schMonthly"
								: _rdbWeekly.isSelected() ? "schWeekly"
										: "schDaily");
		// The selection set above from recurr replaces the one setModel took from the model's own
		// pattern, and each schedule panel gets the model again.
		_schDaily.setModel(model);
		_schWeekly.setModel(model);
		_schMonthly.setModel(model);
	}

	/**
	 * Parses start and end from the recurrence model's date and time strings and shows the end
	 * date. It records the pattern as oldType, enables and selects the radios, shows the matching
	 * card and passes the model to each schedule panel. Exceptions is enabled only when the model
	 * has a room ID above 0.
	 */
	public void setModel(ConferenceModel model, boolean revoke) {
		Controller.getInstance()
				.getLogger()
				.LogStandard(getClass(), "setModel", "model: " + model);
		_model = model;
		this.revoke = revoke;
		// Dates are stored as ddMMyy and times as HHmm, joined by a space; for example "010125"
		// and "0930" become "010125 0930".
		String strFormat = "ddMMyy HHmm";
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		Date dtStart = null;
		try {
			dtStart = sdf.parse(_model.getRecurrenceModel().getDtStart() + " "
					+ _model.getRecurrenceModel().getTmStart());
		} catch (Exception ex) {
			// A missing or unparsable start falls back to the current time.
			dtStart = new Date();
		}
		Date dtEnd = null;
		try {
			dtEnd = sdf.parse(_model.getRecurrenceModel().getDtEnd() + " "
					+ _model.getRecurrenceModel().getTmEnd());
		} catch (Exception ex) {
			// With no valid end, the end is one hour (3600000 ms) after the start; only its date
			// reaches the field.
			dtEnd = new Date(dtStart.getTime() + 3600000L);
		}
		endDateField.setText(Application.getInstance().getDateFormat()
				.format(dtEnd));
		if (_model != null) {
			oldType = _model.getRecurrenceModel().getPattern();
		}
		_rdbDaily.setEnabled(true);
		_rdbWeekly.setEnabled(true);
		_rdbMonthly.setEnabled(true);

		// Pattern 1 (daily) is the default when there is no model or no recurrence model.
		int recurr = 1;
		if (_model != null && _model.getRecurrenceModel() != null)
			recurr = _model.getRecurrenceModel().getPattern();

		_rdbDaily.setSelected(recurr == 1);
		_rdbWeekly.setSelected(recurr == 2);
		_rdbMonthly.setSelected(recurr == 3);

		((CardLayout) schedulePanel.getLayout())
				.show(schedulePanel,
						_rdbMonthly.isSelected() ? "schMonthly"
								: _rdbWeekly.isSelected() ? "schWeekly"
										: "schDaily");

		_schDaily.setModel(model);
		_schWeekly.setModel(model);
		_schMonthly.setModel(model);
		btnExceptions.setEnabled(model != null && model.getRoomID() > 0);

	}

	/**
	 * Writes the end date back as a ddMMyy string, then lets only the panel of the selected radio
	 * save its settings. If the field text does not parse, the error is logged and the model's end
	 * date is left as it was, but the panel still saves.
	 */
	public void saveConferenceModel() {
		try {
			Date dtEnd = Application.getInstance().getDateFormat()
					.parse(endDateField.getText());
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
			_model.getRecurrenceModel().setDtEnd(sdf.format(dtEnd));

		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		if (_rdbDaily.isSelected()) {
			_schDaily.saveConferenceModel();

		} else if (_rdbWeekly.isSelected()) {
			_schWeekly.saveConferenceModel();

		} else if (_rdbMonthly.isSelected()) {
			_schMonthly.saveConferenceModel();
		}

	}

	/**
	 * One handler for the date button, Exceptions, OK, Cancel and the three radios, told apart by
	 * comparing the event source with each component.
	 */
	public void actionPerformed(final ActionEvent evt) {
		if (evt.getSource() == endDateBtn) {

			endDatePicker.showDatePicker();
		} else if (evt.getSource() == btnExceptions) {
			// Saving first gives the exceptions dialog the current pattern and end date.
			saveConferenceModel();
			RecurrenceExceptionsDialog dlg = new RecurrenceExceptionsDialog(
					_model, parent);
			dlg.setVisible(true);
		} else if (evt.getSource() == btnCancel) {
			if (revoke) {
				// Drop the pattern selected for update
				_model.getRecurrenceModel().setPattern(0);
			}

			// Cancel only closes the dialog; anything the Exceptions button already saved stays in
			// the model.
			dispose();
		} else if (evt.getSource() == btnOk) {
			saveConferenceModel();
			dispose();
		} else if (evt.getSource() == _rdbDaily
				|| evt.getSource() == _rdbWeekly
				|| evt.getSource() == _rdbMonthly) {
			boolean daily = evt.getSource() == _rdbDaily;
			boolean weekly = evt.getSource() == _rdbWeekly;
			boolean monthly = evt.getSource() == _rdbMonthly;
			// Becomes true as soon as any exception is not yet marked for removal from the
			// database; only then is the user asked to confirm.
			boolean haveNewExp = false;
			int len = 0;
			if (_model != null)
				len = _model.getRecurrenceModel().getExceptions().size();
			for (int i = 0; i < len; i++) {
				if (!_model.getRecurrenceModel()
						.getExceptions().get(i).isShouldRemovedFromDB()) {
					haveNewExp = true;
					break;
				}
			}
			if (haveNewExp) {

				int result = ThemeDialog.showConfirmPane(
						this,
						Controller.getInstance().getDictionary()
								.getPhrase("audioupload_warning"),
						Controller.getInstance().getDictionary()
								.getPhrase("warning_removing_exceptions"));
				// Any answer other than Yes puts the radios and the card back to oldType and
				// leaves the exceptions unchanged.
				if (result != JOptionPane.YES_OPTION) {
					_rdbDaily.setSelected(oldType == 1);
					_rdbWeekly.setSelected(oldType == 2);
					_rdbMonthly.setSelected(oldType == 3);

					((CardLayout) schedulePanel.getLayout())
							.show(schedulePanel,
									_rdbMonthly.isSelected() ? "schMonthly"
											: _rdbWeekly.isSelected() ? "schWeekly"
													: "schDaily");
					return;
				} else {
					// On Yes, every exception is marked for removal, so a later switch finds none
					// pending and asks nothing.
					for (int i = 0; i < _model.getRecurrenceModel()
							.getExceptions().size(); i++) {
						saveConferenceModel();
						_model.getRecurrenceModel()
								.getExceptions().get(i)
								.setShouldRemovedFromDB(true);
					}
				}
			}
			// The accepted pattern becomes the new rollback point.
			oldType = 1;
			if (weekly)
				oldType = 2;
			else if (monthly)
				oldType = 3;

			// The selection is set by hand because this class puts the radios in no ButtonGroup,
			// so clicking one does not clear the others.
			_rdbDaily.setSelected(daily);
			_rdbWeekly.setSelected(weekly);
			_rdbMonthly.setSelected(monthly);

			((CardLayout) schedulePanel.getLayout())
					.show(schedulePanel,
							_rdbMonthly.isSelected() ? "schMonthly"
									: _rdbWeekly.isSelected() ? "schWeekly"
											: "schDaily");
		}
	}

}

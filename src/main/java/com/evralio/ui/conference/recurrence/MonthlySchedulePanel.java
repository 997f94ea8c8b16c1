/*
 * Edits a monthly recurrence for a conference in one of two modes: a day-of-month mode using a
 * text field, or a mode combining a choice from the repeat combo with a choice from the day combo.
 * The constructor builds absolutely positioned widgets and wires the two radio buttons. It then
 * calls setModel, which loads the stored values and shows the panel only when the recurrence
 * pattern is 3. saveConferenceModel and fillRecurrenceModel write the same mapping back, so the
 * two must be changed together.
 */
package com.evralio.ui.conference.recurrence;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MonthlySchedulePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JRadioButton _rdoMonthDay = null;

	private JRadioButton _rdoMonthThe = null;

	private JTextField _txtMonthOnDay = null;

	private JComboBox<String> _cboMonthRepeat = null;

	private JComboBox<String> _cboMonthThisDay = null;

	private JTextField _txtMonthEvery = null;

	private ConferenceModel _model = null;

	private JLabel _lblOnEvery;

	public MonthlySchedulePanel(ConferenceModel model) {
		this._model = model;
		// With a null layout every child below is placed by its own setBounds call, so moving or
		// resizing one means editing its coordinates by hand.
		setLayout(null);

		SimpleDateFormat sd = new SimpleDateFormat("EEEEEEE");

		// weekday names are always listed starting from Sunday
		Calendar cal = Calendar.getInstance();
		// Moving the calendar to Sunday keeps the combo order the same under every locale;
		// the seven-step loop below returns it to that same weekday.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		for (int d = 0; d < 7; d++) {
			cal.add(Calendar.DAY_OF_WEEK, 1);
		}

		_rdoMonthDay = new JRadioButton(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_room_edit_schedule_monthly_day"));
		_rdoMonthDay.setBounds(0, 0, 75, 20);
		_rdoMonthDay.setOpaque(false);
		_rdoMonthDay.setSelected(true);

		_rdoMonthThe = new JRadioButton(Controller.getInstance().getDictionary()
				.getPhrase("conference_room_edit_schedule_monthly_the"));
		_rdoMonthThe.setBounds(0, 25, 75, 20);
		_rdoMonthThe.setOpaque(false);

		_txtMonthOnDay = new JTextField(5);
		_txtMonthOnDay.setBounds(75, 0, 55, 22);
		_txtMonthOnDay.setText("1");

		_cboMonthRepeat = new JComboBox<String>(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_room_edit_schedule_monthly_repeat").split(
						","));
		_cboMonthRepeat.setBounds(75, 25, 100, 22);
		_cboMonthRepeat.setEnabled(false);

		// This combo starts with the comma-separated dictionary items, and the seven weekday names
		// are appended after them, so a stored index counts the dictionary items first; with two
		// dictionary items, the first weekday sits at index 2.
		_cboMonthThisDay = new JComboBox<String>(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_room_edit_schedule_monthly_thisday").split(
						","));
		_cboMonthThisDay.setBounds(180, 25, 100, 22);
		_cboMonthThisDay.setEnabled(false);

		for (int d = 0; d < 7; d++) {
			_cboMonthThisDay.addItem(sd.format(cal.getTime()));
			cal.add(Calendar.DAY_OF_WEEK, 1);
		}

		_lblOnEvery = new JLabel(Controller.getInstance().getDictionary()
				.getPhrase("conference_room_edit_schedule_monthly_every"));
		_lblOnEvery.setBounds(0, 50, 75, 22);

		_txtMonthEvery = new JTextField(5);
		_txtMonthEvery.setBounds(75, 50, 55, 22);
		_txtMonthEvery.setText("1");

		JLabel lblMonth = new JLabel(Controller.getInstance().getDictionary()
				.getPhrase("conference_room_edit_schedule_monthly_months"));
		lblMonth.setBounds(140, 50, 100, 22);

		add(_rdoMonthDay);
		add(_txtMonthOnDay);

		add(_rdoMonthThe);
		add(_cboMonthRepeat);
		add(_cboMonthThisDay);

		add(_lblOnEvery);
		add(_txtMonthEvery);
		add(lblMonth);

		// The radio buttons are not in a ButtonGroup, so each listener clears the other button
		// itself and enables only the inputs of the chosen mode.
		_rdoMonthDay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_rdoMonthDay.setSelected(true);
				_txtMonthOnDay.setEnabled(true);
				_rdoMonthThe.setSelected(false);
				_cboMonthRepeat.setEnabled(false);
				_cboMonthThisDay.setEnabled(false);
			}
		});

		_rdoMonthThe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_rdoMonthDay.setSelected(false);
				_txtMonthOnDay.setEnabled(false);
				_rdoMonthThe.setSelected(true);
				_cboMonthRepeat.setEnabled(true);
				_cboMonthThisDay.setEnabled(true);
			}
		});

		// Runs last so the loaded values land in widgets that already exist; with a null model, a
		// null recurrence model or another pattern, the panel is hidden.
		setModel(model);
	}

	public void saveConferenceModel() {

		_model.getRecurrenceModel().setPattern(3);

		// Day mode stores param 0, the day text as param1 and the month interval as param2,
		// passing the texts on as typed with no number check.
		if (_rdoMonthDay.isSelected()) {
			_model.getRecurrenceModel().setParam(0);
			_model.getRecurrenceModel().setParam1(_txtMonthOnDay.getText());
			_model.getRecurrenceModel().setParam2(_txtMonthEvery.getText());
		} else {
			// The repeat index is saved one-based (the first entry becomes "1") while the day
			// index is saved as is; setModel undoes the first with factor - 1.
			_model.getRecurrenceModel().setParam(1);
			_model.getRecurrenceModel().setParam1(
					Integer.toString(_cboMonthRepeat.getSelectedIndex() + 1));
			_model.getRecurrenceModel().setParam2(
					Integer.toString(_cboMonthThisDay.getSelectedIndex()));
			_model.getRecurrenceModel().setParam3(_txtMonthEvery.getText());
		}
	}

	/**
	 * Same mapping as saveConferenceModel, but written into the given model rather than the one
	 * held by the panel.
	 */
	public void fillRecurrenceModel(ConferenceRecurrenceModel model) {
		model.setPattern(3);
		if (_rdoMonthDay.isSelected()) {
			model.setParam(0);
			model.setParam1(_txtMonthOnDay.getText());
			model.setParam2(_txtMonthEvery.getText());
		} else {
			model.setParam(1);
			model.setParam1(Integer.toString(_cboMonthRepeat
					.getSelectedIndex() + 1));
			model.setParam2(Integer.toString(_cboMonthThisDay
					.getSelectedIndex()));
			model.setParam3(_txtMonthEvery.getText());
		}
	}

	public void setModel(ConferenceModel model) {
		_model = model;
		if (_model != null
				&& _model.getRecurrenceModel() != null
				&& _model.getRecurrenceModel().getPattern() == 3) {
			setVisible(true);
			if (_model.getRecurrenceModel().getParam() == 0) {
				_rdoMonthDay.setSelected(true);
				_rdoMonthThe.setSelected(false);

				_txtMonthOnDay.setText(_model.getRecurrenceModel().getParam1());
				_txtMonthEvery.setText(_model.getRecurrenceModel().getParam2());
			} else {
				_rdoMonthDay.setSelected(false);
				_rdoMonthThe.setSelected(true);

				// Both params must parse as integers inside the combos' ranges: a non-numeric
				// value throws NumberFormatException and an out-of-range index makes
				// setSelectedIndex throw IllegalArgumentException; param1 "2" selects repeat entry
				// 1.
				int factor = Integer.parseInt(_model.getRecurrenceModel()
						.getParam1());
				int day = Integer.parseInt(_model.getRecurrenceModel()
						.getParam2());

				_cboMonthThisDay.setSelectedIndex(day);
				_cboMonthRepeat.setSelectedIndex(factor - 1);

				_txtMonthEvery.setText(_model.getRecurrenceModel().getParam3());

				// setSelected does not fire the radio buttons' action listeners, so the enabled
				// states are set here by hand to match.
				_cboMonthRepeat.setEnabled(true);
				_cboMonthThisDay.setEnabled(true);
				_txtMonthOnDay.setEnabled(false);
			}
		} else {
			setVisible(false);
		}
	}

}

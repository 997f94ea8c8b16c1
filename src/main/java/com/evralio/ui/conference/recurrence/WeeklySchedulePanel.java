/*
 * Swing panel for editing a weekly recurrence: a repeat-interval text field and seven day check
 * boxes, placed at fixed pixel positions. setModel, which the constructor calls last, shows the
 * panel and loads the boxes from a bitmask only when the recurrence pattern is 2; otherwise it
 * hides the panel with the first box selected. saveConferenceModel and fillRecurrenceModel go the
 * other way. Both encode the selected boxes as the bitmask in param1 and the interval text in
 * param2, one into the held model and one into a supplied recurrence model.
 */
package com.evralio.ui.conference.recurrence;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;

import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WeeklySchedulePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JLabel						_lblWeeks;
	private JLabel						_lblEvery;
	/**
	 * Index i is both the box's position in the layout and the bit 2^i it contributes to the
	 * stored day mask.
	 */
	private JCheckBox[]					_chkDaysOfWeek = new JCheckBox[7];
	private JTextField					_txtWeeklyEvery = null;
	private ConferenceModel		       _model = null;
	/**
	 * Field initializers run before the constructor body, so this phrase is already loaded when it
	 * is split below; it must hold at least seven comma-separated names or reading days[6] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String strWeek = Controller.getInstance().getDictionary().getPhrase("day_of_week");
	public WeeklySchedulePanel(ConferenceModel model)
	{
		_model = model;
		// A null layout means every child is positioned only by the setBounds calls below.
		setLayout(null);
		
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
        
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        String[] days= strWeek.split(",");
		// the phrase lists Sunday first, the check boxes start with Monday
		_chkDaysOfWeek[0] = new JCheckBox(days[1]);
		_chkDaysOfWeek[1] = new JCheckBox(days[2]);
		_chkDaysOfWeek[2] = new JCheckBox(days[3]);
		_chkDaysOfWeek[3] = new JCheckBox(days[4]);
		_chkDaysOfWeek[4] = new JCheckBox(days[5]);
		_chkDaysOfWeek[5] = new JCheckBox(days[6]);
		_chkDaysOfWeek[6] = new JCheckBox(days[0]);
		
		for (int d = 0; d < 7; d++)
		{
			_chkDaysOfWeek[d].setOpaque(false);
			cal.add(Calendar.DAY_OF_WEEK, 1);
		}
		
		_lblEvery = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_every"));
		_lblEvery.setBounds(21, 0, 75, 20);
		_txtWeeklyEvery = new JTextField(5);
		_txtWeeklyEvery.setBounds(75, 0, 55, 22);
		_txtWeeklyEvery.setText("1");
		_lblWeeks = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", ""));
		_lblWeeks.setBounds(135, 0, 75, 22);
		add(_lblEvery);
		add(_txtWeeklyEvery);
		add(_lblWeeks);
		
		// The boxes sit 85 pixels apart: four on the row at y=25 and three on the row at y=40.
		_chkDaysOfWeek[0].setBounds(0, 25, 85, 22);
		add(_chkDaysOfWeek[0]);
		_chkDaysOfWeek[1].setBounds(85, 25, 85, 22);
		add(_chkDaysOfWeek[1]);
		_chkDaysOfWeek[2].setBounds(170, 25, 85, 22);
		add(_chkDaysOfWeek[2]);
		_chkDaysOfWeek[3].setBounds(255, 25, 85, 22);
		add(_chkDaysOfWeek[3]);
		
		
		_chkDaysOfWeek[4].setBounds(0, 40, 85, 22);
		add(_chkDaysOfWeek[4]);
		_chkDaysOfWeek[5].setBounds(85, 40, 85, 22);
		add(_chkDaysOfWeek[5]);
		_chkDaysOfWeek[6].setBounds(170, 40, 85, 22);
		add(_chkDaysOfWeek[6]);
		// This runs last because it reads and selects the controls built above.
		setModel(model);
	}
	
	public void saveConferenceModel()
	{
		// Pattern 2 is also the value setModel checks before it treats a recurrence as belonging
		// to this panel, so the two must stay in step.
		_model.getRecurrenceModel().setPattern(2);
		_model.getRecurrenceModel().setParam(1);
		int param1 = 0;
		
		// each selected day sets its bit in the mask
		for (int i = 0; i < _chkDaysOfWeek.length; i++)
		{
			// Math.pow returns a double, and the compound += narrows the sum back to int. For
			// example, boxes 0 and 2 selected give 1 + 4 = 5, stored as "5".
			if (_chkDaysOfWeek[i].isSelected())
				param1 += Math.pow(2, i);
		}
		
		_model.getRecurrenceModel().setParam1(Integer.toString(param1));
		// The interval text is stored exactly as typed, with no parsing.
		_model.getRecurrenceModel().setParam2(_txtWeeklyEvery.getText());
	}
	
	public void fillRecurrenceModel(ConferenceRecurrenceModel model)
	{
		// Same encoding as saveConferenceModel, but it writes into the caller's recurrence model
		// and leaves the held model untouched.
		model.setPattern(2);
		model.setParam(1);
		int param1 = 0;
		
		for (int i = 0; i < _chkDaysOfWeek.length; i++)
		{
			if (_chkDaysOfWeek[i].isSelected())
				param1 += Math.pow(2, i);
		}
		
		model.setParam1(Integer.toString(param1));
		model.setParam2(_txtWeeklyEvery.getText());
	}
	
	public void setModel(ConferenceModel model)
	{
		_model = model;
		
		// Each reference in the chain is checked before it is used, so a null model or a null
		// recurrence sends the panel to the hidden branch.
		if(_model!=null && _model.getRecurrenceModel()!=null &&_model.getRecurrenceModel().getPattern() == 2)
		{
			setVisible(true);
			_txtWeeklyEvery.setText(_model.getRecurrenceModel().getParam2());
			// param1 must be a decimal integer string; any other text makes parseInt throw
			// NumberFormatException.
			int days = Integer.parseInt(_model.getRecurrenceModel().getParam1());
			
			// Each test checks bit i for box i. The value 5 from the example above selects boxes 0
			// and 2.
			if ((days & 1) == 1)
				_chkDaysOfWeek[0].setSelected(true);
			if ((days & 2) == 2)
				_chkDaysOfWeek[1].setSelected(true);
			if ((days & 4) == 4)
				_chkDaysOfWeek[2].setSelected(true);
			if ((days & 8) == 8)
				_chkDaysOfWeek[3].setSelected(true);
			if ((days & 16) == 16)
				_chkDaysOfWeek[4].setSelected(true);
			if ((days & 32) == 32)
				_chkDaysOfWeek[5].setSelected(true);
			if ((days & 64) == 64)
				_chkDaysOfWeek[6].setSelected(true);
		}
		else
		{
			setVisible(false);
			// When there is no weekly recurrence, the first box is selected as the default so a
			// later save produces a non-zero mask.
			_chkDaysOfWeek[0].setSelected(true);	
		}
	}
}

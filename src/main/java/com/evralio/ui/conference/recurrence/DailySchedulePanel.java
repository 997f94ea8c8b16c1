/*
 * Edits the daily form of a conference recurrence, choosing between every N days and every
 * weekday. The two radio buttons are not grouped; their listeners keep them exclusive and enable
 * the day-count field only for the every-N-days choice. setModel loads the choice from a
 * conference model and shows the panel only when its recurrence pattern is 1. saveConferenceModel
 * writes the choice back to the held model, while fillRecurrenceModel writes it into a recurrence
 * model passed in by the caller.
 */
package com.evralio.ui.conference.recurrence;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DailySchedulePanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JLabel _lblDays;
    private JRadioButton _rdoEvery = null, _rdoWeekday = null;
    private JTextField _txtDailyEvery = null;
    private ConferenceModel _model = null;
    public DailySchedulePanel(ConferenceModel model) {
        _model = model;

        // With a null layout, each component sits at the fixed pixel bounds given by its setBounds
        // call.
        setLayout(null);
        _rdoEvery = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_every"));
        _rdoEvery.setBounds(0, 0, 100, 20);
        _rdoEvery.setOpaque(false);
        _rdoEvery.setSelected(true);
        _rdoWeekday = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_weekday"));
        _rdoWeekday.setBounds(0, 25, 200, 20);
        _rdoWeekday.setOpaque(false);

        _txtDailyEvery = new JTextField(5);
        _txtDailyEvery.setBounds(120, 0, 55, 22);
        // The count defaults to 1, that is, every day.
        _txtDailyEvery.setText("1");
        
        _lblDays = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", " "));
        _lblDays.setBounds(185, 0, 75, 22);

        add(_rdoEvery);
        add(_txtDailyEvery);
        add(_lblDays);

        add(_rdoWeekday);
        _rdoEvery.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _rdoEvery.setSelected(true);
                _txtDailyEvery.setEnabled(true);
                _rdoWeekday.setSelected(false);
                
            }
        });
        _rdoWeekday.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _rdoEvery.setSelected(false);
                _txtDailyEvery.setEnabled(false);
                _rdoWeekday.setSelected(true);
            }
        });
        
        // Applying the model last overrides these defaults when it holds a daily pattern.
        setModel(model);
    }
    
    public void saveConferenceModel() {
        // Pattern 1: daily
        _model.getRecurrenceModel().setPattern(1);
        
        // Param 0: every N days, param 1: every weekday
        if(_rdoEvery.isSelected()) {
            _model.getRecurrenceModel().setParam(0);
            // The day count is stored as the field's raw text.
            _model.getRecurrenceModel().setParam1(_txtDailyEvery.getText());
        } else {
            _model.getRecurrenceModel().setParam(1);
            // For the weekday choice the count is stored as "0".
            _model.getRecurrenceModel().setParam1("0");
        }
    }
    
    public void fillRecurrenceModel(ConferenceRecurrenceModel model) {
        model.setPattern(1);
        
        if(_rdoEvery.isSelected()) {
            model.setParam(0);
            model.setParam1(_txtDailyEvery.getText());
        } else {
            model.setParam(1);
        }
    }
    public void setModel(ConferenceModel model) {
        _model = model;
        // Any other pattern, or a null model or recurrence model, hides the panel.
        if(_model != null && _model.getRecurrenceModel() != null &&
                _model.getRecurrenceModel().getPattern() == 1) {
            setVisible(true);
            if(_model.getRecurrenceModel().getParam() == 0) {
                _rdoEvery.setSelected(true);
                _rdoWeekday.setSelected(false);
                // A null or empty stored count falls back to 1.
                if(_model.getRecurrenceModel().getParam1() != null && _model.getRecurrenceModel().getParam1().length() > 0) {
                    _txtDailyEvery.setText(_model.getRecurrenceModel().getParam1());
                } else {
                    _txtDailyEvery.setText("1");
                }
            } else {
                _rdoEvery.setSelected(false);
                _rdoWeekday.setSelected(true);
                _txtDailyEvery.setEnabled(false);
            }
        } else {
            setVisible(false);
        }
    }
}

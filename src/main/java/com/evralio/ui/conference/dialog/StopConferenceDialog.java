/*
 * Modal dialog that asks whether to stop a conference now or extend it by a number of minutes. The
 * constructor builds the layout, sizes and places the window and shows it; because the dialog is
 * modal, the constructor returns only after OK, Cancel or the window close disposes it. The caller
 * then reads getReturnValue for the choice and getTimeout for the minutes. The stop-now checkbox
 * starts selected, and clearing it reveals the extension panel, whose preset buttons and spinner
 * share one number model.
 */
package com.evralio.ui.conference.dialog;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeCheckbox;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class StopConferenceDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * May be null; the name label then shows an empty name and the end-time label shows only its
	 * icon.
	 */
	private ConferenceModel _model;
	/**
	 * Created in createExtendTimePanel; the preset buttons write into it and getTimeout reads the
	 * spinner built on it.
	 */
	private SpinnerNumberModel _timeModel;
	private JSpinner _timeSpinner = null;

	private ThemeButton okBtn;
	private ThemeCheckbox chkStopNow;

	public StopConferenceDialog(Window frame, ConferenceModel model)
	{
		super(frame);

		setTitle(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);
		_model = model;

		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel buttons = new JPanel();
		buttons.setOpaque(false);
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		okBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
		okBtn.setMnemonic(KeyEvent.VK_S);
		okBtn.setName("ok");
		okBtn.setPreferredSize(new Dimension(80, 30));
		okBtn.addActionListener(this);
		buttons.add(okBtn);

		ThemeButton cancelBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		cancelBtn.setMnemonic(KeyEvent.VK_C);
		cancelBtn.setName("cancel");
		cancelBtn.setPreferredSize(okBtn.getPreferredSize());
		cancelBtn.addActionListener(this);
		buttons.add(cancelBtn);

		main.add(createMainPanel(), BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(main);
		pack();
		// Keeps the window at least 350 by 150 pixels even when the packed size is smaller.
		setMinimumSize(new Dimension(Math.max(getPreferredSize().width, 350), Math.max(getPreferredSize().height, 150) ));

		// An iconified owner frame makes the dialog center on the screen instead of on that frame.
		boolean minimized = (frame != null && frame instanceof JFrame && ((JFrame) frame).getExtendedState() == JFrame.ICONIFIED);
		setLocationRelativeTo(minimized ? null : frame);
		// Blocks here until dispose, since the dialog is modal.
		setVisible(true);
	}

	/**
	 * Builds four preset buttons whose name holds a minute count: 10, 20, 30 and 60, the last
	 * labeled as one hour. A click parses the name and sets both the model and the spinner, so
	 * after the hour button the spinner shows 60 and getTimeout returns 60.
	 */
	protected ThemeButton[] getButtons()
	{
		final ThemeButton[] btns = new ThemeButton[4];

		for (int b = 0; b < btns.length; b++)
		{
			btns[b] = new ThemeButton();
			btns[b].setMinimumSize(new Dimension(80, 30));
			btns[b].setPreferredSize(new Dimension(70, 30));
			btns[b].addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if (e.getSource() instanceof ThemeButton)
					{
						ThemeButton b = (ThemeButton) e.getSource();
						if (b.getName() != null && b.getName().length() > 0)
						{
							// the spinner model holds Integer bounds, so the value must be an Integer too
							_timeModel.setValue(Integer.valueOf(b.getName()));
							_timeSpinner.setValue(Integer.valueOf(b.getName()));
							_timeSpinner.updateUI();
						}
					}
				}
			});
		}
		String min = "10";
		btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", min));
		btns[0].setName("10");
		min = "20";
		btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", min));
		btns[1].setName("20");	
		min = "30";
		btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", min));
		btns[2].setName("30");
		btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xHour_short", "1"));
		btns[3].setName("60");
		return btns;
	}

	private JPanel createExtendTimePanel()
	{
		// Four stacked rows: title, end time, preset buttons, then the spinner row.
		JPanel panel = new JPanel(new GridLayout(4, 1, 0, 0));
		panel.setOpaque(false);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		buttonsPanel.setOpaque(false);

		ThemeButton[] btns = getButtons();

		for (ThemeButton btn : btns)
			buttonsPanel.add(btn);

		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		timePanel.setOpaque(false);
		timePanel.add(new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_by") + ":"));

		Integer value = new Integer(10);
		Integer min = new Integer(0);
		Integer max = new Integer(9999999);
		Integer step = new Integer(1);

		// Starts at 10 minutes and accepts 0 to 9999999 in steps of 1.
		_timeModel = new SpinnerNumberModel(value, min, max, step);
		_timeSpinner = new JSpinner(_timeModel);

		JSpinner.NumberEditor timeEdit = new JSpinner.NumberEditor(_timeSpinner);
		_timeSpinner.setEditor(timeEdit);
		_timeSpinner.setPreferredSize(new Dimension(80, 30));
		timePanel.add(_timeSpinner);

		timePanel.add(new JLabel(Controller.getInstance().getDictionary().getPhrase("date_time_minutes_full")));

		final JLabel endTime = new JLabel(ThemeIcons.getInstance().getThemeIcon("Clock", 20));

		// Shows either the permanent-conference phrase or the clock time at which the conference
		// ends given its remaining time.
		if (_model != null)
		{
			if (_model.isPermanentConf())
				endTime.setText(Controller.getInstance().getDictionary().getPhrase("permanent_conference"));
			else
			{
				Date end = new Date();
				// Remaining time is in seconds, scaled to milliseconds with a long literal so the
				// product is computed in long arithmetic; for example 900 seconds left at 14:00
				// shows 14:15.
				end.setTime((new Date()).getTime() + (_model.getRemainTime() * 1000L));
				endTime.setText(Application.getInstance().getTimeFormat().format(end));
			}
		}

		endTime.setHorizontalAlignment(SwingConstants.LEFT);
		endTime.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		JLabel titleLabel = new JLabel("<html><b>" + Controller.getInstance().getDictionary().getPhrase("conference_extend_title") + "</b></html>");
		// Reuses the end-time label's border so the title gets the same 10-pixel left indent.
		titleLabel.setBorder(endTime.getBorder());
		panel.add(titleLabel);
		panel.add(endTime);
		panel.add(buttonsPanel);
		panel.add(timePanel);

		return panel;
	}

	private JPanel createMainPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);

		final JPanel extendTimePanel = createExtendTimePanel();
		// Hidden at start because the checkbox starts selected; the listener below keeps its
		// visibility opposite to the checkbox.
		extendTimePanel.setVisible(false);

		chkStopNow = new ThemeCheckbox(Application.getPhrase("conference_stop_now_confirm", "I would like to stop this conference now"));
		chkStopNow.setIcon(ThemeIcons.getInstance().getIcon("Skin.switchOff"));
		chkStopNow.setSelectedIcon(ThemeIcons.getInstance().getIcon("Skin.switchOn"));
		chkStopNow.setIconTextGap(7);
		chkStopNow.setSelected(true);

		chkStopNow.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Showing or hiding the panel changes the needed size, hence the pack; the OK
				// button switches between the stop label with mnemonic S and the OK label with
				// mnemonic O.
				extendTimePanel.setVisible(!chkStopNow.isSelected());

				if (chkStopNow.isSelected())
				{
					okBtn.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
					okBtn.setMnemonic(KeyEvent.VK_S);
				}
				else
				{
					okBtn.setText(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
					okBtn.setMnemonic(KeyEvent.VK_O);
				}

				revalidate();
				pack();
			}
		});

		// Stays empty when there is no model.
		String confName = "";

		if (_model != null)
		{
			confName = Application.notNull(_model.getConferenceName());
		}

		JPanel tempPanel = new JPanel(new GridLayout(2,1,0,3));
		tempPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 0));
		tempPanel.setOpaque(false);
		tempPanel.add(new JLabel("<html>" + Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_name") + ": <b>" + confName + "</b></html>"));
		tempPanel.add(chkStopNow,BorderLayout.CENTER);

		panel.add(tempPanel, BorderLayout.NORTH);
		panel.add(extendTimePanel, BorderLayout.SOUTH);

		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only the OK and Cancel buttons register this listener, and their names tell them apart.
		if (e.getSource() instanceof JButton)
		{
			JButton button = (JButton) e.getSource();
			if (button.getName() != null)
			{
				if (button.getName().equals("ok"))
				{
					// Records the choice before dispose, which lets the blocked constructor
					// return.
					returnValue = JOptionPane.OK_OPTION;
					dispose();
				}
				else
				{
					if (button.getName().equals("cancel"))
					{
						returnValue = JOptionPane.CANCEL_OPTION;
						dispose();
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when stop-now is selected, otherwise the spinner's minute count parsed from its
	 * string form.
	 */
	public int getTimeout()
	{
		if (chkStopNow.isSelected())
			return 0;
		return Application.parseInt(_timeSpinner.getValue().toString());
	}
	
	/**
	 * Stays -1 when the dialog is closed with the window's close control rather than a button.
	 */
	private int returnValue = -1;
	
	public int getReturnValue()
	{
		return returnValue;
	}
}

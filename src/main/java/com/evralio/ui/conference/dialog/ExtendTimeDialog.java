/*
 * Asks the user for a number of minutes by which to extend a conference. The answer comes from
 * four preset buttons or a spinner. The constructor builds the dialog and shows it modally, so it
 * returns only after the dialog is disposed. The caller then reads getReturnValue to learn which
 * button closed it and getExtendedTime for the minutes chosen. Preset buttons and the OK/Cancel
 * buttons are told apart by their component names.
 */
package com.evralio.ui.conference.dialog;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog for extend time conference
 */
public class ExtendTimeDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;


	/**
	 * Shared by the spinner and the preset-button listeners, which write into it directly.
	 */
	private SpinnerNumberModel _timeModel;
	private JSpinner _timeSpinner = null;

	public ExtendTimeDialog(Window frame) {
		super(frame);
		setTitle(Controller.getInstance().getDictionary().getPhrase("conference_extend_title"));
		// Closing the window with its close box disposes the dialog without touching returnValue,
		// so it stays -1.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);

		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel buttons = new JPanel();
		buttons.setOpaque(false);
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		ThemeButton okBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		okBtn.setMnemonic(KeyEvent.VK_O);
		// The name, not the label text, is what actionPerformed matches, so the translated caption
		// can change freely.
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
		this.pack();

		// The size computed by pack() is kept unless it is smaller than 350x180.
		this.setMinimumSize(new Dimension(Math.max(getPreferredSize().width, 350), Math.max(getPreferredSize().height, 180)));

		boolean minimized = (frame != null && (frame instanceof JFrame) && (((JFrame) frame).getExtendedState() == JFrame.ICONIFIED));
		// If the owner is an iconified JFrame, a null argument centers the dialog on the screen
		// instead of on the hidden frame.
		setLocationRelativeTo(minimized ? null : frame);
		// Because the dialog is modal, this call blocks until dispose(). returnValue is already -1
		// at this point, since field initializers run before the constructor body.
		setVisible(true);
	}

	private JPanel createMainPanel() {
		// Two equal rows: the preset buttons on top and the spinner row below.
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.setOpaque(false);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		buttonsPanel.setOpaque(false);

		ThemeButton[] btns = getButtons();
		for (ThemeButton btn : btns) {
			buttonsPanel.add(btn);
		}

		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		timePanel.setOpaque(false);
		timePanel.add(new JLabel(new StringBuilder(String.valueOf(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_by")))
				.append(":").toString()));

		// initialize
		Integer value = new Integer(10);
		Integer min = new Integer(0);
		Integer max = new Integer(9999999);
		Integer step = new Integer(1);

		// The spinner starts at 10 minutes and accepts 0 to 9999999 in steps of 1.
		_timeModel = new SpinnerNumberModel(value, min, max, step);

		_timeSpinner = new JSpinner(_timeModel);
		JSpinner.NumberEditor timeEdit = new JSpinner.NumberEditor(_timeSpinner);
		_timeSpinner.setEditor(timeEdit);

		_timeSpinner.setPreferredSize(new Dimension(80, 30));
		timePanel.add(_timeSpinner);
		timePanel.add(new JLabel(Controller.getInstance().getDictionary().getPhrase("date_time_minutes_full")));

		panel.add(buttonsPanel);
		panel.add(timePanel);

		return panel;
	}

	/**
	 * Builds four preset buttons whose names hold minute counts. The captions come from the
	 * dictionary, so the fourth shows a one-hour phrase while its name is 60.
	 */
	protected ThemeButton[] getButtons() {
		ThemeButton[] btns = new ThemeButton[4];
		for (int b = 0; b < 4; b++) {
			btns[b] = new ThemeButton();
			btns[b].setMinimumSize(new Dimension(80, 30));
			btns[b].setPreferredSize(new Dimension(70, 30));

			// the button name holds the number of minutes it applies
			btns[b].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getSource() instanceof ThemeButton) {
						ThemeButton b = (ThemeButton) e.getSource();
						if (b.getName() != null && b.getName().length() > 0) {
							// The preset puts a Long into a model created with Integer values.
							// getExtendedTime reads through toString(), so either type yields the
							// same number.
							_timeModel.setValue(Long.valueOf(b.getName()));
							_timeSpinner.setValue(Long.valueOf(b.getName()));
							_timeSpinner.updateUI();
						}
					}
				}
			});
		}
		btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "10"));
		btns[0].setName("10");
		btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "20"));
		btns[1].setName("20");
		btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
		btns[2].setName("30");
		btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xHour_short", "1"));
		btns[3].setName("60");
		return btns;
	}

	/**
	 * Converts the spinner value to text and parses it, which works whether the value is an
	 * Integer or a Long set by a preset. For example, clicking the fourth preset gives Long 60,
	 * then "60", then 60.
	 */
	public int getExtendedTime() {
		return Application.parseInt(_timeSpinner.getValue().toString());
	}

	/**
	 * Registered only on OK and Cancel; the preset buttons use their own listener, so their
	 * numeric names never reach this method.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton) {
			JButton button = (JButton) e.getSource();
			if (button.getName() != null) {
				if (button.getName().equals("ok")) {
					returnValue = 0;
					dispose();
				} else if (button.getName().equals("cancel")) {
					returnValue = 2;
					dispose();
				}
			}
		}
	}

	/**
	 * 0 means OK, 2 means Cancel, and -1 means the dialog was closed another way.
	 */
	private int returnValue = -1;

	public int getReturnValue() {
		return returnValue;
	}
}

/*
 * Shows a modal dialog with two date text fields, each paired with a calendar button that opens a
 * DatePicker bound to that field, plus OK and Cancel. Callers open it with setVisible(true), which
 * blocks because the dialog is modal, then check isOK() and read getStartDate() and getEndDate().
 * OK parses both fields with the application's date format and closes only when both parse;
 * otherwise it clears each field that failed and beeps. Showing the dialog again resets both dates
 * to null, so a cancel or window close after an earlier success still reports no selection.
 */
package com.evralio.ui.faxes;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.DatePicker;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog to let user select start and end dates,
 * pick from calendar and put the date to the correct text field
 */
public class DateSelectionDialog extends JDialog implements ActionListener
{
	private static final long	serialVersionUID	= 1L;
	

	private JButton				okBtn, cancelBtn;

	private JButton				startBtn, endBtn;

	private DatePicker			startDatePicker, endDatePicker;

	private ThemeTextField		fieldStart, fieldEnd;

	/**
	 * Set only by OK from the start field's text; null means there is no confirmed start date, and
	 * it is cleared again whenever the dialog is shown.
	 */
	private Date				startDate	= null;

	private Date				endDate		= null;

	/**
	 * Constructor 
	 * 
	 * @param main - Main Window
	 */
	public DateSelectionDialog(JFrame main)
	{
		super(main);
		getContentPane().add(createMainPanel());
		setSize(330, 220);
		setTitle(Controller.getInstance().getDictionary().getPhrase("rules_engine_title_select_date"));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setModal(true);
		setLocationRelativeTo(main);
		// A click on the dialog area closes whichever picker is open and re-enables both calendar
		// buttons.
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (startDatePicker != null && startDatePicker.isVisible())
				{
					startDatePicker.setVisible(false);
				}
				if (endDatePicker != null && endDatePicker.isVisible())
				{
					endDatePicker.setVisible(false);
				}
				startBtn.setEnabled(true);
				endBtn.setEnabled(true);
			}
		});
	}

	/**
	 * Creates the Dialog main panel
	 * 
	 * @return the panel created 
	 */
	private JPanel createMainPanel()
	{
		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Two rows, one per date; the empty border reuses the outer panel's 10-pixel padding.
		JPanel panel = new JPanel();
		GridLayout layout = new GridLayout(2, 1);
		layout.setHgap(20);
		layout.setVgap(5);
		panel.setLayout(layout);
		panel.setOpaque(false);
		panel.setBorder(main.getBorder());

		JLabel lblStart = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_start_date"));
		lblStart.setPreferredSize(new Dimension(100, 30));
		lblStart.setBorder(main.getBorder());
		lblStart.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel lblEnd = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_end_date"));
		lblEnd.setPreferredSize(lblStart.getPreferredSize());
		lblEnd.setBorder(lblStart.getBorder());
		lblEnd.setHorizontalAlignment(SwingConstants.RIGHT);

		// Starts with today's date written in the application date format, the same format OK
		// later parses with.
		fieldStart = new ThemeTextField(Application.getInstance().getDateFormat().format(new Date()), Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
		fieldStart.setPreferredSize(lblStart.getPreferredSize());
		
		JPanel temp = new JPanel();
		temp.setOpaque(false);

		startBtn = new JButton(ThemeIcons.getInstance().getIcon("Skin.datePicker"));
		startBtn.setPreferredSize(new Dimension(30, 30));
		startBtn.addActionListener(this);

		// Day names come as one comma-separated dictionary phrase and are passed to both pickers
		// as an array.
		String days_of_the_week[] = Controller.getInstance().getDictionary().getPhrase("day_of_week").split(",");
		String months[] = new String[12];
		Calendar calendar = Calendar.getInstance();
		// Pinning the day to 1 keeps each MONTH change from rolling over: on the 31st, setting
		// month index 1 would normalize to March, and the list would hold March twice instead of
		// February.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < months.length; i++)
		{
			calendar.set(Calendar.MONTH, i);
			months[i] = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		}
		
		// Each picker gets its own field and its own button, so the start and end pickers work
		// independently.
		startDatePicker = new DatePicker(this, fieldStart, days_of_the_week, months, startBtn);

		temp.add(lblStart);
		temp.add(fieldStart);
		temp.add(startBtn);
		
		panel.add(temp);
		
		fieldEnd = new ThemeTextField(Application.getInstance().getDateFormat().format(new Date()), Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
		fieldEnd.setPreferredSize(fieldStart.getPreferredSize());

		temp = new JPanel();
		temp.setOpaque(false);
		
		endBtn = new JButton(ThemeIcons.getInstance().getIcon("Skin.datePicker"));
		endBtn.setPreferredSize(startBtn.getPreferredSize());
		endBtn.addActionListener(this);

		endDatePicker = new DatePicker(this, fieldEnd, days_of_the_week, months, endBtn);

		temp.add(lblEnd);
		temp.add(fieldEnd);
		temp.add(endBtn);
		
		panel.add(temp);

		JPanel buttons = new JPanel();
		buttons.setOpaque(false);
		buttons.setBorder(main.getBorder());

		okBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		okBtn.setPreferredSize(new Dimension(80, 30));
		okBtn.addActionListener(this);

		cancelBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		cancelBtn.setPreferredSize(okBtn.getPreferredSize());
		cancelBtn.addActionListener(this);
		
		buttons.add(okBtn);
		buttons.add(cancelBtn);
		
		main.add(panel, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);

		return main;
	}

	/**
	 * Handle action events
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancelBtn)
		{
			setVisible(false);
		}
		else if (e.getSource() == okBtn)
		{

			// Both dates are cleared first so that a failed parse cannot leave a value from an
			// earlier OK press.
			startDate = null;
			endDate = null;
			try
			{
				// Any parse failure is swallowed and leaves the date null.
				startDate = Application.getInstance().getDateFormat().parse(fieldStart.getValue().trim());
			}
			catch (Exception en)
			{}
			// Clearing an unparseable field shows the user which entry was rejected.
			if (startDate == null)
				fieldStart.setText("");
			try
			{
				endDate = Application.getInstance().getDateFormat().parse(fieldEnd.getValue().trim());
			}
			catch (Exception en)
			{}
			if (endDate == null)
				fieldEnd.setText("");
			
			
			// The dialog stays open until both dates parse, so isOK() is true only after a
			// successful OK.
			if (startDate == null || endDate == null)
			{
				Application.beep();
			}
			else
			{
				setVisible(false);
			}
			
		}
		else if (e.getSource() == startBtn)
		{
			// Shows the picker bound to the start field.
			startDatePicker.showDatePicker();
		}
		else if (e.getSource() == endBtn)
		{
			endDatePicker.showDatePicker();
		}
	}
	
	/**
	 * Each showing starts without confirmed dates, so cancelling or closing leaves isOK() false.
	 */
	@Override
	public void setVisible(boolean b)
	{
		if (b)
		{
			startDate = null;
			endDate = null;
		}
		super.setVisible(b);
	}
	
	/**
	 * @return true if okBtn is pressed and the date format text is good
	 */
	public boolean isOK()
	{
		if (startDate == null || endDate == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate()
	{
		return startDate;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate()
	{
		return endDate;
	}

}

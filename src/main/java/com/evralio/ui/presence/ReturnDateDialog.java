/*
 * A modal dialog that asks for a return date and time for a presence status, plus an optional
 * status message. The constructor builds a grid with a status-icon label, four shortcut buttons, a
 * date text field with a DatePicker popup, an hour/minute spinner and a message field. init then
 * fills the date and time from the local user's planned return for that status, and labels the
 * shortcut buttons for that status. Every button and the message field go through actionPerformed,
 * which tells the fixed commands apart from shortcut commands that carry a millisecond timestamp.
 * Because the dialog is modal, callers read getReturnDate and getStatusMessage after
 * setVisible(true) returns.
 */
package com.evralio.ui.presence;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.DatePicker;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ReturnDateDialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	/**
	 * Chooses the icon in the top label and which set of shortcut offsets init assigns. Only 0 to
	 * 8 are handled.
	 */
	private int status;
	private ThemeTextField dateField;
	private DatePicker datePicker;
	private ThemeButton[] btns;
	private JSpinner timePicker;
	private ThemeTextField statusMessageField;
	/**
	 * Stays null unless the OK path parses the date field successfully. A cancel or window close
	 * leaves it null.
	 */
	private Date returnDate;
	
	/**
	 * Uses the main window as owner and its user status panel as the source of the shortcut times.
	 */
	public ReturnDateDialog(int status){
		this(Application.getInstance().getMainWindow(),status,Application.getInstance().getMainWindow().getUserStatusPanel());
	}
	
	public ReturnDateDialog(int status, UserStatusPanel usp){
		this(Application.getInstance().getMainWindow(), status, usp);
	}

	/**
	 * setModal(true) makes setVisible(true) block until one of the dispose calls in
	 * actionPerformed, or a window close, ends the dialog.
	 */
	public ReturnDateDialog(Frame frame, int status, UserStatusPanel usp) {
		super(frame);
		this.setTitle(Controller.getInstance().getDictionary().getPhrase("datebox_title_other"));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setModal(true);
		this.setResizable(false);
		
		this.status = status;
		
		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		JLabel topLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("datebox_message_other")+".");
		topLabel.setForeground(ThemeColors.getInstance().getTextColor());
		topLabel.setIconTextGap(10);
		topLabel.setIcon(ThemeIcons.getInstance().getUserAbsoluteStateImage(status, 32));
		
		//buttons
		Dimension buttonsDimension = new Dimension(80,30);
		JPanel buttons = new JPanel();
		buttons.setOpaque(false);
		
		ThemeButton okBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		okBtn.setMnemonic(KeyEvent.VK_O);
		okBtn.setActionCommand("ok");
		okBtn.setPreferredSize(buttonsDimension);
		okBtn.addActionListener(this);
		buttons.add(okBtn);
		
		ThemeButton cancelBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		cancelBtn.setMnemonic(KeyEvent.VK_C);
		cancelBtn.setActionCommand("cancel");
		// Takes the OK button's preferred size so both bottom buttons match the 80x30 dimension.
		cancelBtn.setPreferredSize(okBtn.getPreferredSize());
		cancelBtn.addActionListener(this);
		buttons.add(cancelBtn);
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0,3,5,3);
		//add topLabel
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(topLabel,c);
		
		c.gridwidth = 1;
		c.gridy = 1;
		c.weightx = .25;
		c.insets = new Insets(5, 3, 5, 3);
		
		//shortcut buttons		
		btns = new ThemeButton[4];
		// The buttons get only a listener and a size here. Their text and timestamp command are
		// set in init, after the layout is packed.
		for (int b=0; b<btns.length ; b++){
			btns[b] = new ThemeButton();
			btns[b].addActionListener(this);
			btns[b].setPreferredSize(buttonsDimension);
			panel.add(btns[b],c);
		}
		
		c.gridy = 2;
		c.weightx = .5;
		// With gridwidth 2, each label covers two of the four button columns. Row 3 repeats this
		// so the date panel sits under "date" and the spinner under "time".
		c.gridwidth = 2;
		c.insets = new Insets(5, 3, 0, 3);
		panel.add(new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_date")+":  "),c);
		
		panel.add(new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_time")+": "),c);
		
		//Custom date
		c.gridy = 3;
		panel.add(createSelectDatePanel(),c);
		
		//Date Time fields
		SpinnerDateModel smTime = new SpinnerDateModel(new Date(),null,null,Calendar.HOUR_OF_DAY);
		timePicker = new JSpinner(smTime);
		// Removes seconds from the dictionary time pattern, so a pattern such as "HH:mm:ss"
		// becomes "HH:mm" and the spinner shows only hour and minute.
		JSpinner.DateEditor deEnd = new JSpinner.DateEditor(timePicker,Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME").replace(":ss",""));
		timePicker.setEditor(deEnd);
		// Forces a height of 30 to line up with the 30-pixel buttons and date field while keeping
		// the natural width.
		timePicker.setPreferredSize(new Dimension(timePicker.getPreferredSize().width,30));
		panel.add(timePicker,c);
		
		//Status message
		c.gridy = 4;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(15, 3, 10, 3);
		statusMessageField = new ThemeTextField("", Application.getPhrase("set_status_message", "Set status message"));
		panel.add(statusMessageField,c);
		// Pressing Enter in the message field fires the same "ok" command as the OK button, so the
		// dialog submits from there too.
		statusMessageField.setActionCommand("ok");
		statusMessageField.addActionListener(this);
		
		main.add(panel, BorderLayout.CENTER);
		main.add(buttons,BorderLayout.SOUTH);
		getContentPane().add(main);
        pack();
        setLocationRelativeTo(frame);
        
        // A click on the dialog's own surface closes an open date popup.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                hideDatePicker();
            }
        });
        
        // Must run after dateField, timePicker and btns exist, because it writes into all three.
        init(usp);
        
        // Once the window opens, focus goes to OK instead of the first focusable field.
        addWindowListener(new WindowAdapter() {
        	@Override
        	public void windowOpened(WindowEvent e) {
        		okBtn.setFocusable(true);
        		okBtn.requestFocus();
        		okBtn.requestFocusInWindow();
        	}
		});
	}
	
	/**
	 * Closes the popup and re-enables its trigger button. The null check covers calls made before
	 * createSelectDatePanel has assigned datePicker.
	 */
	protected void hideDatePicker(){
		if(null!=datePicker&&datePicker.isVisible()){
			datePicker.setVisible(false);
			datePicker.getButton().setEnabled(true);
		}
	}
	
	/**
	 * Builds the date text field with the calendar button on its right and wires both to a
	 * DatePicker. It also sets the dateField and datePicker fields as a side effect.
	 */
	private JPanel createSelectDatePanel(){
    	
    	dateField = new ThemeTextField("", Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
    	dateField.setPreferredSize(new Dimension(130,30));
    	// Any insert, removal or attribute change in the date text closes the popup, so typing by
    	// hand and popup selection don't overlap.
    	dateField.getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void removeUpdate(DocumentEvent e) {
				 hideDatePicker();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				hideDatePicker();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				 hideDatePicker();
			}	
    	});
    	
    	JPanel temp = new JPanel(new BorderLayout());
    	temp.setOpaque(true);
    	temp.setBackground(Color.RED);
    	
        JButton dateBtn = new JButton(ThemeIcons.getInstance().getIcon("Skin.datePicker"));
        dateBtn.setPreferredSize(new Dimension(30,30));		
        // The "date" command makes actionPerformed open the popup.
        dateBtn.addActionListener(this);
        dateBtn.setActionCommand("date");		
		
        // Day names come from one comma-separated dictionary phrase and are passed to the picker
        // in that order.
        String[] days_of_the_week=Controller.getInstance().getDictionary().getPhrase("day_of_week").split(",");
        String[] months = new String[12];
        
        Calendar calendar=Calendar.getInstance();
        // Pinning the day to 1 keeps lenient Calendar from rolling months. On the 31st, setting
        // February would normalize to March 3, and index 1 would get March's name.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        for(int i=0;i<months.length;i++){
        	calendar.set(Calendar.MONTH, i);
            // Month names use the JVM default locale, unlike the day names, which come from the
            // dictionary.
            months[i]=calendar.getDisplayName(Calendar.MONTH,Calendar.LONG,Locale.getDefault());
        }   
		
		datePicker=new DatePicker(this, dateField, days_of_the_week,months,dateBtn);
		datePicker.disablePastDates();
		temp.add(dateField,BorderLayout.CENTER);
		temp.add(dateBtn,BorderLayout.EAST);
    	return temp;
    }
	
	/**
	 * Fills the date field and spinner from the planned return, then sets the four shortcut
	 * buttons to the offsets for status.
	 */
	private void init(UserStatusPanel usp){
		// Set the current value of the date field and the time picker
		Date returnTime = null;
		// Any exception from the user manager lookup falls back to the current time, so returnTime
		// is set for the rest of init.
		try{
			returnTime = Controller.getInstance().getUserManager().getLocalUser().getPlanedUserStatusReturn(
					Controller.getInstance().getUserManager().getLocalUser(), status);
		}catch (Exception e) {
			returnTime = new Date();
		}		
		// The initial value is set before the change listener is attached, so filling it in does
		// not trigger hideDatePicker.
		timePicker.getModel().setValue(returnTime);
		timePicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				hideDatePicker();
			}
		});
		
		// Uses the same application date format that the OK path parses, so the prefilled text
		// parses back without edits.
		dateField.setText(Application.getInstance().getDateFormat().format(returnTime));
		
		// Update the buttons with the event call backs and text
		switch (status) {
			// All four buttons show the same fixed text and point to returnTime, the planned
			// return or the fallback current time.
			case 0:
				
				btns[0].setText("Now");
				btns[0].setActionCommand(returnTime.getTime()+"");
				btns[1].setText("Now");
				btns[1].setActionCommand(returnTime.getTime()+"");
				btns[2].setText("Now");
				btns[2].setActionCommand(returnTime.getTime()+"");
				btns[3].setText("Now");
				btns[3].setActionCommand(returnTime.getTime()+"");
				break;
				
			// Offsets of 30, 60 and 120 minutes, then one day through DAY_OF_MONTH. Hours are
			// passed as minutes.
			case 1:
				
				btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
				btns[0].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 30).getTime()+"");
									
				btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1"));
				btns[1].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 60).getTime()+"");
				
				btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "2"));
				btns[2].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 120).getTime()+"");
				
				btns[3].setText(Controller.getInstance().getDictionary().getPhrase("toolbar_allday"));
				btns[3].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 1).getTime()+"");
				break;
				
			// Offsets of 1, 2 and 3 days and one week. The week is expressed as 7 in DAY_OF_MONTH.
			case 2:
				
				btns[0].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "1"));
				btns[0].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 1).getTime()+"");
									
				btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "2"));
				btns[1].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 2).getTime()+"");
				
				btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "3"));
				btns[2].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 3).getTime()+"");
				
				btns[3].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "1"));
				btns[3].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 7).getTime()+"");
				break;
				
			// Offsets of 10, 15, 20 and 30 minutes.
			case 3:
				
				btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "10"));
				btns[0].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 10).getTime()+"");
									
				btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "15"));
				btns[1].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 15).getTime()+"");
				
				btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "20"));
				btns[2].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 20).getTime()+"");
				
				btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
				btns[3].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 30).getTime()+"");
				break;
				
			// Offsets of 15, 30, 45 and 60 minutes.
			case 4:
				
				btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "15"));
				btns[0].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 15).getTime()+"");
									
				btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
				btns[1].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 30).getTime()+"");
				
				btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "45"));
				btns[2].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 45).getTime()+"");
				
				btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "60"));
				btns[3].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 60).getTime()+"");
				break;
				
			// Offsets of one to four weeks, passed as 7, 14, 21 and 28 in DAY_OF_MONTH.
			case 5:
				
				btns[0].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "1"));
				btns[0].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 7).getTime()+"");
									
				btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "2"));
				btns[1].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 14).getTime()+"");
				
				btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "3"));
				btns[2].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 21).getTime()+"");
				
				btns[3].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "4"));
				btns[3].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 28).getTime()+"");
				break;
				
			// Offsets of 20, 30, 45 and 60 minutes.
			case 6:
				
				btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "20"));
				btns[0].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 20).getTime()+"");
									
				btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
				btns[1].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 30).getTime()+"");
				
				btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "45"));
				btns[2].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 45).getTime()+"");
				
				btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "60"));
				btns[3].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 60).getTime()+"");
				break;
				
			// Offsets of one to four days.
			case 7:
				
				btns[0].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "1"));
				btns[0].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 1).getTime()+"");
									
				btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "2"));
				btns[1].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 2).getTime()+"");
				
				btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "3"));
				btns[2].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 3).getTime()+"");
				
				btns[3].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "4"));
				btns[3].setActionCommand(usp.getReturnTime(Calendar.DAY_OF_MONTH, 4).getTime()+"");
				break;
				
			// Offsets of 30 minutes and 1, 2 and 4 hours, all passed as minutes: 30, 60, 120 and
			// 240.
			case 8:
				
				btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
				btns[0].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 30).getTime()+"");
									
				btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1"));
				btns[1].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 60).getTime()+"");
				
				btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "2"));
				btns[2].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 120).getTime()+"");
				
				btns[3].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "4"));
				btns[3].setActionCommand(usp.getReturnTime(Calendar.MINUTE, 240).getTime()+"");
				break;
				
			// Any other status leaves the shortcut buttons without text or command from init.
			default:
				break; 
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(null == cmd || cmd.length() == 0)
			return;
			
		if (cmd.equals("ok")) {
			// The calendar starts at now but is fully replaced by the parsed date. The spinner
			// then overwrites only hour and minute, so seconds and milliseconds are whatever the
			// date parse produced.
			Calendar returnCal = Calendar.getInstance();
			
			//take date from dateField
			try{
				// If the text does not parse, the exception is printed and the dialog stays open
				// with focus in the date field so the date can be corrected.
				Date date = Application.getInstance().getDateFormat().parse(dateField.getText());
				returnCal.setTime(date);
			}catch(Exception ex){
				// If parsing fails, the dialog stays open and returnDate is not set.
				ex.printStackTrace();
				dateField.requestFocusInWindow();
				return;
			}
			
			//take time from timePicker
			Date dt = (Date)timePicker.getModel().getValue();
			Calendar c = Calendar.getInstance();
			c.setTime(dt);
			// Only minute and hour are taken from the spinner. The spinner's own date part is
			// ignored, so the date field alone decides the day.
			int min = c.get(Calendar.MINUTE);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			returnCal.set(Calendar.MINUTE, min);
			// Worked example: a parsed day D and a spinner reading 14:30 give D at 14:30.
			returnCal.set(Calendar.HOUR_OF_DAY, hour);
			
			returnDate = returnCal.getTime();
			
			// Disposing ends the modal wait, so the caller can read returnDate now that it is set.
			dispose();
		}
		else if (cmd.equals("cancel")) {
			dispose();
		}
		
		else if(cmd.equals("date")) {
			// Opens the popup. The popup and hideDatePicker share the picker's trigger button,
			// which hideDatePicker re-enables.
			datePicker.showDatePicker();
		}
		
		// In this case it is a millisecond time stamp of a predetermined offset
		else{
			// A shortcut closes any open popup, then copies one instant into both the date field
			// and the spinner. A later OK recombines exactly that instant's date with its hour and
			// minute.
			hideDatePicker();
			Date d = new Date(Long.parseLong(cmd));
			dateField.setText(Application.getInstance().getDateFormat().format(d));
			timePicker.getModel().setValue(d);			
		}
	}

	//GETTERS
	public Date getReturnDate() {
		// Null unless OK succeeded. Callers should check it before use.
		return returnDate;
	}

	public String getStatusMessage() {
		// Returns the field text whether the dialog ended with OK or cancel, so callers decide
		// from getReturnDate whether to use it.
		return statusMessageField.getText();
	}
}

/*
 * Lets the user pick one occurrence of a conference's recurring schedule and either remove it or
 * move it to a new start date and time, recording the choice as a RecurrenceException. The
 * constructor walks the recurrence with RecurrenceCalculator and fills two parallel vectors:
 * display texts for the combo box, and the matching occurrence date-times, so a combo index
 * selects the date at the same index. On OK, actionPerformed fills the exception and encodes the
 * model's existing exceptions plus this one into a byte buffer. It passes that buffer to
 * SchedulerConfilctManager to report resource conflicts, then adds the exception to the model's
 * list if it is not there yet. The date picker panel is built before updateView runs, because
 * updateView toggles that panel's visibility.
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
import evralio.vsl.backend.conference.RecurrenceCalculator;
import evralio.vsl.backend.conference.RecurrenceException;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * This dialog adds or edits a recurrence exception
 */
public class AddEditRecurrenceExceptionDialog extends JDialog implements ActionListener, PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	/** All recurrence datetime display texts */
	private Vector<String> recurrences = new Vector<String>();
	/** All recurrence datetime */
	private Vector<Date> dtRecurrences = new Vector<Date>();
	/** Recurrence list combobox */
	private JComboBox<String> cboRecurrence;
    /** Date format */
    private SimpleDateFormat sdfyyMMdd = new SimpleDateFormat("yyMMdd");
    /** Date time format */
    private SimpleDateFormat sdfyyHHmm = new SimpleDateFormat("yyMMddHHmm");
    /** Time format */
    private SimpleDateFormat sdfHHmm = new SimpleDateFormat("HHmm");
    /** Remove radio button */
    private JRadioButton rbtDelete;
    /** Reschedule radio button */
    private JRadioButton rbtReschedule;
    /** Ok button */
    private ThemeButton btnOk;
    /** Cancel button */
    private ThemeButton btnCancel;
    /** Conference model */
    private ConferenceModel cfModel;
    /** Exception to edit, null if add new */
    private RecurrenceException expt;


    /** New start date field */
    private ThemeTextField fieldDateStart;
    /** Button opening the start date picker */
    private JButton startBtn;
    /** Start date picker */
    private DatePicker startDatePicker;
    /** Start time picker */
    private JSpinner startTimePicker;
    /** New start date time picker panel */
    private JPanel newStartDateTimePanel;

	/**
	 * Constructor
	 * @param parent
	 * @param cfModel
	 * @param expt
	 */
	public AddEditRecurrenceExceptionDialog(JDialog parent, ConferenceModel cfModel, RecurrenceException expt) {
		super(parent);
		this.cfModel = cfModel;
		this.expt = expt;
		setSize(420, 270);
		setModal(true);
		setResizable(false);
		if(cfModel != null) {
		    // The calculator yields the occurrence days of the model's recurrence; moveFirst
		    // resets it before getFirstRecurrence, and the loop ends when getNextRecurrence
		    // returns null.
		    RecurrenceCalculator cal = new RecurrenceCalculator(Controller.getInstance().getLogger(), cfModel.getRecurrenceModel(), false);
		    cal.moveFirst();
		    Date dt = cal.getFirstRecurrence();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		    while(dt != null) {
		        try {
		            // Start and end come from HHmm strings and carry only a time of day; they are
		            // used for the display text and for building the stored date-time.
		            Date tmStart = sdfHHmm.parse(cfModel.getRecurrenceModel().getTmStart());
		            Date tmEnd = sdfHHmm.parse(cfModel.getRecurrenceModel().getTmEnd());
		            // A day already covered by an exception is left out, except the day of the
		            // exception being edited, compared as yyMMdd text so only the calendar day
		            // matters; this keeps the edited exception's own occurrence selectable.
		            if(cfModel.getRecurrenceModel().containsExceptionDate(dt) == false || 
		                    (expt != null && sdf.format(dt).equals(sdf.format(expt.getOldDate())))) {
		                String txtDate = Application.getInstance().getDateFormat().format(dt) + " " + 
		                        Application.getInstance().getTimeFormat().format(tmStart) + "~" +
		                        Application.getInstance().getTimeFormat().format(tmEnd);
		                recurrences.add(txtDate);
		                // The stored value joins the day's yyMMdd text with the start time's HHmm
		                // and reparses it, so each entry is that day at the recurrence start time,
		                // whatever time of day the calculator returned.
		                dtRecurrences.add(sdfyyHHmm.parse(sdfyyMMdd.format(dt) + sdfHHmm.format(tmStart)));
		            }
		            dt = cal.getNextRecurrence();
		        } catch(Exception ex) {
		            ex.printStackTrace();
		            // Any parse or format failure stops the enumeration; occurrences collected
		            // before it stay in both vectors.
		            break;
		        }
		    }
		}
		
		// Combo indices line up with dtRecurrences because both vectors gain an entry in the same
		// step of the loop above.
		cboRecurrence = new JComboBox<String>(recurrences);



		ThemePanel dsp = new ThemePanel();
		// Five rows, top to bottom: occurrence combo, remove option, reschedule option, new date
		// panel, buttons.
		dsp.setLayout(new GridLayout(5, 1));
		dsp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10 ,10));
		// Remove radio button
		rbtDelete = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("remove_recurrence"));
		// Reschedule radio button
		rbtReschedule = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("reschedule_recurrence"));
		rbtDelete.setOpaque(false);
		rbtReschedule.setOpaque(false);
        newStartDateTimePanel = createNewStartDateTimePicker();
		
		btnOk = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		btnOk.setPreferredSize(new Dimension(80, 35));
		btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		btnCancel.setPreferredSize(btnOk.getPreferredSize());
		
		rbtDelete.addActionListener(this);
		rbtReschedule.addActionListener(this);
		btnOk.addActionListener(this); 
		btnCancel.addActionListener(this);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
        buttonsPanel.setOpaque(false);
        buttonsPanel.add(btnOk);
        buttonsPanel.add(btnCancel);
		
		dsp.add(cboRecurrence);
		dsp.add(rbtDelete); 
		dsp.add(rbtReschedule); 
		dsp.add(newStartDateTimePanel); 
        dsp.add(buttonsPanel);
		
		setContentPane(dsp);
		// A new exception, or one that deletes, opens in remove mode, and an edited exception
		// preselects its old date.
		if(expt == null || expt.isDelete()) {
			updateView(true);
			if(expt != null) {
				setOldDate(expt.getOldDate());
			}
		} else {
			updateView(false);
			setOldDate(expt.getOldDate());
		}
		// OK stays disabled when there is no selectable occurrence, because the OK handler reads
		// dtRecurrences at the combo's selected index, which would be -1 for an empty combo.
		btnOk.setEnabled(recurrences.size() > 0);
		setLocationRelativeTo(parent);
	}
	
	/**
	 * Update view
	 * @param delete
	 */
	private void updateView(boolean delete) {
		// The two radio buttons are not in a ButtonGroup, so this method keeps them exclusive and
		// shows the new date panel only in reschedule mode.
		rbtDelete.setSelected(delete);
		rbtReschedule.setSelected(!delete);
		newStartDateTimePanel.setVisible(!delete);
	}
	
	/**
	 * Set date
	 * @param dt
	 */
	public void setOldDate(Date dt) {
	    // Matches on calendar day only (yyMMdd) and selects the first occurrence on that day; if
	    // none matches, the combo keeps its current selection, which is the first entry in a
	    // freshly filled combo.
	    for(int i = 0 ; i < dtRecurrences.size() ; i ++) {
	        String str1 = sdfyyMMdd.format(dtRecurrences.get(i));
	        String str2 = sdfyyMMdd.format(dt);
	        if(str1.equals(str2)) {
	            cboRecurrence.setSelectedIndex(i);
	            return;
	        }
	    }
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == rbtDelete) {
			updateView(true);
		} else
		if(event.getSource() == rbtReschedule) {
			updateView(false);
		} else
		if(event.getSource() == btnOk) {
			// Adding creates the exception here; editing changes the passed-in object in place.
			if(expt == null) {
				expt = new RecurrenceException();
			}
			int index = cboRecurrence.getSelectedIndex();
			expt.setOldDate(dtRecurrences.get(index));

            if(rbtDelete.isSelected()) {
                expt.setDelete(true);
            } else {
                expt.setDelete(false);
                Date date = null;
                try {
                    // The new day is read from the text field in the application's date format; if
                    // it cannot be parsed, today is used instead.
                    date = Application.getInstance().getDateFormat().parse(fieldDateStart.getText());
                } catch(Exception ex){}
                if(date == null) {
                    date = new Date();
                }
                // The day part comes from the text field and the time part from the spinner,
                // joined as yyMMdd plus HHmm; for example, a spinner value of 14:30 appends 1430
                // to the chosen day.
                String strDate = sdfyyMMdd.format(date);
                String strHHmmStart = sdfHHmm.format((Date)startTimePicker.getValue());
                try {
                    // If this parse fails, the start date keeps whatever value it had before.
                    expt.setStartDate(sdfyyHHmm.parse(strDate + strHHmmStart));
                } catch (Exception ex) {ex.printStackTrace();}
            }
        
            // The buffer needs 5 bytes per delete record and 9 per reschedule record, over all
            // existing exceptions plus this one; for example, one existing delete, one existing
            // reschedule and a new reschedule give 5 + 9 + 9 = 23 bytes.
            int size = 0;
            for(int i = 0 ; i < cfModel.getRecurrenceModel().getExceptions().size() ; i ++) {
                if(cfModel.getRecurrenceModel().getExceptions().get(i).isDelete()) {
                    size = size + 5;
                } else {
                    size = size + 9;
                }
            }
            if(expt.isDelete()) {
                size = size + 5;
            } else {
                size = size + 9;
            }
            // Update conference exception
            // 1 byte: delete or reschedule 
            // 4 byte: old date
            // 4 byte: new date
            byte[] exceptions = new byte[size];
            // t is the write offset. Each record starts with a flag byte, 1 for delete and 0 for
            // reschedule, followed by 4-byte big-endian times in whole seconds since the epoch,
            // cast to int.
            int t = 0;
            for(int i = 0 ; i < cfModel.getRecurrenceModel().getExceptions().size() ; i ++) {
                RecurrenceException re = cfModel.getRecurrenceModel().getExceptions().get(i);
                if(re.isDelete()) {
                    exceptions[t] = 1;
                    int oldTime = (int)(re.getOldDate().getTime() / 1000);
                    byte[] timeArr = longToByte(oldTime);
                    System.arraycopy(timeArr, 0, exceptions, t + 1, 4);
                    t = t + 5;
                } else {
                    exceptions[t] = 0;
                    int oldTime = (int)(re.getOldDate().getTime() / 1000);
                    // A stored reschedule with no start date is encoded with its old date as the
                    // new date, so the record still takes 9 bytes and matches the size counted
                    // above.
                    Date reNewDate = re.getStartDate() != null ? re.getStartDate() : re.getOldDate();
                    int newTime = (int)(reNewDate.getTime() / 1000);
                    byte[] timeArrOld = longToByte(oldTime);
                    byte[] timeArrNew = longToByte(newTime);
                    System.arraycopy(timeArrOld, 0, exceptions, t + 1, 4);
                    System.arraycopy(timeArrNew, 0, exceptions, t + 5, 4);
                    t = t + 9;
                }
            }
            // The new or edited exception is written last, after the model's existing exceptions.
            if(expt.isDelete()) {
                exceptions[t] = 1;
                int oldTime = (int)(expt.getOldDate().getTime() / 1000);
                byte[] timeArr = longToByte(oldTime);
                System.arraycopy(timeArr, 0, exceptions, t + 1, 4);
                t = t + 5;
            } else {
                exceptions[t] = 0;
                int oldTime = (int)(expt.getOldDate().getTime() / 1000);
                int newTime = (int)(expt.getStartDate().getTime() / 1000);
                byte[] timeArrOld = longToByte(oldTime);
                byte[] timeArrNew = longToByte(newTime);
                System.arraycopy(timeArrOld, 0, exceptions, t + 1, 4);
                System.arraycopy(timeArrNew, 0, exceptions, t + 5, 4);
                t = t + 9;
            }
            
            try {
                // The conflict check receives the encoded exceptions along with the room,
                // participant count and permanent flag; a non-empty result shows an error pane,
                // after which the steps below still run.
                SchedulerConfilctManager scm = new SchedulerConfilctManager(cfModel.getRecurrenceModel(), exceptions, cfModel.getRoomID(), cfModel.getParticipants().size(), cfModel.isPermanentConf());
                if(scm.hasConflict().size() > 0) {
                    ThemeDialog.showErrorPane(this, Controller.getInstance().getDictionary().getPhrase("conference_error"), Controller.getInstance().getDictionary().getPhrase("conference_resource_conflict").replace("\\n", "<br/>"));
                }
            } catch(Exception ex){ex.printStackTrace();}

            // The contains check keeps an exception that is already in the list from being added a
            // second time.
            if(cfModel.getRecurrenceModel().getExceptions().contains(expt) == false) {
                cfModel.getRecurrenceModel().getExceptions().add(expt);
            }

			dispose();
		} else
		if(event.getSource() == btnCancel) {
			dispose();
		} else 
        if(event.getSource() == startBtn) {
            // startBtn is created in createNewStartDateTimePicker with this dialog as its
            // listener, and it opens the picker bound to fieldDateStart.
            startDatePicker.showDatePicker();
        }
	}
  public void propertyChange(PropertyChangeEvent evt) {
    }	
	  /**********************************************************
     * Function : longToByte
     * Get the 4 big-endian bytes of an int
     * *********************************************************/    
	private byte[] longToByte(int value) {
        // DataOutputStream.writeInt writes the int high byte first, giving exactly 4 bytes; for
        // example, 256 becomes 0, 0, 1, 0.
        try {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(value);
		return bos.toByteArray();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
	}
	
	

    /**********************************************************
     * Create the new start date/time picker panel
     * ********************************************************/
    private JPanel createNewStartDateTimePicker() {
        Date startDate = null;
        try {
            // dtStart and tmStart are joined and parsed as yyMMddHHmm; a start earlier than now is
            // replaced by the current time.
            String strStartDt = cfModel.getRecurrenceModel().getDtStart() + cfModel.getRecurrenceModel().getTmStart(); 
            startDate = sdfyyHHmm.parse(strStartDt);
            if(startDate.getTime() < new Date().getTime()) {
                startDate = new Date();
            }
        } catch (Exception e) {e.printStackTrace();}
        // A failed parse, including a null model reaching the catch block above, leaves startDate
        // null, so the current time is used.
        if(startDate == null) {
            startDate = new Date();
        }
        
        Controller.getInstance().getLogger().LogDebug(this.getClass(), "createNewStartDateTimePicker", "Date: " + startDate);
        fieldDateStart = new ThemeTextField(Application.getInstance().getDateFormat().format(startDate), Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
        fieldDateStart.setPreferredSize(new Dimension(100, fieldDateStart.getPreferredSize().height));
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        panel.setOpaque(false);
        startBtn = new JButton(ThemeIcons.getInstance().getIcon("Skin.datePicker"));
        startBtn.setPreferredSize(new Dimension(30, 30));
        startBtn.addActionListener(this);
        String[] days_of_the_week = Controller.getInstance().getDictionary().getPhrase("day_of_week").split(",");
        
        String[] months = new String[12];
        Calendar calendar = Calendar.getInstance();
        // DATE is set to 1 first so that setting a month shorter than the current day does not
        // roll the calendar into the next month and return the wrong name, as day 31 would do with
        // February.
        calendar.set(Calendar.DATE, 1);
        for (int i = 0; i < months.length; i++) {
            calendar.set(Calendar.MONTH, i);
            months[i] = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        }
        startDatePicker =
                new DatePicker(this, fieldDateStart, days_of_the_week, months, startBtn);
        startDatePicker.disablePastDates();
        calendar = Calendar.getInstance();
        if(cfModel != null) {
            // tmStart is read as HHmm: characters 0-1 give the hour and 2-3 the minutes, while the
            // date and seconds stay those of the current time.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(cfModel.getRecurrenceModel().getTmStart().substring(0, 2)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(cfModel.getRecurrenceModel().getTmStart().substring(2, 4)));
        }
        // No lower or upper bound; HOUR_OF_DAY makes one hour the default step of the spinner
        // arrows.
        SpinnerDateModel smsTime = new SpinnerDateModel(calendar.getTime(), null, null, Calendar.HOUR_OF_DAY);
        startTimePicker = new JSpinner(smsTime);
        JSpinner.DateEditor desEnd =
            new JSpinner.DateEditor(startTimePicker, Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME").replace(":ss", ""));
        startTimePicker.setEditor(desEnd);
        startTimePicker.setPreferredSize(new Dimension(startTimePicker.getPreferredSize().width + 10, 30));
        
        JLabel lblNewDate = new JLabel(Controller.getInstance().getDictionary().getPhrase("new_scheduled_date") + "   ");
        panel.add(lblNewDate);
        panel.add(fieldDateStart);
        panel.add(startBtn);
        panel.add(new JLabel(" "));
        panel.add(startTimePicker);
        
        return panel;
    }
    
}

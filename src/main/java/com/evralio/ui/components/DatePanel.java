/*
 * Embeddable month-view date chooser that reports a clicked day to a DatePickerListener as a
 * string in the application's date format. The constructor loads weekday and month names. setDate
 * and setMinSelectableDate set the start date and the lower bound, and disablePastDates turns on
 * that bound; all are meant to run before init, which fixes the start date and builds the panel. A
 * 7x7 grid of labels holds weekday headers and six weeks of day cells. The arrow buttons, month
 * combo and year spinner each move the shared calendar field and call setDates, which redraws the
 * grid. Mouse handlers highlight a cell on hover and restore the today and selection colors from a
 * marker stored in each label's name.
 */
package com.evralio.ui.components;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DatePanel extends ThemePanel implements ChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Index 0-6 are the weekday headers and 7-48 are six rows of day cells; the column is index %
	 * 7, with column 0 drawn red and column 6 dark gray.
	 */
	private CustomLabel[] btn;
	
    private JLabel lbl;

    /**
     * Twelve month names in the default locale, indexed like Calendar.MONTH; they become the items
     * of the month combo.
     */
    private String [] _months=null;
    /**
     * Weekday names from the dictionary; buildGUI reads the first seven entries and shows two
     * characters of each.
     */
    private String [] _days_of_the_week=null;
    
    private ThemeComboBox month_jComboBox;
    private JSpinner spinner_year;

    /**
     * Month currently displayed; navigation moves it, and getDatePicked sets its day before
     * formatting.
     */
    private Calendar calendar;
    /**
     * Date drawn as selected; init sets it from date, and clicks do not move it.
     */
    private Calendar selectedCalendar;
   
    /**
     * When true, setDates disables days earlier than minSelectableDate; nothing sets it back to
     * false.
     */
    private boolean disablePast;
   
    private DatePickerListener datePickerListener;
    
    /**
     * Start date, read only by init, which substitutes the current time when it is null.
     */
    private Date date								= null;
    /**
     * Lower bound for enabled days; init defaults it to now and setDates re-reads it on each
     * redraw.
     */
    private Date minSelectableDate					= null;
        
    
    public DatePanel(DatePickerListener listener) {
    	
    	this.setLayout(new BorderLayout());
    	this.datePickerListener = listener;

    	// Comma-separated phrase split into names; buildGUI needs at least seven entries of two or
    	// more characters.
    	_days_of_the_week = Controller.getInstance().getDictionary().getPhrase("day_of_week").split(",");
       
    	//month names in the default locale, read from a dummy date.
    	_months = new String[12];
        Calendar calendar = Calendar.getInstance();
        
        // Day 1 exists in every month, so setting MONTH in the loop cannot roll into the following
        // month, as day 31 would when February is set.
        calendar.set( java.util.Calendar.DAY_OF_MONTH, 1 );
        for( int i=0; i<_months.length; i++) 
        {
            calendar.set(Calendar.MONTH, i);            
            _months[i] = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG,Locale.getDefault());  
        }
        
        // 49 slots for the 7x7 grid; the labels themselves are created in buildGUI.
        btn= new CustomLabel[7*7]; 
        lbl = new JLabel("",CustomLabel.CENTER);
    }
    

    /**
     * Initialize the date picker panel
     * 	 
     */
	public void init()
	{
		// setDate only matters up to this point; a null start date falls back to the current time.
		if(date == null)
		{
			date = new Date();
		}
		
		// The default bound keeps the current time of day, which setDates compares against in
		// full.
		if(minSelectableDate == null)
		{
			minSelectableDate = new Date();
		}
		
		calendar=Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();
        
        // Both calendars start on the same date, so the first redraw shows that month with that
        // day highlighted.
        calendar.setTime(date);
        selectedCalendar.setTime(date);
        
        buildGUI();
	}
	
    
    /**
     * Takes effect at the next setDates redraw.
     */
    public void disablePastDates() 
    {
        disablePast = true;
    }
    
    public void buildGUI()
    {
       	String[] days_of_the_week = _days_of_the_week;
       	
        //Numbers
        JPanel midPanel= new JPanel(new GridLayout(6+1, 6+1,1,1));
        JPanel temp;
        
        Dimension d = new Dimension(25,25);
        for( int x=0; x<btn.length; x++) {
            btn[x]= new CustomLabel();
            btn[x].setHorizontalAlignment(JLabel.CENTER);
            btn[x].setFont(ThemeFonts.getFont11());
            btn[x].setPreferredSize(d);
           
            //the 7 first are for label of the days of the week.
            if(x>6)
            {
	            // Only day cells get the mouse listener, so its cast to CustomLabel and its hover
	            // effects never see a header.
	            btn[x].addMouseListener( mouseListener );
	            btn[x].setCursor(ThemeTools.getHandCursor());
	            
	            // Blue is the base color of a day cell; the column loop below overrides the first
	            // and last columns.
	            btn[x].setColor(Color.blue);
	
	            temp= new JPanel(new BorderLayout());
	            // This white backing panel is what hover and highlighting recolor through
	            // getParent().
	            temp.setBackground(Color.white);
	            
	            temp.add(btn[x]);
            }
            else
            {
                btn[x].setFont(ThemeFonts.getFont11());
                btn[x].setColor(Color.black);
                // Shows the first two characters of the name; a shorter name throws
                // StringIndexOutOfBoundsException.
                btn[x].setText(days_of_the_week[x].substring(0,2));
                
            	temp = new JPanel( new BorderLayout() );
            	temp.add(btn[x]);
            }
            midPanel.add(temp);
        }
        // i runs 6, 13, ..., 48: btn[i-6] is column 0 and btn[i] is column 6 of each row, the
        // header row included.
        for(int i=6; i<49; i+=7)
        {
            btn[i-6].setColor(Color.red);
            btn[i].setColor(Color.darkGray);
        }

        JPanel lowPanel= new JPanel();
        lowPanel.setOpaque(false);
        // Footer shows today's date in the application format, set once when the panel is built.
        lbl.setText( Application
					.getInstance()
					.getDateFormat()
					.format(java.util.Calendar
							.getInstance()
							.getTime()) );
        
        lowPanel.add(lbl,BorderLayout.BEFORE_LINE_BEGINS);

        this.add(north_panel(),BorderLayout.NORTH);
        this.add(midPanel,BorderLayout.CENTER);
        this.add(lowPanel,BorderLayout.SOUTH);

        // First fill of the grid; the month combo and the year spinner that setDates reads were
        // created by north_panel just above.
        setDates();
    }

    public JPanel north_panel(){
        JPanel panel= new JPanel();
        panel.setOpaque(false);
        
        JButton prevBtn = new JButton(ThemeIcons.getInstance().getIcon("Skin.arrowLeft"));
        
        
        
        prevBtn.setFocusPainted(false);
        prevBtn.setPreferredSize(new Dimension(23,23));
        prevBtn.setCursor(ThemeTools.getHandCursor());
        // Calendar.add clamps the day to the new month's length, e.g. day 31 stepping back into a
        // 30-day month becomes day 30; setDates then syncs the combo.
        prevBtn.addActionListener( new ActionListener() {

          public void actionPerformed(ActionEvent ev) {
              //we dial back the movie 1 month...
              calendar.add(java.util.Calendar.MONTH,-1);
              setDates();
          }
        });
        panel.add(prevBtn);

        // Both controls are created here, so setDates cannot run before north_panel.
        initMonths_jComboBox();
        initYear_jSpinner();
        panel.add(month_jComboBox);
        panel.add(spinner_year);
        
        JButton nextBtn = new JButton(ThemeIcons.getInstance().getIcon("Skin.arrowRight"));
        nextBtn.setCursor(ThemeTools.getHandCursor());
		nextBtn.setPreferredSize(new Dimension(23,23));
		nextBtn.setFocusPainted(false);
        // Calendar.add rolls the year forward when leaving the twelfth month.
        nextBtn.addActionListener( new ActionListener() {

          public void actionPerformed(ActionEvent ev) {
              //we push the movie 1 month...
              calendar.add(java.util.Calendar.MONTH,1);
              setDates();
          }
        });

        panel.add(nextBtn);
        return panel;
    }

    
    public void setDates(){
    	
        // When the combo shows another month, selecting the right index fires the combo listener,
        // which sets the day to 1 and calls setDates again; that inner call does the redraw, so
        // this one returns.
        if (month_jComboBox.getSelectedIndex()!=calendar.get(Calendar.MONTH)){
            month_jComboBox.setSelectedIndex(calendar.get(java.util.Calendar.MONTH));
            return;
        }
        //delete all
        for( int x=7; x<btn.length; x++) {
            btn[x].setEnabled(false);
            btn[x].setText("");
            btn[x].getParent().setBackground(Color.white);
            btn[x].setColor(x%7==0 ? Color.red : (x%7==6 ? Color.darkGray : Color.blue));
            btn[x].setName(null);
            
        }
        // c becomes day 1 of the shown month and keeps the current time of day from getInstance.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH,1);
        c.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
        c.set(Calendar.YEAR,calendar.get(Calendar.YEAR));


        //get first day of the month.
        int firtDayOfWeek=c.get(Calendar.DAY_OF_WEEK);
        // Number of days in the shown month, e.g. 29 for a leap-year February.
        int numberOfDays=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // If the year changed, this fires stateChanged, which re-enters setDates and redraws the
        // same month before this call continues.
        spinner_year.setValue(calendar.get(java.util.Calendar.YEAR));
               
        Calendar today = Calendar.getInstance();
        Calendar minSelectableCalendar = Calendar.getInstance();
        // This keeps the time of day of minSelectableDate, and c carries the current time of day,
        // so the check below compares full instants, not just days.
        minSelectableCalendar.setTime(minSelectableDate);

        // Day 1 goes to index 6 + DAY_OF_WEEK, i.e. row 1 at column DAY_OF_WEEK - 1 with Sunday
        // (1) in column 0; a month starting on Wednesday (4) puts day 1 at index 10. The largest
        // index reached is 13 + 30 = 43, for a 31-day month starting on Saturday, inside the 49
        // cells.
        for( int x=6+firtDayOfWeek, day=1; day<=numberOfDays; x++, day++) 
        {
        	c.set(Calendar.DAY_OF_MONTH, day);

        	// A disabled cell is also ignored by the click and hover handlers.
        	if(disablePast && c.compareTo(minSelectableCalendar) < 0)
            {
        		btn[x].setEnabled(false);
            }
        	else
        	{
        		btn[x].setEnabled(true);
        	}
        	
            // The today marker wins: if the selected day is today, the cell gets the yellow
            // background and the name current.
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) 
            	&& (calendar.get(Calendar.MONTH)==today.get(Calendar.MONTH))
                && day==today.get(Calendar.DAY_OF_MONTH)) 
            {
                btn[x].getParent().setBackground(Color.yellow);
                btn[x].setName("current");
            }
            else 
            {
            	if (calendar.get(Calendar.YEAR) == selectedCalendar.get(java.util.Calendar.YEAR) 
                    	&& (calendar.get(Calendar.MONTH)==selectedCalendar.get(java.util.Calendar.MONTH))
                        && day==selectedCalendar.get(Calendar.DAY_OF_MONTH)) 
                    {
            		// The name selected lets mouseExited put back this background after a hover.
            		btn[x].getParent().setBackground(ThemeColors.getInstance().getSelectionColor());
            		btn[x].setColor(ThemeColors.getInstance().getSelectedRowTextColor());
                    btn[x].setName("selected");
                }
            }
                
            
            btn[x].setText(""+day);
            validate();
        }

        
    }

    private void initYear_jSpinner(){

        int year=Calendar.getInstance().get(java.util.Calendar.YEAR);
        // Range is the current year minus and plus 100 in steps of 1; SpinnerNumberModel throws
        // IllegalArgumentException when the displayed year lies outside it, so the start date has
        // to fall within that span.
        SpinnerModel model = new SpinnerNumberModel(calendar.get(java.util.Calendar.YEAR), year-100, 
        											year+100, 1);   
        spinner_year = new JSpinner(model);
        spinner_year.addChangeListener( this );
        spinner_year.setCursor(ThemeTools.getHandCursor());
        spinner_year.setPreferredSize(new Dimension(50,23));
        // The pattern "#" shows the year without a grouping separator.
        spinner_year.setEditor(new JSpinner.NumberEditor(spinner_year, "#") );
    }

    private void initMonths_jComboBox(){
        month_jComboBox=new ThemeComboBox(_months);
        month_jComboBox.setFocusable(false);
        month_jComboBox.setCursor(ThemeTools.getHandCursor());
        // The initial selection is made before the listener is attached, so it does not call
        // setDates while the spinner is still null.
        month_jComboBox.setSelectedIndex(calendar.get(java.util.Calendar.MONTH));
        //it is 23 to accord to the textfield (I set it to the spinner year to).
        month_jComboBox.setPreferredSize(new Dimension(80,23));
        month_jComboBox.addActionListener( new ActionListener() {
        	  public void actionPerformed(ActionEvent ev) {
	              //we set the month given by the combo.
	              calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
	              // The day was set to 1 first, so a day missing from the chosen month, such as 31
	              // in a 30-day month, cannot roll into the next month.
	              calendar.set(java.util.Calendar.MONTH, month_jComboBox.getSelectedIndex());
	              setDates();
        	  }
        });
    }

    

    /**
     * Sets the day text on the displayed month's calendar, which keeps that day afterwards, and
     * formats it; null, empty or non-numeric text yields an empty string. selectedCalendar is not
     * changed.
     */
    public String getDatePicked(String day){
    	
    	String res="";
    	
    	if(day==null || day.length()<=0)
    	{
    		return res;
    	}

    	try
    	{
	    	int val=Integer.parseInt(day);
	    	calendar.set(Calendar.DAY_OF_MONTH, val);
	    	res=Application.getInstance().getDateFormat().format(calendar.getTime());
    	}        	
    	catch (NumberFormatException e) 
    	{
        }
        
    	return res;
    }

    //labels number action listener..
    MouseListener mouseListener= new MouseListener(){
        // Disabled cells (blank, or before the lower bound) are ignored; otherwise the listener
        // gets the formatted date and the hover look is undone.
        public void mouseClicked(MouseEvent e) {
           
        	if(!((JLabel)e.getSource()).isEnabled())
            {
        		// do nothing
            	return;
            }
        	
            datePickerListener.dateSelected(getDatePicked(((JLabel)e.getSource()).getText()));
            mouseExited(e);
        }

        // Hover highlight applies only to enabled cells that show a day number.
        public void mouseEntered(MouseEvent e) {
            //if not blank..
            if(((JLabel)e.getSource()).getText().length()>0 && ((JLabel)e.getSource()).isEnabled())
            {
                ((JLabel)e.getSource()).getParent().setBackground(ThemeColors.getInstance().getSelectionColor());
               ((JLabel)e.getSource()).setForeground(ThemeColors.getInstance().getSelectedRowTextColor());
            }
        }

       
        // Restores the resting look: white, or yellow or the selection color when the name marks
        // today or the selection, and the label's stored color as foreground.
        public void mouseExited(MouseEvent e) 
        {
        	CustomLabel label = ((CustomLabel)e.getSource());
        	label.getParent().setBackground(Color.white);
            
        	if(label.getName() != null)
        	{
        		if(label.getName().equals("current"))
            	{
        			label.getParent().setBackground(Color.yellow);
            	}
        		else if(label.getName().equals("selected"))
            	{
        			label.getParent().setBackground(ThemeColors.getInstance().getSelectionColor());
            	}
        	}
            
            label.setForeground(label.getColor());
        }
        
      
         public void mousePressed(MouseEvent e) {
         }
        public void mouseReleased(MouseEvent e) {
        }
    };
     
   
    /**
     * Spinner values are Integers, so the string round trip parses them; the year is set on
     * calendar and the grid redrawn.
     */
    public void stateChanged(ChangeEvent e) {
        JSpinner temp=(JSpinner)e.getSource(); 

        int year;
        try{
            //we set the year given by the spinner.
        	year=Integer.parseInt(temp.getValue()+"");
            calendar.set(java.util.Calendar.YEAR, year);

            setDates();
        }
        catch (NumberFormatException ef) {/* DO NOTHING */}
        return;
    }
    
   
    /**
     * Read only by init, so it has to be called before init to change the starting month and
     * highlight.
     */
    public void setDate(Date date)
    {
    	this.date = date;
    }
    
    /**
     * Before init, null keeps the default of now; after init, each later setDates call uses the
     * new value.
     */
    public void setMinSelectableDate(Date date)
    {
    	this.minSelectableDate = date;
    }
}

/*
 * Popup window that lets a user pick a date for a text field and writes the choice back into that
 * field in the application's date format. The constructor and showDatePicker read the field's
 * current text into the shown and selected calendars. showDatePicker then redraws the grid,
 * disables the launching button and places the window under it. The arrow buttons, month combo and
 * year spinner move the shared calendar and call setDates, which fills a 7x7 grid of weekday
 * headers and six weeks of day cells. Clicking an enabled day writes the date to the field,
 * re-enables the button and hides the window.
 */
package com.evralio.ui.components;

import com.evralio.application.Application;
import com.evralio.theme.ThemeController;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DatePicker extends JWindow implements ChangeListener
{

	private static final long serialVersionUID = 1L;

	/**
	 * Index 0-6 are the weekday headers and 7-48 are six rows of day cells; the column is index %
	 * 7.
	 */
	private CustomLabel[] btn;
	
    private JLabel lbl;
    public JTextField field;//this is the textfield launching the datepicker.

    /**
     * Month names from the caller, indexed like Calendar.MONTH, used as the combo items.
     */
    private String [] _months=null;
    private ThemeComboBox month_jComboBox;
    private JSpinner spinner_year;
    /**
     * Launching button: disabled while the popup is open and used to position it.
     */
    private JButton _btn;

    /**
     * Month currently displayed; navigation moves it and displayDatePicked sets its day.
     */
    private Calendar calendar;
    /**
     * Date drawn as selected, reloaded from the field by loadDate.
     */
    private Calendar selectedCalendar;
    
    /**
     * When true, setDates disables days before today; nothing sets it back to false.
     */
    private boolean disablePast;
    
     
    public DatePicker(Window frame, JTextField field, 
    				  String[] days_of_the_week, 
    				  String[] months,JButton _btn)
    {
        super(frame);

        this._btn = _btn;

        this.field=field;

        btn = new CustomLabel[7*7];
        lbl = new JLabel("",CustomLabel.CENTER);
        
        // Both calendars start at the current time; loadDate replaces it when the field holds a
        // parsable date.
        calendar=Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();

        loadDate();

        // Has to be assigned before buildGUI, whose month combo is built from this array.
        this._months = months;

        // Each days_of_the_week entry needs at least two characters, and there must be at least
        // seven.
        buildGUI(days_of_the_week);
    }
    
    public JButton getButton()
    {
    	return _btn;
    }
    
    /**
     * Takes effect at the next setDates redraw.
     */
    public void disablePastDates() 
    {
        disablePast = true;
    }
    
    //here we set the location depending on the jbutton that has been clicked.
    protected void setLocationRelativeToPoint(Point p){
             // Aligns the popup's right edge with the button's right edge and puts it 3 pixels
             // below the button: for a button at (500, 300) with preferred size 23x23 and a window
             // 200 wide, the location is (323, 326).
             setLocation(p.x - this.getWidth() + _btn.getPreferredSize().width ,
                        p.y + _btn.getPreferredSize().height + 3);
     }

    /**
     * Show the date picker by relocating it
     * At the botton of the button that trigger the action
     * 
     */
    public void showDatePicker()
    {
    	//we load the date from the textfield associated
        loadDate();
        // If the reloaded month differs from the combo, the redraw goes through the combo
        // listener, which also resets the displayed day to 1.
        setDates();

        if(_btn!=null)
        {
            // Kept disabled while the popup is open; displayDatePicked enables it again after a
            // pick.
            _btn.setEnabled(false);
            // This placement is replaced at once by the button-relative point below.
            setLocationRelativeTo(_btn);
            setLocationRelativeToPoint(_btn.getLocationOnScreen());
        }
        //we ensure the datepicker still in front
        toFront();
        setVisible(true);
        return;
    }

    public void buildGUI(String[] days_of_the_week){

        //Numbers
        JPanel midPanel= new JPanel(new GridLayout(6+1, 6+1,1,1));
        JPanel temp;

        // pack sizes the window from this preferred size, and setLocationRelativeToPoint reads the
        // resulting width.
        setPreferredSize(new Dimension(200,240));

        Dimension d = new Dimension(25,25);
        for( int x=0; x<btn.length; x++) {
            btn[x]= new CustomLabel();
            btn[x].setHorizontalAlignment(JLabel.CENTER);
            btn[x].setFont(ThemeFonts.getFont11());
            btn[x].setPreferredSize(d);
           
            //the 7 first are for label of the days of the week.
            if(x>6)
            {
	            // Only day cells get the mouse listener, so its cast to CustomLabel never meets a
	            // header.
	            btn[x].addMouseListener( mouseListener );
	            btn[x].setCursor(ThemeTools.getHandCursor());
	            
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
        // i runs 6, 13, ..., 48: btn[i-6] is column 0 (red) and btn[i] column 6 (dark gray) of
        // each row.
        for(int i=6; i<49; i+=7){
            btn[i-6].setColor(Color.red);
            btn[i].setColor(Color.darkGray);
        }


        JPanel lowPanel= new JPanel();
        lowPanel.setOpaque(false);
        // Footer shows today's date in the application format, set once when the window is built.
        lbl.setText( Application
					.getInstance()
					.getDateFormat()
					.format(java.util.Calendar
							.getInstance()
							.getTime()) );
        
        lowPanel.add(lbl,BorderLayout.BEFORE_LINE_BEGINS);

        ThemePanel panel = new ThemePanel();
        panel.setLayout(new BorderLayout());

        // Border comes from the theme's ToolTipBorder entry, with a 1-pixel gray line when the
        // theme yields none.
        Border border = ThemeTools.createBorder(ThemeController.getThemeConfiguration().getComponentBorder("ToolTipBorder"));
        if(border==null)
        {
            border = BorderFactory.createLineBorder(Color.gray, 1);
        }

        panel.setBorder(border);

        panel.add(north_panel(),BorderLayout.NORTH);
        panel.add(midPanel,BorderLayout.CENTER);
        panel.add(lowPanel,BorderLayout.SOUTH);

        this.getContentPane().add(panel);

        // Sizing happens here, before showDatePicker reads getWidth for positioning.
        this.pack();

    }

    public JPanel north_panel(){
        JPanel panel= new JPanel();
        panel.setOpaque(false);
        
        JButton prevBtn = new JButton(ThemeIcons.getInstance().getIcon("Skin.arrowLeft"));
        
        prevBtn.setFocusPainted(false);
        prevBtn.setPreferredSize(new Dimension(23,23));
        prevBtn.setCursor(ThemeTools.getHandCursor());
        // Calendar.add clamps the day to the new month's length, e.g. day 31 stepping back into a
        // 30-day month becomes day 30.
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

    /**
     * Parses the field text with the application date format into both calendars; on
     * ParseException both keep their previous values, which is the current time on first use.
     */
    private void loadDate()
    {
        try{
            Date date = Application.getInstance().getDateFormat().parse(field.getText());
            calendar.setTime(date);
            selectedCalendar.setTime(date);
        }catch (ParseException e) {}
    }

    public void setDates(){
        // When the combo shows another month, selecting the right index fires the combo listener,
        // which sets the day to 1 and calls setDates again; that inner call does the redraw.
        if (month_jComboBox.getSelectedIndex()!=calendar.get(Calendar.MONTH)){
            month_jComboBox.setSelectedIndex(calendar.get(Calendar.MONTH));
            return;
        }
        //delete all
        for( int x=7; x<btn.length; x++) {
            btn[x].setEnabled(false);
            btn[x].setText("");
            btn[x].getParent().setBackground(Color.white);
            btn[x].setName(null);
            
        }

        // Restores base colors on all 49 labels, since a previous selection changed one cell's
        // color; headers go black and day cells blue before the column loop below.
        for( int x=0; x<btn.length; x++) {
            if(x>6)
                btn[x].setColor(Color.blue);
            else
            {
            	btn[x].setColor(Color.black);
            }
        }



        for(int i=6; i<49; i+=7){
            btn[i-6].setColor(Color.red);
            btn[i].setColor(Color.darkGray);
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
        // If the year changed, this fires stateChanged, which re-enters setDates and redraws
        // before this call continues.
        spinner_year.setValue(calendar.get(java.util.Calendar.YEAR));

        Calendar today = Calendar.getInstance();
        // Truncated to midnight for the past-date check; the year, month and day used for the
        // today highlight stay the same.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
       

        // Day 1 goes to index 6 + DAY_OF_WEEK, so Sunday (1) is column 0; a month starting on
        // Wednesday (4) puts day 1 at index 10, and the largest index reached is 43.
        for( int x=6+firtDayOfWeek, day=1; day<=numberOfDays; x++, day++) 
        {
        	c.set(Calendar.DAY_OF_MONTH, day);

        	// Compared against the start of today, so today itself never counts as past.
        	if(disablePast && c.compareTo(today) < 0)
            {
        		btn[x].setEnabled(false);
            }
        	else
        	{
        		btn[x].setEnabled(true);
        	}
        	
            // The today marker wins: if the selected day is today, the cell gets yellow and the
            // name current.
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
        // Years stay within 100 of the current year, widened to take in a parsed date outside
        // that range.
        SpinnerModel model = new SpinnerNumberModel(calendar.get(java.util.Calendar.YEAR),
                Math.min(year-100, calendar.get(java.util.Calendar.YEAR)),
                Math.max(year+100, calendar.get(java.util.Calendar.YEAR)), 1);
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
	              // The day was set to 1 first, so a day missing from the chosen month cannot roll
	              // into the next month.
	              calendar.set(java.util.Calendar.MONTH, month_jComboBox.getSelectedIndex());
	              setDates();
        	  }
        });
    }


    

    /**
     * Writes the clicked day of the shown month into the field, re-enables the button and hides
     * the popup; null, empty or non-numeric text changes nothing. selectedCalendar is not touched,
     * but the next showDatePicker reloads it from the field.
     */
    public void displayDatePicked(String day){
    	
    	if(day==null || day.length()<=0)
    	{
    		return;
    	}

    	try{
        	int val=Integer.parseInt(day);
        	calendar.set(Calendar.DAY_OF_MONTH, val);
            field.setText(Application.getInstance().getDateFormat().format(calendar.getTime())+"");
        	//put the button used ti show datepicker enabled
            _btn.setEnabled(true);
            setVisible(false);
        }        	
    	catch (NumberFormatException e) 
    	{
        }
        
    }

    //labels number action listener..
    MouseListener mouseListener= new MouseListener(){
        public void mouseClicked(MouseEvent e) {
           
        	// Disabled cells, which include blanks and, with disablePast, days before today, are
        	// ignored.
        	if(!((JLabel)e.getSource()).isEnabled())
            {
        		// do nothing
            	return;
            }
        	
            // After hiding, the cell's hover look is undone so it rests correctly on the next
            // show.
            displayDatePicked(((JLabel)e.getSource()).getText());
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

       
        // Restores the resting look: white, or yellow or the selection color by the name marker,
        // and the label's stored color as foreground.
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
     * Spinner values are Integers, so the string round trip parses them.
     */
    public void stateChanged(ChangeEvent e) {
        JSpinner temp=(JSpinner)e.getSource(); 

        int year;
        try{
            //we set the year given by the spinner.
        	year=Integer.parseInt(temp.getValue()+"");
            // Resetting the day to 1 before the year keeps a 29th of February from rolling into
            // March in a non-leap year.
            calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
            calendar.set(java.util.Calendar.YEAR, year);

            setDates();
        }
        catch (NumberFormatException ef) {/* DO NOTHING */}
        return;
    }
}

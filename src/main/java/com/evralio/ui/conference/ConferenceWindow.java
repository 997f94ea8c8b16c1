/*
 * Implements a Swing frame that shows one selected conference or scheduled call at a time. It has
 * a header for renaming and for toggle actions, a conference list on the left, connected
 * participants in the center and a card panel on the right. The constructor builds the UI and then
 * subscribes to the conference, licensing, schedule and user managers. Backend callbacks always
 * refresh the list panel, but refresh the detail panels only when the event's model is the
 * selected one. The shared state is the pair selectedConference and selectedScheduledCall: each
 * load method clears the other field, so the window works in one mode at a time. While a
 * conference is loaded, a timer listener refreshes the remaining-time label. Creating and editing
 * go through one SetupConferenceWindow reference, and a visible one is disposed before the next is
 * created.
 */
package com.evralio.ui.conference;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.JTextFieldLimit;
import com.evralio.ui.conference.dialog.ConferenceInvitationDialog;
import com.evralio.ui.conference.dialog.ExtendTimeDialog;
import com.evralio.ui.conference.dialog.StopConferenceDialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.IConferenceListener;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.licensing.LicensingListener;
import evralio.vsl.backend.schedulecalls.IScheduledCall;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * 
 * Frame used to conduct conferences in the application.
 * 
 *
 */
public class ConferenceWindow extends JFrame implements IConferenceListener,LicensingListener,IScheduledCall,IUserEvent {

	private static final long serialVersionUID = 1L;
	private ConferenceOptionsMenu conferenceOptionsMenu;
	private JPanel statusPanel;
	/**
	 * Status-bar labels built in createStatusPanel: the status text, the countdown (clickable to
	 * extend), and the recording and collaboration indicators.
	 */
	private JLabel statusLabel,timeLabel,recordingLabel,collaborationLabel;
	private JPanel rightMenuPanel;
	private ConferenceConnectedParticipantsPanel conferenceConnectedParticipantsPanel;
	private ThemeButton startButton;
	private ConferenceParticipantsPanel conferenceParticipantsPanel;
	private JTextField conferenceNameField;
	private MyConferencesPanel myConferencesPanel;
	private ThemeLabel participantsButton;
	private SetupConferenceWindow setupConferenceWindow;
	private JLabel conferenceIcon;
	private ThemeLabel editButton,infoButton,recordButton,collaborateButton;
	/**
	 * Selected scheduled call; loadConference sets it to null, and while it is set the name field
	 * and the participant actions target the schedule manager.
	 */
	private ScheduleCallItemNew selectedScheduledCall;
	/**
	 * Selected conference; loadScheduledCall and the removal callbacks set it to null, and
	 * callbacks compare against it by reference to decide whether the detail panels need
	 * refreshing.
	 */
	private ConferenceModel selectedConference;
	/**
	 * One listener instance, created on first use and reused; addConferenceTimer and
	 * removeConferenceTimer register and unregister it with the Controller.
	 */
	private Timmer timmer;
	private ConferenceInformationPanel conferenceInformationPanel;

	/**
	 * Publishes this frame to Application first, then builds the content and applies bounds and
	 * listeners in init. Subscription to the managers comes last, because their callbacks
	 * dereference panels such as myConferencesPanel that only exist once createMainPanel has run.
	 * Each manager is null-checked, so a missing manager only skips that subscription.
	 */
	public ConferenceWindow()
	{
		
		// set window in application for static access
		Application.getInstance().setConferenceWindow(this);
		
		this.add(createMainPanel());

		init();

		// register as listener
		if (Controller.getInstance().getConferenceManagerNew()!=null)
			Controller.getInstance().getConferenceManagerNew().addListener(this);
		// register as listener
		if (Controller.getInstance().getLicensingManager()!=null)
			Controller.getInstance().getLicensingManager().addLicensingListener(this);
		// register as listener
		if (Controller.getInstance().getScheduleCallManager()!=null)
			Controller.getInstance().getScheduleCallManager().addScheduledCallListener(this);
		// subscribe as listener on user changes
		if (Controller.getInstance().getUserManager() != null)
			Controller.getInstance().getUserManager().subscribe(this);
	}

	/**
	 * Restores the saved frame bounds under the key "conferencewindow", sets icon, title and
	 * minimum size, routes window closing to the main window, and leaves the frame hidden.
	 */
	public void init()
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "init()", "start init conference frame");

		Rectangle rect = Application.getInstance().getClientSettings().getRect("conferencewindow");
		// First run: take the screen rectangle from GraphicsTools and store it, so later runs find
		// a saved rectangle.
		if(rect == null)
		{
			rect = GraphicsTools.getScreenRectangle(this);
			Application.getInstance().getClientSettings().setRect("conferencewindow", rect);
		}
		else
		{
			// A null result from checkLocation moves the saved rectangle's origin to 0,0 and keeps
			// its width and height.
			Point point = GraphicsTools.checkLocation(rect.getLocation());
			if(point == null)
				rect.setLocation(0, 0);
		}

		this.setBounds(rect);
		try
		{
			GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			int maxWidth = gd.getDisplayMode().getWidth();
			int maxHeight = gd.getDisplayMode().getHeight();

			// A saved size that reaches or exceeds the default screen's display mode maximizes the
			// frame; for example, a 1920-wide rectangle on a 1920x1080 display. Any exception from
			// querying the display is swallowed, which leaves the plain bounds in place.
			if(rect.getWidth() >= maxWidth || rect.getHeight() >= maxHeight)
				this.setExtendedState(this.getExtendedState() | JFrame.MAXIMIZED_BOTH);
		}
		catch (Exception e)
		{
		}

		ThemeIcons.getInstance().setFrameIcons(this,"Conference_Managed",ThemeColors.getInstance().getAccentColor());
		setTitle(Application.getPhrase("conferences","Conferences"));
		setMinimumSize(new Dimension(1100,700));

		this.addWindowListener(new WindowListener()
		{
			public void windowOpened(WindowEvent e)
			{
			}
			public void windowIconified(WindowEvent e)
			{
			}
			public void windowDeiconified(WindowEvent e)
			{
			}
			public void windowDeactivated(WindowEvent e)
			{
			}
			// Closing is handed to the main window's hideConference; without a main window this
			// listener does nothing.
			public void windowClosing(WindowEvent e)
			{
				if(!Application.getInstance().hasMainWindow())
					return;

				Application.getInstance().getMainWindow().hideConference();
			}
			public void windowClosed(WindowEvent e)
			{
			}
			public void windowActivated(WindowEvent e)
			{
			}
		});

		// The frame starts hidden; loadConference and conferenceRoomStatusUpdated make it visible
		// when the selected conference becomes active.
		setVisible(false);
	}

	/**
	 * Create main panel of this frame.
	 * 
	 * @return main panel
	 */
	public JPanel createMainPanel() {

		// BorderLayout arrangement: header NORTH, conference list WEST, right card panel EAST, and
		// connected participants plus the status bar in CENTER.
		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout());

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.setOpaque(true);
		topPanel.setBackground(ThemeColors.getInstance().getTitleHeaderBackground());
		
		JPanel conferenceNamePanel = new JPanel(new BorderLayout());
		conferenceNamePanel.setOpaque(false);
		conferenceNamePanel.setPreferredSize(new Dimension(500,50));
		conferenceIcon = new JLabel(ThemeIcons.getInstance().getThemeIcon("Conference_Managed",35,ThemeColors.getInstance().getTitleHeaderForeground()));
		// The disabled icon is set to the same conference icon so it still shows while the field
		// is disabled; the mouse-exit handler later restores the icon from this saved copy.
		conferenceIcon.setDisabledIcon(conferenceIcon.getIcon());
		conferenceIcon.setPreferredSize(new Dimension(50,50));
		conferenceIcon.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
		
		conferenceNameField = new JTextField();
		// Installs a JTextFieldLimit document built with 100 as the field's model, replacing the
		// default document.
		conferenceNameField.setDocument(new JTextFieldLimit(100));
		conferenceNameField.setForeground(Color.white);
		conferenceNameField.setDisabledTextColor(Color.white);
		conferenceNameField.setFont(ThemeFonts.getFont16Bold());
		conferenceNameField.setBorder(null);
		conferenceNameField.setBackground(ThemeColors.getInstance().getTitleHeaderBackground());
		conferenceNameField.setCaretColor(Color.WHITE);
		// Starts disabled; loadConference and loadScheduledCall decide whether the name is
		// editable.
		conferenceNameField.setEnabled(false);
		// Hovering an enabled name field swaps the header icon for an Edit icon. On exit, the icon
		// saved as the disabled icon is restored, but only if a swap happened, which the reference
		// comparison detects.
		conferenceNameField.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseExited(MouseEvent e)
			{
				if (conferenceIcon.getDisabledIcon()!=null && conferenceIcon.getDisabledIcon()!= conferenceIcon.getIcon())
					conferenceIcon.setIcon(conferenceIcon.getDisabledIcon());
			}
			
			@Override
			public void mouseEntered(MouseEvent e)
			{
				if(conferenceNameField.isEnabled())
					conferenceIcon.setIcon(ThemeIcons.getInstance().getThemeIcon("Edit",25,ThemeColors.getInstance().getTitleHeaderForeground()));
			}
		});
		// Enter commits the trimmed text. The selected conference takes precedence and is saved
		// through the conference manager; otherwise the scheduled call is updated through the
		// schedule manager. With neither selected, nothing is saved.
		conferenceNameField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (selectedConference!=null)
				{
					selectedConference.setConferenceName(conferenceNameField.getText().trim());
					Controller.getInstance().getConferenceManagerNew().saveConference(selectedConference);
				}else if (selectedScheduledCall!=null)
				{
					selectedScheduledCall.setName(conferenceNameField.getText().trim());					
					Controller.getInstance().getScheduleCallManager().updateScheduledCall(selectedScheduledCall);
				}
			}
		});
		conferenceNamePanel.add(conferenceIcon,BorderLayout.BEFORE_LINE_BEGINS);
		conferenceNamePanel.add(conferenceNameField,BorderLayout.CENTER);
		
		topPanel.add(conferenceNamePanel,BorderLayout.BEFORE_LINE_BEGINS);
		topPanel.add(createActionsMenu(),BorderLayout.AFTER_LINE_ENDS);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		
		// CardLayout keyed by the strings "participants", "information" and "schedules"; the
		// toolbar listener switches cards by these exact keys.
		rightMenuPanel = new JPanel(new CardLayout());
		rightMenuPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, ThemeColors.getInstance().getAppBorderColor()));
		rightMenuPanel.setOpaque(false);
		conferenceParticipantsPanel = new ConferenceParticipantsPanel(this);
		conferenceInformationPanel = new ConferenceInformationPanel(this);
		rightMenuPanel.add(conferenceParticipantsPanel,"participants");
		rightMenuPanel.add(conferenceInformationPanel,"information");
		rightMenuPanel.add(new ConferenceSchedulesPanel(),"schedules");
		
		statusPanel = createStatusPanel();
		// Keeps the panel's preferred width but fixes the height at 25 pixels; the bar stays
		// hidden until setStatusText receives non-empty text.
		statusPanel.setPreferredSize(new Dimension((int) statusPanel.getPreferredSize().getWidth(),25));
		statusPanel.setVisible(false);
		
		conferenceConnectedParticipantsPanel = new ConferenceConnectedParticipantsPanel(this);
		
		mainPanel.add(conferenceConnectedParticipantsPanel,BorderLayout.CENTER);
		mainPanel.add(statusPanel,BorderLayout.SOUTH);
		
		myConferencesPanel = new MyConferencesPanel(this);
		myConferencesPanel.setVisible(true);
		myConferencesPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, ThemeColors.getInstance().getAppBorderColor()));
		// The left list is 320 pixels wide and, further down, the right panel is 340. Both heights
		// come from mainPanel's preferred height at this moment.
		myConferencesPanel.setPreferredSize(new Dimension(320,mainPanel.getPreferredSize().height));
		
		main.add(topPanel,BorderLayout.NORTH);
		main.add(myConferencesPanel,BorderLayout.WEST);
		main.add(rightMenuPanel,BorderLayout.EAST);
		main.add(mainPanel,BorderLayout.CENTER);
		
		rightMenuPanel.setPreferredSize(new Dimension(340,mainPanel.getPreferredSize().height));
		
		// Hidden until the participants or information toggle is selected in the toolbar.
		rightMenuPanel.setVisible(false);
		
		topPanel.setPreferredSize(new Dimension(mainPanel.getPreferredSize().width,50));
		
		return main;
	}
	
	/**
	 * Create panel that is holding information about current status of conference.
	 *  
	 * @return panel
	 */
	private JPanel createStatusPanel()
	{
		// Builds the bottom status bar: status text on the leading side, and on the trailing side
		// the recording indicator, the collaboration indicator and the countdown, in that order.
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
		panel.setBackground(ThemeColors.getInstance().getThemeColor("FavoritesGroupHeaderBackground"));
		panel.setOpaque(true);
		
		timeLabel = new JLabel("");
		timeLabel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
		// Clicking the countdown asks to extend the conference; extendConferenceTime itself
		// returns early when the conference is inactive or the local user is not the controller.
		timeLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e)
			{
				extendConferenceTime();
			};
		});	
		recordingLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("recording"));
		recordingLabel.setForeground(ThemeColors.getInstance().getTextColor());
		recordingLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Record", 16));
		recordingLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.LIGHT_GRAY),BorderFactory.createEmptyBorder(0,10,0,10)));
		recordingLabel.setVisible(false);
		recordingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		collaborationLabel = new JLabel(Application.getPhrase("web_collaboration","Collaboration"));
		// Copies the recording label's border and foreground, so recordingLabel must be fully
		// configured before this point.
		collaborationLabel.setBorder(recordingLabel.getBorder());
		collaborationLabel.setForeground(recordingLabel.getForeground());
		collaborationLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("Conference_Collaborate", 16));
		collaborationLabel.setVisible(false);
		collaborationLabel.setHorizontalAlignment(SwingConstants.CENTER);
				
		statusLabel = new JLabel();
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setForeground(ThemeColors.getInstance().getTextColor());
		
		// Right-aligned flow with zero gaps; the separator is the right matte border each
		// indicator carries.
		JPanel temp = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,0));
		temp.setOpaque(false);
		temp.add(recordingLabel);
		temp.add(collaborationLabel);
		temp.add(timeLabel);
		
		panel.add(statusLabel,BorderLayout.BEFORE_LINE_BEGINS);
		panel.add(temp,BorderLayout.AFTER_LINE_ENDS);
		
		return panel;
	}
	
	public JLabel getTimeLabel()
	{
		return timeLabel;
	}
	
	public JLabel getStatusLabel() {
		return statusLabel;
	}
	
	public ThemeButton getStartButton() {
		return startButton;
	}
	
	/**
	 * Set status text of this conference window.
	 * 
	 * @param status text
	 */
	public void setStatusText(String status)
	{
		// show only non-empty status
		if (status!=null && status.length()>0)
		{
			// A null or empty status hides the whole bar but leaves the previous text in
			// statusLabel.
			statusLabel.setText(status);
			statusPanel.setVisible(true);
		}else
			statusPanel.setVisible(false);
	}
	
	/**
	 * Checks whether conference is active and can be stopped/started.
	 * @return true if the selected conference is active
	 */
	public boolean isConferenceActive() {
		
		// Room status 2 or 3 counts as active, and any other value, or no selected conference,
		// counts as inactive. The start button, updateActionButtons and the extend action all rely
		// on this check.
		if (this.selectedConference!=null && (selectedConference.getRoomStatus() == 2 || selectedConference.getRoomStatus() == 3)) {
			return true;
		}
	
		return false;
	}
	
	/**
	 * Create actions panel of this frame.
	 * 
	 * @return actions panel.
	 */
	private Component createActionsMenu()
	{
		// The toolbar is built from ThemeLabels acting as toggle buttons. Hovering draws a 2-pixel
		// white bottom border, and the idle empty border has the same 2-pixel bottom inset, so
		// hovering does not shift the layout.
		JPanel actionPanel = new JPanel();
		FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
		flowLayout.setHgap(13);
		actionPanel.setLayout(flowLayout);
		actionPanel.setOpaque(false);
		actionPanel.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
		
		Border borderHover = BorderFactory.createMatteBorder(0, 0, 2, 0, Color.WHITE);
		Border border = BorderFactory.createEmptyBorder(0,0,2,0);
		
		ThemeLabel scheduledCallButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Conference_Type_Manual",22,ThemeColors.getInstance().getTitleHeaderForeground()));
		scheduledCallButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
		scheduledCallButton.setPreferredSize(new Dimension(35,35));
		scheduledCallButton.setCursor(ThemeTools.getHandCursor());
		scheduledCallButton.setBorders(border, borderHover);
		
		actionPanel.add(scheduledCallButton);
		scheduledCallButton.setSelectable(true);
		// Starts selected to match the conference list, which is visible at startup; clicking it
		// toggles the list's visibility.
		scheduledCallButton.setSelected(true);
		
		participantsButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Conference_Participants",22,ThemeColors.getInstance().getTitleHeaderForeground()));
		participantsButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant"));
		participantsButton.setPreferredSize(new Dimension(35,35));
		participantsButton.setCursor(ThemeTools.getHandCursor());	
		participantsButton.setBorders(border, borderHover);
		// The participants, information, edit, record, collaborate and start controls stay hidden
		// until a conference or scheduled call is loaded.
		participantsButton.setVisible(false);
		participantsButton.setSelectable(true);
		actionPanel.add(participantsButton);
		
		infoButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Conference_Information",20,ThemeColors.getInstance().getTitleHeaderForeground()));
		infoButton.setToolTipText(Application.getPhrase("information","Information"));
		infoButton.setPreferredSize(new Dimension(35,35));
		infoButton.setCursor(ThemeTools.getHandCursor());	
		infoButton.setBorders(border, borderHover);	
		infoButton.setVisible(false);
		infoButton.setSelectable(true);
		actionPanel.add(infoButton);
		
		editButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Edit",20,ThemeColors.getInstance().getTitleHeaderForeground()));
		editButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
		editButton.setPreferredSize(new Dimension(35,35));
		editButton.setCursor(ThemeTools.getHandCursor());
		editButton.setBorders(border, borderHover);		
		editButton.setVisible(false);
		
		actionPanel.add(editButton);
				
		recordButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("DEVICE_Record",20));
		recordButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
		recordButton.setPreferredSize(new Dimension(35,35));
		recordButton.setCursor(ThemeTools.getHandCursor());
		recordButton.setBorders(border, borderHover);		
		recordButton.setVisible(false);
		
		actionPanel.add(recordButton);
		
		collaborateButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Conference_Collaborate",20,ThemeColors.getInstance().getTitleHeaderForeground()));
		collaborateButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
		collaborateButton.setPreferredSize(new Dimension(35,35));
		collaborateButton.setCursor(ThemeTools.getHandCursor());
		collaborateButton.setBorders(border, borderHover);		
		collaborateButton.setVisible(false);
		
		actionPanel.add(collaborateButton);
		
		
		startButton = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
		startButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
		startButton.setPreferredSize(new Dimension(80,35));
		// The start button's enabled state is not changed elsewhere in this class; getStartButton
		// exposes the button to other code.
		startButton.setEnabled(false);
		startButton.setVisible(false);
		
		startButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt)
			{
				// The click work is queued through Application.setTimeout with delay 0 rather than
				// run inline in the listener.
				Application.setTimeout(0,new Runnable() {

					public void run()
					{
						// A selected scheduled call is started through Application. Because
						// loadScheduledCall sets selectedConference to null, the following null
						// check then returns.
						if(selectedScheduledCall != null)
							Application.getInstance().startScheduledCall(selectedScheduledCall);
						
						if (selectedConference==null)
							return;
						
						// The same button acts as Start or Stop depending on the room status read
						// at click time, not on the action command set by the load methods.
						if (isConferenceActive())
						{
							int timeout;
							try
							{
								// dialog returns timeout in minutes
								StopConferenceDialog stopConferenceDialog = new StopConferenceDialog(ConferenceWindow.this,selectedConference);
								// Return value 0 means the stop dialog was confirmed. The dialog's
								// timeout is in minutes and is converted to seconds: 5 becomes
								// 300, and 0 or a negative value becomes 0.
								if (stopConferenceDialog.getReturnValue() == 0)
								{
									timeout = stopConferenceDialog.getTimeout();
									// timeout in seconds
									if(timeout <= 0)
										timeout = 0;
									else
										timeout = timeout * 60;

									Controller.getInstance().getLogger().LogDebug(ConferenceWindow.this.getClass(), "actionPerformed(stop)","Conference:" + selectedConference.getRoomID() + ", name: " + selectedConference.getConferenceName()+", timeout:"+timeout);
									Controller.getInstance().getConferenceManagerNew().stopConference(selectedConference,timeout);
								}
							}
							catch (Exception e)
							{
								// Failures while stopping or starting are logged and otherwise
								// ignored, so the button stays usable.
								Controller.getInstance().getLogger().LogException(e);
							}
						} else 
						{
							try
							{
								Controller.getInstance().getLogger().LogDebug(ConferenceWindow.this.getClass(), "actionPerformed(start)","Conference:" + selectedConference.getRoomID() + ", name: " + selectedConference.getConferenceName());								
								Controller.getInstance().getConferenceManagerNew().startConference(selectedConference);
							}
							catch (Exception e)
							{
								Controller.getInstance().getLogger().LogException(e);
							}							
						}
					}
				},true);
			}
		});
		actionPanel.add(startButton);
		
		final ThemeLabel menuButton= new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("BurgerMenu",22,ThemeColors.getInstance().getTitleHeaderForeground()));
		menuButton.setPreferredSize(new Dimension(35,35));
		menuButton.setCursor(ThemeTools.getHandCursor());
		menuButton.setBorders(border, borderHover);		
		actionPanel.add(menuButton);
		
		conferenceOptionsMenu= new ConferenceOptionsMenu(this);	
		
		// One listener serves every toolbar control and picks its action by comparing the event
		// source.
		MouseAdapter menusListener = new MouseAdapter() {
			
			public void mouseClicked(MouseEvent e)
			{
				if (e.getSource()==menuButton)
				{
					showMenu(menuButton);
				}else if (e.getSource()==participantsButton)
				{
					// The participants and information toggles are mutually exclusive. Selecting
					// one deselects the other and shows its card; deselecting hides the right
					// panel.
					if(participantsButton.isSelected())
					{
						if (infoButton.isSelected())
							infoButton.setSelected(false);
						
						((CardLayout)rightMenuPanel.getLayout()).show(rightMenuPanel,"participants");
						rightMenuPanel.setVisible(true);
						conferenceParticipantsPanel.requestSearchFocus();
					}
					else
					{
						rightMenuPanel.setVisible(false);
					}
				}else if (e.getSource()==scheduledCallButton)
				{
					myConferencesPanel.setVisible(scheduledCallButton.isSelected());
				}
				else if (e.getSource()==editButton)
				{
					// Edit targets the scheduled call first and the conference second, the
					// opposite order from the name field's commit handler.
					if (selectedScheduledCall!=null)
					{						
						editConference(selectedScheduledCall);
					}
					else if (selectedConference!=null)
						editConference(selectedConference);
				}
				else if (e.getSource()==infoButton)
				{
					if(infoButton.isSelected())
					{
						if (participantsButton.isSelected())
							participantsButton.setSelected(false);
						
						((CardLayout)rightMenuPanel.getLayout()).show(rightMenuPanel,"information");
						rightMenuPanel.setVisible(true);
					}
					else
					{
						rightMenuPanel.setVisible(false);
					}
				}
				else if (e.getSource()==recordButton)
				{
					// Recording and collaboration are delegated to the options menu together with
					// the currently selected conference.
					conferenceOptionsMenu.startStopRecording(getConference());										
				}
				else if (e.getSource()==collaborateButton)
					{
					 conferenceOptionsMenu.startStopCollaboration(getConference());	
					}				
			}
		};
		
		participantsButton.addMouseListener(menusListener);
		scheduledCallButton.addMouseListener(menusListener);
		editButton.addMouseListener(menusListener);
		infoButton.addMouseListener(menusListener);
		recordButton.addMouseListener(menusListener);
		collaborateButton.addMouseListener(menusListener);
		menuButton.addMouseListener(menusListener);
		
		return actionPanel;
	}

	/**
	 * Acts as a toggle: an open popup is closed, otherwise the menu entries are refreshed and the
	 * popup is shown. The x offset right-aligns it to the button: for a 35-pixel button and a
	 * 200-pixel popup, x = 35 - 200 + 16 = -149, and y = 35 + 6 = 41.
	 */
	protected void showMenu(Component menu)
	{
		if (conferenceOptionsMenu.isPopupShown())
		{
			conferenceOptionsMenu.setVisible(false);
			return;
		}
		conferenceOptionsMenu.updateMenus();
		conferenceOptionsMenu.show(menu,menu.getWidth()-conferenceOptionsMenu.getPreferredSize().width+16,menu.getHeight()+6);
	}

	public void removeParticipant( ConferenceConnectedParticipantItem conferenceConnectedParticipantItem)
	{
		conferenceConnectedParticipantsPanel.removeParticipant(conferenceConnectedParticipantItem);
	}
	/**
	 * Removes the participant from the connected view and marks it disconnected in the right-hand
	 * list.
	 */
	public void removeParticipant( ConferenceParticipantItem conferencedParticipantItem)
	{
		// remove participant from connected participants list
		conferenceConnectedParticipantsPanel.removeParticipant(conferencedParticipantItem.getParticipant());
		conferenceParticipantsPanel.disconnectParticipant(conferencedParticipantItem);
	}
	/**
	 * Changes to scheduled-call participants go through the schedule manager and are ignored when
	 * no scheduled call is selected.
	 */
	public void removeParticipant( ScheduledCallParticipant participant) {
		if (this.selectedScheduledCall== null)
			return;
		Controller.getInstance().getScheduleCallManager().removeParticipant(selectedScheduledCall,participant);		
	}
	public void updateParticipant( ScheduledCallParticipant participant) {
		if (this.selectedScheduledCall== null)
			return;
		Controller.getInstance().getScheduleCallManager().updateParticipant(selectedScheduledCall,participant);		
	}
	public void disconnectParticipant(ConferenceParticipantItem conferenceParticipantItem)
	{
		// remove from connected participants panel
		conferenceConnectedParticipantsPanel.disconnectParticipant(conferenceParticipantItem.getParticipant());
		// update phone state
		conferenceParticipantsPanel.disconnectParticipant(conferenceParticipantItem);
		
	}

	/**
	 * Shows the participant in the connected view and marks its phone state as connected in the
	 * right-hand list.
	 */
	public void addParticipant(ConferenceParticipantItem conferenceParticipantItem)
	{
		// update phone state
		conferenceConnectedParticipantsPanel.addParticipant(conferenceParticipantItem.getParticipant());
		// update left participant panel
		conferenceParticipantsPanel.updatePhoneState(conferenceParticipantItem,true);
	}
	/**
	 * A selected conference takes precedence: the contact is wrapped as a
	 * ConferenceParticipantModel and added through Application. Otherwise it is added to the
	 * scheduled call, and with nothing selected the contact is dropped.
	 */
	public void addParticipant(ContactItem contactItem)
	{
		if (selectedConference!=null){
			Application.getInstance().addConferenceParticipant(selectedConference, ConferenceParticipantModel.createParticipant(selectedConference, contactItem));
		}else if (selectedScheduledCall!=null)
		{
			Controller.getInstance().getScheduleCallManager().addScheduledCallParticipant(this.selectedScheduledCall,contactItem);
		}
	}
	/**
	 * Main entry for selecting a conference or clearing the selection with null. It re-registers
	 * the timer, sets selectedScheduledCall to null, updates button visibility and the Start/Stop
	 * state, and reloads all three participant and information views.
	 */
	public void loadConference(ConferenceModel conference)
	{
		if(conference != null)
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadConference","[" + conference.getRoomID() + "] name: " + conference.getConferenceName());
		else
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadConference","NONE");
		this.selectedConference = conference;
		// Called after the selection is assigned, because addConferenceTimer only registers the
		// listener when selectedConference is non-null.
		addConferenceTimer();
		this.selectedScheduledCall=null;
		String confName = "";
		if (this.selectedConference!=null)
		{
			confName = selectedConference.getConferenceName();
		}else
		{
			// Clearing the selection also blanks the status and countdown text and hides both
			// indicators.
			statusLabel.setText("");
			timeLabel.setText("");
			recordingLabel.setVisible(false);
			collaborationLabel.setVisible(false);
		}
		
		// Ownership, meaning the local user is owner or controller, is what makes the start and
		// edit buttons visible.
		boolean myConference = isMyConference(selectedConference);	
		updateActionButtons();		
		
		participantsButton.setVisible(selectedConference!=null);
		startButton.setVisible(myConference);
		editButton.setVisible(myConference);
		infoButton.setVisible(selectedConference!=null);
		 
		
		if (startButton.isVisible())
		{			
			// For an active conference the button becomes Stop, the frame stays on top only while
			// some participant has status 3, and the frame is shown and brought to the front.
			if (isConferenceActive())
			{
				startButton.setActionCommand("stop");
				startButton.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
				startButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title"));
				setAlwaysOnTop(hasConnectedParticipants(selectedConference));
				
				if (!isVisible())
					setVisible(true);
				toFront();
			} else
			{
				setAlwaysOnTop(false);
				startButton.setActionCommand("start");
				startButton.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
				startButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
			}
		}
		conferenceNameField.setText(confName);				
		// The name is editable only for the user's own conference, and never for conference type
		// 100.
		conferenceNameField.setEnabled(myConference && selectedConference!=null && selectedConference.getConferenceType()!=100);
		
		conferenceParticipantsPanel.loadParticipants(selectedConference);
		conferenceInformationPanel.loadConferenceInformation(this.selectedConference);
		
		loadConnectedParticipants();
		
		// When the selection is cleared, the right panel is closed and both toggles are
		// deselected, so the toolbar state matches the hidden panel.
		if (this.selectedConference==null && rightMenuPanel.isVisible())
		{
			rightMenuPanel.setVisible(false);
			participantsButton.setSelected(false);
			infoButton.setSelected(false);
		}
	}
	
	/**
	 * Id of the room, or scheduled call, whose participants the connected view last held; -1 means
	 * none. Conference room ids and scheduled call ids share this field.
	 */
	private int loadedConnectedParticipantsRoomID=-1;
	/**
	 * Rebuilds or updates the connected-participants view from whichever of the two selections is
	 * set, and clears it when neither is.
	 */
	private void loadConnectedParticipants()
	{
		if (selectedConference==null && this.selectedScheduledCall==null)
			conferenceConnectedParticipantsPanel.removeParticipants();
		
		if (selectedConference!=null && selectedConference.getParticipants()!=null)
		{
			// The view is cleared only when the room changes; repeated loads for the same room
			// update the existing entries in place.
			if (selectedConference.getRoomID()!=loadedConnectedParticipantsRoomID)
				conferenceConnectedParticipantsPanel.removeParticipants();

			conferenceConnectedParticipantsPanel.setDefaultConferenceStatus();
			loadedConnectedParticipantsRoomID=selectedConference.getRoomID();
			boolean active = isConferenceActive();
			for (ConferenceParticipantModel part:selectedConference.getParticipants())
			{
                if(active)
                {
                    // While active, statuses 1 to 5 are shown as connected and any other status is
                    // marked disconnected; for example, 0 or 6 disconnects. While inactive, every
                    // participant is listed as-is.
                    if(part.getStatus() >= 1 && part.getStatus() < 6)
                    	conferenceConnectedParticipantsPanel.updateParticipant(part);
                    else
                    {
                    	conferenceConnectedParticipantsPanel.disconnectParticipant(part);
                    }
                }
                else
                {
                	conferenceConnectedParticipantsPanel.updateParticipant(part);
                }
			}
		}
		
		if (this.selectedScheduledCall!=null && this.selectedScheduledCall.getParticipants()!=null)
		{
			// Scheduled calls are always rebuilt from an empty view, because there is no in-place
			// update path for them.
			conferenceConnectedParticipantsPanel.removeParticipants();
			loadedConnectedParticipantsRoomID=selectedScheduledCall.getId();			
			for (ScheduledCallParticipant part:selectedScheduledCall.getParticipants())
			{
				conferenceConnectedParticipantsPanel.updateParticipant(part);
			}	
		}
	}
	
	/**
	 * Switches the selection to a scheduled call and sets selectedConference to null. Start, edit
	 * and the name field are enabled regardless of ownership, and the countdown timer registration
	 * is left as it is.
	 */
	public void loadScheduledCall(ScheduleCallItemNew scheduledCall) {
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "loadScheduledCall","[" + scheduledCall.getId() + "] name: " + scheduledCall.getName());
		this.selectedScheduledCall =scheduledCall;
		this.selectedConference=null;
		String confName = "";
		if (this.selectedScheduledCall!=null)
			confName =this.selectedScheduledCall.getName();
		
		participantsButton.setVisible(this.selectedScheduledCall!=null);
		startButton.setVisible(true);
		editButton.setVisible(true);
		infoButton.setVisible(selectedScheduledCall!=null);
		conferenceNameField.setText(confName);
		conferenceNameField.setEnabled(true);
		
		conferenceParticipantsPanel.loadParticipants(selectedScheduledCall);
		conferenceInformationPanel.loadConferenceInformation(this.selectedScheduledCall);
	
		loadConnectedParticipants();
	}

	public void removeConference(ConferenceModel conference)
	{
		// Matches by room ID rather than by reference, and clears the name field and the
		// right-hand list before loading the empty selection.
		if(conference != null && selectedConference != null && conference.getRoomID() == selectedConference.getRoomID())
		{
			conferenceNameField.setText("");
			conferenceParticipantsPanel.removeParticipants();
			loadConference(null);
		}
	}
	
	public void adhocConferenceAdded(ConferenceModel model)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "adhocConferenceAdded","Conference["+model.getRoomID()+"]: " + model.getConferenceName());
		Application.getInstance().getNotificationsManager().showNotificationWindow(this,"Conference added: " + model.getConferenceName());
		// A conference owned by the local user is added to the list, selected and loaded at once;
		// anyone else's is only added to the list.
		if(model.getOwner() != null && model.getOwner().getUserID() == Application.getInstance().getLocalUserId())
		{
			myConferencesPanel.addAndSelectConference(model);
			loadConference(model);
		}
		else
			myConferencesPanel.addConference(model);
	}
	
	public void adhocConferenceRemoved(ConferenceModel model)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "adhocConferenceRemoved","Conference["+model.getRoomID()+"]: " + model.getConferenceName());
		myConferencesPanel.removeConference(model);
		
		// if no current conference return
		if(selectedConference != model)
			return;
		loadConference(null);
	}

	public void conferenceAdded(ConferenceModel model)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceAdded","Conference["+model.getRoomID()+"]: " + model.getConferenceName());
		myConferencesPanel.addConference(model);
		
		Application.getInstance().getNotificationsManager().showNotificationWindow(this,"Conference added: " + model.getConferenceName());
	}

	/**
	 * The list entry is refreshed for every conference, while the right-hand list, recording label
	 * and action buttons are refreshed only for the selected one.
	 */
	public void conferenceInfoUpdated(ConferenceModel model, int reason)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceInfoUpdated","Conference:["+model.getRoomID()+"] "+model.getConferenceName()+"");
		myConferencesPanel.conferenceInfoUpdated(model);
		
		// if no current conference return
		if(selectedConference != model)
			return;
		
		conferenceParticipantsPanel.loadParticipants(model);
		recordingLabel.setVisible(model.isRecording());		

		updateActionButtons();
	}

	public void updateActionButtons()
	{
		// Record and collaborate buttons are shown only for the user's own conference while it is
		// active, and hidden in every other case.
		if (this.isMyConference(this.getConference()) && isConferenceActive())
		{
			// The record button is hidden when the system setting "conf_live_record" equals "0";
			// any other value shows it.
			recordButton.setVisible(!Controller.getInstance().getUserManager().getUserSettings().getSystemData("conf_live_record").equals("0"));
			collaborateButton.setVisible(true);		
			
			if (recordButton.isVisible())
			{
				boolean recording = this.selectedConference.isRecording();
				System.out.println("Upate recording: " + recording);
				// Icon and tooltip follow the selected conference's recording flag, offering stop
				// while it records and start otherwise.
				recordButton.setIcons(ThemeIcons.getInstance().getThemeIcon((recording) ? "DEVICE_StopRecord" : "DEVICE_Record",20),null);
				recordButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase((recording) ? "toolbar_users_button_record_stop" : "toolbar_users_button_record"));	
			}
		}else
		{
			recordButton.setVisible(false);
			collaborateButton.setVisible(false);
		}
	}

	public void conferenceRoomStatusUpdated(ConferenceModel model, int oldStatus, int newStatus)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRoomStatusUpdated","Conference:["+model.getRoomID()+"] "+model.getConferenceName()+", oldStatus:"+oldStatus+", newStatus:"+newStatus);
		// Every room status change re-adds the conference to the list and updates its status there
		// before the selection check runs.
		myConferencesPanel.addConference(model);
		myConferencesPanel.roomStatusUpdated(model);
		// if no current conference return
		if(selectedConference != model)
			return;
		// Same Start/Stop, always-on-top and bring-to-front logic as in loadConference, applied
		// when the selected room changes status.
		if (this.isConferenceActive())
		{
			startButton.setActionCommand("stop");
			startButton.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
			startButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title"));
			setAlwaysOnTop(hasConnectedParticipants(selectedConference));
			
			if (!isVisible())
				this.setVisible(true);
			toFront();
		} else
		{
			setAlwaysOnTop(false);
			startButton.setActionCommand("start");
			startButton.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
			startButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
		}
		
		loadConnectedParticipants();
		this.updateActionButtons();		
	}	

	public void conferenceRecurrenceUpdated(ConferenceModel model)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRecurrenceUpdated","Conference[" + model.getRoomID() + "]: " + model.getConferenceName());
	}

	public void conferenceRecordingStatusUpdated(ConferenceModel model, boolean oldStatus, boolean newStatus)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRecordingStatusUpdated","Conference[" + model.getRoomID() + "]: " + model.getConferenceName());
		// The indicator follows the new recording status, and the buttons are then re-evaluated
		// from the selected conference's state.
		recordingLabel.setVisible(newStatus);	
		
		this.updateActionButtons();
	}

	public void conferenceRemoved(ConferenceModel model)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRemoved","Conference[" + model.getRoomID() + "]: " + model.getConferenceName());
		// The field is set to null before loadConference(null) so both paths agree that nothing is
		// selected.
		if (selectedConference==model){
			selectedConference=null;
			loadConference(null);
		}
		myConferencesPanel.removeConference(model);
		Application.getInstance().getNotificationsManager().showNotificationWindow(this,"Conference removed: " + model.getConferenceName());
	}

	public void conferenceParticipantAdded(ConferenceModel model, ConferenceParticipantModel part)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceParticipantAdded","Conference[" + model.getRoomID() + "]: "  + model.getConferenceName() +", part: " + part +", room: " + part.getConf().getRoomID());
		// if no current conference return
		if(selectedConference != model || part==null)
			return;
		
		conferenceParticipantsPanel.addParticipant(part);
		loadConnectedParticipants();
	}

	public void conferenceParticipantContactUpdated(ConferenceModel model, ConferenceParticipantModel part)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceParticipantContactUpdated","Conference[" + model.getRoomID() + "]: "  + model.getConferenceName()+", part: " + part+", status: " + part.getStatus());
		// if no current conference return
		if(selectedConference != model || part==null)
			return;
		
		conferenceParticipantsPanel.updateParticipant(part);
		loadConnectedParticipants();
	}

	public void conferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceParticipantStatusUpdated","Conference[" + model.getRoomID() + "]: "  + model.getConferenceName()+", part: " + part+", oldStatus:"+oldStatus+", newStatus:"+newStatus+", controller:"+part.isController());
		// For conference type 4 the list's room status is refreshed on every participant change,
		// even when that conference is not selected.
		if (model.getConferenceType()==4)
			myConferencesPanel.roomStatusUpdated(model);
		
		// if no current conference return
		if(selectedConference != model || part==null)
			return;
		
		// Statuses 1 to 5 update the connected view; other statuses disconnect the participant
		// only while the conference is active.
		if(part.getStatus() >= 1 && part.getStatus() < 6)
			conferenceConnectedParticipantsPanel.updateParticipant(part);
		else if (isConferenceActive())
			conferenceConnectedParticipantsPanel.disconnectParticipant(part);
		
		// For type 4, status 0 removes the participant from the right-hand list; in every other
		// case the entry is updated in place.
		if(model.getConferenceType()==4 && part.getStatus()==0 )
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceParticipantStatusUpdated","Remove participant: " + part);
			conferenceParticipantsPanel.removeParticipant(part);
		}else		
			conferenceParticipantsPanel.updateParticipant(part);
		// Joining (new status 3), or dropping to 0 while active, raises a notification and writes
		// the message into the status label, green for join and the error color for removal.
		// Participants without a contact are skipped.
		if (newStatus==3 || (isConferenceActive() &&  newStatus==0 ))
		{
			ContactItem contact = part.getContactItem();
			if (contact==null)
				return;
			String msg=Controller.getInstance().getDictionary().getPhrase((newStatus==3)?"u_have_been_joined":"u_have_been_removed",contact.getContactFullName());
			Application.getInstance().getNotificationsManager().showNotificationWindow(this,msg);
			this.getStatusLabel().setText(msg);
			this.getStatusLabel().setForeground((newStatus==3)? ThemeColors.getInstance().getGreenColor() : ThemeColors.getInstance().getErrorColor());			
		}
	}

	public void conferenceParticipantRemoved(ConferenceModel model, ConferenceParticipantModel part)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceParticipantRemoved","Conference[" + model.getRoomID() + "]: "  + model.getConferenceName() +", part: " + part);
		// if no current conference return
		if(selectedConference != model || part==null)
			return;
		
		conferenceConnectedParticipantsPanel.removeParticipant(part);
		conferenceParticipantsPanel.removeParticipant(part);
		// An open setup window is told about the removal as well.
		if (setupConferenceWindow!=null)
			setupConferenceWindow.removeParticipant(part);
		
		// For conferences the user neither owns nor controls, the whole list is reloaded.
		if (!isMyConference(selectedConference))
			myConferencesPanel.load();
	}

	/**
	 * True when the local user id matches either the owner's or the controller's user id; a null
	 * conference gives false.
	 */
	public boolean isMyConference(ConferenceModel conference)
	{
		if (conference!=null &&
				((conference.getOwner()!=null && conference.getOwner().getUserID()==Application.getInstance().getLocalUserId()) || 
				(conference.getControllerUser()!=null && conference.getControllerUser().getUserID()==Application.getInstance().getLocalUserId())))
			return true;
		else
			return false;
	}

	public ConferenceModel getConference()
	{
		return selectedConference;
	}
	
	public ScheduleCallItemNew getScheduledCall()
	{
		return selectedScheduledCall;
	}
	
	public void removeParticipant(ConferenceParticipantModel participant)
	{
		if (selectedConference==null || participant==null)
			return;
		
		// remove participant from conference via manager
		System.out.println("removeParticipant: conf: " + selectedConference + ", part: " + participant);
		// The removal is requested from the conference manager with the flag set to true; nothing
		// in this method changes the views.
		Controller.getInstance().getConferenceManagerNew().removeParticipant(selectedConference,participant,true);			
	}

	/**
	 * Edit selected conference or scheduled call.
	 * 
	 * @param conference
	 */
	public void editConference(Object conference)
	{
		// Null is ignored. The object can be a conference or a scheduled call, and
		// SetupConferenceWindow.loadConference receives it as-is.
		if (conference==null)
			return;
		
		// Only one setup window is kept: a visible one is disposed before a new one replaces the
		// reference.
		closeSetup();
		
		setupConferenceWindow = new SetupConferenceWindow(this);
		setupConferenceWindow.loadConference(conference);
		
		setupConferenceWindow.setVisible(true);
	}

	public void newConference()
	{
		closeSetup();
		
		setupConferenceWindow = new SetupConferenceWindow(this);
		setupConferenceWindow.loadConference(null);

		setupConferenceWindow.setVisible(true);
	}

	/**
	 * Disposes the setup window only while it is visible; a hidden one stays referenced until the
	 * next create overwrites the field.
	 */
	private void closeSetup() {
		if (setupConferenceWindow != null && setupConferenceWindow.isVisible())
		{
			setupConferenceWindow.dispose();
			setupConferenceWindow = null;
		}
	}
	
	public SetupConferenceWindow getSetupConferenceWindow()
	{
		return setupConferenceWindow;
	}

	public boolean isConferenceEnabled(){
		
		try
		{
			// Reads the local user's license flag; any exception, such as a missing manager or
			// missing license info, is logged and gives false.
			return Controller.getInstance().getLicensingManager().getUserLicenseInfo((int) Application.getInstance().getLocalUserId()).isConferenceEnabled();
		}
		catch (Exception e)
		{
			Controller.getInstance().getLogger().LogException(e);
			return false;
		}	
	}
	
	/**
	 * Reacts only to license changes for the local user, forwarding them to the open setup window,
	 * if any, and to the list.
	 */
	public void licensingUpdated(UserItem ui, LicenseInfo info) {	
		if (ui!=null && info!=null)
			if (ui.getUserID()==Application.getInstance().getLocalUserId())
			{
				if (setupConferenceWindow!=null)
					setupConferenceWindow.licensingUpdated(info);
				myConferencesPanel.licensingUpdated(info);
			}
	}

	/**
	 * Callbacks for the ScheduleCallItem type are empty; only the ScheduleCallItemNew variants
	 * below update the window.
	 */
	public void callAdded(ScheduleCallItem item){}
	public void callRemoved(ScheduleCallItem item){}
	public void callUpdated(ScheduleCallItem item){}
	public void callOnTime(ScheduleCallItem item){}
	public void todayCallsUpdated(){}

	public void callAdded(ScheduleCallItemNew item) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "callAdded", "Schedule["+item.getId()+"]: "+item);
		myConferencesPanel.addScheduledCall(item);
	}

	public void callRemoved(ScheduleCallItemNew item) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "callRemoved", "Schedule["+item.getId()+"]: "+item);
		myConferencesPanel.removeScheduledCall(item);
		// Removing the selected scheduled call clears both selections through
		// loadConference(null), which also empties the connected view.
		if (this.selectedScheduledCall!=item)
			return;
		
		this.selectedConference=null;
		loadConference(null);
		loadConnectedParticipants();
	}
	
	public void callUpdated(ScheduleCallItemNew item) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "callUpdated", "Schedule["+item.getId()+"]: "+item);
		myConferencesPanel.callUpdated(item);
		
		// Updates to the selected call reload both participant views and the name field; other
		// calls only refresh their list entry.
		if (this.selectedScheduledCall!=item)
			return;
		
		conferenceParticipantsPanel.loadParticipants(item);
		loadConnectedParticipants();
		conferenceNameField.setText(selectedScheduledCall.getName());
	}

	public void callOnTime(ScheduleCallItemNew item) {
	}

	/**
	 * Same single-setup-window pattern as newConference, preloaded with one contact for an
	 * outbound scheduled call.
	 */
	public void newScheduleOutboundCall(ContactItem contact)
	{
		closeSetup();
		
		setupConferenceWindow = new SetupConferenceWindow(this);
		setupConferenceWindow.newScheduleOutboundCall(contact);

		setupConferenceWindow.setVisible(true);		
	}
	
	public void startConferenceWithContact(ContactItem contact)
	{
		closeSetup();
		
		setupConferenceWindow = new SetupConferenceWindow(this);
		setupConferenceWindow.startConferenceWithContact(contact);

		setupConferenceWindow.setVisible(true);		
	}

	/**
	 * Opens a fresh setup window preloaded with several contacts, after closing any visible one.
	 */
	public void startConferenceWithContacts(Vector<ContactItem> contacts)
	{
		closeSetup();
		
		setupConferenceWindow = new SetupConferenceWindow(this);
		setupConferenceWindow.startConferenceWithContacts(contacts);

		setupConferenceWindow.setVisible(true);		
	}

	public void dropContact(ContactItem ci) {
	}
	
	/**
	 * Toggles the recording indicator and re-evaluates the record button's icon and visibility.
	 */
	public void showRecordingIndication(boolean b)
	{
		this.recordingLabel.setVisible(b);
		this.updateActionButtons();
	}
	
	/**
	 * b says whether collaboration is running. The owner gets stop/start wording and other users
	 * get leave/join wording; the icon depends only on b.
	 */
	public void showCollaborationIndication(boolean owner, boolean b)
	{
		collaborationLabel.setVisible(b);
		collaborateButton.setIcons(ThemeIcons.getInstance().getThemeIcon(b ? "Conference_StopCollaboration" : "Conference_Collaborate",20,ThemeColors.getInstance().getTitleHeaderForeground()),null);
		if (owner)
			collaborateButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase(b ? "stop_collaboration" : "start_collaboration"));
		else
			collaborateButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase(b ? "leave_collaboration" : "join_collaboration"));
	}

	/**
	 * Timer callback registered with the Controller; each fire recomputes the countdown label, and
	 * date shifts are ignored. The interval value 1 is interpreted by the Controller.
	 */
	private class Timmer implements ITimmerListener
	{
		public void timmerFired()
		{
			updateRemainTime();
		}
		public void dateShifted(Date oldDate, Date newDate)
		{
		}
		public int getTimmerInterval()
		{
			return 1;
		}
	}
	
	/**
	 * Three outcomes: blank text when there is no conference, its type is not 100, 0 or 1, or the
	 * local user is not a participant; the stopped phrase when there is no sync time or the room
	 * status is not 2 or 3; otherwise a countdown.
	 */
	private void updateRemainTime() {
		
		ConferenceModel conferenceModel = getConference();	
		if (conferenceModel==null || ((conferenceModel.getConferenceType()!=100 && conferenceModel.getConferenceType()!=0 &&  conferenceModel.getConferenceType()!=1) || conferenceModel.getParticipantByUser(Controller.getInstance().getUserManager().getLocalUser())==null))
		{
			timeLabel.setText("");
		}else if (conferenceModel==null || conferenceModel.getSyncTime()==null || !(conferenceModel.getRoomStatus() == 2 || conferenceModel.getRoomStatus() == 3))
		{
			timeLabel.setText(Controller.getInstance().getDictionary().getPhrase("conference_active_status_stopped"));
		}else
		{
			String timeLeft = "";
			// sync time plus remaining time minus local time, in seconds
			int remaining =(int) (conferenceModel.getSyncTime().getTime() + conferenceModel.getRemainTime()*1000L-(new Date().getTime()))/1000;
			// Above one hour the format is hours, minutes, seconds: 3725 gives 1h 2m 5s. Exactly
			// 3600 falls through to the minutes branch and gives 60m 0s.
			if(remaining > 3600)
			{
				int hrs = remaining / 3600;
				remaining -= hrs * 3600;
				int min = remaining / 60;

				timeLeft = hrs+"h "+min+"m "+remaining%60+"s";
			}
			else if(remaining > 120)
			{
				int min = remaining / 60;
				timeLeft = min+"m "+remaining%60+"s";
			}
			else
			{
				timeLeft = remaining + "s";
			}
			
			// Zero or negative values show " - " instead of a count.
			if (remaining<1)
				timeLeft=" - ";
			
			timeLabel.setText("  "+Controller.getInstance().getDictionary().getPhrase("conference_active_status_time_remaining",timeLeft) +"  ");
		}
	}

	private void addConferenceTimer()
	{
		// Unregisters first, so repeated loads never leave the listener registered twice; with no
		// selected conference it stays unregistered.
		removeConferenceTimer();
		
		if(selectedConference == null)
			return;
		
		if(timmer == null)
			timmer = new Timmer();
		
		Controller.getInstance().addTimmerListener(timmer);
	}

	private void removeConferenceTimer()
	{
		// Keeps the instance after unregistering so addConferenceTimer can reuse it.
		if(timmer != null)
		{
			Controller.getInstance().removeTimmerListener(timmer);
		}
	}
	
	public void extendConferenceTime()
	{
		// Only an active conference can be extended, and only by its controller; owner rights
		// alone are not enough here.
		if (!isConferenceActive())
		{
			Controller.getInstance().getLogger().LogWarning(this.getClass(), "extendConferenceTime", "Inactive conference!");
			return;
		}
		// only the controller can extend the conference
		if (!isMeController())
			return;
		
		
		ExtendTimeDialog extDialog = new ExtendTimeDialog(this);			
		if (extDialog.getReturnValue() == 0)
		{
			// The dialog returns minutes, and the manager receives seconds: 15 becomes 900. Zero
			// or negative values are ignored, and manager failures are logged.
			int end = extDialog.getExtendedTime();	
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "extendConferenceTime","Time: " + end+" minutes");					
			
			if(end <= 0)
				return;
			
			try
			{
				Controller.getInstance().getConferenceManagerNew().extendConference(selectedConference, end*60);
			}
			catch (Exception e)
			{
				Controller.getInstance().getLogger().LogException(e);
			}
		}
	}

	/**
	 * Checks only the controller user against the local user id, unlike isMyConference, which also
	 * accepts the owner.
	 */
	public boolean isMeController()
	{		
		if (this.selectedConference!=null &&
				this.selectedConference.getControllerUser()!=null && this.selectedConference.getControllerUser().getUserID()==Application.getInstance().getLocalUserId())
			return true;
		
		return false;
	}

	public void sendEmailInvitations() {
		
		if(this.selectedConference!=null){
			String strMainEmail = "";
			// Starts from the controller participant's own email. If the controller's contact has
			// source 0, its entry id is parsed as a user id and that user's non-empty email takes
			// precedence.
			if (selectedConference!=null && selectedConference.getController()!=null && selectedConference.getController().getEmail()!=null && selectedConference.getController().getEmail().length()>0)
				strMainEmail = selectedConference.getController().getEmail();
			
			if (selectedConference.getController()!=null && selectedConference.getController().getContactItem()!=null && selectedConference.getController().getContactItem().getContactSource()==0) 
			  {  
			   UserItem cui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(selectedConference.getController().getContactItem().getEntryID()));
			   if (cui.getUserEmail()!=null && cui.getUserEmail().length()>0)
			       strMainEmail = cui.getUserEmail();
			  }			
			
			// Without any email, a warning is shown and the invitation dialog never opens.
			if(strMainEmail == null || strMainEmail.length() <= 0)
			{
				ThemeDialog.showWarningPane(this, Controller.getInstance().getDictionary().getPhrase("audioupload_warning") ,Controller.getInstance().getDictionary().getPhrase("warning_no_email"),-1);
				return;
			}
			
			// Show dialog		
			ConferenceInvitationDialog invitationDialog = new ConferenceInvitationDialog(this, this.selectedConference);
			invitationDialog.setVisible(true);
		}		
				
	}
	
	/**
	 * Check if there are connected participants for selected conference.
	 * 
	 * @param model
	 * @return true if there are connected participants else false.
	 */
	public boolean hasConnectedParticipants(ConferenceModel model)
	{
		// Only status 3 counts as connected; loadConference and conferenceRoomStatusUpdated use
		// this to decide whether the frame stays on top.
		if (model!=null && model.getParticipants()!=null)		
			for (ConferenceParticipantModel part:model.getParticipants())
			{				
				if (part.getStatus() == 3)
					return true;
			}
		
		return false;
	}

	/**
	 * Of the user-manager events, only presence and device-state changes act, refreshing that user
	 * in the connected view; all the others are ignored.
	 */
	public void OnEventUsersCollectionReady(boolean succes) {
	}
	public void OnEventUserDestroyed(long user_id) {
	}
	public void OnEventUserLoaded(UserItem user) {
	}
	public void OnEventUserReloaded(UserItem user) {
	}
	public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
		
		conferenceConnectedParticipantsPanel.updateUserSate(user);
	}
	
	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {		
		conferenceConnectedParticipantsPanel.updateUserSate(user);
	}
	public void OnEventAgentStateChanged(UserItem user) {
	}
	public void OnEventUserDetailsChanged(UserItem user) {
	}
	public void OnEventUserListedStatusChanged(UserItem user) {
	}
	public void OnEventUserPermissionsChanged(UserItem user) {
	}
	public void onEventUserAdded(UserItem user) {
	}
	public void onEventUserRemoved(UserItem user) {
	}
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
	}
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
	}
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
	}
	public void onEventUserStatTextChanged(UserItem user) {
	}
	public void onUserImageLoaded(UserItem user) {
	}
	public void onEventUserIdleSyatusChanged(UserItem user, boolean isIdle) {
	}
	public void onEventUserCallAvailablityChanged(UserItem user, boolean isAvailable) {
	}
}

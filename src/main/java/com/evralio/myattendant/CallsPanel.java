/*
 * Builds the attendant's call view: a contact header above two equal-height panels, active calls
 * over held calls, whose tables share one cell renderer. The header subscribes itself to the
 * controller's call manager. On each new-call, state, information or destroy event it picks one
 * call to display: an established call first, then a conferenced, ringing or queued one, and
 * otherwise the event's own call. The chosen call fills the name, company, number, calling-for and
 * reason fields, and when no call is in any of those four states the fields are emptied. The
 * operator can save the shown details as a contact, and a clickable mode label opens a menu that
 * asks the call manager to switch operation mode, whose change events then rewrite that label.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Registered as its own mouse and motion listener in the constructor; getReasonText is public and
 * is what the header uses to turn an event reason code into display text.
 */
public class CallsPanel extends JPanel implements MouseListener, MouseMotionListener
{
	private static final long serialVersionUID=1L;
	private ContactPanel contactPanel;
	private ActiveCallPanel activePanel;
	private HeldCallPanel heldPanel;
	/**
	 * Field initializers run before the constructor body, so the inner panels created there
	 * already see this color; it fills the header labels, draws every field border and is handed
	 * to both call panels.
	 */
	private java.awt.Color borderColor=ThemeColors.getInstance().getCallsPanelHeaderBackground();

	public CallsPanel()
	{
		setOpaque(false);
		setLayout(new BorderLayout());
		// A single renderer instance is installed as the Object-cell default on both the active
		// and the held table.
		DirectoryTableRender directoryTableRender=new DirectoryTableRender();
		contactPanel=new ContactPanel();
		this.add(contactPanel,BorderLayout.NORTH);
		// Two rows and one column, so the active panel on top and the held panel below split the
		// remaining height equally.
		JPanel mainPanel=new JPanel(new GridLayout(2,1,0,0));
		mainPanel.setOpaque(false);
		activePanel=new ActiveCallPanel(borderColor,this);
		activePanel.getTable().setDefaultRenderer(Object.class, directoryTableRender);
		heldPanel=new HeldCallPanel(borderColor,this);
		heldPanel.getTable().setDefaultRenderer(Object.class, directoryTableRender);
		mainPanel.add(activePanel);
		mainPanel.add(heldPanel);
		this.add(mainPanel,BorderLayout.CENTER);
		addMouseListener(this);
		addMouseMotionListener(this);
		this.setMinimumSize(new Dimension(350,500));
	}
	
	/**
	 * Header strip with a null layout: componentResized sets every child's bounds, so children
	 * have no size until the first resize event. The same instance is the call manager subscriber,
	 * the button listener and the directory search callback target.
	 */
	private class ContactPanel extends JPanel implements ICallManager, ActionListener, ComponentListener, AsynSearchable
	{
		private static final long serialVersionUID=1L;
		private JLabel lblUserName;
		private JLabel lblLink;
		private JLabel lblName;
		private ThemeTextField txtFirstName;
		private ThemeTextField txtLastName;
		private JLabel lblCliCompany;
		private ThemeTextField txtCompany;
		private ThemeTextField txtCli;
		private ThemeButton btnSave;
		private ThemeButton btnClear;
		/**
		 * Contact behind the displayed call; Save edits this item in place unless it is null or
		 * its source is -1, in which case a new item is created.
		 */
		private ContactItem ci;
		private JLabel lblCallingfor;
		private ThemeTextField txtCallingfor;
		/**
		 * Despite its name, a read-only text field drawn in the error color that shows the event
		 * reason text.
		 */
		private ThemeTextField lblReason;
		
		ContactPanel()
		{
			this.setOpaque(false);
			this.setLayout(null);
			// getWidth() is still 0 during construction, so only the 125-pixel height counts;
			// BorderLayout.NORTH stretches the width to the parent.
			this.setPreferredSize(new Dimension(getWidth(),125));
			lblUserName=new JLabel("    "+Controller.getInstance().getUserManager().getLocalUser().getUserFullname());
			lblUserName.setForeground(ThemeColors.getInstance().getCallsPanelHeaderForeground());
			lblLink=new JLabel(Controller.getInstance().getDictionary().getPhrase("operational"));
			lblLink.setForeground(ThemeColors.getInstance().getAccentColor());
			lblLink.setCursor(new java.awt.Cursor(Cursor.HAND_CURSOR));
			// A new menu is built on every press, so its enabled items reflect the user
			// configuration read at that moment.
			lblLink.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e)
				{
					OperationalMenu menu=new OperationalMenu();
					// The click point is converted to screen coordinates through GraphicsTools and
					// offset by the main window's origin so the popup lands at the label inside
					// that window.
					menu.show(Application.getInstance().getMainWindow(),GraphicsTools.getScreenX((Component)e.getSource(),e.getX()-Application.getInstance().getMainWindow().getX()),GraphicsTools.getScreenY((Component)e.getSource(),e.getY())-Application.getInstance().getMainWindow().getY());
				}
			});
			lblUserName.setBackground(borderColor);
			lblLink.setBackground(borderColor);
			lblUserName.setOpaque(true);
			lblLink.setOpaque(true);
			lblName=new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_name")+":");
			txtFirstName=new ThemeTextField("",Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),20,2);
			txtFirstName.setBorder(BorderFactory.createLineBorder(borderColor,1));
			txtLastName=new ThemeTextField("",Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),20,2);
			txtLastName.setBorder(BorderFactory.createLineBorder(borderColor,1));
			btnSave=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
			btnSave.addActionListener(this);
			lblCliCompany=new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_cli")+"/"+Controller.getInstance().getDictionary().getPhrase("table_headings_company")+":");
			txtCli=new ThemeTextField("","",20,2);
			txtCli.setBorder(BorderFactory.createLineBorder(borderColor,1));
			// Not editable: the number comes only from call events, which is why Save refuses to
			// run while this field is empty.
			txtCli.setEditable(false);
			txtCompany=new ThemeTextField("",Controller.getInstance().getDictionary().getPhrase("table_headings_company"),20,2);
			txtCompany.setBorder(BorderFactory.createLineBorder(borderColor,1));
			btnClear=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ClearPicture"));
			btnClear.addActionListener(this);
			lblCallingfor=new JLabel(Controller.getInstance().getDictionary().getPhrase("callingfor")+":");
			txtCallingfor=new ThemeTextField("","",250,2);
			txtCallingfor.setEditable(false);
			txtCallingfor.setBorder(BorderFactory.createLineBorder(borderColor,1));
			lblReason=new ThemeTextField("","",250);
			lblReason.setOpaque(true);
			lblReason.setEditable(false);
			lblReason.setForeground(ThemeColors.getInstance().getErrorColor());
			lblReason.setBorder(BorderFactory.createLineBorder(borderColor,1));
			try
			{
				// If subscribing throws, the error is printed and the panel is still built, but it
				// then receives no call events from the call manager.
				Controller.getInstance().getCallManager().subscribe(this);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			addComponentListener(this);
			add(lblUserName);
			add(lblLink);
			add(lblName);
			add(txtFirstName);
			add(txtLastName);
			add(btnSave);
			add(lblCliCompany);
			add(txtCli);
			add(txtCompany);
			add(btnClear);
			add(lblCallingfor);
			add(txtCallingfor);
			add(lblReason);
	
		}
		
		// The call events and the directory lookup's answer arrive on different threads
		private synchronized void setContactInfo(CallEntry call)
		{
		    // Calls to the configured mode switch numbers are not shown
		    try
			{
		        // Each configured number is compared with the called number's canonical form, and
		        // a match returns before any field is touched. Entry types 120 and 119 are the
		        // same ones OperationalMenu reads from the user config table. Any exception in
		        // these lookups is printed and the call is displayed anyway.
		        String num="";
		        num=Controller.getInstance().getUserManager().getUserSettings().getUserData(120);
		        if (call.getCalledNumber().getCanonicalNumber().equals(num)) return;
		        num=Controller.getInstance().getUserManager().getUserSettings().getUserData(119);
                if (call.getCalledNumber().getCanonicalNumber().equals(num)) return;
                num=Controller.getInstance().getUserManager().getUserSettings().getSystemData("switch_mode_day");
                if (call.getCalledNumber().getCanonicalNumber().equals(num)) return;
                num=Controller.getInstance().getUserManager().getUserSettings().getSystemData("switch_mode_night");
                if (call.getCalledNumber().getCanonicalNumber().equals(num)) return;
			}
			catch (Exception ex)
			{
			    ex.printStackTrace();
			}
			// This local ci shadows the field; the assignment to this.ci below is what Save later
			// reads.
			ContactItem ci = call.getAssociatedContact();
			if (ci != null)
			{
			    String number="";
			    if(call.isOutboundCall()) number = call.getCalledNumber().getDisplayNumber();
			    else number = call.getCallingNumber().getDisplayNumber();
			    
				this.ci = ci;
				txtLastName.setText(ci.getContactSurname());
				txtFirstName.setText(ci.getContactFirstname());
				txtCompany.setText(ci.getContactCompany());
				// Outbound calls show the dialed number, inbound calls the caller's number; the
				// same rule applies in the no-contact branch.
				if (call.isOutboundCall())txtCli.setText(call.getCalledNumber().getDisplayNumber());
				else txtCli.setText(call.getCallingNumber().getDisplayNumber());
				if (!call.isOutboundCall())
				{
				    System.out.println("SET calling for:"+call.getCallingFor());
				    
					// Inside this branch the calling-for field is only filled while it is still
					// empty.
					if (txtCallingfor.getText().trim().length() == 0) txtCallingfor.setText(call.getCallingFor());
				}
				
				
			}
			else if (call.isOutboundCall()) txtCli.setText(call.getCalledNumber().getDisplayNumber());
			else txtCli.setText(call.getCallingNumber().getDisplayNumber());

			// Runs for every displayed call, with or without a contact: a non-empty calling-for
			// from the call replaces the field, an empty one leaves the previous text in place.
			if (call.getCallingFor().length() > 0) txtCallingfor.setText(call.getCallingFor());
			// The reason is written only when the code maps to text; for example code 111 shows
			// the recall_busy phrase, while an unmapped code such as 0 yields an empty string and
			// the old reason text stays until a clear or a new call.
			if (getReasonText(call.getEventReason()).length() > 0) lblReason.setText(getReasonText(call.getEventReason()));
		}
		
		/**
		 * Connection id changes do not affect what the header shows.
		 */
		public void OnEventCallConnectionIDChanged(final CallEntry call)
		{}
		
		/**
		 * Same four-state priority as the other handlers: ESTABLISHED, then CONFERENCED, RINGING,
		 * QUEUED, and only when none exists the event's own call.
		 */
		public void OnEventCallInformationChanged(final CallEntry call)
		{
			CallEntry connectedCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
			if (connectedCall != null) setContactInfo(connectedCall);
			else
			{
				connectedCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED);
				if (connectedCall != null) setContactInfo(connectedCall);
				else
				{
					CallEntry ringingCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING);
					if (ringingCall != null) setContactInfo(ringingCall);
					else
					{
						ringingCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED);
						if (ringingCall != null) setContactInfo(ringingCall);
						else setContactInfo(call);
					}
				}
			}
			
			// Runs after the pick on every path: when no call is in any of the four states, the
			// fields are emptied again, including what the fallback call just filled in.
			if (Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED) == null) clearCall();
		}
		
		/**
		 * oldStat and newStat are not consulted; the display is recomputed from the call manager's
		 * current calls.
		 */
		public void OnEventCallStateChanged(final CallEntry call, int oldStat, int newStat)
		{
			CallEntry connectedCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
			if (connectedCall != null) setContactInfo(connectedCall);
			else
			{				
				connectedCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED);
				if (connectedCall != null) setContactInfo(connectedCall);
				else
				{
					CallEntry ringingCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING);
					if (ringingCall != null) setContactInfo(ringingCall);
					else
					{
						ringingCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED);
						if (ringingCall != null) setContactInfo(ringingCall);
						else setContactInfo(call);
					}
				}
				// Here the emptiness check sits inside the else branch, so it only runs when no
				// ESTABLISHED call exists.
				if (Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED) == null) clearCall();
			}
		}
		
		public void OnEventNewCall(final CallEntry call)
		{
			// Every field, every border and the remembered contact are reset before the pick, so
			// nothing from the previous call survives unless the picked call supplies it.
			txtLastName.setText("");
			txtFirstName.setText("");
			txtCompany.setText("");
			txtCli.setText("");
			txtCallingfor.setText("");
			lblReason.setText("");
			txtCli.setBorder(BorderFactory.createLineBorder(borderColor,1));
			txtCompany.setBorder(BorderFactory.createLineBorder(borderColor,1));
			txtFirstName.setBorder(BorderFactory.createLineBorder(borderColor,1));
			txtLastName.setBorder(BorderFactory.createLineBorder(borderColor,1));
			ci = null;
			
			CallEntry connectedCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
			if (connectedCall != null) setContactInfo(connectedCall);
			else
			{
				connectedCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED);
				if (connectedCall != null) setContactInfo(connectedCall);
				else
				{
					CallEntry ringingCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING);
					if (ringingCall != null) setContactInfo(ringingCall);
					else
					{
						ringingCall=Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED);
						if (ringingCall != null) setContactInfo(ringingCall);
						else setContactInfo(call);
					}
				}
			}
			
		}
		
		public void OnEventCallDestroyed(final CallEntry call, final boolean successful, final boolean missed)
		{
			// Clears the header when no remaining call is ringing, established, conferenced or
			// queued.
			if (Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED) == null) clearCall();
			// If the call manager still lists calls, the header is cleared and the first listed
			// call is shown whatever its state; for example, a single call left in none of the
			// four states is cleared by the check above and then displayed here.
			if (Controller.getInstance().getCallManager().getCalls().size() > 0 && Controller.getInstance().getCallManager().getCalls().get(0) != null)
			{
			    clearCall();
				setContactInfo(Controller.getInstance().getCallManager().getCalls().get(0));
			}
		}		

		
		/**
		 * Returns false for every connection id.
		 */
		public boolean RequestProceedCallTransfer(final long connection_id)
		{
			return false;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == btnSave)
			{
				// An empty number gets an error border and nothing is saved.
				if (txtCli.getText().length() == 0)
				{
					txtCli.setBorder(BorderFactory.createLineBorder(ThemeColors.getInstance().getErrorColor(),1));
					return;
				}
				// At least one of company, first name or last name must be non-empty; otherwise
				// all three get error borders and the save stops.
				if (txtCompany.getText().length() == 0 && txtFirstName.getText().length() == 0 && txtLastName.getText().length() == 0)
				{
					txtCompany.setBorder(BorderFactory.createLineBorder(ThemeColors.getInstance().getErrorColor(),1));
					txtFirstName.setBorder(BorderFactory.createLineBorder(ThemeColors.getInstance().getErrorColor(),1));
					txtLastName.setBorder(BorderFactory.createLineBorder(ThemeColors.getInstance().getErrorColor(),1));
					return;
				}
				ContactItem saveCi=null;
				// A null contact, or one whose source is -1, is replaced by a new ContactItem
				// built from the controller's logger, connection and user manager; any other
				// contact is edited in place.
				if (ci == null || ci.getContactSource() == -1) saveCi=new ContactItem("",Controller.getInstance().getLogger(),Controller.getInstance().getConnection(),Controller.getInstance().getUserManager());
				else saveCi=ci;
				// Contacts with source 0 have their XMPP id blanked before saving.
				if (saveCi.getContactSource() == 0) saveCi.setXMPPID("");
				// After this block the source is always 2; a contact moved from another source
				// also loses its entry id. Example: a source-0 contact ends with an empty XMPP id,
				// source 2 and a null entry id.
				if (saveCi.getContactSource() != 2)
				{
					saveCi.setContactSource(2);
					saveCi.setEntryID(null);
				}
				
    			// The number is stored as business phone slot 0.
    			saveCi.setContactPhoneBusiness(0,new PhoneNumber(txtCli.getText()));
    			saveCi.setContactCompany(txtCompany.getText());
    			saveCi.setContactFirstname(txtFirstName.getText());
    			saveCi.setContactSurname(txtLastName.getText());
    			saveCi.saveToExternal();
				// Borders return to normal only on this path; the early returns above leave the
				// error borders until the next new call, a clear or a successful save.
				txtCli.setBorder(BorderFactory.createLineBorder(borderColor,1));
				txtCompany.setBorder(BorderFactory.createLineBorder(borderColor,1));
				txtFirstName.setBorder(BorderFactory.createLineBorder(borderColor,1));
				txtLastName.setBorder(BorderFactory.createLineBorder(borderColor,1));
				ci=saveCi;
				// ci now points at the saved item, so pressing Save again updates it rather than
				// creating another contact.
				Controller.getInstance().getContactManager().sendUpdateNotice(ci);
			}
			else if (e.getSource() == btnClear) clearCall();
		}
	
		public void componentHidden(ComponentEvent e)
		{}
	
		public void componentMoved(ComponentEvent e)
		{}
	
		public void componentShown(ComponentEvent e)
		{}

		/**
		 * Recomputes every child's bounds from the current width; the event argument is not read,
		 * which lets the mode handler call it with null.
		 */
		public void componentResized(ComponentEvent e)
		{
		    // The mode label is sized to its text width plus 5 pixels and pinned to the right
		    // edge; the user name fills the rest of the 25-pixel top row.
		    int width=(int)lblLink.getFontMetrics(lblLink.getFont()).getStringBounds(lblLink.getText(),lblLink.getGraphics()).getWidth()+5;
			lblUserName.setBounds(0,0,getWidth()-width,25);
			lblLink.setBounds(getWidth()-width,0,width,25);
			// x holds each row's vertical offset: 33, then 63, then 93.
			int x=33;
			lblName.setBounds(10,x,80,20);
			// Two equal columns share what remains after a 100-pixel label column and 90 pixels
			// for the buttons. At width 500, leftWidth is (500-190)/2=155: first name at 100 and
			// 145 wide, last name at 255, Save at 410 ending at 490.
			int leftWidth=(getWidth()-100-90)/2;
			txtFirstName.setBounds(100,x,leftWidth-10,25);
			txtLastName.setBounds(100+leftWidth,x,leftWidth-10,25);
			btnSave.setBounds(100+leftWidth*2,x,80,25);
			x+=30;
			lblCliCompany.setBounds(10,x,80,20);
			txtCli.setBounds(100,x,leftWidth-10,25);
			txtCompany.setBounds(100+leftWidth,x,leftWidth-10,25);
			btnClear.setBounds(100+leftWidth*2,x,80,25);
			x+=30;
			lblCallingfor.setBounds(10,x,80,20);
			txtCallingfor.setBounds(100,x,leftWidth-10,25);
			// The reason field spans the second column plus the button column, 235 pixels wide at
			// a panel width of 500.
			lblReason.setBounds(100+leftWidth,x,leftWidth+80,25);
			updateUI();
		}

		/**
		 * Only the four listed modes change the label text; any other value keeps the current
		 * text.
		 */
		public void OnEventOperationModeChanged(final int mode)
		{
			if (mode == CallManager.MODE_OPERATION) lblLink.setText(Controller.getInstance().getDictionary().getPhrase("operational"));
			else if (mode == CallManager.MODE_NIGHT) lblLink.setText(Controller.getInstance().getDictionary().getPhrase("nightservice"));
			else if (mode == CallManager.MODE_UNATTENDANT) lblLink.setText(Controller.getInstance().getDictionary().getPhrase("unattended"));
			else if (mode == CallManager.MODE_EMERGENCY)
			{
			    System.out.println("MODE_EMERGENCYMODE_EMERGENCYMODE_EMERGENCY");
			    lblLink.setText(Controller.getInstance().getDictionary().getPhrase("emergency"));
			}
			// The label text length may have changed, so the layout is recomputed to resize the
			// label and the user name beside it.
			componentResized(null);
		}

		
		/**
		 * Directory search callback. A found contact whose source is not -1 shows its full name,
		 * otherwise the raw search text is shown; the ci parameter shadows the field and leaves it
		 * unchanged.
		 */
		public void searchFound(Object key, String searchData, ContactItem ci)
		{
			if (ci != null && ci.getContactSource() != -1) txtCallingfor.setText(ci.getContactFullName());
			else txtCallingfor.setText(searchData);
			// If the result arrives after every call has left the four active states, the header
			// is emptied at once.
			if (Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.RINGING) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED) == null && Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.QUEUED) == null) clearCall();
			
		}
		
		/**
		 * Empties the fields and restores the normal borders; unlike OnEventNewCall it leaves ci
		 * untouched.
		 */
		public void clearCall()
		{
			txtLastName.setText("");
			txtFirstName.setText("");
			txtCompany.setText("");
			txtCli.setText("");
			txtCallingfor.setText("");
			lblReason.setText("");
			txtCli.setBorder(BorderFactory.createLineBorder(borderColor,1));
			txtCompany.setBorder(BorderFactory.createLineBorder(borderColor,1));
			txtFirstName.setBorder(BorderFactory.createLineBorder(borderColor,1));
			txtLastName.setBorder(BorderFactory.createLineBorder(borderColor,1));

		}
		
		
		
	}
	
	/**
	 * Popup offering the four operation modes. Each item only asks the call manager to switch;
	 * this menu never touches the mode label, which changes when the call manager reports the new
	 * mode.
	 */
	private class OperationalMenu extends com.evralio.theme.components.ThemePopupMenu implements ActionListener
	{
		private com.evralio.theme.components.ThemeMenuItem menuOperational;
		private com.evralio.theme.components.ThemeMenuItem menuNightService;
		private com.evralio.theme.components.ThemeMenuItem menuUnattendant;
		private com.evralio.theme.components.ThemeMenuItem menuEmergency;
		
		public OperationalMenu()
		{
			super();
			menuOperational=new com.evralio.theme.components.ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("operational"));
			menuNightService=new com.evralio.theme.components.ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("nightservice"));
			menuUnattendant=new com.evralio.theme.components.ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("unattended"));
			menuEmergency=new com.evralio.theme.components.ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("emergency"));
			add(menuOperational);
			add(menuNightService);
			add(menuUnattendant);
			add(menuEmergency);
			menuOperational.addActionListener(this);
			menuNightService.addActionListener(this);
			menuUnattendant.addActionListener(this);
			menuEmergency.addActionListener(this);
			String sql1,sql2;
			try
			{
				// The unattended item is enabled only when the local user's config entry 120 has a
				// non-empty value, and the emergency item likewise for entry 119; a missing row or
				// an empty or null value disables the item.
				sql1="select uc_value FROM tbluserconfig WHERE uc_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID()+" AND uc_entry_type="+120;
				sql2="select uc_value FROM tbluserconfig WHERE uc_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID()+" AND uc_entry_type="+119;
				IResultSet rs1=Controller.getInstance().getDatabase().getRS(sql1);
				IResultSet rs2=Controller.getInstance().getDatabase().getRS(sql2);
				if (rs1.next())
				{
					if (rs1.getString("uc_value") !=null && rs1.getString("uc_value").length()>0 )
					{
					    menuUnattendant.setEnabled(true);
					}
					else menuUnattendant.setEnabled(false);
				}
				else menuUnattendant.setEnabled(false);
				if (rs2.next())
				{
                    if (rs2.getString("uc_value") !=null && rs2.getString("uc_value").length()>0 )
                    {
                        menuEmergency.setEnabled(true);
                    }
                    else menuEmergency.setEnabled(false);
				}
				else menuEmergency.setEnabled(false);
			}
			catch (Exception ex)
			{
				// On a query failure the error is printed and any item not yet set keeps the
				// enabled state it had when built.
				ex.printStackTrace();
			}
		}
		

		public void actionPerformed(ActionEvent e)
		{
		    // Each item maps to exactly one call manager mode setter.
		    if (e.getSource() == menuOperational) Controller.getInstance().getCallManager().setToOperationalMode();
			else if (e.getSource() == menuNightService) Controller.getInstance().getCallManager().setToNightMode();
			else if (e.getSource() == menuUnattendant) Controller.getInstance().getCallManager().setToUnattendantMode();
			else if (e.getSource() == menuEmergency) Controller.getInstance().getCallManager().setToEmergencyMode();
		}
		
	}

	/**
	 * Mouse and motion events on the panel itself are received and ignored.
	 */
	public void mouseClicked(MouseEvent arg0)
	{}

	public void mouseEntered(MouseEvent arg0)
	{}

	public void mouseExited(MouseEvent arg0)
	{}

	public void mousePressed(MouseEvent arg0)
	{}

	public void mouseReleased(MouseEvent arg0)
	{}
	
	public void mouseMoved(MouseEvent arg0)
	{}

	public void mouseDragged(MouseEvent arg0)
	{}
	
	/**
	 * Maps event reason codes to dictionary phrases by exact match. Example: 112 returns the
	 * recall_forward phrase, 6 the redirected_immediately phrase; any unlisted code returns an
	 * empty string, which setContactInfo treats as no reason.
	 */
	public String getReasonText(int reason)
	{
    	if (reason == 27) return Controller.getInstance().getDictionary().getPhrase("recall");
    	if (reason == 111) return Controller.getInstance().getDictionary().getPhrase("recall_busy");
    	if (reason == 112) return Controller.getInstance().getDictionary().getPhrase("recall_forward");
    	if (reason == 113) return Controller.getInstance().getDictionary().getPhrase("recall_no_answer");
    	if (reason == 114) return Controller.getInstance().getDictionary().getPhrase("recall_no_resource");
    	if (reason == 116) return Controller.getInstance().getDictionary().getPhrase("interception");
    	if (reason == 117) return Controller.getInstance().getDictionary().getPhrase("interception_busy");
    	if (reason == 118) return Controller.getInstance().getDictionary().getPhrase("interception_forward");
    	if (reason == 119) return Controller.getInstance().getDictionary().getPhrase("interception_no_answer");
    	if (reason == 120) return Controller.getInstance().getDictionary().getPhrase("interception_no_resource");
    	if (reason == 9) return Controller.getInstance().getDictionary().getPhrase("redirected");
    	if (reason == 7) return Controller.getInstance().getDictionary().getPhrase("redirected_busy");
    	if (reason == 8) return Controller.getInstance().getDictionary().getPhrase("redirected_no_answer");
    	if (reason == 6) return Controller.getInstance().getDictionary().getPhrase("redirected_immediately");
    	return "";
	}


	/**
	 * Lets CustomTableCellRenderer set itself up for each cell and then returns itself as the
	 * component that paints the cell.
	 */
	private class DirectoryTableRender extends CustomTableCellRenderer
	{
		private static final long serialVersionUID=1L;

		public DirectoryTableRender()
		{}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			return this;
		}

	}


}

/*
 * Builds a dialog that adds one participant to a given conference, either by picking a contact
 * found through a server directory search or by typing the details of a new participant by hand.
 * Two radio buttons switch between the two modes, and each switch enables one group of fields and
 * disables the other. In search mode a background search thread fills the result table, and a
 * single selected row enables Add. In manual mode Add is enabled once name and phone number are
 * both non-empty, and a phone lookup can prefill name and email. On Add, both paths build a
 * participant model and skip it if its number is already in the conference or the room is full.
 * They report resource conflicts, then hand the participant to the conference manager or append it
 * straight to the conference model, depending on the conference state.
 */
package com.evralio.ui.directories.contact;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.directories.search.ISearchListener;
import com.evralio.ui.directories.search.ServerSearchThread;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Acts as its own listener for resizing, for button and radio actions, and for the end of a
 * search; componentResized drives the absolute layout.
 */
public class ParticipantAddDialog extends JDialog implements ComponentListener,ActionListener,ISearchListener{
	private static final long serialVersionUID = 1L;
	
	/* Internal / external participant RadioButtons */
	private JRadioButton rbtInternal;
	private JRadioButton rbtExternal;
	
	/* Frame elements */
	private JLabel lblSearch;
	private JTextField txtSearch;
	private ThemeButton btnSearch;
	private SearchResultModel model;
	private JScrollPane spTable;
	private CustomTable tblResult;
	private JLabel lblName;
	private JLabel lblPassword;
	private JLabel lblPhoneNumber;
	private JLabel lblEmail;
	private JTextField txtName;
	private JPasswordField txtPassword;
	private JTextField txtPhoneNumber;
	private JTextField txtEmail;
	private ThemeButton btnAdd;
	private ThemeButton btnClose;
	
	/**
	 * Holds the most recently started search thread, which STOP uses; it is set only together with
	 * the STOP command, so it is non-null whenever STOP is handled.
	 */
	private ServerSearchThread _serverThread;
	/**
	 * A single callback object reused for every phone lookup; its ci field carries the last
	 * matched contact into the manual-mode Add.
	 */
	private SearchCallBack searchCallBack=new SearchCallBack();
	private ConferenceModel cfModel;
	/**
	 * Caps the number of digits accepted in the password field; it starts at 4 but is replaced by
	 * the configured value in init.
	 */
	private int maxPassword=4;
	/**
	 * Passed to addParticipant; the constructor that takes a parent dialog leaves it at its Java
	 * default of false.
	 */
	private boolean saveNow;
	
	public ParticipantAddDialog(ConferenceModel cfModel,Frame frame,boolean saveNow){
		super(frame);
		this.saveNow=saveNow;
		this.cfModel=cfModel;
		init();
	}
	
	public ParticipantAddDialog(ConferenceModel cfModel,Dialog dlg){
		super(dlg);
		this.cfModel=cfModel;
		init();
	}
	
	/**
	 * Builds every component, registers the listeners and sets search mode as the starting state;
	 * an exception at any step is logged by the final catch, and the steps after it do not run.
	 */
	private void init(){
		try{
			// Parsed before any component exists, so a missing or non-numeric value ends init here
			// and leaves the content pane unset.
			maxPassword=Integer.parseInt(Controller.getInstance().getDatabase().getConfigurationParameter("switch_password_length"));
			ThemePanel dsp=new ThemePanel();
			dsp.setLayout(null);
			this.setContentPane(dsp);
			
			rbtInternal=new JRadioButton(Controller.getInstance().getDictionary().getPhrase("dir_list_part"));
			rbtExternal=new JRadioButton(Controller.getInstance().getDictionary().getPhrase("new_participant"));
			rbtInternal.setOpaque(false);
			rbtExternal.setOpaque(false);
			/* Search for internal */
			lblSearch=new JLabel(Controller.getInstance().getDictionary().getPhrase("components_directories_search")+":");
			txtSearch=new JTextField();
			// Pressing Enter in the search box clicks Search, so it follows the same SEARCH/STOP
			// toggle as a mouse click.
			txtSearch.addKeyListener(new KeyAdapter(){
				public void keyReleased(KeyEvent evt) {
					if(evt.getKeyCode()==KeyEvent.VK_ENTER){
						btnSearch.doClick();
					}
				}
			});
			btnSearch=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
			model=new SearchResultModel();
			tblResult=new CustomTable(true);
			tblResult.setModel(model);
			// In search mode, Add follows the selection: exactly one selected row enables it, so
			// the Add handler can read getSelectedRow safely.
			tblResult.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent evt) {
					if(!rbtInternal.isSelected()){
						return;
					}
					if(tblResult.getSelectedRowCount()==1){
						btnAdd.setEnabled(true);
					}
					else{
						btnAdd.setEnabled(false);
					}
				}
				// A left double-click clicks Add; while Add is disabled, doClick triggers no
				// action.
				public void mouseClicked(MouseEvent evt) {
					if(evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()==2){
						btnAdd.doClick();
					}
				}
			});
			spTable=new JScrollPane(tblResult);
			spTable.setOpaque(false);
			spTable.getViewport().setOpaque(false);
			
			/* Create an external */
			lblName=new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_participant_name"));
			lblPassword=new JLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Password")+":");
			lblPhoneNumber=new JLabel(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number")+":");
			lblEmail=new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_participant_email"));
			txtName=new JTextField();
			txtPassword=new JPasswordField();
			txtPhoneNumber=new JTextField();
			txtEmail=new JTextField();
			btnAdd=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
			btnClose=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
			btnAdd.setEnabled(false);
			
			dsp.add(rbtInternal);
			dsp.add(rbtExternal);
			
			dsp.add(lblSearch);
			dsp.add(txtSearch);
			dsp.add(btnSearch);
			dsp.add(spTable);
			
			dsp.add(lblName);
			dsp.add(lblPassword);
			dsp.add(lblPhoneNumber);
			dsp.add(lblEmail);
			dsp.add(txtName);
			dsp.add(txtPassword);
			dsp.add(txtPhoneNumber);
			dsp.add(txtEmail);
			
			dsp.add(btnAdd);
			dsp.add(btnClose);
			
			// These settings are overwritten just below, where all four manual fields are disabled
			// for the starting search mode.
			if(cfModel.isAdhoc()){
				txtPassword.setEnabled(false);
				txtEmail.setEnabled(false);
			}
			else{
				txtPassword.setEnabled(true);
				txtEmail.setEnabled(true);
			}
			
			this.setTitle(Controller.getInstance().getDictionary().getPhrase("conference_menu_participants_add"));
			addComponentListener(this);
			this.setSize(500,400);
			this.setMinimumSize(new Dimension(500,400));
			this.setLocationRelativeTo(null);
			
			rbtInternal.setSelected(true);
			rbtExternal.setSelected(false);
			rbtInternal.addActionListener(this);
			rbtExternal.addActionListener(this);
			txtName.setEnabled(false);
			txtPassword.setEnabled(false);
			txtPhoneNumber.setEnabled(false);
			txtEmail.setEnabled(false);
			
			btnSearch.setActionCommand("SEARCH");
			btnSearch.addActionListener(this);
			btnAdd.addActionListener(this);
			btnClose.addActionListener(this);
			
			// Puts the cursor in the search box once the window first opens, because search mode
			// is the initial mode.
			addWindowListener(new WindowAdapter(){
				public void windowOpened(WindowEvent e) {
					txtSearch.requestFocus();
				}
			});
			
			// This second listener changes the Add button only in internal mode, as the earlier
			// listener does on release.
			tblResult.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent evt) {
					if(rbtInternal.isSelected()){
						if(tblResult.getSelectedRowCount()==1){
							btnAdd.setEnabled(true);
						}
						else{
							btnAdd.setEnabled(false);
						}
					}
				}
			});
			
			// Shared by all four manual fields: after each key release in manual mode it re-checks
			// that name and phone are both non-empty. Enter in the phone field also starts an
			// asynchronous contact lookup.
			KeyAdapter keyAd=new KeyAdapter(){
				public void keyReleased(KeyEvent evt){
					if(rbtExternal.isSelected()){
						if(txtName.getText().length()>0 && txtPhoneNumber.getText().length()>0){
							btnAdd.setEnabled(true);
						}
						else{
							btnAdd.setEnabled(false);
						}
						if(evt.getSource()==txtPhoneNumber && evt.getKeyCode()==KeyEvent.VK_ENTER){
							// Clears the previous match first, so an Add made before the new
							// lookup answers cannot reuse a contact found for an older number.
							searchCallBack.ci=null;
							Controller.getInstance().getContactManager().findContactByPhoneAsyn(txtPhoneNumber.getText(),txtPhoneNumber,searchCallBack);
						}
					}
				}
			};
			txtName.addKeyListener(keyAd);
			txtPassword.addKeyListener(keyAd);
			txtPhoneNumber.addKeyListener(keyAd);
			txtEmail.addKeyListener(keyAd);
			
			// Starts the same lookup when the phone field loses focus, but only if it holds text.
			txtPhoneNumber.addFocusListener(new FocusListener(){
				public void focusGained(FocusEvent evt){
					
				}
				
				public void focusLost(FocusEvent evt) {
					if(txtPhoneNumber.getText().length()>0){
						searchCallBack.ci=null;
						Controller.getInstance().getContactManager().findContactByPhoneAsyn(txtPhoneNumber.getText(),txtPhoneNumber,searchCallBack);
					}
				}
			});
			
			// Limits password input to digits and to maxPassword characters, which is why it acts
			// on keyTyped, where consuming the event drops the character.
			txtPassword.addKeyListener(new KeyListener(){
				public void keyPressed(KeyEvent e) {
					
				}
				
				public void keyReleased(KeyEvent e) {
					
				}
				
				public void keyTyped(KeyEvent e) {
					// Any character outside '0' to '9' is consumed; for example, typing 'a' leaves
					// the field unchanged.
					if((e.getKeyChar()<"0".toCharArray()[0]) || (e.getKeyChar()>"9".toCharArray()[0])){
						e.consume();
					}
					// With maxPassword 4 and "1234" already entered, a fifth digit is dropped; if
					// part of the text is selected, the typed digit may replace the selection.
					if((txtPassword.getSelectedText()==null || txtPassword.getSelectedText().length()==0) && txtPassword.getPassword().length==maxPassword){
						e.consume();
					}
				}
			});
		}
		catch(Exception ex){
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	
	/**
	 * Receives phone lookup results and, on a usable match, copies the contact's name and email
	 * into the manual fields.
	 */
	private class SearchCallBack implements AsynSearchable{
		ContactItem ci;
		
		public void searchFound(Object key,String searchData, ContactItem ci) {
			if(ci!=null){
				// Matches whose contact source is -1 are ignored, leaving the fields and ci
				// untouched.
				if(ci.getContactSource()!=-1){
					this.ci=ci;
					txtName.setText(ci.getContactFullName());
					txtEmail.setText(ci.getContactEmail());
					// Re-applies the name-and-phone rule, because setting the name from the
					// contact may complete the required fields.
					if(txtName.getText().length()>0 && txtPhoneNumber.getText().length()>0){
						btnAdd.setEnabled(true);
					}
					else{
						btnAdd.setEnabled(false);
					}
				}
			}
		}
	}
	
	/**
	 * Places every component with absolute bounds taken from the current dialog size. For the
	 * minimum 500x400 size, the table runs from y 80 to 220, the manual rows sit at y 260 and 290,
	 * and the buttons sit at y 330.
	 */
	private void resetLayout(){
		rbtInternal.setBounds(10,10,this.getWidth()-50,30);
		lblSearch.setBounds(10,50,100,20);
		txtSearch.setBounds(120,50,this.getWidth()-240,20);
		btnSearch.setBounds(this.getWidth()-110,50,80,20);
		spTable.setBounds(10,80,this.getWidth()-40,this.getHeight()-260);
		rbtExternal.setBounds(10,this.getHeight()-170,this.getWidth()-50,20);
		// Splits the width left after margins and labels between two field columns; at width 500
		// this is (500-280)/2 = 110, so the password field spans x 360 to 470.
		int txtWidth=(this.getWidth()-20-40-220)/2;
		lblName.setBounds(10,this.getHeight()-140,100,20);
		txtName.setBounds(120,this.getHeight()-140,txtWidth,20);
		lblPassword.setBounds(120+txtWidth+20,this.getHeight()-140,100,20);
		txtPassword.setBounds(230+txtWidth+20,this.getHeight()-140,txtWidth,20);
		lblPhoneNumber.setBounds(10,this.getHeight()-110,100,20);
		txtPhoneNumber.setBounds(120,this.getHeight()-110,txtWidth,20);
		lblEmail.setBounds(120+txtWidth+20,this.getHeight()-110,100,20);
		txtEmail.setBounds(230+txtWidth+20,this.getHeight()-110,txtWidth,20);
		btnAdd.setBounds(this.getWidth()-210,this.getHeight()-70,80,30);
		btnClose.setBounds(this.getWidth()-110,this.getHeight()-70,80,30);
		spTable.updateUI();
	}
	
	public void componentHidden(ComponentEvent evt){}
	public void componentMoved(ComponentEvent evt){}
	public void componentResized(ComponentEvent evt){
		resetLayout();
	}
	public void componentShown(ComponentEvent evt){}

	/**
	 * Dispatches on the event source: Search toggles between starting and stopping a search, the
	 * radio buttons switch modes, Close disposes of the dialog, and Add builds and submits a
	 * participant.
	 */
	public void actionPerformed(ActionEvent evt){
		if(evt.getSource()==btnSearch){
			btnAdd.setEnabled(false);
			// Empties the result table on every Search click, including a STOP click, and disables
			// Add because no row is selected any more.
			model.getDataVector().clear();
			model.fireTableDataChanged();
			// An empty search box starts nothing, so the button keeps its SEARCH command.
			if(btnSearch.getActionCommand().equals("SEARCH") && txtSearch.getText().length()>0){
				_serverThread=new ServerSearchThread(txtSearch.getText().trim(),false,0);
				_serverThread.setName("ServerSearchDirectoryLoader");
				// The table model and this dialog both listen; the model collects the rows, and
				// this dialog resets the button in searchFinished.
				_serverThread.addSearchListener(model);
				_serverThread.addSearchListener(this);
				_serverThread.start();
				btnSearch.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
				btnSearch.setActionCommand("STOP");
				
				// Pauses the event thread for half a second after the search starts, and any
				// interruption is ignored.
				try{Thread.sleep(500);}catch(Exception ex){}
			}
			else if(btnSearch.getActionCommand().equals("STOP")){
				_serverThread.stopSearch();
				btnSearch.setText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
				btnSearch.setActionCommand("SEARCH");
			}
		}
		else if(evt.getSource()==rbtInternal){
			rbtInternal.setSelected(true);
			rbtExternal.setSelected(false);
			txtSearch.setEnabled(true);
			btnSearch.setEnabled(true);
			txtName.setEnabled(false);
			txtPassword.setEnabled(false);
			txtPhoneNumber.setEnabled(false);
			txtEmail.setEnabled(false);
			txtName.setText("");
			txtPassword.setText("");
			txtPhoneNumber.setText("");
			txtEmail.setText("");
		}
		else if(evt.getSource()==rbtExternal){
			rbtInternal.setSelected(false);
			rbtExternal.setSelected(true);
			txtSearch.setEnabled(false);
			txtSearch.setText("");
			btnSearch.setEnabled(false);
			btnAdd.setEnabled(txtName.getText().length()>0 && txtPhoneNumber.getText().length()>0);
			txtName.setEnabled(true);
			if(cfModel.isAdhoc()){
				txtPassword.setEnabled(false);
				txtEmail.setEnabled(false);
			}
			else{
				txtPassword.setEnabled(true);
				txtEmail.setEnabled(true);
			}
			txtPhoneNumber.setEnabled(true);
		}
		else if(evt.getSource()==btnClose){
			dispose();
		}
		else if(evt.getSource()==btnAdd){		
			if(rbtInternal.isSelected()){
				// The row index is valid here because Add is enabled in search mode only while
				// exactly one row is selected.
				ContactItem ci=model.getDataVector().get(tblResult.getSelectedRow());
				PhoneNumSelectionDialog dlg=new PhoneNumSelectionDialog(this,ci,true);
				// Asks the user to pick one of the contact's numbers; an empty result cancels the
				// Add.
				String num=dlg.getPhoneNum();
				if(num.length()==0) return;
				
				ConferenceParticipantModel ptModel=new ConferenceParticipantModel(Controller.getInstance().getUserManager(),cfModel);
				ptModel.setPartName(ci.getContactFullName());
				// Because entering search mode clears the password field, this normally falls to
				// the default password.
				if(txtPassword.getPassword().length>0){
					ptModel.setPin(new String(txtPassword.getPassword()));
				}
				else{
					ptModel.setPin(Controller.getInstance().getConferenceManagerNew().getDefaultPassword());	
				}
				ptModel.setContactItem(ci);
				ptModel.setController(false);
				ptModel.setOutBound(true);
				ptModel.setDialNum(new PhoneNumber(num));
				// Records which of the contact's numbers was dialed, only when the chosen number
				// matches one of its entries.
				int index=ci.getIndexByPhoneNum(new PhoneNumber(num));
				if(index>=0){
					ptModel.setPhoneIndex(index);
				}
				
				// A number already in the conference, or a room at MAX_PERROOM_PARTICIPANTS, makes
				// the Add return silently, without any message.
				if(cfModel.getParticipantByNumber(new PhoneNumber(num))!=null){
					return;
				}
				if(cfModel.getParticipants().size()>=ConferenceManager.MAX_PERROOM_PARTICIPANTS){
					return;
				}
				// Asks the conference model for the conflicts that one more participant would
				// cause; any conflict shows an error and cancels the Add.
				Vector<ConflictItem> vct=cfModel.getConflictListWithOneMorePart();
				System.out.println("Conflict size:"+vct.size());
				if(vct.size()>0){
					// Removes each literal backslash-n sequence from the dictionary phrase before
					// showing it.
					JOptionPane.showMessageDialog(GraphicsTools.getRootDialog(this),Controller.getInstance().getDictionary().getPhrase("conference_resource_conflict").replace("\\n", ""),Controller.getInstance().getDictionary().getPhrase("conference_error"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				// For ad hoc conferences and room status 2 or 3 the conference manager adds the
				// participant. Otherwise the participant is appended to the model and the added
				// event is fired here.
				if(cfModel.isAdhoc() || cfModel.getRoomStatus()==3 || cfModel.getRoomStatus()==2){
					Controller.getInstance().getConferenceManagerNew().addParticipant(cfModel,ptModel,saveNow);
				}
				else{
					ptModel.setConf(cfModel);
					cfModel.getParticipants().add(ptModel);
					Controller.getInstance().getConferenceManagerNew().fireConferenceParticipantAdded(cfModel,ptModel);
				}
			}
			else if(rbtExternal.isSelected()){
				ConferenceParticipantModel cp=new ConferenceParticipantModel(Controller.getInstance().getUserManager(),cfModel);
				// The typed number is stored with a "U" prefix, and that prefixed form is what the
				// duplicate check compares.
				cp.setDialNum(new PhoneNumber("U"+txtPhoneNumber.getText()));
				cp.setOutBound(true);
				cp.setPartID(0);
				cp.setPin(new String(txtPassword.getPassword()));
				cp.setPartName(txtName.getText());
				cp.setEmail(txtEmail.getText());
				// A looked-up contact is attached only when its source is 0; otherwise a new
				// contact with source -1 carries the typed name and email.
				if(searchCallBack.ci!=null && searchCallBack.ci.getContactSource()==0){
				    cp.setContactItem(searchCallBack.ci);
				    int index=searchCallBack.ci.getIndexByPhoneNum(cp.getDialNum());
					if(index>=0){
						cp.setPhoneIndex(index);
					}
				}
				else{
					ContactItem ci=new ContactItem("",Controller.getInstance().getLogger(),Controller.getInstance().getConnection(),Controller.getInstance().getUserManager());
					ci.setContactSource(-1);
					ci.setContactFirstname(txtName.getText());
					ci.setContactEmail(txtEmail.getText());
					cp.setContactItem(ci);
				}
				// The same silent duplicate and capacity checks as in search mode; they run before
				// the fields are cleared, so a rejected Add keeps the user's input.
				if(cfModel.getParticipantByNumber(cp.getDialNum())!=null){
					return;
				}
				if(cfModel.getParticipants().size()>=ConferenceManager.MAX_PERROOM_PARTICIPANTS){
					return;
				}
				Vector<ConflictItem> vct=cfModel.getConflictListWithOneMorePart();
				System.out.println("Conflict size:"+vct.size());
				if(vct.size()>0){
					JOptionPane.showMessageDialog(GraphicsTools.getRootDialog(this),Controller.getInstance().getDictionary().getPhrase("conference_resource_conflict").replace("\\n", ""),Controller.getInstance().getDictionary().getPhrase("conference_error"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Clears the remembered contact and the fields only after every check has passed,
				// ready for the next manual entry.
				searchCallBack.ci=null;
				txtName.setText("");
				txtPassword.setText("");
				txtPhoneNumber.setText("");
				txtEmail.setText("");
				
				// Unlike search mode, the added event is fired after either branch, so it also
				// fires when addParticipant is used.
				if(cfModel.isAdhoc() || cfModel.getRoomStatus()==3 || cfModel.getRoomStatus()==2){
					Controller.getInstance().getConferenceManagerNew().addParticipant(cfModel,cp,saveNow);
				}
				else{
					cp.setConf(cfModel);
					cfModel.getParticipants().add(cp);
				}
				Controller.getInstance().getConferenceManagerNew().fireConferenceParticipantAdded(cfModel,cp);
			}
		}
	}

	/**
	 * Left empty; result rows reach the table through the model, which is registered as a separate
	 * listener.
	 */
	public void searchResultFound(ContactItem ci){

	}
	
	/**
	 * Called by the search thread when a search ends, and restores the Search label and SEARCH
	 * command that the STOP branch also sets.
	 */
	public void searchFinished(){
		btnSearch.setText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		btnSearch.setActionCommand("SEARCH");
	}
}

/*
 * Shows a titled panel that lets the local user record, play back or delete a spoken comment file
 * attached to one voicemail entry, driving everything through asynchronous requests on the
 * controller's connection. setEntry stores the entry and asks the server whether "<vmid>.cmt.wav"
 * exists; the file listener's answer sets which buttons are enabled and tells registered
 * AttachmentRecordingListener objects whether a recording is present. Button clicks send record,
 * play, stop or delete requests, and each request ID is kept in a listener's req field so only the
 * matching result callback changes the buttons. When the local user's device state is
 * USER_DEVICE_TERMINATED, a media channel is allocated first and recording or playback starts from
 * the channel status event, with tryRecord choosing which.
 */
package com.evralio.ui.voicemail;

import com.evralio.theme.components.ThemeButton;
import com.evralio.ui.voicemail.selectrecipients.AttachmentRecordingListener;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.StreamingAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own ComponentListener, to place children by hand under the null layout, and as the
 * ActionListener for all three buttons.
 */
public class CommentRecordingPanel extends JPanel implements ComponentListener , ActionListener{

	private static final long serialVersionUID = 1L;
	private JLabel lblTitle;
	private ThemeButton btnStart;
	private ThemeButton btnNoComment;
	private ThemeButton btnListen;
	private VoiceMailEntry entry;
	private MessagingListener msgListener;
	private DeviceListener deviceListsner;
	private FileListener fileListener;
	/**
	 * Set by actionPerformed just before a channel allocation request; the channel status event
	 * reads it to choose recording (true) or playback (false).
	 */
	private boolean tryRecord = false;

	/**
	 * Receivers of fileRecordingStatusChanged; addRecordingListener skips duplicates, so each
	 * listener gets one call per event.
	 */
	private Vector<AttachmentRecordingListener> listeners = new Vector<AttachmentRecordingListener>();	
	
	public CommentRecordingPanel(){
		super();
		TitledBorder titleBorder = null;
		// Uses the skin's border when the look and feel defines one, otherwise TitledBorder's
		// default border; the title text is the same either way.
		if (UIManager.getBorder("Skin.preferencesBorder") != null)
			titleBorder = new TitledBorder(
					UIManager.getBorder("Skin.preferencesBorder"), Controller
							.getInstance().getDictionary().getPhrase(
									"comment_attachements"));
		else
			titleBorder = new TitledBorder(Controller.getInstance()
					.getDictionary().getPhrase("comment_attachements"));

		titleBorder.setTitleColor(UIManager
				.getColor("Skin.preferencesBorderTitleColor"));
		setBorder(titleBorder);
		setOpaque(false);		                                                                                  
		// With a null layout the children have no size until componentResized sets their bounds.
		setLayout(null);
		
		ImageIcon icon = GraphicsTools
		.loadResourceImage("voicemail.png");
		
		// The html wrapper lets the label wrap long text within the width set in componentResized.
		lblTitle=new JLabel("<html>"+Controller.getInstance().getDictionary().getPhrase("click_record_button_below")+"</html>");
		lblTitle.setIcon(icon);
		add(lblTitle);
		
		btnStart=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
		btnNoComment=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("no_comment"));
		// Delete and listen stay disabled until the file listener reports that the comment file
		// exists.
		btnNoComment.setEnabled(false);
		btnListen=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("listen"));
		btnListen.setEnabled(false);
		msgListener=new MessagingListener();
		deviceListsner=new DeviceListener();
		fileListener = new FileListener();
		// Only the messaging and device listeners stay registered for the panel's lifetime;
		// removeListeners detaches them, while the file listener is added per request and removes
		// itself on its matching result.
		Controller.getInstance().getConnection().addListener(msgListener);
		Controller.getInstance().getConnection().addListener(deviceListsner);
		
		btnStart.addActionListener(this);
		btnNoComment.addActionListener(this);
		btnListen.addActionListener(this);
		
		add(btnStart);
		add(btnNoComment);
		add(btnListen);
		
		this.addComponentListener(this);
	}
	
	/**
	 * Looks for the saved comment file "<vmid>.cmt.wav" in the mailbox folder of the entry's user,
	 * or in the group folder when the user ID is 0.
	 * The entry must already be set through setEntry, or entry.getUserID() throws. This path is
	 * relative and has no "general_folder" prefix, unlike the record and play paths.
	 */
	private void reloadFile() {
		String path = (entry.getUserID() == 0)
				? "audio/voicemail/mailboxes/groups/"+TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID())+"/"
				: "audio/voicemail/mailboxes/"+TypeCasting.VSLObjectIDToPatternedID(entry.getUserID())+"/messages/";
		String fileName = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID())+".cmt.wav";
		HM550Message msg = Controller.getInstance().getConnection().Request_Streaming_EnumerateFiles(path,fileName);
		Controller.getInstance().getConnection().addListener(fileListener);
		// req is set from the built message before SendData, so a result arriving after the send
		// is matched against this request.
		fileListener.req = msg.getRequestID();
		try {
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
		
	}

	public void componentResized(ComponentEvent e) {
		// The title starts at x=20, y=30 and spans the remaining width; the three 80x30 buttons
		// sit 50 pixels above the bottom at x=10, 100 and 190, 10 pixels apart. With a panel 300
		// high, the buttons occupy y=250 to 280.
		lblTitle.setBounds(20, 30, getWidth()-20, 40);
		btnStart.setBounds(10, getHeight()-50, 80, 30);
		btnNoComment.setBounds(100, getHeight()-50, 80, 30);
		btnListen.setBounds(190, getHeight()-50, 80, 30);		
	}

	public void componentShown(ComponentEvent e) {
		
	}
	
	
	
	/**
	 * Handles file enumeration and delete results; shared by reloadFile and the delete button, so
	 * req holds whichever of those requests was sent last.
	 */
	private class FileListener extends StreamingAdapter  {

		public long req;

		public void OnResult_Streaming_EnumerateFiles(long request_id, int result, int enumeration_id, int files_found) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_Streaming_EnumerateFiles", "request_id:"+request_id+",result:"+result+",enumeration_id:"+enumeration_id+",files_found:"+files_found);
			// Results with another ID are ignored and the listener stays registered until its own
			// result arrives.
			if (req == request_id) {
				// Result 0 with at least one match means the comment file exists; for example
				// result 0 with files_found 0 takes the else branch.
				if (result == 0 && files_found > 0) {//the file exists
					btnNoComment.setEnabled(true);
					btnListen.setEnabled(true);
					fireRecordingChangedEvent(true);
				} else {
					//no file
					btnNoComment.setEnabled(false);					
					// With no file there is nothing to stop or replay, so the start button is
					// reset to its start text and enabled.
					btnStart.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
					btnStart.setEnabled(true);
					
					btnListen.setEnabled(false);
					fireRecordingChangedEvent(false);
				}
				// Removed only after a matching result, so each reloadFile call registers it once
				// more.
				Controller.getInstance().getConnection().removeListener(this);
			}
		}

		/**
		 * Any delete result, whatever its ID or result code, re-runs the existence check, so the
		 * buttons follow what the server now reports rather than the delete's own outcome.
		 */
		public void OnResult_Streaming_DeleteFileFromResource(long request_id, int result) {
			Controller.getInstance().getLogger().LogStandard(getClass(),"OnResult_Streaming_DeleteFileFromResource","request_id:" + request_id + ",result:" + result);
			// Removed before reloadFile adds it again.
			Controller.getInstance().getConnection().removeListener(fileListener);			
			reloadFile();
		}
	}
	

	/**
	 * req holds the ID of the last record, play or stop request, whether sent from actionPerformed
	 * or from the channel event below; each result callback acts only on a successful result with
	 * that ID.
	 */
	private class MessagingListener extends MessagingAdapter{
		public long req;
		
		public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data){
			try{
				Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_Messaging_ChannelStatusChanged", "request_id:"+request_id+",channel:"+channel+",state:"+state+",data:"+data);
				// Only state 2 starts anything; tryRecord, set by whichever button allocated the
				// channel, picks recording or playback.
				if (tryRecord) {
					if (state == 2) {
						// Group comments (user ID 0) go under the group folder named by the
						// patterned group ID, others under the user's mailbox base path; the
						// record path omits the ".wav" extension that the playback and enumeration
						// paths carry.
						if ((entry.getUserID() == 0) ) {
							String _base = Controller.getInstance().getDatabase().getConfigurationParameter(
									"general_folder")+"audio/voicemail/mailboxes/groups/";
							String _path=TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID())+"/";
							String _profile=TypeCasting.VSLObjectIDToPatternedID(entry.getVMID())+".cmt";
							HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartRecordMessage(_base+_path+_profile, true);
							req = msg.getRequestID();
							Controller.getInstance().getConnection().SendData(msg);
						}else{
							String _base = Controller.getInstance().getDatabase().getConfigurationParameter(
									"general_folder");
							String _path=Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID())+"/messages/";
							String _profile=TypeCasting.VSLObjectIDToPatternedID(entry.getVMID())+".cmt";
							HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartRecordMessage(_base+_path+_profile, true);
							req = msg.getRequestID();
							Controller.getInstance().getConnection().SendData(msg);
						}
					}
				} else {
					if (state == 2) {
						String _base = Controller.getInstance()
								.getDatabase().getConfigurationParameter(
										"general_folder");
						String _path = (entry.getUserID() == 0)
								? "audio/voicemail/mailboxes/groups/" + TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID()) + "/"
								: Controller.getInstance()
								.getVoiceMailManager().getBasePath(
										entry.getUserID())
								+ "/messages/";
						String _profile = TypeCasting
								.VSLObjectIDToPatternedID(entry.getVMID())
								+ ".cmt.wav";
						HM550Message msg = Controller.getInstance()
								.getConnection().Request_Messaging_StartPlayMessage(
										_base + _path + _profile, true);
						msgListener.req = msg.getRequestID();
						Controller.getInstance().getConnection().SendData(
								msg);
					}
				}
			}catch(Exception ex){
				// Any failure here, including a null entry or a send error, is printed and the
				// event is dropped without changing the buttons.
				ex.printStackTrace();
			}
		}
		
		/**
		 * On success the start button shows the stop phrase, which actionPerformed reads to send a
		 * stop next; delete and listen stay off while recording.
		 */
		public void OnResult_Messaging_StartRecordMessage(long request_id, boolean successful){
			Controller.getInstance().getLogger().LogStandard(getClass(),"OnResult_Messaging_StartRecordMessage", "request_id:"+request_id+",successful:"+successful);
			if(req==request_id && successful){
				btnStart.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
				btnNoComment.setEnabled(false);
				btnListen.setEnabled(false);
			}
		}
		
		/**
		 * Listen is enabled at once, then reloadFile confirms whether the file now exists and sets
		 * delete, listen and the recording listeners to match.
		 */
		public void OnResult_Messaging_StopRecordMessage(long request_id, boolean successful){
			Controller.getInstance().getLogger().LogStandard(getClass(),"OnResult_Messaging_StopRecordMessage", "request_id:"+request_id+",successful:"+successful);
			if(req==request_id && successful){
				btnStart.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
				btnListen.setEnabled(true);
				reloadFile();
			}
		}
		
		/**
		 * On success the listen button shows the stop phrase and start and delete are disabled
		 * during playback.
		 */
		public void OnResult_Messaging_StartPlayMessage(long request_id, boolean successful){
			Controller.getInstance().getLogger().LogStandard(getClass(),"OnResult_Messaging_StartPlayMessage", "request_id:"+request_id+",successful:"+successful);
			if(req==request_id && successful){
				btnStart.setEnabled(false);
				btnListen.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
				btnNoComment.setEnabled(false);
			}
		}
		
		/**
		 * Restores the listen and start texts so the next clicks start again, then rechecks the
		 * file to set delete and listen.
		 */
		public void OnResult_Messaging_StopPlayMessage(long request_id, boolean successful){
			Controller.getInstance().getLogger().LogStandard(getClass(),"OnResult_Messaging_StopPlayMessage", "request_id:"+request_id+",successful:"+successful);
			if(req==request_id && successful){
				btnListen.setText(Controller.getInstance().getDictionary().getPhrase("listen"));
				btnStart.setEnabled(true);
				btnStart.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
				reloadFile();
			}
		}
	}	
	
	private class DeviceListener extends CallControlAdapter{
		/**
		 * Reacts only to the local user's own extension; when it reaches USER_DEVICE_TERMINATED,
		 * both buttons return to their start and listen texts, whatever request was pending, and
		 * the file is rechecked.
		 */
		public void OnEvent_CallControl_DeviceStateChange(long request_id, String device, int device_state){
			if(device.equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber())){
				if(device_state==UserItem.UserDeviceState.USER_DEVICE_TERMINATED){
					btnStart.setEnabled(true);
					btnStart.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
					btnListen.setEnabled(true);
					btnListen.setText(Controller.getInstance().getDictionary().getPhrase("listen"));
					reloadFile();
				}
			}
		}
	}
	
	/**
	 * Duplicates are found with contains, which uses equals.
	 */
	public void addRecordingListener(AttachmentRecordingListener li) {
		if (!listeners.contains(li))
			listeners.add(li);
	}

	public void removeRecordingListener(AttachmentRecordingListener li) {
		listeners.remove(li);
	}

	/**
	 * Called by the file listener on each matching enumeration result, true when the file exists;
	 * listeners run in registration order on the thread delivering the connection callback.
	 */
	public void fireRecordingChangedEvent(boolean recorded) {
		for (AttachmentRecordingListener li : listeners) {
			li.fileRecordingStatusChanged(recorded);
		}
	}

	public void removeListeners() {
		Controller.getInstance().getConnection().removeListener(msgListener);
		Controller.getInstance().getConnection().removeListener(deviceListsner);
		
	}
	

	/**
	 * Also starts the existence check that sets the initial button states and first recording
	 * event.
	 */
	public void setEntry(VoiceMailEntry entry) {
		this.entry = entry;
		reloadFile();
		
	}

	/**
	 * Start and listen act as toggles: the mode is chosen by comparing the button's current text
	 * with the dictionary phrase, so the texts set in the result callbacks are what switch between
	 * start and stop.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==btnStart){
			try{
				// In this device state nothing is recorded here; a media channel is requested for
				// the user's canonical number and recording begins in the channel status event
				// once tryRecord is true.
				if(Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice()==UserItem.UserDeviceState.USER_DEVICE_TERMINATED){
					tryRecord = true;
					HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber());
					Controller.getInstance().getConnection().SendData(msg);
				}else{
					// Start text means no recording is running, so a record request is sent; any
					// other text means the stop phrase is shown and a stop is sent.
					if(btnStart.getText().equals(Controller.getInstance().getDictionary().getPhrase("table_headings_start")) ){
						tryRecord = true;
						if ((entry.getUserID() == 0) ) {
							String _base = Controller.getInstance().getDatabase().getConfigurationParameter(
									"general_folder")+"audio/voicemail/mailboxes/groups/";
							String _path=TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID())+"/";
							String _profile=TypeCasting.VSLObjectIDToPatternedID(entry.getVMID())+".cmt";
							HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartRecordMessage(_base+_path+_profile, true);
							msgListener.req = msg.getRequestID();
							Controller.getInstance().getConnection().SendData(msg);
						}else{
							String _base = Controller.getInstance().getDatabase().getConfigurationParameter(
									"general_folder");
							String _path=Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID())+"/messages/";
							String _profile=TypeCasting.VSLObjectIDToPatternedID(entry.getVMID())+".cmt";
							HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartRecordMessage(_base+_path+_profile, true);
							msgListener.req = msg.getRequestID();
							Controller.getInstance().getConnection().SendData(msg);
						}
						
					}else{
						// The stop result's ID goes into msgListener.req so
						// OnResult_Messaging_StopRecordMessage accepts it and reloads the file.
						HM550Message msg=Controller.getInstance().getConnection().Request_Messaging_StopRecordMessage();
						msgListener.req = msg.getRequestID();
						Controller.getInstance().getConnection().SendData(msg);
					}					
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else if(e.getSource()==btnNoComment){
			// The delete request carries 22L as given, the user ID and the patterned VMID; its
			// result goes to the file listener, which rechecks the file and updates the buttons.
			HM550Message  msg = Controller.getInstance().getConnection().Request_Streaming_DeleteFileFromResource(22L, entry.getUserID(), TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()));
			fileListener.req = msg.getRequestID();
			Controller.getInstance().getConnection().addListener(fileListener);			
			try {
				Controller.getInstance().getConnection().SendData(msg);
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}else if(e.getSource()==btnListen){
			try{
				// Same channel allocation as for recording, but tryRecord is cleared so the
				// channel event starts playback of the ".cmt.wav" file.
				if(Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice()==UserItem.UserDeviceState.USER_DEVICE_TERMINATED){
					tryRecord = false;
					HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber());
					Controller.getInstance().getConnection().SendData(msg);				
				}else{
					// The listen text means no playback is running; otherwise the stop phrase is
					// shown and a stop request is sent.
					if(btnListen.getText().equals(Controller.getInstance().getDictionary().getPhrase("listen"))){
						String _base=Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");
						String _path=(entry.getUserID() == 0)
								? "audio/voicemail/mailboxes/groups/"+TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID())+"/"
								: Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID())+"/messages/";
						String _profile=TypeCasting.VSLObjectIDToPatternedID(entry.getVMID())+".cmt.wav";
						HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base+_path+_profile, true);
						msgListener.req = msg.getRequestID();
						Controller.getInstance().getConnection().SendData(msg);
					}else{
						HM550Message msg=Controller.getInstance().getConnection().Request_Messaging_StopPlayMessage();
						// The stop result's ID is matched in OnResult_Messaging_StopPlayMessage,
						// which resets the texts and reloads the file.
						msgListener.req=msg.getRequestID();
						Controller.getInstance().getConnection().SendData(msg);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
}

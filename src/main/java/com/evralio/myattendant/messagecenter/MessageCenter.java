/*
 * Builds a message-center window with a tree of users on the left and a MessagePanel on the right.
 * It subscribes to the user, fax, voicemail and LAN managers so that backend changes reach the
 * tree and the panel. A change first refreshes the affected list model held by MessageTreeModel
 * and the user's tree node. The panel's view is then rebuilt only if the current tree selection is
 * that same user under the matching category. Tree clicks arrive through MessageTreeListener and
 * switch the panel mode directly.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;
import evralio.vsl.backend.messaging.LanMessageListener;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MessageCenter extends JFrame implements IUserEvent, MessageTreeListener, IFaxListener, IVoiceMailListener, LanMessageListener{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by the tree and every update handler; it hands out the per-user voicemail, fax and
	 * LAN list models by user ID or group ID.
	 */
	private MessageTreeModel model;	
	private MessageTree tree;
	private MessagePanel msgPanel;
	
	public MessageCenter() {
		
	    this.setSize(950, 600); 
	    this.setMinimumSize(new Dimension(800, 590)); 
	    this.setIconImage(ThemeIcons.getInstance().getThemeIcon("Email",32).getImage());
		
		ThemePanel dsk = new ThemePanel(); 

		dsk.setLayout(new BorderLayout());
		
		JSplitPane sp = new JSplitPane();
		
		sp.setOpaque(false);
		
		this.setContentPane(dsk);
		
		dsk.add(sp, BorderLayout.CENTER);
				
		tree = new MessageTree();
	
		MessageCenterNode rootNode = new MessageCenterNode(MessageCenterNode.TYPE_ROOT, null);
				
		model = new MessageTreeModel(rootNode);		
		
		// The model is set on the tree and this listener is registered before load(), so the tree
		// is wired to the model before it is filled.
		tree.setModel(model);
		
		tree.addMessageTreeListener(this);
						
		model.load();
		
		JScrollPane spTree = new JScrollPane(tree);
		
		spTree.setOpaque(false);
		spTree.getViewport().setOpaque(false);
		sp.setLeftComponent(spTree); 

		tree.updateUI();
		
		msgPanel = new MessagePanel();
		
		sp.setRightComponent(msgPanel);
		
		sp.setBorder(null);
			
		Controller.getInstance().getUserManager().subscribe(this);
		
		// getUserNode returns null when the local user has no node. The window then opens with no
		// selection, no initial view, the default divider position and no title.
		MessageCenterNode node = model.getUserNode(Controller.getInstance().getUserManager().getLocalUser().getUserID());
		
		if(node!=null){
			
			// select the first entry below the local user
			TreeNode[] pathNodes = model.getPathToRoot(node.getChildAt(0));
			
			tree.setSelectionPath(new TreePath(pathNodes));
			
			// Mirrors a click on the local user so the right panel opens on that user's voicemail
			// view instead of empty.
			userClicked(Controller.getInstance().getUserManager().getLocalUser().getUserID());
			
			sp.setDividerLocation(358);
			
			setTitle(Controller.getInstance().getDictionary().getPhrase("attendant_message_center"));

		}	
		
		Controller.getInstance().getFaxManager().addFaxListener(this);
		Controller.getInstance().getVoiceMailManager().addVMListener(this);
		Controller.getInstance().getLanManager().addListener(this);
		
		// re-apply the window size shortly after showing to force a relayout and repaint
		addWindowListener(new WindowAdapter() {
			// Each activation starts a new thread that waits 500 ms, sets the frame to the size it
			// already has and repaints.
			@Override
			public void windowActivated(WindowEvent e) {
				
				new Thread() {
					public void run() {
					try {
						Thread.sleep(500);
						MessageCenter.this.setSize(getSize());
						MessageCenter.this.repaint();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				}.start();
				
			}
			
			// Nudges the height up by one pixel and back with 500 ms pauses, e.g. 950x600 becomes
			// 950x601 and then 950x600, so the final size is unchanged.
			@Override
			public void windowOpened(WindowEvent e) {
				
				new Thread() {
					public void run() {
					try {
				
						Thread.sleep(500);
						MessageCenter.this.setSize(getSize().width,getSize().height+1);
					
						Thread.sleep(500);
						
						MessageCenter.this.setSize(getSize().width,getSize().height-1);
					
						MessageCenter.this.repaint();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				}.start();
			}
		});
		
		// Runs after setSize, so the window is centred using its final 950x600 size.
		setLocationRelativeTo(Application.getInstance().getMainWindow());	
		
	}
	
	public void repaintMessageCenter(){
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "repaintMessageCenter", "repaint message center");
	}

		
	/**
	 * Refreshes one user's voicemail list and tree node, then rebuilds the panel with its current
	 * filter and fax group if that user is selected. Example: the selection is root, then user 42,
	 * then a VM title; an event for user 42 rebuilds the MODE_VM view, while an event for user 7
	 * leaves it alone.
	 */
	public void updateVoiceMail(long userID, long vmid){
		
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "updateVoiceMail", "userId:"+userID+", vmid:"+vmid);
		
		VMListModel vmModel = model.getVMModel(userID);		
		
		vmModel.updateVM(vmid);
		
		model.updateUser(userID);
		
		if(tree.getSelectionPath()!=null){		
			
			TreePath path = tree.getSelectionPath();
			
			// Selection paths run root at index 0, a user node at index 1 and a category entry at
			// index 2, so depth above 2 means a category under a user is selected.
			if(path.getPath().length>2&&path.getPath()[1] instanceof MessageCenterNode){
				
				MessageCenterNode userNode = ((MessageCenterNode)path.getPath()[1]);
				MessageCenterNode subNode = ((MessageCenterNode)path.getPath()[2]);
				if(userNode.getData() instanceof UserItem){					
					
					UserItem currentUser = ((UserItem)userNode.getData());
					
					if(currentUser.getUserID()==userID&&(subNode.getType()==MessageCenterNode.TYPE_VM_SUB_TITLE||subNode.getType()==MessageCenterNode.TYPE_VM_TITLE))
						msgPanel.setView(MessagePanel.MODE_VM, msgPanel.getFilter(), userID,msgPanel.getFaxGroupID());
				
				}
			}
			
			else if(path.getPath().length==2&&path.getPath()[1] instanceof MessageCenterNode){
				
				
				// A bare user node is treated as a voicemail view, matching userClicked, which
				// opens MODE_VM.
				MessageCenterNode userNode = ((MessageCenterNode)path.getPath()[1]);
				if(userNode.getData() instanceof UserItem){					
					
					UserItem currentUser = ((UserItem)userNode.getData());
					
					if(currentUser.getUserID()==userID)
						msgPanel.setView(MessagePanel.MODE_VM, msgPanel.getFilter(), userID,msgPanel.getFaxGroupID());
				
				}
			}
		}
		
	}	
	
	/**
	 * getVMModels yields one list model per user sharing the voicemail group. Each model is
	 * refreshed, and the selection check is repeated per model, so only the selected user's model
	 * can rebuild the panel.
	 */
	public void updateVMGroup(long groupID, long vmid){    
		
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "updateVMGroup", "groupID:"+groupID+", vmid:"+vmid);
		
		Vector<VMListModel> VMModels = model.getVMModels(groupID);
        
        for(int i=0;i<VMModels.size();i++){
        
        	VMListModel vmModel = VMModels.get(i);
        	
        	vmModel.updateVM(vmid);
        	
    		model.updateUser(vmModel.getUserID());
    		
    		if(tree.getSelectionPath()!=null){		
    			
    			TreePath path = tree.getSelectionPath();
    			
    			if(path.getPath().length>2&&path.getPath()[1] instanceof MessageCenterNode){
    				
    				MessageCenterNode userNode = ((MessageCenterNode)path.getPath()[1]);
    				MessageCenterNode subNode = ((MessageCenterNode)path.getPath()[2]);
    				if(userNode.getData() instanceof UserItem){					
    					
    					UserItem currentUser = ((UserItem)userNode.getData());
    					
    					if(currentUser.getUserID()==vmModel.getUserID()&&(subNode.getType()==MessageCenterNode.TYPE_VM_SUB_TITLE||subNode.getType()==MessageCenterNode.TYPE_VM_TITLE))
    						msgPanel.setView(MessagePanel.MODE_VM, msgPanel.getFilter(), vmModel.getUserID(),msgPanel.getFaxGroupID());
    				
    				}
    			}
    			
    			else if(path.getPath().length==2&&path.getPath()[1] instanceof MessageCenterNode){
    				
    				
    				MessageCenterNode userNode = ((MessageCenterNode)path.getPath()[1]);
    				if(userNode.getData() instanceof UserItem){					
    					
    					UserItem currentUser = ((UserItem)userNode.getData());
    					
    					if(currentUser.getUserID()==vmModel.getUserID())
    						msgPanel.setView(MessagePanel.MODE_VM, msgPanel.getFilter(), vmModel.getUserID(),msgPanel.getFaxGroupID());
    				
    				}
    			}
    		}
        	
        }
		
	}
	
	/**
	 * Same flow as the voicemail handler, but only the fax title or fax sub-title under the
	 * affected user triggers a rebuild. A bare user selection is not checked here.
	 */
	public void updateFax(long userID, long faxid){
		
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "updateFax", "userId:"+userID+", faxid:"+faxid);
		
		FaxListModel faxModel = model.getFaxModel(userID);		
		
		faxModel.updateFax(faxid);
		
		model.updateUser(userID);
		
		if(tree.getSelectionPath()!=null){		
			
			TreePath path = tree.getSelectionPath();
			
			if(path.getPath().length>2&&path.getPath()[1] instanceof MessageCenterNode){
				
				MessageCenterNode userNode = ((MessageCenterNode)path.getPath()[1]);
				MessageCenterNode subNode = ((MessageCenterNode)path.getPath()[2]);
				if(userNode.getData() instanceof UserItem){					
					
					UserItem currentUser = ((UserItem)userNode.getData());
					
					if(currentUser.getUserID()==userID&&(subNode.getType()==MessageCenterNode.TYPE_FAX_SUB_TITLE||subNode.getType()==MessageCenterNode.TYPE_FAX_TITLE))
						msgPanel.setView(MessagePanel.MODE_FAX, msgPanel.getFilter(), userID,msgPanel.getFaxGroupID());
				
				}
			}
			
		}
		
	}	
	
	/**
	 * Fans a fax change out to every user model returned for the fax group. The rebuilt view
	 * receives groupID itself rather than the panel's current fax group.
	 */
	public void updateFaxGroup(long groupID, long faxid){
        
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "updateFaxGroup", "groupID:"+groupID+", faxid:"+faxid);

		Vector<FaxListModel> faxModels = model.getFaxModels(groupID);
        
        for(int i=0;i<faxModels.size();i++){
        
        	FaxListModel faxModel = faxModels.get(i);
        	
        	faxModel.updateFax(faxid);
        	
    		model.updateUser(faxModel.getUserID());
    		
    		if(tree.getSelectionPath()!=null){		
    			
    			TreePath path = tree.getSelectionPath();
    			
    			if(path.getPath().length>2&&path.getPath()[1] instanceof MessageCenterNode){
    				
    				MessageCenterNode userNode = ((MessageCenterNode)path.getPath()[1]);
    				MessageCenterNode subNode = ((MessageCenterNode)path.getPath()[2]);
    				if(userNode.getData() instanceof UserItem){					
    					
    					UserItem currentUser = ((UserItem)userNode.getData());
    					
    					if(currentUser.getUserID()==faxModel.getUserID()&&(subNode.getType()==MessageCenterNode.TYPE_FAX_SUB_TITLE||subNode.getType()==MessageCenterNode.TYPE_FAX_TITLE))
    						msgPanel.setView(MessagePanel.MODE_FAX, msgPanel.getFilter(), faxModel.getUserID(), groupID);
    				
    				}
    			}
    		}
        	
        }
		
	}

	@Override
	public void OnEventUserDetailsChanged(UserItem user) {
	}

	@Override
	public void OnEventUserLoaded(UserItem user) {
	}
	
	@Override
	public void OnEventAgentStateChanged(UserItem user) {
	}
	
	@Override
	public void OnEventUserDeviceStateChanged(UserItem user, int what, int state) {
		// Device, presence and idle changes only touch the user's status shown in the tree, not
		// the message lists.
		model.updateUserStatus(user.getUserID());
		
	}

	@Override
	public void OnEventUserDestroyed(long user_id) {

	}
	
	@Override
	public void OnEventUserPresenceChanged(UserItem user,int what, int state) {
		model.updateUserStatus(user.getUserID());
	}
	
	@Override
	public void OnEventUserPermissionsChanged(UserItem user) {
		
	}
	
	@Override
	public void OnEventUserReloaded(UserItem user) {
		// A reload refreshes the whole user node, not just its status.
		model.updateUser(user.getUserID());
		
	}
	
	@Override
	public void OnEventUsersCollectionReady(boolean b) {
	}
	
	@Override
	public void onEventUserAdded(UserItem user) {
	}
	
	@Override
	public void onEventUserRemoved(UserItem user) {
	}
	
	@Override
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
		
	}

	@Override
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
		
	}

	@Override
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
		
	}

	@Override
	public void onUserImageLoaded(UserItem user) {
	}

	/**
	 * Filter 0 and fax group 0 open the LAN message view unfiltered.
	 */
	@Override
	public void messageClicked(long userID) {
		
		msgPanel.setView(MessagePanel.MODE_LAN, 0, userID,0);
		
	}

	/**
	 * A user click opens the voicemail view, which is why the update handlers refresh MODE_VM for
	 * a bare user selection.
	 */
	@Override
	public void userClicked(long userID) {
		
		msgPanel.setView(MessagePanel.MODE_VM, 0, userID,0);
		
	}
	
	/**
	 * The voicemail box number becomes the panel filter.
	 */
	@Override
	public void voicemailClicked(long userID, int vmbox) {
		
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "voicemailClicked", "userID:"+userID+",vmbox"+vmbox);
		
		msgPanel.setView(MessagePanel.MODE_VM, vmbox, userID,0);
		
	}
	
	/**
	 * The fax status becomes the panel filter, and the fax group ID selects the group.
	 */
	@Override
	public void faxClicked(long userID, int faxGroupID, int status) {
		
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "faxClicked", "userID:"+userID+",faxGroupID:"+faxGroupID+",status:"+status);
		
		msgPanel.setView(MessagePanel.MODE_FAX, status, userID,faxGroupID);
		
	}
	
	@Override
	public long getUserID() {
		
		return -1;
	}
	
	/**
	 * Reads vm_group_id for the entry's message. A positive group refreshes every member of the
	 * group; zero or less refreshes only the entry's user. If no row is found, nothing is
	 * refreshed.
	 */
	@Override
	public void newVioceMail(VoiceMailEntry entry) {
		
		String sql = "SELECT * FROM tblvoicemail WHERE vm_id="+entry.getVMID(); 
			
		try {
			
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
		
			if(rs.next()){
				
				int groupID = rs.getInt("vm_group_id");
				
					// Example: vm_group_id 5 calls updateVMGroup(5, vmid); vm_group_id 0 calls
					// updateVoiceMail(entry's userID, vmid).
					if(groupID>0)
						updateVMGroup(groupID,entry.getVMID());
					else
						updateVoiceMail(entry.getUserID(),entry.getVMID());
					
			}
				
		} catch (Exception ex) {        		
			// Database errors are printed and swallowed, so the view simply stays as it was.
			ex.printStackTrace();
		
		}
	}
		
	/**
	 * Routes the change by the same group lookup as a new voicemail.
	 */
	@Override
	public void updateVoiceMail(VoiceMailEntry entry, int oldStatus,
			int newStatusD) {
		
		  String sql = "SELECT * FROM tblvoicemail WHERE vm_id="+entry.getVMID(); 
			
			try {
				
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			
				if(rs.next()){
					
					int groupID = rs.getInt("vm_group_id");
					
						if(groupID>0)
							updateVMGroup(groupID,entry.getVMID());
						else
							updateVoiceMail(entry.getUserID(),entry.getVMID());
						
				}
					
			} catch (Exception ex) {        		
				ex.printStackTrace();
			
			}
	}

	/**
	 * Takes the group from the entry rather than the database, but applies the same rule: a
	 * positive group goes to updateVMGroup, anything else to updateVoiceMail.
	 */
	@Override
	public void deleteVoiceMail(VoiceMailEntry entry) {
		
		if(entry.getGroupID()>0)
			updateVMGroup(entry.getGroupID(),entry.getVMID());	
		else
			updateVoiceMail(entry.getUserID(),entry.getVMID());
	}

	@Override
	public void voiceMailContactInfoUpdated(VoiceMailEntry entry) {
		
	}

	/**
	 * Always routes through the group path using the entry's fax group ID, with no per-user
	 * branch.
	 */
	@Override
	public void newFax(FaxEntry entry) {
		
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "newFax", entry.getFaxID()+","+entry.get_fax_group_id()+","+entry.get_fax_user_id());
		
		updateFaxGroup(entry.get_fax_group_id(), entry.getFaxID());
	}

	/**
	 * Reads fax_fg_id for the fax and refreshes all models in that group; no row means no refresh.
	 */
	@Override
	public void updateFax(long fax_id, int oldStatus, int newStatus) {
		
		String sql = "SELECT * FROM tblfaxes WHERE fax_id="+fax_id; 						
			
			try {
				
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			
				if(rs.next()){
						
					int gp_id = rs.getInt("fax_fg_id");
					
					updateFaxGroup(gp_id, fax_id);
						
				}
					
			} catch (Exception ex) {        		
				ex.printStackTrace();
			
			}
	}
	
	/**
	 * Like a status update, except a missing row still triggers a refresh with group -1, using
	 * whatever models getFaxModels(-1) returns.
	 */
	@Override
	public void deleteFax(long fax_id) {
		
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "deleteFax!!!", "fax_id:"+fax_id);
		
		
		String sql = "SELECT * FROM tblfaxes WHERE fax_id="+fax_id; 							
		
		try {
			
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
		
			if(rs.next()){
					
				int gp_id = rs.getInt("fax_fg_id");
				
				updateFaxGroup(gp_id, fax_id);
					
			}
			else{
				// Reached when the fax row is no longer found.
				updateFaxGroup(-1, fax_id);
			}
				
		} catch (Exception ex) {        		
			ex.printStackTrace();
		
		}
	
	}

	@Override
	public void contactInfoUpdated(FaxEntry entry) {
		
	}

	@Override
	public void onEventUserStatTextChanged(UserItem user) {
		
	}

	/**
	 * Same refresh-then-check flow for the LAN message count. Only a LAN title or LAN sub-title
	 * under that user rebuilds the panel, and the int userid is widened to long for the
	 * comparisons.
	 */
	@Override
	public void lanMessageNumberChanged(int userid) {
		
		LanListModel lanModel = model.getLanModel(userid);		
		
		lanModel.updateLan();
		
		model.updateUser(userid);
		
		if(tree.getSelectionPath()!=null){		
			
			TreePath path = tree.getSelectionPath();
			
			if(path.getPath().length>2&&path.getPath()[1] instanceof MessageCenterNode){
				
				MessageCenterNode userNode = ((MessageCenterNode)path.getPath()[1]);
				MessageCenterNode subNode = ((MessageCenterNode)path.getPath()[2]);
				if(userNode.getData() instanceof UserItem){					
					
					UserItem currentUser = ((UserItem)userNode.getData());
					
					if(currentUser.getUserID()==userid&&(subNode.getType()==MessageCenterNode.TYPE_LAN_TITLE||subNode.getType()==MessageCenterNode.TYPE_LAN_SUB_TITLE))
						msgPanel.setView(MessagePanel.MODE_LAN, msgPanel.getFilter(), userid,msgPanel.getFaxGroupID());
				
				}
			}
			
		}
		
	}	
	
	/**
	 * Idle changes, like presence, only refresh the user's status in the tree.
	 */
	@Override
	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
		model.updateUserStatus(user.getUserID());
	}
	
	@Override
	public void OnEventUserListedStatusChanged(UserItem user) {
		
	}
	
	public void onEventUserCallAvailablityChanged(UserItem user, boolean vis) {
		
	}

}

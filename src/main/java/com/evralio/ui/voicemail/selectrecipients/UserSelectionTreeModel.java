/*
 * Holds the recipient tree: one group node per department under the root, each holding user nodes
 * for that department's voicemail-licensed users. load fills the tree from the controller's user
 * list. After the cell editor changes node flags it calls fireUserSelectionItemsChanged, which
 * reports the checked groups and the loose checked users to each registered listener.
 */
package com.evralio.ui.voicemail.selectrecipients;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class UserSelectionTreeModel extends DefaultTreeModel{
	private static final long serialVersionUID = 1L;
	private RootNode root;
	private Vector<UserSelectionListener> listeners;
	public UserSelectionTreeModel(RootNode root) {
		super(root);
		this.root = root;
		listeners = new Vector<UserSelectionListener>();
	}
	public void load(){
		Controller.getInstance().getLogger().LogStandard(getClass(), "load", "Start Load User Tree");
		Vector<UserItem> vct = Controller.getInstance().getUserManager().getUserList();
		for(UserItem ui: vct){
			int userID = (int) ui.getUserID();
			// Users whose license info does not enable voicemail are skipped, so a department with
			// none of them gets no group node.
			if (!Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isVmEnabled()) {
				continue;
			}
			// The first user of a department creates its group; later users reuse it through
			// getGroupNode.
			if(!root.contains(ui.getDepartmentID())){
				UserGroupNode gp = new UserGroupNode(root,ui.getDepartmentID());
				root.addChild(gp);
			}
			UserGroupNode gp = root.getGroupNode(ui.getDepartmentID());
			UserNode node = new UserNode(gp,ui);
			gp.addChild(node);
		}
	}
	
	public void addUserSelectionListener(UserSelectionListener li){
		// Duplicates are ignored, so each listener is notified once per change.
		if(!listeners.contains(li)){
			listeners.add(li);
		}
	}
	public void removeUserSelectionListener(UserSelectionListener li){
		listeners.remove(li);
	}
	public void fireUserSelectionItemsChanged(){
		Vector<UserGroupNode> gpNodes = new Vector<UserGroupNode>();
		Vector<UserItem> userNodes = new Vector<UserItem>();
		for(int i = 0;i<root.getChildCount();i++){
			UserGroupNode gpNode = (UserGroupNode)root.getChildAt(i);
			// A checked group is reported whole and its users are left out of the user list; e.g.
			// group A checked and user x checked in unchecked group B gives [A] and [x].
			if(!gpNode.isSelected()){
				for(int j = 0 ;j < gpNode.getChildCount();j++){
					UserNode un = (UserNode)gpNode.getChildAt(j);
					if(un.isSelected()){
						userNodes.add(un.getUserItem());
					}
				}
			}else{
				gpNodes.add(gpNode);
			}
		}
		
		for(int i = 0;i<listeners.size();i++){
			UserSelectionListener li = listeners.get(i);
			li.itemSelectionChanged(gpNodes,userNodes);
		}
		
	}
	public Vector<UserItem> getSelectedUsers(){
		Vector<UserItem> userNodes = new Vector<UserItem>();
		for(int i = 0;i<root.getChildCount();i++){
			UserGroupNode gpNode = (UserGroupNode)root.getChildAt(i);
			// Unlike the event, this flattens checked groups into all their users, giving a single
			// list of user items.
			if(gpNode.isSelected()){
				for(int j = 0 ;j < gpNode.getChildCount();j++){
					UserNode un = (UserNode)gpNode.getChildAt(j);	
					userNodes.add(un.getUserItem());
					
				}
			}else{
				for(int j = 0 ;j < gpNode.getChildCount();j++){
					UserNode un = (UserNode)gpNode.getChildAt(j);
					if(un.isSelected()){
						userNodes.add(un.getUserItem());
					}
				}
			}
		}
		
		return userNodes;
	}
}

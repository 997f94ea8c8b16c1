/*
 * Builds and maintains a three-level tree: a hidden root, one node per local user, and under each
 * user a voicemail, fax and LAN title, each holding a single table node whose data is a list
 * model. load() rebuilds the whole tree from the user manager, and updateUser() or
 * updateUserStatus() refresh one user later. A listener registered in the constructor turns server
 * fax and voicemail status events into node-changed notifications for every affected user. Lookups
 * go through getUserNode(), and the model getters rely on the child order set by load(): voicemail
 * first, fax second, LAN third.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * User's tree model
 * Updates and loads all nodes information
 */
public class MessageTreeModel extends DefaultTreeModel
{
	private static final long serialVersionUID = 1L;

	/**
     * Creates an instance of <code>MessageTreeModel</code>.
     * Register system event listener
     */
	public MessageTreeModel(TreeNode root)
	{
		super(root);
		
		// Registered once per model instance; every handler below only fires change events and
		// never adds or removes nodes.
		Controller.getInstance().getConnection().addListener(new MessagingAdapter()
		{
			@Override
			public void OnEvent_Messaging_FaxStatusChanged(long request_id, int fax_group_id, int fax_id, int fax_status, int user_id)
			{
				// The user named directly in the event is refreshed first; members of the fax
				// group are refreshed afterwards, so a user who is in both is notified twice.
				if(user_id > 0)
				{
					MessageCenterNode userNode = getUserNode(user_id);
					if(userNode != null)
						fireTreeNodesChanged(userNode, new Object[] {root, userNode}, null, null);
				}
				
				if(fax_group_id > 0)
				{
					// Each row of the fax group membership table names a user whose node must be
					// repainted, for example group 3 with users 5 and 7 gives two change events.
					String sql = new StringBuilder().append("SELECT * FROM tblfaxgroupsusers WHERE fgu_fg_id=").append(fax_group_id).toString();
					try {
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						while(rs.next())
						{
							MessageCenterNode userNode = getUserNode(rs.getInt("fgu_user_id"));
							if(userNode != null)
								fireTreeNodesChanged(userNode, new Object[] {root, userNode}, null, null);
						}
					}
					catch (Exception ex)
					{
						// A failed query or read is only printed; users already notified before
						// the failure keep their refresh.
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void OnEvent_Messaging_VoiceMailStatusChanged(long request_id, int user_id, int vm_id, int vm_status)
			{
				if(user_id > 0)
				{
					MessageCenterNode userNode = getUserNode(user_id);
					if(userNode != null)
						fireTreeNodesChanged(userNode, new Object[] {root, userNode}, null, null);
				}
				
				if(vm_id > 0)
				{
					// The join maps the voicemail's mailbox id to every user of that mailbox, and
					// vm_group_id>0 leaves out messages that belong to no mailbox.
					String sql = new StringBuilder().append("SELECT * FROM tblvoicemail,tblvoicemailmailboxusers WHERE vm_group_id=vmmbu_mailbox_id AND vm_id=").
													append(vm_id).append(" AND vm_group_id>0").toString();
					try {
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						while(rs.next())
						{
							MessageCenterNode userNode = getUserNode(rs.getInt("vmmbu_user_id"));
							if(userNode != null)
								fireTreeNodesChanged(userNode, new Object[] {root, userNode}, null, null);
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Finds user node by user ID in tree model
	 * @param userID
	 * @return MessageCenterNode for user or NULL if node is missing
	 */
	public MessageCenterNode getUserNode(long userID)
	{
		// Only direct children of the root are searched, so the match is by user ID on user nodes
		// alone, and the first match wins.
		MessageCenterNode rootNode = (MessageCenterNode) getRoot();		
		for(int i=0; i< rootNode.getChildCount(); i++)		
		{
			MessageCenterNode userNode = (MessageCenterNode) rootNode.getChildAt(i);
			if(userNode.getData() instanceof UserItem)
			{
				UserItem ui = (UserItem) userNode.getData();
				if(ui.getUserID() == userID)
				{
					return userNode;
				}
			}
		}
		return null;
	}
	
	/**
	 * Takes child 0 of the user (the voicemail title) and its child 0 (the table node); this
	 * depends on the order used by load().
	 */
	public VMListModel getVMModel(long userID)
	{
		MessageCenterNode userNode = getUserNode(userID);
		if(userNode != null)
		{
			MessageCenterNode vmNode = (MessageCenterNode) userNode.getChildAt(0).getChildAt(0);
			if(vmNode.getData() instanceof VMListModel)
				return (VMListModel) vmNode.getData();
		}
		return null;
	}
	
	/**
	 * Collects the voicemail table models of every user in one mailbox; users with no node in the
	 * tree are skipped, so a mailbox with users 5 and 7 where only 5 is shown yields one model.
	 */
	public Vector<VMListModel> getVMModels(long groupID)
	{
		Vector<VMListModel> result = new Vector<VMListModel>();
		
		try
		{
			String sql = new StringBuilder().append("SELECT * FROM tblvoicemailmailboxusers WHERE vmmbu_mailbox_id=").append(groupID).toString();
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			
			while(rs.next())
			{
				long userID = rs.getLong("vmmbu_user_id");
				MessageCenterNode userNode = getUserNode(userID);
				if(userNode == null)
					continue;
				MessageCenterNode vmNode = (MessageCenterNode) userNode.getChildAt(0).getChildAt(0);
				if(vmNode.getData() instanceof VMListModel)
					result.add((VMListModel) vmNode.getData());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Child 1 of the user node is the fax title, following the order in which load() adds the
	 * titles.
	 */
	public FaxListModel getFaxModel(long userID)
	{
		MessageCenterNode userNode = getUserNode(userID);
		if(userNode != null)
		{
			System.out.println(userNode.getChildAt(1).getChildAt(0));
			MessageCenterNode faxNode = (MessageCenterNode) userNode.getChildAt(1).getChildAt(0);
			if(faxNode.getData() instanceof FaxListModel)
				return (FaxListModel) faxNode.getData();
		}
		return null;
	}
	
	/**
	 * Child 2 of the user node is the LAN title, its only child being the LAN table.
	 */
	public LanListModel getLanModel(long userID)
	{
		MessageCenterNode userNode = getUserNode(userID);
		if(userNode != null)
		{
			MessageCenterNode lanNode = (MessageCenterNode) userNode.getChildAt(2).getChildAt(0);
			if(lanNode.getData() instanceof LanListModel)
				return (LanListModel) lanNode.getData();
		}
		return null;
	}
	
	/**
	 * A groupID of zero or less reads every membership row, so a user who belongs to two fax
	 * groups contributes the same model twice.
	 */
	public Vector<FaxListModel> getFaxModels(long groupID)
	{
		Vector<FaxListModel> result = new Vector<FaxListModel>();
		
		try
		{
			String sql = "";
			if(groupID > 0)
				sql = new StringBuilder().append("SELECT * FROM tblfaxgroupsusers WHERE fgu_fg_id=").append(groupID).toString();
			else
				sql = "SELECT * FROM tblfaxgroupsusers";		// all groups
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			
			while(rs.next())
			{
				long userID = rs.getLong("fgu_user_id");
				MessageCenterNode userNode = getUserNode(userID);
				
				// The null checks guard the two child lookups before the cast; a missing user
				// simply adds nothing.
				if(userNode != null && userNode.getChildAt(1) != null && userNode.getChildAt(1).getChildAt(0) != null)
				{
					MessageCenterNode faxNode = (MessageCenterNode) userNode.getChildAt(1).getChildAt(0);
					if(faxNode.getData() instanceof FaxListModel)
						result.add((FaxListModel) faxNode.getData());
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Loads (initializes) current tree model
	 */
	public synchronized void load()
	{
		// Shares the model's monitor with updateUser, so a reload and a user refresh never run at
		// the same time.
		MessageCenterNode rootNode = (MessageCenterNode) getRoot();
		Enumeration<TreeNode> e = rootNode.children();
		while(e.hasMoreElements())
			rootNode.removeChild(e.nextElement());
		
		// The user list is read from the user manager on every step, and each user gets a full
		// subtree before it is attached to the root.
		for(int i=0; i< Controller.getInstance().getUserManager().getUserList().size(); i++)
		{
			MessageCenterNode userNode = new MessageCenterNode(MessageCenterNode.TYPE_USER, rootNode);
			userNode.setData(Controller.getInstance().getUserManager().getUserList().get(i));
			UserItem ui = Controller.getInstance().getUserManager().getUserList().get(i);
			
			MessageCenterNode vmNode = new MessageCenterNode(MessageCenterNode.TYPE_VM_TITLE, userNode);
			// Title nodes store the localised phrase as their data, which the renderer prints with
			// toString().
			vmNode.setData(Controller.getInstance().getDictionary().getPhrase("voice_mail_messages"));
			MessageCenterNode vmSubTitleNode = new MessageCenterNode(MessageCenterNode.TYPE_VM_SUB_TITLE, vmNode);
			// The voicemail and LAN models are created here but not reloaded; the fax model is the
			// only one filled during load.
			vmSubTitleNode.setData(new VMListModel(ui.getUserID()));
			vmNode.addChild(vmSubTitleNode);
			
			MessageCenterNode faxNode = new MessageCenterNode(MessageCenterNode.TYPE_FAX_TITLE, userNode);
			faxNode.setData(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
			MessageCenterNode faxSubTitleNode = new MessageCenterNode(MessageCenterNode.TYPE_FAX_SUB_TITLE, faxNode);
			FaxListModel faxModel = new FaxListModel(ui.getUserID());
			faxSubTitleNode.setData(faxModel);
			
			// Like the voicemail and LAN tables, the fax table is always added, so later faxes
			// reach it through updateUser.
			faxModel.reload(0);
			faxNode.addChild(faxSubTitleNode);
			
			MessageCenterNode lanNode = new MessageCenterNode(MessageCenterNode.TYPE_LAN_TITLE, userNode);
			lanNode.setData(Controller.getInstance().getDictionary().getPhrase("lan_messages"));
			MessageCenterNode lanSubTitleNode = new MessageCenterNode(MessageCenterNode.TYPE_LAN_SUB_TITLE, faxNode);
			lanSubTitleNode.setData(new LanListModel(ui.getUserID()));
			lanNode.addChild(lanSubTitleNode);
			
			userNode.addChild(vmNode);
			userNode.addChild(faxNode);
			userNode.addChild(lanNode);
			
			// Subtrees of remote users are built but never attached, so getUserNode() cannot find
			// them.
			if(!ui.isRemoteUser())
			{
				// The local user is inserted at index 0 so it always appears first; everyone else
				// keeps user-list order.
				if(ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
					rootNode.addChildAt(userNode, 0);
				else
					rootNode.addChild(userNode);
			}
		}
	}
	
	/**
	 * Repaints the user's row (for example after a presence change) without reloading any of its
	 * tables.
	 */
	public void updateUserStatus(long userID)
	{
	    Controller.getInstance().getLogger().LogDebug(getClass(), "updateUserStatus", 
	        new StringBuilder().append("Reload user status for message center:").append(userID).toString());
		MessageCenterNode userNode = getUserNode(userID);
		if(userNode != null)
		{
			// The event path ends at the user node and carries no child indices, so listeners
			// treat the user node itself as changed.
			fireTreeNodesChanged(userNode, new MessageCenterNode[] {(MessageCenterNode) getRoot(), userNode}, null, null);
		}
	}
	
	/**
	 * Updates user node
	 * Case: new message added, user is online etc
	 * @param userID user to update
	 */
	public synchronized void updateUser(long userID)
	{
        // Unlike updateUserStatus, this reloads the tables before notifying, which is needed when
        // messages were added or removed.
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateUser", 
            new StringBuilder().append("Reload user for message center:").append(userID).toString());
		MessageCenterNode userNode = getUserNode(userID);			// get old user node
		if(userNode != null)
		{			
			MessageCenterNode vmNode = null;
			MessageCenterNode faxNode = null;
			MessageCenterNode lanNode = null;
			
			// Titles are found by type, not by index, so this loop still works if the child order
			// differs from load().
			for(int i=0; i< userNode.getChildCount(); i++)		// search for table models to update
			{
				if(!(userNode.getChildAt(i) instanceof MessageCenterNode))
					continue;
				
				MessageCenterNode node = (MessageCenterNode) userNode.getChildAt(i);
				if(node.getType() == MessageCenterNode.TYPE_VM_TITLE)				// voicemail title
				{
					vmNode = (MessageCenterNode) userNode.getChildAt(i);
					// Only a title with exactly one table child is reloaded.
					if(vmNode.getChildCount() == 1 && vmNode.getChildAt(0) instanceof MessageCenterNode)
					{
						MessageCenterNode subTitle = (MessageCenterNode) vmNode.getChildAt(0);
						if(subTitle.getData() instanceof VMListModel)
						{
							VMListModel tbModel = (VMListModel) subTitle.getData();
							tbModel.reload(0);
						}
					}
				}
				else if(node.getType() == MessageCenterNode.TYPE_FAX_TITLE)		// fax title
				{
					faxNode = (MessageCenterNode) userNode.getChildAt(i);
					if(faxNode.getChildCount() == 1 && faxNode.getChildAt(0) instanceof MessageCenterNode)
					{
						MessageCenterNode subTitle = (MessageCenterNode) faxNode.getChildAt(0);
						if(subTitle.getData() instanceof FaxListModel)
						{
							FaxListModel tbModel = (FaxListModel) subTitle.getData();
							tbModel.reload(0);
						}
					}
				}
				else if(node.getType() == MessageCenterNode.TYPE_LAN_TITLE)		// LAN messages title
				{
					lanNode = (MessageCenterNode) userNode.getChildAt(i);
					if(lanNode.getChildCount() == 1 && lanNode.getChildAt(0) instanceof MessageCenterNode)
					{
						MessageCenterNode subTitle = (MessageCenterNode) lanNode.getChildAt(0);
						if(subTitle.getData() instanceof LanListModel)
						{
							LanListModel tbModel = (LanListModel) subTitle.getData();
							tbModel.reload();
						}
					}
				}
			}
			
			// Notification is sent once after all three tables are reloaded, so the renderer sees
			// consistent counts for the user.
			fireTreeNodesChanged(userNode, new MessageCenterNode[] {(MessageCenterNode) getRoot(), userNode}, null, null);
		}
	}	
}

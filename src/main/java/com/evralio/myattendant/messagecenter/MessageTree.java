package com.evralio.myattendant.messagecenter;

import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree component meant to display message center components.<br>
 * Handles mouse click and send events to registered listeners.
 */
public class MessageTree extends JTree implements MouseListener, KeyListener
{
	private static final long serialVersionUID = 1L;

    private Vector<MessageTreeListener> vctListeners = new Vector<MessageTreeListener>();
	
	/**
	 * Creates a message tree.
	 * Sets properties, renderers and adds mouse listenr.
	 */
	public MessageTree()
	{
		super();
		
		setOpaque(false);
		
		addMouseListener(this);
		
		setCellRenderer(new MessageTreeRenderer());
		setRootVisible(false);
		setShowsRootHandles(true);
		setRowHeight(-1);
		
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);		
		
		addKeyListener(this);
	}
	
	/**
	 * Invoked when a mouse button has been pressed before it is released. 
	 * 
	 * Handles mouse click on nodes.
	 * 
	 * Checks for Voicemail, Faxes and LAN messages nodes
	 * then click on these nodes represents click on table rows.
	 */
	public void mousePressed(MouseEvent evt)
	{
		if(getPathForLocation(evt.getX(), evt.getY()) == null)
			return;
		
		// Node type codes used throughout: 1 user, 2/3 voicemail title/table, 6/7 fax title/table,
		// 8/9 LAN title/table.
		MessageCenterNode node = (MessageCenterNode) getPathForLocation(evt.getX(), evt.getY()).getLastPathComponent();
		
		if(node.getAttachedComp() == null)
		{		
			System.out.println(node.getType());
			
			// A title node's parent is the user node, whose data is the UserItem.
			if(node.getType() == MessageCenterNode.TYPE_VM_TITLE)				// voicemail title
			{
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent();
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					fireVoicemailClicked(ui.getUserID(), 0);		// 0 means first available voicemail box
				}
			}
			else if(node.getType() == MessageCenterNode.TYPE_FAX_TITLE)		// fax title
			{
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent();
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					fireFaxClicked(ui.getUserID(), -1, 0); 			// -1 means first available fax group, 0 fax status INBOX
				}				
			}
			else if(node.getType() == MessageCenterNode.TYPE_LAN_TITLE)		// LAN messages title
			{
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent();
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					fireMessageClicked(ui.getUserID());
				}				
			}
			else if(node.getType() == MessageCenterNode.TYPE_USER && node.getData() instanceof UserItem)		// user
			{
				UserItem ui = (UserItem) node.getData();
				fireUserClicked(ui.getUserID());
			}
		}
		else if(node.getAttachedComp() instanceof JTable) 			// if node has attached JTable than
		{															// user may clicked somewhere on table
			JTable tbl = (JTable) node.getAttachedComp();			// get table component
			// The tree has no real table under the cursor, so the row is worked out from the
			// node's top edge: dy is the click's offset inside the rendered scroll pane.
			int y0 = getPathBounds(getPathForLocation(evt.getX(), evt.getY())).y;			// get Y coordinate of this node
            y0 = GraphicsTools.getScreenY(this, y0);
			int y1 = GraphicsTools.getScreenY(this, evt.getY());            // get Y coordinate of the mouse click
            int dy = y1 - y0;                                       // get table Y coordinate
			// Subtract the header height, then divide by row height: with a 20 px header and 16 px
			// rows, dy 60 gives (60-20)/16 = row 2. A click on the header gives a negative row,
			// which the range check below drops.
			int row = (dy - tbl.getTableHeader().getHeight()) / tbl.getRowHeight();	// calculate affected row for the table
			// The row is still passed to the voicemail branch below even when out of range; there
			// it simply matches none of the cases.
			if(row >= 0 && row < tbl.getModel().getRowCount())
			{
				// Tree selection is cleared so only the table row appears selected.
				clearSelection();
				tbl.setRowSelectionInterval(row, row);
				// The table is only a rendering stamp, so it is repainted by hand to show the new
				// selection.
				tbl.updateUI();
			}
			
			if(node.getType() == MessageCenterNode.TYPE_VM_SUB_TITLE)		// voicemail table
			{
				// Table nodes sit two levels under the user node: user, then title, then table.
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent().getParent();		// find user item in parent
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					// Rows 0 to 3 map to the same box number; row 4 also opens box 0.
					if(row == 0)
						fireVoicemailClicked(ui.getUserID(), 0);
					else if(row == 1)
						fireVoicemailClicked(ui.getUserID(), 1);
					else if(row == 2)
						fireVoicemailClicked(ui.getUserID(), 2);
					else if(row == 3)
						fireVoicemailClicked(ui.getUserID(), 3);
					else if(row == 4)
						fireVoicemailClicked(ui.getUserID(), 0);
				}	
			}			
			else if(node.getType() == MessageCenterNode.TYPE_FAX_SUB_TITLE)		// fax table
			{
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent().getParent();
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					FaxListModel model = (FaxListModel) node.getData();				// find fax list in current node
					if(row >= 0 && row < model.getDataVector().size())
					{
						// Column 0 of a fax row holds the fax group id as text; a non-numeric
						// value throws NumberFormatException out of the handler.
						String[] data = (String[]) model.getDataVector().get(row);
						int fg_id = Integer.parseInt(data[0]);
						fireFaxClicked(ui.getUserID(), fg_id, 0);		  			// 0 means inbox fax clicked
					}					
				}	
			}
			else if(node.getType() == MessageCenterNode.TYPE_LAN_SUB_TITLE)		// LAN messages table
			{
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent().getParent();
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					LanListModel model = (LanListModel) node.getData();				// find LAN list in current node
					if(row >= 0 && row < model.getDataVector().size())
					{
						fireMessageClicked(ui.getUserID());
					}					
				}	
			}
		}		
	}
	
	/**
	 * Invoked when the mouse enters a component.
	 */
	public void mouseEntered(MouseEvent evt)
	{
	}
	
	/**
	 * Invoked when the mouse exits a component.
	 */	
	public void mouseExited(MouseEvent evt)
	{
	}
	
	/**
	 * Invoked when the mouse button has been clicked (pressed and released) on a component. 
	 */
	public void mouseClicked(MouseEvent evt)
	{		
	}

	/**
	 * Invoked when a mouse button has been released on a component. 
	 */
	public void mouseReleased(MouseEvent evt)
	{
	}
	
	/**
	 * Registers a message tree listener.
	 * 
	 * @param li The message tree listener to add
	 */
	public void addMessageTreeListener(MessageTreeListener li)
	{
		// Duplicates are ignored, so a listener registered twice is notified once.
		synchronized(vctListeners)
		{
			if(!vctListeners.contains(li))
				vctListeners.add(li);
		}
	}
	
	/**
	 * Removes a previously registered message tree listener.
	 * 
	 * @param li The message tree listener to remove
	 */
	public void removeMessageTreeListener(MessageTreeListener li)
	{
		synchronized(vctListeners)
		{
			vctListeners.remove(li);
		}
	}
	
	/**
	 * Fires user clicked event for all listeners
	 */
	public void fireUserClicked(long userID)
	{
		// Listeners run under the lock, so a listener that adds or removes listeners from another
		// thread will block until firing ends.
		synchronized(vctListeners)
		{			
			for(int i=0; i < vctListeners.size(); i++)
			{
				MessageTreeListener li = vctListeners.get(i);
				li.userClicked(userID);	
			}
		}
	}	
	
	/**
	 * Fires voicemail clicked event for all listeners
	 * @param int userID user extension
	 * @param int voicemail box number
	 */
	public void fireVoicemailClicked(long userID, int vmbox)
	{
		synchronized(vctListeners)
		{			
			for(int i=0; i < vctListeners.size(); i++)
			{
				MessageTreeListener li = vctListeners.get(i);
				li.voicemailClicked(userID, vmbox);	
			}
		}
	}	
	
	/**
	 * Fires fax clicked event for all listeners
	 * @param int userID user extension
	 * @param int fax group ID
	 * @param int fax status - 0 inbox, 1 sent, 2 failed 
	 */
	public void fireFaxClicked(long userID, int faxGroupID, int status)
	{
		synchronized(vctListeners)
		{			
			for(int i=0; i < vctListeners.size(); i++)
			{
				MessageTreeListener li = vctListeners.get(i);
				li.faxClicked(userID, faxGroupID, status);	
			}
		}
	}	
	
	public void fireMessageClicked(long userID)
	{
		synchronized(vctListeners)
		{			
			for(int i=0; i < vctListeners.size(); i++)
			{
				MessageTreeListener li = vctListeners.get(i);
				li.messageClicked(userID);	
			}
		}
	}	

	@Override
	public void keyPressed(KeyEvent arg0) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Keyboard navigation repeats the title and user handling of a mouse press; table nodes
		// are not handled from the keyboard.
		if(getSelectionPath()== null)
			return;
		
		MessageCenterNode node = (MessageCenterNode) getSelectionPath().getLastPathComponent();
		
		if(node.getAttachedComp() == null)
		{		
			System.out.println(node.getType());
			
			if(node.getType() == MessageCenterNode.TYPE_VM_TITLE)				// voicemail title
			{
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent();
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					fireVoicemailClicked(ui.getUserID(), 0);		// 0 means first available voicemail box
				}
			}
			else if(node.getType() == MessageCenterNode.TYPE_FAX_TITLE)		// fax title
			{
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent();
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					fireFaxClicked(ui.getUserID(), -1, 0); 			// -1 means first available fax group, 0 fax status INBOX
				}				
			}
			else if(node.getType() == MessageCenterNode.TYPE_LAN_TITLE)		// LAN messages title
			{
				MessageCenterNode parentNode = (MessageCenterNode) node.getParent();
				if(parentNode.getData() instanceof UserItem)
				{
					UserItem ui = (UserItem) parentNode.getData();
					fireMessageClicked(ui.getUserID());
				}				
			}
			else if(node.getType() == MessageCenterNode.TYPE_USER && node.getData() instanceof UserItem)		// user
			{
				UserItem ui = (UserItem) node.getData();
				fireUserClicked(ui.getUserID());
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}
}

package com.evralio.ui.voicemail.selectrecipients;

import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * This class represents a user leaf in the user/department tree.
 */
public class UserNode implements MutableTreeNode
{
	private MutableTreeNode parent;
	private UserItem userItem;
	/**
	 * Selection is kept in the node itself and starts out false.
	 */
	private boolean isSelected = false;
	/**
	 * The UserNode constructor.
	 * @param parent UserGroupNode - The department node of the user.
	 * @param userItem UserItem - The user represented by this node.
	 */
	UserNode(UserGroupNode parent, UserItem userItem)
	{
		// The constructor takes a UserGroupNode, but setParent accepts any MutableTreeNode.
		this.parent = parent;
		this.userItem = userItem;
	}
	/**
	 * children.
	 * @return Enumeration - Always empty, a user node has no children.
	 */
	public Enumeration<TreeNode> children()
	{
		// A new empty enumeration on each call.
		return new Vector<TreeNode>().elements();
	}
	/**
	 * getAllowsChildren.
	 * @return boolean - false.
	 */
	public boolean getAllowsChildren()
	{
		return false;
	}
	/**
	 * getChildAt.
	 * @param childIndex int
	 * @return TreeNode - Always null.
	 */
	public TreeNode getChildAt(int childIndex)
	{
		// Returns null for any index instead of throwing.
		return null;
	}
	/**
	 * getChildCount.
	 * @return int - 0.
	 */
	public int getChildCount()
	{
		return 0;
	}
	/**
	 * getIndex.
	 * @param node TreeNode
	 * @return int - Always -1.
	 */
	public int getIndex(TreeNode node)
	{
		// -1 for every node, because a user node has no children.
		return -1;
	}
	/**
	 * getParent.
	 * @return TreeNode - The department node.
	 */
	public TreeNode getParent()
	{
		return this.parent;
	}
	/**
	 * isLeaf.
	 * @return boolean - true.
	 */
	public boolean isLeaf()
	{
		return true;
	}
	/**
	 * User nodes take no children.
	 */
	public void insert(MutableTreeNode child, int index)
	{
	}
	/**
	 * User nodes have no children to remove.
	 */
	public void remove(int index)
	{
	}
	/**
	 * User nodes have no children to remove.
	 */
	public void remove(MutableTreeNode node)
	{
	}
	/**
	 * Remove this node from its parent.
	 */
	public void removeFromParent()
	{
		// Needs a parent. After setParent(null), this throws a NullPointerException.
		this.parent.remove(this);
	}
	/**
	 * Assign a new parent to this node.
	 * @param newParent MutableTreeNode - The new parent.
	 */
	public void setParent(MutableTreeNode newParent)
	{
		// Only the reference is changed. The old parent still holds this node until it removes it.
		this.parent = newParent;
	}
	/**
	 * User nodes keep the user given to the constructor.
	 * @param object Object
	 */
	public void setUserObject(Object object)
	{
	}
	/**
	 * Retrieve the user represented by this node.
	 * @return UserItem - The user.
	 */
	public UserItem getUserItem()
	{
		return this.userItem;
	}
	/**
	 * Check whether this user node is selected or not.
	 * @return TRUE if it is selected, FALSE otherwise.
	 */
	public boolean isSelected()
	{
		return this.isSelected;
	}
	/**
	 * Assign this user node a selection state.
	 * @param isSelected boolean - TRUE to select this user, FALSE otherwise.
	 */
	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
};

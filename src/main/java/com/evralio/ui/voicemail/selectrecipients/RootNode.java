package com.evralio.ui.voicemail.selectrecipients;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * This class represents the root of the department/user tree.
 */
public class RootNode implements MutableTreeNode
{
	private Vector<UserGroupNode> vct = new Vector<UserGroupNode>();

	/**
	 * children.
	 * @return Enumeration
	 */
	public Enumeration<UserGroupNode> children()
	{
		return this.vct.elements();
	}
	/**
	 * getAllowsChildren.
	 * @return boolean
	 */
	public boolean getAllowsChildren()
	{
		return true;
	}
	/**
	 * getChildAt.
	 * @param childIndex int
	 * @return TreeNode
	 */
	public TreeNode getChildAt(int childIndex)
	{
		// An out-of-range index returns null instead of throwing.
		if (childIndex >= 0 && childIndex < this.vct.size())
		{
			return this.vct.get(childIndex);
		}
		else
		{
			return null;
		}
	}
	/**
	 * getChildCount.
	 * @return int
	 */
	public int getChildCount()
	{
		return this.vct.size();
	}
	/**
	 * getIndex.
	 * @param node TreeNode
	 * @return int
	 */
	public int getIndex(TreeNode node)
	{
		return this.vct.indexOf(node);
	}
	/**
	 * getParent.
	 * @return TreeNode
	 */
	public TreeNode getParent()
	{
		// This is always the root, so it never has a parent.
		return null;
	}
	/**
	 * isLeaf.
	 * @return boolean
	 */
	public boolean isLeaf()
	{
		return false;
	}
	/**
	 * This method checks if the tree contains a node specified by groupID.
	 * @param groupID int
	 * @return boolean
	 */
	public boolean contains(int groupID)
	{
		// This is a linear search that returns on the first department with a matching ID; nothing
		// here stops the same ID from being added twice.
		for (int i = 0; i < this.vct.size(); i++)
		{
			if (this.vct.get(i).getDepartmentID() == groupID)
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Add a child node to this root.
	 * @param groupNode UserGroupNode
	 */
	public void addChild(UserGroupNode groupNode)
	{
		this.vct.add(groupNode);
	}
	/**
	 * Get the group node specified by groupID.
	 * @param groupID int
	 * @return UserGroupNode
	 */
	public UserGroupNode getGroupNode(int groupID)
	{
		for (int i = 0; i < this.vct.size(); i++)
		{
			if (this.vct.get(i).getDepartmentID() == groupID)
			{
				return this.vct.get(i);
			}
		}
		return null;
	}
	/**
	 * Insert a node at this index.
	 * @param child MutableTreeNode
	 * @param index int
	 */
	public void insert(MutableTreeNode child, int index)
	{
		// The cast accepts only UserGroupNode children; any other node type throws
		// ClassCastException.
		this.vct.insertElementAt((UserGroupNode) child, index);
	}
	/**
	 * Remove item at this index.
	 * @param index  int
	 */
	public void remove(int index)
	{
		this.vct.remove(index);
	}
	/**
	 * Remove item 'node'.
	 * @param node MutableTreeNode
	 */
	public void remove(MutableTreeNode node)
	{
		this.vct.remove(node);
	}
	/**
	 * removeFromParent.
	 */
	public void removeFromParent()
	{
	}
	/**
	 * No parents can be assigned to a root.
	 * @param newParent MutableTreeNode
	 */
	public void setParent(MutableTreeNode newParent)
	{
	}
	/**
	 * No objects can be assigned to a root.
	 * @param object Object
	 */
	public void setUserObject(Object object)
	{
	}
};

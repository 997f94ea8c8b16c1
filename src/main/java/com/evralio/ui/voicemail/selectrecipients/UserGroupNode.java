package com.evralio.ui.voicemail.selectrecipients;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * This class represents a department node in the user/department tree.
 */
public class UserGroupNode implements MutableTreeNode
{
	private Vector<TreeNode> vct = new Vector<TreeNode>();
	private MutableTreeNode parent;
	private int departmentID;
	private String departmentName = "";
	private boolean isSelected = false;
	/**
	 * The UserGroupNode constructor.
	 */
	UserGroupNode(MutableTreeNode parent, int departmentID)
	{
		this.parent = parent;
		this.departmentID = departmentID;
		// Department ID 0 gets the localized "unknown" label instead of a database lookup.
		if (this.departmentID == 0)
		{
			this.departmentName = Controller.getInstance().getDictionary().getPhrase("monitored_list_unknown");
		}
		else
		{
			try
			{
				// The ID is an int, so it is concatenated straight into the SQL text.
				final String sql = "SELECT * FROM tbldepartments WHERE department_id=" + departmentID;
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				// If the row is missing or the query fails, the name stays the empty string.
				if (rs.next() == true)
				{
					this.departmentName = rs.getString("department_name");
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	/**
	 * children.
	 * @return Enumeration Enumeration of the child nodes.
	 */
	public Enumeration<TreeNode> children()
	{
		return this.vct.elements();
	}
	/**
	 * getAllowsChildren.
	 * @return boolean - true.
	 */
	public boolean getAllowsChildren()
	{
		return true;
	}
	/**
	 * getChildAt.
	 * @param childIndex int - The index of the child to retrieve.
	 * @return TreeNode - The child at this index.
	 */
	public TreeNode getChildAt(int childIndex)
	{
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
	 * @return int - The number of children under this node.
	 */
	public int getChildCount()
	{
		return this.vct.size();
	}
	/**
	 * getIndex.
	 * @param node TreeNode - The node to look for.
	 * @return int - The index of this node, -1 if this node does not exists.
	 */
	public int getIndex(TreeNode node)
	{
		return this.vct.indexOf(node);
	}
	/**
	 * getParent.
	 * @return TreeNode - The parent node.
	 */
	public TreeNode getParent()
	{
		return this.parent;
	}
	/**
	 * isLeaf.
	 * @return boolean - Always return false since there are no leafs in department nodes.
	 */
	public boolean isLeaf()
	{
		return false;
	}
	/**
	 * Add a child UserNode to this node.
	 * @param un UserNode - The UserNode object to add.
	 */
	public void addChild(UserNode un)
	{
		this.vct.add(un);
	}
	/**
	 * Get the ID of the department represented by this node.
	 * @return int - The department ID.
	 */
	public int getDepartmentID()
	{
		return this.departmentID;
	}
	/**
	 * Retrieve the department name of this node.
	 * @return String - The department name.
	 */
	public String getDepartmentName()
	{
		return this.departmentName;
	}
	/**
	 * Insert a new child mutable tree node in this node.
	 * @param child MutableTreeNode - The child to insert in this node.
	 * @param index int - The index of the node.
	 */
	public void insert(MutableTreeNode child, int index)
	{
		// Anything that is not a UserNode, or an index outside 0..size, is ignored silently
		// instead of throwing.
		if (child instanceof UserNode && index >= 0 && index <= this.vct.size())
		{
			this.vct.insertElementAt(child, index);
		}
	}
	/**
	 * Remove a child node from this node.
	 * @param index int - The index of the node to remove.
	 */
	public void remove(int index)
	{
		this.vct.remove(index);
	}
	/**
	 * Remove a child node from this node.
	 * @param node MutableTreeNode - The node to remove.
	 */
	public void remove(MutableTreeNode node)
	{
		this.vct.remove(node);
	}
	/**
	 * Remove this node from its parent. No effect on the children list of this node.
	 */
	public void removeFromParent()
	{
		// This requires a parent; a node built with a null parent throws here.
		this.parent.remove(this);
	}
	/**
	 * Assign a new parent to this node.
	 * @param newParent MutableTreeNode - The new parent.
	 */
	public void setParent(MutableTreeNode newParent)
	{
		this.parent = newParent;
	}
	/**
	 * Department nodes do not accept user object to be assigned to them.
	 * @param object Object - The object to store in this department.
	 */
	public void setUserObject(Object object)
	{
	}
	/**
	 * Check whether this department node is selected or not.
	 * @return TRUE if it is selected, FALSE otherwise.
	 */
	public boolean isSelected()
	{
		return this.isSelected;
	}
	/**
	 * Assign this department node a selection state.
	 * @param isSelected boolean - TRUE to select this department, FALSE otherwise.
	 */
	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
};

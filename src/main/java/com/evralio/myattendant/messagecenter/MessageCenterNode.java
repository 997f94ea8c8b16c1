/*
 * Holds one tree node with a type code, a free data object, an optional attached component, a
 * parent and an ordered child list. The type code alone decides whether the node is a branch or a
 * leaf. addChild does not set the child's parent; the parent comes from the constructor or
 * setParent.
 */
package com.evralio.myattendant.messagecenter;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public class MessageCenterNode implements TreeNode{

    public static final int TYPE_ROOT = 0;
	
	public static final int TYPE_USER = 1;
	public static final int TYPE_VM_TITLE = 2;
	public static final int TYPE_VM_SUB_TITLE = 3;
	
	public static final int TYPE_FAX_TITLE = 6;
	public static final int TYPE_FAX_SUB_TITLE = 7;
	public static final int TYPE_LAN_TITLE = 8;
	public static final int TYPE_LAN_SUB_TITLE = 9;
	
	/**
	 * Insertion order here is the display order and the order getIndex reports.
	 */
	private Vector<TreeNode> children = new Vector<TreeNode>();
	
	private JComponent attachedComp;
	private TreeNode parent;	
	
	private int type;
	private Object data;
	
	/**
	 * Data and the attached component start as null until their setters are called.
	 */
	MessageCenterNode(int type, TreeNode parent){
		
		this.type = type;
		this.parent = parent;
		
	}
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	
	@Override
	public Enumeration<TreeNode> children() {
		return children.elements();
	}
	@Override
	public boolean getAllowsChildren() {
		
		// FAX_TITLE allows children and isLeaf reports it as a non-leaf, so its children can be
		// shown as expandable.
		if(type == TYPE_USER || TYPE_VM_TITLE == type || type == TYPE_FAX_TITLE || type == TYPE_LAN_TITLE || type==TYPE_ROOT)
			return true;
		
		return false;
	}
	@Override
	public TreeNode getChildAt(int childIndex) {
		// An index at or past the end yields null; a negative index throws from Vector.get.
		if(childIndex<children.size())
			return children.get(childIndex);
		
		return null;
	}
	@Override
	public int getChildCount() {
		return children.size();
	}
	@Override
	public int getIndex(TreeNode node) {
		// Returns -1 when the node is not a child. Equality is by identity, since equals is not
		// overridden here.
		return children.indexOf(node);
	}
	@Override
	public TreeNode getParent() {
		
		return parent;
	}
	
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean isLeaf() {
		
		// ROOT, USER, VM_TITLE, FAX_TITLE and LAN_TITLE are branches; the sub-titles and any other
		// code are leaves.
		if(type == TYPE_USER || TYPE_VM_TITLE == type || type == TYPE_FAX_TITLE || type == TYPE_LAN_TITLE || type==TYPE_ROOT)
			return false;
		
		return true;
	}
	
	public void addChild(TreeNode child){		
		children.add(child);
	}
	
	public void addChildAt(TreeNode child, int index){		
		// Throws if the index is negative or greater than the child count.
		children.insertElementAt(child, index);
	}
	
	public void removeChild(TreeNode child){		
		// Removes only the first occurrence, matched by identity.
		children.remove(child);
	}

	public JComponent getAttachedComp() {
		return attachedComp;
	}
	public void setAttachedComp(JComponent attachedComp) {
		this.attachedComp = attachedComp;
	}
	
	
}

/*
 * Acts as a top-level tree node that holds SubModule children and sums up their state. isWarning
 * and isError are true when any child reports it, and getSetupErrors joins the children's errors
 * in child order. getParent returns null and isLeaf returns false, so a Module shows as a
 * root-level branch even with no children.
 */
package evralio.vsl.ui.settings.model;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class Module implements TreeNode {

	private String name = "";
	private String text = "";
	private Vector<SubModule> subModules = new Vector<SubModule>();

	public Module(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live vector, so adding or removing items here changes what the tree methods
	 * report.
	 */
	public Vector<SubModule> getSubModules() {
		return subModules;
	}

	public void setSubModules(Vector<SubModule> subModules) {
		this.subModules = subModules;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Methoden für das Tree Interface -----------------------
	 */
	public Enumeration<SubModule> children() {
		return subModules.elements();
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int childIndex) {
		return subModules.get(childIndex);
	}

	public int getChildCount() {
		return subModules.size();
	}

	public int getIndex(TreeNode node) {
		// Vector.indexOf gives -1 when node is not a child.
		return subModules.indexOf(node);
	}

	public TreeNode getParent() {
		return null;
	}

	public boolean isLeaf() {
		return false;
	}

	/**
	 * A tree shows the text here, not the name.
	 */
	public String toString() {
		return text;
	}

	public boolean isWarning() {
		for (SubModule sub : subModules) {
			if (sub.isWarning())
				return true;
		}

		return false;
	}

	public boolean isError() {
		for (SubModule sub : subModules) {
			if (sub.isError())
				return true;
		}

		return false;
	}

	public Vector<SetupError> getSetupErrors() {
		Vector<SetupError> result = new Vector<SetupError>();
		for (SubModule sub : subModules) {
			Vector<SetupError> t = sub.getSetupErrors();
			for (int i = 0; i < t.size(); i++)
				result.add(t.get(i));
		}

		return result;
	}
}

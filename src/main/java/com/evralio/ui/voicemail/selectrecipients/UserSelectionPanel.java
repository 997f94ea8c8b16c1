/*
 * Builds a transparent, titled panel that shows voicemail recipients as a tree of department
 * groups and users with checkboxes. The constructor creates the root, fills the model through
 * load, then builds the JTree with the custom renderer and editor and expands every group. With a
 * null layout, the scroll pane gets its bounds only in componentResized. Listener registration and
 * the selected-user query go straight to the model.
 */
package com.evralio.ui.voicemail.selectrecipients;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class UserSelectionPanel extends JPanel implements ComponentListener{
	private static final long serialVersionUID = 1L;
	private UserSelectionTreeModel model;
	private JTree userTree;
	private JScrollPane sp;
	public UserSelectionPanel() {
		TitledBorder titleBorder = null;
		// The skin's border frames the title when the look and feel defines one; otherwise a
		// default titled border is used.
		if(UIManager.getBorder("Skin.preferencesBorder") != null){
			titleBorder = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"),Controller.getInstance().getDictionary().getPhrase("select_recipients"));
		}else{
			titleBorder = new TitledBorder(Controller.getInstance().getDictionary().getPhrase("select_recipients"));
		}
		titleBorder.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
		setBorder(titleBorder);
		setOpaque(false);
		setLayout(null);
		addComponentListener(this);
		
		RootNode root = new RootNode();
		model = new UserSelectionTreeModel(root);
		// load must run before the tree and expandAll are built, since expandAll walks only the
		// children present at that moment.
		model.load();
		
		userTree = new JTree(model);
		userTree.setRowHeight(18);
		userTree.setRootVisible(false);
		userTree.setOpaque(false);
		
		userTree.setShowsRootHandles(false);

		userTree.setCellRenderer(new UserSelectionTreeRenderer());
		// Cells are editable so that clicks reach the live checkboxes of the editor component
		// instead of the painted renderer.
		userTree.setEditable(true);
		userTree.setCellEditor(new UserSelectionTreeCellEditor());
		
		expandAll(userTree, new TreePath(root), true);
		
		sp = new JScrollPane(userTree);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		
		add(sp);
	}
	public void componentHidden(ComponentEvent e) {
	
	}

	public void componentMoved(ComponentEvent e) {
	
	}

	public void componentShown(ComponentEvent e) {
		
	}
	public void componentResized(ComponentEvent e) {
		// Insets the scroll pane by 10 at each side, 20 at the top below the title and 10 at the
		// bottom; e.g. a 300x200 panel gives a 280x170 area at (10,20).
		sp.setBounds(10,20,this.getWidth()-20,this.getHeight()-30);
	}
	
	public void addUserSelectionChangedListener(UserSelectionListener li){
		model.addUserSelectionListener(li);
	}
	
	public Vector<UserItem> getSelectedUser(){
		return model.getSelectedUsers();
	}
	
	/**
	 * Visits every descendant of parent before expanding or collapsing parent itself; called on
	 * the root with expand true, it opens every group.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
        	if(node.children() == null) return;
            for (Enumeration<?> e=node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }
}

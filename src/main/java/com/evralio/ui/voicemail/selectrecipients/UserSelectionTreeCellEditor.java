/*
 * Supplies live Swing components for tree cells so that their checkboxes can be clicked: group
 * rows get an expansion icon, a checkbox and the department name, and user rows get a checkbox,
 * the extension number and the full name. Checkbox handlers change the node flags directly, keep
 * group and user flags consistent, repaint the tree and make the model notify its selection
 * listeners. The CellEditor methods keep no editing state; components are rebuilt on each call.
 */
package com.evralio.ui.voicemail.selectrecipients;

import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;

public class UserSelectionTreeCellEditor implements TreeCellEditor{

	public Component getTreeCellEditorComponent(final JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, final int row) {
		if(value instanceof UserGroupNode){
			JPanel pnl = new JPanel();
			FlowLayout fl = new FlowLayout();
			fl.setHgap(0);
			fl.setVgap(0);
			pnl.setLayout(fl);
			pnl.setOpaque(false);
			final UserGroupNode gpNode = (UserGroupNode)value;
			JLabel lblIcon = new JLabel("");
			// The icon follows the row's current expansion state, matching what the renderer
			// paints.
			if(tree.isExpanded(row)){
				lblIcon.setIcon(GraphicsTools.loadResourceImage("sg_SortDown_en_24x24_08.png"));
			}else{
				lblIcon.setIcon(GraphicsTools.loadResourceImage("tree_icon_01.png"));
			}
		
			final JCheckBox chkGroup = new JCheckBox();
			chkGroup.setOpaque(false);
			
			chkGroup.setSelected(gpNode.isSelected());
			JLabel lbl = new JLabel(gpNode.getDepartmentName());
			lbl.setOpaque(false);
			
			pnl.add(lblIcon);
			
			pnl.add(chkGroup);
			pnl.add(lbl);
			
			// A double click on the department name toggles expansion of this row.
			lbl.addMouseListener(new MouseAdapter (){
				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						if(tree.isExpanded(row)){
							tree.collapseRow(row);
						}else{
							tree.expandRow(row);
						}
					}
				}
			});
			
			chkGroup.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					// Toggles from the node's own flag rather than the checkbox state, then copies
					// the new flag to every child user, so checking a group checks all its users.
					gpNode.setSelected(!gpNode.isSelected());
					for(int i = 0;i<gpNode.getChildCount();i++){
						((UserNode)gpNode.getChildAt(i)).setSelected(gpNode.isSelected());
					}
					
					// updateUI recreates the tree's UI delegate so the renderer repaints the
					// changed checkboxes.
					tree.validate();
					tree.updateUI();
					
					((UserSelectionTreeModel)tree.getModel()).fireUserSelectionItemsChanged();
				}
				
			});
			return pnl;
		}else if(value instanceof UserNode){
			JPanel pnl = new JPanel();
			FlowLayout fl = new FlowLayout();
			fl.setHgap(0);
			fl.setVgap(0);
			pnl.setLayout(fl);
			pnl.setOpaque(false);
			
			final UserNode userNode = (UserNode)value;
			
			JCheckBox chkUser = new JCheckBox();
			chkUser.setSelected(userNode.isSelected());
			chkUser.setOpaque(false);
			JLabel lbl = new JLabel(userNode.getUserItem().getUserExtension().getDisplayNumber()+" "+userNode.getUserItem().getUserFullname());
			lbl.setOpaque(false);
			
			pnl.add(new JLabel(" "));
			pnl.add(chkUser);
			pnl.add(lbl);
			
			chkUser.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					userNode.setSelected(!userNode.isSelected());
					// Recomputes the group flag from its children: the group stays checked only
					// while every user is checked; e.g. unchecking one of three users unchecks the
					// group.
					UserGroupNode gp = (UserGroupNode)userNode.getParent();
					boolean allSelected = true;
					for(int i = 0;i<gp.getChildCount();i++){
						if(!((UserNode)gp.getChildAt(i)).isSelected()){
							allSelected = false;
						}
					}
					if(allSelected){
						gp.setSelected(true);
					}else{
						gp.setSelected(false);
					}
					tree.validate();
					tree.updateUI();
					
					((UserSelectionTreeModel)tree.getModel()).fireUserSelectionItemsChanged();
				}
				
			});
			return pnl;
		}else{
			// Nodes of other types get no editor component.
			return null;
		}
		
	}

	public void addCellEditorListener(CellEditorListener l) {
		
	}

	public void cancelCellEditing() {
	
	}

	public Object getCellEditorValue() {
		return null;
	}

	/**
	 * Reports every cell as editable for any event, so the tree installs this editor's component
	 * on the rows.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	public void removeCellEditorListener(CellEditorListener l) {
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		// Returning false leaves the tree's own row selection unchanged when editing starts.
		return false;
	}

	public boolean stopCellEditing() {
		return false;
	}

}

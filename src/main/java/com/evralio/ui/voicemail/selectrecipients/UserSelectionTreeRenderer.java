/*
 * Paints tree rows with the same layout the cell editor builds: for a group, an icon chosen by the
 * row's expansion state, a checkbox and the department name; for a user, a checkbox, the extension
 * number and the full name. The checkboxes only show node flags, since clicks land on the editor's
 * components. Other values fall back to the default renderer.
 */
package com.evralio.ui.voicemail.selectrecipients;

import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class UserSelectionTreeRenderer extends DefaultTreeCellRenderer{

	private static final long serialVersionUID = 1L;
	public UserSelectionTreeRenderer(){
		super();
	}
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if(value instanceof UserGroupNode){
			// A new panel is built on each call, and the selected and focus arguments are ignored
			// for group and user rows.
			JPanel pnl = new JPanel();
			FlowLayout fl = new FlowLayout();
			fl.setHgap(0);
			fl.setVgap(0);
			pnl.setLayout(fl);
			pnl.setOpaque(false);
			UserGroupNode gpNode = (UserGroupNode)value;
			
			JLabel lblIcon = new JLabel("");
			if(tree.isExpanded(row)){
				lblIcon.setIcon(GraphicsTools.loadResourceImage("sg_SortDown_en_24x24_08.png"));
			}else{
				lblIcon.setIcon(GraphicsTools.loadResourceImage("tree_icon_01.png"));
			}
			JCheckBox chkGroup = new JCheckBox();
			chkGroup.setSelected(gpNode.isSelected());
			chkGroup.setOpaque(false);
			JLabel lbl = new JLabel(gpNode.getDepartmentName());
			lbl.setOpaque(false);
			pnl.add(lblIcon);
			pnl.add(chkGroup);
			pnl.add(lbl);
			
			return pnl;
		}else if(value instanceof UserNode){
			JPanel pnl = new JPanel();
			FlowLayout fl = new FlowLayout();
			fl.setHgap(0);
			fl.setVgap(0);
			pnl.setLayout(fl);
			pnl.setOpaque(false);
			UserNode userNode = (UserNode)value;
			JCheckBox chkUser = new JCheckBox();
			chkUser.setSelected(userNode.isSelected());
			chkUser.setOpaque(false);
			JLabel lbl = new JLabel(userNode.getUserItem().getUserExtension().getDisplayNumber()+" "+userNode.getUserItem().getUserFullname());
			lbl.setOpaque(false);
			
			// The leading blank label indents user rows relative to the group row's icon.
			pnl.add(new JLabel(" "));
			pnl.add(chkUser);
			pnl.add(lbl);
			
			return pnl;
		}else{
			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}
	
}

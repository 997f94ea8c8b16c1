/*
 * Renders each message center node as a freshly built Swing component chosen by node type: a
 * padded panel with the user's state icon and label, a fixed-size panel with an indented title, or
 * a scroll pane wrapping a new table over the node's list model. Selection is shown by switching
 * the label to the theme accent colour with white text. For table nodes the renderer also stores
 * the created table on the node, where MessageTree reads it back to turn a mouse position into a
 * table row.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.theme.tools.ThemeColors;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders message center nodes: users, voicemail, fax and LAN message
 * titles and their tables.
 */
public class MessageTreeRenderer extends DefaultTreeCellRenderer
{	
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The superclass call keeps the default renderer state current, but its result is
		// discarded; every branch returns its own new component.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if(value instanceof MessageCenterNode)
		{
			MessageCenterNode node = (MessageCenterNode) value;
			if(node.getType() == MessageCenterNode.TYPE_USER)			// user
			{
				JPanel pnl = new JPanel();
				pnl.setOpaque(false);
				UserItem user = (UserItem) node.getData();
				JLabel lblUser = new JLabel();

				// A blank full name falls back to the extension alone, otherwise the text reads
				// "extension - name".
				if(user.getUserFullname().trim().length() == 0)		//show user extension
					lblUser.setText(user.getUserExtension().getDisplayNumber());
				else												// show user extension - user name
					lblUser.setText(new StringBuilder().append(user.getUserExtension().getDisplayNumber()).append(" - ").append(user.getUserFullname()).toString());
				lblUser.setIcon(GraphicsTools.getUserAbsoluteStateImage(user));
				
				lblUser.setPreferredSize(new Dimension(300,30));
				
				if(selected)								// if node is selected - change background and foreground colors
				{
					lblUser.setBackground(ThemeColors.getInstance().getAccentColor());
					lblUser.setForeground(Color.white);
					lblUser.setOpaque(true);
				}
				else
				{
					lblUser.setBackground(null);
					lblUser.setForeground(ThemeColors.getInstance().getTextColor());
					lblUser.setOpaque(false);
				}
				
				// The label turns to the theme error colour when the fourth count from getVmNum or
				// the new-fax count is above zero, overriding the selection colours set above.
				if(Controller.getInstance().getVoiceMailManager().getVmNum(user.getUserID(), true)[3] > 0 ||
				   Controller.getInstance().getFaxManager().getNewFaxCount(user.getUserID()) > 0)
					lblUser.setForeground(ThemeColors.getInstance().getErrorColor());								
				
				// The single-space label is added first so the user label sits slightly indented
				// inside the panel.
				JLabel lblDummy = new JLabel(" ");
				pnl.add(lblDummy);
				pnl.add(lblUser);
			
				return pnl;
			}
			else if(node.getType() == MessageCenterNode.TYPE_FAX_TITLE || node.getType() == MessageCenterNode.TYPE_VM_TITLE || node.getType() == MessageCenterNode.TYPE_LAN_TITLE)		// fax, voicemail and LAN titles
			{					
				JPanel pnl = new JPanel();
				pnl.setOpaque(false);
				pnl.setPreferredSize(new Dimension(300,30));
				// With a null layout the label keeps its fixed bounds, 10 pixels in from the left
				// and 290 wide inside the 300 by 30 panel.
				pnl.setLayout(null);				
				
				JLabel lbl = new JLabel(node.getData().toString());
				lbl.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));		//<-- move it to the right by 10 pixels
				lbl.setBounds(10,0,290,30);										//<-- minimized the width by 10 pixels and moved it to the right by 10
				
				if(selected)
				{
					lbl.setBackground(ThemeColors.getInstance().getAccentColor());
					lbl.setForeground(Color.white);
					lbl.setOpaque(true);
				}
				else
				{
					lbl.setBackground(null);
					lbl.setForeground(ThemeColors.getInstance().getTextColor());
					lbl.setOpaque(false);
				}
				pnl.add(lbl);
				
				return pnl;
			}
			else if(node.getType() == MessageCenterNode.TYPE_VM_SUB_TITLE || node.getType() == MessageCenterNode.TYPE_FAX_SUB_TITLE || node.getType() == MessageCenterNode.TYPE_LAN_SUB_TITLE)		// voicemail, fax and LAN tables
			{					
				TableModel model = (TableModel) node.getData();
				if(model instanceof LanListModel)
				{
					LanListModel lm = (LanListModel) model;
					// LAN data is refreshed on every render, so the table shows current messages
					// each time the row is painted.
					lm.updateLan();
				}
				JTable tbl = new JTable(model);
				tbl.setShowGrid(false);
				tbl.setOpaque(false);
				tbl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				tbl.getTableHeader().setReorderingAllowed(false);	
				// Storing the table on the node is what lets MessageTree's mouse handler compute
				// the clicked row; it is replaced on every render.
				node.setAttachedComp(tbl);
				
				JScrollPane scp = new JScrollPane(node.getAttachedComp());
				// Height is one row height per row plus 30 for the header, for example 3 rows of
				// 16 pixels give 78 pixels.
				scp.setPreferredSize(new Dimension(300, model.getRowCount() * tbl.getRowHeight() + 30));
				scp.setOpaque(false);
				scp.getViewport().setOpaque(false);
				return scp;
			}
		}		
		// Values that are not message center nodes, or nodes of any other type, are drawn as an
		// empty label.
		return new JLabel("");
	}
}

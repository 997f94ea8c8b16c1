/*
 * Renders a table cell that holds a CallEntry as a label with a 16-pixel icon and, for some
 * states, text describing the call state. Recalls are drawn in red. A fresh JLabel is built on
 * every call and the selection and focus arguments are not used. A value that is not a CallEntry
 * gives an empty label.
 */
package com.evralio.myattendant;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SFGCallStatusRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		JLabel lbl=new JLabel();
		if(value instanceof CallEntry)
		{
			CallEntry entry=(CallEntry)value;
			if(entry.getCallState()==CallEntry.CALL_STATE.ESTABLISHED)
			{
				lbl.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Offhook",16));
				
			}
			else if ((entry.getCallState()==CallEntry.CALL_STATE.INIT || entry.getCallState()==CallEntry.CALL_STATE.RINGING) )
			{
				// INIT and RINGING share this branch, and the call direction picks the dial icon
				// or the ringing icon.
				if(entry.isOutboundCall())
				{
					lbl.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial",16));
				}
				else
				{
					lbl.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Ringing",16));
				}
			}
			else if (entry.getCallState()==CallEntry.CALL_STATE.PARKED)
			{
				lbl.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Parked",16));
				// The park slot number is passed into the "parked_at" phrase, so the label shows
				// where the call was parked.
				lbl.setText(Controller.getInstance().getDictionary().getPhrase("parked_at",
						String.valueOf(entry.getParkSlot())));
			}
			else if (entry.getCallState()==CallEntry.CALL_STATE.SFG_TRANSFERRING)
			{
				lbl.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Redirect",16));
				lbl.setText(Controller.getInstance().getDictionary().getPhrase("call_status_transferring"));
			}
			else if (entry.getCallState()==CallEntry.CALL_STATE.QUEUED)
			{
				lbl.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Hold",16));
			}
			else if (entry.getCallState()==CallEntry.CALL_STATE.HELD || entry.getCallState()==CallEntry.CALL_STATE.HOLDING)
			{
				// If this held entry is the same object the call manager returns as the
				// transferring old call, it shows the redirect icon instead of hold.
				if(Controller.getInstance().getCallManager().getTransferringOldCall()==entry)
					lbl.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Redirect",16));
				else
					lbl.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Hold",16));
			}

			// The colour is set for every CallEntry, including states that no branch matches and
			// that therefore get no icon.
			if(entry.isRecall())
			{
				lbl.setForeground(Color.red);
			}
			else
			{
				lbl.setForeground(ThemeColors.getInstance().getTextColor());
			}
		}
		return lbl;
	}

	
	
	
}

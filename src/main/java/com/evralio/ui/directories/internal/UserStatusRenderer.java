/*
 * Sets the icon, text, alignment and border of a directory table status cell according to the
 * runtime type of the value, then hands the cell to the base renderer. A UserItem gets its state
 * icon plus extension, left aligned with padding; a SystemDirectoryEntry gets its type icon plus
 * extension; a ContactItem gets an icon alone, centred and chosen by its source. Any other value
 * has its icon and border cleared, since the same component is reused for every painted cell.
 */
package com.evralio.ui.directories.internal;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTableCellRenderer;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

//----------------------------------------------------------------------------
// CLASS:		UserStatusRenderer
//
// DESCRIPTION:	This class is the renderer for the status icon column of the
//				directory tables
//----------------------------------------------------------------------------
public class UserStatusRenderer extends CustomTableCellRenderer
 {
	// --- Serial ---
	private static final long serialVersionUID = 1L;
	 
	// Holds the border for the cell
	private Border border = BorderFactory.createEmptyBorder(0, 5, 0, 0);
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	 {
		if(value instanceof UserItem)
		  {
			UserItem ui = (UserItem)value;
			// Icon of the user's absolute state at 16 px.
			setIcon(GraphicsTools.getUserAbsoluteStateImage(ui, 16));
			setText(ui.getUserExtension().getDisplayNumber());
			setHorizontalAlignment(LEFT);
			// The shared border adds 5 px of left padding before the icon.
			setBorder(border);
		  }
		else if(value instanceof SystemDirectoryEntry)
		  {
			SystemDirectoryEntry se = (SystemDirectoryEntry)value;
			setIcon(ThemeIcons.getInstance().getSystemDirectoryIcon(se.getType(), 16));
			setText(se.getExtension());
			setHorizontalAlignment(LEFT);
			setBorder(border);
		  }
		else if(value instanceof ContactItem)
		  {
			ContactItem ci = (ContactItem)value;
			
			// source 0: user contact, source 32: system directory contact
			if(ci.getContactSource() == 0)
		      {
		        // Source 0 entries are resolved back to a UserItem through the entry ID.
		        UserItem ui = Controller.getInstance().getUserManager().getUser(Application.parseInt(ci.getEntryID()));
		        setIcon(GraphicsTools.getUserAbsoluteStateImage(ui, 16));
		      }
			else if(ci.getContactSource() == 32)
		      {
				int systemType = ci.getContactSystemType();
				
		        // A system type of -1 falls back to the company field parsed as a number.
		        if(systemType == -1)
				  systemType = Application.parseInt(ci.getContactCompany());

		        setIcon(ThemeIcons.getInstance().getSystemDirectoryIcon(systemType, 16));
		      }
			else
		      {
		        // Every other source picks its icon by the source code alone.
		        setIcon(ThemeIcons.getInstance().getContactDirectoryIcon(ci.getContactSource(), 16));
		      }// else
			// Contact cells show a centred icon with no text and no padding.
			setBorder(null);
			setText("");
			setHorizontalAlignment(CENTER);     
		  }// else if
		else
		  {
			// Values of unknown type lose any icon and border left over from the previous cell.
			setIcon(null);
			setBorder(null);
		  }
		
		// The value is still passed to the base renderer, which runs after the settings above.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
	 }//getTableCellRendererComponent()
 }//class UserStatusRenderer

/*
 * Table model of internal users for a transfer, with one row per user known to the user manager.
 * Each row is held as a ContactItem fetched with source 0 and the user ID as a string. Every cell
 * read and every comparison turns the entry ID back into a long and looks up the UserItem again,
 * so cells show the user data current at the time of the read. reload rebuilds the rows,
 * optionally keeping only available users; sortColumn reorders them in place; both then fire a
 * full data-changed event.
 */
package com.evralio.ui.directories.internal;

import com.evralio.application.Application;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

//----------------------------------------------------------------------------
// CLASS:		TransferDirectoryModel
//
// DESCRIPTION:	This class is the table model listing the internal users
//				for a transfer
//----------------------------------------------------------------------------
public class TransferDirectoryModel extends DefaultTableModel implements SortableTableModel
 {
	// --- Serial ---
	private static final long serialVersionUID = 1L;
	
	//----------------------------------------------------------------------------
	// INTERNAL CLASS:	TransferModelComparator
	//
	// DESCRIPTION:		This class provides a comparison function for sorting the
	//					TransferDirectoryModel table data
	//----------------------------------------------------------------------------
	private class TransferModelComparator implements Comparator<ContactItem>
	 {
		/**
		 * Stays -1 only until the constructor sets it; an index outside 0 to 4 makes every
		 * comparison 0.
		 */
		private int _index = -1;
		private boolean _descOrder = false;
		
		TransferModelComparator(int index, boolean descOrder)
		 {
			_index = index;
			_descOrder = descOrder;
		 }//TransferModelComparator()
		
		/**
		 * Both users are looked up anew on each comparison, so a sort does two lookups per compare
		 * call.
		 */
		public int compare(ContactItem contactItem1, ContactItem contactItem2)
		 {
			
			UserItem item1 = Controller.getInstance().getUserManager().getUser(Long.parseLong(contactItem1.getEntryID()));
			UserItem item2 = Controller.getInstance().getUserManager().getUser(Long.parseLong(contactItem2.getEntryID()));
			
			int result = 0;
			
			switch(_index)
			 {
				// Extensions compare ignoring case; equal extensions fall back to the difference
				// of the absolute states.
				case 0:	// extension
					result = item1.getUserExtension().getDisplayNumber().compareToIgnoreCase(item2.getUserExtension().getDisplayNumber());
					if(result == 0)	// if extensions are same, sort using state.
					  result = item1.getUserAbsolouteState() - item2.getUserAbsolouteState();
					break;
				case 1:	// last name
					result = item1.getUserSurname().compareToIgnoreCase(item2.getUserSurname());
					break;
				case 2:	// first name
					result = item1.getUserFirstname().compareToIgnoreCase(item2.getUserFirstname());
					break;
				case 3: // Returntime
					// A missing return time counts as the epoch, so in ascending order users
					// without one come before any real date.
					Date d1 = (item1.getUserStatusReturn() != null ? item1.getUserStatusReturn() : new Date(0));
					Date d2 = (item2.getUserStatusReturn() != null ? item2.getUserStatusReturn() : new Date(0));
					result = d1.compareTo(d2);
					break;
				case 4:	// department
					// Falls through into default, which only breaks, so the department result is
					// kept.
					result = item1.getDepartmentName().compareToIgnoreCase(item2.getDepartmentName());
				default:
					break;
			 }
			
			// Descending order just flips the sign of the ascending result.
			if(_descOrder)
			  return result*-1;
			else
			  return result;
		 }//compare()
	 }//class TransferModelComparator
	
	/**
	 * Also fixes the column count; its order must match the getValueAt columns and comparator
	 * indexes.
	 */
	private String[] columnHeaders;
	/**
	 * Declared with the same name as the DefaultTableModel field, so it hides that field; the row
	 * methods here use only this list.
	 */
	private Vector<ContactItem> dataVector = new Vector<ContactItem>();
	
	//----------------------------------------------------------------------------
	// FUNCTION:	TransferDirectoryModel (Constructor)
	//
	// PARAMETERS:	none
	//
	// RETURNS:		New TransferDirectoryModel instance
	//
	// EFFECTS:		Instantiates a new instance of this model
	//----------------------------------------------------------------------------
	public TransferDirectoryModel() 
	 {
		// Six localized headings; site (column 5) has no comparator case, so sorting on it leaves
		// the row order unchanged.
		columnHeaders = new String[]{Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),
									 Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
									 Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
									 Controller.getInstance().getDictionary().getPhrase("return_time"),
									 Controller.getInstance().getDictionary().getPhrase("table_headings_department"),
									 Controller.getInstance().getDictionary().getPhrase("table_headings_site")};
		// The initial load includes every user.
		reload(false);
	 }//TransferDirectoryModel()
   
	public void reload(boolean availableOnly) 
     {
		// Cleared first so that repeated reloads never duplicate rows.
		dataVector.clear();
		
		// The user list is fetched from the manager again on each pass.
		for(int i = 0; i < Controller.getInstance().getUserManager().getUserList().size(); i++)
	      {
	        // The user ID goes in as a string with source 0; every later lookup parses the entry
	        // ID back to a long.
	        ContactItem ci = Controller.getInstance().getContactManager().getContactItem(0, Long.toString(Controller.getInstance().getUserManager().getUserList().get(i).getUserID()));
		    
		    if(!availableOnly)
		      dataVector.add(ci);
		    else
		      {
		    	UserItem userItem = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
		    	// presence 0 with device status 25 counts as available
		    	if(userItem.getUserPresence() == UserItem.UserPresence.USER_STATUS_OFFICE && userItem.getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_TERMINATED)
		    		dataVector.add(ci);
		      }
	      }
		
        // One event after the whole rebuild, not one per row.
        fireTableDataChanged();
     }//reload()

	public int getColumnCount() 
	 {
		// Both fields are still null while the superclass constructor runs, so these null checks
		// keep any overridden call made then from failing.
		if(columnHeaders == null)
		  return 0;
		  
		return columnHeaders.length;
	 }//getColumnCount()

	public String getColumnName(int column)
	 {
		// No bounds check; column must be 0 to 5.
		return columnHeaders[column];
	 }//getColumnName()

	public int getRowCount()
	 {
		if(dataVector == null)
		  return 0;
		  
		return dataVector.size();
	 }//getRowCount()

	public Object getValueAt(int row, int column)
     {
		ContactItem contactItem = dataVector.get(row);

		UserItem userItem = Controller.getInstance().getUserManager().getUser(Long.parseLong(contactItem.getEntryID()));

		switch(column)
		 {
			case 0:
				// Column 0 yields the UserItem itself, which UserStatusRenderer draws as a state
				// icon plus extension.
				return userItem;
			case 1:
				return userItem.getUserSurname();
			case 2:
				return userItem.getUserFirstname();
			case 3:
			{
				// A return time is shown only if one is set and the user is not in the office;
				// otherwise the cell is empty.
				if(userItem.getUserStatusReturn() != null && userItem.getUserPresence() != UserItem.UserPresence.USER_STATUS_OFFICE)
				  {
					return Application.getInstance().getDateTimeFormat().format(userItem.getUserStatusReturn());
				  }
				else
				  return "";
			}
			case 4:
				return userItem.getDepartmentName();
			case 5:
				return userItem.getUserSiteName();
			default:
				return "";
		 }
     }//getValueAt()

	public boolean isCellEditable(int row, int column)
	 {
		// Every cell is read-only.
		return false;
	 }//isCellEditable()

	public void sortColumn(int index, boolean descOrder)
	 {
		TransferModelComparator comp = new TransferModelComparator(index, descOrder);
		// Collections.sort is stable, so rows with equal keys keep their previous relative order.
		Collections.sort(dataVector, comp);
		
		fireTableDataChanged();
	 }//sortColumn()

	public Vector<ContactItem> getDataVector()
	 {
		// Returns the live list itself; changes made through it reach the table without any event.
		return dataVector;
	 }//getDataVector()
 }//class TransferDirectoryModel

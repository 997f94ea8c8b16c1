/*
 * Keeps contact search results as table rows. searchResultFound appends each contact the optional
 * filter accepts and announces a one-row insertion. getValueAt maps sixteen columns onto contact
 * fields, and sortColumn reorders rows with a comparator keyed to the same column indices. Column
 * 0 resolves source-0 contacts to their live user item on every read, so the many user and call
 * events just fire a full data change to make the table read each cell again. The header array,
 * getValueAt and the comparator must keep the same column order.
 */
package com.evralio.ui.directories.contact;

import com.evralio.ui.components.table.SortableTableModel;
import com.evralio.ui.directories.search.ISearchListener;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

public class SearchResultModel extends DefaultTableModel implements ISearchListener,IUserEvent,ICallManager,SortableTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Orders contacts by the field shown in the given column, with index meanings matching
	 * getValueAt. An index outside 0 to 15 leaves result at 0, so the stable sort keeps the
	 * current order.
	 */
	private class SearchDirectoryComparator implements Comparator<ContactItem> {
        private int _index =-1;
        private boolean _descOrder=false;
        SearchDirectoryComparator(int index,boolean descOrder){_index =index;_descOrder=descOrder;}

        public int compare(ContactItem item1, ContactItem item2) {
            // Both checks are true for any non-null item, so only a null item falls through to 0.
            if (item1 instanceof ContactItem && item2 instanceof ContactItem) {
               
                int result = 0;
                switch (_index) {
                // Column 0 compares the contact source as a number. Text and phone columns compare
                // case-insensitively, and phone columns use the display number.
                case 0:result = new Integer(item1.getContactSource()).compareTo(new Integer(item2.getContactSource()));break;
                case 1:result = item1.getContactTitle().compareToIgnoreCase(item2.getContactTitle());break;
                case 2:result = item1.getContactSurname().compareToIgnoreCase(item2.getContactSurname());break;
                case 3:result = item1.getContactFirstname().compareToIgnoreCase(item2.getContactFirstname());break;
                case 4:result = item1.getContactCompany().compareToIgnoreCase(item2.getContactCompany());break;
                case 5:result = item1.getContactPhoneExtension().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneExtension().getDisplayNumber());break;
                case 6:result = item1.getContactPhoneBusiness(0).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneBusiness(0).getDisplayNumber());break;
                case 7:result = item1.getContactPhoneBusiness(1).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneBusiness(1).getDisplayNumber());break;
                case 8:result = item1.getContactPhoneCompany().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneCompany().getDisplayNumber());break;
                case 9:result = item1.getContactPhoneHome(0).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneHome(0).getDisplayNumber());break;
                case 10:result = item1.getContactPhoneHome(1).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneHome(1).getDisplayNumber());break;
                case 11:result = item1.getContactPhoneMobile().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneMobile().getDisplayNumber());break;
                case 12:result = item1.getContactEmail().compareToIgnoreCase(item2.getContactEmail());break;
                case 13:result = item1.getContactPhoneOfficeFax().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneOfficeFax().getDisplayNumber());break;
                case 14:result = item1.getXMPPID().compareToIgnoreCase(item2.getXMPPID());break;
                case 15:result = item1.getCity().compareToIgnoreCase(item2.getCity());break;
                }
                // Negating flips the order: surnames that sort ascending as "Adams, Brown" come
                // out as "Brown, Adams".
                if(_descOrder)
                    return result*-1;
                return result;
            } else {
                return 0;
            }
        }
    }
	/**
	 * Matches case 14 of getValueAt, case 14 of the comparator and the "xmppid" header.
	 */
	public int getXMPPColumnId(){return 14;}
	public Vector<ContactItem> getDataVector(){return dataVector;}
	/**
	 * This field hides DefaultTableModel's own dataVector. Rows live only here and reach the table
	 * through the overridden getRowCount, getValueAt and getDataVector.
	 */
	private Vector<ContactItem> dataVector =new Vector<ContactItem>();
	/**
	 * Sixteen headers, with the empty first one over the icon column. Their positions must stay
	 * aligned with the getValueAt cases.
	 */
	private String[] columnHeaders ={new String(""),
			Controller.getInstance().getDictionary().getPhrase("table_headings_name_title"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_business1"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_business2"),
			Controller.getInstance().getDictionary().getPhrase("company_phone"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_home1"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_home2"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),
			Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_fax"),
			Controller.getInstance().getDictionary().getPhrase("xmppid"),
			Controller.getInstance().getDictionary().getPhrase("city")
			};
	
	
	public int getColumnCount() {return columnHeaders != null ? columnHeaders.length : 0;}
    public String getColumnName(int col) {return columnHeaders != null ? columnHeaders[col] : "";}
	public int getRowCount(){return dataVector!=null ?dataVector.size():0;}
    public Object getValueAt(int row, int col){
    	ContactItem item =dataVector.get(row);
    	// Any column past 15 shows empty text.
    	if(col>=16)
    	   return "";
    	switch(col){
    		case 0:
    			// source 0 entries are shown through their live user item when one exists
    			if(item.getContactSource()==0){
					// The entry id is parsed as an int to find the user. When no user comes back,
					// the contact item itself goes to the renderer.
					UserItem ui=Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
					if(ui!=null)
						return ui;
				}
				return item;
    		case 1:return item.getContactTitle();
    		case 2:return item.getContactSurname();
			case 3:return item.getContactFirstname();
			case 4:return item.getContactCompany();
			case 5:return  item.getContactPhoneExtension().getDisplayNumber();
			case 6:return  item.getContactPhoneBusiness(0).getDisplayNumber();
			case 7:return  item.getContactPhoneBusiness(1).getDisplayNumber();
			case 8:return  item.getContactPhoneCompany().getDisplayNumber();
			case 9:return  item.getContactPhoneHome(0).getDisplayNumber();
			case 10:return  item.getContactPhoneHome(1).getDisplayNumber();
			case 11:return  item.getContactPhoneMobile().getDisplayNumber();
			case 12:return  item.getContactEmail();
			case 13:return  item.getContactPhoneOfficeFax().getDisplayNumber();
			case 14:return  item.getXMPPID();
			case 15:return item.getCity();
			
    	}
    	return "";
    }
    /**
     * Column 0 reports ImageIcon so the table picks the renderer registered for that class; all
     * other columns render as strings.
     */
    public Class<?> getColumnClass(int columnIndex){return columnIndex==0 ? ImageIcon.class:String.class;}
    public boolean isCellEditable(int row, int col){return false;}
    
    
	/**
	 * With a filter set, only contacts passing isValid are kept; with no filter, every contact is
	 * kept. Each append fires an insertion at the new last index, so with three rows present it
	 * inserts row 3. Duplicates are not checked.
	 */
	public void searchResultFound(ContactItem ci) {
        if(filter!=null)
        {
            if(filter.isValid(ci))
            {
                dataVector.add(ci);
                fireTableRowsInserted(dataVector.size()-1, dataVector.size()-1);
            }
        }
        else
        {
            dataVector.add(ci);
            fireTableRowsInserted(dataVector.size()-1, dataVector.size()-1);
        }

    }

	
	/**
	 * Rows already added stay in place when the search ends.
	 */
	public void searchFinished() {

    }

    /**
     * Stays null until setFilter is called. A new filter only applies to results that arrive
     * afterwards, not to rows already held.
     */
    private IContactFilter filter;

    public void setFilter(IContactFilter filter) {
        this.filter = filter;
    }

	/**
	 * Call events carry no row mapping here, so the whole table is refreshed.
	 */
	@Override
	public void OnEventCallDestroyed(CallEntry call,
			boolean isUnderOperatorsControl, boolean missedCall) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventCallStateChanged(CallEntry call, int oldStatus,
			int newStatus) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventCallInformationChanged(CallEntry call) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventCallConnectionIDChanged(CallEntry call) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventNewCall(CallEntry call) {
		fireTableDataChanged();
		
	}
	@Override
	public boolean RequestProceedCallTransfer(long yourConnectionID) {
		
		// Answers false to every transfer request.
		return false;
	}
	@Override
	public void OnEventOperationModeChanged(int destinationID) {
		fireTableDataChanged();
		
	}
	/**
	 * A full refresh makes column 0 look the user up again, which picks up users that were loaded,
	 * removed or changed.
	 */
	public void OnEventUsersCollectionReady(boolean fullVal) {
		fireTableDataChanged();
		
	}
	public void OnEventUserDestroyed(long userID) {
		fireTableDataChanged();
		
	}
	public void OnEventUserLoaded(UserItem ui) {
		fireTableDataChanged();
		
	}
	public void OnEventUserReloaded(UserItem ui) {
		fireTableDataChanged();
		
	}
	public void OnEventUserPresenceChanged(UserItem ui, int oldValue,
			int newValue) {
		fireTableDataChanged();
		
	}
	public void OnEventUserDeviceStateChanged(UserItem ui, int oldValue,
			int newValue) {
		fireTableDataChanged();
		
	}
	public void OnEventAgentStateChanged(UserItem ui) {
		fireTableDataChanged();
		
	}
	public void OnEventUserDetailsChanged(UserItem ui) {
		fireTableDataChanged();
		
	}
	/**
	 * System directory events leave the rows and the view untouched.
	 */
	@Override
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry sde) {
		
	}
	@Override
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry sde) {
		
	}
	@Override
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry sde) {
		
	}
	@Override
	public void OnEventUserPermissionsChanged(UserItem ui) {
		fireTableDataChanged();
		
	}
	@Override
	public void onEventUserAdded(UserItem ui) {
		fireTableDataChanged();
		
	}
	@Override
	public void onEventUserRemoved(UserItem ui) {
		fireTableDataChanged();
		
	}
	@Override
	public void onEventUserStatTextChanged(UserItem ui) {
		fireTableDataChanged();
		
	}
	@Override
	public void onUserImageLoaded(UserItem user) {
		
	}
	@Override
	public void sortColumn(int index, boolean descOrder) {
		  // Sorting reorders dataVector in place, so row indices the view held before now point
		  // elsewhere. The full data change makes the view reload every row.
		  Collections.sort(dataVector, new SearchDirectoryComparator(index,descOrder));
		  fireTableDataChanged();
		
	}
	
	 @Override
	public void onEventUserIdleSyatusChanged(UserItem ui, boolean isIdle) {
		fireTableDataChanged();
		
	}
	@Override
	public void onEventUserCallAvailablityChanged(UserItem ui,
			boolean isAvailable) {
		
		
	}
	@Override
	public void OnEventUserListedStatusChanged(UserItem ui) {
		
		
	}
	
	
	
	
}

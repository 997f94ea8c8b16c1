/*
 * Holds picked contacts together with the phone number chosen for each, as two parallel vectors
 * where row i pairs contacts entry i with phoneNumbers entry i. The row count comes from contacts,
 * while column 3 reads phoneNumbers at the same index. Callers that edit the vectors through the
 * getters must keep them aligned. Contacts with source -1 get blank name and company cells and are
 * never matched by containsContact. User and call events just fire a full refresh, and sorting
 * does nothing.
 */
package com.evralio.ui.directories.contact;

import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SelectedContactModel extends CustomTableModel implements IUserEvent,ICallManager,SortableTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Entry i is the number chosen for contacts entry i; column 3 needs an entry for every contact
	 * row.
	 */
	Vector<PhoneNumber> phoneNumbers=new Vector<PhoneNumber>();
	Vector<ContactItem> contacts=new Vector<ContactItem>();
	String[] columnHeaders ={new String(""),
			Controller.getInstance().getDictionary().getPhrase("table_headings_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
			Controller.getInstance().getDictionary().getPhrase("contacts_phone_number")
			};
	public Vector<PhoneNumber> getPhoneNumbers(){return phoneNumbers;}
	public Vector<ContactItem> getContacts(){return contacts;}
	
	public int getColumnCount() {return columnHeaders != null ? columnHeaders.length : 0;}
    public String getColumnName(int col) {return columnHeaders != null ? columnHeaders[col] : "";}
	/**
	 * Hands out the phone number vector, not the contacts, as the data vector.
	 */
	public Vector<PhoneNumber> getDataVector(){return phoneNumbers;}
	/**
	 * Rows are counted from contacts, not from phoneNumbers.
	 */
	public int getRowCount(){return contacts!=null ?contacts.size():0;}
    public Object getValueAt(int row, int col){
    	ContactItem ci =contacts.get(row);
    	if(col==0){
    		// source 0 entries are shown through their live user item when one exists
    		if(ci.getContactSource()==0){
				UserItem ui=Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
				if(ui!=null)
					return ui;
			}
			return ci;
		}
		else if(col==1){
			// A source of -1 leaves the name cell blank, and the company cell below follows the
			// same rule.
			if(ci.getContactSource()!=-1){
				return ci.getContactFullName();
			}
			else return "";
		}
		else if(col==2){
			if(ci.getContactSource()!=-1){
				return ci.getContactCompany();
			}
			else return "";
		}
		else if(col==3){
			return phoneNumbers.get(row).getDisplayNumber();
		}
		return "";
    }
    public boolean isCellEditable(int row, int col){return false;}
    /**
     * Compares canonical numbers, so two numbers formatted differently but with the same canonical
     * form count as the same number.
     */
    public boolean containsNumber(PhoneNumber number)
    {
        for(PhoneNumber num:phoneNumbers)
        {
            if(num.getCanonicalNumber().equals(number.getCanonicalNumber()))
                return true;
        }
        return false;
    }
    /**
     * A contact matches only when the source and entry id are both equal and the source is not -1.
     * Two source -1 entries with the same id therefore still report false.
     */
    public boolean containsContact(ContactItem ci){
    	for(ContactItem itm:contacts){
    		if(itm.getContactSource()== ci.getContactSource() && itm.getEntryID().equals(ci.getEntryID())){
    			if(itm.getContactSource()!=-1)
    				return true;
    		}
    	}
    	return false;
    }
	/**
	 * A null vector is ignored. Otherwise the given vector itself becomes the row list, not a
	 * copy. phoneNumbers is left unchanged, so it must already line up with the new rows.
	 */
	public void setContacts(Vector<ContactItem> vct) {
		if(vct!=null){
			contacts=vct;
			fireTableDataChanged();
		}
	}
    /**
     * Column 0 reports ImageIcon to pick the registered icon renderer; the other columns are
     * strings.
     */
    public Class<?> getColumnClass(int columnIndex){return columnIndex==0 ? ImageIcon.class:String.class;}
	/**
	 * Call events just make the table read every cell again.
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
		
		return false;
	}
	@Override
	public void OnEventOperationModeChanged(int destinationID) {
		fireTableDataChanged();
		
	}
	@Override
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry sde) {
		
	}
	@Override
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry sde) {
		
	}
	@Override
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry sde) {
		
	}
	/**
	 * User events fire a full refresh so column 0 looks the user up again.
	 */
	@Override
	public void OnEventUsersCollectionReady(boolean fullVal) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventUserDestroyed(long userID) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventUserLoaded(UserItem ui) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventUserReloaded(UserItem ui) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventUserPresenceChanged(UserItem ui, int oldValue,
			int newValue) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventUserDeviceStateChanged(UserItem ui, int oldValue,
			int newValue) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventAgentStateChanged(UserItem ui) {
		fireTableDataChanged();
		
	}
	@Override
	public void OnEventUserDetailsChanged(UserItem ui) {
		fireTableDataChanged();
		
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
	
	
	@Override
	public Color getTextColor(int i) {
		// Returning null supplies no text color for any row.
		return null;
	}
	/**
	 * Left empty, so rows keep their insertion order and each contact stays paired with its
	 * number.
	 */
	@Override
	public void sortColumn(int index, boolean descOrder) {
		
		
	}
	
	
}

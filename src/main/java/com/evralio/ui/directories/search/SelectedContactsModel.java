/*
 * Holds the contacts chosen from a search and shows them in three read-only columns: a state icon,
 * a name, and either a company or a phone number. The icon column asks the user manager and the
 * contact manager on every paint. For this reason, almost every call and user event handler fires
 * a full data change. Entries with source -1 carry only a business number and are shown and
 * matched by it. The contact list can be replaced with setContacts or changed directly through the
 * vector that getContacts returns.
 */
package com.evralio.ui.directories.search;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

public class SelectedContactsModel extends DefaultTableModel implements IUserEvent, ICallManager {

    /**
     * The live selection list; both getContacts and getDataVector return this same vector.
     */
    Vector<ContactItem> contacts = new Vector<ContactItem>();

    /**
     * Three headers: blank for the icon, name, and a joined "company/phone number" header, because
     * source -1 rows show a number in that column.
     */
    String[] columnHeaders = {new String(""),Controller.getInstance().getDictionary().getPhrase("table_headings_name"),Controller.getInstance().getDictionary().getPhrase("table_headings_company")+"/"+Controller.getInstance().getDictionary().getPhrase("contacts_phone_number")};

    /**
     * Changes made through the returned vector are not announced to listeners by this model.
     */
    public Vector<ContactItem> getContacts() {
        return contacts;
    }

    public int getColumnCount() {
        if (columnHeaders != null)
            return columnHeaders.length;
        else
            return 0;
    }

    public String getColumnName(int col) {
        if (columnHeaders != null)
            return columnHeaders[col];
        else
            return "";
    }

    public Vector<ContactItem> getDataVector() {
        return contacts;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        if (contacts != null)
            return contacts.size();
        else
            return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        // No bounds check: a row past the end throws from Vector.get.
        ContactItem ci = contacts.get(row);

        if (col == 0) {
            if (ci.getContactSource() == 0) {
                // A source 0 entry ID is parsed as an integer user ID to show live user state; if
                // no user is found, the code falls through to the generic contact icon.
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
                if (ui != null)
                    return GraphicsTools.getUserAbsoluteStateImage(ui);
            }
            // Builds a fresh image converter on every call, so this runs for each paint of every
            // icon cell.
            return Controller.getInstance().getContactManager().getContactIcon(ci.getContactSource(), ci.getContactSystemType(), new J2SEImageConveter());

        } else if (col == 1) {
            // Source -1 entries have no name to show.
            if (ci.getContactSource() != -1)
                return ci.getContactFullName();
            else
                return "";
        } else if (col == 2) {
            // Source -1 rows show their first business number instead of a company, or an empty
            // string when that number is absent.
            if (ci.getContactSource() != -1)
                return ci.getContactCompany();
            else
                return ci.getContactPhoneBusiness(0) != null ? ci.getContactPhoneBusiness(0).getDisplayNumber() : "";
        }
        return "";
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int col) {
 return false;
    }

    /**
     * Two source -1 entries are matched by first business number display text. Every such pair
     * is checked until one matches. Other entries match on source plus entry ID.
     */
    public boolean containsContact(ContactItem ci) {
        ContactItem item;
        for (Iterator<ContactItem> iterator = contacts.iterator(); iterator.hasNext();) {
            item = iterator.next();

            if (item.getContactSource() == -1 && ci.getContactSource() == -1) {
                // If either entry lacks a first business number, no match is possible, so the next
                // item is checked.
                if (item.getContactPhoneBusiness(0) == null || ci.getContactPhoneBusiness(0) == null)
                    continue;

                if (item.getContactPhoneBusiness(0).getDisplayNumber().equals(ci.getContactPhoneBusiness(0).getDisplayNumber()))
                    return true;
            } else if (item.getContactSource() == ci.getContactSource() && item.getEntryID().equals(ci.getEntryID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param vct
     *            The contacts to set.
     */
    public void setContacts(Vector<ContactItem> vct) {
        // Null is ignored and keeps the current list; otherwise the given vector itself becomes
        // the list and the table is repainted.
        if (vct != null) {
            this.contacts = vct;
            fireTableDataChanged();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0)
            return ImageIcon.class;
        else
            return String.class;
    }

    /**
     * Call events repaint every row, since the icons come from user and call state.
     */
    public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
        fireTableDataChanged();
    }

    public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
        fireTableDataChanged();

    }

    public void OnEventCallInformationChanged(CallEntry call) {
        fireTableDataChanged();

    }

    public void OnEventCallConnectionIDChanged(CallEntry call) {
        fireTableDataChanged();

    }

    public void OnEventNewCall(CallEntry call) {
        fireTableDataChanged();

    }

    /**
     * Always declines the transfer request.
     */
    public boolean RequestProceedCallTransfer(long connection_id) {
        return false;
    }

    public void OnEventOperationModeChanged(int mode) {
        fireTableDataChanged();

    }

    /**
     * User events repaint every row so the state icons from GraphicsTools stay current.
     */
    public void OnEventUsersCollectionReady(boolean ready) {
        fireTableDataChanged();

    }

    public void OnEventUserDestroyed(long user_id) {
        fireTableDataChanged();

    }

    public void OnEventUserLoaded(UserItem user) {
        fireTableDataChanged();

    }

    public void OnEventUserReloaded(UserItem user) {
        fireTableDataChanged();

    }

    public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
        fireTableDataChanged();

    }

    public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
        fireTableDataChanged();

    }

    public void OnEventAgentStateChanged(UserItem user) {
        fireTableDataChanged();

    }

    public void OnEventUserDetailsChanged(UserItem user) {
        fireTableDataChanged();

    }

    public void OnEventUserPermissionsChanged(UserItem user) {
        fireTableDataChanged();

    }

    public void onEventUserAdded(UserItem user) {
        fireTableDataChanged();

    }

    public void onEventUserRemoved(UserItem user) {
        fireTableDataChanged();

    }

    public void onEventUserStatTextChanged(UserItem user) {
        fireTableDataChanged();

    }

    public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
        fireTableDataChanged();
    }

    public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
        fireTableDataChanged();
    }

    public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
        fireTableDataChanged();
    }

    /**
     * Image loads, call availability and listed status changes cause no repaint.
     */
    public void onUserImageLoaded(UserItem user) {

    }

    public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
        fireTableDataChanged();

    }

    public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {

    }

    public void OnEventUserListedStatusChanged(UserItem user) {

    }
}

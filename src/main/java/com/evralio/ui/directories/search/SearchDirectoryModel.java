/*
 * Serves a sortable, read-only table of contact search results that fill in one at a time through
 * searchResultFound. Each incoming contact passes a row cap, then addRow, which drops duplicates
 * and filters by contact kind using two bit masks set by setInternalSearchOption. View columns are
 * mapped to field indexes through the saved "ORDERTBLSearch" client setting, and that mapping is
 * used for headers, icons and sorting. The last comparator built by sortColumn is kept, so each
 * later insert re-sorts into the order the user chose. User presence, device, idle and system
 * directory events trigger a full repaint.
 */
package com.evralio.ui.directories.search;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SearchDirectoryModel extends CustomTableModel implements SortableTableModel, ISearchListener, IUserEvent {

    private static final long serialVersionUID = 1L;

         /**
          * Sixteen localized headers, in the field order used by the switch cases in the
          * comparator, getValueAt and getIcon; the empty first header belongs to the source icon
          * column.
          */
         private String[] columnHeaders = {"", Controller.getInstance().getDictionary().getPhrase("table_headings_name_title"),Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),

Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),Controller.getInstance().getDictionary().getPhrase("table_headings_company"),Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),Controller.getInstance().getDictionary().getPhrase("table_headings_business1"),Controller.getInstance().getDictionary().getPhrase("table_headings_business2"),Controller.getInstance().getDictionary().getPhrase("company_phone"),Controller.getInstance().getDictionary().getPhrase("table_headings_home1"),Controller.getInstance().getDictionary().getPhrase("table_headings_home2"),Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"),Controller.getInstance().getDictionary().getPhrase("table_headings_fax"),Controller.getInstance().getDictionary().getPhrase("city"),Controller.getInstance().getDictionary().getPhrase("postal_address")};

    /**
     * Rows in display order; sortColumn reorders this vector in place, so row numbers change after
     * every sort.
     */
    private Vector<ContactItem> _dataVector;

    /**
     * Zero means no cap; a positive value stops searchResultFound once that many rows exist; a
     * negative value makes it accept nothing.
     */
    private int limit;

    /**
     * Both masks start at -1, which has every bit set, so all contact kinds pass addRow until
     * setInternalSearchOption narrows them.
     */
    private int internalSearchOption = -1;
    private int searchOption = -1;

    private CustomTable table;

    /**
     * Orders contacts by one column, in ascending or descending order; addRow reuses the stored
     * instance to keep new rows in the chosen order.
     */
    private class SearchDirectoryComparator implements Comparator<ContactItem> {
        private int _index = -1;
        private boolean _descOrder = false;

        SearchDirectoryComparator(int index, boolean descOrder) {
            _index = index;
            _descOrder = descOrder;
        }

        public int compare(ContactItem item1, ContactItem item2) {
            if (item1 instanceof ContactItem && item2 instanceof ContactItem) {

                int result = 0;
                
                // _index is a view column, so it is mapped to a field index first; an unmatched
                // index leaves result at 0 and the order is unchanged.
                switch(getColumnIndex(_index)){
                case 0:
                    // The source code is compared as a number, so source 0 sorts before source 32.
                    Integer i1 = new Integer(item1.getContactSource());
                    Integer i2 = new Integer(item2.getContactSource());
                    result = i1.compareTo(i2);
                    break;
                case 1:
                    result = item1.getContactTitle().compareToIgnoreCase(item2.getContactTitle());
                    break;
                case 2:
                    result = item1.getContactSurname().compareToIgnoreCase(item2.getContactSurname());
                    break;
                case 3:
                    result = item1.getContactFirstname().compareToIgnoreCase(item2.getContactFirstname());
                    break;
                case 4:
                    result = item1.getContactCompany().compareToIgnoreCase(item2.getContactCompany());
                    break;
                case 5:
                    // Phone columns compare display text rather than numeric value, so "10" sorts
                    // before "9".
                    result = item1.getContactPhoneExtension().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneExtension().getDisplayNumber());
                    break;
                case 6:
                    result = item1.getContactPhoneBusiness(0).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneBusiness(0).getDisplayNumber());
                    break;
                case 7:
                    result = item1.getContactPhoneBusiness(1).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneBusiness(1).getDisplayNumber());
                    break;
                case 8:
                    result = item1.getContactPhoneCompany().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneCompany().getDisplayNumber());
                    break;
                case 9:
                    result = item1.getContactPhoneHome(0).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneHome(0).getDisplayNumber());
                    break;
                case 10:
                    result = item1.getContactPhoneHome(1).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneHome(1).getDisplayNumber());
                    break;
                case 11:
                    result = item1.getContactPhoneMobile().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneMobile().getDisplayNumber());
                    break;
                case 12:
                    result = item1.getContactEmail().compareToIgnoreCase(item2.getContactEmail());
                    break;
                case 13:
                    result = item1.getContactPhoneOfficeFax().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneOfficeFax().getDisplayNumber());
                    break;
                case 14:
                    result = item1.getCity().compareToIgnoreCase(item2.getCity());
                    break;
                case 15:
                    result = item1.getContactAddress(0).compareToIgnoreCase(item2.getContactAddress(0));
                    break;
                }

                // Descending order negates the ascending result, so 3 becomes -3.
                if (_descOrder) {
                    return (result * (-1));
                } else {
                    return result;
                }
            } else {
                // The instanceof test fails only for a null argument, and any null argument makes
                // the two compare as equal.
                return 0;
            }
        }
    }

    /**
     * Returns a header icon for mapped columns 5, 6, 7, 9, 10, 11 and 12; columns 6 and 7 share
     * one image, and so do 9 and 10.
     */
    public ImageIcon getIcon(int i){
        switch(getColumnIndex(i))

    {
        case 5:

            return ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 16);
        case 6:

            return ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg");
        case 7:

            return ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg");

        case 9:

            return ThemeIcons.getInstance().getSvgIcon2("svg/house.svg");
        case 10:

            return ThemeIcons.getInstance().getSvgIcon2("svg/house.svg");
        case 11:

            return ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg");
        case 12:

            return ThemeIcons.getInstance().getThemeIcon("Email", 16);

    }

        // Every other column, including the name and address columns, has no icon.
        return null;
    }
    /**
     * Subscribes to user events only when a user manager exists, so without one the
     * presence-driven refreshes below never fire.
     */
    public SearchDirectoryModel(CustomTable table1, int limit) {
        super();
        this.limit = limit;
        table = table1;
        _dataVector = new Vector<ContactItem>();
        if (Controller.getInstance().getUserManager() != null)
            Controller.getInstance().getUserManager().subscribe(this);
    }

    /**
     * Needs more than two columns, because the last two are reserved for the call and menu
     * renderers.
     */
    public void setCellRenderers() {
        if (table == null || table.getColumnCount() <= 2)
            return;

        // Removes any earlier renderer from every data column so the table falls back to its
        // default renderers before the contact renderer is set.
        for (int i = 0; i < table.getColumnCount() - 2; i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(null);
        }

        int columnCount = table.getColumnCount();
        // With 18 columns, column 16 gets the call renderer and column 17 the menu renderer.
        table.setCallCellRendererAt(columnCount - 2);
        table.setMenuCellRendererAt(columnCount - 1);

        table.setContactCellRenderer();

    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        if (columnHeaders != null)
            return columnHeaders.length;
        else
            return 0;
    }

    /**
     * Maps a view column to a field index through the saved order list; with an empty list, or a
     * column past its end, the column maps to itself. For example, with the list ["2","3","1"],
     * column 0 maps to 2 and column 5 stays 5.
     */
    public int getColumnIndex(int column){

        int result = column;
        if (Application.getInstance().getClientSettings().getVector("ORDERTBLSearch").size() > 0) {

            if (column < Application.getInstance().getClientSettings().getVector("ORDERTBLSearch").size())

                result = Application.parseInt(Application.getInstance()
                    .getClientSettings().getVector("ORDERTBLSearch").get(column));
            else
                result = column;
        }
        return result;

    }

    /**
     * A mapped index outside the header array gives an empty header instead of an exception.
     */
    public String getColumnName(int column) {

int index = getColumnIndex(column);

        if (columnHeaders!=null && index > -1 && index < columnHeaders.length)
            return columnHeaders[index];
        else
            return "";
    }

    /**
     * Column 0 is declared as an icon column so the table picks an image renderer for it.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0)
            return ImageIcon.class;
        else
            return String.class;
    }

    /**
     * Adds one contact at most. It is skipped if it matches an existing row, and otherwise it is
     * kept only if the masks allow its kind; then the row order is restored.
     */
    public void addRow(ContactItem item) {

        // skip duplicates and directory entries whose number is already listed by a source 0 contact
        for (int i = 0; i < _dataVector.size(); i++) {
            ContactItem ci = _dataVector.get(i);
            // A duplicate is the same source together with the same entry ID; the first match ends
            // the method.
            if (ci.getContactSource() == item.getContactSource() && ci.getEntryID().equals(item.getEntryID()))
                return;
            else if (item.getContactSource() == 32 && ci.getContactSource() == 0) {
                // A source 32 result is also dropped when a source 0 contact already in the table
                // has the same first available phone number; if either side has no number, the
                // check is skipped.
                PhoneNumber num1 = ci.getFirstAvailablePhone();
                PhoneNumber num2 = item.getFirstAvailablePhone();
                if (num1 != null && num2 != null && num1.compareTo(num2) == 0) {
                    return;
                }
            }
        }

        // The size is recorded before the add, and comparing it afterwards shows whether the
        // filter below accepted the item.
        int sizeBeforeAdd = _dataVector.size();

        // the search option bit masks decide which kinds of contacts are shown
        if (item.getContactSource() == 0) {
            // The kind tests are tried in this order, so a source 32 item with system type 2 is
            // judged by bit 4. For example, internalSearchOption 6 (binary 110) keeps source 0
            // contacts and system type 2 contacts but drops types 3 and 4.
            if ((internalSearchOption & 2) == 2)
                _dataVector.add(item);
        } else if (item.getContactSystemType() == 2) {
            if ((internalSearchOption & 4) == 4)
                _dataVector.add(item);
        } else if (item.getContactSystemType() == 3) {
            if ((internalSearchOption & 8) == 8)
                _dataVector.add(item);
        } else if (item.getContactSystemType() == 4) {
            if ((internalSearchOption & 16) == 16)
                _dataVector.add(item);
        } else if (item.getContactSource() == 32) {
            // Source 32 items pass only with system type 1 and bit 32 set in searchOption rather
            // than internalSearchOption; any other system type from that source is dropped.
            if (item.getContactSystemType() == 1 && (searchOption & 32) == 32) {
                _dataVector.add(item);
            }
        } else {
            _dataVector.add(item);
        }
        // Nothing is sorted or announced when the item was filtered out.
        if (sizeBeforeAdd != _dataVector.size()) {
            if (comparator != null)
                sortColumn(comparator._index, comparator._descOrder);

            // The insert event names the last row index even after a re-sort; sortColumn has
            // already fired a full data change.
            fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
        }
    }

    /**
     * Returns null instead of throwing for an out-of-range index.
     */
    public ContactItem getRow(int index) {
        if (index >= 0 && index < _dataVector.size())
            return _dataVector.get(index);
        return null;
    }

    /**
     * Clears only the rows; the stored comparator, masks and limit stay, so the next results are
     * filtered and sorted the same way.
     */
    public void clear() {
        _dataVector.clear();
        fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        if (_dataVector == null)
            return 0;
        return _dataVector.size();
    }

    /**
     * Same bounds-checked lookup as getRow, typed as Object.
     */
    public Object getValueAtRow(int row) {
        if (_dataVector != null && row > -1 && row < _dataVector.size())
            return _dataVector.get(row);
        return null;
    }


    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column) {
        // Out-of-range rows or columns give an empty string. The column here is the raw model
        // column and is not passed through getColumnIndex.
        if (column < columnHeaders.length && row < _dataVector.size()) {
            ContactItem item = _dataVector.get(row);

            switch(column){
            // Column 0 returns the whole ContactItem so its renderer can pick an icon from it.
            case 0:
                return item;
            case 1:
                return item.getContactTitle();
            case 2:
                return item.getContactSurname();
            case 3:
                return item.getContactFirstname();
            case 4:
                return item.getContactCompany();
            case 5:
                return Application.getDisplayNumber(item.getContactPhoneExtension());
            case 6:
                return Application.getDisplayNumber(item.getContactPhoneBusiness(0));
            case 7:
                return Application.getDisplayNumber(item.getContactPhoneBusiness(1));
            case 8:
                return Application.getDisplayNumber(item.getContactPhoneCompany());
            case 9:
                return Application.getDisplayNumber(item.getContactPhoneHome(0));
            case 10:
                return Application.getDisplayNumber(item.getContactPhoneHome(1));
            case 11:
                return Application.getDisplayNumber(item.getContactPhoneMobile());
            case 12:
                return item.getContactEmail();
            case 13:
                return Application.getDisplayNumber(item.getContactPhoneOfficeFax());
            case 14:
                return item.getCity();
            case 15:
                return item.getContactAddress(0);

            default:
                return "";
            }
        } else
            return "";
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int row, int column) {
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Stays null until the first sortColumn call; until then addRow keeps rows in arrival order.
     */
    private SearchDirectoryComparator comparator;

    /**
     * Stores the comparator before sorting so that later inserts keep this column and direction.
     */
    public void sortColumn(int index, boolean descOrder) {
        comparator = new SearchDirectoryComparator(index, descOrder);
        Collections.sort(_dataVector, comparator);
        fireTableDataChanged();
    }

    public synchronized void searchFinished() {

    }

    /**
     * Applies the cap before addRow. With limit 50 and 50 rows, a result is dropped even if it
     * would later have been skipped as a duplicate.
     */
    public synchronized void searchResultFound(ContactItem ci) {
System.out.println("searchResultFound:"+ci+", limit:"+limit+", size:"+_dataVector.size());
        if (limit == 0 || (limit > 0 && _dataVector.size() < limit)) {
            addRow(ci);
        }
    }

    public void OnEventUsersCollectionReady(boolean ready) {

    }

    public void OnEventUserDestroyed(long user_id) {

    }

    public void OnEventUserLoaded(UserItem user) {

    }

    public void OnEventUserReloaded(UserItem user) {

    }

    /**
     * A presence change can alter how contacts are drawn, so all rows are repainted; most other
     * user events are ignored.
     */
    public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
        fireTableDataChanged();
    }

    public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
        fireTableDataChanged();

    }

    public void OnEventAgentStateChanged(UserItem user) {

    }

    public void OnEventUserDetailsChanged(UserItem user) {

    }

    public void OnEventUserPermissionsChanged(UserItem user) {

    }

    public void onEventUserAdded(UserItem user) {

    }

    public void onEventUserRemoved(UserItem user) {

    }

    public void onEventUserStatTextChanged(UserItem user) {

    }

    public void onUserImageLoaded(UserItem user) {

    }

    public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
        fireTableDataChanged();

    }

    public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {

    }

    public void OnEventUserListedStatusChanged(UserItem user) {

    }

    public Color getTextColor(int row) {
        return null;
    }

    /**
     * System directory add, update and remove events all repaint every row and leave the row list
     * unchanged.
     */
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
     * Must be called before results arrive, because addRow reads both masks when each row is
     * inserted and does not filter existing rows again.
     */
    public void setInternalSearchOption(int searchOptionVal, int internalOptionVal) {
        searchOption = searchOptionVal;
        internalSearchOption = internalOptionVal;
    }
}

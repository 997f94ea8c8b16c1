/*
 * Supplies the rows, column titles and header icons for a Swing table of internal directory
 * entries, holding user items and system directory entries together in one vector.
 * setInternalSearchOptions rebuilds that vector from the user manager, filtered by a bit mask, and
 * sorts it with the current comparator. User manager events add, remove, replace or re-sort
 * entries and fire the matching table notifications; presence, device and idle changes repaint
 * only the affected row. getValue maps column ids 0 to 12 to fixed fields and serves both cell
 * display and sorting, while the saved column order lives in the client setting
 * "ORDERTBLInternal".
 */
package com.evralio.ui.directories.internal;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomColumnHeader;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class InternalDirectoryModel extends CustomTableModel implements SortableTableModel,IUserEvent{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Per-column visibility state, rebuilt by resetColumns; the count and title getters read it,
	 * so it must be filled before the table asks for columns.
	 */
	private Vector<CustomColumnHeader> columnHeaders = new Vector<CustomColumnHeader>();
	/**
	 * Titles indexed by column id; the order must stay in step with the cases in getValue and the
	 * slots of _iconLabel.
	 */
	private String[] _columnHeaders = { 
			 Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),
			 Controller.getInstance().getDictionary().getPhrase("return_time"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),
			 Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"), 
			 Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"), 
			 Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"), 
			 Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"), 
			 Controller.getInstance().getDictionary().getPhrase("table_headings_fax"),
			 Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"), 
			 Controller.getInstance().getDictionary().getPhrase("table_headings_department"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_site"),	 
	 };
	/**
	 * One slot per column id; only ids 4 to 8 and 10 get an icon, so every other column yields a
	 * null icon.
	 */
	private ImageIcon[] _iconLabel = new ImageIcon[13];
	/**
	 * Kept as a field so that every event handler re-sorts with the column and direction last
	 * chosen in sortColumn; it starts on column 0, ascending.
	 */
	private InternalDirectoryComparator comparator = new InternalDirectoryComparator(0, false);	

	/**
	 * Mixed list of UserItem and SystemDirectoryEntry objects; getValue treats anything that is
	 * not a UserItem as a system entry.
	 */
	private Vector<Object> entries = new Vector<Object>();

	/**
	 * Bit mask: a value of 2 or less, or bit 2, shows users; bits 4, 8 and 16 show system entries
	 * of types 2, 3 and 4.
	 */
	private int searchOptions;

	public InternalDirectoryModel(CustomTable t) {
		this._iconLabel[4] = ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg");
		this._iconLabel[5] = ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg");
		this._iconLabel[6] = ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg");
		this._iconLabel[7] = ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg");
		this._iconLabel[8] = ThemeIcons.getInstance().getSvgIcon2("svg/house.svg");
		this._iconLabel[10] = ThemeIcons.getInstance().getThemeIcon("Email", 16);
		this.table = t;
		// Without a user manager the options are not loaded and no events are subscribed, so the
		// table stays empty.
		if (Controller.getInstance().getUserManager() != null){
			int val = Application.getInstance().getClientSettings().getInt("searchInternalOptions");
			setInternalSearchOptions(val);	
			Controller.getInstance().getUserManager().subscribe(this);
		}
	}
	
	
	public void resetColumns() {		
		this.columnHeaders.removeAllElements();
		// An empty saved order is replaced with the identity order "0" to "12" before the headers
		// are built.
		if (Application.getInstance().getClientSettings().getVector("ORDERTBLInternal").size()==0){
			Vector<String> vct = new Vector<String>();
			for (int i = 0; i < this._columnHeaders.length; i++){
				vct.add(""+i);
			}
			Application.getInstance().getClientSettings().setVector("ORDERTBLInternal", vct);
		}
 
		for (int i = 0; i < this._columnHeaders.length; i++)
			this.columnHeaders.add(new CustomColumnHeader(table.getColumnId(i), i, this._columnHeaders[i]));
		
	}

	/**
	 * Here a structure change only reapplies the cell renderers.
	 */
	@Override
	public void fireTableStructureChanged() {
		setCellRenderers();
	}
	
	private CustomTable table;
	@Override
	public void setCellRenderers() {	
		if(this.table==null){
			return;
		}
		// The last two view columns get the call and menu renderers and all earlier ones are
		// reset; with 6 visible columns, columns 0 to 3 are reset, 4 gets the call renderer and 5
		// the menu renderer.
		if (this.table.getColumnCount() > 2) {
			for (int i = 0; i < this.table.getColumnCount() - 2; i++) {
				this.table.getColumnModel().getColumn(i).setCellRenderer(null);
			}
			int columnCount = this.table.getColumnCount();
			this.table.setCallCellRendererAt(columnCount - 2);
			this.table.setMenuCellRendererAt(columnCount - 1);
			this.table.setContactCellRenderer();
		}
	}	

	public Vector<Object> getEntries() {
		return this.entries;
	}

	@Override
	public void setHideColumn(int columnId, boolean hide) {
		// Matches by header id, not view position; an unknown id changes nothing.
		for (CustomColumnHeader columnHeader : this.columnHeaders) {
			if (columnHeader.getId() == columnId) {
				columnHeader.setShown(!hide);
				break;
			}
		}
	}

	@Override
	public int getDefaultColumnCount() {
		if (this.columnHeaders == null) {
			return 0;
		}
		return this.columnHeaders.size();
	}

	/**
	 * Counts only shown headers, while getDefaultColumnCount counts all of them.
	 */
	@Override
	public int getColumnCount() {
		if (this.columnHeaders == null) {
			return 0;
		}
		int count = 0;
		for (CustomColumnHeader cd : this.columnHeaders) {
			if (!cd.isShown()) {
				continue;
			}
			count++;
		}
		return count;
	}

	@Override
	public String getColumnName(int column) {
		if (this.columnHeaders == null) {
			return "";
		}
		// The view index is translated to the real column id before the header lookup; ids past
		// the header list give an empty title.
		column = table.getRealColumnId(column);
		return column < this.columnHeaders.size() ? this.columnHeaders.get(column).getTitle() : "";
	}

	@Override
	public String getColumnNameByIdentifier(int column) {
		if (this.columnHeaders == null) {
			return "";
		}			
		return column < this.columnHeaders.size() ? this.columnHeaders.get(column).getTitle() : "";
	}
	
	/**
	 * Maps a position to the column id stored in "ORDERTBLInternal"; with a saved order of
	 * "0","2","1", position 1 gives 2, and a position past the end or an empty setting returns the
	 * position unchanged.
	 */
	public int getColumnIndex(int column) {
		int result = column;
		if (Application.getInstance().getClientSettings().getVector("ORDERTBLInternal").size()>0){
			if (column < Application.getInstance().getClientSettings().getVector("ORDERTBLInternal").size()){
				result = Application.parseInt(Application.getInstance().getClientSettings().getVector("ORDERTBLInternal").get(column));
			}else{
				result = column;
			}
		}
		return result;	
	}
	
	@Override
	public Vector<Object> getDataVector() {
		return this.entries;
	}

	@Override
	public int getRowCount() {
		if (this.entries == null) {
			return 0;
		}
		return this.entries.size();
	}

	@Override
	public Object getValueAtRow(int row) {
		if ((this.entries == null) || (row <= -1) || (row >= this.entries.size())) {
			return null;
		} else {
			return this.entries.get(row);
		}
	}

	/**
	 * System entries only supply extension, names and site; every other column returns "" for
	 * them, as does any unknown column id.
	 */
	private String getValue(Object o, int column) {
		UserItem ui = null;
		SystemDirectoryEntry se = null;
		if(o instanceof UserItem){
			ui = (UserItem) o;
		}else{
			se = (SystemDirectoryEntry) o;				
		}
		switch (column) {
		case 0:
			return ui != null ?	Application.getDisplayNumber(ui.getUserExtension())	: se.getExtension();
		// Presence values 0 and 9 are USER_STATUS_OFFICE and USER_STATUS_HIDDEN, both of which
		// blank the column.
		case 1:
			// The return time is blank for system entries, for presence values 0 and 9 and when
			// no return time is set.
			if ((ui == null) || (ui.getUserPresence() == UserItem.UserPresence.USER_STATUS_OFFICE) || (ui.getUserPresence() == UserItem.UserPresence.USER_STATUS_HIDDEN) || (ui.getUserStatusReturn() == null))
				return "";
			return Application.getInstance().getDateTimeNoSecondsFormat().format(ui.getUserStatusReturn());
		case 2:
			return (ui != null) ? ui.getUserSurname() : se.getLastname();
		case 3:
			return (ui != null) ? ui.getUserFirstname() :  se.getFirstname();
		case 4:
			return (ui != null) ? Application.getDisplayNumber(ui.getUserContactMobile()): "";
		case 5:
			return (ui != null) ? Application.getDisplayNumber(ui.getUserContactAssistant()) : "";
		case 6:
			return (ui != null) ? Application.getDisplayNumber(ui.getUserContactExternal()): "";
		case 7:
			return (ui != null) ? Application.getDisplayNumber(ui.getUserContactExternal2()): "";
		case 8:
			return (ui != null) ?	Application.getDisplayNumber(ui.getUserContactHome()): "";
		case 9:
			return (ui != null) ?	Application.getDisplayNumber(ui.getUserContactFax()): "";
		case 10:
			// Missing email or department shows as "" rather than null.
			return (ui != null) ?	((ui.getUserEmail() != null) ? ui.getUserEmail() : "") : "";
		case 11:
			return (ui != null) ?	((ui.getDepartmentName() != null) ? ui.getDepartmentName() : "") : "";
		case 12:
			return (ui != null) ? ui.getUserSiteName() : se.getSitename();
		}
		return "";
	}

	/**
	 * Column 0 returns the whole entry object so its renderer can draw more than text; other
	 * columns go through getValue.
	 */
	@Override
	public Object getValueAt(int row, int column) {     
		if ((row < 0) || (row >= this.entries.size())) {
			return null;
		} else {
			Object object = this.entries.get(row);
			if (column == 0) {
				return object;
			}
			return Application.notNull(getValue(object, column));
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Color getTextColor(int row) {
		return null;
	}	
	
	/**
	 * Uses the real column id, so the icon follows the column when it is moved in the view.
	 */
	public ImageIcon getIcon(int column) {
		column = table.getRealColumnId(column);
		if (this._iconLabel != null) {
			return this._iconLabel[column];
		}
		return null;
	}
	
	@Override
	public void sortColumn(int index, boolean descOrder) {
		// The clicked position is mapped through the saved order first, so sorting uses the actual
		// field under that header.
		this.comparator = new InternalDirectoryComparator(getColumnIndex(index), descOrder);
		Collections.sort(getDataVector(), this.comparator);
		fireTableDataChanged();
	}
	
	/**
	 * Example: searchOptions 12 (4 + 8) shows types 2 and 3 and hides type 4.
	 */
	private boolean isSystemEntryShown(SystemDirectoryEntry se) {
		int type = se.getType();
		return ((type == 2) && ((searchOptions & 4) == 4)) || ((type == 3) && ((searchOptions & 8) == 8))
				|| ((type == 4) && ((searchOptions & 16) == 16));
	}

	@Override
	public void onEventSystemDirectoryAdded(final SystemDirectoryEntry se) {
		if (isSystemEntryShown(se)) {
			entries.add(se);
		}
		// The list is re-sorted even when the new entry was filtered out.
		Collections.sort(getDataVector(), this.comparator);
		fireTableDataChanged();
	}


	@Override
	public void onEventSystemDirectoryUPdated(final SystemDirectoryEntry se) {
		// Sorting runs before the replacement, so the new object takes the old entry's position
		// without a fresh sort.
		Collections.sort(getDataVector(), this.comparator);
		for (int i = 0; i < this.entries.size(); i++) {
			if(this.entries.get(i) instanceof SystemDirectoryEntry){
				SystemDirectoryEntry t = (SystemDirectoryEntry)this.entries.get(i);
				// Entries are matched by id, and only the first match is replaced; an unknown id
				// leaves the list unchanged.
				if (t.getId()==se.getId()) {
					this.entries.set(i, se);
					break;
				}				
			}
		}
		fireTableDataChanged();
	}

	@Override
	public void onEventSystemDirectoryRemoved(final SystemDirectoryEntry se) {
		for (int i = 0; i < this.entries.size(); i++) {
			if(this.entries.get(i) instanceof SystemDirectoryEntry){
				SystemDirectoryEntry t = (SystemDirectoryEntry)this.entries.get(i);
				if (t.getId()==se.getId()) {
					// Removing one element keeps the rest in sorted order, so no re-sort is
					// needed.
					this.entries.remove(i);
					break;
				}
			}
		}
		fireTableDataChanged();
	}
	
	@Override
	public void OnEventAgentStateChanged(final UserItem user) {
        // Any agent state change re-sorts the whole list and redraws every row.
        Collections.sort(getDataVector(), this.comparator);
        fireTableDataChanged();		
	}

	@Override
	public void OnEventUserDestroyed(final long user_id) {
       Collections.sort(getDataVector(), this.comparator);
       fireTableDataChanged();
	}

	@Override
	public void OnEventUserDetailsChanged(final UserItem user) {
		Controller.getInstance().getLogger().LogDebug(
				getClass(), "OnEventUserDetailsChanged()",
				"userid:" + user.getUserID());
        // indexOf finds the row by equals; a user not in the list fires no update.
        int index = getDataVector().indexOf(user);
        if (index >= 0) {
            fireTableRowsUpdated(index, index);
        }
	}

	@Override
	public void OnEventUserDeviceStateChanged(final UserItem user, final int oldStatus, final int newStatus) {
    	Controller.getInstance().getLogger().LogDebug(
				getClass(), "OnEventUserDeviceStateChanged()",
				"userid:" + user.getUserID() + ",newStatus:" + newStatus);

        int index = getDataVector().indexOf(user);
        if (index >= 0) {
            fireTableRowsUpdated(index, index);
        }
	}

	@Override
	public void OnEventUserLoaded(final UserItem user) {
       Collections.sort(getDataVector(), this.comparator);
       fireTableDataChanged();
	}

	@Override
	public void OnEventUserPermissionsChanged(final UserItem user) {
		Collections.sort(getDataVector(), this.comparator);
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserPresenceChanged(final UserItem user, final int oldStatus, final int newStatus) {
        int index = getDataVector().indexOf(user);
        if (index >= 0) {
            fireTableRowsUpdated(index, index);
        }
	}

	@Override
	public void OnEventUserReloaded(final UserItem user) {
      Collections.sort(getDataVector(), this.comparator);
      fireTableDataChanged();
	}

	@Override
	public void OnEventUsersCollectionReady(boolean force) {
		fireTableDataChanged();
	}

	@Override
	public void onEventUserAdded(final UserItem user) {
      // A user is added only if users are enabled, not already present and in the manager's listed
      // users; searchOptions 0 counts as users enabled.
      if (((searchOptions <= 2) || ((searchOptions & 2) == 2)) && !entries.contains(user)
              && Controller.getInstance().getUserManager().getListedUserList().contains(user)) {
          entries.add(user);
      }
      Collections.sort(getDataVector(), this.comparator);
      fireTableDataChanged();
	}

	@Override
	public void onEventUserRemoved(final UserItem user) {
      // A user not in the list is a no-op, but the list is still re-sorted and redrawn.
      entries.remove(user);
      Collections.sort(getDataVector(), this.comparator);
      fireTableDataChanged();
	}
	
	@Override
	public void onEventUserStatTextChanged(UserItem user) {

	}

	@Override
	public void onUserImageLoaded(UserItem user) {
		
	}

	/**
	 * Sorts on the text that getValue gives for the chosen column, ignoring case; "abc" before
	 * "ABD" ascending, reversed when descending.
	 */
	private class InternalDirectoryComparator implements Comparator<Object> {

		private int _index = -1;
		private boolean _descOrder = false;

		public InternalDirectoryComparator(int index, boolean descOrder) {
			this._index = index;
			this._descOrder = descOrder;
		}

		public int compare(Object oo1, Object oo2) {	
			String str1 = InternalDirectoryModel.this.getValue(oo1, this._index);		
			String str2 = InternalDirectoryModel.this.getValue(oo2, this._index);	
			int result = str1.compareToIgnoreCase(str2);
			if (this._descOrder) {
				// Descending order is the negated ascending result.
				return result * (-1);
			}
			return result;
		}
	}
	
	@Override
	public void onEventUserIdleSyatusChanged(UserItem user, boolean boolean1) {
		Controller.getInstance().getLogger().LogDebug(
				getClass(), "onEventUserIdleSyatusChanged()",
				"userid:" + user.getUserID() + ",boolean:" + boolean1);

		// Only the changed user's row is repainted; users not shown are ignored.
		int index = getDataVector().indexOf(user);
		if (index >= 0) {
			fireTableRowsUpdated(index, index);
		}		
	}
	
	@Override
	public void onEventUserCallAvailablityChanged(UserItem user, boolean boolean1) {

	}

	@Override
	public void OnEventUserListedStatusChanged(UserItem user) {
		Collections.sort(getDataVector(), this.comparator);
		fireTableDataChanged();	
	}
	
	public void setInternalSearchOptions(int val){
		// Returns before storing val, so searchOptions keeps its old value when no user manager
		// exists.
		if (Controller.getInstance().getUserManager() == null){
			return;
		}
			searchOptions = val;
			entries.clear();
			// Example: val 20 (16 + 4) adds no users, since it is over 2 and lacks bit 2, but adds
			// system entries of types 2 and 4.
			if ((val <= 2) || ((val & 2) == 2)) {
				entries.addAll(Controller.getInstance().getUserManager().getListedUserList());
			}
			// system entries of type 2, 3 and 4 are shown when the flags 4, 8 and 16 are set
			Vector<SystemDirectoryEntry> systemDir = Controller.getInstance().getUserManager().getSystemEntries();
			for (SystemDirectoryEntry systemDirectoryEntry : systemDir) {
				if (isSystemEntryShown(systemDirectoryEntry)) {
					entries.add(systemDirectoryEntry);
				}
			}
			// The rebuilt list is sorted with the current comparator so the last chosen order
			// survives a scope change.
			Collections.sort(getDataVector(), this.comparator);
		
		fireTableDataChanged();
	}

}

/*
 * Table model listing internal users as contact items in six columns: extension, surname, first
 * name, return time, department and site. reload builds the rows from the user manager's user
 * list, optionally limited to available users. Each cell and each comparison looks the user up
 * again through the row's entry ID, so values reflect the user's current state. sortColumn serves
 * the SortableTableModel interface by reordering the stored rows in place with the inner
 * comparator.
 */
package com.evralio.myattendant.model;

import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

public class TrandferDirectoryModel extends DefaultTableModel implements SortableTableModel {
	/** array containing the column header names */
	private String[] columnHeaders = new String[] {
			Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
			Controller.getInstance().getDictionary().getPhrase("return_time"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_department"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_site") };

	/**
	 * Comparator for the transfer model
	 *
	 */
	private class TransferModelComparator implements Comparator<ContactItem> {

		/** Index of the column to be sorted */
		private int _index = -1;

		/** descending order flag */
		private boolean _descOrder = false;

		/**
		 * Constructor
		 *
		 * @param index
		 * @param descOrder
		 */
		TransferModelComparator(int index, boolean descOrder) {
			_index = index;
			_descOrder = descOrder;
		}

		/**
		 * Compares two rows by the selected column.
		 *
		 * @param contactItem1
		 * @param contactItem2
		 *
		 * @return compare result
		 */
		public int compare(ContactItem contactItem1, ContactItem contactItem2) {
			// Both arguments must be non-null to be compared; otherwise they count as equal. Each
			// side is resolved to its UserItem by parsing the entry ID as a long.
			if ((contactItem1 instanceof ContactItem) && (contactItem2 instanceof ContactItem)) {
				UserItem item1 = Controller.getInstance().getUserManager()
						.getUser(Long.parseLong(contactItem1.getEntryID()));
				UserItem item2 = Controller.getInstance().getUserManager()
						.getUser(Long.parseLong(contactItem2.getEntryID()));

				int result = 0;

				// Column 5 (site) and any other index leave result at 0; since Collections.sort is
				// stable, such a sort keeps the current row order.
				switch (_index) {
				// Ties on extension fall back to the difference of absolute states.
				case 0:
					// sort by extension
					result = (item1.getUserExtension().getDisplayNumber()).compareToIgnoreCase(item2.getUserExtension()
							.getDisplayNumber());
					// compare with presence group if the result is 0
					if (result == 0) {
						// set the user mode in result
						result = item1.getUserAbsolouteState() - item2.getUserAbsolouteState();
					}
					break;
				case 1:
					result = (item1.getUserSurname()).compareToIgnoreCase(item2.getUserSurname());
					break;
				case 2:
					result = (item1.getUserFirstname()).compareToIgnoreCase(item2.getUserFirstname());
					break;
				case 3:
					// A missing return date counts as the epoch, so users without one come first
					// in ascending order.
					Date d1 = item1.getUserStatusReturn() != null ? item1.getUserStatusReturn() : new Date(0);
					Date d2 = item2.getUserStatusReturn() != null ? item2.getUserStatusReturn() : new Date(0);
					result = d1.compareTo(d2);
					break;
				case 4:
					result = item1.getDepartmentName().compareToIgnoreCase(item2.getDepartmentName());
					break;
				}
				// check for the order
				return _descOrder ? ((-1) * result) : result;
			}
			return 0;
		}
	}

	public TrandferDirectoryModel() {
		// A new model lists all users, not only available ones.
		reload(false);
	}

	
	public void reload(boolean availableOnly) {
		// Rows in the inherited dataVector are ContactItem objects rather than row vectors, which
		// getValueAt and the comparator depend on.
		dataVector.clear();
		for (int i = 0; i < Controller.getInstance().getUserManager().getUserList().size(); i++) {
			// Each user is fetched as the source-0 contact whose entry ID is the user ID in
			// decimal.
			ContactItem ci = Controller.getInstance().getContactManager().getContactItem(0,
					Long.toString(Controller.getInstance().getUserManager().getUserList().get(i).getUserID()));
			if (!availableOnly) {
				dataVector.add(ci);
			} else {
				UserItem userItem = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
				// Available means in the office and with device state USER_DEVICE_TERMINATED; both
				// must hold.
				if (userItem.getUserPresence() == UserItem.UserPresence.USER_STATUS_OFFICE) {
					if (userItem.getUserStatusDevice() == UserItem.UserDeviceState.USER_DEVICE_TERMINATED) {
						dataVector.add(ci);
					}
				}
			}

		}
		// Listeners are notified once, after the whole rebuild.
		fireTableDataChanged();

	}

	/**
	 * overriden function to get the column count
	 *
	 * @return the number of columns of this data model
	 */
	public int getColumnCount() {
		return (null==columnHeaders) ? 0 : columnHeaders.length;
	}

	 @Override
	public String getColumnName(int column) {
		return columnHeaders[column];
	}

	
	public int getRowCount() {
		return dataVector.size();
	}

	
	public Object getValueAt(int row, int column) {
		// Return times are formatted as year/month/day and 24-hour time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ContactItem contactItem = (ContactItem) dataVector.get(row);
		UserItem userItem = Controller.getInstance().getUserManager().getUser(Long.parseLong(contactItem.getEntryID()));
		switch (column) {
		case 0:
			// Column 0 returns the UserItem itself rather than text, so whatever renders the cell
			// decides how the extension appears.
			return userItem;
		case 1:
			return userItem.getUserSurname();
		case 2:
			return userItem.getUserFirstname();
		case 3:
			// A return time shows only for users outside the office who have a return date;
			// otherwise the cell is empty.
			return userItem.getUserStatusReturn() != null && userItem.getUserPresence() != UserItem.UserPresence.USER_STATUS_OFFICE ? sdf.format(userItem
					.getUserStatusReturn()) : "";
		case 4:
			return userItem.getDepartmentName();
		case 5:
			return userItem.getUserSiteName();
		}
		// Columns outside 0 to 5 yield an empty string.
		return "";
	}

	public boolean isCellEditable(int row, int column) {
		// Every cell is read-only.
		return false;
	}

	public void sortColumn(int index, boolean descOrder) {
		TransferModelComparator comp = new TransferModelComparator(index, descOrder);
		// Sorting changes only the stored order; a later reload restores the user-list order.
		Collections.sort(dataVector, comp);
		fireTableDataChanged();
	}
}

/*
 * Swing table model for the local user's personal directory. Each row is a ContactItem held in one
 * shared Vector. load fills rows from tblpersonaldirectory and then starts a background thread
 * that waits for the local search provider, starts loading local contacts and, once search is
 * available, refreshes call history, favourites and attendant panels before re-sorting. Column
 * headers, icons and sorting map a view column to a logical field through the saved
 * "ORDERTBLPersonal" order, while getValueAt switches on the column number as given.
 * Contact-manager notifications append rows for sources 1, 3 and 6.
 */
package com.evralio.ui.directories.personal;

import com.evralio.application.Application;
import com.evralio.myattendant.MyAttendantMainWindow;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.CustomTableSorter;
import com.evralio.ui.components.table.SortableTableModel;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactListener;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class PersonalTableModel extends CustomTableModel implements SortableTableModel, IContactListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Backing store for all rows; rows are appended in arrival order and reordered in place by
	 * sortColumn, so row indexes change after each sort.
	 */
	private Vector<ContactItem> _dataVector;

	/**
	 * Orders contacts by the field shown in one table column, ascending or descending.
	 */
	private class PersonalDirectoryComparator implements Comparator<ContactItem> {
		private int _index = -1;
		private boolean _descOrder = false;

		/**
		 * The index is a view column; compare maps it through getColumnIndex on every call, so the
		 * saved column order in force at sort time decides which field is compared.
		 */
		PersonalDirectoryComparator(int _index, boolean _descOrder) {
			this._index = _index;
			this._descOrder = _descOrder;
		}

		public int compare(ContactItem item1, ContactItem item2) {
			// A negative column (no sort column chosen) makes every pair equal, so the stable
			// Collections.sort leaves the existing order untouched.
			if (_index < 0) {
				return 0;
			}
			if (item1 instanceof ContactItem && item2 instanceof ContactItem) {

				// Logical columns outside 0 to 9 leave result at 0, which keeps the current order
				// for that column.
				int result = 0;

				switch (getColumnIndex(_index)) {
				case 0:
					// Sorts by numeric source code; rows loaded from the database all carry source
					// 1, so this column only separates them from contacts added through
					// contactAdded.
					result = new Integer(item1.getContactSource()).compareTo(new Integer(item2.getContactSource()));
					break;
				case 1:
					result = item1.getContactSurname().compareToIgnoreCase(item2.getContactSurname());
					break;
				case 2:
					result = item1.getContactFirstname().compareToIgnoreCase(item2.getContactFirstname());
					break;
				case 3:
					result = item1.getContactCompany().compareToIgnoreCase(item2.getContactCompany());
					break;
				case 4:
					// Phone columns compare the display form of each number, not its raw digits,
					// ignoring case.
					result = item1.getContactPhoneBusiness(0).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneBusiness(0).getDisplayNumber());
					break;
				case 5:
					result = item1.getContactPhoneBusiness(1).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneBusiness(1).getDisplayNumber());
					break;
				case 6:
					result = item1.getContactPhoneMobile().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneMobile().getDisplayNumber());
					break;
				case 7:
					result = item1.getContactPhoneHome(0).getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneHome(0).getDisplayNumber());
					break;
				case 8:
					result = item1.getContactEmail().compareToIgnoreCase(item2.getContactEmail());
					break;
				case 9:
					result = item1.getContactPhoneOfficeFax().getDisplayNumber().compareToIgnoreCase(item2.getContactPhoneOfficeFax().getDisplayNumber());
					break;
				}

				// Negating flips the order; for example a result of 3 for "Smith" against "Jones"
				// becomes -3, so "Smith" sorts first.
				if (_descOrder) {
					return result * -1;
				} else {
					return result;
				}
			} else {
				return 0;
			}
		}
	}


	// Column headers
	private String [] columnHeaders = {"",
			 Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_business1"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_business2"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),
			 Controller.getInstance().getDictionary().getPhrase("table_headings_home1"),
			 Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"),
			 Controller.getInstance().getDictionary().getPhrase("office_fax"),
	};

	private CustomTable table;
	/**
	 * The table is stored before load runs because the background thread started by load later
	 * reads table.getSorter() to re-sort.
	 */
	public PersonalTableModel(CustomTable table) {
		this.table = table;
		_dataVector = new Vector<>();

		load();

		// Subscribing after the initial load means contactAdded rows are appended after the
		// database rows.
		Controller.getInstance().getContactManager().subscribe(this);
	}

	@Override
	public void setCellRenderers() {
		// The last two view columns get the call and menu renderers; every earlier column has its
		// renderer set to null so the table falls back to its default for that class. With ten
		// columns, columns 0 to 7 are reset, 8 gets the call renderer and 9 the menu renderer.
		if (table != null && table.getColumnCount()>2) {
			for (int i = 0; i < table.getColumnCount()-2; i++)
				table.getColumnModel().getColumn(i).setCellRenderer(null);

			int columnCount = table.getColumnCount();
			table.setCallCellRendererAt(columnCount-2);
			table.setMenuCellRendererAt(columnCount-1);

			table.setContactCellRenderer();
		}
	}

	/**
	 * Rebuilds all rows from the database. Each row becomes a ContactItem with source 1 and entry
	 * ID contact_id, even though the query accepts any contact_source up to 2.
	 */
	public void load() {
		String SQL;

		// Clearing first discards every row, including contacts added earlier through
		// contactAdded.
		clear();

		// Build SQL
		SQL =  "SELECT * FROM tblpersonaldirectory" +
				" WHERE contact_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() +
				" AND contact_source<=2";

		// Select directory contents
		IResultSet oRS = null;

		try {
			oRS = Controller.getInstance().getDatabase().getRS(SQL);

			while (oRS.next()) {
				// The identifier string pairs source 1 with the quoted contact_id and is passed to
				// the ContactItem constructor.
				String dn = "SourceID=1,ObjectID='" + oRS.getString("contact_id") + "'";
				ContactItem ci = new ContactItem(dn,Controller.getInstance().getLogger(),Controller.getInstance().getConnection(),Controller.getInstance().getUserManager());
				ci.setContactSource(1);
				ci.setEntryID(oRS.getString("contact_id"));
				ci.setContactTitle(TypeCasting.nullToEmpty(oRS.getString("contact_title")));
				ci.setContactFirstname(TypeCasting.nullToEmpty(oRS.getString("contact_firstname")));
				ci.setContactSurname(TypeCasting.nullToEmpty(oRS.getString("contact_surname")));
				ci.setContactCompany(TypeCasting.nullToEmpty(oRS.getString("contact_company")));
				ci.setContactAddress(0,TypeCasting.nullToEmpty(oRS.getString("contact_address_1")));
				ci.setContactAddress(1,TypeCasting.nullToEmpty(oRS.getString("contact_address_2")));
				ci.setContactAddress(2,TypeCasting.nullToEmpty(oRS.getString("contact_address_3")));
				ci.setContactState(TypeCasting.nullToEmpty(oRS.getString("contact_state")));
				ci.setContactCountry(TypeCasting.nullToEmpty(oRS.getString("contact_country")));
				ci.setContactPostCode(TypeCasting.nullToEmpty(oRS.getString("contact_postcode")));
				ci.setContactPhoneExtension(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_extension"))));
				ci.setContactEmail(TypeCasting.nullToEmpty(oRS.getString("contact_email")));
				ci.setContactPhoneAssistant(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_assistant"))));
				ci.setContactPhoneBusiness(0,new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_business_1"))));
				ci.setContactPhoneBusiness(1,new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_business_2"))));
				ci.setContactPhoneCompany(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_company"))));
				ci.setContactPhoneHome(0,new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_1"))));
				ci.setContactPhoneHome(1,new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_2"))));
				ci.setContactPhoneHomeFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_fax"))));
				ci.setContactPhoneMobile(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_mobile"))));
				ci.setContactPhonePager(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_pager"))));
				ci.setContactPhoneOfficeFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_office_fax"))));
				ci.setXMPPID(TypeCasting.nullToEmpty(oRS.getString("contact_xmppid")));
				ci.setCity(TypeCasting.nullToEmpty(oRS.getString("contact_city")));

				// addRow fires one insert event per row, so the table updates as each record
				// arrives.
				addRow(ci);
			}

			// Load Outlook contacts in the background
			new Thread() {
				// Runs only when local contact import is enabled. It polls once a second until the
				// local search provider exists, and sleep interruptions are ignored.
				public void run(){
					if(Application.getInstance().getClientSettings().isImportOutlookContacts()){
						Controller.getInstance().getLogger().LogStandard(getClass(), "load", "wait to load outlook contacts");
						while(Controller.getInstance().getJNIManager().getLocalSearchProvider()==null)
							try { sleep(1000); } catch(Exception exp) { }

						// Load the Outlook directory
						Controller.getInstance().getLogger().LogStandard(getClass(), "load", "before load outlook contacts");
						// The setting is read again after the wait, so turning import off
						// meanwhile skips starting the load.
						if (Application.getInstance().getClientSettings().isImportOutlookContacts()) {
							try {
								Controller.getInstance().getJNIManager().startLoadLocalContacts();
							} catch (Exception e) {
								// A failure to start the load shows an error dialog, but the
								// thread still goes on waiting for search to become available.
								ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("generic_error"), Controller.getInstance().getDictionary().getPhrase("outlook_error"));
							}
						}
						Controller.getInstance().getLogger().LogStandard(getClass(), "load", "after load outlook contacts: "+
								_dataVector.size());

						// Waits until the provider both exists and reports search as available,
						// polling every second, before contacts are pushed to other managers.
						while(Controller.getInstance().getJNIManager().getLocalSearchProvider()==null
								|| !Controller.getInstance().getJNIManager().getLocalSearchProvider().isAvailableSearch()) {
							try { sleep(1000); } catch(Exception exp) { }
						}
						Controller.getInstance().getCallHistoryManager().updateContacts();

						Controller.getInstance().getFavoriteManager().updateFavorite(Controller.getInstance().getUserManager().getLocalUser().getUserID());
						// Load Outlook contacts into MyAttendant and update buttons.
						if(Controller.getInstance().getMyAttendantManager() != null)
						{
							Controller.getInstance().getMyAttendantManager().updateOutlookContacts();
							// Attendant panels are repainted only when the main window is the
							// attendant window, so their buttons pick up the updated contacts.
							if(Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)
							{
								MyAttendantMainWindow mw = (MyAttendantMainWindow)Application.getInstance().getMainWindow();
								for(int i=0;i<mw.getAttendantPanels().size();i++)
									mw.getAttendantPanels().get(i).repaint();
							}

						}
						// Re-sorts with the table's current sort column and direction, so rows
						// added while the thread ran keep the chosen order.
						sortColumn(table.getSorter().getCurrentSortColumn(), table.getSorter().getDescOrder());
					}
				}
			}.start();

		}catch (Exception e) {
			// Database errors are logged; rows read before the failure stay in the table, and the
			// background thread is not started.
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * returns the column names
	 */
	public String getColumnName(int column) {
		// Headers follow the saved column order; an index outside 0 to 9 yields an empty header
		// instead of an exception.
		int index = getColumnIndex(column);
		if (columnHeaders != null && index > -1 && index < columnHeaders.length) {
			return columnHeaders[index];
		}
		else {
			return "";
		}
	}

	/**
	 * returns the column count
	 */
	public int getColumnCount() {
		// Always 10 while the header array exists: the untitled contact column plus nine field
		// columns.
		if (columnHeaders != null) {
			return columnHeaders.length;
		}
		else {
			return 0;
		}
	}

	/**
	 * Maps a view column to a logical field index using the "ORDERTBLPersonal" setting. With no
	 * saved order the column maps to itself; with order "0","2","1",…, column 1 maps to 2, the
	 * first-name field.
	 */
	private int getColumnIndex(int column) {
		int result = column;

		if (Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal").size() > 0) {
			Vector<String> vct = Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal");
			for (int i = 0; i < vct.size(); i++) {
				// An entry above the column count marks the whole saved order as invalid; it is
				// replaced with an empty vector, so the check below falls back to the identity
				// mapping. An entry equal to the count passes this check.
				if (Application.parseInt(vct.get(i)) > getColumnCount()) {
					Controller.getInstance().getLogger().LogStandard(getClass(), "getColumnIndex", "INVALID COLUMN ORDER");
					Application.getInstance().getClientSettings().setVector("ORDERTBLPersonal", new Vector<String>());
				}
			}
		}

		// Columns past the end of a shorter saved order keep their own index.
		if (Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal").size() > 0 && column < Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal").size()) {
			result = Application.parseInt(Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal").get(column));
		}

		return result;
	}

	public void addRow(ContactItem item) {
		_dataVector.add(item);

		// The new row is always the last one; after adding a fifth contact the event covers rows 4
		// to 4.
		fireTableRowsInserted(getRowCount()-1,getRowCount()-1);
	}

	public ContactItem getRow(int index) {
		// Returns null for any index outside the current rows instead of throwing.
		if(index < 0)
			return null;

		if(index < _dataVector.size()) {
			return _dataVector.get(index);
		} else {
			return null;
		}
	}

	public void removeRow(ContactItem item) {
		// Removes the first element equal to the given item by ContactItem equality; the
		// full-change event makes the table redraw every row.
		_dataVector.remove(item);
		fireTableDataChanged();
	}

	public void removeRows(final Vector<String> vct){
		// Drops every contact whose entry ID appears in the given list, regardless of source.
		_dataVector.removeIf(contact -> (vct.contains(contact.getEntryID())));
		fireTableDataChanged();
	}


	public void clear() {
		_dataVector.clear();
		fireTableDataChanged();
	}

	public int getRowCount() {
		if (_dataVector == null) {
			return 0;
		}

		return _dataVector.size();
	}

	@Override
	public Object getValueAtRow(int row) {
		// Returns the ContactItem of a row, or null when the row is out of range or no vector
		// exists.
		if (_dataVector == null || row < 0 || row >= _dataVector.size()) {
			return null;
		}
		return _dataVector.get(row);
	}
	/**
	 * Switches on the column number as given, not on getColumnIndex. Column 0 returns the
	 * ContactItem itself; numbers outside 0 to 9 give an empty string.
	 */
	public Object getValueAt(int row, int column) {
		if (row < 0 || row >= _dataVector.size()) {
			return null;
		}
		ContactItem item = _dataVector.get(row);

		// Switch to column index
		switch (column) {
		case 0:		// Return the contact item
			return item;
		case 1:		// Return contact last name;
			return item.getContactSurname();
		case 2:		// Return contact first name;
			return item.getContactFirstname();
		case 3:		// Return contact company name;
			return item.getContactCompany();
		case 4:		// Return primary phone number
			return item.getContactPhoneBusiness(0).getDisplayNumber();
		case 5:
			return item.getContactPhoneBusiness(1).getDisplayNumber();
		case 6:
			return item.getContactPhoneMobile().getDisplayNumber();
		case 7:
			return item.getContactPhoneHome(0).getDisplayNumber();
		case 8:
			return item.getContactEmail();
		case 9:
			return item.getContactPhoneOfficeFax().getDisplayNumber();
		}

		return "";
	}

	public boolean contains(ContactItem ci) {
		for (int i=0; i<_dataVector.size(); i++) {
			ContactItem item = _dataVector.get(i);
			// Two contacts match only when both have non-null entry IDs that are equal and their
			// sources are the same; a contact without an ID never matches.
			if (item.getEntryID() != null && ci.getEntryID()!=null &&item.getEntryID().equals(ci.getEntryID()) && item.getContactSource() == ci.getContactSource()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public void sortColumn(int columnIndex, boolean descOrder) {
		// Sorts the shared vector in place, then one full-change event redraws the table in its
		// new order.
		Collections.sort(_dataVector, new PersonalDirectoryComparator(columnIndex, descOrder));
		fireTableDataChanged();
	}

	public ImageIcon getIcon(int column) {
		// Icons are chosen by logical field, so they follow the headers when columns are
		// reordered; columns without an icon return null.
		switch (getColumnIndex(column)) {
		case 4:
			return ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg");
		case 5:
			return ThemeIcons.getInstance().getSvgIcon2("svg/buildings.svg");
		case 6:
			return ThemeIcons.getInstance().getSvgIcon2("svg/mobile-retro.svg");
		case 7:
			return ThemeIcons.getInstance().getSvgIcon2("svg/house.svg");
		case 8:
			return ThemeIcons.getInstance().getThemeIcon("Email", 16);
		default:
			return null;
		}
	}

	@Override
	public Vector<ContactItem> getDataVector() {
		// Returns the live vector, not a copy; changes made through it fire no table events.
		return _dataVector;
	}

	/**
	 * Replaces only source-1 rows with a fresh database read and keeps contacts from other
	 * sources, then sorts through the given sorter using the saved "SortPersonal" column and
	 * "DescPersonal" direction.
	 */
	public void reloadPersonalContacts(CustomTableSorter sorter){
		// Walking backwards keeps the remaining indexes valid while elements are removed.
		for(int i=_dataVector.size()-1;i>=0;i--){
			if(_dataVector.get(i).getContactSource()==1){
				_dataVector.remove(i);
			}
		}
		fireTableDataChanged();

		String SQL = "SELECT * FROM tblpersonaldirectory" +
		" WHERE contact_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() +
		" AND contact_source<=2";

		IResultSet oRS = null;

		try {
			oRS = Controller.getInstance().getDatabase().getRS(SQL);

			while (oRS.next()) {
				String dn = "SourceID=1,ObjectID='" + oRS.getString("contact_id") + "'";
				ContactItem ci = new ContactItem(dn,Controller.getInstance().getLogger(),Controller.getInstance().getConnection(),Controller.getInstance().getUserManager());
				ci.setContactSource(1);
				ci.setEntryID(oRS.getString("contact_id"));
				ci.setContactTitle(TypeCasting.nullToEmpty(oRS.getString("contact_title")));
				ci.setContactFirstname(TypeCasting.nullToEmpty(oRS.getString("contact_firstname")));
				ci.setContactSurname(TypeCasting.nullToEmpty(oRS.getString("contact_surname")));
				ci.setContactCompany(TypeCasting.nullToEmpty(oRS.getString("contact_company")));
				ci.setContactAddress(0,TypeCasting.nullToEmpty(oRS.getString("contact_address_1")));
				ci.setContactAddress(1,TypeCasting.nullToEmpty(oRS.getString("contact_address_2")));
				ci.setContactAddress(2,TypeCasting.nullToEmpty(oRS.getString("contact_address_3")));
				ci.setContactState(TypeCasting.nullToEmpty(oRS.getString("contact_state")));
				ci.setContactCountry(TypeCasting.nullToEmpty(oRS.getString("contact_country")));
				ci.setContactPostCode(TypeCasting.nullToEmpty(oRS.getString("contact_postcode")));
				ci.setContactPhoneExtension(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_extension"))));
				ci.setContactEmail(TypeCasting.nullToEmpty(oRS.getString("contact_email")));
				ci.setContactPhoneAssistant(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_assistant"))));
				ci.setContactPhoneBusiness(0,new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_business_1"))));
				ci.setContactPhoneBusiness(1,new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_business_2"))));
				ci.setContactPhoneCompany(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_company"))));
				ci.setContactPhoneHome(0,new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_1"))));
				ci.setContactPhoneHome(1,new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_2"))));
				ci.setContactPhoneHomeFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_fax"))));
				ci.setContactPhoneMobile(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_mobile"))));
				ci.setContactPhonePager(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_pager"))));
				ci.setContactPhoneOfficeFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_office_fax"))));
				ci.setXMPPID(TypeCasting.nullToEmpty(oRS.getString("contact_xmppid")));
				ci.setCity(TypeCasting.nullToEmpty(oRS.getString("contact_city")));

				addRow(ci);
			}
			// Sorting goes through the sorter, not sortColumn, so the sorter's own state follows
			// the saved settings.
			sorter.sortColumn(Application.getInstance().getClientSettings().getInt("SortPersonal"), Application.getInstance().getClientSettings().getBoolean("DescPersonal"));

			Controller.getInstance().getLogger().LogStandard(getClass(), "load", "after load personal directory: "+
					_dataVector.size());
		} catch (Exception ex) {
		}
	}

	public Color getTextColor(int row) {
		// No per-row text colour is supplied for any row.
		return null;
	}

	@Override
	public void contactImageLoaded(ContactItem ci) {
	}

	@Override
	public void contactUpdated(ContactItem ci) {
	}

	@Override
	public void contactAdded(ContactItem ci) {
		// Only sources 3, 1 and 6 become rows; every other source is ignored. The row is appended
		// at the end without re-sorting.
		if(ci.getContactSource()==3 || ci.getContactSource()==1 || ci.getContactSource()==6) {
			Controller.getInstance().getLogger().LogDebug(getClass(), "contactAdded", "SRC:"+ci.getContactSource()+",ID:"+ci.getEntryID());
			addRow(ci);
		}
	}

	/**
	 * Removal notifications leave the rows unchanged; rows leave only through removeRow,
	 * removeRows, clear or reloadPersonalContacts.
	 */
	@Override
	public void contactRemoved(int source, String id) {
	}
}

/*
 * Presents scheduled calls as a read-only six-column Swing table: time, surname, first name,
 * company, phone and notes. getValueAt formats each ScheduleCallItem for display, and the inner
 * comparator orders the same columns in place for sortColumn. The model registers itself as a
 * scheduled-call listener. Each add, remove or update of a ScheduleCallItem, and each filter
 * change, runs reload and then fireTableDataChanged so the view redraws. reload keeps only the
 * items that match accepts for the current filter text.
 */
package com.evralio.ui.journal.model;

import com.evralio.application.Application;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.schedulecalls.IScheduledCall;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ScheduleCallModel extends DefaultTableModel implements SortableTableModel, IScheduledCall {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Orders items by the column index passed to sortColumn, and descOrder flips the sign of the
	 * result. For times 09:00 and 10:00, compareTo is negative, so descending returns a positive
	 * value and 10:00 comes first.
	 */
	private class ScheduleCallComparator implements Comparator<ScheduleCallItem> {
		private int index;
		private boolean descOrder;
		
		public ScheduleCallComparator(int index, boolean descOrder) {
			this.index = index;
			this.descOrder = descOrder;
		}
		
		public int compare(ScheduleCallItem obj1, ScheduleCallItem obj2) {
			int result = 0;
			
			String fName1 = "";
			String fName2 = "";
			String sName1 = "";
			String sName2 = "";
			String cName1 = "";
			String cName2 = "";
			String phone1 = "";
			String phone2 = "";
			
			// Each case sorts by the field getValueAt shows in that column: surname in column 1,
			// first name in column 2. Indexes outside 0..5 leave result at 0, so the order is
			// unchanged.
			switch (index) {
			case 0:
				result = obj1.getScheduleTime().compareTo(obj2.getScheduleTime());
				break;
			case 2:
				fName1 = (obj1.getContactItem() == null) ? "" : obj1.getContactItem().getContactFirstname();
				fName2 = (obj2.getContactItem() == null) ? "" : obj2.getContactItem().getContactFirstname();
				result = fName1.compareTo(fName2);
				break;
			case 1:
				sName1 = (obj1.getContactItem() == null) ? "" : obj1.getContactItem().getContactSurname();
				sName2 = (obj2.getContactItem() == null) ? "" : obj2.getContactItem().getContactSurname();
				result = sName1.compareTo(sName2);
				break;
			case 3:
				cName1 = (obj1.getContactItem() == null) ? "" : obj1.getContactItem().getContactCompany();
				cName2 = (obj2.getContactItem() == null) ? "" : obj2.getContactItem().getContactCompany();
				result = cName1.compareTo(cName2);
				break;
			case 4:
				// The phone key uses the contact's number at phoneIndex when the index is
				// non-negative and a contact exists, and otherwise the item's own PhoneNumber. The
				// display strings are compared as text, not as numbers.
				phone1 = (obj1.getPhoneIndex() >= 0 && obj1.getContactItem() != null) ? obj1.getContactItem().getPhoneNumByIndex(obj1.getPhoneIndex()).getDisplayNumber() : obj1.getPhoneNumber().getDisplayNumber();
				phone2 = (obj2.getPhoneIndex() >= 0 && obj2.getContactItem() != null) ? obj2.getContactItem().getPhoneNumByIndex(obj2.getPhoneIndex()).getDisplayNumber() : obj2.getPhoneNumber().getDisplayNumber();
				result = phone1.compareTo(phone2);
				break;
			case 5:
				// Notes are compared with String.compareTo, which is case-sensitive, so uppercase
				// initials sort before lowercase ones.
				result = obj1.getNotes().compareTo(obj2.getNotes());
				break;
			}
			
			if (descOrder)
				return -1 * result;
			return result;
		}
	}
	
	/**
	 * Holds the rows in display order. sortColumn reorders this list in place and reload clears
	 * it, so a sort lasts only until the next reload.
	 */
	private Vector<ScheduleCallItem> dataVector = new Vector<ScheduleCallItem>();
	/**
	 * The headers are looked up from the dictionary once, when the model is built. Their order
	 * must match the column cases in getValueAt and in the comparator.
	 */
	private String[] _columnHeaders = { Controller.getInstance().getDictionary().getPhrase("schedule_time"),
									Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
									Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
									Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
									Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"),
									Controller.getInstance().getDictionary().getPhrase("setup_profile_MyNotes")};
	private String strFilter = "";
		
	/**
	 * Listener registration is skipped when no schedule call manager exists, so the rows then
	 * change only through setFilter or sortColumn.
	 */
	public ScheduleCallModel(){
		if(Controller.getInstance().getScheduleCallManager() != null)
			Controller.getInstance().getScheduleCallManager().addScheduledCallListener(this);
		reload();
	}
	
	public int getColumnCount() {
		if ( _columnHeaders == null)
			return 0;
		return _columnHeaders.length;
	}

	public String getColumnName(int col) {
		if ( _columnHeaders == null)
			return "";
		// col must lie in 0..5; any other value throws ArrayIndexOutOfBoundsException.
		return _columnHeaders[col];
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it alter the rows without firing
	 * any table event.
	 */
	public Vector<ScheduleCallItem> getDataVector() {
		return dataVector;
	}

	public int getRowCount() {
		if ( dataVector == null)
			return 0;
		return dataVector.size();
	}

	public Object getValueAt(int row, int col) {
		ScheduleCallItem sci = dataVector.get(row);
		switch (col) {
		case 0:
			return Application.getInstance().getDateTimeFormat().format(sci.getScheduleTime());
		case 1:
			if(sci.getContactItem() != null)
				return sci.getContactItem().getContactSurname();
			return "";
		case 2:
			if(sci.getContactItem() != null)
				return sci.getContactItem().getContactFirstname();
			return "";
		case 3:
			if(sci.getContactItem() != null)
				return sci.getContactItem().getContactCompany();
			return "";
		case 4:
			// The item's own number wins when its canonical form is non-empty. Otherwise the
			// contact's number at phoneIndex is shown, and with neither the cell is blank.
			if (sci.getPhoneNumber()!= null && sci.getPhoneNumber().getCanonicalNumber().length() > 0)
				return sci.getPhoneNumber().getDisplayNumber();
			else
				if(sci.getContactItem() != null)
					return sci.getContactItem().getPhoneNumByIndex(sci.getPhoneIndex()).getDisplayNumber();
				else
					return "";
		case 5:
			return sci.getNotes();
		}
		return "";
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void sortColumn(int index, boolean descOrder) {
		Collections.sort(dataVector, new ScheduleCallComparator(index, descOrder));
		fireTableDataChanged();
	}
	
	/**
	 * Only the ScheduleCallItem overloads react. The ScheduleCallItemNew variants, on-time alerts
	 * and today-list updates are ignored by this table.
	 */
	public void callAdded(ScheduleCallItemNew item) {}
	public void callAdded(ScheduleCallItem item) {
		Controller.getInstance().getLogger().LogStandard(getClass(), "callAdded", "callAdded started");
		reload();
		fireTableDataChanged();
		Controller.getInstance().getLogger().LogStandard(getClass(), "callAdded", "callAdded finished " + dataVector.size() + " calls loaded");
	}

	public void callRemoved(ScheduleCallItemNew item) {}
	public void callRemoved(ScheduleCallItem item) {
		reload();
		fireTableDataChanged();
	}

	public void callUpdated(ScheduleCallItemNew item) {}
	public void callUpdated(ScheduleCallItem item) {
		reload();
		fireTableDataChanged();
	}

	public void callOnTime(ScheduleCallItemNew item) {}
	public void callOnTime(ScheduleCallItem item) {}
	public void todayCallsUpdated() {}

	/**
	 * Changing the filter rebuilds the rows from scratch, so any earlier sort order is lost.
	 */
	public void setFilter(String filter) {
		strFilter = filter;
		reload();
		fireTableDataChanged();
	}
	
	public String getFilter() {
		return strFilter;
	}
	
	/**
	 * Clearing first keeps repeated reloads from duplicating rows. Each candidate is kept only if
	 * match accepts it for the current strFilter.
	 */
	private void reload() {
		 dataVector.clear();
		 
		 Vector<ScheduleCallItem> vct = new Vector<ScheduleCallItem>();
		 for(int i = 0; i < vct.size(); i++) {
			 if(match(vct.get(i), strFilter)) {
				 dataVector.add(vct.get(i));
			 }
		 }
	}
	
	/**
	 * A null or empty filter accepts every item. Otherwise matching is case-insensitive and tries
	 * three things in turn. First it checks first name and surname joined without a space, so
	 * filter "nsm" matches John Smith through "johnsmith". Then it checks the company. Last, it
	 * checks the item's phone number or its associated destination through PhoneNumber.matches.
	 */
	private boolean match(ScheduleCallItem item, String param) {
		if(param != null && !param.equals("")) {
			if(item.getContactItem() != null) {
				String strName = "";
				if(item.getContactItem().getContactFirstname() != null && !item.getContactItem().getContactFirstname().equals(""))
					strName += item.getContactItem().getContactFirstname();
				if(item.getContactItem().getContactSurname() != null && !item.getContactItem().getContactSurname().equals(""))
					strName += item.getContactItem().getContactSurname();
				
				if(strName.toLowerCase().contains(param.toLowerCase()))
					return true;
			}
			if(item.getContactItem() != null && item.getContactItem().getContactCompany().toLowerCase().contains(param.toLowerCase()))
				return true;
			
			PhoneNumber num1 = item.getPhoneNumber();
			PhoneNumber num2 = new PhoneNumber(item.getAssociatedDest());
			if(PhoneNumber.matches(num1, new PhoneNumber(param)) || PhoneNumber.matches(num2, new PhoneNumber(param)))
				return true;

			return false;
		}
		return true;
	}	
	
}

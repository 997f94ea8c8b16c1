/*
 * Swing table model that shows one user's faxes, filtered and sortable. load pulls the user's
 * faxes from the fax manager and keeps only those whose status equals mode and whose group matches
 * faxGroupID. The callbacks newFax, updateFax, deleteFax and contactInfoUpdated then change that
 * list in place. Each insert or removal re-sorts using the column and direction last stored by
 * sortColumn. Most paths also refresh the main window's new-fax counter. Rows come only from the
 * private dataVector list, which getRowCount and getValueAt read instead of the superclass's own
 * storage.
 */
package com.evralio.ui.faxes.models;

import com.evralio.application.Application;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class FaxTableModel extends DefaultTableModel implements IFaxListener, SortableTableModel
{
    private static final long serialVersionUID = 1L;

    /**
     * Orders entries by one column index, matching the column layout of getValueAt. Columns 0 and
     * 1 both compare the full date, so sorting by date or by time gives the same order. An index
     * outside 0-7 returns 0 for every pair, and because Collections.sort is stable the current
     * order is kept.
     */
    private class FaxComparator implements Comparator<FaxEntry>
    {

	private int		_index		= -1;
	private boolean		_descOrder	= false;

	FaxComparator(int index, boolean descOrder)
	{
	    _index = index;
	    _descOrder = descOrder;
	}

	public int compare(FaxEntry item1, FaxEntry item2)
	{
	    // instanceof is also false for null, so a null entry compares as equal instead of
	    // throwing.
	    if (!(item1 instanceof FaxEntry) || !(item2 instanceof FaxEntry))
	    {
		return 0;
	    }

	    int result = 0;
	    switch (_index)
	    {
		case 0:
		    result = item1.getDate().compareTo(item2.getDate());
		    break;
		case 1:
		    result = item1.getDate().compareTo(item2.getDate());
		    break;
		case 2:
		    result = item1.getCallingNumber().getDisplayNumber().compareTo(item2.getCallingNumber().getDisplayNumber());
		    break;
		case 3:
		    // A fax with no associated contact sorts as an empty surname, so these rows group
		    // together ahead of named ones in ascending order; columns 4 and 5 do the same.
		    String sname1 = item1.get_fax_associated_contact() != null ? item1.get_fax_associated_contact().getContactSurname() : "";
		    String sname2 = item2.get_fax_associated_contact() != null ? item2.get_fax_associated_contact().getContactSurname() : "";
		    result = sname1.compareToIgnoreCase(sname2);
		    break;
		case 4:
		    String fname1 = item1.get_fax_associated_contact() != null ? item1.get_fax_associated_contact().getContactFirstname() : "";
		    String fname2 = item2.get_fax_associated_contact() != null ? item2.get_fax_associated_contact().getContactFirstname() : "";
		    result = fname1.compareToIgnoreCase(fname2);
		    break;
		case 5:
		    String cname1 = item1.get_fax_associated_contact() != null ? item1.get_fax_associated_contact().getContactCompany() : "";
		    String cname2 = item2.get_fax_associated_contact() != null ? item2.get_fax_associated_contact().getContactCompany() : "";
		    result = cname1.compareToIgnoreCase(cname2);
		    break;
		case 6:
		    result = item1.get_fax_Name().compareToIgnoreCase(item2.get_fax_Name());
		    break;
		case 7:
		    // Page counts are compared by subtraction: 3 pages against 10 gives -7, so 3 comes
		    // first in ascending order.
		    result = item1.getPages() - item2.getPages();
		    break;
	    }
	    // Negating reverses the order: the same pair gives 7, which puts 10 pages first.
	    if (_descOrder)
		return result * -1;
	    else
		return result;
	}
    }

    private Vector<FaxEntry>	dataVector		= new Vector<FaxEntry>();
    /**
     * The last sort column and direction, reapplied after every insert or removal so new rows land
     * in the visible order; default is column 0, descending.
     */
    private int			currentSort		= 0;
    private boolean		descSort		= true;
    private long		userID;
    /**
     * Status value a fax must have to be listed; newFax also requires it to be 0, and deleteFax
     * acts only when it is 2.
     */
    private int			mode			= -1;
    /**
     * A value of -1 accepts faxes from any group.
     */
    private int			faxGroupID;

    /**
     * Headers are resolved through the dictionary once, when the model is built. Their order
     * defines the column indexes used by getValueAt and the comparator.
     */
    String[]			columnHeaders	= new String[] { Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_time"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_group"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_pages") };

    public FaxTableModel(int mode, long userID, int fg_id)
    {
	super();
	this.userID = userID;
	this.mode = mode;
	this.faxGroupID = fg_id;
    }

    /**
     * Changing the filter reloads at once, so the rows always match the current mode; setGroupID
     * does the same for the group.
     */
    public void setMode(int mode)
    {
	this.mode = mode;
	load();
    }

    public void setGroupID(int fg_id)
    {
	faxGroupID = fg_id;
	load();
    }

    /**
     * Rebuilds the list from scratch. Clearing first means repeated calls do not duplicate rows.
     * It does not re-sort, so rows keep the manager's order until sortColumn runs. The log line
     * records both the total fetched and the number kept.
     */
    public synchronized void load()
    {
	dataVector.clear();
	Vector<FaxEntry> faxes = Controller.getInstance().getFaxManager().getFaxes(userID);
	for (int i = 0; i < faxes.size(); i++)
	{
	    FaxEntry entry = faxes.get(i);
	    // Example: with mode 1 and faxGroupID -1, every status-1 fax is kept; with faxGroupID 4,
	    // only status-1 faxes in group 4 are kept.
	    if (entry.getStatus() == this.mode && (faxGroupID == -1 || faxGroupID == entry.get_fax_group_id()))
	    {

		dataVector.add(entry);

	    }
	}
	fireTableDataChanged();
	updateNewFaxesCount();
	Controller.getInstance().getLogger().LogStandard(getClass(), "load", "faxes:" + faxes.size() + ", data size:" + dataVector.size());
    }

    /**
     * Applies the same filter as load to a supplied list, but skips the counter refresh and the
     * logging.
     */
    public synchronized void loadTestData(Vector<FaxEntry> allFaxes)
    {
	dataVector.clear();
	for (int i = 0; i < allFaxes.size(); i++)
	{
	    FaxEntry entry = allFaxes.get(i);
	    if (entry.getStatus() == this.mode && (faxGroupID == -1 || faxGroupID == entry.get_fax_group_id()))
	    {
		dataVector.add(entry);
	    }
	}
	fireTableDataChanged();
    }

    /**
     * @return Returns the dataVector.
     */
    public Vector<FaxEntry> getDataVector()
    {
	// This is the live list, not a copy, so changes made through it fire no table events.
	return dataVector;
    }

    public int getColumnCount()
    {
	if (this.columnHeaders != null)
	    return this.columnHeaders.length;
	else
	    return 0;
    }

    @Override
    public String getColumnName(int column)
    {

	return this.columnHeaders[column];
    }

    public int getRowCount()
    {

	if (this.dataVector == null)
	    return 0;
	else
	    return this.dataVector.size();

    }

    /**
     * Locks the list so a callback cannot remove rows partway through a read.
     */
    public Object getValueAt(int row, int column)
    {

	synchronized (dataVector)
	{
	    // A row index past the end, for example one the view requested before processing a
	    // removal, yields an empty cell instead of an exception.
	    if (row < this.dataVector.size())
	    {
		FaxEntry entry = this.dataVector.get(row);
		switch (column)
		{
		    case 0:

			return entry.getDate() != null ? Application.getInstance().getDateFormat().format(entry.getDate()) : "";

		    case 1:

			return entry.getDate() != null ? Application.getInstance().getTimeFormat().format(entry.getDate()) : "";
		    case 2:
			return entry.getCallingNumber().getDisplayNumber();
		    case 3:
			return entry.get_fax_associated_contact() != null ? entry.get_fax_associated_contact().getContactSurname() : "";
		    case 4:
			return entry.get_fax_associated_contact() != null ? entry.get_fax_associated_contact().getContactFirstname() : "";
		    case 5:
			return entry.get_fax_associated_contact() != null ? entry.get_fax_associated_contact().getContactCompany() : "";
		    case 6:
			return entry.get_fax_Name();
		    case 7:
			// The pages column's value is the whole FaxEntry, not a number.
			return entry;
		}
	    }
	    return "";
	}
    }

    public boolean isCellEditable(int row, int column)
    {
	return false;
    }

    /**
     * Removes the first row with the given fax id, but only in mode 2. The counter refresh runs
     * whether or not anything was removed.
     */
    public void deleteFax(long fax_id)
    {
	synchronized (dataVector)
	{
	    if (this.mode == 2)
	    {

		for (int i = 0; i < this.dataVector.size(); i++)
		{
		    FaxEntry t = this.dataVector.get(i);
		    if (t != null && t.getFaxID() == fax_id)
		    {
			this.dataVector.remove(t);
			Controller.getInstance().getLogger().LogStandard(getClass(), "deleteFax", "DELETE VM entry:" + fax_id);
			this.fireTableDataChanged();
			this.sortColumn(this.currentSort, this.descSort);
			break;
		    }
		}
	    }
	    updateNewFaxesCount();
	}
    }

    /**
     * Only a MyPortalMainWindow shows the counter. It receives element 0 of the fax manager's
     * count array.
     */
    private void updateNewFaxesCount()
    {
	if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
	{
	    MyPortalMainWindow mw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
	    mw.setFaxNumber(Controller.getInstance().getFaxManager().getFaxCount()[0]);
	}
    }

    /**
     * Accepts a fax only in mode 0, and only if it belongs to the local user or to a group that
     * contains the local user.
     */
    public void newFax(FaxEntry entry)
    {
	synchronized (dataVector)
	{

	    if (this.mode == 0
		    && (entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID() || Controller
			    .getInstance().getFaxManager()
			    .groupContains((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), (int) entry.get_fax_group_id())))
	    {
		
			for (int i = 0; i < dataVector.size(); i++)
			{ // no duplicate Fax
			  // ID
			    FaxEntry e = dataVector.get(i);
			    // A fax id already listed returns early, so a repeated notification neither adds a
			    // row nor refreshes the counter.
			    if (e.getFaxID() == entry.getFaxID()) return;
			}
			dataVector.add(entry);
			this.fireTableDataChanged();
			this.sortColumn(this.currentSort, this.descSort);
			updateNewFaxesCount();
	    }
	}
    }

    public void updateFax(long fax_id, int oldStatus, int newStatus)
    {
	synchronized (dataVector)
	{
	    // The table shows a single status, so a fax that moved to another status is removed;
	    // otherwise it may need to be added.
	    if (mode != newStatus)
	    {
		for (int i = 0; i < this.dataVector.size(); i++)
		{
		    FaxEntry t = this.dataVector.get(i);
		    if (t != null && t.getFaxID() == fax_id)
		    {
			this.dataVector.remove(t); // the current
						    // table's status is no
						    // longer the new
						    // status, so remove.
			this.fireTableDataChanged();
			this.sortColumn(this.currentSort, this.descSort);
			Controller.getInstance().getLogger().LogStandard(getClass(), "deleteFax", "UPDATE Fax entry:" + fax_id + ",REMOVED FROM:" + oldStatus);
			break;
		    }
		}

	    } else if (mode == newStatus)
	    {
		// The entry is re-read from the manager by id and user, not taken from the event. If it is
		// null, nothing is added.
		FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(fax_id, userID);
		if (entry != null)
		{
		    boolean found = false;
		    for (int i = 0; i < this.dataVector.size(); i++)
		    {
			if (this.dataVector.get(i).getFaxID() == entry.getFaxID())
			{
			    found = true;
			    break;
			}
		    }
		    if (!found)
		    {
			this.dataVector.add(entry);
			this.fireTableDataChanged();
			this.sortColumn(this.currentSort, this.descSort);
			Controller.getInstance().getLogger().LogStandard(getClass(), "deleteVoiceMail", "UPDATE VM entry:" + fax_id + ",ADD TO:" + newStatus);
		    }
		}

	    }
	    updateNewFaxesCount();
	}
    }

    /**
     * Records the column and direction before sorting so later inserts and removals reuse them.
     */
    public void sortColumn(int index, boolean descOrder)
    {
	synchronized (dataVector)
	{
	    currentSort = index;
	    descSort = descOrder;
	    FaxComparator comp = new FaxComparator(index, descOrder);

	    Collections.sort(dataVector, comp);
	    fireTableDataChanged();
	}
    }

    public void contactInfoUpdated(FaxEntry entry)
    {
	synchronized (dataVector)
	{
	    Controller.getInstance().getLogger().LogStandard(getClass(), "contactInfoUpdated", "entry:" + entry);
	    // indexOf matches by equals; only a row that is present is redrawn.
	    int row = dataVector.indexOf(entry);
	    if (row >= 0) fireTableRowsUpdated(row, row);
	    Controller.getInstance().getLogger().LogStandard(getClass(), "contactInfoUpdated", "done");
	}
    }

    public long getUserID()
    {
	return this.userID;
    }

}

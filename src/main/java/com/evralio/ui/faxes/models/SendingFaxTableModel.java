/*
 * Swing table model listing one user's outgoing spool jobs, excluding jobs whose status is 7, 8 or
 * 9. The constructor registers the model as a spool listener with the fax manager. load fills and
 * sorts the list, and jobAdded, jobStateChanged and jobDeleted then keep it current. After each
 * change the list is re-sorted with the column and direction last stored by sortColumn.
 */
package com.evralio.ui.faxes.models;

import com.evralio.application.Application;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SendingFaxTableModel extends DefaultTableModel implements ISpoolListener, SortableTableModel
{

    /**
     * Orders jobs by one column index: text columns ignore case, and numeric columns compare by
     * subtraction. For example, progress 40 against 75 gives -35, or 35 when descending.
     */
    private class SendingComparator implements Comparator<SpoolJob>
    {

	private int		_index		= -1;
	private boolean		_descOrder	= false;

	SendingComparator(int index, boolean descOrder)
	{
	    _index = index;
	    _descOrder = descOrder;
	}

	public int compare(SpoolJob item1, SpoolJob item2)
	{
	    if (!(item1 instanceof SpoolJob) || !(item2 instanceof SpoolJob))
	    {
		return 0;
	    }
	    
	    int result = 0;


	    switch (_index)
	    {
		case 0:
		    // If either date is null the pair counts as equal, leaving those jobs in their current
		    // relative order.
		    if (item1.getJobDate() != null && item2.getJobDate() != null)
		    {
			result = item1.getJobDate().compareTo(item2.getJobDate());
		    }
		    break;
		case 1:
		    result = item1.get_jobGroupName().compareToIgnoreCase(item2.get_jobGroupName());
		    break;
		case 2:
		    result = item1.getLastName().compareToIgnoreCase(item2.getLastName());
		    break;
		case 3:
		    result = item1.getFirstName().compareToIgnoreCase(item2.getFirstName());
		    break;
		case 4:
		    result = item1.getCompanyName().compareToIgnoreCase(item2.getCompanyName());
		    break;
		case 5:
		    result = item1.getDest().compareToIgnoreCase(item2.getDest());
		    break;
		case 6:
		    result = item1.getPages() - item2.getPages();
		    break;
		case 7:
		    result = item1.getCompletePercent() - item2.getCompletePercent();
		    break;
	    }

	    if (_descOrder)
		return result * -1;
	    else
		return result;
	}

    }

    private static final long serialVersionUID = 1L;

    private Vector<SpoolJob>	dataVector		= new Vector<SpoolJob>();

    private String[]		columnHeaders	= new String[] { Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_group"), Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"), Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
					Controller.getInstance().getDictionary().getPhrase("spooling_destination"), Controller.getInstance().getDictionary().getPhrase("table_headings_pages"),
					Controller.getInstance().getDictionary().getPhrase("spooling_progress") };

    /**
     * The last sort column and direction, reused after every change; default is column 0,
     * descending.
     */
    private int			currentSort		= 0;

    private boolean		descSort		= true;
    private long		userID;

    /**
     * If registration fails, the error is logged and the model is still built, but it receives no
     * spool callbacks.
     */
    public SendingFaxTableModel(long userID, int groupID)
    {
	super();
	this.userID = userID;
	

	try
	{
	    Controller.getInstance().getFaxManager().addSpoolListener(this);
	}
	catch (Exception e)
	{
	    Controller.getInstance().getLogger().LogError(getClass(), "Unable to addSpoolListener: " + e.getMessage());
	}
    }

    public synchronized void load()
    {
	dataVector.clear();
	// getJobs is called once for the size and again for each row.
	int size = Controller.getInstance().getFaxManager().getJobs(userID).size();
	for (int i = 0; i < size; i++)
	{
	    SpoolJob job = Controller.getInstance().getFaxManager().getJobs(userID).get(i);
	    // Jobs in status 7, 8 or 9 are never listed; jobAdded applies the same test.
	    if ((job.get_jobStatus() != 8 && job.get_jobStatus() != 7 && job.get_jobStatus() != 9))
	    {
		dataVector.add(job);
	    }

	}
	// Sorting also fires the table-changed event, so load needs no separate notification.
	sortColumn(this.currentSort, this.descSort);
    }

    public synchronized void loadTestData(Vector<SpoolJob> spoolJobs)
    {
	dataVector.clear();
	for (int i = 0; i < spoolJobs.size(); i++)
	{
	    SpoolJob job = spoolJobs.get(i);
	    if (job.get_jobStatus() != 8 && job.get_jobStatus() != 7 && job.get_jobStatus() != 9)
	    {
		dataVector.add(job);
	    }
	}
	fireTableDataChanged();
	sortColumn(this.currentSort, this.descSort);
    }

    /**
     * @return Returns the dataVector.
     */
    public Vector<SpoolJob> getDataVector()
    {
	return dataVector;
    }

    /**
     * Reloads the list; load filters only by job status.
     */
    public void setGroupID(int groupID)
    {
	load();
    }

    public int getColumnCount()
    {
	return this.columnHeaders.length;
    }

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

    public Object getValueAt(int row, int column)
    {

	// There is no bounds check here, and columns past 7 fall through to the superclass.
	SpoolJob job = this.dataVector.get(row);
	switch (column)
	{
	    case 0:
		if (job.getJobDate() != null) return Application.getInstance().getTimeDateFormat().format(job.getJobDate());
		return "";
	    case 1:
		return job.get_jobGroupName();
	    case 2:
		return job.getLastName();
	    case 3:
		return job.getFirstName();
	    case 4:
		return job.getCompanyName();
	    case 5:
		return job.getDest();
	    case 6:
		return Integer.toString(job.getPages());
	    case 7:
		// Progress is returned as an Integer while pages are returned as text; the comparator
		// reads the raw ints for both.
		return new Integer(job.getCompletePercent());

	}


	    return super.getValueAt(row, column);
	

    }

    public boolean isCellEditable(int row, int column)
    {
	return false;
    }

    /**
     * Only redraws; rows are neither added, removed nor re-sorted.
     */
    public void documentStateChanged(SpoolJob job, SpoolDocument doc, int oldStatus, int status)
    {
	this.fireTableDataChanged();
    }

    public void documentAdded(SpoolJob job, SpoolDocument doc)
    {

    }

    public void documentDeleted(SpoolJob job, SpoolDocument doc)
    {

    }

    /**
     * contains matches by equals, so a job reported twice is listed once.
     */
    public void jobAdded(SpoolJob job)
    {
	if (job.get_jobStatus() == 8 || job.get_jobStatus() == 7 || job.get_jobStatus() == 9)
	{
	    return;
	}

	if (!dataVector.contains(job))
	{
	    dataVector.add(job);
	    this.fireTableDataChanged();
	    sortColumn(this.currentSort, this.descSort);
	}
    }

    public void jobStateChanged(SpoolJob job, int oldStatus, int status)
    {
	// Status 7 or 8 removes the row; any other status is written onto the job object itself before
	// the redraw.
	if (status == 7 || status == 8)
	{
	    dataVector.remove(job);
	}
	else
	{
	    job.set_jobStatus(status);
	}
	this.fireTableDataChanged();
	sortColumn(this.currentSort, this.descSort);
    }

    public void jobDeleted(SpoolJob job)
    {
	dataVector.remove(job);
	this.fireTableDataChanged();
	sortColumn(this.currentSort, this.descSort);
    }

    /**
     * Stores the column and direction for later re-sorts, then sorts stably in place and notifies
     * the view.
     */
    public void sortColumn(int index, boolean descOrder)
    {
	currentSort = index;
	descSort = descOrder;
	SendingComparator comp = new SendingComparator(index, descOrder);
	Collections.sort(dataVector, comp);
	this.fireTableDataChanged();
    }

    public void contactInfoUpdated(SpoolDocument doc)
    {
	// Finds the job that owns the document and redraws its row, if that job is listed.
	SpoolJob job = Controller.getInstance().getFaxManager().getJob(doc.get_jobID());
	if (job != null)
	{
	    int row = dataVector.indexOf(job);
	    if (row >= 0) fireTableRowsUpdated(row, row);
	}
    }

    public void contactInfoUpdated(SpoolJob job)
    {
	int row = dataVector.indexOf(job);
	if (row >= 0) fireTableRowsUpdated(row, row);
    }

    public long getUserID()
    {
	return this.userID;
    }

}

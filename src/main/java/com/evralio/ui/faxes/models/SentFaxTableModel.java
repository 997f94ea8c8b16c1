package com.evralio.ui.faxes.models;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Implementation of the <code>TableModel</code> for a sent faxes table.
 */
public class SentFaxTableModel extends CustomTableModel implements ISpoolListener, SortableTableModel {

  private static final long serialVersionUID = 1L;
  /**
   * The vector to hold the sent items.
   */
  private Vector<SpoolJob> dataVector = new Vector<SpoolJob>();

  /**
   * The headers for each of the columns.
   */
  Object[] columnHeaders = {
      Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
      Controller.getInstance().getDictionary().getPhrase("table_headings_group"),
      Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
      Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
      Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
      Controller.getInstance().getDictionary().getPhrase("spooling_destination"),
      Controller.getInstance().getDictionary().getPhrase("table_headings_pages"),
      Controller.getInstance().getDictionary().getPhrase("service_status") };

  private int currentSort = 0;

  private boolean descSort = true;

  private long userID;

  /**
   * Constructor
   * @param userID The current userID.
   * @param groupID The group ID.
   */
  public SentFaxTableModel(long userID, int groupID) {
    this.userID = userID;
    try {
      Controller.getInstance().getFaxManager().addSpoolListener(this);
    } catch (Exception e) {
      Controller.getInstance().getLogger().LogError(getClass(), "Unable to addSpoolListener: " + e.getMessage());
    }
  }

  /**
   * Load the data into the table.
   */
  public synchronized void load() {
    dataVector.clear();

    int size = Controller.getInstance().getFaxManager().getJobs(userID).size();
    for (int i = 0; i < size; i++) {
      // The job list is fetched again on every pass, so it must not shrink while this loop runs or
      // get(i) can go past its end.
      SpoolJob job = Controller.getInstance().getFaxManager().getJobs(userID).get(i);
      // Only jobs with status 8 or 7 count as sent items here; jobAdded applies the same filter
      // and must stay in step with it.
      if ((job.get_jobStatus() == 8)
          || (job.get_jobStatus() == 7)) {
        dataVector.add(job);
      }
    }
    fireTableDataChanged();
    // Re-sorting after the reload keeps the column and direction the user last chose, since
    // clear() and add() lose that order.
    sortColumn(currentSort, descSort);
  }

  /**
   * Reload the data; the group ID is not used.
   * @param groupID
   */
  public void setGroupID(int groupID) {
    load();
  }

  /**
   * Report the column count.
   * @returns the count of the columns.
   */
  public int getColumnCount() {
    return columnHeaders.length;
  }

  /**
   * Report the column name.
   * @returns the name of the column at the given index
   */
  public String getColumnName(int column) {
    return columnHeaders[column].toString();
  }

  /**
   * Return the datavector
   * @return the datavector
   */
  public Vector<SpoolJob> getDataVector() {
    return dataVector;
  }

  /**
   * Report the row count
   * @return the number of rows in the vector.
   */
  public int getRowCount() {
    if (dataVector == null)
      return 0;
    return dataVector.size();
  }

  /**
   * Return the element at row and column.
   */
  public Object getValueAt(int row, int column) {
    SpoolJob job = dataVector.get(row);
    switch (column) {
    case 0:
      try {
        if (job.getJobDate() == null)
          return "";
        return Application.getInstance().getTimeDateFormat().format(job.getJobDate());

      } catch (Exception ex) {
        return "";
      }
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
      return SpoolJob.getStatusString(job.get_jobStatus());
    default:
      return super.getValueAt(row, column);
    }
  }

  /**
   * The table cells are not editable.
   */
  public boolean isCellEditable(int row, int column) {
    return false;
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void documentStateChanged(SpoolJob job, SpoolDocument doc, int statusOld, int statusNew) {
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void documentAdded(SpoolJob job, SpoolDocument doc) {
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void documentDeleted(SpoolJob job, SpoolDocument doc) {
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void jobAdded(SpoolJob job) {
    if (((job.get_jobStatus() == 8) || (job.get_jobStatus() == 7))
        && !dataVector.contains(job)) {
      dataVector.add(job);
      fireTableDataChanged();
      sortColumn(currentSort, descSort);
    }
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void jobStateChanged(SpoolJob job, int statusOld, int statusNew) {
    // Only jobs with status 8 or 7 are added, matching the filter of load() and jobAdded.
    if (((job.get_jobStatus() == 8) || (job.get_jobStatus() == 7))
        && !dataVector.contains(job)) {
      dataVector.add(job);
      fireTableDataChanged();
      sortColumn(currentSort, descSort);
    }
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void jobDeleted(SpoolJob job) {
    // Removing a job that is not in the list leaves the data unchanged, but the table is still
    // refreshed and re-sorted.
    dataVector.remove(job);
    fireTableDataChanged();
    sortColumn(currentSort, descSort);
  }

  /**
   * Comparator to sort the table based on the column clicked.
   */
  private class SentComparator implements Comparator<SpoolJob> {

    private int _index = -1;
    private boolean _descOrder = false;

    SentComparator(int index, boolean descOrder) {
      _index = index;
      _descOrder = descOrder;
    }

    public int compare(SpoolJob item1, SpoolJob item2) {
      if (item1 instanceof SpoolJob && item2 instanceof SpoolJob) {
        int result = 0;

        // These indexes match the column order in columnHeaders.
        switch (_index) {
        case 0: // Date
          // A missing date makes the pair compare equal, so jobs without a date keep no fixed
          // place relative to dated ones.
          if (item1 == null || item2 == null || item1.getJobDate() == null || item2.getJobDate() == null)
            result = 0;
          else
            result = item1.getJobDate().compareTo(item2.getJobDate());
          break;
        case 1: // Group
          result = item1.get_jobGroupName().compareToIgnoreCase(item2.get_jobGroupName());
          break;
        case 6: // Pages
          // A plain difference is used; page counts are assumed small enough that the subtraction
          // cannot overflow.
          result = item1.getPages() - item2.getPages();
          break;
        case 7: // Status
          result = item1.get_jobStatus() - item2.get_jobStatus();
          break;
        case 2: // LastName
          result = item1.getLastName().compareToIgnoreCase(item2.getLastName());
          break;
        case 3: // FirstName
          result = item1.getFirstName().compareToIgnoreCase(item2.getFirstName());
          break;
        case 4: // Company
          result = item1.getCompanyName().compareToIgnoreCase(item2.getCompanyName());
          break;
        case 5: // Destination
          result = item1.getDest().compareToIgnoreCase(item2.getDest());
          break;
        }
        // Flipping the sign reverses the order; with a result of 3 a descending sort returns -3.
        if (_descOrder)
          return result * -1;
        return result;
      } else
        return 0;
    }
  }

  /**
   * Sort the data using the comparator.
   *
   * @param index index of the column.
   * @param descOrder is descending order or not.
   */
  public void sortColumn(int index, boolean descOrder) {
    // The chosen column and direction are kept so that later reloads and listener events sort the
    // same way.
    currentSort = index;
    descSort = descOrder;

    SentComparator comp = new SentComparator(index, descOrder);
    Collections.sort(dataVector, comp);
    fireTableDataChanged();
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void contactInfoUpdated(SpoolDocument doc) {
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void contactInfoUpdated(SpoolJob job) {
    // Only the matching row is repainted; a job that is not in this table is ignored.
    int row = dataVector.indexOf(job);
    if (row >= 0) {
      fireTableRowsUpdated(row, row);
    }
  }

  /**
   * @return the user ID.
   */
  public long getUserID() {
    return userID;
  }

  public Color getTextColor(int row) {
    // An out-of-range row falls back to the normal text color instead of throwing.
    if (row < 0 || row >= getDataVector().size())
      return ThemeColors.getInstance().getTextColor();

    SpoolJob spoolJob = getDataVector().get(row);
    // Status 7 and status 0 rows are drawn in the error color, and all other rows in the normal
    // text color.
    if (spoolJob.get_jobStatus() == 7
        || spoolJob.get_jobStatus() == 0)
      return ThemeColors.getInstance().getErrorColor();
    return ThemeColors.getInstance().getTextColor();
  }
}

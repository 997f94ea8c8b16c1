package com.evralio.ui.faxes.models;

import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for the documents of a spool job.
 */
public class SpoolDocumentsTableModel extends DefaultTableModel implements ISpoolListener,
    SortableTableModel {

  /**
   * The headers for each of the columns.
   */
  private String[] columnHeaders = {
      Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
      Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
      Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
      Controller.getInstance().getDictionary().getPhrase("spooling_destination"),
      Controller.getInstance().getDictionary().getPhrase("service_status"),
      Controller.getInstance().getDictionary().getPhrase("table_headings_pages"),
      Controller.getInstance().getDictionary().getPhrase("spooling_progress") };

  private long userID;

  /**
   * Constructor, loads the documents of the given job and its owner's user ID.
   */
  public SpoolDocumentsTableModel(long jobID) {
    // The job is looked up three times, so each lookup must return the same job; a null job gives
    // an empty table with user ID 0.
    if (Controller.getInstance().getFaxManager().getJob(jobID) != null) {
      userID = Controller.getInstance().getFaxManager().getJob(jobID).getOwnID();
      // The table shares the job's own document list, so changes here and in the job show up in
      // both.
      dataVector = Controller.getInstance().getFaxManager().getJob(jobID).get_documents();
      // The headers come from columnHeaders, so the structure event makes the view pick them up
      // once they are set.
      fireTableStructureChanged(); // update the headers
    }
    else {
      userID = 0;
      dataVector = new Vector<SpoolDocument>();
      fireTableStructureChanged(); // update the headers
    }
  }

  /**
   * @inheritDoc
   */
  public int getColumnCount() {
    return columnHeaders.length;
  }

  /**
   * @inheritDoc
   */
  public String getColumnName(int column) {
    return columnHeaders[column];
  }

  /**
   * @inheritDoc
   */
  public int getRowCount() {
    return dataVector.size();
  }

  /**
   * @inheritDoc
   */
  public Object getValueAt(int row, int column) {
    SpoolDocument doc = (SpoolDocument) dataVector.get(row);
    String lastName = "";
    String firstName = "";
    String company = "";
    // A document with no recipient contact shows empty name and company cells instead of failing.
    ContactItem item = doc.get_spoolRecipientContact();
    if(item != null)
    {
      lastName = item.getContactSurname();
      firstName = item.getContactFirstname();
      company = item.getContactCompany();
    }

    switch (column) {
    case 0: // Last Name
      return lastName;
    case 1: // First Name
      return firstName;
    case 2: // Company
      return company;
    case 3: // Phone Number
      // Unlike the name columns, there is no null check on the recipient address here.
      return doc.get_spoolRecipientAddress().getCanonicalNumber();
    case 4: // Status
      return SpoolJob.getStatusString(doc.get_spoolState());
    case 5: // Pages
      return new Integer(doc.get_spoolPages());
    case 6: // Progress
      return new Integer(doc.getSpoolProgress());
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
  public void documentAdded(SpoolJob job, SpoolDocument doc) {
    // Adding is guarded against duplicates, but the table is refreshed either way.
    if (!dataVector.contains(doc))
      dataVector.add(doc);
    fireTableDataChanged();
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void documentDeleted(SpoolJob job, SpoolDocument doc) {
    dataVector.remove(doc);
    fireTableDataChanged();
  }

  /**
   * @return The vector holding the table data.
   */
  public Vector<SpoolDocument> getData() {
    return dataVector;
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void documentStateChanged(SpoolJob job, SpoolDocument doc, int statusOld, int statusNew) {
    // The new state is written into the document before the refresh so that the status column
    // shows it.
    doc.set_spoolState(statusNew);
    fireTableDataChanged();
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void jobAdded(SpoolJob job) {
  }

  /**
   * Required method of the ISpoolListener interface
   */
  public void jobDeleted(SpoolJob job) {
  }

  /**
   * @inheritDoc
   */
  public void jobStateChanged(SpoolJob jon, int oldStats, int newStatus) {
  }

  /**
   * Comparator to sort the table based on the column clicked.
   */
  private class SpoolDetialComparator implements Comparator<SpoolDocument> {

    private int _index = -1;
    private boolean _descOrder = false;

    SpoolDetialComparator(int index, boolean descOrder) {
      _index = index;
      _descOrder = descOrder;
    }

    public int compare(SpoolDocument item1, SpoolDocument item2) {
      if (item1 instanceof SpoolDocument && item2 instanceof SpoolDocument) {
        int result = 0;

        // Comparator indexes follow the header order, where 4 is status, 5 is pages and 6 is
        // progress; higher indexes leave rows equal.
        switch (_index) {
        case 0: // LastName
        {
          // A missing contact sorts as an empty name, so those rows come first in ascending order.
          String lName1 = item1.get_spoolRecipientContact() == null ? "" : item1.get_spoolRecipientContact().getContactSurname();
          String lName2 = item2.get_spoolRecipientContact() == null ? "" : item2.get_spoolRecipientContact().getContactSurname();
          result = lName1.compareToIgnoreCase(lName2);
        }
        break;
        case 1: // FirstName
        {
          String fName1 = item1.get_spoolRecipientContact() == null ? "" : item1.get_spoolRecipientContact().getContactFirstname();
          String fName2 = item2.get_spoolRecipientContact() == null ? "" : item2.get_spoolRecipientContact().getContactFirstname();
          result = fName1.compareToIgnoreCase(fName2);
        }
        break;
        case 2: // Company
        {
          String cName1 = item1.get_spoolRecipientContact() == null ? "" : item1.get_spoolRecipientContact().getContactCompany();
          String cName2 = item2.get_spoolRecipientContact() == null ? "" : item2.get_spoolRecipientContact().getContactCompany();
          result = cName1.compareToIgnoreCase(cName2);
        }
        break;
        case 3: // Destination
          result = item1.get_spoolRecipientAddress().getCanonicalNumber().compareToIgnoreCase(
              item2.get_spoolRecipientAddress().getCanonicalNumber());
          break;
        case 4: // Status
          result = item1.get_spoolState() - (item2.get_spoolState());
          break;
        case 5: // Pages
          // A plain difference is used; values are assumed small enough that the subtraction
          // cannot overflow.
          result = item1.get_spoolPages() - (item2.get_spoolPages());
          break;
        case 6: // Progress
          result = item1.getSpoolProgress() - (item2.getSpoolProgress());
          break;
        }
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
    // Unlike SentFaxTableModel, the chosen column and direction are not kept, so documents added
    // later are not re-sorted.
    SpoolDetialComparator comp = new SpoolDetialComparator(index, descOrder);
    Collections.sort(dataVector, comp);
    fireTableDataChanged();
  }

  public void contactInfoUpdated(SpoolDocument doc) {
    // Only the matching row is repainted; a document that is not in this table is ignored.
    int row = dataVector.indexOf(doc);
    if (row >= 0)
      fireTableRowsUpdated(row, row);
  }

  public void contactInfoUpdated(SpoolJob job) {
  }

  public long getUserID() {
    return userID;
  }
}

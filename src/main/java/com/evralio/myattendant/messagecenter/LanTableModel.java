/*
 * Shows a user's LAN messages as a read-only three-column table of send time, sender and content.
 * The constructor takes that user's list from the LAN manager, keyed by the user ID cast to int,
 * and uses it directly as the row store, so each row is a LanMessage rather than a vector of
 * cells.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.messaging.LanMessage;

import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class LanTableModel extends DefaultTableModel implements SortableTableModel {
	
	private static final long serialVersionUID = 1L;

	private String[] headers =
	 {
	 Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
	 Controller.getInstance().getDictionary().getPhrase("generic_to"),
	 Controller.getInstance().getDictionary().getPhrase("generic_message") };
	
	public LanTableModel(long userID) {
		super();
		this.dataVector = (Vector) Controller.getInstance().getLanManager().getLanNotes().get((int)userID);
		this.fireTableDataChanged();
	}

	@Override
	public String getColumnName(int column) {
		if (headers == null)
			return "";
		else
			return headers[column];
	}

	public int getColumnCount() {
		if (headers == null)
			return 0;
		else
			return headers.length;
	}

	public int getRowCount() {
		if (dataVector == null)
			return 0;
		else
			return dataVector.size();
	}

	public Object getValueAt(int row, int col) {
		
		// The pattern is rebuilt from dictionary phrases on each call, with time before date and a
		// space padding each side.
		SimpleDateFormat  sdFormater = new SimpleDateFormat(" "+ Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME")
				+ " " + Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " ");
		LanMessage msg = (LanMessage) dataVector.get(row);
		
	  switch (col) {
	    
	    case 0:
	       return sdFormater.format(msg.getSendTime());
	    
	    case 1:
	      // Column 1 looks up the full name of the message's sender through its from-user ID.
	      return Controller.getInstance().getUserManager().getUser(msg.getFromUserID()).getUserFullname();
	    case 2:
		  return msg.getContent();
	  }
	  return "";
}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void sortColumn(int position, boolean sort) {

	}
}

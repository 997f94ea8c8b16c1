/*
 * Presents a conference's recurrence exceptions as a read-only two-column table: the original
 * date, and either a deleted status or the date the occurrence moves to. reload copies the
 * exceptions not flagged for removal into a private vector, and every row method reads that
 * vector. Callers must therefore call reload and fire a change event after altering the conference
 * model.
 */
package com.evralio.ui.conference.recurrence;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.RecurrenceException;

import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class RecurrenceExceptionsModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private Vector<RecurrenceException> exceptions = new Vector<RecurrenceException>();

	/**
	 * Built once when the class loads, so the headers keep the dictionary phrases returned at that
	 * moment.
	 */
	private static String[] headers = {
			Controller.getInstance().getDictionary().getPhrase(
					"original_date_time"),
			Controller.getInstance().getDictionary().getPhrase("new_status") };

	private ConferenceModel model;

	public RecurrenceExceptionsModel(final ConferenceModel model) {
		this.model = model;
		reload();
	}

	public void reload() {
		exceptions.clear();
		for (RecurrenceException exp : model.getRecurrenceModel()
				.getExceptions()) {
			if (!exp.isShouldRemovedFromDB()) {
				exceptions.add(exp);
			}
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int col) {
		return headers[col];
	}

	@Override
	public Vector<RecurrenceException> getDataVector() {
		// Returns the filtered vector itself, not a copy, so row indexes from the table map
		// straight onto it.
		return exceptions;
	}

	@Override
	public int getRowCount() {
		// The superclass constructor runs before this class's field initializers, so a getRowCount
		// call made during it would find the vector still null.
		if (exceptions != null) {
			return exceptions.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		RecurrenceException exp = exceptions.get(row);
		if (col == 0) {
			// date
			SimpleDateFormat sdf = new SimpleDateFormat(
					Controller.getInstance().getDictionary().getPhrase(
							"date_time_format_SDATE"));
			return sdf.format(exp.getOldDate());

		} else if (col == 1) {
			if (exp.isDelete()) {
				return Controller.getInstance().getDictionary().getPhrase(
						"conference_active_status_deleted");
			} else {
				// A moved exception joins the date and time formats with a space, so this column
				// shows the new start time while column 0 shows only the date.
				SimpleDateFormat sdf = new SimpleDateFormat(
						Controller.getInstance().getDictionary().getPhrase(
								"date_time_format_SDATE")
								+ " "
								+ Controller.getInstance().getDictionary()
										.getPhrase("date_time_format_TIME"));
				return Controller.getInstance().getDictionary().getPhrase(
						"move_to")
						+ " " + sdf.format(exp.getStartDate());
			}
		}
		return "";
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

}

/*
 * Table model showing one user's LAN notes as date and message columns. load fetches that user's
 * note list from the LAN manager's map keyed by user ID. deleteNote and updateContent pass changes
 * to the manager and then load again, so the table reflects the manager's state.
 */
package com.evralio.myattendant.model;

import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.messaging.LanMessage;

import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class LanNotesListModel extends DefaultTableModel implements SortableTableModel {
    private static final long serialVersionUID = 1L;
    private String[] headers = {
            Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
            Controller.getInstance().getDictionary().getPhrase("generic_message")};
    /**
     * The pattern is the localized time format, a space, then the localized short date format.
     */
    private SimpleDateFormat sdf =
            new SimpleDateFormat(
                    Controller.getInstance().getDictionary().getPhrase(
                            "date_time_format_TIME")
                            + " "
                            + Controller.getInstance().getDictionary().getPhrase(
                                    "date_time_format_SDATE"));
    private int userID = 0;
    private Vector<LanMessage> vct = new Vector<LanMessage>();

    public LanNotesListModel(int userID) {
        this.userID = userID;
        this.load();
    }

    public void load() {
        // The list is used as the manager's map returns it; a user with no entry gets an empty
        // list.
        vct =
                Controller.getInstance().getLanManager().getLanNotes()
                        .get(userID);
        if (vct == null)
            vct = new Vector<LanMessage>();
        this.fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public String getColumnName(int column) {

        return headers[column];
    }

    @Override
    public int getRowCount() {
        if (vct == null) {
            return 0;
        }
        return vct.size();
    }

    @Override
    public Vector<LanMessage> getDataVector() {

        return vct;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The row must be within the list; Vector.get throws for an index past the end.
        LanMessage msg = vct.get(row);
        switch (column) {
            case 0:
                return sdf.format(msg.getSendTime());
            case 1:

                return msg.getContent();
        }
        return super.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Scans by message ID. After each match it deletes the note, reloads, and keeps scanning the
     * reloaded list from the next index.
     */
    public void deleteNote(int id) {
        for (int i = 0; i < vct.size(); i++) {
            if (vct.get(i).getMsgID() == id) {
                Controller.getInstance().getLanManager().deleteNotes(vct.get(i));
                this.load();
            }
        }

    }

    public void updateContent(LanMessage msg) {
        Controller.getInstance().getLanManager().updateNotes(msg);
        this.load();
    }

    public void sortColumn(int index, boolean descOrder) {
    }
}

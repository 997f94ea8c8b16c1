/*
 * Table model listing calls that are ringing, established, conferenced or queued, with caller
 * number, contact details and a status column. It subscribes to the call manager as an
 * ICallManager listener. On every call event it rebuilds its whole list from the manager and fires
 * a full table change. reload and getValueAt both lock dataVector, and getDataVector hands the
 * same live list to drag code that picks a call by selected row.
 */
package com.evralio.myattendant.model;

import com.evralio.application.Application;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;

import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ActiveCallsModel extends DefaultTableModel implements ICallManager,
        SortableTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Live row list, in the order the call manager returns its calls.
     */
    private Vector<CallEntry> dataVector = new Vector<CallEntry>();
    private String[] headers = {
            Controller.getInstance().getDictionary().getPhrase("callid"),
            Controller.getInstance().getDictionary().getPhrase("arrivedat"),
            Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
            Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
            Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
            Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
            Controller.getInstance().getDictionary().getPhrase("callingfor"),
            Controller.getInstance().getDictionary().getPhrase("service_status")};

    public ActiveCallsModel() {
        try {
            // If subscribe throws, the first reload is skipped and the list stays empty.
            Controller.getInstance().getCallManager().subscribe(this);

            this.reload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void reload() {
        // Holding the list lock across clear and refill keeps getValueAt from seeing a half-built
        // list. The method-level lock also serializes concurrent reloads on this model.
        synchronized (dataVector) {
            dataVector.clear();
            Vector<CallEntry> calls = Controller.getInstance().getCallManager().getCalls();
            for (CallEntry call : calls) {
                // Calls in any other state are left out.
                if ((call.getCallState() == CallEntry.CALL_STATE.RINGING)
                        || (call.getCallState() == CallEntry.CALL_STATE.ESTABLISHED)
                        || (call.getCallState() == CallEntry.CALL_STATE.CONFERENCED)
                        || (call.getCallState() == CallEntry.CALL_STATE.QUEUED)) {
                    dataVector.add(call);
                }
            }
            this.fireTableDataChanged();
        }
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public String getColumnName(int column) {
        if (headers != null) {
            return headers[getColumnIndex(column)];
        }
        return "";
    }

    /**
     * Maps a view column to a header index using the client setting ORDERTBLActiveCalls, a list of
     * index strings. Example: with ["2","0","1"], column 0 maps to 2 and column 5 keeps 5 because
     * it lies past the list; an empty list keeps every column as is. A non-numeric entry makes
     * parseInt throw NumberFormatException.
     */
    public int getColumnIndex(int column) {
        int result = column;
        if (Application.getInstance().getClientSettings().getVector("ORDERTBLActiveCalls").size() > 0) {
            if (column < Application.getInstance().getClientSettings()
                    .getVector("ORDERTBLActiveCalls").size()) {
                result = Integer.parseInt(Application.getInstance().getClientSettings()
                        .getVector("ORDERTBLActiveCalls").get(column));
            } else {
                result = column;
            }
        }
        return result;
    }

    @Override
    public int getRowCount() {
        if (dataVector == null) {
            return 0;
        }
        return dataVector.size();
    }

    @Override
    public Vector<CallEntry> getDataVector() {
        return dataVector;
    }

    @Override
    public Object getValueAt(int row, int column) {

        synchronized (dataVector) {

            // A row index left over from before a shrinking reload returns an empty cell instead
            // of throwing.
            if (row >= dataVector.size()) {
                return "";
            }
            CallEntry entry = dataVector.get(row);
            switch (column) {
                case 0:
                    return Integer.toString(entry.getConnectionID());
                case 1:
                    // A new formatter on each call, since SimpleDateFormat instances are not safe
                    // to share across threads.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    return sdf.format(entry.getActiveDate());
                case 2: {
                    // For outbound calls the CLI column shows the dialled party; otherwise it
                    // shows the caller.
                    if (entry.isOutboundCall()) {
                        return entry.getCalledNumber().getDisplayNumber();
                    }
                    return entry.getCallingNumber().getDisplayNumber();
                }
                case 3: {
                    if (entry.getAssociatedContact() == null) {
                        return "";
                    }
                    return entry.getAssociatedContact().getContactSurname();
                }
                case 4:
                    if (entry.getAssociatedContact() == null) {
                        return "";
                    }
                    return entry.getAssociatedContact().getContactFirstname();
                case 5:
                    if (entry.getAssociatedContact() == null) {
                        return "";
                    }
                    return entry.getAssociatedContact().getContactCompany();
                case 6:
                    return entry.getCallingFor();
                case 7:
                    // Hands the CallEntry itself to the service_status column rather than text.
                    return entry;
            }
            return "";
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public void OnEventCallConnectionIDChanged(CallEntry call) {
        // Each event rebuilds the whole list, regardless of which call changed.
        this.reload();
    }

    @Override
    public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
        this.reload();
    }

    @Override
    public void OnEventCallInformationChanged(CallEntry call) {
        this.reload();
    }

    @Override
    public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
        this.reload();
    }

    @Override
    public void OnEventNewCall(CallEntry call) {
        this.reload();
    }

    @Override
    public boolean RequestProceedCallTransfer(long connection_id) {
        return false;
    }

    public void sortColumn(int index, boolean descOrder) {
    }

    @Override
    public void OnEventOperationModeChanged(int mode) {
    }

}

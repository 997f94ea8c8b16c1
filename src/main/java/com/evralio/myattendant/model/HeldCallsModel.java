/*
 * Table model listing calls that are held, holding, parked, in INIT state or in SFG_TRANSFERRING
 * state, with the same eight columns as the active calls view. It registers with the call manager
 * as an ICallManager listener. On every call event it rebuilds its list by querying the manager
 * once per state, then fires a full table change. reload fills dataVector under its lock,
 * getValueAt reads it under the same lock, and getDataVector returns it live to drag code that
 * indexes it by selected row.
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

public class HeldCallsModel extends DefaultTableModel implements ICallManager, SortableTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Rows are grouped by state in the order held, holding, parked, init, transferring; within a
     * group they follow the order the manager returns them.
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

    public HeldCallsModel() {
        try {
            // If subscribe throws, the first reload is skipped and the list stays empty.
            Controller.getInstance().getCallManager().subscribe(this);
            this.reload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The method lock serializes reloads on this model; the inner list lock keeps readers from
     * seeing the list between clear and the last add.
     */
    private synchronized void reload() {
        synchronized (dataVector) {
            dataVector.clear();
            Vector<CallEntry> vctHeld =
                    Controller.getInstance().getCallManager()
                            .getCallsByState(CallEntry.CALL_STATE.HELD);
            Vector<CallEntry> vctHolding =
                    Controller.getInstance().getCallManager()
                            .getCallsByState(CallEntry.CALL_STATE.HOLDING);
            Vector<CallEntry> vctParked =
                    Controller.getInstance().getCallManager()
                            .getCallsByState(CallEntry.CALL_STATE.PARKED);
            Vector<CallEntry> vctInit =
                    Controller.getInstance().getCallManager()
                            .getCallsByState(CallEntry.CALL_STATE.INIT);
            Vector<CallEntry> vctTransfer = Controller.getInstance().getCallManager()
                    .getCallsByState(CallEntry.CALL_STATE.SFG_TRANSFERRING);
            for (int i = 0; i < vctHeld.size(); i++) {
                dataVector.add(vctHeld.get(i));
            }

            for (int i = 0; i < vctHolding.size(); i++) {
                dataVector.add(vctHolding.get(i));
            }
            for (int i = 0; i < vctParked.size(); i++) {
                dataVector.add(vctParked.get(i));
            }
            for (int i = 0; i < vctInit.size(); i++) {
                dataVector.add(vctInit.get(i));
            }
            for (int i = 0; i < vctTransfer.size(); i++) {
                dataVector.add(vctTransfer.get(i));
            }
            // Fired while still holding the list lock; listeners that read rows through getValueAt
            // re-enter the same lock on this thread, since Java monitors are reentrant.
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
     * Maps a view column to a header index via the client setting ORDERTBLHeldCalls, a list of
     * index strings kept separate from the active calls order. Example: with ["1","0"], column 0
     * maps to 1, column 1 maps to 0 and column 4 stays 4; an empty list leaves every column
     * unchanged.
     */
    public int getColumnIndex(int column) {
        int result = column;

        if (Application.getInstance().getClientSettings().getVector("ORDERTBLHeldCalls").size() > 0) {
            if (column < Application.getInstance().getClientSettings()
                    .getVector("ORDERTBLHeldCalls").size()) {
                result =
                        Integer.parseInt(Application.getInstance().getClientSettings()
                                .getVector("ORDERTBLHeldCalls").get(column));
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

    /**
     * Like the active calls model this reads dataVector under its lock, so a concurrent
     * reload cannot change the list between the size check and get.
     */
    public Object getValueAt(int row, int column) {
        CallEntry entry;
        synchronized (dataVector) {
            // With an empty list, size minus one is -1, so every non-negative row returns an empty
            // cell.
            if (row > dataVector.size() - 1) {
                return "";
            }
            entry = dataVector.get(row);
        }
        // Cells are built from the fetched entry after the lock is released, so a reload running
        // now does not change which call this row shows.
        switch (column) {
            case 0:
                return Integer.toString(entry.getConnectionID());
            case 1:
                // A new formatter on each call; the pattern gives 24-hour time such as 14:05:09.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                return sdf.format(entry.getActiveDate());
            case 2: {
                // Outbound calls show the dialled number in the CLI column; other calls show the
                // caller's number.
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
                // Column 7 gets the CallEntry object itself instead of text.
                return entry;
            default:
                break;
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Each event rebuilds the full list, whichever call it concerns.
     */
    public void OnEventCallConnectionIDChanged(CallEntry call) {
        this.reload();
    }

    public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
        this.reload();
    }

    public void OnEventCallInformationChanged(CallEntry call) {
        this.reload();
    }

    public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
        this.reload();
    }

    public void OnEventNewCall(CallEntry call) {
        this.reload();
    }

    public boolean RequestProceedCallTransfer(long connection_id) {
        return false;
    }

    public void sortColumn(int index, boolean descOrder) {
    }


    /**
     * Returns the live list, not a copy; CallDNDHandle reads it by selected row index.
     */
    public Vector<CallEntry> getDataVector() {
        return dataVector;
    }


    @Override
    public void OnEventOperationModeChanged(int mode) {
    }
}

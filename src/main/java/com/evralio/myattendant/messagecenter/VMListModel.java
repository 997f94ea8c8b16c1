/*
 * Builds a fixed five-row, four-column summary of voicemail counts for one user: column 0 holds
 * row labels and columns 1 to 3 hold counts per priority. reload runs one grouped SQL query over
 * the user's own messages plus the messages of group mailboxes the user belongs to. It writes the
 * counts into the int grid data and fires a table change. getValueAt loads the grid on first use,
 * so the table fills even if reload was never called.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import javax.swing.table.DefaultTableModel;

public class VMListModel extends DefaultTableModel {
    private String[] headers = null;
    /**
     * Counts grid with rows 0 to 3 for vm_status 0 to 3 and row 4 for totals; its three columns
     * feed table columns 1 to 3. It stays null until the first reload.
     */
    private int[][] data;
    private long userID;

    public VMListModel(long userID) {
        // Header order must match the mapping in reload: table column 1 shows priority 2, column 2
        // shows priority 0 and column 3 shows priority 1.
        headers = new String[]{Controller.getInstance().getDictionary().getPhrase("mailbox"),
                Controller.getInstance().getDictionary().getPhrase("voicemail_priority_normal"),
                Controller.getInstance().getDictionary().getPhrase("voicemail_priority_urgent"),
                Controller.getInstance().getDictionary().getPhrase("voicemail_priority_private")};
        this.userID = userID;
    }

    public long getUserID() {
        return userID;
    }

    public int getColumnCount() {
        return 4;
    }

    public String getColumnName(int column) {
        return headers[column];
    }

    public int getRowCount() {
        return 5;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Column 0 returns the localized label for rows 0 to 4; any other row falls through to the
        // final "0".
        if (column == 0) {
            switch (row) {
                case 0:
                    return Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox");
                case 1:
                    return Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played");
                case 2:
                    return Controller.getInstance().getDictionary()
                            .getPhrase("voicemail_tab_saved");
                case 3:
                    return Controller.getInstance().getDictionary().getPhrase(
                            "conference_active_status_deleted");
                case 4:
                    return Controller.getInstance().getDictionary().getPhrase("total");
            }
        } else if ((row >= 0) && (row <= 4)) {
            // The first read of a count triggers a load; if that load's query fails, the grid
            // stays all zeros.
            if (data == null) {
                this.reload(-1);
            }
            // Shifted by one because grid column 0 feeds table column 1.
            return Integer.toString(data[row][column - 1]);
        }
        return "0";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public void updateVM(long vmid) {
        this.reload(vmid);
    }

    public void reload(long vmid) {
        System.out.println("RELOADING:" + userID);
        // A new zeroed grid on each reload, so a status/priority pair missing from the result
        // shows 0 rather than an old count.
        data = new int[5][3];
        // The first branch takes messages addressed to the user. The second takes mailbox messages
        // with vm_user_id 0 whose mailbox lists the user as a member. The outer query then yields
        // one count per vm_status and vm_priority pair.
        String query = " SELECT vm_status,vm_priority,count(*) as cnt FROM ("
                + "  SELECT tblvoicemail.*,'' as vmmb_name FROM tblvoicemail WHERE vm_user_id = "
                + userID
                + " UNION "
                + " SELECT tblvoicemail.*,tblvoicemailmailboxes.vmmb_name FROM tblvoicemail,tblvoicemailmailboxusers,tblvoicemailmailboxes "
                + " WHERE vmmbu_user_id= "
                + userID
                + " AND vm_group_id=vmmb_id AND vmmbu_mailbox_id=vm_group_id "
                + " AND vm_user_id=0 ) AS vms " + " GROUP BY vm_status,vm_priority";
        try {
            IResultSet rs = Controller.getInstance().getDatabase()
                    .getRS(query);

            while (rs.next()) {
                int status = rs.getInt("vm_status");
                int priority = rs.getInt("vm_priority");
                // Statuses other than 0 to 3 and priorities other than 0 to 2 are not counted.
                // Example: a result row with status 1, priority 0 and cnt 4 sets data[1][1], which
                // shows in table row 1, column 2.
                if (status == 0) {
                    if (priority == 2) {
                        data[0][0] = rs.getInt("cnt");
                    } else if (priority == 0) {
                        data[0][1] = rs.getInt("cnt");
                    } else if (priority == 1) {
                        data[0][2] = rs.getInt("cnt");
                    }
                } else if (status == 1) {
                    if (priority == 2) {
                        data[1][0] = rs.getInt("cnt");
                    } else if (priority == 0) {
                        data[1][1] = rs.getInt("cnt");
                    } else if (priority == 1) {
                        data[1][2] = rs.getInt("cnt");
                    }
                } else if (status == 2) {
                    if (priority == 2) {
                        data[2][0] = rs.getInt("cnt");
                    } else if (priority == 0) {
                        data[2][1] = rs.getInt("cnt");
                    } else if (priority == 1) {
                        data[2][2] = rs.getInt("cnt");
                    }
                } else if (status == 3) {
                    if (priority == 2) {
                        data[3][0] = rs.getInt("cnt");
                    } else if (priority == 0) {
                        data[3][1] = rs.getInt("cnt");
                    } else if (priority == 1) {
                        data[3][2] = rs.getInt("cnt");
                    }
                }
            }
            // last row holds the totals of the four status rows
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 4; j++) {
                    // Example: counts of 3, 2, 0 and 1 in column 0 of rows 0 to 3 give 6 in
                    // data[4][0].
                    data[4][i] += data[j][i];
                }
            }
            this.fireTableDataChanged();
        } catch (Exception ex) {
            // On failure the grid keeps whatever was filled before the error, and no change event
            // is fired.
            ex.printStackTrace();
        }
    }

}

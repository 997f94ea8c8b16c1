/*
 * Writes and reads a line-based text backup of one user's attendant groups and buttons, together
 * with the key-mapping user config (entry 124). Backup writes three sections, each opened by a
 * marker line: $$KeyMapping$$, $$GROUPS$$ and $$DATA$$. The table sections start with a header of
 * column names, and every row has fields separated by char 127 and ends with CRLF. Restore deletes
 * the user's existing rows and replays each data line as a positional INSERT. It then rebuilds the
 * in-memory groups and buttons from the database and fires events. deleteBackup removes both the
 * catalogue row and the server file that Backup registered.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.myattendant.BackupEntry;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MyAttendantBackup {

    /**
     * Shared by Backup and Restore and reassigned for each query, so concurrent calls on one
     * instance overwrite each other's result set.
     */
    IResultSet rs = null;

    /**
     * Restore inserts values by position, so this order is the order in which values reach the
     * table columns.
     */
    private String[] columnsGroup = { "group_id", "group_priority", "group_name", "group_user_id" };

    private String[] columnsButtons = { "button_id", "button_user_id", "button_group_id", "button_index",
            "button_directory_source", "button_source_id", "button_image_id" };

    /**
     * The stream is flushed and closed in every case. recordID and fileName are used only when
     * writing to a ServerFileOutputStream.
     */
    public void Backup(OutputStream ostream, int groupuserid, int recordID, String fileName) throws IOException,
            SQLException {
        String SQL = "";
        int numOfColumns = 0;
        // ASCII DEL, chosen as the field separator so ordinary text fields can be written
        // unescaped.
        char chDel = (char) 127;

        try {

            ostream.write("$$KeyMapping$$\r\n".getBytes());
            String strVal = "";
            int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
            // The values are joined with a trailing separator: ["a","b"] becomes "a>>>>b>>>>". On
            // Restore, split drops the trailing empty string and returns ["a","b"].
            Vector<String> vct = Controller.getInstance().getDatabase().getUserConfigVector(userID, 124,
                    ">>>>");

            for (String data : vct) {
                strVal += data + ">>>>";
            }

            ostream.write((strVal + "\r\n").getBytes());

            // Procedure to dump myAttendant groups Backup
            SQL = "select * from tblattendantgroups where group_user_id = " + groupuserid;
            rs = Controller.getInstance().getDatabase().getRS(SQL);
            numOfColumns = columnsGroup.length;

            // Write head to indicate GROUPS follows
            ostream.write("$$GROUPS$$\r\n".getBytes());

            // Write column names
            for (int i = 0; i < numOfColumns; i++) {
                String columnName = columnsGroup[i];
                // The last column gets no trailing separator, matching the row format.
                if (i == (numOfColumns - 1))
                    ostream.write(columnName.getBytes());
                else
                    ostream.write((columnName + chDel).getBytes());
            }
            ostream.write("\r\n".getBytes());

            // Write records
            while (rs.next()) {
                String tblData = "";
                // A null column becomes the text "null" through concatenation; Restore's
                // numericValue turns that back into SQL NULL for the numeric columns.
                tblData = rs.getString("group_id") + chDel + rs.getString("group_priority") + chDel
                        + rs.getString("group_name") + chDel + rs.getString("group_user_id");
                ostream.write((tblData + "\r\n").getBytes());
            }

            // Procedure to dump button data
            SQL = "select * from tblattendantbuttons where button_user_id = " + groupuserid;
            rs = Controller.getInstance().getDatabase().getRS(SQL);
            numOfColumns = columnsButtons.length;

            // Write head to indicate data follows
            ostream.write("$$DATA$$\r\n".getBytes());

            // Write column names
            for (int i = 0; i < numOfColumns; i++) {
                String columnName = columnsButtons[i];
                if (i == (numOfColumns - 1))
                    ostream.write(columnName.getBytes());
                else
                    ostream.write((columnName + chDel).getBytes());
            }
            ostream.write("\r\n".getBytes());

            // Write records
            while (rs.next()) {
                String tblData = "";
                for (int i = 0; i < numOfColumns; i++) {
                    // In button rows, null columns are written as empty fields rather than "null".
                    if (i == (numOfColumns - 1))
                        tblData += (rs.getString(columnsButtons[i]) == null ? "" : rs.getString(columnsButtons[i]));
                    else
                        tblData += (rs.getString(columnsButtons[i]) == null ? "" : rs.getString(columnsButtons[i]))
                                + chDel;

                }
                System.out.println(tblData);
                ostream.write((tblData + "\r\n").getBytes());
            }

            // Only server-side backups are registered in tbluserbackup, with type 0, the file name
            // as description, the time as yyyyMMddHHmm and filename "ub_" plus recordID. For
            // example, recordID 12 gives "ub_12", the same name deleteBackup builds from the entry
            // id.
            if (ostream instanceof ServerFileOutputStream) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String sql = "INSERT INTO tbluserbackup (ub_id,ub_user_id,ub_type,ub_description,ub_datetime,ub_filename) VALUES ("
                        + recordID
                        + ","
                        + groupuserid
                        + ","
                        + 0
                        + ","
                        + "E'"
                        + DBConnection.escapeString(fileName)
                        + "',"
                        + "E'"
                        + sdf.format(new Date())
                        + "',"
                        + "E'"
                        + "ub_"
                        + recordID + "'" + ")";
                Controller.getInstance().getDatabase().execute(sql);

            }
        } catch (Exception ex) {
            // Errors are printed and passed on to the caller.
            ex.printStackTrace();
            // The original exception is wrapped as the cause; the finally block still flushes and
            // closes the stream.
            throw new IOException(ex);

        } finally {
            // Close streams
            ostream.flush();
            ostream.close();

        }
    }

    public void deleteBackup(BackupEntry entry, int groupuserid) throws Exception {

        // The catalogue row is removed before the file, so a failed file delete leaves the file
        // without a row.
        String sql = "DELETE FROM tbluserbackup WHERE ub_id=" + entry.getId();
        Controller.getInstance().getDatabase().execute(sql);

        ServerFileOutputStream.deleteFile(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
                16L, groupuserid, "/myAttendant/buttons/ub_" + entry.getId());

    }

    /**
     * Validates a field before it is concatenated into SQL. It trims the value and maps "null" in
     * any case to NULL. Otherwise it accepts an optional minus, digits and an optional fraction: "
     * 42 " gives "42" and "-3.5" passes, while "1e3" or "" throw IllegalArgumentException.
     */
    private static String numericValue(String value) {
        String v = value.trim();
        if (v.equalsIgnoreCase("null")) {
            return "NULL";
        }
        if (!v.matches("-?\\d+(\\.\\d+)?")) {
            throw new IllegalArgumentException("Invalid numeric value in backup: " + value);
        }
        return v;
    }

    /**
     * Existing groups and buttons are deleted before anything is read. A parse or insert error is
     * held back until the in-memory rebuild has run, then rethrown.
     */
    public void Restore(InputStream iStream, int groupuserid) throws Exception {
        char chDel = (char) 127;
        String SQL = "";
        String sData[] = null;
        BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

        // Delete the existing groups and buttons
        String sql = "DELETE FROM tblattendantgroups WHERE group_user_id=" + groupuserid;
        Controller.getInstance().getDatabase().execute(sql);

        sql = "DELETE FROM tblattendantbuttons WHERE button_user_id=" + groupuserid;
        Controller.getInstance().getDatabase().execute(sql);

        Controller.getInstance().getMyAttendantManager().fireGroupRemovedAll();

        String sLine = "";
        String strMapping = "";
        Exception restoreError = null;

        try {

            while ((sLine = br.readLine()) != null) {
                if (sLine.equals("$$KeyMapping$$")) {
                    // The line right after the marker holds the whole mapping, and it replaces
                    // config entry 124 for the local user.
                    strMapping = br.readLine();
                    String[] arr = strMapping.split(">>>>");
                    if (arr != null) {
                        Vector<String> vct = new Vector<String>();
                        for (int i = 0; i < arr.length; i++) {
                            vct.add(arr[i]);
                        }
                        int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
                        Controller.getInstance().getDatabase().setUserConfig(userID, 124, vct);
                    }
                    continue;
                }
                if (sLine.equals("$$GROUPS$$")) {
                    // Every data line that follows is inserted into the table chosen by the latest
                    // section marker.
                    SQL = "INSERT INTO tblattendantgroups VALUES(";
                    continue;
                }
                if (sLine.equals("$$DATA$$")) {
                    SQL = "INSERT INTO tblattendantbuttons VALUES(";
                    continue;
                }
                // Skip the column name header lines
                if (sLine.toLowerCase().startsWith("group_id") == false && sLine.startsWith("button_id") == false)
                {

                    sData = sLine.split(chDel + "");
                    for (int i = 0; i < sData.length; i++)
                        System.out.println(sData[i]);
                    String SQL2 = "";
                    System.out.println("Data length ::" + sData.length + "");
                    for (int i = 0; i < sData.length; i++) {
                        if (i > 0)
                            SQL2 += ",";
                        // Only group_name (index 2) for groups, and button_source_id and
                        // button_image_id (5 and 6) for buttons, are quoted and escaped. For
                        // example, the row 3␡1␡Sales␡7 becomes INSERT INTO tblattendantgroups
                        // VALUES(3,1,E'Sales',7).
                        if (SQL.contains("tblattendantgroups")) {
                            if (i == 2) {
                                SQL2 += "E'" + DBConnection.escapeString(sData[i]) + "'";
                            } else {
                                SQL2 += numericValue(sData[i]);
                            }
                        }
                        else if (SQL.contains("tblattendantbuttons")) {
                            if (i == 5 || i == 6) {
                                SQL2 += "E'" + DBConnection.escapeString(sData[i]) + "'";
                            } else {
                                SQL2 += numericValue(sData[i]);
                            }
                        }
                    }

                    String SQL3 = "";

                    SQL3 = SQL + SQL2 + ")";

                    SQL2 = "";

                    // Each row is its own statement, so rows inserted before an error stay in
                    // place.
                    Controller.getInstance().getDatabase().execute(SQL3);
                }
            }
        } catch (Exception ex) {
            // Write error to log/consol
            ex.printStackTrace();
            // The error is kept so the rebuild below still reflects whatever rows were inserted.
            restoreError = ex;
        } finally {
            // Close streams

            br.close();
        }

        // read all the groups

        sql = "SELECT * FROM tblattendantgroups WHERE group_user_id="
                + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " ORDER BY group_priority";
        rs = Controller.getInstance().getDatabase().getRS(sql);

        while (rs.next()) {
            MyAttendantGroupModel gp = new MyAttendantGroupModel();

            gp.setGroupID(rs.getInt("group_id"));
            gp.setGroupName(rs.getString("group_name"));
            gp.setGroupPriority(rs.getInt("group_priority"));

            sql = "SELECT * FROM tblattendantbuttons WHERE button_group_id=" + rs.getInt("group_id")
                    + " ORDER BY button_index";
            IResultSet ts = Controller.getInstance().getDatabase().getRS(sql);
            while (ts.next()) {
                MyAttendantButtonModel button = new MyAttendantButtonModel();
                button.setButton_id(ts.getInt("button_id"));
                int index = ts.getInt("button_index");
                // Integer.parseInt throws NumberFormatException for a null or non-numeric source.
                int source = Integer.parseInt(ts.getString("button_directory_source"));
                // map the stored directory source to the contact manager source
                switch (source) {
                case 1:
                    source = 0;
                    break;
                case 2:
                    source = 2;
                    break;
                case 3:
                    source = 1;
                    break;
                case 4:
                    source = 3;
                    break;
                case 5:
                    source = 4;
                    break;
                default:
                    source = -1;
                    break;

                }
                String id = ts.getString("button_source_id");

                ContactItem item = Controller.getInstance().getContactManager().getContactItem(source, id);
                if (item != null) {
                    button.setContact(item);
                    // A found contact is placed only when its index is below the group's button
                    // count; otherwise the button is neither set nor logged.
                    if (index < gp.getButtonCount()) {
                        gp.getButtons().set(index, button);
                        Controller.getInstance().getLogger()
                                .LogStandard(getClass(), "Restore", "NEW BUTTON ADDED:" + gp.getGroupName() + "," + index + "," + item.getContactSource() + "," +
                                        item.getContactFullName());
                    }
                } else {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "Restore",
                            "Unable to restore item:" + gp.getGroupName() + "," + index + "," + source + "," + id);
                }
            }

            // After all the buttons are loaded to memory fire an event so that
            // the myattendant panel will recreate the buttons
            // with the latest info
            gp.setGroupID(rs.getInt("group_id"));
            // The group is added to the manager's list before the event fires, so listeners see it
            // in the list.
            Controller.getInstance().getMyAttendantManager().getAttendantGroup().add(gp);
            Controller.getInstance().getMyAttendantManager().fireGroupAdded(gp);

        }

        if (restoreError != null) {
            // Parsing errors reach the caller only after the rebuild, as the original exception.
            throw restoreError;
        }

    }

}

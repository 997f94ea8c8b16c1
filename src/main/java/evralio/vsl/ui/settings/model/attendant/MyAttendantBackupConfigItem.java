/*
 * Shows the local user's saved button backups from tbluserbackup and lets the user create, delete
 * or restore one, or undo the session from a local file. The constructor builds one fixed-position
 * panel that getComponent hands out. load fills the inner table model from the database, and
 * actionPerformed dispatches each click by comparing the event source against the four button
 * fields. Create and delete re-query the list afterwards, and restore reloads the key mapping item
 * passed in at construction. The selected table row indexes straight into the inner model's
 * vector, so table rows and stored entries must stay in the same order.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.theme.components.ThemeButton;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.BackupEntry;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.KeyMappingConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import old.evralio.vsl.ui.components.SFGLabel;

/**
 * Acts as the listener for all four buttons, so actionPerformed can only tell them apart by the
 * identity of the event source.
 */
public class MyAttendantBackupConfigItem extends ConfigItem implements
        ActionListener {

    private JPanel pnlMain;
    private CustomTable tblBackup;
    private BackupTableModel tblModel;
    private ThemeButton btnCreate;
    private ThemeButton btnRestore;
    private ThemeButton btnDelete;
    private ThemeButton btnUndo;

    /**
     * Held only so a restore can call its load; nothing in this class saves through it.
     */
    private KeyMappingConfigItem keyMapping;

    /**
     * Builds the whole panel up front, so every getComponent call returns the same instance; the
     * table stays empty until load is called.
     */
    public MyAttendantBackupConfigItem(String name, KeyMappingConfigItem keyMap) {
        super(name, "", ConfigItem.ConfigSource.OTHER, "", ConfigItem.UIType.OTHER);
        this.keyMapping = keyMap;

        pnlMain = new JPanel();
        pnlMain.setOpaque(false);
        // With a null layout every child is placed by the setBounds calls below: the scroll pane
        // covers x 10 to 410 and the button column starts at x 420.
        pnlMain.setLayout(null);

        SFGLabel lblTitle = new SFGLabel("<html>"
                + Controller.getInstance().getDictionary().getPhrase(
                        "backup_restore_title") + "</html>");

        SFGLabel lblAvailableBackups = new SFGLabel(Controller.getInstance()
                .getDictionary().getPhrase("available_backups"));

        tblModel = new BackupTableModel();
        tblBackup = new CustomTable(true);
        tblBackup.setDefaultRenderer(Object.class,
                new CustomTableCellRenderer());
        tblBackup.setModel(tblModel);
        tblBackup.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        JScrollPane sp = new JScrollPane(tblBackup);
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);

        btnCreate = new ThemeButton(Controller.getInstance().getDictionary()
                .getPhrase("create_backup"));
        btnRestore = new ThemeButton(Controller.getInstance().getDictionary()
                .getPhrase("restore_backup"));
        btnDelete = new ThemeButton(Controller.getInstance().getDictionary()
                .getPhrase("delete_backup"));
        btnUndo = new ThemeButton(Controller.getInstance().getDictionary()
                .getPhrase("undo_session"));

        tblBackup.setCustomHeader();

        lblTitle.setBounds(10, 10, 600, 40);
        lblAvailableBackups.setBounds(10, 60, 200, 20);
        sp.setBounds(10, 90, 400, 300);
        // Buttons stack in 40-pixel steps from y 90, so the first one lines up with the top of the
        // table.
        btnCreate.setBounds(420, 90, 200, 40);
        btnRestore.setBounds(420, 130, 200, 40);
        btnDelete.setBounds(420, 170, 200, 40);
        btnUndo.setBounds(420, 210, 200, 40);

        pnlMain.add(lblTitle);
        pnlMain.add(lblAvailableBackups);
        pnlMain.add(sp);
        pnlMain.add(btnCreate);
        pnlMain.add(btnRestore);
        pnlMain.add(btnDelete);
        pnlMain.add(btnUndo);

        btnCreate.addActionListener(this);
        btnRestore.addActionListener(this);
        btnDelete.addActionListener(this);
        btnUndo.addActionListener(this);

    }

    /**
     * Locking only disables the buttons and nothing here enables them again, so after one call
     * with locked true the shared panel stays read-only.
     */
    public JComponent getComponent(LayoutInfo layout, boolean locked) {

        if (locked) {
            btnCreate.setEnabled(false);
            btnRestore.setEnabled(false);
            btnDelete.setEnabled(false);
            btnUndo.setEnabled(false);
        }
        return pnlMain;
    }

    /**
     * Delegates to the table model, which replaces its rows with a fresh query.
     */
    public void load() {
        tblModel.load();
    }

    /**
     * Left empty because every button writes its change as soon as it is clicked, so nothing is
     * pending when settings are saved.
     */
    public void save() {

    }

    /**
     * Keeps its own BackupEntry vector in place of the inherited row data and overrides the read
     * methods to use it, so the table sees only that vector.
     */
    private class BackupTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 1L;
        private String[] names;
        private Vector<BackupEntry> dataVector;

        public BackupTableModel() {
            names = new String[] {
                    Controller.getInstance().getDictionary().getPhrase(
                            "discription"),
                    Controller.getInstance().getDictionary().getPhrase(
                            "table_headings_date") };

            dataVector = new Vector<BackupEntry>();

        }

        public void load() {
            // Cleared first so a reload replaces the rows rather than appending to them.
            dataVector.clear();

            // Stored dates are 12-digit text down to the minute, so the parsed Date always has
            // zero seconds and the table always shows :00.
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyyMMddHHmm");
            // Limited to the local user's rows and sorted oldest first, so row 0 is the earliest
            // backup.
            String sql = "SELECT * FROM tbluserbackup WHERE ub_user_id="
                    + Controller.getInstance().getUserManager().getLocalUser()
                            .getUserID() + " ORDER BY ub_datetime";
            try {
                IResultSet rs = Controller.getInstance().getDatabase().getRS(
                        sql);

                while (rs.next()) {
                    BackupEntry entry = new BackupEntry();
                    entry.setId(rs.getInt("ub_id"));
                    entry.setUserId(rs.getInt("ub_user_id"));
                    entry.setType(rs.getInt("ub_type"));
                    entry.setName(rs.getString("ub_description"));
                    entry.setFileName(rs.getString("ub_filename"));
                    // A row whose date fails to parse throws out of the loop: rows read before it
                    // are kept and later rows are dropped.
                    entry.setDate(srcFormat.parse(rs.getString("ub_datetime")));
                    dataVector.add(entry);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Fired after a failure too, so the view redraws whatever part of the list was read.
            fireTableDataChanged();
        }

        public int getColumnCount() {
            if (name != null)
                return names.length;
            return 0;
        }

        public String getColumnName(int column) {
            if (names != null)
                return names[column];
            return "";
        }

        public int getRowCount() {
            if (dataVector == null)
                return 0;
            return dataVector.size();
        }

        /**
         * Column 1 is formatted again on every call, turning the stored minute-precision value
         * into time first, then date.
         */
        public Object getValueAt(int row, int column) {
            final BackupEntry entry = dataVector.get(row);
            switch (column) {
            case 0:
                return entry.getName();

            case 1:
                SimpleDateFormat dstFormat = new SimpleDateFormat(
                        "HH:mm:ss yyyy/MM/dd");
                return dstFormat.format(entry.getDate());
            default:
                return "";
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        /**
         * The row numbers the table reports index this same vector, which is why actionPerformed
         * can read an entry by the selected row.
         */
        @Override
        public Vector<BackupEntry> getDataVector() {
            return dataVector;
        }

    }

    /**
     * Each branch has its own try, so a failure is only printed and the panel stays usable.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == btnCreate) {
            // The formatted time is only used as the argument of the default name offered in the
            // prompt.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss a dd/MM/yyyy");
            String strDate = sdf.format(new Date());
            MyAttendantBackup backup = new MyAttendantBackup();

            String name = (String) JOptionPane.showInputDialog(pnlMain,
                    Controller.getInstance().getDictionary().getPhrase(
                            "please_enter_backup_name"), Controller
                            .getInstance().getDictionary().getPhrase(
                                    "backup", ""), JOptionPane.QUESTION_MESSAGE,
                    null, null, Controller.getInstance().getDictionary()
                            .getPhrase("backup", strDate));

            // A cancelled prompt returns null and an empty name is rejected; neither creates a
            // backup, but the list is still re-queried.
            if (name != null && name.length() > 0) {
                try {
                    // This id names the server file ub_<id> and is passed to Backup; restore
                    // rebuilds the path from entry.getId(), so it finds this file only if the
                    // stored entry carries the same id.
                    long id = Controller.getInstance().getDatabase()
                            .getNextSequenceValue("tbluserbackup_ub_id_seq");

                    ServerFileOutputStream sfos = new ServerFileOutputStream(
                            Controller.getInstance().getLogger(), Controller
                                    .getInstance().getConnection(),
                            16L,
                            (int) Controller.getInstance().getUserManager()
                                    .getLocalUser().getUserID(),
                            "/myAttendant/buttons/ub_" + id);
                    backup.Backup(
                            sfos,
                            (int) Controller.getInstance().getUserManager()
                                    .getLocalUser().getUserID(), (int) id, name);

                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            tblModel.load();
        } else if (e.getSource() == btnDelete) {
            try {
                if (tblBackup.getSelectedRow() >= 0) {
                    // Relies on view rows matching model rows one to one.
                    BackupEntry entry = tblModel.dataVector.get(tblBackup
                            .getSelectedRow());

                    MyAttendantBackup backup = new MyAttendantBackup();
                    backup.deleteBackup(
                            entry,
                            (int) Controller.getInstance().getUserManager()
                                    .getLocalUser().getUserID());

                    // Re-queried only after a delete, so clicking with no row selected changes
                    // nothing.
                    tblModel.load();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (e.getSource() == btnRestore) {
            try {
                if (tblBackup.getSelectedRow() >= 0) {
                    BackupEntry entry = tblModel.dataVector.get(tblBackup
                            .getSelectedRow());

                    MyAttendantBackup backup = new MyAttendantBackup();

                    ServerFileInputStream sfis = new ServerFileInputStream(
                            Controller.getInstance().getLogger(), Controller
                                    .getInstance().getConnection(),
                            16L,
                            (int) Controller.getInstance().getUserManager()
                                    .getLocalUser().getUserID(),
                            "/myAttendant/buttons/ub_" + entry.getId());
                    backup.Restore(
                            sfis,
                            (int) Controller.getInstance().getUserManager()
                                    .getLocalUser().getUserID());
                    // After the restore, the key mapping item re-reads its data so its view shows
                    // what the restore wrote.
                    keyMapping.load();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (e.getSource() == btnUndo) {

            // Literal backslash-n pairs in the phrase are removed so they do not appear as text in
            // the dialog.
            int result = JOptionPane.showConfirmDialog(pnlMain, Controller
                    .getInstance().getDictionary().getPhrase(
                            "warning_undo_session").replace("\\n", ""),
                    Controller.getInstance().getDictionary().getPhrase(
                            "undo_session"), JOptionPane.YES_NO_OPTION);
            // Any answer other than Yes, including closing the dialog, leaves everything
            // unchanged.
            if (result == JOptionPane.YES_OPTION) {
                try {
                    MyAttendantBackup backup = new MyAttendantBackup();

                    // The session's default backup lives in the temp directory
                    String tmpDir = System.getProperty("java.io.tmpdir");

                    // Used only if the system property is absent.
                    if (tmpDir == null) {
                        tmpDir = Tools.getHomeDirectory() + "/Hoo Logs/myPortal";
                    }

                    // Adds a separator so the file name joins cleanly, e.g. "/tmp" becomes "/tmp/"
                    // and the file read is "/tmp/defaultMyAttendantBackup.bak".
                    if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\")) {
                        tmpDir += "/";
                    }

                    System.out.println("undo from:" + tmpDir
                            + "defaultMyAttendantBackup.bak");

                    File file = new File(tmpDir
                            + "defaultMyAttendantBackup.bak");
                    // If the file does not exist this throws, the error is printed, and no restore
                    // happens.
                    FileInputStream fis = new FileInputStream(file);

                    backup.Restore(fis, (int) Controller.getInstance()
                            .getUserManager().getLocalUser().getUserID());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }
}

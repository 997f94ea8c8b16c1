/*
 * Settings page for the list of DID numbers and company names stored in tblattendantindials. The
 * Add and Remove buttons change only the in-memory MyAttendantDIDModel. save deletes every stored
 * row and inserts the current list, while load drops unsaved edits by reading the table again. The
 * model and table live as long as this item, but the panel and buttons are built anew on each
 * getComponent call.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.theme.components.ThemeButton;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.vsl.hm550.db.DBConnection;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.AddDidDialog;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class MyAttendantDIDConfigItem extends ConfigItem implements
        ActionListener {

    private JPanel pnl;

    private ThemeButton btnAdd;
    private ThemeButton btnRemove;

    private MyAttendantDIDModel model;
    private CustomTable tblDids;

    public MyAttendantDIDConfigItem(String name) {
        super(name, "", ConfigItem.ConfigSource.OTHER, "", ConfigItem.UIType.OTHER);
        model = new MyAttendantDIDModel();
        // Created once so the list survives each rebuild of the panel; the model already runs its
        // first query in its own constructor.
        tblDids = new CustomTable(true);
    }

    /**
     * Each call makes new buttons and registers this listener on them, while actionPerformed
     * compares against the latest fields, so clicks from an earlier panel's buttons match neither
     * branch.
     */
    public JComponent getComponent(LayoutInfo layout, boolean locked) {
        pnl = new JPanel();
        btnAdd = new ThemeButton(Controller.getInstance().getDictionary()
                .getPhrase("generic_add"));
        btnRemove = new ThemeButton(Controller.getInstance().getDictionary()
                .getPhrase("generic_remove"));

        pnl.setLayout(new BorderLayout());
        pnl.setOpaque(false);
        tblDids.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
        tblDids.setModel(model);
        tblDids.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        JScrollPane spMsgs = new JScrollPane(tblDids);
        spMsgs.setOpaque(false);
        spMsgs.getViewport().setOpaque(false);
        // 400 pixels wide on the west side, next to the 150-pixel button strip on the east.
        spMsgs.setPreferredSize(new Dimension(400, 200));
        pnl.add(spMsgs, BorderLayout.WEST);

        tblDids.setCustomHeader();
        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(null);
        pnlButtons.setOpaque(false);
        pnlButtons.setPreferredSize(new Dimension(150, 200));
        btnAdd.setBounds(30, 0, 90, 40);
        btnRemove.setBounds(30, 40, 90, 40);
        pnlButtons.add(btnAdd);
        pnlButtons.add(btnRemove);

        btnAdd.addActionListener(this);
        btnRemove.addActionListener(this);

        pnl.add(pnlButtons, BorderLayout.EAST);

        if (locked) {
            btnAdd.setEnabled(false);
            btnRemove.setEnabled(false);
        }
        return pnl;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == btnAdd) {
                AddDidDialog dlg = new AddDidDialog(GraphicsTools
                        .getRootDialog(pnl));
                dlg.setVisible(true);

                // An entry is added only when both the name and the number are non-empty.
                if (dlg.getDidName().length() > 0
                        && dlg.getDidNumber().length() > 0) {
                    // Truncate to the stored column lengths
                    String didName = dlg.getDidName();
                    String didNumber = dlg.getDidNumber();
                    // For example, a 60-character name keeps only its first 50 characters.
                    if (didName.length() > 50) {
                        didName = didName.substring(0, 50);
                    }
                    if (didNumber.length() > 25) {
                        didNumber = didNumber.substring(0, 25);
                    }

                    DIDModel dmodel = new DIDModel();
                    dmodel.setName(didName);
                    dmodel.setDid(didNumber);

                    model.addDid(dmodel);
                }
            } else if (e.getSource() == btnRemove) {
                // The selected view row indexes the model vector directly.
                int index = tblDids.getSelectedRow();
                if (index >= 0) {
                    DIDModel entry = model.getDataVector().get(index);

                    // Removal goes by the row's entry itself, as added rows share the default index.
                    model.removeDid(entry);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reading again discards any rows added or removed since the last save.
     */
    public void load() {

        model.reload();

    }

    public void save() {

        try {
            // Replace all stored DIDs with the table contents
            String sql = "DELETE FROM tblattendantindials ";
            // Each statement runs on its own, so if an insert throws, the loop stops and the table
            // keeps only the rows inserted before it.
            Controller.getInstance().getDatabase().execute(sql);

            for (int i = 0; i < model.getDataVector().size(); i++) {
                DIDModel did = model.getDataVector().get(i);
                // Both index columns take fresh sequence values, so each save gives every row new
                // indexes; the number and name are escaped and sent as E'' string literals.
                sql = "INSERT INTO tblattendantindials (indial_index,idial_index,indial_number,indial_name) VALUES ("
                        + "nextval('tblattendantindials_indial_index_seq'),"
                        + "nextval('tblattendantindials_idial_index_seq'),"
                        + "E'"
                        + DBConnection.escapeString(did.getDid())
                        + "',"
                        + "E'"
                        + DBConnection.escapeString(did.getName())
                        + "')";
                Controller.getInstance().getDatabase().execute(sql);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}

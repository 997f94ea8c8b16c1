/*
 * Edits a per-user list of external numbers and a presence flag, both kept as tbluserconfig rows
 * for the local user, inside a fixed-layout panel with a sortable table, add and remove buttons
 * and a checkbox. load reads the list rows (entry type 33005) and the flag row (entry type 33002),
 * turns stored patterns into wildcard text and hands the list to the inner table model, which
 * looks up contact names asynchronously. The model owns the working list that the buttons edit.
 * save rewrites every list row from it, updates the flag row and logs each change into
 * tblsensitivitychanges. The listLoaded flag ties load and save together.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeInputDialog;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.components.table.SortableTableModel;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import old.evralio.vsl.ui.components.SFGLabel;

public class ExternalListConfigItem extends ConfigItem
{

    /**
     * Orders list entries by the table column being sorted. Column 0 compares the entries' own
     * text, while columns 1 and 2 compare the full name or company of the contact found for each
     * entry. Any other index leaves result at 0, and because Collections.sort is stable the
     * existing order is then kept.
     */
    private class ExternalComparator implements Comparator<String>
    {

        private boolean descOrder;
        private int col = 0;
        /**
         * This is the model's own contact map, passed by reference, so contacts cached before a
         * sort starts are used in it.
         */
        private Hashtable<String, ContactItem> htbContact;

        public ExternalComparator(boolean descOrder, int col, Hashtable<String, ContactItem> htbContact)
        {
            this.descOrder = descOrder;
            this.col = col;
            this.htbContact = htbContact;
        }

        public int compare(String obj1, String obj2)
        {
            int result = 0;
            if (col == 0)
            {
                result = obj1.compareTo(obj2);
            }
            else if (col == 1)
            {
                String str1 = "";
                // An entry whose contact has not been found yet compares as the empty string, so
                // in ascending order it sorts before entries that have names.
                if (htbContact.get(obj1) != null)
                {
                    str1 = htbContact.get(obj1).getContactFullName();
                }
                String str2 = "";
                if (htbContact.get(obj2) != null)
                {
                    str2 = htbContact.get(obj2).getContactFullName();
                }

                result = (str1).compareTo(str2);
            }
            else if (col == 2)
            {
                String str1 = "";
                if (htbContact.get(obj1) != null)
                {
                    str1 = htbContact.get(obj1).getContactCompany();
                }
                String str2 = "";
                if (htbContact.get(obj2) != null)
                {
                    str2 = htbContact.get(obj2).getContactCompany();
                }
                
                result = (str1).compareTo(str2);
            }

            // Descending order just negates the result; for example, -3 becomes 3.
            if (descOrder)
            {
                result *= -1;
            }
            return result;
        }
    }

    /**
     * The panel returned by getComponent uses no layout manager, so every child gets fixed bounds
     * in the constructor.
     */
    private JPanel pnl = new JPanel();
    private ExternalListModel externalModel;
    private CustomTable tblExternalList;
    private ThemeButton btnAddExternal;
    private ThemeButton btnRemoveExternal;
    private JCheckBox chkPresence;
    private SFGLabel lbl;
    /**
     * Set true only after load has read both queries and installed the list. save neither deletes
     * nor inserts list rows while it is false, so a failed load cannot wipe the stored list.
     */
    private boolean listLoaded = false;

    public ExternalListConfigItem(String name)
    {
        super(name, "", ConfigItem.ConfigSource.TBLUSERCONFIG, "externalpresence", ConfigItem.UIType.OTHER);

        pnl.setLayout(null);
        pnl.setOpaque(false);

        externalModel = new ExternalListModel();
        externalModel.sortColumn(0, false);

        tblExternalList = new CustomTable(true);
        tblExternalList.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
        tblExternalList.setModel(externalModel);
        tblExternalList.getColumnModel().getColumn(0).setPreferredWidth(150);
        tblExternalList.getColumnModel().getColumn(1).setPreferredWidth(150);
        tblExternalList.getColumnModel().getColumn(2).setPreferredWidth(150);
        tblExternalList.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
        JScrollPane ViewPane = new JScrollPane(tblExternalList);

        ViewPane.getViewport().setOpaque(false);
        ViewPane.getViewport().setOpaque(false);
        ViewPane.setColumnHeaderView(tblExternalList.getTableHeader());
        ViewPane.setDoubleBuffered(true);
        ViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        ViewPane.getVerticalScrollBar().setUnitIncrement(tblExternalList.getRowHeight());
        ViewPane.setBounds(10, 40, 510, 300);
        pnl.add(ViewPane);

        lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_voicemail_text"));
        lbl.setBounds(10, 10, 510, 20);
        pnl.add(lbl);

        btnAddExternal = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
        btnAddExternal.setBounds(10, 350, 90, 40);
        // The model is both the table's data and the buttons' listener, so each click edits the
        // same list the table shows.
        btnAddExternal.addActionListener(externalModel);
        btnRemoveExternal = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        btnRemoveExternal.setBounds(110, 350, 90, 40);
        btnRemoveExternal.addActionListener(externalModel);

        pnl.add(btnAddExternal);
        pnl.add(btnRemoveExternal);

        chkPresence = new JCheckBox("<html>" + Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_user_external") + "</html>");
        chkPresence.setOpaque(false);
        chkPresence.setBounds(10, 400, 510, 40);
        pnl.add(chkPresence);
    }

    @Override
    public JComponent getComponent(LayoutInfo layout, boolean locked)
    {
        // Locking disables every control and puts the lock icon on the label. When locked is
        // false, the controls keep whatever enabled state they already have.
        if (locked)
        {
            btnAddExternal.setEnabled(false);
            btnRemoveExternal.setEnabled(false);
            chkPresence.setEnabled(false);
            chkPresence.setForeground(Color.gray);
            lbl.setIcon(ThemeIcons.getInstance().getLockedIcon());
        }

        return pnl;
    }

    @Override
    public void load()
    {
        // Collects entries from all list rows in result order. A row whose value holds commas
        // contributes each comma-separated part as its own entry.
        final Vector<String> values = new Vector<String>();

        String sql = "SELECT uc_value FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type = "
                + 33005;
        try
        {
            // Cleared first, so an exception part way through leaves save unable to touch the
            // stored list.
            listLoaded = false;
            IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
            while (oRS.next())
            {
                // Stored values use a regular-expression form. Replacing ".*" before "." keeps
                // ".*" from becoming "?*": "0207.*" becomes "0207*" and "01.3" becomes "01?3".
                // save applies the reverse mapping.
                String result = oRS.getString("uc_value").replace(".*", "*").replace(".", "?");

                if (result != null && result.trim().length() > 0)
                {
                    if (result.indexOf(",") >= 0)
                    {
                        String[] parts = result.split(",");
                        for (int p=0; p<parts.length; p++)
                            values.add(parts[p]);
                    }
                    else
                    {
                        values.add(result);
                    }
                }
            }

            //Get external presence state              
            sql = "SELECT uc_value FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type = "
                    + 33002;
            
            oRS = Controller.getInstance().getDatabase().getRS(sql);
            
            // Only the first flag row is read, and if none exists the checkbox keeps its current
            // state. A stored "1" unchecks the box and any other value checks it.
            if(oRS.next())
            {
                String result = oRS.getString("uc_value");                

                if(result.equals("1"))
                    chkPresence.setSelected(false);
                else
                    chkPresence.setSelected(true);
            }
            
            Controller.getInstance().getLogger().LogStandard(getClass(), "load()", name + ":" + values.toString());

            // Only a fully read list is installed.
            externalModel.setExternalList(values);
            listLoaded = true;
        }
        catch (java.lang.Exception e)
        {
            // Errors are only printed. listLoaded stays false and the model keeps its previous
            // list.
            e.printStackTrace();
        }
    }

    @Override
    public void save()
    {
        try
        {
            // Joins the model's entries with commas and splits them again below, so p walks the
            // entries in the current table order.
            String strExternalList = "";
            for (String id : externalModel.getExternalList())
            {
                strExternalList += id + ",";
            }
            if (strExternalList.endsWith(","))
            {
                strExternalList = strExternalList.substring(0, strExternalList.length() - 1);
            }
            
            //Delete the externalnumber entry in the database
            String sql = "DELETE FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID()
                    + " AND uc_entry_type = " + 33005;
            // The delete and the inserts both require listLoaded, so the stored list is only
            // replaced after a successful load.
            if (listLoaded)
                Controller.getInstance().getDatabase().execute(sql);

            if (listLoaded && strExternalList != null && strExternalList.trim().length() > 0)
            {                
                String[] parts = strExternalList.split(",");

                for (int p=0; p<parts.length; p++)
                {
                    // Target type 4 is for plain numbers and 5 for entries containing * or ?. For
                    // example, "0207*" gets 5 and is stored as "0207.*".
                    int targetType = 4;

                    //If the number contains asterisk or question marks treat
                    //it as a wildcard instead of a number
                    if (parts[p].indexOf('*') >= 0 || parts[p].indexOf('?') >= 0)
                        targetType = 5;

                    //Get new sequence record number from db         
                    long seq = Controller.getInstance().getDatabase().getNextSequenceValue("tbluserconfig_uc_seq_seq");

                    // Priority is the 1-based position in the list, so the first entry gets 1. The
                    // converted value is escaped and written as an E'' string literal.
                    sql = "INSERT INTO tbluserconfig (uc_seq, uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES ("
                            + seq + ", " + (p + 1) + ", "
                            + Controller.getInstance().getUserManager().getLocalUser().getUserID() + ", "
                            + 33005  + ", " + targetType + ", E'" + DBConnection.escapeString(parts[p].replace("*", ".*").replace("?", ".")) + "')";

                    Controller.getInstance().getDatabase().execute(sql);
                    // Each inserted entry is logged as a change under property code 60, with an
                    // empty old value.
                    writeChangeRecord(60, "", parts[p].replace("*", ".*").replace("?", "."));
                }
            }
            
            //Store external presence state
            sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=33002 AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
            IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
            
            if(rs.next())
            {
                final String t = rs.getString("uc_value");
                // Nothing is written or logged when the stored value already matches the checkbox.
                if(!t.equals(chkPresence.isSelected() ? "0" : "1"))
                {
                    sql = "UPDATE tbluserconfig SET uc_value=E'"+(chkPresence.isSelected() ? "0" : "1")+"' WHERE uc_entry_type="
                                 + 33002 + " AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
                    
                    Controller.getInstance().getDatabase().execute(sql);                                        
                    writeChangeRecord(61, t, chkPresence.isSelected() ? "0" : "1");
                }
            }
         
        }
        catch (Exception e)
        {
            // Any failure, including a database error, reaches the caller as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
       
    }
    
        
    /**
     * Writes one audit row to tblsensitivitychanges for the local user, stamped with the current
     * time as yyyy-MM-dd HH:mm:ss, with application 3 and target type 0. Failures are logged and
     * swallowed, so a failed audit write does not stop save.
     */
    private void writeChangeRecord(int sc_property, String oldValue, String newValue)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
        String sql = "INSERT INTO tblsensitivitychanges "
                + "(sc_id,sc_date,sc_application,sc_targettype,sc_targetid,sc_property,sc_oldvalue,sc_newvalue) "
                + "VALUES("
                + "nextval('tblsensitivitychanges_sc_id_seq'),"
                + "E'" + sdf.format(new Date()) + "',"
                + 3 + ","
                + 0 + ","
                + Controller.getInstance().getUserManager().getLocalUser().getUserID() + ","
                + sc_property + ","
                + "E'" + DBConnection.escapeString(oldValue) + "',"
                + "E'" + DBConnection.escapeString(newValue) + "')";

        Controller.getInstance().getLogger().LogStandard(getClass(), "writeChangeRecord", "SQL:" + sql);

        try
        {                     
            Controller.getInstance().getDatabase().execute(sql);
        }
        catch (Exception ex)
        {
            Controller.getInstance().getLogger().LogException(ex);
        }       
    }

    
    /**
     * Table model over the working list of entries. It also handles both button clicks and
     * receives asynchronous contact-search results, which it caches in htbContact keyed by entry.
     */
    private class ExternalListModel extends DefaultTableModel implements SortableTableModel, ActionListener, AsynSearchable
    {

        private String[] headers = new String[]
        {
            Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
            Controller.getInstance().getDictionary().getPhrase("table_headings_name"),
            Controller.getInstance().getDictionary().getPhrase("table_headings_company")
        };
        /**
         * Replaced as a whole by setExternalList; the buttons and sortColumn change it in place.
         */
        private Vector<String> externalList = new Vector<String>();
        /**
         * Cache of the contacts found for each entry. An entry with no match has no key, so its
         * name and company show as empty.
         */
        private Hashtable<String, ContactItem> htbContact = new Hashtable<String, ContactItem>();

        public ExternalListModel()
        {
        }

        public void setExternalList(Vector<String> list)
        {
            // The given vector is held as the model's list rather than copied. One asynchronous
            // lookup starts per entry, and each answer arrives through searchFound.
            this.externalList = list;
            for (String number : list)
            {
                //Get contact to populate table
                Controller.getInstance().getContactManager().findContactByPhoneAsyn(number, number, this);
            }
            fireTableDataChanged();
        }

        public Vector<String> getExternalList()
        {
            return externalList;
        }

        @Override
        public int getColumnCount()
        {
            return 3;
        }

        @Override
        public String getColumnName(int col)
        {
            // Columns past the end of the header array get an empty name.
            if (headers != null && col < headers.length)
            {
                return headers[col];
            }
            return "";
        }

        @Override
        public int getRowCount()
        {
            if (externalList == null)
            {
                return 0;
            }
            return externalList.size();
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            ContactItem ci = null;
            if (row < externalList.size())
            {
                ci = htbContact.get(externalList.get(row));
            }

            // When no contact is cached, case 1 falls through to case 2, whose check also fails,
            // so both columns show an empty string.
            switch (col)
            {
                case 0:
                    return externalList.get(row);
                case 1:
                    if (ci != null)
                    {
                        return ci.getContactFullName();
                    }
                case 2:
                    if (ci != null)
                    {
                        return ci.getContactCompany();
                    }
            }
            return "";
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        /**
         * Sorts the list itself in place, so the priorities save writes follow the most recent
         * sort.
         */
        public void sortColumn(int index, boolean descOrder)
        {
            ExternalComparator comparator = new ExternalComparator(descOrder, index, htbContact);
            Collections.sort(externalList, comparator);
            fireTableDataChanged();
        }

        //Handle add remove buttons
        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getSource() == btnAddExternal)
            {
                final String strNum = ThemeInputDialog.showInputDialog(
                        Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_voicemail_block_title")
                        , Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_voicemail_block_text")
                        , "", "");
                // A cancelled or empty input adds nothing. An exact duplicate shows an error and
                // returns before the table is refreshed.
                if (strNum != null && strNum.length() > 0)
                {
                    if (externalList.contains(strNum))
                    {
                        ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("generic_error"), Controller.getInstance().getDictionary().getPhrase("number_exists"));
                        return;
                    }

                    // New entries go to the end of the list without sorting, and their name and
                    // company appear once the lookup answers.
                    externalList.add(strNum);

                    //Get contact to populate table
                    Controller.getInstance().getContactManager().findContactByPhoneAsyn(strNum, strNum, this);
                }
            }
            else if (evt.getSource() == btnRemoveExternal && tblExternalList.getSelectedRowCount() > 0)
            {
                // Removes from the highest selected index down, so each removal does not shift the
                // indices still waiting; a selection of [1, 3] removes index 3 and then 1. The
                // table is only notified after the loop, so the selection stays fixed while it
                // runs.
                for (int i = tblExternalList.getSelectedRows().length - 1; i >= 0; i--)
                {
                    externalList.remove(tblExternalList.getSelectedRows()[i]);
                }
            }
            fireTableDataChanged();
        }

        /**
         * Caches the contact under the key's string form, which is the entry passed when the
         * search started, then redraws. A null contact only triggers the redraw.
         */
        public void searchFound(Object key, String searchData, ContactItem ci)
        {
            if (ci != null)
            {
                htbContact.put(key.toString(), ci);
            }
            fireTableDataChanged();
        }
    }
}

/*
 * A modal dialog for copying another user's attendant groups and buttons. It offers a combo box of
 * users and a read-only list of the chosen user's groups. getUsers runs while the combo is built:
 * it keeps other users who have matching groups, sorts them by name and records the first one's
 * id, which the group table then loads before any combo event fires. Picking another user puts a
 * fresh GroupsModel for that id on the table. OK passes the selected id to the attendant manager's
 * copyAttendantGroupsAndButtonsFromUser and closes the dialog whether or not the copy succeeds.
 */
package com.evralio.myattendant;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class CopyFromUserDialog extends JDialog implements ActionListener
{
    /**
     * Pairs a display name with an id. toString returns the name, so the combo box shows it and
     * getUsers sorts by it.
     */
    private class NameIdItem
    {
        public NameIdItem(String name, long id)
        {
            this.name = name;
            this.id = id;
        }

        public String name;
        public long id;

        public String toString()
        {
            return name;
        }
    }

    private ThemeButton btnOK = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
    private ThemeButton btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
    private JLabel fromUserLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("from_user"));
    private JLabel groupsLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("groups"));
    /**
     * Id of the first user after sorting, or -1 when getUsers finds nobody. getUsers sets it as a
     * side effect, and it is read once for the initial group table.
     */
    private long firstUserUid;
    private JComboBox<NameIdItem> cboUsers;
    private CustomTable tblGroup;

    public CopyFromUserDialog(JDialog parent)
    {
        super(parent);
        // This must be set before getUsers runs just below, because getUsers overwrites it only
        // when it finds a user.
        this.firstUserUid = -1;

        setTitle(Controller.getInstance().getDictionary().getPhrase("copy_from_user"));
        setModal(true);
        setSize(405, 280);
        setResizable(false);
        setLocationRelativeTo(null);

        // Building the combo from getUsers sets firstUserUid, which the first GroupsModel below
        // depends on. The listener is added after construction, so the combo's initial selection
        // does not start a load of its own.
        cboUsers = new JComboBox<NameIdItem>(getUsers());
        cboUsers.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Object item = cboUsers.getSelectedItem();
                if (item != null && item instanceof NameIdItem)
                    loadUserAttendantGroups(((NameIdItem)item).id);
            }
        });

        tblGroup = new CustomTable();
        tblGroup.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
        // The first rows are the groups of the first sorted user, matching the combo's initially
        // selected entry. When there are no users, the query runs for -1.
        tblGroup.setModel(new GroupsModel(firstUserUid));
        tblGroup.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblGroup.setRowSelectionAllowed(false);
        tblGroup.setSelectionModel(new NoSelectionModel());
        JScrollPane spGroups = new JScrollPane(tblGroup);
        spGroups.setOpaque(false);
        spGroups.getViewport().setOpaque(false);
        spGroups.setPreferredSize(new Dimension(285, 125));

        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);

        ThemePanel jdsp = new ThemePanel();
        jdsp.setLayout(null);

        fromUserLabel.setBounds(10, 20, 100, 30);
        groupsLabel.setBounds(10, 60, 100, 30);
        cboUsers.setBounds(100, 20, 280, 30);
        spGroups.setBounds(100, 60, 280, 130);

        btnOK.setBounds(190, 200, 90, 30);
        btnCancel.setBounds(290, 200, 90, 30);

        jdsp.add(fromUserLabel);
        jdsp.add(groupsLabel);
        jdsp.add(cboUsers);
        jdsp.add(spGroups);

        jdsp.add(btnOK);
        jdsp.add(btnCancel);
        setContentPane(jdsp);
    }

    /**
     * Overrides the selection setters with empty bodies, so the table's mouse and keyboard
     * handling cannot create a selection.
     */
    private static class NoSelectionModel extends DefaultListSelectionModel
    {
        public void setAnchorSelectionIndex(int anchorIndex)
        {
        }

        public void setLeadAnchorNotificationEnabled(boolean flag)
        {
        }

        public void setLeadSelectionIndex(int leadIndex)
        {
        }

        public void setSelectionInterval(int index0, int index1)
        {
        }
    }

    /**
     * Builds a new GroupsModel, which runs its query in its constructor, and sets it on the table
     * in place of the previous model.
     */
    protected void loadUserAttendantGroups(long uid) {
        tblGroup.setModel(new GroupsModel(uid));
    }

    private Vector<NameIdItem> getUsers()
    {
        Vector<NameIdItem> userLabels = new Vector<NameIdItem>();
        Vector<Long> usersWithGroups = new Vector<Long>();
        try
        {
            // Candidate ids are the distinct owners of groups used by attendant buttons whose
            // directory source is neither 3 nor 4. They are limited to users whose tbluserconfig
            // row for entry type 33020 has value '1', the same filters GroupsModel.reload uses.
            String sql = "SELECT distinct group_user_id FROM tblattendantgroups WHERE group_id IN (select button_group_id from tblattendantbuttons where button_directory_source<>3 AND button_directory_source<>4) AND group_user_id IN (select uc_user_id from tbluserconfig where uc_entry_type=33020 and uc_value='1')";
            IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
            if (rs != null)
            {
                while (rs.next())
                {
                    long uid = rs.getLong("group_user_id");
                    usersWithGroups.add(uid);
                }
            }
        }
        catch (Exception e)
        {
            // A failed query leaves usersWithGroups empty, so the loop below adds nobody and the
            // combo starts empty.
            Controller.getInstance().getLogger().LogStandard(getClass(), "getUsers", "error:" + e.getMessage());
        }

        try
        {
            Vector<UserItem> userItems = Controller.getInstance().getUserManager().getUserList();
            long myUID = Controller.getInstance().getUserManager().getLocalUser().getUserID();
            for (UserItem userItem : userItems)
            {
                // The local user is left out, and only ids found by the query are kept. contains
                // compares the boxed Long ids with equals.
                if ((userItem.getUserID() != myUID) && (usersWithGroups.contains(userItem.getUserID())))
                    userLabels.add(new NameIdItem(userItem.getUserFullname(), userItem.getUserID()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (userLabels.size() > 0)
        {
            // Names are compared with String.compareTo, which is case-sensitive. For example,
            // "Zeta" sorts before "alpha" because uppercase letters have lower char codes.
            Collections.sort(userLabels, new Comparator<NameIdItem>()
            {
                @Override
                public int compare(NameIdItem item1, NameIdItem item2) {
                    return item1.toString().compareTo(item2.toString());
                }
            });
            firstUserUid = userLabels.get(0).id;
        }
        return userLabels;
    }

    private class GroupsModel extends DefaultTableModel
    {
        private String[] columnHeaders = { Controller.getInstance().getDictionary().getPhrase("group_name") };
        private Vector<NameIdItem> dataVector = new Vector<NameIdItem>();

        public GroupsModel(long user_id)
        {
            reload(user_id);
        }

        public synchronized void reload(long user_id)
        {
            // clear previous data
            dataVector.clear();
            // Loads one user's groups with the same button and configuration filters as getUsers,
            // ordered by group_priority.
            String sql = "SELECT * FROM tblattendantgroups WHERE group_user_id=" + user_id + " AND group_id IN (select button_group_id from tblattendantbuttons where button_directory_source<>3 AND button_directory_source<>4) AND group_user_id IN (select uc_user_id from tbluserconfig where uc_entry_type=33020 and uc_value='1') ORDER BY group_priority ";

            try
            {
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                // group_id is read as an int and widened to the long id field. Rows keep the query
                // order.
                while (rs.next())
                {
                    NameIdItem entry = new NameIdItem(rs.getString("group_name"), rs.getInt("group_id"));
                    dataVector.add(entry);
                }
                // This fires only after a complete read. If an exception occurs, the rows read so
                // far stay in dataVector and no change event is sent.
                fireTableDataChanged();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        public int getColumnCount()
        {
            return this.columnHeaders.length;
        }

        public String getColumnName(int column)
        {
            return this.columnHeaders[column];
        }

        public int getRowCount()
        {
            // may be called by the superclass constructor before the field is initialised
            if (this.dataVector == null)
                return 0;

            return this.dataVector.size();
        }

        /**
         * Only column 0 exists and holds the group name. Any other column index gives an empty
         * string.
         */
        public Object getValueAt(int row, int column)
        {
            NameIdItem entry = this.dataVector.get(row);
            if (column == 0)
                return entry.name;
            return "";
        }

        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        public Vector<NameIdItem> getDataVector()
        {
            return this.dataVector;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == btnOK)
        {
            try
            {
                // With no users the combo has no selection, so OK closes the dialog without
                // copying.
                Object item = cboUsers.getSelectedItem();
                if (item != null && item instanceof NameIdItem)
                    Controller.getInstance().getMyAttendantManager().copyAttendantGroupsAndButtonsFromUser(((NameIdItem)item).id);
            }
            catch (Exception ex)
            {
                // Errors from the copy are only printed, and the dialog is disposed on the next
                // line either way.
                ex.printStackTrace();
            }
            dispose();
        }
        else if (e.getSource() == btnCancel) {
            dispose();
        }
    }
}

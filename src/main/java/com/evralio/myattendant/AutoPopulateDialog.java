/*
 * Modal dialog that asks how to auto-populate attendant groups, then calls populatedGroup on the
 * attendant manager. The user picks a grouping basis and a sort order from two combo boxes and
 * chooses either to append the new groups or to recreate the structure; recreating must be
 * confirmed first. OK and Cancel both close the dialog, and OK closes only after the manager call
 * returns or fails.
 */
package com.evralio.myattendant;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;

import evralio.vsl.backend.Controller;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class AutoPopulateDialog extends JDialog implements ActionListener {

    private JLabel lblTitle = new JLabel(Controller.getInstance().getDictionary().getPhrase("auto_populate_attendant_groups"));
    private JLabel lblBaseOn = new JLabel(Controller.getInstance().getDictionary().getPhrase("create_groups_based_on"));
    /**
     * Item order is part of the contract: the selected index plus one is sent, so department is
     * sent as 1 and site as 2.
     */
    private JComboBox<String> cboBaseOn = new JComboBox<>(new String[]{Controller.getInstance().getDictionary().getPhrase("table_headings_department"), Controller.getInstance().getDictionary().getPhrase("table_headings_site")});
    private JLabel lblSortBy = new JLabel(Controller.getInstance().getDictionary().getPhrase("sort_groups_by"));
    /**
     * Likewise, last name is sent as 1 and first name as 2.
     */
    private JComboBox<String> cboSortBy = new JComboBox<>(new String[]{Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"), Controller.getInstance().getDictionary().getPhrase("table_headings_first_name")});
    private JRadioButton rbtAddNew = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("append_the_new_groups_to"));
    private JRadioButton rbtRecreate = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("recreate_my_group_structure"));
    private ThemeButton btnOK = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
    private ThemeButton btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

    public AutoPopulateDialog(JDialog parent) {
        super(parent);
        lblTitle.setFont(new Font(lblTitle.getFont().getName(), Font.BOLD, lblTitle.getFont().getSize() + 2));
        setTitle(Controller.getInstance().getDictionary().getPhrase("auto_populate_attendant_groups"));
        setModal(true);
        setSize(400, 280);
        setResizable(false);
        // With a null argument the dialog is centered on the screen rather than over its parent.
        setLocationRelativeTo(null);

        // Append is preselected, so OK has a mode to run unless the user clears it.
        rbtAddNew.setSelected(true);

        rbtAddNew.addActionListener(this);
        rbtRecreate.addActionListener(this);
        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);

        ThemePanel jdsp = new ThemePanel();
        // With a null layout, every child is placed by the fixed bounds below, which are laid out
        // for the fixed 400 by 280 size.
        jdsp.setLayout(null);

        rbtAddNew.setOpaque(false);
        rbtRecreate.setOpaque(false);


        lblTitle.setBounds(10, 10, 350, 20);
        lblBaseOn.setBounds(40, 40, 150, 20);
        cboBaseOn.setBounds(200, 40, 150, 20);
        lblSortBy.setBounds(40, 70, 150, 20);
        cboSortBy.setBounds(200, 70, 150, 20);
        rbtAddNew.setBounds(10, 120, 350, 20);
        rbtRecreate.setBounds(10, 160, 350, 20);
        btnOK.setBounds(180, 200, 90, 30);
        btnCancel.setBounds(280, 200, 90, 30);

        jdsp.add(lblTitle);
        jdsp.add(lblBaseOn);
        jdsp.add(cboBaseOn);
        jdsp.add(lblSortBy);
        jdsp.add(cboSortBy);
        jdsp.add(rbtAddNew);
        jdsp.add(rbtRecreate);
        jdsp.add(btnOK);
        jdsp.add(btnCancel);

        this.setContentPane(jdsp);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The radio buttons share no ButtonGroup, so selecting one clears the other here. Clicking
        // the selected one deselects it, and OK then runs neither mode but still closes the
        // dialog.
        if (e.getSource() == rbtAddNew) {
            rbtRecreate.setSelected(false);
        } else if (e.getSource() == rbtRecreate) {
            rbtAddNew.setSelected(false);
        } else if (e.getSource() == btnOK) {
            try {
                if (rbtAddNew.isSelected()) {
                    // mode 1: append the new groups to the existing ones
                    Controller.getInstance().getMyAttendantManager().populatedGroup(1, cboBaseOn.getSelectedIndex() + 1, cboSortBy.getSelectedIndex() + 1);
                } else if (rbtRecreate.isSelected()) {
                    // Literal backslash-n sequences in the phrase are removed before it is shown.
                    int result = JOptionPane.showConfirmDialog(this,
                            Controller.getInstance().getDictionary().getPhrase("proceeding_will_remove").replace("\\n", ""),
                            Controller.getInstance().getDictionary().getPhrase("continue_recreate_groups"),
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    // OK_CANCEL_OPTION returns OK_OPTION, which has the same value as YES_OPTION,
                    // so this test accepts OK; Cancel or closing the box leaves the groups
                    // unchanged and the dialog still closes.
                    if (result == JOptionPane.YES_OPTION) {
                        // mode 2: recreate the group structure
                        Controller.getInstance().getMyAttendantManager().populatedGroup(2, cboBaseOn.getSelectedIndex() + 1, cboSortBy.getSelectedIndex() + 1);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs after the manager call returns or throws; a failure is only printed, so the
            // user sees no error message.
            this.dispose();
        } else if (e.getSource() == btnCancel) {
            this.dispose();
        }
    }
}

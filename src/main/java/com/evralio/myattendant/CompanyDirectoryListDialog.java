/*
 * Shows the company directory as a single-selection table in its own window, with buttons to add,
 * edit and remove entries and to close the window. The constructor fills the table model once with
 * load and subscribes the window to the contact manager, so later contact updates come back into
 * the same model through contactUpdated. Mouse handlers on the table place calls from
 * double-clicked phone numbers, open a contact menu, and enable Edit and Remove once a row is
 * selected. Remove checks two other tables for references before it deletes the customer row. A
 * resize listener on the content panel places every component by hand.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.directories.ContactMenu;
import com.evralio.ui.directories.company.CompanyContactModel;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

public class CompanyDirectoryListDialog extends JFrame implements MouseListener, ActionListener, ComponentListener, IContactListener {

    private static final long serialVersionUID = 1L;
    
    private JLabel lblTitle;
    private CompanyContactModel tableModel;
    private JScrollPane spTable;
    private CustomTable tbl;
    
    private ThemeButton btnNew;
    private ThemeButton btnEdit;
    private ThemeButton btnRemove;
    private ThemeButton btnClose;
    /**
     * Pixels reserved to the right of the table. The constructor reads it from the look and feel
     * and keeps it at 10 or more, and componentResized uses it.
     */
    private int scrollBarWidth;

    /**
     * default constructor.
     * 
     */
    public CompanyDirectoryListDialog(){
        
        setTitle(Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
        ThemeIcons.getInstance().setFrameIcons(this,"ContactSource_External");
        setSize(650, 500);
        // The minimum is slightly larger than the size set above, and Window.setMinimumSize
        // enlarges a smaller window, so the frame actually opens at 655 by 513.
        setMinimumSize(new Dimension(655, 513));

        JPanel pnl = new JPanel();
        // With a null layout, only componentResized positions the children, so any component added
        // here also needs bounds set there.
        pnl.setLayout(null);

        lblTitle = new JLabel(Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
        lblTitle.setForeground(Color.black);

        btnNew = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
        btnEdit = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
        btnRemove = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        btnClose = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
        

        tbl = new CustomTable();
        // The model is built with a reference to the table before the table takes it as its model.
        tableModel = new CompanyContactModel(tbl);
        tbl.setKeepWidth(true);
        tbl.setKeepOrder(true);
        tbl.setName("TBLExternal");
        tbl.setModel(tableModel);
        // Single selection matters because every handler below treats getSelectedRow as the one
        // contact affected.
        tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tbl.addMouseListener(this);
        tbl.setDragEnabled(true);
        spTable = new JScrollPane(tbl);
        spTable.getViewport().setOpaque(false);
        spTable.setColumnHeaderView(tbl.getTableHeader());
        spTable.setOpaque(false);
        spTable.setDoubleBuffered(true);
        spTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spTable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Mouse-wheel and arrow scrolling move by one table row.
        spTable.getVerticalScrollBar().setUnitIncrement(tbl.getRowHeight());

        // Rows are loaded once here. After that, this window changes them through contactUpdated
        // and Remove, and the editors receive the same model.
        tableModel.load();

        scrollBarWidth = 10;
        try {
            // If ScrollBar.width is missing or is not an Integer, the cast or unboxing throws and
            // the empty catch keeps the default of 10. For example, a reported 8 is raised to 10
            // and a reported 17 is kept.
            scrollBarWidth = ((Integer) UIManager.get("ScrollBar.width")).intValue();
            if (scrollBarWidth<10) scrollBarWidth = 10;
        } catch (Exception e) {}

        pnl.addComponentListener(this);
        pnl.add(lblTitle);

        pnl.add(spTable);
        // When Versions.mode equals 1, only the title, the table and Close are added. New, Edit
        // and Remove are still created, wired and given bounds, but they never appear.
        if (Versions.mode != 1)
        {
            pnl.add(btnNew);
            pnl.add(btnEdit);
            pnl.add(btnRemove);
        }
        pnl.add(btnClose);
        
        btnNew.addActionListener(this);
        btnEdit.addActionListener(this);
        btnRemove.addActionListener(this);
        btnClose.addActionListener(this);
        // Edit and Remove stay disabled until mouseReleased sees a selected row.
        btnEdit.setEnabled(false);
        btnRemove.setEnabled(false);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setContentPane(pnl);

        // The window subscribes last, after load, so contact notifications reach a model that
        // already holds the loaded rows.
        Controller.getInstance().getContactManager().subscribe(this);
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        
        // Both branches need exactly one selected row. The value is taken from the selected row
        // and column and turned into text with toString.
        if (tbl.getSelectedRowCount() != 1) return;

        int selectedRow = tbl.getSelectedRow();
        int selectedColumn = tbl.getSelectedColumn();

        String strNumber = tbl.getValueAt(selectedRow, selectedColumn).toString();

        // A double-click on a cell whose text passes isPhoneNumber places a call with that text.
        // Otherwise a press of button 2, the middle button, opens the contact menu at the pointer
        // for the selected row's contact.
        if (TypeCasting.isPhoneNumber(strNumber) && e.getClickCount() == 2) {
            Application.getInstance().makeCall(strNumber, true);
        }
        else if (e.getButton() == 2) {

            int row = this.tbl.getSelectedRow();
            ContactItem item = this.tableModel.getRow(row);
            ContactMenu popup = new ContactMenu(item,false);
            popup.show(e.getComponent(), e.getX(), e.getY());
        }

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        // A single right-button click opens the contact menu for the selected row, in table
        // coordinates. The contact is taken from the model's data vector, which holds ContactItem
        // entries.
        if(e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3)		// right click
        {
            if (tbl.getSelectedRowCount() == 1)
            {
                ContactItem ci = (ContactItem) tableModel.getDataVector().get(tbl.getSelectedRow());
                ContactMenu menu = new ContactMenu(ci,false);
                menu.show(tbl, e.getX(), e.getY());
            }
        }

        // This runs on every release, so after any click on the table Edit and Remove match
        // whether a row is selected.
        if (tbl.getSelectedRowCount() == 0)
        {
            btnEdit.setEnabled(false);
            btnRemove.setEnabled(false);
        }
        else
        {
            btnEdit.setEnabled(true);
            btnRemove.setEnabled(true);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == btnNew)				// new
        {
            // The editor gets null here and the selected ContactItem under Edit, plus the shared
            // table model in both cases.
            CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(this,null, tableModel);
            dlg.setVisible(true);					
        }
        else if (e.getSource() == btnEdit)		// edit
        {
            // Edit relies on a row being selected; a click with no selected row returns before
            // index -1 could be read.
            if (tbl.getSelectedRow()<0) return;
            ContactItem ci = (ContactItem) tableModel.getDataVector().get(tbl.getSelectedRow());
            CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(this, ci, tableModel);
            dlg.setVisible(true);
        }
        else if (e.getSource() == btnRemove)	// remove
        {
            if (tbl.getSelectedRow()<0) return;

            ContactItem ci = (ContactItem) tableModel.getDataVector().get(tbl.getSelectedRow());
            IResultSet rs;
            try {
                // Deletion is refused while the customer's entry id appears in tblvipcallers or,
                // checked second, in tblpreferredagents. Each case shows its own dictionary error
                // and leaves the table unchanged.
                String sql = "select * from tblvipcallers where vc_customer_id=" + ci.getEntryID();
                rs = Controller.getInstance().getDatabase().getRS(sql);
                if(rs.next() == true)
                {
                    JOptionPane.showMessageDialog(this,
                            Controller.getInstance().getDictionary().getPhrase("comviperr"),
                            Controller.getInstance().getDictionary().getPhrase("generic_error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                else {
                    sql = "SELECT * FROM tblpreferredagents WHERE pa_customer_id=" +ci.getEntryID();
                    rs = Controller.getInstance().getDatabase().getRS(sql);
                    if(rs.next() == true)
                    {
                        JOptionPane.showMessageDialog(this,
                                Controller.getInstance().getDictionary().getPhrase("err_del_cumstomer"),
                                Controller.getInstance().getDictionary().getPhrase("generic_error"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    else {
                        // The customer is deleted only after both checks find no rows. The
                        // database delete runs first, so if it throws, the row is never removed
                        // from the model and the table is not refreshed.
                        sql = "DELETE FROM tblcustomers WHERE customer_id=" + ci.getEntryID();
                        Controller.getInstance().getDatabase().execute(sql);
                        tableModel.getDataVector().remove(ci);
                        tableModel.fireTableDataChanged();
                    }
                }
            }catch(Exception ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this,
                        Controller.getInstance().getDictionary().getPhrase("contact_used_vip"),
                        Controller.getInstance().getDictionary().getPhrase("generic_error"),
                        JOptionPane.ERROR_MESSAGE);

            }
        }
        else if(e.getSource() == btnClose)		// close
        {
            // This releases the window the same way the title-bar close does under
            // DISPOSE_ON_CLOSE.
            this.dispose();
        }

    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    public void componentResized(ComponentEvent e) {

        // Bounds use the frame's own width and height, not the panel's. Example with width 650,
        // height 500 and scrollBarWidth 16: the table is 624 by 360 at (10,40), buttonsX is 229
        // and buttonsY is 416. That puts the buttons at x 229, 329, 429 and 529, each 90 wide with
        // 10-pixel gaps.
        lblTitle.setBounds(10,10,getWidth()-50,20);
        spTable.setBounds(10,40,getWidth()-(10+scrollBarWidth),getHeight()-140);

        int buttonsX = getWidth()-scrollBarWidth-405;
        int buttonsY = getHeight()-84;

        btnNew.setBounds(buttonsX,buttonsY,90,30);
        btnEdit.setBounds(buttonsX+100,buttonsY,90,30);
        btnRemove.setBounds(buttonsX+200,buttonsY,90,30);
        btnClose.setBounds(buttonsX+300,buttonsY,90,30);
        spTable.updateUI();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
     */
    public void componentMoved(ComponentEvent e) {

    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
     */
    public void componentShown(ComponentEvent e) {

    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
     */
    public void componentHidden(ComponentEvent e) {

    }

    /* (non-Javadoc)
     * @see evralio.vsl.backend.contacts.IContactListener#contactAdded(evralio.vsl.backend.contacts.ContactItem)
     */
    public void contactAdded(ContactItem ci)
    {

    }

    /* (non-Javadoc)
     * @see evralio.vsl.backend.contacts.IContactListener#contactUpdated(evralio.vsl.backend.contacts.ContactItem)
     */
    public void contactUpdated(ContactItem ci)
    {
        // Contacts the model does not yet hold are added rather than ignored, so this handler both
        // refreshes existing rows and inserts new ones.
        if (this.tableModel.contains(ci))
            this.tableModel.updateContact(ci);
        else
            this.tableModel.addContact(ci);
    }

    /* (non-Javadoc)
     * @see evralio.vsl.backend.contacts.IContactListener#contactImageLoaded(evralio.vsl.backend.contacts.ContactItem)
     */
    public void contactImageLoaded(ContactItem ci) {

    }

    /* (non-Javadoc)
     * @see evralio.vsl.backend.contacts.IContactListener#contactRemoved(int, java.lang.String)
     */
    public void contactRemoved(int source, String id) {

    }
}

/*
 * A modal contact picker: typed text starts a ServerSearchThread whose results stream into
 * searchModel, while a database query for matching fax groups adds extra rows to the same model.
 * The user moves rows from the result table into selectedModel, or types a bare phone number, and
 * OK copies that list into the field read by getSelectedContacts. The search button toggles
 * between starting and stopping a search through its action command, and searchFinished resets it.
 * Both table models are subscribed to the user and call managers in init and unsubscribed in
 * dispose.
 */
package com.evralio.ui.directories.search;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.directories.contact.SearchResultModel;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * This is the search dialog to look for contacts on the server. Contacts could be
 * added to a selected list which can be processed later. This is for example
 * the case to add selected contacts to a fax group.
 */
public class ContactsSearchDialog extends JDialog implements ActionListener, ISearchListener {
  private static final long serialVersionUID = 1L;

  // Search panel
  private ThemeTextField txtSearch;
  /**
   * Its action command, "SEARCH" or "STOP", holds the toggle state that actionPerformed reads on
   * each click.
   */
  private ThemeButton btnSearch;
  private SearchResultModel searchModel;
  private CustomTable tblResult;
  private JScrollPane spResult;
  private ThemeButton btnAddToSelected;
  private ThemeButton btnAddNumberToSelected;
  // Selected contacts panel
  private SelectedContactsModel selectedModel;
  private CustomTable tblSelected;
  private JScrollPane spSelected;
  private ThemeButton btnRemoveSelected;
  // Bottom panel
  private ThemeButton btnOk;

  private ThemeButton btnCancel;

  /**
   * Assigned only when a search starts; the STOP branch that reads it is reachable only after that
   * start has switched the command to "STOP".
   */
  private ServerSearchThread _serverThread;

  /**
   * The list returned by getSelectedContacts; only OK or setSelectedContacts replaces it, so
   * Cancel leaves the earlier value in place.
   */
  private Vector<ContactItem> selctedItems = new Vector<ContactItem>();
  private JPanel selectedPanel;

  /**
   * Creates the dialog with the given parent 
   * 
   * @param dlg the parent dialog.
   */
  public ContactsSearchDialog(JDialog dlg) {
    super(dlg);

    init();
  }

  /**
   * Creates the dialogs GUI object. 
   */
  private void init() {
    ThemeIcons.getInstance().setFrameTitleIcons(this);
    // Modal, so a caller's setVisible(true) blocks until dispose and can then read
    // getSelectedContacts.
    this.setModal(true);
    ThemePanel dsp = new ThemePanel();
    dsp.setLayout(new BorderLayout());
    this.setContentPane(dsp);
    // Input text field and search button
    txtSearch = new ThemeTextField();
    btnSearch = new ThemeButton("");
    btnSearch.setActionCommand("SEARCH");
    btnSearch.setIcon(ThemeIcons.getInstance().getThemeIcon("Search", 16));
    btnSearch.setPreferredSize(new Dimension(30, btnSearch.getSize().height));
    // Enter goes through btnSearch.doClick, so it follows the same start/stop toggle as a mouse
    // click.
    txtSearch.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
          btnSearch.doClick();
        }
      }
    });
    // Result table
    searchModel = new SearchResultModel();
    tblResult = new CustomTable(true);
    tblResult.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    tblResult.setModel(searchModel);
    tblResult.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // One adapter serves as both mouse and motion listener: clicks update the add button, and
    // movement and exit drive the contact tip.
    MouseAdapter ma = new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        // Adding needs exactly one selected row; any other count disables the button.
        if (tblResult.getSelectedRowCount() == 1) {
          btnAddToSelected.setEnabled(true);
        } else {
          btnAddToSelected.setEnabled(false);
        }
      }

      @Override
      public void mouseExited(MouseEvent e) {
        Application.getInstance().getMainWindow().hideContactTip();
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        // The tip shows only while the pointer's x is less than column 1's width; with that width
        // at 120 and x = 80, the row's contact is shown 10 pixels right of and below the pointer's
        // screen position.
        if (e.getX() < tblResult.getColumnModel().getColumn(1).getWidth()) {
          int row = tblResult.findRowAt(e.getX(), e.getY());
          int x = e.getXOnScreen();
          int y = e.getYOnScreen();
          x += 10;
          y += 10;
          // The view row from findRowAt is used directly as the index into the model's data
          // vector.
          ContactItem ci = searchModel.getDataVector().get(row);
          if (ci != null) {
            Application.getInstance().getMainWindow().showContactTip(ci, x, y);
          }
        }
      }
    };
    tblResult.addMouseListener(ma);
    tblResult.addMouseMotionListener(ma);
    spResult = new JScrollPane(tblResult);
    spResult.setOpaque(false);
    spResult.getViewport().setOpaque(false);
    // Buttons
    btnAddToSelected = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
    btnAddNumberToSelected = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"));
    // Selected contacts table
    selectedModel = new SelectedContactsModel();
    tblSelected = new CustomTable(true);
    tblSelected.setModel(selectedModel);
    tblSelected.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    tblSelected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblSelected.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        if (tblSelected.getSelectedRowCount() == 1) {
          btnRemoveSelected.setEnabled(true);
        } else {
          btnRemoveSelected.setEnabled(false);
        }
      }
    });
    spSelected = new JScrollPane(tblSelected);
    spSelected.setOpaque(false);
    spSelected.getViewport().setOpaque(false);
    // Buttons
    btnRemoveSelected = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
    btnOk = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
    btnOk.setEnabled(false);
    btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
    // Resize buttons
    Dimension btnSize = new Dimension(100, 35);
    btnAddToSelected.setPreferredSize(btnSize);
    btnAddNumberToSelected.setPreferredSize(btnSize);
    btnRemoveSelected.setPreferredSize(btnSize);
    btnOk.setPreferredSize(btnSize);
    btnCancel.setPreferredSize(btnSize);
    // Build up dialog
    JPanel searchPanel = new JPanel(new BorderLayout());
    searchPanel.setOpaque(false);
    JPanel topPanel = new JPanel();
    BorderLayout bl = new BorderLayout();
    bl.setHgap(5);
    topPanel.setLayout(bl);
    topPanel.setOpaque(false);
    topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    topPanel.add(txtSearch, BorderLayout.CENTER);
    topPanel.add(btnSearch, BorderLayout.EAST);
    JPanel buttonsSearchPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
    buttonsSearchPanel.setOpaque(false);
    buttonsSearchPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
    buttonsSearchPanel.add(btnAddToSelected);
    buttonsSearchPanel.add(btnAddNumberToSelected);
    // Keeps the natural width but fixes the result area at 200 pixels high.
    spResult.setPreferredSize(new Dimension(spResult.getPreferredSize().width, 200));
    searchPanel.add(topPanel, BorderLayout.NORTH);
    searchPanel.add(spResult, BorderLayout.CENTER);
    searchPanel.add(buttonsSearchPanel, BorderLayout.SOUTH);
    // Build up selected contacts part
    selectedPanel = new JPanel(new BorderLayout());
    selectedPanel.setOpaque(false);
    // Hidden until updateView finds at least one selected contact.
    selectedPanel.setVisible(false);
    JPanel buttonsSelectedPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
    buttonsSelectedPanel.setOpaque(false);
    buttonsSelectedPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
    buttonsSelectedPanel.add(btnRemoveSelected);
    // Takes its width from spResult so both tables line up.
    spSelected.setPreferredSize(new Dimension(spResult.getPreferredSize().width, 170));
    selectedPanel.add(spSelected, BorderLayout.CENTER);
    selectedPanel.add(buttonsSelectedPanel, BorderLayout.SOUTH);
    // Build up complete dialog
    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
    buttonsPanel.setOpaque(false);
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    buttonsPanel.add(btnOk);
    buttonsPanel.add(btnCancel);
    dsp.add(searchPanel, BorderLayout.NORTH);
    dsp.add(selectedPanel, BorderLayout.CENTER);
    dsp.add(buttonsPanel, BorderLayout.SOUTH);
    // Registers all listeners
    btnAddToSelected.setEnabled(false);
    btnRemoveSelected.setEnabled(false);
    btnSearch.addActionListener(this);
    btnAddToSelected.addActionListener(this);
    btnAddNumberToSelected.addActionListener(this);
    btnRemoveSelected.addActionListener(this);
    btnOk.addActionListener(this);
    btnCancel.addActionListener(this);
    this.pack();
    // Fixes the minimum width at 700 pixels and keeps the height that pack produced.
    this.setMinimumSize(new Dimension(700, (int) this.getSize().getHeight()));
    this.setLocationRelativeTo(null);
    ThemeIcons.getInstance().setFrameIcons(this, "ContactSource_Unknown");
    this.setTitle(Controller.getInstance().getDictionary().getPhrase("add_contact"));
    // Each model is subscribed to both managers here; dispose removes the same four subscriptions.
    Controller.getInstance().getUserManager().subscribe(searchModel);
    Controller.getInstance().getCallManager().subscribe(searchModel);
    Controller.getInstance().getUserManager().subscribe(selectedModel);
    Controller.getInstance().getCallManager().subscribe(selectedModel);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == btnSearch) {
      btnAddToSelected.setEnabled(false);
      // Earlier results are cleared on every click, including one that stops a running search.
      searchModel.getDataVector().clear();
      searchModel.fireTableDataChanged();
      // With empty text no thread starts, but the fax-group query below still runs.
      if (btnSearch.getActionCommand().equals("SEARCH") && txtSearch.getText().length() > 0) {
        _serverThread = new ServerSearchThread(txtSearch.getText().trim(), false, 0);
        _serverThread.setName("ServerSearchDirectoryLoader");
        _serverThread.addSearchListener(searchModel);
        _serverThread.addSearchListener(this);
        _serverThread.start();
        // The next click takes the STOP branch; searchFinished sets the command back to "SEARCH"
        // when the thread ends.
        btnSearch.setActionCommand("STOP");
        try {
          Thread.sleep(500);
        } catch (Exception ex) {
        }
      } else if (btnSearch.getActionCommand().equals("STOP")) {
        _serverThread.stopSearch();
        btnSearch.setActionCommand("SEARCH");
      }
      
      // Finds fax groups that have more than one member and a pilot extension equal to the trimmed
      // text; it runs on every search-button click, and the text is passed through
      // DBConnection.escapeString inside a PostgreSQL E'' string literal.
      String sql = "SELECT * FROM tblfaxgroups, " +
          		"(SELECT fgu_fg_id,count(*) AS cnt FROM tblfaxgroupsusers GROUP BY fgu_fg_id) AS CNTTBL, " +
          		" tblfaxgroupspilots " +
          		" WHERE tblfaxgroups.fg_id=CNTTBL.fgu_fg_id AND CNTTBL.cnt>1 AND fg_id=tblfaxgroupspilots.fgp_fg_id " +
          		"AND fgp_ext_extension=E'"+DBConnection.escapeString(txtSearch.getText().trim())+"'";
      try{
        IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
        while (rs.next()){
          ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
          // Each fax-group row becomes a ContactItem with source -1 and entry ID "-1", the group
          // name in the first-name field and the extension as office fax, fed straight into
          // searchModel.
          ci.setContactSource(-1);
          ci.setEntryID("-1");
          ci.setContactFirstname(rs.getString("fg_name"));
          ci.setContactPhoneOfficeFax(new PhoneNumber(rs.getString("fgp_ext_extension")));
          searchModel.searchResultFound(ci);
        }
        
      }catch(Exception ex){ex.printStackTrace();}
    } else if (evt.getSource() == btnAddToSelected) {
      // The selected view row is used as the model index; the button is enabled only while exactly
      // one row is selected.
      ContactItem ci = searchModel.getDataVector().get(tblResult.getSelectedRow());
      // A contact already in the list is skipped, so adding it twice changes nothing.
      if (!selectedModel.containsContact(ci)) {
        selectedModel.getContacts().add(ci);
        // Only the new last row is announced: after the third contact is added the size is 3 and
        // rows 2 to 2 are inserted.
        selectedModel.fireTableRowsInserted(selectedModel.getContacts().size() - 1, selectedModel.getContacts().size() - 1);
        updateView();
      }
    } else if (evt.getSource() == btnAddNumberToSelected) {
      String strNumber = JOptionPane.showInputDialog(
          this,
          Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"),
          Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"),
          JOptionPane.QUESTION_MESSAGE);
      // showInputDialog returns null on cancel; null or empty input adds nothing.
      if (strNumber != null && strNumber.length() > 0) {
        ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
        // The typed number goes into business phone slot 0 with a "U" prefix.
        ci.setContactPhoneBusiness(0, new PhoneNumber("U" + strNumber));
        if (!selectedModel.containsContact(ci)) {
          selectedModel.getContacts().add(ci);
          selectedModel.fireTableRowsInserted(selectedModel.getContacts().size() - 1, selectedModel.getContacts().size() - 1);
          updateView();
        }
      }
    } else if (evt.getSource() == btnRemoveSelected) {
      // The button is enabled only after a click selects exactly one row, and it is disabled again
      // below, so each removal needs a fresh selection.
      int index = tblSelected.getSelectedRow();
      selectedModel.getContacts().remove(index);
      selectedModel.fireTableRowsDeleted(index, index);
      btnRemoveSelected.setEnabled(false);
      updateView();
    } else if (evt.getSource() == btnOk) {
      // Stores the model's current contact vector as the dialog's result before closing.
      selctedItems = selectedModel.getContacts();
      this.dispose();
    } else if (evt.getSource() == btnCancel) {
      this.dispose();
    }
  }
  
  /**
   * Shows the selected panel and enables OK only when at least one contact is chosen, then packs
   * the dialog to its new size.
   */
  private void updateView(){
    selectedPanel.setVisible(selectedModel.getContacts().size() > 0);
    btnOk.setEnabled(selectedPanel.isVisible());
    this.pack();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.JDialog#dispose()
   */
  @Override
  public void dispose() {
    // OK and Cancel both close through here, so the subscriptions made in init are released on
    // either path.
    Controller.getInstance().getUserManager().unsubscribe(searchModel);
    Controller.getInstance().getCallManager().unsubscribe(searchModel);
    Controller.getInstance().getUserManager().unsubscribe(selectedModel);
    Controller.getInstance().getCallManager().unsubscribe(selectedModel);
    super.dispose();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.evralio.ui.directories.search.ISearchListener#searchResultFound()
   */
  public void searchResultFound(ContactItem ci) {
  // nothing to do here
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.evralio.ui.directories.search.ISearchListener#searchFinished()
   */
  public void searchFinished() {
    // Runs when the search thread stops or finishes, so the next click starts a new search.
    btnSearch.setActionCommand("SEARCH");
  }

  /**
   * Preloads an existing selection; the vector becomes both the result and the model's contents,
   * and updateView shows the panel if it is non-empty.
   */
  public void setSelectedContacts(Vector<ContactItem> data) {
    this.selctedItems = data;
    selectedModel.setContacts(data);
    updateView();
  }

  public Vector<ContactItem> getSelectedContacts() {
    return selctedItems;
  }

}

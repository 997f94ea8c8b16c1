/*
 * Modal dialog that lets the user collect phone numbers from a server directory search, from fax
 * groups matched by pilot extension, or from a number typed directly. The search button toggles
 * between starting a ServerSearchThread and stopping it. Rows stream into searchModel, and
 * searchFinished resets the toggle. Adding and removing edit selectedModel's contact and
 * phone-number lists, which must stay index-aligned. resetLayout places every component by
 * absolute bounds after each resize or change, and Cancel or the window close box empties the
 * selection before dispose.
 */
package com.evralio.ui.directories.contact;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.directories.search.ISearchListener;
import com.evralio.ui.directories.search.ServerSearchThread;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class ContactNumberSelectDialog extends JDialog implements ActionListener, ISearchListener, ComponentListener
{
	private static final long	serialVersionUID	= 1L;

	private JLabel				lblTitle;

	private JTextField			txtSearch;

	private ThemeButton			btnSearch;
	
	private ThemeButton 		btnAddDirect;

	private SearchResultModel	searchModel;

	private CustomTable			tblResult;

	private JScrollPane			spResult;

	private ThemeButton			btnAddToSelected;

	private SelectedContactModel	selectedModel;

	private CustomTable			tblSelected;

	private JScrollPane			spSelected;

	private ThemeButton			btnRemoveSelected;

	private ThemeButton			btnOk;

	private ThemeButton			btnCancel;
	
	/**
	 * The running directory search. It is set only when a search starts and is read by the STOP
	 * branch, which is reachable only after a start.
	 */
	private ServerSearchThread	_serverThread;

	public ContactNumberSelectDialog(Frame parent)
	{
		super(parent);
		init();
	}
	
	public ContactNumberSelectDialog(Dialog parent)
	{
		super(parent);
		init();
	}
	
	private void init()
	{
		// Being modal, setVisible blocks the caller until dispose, so getSelectedContacts can be
		// read afterwards.
		setModal(true);
		ThemePanel dsp = new ThemePanel();
		// With no layout manager, nothing is positioned until resetLayout runs from
		// componentResized.
		dsp.setLayout(null);
		setContentPane(dsp);

		lblTitle = new JLabel();

		txtSearch = new JTextField();

		btnSearch = new ThemeButton("");
		// The action command doubles as state: "SEARCH" when idle, "STOP" while a search thread
		// runs.
		btnSearch.setActionCommand("SEARCH");
		btnSearch.setIcon(ThemeIcons.getInstance().getThemeIcon("Search", 20));

		btnAddDirect = new ThemeButton("");
		btnAddDirect.setIcon(ThemeIcons.getInstance().getThemeIcon("Add", 20));
		
		txtSearch.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				// Rechecked on every key release, so the direct-add button follows whether the
				// current text parses as a phone number.
				if (TypeCasting.isPhoneNumber(txtSearch.getText()))
				{
					btnAddDirect.setEnabled(true);
				}
				else
				{
					btnAddDirect.setEnabled(false);
				}
				// Enter goes through doClick so it takes the same search/stop toggle path as a
				// mouse press.
				if (evt.getKeyCode() == KeyEvent.VK_ENTER)
				{
					btnSearch.doClick();
				}
			}
		});
		searchModel = new SearchResultModel();

		tblResult = new CustomTable(true);
		tblResult.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		tblResult.setAutoResizeMode(CustomTable.AUTO_RESIZE_OFF);
		tblResult.setModel(searchModel);
		tblResult.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblResult.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				if (tblResult.getSelectedRowCount() == 1)
				{
					// The view row is used directly as an index into the model's data vector.
					ContactItem ci = searchModel.getDataVector().get(tblResult.getSelectedRow());

					// Users can only be selected when they are licensed for inbound fax
					if (ci.getContactSource() == 0)
					{
						// Entries with source 0 carry a numeric entry ID used as the user ID;
						// parseInt throws if it is not numeric.
						int userID = Integer.parseInt(ci.getEntryID());
						if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isInboundFaxEnabled())
						{
							btnAddToSelected.setEnabled(true);
						}
						else
						{
							btnAddToSelected.setEnabled(false);
						}
					}
					else
					{
						btnAddToSelected.setEnabled(true);
					}

				}
				else
				{
					btnAddToSelected.setEnabled(false);
				}
			}
		});

		spResult = new JScrollPane(tblResult);
		spResult.setOpaque(false);
		spResult.getViewport().setOpaque(false);

		int tableWidth = tblResult.getPreferredSize().width;
		tblResult.getTableHeader().setPreferredSize(new Dimension(tableWidth, 35));

		tblResult.setContactCellRenderer();
		// The mouse handler above reads this button only at click time, by which point it has been
		// created.
		btnAddToSelected = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));

		selectedModel = new SelectedContactModel();

		tblSelected = new CustomTable(true);
		tblSelected.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		tblSelected.setModel(selectedModel);
		tblSelected.setAutoResizeMode(CustomTable.AUTO_RESIZE_ALL_COLUMNS);
		tblSelected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblSelected.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				if(tblSelected.getSelectedRowCount() == 1)
				{
					btnRemoveSelected.setEnabled(true);
				}
				else
				{
					btnRemoveSelected.setEnabled(false);
				}
			}
		});
		
		spSelected = new JScrollPane(tblSelected);

		spSelected.setOpaque(false);
		spSelected.getViewport().setOpaque(false);

		btnRemoveSelected = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

		btnOk = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		// OK stays disabled until resetLayout sees at least one selected contact.
		btnOk.setEnabled(false);
		
		btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

		tblSelected.setContactCellRenderer();
		dsp.add(lblTitle);

		dsp.add(txtSearch);
		dsp.add(btnSearch);
		dsp.add(btnAddDirect);
		dsp.add(spResult);
		dsp.add(btnAddToSelected);

		dsp.add(spSelected);
		dsp.add(btnRemoveSelected);

		dsp.add(btnOk);
		dsp.add(btnCancel);

		btnAddToSelected.setEnabled(false);
		btnRemoveSelected.setEnabled(false);

		btnSearch.addActionListener(this);

		btnAddDirect.addActionListener(this);
		
		btnAddToSelected.addActionListener(this);

		btnRemoveSelected.addActionListener(this);

		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);

		// The title-bar close button cancels, like the Cancel button.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Routing the close box through Cancel empties the selection before dispose.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				btnCancel.doClick();
			}
		});

		addComponentListener(this);

		// Resize events reach the component listener added above, which performs the first layout.
		setSize(430, 550);
		setLocationRelativeTo(null);

		ImageIcon icon = ThemeIcons.getInstance().getThemeIcon("Messages_FaxForward", 32);
		if (icon != null)
		{
			setIconImage(icon.getImage());
		}
		setTitle(Controller.getInstance().getDictionary().getPhrase("right_context_menu_forward"));

		// Both models stay subscribed until dispose removes these four subscriptions.
		Controller.getInstance().getUserManager().subscribe(searchModel);
		Controller.getInstance().getCallManager().subscribe(searchModel);

		Controller.getInstance().getUserManager().subscribe(selectedModel);
		Controller.getInstance().getCallManager().subscribe(selectedModel);

	}

	/**
	 * At 430x550 with nothing selected, the result pane is 400x340 at y 80 and Add sits at y 430.
	 * With a selection, each pane gets (550-260)/2 = 145 px: results at y 80, Add at y 235,
	 * selected at y 275, Remove at y 430. OK and Cancel always sit at y 470.
	 */
	private void resetLayout()
	{
		lblTitle.setBounds(10, 10, 300, 20);

		txtSearch.setBounds(10, 40, getWidth() - 130, 30);
		btnSearch.setBounds(getWidth() - 90, 40, 30, 30);
		btnAddDirect.setBounds(getWidth() - 50, 40, 30, 30);

		if (selectedModel.getDataVector().size() == 0)
		{
			spResult.setBounds(10, 80, getWidth() - 30, getHeight() - 210);
			btnAddToSelected.setBounds(getWidth() - 110, getHeight() - 120, 80, 30);

			spSelected.setVisible(false);
			btnRemoveSelected.setVisible(false);
		}
		else
		{
			spResult.setBounds(10, 80, getWidth() - 30, (getHeight() - 260) / 2);
			btnAddToSelected.setBounds(getWidth() - 110, 80 + ((getHeight() - 260) / 2) + 10, 80, 30);

			spSelected.setBounds(10, 80 + ((getHeight() - 260) / 2) + 50, getWidth() - 30, (getHeight() - 260) / 2);
			btnRemoveSelected.setBounds(getWidth() - 110, 80 + (getHeight() - 260) + 60, 80, 30);

			spSelected.setVisible(true);
			btnRemoveSelected.setVisible(true);
		}
		
		// Reinstalls the scroll panes' look-and-feel delegates after their bounds or visibility
		// change.
		spResult.updateUI();
		spSelected.updateUI();
		
		btnOk.setBounds(getWidth() - 210, getHeight() - 80, 80, 30);
		btnCancel.setBounds(getWidth() - 110, getHeight() - 80, 80, 30);
		
		// The OK button tracks whether the selection is non-empty.
		if(selectedModel.getContacts().size() > 0)
		{
			btnOk.setEnabled(true);
		}
		else
		{
			btnOk.setEnabled(false);
		}
	}

	public void setTitleText(String title)
	{
		lblTitle.setText(title);
	}

	public String getTitleText()
	{
		return lblTitle.getText();
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Every press, including STOP, first empties the result table and disables Add, because no
		// row is selected any more.
		if(evt.getSource() == btnSearch)
		{
			btnAddToSelected.setEnabled(false);
			searchModel.getDataVector().clear();
			searchModel.fireTableDataChanged();

			// Empty text starts no server search, yet the fax-group query below still runs with an
			// empty extension.
			if (btnSearch.getActionCommand().equals("SEARCH") && txtSearch.getText().length() > 0)
			{
				_serverThread = new ServerSearchThread(txtSearch.getText().trim(), false, 0);
				_serverThread.setName("ServerSearchDirectoryLoader");
				_serverThread.addSearchListener(searchModel);
				_serverThread.addSearchListener(this);
				_serverThread.start();
				btnSearch.setActionCommand("STOP");

				try
				{
					// Blocks the event thread for 500 ms after the thread starts; an interruption
					// is ignored.
					Thread.sleep(500);
				}
				catch (Exception e)
				{
				}
			}
			else if (btnSearch.getActionCommand().equals("STOP"))
			{
				// Only asks the thread to stop; searchFinished also resets the command when it
				// fires.
				_serverThread.stopSearch();
				btnSearch.setActionCommand("SEARCH");
			}
		 // Fax groups with more than one member whose pilot extension matches the search text
		 String sql = new StringBuilder("SELECT * FROM tblfaxgroups, (SELECT fgu_fg_id,count(*) AS cnt FROM tblfaxgroupsusers GROUP BY fgu_fg_id) AS CNTTBL,  tblfaxgroupspilots ").
		 append(" WHERE tblfaxgroups.fg_id=CNTTBL.fgu_fg_id AND CNTTBL.cnt>1 AND fg_id=tblfaxgroupspilots.fgp_fg_id AND fgp_ext_extension=E'").append(DBConnection.escapeString(txtSearch.getText().trim())).append("'").toString();
		 
		 // Runs on the event thread after either branch. Each matching fax group becomes a
		 // synthetic ContactItem with source -1 and entry ID "-1", its name taken from fg_name and
		 // its office fax from the pilot extension. The search text is escaped before being placed
		 // inside the E'' literal.
		 try {
             IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
             while (rs.next()) {
                 ContactItem ci = new ContactItem("",Controller.getInstance().getLogger(),Controller.getInstance().getConnection(),Controller.getInstance().getUserManager());
                 ci.setContactSource(-1);
         		ci.setEntryID("-1");
         		ci.setContactFirstname(rs.getString("fg_name"));
         		ci.setContactPhoneOfficeFax(new PhoneNumber(rs.getString("fgp_ext_extension")));
         		
         		// Fed straight into searchModel, so group rows mix with rows from the search
         		// thread.
         		searchModel.searchResultFound(ci);
             }
		 } catch (Exception ex) {
         		// A failed query is only printed, and the table simply lacks group rows.
         		ex.printStackTrace();
         	}
		  
		}
		else if(evt.getSource() == btnAddDirect)
		{
			// The direct path has no containsNumber check, so the same typed number can be added
			// more than once.
			if(txtSearch.getText().length() > 0 && TypeCasting.isPhoneNumber(txtSearch.getText()))
			{
				ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance()
						.getConnection(), Controller.getInstance().getUserManager());
				ci.setContactSource(-1);
				ci.setEntryID("-1");
				
				// The stored number is the typed text prefixed with "U", paired with a placeholder
				// contact whose entry ID is "-1".
				selectedModel.getPhoneNumbers().add(new PhoneNumber("U"+txtSearch.getText()));
				selectedModel.getContacts().add(ci);
				
				// The new row is always the last one, so its index is size-1 of the just-grown
				// list.
				selectedModel.fireTableRowsInserted(selectedModel.getContacts().size()-1, selectedModel.getContacts().size()-1);
				resetLayout();
			}
		}
		else if (evt.getSource() == btnAddToSelected)
		{
			// Relies on a selected row, because Add is enabled only by a single-row click and is
			// disabled on each new search.
			ContactItem ci = searchModel.getDataVector().get(tblResult.getSelectedRow());
			PhoneNumSelectionDialog dlg = new PhoneNumSelectionDialog(this, ci, true);

			String num = dlg.getPhoneNum();

			// An empty string from the number picker, or a number already selected, adds nothing.
			if (num.length() > 0 && !selectedModel.containsNumber(new PhoneNumber(num)))
			{
				selectedModel.getPhoneNumbers().add(new PhoneNumber(num));
				selectedModel.getContacts().add(ci);
				selectedModel.fireTableRowsInserted(selectedModel.getContacts().size()-1, selectedModel.getContacts().size()-1);
			}

			resetLayout();
		}
		else if(evt.getSource() == btnRemoveSelected)
		{
			// Remove is enabled only after a single-row click, and it is disabled again below, so
			// the index refers to a row.
			int index = tblSelected.getSelectedRow();
			
			// Removing at the same index from both lists keeps contacts and numbers paired.
			selectedModel.getContacts().remove(index);
			selectedModel.getPhoneNumbers().remove(index);
			selectedModel.fireTableRowsDeleted(index, index);
			
			btnRemoveSelected.setEnabled(false);
			resetLayout();
		}
		else if(evt.getSource() == btnOk)
		{
			// OK keeps the selection, which getSelectedContacts then exposes.
			dispose();
		}
		else if(evt.getSource() == btnCancel)
		{
			// Cancel clears both lists first, so the caller sees an empty selection.
			selectedModel.getContacts().clear();
			selectedModel.getPhoneNumbers().clear();
			selectedModel.fireTableDataChanged();
			dispose();
		}
	}

	/**
	 * Reached from OK, Cancel and the close box (through Cancel), so the subscriptions made in
	 * init are released on each of these exits.
	 */
	public void dispose()
	{
		Controller.getInstance().getUserManager().unsubscribe(searchModel);
		Controller.getInstance().getCallManager().unsubscribe(searchModel);

		Controller.getInstance().getUserManager().unsubscribe(selectedModel);
		Controller.getInstance().getCallManager().unsubscribe(selectedModel);
		
		super.dispose();
	}

	/**
	 * Rows already reach the table through searchModel, which is registered as a listener too.
	 */
	public void searchResultFound(ContactItem contact)
	{
	}

	public void searchFinished()
	{
		// Returns the toggle to idle so the next press starts a new search.
		btnSearch.setActionCommand("SEARCH");
	}

	public void componentHidden(ComponentEvent evt)
	{
	}

	public void componentMoved(ComponentEvent evt)
	{
	}

	public void componentResized(ComponentEvent evt)
	{
		// This is the only trigger for resetLayout apart from the add and remove actions.
		resetLayout();
	}

	public void componentShown(ComponentEvent evt)
	{
	}	

	/**
	 * Returns the live model, not a copy, holding the index-aligned contacts and phone numbers.
	 */
	public SelectedContactModel getSelectedContacts()
	{
		return selectedModel;
	}

}

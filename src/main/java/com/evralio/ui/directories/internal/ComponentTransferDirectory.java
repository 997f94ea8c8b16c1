/*
 * A non-modal dialog lets the user pick a contact from up to three directory tabs, or type a
 * number, and passes the choice to an IContactSelected callback. Each constructor stores the mode
 * and callback first, and then init builds one tab for each mode bit that is set. The tables and
 * models vectors are filled in tab order, so the selected tab index picks both the table and its
 * model. A choice is made with the transfer button, with Enter, or with a double-click on a row,
 * and each of these ends by disposing the dialog. A directory listener registered on the
 * connection reloads the company model whenever that directory changes.
 */
package com.evralio.ui.directories.internal;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.directories.company.CompanyContactModel;
import com.evralio.ui.directories.personal.PersonalTableModel;
import com.evralio.vsl.hm550.interfaces.responses.adapters.DirectoryAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog is the mouse listener for every grid, so double-clicks on all tabs are handled by
 * mouseClicked. It is also the action listener for the available-only checkbox.
 */
public class ComponentTransferDirectory extends JDialog implements MouseListener,ActionListener{
	private static final long serialVersionUID = 1L;

	private JTabbedPane _tabs = null;
	private ThemeButton _btnTransfer = null;
	private ThemeButton _btnClose = null;

	/**
	 * The transfer button and the cancel button share this preferred size.
	 */
	private Dimension _buttonSize = new Dimension(80, 30);

	/**
	 * Anonymous listeners use this field because inside them "this" means the listener, not the
	 * dialog.
	 */
	private JDialog _dialog = this;

	/**
	 * The transfer button and the double-click handler both reset this to null before each choice.
	 * It stays null when a typed number is used.
	 */
	private ContactItem selectedContact = null;

	/**
	 * The modes are bit flags that can be combined with OR. For example, MODE_INTERNAL |
	 * MODE_PERSONAL gives 5, which shows the internal and personal tabs.
	 */
	private int mode = MODE_INTERNAL;
	public static final int MODE_INTERNAL = 1;
	public static final int MODE_EXTERNAL = 2;
	public static final int MODE_PERSONAL = 4;

	/**
	 * These are parallel lists: entry i of each belongs to tab i, because each block in init adds
	 * its table, its model and its tab in the same order.
	 */
	private Vector<DefaultTableModel> models = new Vector<DefaultTableModel>();
	private Vector<CustomTable> tables = new Vector<CustomTable>();

	private IContactSelected callback = null;

	/**
	 * Gets the mode.
	 * 
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Instantiates a new component transfer directory.
	 * 
	 * @param parent
	 *            the parent dialog
	 * @param title
	 *            the title
	 * @param okText
	 *            the ok text
	 * @param mode
	 *            the mode
	 * @param callback
	 *            the callback
	 * @param showTextNumber
	 *            the show text number
	 */
	public ComponentTransferDirectory(JDialog parent, String title, String okText, int mode, IContactSelected callback, boolean showTextNumber) {
		// The mode must be stored before init reads it. The transfer button must exist before
		// init, because init sizes it and hookEvents attaches its listener.
		super(parent);

		this.mode = mode;
		this.callback = callback;

		setTitle(title);
		_btnTransfer = new ThemeButton(okText);

		init();

		// init always shows the number label and field, so they are hidden here when they are not
		// wanted.
		if (!showTextNumber) {
			lblTransfer.setVisible(false);
			txtTransfer.setVisible(false);
		}

		// dCallback is a field initializer, so it is already set when the constructor body runs.
		// This registration is what lets the company tab reload itself.
		Controller.getInstance().getConnection().addListener(dCallback);
	}

	/**
	 * Sets the text.
	 * 
	 * @param title
	 *            the title
	 * @param okText
	 *            the ok text
	 * @param showTextNumber
	 *            the show text number
	 */
	public void setText(String title, String okText, boolean showTextNumber) {
		// Lets one dialog be shown again for a different purpose. Any number typed earlier is
		// cleared.
		setTitle(title);
		_btnTransfer.setText(okText);
		txtTransfer.setText("");

		if (showTextNumber) {
			lblTransfer.setVisible(true);
			txtTransfer.setVisible(true);
		} else {
			lblTransfer.setVisible(false);
			txtTransfer.setVisible(false);
		}
	}

	/**
	 * Instantiates a new component transfer directory.
	 * 
	 * @param parent
	 *            the parent frame
	 * @param title
	 *            the title
	 * @param okText
	 *            the ok text
	 * @param mode
	 *            the mode
	 * @param callback
	 *            the callback
	 * @param showTextNumber
	 *            the show text number
	 */
	public ComponentTransferDirectory(JFrame parent, String title, String okText, int mode, IContactSelected callback, boolean showTextNumber) {
		// Same as the dialog-parent constructor, but owned by a frame.
		super(parent);

		this.mode = mode;
		this.callback = callback;

		setTitle(title);
		_btnTransfer = new ThemeButton(okText);

		init();

		if (!showTextNumber) {
			lblTransfer.setVisible(false);
			txtTransfer.setVisible(false);
		}

		Controller.getInstance().getConnection().addListener(dCallback);
	}

	/**
	 * Sets the callback.
	 * 
	 * @param callback
	 *            the new callback
	 */
	public void setCallback(IContactSelected callback) {
		this.callback = callback;
	}

	/**
	 * A grid stays null when its mode bit is not set, which is why clearSelection and
	 * actionPerformed check each one before using it.
	 */
	private CustomTable _internalGrid;
	private CustomTable _externalGrid;
	private CustomTable _personalGrid;
	private JCheckBox chkActiveUser;
	private JLabel lblTransfer;
	private ThemeTextField txtTransfer;

	private DirectoryCallBack dCallback = new DirectoryCallBack();

	/**
	 * This is set only when the company tab exists; DirectoryCallBack checks it for null before
	 * reloading.
	 */
	private CompanyContactModel externalModel;

	//create gui
	private void init() {
		// Non-modal, so showing the dialog does not block the caller. The result arrives later
		// through the callback.
		setModal(false);

		ThemePanel dskp = new ThemePanel();
		dskp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(dskp);

		_tabs = new JTabbedPane();
		_tabs.setOpaque(false);

		chkActiveUser = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("availableonly"));
		chkActiveUser.addActionListener(this);
		chkActiveUser.setOpaque(false);
		lblTransfer = new JLabel(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number") + ":");
		lblTransfer.setForeground(ThemeColors.getInstance().getTextColor());
		txtTransfer = new ThemeTextField("", Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"), 50);
		txtTransfer.setPreferredSize(new Dimension(150, txtTransfer.getPreferredSize().height));

		// One renderer instance is shared as the default renderer of all three tables.
		DirectoryTableRender ctr = new DirectoryTableRender();

		JScrollPane oPane;

		// Any value outside 1 to 7 falls back to the internal tab only. For example, 0 or 8
		// becomes 1, while 7 shows all three tabs.
		if (mode <= 0 || mode >= 8)
			mode = MODE_INTERNAL;

		if ((mode & MODE_INTERNAL) == MODE_INTERNAL) {
			_internalGrid = new CustomTable(true);
			_internalGrid.setDefaultRenderer(Object.class, ctr);
			TransferDirectoryModel internalModel = new TransferDirectoryModel();
			_internalGrid.setModel(internalModel);
			_internalGrid.setDragEnabled(false);
			tables.add(_internalGrid);
			models.add(internalModel);

			_internalGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_internalGrid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

			// When Enter is pressed and the selected cell holds a UserItem, its extension's
			// display number is copied into the text field. Clicking transfer then takes the
			// typed-number path.
			_internalGrid.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
						int row = _internalGrid.getSelectedRow();
						int column = _internalGrid.getSelectedColumn();

						if (_internalGrid.getValueAt(row, column) instanceof UserItem) {
							UserItem ui = (UserItem) _internalGrid.getValueAt(row, column);
							txtTransfer.setText(ui.getUserExtension().getDisplayNumber());
							_btnTransfer.doClick();
						}

					}
				}
			});

			// When Versions.mode is 1, the grid gets an opaque dark background. Otherwise it is
			// transparent so the themed panel shows through.
			if (Versions.mode == 1) {
				_internalGrid.setBackground(UIManager.getColor("LoginWindowDark"));
				_internalGrid.setOpaque(true);
			} else
				_internalGrid.setOpaque(false);

			// Column 0 gets the user status renderer instead of the shared default renderer.
			_internalGrid.getColumnModel().getColumn(0).setCellRenderer(new UserStatusRenderer());

			oPane = new JScrollPane(_internalGrid);

			oPane.getViewport().setOpaque(false);
			oPane.setBorder(BorderFactory.createEmptyBorder());
			oPane.getViewport().setBorder(null);
			oPane.setColumnHeaderView(_internalGrid.getTableHeader());
			oPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			oPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			// One scroll step moves the view by exactly one row.
			oPane.getVerticalScrollBar().setUnitIncrement(_internalGrid.getRowHeight());
			_internalGrid.addMouseListener(this);

			_tabs.add(oPane, Controller.getInstance().getDictionary().getPhrase("components_internal_directory"));
		}

		// The company grid cannot take focus, and its model loads at once and again on each
		// directory update.
		if ((mode & MODE_EXTERNAL) == MODE_EXTERNAL) {
			_externalGrid = new CustomTable(true);
			_externalGrid.setDefaultRenderer(Object.class, ctr);

			_externalGrid.setFocusable(false);
			externalModel = new CompanyContactModel(_externalGrid);
			externalModel.load();
			_externalGrid.setDragEnabled(false);
			_externalGrid.setModel(externalModel);
			_externalGrid.setContactCellRenderer();
			tables.add(_externalGrid);
			models.add(externalModel);

			_externalGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_externalGrid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			if (Versions.mode == 1) {
				_externalGrid.setBackground(UIManager.getColor("LoginWindowDark"));
				_externalGrid.setOpaque(true);
			} else
				_externalGrid.setOpaque(false);

			JScrollPane externalPane = new JScrollPane(_externalGrid);
			externalPane.getViewport().setOpaque(false);
			externalPane.setBorder(BorderFactory.createEmptyBorder());
			externalPane.getViewport().setBorder(null);
			externalPane.setColumnHeaderView(_externalGrid.getTableHeader());
			externalPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			externalPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			externalPane.getVerticalScrollBar().setUnitIncrement(_externalGrid.getRowHeight());
			_externalGrid.addMouseListener(this);

			_tabs.add(externalPane, Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
		}

		if ((mode & MODE_PERSONAL) == MODE_PERSONAL) {
			_personalGrid = new CustomTable(true);
			_personalGrid.setDefaultRenderer(Object.class, ctr);
			PersonalTableModel personalModel = new PersonalTableModel(_personalGrid);
			_personalGrid.setDragEnabled(false);
			_personalGrid.setModel(personalModel);
			_personalGrid.setContactCellRenderer();
			tables.add(_personalGrid);
			models.add(personalModel);

			_personalGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_personalGrid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			if (Versions.mode == 1) {
				_personalGrid.setBackground(UIManager.getColor("LoginWindowDark"));
				_personalGrid.setOpaque(true);
			} else
				_personalGrid.setOpaque(false);

			oPane = new JScrollPane(_personalGrid);
			oPane.getViewport().setOpaque(false);
			oPane.setBorder(BorderFactory.createEmptyBorder());
			oPane.getViewport().setBorder(null);
			oPane.setColumnHeaderView(_personalGrid.getTableHeader());
			oPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			oPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			oPane.getVerticalScrollBar().setUnitIncrement(_personalGrid.getRowHeight());

			_personalGrid.addMouseListener(this);

			_tabs.add(oPane, Controller.getInstance().getDictionary().getPhrase("components_personal_directory"));
		}

		//Button
		_btnClose = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

		_btnTransfer.setPreferredSize(_buttonSize);
		_btnClose.setPreferredSize(_buttonSize);

		JPanel temp = new JPanel(new BorderLayout());
		temp.setOpaque(false);

		// The bottom row is right-aligned: number label, number field, transfer button and cancel
		// button, separated by fixed struts.
		JPanel panelBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		panelBtns.setOpaque(false);
		panelBtns.add(lblTransfer);
		panelBtns.add(Box.createHorizontalStrut(10));
		panelBtns.add(txtTransfer);
		panelBtns.add(Box.createHorizontalStrut(30));
		panelBtns.add(_btnTransfer);
		panelBtns.add(Box.createHorizontalStrut(10));
		panelBtns.add(_btnClose);

		chkActiveUser.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		temp.add(chkActiveUser, BorderLayout.NORTH);
		temp.add(panelBtns, BorderLayout.CENTER);

		//Main
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_tabs, BorderLayout.CENTER);
		getContentPane().add(temp, BorderLayout.SOUTH);

		//Dialog
		setSize(500, 350);
		setMinimumSize(new Dimension(500, 300));
		setLocationRelativeTo(null);

		// This must run after _btnClose has been created just above, because it attaches a
		// listener to it.
		hookEvents();

		// Asking for focus before the window is shown may have no effect, so the windowOpened
		// handler asks again.
		txtTransfer.requestFocus();
		txtTransfer.requestFocusInWindow();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				txtTransfer.requestFocus();
				txtTransfer.requestFocusInWindow();
			}
		});

		// Enter in the number field acts like clicking the transfer button.
		txtTransfer.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					_btnTransfer.doClick();
				}
			}
		});

	}

	private void hookEvents() {
		// Cancel only hides the dialog, so setText can reuse it later. The transfer and
		// double-click paths dispose it instead.
		_btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				_dialog.setVisible(false);
			}
		});

		_btnTransfer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				selectedContact = null;
				// A typed number wins unless the button shows the "generic_add" phrase. It becomes
				// a new contact with source -1 and extension "U" plus the text, so typing 1234
				// gives "U1234".
				if (txtTransfer.getText().length() > 0 && !_btnTransfer.getText().equals(Controller.getInstance().getDictionary().getPhrase("generic_add"))) {
					ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance()
							.getUserManager());
					ci.setContactSource(-1);
					ci.setContactPhoneExtension(new PhoneNumber("U" + txtTransfer.getText()));
					callback.ContactSelected(ci);
				} else {
					// Otherwise the selected row of the current tab is used as an index into that
					// tab's model data vector, and the entry is cast to ContactItem.
					if (tables.get(_tabs.getSelectedIndex()).getSelectedRowCount() > 0) {
						int selectedRow = tables.get(_tabs.getSelectedIndex()).getSelectedRow();
						selectedContact = (ContactItem) (models.get(_tabs.getSelectedIndex()).getDataVector().get(selectedRow));

						if (selectedContact != null)
							callback.ContactSelected(selectedContact);
					}
				}
				// The dialog is disposed on every path, even when nothing was typed or selected.
				_dialog.dispose();
			}
		});
	}

	  //get user
	public ContactItem getSelectedUser() {
		// Returns null after a typed-number transfer or when no row was chosen.
		return selectedContact;
	}

	  /**
	   * Shows or hides the dialog.
	   *
	   * @param state
	   */
	public void setVisable(boolean state) {
		super.setVisible(state);
	}

	public void mouseClicked(MouseEvent e) {
		// Only a double-click with the primary button on one of the grids counts as a choice.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && e.getSource() instanceof CustomTable) {
			if (tables.get(_tabs.getSelectedIndex()).getSelectedRowCount() > 0) {
				selectedContact = null;
				int selectedRow = tables.get(_tabs.getSelectedIndex()).getSelectedRow();
				int selectedColumn = tables.get(_tabs.getSelectedIndex()).getSelectedColumn();
				// The text of the selected cell is read so it can be checked as a phone number
				// below.
				String strNumber = (tables.get(_tabs.getSelectedIndex()).getValueAt(selectedRow, selectedColumn)).toString();

				// On the first tab the row's model entry is used directly. The first tab is the
				// internal directory only when the internal bit is set.
				if (_tabs.getSelectedIndex() == 0) {
					selectedRow = tables.get(_tabs.getSelectedIndex()).getSelectedRow();
					selectedContact = (ContactItem) (models.get(_tabs.getSelectedIndex()).getDataVector().get(selectedRow));
				}

				// On other tabs, if the cell text passes TypeCasting.isPhoneNumber, a new contact
				// is built with that number as business phone 0. Otherwise the row's model entry
				// is used.
				if (selectedContact == null) {
					if (TypeCasting.isPhoneNumber(strNumber)) {
						ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
						ci.setContactPhoneBusiness(0, new PhoneNumber(strNumber));
						selectedContact = ci;
					} else {
						selectedRow = tables.get(_tabs.getSelectedIndex()).getSelectedRow();
						selectedContact = (ContactItem) (models.get(_tabs.getSelectedIndex()).getDataVector().get(selectedRow));
					}
				}

				if (selectedContact != null) {
					callback.ContactSelected(selectedContact);
				}
			}
			// The dialog is disposed after any primary double-click on a grid, even if no row was
			// selected.
			_dialog.dispose();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	   * Reloads the internal directory, optionally showing available users only.
	   */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Checkbox clicks reload the internal model, filtered to available users when the box is
		// ticked. Without an internal tab this does nothing.
		if (_internalGrid != null)
			((TransferDirectoryModel) _internalGrid.getModel()).reload(chkActiveUser.isSelected());
	}

	public void clearSelection() {
		// Switches back to the first tab and clears the selection in every grid that exists.
		_tabs.setSelectedIndex(0);

		if (_internalGrid != null)
			_internalGrid.clearSelection();

		if (_externalGrid != null)
			_externalGrid.clearSelection();

		if (_personalGrid != null)
			_personalGrid.clearSelection();
	}

	/**
	 * Reloads the company model when an update reports source 2, but only if the company tab was
	 * built.
	 */
	private class DirectoryCallBack extends DirectoryAdapter {
		@Override
		public void OnEvent_DirectoryUpdated(long source, String id) {
			// source 2 is the company directory
			if (source == 2L && externalModel != null)
				externalModel.load();
		}
	}

	/**
	   * Cell renderer for the directory tables
	   */
	private class DirectoryTableRender extends CustomTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public DirectoryTableRender() {
		}

		/**
		 * Lets the base renderer set up the cell and returns itself, adding no behaviour of its
		 * own.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			return this;
		}
	}
}

/*
 * Shows the local user's attendant groups in a one-column table, with buttons to reorder, add,
 * remove, auto-populate and copy groups from another user. getComponent builds the table, its
 * MyAttendantGroupsModel and the buttons, and registers this object as the listener for every
 * button. actionPerformed tells the buttons apart by comparing the event source to the button
 * fields. It then calls the attendant manager, and the table model follows through the listener
 * methods it registered with that manager. Group changes go to the manager as they happen, so save
 * only has to finish a pending cell edit.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.myattendant.AutoPopulateDialog;
import com.evralio.myattendant.CopyFromUserDialog;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeInputDialog;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

public class MyAttendantGroupConfigItem extends ConfigItem implements ActionListener {

	/**
	 * actionPerformed matches the event source against these fields by reference, so they must
	 * hold the buttons of the panel built last; buttons from an older panel match nothing.
	 */
	private ThemeButton btnUp, btnDown, btnNew, btnRemove, btnAutoPopulate,btnCopyFromUser;
	private CustomTable tblGroup;
	private MyAttendantGroupsModel model;
	private JPanel pnl;

	public MyAttendantGroupConfigItem(String name) {
		// Passes empty strings and the OTHER source and UI type, because this item draws its own
		// component instead of a single value editor.
		super(name, "", ConfigItem.ConfigSource.OTHER, "", ConfigItem.UIType.OTHER);
	}

	/**
	 * Builds a new panel, table and model on every call, so the fields always refer to the most
	 * recently built component; when locked, every button and the table are disabled so no
	 * cell can be edited.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		pnl = new JPanel();
		btnUp = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_button_up"));
		btnDown = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_button_down"));
		btnNew = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
		btnRemove = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		btnAutoPopulate = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("auto_popilate"));
		btnCopyFromUser = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("copy_from_user"));
		
		pnl.setLayout(new BorderLayout());
		pnl.setOpaque(false);
		tblGroup = new CustomTable(true);
		tblGroup.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		tblGroup.setAutoResizeMode(CustomTable.AUTO_RESIZE_ALL_COLUMNS);
		model = new MyAttendantGroupsModel();
		tblGroup.setModel(model);
		tblGroup.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane spGroups = new JScrollPane(tblGroup);
		spGroups.setOpaque(false);
		spGroups.getViewport().setOpaque(false);
		spGroups.setPreferredSize(new Dimension(400,200));
		pnl.add(spGroups, BorderLayout.WEST);
		tblGroup.setCustomHeader();
		JPanel pnlButtons = new JPanel();
		pnlButtons.setOpaque(false);
		// With a null layout each button is placed by setBounds; six 40-pixel-high buttons stacked
		// from y=0 end at y=240, which matches the 240-pixel preferred height.
		pnlButtons.setLayout(null);
		pnlButtons.setPreferredSize(new Dimension(150, 240));
		btnUp.setBounds(30, 0, 120, 40);
		btnDown.setBounds(30, 40, 120, 40);
		btnNew.setBounds(30, 80, 120, 40);
		btnRemove.setBounds(30, 120, 120, 40);
		btnAutoPopulate.setBounds(30, 160, 120, 40);
		btnCopyFromUser.setBounds(30, 200, 120, 40);
		pnlButtons.add(btnUp);
		pnlButtons.add(btnDown);
		pnlButtons.add(btnNew);
		pnlButtons.add(btnRemove);
		pnlButtons.add(btnAutoPopulate);
		pnlButtons.add(btnCopyFromUser);
		btnUp.addActionListener(this);
		btnDown.addActionListener(this);
		btnNew.addActionListener(this);
		btnRemove.addActionListener(this);
		btnAutoPopulate.addActionListener(this);
		btnCopyFromUser.addActionListener(this);
		pnl.add(pnlButtons, BorderLayout.EAST);
		if (locked) {
			btnUp.setEnabled(false);
			btnDown.setEnabled(false);
			btnNew.setEnabled(false);
			btnRemove.setEnabled(false);
			btnAutoPopulate.setEnabled(false);
			btnCopyFromUser.setEnabled(false);
			tblGroup.setEnabled(false);
		}
		return pnl;
	}

	public void actionPerformed(ActionEvent e) {
		// Set before the source is checked, so any click marks the settings as changed, even one
		// whose dialog is then cancelled; the flag is static and shared by every instance.
		changed = true;
		if (e.getSource() == btnUp) {
			int i = tblGroup.getSelectedRow();
			if (i >= 0) {
				// Uses the selected view row directly as an index into the model's vector, so this
				// assumes the table's row order matches the vector's order.
				MyAttendantGroupModel g = (MyAttendantGroupModel) model.getDataVector().get(i);
				g.moveUp();
				// After the move, the manager reloads and fires a full reload, and the model
				// rebuilds itself from the database sorted by priority, so the moved group sits at
				// a new row; for example, a group moved up from row 2 is found again by its ID at
				// row 1 and reselected there.
				Controller.getInstance().getMyAttendantManager().load();
				Controller.getInstance().getMyAttendantManager().fireAllGroupReloaded();
				i = model.getIndexByID(g.getGroupID());
				tblGroup.setRowSelectionInterval(i, i);
			}
		} else if (e.getSource() == btnDown) {
			int i = tblGroup.getSelectedRow();
			if (i >= 0) {
				MyAttendantGroupModel g = (MyAttendantGroupModel) model.getDataVector().get(i);
				g.moveDown();
				Controller.getInstance().getMyAttendantManager().load();
				Controller.getInstance().getMyAttendantManager().fireAllGroupReloaded();
				i = model.getIndexByID(g.getGroupID());
				tblGroup.setRowSelectionInterval(i, i);
			}
		} else if (e.getSource() == btnNew) {
			String str = ThemeInputDialog.showInputDialog(Controller.getInstance().getDictionary().getPhrase("add_group"), Controller.getInstance().getDictionary().getPhrase("new_attendant_input_name"), "", "");
			// A null result means the dialog was cancelled, and nothing happens.
			if (str != null) {
				// Names of up to 40 characters are accepted; a 41-character name shows an error
				// and no group is created.
				if (str.length() > 40) {
					ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("generic_error"), Controller.getInstance().getDictionary().getPhrase("no_more_than_40"));
					return;
				}
				try {
					// This method does not change the table model itself; any new row must come
					// from the model's listener methods.
					Controller.getInstance().getMyAttendantManager().addNewGroup(str);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else if (e.getSource() == btnRemove) {
			int i = tblGroup.getSelectedRow();
			if (i >= 0) {
				MyAttendantGroupModel g = (MyAttendantGroupModel) model.getDataVector().get(i);
				try {
					Controller.getInstance().getMyAttendantManager().removeGroup(g.getGroupID());
					// The size is read right after removeGroup, so it is zero only if that call
					// already dropped the row from the table model; then a group named "Default"
					// is created so the list is not left empty.
					if (model.getDataVector().size() == 0){
						Controller.getInstance().getMyAttendantManager().addNewGroup("Default");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else if (e.getSource() == btnAutoPopulate) {
			// The dialog is owned by the root dialog that contains this panel.
			AutoPopulateDialog dlg = new AutoPopulateDialog(GraphicsTools.getRootDialog(pnl));
			dlg.setVisible(true);
		}else if (e.getSource() == btnCopyFromUser){
			CopyFromUserDialog dlg = new CopyFromUserDialog(GraphicsTools.getRootDialog(pnl));
			dlg.setVisible(true);
		}
	}

	/**
	 * Left empty because the table model loads its rows in its own constructor, which runs each
	 * time getComponent builds the panel.
	 */
	public void load() {
		
	}

	public void save() {
		// An open cell edit would otherwise be lost; stopping it passes the typed name to the
		// model's setValueAt, which writes it to the database at once.
		TableCellEditor ce = tblGroup.getCellEditor();
		if (ce != null) {
			ce.stopCellEditing();
		}
	}

	public static boolean changed = false;
}

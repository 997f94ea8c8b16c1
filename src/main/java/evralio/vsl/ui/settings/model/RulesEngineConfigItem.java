/*
 * Builds a settings panel that lists rules in a two-column table, with buttons to add, copy, edit,
 * rename, remove and reorder them. The constructor loads RulesEngineTableModel, places every
 * component at fixed positions and routes the buttons to actionPerformed. Mouse presses and each
 * action end in updateButtonStatus, which enables buttons to match the current selection. Toggles
 * and removals run SQL at once; copies, renames and moves go through the rule model or the table
 * model. Each action then reloads or refreshes the table.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.theme.components.ThemeButton;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.rulesengine.RuleEngineItemModel;
import evralio.vsl.ui.settings.model.rulesengine.RulesEngineTableModel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.RulesEditorDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import evralio.vsl.ui.tools.GraphicsTools;

public class RulesEngineConfigItem extends ConfigItem implements ActionListener {

	private JPanel pnl = new JPanel();
	private ThemeButton btnRulesNew, btnRulesCopy, btnRulesEdit, btnRulesRename, btnRulesRemove, btnRulesMoveUp, btnRulesMoveDown;
	private CustomTable gridRules = new CustomTable(true);
	private RulesEngineTableModel rulesTblModel;
	private JScrollPane scrRules;
	/**
	 * Set by getComponent; while it is true, updateButtonStatus leaves every button as it is.
	 */
	private boolean rulesLocked;

	public RulesEngineConfigItem() {
		super("rulesEngine", Controller.getInstance().getDictionary().getPhrase("setup_forwarding_rules_engine"), ConfigItem.ConfigSource.OTHER, "", ConfigItem.UIType.OTHER);

		gridRules.setDefaultRenderer(Object.class, new CustomTableCellRenderer());

		rulesTblModel = new RulesEngineTableModel();
		rulesTblModel.load();
		gridRules.setModel(rulesTblModel);
		gridRules.setOpaque(false);

		// The header is shrunk to 1 by 1 pixel and hidden, so the table shows only rows.
		gridRules.getTableHeader().setPreferredSize(new Dimension(1, 1));
		gridRules.getTableHeader().setVisible(false);

		// The widths add up to 30 + 433 = 463 pixels, which is the 465-pixel scroll pane minus its
		// 1-pixel border on each side. Resizing is then switched off so this split stays fixed.
		gridRules.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(30);
		gridRules.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(433);

		gridRules.getTableHeader().setResizingAllowed(false);
		gridRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gridRules.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// double click toggles the rule's active flag
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					// The row comes from the table's selection, not from the point that was
					// clicked.
					int row = gridRules.getSelectedRow();

					if (row >= 0) {

						RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(row);

						// The flag is flipped in memory first. If the database write throws, the
						// exception is printed and the row still shows the new state.
						boolean active = !model.isRe_rule_active();
						model.setRe_rule_active(active);

						try {
							String sql = "UPDATE tblrulesengine SET re_rule_active=" + (active ? "1" : "0") + " WHERE re_rule_id=" + model.getRe_rule_id();

							Controller.getInstance().getDatabase().execute(sql);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						rulesTblModel.fireTableRowsUpdated(row, row);
					}

				}
			}

			public void mousePressed(MouseEvent e) {

				// Runs on every press, so the buttons follow the selection as rows are clicked.
				updateButtonStatus();
			}
		});

		scrRules = new JScrollPane(gridRules);
		// pnl has a null layout, so every component needs absolute bounds; the table spans x 15 to
		// 480 and y 29 to 279.
		scrRules.setBounds(new Rectangle(15, 29, 465, 250));
		scrRules.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		scrRules.setOpaque(false);
		scrRules.getViewport().setOpaque(false);

		btnRulesNew = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
		// The side buttons share x 489 and width 95. Each is 35 high and the next starts 37 lower,
		// at 29, 66, 103, 140 and 177.
		btnRulesNew.setBounds(new Rectangle(489, 29, 95, 35));
		btnRulesNew.addActionListener(this);

		btnRulesCopy = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_copy"));
		btnRulesCopy.setBounds(new Rectangle(489, 66, 95, 35));
		// Every button except New starts disabled, since nothing is selected yet.
		btnRulesCopy.setEnabled(false);
		btnRulesCopy.addActionListener(this);

		btnRulesEdit = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
		btnRulesEdit.setBounds(new Rectangle(489, 103, 95, 35));
		btnRulesEdit.setEnabled(false);
		btnRulesEdit.addActionListener(this);

		btnRulesRename = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_rename"));
		btnRulesRename.setBounds(new Rectangle(489, 140, 95, 35));
		btnRulesRename.setEnabled(false);
		btnRulesRename.addActionListener(this);

		btnRulesRemove = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		btnRulesRemove.setBounds(new Rectangle(489, 177, 95, 35));
		btnRulesRemove.setEnabled(false);
		btnRulesRemove.addActionListener(this);

		btnRulesMoveUp = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_button_up"));
		// The two move buttons sit 11 pixels below the table, at y 290, and split its width into
		// 15 to 245 and 250 to 480.
		btnRulesMoveUp.setBounds(new Rectangle(15, 290, 230, 35));
		btnRulesMoveUp.setEnabled(false);
		btnRulesMoveUp.addActionListener(this);

		btnRulesMoveDown = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_button_down"));
		btnRulesMoveDown.setBounds(new Rectangle(250, 290, 230, 35));
		btnRulesMoveDown.setEnabled(false);
		btnRulesMoveDown.addActionListener(this);

		pnl.setOpaque(false);
		pnl.setLayout(null);
		pnl.add(scrRules);
		pnl.add(btnRulesNew);
		pnl.add(btnRulesCopy);
		pnl.add(btnRulesEdit);
		pnl.add(btnRulesRename);
		pnl.add(btnRulesRemove);
		pnl.add(btnRulesMoveUp);
		pnl.add(btnRulesMoveDown);

	}

	private void updateButtonStatus() {

		if (rulesLocked) {
			return;
		}

		// With a selection, Move Up is off at the first row and Move Down is off at the last. With
		// three rows and row 2 selected, Up is on and Down is off; with a single row, both are
		// off.
		if (gridRules.getSelectedRowCount() > 0) {
			btnRulesCopy.setEnabled(true);
			btnRulesEdit.setEnabled(true);
			btnRulesRename.setEnabled(true);
			btnRulesRemove.setEnabled(true);

			if (gridRules.getSelectedRow() == 0) {
				btnRulesMoveUp.setEnabled(false);
			} else {
				btnRulesMoveUp.setEnabled(true);
			}

			if (gridRules.getSelectedRow() == gridRules.getRowCount() - 1) {
				btnRulesMoveDown.setEnabled(false);
			} else {
				btnRulesMoveDown.setEnabled(true);
			}

		} else {
			btnRulesCopy.setEnabled(false);
			btnRulesEdit.setEnabled(false);
			btnRulesRename.setEnabled(false);
			btnRulesRemove.setEnabled(false);
			btnRulesMoveUp.setEnabled(false);
			btnRulesMoveDown.setEnabled(false);

		}

	}

	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		// Only clears buttons; btnRulesNew stays enabled, and updateButtonStatus leaves the
		// others disabled while locked.
		rulesLocked = locked;
		if (locked) {
			btnRulesCopy.setEnabled(false);
			btnRulesEdit.setEnabled(false);
			btnRulesRename.setEnabled(false);
			btnRulesRemove.setEnabled(false);
			btnRulesMoveUp.setEnabled(false);
			btnRulesMoveDown.setEnabled(false);
		}

		// Returns the same panel on every call.
		return pnl;
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == btnRulesNew) {

			RulesEditorDialog dlg = new RulesEditorDialog(GraphicsTools.getRootDialog(pnl), null);
			dlg.setVisible(true);

			// The table is reloaded and the buttons refreshed once setVisible returns.
			rulesTblModel.load();
			updateButtonStatus();

		} else if (e.getSource() == btnRulesEdit) {

			// Edit, copy, rename and remove act on the selected row and do nothing when
			// getSelectedRow is -1.
			int selectedRow = gridRules.getSelectedRow();

			if (selectedRow >= 0) {

				RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(selectedRow);

				RulesEditorDialog dlg = new RulesEditorDialog(GraphicsTools.getRootDialog(pnl), model);
				dlg.setVisible(true);

				rulesTblModel.load();
				updateButtonStatus();
			}

		} else if (e.getSource() == btnRulesCopy) {

			String nameNew = JOptionPane.showInputDialog(pnl, Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_rename_text"), Controller.getInstance().getDictionary().getPhrase(
					"rules_engine_setup_rename_title"), JOptionPane.QUESTION_MESSAGE);

			// A cancelled prompt gives null and an empty entry has length 0; either one ends the
			// copy with no change.
			if (nameNew != null && nameNew.length() > 0) {

				int selectedRow = gridRules.getSelectedRow();

				if (selectedRow >= 0) {

					RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(selectedRow);
					model.saveAs(nameNew);

					rulesTblModel.load();
					updateButtonStatus();
				}
			}

		} else if (e.getSource() == btnRulesRename) {

			String name = JOptionPane.showInputDialog(pnl, Controller.getInstance().getDictionary().getPhrase(
					"rules_engine_setup_copy_text"), Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_rename_title"), JOptionPane.QUESTION_MESSAGE);

			if (name != null && name.length() > 0) {

				int selectedRow = gridRules.getSelectedRow();

				if (selectedRow >= 0) {

					RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(selectedRow);
					// The model is renamed in place and saved before the reload replaces the rows.
					model.setRe_rule_name(name);
					model.save();

					rulesTblModel.load();
					updateButtonStatus();
				}
			}

		} else if (e.getSource() == btnRulesRemove) {

			try {

				int selectedRow = gridRules.getSelectedRow();

				if (selectedRow >= 0) {

					RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(selectedRow);

					// Deletes run child first. Vectors are found through the rule's conditions, so
					// they must be deleted before the tblruleconditions rows, and the rule row
					// goes last. If any statement throws, the later deletes and the reload are
					// skipped.
					String sql = "DELETE FROM tblrulevectors WHERE rv_vector_id IN (SELECT rc_condition_vector_id FROM tblruleconditions WHERE rc_re_rule_id=" + model.getRe_rule_id() + ")";
					Controller.getInstance().getDatabase().execute(sql);

					sql = "DELETE FROM tblruleconditions WHERE rc_re_rule_id=" + model.getRe_rule_id();
					Controller.getInstance().getDatabase().execute(sql);

					sql = "DELETE FROM tblrulesengine WHERE re_rule_id=" + model.getRe_rule_id();
					Controller.getInstance().getDatabase().execute(sql);

					rulesTblModel.load();
					updateButtonStatus();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (e.getSource() == btnRulesMoveUp) {

			// Example: with row 2 selected, rows 2 and 1 swap in the data vector, priorities are
			// saved and row 1 is selected again.
			if (gridRules.getSelectedRow() > 0) {

				int selRow = gridRules.getSelectedRow() - 1;
				RuleEngineItemModel model1 = (RuleEngineItemModel) rulesTblModel.getDataVector().get(gridRules.getSelectedRow());
				RuleEngineItemModel model2 = (RuleEngineItemModel) rulesTblModel.getDataVector().get(gridRules.getSelectedRow() - 1);

				// Setting elements in the data vector fires no event, so getSelectedRow still
				// returns the original index for the second set.
				rulesTblModel.getDataVector().set(gridRules.getSelectedRow(), model2);
				rulesTblModel.getDataVector().set(gridRules.getSelectedRow() - 1, model1);

				rulesTblModel.savePriority();

				// A full data-changed event makes JTable clear its selection, so the moved rule is
				// reselected at selRow, which was worked out before the swap.
				rulesTblModel.fireTableDataChanged();
				gridRules.setRowSelectionInterval(selRow, selRow);

				updateButtonStatus();
			}

		} else if (e.getSource() == btnRulesMoveDown) {

			// Mirrors Move Up one row downward; the guard stops the last row from swapping past
			// the end.
			if (gridRules.getSelectedRow() < gridRules.getRowCount() - 1) {

				int selRow = gridRules.getSelectedRow() + 1;

				RuleEngineItemModel model1 = (RuleEngineItemModel) rulesTblModel.getDataVector().get(gridRules.getSelectedRow());
				RuleEngineItemModel model2 = (RuleEngineItemModel) rulesTblModel.getDataVector().get(gridRules.getSelectedRow() + 1);

				rulesTblModel.getDataVector().set(gridRules.getSelectedRow(), model2);
				rulesTblModel.getDataVector().set(gridRules.getSelectedRow() + 1, model1);

				rulesTblModel.savePriority();

				rulesTblModel.fireTableDataChanged();
				gridRules.setRowSelectionInterval(selRow, selRow);

				updateButtonStatus();
			}

		}

	}

	/**
	 * Left empty because the table is loaded in the constructor and after each action, and the
	 * actions store their own changes as they run.
	 */
	public void load() {
	}

	public void save() {

	}
}

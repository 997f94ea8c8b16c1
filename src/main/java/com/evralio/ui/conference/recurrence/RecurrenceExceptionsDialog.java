/*
 * Lists a conference's recurrence exceptions in a modal dialog and lets the user add, edit or mark
 * them for removal. The table is backed by a RecurrenceExceptionsModel built from the same
 * conference model that is handed to AddEditRecurrenceExceptionDialog. After each add, edit or
 * remove, the table model re-reads the conference's exception list and fires a full data change.
 * Removal only sets a flag on the exception, and the reload then leaves it out of the table.
 */
package com.evralio.ui.conference.recurrence;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.RecurrenceException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class RecurrenceExceptionsDialog extends JDialog implements
		ActionListener {

	private static final long serialVersionUID = 1L;

	private JTable tblExceptions;

	private JScrollPane sp;

	private RecurrenceExceptionsModel model;

	private ThemeButton btnNew, btnEdit, btnRemove, btnCancel;

	private ConferenceModel cfModel;

	public RecurrenceExceptionsDialog(ConferenceModel cfModel, Window parent) {
		super(parent);
		this.cfModel = cfModel;
		setModal(true);
		setSize(500, 320);
		setResizable(false);
		setTitle(Controller.getInstance().getDictionary().getPhrase(
				"recurrence_exceptions"));

		ThemePanel dsp = new ThemePanel();
		dsp.setLayout(new BorderLayout());

		model = new RecurrenceExceptionsModel(cfModel);
		tblExceptions = new JTable(model);
		// Caps the original-date column at 180 pixels so the status column takes the rest of the
		// width.
		tblExceptions.getTableHeader().getColumnModel().getColumn(0)
				.setMaxWidth(180);
		tblExceptions.getTableHeader().getColumnModel().getColumn(0)
				.setPreferredWidth(180);
		tblExceptions.setOpaque(false);
		sp = new JScrollPane(tblExceptions);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);

		btnNew = new ThemeButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_add"));
		btnEdit = new ThemeButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_edit"));
		btnRemove = new ThemeButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_remove"));
		btnCancel = new ThemeButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_close"));
		btnNew.setPreferredSize(new Dimension(80, 35));
		btnEdit.setPreferredSize(btnNew.getPreferredSize());
		btnRemove.setPreferredSize(btnNew.getPreferredSize());
		btnCancel.setPreferredSize(btnNew.getPreferredSize());

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		buttonsPanel.setOpaque(false);
		buttonsPanel.add(btnNew);
		buttonsPanel.add(btnEdit);
		buttonsPanel.add(btnRemove);
		buttonsPanel.add(btnCancel);

		dsp.add(sp, BorderLayout.CENTER);
		dsp.add(buttonsPanel, BorderLayout.SOUTH);
		setContentPane(dsp);

		btnNew.addActionListener(this);
		btnEdit.addActionListener(this);
		btnRemove.addActionListener(this);
		btnCancel.addActionListener(this);

		// Edit and remove start disabled because no row is selected yet; the mouse listener below
		// turns them on or off after each click on the table.
		btnEdit.setEnabled(false);
		btnRemove.setEnabled(false);
		tblExceptions.addMouseListener(new MouseAdapter() {

			/**
			 * Invoked when a mouse button has been released on a component.
			 */
			public void mouseReleased(MouseEvent evt) {
				// getSelectedRow returns -1 when nothing is selected, which disables both buttons.
				if (tblExceptions.getSelectedRow() >= 0) {
					btnEdit.setEnabled(true);
					btnRemove.setEnabled(true);
				} else {
					btnEdit.setEnabled(false);
					btnRemove.setEnabled(false);
				}
			}
		});
		// A null argument centres the dialog on the screen rather than over the parent window.
		setLocationRelativeTo(null);
	};

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnNew) {

			AddEditRecurrenceExceptionDialog dlg = new AddEditRecurrenceExceptionDialog(
					this, cfModel, null);
			dlg.setVisible(true);
			// The row list is rebuilt from the conference model once the child dialog's setVisible
			// call returns, and fireTableDataChanged makes the table redraw every row.
			model.reload();
			model.fireTableDataChanged();
		} else if (evt.getSource() == btnEdit) {
			if (tblExceptions.getSelectedRow() >= 0) {
				// The selected view row is used directly as an index into the model's filtered
				// vector, which lines up because the table has no sorter of its own.
				AddEditRecurrenceExceptionDialog dlg = new AddEditRecurrenceExceptionDialog(
						this,
						cfModel,
						model.getDataVector().get(
								tblExceptions.getSelectedRow()));
				dlg.setVisible(true);
				model.reload();
				model.fireTableDataChanged();
			}
		} else if (evt.getSource() == btnRemove) {
			if (tblExceptions.getSelectedRow() >= 0) {
				RecurrenceException exp = model
						.getDataVector().get(tblExceptions.getSelectedRow());
				// The exception stays in the conference model's list with the flag set; reload
				// skips it, so it disappears from the table only.
				exp.setShouldRemovedFromDB(true);
				model.reload();
				model.fireTableDataChanged();
			}
		} else if (evt.getSource() == btnCancel) {
			// Closing only disposes the dialog; removal flags set earlier remain on the exceptions
			// in the conference model.
			dispose();
		}
	}
}

/*
 * A borderless JTable subclass that shows a GroupTableModel as group rows with child rows, and
 * expands or collapses a group on mouse clicks. mouseClicked maps the click height to a row.
 * toggleGroup then flips that group's expanded state in the model and selects the previous row
 * index again. Clicks do nothing when the model is of any other type.
 */
package com.evralio.ui.components.grouptable;

import com.evralio.ui.components.table.CustomTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * 
 * Tabla que permite agrupar las filas en filas padre y filas hijo
 * 
 */
public class GroupTable extends CustomTable implements MouseListener {
	private static final long serialVersionUID = 1L;

	public GroupTable() {
		super();
		this.setShowGrid(false);
		this.setShowHorizontalLines(false);
		this.setShowVerticalLines(false);
		this.setIntercellSpacing(new Dimension(0, 0));
		this.setKeepOrder(true);
		this.setKeepWidth(true);
	}

	@Override
	public void setModel(TableModel dataModel) {

		super.setModel(dataModel);
	}

	@Override
	public void mouseClicked(MouseEvent evt) {

		if (!(getModel() instanceof GroupTableModel))
			return;

		// Returns only when both conditions hold, so a single click in column 0 or a double click
		// in any column toggles the group.
		if (getSelectedColumn() != 0 && evt.getClickCount() != 2) {
			return;
		}

		// Assumes every row has the same height: y = 47 with 16-pixel rows gives row 2.
		toggleGroup(evt.getY() / getRowHeight());

	}

	@Override
	public void mousePressed(MouseEvent e) {
		// NOOP;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// NOOP;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// NOOP;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// NOOP;
	}

	private void toggleGroup(int row) {
		GroupTableModel model = (GroupTableModel) this.getModel();
		// Read before the model change because fireTableDataChanged makes JTable clear its
		// selection. The same index is selected again afterwards.
		int selectedRow = this.getSelectedRow();

		if (model.isGroupNode(row)) {
			IGroupNode gn = model.getGroupRow(row);

			model.setGroupExpanded(gn, !gn.isExpanded());
			model.fireTableDataChanged();
		}
		setRowSelectionInterval(selectedRow, selectedRow);
	}

	protected class DefaultGroupNodeRenderer extends DefaultTableCellRenderer {

		protected IGroupNode<? extends IItemNode<? extends Object>> node;
		private static final long serialVersionUID = 1L;

		public DefaultGroupNodeRenderer(
				IGroupNode<? extends IItemNode<? extends Object>> node) {
			this.node = node;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// The renderer is bound to the node given at construction and ignores value, row and
			// isSelected. Column 0 shows "+" before the text when the group is expanded and "-"
			// when it is collapsed.
			if (column == 0) {
				if (node.isExpanded()) {
					return new JLabel(new StringBuilder("+").append(
							node.getText()).toString());
				} else {
					return new JLabel(new StringBuilder("-").append(
							node.getText()).toString());
				}
			} else {
				return new JLabel("");
			}
		}
	}

	protected class DefaultItemNodeRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
	}
}

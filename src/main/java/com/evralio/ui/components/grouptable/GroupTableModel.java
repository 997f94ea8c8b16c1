/*
 * A table model that keeps two views of grouped rows. groups holds the groups, sorted when they
 * are Comparable. rowMaps is the flat list the table displays, with each group followed by its
 * children only while the group is expanded. The mutating methods edit the group's child set and
 * rowMaps together and fire the matching row events. Item rows sit at the group's identity-found
 * index in rowMaps plus 1 plus the item's index in the sorted child set. The assertions run only
 * when Java assertions are enabled.
 */
package com.evralio.ui.components.grouptable;

import evralio.vsl.backend.Controller;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * 
 * Modelo de datos de una tabla que permite agrupar las filas en filas
 * Padre y filas Hijo
 * 
 */
public class GroupTableModel<TG extends IGroupNode<TI>, TI extends IItemNode<? extends Object>>
		extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	protected Vector<TG> groups = new Vector<TG>();
	protected Vector<IGroupTableRow> rowMaps = new Vector<IGroupTableRow>();

	public synchronized void addGroup(TG gp) {
		int index = groups.size();

		if (gp instanceof Comparable<?>) {

			Vector<Comparable<TG>> l = (Vector<Comparable<TG>>) (Vector) groups;
			// binarySearch returns -(insertion point) - 1 when the group is absent, so -3 becomes
			// index 2. When an equal group is found, the new one is inserted at that index, ahead
			// of it.
			index = Collections.binarySearch(l, gp);
			if (index < 0) {
				// Not Found
				index = index * -1 - 1;
			}
		}
		groups.insertElementAt(gp, index);

		// Each earlier group takes one row, plus its children if it is expanded: A expanded with 2
		// children and B collapsed give offset 4. Only the new group's own row is inserted.
		int offset = 0;
		for (int i = 0; i < index; i++) {
			offset++;
			if (groups.get(i).isExpanded())
				offset += groups.get(i).getChildren().size();
		}

		rowMaps.insertElementAt(gp, offset);
		fireTableRowsInserted(offset, offset);

	}

	public synchronized void removeGroup(TG gp) {
		int groupIndex = getRowIndex(gp);
		assert (groupIndex >= 0);

		groups.remove(gp);

		if (gp.isExpanded()) {
			// Borrar los hijos
			for (int i = groupIndex + gp.getChildren().size(); i >= groupIndex + 1; i--) {
				rowMaps.remove(i);
			}

			// Borrar el Padre
			rowMaps.remove(groupIndex);
			fireTableRowsDeleted(groupIndex, groupIndex
					+ gp.getChildren().size());
		} else {
			rowMaps.remove(gp);
			fireTableRowsDeleted(groupIndex, groupIndex);
		}

	}

	public synchronized void addItem(TG group, TI item) {
		int groupIndex = getRowIndex(group);
		assert (groupIndex >= 0);

		group.getChildren().add(item);
		int itemIndex = group.getChildIndex(item);

		assert (itemIndex >= 0);

		if (group.isExpanded()) {
			rowMaps.insertElementAt(item, groupIndex + 1 + itemIndex);
			fireTableRowsInserted(groupIndex + 1 + itemIndex, groupIndex + 1
					+ itemIndex);
		}

		fireTableRowsUpdated(groupIndex, groupIndex);
	}

	public synchronized void removeItem(TG group, TI item) {

		Controller.getInstance().getLogger()
				.LogStandard(this.getClass(), "removeItem", "removeItem started");
		
		int groupIndex = getRowIndex(group);
		// Taken before the removal below, since the item then has no index in the set.
		int childIndex = group.getChildIndex(item);

		assert (groupIndex >= 0);
		assert (childIndex >= 0);

		boolean found = group.getChildren().remove(item);

		if (group.isExpanded()) {
			found = rowMaps.remove(item);
			fireTableRowsDeleted(groupIndex + 1 + childIndex, groupIndex + 1
					+ childIndex);
		}
		// When the last child goes, the group row itself is removed.
		if (group.getChildren().size() == 0) {
			removeGroup(group);
		}
		fireTableRowsUpdated(groupIndex, groupIndex);
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "removeItem", "removed: "+found);
	}

	public synchronized void updateItem(TG group, TI item) {
		int groupIndex = getRowIndex(group);
		assert (groupIndex >= 0);

		int itemIndex = group.getChildIndex(item);

		assert (itemIndex >= 0);

		// For a group at row 2 and item index 0, this refreshes rows 2 and 3. The second is the
		// item's row when the group is expanded.
		fireTableRowsUpdated(groupIndex + itemIndex, groupIndex + itemIndex);
		fireTableRowsUpdated(groupIndex + 1 + itemIndex, groupIndex + 1
				+ itemIndex);
	}

	public synchronized void setGroupExpanded(TG group, boolean expanded) {
		int groupIndex = getRowIndex(group);
		assert (groupIndex >= 0);

		if (group.isExpanded() == expanded) {
			return;
		}
		group.setExpanded(expanded);

		if (group.getChildren().size() == 0) {
			return;
		}

		if (expanded) {
			Iterator<? extends IItemNode<? extends Object>> it = group
					.getChildren().iterator();
			int i = 0;
			while (it.hasNext()) {
				IItemNode<? extends Object> item = it.next();
				// Children are inserted in the set's iteration order right after the group row, so
				// a group at row 5 with 3 children fills rows 6 to 8.
				rowMaps.insertElementAt(item, groupIndex + 1 + i);
				i++;
			}
			fireTableRowsInserted(groupIndex + 1, groupIndex
					+ group.getChildren().size());
		} else {
			for (int i = groupIndex + group.getChildren().size(); i >= groupIndex + 1; i--) {
				rowMaps.remove(i);
			}
			fireTableRowsDeleted(groupIndex + 1, groupIndex
					+ group.getChildren().size());
		}
	}

	public synchronized void clearAll() {
		groups.clear();
		rowMaps.clear();
		fireTableDataChanged();
	}

	public synchronized int getRowCount() {
		if (rowMaps == null) {
			return 0;
		} else {
			return rowMaps.size();
		}
	}

	public Object getValueAt(int row, int column) {
		if (isGroupNode(row)) {
			return getGroupRow(row).getText();
		} else {
			return getItemRow(row).getColumn(column);
		}
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public synchronized boolean isGroupNode(int row) {
		try {
			// An index outside rowMaps throws, and that is reported as false.
			if (!(rowMaps.get(row) instanceof IGroupNode)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			return false;
		}

	}

	public synchronized boolean isItemNode(int row) {
		try {
			if (!(rowMaps.get(row) instanceof IItemNode)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	public synchronized TG getGroupRow(int row) {
		assert (isGroupNode(row));
		return (TG) rowMaps.get(row);
	}

	public synchronized TI getItemRow(int row) {

		if (row >= rowMaps.size())
			row = rowMaps.size() - 1;

		assert (isItemNode(row));
		return (TI) rowMaps.get(row);
	}

	public synchronized int getRowIndex(IGroupTableRow item) {
		for (int i = 0; i < rowMaps.size(); i++) {
			if (rowMaps.get(i) == item) {
				return i;
			}
		}
		return -1;
	}

	public Vector<TG> getGroups() {
		return groups;
	}

	public synchronized IGroupTableRow getRow(int rowIndex) {
		assert (rowIndex < rowMaps.size());
		return rowMaps.get(rowIndex);
	}

}

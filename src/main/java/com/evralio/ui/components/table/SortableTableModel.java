/*
 * Lets a model reorder its rows by column and direction.
 */
package com.evralio.ui.components.table;

public interface SortableTableModel {


	public void sortColumn(int columnIndex, boolean descOrder);
	
}

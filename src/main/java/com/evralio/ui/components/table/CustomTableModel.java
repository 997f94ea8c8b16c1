package com.evralio.ui.components.table;

import java.awt.Color;

import javax.swing.table.DefaultTableModel;

/**
 * 
 * This is the custom table model
 *  
 */
public class CustomTableModel extends DefaultTableModel {

	/**
	 * Cells are read-only by default; subclasses override the hook methods below to add colours,
	 * renderers or hidden columns.
	 */
	private static final long serialVersionUID = 1L;

	public CustomTableModel() {
		super();
	}

	/*
	 * Return true if a certain table cell is editable
	 * 
	 * @param row row of the table
	 * 
	 * @param column column of the table
	 * 
	 * @return false, no cell is editable by default
	 * 
	 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int column) {

		// Always false here, so no cell in this model can be edited unless a subclass overrides
		// this.
		return false;
	}

	/*
	 * Return the color of the text for a certain row. The default is null.
	 * 
	 * @param row the row to filter on
	 * 
	 * @return The color
	 */
	public Color getTextColor(int row) {

		// Null tells callers to keep the default foreground colour.
		return null;
	}

	/*
	 * The default: Don't set the cell renderers
	 */
	public void setCellRenderers() {

	}

	/*
	 * Returns the value object of a certain row. The default is null.
	 * 
	 * @param rowIndex the row to get
	 * 
	 * @return The value at that row
	 */
	public Object getValueAtRow(int rowIndex) {

		return null;
	}

	/*
	 * Set a certain column hidden. The default does nothing.
	 * 
	 * @param column the column to hide
	 * 
	 * @param hide true or false
	 */
	public void setHideColumn(int column, boolean hide) {

	}

	/*
	 * @param column the column number @return the column name
	 */
	public String getColumnNameByIdentifier(int column) {

		// Without an override this is the same as getColumnName.
		return getColumnName(column);
	}

	/*
	 * @return The default column count
	 */
	public int getDefaultColumnCount() {

		// Without an override this is the current column count.
		return getColumnCount();
	}
}

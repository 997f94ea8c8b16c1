package com.evralio.ui.components.table;

import java.awt.Component;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * The custom cell renderer
 *  
 */
public class IconSelectedCellRenderer extends CustomTableCellRenderer {

	/**
	 * Shows an icon and tooltip only in the cell of a single selected row; other rows get the
	 * model's text colour and no icon.
	 */
	private static final long serialVersionUID = 1L;

	private ImageIcon icon;

	private String toolTipText;

	/*
	 * Constructor
	 * 
	 * @param icon Icon to view
	 * 
	 * @param toolTipText The tooltip
	 */
	public IconSelectedCellRenderer(ImageIcon icon, String toolTipText) {
		super();
		setHorizontalAlignment(CENTER);
		this.icon = icon;
		this.toolTipText = toolTipText;
	}

	private int lastRow = -1;

	private int lastColumn = -1;

	private boolean lastIsSelected = false;

	private Object lastValue = null;

	private boolean lastHasFocus = false;

	private int lastSelectedRowCount = -1;

	/*
	 * Return the component to render
	 * 
	 * @return The rendered component
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Repeated calls for the same cell, value and selection return without reconfiguring.
		int selectedRowCount = table.getSelectedRowCount();
		if (lastColumn == column && lastRow == row && lastIsSelected == isSelected
				&& Objects.equals(lastValue, value) && lastHasFocus == hasFocus
				&& lastSelectedRowCount == selectedRowCount) {
			return this;
		}
		
		lastRow = row;
		lastColumn = column;
		lastIsSelected = isSelected;
		lastValue = value;
		lastHasFocus = hasFocus;
		lastSelectedRowCount = selectedRowCount;

		if (isSelected && selectedRowCount == 1) {
			// Empty value so only the icon shows in the selected cell.
			value = "";
			setToolTipText(toolTipText);
			setIcon(icon);
		} else {
			// Set the foreground color provided by the model for this row
			if (table.getModel() instanceof CustomTableModel) {
				CustomTableModel model = (CustomTableModel) table.getModel();
				// Row converted to model order so sorting does not shift colours.
				setForeground(model.getTextColor(table.convertRowIndexToModel(row)));
			}
			setToolTipText(null);
			setIcon(null);
		}

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,	row, column);
		return this;
	}
}

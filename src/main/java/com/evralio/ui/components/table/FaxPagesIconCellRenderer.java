package com.evralio.ui.components.table;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.fax.FaxEntry;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * The custom cell renderer
 *  
 */
public class FaxPagesIconCellRenderer extends CustomTableCellRenderer {

	/**
	 * Pages column renderer: shows the given icon and tooltip when it is the only selected row,
	 * otherwise the page count with a warning icon for incomplete faxes.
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
	public FaxPagesIconCellRenderer(ImageIcon icon, String toolTipText) {
		super();
		setHorizontalAlignment(LEFT);
		this.icon = icon;
		this.toolTipText = toolTipText;
		setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
	}

	private int lastRow = -1;

	private int lastColumn = -1;

	private boolean lastIsSelected = false;

	private Object lastValue = null;

	private int lastSelectedRowCount = -1;

	/*
	 * Return the component to render
	 * 
	 * @return The rendered component
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Returns the last configured state when the same cell is drawn again with the same
		// value and selection, skipping the rebuild.
		if (lastColumn == column && lastRow == row && lastIsSelected == isSelected
				&& lastValue == value && lastSelectedRowCount == table.getSelectedRowCount()) {
			return this;
		}
		
		lastRow = row;
		lastColumn = column;
		lastIsSelected = isSelected;
		lastValue = value;
		lastSelectedRowCount = table.getSelectedRowCount();

		String warning = "";
		if (value instanceof FaxEntry) {
			// Flag value 1 marks an incomplete fax; it adds the warning to the tooltip and the
			// exclamation icon.
			if (((FaxEntry)value).get_fax_flags() == 1) {
				warning = " | " + Application.getPhrase("fax_receive_incomplete", "This fax is not complete");
			}
		}
		
		// Icon mode only for a single-row selection; with several rows selected the page count is
		// shown instead.
		if (isSelected && table.getSelectedRowCount() == 1) {
			value = "  ";
			setToolTipText(toolTipText + warning);
			setIcon(icon);
		} else {
			// Set the foreground color provided by the model for this row
			if (table.getModel() instanceof CustomTableModel) {
				CustomTableModel model = (CustomTableModel) table.getModel();
				// Row index converted to model order so the colour matches the row after sorting.
				setForeground(model.getTextColor(table.convertRowIndexToModel(row)));
			}
			setToolTipText(null);
			setIcon(null);
			if (value instanceof FaxEntry) {
				setText(" " + ((FaxEntry)value).getPages());
				if (((FaxEntry)value).get_fax_flags() == 1) {
					setIconTextGap(10);
					setIcon(ThemeIcons.getInstance().getThemeIcon("Exclamation", 16));
					setHorizontalTextPosition(LEADING);
					// The error colour overrides the model's row colour for incomplete faxes.
					setForeground(ThemeColors.getInstance().getErrorColor());
				}
			}
		}

		// The superclass call comes last, with the possibly replaced value.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,	row, column);
		return this;
	}
}

package com.evralio.ui.faxes.models;

import com.evralio.theme.tools.ThemeColors;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer that draws an Integer percentage (0 to 100) as a progress bar with the
 * percentage written on it. A cell without an Integer shows an empty bar.
 */
public class ProgressBarRenderer extends JProgressBar implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public ProgressBarRenderer() {
		super(0, 100);
		setStringPainted(true);
		setForeground(ThemeColors.getInstance().getProgressBarColor());
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// One renderer instance draws every cell, so the value has to be set on each call. The
		// progress bar keeps values outside 0 to 100 within its range.
		setValue(value instanceof Integer ? ((Integer) value).intValue() : 0);
		return this;
	}
}

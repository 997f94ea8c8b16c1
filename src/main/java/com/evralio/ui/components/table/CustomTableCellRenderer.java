package com.evralio.ui.components.table;

import com.evralio.theme.tools.ThemeFonts;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * The base cell renderer of the custom tables. Only String values become the cell text; any
 * other value (a null, or an object a subclass draws itself) leaves text, icon, border and
 * tooltip as the subclass set them before calling this class. Selected rows are painted in the
 * table's selection colours, other rows are transparent and use the foreground set on the
 * renderer, or the table's when none is set.
 */
public class CustomTableCellRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	/** Foreground for unselected rows; null means the table's foreground. */
	private Color unselectedForeground = null;

	public CustomTableCellRenderer() {
		super();
		setFont(ThemeFonts.getFont12());
	}

	/**
	 * Also keeps the colour for the unselected rows drawn afterwards. A null colour, or the look
	 * and feel default, falls back to the table's foreground.
	 */
	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		// Look and feel colours are UIResources. Treating them as unset lets unselected rows
		// follow the table's foreground.
		unselectedForeground = (color instanceof UIResource) ? null : color;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The renderer is reused for every cell, so a non-String value keeps the text of the
		// previous cell unless a subclass sets it.
		if (value instanceof String) {
			setText((String) value);
		}

		if (isSelected) {
			// super.setForeground is used so the selection colours do not replace the stored
			// colour for unselected rows.
			super.setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			super.setForeground(unselectedForeground != null ? unselectedForeground : table.getForeground());
		}
		// Unselected rows are not painted, so the table shows through and a leftover selection
		// background stays hidden.
		setOpaque(isSelected);

		return this;
	}
}

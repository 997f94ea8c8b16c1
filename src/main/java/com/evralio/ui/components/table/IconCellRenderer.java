package com.evralio.ui.components.table;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Cell renderer for a column whose values are ImageIcons: the icon is drawn centred, without
 * text.
 */
public class IconCellRenderer extends CustomTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public IconCellRenderer() {
		super();
		setHorizontalAlignment(CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value instanceof ImageIcon) {
			setIcon((ImageIcon) value);
			// Text is cleared because the shared renderer may still hold the text of another cell.
			setText("");
		} else {
			// Other values drop the icon. A String still becomes the text in the base class.
			setIcon(null);
		}

		// Colours and opacity come from the base class after the icon is set.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return this;
	}
}

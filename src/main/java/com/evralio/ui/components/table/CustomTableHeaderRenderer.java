/*
 * Draws one table column header as a panel holding an icon at the left and the heading text with a
 * sort arrow in the center. Callers set the icons through the setters, which only store them. Each
 * render call copies the stored icons into the labels and returns this same panel.
 */
package com.evralio.ui.components.table;

import com.evralio.theme.ThemeController;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CustomTableHeaderRenderer extends JPanel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private JLabel heading;

	private JLabel leftIcon;

	private ImageIcon _sortIcon = null;

	private boolean _allowSort = false;

	private ImageIcon _icon = null;

	public CustomTableHeaderRenderer() {

		setLayout(new BorderLayout());

		heading = new JLabel();
		heading.setForeground(ThemeController.getThemeConfiguration().getComponentColor("DataGridColumnHeaderForeground"));
		this.setBackground(ThemeController.getThemeConfiguration().getComponentColor("DataGridColumnHeaderBackground"));
		// Text sits to the left of the label's icon, so the sort arrow follows the heading.
		heading.setHorizontalTextPosition(JLabel.LEFT);
		heading.setHorizontalAlignment(JLabel.CENTER);
		heading.setFont(ThemeFonts.getFont12());

		leftIcon = new JLabel();
		leftIcon.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 1));

		if (_icon != null) {
			leftIcon.setIcon(_icon);
		}

		if (_sortIcon != null) {
			heading.setIcon(_sortIcon);
		}


		// Add icon and heading in panel
		add(leftIcon, BorderLayout.WEST);
		add(heading, BorderLayout.CENTER);

		// Right-hand separator line between the column headers
		setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, ThemeColors.getInstance().getLightGrayColor()));
		setCursor(ThemeTools.getHandCursor());
		heading.setCursor(ThemeTools.getHandCursor());
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// A non-String value, including null, keeps whatever text the previous call set.
		if (value instanceof String) {
			heading.setText((String) value);
		}

		// Compares by reference, so an icon passed to a setter shows up on the next paint.
		if (leftIcon.getIcon() != _icon) {
			leftIcon.setIcon(_icon);
		}

		if (heading.getIcon() != _sortIcon) {
			heading.setIcon(_sortIcon);
		}

		return this;
	}

	/**
	 * Only stores the icon; the header must be repainted before the arrow appears.
	 */
	public void setSortIcon(ImageIcon sortIcon) {
		_sortIcon = sortIcon;
	}

	public boolean isAllowSort() {
		return _allowSort;
	}

	public void setAllowSort(boolean sort) {
		this._allowSort = sort;
	}

	public ImageIcon getIcon() {
		return _icon;
	}

	public void setIcon(ImageIcon icon) {
		this._icon = icon;
	}
}

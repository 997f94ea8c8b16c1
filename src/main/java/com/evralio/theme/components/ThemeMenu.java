package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JMenu;

/**
 * Sub menu in the theme's colours, with an optional minimum width and a numeric id like
 * ThemeMenuItem.
 */
public class ThemeMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	private int id = 0;
	private int width = 0;

	public ThemeMenu(String text) {
		this(text, 0);
	}

	/**
	 * @param width the least width of the menu entry in pixels; 0 keeps the natural width
	 */
	public ThemeMenu(String text, int width) {
		super(text);
		this.width = width;
		setFont(ThemeFonts.getFont12());
		setForeground(ThemeColors.getInstance().getTextColor());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));
		// The popup holding the sub menu's items gets the same list background as ThemeMenuItem.
		getPopupMenu().setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Only widens, never narrows: a width of 150 with a natural width of 120 gives 150, and a
		// natural 200 stays 200.
		if (size.width < width) {
			size = new Dimension(width, size.height);
		}
		return size;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}

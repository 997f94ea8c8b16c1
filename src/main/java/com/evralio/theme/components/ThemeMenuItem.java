package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item in the theme's colours that can carry a numeric id, for menus whose handlers tell
 * their items apart by id rather than by text.
 */
public class ThemeMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, so items without setId all share id 0.
	 */
	private int id = 0;

	public ThemeMenuItem() {
		this("", null);
	}

	public ThemeMenuItem(String text) {
		this(text, null);
	}

	public ThemeMenuItem(String text, Icon icon) {
		super(text, icon);
		setFont(ThemeFonts.getFont12());
		setForeground(ThemeColors.getInstance().getTextColor());
		// The same list background as ThemePopupMenu, so items blend into the popup.
		setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}

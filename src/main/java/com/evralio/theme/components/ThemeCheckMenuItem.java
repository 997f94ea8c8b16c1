package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeIcons;

/**
 * Menu item with a check mark: the theme's accept icon is shown while selected. Clicking does not
 * toggle it; the menu's handler sets the state.
 */
public class ThemeCheckMenuItem extends ThemeMenuItem {

	private static final long serialVersionUID = 1L;

	public ThemeCheckMenuItem(String text) {
		super(text);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Every change of state goes through here, so setting it from code updates the mark too.
		// Null removes the icon.
		setIcon(selected ? ThemeIcons.getInstance().getAcceptMenuIcon() : null);
	}
}

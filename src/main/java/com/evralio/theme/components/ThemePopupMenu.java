package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeTools;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu with the theme's list background and tool tip border; the base of the context
 * menus.
 */
public class ThemePopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	// A click outside closes the popup before the click reaches the component that opened it;
	// a popup closed this recently still counts as shown, so that click closes rather than reopens.
	private static final long CLOSE_GRACE_MS = 250;

	private long hiddenAt = 0;

	public ThemePopupMenu() {
		super();
		setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
		setBorder(ThemeTools.getToolTipBorder());
		addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Also runs when a menu item is chosen, so every kind of close starts the grace
				// period.
				hiddenAt = System.currentTimeMillis();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	/**
	 * True while the popup is open, and for a moment after it closed, for toggle buttons that
	 * show the popup on one click and hide it on the next.
	 */
	public boolean isPopupShown() {
		// Example: after closing at 1000 ms, a click handled at 1100 ms still finds the popup
		// shown; at 1250 ms it no longer does.
		return isVisible() || (System.currentTimeMillis() - hiddenAt < CLOSE_GRACE_MS);
	}
}

package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lays out the config items of one SubModule on the panel SetupWindow shows for it. setData
 * places the components again, so it is called on build and after each reload; until then
 * getConfigLayout returns null. Items locked by the profile are handed their component locked.
 */
public abstract class SetupRenderer {

	/** Vertical space between two rows. */
	protected static final int ROW_GAP = 5;

	protected SubModule subModule;

	protected Profile profile;

	private JPanel pnl;

	public void setData(SubModule subModule, Profile profile) {
		this.subModule = subModule;
		this.profile = profile;

		// The panel is created once and reused, so getConfigLayout returns the same instance after
		// every reload.
		if (pnl == null) {
			pnl = new JPanel();
			pnl.setLayout(null);
			pnl.setOpaque(false);
		}
		// Old components are removed first; otherwise each reload would add another copy of every
		// item.
		pnl.removeAll();
		layoutItems(pnl);
		pnl.revalidate();
		pnl.repaint();
	}

	/**
	 * Adds the components of the submodule's items to the panel, with explicit bounds (the panel
	 * has no layout manager).
	 */
	protected abstract void layoutItems(JPanel pnl);

	public JPanel getConfigLayout() {
		return pnl;
	}

	/**
	 * True if the profile locks the item. Without a profile nothing is locked.
	 */
	protected boolean isLocked(ConfigItem item) {
		return profile != null && profile.isKeyLocked(item.getKey(), item.getSource());
	}

	/**
	 * Places the item's component at (x, y) in the size of the layout and returns the y of the
	 * next row.
	 */
	protected int addItem(JPanel pnl, ConfigItem item, LayoutInfo layout, int x, int y) {
		JComponent comp = item.getComponent(layout, isLocked(item));
		comp.setBounds(x, y, layout.getWidth(), layout.getHeight());
		pnl.add(comp);
		// For example, a 25 px row placed at y = 0 returns 30 as the y of the next row.
		return y + layout.getHeight() + ROW_GAP;
	}
}

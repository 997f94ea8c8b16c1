package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import javax.swing.JPanel;

/**
 * Appearance page: the theme buttons on top, then language, the component layout block and the
 * favourites options, in item order.
 */
public class SkninRenderer extends SetupRenderer {

	private static final LayoutInfo SKIN = new LayoutInfo(650, 95, 10, 30);

	private static final LayoutInfo LAYOUT = new LayoutInfo(650, 85, 10, 30);

	private static final LayoutInfo ROW = new LayoutInfo(600, 25, 10, 30);

	protected void layoutItems(JPanel pnl) {
		int y = 0;
		for (ConfigItem item : subModule.getConfigItems()) {
			// Items are matched by name: skin gets a 95 px row and layout an 85 px row. Everything
			// else gets a 600x25 row.
			if (item.getName().equals("skin")) {
				y = addItem(pnl, item, SKIN, 0, y);
			} else if (item.getName().equals("layout")) {
				y = addItem(pnl, item, LAYOUT, 0, y);
			} else {
				y = addItem(pnl, item, ROW, 0, y);
			}
		}
	}
}

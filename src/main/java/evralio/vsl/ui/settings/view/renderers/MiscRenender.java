package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import javax.swing.JPanel;

/**
 * Miscellaneous page: one row per item; the journal export options are set a little apart.
 */
public class MiscRenender extends SetupRenderer {

	private static final LayoutInfo ROW = new LayoutInfo(650, 25, 10, 35);

	protected void layoutItems(JPanel pnl) {
		int y = 0;
		for (ConfigItem item : subModule.getConfigItems()) {
			// The export block gets 10 px above its first item, exportjournalenable, and 10 px
			// below its last, exportPath.
			if (item.getName().equals("exportjournalenable")) {
				y += 10;
			}
			y = addItem(pnl, item, ROW, 0, y);
			if (item.getName().equals("exportPath")) {
				y += 10;
			}
		}
	}
}

package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import javax.swing.JPanel;

/**
 * Personal details page: one row per detail, and the visibility checkbox of a contact number
 * (item "&lt;name&gt;visibility") on the right of that number's row.
 */
public class PersonalDetailsRenderer extends SetupRenderer {

	private static final LayoutInfo ROW = new LayoutInfo(500, 25, 10, 35);

	private static final LayoutInfo VISIBILITY = new LayoutInfo(160, 25, 0, 0);

	protected void layoutItems(JPanel pnl) {
		int y = 0;
		for (ConfigItem item : subModule.getConfigItems()) {
			// Visibility items are skipped here. They are placed beside their number's row when
			// that row is reached.
			if (item.getName().endsWith("visibility")) {
				continue;
			}
			ConfigItem visibility = subModule.getItemByName(item.getName() + "visibility");
			if (visibility != null) {
				// The checkbox goes at x = 510, right of the 500 px row, at the same y. Its
				// returned y is ignored, so it adds no row.
				addItem(pnl, visibility, VISIBILITY, ROW.getWidth() + 10, y);
			}
			y = addItem(pnl, item, ROW, 0, y);
		}
	}
}

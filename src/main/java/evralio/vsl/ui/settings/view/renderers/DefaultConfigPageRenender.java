package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import javax.swing.JPanel;

/**
 * Plain page: every item gets one row of the size given by the LayoutInfo, top to bottom in item
 * order.
 */
public class DefaultConfigPageRenender extends SetupRenderer {

	private LayoutInfo layout;

	public DefaultConfigPageRenender(LayoutInfo layout) {
		this.layout = layout;
	}

	protected void layoutItems(JPanel pnl) {
		int y = 0;
		for (ConfigItem item : subModule.getConfigItems()) {
			// addItem returns the y of the next row, so each item lands directly under the
			// previous one with ROW_GAP between them.
			y = addItem(pnl, item, layout, 0, y);
		}
	}
}

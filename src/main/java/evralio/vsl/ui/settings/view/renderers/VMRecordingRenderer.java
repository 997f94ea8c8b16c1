package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import javax.swing.JPanel;

/**
 * Voicemail settings page: the recording choice per presence status, then the voicemail language
 * set a little apart.
 */
public class VMRecordingRenderer extends SetupRenderer {

	private static final LayoutInfo ROW = new LayoutInfo(600, 25, 10, 50);

	protected void layoutItems(JPanel pnl) {
		int y = 0;
		for (ConfigItem item : subModule.getConfigItems()) {
			// A 15 px gap goes above the vmlanguage row. That row is still 25 px tall like the
			// others.
			if (item.getName().equals("vmlanguage")) {
				y += 15;
			}
			y = addItem(pnl, item, ROW, 0, y);
		}
	}
}

package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.DesktopDialConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import javax.swing.JPanel;

/**
 * Hot keys page: the call hotkeys, then the desktop dialling group (clipboard hotkey, mouse dial
 * and its timeout) set a little apart.
 */
public class HotkeyConfigPageRenderer extends SetupRenderer {

	private static final LayoutInfo ROW = new LayoutInfo(650, 25, 10, 45);

	private static final LayoutInfo DESKTOP_DIAL = new LayoutInfo(650, 40, 10, 45);

	private static final LayoutInfo TIMEOUT = new LayoutInfo(450, 25, 10, 65);

	protected void layoutItems(JPanel pnl) {
		int y = 0;
		boolean desktopDial = false;
		for (ConfigItem item : subModule.getConfigItems()) {
			// The extra 15 px goes only above the first item named hkdesktopdial; the flag stops
			// any later item from adding it again.
			if (!desktopDial && item.getName().equals("hkdesktopdial")) {
				desktopDial = true;
				y += 15;
			}
			// Desktop dial items get a taller 40 px row. The timeout row is narrower, 450 px, and
			// indented by 65.
			if (item instanceof DesktopDialConfigItem) {
				y = addItem(pnl, item, DESKTOP_DIAL, 0, y);
			} else if (item.getName().equals("desktop_dial_timeout")) {
				y = addItem(pnl, item, TIMEOUT, 0, y);
			} else {
				y = addItem(pnl, item, ROW, 0, y);
			}
		}
	}
}

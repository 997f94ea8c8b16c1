package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.view.LayoutInfo;

/**
 * Picture page: the picture item brings its own preview and buttons.
 */
public class MyPictureRenderer extends DefaultConfigPageRenender {

	public MyPictureRenderer() {
		// The single 300 px tall row leaves room for the picture item's own preview and buttons.
		super(new LayoutInfo(650, 300, 10, 30));
	}
}

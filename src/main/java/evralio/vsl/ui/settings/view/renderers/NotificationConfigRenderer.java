package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.view.LayoutInfo;

/**
 * Notification pages (voicemail, fax, missed calls): the notification item brings its own table
 * and options and takes the whole page.
 */
public class NotificationConfigRenderer extends DefaultConfigPageRenender {

	public NotificationConfigRenderer() {
		// A 680x450 row, so one notification item fills the page.
		super(new LayoutInfo(680, 450, 10, 30));
	}
}

package evralio.vsl.backend.jni;

import evralio.vsl.backend.Controller;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens web pages in the desktop's default browser.
 */
public class Browser {

	public static void showURL(String url) throws Exception {
		Controller.getInstance().getLogger().LogStandard(Browser.class, "showURL", url);
		// A malformed URL throws URISyntaxException to the caller after it has been logged.
		Desktop.getDesktop().browse(new URI(url));
	}
}

package evralio.vsl.backend.jni;

import evralio.vsl.backend.Controller;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Opens a new mail in the desktop's mail client through a mailto link.
 */
public class EmailSender {

	/**
	 * New mail to the recipient with subject and body as plain text; an empty recipient leaves the
	 * address open.
	 */
	public void showEmail(String to, String subject, String body) {
		open(buildMailto(to, subject, body, true), false);
	}

	/**
	 * New mail with subject and body that the caller has already URL-encoded (spaces as %20, line
	 * breaks as %0D%0A); several recipients are separated by ";".
	 */
	public void showCollEmail(String to, String subject, String body) {
		open(buildMailto(to, subject, body, false), false);
	}

	/**
	 * New empty mail to the address; on a Mac the link is handed to the system's "open".
	 */
	public void displayMail(String address, boolean isMac) {
		open(buildMailto(address, null, null, true), isMac);
	}

	/**
	 * Builds "mailto:to?subject=..&body=..". Recipient separators and '@' stay as they are; with
	 * encode, subject and body are URL-encoded in UTF-8 with spaces as %20. Empty parts are left
	 * out.
	 */
	String buildMailto(String to, String subject, String body, boolean encode) {
		StringBuilder sb = new StringBuilder("mailto:");
		if (to != null) {
			sb.append(encode(to.trim()).replace("%40", "@").replace("%3B", ";").replace("%2C", ","));
		}
		// The first part present gets "?" and the next "&". With only a body this gives
		// "mailto:x?body=...".
		String separator = "?";
		if (subject != null && subject.length() > 0) {
			sb.append(separator).append("subject=").append(encode ? encode(subject) : subject);
			separator = "&";
		}
		if (body != null && body.length() > 0) {
			sb.append(separator).append("body=").append(encode ? encode(body) : body);
		}
		return sb.toString();
	}

	private static String encode(String text) {
		try {
			// Form encoding writes spaces as '+', which in a mailto link is no space. A '+' in the
			// text is already %2B, so it is not touched.
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (Exception ex) {
			// UTF-8 is always supported
			return text;
		}
	}

	private void open(String mailto, boolean isMac) {
		Controller.getInstance().getLogger().LogStandard(getClass(), "open", mailto);
		// Failures, including a link that URI rejects, are logged, not thrown.
		try {
			if (isMac) {
				// The link is passed as one argument, so no shell splits or interprets it.
				Runtime.getRuntime().exec(new String[] { "open", mailto });
			} else if (Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				Desktop.getDesktop().mail(new URI(mailto));
			} else {
				// Used when the desktop offers no mail action.
				Runtime.getRuntime().exec(new String[] { "xdg-open", mailto });
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
}

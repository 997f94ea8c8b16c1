package dalnono.addressbook.Messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the address book package, read from the messages bundle next to this class.
 */
public class Messages {

	private static final String BUNDLE_NAME = "dalnono.addressbook.Messages.messages"; //$NON-NLS-1$

	/**
	 * Loaded once, when the class is initialised. A missing bundle makes the class unusable.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text for the key, or the key between exclamation marks if the bundle lacks it.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives e.g. "!title!" instead of an exception.
			return '!' + key + '!';
		}
	}
}

package com.garrelio.connector.ms.outlook.ui;

/**
 * An Outlook window: an {@link Explorer} or an {@link Inspector}.
 */
public interface OutlookWindow {

	/**
	 * Retrieves the type of window represented by this instance
	 * 
	 * @return The type of Outlook window
	 */
	public OutlookWindowType getWindowType();
}

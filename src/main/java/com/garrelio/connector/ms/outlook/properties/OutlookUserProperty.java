package com.garrelio.connector.ms.outlook.properties;

import com.garrelio.connector.com.Dispatch;

/**
 * Wraps a COM UserProperty object: one user-defined property of an item.
 */
public class OutlookUserProperty {

	private Dispatch dispatch;

	public OutlookUserProperty(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Returns the underlying Dispatch.
	 */
	public Dispatch getDispatch() {
		// Returns the wrapped object itself, so disposing it also disposes this property's
		// Dispatch.
		return dispatch;
	}

	/**
	 * Disposes the underlying Dispatch.
	 */
	public void dispose() {
		// A wrapper built over a null Dispatch can be disposed without error.
		if (dispatch != null) {
			dispatch.dispose();
		}
	}
}

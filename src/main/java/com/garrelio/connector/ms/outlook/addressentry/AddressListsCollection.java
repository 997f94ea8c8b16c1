package com.garrelio.connector.ms.outlook.addressentry;

import com.garrelio.connector.com.Dispatch;

/**
 * Wraps the COM AddressLists collection: the address lists of the session.
 */
public class AddressListsCollection {

	private Dispatch dispatch;

	/**
	 * The wrapper owns the Dispatch it is given, and dispose() releases it.
	 */
	public AddressListsCollection(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Returns the underlying Dispatch.
	 */
	public Dispatch getDispatch() {
		return dispatch;
	}

	/**
	 * Disposes the underlying Dispatch.
	 */
	public void dispose() {
		// A wrapper built around a null Dispatch can still be disposed.
		if (dispatch != null) {
			dispatch.dispose();
		}
	}
}

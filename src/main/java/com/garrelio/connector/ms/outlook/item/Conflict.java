package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.Dispatch;

/**
 * Wraps a COM Conflict object: an item that conflicts with another item.
 */
public class Conflict {

	private Dispatch dispatch;

	/**
	 * The wrapper owns the Dispatch it is given, and dispose() releases it.
	 */
	public Conflict(Dispatch dispatch) {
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

package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.Dispatch;

/**
 * Wraps the COM Links collection of an item: the contacts it is linked to.
 */
public class LinksCollection {

	private Dispatch dispatch;

	/**
	 * The wrapper owns the Dispatch it is given, and dispose() releases it.
	 */
	public LinksCollection(Dispatch dispatch) {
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
		if (dispatch != null) {
			dispatch.dispose();
		}
	}
}

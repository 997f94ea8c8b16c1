package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.connector.com.Dispatch;

/**
 * Wraps the COM Panes collection of an explorer.
 */
public class PanesCollection {

	private Dispatch dispatch;

	public PanesCollection(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Returns the underlying Dispatch.
	 */
	public Dispatch getDispatch() {
		// Returns the wrapped object itself, so disposing it disposes this collection's Dispatch
		// too.
		return dispatch;
	}

	/**
	 * Disposes the underlying Dispatch.
	 */
	public void dispose() {
		// A wrapper over a null Dispatch can be disposed without error.
		if (dispatch != null) {
			dispatch.dispose();
		}
	}
}

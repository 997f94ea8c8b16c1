package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.connector.com.Dispatch;

/**
 * Wraps the COM Explorers collection: the open explorer windows.
 */
public class ExplorersCollection {

	private Dispatch dispatch;

	public ExplorersCollection(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Returns the underlying Dispatch.
	 */
	public Dispatch getDispatch() {
		// Returns the wrapped object itself, so disposing it also disposes this collection's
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

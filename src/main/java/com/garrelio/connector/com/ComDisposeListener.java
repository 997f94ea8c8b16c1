package com.garrelio.connector.com;

/**
 * Told by the {@link ComManager} when it is closed and disposed.
 */
public interface ComDisposeListener {

	/**
	 * The manager is about to be closed.
	 */
	public void closing();

	/**
	 * The manager is about to release its native objects.
	 */
	public void beforeDispose();

	/**
	 * The manager has been disposed.
	 */
	public void afterDispose();
}

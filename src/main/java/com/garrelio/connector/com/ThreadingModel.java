package com.garrelio.connector.com;

import com.garrelio.util.AbstractType;

/**
 * How a thread takes part in COM (see ComUtil.initialize).
 */
public final class ThreadingModel extends AbstractType {

	/**
	 * The thread makes COM calls directly without initializing COM itself.
	 */
	public static final ThreadingModel NONE = new ThreadingModel(0);

	/**
	 * The thread initializes COM as a single-threaded apartment.
	 */
	public static final ThreadingModel APARTMENTTHREADED = new ThreadingModel(1);

	/**
	 * The thread initializes COM in the multithreaded apartment.
	 */
	public static final ThreadingModel MULTITHREADED = new ThreadingModel(2);

	/**
	 * The thread does not use COM itself; its calls go to the COM invoker thread.
	 */
	public static final ThreadingModel DAEMON_THREAD = new ThreadingModel(3);

	/**
	 * Private, so the four constants above are the only instances, with values 0 to 3.
	 */
	private ThreadingModel(int value) {
		super(value);
	}
}

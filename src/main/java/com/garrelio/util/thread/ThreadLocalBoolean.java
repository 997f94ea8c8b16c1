package com.garrelio.util.thread;

/**
 * A boolean flag with a separate value for each thread. A thread that never set it reads false.
 */
public class ThreadLocalBoolean {

	private final ThreadLocal<Boolean> value = new ThreadLocal<Boolean>();

	/**
	 * Sets the flag for the current thread.
	 * 
	 * @param value the new value
	 */
	public void set(boolean value) {
		this.value.set(Boolean.valueOf(value));
	}

	/**
	 * Returns the flag of the current thread.
	 * 
	 * @return true if the current thread set the flag to true
	 */
	public boolean isTrue() {
		// ThreadLocal yields null for a thread that never called set, and null reads as false.
		Boolean current = this.value.get();
		return current != null && current.booleanValue();
	}
}

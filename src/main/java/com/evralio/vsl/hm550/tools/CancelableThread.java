package com.evralio.vsl.hm550.tools;

/**************************************************************************
 * Class for thread cancellation
 */
public class CancelableThread extends Thread
{
	protected ThreadPool pool;
	
	/*****************************************
	 * Constructor
	 * @param	pool			Thread pool
	 */
	public CancelableThread(ThreadPool pool) {
		this.pool = pool;
		// Registers itself in the pool on construction, before it is started.
		pool.addThread(this);
	}

	/*****************************************
	 * Waits for the thread and removes it from the pool
	 */
	public void cancelThread() {
		// Waits up to 3 seconds for this thread, then removes it from the pool.
		pool.stopAndRemoveThread(this);
	}
}

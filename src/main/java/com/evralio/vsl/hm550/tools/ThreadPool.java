package com.evralio.vsl.hm550.tools;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.util.Vector;

/*****************************************************************************
 * Storage for all the sending/receiving transactions
 */

public class ThreadPool
{
	protected Vector<CancelableThread> vctThread;
	protected ILoggingSystem logger;
	
	/** limitation of concurrent threads (negative = unlimited) */
	protected int max_concurrent_threads = -1;

	protected boolean stopping = false;

	/*****************************************
	 * Constructor 
	 */
	public ThreadPool(ILoggingSystem logger) 
	{
		this.logger = logger;
		vctThread = new Vector<CancelableThread>();
	}

	public ThreadPool(ILoggingSystem logger, int concurrentThreads) 
	{
		this.logger = logger;
		max_concurrent_threads = concurrentThreads;
		vctThread = new Vector<CancelableThread>();
	}
	
	/*****************************************
	 * Waits until the number of threads is below the limit
	 * @return							1 if the pool is stopping, otherwise 0
	 */
	public int checkMaxThreads() 
	{
		synchronized(vctThread) {
			// A negative limit never waits. Otherwise the thread sleeps in 1-second slices and
			// checks the count again, so a missed notify delays it by at most a second.
			while(max_concurrent_threads>=0 && vctThread.size() >= max_concurrent_threads){
				printThreadsStatus();
				try{vctThread.wait(1000);}catch(Exception ex){}
			}
	        // Returns 1 once stopAll has set stopping, so a caller can avoid starting new work.
	        return stopping?1:0;
		}
	}

	/*****************************************
	 * Adds new thread to the storage
	 * @param thread				Thread to add
	 */
	public void addThread(CancelableThread thread) 
	{
		if(thread == null) return;

		synchronized(vctThread) {
			// A thread that is already held is not added a second time.
			if(!vctThread.contains(thread))	vctThread.add(thread);
			printThreadsStatus();
		}
	}

	/*****************************************
	 * Waits for the thread to finish and removes it from the storage
	 * @param thread				Thread to stop
	 */
	public void stopAndRemoveThread(CancelableThread thread) 
	{
		if(thread == null) return;
		
		// The join runs outside the lock, so other threads can still add or remove while this one
		// waits.
		try{thread.join(3000);}catch(Exception ex){}
		
		synchronized(vctThread) {
			vctThread.remove(thread);
			printThreadsStatus();
			// Wakes threads waiting in checkMaxThreads now that there is one fewer thread.
			vctThread.notifyAll();
		}
	}
	
	/*****************************************
	 * Removes selected thread from the storage
	 * @param thread				Thread to remove
	 */
	public void removeThread(CancelableThread thread) 
	{
		if(thread == null) return;

		synchronized(vctThread) {
			vctThread.remove(thread);
			printThreadsStatus();
			vctThread.notifyAll();
		}		
	}

	/*****************************************
	 * Stops all the transactions
	 * (Shutdown)
	 */
	public void stopAll() 
	{
		// Set before the loops, so threads leaving checkMaxThreads see that the pool is stopping.
		stopping = true;
		// stop current sending transactions
		synchronized (vctThread) 
		{
			for (CancelableThread thread : new Vector<CancelableThread>(vctThread)) {
				// Each cancel may wait up to 3 seconds and removes the thread from this same
				// vector while the lock is held.
				thread.cancelThread();
				thread.getState();
			}

			for (int i = 0; i < vctThread.size(); i++) 
			{
				try
				{
					vctThread.get(i).join();
				}
				catch(Exception ignored){}
			}
		}
	}
	
	public void printThreadsStatus()
	{
		logger.LogDebug(this.getClass(), "printThreadsStatus","total thread:"+vctThread.size());
		synchronized (vctThread) 
		{
			for (int i = 0; i < vctThread.size(); i++) {
			}
		}
	}
	
	public Vector<CancelableThread> getCurrentThreads()
	{
		// Returns the live vector, not a copy; iterate over it only while holding its lock.
		return vctThread;
	}
}

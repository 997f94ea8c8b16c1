package com.garrelio.util.invoker;

import java.util.LinkedList;

/**
 * A thread that runs requests handed to it by other threads, one after another, and hands each
 * result (or exception) back to the thread that is waiting for it. It runs until it is
 * interrupted.
 */
public class InvokerThread extends Thread {

	/**
	 * Requests waiting to be run, oldest first. Guarded by itself.
	 */
	private final LinkedList<InvokeRequest> requests = new LinkedList<InvokeRequest>();

	/**
	 * Set when the thread has stopped taking requests. Guarded by requests.
	 */
	private boolean stopped = false;

	public InvokerThread() {
		super();
	}

	/**
	 * Runs {@link #runProcess()}; when it ends by interruption, {@link #threadInterrupted()} is
	 * called on this thread. Requests still queued then are failed so no caller waits forever.
	 */
	public void run() {
		try {
			runProcess();
		} catch (InterruptedException e) {
			threadInterrupted();
		} finally {
			// stopped is set and the queue drained under the same lock that invokeAndWait checks,
			// so no request can be queued after the drain. The drained requests are failed outside
			// the lock.
			LinkedList<InvokeRequest> pending;
			synchronized (this.requests) {
				this.stopped = true;
				pending = new LinkedList<InvokeRequest>(this.requests);
				this.requests.clear();
			}
			for (InvokeRequest request : pending) {
				request.fail(new InvalidRequestException("The invoker thread has stopped"));
			}
		}
	}

	/**
	 * Takes the queued requests one by one and runs them, until the thread is interrupted.
	 * 
	 * @throws InterruptedException when the thread is interrupted
	 */
	protected void runProcess() throws InterruptedException {
		while (true) {
			InvokeRequest request;
			synchronized (this.requests) {
				// The interrupt flag is checked and cleared before each wait. An interrupt that
				// arrives while a request runs ends the loop on the next pass.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				// Loops because wait can return without a request having been queued.
				while (this.requests.isEmpty()) {
					this.requests.wait();
				}
				request = this.requests.removeFirst();
			}
			// Runs outside the lock, so other threads can queue requests meanwhile.
			request.execute();
		}
	}

	/**
	 * Called on this thread after it was interrupted, before it ends. Does nothing here.
	 */
	protected void threadInterrupted() {
	}

	/**
	 * Queues the request for this thread and waits until it has been run. Called from this thread
	 * itself, the request is run at once.
	 * 
	 * @param request the request to run
	 * @return the result of the request
	 * @throws InvalidRequestException if the request is null, cannot be run, or the thread has
	 *             stopped
	 * @throws InterruptedException if the calling thread is interrupted while waiting
	 * @throws Throwable whatever the invoked code threw
	 */
	public Object invokeAndWait(InvokeRequest request) throws InvalidRequestException, Throwable {
		if (request == null) {
			throw new InvalidRequestException("No request given");
		}
		// Queuing from this thread would make it wait on itself forever.
		if (Thread.currentThread() == this) {
			request.execute();
			return request.getResult();
		}
		synchronized (this.requests) {
			if (this.stopped) {
				throw new InvalidRequestException("The invoker thread has stopped");
			}
			this.requests.addLast(request);
			// Wakes this thread if it is waiting in runProcess.
			this.requests.notifyAll();
		}
		request.awaitDone();
		return request.getResult();
	}
}

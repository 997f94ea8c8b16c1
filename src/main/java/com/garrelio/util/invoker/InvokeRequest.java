package com.garrelio.util.invoker;

import java.lang.reflect.InvocationTargetException;

/**
 * A unit of work handed to an {@link InvokerThread}. The invoker thread runs it and stores its
 * result or the exception it threw; the submitting thread waits on the request until it is done.
 */
public abstract class InvokeRequest {

	private boolean done = false;
	private Object result = null;
	private Throwable failure = null;

	/**
	 * Does the actual work on the invoker thread.
	 * 
	 * @return the result of the work, may be null
	 * @throws InvocationTargetException wrapping what the invoked code threw
	 * @throws InvalidRequestException if the work cannot be run with the given arguments
	 */
	protected abstract Object invoke() throws InvocationTargetException, InvalidRequestException;

	/**
	 * Runs the request and records its outcome. An exception of the invoked code is recorded
	 * unwrapped, so the waiting thread receives what the code itself threw.
	 */
	final void execute() {
		// The outcome is gathered in locals and published in one synchronized block, so a waiter
		// never sees done without the result.
		Object result = null;
		Throwable failure = null;
		try {
			result = invoke();
		} catch (InvocationTargetException e) {
			failure = e.getTargetException();
		} catch (Throwable e) {
			// Every other throwable, errors included, is recorded, so the waiting thread is always
			// released.
			failure = e;
		}
		synchronized (this) {
			this.result = result;
			this.failure = failure;
			this.done = true;
			// notifyAll, because several threads may wait on the same request.
			notifyAll();
		}
	}

	/**
	 * Marks the request as failed without running it.
	 */
	final synchronized void fail(Throwable failure) {
		this.failure = failure;
		this.done = true;
		notifyAll();
	}

	/**
	 * Blocks until the request has been run.
	 * 
	 * @throws InterruptedException if the waiting thread is interrupted
	 */
	final synchronized void awaitDone() throws InterruptedException {
		// The loop guards against spurious wakeups; done is read only under the lock.
		while (!this.done) {
			wait();
		}
	}

	/**
	 * Returns the result of the run, or throws what it threw.
	 */
	final synchronized Object getResult() throws Throwable {
		// Meaningful only after awaitDone; before the run both fields are null and this returns
		// null.
		if (this.failure != null) {
			throw this.failure;
		}
		return this.result;
	}
}

package com.evralio.application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;

import java.util.Date;

public class MemoryMonitor implements ITimmerListener {

	/**
	 * Logs a heap and thread snapshot each time the timer fires. It only reads runtime figures and
	 * changes no state.
	 */
	public void timmerFired() 
	{ 
		// Get current size of heap in MB
		long total = Runtime.getRuntime().totalMemory()/1024/1024; 

		// Get amount of free memory within the heap in MB. This size will increase 
		// after garbage collection and decrease as new objects are created.
		long free = Runtime.getRuntime().freeMemory()/1024/1024;

		// Get maximum size of heap in MB. The heap cannot grow beyond this size. 
		// Any attempt will result in an OutOfMemoryError. 
		long max = Runtime.getRuntime().maxMemory()/1024/1024;

		// Counts every live thread known to the JVM, including daemon and system threads, not just
		// the application's own.
		int threads = Thread.getAllStackTraces().keySet().size();
		
		Controller.getInstance().getLogger().LogDebug(getClass(), "memory monitor", "Free:"+free+"M,Total:"+total+"M,Max:"+max+"M"+", Total threads:" + threads + ", "+Controller.getInstance().timmerListenerDetails());
	}

	public void dateShifted(Date oldDate, Date newDate) {}

	public int getTimmerInterval() {
		// The interval is interpreted by the Controller timer. It is in that timer's units, not in
		// milliseconds here.
		return 10;
	}
}

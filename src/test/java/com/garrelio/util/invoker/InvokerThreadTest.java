package com.garrelio.util.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InvokerThreadTest {

	/**
	 * Requests run on the invoker thread; the caller gets the result back, or the exception the
	 * invoked code threw, unwrapped.
	 */
	@Test(timeout = 10000)
	public void runsRequestsAndHandsBackResultOrException() throws Throwable {
		InvokerThread invoker = new InvokerThread();
		// A daemon thread, so one left running after the 10 s timeout cannot keep the JVM alive.
		invoker.setDaemon(true);
		invoker.start();
		try {
			// currentThread() returns the invoker only if the request ran on that thread; null is
			// passed as the argument array of a method without parameters.
			assertSame(invoker, invoker.invokeAndWait(new StaticMethodInvocationRequest(Thread.class.getMethod("currentThread"), null)));

			List<String> list = Arrays.asList("a", "b", "c");
			assertEquals(Integer.valueOf(3), invoker.invokeAndWait(new MethodInvocationRequest(list, List.class.getMethod("size"), null)));
			assertEquals("x", invoker.invokeAndWait(new ConstructorInvocationRequest(String.class.getConstructor(String.class), new Object[] { "x" })));

			try {
				// The NumberFormatException arrives as itself, not wrapped in a reflection
				// exception.
				invoker.invokeAndWait(new StaticMethodInvocationRequest(Integer.class.getMethod("parseInt", String.class), new Object[] { "no number" }));
				fail();
			} catch (NumberFormatException expected) {
			}
		} finally {
			invoker.interrupt();
			invoker.join();
		}
		try {
			// Once the thread has ended, a request is refused with InvalidRequestException instead
			// of waiting.
			invoker.invokeAndWait(new StaticMethodInvocationRequest(Thread.class.getMethod("currentThread"), null));
			fail();
		} catch (InvalidRequestException expected) {
		}
	}
}

package com.garrelio.connector.com;

/**
 * Runs calls on the COM thread. Code that is not on a COM thread hands its calls over with one of
 * the invoke methods, which block until the call has run and return its result.
 */
public interface ThreadManager {

	/**
	 * Returns true if the current thread has initialized COM, so COM calls may be made directly.
	 */
	public boolean isComThread();

	/**
	 * Calls the public method without parameters of the given name on the COM thread.
	 */
	public Object invoke(Object object, String methodName);

	/**
	 * Calls the public method of the given name and parameter types on the COM thread.
	 */
	public Object invoke(Object object, String methodName, Object[] parameters, Class[] parameterTypes);

	/**
	 * Calls the public static method of the given name and parameter types on the COM thread.
	 */
	public Object invoke(Class clazz, String methodName, Object[] parameters, Class[] parameterTypes);

	/**
	 * Creates an instance with the public constructor of the given parameter types on the COM
	 * thread.
	 */
	public Object invoke(Class clazz, Object[] parameters, Class[] parameterTypes);
}

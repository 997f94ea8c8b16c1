package com.garrelio.util.invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method on an object.
 */
public class MethodInvocationRequest extends InvokeRequest {

	private final Object object;
	private final Method method;
	private final Object[] parameters;

	/**
	 * @param object the object to call the method on (null for a static method)
	 * @param method the method to call
	 * @param parameters the arguments, may be null for none
	 */
	public MethodInvocationRequest(Object object, Method method, Object[] parameters) {
		this.object = object;
		this.method = method;
		this.parameters = parameters;
	}

	protected Object invoke() throws InvocationTargetException, InvalidRequestException {
		// A missing method is reported as InvalidRequestException, not as a NullPointerException.
		if (this.method == null) {
			throw new InvalidRequestException("No method given");
		}
		// Exceptions of the called method come wrapped in InvocationTargetException and pass
		// through. Only the call's own failures become InvalidRequestException.
		try {
			return this.method.invoke(this.object, this.parameters);
		} catch (IllegalAccessException e) {
			throw new InvalidRequestException("Cannot call " + this.method, e);
		} catch (IllegalArgumentException e) {
			throw new InvalidRequestException("Cannot call " + this.method, e);
		} catch (NullPointerException e) {
			// an instance method without an object
			throw new InvalidRequestException("Cannot call " + this.method, e);
		}
	}
}

package com.garrelio.util.invoker;

import java.lang.reflect.Method;

/**
 * Calls a static method.
 */
public class StaticMethodInvocationRequest extends MethodInvocationRequest {

	/**
	 * @param method the static method to call
	 * @param parameters the arguments, may be null for none
	 */
	public StaticMethodInvocationRequest(Method method, Object[] parameters) {
		// There is no target object. For a method that is not static, the call fails as an invalid
		// request.
		super(null, method, parameters);
	}
}

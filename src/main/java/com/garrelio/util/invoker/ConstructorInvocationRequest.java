package com.garrelio.util.invoker;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates an object with a constructor.
 */
public class ConstructorInvocationRequest extends InvokeRequest {

	private final Constructor constructor;
	private final Object[] parameters;

	/**
	 * @param constructor the constructor to call
	 * @param parameters the arguments, may be null for none
	 */
	public ConstructorInvocationRequest(Constructor constructor, Object[] parameters) {
		this.constructor = constructor;
		// The array is kept as given, not copied, so changes made to it before the run reach the
		// constructor.
		this.parameters = parameters;
	}

	protected Object invoke() throws InvocationTargetException, InvalidRequestException {
		if (this.constructor == null) {
			throw new InvalidRequestException("No constructor given");
		}
		try {
			// An exception thrown by the constructor itself comes out as
			// InvocationTargetException, which execute unwraps; the other reflection failures
			// below become InvalidRequestException.
			return this.constructor.newInstance(this.parameters);
		} catch (InstantiationException e) {
			throw new InvalidRequestException("Cannot call " + this.constructor, e);
		} catch (IllegalAccessException e) {
			throw new InvalidRequestException("Cannot call " + this.constructor, e);
		} catch (IllegalArgumentException e) {
			throw new InvalidRequestException("Cannot call " + this.constructor, e);
		}
	}
}

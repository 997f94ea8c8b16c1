package com.garrelio.util.invoker;

/**
 * Thrown when a request cannot be run at all: no request was given, or its method or constructor
 * does not accept the given target and arguments.
 */
public class InvalidRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidRequestException(String message) {
		super(message);
	}

	/**
	 * Keeps the reflection exception as the cause, so the reason the call could not be made is not
	 * lost.
	 */
	public InvalidRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.garrelio.connector.com;

/**
 * A failed COM call, or a COM object used in a state that does not allow the call. Carries the
 * HRESULT of the failed call (0 if there was none).
 */
public class ComponentObjectModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the message-only constructor is used, which marks a state error rather than a
	 * failed call.
	 */
	private int hResult = 0;

	public ComponentObjectModelException(String message) {
		super(message);
	}

	/**
	 * Used by the native library for a failed COM call.
	 */
	public ComponentObjectModelException(String message, int hResult) {
		super(message);
		this.hResult = hResult;
	}

	/**
	 * Returns the HRESULT of the failed COM call, or 0 if there was none.
	 */
	public int getHResult() {
		return hResult;
	}
}

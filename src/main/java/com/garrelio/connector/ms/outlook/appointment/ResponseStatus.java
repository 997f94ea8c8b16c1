package com.garrelio.connector.ms.outlook.appointment;

import com.garrelio.util.AbstractType;

/**
 * The response of a meeting recipient (OlResponseStatus).
 */
public class ResponseStatus
extends AbstractType
{
	public static final ResponseStatus NONE = new ResponseStatus(0);
	public static final ResponseStatus ORGANIZED = new ResponseStatus(1);
	public static final ResponseStatus TENTATIVE = new ResponseStatus(2);
	public static final ResponseStatus ACCEPTED = new ResponseStatus(3);
	public static final ResponseStatus DECLINED = new ResponseStatus(4);
	public static final ResponseStatus NOT_RESPONDED = new ResponseStatus(5);

	/**
	 * getById searches only this array. A new constant must be added here too, or its value will
	 * map to null.
	 */
	private static final ResponseStatus[] VALUES = { NONE, ORGANIZED, TENTATIVE, ACCEPTED, DECLINED, NOT_RESPONDED };

	private ResponseStatus (int value)
	{
		super(value);
	}

	/**
	 * Returns the ResponseStatus with the given value.
	 * 
	 * @param id value
	 * @return ResponseStatus or null if not known value
	 */
	public static ResponseStatus getById (int id)
	{
		// Only 0 to 5 match. Any other value yields null, so callers must handle a missing status.
		for (int i = 0; i < VALUES.length; i++)
		{
			if (VALUES[i].mTypeValue == id)
			{
				return VALUES[i];
			}
		}
		return null;
	}
}

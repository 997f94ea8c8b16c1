package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * The flag status of an item (OlFlagStatus).
 */
public class FlagStatus
extends AbstractType
{
	public static final FlagStatus NO_FLAG = new FlagStatus(0);
	public static final FlagStatus COMPLETE = new FlagStatus(1);
	public static final FlagStatus MARKED = new FlagStatus(2);

	/**
	 * getById searches only this array.
	 */
	private static final FlagStatus[] VALUES = { NO_FLAG, COMPLETE, MARKED };

	private FlagStatus (int value)
	{
		super(value);
	}

	/**
	 * Returns the FlagStatus with the given value.
	 * 
	 * @param id value
	 * @return FlagStatus or null if not known value
	 */
	public static FlagStatus getById (int id)
	{
		// Only 0, 1 and 2 match. Any other value yields null.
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

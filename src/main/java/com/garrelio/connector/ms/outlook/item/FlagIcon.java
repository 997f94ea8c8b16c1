package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * The color of the flag of an item (OlFlagIcon).
 */
public class FlagIcon
extends AbstractType
{
	public static final FlagIcon NO_FLAG = new FlagIcon(0);
	public static final FlagIcon PURPLE = new FlagIcon(1);
	public static final FlagIcon ORANGE = new FlagIcon(2);
	public static final FlagIcon GREEN = new FlagIcon(3);
	public static final FlagIcon YELLOW = new FlagIcon(4);
	public static final FlagIcon BLUE = new FlagIcon(5);
	public static final FlagIcon RED = new FlagIcon(6);

	/**
	 * getById searches only this array. A new color must be listed here too, or looking it up
	 * returns null.
	 */
	private static final FlagIcon[] VALUES = { NO_FLAG, PURPLE, ORANGE, GREEN, YELLOW, BLUE, RED };

	private FlagIcon (int value)
	{
		super(value);
	}

	/**
	 * Returns the FlagIcon with the given value.
	 * 
	 * @param id value
	 * @return FlagIcon or null if not known value
	 */
	public static FlagIcon getById (int id)
	{
		// Only 0 to 6 match. A value such as 7 yields null rather than throwing.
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

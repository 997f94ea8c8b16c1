package com.garrelio.connector.ms.outlook.mail;

import com.garrelio.util.AbstractType;

/**
 * The format of the body of an item (OlBodyFormat).
 */
public class BodyFormat
extends AbstractType
{
	/**
	 * UNSPECIFIED is 0, so a zero format is distinct from PLAIN (1).
	 */
	public static final BodyFormat UNSPECIFIED = new BodyFormat(0);
	public static final BodyFormat PLAIN = new BodyFormat(1);
	public static final BodyFormat HTML = new BodyFormat(2);
	public static final BodyFormat RICH_TEXT = new BodyFormat(3);

	/**
	 * getById searches only this array.
	 */
	private static final BodyFormat[] VALUES = { UNSPECIFIED, PLAIN, HTML, RICH_TEXT };

	private BodyFormat (int value)
	{
		super(value);
	}

	/**
	 * Returns the BodyFormat with the given value.
	 * 
	 * @param id value
	 * @return BodyFormat or null if not known value
	 */
	public static BodyFormat getById (int id)
	{
		// Only 0 to 3 match. Any other value yields null.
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

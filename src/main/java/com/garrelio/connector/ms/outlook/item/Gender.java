package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * The gender of a contact (OlGender).
 */
public class Gender
extends AbstractType
{
	public static final Gender UNSPECIFIED = new Gender(0);
	public static final Gender FEMALE = new Gender(1);
	public static final Gender MALE = new Gender(2);

	/**
	 * getById searches only this array.
	 */
	private static final Gender[] VALUES = { UNSPECIFIED, FEMALE, MALE };

	private Gender (int value)
	{
		super(value);
	}

	/**
	 * Returns the Gender with the given value.
	 * 
	 * @param id value
	 * @return Gender or null if not known value
	 */
	public static Gender getById (int id)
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

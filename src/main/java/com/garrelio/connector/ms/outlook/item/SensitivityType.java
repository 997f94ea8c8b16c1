package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * The sensitivity of an item (OlSensitivity).
 */
public class SensitivityType
extends AbstractType
{
	public static final SensitivityType NORMAL = new SensitivityType(0);
	public static final SensitivityType PERSONAL = new SensitivityType(1);
	public static final SensitivityType PRIVATE = new SensitivityType(2);
	public static final SensitivityType CONFIDENTIAL = new SensitivityType(3);

	/**
	 * getById searches only this array. A new constant must be listed here too.
	 */
	private static final SensitivityType[] VALUES = { NORMAL, PERSONAL, PRIVATE, CONFIDENTIAL };

	private SensitivityType (int value)
	{
		super(value);
	}

	/**
	 * Returns the SensitivityType with the given value.
	 * 
	 * @param id value
	 * @return SensitivityType or null if not known value
	 */
	public static SensitivityType getById (int id)
	{
		// Only 0 to 3 match. Any other value yields null, so callers must handle an unknown
		// sensitivity.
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

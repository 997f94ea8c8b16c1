package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * The importance of an item (OlImportance).
 */
public class ImportanceType
extends AbstractType
{
	/**
	 * LOW is 0, so a zero value means low importance rather than unset. NORMAL is 1.
	 */
	public static final ImportanceType LOW = new ImportanceType(0);
	public static final ImportanceType NORMAL = new ImportanceType(1);
	public static final ImportanceType HIGH = new ImportanceType(2);

	private static final ImportanceType[] VALUES = { LOW, NORMAL, HIGH };

	private ImportanceType (int value)
	{
		super(value);
	}

	/**
	 * Returns the ImportanceType with the given value.
	 * 
	 * @param id value
	 * @return ImportanceType or null if not known value
	 */
	public static ImportanceType getById (int id)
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

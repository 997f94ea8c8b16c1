package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * The kind of item a folder holds or creates (OlItemType).
 */
public class ItemType
extends AbstractType
{
	/**
	 * These are the OlItemType numbers, which differ from the OutlookItemType class numbers. For
	 * example, MAIL is 0 here but 43 there.
	 */
	public static final ItemType MAIL = new ItemType(0);
	public static final ItemType APPOINTMENT = new ItemType(1);
	public static final ItemType CONTACT = new ItemType(2);
	public static final ItemType TASK = new ItemType(3);
	public static final ItemType JOURNAL = new ItemType(4);
	public static final ItemType NOTE = new ItemType(5);
	public static final ItemType POST = new ItemType(6);
	public static final ItemType DISTRIBUTION_LIST = new ItemType(7);

	/**
	 * getById searches only this array. A new constant must be listed here too.
	 */
	private static final ItemType[] VALUES = { MAIL, APPOINTMENT, CONTACT, TASK, JOURNAL, NOTE, POST, DISTRIBUTION_LIST };

	private ItemType (int value)
	{
		super(value);
	}

	/**
	 * Returns the ItemType with the given value.
	 * 
	 * @param id value
	 * @return ItemType or null if not known value
	 */
	public static ItemType getById (int id)
	{
		// Only 0 to 7 match. Any other value yields null.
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

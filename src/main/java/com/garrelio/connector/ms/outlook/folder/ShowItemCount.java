package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.util.AbstractType;

/**
 * Which item count a folder shows (OlShowItemCount).
 */
public class ShowItemCount
extends AbstractType
{
	public static final ShowItemCount NO_ITEM_COUNT = new ShowItemCount(0);
	public static final ShowItemCount UNREAD_ITEM_COUNT = new ShowItemCount(1);
	public static final ShowItemCount TOTAL_ITEM_COUNT = new ShowItemCount(2);

	/**
	 * getById searches only this array.
	 */
	private static final ShowItemCount[] VALUES = { NO_ITEM_COUNT, UNREAD_ITEM_COUNT, TOTAL_ITEM_COUNT };

	private ShowItemCount (int value)
	{
		super(value);
	}

	/**
	 * Returns the ShowItemCount with the given value.
	 * 
	 * @param id value
	 * @return ShowItemCount or null if not known value
	 */
	public static ShowItemCount getById (int id)
	{
		// Only 0, 1 and 2 match. Any other value yields null, so callers must handle an unknown
		// count setting.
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

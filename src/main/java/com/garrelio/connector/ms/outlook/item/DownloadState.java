package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * Whether an item has been downloaded in full (OlDownloadState).
 */
public class DownloadState
extends AbstractType
{
	public static final DownloadState HEADER_ONLY = new DownloadState(0);
	public static final DownloadState FULL_ITEM = new DownloadState(1);

	/**
	 * getById searches only this array.
	 */
	private static final DownloadState[] VALUES = { HEADER_ONLY, FULL_ITEM };

	private DownloadState (int value)
	{
		super(value);
	}

	/**
	 * Returns the DownloadState with the given value.
	 * 
	 * @param id value
	 * @return DownloadState or null if not known value
	 */
	public static DownloadState getById (int id)
	{
		// Only 0 (HEADER_ONLY) and 1 (FULL_ITEM) match. Any other value yields null.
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

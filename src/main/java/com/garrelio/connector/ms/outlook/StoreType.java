package com.garrelio.connector.ms.outlook;

import com.garrelio.util.AbstractType;

/**
 * The kind of data file AddStoreEx opens (OlStoreType).
 */
public class StoreType
extends AbstractType
{
	/**
	 * The numbers are OlStoreType's own values. Changing one changes the kind of data file
	 * requested.
	 */
	public static final StoreType DEFAULT = new StoreType(1);
	public static final StoreType UNICODE = new StoreType(2);
	public static final StoreType ANSI = new StoreType(3);

	private StoreType (int value)
	{
		super(value);
	}
}

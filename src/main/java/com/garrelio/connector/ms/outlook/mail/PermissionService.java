package com.garrelio.connector.ms.outlook.mail;

import com.garrelio.util.AbstractType;

/**
 * The service that checks the permission of a mail (OlPermissionService).
 */
public class PermissionService
extends AbstractType
{
	public static final PermissionService UNKNOWN = new PermissionService(0);
	public static final PermissionService WINDOWS = new PermissionService(1);
	public static final PermissionService PASSPORT = new PermissionService(2);

	/**
	 * getById searches only this array, so a constant left out of it is never returned for its
	 * value.
	 */
	private static final PermissionService[] VALUES = { UNKNOWN, WINDOWS, PASSPORT };

	private PermissionService (int value)
	{
		super(value);
	}

	/**
	 * Returns the PermissionService with the given value.
	 * 
	 * @param id value
	 * @return PermissionService or null if not known value
	 */
	public static PermissionService getById (int id)
	{
		// Linear search matching by value; any value not listed gives null.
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

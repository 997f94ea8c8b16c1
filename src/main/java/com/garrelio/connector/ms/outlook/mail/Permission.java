package com.garrelio.connector.ms.outlook.mail;

import com.garrelio.util.AbstractType;

/**
 * The permission set on a mail (OlPermission).
 */
public class Permission
extends AbstractType
{
	/**
	 * UNRESTRICTED is 0, so a zero value means no restriction.
	 */
	public static final Permission UNRESTRICTED = new Permission(0);
	public static final Permission DO_NOT_FORWARD = new Permission(1);
	public static final Permission PERMISSION_TEMPLATE = new Permission(2);

	/**
	 * getById searches only this array.
	 */
	private static final Permission[] VALUES = { UNRESTRICTED, DO_NOT_FORWARD, PERMISSION_TEMPLATE };

	private Permission (int value)
	{
		super(value);
	}

	/**
	 * Returns the Permission with the given value.
	 * 
	 * @param id value
	 * @return Permission or null if not known value
	 */
	public static Permission getById (int id)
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

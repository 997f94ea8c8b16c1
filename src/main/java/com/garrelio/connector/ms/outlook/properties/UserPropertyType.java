package com.garrelio.connector.ms.outlook.properties;

import com.garrelio.util.AbstractType;

/**
 * The type of a user-defined property (OlUserPropertyType).
 */
public class UserPropertyType
extends AbstractType
{
	/**
	 * Values skip 2, 4, 8 to 10 and others; each must equal the number the COM API uses for that
	 * type.
	 */
	public static final UserPropertyType OUTLOOK_INTERNAL = new UserPropertyType(0);
	public static final UserPropertyType TEXT = new UserPropertyType(1);
	public static final UserPropertyType NUMBER = new UserPropertyType(3);
	public static final UserPropertyType DATE_TIME = new UserPropertyType(5);
	public static final UserPropertyType YES_NO = new UserPropertyType(6);
	public static final UserPropertyType DURATION = new UserPropertyType(7);
	public static final UserPropertyType KEYWORDS = new UserPropertyType(11);
	public static final UserPropertyType PERCENT = new UserPropertyType(12);
	public static final UserPropertyType CURRENCY = new UserPropertyType(14);
	public static final UserPropertyType FORMULA = new UserPropertyType(18);
	public static final UserPropertyType COMBINATION = new UserPropertyType(19);
	public static final UserPropertyType INTEGER = new UserPropertyType(20);

	/**
	 * The constructor is private, so the constants above are the only instances and can be
	 * compared by reference.
	 */
	private UserPropertyType (int value)
	{
		super(value);
	}
}

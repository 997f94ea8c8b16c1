package com.garrelio.connector.ms.outlook.contact;

import com.garrelio.util.AbstractType;

/**
 * Which address of a contact is its mailing address (OlMailingAddress).
 */
public class MailingAddressType
extends AbstractType
{
	/**
	 * NONE (0) means that no address of the contact is marked as the mailing address.
	 */
	public static final MailingAddressType NONE = new MailingAddressType(0);
	public static final MailingAddressType HOME = new MailingAddressType(1);
	public static final MailingAddressType BUSINESS = new MailingAddressType(2);
	public static final MailingAddressType OTHER = new MailingAddressType(3);

	/**
	 * getById searches only this array. A new constant must be listed here too.
	 */
	private static final MailingAddressType[] VALUES = { NONE, HOME, BUSINESS, OTHER };

	private MailingAddressType (int value)
	{
		super(value);
	}

	/**
	 * Returns the MailingAddressType with the given value.
	 * 
	 * @param id value
	 * @return MailingAddressType or null if not known value
	 */
	public static MailingAddressType getById (int id)
	{
		// Only 0 to 3 match. Any other value yields null.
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

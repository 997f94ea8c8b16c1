package com.garrelio.connector.ms.outlook.contact;

import com.garrelio.util.AbstractType;

/**
 * The flag status of a contact, as stored in the MAPI property PR_FLAG_STATUS.
 */
public class FollowUpStatus
extends AbstractType
{
	/**
	 * These are the raw PR_FLAG_STATUS numbers. NONE is 0, so an unset property reads as NONE.
	 */
	public static final FollowUpStatus NONE = new FollowUpStatus(0);
	public static final FollowUpStatus COMPLETE = new FollowUpStatus(1);
	public static final FollowUpStatus FLAGGED = new FollowUpStatus(2);

	/**
	 * getById searches only this array.
	 */
	private static final FollowUpStatus[] VALUES = { NONE, COMPLETE, FLAGGED };

	private FollowUpStatus (int value)
	{
		super(value);
	}

	/**
	 * Returns the FollowUpStatus with the given value.
	 * 
	 * @param id value
	 * @return FollowUpStatus or null if not known value
	 */
	public static FollowUpStatus getById (int id)
	{
		// Values other than 0, 1 and 2 yield null.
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

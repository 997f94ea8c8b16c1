package com.garrelio.connector.ms.outlook.appointment;

import com.garrelio.util.AbstractType;

/**
 * The kind of online meeting of an appointment (OlNetMeetingType).
 */
public class NetMeetingType
extends AbstractType
{
	public static final NetMeetingType NET_MEETING = new NetMeetingType(0);
	public static final NetMeetingType NET_SHOW = new NetMeetingType(1);
	public static final NetMeetingType EXCHANGE_CONFERENCING = new NetMeetingType(2);

	/**
	 * getById searches only this array. A constant left out here can never be returned by getById.
	 */
	private static final NetMeetingType[] VALUES = { NET_MEETING, NET_SHOW, EXCHANGE_CONFERENCING };

	private NetMeetingType (int value)
	{
		super(value);
	}

	/**
	 * Returns the NetMeetingType with the given value.
	 * 
	 * @param id value
	 * @return NetMeetingType or null if not known value
	 */
	public static NetMeetingType getById (int id)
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

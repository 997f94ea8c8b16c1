package com.garrelio.connector.ms.outlook.meeting;

import com.garrelio.util.AbstractType;

/**
 * The meeting status of an appointment (OlMeetingStatus).
 */
public class MeetingStatus
extends AbstractType
{
	public static final MeetingStatus NON_MEETING = new MeetingStatus(0);
	public static final MeetingStatus MEETING = new MeetingStatus(1);
	/**
	 * The values are not contiguous: 2, 4 and 6 have no constant, so getById returns null for
	 * them.
	 */
	public static final MeetingStatus RECEIVED = new MeetingStatus(3);
	public static final MeetingStatus CANCELED = new MeetingStatus(5);
	public static final MeetingStatus RECEIVED_AND_CANCELED = new MeetingStatus(7);

	private static final MeetingStatus[] VALUES = { NON_MEETING, MEETING, RECEIVED, CANCELED, RECEIVED_AND_CANCELED };

	private MeetingStatus (int value)
	{
		super(value);
	}

	/**
	 * Returns the MeetingStatus with the given value.
	 * 
	 * @param id value
	 * @return MeetingStatus or null if not known value
	 */
	public static MeetingStatus getById (int id)
	{
		// Any value not in VALUES yields null rather than an exception, so callers must allow for
		// null.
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

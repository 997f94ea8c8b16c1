package com.garrelio.connector.ms.outlook.meeting;

import com.garrelio.util.AbstractType;

/**
 * The answer to a meeting request (OlMeetingResponse).
 */
public class MeetingResponse
extends AbstractType
{
	/**
	 * Values start at 2; 0 and 1 have no constant in this class.
	 */
	public static final MeetingResponse TENTATIVE = new MeetingResponse(2);
	public static final MeetingResponse ACCEPTED = new MeetingResponse(3);
	public static final MeetingResponse DECLINED = new MeetingResponse(4);

	private MeetingResponse (int value)
	{
		super(value);
	}
}

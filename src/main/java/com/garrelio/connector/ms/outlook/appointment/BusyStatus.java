package com.garrelio.connector.ms.outlook.appointment;

import com.garrelio.util.AbstractType;

/**
 * How the time of an appointment shows in the calendar (OlBusyStatus).
 */
public class BusyStatus
extends AbstractType
{
	public static final BusyStatus FREE = new BusyStatus(0);
	public static final BusyStatus TENTATIVE = new BusyStatus(1);
	public static final BusyStatus BUSY = new BusyStatus(2);
	public static final BusyStatus OUT_OF_OFFICE = new BusyStatus(3);
	public static final BusyStatus WORKING_ELSEWHERE = new BusyStatus(4);

	/**
	 * getById searches only this array. A new constant must be listed here as well, or looking up
	 * its value returns null.
	 */
	private static final BusyStatus[] VALUES = { FREE, TENTATIVE, BUSY, OUT_OF_OFFICE, WORKING_ELSEWHERE };

	private BusyStatus (int value)
	{
		super(value);
	}

	/**
	 * Returns the BusyStatus with the given value.
	 * 
	 * @param id value
	 * @return BusyStatus or null if not known value
	 */
	public static BusyStatus getById (int id)
	{
		// This is a linear search on the raw value. An unlisted number, such as 5 or -1, yields
		// null and does not throw.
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

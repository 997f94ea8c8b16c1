package com.garrelio.connector.ms.outlook.recurrence;

import com.garrelio.util.AbstractType;

/**
 * The recurrence state of an appointment (OlRecurrenceState).
 */
public class RecurrenceState
extends AbstractType
{
	/**
	 * The values 0 to 3 happen to equal each constant's position in VALUES, but getById matches by
	 * value.
	 */
	public static final RecurrenceState NOT_RECURRING = new RecurrenceState(0);
	public static final RecurrenceState MASTER = new RecurrenceState(1);
	public static final RecurrenceState OCCURRENCE = new RecurrenceState(2);
	public static final RecurrenceState EXCEPTION = new RecurrenceState(3);

	private static final RecurrenceState[] VALUES = { NOT_RECURRING, MASTER, OCCURRENCE, EXCEPTION };

	private RecurrenceState (int value)
	{
		super(value);
	}

	/**
	 * Returns the RecurrenceState with the given value.
	 * 
	 * @param id value
	 * @return RecurrenceState or null if not known value
	 */
	public static RecurrenceState getById (int id)
	{
		// Any value outside 0 to 3 yields null.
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

package com.garrelio.connector.ms.outlook.recurrence;

import com.garrelio.util.AbstractType;

/**
 * The frequency of a recurrence pattern (OlRecurrenceType).
 */
public class RecurrenceType
extends AbstractType
{
	public static final RecurrenceType DAILY = new RecurrenceType(0);
	public static final RecurrenceType WEEKLY = new RecurrenceType(1);
	public static final RecurrenceType MONTHLY = new RecurrenceType(2);
	public static final RecurrenceType MONTH_NTH = new RecurrenceType(3);
	/**
	 * There is no constant for 4; getById returns null for it, as for any value outside these six.
	 */
	public static final RecurrenceType YEARLY = new RecurrenceType(5);
	public static final RecurrenceType YEAR_NTH = new RecurrenceType(6);

	/**
	 * Order only sets search order; lookup matches by value, not position, since the values skip
	 * 4.
	 */
	private static final RecurrenceType[] VALUES = { DAILY, WEEKLY, MONTHLY, MONTH_NTH, YEARLY, YEAR_NTH };

	private RecurrenceType (int value)
	{
		super(value);
	}

	/**
	 * Returns the RecurrenceType with the given value.
	 * 
	 * @param id value
	 * @return RecurrenceType or null if not known value
	 */
	public static RecurrenceType getById (int id)
	{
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

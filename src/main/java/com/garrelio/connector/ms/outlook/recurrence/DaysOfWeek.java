package com.garrelio.connector.ms.outlook.recurrence;

import com.garrelio.util.AbstractType;

/**
 * The days of the week, as bits of the day-of-week mask of a recurrence (OlDaysOfWeek).
 */
public class DaysOfWeek
extends AbstractType
{
	/**
	 * Each day is its own bit, so a set of days is the sum of their values, e.g. Monday plus
	 * Friday is 2 + 32 = 34.
	 */
	public static final DaysOfWeek SUNDAY = new DaysOfWeek(1);
	public static final DaysOfWeek MONDAY = new DaysOfWeek(2);
	public static final DaysOfWeek TUESDAY = new DaysOfWeek(4);
	public static final DaysOfWeek WEDNESDAY = new DaysOfWeek(8);
	public static final DaysOfWeek THURSDAY = new DaysOfWeek(16);
	public static final DaysOfWeek FRIDAY = new DaysOfWeek(32);
	public static final DaysOfWeek SATURDAY = new DaysOfWeek(64);

	private DaysOfWeek (int value)
	{
		super(value);
	}
}

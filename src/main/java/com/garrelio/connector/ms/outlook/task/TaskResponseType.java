package com.garrelio.connector.ms.outlook.task;

import com.garrelio.util.AbstractType;

/**
 * The response state of a task (OlTaskResponse).
 */
public class TaskResponseType
extends AbstractType
{
	/**
	 * SIMPLE is 0, so getById(0) returns SIMPLE rather than null.
	 */
	public static final TaskResponseType SIMPLE = new TaskResponseType(0);
	public static final TaskResponseType ASSIGN = new TaskResponseType(1);
	public static final TaskResponseType ACCEPT = new TaskResponseType(2);
	public static final TaskResponseType DECLINE = new TaskResponseType(3);

	private static final TaskResponseType[] VALUES = { SIMPLE, ASSIGN, ACCEPT, DECLINE };

	private TaskResponseType (int value)
	{
		super(value);
	}

	/**
	 * Returns the TaskResponseType with the given value.
	 * 
	 * @param id value
	 * @return TaskResponseType or null if not known value
	 */
	public static TaskResponseType getById (int id)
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

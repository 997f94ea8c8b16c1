package com.garrelio.connector.ms.outlook.task;

import com.garrelio.util.AbstractType;

/**
 * The status of a task (OlTaskStatus).
 */
public class TaskStatus
extends AbstractType
{
	/**
	 * Values run 0 to 4 without gaps; each must stay equal to the number the COM API uses for that
	 * status.
	 */
	public static final TaskStatus NOT_STARTED = new TaskStatus(0);
	public static final TaskStatus IN_PROGRESS = new TaskStatus(1);
	public static final TaskStatus COMPLETE = new TaskStatus(2);
	public static final TaskStatus WAITING = new TaskStatus(3);
	public static final TaskStatus DEFERRED = new TaskStatus(4);

	private static final TaskStatus[] VALUES = { NOT_STARTED, IN_PROGRESS, COMPLETE, WAITING, DEFERRED };

	private TaskStatus (int value)
	{
		super(value);
	}

	/**
	 * Returns the TaskStatus with the given value.
	 * 
	 * @param id value
	 * @return TaskStatus or null if not known value
	 */
	public static TaskStatus getById (int id)
	{
		// Values outside 0 to 4 give null, not NOT_STARTED.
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

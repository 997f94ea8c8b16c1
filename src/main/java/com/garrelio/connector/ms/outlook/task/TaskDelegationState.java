package com.garrelio.connector.ms.outlook.task;

import com.garrelio.util.AbstractType;

/**
 * The delegation state of a task (OlTaskDelegationState).
 */
public class TaskDelegationState
extends AbstractType
{
	public static final TaskDelegationState NOT_DELEGATED = new TaskDelegationState(0);
	/**
	 * UNKNOWN is the value 1, not a fallback: an unlisted value makes getById return null, not
	 * UNKNOWN.
	 */
	public static final TaskDelegationState UNKNOWN = new TaskDelegationState(1);
	public static final TaskDelegationState ACCEPTED = new TaskDelegationState(2);
	public static final TaskDelegationState DECLINED = new TaskDelegationState(3);

	private static final TaskDelegationState[] VALUES = { NOT_DELEGATED, UNKNOWN, ACCEPTED, DECLINED };

	private TaskDelegationState (int value)
	{
		super(value);
	}

	/**
	 * Returns the TaskDelegationState with the given value.
	 * 
	 * @param id value
	 * @return TaskDelegationState or null if not known value
	 */
	public static TaskDelegationState getById (int id)
	{
		// Values outside 0 to 3 give null.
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

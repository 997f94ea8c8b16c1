package com.garrelio.connector.ms.outlook.task;

import com.garrelio.util.AbstractType;

/**
 * The ownership of a task (OlTaskOwnership).
 */
public class TaskOwnership
extends AbstractType
{
	/**
	 * Values run 0 to 2; getById returns null for anything else, never a default constant.
	 */
	public static final TaskOwnership NEW_TASK = new TaskOwnership(0);
	public static final TaskOwnership DELEGATED_TASK = new TaskOwnership(1);
	public static final TaskOwnership OWN_TASK = new TaskOwnership(2);

	private static final TaskOwnership[] VALUES = { NEW_TASK, DELEGATED_TASK, OWN_TASK };

	private TaskOwnership (int value)
	{
		super(value);
	}

	/**
	 * Returns the TaskOwnership with the given value.
	 * 
	 * @param id value
	 * @return TaskOwnership or null if not known value
	 */
	public static TaskOwnership getById (int id)
	{
		// The values are distinct, so the order of VALUES does not change which constant is found.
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

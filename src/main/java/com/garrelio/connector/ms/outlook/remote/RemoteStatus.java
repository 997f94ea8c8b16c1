package com.garrelio.connector.ms.outlook.remote;

import com.garrelio.util.AbstractType;

/**
 * What happens to an item at the next remote synchronization (OlRemoteStatus).
 */
public class RemoteStatus
extends AbstractType
{
	/**
	 * NONE and UNMARKED are distinct values, 0 and 1; getById maps each to its own constant.
	 */
	public static final RemoteStatus NONE = new RemoteStatus(0);
	public static final RemoteStatus UNMARKED = new RemoteStatus(1);
	public static final RemoteStatus MARKED_FOR_DOWNLOAD = new RemoteStatus(2);
	public static final RemoteStatus MARKED_FOR_COPY = new RemoteStatus(3);
	public static final RemoteStatus MARKED_FOR_DELETE = new RemoteStatus(4);

	private static final RemoteStatus[] VALUES = { NONE, UNMARKED, MARKED_FOR_DOWNLOAD, MARKED_FOR_COPY, MARKED_FOR_DELETE };

	private RemoteStatus (int value)
	{
		super(value);
	}

	/**
	 * Returns the RemoteStatus with the given value.
	 * 
	 * @param id value
	 * @return RemoteStatus or null if not known value
	 */
	public static RemoteStatus getById (int id)
	{
		// A value outside 0 to 4 yields null, so callers must allow for null.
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

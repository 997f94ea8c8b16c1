package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.util.AbstractType;

/**
 * The state of an Outlook window (OlWindowState).
 */
public class WindowState
extends AbstractType
{
	/**
	 * MAXIMIZED is 0, so getById(0) returns MAXIMIZED, not NORMAL.
	 */
	public static final WindowState MAXIMIZED = new WindowState(0);
	public static final WindowState MINIMIZED = new WindowState(1);
	public static final WindowState NORMAL = new WindowState(2);

	private static final WindowState[] VALUES = { MAXIMIZED, MINIMIZED, NORMAL };

	private WindowState (int value)
	{
		super(value);
	}

	/**
	 * Returns the WindowState with the given value.
	 * 
	 * @param id value
	 * @return WindowState or null if not known value
	 */
	public static WindowState getById (int id)
	{
		// Values outside 0 to 2 yield null.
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

package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.util.AbstractType;

/**
 * The kind of an Outlook window; the values are those of the window classes (OlObjectClass).
 */
public class OutlookWindowType
extends AbstractType
{
	/**
	 * Values must stay equal to the window class numbers, not a new sequence from 0.
	 */
	public static final OutlookWindowType EXPLORER = new OutlookWindowType(34);
	public static final OutlookWindowType INSPECTOR = new OutlookWindowType(35);

	private OutlookWindowType (int value)
	{
		super(value);
	}
}

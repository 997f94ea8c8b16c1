package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.util.AbstractType;

/**
 * The panes of an explorer (OlPane).
 */
public class Pane
extends AbstractType
{
	/**
	 * Values start at 1; there is no constant for 0.
	 */
	public static final Pane OUTLOOK_BAR = new Pane(1);
	public static final Pane FOLDER_LIST = new Pane(2);
	public static final Pane PREVIEW = new Pane(3);
	public static final Pane NAVIGATION_PANE = new Pane(4);

	private Pane (int value)
	{
		super(value);
	}
}

package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.util.AbstractType;

/**
 * Where a form is published (OlFormRegistry).
 */
public class FormRegistry
extends AbstractType
{
	public static final FormRegistry DEFAULT = new FormRegistry(0);
	/**
	 * There is no constant for 1; values jump from DEFAULT at 0 to PERSONAL at 2.
	 */
	public static final FormRegistry PERSONAL = new FormRegistry(2);
	public static final FormRegistry FOLDER = new FormRegistry(3);
	public static final FormRegistry ORGANIZATION = new FormRegistry(4);

	private FormRegistry (int value)
	{
		super(value);
	}
}

package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.util.AbstractType;

/**
 * The editor of an inspector (OlEditorType).
 */
public class EditorType
extends AbstractType
{
	/**
	 * Values start at 1, so getById(0) returns null.
	 */
	public static final EditorType TEXT = new EditorType(1);
	public static final EditorType HTML = new EditorType(2);
	public static final EditorType RTF = new EditorType(3);
	public static final EditorType WORD = new EditorType(4);

	private static final EditorType[] VALUES = { TEXT, HTML, RTF, WORD };

	private EditorType (int value)
	{
		super(value);
	}

	/**
	 * Returns the EditorType with the given value.
	 * 
	 * @param id value
	 * @return EditorType or null if not known value
	 */
	public static EditorType getById (int id)
	{
		// Any value outside 1 to 4 yields null.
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

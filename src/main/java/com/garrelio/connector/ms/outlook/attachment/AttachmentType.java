package com.garrelio.connector.ms.outlook.attachment;

import com.garrelio.util.AbstractType;

/**
 * How an attachment is stored (OlAttachmentType).
 */
public class AttachmentType
extends AbstractType
{
	/**
	 * The values are not contiguous: 2 and 3 are absent. getById therefore searches rather than
	 * indexing the array.
	 */
	public static final AttachmentType BY_VALUE = new AttachmentType(1);
	public static final AttachmentType BY_REFERENCE = new AttachmentType(4);
	public static final AttachmentType EMBEDDED_ITEM = new AttachmentType(5);
	public static final AttachmentType OLE = new AttachmentType(6);

	/**
	 * getById searches only this array. Every constant must be listed.
	 */
	private static final AttachmentType[] VALUES = { BY_VALUE, BY_REFERENCE, EMBEDDED_ITEM, OLE };

	private AttachmentType (int value)
	{
		super(value);
	}

	/**
	 * Returns the AttachmentType with the given value.
	 * 
	 * @param id value
	 * @return AttachmentType or null if not known value
	 */
	public static AttachmentType getById (int id)
	{
		// getById(2) or getById(3) yields null.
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

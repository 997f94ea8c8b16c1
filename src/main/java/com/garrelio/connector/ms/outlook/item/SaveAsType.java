package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * The file formats an item can be saved as (OlSaveAsType).
 */
public class SaveAsType
extends AbstractType
{
	/**
	 * MSG (3) and MSG_UNICODE (9) are separate formats. There is no getById, so a number cannot be
	 * turned back into a SaveAsType.
	 */
	public static final SaveAsType TXT = new SaveAsType(0);
	public static final SaveAsType RTF = new SaveAsType(1);
	public static final SaveAsType TEMPLATE = new SaveAsType(2);
	public static final SaveAsType MSG = new SaveAsType(3);
	public static final SaveAsType DOC = new SaveAsType(4);
	public static final SaveAsType HTML = new SaveAsType(5);
	public static final SaveAsType VCARD = new SaveAsType(6);
	public static final SaveAsType VCAL = new SaveAsType(7);
	public static final SaveAsType ICAL = new SaveAsType(8);
	public static final SaveAsType MSG_UNICODE = new SaveAsType(9);
	public static final SaveAsType MHTML = new SaveAsType(10);

	private SaveAsType (int value)
	{
		super(value);
	}
}

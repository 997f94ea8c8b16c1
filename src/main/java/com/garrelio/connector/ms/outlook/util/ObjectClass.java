package com.garrelio.connector.ms.outlook.util;

import com.garrelio.util.AbstractType;

/**
 * The classes of Outlook objects, as read from their Class property (OlObjectClass).
 */
public class ObjectClass
extends AbstractType
{
	/**
	 * Values are sparse: none lie between FOLDER at 2 and APPOINTMENT at 26, or between 57 and 69.
	 * Each must equal the number the item's Class property returns.
	 */
	public static final ObjectClass FOLDER = new ObjectClass(2);
	public static final ObjectClass APPOINTMENT = new ObjectClass(26);
	public static final ObjectClass CONTACT = new ObjectClass(40);
	public static final ObjectClass DOCUMENT = new ObjectClass(41);
	public static final ObjectClass JOURNAL = new ObjectClass(42);
	public static final ObjectClass MAIL = new ObjectClass(43);
	public static final ObjectClass NOTE = new ObjectClass(44);
	public static final ObjectClass POST = new ObjectClass(45);
	public static final ObjectClass REPORT = new ObjectClass(46);
	public static final ObjectClass REMOTE = new ObjectClass(47);
	public static final ObjectClass TASK = new ObjectClass(48);
	public static final ObjectClass TASK_REQUEST = new ObjectClass(49);
	public static final ObjectClass TASK_REQUEST_UPDATE = new ObjectClass(50);
	public static final ObjectClass TASK_REQUEST_ACCEPT = new ObjectClass(51);
	public static final ObjectClass TASK_REQUEST_DECLINE = new ObjectClass(52);
	public static final ObjectClass MEETING_REQUEST = new ObjectClass(53);
	public static final ObjectClass MEETING_CANCELLATION = new ObjectClass(54);
	public static final ObjectClass MEETING_RESPONSE_NEGATIVE = new ObjectClass(55);
	public static final ObjectClass MEETING_RESPONSE_POSITIVE = new ObjectClass(56);
	public static final ObjectClass MEETING_RESPONSE_TENTATIVE = new ObjectClass(57);
	public static final ObjectClass DISTRIBUTION_LIST = new ObjectClass(69);

	/**
	 * No two constants share a value, so each Class number matches at most one constant, and the
	 * private constructor keeps these the only instances.
	 */
	private ObjectClass (int value)
	{
		super(value);
	}
}

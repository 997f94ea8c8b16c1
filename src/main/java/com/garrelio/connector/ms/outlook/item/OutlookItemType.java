package com.garrelio.connector.ms.outlook.item;

import com.garrelio.util.AbstractType;

/**
 * The kind of an OutlookItem wrapper; the values are those of the item classes (OlObjectClass).
 */
public class OutlookItemType
extends AbstractType
{
	/**
	 * The numbers follow OlObjectClass and are not a running count. None exist between 27 and 39
	 * or between 50 and 52.
	 */
	public static final OutlookItemType APPOINTMENT = new OutlookItemType(26);
	public static final OutlookItemType CONTACT = new OutlookItemType(40);
	public static final OutlookItemType DOCUMENT = new OutlookItemType(41);
	public static final OutlookItemType JOURNAL = new OutlookItemType(42);
	public static final OutlookItemType MAIL = new OutlookItemType(43);
	public static final OutlookItemType NOTE = new OutlookItemType(44);
	public static final OutlookItemType POST = new OutlookItemType(45);
	public static final OutlookItemType REPORT = new OutlookItemType(46);
	public static final OutlookItemType REMOTE = new OutlookItemType(47);
	public static final OutlookItemType TASK = new OutlookItemType(48);
	public static final OutlookItemType TASK_REQUEST = new OutlookItemType(49);
	public static final OutlookItemType MEETING = new OutlookItemType(53);
	public static final OutlookItemType DISTRIBUTION_LIST = new OutlookItemType(69);
	/**
	 * UNKNOWN uses -1, which is no item class. It marks items without a wrapper of their own.
	 */
	public static final OutlookItemType UNKNOWN = new OutlookItemType(-1);

	/**
	 * There is no getById, so an item class number cannot be mapped back to a constant here.
	 */
	private OutlookItemType (int value)
	{
		super(value);
	}

	/**
	 * Checks if this type is CONTACT.
	 * 
	 * @return {@code true} if this type is CONTACT
	 */
	public boolean isContact()
	{
		// The comparison uses AbstractType.equals against the constant.
		return AbstractType.equals(this, CONTACT);
	}

	/**
	 * Checks if this type is APPOINTMENT.
	 * 
	 * @return {@code true} if this type is APPOINTMENT
	 */
	public boolean isAppointment()
	{
		return AbstractType.equals(this, APPOINTMENT);
	}
}

package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.Dispatch;

/**
 * Wraps an Outlook item of a class that has no wrapper of its own.
 */
public class DefaultOutlookItem extends OutlookItem {

	public DefaultOutlookItem(Dispatch dispatch) {
		super(dispatch);
	}

	/**
	 * UNKNOWN (-1) matches no item class. It marks items that have no wrapper of their own.
	 */
	public OutlookItemType getType() {
		return OutlookItemType.UNKNOWN;
	}

	protected OutlookItem createInstance(Dispatch dispatch) {
		return new DefaultOutlookItem(dispatch);
	}
}

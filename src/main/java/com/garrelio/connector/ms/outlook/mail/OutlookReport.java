package com.garrelio.connector.ms.outlook.mail;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * Wraps an Outlook report item, such as a delivery report.
 */
public class OutlookReport extends OutlookItem {

	public OutlookReport(Dispatch dispatch) {
		super(dispatch);
	}

	/**
	 * The type is fixed by the class and is not read from the item.
	 */
	public OutlookItemType getType() {
		return OutlookItemType.REPORT;
	}

	/**
	 * The result is always this class, so every copy it makes reports REPORT.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookReport(dispatch);
	}
}

package com.garrelio.connector.ms.outlook.distlist;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * Wraps an Outlook distribution list item.
 */
public class OutlookDistributionList extends OutlookItem {

	public OutlookDistributionList(Dispatch dispatch) {
		super(dispatch);
	}

	/**
	 * The type is fixed by the class and is not read from the item.
	 */
	public OutlookItemType getType() {
		return OutlookItemType.DISTRIBUTION_LIST;
	}

	/**
	 * The result is always this class, so every copy it makes reports DISTRIBUTION_LIST.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookDistributionList(dispatch);
	}
}

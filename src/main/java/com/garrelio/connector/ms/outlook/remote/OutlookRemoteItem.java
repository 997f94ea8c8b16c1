package com.garrelio.connector.ms.outlook.remote;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * Wraps an Outlook remote item: the header of an item not yet downloaded.
 */
public class OutlookRemoteItem extends OutlookItem {

	public OutlookRemoteItem(Dispatch dispatch) {
		super(dispatch);
	}

	public OutlookItemType getType() {
		return OutlookItemType.REMOTE;
	}

	/**
	 * Returns an OutlookRemoteItem, so a wrapper made through this method keeps this class and the
	 * REMOTE type.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookRemoteItem(dispatch);
	}
}

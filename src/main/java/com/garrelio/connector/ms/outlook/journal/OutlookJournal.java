package com.garrelio.connector.ms.outlook.journal;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * Wraps an Outlook journal item.
 */
public class OutlookJournal extends OutlookItem {

	public OutlookJournal(Dispatch dispatch) {
		super(dispatch);
	}

	/**
	 * The type is fixed by the class and is not read from the item.
	 */
	public OutlookItemType getType() {
		return OutlookItemType.JOURNAL;
	}

	/**
	 * The result is always this class, so every copy it makes reports JOURNAL.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookJournal(dispatch);
	}
}

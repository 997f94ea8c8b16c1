package com.garrelio.connector.ms.outlook.note;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * Wraps an Outlook note item.
 */
public class OutlookNote extends OutlookItem {

	public OutlookNote(Dispatch dispatch) {
		super(dispatch);
	}

	public OutlookItemType getType() {
		return OutlookItemType.NOTE;
	}

	/**
	 * Returns a new OutlookNote, so a wrapper made through this method has the same class as this
	 * one.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookNote(dispatch);
	}
}

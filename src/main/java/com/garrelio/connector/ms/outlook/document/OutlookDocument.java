package com.garrelio.connector.ms.outlook.document;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * Wraps an Outlook document item: a file stored in a folder.
 */
public class OutlookDocument extends OutlookItem {

	public OutlookDocument(Dispatch dispatch) {
		super(dispatch);
	}

	/**
	 * The type is fixed by the class and is not read from the item.
	 */
	public OutlookItemType getType() {
		return OutlookItemType.DOCUMENT;
	}

	/**
	 * The result is always this class, so every copy it makes reports DOCUMENT.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookDocument(dispatch);
	}
}

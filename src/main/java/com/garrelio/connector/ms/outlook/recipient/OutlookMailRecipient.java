package com.garrelio.connector.ms.outlook.recipient;

import com.garrelio.connector.com.Dispatch;

/**
 * A recipient of a mail item.
 */
public class OutlookMailRecipient extends OutlookRecipient {

	/**
	 * Protected, so instances come from OutlookRecipient.create when the item type is MAIL.
	 */
	protected OutlookMailRecipient(Dispatch dispatch) {
		super(dispatch);
	}
}

package com.garrelio.connector.ms.outlook.task;

import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * Wraps an Outlook task request item: a task assignment or an answer to one.
 */
public class OutlookTaskRequest extends OutlookItem {

	public OutlookTaskRequest(Dispatch dispatch) {
		super(dispatch);
	}

	public OutlookItemType getType() {
		return OutlookItemType.TASK_REQUEST;
	}

	/**
	 * Returns an OutlookTaskRequest, so a wrapper made through this method keeps this class,
	 * matching getType.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookTaskRequest(dispatch);
	}
}

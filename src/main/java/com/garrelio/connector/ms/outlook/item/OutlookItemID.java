package com.garrelio.connector.ms.outlook.item;

/**
 * Identifies an item by its entry ID.
 */
public class OutlookItemID
{
	private String entryId;

	/**
	 * The entry ID is kept as given. Unlike OutlookFolderID, no store ID is held.
	 */
	public OutlookItemID(String entryId)
	{
		this.entryId = entryId;
	}

	public String getEntryId()
	{
		return entryId;
	}
}

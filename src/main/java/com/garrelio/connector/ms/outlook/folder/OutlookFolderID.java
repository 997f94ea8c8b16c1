package com.garrelio.connector.ms.outlook.folder;

/**
 * Identifies a folder: its entry ID and the ID of the store holding it.
 */
public class OutlookFolderID
{
	private String entryId;
	private String storeId;

	/**
	 * Both IDs are kept as given, without checks. Neither can change afterwards.
	 */
	public OutlookFolderID(String entryId, String storeId)
	{
		this.entryId = entryId;
		this.storeId = storeId;
	}

	public String getEntryId()
	{
		return entryId;
	}

	public String getStoreId()
	{
		return storeId;
	}
}

package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.util.AbstractType;

/**
 * The kind of store a folder lives in, as read from its store ID.
 */
public class FolderStoreType
extends AbstractType
{
	/**
	 * UNKNOWN (0) covers store IDs that read as neither a PST file nor Exchange.
	 */
	public static final FolderStoreType UNKNOWN = new FolderStoreType(0);
	public static final FolderStoreType PST_FILE = new FolderStoreType(1);
	public static final FolderStoreType EXCHANGE = new FolderStoreType(2);

	private FolderStoreType (int value)
	{
		super(value);
	}
}

package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.util.AbstractType;

/**
 * How an explorer shows a folder (OlFolderDisplayMode).
 */
public class FolderDisplayMode
extends AbstractType
{
	/**
	 * Values run 0 to 2; each must match the number the COM API uses for that mode.
	 */
	public static final FolderDisplayMode NORMAL = new FolderDisplayMode(0);
	public static final FolderDisplayMode FOLDER_ONLY = new FolderDisplayMode(1);
	public static final FolderDisplayMode NO_NAVIGATION = new FolderDisplayMode(2);

	private FolderDisplayMode (int value)
	{
		super(value);
	}
}

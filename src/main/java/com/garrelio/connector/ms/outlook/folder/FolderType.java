package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.util.AbstractType;

/**
 * The default folders of a profile (OlDefaultFolders).
 */
public class FolderType
extends AbstractType
{
	/**
	 * The numbers follow OlDefaultFolders and have gaps, with no 1, 2, 7, 8, 14, 15 or 17. Only
	 * the folders listed here can be requested, and no lookup maps a number back to a constant.
	 */
	public static final FolderType DELETED_ITEMS = new FolderType(3);
	public static final FolderType OUTBOX = new FolderType(4);
	public static final FolderType SENT_MAIL = new FolderType(5);
	public static final FolderType INBOX = new FolderType(6);
	public static final FolderType CALENDAR = new FolderType(9);
	public static final FolderType CONTACTS = new FolderType(10);
	public static final FolderType JOURNAL = new FolderType(11);
	public static final FolderType NOTES = new FolderType(12);
	public static final FolderType TASKS = new FolderType(13);
	public static final FolderType DRAFTS = new FolderType(16);
	public static final FolderType ALL_PUBLIC_FOLDERS = new FolderType(18);
	public static final FolderType CONFLICTS = new FolderType(19);
	public static final FolderType SYNC_ISSUES = new FolderType(20);
	public static final FolderType LOCAL_FAILURES = new FolderType(21);
	public static final FolderType SERVER_FAILURES = new FolderType(22);
	public static final FolderType JUNK = new FolderType(23);

	private FolderType (int value)
	{
		super(value);
	}
}

package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.connector.com.Dispatch;

/**
 * The operations a {@link FoldersCollection} forwards, carried out on the COM Folders collection
 * through a {@link FoldersCollectionWrapper}. Positions are zero-based.
 */
public class FoldersDelegate
{
	private FoldersCollectionWrapper wrapper;

	/**
	 * @param collection the COM Folders collection
	 */
	public FoldersDelegate(Dispatch collection)
	{
		// This builds its own wrapper. The package-private constructor takes a ready wrapper
		// instead.
		this(new FoldersCollectionWrapper(collection));
	}

	FoldersDelegate(FoldersCollectionWrapper wrapper)
	{
		this.wrapper = wrapper;
	}

	public int size()
	{
		return wrapper.getCount();
	}

	public OutlookFolder add(String folderName)
	{
		return wrapper.addFolder(folderName);
	}

	/**
	 * add(String) leaves the folder kind to the wrapper, while this overload passes folderType
	 * along.
	 */
	public OutlookFolder add(String folderName, FolderType folderType)
	{
		return wrapper.addFolder(folderName, folderType);
	}

	public OutlookFolder get(int index)
	{
		return wrapper.getItemAt(index);
	}

	/**
	 * Returns the folder of the given name, or null if there is none.
	 */
	public OutlookFolder get(String folderName)
	{
		return wrapper.getItemByName(folderName);
	}

	public void remove(int index)
	{
		wrapper.removeAt(index);
	}

	/**
	 * This forwards to the wrapper. The delegate holds no other resource.
	 */
	public void dispose()
	{
		wrapper.dispose();
	}
}

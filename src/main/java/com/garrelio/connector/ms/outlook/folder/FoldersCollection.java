package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.connector.com.Dispatch;

/**
 * 
 * Provides an utility class to access OLE Folders Collection
 * 
 */
public class FoldersCollection
{

	private FoldersDelegate delegate;

	/**
	 * Creates a new OLE Folders Collection delegate wrapper.
	 * @param delegate  A {@link FoldersDelegate} as a configurable delegate for OLE folder collection.
	 */
	public FoldersCollection(final FoldersDelegate delegate)
	{
		this.delegate = delegate;
	}
	
	/**
	 * Creates a new OLE Folders Collection
	 * 
	 * @param collection
	 *            folders
	 */
	public FoldersCollection(Dispatch collection)
	{
		// Both constructors end up with a delegate. All operations forward to it.
		this.delegate = new FoldersDelegate(collection);
	}

	/**
	 * @return Gets the size of folders collection.
	 */
	public int size()
	{
		return this.delegate.size();
	}

	/**
	 * @return True if this collection is empty, otherwise false.
	 */
	public boolean isEmpty()
	{
		// Emptiness is derived from size, so it costs the same delegate call.
		return 0 == size();
	}

	
	/**
	 * Creates a new folder iterator
	 * 
	 * @return Creates a folder iterator
	 */
	public FoldersIterator iterator()
	{
		return new FoldersIterator(delegate);
	}

	/**
	 * Creates and adds a new Outlook Folder instance with the given name and
	 * type
	 * 
	 * @param folderName
	 *            target folder name
	 * @param folderType
	 *            target folder type;
	 * @return created Outlook Folder instance
	 */
	public OutlookFolder add(final String folderName, final FolderType folderType)
	{
		return this.delegate.add(folderName, folderType);
	}

	/**
	 * Creates and adds a new Outlook folder instance with name that default to
	 * {@link FolderType#MAIL}
	 * 
	 * @param folderName
	 *            target folder name
	 * @return created Outlook Folder instance
	 */
	public OutlookFolder add(final String folderName)
	{
		return this.delegate.add(folderName);
	}

	/**
	 * Returns a {@link OutlookFolder} instance.
	 * 
	 * @param index
	 *            The index of collection must be zero based, unlike the native
	 *            iteration.
	 * @return {@link OutlookFolder} instance.
	 */
	public OutlookFolder get(final int index)
	{
		return this.delegate.get(index);
	}

	/**
	 * Returns a folder by name, or by a path of names separated by '/' or '\'.
	 */
	public OutlookFolder get(String name)
	{
	    // A single backslash or slash anywhere switches to path lookup. Otherwise the whole string
	    // is treated as one folder name.
	    if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0)
	    {
            return this.findFolderByPath(name);
	    }
        else
        {
		    return this.findFolder(name);
        }
	}

    private OutlookFolder findFolder(String folderName)
    {
        return this.delegate.get(folderName);
    }


    private OutlookFolder findFolderByPath(final String name)
    {
        // Backslashes are turned into slashes, so both separators and mixed use split the same
        // way.
        String normalized = name.replace('\\', '/');
       
        String[] parts = normalized.split("/");
    
        OutlookFolder found = null;
        FoldersCollection folders = this;
        if (parts != null)
        {
            for (int idx = 0; idx < parts.length; idx++)
            {
                final String part = parts[idx];
                if (part == null)
                {
                    continue;
                }
                final String idxName = part.trim();
                // skip empty parts from extra or leading slashes
                if (idxName.length() > 0)
                {
                    // This is reached when the previous folder had no subfolder collection while
                    // more names remain.
                    if (null == folders)
                    {
                        return null;
                    }
                    // Each part is trimmed and matched only within the folders of the previous
                    // match, not the whole tree.
                    found = folders.findFolder(idxName);

                    // Any unmatched part ends the walk with null rather than returning a partial
                    // match.
                    if (null == found)
                    {
                        return null;
                    }
                    else
                    {
                        folders = found.getFolders();
                    }
                }
            }
        }
        return found;
    }
	/**
	 * Removes a folder from folders collection
	 * 
	 * @param index
	 *            Folder index
	 */
	public void remove(final int index)
	{
		this.delegate.remove(index);
	}

	/**
	 * Disposes outlook COM object.
	 */
	public void dispose()
	{
		this.delegate.dispose();
	}
}

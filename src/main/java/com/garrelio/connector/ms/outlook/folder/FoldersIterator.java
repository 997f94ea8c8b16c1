package com.garrelio.connector.ms.outlook.folder;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the folders of a collection by position. The number of folders is read once, when
 * the iterator is created.
 */
public class FoldersIterator implements Iterator
{
	private FoldersDelegate delegate;
	private int index = 0;
	private int count;

	public FoldersIterator(FoldersDelegate delegate)
	{
		this.delegate = delegate;
		// The count is read once. Adding or removing folders during iteration does not change how
		// many times next() succeeds.
		this.count = delegate.size();
	}

	public boolean hasNext()
	{
		return index < count;
	}

	public Object next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		// For a count of 3, get is called with 0, 1 and 2.
		return delegate.get(index++);
	}
}

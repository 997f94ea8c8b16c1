package com.garrelio.connector.ms.outlook.attachment;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the attachments of a collection by position. The number of attachments is read
 * once, when the iterator is created.
 */
public class AttachmentsIterator implements Iterator {

	private AttachmentsCollection collection;
	private int index = 0;
	private int count;

	public AttachmentsIterator(AttachmentsCollection collection) {
		this.collection = collection;
		// The count is fixed here. Adding or removing attachments during iteration does not change
		// how many times next() succeeds.
		this.count = collection.size();
	}

	public boolean hasNext() {
		return index < count;
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// For a count of 3, getItem is called with 0, 1 and 2.
		return collection.getItem(index++);
	}
}

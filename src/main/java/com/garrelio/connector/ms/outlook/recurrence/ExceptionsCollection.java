package com.garrelio.connector.ms.outlook.recurrence;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.util.CollectionIndexIterator;

import java.util.Iterator;

/**
 * A collection of recurrence exceptions. Each recurrence exception is
 * represented by a RecurrenceException object.
 * 
 */
public class ExceptionsCollection {

	/** COM object associated with this class. */
	private Dispatch comObject;

	/**
	 * Creates new ExceptionsCollection object associated with given
	 * <code>comObject</code>.
	 * 
	 * @param comObject
	 *            COM object associated with this class.
	 */
	public ExceptionsCollection(final Dispatch comObject) {
		this.comObject = comObject;
	}

	/**
	 * Returns a number that represents the number of exceptions held by this
	 * object.
	 * @return number that represents the number of exceptions held by this
	 * object.
	 */
	public int getCount() {
		// Read live from the COM object on every call, so the value follows changes made to the
		// pattern since this wrapper was created.
		return this.comObject.invokeGetter("Count").getInt();
	}	

	/**
	 * Retrieves the exception at the specified location in the collection.
	 * 
	 * @param index
	 *            	an index value.
	 * @return RecurrenceException object that represents the exception
	 * specified by index.
	 */
	public RecurrenceException getItem(int index) {
		// Outlook starts with 1
		index++;
		Variant var;
		if ((var = this.comObject.invokeMethod("Item", 
				new Variant[] {ComUtil.createVariant(this.comObject,
					index)})) == null) return null;

		// If the Variant holds no dispatch, null is returned and the Variant is left undisposed;
		// it is disposed only once the dispatch has been taken from it.
		Dispatch dispatch;
		if ((dispatch = var.getDispatch()) == null) return null;
		var.dispose();
		return new RecurrenceException(dispatch);
	}
	

	/**
	 * Creates an iterator for this {@link ExceptionsCollection}.
	 */
	public Iterator iterator() throws ComponentObjectModelException {
		// The iterator walks the same COM collection by index and wraps each returned dispatch as
		// a RecurrenceException.
		return new CollectionIndexIterator(this.comObject) {
			@Override
			protected final Object createItem(Dispatch item) {
				return new RecurrenceException(item);
			}
		};
	}
	
	/**
	 * Disposes this object.
	 */
	public void dispose() {
		// Safe to call with a null COM object; wrappers already handed out by getItem or iterator
		// hold their own dispatches and must be disposed separately.
		if (this.comObject != null) this.comObject.dispose();
	}
}

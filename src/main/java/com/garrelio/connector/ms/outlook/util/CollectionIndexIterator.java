package com.garrelio.connector.ms.outlook.util;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;

import java.util.Iterator;

/**
 * A base implementation for an iterator implementing a one-based index over a standard
 * Microsoft Outlook collection (such as the Folders collection)
 * 
 */
public abstract class CollectionIndexIterator implements Iterator {
    
    /**
     * Holds the collection; each call to next() fetches a single element by position rather than
     * taking a snapshot of the whole collection.
     */
    private Dispatch dispatch;
    private int index;
    private int count;
    
    public CollectionIndexIterator(Dispatch collection) {
        this.dispatch = collection;
        reset();
    }
    
    /**
     * Resets the iteration to the start and reads the number of elements
     * in the collection
     */
    private void reset() {
        index = 0;
        // Count is read once, here; items added or removed later are not seen, so hasNext can go
        // past the real end or stop before it.
        count = getCount();
    }

    /**
     * Retrieves the number of elements in the collection being iterated
     * 
     * @return The number of elements in the collection being iterated
     */
    private int getCount() {    
        return dispatch.invokeGetter("Count").getInt();
     }
    
    protected Dispatch getItem(int index) {
        // The zero-based iterator position becomes one-based, so position 0 asks the collection
        // for Item 1.
        index++;  //Outlook uses a one-based index
        
        Variant variant = dispatch.invokeMethod("Item", new Variant[]{ComUtil.createVariant(dispatch, index)});
        Dispatch item = variant.getDispatch();
        
        // The Variant is released once its Dispatch has been taken out; the item Dispatch is
        // returned to the caller still live.
        variant.dispose();
        
        return item;
    }
    
    /**
     * See <code>Iterator</code>
     */
    public boolean hasNext() {
        if (index < count) 
            return true;
        else 
            return false;
    }

    /**
     * See <code>Iterator</code>
     */
    public Object next() {
        Dispatch item = getItem(index);
        
        Object o = null;
        // A null element gives null from next() rather than being skipped, and index still moves
        // on so the loop ends.
        if (item != null)
            o = createItem(item);
        
        index++;
        
        return o;
    }

    /**
     * See <code>Iterator</code>
     */
    public void remove() {        
        // Removal is not supported; positions are fixed by the count read at the start.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Concrete subclasses should override this method to instantiate a new 
     * instance of the appropriate object type
     * 
     * @param dispatch The Dispatch object for the object
     * @return A new instance of the appropriate object type
     */
    protected abstract Object createItem(Dispatch dispatch);
}

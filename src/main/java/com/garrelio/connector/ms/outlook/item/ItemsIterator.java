/*
 * Walks an items collection with the wrapper's GetFirst/GetNext cursor, holding one item ahead in
 * pending so hasNext can answer without advancing. The first item is fetched lazily on the first
 * hasNext or nextItem call. sort, setColumns and resetColumns clear prefetched, so the next call
 * starts again from GetFirst. find derives a filtered iterator over a restricted wrapper that
 * keeps the same parent collection.
 */
package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.ComponentObjectModelException;

import java.util.Iterator;

public class ItemsIterator
    implements Iterator {

    public ItemsIterator(ItemsCollection parentCollection, ItemsCollectionWrapper wrapper){
        prefetched = false;
        this.parentCollection = parentCollection;
        this.wrapper = wrapper;
        prefetched = false;
    }

    /**
     * GetFirst runs at most once until prefetched is cleared again.
     */
    private void ensureFetched(){
        if (!prefetched){
            prefetched = true;
            pending = wrapper.getFirst();
        }
    }

    public ItemsCollection getParentCollection(){
        return parentCollection;
    }

    public int getItemsCount(){
        return wrapper.getCount();
    }

    /**
     * Only the first call reaches the COM collection; later calls just test the item already held.
     */
    public boolean hasNext(){
        ensureFetched();
        if (pending != null){
            return true;
        } else{
            return false;
        }
    }

    public Object next(){
        return nextItem();
    }

    /**
     * With two items, the first call returns item 1 and holds item 2, the second returns item 2
     * and holds null, and a third returns null instead of throwing.
     */
    public OutlookItem nextItem(){
        ensureFetched();
        OutlookItem item = pending;
        pending = wrapper.getNext();
        return item;
    }

    /**
     * Clearing prefetched makes the next hasNext or nextItem restart from GetFirst in the new
     * order.
     */
    public void sort(String orderField, boolean sortDescending) throws ComponentObjectModelException{
        wrapper.sort(orderField, sortDescending);
        prefetched = false;
    }

    public OutlookItem getItem(int index) throws ComponentObjectModelException{
        return wrapper.getItem(index);
    }

    /**
     * The returned iterator wraps a new restricted wrapper, while the sort and recurrence settings
     * stay on this iterator's wrapper.
     */
    protected ItemsIterator find(String query, boolean includeRecurrences) throws ComponentObjectModelException{
        if (includeRecurrences){
            wrapper.sort("[Start]");
            wrapper.setIncludeRecurrences(includeRecurrences);
        }
        ItemsCollectionWrapper restrictedIterator = wrapper.restrict(query);
        if (restrictedIterator != null){
            return new ItemsIterator(parentCollection, restrictedIterator);
        } else{
            return null;
        }
    }

    /**
     * Resets the column info for this ItemsIterator
     */

    public void resetColumns(){
        wrapper.resetColumns();
        prefetched = false;
    }

    /**
     * Sets the column info for this ItemsIterator
     */

    public void setColumns(String columns){
        wrapper.setColumns(columns);
        prefetched = false;
    }

    public void remove(){
        // Items are removed only through ItemsCollection.remove by index.
        throw new UnsupportedOperationException();
    }

    /**
     * Only the held pending item is released; the wrapper is left open.
     */
    public void dispose(){
        if (pending != null){
            pending.dispose();
            pending = null;
        }
    }

    private ItemsCollection parentCollection;
    private ItemsCollectionWrapper wrapper;
    /**
     * The item the next nextItem call will return, or null once the cursor is exhausted.
     */
    private OutlookItem pending;
    private boolean prefetched;
}

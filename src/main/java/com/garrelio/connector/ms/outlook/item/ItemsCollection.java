/*
 * Gives a folder-bound view of an Outlook items collection, delegating counting, indexed access,
 * creation, removal and iteration to an ItemsCollectionWrapper that holds the COM dispatch.
 * Lookups by ID go through the collection's Session and GetItemFromID, pairing the caller's entry
 * ID with the store ID of the owning folder. getItemById and deleteItem therefore need a folder.
 * findItems starts a fresh iterator and returns a restricted one derived from it.
 */
package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

public class ItemsCollection {

    private OutlookFolder folder;
    /**
     * The same wrapper is handed to every iterator from iterator(), so sorting or column changes
     * made through such an iterator change this collection's wrapper too.
     */
    private ItemsCollectionWrapper wrapper;

    public ItemsCollection(OutlookFolder folder, Dispatch dispatch){
        this.folder = folder;
        wrapper = new ItemsCollectionWrapper(dispatch);
    }

    public ItemsCollection(OutlookFolder folder, ItemsCollectionWrapper wrapper){
        this.folder = folder;
        this.wrapper = wrapper;
    }

    /**
     * Returns null when either the Session or the looked-up item dispatch is null; otherwise the
     * item dispatch is wrapped through OutlookItem.create.
     */
    private OutlookItem fetchItemById(String entryId, String storeId){
        Dispatch sessionDispatch = wrapper.getDispatch().invokeGetter("Session").getDispatch();
        if (sessionDispatch == null){
            return null;
        }

        Dispatch itemDispatch = sessionDispatch.invokeMethod("GetItemFromID", new Variant[] {
            ComUtil.createVariant(sessionDispatch, entryId), ComUtil.createVariant(sessionDispatch, storeId)
        }).getDispatch();
        if (itemDispatch == null){
            return null;
        }

        return OutlookItem.create(itemDispatch);
    }

    public int size(){
        return wrapper.getCount();
    }

    public boolean isEmpty(){
        if (size() == 0){
            return true;
        } else{
            return false;
        }
    }

    public ItemsIterator iterator(){
        return new ItemsIterator(this, wrapper);
    }

    /**
     * The index is zero-based; the wrapper shifts it by one before calling Item.
     */
    public OutlookItem get(int index){
        return wrapper.getItem(index);
    }

    public void remove(int index){
        wrapper.remove(index);
    }

    public OutlookItem createNew() throws ComponentObjectModelException{
        return wrapper.add();
    }

    public OutlookItem createNew(ItemType itemType) throws ComponentObjectModelException{
        return wrapper.add(itemType);
    }

    public ItemsIterator findItems(String query) throws ComponentObjectModelException{
        return findItems(query, false);
    }

    /**
     * When includeRecurrences is true, the shared wrapper is sorted by [Start] and gets
     * IncludeRecurrences set before Restrict runs, and those settings stay on this collection's
     * wrapper. The result is null when Restrict yields no dispatch.
     */
    public ItemsIterator findItems(String query, boolean includeRecurrences) throws ComponentObjectModelException{
        ItemsIterator iterator = iterator();
        return iterator.find(query, includeRecurrences);
    }

    public OutlookItem getItemById(OutlookItemID itemId) throws ComponentObjectModelException{
        return fetchItemById(itemId.getEntryId(), folder.getFolderId().getStoreId());
    }

    public void deleteItem(OutlookItemID itemId) throws ComponentObjectModelException{
        // An ID that resolves to no item is ignored, so nothing is deleted and no error is raised.
        OutlookItem item = getItemById(itemId);
        if (item != null){
            item.delete();
        }
    }

    /**
     * Releases the dispatch held by the wrapper, which iterators from iterator() also use.
     */
    public void dispose(){
        wrapper.dispose();
    }



}

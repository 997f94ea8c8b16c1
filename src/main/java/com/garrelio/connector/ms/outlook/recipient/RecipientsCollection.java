/*
 * Wraps a COM collection of recipients and builds each OutlookRecipient through
 * OutlookRecipient.create, using the item type given at construction. Every recipient from
 * getItem, add, createNew or the iterator is therefore built for that one type. Positional getItem
 * and remove add one to the caller's zero-based index before calling the COM collection.
 * resolveAll returns the Boolean result of the ResolveAll call.
 */
package com.garrelio.connector.ms.outlook.recipient;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.util.CollectionIndexIterator;

import java.util.Iterator;

public class RecipientsCollection {
    /**
     * Passed unchanged to every OutlookRecipient.create call that this collection makes.
     */
    private OutlookItemType itemType;
    private Dispatch collectionDispatch;

    public RecipientsCollection(OutlookItemType itemType, Dispatch collectionDispatch) {
        this.itemType = itemType;
        this.collectionDispatch = collectionDispatch;
    }

    public Dispatch getDispatch() {
        return this.collectionDispatch;
    }

    public int getCount() {
        return (collectionDispatch.invokeGetter("Count").getInt());
    }

    // The COM collection is indexed from one
    public OutlookRecipient getItem(final int itemIndex) {
        // getItem(2) requests Item(3); a null dispatch returns null instead of a recipient.
        Dispatch dispatch = collectionDispatch.invokeMethod("Item", new Variant[]{ComUtil.createVariant(this.collectionDispatch, itemIndex + 1)}).getDispatch();

        return (dispatch == null) ? null : OutlookRecipient.create(itemType, dispatch);
    }

    public OutlookRecipient getItem(final String itemName) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Item", new Variant[]{ComUtil.createVariant(this.collectionDispatch, itemName)}).getDispatch();

        return (dispatch == null) ? null : OutlookRecipient.create(itemType, dispatch);
    }

    /**
     * Only the name is passed to Add; the result is wrapped with this collection's item type, or
     * is null if no dispatch is returned.
     */
    public OutlookRecipient add(final String name) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Add", new Variant[]{
                ComUtil.createVariant(this.collectionDispatch, name)}).getDispatch();
        if (dispatch == null) {
            return null;
        } else {
            return OutlookRecipient.create(itemType, dispatch);
        }
    }

    public void remove(final int index) {
        // remove(0) removes Item(1), mirroring the shift in getItem.
        collectionDispatch.invokeMethod("Remove", new Variant[]{ComUtil.createVariant(this.collectionDispatch,
                index + 1)});
    }

    /**
     * Returns the Boolean that ResolveAll itself reports; no recipients are examined here.
     */
    public boolean resolveAll() {
        return collectionDispatch.invokeMethod("ResolveAll").getBoolean();
    }

    public Iterator iterator() throws ComponentObjectModelException {
        return new CollectionIndexIterator(this.collectionDispatch) {

            @Override
            protected final Object createItem(Dispatch dispatch) {
                // The qualified access reaches the outer field from the anonymous subclass, so
                // iterated recipients share the collection's item type.
                return OutlookRecipient.create(RecipientsCollection.this.itemType, dispatch);
            }
        };
    }

    /**
     * Delegates to add, declaring ComponentObjectModelException for callers.
     */
    public OutlookRecipient createNew(String name) throws ComponentObjectModelException {
        return add(name);
    }

    /**
     * Releases only the collection dispatch, not the recipient wrappers created from it.
     */
    public void dispose() {
        if (collectionDispatch != null) {
            collectionDispatch.dispose();
        }
    }
}

/*
 * Wraps a COM collection of item properties held in a Dispatch. It reads the collection's Count,
 * fetches members by number or by name, adds and removes members, and iterates them as
 * OutlookItemProperty objects. Each lookup or add wraps the returned dispatch, or returns null
 * when no dispatch comes back. Every call and every iterator share the one wrapped dispatch, so
 * dispose should come after them.
 */
package com.garrelio.connector.ms.outlook.properties;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.util.CollectionIndexIterator;

import java.util.Iterator;

public class ItemPropertiesCollection {

    /**
     * Handle to the underlying COM collection; only dispose checks it for null, so the other
     * methods need it to be non-null.
     */
    private Dispatch collectionDispatch;

    public ItemPropertiesCollection(Dispatch collectionDispatch) {
        this.collectionDispatch = collectionDispatch;
    }

    public Dispatch getDispatch() {
        return this.collectionDispatch;
    }

    public int getCount() {
        return (collectionDispatch.invokeGetter("Count").getInt());
    }

    /**
     * The number goes to Item unchanged, with no shift, so callers supply the position the COM
     * collection expects.
     */
    public OutlookItemProperty getItem(final int itemIndex) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Item", new Variant[]{ComUtil.createVariant(this.collectionDispatch, itemIndex)}).getDispatch();

        return (dispatch == null) ? null : new OutlookItemProperty(dispatch);
    }

    public OutlookItemProperty getItem(final String itemName) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Item", new Variant[]{ComUtil.createVariant(this.collectionDispatch, itemName)}).getDispatch();

        return (dispatch == null) ? null : new OutlookItemProperty(dispatch);
    }

    /**
     * The property type is sent as its numeric value from getTypeValue, placed after the name.
     */
    public OutlookItemProperty add(final String name, final UserPropertyType type) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Add",
                new Variant[]{ComUtil.createVariant(this.collectionDispatch, name),
                        ComUtil.createVariant(this.collectionDispatch, type.getTypeValue())}).getDispatch();
        if (dispatch == null) {
            return null;
        } else {
            return new OutlookItemProperty(dispatch);
        }
    }

    public void remove(final int index) {
        collectionDispatch.invokeMethod("Remove", new Variant[]{ComUtil.createVariant(this.collectionDispatch,
                index)});
    }

    /**
     * Each element the iterator yields is a new OutlookItemProperty around the dispatch that
     * CollectionIndexIterator fetches.
     */
    public Iterator iterator() throws ComponentObjectModelException {
        return new CollectionIndexIterator(this.collectionDispatch) {

            @Override
            protected final Object createItem(Dispatch dispatch) {
                return new OutlookItemProperty(dispatch);
            }

            // This collection is indexed from zero
            @Override
            protected final Dispatch getItem(int index) {
                // Shifts each position down by one before the base lookup, so iterator position 3
                // is fetched as 2.
                return super.getItem(index - 1);
            }
        };
    }

    public void dispose() {
        if (collectionDispatch != null) {
            collectionDispatch.dispose();
        }
    }
}

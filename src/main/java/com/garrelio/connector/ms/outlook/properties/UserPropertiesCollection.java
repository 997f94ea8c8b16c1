/*
 * Wraps a COM collection of user-defined properties and wraps each returned dispatch as an
 * OutlookUserProperty. Positional lookup and removal turn zero-based Java positions into the
 * one-based positions the COM collection uses. Members can be fetched by position or by name,
 * searched with Find, created with Add and walked with an iterator. Add comes in three overloads
 * that pass two, three or four arguments. A null dispatch from Item, Add or Find becomes a null
 * result instead of a wrapper. All calls share the one collection dispatch, which dispose releases
 * when it is not null.
 */
package com.garrelio.connector.ms.outlook.properties;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.util.CollectionIndexIterator;

import java.util.Iterator;

public class UserPropertiesCollection {
    /**
     * Underlying COM collection; only dispose tolerates it being null.
     */
    private Dispatch collectionDispatch;

    public UserPropertiesCollection(Dispatch collectionDispatch) {
        this.collectionDispatch = collectionDispatch;
    }

    public Dispatch getDispatch() {
        return this.collectionDispatch;
    }

    public int getCount() {
        return (collectionDispatch.invokeGetter("Count").getInt());
    }

    // The COM collection is indexed from one
    public OutlookUserProperty getItem(final int itemIndex) {
        // The zero-based input becomes the COM position: getItem(0) requests Item(1) and
        // getItem(4) requests Item(5).
        Dispatch dispatch = collectionDispatch.invokeMethod("Item", new Variant[]{ComUtil.createVariant(this.collectionDispatch, itemIndex + 1)}).getDispatch();

        return (dispatch == null) ? null : new OutlookUserProperty(dispatch);
    }

    /**
     * The name is sent as a string variant, so the member is chosen by name rather than by
     * position.
     */
    public OutlookUserProperty getItem(final String itemName) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Item", new Variant[]{ComUtil.createVariant(this.collectionDispatch, itemName)}).getDispatch();

        return (dispatch == null) ? null : new OutlookUserProperty(dispatch);
    }

    /**
     * The property type goes into the call as its numeric value from getTypeValue, after the name.
     */
    public OutlookUserProperty add(final String name, final UserPropertyType type) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Add",
                new Variant[]{ComUtil.createVariant(this.collectionDispatch, name),
                        ComUtil.createVariant(this.collectionDispatch, type.getTypeValue())}).getDispatch();
        if (dispatch == null) {
            return null;
        } else {
            return new OutlookUserProperty(dispatch);
        }
    }

    /**
     * Adds the folder-fields flag as a third, Boolean argument; otherwise it works like the
     * two-argument form.
     */
    public OutlookUserProperty add(final String name, final UserPropertyType type, final boolean addToFolderFields) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Add",
                new Variant[]{ComUtil.createVariant(this.collectionDispatch, name),
                        ComUtil.createVariant(this.collectionDispatch, type.getTypeValue()),
                        ComUtil.createVariant(this.collectionDispatch, addToFolderFields)}).getDispatch();
        if (dispatch == null) {
            return null;
        } else {
            return new OutlookUserProperty(dispatch);
        }
    }

    /**
     * The display format is sent as a long fourth argument, after the name, the numeric type value
     * and the folder-fields flag.
     */
    public OutlookUserProperty add(final String name, final UserPropertyType type, final boolean addToFolderFields, final long olDisplayFormat) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Add",
                new Variant[]{ComUtil.createVariant(this.collectionDispatch, name),
                        ComUtil.createVariant(this.collectionDispatch, type.getTypeValue()),
                        ComUtil.createVariant(this.collectionDispatch, addToFolderFields),
                        ComUtil.createVariant(this.collectionDispatch, olDisplayFormat)}).getDispatch();
        if (dispatch == null) {
            return null;
        } else {
            return new OutlookUserProperty(dispatch);
        }
    }

    /**
     * Find gets only the name; a null dispatch means nothing matched the search and yields null.
     */
    public OutlookUserProperty find(final String name) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Find",
                new Variant[]{ComUtil.createVariant(this.collectionDispatch, name)}).getDispatch();
        if (dispatch == null) {
            return null;
        } else {
            return new OutlookUserProperty(dispatch);
        }
    }

    /**
     * customOnly is sent as a second, Boolean argument to Find; as with the one-argument form, a
     * null dispatch yields null.
     */
    public OutlookUserProperty find(final String name, final boolean customOnly) {
        Dispatch dispatch = collectionDispatch.invokeMethod("Find",
                new Variant[]{ComUtil.createVariant(this.collectionDispatch, name),
                        ComUtil.createVariant(this.collectionDispatch, customOnly)}).getDispatch();
        if (dispatch == null) {
            return null;
        } else {
            return new OutlookUserProperty(dispatch);
        }
    }

    /**
     * Uses the same one-step shift as getItem, so remove(0) removes Item(1).
     */
    public void remove(final int index) {
        collectionDispatch.invokeMethod("Remove", new Variant[]{ComUtil.createVariant(this.collectionDispatch,
                index + 1)});
    }

    public Iterator iterator() throws ComponentObjectModelException {
        // Positions here come from CollectionIndexIterator's own lookup, without the plus-one
        // shift that getItem and remove use.
        return new CollectionIndexIterator(this.collectionDispatch) {
            @Override
            protected final Object createItem(Dispatch dispatch) {
                return new OutlookUserProperty(dispatch);
            }
        };
    }

    /**
     * Releases only the collection dispatch; wrappers already handed out hold their own dispatches
     * and are not disposed here.
     */
    public void dispose() {
        if (collectionDispatch != null) {
            collectionDispatch.dispose();
        }
    }
}

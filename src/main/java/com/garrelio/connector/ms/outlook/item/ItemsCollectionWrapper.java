/*
 * Thin package-private adapter over a COM Items collection that turns each Java call into a named
 * getter, setter or method invocation on one dispatch. Returned item dispatches become OutlookItem
 * objects through OutlookItem.create, and null results come back as null. getItem and remove add
 * one to the caller's index. getFirst and getNext use the collection's own cursor, so getFirst
 * must come before getNext. sort, setColumns, resetColumns and setIncludeRecurrences change that
 * same collection, while restrict returns a new wrapper over a separate dispatch.
 */
package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;

final class ItemsCollectionWrapper {

    public ItemsCollectionWrapper(Dispatch dispatch){
        this.dispatch = dispatch;
    }

    public final Dispatch getDispatch(){
        return dispatch;
    }

    public final int getCount(){
        return dispatch.invokeGetter("Count").getInt();
    }

    public final OutlookItem getItem(int index){
        Dispatch itemDispatch;
        // Zero-based in, shifted out: getItem(2) calls Item(3).
        index++;
        Variant itemDispatchVariant = dispatch.invokeMethod("Item", new Variant[] {
            ComUtil.createVariant(dispatch, index)
        });
        // Both a missing Variant and a Variant without a dispatch yield null.
        if (itemDispatchVariant == null)
            return null;
        itemDispatch = itemDispatchVariant.getDispatch();
        if (itemDispatch == null)
            return null;
        // The Variant is disposed only after a non-null dispatch has been taken from it.
        itemDispatchVariant.dispose();
        return OutlookItem.create(itemDispatch);
    }

    public final void setIncludeRecurrences(boolean includeRecurrences){
        // ItemsIterator.find sets this only after sorting by [Start].
        dispatch.invokeSetter("IncludeRecurrences", ComUtil.createVariant(dispatch, includeRecurrences));
    }

    public final OutlookItem add(){
        Dispatch itemDispatch;
        itemDispatch = dispatch.invokeMethod("Add").getDispatch();
        if (itemDispatch == null){
            return null;
        } else{
            return OutlookItem.create(itemDispatch);
        }
    }

    public final OutlookItem add(ItemType itemType){
        Dispatch itemDispatch;
        // The item type travels as its getTypeValue() number, so itemType must not be null.
        itemDispatch = dispatch.invokeMethod("Add", new Variant[] {
            ComUtil.createVariant(dispatch, itemType.getTypeValue())
        }).getDispatch();
        if (itemDispatch == null){
            return null;
        } else{
            return OutlookItem.create(itemDispatch);
        }
    }

    public final OutlookItem getFirst(){
        Dispatch itemDispatch;
        // Positions the collection's cursor on its first item, which later getNext calls continue
        // from.
        Variant itemDispatchVariant = dispatch.invokeMethod("GetFirst");
        if (itemDispatchVariant == null)
            return null;
        itemDispatch = itemDispatchVariant.getDispatch();
        if (itemDispatch == null){
            return null;
        } else{
            itemDispatchVariant.dispose();
            return OutlookItem.create(itemDispatch);
        }
    }

    public final OutlookItem getNext(){
        Dispatch itemDispatch;
        Variant itemDispatchVariant = dispatch.invokeMethod("GetNext");
        if (itemDispatchVariant == null)
            return null;
        itemDispatch = itemDispatchVariant.getDispatch();
        // A null dispatch here marks the end of the cursor, which ItemsIterator treats as having
        // no next item.
        if (itemDispatch == null){
            return null;
        } else{
            itemDispatchVariant.dispose();
            return OutlookItem.create(itemDispatch);
        }
    }

    public final void remove(int index){
        // Same zero-based to one-based shift as getItem: remove(0) calls Remove(1).
        index++;
        dispatch.invokeMethod("Remove", new Variant[] {
            ComUtil.createVariant(dispatch, index)
        });
    }

    /**
     * Resets the column record for this collection
     */

    public final void resetColumns(){
        dispatch.invokeMethod("ResetColumns");
    }

    /**
     * Returns a filtered Items collection using the properties specified in the filter.
     */

    public final ItemsCollectionWrapper restrict(String filter){
        Dispatch restrictions;
        // The filter string is passed unchanged to Restrict.
        restrictions = dispatch.invokeMethod("Restrict", new Variant[] {
            ComUtil.createVariant(dispatch, filter)
        }).getDispatch();
        if (restrictions == null){
            return null;
        } else{
            // The new wrapper owns the dispatch Restrict returned and is disposed separately from
            // this one.
            return new ItemsCollectionWrapper(restrictions);
        }
    }

    /**
     * Sets column info in the collection
     */

    public final void setColumns(String columns){
        dispatch.invokeMethod("SetColumns", new Variant[] {
            ComUtil.createVariant(dispatch, columns)
        });
    }

    /**
     * Sorts the collection by the given field name
     */

    public final void sort(String field){
        dispatch.invokeMethod("Sort", new Variant[] {
            ComUtil.createVariant(dispatch, field)
        });
    }

    /**
     * Sorts the collection by the given field name, with a boolean value
     * to specify if the sorting should be done in descending order
     */

    public final void sort(String field, boolean isDescending){
        // The boolean is passed as Sort's second argument, after the field name.
        dispatch.invokeMethod("Sort", new Variant[] {
            ComUtil.createVariant(dispatch, field), ComUtil.createVariant(dispatch, isDescending)
        });
    }

    public final void dispose(){
        if (dispatch != null){
            dispatch.dispose();
        }
    }

    /**
     * Set once in the constructor; every method calls through it, and only dispose checks it for
     * null.
     */
    private Dispatch dispatch;
}

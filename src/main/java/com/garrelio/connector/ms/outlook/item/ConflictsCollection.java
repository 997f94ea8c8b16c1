/*
 * Wraps a COM dispatch for a collection of conflicts, forwarding each call as a late-bound getter
 * or method invocation and wrapping any returned dispatch in a Conflict. Indexed access adds one
 * to the caller's index before calling Item. GetFirst, GetLast, GetNext and GetPrevious instead
 * move a cursor kept by the COM collection itself, so what they return depends on the calls made
 * before them. dispose releases the held dispatch.
 */
package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.util.CollectionIndexIterator;

import java.util.Iterator;

public class ConflictsCollection {

    private Dispatch dispatch;

    public ConflictsCollection(Dispatch dispatch){
        this.dispatch = dispatch;
    }

    public Dispatch getDispatch(){
        return dispatch;
    }

    public int getCount(){
        return dispatch.invokeGetter("Count").getInt();
    }

    public Conflict getItem(int index){
        // Callers pass a zero-based index and Item receives index + 1, so index 0 asks for item 1.
        index++;
        Dispatch itemDispatch = dispatch.invokeMethod("Item", new Variant[] {
            ComUtil.createVariant(dispatch, index)
        }).getDispatch();
        // A null dispatch from Item is handed back as null instead of being wrapped in a Conflict.
        if (itemDispatch == null){
            return null;
        } else{
            return new Conflict(itemDispatch);
        }
    }

    public Conflict getFirst(){
        Dispatch itemDispatch = dispatch.invokeMethod("GetFirst").getDispatch();
        if (itemDispatch == null){
            return null;
        } else{
            return new Conflict(itemDispatch);
        }
    }

    public Conflict getLast(){
        Dispatch itemDispatch = dispatch.invokeMethod("GetLast").getDispatch();
        if (itemDispatch == null){
            return null;
        } else{
            return new Conflict(itemDispatch);
        }
    }

    /**
     * Returns whatever follows the collection's own cursor position, so it relies on an earlier
     * getFirst, getLast or move call.
     */
    public Conflict getNext(){
        Dispatch itemDispatch = dispatch.invokeMethod("GetNext").getDispatch();
        if (itemDispatch == null){
            return null;
        } else{
            return new Conflict(itemDispatch);
        }
    }

    public Conflict getPrevious(){
        Dispatch itemDispatch = dispatch.invokeMethod("GetPrevious").getDispatch();
        if (itemDispatch == null){
            return null;
        } else{
            return new Conflict(itemDispatch);
        }
    }

    /**
     * The anonymous subclass only supplies how each element dispatch becomes a Conflict;
     * CollectionIndexIterator drives the traversal over the same dispatch.
     */
    public Iterator iterator() throws ComponentObjectModelException{
        return (new CollectionIndexIterator(dispatch) {

            protected final Object createItem(Dispatch dispatch){
                return new Conflict(dispatch);
            }

        });
    }

    public void dispose(){
        // The null check lets dispose be called on an instance built with a null dispatch.
        if (dispatch != null){
            dispatch.dispose();
        }
    }



}

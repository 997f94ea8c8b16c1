package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;

/**
 * Wraps the COM Folders collection of a folder.
 */
final class FoldersCollectionWrapper {

	/**
	 * Owned by this wrapper and released by dispose(). getFoldersCount() disposes its wrapper
	 * right after use.
	 */
	private Dispatch dispatch;
	
	public FoldersCollectionWrapper(Dispatch dispatch){
		this.dispatch = dispatch;
	}

	/**
     * Returns the number of objects in the collection.
     *
     */
	public final int getCount(){ 
		return dispatch.invokeGetter("Count").getInt();
	}
	
	/**
     * Returns the OutlookFolder item at the specified position.
     *
     */
	public final OutlookFolder getItemAt(int index){ 
		// Callers pass 0-based positions and COM expects 1-based, so index 0 asks for Item(1).
		index++;
		Dispatch itemDispatch = dispatch.invokeMethod("Item",new Variant[] { ComUtil.createVariant(dispatch,index) }).getDispatch();
		
		if(itemDispatch == null){ 
			return null;
		}
		
		return new OutlookFolder(itemDispatch);
	}
	
	public final OutlookFolder getItemByName(String folderName){
		// Item also takes a folder name as its key. Returns null when COM gives back nothing.
		Dispatch itemDispatch = dispatch.invokeMethod("Item",new Variant[] { ComUtil.createVariant(dispatch,folderName) }).getDispatch();
		
		if(itemDispatch == null){ 
			return null;
		}
		
		return new OutlookFolder(itemDispatch);
	}
	
	/**
     * Creates a folder with the given name, without passing a folder type.
     *
     */
	public final OutlookFolder addFolder(String folderName){
		Dispatch folderDispatch = dispatch.invokeMethod("Add",new Variant[] { ComUtil.createVariant(dispatch,folderName) }).getDispatch();
		
		if(folderDispatch == null){
			return null;
		}
		
		return new OutlookFolder(folderDispatch);
	}
	
	/**
     * Creates a new folder of the desired type inside a parent folder.
     *
     */
	public final OutlookFolder addFolder(String folderName, FolderType folderType){
 		Dispatch folderDispatch = dispatch.invokeMethod("Add",new Variant[] { ComUtil.createVariant(dispatch,folderName),ComUtil.createVariant(dispatch,folderType.getTypeValue()) }).getDispatch();
 		
 		if(folderDispatch == null){ 
 			return null;
 		}
 		
 		return new OutlookFolder(folderDispatch);
 	}
	
	/**
     * Returns the first object in the collection.
     *
     */
	public final OutlookFolder getFirst(){ 
		// GetFirst resets the collection's own cursor, which GetNext then moves forward.
		Dispatch folderDispatch = dispatch.invokeMethod("GetFirst").getDispatch();
		
		if(folderDispatch == null){
			return null;
		}
		
		return new OutlookFolder(folderDispatch);
	}
	
	/**
     * Returns the next object in the collection.
     *
     */
	public final OutlookFolder getNext(){ 
		// Returns null once the cursor passes the last folder. Calling it before getFirst() relies
		// on COM's cursor state.
		Dispatch folderDispatch = dispatch.invokeMethod("GetNext").getDispatch();
		
		if(folderDispatch == null){
			return null;
		}
		
		return new OutlookFolder(folderDispatch);
	}
	
	/**
     * Removes the folder object at the specified position from the collection.
     *
     */
	public final void removeAt(int index){
		// The index is 0-based, the same as in getItemAt.
		index++; // COM is 1-based for collections
		dispatch.invokeMethod("Remove",new Variant[] { ComUtil.createVariant(dispatch, index) });
	}

	/**
	 * Releases the underlying COM object.
 	 */
	public final void dispose(){
		if(dispatch != null)
			dispatch.dispose();
	}

}

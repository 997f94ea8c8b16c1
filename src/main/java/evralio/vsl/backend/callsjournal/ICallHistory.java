package evralio.vsl.backend.callsjournal;

/**
 * Callback interface for changes to call journal items; each method passes the item concerned.
 */
public interface ICallHistory {
	
	//notifies about loads of new items
	public void newItemsLoaded(CallHistoryItem item);
	
	//notifies about one item info updated
	public void infoUpdatedForItem(CallHistoryItem item);
	
	//notifies about one item deleted
	public void itemRemoved(CallHistoryItem item);
	
	//notifies about one item state updated
	public void stateUpdatedForItem(CallHistoryItem item);
	
}

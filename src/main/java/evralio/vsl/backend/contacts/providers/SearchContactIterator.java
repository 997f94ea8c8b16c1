package evralio.vsl.backend.contacts.providers;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.contacts.ContactItem;

import java.util.Hashtable;
import java.util.Vector;

/**
 * the contact iterator for searching contacts across multi-providers
 *
 */
public class SearchContactIterator implements ContactCursor {
	/**
	 * Merges results from several providers into one cursor, filling a shared queue from one
	 * FetchThread per provider.
	 */
	private Vector<SearchProvider> providers;
	private FetchThread[] threads;	// for multi-provider, this class should fetch contact items for each provider.
	/**
	 * Parallel to providers; an entry becomes true when its provider cannot search or its fetch
	 * thread has drained its cursor.
	 */
	private boolean[] finished;
	private Vector<ContactItem> contacts = new Vector<ContactItem>();
	/**
	 * Static, so every instance shares the logger set by the most recent constructor.
	 */
	private static ILoggingSystem logger;
	
	/**
	 * constructor for SearchContactIterator, the constructor will try to get all ContactCursors from all providers
	 * and create FetchThread for each provider
	 * @param logger
	 * @param providers
	 * @param strCondition
	 * @param scope
	 * @param fullword
	 * @param limit
	 * @param timeout
	 * @param numberOnly
	 */
	public SearchContactIterator(ILoggingSystem logger, Vector<SearchProvider> providers, String strCondition, int scope, boolean fullword, int limit, int timeout, boolean numberOnly){
		this.logger = logger;
		this.providers = providers;
		this.threads = new FetchThread[providers.size()];
		this.finished = new boolean[providers.size()];
		logger.LogStandard(this.getClass(), "SearchContactIterator", "Search("+ strCondition +") started with "+providers.size() +" providers,scope:"+scope);
		// Providers that cannot search or return no cursor are marked finished immediately, so
		// hasNext() does not wait on them.
		for(int i = 0; i < providers.size(); i ++){
			if(providers.get(i).isAvailableSearch()){
				ContactCursor iterator = this.providers.get(i).searchContacts(strCondition, scope, fullword, limit, timeout, numberOnly);
				if(iterator != null){
					threads[i] = new FetchThread(iterator, i);
					threads[i].start();
				}else{
					logger.LogStandard(this.getClass(), "SearchContactIterator", "Provider"+providers.get(i).getClass().getCanonicalName()+" is not ready for search");
					finished[i] = true;
				}
			}else{
				logger.LogStandard(this.getClass(), "SearchContactIterator", "Provider"+providers.get(i).getClass().getCanonicalName()+" is not ready for search");
				finished[i] = true;
			}
		}
	}
	
	/**
	 * constructor for SearchContactIterator, the constructor will try to get all ContactCursors from all providers
	 * and create FetchThread for each provider
	 * @param logger
	 * @param providers
	 * @param htbConditions
	 * @param scope
	 * @param fullword
	 * @param limit
	 * @param timeout
	 */
	public SearchContactIterator(ILoggingSystem logger, Vector<SearchProvider> providers, Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit, int timeout){
		this.logger = logger;
		this.providers = providers;
		this.threads = new FetchThread[providers.size()];
		this.finished = new boolean[providers.size()];
		logger.LogStandard(this.getClass(), "SearchContactIterator", "Search started with "+providers.size() +" providers,scope:"+scope);
		// Same setup as the string constructor, but each provider receives the whole condition
		// table.
		for(int i = 0; i < providers.size(); i ++){
			if(providers.get(i).isAvailableSearch()){
				ContactCursor iterator = this.providers.get(i).searchContacts(htbConditions, scope, fullword, limit, timeout);
				if(iterator != null){
					threads[i] = new FetchThread(iterator, i);
					threads[i].start();
				}else{
					logger.LogStandard(this.getClass(), "SearchContactIterator", "Provider"+providers.get(i).getClass().getCanonicalName()+" is not ready for search");
					finished[i] = true;
				}
			}else{
				logger.LogStandard(this.getClass(), "SearchContactIterator", "Provider"+providers.get(i).getClass().getCanonicalName()+" is not ready for search");
				finished[i] = true;
			}
		}
	}
	
	/**
	 * Blocks, polling every 50 ms, until an item is queued or every provider has finished; returns
	 * false only when both are true.
	 */
	public boolean hasNext() {
		while(true){
			boolean allDone = true;
			for(int i = 0; i < this.finished.length; i++){
				if(this.finished[i] == false){
					allDone = false;
					break;
				}
			}
			if(allDone){
				if(this.contacts.size() > 0){
					return true;
				}else{
					return false;
				}
			}else{
				// Items already queued are reported at once, even while providers are still
				// fetching.
				if(this.contacts.size() > 0){
					return true;
				}
				try{
					Thread.sleep(50);
				}catch(Exception ex){}
			}
		}
	}
	
	/**
	 * Blocks like hasNext() and returns the oldest queued item; returns null only when every
	 * provider has finished and the queue is empty.
	 */
	public ContactItem next() {
		while(true){
			boolean allDone = true;
			for(int i = 0; i < this.finished.length; i++){
				if(this.finished[i] == false){
					allDone = false;
					break;
				}
			}
			if(allDone){
				if(this.contacts.size() > 0){
					ContactItem ci;
					// Taking and removing under the queue lock keeps a FetchThread from adding an
					// item between the two steps.
					synchronized (this.contacts) {
						ci = this.contacts.get(0);
						this.contacts.remove(ci);
					}
					return ci;
				}else{
					return null;
				}
			}else{
				if(this.contacts.size() > 0){
					ContactItem ci;
					synchronized (this.contacts) {
						ci = this.contacts.get(0);
						this.contacts.remove(ci);
					}
					return ci;
				}
				try{
					Thread.sleep(50);
				}catch(Exception ex){}
			}
		}
	}
	/**
	 * FetchThread is run for each provider
	 *
	 */
	private class FetchThread extends Thread{
		private ContactCursor iterator;
		private int index; // slot of this provider in finished
		
		/**
		 * constructor for FetchThread
		 * @param iterator
		 * @param index
		 */
		public FetchThread(ContactCursor iterator, int index){
			this.iterator = iterator;
			this.index = index;
		}
		
		public void run(){
			logger.LogStandard(this.getClass(), "run", "FETCH "+index+":"+iterator.getClass().getCanonicalName()+" STARTED");
			try{
				while(iterator.hasNext()){
					// The queue lock is held across the provider's next() call, so consumers wait
					// while that call runs.
					synchronized (contacts) {
						ContactItem ci = iterator.next();
						if(ci == null){
							continue;
						}
						contacts.add(ci);
						logger.LogStandard(this.getClass(), "run","FETCH "+index+":"+iterator.getClass().getCanonicalName()+":::"+ci.getContactFullName());
					}
				}
			}finally{
				// Set only after the cursor is drained or has failed, so a finished slot never has
				// more items still to add.
				finished[index] = true;
			}
			logger.LogStandard(this.getClass(), "run", "FETCH "+index+":"+iterator.getClass().getCanonicalName()+" FINISHED");
		}
	}

	/**
	 * Closes every provider cursor, so the fetch threads end and hasNext() stops waiting.
	 */
	public void close() {
		for (FetchThread thread : threads) {
			if (thread != null) {
				thread.iterator.close();
			}
		}
	}
}

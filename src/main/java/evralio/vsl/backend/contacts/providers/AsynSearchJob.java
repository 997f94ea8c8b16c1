/*
 * Runs one contact lookup, by phone number or by a table of conditions, on its own thread and
 * reports a single result to the caller's callback. It first waits on the manager's current-jobs
 * collection until fewer than 100 jobs are registered, then registers itself. It starts a
 * sub-search on each provider that says it can search, and every sub-search reports matches
 * through the inner callback, which keeps the first non-null contact. The job polls until a
 * contact arrives or all sub-threads have terminated, then calls back and removes itself from the
 * manager.
 */
package evralio.vsl.backend.contacts.providers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.ContactManager;

import java.util.Hashtable;
import java.util.Vector;

public class AsynSearchJob extends Thread{
	private boolean numberOnly = false;
	private String phoneNum;
	private Hashtable<Integer, String> htbCondition;
	private Object key;
	private AsynSearchable callback;
	private Vector<SearchProvider> providers;
	private ContactItem ci = null;
	private ContactManager manager;
	
	/**
	 * All provider sub-threads report through this one callback, and it is synchronized, so the
	 * first non-null contact is stored and later ones are ignored.
	 */
	private AsynSearchable cb = new AsynSearchable(){
		public synchronized void searchFound(Object key, String searchData,
				ContactItem ci) {
			if(AsynSearchJob.this.ci == null && ci != null){
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "found for:"+searchData+" ,with contact:"+ci);
				AsynSearchJob.this.ci = ci;
			}
		}
	};
	
	/**
	 * Number search: htbCondition stays null, so run passes phoneNum and numberOnly to the
	 * providers.
	 */
	public AsynSearchJob(ContactManager manager, String phoneNum, Object key, AsynSearchable callback, Vector<SearchProvider> providers, boolean numberOnly){
		this.setName("AsynSearchJob-"+this.getId());
		this.numberOnly = numberOnly;
		this.manager = manager;
		this.phoneNum = phoneNum;
		this.key = key;
		this.callback = callback;
		this.providers = providers;
	}
	
	/**
	 * Condition search: phoneNum stays null and numberOnly stays false, so run passes the table to
	 * the providers instead.
	 */
	public AsynSearchJob(ContactManager manager, Hashtable<Integer, String> htbCondition, Object key, AsynSearchable callback, Vector<SearchProvider> providers){
		this.setName("AsynSearchJob-"+this.getId());
		this.manager = manager;
		this.htbCondition = htbCondition;
		this.key = key;
		this.callback = callback;
		this.providers = providers;
	}
	
	public synchronized void run(){
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "phoneNum:"+(phoneNum == null ? "":phoneNum));
		// When neither an entry in the table nor a non-empty number is given, the job returns
		// without registering and without calling the callback.
		if(htbCondition == null || htbCondition.keySet().size() == 0){
			if(phoneNum == null || phoneNum.length() == 0){
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "search nothing find nothing....");
				return;
			}
		}
		// No providers also means no registration and no callback.
		if(providers.size() == 0)
			return;
		// first check currentJobs.size
		synchronized (manager.getCurrentJobs()) {
			// The wait times out after 5 seconds, so the size is checked again even if no
			// notifyAll arrives; waiting releases the lock on the collection so other jobs can
			// remove themselves.
			while (manager.getCurrentJobs().size() >= 100) {
				// wait until a slot becomes free
				try {
					manager.getCurrentJobs().wait(5000);
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
			manager.addSearchJob(this);
		}
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "run","JOB search for ("+phoneNum+") started, current:"+manager.getCurrentJobs().size()+"/"+100);
		// Slots line up with providers; a provider that cannot search leaves a null slot, which
		// the termination checks skip.
		Thread[] subThreads = new Thread[providers.size()];
		for(int i = 0; i < providers.size(); i++){
			if(providers.get(i).isAvailableSearch()){
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "start searching ("+phoneNum+")+with provider:"+providers.get(i).getClass().getCanonicalName());
				if(phoneNum != null){
					subThreads[i] = providers.get(i).findContactAsyn(phoneNum, this.key, cb, numberOnly);
				}else{
					subThreads[i] = providers.get(i).findContactAsyn(htbCondition, key, cb);
				}
			}else{
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "provider:"+providers.get(i).getClass().getCanonicalName()+" is not ready for searching");
			}
		}
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "searching phoneNum:"+phoneNum+" waiting for "+providers.size()+" providers");
		// If every started sub-thread has already terminated, or none was started, the polling
		// loop is skipped.
		boolean finished = true;
		for(Thread t: subThreads){
			if(t == null)
				continue;
			if(t.getState() != State.TERMINATED){
				finished = false;
				break;
			}
		}
		// Checks for a contact about every 50 ms and exits once every non-null sub-thread is
		// TERMINATED.
		while(!finished){
			if(ci != null){
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "found ("+ci+"), notify callback");
				// For a condition search, the first value returned by the table is reported as the
				// search data; a Hashtable does not keep insertion order.
				if(phoneNum != null)
					callback.searchFound(this.key, phoneNum, ci);
				else
					callback.searchFound(this.key, htbCondition.values().toArray()[0].toString(), ci);
				// Returns as soon as a contact is known, while other provider sub-threads may
				// still be running.
				manager.removeSearchJob(this);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "current:"+manager.getCurrentJobs().size()+"/"+100);
				return;
			}else{
				try{
					this.wait(50);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			finished = true;
			for(Thread t: subThreads){
				if(t == null)
					continue;
				if(t.getState() != State.TERMINATED){
					finished = false;
					break;
				}
			}
		}
		if(ci != null){
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "found ("+ci+"), notify callback");
			if(phoneNum != null)
				callback.searchFound(this.key, phoneNum, ci);
			else
				callback.searchFound(this.key, htbCondition.values().toArray()[0].toString(), ci);
			// Removal and notifyAll happen under the same lock that throttled jobs wait on, so a
			// waiting job can wake and take the freed slot.
			synchronized (manager.getCurrentJobs()) {
				manager.removeSearchJob(this);
				manager.getCurrentJobs().notifyAll();
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "currentJobs:"+manager.getCurrentJobs().size()+"/"+100);
			}
			return;
		}
		// An empty-named contact tells the callback that nothing was found, so the callback is
		// still called once; this local shadows the field.
		ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
		if(phoneNum != null){
			callback.searchFound(this.key, phoneNum, ci);
		}else{
			callback.searchFound(this.key, htbCondition.values().toArray()[0].toString(), ci);
		}
		if(phoneNum != null)
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "find nothing.... for:"+phoneNum);
		else
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "find nothing.... for:"+htbCondition.values().toArray()[0].toString());
		synchronized (manager.getCurrentJobs()) {
			manager.removeSearchJob(this);
			manager.getCurrentJobs().notifyAll();
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "currentJobs:"+manager.getCurrentJobs().size()+"/"+100);
		}
	}
}

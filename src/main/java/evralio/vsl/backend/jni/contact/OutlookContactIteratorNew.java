/*
 * Runs a contact search against the provider on a background thread that the constructor starts,
 * and hands out the matches as a blocking cursor. The worker walks contact indexes from 0 up to
 * the provider's count. It tests each index either against one condition string or against every
 * entry of a field-keyed table, turns each match into a ContactItem and appends it to a shared
 * queue under this object's monitor, notifying waiters. hasNext and next poll that queue in 50 ms
 * waits under the same lock until an item arrives or the scan is finished. close sets finished,
 * which also stops the worker's loop at its next index check.
 */
package evralio.vsl.backend.jni.contact;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.ContactCursor;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class OutlookContactIteratorNew implements ContactCursor
{
	protected OutlookSearchProviderNew provider;

    protected String strCondition;
    /**
     * Maps a field key, passed as the field argument of matchContact, to the text that field must
     * match; it is read only when strCondition is null.
     */
    protected Hashtable<Integer, String> htbConditions;
    protected boolean fullword;
    protected boolean numberOnly;
    protected int limit;

    /**
     * FIFO queue of matches. The worker appends and the cursor methods remove, both under this
     * object's monitor; an item equal to one still queued is not added again.
     */
    private Vector<ContactItem> contacts = new Vector<ContactItem>();
    private boolean closed = false;
    /**
     * Set by the worker once every index has been scanned, or by close; once it is true the scan
     * stops and the cursor methods stop waiting.
     */
    private boolean finished = false;


    public OutlookContactIteratorNew(OutlookSearchProviderNew provider, String strCondition, boolean fullword, int limit, boolean numberOnly)
    {
        this.numberOnly = numberOnly;
    	this.strCondition = strCondition;
        this.fullword = fullword;
        this.limit = limit;
    	this.provider = provider;
    	// The scan starts inside the constructor, so every field the worker reads must be assigned
    	// before this call.
    	getData(numberOnly);
    }
    public OutlookContactIteratorNew(OutlookSearchProviderNew provider, Hashtable<Integer, String> htbConditions, boolean fullword, int limit)
    {
    	this.htbConditions = htbConditions;
        this.fullword = fullword;
        this.limit = limit;
    	this.provider = provider;
    	// strCondition stays null here, and that is what sends the worker into the table-matching
    	// branch.
    	getData(false);
    }
    /**
     * Returns true as soon as the queue holds an item, and false only when finished is set and the
     * queue is empty. Otherwise it waits in 50 ms slices; wait releases the monitor so the worker
     * can add items meanwhile.
     */
    public synchronized boolean hasNext() 
    {
		while (!closed)
		{
			if (finished)
			{
				if (contacts.size() > 0)
					return true;
				else
					return false;
			}
			if (contacts.size() > 0)
				return true;
			try
			{
				wait(50);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return false;
    }
    /**
     * Blocks like hasNext, then removes and returns the oldest queued item. It returns null
     * instead of throwing when the scan has finished and nothing is left.
     */
    public synchronized ContactItem next() 
    {
		while (true)
		{
			if (finished)
			{
				if (contacts.size() > 0)
				{
					ContactItem ci = contacts.get(0);
					contacts.remove(0);
					return ci;
				}
				else
					return null;
			}
			if (contacts.size() > 0)
			{
				ContactItem ci = contacts.get(0);
				contacts.remove(0);
				return ci;
			}
			try
			{
				wait(50);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
    }
    /**
     * Items already queued can still be taken with next after close; the worker finishes its
     * current contact and stops before the next index.
     */
    public synchronized void close() 
    {
		finished = true;
		this.notifyAll();
    }
    /* Scans the provider's contacts on a background thread and queues the matches */
    private void getData(final boolean numberOnly)
    {
    	Thread thread = new Thread()
    	{
    		public void run()
    		{
    			setName("OUTLOOK SEARCH THREAD");
                int count = provider.getContactCount();
    	        for (int i = 0; i < count && !finished; i++)
    	        {
					if (strCondition == null)
					{
						Set<Integer> set = htbConditions.keySet();
		                Iterator<Integer> iterator = set.iterator();
		                // A contact passes only if every table entry matches, and checking stops
		                // at the first key that fails. With an empty table, every contact passes.
		                boolean allPass = true;
		                while (iterator.hasNext())
		                {
							int key = iterator.next().intValue();
							String value = htbConditions.get(key);
				            if (!provider.matchContact(value, i, key, fullword))
					        {
					        	allPass = false;
					        	break;
					        }
		                }
		                if (allPass)
		                {
							Vector<String> vct = provider.getContactByIndex(i);
							// Indexes for which the provider returns no data are skipped, even
							// when they matched.
							if (vct != null)
							{
								ContactItem ci = provider.getCiByVector(vct);
								synchronized (OutlookContactIteratorNew.this)
								{
			                        if (!contacts.contains(ci))
			                        {
			                        	contacts.add(ci);
										OutlookContactIteratorNew.this.notifyAll();
			                        }
								}
							}
		                }
					}
					else
					{
						int field = -1;
						if (numberOnly)
							field = -2;
			            if (provider.matchContact(strCondition, i, field, fullword))
				        {
							Vector<String> vct = provider.getContactByIndex(i);
							if (vct != null)
							{
								ContactItem ci = provider.getCiByVector(vct);
								synchronized (OutlookContactIteratorNew.this)
								{
			                        if (!contacts.contains(ci))
			                        {
			                        	contacts.add(ci);
										OutlookContactIteratorNew.this.notifyAll();
			                        }
								}
							}
	                    }
	                }
    	        }
    	        // Set without the lock; waiting readers still see it within one 50 ms wait slice,
    	        // because they recheck after each timeout.
    	        finished = true;
    		}
    	};
    	thread.start();
    }                
}

/*
 * Keeps the local user's scheduled calls in memory, mirrored in the tblscheduledcalls table, and
 * tells listeners when calls are added, updated, removed or come due. load reads the user's rows
 * into ScheduleCallItem objects, sets aside those due today, and then registers the manager with
 * the Controller timer. From then on, each tick announces the earliest overdue call, and a date
 * shift rebuilds today's list. The monitor of calls guards both calls and todayCalls, while
 * listeners has its own lock, held as events are delivered.
 */
package evralio.vsl.backend.schedulecalls;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ScheduleCallManager implements ITimmerListener {
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Minute precision, so seconds are dropped whenever a time is written to the database.
	 */
	private SimpleDateFormat sdfTotal = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Every call of the local user, ordered by time as loaded; later additions are appended at the
	 * end.
	 */
	private Vector<ScheduleCallItem> calls = new Vector<>();
	private Vector<IScheduledCall> listeners = new Vector<>();
	/**
	 * Calls whose date is the current day; dateShifted replaces this vector instead of clearing
	 * it.
	 */
	private Vector<ScheduleCallItem> todayCalls = new Vector<>();

	
	public ScheduleCallManager() {		
		
	}
	
	/**
	 * Appends to the existing lists without clearing them first.
	 */
	public void load() {
	

		try {			
			//Load all scheduled calls of the local user
			String sql = "SELECT * FROM tblscheduledcalls WHERE sc_user_id=" + 
			Controller.getInstance().getUserManager().getLocalUser().getUserID() +
			" ORDER BY sc_scheduled_time";
			
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			while (rs.next())
			{				
				ScheduleCallItem sci = new ScheduleCallItem();
				sci.setId(rs.getInt("sc_id"));
				sci.setNotes(rs.getString("sc_notes"));
				sci.setSourceID(rs.getInt("sc_contact_source"));
				sci.setObjID(rs.getString("sc_contact_object_id"));
                ContactItem ci = Controller.getInstance().getContactManager().
                    getContactItem(rs.getInt("sc_contact_source"),rs.getString("sc_contact_object_id"));
				sci.setContactItem(ci);
				sci.setPhoneIndex(rs.getInt("sc_contact_phone_index"));
				
				// A null or empty phone number column is stored as a null PhoneNumber.
				if (rs.getString("sc_contact_phone_number") != null && rs.getString("sc_contact_phone_number").length() > 0) {
					sci.setPhoneNumber(new PhoneNumber(rs.getString("sc_contact_phone_number")));
				} else {
					sci.setPhoneNumber(null);
				}
				
				sci.setScheduleTime(rs.getTimestamp("sc_scheduled_time"));			
				// Taken from the local user, which matches the WHERE filter of the query.
				sci.setUserID((int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String strCurrent = sdf.format(new Date());
				
				synchronized(calls) {
					// Today's membership is decided by comparing yyyy-MM-dd strings of now and the
					// scheduled time.
					if (strCurrent.equals(sdf.format(sci.getScheduleTime()))) {
						todayCalls.add(sci);
					}
					
					calls.add(sci);
				}
				
			} 
			
			// Registration happens only after every row is read; an exception during loading skips
			// it, and the timer then never calls back.
			Controller.getInstance().addTimmerListener(this);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		

		
	}

	public Vector<ScheduleCallItem> getScheduleCalls() {
		return calls;
	}
	public Vector<ScheduleCallItem> getTodayScheduleCalls() {
		return todayCalls;
	}
	
	/**
	 * Reserves an id from the sequence first, so the same value goes into the INSERT and onto the
	 * item before it is cached and announced. A call without a contact is stored with source -1
	 * and an empty object id. If anything throws, the exception is printed and the item is neither
	 * cached nor announced.
	 */
	public void addScheduledCall(ScheduleCallItem scheduledCall) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "addScheduledCall", "ADD NEW SCHEDULE OUTBOUND CALL:" + scheduledCall);
		
		String sql = "SELECT nextval('tblscheduledcalls_sc_id_seq') AS id";
		try {
			

			IResultSet oRS = null;
			oRS = Controller.getInstance().getDatabase().getRS(sql);
			if (oRS.next()) {
				String strDate = sdfTotal.format(scheduledCall.getScheduleTime());			
				int id = oRS.getInt("id");
				sql = "INSERT INTO tblscheduledcalls (sc_id,sc_user_id,sc_contact_source,sc_contact_object_id,sc_contact_phone_index,sc_contact_phone_number,sc_scheduled_time,sc_notes) VALUES (";
				
				sql += id + ", " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + ",";
				
				if (scheduledCall.getContactItem() != null) {
					sql +=  scheduledCall.getContactItem().getContactSource() +
							",E'" + DBConnection.escapeString(scheduledCall.getContactItem().getEntryID()) + "',";
				} else {
					sql += "-1,'',";
				}
				sql += scheduledCall.getPhoneIndex() + ",";
				sql += "E'" + ((scheduledCall.getPhoneNumber() != null) ? 
						DBConnection.escapeString(scheduledCall.getPhoneNumber().getRawNumber()) : "") + "',";
				
				sql += "'" + strDate + "',";
				sql += "E'" + DBConnection.escapeString(scheduledCall.getNotes()) + "')";
				Controller.getInstance().getDatabase().execute(sql);				
				
				scheduledCall.setId(id);

				synchronized(calls) {
					if (sdfDate.format(scheduledCall.getScheduleTime()).
							equals(sdfDate.format(new Date()))) {
						todayCalls.add(scheduledCall);
					}
					
					synchronized(calls) {
						calls.add(scheduledCall);
					}
				}
								
				//notify listeners
				fireCallAdded(scheduledCall);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rewrites every editable column of the row with this item's id. Both branches store the phone
	 * number and differ only in the index written, so getPhoneNumber must be non-null here. The
	 * in-memory lists are left unchanged, so a new date does not move the item into or out of
	 * todayCalls until the next date shift.
	 */
	public void updateScheduledCall(ScheduleCallItem scheduledCall) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateScheduledCall", "UPDATE SCHEDULE OUTBOUND CALL:" + scheduledCall);
		
		String strDate = sdfTotal.format(scheduledCall.getScheduleTime());
		String sql = "UPDATE tblscheduledcalls SET ";		
		if (scheduledCall.getPhoneIndex() == -1) {
			sql += "sc_contact_phone_index=-1, " +
			"sc_contact_phone_number=E'" + DBConnection.escapeString(scheduledCall.getPhoneNumber().getRawNumber()) + "',";			
		} else {
			sql += "sc_contact_phone_index=" + scheduledCall.getPhoneIndex() + "," +
			"sc_contact_phone_number=E'" + DBConnection.escapeString(scheduledCall.getPhoneNumber().getRawNumber()) + "',";
		}
		sql += "sc_scheduled_time='" + strDate + "'," +			
			   "sc_notes=E'" + DBConnection.escapeString(scheduledCall.getNotes()) + "', ";
		if (scheduledCall.getContactItem() == null) {
			sql += "sc_contact_source=-1," +
			   "sc_contact_object_id=''";
		} else {
			sql += "sc_contact_source=" + scheduledCall.getContactItem().getContactSource() + "," +
			   "sc_contact_object_id=E'" + DBConnection.escapeString(scheduledCall.getContactItem().getEntryID()) + "'";
		}
		sql += " WHERE sc_id=" + scheduledCall.getId();
		
		try {
			Controller.getInstance().getDatabase().execute(sql);			
			
			fireCallUpdated(scheduledCall);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the row, then removes the item from both lists by equals. ScheduleCallItem does not
	 * override equals, so the same instance held in the lists must be passed.
	 */
	public void removeScheduledCall(ScheduleCallItem scheduledCall) {
		String sql = "DELETE FROM tblscheduledcalls WHERE sc_id=" + scheduledCall.getId();
		try {
			Controller.getInstance().getDatabase().execute(sql);	
			
			synchronized(calls) {
				todayCalls.remove(scheduledCall);
				
				
				calls.remove(scheduledCall);
			}		
			
			fireCallRemoved(scheduledCall);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Moves the call to now plus the given seconds; for example, 300 puts it five minutes ahead.
	 * The database keeps minute precision while memory keeps seconds. The item's time is updated
	 * even if the UPDATE fails, and no listener is told. seconds * 1000 is int arithmetic, so
	 * values above 2147483 overflow.
	 */
	public void snoozeScheduledCall(ScheduleCallItem scheduledCall,int seconds) {
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		try {
			
			String sql = "UPDATE tblscheduledcalls SET sc_scheduled_time='" + sdf.format(new Date(now.getTime() + seconds * 1000)) +
			             "' WHERE sc_id=" + scheduledCall.getId();
			
			try {
				Controller.getInstance().getDatabase().execute(sql);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		scheduledCall.setScheduleTime(new Date(now.getTime() + seconds * 1000));
	}
	/**
	 * Fires the on-time event for the earliest scheduled call that is due
	 */
	@Override
	public void timmerFired() {
		// getValidItem removes nothing, so an overdue call is announced again on every tick until
		// it is removed, snoozed or rescheduled.
		ScheduleCallItem currentCall = getValidItem();
		if (currentCall != null) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "timmerFired", "Scheduled Call on time");
			fireCallOnTime(currentCall);
		}	
	}

	@Override
	public void dateShifted(Date oldDate, Date newDate) {
		// Ignores both dates and rebuilds today's list from the current clock. Because a new
		// vector is assigned, a reference taken earlier from getTodayScheduleCalls keeps the old
		// contents.
		Vector<ScheduleCallItem> result = new Vector<>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		synchronized(calls) {
			for (ScheduleCallItem item:calls) {
				String str1 = sdf.format(item.getScheduleTime());
				String str2 = sdf.format(new Date());
				
				if (str1.equals(str2)) {
					result.add(item);
				}
				
			}
			
			todayCalls = result;
		}
		fireTodayCallUpdated();		
	}

	@Override
	public int getTimmerInterval() {
		return 10;
	}
	
	/**
	 * Copies every call whose time is now or earlier while holding the calls lock, sorts the copy
	 * by time and returns the earliest, or null when none is due. For example, calls due 10 and 2
	 * minutes ago yield the one due 10 minutes ago.
	 */
	public ScheduleCallItem getValidItem() {
		Vector<ScheduleCallItem> result = new Vector<>();
		synchronized(calls) {
			Date now = new Date();
			for (ScheduleCallItem item:calls) {			
				if (item.getScheduleTime().getTime() - now.getTime() <= 0) {
					result.add(item);
				}
				
			}		
		}
		
		Collections.sort(result, new Comparator<ScheduleCallItem>() {

			@Override
			public int compare(ScheduleCallItem obj1, ScheduleCallItem obj2) {
				return obj1.getScheduleTime().compareTo(obj2.getScheduleTime());
			} 
			
		});
		
		if (result.size() > 0) {
			return result.get(0);
		}
		return null;
	}
	
    public void addScheduledCallListener(IScheduledCall li)
    {
        synchronized(listeners){
            // Duplicates are kept, so a listener added twice receives each event twice.
            listeners.add(li);
        }
    }
    public void removeScheduledCallListener(IScheduledCall li)
    {
        synchronized(listeners){
            listeners.remove(li);

        }
    }
    
    
    
   /**
    * Listeners are called in registration order on the caller's thread with the listeners lock
    * held. An exception thrown by one stops delivery to the rest and reaches the caller, as in the
    * other fire methods.
    */
   public void fireCallAdded(ScheduleCallItem item)
    {
      synchronized(listeners){
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
        	IScheduledCall listener = (IScheduledCall) iterator.next();
        	Controller.getInstance().getLogger().LogDebug(this.getClass(), "fireCallAddedStart", 
        			"listener:" + listener.getClass().getCanonicalName());
          
        	listener.callAdded(item);
        	Controller.getInstance().getLogger().LogDebug(this.getClass(), "fireCallAddedDone", 
        			"listener:" + listener.getClass().getCanonicalName());
        }
      }
    }
    public void fireCallUpdated(ScheduleCallItem item)
    {
      synchronized(listeners){
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
        	IScheduledCall listener = (IScheduledCall) iterator.next();
          
        	Controller.getInstance().getLogger().LogStandard(this.getClass(), "fireCallUpdated", 
        			"before " + listener.getClass().getCanonicalName());
        	listener.callUpdated(item);
        	Controller.getInstance().getLogger().LogStandard(this.getClass(), "fireCallUpdated", 
        			"after " + listener.getClass().getCanonicalName());
        }
      }
    }
    public void fireCallRemoved(ScheduleCallItem item)
    {
      synchronized(listeners){
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
        	IScheduledCall listener = (IScheduledCall) iterator.next();
          
        	listener.callRemoved(item);
        }
      }
    }
    
    public void fireCallOnTime(ScheduleCallItem item)
    {
      synchronized(listeners){
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
        	IScheduledCall listener = (IScheduledCall) iterator.next();
          
        	listener.callOnTime(item);
        }
      }
    }
    
    public void fireTodayCallUpdated()
    {
      synchronized(listeners){
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
        	IScheduledCall listener = (IScheduledCall) iterator.next();
          
        	listener.todayCallsUpdated();
        }
      }
    }	
    
    
    public Vector<IScheduledCall> getListeners()
    {
    	// Returns the live vector, not a copy; changes made through it bypass the listeners lock.
    	return listeners;
    }
    
    /**
     * Empties both lists and the listeners, but the manager stays registered with the timer, so
     * later ticks find nothing due.
     */
    public void dispose()
    {
    	synchronized(calls) {
    		todayCalls.clear();
    		calls.clear();
    	}
    	
    	synchronized(listeners) {
    		listeners.clear();
    	}
    }	
}

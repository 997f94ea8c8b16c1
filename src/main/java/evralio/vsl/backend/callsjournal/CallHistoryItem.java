/*
 * Holds one call journal entry: ids, calling and called numbers, direction, locale, start and end
 * times, talk time, open flag, vmID, attribute, parameter with its contact, conversation id and
 * associated contact, each stored as given by plain setters. Items are equal when their call ids
 * match. getDateKey turns the start time into a localized group label. It compares yyyyMMdd
 * strings against dates walked back from the current clock and reads every phrase and the current
 * language from the Controller singleton's dictionary.
 */
package evralio.vsl.backend.callsjournal;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CallHistoryItem {

  protected long _call_id          = 0;
  protected long _switch_id        = 0;
  protected long _local_id         = 0;
  protected PhoneNumber _calling_number = new PhoneNumber();
  protected PhoneNumber _called_number  = new PhoneNumber();
  protected int _direction         = 0;    // CALL_DIRECTION
  protected int _locale            = 0;    // CALL_LOCALE
  /**
   * Both times default to the moment the item is built, so an item whose setters were never called
   * is grouped as today by getDateKey.
   */
  protected Date _start_time        = new Date();
  protected Date _end_time          = new Date();
  protected int _talk_time         = 0;
  protected boolean _isOpen           = false;
  /**
   * Stays -1 until setVMID stores another value.
   */
  protected int  vmID             = -1;
  /**
   * Holds one of the CALL_Attribute codes; the default 0 is NORMAL.
   */
  protected int  callAttribute    = 0;
  protected String callParam        = "";
  protected ContactItem callParamContact  = null;
  protected long conversationID    = 0;

  protected ContactItem _contact  = null;

  public static class CALL_DIRECTION {
    public static final int INBOUND  = 0;
    public static final int OUTBOUND = 1;
  }

  public static class CALL_LOCALE {
    public static final int INTERNAL = 0;
    public static final int EXTERNAL = 1;
  }
  public static class CALL_Attribute {
	  public static final int NORMAL = 0;
	  public static final int ANSWERED_BY_VM = 1;
	  public static final int CALL_PICKUP = 2;
	  public static final int CALL_FORWARDING = 3;
	  public static final int GROUP_CALL = 4;
  }
  
  public CallHistoryItem() {
  }

  public long getCallID() {
    return _call_id;
  }

  public void setCallID(long callID) {
    _call_id = callID;
  }

  public long getSwitchID() {
    return _switch_id;
  }

  public void setSwitchID(long switchID) {
    _switch_id = switchID;
  }

  public long getLocalID() {
    return _local_id;
  }
 
  public void setLocalID(long localID) {
    _local_id = localID;
  }

  public PhoneNumber getCallingNumber() {
    return _calling_number;
  }
 
  public void setCallingNumber(PhoneNumber callingNumber) {
    _calling_number = callingNumber;
  }

  public PhoneNumber getCalledNumber() {
    return _called_number;
  }

  public void setCalledNumber(PhoneNumber calledNumber) {
    _called_number = calledNumber;
  }

  public int getDirection() {
    return _direction;
  }

  public void setDirection(int direction) {
    _direction = direction;
  }

  public int getLocale() {
    return _locale;
  }
 
  public void setLocale(int locale) {
    _locale = locale;
  }
  
  public Date getStartTime() {
    return _start_time;
  }

  public void setStartTime(Date startTime) {
    _start_time = startTime;
  }

  public Date getEndTime() {
    return _end_time;
  }

  public void setEndTime(Date endTime) {
    _end_time = endTime;
  }

  public int getTalkTime() {
    return _talk_time;
  }

  public void setTalkTime(int talkTime) {
    _talk_time = talkTime;
  }
  
  public ContactItem getAssociatedContact()
  {
      return _contact;
  }
  
  public void setAssociatedContact(ContactItem contact)
  {
      _contact = contact;
  }

  public int getCallAttribute() {
	    return callAttribute;
	  }

	  public void setCallAttribute(int attr) {
		  callAttribute = attr;
	  }
	  
	  public String getCallParam() {
		    return callParam;
		  }

		  public void setCallParam(String param) {
			  callParam = param;
		  }

		  public ContactItem getCallParamContact() {
			    return callParamContact;
			  }

			  public void setCallParamContact(ContactItem contact) {
				  callParamContact = contact;
			  }
  
	/**
	 * Only the call id is compared, so two items with different numbers, times or contacts but the
	 * same call id count as equal, and list lookups or removals by item match on call id alone.
	 */
	public boolean equals(Object item) {
		if (!(item instanceof CallHistoryItem))
			return false;
		if(_call_id == ((CallHistoryItem)item).getCallID())
			return true;
		return false;
	}

	
	public boolean is_isOpen() {
		if(_isOpen)
				return true;
		return false;
	}

	public void set_isOpen(boolean open) {
		this._isOpen = open;
	}

	public int getVmID() {
		return vmID;
	}

	/**
	 * Writes vmID only; the conversationID field changes only through setConversationID.
	 */
	public void setVMID(int conversationID) {
		vmID = conversationID;
	}

	public long getConversationID() {
		return conversationID;
	}

	public void setConversationID(long conversationID) {
		this.conversationID = conversationID;
		
	}
	
	/**
	 * Picks exactly one label, checking buckets from newest to oldest and returning at the first
	 * match: today, yesterday, a weekday earlier in this week, one to five weeks back (only while
	 * the call is still in the current month), last month, otherwise older.
	 */
	public String getDateKey()
	{
		Date now = new Date();
		// yyyyMMdd strings sort the same way as the dates they stand for, which is why later steps
		// can use equals and compareTo instead of date arithmetic.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		Calendar ca = new GregorianCalendar(); 
		ca.setTime(now);
		int dayOfMonth = ca.get(Calendar.DAY_OF_MONTH);
		// Subtracting the day of the month lands on the last day of the previous month, for
		// example 15 March minus 15 days gives 28 or 29 February. A call string greater than this
		// one therefore lies in the current month.
		ca.add(Calendar.DAY_OF_MONTH, -1*dayOfMonth);
		Date thisMonthFirstDay = ca.getTime();
		String strMonthFirstDate = sdf.format(thisMonthFirstDay);
		
		ca.setTime(now);
		// Today's weekday is kept because ca is moved below, and the loop must not run when today
		// itself starts the week.
		int nowDayofWeek = ca.get(Calendar.DAY_OF_WEEK);
		
		
		String strCallDate = sdf.format(this._start_time);
		String strNowDate = sdf.format(now);
		if(strNowDate.equals(strCallDate))
		{
			return Controller.getInstance().getDictionary().getPhrase("calls_journal_today");
		}
			// ca was reset to now above, so one step back is yesterday; later steps keep walking
			// back from this position.
			ca.add(Calendar.DAY_OF_MONTH,-1);
			Date yesterday = ca.getTime();
			String strYesterdayDate = sdf.format(yesterday);
			
			if(strYesterdayDate.equals(strCallDate)) {
				return Controller.getInstance().getDictionary().getPhrase("calls_journal_yesterday");
			}
			else {
				// 1 and 2 match Calendar.SUNDAY and Calendar.MONDAY, so weeks start on Monday only
				// for that one language name and on Sunday otherwise.
				int firstOfWeek = 1;
				if(Controller.getInstance().getDictionary().getCurrentLanguage().equals("German (Germany)")) {
					firstOfWeek = 2;
				}
				// Ordered so that Calendar.DAY_OF_WEEK minus one indexes it, with SUNDAY at 0.
				String days2[] = new String[] { 
						Controller.getInstance().getDictionary().getPhrase("calls_journal_last_sunday"),
						Controller.getInstance().getDictionary().getPhrase("calls_journal_last_monday"),	
						Controller.getInstance().getDictionary().getPhrase("calls_journal_last_tuesday"),	
						Controller.getInstance().getDictionary().getPhrase("calls_journal_last_wednesday"),	
						Controller.getInstance().getDictionary().getPhrase("calls_journal_last_thursday"),	
						Controller.getInstance().getDictionary().getPhrase("calls_journal_last_friday"),	
						Controller.getInstance().getDictionary().getPhrase("calls_journal_last_saturday")};
				// walk back through the remaining days of the current week
				while(ca.get(Calendar.DAY_OF_WEEK) != firstOfWeek && nowDayofWeek != firstOfWeek)
				{
					// Starting from yesterday, each pass checks the day before. With today
					// Thursday and a Sunday start, it checks Tuesday, Monday and Sunday, stopping
					// after Sunday. It is skipped when today or yesterday is the first day of the
					// week.
					ca.add(Calendar.DAY_OF_MONTH, -1);
					Date d = ca.getTime();
					String strDate = sdf.format(d);
					if(strDate.equals(strCallDate))
					{
						return days2[ca.get(Calendar.DAY_OF_WEEK)-1]; 
					}
				}
				Date lastWeekday = null;
				// Always moves at least one day, so from this week's first day it goes a full 7
				// days back. The result is the first day of the previous week, for example the
				// Sunday before last after the loop above stopped on Sunday.
				do
				{
					ca.add(Calendar.DAY_OF_MONTH, -1);
				}while(!(ca.get(Calendar.DAY_OF_WEEK) == firstOfWeek));
				lastWeekday = ca.getTime();
				String strLastweekDate = sdf.format(lastWeekday);
				
				// Needs both the call on or after that week start and the call in the current
				// month, so a call in the previous month falls through to the last month check.
				if(strLastweekDate.compareTo(strCallDate)<=0 && strMonthFirstDate.compareTo(strCallDate)<0)
				{
					return Controller.getInstance().getDictionary().getPhrase("calls_journal_last_week");
				}
				// Each further step moves the boundary a whole week back, widening the window by
				// seven days for the two- to five-week labels.
				ca.add(Calendar.DAY_OF_MONTH, -7);
				Date twoWeekagoday = ca.getTime();
				String strtwoWeekagoDate = sdf.format(twoWeekagoday);
				if(strtwoWeekagoDate.compareTo(strCallDate)<=0 && strMonthFirstDate.compareTo(strCallDate)<0)
				{
					return Controller.getInstance().getDictionary().getPhrase("calls_journal_two_weeks");
				}
				ca.add(Calendar.DAY_OF_MONTH, -7);
				Date threeWeekagoday = ca.getTime();
				String strthreeWeekagoDate = sdf.format(threeWeekagoday);
				if(strthreeWeekagoDate.compareTo(strCallDate)<=0 && strMonthFirstDate.compareTo(strCallDate)<0)
				{
					return Controller.getInstance().getDictionary().getPhrase("calls_journal_three_weeks");
				}
				ca.add(Calendar.DAY_OF_MONTH, -7);
				Date fourWeekagoday = ca.getTime();
				String strfourWeekagoDate = sdf.format(fourWeekagoday);
				if(strfourWeekagoDate.compareTo(strCallDate)<=0 && strMonthFirstDate.compareTo(strCallDate)<0)
				{
					return Controller.getInstance().getDictionary().getPhrase("calls_journal_four_weeks");
				}
				ca.add(Calendar.DAY_OF_MONTH, -7);
				Date fiveWeekagoday = ca.getTime();
				String strfiveWeekagoDate = sdf.format(fiveWeekagoday);
				if(strfiveWeekagoDate.compareTo(strCallDate)<=0 && strMonthFirstDate.compareTo(strCallDate)<0){
					return Controller.getInstance().getDictionary().getPhrase("calls_journal_five_weeks");
					}
				
				ca.setTime(now);
				ca.add(Calendar.MONTH,-1);
				dayOfMonth = ca.get(Calendar.DAY_OF_MONTH);
				// Going back one month and then by its day of month gives the last day of the
				// month before last, for example 15 March becomes 15 February and then 31 January.
				ca.add(Calendar.DAY_OF_MONTH, -1*dayOfMonth);
				Date lastMonthDay = ca.getTime();
				String strMonthDate = sdf.format(lastMonthDay);
				// Any call after that day and not matched above, in practice one from the previous
				// month, gets this label.
				if(strMonthDate.compareTo(strCallDate)<0){
					return Controller.getInstance().getDictionary().getPhrase("calls_journal_last_month");
				}
				return Controller.getInstance().getDictionary().getPhrase("calls_journal_older");
	
			}
	}
}

/*
 * Connects a native contact and calendar library, reached through the native methods below, to the
 * application's contact search and office-status handling. The constructor stores a shared context
 * in static fields and loads the native library. init() passes the switch dialing codes to
 * initOutlook and marks the provider available. Searches walk the native contact list by index and
 * turn each 17-field string vector into a ContactItem through getCiByVector. setStatus starts or
 * stops two directions of calendar sync: a polling thread that turns calendar entries into
 * office-status requests, and a listener that writes status changes back as appointments. Native
 * contact loading, appointment writes and calendar reads are serialized on outlookLock.
 */
package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.jni.calendar.CalendarProvider;
import evralio.vsl.backend.jni.calendar.OutlookCalendarEntry;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class OutlookSearchProviderNew implements SearchProvider,CalendarProvider {
	/**
	 * The context fields are static and so shared by every instance; the latest constructor or
	 * setContext call replaces them for all instances and for the static sendLog.
	 */
	private static ILoggingSystem logger = null;
	private static IHM550Connection conn = null;
	private static IUserManager userManager = null;
	private static IContactManager contactManager = null;
	private static IDictionary dict = null;
	
	/**
	 * Gates isAvailableSearch and isAvailableLookup. init and startLoadContacts clear it; ready(),
	 * the end of startLoadContacts or its 120-second timer thread set it.
	 */
	private boolean availavleForSearch=false;
	
	/**
	 * Comma-split dictionary phrase whose array index is an office status: addAppointment reads
	 * keyWords[status], and CalendarSynchronizeThread maps a keyword back to its index.
	 */
	private static String[] keyWords = null;
	
	/**
	 * The previous setStatus arguments, kept so that the next setStatus call acts only on a change
	 * of each flag.
	 */
	private boolean vslToCalendar;
	private boolean calendarToVsl;
	
	/**
	 * Polling period of the calendar thread in milliseconds, i.e. 10 seconds; also the back-off
	 * after an exception.
	 */
	private static final int CALENDAR_CHECK_INTERVAL=10000;
	private CalendarSynchronizeThread synchronizedThread;
	private UserCallback callback;
	
	/**
	 * Set by the calendar thread just before it sends a status change. The next addAppointment
	 * call clears it and returns without writing an appointment.
	 */
	private boolean skip=false;
	
	/**
	 * Set only by init(); while false, nearly every public operation returns early with null,
	 * false or an empty thread.
	 */
	private boolean outlookAvailable;
	//cache of loaded contact items by id
	private Hashtable<String, ContactItem> htnCache = new Hashtable<String, ContactItem>();
	
	/**
	 * Entry id handed to addAppointmentEx to update. It is replaced by the id that call returns,
	 * cleared when the office status changes, and set by the calendar thread when it adopts an
	 * entry.
	 */
	private String currentCalendarID="";
	/**
	 * Last calendar entry turned into a status request, so that each entry triggers at most one
	 * new request.
	 */
	private String lastImportCalendarID="";
	
	private int currentCalendarStatus=0;
	
	/**
	 * Created at the end of the constructor; init and the search methods do not take it.
	 */
	private Object outlookLock;
	
	/**
	 * A non-zero result is only logged by init(); the caller still marks the provider available.
	 */
	public native int initOutlook(String sCountryCode,String sNationalPrefix,String sAreaCode,String sInternationalPrefix); 
	public native void disposeOutlook();
	public native int startLoadOutlookContact();
	public native void stopLoadOutlookContact();

	public native Vector<String> getContactById(String sId);
	public native int getContactCount();
	/**
	 * Valid indexes run from 0 to getContactCount()-1, and the search threads scan them in that
	 * order.
	 */
	public native Vector<String> getContactByIndex(int iIndex);
	/**
	 * The search threads pass -1 as compare type, -2 when numberOnly is set, or a condition key
	 * from the hashtable search.
	 */
	public native boolean matchContact(String number, int iIndex, int iCompareType, boolean bStartMatch);
	
	public native Vector<OutlookCalendarEntry> getCalendarsForDate(String strNow);
	/**
	 * Takes 1-based months and returns the id of the written appointment, which addAppointment
	 * keeps for later updates.
	 */
	public native String addAppointmentEx(String entryId,String subject,int yearStart,int monthStart,int dayStart, int hourStart, int minuteStart, int secondStart,int yearEnd,int monthEnd,int dayEnd, int hourEnd, int minuteEnd, int secondEnd);
	/**
	 * Create a new OutlookSearchProviderNew
	 * 
	 * @throws Exception Something went wrong....
	 */
	public OutlookSearchProviderNew(ILoggingSystem logger,IHM550Connection conn,IUserManager userManager,IContactManager contactManager,IDictionary dictionary) throws Exception {
		// The dictionary is stored in the static dict, and keyWords and the native library are
		// loaded only when a dictionary is given.
		OutlookSearchProviderNew.logger = logger;
		OutlookSearchProviderNew.conn = conn;
		OutlookSearchProviderNew.userManager = userManager;
		OutlookSearchProviderNew.contactManager = contactManager;
		dict=dictionary;
		if(dict!=null){
			keyWords = dict.getPhrase("outlook_appointmets_keywords").split(",");
			
			loadLibrary();
		}
		// The lock exists only after the library load has returned.
		outlookLock = new Object();
	}

	/**
	 * Replaces the shared context only; keyWords and the native library are left as they were.
	 */
	public void setContext(ILoggingSystem logger,IHM550Connection conn,IUserManager userManager,IContactManager contactManager,IDictionary dictionary){
		OutlookSearchProviderNew.logger = logger;
		OutlookSearchProviderNew.conn = conn;
		OutlookSearchProviderNew.userManager = userManager;
		OutlookSearchProviderNew.contactManager = contactManager;
		dict=dictionary;
	}
	
	/**
	 * Collects dialing codes for initOutlook, with defaults of national prefix "0" and empty
	 * country, area and international codes when no connection is set.
	 */
	public void init(){
		String sCountryCode = "";
		String sNationalPrefix="0";		//national prefix
		String sAreaCode="";			//local area code
		String sInternationalCode="";	//international prefix
		
		if(conn!=null){
			String sql ="SELECT switch_country_code,switch_area_code,switch_international_code FROM tblswitches";
			try {
				// Cached outlook rows of the local user are deleted before the codes are read.
				conn.getDBConnection().execute("DELETE FROM tbloutlookcache WHERE userID="+userManager.getLocalUser().getUserID());
				IResultSet rs = conn.getDBConnection().getRS(sql);
				if(rs.next()){
					sCountryCode = rs.getString("switch_country_code");
					sInternationalCode = rs.getString("switch_international_code");
					// A switch area code such as "0/89" splits into national prefix "0" and area
					// code "89". Without a slash the defaults stay.
					if(rs.getString("switch_area_code").contains("/")){
						sNationalPrefix = rs.getString("switch_area_code").substring(0, rs.getString("switch_area_code").indexOf("/"));
						sAreaCode = rs.getString("switch_area_code").substring(rs.getString("switch_area_code").indexOf("/")+1);
					}
					logger.LogStandard(getClass(), "run", "sCountryCode:"+sCountryCode+",sNationalPrefix:"+sNationalPrefix+",sAreaCode:"+sAreaCode+",sInternationalCode:"+sInternationalCode);
				}
			} catch (Exception ex) {
				logger.LogException(ex);
			}
			
			// A row for the local extension overrides the switch values. An area_code such as
			// "089" gives prefix "0" and area "89"; shorter values are ignored.
			String pureNumber = userManager.getLocalUser().getUserExtension().getPureNumber();
			if(pureNumber!=null){
				// escape for the E'' string literal
				pureNumber = pureNumber.replace("\\", "\\\\").replace("'", "''");
			}
			sql="SELECT * FROM tblstationarea WHERE stn_number=E'"+pureNumber+"'";
			try {
				IResultSet rs = conn.getDBConnection().getRS(sql);
				if(rs.next()){
					String stationAreaCode = rs.getString("area_code");
					if(stationAreaCode.length()>=2){
						sNationalPrefix = stationAreaCode.substring(0,1);
						sAreaCode = stationAreaCode.substring(1);
					}
				}
			} catch (Exception ex) {
				logger.LogException(ex);
			}
			logger.LogStandard(getClass(), "init", "sCountryCode:"+sCountryCode+",sNationalPrefix:"+sNationalPrefix+"sAreaCode:"+sAreaCode+",sInternationalCode:"+sInternationalCode);
		}
		// Runs even without a connection, then using only the defaults.
		int result = initOutlook(sCountryCode,sNationalPrefix,sAreaCode,sInternationalCode);
		if (result!= 0){
			logger.LogStandard(getClass(), "init", "failed to init outlook");
		}
		outlookAvailable=true;
		// Search stays off until ready() or startLoadContacts() enables it.
		availavleForSearch=false;
	}
	
	public boolean isAvailableSearch(){
		if(outlookAvailable){
			return availavleForSearch; 
		}
		return false;
	}
	
	/**
	 * Same rule as isAvailableSearch: lookup and search share one flag.
	 */
	public boolean isAvailableLookup(){
		if(outlookAvailable){
			return availavleForSearch; 
		}
		return false;
	}
	
	public void ready(){
		availavleForSearch = true;
	}
	
	/**
	 * Scans every native contact in index order and reports only the first match, then ends the
	 * thread. With no match the callback is never called. When unavailable, an already started
	 * empty thread is returned, so callers always get a thread to join.
	 */
	public Thread findContactAsyn(String searchText, final Object key,final AsynSearchable callback,final boolean numberOnly) {
		if (!outlookAvailable){
			Thread t = new Thread(){
				public void run(){
					
				}
			};
			t.start();
			return t;
		}
		final String fText = searchText;
		final Object fkey = key;
		final AsynSearchable fcallback = callback;
		
		Thread t = new Thread() {
			public void run() {
				int count = getContactCount();
				
				for (int i=0;i<count;i++){
					int field = -1;
					if (numberOnly){
						field = -2;
					}
					boolean found = matchContact(fText,i,field,false);
					
					if (found == true){
						Vector<String> vct=getContactByIndex(i);
						if (vct != null){
							ContactItem ci = getCiByVector(vct);
							fcallback.searchFound(fkey, fText, ci);							
							
							return;
						}
					}
				}
			}
		};
		t.start();
		return t;
	}

	/**
	 * Reports every contact for which all conditions match, each through searchFound with an empty
	 * search text. Every condition key is passed to matchContact as the compare type. An empty
	 * hashtable lets every contact pass, so all of them are reported.
	 */
	public Thread findContactAsyn(Hashtable<Integer,String> htbConditions, final Object key,final AsynSearchable callback) {
		if (!outlookAvailable){
			Thread t = new Thread(){
				public void run(){
					
				}
			};
			t.start();
			return t;
		}
		final Hashtable<Integer,String> fhtbCondition = htbConditions;
		final Object fkey = key;
		final AsynSearchable fcallback = callback;
		
		Thread t = new Thread() {
			public void run() {
				int count = getContactCount();
				
				for (int i=0;i<count;i++){
					Iterator<Integer> it = fhtbCondition.keySet().iterator();
					boolean allPass = true;
					while(it.hasNext()){
						int key = it.next();
						String value = fhtbCondition.get(key);
						
						// The first failing condition stops the checks for this contact.
						boolean found = matchContact(value,i,key,false);
						if (!found){
							allPass = false;
							break;
						}
					}
					
					if (allPass == true){
						Vector<String> vct=getContactByIndex(i);
						if (vct != null){
							ContactItem ci = getCiByVector(vct);
							fcallback.searchFound(fkey, "", ci);							
						}
					}
				}
			}
		};
		t.start();
		return t;
	}

	/**
	 * Only source 3 is served, the same value getCiByVector stamps on items. Hits are cached by id
	 * with no eviction here. A null vector or any other source falls through to the log and
	 * returns null.
	 */
	public ContactItem getContactById(int src, String id) {
		if (!outlookAvailable){
			return null;
		}
		if (src == 3){
			if (htnCache.get(id) != null){
				return htnCache.get(id);
			}else{
				Vector<String> vct=getContactById(id);
				if (vct != null){
					ContactItem ci = getCiByVector(vct);
					htnCache.put(id, ci);
					return ci;
				}
			}
		}
		
		Controller.getInstance().getLogger().LogStandard(getClass(), "getContactById", "outlook contact not found:" + id);
		
		return null;
	}

	public ContactCursor searchContacts(Hashtable<Integer, String> htbConditions, int scope, boolean fullword,int limit, int timeout) {
		if (!outlookAvailable){
			return null;
		}
		// The hashtable conditions, fullword and limit go to the iterator; timeout is not passed
		// on.
		if (acceptsContactSource(scope)){
			return new OutlookContactIteratorNew(this,htbConditions,fullword,limit);
		}
		return null;
	}

	public ContactCursor searchContacts(String strCondition, int scope, boolean fullword,int limit, int timeout,boolean numberOnly) {
		if (!outlookAvailable){
			return null;
		}
		if (acceptsContactSource(scope)){
			return new OutlookContactIteratorNew(this,strCondition,fullword,limit,numberOnly);
		}
		return null;
	}

	/**
	 * Accepts type 0 or any type with bit 0x10 set: 0x11 gives true, 0x01 gives false.
	 */
	public boolean acceptsContactSource(int type) {
		if (!outlookAvailable){
			return false;
		}
		if (type == 0 || (type & 0x10) == 16 ){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Disables search, then loads contacts under outlookLock, blocking the caller. A separate
	 * thread re-enables search after 120 seconds even if the load is still running. The load
	 * result is only logged.
	 */
	public void startLoadContacts() throws Exception {
		logger.LogStandard(getClass(), "startLoadContacts", "before load outlook contacts");
		availavleForSearch = false;
		
		new Thread(){
			public void run(){
				try {
					Thread.sleep(120*1000);
				} catch (Exception ex) {}
				
				availavleForSearch=true;
			}
		}.start();
		
		int retry = 0;
		
		int result = 0;
		synchronized (outlookLock){
			result = startLoadOutlookContact();
		}
		
		logger.LogStandard(getClass(), "startLoadContacts", "start import result:"+result);
		
		availavleForSearch=true;
		logger.LogStandard(getClass(), "startLoadContacts", "after load outlook contacts");
	}

	public void stopLoadContacts() {
		// Not taken under outlookLock, so it can reach the native side while
		// startLoadOutlookContact holds the lock.
		stopLoadOutlookContact();
	}

	public void dispose() {
		if (!outlookAvailable){
			return;
		}
		disposeOutlook();
	}
	
	/**
	 * Wraps a native contact vector and fires contactAdded only when a connection exists and the
	 * first name or surname is not blank.
	 */
	public void outLookContactLoaded(Vector<String> vct){
		if (!outlookAvailable){
			return;
		}
		if(conn!=null){
			ContactItem ci = getCiByVector(vct);
			if((ci.getContactFirstname()!=null&&ci.getContactFirstname().trim().length()>0)||
				(ci.getContactSurname()!=null&&ci.getContactSurname().trim().length()>0))
				contactManager.fireContactAdded(ci);
		}
	}
	
	/**
	 * Static so it needs no instance. It logs through the Controller when a connection is set,
	 * else to standard output.
	 */
	public static void sendLog(String logContent){
		if(conn!=null){
			Controller.getInstance().getLogger().LogStandard(OutlookSearchProviderNew.class, "sendLog", "[NATIVE LOG]"+logContent);
		}else{
			System.out.println("[Native Log]:"+logContent);
		}
	}
	/**
	 * Loads the native Redemption library matching the JVM data model.
	 * 
	 * @throws Exception
	 */
	private void loadLibrary() throws Exception{
	
		// Picks the 32- or 64-bit library file in the running directory by sun.arch.data.model. If
		// that file is missing, nothing is loaded or logged, and caught exceptions are logged
		// rather than passed to the constructor.
		String localPath= Tools.getRunningPath();
		
		File fileCore = new File(localPath+"\\RedemptionOCDLL.dll");
		
		File fileCore64 = new File(localPath+"\\RedemptionOCDLL64.dll");
		
		try{
			if(System.getProperties().get("sun.arch.data.model").toString().trim().contains("32")){
				if(fileCore.exists()){
					System.load(fileCore.getAbsolutePath());
					logger.LogStandard(getClass(), "initOutlook", "File exists("+fileCore.getAbsolutePath()+"):"+fileCore.length()+" bytes");
					logger.LogStandard(getClass(), "initOutlook", "Load RedemptionOCDLL FROM:"+fileCore.getAbsolutePath());
				}
			}else if(System.getProperties().get("sun.arch.data.model").toString().trim().contains("64")){
				if(fileCore64.exists()){
					System.load(fileCore64.getAbsolutePath());
					logger.LogStandard(getClass(), "initOutlook", "File exists("+fileCore64.getAbsolutePath()+"):"+fileCore64.length()+" bytes");
					logger.LogStandard(getClass(), "initOutlook", "Load RedemptionOCDLL FROM:"+fileCore64.getAbsolutePath());
				}
			}
		}catch(Exception ex){
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Acts on transitions only. Calendar-to-app turning on stops any old thread and starts a new
	 * one; turning off stops it. App-to-calendar turning on adds the listener, created once and
	 * reused; turning off removes it. For example, (true,false) after (false,false) starts polling
	 * and adds no listener.
	 */
	public void setStatus(boolean calendarToVSL, boolean VSLToCalendar) {
		logger.LogStandard(getClass(), "setStatus", "setStatus started");
		if (!outlookAvailable){
			logger.LogStandard(getClass(), "setStatus", "setStatus returned because outlook not ready");
			return;
		}
		
		if (calendarToVsl  && !calendarToVSL){		
			logger.LogStandard(getClass(), "setStatus", "stop calendar synchronization");
			if (synchronizedThread != null){
				synchronizedThread.stopThread();
			}
		}else if(calendarToVSL && !calendarToVsl){
			if(synchronizedThread != null){
				logger.LogStandard(getClass(), "setStatus", "stop calendar synchronization");
				synchronizedThread.stopThread();
			}
			
			logger.LogStandard(getClass(), "setStatus", "start calendar synchronization");
			synchronizedThread = new CalendarSynchronizeThread();
			synchronizedThread.start();
		}
		
		if (vslToCalendar && !VSLToCalendar){
			if (callback != null){
				conn.removeListener(callback);
			}
		}
		
		logger.LogStandard(getClass(), "setStatus", "old vslToCalendar:"+vslToCalendar+",new VSLToCalendar:"+VSLToCalendar);

		if (!vslToCalendar && VSLToCalendar){	
			if (callback == null){
				callback = new UserCallback();
			}
			logger.LogStandard(getClass(), "setStatus", "add listener");
			conn.addListener(callback);
		}
		
		// Stored last so that the comparisons above see the old values.
		calendarToVsl = calendarToVSL;
		vslToCalendar = VSLToCalendar;
	}

	/**
	 * Writes the local user's office-status changes into the calendar as appointments.
	 */
	private class UserCallback extends UserAdapter {

		@Override
		public void OnEvent_User_OfficeStatusChanged(long request_id,
				int user_id, int office_status, String status_data,
				int change_reason) {
			// Passes only when the provider is available, app-to-calendar is on, the event is for
			// the local user and setting 101 is "1".
			logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "OutlookCalendarSynchronizer get Informed user: " + user_id + " Changed To:" + office_status + " Because of:" + change_reason);

			if (!outlookAvailable){
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "return outlook not available");
				return;
			}
			
			if (!vslToCalendar){
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "return vslToCalendar not available");
				return;
			}
			
			if (userManager.getLocalUser().getUserID() != user_id){
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "return different user");
				return;
			}
			
			// user setting 101: client to outlook calendar
			if (!userManager.getUserSettings().getUserData(101).equals("1")){
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "vsUserConfigType_Client_ClientToOutlookCalendar is not 1");
				return;
			}
			
			// A new status clears the entry id, so the next addAppointment creates a new
			// appointment instead of updating the previous one.
			if (office_status != currentCalendarStatus){
				currentCalendarID="";
				currentCalendarStatus = office_status;
			}
			
			switch (change_reason) {
			case 0:
				//ignore
				break;
			case 1:
			case 2:
			case 3:
				// Reasons 1 to 3 with status 1 to 7 write an appointment on a new thread, because
				// addAppointmentEx waits for outlookLock.
				if (office_status  >=1 &&  office_status <= 7){
					new Thread(){
						public void run(){
							addAppointment(office_status, status_data);
						}
					}.start();
				}
				break;
			case 4:
			case 5:
			case 6:
				//ignore
				break;
			default:
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "UNKNOWN REASON");
			}
			
			logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "status change done");
		}
	}
	
	/**
	 * Writes or updates one appointment from now until the return time, unless skip is set. Any
	 * failure, such as a status beyond keyWords or an unparsable return time, is caught and
	 * logged.
	 */
	public void addAppointment(int status, String returnTime) {
		if (!outlookAvailable){
			return;
		}
		
		if (skip){
			skip = false;
			return;
		}
		try {
			// The subject is the status keyword plus " (Auto)", which also lets the calendar
			// thread match it to the same index.
			String strSubject = keyWords[status] + " (Auto)";

			Date dtNow = new Date();
			Date dtEnd = TypeCasting.stringToDate(returnTime);
			
			Calendar calStart = Calendar.getInstance();
			Calendar calEnd = Calendar.getInstance();
			
			calStart.setTime(dtNow);
			calEnd.setTime(dtEnd);
			
			logger.LogStandard(getClass(), "addAppointment", "addpointment created with id:"+currentCalendarID);
			
			synchronized (outlookLock){
				// Calendar.MONTH is zero-based, so March (2) is sent as 3. Passing the current id
				// updates the same entry while the status stays unchanged.
				currentCalendarID = addAppointmentEx(currentCalendarID,strSubject, 
						calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH) + 1, calStart.get(Calendar.DATE), calStart.get(Calendar.HOUR_OF_DAY),calStart.get(Calendar.MINUTE),calStart.get(Calendar.SECOND),
						calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH) + 1, calEnd.get(Calendar.DATE), calEnd.get(Calendar.HOUR_OF_DAY),calEnd.get(Calendar.MINUTE),calEnd.get(Calendar.SECOND));
			}
			
			currentCalendarStatus = status;
			
			logger.LogStandard(getClass(), "addAppointment", "addpointment created , id:"+currentCalendarID);
		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}
	
	/**
	 * Polls the calendar every CALENDAR_CHECK_INTERVAL and turns the first suitable entry into an
	 * office-status request for the local user.
	 */
	private class CalendarSynchronizeThread extends Thread {
		private boolean finished=false;
		
		/**
		 * Keyword to status index; if a keyword repeats, its last index wins.
		 */
		private Hashtable<String, Integer> typeMap = new Hashtable<String, Integer>();

		public CalendarSynchronizeThread() {
			for (int i = 0; i < keyWords.length; i++){
				typeMap.put(keyWords[i], i);
			}
		}

		/**
		 * run() holds this monitor except inside wait(), so this call gets in during the wait, and
		 * notifyAll wakes the loop to see finished.
		 */
		public synchronized void stopThread(){
			finished = true;
			this.notifyAll();
		}
		
		public synchronized void run() {
			if (!outlookAvailable){
				return;
			}
			SimpleDateFormat sdf;
			SimpleDateFormat returnFormat = new SimpleDateFormat("yyyyMMddHHmm");
			while (true) {
				try {
					
					if (finished){
						break;
					}
					
					// Minute-precision text of the current time, used by the native side to select
					// entries.
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

					String strNow = sdf.format(new Date());
					
					Vector<OutlookCalendarEntry> vctEntries = null;
					synchronized (outlookLock){
						vctEntries = getCalendarsForDate(strNow);
					}
					
					if (vctEntries != null) {
						Iterator<OutlookCalendarEntry> it = vctEntries.iterator();
						
						while (it.hasNext()) {
							OutlookCalendarEntry calEntry = it.next();

							// only set active status when no allday event
							// and subject match
							// or busy
							if (!calEntry.isAllday()) {
								logger.LogStandard(getClass(), "run", "Found Outlook Appointments");
								int appointmentType = -1;
								// Picks the keyword found earliest in the title; at equal
								// positions the longer keyword wins. With keywords "team" and
								// "meeting", "team meeting" picks "team" (position 0). With "home"
								// and "home office", "home office" wins the tie at 0.
								int minIndex=calEntry.getTitle().length();
								String currentKey="";
								for (int x = 0; x < keyWords.length; x++) {
									// A title containing "ausser haus" maps to type 4 at once, but
									// only when keyWords is not empty, since the check sits inside
									// the loop.
									if(calEntry.getTitle().toLowerCase().indexOf("ausser haus")>=0){
										appointmentType=4;
										break;
									}else if (calEntry.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim())>=0){
										if(calEntry.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim())<minIndex){
											minIndex = calEntry.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim());
											logger.LogStandard(getClass(), "run", "Found Key Word: "+ keyWords[x].trim()+",id:" + calEntry.getID());
											appointmentType=typeMap.get(keyWords[x]);
											currentKey=keyWords[x];
										}
										if(calEntry.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim())==minIndex&&currentKey.length()<keyWords[x].length()){
											minIndex = calEntry.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim());
											logger.LogStandard(getClass(), "run", "Found Key Word: "+ keyWords[x].trim()+",id:" + calEntry.getID());
											appointmentType=typeMap.get(keyWords[x]);
											currentKey=keyWords[x];
										}
									}
								}

								// With no keyword and setting 175 set to "1", busy status 2 maps
								// to type 1 and 3 maps to type 4.
								if(appointmentType == -1){
									// user setting 175: default user status on calendar import
									if(Controller.getInstance().getUserManager().getUserSettings().getUserData(175).equals("1")){
										if(calEntry.getBusyStatus()==2){
											appointmentType = 1;
										}
										if(calEntry.getBusyStatus()==3){
											appointmentType = 4;
										}
									}
								}

								// Only positive types act, so a match on the first keyword (index
								// 0) changes nothing.
								if(appointmentType > 0){
									//if local user allready away in outlook,then nothing
									if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()==appointmentType){
										// Already in this presence: for the same entry, end times
										// are compared to the minute, and on a difference the
										// status is resent with the entry's end as return time.
										if(currentCalendarID.equals(calEntry.getID())){
											sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
											
											String str1 = sdf.format(calEntry.getDtEnd());
											
											String str2 = sdf.format(Controller.getInstance().getUserManager().getLocalUser().getUserStatusReturn());
											
											if (!str1.equals(str2)) {
												// send status update
												skip=true;
												HM550Message msg = Controller.getInstance().getConnection()
														.Request_User_ChangeOfficeStatus(
																Controller.getInstance()
																		.getUserManager()
																		.getLocalUser()
																		.getUserID(),
																appointmentType, returnFormat.format(calEntry.getDtEnd()), 2);
												Controller.getInstance().getConnection().SendData(msg);
											}
											
										}
										
										currentCalendarID = calEntry.getID();
										currentCalendarStatus = appointmentType;
										
										// Only the first entry that reaches this point is handled
										// per poll.
										break;
									//local user presence 2 or 5: go on with the next appointment
									}else if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()!=UserItem.UserPresence.USER_STATUS_SICK&&Controller.getInstance().getUserManager().getLocalUser().getUserPresence()!=UserItem.UserPresence.USER_STATUS_HOLIDAY){
										//only when import appointment differs form last import appointment,then set status
										if(!lastImportCalendarID.equals(calEntry.getID())){
											//if the local user didnot trigger this appointment
											skip=true;
											HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(Controller.getInstance().getUserManager().getLocalUser().getUserID(),appointmentType, returnFormat.format(calEntry.getDtEnd()), 2);
											Controller.getInstance().getConnection().SendData(msg);
											currentCalendarID = calEntry.getID();
											currentCalendarStatus=appointmentType;
											lastImportCalendarID = calEntry.getID();
										}
										break;
									}
								}
							}
						}
					}
					// Releases the monitor while waiting, which lets stopThread enter.
					wait(CALENDAR_CHECK_INTERVAL);
				} catch (Exception ex) {
					// The sleep after an exception keeps the monitor, so a stopThread call waits
					// until the next wait().
					try {Thread.sleep(CALENDAR_CHECK_INTERVAL);} catch (Exception ex2){ex2.printStackTrace();}
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Expects at least 17 strings: 0 entry id, 1 surname, 2 first name, 3 company, 4 to 13 phone
	 * numbers, 14 email, 15 XMPP id, 16 city. A shorter vector makes Vector.get throw.
	 */
	public ContactItem getCiByVector(Vector<String> vct){
		ContactItem ci = new ContactItem("", logger, conn, userManager);
		// Source 0x03 is the value getContactById answers for.
		ci.setContactSource(0x03);
	
		ci.setEntryID(vct.get(0));
		ci.setContactSurname(vct.get(1));
		String str = vct.get(2);
		ci.setContactFirstname(str);
		
		ci.setContactCompany(vct.get(3));
		ci.setContactPhoneBusiness(0,new PhoneNumber(vct.get(4)));
		ci.setContactPhoneBusiness(1,new PhoneNumber(vct.get(5)));
		ci.setContactPhoneMobile(new PhoneNumber(vct.get(6)));	
		ci.setContactPhoneHome(0,new PhoneNumber(vct.get(7)));
		ci.setContactPhoneHome(1,new PhoneNumber(vct.get(8)));
		ci.setContactPhoneHomeFax(new PhoneNumber(vct.get(9)));	
		ci.setContactPhoneOfficeFax(new PhoneNumber(vct.get(10)));
		ci.setContactPhoneExtension(new PhoneNumber(vct.get(11)));
		ci.setContactPhoneCompany(new PhoneNumber(vct.get(12)));
		ci.setContactPhoneAssistant(new PhoneNumber(vct.get(13)));
		ci.setContactEmail(vct.get(14));
		ci.setXMPPID(vct.get(15));
		ci.setCity(vct.get(16));
		return ci;
	}
}

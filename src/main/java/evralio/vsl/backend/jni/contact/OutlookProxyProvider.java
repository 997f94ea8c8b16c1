/*
 * Provides contact search and two-way presence sync between the local user's office status and an
 * Outlook calendar, reached through an OutlookConnector proxy. startLoadContacts pulls every
 * contact once into an ID-keyed cache and an ordered vector, and all searches scan that vector by
 * index through matchContact on background threads. Results go either to an AsynSearchable
 * callback or into a cursor that blocks until the scan thread delivers items. setStatus switches
 * each sync direction on or off. A CalendarSynchronizeThread polls appointments and requests
 * office-status changes, while a UserCallback listener turns status changes into new appointments.
 * Both directions share currentCalendarID, currentCalendarStatus and the one-shot skip flag
 * without locking, and init must have connected before either direction does anything.
 */
package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.jni.OutlookConnector;
import evralio.vsl.backend.jni.calendar.CalendarProvider;
import evralio.vsl.backend.jni.calendar.OutlookCalendarEntry;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutlookProxyProvider implements SearchProvider,CalendarProvider{
	/**
	 * Static context shared by every instance and by the inner classes; each constructor call or
	 * setContext overwrites it for all of them.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;
	private static IContactManager contactManager;
	private static IDictionary dict;
	private OutlookConnector oc;
	/**
	 * PROXY_PORT goes to the OutlookConnector; PROXY_START_TIME is the number of milliseconds init
	 * waits after starting the proxy before it connects.
	 */
	private static final int PROXY_PORT=5330;
	private static final int PROXY_START_TIME=3000;
	/**
	 * Both collections hold the same ContactItem objects: the map serves getContactById by entry
	 * ID, and the vector keeps load order for index-based scans. They are cleared and refilled
	 * together in startLoadContacts.
	 */
	private Hashtable<String,ContactItem> contactCache;
	private Vector<ContactItem> vctContacts;
	/**
	 * Becomes true only after a complete load, and gates isAvailableSearch and isAvailableLookup.
	 */
	private boolean contactsImported=false;
	/**
	 * Current direction flags; setStatus compares them with the requested values and acts only on
	 * transitions.
	 */
	private boolean vslToCalendar=false;
	private boolean calendarToVsl=false;
	private UserCallback callback;
	private CalendarSynchronizeThread synchronizedThread;
	/**
	 * Tracks the appointment last created or matched. addAppointment, the status listener and the
	 * sync thread all write these fields.
	 */
	private int currentCalendarStatus=0;
	private String currentCalendarID="";
	private static final int CALENDAR_CHECK_INTERVAL=10000;
	/**
	 * ID of the last entry for which the sync thread sent a status request, so one entry triggers
	 * at most one request in that branch.
	 */
	private String lastImportCalendarID="";
	/**
	 * One-shot flag set by the sync thread just before it requests a status change; the next
	 * addAppointment call clears it and creates nothing.
	 */
	private boolean skip=false;
	/**
	 * Presence phrases, each tied to a status index 0 to 7; read by getStatusPhrase and by the
	 * sync thread and sent to getAppointments.
	 */
	private static Vector<PresencePhrase> keyWords;
	
	/**
	 * Stores the context, creates the connector without connecting it, and loads the keywords from
	 * the dictionary; call init afterwards before any search or sync can work.
	 */
	public OutlookProxyProvider(ILoggingSystem logger,IHM550Connection conn,IUserManager userManager,IContactManager contactManager,IDictionary dictionary) throws Exception{
		OutlookProxyProvider.logger=logger;
		OutlookProxyProvider.conn=conn;
		OutlookProxyProvider.userManager=userManager;
		OutlookProxyProvider.contactManager=contactManager;
		OutlookProxyProvider.dict=dictionary;
		oc=new OutlookConnector(PROXY_PORT, logger);
		updateAppointmentKeywords();
		contactCache=new Hashtable<String, ContactItem>();
		vctContacts=new Vector<ContactItem>();
	}
	
	/**
	 * Counts retries of setStatus made while the connector was not connected; it is reset to 0
	 * when a call finds the connector connected.
	 */
	private int failedSetStatusAttempts=0;
	/**
	 * Reads dictionary phrases user_presence_0 to user_presence_7, splits each on commas, trims
	 * the parts and drops empty ones. For example, phrase 2 "lunch, break ," yields (2,"lunch")
	 * and (2,"break"). With a null dictionary keyWords keeps its previous contents.
	 */
	private void updateAppointmentKeywords(){
		if(dict!=null){
			keyWords=new Vector<PresencePhrase>();
			for(int i=0;i<8;i++){
				String keyword=dict.getPhrase("user_presence_"+i);
				if(keyword!=null&&keyword.length()>0){
					String[] parts=keyword.split(",");
					for(String part:parts){
						part=part.trim();
						if(part.length()>0){
							keyWords.add(new PresencePhrase(i, part));	
						}
					}
				}
			}
		}
	}
	/**
	 * Returns the first phrase registered for the status, or "" when none exists; keyWords must
	 * already be built.
	 */
	private String getStatusPhrase(int status){
		for(PresencePhrase phrase:keyWords){
			if(phrase.getStatus()==status)return phrase.getPhrase();
		}
		return "";
	}
	/**
	 * When not connected, schedules a retry with the same flags after 60 seconds, at most 10 times
	 * in a row, and stores no flags. Otherwise it applies only the changes between the stored and
	 * the requested flags, then stores the requested ones.
	 */
	public void setStatus(boolean calendarToVSL, boolean VSLToCalendar) {
		logger.LogStandard(getClass(), "setStatus", "setStatus started");
		if(oc==null||!oc.isConnected()){
			logger.LogStandard(getClass(), "setStatus", "setStatus returned because outlook not ready");
			// After 10 failed tries, later calls made while still disconnected return without
			// scheduling anything until a connected call resets the counter.
			if(failedSetStatusAttempts<10){
				failedSetStatusAttempts++;
				final boolean calToVsl=calendarToVSL;
				final boolean vslToCal=VSLToCalendar;
				new Thread(){
					public void run(){
						try{
							sleep(60000);
							setStatus(calToVsl,vslToCal);
						}catch(Exception ex){}
					}
				}.start();
			}
			return;
		}
		// Reached only when connected, so the retry budget starts over for the next outage.
		failedSetStatusAttempts=0;
		// Turning calendar-to-VSL off stops the polling thread. Turning it on first stops any old
		// thread, so only one thread polls at a time.
		if(calendarToVSL==false&&calendarToVsl==true){
			logger.LogStandard(getClass(), "setStatus", "stop calendar synchronization");
			if(synchronizedThread!=null)synchronizedThread.stopThread();
		}else if(calendarToVSL==true&&calendarToVsl==false){
			if(synchronizedThread!=null) {
				logger.LogStandard(getClass(), "setStatus", "stop calendar synchronization");
				synchronizedThread.stopThread();
			}
			logger.LogStandard(getClass(), "setStatus", "start calendar synchronization");
			synchronizedThread=new CalendarSynchronizeThread();
			synchronizedThread.start();
		}	
		// Turning VSL-to-calendar off removes the listener, and turning it on adds it. The same
		// UserCallback instance is reused, so removal finds the one that was added.
		if(vslToCalendar==true&&VSLToCalendar==false&&callback!=null){
			conn.removeListener(callback);
		}
		logger.LogStandard(getClass(), "setStatus", "old vslToCalendar:"+vslToCalendar+",new VSLToCalendar:"+VSLToCalendar);
		if(vslToCalendar==false&&VSLToCalendar==true){
			if(callback==null)callback=new UserCallback();
			logger.LogStandard(getClass(), "setStatus", "add listener");
			conn.addListener(callback);
		}
		// The flags are stored only after the transitions are applied, because the comparisons
		// above need the old values.
		calendarToVsl=calendarToVSL;
		vslToCalendar=VSLToCalendar;
	}
	/**
	 * Creates an appointment running from now to returnTime, titled with the first keyword for the
	 * status. Does nothing while disconnected, and returns once without creating anything if skip
	 * is set.
	 */
	public void addAppointment(final int status,String returnTime){
		if(oc==null||!oc.isConnected())return;
		if(skip){
			skip=false;
			return;
		}
		try{
			String strSubject=getStatusPhrase(status);
			Date dtNow=new Date();
			Date dtEnd=TypeCasting.stringToDate(returnTime);
			Calendar calStart=Calendar.getInstance();
			Calendar calEnd=Calendar.getInstance();
			calStart.setTime(dtNow);
			calEnd.setTime(dtEnd);
			logger.LogStandard(getClass(), "addAppointment", "addpointment created with id:"+currentCalendarID);
			JSONObject result=oc.createAppointment(dtNow, dtEnd, strSubject, false);
			// currentCalendarID takes the reply's Content only when the reply reports no error;
			// otherwise the previous ID stays, while the status is still recorded below.
			if(result!=null&&(result.get("Error")==null||result.getString("Error").equals("None"))){
				currentCalendarID=result.getString("Content");
			}
			currentCalendarStatus=status;
			logger.LogStandard(getClass(), "addAppointment","addpointment created , id:"+currentCalendarID);
		}catch(Exception ex){
			logger.LogException(ex);
		}
	}
	/**
	 * Blocking startup: starts the proxy, waits 3 seconds, connects, then waits 1 more second.
	 * Callers must run it before search, lookup or sync, which all check isConnected.
	 */
	public void init() {
		oc.startProxy();
		try{Thread.sleep(PROXY_START_TIME);}catch(Exception ex){}
		oc.connect();
		try{Thread.sleep(1000);}catch(Exception ex){}
	}
	/**
	 * Replaces the static context for all instances; it neither rebuilds the connector nor reloads
	 * keyWords.
	 */
	public void setContext(ILoggingSystem logger, IHM550Connection conn,IUserManager userManager,IContactManager contactManager, IDictionary dictionary) {
		OutlookProxyProvider.logger=logger;
		OutlookProxyProvider.conn=conn;
		OutlookProxyProvider.userManager=userManager;
		OutlookProxyProvider.contactManager=contactManager;
		OutlookProxyProvider.dict=dictionary;
	}
	/**
	 * Both availability checks need a live connection and a finished contact import.
	 */
	public boolean isAvailableSearch() {
		if(oc.isConnected()&&contactsImported)return true;
		return false;
	}
	public boolean isAvailableLookup() {
		if(oc.isConnected()&&contactsImported)return true;
		return false;
	}
	/**
	 * Scans contacts in load order on a new thread and reports only the first match, without
	 * full-word matching. When disconnected, it returns an already started empty thread so the
	 * caller always gets a thread it can join.
	 */
	public Thread findContactAsyn(final String searchText, final Object key,final AsynSearchable callback,final boolean numberOnly) {
		if(oc!=null&&oc.isConnected()){
			final String fText=searchText;
			final Object fkey=key;
			final AsynSearchable fcallback=callback;
			Thread t=new Thread(){
				public void run(){
					// The count is read once, so contacts loaded during the scan are not visited.
					int count=getContactCount();
					for(int i=0;i<count;i++){
						// -1: all fields, -2: phone numbers only
						int field=-1;
						if(numberOnly)field=-2;
						boolean found=matchContact(fText, i, field, false);
						if(found){
							ContactItem ci=getContactByIndex(i);
							fcallback.searchFound(fkey, fText, ci);
							break;							
						}
					}
				}
			};
			t.start();
			return t;
		}else{
			Thread t=new Thread(){
				public void run(){}
			};
			t.start();
			return t;
		}
	}
	/**
	 * Each map key is a field code for matchContact and each value is the text for that field. A
	 * contact must match every entry, and every matching contact is reported with an empty search
	 * text. An empty map lets every contact pass.
	 */
	public Thread findContactAsyn(Hashtable<Integer,String> htbConditions,Object key,AsynSearchable callback) {
		if(oc!=null&&oc.isConnected()){
			final Hashtable<Integer,String> fhtbCondition=htbConditions;
			final Object fkey=key;
			final AsynSearchable fcallback=callback;
			Thread t=new Thread(){
				public void run(){
					int count=getContactCount();
					for(int i=0;i<count;i++){
						Iterator<Integer> it=fhtbCondition.keySet().iterator();
						boolean allPass=true;
						while(it.hasNext()){
							int key=it.next();
							String value=fhtbCondition.get(key);
							boolean found=matchContact(value, i, key, false);
							if(found==false){
								allPass=false;
								break;								
							}
						}
						if(allPass){
							ContactItem ci=getContactByIndex(i);
							fcallback.searchFound(fkey, "",ci);
						}
					}
				}
			};
			t.start();
			return t;
		}else{
			Thread t=new Thread(){
				public void run(){}
			};
			t.start();
			return t;
		}
	}
	/**
	 * Finds only contacts of source 3 that are in the cache; any other source, an unknown ID or a
	 * disconnected proxy gives null.
	 */
	public ContactItem getContactById(int src, String id) {
		if(oc!=null&&oc.isConnected()){
			// 3: contacts imported from Outlook
			if(src==3){
				if(contactCache.get(id)!=null){
					return contactCache.get(id);
				}
			}
			Controller.getInstance().getLogger().LogStandard(getClass(),"getContactById","outlook contact not found, src:"+src+", id:"+id);
			return null;
		}else{
			return null;
		}
	}
	/**
	 * Returns a cursor that is filled in the background, or null when disconnected or when
	 * acceptsContactSource rejects the scope.
	 */
	public ContactCursor searchContacts(Hashtable<Integer,String> htbConditions, int scope,
			boolean fullword, int limit,int timeout) {
		if(oc!=null&&oc.isConnected()){
			if(acceptsContactSource(scope)){
				return new OutlookProxyContactIterator(this, htbConditions,fullword,limit);
			}
			return null;
		}else{
			return null;
		}
	}
	public ContactCursor searchContacts(String strCondition, int scope,
			boolean fullword, int limit, int timeout, boolean numberOnly) {
		if(oc!=null&&oc.isConnected()){
			if(acceptsContactSource(scope)){
				return new OutlookProxyContactIterator(this,strCondition,fullword,limit,numberOnly);
			}
			return null;
		}else{
			return null;
		}
	}
	/**
	 * Scope 0 accepts all sources; otherwise bit 0x10 must be set. For example, 0x12 & 0x10 = 0x10
	 * is accepted, while 0x02 is rejected.
	 */
	public boolean acceptsContactSource(int type) {
		if(oc!=null&&oc.isConnected()){
			// 0 accepts every source, bit 0x10 selects this provider
			if(type==0||(type&0x10)==0x10){
				return true;
			}		
		}
		return false;
	}
		
	/**
	 * Maps the proxy's contact JSON to a ContactItem of source 3. Absent or JSON-null fields
	 * become "", and the extension is always empty. Any exception, such as a missing ID key,
	 * yields null, so the caller drops that contact.
	 */
	private ContactItem jsonToCI(JSONObject obj){
		ContactItem ci=new ContactItem("", logger, conn, userManager);
		try{
			ci.setContactSource(3);
			ci.setEntryID(obj.getString("ID"));
			ci.setContactSurname(obj.isNull("LastName")?"":obj.getString("LastName"));
			ci.setContactFirstname(obj.isNull("FirstName")?"":obj.getString("FirstName"));
			ci.setContactCompany(obj.isNull("CompanyName")?"":obj.getString("CompanyName"));
			ci.setContactPhoneBusiness(0, new PhoneNumber(obj.isNull("BusinessTelephoneNumber")?"":obj.getString("BusinessTelephoneNumber")));
			ci.setContactPhoneBusiness(1, new PhoneNumber(obj.isNull("Business2TelephoneNumber")?"":obj.getString("Business2TelephoneNumber")));
			ci.setContactPhoneMobile(new PhoneNumber(obj.isNull("MobileTelephoneNumber")?"":obj.getString("MobileTelephoneNumber")));
			ci.setContactPhoneHome(0, new PhoneNumber(obj.isNull("HomeTelephoneNumber")?"":obj.getString("HomeTelephoneNumber")));
			ci.setContactPhoneHome(1, new PhoneNumber(obj.isNull("Home2TelephoneNumber")?"":obj.getString("Home2TelephoneNumber")));
			ci.setContactPhoneHomeFax(new PhoneNumber(obj.isNull("HomeFaxNumber")?"":obj.getString("HomeFaxNumber")));
			ci.setContactPhoneOfficeFax(new PhoneNumber(obj.isNull("BusinessFaxNumber")?"":obj.getString("BusinessFaxNumber")));
			ci.setContactPhoneExtension(new PhoneNumber(""));
			ci.setContactPhoneCompany(new PhoneNumber(obj.isNull("CompanyMainTelephoneNumber")?"":obj.getString("CompanyMainTelephoneNumber")));
			ci.setContactPhoneAssistant(new PhoneNumber(obj.isNull("AssistantTelephoneNumber")?"":obj.getString("AssistantTelephoneNumber")));
			ci.setContactEmail(obj.isNull("Email1Address")?"":obj.getString("Email1Address"));
			ci.setXMPPID(obj.isNull("IMAddress")?"":obj.getString("IMAddress"));
			ci.setCity(obj.isNull("BusienssAddressCity")?"":obj.getString("BusienssAddressCity"));
			return ci;
		}catch(Exception ex){
			return null;
		}			
	}
	/**
	 * Rebuilds both collections from the proxy and fires a contact-added event for each contact
	 * kept. If getContacts throws, the collections stay empty and contactsImported is unchanged.
	 */
	public void startLoadContacts() throws Exception {
		contactCache.clear();
		vctContacts.clear();
		JSONArray arr=oc.getContacts();
		for(int i=0;i<arr.length();i++){
			JSONObject jo=arr.getJSONObject(i);
			ContactItem ci=jsonToCI(jo);
			// Keeps only contacts with a non-blank first name or surname. On a duplicate entry ID
			// the map keeps the last item, while the vector keeps both.
			if(ci!=null&&((ci.getContactFirstname()!=null&&ci.getContactFirstname().trim().length()>0)||(ci.getContactSurname()!=null&&ci.getContactSurname().trim().length()>0))){
				contactCache.put(ci.getEntryID(), ci);
				vctContacts.add(ci);
				contactManager.fireContactAdded(ci);
			}			
		}
		// Set only after the whole array has been processed, so a failure partway through leaves
		// searching unavailable.
		contactsImported=true;
	}
	public void stopLoadContacts() {}
	/**
	 * Disconnects the proxy only when it is connected.
	 */
	public void dispose() {
		if(oc!=null&&oc.isConnected())oc.disconnect();
	}
		
	/**
	 * Index access goes straight to the vector; indexes must be below getContactCount.
	 */
	public int getContactCount() {
		return vctContacts.size();
	}
	public ContactItem getContactByIndex(int idx) {
		return vctContacts.get(idx);
	}
	/**
	 * Keeps the characters found in allowed_chars, in their original order; for example "+49 (30)
	 * 123-4" becomes "+49301234".
	 */
	private String strip_non_numeric(String sNumber,String allowed_chars){
		String sStripped= "";
		for (int i = 0; i < sNumber.length(); i++){
			//keep only characters listed in allowed_chars
			if(allowed_chars.indexOf(sNumber.charAt(i))!=-1) sStripped += sNumber.charAt(i);
		}
		return sStripped;
	}
	/**
	 * Normalises numbers to digits and '+' before they are compared.
	 */
	private String strip_non_numeric(String sNumber){
		return strip_non_numeric(sNumber,"0123456789+");
	} 
	/**
	 * Compares in lower case. Without fullword any substring matches; with fullword the strings
	 * must be equal apart from case. For example, "Anna" contains "ann" gives true, but with
	 * fullword it gives false. Both strings must be non-null.
	 */
	private boolean containsIgnoreCase(String pStr1,String pStr2,boolean fullword){
		pStr1=pStr1.toLowerCase();
		pStr2=pStr2.toLowerCase();
		int result=pStr1.indexOf(pStr2);
		if(result>=0){
			if(fullword){
				// Index 0 plus equal length means the two lowercased strings are identical.
				if(result==0&&pStr1.length()==pStr2.length())return true;
				else return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}	
	/**
	 * Tests one contact by index against the search text. Phone fields are normalised and compared
	 * through CallManager.matchNumber, which ignores fullword. Codes -1 and -2 test groups of
	 * fields; the other handled codes test a single field, and any other code gives false.
	 */
	public boolean matchContact(String strSearch,int contactIndex,int field,boolean fullword){
		logger.LogDebug(getClass(), "matchContact", "strSearch:"+strSearch+",contactIndex:"+contactIndex+",field:"+field+",fullword:"+fullword);
		// An index past the end, for example after a reload shrank the list, yields false instead
		// of throwing.
		if(contactIndex>=vctContacts.size())return false;
		ContactItem pCi=vctContacts.get(contactIndex);
		// All ten numbers are normalised up front, whichever field the code selects.
		String tbusinessNum1=strip_non_numeric(pCi.getContactPhoneBusiness(0).getDisplayNumber());
		String tbusinessNum2=strip_non_numeric(pCi.getContactPhoneBusiness(1).getDisplayNumber());
		String tmobileNum=strip_non_numeric(pCi.getContactPhoneMobile().getDisplayNumber());
		String thomeNum=strip_non_numeric(pCi.getContactPhoneHome(0).getDisplayNumber());
		String thomeNum2=strip_non_numeric(pCi.getContactPhoneHome(1).getDisplayNumber());
		String thomeFaxNum=strip_non_numeric(pCi.getContactPhoneHomeFax().getDisplayNumber());
		String tbusinessFaxNum=strip_non_numeric(pCi.getContactPhoneOfficeFax().getDisplayNumber());
		String textNum=strip_non_numeric(pCi.getContactPhoneExtension().getDisplayNumber());
		String tCompanyNum=strip_non_numeric(pCi.getContactPhoneCompany().getDisplayNumber());
		String tassistantNum=strip_non_numeric(pCi.getContactPhoneAssistant().getDisplayNumber());
		// -1: all fields, -2: phone numbers only, otherwise a single field
		if(field==-1){
			// The numbers logged at debug level identify which check matched.
			if(containsIgnoreCase(pCi.getContactFirstname(),strSearch,fullword)){logger.LogDebug(getClass(), "matchContact", "1");return true;}
			// This all-fields branch tests the combined last-name/first-name value rather than the
			// plain surname used by field 3.
			if(containsIgnoreCase(pCi.getContactLastNameFirstName(),strSearch,fullword)){logger.LogDebug(getClass(), "matchContact", "2");return true;}
			if(containsIgnoreCase(pCi.getContactCompany(),strSearch,fullword)){logger.LogDebug(getClass(), "matchContact", "3");return true;}
			if(containsIgnoreCase(pCi.getContactEmail(),strSearch,fullword)){logger.LogDebug(getClass(), "matchContact", "4");return true;}
			if(containsIgnoreCase(pCi.getXMPPID(),strSearch,fullword)){logger.LogDebug(getClass(), "matchContact", "5");return true;}
			if(containsIgnoreCase(pCi.getCity(),strSearch,fullword)){logger.LogDebug(getClass(), "matchContact", "6");return true;}
			if(CallManager.matchNumber(tbusinessNum1, strSearch)){logger.LogDebug(getClass(), "matchContact", "7");return true;}
			if(CallManager.matchNumber(tbusinessNum2, strSearch)){logger.LogDebug(getClass(), "matchContact", "8");return true;}
			if(CallManager.matchNumber(tmobileNum, strSearch)){logger.LogDebug(getClass(), "matchContact", "9");return true;}
			if(CallManager.matchNumber(thomeNum, strSearch)){logger.LogDebug(getClass(), "matchContact", "10");return true;}
			if(CallManager.matchNumber(thomeNum2, strSearch)){logger.LogDebug(getClass(), "matchContact", "11");return true;}
			if(CallManager.matchNumber(thomeFaxNum, strSearch)){logger.LogDebug(getClass(), "matchContact", "12");return true;}
			if(CallManager.matchNumber(tbusinessFaxNum, strSearch)){logger.LogDebug(getClass(), "matchContact", "13");return true;}
			if(CallManager.matchNumber(textNum, strSearch)){logger.LogDebug(getClass(), "matchContact", "14");return true;}
			if(CallManager.matchNumber(tCompanyNum, strSearch)){logger.LogDebug(getClass(), "matchContact", "15");return true;}
			if(CallManager.matchNumber(tassistantNum, strSearch)){logger.LogDebug(getClass(), "matchContact", "16");return true;}
			return false;
		}else if(field==-2){
  			// Number-only mode checks the same ten numbers in the same order as the all-fields
  			// branch, without logging.
  			if(CallManager.matchNumber(tbusinessNum1, strSearch)) return true;
  			if(CallManager.matchNumber(tbusinessNum2, strSearch)) return true;
  			if(CallManager.matchNumber(tmobileNum, strSearch)) return true;
  			if(CallManager.matchNumber(thomeNum, strSearch)) return true;
  			if(CallManager.matchNumber(thomeNum2, strSearch)) return true;
  			if(CallManager.matchNumber(thomeFaxNum, strSearch)) return true;
  			if(CallManager.matchNumber(tbusinessFaxNum, strSearch)) return true;
  			if(CallManager.matchNumber(textNum, strSearch)) return true;
  			if(CallManager.matchNumber(tCompanyNum, strSearch)) return true;
  			if(CallManager.matchNumber(tassistantNum, strSearch)) return true;
  			return false;
  		}else if(field==2){
			// Single-field codes map one to one onto the contact's getters, as listed below.
			return containsIgnoreCase(pCi.getContactFirstname(),strSearch,fullword);
		}else if(field==3){
			return containsIgnoreCase(pCi.getContactSurname(),strSearch,fullword);
			
		}else if(field==4){
			return containsIgnoreCase(pCi.getContactCompany(),strSearch,fullword);
			
		}else if(field==9){
			return CallManager.matchNumber(textNum, strSearch);
			
		}else if(field==10){
			return containsIgnoreCase(pCi.getContactEmail(),strSearch,fullword);
			
		}else if(field==11){
			return CallManager.matchNumber(tassistantNum, strSearch);
			
		}else if(field==12){
			return CallManager.matchNumber(tbusinessNum1, strSearch);
			
		}else if(field==13){
			return CallManager.matchNumber(tbusinessNum2, strSearch);
			
		}else if(field==14){
			return CallManager.matchNumber(tCompanyNum, strSearch);
			
		}else if(field==15){
			return CallManager.matchNumber(thomeNum, strSearch);
			
		}else if(field==16){
			return CallManager.matchNumber(thomeNum2, strSearch);
			
		}else if(field==17){
			return CallManager.matchNumber(thomeFaxNum, strSearch);
			
		}else if(field==18){
			return CallManager.matchNumber(tmobileNum, strSearch);
			
		}else if(field==20){
			return CallManager.matchNumber(tbusinessFaxNum, strSearch);
			
		}else if(field==24){
			return containsIgnoreCase(pCi.getXMPPID(),strSearch,fullword);
			
		}else if(field==25){
			return containsIgnoreCase(pCi.getCity(),strSearch,fullword);
		}
		// Unknown field codes never match, so a condition map that uses one excludes every
		// contact.
		return false;
	}
	/**
	 * Producer-consumer cursor: a background thread appends matches while hasNext and next wait on
	 * the cursor's monitor in 50 ms steps. The finished flag marks the end of the scan or a close
	 * call.
	 */
	private class OutlookProxyContactIterator implements ContactCursor{
		protected OutlookProxyProvider provider;
		protected String strCondition;
		protected Hashtable<Integer,String> htbConditions;
		protected boolean fullword;
		protected boolean numberOnly;
		protected int limit;
		/**
		 * Guarded by the cursor's monitor; the producer adds items under the same lock and then
		 * notifies the waiters.
		 */
		private Vector<ContactItem> contacts=new Vector<ContactItem>();
		private boolean closed=false;
		private boolean finished=false;
		public OutlookProxyContactIterator(OutlookProxyProvider outlookProvider,String strCondition,boolean fullword, int limit,boolean numberOnly){
			this.numberOnly=numberOnly;
			this.strCondition=strCondition;
			this.fullword=fullword;
			this.limit=limit;
			this.provider=outlookProvider;
			getData(numberOnly);
		}
		public OutlookProxyContactIterator(OutlookProxyProvider outlookProvider,Hashtable<Integer,String> htbConditions, boolean fullword, int limit){
			this.htbConditions=htbConditions;
			this.fullword=fullword;
			this.limit=limit;
			this.provider=outlookProvider;
			getData(false);
		}
		/**
		 * Waits until an item is buffered or the scan has finished. After the scan ends it returns
		 * true only while items remain.
		 */
		public synchronized boolean hasNext() {
			while(!closed){
				if(finished){
					if(contacts.size()>0)return true;
					else return false;	
				}
				if(contacts.size()>0)return true;
				try{
					wait(50);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return false;
		}
		/**
		 * Removes items from the head, so results come out in contact order. Once finished and
		 * empty it returns null; called without hasNext it may block until the scan ends.
		 */
		public synchronized ContactItem next() {
			while(true){
				if(finished){
					if(contacts.size()>0){
						ContactItem ci=contacts.get(0);
						contacts.remove(0);
						return ci;
					}
					else return null;
				}
				if(contacts.size()>0){
					ContactItem ci=contacts.get(0);
					contacts.remove(0);
					return ci;
				}
				try{
					wait(50);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
		}
		/**
		 * Makes the producer stop at its next loop check and wakes the waiters; items already
		 * buffered can still be read.
		 */
		public synchronized void close() {
			finished=true;
			notifyAll();
		}
		/**
		 * The string constructor sets strCondition, while the map constructor leaves it null, and
		 * that selects the branch below. The condition map applies fullword to its text fields,
		 * like the string search.
		 */
		private void getData(boolean numberOnly){
			Thread t=new Thread(){
				public void run(){
					setName("OUTLOOK SEARCH THREAD");
					int count=provider.getContactCount();
					for(int i=0;i<count&&!finished;i++){
						// Every entry in the condition map must match, as in findContactAsyn; an
						// empty map accepts every contact.
						if(strCondition==null){
							Iterator<Integer> it=htbConditions.keySet().iterator();
							boolean allPass=true;
							while(it.hasNext()){
								int key=it.next();
								String value=htbConditions.get(key);
								boolean found=provider.matchContact(value, i, key, fullword);
								if(found==false){
									allPass=false;
									break;								
								}
							}
							if(allPass){
								ContactItem ci=provider.getContactByIndex(i);
								synchronized(OutlookProxyContactIterator.this){
									contacts.add(ci);
									OutlookProxyContactIterator.this.notifyAll();
								}							
							}
						}else{
							int field=-1;
							if(numberOnly)field=-2;
							if(provider.matchContact(strCondition, i, field, fullword)){
								ContactItem ci=provider.getContactByIndex(i);
								logger.LogDebug(getClass(), "OUTLOOK SEARCH THREAD", "found contact:"+ci.toString());
								synchronized(OutlookProxyContactIterator.this){
									contacts.add(ci);
									OutlookProxyContactIterator.this.notifyAll();
								}
							}
						}
					}
					// Set after the loop, so waiting consumers see the end of results even when
					// nothing matched.
					finished=true;
				}
			};
			t.start();
		}

	}
	/**
	 * Turns changes of the local user's office status into calendar appointments.
	 */
	private class UserCallback extends UserAdapter{
		public void OnEvent_User_OfficeStatusChanged(
				long request_id, int user_id,
				int office_status, String status_data,
				int change_reason) {
			logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "OutlookCalendarSynchronizer get Informed user: "+user_id+" Changed To:"+office_status+" Because of:"+change_reason);
			// Each guard below returns early: the proxy must be connected, VSL-to-calendar
			// enabled, the event about the local user, and user setting 101 equal to "1".
			if(oc==null||!oc.isConnected()){
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "return outlook not available");
				return;
			}
			if(vslToCalendar==false){
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "return vslToCalendar not available");
				return;
			}
			if(userManager.getLocalUser().getUserID()!=user_id){
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "return different user");
				return;
			}
			if(!userManager.getUserSettings().getUserData(101).equals("1")){
				logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "vsUserConfigType_Client_ClientToOutlookCalendar is not 1");
				return;
			}
			// A new status clears the tracked appointment ID, so the sync thread no longer treats
			// the old entry as current.
			if(office_status!=currentCalendarStatus){
				currentCalendarID="";
				currentCalendarStatus=office_status;
			}
			// Only reasons 1 to 3 with a status from 1 to 7 create an appointment; status_data is
			// passed on as the return time.
			switch (change_reason){
				// these reasons do not create an appointment
				case 0:
				case 4:
				case 5:
				case 6:
						break;
				case 1:
				case 2:
				case 3:
					if(office_status>=1&&office_status<=7){
						final int fstatus=office_status;
						final String fstrData=status_data;
						// Runs on its own thread so the event callback returns without waiting on
						// the proxy.
						new Thread(){
							public void run(){
								addAppointment(fstatus, fstrData);
							}
						}.start();		
					}
					break;
				default:
					logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "UNKNOWN REASON");
					break;
			}
			logger.LogStandard(getClass(), "OnEvent_User_OfficeStatusChanged", "status change done");
		}
	}
	/**
	 * Polls calendar appointments every CALENDAR_CHECK_INTERVAL milliseconds and requests
	 * office-status changes for matching entries until stopThread is called.
	 */
	private class CalendarSynchronizeThread extends Thread{
		private boolean finished=false;
		public CalendarSynchronizeThread(){}
		/**
		 * Synchronized with run; because run waits on this same monitor, this call can get in
		 * during the wait and wake it early.
		 */
		public synchronized void stopThread(){
			finished = true;
			notifyAll();
		}
		/**
		 * Builds an entry from the proxy JSON; any missing key or unparsable date gives null, and
		 * the caller drops that entry.
		 */
		public OutlookCalendarEntry parseOutlookCalendarEntry(JSONObject jo){
			OutlookCalendarEntry oce=new OutlookCalendarEntry();
			try{
				// The proxy's "T" separator is replaced with a space so this pattern can parse the
				// Start and End values; seconds are required.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				oce.setID(jo.getString("ID"));
				oce.setTitle(jo.getString("Subject"));
				oce.setDtBegin(sdf.parse(jo.getString("Start").replace("T", " ")));
				oce.setDtEnd(sdf.parse(jo.getString("End").replace("T", " ")));
				oce.setAllday(jo.getBoolean("AllDayEvent"));		
				// 0: free, 2: busy, 3: out of office
				oce.setBusyStatus(0);
				// Any BusyStatus other than the two recognised names leaves the value at 0.
				if(jo.getString("BusyStatus").equals("olBusy")){
					oce.setBusyStatus(2);
				}else if(jo.getString("BusyStatus").equals("olOutOfOffice")){
					oce.setBusyStatus(3);
				}
				return oce;
			}catch(Exception ex){
				logger.LogException(ex);
				logger.LogDebug(getClass(), "parseOutlookCalendarEntry", "error data:"+jo.toString());
				return null;
			}
		}
		/**
		 * Returns at once if the proxy is not connected when the thread starts; the thread does
		 * not retry.
		 */
		public synchronized void run() {
			if(oc==null||!oc.isConnected()){
				return;
			}
			// returnFormat produces the minute-precision return time sent with status requests;
			// sdf compares end and return times at minute precision.
			SimpleDateFormat returnFormat=new SimpleDateFormat("yyyyMMddHHmm");
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Each pass fetches appointments filtered by keyWords, then acts on at most one entry
			// because both action branches break.
			while(!finished){	
				try{
					Vector<OutlookCalendarEntry> vctEntries=new Vector<OutlookCalendarEntry>();
					JSONArray arr=oc.getAppointments(keyWords);
					if(arr!=null){
						for(int i=0;i<arr.length();i++){
							JSONObject jo=arr.getJSONObject(i);
							OutlookCalendarEntry oe=parseOutlookCalendarEntry(jo);
							if(oe!=null)vctEntries.add(oe);
						}
					}
					if (vctEntries!= null){
						for(OutlookCalendarEntry calEntry:vctEntries){	
							int status=calEntry.getStatus();
							logger.LogStandard(getClass(), "run", "Found Outlook Appointment: "+ calEntry.getTitle() + ", date: [" + calEntry.getDtBegin() + " - " + calEntry.getDtEnd() + "], status: " + calEntry.getStatusStr(status));
							// Only entries whose getStatus() returns 1 go on to keyword matching;
							// the others are only logged.
							if (status != 1)continue;
							int appointmentType=-1;
							// minIndex starts at the title length so that any keyword found
							// qualifies. Example: in "lunch meeting" with "meeting" (status 2) and
							// "lunch" (status 3), lunch at index 0 wins. When two keywords both
							// start at the same index, the longer one wins.
							int minIndex=calEntry.getTitle().length();
							String currentKey="";
							// pick the earliest, and on a tie the longest, keyword found in the title
							for(int x=0;x<keyWords.size();x++){
								// A title containing "ausser haus" forces type 4 and ends the
								// keyword scan; the check runs inside the loop, so it applies only
								// when keyWords is non-empty.
								if (calEntry.getTitle().toLowerCase().indexOf("ausser haus") >= 0){
									appointmentType = 4;
									break;
								}
								PresencePhrase keyword = keyWords.get(x);
								String presenceKeyword = keyword.getPhrase().toLowerCase().trim();
								if (calEntry.getTitle().toLowerCase().indexOf(presenceKeyword) >= 0){
									if(calEntry.getTitle().toLowerCase().indexOf(presenceKeyword)<minIndex){
										minIndex=calEntry.getTitle().toLowerCase().indexOf(presenceKeyword);
										logger.LogStandard(getClass(), "run", "Found Key Word: "+ keyword.getPhrase().trim() + ",id:"+calEntry.getID());
										appointmentType = keyword.getStatus();
										currentKey=keyword.getPhrase();
									}
									// Tie-break: the same start index with a longer phrase
									// replaces the current keyword.
									if(calEntry.getTitle().toLowerCase().indexOf(presenceKeyword)==minIndex&&currentKey.length()<presenceKeyword.length()){
										minIndex=calEntry.getTitle().toLowerCase().indexOf(presenceKeyword);
										logger.LogStandard(getClass(), "run", "Found Key Word: "+ keyword.getPhrase().trim() + ",id:"+calEntry.getID());
										appointmentType = keyword.getStatus();
										currentKey=keyword.getPhrase();
									}
								}						
							}
							// Fallback when no keyword matched and user setting 175 is "1": busy
							// status 2 gives type 1, and out-of-office status 3 gives type 4.
							if(appointmentType==-1&&Controller.getInstance().getUserManager().getUserSettings().getUserData(175).equals("1")){
								if (calEntry.getBusyStatus() == 2) {
									appointmentType = 1;
								} if (calEntry.getBusyStatus()== 3) {
									appointmentType = 4;
								}
							}
							// First case: the presence already equals the type. A new request is
							// sent only if this is the tracked entry and its end time differs from
							// the user's return time; for example, an end of 15:00 against a
							// return of 14:30 sends one.
							if(appointmentType > 0){
								if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()==appointmentType){
									if(currentCalendarID.equals(calEntry.getID())){
										sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
										String endText=sdf.format(calEntry.getDtEnd());
										String returnText=sdf.format(Controller.getInstance().getUserManager().getLocalUser().getUserStatusReturn());
										if(!endText.equals(returnText)){
											// Set before sending, so the appointment that the
											// resulting status event would create is suppressed
											// once.
											skip=true;
											logger.LogStandard(getClass(), "run", "Request_User_ChangeOfficeStatus: " +appointmentType +", return: "+calEntry.getDtEnd());
											HM550Message msg=Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(Controller.getInstance().getUserManager().getLocalUser().getUserID(), appointmentType, returnFormat.format(calEntry.getDtEnd()),2);
											Controller.getInstance().getConnection().SendData(msg);
										}
									}
									// The entry becomes the tracked one even when no request was
									// sent, and the break stops processing for this pass.
									currentCalendarID=calEntry.getID();
									currentCalendarStatus=appointmentType;
									break;
								}else if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()!=UserItem.UserPresence.USER_STATUS_SICK&&
										Controller.getInstance().getUserManager().getLocalUser().getUserPresence()!=UserItem.UserPresence.USER_STATUS_HOLIDAY){
									// Second case: presence differs and is neither sick nor
									// holiday. A request is sent once per entry ID, and the entry
									// is then tracked. In the sick or holiday case nothing happens
									// and the next entry is examined.
									if(!lastImportCalendarID.equals(calEntry.getID())){
										skip=true;
										logger.LogStandard(getClass(), "run", "Request_User_ChangeOfficeStatus: " +appointmentType +", return: "+calEntry.getDtEnd());
										HM550Message msg=Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(Controller.getInstance().getUserManager().getLocalUser().getUserID(), appointmentType, returnFormat.format(calEntry.getDtEnd()),2);
										Controller.getInstance().getConnection().SendData(msg);
										currentCalendarID=calEntry.getID();
										currentCalendarStatus=appointmentType;
										lastImportCalendarID=calEntry.getID();
									}
									break;
								}
							}else{
								logger.LogStandard(getClass(), "run", "Ignore calendar entry: "+calEntry.getTitle() + ", ID: " + calEntry.getID());
							}
						}
					}
					// Waiting on the thread's own monitor lets stopThread end the wait early; a
					// stop then takes effect at the loop check.
					wait(CALENDAR_CHECK_INTERVAL);
				}catch(Exception ex){
					try{
						Thread.sleep(CALENDAR_CHECK_INTERVAL);
					}catch(Exception ex2){
						ex2.printStackTrace();
					}
					ex.printStackTrace();
				}
			}
		}		
	}
}

/*
 * Holds one user's directory record (names, extension, contact numbers, department, site, role
 * flags) together with live state: presence, phone device state and an absolute status derived
 * from the two. The setters for presence, device state, forward number and one-number service
 * recompute that absolute status through calculateUserStatus, and some of them then notify the
 * IUserItem subscribers. Contact-number getters hide numbers according to a bit mask unless the
 * item is the local user. The one-number-service number is read from and written to the
 * tbluserconfig table, and changes are sent over the shared connection. The user's picture loads
 * lazily, either on the calling thread or on a LoadImageThread, with the imageLoaded flag guarded
 * by the item's own lock.
 */
package evralio.vsl.backend.users;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.tools.J2SEImageConveter;
import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class UserItem 
{
	private long				_user_id;
	private String				_user_login = ""; 
	private String				_user_firstname = ""; 
	private String				_user_surname = ""; 
	private String				_user_email = "";
	private PhoneNumber			_user_extension = null; 
	private int 				_user_level;   
	protected int				_user_status_presence = UserPresence.USER_STATUS_OFFICE; 
	protected Date				_user_status_return;  
	private int					_user_status_device = UserDeviceState.USER_DEVICE_TERMINATED;
	/**
	 * Holds a UserAbsolouteState code. It starts at 0 (office) and changes only through
	 * calculateUserStatus or setAbsStstus.
	 */
	private int					_user_status_abs;
	private PhoneNumber			_user_contact_external = null;
	private PhoneNumber			_user_contact_external2 = null; 
	private PhoneNumber			_user_contact_mobile = null; 
	private PhoneNumber			_user_contact_home = null; 
	private PhoneNumber			_user_contact_fax = null; 
	private PhoneNumber			_user_contact_assistant = null;  
	private PhoneNumber			_user_contact_voicemail = null; 
	private int					_user_department_id; 
	private String				_user_department_name = ""; 
	private boolean				_user_is_agent;  
	private boolean				_user_is_attendant;  
	private boolean				_user_has_voicemail; 
	private int					_user_site_id;   
	private int					_user_switch_id;   
	private String				_user_site_name = ""; 
	private String				_user_image_md5 = "";	
	private String[] 			strDesktopDialHotKey;
	/**
	 * Bit set of AccessMessages flags, read by allowAccessVMFax and allowAccessLan.
	 */
	public int                  _user_message_access = 0;
	/**
	 * Visibility bits: 0x01 hides mobile, 0x02 home, 0x04 first external and 0x08 second external
	 * number from other users.
	 */
	protected short				_userVisibileMask = 0;  
	private PhoneNumber         forwardNum = null; 
	private int                  _numCallHistory = 0; 
	private int                  _maxCallHistoryDays = 30; 
	private String              language = "";  
	/**
	 * A null or empty-display value means no one-number service. A non-empty one turns presence
	 * "office" into USER_STATE_ONS in calculateUserStatus.
	 */
	private PhoneNumber         strONSNumber = null;
	private String              _userPassword = ""; 
	private String              nickName = "";	
	private String              statusText = "";	
	private String              strImageName = "";	
	private boolean				isLocked = false;
	/**
	 * Holds a UserExternalState code, written by setUserExtStatusDevice.
	 */
	private  int              	_extStatus = UserExternalState.EDS_TERMINATED;
	private  int                userOnlineStatus = 0;
	private Object              _user_image; 
	private boolean             isRemoteUser = false; 	
	/**
	 * Eight slots that start as null. getForwardStatus hands out this array itself, not a copy.
	 */
	private String[]			forwardStatus = new String[8]; 
	/**
	 * Subscribers in subscription order. subscribe skips an entry that equals one already present.
	 */
	public Vector<IUserItem> listeners = new Vector<IUserItem>();
	private Date 				idleTimeStamp;
	public static final int LOGIN_MYPORTAL = 0;
	public static final int LOGIN_AGENT = 2;
	public static final int LOGIN_ATTENDANT = 3;
	/**
	 * True once a load has been done or begun, or once no picture name exists. It is not only true
	 * on success, so a failed load is not retried until resetImage clears it.
	 */
	private Boolean				imageLoaded = false;
	private boolean				availableForCall = false;
	private UserCallStatusEntry activeCallStatus = new UserCallStatusEntry();
	private String				strActiveDevice ="";
	private boolean				ringActiveOnly = true;
	private boolean				disableLiveSearch = false;
	private boolean				ldapLiveSearch = false;
	/**
	 * Set by getUserImageAsyn; getImageConverter replaces null with a J2SEImageConveter.
	 */
	private ImageConveter       conveter;
	/**
	 * These three are static, so every UserItem shares whichever values the last constructor call
	 * stored.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection  conn;
	private static UserManager  userManager;	
	/**
	 * Codes 0-9 equal the USER_STATE_* codes of UserAbsolouteState, which lets calculateUserStatus
	 * switch on presence using those constants and copy the value across.
	 */
	public static class UserPresence
	{
		public static final int USER_STATUS_OFFICE = 0;
		public static final int USER_STATUS_MEETING = 1;
		public static final int USER_STATUS_SICK = 2;
		public static final int USER_STATUS_BREAK = 3;
		public static final int USER_STATUS_OUT = 4;
		public static final int USER_STATUS_HOLIDAY = 5;
		public static final int USER_STATUS_LUNCH = 6;
		public static final int USER_STATUS_HOME = 7;
		public static final int USER_STATUS_OTHER = 8;
		public static final int USER_STATUS_HIDDEN = 9; 		
	}
	
	/**
	 * Codes 0-25. calculateUserStatus maps each of them to a phone or presence absolute state.
	 */
	public static class UserDeviceState
	{
		public static final int USER_DEVICE_UNKNOWN = 0;
		public static final int USER_DEVICE_INITIATING = 1;
		public static final int USER_DEVICE_INITIATED = 2;
		public static final int USER_DEVICE_ORIGINATED = 3;
		public static final int USER_DEVICE_CONNECTING = 4;
		public static final int USER_DEVICE_FAILED = 5;
		public static final int USER_DEVICE_RINGING = 6;
		public static final int USER_DEVICE_CONNECTED = 7;
		public static final int USER_DEVICE_HOLDING = 8;
		public static final int USER_DEVICE_ONHOLD = 9;
		public static final int USER_DEVICE_DIVERTING = 10;
		public static final int USER_DEVICE_DIVERTED = 11;
		public static final int USER_DEVICE_TRANSFERRING = 12;
		public static final int USER_DEVICE_TRANSFERRED = 13;
		public static final int USER_DEVICE_CONFERENCING = 14;
		public static final int USER_DEVICE_CONFERENCED = 15;
		public static final int USER_DEVICE_RETRIEVING = 16;
		public static final int USER_DEVICE_RETRIEVED = 17;
		public static final int USER_DEVICE_QUEUED = 18;
		public static final int USER_DEVICE_PARKING = 19;
		public static final int USER_DEVICE_PARKED = 20;
		public static final int USER_DEVICE_UNPARKING = 21;
		public static final int USER_DEVICE_UNPARKED = 22;
		public static final int USER_DEVICE_OUTOFSERVICE = 23;
		public static final int USER_DEVICE_BACKINSERVICE = 24;
		public static final int USER_DEVICE_TERMINATED = 25;
	}
	
	/**
	 * Absolute states fall in 0-9 (presence), 10-15 (phone), 20-31 (agent) and 99. The code is
	 * also the index into the two name arrays below.
	 */
	public static class UserAbsolouteState
	{
				public static final int USER_STATE_OFFICE = 0;
				public static final int USER_STATE_MEETING = 1;
				public static final int USER_STATE_SICK = 2;
				public static final int USER_STATE_BREAK = 3;
				public static final int USER_STATE_GONEOUT = 4;
				public static final int USER_STATE_HOLIDAY = 5;
				public static final int USER_STATE_LUNCH= 6;
				public static final int USER_STATE_HOME = 7;
				public static final int USER_STATE_OTHER = 8;
				public static final int USER_STATE_HIDDEN = 9;
				public static final int USER_STATE_ONS = 99;
				
				public static final int PHONE_STATE_IDLE = 10;
				public static final int PHONE_STATE_RINGING = 11;
				public static final int PHONE_STATE_TALKING = 12;
				public static final int PHONE_STATE_MAKINGCALL = 13;
				public static final int PHONE_STATE_CONFERENCED = 14;
				public static final int PHONE_STATE_LOGGEDOUT = 15;
				
				public static final int AGENT_STATE_EMAIL = 20;
				public static final int AGENT_STATE_EXPECTING_CALL = 21;
				public static final int AGENT_STATE_LOGGEDIN = 22;
				public static final int AGENT_STATE_MISSED_CALL = 23;
				public static final int AGENT_STATE_OFFHOOK = 24;
				public static final int AGENT_STATE_BREAK = 25;				
				public static final int AGENT_STATE_BREAK_OVERDUE = 26;
				public static final int AGENT_STATE_RINGING_NORMAL = 27;
				public static final int AGENT_STATE_SCREENPOP = 28;
				public static final int AGENT_STATE_SCREENPOP_OVERDUE = 29;
				public static final int AGENT_STATE_TALKING = 30;
				public static final int AGENT_STATE_WORKTIME = 31;		
	}

	/**
	 * Codes stored in _extStatus through setUserExtStatusDevice.
	 */
	public static class UserExternalState
	{
		public static final int EDS_TERMINATED = 0;
		public static final int EDS_TALKING = 1;
		public static final int EDS_Ringing = 2;
		
	}
	/**
	 * Bit flags for _user_message_access. BOTH is 0x01 | 0x02 = 3, which passes both access
	 * checks.
	 */
	public static class AccessMessages
	{
		public static final int VOICEMAIL = 0x01;
		public static final int LANMAIL = 0x02;
		public static final int BOTH = (VOICEMAIL | LANMAIL);
		
	}
	
	/**
	 * Indexed by absolute state code: 0-9 are presence, 10-15 are phone states and 20-31 are agent
	 * states. The codes for slots 16-19 are left unused. The agent constants in UserAbsolouteState
	 * start at 20, so each one reads the name in its own slot. The one-number service
	 * code 99 lies outside both tables.
	 */
	public static final String[] UserAbsoluteStateStringNew=
    {
                "Presence_Office"				,
                "Presence_Meeting"				,
                "Presence_Sick"					,
                "Presence_Break"            	,
                "Presence_GoneOut"              ,
                "Presence_Holiday"           	,
                "Presence_Lunch"                ,
                "Presence_Home"                 ,
                "Presence_DND"                 	,
                "Presence_Hidden"              	,
                "DEVICE_Dial"             	    ,
                "DEVICE_Ringing"              	,
                "DEVICE_Offhook"              	,
                "DEVICE_Ringback"              	,
                "DEVICE_Offhook"          		,
                "DEVICE_Disconnected"          	,
                ""                     	     	,
                ""                  	     	,
                ""             	    	, 
                ""             		    , 
                "UserAgentEmail" 			,
                "UserAgentExpectingCall" 	,
                "UserAgentLoggedIn" 		,
                "UserAgentMissedCall" 		,
                "UserAgentOffHook" 			,
                "UserAgentOnBreak" 			,
                "UserAgentOnBreakOverdue" 	,
                "UserAgentRingingNormal" 	,
                "UserAgentScreenPop" 		,
                "UserAgentScreenPopOverdue" ,
                "UserAgentTalking" 			,
                "UserAgentWorkTime"
    };
   
	/**
	 * Uses the same index layout as UserAbsoluteStateStringNew with different names. Indexing it
	 * with USER_STATE_ONS (99) throws ArrayIndexOutOfBoundsException, so that code needs its own
	 * handling.
	 */
	public static final String[] UserAbsoluteStateString=
    {
                "UserStatusOffice",
                "UserStatusMeeting",
                "UserStatusSick",
                "UserStatusBreak",
                "UserStatusOut",
                "UserStatusHoliday",
                "UserStatusLunch",
                "UserStatusHome",
                "UserStatusOther",
                "UserStatusHidden",
                "PhoneStateIdle",
                "PhoneStateRinging",
                "PhoneStateTalking",
                "PhoneStateMakingCall",
                "PhoneStateConferenced",
                "PhoneStateLoggedOut",
               "",
               "",
               "",
               "",
               "UserAgentEmail",
               "UserAgentExpectingCall",
               "UserAgentLoggedIn",
               "UserAgentMissedCall",
               "UserAgentOffHook",
               "UserAgentOnBreak",
               "UserAgentOnBreakOverdue",
               "UserAgentRingingNormal",
               "UserAgentScreenPop",
               "UserAgentScreenPopOverdue",
               "UserAgentTalking",
               "UserAgentWorkTime"
    };
	
	 /**
	  * Values stored in the uc_entry_type column of tbluserconfig. Presence_OneNumberService
	  * selects the rows that reloadONSNumber reads and setONS rewrites.
	  */
	 public static class UserConfigType
	    {
	        public static final int Presence_AllowStatusVisible = 33000;
	        public static final int Presence_DisallowStatusVisible = 33001;
	        public static final int Presence_SimpleExternal = 33002;
	        public static final int Presence_OneNumberService = 33003;
	        public static final int Presence_AllowStatusVisibleNumber = 33004;
	        public static final int Presence_DisallowStatusVisibleNumber = 33005;
	        public static final int VoiceMail_Languge = 34000;
	        public static final int VoiceMail_Mode = 34003;
	        public static final int VoiceMail_Recording = 34004;
	    }
	 /**
	  * Written to uc_target_type and passed to the status-text and office-status requests. setONS
	  * always uses Target_Self.
	  */
	 public static class UserConfigTargetType
	    {
	        public static final int Target_Self = 0;
	        public static final int Target_Users = 1;
	        public static final int Target_Departments = 2;
	        public static final int Target_All = 3;
	        public static final int Target_ExplicitNumber = 4;
	        public static final int Target_NumberMask = 5;
	    }
     /**
      * Each value is a separate bit (1, 2, 4), so types can be combined with OR.
      */
     public static class NotificationTypes
    {
        public static final int ntEMAIL     =1 ;
        public static final int ntOUTBOUND   =2 ;
        public static final int ntSMS   =4 ;

    }
	 
	/**
	 * Fills only the static collaborators; the other fields keep their declared defaults until
	 * setters or loaders fill them.
	 */
	public UserItem(ILoggingSystem logger,IHM550Connection  conn ,UserManager userManager )
	{
		UserItem.logger =logger;
		UserItem.conn = conn;
		UserItem.userManager =userManager;
	}
	
	public long getUserID() { return _user_id; }
	public PhoneNumber getUserExtension() { return _user_extension; }
	public PhoneNumber getUserContactVoiceMail() { return _user_contact_voicemail; }	
	public int getUserStatusDevice() { return _user_status_device; }
	public int getUserSwitchID() { return _user_switch_id; }	
	public int getNumCallHistoryDays() { return _numCallHistory; }
	
	/**
	 * A hidden number comes back as a new PhoneNumber("") rather than null, so callers can read it
	 * without a null check. The same holds for the three getters below.
	 */
	public PhoneNumber getUserContactExternal() 
	{ 
		if (isExtNum1Visibile())
		{
			return _user_contact_external;
		}
		else
		{
			return new PhoneNumber("");
		}
		
	}

	public PhoneNumber getUserContactExternal2() 
	{ 
		if (isExtNum2Visibile())
		{
			return _user_contact_external2;
		}
		else
		{
			return new PhoneNumber("");
		}
	}
	
	public PhoneNumber getUserContactHome()  
	{ 
		if (isHomeNumVisibile())
		{
			return _user_contact_home;
		}
		else
		{
			return new PhoneNumber("");
		}		
	}
	
	public PhoneNumber getUserContactMobile() 
	{ 
		if (isMobileVisibile())
		{
			return _user_contact_mobile;
		}
		else
		{
			return new PhoneNumber("");
		}
		
	}
	
	public String getUserEmail() { return _user_email; }
	
	public String getUserFirstname() { return _user_firstname; }
	
	public String getUserSurname() { return _user_surname; }
	
	public PhoneNumber getUserContactAssistant() { return _user_contact_assistant; }
		
	public PhoneNumber getUserContactFax() { return _user_contact_fax; }
	
	public String getDepartmentName() { return _user_department_name; }
	
	/**
	 * Joins first name, a space and surname, then trims. For example, "Ann" and null give "Ann".
	 * If both names are empty or null, the extension's display number is used instead, so this
	 * item needs an extension whenever both names may be blank.
	 */
	public String getUserFullname()
	{	        
        StringBuffer strReturn = new StringBuffer();
        if (_user_firstname!=null)
        	strReturn.append(_user_firstname + " ");
        if (_user_surname!=null)
        	strReturn.append(_user_surname);        
         
        if( strReturn.toString().trim().length() == 0)
            	strReturn.append(_user_extension.getDisplayNumber());
        
        return strReturn.toString().trim();        
	}
	
	 /**
	  * Same join as getUserFullname but with no extension fallback, so it can return "".
	  */
	 public String getUserFullnameSFG()
     {
         StringBuffer strReturn = new StringBuffer();
         if (_user_firstname!=null)
        	 strReturn.append(_user_firstname + " ");
         if( _user_surname!=null)
            strReturn.append(_user_surname);        
         return strReturn.toString().trim();
     }
	
	
	 public int getUserPresence() 
	{	
		return _user_status_presence; 
	}
	
	
	public Date getUserStatusReturn() 
	{	
		return _user_status_return; 
	}
	
	
	 /**
	  * Estimates when a user returns for a given UserPresence code. Short absences add a fixed
	  * span to now, and sick, holiday and home jump to the start of the next weekday. The ui
	  * argument is not read.
	  */
	 public Date getPlanedUserStatusReturn(UserItem ui,int status)
	 {
	     //default
	     int _meeting = 3600;
	     int _sick = 1;
	     int _break = 900;
	     int _holiday = 1;
	     int _home = 1;
	     int _other = 3600;
	     
	     // Default start of business is 09:00. It is replaced by the "switch_office_start" system
	     // setting if that parses.
	     int _startBusinessHour = 9;
	     int _startBusinessMin = 0;
	     
	    
	     try
	     {
	         
	         // The setting is read as HHMM. For example, "0830" gives hour 8 and minute 30. A
	         // string shorter than four characters keeps hour 9 and parses minutes from index 2
	         // on. Any exception prints a stack trace and keeps whatever was parsed so far.
	         String str = Controller.getInstance().getUserManager().getUserSettings().getSystemData("switch_office_start");
	         if (str.length()>=4)
	         {
	             _startBusinessHour = Integer.parseInt(str.substring(0, 2));
	         }
	         _startBusinessMin = Integer.parseInt(str.substring(2));

	         }
	         catch (Exception ex)
	         {
	             ex.printStackTrace();
	         }
	     // Starts from the current time. Only hour and minute are overwritten below; seconds and
	     // milliseconds keep their current values.
	     Calendar cal = Calendar.getInstance();
	    
	   
	     
	         switch (status)
	         {
	             case UserPresence.USER_STATUS_OFFICE:

	                return   cal.getTime();
	            
	             case UserPresence.USER_STATUS_MEETING:                
	                 // 3600 seconds, so a meeting returns one hour from now.
	                 return new Date(System.currentTimeMillis() + (_meeting * 1000));
	            
	             case UserPresence.USER_STATUS_SICK:
	                 
	                 // Moves to today at the start time, then adds 24 hours at least once and
	                 // repeats while the day is Saturday or Sunday. Example with start 09:00:
	                 // called on Friday, the steps go Saturday, Sunday, Monday, giving Monday
	                 // 09:00. Called on Monday, the result is Tuesday 09:00.
	                 cal.set(Calendar.HOUR_OF_DAY,_startBusinessHour);
	                 cal.set(Calendar.MINUTE,_startBusinessMin);
	                 do
	                 {
	                  cal.add(java.util.Calendar.HOUR_OF_DAY, 24 * _sick); 
	                  
	                 }while(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY);
	                 return cal.getTime(); 
	            
	             case UserPresence.USER_STATUS_BREAK:                
	                 // 900 seconds, a 15-minute break.
	                 return new Date(System.currentTimeMillis() + (_break * 1000));
	                        
	             case UserPresence.USER_STATUS_OUT:
	                      // Out and lunch both return one hour from now.
	                      return new Date(System.currentTimeMillis() + (60 * 60 * 1000));
	            
	             case UserPresence.USER_STATUS_HOLIDAY:
	                 cal.set(Calendar.HOUR_OF_DAY,_startBusinessHour);
	                 cal.set(Calendar.MINUTE,_startBusinessMin);
	                 do
	                 {
	                  cal.add(java.util.Calendar.HOUR_OF_DAY, 24 * _holiday); 
	                  
	                 }while(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY);
	                 return cal.getTime();

	             case UserPresence.USER_STATUS_LUNCH:                
	                 return new Date(System.currentTimeMillis() + (60 * 60 * 1000));
	            
	             case UserPresence.USER_STATUS_HOME:
	                 cal.set(Calendar.HOUR_OF_DAY,_startBusinessHour);
	                 cal.set(Calendar.MINUTE,_startBusinessMin);
	                 do
	                 {
	                  cal.add(java.util.Calendar.HOUR_OF_DAY, 24 * _home); 
	                  
	                 }while(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY);
	                 return cal.getTime();	    
	                 
	             case UserPresence.USER_STATUS_OTHER:                
	                 return new Date(System.currentTimeMillis() + (_other * 1000));
	                	               
	             default:
	                 // Any other code, including USER_STATUS_HIDDEN (9), returns the current time.
	                 return new Date(System.currentTimeMillis());
	           
	         }
	    
	     
	 }
	
	 public String getLanguage()
     {
         return language;
     }
	 public int getUserAbsolouteState() {	return _user_status_abs; }
	 
	 public PhoneNumber getForwardedNum() {	return forwardNum; }
	 
	 public String getUserLogin() {	return _user_login;	}	 	 	

	 public int getExtStatus() 	{	return _extStatus;	}
	 
	 public int getUserOnlineStatus() {	return userOnlineStatus;   }
	 
	 public void setUserOnlineStatus(int userOnlineStatus) {  this.userOnlineStatus = userOnlineStatus;}
	 
	 
	 public int get_user_message_access()
	 {
		 return _user_message_access;
	 }
	 public void set_user_message_access(int _user_message_access)
	 {
		 this._user_message_access = _user_message_access;
	 }
	 
	 /**
	  * Tests single bits of the access set. For example, access 2 passes only allowAccessLan, and
	  * 3 passes both checks.
	  */
	 public boolean allowAccessVMFax()
	 {
		 return  ((_user_message_access & AccessMessages.VOICEMAIL) == AccessMessages.VOICEMAIL);
	 }

	 public boolean allowAccessLan()
	 {
		 return  ((_user_message_access & AccessMessages.LANMAIL) == AccessMessages.LANMAIL);
	 }
	 
	 /**
	  * Loads on the caller's thread the first time and caches the result, including a null result.
	  * Because the method is synchronized, it waits while a LoadImageThread holds the same lock.
	  */
	 public synchronized Object getUserImage(ImageConveter conveter) 
	 {
		 if(!imageLoaded)
		 {
			 _user_image = Tools.loadImage(this,conveter);
			 imageLoaded = true;
		 }

		 return _user_image;
	 }
	 
	 /**
	  * Never blocks. While no image is loaded it returns null and starts a LoadImageThread, and
	  * the caller learns of the result through userManager.fireUserImageLoaded. Calls made before
	  * the thread sets imageLoaded may start further threads, but each one re-checks the flag
	  * under the lock, so only the first thread loads.
	  */
	 public Object getUserImageAsyn(ImageConveter conveter)
	 {
		 if(!imageLoaded)
		 {
        	String image = getUserPictureName();
        	// With no usable picture name (null, blank, or a path that ends in the separator), the
        	// item is marked loaded so later calls return the null image without starting threads.
        	if(image==null || image.trim().length()==0 || image.endsWith(File.separator))
        	{
        		imageLoaded = true;
        		return null;
        	}
				// The converter is stored before the thread starts, so getImageConverter hands the
				// thread this one rather than the default.
				this.conveter = conveter;
				LoadImageThread thread = new LoadImageThread(getImageConverter());
				thread.start();				
				return null;
		 }
		 return _user_image;
	 }
	 /**
	  * Acts only after a load has been done or begun. It clears the flag and reloads on a new
	  * thread using the stored or default converter. If getUserImage takes the lock first, it does
	  * the load and the thread returns without loading.
	  */
	 public synchronized void resetImage()
	 {
		 if (imageLoaded)
		 {
			imageLoaded = false;
			LoadImageThread thread = new LoadImageThread(getImageConverter());
			thread.start();			
		 }		 		 
	 }

	 public void setUserImage(Object icon) 	{	_user_image = icon; }

	 public PhoneNumber getONS() 
	 {		 	
		 return strONSNumber;
	 }
	 
	 /**
	  * Reads the first tbluserconfig row of this user's one-number-service type. The stored text,
	  * including any U or T prefix that setONS wrote, becomes the new PhoneNumber; when no row
	  * exists the number is cleared. Listeners are not notified.
	  */
	 public void reloadONSNumber()
	 {		
		String sql = 	"Select * FROM tbluserconfig WHERE uc_user_id = "+ getUserID() 
				+ " AND uc_entry_type = " + UserConfigType.Presence_OneNumberService;
		
		try
		{
			IResultSet rs = conn.getDBConnection().getRS(sql);
			if (rs.next())
			{				 
				strONSNumber =new PhoneNumber(rs.getString("uc_value")); 
			}
			else
			{
				strONSNumber = null;
			}
			// Recomputed because the one-number service decides between USER_STATE_OFFICE and
			// USER_STATE_ONS. If the query throws, both the number and the absolute state keep
			// their previous values.
			calculateUserStatus();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}		
	 }
	 
	 /**
	  * Replaces the number in memory only, with no database write, no recalculation and no
	  * notification.
	  */
	 public void setONSDirect(PhoneNumber number)
	 {
		 strONSNumber = number;	 
	 }
	 
	 /**
	  * Replaces the stored one-number-service entry, saves the status text and sends an
	  * office-status change request. The in-memory strONSNumber and absolute state are left
	  * unchanged.
	  */
	 public void setONS(PhoneNumber number,String statusText)
	 {
	
		 String str="";
		 // A display number starting with "+" is stored raw. Otherwise the raw number is prefixed
		 // with "U" when its source is 3 and with "T" in any other case. Example: raw "201" with
		 // source 3 is stored as "U201".
		 if (!number.getDisplayNumber().startsWith("+"))
		 {
	            //pad with "U" for user numbers, "T" otherwise
	            if (number.getSource() == 3)
	            	str = "U"+ number.getRawNumber();
	            else
	            	str = "T" + number.getRawNumber();
	       }
	        else
	        {
	            //E.164, no pad
	            str = number.getRawNumber();	           
	        }
		 
		String sql = null;
		try
		{
			// The delete runs first and unconditionally, so the user keeps at most the one row
			// inserted here, and an empty canonical number simply clears the service.
			sql = "DELETE FROM tbluserconfig WHERE uc_user_id = "+ getUserID() 
					+ " AND uc_entry_type = " + UserConfigType.Presence_OneNumberService;
			
			conn.getDBConnection().execute(sql);
			if (number.getCanonicalNumber().length() > 0)
			{
				long seq = conn.getDBConnection().getNextSequenceValue("tbluserconfig_uc_seq_seq");
	            // The key comes from the tbluserconfig_uc_seq_seq sequence. Single quotes in the
	            // value are doubled so it stays a valid SQL string literal.
	            sql = "INSERT INTO tbluserconfig (uc_seq, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES (" 
	                + seq+ ", " + getUserID()+ ", " + UserConfigType.Presence_OneNumberService + ", "
	            + UserConfigTargetType.Target_Self + ", '" + str.replace("'", "''") + "')";
				
	            conn.getDBConnection().execute(sql);
			}
			
			// Runs whether or not a row was inserted, so clearing the number still updates the
			// status text and the server.
			userManager.setUserStatusText((int)_user_id, UserConfigTargetType.Target_Self, statusText);
			
			HM550Message msg = conn.Request_User_ChangeOfficeStatus(getUserID(),UserConfigTargetType.Target_Self, number.getRawNumber(),2);			
			conn.SendData(msg);	 		
		}
	 catch(Exception e1)
     {                 
         // On any failure the warning carries the statement built last, either the DELETE or the
         // INSERT. Steps already done stay done.
         logger.LogException(e1);
         logger.LogWarning(getClass(), "Change Status ", "Failed to Change One Number Service: " + sql);
	 }
	 
	 }
	  /**
	   * Equality is decided by the listener's equals, so adding the same listener twice still
	   * notifies it once.
	   */
	  public  void subscribe(IUserItem li)
	 {
		if( !listeners.contains(li))
			listeners.add(li);
	 }
	 public  void unsubscribe(IUserItem li)
	 {
		 listeners.remove(li);
	 }
	 
	 /**
	  * This and the fire methods below call one callback on each subscriber, in subscription
	  * order, on the caller's thread.
	  */
	 public  void fireUserAgentStateChanged()
	 {
		 for (IUserItem li : listeners)
		 {
			 li.OnEventUserAgentStateChanged();
		 }
	 }
	 public  void fireUserDetailsChanged()
	 {
		 for (IUserItem li : listeners)
		 {
			 li.OnEventUserDetailsChanged();
		 }
	 }
	 
	 public  void fireDeviceStateChanged()
	 {
		 for (IUserItem li : listeners)
		 {
			 li.OnEventUserDeviceStateChanged();
		 }
	 }
	 public  void fireUserPermissionsChanged()
	 {
		 for (IUserItem li : listeners)
		 {
			 li.OnEventUserPermissionsChanged();
		 }
	 }
	 
	 public  void fireUserPresenceChanged()
	 {
		 for (IUserItem li : listeners)
		 {
			 li.OnEventUserPresenceChanged();
		 }
	 }
	 
	 
	 
	 public int getMaxCallHistoryDays() { return _maxCallHistoryDays; }	
	 
	 public String getUserPassword() { return _userPassword; }
	  	 
	 public String getUserPictureName()	{	return strImageName;}

	 public void setUserPictureName(String name)
	 {
		 strImageName = name;
	 }
	 
	 
	 public int getDepartmentID()
	 {
		 return _user_department_id ;
	 }
	  
	public void setUserContactAssistant(PhoneNumber number)
	{
		_user_contact_assistant= number;
		
	}
	
	public void setUserContactExternal(PhoneNumber number)
	{
		_user_contact_external = number;
	}
	
	public void setUserContactExternal2(PhoneNumber number)
	{
		_user_contact_external2 = number;
	}
	
	
	public void setUserContactFax(PhoneNumber fax)
	{
		_user_contact_fax = fax;
	}
	
	public void setUserContactHome(PhoneNumber home)
	{
		_user_contact_home = home;		
	}
	
	public void setUserContactMobile(PhoneNumber mobile)
	{
		_user_contact_mobile = mobile;
	}
	
	public void setUserContactVoiceMail(PhoneNumber vm)
	{
		_user_contact_voicemail = vm;
	}
	
	public void setUserDepartmentID(int id)
	{
		_user_department_id= id;
	}
	
	public void setUserDepartmentName(String name)
	{
		_user_department_name= name;
	}
	
	public void setUserEmail(String email)
	{
		_user_email = email;
	}
	
	public void setUserExtension(PhoneNumber ext)
	{
		_user_extension= ext;
	}

	public void setUserFirstname(String firstName)
	{
		_user_firstname = firstName;
	}
	
	public void setUserHasVocieMail(boolean val)
	{
		_user_has_voicemail = val;
	}
	
	public void setUserID(long userID)
	{
		_user_id = userID;
	}
	
	public void setUserIsAgent(boolean val)
	{
		_user_is_agent =val;
	}
	
	public void setUserIsAttendant(boolean val)
	{
		_user_is_attendant = val;
	}
	
	public void setUserLevel(int level)
	{
		_user_level = level;
	}
	public void setUserLogin(String login) 	{ _user_login = login; }
	
	public void setUserPath(String path)
	{
		strImageName = path;
	}
	
	public void setUserSiteID(int id) 	{ _user_site_id = id; }
	
	public void setUserSiteName(String name) 	{ _user_site_name = name; }
	
	/**
	 * Notifies presence listeners without recalculating, since calculateUserStatus does not read
	 * the return date.
	 */
	public void setUserStatusReturn(Date dt)
	{
		_user_status_return =dt;
		fireUserPresenceChanged();
	}
	
	public void setUserSurame(String surName)
	{
		_user_surname = surName;
	}
	public void setUserVisibileMask(short mask)
	{
		 _userVisibileMask= mask;		 
	}
	
	 public void setUserPassword(String password) { _userPassword = password; }
	 
	 
	 public void setUserSwitchID(int id) 	{ _user_switch_id = id; }
	 
	 public void setNumCallHistoryDays(int days) { _numCallHistory = days; }
	 
	 public void setMaxCallHistoryDays(int days)	 { _maxCallHistoryDays = days; }
		 
	 public String getUserSiteName()	 { return _user_site_name; }
	 
	 /**
	  * The state is recomputed before listeners fire, so they read the new getUserAbsolouteState
	  * value.
	  */
	 public void setUserStatusDevice(int status)
	 {
		 _user_status_device = status;
		 calculateUserStatus();
		 fireDeviceStateChanged();
	 }
	 
	 /**
	  * Recomputes the absolute state but notifies no listener.
	  */
	 public void setUserExtStatusDevice(int status)
	 {
		 _extStatus = status;
		 calculateUserStatus();
	 }
	 /**
	  * Stores both presence and return date, recomputes the absolute state, then notifies. The
	  * order lets listeners see the new state.
	  */
	 public void setUserPresence(int status, Date date)
	 {
		 _user_status_presence =status;
		 _user_status_return= date;
		 calculateUserStatus();
		 fireUserPresenceChanged();
	 }
	 
	 /**
	  * Recomputes the absolute state without notifying listeners.
	  */
	 public void setForwardedNum(PhoneNumber num)
	 {
		 forwardNum  = num;
		 calculateUserStatus(); 
	 }
	 
	 /**
	  * Device state wins over presence. Only a terminated or out-of-service device lets presence
	  * decide, so a user marked "meeting" who is connected on a call reads PHONE_STATE_TALKING
	  * (12). A presence or device code that matches no case leaves the previous value in place.
	  */
	 protected void calculateUserStatus()
     {
         //Calculate the absolute user status from device state and presence.
         
         if ((_user_status_device == UserDeviceState.USER_DEVICE_TERMINATED) || (_user_status_device == UserDeviceState.USER_DEVICE_OUTOFSERVICE))
         {
             // Out of service while presence is office gives logged out (15). Out of service with
             // any other presence, or terminated with any presence, copies the presence code.
             if ((_user_status_presence == UserAbsolouteState.USER_STATE_OFFICE) && (_user_status_device == UserDeviceState.USER_DEVICE_OUTOFSERVICE))
                 _user_status_abs = UserAbsolouteState.PHONE_STATE_LOGGEDOUT;
             else
             {
                 switch (_user_status_presence)
                 {
                     case UserAbsolouteState.USER_STATE_OFFICE:
                         // Office with a non-empty one-number-service number becomes
                         // USER_STATE_ONS (99). Example: device terminated, presence 0 and a
                         // loaded number give 99; with no number the result is 0.
                         if( strONSNumber==null || strONSNumber.getDisplayNumber().length() ==0)
                        	 _user_status_abs = UserAbsolouteState.USER_STATE_OFFICE;
                         else
                        	 _user_status_abs = UserAbsolouteState.USER_STATE_ONS;
                         break;
                     case UserAbsolouteState.USER_STATE_MEETING:
                         _user_status_abs = UserAbsolouteState.USER_STATE_MEETING;
                         break;
                     case UserAbsolouteState.USER_STATE_SICK:
                         _user_status_abs= UserAbsolouteState.USER_STATE_SICK;
                         break;
                     case UserAbsolouteState.USER_STATE_BREAK:
                    	  _user_status_abs= UserAbsolouteState.USER_STATE_BREAK;
                         break;
                     case UserAbsolouteState.USER_STATE_GONEOUT:
                    	  _user_status_abs= UserAbsolouteState.USER_STATE_GONEOUT;
                         break;
                     case UserAbsolouteState.USER_STATE_HOLIDAY:
                    	  _user_status_abs= UserAbsolouteState.USER_STATE_HOLIDAY;
                         break;
                     case UserAbsolouteState.USER_STATE_LUNCH:
                    	  _user_status_abs= UserAbsolouteState.USER_STATE_LUNCH;
                         break;
                     case UserAbsolouteState.USER_STATE_HOME:
                    	  _user_status_abs= UserAbsolouteState.USER_STATE_HOME;
                         break;
                     case UserAbsolouteState.USER_STATE_OTHER:
                    	  _user_status_abs= UserAbsolouteState.USER_STATE_OTHER;
                         break;
                     case UserAbsolouteState.USER_STATE_HIDDEN:
                    	  _user_status_abs= UserAbsolouteState.USER_STATE_HIDDEN;
                         break;
                 }
             }
         }
         else
         {
             // Device states are grouped as follows: unknown gives logged out; conferencing or
             // conferenced gives conferenced; the connected, hold, divert, transfer, retrieve,
             // queue and park states give talking; ringing gives ringing; initiating through
             // connecting, plus failed, give making call.
             switch (_user_status_device)
             {
                 case UserDeviceState.USER_DEVICE_UNKNOWN:
                 case UserDeviceState.USER_DEVICE_OUTOFSERVICE:
                     _user_status_abs = UserAbsolouteState.PHONE_STATE_LOGGEDOUT;
                     break;
                 case UserDeviceState.USER_DEVICE_CONFERENCED:
                 case UserDeviceState.USER_DEVICE_CONFERENCING:
                     _user_status_abs = UserAbsolouteState.PHONE_STATE_CONFERENCED;
                     break;
                 case UserDeviceState.USER_DEVICE_CONNECTED:
                 case UserDeviceState.USER_DEVICE_HOLDING:
                 case UserDeviceState.USER_DEVICE_ONHOLD:
                 case UserDeviceState.USER_DEVICE_DIVERTING:
                 case UserDeviceState.USER_DEVICE_DIVERTED:
                 case UserDeviceState.USER_DEVICE_TRANSFERRING:
                 case UserDeviceState.USER_DEVICE_TRANSFERRED:
                 case UserDeviceState.USER_DEVICE_RETRIEVING:
                 case UserDeviceState.USER_DEVICE_RETRIEVED:
                 case UserDeviceState.USER_DEVICE_QUEUED:
                 case UserDeviceState.USER_DEVICE_PARKING:
                 case UserDeviceState.USER_DEVICE_PARKED:
                 case UserDeviceState.USER_DEVICE_UNPARKING:
                 case UserDeviceState.USER_DEVICE_UNPARKED:
                     _user_status_abs = UserAbsolouteState.PHONE_STATE_TALKING;
                     break;
                 case UserDeviceState.USER_DEVICE_RINGING:
                     _user_status_abs = UserAbsolouteState.PHONE_STATE_RINGING;
                     break;
                 case UserDeviceState.USER_DEVICE_INITIATED:
                 case UserDeviceState.USER_DEVICE_INITIATING:
                 case UserDeviceState.USER_DEVICE_ORIGINATED:
                 case UserDeviceState.USER_DEVICE_CONNECTING:
                 case UserDeviceState.USER_DEVICE_FAILED:
                     _user_status_abs = UserAbsolouteState.PHONE_STATE_MAKINGCALL;
                     break;
                 // Back in service yields office (0) without looking at presence or the one-number
                 // service.
                 case UserDeviceState.USER_DEVICE_BACKINSERVICE:
                     _user_status_abs = UserAbsolouteState.USER_STATE_OFFICE;
                     break;
             }
         }
     }
	 
	 /**
	  * Sets the absolute state directly. The next setter that calls calculateUserStatus overwrites
	  * it.
	  */
	 public void setAbsStstus(int status)
	 {
		 _user_status_abs = status;
	 }
	 
	 public int getUserLevel()
	 {
		 return _user_level;
	 }
	 
	public boolean isUserAgent()
	{
		return _user_is_agent;
	}	
	
	public boolean isUserAttendant()
	{
		return _user_is_attendant;
	}
	
	public boolean isUserHasVoiceMail()
	{
		return _user_has_voicemail;
	}
	
	public int getUserSiteID()
	{
		return _user_site_id;
	}
	
	public String getUserImageMD5()
	{
		return _user_image_md5;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String toString()
	{
	     return _user_login;   
     }
 
	 /**
	  * Compares this item's id with the UserManager's local user. Any exception returns false, so
	  * the visibility mask then applies.
	  */
	 private boolean isLocalUser()
	 {
		 try
		 {
			 if(	_user_id == userManager.getLocalUser().getUserID())
			 {
				 return true;
			 }
			 else
			 {
				 return false;
			 }
		 }
		 catch(Exception e)
		 {
			 return false;
		 }
	 }

	 /**
	  * A set bit hides the number from others, but the local user always sees its own. Example:
	  * mask 0x05 hides mobile (0x01) and the first external number (0x04), leaving home and the
	  * second external number visible.
	  */
	 private boolean isMobileVisibile()
	 {
		 short mask = _userVisibileMask;
		 
		 if(isLocalUser()) return true;
		 
		 mask&= 0x01;
		 if(mask== 0x01)
		 {
			 return false;
		 }
		 else
		 {
			 return true;
		 }
	 }
	 
	 /**
	  * Same rule for bit 0x02, the home number.
	  */
	 private boolean isHomeNumVisibile()
	 {
		 short mask = _userVisibileMask;
		 if(isLocalUser()) return true;
		 
		 mask&= 0x02;
		 if(mask== 0x02)
		 {
			 return false;
		 }
		 else
		 {
			 return true;
		 }		 
	 }	 
	 
	 /**
	  * Same rule for bit 0x04, the first external number.
	  */
	 private boolean isExtNum1Visibile()
	 {
		 short mask = _userVisibileMask;
		 if(isLocalUser()) return true;
		 
		 mask&= 0x04;
		 if(mask== 0x04)
		 {
			 return false;
		 }
		 else
		 {
			 return true;
		 }	
	 }
	 
	 /**
	  * Same rule for bit 0x08, the second external number.
	  */
	 private boolean isExtNum2Visibile()
	 {
		 short mask = _userVisibileMask;
		 if(isLocalUser()) return true;
		 
		 mask&= 0x08;
		 if(mask== 0x08)
		 {
			 return false;
		 }
		 else
		 {
			 return true;
		 }	
	 }
	 
	
	 public String getOfficeStatusText()
	 {
		 return statusText;
	 }
	 
	 public void setOfficeStatusText(String statusText)
	 {
		 this.statusText = statusText;
	 }
	 
	 public String[] getStrDesktopDialHotKey() {
			return strDesktopDialHotKey;
		}


		public void setStrDesktopDialHotKey(String[] strDesktopDialHotKey) {
			this.strDesktopDialHotKey = strDesktopDialHotKey;
		}
		
	 /**
	  * Background loader started by getUserImageAsyn and resetImage. Its converter field is not
	  * read; run asks getImageConverter instead.
	  */
	 private class LoadImageThread extends Thread
	 {		 
		 private ImageConveter conveter;

		public LoadImageThread(ImageConveter conveter)
		{
			this.conveter = conveter;
		}
		 
		public void run()
		{
			// The thread name carries the user id and thread id so that concurrent loaders can be
			// told apart in thread dumps and logs.
			this.setName("LoadUserImageThread-"+getUserID()+"-"+getId());
			// The guard is this UserItem and the flag is imageLoaded, so a thread that
			// finds it true returns without loading. Image loads for this user run one at a time.
			synchronized (UserItem.this)
			{
				if(imageLoaded) return;
				// The flag is set before loading, so if loadImage throws, the item stays marked as
				// loaded with its old image until resetImage.
				imageLoaded = true;
				_user_image = Tools.loadImage(UserItem.this,getImageConverter());
				if (_user_image == null)
				{
					logger.LogDebug(getClass(), "getUserImage", "No image for user:"+ getUserLogin() );
				}
				else
				{
					logger.LogStandard(getClass(), "run", "userImage loaded, user:"+_user_id+", hash:"+_user_image.hashCode());
					// Subscribers are told only when an image was found; a null result is just
					// logged at debug level.
					userManager.fireUserImageLoaded(UserItem.this);
				}
			}
		}
	 }

	/**
	 * Creates the default converter once and keeps it, so later loads reuse the same instance.
	 */
	public ImageConveter getImageConverter() {
		if(conveter ==null ) conveter = new J2SEImageConveter();
		return conveter;
	}

	public  boolean isRemoteUser(){
		return isRemoteUser;
	}

	public void setRemoteUser(boolean isRemoteUser) {
		this.isRemoteUser = isRemoteUser;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public Date getIdleTimeStamp() {
		return idleTimeStamp;
	}

	public void setIdleTimeStamp(Date  idleTimeStamp) {
		this.idleTimeStamp = idleTimeStamp;
	}

	public boolean isAvailableForCall() {
		return availableForCall;
	}

	public void setAvailableForCall(boolean availableForCall) {
		this.availableForCall = availableForCall;
	}

	public UserCallStatusEntry getActiveCallStatus() {
		return activeCallStatus;
	}

	public void setActiveCallStatus(UserCallStatusEntry activeCallStatus) {
		this.activeCallStatus = activeCallStatus;
	}
	 public String getStrActiveDevice()
	 {
		 return strActiveDevice;
	 }
	 
	 public void setStrActiveDevice(String strActiveDevice)
	 {
		this.strActiveDevice = strActiveDevice;
	 }

	public boolean isRingActiveOnly() {
		return ringActiveOnly;
	}

	public void setRingActiveOnly(boolean ringActiveOnly) {
		this.ringActiveOnly = ringActiveOnly;
	}

	public boolean isDisableLiveSearch() {
		return disableLiveSearch;
	}

	public void setDisableLiveSearch(boolean disableLiveSearch) {
		this.disableLiveSearch = disableLiveSearch;
	}

	public boolean isLdapLiveSearch() {
		return ldapLiveSearch;
	}

	public void setLdapLiveSearch(boolean ldapLiveSearch) {
		this.ldapLiveSearch = ldapLiveSearch;
	}

	/**
	 * Returns the live array, so a caller writing into it changes this item's eight slots.
	 */
	public String[] getForwardStatus() {
		return forwardStatus;
	}


}

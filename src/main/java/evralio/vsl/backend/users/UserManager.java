/*
 * Keeps an in-memory cache of the active users read from the database, the subset of them that is
 * directory-listed, and the system directory entries, and keeps that cache current from connection
 * events. load rebuilds the lists with SQL and registers the listener adapters on the connection
 * once; reloadUser refreshes, adds or removes a single user. The inner adapters turn call-control,
 * user, administration and directory events into changes on the cached UserItem objects, then
 * notify subscribed IUserEvent listeners through the fire methods. Call availability for users on
 * the local user's notification list is derived in cacuCallAvailablity from office, device, call
 * and keyboard-idle changes. The connection, logger, dictionary, client settings, local user
 * settings and maxDays are static, so they are shared by every instance.
 */
package evralio.vsl.backend.users;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.DirectoryAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IClientSettings;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.tools.Language;
import evralio.vsl.backend.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Serves both as the user registry behind IUserManager and as the AsynSearchable callback target
 * that receives contact lookups started from call-detail events, which arrive back in searchFound.
 */
public class UserManager implements IUserManager, AsynSearchable {
	/**
	 * Registered listeners. subscribe, unsubscribe and every fire method synchronize on this
	 * vector itself, and the fire methods hold that lock while calling each listener on the
	 * caller's thread.
	 */
	private Vector<IUserEvent> listeners = new Vector<IUserEvent>();
	/**
	 * Every active user whose extension does not start with "**", listed or not; all lookups by
	 * id, login and device scan this list in order.
	 */
	private Vector<UserItem> users = new Vector<UserItem>();
	/**
	 * Users whose user_directory_listed column is not "0"; these are the same UserItem objects as
	 * in users, not copies, so a change made through either list shows in both.
	 */
	private Vector<UserItem> listedUsers = new Vector<UserItem>();
	/**
	 * System directory rows whose extension matches no cached user and does not start with "**";
	 * filled by loadSystemDirectory and kept current by SystemDirectoryAdapter.
	 */
	private Vector<SystemDirectoryEntry> systemEntries = new Vector<SystemDirectoryEntry>();

	/**
	 * Set by load or reloadUser to the item whose login matches the login passed to load, compared
	 * ignoring case; load never clears it, so a later load without a match keeps the previous
	 * object.
	 */
	private UserItem localUser;
	/**
	 * Static, so every instance sees the same settings; written by load, loadLocalUserSettings,
	 * the reload-user event and dispose.
	 */
	private static UserSettings localUserSetting;

	/**
	 * Upper bound for each user's call history days, read from cleanup_callhistory_days in the
	 * non-type-10 branch of load. It stays 0 until then and dispose resets it to 0; with 0 every
	 * user's history days are capped to 0.
	 */
	private static int maxDays = 0;
	/**
	 * Site id read from the multisite_siteid config row on each load; compared with user_site_id
	 * to decide whether a user is remote.
	 */
	private int localSiteID ;
	private ImageConveter conveter;
	
	/**
	 * These static references are replaced by every constructor call and setLogger, and the static
	 * loadLocalUserSettings relies on them.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IDictionary dictionary;
	private static IClientSettings clientSettings;
	
	/**
	 * User ids as decimal strings, loaded from the local user's config entry 140 split on commas
	 * and written back as a comma-joined string whenever an id is added or removed. Only users in
	 * this list can become available for call in cacuCallAvailablity.
	 */
	private Vector<String> availablityNotificationList = new Vector<String>();
	private IContactManager contactManager;
	/**
	 * -1 means no device-state event has been seen yet for the local user's extension;
	 * getLocalDeviceStatus waits once on that value and then replaces it.
	 */
	private int localDeviceStatus = -1;
	/**
	 * These flags stop repeated load calls, including the one made by resyncUserList, from
	 * registering the same adapters on the connection again; dispose does not reset them.
	 */
	private boolean callBacksAdded = false;
	private boolean directoryCallBacksAdded = false;
	/**
	 * Handed out as-is by getSFGTalkTo, so callers read and write this live table.
	 */
	private Hashtable<String,Vector<UserItem>> sfgMoileTalkTo = new Hashtable<String,Vector<UserItem>>();
	
	/**
	 * logger, conn, dictionary and clientSettings are static, so these assignments replace them
	 * for every instance; only the image converter belongs to this object.
	 */
	public UserManager(ILoggingSystem logger,IHM550Connection conn,IDictionary dictionary,IClientSettings clientSettings,ImageConveter conveter){
		this.logger = logger;
		this.conn = conn;
		this.dictionary = dictionary;
		this.clientSettings = clientSettings;
		this.conveter = conveter;
	}
	
	
	/**
	 * Returns the live table, not a copy.
	 */
	public Hashtable<String,Vector<UserItem>> getSFGTalkTo(){
		return sfgMoileTalkTo;
	}
	
	/**
	 * Optional; when it is null, OnEvent_User_CallDetail skips the asynchronous contact lookup.
	 */
	public void setContactManager(IContactManager contactManager){
		this.contactManager = contactManager;
	}
	
	/**
	 * Null until load or reloadUser has found a row for the local login.
	 */
	public UserItem getLocalUser() {
		return localUser;
	}

	/**
	 * Linear scan of users, so unlisted users are found too; returns null when the id is not
	 * cached, for example before load has run or after reloadUser has removed it.
	 */
	public UserItem getUser(long userID) {
		Iterator<UserItem> iterator = users.iterator();
		while (iterator.hasNext()) {
			UserItem ui = iterator.next();
			if (ui.getUserID() == userID) {
				return ui;
			}

		}
		return null;
	}

	/**
	 * Same scan as getUser but over listedUsers only, so an unlisted user gives null here while
	 * getUser still finds it.
	 */
	public UserItem getListedUser(long userID) {
		Iterator<UserItem> iterator = listedUsers.iterator();
		while (iterator.hasNext()) {
			UserItem ui = iterator.next();
			if (ui.getUserID() == userID) {
				return ui;
			}
		}
		return null;
	}

	/**
	 * Matching is exact and case-sensitive, unlike the ignore-case login match load uses for the
	 * local user.
	 */
	public UserItem getUserByLogin(String login) {
		Iterator<UserItem> iterator = users.iterator();
		while (iterator.hasNext()) {
			UserItem ui = iterator.next();
			if (ui.getUserLogin().equals(login)) {
				return ui;
			}

		}
		return null;
	}

	/**
	 * The live vector is returned; callers that add or remove items change the cache itself.
	 */
	public Vector<UserItem> getUserList(){
		return users;
	}
	
	/**
	 * Also the live vector, shared with reloadUser and load.
	 */
	public Vector<UserItem> getListedUserList(){
		return listedUsers;
	}
	
	/**
	 * The first user in list order wins. Each user's pure extension is compared first; when the
	 * argument is longer than 7 characters the mobile pure number is also compared ignoring case.
	 * For example "4711" can only match an extension, while an 11-digit number can match either an
	 * extension or a mobile.
	 */
	public UserItem getUserByDevice(String extesion) {
		Iterator<UserItem> iterator = users.iterator();
		while (iterator.hasNext()) {
			UserItem ui = iterator.next();
			if (ui.getUserExtension().getPureNumber().equals(extesion)) {
				return ui;
			}else if(extesion.length()>7){
				// longer numbers are also matched against the mobile number
				if(ui!=null && ui.getUserContactMobile()!=null && 
						ui.getUserContactMobile().getPureNumber()!=null && 
						ui.getUserContactMobile().getPureNumber().equalsIgnoreCase(extesion))
					return ui;
			}

		}
		return null;
	}

	/**
	 * Resyncs the user list, keeping the previous status and
	 * forwarding number of each user
	 */
	public void resyncUserList() {
		// Any failure outside the inner try blocks, such as an unparsable site id, ends here and
		// is only logged, leaving the lists in whatever state load left them.
		try{
			logger.LogStandard(getClass(), "resyncUserList", "started");
			String sql = "";
			// The default of 1 is overwritten at once; a missing or non-numeric multisite_siteid
			// raises an exception and aborts the whole resync instead of falling back to 1.
			int siteID = 1;
			siteID = Integer.parseInt(conn.getDBConnection().getConfigurationParameter("multisite_siteid"));
			Hashtable<Long, Integer> htbStatus  = new Hashtable<Long, Integer>();
			Hashtable<Long, PhoneNumber> htbForward  = new Hashtable<Long, PhoneNumber>();
			// load clears users and builds new UserItem objects, losing runtime state, so each
			// user's absolute state and forwarded number are snapshotted by id first and copied
			// back afterwards.
			for(int i =0;i<users.size();i++){
				logger.LogStandard(getClass(),"resyncUserList", "before userid:"+users.get(i).getUserID()+",status:"+users.get(i).getUserAbsolouteState());
				try{
					htbStatus.put(users.get(i).getUserID(),users.get(i).getUserAbsolouteState());
					htbForward.put(users.get(i).getUserID(),users.get(i).getForwardedNum());
				}catch(Exception ex){
					
				}
			}
			// Active, listed users of the local site; a user missing from the cache is loaded on
			// its own through reloadUser.
			sql = "SELECT user_id FROM tblusers "
				+ "WHERE user_active = 1 "
				+ "and user_directory_listed=1 "
				+ "AND user_site_id=" + siteID;
			try{
				IResultSet rs = conn.getDBConnection().getRS(sql); 
				// A single row is read: only when that first user id is absent from the cache is
				// reloadUser called.
				if (rs.next()) {
					int userID = rs.getInt("user_id");
					if(getUser(userID) ==null){
						logger.LogStandard(getClass(),"resyncUserList", "user "+userID+" resync" );
						reloadUser(userID);
					}
				}
			}catch(Exception ex){

			}
			// clientType 4 takes the full (non-type-10) branch of load; the current local login is
			// kept, or an empty string is passed when no local user is known.
			load(localUser != null ? localUser.getUserLogin() : "",4);
			// Restores the snapshot onto the new objects. Example: user 12 had a saved state
			// before the resync, and the new item for user 12 receives it again; a user not in the
			// snapshot gets PHONE_STATE_IDLE.
			for(int i =0;i<users.size();i++){
				try{
					if(htbForward.containsKey(users.get(i).getUserID())){
						users.get(i).setForwardedNum(htbForward.get(users.get(i).getUserID()));
					}
					if(htbStatus.containsKey(users.get(i).getUserID())){
						logger.LogStandard(getClass(),"resyncUserList", "after userid:"+users.get(i).getUserID()+",status:"+htbStatus.get(users.get(i).getUserID()));
						users.get(i).setAbsStstus(htbStatus.get(users.get(i).getUserID()));
					}else{
						logger.LogStandard(getClass(),"resyncUserList", "not found in previous device status table userid:"+users.get(i).getUserID()+",status:"+htbStatus.get(users.get(i).getUserID()));
						users.get(i).setAbsStstus(UserItem.UserAbsolouteState.PHONE_STATE_IDLE);
						htbStatus.put(users.get(i).getUserID(), UserItem.UserAbsolouteState.PHONE_STATE_IDLE);
					}
				}catch(Exception ex){
					
				}
			}
			logger.LogStandard(getClass(), "resyncUserList", "finished");
		}catch(Exception ex){
			logger.LogException(ex);
		}
	}
	
	/**
	 * True only when both the connection and its database connection are non-null; an exception
	 * thrown while asking for the database connection also counts as unavailable.
	 */
	private boolean checkVSLandDBConnection(){
		boolean stop = false;
		try {
			if (conn == null) {
				logger.LogWarning(getClass(), "checkVSLandDBConnection", "No connection to the system (VSL)!");
				stop = true;
			} else if (conn.getDBConnection() == null) {
				stop = true;
				logger.LogWarning(getClass(), "checkVSLandDBConnection", "No connection to the system database!");
			}
		} catch (Exception ex) {
			stop = true;
		}
		return !stop;
	}
	
	/**
	 * Rebuilds users and listedUsers from the database. Client type 10 uses a reduced column set,
	 * does not fill listedUsers and does not register the directory listener. Both lists are
	 * cleared before the connection check, so a missing connection leaves them empty. The event
	 * listeners are registered on the connection only once.
	 */
	public synchronized void load(String localUserName,int clientType) {
		// The lists are emptied first, so while a load is running, readers on other threads can
		// see empty or partly filled lists.
		logger.LogStandard(getClass(), "loadUsers", "Loading VisualSuite users");
		this.users.clear();
		listedUsers.clear();
		
		if (!checkVSLandDBConnection()){
			logger.LogWarning(getClass(), "load", "Cannot load VisualSuite users, localUser:"+localUserName);
			return;
		}
		
		try {
            // localSiteID keeps its previous value when the config row is missing; a non-numeric
            // value throws to the outer catch, which also skips loadSystemDirectory.
            String sql = "SELECT * FROM tblconfig WHERE cf_param_name='multisite_siteid'";
            IResultSet rs = conn.getDBConnection().getRS(sql);
            if (rs.next()){
                this.localSiteID = Integer.parseInt(rs.getString("cf_param_value"));
            }
			// The reduced type-10 query has no forwarding, agent, level, visibility or history
			// columns, so those properties keep their UserItem defaults.
			if (clientType == 10){
				String sqlList = "";
				IResultSet oRS = null;
				logger.LogStandard(getClass(), "loadUsers", "Loading users: Local User is "+localUserName);
				sqlList = "SELECT A.uc_value as statustext,E.uc_value as ONSNumber," 
				+"tblusers.user_contact_assistant,tblusers.user_contact_external,tblusers.user_contact_external2,"
				+"tblusers.user_contact_fax,tblusers.user_id, tblusers.user_contact_home,tblusers.user_contact_mobile,"
				+"tblusers.user_contact_voicemail,tblusers.user_email,tblusers.user_extension,tblusers.user_firstname,"
				+"tblusers.user_login,tblusers.user_profile_image,tblusers.user_site_id,tblusers.user_surname,"
				+"tblusers.user_password,tblusers.user_xmpp_nickname,tblusers.user_switch_id,"
				+"tblusers.user_virtual_status,tblusers.user_virtual_todate,tbldepartments.department_id, "
				+"tbldepartments.department_name,tblsites.site_description "
				+"FROM tblusers "
				+" LEFT OUTER JOIN tbldepartments ON tblusers.user_department_id = tbldepartments.department_id "
				+" LEFT OUTER JOIN tblsites ON tblusers.user_site_id = tblsites.site_id "
				+" LEFT OUTER JOIN tblconfig ON cf_param_name='multisite_siteid' "
				+" LEFT OUTER JOIN tbluserconfig AS A ON A.uc_user_id=tblusers.user_id AND A.uc_entry_type= 33009"
				+" LEFT OUTER JOIN tbluserconfig AS E ON E.uc_user_id=tblusers.user_id AND E.uc_entry_type= 33003"
				+" WHERE user_active = 1   "
				+" ORDER BY user_login ";
				System.out.println(sqlList);
				oRS = conn.getDBConnection().getRS(sqlList);
				while (oRS.next()) {
					UserItem newUser = new UserItem(logger,conn,this);
					// Each nullable text column passes through TypeCasting.nullToEmpty before it
					// is wrapped in a PhoneNumber or stored.
					newUser.setUserContactAssistant(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_assistant")),0));
					newUser.setUserContactExternal(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_external")),0));
					newUser.setUserContactExternal2(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_external2")),0));
					newUser.setUserContactFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_fax")),0));
					newUser.setUserContactHome(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_home")),0));
					newUser.setUserContactMobile(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_mobile")),0));
					newUser.setUserContactVoiceMail(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_voicemail")),0));
					newUser.setUserDepartmentID(oRS.getInt("department_id"));
					newUser.setUserDepartmentName(TypeCasting.nullToEmpty(oRS.getString("department_name")));
					newUser.setUserEmail(TypeCasting.nullToEmpty(oRS.getString("user_email")));
					newUser.setUserExtension(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_extension")),0));
					newUser.setUserFirstname(TypeCasting.nullToEmpty(oRS.getString("user_firstname")));
					newUser.setUserID(oRS.getLong("user_id"));
					newUser.setONSDirect(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("ONSNumber"))));
					newUser.setUserLogin(TypeCasting.nullToEmpty(oRS.getString("user_login")));
					newUser.setUserPath(TypeCasting.nullToEmpty(oRS.getString("user_profile_image")));
					newUser.setUserSiteID(oRS.getInt("user_site_id"));
					// Type 10 fixes the history at 30 days and sets no maximum.
					newUser.setNumCallHistoryDays(30);
					
					// dt starts as the current time and stays so when user_virtual_todate is null
					// or not in the 12-digit yyyyMMddHHmm form; the parse failure is ignored.
					Date dt = new Date();
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
						dt = sdf.parse(oRS.getString("user_virtual_todate"));
					} catch (Exception ex2) {
						
					}
					// The same virtual status column drives both the presence and the absolute
					// state.
					newUser.setUserPresence(oRS.getInt("user_virtual_status"), dt);
					newUser.setAbsStstus(oRS.getInt("user_virtual_status"));
					// In this branch a user counts as remote whenever its site differs from the
					// local site, with no check of a remote user id.
					if (localSiteID == oRS.getInt("user_site_id")){
						newUser.setRemoteUser(false);
					}else{
						newUser.setRemoteUser(true);
					}
					newUser.setUserSiteName(TypeCasting.nullToEmpty(oRS.getString("site_description")));
					// The status return time starts at the epoch (Date(0)).
					newUser.setUserStatusReturn(new Date(0));
					newUser.setUserSurame(oRS.getString("user_surname"));	
					newUser.setUserPassword(TypeCasting.nullToEmpty(oRS.getString("user_password")));
					newUser.setOfficeStatusText(oRS.getString("statustext")==null?"":oRS.getString("statustext"));
					try{
						newUser.setNickName(oRS.getString("user_xmpp_nickname"));
					}catch(Exception ex){
						ex.printStackTrace();
					}						
					// The login comparison ignores case, so "Alice" passed in matches a stored
					// "alice".
					if (newUser.getUserLogin().equalsIgnoreCase(localUserName)) {
						this.localUser = newUser;
					} 
					// Items whose extension starts with "**" are never cached, though one can
					// still have become localUser on the line before.
					if(!newUser.getUserExtension().getPureNumber().startsWith("**")){
						users.add(newUser);
					}	
				}
				// Requires localUser: when no row matched the local login, the exception goes to
				// the outer catch, so the adapters are not registered and the system directory is
				// not loaded.
				this.localUserSetting = new UserSettings((int)localUser.getUserID());
				if (!callBacksAdded){
					callBacksAdded = true;
					conn.addListener(new UserCallControlCallBacks());
					conn.addListener(new UserUserControlCallBacks());
					conn.addListener(new AdminCallBacks());
				}
				logger.LogStandard(getClass(), "loadUsers", "Finished Loading VisualSuite users:" + users.size() + " Users");
			}else{
				// maxDays must be read before the user loop, because every user's history days are
				// capped against it.
				sql = "SELECT * FROM tblconfig WHERE cf_param_name='cleanup_callhistory_days'";
				rs = conn.getDBConnection().getRS(sql);
				if (rs.next()){
					maxDays = Integer.parseInt(rs.getString("cf_param_value"));
				}
				String sqlList = "";
				IResultSet oRS = null;
				logger.LogStandard(getClass(), "loadUsers", "Loading users: Local User is "+localUserName);
				sqlList = "SELECT user_directory_listed,A.uc_value as statustext,B.uc_value as vismask,C.uc_value as journallen,D.uc_value as dtpDial,E.uc_value as ONSNumber,F.uc_value as locked, "
					+ "G.uc_value as DisableLiveSearch, H.uc_value as LDAPLiveSearch, "
					+ "tblusers.user_contact_assistant,tblusers.user_contact_external,tblusers.user_contact_external2,"
					+ "tblusers.user_contact_fax, tblusers.user_contact_home,tblusers.user_contact_mobile,tblusers.user_contact_voicemail,tblusers.user_email,"
					+ "tblusers.user_extension,tblusers.user_firstname,tblusers.user_is_voicemail,tblusers.user_id,"
					+ "tblusers.user_is_agent,tblusers.user_is_attendant,tblusers.user_level,tblusers.user_login,"
					+ "tblusers.user_profile_image,tblusers.user_site_id,tblusers.user_surname,tblusers.user_access_messages,"
					+ "tblusers.user_password,tblusers.user_xmpp_nickname,tblusers.user_switch_id,tblusers.user_remote_userid,"
					+ "tblusers.user_forward_status_1,tblusers.user_forward_status_2,tblusers.user_forward_status_3,tblusers.user_forward_status_4,"
					+ "tblusers.user_forward_status_5,tblusers.user_forward_status_6,tblusers.user_forward_status_7,tblusers.user_forward_status_8,"
					+ "tbldepartments.department_id, tbldepartments.department_name,tblsites.site_description "
					+ "FROM tblusers "
					+ " LEFT OUTER JOIN tbldepartments ON tblusers.user_department_id = tbldepartments.department_id "
					+ " LEFT OUTER JOIN tblsites ON tblusers.user_site_id = tblsites.site_id "
					+ " LEFT OUTER JOIN tblconfig ON cf_param_name='multisite_siteid' "
					+ " LEFT OUTER JOIN tbluserconfig AS A ON A.uc_user_id=tblusers.user_id AND A.uc_entry_type= 33009"
					+ " LEFT OUTER JOIN tbluserconfig AS B ON B.uc_user_id=tblusers.user_id AND B.uc_entry_type= 3"
					+ " LEFT OUTER JOIN tbluserconfig AS C ON C.uc_user_id=tblusers.user_id AND C.uc_entry_type= 4"
					+ " LEFT OUTER JOIN tbluserconfig AS D ON D.uc_user_id=tblusers.user_id AND D.uc_entry_type= 125"
					+ " LEFT OUTER JOIN tbluserconfig AS E ON E.uc_user_id=tblusers.user_id AND E.uc_entry_type= 33003"
					+ " LEFT OUTER JOIN tbluserconfig AS F ON F.uc_user_id=tblusers.user_id AND F.uc_entry_type= 33006"
					+ " LEFT OUTER JOIN tbluserconfig AS G ON G.uc_user_id=tblusers.user_id AND G.uc_entry_type= 150"
					+ " LEFT OUTER JOIN tbluserconfig AS H ON H.uc_user_id=tblusers.user_id AND H.uc_entry_type= 151"
					+ " WHERE user_active = 1 "
					+ " ORDER BY user_login ";
				// Rows come ordered by login, which also sets the order used by the first-match
				// lookups.
				oRS = conn.getDBConnection().getRS(sqlList);
				while (oRS.next()) {
					UserItem newUser = new UserItem(logger,conn,this);
					
					newUser.setUserContactAssistant(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_assistant")),0));
					newUser.setUserContactExternal(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_external")),0));
					newUser.setUserContactExternal2(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_external2")),0));
					newUser.setUserContactFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_fax")),0));
					newUser.setUserContactHome(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_home")),0));
					newUser.setUserContactMobile(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_mobile")),0));
					newUser.setUserContactVoiceMail(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_voicemail")),0));
					newUser.setUserDepartmentID(oRS.getInt("department_id"));
					newUser.setUserDepartmentName(TypeCasting.nullToEmpty(oRS.getString("department_name")));
					newUser.setUserEmail(TypeCasting.nullToEmpty(oRS.getString("user_email")));
					newUser.setUserExtension(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_extension")),0));
					newUser.setUserFirstname(TypeCasting.nullToEmpty(oRS.getString("user_firstname")));
					// Flags are true only for the value 1; any other number, including 0, gives
					// false.
					newUser.setUserHasVocieMail(oRS.getInt("user_is_voicemail") == 1);
					newUser.setUserID(oRS.getLong("user_id"));
					newUser.setONSDirect(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("ONSNumber"))));
					newUser.setUserIsAgent(oRS.getInt("user_is_agent") == 1);
					newUser.setUserIsAttendant(oRS.getInt("user_is_attendant") == 1);
					newUser.setUserLevel(oRS.getInt("user_level"));
					newUser.setUserLogin(TypeCasting.nullToEmpty(oRS.getString("user_login")));
					newUser.setUserPath(TypeCasting.nullToEmpty(oRS.getString("user_profile_image")));
					newUser.setUserSiteID(oRS.getInt("user_site_id"));
					// getInt returns a boxed value here, so a missing config row (null) means not
					// locked and only 1 means locked.
					newUser.setLocked((oRS.getInt("locked") == null) ? false : (oRS.getInt("locked") == 1));

					// The eight user_forward_status columns fill slots 0 to 7 of the array
					// returned by getForwardStatus, written in place.
					newUser.getForwardStatus()[0] = oRS.getString("user_forward_status_1");
					newUser.getForwardStatus()[1] = oRS.getString("user_forward_status_2");
					newUser.getForwardStatus()[2] = oRS.getString("user_forward_status_3");
					newUser.getForwardStatus()[3] = oRS.getString("user_forward_status_4");
					newUser.getForwardStatus()[4] = oRS.getString("user_forward_status_5");
					newUser.getForwardStatus()[5] = oRS.getString("user_forward_status_6");
					newUser.getForwardStatus()[6] = oRS.getString("user_forward_status_7");
					newUser.getForwardStatus()[7] = oRS.getString("user_forward_status_8");


					// A failure reading either live-search flag is ignored and leaves both at
					// their UserItem defaults.
					try {
						newUser.setDisableLiveSearch((oRS.getInt("DisableLiveSearch") == null) ? false : (oRS.getInt("DisableLiveSearch") == 1));
						newUser.setLdapLiveSearch((oRS.getInt("LDAPLiveSearch") == null) ? false : (oRS.getInt("LDAPLiveSearch") == 1));
					} catch (Exception ex) {

					}

					// A user on the local site is local; a user on another site is remote only
					// when user_remote_userid is non-zero. Example: local site 1, user site 2,
					// remote id 0 gives a local user.
					if (localSiteID == oRS.getInt("user_site_id")) {
						newUser.setRemoteUser(false);
					} else {
						if (oRS.getInt("user_remote_userid")==0){
							newUser.setRemoteUser(false);
						}else{							
							newUser.setRemoteUser(true);
						}
					}
					newUser.setUserSiteName(TypeCasting.nullToEmpty(oRS.getString("site_description")));
					newUser.setUserStatusReturn(new Date(0));
					newUser.setUserSurame(oRS.getString("user_surname"));
					newUser.set_user_message_access(oRS.getInt("user_access_messages"));
					newUser.setUserPassword(TypeCasting.nullToEmpty(oRS.getString("user_password")));
					// A null or empty hot-key value becomes 0, so Tools.decodeKey always receives
					// a decimal string such as "0".
					int dial = 0;
					if (oRS.getString("dtpDial") == null	|| oRS.getString("dtpDial").equals("")) {
						dial = 0;
					} else {
						dial = oRS.getInt("dtpDial");
					}
					newUser.setStrDesktopDialHotKey(Tools.decodeKey(Integer	.toString(dial)));
					newUser.setUserSwitchID(oRS.getInt("user_switch_id"));
					
					newUser.setOfficeStatusText(oRS.getString("statustext")==null?"":oRS.getString("statustext"));
					// A missing vismask row yields null, the intValue call then throws, and the
					// mask falls back to 0.
					try{
						newUser.setUserVisibileMask((short)oRS.getInt("vismask").intValue());
					}catch(Exception ex){
						newUser.setUserVisibileMask((short)0);
					}

					try {
						newUser.setNickName(oRS.getString("user_xmpp_nickname"));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Starts at 30, is replaced by a parseable journallen, then capped by maxDays.
					// Example: journallen "45" with maxDays 30 gives 30; journallen "abc" keeps 30
					// before the cap; maxDays 0 gives 0.
					int days = 30;
					if(oRS.getString("journallen")!=null && oRS.getString("journallen").length()>0){
						try{
							days = Integer.parseInt(oRS.getString("journallen"));
						}catch(Exception ex){

						}
					}
					days = days < maxDays ? days : maxDays;
					newUser.setNumCallHistoryDays(days);
					newUser.setMaxCallHistoryDays(maxDays);

					logger.LogDebug(getClass(), "loadUsers", "Loaded User: "+	newUser.getUserLogin());
					// Matched before the "**" filter, so the local user is found even when it is
					// not cached.
					if (newUser.getUserLogin().equalsIgnoreCase(localUserName)) {
						this.localUser = newUser;
					}
					// Added to users before the listed check, so unlisted users are still found by
					// getUser and getUserByDevice.
					if(!newUser.getUserExtension().getPureNumber().startsWith("**")){
						 this.users.add(newUser);
					}
					// Only the exact string "0" marks a user as unlisted; null counts as listed.
					if (oRS.getString("user_directory_listed")!=null && oRS.getString("user_directory_listed").equals("0")) {
						continue;
					} 
					this.logger.LogStandard(getClass(), "user loaded", "user login:"+newUser.getUserLogin()+", is remote:"+newUser.isRemoteUser());
					if(!newUser.getUserExtension().getPureNumber().startsWith("**")){
						 this.listedUsers.add(newUser);
					}
				}

				// Flags are set before addListener, so a throwing registration is not retried on
				// the next load.
				if (!callBacksAdded){
					callBacksAdded = true;
					conn.addListener(new UserCallControlCallBacks());
					conn.addListener(new UserUserControlCallBacks());
					conn.addListener(new AdminCallBacks());
				}
				if (!directoryCallBacksAdded){
					directoryCallBacksAdded = true;
					conn.addListener(new SystemDirectoryAdapter());
				}
				
				// When no local user was found the previous static settings are kept.
				if (localUser != null){
					this.localUserSetting = loadLocalUserSettings(conn, localUser.getUserLogin());
				}

				logger.LogStandard(getClass(), "loadUsers", "Finished Loading VisualSuite users:" + users.size() + " Users"+", listedUsers:"+listedUsers.size());
				// load the availability list
				if (localUser!=null){
					// Replaces the notification list with the local user's config entry 140 split
					// on commas.
					availablityNotificationList = conn.getDBConnection().getUserConfigVector((int)localUser.getUserID(),140, ",");
				}
			}
			// Runs after the users are loaded because entries whose extension matches a cached
			// user are skipped; it runs in both branches.
			loadSystemDirectory();
		}catch(Exception ex){
			logger.LogException(ex);
		}
	}

	/**
	 * Fills an existing cached UserItem in place, so references held by listeners stay valid, or
	 * creates one when the id is not cached. When the query finds no active user with this id the
	 * cached item is removed from both lists and onEventUserRemoved is fired. Synchronized with
	 * load on the manager.
	 */
	public synchronized void reloadUser(long userID){
		
		// Unlike load, the lists are left untouched when there is no connection.
		if (!checkVSLandDBConnection()){
			logger.LogWarning(getClass(), "reloadUser", "Cannot reload user:"+userID);
			return;
		}
		
		try{
			
			String sql = "";
			
			IResultSet oRS = null;
			// Selects tblusers.* plus the same joined config values as load, limited to one active
			// user id.
			sql = "SELECT user_directory_listed,A.uc_value as statustext,B.uc_value as vismask,C.uc_value as journallen,D.uc_value as dtpDial," +
			"E.uc_value as ONSNumber,F.uc_value as locked,G.uc_value as DisableLiveSearch, H.uc_value as LDAPLiveSearch," +
			" tblusers.*,"+
			" tbldepartments.department_id, tbldepartments.department_name," +
			"tblsites.site_description "+
				" FROM tblusers"+
				" LEFT OUTER JOIN tbldepartments ON tblusers.user_department_id = tbldepartments.department_id "+
				" LEFT OUTER JOIN tblsites ON tblusers.user_site_id = tblsites.site_id "+
				" LEFT OUTER JOIN tbluserconfig AS A ON A.uc_user_id=tblusers.user_id AND A.uc_entry_type= 33009"+
				" LEFT OUTER JOIN tbluserconfig AS B ON B.uc_user_id=tblusers.user_id AND B.uc_entry_type= 3"+
				" LEFT OUTER JOIN tbluserconfig AS C ON C.uc_user_id=tblusers.user_id AND C.uc_entry_type= 4"+
				" LEFT OUTER JOIN tbluserconfig AS D ON D.uc_user_id=tblusers.user_id AND D.uc_entry_type= 125"+
				" LEFT OUTER JOIN tbluserconfig AS E ON E.uc_user_id=tblusers.user_id AND E.uc_entry_type= 33003"+
				" LEFT OUTER JOIN tbluserconfig AS F ON F.uc_user_id=tblusers.user_id AND F.uc_entry_type= 33006"+
				" LEFT OUTER JOIN tbluserconfig AS G ON G.uc_user_id=tblusers.user_id AND G.uc_entry_type= 150"+
				" LEFT OUTER JOIN tbluserconfig AS H ON H.uc_user_id=tblusers.user_id AND H.uc_entry_type= 151"+
				" WHERE user_active = 1 AND user_id="+userID+" "+
				"ORDER BY user_login ";
			oRS = conn.getDBConnection().getRS(sql);
			if (oRS.next()) {
				// null here means the id is not cached yet, which makes this an add rather than an
				// update.
				UserItem userItem = getUser(userID);
				boolean newUser = false; // whether this user is newly added
				if (userItem == null) {
					userItem = new UserItem(logger,conn,this);
					// The new item is cached only when its extension is non-empty and does not
					// start with "**", but its details are filled in either way and it can still
					// reach the listed check below.
					String exception = TypeCasting.nullToEmpty(oRS.getString("user_extension"));
					if (exception.length() > 0 && !exception.startsWith("**")) {
						users.add(userItem);
					}
					newUser = true;
				}

				// initialize user details
				userItem.setUserContactAssistant(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_assistant")),0));
				userItem.setUserContactExternal(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_external")),0));
				userItem.setUserContactExternal2(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_external2")),0));
				userItem.setUserContactFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_fax")),0));
				userItem.setUserContactHome(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_home")),0));
				userItem.setUserContactMobile(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_mobile")),0));
				userItem.setUserContactVoiceMail(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_contact_voicemail")),0));
				userItem.setUserDepartmentID(oRS.getInt("department_id"));
				userItem.setUserDepartmentName(TypeCasting.nullToEmpty(oRS.getString("department_name")));
				userItem.setUserEmail(TypeCasting.nullToEmpty(oRS.getString("user_email")));
				userItem.setUserExtension(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("user_extension")),0));
				userItem.setUserFirstname(TypeCasting.nullToEmpty(oRS.getString("user_firstname")));
				userItem.setUserHasVocieMail(oRS.getInt("user_is_voicemail") == 1);
				userItem.setONSDirect(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("ONSNumber"))));
				userItem.setUserID(oRS.getLong("user_id"));
				userItem.setUserIsAgent(oRS.getInt("user_is_agent") == 1);
				userItem.setUserIsAttendant(oRS.getInt("user_is_attendant") == 1);
				userItem.setUserLevel(oRS.getInt("user_level"));
				userItem.setUserLogin(TypeCasting.nullToEmpty(oRS.getString("user_login")));
				userItem.setUserPath(TypeCasting.nullToEmpty(oRS.getString("user_profile_image")));
				// Same remote rule as load: another site makes a user remote only when
				// user_remote_userid is non-zero.
				if (localSiteID == oRS.getInt("user_site_id")) {
					userItem.setRemoteUser(false);
				} else {
					if (oRS.getInt("user_remote_userid")==0){
						userItem.setRemoteUser(false);
					}else{
						userItem.setRemoteUser(true);
					}
				}
				userItem.setUserSiteID(oRS
						.getInt("user_site_id"));
				userItem.setUserSiteName(TypeCasting.nullToEmpty(oRS.getString("site_description")));
				userItem.setUserStatusReturn(userItem.getUserStatusReturn());
				userItem.setUserSurame(oRS.getString("user_surname"));

				userItem.set_user_message_access(oRS
						.getInt("user_access_messages"));
				userItem.setUserPassword(TypeCasting.nullToEmpty(oRS.getString("user_password")));
				userItem.setUserSwitchID(oRS.getInt("user_switch_id"));
				// Only null maps to 0 here; an empty string is passed to getInt.
				int dial = oRS.getString("dtpDial") == null ? 0 : oRS.getInt("dtpDial");
				userItem.setStrDesktopDialHotKey(Tools.decodeKey(Integer.toString(dial)));

				// Not wrapped in a try block here, so a failure aborts the reload through the
				// outer catch.
				userItem.setNickName(oRS.getString("user_xmpp_nickname"));
				userItem.setLocked((oRS.getInt("locked") == null) ? false
						: (oRS.getInt("locked") == 1));
				userItem.setDisableLiveSearch(oRS.getInt("DisableLiveSearch")==null?false:(oRS.getInt("DisableLiveSearch") == 1));
				userItem.setLdapLiveSearch(oRS.getInt("LDAPLiveSearch")==null?false:(oRS.getInt("LDAPLiveSearch") == 1));
				userItem.getForwardStatus()[0] = oRS
				.getString("user_forward_status_1");
				userItem.getForwardStatus()[1] = oRS
				.getString("user_forward_status_2");
				userItem.getForwardStatus()[2] = oRS
				.getString("user_forward_status_3");
				userItem.getForwardStatus()[3] = oRS
				.getString("user_forward_status_4");
				userItem.getForwardStatus()[4] = oRS
				.getString("user_forward_status_5");
				userItem.getForwardStatus()[5] = oRS
				.getString("user_forward_status_6");
				userItem.getForwardStatus()[6] = oRS
				.getString("user_forward_status_7");
				userItem.getForwardStatus()[7] = oRS
				.getString("user_forward_status_8");

				// Runs after the forward states are in place, since the ONS number is recomputed
				// on the item from its current data.
				userItem.reloadONSNumber();

				// Only for the local user: config entry 103 sets the client skin, and entry 2 is
				// resolved through the dictionary to set the client language.
				if (getLocalUser() != null && userID == getLocalUser().getUserID()) {
					String strSkin = conn.getDBConnection().getUserConfig((int)userID, 103);
					if (clientSettings!=null){
						clientSettings.setClientSkin(strSkin);
					}				

					String strLanguage = conn.getDBConnection().getUserConfig((int)userID, 2);
					Language uiLanguage = dictionary.getLanguageByShortName(strLanguage);
					if (clientSettings!=null){
						clientSettings.setClientLanguage(uiLanguage);
					}		
				}

				logger.LogStandard(getClass(), "loadUsers", "Loaded User: " + userItem.getUserLogin());
				userItem.setOfficeStatusText(oRS.getString("statustext")==null?"":oRS.getString("statustext"));
				
				try{
					userItem.setUserVisibileMask((short)oRS.getInt("vismask").intValue());
				}catch(Exception ex){
					userItem.setUserVisibileMask((short)0);
				}

				// Parsed as a double and then truncated, so "45.7" becomes 45. If parsing throws,
				// the cap on maxDays is skipped and 30 is kept: "abc" with maxDays 10 gives 30.
				double days = 30;
				try {
					if (oRS.getString("journallen")!=null) {
						days = Double.parseDouble(oRS.getString("journallen"));
					}
					days = days < maxDays ? days : maxDays;
				} catch (Exception ex) {

				}
				userItem.setNumCallHistoryDays((int) days);
				userItem.setMaxCallHistoryDays(maxDays);

				// When the reloaded user's config entry 118 is non-empty it becomes the client's
				// preferred server.
				String strServer = conn.getDBConnection().getUserConfig((int)userID, 118);
				if (strServer != null && strServer.length()>0){
					if (clientSettings!=null){
						clientSettings.setPreferedServer(strServer);
					}					
				}

				// Starts the image load through the converter; it finishes later, outside this
				// call.
				userItem.getUserImageAsyn(conveter);

				// A new user is added to listedUsers and announced only when listed, not listed
				// already, and without a "**" extension. An existing user's listed status is not
				// re-evaluated here; both the manager and the item fire their details-changed
				// events instead.
				if (newUser) {
					if ((oRS.getString("user_directory_listed") == null
							|| !oRS.getString("user_directory_listed").equals(
							"0"))
							&& getListedUser(userID) == null) {
						// add to the list and fire the event
						if(!userItem.getUserExtension().getPureNumber().startsWith("**")){
							this.listedUsers.add(userItem);
							fireUserAdded(userItem);
						}
					}
				} else {
					fireUserDetailsChanged(userItem);
					userItem.fireUserDetailsChanged();
				}
			} else {

				// remove the user, if applicable
				UserItem userItem = getUser(userID);
				// Removal happens only if the item is cached; an unknown id that is not found is
				// ignored.
				if (userItem != null) {
					users.remove(userItem);
					listedUsers.remove(userItem);
					fireUserRemoved(userItem);
				}
			}
		}catch(Exception ex){
			logger.LogStandard(getClass(), "reloadUser", "reloadUser:"+userID+", error: "+ex.getMessage());
			logger.LogException(ex);
		}
	}
	/**
	 * Worker that calls Tools.loadImage for one user and stores the result on the item from its
	 * own thread.
	 */
	private class LoadImageThread extends Thread {

		private UserItem item;
		private ImageConveter conveter;
		LoadImageThread(UserItem item,ImageConveter conveter) {
			this.item = item;
			this.conveter = conveter;
		}

		public void run() {
			Object icon = Tools.loadImage(item,conveter);
			item.setUserImage(icon);
		}
	}

	/**
	 * Duplicates are ignored through contains, which compares by equals.
	 */
	public void subscribe(IUserEvent li) {
		synchronized (listeners) {
			if (!listeners.contains(li)) {
				listeners.add(li);
			}
		}
	}

	public void unsubscribe(IUserEvent li) {
		synchronized (listeners) {
			listeners.remove(li);
		}
	}

	/**
	 * Matches by the last 7 characters of device as a substring of each user's mobile pure number;
	 * for "441234567890" that is "4567890". A device shorter than 7 characters makes substring
	 * throw, and the caller in this class checks the length first.
	 */
	public Vector<UserItem> getMobileUsers(String device) {
		Vector<UserItem> result = new Vector<UserItem>();
		if (device == null)	return result;
		String tmpDev = "";
		// device.length() - 7 is negative for inputs shorter than 7 characters.
		tmpDev = device.substring(device.length() - 7);
		UserItem item;
		for (int i = 0; i < this.users.size(); i++) {
			item = this.users.get(i);
			if (item != null && item.getUserContactMobile()!=null && item.getUserContactMobile().getPureNumber().contains(tmpDev)) {
				result.add(item);
			}
		}
		return result;
	}

	// maps a device state to the status shown for an external device
	private int translateExternalStatus(int deviceState){
		// The 24 listed states fall into three results: originated, ringing and queued give
		// ringing; call-in-progress states give talking; the rest give terminated. Any unlisted
		// value returns 0 rather than EDS_TERMINATED.
		int result =UserItem.UserExternalState.EDS_TERMINATED;
		switch(deviceState){
		case UserItem.UserDeviceState.USER_DEVICE_UNKNOWN:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_INITIATING:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_INITIATED:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_ORIGINATED:
			result = UserItem.UserExternalState.EDS_Ringing;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_FAILED:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_RINGING:
			result = UserItem.UserExternalState.EDS_Ringing;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_CONNECTED:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_HOLDING:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_ONHOLD:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_DIVERTING:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_DIVERTED:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_TRANSFERRING:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_TRANSFERRED:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_CONFERENCING:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_CONFERENCED:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_RETRIEVING:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_RETRIEVED:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_QUEUED:
			result = UserItem.UserExternalState.EDS_Ringing;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_PARKING:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_PARKED:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_UNPARKING:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_UNPARKED:
			result = UserItem.UserExternalState.EDS_TALKING;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_OUTOFSERVICE:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_BACKINSERVICE:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		case UserItem.UserDeviceState.USER_DEVICE_TERMINATED:
			result = UserItem.UserExternalState.EDS_TERMINATED;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}
	
	/**
	 * Like every fire method, calls each listener synchronously while holding the listeners lock;
	 * an exception thrown by one listener propagates to the caller and the remaining listeners are
	 * not called.
	 */
	public void fireAgentStateChanged(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator
					.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventAgentStateChanged(user);
			}
		}
	}

	public void fireUserDestroyed(long user_id) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator
					.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUserDestroyed(user_id);
			}
		}
	}

	public void fireUserDetailsChanged(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator
					.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUserDetailsChanged(user);
			}
		}
	}

	/**
	 * Also synchronized on the manager, so device-state notifications wait while load or
	 * reloadUser is running on another thread.
	 */
	public synchronized void fireUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUserDeviceStateChanged(user,oldStatus, newStatus);
			}
		}

	}

	public void fireUserLoaded(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator
					.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUserLoaded(user);
			}
		}
	}

	public void fireUserPermissionsChanged(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUserPermissionsChanged(user);
			}
		}
	}

	public void fireUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUserPresenceChanged(user,oldStatus,newStatus);
			}
		}

	}

	public void fireUserListedStatusChanged(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator
					.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUserListedStatusChanged(user);
			}
		}
	}

	public void fireUserReloaded(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator
					.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUserReloaded(user);
			}
		}
	}

	public void fireUserRemoved(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator
					.hasNext();) {
				IUserEvent li = iterator.next();
				li.onEventUserRemoved(user);
			}
		}
	}

	public void fireUserAdded(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.onEventUserAdded(user);
			}
		}
	}

	public void fireUserStatusTextChanged(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.onEventUserStatTextChanged(user);
			}
		}
	}

	/**
	 * Passes the ready flag unchanged to every listener.
	 */
	public void fireUsersCollectionReady(boolean ready) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.OnEventUsersCollectionReady(ready);
			}
		}
	}

	public void fireUserImageLoaded(UserItem user) {
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.onUserImageLoaded(user);
			}
		}
	}

	public void fireUserIdleStatusChanged(UserItem user,boolean idle){
		synchronized(listeners){
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.onEventUserIdleSyatusChanged(user,idle);
			}
		}
	}
	
	/**
	 * The early return skips only the notification; cacuCallAvailablity still updates the item's
	 * available flag on other system types.
	 */
	public void fireUserCallAvailablityChanged(UserItem user,boolean available){
		// only fired for system type 9
		if (Controller.systemType!=9){
			return;
		}
		synchronized(listeners){
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.onEventUserCallAvailablityChanged(user,available);
			}
		}
	}
	/**
	 * Administration events: a reloaded site renames the users of that site, and preference type 0
	 * reloads the local user's settings.
	 */
	private class AdminCallBacks extends AdministrationAdapter {

		/**
		 * The site is looked up once and every cached user on it gets the new name and a
		 * details-changed event; an unknown site id changes nothing.
		 */
		public void OnEvent_Administration_SiteReloaded(int siteID) {
			String siteName = "";
			String sql = "SELECT * FROM tblsites WHERE site_id=" + siteID;
			try {
				IResultSet rs = conn.getDBConnection().getRS(sql);
				if (rs.next()) {
					siteName = rs.getString("site_description");
					for(int i=0;i<users.size();i++){
						UserItem ui = users.get(i);
						if(ui.getUserSiteID() == siteID){
							ui.setUserSiteName(siteName);
							fireUserDetailsChanged(ui);
						}

					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void OnEvent_Administration_ReloadPreferences(
				int preferenceType) {
			logger.LogStandard(getClass(),"OnEvent_Administration_ReloadPreferences","changed:"+preferenceType);
			// Needs both localUser and the static settings; if either is null the exception leaves
			// this callback.
			if (preferenceType == 0) {
				localUserSetting.loadFromDB(localUser.getUserLogin());
			}
		}

		public void OnEvent_Administration_ProtocolDisconnect(
				long request_id, int reason) {
			super.OnEvent_Administration_ProtocolDisconnect(request_id, reason);
		}
	}

	/**
	 * reason selects the types of oldStatus and newStatus: "office" uses the office status,
	 * "device" Integer device states, "call" UserCallStatusEntry objects, and "key" Boolean idle
	 * flags. The item's flag changes and an event fires only on a real transition. Example: a
	 * listed user who is available gets a device change from connected to ringing, so the flag
	 * becomes false and a false event is fired.
	 */
	private void cacuCallAvailablity(UserItem user,String reason,Object oldStatus,Object newStatus){
		boolean fireTrue = false;
		boolean fireFalse = false;
		// Users outside the notification list get a false event on every call, whatever their item
		// flag says.
		if(!availablityNotificationList.contains(Long.toString(user.getUserID()))){
			// user is not listened, so false
			fireUserCallAvailablityChanged(user,false);
			return;
		}
		// Only applies while the online status is 1: the office absolute state gives available,
		// any other gives unavailable; with another online status nothing changes.
		if (reason.equals("office")) {
			if(user.getUserOnlineStatus()==1){
				// user is online
				if(user.getUserAbsolouteState()==UserItem.UserAbsolouteState.USER_STATE_OFFICE){
					// user status changed from not in office to in office
					logger.LogStandard(getClass(),"cacuCallAvailablity","set to available due to office status back to office");
					fireTrue=true;
				}else{
					// user status changed from in office to not in office
					logger.LogStandard(getClass(),"cacuCallAvailablity","set to unavailable due to office status to not in office");
					fireFalse=true;
				}
			}
		} else if (reason.equals("device")) {
			// Available only for 15 or connected followed by terminated; any non-terminated new
			// state gives unavailable; other moves into terminated change nothing.
			int oldDevStatus = ((Integer)oldStatus).intValue();
			int newDevStatus = ((Integer)newStatus).intValue();

			// if old dev status is connected or established and _new_ status is terminated
			if ((oldDevStatus == 15 || 
					oldDevStatus == UserItem.UserDeviceState.USER_DEVICE_CONNECTED) && 
					newDevStatus == UserItem.UserDeviceState.USER_DEVICE_TERMINATED){
				logger.LogStandard(getClass(),"cacuCallAvailablity","set to available due to dev status from connected to terminated");
				fireTrue = true;
			// new device status is not terminated, so not available
			}else if (newDevStatus!=UserItem.UserDeviceState.USER_DEVICE_TERMINATED){
				logger.LogStandard(getClass(),"cacuCallAvailablity","set to unavailable due to dev status changed to not terminated");
				fireFalse = true;
			}
		} else if (reason.equals("call")) {
			// Only the end of an active outbound call makes the user available; no call transition
			// makes the user unavailable.
			UserCallStatusEntry oldEntry = (UserCallStatusEntry)oldStatus;
			UserCallStatusEntry newEntry = (UserCallStatusEntry)newStatus;
			
			if (oldEntry.isActive() && oldEntry.isOutbound() && !newEntry.isActive()){
				logger.LogStandard(getClass(),"cacuCallAvailablity","set to available due to end of a outbound call");
				fireTrue = true;
			}
			
		} else if (reason.equals("key")) {
			// Leaving idle gives available and entering idle gives unavailable; an unchanged idle
			// flag changes nothing.
			boolean oldIdleStatus = ((Boolean)oldStatus).booleanValue();
			boolean newIdleStatus = ((Boolean)newStatus).booleanValue();

			// if the old status is idle, and _new_ status is not 
			if (oldIdleStatus && !newIdleStatus){
				fireTrue = true;
			}else if (!oldIdleStatus && newIdleStatus){
				fireFalse = true;
			}
		}
		if (fireTrue && !user.isAvailableForCall()){
			user.setAvailableForCall(true);
			logger.LogStandard(getClass(),"cacuCallAvailablity","user:"+user.getUserLogin()+" available for call");
			fireUserCallAvailablityChanged(user,true);
		}else if (fireFalse && user.isAvailableForCall()){
			user.setAvailableForCall(false);
			logger.LogStandard(getClass(),"cacuCallAvailablity","user:"+user.getUserLogin()+" not available for call");
			fireUserCallAvailablityChanged(user,false);
		}
	}


	
	/**
	 * Call-control events: device state updates for users and for users whose mobile matches, plus
	 * call forwarding changes.
	 */
	private class UserCallControlCallBacks extends CallControlAdapter {
		public void OnEvent_CallControl_DeviceStateChange(long request_id,String device, int device_state) {
			// For a cached user the device state is stored, the external state reset to
			// terminated, and listeners and the availability logic are told with the previous and
			// new states.
			UserItem user = getUserByDevice(device);
			if (user != null) {
				// device is a user device, so change the status of the user
				int oldStatus = user.getUserStatusDevice();
				user.setUserStatusDevice(device_state);
				user.setUserExtStatusDevice(UserItem.UserExternalState.EDS_TERMINATED);
				fireUserDeviceStateChanged(user,oldStatus,device_state);
				cacuCallAvailablity(user,"device",oldStatus,device_state);
				
			}else{
				// An unknown device is looked up by extension and reloaded; if it is still not
				// cached afterwards, the null dereference is swallowed by the empty catch.
				logger.LogStandard(getClass(), "OnEvent_CallControl_DeviceStateChange", "new user device:"+device+",reload");
				try{
					// The device string is escaped and placed in an E'' string literal.
					String sql = "SELECT user_id FROM tblusers WHERE user_extension=E'"+DBConnection.escapeString(device)+"'";
					IResultSet rs = conn.getDBConnection().getRS(sql);
					if(rs.next()){
						reloadUser(rs.getInt("user_id"));
					}
					user = getUserByDevice(device);
					// device is a user device, so change the status of the user
					int oldStatus = user.getUserStatusDevice();
					user.setUserStatusDevice(device_state);
					user.setUserExtStatusDevice(UserItem.UserExternalState.EDS_TERMINATED);
					fireUserDeviceStateChanged(user,oldStatus,device_state);
					cacuCallAvailablity(user,"device",oldStatus,device_state);
				}catch(Exception ex){
										  
				}
			}

			// check if there are users whose mobile number fits the device number
			if(device.length()>=7){
				// Every user whose mobile ends with these 7 digits gets the translated external
				// state, while the device state itself is left unchanged; the event still carries
				// the old device state and the raw new state.
				Vector<UserItem> extUsers = getMobileUsers(new PhoneNumber(device).getPureNumber());
				for(int i =0;i<extUsers.size();i++){
					UserItem eUser = extUsers.get(i);
					int oldStatus = eUser.getUserStatusDevice();
					int extState = translateExternalStatus(device_state);
					eUser.setUserExtStatusDevice(extState);
					logger.LogStandard(getClass(),"OnEvent_CallControl_DeviceStateChange","SET ext status for user:"+eUser.getUserLogin()+",status:"+extState);
					fireUserDeviceStateChanged(eUser,oldStatus,device_state);
				}
				
			}
			// Recorded only when the device equals the display form of the local extension, which
			// getLocalDeviceStatus then returns.
			if(localUser!=null && device.equals(localUser.getUserExtension().getDisplayNumber())){
				localDeviceStatus = device_state;
			}

		}

		/**
		 * Stores the forwarding number and fires details-changed; if the ONS number computed by
		 * the item differs before and after, presence-changed with identical old and new values
		 * and a reload event follow so views refresh.
		 */
		public void OnEvent_CallControl_CallForwardStatusChange(long request_id, String device, String num) {

			UserItem ui = UserManager.this.getUserByDevice(device);
			if (ui != null) {

				PhoneNumber oldONS = ui.getONS();
				// An empty or null num clears the forwarding with an empty PhoneNumber.
				if(num != null && num.length()>0 )
					ui.setForwardedNum(new PhoneNumber(num,2));
				else
					ui.setForwardedNum(new PhoneNumber(""));
				fireUserDetailsChanged(ui);

				if (! PhoneNumber.matches(oldONS, ui.getONS())) {
					fireUserPresenceChanged(ui, ui.getUserPresence(), ui.getUserPresence());
					fireUserReloaded(ui);
				} 
			}


			logger.LogStandard(getClass(), "OnEvent_CallControl_CallForwardStatusChange", "device:"+device+",num:"+num);
		}

	}


	/**
	 * User events from the connection: online status, reload requests, office status, status text,
	 * keyboard idle and active call details.
	 */
	private class UserUserControlCallBacks extends UserAdapter {
		/**
		 * The user is looked up twice; an unknown id is ignored.
		 */
		public void OnEvent_User_StatusChanged(int userID, int status) {
			if(UserManager.this.getUser(userID)!=null){
				UserItem item = UserManager.this.getUser(userID);
				int oldStatus = item.getUserStatusDevice();
				logger.LogStandard(getClass(),"OnEvent_User_StatusChanged","user_login:"+item.getUserLogin()+",userStatus:"+status);
				item.setUserOnlineStatus(status);
				// Fired with the same old and new device state so listeners refresh, followed by
				// an idle-false event; availability is not recomputed here.
				fireUserDeviceStateChanged(item,oldStatus,oldStatus);
				fireUserIdleStatusChanged(item,false);			

			}
		}
		/**
		 * This method is called when VSL notifies the client to 
		 * reload a particular user.
		 */
		public void OnEvent_User_ReloadUser(long request_id,
				final int user_id) {
			// reloadUser queries the database and waits on the manager lock, so it runs on a new
			// thread to keep the event thread free; any exception there is swallowed.
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						reloadUser(user_id);
						UserItem user = getUser(user_id);
						if (user != null) {
							user.resetImage();
							// if the settings on the local user have been changed
							// reload this as well
							if (localUser!=null && user_id == localUser.getUserID()) {
								localUserSetting = loadLocalUserSettings(conn, localUser.getUserLogin());
							}

							fireUserReloaded(user);
						}
					}catch(Exception ex){}
				}
			});
			// The name joins this thread's id with the name of the thread that received the event.
			t.setName("ReloadUser-"+t.getId()+" << "+Thread.currentThread().getName());
			t.start();
		}
		
		/**
		 * Recomputes the ONS number, sets presence and return time, decides which presence events
		 * to fire, then recomputes call availability with reason "office". Any exception, such as
		 * a null status_data or an unparsable date, ends the handler silently.
		 */
		public void OnEvent_User_OfficeStatusChanged(long request_id,int user_id,int office_status,String status_data,int change_reason){
			logger.LogStandard(getClass(),"OnEvent_User_OfficeStatusChanged()", 
					"userid:" + user_id + 
					",office_status:" + office_status + 
					",status_data:" + status_data + 
					",change_reason:" + change_reason);

			UserItem user = getUser(user_id);
			if (user!=null){
				try {
					int oldStatus = user.getUserPresence();
					PhoneNumber oldONS = user.getONS();

					// Return times arrive as 12-digit strings in yyyyMMddHHmm form.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
					user.reloadONSNumber();
					
					// For the office status, or when no data is given, the return time is cleared
					// to null.
					if (office_status == UserItem.UserPresence.USER_STATUS_OFFICE || status_data.length() <= 0) {
						user.setUserPresence(office_status, null);
					} else {
						Date dt = sdf.parse(status_data);
						user.setUserPresence(office_status, dt);
					}
					// Only for the office status does the handler compare the old and new ONS
					// numbers and, on a match, the return time before firing; other statuses
					// always fire presence-changed.
					if (office_status == UserItem.UserPresence.USER_STATUS_OFFICE ){						
						PhoneNumber newONS = user.getONS();
						// Null numbers become empty ones so PhoneNumber.matches always receives
						// two objects.
						if (oldONS == null){
							oldONS = new PhoneNumber("");
						}
						if (newONS == null){
							newONS = new PhoneNumber("");
						}
						if (oldStatus == office_status){
							if(oldONS == null && newONS == null || PhoneNumber.matches(oldONS, newONS)){
								// check also the return time if it is the same
								Date localRet = getLocalUser().getUserStatusReturn();
								Date serverRet = null;
								try{
									serverRet = sdf.parse(status_data);
								}catch(Exception ex){
									
								}
								// The return time read from getLocalUser() is compared with the
								// parsed server time; an unparsable time leaves serverRet null and
								// no event is fired.
								if(serverRet!=null && serverRet.getTime()!=localRet.getTime()){
									user.setUserPresence(office_status, serverRet);
									fireUserPresenceChanged(user, oldStatus, office_status);
								}else{
									logger.LogStandard(getClass(),"OnEvent_User_OfficeStatusChanged()", 
											"no changes for office status");
								}
							}else{
								logger.LogStandard(getClass(),"OnEvent_User_OfficeStatusChanged()", 
										"fire office status changed event");
								fireUserPresenceChanged(user, oldStatus, office_status);
							}
						}else{
							logger.LogStandard(getClass(),"OnEvent_User_OfficeStatusChanged()", 
									"fire office status changed event");
							fireUserPresenceChanged(user, oldStatus, office_status);
						}
						fireUserReloaded(user);
					}else{
						logger.LogStandard(getClass(),"OnEvent_User_OfficeStatusChanged()", 
								"fire office status changed event");
						fireUserPresenceChanged(user, oldStatus, office_status);
					}
					cacuCallAvailablity(user,"office",oldStatus,office_status);
				}catch(Exception ex){}
			}
		}
		
		/**
		 * Fires only when the text really differs, so repeated identical updates are ignored.
		 */
		public void OnEvent_User_StatusTextChanged(int userID, String text) {
			UserItem user = UserManager.this.getUser(userID);
			if (user != null) {
				if(!user.getOfficeStatusText().equals(text)){
					user.setOfficeStatusText(text);
					fireUserStatusTextChanged(user);
				}
			}
		}

		/**
		 * Event for user keyboard idle. The timeout (in minutes) is
		 * used to create an idle time stamp; a timeout of zero clears it.
		 * @param user_id
		 * @param timeout
		 */
		public void OnEvent_User_UserSetKeyboardIdle(int user_id,int timeout){
			if(user_id == 999999){
				// events reported with user id 999999 are ignored
				return;
			}
			UserItem ui = UserManager.this.getUser(user_id);
			if(ui!=null){
				// The idle flag is derived from whether a timestamp is set, both before and after,
				// and passed as Booleans for reason "key".
				boolean oldIdleStatus = (ui.getIdleTimeStamp()!=null);
				if(timeout == 0){
					// timeout of zero means, user is back to work
					ui.setIdleTimeStamp(null);
					fireUserIdleStatusChanged(ui,false);
				}else{
					Date now = new Date();
					// The idle start is dated back by timeout minutes; a timeout of 5 puts it
					// 300000 ms before now.
					Date dt = new Date(now.getTime()-(timeout * 60 * 1000));
					ui.setIdleTimeStamp(dt);
					fireUserIdleStatusChanged(ui,true);
				}
				boolean newIdleStatus = (ui.getIdleTimeStamp()!=null);
				cacuCallAvailablity(ui,"key",oldIdleStatus,newIdleStatus);
			}
		}		
		
		/**
		 * Updates the active call status of a user
		 */
		public void OnEvent_User_CallDetail(int user_id,boolean active,String cli,int duration,boolean outbound,long contact_cache_id,String name){
			
			logger.LogStandard(getClass(), "OnEvent_User_CallDetail", "user_id:"+user_id+",active:"+active+",cli:"+cli+",duration:"+duration+",outbound:"+outbound+",contact_cache_id:"+contact_cache_id+",name:"+name);
			// An unknown user id is only logged.
			UserItem ui = getUser(user_id);
			if(ui == null){
				logger.LogStandard(getClass(),"OnEvent_User_CallDetail", "no user for userid:"+user_id);
			}else{
				UserCallStatusEntry uae = ui.getActiveCallStatus();
				// The active call entry is mutated in place, so its old values are copied first;
				// cacuCallAvailablity needs the old and new entries side by side.
				UserCallStatusEntry oldUae = new UserCallStatusEntry();
				oldUae.setActive(uae.isActive());
				oldUae.setCi(uae.getCi());
				oldUae.setOutbound(uae.isOutbound());
				oldUae.setStartTime(uae.getStartTime());
				oldUae.setTalkToNumber(uae.getTalkToNumber());
				uae.setActive(active);
				uae.setOutbound(outbound);
				uae.setTalkToNumber(new PhoneNumber(cli));
				Date now = new Date();
				// Start time is now minus duration seconds; a duration of 90 puts it 90000 ms
				// earlier.
				uae.setStartTime(new Date(now.getTime()-(duration * 1000)));
				// Without a cache id, a non-empty name becomes a name-only contact; otherwise the
				// number is looked up asynchronously and the result arrives through searchFound.
				if(contact_cache_id <=0 ){
					if(name.length()>0){
						ContactItem ci = new ContactItem("",logger,conn,UserManager.this);
						ci.setContactFirstname(name);
						uae.setCi(ci);
					}else if(contactManager!=null){
						contactManager.findContactByPhoneLocallyAsyn(new PhoneNumber(cli).getPureNumber(),ui,UserManager.this);
					}
				}else{
					// With a cache id the contact's names, company, source and object id come from
					// tblcontactcache; a failed query is logged and leaves the previous contact on
					// the entry.
					String sql = "SELECT cc_contact_firstname,cc_contact_surname,cc_contact_company,cc_source_id,cc_object_id FROM tblcontactcache WHERE cc_entry_id="+contact_cache_id; 
							
					try{
						IResultSet rs = conn.getDBConnection().getRS(sql);
						if(rs.next()){
							ContactItem ci = new ContactItem("",logger,conn,UserManager.this);
							ci.setContactSource(rs.getInt("cc_source_id"));
							ci.setEntryID(rs.getString("cc_object_id"));
							ci.setContactFirstname(rs.getString("cc_contact_firstname"));
							ci.setContactSurname(rs.getString("cc_contact_surname"));
							ci.setContactCompany(rs.getString("cc_contact_company"));
							uae.setCi(ci);
						}
					}catch(Exception ex){
						logger.LogException(ex);
					}
				}
				ui.setActiveCallStatus(uae);
				cacuCallAvailablity(ui,"call",oldUae,uae);
				// Fired with unchanged device states so listeners redraw the call details.
				fireUserDeviceStateChanged(ui,ui.getUserStatusDevice(),ui.getUserStatusDevice());
			}
		}
	}


	public int getLocalSiteID() {
		return localSiteID;
	}

	/**
	 * Newest first by txt_id; on error the vector collected so far (possibly empty) is returned.
	 */
	public Vector<String> getUserStatusTextTemplate(int userID,int status) {
		Vector<String> vct = new Vector<String>();
		try {
			String sql = "SELECT * FROM tbluserstatustexthistory WHERE txt_user_id="+userID+" AND txt_office_status="+status + " ORDER BY txt_id DESC";
			IResultSet rs = conn.getDBConnection().getRS(sql);
			while (rs.next()) {
				vct.add(rs.getString("txt_content"));
			}
			return vct;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vct;
	}

	/**
	 * Stores the current status text in config entry 33009 and keeps a history of at most 10
	 * distinct texts per user and office status.
	 */
	public void setUserStatusText(int userID,int office_stat,String text) {

		try {
			// Longer texts are cut to 200 characters and then "..." is appended, so at most 203
			// characters are stored.
			if (text.length() > 200) {
				text = text.substring(0, 200);
				text = text + "...";
			}
			String sql = "";
			// Update when the row exists, insert otherwise.
			sql = "SELECT * FROM tbluserconfig WHERE uc_user_id="+userID+" AND uc_entry_type= 33009";
			IResultSet rs = conn.getDBConnection().getRS(sql);
			if (rs.next()) {
				sql = "UPDATE tbluserconfig set uc_value=E'" + DBConnection.escapeString(text) + "' WHERE uc_user_id="+
				userID+" AND uc_entry_type= 33009";
			}
			else {
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_user_id,uc_entry_type,uc_value) VALUES (nextval('tbluserconfig_uc_seq_seq')," +
				userID + ",33009,E'" + DBConnection.escapeString(text) + "')";
			}
			conn.getDBConnection().execute(sql);
			// An empty text clears the current text but leaves the history untouched.
			if (text.length() > 0) {
				sql = "SELECT * FROM tbluserstatustexthistory WHERE txt_user_id="+userID+" AND txt_content=E'"+
				DBConnection.escapeString(text)+"' AND txt_office_status="+office_stat;
				rs = conn.getDBConnection().getRS(sql);
				// A text already in the history for this status is not stored again.
				if (!rs.next()) {
					sql = "SELECT min(txt_id) AS MINID,count(*) AS CNT FROM tbluserstatustexthistory WHERE txt_user_id="+userID+" AND txt_office_status="+office_stat;
					rs = conn.getDBConnection().getRS(sql);
					if (rs.next()) {
						// At 10 or more entries the lowest id is deleted before inserting.
						// Example: ids 5 to 14 lose 5 and the new text is added, still 10.
						if (rs.getInt("CNT") >= 10) {
							sql = "DELETE FROM tbluserstatustexthistory WHERE txt_id="+rs.getInt("MINID");
							conn.getDBConnection().execute(sql);
						}
						sql = "INSERT INTO tbluserstatustexthistory (txt_id,txt_user_id,txt_office_status,txt_content) VALUES (nextval('tbluserstatustexthistory_txt_id_seq')," +
						userID + "," + office_stat + ",E'" + DBConnection.escapeString(text) + "')";
						conn.getDBConnection().execute(sql);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Static: resolves the user id from the login, builds and loads the settings, stores them in
	 * the static field and returns them. Returns null when the login is unknown or the query
	 * fails, which is then logged through the static logger.
	 */
	public static UserSettings loadLocalUserSettings(IHM550Connection conn, String user_login) {

		// The login is escaped into an E'' string literal.
		String sql = "SELECT user_id,user_is_attendant FROM tblusers WHERE user_login=E'"+DBConnection.escapeString(user_login)+"'";
		int userID = 0;
		try {
			IResultSet rs = conn.getDBConnection().getRS(sql);
			if(!rs.next()){
				return null;
			}
			userID = rs.getInt("user_id");
			localUserSetting = new UserSettings(userID);
			localUserSetting.loadFromDB(user_login);
			return localUserSetting;
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		return null;
	}

	/**
	 * The shared static settings, which may be null before load or after dispose.
	 */
	public UserSettings getUserSettings() {
		return localUserSetting;
	}

	/**
	 * Adapters already added to the connection stay registered and callBacksAdded stays true, so a
	 * later load on this instance will not add them again.
	 */
	public void dispose() {
		synchronized (listeners) {
			this.listeners.clear();
		}
		this.users.clear();
		this.listedUsers.clear();
		this.localUser = null;
		this.localUserSetting = null;
		maxDays = 0;
		localSiteID = 0;
	}

	/**
	 * logger is static, so this replaces it for every instance.
	 */
	@Override
	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
	}

	/**
	 * The live list; changes made by callers bypass the persistence done by the add and remove
	 * methods.
	 */
	@Override
	public Vector<String> getAvailablityNotificationList() {
		return availablityNotificationList;
	}

	/**
	 * Adds the user id when absent, rewrites config entry 140 of the local user, and fires a true
	 * availability event if the user is already available. The device-state refresh fires even
	 * when the id was already present.
	 */
	public void addUserCallAvailibilityNotification(UserItem ui){
		if(!availablityNotificationList.contains(Long.toString(ui.getUserID()))){
			availablityNotificationList.add(Long.toString(ui.getUserID()));
			// Builds the comma-joined list; ids "12" and "40" with 7 added become "12,40,7".
			String strList = "";
			for(String str : availablityNotificationList){
				strList = strList + str + ",";
			}
			if(strList.endsWith(",")){
				strList = strList.substring(0, strList.length() - 1);
			}
			try{
				Controller.getInstance().getDatabase().setUserConfig((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),140, strList);
			}catch(Exception ex){
				logger.LogException(ex);
			}
			if(ui.isAvailableForCall()){
				fireUserCallAvailablityChanged(ui, true);
			}
		}
		fireUserDeviceStateChanged(ui,ui.getUserStatusDevice(),ui.getUserStatusDevice());
		
	}

	/**
	 * Nothing happens when the id is absent; the refresh and false availability events fire only
	 * after the config write succeeded.
	 */
	public void removeUserCallAvailibilityNotification(UserItem ui){
		if(availablityNotificationList.contains(Long.toString(ui.getUserID()))){
			availablityNotificationList.remove(Long.toString(ui.getUserID()));
			String strList = "";
			for(String str : availablityNotificationList){
				strList = strList + str + ",";
			}
			if(strList.endsWith(",")){
				strList = strList.substring(0, strList.length() - 1);
			}
			try{
				Controller.getInstance().getDatabase().setUserConfig((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),140, strList);
				fireUserDeviceStateChanged(ui,ui.getUserStatusDevice(),ui.getUserStatusDevice());
				fireUserCallAvailablityChanged(ui,false);
			}catch(Exception ex){
				logger.LogException(ex);
			}
		}
	}
	/**
	 * Completes the lookup started by OnEvent_User_CallDetail: key is the UserItem whose current
	 * call entry receives the contact.
	 */
	@Override
	public void searchFound(Object key, String searchData, ContactItem ci) {
		if(key instanceof UserItem){
			UserItem ui = (UserItem)key;
			UserCallStatusEntry uae = ui.getActiveCallStatus();
			uae.setCi(ci);
			fireUserDeviceStateChanged(ui,ui.getUserStatusDevice(),ui.getUserStatusDevice());
		}
	}
	
	
	/**
	 * Builds one device for the local extension, typed 1 when its registration agent contains
	 * "imx", 0 for another agent and 3 when not registered. Only types 1 and 3 are returned, so a
	 * generic SIP registration gives an empty list.
	 */
	public Vector<Device> getUserAvailableSIPDeviceList(int userID){
		Vector<Device> result = new  Vector<Device>();
		try{
			boolean containsMainNumber = false;
			Device device;
			
			if (!containsMainNumber){
				device = new Device();
				device.setDeviceNumber(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber());
				// The extension is concatenated into the SQL literal without escaping; a null
				// user_agent throws, which is logged and yields an empty list.
				String sql = "SELECT user_agent FROM sip_registrations  WHERE sip_user='" + Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber() + "'";
		 		IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				if (rs.next()){
					if (rs.getString("user_agent").toLowerCase().contains("imx")){
						device.setDeviceType(1); //imx device
					}else{
						device.setDeviceType(0);//generic sip
					}
				}else{
					device.setDeviceType(3); //not present
				}
				if (device.getDeviceType() == 3 || device.getDeviceType() == 1){
					result.add(device);
				}
			}
		}catch(Exception ex){
			logger.LogException(ex);
		}
		return result;
	}
	
	
	/**
	 * Lists the local user's associated devices: no extension type gives 2, a registration agent
	 * gives 1 for "imx" or 0 otherwise, and else 3. The local extension is appended when absent,
	 * typed the same way, and here type 0 is kept. The query uses the local user's id from
	 * Controller.
	 */
	public Vector<Device> getUserUADDeviceList(int userID){
		Vector<Device> result = new  Vector<Device>();
		try{
			boolean containsMainNumber = false;
			String sql = "SELECT uad_member_number,ext_type,user_agent FROM tbluserassociateddevices  LEFT JOIN tblmonitoredextensions ON uad_member_number=ext_extension  LEFT JOIN sip_registrations ON uad_member_number=sip_user"; 

			IResultSet rs = null;

			sql = sql + " WHERE uad_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();

			rs = Controller.getInstance().getDatabase().getRS(sql);

			Device device;
			while (rs.next()) {
				device = new Device();
				// A row for the main extension suppresses the extra device appended after the
				// loop.
				if (rs.getString("uad_member_number").equals(getLocalUser().getUserExtension().getPureNumber())){
					containsMainNumber = true;
				}
				device.setDeviceNumber(rs.getString("uad_member_number"));
				if (null == rs.getString("ext_type") || rs.getString("ext_type").isEmpty()){
					device.setDeviceType(2);//mobile single user
				}else if (null != rs.getString("user_agent") && !rs.getString("user_agent").isEmpty()){
					if (rs.getString("user_agent").toLowerCase().contains("imx")){
						device.setDeviceType(1); //imx device
					}else{
						device.setDeviceType(0);//generic sip
					}
				}else{
					device.setDeviceType(3); //not present
				}
				result.add(device);
			}
			if (!containsMainNumber){
				device = new Device();
				device.setDeviceNumber(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber());
				sql = "SELECT user_agent FROM sip_registrations  WHERE sip_user='" + Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber() + "'";
		 		rs = Controller.getInstance().getDatabase().getRS(sql);
				if (rs.next()){
					if (rs.getString("user_agent").toLowerCase().contains("imx")){
						device.setDeviceType(1); //imx device
					}else{
						device.setDeviceType(0);//generic sip
					}
				}else{
					device.setDeviceType(3); //not present
				}
				result.add(device);
			}
		}catch(Exception ex){
			logger.LogException(ex);
		}
		return result;
	
	}

	/**
	 * Sleeps once for the full 10 s rather than polling, even if an event arrives sooner, then
	 * stores terminated so later calls return at once.
	 */
	public int getLocalDeviceStatus(){
		if(localDeviceStatus==-1){
			// application will need to wait for 10 seconds for
			// the vsl to contact back again, so if there's no value
			// of the device status, we need to wait here
			try{
				Thread.sleep(10000);
			}catch(Exception ex){}
		}
		if (localDeviceStatus == -1){
			localDeviceStatus = UserItem.UserDeviceState.USER_DEVICE_TERMINATED;
		}
		return localDeviceStatus;
	}

	/**
	 * Replaces systemEntries with the rows of tblsystemdirectory that do not clash with a cached
	 * user.
	 */
	private void loadSystemDirectory(){
		this.logger.LogStandard(getClass(), "loadSystemDirectory", "Loading SystemDirectory users");
		this.systemEntries.clear();
		String sql = "SELECT * FROM tblsystemdirectory";
		try{
			IResultSet rs = conn.getDBConnection().getRS(sql);
			while (rs.next()){
				/**
				 * ensure that there is no user with the same extension for system directory entries
				 */
				String ext = rs.getString("sd_extension");
				// getUserByDevice also compares mobiles for extensions longer than 7 characters,
				// so such an entry is skipped when it equals a user's mobile.
				if(getUserByDevice(ext)==null){
					SystemDirectoryEntry entry = new SystemDirectoryEntry();
					entry.setId(rs.getInt("sd_id"));
					entry.setFirstname(rs.getString("sd_firstname"));
					entry.setLastname(rs.getString("sd_surname"));
					entry.setExtension(rs.getString("sd_extension"));
					entry.setType(rs.getInt("sd_rsv1"));
					this.logger.LogStandard(getClass(), "loadSystemDirectory", "Loaded User: ["+entry.getExtension()+"]");
					// "**" extensions are filtered after the user check, so they are logged as
					// loaded but not stored.
					if(!rs.getString("sd_extension").startsWith("**")){
						this.systemEntries.add(entry);
					}
				}else{
					this.logger.LogStandard(getClass(), "loadSystemDirectory", "Skipped User: ["+ext+"]");
				}
				}
			this.logger.LogStandard(getClass(), "loadSystemDirectory", "Finished Loading SystemDirectory users:" + systemEntries.size() + " Users");
		}catch(Exception ex){
			this.logger.LogException(ex);
		}

	}
	/**
	 * The live list, also changed by SystemDirectoryAdapter on the connection's event thread.
	 */
	@Override
	public Vector<SystemDirectoryEntry> getSystemEntries() {
		return this.systemEntries;
	}
	
	/**
	 * Same listener locking and propagation rules as the other fire methods.
	 */
	public void fireSystemDirectoryAdded(SystemDirectoryEntry se){
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.onEventSystemDirectoryAdded(se);
			}
		}
	}
	
	public void fireSystemDirectoryUpdated(SystemDirectoryEntry se){
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.onEventSystemDirectoryUPdated(se);
			}
		}
	}
	
	public void fireSystemDirectoryRemoved(SystemDirectoryEntry se){
		synchronized (listeners) {
			for (Iterator<IUserEvent> iterator = listeners.iterator(); iterator.hasNext();) {
				IUserEvent li = iterator.next();
				li.onEventSystemDirectoryRemoved(se);
			}
		}
	}
	
	/**
	 * Keeps systemEntries current from directory events: adds a new entry, updates a cached one,
	 * or removes one whose row is gone.
	 */
	private class SystemDirectoryAdapter extends DirectoryAdapter {
		public void OnEvent_DirectoryUpdated(long source,String id){
			// Only source 32 is handled here.
			if(source !=32){
				// not system directory events, ignore
				return;
			}
			try{
				// id must be numeric; a NumberFormatException is logged. Rows with "**" extensions
				// are treated as absent, so they are removed.
				String sql = "SELECT * FROM tblsystemdirectory WHERE sd_id="+Integer.parseInt(id)+" AND sd_extension NOT LIKE '**%'";
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				if (rs.next()){
					// check if the result already on the list
					int sid = Integer.parseInt(id);
					SystemDirectoryEntry se = null;
					for(int i = 0;i<systemEntries.size();i++){
						if(systemEntries.get(i).getId() == sid){
							se = systemEntries.get(i);
							break;
						}
					}
					// A new entry is added and announced only when its extension is non-null and
					// matches no cached user.
					if(se == null){
						
						// ensure that there is no user with the same extension for system directory entries
						String ext = rs.getString("sd_extension");
						if(ext !=null && getUserByDevice(ext)==null){
							Controller.getInstance().getLogger().LogDebug(getClass(),"OnEvent_DirectoryUpdated" , "DirectoryAdded, source:"+source+", id:"+id+",ext:"+ext);
							se = new SystemDirectoryEntry();
							se.setId(rs.getInt("sd_id"));
							se.setExtension(ext);
							se.setFirstname(rs.getString("sd_firstname"));
							se.setLastname(rs.getString("sd_surname"));
							se.setType(rs.getInt("sd_rsv1"));
							systemEntries.add(se);
							fireSystemDirectoryAdded(se);
						}else{
							Controller.getInstance().getLogger().LogDebug(getClass(),"OnEvent_DirectoryUpdated" , "AlreadyExists in Users, source:"+source+", id:"+id+",ext:"+ext);
						}
					}else{
						// A cached entry is updated and announced without re-checking its
						// extension against the users.
						se.setExtension(rs.getString("sd_extension"));
						se.setFirstname(rs.getString("sd_firstname"));
						se.setLastname(rs.getString("sd_surname"));
						se.setType(rs.getInt("sd_rsv1"));
						fireSystemDirectoryUpdated(se);
					}
				} else {
					// remove it from list
					SystemDirectoryEntry se = null;
					int sid = Integer.parseInt(id);
					for(int i = 0;i<systemEntries.size();i++){
						if(systemEntries.get(i).getId() == sid){
							se = systemEntries.get(i);
							break;
						}
					}
					if (se != null){
						// Removal takes the lock on systemEntries, but the searches above do not.
						synchronized(systemEntries){
							systemEntries.remove(se);
						}
						Controller.getInstance().getLogger().LogDebug(getClass(),"OnEvent_DirectoryUpdated" , "DirectoryRemoved in Users, source:"+source+", id:"+id);
						fireSystemDirectoryRemoved(se);
					} 
				}
			}catch(Exception ex){
				logger.LogException(ex);
			}

		}
	}
	
	/**
	 * Stores the language in config entry 2 of the local user and in the in-memory settings. Null
	 * or empty input is ignored, and an unchanged language (ignoring case) causes no write.
	 */
	@Override
	public void setUserLanguage(String language){
		if(language == null || language.length() <=0){
			return;
		}
		try{
			if (getUserSettings().hasKey(2)){
				String lang = getUserSettings().getUserData(2);
				if (lang!=null && lang.equalsIgnoreCase(language)){
					return;
				}
			}
			String sql = "";

			// Insert when the settings have no key 2, update otherwise.
			if (!getUserSettings().hasKey(2)){
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) VALUES";
				sql += " (nextval('tbluserconfig_uc_seq_seq'),0,";
				sql += getLocalUser().getUserID();
				sql += "," + 2;
				sql += "," + "0,";
				sql += "E'" + DBConnection.escapeString(language) + "')";
			}else{
				sql = "UPDATE tbluserconfig SET uc_value=E'" + DBConnection.escapeString(language) +"'";
				sql += " WHERE uc_user_id=" + getLocalUser().getUserID();
				sql += " AND uc_entry_type=" + 2;
			}

			// The in-memory settings change only after the database write succeeded; on failure
			// the exception is logged and the settings are left as they were.
			Controller.getInstance().getDatabase().execute(sql);
			Controller.getInstance().getUserManager().getUserSettings().putKey(2, language);

		}catch(Exception ex){
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	
	
	
}

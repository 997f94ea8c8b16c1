/*
 * Keeps the list of collaboration sessions that an HM550 connection reports and turns the
 * connection's attach, detach, state and error events into notifications for registered
 * CollaborationEventListener objects. startCollaboration and startCollaborationByCall send an
 * attach request and block the caller on the manager's monitor, and one-shot adapters wake them
 * through requestid, successed and errorCode. When a session's state and the local user's
 * conference participation allow it, a FileDownloader is started and stored in downloader. For a
 * call-based session the local user owns, an invitation email is also composed. The constructor
 * registers the callbacks and dispose removes them.
 */
package evralio.vsl.backend.collaboration;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.ICollaborationResponses;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CollaborationAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.conference.ConferenceAdapter;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConferenceParticipantStatus;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.tools.ByteTools;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.VariableLength;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class CollaborationManager{
    
    /**
     * Filled by the attach event on the connection's callback thread and searched by the lookup
     * methods. Entries leave on a detach event for a session owned by the local user, on the
     * Deleted state of a conference session, or in dispose.
     */
    private Vector<CollaborationSession> sessions = new Vector<CollaborationSession>(); //contains current collaboration sessions
    
    /**
     * Notified by the fire methods in registration order; addCollaborationListener keeps each
     * listener in it at most once.
     */
    private Vector<CollaborationEventListener> listeners = new Vector<CollaborationEventListener>();

    /**
     * Success is 0, the same value the attach and detach adapters test the raw result against.
     */
    public class CollaborationResults
    {
      public static final int Success = 0;
      public static final int AlreadyAttached = 1;
      public static final int DoesNotExist = 2;
      public static final int ServicesUnavailable = 3;
      public static final int GeneralError = 4;
      public static final int AccessDenied = 5;
    }
    
    public class CollaborationTypes
    {
		    public static final int None = 0;
      	public static final int AutoDetect = 1;
      	public static final int IMX = 2;
      	public static final int FastViewer = 3;
    }

    /**
     * State values compared with the status of OnEvent_CollaborationStateChanged. Initialized
     * starts the client for the owner, Ready starts it for everyone else, and Deleted drops a
     * conference session.
     */
    public class CollaborationStates
    {
      public static final int Unknown = 0;
      public static final int Ready = 1;
      public static final int Initialized = 2;
      public static final int Deleted = 3;
    }
    
    /**
     * The values 2 and 1 are the colRefType values for which the attach event looks up a
     * conference or a call as the session's object.
     */
    public class CollaborationReferenceTypes
    {
      public static final int Unbounded = 0;
      public static final int LiveCall = 1;
      public static final int ConferenceCall = 2;
    }

/**
 * Filled from the attach event's data, one length-prefixed string per field in this order; a field
 * with no data keeps its empty default.
 */
public class FastViewerInfo
    {
        public String MasterURL = "";
        public String ClientURL = "";
        public String WebURL = "";
    }

/**
 * requestid, successed and errorCode are shared between the blocking request methods and their
 * one-shot adapters. Each request resets them before sending, so only one request can be tracked
 * at a time.
 */
private boolean successed = false;
private long requestid;
/**
 * Starts at -1 and is reset to 0 for each request. A nonzero value is the result code from the
 * reply, and it becomes the message of the exception the request methods throw.
 */
private int errorCode = -1;
/**
 * The current client download. Every new download start replaces it, and any detach event sets it
 * to null.
 */
private FileDownloader downloader;

 /**
  * These collaborators are static, so constructing another manager replaces the values that every
  * instance uses.
  */
 private static ILoggingSystem logger;
    
    private static IHM550Connection conn;
 
    private static IUserManager userManager;
    
    private static ConferenceManager confManager;
    
    private static CallManager callManager;
    
    private static IDictionary dictionary;
    
    private CollaborationListener collCallBack;
    
    private AdminListener adminCallBack;
    
    private ConferenceCallBack confCallback;

    /**
     * Stores the collaborators, then registers the collaboration and administration callbacks on
     * the connection and the conference callback on the conference manager. Finally it fires the
     * current availability.
     */
    public CollaborationManager(ILoggingSystem _logger,IHM550Connection _conn,IDictionary _dictionary,IUserManager _userManager,
            IContactManager _contactManager,ConferenceManager _confManager,CallManager _callManager)
    {
        logger = _logger;
        
        conn = _conn;
        
        userManager = _userManager;
        
        confManager=_confManager;
        
        callManager=_callManager;
        
        dictionary=_dictionary;
        
        collCallBack = new CollaborationListener();
        
        adminCallBack = new AdminListener();
        
        this.confCallback = new ConferenceCallBack();
        
        conn.addListener(collCallBack);//create and Register our callback
        
        conn.addListener(adminCallBack);//create and Register our callback
        
        this.confManager.addListener(this.confCallback);
        
        fireCollabroationStatusChanged(this.isCollaborationAvailable());
    }
    
    public void sendInitQuery()
    {
        try
        {
            HM550Message msg = conn.Request_CollaborationQueryCollaboration();
            conn.SendData(msg);
        }
        catch(Exception ex)
        {
            logger.LogException(ex);
        }
    }

    /**
     * Blocks for up to 5 s waiting for the attach reply. The method is synchronized, and wait()
     * releases the monitor so the adapter's synchronized notifyAll can get in. Example: a reply
     * with result 3 sets errorCode to 3 and the call throws Exception("3"). With no reply in time,
     * successed stays false and the call throws "0".
     */
    public synchronized void startCollaboration(int conferenceid) throws Exception
    {
        HM550Message msg = conn.Request_AttachCollaboration(1, 2,conferenceid);
        CollaborationAdapter ad = new CollaborationAdapter() 
        {
            @Override
            public void OnResult_CollaborationAttach(long request_id,String colID, int result)
            {
                logger.LogStandard(getClass(), "OnResult_CollaborationAttach", "colID:" + colID+",result:"+result+",requestid:"+requestid+",request_id:"+request_id);
                // Only the reply to this request counts. Attach replies to other requests on the
                // same connection are ignored.
                if(requestid == request_id)
                {
                    if(result == 0)
                    {
                        successed = true;
                    }
                    else
                    {
                        errorCode = result;
                        successed = false;
                    }
                    // The adapter unregisters itself before waking the waiter, so later replies
                    // don't reach it.
                    conn.removeListener(this);
                    synchronized(CollaborationManager.this)
                    {
                        CollaborationManager.this.notifyAll();
                    }
                }
            }
        };
        conn.addListener(ad);
        
        // The shared fields are reset, and requestid is set, before SendData, so the reply cannot
        // arrive before they are in place.
        successed = false;
        requestid = msg.getRequestID();
        errorCode = 0;
        conn.SendData(msg);
        try
        {
            // Any wakeup ends the wait early, whether it comes from notifyAll or elsewhere.
            // successed decides the outcome either way.
            wait(5000);
        } 
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if(successed == false)
        {
            throw new Exception(errorCode+"");
        }
    }
    

    /**
     * Like startCollaboration, but the reply can only record a failure. Success means a session
     * that was missing from the snapshot taken before sending has appeared in sessions, which
     * happens through the attach event.
     */
    public synchronized void startCollaborationByCall(int callid) throws Exception
    {
    	HM550Message msg = conn.Request_AttachCollaboration(1, 1,callid);
    	CollaborationAdapter ad = new CollaborationAdapter() {
    		@Override
    		public void OnResult_CollaborationAttach(long request_id, String colID, int result) {
    			logger.LogStandard(getClass(), "OnResult_CollaborationAttach", "colID:" + colID+",result:"+result+",requestid:"+requestid+",request_id:"+request_id);
    			if(requestid == request_id)
    			{
    				// A zero result leaves successed false here. Only the new-session check below
    				// sets it to true.
    				if(result != 0)
    				{
    					errorCode = result;
    					successed = false;
    				}
    				conn.removeListener(this);
    				synchronized(CollaborationManager.this)
    				{
    					CollaborationManager.this.notifyAll();
    				}
    			}
    		}
    	};
    	conn.addListener(ad);

    	successed = false;
    	requestid = msg.getRequestID();
    	errorCode = 0;
    	// The copy is taken before SendData, so a session added by the resulting attach event is
    	// never in it.
    	Vector<CollaborationSession> before = new Vector<CollaborationSession>(sessions);
    	conn.SendData(msg);
    	try
    	{
    		wait(5000);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}

    	// success is decided by the attached session showing up
    	Date dtStart = new Date();
    	Date dtNow = new Date();
    	// Waits in 100 ms slices for up to about 5 s. The attach event adds to sessions from the
    	// connection's callback thread. wait() releases this monitor so that callback can run. Only
    	// a session that was not present before the request counts.
    	while(!hasNewSession(before) && (dtNow.getTime() - dtStart.getTime()) < 5000)
    	{
    		try
    		{
    			wait(100);
    		}
    		catch(Exception ex)
    		{
    			ex	.printStackTrace();
    		}

    		dtNow = new Date();
    	}

    	// A new session counts as success even after a nonzero reply. In that case errorCode keeps
    	// the reply's code.
    	if (hasNewSession(before))
    	{
    		successed = true;
    	}

    	// If no reply and no new session arrive, errorCode is still 0 and the exception message is
    	// "0".
    	if(successed == false)
    	{
    		throw new Exception(errorCode+"");
    	}
    }

    /**
     * Holds the sessions vector's own monitor while iterating, so an add from the callback thread
     * waits until the scan ends. Membership in before is checked with contains, which uses equals.
     */
    private boolean hasNewSession(Vector<CollaborationSession> before)
    {
        synchronized(sessions)
        {
            for (CollaborationSession s : sessions)
            {
                if(!before.contains(s))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks the session as a requested stop if it is known, then sends the detach request even for
     * an unknown id. It does not wait: the adapter fills successed and errorCode whenever the
     * reply arrives, so returning does not mean the session is detached.
     */
    public synchronized void stopCollaboration(String id) throws Exception
    {
        CollaborationSession session = getSession(id);
        if(session != null)
        {
            session.setRequestedStop(true);
        }
        HM550Message msg = conn.Request_DetachCollaboration(id);
        CollaborationAdapter ad = new CollaborationAdapter() 
        {
            @Override
            public void OnResult_CollaborationDetach(long request_id, int result)
            {
                if(requestid == request_id)
                {
                    if(result == 0)
                    {
                        successed = true;
                    }
                    else
                    {
                        errorCode = result;
                        successed = false;
                    }
                    conn.removeListener(this);
                    synchronized(CollaborationManager.this)
                    {
                        CollaborationManager.this.notifyAll();
                    }
                }
            }
        };
        
        successed = false;
        // requestid is set before the adapter is registered and the message is sent.
        requestid = msg.getRequestID();
        conn.addListener(ad);
        conn.SendData(msg);
    }
    
    public void stopDownload()
    {
        if(downloader != null)
        {
            downloader.stopDownload();
        }
    }
    
    /**
     * Any preference reload re-evaluates availability and fires the result, whatever
     * preferenceType is.
     */
    public class AdminListener extends AdministrationAdapter
    {
			@Override
			public void OnEvent_Administration_ReloadPreferences(int preferenceType) 
			{
                          
				fireCollabroationStatusChanged(isCollaborationAvailable());
			}
    }

    /**
     * The main handler for collaboration events from the connection. Attach and detach results are
     * only logged here; blocking callers get their replies through the one-shot adapters.
     */
    private class CollaborationListener implements ICollaborationResponses
    {
        public void OnResult_CollaborationAttach(long request_id,String colID, int result)
        {
            logger.LogStandard(getClass(), "OnResult_CollaborationAttach", "request_id:"+request_id+",colID:" + colID+",result:"+result);
        }
        
        public void OnResult_CollaborationDetach(long request_id, int result)
        {
            logger.LogStandard(getClass(), "OnResult_CollaborationDetach", "request_id:"+request_id+",result:"+result);
        }
        
        public void OnResult_CollaborationQuery(long request_id,int result)
        {
        }
     
        public void OnError_Collaboration_General(final long request_id,final int error)
        {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnError_Collaboration_General", "request_id:"+request_id+",error:"+error);
            
            // The listeners are notified on a new thread, with a null session and the error code.
            // The connection's callback thread therefore never blocks on the manager monitor that
            // the fire method takes.
            Thread th = new Thread()
            {
                public void run()
                {
                    fireCollabroationClientDownloadStoped(null,error);
                }
            };
            th.start();
        }
                
        /**
         * Builds a session from the event and adds it to sessions before firing sessionCreated.
         * startCollaborationByCall polls for that new entry.
         */
        public void OnEvent_CollaborationAttached(int ownerid, String colID,int colType,int colRefType,int referenceID, byte[] data)
        {
            logger.LogStandard(getClass(), "OnEvent_CollaborationAttached", "ownerid:"+ownerid+",colID:" + colID+",colType:"+colType+",colRefType:"+colRefType+",referenceID:"+referenceID);
            
            CollaborationSession session = new CollaborationSession();
            session.setId(colID);
            session.setOwner(userManager.getUser(ownerid));
            session.setCollaborationType(colType);
            session.setRefType(colRefType);
            // 2 links the session to a conference and 1 to a call. Any other reference type leaves
            // the object null, so the state handler does nothing beyond storing the status.
            if(colRefType == 2){
            	session.setObject(confManager.getConferenceById(referenceID));
            } else if (colRefType == 1){
            	session.setObject(callManager.getCall(referenceID));
            }
            // data holds three length-prefixed UTF-8 strings: master, client and web URL
            int i = 0;
            
            FastViewerInfo info = new FastViewerInfo();
            
            String[] urls = new String[]{"", "", ""};
            // Each string is a VariableLength prefix followed by that many bytes. Example, with
            // one-byte prefixes and 10 bytes of data: k=0 gives i=1 and len=5, reads bytes 1..5,
            // i=6. k=1 gives i=7 and len=3, reads 7..9, i=10. At k=2, i equals data.length, so the
            // loop stops and WebURL stays "".
            for(int k = 0; k < urls.length && data != null && i < data.length; k++){
                VariableLength v = ByteTools.getVariableLength(data, i);
                i += v.getNumBytes();
                int len = v.getValue();
                // Comparing len with data.length - i rather than i + len avoids int overflow. A
                // bad length stops parsing and keeps the URLs already read.
                if(len < 0 || i > data.length || len > data.length - i){
                    logger.LogWarning(getClass(), "OnEvent_CollaborationAttached", "URL length " + len + " at offset " + i + " exceeds data length " + data.length);
                    break;
                }
                // A decoding failure leaves that URL empty, but i still moves past its bytes.
                try {
                    urls[k] = new String(data, i, len, "utf-8");
                } catch (Exception e) {
                }
                i += len;
            }
            info.MasterURL = urls[0];
            info.ClientURL = urls[1];
            info.WebURL = urls[2];
            
            session.setFvInfo(info);
            
            logger.LogStandard(getClass(), "OnEvent_CollaborationAttached", "MasterURL:"+info.MasterURL+",ClientURL:"+info.ClientURL+",WebURL:"+info.WebURL);
            
            sessions.add(session);
            
            fireSessionCreated(session);
        }

        
        /**
         * Removes the session and fires sessionDestoryed only if its owner is the local user,
         * compared with == (object identity). downloader is cleared on every detach event, even
         * for an unknown id.
         */
        public void OnEvent_CollaborationDetached(long requestID, String collaborationID)
        {
            logger.LogStandard(getClass(), "OnEvent_CollaborationDetached", "collaborationID:"+collaborationID);
            
            if(getSession(collaborationID)!=null){
                CollaborationSession session = getSession(collaborationID);
                if(session.getOwner() == userManager.getLocalUser()){
                	sessions.remove(session);
                	fireSessionDestoryed(session);
                }
            }
            
            
            downloader = null;
            if(Controller.systemType == 9)
            {
                String osName = System.getProperty("os.name");
                if (osName.toLowerCase().contains("windows"))
                {
                }
            }
            
            
        }
        
        /**
         * Ignores unknown ids. For a known one it stores the status and notifies listeners before
         * deciding whether to start a client download or drop the session.
         */
        public void OnEvent_CollaborationStateChanged(long requestID, String colID, int status)
        {
            logger.LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "requestID:"+requestID+",colID:"+colID+",status:"+status);
            if(getSession(colID) != null){
                CollaborationSession session = getSession(colID);
                session.setStatus(status);
                
                fireSessionStatusChanged(session);
                
                if(session != null && session.getObject()!=null && session.getObject() instanceof ConferenceModel){
                	ConferenceModel confModel = (ConferenceModel)session.getObject();
                	Vector<ConferenceParticipantModel> confParts = confModel.getParticipants();
                	
                	// connected is set by the participant whose contact source is 0 and whose
                	// entry ID is the local user's ID. If several match, the last one wins.
                	boolean connected = false;
                	for(ConferenceParticipantModel cpm:confParts){
                		if(cpm.getContactItem()!=null && cpm.getContactItem().getContactSource()==0 && cpm.getContactItem().getEntryID().equals(Long.toString(userManager.getLocalUser().getUserID()))){
                			if(cpm.getStatus()==ConferenceParticipantStatus.Connected){
                				connected = true;
                			} else {
                				connected = false;
                			}
                		}
                	}
                	
                	
                	if(session.getOwner() == userManager.getLocalUser()){
                	     // For an auto-collaboration conference that already has a downloader,
                	     // this returns at once. That also skips the Deleted handling below.
                	     if (confModel.isAutoCollaboration()&&downloader!=null)
                	     return;
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "status:"+status+",running:"+session.isClientRunning()+",connected:"+connected);
                        if ((status == CollaborationStates.Initialized) && (!session.isClientRunning()) && (connected)){
                            
                            // The session is marked running before the download starts, so a
                            // repeated Initialized event does not start a second download.
                            session.setClientRunning(true);
                            downloader = new FileDownloader(session);
                            try
                            {
                                downloader.startDownload();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    } else {//not our session
                    
                        if ((status == CollaborationStates.Ready)	&& (!session.isClientRunning()) && (connected))
                        {
                            downloader = new FileDownloader(session);
                            try
                            {
                                downloader.startDownload();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                
                    // Runs for conference sessions whatever their owner. Detach events remove only
                    // sessions the local user owns.
                    if(status==CollaborationStates.Deleted){
                    	sessions.remove(session);
                    	Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "session deleted, stop client for stupid mac");
                    	fireSessionDestoryed(session);
                    }
                } else if(session != null && session.getObject()!=null && session.getObject() instanceof CallEntry){
                	if(session.getOwner() == userManager.getLocalUser()){
                		if ((status == CollaborationStates.Initialized) && (!session.isClientRunning())){
                			logger.LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "start download");
                			downloader = new FileDownloader(session);
                			try
                			{
                				downloader.startDownload();
                			}
                			catch (Exception ex)
                			{
                				ex.printStackTrace();
                			}
                			
                			
                			// Builds a semicolon-separated recipient list. An internal contact
                			// (source 0) is looked up by extension, and the email goes out if that
                			// user's online status is not 1, even without an address. An external
                			// contact is added only if it has an address, after any literal
                			// backslash-n and backslash-r sequences are removed.
                			CallEntry entry = (CallEntry)session.getObject();
                			
                    		String strMailAddr = "";
                    		boolean shouldSend = false;
                    		if(entry.getAssociatedContact()!=null){
                        		if(entry.getAssociatedContact().getContactSource()==0){
                        			UserItem ui = userManager.getUserByDevice(entry.getAssociatedContact().getContactPhoneExtension().getPureNumber());
                        			if(ui!=null&&ui.getUserOnlineStatus()!=1){
                        				if(ui.getUserEmail()!=null&&ui.getUserEmail().length()>0){
                        					strMailAddr+=ui.getUserEmail()+";";
                        				}
                        				shouldSend=true;
                        			}    			
                        		} else {
                        			if(entry.getAssociatedContact().getContactEmail()!=null&&entry.getAssociatedContact().getContactEmail().length()>0){
                        				strMailAddr+=entry.getAssociatedContact().getContactEmail().replace("\\n", "").replace("\\r", "").replace("\\r\\n","")+";";
                        				shouldSend = true;
                        			}
                        		}
                    		} else {
                    			strMailAddr = "";
                    		}
                        	
                        	Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "process emailes:"+strMailAddr);
                    		boolean allOnline = true;
                    		// With attached conference contacts, the list is rebuilt from scratch,
                    		// but shouldSend keeps its earlier value. allOnline stays true only
                    		// when each contact is an internal user with a status other than 1, or
                    		// an external contact without an address.
                    		if(entry.getAttachedConferenceContacts().size()>0){
                    			strMailAddr = "";
                    			Iterator it = entry.getAttachedConferenceContacts().iterator();
                    			while(it.hasNext()){
                    				ContactItem ci = (ContactItem)it.next();
                    				if(ci.getContactSource()==0){
                    					UserItem ui = userManager.getUserByDevice(ci.getContactPhoneExtension().getPureNumber());
                    					if(ui!=null&&ui.getUserOnlineStatus()!=1){
                    						Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "Add offline internal user:"+ui.getUserEmail());
                    						if(ui.getUserEmail()!=null&&ui.getUserEmail().length()>0){
                    							strMailAddr+=ui.getUserEmail()+";";
                    							shouldSend = true;
                    						}
                    					} else {
                    						// This else covers both the null and the online
                    						// cases, so ui may be null here.
                    						Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "internal user:"+(ui!=null?ui.getUserLogin():null)+" is online");
                    						// An online or unknown internal contact adds no
                    						// address but still clears allOnline.
                    						allOnline = false;
                    					}
                    				} else {
                    					if(ci.getContactEmail()!=null&&ci.getContactEmail().length()>0){
                    						Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "add external user:"+ci.getContactEmail());
                    						strMailAddr+=ci.getContactEmail().replace("\\n", "").replace("\\r", "").replace("\\r\\n","")+";";
                    						shouldSend = true;
                    						allOnline = false;
                    					}
                    				}
                    			}
                    			
                    			// When allOnline survives, no email is shown, even if addresses
                    			// were collected. Example: one internal contact whose status is
                    			// not 1 and who has address a@x gives "a@x;", but shouldSend ends
                    			// false.
                    			if(allOnline&&entry.getAttachedConferenceContacts().size()>0){
                    				shouldSend = false;
                    			}
                    		}
                    		
                    		Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "shouldSend:"+shouldSend+",strMailAddr:"+strMailAddr);
                    		if(shouldSend){
                    			try{
			                      	// The phrase is filled with the owner's full name and the
			                      	// client and web URLs parsed from the attach data.
			                      	String link = dictionary.getPhrase("collabration_email", session.getOwner().getUserFullname(), session.getFvInfo().ClientURL, session.getFvInfo().WebURL);
                    				System.out.println(link);
                                    
                                    // marker keeps line breaks intact through URL encoding
                                    link = link.replace("\\n", "llllliiiinnnneeeeccchhhange");
                                    System.out.println(link);
                                
                                    if(Controller.systemType==9){
                                    	// This runs before URLEncoder, so each %20 put in here is
                                    	// encoded again, to %2520.
                                    	link = link.replace("nickname={displayname}", "nickname="+Controller.getInstance().getUserManager().getLocalUser().getUserFullname().replace(" ", "%20"));
                                    }
                                    
                        			String content = URLEncoder.encode(link,"UTF-8");
                                    
                                    content = content.replace("llllliiiinnnneeeeccchhhange","%0D%0A");
                                
                        			// URLEncoder encodes spaces as +, and these are turned into
                        			// %20. A literal plus in the text was already encoded as %2B,
                        			// so it is unaffected.
                        			content = content.replace("+", "%20");
                          			
                        			String subject = dictionary.getPhrase("collaboration_subject");
                        				
                        			subject = URLEncoder.encode(subject,"UTF-8");
                        			subject = subject.replace("+", "%20");
                          			
                        			// The trailing semicolon is dropped. With no addresses, the
                        			// email is still shown, with an empty recipient.
                        			if(strMailAddr.length()>0){
                        				if(strMailAddr.endsWith(";")){
                        					strMailAddr = strMailAddr.substring(0,strMailAddr.length()-1);
                        				}
                        				EmailSender em = new EmailSender();
                        		        em.showCollEmail(strMailAddr,subject,content);
                        			}else{
                                        EmailSender em = new EmailSender();
                            	        em.showCollEmail("",subject,content);
                                    }
                    			}catch (Exception ex){
                    				logger.LogException(ex);
                    			}
                    		}
                		}
                	}else{
                		if ((status == CollaborationStates.Ready)	&& (!session.isClientRunning()))
                        {
                			logger.LogStandard(getClass(), "OnEvent_CollaborationStateChanged", "start download");
                            downloader = new FileDownloader(session);
                            try
                            {
                                downloader.startDownload();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                	}
                }
            }
        }
        
    }

    /**
     * Linear search that returns the first session whose id equals colID, or null.
     */
    public CollaborationSession getSession(String colID)
    {
        for (CollaborationSession session : sessions)
        {
            if(session.getId().equals(colID))
            {
                return session;
            }
        }
        return null;
    }
    
    /**
     * Returns the first Ready or Initialized session whose object is a CallEntry with the same
     * connection ID, or null.
     */
    public CollaborationSession getActiveSession(CallEntry call)
    {
    	for (CollaborationSession session : sessions)
        {
    		if( (session.getStatus()==CollaborationStates.Ready||session.getStatus()==CollaborationStates.Initialized) && session.getObject()!=null ){
    			if(session.getObject() instanceof CallEntry){
    				CallEntry entry = (CallEntry)session.getObject();
    				if(entry.getConnectionID() == call.getConnectionID()){
    					return session;
    				}
    			}	
    		}
        }
    	
    	return null;
    }
    
/**
 * Same search as the call variant, but it matches ConferenceModel objects by room ID.
 */
public CollaborationSession getActiveSession(ConferenceModel conf)
    {
        for (CollaborationSession session : sessions)
        {
            if ((session.getStatus() == CollaborationStates.Ready) || (session.getStatus() == CollaborationStates.Initialized))
            {
                if (session.getObject() != null && (session.getObject() instanceof ConferenceModel))
                {
                    ConferenceModel model = (ConferenceModel) session.getObject();
                    if (model.getRoomID() == conf.getRoomID())
                    {
                        return session;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * The fire methods run each listener on the caller's thread while holding the manager's
     * monitor, so a slow listener delays the blocking request methods.
     */
    public synchronized void fireSessionCreated(CollaborationSession session)
    {
        for(CollaborationEventListener li : listeners)
        {
            li.sessionCreated(session);
        }
    }

    public synchronized void fireSessionDestoryed(CollaborationSession session)
    {
        for(CollaborationEventListener li : listeners)
        {
            li.sessionDestoryed(session);
        }
    }
    
    public synchronized void fireSessionStatusChanged(CollaborationSession session)
    {
        for(CollaborationEventListener li : listeners)
        {
            li.sessionStatusChanged(session);
        }
    }

    public synchronized void fireCollabroationStatusChanged(boolean online)
    {
        for(CollaborationEventListener li : listeners)
        {
            li.collaborationStatusChanged(online);
        }
    }
    
    /**
     * Calls the same collaborationStatusChanged callback as fireCollabroationStatusChanged.
     */
    public synchronized void fireCollabroationClient(boolean online)
    {
        for(CollaborationEventListener li : listeners)
        {
            li.collaborationStatusChanged(online);
        }
    }
    
    public synchronized void fireCollabroationClientDownloadStarted(CollaborationSession session)
    {
       for (int i = 0; i < listeners.size(); i++) {
                CollaborationEventListener li = listeners.get(i);
                li.collaborationClientDownloadStarted(session);
            }
    }
    
    /**
     * session is null when the stop comes from a general collaboration error.
     */
    public synchronized void fireCollabroationClientDownloadStoped(CollaborationSession session,int code)
    {
        for(CollaborationEventListener li : listeners)
        {
            li.collaborationClientDownloadStopped(session,code);
        }
    }
    
    public synchronized void fireCollabroationClientDownloadProgress(CollaborationSession session,int sizeByte)
    {
        for(CollaborationEventListener li : listeners)
        {
            li.collaborationClientDownloadProgress(session,sizeByte);
        }
    }
    
    public synchronized void addCollaborationListener(CollaborationEventListener li)
    {
        if(!listeners.contains(li))
        {
            listeners.add(li);
        }
    }
    
    public synchronized void removeCollaborationListener(CollaborationEventListener li)
    {
        listeners.remove(li);
    }

    
    
    public FileDownloader getDownloader()
    {
        return downloader;
    }

    
    
    public void setDownloader(FileDownloader downloader)
    {
        this.downloader = downloader;
    }
    
    /**
     * True only when the local user's license enables collaboration and the server URL setting is
     * non-empty. Which setting is read depends on systemType. A missing licensing manager, a
     * missing license, or any exception gives false.
     */
    public boolean isCollaborationAvailable()
    {
        boolean result = false;
        try
        {
        	boolean cEnable = false;
        	try {
				if(Controller.getInstance().getLicensingManager() != null ) {
					// The local user ID is cast from long to int for the license lookup.
					LicenseInfo licenseInfo = Controller.getInstance().getLicensingManager().getUserLicenseInfo((int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
					if(licenseInfo != null) {
						cEnable = licenseInfo.isCollaborationEnabled();
					}
				}
			} catch (Exception e) {
				logger.LogWarning(getClass(), "isCollaborationAvailable", "Cannot check if collaboration is enabled: " + e.getMessage());
			}
        		
            if (cEnable && userManager.getUserSettings() !=null)
            {
                String addr = "";
                if(Controller.systemType == 9)
                {
                    addr = userManager.getUserSettings().getSystemData("collaboration_server_url");
                }
                else
                {
                    addr = userManager.getUserSettings().getSystemData("fastviewer_server_url");
                }
                if (addr!=null&&addr.length()>0)
                {
                    result= true;
                }
            }
        }
        catch(Exception ex)
        {
            logger.LogException(ex);
        }        
        return result;
    }

    
    
    public int getErrorCode()
    {
        return errorCode;
    }
    /**
     * Unregisters the three callbacks registered by the constructor and empties sessions and
     * listeners. downloader is not stopped here.
     */
    public void dispose()
    {
        confManager.removeListener(this.confCallback);
        conn.removeListener(collCallBack);
        conn.removeListener(adminCallBack);
        sessions.clear();
        synchronized(listeners)
        {
            listeners.clear();
        }
    }

    
    /**
     * Returns the live vector, so callers see, and can change, the manager's own list.
     */
    public Vector<CollaborationSession> getSessions()
    {
        return sessions;
    }
    
    /**
     * Starts a client when the local user becomes connected in a conference whose session is
     * already Initialized (owner) or Ready (anyone else). This covers a state event that arrived
     * before the user joined.
     */
    private class ConferenceCallBack extends ConferenceAdapter
    {

        public void conferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus)
        {
            CollaborationSession session = getActiveSession(model);
            if (session != null && session.getObject()!=null && (session.getObject() instanceof ConferenceModel))
            {
            	ConferenceModel confModel = (ConferenceModel)session.getObject();
            	if (session != null && confModel.getRoomID()==model.getRoomID())
            	{
            		Vector<ConferenceParticipantModel> confParts = confModel.getParticipants();
                	
                	boolean connected = false;
                	for(ConferenceParticipantModel cpm:confParts){
                		if(cpm.getContactItem()!=null && cpm.getContactItem().getContactSource()==0 && cpm.getContactItem().getEntryID().equals(Long.toString(userManager.getLocalUser().getUserID()))){
                			if(cpm.getStatus()==ConferenceParticipantStatus.Connected){
                				connected = true;
                			} else {
                				connected = false;
                			}
                		}
                	}
                	

            		if (session.getOwner() == userManager.getLocalUser())
                	{
                		// it's our session
                    if ((session.getStatus() == CollaborationStates.Initialized) && (!session.isClientRunning()) && (connected))
                    {
                    	FileDownloader downloader = new FileDownloader(session);
                    	try
                        {
                    	// The session is marked running and stored as the current downloader
                    	// before startDownload, so a failing start still leaves both set.
                    	session.setClientRunning(true);
                        setDownloader(downloader);
                        downloader.startDownload();
                    } catch(Exception ex){
                    	ex.printStackTrace();
                    }
                    }
                	}
                	else
                	{ // not our session
                		if ((session.getStatus() == CollaborationStates.Ready) && (!session.isClientRunning()) && (connected))
                		{
                			FileDownloader downloader = new FileDownloader(session);
                			try
                			{
                				session.setClientRunning(true);
                				setDownloader(downloader);
                				downloader.startDownload();
                			} catch(Exception ex)
                			{
                				ex.printStackTrace();
                			}
                		}
                	}
            	}
            }
        }
        
        
    }
}

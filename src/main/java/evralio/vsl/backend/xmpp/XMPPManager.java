/*
 * Connects the application to the instant-messaging side of an HM550 connection. It keeps an
 * in-memory list of chat channels and of the local user's XMPP subscriptions, sends channel and
 * subscription requests, and turns incoming connection events into XMPPListener notifications.
 * Each request method builds an HM550Message, registers a one-off InstantMessagingAdapter that
 * matches the reply by request ID, sends the message and waits up to five seconds on that adapter,
 * then throws if the adapter was not marked successful. The private XMPPCallBacks listener updates
 * channelList and subscriptions from server events, and subscription rows are kept in the
 * tblxmppsubscriptions table. Per-site server liveness and XMPP domain live in static tables that
 * every instance shares.
 */
package evralio.vsl.backend.xmpp;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.InstantMessagingAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements AsynSearchable so that findContactByXMPPIDAsyn calls made here report back through
 * searchFound. The key is either a Hashtable holding a channel and a participant, or the
 * XMPPSubscription whose contact was missing.
 */
public class XMPPManager implements AsynSearchable {
	
	/**
	 * Maps a site ID to whether its XMPP server is up, filled by XMPPStatusChanged events. A site
	 * with no entry reads as not alive. Because the table is static, dipose on any instance clears
	 * it for all instances.
	 */
	private static Hashtable<Integer, Boolean> serverAlives=new Hashtable<Integer, Boolean>();
	/**
	 * Maps a site ID to its XMPP domain, filled by the same status events. A site with no entry
	 * reads as an empty string.
	 */
	private static Hashtable<Integer, String> xmppDomains=new Hashtable<Integer, String>();
	
	/**
	 * Channels seen in this session. Entries are added by the ChannelCreated event handler, and
	 * within this class they are only removed by dipose. A destroyed or left channel stays in the
	 * list with an empty channel ID, which marks it as offline.
	 */
	private Vector<XMPPChannel> channelList;
	/**
	 * Guarded by synchronizing on the vector itself in add, remove and most fire methods.
	 */
	private Vector<XMPPListener> listeners;
	
	/**
	 * Channel ID taken from the last successful ChannelCreate reply. createChannel resets it to
	 * empty, and the ChannelCreated event handler compares incoming IDs against it to recognise
	 * the channel this client asked for.
	 */
	private String currentChannel="";
	/**
	 * Participant passed to the most recent createChannel. The ChannelCreated handler uses it to
	 * pick which existing channel should take the new ID.
	 */
	private XMPPParticipant currentPart;
	
	/**
	 * Subscriptions of the local user. load rebuilds the list, the subscription event handlers
	 * update it, and searchFound fills in contacts that were missing.
	 */
	private Vector<XMPPSubscription> subscriptions=new Vector<XMPPSubscription>();
	
	/**
	 * Single callback object registered on the connection for the lifetime of this manager and
	 * unregistered by dipose.
	 */
	private XMPPCallBacks xmppCallbacks=new XMPPCallBacks();
	
	/**
	 * These four fields are static but are assigned by every constructor, so the collaborators of
	 * the most recently constructed instance are the ones all instances use.
	 */
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;
	private static IContactManager contactManager;
	
	/**
	 * Subscription states sent with Request_InstantMessaging_SubscriptionAction: 0 none, 1
	 * pending, 2 complete.
	 */
	public class SubscriptionState{
		public static final int subscriptionState_None = 0;
		public static final int subscriptionState_Pending = 1;
		public static final int subscriptionState_Complete = 2;
	}
	
	/**
	 * Action codes for subscription requests. ACTION_ALLOW (1) is also compared against the
	 * message_type of incoming channel messages.
	 */
	public class InstantMessagingActions{
		public static final int ACTION_REJECT = 0;
		public static final int ACTION_ALLOW = 1;		
	}
	
	public class InstantMessagingDirection{
		public static final int DIRECTION_INBOUND = 0;
		public static final int DIRECTION_OUTBOUND = 1;
	}

	/**
	 * Registers the callbacks as soon as the manager exists, so server events can change
	 * channelList before load has been called.
	 */
	public XMPPManager(ILoggingSystem logger,IHM550Connection conn,IUserManager userManager,IContactManager contactManager)
	{
		this.channelList=new Vector<XMPPChannel>();
		this.listeners=new Vector<XMPPListener>();
		
		this.logger=logger;
		this.conn=conn;
		this.userManager=userManager;
		this.contactManager=contactManager;
		this.conn.addListener(xmppCallbacks);
	}
	
	// escapes a value for use inside an E'...' SQL string literal
	private static String escapeSql(String value)
	{
		// A null value passes through as null; string concatenation then writes it as the text
		// null.
		if(value==null)
			return null;
		// Backslashes are doubled first, because E'' literals treat a backslash as an escape; then
		// single quotes are doubled. For example, a'b\c becomes a''b\\c.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Replaces the in-memory subscription list with the local user's rows from
	 * tblxmppsubscriptions. When there is no local user, the list is left empty.
	 */
	public void load()
	{
		subscriptions.clear();
		if(userManager.getLocalUser()!=null)
		{
			try{
				// The user ID is numeric, so it is concatenated without quoting.
				String sql="SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=" + userManager.getLocalUser().getUserID();
				IResultSet rs=conn.getDBConnection().getRS(sql);
				while(rs.next())
				{
					XMPPSubscription sub=new XMPPSubscription();
					sub.setId(rs.getInt("xmpp_sequence"));
					sub.setUserID(rs.getInt("xmpp_user_id"));
					sub.setXmppAddress(rs.getString("xmpp_address"));
					sub.setAlias(rs.getString("xmpp_alias"));
					sub.setSourceID(rs.getInt("xmpp_source_id"));
					sub.setObjectID(rs.getString("xmpp_object_id"));
					// Resolves the subscription's contact from its stored source and object IDs.
					ContactItem ci=contactManager.getContactItem(rs.getInt("xmpp_source_id"), rs.getString("xmpp_object_id"));
					if(ci!=null)
						sub.setCi(ci);
					else
					{
						// When no contact is found, an asynchronous search by XMPP address starts
						// with this subscription as the key. searchFound later stores the contact
						// it finds, both in the row and in sub.
						contactManager.findContactByXMPPIDAsyn(rs.getString("xmpp_address"), sub, this);
						logger.LogStandard(getClass(), "load", "can't find contact for src:" + rs.getInt("xmpp_source_id") + ", id:" + rs.getString("xmpp_object_id") + ",subid:" + rs.getInt("xmpp_sequence"));
					}
					sub.setPresenceStatus(rs.getInt("xmpp_presence_status"));
					sub.setPresenceText(rs.getString("xmpp_presence_status_text"));
					sub.setSubStatusIn(rs.getInt("xmpp_subscription_status_in"));
					sub.setSubStatusOut(rs.getInt("xmpp_subscription_status_out"));		
					// The subscription is added even while its contact is still unresolved, so
					// getCi may return null for a while.
					subscriptions.add(sub);
				}
			}
			catch(Exception ex)
			{
				// Any failure stops the loop; rows already read stay in the list.
				logger.LogException(ex);
			}
		}		
	}
	
	/**
	 * Linear scan that returns the first subscription with this sequence ID, or null.
	 */
	public XMPPSubscription getSubscriptionById(int id)
	{
		for(XMPPSubscription sub:subscriptions)
			if(sub.getId()==id)
				return sub;
		return null;
	}
	/**
	 * Matches on the contact's source plus entry ID. Subscriptions with no resolved contact or no
	 * entry ID are skipped, and ci itself must not be null.
	 */
	public XMPPSubscription getSubscriptionByContect(ContactItem ci)
	{
		for(XMPPSubscription sub:subscriptions)
			if(sub.getCi()!=null && sub.getCi().getContactSource()==ci.getContactSource() && sub.getCi().getEntryID()!=null && sub.getCi().getEntryID().equals(ci.getEntryID()))	
				return sub;
		return null;
	}
	public Vector<XMPPChannel> getChannels()
	{
		return channelList;
	}
	
	/**
	 * Returns the first channel whose containsContact accepts ci, or null.
	 */
	public XMPPChannel getChannelByContact(ContactItem ci)
	{
		for (XMPPChannel channel : channelList)
		{
			if (channel.containsContact(ci))
				return channel;
		}
		return null;
	}
	
	/**
	 * Looks for an existing one-to-one chat. It builds the local user's participant from contact
	 * source 0 with the local user ID as entry ID, then returns the first channel that has exactly
	 * two participants and contains both part and that local participant. A channel with three
	 * members that includes both still gives null. The local user must be set.
	 */
	public XMPPChannel hasPreviousChat(XMPPParticipant part) {	
		ContactItem localUser = contactManager.getContactItem(0,
				Long.toString(userManager.getLocalUser().getUserID()));
		XMPPParticipant localPart = this.buildParticipant(localUser);
		for (int i = 0; i < channelList.size(); i++) {			
			if(channelList.get(i).getXmppParticipants().size() == 2) {				
				if(channelList.get(i).containsParticipant(part) && channelList.get(i).containsParticipant(localPart)) {
					return channelList.get(i);
				}
			}			
		}		
		return null;
	}
	
	public XMPPChannel recreatChannel(XMPPChannel channel,XMPPParticipant part)
	{
		// Dumps every known channel to the log before deciding anything.
		logger.LogStandard(getClass(), "recreatChannel", "************ChannelList************");
		for(int i=0;i<channelList.size();i++)
			logger.LogStandard(getClass(), "recreatChannel", channelList.get(i).toString());
		logger.LogStandard(getClass(), "recreatChannel", "************ChannelList************");
		
		// Only an offline channel (empty ID) is recreated. Any other channel, a null channel, or a
		// failed create returns null. The passed channel object is not modified here; only the
		// ChannelCreated event can give it a new ID.
		if(channel!=null && channel.getChannelID().equals(""))
		{
			try {
				return createChannel(part);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Asks the server to resend channel state with an empty query. Separately, it re-announces
	 * every subscription of the local user whose inbound status is 1 from the database.
	 */
	public void reloadChannel() {
		HM550Message msg=conn.Request_InstantMessaging_ChannelQuery("");
		try
		{
			conn.SendData(msg);
		}
		catch(Exception ex)
		{
			logger.LogException(ex);
		}
		
		// The database read and the listener calls run on a new thread, so listeners receive
		// XMPPSubscriptionStatusChanged off the caller's thread. A send failure is logged, and the
		// thread still starts.
		new Thread(){
			public void run()
			{
				try
				{
					String sql="SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=" + userManager.getLocalUser().getUserID() + " AND xmpp_subscription_status_in=1";
					IResultSet rs=conn.getDBConnection().getRS(sql);
					while(rs.next())
					{
						int id=rs.getInt("xmpp_sequence");
						fireXMPPSubscriptionStatusChanged(id, 1);
					}
				}
				catch(Exception ex)
				{						
					ex.printStackTrace();
				}	
			}
		}.start();	
	}
	
	/**
	 * Requests a new channel with part and waits for the reply. It then waits again for the
	 * ChannelCreated event to place the channel in channelList. It throws if the reply is missing
	 * or unsuccessful, and returns null if the channel never appears.
	 */
	public XMPPChannel createChannel(XMPPParticipant part)
		throws Exception
	{
		// Clearing currentChannel and recording part before sending lets the ChannelCreated
		// handler match the event to this request.
		this.currentChannel="";
		this.currentPart=part;
		HM550Message msg=conn.Request_InstantMessaging_ChannelCreate(part.getParticipantID());
		InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_ChannelCreate(long request_id,String channel_id,int result)
			{
				// The adapter hears every ChannelCreate result on the connection, so only the
				// reply carrying this message's request ID counts.
				if(request_id==msg.getRequestID())
				{
					logger.LogStandard(getClass(), "OnResult_InstantMessaging_ChannelCreate", "request_id:" + request_id + ",channel_id:" + channel_id + ",result:" + result);
					if(result==1)
					{
						this.successful=true;
						this.channelID=channel_id;
						// Written on the callback thread so the ChannelCreated event, which may
						// follow, can recognise this channel ID.
						currentChannel=channel_id;
					}
					else
					{
						this.successful=false;
					}
					try{
						this.notifyAll();
					}catch(Exception ex){
					}
				}
			}
		};
		conn.addListener(adapter);
		conn.SendData(msg);
		
		// wait needs the adapter's monitor; the callback is synchronized on the same adapter, so
		// its notifyAll can end the wait before the 5000 ms timeout.
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
		{
			throw new Exception("OnResult_InstantMessaging_ChannelCreate failed, requestid:" + msg.getRequestID());
		}
		
		conn.removeListener(adapter);
		// The channel is added to channelList by the ChannelCreated event, which can come after
		// the reply. The loop polls 50 times at 100 ms, so it waits about five seconds in total
		// before returning null.
		for(int i=0;i<50;i++){
			if(findChannelById(adapter.channelID)!=null){
				return findChannelById(adapter.channelID);
			}
			try{
				Thread.sleep(100);
			}catch(Exception ex){}
		}
		
		return null;
	}
	
	/**
	 * Asks the server to destroy the channel and throws unless it confirms within five seconds.
	 * channelList is not touched here; the ChannelDestroyed event blanks the channel's ID.
	 */
	public void removeChannel(XMPPChannel channel)
		throws Exception
	{
		HM550Message msg=conn.Request_InstantMessaging_ChannelDestroy(channel.getChannelID());
		InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_ChannelDestroy(long request_id,int result)
			{
				if(request_id==msg.getRequestID())
				{
					// Each adapter unregisters itself once its own reply arrives.
					conn.removeListener(this);
					if(result==1)
						this.successful=true;
					notifyAll();
				}
			}
		};
		conn.addListener(adapter);
		conn.SendData(msg);
		
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
			throw new Exception("Request_InstantMessaging_ChannelDestroy failed, requestid:" + msg.getRequestID());
	}

	/**
	 * Adds part to the server-side channel, first recreating the channel if it is offline. It
	 * returns without a request if part is already present, and throws if the server does not
	 * confirm within five seconds.
	 */
	public void addParticipant(XMPPChannel channel,XMPPParticipant part) 
		throws Exception
	{
		logger.LogStandard(getClass(), "addParticipant", "Channelid:" + channel.getChannelID() + ",part:" + part.getParticipantID());	
		
		if(channel.getChannelID().equals(""))
			this.recreatChannel(channel,channel.getTalkToParticipants().get(0));
	
		
		// Already a member, so no request is sent and no event is fired.
		if(channel.containsParticipant(part))
			return;
		
		HM550Message msg=conn.Request_InstantMessaging_ChannelAddContact(channel.getChannelID(), part.getParticipantID());
		InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_ChannelAddContact(long request_id,int result)
			{
				if(request_id==msg.getRequestID())
				{
					conn.removeListener(this);
					if(result==1)
						this.successful=true;
					else
						this.successful=false;
					notifyAll();
				}
			}
		};
		conn.addListener(adapter);
		conn.SendData(msg);
		
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
			throw new Exception("Request_InstantMessaging_ChannelAddContact failed, requestid:" + msg.getRequestID());		
	}
	
	/**
	 * For an offline channel, the participant is only dropped locally, with no server request and
	 * no listener event. Otherwise the server is asked to remove it, and the method throws unless
	 * that is confirmed within five seconds.
	 */
	public void removeParticipant(XMPPChannel channel,XMPPParticipant part)
		throws Exception
	{
		logger.LogStandard(getClass(), "removeParticipant", "Channelid:" + channel.getChannelID() + ",part:" + part.getParticipantID());
		if(channel.getChannelID().equals(""))
		{
			channel.getXmppParticipants().remove(part);
			return;
		}
		
		// The empty third argument is passed as the removal text.
		HM550Message msg=conn.Request_InstantMessaging_ChannelRemoveContact(channel.getChannelID(),part.getParticipantID(),"");
		InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_ChannelRemoveContact(long request_id,int result)
			{
				if(request_id==msg.getRequestID())
				{
					logger.LogStandard(getClass(), "OnResult_InstantMessaging_ChannelRemoveContact", "result:" + result);
					conn.removeListener(this);
					if(result==1)
						this.successful=true;
					notifyAll();
				}
			}
		};
		conn.addListener(adapter);
		conn.SendData(msg);
		
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
			throw new Exception("Request_InstantMessaging_ChannelRemoveContact failed, requestid:" + msg.getRequestID());
	}
	
	/**
	 * Posts msg's content to the channel, recreating an offline channel first as addParticipant
	 * does. It throws unless the server confirms within five seconds.
	 */
	public void sendMessage(XMPPChannel channel,XMPPMessage msg)
		throws Exception
	{
		logger.LogStandard(getClass(), "sendMessage", "Channelid:" + channel.getChannelID());
		String disableIM = Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM");
		// When the disabled_IM system setting is "1", the method fails before any request, and the
		// error text shows request ID -1. The setting must not be null, since equals is called on
		// it.
		if(disableIM.equals("1")){
			throw new Exception(
					"Request_InstantMessaging_ChannelPostMessage failed, requestid:" + -1);
		}
		if(channel.getChannelID().equals(""))
			this.recreatChannel(channel,channel.getTalkToParticipants().get(0));
		
		final HM550Message hm550msg=conn.Request_InstantMessaging_ChannelPostMessage(channel.getChannelID(), msg.getContent(),0);
		InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_ChannelPostMessage(long request_id,int result)
			{
				// This prints every PostMessage result the adapter hears, including replies to
				// other requests, before the request-ID filter.
				System.out.println("OnResult_InstantMessaging_ChannelPostMessage" + "request_id:" + request_id + ",result:" + result);
				if(request_id==hm550msg.getRequestID())
				{
					conn.removeListener(this);
					if(result==1)
						this.successful=true;
					notifyAll();
				}
			}
		};
		conn.addListener(adapter);
		conn.SendData(hm550msg);
		
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
			throw new Exception("Request_InstantMessaging_ChannelPostMessage failed, requestid:" + hm550msg.getRequestID());
	}

	/**
	 * Checks whether a subscription row exists for this contact's XMPP address under the local
	 * user. The comparison ignores case because both sides are lowercased. Any database error is
	 * printed and reported as false.
	 */
	public boolean inMySubcribeList(ContactItem ci)
	{
		try
		{
			String sql="SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=" + userManager.getLocalUser().getUserID() + " AND lower(xmpp_address)=E'" + escapeSql(ci.getXMPPID().toLowerCase()) + "'";
			IResultSet rs=conn.getDBConnection().getRS(sql);
			if(!rs.next())
				return false;
			else
				return true;			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Makes sure a subscription row exists for the contact, then tells the server to reload it and
	 * marks it pending with ACTION_ALLOW. A contact with an empty XMPP ID is ignored silently.
	 */
	public void subcribeContact(ContactItem ci)
	throws Exception
	{	
		if(ci.getXMPPID()!=null && ci.getXMPPID().length()==0)
			return;
		
		// A new row starts with an empty alias and presence, inbound and outbound statuses all 0.
		// Its sequence number comes from the database sequence.
		if(!inMySubcribeList(ci))
		{
			String sql="INSERT INTO tblxmppsubscriptions (xmpp_sequence,xmpp_user_id,xmpp_address,xmpp_alias,xmpp_source_id,xmpp_object_id,xmpp_presence_status,xmpp_subscription_status_in,xmpp_subscription_status_out) VALUES (" +
							"nextval('tblxmppsubscriptions_xmpp_sequence_seq')," +
							userManager.getLocalUser().getUserID() + "," +
							"E'" + escapeSql(ci.getXMPPID()) + "'," +
							"E'',"+
							ci.getContactSource() + "," +
							"E'" + escapeSql(ci.getEntryID()) + "'," +
							"0," +
							"0," +
							"0)";
			conn.getDBConnection().execute(sql);		
		}
		// The row is read back whether it was just inserted or already existed, to get its
		// xmpp_sequence for the server requests.
		String sql="SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=" + userManager.getLocalUser().getUserID() + " AND lower(xmpp_address)=E'" + escapeSql(ci.getXMPPID().toLowerCase()) + "' ";
		IResultSet rs=conn.getDBConnection().getRS(sql);
		int seq=0;
		if(rs.next())
		{
			seq=rs.getInt("xmpp_sequence");		
		}
		else
			throw new Exception("Error record not exists");
		
		// The reload is sent before the subscription action so the server works from the current
		// row. If the reload fails, an exception is thrown and the action is never sent.
		HM550Message hm550msgReload=conn.Request_InstantMessaging_SubscriptionReload(rs.getInt("xmpp_sequence"));
		InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_SubscriptionReload(long request_id,int result)
			{
				if(request_id==hm550msgReload.getRequestID())
				{
					conn.removeListener(this);
					if(result==1)
						this.successful=true;
					notifyAll();
				}
			}
		};
		conn.addListener(adapter);
		conn.SendData(hm550msgReload);
		
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
			throw new Exception("OnResult_InstantMessaging_SubscriptionReload failed, requestid:" + hm550msgReload.getRequestID());
		
		final HM550Message hm550msgSubscrib=conn.Request_InstantMessaging_SubscriptionAction(seq, SubscriptionState.subscriptionState_Pending, InstantMessagingActions.ACTION_ALLOW);
		// The adapter variable is reused; the first adapter has already unregistered itself when
		// its reply arrived.
		adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_SubscriptionAction(long request_id,int result)
			{
				System.out.println("OnResult_InstantMessaging_SubscriptionAction:" + request_id + "," + result);
				if(request_id==hm550msgSubscrib.getRequestID())
				{
					conn.removeListener(this);
					if(result==1)
						this.successful=true;
					notifyAll();
				}
			}
		};
		conn.addListener(adapter);
		conn.SendData(hm550msgSubscrib);
		
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
			throw new Exception("OnResult_InstantMessaging_SubscriptionAction failed, requestid:" + hm550msgSubscrib.getRequestID());
	}
	
	/**
	 * Removes the local user's subscription row for this contact and asks the server to reload
	 * that sequence. A null contact, an empty XMPP ID, or no matching row does nothing.
	 */
	public void unsubcribeContact(ContactItem ci)
	throws Exception
	{
		if(ci==null)
			return;
		if(ci.getXMPPID()!=null && ci.getXMPPID().length()==0)
			return;
		
		String sql="SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=" + userManager.getLocalUser().getUserID() + " AND lower(xmpp_address)=E'" + escapeSql(ci.getXMPPID().toLowerCase()) + "'";
		IResultSet rs=conn.getDBConnection().getRS(sql);
		if(rs.next())
		{
			int id=rs.getInt("xmpp_sequence");
			
			sql="DELETE FROM tblxmppsubscriptions WHERE xmpp_user_id=" + userManager.getLocalUser().getUserID() + " AND lower(xmpp_address)=E'" + escapeSql(ci.getXMPPID().toLowerCase()) + "'";
			// The row is deleted before the reload request, so a failed reload throws with the row
			// already gone.
			conn.getDBConnection().execute(sql);
			
			HM550Message hm550msg=conn.Request_InstantMessaging_SubscriptionReload(id);
			InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
				public synchronized void OnResult_InstantMessaging_SubscriptionReload(long request_id,int result)
				{
					if(request_id==hm550msg.getRequestID())
					{
						conn.removeListener(this);
						if(result==1)
							this.successful=true;
						notifyAll();
					}
				}
			};		
			conn.addListener(adapter);
			conn.SendData(hm550msg);
			
			synchronized(adapter)
			{
				adapter.wait(5000);
			}
			if(!adapter.successful)
				throw new Exception("OnResult_InstantMessaging_SubscriptionReload failed, requestid:" + hm550msg.getRequestID());	
		}
	}
	
	/**
	 * Answers a pending inbound subscription with state none and ACTION_ALLOW, throwing unless
	 * confirmed within five seconds.
	 */
	public void acceptInvitation(int subID)
		throws Exception
	{		
		final HM550Message hm550msg=conn.Request_InstantMessaging_SubscriptionAction(subID, SubscriptionState.subscriptionState_None, InstantMessagingActions.ACTION_ALLOW);
		InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_SubscriptionAction(long request_id,int result)
			{
				if(request_id==hm550msg.getRequestID())
				{
					conn.removeListener(this);
					if(result==1)
						this.successful=true;
					notifyAll();
				}
			}
		};
		conn.addListener(adapter);
		conn.SendData(hm550msg);
		
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
			throw new Exception("OnResult_InstantMessaging_SubscriptionAction failed, requestid:" + hm550msg.getRequestID());
	}	
	
	/**
	 * Same exchange as acceptInvitation but with ACTION_REJECT.
	 */
	public void rejectInvitation(int subID)
		throws Exception
	{
		final HM550Message hm550msg=conn.Request_InstantMessaging_SubscriptionAction(subID, SubscriptionState.subscriptionState_None, InstantMessagingActions.ACTION_REJECT);
		InstantMessagingAdapter adapter=new InstantMessagingAdapter(){
			public synchronized void OnResult_InstantMessaging_SubscriptionAction(long request_id,int result)
			{
				if(request_id==hm550msg.getRequestID())
				{
					conn.removeListener(this);
					if(result==1)
						this.successful=true;
					notifyAll();
				}
			}
		};
		
		conn.addListener(adapter);
		conn.SendData(hm550msg);
		
		synchronized(adapter)
		{
			adapter.wait(5000);
		}
		if(!adapter.successful)
			throw new Exception("OnResult_InstantMessaging_SubscriptionAction failed, requestid:" + hm550msg.getRequestID());
	}
	
	public void addXMPPListener(XMPPListener listener)
	{
		synchronized(listeners)
		{
			// Adding the same listener twice has no effect.
			if(!listeners.contains(listener))
				listeners.add(listener);	
		}
	}
	
	public void removeXMPPListener(XMPPListener listener)
	{
		synchronized(listeners)
		{
			listeners.remove(listener);
		}
	}
	/**
	 * Unlike the other fire methods, this one copies the listeners first and calls them without
	 * holding the lock.
	 */
	public void fireChannelAddedEvent(XMPPChannel channel)
	{
		Vector<XMPPListener> tmp=new Vector<XMPPListener>();
		for(XMPPListener li:listeners)
			tmp.add(li);
		for(XMPPListener li:tmp)
			li.XMPPChannelAdded(channel);
	}
	/**
	 * This and the fire methods below call each listener while holding the listeners lock, so the
	 * callbacks run under that lock.
	 */
	public void fireChannelRemoved(XMPPChannel channel)
	{
		synchronized(listeners)
		{
			for(XMPPListener li:listeners)
				li.XMPPChannelRemoved(channel);
		}
	}
	/**
	 * Passes the subscription ID, presence state and text unchanged to every listener.
	 */
	public void fireXMPPContactPresenceChanged(int subscription_id,int status, String text)
	{
		synchronized(listeners)
		{
			for(XMPPListener li:listeners)
				li.XMPPContactPresenceChanged(subscription_id, status, text);
		}
	}
	public void fireChannelIDChannged(XMPPChannel channel,String oldID,String newID)
	{
		synchronized(listeners)
		{
			for(XMPPListener li:listeners)
				li.XMPPChannelIDChannged(channel, oldID, newID);	
		}
	}
	public void fireParticipantAdded(XMPPChannel channel, XMPPParticipant part)
	{
		synchronized(listeners)
		{
			for(XMPPListener li:listeners)
				li.XMPPParticipantAdded(channel, part);	
		}
	}
	public void fireParticipantRemoved(XMPPChannel channel,XMPPParticipant part)
	{
		synchronized(listeners)
		{
			for(XMPPListener li:listeners)
				li.XMPPParticipantRemoved(channel, part);	
		}		
	}
	public void fireMessageReceived(XMPPChannel channel, XMPPMessage msg)
	{
		synchronized(listeners)
		{
			for(XMPPListener li:listeners)
				li.XMPPMessageReceived(channel, msg);	
		}
	}
	public void fireXMPPContactUpdated(XMPPChannel channel,XMPPParticipant part)
	{
		synchronized(listeners)
		{
			for(XMPPListener li:listeners)
				li.XMPPContactUpdated(channel, part);	
		}		
	}
	
	public void fireXMPPSubscriptionStatusChanged(int id, int status)
	{
		synchronized(listeners)
		{
			for(XMPPListener li:listeners)
				li.XMPPSubscriptionStatusChanged(id,status);	
		}		
	}
	
	/**
	 * Exact, case-sensitive match. Passing an empty string returns the first offline channel.
	 */
	public XMPPChannel findChannelById(String id)
	{
		for(XMPPChannel channel:channelList)
			if(channel.getChannelID().equals(id))
				return channel;
		return null;
	}

	/**
	 * Looks up the subscription row by sequence alone, without filtering by user, and resolves its
	 * contact. It returns null when the row is missing or on any database error.
	 */
	public ContactItem getSubscriptionContact(int subID)
	{
		String sql="SELECT * FROM tblxmppsubscriptions WHERE xmpp_sequence="  + subID;
		try
		{
			IResultSet rs=conn.getDBConnection().getRS(sql);
			if(!rs.next())
				return null;
			else
			{
				int sourceID=rs.getInt("xmpp_source_id");
				String objID=rs.getString("xmpp_object_id");
				return contactManager.getContactItem(sourceID,objID);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Single listener for server-side instant-messaging traffic. The room, entry and typing
	 * handlers only log. The channel handlers maintain channelList and fire channel events. The
	 * subscription handlers maintain subscriptions, and the status handler records per-site server
	 * state.
	 */
	private class XMPPCallBacks extends InstantMessagingAdapter
	{
		//Entries
		public void OnResult_InstantMessaging_DeleteEntry(long request_id,int result){
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_DeleteEntry", "request_id:" + request_id + ",result:" + result);
		}
		
		public void OnEvent_InstantMessaging_EntryDeleted(int type,String id){
			logger.LogDebug(getClass(), "OnEvent_InstantMessaging_EntryDeleted", "type:" + type + ",id:" + id);
		}
		
		//Room
		public void OnResult_InstantMessaging_CreateRoom(long request_id,int result,int channelid){
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_CreateRoom", "request_id:" + request_id + "result:" + result + ",channelid:" + channelid);
		}
		
		public void OnResult_InstantMessaging_AddMember(long request_id,int result,int memberid){
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_AddMember", "request_id:" + request_id + "result:" + result + ",memberid:" + memberid);
		}
		
		public void OnResult_InstantMessaging_LeaveRoom(long request_id,int result){
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_LeaveRoom", "request_id:" + request_id + "result:" + result);
		}
		
		public void OnResult_InstantMessaging_SendMessage(long request_id,int result){
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_SendMessage", "request_id:" + request_id + "result:" + result);
		}
		
		public void OnResult_InstantMessaging_RemoveMember(long request_id,int result)
		{
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_RemoveMember", "request_id:" + request_id + "result:" + result);
		}
		public void OnResult_InstantMessaging_SetRoomName(long request_id,int result)
		{
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_SetRoomName", "request_id:" + request_id + "result:" + result);
		}
		public void OnResult_InstantMessaging_DisableRoom(long request_id,int result)
		{
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_DisableRoom", "request_id:" + request_id + "result:" + result);
		}
		
		public void OnResult_InstantMessaging_SetTyping(long request_id,int result)
		{
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_SetTyping", "request_id:" + request_id + "result:" + result);
		}
		
		public void OnEvent_InstantMessaging_NewActivity(int roomid,int activityid,int memberid,String time,int type,String content)
		{
			logger.LogDebug(getClass(), "OnEvent_InstantMessaging_NewActivity", "roomid:" + roomid + ",activityid:" + activityid + ",memberid:" + memberid + ",time:" + time + ",type:" + type + ",content:" + content);
		}
		
		/**
		 * Typing notices change no state here.
		 */
		public void OnEvent_InstantMessaging_MemberTyping(int memberid,boolean istyping)
		{
		}
		
		public void OnEvent_InstantMessaging_RoomObserved(int memberid,int activityid)
		{
			logger.LogDebug(getClass(), "OnEvent_InstantMessaging_RoomObserved", "memberid:" + memberid + ",activityid:" + activityid);			
		}
		
		public void OnResult_InstantMessaging_GetRoomList(long request_id,int result,String downloadtoken)
		{
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_GetRoomList", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
		}
		public void OnResult_InstantMessaging_GetRoomMembers(long request_id,int result,String downloadtoken)
		{
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_GetRoomMembers", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
		}
		
		public void OnResult_InstantMessaging_ObserveRoom(long request_id,int result)
		{
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_ObserveRoom", "request_id:" + request_id + ",result:" + result);
		}
		
		public void OnResult_InstantMessaging_GetRoomHistory(long request_id,int result,String downloadtoken)
		{
			logger.LogDebug(getClass(), "OnResult_InstantMessaging_GetRoomHistory", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
		}
		
		/**
		 * With two or fewer people, the event is treated as a one-to-one chat. It may reuse a
		 * known channel: either this is the channel createChannel asked for, or a channel is
		 * offline with two participants. The reused channel must contain the event's contact and,
		 * when set, currentPart. Otherwise a new channel is added with the contact as owner.
		 * Larger channels are added only if their ID is unknown.
		 */
		public void OnEvent_InstantMessaging_ChannelCreated(String channel_id, String contact_id,int pplIn)
		{
			logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelCreated", "channel_id:" + channel_id + ",contact_id:" + contact_id + ",pplIn:" + pplIn);		
			
			if(pplIn<=2)
			{
				boolean exists=false;
				XMPPChannel existingChannel=null;
				XMPPParticipant part=new XMPPParticipant(contact_id);
				
				// The participant's internal user ID is looked up as a contact of source 0.
				ContactItem ci=contactManager.getContactItem(0, Integer.toString(part.getInternalUserID()));				
				part.setContactItem(ci);	
				logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelCreated", "owner contact:" + ci);
				
				for(XMPPChannel channel:channelList)
				{
					// The first test looks at the event's ID, not the channel's. When it holds,
					// any channel containing the contact can be reused, even one that is still
					// online.
					if(channel_id.equals(currentChannel) || (channel.getChannelID().equals("") && channel.getXmppParticipants().size()==2))
					{
						if(channel.containsParticipant(part)){
							if((currentPart!=null && channel.containsParticipant(currentPart)) || currentPart==null)
							{
								existingChannel=channel;						
								exists=true;
								break;
							}
						}
					}
				}
				logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelCreated", "exists:" + exists);
				if(exists)
				{
					String oldID=existingChannel.getChannelID();			
					existingChannel.setChannelID(channel_id);
					// The reused channel keeps its object identity for listeners but loses its
					// participants; any later ContactAdded events rebuild the list.
					existingChannel.getXmppParticipants().clear();
					fireChannelIDChannged(existingChannel, oldID, channel_id);
				}
				else
				{	
					XMPPChannel channel=new XMPPChannel(channel_id);
					channelList.add(channel);
					fireChannelAddedEvent(channel);
					
					XMPPParticipant ownerPart=new XMPPParticipant(contact_id);
					channel.addParticipant(ownerPart);
					channel.setOwner(ownerPart);
					fireParticipantAdded(channel,ownerPart);
				}
			}
			else
			{
				// The ID check keeps repeated ChannelCreated events for a group chat from adding
				// duplicates.
				if(findChannelById(channel_id)==null)
				{	
					XMPPChannel channel=new XMPPChannel(channel_id);
					channelList.add(channel);
					fireChannelAddedEvent(channel);
					
					XMPPParticipant ownerPart=new XMPPParticipant(contact_id);
					channel.addParticipant(ownerPart);
					channel.setOwner(ownerPart);
					fireParticipantAdded(channel,ownerPart);
				}
			}
		}	
		/**
		 * The channel stays in channelList with an empty ID. That marks it offline, so sendMessage
		 * and addParticipant recreate it on next use.
		 */
		public void OnEvent_InstantMessaging_ChannelDestroyed(String channel_id, String reason)
		{
			logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelDestroyed", "channel_id:" + channel_id + ",reason:" + reason);
			
			XMPPChannel channel=findChannelById(channel_id);
			if(channel!=null)
			{
				channel.setChannelID("");	
				fireChannelIDChannged(channel, channel_id, "");
			}
		}	
		/**
		 * Unknown channel IDs are logged as errors and ignored. An internal user is resolved at
		 * once through contact source 0 and added unless an ID equal ignoring case is already
		 * present. An external contact is resolved by an asynchronous search, and searchFound then
		 * does the adding.
		 */
		public void OnEvent_InstantMessaging_ChannelContactAdded(String channel_id, String contact_id)
		{
			logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelContactAdded", "channel_id:" + channel_id + ",contact_id:" + contact_id);
			
			XMPPChannel channel=findChannelById(channel_id);
			if(channel==null)
			{
				logger.LogError(getClass(), "OnEvent_InstantMessaging_ChannelContactAdded", "channel_id:" + channel_id + "Doesn't exist");
				return;
			}
			
			XMPPParticipant part=new XMPPParticipant(contact_id);
			Hashtable<String,Object> params=new Hashtable<String,Object>();
			params.put("channel", channel);
			params.put("part", part);
			
			if(part.isInternalUser())
			{
				ContactItem ci=contactManager.getContactItem(0, part.getInternalUserID() + "");
				part.setContactItem(ci);
				// Listeners get the contact update before the participant is added, even when it
				// was already a member.
				fireXMPPContactUpdated(channel, part);
				boolean contains=false;
				for(XMPPParticipant p:channel.getXmppParticipants())
				{
					if(p.getParticipantID().equalsIgnoreCase(part.getParticipantID()))
					{
						contains=true;
						break;
					}
				}
				if(!contains)
				{
					channel.addParticipant(part);
					fireParticipantAdded(channel, part);
				}
			}
			else
			{	
				// The params table is the search key that searchFound unpacks to find the channel
				// and participant.
				contactManager.findContactByXMPPIDAsyn(contact_id, params, XMPPManager.this);
			}
			
		}	
		public void OnEvent_InstantMessaging_ChannelContactRemoved(String channel_id, String contact_id,String reason)
		{
			logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelContactRemoved", "channel_id:" + channel_id + ",contact_id:" + contact_id + ",reason:" + reason);
			
			// Keeps the text from the first '<' onward. For example, "Ann" <vsl:ann> becomes
			// <vsl:ann>, and that is then compared exactly against participant IDs.
			int index=contact_id.indexOf('<');
			contact_id=contact_id.substring(index);
			
			XMPPChannel channel=findChannelById(channel_id);
			if(channel!=null)
			{
				// In a group chat, the matching participant is removed and the method returns at
				// once, so the for-each does not advance after the list has changed.
				if(channel.getXmppParticipants().size()>2)
				{
					for(XMPPParticipant part:channel.getXmppParticipants())
					{
						if(part.getParticipantID().equals(contact_id))
						{
							channel.getXmppParticipants().remove(part);
							fireParticipantRemoved(channel, part);
							return;
						}
					}
				}
				else 
				{
					// In a one-to-one chat, only the local user's own removal matters. The channel
					// goes offline with its participants kept, so it can be recreated with the
					// same partner.
					for(XMPPParticipant part:channel.getXmppParticipants())
					{
						if(part.getParticipantID().equals(contact_id) && part.isInternalUser() && part.getInternalUserID()==userManager.getLocalUser().getUserID())
						{
							String oldID=channel.getChannelID();
							channel.setChannelID("");
							fireParticipantRemoved(channel, part);
							fireChannelIDChannged(channel, oldID, "");
							return;
						}
					}
				}
			}			
		}	
		
		/**
		 * Turns an incoming message into an XMPPMessage on the known channel, attaching the
		 * sending participant. Messages for unknown channels are only logged.
		 */
		public void OnEvent_InstantMessaging_ChannelMessage(String channel_id, String contact_id, String message, int message_type)
		{
			logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelMessage", 
					"channel_id:" + channel_id + 
					",contact_id:" + contact_id + 
					",message:" + message + 
					",message_type:" + message_type);
			
			XMPPChannel channel=findChannelById(channel_id);
			if(channel!=null)
			{
				// A message of type 1 (ACTION_ALLOW) from the channel's own owner is dropped
				// without storing or firing.
				if(message_type==InstantMessagingActions.ACTION_ALLOW && channel.getOwner()!=null && channel.getOwner().getParticipantID().equals(contact_id))
				{
					return;
				}
				
				XMPPMessage msg=new XMPPMessage();
				msg.setDate(new Date());
				msg.setContent(message);
				msg.setMessageType(message_type);
					
				boolean found=false;
				for(int i=0;i<channel.getXmppParticipants().size();i++)
				{
					// The sender matches when its contact_id contains a participant ID, ignoring
					// case. For example, a contact_id of "Bob" <vsl:bob> matches participant
					// <vsl:bob>.
					if(contact_id.toLowerCase().contains(channel.getXmppParticipants().get(i).getParticipantID().toLowerCase()))
					{
						msg.setParticipant(channel.getXmppParticipants().get(i));
						found=true;
						break;
					}
				}
				
				if(!found){					
					// An unknown sender is first added as a participant, and the match is retried.
					// For an external contact the add is asynchronous, so the message may keep no
					// participant.
					OnEvent_InstantMessaging_ChannelContactAdded(channel_id, contact_id);
					for(int i=0;i<channel.getXmppParticipants().size();i++)
					{
						if(contact_id.toLowerCase().contains(channel.getXmppParticipants().get(i).getParticipantID().toLowerCase()))
						{
							msg.setParticipant(channel.getXmppParticipants().get(i));
							break;
						}
					}
				}
				
				// When the local user owns the channel, a type 1 message is treated as the local
				// user's own offline message and is not stored again. Listeners are still told
				// about it.
				if((userManager!=null && userManager.getLocalUser()!=null) && message_type==InstantMessagingActions.ACTION_ALLOW &&
						channel.getOwner().isInternalUser() && channel.getOwner().getInternalUserID()==userManager.getLocalUser().getUserID()){
					logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelMessage", "offline message from myself, don't add again");
				}else{
					channel.getMessages().add(msg);
				}
				
				fireMessageReceived(channel,msg);
				return;
			}		
			else
			{
				logger.LogStandard(getClass(), "OnEvent_InstantMessaging_ChannelMessage", "Channel not found channel_id:" + channel_id);
			}
		}	
		
		public void OnEvent_InstantMessaging_ChannelSystemMessage(String channel_id, String message_code)
		{
		}	
		
		public void OnEvent_InstantMessaging_FeelTheForce(String channel_id, String contact_id, boolean is_dark_side)
		{
		}	
		
		/**
		 * Updates the cached subscription's presence when it is known. Listeners are notified
		 * either way, always with an empty text rather than the description.
		 */
		public void OnEvent_InstantMessaging_SubscriptionPresenceChanged(int subscription_id, int presence_state, String description)
		{
			logger.LogStandard(getClass(), "OnEvent_InstantMessaging_SubscriptionPresenceChanged()", "subscription_id:" + subscription_id + ",presence_state:" + presence_state + ",description:" + description);
			
			XMPPSubscription sub=getSubscriptionById(subscription_id);
			if(sub!=null)
			{
				sub.setPresenceStatus(presence_state);
				sub.setPresenceText(description);
			}
			else
			{
				logger.LogStandard(getClass(), "OnEvent_InstantMessaging_SubscriptionPresenceChanged()", "subscription_id:" + subscription_id + " not found");
			}
			fireXMPPContactPresenceChanged(subscription_id, presence_state, "");			
		}	
		
		/**
		 * Refreshes a known subscription from its database row. If the row no longer exists, the
		 * subscription is dropped from the list. Subscription IDs not in the list are ignored.
		 */
		public void OnEvent_InstantMessaging_SubscriptionReloaded(int subscription_id)
		{
			logger.LogStandard(getClass(), "OnEvent_InstantMessaging_SubscriptionReloaded()", "subscription_id:" + subscription_id);
			try
			{
				XMPPSubscription sub=getSubscriptionById(subscription_id);
				if(sub!=null)
				{
					String sql="SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=" + userManager.getLocalUser().getUserID() + " AND xmpp_sequence=" + subscription_id;
					IResultSet rs=conn.getDBConnection().getRS(sql);			
					if(rs.next())
					{
						sub.setId(rs.getInt("xmpp_sequence"));
						sub.setUserID(rs.getInt("xmpp_user_id"));
						sub.setXmppAddress(rs.getString("xmpp_address"));
						sub.setAlias(rs.getString("xmpp_alias"));
						sub.setSourceID(rs.getInt("xmpp_source_id"));
						sub.setObjectID(rs.getString("xmpp_object_id"));
						
						ContactItem ci=contactManager.getContactItem(rs.getInt("xmpp_source_id"), rs.getString("xmpp_object_id"));
						if(ci!=null)
							sub.setCi(ci);
						
						sub.setPresenceStatus(rs.getInt("xmpp_presence_status"));
						sub.setPresenceText(rs.getString("xmpp_presence_status_text"));
						sub.setSubStatusIn(rs.getInt("xmpp_subscription_status_in"));
						sub.setSubStatusOut(rs.getInt("xmpp_subscription_status_out"));
					}
					else
					{
						subscriptions.remove(sub);
					}
				}
			}
			catch(Exception ex)
			{
				logger.LogException(ex);
			}
			
		}	
		
		/**
		 * Updates both statuses of a known subscription, or loads an unknown one from the database
		 * and adds it. Listeners are told only for inbound status 0 or 1, and the new status is
		 * passed along.
		 */
		public void OnEvent_InstantMessaging_SubscriptionStatusChanged(int subscription_id, int inboundStatus,int outboundStatus)
		{
			logger.LogStandard(getClass(), "OnEvent_InstantMessaging_SubscriptionStatusChanged()", "subscription_id:" + subscription_id + ",inboundStatus:" + inboundStatus + ",outboundStatus:" + outboundStatus);
			
			XMPPSubscription sub=getSubscriptionById(subscription_id);
			if(sub!=null)
			{
				sub.setSubStatusIn(inboundStatus);
				sub.setSubStatusOut(outboundStatus);
			}
			else
			{
				try
				{
					String sql="SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=" + userManager.getLocalUser().getUserID() + " AND xmpp_sequence=" + subscription_id;
					IResultSet rs=conn.getDBConnection().getRS(sql);
					if(rs.next())
					{
						sub=new XMPPSubscription();
						sub.setId(rs.getInt("xmpp_sequence"));
						sub.setUserID(rs.getInt("xmpp_user_id"));
						sub.setXmppAddress(rs.getString("xmpp_address"));
						sub.setAlias(rs.getString("xmpp_alias"));
						sub.setSourceID(rs.getInt("xmpp_source_id"));
						sub.setObjectID(rs.getString("xmpp_object_id"));
						ContactItem ci=contactManager.getContactItem(rs.getInt("xmpp_source_id"), rs.getString("xmpp_object_id"));
						if(ci!=null)
							sub.setCi(ci);
						sub.setPresenceStatus(rs.getInt("xmpp_presence_status"));
						sub.setPresenceText(rs.getString("xmpp_presence_status_text"));
						sub.setSubStatusIn(rs.getInt("xmpp_subscription_status_in"));
						sub.setSubStatusOut(rs.getInt("xmpp_subscription_status_out"));	
						subscriptions.add(sub);
					}
				}
				catch(Exception ex)
				{
					logger.LogException(ex);
				}
			}
			
			// The listeners are called on a new thread, so they do not run on the thread
			// delivering the connection event.
			new Thread(){
				public void run()
				{
					if(inboundStatus==1)
						fireXMPPSubscriptionStatusChanged(subscription_id, 1);	
					if(inboundStatus==0)
						fireXMPPSubscriptionStatusChanged(subscription_id, 0);	
				}
			}.start();
		}	
		
		/**
		 * Records the site's domain and liveness, then fires fireUserDetailsChanged for every user
		 * on that site. Those users' server state can then be read again through isServerAlive and
		 * getXmppDomain.
		 */
		public void Event_InstantMessaging_XMPPStatusChanged(String xmppDomain, boolean active,int siteID)
		{
			logger.LogStandard(getClass(), "Event_InstantMessaging_XMPPStatusChanged", "domain:" + xmppDomain + ",active:" + active + ",siteID:" + siteID);
				
			setXmppDomain(siteID, xmppDomain);
			setServerAlive(siteID, active);
			
			for(int i=0;i<userManager.getUserList().size();i++)
			{
				UserItem ui=userManager.getUserList().get(i);
				if(ui.getUserSiteID()==siteID)
					userManager.fireUserDetailsChanged(ui);
			}			
		}		
	}
	
	/**
	 * Builds a participant ID in the form "name" <address>. A contact of source 0 is an internal
	 * user: the entry ID is parsed as an int user ID, giving for example "Ann Lee" <vsl:alee>. Any
	 * other source uses the contact's full name and XMPP ID.
	 */
	public XMPPParticipant buildParticipant(ContactItem ci)
	{
		if(ci.getContactSource()==0)
		{		
			UserItem ui=userManager.getUser(Integer.parseInt(ci.getEntryID()));
			String str="\"" + ui.getUserFullname() + "\"" + " <vsl:" + ui.getUserLogin() + ">";
			XMPPParticipant part=new XMPPParticipant(str);
			part.setContactItem(ci);
			return part;
		}
		else
		{
			String str="\"" + ci.getContactFullName() + "\"" + " <" + ci.getXMPPID() + ">";
			XMPPParticipant part=new XMPPParticipant(str);
			part.setContactItem(ci);
			return part;
		}
	}

	/**
	 * Receives results of the asynchronous contact searches started here. For a channel key, it
	 * attaches the contact and adds the participant if it is not yet a member (compared ignoring
	 * case). For a subscription key, it stores the contact's source and entry ID in the database
	 * row and in memory.
	 */
	@Override
	public void searchFound(Object key, String searchData, ContactItem ci) {
		logger.LogStandard(getClass(), "searchFound()", "searchData:" + searchData + ",ci:" + ci);
		
		if(key instanceof Hashtable){
			Hashtable<String,Object> params=(Hashtable<String,Object>) key;
			XMPPChannel channel=(XMPPChannel)params.get("channel");
			XMPPParticipant part=(XMPPParticipant)params.get("part");
			boolean contains=false;
			for(XMPPParticipant p:channel.getXmppParticipants())
			{
				if(p.getParticipantID().equalsIgnoreCase(part.getParticipantID()))
				{
					contains=true;
					break;
				}
			}
			// A failed channel search (null contact) changes nothing and fires no event.
			if(ci!=null){
				part.setContactItem(ci);
				
				if(!contains)
				{
					channel.addParticipant(part);
					fireParticipantAdded(channel, part);
				}
				fireXMPPContactUpdated(channel, part);
			}
		}else if(key instanceof XMPPSubscription){
			XMPPSubscription sub=(XMPPSubscription)key;
			// A null contact or source -1 counts as not found and is only logged.
			if(ci!=null && ci.getContactSource()!=-1){
				logger.LogStandard(getClass(), "searchFound", "contact found for :"  + sub);
				try{
					String sql="UPDATE tblxmppsubscriptions SET xmpp_source_id=" + ci.getContactSource() + ", xmpp_object_id=E'" + escapeSql(ci.getEntryID()) + "'" + " WHERE xmpp_sequence=" + sub.getId();
					conn.getDBConnection().execute(sql);				
					// The in-memory contact is set only after the database update succeeds.
					sub.setCi(ci);
				}catch(Exception ex){
					logger.LogException(ex);
				}				
			}else{
				logger.LogStandard(getClass(), "searchFound", "contact not found for :"  + sub);
			}
		}
	}
	
	/**
	 * True when the lowercased text contains "xmpp:" anywhere. For example, XMPP:ann@host gives
	 * true, while ann@host, null or an empty string give false.
	 */
	public boolean isXmppIdValid(String str){	
		if(str!=null && str.length()>0)
		{
			str=str.toLowerCase();
			if(str.contains("xmpp:"))
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * A site with no recorded status counts as down.
	 */
	public static boolean isServerAlive(UserItem ui) {
		if(serverAlives.get(ui.getUserSiteID())==null)
			return false;
		return serverAlives.get(ui.getUserSiteID()).booleanValue();
	}
	
	public static void setServerAlive(int siteID,boolean serverAlive){ 
		serverAlives.put(siteID,serverAlive);
	}
	
	public static String getXmppDomain(UserItem ui){
		if(xmppDomains.get(ui.getUserSiteID())==null)
			return "";
		return xmppDomains.get(ui.getUserSiteID());		
	}
	
	public static void setXmppDomain(int siteID,String xmppDomain){ 
		xmppDomains.put(siteID,xmppDomain);
	}	
	
	/**
	 * Subscribing needs the local user's site to be reported alive and the local user to have a
	 * non-empty nickname. An unknown site gives false.
	 */
	public boolean isSubscribeEnabled()
	{
		logger.LogStandard(getClass(), "isSubscribeEnabled", "siteid:" + userManager.getLocalUser().getUserSiteID());
		
		if(serverAlives.get(userManager.getLocalUser().getUserSiteID())==null)
		{
			logger.LogStandard(getClass(), "isSubscribeEnabled", "false");
			return false;
		}
			
		boolean serverAlive=serverAlives.get(userManager.getLocalUser().getUserSiteID());
		if(serverAlive && (userManager.getLocalUser().getNickName()!=null && userManager.getLocalUser().getNickName().length()>0))
		{
			logger.LogStandard(getClass(), "isSubscribeEnabled", "enabled:true");	
			return true;
		}
		else
		{
			logger.LogStandard(getClass(), "isSubscribeEnabled", "enabled:false");
			return false;
		}
	}

	/**
	 * Unregisters the callbacks and empties listeners and channels. The static site tables are
	 * cleared for every instance. The subscriptions list and the static collaborators are left as
	 * they are.
	 */
	public void dipose() {
		conn.removeListener(xmppCallbacks);
		synchronized(listeners)
		{
			listeners.clear();
		}
		channelList.clear();
		serverAlives.clear();
		xmppDomains.clear();
		
		this.currentChannel="";
		this.currentPart=null;
	}

	/**
	 * Replaces the static logger, so every instance logs through the new one.
	 */
	public void setLogger(ILoggingSystem logger2) {
		logger=logger2;
		
	}
}

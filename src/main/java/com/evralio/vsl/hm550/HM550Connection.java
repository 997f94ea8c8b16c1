/*
 * Base class for client connections. It owns a thread pool and two response queues, one general
 * and one for database replies, and it builds each outgoing request as an HM550Message. Builders
 * never send anything: each creates a message, calls PrepareForEncode with 0, the phase number
 * given in its Javadoc and a type number, then appends its fields in argument order and returns
 * the message for the caller to pass to the subclass's SendData. connectToServer cancels and
 * replaces both queues and then starts them, and disconnect cancels them. Listeners, the listener
 * count and logger changes all go through whichever queue objects are current at the time of the
 * call. Subclasses supply the transport, heartbeat, connection state, server address and database
 * access through the abstract methods.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener;
import com.evralio.vsl.hm550.tools.ThreadPool;

import java.net.InetAddress;

/**
 * Holds the queue and pool state shared by all connection types and implements every request
 * builder; the transport-specific work is left to the abstract methods further down. No builder is
 * final, so a subclass can override any of them.
 */
public abstract class HM550Connection implements IHM550Connection
{
	public static final int VSL_CLIENT_BUFFER_WINDOW = 8192;

	/**
	 * Replaced by a new instance on each connectToServer call, after the old one is cancelled.
	 * Code that kept the reference returned by getHM550Queue before a reconnect therefore holds a
	 * cancelled queue afterwards.
	 */
	protected HM550ResponseQueue responseQueue;
	/**
	 * Separate queue for database replies, with the same lifecycle as responseQueue: created in
	 * the constructor, then cancelled, replaced and started at the same points in connectToServer.
	 */
	protected HM550DBResponseQueue dbQueue;
	/**
	 * Created once in the constructor and passed to every queue, including the ones
	 * connectToServer makes later, so all queues of one connection share this pool. Nothing in
	 * this class replaces it.
	 */
	protected ThreadPool threadPool;
	/**
	 * Nothing in this class assigns it after the constructor, so getVersion returns the empty
	 * string set there until a subclass stores a value.
	 */
	protected String strVersion;
	/**
	 * Public and read anew by every builder and by connectToServer. A logger set later through
	 * setLogger or a direct assignment therefore affects messages and queues created afterwards,
	 * but not the thread pool.
	 */
	public ILoggingSystem logger;

	/**
	 * Constructor
	 * @param logger ILoggingSystem the system that should be used for logging
	 */
	public HM550Connection(ILoggingSystem logger)
	{
		strVersion = "";
		this.logger = logger;
		// The pool has to exist before the two queues, because both queue constructors take it as
		// their first argument.
		threadPool = new ThreadPool(logger);
		// These queues are created but not started here; only connectToServer starts queues, and
		// it cancels and discards these two first. Until a connect happens, listeners added
		// through addListener land on this unstarted instance.
		responseQueue = new HM550ResponseQueue(threadPool, this.logger);
		dbQueue = new HM550DBResponseQueue(threadPool, this.logger);
	}

	/**
	 * Returns the single pool shared by this connection's queues; it stays the same object for the
	 * connection's whole life, because no method here reassigns it.
	 */
	public ThreadPool getThreadPool()
	{
		return threadPool;
	}

	/*(non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#connectToServer(java.net.InetAddress, int, int, java.lang.String, java.lang.String, int, java.lang.String, boolean)
	 */
	public int connectToServer(InetAddress server, int port, int connect_timeout, String user_name, String user_password, int client_type, String user_hardwarecode, boolean newDBProtocol)
	throws Exception
	{
		// The null check only matters if a subclass cleared the field; with this class alone the
		// constructor's queue is always present, so it is cancelled here. Calling connect twice in
		// a row cancels the first call's queue before a second one is made.
		if (responseQueue!=null)
		{
			responseQueue.cancelThread();
			responseQueue = null;
		}
		// The new queue takes the logger field's current value, which differs from the
		// constructor's logger if setLogger ran in between.
		responseQueue = new HM550ResponseQueue(threadPool, logger);
		if (dbQueue!=null)
		{
			// Same cancel-then-replace step for the database queue, so a reconnect leaves neither
			// queue from the previous connection in place.
			dbQueue.cancelThread();
			dbQueue = null;
		}
		dbQueue = new HM550DBResponseQueue(threadPool, logger);
		// Each queue is started only after it has been created, and the database queue starts
		// after the general one. The method then returns 0 in every case at this level.
		responseQueue.start();
		dbQueue.start();

		return 0;
	}

	/*(non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#disconnect()
	 */
	public void disconnect() throws Exception
	{
		// Cancels both queues but keeps the references, so getHM550Queue, getDBQueue, addListener
		// and getListenerCount go on working against the cancelled instances until the next
		// connectToServer replaces them. A second disconnect calls cancelThread again on the same
		// two objects. If this runs before any connect, it cancels the unstarted queues built in
		// the constructor.
		responseQueue.cancelThread();
		dbQueue.cancelThread();
	}

	/**
	 * should return true, if connection heartbeat is supported by the connection, false otherwise
	 */
	public abstract boolean isHeartSupported();

	/**
	 * checks whether the underlying connection is connected or not
	 * @return true if the connection is open, false otherwise
	 */
	public abstract boolean isConnected();

	/**
	 * starts the heartbeat mechanism
	 */
	public abstract void startHeartBeat();

	/**
	 * stops the heartbeat mechanism
	 */
	public abstract void stopHeartBeat();

	/**
	 * sends a message through the active connection
	 * @param message the {@link HM550Message} to send
	 * @throws Exception thrown if something goes wrong while sending the data (I/O operation etc.)
	 */
	public abstract void SendData(HM550Message message) throws Exception;

	/**
	 * returns the address of the server
	 * @return InetAddress containing the host address
	 */
	public abstract InetAddress getServerAddress();

	/**
	 * Gets a DBConnection object used for querying the server database;
	 * this method is only valid on some HM550Connections, if another kind
	 * is used, it should raise an exception
	 * 
	 * @return DBConnection object for querying the database
	 * @throws Exception
	 */
	public abstract DBConnection getDBConnection() throws Exception;

	/*(non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#addListener(com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener)
	 */
	public void addListener(IHM550ResponseListener listener)
	{
		// Registers on the queue instance that is current at call time. connectToServer swaps in
		// new queue objects, so a listener added before connecting is registered on the instance
		// that connect then cancels and replaces.
		responseQueue.addListener(listener);
	}

	/*(non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#removeListener(com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener)
	 */
	public void removeListener(IHM550ResponseListener listener)
	{
		// Works only on the current queue; it does not reach a listener that was registered on an
		// earlier queue that has since been replaced.
		responseQueue.removeListener(listener);
	}

	/**
	 * gets the DB response queue
	 */
	public HM550DBResponseQueue getDBQueue()
	{
		// Returns whichever database queue is current, which after disconnect is the cancelled one
		// until the next connect.
		return dbQueue;
	}

	public HM550ResponseQueue getHM550Queue()
	{
		// Same rule as getDBQueue, but for the general queue that addListener and getListenerCount
		// also use.
		return responseQueue;
	}

	public String getVersion()
	{
		return strVersion;
	}

	/**
		* phase = 0, client_type = 17
		*
		* @param user_name 
		*
		* @param user_password 
		*
		* @param client_type
		*
		* @param user_hardwarecode 
	*/
	public HM550Message Request_Administration_ProtocolLogin(String user_name, String user_password, int client_type, String user_hardwarecode)
	{
		// Every builder creates a new message with true and the current logger, so each call
		// returns an independent object. No builder checks isConnected, so messages can be built
		// before connecting or after disconnecting.
		HM550Message _message = new HM550Message(true, logger);
		// Login is type 17 of phase 0. The fields go out as name, password, client_type as a
		// number, then the hardware code. This append order is the payload layout, so reordering
		// the calls changes what gets encoded.
		_message.PrepareForEncode(0, 0, 17);
		_message.appendString(user_name);
		_message.appendString(user_password);
		_message.appendLongNumber(client_type);
		_message.appendString(user_hardwarecode);
		return _message;
	}

	/**
		* phase = 0, client_type = 0
		*
		* @param switch_id 
		*
		* @param monitored_extension 
	*/
	public HM550Message Request_Administration_StartDeviceMonitor(int switch_id, String monitored_extension)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Has the same switch_id-then-extension layout as StopDeviceMonitor; only the type number,
		// 0 here and 1 there, tells the two requests apart.
		_message.PrepareForEncode(0, 0, 0);
		_message.appendLongNumber(switch_id);
		_message.appendString(monitored_extension);
		return _message;
	}

	/**
		* phase = 0, client_type = 1
		*
		* @param switch_id 
		*
		* @param monitored_extension 
	*/
	public HM550Message Request_Administration_StopDeviceMonitor(int switch_id, String monitored_extension)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 1 of phase 0, with the same two fields in the same order as StartDeviceMonitor.
		_message.PrepareForEncode(0, 0, 1);
		_message.appendLongNumber(switch_id);
		_message.appendString(monitored_extension);
		return _message;
	}

	/**
		* phase = 0, client_type = 2
		*
		* @param switch_id 
	*/
	public HM550Message Request_Administration_StartCallMonitor(int switch_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// StartCallMonitor and StopCallMonitor carry the same single switch_id field; only the
		// type number, 2 or 3, differs.
		_message.PrepareForEncode(0, 0, 2);
		_message.appendLongNumber(switch_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 3
		*
		* @param switch_id 
	*/
	public HM550Message Request_Administration_StopCallMonitor(int switch_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 3);
		_message.appendLongNumber(switch_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 4
		*
		* @param monitor_level 
		*
		* @param monitor_interval 
	*/
	public HM550Message Request_Administration_StartNetworkMonitor(int monitor_level, int monitor_interval)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 4);
		// The level goes first and the interval second, both as numbers; swapping the arguments
		// swaps them in the payload and nothing here detects it.
		_message.appendLongNumber(monitor_level);
		_message.appendLongNumber(monitor_interval);
		return _message;
	}

	/**
		* phase = 0, client_type = 5
	*/
	public HM550Message Request_Administration_StopNetworkMonitor()
	{
		HM550Message _message = new HM550Message(true, logger);
		// This message has no payload fields; it carries only the three values passed to
		// PrepareForEncode, like the other parameterless Stop and Get builders in this class.
		_message.PrepareForEncode(0, 0, 5);
		return _message;
	}

	/**
		* phase = 0, client_type = 6
		*
		* @param monitor_interval_seconds 
	*/
	public HM550Message Request_Administration_StartCPUMonitor(int monitor_interval_seconds)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 6);
		// The seconds value is appended unchanged; nothing here converts or range-checks it, so
		// zero or negative values go out as given.
		_message.appendLongNumber(monitor_interval_seconds);
		return _message;
	}

	/**
		* phase = 0, client_type = 7
	*/
	public HM550Message Request_Administration_StopCPUMonitor()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 7);
		return _message;
	}

	/**
		* phase = 0, client_type = 8
	*/
	public HM550Message Request_Administration_GetRunLevel()
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 8, with no fields; the GetServerVersion, GetKernelVersion, GetLinuxDistribution and
		// GetServerUpTime builders below follow the same pattern with types 10 to 13.
		_message.PrepareForEncode(0, 0, 8);
		return _message;
	}

	/**
		* phase = 0, client_type = 9
		*
		* @param new_run_level running change of runlevel
	*/
	public HM550Message Request_Administration_ChangeRunLevel(int new_run_level)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 9);
		// The new run level is passed straight through as a single numeric field.
		_message.appendLongNumber(new_run_level);
		return _message;
	}

	/**
		* phase = 0, client_type = 10
	*/
	public HM550Message Request_Administration_GetServerVersion()
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 10 with no payload; the reply, if any, arrives through the response queue and not
		// as a return value here.
		_message.PrepareForEncode(0, 0, 10);
		return _message;
	}

	/**
		* phase = 0, client_type = 11
	*/
	public HM550Message Request_Administration_GetKernelVersion()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 11);
		return _message;
	}

	/**
		* phase = 0, client_type = 12
	*/
	public HM550Message Request_Administration_GetLinuxDistribution()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 12);
		return _message;
	}

	/**
		* phase = 0, client_type = 13
	*/
	public HM550Message Request_Administration_GetServerUpTime()
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 13 with no payload, the last of the four parameterless query builders that run from
		// type 10 to type 13.
		_message.PrepareForEncode(0, 0, 13);
		return _message;
	}

	/**
		* phase = 0, client_type = 14
		*
		* @param switch_id 
	*/
	public HM550Message Request_Administration_GetSwitchConnectionState(int switch_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 14);
		// Same single-switch_id layout as the call-monitor requests, but under type 14.
		_message.appendLongNumber(switch_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 15
		*
		* @param preference_type 
	*/
	public HM550Message Request_Administration_ReloadPreferences(int preference_type)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 15);
		// The preference_type value is appended as given; nothing here checks it against a set of
		// allowed values.
		_message.appendLongNumber(preference_type);
		return _message;
	}

	/**
		* phase = 0, client_type = 16
		*
		* @param filename 
	*/
	public HM550Message Request_Administration_SendFile(String filename)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 16);
		// The file name is appended as a plain string field; the file content is not read or
		// attached by this builder.
		_message.appendString(filename);
		return _message;
	}

	/**
		* phase = 0, client_type = 18
		*
		* @param parameter_group 
		*
		* @param parameter_name 
	*/
	public HM550Message Request_Administration_GetConfigParameter(String parameter_group, String parameter_name)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The group comes before the name; both are strings, so swapped arguments produce a
		// well-formed but different request.
		_message.PrepareForEncode(0, 0, 18);
		_message.appendString(parameter_group);
		_message.appendString(parameter_name);
		return _message;
	}

	/**
		* phase = 0, client_type = 19
		*
		* @param command_to_execute 
	*/
	public HM550Message Request_Administration_ExecuteCommand(String command_to_execute)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The command text is appended unchanged as one string field.
		_message.PrepareForEncode(0, 0, 19);
		_message.appendString(command_to_execute);
		return _message;
	}

	/**
		* phase = 0, client_type = 24
		*
		* @param vm_id 
	*/
	public HM550Message Request_Administration_DeleteVMGroup(int vm_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Types 24 and 25 each carry one numeric id: a vm_id here and a user_id in ResetUser.
		_message.PrepareForEncode(0, 0, 24);
		_message.appendLongNumber(vm_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 25
		*
		* @param user_id 
	*/
	public HM550Message Request_Administration_ResetUser(int user_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 25);
		_message.appendLongNumber(user_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 26
		*
		* @param site_address 
		*
		* @param ip_trunks 
	*/
	public HM550Message Request_Administration_AddRemoteSite(String site_address, String ip_trunks)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Two strings: the site address first, then the trunk list, both passed through unchanged.
		_message.PrepareForEncode(0, 0, 26);
		_message.appendString(site_address);
		_message.appendString(ip_trunks);
		return _message;
	}

	/**
		* phase = 0, client_type = 27
		*
		* @param site_id 
	*/
	public HM550Message Request_Administration_ReloadSite(int site_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// ReloadSite, QuerySite and RemoveSite share one site_id layout; only types 27, 28 and 29
		// pick the action.
		_message.PrepareForEncode(0, 0, 27);
		_message.appendLongNumber(site_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 28
		*
		* @param site_id 
	*/
	public HM550Message Request_Administration_QuerySite(int site_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 28);
		_message.appendLongNumber(site_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 29
		*
		* @param site_id 
	*/
	public HM550Message Request_Administration_RemoveSite(int site_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 29);
		_message.appendLongNumber(site_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 21
		*
		* @param importId 
		*
		* @param campaignId 
	*/
	public HM550Message Request_Administration_CampaignImport(int importId, int campaignId)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 21 comes after type 29 in this class, but the type number, not the position,
		// selects the request. Phase 0 has no builder here for type 20.
		_message.PrepareForEncode(0, 0, 21);
		_message.appendLongNumber(importId);
		_message.appendLongNumber(campaignId);
		return _message;
	}

	/**
		* phase = 0, client_type = 22
		*
		* @param exportId 
		*
		* @param campaignId 
	*/
	public HM550Message Request_Administration_CampaignExport(int exportId, int campaignId)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Same importId/campaignId-style pair as CampaignImport, but under type 22, with the
		// export id first and then the campaign id.
		_message.PrepareForEncode(0, 0, 22);
		_message.appendLongNumber(exportId);
		_message.appendLongNumber(campaignId);
		return _message;
	}

	/**
		* phase = 0, client_type = 30
		*
		* @param beat 
		true for start
		false for stop
	*/
	public HM550Message Request_Administration_Heartbeat(boolean beat)
	{
		HM550Message _message = new HM550Message(true, logger);
		// A single boolean field; both true and false are sent under type 30, so the flag alone
		// selects between the two actions.
		_message.PrepareForEncode(0, 0, 30);
		_message.appendBoolean(beat);
		return _message;
	}

	/**
	* phase = 0, client_type = 136
	*
	* @param timestamp
	* @param data
	*/
	public HM550Message Event_Administration_Heartbeat(long timestamp, String data)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Although it is named as an event, it is built exactly like the requests, as type 136 of
		// phase 0. The timestamp goes first as a number, then the data string.
		_message.PrepareForEncode(0, 0, 136);
		_message.appendLongNumber(timestamp);
		_message.appendString(data);
		return _message;
	}

	/**
		* phase = 0, client_type = 31
		*
		* @param dt_id 
	*/
	public HM550Message Request_Administration_DataTransformationReload(long dt_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Takes a long id, unlike most phase-0 builders, which take int ids; both kinds reach
		// appendLongNumber.
		_message.PrepareForEncode(0, 0, 31);
		_message.appendLongNumber(dt_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 32
		*
		* @param dt_id 
	*/
	public HM550Message Request_Administration_DataTransformationStart(long dt_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Same long dt_id layout as DataTransformationReload; type 32 instead of 31 selects start.
		_message.PrepareForEncode(0, 0, 32);
		_message.appendLongNumber(dt_id);
		return _message;
	}

	/**
		* phase = 0, client_type = 23
		*
		* @param reserved 
	*/
	public HM550Message Request_Administration_GetUTCTime(int reserved)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The reserved value is appended like any other field, so this payload always has one
		// numeric field, whatever value is passed.
		_message.PrepareForEncode(0, 0, 23);
		_message.appendLongNumber(reserved);
		return _message;
	}

	/**
		* phase = 0, client_type = 33
		*
		* @param reserved 
	*/
	public HM550Message Request_Administration_STARTTLS(String reserved)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 33 takes its reserved argument as a string, not a number, unlike GetUTCTime; the
		// QueryServer and DoCleanup builders below do the same with types 34 and 35.
		_message.PrepareForEncode(0, 0, 33);
		_message.appendString(reserved);
		return _message;
	}

	/**
		* phase = 0, client_type = 34
		*
		* @param reserved 
	*/
	public HM550Message Request_Administration_QueryServer(String reserved)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 34);
		_message.appendString(reserved);
		return _message;
	}

	/**
		* phase = 0, client_type = 35
		*
		* @param reserved 
	*/
	public HM550Message Request_Administration_DoCleanup(String reserved)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 0, 35);
		_message.appendString(reserved);
		return _message;
	}

	/**
		* phase = 0, client_type = 36
		*
		* @param user 
		*
		* @param oldPassword 
		*
		* @param newPassword 
	*/
	public HM550Message Request_Administration_ChangePassword(String user, String oldPassword, String newPassword)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Three strings in user, old password, new password order; if the two password arguments
		// are swapped, they are swapped in the payload with no error here.
		_message.PrepareForEncode(0, 0, 36);
		_message.appendString(user);
		_message.appendString(oldPassword);
		_message.appendString(newPassword);
		return _message;
	}

	/**
		* phase = 2, client_type = 0
		*
		* @param agent_login 
		*
		* @param agent_password 
	*/
	public HM550Message Request_CallCenter_Login(String agent_login, String agent_password)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Call-center requests use phase 2; login sends the agent login and then the password as
		// strings.
		_message.PrepareForEncode(0, 2, 0);
		_message.appendString(agent_login);
		_message.appendString(agent_password);
		return _message;
	}

	/**
		* phase = 2, client_type = 1
		*
		* @param agent_extension 
	*/
	public HM550Message Request_CallCenter_LoginQueues(String agent_extension)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The agent extension is the only field; LogoutQueues (type 2) carries no fields at all.
		_message.PrepareForEncode(0, 2, 1);
		_message.appendString(agent_extension);
		return _message;
	}

	/**
		* phase = 2, client_type = 2
	*/
	public HM550Message Request_CallCenter_LogoutQueues()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 2, 2);
		return _message;
	}

	/**
		* phase = 2, client_type = 3
		*
		* @param break_id 
		*
		* @param break_time 
	*/
	public HM550Message Request_CallCenter_Break(int break_id, int break_time)
	{
		HM550Message _message = new HM550Message(true, logger);
		// break_id comes first, then break_time, both numeric.
		_message.PrepareForEncode(0, 2, 3);
		_message.appendLongNumber(break_id);
		_message.appendLongNumber(break_time);
		return _message;
	}

	/**
		* phase = 2, client_type = 4
		*
		* @param worktime_amount 
	*/
	public HM550Message Request_CallCenter_Worktime(int worktime_amount)
	{
		HM550Message _message = new HM550Message(true, logger);
		// One numeric field; no unit conversion is done on worktime_amount.
		_message.PrepareForEncode(0, 2, 4);
		_message.appendLongNumber(worktime_amount);
		return _message;
	}

	/**
		* phase = 2, client_type = 5
	*/
	public HM550Message Request_CallCenter_ReceiveCalls()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 2, 5);
		return _message;
	}

	/**
		* phase = 2, client_type = 6
		*
		* @param popuptime_seconds 
	*/
	public HM550Message Request_CallCenter_ScreenPopupTime(int popuptime_seconds)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Like StartCPUMonitor, the seconds value goes out as given.
		_message.PrepareForEncode(0, 2, 6);
		_message.appendLongNumber(popuptime_seconds);
		return _message;
	}

	/**
		* phase = 2, client_type = 7
		*
		* @param call_id 
	*/
	public HM550Message Request_CallCenter_DeleteCall(long call_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Call ids are long in this phase while agent ids are int; both are written with
		// appendLongNumber.
		_message.PrepareForEncode(0, 2, 7);
		_message.appendLongNumber(call_id);
		return _message;
	}

	/**
		* phase = 2, client_type = 8
		*
		* @param agent_id 
		*
		* @param target_agent_id 
	*/
	public HM550Message Request_CallCenter_Intrude(int agent_id, int target_agent_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Two numeric agent ids, the acting agent first and the target second.
		_message.PrepareForEncode(0, 2, 8);
		_message.appendLongNumber(agent_id);
		_message.appendLongNumber(target_agent_id);
		return _message;
	}

	/**
		* phase = 2, client_type = 9
		*
		* @param agent_id 
		*
		* @param call_id 
	*/
	public HM550Message Request_CallCenter_TakeCall(int agent_id, long call_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The int agent id comes first, then the long call id.
		_message.PrepareForEncode(0, 2, 9);
		_message.appendLongNumber(agent_id);
		_message.appendLongNumber(call_id);
		return _message;
	}

	/**
		* phase = 2, client_type = 10
		*
		* @param call_id 
	*/
	public HM550Message Request_CallCenter_StartRecordCall(long call_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// StartRecordCall and StopRecordCall in phase 2 share a long call_id layout and differ
		// only in type, 10 or 11.
		_message.PrepareForEncode(0, 2, 10);
		_message.appendLongNumber(call_id);
		return _message;
	}

	/**
		* phase = 2, client_type = 11
		*
		* @param call_id 
	*/
	public HM550Message Request_CallCenter_StopRecordCall(long call_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 2, 11);
		_message.appendLongNumber(call_id);
		return _message;
	}

	/**
		* phase = 2, client_type = 12
		*
		* @param queue_id 
	*/
	public HM550Message Request_CallCenter_ReloadQueue(int queue_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// One numeric queue id under type 12.
		_message.PrepareForEncode(0, 2, 12);
		_message.appendLongNumber(queue_id);
		return _message;
	}

	/**
		* phase = 2, client_type = 13
		*
		* @param campaign_id 
		*
		* @param type 
	*/
	public HM550Message Request_CallCenter_ReloadCampaign(long campaign_id, int type)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The long campaign_id comes first, then the int type; both are appended as numbers.
		_message.PrepareForEncode(0, 2, 13);
		_message.appendLongNumber(campaign_id);
		_message.appendLongNumber(type);
		return _message;
	}

	/**
		* phase = 2, client_type = 14
		*
		* @param contact_id 
	*/
	public HM550Message Request_CallCenter_ReloadCampaignContact(long contact_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 2, 14);
		_message.appendLongNumber(contact_id);
		return _message;
	}

	/**
		* phase = 2, client_type = 15
		*
		* @param contact_id 
		*
		* @param proceed 
		*
		* @param dial_number 
	*/
	public HM550Message Request_CallCenter_OutboundProcessCall(long contact_id, boolean proceed, String dial_number)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 2, 15);
		// Mixed layout of number, boolean, string in that order. dial_number is still appended
		// when proceed is false.
		_message.appendLongNumber(contact_id);
		_message.appendBoolean(proceed);
		_message.appendString(dial_number);
		return _message;
	}

	/**
		* phase = 2, client_type = 16
		*
		* @param call_id 
	*/
	public HM550Message Request_CallCenter_ProceedWithCall(long call_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Single long call_id under type 16.
		_message.PrepareForEncode(0, 2, 16);
		_message.appendLongNumber(call_id);
		return _message;
	}

	/**
		* phase = 2, client_type = 17
	*/
	public HM550Message Request_CallCenter_WallboardData()
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 17 with no payload; OutboundWallboardData below is its type-18 counterpart, also
		// with no payload.
		_message.PrepareForEncode(0, 2, 17);
		return _message;
	}

	/**
		* phase = 2, client_type = 18
	*/
	public HM550Message Request_CallCenter_OutboundWallboardData()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 2, 18);
		return _message;
	}

	/**
		* phase = 2, client_type = 30
	 * @param queueID
	*/
	public HM550Message Request_CallCenter_ExpungeQueue(int queueID)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Types 30 and 35 jump past the 17 to 18 range used by the wallboard requests; no phase-2
		// builder here uses the numbers in between.
		_message.PrepareForEncode(0, 2, 30);
		_message.appendLongNumber(queueID);
		return _message;
	}

	/**
		* phase = 2, client_type = 35
	 * @param campaignID
	*/
	public HM550Message Request_CallCenter_ExpungeCampaign(int campaignID)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Same single-id layout as ExpungeQueue, but under type 35.
		_message.PrepareForEncode(0, 2, 35);
		_message.appendLongNumber(campaignID);
		return _message;
	}

	/**
		* phase = 4, client_type = 0
		*
		* @param held_connection_id 
		*
		* @param active_connection_id 
	*/
	public HM550Message Request_CallControl_AlternateCall(int held_connection_id, int active_connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Call-control requests use phase 4. The held connection id comes before the active one,
		// the same order ConferenceCall, TransferCall and ReconnectCall use.
		_message.PrepareForEncode(0, 4, 0);
		_message.appendLongNumber(held_connection_id);
		_message.appendLongNumber(active_connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 1
		*
		* @param connection_id 
	*/
	public HM550Message Request_CallControl_AnswerCall(int connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// One numeric connection id; HoldCall, ParkCall, RetrieveCall and the record requests
		// share this shape and differ only in type.
		_message.PrepareForEncode(0, 4, 1);
		_message.appendLongNumber(connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 2
		*
		* @param button_id 
	*/
	public HM550Message Request_CallControl_ButtonPress(int button_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The button id is sent as a plain number under type 2.
		_message.PrepareForEncode(0, 4, 2);
		_message.appendLongNumber(button_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 3
		*
		* @param held_connection_id 
		*
		* @param active_connection_id 
	*/
	public HM550Message Request_CallControl_ConferenceCall(int held_connection_id, int active_connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 4, 3);
		_message.appendLongNumber(held_connection_id);
		_message.appendLongNumber(active_connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 4
		*
		* @param existing_connection_id 
		*
		* @param consulted_device 
	*/
	public HM550Message Request_CallControl_ConsultationCall(int existing_connection_id, String consulted_device)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The existing connection id comes first, then the consulted device as a string.
		_message.PrepareForEncode(0, 4, 4);
		_message.appendLongNumber(existing_connection_id);
		_message.appendString(consulted_device);
		return _message;
	}

	/**
		* phase = 4, client_type = 5
		*
		* @param connection_id 
		*
		* @param new_destination_device 
	*/
	public HM550Message Request_CallControl_DivertCall(int connection_id, String new_destination_device)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Connection id, then destination string; SingleStepTransferCall uses this same layout
		// under type 13.
		_message.PrepareForEncode(0, 4, 5);
		_message.appendLongNumber(connection_id);
		_message.appendString(new_destination_device);
		return _message;
	}

	/**
		* phase = 4, client_type = 6
		*
		* @param connection_id 
	*/
	public HM550Message Request_CallControl_HoldCall(int connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 4, 6);
		_message.appendLongNumber(connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 7
		*
		* @param destination_device 
		*
		* @param silent_intrude 
	*/
	public HM550Message Request_CallControl_IntrudeCall(String destination_device, boolean silent_intrude)
	{
		HM550Message _message = new HM550Message(true, logger);
		// A string first, then a boolean, the reverse of the number-then-string order most
		// call-control builders use.
		_message.PrepareForEncode(0, 4, 7);
		_message.appendString(destination_device);
		_message.appendBoolean(silent_intrude);
		return _message;
	}

	/**
		* phase = 4, client_type = 8
		*
		* @param destination_device 
	*/
	public HM550Message Request_CallControl_MakeCall(String destination_device)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Only the destination string is sent; the originating device is not part of the payload.
		_message.PrepareForEncode(0, 4, 8);
		_message.appendString(destination_device);
		return _message;
	}

	/**
		* phase = 4, client_type = 9
		*
		* @param connection_id 
	*/
	public HM550Message Request_CallControl_ParkCall(int connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 4, 9);
		_message.appendLongNumber(connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 10
		*
		* @param ringing_device 
	*/
	public HM550Message Request_CallControl_PickupCall(String ringing_device)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The ringing device is the only field, as a string.
		_message.PrepareForEncode(0, 4, 10);
		_message.appendString(ringing_device);
		return _message;
	}

	/**
		* phase = 4, client_type = 11
		*
		* @param connection_id 
		*
		* @param release_device 
	*/
	public HM550Message Request_CallControl_ReleaseCall(int connection_id, String release_device)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Connection id and release device; ReleaseMobileCall repeats this layout under type 23.
		_message.PrepareForEncode(0, 4, 11);
		_message.appendLongNumber(connection_id);
		_message.appendString(release_device);
		return _message;
	}

	/**
		* phase = 4, client_type = 12
		*
		* @param connection_id 
	*/
	public HM550Message Request_CallControl_RetrieveCall(int connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 4, 12);
		_message.appendLongNumber(connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 13
		*
		* @param connection_id 
		*
		* @param new_destination_device 
	*/
	public HM550Message Request_CallControl_SingleStepTransferCall(int connection_id, String new_destination_device)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 4, 13);
		_message.appendLongNumber(connection_id);
		_message.appendString(new_destination_device);
		return _message;
	}

	/**
		* phase = 4, client_type = 14
		*
		* @param held_connection_id 
		*
		* @param active_connection_id 
	*/
	public HM550Message Request_CallControl_TransferCall(int held_connection_id, int active_connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The held and active ids appear in the same order as in AlternateCall and ConferenceCall;
		// only type 14 marks this as a transfer.
		_message.PrepareForEncode(0, 4, 14);
		_message.appendLongNumber(held_connection_id);
		_message.appendLongNumber(active_connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 15
		*
		* @param connection_id 
		*
		* @param park_slot 
	*/
	public HM550Message Request_CallControl_UnparkCall(int connection_id, int park_slot)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The connection id comes first, then the park slot number.
		_message.PrepareForEncode(0, 4, 15);
		_message.appendLongNumber(connection_id);
		_message.appendLongNumber(park_slot);
		return _message;
	}

	/**
		* phase = 4, client_type = 16
		*
		* @param connection_id 
	*/
	public HM550Message Request_CallControl_StartRecordCall(int connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Same single-id shape as the phase-2 record requests, but under phase 4 with an int
		// connection id.
		_message.PrepareForEncode(0, 4, 16);
		_message.appendLongNumber(connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 17
		*
		* @param connection_id 
	*/
	public HM550Message Request_CallControl_StopRecordCall(int connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 4, 17);
		_message.appendLongNumber(connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 18
		*
		* @param connection_id 
		*
		* @param user_id 
	*/
	public HM550Message Request_CallControl_TransferToVoiceMail(int connection_id, int user_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Connection id, then the user id whose voicemail is the target, both numeric.
		_message.PrepareForEncode(0, 4, 18);
		_message.appendLongNumber(connection_id);
		_message.appendLongNumber(user_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 19
		*
		* @param activate_forwarding 
		*
		* @param forward_number 
	*/
	public HM550Message Request_CallControl_SetForwarding(boolean activate_forwarding, String forward_number)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The boolean goes before the number string, and forward_number is appended even when
		// activate_forwarding is false.
		_message.PrepareForEncode(0, 4, 19);
		_message.appendBoolean(activate_forwarding);
		_message.appendString(forward_number);
		return _message;
	}

	/**
		* phase = 4, client_type = 20
		*
		* @param held_connection_id 
		*
		* @param active_connection_id 
	*/
	public HM550Message Request_CallControl_ReconnectCall(int held_connection_id, int active_connection_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 20 keeps the held-then-active order shared by the other two-connection requests.
		_message.PrepareForEncode(0, 4, 20);
		_message.appendLongNumber(held_connection_id);
		_message.appendLongNumber(active_connection_id);
		return _message;
	}

	/**
		* phase = 4, client_type = 22
		*
		* @param destNumber
	*/
	public HM550Message Request_CallControl_MakeMobileCall(String destNumber)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 22 carries just the destination number; phase 4 has no builder here for type 21.
		_message.PrepareForEncode(0, 4, 22);
		_message.appendString(destNumber);
		return _message;
	}
	
	/**
		* phase = 4, client_type = 23
	 * @param connection_id
	 * @param release_device
	*/
	public HM550Message Request_CallControl_ReleaseMobileCall(int connection_id, String release_device)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 4, 23);
		_message.appendLongNumber(connection_id);
		_message.appendString(release_device);
		return _message;
	}
	
	/**
		* phase = 4, client_type = 31
	 * @param device
	 * @param active_only
	*/
	public HM550Message Request_CallControl_SetActiveDevice(String device, boolean active_only)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Device string, then the active_only flag.
		_message.PrepareForEncode(0, 4, 31);
		_message.appendString(device);
		_message.appendBoolean(active_only);
		return _message;
	}
	
	/**
		* phase = 4, client_type = 32
	 * @param device
	*/
	public HM550Message Request_CallControl_MoveCall(String device)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 4, 32);
		_message.appendString(device);
		return _message;
	}

	/**
		* phase = 4, client_type = 24
		*
		* @param callhistoryid
	*/
	public HM550Message Request_CallControl_DeleteJournal(int callhistoryid)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 24 follows types 31 and 32 in this class, but only the number decides which request
		// it is.
		_message.PrepareForEncode(0, 4, 24);
		_message.appendLongNumber(callhistoryid);
		return _message;
	}
	
	/**
		* phase = 3, client_type = 0
		*
		* @param user_id 
	*/
	public HM550Message Request_User_ReloadUser(long user_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// User requests use phase 3, and user_id is a long here.
		_message.PrepareForEncode(0, 3, 0);
		_message.appendLongNumber(user_id);
		return _message;
	}

	/**
		* phase = 3, client_type = 1
		*
		* @param user_id 
		*
		* @param office_status 
		*
		* @param status_data 
		*
		* @param reason 
	*/
	public HM550Message Request_User_ChangeOfficeStatus(long user_id, int office_status, String status_data, int reason)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Four fields in parameter order: user id, office status, status text, reason. Numbers and
		// the string are interleaved, so the order of these calls is the layout.
		_message.PrepareForEncode(0, 3, 1);
		_message.appendLongNumber(user_id);
		_message.appendLongNumber(office_status);
		_message.appendString(status_data);
		_message.appendLongNumber(reason);
		return _message;
	}

	/**
		* phase = 3, client_type = 2
	*/
	public HM550Message Request_User_ResendAllStatus()
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 2 with no payload; GetLicenseType below is type 3, also with no payload.
		_message.PrepareForEncode(0, 3, 2);
		return _message;
	}

	/**
		* phase = 3, client_type = 3
	*/
	public HM550Message Request_User_GetLicenseType()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 3, 3);
		return _message;
	}

	/**
		* phase = 3, client_type = 4
	 * @param mobile_device
	 * @param device_state 
	*/
	public HM550Message Request_User_SetMobileDeviceState(String mobile_device, int device_state)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The device string comes before the numeric state.
		_message.PrepareForEncode(0, 3, 4);
		_message.appendString(mobile_device);
		_message.appendLongNumber(device_state);
		return _message;
	}
	
	/**
		* phase = 3, client_type = 6
		*
		* @param userid
		*
		* @param timeout 
	*/
	public HM550Message Request_User_SetKeyboardIdle(long userid, long timeout)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 6, with two longs; phase 3 has no builder here for type 5.
		_message.PrepareForEncode(0, 3, 6);
		_message.appendLongNumber(userid);
		_message.appendLongNumber(timeout);
		return _message;
	}
	
	/** 
		* phase = 3, client_type = 7
		*
		* @param ext
	*/
	public HM550Message Request_User_GetSIPInfo(String ext)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The extension goes out as the only string field.
		_message.PrepareForEncode(0, 3, 7);
		_message.appendString(ext);
		return _message;
	}


	/**
		* phase = 1, client_type = 0
		*
		* @param vm_id 
		*
		* @param vm_status 
	*/
	public HM550Message Request_Messaging_VoiceMailChangeStatus(long vm_id, int vm_status)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Messaging requests use phase 1; the voicemail id comes first, then the new status.
		_message.PrepareForEncode(0, 1, 0);
		_message.appendLongNumber(vm_id);
		_message.appendLongNumber(vm_status);
		return _message;
	}

	/**
		* phase = 1, client_type = 1
		*
		* @param vm_id 
		*
		* @param destination_user_id 
		*
		* @param attach_file 
	*/
	public HM550Message Request_Messaging_VoiceMailForward(long vm_id, long destination_user_id, String attach_file)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Two longs followed by the attachment name string.
		_message.PrepareForEncode(0, 1, 1);
		_message.appendLongNumber(vm_id);
		_message.appendLongNumber(destination_user_id);
		_message.appendString(attach_file);
		return _message;
	}

	/**
		* phase = 1, client_type = 2
		*
		* @param requesting_extension 
	*/
	public HM550Message Request_Messaging_AllocateMPChannel(String requesting_extension)
	{
		HM550Message _message = new HM550Message(true, logger);
		// A single extension string under type 2.
		_message.PrepareForEncode(0, 1, 2);
		_message.appendString(requesting_extension);
		return _message;
	}

	/**
		* phase = 1, client_type = 3
		*
		* @param audio_file 
		*
		* @param append_to_existing 
	*/
	public HM550Message Request_Messaging_StartRecordMessage(String audio_file, boolean append_to_existing)
	{
		HM550Message _message = new HM550Message(true, logger);
		// RecordMessage and PlayMessage start requests share the file-name-then-boolean layout,
		// with types 3 and 5; their stop requests, types 4 and 6, have no fields.
		_message.PrepareForEncode(0, 1, 3);
		_message.appendString(audio_file);
		_message.appendBoolean(append_to_existing);
		return _message;
	}

	/**
		* phase = 1, client_type = 4
	*/
	public HM550Message Request_Messaging_StopRecordMessage()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 1, 4);
		return _message;
	}

	/**
		* phase = 1, client_type = 5
		*
		* @param audio_file 
		*
		* @param replay_file 
	*/
	public HM550Message Request_Messaging_StartPlayMessage(String audio_file, boolean replay_file)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 1, 5);
		_message.appendString(audio_file);
		_message.appendBoolean(replay_file);
		return _message;
	}

	/**
		* phase = 1, client_type = 6
	*/
	public HM550Message Request_Messaging_StopPlayMessage()
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 1, 6);
		return _message;
	}

	/**
		* phase = 1, client_type = 7
		*
		* @param destination_user_id 
		*
		* @param send_as_note 
		*
		* @param message_text 
	*/
	public HM550Message Request_Messaging_SendLANMessage(long destination_user_id, boolean send_as_note, String message_text)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Number, boolean, then message text; the text is appended as given.
		_message.PrepareForEncode(0, 1, 7);
		_message.appendLongNumber(destination_user_id);
		_message.appendBoolean(send_as_note);
		_message.appendString(message_text);
		return _message;
	}

	/**
		* phase = 1, client_type = 8
		*
		* @param fax_id 
		*
		* @param fax_status 
	*/
	public HM550Message Request_Messaging_FaxChangeStatus(long fax_id, int fax_status)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Same long-id-then-status layout as VoiceMailChangeStatus, but under type 8 for faxes.
		_message.PrepareForEncode(0, 1, 8);
		_message.appendLongNumber(fax_id);
		_message.appendLongNumber(fax_status);
		return _message;
	}

	/**
		* phase = 1, client_type = 9
		*
		* @param fax_id 
		*
		* @param destination_fax_group_id 
	*/
	public HM550Message Request_Messaging_FaxForward(long fax_id, long destination_fax_group_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The fax id comes first, then the target group id, both long.
		_message.PrepareForEncode(0, 1, 9);
		_message.appendLongNumber(fax_id);
		_message.appendLongNumber(destination_fax_group_id);
		return _message;
	}

	/**
		* phase = 1, client_type = 10
		*
		* @param email_file 
	*/
	public HM550Message Request_Messaging_SendEmailFromFile(String email_file)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Only the file name is sent; this builder does not read the file.
		_message.PrepareForEncode(0, 1, 10);
		_message.appendString(email_file);
		return _message;
	}

	/**
		* phase = 1, client_type = 11
		*
		* @param connection_id 
		*
		* @param silent_listen 
	*/
	public HM550Message Request_Messaging_AMListen(long connection_id, boolean silent_listen)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Connection id, then the silent flag.
		_message.PrepareForEncode(0, 1, 11);
		_message.appendLongNumber(connection_id);
		_message.appendBoolean(silent_listen);
		return _message;
	}

	/**
		* phase = 1, client_type = 12
		*
		* @param connection_id 
		*
		* @param destination 
	*/
	public HM550Message Request_Messaging_AMTakeCall(long connection_id, String destination)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Connection id, then the destination string.
		_message.PrepareForEncode(0, 1, 12);
		_message.appendLongNumber(connection_id);
		_message.appendString(destination);
		return _message;
	}

	/**
		* phase = 1, client_type = 13
		*
		* @param voicemail_menu 
		*
		* @param voicemail_submenu 
		*
		* @param extra_data_1 
		*
		* @param extra_data_2 
	*/
	public HM550Message Request_Messaging_VoicemailSkipToX(int voicemail_menu, int voicemail_submenu, String extra_data_1, String extra_data_2)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Two menu numbers, then the two extra strings, in parameter order.
		_message.PrepareForEncode(0, 1, 13);
		_message.appendLongNumber(voicemail_menu);
		_message.appendLongNumber(voicemail_submenu);
		_message.appendString(extra_data_1);
		_message.appendString(extra_data_2);
		return _message;
	}

	/**
		* phase = 5, client_type = 7
		*
		* @param resource_type 
		*
		* @param user_id 
		*
		* @param resource_id 
	*/
	public HM550Message Request_Streaming_GetMD5FromResourceFile(long resource_type, long user_id, String resource_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 7 with the same three-field layout as GetFileFromResource (type 0) and
		// DeleteFileFromResource (type 8); only the type number differs.
		_message.PrepareForEncode(0, 5, 7);
		_message.appendLongNumber(resource_type);
		_message.appendLongNumber(user_id);
		_message.appendString(resource_id);
		return _message;
	}

	/**
		* phase = 5, client_type = 0
		*
		* @param resource_type 
		*
		* @param user_id 
		*
		* @param resource_id 
	*/
	public HM550Message Request_Streaming_GetFileFromResource(long resource_type, long user_id, String resource_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Resource type and user id as numbers, then the resource id as a string.
		_message.PrepareForEncode(0, 5, 0);
		_message.appendLongNumber(resource_type);
		_message.appendLongNumber(user_id);
		_message.appendString(resource_id);
		return _message;
	}

	/**
		* phase = 5, client_type = 1
		*
		* @param resource_type 
		*
		* @param user_id 
		*
		* @param resource_id 
		*
		* @param file_name 
	*/
	public HM550Message Request_Streaming_SendFileForResource(long resource_type, long user_id, String resource_id, String file_name)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 5, 1);
		_message.appendLongNumber(resource_type);
		_message.appendLongNumber(user_id);
		_message.appendString(resource_id);
		_message.appendString(file_name);
		// A fixed numeric 0 always ends this payload; no parameter sets it, so every type-1
		// streaming message built here ends with that field.
		_message.appendLongNumber(0);
		return _message;
	}

	/**
		* phase = 5, client_type = 2
		*
		* @param stream_file 
	*/
	public HM550Message Request_Streaming_ReceiveFile(String stream_file)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 2 carries only the file name.
		_message.PrepareForEncode(0, 5, 2);
		_message.appendString(stream_file);
		return _message;
	}

	/**
		* phase = 5, client_type = 3
		*
		* @param stream_file 
		*
		* @param file_size 
	*/
	public HM550Message Request_Streaming_SendFile(String stream_file, long file_size)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The file size is appended as given; this builder does not measure the file.
		_message.PrepareForEncode(0, 5, 3);
		_message.appendString(stream_file);
		_message.appendLongNumber(file_size);
		return _message;
	}

	/**
		* phase = 5, client_type = 4
		*
		* @param stream_id 
	*/
	public HM550Message Request_Streaming_Cancel(long stream_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The stream id is sent as one long under type 4.
		_message.PrepareForEncode(0, 5, 4);
		_message.appendLongNumber(stream_id);
		return _message;
	}

	/**
		* phase = 5, client_type = 5
		*
		* @param stream_file 
	*/
	public HM550Message Request_Streaming_GetFileInformation(String stream_file)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 5, 5);
		_message.appendString(stream_file);
		return _message;
	}

	/**
		* phase = 5, client_type = 6
		*
		* @param start_path 
		*
		* @param file_pattern 
	*/
	public HM550Message Request_Streaming_EnumerateFiles(String start_path, String file_pattern)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The start path comes first, then the pattern, both strings.
		_message.PrepareForEncode(0, 5, 6);
		_message.appendString(start_path);
		_message.appendString(file_pattern);
		return _message;
	}

	/**
		* phase = 5, client_type = 131
		*
		* @param stream_id 
		*
		* @param stream_size 
		*
		* @param last_packet 
		*
		* @param stream_data 
	*/
	public HM550Message Event_Streaming_StreamReceived(long stream_id, long stream_size, boolean last_packet, byte[] stream_data)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Event type 131 built like a request. stream_size goes out as passed, not taken from the
		// length of stream_data, and the byte array follows the last_packet flag.
		_message.PrepareForEncode(0, 5, 131);
		_message.appendLongNumber(stream_id);
		_message.appendLongNumber(stream_size);
		_message.appendBoolean(last_packet);
		_message.appendByteArray(stream_data);
		return _message;
	}


	/**
		* phase = 5, client_type = 8
		*
		* @param resource_type 
		*
		* @param user_id 
		*
		* @param resource_id 
	*/
	public HM550Message Request_Streaming_DeleteFileFromResource(long resource_type, long user_id, String resource_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Same three-field layout as the other resource builders, under type 8.
		_message.PrepareForEncode(0, 5, 8);
		_message.appendLongNumber(resource_type);
		_message.appendLongNumber(user_id);
		_message.appendString(resource_id);
		return _message;
	}

	/**
		* phase = 5, client_type = 9 (11 with newProtocol)
		*
		* @param sql 
	 * @param newProtocol 
		*
	*/
	public HM550Message Request_Streaming_ExecuteSQLQuery(String sql, boolean newProtocol)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The flag picks the type: true gives PrepareForEncode(0, 5, 11) and false gives (0, 5,
		// 9). The SQL field that follows is the same in both cases.
		if (newProtocol)
			_message.PrepareForEncode(0, 5, 11);
		else
			_message.PrepareForEncode(0, 5, 9);
		// The query text is appended unchanged as one string.
		_message.appendString(sql);
		return _message;
	}

	/**
		* phase = 5, client_type = 10
		*
		* @param oldName 
		*
		* @param newName 
	*/
	public HM550Message Request_Streaming_RenameAAMessage(String oldName, String newName)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The old name comes first, then the new name.
		_message.PrepareForEncode(0, 5, 10);
		_message.appendString(oldName);
		_message.appendString(newName);
		return _message;
	}

	/**
		* phase = 6, client_type = 0
		*
		* @param room_id 
	*/
	public HM550Message Request_Conference_RoomReload(int room_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Conference requests use phase 6; room reload, start and query-state each carry one room
		// id.
		_message.PrepareForEncode(0, 6, 0);
		_message.appendLongNumber(room_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 1
		*
		* @param room_id 
	*/
	public HM550Message Request_Conference_RoomStart(int room_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 6, 1);
		_message.appendLongNumber(room_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 2
		*
		* @param room_id 
		*
		* @param seconds 
	*/
	public HM550Message Request_Conference_RoomStop(long room_id, long seconds)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Unlike its int-based neighbours, RoomStop takes long values: the room id, then the
		// seconds count.
		_message.PrepareForEncode(0, 6, 2);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(seconds);
		return _message;
	}

	/**
		* phase = 6, client_type = 3
		*
		* @param room_id 
	*/
	public HM550Message Request_Conference_RoomQueryState(int room_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 6, 3);
		_message.appendLongNumber(room_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 4
		*
		* @param room_id 
		*
		* @param participant_id 
	*/
	public HM550Message Request_Conference_ParticipantReload(int room_id, int participant_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The room id comes first, then the participant id; Hold, Retrieve, BypassPIN and
		// QueryState reuse this two-id shape with types 10 to 13.
		_message.PrepareForEncode(0, 6, 4);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 5
		*
		* @param room_id 
		*
		* @param participant_id 
		*
		* @param participant_name 
		*
		* @param participant_phone_number 
		*
		* @param participant_email_address 
		*
		* @param participant_pin 
	*/
	public HM550Message Request_Conference_ParticipantAddDirect(int room_id, int participant_id, String participant_name, String participant_phone_number, String participant_email_address, String participant_pin)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Two numeric ids, then four strings in name, phone, email, PIN order.
		_message.PrepareForEncode(0, 6, 5);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		_message.appendString(participant_name);
		_message.appendString(participant_phone_number);
		_message.appendString(participant_email_address);
		_message.appendString(participant_pin);
		return _message;
	}

	/**
		* phase = 6, client_type = 6
		*
		* @param room_id 
		*
		* @param participant_id 
		*
		* @param source_id 
		*
		* @param object_id 
		*
		* @param phone_index 
		*
		* @param participant_pin 
	*/
	public HM550Message Request_Conference_ParticipantAddIndirect(int room_id, int participant_id, String source_id, String object_id, String phone_index, String participant_pin)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Same shape as ParticipantAddDirect under type 6, but the four strings are source,
		// object, phone index and PIN.
		_message.PrepareForEncode(0, 6, 6);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		_message.appendString(source_id);
		_message.appendString(object_id);
		_message.appendString(phone_index);
		_message.appendString(participant_pin);
		return _message;
	}

	/**
		* phase = 6, client_type = 7
		*
		* @param room_id 
		*
		* @param participant_id 
		*
		* @param reset 
	*/
	public HM550Message Request_Conference_ParticipantReconnect(int room_id, int participant_id, boolean reset)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Two ids, then the reset flag.
		_message.PrepareForEncode(0, 6, 7);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		_message.appendBoolean(reset);
		return _message;
	}

	/**
		* phase = 6, client_type = 8
		*
		* @param room_id 
		*
		* @param participant_id 
		*
		* @param reason 
	*/
	public HM550Message Request_Conference_ParticipantRemove(int room_id, int participant_id, int reason)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Two ids, then the numeric reason.
		_message.PrepareForEncode(0, 6, 8);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		_message.appendLongNumber(reason);
		return _message;
	}

	/**
		* phase = 6, client_type = 9
		*
		* @param room_id 
		*
		* @param participant_id 
		*
		* @param silenced 
	*/
	public HM550Message Request_Conference_ParticipantSilenced(int room_id, int participant_id, boolean silenced)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Two ids, then the silenced flag; true and false share type 9.
		_message.PrepareForEncode(0, 6, 9);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		_message.appendBoolean(silenced);
		return _message;
	}

	/**
		* phase = 6, client_type = 10
		*
		* @param room_id 
		*
		* @param participant_id 
	*/
	public HM550Message Request_Conference_ParticipantHold(int room_id, int participant_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 6, 10);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 11
		*
		* @param room_id 
		*
		* @param participant_id 
	*/
	public HM550Message Request_Conference_ParticipantRetrieve(int room_id, int participant_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 6, 11);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 12
		*
		* @param room_id 
		*
		* @param participant_id 
	*/
	public HM550Message Request_Conference_ParticipantBypassPIN(int room_id, int participant_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 6, 12);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 13
		*
		* @param room_id 
		*
		* @param participant_id 
	*/
	public HM550Message Request_Conference_ParticipantQueryState(int room_id, int participant_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 6, 13);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 14
		*
		* @param room_id 
	*/
	public HM550Message Request_Conference_RoomRecordStart(int room_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// RoomRecordStart and RoomRecordStop share one room-id layout, with types 14 and 15.
		_message.PrepareForEncode(0, 6, 14);
		_message.appendLongNumber(room_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 15
		*
		* @param room_id 
	*/
	public HM550Message Request_Conference_RoomRecordStop(int room_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 6, 15);
		_message.appendLongNumber(room_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 16
		*
		* @param monitor 
		*
		* @param room_id 
	*/
	public HM550Message Request_Conference_ResourceManagement_QueryResourceRoom(boolean monitor, int room_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The boolean comes before the room id here, the reverse of the id-first order most
		// conference builders use.
		_message.PrepareForEncode(0, 6, 16);
		_message.appendBoolean(monitor);
		_message.appendLongNumber(room_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 17
		*
		* @param monitor 
	*/
	public HM550Message Request_Conference_ResourceManagement_QueryResourceActive(boolean monitor)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The monitor flag is the only field under type 17.
		_message.PrepareForEncode(0, 6, 17);
		_message.appendBoolean(monitor);
		return _message;
	}

	/**
		* phase = 6, client_type = 18
		*
		* @param monitor 
		*
		* @param start_time 
		*
		* @param start_date 
		*
		* @param end_time 
		*
		* @param end_date 
		*
		* @param pattern 
		*
		* @param parameter 
		*
		* @param value1 
		*
		* @param value2 
		*
		* @param value3 
		*
		* @param conference_id 
		*
		* @param num_participants 
	*/
	public HM550Message Request_Conference_ResourceManagement_QueryResourceRecurrence(boolean monitor, String start_time, String start_date, String end_time, String end_date, int pattern, int parameter, String value1, String value2, String value3, int conference_id, int num_participants)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Twelve fields in parameter order: flag, four date/time strings, two numbers, three value
		// strings, then conference id and participant count.
		_message.PrepareForEncode(0, 6, 18);
		_message.appendBoolean(monitor);
		_message.appendString(start_time);
		_message.appendString(start_date);
		_message.appendString(end_time);
		_message.appendString(end_date);
		_message.appendLongNumber(pattern);
		_message.appendLongNumber(parameter);
		_message.appendString(value1);
		_message.appendString(value2);
		_message.appendString(value3);
		_message.appendLongNumber(conference_id);
		_message.appendLongNumber(num_participants);
		return _message;
	}

	/**
		* phase = 6, client_type = 21
		*
		* @param monitor 
		*
		* @param start_time 
		*
		* @param start_date 
		*
		* @param end_time 
		*
		* @param end_date 
		*
		* @param pattern 
		*
		* @param parameter 
		*
		* @param value1 
		*
		* @param value2 
		*
		* @param value3 
		*
		* @param exceptions 
		*
		* @param conference_id 
		*
		* @param num_participants 
	*/
	public HM550Message Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(boolean monitor, String start_time, String start_date, String end_time, String end_date, int pattern, int parameter, String value1, String value2, String value3, byte[] exceptions, int conference_id, int num_participants)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Identical to QueryResourceRecurrence except for type 21 and the exceptions byte array,
		// which sits between value3 and conference_id.
		_message.PrepareForEncode(0, 6, 21);
		_message.appendBoolean(monitor);
		_message.appendString(start_time);
		_message.appendString(start_date);
		_message.appendString(end_time);
		_message.appendString(end_date);
		_message.appendLongNumber(pattern);
		_message.appendLongNumber(parameter);
		_message.appendString(value1);
		_message.appendString(value2);
		_message.appendString(value3);
		_message.appendByteArray(exceptions);
		_message.appendLongNumber(conference_id);
		_message.appendLongNumber(num_participants);
		return _message;
	}

	/**
		* phase = 6, client_type = 19
		*
		* @param monitor_id 
	*/
	public HM550Message Request_Conference_ResourceManagement_StopResourceMonitor(int monitor_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// One monitor id under type 19.
		_message.PrepareForEncode(0, 6, 19);
		_message.appendLongNumber(monitor_id);
		return _message;
	}

	/**
		* phase = 6, client_type = 20
		*
		* @param room_id 
		*
		* @param participant_id 
		*
		* @param custom_note 
	*/
	public HM550Message Request_Conference_RoomSendInvitation(int room_id, int participant_id, String custom_note)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Room id, participant id, then the note string.
		_message.PrepareForEncode(0, 6, 20);
		_message.appendLongNumber(room_id);
		_message.appendLongNumber(participant_id);
		_message.appendString(custom_note);
		return _message;
	}

	/**
		* phase = 7, client_type = 0
		*
		* @param job_id 
		*
		* @param priority 
	*/
	public HM550Message Request_Spooler_SpoolJob(int job_id, int priority)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Spooler requests use phase 7; the job id comes first, then the priority.
		_message.PrepareForEncode(0, 7, 0);
		_message.appendLongNumber(job_id);
		_message.appendLongNumber(priority);
		return _message;
	}

	/**
		* phase = 7, client_type = 1
		*
		* @param job_id 
	*/
	public HM550Message Request_Spooler_ReloadJob(int job_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 7, 1);
		_message.appendLongNumber(job_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 2
		*
		* @param spool_id 
		*
		* @param priority 
	*/
	public HM550Message Request_Spooler_Repriortise(int spool_id, int priority)
	{
		// Same id-then-priority layout as SpoolJob, but keyed by a spool id under type 2.
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 7, 2);
		_message.appendLongNumber(spool_id);
		_message.appendLongNumber(priority);
		return _message;
	}

	/**
		* phase = 7, client_type = 3
		*
		* @param job_id 
	*/
	public HM550Message Request_Spooler_CancelJob(int job_id)
	{
		// CancelJob, QueryJobState and ReloadJob carry one job id; CancelEntry, QueryEntryState
		// and ResendEntry carry one spool id.
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 7, 3);
		_message.appendLongNumber(job_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 4
		*
		* @param spool_id 
	*/
	public HM550Message Request_Spooler_CancelEntry(int spool_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 7, 4);
		_message.appendLongNumber(spool_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 5
		*
		* @param job_id 
	*/
	public HM550Message Request_Spooler_QueryJobState(int job_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 7, 5);
		_message.appendLongNumber(job_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 6
		*
		* @param spool_id 
	*/
	public HM550Message Request_Spooler_QueryEntryState(int spool_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 7, 6);
		_message.appendLongNumber(spool_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 7
		*
		* @param spool_id 
	*/
	public HM550Message Request_Spooler_ResendEntry(int spool_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 7, 7);
		_message.appendLongNumber(spool_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 8
		*
		* @param spool_id 
		*
		* @param new_destination 
		*
		* @param dest_class 
		*
		* @param dest_id 
	*/
	public HM550Message Request_Spooler_ForwardEntry(int spool_id, String new_destination, int dest_class, String dest_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Spool id, destination string, class number, id string, in that order.
		_message.PrepareForEncode(0, 7, 8);
		_message.appendLongNumber(spool_id);
		_message.appendString(new_destination);
		_message.appendLongNumber(dest_class);
		_message.appendString(dest_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 9
		*
		* @param source_type 
		*
		* @param source_id 
	*/
	public HM550Message Request_Spooler_CreateMultistepSpoolJob(int source_type, String source_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 7, 9);
		_message.appendLongNumber(source_type);
		_message.appendString(source_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 10
		*
		* @param pending_spool_id 
		*
		* @param new_destination 
		*
		* @param dest_class 
		*
		* @param dest_id 
	*/
	public HM550Message Request_Spooler_AddressMultistepSpoolJob(int pending_spool_id, String new_destination, int dest_class, String dest_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Same four-field layout as ForwardEntry, keyed by a pending spool id under type 10.
		_message.PrepareForEncode(0, 7, 10);
		_message.appendLongNumber(pending_spool_id);
		_message.appendString(new_destination);
		_message.appendLongNumber(dest_class);
		_message.appendString(dest_id);
		return _message;
	}

	/**
		* phase = 7, client_type = 11
		*
		* @param pending_spool_id 
	*/
	public HM550Message Request_Spooler_SpoolMultistepSpoolJob(int pending_spool_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Only the pending spool id is sent, under type 11.
		_message.PrepareForEncode(0, 7, 11);
		_message.appendLongNumber(pending_spool_id);
		return _message;
	}

	/**
		* phase = 8, client_type = 1
		*
		* @param filter 
		*
		* @param scope 
		*
		* @param timeout 
		*
		* @param result_limit 
		*
		* @param attributes 
	*/
	public HM550Message Request_Directory_StartSearch(String filter, int scope, int timeout, int result_limit, byte[] attributes)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Directory requests use phase 8; the filter string comes first, then three numbers, then
		// the attribute list as a byte array.
		_message.PrepareForEncode(0, 8, 1);
		_message.appendString(filter);
		_message.appendLongNumber(scope);
		_message.appendLongNumber(timeout);
		_message.appendLongNumber(result_limit);
		_message.appendByteArray(attributes);
		return _message;
	}

	/**
		* phase = 8, client_type = 0
	*/
	public HM550Message Request_Directory_ReloadConfig()
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 0 with no payload.
		_message.PrepareForEncode(0, 8, 0);
		return _message;
	}

	/**
		* phase = 8, client_type = 2
		*
		* @param search_handle 
	*/
	public HM550Message Request_Directory_TerminateSearch(long search_handle)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 8, 2);
		// The search handle is sent as one long.
		_message.appendLongNumber(search_handle);
		return _message;
	}

	/**
		* phase = 8, client_type = 3
		*
		* @param config_file 
		*
		* @param filter 
		*
		* @param scope 
		*
		* @param timeout 
		*
		* @param result_limit 
		*
		* @param attributes 
	*/
	public HM550Message Request_Directory_TestConfigSearch(String config_file, String filter, int scope, int timeout, int result_limit, byte[] attributes)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The config_file argument goes first; the fields after it match StartSearch.
		_message.PrepareForEncode(0, 8, 3);
		_message.appendString(config_file);
		_message.appendString(filter);
		_message.appendLongNumber(scope);
		_message.appendLongNumber(timeout);
		_message.appendLongNumber(result_limit);
		_message.appendByteArray(attributes);
		return _message;
	}

	public HM550Message Request_Directory_DirectoryUpdated(int directoryID, String userID)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Types 48 and 49 stand far from the low numbers used by the other phase-8 builders. The
		// directory id goes first as a number, then the user id string.
		_message.PrepareForEncode(0, 8, 48);
		_message.appendLongNumber(directoryID);
		_message.appendString(userID);
		return _message;
	}

	public HM550Message Request_Directory_QueryProviderConfig(byte[] xmlConfig)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 8, 49);
		// The only builder in this class that uses appendExtByteArray instead of appendByteArray,
		// so this field is encoded however that method writes it, not in the form StartSearch
		// uses.
		_message.appendExtByteArray(xmlConfig);
		return _message;
	}

	//INSTANT MESSAGING PROTOCOL////////////

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_ChannelCreate(java.lang.String)
	 */
	public HM550Message Request_InstantMessaging_ChannelCreate(String contact_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Instant-messaging requests use phase 9 with two bands of type numbers: the channel and
		// subscription requests use 0x90 to 0x99 (144 to 153), and the room requests further down
		// use 0x00 to 0x0e plus 0x11.
		_message.PrepareForEncode(0, 9, 0x90);
		_message.appendString(contact_id);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_ChannelQuery(java.lang.String)
	 */
	public HM550Message Request_InstantMessaging_ChannelQuery(String channel_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// ChannelQuery and ChannelDestroy carry just the channel id, under 0x91 and 0x92.
		_message.PrepareForEncode(0, 9, 0x91);
		_message.appendString(channel_id);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_ChannelDestroy(java.lang.String)
	 */
	public HM550Message Request_InstantMessaging_ChannelDestroy(String channel_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 9, 0x92);
		_message.appendString(channel_id);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_ChannelAddContact(java.lang.String, java.lang.String)
	 */
	public HM550Message Request_InstantMessaging_ChannelAddContact(String channel_id, String contact_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The channel id comes first, then the contact id.
		_message.PrepareForEncode(0, 9, 0x93);
		_message.appendString(channel_id);
		_message.appendString(contact_id);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_ChannelRemoveContact(java.lang.String, java.lang.String, java.lang.String)
	 */
	public HM550Message Request_InstantMessaging_ChannelRemoveContact(String channel_id, String contact_id, String reason)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The channel, contact and reason strings go out in that order.
		_message.PrepareForEncode(0, 9, 0x94);
		_message.appendString(channel_id);
		_message.appendString(contact_id);
		_message.appendString(reason);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_ChannelPostMessage(java.lang.String, java.lang.String, int)
	 */
	public HM550Message Request_InstantMessaging_ChannelPostMessage(String channel_id, String strMessage, int message_type)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Channel id, message text, then the numeric message type.
		_message.PrepareForEncode(0, 9, 0x95);
		_message.appendString(channel_id);
		_message.appendString(strMessage);
		_message.appendLongNumber(message_type);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_ChannelEavesdrop(java.lang.String, boolean)
	 */
	public HM550Message Request_InstantMessaging_ChannelEavesdrop(String channel_id, boolean active)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The channel id comes first, then the active flag.
		_message.PrepareForEncode(0, 9, 0x96);
		_message.appendString(channel_id);
		_message.appendBoolean(active);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_SubscriptionReload(int)
	 */
	public HM550Message Request_InstantMessaging_SubscriptionReload(int subscription_id)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 9, 0x97);
		_message.appendLongNumber(subscription_id);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_ChannelBeginFondle(boolean)
	 */
	public HM550Message Request_InstantMessaging_ChannelBeginFondle(boolean fondling)
	{
		HM550Message _message = new HM550Message(true, logger);
		// A single boolean field under 0x98.
		_message.PrepareForEncode(0, 9, 0x98);
		_message.appendBoolean(fondling);
		return _message;
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#Request_InstantMessaging_SubscriptionAction(long, int, int)
	 */
	public HM550Message Request_InstantMessaging_SubscriptionAction(long subscription_id, int direction, int actionCode)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The long subscription id comes first, then direction and action code as numbers.
		_message.PrepareForEncode(0, 9, 0x99);
		_message.appendLongNumber(subscription_id);
		_message.appendLongNumber(direction);
		_message.appendLongNumber(actionCode);
		return _message;
	}

	public HM550Message Request_InstantMessaging_MarkConnectionReady(boolean ready)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 0x00 in phase 9; the ready flag is the only field.
		_message.PrepareForEncode(0, 9, 0x00);
		_message.appendBoolean(ready);		
		return _message;
	}

	public HM550Message Request_InstantMessaging_CreateRoom(String contactid)
	{
		HM550Message _message = new HM550Message(true, logger);
		// A contact id string under 0x01; LeaveRoom and DisableRoom below carry one numeric room
		// id each.
		_message.PrepareForEncode(0, 9, 0x01);
		_message.appendString(contactid);		
		return _message;
	}

	public HM550Message Request_InstantMessaging_LeaveRoom(int roomid)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 9, 0x02);
		_message.appendLongNumber(roomid);		
		return _message;
	}

	public HM550Message Request_InstantMessaging_DisableRoom(int roomid)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 9, 0x03);
		_message.appendLongNumber(roomid);		
		return _message;
	}

	public HM550Message Request_InstantMessaging_AddMember(int roomid, String contactid)
	{
		HM550Message _message = new HM550Message(true, logger);
		// The room id comes first, then the contact; RemoveMember adds the reason string as a
		// third field.
		_message.PrepareForEncode(0, 9, 0x04);
		_message.appendLongNumber(roomid);
		_message.appendString(contactid);
		return _message;
	}

	public HM550Message Request_InstantMessaging_RemoveMember(int roomid, String contactid, String reason)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 9, 0x05);
		_message.appendLongNumber(roomid);
		_message.appendString(contactid);
		_message.appendString(reason);
		return _message;
	}

	public HM550Message Request_InstantMessaging_SendMessage(int roomid, String strMsg)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Room id, then the message text, under 0x06.
		_message.PrepareForEncode(0, 9, 0x06);
		_message.appendLongNumber(roomid);
		_message.appendString(strMsg);
		return _message;
	}

	public HM550Message Request_InstantMessaging_SetRoomName(int roomid, String roomname)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 9, 0x07);
		_message.appendLongNumber(roomid);
		_message.appendString(roomname);
		return _message;
	}

	public HM550Message Request_InstantMessaging_SetSpy(int roomid, boolean isSpy)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Room id, then the spy flag, under 0x08.
		_message.PrepareForEncode(0, 9, 0x08);
		_message.appendLongNumber(roomid);
		_message.appendBoolean(isSpy);
		return _message;
	}

	public HM550Message Request_InstantMessaging_SetTyping(long roomid, boolean typing)
	{
		HM550Message _message = new HM550Message(true, logger);
		// roomid is a long here and in MuteRoom, but an int in most other room builders; all of
		// them go through appendLongNumber.
		_message.PrepareForEncode(0, 9, 0x09);
		_message.appendLongNumber(roomid);
		_message.appendBoolean(typing);
		return _message;
	}

	public HM550Message Request_InstantMessaging_MuteRoom(long roomid, boolean enabled, int duration)
	{
		HM550Message _message = new HM550Message(true, logger);
		// 0x0a is type 10: room id, enabled flag, then duration.
		_message.PrepareForEncode(0, 9, 0x0a);
		_message.appendLongNumber(roomid);
		_message.appendBoolean(enabled);
		_message.appendLongNumber(duration);
		return _message;
	}

	public HM550Message Request_InstantMessaging_GetRoomList()
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 0x0b with no payload.
		_message.PrepareForEncode(0, 9, 0x0b);
		return _message;
	}

	public HM550Message Request_InstantMessaging_GetRoomHistory(int roomid, int startactivityid, int listsize)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Three numbers: room, starting activity id, list size.
		_message.PrepareForEncode(0, 9, 0x0c);
		_message.appendLongNumber(roomid);
		_message.appendLongNumber(startactivityid);
		_message.appendLongNumber(listsize);
		return _message;
	}

	public HM550Message Request_InstantMessaging_GetRoomMembers(int roomid)
	{
		HM550Message _message = new HM550Message(true, logger);
		_message.PrepareForEncode(0, 9, 0x0d);
		_message.appendLongNumber(roomid);
		return _message;
	}

	public HM550Message Request_InstantMessaging_ObserveRoom(int roomid)
	{
		HM550Message _message = new HM550Message(true, logger);
		// One room id under 0x0e.
		_message.PrepareForEncode(0, 9, 0x0e);
		_message.appendLongNumber(roomid);
		return _message;
	}

	public HM550Message Request_InstantMessaging_DeleteEntry(int type, String id)
	{
		HM550Message _message = new HM550Message(true, logger);
		// 0x11 is type 17; phase 9 has no builder here for 0x0f or 0x10.
		_message.PrepareForEncode(0, 9, 0x11);
		_message.appendLongNumber(type);
		_message.appendString(id);
		return _message;
	}

	public HM550Message Request_AttachCollaboration(int type, int refType, int refid)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Collaboration requests use phase 0x0a (10), with types 0x00 to 0x02; attach sends three
		// numbers.
		_message.PrepareForEncode(0, 0x0a, 0x00);
		_message.appendLongNumber(type);
		_message.appendLongNumber(refType);
		_message.appendLongNumber(refid);
		return _message;
	}

	public HM550Message Request_DetachCollaboration(String colID)
	{
		HM550Message _message = new HM550Message(true, logger);
		// Detach identifies the collaboration by a string id, unlike attach, which sends numbers.
		_message.PrepareForEncode(0, 0x0a, 0x01);
		_message.appendString(colID);
		return _message;
	}

	public HM550Message Request_CollaborationQueryCollaboration()
	{
		HM550Message _message = new HM550Message(true, logger);
		// Type 0x02 with no payload.
		_message.PrepareForEncode(0, 0x0a, 0x02);
		return _message;
	}

	/*(non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#getListenerCount()
	 */
	public int getListenerCount()
	{
		// Counts only the listeners on the current general queue; the database queue is not
		// consulted.
		return responseQueue.getListenerCount();
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#setLogger(com.evralio.vsl.hm550.interfaces.ILoggingSystem)
	 */
	public void setLogger(ILoggingSystem logger)
	{
		// Updates the field and both current queues. The thread pool keeps the logger it was given
		// in the constructor, because nothing here passes the new one to it.
		this.logger = logger;
		this.responseQueue.setLogger(logger);
		this.dbQueue.setLogger(logger);
	}

	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#getAttemptsLeft()
	 */
	public int getAttemptsLeft()
	{
		// Returns a fixed -1 at this level whatever the connection state; since the method is not
		// final, a subclass can override it.
		return -1;
	}
	
	/* (non-Javadoc)
	 * @see com.evralio.vsl.hm550.IHM550Connection#getMaxPasswordLength()
	 */
	public int getMaxPasswordLength()
	{
		// Also returns a fixed -1 at this level and can likewise be overridden.
		return -1;
	}
}

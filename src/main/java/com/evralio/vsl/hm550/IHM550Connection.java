package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.requests.IAdministrationRequests;
import com.evralio.vsl.hm550.interfaces.requests.ICallCenterRequests;
import com.evralio.vsl.hm550.interfaces.requests.ICallControlRequests;
import com.evralio.vsl.hm550.interfaces.requests.ICollaborationRequests;
import com.evralio.vsl.hm550.interfaces.requests.IConferenceRequests;
import com.evralio.vsl.hm550.interfaces.requests.IDirectoryRequests;
import com.evralio.vsl.hm550.interfaces.requests.IInstanceMessagingRequests;
import com.evralio.vsl.hm550.interfaces.requests.IMessagingRequests;
import com.evralio.vsl.hm550.interfaces.requests.ISpollerRequests;
import com.evralio.vsl.hm550.interfaces.requests.IStreamingRequest;
import com.evralio.vsl.hm550.interfaces.requests.IUserRequests;
import com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener;

import java.net.InetAddress;

/**Defines the API calls that a connection must support; inheriting all of the call level API calls from the internal interface groupings:
 * 
 * <b>Outbound</b><p><br>
 * 	IAdministrationRequests - Group of system administration feature calls - Useful for administrative applications<br>
 * 	IUserRequests - Non-administration group of features exposed to Application developers<br>
 * 	ICallControlRequests - Group of call manipulation methods - Useful for application developers<br>
 *  IStreamingRequest - Group of media streaming commands<br>
 *  <p>
 *  <b>Inbound</b><p><br>
 *   IHM550ResponseListener - Interface for receiving notification events for all inbound asynchronous responses 
 * 
 */

public interface IHM550Connection extends IAdministrationRequests, ICallCenterRequests,ICallControlRequests
								,IUserRequests,IStreamingRequest,IConferenceRequests, ISpollerRequests,IInstanceMessagingRequests,
								IDirectoryRequests,IMessagingRequests,ICollaborationRequests {
	/**
	 * Listeners registered here receive the inbound asynchronous responses; getListenerCount
	 * reports how many are registered.
	 */
	public void addListener(IHM550ResponseListener oListener);
	public void removeListener(IHM550ResponseListener oListener);
	public void setLogger(ILoggingSystem logger);
	
	/**
	 * The getter returns the interface view, but the setter takes the abstract DBConnection, so an
	 * installed connection must extend DBConnection and so carries its escapeString helper.
	 */
	public IDBConnection getDBConnection() throws Exception;
	public void setDBConnection(DBConnection conn);
	
	/** Connects to the application server specified
	 * 
	 * @param oServerAddress - IP Address of the HM550 server
	 * @param iPort - IP port of the HM550 server
	 * @param iEventFlags - Specifies which events the client wishes to receive
	 * @param sClientString - The string which identifies all users connecting through a particular application
	 * @param usrLogin - The login of the connecting user
	 * @param iBuffering_Mode - Specifies the mode of operation for the connection (simplex/duplex)
	 * @param sUser - The display name which user is authenticated under
	 * @param bSecured - Specifies whether the communications should be encapsulated with SSL
	 */
	public int connectToServer(InetAddress oServerAddress, int iPort, int iEventFlags, 
			String sClientString, String usrLogin, int iBuffering_Mode, 
			String sUser, boolean bSecured) throws Exception;	
	
	/**
	 * These accessors report the state of the session set up by connectToServer.
	 */
	public int getAttemptsLeft();
	public int getMaxPasswordLength();
	public boolean isHeartSupported();
	public boolean isConnected();
	/**
	 * The heartbeat is started and stopped separately from connecting, so a caller can check
	 * isHeartSupported before starting it.
	 */
	public void startHeartBeat();
	public void stopHeartBeat();
	public InetAddress getServerAddress();
	public void disconnect() throws Exception;
	/**
	 * Sends one HM550Message over the established connection; failures surface as exceptions
	 * rather than a status code.
	 */
	public void SendData(HM550Message oMessage) throws Exception;
	public int getListenerCount();
}

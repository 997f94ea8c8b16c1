package evralio.vsl.backend.jni;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.ByteArray;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.jni.contact.PresencePhrase;
import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutlookConnector {
	
	/**
	 * Shared between ConnectThread, which replaces it on each reconnect, and sendMessage, which
	 * writes to it.
	 */
	protected Socket socket;
	protected int port;
	
	protected ILoggingSystem logger;
	
	/**
	 * Timeouts in milliseconds: 3 s to connect, 10 s between connection checks or retries, and 1 s
	 * per socket read so the reader keeps checking its termination flag.
	 */
	protected final int CONNECT_TIMEOUT = 3000;
	protected final int RETRY_TIMEOUT = 10000;
	protected final int READ_TIMEOUT = 1000;

	/**
	 * Set by ConnectThread after each pass and cleared on connect failure, disconnect or stop;
	 * sendMessage waits while it is false.
	 */
	protected boolean connected = false;
	private ConnectThread connection; 
	
	/**
	 * Holds the requests written to the socket; an entry is removed when a reply with its id
	 * arrives.
	 */
	private Vector<OutlookRequest> pendingReq = null;
	/**
	 * A single response object serves both as the lock and as the mailbox for the latest reply.
	 * sendMessage returns this same object, so a later reply overwrites what an earlier caller
	 * received.
	 */
	private OutlookResponse resLock; 

	/**
	 * Static, so request ids keep rising across all connector instances, starting at 1.
	 */
	private static int REQID = 1 ;
	
	private interface SocketEventListener {
		public void socketConnected();
		public void socketDisconnected(String reason) ;
		public void JSONReceived(String jsonData) ;
	}
	
	private class ReaderThread extends Thread {
		
		/**
		 * The accumulated unread data must stay below 10 MiB, and each read takes up to 8 KiB.
		 */
		private static final int 
		MAX_BUF_SIZE = 10*1024*1024,
		FRAME_SIZE = 8*1024 ; 		
		
		/**
		 * Holds the buffered but unconsumed bytes. Only the first currentBufIndex bytes count,
		 * because the initial array is larger than the empty buffer.
		 */
		private byte[] data=new byte[FRAME_SIZE];
		private int currentBufIndex=0;

		Socket sckAttached=null;

		private ILoggingSystem logger;

		boolean threadTerminated=false;

		private SocketEventListener listener = null;
		
		public ReaderThread(Socket sock,ILoggingSystem logger,SocketEventListener listener)
		{
			this.logger = logger;
			sckAttached=sock;
			this.listener = listener;
		}

		/**
		 * Loops until threadTerminated is set. Each read returns after at most a second on
		 * timeout, so a flag set by another thread is seen within about a second.
		 */
		public synchronized void run(){
			setName("SocketReader");

			byte[] dataReceived=new byte[FRAME_SIZE];
			int intReceived=0;
			boolean pendingData=false;
			int len = 0;
			if(sckAttached!=null)
			{

				while(!threadTerminated)
				{
					try {
						// Read from Socket


						sckAttached.setSoTimeout(READ_TIMEOUT);
						intReceived=sckAttached.getInputStream().read(dataReceived);

						if(intReceived>=0)
						{
							// Once the buffered total would reach MAX_BUF_SIZE, the reader stops
							// and reports "buffer overflow" instead of growing further.
							if(currentBufIndex + intReceived< MAX_BUF_SIZE) {

								logger.LogDebug(getClass(),"run","read:"+intReceived+" bytes, total:"+(currentBufIndex + intReceived)+" bytes");

							    byte[] oldata=data;  
							    // The buffer is reallocated to hold exactly the old bytes plus the
							    // new ones.
							    data=new byte[currentBufIndex+intReceived];  
							    System.arraycopy(oldata, 0, data, 0, currentBufIndex);  
							    System.arraycopy(dataReceived, 0, data, (currentBufIndex), intReceived);  
							    oldata=null;  
								
								currentBufIndex += intReceived;

								if(currentBufIndex >= 4) {
									// message frames start with a 4 byte length header
									ByteArray ba = new ByteArray(data) ;
									
									// The length is read only at the start of a frame; while
									// pendingData is set, the header already read still applies.
									if(!pendingData)
										len = (int)ba.getLong(0, 4) ;
									
									// A frame is complete once its 4 header bytes plus len body
									// bytes are buffered; with len 100 and 60 bytes buffered, the
									// reader waits for more.
									if(len + 4 > currentBufIndex) {
										pendingData = true ;
									} else {
										pendingData = false ;

										byte[] temp=new byte[len];
										System.arraycopy(data, 4, temp, 0, len);
										
										String json = new String(temp,"UTF-8") ;
										
										listener.JSONReceived(json);
										
										// keep the remaining bytes for the next message
										temp=new byte[currentBufIndex-len-4];  
										// With 150 bytes buffered and len 100, the 46 bytes after
										// the frame become the new buffer.
										System.arraycopy(data, (len+4), temp, 0, (currentBufIndex-len-4));  
										currentBufIndex = currentBufIndex-len-4;
										data=temp;
									}
								}
							} else {
								threadTerminated=true;
								listener.socketDisconnected("buffer overflow");
							}
						} else {
							// A return of -1 means end of stream, which ends the thread and
							// reports "disconnected".
							if(intReceived!=-1 && !sckAttached.isInputShutdown()) {
								continue;
							}
							
							threadTerminated=true;
							listener.socketDisconnected("disconnected");
						}
					} catch (SocketTimeoutException tex) {
						// nothing to read yet, the socket is still usable
					}catch (SocketException socketEx) {
						logger.LogStandard(getClass(),"run",
						"SocketRead Exception socket closed");
						// A deliberate stop sets threadTerminated before closing the socket, so
						// the resulting exception is not reported as a second disconnect.
						if(!threadTerminated)
						{
							threadTerminated=true;
							listener.socketDisconnected("socket exception:"+socketEx.getMessage());
						}
						threadTerminated=true;
					} catch (IOException e) {
						logger.LogStandard(getClass(),"run",
						"io error socket closed");
						if(!threadTerminated)
						{
							threadTerminated=true;
							listener.socketDisconnected("io exception:"+e.getMessage());
						}
						threadTerminated=true;
					}
				}

				logger.LogStandard(getClass(),"run","run finished");
			}

		}

	}
	
	private class OutlookRequest {
		int id = -1;
		String command = "";
		Object param = null;
	}
	
	private class OutlookResponse {
		int id = -1;
		String error = "";
		String command = "";
		Object content = null;
	}
	
	private class ConnectThread extends Thread implements SocketEventListener {
		private boolean finished = false ;
		private ReaderThread reader = null;

		/**
		 * Synchronized so that wait(RETRY_TIMEOUT) can pause between passes while holding this
		 * thread's monitor.
		 */
		public synchronized void run() {
			while (!finished) {
                
				try {
					logger.LogDebug(
							getClass(),"connectThread","before socket connect, " +
							"isConencted:"+isConnected()+
							((socket!=null) ? 
							", SOCKET isConnected:"+socket.isConnected()+
							", isBound:"+socket.isBound()+
							", isClosed:"+socket.isClosed():"")
					);
					
					// A new socket is opened only when the flag is down or the current socket is
					// missing or unconnected; otherwise the pass just waits again.
					if (
							!isConnected() || 
							(socket == null) || 
							!socket.isConnected()) {
						
						socket= new Socket();
						InetSocketAddress sa= new InetSocketAddress("127.0.0.1",port);
						socket.connect(sa,CONNECT_TIMEOUT);
						logger.LogStandard(
								getClass(),"connectThread","after socket connect: "+socket.isConnected()
						);

						if (socket.isConnected()) {
							socketConnected();
							
							// Each connected socket gets its own reader, which reports back to
							// this thread through SocketEventListener.
							reader = new ReaderThread(socket,logger,this);
							reader.start();
						}
					}

					// Also reached when no reconnect was needed, so a live connection keeps the
					// flag set on every pass.
					connected = true;
					wait(RETRY_TIMEOUT);
				} catch (Exception ex) {
					
					logger.LogWarning(getClass(),
							"ConnectThread","ex:"+ex.getMessage()+
							" 127.0.0.1:"+port+
							
							", isConnected:"+socket.isConnected()+
							", isBound:"+socket.isBound()+
							", isClosed:"+socket.isClosed());
					
					// Any failure, such as a refused connection or the 3 s connect timeout, clears
					// the flag, closes the socket and pauses 10 s before the next attempt.
					connected = false;
					
					try {
						if (socket != null)
							socket.close();
					} catch (IOException e) {
						logger.LogWarning(getClass(),"ConnectThread",
								"Close socket, ex:"+ex.getMessage()+
								" 127.0.0.1:"+port);
					}
					
					try {
						Thread.sleep(RETRY_TIMEOUT);
					} catch (Exception e) {

					}
				}
			}
		}
		
		/**
		 * Sets finished so the connect loop ends after its current pass, then shuts down the
		 * reader.
		 */
		public void stopThread() {
			logger.LogStandard(getClass(),"stopThread","stopping connection thread");

			finished=true;

			connected = false;
			
			try {
				notifyAll();
			} catch (Exception e) {
			}
				
			if (reader != null) {
				// Set before the socket is closed so the reader's SocketException handler does not
				// report a disconnect.
				reader.threadTerminated = true ;

				try {
					socket.close(); // to force reading socket stream close exception
				} catch (Exception e) {
				}

				try {
					reader.join(); // wait to read thread finish
				} catch (Exception e) {
				}
			}

			try {
				notifyAll();
			} catch (Exception e) {
			}
			
			logger.LogStandard(getClass(),"stopThread","connection thread stopped");
		}
		
		public void socketConnected() {
			logger.LogStandard(getClass(), "socketConnected", 
					"socket connected");
		}

		/**
		 * Called by the reader thread when its socket fails or ends. Clearing connected makes the
		 * next connect pass open a new socket.
		 */
		public void socketDisconnected(String reason) {
			logger.LogStandard(getClass(), "socketDisconnected", 
					"reason:"+reason);
			
			if (reader != null) {
				reader.threadTerminated = true ;
				
				connected = false;

				try {
					socket.close(); // to force reading socket stream close exception
				} catch (Exception e) {
				}

				try {
					// The reader itself usually makes this call, and a thread that joins itself
					// would wait forever.
					if (reader != Thread.currentThread())
						reader.join(); // wait to read thread finish
				} catch (Exception e) {
				}
			}
			
			// No reply can come on this connection any more, so a waiting sendMessage returns.
			synchronized (resLock) {
				resLock.notifyAll();
			}
			
			notifyAll() ;
		}
		
		/**
		 * Runs on the reader thread. While a sendMessage holds resLock, this blocks until that
		 * call enters wait, so a reply arriving right after the write still reaches it.
		 */
		public void JSONReceived(String jsonData) {
			synchronized(resLock) {
				logger.LogDebug(getClass(), "JSONReceived", 
						"data length:"+jsonData.length()
				);
				
				try {
					JSONObject jobj = new JSONObject(jsonData) ;
					
					// A null RequestID is stored as -1, which sendMessage treats as no reply. If
					// parsing fails before this line, id keeps the -1 that sendMessage set, and
					// the caller gets null.
					resLock.id = Integer.parseInt(jobj.isNull("RequestID") ? "-1" : jobj.getString("RequestID"));
					resLock.command = jobj.getString("Action") ;
					resLock.error = jobj.getString("Error") ;
					resLock.content = jobj.get("Content") ;
					
				} catch(Exception ex) {
					logger.LogException(ex);
				}
				
				// The waiter is woken even after a parse failure, so it returns at once instead of
				// running into the 10-minute timeout.
				resLock.notifyAll() ;
			}
		}
	}
	
	protected String logPath="";
	
	/**
	 * Builds the proxy's log path as
	 * <home>/CC-logs/<login>/myPortal/OutlookProxy-<yyyy-MM-dd>.log, leaving out the login folder
	 * when the trimmed login is empty. Expects the controller's user manager and local user to be
	 * present.
	 */
	public OutlookConnector(int port,ILoggingSystem logger) {
		this.port =  port;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String stryyyymmdd = sdf.format(
				new Date()
		);

		String strPath = Tools.getHomeDirectory() + "/CC-logs/" ;

		if (
				Controller.getInstance().getUserManager().getLocalUser().getUserLogin().trim().length() > 0
		)
			strPath += Controller.getInstance().getUserManager().getLocalUser().getUserLogin().trim() + "/" ;

		strPath += "myPortal/";

		File folder = new File(strPath);
		// mkdirs creates any missing parent folders as well.
		if (!folder.exists())
			folder.mkdirs();

		logPath = strPath;

		strPath += "OutlookProxy-" + stryyyymmdd + ".log";

		logPath = strPath; 
		
		this.logger = logger;
		
		pendingReq = new Vector<OutlookRequest>() ;
		resLock = new OutlookResponse();
	}

	private boolean process = false;
	private Process outlookProxyProcess = null;
	
	public static boolean OutlookProxyDebug = false;
	
	/**
	 * Starts OutlookProxy.exe from the running path with the port as /p=. When OutlookProxyDebug
	 * is set, the log path from the constructor is added as /l=.
	 */
	public void startProxy() {
		String path = Tools.getRunningPath() + 
		"/OutlookProxy.exe" + 
		" /p=" + port;
		
		if(OutlookProxyDebug)
			path = path +  " /l=\"" + logPath+"\"";
		
		logger.LogDebug(
				getClass(), 
				"startProxy",
				"cmd:" + path
		);
		
		try {
			outlookProxyProcess = Runtime.getRuntime().exec(path);
			
			// Reads the proxy's standard output in 4 KiB chunks and discards it, sleeping 10 s
			// between reads after the first, until disconnect clears process. Read errors are
			// logged and are also followed by a 10 s pause.
			new Thread() {
				public void run() {
					process = true;

					Process ps = outlookProxyProcess; 
					
					byte[] buf = new byte[4096] ;
					
					boolean firstRead = false ;
					while(process) {
						try {
							if(firstRead) {
								try {
									Thread.sleep(RETRY_TIMEOUT);
								} catch(Exception ex) {
									
								}
							}
							
							ps.getInputStream().read(buf) ;

							firstRead = true ;
						} catch(Exception ex) {
							logger.LogException(ex) ;
							
							try {
								Thread.sleep(RETRY_TIMEOUT);
							} catch(Exception ex2) {
								
							}
						}
					}
				}
			}.start();
		} catch(Exception ex) {
			logger.LogException(ex);
		}
	}
	
	/**
	 * Each call starts a new ConnectThread and replaces the reference that disconnect stops.
	 */
	public void connect() {
		connection = new ConnectThread() ;
		connection.start();
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	/**
	 * The Shutdown request is sent only while connected and can block in sendMessage until a
	 * reply, a disconnect or the 10-minute timeout. The threads are then stopped and joined before
	 * the process is destroyed if it is still alive.
	 */
	public void disconnect() {
		if (isConnected())
			shutdownOutlookProxy() ;
		
		try {
			Thread.sleep(300);
		} catch(Exception ex) {
			
		}
		
		logger.LogStandard(
				getClass(), "disconnect",
				"before disconnect"
		);

		try {
			connection.stopThread();
		} catch(Exception ex) {

		}

		try {
			connection.join() ;
		} catch(Exception ex) {

		}

		logger.LogStandard(
				getClass(), "disconnect",
				"disconnected"
		);
		
		process = false;
		
		try {
			logger.LogDebug(
				getClass(), "disconnect",
				"OutlookProxy process should end now!"
			);
		
			if(outlookProxyProcess != null && outlookProxyProcess.isAlive()) {
				outlookProxyProcess.destroy();
			}
		} catch(Exception ex) {
			
		}
	}
	
	private void shutdownOutlookProxy() {
		OutlookRequest req = new OutlookRequest();
		req.command = "Shutdown";
		
		sendMessage(req) ;
	}

	public JSONArray getStores() {
		JSONArray arr = new JSONArray() ;
		
		OutlookRequest req = new OutlookRequest();
		req.command = "GetStores";
		
		OutlookResponse resp = sendMessage(req);
		
		// An error of "None" or null counts as success; any other outcome gives an empty array
		// rather than null.
		if(resp != null && (resp.error == null || resp.error.equals("None")) && resp.content instanceof JSONArray) {
			arr = (JSONArray)resp.content;
		}
		
		return arr;
	}
	
	
	public JSONArray getContacts() {
		JSONArray arr = new JSONArray() ;
		
		try {
			JSONArray stores = getStores() ; 
			JSONArray stid = new JSONArray();
			for(int i=0;i<stores.length();i++) {
				String sid = stores.getJSONObject(i).getString("ID");
				
				// Stops adding store IDs once the serialized list plus the next ID would exceed
				// 8096 characters. For example, at 8090 characters a 10-character ID gives 8100,
				// which ends the loop and drops that store and all later ones.
				if(stid.toString().length() + sid.length() > 8096) {
					// truncate when command length limit is reached
					break;
				} else {
					stid.put(sid);
				}
			}
			
			OutlookRequest req = new OutlookRequest();
			req.command = "GetContacts";
			req.param = stid;
			
			OutlookResponse resp = sendMessage(req);
			
			if (resp != null && (resp.error == null || resp.error.equals("None"))
					&& resp.content instanceof JSONObject) {
				// The reply maps each key to an array of contacts, and all arrays are concatenated
				// into one result in the key order JSONObject.getNames returns.
				JSONObject oSt = (JSONObject) resp.content;
				
				String[] keys = JSONObject.getNames(oSt);
				if (keys != null) {
					for (int i = 0; i < keys.length; i++) {
						JSONArray cArr = oSt.getJSONArray(keys[i]);
						if (cArr != null) {
							for (int j = 0; j < cArr.length(); j++)
								arr.put(cArr.get(j));
						}
					}
				} else
					logger.LogStandard(getClass(), "getContacts",
								"no name keys found!");
					
					
			} else
				logger.LogStandard(getClass(), "getContacts",
								"no response/error response");
					
		} catch(Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		
		return arr;
	}

	/*
	 * Creates an Outlook appointment; BusyStatus is sent as olBusy or olFree.
	 */
	public JSONObject createAppointment(Date dtStart, Date dtEnd, String title, boolean busy) {
		JSONObject result = null;
		
        JSONObject objApp = new JSONObject();
		try {
	        // Start and End are formatted in the JVM's default time zone.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        
            objApp.put("ID", "");			// Outlook ID of the Meeting
            objApp.put("AllDayEvent", false);
            objApp.put("Start", sdf.format(dtStart));
            objApp.put("End", sdf.format(dtEnd));
            objApp.put("Subject", title);
            objApp.put("BusyStatus", busy ? "olBusy" : "olFree");	// olBusy, olFree
            objApp.put("IsRecurrence", false);
			
			OutlookRequest req = new OutlookRequest();
			req.command = "SetAppointment";
			req.param = objApp.toString();
			
			OutlookResponse resp = sendMessage(req);
			
			// Returns null, unlike getStores, when there is no successful JSONObject reply.
			if(resp != null && (resp.error == null || resp.error.equals("None")) && resp.content instanceof JSONObject) {
				result  = (JSONObject)resp.content ;
			}
		} catch(Exception ex) {
			logger.LogException(ex);
		}
		
		return result ;
	}

	/**
	 * Sends the keyword phrases with SearchBusyStatus true, and returns null unless a successful
	 * reply carries a JSON array.
	 */
	public JSONArray getAppointments(Vector<PresencePhrase> keywords) {
		JSONArray result = null;
		
        JSONObject objApp = new JSONObject();
		try {
			JSONArray kws = new JSONArray() ;

			for(int i=0;i<keywords.size();i++) {
				kws.put(keywords.get(i).getPhrase());
			}
			
            objApp.put("Keywords", kws);
            objApp.put("SearchBusyStatus", true);
			
			OutlookRequest req = new OutlookRequest();
			req.command = "GetAppointments";
			req.param = objApp.toString();
			
			OutlookResponse resp = sendMessage(req);
			
			if(resp != null && (resp.error == null || resp.error.equals("None")) && resp.content instanceof JSONArray) {
				result  = (JSONArray)resp.content ;
			}
		} catch(Exception ex) {
			logger.LogException(ex);
		}
		
		return result ;
	}
	
	/**
	 * Synchronized on the connector and on resLock, so only one request is outstanding at a time.
	 */
	private synchronized OutlookResponse sendMessage(OutlookRequest req) {
		try {
			synchronized (resLock) {
				if (socket == null || !socket.isConnected() || !isConnected()) {
					logger.LogWarning(
							getClass(),"sendMessage",
							"Socket not connected waiting for connection (max 10 mins)!");

					int i = 0 ;
					// Polls once a second up to about 600 times, roughly 10 minutes, for
					// ConnectThread to establish the connection, then gives up with null.
					do {
						Thread.sleep(1000);
					} while (i++ < 600 && (socket == null || !socket.isConnected() || !isConnected())) ;

					if (socket == null || !socket.isConnected() || !isConnected()) {
						logger.LogWarning(
								getClass(),"sendMessage",
								"Socket not connected after 10 min of waiting!");
						return null;
					}
				}

				req.id = REQID++;

				String raw = "";

				// The param is inserted as raw text through toString, so a String param must
				// already be JSON text; a JSONArray of IDs appears as ["a","b"].
				raw = "{\r\n\"RequestID\":\"" + req.id + "\",\r\n";
				raw += "\"Action\":\"" + req.command + "\"," + "\r\n";
				if (req.param != null)
					raw += "\"Content\":" + req.param.toString() + ",\r\n";

				raw += "}\r\n";
				 
				logger.LogDebug(getClass(), "sendMessage",
						"message:" + raw + ", len:" + raw.getBytes("utf-8").length);

				// Sized for a 4-byte length header plus the UTF-8 bytes, the framing ReaderThread
				// expects; a 50-byte message needs 54 bytes.
				ByteArray ba = new ByteArray(raw.getBytes("utf-8").length + 4);
				ba.addLongNumber(raw.getBytes("utf-8").length);
				ba.addString(raw);
				
				pendingReq.add(req) ;

				socket.getOutputStream().write(ba.getBytes());
				socket.getOutputStream().flush();

				// This waits for the next JSONReceived reply, whatever its id, for at most 10 mins
				// like the connection wait above; a lost connection (socketDisconnected) ends the
				// wait with no reply.
				resLock.id = -1;
				resLock.wait(600 * 1000);

				// Removes the request whose id matches the reply. After a timeout the id is -1,
				// and the request stays in the list.
				for (int i = 0; i < pendingReq.size(); i++) {
					if (pendingReq.get(i).id == resLock.id) {
						pendingReq.remove(i);
						break;
					}
				}
				
				// The shared resLock is returned, so callers read its fields before another
				// request reuses it. An id of -1 (timeout, disconnect or unreadable reply) gives
				// null.
				if(resLock.id >= 0)
					return resLock;
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		
		return null;
	}
}

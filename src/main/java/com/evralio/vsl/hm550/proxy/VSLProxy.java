package com.evralio.vsl.hm550.proxy;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.CancelableThread;
import com.evralio.vsl.hm550.tools.ThreadPool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;

/*
 *
 * this class is a proxy pass-by class
 * VSL local socket <--> VSL remote socket
 * DB local socket <--> DB remote socket
 * two read/write threads for each VSL/DB connections
 * all workers are running in thread pool
 */
public class VSLProxy {
	private static final int REMOTE_PORT = 7879;
	private static final int CONNECTION_TIMEOUT = 3000;
	private static final int LOCAL_DEFAULT_VSL_PORT = 8779;
	private static final int LOCAL_DEFAULT_DB_PORT = 5432;
	private static final int MAX_PORT_RETRY = 20;

	private ThreadPool pool;
	private ServerSocket localVSLServerSocket;//for local VSL connection listen
	private ServerSocket localDBServerSocket;//for local DB connection listen
	private Socket localVSLSocket;//local VSL socket
	private Socket localDBSocket;//local DB socket
	private Socket remoteVSLSocket;//here is remote VSL server socket
	private Socket remoteDBSocket;//here is remote DB server socket
	private String remoteAddress;//address of remote domains' VSL server
	private ProxyThread localVSLReadThread;
	private ProxyThread localDBReadThread;
	private ProxyThread remoteVSLReadThread;
	private ProxyThread remoteDBReadThread;
	private ListenThread vslListenThread;
	private ListenThread dbListenThread;
	private int localVSLPort = LOCAL_DEFAULT_VSL_PORT;
	private int localDBPort = LOCAL_DEFAULT_DB_PORT;
	private String strDomain;
	private ILoggingSystem logger;
	private boolean finished = false;
	private boolean isMobile;

	/**
	 *
	 * @param pool a thread pool used to run all the worker
	 * @param remoteAddress the remote VSL server ip address
	 */
	public VSLProxy(ThreadPool pool,String remoteAddress,String strDomain,ILoggingSystem logger)
	{
		this.pool = pool;
		this.remoteAddress = remoteAddress;
		this.strDomain = strDomain;
		this.logger = logger;
	}
	/**
	 *
	 * @param pool a thread pool used to run all the worker
	 * @param remoteAddress the remote VSL server ip address
	 * @param isMobile serve client from pocket pc or desktop
	 */
	public VSLProxy(ThreadPool pool,String remoteAddress,String strDomain,ILoggingSystem logger,boolean isMobile)
	{
		this.pool = pool;
		this.remoteAddress = remoteAddress;
		this.strDomain = strDomain;
		this.logger = logger;
		this.isMobile = isMobile;
	}
	/**
	 * get vsl local listen port (8780 on pocket pc ,8779 on desktop)
	 * @return port int local vsl listen port number
	 */
	public int getLocalVSLPort()
	{
		return localVSLPort;
	}

	/**
	 * get database local listen port
	 * @return port int local database listen port number
	 */
	public int getLocalDBPort()
	{
		return localDBPort;
	}
	/**
	 * start the proxy system,make sure all the listen threads are ready within three seconds
	 * @return bool if the proxy is started successfully
	 */
	public boolean start()
	{
		boolean result = false;
			// On mobile only the VSL channel is proxied, and it uses port 8780 both locally and in
			// the remote header.
			if(isMobile){
				//only VSL server is needed if it's on mobile device
				vslListenThread = this.new ListenThread(pool,"VSL",
						localVSLServerSocket,8780,
						remoteVSLSocket,8780,localVSLSocket,false);
				vslListenThread.start();
				Date dtStart = new Date();
				// This is a busy wait that ends once the listener is ready or after
				// CONNECTION_TIMEOUT (3000 ms) has passed.
				while(true){
					if(vslListenThread.isConnectionReady())
						break;
					else{
						Date dtNow = new Date();
						if(dtNow.getTime() - dtStart.getTime() > CONNECTION_TIMEOUT){
							break;
						}
					}
				}
				result = vslListenThread.isConnectionReady();
				logger.LogStandard(this.getClass(),"start","vslListenThread.isConnectionReady():"+vslListenThread.isConnectionReady());
				if (result == false){
					// finished is set before tearing down, so the listener's retry loops exit and
					// the join below can return.
					finished = true;
					try {
						logger.LogStandard(this.getClass(),"start","before kill all connections");
						terminateAllConnections();
						closeListenSockets(vslListenThread);
						logger.LogStandard(this.getClass(),"start","after kill all connections");
						vslListenThread.join();
						logger.LogStandard(this.getClass(),"start","after vslListenThread.join()");
					}
					catch (Exception e) {
						logger.LogException(e);
					}
				}
				else{
					// The bound port can be higher than the default when earlier ports were busy,
					// so callers must read it from here.
					localVSLPort = vslListenThread.bindedLocalPort;
				}
				return result;
			}
			vslListenThread = this.new ListenThread(pool,"VSL",
													localVSLServerSocket,LOCAL_DEFAULT_VSL_PORT,
													remoteVSLSocket,8779,localVSLSocket,false);
			vslListenThread.start();
			try {
				Thread.sleep(100);
			}
			catch (Exception e) {
			}
			dbListenThread = this.new ListenThread(pool,"DB",
													localDBServerSocket,LOCAL_DEFAULT_DB_PORT,
													remoteDBSocket,5432,localDBSocket,true);
			dbListenThread.start();
			Date dtStart = new Date();
			// start() succeeds only if both listeners report ready within CONNECTION_TIMEOUT.
			while(true){
				if(vslListenThread.isConnectionReady()&&
						dbListenThread.isConnectionReady())
					break;
				else{
					Date dtNow = new Date();
					if(dtNow.getTime() - dtStart.getTime() > CONNECTION_TIMEOUT){
						break;
					}
				}
			}
			result = vslListenThread.isConnectionReady()&&
					dbListenThread.isConnectionReady();
			logger.LogStandard(this.getClass(),"start",
					"vslListenThread.isConnectionReady():"+vslListenThread.isConnectionReady()+
					",dbListenThread.isConnectionReady():"+dbListenThread.isConnectionReady());
			if (result == false){
				finished = true;
				try {
					logger.LogStandard(this.getClass(),"start","before kill all connections");
					terminateAllConnections();
					closeListenSockets(vslListenThread);
					closeListenSockets(dbListenThread);
					logger.LogStandard(this.getClass(),"start","after kill all connections");
					vslListenThread.join();
					logger.LogStandard(this.getClass(),"start","after vslListenThread.join()");
					dbListenThread.join();
					logger.LogStandard(this.getClass(),"start","after dbListenThread.join()");
				}
				catch (Exception e) {
					logger.LogException(e);
				}
			}
			else{
				// These record the ports actually bound, which may differ from the defaults.
				localVSLPort = vslListenThread.bindedLocalPort;
				localDBPort = dbListenThread.bindedLocalPort;
			}

		return result;
	}
	/**
	 * stop the VSL pass-by proxy, will wait until all sub worker threads are stopped
	 */
	public void stop()
	{
		try{
			// finished is set before the sockets are closed so the listeners do not reconnect or
			// rebind after the close.
			finished = true;
			terminateAllConnections();
			closeListenSockets(vslListenThread);
			closeListenSockets(dbListenThread);
			// Each join is skipped when that thread was never created.
			if(localVSLReadThread != null)
				localVSLReadThread.join();
			if(localDBReadThread != null)
				localDBReadThread.join();
			if(remoteVSLReadThread != null)
				remoteVSLReadThread.join();
			if(remoteDBReadThread != null)
				remoteDBReadThread.join();
			if(vslListenThread != null)
				vslListenThread.join();
			if(dbListenThread != null)
				dbListenThread.join();

		}catch(Exception ex){
			logger.LogException(ex);
		}
	}

	/**
	 * thread used to connect to the remote server and listen on a local port, the next port
	 * number is tried if the default one can't be bound, and the bound port number is accessible
	 * thread will not finish until both read/write threads are finished
	 *
	 */
	private class ListenThread extends CancelableThread{
		private ServerSocket localServerSocket;
		private Socket remoteSocket;
		private Socket localSocket;
		private int defaultLocalPort;
		private int bindedLocalPort;
		private int remotePort;
		private ProxyThread localReadThread;
		private ProxyThread remoteReadThread;
		private String strName = "";
		private boolean autoRestart = false;

		public ListenThread(ThreadPool pool, String name,
				ServerSocket localServerSocket,int defaultLocalPort,
				Socket remoteSocket,int remotePort,Socket localSocket,boolean autoRestart)
		{
			super(pool);
			strName = name;
			this.localServerSocket = localServerSocket;
			this.remoteSocket = remoteSocket;
			this.localSocket = localSocket;
			this.defaultLocalPort = defaultLocalPort;
			this.remotePort = remotePort;
			this.autoRestart = autoRestart;
			setName(strName+"ListenThread");
		}

		@Override
		public void run() {
			try{
				do
				{
					//createremote socket
					boolean remoteConnected = false;
					while(finished == false){
						if(remoteConnected == true)
							break;
						try{
							remoteSocket = new Socket();

							logger.LogStandard(this.getClass(),strName+"ListenThread","remote socket created:"+remoteAddress.toLowerCase()+":"+REMOTE_PORT);
							//connect to remote address
							remoteSocket.connect(new InetSocketAddress(InetAddress.getByName(remoteAddress), REMOTE_PORT),CONNECTION_TIMEOUT);
							logger.LogStandard(this.getClass(),strName+"ListenThread","remoteSocket connected");
						    remoteSocket.setSendBufferSize(3000);

						    //write header to request remote vsl connection
						    String headerVSL = strDomain+":"+remotePort;
						    remoteSocket.getOutputStream().write(headerVSL.getBytes("utf-8"));
						    logger.LogStandard(this.getClass(),strName+"ListenThread","remoteSocket data sent:"+headerVSL);

						    //waiting for "ok" message which shows data is ready to transmit
						    byte[] buf = new byte[4096];
						    // The handshake reply must arrive in a single read and equal "ok"
						    // ignoring case. Any other reply leaves remoteConnected false and the
						    // loop tries again.
						    int len1 = remoteSocket.getInputStream().read(buf);
						    byte[] tmp = new byte[len1];
						    System.arraycopy(buf, 0, tmp, 0, len1);
						    logger.LogStandard(this.getClass(),strName+"ListenThread","remoteSocket data read:"+new String(tmp,"utf-8"));

						    if (new String(tmp,"utf-8").toLowerCase().equals("ok"))
						    	remoteConnected = true;
						    else
						    	remoteConnected = false;

						}catch(Exception ex){
							// On failure the partly opened socket is closed and the next attempt
							// waits one second, so an unreachable server is retried once per
							// second until finished.
							if (remoteSocket!=null)
								remoteSocket.close();
							logger.LogStandard(this.getClass(),strName+"ListenThread","remote socket closed");
							logger.LogException(ex);
							try{Thread.sleep(1000);}catch(Exception exx){}
						}
					}

					//create localsocket and wait for the local connection
					boolean localBinded = false;
					while(finished == false){
						if(localBinded == true)
							break;
						// Up to MAX_PORT_RETRY consecutive ports are tried. For the desktop VSL
						// default this is 8779 through 8798, and the first one that binds wins.
						for (int i = 0;i<MAX_PORT_RETRY;i++){
							try{
								if (isMobile)
									localServerSocket = new ServerSocket(defaultLocalPort+i);
								else
									localServerSocket = new ServerSocket(defaultLocalPort+i, 50, InetAddress.getByName(null));
								bindedLocalPort = defaultLocalPort+i;
								logger.LogStandard(this.getClass(),strName+"ListenThread","localServerSocket binded to port:"+(defaultLocalPort+i));
								localBinded = true;
								// ready becomes true only after the remote handshake and the local
								// bind both succeed, and before any client connects. start() polls
								// this flag.
								if (remoteConnected == true && localBinded == true)
									ready = true;

								while(true){
									if(finished){
										//force end the listening loop
										localServerSocket.close();
										break;
									}
									// The one-second accept timeout lets the loop notice finished
									// while no client arrives.
									localServerSocket.setSoTimeout(1000);
									try{
										localSocket = localServerSocket.accept();
										if (localSocket != null)
											break;
									}catch(SocketTimeoutException ex){
										continue;
									}
								}
								logger.LogStandard(this.getClass(),strName+"ListenThread","localSocket connected");
								break;
						    }catch(IOException ex){
						    	// A failed bind or accept closes what was opened and moves on to
						    	// the next port after 100 ms.
						    	if (localServerSocket!=null)
						    		localServerSocket.close();
						    	if(localSocket!=null)
						    		localSocket.close();
						   		logger.LogStandard(this.getClass(),strName+"ListenThread","local socket closed:"+(defaultLocalPort+i));
						    	logger.LogException(ex);
						    	try{Thread.sleep(100);}catch(Exception exx){}
						    }
						}
					}

					//both remote and local socket are ready ,start read/write thread
					if (remoteConnected == true && localBinded == true && localSocket != null){
						// Each pair forwards one direction per thread. The first thread reads
						// local and writes remote, and the second does the reverse.
						localReadThread = new ProxyThread(pool,"local"+strName+"ReadThread",localServerSocket,localSocket,remoteSocket);
						remoteReadThread = new ProxyThread(pool,"remote"+strName+"ReadThread",localServerSocket,remoteSocket,localSocket);
						localReadThread.start();
						remoteReadThread.start();
						logger.LogStandard(this.getClass(),strName+"ListenThread","vsl proxy read/write threads started");
					    // Joining both workers keeps this listener alive for as long as the
					    // connection pair runs.
					    localReadThread.join();
					    remoteReadThread.join();
					    logger.LogStandard(this.getClass(),strName+"ListenThread","vsl proxy read/write threads finished");
					    // The server socket is closed so the next autoRestart pass can bind a port
					    // again.
					    localServerSocket.close();
					}
				}
				while(finished == false && autoRestart);
			}catch (Exception e){
				// Any exception that escapes the loops tears down every connection held by the
				// proxy.
				terminateAllConnections();
			}

		}
		private boolean ready = false;
		public boolean isConnectionReady(){
			return ready;
		}
		@Override
		public void cancelThread() {
			// This sets the proxy-wide finished flag, so every listener's loops stop too, not just
			// this one.
			finished = true;
			pool.stopAndRemoveThread(this);
		}
	}
	/**
	 * read and write data between two socket, the thread is a pair of read/write ,
	 * if one is running into unexpected exception or eof ,the thread will exit the loop
	 * and terminate another one.
	 *
	 */
	private class ProxyThread extends CancelableThread{
		private ServerSocket localServerSocket;
		private Socket writeSocket;//the data read from readSocket is written to this socket
		private Socket readSocket;
		/**
		 * This flag shadows the outer finished, so setting the proxy's finished does not stop this
		 * loop. Closing the sockets (terminateAllConnections) is what makes a blocked read fail
		 * and end it.
		 */
		private boolean finished = false;

		public ProxyThread(ThreadPool pool, String name,ServerSocket localServerSocket,Socket readSocket,Socket writeSocket) {
			super(pool);
			setName(name);
			this.localServerSocket = localServerSocket;
			this.readSocket = readSocket;
			this.writeSocket = writeSocket;
		}

		@Override
		public void run() {
			logger.LogStandard(this.getClass(),this.getName(),"started");
			// The worker returns before copying any data when the pool's checkMaxThreads() reports
			// 1, so no sockets are closed or removed from the pool on that path.
			if (pool.checkMaxThreads() == 1)
				return;
			while(finished == false){
				try{

					byte[] buf = new byte[8192];
					// A one-second read timeout makes the loop wake up regularly to re-check
					// finished instead of blocking forever in read().
					readSocket.setSoTimeout(1000);
					try{
						int len = readSocket.getInputStream().read(buf);
						// read() returns -1 only at end of stream, meaning the peer closed its
						// side; any non-negative count is forwarded as is.
						if (len >= 0){
							byte[] tmp = new byte[len];
							System.arraycopy(buf, 0, tmp, 0, len);
							writeSocket.getOutputStream().write(tmp);
							tmp = null;
						}else{
							logger.LogStandard(this.getClass(),this.getName(),this.getName()+" disconnected");
							finished = true;
							break;
						}
					}catch(SocketTimeoutException ex){
						continue;
					}
				}
				catch(Exception ex){
					try{
						logger.LogStandard(this.getClass(),this.getName(),this.getName()+" exception");
						logger.LogException(ex);

						finished = true;
						// Closing every socket makes the paired thread's read or write fail, so
						// both directions of a connection end together.
						terminateAllConnections();
						break;
					}catch(Exception exx){}
				}
			}
			// Whichever direction ends first closes both sockets and the listen socket, which ends
			// its partner and the listener's wait.
			try{
				if(readSocket!=null)
					readSocket.close();
				if(writeSocket!=null)
					writeSocket.close();
				if(localServerSocket!=null)
					localServerSocket.close();

			}catch(Exception ex){}
			// The finished worker removes itself from the pool.
			pool.removeThread(this);
			logger.LogStandard(this.getClass(),this.getName(),"finished");
		}
		@Override
		public void cancelThread() {
			finished = true;
			pool.stopAndRemoveThread(this);
		}

	}
	private void closeListenSockets(ListenThread t)
	{
		if(t==null)
			return;
		try{if(t.localServerSocket!=null) t.localServerSocket.close();}catch(Exception ex){}
		try{if(t.localSocket!=null) t.localSocket.close();}catch(Exception ex){}
		try{if(t.remoteSocket!=null) t.remoteSocket.close();}catch(Exception ex){}
	}
	/**
	 * kill all socket
	 */
	private void terminateAllConnections()
	{
		// Each close is attempted on its own, so one failure does not stop the rest. The fields
		// are then cleared so a later call does nothing.
		if(localVSLServerSocket!=null)
		{
			try{localVSLServerSocket.close();}catch(Exception ex){}
		}
		if(localDBServerSocket!=null)
		{
			try{localDBServerSocket.close();}catch(Exception ex){}
		}
		if(localVSLSocket!=null){
			try{localVSLSocket.close();}catch(Exception ex){}
		}
		if(localDBSocket!=null){
			try{localDBSocket.close();}catch(Exception ex){}
		}
		if(remoteVSLSocket!=null)
		{
			try{remoteVSLSocket.close();}catch(Exception ex){}
		}
		if(remoteDBSocket!=null)
		{
			try{remoteDBSocket.close();}catch(Exception ex){}
		}
		localVSLServerSocket = null;
		localDBServerSocket = null;
		localVSLSocket = null;
		localDBSocket = null;
		remoteVSLSocket = null;
		remoteDBSocket = null;
	}

}

/*
 * Manages a client connection to an HM550 server over a TCP socket, optionally upgraded to TLS.
 * Each connect path opens a socket and attaches a SocketReader that feeds the inherited
 * responseQueue and dbQueue. It then sends administration requests through SendData and polls or
 * waits on a QUERYSERVERAdapter or an anonymous AdministrationAdapter until the reply arrives on
 * the reader's thread. connectToServer negotiates STARTTLS on a plain socket, while the keyManager
 * variant of connectToProxy opens a client-certificate TLS socket directly; the two proxy wrappers
 * start a VSLProxy and run one of these against its loopback port. After login a DB connection is
 * created, the heartbeat thread can be started, and disconnect tears the pieces down in turn.
 */
package com.evralio.vsl.hm550.tcp;

import com.evralio.vsl.hm550.HM550Connection;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.HM550ServerInfoItem;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.HM550DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.db.JDBCDBConnection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.proxy.VSLProxy;
import com.evralio.vsl.hm550.tools.ByteArray;
import com.evralio.vsl.hm550.tools.CancelableThread;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * State in these fields is shared by the connect methods, the reader thread that runs the listener
 * callbacks, and the heartbeat thread. The connect methods and getInfoForMyReport synchronize on
 * this instance, which is also the monitor that the login callbacks notify.
 */
public class TCPHM550Connection extends HM550Connection
{
  protected InetAddress address;
  protected int port;
  protected Socket socket;
  /**
   * Replaced whenever the socket changes; each TLS upgrade cancels the plain reader before an
   * SSLSocket wraps the same connection.
   */
  protected SocketReader socketReader;
  /**
   * Created only after a login attempt; isConnected requires it to be non-null.
   */
  protected DBConnection dbConn;
  /**
   * Chooses between a JDBC connection built from the queried server info (true) and an
   * HM550DBConnection over this socket (false). When false with the new protocol,
   * connectToServer's plain branch also sends an extra config query.
   */
  protected boolean seperateDB = false;
  /**
   * Written by the login callback on the reader's thread; -1 means no login reply yet, 0 means
   * logged in, and 99 is set by connectToServer's catch.
   */
  private int loginResult;
  private static final int READ_TIMEOUT = 5000;
  private static final int HEARTBEAT_TIMEOUT = 30000;
  /**
   * Loop condition of StartHeartBeatThead.run; disconnect and stopHeartBeat clear it so the loop
   * exits after its current sleep.
   */
  private boolean sendHeartbeat = false;
  /**
   * Set true only by a login callback that receives result 0, and cleared at the start of each
   * connect method and in disconnect.
   */
  private boolean connected = false;
  /**
   * -1 when unknown; otherwise the remaining login tries read from the database after a failed
   * login.
   */
  private int attemptsLeft = -1;
  /**
   * -1 until a failed login loads a password length from tblswitches or from the queried server
   * info.
   */
  private int maxPassword = -1;
  private HM550ServerInfoItem serverInfo;
  private StartHeartBeatThead startHartBeatThread;
  /**
   * Gates debug logging of each heartbeat event; the connect methods force it false for clientType
   * 4, and nothing in this class sets it true.
   */
  private boolean logHeartBeat = false;
  private SSLContext sslContext;
  /**
   * Set by the two proxy wrappers. Its presence makes connectToProxy return 8 instead of
   * downloading a certificate or key, and makes the separate-DB branch redirect the database to
   * the proxy's local port.
   */
  private VSLProxy vslProxy;
  /**
   * Counts queryServer calls for its retry limit; callers that begin a fresh retry sequence reset
   * it to 0 first.
   */
  private int queryServerAttempt = 0;

  public TCPHM550Connection(ILoggingSystem logger, boolean seperateDB) {
    super(logger);
    this.seperateDB = seperateDB;
  }

  // Escapes a value for use inside an E'' string literal
  private static String escapeSqlLiteral(String value) {
    if (value == null) {
      return null;
    }
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Opens a separate connection only to read the server's config.v2 info, and closes it before
   * returning. The result is null when no usable reply arrives or any step throws, because the
   * catch only logs.
   */
  public HM550ServerInfoItem queryServer(InetAddress server, int port, int timeout, ILoggingSystem logger, int clientType)
  {
    // Counted before anything else so the plain-branch retry stops at 4: with the counter reset to
    // 0 by the caller, calls 1, 2 and 3 recurse and call 4 returns whatever it got.
    this.queryServerAttempt += 1;
    HM550ServerInfoItem info = null;

    logger.LogStandard(super.getClass(), "queryServer", 
      "server:" + server.getHostAddress() + ",port:" + port + ",timeout:" + timeout + " [" + this.queryServerAttempt + "]");

    this.address = server;
    this.port = port;

    try
    {
      // Runs before the socket is opened, with empty credentials and clientType 0, since no login
      // follows on this connection.
      super.connectToServer(server, port, timeout, "", "", 0, "", true);

      this.socket = new Socket();

      InetSocketAddress sa = new InetSocketAddress(server, port);
      this.socket.connect(sa, timeout);
      // One-second read timeout on the plain socket; the SSLSocket gets the same value after an
      // upgrade.
      this.socket.setSoTimeout(1000);
      this.socketReader = null;
      this.socketReader = new SocketReader(this.threadPool, this.socket, logger);

      // The reader hands each packet to both queues and reports socket errors to the response
      // queue.
      this.socketReader.addSocketPacketListener(this.responseQueue);
      this.socketReader.addSocketPacketListener(this.dbQueue);
      this.socketReader.addErrorListener(this.responseQueue);

      this.socketReader.setPriority(6);
      this.socketReader.start();

      // STARTTLS is sent first; the adapter records whether the server accepted it, and that flag
      // picks the branch below.
      HM550Message msg = Request_Administration_STARTTLS("");


      TCPHM550Connection.QUERYSERVERAdapter adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
      addListener(adapter);

      SendData(msg);

      Date dtStart = new Date();
      Date dtNow = new Date();

      // Polls in 100 ms waits for up to 3 seconds, rechecking responsed each time. The 100 ms
      // bound also catches replies whose handler never calls notifyAll.
      while ((dtNow.getTime() - dtStart.getTime() < 3000L) && (!adapter.responsed))
      {
        synchronized (adapter) {
        try
        {
          adapter.wait(100L);
          dtNow = new Date();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        }
      }

      // Throws only when all three conditions hold; a missed reply on a ready socket falls through
      // with tlsEnabled false and takes the plain branch.
      if ((dtNow.getTime() - dtStart.getTime() > 3000L) && (!adapter.responsed) && (this.socketReader.socketNotReady) == true) {
        throw new Exception("socket not ready,start tls no response in 3 seconds");
      }
      if (adapter.tlsEnabled)
      {
        try {
          logger.LogStandard(super.getClass(), "queryServer", "tls is on,before close plain socket");
          if (this.socketReader != null) {
            // The plain reader is stopped so that only the reader created below reads from the
            // connection once TLS is layered on it.
            this.socketReader.cancelThread();
          }

          SSLContext sc = SSLContext.getInstance("TLSv1.2");
          TrustManager[] trustAllCerts = new TrustManager[1];
          TrustManager tm = new miTM(logger);
          trustAllCerts[0] = tm;
          sc.init(null, trustAllCerts, null);

          SSLSocketFactory factory = sc.getSocketFactory();

          // Layers TLS over the already connected plain socket; the final true makes closing the
          // SSLSocket close the plain socket as well.
          SSLSocket sslSocket = (SSLSocket)factory.createSocket(this.socket, server.getHostAddress(), this.socket.getPort(), true);

          sslSocket.setSoTimeout(1000);

          sslSocket.setUseClientMode(true);

          // The handshake runs eagerly, so a failure is thrown here and rethrown to the outer
          // catch instead of surfacing on the first read.
          sslSocket.startHandshake();

          this.socket = sslSocket;

          this.socketReader = null;
          this.socketReader = new SocketReader(this.threadPool, this.socket, logger);

          this.socketReader.addSocketPacketListener(this.responseQueue);
          this.socketReader.addSocketPacketListener(this.dbQueue);

          this.socketReader.setPriority(6);
          this.socketReader.start();
        }
        catch (Exception ex)
        {
          logger.LogException(ex);

          throw ex;
        }

        // A fresh adapter is needed for the config.v2 query because the STARTTLS adapter removed
        // itself from the listeners.
        msg = Request_Administration_QueryServer("config.v2");
        adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
        addListener(adapter);

        SendData(msg);

        dtStart = new Date();
        dtNow = new Date();

        // Waits up to the caller's timeout in milliseconds, not the fixed 3 seconds used for
        // STARTTLS.
        while ((dtNow.getTime() - dtStart.getTime() < timeout) && (!adapter.responsed))
        {
          synchronized (adapter) {
          try
          {
            adapter.wait(100L);
            dtNow = new Date();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          }
        }

        // On the TLS branch a missing reply is thrown into the outer catch and cleanup, leaving
        // info null; this branch does not retry.
        if ((!adapter.responsed) || (adapter.serverInfo == null)) {
          throw new Exception("query server no respond");
        }
        info = adapter.serverInfo;

      }
      else
      {
        logger.LogStandard(super.getClass(), "queryServer", "tls is off");

        msg = Request_Administration_QueryServer("config.v2");
        adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
        addListener(adapter);

        SendData(msg);

        dtStart = new Date();
        dtNow = new Date();

        while ((dtNow.getTime() - dtStart.getTime() < timeout) && (!adapter.responsed))
        {
          synchronized (adapter) {
          try
          {
            adapter.wait(100L);
            dtNow = new Date();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          }
        }

        // Only the plain branch retries, reconnecting to the current socket's address and port.
        // The inner call does its own cleanup, sets socket to null and returns its result here.
        if ((adapter.responsed) && (adapter.serverInfo != null))
          info = adapter.serverInfo;
        else if (this.queryServerAttempt < 4) {
          // retry with a fresh connection, limited number of attempts
          info = queryServer(this.socket.getInetAddress(), this.socket.getPort(), timeout, logger, 0);
        }
      }
    }
    catch (Exception ex) {
      logger.LogException(ex);
    }
    // Cleanup runs after success and failure alike. Each step swallows its own exception so the
    // later steps still run, for instance when close meets a socket already nulled by a recursive
    // call.
    try
    {
      super.disconnect();
    }
    catch (Exception e) {
    }
    try {
      if (this.socketReader != null) {
        this.socketReader.cancelThread();
      }
    }
    catch (Exception e) {
    }
    try {
      this.socket.close();
    }
    catch (Exception e) {
    }
    this.socketReader = null;
    this.socket = null;

    return info;
  }

  /**
   * Connects straight to a TLS port with the client certificate and key from keyManager, without a
   * STARTTLS step. It returns 8 when the certificate or key is missing behind a proxy or cannot be
   * loaded, 9 when no handshake succeeds, 99 when the query gets no reply or anything else throws,
   * and otherwise the server's login result.
   */
  public synchronized int connectToProxy(InetAddress server, IKeyManager keyManager, int port, int timeout, String userName, String password, int clientType, String hdCode, boolean newDBProtocol) throws Exception
  {
    try
    {
      // Cleared up front so a failed attempt never leaves an earlier connection reported as
      // connected.
      this.connected = false;
      if (clientType == 4) {
        this.logHeartBeat = false;
      }

      this.logger.LogStandard(super.getClass(), "connectToServer", "server:" + server.getHostAddress() + ",port:" + (port - 8779) + ",timeout:" + timeout + ",userName:" + userName + ",password:[NOT SHOWN]" + ",clientType:" + clientType + ",hdCode:" + hdCode);

      super.connectToServer(server, port, timeout, userName, password, clientType, hdCode, newDBProtocol);

      this.address = server;
      this.port = port;

      try
      {
        // Missing material is downloaded from the server address only when no VSLProxy is in use;
        // behind a proxy the method returns 8 instead.
        if (!keyManager.isCertInstalled())
        {
          if (this.vslProxy != null)
          {
            this.logger.LogStandard(super.getClass(), "connectToServer", "cloud system, skip download cert from server");
            this.loginResult = 8;
            return this.loginResult;
          }

          this.logger.LogStandard(super.getClass(), "connectToServer", "CA not found, load from server");
          keyManager.loadCert(server.getHostAddress());
          this.logger.LogStandard(super.getClass(), "connectToServer", "CA loaded");
        }
        else {
          this.logger.LogStandard(super.getClass(), "connectToServer", "keyManager.isCertInstalled true");
        }

        if (!keyManager.isKeyInstalled(userName))
        {
          if (this.vslProxy != null)
          {
            this.logger.LogStandard(super.getClass(), "connectToServer", "cloud system, skip download key from server");
            this.loginResult = 8;
            return this.loginResult;
          }

          this.logger.LogStandard(super.getClass(), "connectToServer", "client key not found, load from server");
          keyManager.loadKey(server.getHostAddress(), userName);
          this.logger.LogStandard(super.getClass(), "connectToServer", "client key loaded");
        }
        else
        {
          this.logger.LogStandard(super.getClass(), "connectToServer", "keyManager.isKeyInstalled true");
        }
      }
      catch (Exception ex)
      {
        // Any failure while checking or loading the certificate or key also yields 8.
        this.logger.LogException(ex);
        this.loginResult = 8;
        return this.loginResult;
      }
      this.logger.LogStandard(super.getClass(), "connectToServer", "keyManager.getSSLContext name:" + userName);
      // The context carries the key for this userName, so the key check above has to pass first.
      this.sslContext = keyManager.getSSLContext(userName);
      

      SSLSocketFactory factory = this.sslContext.getSocketFactory();
      // set the host name to the literal address before creating the socket
      Field field = InetAddress.class.getDeclaredField("hostName");
      field.setAccessible(true);
      field.set(server, server.getHostAddress());
      SSLSocket sslSocket = (SSLSocket)factory.createSocket(server, port);

      // The first handshake gets 20 seconds; the retry below uses 5 seconds.
      sslSocket.setSoTimeout(20000);

      sslSocket.setUseClientMode(true);
      try
      {
        sslSocket.startHandshake();
      }
      catch (Exception ex) {
        this.logger.LogException(ex);
        // A handshake closed by the peer is treated as the server being unreachable and returns 9
        // without renewing anything.
        if ((ex.getMessage() != null) && (ex.getMessage().toLowerCase().contains("closed by peer")))
        {
          this.logger.LogException(ex);
          this.logger.LogStandard(super.getClass(), "connectToServer", "connection lost, return offline");
          this.loginResult = 9;
          return this.loginResult;
        }
        this.logger.LogException(ex);
        this.logger.LogStandard(super.getClass(), "connectToServer", "handshake failed, renew ca and key");
        // Any other handshake failure downloads the certificate and key again unconditionally and
        // tries one more socket and handshake.
        try {
          try {
            this.logger.LogStandard(super.getClass(), "connectToServer", "CA not found, load from server");
            keyManager.loadCert(server.getHostAddress());
            this.logger.LogStandard(super.getClass(), "connectToServer", "CA loaded");

            this.logger.LogStandard(super.getClass(), "connectToServer", "client key not found, load from server");
            keyManager.loadKey(server.getHostAddress(), userName);
            this.logger.LogStandard(super.getClass(), "connectToServer", "client key loaded");
          }
          catch (Exception exNext) {
            this.logger.LogException(ex);
            this.logger.LogStandard(super.getClass(), "connectToServer", "CA not found, return offline");
            this.loginResult = 9;
            return this.loginResult;
          }
          this.sslContext = keyManager.getSSLContext(userName);

          factory = this.sslContext.getSocketFactory();

          sslSocket = (SSLSocket)factory.createSocket(server, port);

          sslSocket.setSoTimeout(5000);

          sslSocket.setUseClientMode(true);
          this.logger.LogStandard(super.getClass(), "connectToProxy", "before handshake");
          try {
            sslSocket.startHandshake();
          }
          catch (Exception exxx) {
            // Every failure of the second handshake returns 9; the message check only decides
            // whether the exception is logged.
            if (exxx.getMessage().toLowerCase().contains("closed by peer")) {
              this.logger.LogStandard(super.getClass(), "connectToServer", "connection lost, return offline");
              this.loginResult = 9;
              return this.loginResult;
            }
            this.logger.LogException(exxx);
            this.loginResult = 9;
            return this.loginResult;
          }
        }
        catch (Exception exx) {
          this.logger.LogException(exx);
          this.loginResult = 9;
          return this.loginResult;
        }
      }
      this.logger.LogStandard(super.getClass(), "connectToProxy", "after handshake");

      this.socket = sslSocket;

      this.socketReader = null;
      this.socketReader = new SocketReader(this.threadPool, this.socket, this.logger);

      this.socketReader.addErrorListener(this.responseQueue);
      this.socketReader.addSocketPacketListener(this.responseQueue);
      this.socketReader.addSocketPacketListener(this.dbQueue);

      this.socketReader.setPriority(6);
      this.socketReader.start();

      // Queries with an empty argument, unlike the config.v2 used on the STARTTLS paths.
      HM550Message msg = Request_Administration_QueryServer("");
      final TCPHM550Connection.QUERYSERVERAdapter adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
      addListener(adapter);

      SendData(msg);

      Date dtStart = new Date();
      Date dtNow = new Date();

      while ((dtNow.getTime() - dtStart.getTime() < timeout) && (!adapter.responsed))
      {
        synchronized (adapter) {
        try
        {
          adapter.wait(100L);
          dtNow = new Date();
        }
        catch (Exception ex) {
        ex.printStackTrace();
        }
        }
      }

      // A missing reply is treated as a server that cannot answer the query, and the method
      // returns 99.
      if ((adapter.responsed) && (adapter.serverInfo != null)) {
        this.serverInfo = adapter.serverInfo;
        // -1 marks that no login reply has arrived yet; if the wait below expires, the value stays
        // -1 and the failure path runs.
        this.loginResult = -1;

        msg = Request_Administration_ProtocolLogin(userName, password, clientType, hdCode);
        // The reply is matched by request id, and the listener removes itself only on a match; a
        // mismatched reply is only logged.
        final long reqID = msg.getRequestID();

        this.responseQueue.addListener(new AdministrationAdapter()
        {
          public void OnResult_Administration_ProtocolLogin(long request_id, int login_result, String current_extension)
          {
            TCPHM550Connection.this.logger.LogStandard(super.getClass(), "connectToServer", "request_id:" + request_id + ",reqID:" + reqID + ",login_result:" + login_result + ",current_extension:" + current_extension);

            if (request_id == reqID) {
              TCPHM550Connection.this.responseQueue.removeListener(this);
              TCPHM550Connection.this.loginResult = login_result;
              if (TCPHM550Connection.this.loginResult == 0)
                TCPHM550Connection.this.connected = true;
              else
                TCPHM550Connection.this.connected = false;
              // Notifies under the connection's monitor to wake the wait below. Because this
              // method is synchronized, the callback blocks here until the wait has released the
              // monitor, so an early reply is not lost.
              synchronized (TCPHM550Connection.this) {
                TCPHM550Connection.this.notifyAll();
              }
            }
            else
            {
              TCPHM550Connection.this.logger.LogStandard(super.getClass(), "connectToServer", "request id not matching");
            }
          }
        });
        SendData(msg);

        // Releases this object's monitor for at most 10 seconds and returns on the callback's
        // notifyAll or on timeout; loginResult tells which.
        wait(10000L);

        // The DB connection is created even when login failed, because the failure path queries it
        // for the lockout count and password length before closing it.
        this.dbConn = new HM550DBConnection(this, this.logger, newDBProtocol);
        if (this.loginResult != 0) {
          // attemptsLeft becomes 6 minus uc_value for entry type 33007. For example, 4 gives 2,
          // while 6 or more leaves attemptsLeft as it was.
          IResultSet rs = this.dbConn.getRS("SELECT uc_value FROM tblusers,tbluserconfig WHERE user_login=E'" + escapeSqlLiteral(userName) + "'" + " AND user_device_type=0 AND uc_user_id=tblusers.user_id AND uc_entry_type=33007");

          if ((rs.next()) && 6 - rs.getInt("uc_value").intValue() > 0) {
            this.attemptsLeft = (6 - rs.getInt("uc_value").intValue());
          }

          rs = this.dbConn.getRS("SELECT switch_password_length FROM tblswitches");
          if (rs.next()) {
            // An empty column leaves maxPassword unchanged; a non-numeric one throws into the
            // outer catch, which returns 99.
            String strLen = rs.getString("switch_password_length");
            if (strLen.length() > 0) {
              this.maxPassword = Integer.parseInt(strLen);
            }
          }

          // A failed login closes the DB, the reader and the socket, so the caller keeps only the
          // result code and the values read above.
          this.logger.LogStandard(super.getClass(), "connectToServer", "login not successful, disconnect the db");
          this.dbConn.disconnect();
          this.logger.LogStandard(super.getClass(), "connectToServer", "login not successful, kill socket reader");
          if (this.socketReader != null) {
            this.socketReader.cancelThread();
          }
          this.logger.LogStandard(super.getClass(), "connectToServer", "login not successful, kill socket");
          if (this.socket != null) {
            this.socket.close();
          }
        }
        this.logger.LogStandard(super.getClass(), "connectToServer", "after login");
        return this.loginResult;
      }
      else
      {
        this.logger.LogStandard(super.getClass(), "connectToProxy", "server too old, not support query server");
        return 99;
      }
    }
    catch (Exception ex) {
      this.logger.LogException(ex);
      return 99;
    }
  }

  /**
   * Routes a plain connectToServer through a local VSLProxy. Results 0 and 7 are returned with the
   * proxy still running, while any other result stops the proxy and is returned.
   */
  public synchronized int connectToProxy(InetAddress server, String domain, int port, int timeout, String userName, String password, int clientType, String hdCode, boolean newDBProtocol) throws Exception
  {
    int result = 0;
    this.logger.LogStandard(super.getClass(), "connectToProxy", "connectToProxy started");
    // The proxy is stored before connecting so that connectToServer sees it and redirects the
    // separate database to the proxy's local port.
    this.vslProxy = new VSLProxy(this.threadPool, server.getHostAddress(), domain, this.logger);
    boolean r = this.vslProxy.start();
    if (r)
    {
      this.logger.LogStandard(super.getClass(), "connectToProxy", "vslProxy.start() successful");

      // Connects to the proxy's local listening port on loopback instead of the remote server.
      result = connectToServer(InetAddress.getByName("127.0.0.1"), this.vslProxy.getLocalVSLPort(), timeout, userName, password, clientType, hdCode, newDBProtocol);

      this.logger.LogStandard(super.getClass(), "connectToProxy", "connectToServer:" + result);

      if ((result == 0) || (result == 7)) {
        return result;
      }
      this.logger.LogStandard(super.getClass(), "connectToCloudProxy", "desktop connectToProxy falied");

      this.vslProxy.stop();
    }
    else
    {
      this.logger.LogStandard(super.getClass(), "connectToProxy", "vslProxy.start() falied");
      this.vslProxy.stop();
      result = 99;
    }

    return result;
  }

  /**
   * Wraps the certificate-based connectToProxy the same way. Only result 0 keeps the proxy
   * running, and because vslProxy is set first, a missing certificate or key yields 8 instead of a
   * download.
   */
  public synchronized int connectToCloudProxy(InetAddress server, IKeyManager keyManager, String domain, int port, int timeout, String userName, String password, int clientType, String hdCode, boolean newDBProtocol)
    throws Exception
  {
    int result = 0;
    this.logger.LogStandard(super.getClass(), "connectToCloudProxy", "connectToCloudProxy started");
    // The extra true argument starts the proxy in its other mode, unlike the domain-only wrapper.
    this.vslProxy = new VSLProxy(this.threadPool, server.getHostAddress(), domain, this.logger, true);

    boolean r = this.vslProxy.start();
    if (r)
    {
      this.logger.LogStandard(super.getClass(), "connectToCloudProxy", "vslProxy.start() successful");

      result = connectToProxy(InetAddress.getByName("127.0.0.1"), keyManager, this.vslProxy.getLocalVSLPort(), timeout, userName, password, clientType, hdCode, newDBProtocol);

      this.logger.LogStandard(super.getClass(), "connectToCloudProxy", "connectToServer:" + result);

      if (result == 0) {
        return result;
      }
      this.logger.LogStandard(super.getClass(), "connectToCloudProxy", "mobile connectToProxy falied");

      this.vslProxy.stop();
    }
    else
    {
      this.logger.LogStandard(super.getClass(), "connectToCloudProxy", "vslProxy.start() falied");
      this.vslProxy.stop();
      result = 99;
    }

    return result;
  }

  /**
   * Plain TCP login path: negotiates STARTTLS, reads the server info, logs in, then builds the DB
   * connection chosen by seperateDB. It returns the login result (0 on success), -1 when no login
   * reply came in time, or 99 when the socket, the TLS upgrade or the server query fails.
   * Exceptions from the initial superclass connect propagate to the caller.
   */
  public synchronized int connectToServer(InetAddress server, int port, int timeout, String userName, String password, int clientType, String hdCode, boolean newDBProtocol)
    throws Exception
  {
    this.connected = false;
    if (clientType == 4)
    {
      this.logHeartBeat = false;
    }

    this.logger.LogStandard(super.getClass(), "connectToServer", "server:" + server.getHostAddress() + ",port:" + (port - 8779) + ",timeout:" + timeout + ",userName:" + userName + ",password:[NOT SHOWN]" + ",clientType:" + clientType + ",hdCode:" + hdCode);

    super.connectToServer(server, port, timeout, userName, password, clientType, hdCode, newDBProtocol);

    this.address = server;
    this.port = port;
    try
    {
      // Reset so values from an earlier attempt are not reported for this one.
      this.attemptsLeft = -1;
      this.loginResult = -1;

      this.socket = new Socket();

      InetSocketAddress sa = new InetSocketAddress(server, port);
      this.socket.connect(sa, timeout);
      this.socket.setSoTimeout(1000);

      this.socketReader = null;
      this.socketReader = new SocketReader(this.threadPool, this.socket, this.logger);

      this.socketReader.addSocketPacketListener(this.responseQueue);
      this.socketReader.addSocketPacketListener(this.dbQueue);
      this.socketReader.addErrorListener(this.responseQueue);

      this.socketReader.setPriority(6);
      this.socketReader.start();

      HM550Message msg = Request_Administration_STARTTLS("");

      TCPHM550Connection.QUERYSERVERAdapter adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
      addListener(adapter);
      SendData(msg);
      Date dtStart = new Date();
      Date dtNow = new Date();

      while ((dtNow.getTime() - dtStart.getTime() < 3000L) && (!adapter.responsed))
      {
        synchronized (adapter) {
        try
        {
          adapter.wait(100L);
          dtNow = new Date();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        }
      }
      // Same three-part test as in queryServer: a missed STARTTLS reply on a ready socket
      // continues without TLS.
      if ((dtNow.getTime() - dtStart.getTime() > 3000L) && (!adapter.responsed) && (this.socketReader.socketNotReady) == true) {
        throw new Exception("socket not ready,start tls no response in 3 seconds");
      }
      HM550ServerInfoItem serverInfo = null;
      if (adapter.tlsEnabled)
      {
        try {
          this.logger.LogStandard(super.getClass(), "connectToServer", "tls is on,before close plain socket");
          if (this.socketReader != null) {
            this.socketReader.cancelThread();
          }

          SSLContext sc = SSLContext.getInstance("TLSv1.2");
          TrustManager[] trustAllCerts = new TrustManager[1];
          TrustManager tm = new miTM(logger);
          trustAllCerts[0] = tm;
          sc.init(null, trustAllCerts, null);

          SSLSocketFactory factory =sc.getSocketFactory();

          SSLSocket sslSocket = (SSLSocket)factory.createSocket(this.socket, server.getHostAddress(), this.socket.getPort(), true);

          sslSocket.setSoTimeout(1000);

          sslSocket.setUseClientMode(true);

          sslSocket.startHandshake();

          this.socket = sslSocket;

          this.socketReader = null;
          this.socketReader = new SocketReader(this.threadPool, this.socket, this.logger);

          this.socketReader.addSocketPacketListener(this.responseQueue);
          this.socketReader.addSocketPacketListener(this.dbQueue);

          this.socketReader.addErrorListener(this.responseQueue);

          this.socketReader.setPriority(6);
          this.socketReader.start();
        }
        catch (Exception ex) {
          this.logger.LogException(ex);
          // Upgrade failures return 99 directly, so the catch at the end and its superclass
          // disconnect do not run.
          return 99;
        }

        msg = Request_Administration_QueryServer("config.v2");
        adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
        addListener(adapter);
        SendData(msg);
        dtStart = new Date();
        dtNow = new Date();

        while ((dtNow.getTime() - dtStart.getTime() < timeout) && (!adapter.responsed))
        {
          synchronized (adapter) {
          try
          {
            adapter.wait(100L);
            dtNow = new Date();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          }
        }

        if ((!adapter.responsed) || (adapter.serverInfo == null)) {
          return 99;
        }
        serverInfo = adapter.serverInfo;

      }
      else
      {
        this.logger.LogStandard(super.getClass(), "connectToServer", "tls is off");

        msg = Request_Administration_QueryServer("config.v2");
        adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
        addListener(adapter);
        SendData(msg);
        dtStart = new Date();
        dtNow = new Date();

        while ((dtNow.getTime() - dtStart.getTime() < timeout) && (!adapter.responsed))
        {
          synchronized (adapter) {
          try
          {
            adapter.wait(100L);
            dtNow = new Date();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          }
        }

        if ((adapter.responsed) && (adapter.serverInfo != null)) {
          serverInfo = adapter.serverInfo;
        } else {
          // Fallback when the plain connection yields no server info. The counter is reset so
          // queryServer gets its full retry budget, and the plain reader is detached from the
          // queues before queryServer sets up its own.
          this.queryServerAttempt = 0;
          // The plain socket and reader are saved because queryServer nulls both fields in its
          // cleanup. That cleanup closes only the socket queryServer opened itself, so this one
          // stays open.
          Socket plainSocket = this.socket;
          SocketReader plainReader = this.socketReader;
          plainReader.removeSocketPacketListener(this.responseQueue);
          plainReader.removeSocketPacketListener(this.dbQueue);
          plainReader.removeErrorListener(this.responseQueue);
          serverInfo = queryServer(this.socket.getInetAddress(), this.socket.getPort(), timeout, this.logger, clientType);
          // queryServer stopped the queues, so fresh ones are made and wired to the kept plain socket.
          super.connectToServer(server, port, timeout, userName, password, clientType, hdCode, newDBProtocol);
          // Restoring the saved pair and rewiring its listeners sends the login below over the
          // original plain connection, with serverInfo taken from queryServer's separate
          // connection.
          this.socket = plainSocket;
          this.socketReader = plainReader;
          this.socketReader.addSocketPacketListener(this.responseQueue);
          this.socketReader.addSocketPacketListener(this.dbQueue);
          this.socketReader.addErrorListener(this.responseQueue);
        }

        // For a shared-socket DB on the new protocol, one more config.v2 query is sent on the same
        // adapter and awaited. responsed is cleared and the adapter is added again because its
        // handler removed it after the first reply.
        if ((!this.seperateDB) && (newDBProtocol)) {
          msg = Request_Administration_QueryServer("config.v2");
          adapter.responsed = false;
          addListener(adapter);

          SendData(msg);

          dtStart = new Date();
          dtNow = new Date();

          while ((dtNow.getTime() - dtStart.getTime() < timeout) && (!adapter.responsed))
          {
            synchronized (adapter) {
            try
            {
              adapter.wait(100L);
              dtNow = new Date();
            }
            catch (Exception ex) {
              ex.printStackTrace();
            }
            }
          }
        }
      }

      // Null here means the fallback queryServer also failed.
      if (serverInfo == null) {
        return 99;
      }

      msg = Request_Administration_ProtocolLogin(userName, password, clientType, hdCode);
      // Same request-id matching and self-removing listener as in the keyManager connectToProxy.
      final long reqID = msg.getRequestID();

      this.responseQueue.addListener(new AdministrationAdapter()
      {
        public void OnResult_Administration_ProtocolLogin(long request_id, int login_result, String current_extension)
        {
          TCPHM550Connection.this.logger.LogStandard(super.getClass(), "connectToServer", "request_id:" + request_id + ",reqID:" + reqID + ",login_result:" + login_result + ",current_extension:" + current_extension);

          if (request_id == reqID) {
            TCPHM550Connection.this.responseQueue.removeListener(this);

            TCPHM550Connection.this.loginResult = login_result;
            if (TCPHM550Connection.this.loginResult == 0)
              TCPHM550Connection.this.connected = true;
            else
              TCPHM550Connection.this.connected = false;
            synchronized (TCPHM550Connection.this) {
              TCPHM550Connection.this.notifyAll();
            }
          }
          else
          {
            TCPHM550Connection.this.logger.LogStandard(super.getClass(), "connectToServer", "request id not matching");
          }
        }
      });
      SendData(msg);

      // Waits up to 15 seconds for the login reply; since this method is synchronized, the
      // callback's notify cannot fire before this wait releases the monitor.
      wait(15000L);

      // Stored only now, so getVersion works after any call that got this far, even when the login
      // itself failed.
      this.serverInfo = serverInfo;

      if (this.seperateDB) {
        // Behind a proxy the database is reached through the proxy's local DB port on loopback, so
        // the queried server info is rewritten before the JDBC connection is built from it.
        if (this.vslProxy != null) {
          serverInfo.ServerAddress(InetAddress.getByName("127.0.0.1"));
          serverInfo.setMv_DatabasePort(this.vslProxy.getLocalDBPort() + "");
        }
        this.dbConn = new JDBCDBConnection(this, serverInfo, this.logger);
        if (this.loginResult != 0) {
          IResultSet rs = this.dbConn.getRS("SELECT uc_value FROM tblusers,tbluserconfig WHERE user_login=E'" + escapeSqlLiteral(userName) + "'" + " AND user_device_type=0 AND uc_user_id=tblusers.user_id AND uc_entry_type=33007");

          if ((rs.next()) && 6 - rs.getInt("uc_value").intValue() > 0) {
            this.attemptsLeft = (6 - rs.getInt("uc_value").intValue());
          }

          rs = this.dbConn.getRS("SELECT switch_password_length FROM tblswitches");
          if (rs.next()) {
            String strLen = rs.getString("switch_password_length");
            if (strLen.length() > 0) {
              this.maxPassword = Integer.parseInt(strLen);
            }
          }
          // Result 7 keeps the DB, reader and socket open, and connectToProxy(domain) also returns
          // 7 as success; other failures close all three.
          if (this.loginResult != 7) {
            this.logger.LogStandard(super.getClass(), "connectToServer", "login not successful, disconnect the db");
            this.dbConn.disconnect();
            this.logger.LogStandard(super.getClass(), "connectToServer", "login not successful, kill socket reader");
            if (this.socketReader != null) {
              this.socketReader.cancelThread();
            }
            this.logger.LogStandard(super.getClass(), "connectToServer", "login not successful, kill socket");
            if (this.socket != null)
              this.socket.close();
          }
        }
      }
      else {
        this.dbConn = new HM550DBConnection(this, this.logger, newDBProtocol);

        // With the shared-socket DB, the password length comes from the queried server info and no
        // attempts count is available.
        if (this.loginResult != 0) {
          this.maxPassword = serverInfo.getPasswordLen();
          this.attemptsLeft = -1;
          this.logger.LogStandard(super.getClass(), "connectToServer", "password len from query server:" + this.maxPassword);
        }

      }

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // Any exception inside the try ends as 99 with the superclass disconnected.
      this.loginResult = 99;
      this.logger.LogError(super.getClass(), "connectToServer", "Failed to connect to " + server.toString() + ":" + port);

      this.logger.LogException(ex);
      this.logger.LogStandard(super.getClass(), "disconnect", "before super class disconnect");
      super.disconnect();
      this.logger.LogStandard(super.getClass(), "disconnect", "after super class disconnect");
    }

    return this.loginResult;
  }

  /**
   * Same separate query as queryServer, but synchronized with the connect methods. The retry
   * counter is reset before the plain-branch fallback, so that fallback gets the full four-attempt
   * budget.
   */
  public synchronized HM550ServerInfoItem getInfoForMyReport(InetAddress server, int port, int timeout) {
    HM550ServerInfoItem info = null;

    this.logger.LogStandard(super.getClass(), "getInfoForMyReport", "server:" + server.getHostAddress() + ",port:" + port + ",timeout:" + timeout);

    this.address = server;
    this.port = port;
    try
    {
      super.connectToServer(server, port, timeout, "", "", 0, "", true);

      this.socket = new Socket();

      InetSocketAddress sa = new InetSocketAddress(server, port);
      this.socket.connect(sa, timeout);
      this.socket.setSoTimeout(1000);
      this.socketReader = null;
      this.socketReader = new SocketReader(this.threadPool, this.socket, this.logger);

      this.socketReader.addSocketPacketListener(this.responseQueue);
      this.socketReader.addSocketPacketListener(this.dbQueue);
      this.socketReader.addErrorListener(this.responseQueue);

      this.socketReader.setPriority(6);
      this.socketReader.start();

      HM550Message msg = Request_Administration_STARTTLS("");


      TCPHM550Connection.QUERYSERVERAdapter adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
      addListener(adapter);

      SendData(msg);

      Date dtStart = new Date();
      Date dtNow = new Date();

      while ((dtNow.getTime() - dtStart.getTime() < 3000L) && (!adapter.responsed))
      {
        synchronized (adapter) {
        try
        {
          adapter.wait(100L);
          dtNow = new Date();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        }
      }

      if ((dtNow.getTime() - dtStart.getTime() > 3000L) && (!adapter.responsed) && (this.socketReader.socketNotReady) == true) {
        throw new Exception("socket not ready,start tls no response in 3 seconds");
      }
      if (adapter.tlsEnabled)
      {
        try {
          this.logger.LogStandard(super.getClass(), "getInfoForMyReport", "tls is on,before close plain socket");
          if (this.socketReader != null) {
            this.socketReader.cancelThread();
          }
          SSLContext sc = SSLContext.getInstance("TLSv1.2");
          TrustManager[] trustAllCerts = new TrustManager[1];
          TrustManager tm = new miTM(logger);
          trustAllCerts[0] = tm;
          sc.init(null, trustAllCerts, null);

          SSLSocketFactory factory = sc.getSocketFactory();

          SSLSocket sslSocket = (SSLSocket)factory.createSocket(this.socket, server.getHostAddress(), this.socket.getPort(), true);

          sslSocket.setSoTimeout(1000);

          sslSocket.setUseClientMode(true);

          sslSocket.startHandshake();

          this.socket = sslSocket;

          this.socketReader = null;
          this.socketReader = new SocketReader(this.threadPool, this.socket, this.logger);

          this.socketReader.addSocketPacketListener(this.responseQueue);
          this.socketReader.addSocketPacketListener(this.dbQueue);

          this.socketReader.setPriority(6);
          this.socketReader.start();
        }
        catch (Exception ex)
        {
          this.logger.LogException(ex);

          throw ex;
        }

        msg = Request_Administration_QueryServer("config.v2");
        adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
        addListener(adapter);
        SendData(msg);
        dtStart = new Date();
        dtNow = new Date();

        while ((dtNow.getTime() - dtStart.getTime() < timeout) && (!adapter.responsed))
        {
          synchronized (adapter) {
          try
          {
            adapter.wait(100L);
            dtNow = new Date();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          }
        }

        if ((!adapter.responsed) || (adapter.serverInfo == null)) {
          throw new Exception("query server no respond");
        }
        info = adapter.serverInfo;
      }
      else
      {
        this.logger.LogStandard(super.getClass(), "getInfoForMyReport", "tls is off");

        msg = Request_Administration_QueryServer("config.v2");
        adapter = new TCPHM550Connection.QUERYSERVERAdapter(this);
        addListener(adapter);
        SendData(msg);

        dtStart = new Date();
        dtNow = new Date();

        while ((dtNow.getTime() - dtStart.getTime() < timeout) && (!adapter.responsed))
        {
          synchronized (adapter) {
          try
          {
            adapter.wait(100L);
            dtNow = new Date();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          }
        }

        if ((adapter.responsed) && (adapter.serverInfo != null)) {
          info = adapter.serverInfo;
        } else {
          this.queryServerAttempt = 0;
          // The fallback's own cleanup nulls socket and socketReader, so the cleanup below skips
          // the reader and swallows the exception from closing a null socket.
          info = queryServer(this.socket.getInetAddress(), this.socket.getPort(), timeout, this.logger, 0);
        }
      }
    }
    catch (Exception ex)
    {
      this.logger.LogException(ex);
    }
    try
    {
      super.disconnect();
    }
    catch (Exception e) {
    }
    if (this.socketReader != null) {
      this.socketReader.cancelThread();
    }
    try {
      this.socket.close();
    }
    catch (Exception e) {
    }
    this.socketReader = null;
    this.socket = null;
    return info;
  }

  /**
   * True only after a login that returned 0, with a DB connection created and a socket that
   * reports connected.
   */
  public boolean isConnected()
  {
    if ((this.socket != null) && (this.dbConn != null) && (this.connected)) {
      return this.socket.isConnected();
    }
    return false;
  }

  /**
   * Writes the encoded message only when the socket is connected and does nothing otherwise. The
   * queue's dtResponse is refreshed before each write, and write failures are logged and passed to
   * the queue's OnSocketError instead of being thrown.
   */
  public void SendData(HM550Message message)
    throws Exception
  {
    try
    {
      if ((this.socket != null) && (this.socket.isConnected())) {
        getHM550Queue().dtResponse = new Date();

        ByteArray arr = message.Encode();
        this.socket.getOutputStream().write(arr.getBytes());
        arr = null;
      }
    }
    catch (Exception ex) {
      this.logger.LogException(ex);

      getHM550Queue().OnSocketError("Failed to send hm550 request:" + message.toString());
    }
  }

  /**
   * Same write, but dtResponse is not touched and errors are only logged; stopHeartBeat uses it so
   * a failed stop request raises no socket error.
   */
  public void SendDataNoException(HM550Message message)
    throws Exception
  {
    try
    {
      if ((this.socket != null) && (this.socket.isConnected())) {
        ByteArray arr = message.Encode();
        this.socket.getOutputStream().write(arr.getBytes());
        arr = null;
      }
    }
    catch (Exception ex) {
      this.logger.LogException(ex);
    }
  }

  /**
   * Lets other code trigger the same socket-error path that the reader and SendData use.
   */
  public void fireDisconnection(String reason)
  {
    getHM550Queue().OnSocketError("Connection error:" + reason);
  }

  public Socket getRawSocket()
  {
    return this.socket;
  }

  /**
   * Stops the heartbeat first, then removes the queue listeners, lets the superclass shut down,
   * and closes the socket, the DB and the proxy in that order. An exception from closing the
   * socket or the DB propagates and skips the later steps.
   */
  public void disconnect() 
    throws Exception
  {
    this.logger.LogStandard(super.getClass(), "disconnect", "start disconnect:" + (this.socket != null) + "," + (this.dbConn != null));
    this.sendHeartbeat = false;
    this.logger.LogStandard(super.getClass(), "disconnect", "cancel heartbeat");
    if (this.startHartBeatThread != null) {
      this.startHartBeatThread.cancelThread();
    }
    this.logger.LogDebug(super.getClass(), "disconnect", "after cancel heartbeat");
    removeListener(this.responseQueue);
    removeListener(this.dbQueue);
    this.logger.LogDebug(super.getClass(), "disconnect", "before super class disconnect");
    super.disconnect();
    this.logger.LogDebug(super.getClass(), "disconnect", "after super class disconnect");

    this.connected = false;
    if (this.socket != null) {
      this.logger.LogStandard(super.getClass(), "disconnect", "close socket");
      this.socket.close();
      this.logger.LogDebug(super.getClass(), "disconnect", "after close socket");
    }
    else {
      this.logger.LogStandard(super.getClass(), "disconnect", "socket is null");
    }
    if (this.dbConn != null) {
      this.logger.LogStandard(super.getClass(), "disconnect", "disconnect db");
      this.dbConn.disconnect();
      this.logger.LogDebug(super.getClass(), "disconnect", "after disconnect db");
    }
    else {
      this.logger.LogStandard(super.getClass(), "disconnect", "dbConn null");
    }
    this.logger.LogStandard(super.getClass(), "disconnect", "dispose proxy");
    if (this.vslProxy != null)
      this.vslProxy.stop();
    this.logger.LogDebug(super.getClass(), "disconnect", "after dispose proxy");
  }

  public InetAddress getServerAddress() {
    return this.address;
  }

  public DBConnection getDBConnection() {
    return this.dbConn;
  }

  public void setDBConnection(DBConnection conn)
  {
    this.dbConn = conn;
  }

  /**
   * serverInfo is set only by connectToServer and the keyManager connectToProxy after a query
   * reply, so calling this earlier throws NullPointerException.
   */
  public String getVersion() {
    return this.serverInfo.ServerVersion();
  }

  /**
   * Sole trust manager of the TLSv1.2 contexts that upgrade a socket after STARTTLS in
   * queryServer, connectToServer and getInfoForMyReport; the keyManager path uses the context from
   * keyManager instead.
   */
  public static class miTM
    implements TrustManager, X509TrustManager
  {
    /**
     * Static, so each new instance replaces the logger used by all instances.
     */
    private static ILoggingSystem logger;

    public miTM(ILoggingSystem logger)
    {
      miTM.logger = logger;
    }

    public X509Certificate[] getAcceptedIssuers() 
    {
      miTM.logger.LogStandard(super.getClass(), "getAcceptedIssuers", "getAcceptedIssuers");
      return null;
    }

    public boolean isServerTrusted(X509Certificate[] certs) {
      miTM.logger.LogStandard(super.getClass(), "isServerTrusted", "isServerTrusted");
      return true;
    }

    public boolean isClientTrusted(X509Certificate[] certs) {
      miTM.logger.LogStandard(super.getClass(), "isClientTrusted", "isClientTrusted");
      return true;
    }

    public void checkServerTrusted(X509Certificate[] certs, String authType)
      throws CertificateException
    {
      miTM.logger.LogStandard(super.getClass(), "checkServerTrusted", "checkServerTrusted");
    }

    public void checkClientTrusted(X509Certificate[] certs, String authType)
      throws CertificateException
    {
      miTM.logger.LogStandard(super.getClass(), "checkClientTrusted", "checkClientTrusted");
    }
  }

  /**
   * Single-request reply collector that the connect loops poll through responsed; tlsEnabled is
   * filled from the STARTTLS reply and serverInfo from the query reply.
   */
  public class QUERYSERVERAdapter extends AdministrationAdapter
  {
    private TCPHM550Connection tcpHM550Connection;
    private HM550ServerInfoItem serverInfo;
    public boolean responsed = false;

    public boolean tlsEnabled = false;

    public QUERYSERVERAdapter(TCPHM550Connection tcpHM550Connection) {
      this.tcpHM550Connection = tcpHM550Connection;
    }

    /**
     * Synchronized so that notifyAll can wake the caller blocked in adapter.wait; result 0 turns
     * TLS on. The adapter removes itself from both responseQueue and the connection, so each later
     * query registers a new adapter.
     */
    public synchronized void OnResult_Administration_STARTTLS(long request_id, int result, String reserved)
    {
      try
      {
        TCPHM550Connection.this.responseQueue.removeListener(this);

        if (result == 0) {
          TCPHM550Connection.this.logger.LogStandard(super.getClass(), "OnResult_Administration_STARTTLS", "TLS ENABLED");

          this.tlsEnabled = true;
        }
        else {
          TCPHM550Connection.this.logger.LogStandard(super.getClass(), "OnResult_Administration_STARTTLS", "TLS DISABLED");

          this.tlsEnabled = false;
        }

        this.tcpHM550Connection.removeListener(this);

        this.responsed = true;

        notifyAll();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    /**
     * A rejected request counts as a reply with TLS off, so the caller continues on the plain
     * socket; here the adapter adds itself to the connection again instead of removing itself.
     */
    public synchronized void OnError_Administration_RejectRequest(long request_id, int request_error)
    {
      TCPHM550Connection.this.logger.LogStandard(super.getClass(), "OnError_Administration_RejectRequest", "TLS DISABLED");

      this.tcpHM550Connection.addListener(this);

      this.tlsEnabled = false;

      this.responsed = true;

      notifyAll();
    }

    /**
     * Builds the server info from the current socket's peer address and the parsed reply string.
     * No notifyAll is issued, so waiting callers see responsed on their next 100 ms timeout.
     */
    public void OnResult_Administration_QueryServer(long request_id, String query_string)
    {
      this.serverInfo = new HM550ServerInfoItem(TCPHM550Connection.this.socket.getInetAddress());
      this.serverInfo.appendData(query_string);
      this.serverInfo.translateData(TCPHM550Connection.this.logger, true);

      TCPHM550Connection.this.logger.LogStandard(super.getClass(), "OnResult_Administration_QueryServer", "DatabaseName:" + this.serverInfo.DatabaseName());
      this.responsed = true;

      this.tcpHM550Connection.removeListener(this);
    }
  }

  public boolean isHeartSupported()
  {
    return true; }

  /**
   * Sends periodic heartbeats while sendHeartbeat is set and raises a socket error when the
   * response queue has been silent too long.
   */
  private class StartHeartBeatThead extends CancelableThread {
    private long timestamp = 0L;
    private String extra_data = "";

    /**
     * Construction has side effects: it registers a heartbeat-event listener on the connection and
     * sends the heartbeat request with true; send errors are swallowed.
     */
    public StartHeartBeatThead()
    {
      super(TCPHM550Connection.this.threadPool);
      AdministrationAdapter adp = new AdministrationAdapter()
      {
        public void OnEvent_Administration_Heartbeat(long timestamp, String extra_data) {
          try {
            if (TCPHM550Connection.this.logHeartBeat) {
              TCPHM550Connection.this.logger.LogDebug(super.getClass(), "OnEvent_Administration_Heartbeat", "timestamp:" + new Date(timestamp) + "extra_data:" + extra_data);
            }
            // The latest server timestamp and extra data are echoed back by run in each outgoing
            // heartbeat.
            TCPHM550Connection.StartHeartBeatThead.this.timestamp = timestamp;
            TCPHM550Connection.StartHeartBeatThead.this.extra_data = extra_data;
          }
          catch (Exception ex) {
            TCPHM550Connection.this.logger.LogException(ex);
          }
        }
      };
      TCPHM550Connection.this.addListener(adp);
      HM550Message msg = TCPHM550Connection.this.Request_Administration_Heartbeat(true);
      try {
        TCPHM550Connection.this.SendData(msg);
      }
      catch (Exception e) {
      }
      TCPHM550Connection.this.logger.LogStandard(super.getClass(), "Request_Administration_Heartbeat", "timestamp:" + new Date());
    }

    public void run() {
      try {
        setName("StartHeartBeatThead");
        // Returns at once, before any heartbeat is sent, when the pool's checkMaxThreads returns
        // 1.
        if (this.pool.checkMaxThreads() == 1) {
          return;
        }
        // Sends one heartbeat every 5 seconds. After each sleep, if the response queue's
        // dtResponse is more than 30 seconds old (say 31 s), OnSocketError fires, and the loop
        // keeps going until the flag is cleared.
        while (TCPHM550Connection.this.sendHeartbeat) {
          HM550Message msg = TCPHM550Connection.this.Event_Administration_Heartbeat(this.timestamp, this.extra_data);
          TCPHM550Connection.this.SendData(msg);
          Thread.sleep(5000L);

          if (new Date().getTime() - TCPHM550Connection.this.responseQueue.dtResponse.getTime() > 30000L)
          {
            TCPHM550Connection.this.responseQueue.OnSocketError("HeartBeatTimedout," + new Date());
          }
        }
      }
      catch (Exception ex)
      {
        TCPHM550Connection.this.logger.LogException(ex);
      }
      // Reached when the loop ends or throws; clearing startHartBeatThread lets disconnect skip
      // cancelling a finished thread.
      TCPHM550Connection.this.threadPool.removeThread(this);
      TCPHM550Connection.this.startHartBeatThread = null;
    }

    /**
     * Only deregisters the thread from the pool; the loop itself stops when sendHeartbeat is
     * cleared.
     */
    public void cancelThread()
    {
      TCPHM550Connection.this.threadPool.removeThread(this);
    }
  }

  /**
   * The flag is set before the thread starts so that run's loop condition already holds.
   */
  public void startHeartBeat() {
    this.sendHeartbeat = true;
    this.startHartBeatThread = new StartHeartBeatThead();
    this.startHartBeatThread.start();
  }

  /**
   * Clearing the flag ends the loop after its current sleep, and the stop request goes through the
   * non-reporting send.
   */
  public void stopHeartBeat() {
    try {
      this.sendHeartbeat = false;
      HM550Message msg = Request_Administration_Heartbeat(false);
      SendDataNoException(msg);
    }
    catch (Exception ex) {
      this.logger.LogException(ex);
    }
  }

  public SocketReader getSocketReader() {
    return this.socketReader;
  }

  /**
   * Also passes the logger to the current reader, which received the old logger when it was
   * constructed.
   */
  public void setLogger(ILoggingSystem logger)
  {
    super.setLogger(logger);

    if (this.socketReader != null)
      this.socketReader.setLogger(logger);
  }

  /**
   * Returns -1 unless a failed login on a path that reads the database found a remaining count
   * above zero.
   */
  public int getAttemptsLeft()
  {
    return this.attemptsLeft;
  }

  public int getMaxPasswordLength() {
    return this.maxPassword;
  }
}

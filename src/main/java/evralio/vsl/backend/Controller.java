/*
 * Central singleton of the backend: it owns the logger, the HM550 connection and every feature
 * manager, and hands them out through getters. startEngine logs in on a background thread, either
 * directly or through connectToProxy when a domain is given, then builds the managers in
 * dependency order, loads the modules for the client type and reports progress to an
 * IEngineStateListener. reStartEngine disposes the managers and retries login in a loop until it
 * can rebuild them. A TimmerThread wakes about once a second to tell registered ITimmerListeners
 * of day changes and elapsed intervals; the listener Vector is shared with that thread and guarded
 * by locking on the Vector itself. The startup thread reads logger, dictionary and clientSettings
 * when it runs, so they are set before startEngine.
 */
package evralio.vsl.backend;

import com.evralio.vsl.hm550.HM550Factory;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callsjournal.CallHistoryManager;
import evralio.vsl.backend.collaboration.CollaborationManager;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.contacts.ContactManager;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.externalimage.ExternalImageManager;
import evralio.vsl.backend.favorite.FavoriteManager;
import evralio.vsl.backend.fax.FaxManager;
import evralio.vsl.backend.jni.JNIManager;
import evralio.vsl.backend.licensing.LicensingManager;
import evralio.vsl.backend.messaging.LANMessagingManager;
import evralio.vsl.backend.myattendant.MyAttendantManager;
import evralio.vsl.backend.schedulecalls.ScheduleCallManagerNew;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserManager;
import evralio.vsl.backend.voicemail.VoiceMailManager;
import evralio.vsl.backend.xmpp.XMPPManager;

import java.awt.Window;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class Controller {
	/**
	 * The only instance of this Controller
	 */
	private static Controller inst = null;
	/**
	 * Replaced through setLogger; managers built later get the current value in their
	 * constructors.
	 */
	private ILoggingSystem logger;
	/**
	 * Cached copy of the connection's database; getDatabase refreshes it from the current
	 * connection on each call.
	 */
	private IDBConnection dbConn;
	/**
	 * A new factory connection is assigned in startEngine and on each reconnect attempt, so
	 * getConnection returns whatever is current when it is called.
	 */
	private IHM550Connection hm550Conn;
	/**
	 * Null or empty selects connectToServer, anything else selects connectToProxy; reStartEngine
	 * reuses it.
	 */
	private String strDomain;
	private Window mainFrame;
	private IDictionary dictionary;
	private IUserManager userManager;
	private LicensingManager licensingManager;
	private IContactManager contactManager;
	private FavoriteManager favManagerNew;
	private CallManager callManager;
	private CallHistoryManager journalManager;
	private ScheduleCallManagerNew scManager;
	private VoiceMailManager vmManager;
	private FaxManager faxManager;
	private ConferenceManager confManager;
	private CollaborationManager collaborationManager;
	private MyAttendantManager myAttendantManager;
	private ExternalImageManager externalImageManager;
	private LANMessagingManager lanManager;
	private XMPPManager xmppManager;

	/**
	 * Created only for client types 0 and 3 in startEngine; reStartEngine calls setContext on this
	 * same instance instead of creating a new one.
	 */
	private JNIManager jniManager;

	/**
	 * For client types 0 and 3 startup calls isImportOutlookContacts on it, and reStartEngine
	 * reads the preferred server from it, so it must be set before either runs.
	 */
	private IClientSettings clientSettings;

	/**
	 * Started in startEngine and replaced in reStartEngine; the replacement inherits the last seen
	 * date.
	 */
	private TimmerThread timmerThread;

	/**
	 * Objects implementing ITimmerListener interface are notified when the
	 * date changes and fired every time their interval (in seconds) elapses.
	 */
	private Vector<ITimmerListener> timmerListeners = new Vector<ITimmerListener>();

	/**
	 * The code branches on 10, 0 and 3; any other value still connects and builds the managers but
	 * loads no module.
	 */
	private int clientType;

	/**
	 * Stays 9 until a successful startEngine parses the system_branding configuration parameter
	 * into it; reStartEngine does not read it again.
	 */
	public static int systemBranding = 9;

	public static int systemType = 9;

	/**
	 * Set to true by startEngine when a domain was supplied, false otherwise.
	 */
	public static boolean cloud = false;

	/**
	 * In proxy mode this holds the server string exactly as given, including any ":port" suffix;
	 * the local variable of the same name in startEngine shadows it.
	 */
	public static String realServer = "";

	/**
	 * Sent with every login, including each reconnect attempt.
	 */
	private String appName = "";

	private Proxy proxy = null;

	/**
	 * The modes on loading module.
	 */
	public static final int CONNECT_MODE_LOADING_USER = 1;
	/**
	 * Each value is passed to IEngineStateListener.moduleLoaded; the reporting sequence depends on
	 * client type and differs between startEngine and reStartEngine, so a listener cannot rely on
	 * a fixed order.
	 */
	public static final int CONNECT_MODE_LOADING_CONTACT = 2;
	public static final int CONNECT_MODE_LOADING_VM = 3;
	public static final int CONNECT_MODE_LOADING_FAV = 4;
	public static final int CONNECT_MODE_LOADING_XMPP = 5;
	public static final int CONNECT_MODE_LOADING_JOURNAL = 6;
	public static final int CONNECT_MODE_LOADING_CONF = 7;
	public static final int CONNECT_MODE_LOADING_FAX = 8;
	public static final int CONNECT_MODE_LOADING_OUTLOOK = 9;
	public static final int CONNECT_MODE_LOADING_EXTIMAGE = 10;
	public static final int CONNECT_MODE_LOADING_MYATT = 11;
	public static final int CONNECT_MODE_LOADING_LANMSG = 11;

	public static final int CONNECT_MODE_LOADED = 100;

	/**
	 * Lazily creates the single instance on first use; every later call returns that same object.
	 */
	public static Controller getInstance() {
		if (inst == null) {
			inst = new Controller();
		}
		return inst;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public Proxy getProxy() {
		return proxy;
	}

	/**
	 * Closes the previous logger, then pushes the new one into the database connection, the HM550
	 * connection and the user, licensing, contact, conference and call managers if they exist; the
	 * other managers keep the logger they were built with.
	 */
	public void setLogger(ILoggingSystem logger) {
		if (this.logger != null) {
			// Anything still holding the old logger after this writes to a closed one.
			this.logger.close();
		}
		this.logger = logger;
		if (dbConn != null) {
			// An exception from the database connection is ignored so that the connection and
			// managers below still receive the logger.
			try {
				dbConn.setLogger(logger);
			} catch (Exception ex) {
			}
		}
		if (hm550Conn != null) {
			hm550Conn.setLogger(logger);
		}

		if (userManager != null) {
			userManager.setLogger(logger);
		}
		if (licensingManager != null) {
			licensingManager.setLogger(logger);
		}
		if (contactManager != null) {
			contactManager.setLogger(logger);
		}
		if (confManager != null) {
			confManager.setLogger(logger);
		}
		if (callManager != null) {
			callManager.setLogger(logger);
		}
	}

	public ILoggingSystem getLogger() {
		return logger;
	}

	/**
	 * Refetches the database from the current connection, so after a reconnect it belongs to the
	 * new connection; on an exception it logs and returns the last cached value, which is null if
	 * no connection has ever been made.
	 */
	public IDBConnection getDatabase() {
		try {
			if (hm550Conn != null) {
				dbConn = hm550Conn.getDBConnection();
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		return dbConn;
	}

	public IHM550Connection getConnection() {
		return hm550Conn;
	}

	public IUserManager getUserManager() {
		return userManager;
	}

	public IContactManager getContactManager() {
		return contactManager;
	}

	public Window getMainFrame() {
		return mainFrame;
	}

	public IDictionary getDictionary() {
		return dictionary;
	}

	public JNIManager getJNIManager() {
		return jniManager;
	}

	public XMPPManager getXmppManager() {
		return xmppManager;
	}

	public ConferenceManager getConferenceManagerNew() {
		return confManager;
	}

	public CallManager getCallManager() {
		return callManager;
	}

	public ScheduleCallManagerNew getScheduleCallManager() {
		return scManager;
	}

	public CollaborationManager getCollaborationManager() {
		return collaborationManager;
	}

	public MyAttendantManager getMyAttendantManager() {
		return myAttendantManager;
	}

	public ExternalImageManager getExternalImageManager() {
		return externalImageManager;
	}

	public CallHistoryManager getCallHistoryManager() {
		return journalManager;
	}

	public VoiceMailManager getVoiceMailManager() {
		return vmManager;
	}

	public FaxManager getFaxManager() {
		return faxManager;
	}

	public FavoriteManager getFavoriteManager() {
		return favManagerNew;
	}

	public LANMessagingManager getLanManager() {
		return lanManager;
	}

	public IClientSettings getClientSettings() {
		return clientSettings;
	}

	public void setClientSettings(IClientSettings clientSettings) {
		this.clientSettings = clientSettings;
	}

	public void setDictionary(IDictionary dict) {
		dictionary = dict;
	}

	public int getClientType() {
		return clientType;
	}

	/**
	 * Returns at once; the outcome arrives through listener callbacks: loginComplete with the
	 * result code, and on success loadStarted, a series of moduleLoaded calls and finally
	 * loadFinished.
	 */
	public void startEngine(final String username, final String password, final String domain, final String server, final int port, final int clientType, final String appName, final ImageConveter conveter, final IEngineStateListener listener) {
		this.clientType = clientType;
		this.appName = appName;
		strDomain = domain;
		Thread thread = new Thread() {
			public void run() {
				setName("Startup Thread");
				// The timer starts before connecting, so timer listeners are served even if login
				// fails.
				timmerThread = new TimmerThread();
				timmerThread.start();
				// Client type 10 creates its connection with the second factory argument false;
				// all other types pass true.
				if (clientType == 10) {
					hm550Conn = HM550Factory.createConnection(0, false, logger);
				} else if (appName.contains("6.2.2")) {
					hm550Conn = HM550Factory.createConnection(0, true, logger);
				} else {
					hm550Conn = HM550Factory.createConnection(0, true, logger);
				}
				try {
					InetAddress addr = null;
					int realPort = port;
					String realServer = server;
					if (server.contains(":")) {
						int idx = server.lastIndexOf(':');
						realPort = Integer.parseInt(server.substring(idx + 1));
						realServer = server.substring(0, idx);
					}
					// An unresolvable host is caught below and reported with code 99.
					addr = InetAddress.getByName(realServer);
					int result = 0;
					if (strDomain == null || strDomain.length() == 0) {
						cloud = false;
						// 3000 is the connect timeout handed to the connection.
						result = hm550Conn.connectToServer(addr, realPort, 3000, username, password, clientType, appName, true);
					} else {
						cloud = true;
						Controller.realServer = server;
						// The cast needs the factory to have returned a TCPHM550Connection; if
						// not, the ClassCastException is reported as -1.
						result = ((TCPHM550Connection) hm550Conn).connectToProxy(addr, strDomain, realPort, 3000, username, password, clientType, appName, true);
					}
					logger.LogStandard(getClass(), "startEngine", "connectToServer result:" + result);
					// A nonzero result returns an empty password and the connection's remaining
					// attempts, builds no managers and ends the thread.
					if (result != 0) {
						listener.loginComplete(result, "", hm550Conn.getAttemptsLeft());
					} else {
						// On success the password is passed back and -1 stands for the attempts
						// count.
						listener.loginComplete(result, password, -1);
						listener.loadStarted();
						// Both parameters must parse as integers; if either is missing or
						// non-numeric the exception handler sends a second loginComplete, this
						// time with -1, after the success already reported.
						systemBranding = Integer.parseInt(hm550Conn.getDBConnection().getConfigurationParameter("system_branding"));
						systemType = Integer.parseInt(hm550Conn.getDBConnection().getConfigurationParameter("specific_system_type"));
						logger.LogStandard(getClass(), "startEngine", "systemBranding:" + systemBranding + ",systemType:" + systemType + ",version:" + appName);
						// The user manager is built and loaded first because the licensing,
						// contact, conference, call, XMPP and collaboration managers all take it
						// in their constructors.
						userManager = new UserManager(logger, hm550Conn, dictionary, clientSettings, conveter);

						userManager.load(username, clientType);
						listener.moduleLoaded(CONNECT_MODE_LOADING_USER);
						licensingManager = new LicensingManager(logger, hm550Conn, userManager);
						licensingManager.load();
						contactManager = new ContactManager(logger, hm550Conn, dictionary, userManager);
						// Links the contact manager back into the user manager, which was created
						// before it existed.
						userManager.setContactManager(contactManager);
						confManager = new ConferenceManager(logger, hm550Conn, dictionary, userManager, contactManager);
						callManager = new CallManager(logger, hm550Conn, userManager, contactManager);
						favManagerNew = new FavoriteManager();
						journalManager = new CallHistoryManager();

						// Schedule Call Manager
						scManager = new ScheduleCallManagerNew();
						vmManager = new VoiceMailManager();
						faxManager = new FaxManager();
						myAttendantManager = new MyAttendantManager();
						lanManager = new LANMessagingManager();
						xmppManager = new XMPPManager(logger, hm550Conn, userManager, contactManager);
						// Built after the conference and call managers because it needs both.
						collaborationManager = new CollaborationManager(logger, hm550Conn, dictionary, userManager, contactManager, confManager, callManager);
						externalImageManager = new ExternalImageManager();

						// Only client type 10 passes a limit, 150 entries, to loadCallHistory(-1L,
						// limit); the other types call the no-argument form.
						int limit = -1;// journal limit only for client type 10
						if (clientType == 10) {
							limit = 150;
						}

						if (clientType == 10) {
							listener.moduleLoaded(CONNECT_MODE_LOADING_JOURNAL);
							journalManager.loadCallHistory(-1L, limit);
							xmppManager.load();
							listener.moduleLoaded(CONNECT_MODE_LOADING_VM);
							// Voice mail is loaded for the local user's ID here; type 3 passes -1L
							// instead.
							vmManager.loadVoiceMail(Controller.getInstance().getUserManager().getLocalUser().getUserID());
							listener.moduleLoaded(CONNECT_MODE_LOADING_FAV);
							favManagerNew.load(userManager.getLocalUser().getUserID());
							listener.moduleLoaded(CONNECT_MODE_LOADING_CONF);
							confManager.load();
						} else if (clientType == 0) {
							listener.moduleLoaded(CONNECT_MODE_LOADING_OUTLOOK);
							// The JNI manager exists only after this branch or the type 3 branch;
							// loadOutlook and reStartEngine depend on it.
							jniManager = new JNIManager(logger, hm550Conn, userManager, contactManager, dictionary, clientSettings.isImportOutlookContacts());
							listener.moduleLoaded(CONNECT_MODE_LOADING_JOURNAL);
							journalManager.loadCallHistory();
							scManager.load();
							xmppManager.load();
							favManagerNew.load(userManager.getLocalUser().getUserID());
							confManager.load();

							listener.moduleLoaded(CONNECT_MODE_LOADING_EXTIMAGE);
							vmManager.loadVoiceMail(Controller.getInstance().getUserManager().getLocalUser().getUserID());
							listener.moduleLoaded(CONNECT_MODE_LOADING_VM);
							faxManager.startModule();
							listener.moduleLoaded(CONNECT_MODE_LOADING_FAX);
						} else if (clientType == 3) {
							listener.moduleLoaded(CONNECT_MODE_LOADING_OUTLOOK);
							jniManager = new JNIManager(logger, hm550Conn, userManager, contactManager, dictionary, clientSettings.isImportOutlookContacts());
							journalManager.loadCallHistory();
							scManager.load();
							xmppManager.load();
							confManager.load();
							favManagerNew.load(userManager.getLocalUser().getUserID());
							externalImageManager.load();
							listener.moduleLoaded(CONNECT_MODE_LOADING_EXTIMAGE);
							vmManager.loadVoiceMail(-1L);
							listener.moduleLoaded(CONNECT_MODE_LOADING_VM);
							faxManager.startModule();
							listener.moduleLoaded(CONNECT_MODE_LOADING_FAX);
							myAttendantManager.load();
							listener.moduleLoaded(CONNECT_MODE_LOADING_MYATT);
							lanManager.loadLanNotes();
							listener.moduleLoaded(CONNECT_MODE_LOADING_LANMSG);
						}
						Controller.getInstance().getLogger().LogStandard(getClass(), "startEngine(" + clientType + ")", "finish loading");
						// Heartbeat timing: more than 500 users waits 30 s, otherwise type 3 waits
						// 60 s, otherwise it starts at once. The size test comes first, so a type
						// 3 client with 600 users waits 30 s.
						if (userManager.getUserList().size() > 500) {
							// large systems: start the heart beat 30s after login
							new Thread() {
								public void run() {
									try {
										sleep(30000L);
										if (hm550Conn.isHeartSupported()) {
											hm550Conn.startHeartBeat();
										}
									} catch (Exception e) {

									}
								}
							}.start();
						} else if (clientType == 3) {//start 60s after login
							new Thread() {
								public void run() {
									try {
										sleep(60000L);
										if (hm550Conn.isHeartSupported()) {
											hm550Conn.startHeartBeat();
										}
									} catch (Exception e) {

									}
								}
							}.start();
						} else {

							if (hm550Conn.isHeartSupported()) {
								hm550Conn.startHeartBeat();
							}
						}
						// Sent before a delayed heartbeat has started.
						listener.loadFinished();

					}
				} catch (UnknownHostException ex) {
					ex.printStackTrace();
					listener.loginComplete(99, ex.getMessage(), -1);
					Controller.getInstance().getLogger().LogException(ex);
				} catch (Exception ex) {
					ex.printStackTrace();
					listener.loginComplete(-1, ex.getMessage(), -1);
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		};
		thread.start();
	}

	/**
	 * @param listener IEngineStateListener
	 * @param conveter ImageConveter
	 * @param port int
	 * @return Thread
	 */
	public Thread reStartEngine(final IEngineStateListener listener, final ImageConveter conveter, final int port) {
		// The returned thread is already started; it prunes timer listeners, restarts the timer,
		// tears down the connection and managers, then loops on login until one succeeds and a
		// full reload completes.
		Thread thread = new Thread() {
			public void run() {
				setName("Reconnect Thread");
				// Keeps only listeners whose class name ends in Application, JNIManager or
				// TimmerCallBack; the rest belong to objects disposed below. A copy is iterated so
				// removal cannot disturb the loop.
				Vector<ITimmerListener> iTimmerListenerToBeRemoved = new Vector<ITimmerListener>();
				for (ITimmerListener iTimmerListener : new Vector<ITimmerListener>(timmerListeners)) {
					logger.LogStandard(getClass(), "reStartEngine", "ITimmerListener:" + iTimmerListener.getClass() + ", interval:" + iTimmerListener.getTimmerInterval());
					if (iTimmerListener != null && !iTimmerListener.getClass().getName().endsWith("Application") && !iTimmerListener.getClass().getName().endsWith("JNIManager") && !iTimmerListener.getClass().getName().endsWith("TimmerCallBack")) {
						iTimmerListenerToBeRemoved.add(iTimmerListener);
					}
				}
				for (ITimmerListener iTimmerListener : iTimmerListenerToBeRemoved) {
					removeTimmerListener(iTimmerListener);
				}
				for (ITimmerListener iTimmerListener : new Vector<ITimmerListener>(timmerListeners)) {
					logger.LogDebug(getClass(), "reStartEngine", "ITimmerListener(new):" + iTimmerListener.getClass() + ", interval:" + iTimmerListener.getTimmerInterval());
				}
				logger.LogStandard(getClass(), "reStartEngine", "old date:" + timmerThread.now);
				// The old date seeds the new timer, so a day change that happened while
				// reconnecting is still reported through dateShifted on the first tick.
				Date oldDate = timmerThread.now;
				if (timmerThread != null) {
					timmerThread.stopThead();
				}
				timmerThread = null;
				timmerThread = new TimmerThread();
				timmerThread.now = oldDate;
				timmerThread.start();

				// Falls back to the current connection's address if the preferred server cannot be
				// resolved; the address is resolved once and reused by every attempt.
				InetAddress addr = hm550Conn.getServerAddress();
				try {
					addr = InetAddress.getByName(clientSettings.getPreferedServer());
				} catch (Exception ex) {
					logger.LogException(ex);
				}
				logger.LogStandard(getClass(), "reStartEngine", "reconnect server is:" + clientSettings.getPreferedServer());
				int timeout = 3000;
				// Login and password are read from the old local user before it is disposed; with
				// no local user the thread only logs and ends, leaving everything connected as it
				// was.
				if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser() != null) {
					String userName = Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
					String password = Controller.getInstance().getUserManager().getLocalUser().getUserPassword();
					// stop the heart beat before disconnecting
					try {
						// The heartbeat is stopped before disconnecting.
						hm550Conn.stopHeartBeat();
						hm550Conn.disconnect();
					} catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}
					// Every manager is disposed except the JNI manager, which is kept and rebound
					// with setContext.
					if (userManager != null) {
						userManager.dispose();
					}
					if (licensingManager != null) {
						licensingManager.dispose();
					}
					if (contactManager != null) {
						contactManager.dispose();
					}

					if (favManagerNew != null) {
						favManagerNew.dispose();
					}

					if (callManager != null) {
						callManager.dispose();
					}
					if (journalManager != null) {
						journalManager.dispose();
					}
					if (scManager != null) {
						scManager.dispose();
					}
					if (vmManager != null) {
						vmManager.dispose();
					}
					if (faxManager != null) {
						faxManager.dispose();
					}
					if (confManager != null) {
						confManager.dipose();
					}
					if (collaborationManager != null) {
						collaborationManager.dispose();
					}
					if (myAttendantManager != null) {
						myAttendantManager.dispose();
					}
					if (lanManager != null) {
						lanManager.dispose();
					}
					if (xmppManager != null) {
						xmppManager.dipose();
					}

					logger.LogStandard(getClass(), "restartEngine", "clientType:" + clientType);
					// Retries until a login succeeds, pausing 3000 ms after each nonzero result;
					// an exception while connecting or loading logs, pauses 3000 ms and retries
					// with a fresh connection, so this
					// thread never ends while the server refuses.
					while (true) {
						try {
							// Each attempt creates a new connection object, so a failed attempt
							// does not reuse the one before it.
							if (clientType == 10) {
								hm550Conn = HM550Factory.createConnection(0, false, logger);
							} else {
								hm550Conn = HM550Factory.createConnection(0, true, logger);
							}
							int result = 0;
							if (strDomain == null || strDomain.length() == 0) {
								// Uses the port argument of reStartEngine, not a port parsed from
								// the server string at startup.
								result = hm550Conn.connectToServer(addr, port, timeout, userName, password, clientType, appName, true);
							} else {
								result = ((TCPHM550Connection) hm550Conn).connectToProxy(addr, strDomain, port, timeout, userName, password, clientType, appName, true);
							}
							if (result != 0) {
								try {
									Thread.sleep(3000);
								} catch (Exception ex) {
								}
							} else {
								// try to load parts
								listener.loginComplete(result, password, -1);
								listener.loadStarted();

								// Managers are rebuilt in the same dependency order as
								// startEngine; systemBranding and systemType keep their earlier
								// values and are only logged.
								userManager = new UserManager(logger, hm550Conn, dictionary, clientSettings, conveter);
								userManager.load(userName, clientType);
								logger.LogStandard(getClass(), "startEngine", "systemBranding:" + systemBranding + ",systemType:" + systemType + ",version:" + appName);
								licensingManager = new LicensingManager(logger, hm550Conn, userManager);
								licensingManager.load();
								contactManager = new ContactManager(logger, hm550Conn, dictionary, userManager);
								userManager.setContactManager(contactManager);
								confManager = new ConferenceManager(logger, hm550Conn, dictionary, userManager, contactManager);
								callManager = new CallManager(logger, hm550Conn, userManager, contactManager);
								favManagerNew = new FavoriteManager();
								journalManager = new CallHistoryManager();

								// Schedule Call Manager
								scManager = new ScheduleCallManagerNew();
								vmManager = new VoiceMailManager();
								myAttendantManager = new MyAttendantManager();
								lanManager = new LANMessagingManager();
								xmppManager = new XMPPManager(logger, hm550Conn, userManager, contactManager);
								collaborationManager = new CollaborationManager(logger, hm550Conn, dictionary, userManager, contactManager, confManager, callManager);
								faxManager = new FaxManager();

								externalImageManager = new ExternalImageManager();
								int limit = -1;// journal limit only for client type 10
								if (clientType == 10) {
									limit = 150;
								}

								if (clientType == 10) {
									listener.moduleLoaded(CONNECT_MODE_LOADING_VM);
									vmManager.loadVoiceMail(Controller.getInstance().getUserManager().getLocalUser().getUserID());
									listener.moduleLoaded(CONNECT_MODE_LOADING_CONF);
									confManager.load();
									listener.moduleLoaded(CONNECT_MODE_LOADING_FAV);
									favManagerNew.load(userManager.getLocalUser().getUserID());
									listener.moduleLoaded(CONNECT_MODE_LOADING_JOURNAL);
									journalManager.loadCallHistory(-1L, limit);
									xmppManager.load();
								} else if (clientType == 0) {
									listener.moduleLoaded(CONNECT_MODE_LOADING_OUTLOOK);
									// Needs the instance that startEngine created for client type
									// 0 or 3.
									jniManager.setContext(logger, hm550Conn, userManager, contactManager, dictionary, clientSettings.isImportOutlookContacts());
									listener.moduleLoaded(CONNECT_MODE_LOADING_JOURNAL);
									journalManager.loadCallHistory();
									listener.moduleLoaded(CONNECT_MODE_LOADING_CONF);
									confManager.load();

									listener.moduleLoaded(CONNECT_MODE_LOADING_EXTIMAGE);
									listener.moduleLoaded(CONNECT_MODE_LOADING_VM);
									vmManager.loadVoiceMail(Controller.getInstance().getUserManager().getLocalUser().getUserID());
									listener.moduleLoaded(CONNECT_MODE_LOADING_FAX);
									faxManager.startModule();
									listener.moduleLoaded(CONNECT_MODE_LOADING_FAV);
									favManagerNew.load(userManager.getLocalUser().getUserID());
									xmppManager.load();

									scManager.load();
								} else if (clientType == 3) {
									listener.moduleLoaded(CONNECT_MODE_LOADING_OUTLOOK);
									jniManager.setContext(logger, hm550Conn, userManager, contactManager, dictionary, clientSettings.isImportOutlookContacts());
									listener.moduleLoaded(CONNECT_MODE_LOADING_JOURNAL);
									journalManager.loadCallHistory();
									listener.moduleLoaded(CONNECT_MODE_LOADING_CONF);
									confManager.load();

									listener.moduleLoaded(CONNECT_MODE_LOADING_EXTIMAGE);
									externalImageManager.load();
									listener.moduleLoaded(CONNECT_MODE_LOADING_VM);
									vmManager.loadVoiceMail(-1L);
									listener.moduleLoaded(CONNECT_MODE_LOADING_FAX);
									faxManager.startModule();
									listener.moduleLoaded(CONNECT_MODE_LOADING_MYATT);
									myAttendantManager.load();
									listener.moduleLoaded(CONNECT_MODE_LOADING_LANMSG);
									lanManager.loadLanNotes();
									listener.moduleLoaded(CONNECT_MODE_LOADING_FAV);
									favManagerNew.load(userManager.getLocalUser().getUserID());
									xmppManager.load();

									scManager.load();
								}
								// After a reconnect the heartbeat starts at once, with none of
								// startEngine's delays.
								if (hm550Conn.isHeartSupported()) {
									hm550Conn.startHeartBeat();
								}
								listener.loadFinished();
								// The loop ends only here, after every module for the client type
								// has loaded.
								break;

							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Controller.getInstance().getLogger().LogException(ex);
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
							}
						}

					}
				} else {
					logger.LogStandard(getClass(), "reStartEngine", "Attention: Critical issue, unknown local user!");
				}

			}
		};
		thread.start();
		return thread;
	}

	/**
	 * Needs the JNI manager, which exists only for client types 0 and 3.
	 */
	public void loadOutlook(String strVersion) {
		jniManager.init(strVersion);
	}

	/**
	 * Asks the server to resend every user status, then reinitialises the XMPP, conference and
	 * collaboration managers in that order; the first exception skips the remaining steps and is
	 * only logged.
	 */
	public void sendInitQuery() {
		try {
			HM550Message msg = Controller.getInstance().getConnection().Request_User_ResendAllStatus();
			Controller.getInstance().getConnection().SendData(msg);
			xmppManager.reloadChannel();
			confManager.sendInitQuery();
			collaborationManager.sendInitQuery();
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Stops the timer, drops every timer listener, disconnects and disposes the JNI manager;
	 * unlike reStartEngine it does not dispose the other managers.
	 */
	public void stopEngine() {
		Controller.getInstance().getLogger().LogStandard(getClass(), "stopEngine", "Stopping engine!");
		try {
			if (timmerThread != null) {
				timmerThread.stopThead();
			}
			timmerListeners.clear();
			if (hm550Conn != null) {
				hm550Conn.disconnect();
			}
			if (jniManager != null) {
				jniManager.dispose();
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	/**
	 * A listener already present is not added again; the lock is the same one the timer thread
	 * holds while walking the list.
	 */
	public void addTimmerListener(ITimmerListener li) {
		synchronized (timmerListeners) {
			if (!timmerListeners.contains(li)) {
				timmerListeners.add(li);
			}
		}
	}

	public void removeTimmerListener(ITimmerListener li) {
		synchronized (timmerListeners) {
			timmerListeners.remove(li);
		}
	}

	/**
	 * Loops until stopThead is called, waking about once per second to check for a day change and
	 * fire listeners whose interval divides the current epoch second.
	 */
	private class TimmerThread extends Thread {
		/**
		 * Checked once per loop, so the thread exits within about a second after stopThead.
		 */
		private boolean finished = false;
		/**
		 * The day last reported; reStartEngine overwrites it before starting a replacement thread.
		 */
		private Date now = new Date();

		/**
		 * run is synchronized on the thread object because wait(1000) below requires holding that
		 * object's monitor.
		 */
		public synchronized void run() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			while (!finished) {
				Date newNow = new Date();
				// Days are compared as yyyyMMdd strings, so any change of calendar date, including
				// a clock moved backwards across midnight, triggers dateShifted.
				if (!sdf.format(now).equals(sdf.format(newNow))) {
					synchronized (timmerListeners) {
						for (ITimmerListener li : timmerListeners) {
							li.dateShifted(now, newNow);
						}
					}
					now = newNow;
				}
				// A listener fires when the epoch second is a multiple of its interval: with an
				// interval of 60 it fires at each whole minute, when numT % 60 == 0.
				long numT = newNow.getTime() / 1000;
				// The list is copied under the lock and the listeners are called outside it, so
				// timmerFired may add or remove listeners without touching the Vector being
				// iterated.
				Vector<ITimmerListener> tmpList = new Vector<ITimmerListener>();
				synchronized (timmerListeners) {
					for (ITimmerListener li : timmerListeners) {
						tmpList.add(li);
					}
				}
				for (ITimmerListener li : tmpList) {
					if (numT % li.getTimmerInterval() == 0) {
						li.timmerFired();
					}
				}
				try {
					// A timed wait serves as a one-second pause between ticks.
					wait(1000);
				} catch (Exception ex) {
					logger.LogException(ex);
				}
			}
		}

		public void stopThead() {
			finished = true;
		}
	}

	/**
	 * Logs the timer and connection listener counts.
	 */
	public void printTimmerListener() {
		// Reads the listener count from the current connection, so it needs startEngine to have
		// created one.
		if (logger != null) {
			logger.LogStandard(getClass(), "printTimmerListener", "Timer listeners:" + timmerListeners.size() + " ,connection listeners:" + getInstance().getConnection().getListenerCount());
		}
	}

	/**
	 * @return String listener status
	 */
	public String timmerListenerDetails() {
		// Returns an empty string when no logger is set, although the text itself does not use the
		// logger.
		if (logger != null) {
			return "Timer listeners:" + timmerListeners.size() + " ,Connection listeners:" + getInstance().getConnection().getListenerCount();
		}
		return "";
	}

	/**
	 * Method getLicensingManager.
	 *
	 * @return LicensingManager
	 */
	public LicensingManager getLicensingManager() {
		return licensingManager;
	}
}

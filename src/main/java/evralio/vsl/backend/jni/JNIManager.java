package evralio.vsl.backend.jni;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import dalnono.addressbook.NativeAddressBook;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.jni.calendar.CalendarProvider;
import evralio.vsl.backend.jni.calendar.MACCalendarProvider;
import evralio.vsl.backend.jni.contact.MACSearchProvider;
import evralio.vsl.backend.jni.contact.OutlookProxyProvider;
import evralio.vsl.backend.jni.contact.OutlookSearchProvider;
import evralio.vsl.backend.jni.contact.OutlookSearchProviderNew;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.IUserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Connects the client to the local contacts and calendar of the host: Outlook on Windows, the
 * address book and calendar on a Mac. Created by the Controller at login for client types 0 and 3
 * and kept over reconnects (setContext rebinds it).
 * 
 * init picks the provider for the platform: on a Mac the address book (MACSearchProvider) and the
 * calendar (MACCalendarProvider); on Windows with an installed Outlook one provider for both,
 * chosen by the Outlook component installed beside myPortal.jar: the Outlook proxy
 * (OutlookProxy.exe), else the Redemption library (RedemptionOCDLL.dll), else the COM bridge
 * (moyocore.dll). Elsewhere, or when the provider cannot be loaded, no provider is registered and
 * Outlook counts as not accessible.
 */
public class JNIManager {

	private ILoggingSystem logger;
	private IHM550Connection conn;
	private IUserManager userManager;
	private IContactManager contactManager;
	private IDictionary dictionary;
	private boolean importOutlookContacts;

	private SearchProvider localSearchProvider;
	private CalendarProvider calendarProvider;

	public JNIManager(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager, IDictionary dictionary, boolean importOutlookContacts) {
		setContext(logger, conn, userManager, contactManager, dictionary, importOutlookContacts);
	}

	/**
	 * Rebinds to the connection and managers of a new login. Providers created earlier keep running:
	 * the search provider is registered with the new contact manager, and the calendar
	 * synchronisation is switched off on the old connection and on again on the new one.
	 */
	public void setContext(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager, IDictionary dictionary, boolean importOutlookContacts) {
		if (calendarProvider != null) {
			calendarProvider.setStatus(false, false);
		}
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;
		this.dictionary = dictionary;
		this.importOutlookContacts = importOutlookContacts;
		if (localSearchProvider != null) {
			localSearchProvider.setContext(logger, conn, userManager, contactManager, dictionary);
			if (importOutlookContacts) {
				contactManager.addProvider(localSearchProvider);
			}
		}
		if (calendarProvider != null) {
			reloadSynchronizedStatus();
		}
	}

	/**
	 * Creates, initialises and registers the local providers, then applies the user's calendar
	 * settings. A second call only reapplies the calendar settings.
	 * 
	 * @param outlookVersion version of the installed Outlook, "" when none (always "" on a Mac)
	 */
	public void init(String outlookVersion) {
		logger.LogStandard(getClass(), "init", "outlook version:" + outlookVersion + ", mac:" + Versions.mac + ", os:" + System.getProperty("os.name") + ", import contacts:" + importOutlookContacts);
		if (localSearchProvider != null || calendarProvider != null) {
			reloadSynchronizedStatus();
			return;
		}
		SearchProvider searchProvider = null;
		if (Versions.mac) {
			try {
				if (NativeAddressBook.instance() != null) {
					searchProvider = new MACSearchProvider(logger, conn, userManager, contactManager);
					searchProvider.init();
				}
			} catch (Throwable ex) {
				logger.LogException(ex);
				searchProvider = null;
			}
			try {
				calendarProvider = new MACCalendarProvider(logger, conn, userManager, contactManager, dictionary);
			} catch (Throwable ex) {
				logger.LogException(ex);
			}
		} else if (System.getProperty("os.name").toLowerCase().contains("windows") && outlookVersion != null && outlookVersion.trim().length() > 0) {
			try {
				searchProvider = createOutlookProvider();
				searchProvider.init();
				calendarProvider = (CalendarProvider) searchProvider;
			} catch (Throwable ex) {
				logger.LogException(ex);
				searchProvider = null;
			}
		} else {
			logger.LogStandard(getClass(), "init", "no local contacts or calendar on this system");
		}

		localSearchProvider = searchProvider;
		if (localSearchProvider != null) {
			logger.LogStandard(getClass(), "init", "local search provider:" + localSearchProvider.getClass().getName());
			if (importOutlookContacts) {
				contactManager.addProvider(localSearchProvider);
			}
		}
		Controller.getInstance().getClientSettings().setOutlookAccessable(localSearchProvider != null);
		reloadSynchronizedStatus();
	}

	private SearchProvider createOutlookProvider() throws Exception {
		String localPath = Tools.getRunningPath();
		if (new File(localPath, "OutlookProxy.exe").exists()) {
			return new OutlookProxyProvider(logger, conn, userManager, contactManager, dictionary);
		}
		if (new File(localPath, "RedemptionOCDLL.dll").exists() || new File(localPath, "RedemptionOCDLL64.dll").exists()) {
			return new OutlookSearchProviderNew(logger, conn, userManager, contactManager, dictionary);
		}
		return new OutlookSearchProvider(logger, conn, userManager, contactManager, dictionary);
	}

	/**
	 * The provider of the local contacts, null while none is registered.
	 */
	public SearchProvider getLocalSearchProvider() {
		return localSearchProvider;
	}

	/**
	 * Imports the local contacts into the personal directory; nothing happens without a provider.
	 */
	public void startLoadLocalContacts() throws Exception {
		if (localSearchProvider != null) {
			localSearchProvider.startLoadContacts();
		}
	}

	/**
	 * Applies the user's calendar settings to the calendar provider: tblusers.user_calendar_integration
	 * "1" (local calendar appointments) imports the calendar into the presence, user config 101 "1"
	 * writes presence changes into the calendar.
	 */
	public void reloadSynchronizedStatus() {
		if (calendarProvider == null) {
			return;
		}
		try {
			int userID = (int) userManager.getLocalUser().getUserID();
			String calendarIntegration = getCalendarIntegration(userID);
			String calendarForOutlook = conn.getDBConnection().getUserConfig(userID, 101);
			logger.LogStandard(getClass(), "reloadSynchronizedStatus", "user_calendar_integration:" + calendarIntegration + ", config 101:" + calendarForOutlook);
			calendarProvider.setStatus("1".equals(calendarIntegration), "1".equals(calendarForOutlook));
		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	private String getCalendarIntegration(int userID) throws Exception {
		String sql = "SELECT user_calendar_integration FROM tblusers WHERE user_id=?";
		Object nativeConn = conn.getDBConnection().getNativeDBConnection();
		if (nativeConn instanceof Connection) {
			PreparedStatement stat = ((Connection) nativeConn).prepareStatement(sql);
			try {
				stat.setInt(1, userID);
				ResultSet rs = stat.executeQuery();
				return rs.next() ? rs.getString(1) : "";
			} finally {
				stat.close();
			}
		}
		// the server's database protocol takes plain statements; userID is a number
		IResultSet rs = conn.getDBConnection().getRS(sql.replace("?", Integer.toString(userID)));
		return rs.next() ? rs.getString("user_calendar_integration") : "";
	}

	/**
	 * Stops the calendar synchronisation and releases the providers.
	 */
	public void dispose() {
		if (calendarProvider != null) {
			calendarProvider.setStatus(false, false);
			calendarProvider.dispose();
		}
		if (localSearchProvider != null) {
			localSearchProvider.stopLoadContacts();
			if (localSearchProvider != calendarProvider) {
				localSearchProvider.dispose();
			}
		}
		calendarProvider = null;
		localSearchProvider = null;
	}

	/**
	 * Copies a native Mac library from the class path (urlLib) to the temporary folder under the
	 * name libName and loads it.
	 * 
	 * @return false when the resource is missing or the library cannot be loaded
	 */
	public static boolean loadMacLibrary(String libName, URL urlLib) {
		ILoggingSystem log = Controller.getInstance().getLogger();
		if (urlLib == null) {
			log.LogWarning(JNIManager.class, "loadMacLibrary", "library not found in class path:" + libName);
			return false;
		}
		try {
			File libFile = new File(System.getProperty("java.io.tmpdir"), libName);
			InputStream in = urlLib.openStream();
			OutputStream out = new FileOutputStream(libFile);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			System.load(libFile.getAbsolutePath());
			log.LogStandard(JNIManager.class, "loadMacLibrary", "loaded " + urlLib + " from " + libFile.getAbsolutePath());
			return true;
		} catch (Throwable ex) {
			log.LogException(ex);
			return false;
		}
	}
}

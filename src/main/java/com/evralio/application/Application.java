/*
 * Acts as the process-wide hub of the client: getInstance builds one Application, whose
 * constructor opens the logger from a settings file in the home directory, loads the theme and
 * dictionary, and registers with the backend Controller for timer callbacks. startApp shows the
 * login window. The engine-state callbacks loginComplete, moduleLoaded and loadFinished then apply
 * the user's stored settings, report loading progress and finally swap in the main window and
 * native helpers. The inner ErrorHandler exits on a duplicate login and restarts the engine on
 * socket errors, sharing the restarting flag with loadFinished. The remaining methods are shared
 * helpers for calls, contacts, conferences, date formats, timeouts, URLs and the ordered shutdown
 * in exitApp.
 */
package com.evralio.application;

import static evralio.vsl.application.Versions.app_build;
import static evralio.vsl.application.Versions.app_name;
import static evralio.vsl.application.Versions.app_version;
import static evralio.vsl.application.Versions.debug;

import com.evralio.application.mac.MacOsIntegration;
import com.evralio.dictionary.Dictionary;
import com.evralio.login.Colors;
import com.evralio.login.LoginWindow;
import com.evralio.login.SplashWindow;
import com.evralio.myattendant.MyAttendantMainWindow;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.theme.ThemeConfiguration;
import com.evralio.theme.ThemeController;
import com.evralio.theme.ThemeReader;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.ComponentPanel;
import com.evralio.ui.conference.ConferenceWindow;
import com.evralio.ui.directories.internal.ComponentTransferDirectory;
import com.evralio.ui.journal.ComponentJournal;
import com.evralio.ui.notifications.NotificationsManager;
import com.evralio.ui.tooltip.ToolTipManager;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.HM550ResponseQueue;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ErrorAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;
import com.evralio.vsl.ui.chat.ChatWindow;
import com.evralio.vsl.ui.chat.models.Message;
import com.evralio.vsl.ui.jni.JNIManager;
import com.sun.jna.platform.win32.Kernel32;

import evralio.vsl.application.LoggerStream;
import evralio.vsl.application.Versions;
import evralio.vsl.autoupdate.AutoUpdate;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.collaboration.ProxyConfiguration;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.jni.LogUploader;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.users.UserManager;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;

/**
 * Implements both listener interfaces so the Controller can drive it: timer callbacks through
 * timmerFired, dateShifted and getTimmerInterval, and engine-state callbacks during login. After a
 * reconnect, reStartEngine gets the ErrorHandler's own callback instead, which forwards
 * loadFinished here.
 */
public class Application implements ITimmerListener, IEngineStateListener {

	/**
	 * Created lazily by the first getInstance call and kept for the rest of the run.
	 */
	private static Application app;
	/**
	 * Static so the constructor can read settings before app is assigned; getClientSettings fills
	 * it once, and loadUserSettings then reads it directly.
	 */
	private static ClientSettings settings;

	public static ComponentTransferDirectory transferWindow;

	private Dictionary dict;

	/**
	 * Built lazily by getMainWindow. loadFinished clears it to force a fresh window, and the
	 * reconnect thread in OnSocketError reads it.
	 */
	private MainWindow mainWindow;
	private ConferenceWindow conferenceWindow;
	private NotificationsManager notificationManager = null;
	private ToolTipManager toolTipManager;
	private LoginWindow loginWindow;
	private ErrorHandler errorHandler;
	/**
	 * Claimed by a single reconnect thread and cleared by the reconnect callback's loadFinished.
	 * Application.loadFinished rebuilds the main window only while it is false, and clears it at
	 * the end either way.
	 */
	private boolean restarting;

	/**
	 * Order matters here. The logger is created first because loadTheme looks for the theme file
	 * in the logger's folder, and most later steps log through Controller. A failure while
	 * creating the logger is only printed, and construction goes on.
	 */
	public Application() {
		try {
			// The third argument turns logging on unless disable_log is set in the settings.
			LoggerStream logger = new LoggerStream(getClientSettings().getString("logpath"), getClientSettings().getString("username"),
					!getClientSettings().getBoolean("disable_log"));
			logger.setDebug(debug);
			Controller.getInstance().setLogger(logger);

			logger.LogStandard(this.getClass(), "()", app_name + " - Web Client : Started.  Version " + app_version + ", build: " + app_build);

			// The full settings are written to the new log once at startup.
			getClientSettings().printSettings(logger);

		} catch (Exception e) {
			e.printStackTrace();
		}

		loadTheme();

		Controller.getInstance().setProxy(ProxyConfiguration.getProxy());
		// Registers for timer callbacks; getTimmerInterval supplies the interval, and dateShifted
		// rotates the log.
		Controller.getInstance().addTimmerListener(this);

		dict = new Dictionary();
		// The settings hold the language by display name, so it is mapped back to a language entry
		// before loading; changeLanguage later writes the display name to the same key.
		dict.load(dict.getLanguageByDisplayName(getClientSettings().getString("language")));
		Controller.getInstance().setDictionary(dict);
		Controller.getInstance().setClientSettings(getClientSettings());

		// Created last; it is attached to a connection only after a successful login in
		// loginComplete.
		errorHandler = new ErrorHandler();
	}

	/**
	 * Lazily builds the single login window; loadFinished hides it but keeps the instance.
	 */
	public LoginWindow getLoginWindow() {
		if (loginWindow == null) {
			loginWindow = new LoginWindow();
		}
		return loginWindow;
	}

	public boolean hasMainWindow() {
		if (mainWindow != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Chooses the window class only on the first call: logintype 3 selects the first class below
	 * and every other value the second. Later calls return the cached window until loadFinished
	 * clears the field.
	 */
	public MainWindow getMainWindow() {
		if (mainWindow == null) {			
			if (getInstance().getClientSettings().getInt("logintype") == 3) {
				mainWindow = new MyAttendantMainWindow();
			} else {
				mainWindow = new MyPortalMainWindow();
			}			
		}
		return mainWindow;
	}

	public Window getWindow() {
		if (mainWindow != null) {
			return mainWindow;
		} else if (loginWindow != null) {
			return loginWindow;
		} else {
			return null;
		}
	}

	/**
	 * Must run before anything reads Versions.mac, which is set here on macOS and is branched on
	 * by setDockIconMac, openFile, openURL, loadOutlook, loadFinished and exitApp. The system
	 * properties are set before the first window is shown because AWT reads them when it starts.
	 */
	public void startApp() {
		System.setProperty("suppressSwingDropSupport", "true");

		// Detection is a substring match on the lower-cased os.name, so any name containing mac
		// counts.
		if (System.getProperty("os.name").toLowerCase().contains("mac")) {			
			System.setProperty("apple.awt.application.appearance", "system");

			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("apple.eawt.quitStrategy", "CLOSE_ALL_WINDOWS");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "myPortal");

			Versions.mac = true;

			MacOsIntegration macOsIntegration = new MacOsIntegration();
			macOsIntegration.addEventHandlers();
		}
		// The dock icon is set after the login window is shown; setDockIconMac returns at once on
		// other platforms.
		getLoginWindow().setVisible(true);
		setDockIconMac();
	}
	
	/**
	 * Tries java.awt.Taskbar first through reflection, so this class still loads on runtimes that
	 * lack it. If that path fails or the class is absent, it falls back to the com.apple.eawt API.
	 */
	private void setDockIconMac() {
		if (Versions.mac) {
			Image image = ThemeIcons.getInstance().getThemeIcon("APP_MyPortal", 128).getImage();
			boolean setIconImage = false;
			try {
				Class<?> taskbarclass = null;
				try {
					// A ClassNotFoundException means the runtime predates Taskbar, which arrived
					// in Java 9; taskbarclass stays null and the fallback below runs.
					taskbarclass = Class.forName("java.awt.Taskbar");
				} catch (ClassNotFoundException e) {
					System.out.println("ClassNotFoundException: java.awt.Taskbar will try to use: com.apple.eawt");
				}
				if (taskbarclass != null) {
					Method getTaskbar = null;
					// Methods are looked up by name only, taking the first match; getTaskbar is
					// static, hence invoke(null) below.
					for (Method method : taskbarclass.getMethods()) {
						if (method.getName().equals("getTaskbar")) {
							getTaskbar = method;
							break;
						}
					}
					if (getTaskbar != null) {
						Object taskbar = getTaskbar.invoke(null);
						if (taskbar != null) {

							Method setIconImageMethod = null;
							for (Method method : taskbarclass.getMethods()) {
								if (method.getName().equals("setIconImage")) {
									setIconImageMethod = method;
									break;
								}
							}
							if (setIconImageMethod != null) {
								setIconImageMethod.invoke(taskbar, image);
								setIconImage = true;
							}
						}
					}
				}

			} catch (SecurityException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();

			}
			// setIconImage is still false when Taskbar is missing, getTaskbar returns null, no
			// setIconImage method is found, or reflection throws.
			if (!setIconImage) {
				try {
					com.apple.eawt.Application application = com.apple.eawt.Application
							.getApplication();
					application.setDockIconImage(image);
					// Unlike the Taskbar path, the fallback also brings the application to the
					// front and requests user attention.
					application.requestForeground(true);
					application.requestUserAttention(true);
				} catch (IllegalAccessError e) {
					System.out.println("IllegalAccessError:" + e.getMessage());
				}
				catch (Exception e) {
					System.out.println("Exception:" + e.getMessage());
				}
			}
			
		}
	}

	public NotificationsManager getNotificationsManager() {
		if (notificationManager == null) {
			notificationManager = new NotificationsManager();
		}
		return notificationManager;
	}

	public ToolTipManager getToolTipManager() {
		if (toolTipManager == null) {
			toolTipManager = new ToolTipManager();
		}
		return toolTipManager;
	}

	public void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public void setConferenceWindow(ConferenceWindow conferenceWindow) {
		this.conferenceWindow = conferenceWindow;
	}

	/**
	 * Lazily creates the conference window; setConferenceWindow can replace it.
	 */
	public ConferenceWindow getConferenceWindow() {
		if (conferenceWindow == null) {
			conferenceWindow = new ConferenceWindow();
		}
		return conferenceWindow;
	}

	/**
	 * Once set, it stays set for the session: loadUserSettings then keeps the chosen language
	 * instead of the server's, and loadFinished calls checkLanguage.
	 */
	public boolean changeLanguage = false;

	/**
	 * Saves the display name under language, the same form the constructor reads, then reloads the
	 * same dictionary object by short name and hands it to Controller again.
	 */
	public void changeLanguage(String shortname, String displayname) {
		changeLanguage = true;
		getClientSettings().setString("language", displayname);
		getClientSettings().save();

		dict.load(dict.getLanguageByShortName(shortname));
		Controller.getInstance().setDictionary(dict);
	}
 
	public Dictionary getDictionary() {
		return dict;
	}

	/**
	 * Lazy singleton; the first call runs the constructor, which calls getClientSettings and so
	 * fills the static settings.
	 */
	public static Application getInstance() {
		if (app == null) {
			app = new Application();
		}
		return app;
	}

	/**
	 * Loads the settings file from the user's home directory on first use. Later calls return the
	 * same object, and save writes it back.
	 */
	public ClientSettings getClientSettings() {
		if (settings == null) {
			settings = new ClientSettings(new File(Tools.getHomeDirectory() + "/" + "myPortal.ini"));
			settings.load();
		}
		return settings;
	}

	/**
	 * Interruption is swallowed, so the call can return early and the thread's interrupt status
	 * ends up cleared.
	 */
	public static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
 
 
	/**
	 * Receives connection errors. loginComplete attaches it, and callback.loginComplete attaches
	 * it again after each reconnect, so it listens on whatever connection the restarted engine
	 * uses.
	 */
	private class ErrorHandler extends ErrorAdapter {

		/**
		 * Passed to reStartEngine in OnSocketError. Its loadFinished clears restarting before
		 * calling Application.loadFinished, so that call takes the full path and replaces the main
		 * window with a fresh one.
		 */
		private IEngineStateListener callback = new IEngineStateListener() {
			@Override
			public void loginComplete(int errorCode, String param, int attemptsLeft) {
				Controller.getInstance().getConnection().addListener(errorHandler);
			}

			@Override
			public void loadStarted() {
			}

			@Override
			public void loadFinished() {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadFinished", "reconnect completed");
				restarting = false;
				Application.this.loadFinished();
			}

			@Override
			public void moduleLoaded(int module) {
			}
		};
		
		/**
		 * The message phrase stores line breaks as a literal backslash followed by n; these are
		 * turned into HTML breaks for the dialog.
		 */
		private void duplicateLoginConfirmation() throws ClassNotFoundException, NoClassDefFoundError, Exception {
			ThemeDialog.showWarningPane(
					Controller.getInstance().getDictionary().getPhrase("disconnection_server_duplicate_user_title"),
					Controller.getInstance().getDictionary().getPhrase("disconnection_server_duplicate_user_message").replace("\\n", "<br>"), -1);
		}

		/**
		 * Stops the engine, shows the warning and logs any failure to show it. The exit then runs
		 * on its own thread, so this method returns before the log upload, flush and System.exit.
		 */
		@Override
		public void onDuplicatedLogin() {
			Controller.getInstance().stopEngine();
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "onDuplicatedLogin", "engine stopped!");

			try {
				duplicateLoginConfirmation();
			} catch (ClassNotFoundException e) {
				Controller.getInstance().getLogger().LogError(this.getClass(), "onDuplicatedLogin", "class not found: " + e.getMessage());
			} catch (NoClassDefFoundError e) {
				Controller.getInstance().getLogger().LogError(this.getClass(), "onDuplicatedLogin", "no class def found: " + e.getMessage());
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogError(this.getClass(), "onDuplicatedLogin", "exception: " + e.getMessage());
			}
			new Thread() {
				@Override
				public void run() {
					if (Controller.getInstance().getUserManager().getUserSettings().isEnableLogUpload()) {
						try {
							// The server name from the settings is resolved to an IP address for
							// the upload; a failed lookup or upload only skips the upload, and the
							// flush and exit still follow.
							LogUploader.upload(InetAddress.getByName(getInstance().getClientSettings().getString("server")).getHostAddress(), app_name,
									Controller.getInstance().getLogger().getLogPath());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					try {
						Controller.getInstance().getLogger().getOutputStream().flush();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					System.exit(0);
				}
			}.start();
		}

		/**
		 * Each socket error starts its own reconnect thread. The restarting flag is checked and set
		 * together before the 2-second sleep, so only one of them calls reStartEngine.
		 */
		@Override
		public synchronized void OnSocketError(final String msg) {			
			Thread thread = new Thread() {
				@Override
				public void run() {
					Controller.getInstance().getLogger().LogStandard(getClass(),"OnSocketError","HM550ResponseQueue.licenseLost:"+HM550ResponseQueue.licenseLost);
					// The lost-license case is checked before the restart guard, so each erroring
					// thread that sees it shows the warning and exits instead of reconnecting.
					if (HM550ResponseQueue.licenseLost) {
						// The same phrase serves as title and message, with literal backslash-n
						// sequences removed.
						ThemeDialog.showWarningPane(
								Controller.getInstance().getDictionary().getPhrase("no_license").replace("\\n", ""),
								Controller.getInstance().getDictionary().getPhrase("no_license").replace("\\n", ""),
								0);
						getInstance().exitApp();
						return;
					}
					synchronized (Application.this) {
						if (restarting) {
							Controller.getInstance().getLogger().LogStandard(this.getClass(),"OnSocketError","already restarting ingore, thread id["+getId()+"]");
							return;
						}
						restarting = true;
					}
					
					Application.sleep(2000);
										
					// Only the thread that claimed the restart gets here, so each restart logs the
					// error message once.
					Controller.getInstance().getLogger().LogError(Application.this.getClass(), "OnSocketError: " + msg);
					
					
					// The chat and conference windows are hidden, not disposed, so the fields keep
					// the same instances. The main window instead has its setup hidden and its
					// wait layer started.
					if (chatWindow != null && chatWindow.isVisible()) {						
						chatWindow.setVisible(false);
					}
					
					if (conferenceWindow != null && conferenceWindow.isVisible()) {
						conferenceWindow.setVisible(false);						
					}
					
					if (mainWindow != null && mainWindow.isVisible()) {						
						
						mainWindow.hideSetup();
						mainWindow.getWaitLayerUI().start();
											
					}

					// Pending tray popups are cleared even when the main window is not visible.
					if (mainWindow != null && mainWindow.getTrayPopManager() != null) {
						mainWindow.getTrayPopManager().removeAll();
					}
					
					// Restarts with the ErrorHandler callback, a new image converter and the fixed
					// value 8779; restarting stays true until that callback's loadFinished runs.
					Controller.getInstance().reStartEngine(callback, new J2SEImageConveter(), 8779);
				}
			};
			// The thread name carries its id, matching the id logged when a duplicate restart is
			// ignored.
			thread.setName("ReconnectThread-"+thread.getId());
			thread.start();			
		}
	}

	/**
	 * Ignores null or blank text, and does nothing until the login window exists.
	 */
	public void setStatusInfoMessage(String msg) {
		if (msg != null && msg.trim().length() > 0 && loginWindow != null) {
			loginWindow.setStatusInfoMessage(msg);
		}
	}

	/**
	 * Engine callback after a login attempt. errorCode 0 means success; any other value is handed,
	 * together with param, to the login window. On success, param is the value stored as the saved
	 * password.
	 */
	@Override
	public void loginComplete(int errorCode, String param, int attemptsLeft) {		
		System.out.println("LoginWindow.loginComplete: errorCode:" + errorCode + ", attemptsLeft:" + attemptsLeft);
		try {
			if (errorCode == 0) {				
				// Attached only after a successful login.
				Controller.getInstance().getConnection().addListener(errorHandler);
				// stopEngine after a failed attempt dropped every timer listener, this one included
				Controller.getInstance().addTimmerListener(this);
				// Must run before the title and status updates, because it switches the logger,
				// theme and dictionary to the user's stored settings.
				loadUserSettings();
				getLoginWindow().updateTitle();
				getLoginWindow().setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("service_status_connected"));
				
				// The password is kept only when savepassword is true, and the file is saved at
				// once.
				if (getInstance().getClientSettings().getBoolean("savepassword")) {
					getInstance().getClientSettings().setPassword("password", param);
					getInstance().getClientSettings().save();
				}
				// log uncaught exceptions of all threads
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					
					// Installed on each successful login and process-wide, replacing any earlier
					// default handler; it logs the thread name and the stack through whichever
					// Controller logger is current.
					@Override
					public void uncaughtException(Thread t, Throwable e) {
						Controller.getInstance().getLogger().LogError(Application.class, "uncaughtException:"+t.getName());
						Controller.getInstance().getLogger().LogException(e);
					}
				});
				setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_appearance"));					
			} else {
				getLoginWindow().setResult(errorCode, param);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Applies the user's stored settings for this login: reopens the logger at the user's log
	 * path, switches the theme if the skin differs, and copies the values into the local settings
	 * file. With no stored settings it returns with nothing changed; an exception is logged and
	 * leaves the remaining steps undone.
	 */
	public void loadUserSettings() {
		try {
			// Reads the static settings directly; it is non-null because the constructor already
			// called getClientSettings.
			UserSettings us = UserManager.loadLocalUserSettings(Controller.getInstance().getConnection(), settings.getString("username"));
			if (us == null) {
				return;
			}
			String logpath = us.getLogPath();

			// For logintype 3, every occurrence of the first name in the log path is rewritten,
			// and the shared app_name is set, which later log lines, dialogs and log uploads use.
			if (getInstance().getClientSettings().getInt("logintype") == 3) {
				logpath = logpath.replace("myPortal", "myAttendant");
				app_name = "myAttendant";
			}

			// The old logger is closed before the replacement is built and installed.
			Controller.getInstance().getLogger().close();
			
			LoggerStream logger = new LoggerStream(logpath, settings.getString("username"), !us.isDisableLogging());
			
			// Old-log cleanup runs on the log path exactly as stored in the user settings, not on
			// the possibly rewritten one.
			logger.removeOldLogs(us.getLogPath());
			logger.setDebug(debug);
			Controller.getInstance().setLogger(logger);

			// Theme work happens only for a non-empty skin that differs from the saved theme. The
			// icon and color caches are reset first so the new template's values are read, and
			// UIManager defaults are then rebuilt from them.
			if (us.getSkin() != null && us.getSkin().length() > 0) {
				if (settings.getString("theme") == null || !settings.getString("theme").equals(us.getSkin())) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadUserSettings", "Theme changed: " + us.getSkin());
					settings.setString("theme", us.getSkin());				
					
					ThemeIcons.getInstance().reset(); 
					ThemeColors.getInstance().reset();
					
					ThemeController.getThemeConfiguration().setSelectedTemplate(settings.getString("theme"));
					customUIManagerSettings();
					
					// Only the login window is refreshed here; loadFinished builds the main window
					// later, under the new theme.
					if (loginWindow != null) {
						loginWindow.updateTheme();
					}
				}
			}
			
			settings.setString("logpath", us.getLogPath());
			settings.setString("skin", us.getSkin());

			// A language the user picked this session wins: the server language is written and
			// loaded only while changeLanguage is false.
			if (!changeLanguage) {
				settings.setString("language",
						Controller.getInstance().getDictionary().getLanguageByShortName(us.getLanguage()).getDisplayname());
			}
			settings.setInt("branding", us.getBranding());
			settings.setBoolean("disable_log", us.isDisableLogging());
			settings.setInt("system_type", us.getSystemType());
			
			settings.save();
			if (!changeLanguage) {
				Controller.getInstance().getDictionary().load(Controller.getInstance().getDictionary().getLanguageByShortName(us.getLanguage()));
			}
			// Always records the server-side language, even when the user chose another, so
			// checkLanguage can compare the two and push the user's choice.
			defaultLanguage=us.getLanguage();

		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

	}

	private String defaultLanguage;
	
	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	@Override
	public void loadStarted() {
		System.out.println("LoginWindow.loadStarted");
	}
	
	/**
	 * Starts an asynchronous image load for every known user, passing the shared converter; it
	 * returns at once when no user manager exists yet.
	 */
	private void loadAllUserImagesAsyn(){  
		if (Controller.getInstance().getUserManager() ==null){   
			return;  
		}   
		Controller.getInstance().getLogger().LogDebug(Application.class, "loadAllUserImagesAsyn", "start"); 
		for (UserItem user : Controller.getInstance().getUserManager().getUserList()){    
			user.getUserImageAsyn(getImageConverter());    
		}  
	}
	
	/**
	 * Maps each loading stage reported by the engine to a status line on the login window. Several
	 * stages reuse session_loading_starting with the component's phrase as its parameter, and
	 * unknown stages fall back to the appearance phrase.
	 */
	@Override
	public void moduleLoaded(int module) {
		switch (module) {
		// The user list is ready at this stage, so the login window can show the local user's name
		// and icon, and user images start loading.
		case Controller.CONNECT_MODE_LOADING_USER:
			Controller.getInstance().getLogger().LogStandard(Application.class,"moduleLoaded","Internal Users");
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("status_internal"));
			if (loginWindow != null) {
				loginWindow.updateNameAndUserIcon();
			}
			loadAllUserImagesAsyn();
			break;
		case Controller.CONNECT_MODE_LOADING_CONTACT:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_contacts"));
			break;
		case Controller.CONNECT_MODE_LOADING_VM:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_starting",
					Controller.getInstance().getDictionary().getPhrase("components_voicemail")));			
			break;
		case Controller.CONNECT_MODE_LOADING_FAV:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_starting",
					Controller.getInstance().getDictionary().getPhrase("components_favorites")));
			break;
		case Controller.CONNECT_MODE_LOADING_JOURNAL:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_starting",
					Controller.getInstance().getDictionary().getPhrase("components_calls_journal")));
			break;
		case Controller.CONNECT_MODE_LOADING_CONF:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_starting",
					Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar")));			
			break;
		case Controller.CONNECT_MODE_LOADING_FAX:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_starting",
					Controller.getInstance().getDictionary().getPhrase("components_faxes")));			
			break;
		case Controller.CONNECT_MODE_LOADING_OUTLOOK:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("status_outlook"));			
			break;
		case Controller.CONNECT_MODE_LOADING_EXTIMAGE:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("status_external"));			
			break;
		case Controller.CONNECT_MODE_LOADING_LANMSG:
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_messages"));
			break;
		default:					
			setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("session_loading_appearance"));
			break;
		}
	}

	/**
	 * Final engine callback. On a normal load it swaps the old main window for a new one, ends the
	 * login phase and starts the native helpers; the order of the steps below matters.
	 */
	@Override
	public void loadFinished() {
		Controller.getInstance().getLogger().LogStandard(Application.class,"loadFinished",Controller.getInstance().getDictionary().getCurrentLanguage().getShortname());
		
		if (!restarting) {
			
			// The old window is kept in mw and the field is cleared, so getMainWindow below builds
			// a new instance for the current logintype.
			MainWindow mw = null;
			if (mainWindow != null) {
				mw = mainWindow;
				mainWindow = null;
			}
			
			if(changeLanguage){
				checkLanguage();
			}
			
			getMainWindow();
			getLoginWindow().stopLoading();
			// The init query is sent only after the login window's loading worker has finished.
			getLoginWindow().waitForWorkerTask();
			Controller.getInstance().sendInitQuery();
			
			getLoginWindow().setVisible(false);
			sleep(100);
			// The old main window and the old JNI manager are torn down only after the login
			// window is hidden.
			if (mw != null) {
				mw.dispose();
			}
			if (jniManager != null) {
				jniManager.stop();
			}
			
			hideSplashWindow();
		
			getMainWindow().setVisible(true);
			
			// The chat window is created here unless IM is disabled; otherwise getChatWindow
			// builds it on first use.
			if (!isDisabledIM()) {
				getChatWindow();
			}
			
			// A new JNI manager bound to the new main window replaces the one stopped above;
			// loadOutlook returns early without it, so it has to be started first.
			jniManager = new JNIManager(getMainWindow());
			jniManager.start();
			
			loadOutlook();
			
			JNIManager.doOverview();
			
			// Auto-update runs on macOS only and starts at most once, because getAutoUpdate caches
			// the thread.
			if (Versions.mac) {
				getAutoUpdate();
			}
		}
		// Cleared on both paths, so a load that finishes during a restart also ends the restart
		// state.
		restarting = false;
	}

	/**
	 * Returns when no JNI manager exists. On non-Mac systems the version string comes from the JNI
	 * manager and is logged; on macOS an empty string is passed instead.
	 */
	private void loadOutlook() {
		if (jniManager == null) {
			return;
		}
		String strVersion = "";
		if (!Versions.mac) {
			strVersion = jniManager.getoutlookVersion();
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadOutlook", "strVersion:" + strVersion);
			Controller.getInstance().loadOutlook(strVersion);
		} else {
			Controller.getInstance().loadOutlook("");
		}
	}
	
	/**
	 * Pushes the session language to the server-side user settings only when a server language was
	 * recorded and the current short name differs from it, ignoring case: server de with session
	 * EN differ, de with DE do not. Errors are logged.
	 */
	private void checkLanguage(){
		try{
			
			Controller.getInstance().getLogger().LogDebug(this.getClass(), "checkLanguage", "Default language:"+getDefaultLanguage() +", selected language:"+getInstance().getDictionary().getCurrentLanguage().getShortname());
			
			if (getDefaultLanguage() !=null){
				if (!getDefaultLanguage().equalsIgnoreCase(getInstance().getDictionary().getCurrentLanguage().getShortname())){
					Controller.getInstance().getUserManager().setUserLanguage(getInstance().getDictionary().getCurrentLanguage().getShortname());					
				}				
			}
		}catch(Exception e){
			Controller.getInstance().getLogger().LogException(e);
		}
	}
	
	/**
	 * Opens a chat session only for source 0, the source userToContact assigns to internal users;
	 * other contacts are ignored.
	 */
	public void addMessageSession(ContactItem contactItem) {
		if (contactItem != null) {
			if (contactItem.getContactSource() == 0) {
				getChatWindow().addMessageSession(contactItem);
			}
		}
	}

	/**
	 * Every makeCall overload returns -1 without calling when its input is null or blank;
	 * otherwise it returns the call manager's result, with the main window passed as both trailing
	 * arguments.
	 */
	public long makeCall(PhoneNumber phoneNumber){
		if (phoneNumber != null) {
			return Controller.getInstance().getCallManager().makecall(phoneNumber, getMainWindow(),getMainWindow());
		}
		return -1;
	}
	
	/**
	 * The number is trimmed before dialing, and askSFG is passed through unchanged.
	 */
	public long makeCall(String phoneNumber, boolean askSFG) {		
		if (phoneNumber != null && phoneNumber.trim().length() > 0) {
			return Controller.getInstance().getCallManager().makeCall(phoneNumber.trim(), askSFG, getMainWindow(),getMainWindow());
		}
		return -1;
	}

	/**
	 * The single-argument form passes askSFG as true.
	 */
	public long makeCall(String phoneNumber) {		
		return makeCall(phoneNumber, true);
	}
	
	/**
	 * Dials the contact's first available phone; a null phone yields -1.
	 */
	public long makeCall(ContactItem contactItem) {
		if (contactItem != null) {
			return makeCall(contactItem.getFirstAvailablePhone());
		}
		return -1;
	}
	
	public void underConstructionInfo(Window parent) {
	}

	public void underConstructionInfo() {
	}

	/**
	 * Returns -1 for null or non-numeric input, so a parsed -1 and a failure look alike: 42 gives
	 * 42, while 4x gives -1.
	 */
	public static int parseInt(String val) {
		try {
			return Integer.parseInt(val);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Same rule for long values, including -1 when the text overflows the long range.
	 */
	public static long parseLong(String val) {
		try {
			return Long.parseLong(val);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Blank addresses are ignored; the trimmed address and the macOS flag are passed to
	 * EmailSender.
	 */
	public void displayEmail(String contactEmail) {		
		if (contactEmail == null || contactEmail.trim().length() == 0) {
			return;
		}
		EmailSender sender = new EmailSender();
		sender.displayMail(contactEmail.trim(),Versions.mac);
	}

	/**
	 * Unlike displayEmail, no argument is checked here.
	 */
	public void showEmail(String address, String subject, String text) {
		EmailSender sender = new EmailSender();
		sender.showEmail(address, subject, text);
	}

	/**
	 * Builds a mail address from the mobile number and the system sms_provider value, so 12345
	 * with provider gives 12345@provider. Nothing is opened when the number is blank or no
	 * provider is set, and a failed lookup counts as no provider.
	 */
	public void displaySMS(String contactMobile) {
		if (contactMobile == null || contactMobile.trim().length() == 0) {
			return;
		}

		String smsProvider = null;
		try {
			smsProvider = Controller.getInstance().getUserManager().getUserSettings().getSystemData("sms_provider");
		} catch (Exception e) {
		}
		if (smsProvider == null || smsProvider.trim().length() == 0) {
			return;
		}
		EmailSender sender = new EmailSender();
		sender.displayMail(contactMobile + "@" + smsProvider,Versions.mac);
	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	public static boolean notEmpty(String text) {
		if (text != null && text.trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns an internal user into a fully loaded source-0 contact whose entry ID is the user ID:
	 * ID 17 gives the dn SourceID=0,ObjectID='17' and entry ID 17. isMe and addMessageSession rely
	 * on this source and ID. Null input, or any exception, which is logged, gives null.
	 */
	public ContactItem userToContact(UserItem ui) {
		if (ui == null) {
			return null;
		}
		try {
			String dn = "SourceID=0,ObjectID='" + ui.getUserID() + "'";
			ContactItem nc = new ContactItem(dn, Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
					Controller.getInstance().getUserManager());
			nc.setFullyLoaded(true);
			nc.setContactSource(0);
			nc.setEntryID(ui.getUserID() + "");
			nc.setContactPhoneAssistant(ui.getUserContactAssistant());
			// The user's two external numbers fill business slots 0 and 1.
			nc.setContactPhoneBusiness(0, ui.getUserContactExternal());
			nc.setContactPhoneBusiness(1, ui.getUserContactExternal2());
			nc.setContactPhoneOfficeFax(ui.getUserContactFax());
			nc.setContactPhoneHome(0, ui.getUserContactHome());
			nc.setContactPhoneMobile(ui.getUserContactMobile());
			nc.setContactEmail(ui.getUserEmail());
			nc.setContactPhoneExtension(ui.getUserExtension());
			nc.setContactFirstname(ui.getUserFirstname());
			nc.setContactSurname(ui.getUserSurname());
			nc.setContactCompany(ui.getDepartmentName());
			nc.setXMPPID("<vsl:" + ui.getUserLogin() + ">");
			return nc;
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
			return null;
		}
	}

	/**
	 * Same pattern for system directory entries, with source 32; null name and extension fields
	 * become empty strings, and the entry type is stored as text in the company field.
	 */
	public ContactItem systemToContact(SystemDirectoryEntry suitem) {
		if (suitem == null) {
			return null;
		}
		try {
			String dn = "SourceID=32,ObjectID='" + suitem.getId() + "'";
			ContactItem nc = new ContactItem(dn, Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
					Controller.getInstance().getUserManager());
			nc.setFullyLoaded(true);
			nc.setContactSource(32);
			nc.setEntryID(suitem.getId()+"");
			nc.setContactPhoneExtension(new PhoneNumber(TypeCasting.nullToEmpty(suitem.getExtension())));
			nc.setContactFirstname(TypeCasting.nullToEmpty(suitem.getFirstname()));
			nc.setContactSurname(TypeCasting.nullToEmpty(suitem.getLastname()));
			nc.setContactCompany("" + suitem.getType());
			return nc;
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
			return null;
		}
	}

	/**
	 * Returns a ContactItem as is, converts users and system directory entries, and returns null
	 * for null or for any other type.
	 */
	public ContactItem objectToContact(Object obj) {
		if (obj == null) {
			return null;
		} else {
			ContactItem contact = null;
			if (obj instanceof ContactItem) {
				contact = (ContactItem) obj;
			} else if (obj instanceof UserItem) {
				UserItem ui = (UserItem) obj;
				contact = userToContact(ui);
			} else if (obj instanceof SystemDirectoryEntry) {
				SystemDirectoryEntry ui = (SystemDirectoryEntry) obj;
				contact = systemToContact(ui);
			}
			return contact;
		}
	}
	
	/**
	 * Does nothing for a null favorite or when index is already the preferred one. Otherwise a
	 * background thread updates the stored row, then the in-memory index and the change event; a
	 * database error is printed and leaves the item unchanged.
	 */
	public void updateFavoriteContactPhone(final FavoriteItem favorite, final int index) {
		if (favorite == null) {
			return;
		}
		if (favorite.getPrefredPhoneIndex() == index) {
			return;
		}
		// A delay of 0 with newthread true runs the update on a new thread at once, off the
		// calling thread.
		setTimeout(0, new Runnable() {
			@Override
			public void run() {
				String sql = "UPDATE tblfavoriteitems SET fi_reference_phone_index=" + index + " WHERE fi_reference_id=" + favorite.getFavID();
				try {
					Controller.getInstance().getDatabase().execute(sql);
					favorite.setPrefredPhoneIndex(index);
					Controller.getInstance().getFavoriteManager().fireFavoriteItemStatusChanged(favorite);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * Removal also runs on a new thread; a null item is ignored.
	 */
	public void removeFavoriteContact(final FavoriteItem item) {
		if (item == null) {
			return;
		}
		setTimeout(0, new Runnable() {
			@Override
			public void run() {
				Controller.getInstance().getFavoriteManager().removeFavoriteItem(item);
			}
		}, true);
	}

	/**
	 * Removes the conference from the manager, then asks the server to reload its room by room ID;
	 * an error in either step is logged and ends the method.
	 */
	public void removeConference(final ConferenceModel conference) {
		if(conference == null){
			return;
		}
		try {
			Controller.getInstance().getConferenceManagerNew().removeConference(conference);

			HM550Message msg = Controller.getInstance().getConnection().Request_Conference_RoomReload(conference.getRoomID());
			Controller.getInstance().getConnection().SendData(msg);

		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

	}

	/**
	 * Returns false when there is no user manager, no provider, or the lookup fails.
	 */
	public boolean hasSmsProviderConfigured() {
		if (Controller.getInstance().getUserManager() != null) {
			try {
				String provider = Controller.getInstance().getUserManager().getUserSettings().getSystemData("sms_provider");
				return notEmpty(provider);
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogException(e);
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when the user's license has IM enabled and the system data disabled_IM is
	 * exactly 1. A missing user manager, IM not licensed, or a failed settings lookup all give
	 * false.
	 */
	public boolean isDisabledIM() {
		if (Controller.getInstance().getUserManager() != null) {
			boolean imEnabled = Controller.getInstance().getLicensingManager()
					.getUserLicenseInfo((int) Controller.getInstance().getUserManager().getLocalUser().getUserID()).isImEnabled();
			if (imEnabled) {
				try {
					String temp = Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM");
					if (temp != null && temp.equals("1")) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogException(e);
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Defaults to true: only disable_conversation_tracking equal to 1 turns it off, and any
	 * failure, including a missing user manager, keeps it on.
	 */
	public boolean showOpenCalls() {
		try {
			String temp = Controller.getInstance().getUserManager().getUserSettings().getSystemData("disable_conversation_tracking");
			if (temp != null && temp.equals("1")) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
			return true;
		}
	}
	/**
	 * Created and started on the first getAutoUpdate call, then kept.
	 */
	private AutoUpdate autoUpdateThread;
	
	public AutoUpdate getAutoUpdate() {
		if (autoUpdateThread == null) {
			autoUpdateThread = new AutoUpdate();
			autoUpdateThread.start();
		}
		return autoUpdateThread;
	}
	
	private JNIManager jniManager;
	
	/**
	 * Null until the first full loadFinished, and replaced on every later one.
	 */
	public JNIManager getJNIManager() {
		return jniManager;
	}
	
	private ChatWindow chatWindow;
	private SplashWindow splashWindow;
	

	/**
	 * Synchronized so two threads calling at once still get one shared window.
	 */
	public synchronized ChatWindow getChatWindow() {
		if (chatWindow == null) {
			chatWindow = new ChatWindow();
		}
		return chatWindow;
	}
	
	/**
	 * Any earlier splash is disposed first, so at most one exists; loadFinished disposes it.
	 */
	public void showSplashWindow() {
		hideSplashWindow();
		splashWindow = new SplashWindow();
	}
	
	public void hideSplashWindow() {
		if (splashWindow != null) {
			splashWindow.dispose();
			splashWindow = null;
		}
	}

	/**
	 * Matches only source-0 contacts whose entry ID equals the local user ID as text, the form
	 * userToContact produces.
	 */
	public boolean isMe(ContactItem contactItem) {
		if (contactItem != null) {
			if (contactItem.getContactSource() == 0 && contactItem.getEntryID().equals(Long.toString(getLocalUserId()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nothing happens on timer ticks here.
	 */
	@Override
	public void timmerFired() {
	}

	/**
	 * When the date changes, the log is reopened from the path and flags in the settings, then the
	 * call history and any existing journal panel are reloaded. Each part logs its own failure, so
	 * a failure in one does not stop the other.
	 */
	@Override
	public void dateShifted(Date oldDate, Date newDate) {
		LoggerStream logger = null;

		Controller.getInstance().getLogger().LogStandard(this.getClass(), "dateShifted", "Date shifted reload");
		try {

			Controller.getInstance().getLogger().LogStandard(this.getClass(), "dateShifted", "close old log file");
			Controller.getInstance().getLogger().close();

			logger = new LoggerStream(getClientSettings().getString("logpath"), getClientSettings().getString("username"),
					!getClientSettings().getBoolean("disable_log"));
			logger.setDebug(debug);
			Controller.getInstance().setLogger(logger);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

		try {
			// reload call history
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "dateShifted", "Reload call history");
			Controller.getInstance().getCallHistoryManager().loadCallHistory();
			// When getJournal returns null, only the history is reloaded.
			ComponentPanel cp = getMainWindow().getJournal(false);
			if (cp != null) {
				((ComponentJournal) cp).reloadJournal();
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}

	}
	
	/**
	 * Interval value handed to the Controller's timer, in whatever unit that timer uses.
	 */
	@Override
	public int getTimmerInterval() {
		return 3600;
	}

	/**
	 * Returns -1 when no user manager or local user exists yet.
	 */
	public long getLocalUserId() {
		if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser() != null) {
			return Controller.getInstance().getUserManager().getLocalUser().getUserID();
		}
		return -1;
	}

	/**
	 * Opens the file with the platform handler: open on macOS, explorer elsewhere. The array form
	 * passes the absolute path as a single argument even if it contains spaces; failures are
	 * logged.
	 */
	public void openFile(File file) {
		String cmd;
		String filePath;
		if (Versions.mac) {
			cmd = "open";
			filePath = file.getAbsolutePath();
			try {
				Runtime.getRuntime().exec(new String[] { cmd, filePath });
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		} else {
			cmd = "explorer";
			filePath = file.getAbsolutePath();
			try {
				Runtime.getRuntime().exec(new String[] { cmd, filePath });
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
	
 	/**
 	 * Shows the logout dialog owned by frame. Option 0 quits through exitApp; any other option
 	 * returns false and leaves the application running.
 	 */
 	public boolean promptQuitApplication(Frame frame) {
		int ret = ThemeDialog.showLogoutPane(frame,
				Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_title", app_name),
				Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_message", app_name)
		);
		if (ret == 0) {
			exitApp();
			return true;
		}
		return false;
	}
	
	/**
	 * Shuts down in a fixed order and ends with System.exit. Without a main window it exits at
	 * once, skipping the journal export, settings save and log upload.
	 */
	public void exitApp() {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "exitApp",
				"User has opted to quit " + app_name + ".  Terminating program");

		if (mainWindow == null) {
			System.exit(0);
		}

		try {
			if (getInstance().getMainWindow().getTrayPopManager() != null) {
				getInstance().getMainWindow().getTrayPopManager().removeAll();
			}

			// When exportjournalenable is 1, today's journal is written as <login>-<yyyyMMdd>.csv
			// into exportjournalpath; a failed export is printed and shutdown goes on.
			if (getInstance().getClientSettings().getString("exportjournalenable").equals("1")) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date dt = new java.util.Date();
				File file = new File(getInstance().getClientSettings().getString("exportjournalpath") + "/"
						+ Controller.getInstance().getUserManager().getLocalUser().getUserLogin() + "-" + sdf.format(dt) + ".csv");
				try {
					Controller.getInstance().getCallHistoryManager().exportTodayJournal(file,dt);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Settings are saved and windows disposed before the JNI manager and the engine stop;
			// the log upload follows the engine stop.
			getInstance().getClientSettings().save();
			if (conferenceWindow != null) {
				conferenceWindow.dispose();
			}
			if (chatWindow != null) {
				chatWindow.dispose();
			}
			if (mainWindow != null) {
				mainWindow.dispose();
			}

			Controller.getInstance().getLogger().LogDebug(this.getClass(), "exitApp", "after main window disposed");

			if (jniManager != null) {
				jniManager.stop();
			}
			Controller.getInstance().stopEngine();
			// The upload depends on the user setting and needs the server name to resolve.
			if (Controller.getInstance().getUserManager().getUserSettings() != null
					&& Controller.getInstance().getUserManager().getUserSettings().isEnableLogUpload()) {
				LogUploader.upload(InetAddress.getByName(getInstance().getClientSettings().getString("server")).getHostAddress(), app_name,
						Controller.getInstance().getLogger().getLogPath());
				Controller.getInstance().getLogger().LogDebug(this.getClass(), "exitApp", "after log upload");
			}

			// The flush comes last so buffered lines, including the upload messages, are written
			// before the process ends.
			Controller.getInstance().getLogger().getOutputStream().flush();
			// macOS exits here. On other systems, System.exit below is reached only if the kill
			// thread has not ended the process within the wait.
			if (Versions.mac) {
				System.exit(0);
			} else {
				// delete extracted JNA libraries and force-kill the own process
				setTimeout(0, new Runnable() {
				
					@Override
					public void run() {
						try {
							int pid = Kernel32.INSTANCE.GetCurrentProcessId();
							System.out.println("Taskkill /PID " + pid +" /F");try{
								String strTmpPath=System.getProperty("java.io.tmpdir".toString());
								String cmd = "cmd /C del /F /Q " + strTmpPath + "jna*.dll";					
								System.out.println(cmd);
								Runtime.getRuntime().exec(cmd);
								}catch (Throwable eee){									
									Controller.getInstance().getLogger().LogException(eee);
								}							
							
							Runtime.getRuntime().exec("Taskkill /PID " + pid +" /F");
						} catch (Exception ex) {						
							Controller.getInstance().getLogger().LogException(ex);	
						}
					}
				}, true);
				sleep(2000); //give the kill thread a chance to run
			}
		} catch (Exception e) {
			e.printStackTrace();
			Controller.getInstance().getLogger().LogError(this.getClass(), "exitApp", "IOException when shutting down.");
		}

		System.exit(0);

	}

	/**
	 * Lazily built formats, cached for the whole run; all but durationFormat take their patterns
	 * from the dictionary loaded at the time of first use.
	 */
	public SimpleDateFormat durationFormat;
	public SimpleDateFormat dateFormat;
	public SimpleDateFormat timeFormat;
	public SimpleDateFormat timeDateFormat;
	public SimpleDateFormat dateTimeFormat;
	public SimpleDateFormat dateTimeNoSecondsFormat;
	public SimpleDateFormat timeNoSecondsFormat;

	/**
	 * Fixed pattern, independent of the dictionary.
	 */
	public SimpleDateFormat getDurationFormat() {
		if (durationFormat == null) {
			durationFormat = new SimpleDateFormat("HH:mm:ss");
		}
		return durationFormat;
	}

	public SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
		}
		return dateFormat;
	}

	public SimpleDateFormat getTimeFormat() {
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
		}
		return timeFormat;
	}

	/**
	 * Time first, then date, joined by one space; getDateTimeFormat uses the reverse order.
	 */
	public SimpleDateFormat getTimeDateFormat() {
		if (timeDateFormat == null) {
			timeDateFormat = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME") + " "
					+ Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
		}
		return timeDateFormat;
	}

	public SimpleDateFormat getDateTimeFormat() {
		if (dateTimeFormat == null) {
			dateTimeFormat = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " "
					+ Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
		}
		return dateTimeFormat;
	}

	/**
	 * Removing :ss drops the seconds, so a time phrase such as HH:mm:ss becomes HH:mm; a phrase
	 * without :ss is used unchanged.
	 */
	public SimpleDateFormat getDateTimeNoSecondsFormat() {
		if (dateTimeNoSecondsFormat == null) {
			dateTimeNoSecondsFormat = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " "
					+ Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME").replace(":ss", ""));
		}
		return dateTimeNoSecondsFormat;
	}

	public SimpleDateFormat getTimeNoSecondsFormat() {
		if (timeNoSecondsFormat == null) {
			timeNoSecondsFormat = new SimpleDateFormat(
					Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME").replace(":ss", ""));
		}
		return timeNoSecondsFormat;
	}

	/**
	 * Inclusive at both ends: for rand(3, 5), Math.random() * 3 lies in [0, 3), the cast truncates
	 * it to 0, 1 or 2, and adding 3 gives 3 to 5.
	 */
	public static int rand(int min, int max) {
		return min + (int) (Math.random() * ((max - min) + 1));
	}

	/**
	 * Builds a contact with an empty dn; a negative sourceid prefixes U to the extension, so
	 * sourceid -1 with phone 200 gives U200.
	 */
	public static ContactItem createContact(int sourceid, int entryid, String firstname, String lastname, String company, String phone, String email) {
		String dn = "";
		ContactItem contact = new ContactItem(dn, Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
				Controller.getInstance().getUserManager());
		contact.setContactSource(sourceid);
		contact.setEntryID(entryid + "");
		contact.setContactFirstname(firstname);
		contact.setContactSurname(lastname);
		contact.setContactCompany(company);
		if (sourceid < 0) {
			phone = "U" + phone;
		}
		contact.setContactPhoneExtension(new PhoneNumber(phone));
		contact.setContactEmail(email);
		return contact;
	}

	/**
	 * Also loads the image file named by contactImage from the CC-Logs folder in the user's home
	 * directory.
	 */
	public static ContactItem createContact(int sourceid, int entryid, String firstname, String lastname, String company, String phone, String email,
			String contactImage) {
		ContactItem contact = createContact(sourceid, entryid, firstname, lastname, company, phone, email);
		String path = System.getProperty("user.home") + File.separator + "CC-Logs" + File.separator + contactImage;

		contact.setContactImage(GraphicsTools.loadFileImage(path));
		return contact;
	}

	private Colors colors = null;

	public Colors getColors() {
		if (colors == null) {
			colors = new Colors();
		}
		return colors;
	}
	
	private ImageConveter imageConveter;
	/**
	 * One shared converter, created on first use; loadAllUserImagesAsyn hands it to every user.
	 */
	public ImageConveter getImageConverter(){
		if (imageConveter == null) {
			imageConveter = new J2SEImageConveter();
		}
		return imageConveter;
	}

	/**
	 * Shorthand with no thread name, which the full form turns into the default name.
	 */
	public static void setTimeout(final int delay, final Runnable runnable, boolean newthread) {
		setTimeout(delay, runnable, newthread, null);
	}
	
	/**
	 * Runs runnable once after delay milliseconds; null is ignored. With newthread it sleeps and
	 * runs on a new named thread, where a null or blank name becomes Thread, giving names such as
	 * Thread-42. Otherwise a one-shot Swing Timer runs it on the event dispatch thread.
	 */
	public static void setTimeout(final int delay, final Runnable runnable, boolean newthread, String threadname) {
		if(runnable == null){
			return;
		}
		if (newthread) {
			Thread thread = new Thread(new Runnable() {				
				@Override
				public void run() {
					// sleep swallows interruption, so the runnable may start early but still runs.
					sleep(delay);
					runnable.run();					
				}
			});
			if (threadname ==null || threadname.trim().length() == 0) {
				threadname ="Thread";
			}
			thread.setName(threadname+"-"+thread.getId());			
			thread.start();			
		} else {
			Timer timer = new Timer(delay, new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					runnable.run();
				}
			});
			// Without setRepeats(false) the timer would fire again every delay milliseconds.
			timer.setRepeats(false);
			timer.start();
		}
	}

	public static String notNull(String value) {
		if (value == null) {
			return "";
		} else {
			return value;
		}
	}

	public void showHelp() {
		String serverip = getClientSettings().getString("server");
		try {
			serverip = Controller.getInstance().getConnection().getServerAddress().getHostAddress();
		} catch (Exception ex) {
		}
		String strURI = serverip + Controller.getInstance().getDictionary().getPhrase("web_help") + "index.htm";
		if (getInstance().getClientSettings().getInt("logintype") == 3) {
			strURI = strURI.replace("myportal", "myattendant");
		}
		strURI = "https:\\\\" + strURI.replace(" ", "%20").replace("/", "\\");
		openURL(strURI);
	}

	/**
	 * Prefers the desktop browse action, with backslashes turned into slashes. If browsing is
	 * unsupported or fails, it runs open on macOS, also with slashes, or the rundll32 URL handler
	 * elsewhere with the string as given.
	 */
	public void openURL(String strURI) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "openURL", "OPEN LINK:" + strURI);
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(strURI.replace("\\", "/")));
				return;
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		try {			
			String cmd = "";
			if (Versions.mac) {
				cmd = "open " + strURI.replace("\\", "/");
			} else {
				cmd = "rundll32 url.dll,FileProtocolHandler " + strURI;
			}
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * Any exception from the toolkit is ignored.
	 */
	public static void beep() {
		try{
			Toolkit.getDefaultToolkit().beep();
		}catch (Exception ex) {
		}
	}

	/**
	 * Registers a toolkit-wide listener for all mouse events and forwards clicks whose screen
	 * location lies inside the component's bounds, so clicks on its children also reach the
	 * listener. Both the event source and the component must be showing, because
	 * getLocationOnScreen requires a shown component.
	 */
	public static void addRecursiveMouseListener(final Component component, final MouseListener listener) {
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

			@Override
			public void eventDispatched(AWTEvent event) {
				if (event instanceof MouseEvent) {
					MouseEvent evt = (MouseEvent) event;
					if (event.getID() == MouseEvent.MOUSE_CLICKED && evt.getComponent().isShowing() && component.isShowing()) {
						if (containsScreenLocation(component, evt.getLocationOnScreen())) {
							listener.mouseClicked((MouseEvent) event);

						}
					}
				}
			}
		}, AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Half-open bounds check in screen coordinates: a component at (100, 50) sized 40 by 20
	 * contains (139, 69) but not (140, 69), since relx 40 equals the width.
	 */
	public static boolean containsScreenLocation(Component component, Point screenLocation) {
		Point compLocation = component.getLocationOnScreen();
		Dimension compSize = component.getSize();
		int relx = screenLocation.x - compLocation.x;
		int rely = screenLocation.y - compLocation.y;
		if (relx < 0 || relx >= compSize.width || rely < 0 || rely >= compSize.height) {
			return false;
		}
		return true;
	}

	/**
	 * Treats button 3, the right or middle button, or any click with Control held as a right
	 * click.
	 */
	public static boolean isRightClickEvent(MouseEvent evt) {
		if (evt != null && (evt.getButton() == MouseEvent.BUTTON3 || SwingUtilities.isRightMouseButton(evt) || SwingUtilities.isMiddleMouseButton(evt) || evt.isControlDown())) {
			return true;
		}
		return false;
	}

	private String conferenceDID;

	/**
	 * Looked up once; an empty display number is cached too, since only null triggers the lookup.
	 */
	public String getConferenceDID() {

		if (conferenceDID == null) {
			conferenceDID = getDisplayNumber(Controller.getInstance().getConferenceManagerNew().getConferenceIndial());
		}
		return conferenceDID;
	}

	/**
	 * Returns an empty string for a null number or a null display form; getCanonicalNumber follows
	 * the same rule.
	 */
	public static String getDisplayNumber(PhoneNumber phoneNumber) {
		if (phoneNumber != null && phoneNumber.getDisplayNumber() != null) {
			return phoneNumber.getDisplayNumber();
		}
		return "";
	}

	public static String getCanonicalNumber(PhoneNumber phoneNumber) {
		if (phoneNumber != null && phoneNumber.getCanonicalNumber() != null) {
			return phoneNumber.getCanonicalNumber();
		}
		return "";
	}

	/**
	 * An explicit phone number wins. Otherwise the contact's phone at the stored index is used
	 * when the index is 0 or more, and null is returned if neither applies.
	 */
	public PhoneNumber getSchedulePhoneNumber(ScheduleCallItem call) {
		if (call == null) {
			return null;
		}
		PhoneNumber toDial = null;
		if (call.getPhoneNumber() != null) {
			toDial = call.getPhoneNumber();
		}
		if (toDial == null && call.getContactItem() != null && call.getPhoneIndex() > -1) {
			toDial = call.getContactItem().getPhoneNumByIndex(call.getPhoneIndex());
		}
		return toDial;
	}

	/**
	 * Looks for Default.ITF in the working directory, then the logger's folder, then CC-Logs under
	 * the user's home, and parses its JSON with Gson. A null parse result shows an error dialog
	 * and ends the process with status 1. It needs the Controller logger, which the constructor
	 * sets first.
	 */
	public void loadTheme() {
		String fileName = "Default.ITF";
		File themeFile = new File(fileName);
		if (!themeFile.exists()) {
			themeFile = new File(Controller.getInstance().getLogger().getLogFolder(), fileName);
			if (!themeFile.exists()) {
				String path = System.getProperty("user.home") + File.separator + "CC-Logs";
				themeFile = new File(path, fileName);
			}
		}
		ThemeReader themeReader = new ThemeReader(themeFile);
		ThemeConfiguration themeConfiguration = ThemeController.getGson().fromJson(themeReader.getJsonData(), ThemeConfiguration.class);
		if (themeConfiguration == null) {
			JOptionPane.showMessageDialog(new JFrame(),
					"<html>Unable to load myPortal theme file!<br/><br/>Java version: <b>" + System.getProperty("java.version")
							+ "</b> out of date?<br/>Please try to update it and check if that will resolve the issue. &nbsp<br/><br/></html>",
					"myPortal", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		// The template named by the theme setting is selected before the configuration is
		// installed and the UIManager defaults are derived from it.
		themeConfiguration.setSelectedTemplate(getClientSettings().getString("theme"));
		ThemeController.setThemeConfiguration(themeConfiguration);
		customUIManagerSettings();
	}

	/**
	 * Copies theme colors, fonts, icons and borders into the UIManager defaults. The values are
	 * read at call time, so loadUserSettings calls this again after a theme change.
	 */
	private void customUIManagerSettings() {
		UIManager.put("TabbedPane.contentOpaque", false);
		UIManager.put("Skin.preferencesBorderTitleColor", ThemeColors.getInstance().getTextColor());
		UIManager.put("Skin.preferencesBorder", BorderFactory.createLineBorder(ThemeColors.getInstance().getAppBorderColor(), 1));
		UIManager.put("CheckBox.foreground", ThemeColors.getInstance().getTextColor());
		UIManager.put("CheckBox.select", ThemeColors.getInstance().getTextColor());
		UIManager.put("CheckBox.font", ThemeFonts.getFont11());
		UIManager.put("RadioButton.foreground", ThemeColors.getInstance().getTextColor());
		UIManager.put("MenuItem.selectionBackground", ThemeColors.getInstance().getSelectionColor());
		UIManager.put("MenuItem.foreground", ThemeColors.getInstance().getTextColor());
		UIManager.put("MenuItem.acceleratorForeground", ThemeColors.getInstance().getTextColor());
		UIManager.put("MenuItem.acceleratorSelectionForeground", ThemeColors.getInstance().getTextColor());
		UIManager.put("Menu.arrowIcon", new IconUIResource(ThemeIcons.getInstance().getAngleRightIcon()));
		UIManager.put("Menu.foreground", ThemeColors.getInstance().getTextColor());
		UIManager.put("Label.foreground", ThemeColors.getInstance().getTextColor());
		UIManager.put("Label.font", ThemeFonts.getFont11());
		UIManager.put("Label.disabledForeground", ThemeColors.getInstance().getThemeColor("TextBlockDisabledForeground"));
		UIManager.put("Label.disabledShadow", ThemeColors.getInstance().getThemeColor("TextBlockDisabledForeground"));
		UIManager.put("TextField.foreground", ThemeColors.getInstance().getTextColor());
		UIManager.put("TextField.background", ThemeColors.getInstance().getThemeColor("TextBoxBackground"));
		UIManager.put("TextField.caretForeground", ThemeColors.getInstance().getTextColor());
		UIManager.put("TextField.disabledBackground", ThemeColors.getInstance().getThemeColor("TextBoxDisabledBackground"));
		UIManager.put("TextField.inactiveForeground", ThemeColors.getInstance().getThemeColor("TextBoxDisabledForeground"));
		UIManager.put("TextField.inactiveBackground", ThemeColors.getInstance().getThemeColor("TextBoxDisabledBackground"));
		UIManager.put("TextField.selectionBackground", ThemeColors.getInstance().getTextSelectionColor());
		UIManager.put("TextField.selectionForeground", ThemeColors.getInstance().getThemeColor("TextBoxHighlightForeground"));
		UIManager.put("FormattedTextField.foreground", ThemeColors.getInstance().getTextColor());
		UIManager.put("FormattedTextField.background", ThemeColors.getInstance().getThemeColor("TextBoxBackground"));
		UIManager.put("FormattedTextField.disabledBackground", ThemeColors.getInstance().getThemeColor("TextBoxDisabledBackground"));
		UIManager.put("FormattedTextField.inactiveForeground", ThemeColors.getInstance().getThemeColor("TextBoxDisabledForeground"));
		UIManager.put("FormattedTextField.inactiveBackground", ThemeColors.getInstance().getThemeColor("TextBoxDisabledBackground"));
		UIManager.put("FormattedTextField.selectionBackground", ThemeColors.getInstance().getTextSelectionColor());
		UIManager.put("FormattedTextField.selectionForeground", ThemeColors.getInstance().getThemeColor("TextBoxHighlightForeground"));
		UIManager.put("Spinner.foreground", ThemeColors.getInstance().getTextColor());
		UIManager.put("Spinner.background", ThemeColors.getInstance().getThemeColor("TextBoxBackground"));
		UIManager.put("ComboBox.font", ThemeFonts.getFont12());
		UIManager.put("ComboBox.forceOpaque", false);
		UIManager.put("ComboBox.border", BorderFactory.createEmptyBorder());
		UIManager.put("ComboBox.editorBorder", BorderFactory.createEmptyBorder());
		UIManager.put("PopupMenu.border", ThemeTools.getToolTipBorder());
		UIManager.put("Menu.border", ThemeTools.getToolTipBorder());
		UIManager.put("Tree.collapsedIcon", new IconUIResource(ThemeIcons.getInstance().getCollapsedIcon()));
		UIManager.put("Tree.expandedIcon", new IconUIResource(ThemeIcons.getInstance().getExpandedIcon()));
		UIManager.put("Tree.drawsFocusBorderAroundIcon", false);
		UIManager.put("Tree.drawDashedFocusIndicator", false);
		UIManager.put("Tree.drawHorizontalLines", false);
		UIManager.put("Tree.drawVerticalLines", false);
	}

	/**
	 * Ignores null or empty schedules. Two or more participants start an ad hoc conference with
	 * their contacts; a single participant is dialed directly by phone number.
	 */
	public void startScheduledCall(ScheduleCallItemNew sc) {
		if (sc != null && sc.getParticipants().length > 0) {
			
			if (sc.getParticipants().length != 1) {
				Vector<ContactItem> contact = new Vector<ContactItem>();
				for (int i = 0; i < sc.getParticipants().length; i++) {
					contact.add(sc.getParticipants()[i].getContactItem());
				}
				startAdHocConference(contact);
			} else {
				makeCall(sc.getParticipants()[0].getPhonenumber());
			}
		}
	}

	/**
	 * Both overloads bring up the conference area of the main window before opening the conference
	 * window's new-call or edit view.
	 */
	public void scheduleOutboundCall(final ContactItem contactItem) {
		if (contactItem != null) {
			getMainWindow().showConference();
			getConferenceWindow().newScheduleOutboundCall(contactItem);
		}
	}

	public void scheduleOutboundCall(final ScheduleCallItemNew call) {
		if (call != null) {
			getMainWindow().showConference();
			getConferenceWindow().editConference(call);
		}
	}

	public void scheduleCall(Object contact) {
	}

	public void startAdHocConference(ContactItem contactItem) {
		if (contactItem != null) {
			getMainWindow().showConference();
			getConferenceWindow().startConferenceWithContact(contactItem);
		}
	}

	/**
	 * Null or empty input is ignored; otherwise the conference area is shown and the conference
	 * starts with the given contacts.
	 */
	public void startAdHocConference(final Vector<ContactItem> contacts) {
		if (contacts != null && contacts.size() > 0) {
			getMainWindow().showConference();
			getConferenceWindow().startConferenceWithContacts(contacts);
		}
	}
	
	/**
	 * Only prints the tooltip and the message data to standard output.
	 */
	public static void showUnreadMessage(String tooltip, ImageIcon icon, Message message){
		System.out.println("Show unread message ["+tooltip+"] "+message.getData());
	}
	
	/**
	 * Falls back to defaulttext when the dictionary returns null, empty text, or the key itself.
	 */
	public static String getPhrase(String key, String defaulttext){
		String phrase =Controller.getInstance().getDictionary().getPhrase(key);
		if (phrase == null || phrase.length()==0 || phrase.equals(key)){
			phrase = defaulttext;
		}	
		
		return phrase;
	}
	
	/**
	 * In the fallback, %1 in defaulttext is replaced by param1, so Calling %1 with 123 gives
	 * Calling 123.
	 */
	public static String getPhrase(String key, String defaulttext, String param1){
		String phrase =Controller.getInstance().getDictionary().getPhrase(key, param1);
		if (phrase == null || phrase.length()==0 || phrase.equals(key)){
			phrase = defaulttext.replace("%1", param1);
		}
		return phrase;
	}

	/**
	 * Adds a participant only when it has a dial number, that number is not already in the room,
	 * and the room holds fewer than MAX_PERROOM_PARTICIPANTS; otherwise it returns silently.
	 * Non-ad-hoc rooms whose status is neither 2 nor 3 get the participant added locally with an
	 * event; the rest go through addParticipant. Both paths save the conference.
	 */
	public void addConferenceParticipant(ConferenceModel model, ConferenceParticipantModel contactModel) {
		if (model != null && contactModel != null) {
			
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "addConferenceParticipant", 
					"Conference:[" + model.getRoomID() + "] " + model.getConferenceName() +", contact: " + contactModel);
			
			if(contactModel.getDialNum()!=null)
			{
				ConferenceParticipantModel participant = model.getParticipantByNumber(contactModel.getDialNum());
				if(participant!=null)
					contactModel = null;
				else
				{
					// With a limit of 10 and 10 participants already present, the request is
					// dropped.
					if(model.getParticipants().size()>=ConferenceManager.MAX_PERROOM_PARTICIPANTS)
						contactModel = null;
				}
			}
			else
				contactModel = null;
			if(contactModel == null)
				return;
			// The conflict list is computed for the room plus one participant, before anything is
			// added; any conflict shows an error and stops.
			Vector<ConflictItem> vct = model.getConflictListWithOneMorePart();
			System.out.println("Conflict size:" + vct.size());
			if ((vct.size() > 0)) {
				ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("conference_error"),
						Controller.getInstance().getDictionary().getPhrase("conference_resource_conflict").replace("\\n", "<br/>"));
				return;
			}
			if (!model.isAdhoc() && model.getRoomStatus() != 3 && model.getRoomStatus() != 2) {
				model.getParticipants().add(contactModel);
				Controller.getInstance().getConferenceManagerNew().fireConferenceParticipantAdded(model, contactModel);
			} else {
				Controller.getInstance().getConferenceManagerNew().addParticipant(model ,contactModel, true);
			}
			Controller.getInstance().getConferenceManagerNew().saveConference(model);
		}
	}

	public void handleAbout() {
		ThemeDialog.showSuccessPane(app_name, app_name + " " + app_version, -1);
	}

	/**
	 * Uses the main window as the dialog owner when present, else the login window.
	 */
	public boolean handleQuit() {
		return promptQuitApplication(mainWindow != null ? mainWindow : loginWindow);
	}
		
}

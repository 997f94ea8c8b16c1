package com.garrelio.connector.ms.outlook;

import com.garrelio.connector.com.ComManager;
import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.exception.LibraryNotFoundException;
import com.garrelio.connector.ms.outlook.account.AccountsCollection;
import com.garrelio.connector.ms.outlook.addressentry.AddressListsCollection;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.folder.FolderType;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.FoldersIterator;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.folder.OutlookFolderID;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemID;
import com.garrelio.connector.ms.outlook.recipient.OutlookRecipient;
import com.garrelio.connector.ms.outlook.reminder.RemindersCollection;
import com.garrelio.connector.ms.outlook.ui.Explorer;
import com.garrelio.connector.ms.outlook.ui.ExplorersCollection;
import com.garrelio.connector.ms.outlook.ui.Inspector;
import com.garrelio.connector.ms.outlook.ui.InspectorsCollection;
import com.garrelio.connector.ms.outlook.ui.OutlookWindow;
import com.garrelio.connector.ms.outlook.util.Mapi;
import com.garrelio.connector.registry.Registry;
import com.garrelio.connector.registry.RegistryException;
import com.garrelio.connector.registry.RegistryKey;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Top-level object for the Microsoft Outlook API.
 * <p/>
 *
 * This is the entry point object your code should use to target Outlook. Start your Java program
 * by initializing the Java Connector library, and creating this object.
 *
 */
public class Outlook {

	/** Library file name. */
	protected static final String LIBRARY_NAME = "moyocore";

	/** x64 library file name. */
	protected static final String LIBRARY_NAME_X64 = "moyocore_x64";
	
	/** Optional alternate library file path. */
	private static String libraryPath = null;

	/** Whether the native library has been loaded. */
	private static boolean libraryLoaded = false;
	
	/** JCOM manager. */
	private ComManager comManager;
	
	/** MAPI utils object. */
	private Mapi mapi;
	
	/** Whether this instance has been initialized. */
	private boolean initialized = false;
	
	
	/** Outlook application object. */
	private OutlookApplication application;
	
	/** Outlook NameSpace object. */
	private OutlookNamespace namespace;

	/**
	 * Initialize the library (not loaded) with specific file path (or leave file and use the PATH).
	 *
	 * @param path Full path to the library file.
	 * @throws ComponentObjectModelException If the library is already loaded
	 */
	public static void setLibraryPath(String path) throws ComponentObjectModelException {
		// System.load cannot be undone, so a path set after loading would never take effect;
		// failing loudly keeps the stored path consistent with what was loaded.
		if (libraryLoaded) {
			throw new ComponentObjectModelException("Unable to set the library path. The library is already loaded.");
		}
		// Null restores the default lookup by library name; no check is made here that the file
		// exists.
		libraryPath = path;
	}

	/**
	 * Creates an instance of Outlook based on the ComManager instance
	 * 
	 * @param comManager ComManager to base the creation.
	 * @return Outlook instance
	 * @throws LibraryNotFoundException 
	 * @throws ComponentObjectModelException 
	 */
	public static Outlook createInstance(ComManager comManager) throws ComponentObjectModelException, LibraryNotFoundException {
		return new Outlook(comManager);
	}

	/**
	 * Creates an instance of Outlook based on the ComManager instance,
	 * and accepts name of the profile, password, showDialog, NewSession options.
	 * 
	 * @param comManager ComManager to base the creation.
	 * @param profileName The name of the profile from which data will be extracted.
	 * @param password The password of the profile
	 * @param showDialog Specify False to avoid displaying an Outlook prompt for a profile. 
	 * If omitted or True, a prompt is shown if true, or if the Outlook session is not started, and 
	 * Outlook runs with multiple profiles with Prompt For a Profile selected.
	 * @param newSession Specify true to open a new session without displaying the MAPI logon dialog box. 
	 * (Not supported by Outlook, no effect)
	 * @return Newly created instance of Outlook.
	 * @throws ComponentObjectModelException 
	 * @throws LibraryNotFoundException 
	 */
	public static Outlook createInstance(ComManager comManager, String profileName, String password, boolean showDialog, boolean newSession) throws ComponentObjectModelException, LibraryNotFoundException {
		return new Outlook(comManager, profileName, password, showDialog, newSession);
	}
	
	
	/**
	 * Returns the name of the default Outlook profile in Windows.
	 *
	 * @return String representing the name of the default Outlook profile in Windows.
	 * @throws LibraryNotFoundException If an error occurred while loading the library.
	 * @throws RegistryException If an error occurred while reading the registry.
	 */
	public static String getDefaultProfileName() throws LibraryNotFoundException, RegistryException {
		loadLibrary();

		// Throws RegistryException if the Profiles key or its DefaultProfile value is absent, for
		// example when no mail profile has been set up.
		return Registry.getCurrentUserKey().getValue("Software\\Microsoft\\Windows NT\\CurrentVersion\\Windows Messaging Subsystem\\Profiles", "DefaultProfile").getAsString();
	}

	/**
	 * Returns a list of the Outlook profiles in Windows.
	 *
	 * @return An array of String with all Outlook profile names.
	 * @throws LibraryNotFoundException If an error occurred while loading the library.
	 * @throws RegistryException If an error occurred while reading the registry.
	 */
	public static String[] getProfileNames() throws LibraryNotFoundException, RegistryException {
		loadLibrary();

		// Each subkey name under Profiles is taken as one profile name, so an empty key gives an
		// empty array, not null.
		RegistryKey key = Registry.getCurrentUserKey().openKey("Software\\Microsoft\\Windows NT\\CurrentVersion\\Windows Messaging Subsystem\\Profiles");

		Iterator<String> it = key.getSubKeys();
		List<String> list = new ArrayList<String>();
		while(it.hasNext()) {
			list.add(it.next());
		}	

		return list.toArray(new String[list.size()]);
	}


	/**
	 * Determine whether the currently running JVM is a 64 bits version.
	 *
	 * @return true is a 64 bits JVM was detected.
	 */
	private static boolean is64Bit() {
	    String systemProp;
	    // This property gives the data model directly ("32" or "64") where the JVM sets it; any
	    // other value, including "32", is read as not 64-bit.
	    systemProp = System.getProperty("sun.arch.data.model", null);
	    if(systemProp != null) {
	        return "64".equals(systemProp);
	    }

	    // Fallback when the data model property is absent: a "64" anywhere in the VM name wins
	    // before the 32-bit markers are checked.
	    systemProp = System.getProperty("java.vm.name", null);
	    if(systemProp != null) {
	        if(systemProp.indexOf("64") >= 0) {
	            return true;
	        }
	        if(systemProp.indexOf("32") >= 0 || systemProp.indexOf("x86") >= 0) {
	            return false;
	        }
	    }

	    // Last resort is the OS architecture; "amd64" or "x86_64" match "64" before "86" is
	    // tested, so that order matters.
	    systemProp = System.getProperty("os.arch", null);
	    if(systemProp != null) {
	        if(systemProp.indexOf("64") >= 0) {
	            return true;
	        }

	        if(systemProp.indexOf("32") >= 0 || systemProp.indexOf("86") >= 0) {
	            return false;
	        }
	    }

	    // With nothing conclusive the 32-bit library is chosen.
	    return false;
	}

	/**
	 * Attempt to find a DLL to use if we cannot find it in java.library.path.
	 * @param libraryName The library name (without the .dll).
	 * @return String: the full path to the DLL, or null if we can't find it.
	 */
	private static String findLibrary(String libraryName) {
		Class c = Outlook.class;

		File classFile = findClassFile(c);
		if (classFile != null) {
			// Looks for the DLL beside the archive that holds this class, e.g. a jar at
			// C:\lib\a.jar gives C:\lib\moyocore.dll.
			File libFile = new File(classFile.getParentFile(),libraryName + ".dll");
			if (libFile.exists()) {
				return libFile.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * Find the archive file containing the given class.
	 *
	 * @param cls   The class whose archive file we wish to find.
	 * @return File the archive file or null.
	 */
	private static File findClassFile(Class cls) {
		try {
			String name    = cls.getName();
			// The leading slash makes the lookup absolute, independent of this class's package.
			String resName = "/" + name.replace('.','/') + ".class";
			URL    jarPath = cls.getResource(resName);
			String dll     = jarPath.getPath();

			// For a jar the resource URL path is like "file:/C:/lib/a.jar!/com/...class"; parsing
			// it again as a URL strips the "file:" scheme.
			dll = new URL(dll).getPath();
			// Without a "!" (class loaded from a directory) ix is -1 and substring throws; the
			// catch below then turns that into null.
			int ix = dll.indexOf("!");

			String dllname = dll.substring(0,ix);
			File   dllfile = new File(dllname);
			if (!dllfile.exists()) {
				return null;
			}

			return dllfile;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Attempt to load the native library.
	 *
	 * @throws LibraryNotFoundException If the library was unable to be loaded.
	 */
	private static synchronized void loadLibrary() throws LibraryNotFoundException {
		// Synchronized plus this flag makes the load happen at most once per JVM, however many
		// instances or static helpers call it.
		if (libraryLoaded) {
			return;
		}

		String libraryType = null;

		try {
			if (libraryPath != null) {
				// libraryType is set before loading so the exception message names the path that
				// failed.
				libraryType = libraryPath; System.load(libraryPath);
			} else {
				if (is64Bit()) {
					libraryType = LIBRARY_NAME_X64;
				} else {
					libraryType = LIBRARY_NAME;
				}

				// The java.library.path lookup is tried first; the jar's directory is only a
				// fallback.
				try {
					System.loadLibrary(libraryType);
				} catch (UnsatisfiedLinkError e) {
					String libPath = findLibrary(libraryType);
					if (libPath != null) {
						try {
							System.load(libPath);
						} catch (UnsatisfiedLinkError re) {
							// The first error is rethrown rather than the fallback's, so the
							// report describes the standard lookup failure.
							throw e;
						}
					} else {
						throw e;
					}
				}
			}

			// Set only after a successful load, so a failed attempt can be retried and
			// setLibraryPath still works.
			libraryLoaded = true;

		} catch (UnsatisfiedLinkError e) {
			libraryLoaded = false;
			throw new LibraryNotFoundException("Library '" + libraryType + "' not loaded.", libraryType, e);
		}
	}
	
	/**
	 * Creates an instance of Outlook library.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 * @throws LibraryNotFoundException If the library was unable to be loaded.
	 */
	public Outlook() throws ComponentObjectModelException, LibraryNotFoundException {
		// No credentials: the plain Logon call is used.
		initialize(null, null, null, false, false, false, false);
	}

	/**
	 * Creates an instance of Outlook and allows a profile to be selected.
	 *
	 * @param profileName Name of the profile to use.
	 * 
	 * @throws LibraryNotFoundException If the library was unable to be loaded.
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public Outlook(String profileName, String password) throws ComponentObjectModelException, LibraryNotFoundException {
		// Credentials without options: only the profile name reaches Logon and the password is not
		// passed on.
		initialize(null, profileName, password, false, false, true, false);
	}

	/**
	 * Creates an instance of Outlook and allows a profile to be selected, 
	 * a prompt to be always displayed (when using multiple profiles), 
	 * or the creation of a new session. 
	 * 
	 * @param profileName Name of the profile to use. The name of the profile from which data will be extracted.
	 * @param password The password of the profile
	 * @param showDialog Specify False to avoid displaying an Outlook prompt for a profile. 
	 * If omitted or True, a prompt is shown if true, or if the Outlook session is not started, and 
	 * Outlook runs with multiple profiles with Prompt For a Profile selected.
	 * @param newSession Specify true to open a new session without displaying the MAPI 
	 * .logon dialog box. (Not supported by Outlook, no effect)
	 * @throws LibraryNotFoundException If the library was unable to be loaded.
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public Outlook(String profileName, String password, boolean showDialog, boolean newSession) throws ComponentObjectModelException, LibraryNotFoundException {
		initialize(null, profileName, password, showDialog, newSession, true, true);
	}

	/**
	 * Creates an instance of Outlook based on the specific ComManager instance.
	 * 
	 * @param comManager A ComManager instance to use.
	 */
	private Outlook(ComManager comManager) throws ComponentObjectModelException, LibraryNotFoundException {
		initialize(comManager, null, null, false, false, false, false);
	}
	

	/**
	 * Creates an instance of Outlook based on the specific ComManager instance,
	 * and accepts name of the profile, password, showDialog, NewSession options.
	 * 
	 * @param comManager A ComManager instance to use.
	 * @param profileName Name of the profile to use. The name of the profile from which data will be extracted.
	 * @param password The password of the profile
	 * @param showDialog Specify False to avoid displaying an Outlook prompt for a profile. 
	 * If omitted or True, a prompt is shown if true, or if the Outlook session is not started, and 
	 * Outlook runs with multiple profiles with Prompt For a Profile selected.
	 * @param newSession Specify true to open a new session without displaying the MAPI 
	 * .logon dialog box. (Not supported by Outlook, no effect)
	 * @throws LibraryNotFoundException If the library was unable to be loaded.
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	private Outlook(ComManager comManager, String profileName, String password, boolean showDialog, boolean newSession) throws ComponentObjectModelException, LibraryNotFoundException {
		initialize(comManager, profileName, password, showDialog, newSession, true, true);
	}
	

	/**
	 * Initialize the library.
	 *
	 * @param comManager An instance of ComManager.
	 * @param profileName Name of the profile to use. The name of the profile from which data will be extracted.
	 * @param password The password of the profile
	 * @param showDialog Specify False to avoid displaying an Outlook prompt for a profile. 
	 * If omitted or True, a prompt is shown if true, or if the Outlook session is not started, and 
	 * Outlook runs with multiple profiles with Prompt For a Profile selected.
	 * @param newSession Specify true to open a new session without displaying the MAPI 
	 * .logon dialog box. (Not supported by Outlook, no effect)
	 * @param useCredentials Specify whether the Logon method will use credentials or not.
	 * @param useOptions Specify whether the Logon method will use credential options or not.
	 * @throws LibraryNotFoundException If the library was unable to be loaded.
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	private void initialize(ComManager comManager, String profileName, String password, 
			boolean showDialog, boolean newSession, boolean useCredentials, boolean useOptions) 
			throws ComponentObjectModelException, LibraryNotFoundException {
		
		// Calendar is set up before the native library loads; this step is kept in that order.
		Calendar.getInstance();
		// Must come before any COM object is created, because ComManager and Dispatch rely on the
		// native library.
		loadLibrary();

		try {
			
			// A repeated call on an initialized instance does nothing; constructors are the only
			// callers, so it runs once per object.
			if (!initialized) {

				if (comManager == null) {
					comManager = new ComManager();
				}
				
				this.comManager = comManager;
				
				ComUtil.checkManager(this.comManager);
				
				Dispatch dispatch = null;
				
				// create the main dispatch
				dispatch = ComUtil.createDispatch(this.comManager, "Outlook.Application");
				// A null dispatch is treated as failure here so the cleanup below releases the
				// ComManager.
				if (dispatch == null) {
					throw new ComponentObjectModelException("Unable to create the Outlook application object.");
				}
				this.application = new OutlookApplication(dispatch);

				// create the NameSpace object
				this.namespace = this.application.getNamespace("MAPI");
				
				if (this.namespace == null) {
					throw new ComponentObjectModelException("Unable to create the Outlook NameSpace object.");
				}
				
				// logon to a profile or use the default, if needed.
				if (useCredentials) {
					if (useOptions) {
						// All four values are passed to Logon, including showDialog=false from the
						// four-argument constructor.
						logon(profileName, password, showDialog, newSession);					
					} else {
						logon(profileName);
					}
				} else {
					logon();
				}	
				
				this.mapi = new Mapi(this.comManager);				
				// Set last, so any exception in the steps above leaves it false and the finally
				// block undoes the partial setup.
				this.initialized = true;
			}
		} finally {
			// On failure the ComManager is disposed even if the caller passed it in, so a caller's
			// manager is not reusable after a failed construction.
			if (!initialized) {
				this.application = null;
				this.namespace = null;
				if (this.comManager != null) {
					this.comManager.dispose();
					this.comManager = null;
				}
			}
		}
	}
	
	/**
	 * Allows you to use the current session without displaying the Outlook Choose Profile dialog box (if 
	 * the system is configured with multiple profiles and Prompt For a Profile to be used (the default) is
	 * selected) after your code has used the Logoff method and then the Logon method to log on again. 
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public void logon(String profileName, String password, boolean showDialog, boolean newSession) throws ComponentObjectModelException{
		namespace.logon(profileName, password, showDialog, newSession);
	}
	
	/**
	 * Specifies the name of the Outlook profile from which data will be extracted. If Outlook is already
	 * running and the profile does not match, Microsoft Outlook displays the Choose Profile dialog 
	 * box. No MAPI dialog appears. If there are multiple profiles configured in the user’s system, 
	 * a dialog box prompts the user to choose one. 
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public void logon(String profileName) throws ComponentObjectModelException{
		namespace.logon(profileName);
	}
	
	/**
	 * Logs on to Outlook and establishes a MAPI session. If Outlook is already running, and 
	 * multiple profiles are not used, the current session is used. If Outlook is not running, or if
	 * you do not have an active profile, and multiple profiles are not used, you will see the Outlook 
	 * package selection dialog.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public void logon() throws ComponentObjectModelException{
		namespace.logon();
	}
	
	
	/**
	 * Logs off the current Outlook session but does not exit the application. 
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public void logoff() throws ComponentObjectModelException{
		namespace.logoff();
	}
	
	/**
	 * Converts the provided iterator into a List.
	 * 
	 * @param it the iterator to be converted to a List.
	 * 
	 * @return a List representing the same sequence of elements as provided by the iterator.
	 */
	private List toList(FoldersIterator it) {		
		List list = new ArrayList();
		while(it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}
	
	/**
	 * Returns the list of all root folders in the current Outlook profile.
	 * 
	 * @return the list of all root folders in the current Outlook profile.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public FoldersCollection getFolders() throws ComponentObjectModelException {
		return namespace.getFolders();
	}
	
	/**
	 * Returns the entire folder hierarchy (including the root and sub-folders) contained in the profile. 
	 * 
	 * @return a list of all the folders contained in the profile.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public List getAllFolders() throws ComponentObjectModelException {
		// The root folders come first, then each folder's sub-folders are appended as the list is
		// walked; returns null if Folders is unavailable.
		List folders = null;
		FoldersCollection foldersCollection = namespace.getFolders();
		if  (foldersCollection != null) {
			folders = toList(foldersCollection.iterator());
			for (int i = 0; i < folders.size(); i++) {
				FoldersCollection subFolders = ((OutlookFolder) folders.get(i)).getFolders();
				if (subFolders != null) {
					folders.addAll(toList(subFolders.iterator()));
				}
			}
		}			
		return folders;
	}
	
	/**
	 * Returns all the folders contained at the root (Content Root Folders) of the profile.
	 * 
	 * @return the list of all root folders in the current Outlook profile.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public List getRootFolders() throws ComponentObjectModelException {
		List folders = null;
		FoldersCollection foldersCollection = namespace.getFolders();
		if  (foldersCollection != null) {
			folders = toList(foldersCollection.iterator());
		}			
		return folders;
	}
	
	/**
	 * Returns the specified folder.
	 * 
	 * @param folderID the unique ID of the folder to retrieve.
	 * 
	 * @return the specified folder or null if the folder does not exists.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookFolder getFolder(OutlookFolderID folderID) throws ComponentObjectModelException {
		return namespace.getFolderFromId(folderID.getEntryId(), folderID.getStoreId());
	}
	
	/**
	 * Returns the EntryID of the specified Microsoft Outlook default folder for the current 
	 * profile.
	 * 
	 * @param folderType The type of the default folder to search for.
	 * 
	 * @return the EntryID of the specified Microsoft Outlook default folder for the current 
	 * profile.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookFolderID getDefaultFolderId(FolderType folderType) throws ComponentObjectModelException {
		// Throws NullPointerException if the default folder is not found, since getDefaultFolder
		// can return null.
		return getDefaultFolder(folderType).getFolderId();
	}
	
	/**
	 * Returns the specified Microsoft Outlook default folder.
	 * 
	 * @param folderType The type of the default folder to search for.
	 * 
	 * @return the specified Microsoft Outlook default folder or null if the folder does not exists.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookFolder getDefaultFolder(FolderType folderType) throws ComponentObjectModelException {
		return namespace.getDefaultFolder(folderType);	
	}
	
	/**
	 * Returns the default Personal folders root located in the local mail backup file.
	 * 
	 * @return the default Personal folders root located in the local mail backup file.
	 * 
	 */
	public OutlookFolder getRootPersonalFolder() {
	    // Climbs from the Inbox to the folder with no parent, which is taken to be the root of the
	    // store holding the Inbox.
	    OutlookFolder current = getDefaultFolder(FolderType.INBOX);
	    while (current != null) {
	        OutlookFolder parent =  current.getParentFolder();
	        if (parent == null) {
	        	return current;
	        }
	        current = parent;
	    }
	    // Reached only if the Inbox itself is not available.
	    return null;
	}
	
	/**
	 * Returns the specified Personal folder located in the local mail backup file.
	 * 
	 * @param path the path of the folder to be retrieved.	The folder path begins with 
	 * the name of the top level folder at the root to which you can have access. The path continues with the folder to which the item will be added.
	 * To retrieve the tasks folder that is located at the root, you could use: Personal Folders\Tasks
	 * 
	 * @return the specified Personal folder located in the local mail backup file.
	 * 
	 */
	public OutlookFolder getPersonalFolder(String path){
		OutlookFolder rootFolder = getRootPersonalFolder();
		if (rootFolder != null){
			return rootFolder.getFolder(path);
		}
		return null;
	}
	
	/**
	 * Returns the root Outlook folder that has the provided name.
	 * 
	 * @return the Outlook folder with the provided name, or null if no such folder exists.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookFolder getFolder(String folderName) throws ComponentObjectModelException {
		OutlookFolder folder = null;
		FoldersCollection foldersCollection = getFolders();
		if  (foldersCollection != null) {			
			folder = foldersCollection.get(folderName);
		}			
		return folder;
	}
	
	/**
	 * Returns an Outlook item that corresponds to the provided Outlook folder and item IDs.
	 * 
	 * @param folderId the Outlook folder ID.
	 * @param itemId The Outlook item ID. 
	 * 
	 * @return the Outlook item, or null if no such item exists.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookItem getItem(OutlookFolderID folderId, OutlookItemID itemId) throws ComponentObjectModelException{
		// Only the store id of the folder ID is used; its entry id is ignored.
		return  namespace.getItemFromId(itemId.getEntryId(), folderId.getStoreId());
	}
	
	/**
	 * Returns an Outlook item that corresponds to the provided Outlook item ID.
	 * 
	 * @param itemId The Outlook item ID. 
	 * 
	 * @return the Outlook item, or null if no such item exists.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookItem getItem(OutlookItemID itemId) throws ComponentObjectModelException{
		return  namespace.getItemFromId(itemId.getEntryId());
	}
	
	/**
	 * Returns an OutlookRecipient object corresponding to the user currently logged on. Use the AddressEntry 
	 * property to determine the recipient address.
	 * 
	 * This property corresponds to the Delegate Name property in the About Microsoft Outlook dialog, 
	 * which is shown on the Help menu. 
	 * 
	 * @return Recipient object.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookRecipient getCurrentUser() throws ComponentObjectModelException {
		return namespace.getCurrentUser();
	}
	
	/**
	 * Returns an OutlookRecipient object representing the recipient identified by the Name argument.
	 * Use the OutlookRecipient.resolve method to determine whether the Name matches 
	 * a recipient exactly or if there are multiple recipients.
	 * 
	 * @param recipientName String representing the Display Name or Alias of the recipient to be created.
	 * Outlook attempts to match the value/publish the value using either pattern to help the user
	 * resolve the name. 
	 * 
	 * @return Recipient object.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookRecipient createRecipient(String recipientName) throws ComponentObjectModelException{
		return namespace.createRecipient(recipientName);
	}
	
	/**
	 * Opens a shared Outlook folder, given an OutlookRecipient object and a folder type.
	 * 
	 * @param recipient the OutlookRecipient object corresponding to the person whose folder
	 * you want to open.
	 * @param folderType The type of the default folder to search for.
	 * 
	 * @return the specified Outlook folder or null if the folder does not exists.
	 * 
	 * @throws ComponentObjectModelException If a COM error occurred.
	 */
	public OutlookFolder getSharedDefaultFolder(OutlookRecipient recipient, FolderType folderType) throws ComponentObjectModelException{
		return namespace.getSharedDefaultFolder(recipient, folderType);
	}
	
	/**
	 * Returns  the  version of Outlook application.
	 * 
	 * @return the  version of Outlook application.
	 * 
	 */	
	public String getOutlookVersion() {
		return application.getVersion();
	}
	
	/**
	 * Returns the currently active explorer window.
	 * 
	 * @return the currently active explorer window.
	 * 
	 */
	public Explorer getActiveExplorer() {
		return application.getActiveExplorer();
	}
	
	/**
	 * Returns the currently active inspector window.
	 * 
	 * @return the currently active inspector window.
	 * 
	 */
	public Inspector getActiveInspector() {
		return application.getActiveInspector();
	}
	
	/**
	 * Quits the Outlook application.
	 * 
	 */	
	public void quitApplication() {
		application.quit();
	}
	
	/**
	 * Returns the collection of open Explorer objects. This includes all Explorer 
	 * objects in the current Outlook session, including any minimized Explorer objects.
	 * 
	 * @return the collection of open Explorer objects.
	 * 
	 */
	public ExplorersCollection getExplorers() {
		return application.getExplorers();
	}
	
	/**
	 * Returns the collection of open Inspector objects. This includes all Inspector 
	 * objects in the current Outlook session.
	 * 
	 * @return the collection of open Inspector objects.
	 * 
	 */
	public InspectorsCollection getInspectors() {
		return application.getInspectors();
	}
	
	/**
	 * Returns the active window. 
	 * 
	 * @return the active window.
	 * 
	 */
	public OutlookWindow getActiveWindow(){
		return application.getActiveWindow();
	}
	
	/**
	 * Returns a collection containing all the currently active reminders. 
	 * 
	 * @return a collection containing all the currently active reminders.
	 * 
	 */
	public RemindersCollection getReminders() {
		return application.getReminders();
	}
	
	/**
	 * Returns an AddressListsCollection object that represents a collection of 
	 * all the AddressList objects available in Outlook.
	 * 
	 * @return an AddressListsCollection collection that represents a collection of 
	 * all the AddressList objects available.
	 * 
	 */
	public AddressListsCollection getAddressLists() {
		return namespace.getAddressLists();
	}
	
	/**
	 * Displays the Select Folder dialog box.
	 * 
	 * @return specified directory or null if CANCEL was selected.
	 * 
	 */
	public OutlookFolder pickFolder(){
		return namespace.pickFolder();
	}
	
	/**
	 * Opens an existing Outlook data file (.pst) and adds its folder hierarchy to the Folder List.
	 * 
	 * @param folder the .pst file to add.
	 * 
	 */
	public void addStore(File folder){
		namespace.addStore(folder);
	}
	
	/**
	 * Opens an existing Outlook data file  and adds its folder hierarchy to the Folder 
	 * List. This method is similar to the addStore method, but also allows specifying whether it is a
	 * Personal Folders file (.pst) or an Offline Folders file (.ost).
	 * 
	 * @param folder the .pst or .ost file to add.
	 * @param type the store type to use to open the specified file.
	 * 
	 */
	public void addStore(File folder, StoreType type){
		namespace.addStore(folder, type);
	}
	
	/**
	 * Removes a specified store.
	 * 
	 * @param store the store to remove.
	 * 
	 */
	public void removeStore(OutlookFolder store){
		namespace.removeStore(store);
	}
	
	/**
	 * Indicates whether Outlook is offline. 
	 * 
	 * @return the value of the namespace Offline property. 
	 * 
	 */
	public boolean isOffline(){
		return namespace.isOffline();
	}
	
	/**
	 * Initiates a call using the modem. 
	 * 
	 */
	public void dial(){
		namespace.dial();
	}
	
	/**
	 * Initiates a call using the modem. 
	 * 
	 * @param contact the contact to dial.
	 * 
	 */
	public void dial(OutlookContact contact){
		namespace.dial(contact);
	}
	
	/**
	 * Returns a collection containing the Microsoft Outlook accounts configured for the 
	 * profile. When there is only one POP , IMAP or HTTP account configured for 
	 * the profile, that account is the default account used for composing and 
	 * sending new mail messages. When there is more than one, the current account used 
	 * is the account specified in the InternetAccount property.
	 * 
	 * @return a collection containing the Microsoft Outlook accounts configured for the 
	 * profile.
	 * 
	 */
	public AccountsCollection getAccounts(){
		return namespace.getAccounts();
	}
	
	/**
	 * Creates an Outlook item, based on the specified template.
	 * 
	 * @param template the path to an existing template file (.oft) 
	 * 
	 * @return a new Outlook item or null.
	 * 
	 */
	public OutlookItem createItemFromTemplate(File template){
		return this.application.createItemFromTemplate(template.getAbsolutePath());
	}
	
	/**
	 * Creates an Outlook item, based on the specified template, and specifies where the item will be saved.
	 * 
	 * @param
	 * template the path to an existing template file (.oft)
	 * @param
	 * folder the folder where the new item will be created.
	 * 
	 * @return a new Outlook item or null.
	 * 
	 */
	public OutlookItem createItemFromTemplate(File template, OutlookFolder folder){
		return this.application.createItemFromTemplate(template.getAbsolutePath(), folder);
	}
	
	/**
	 * Returns an Recipient object from the specified ID.
	 * 
	 * @param entryId String value that represents the entry ID in the recipient’s local 
	 * address cache. This value can be stored on disk for later retrieval.
	 * 
	 * @return the recipient.
	 * 
	 */
	public OutlookRecipient getRecipientFromID(String entryId) {
		return namespace.getRecipientFromId(entryId);
	}
	
	/**
	 * Returns the JCOM object that corresponds to the application dispatch.
	 * 
	 * @return the bridge to the MS Outlook COM API. 
	 * 
	 */
	public Dispatch getApplicationDispatch() {
		return this.application.getDispatch();
	}
	
	/**
	 * Returns the JCOM object that corresponds to the namespace dispatch.
	 * 
	 * @return the JCOM object that corresponds to the namespace dispatch.
	 * 
	 */
	public Dispatch getNamespaceDispatch() {
		return this.namespace.getDispatch();
	}
	
	/**
	 * Disposes this instance of Outlook.
	 */
	public void dispose() {
		
		// Closed first, while logoff below still uses the namespace; every step after is guarded
		// or order-dependent.
		try {
			// Throws nothing outward, but comManager being null after an earlier dispose makes
			// freeMemory and dispose below fail.
			this.comManager.close();
		} catch (Throwable e) {
		}
		
		// Logoff
		if (this.initialized) {
			try {
				this.logoff();
			} catch (Exception e) {
			}
			// Cleared even if logoff threw, so a second dispose skips logoff.
			this.initialized = false;
		}
		
		// References are dropped before the gc call so the wrapped COM objects become unreachable
		// and can be collected.
		this.application = null;
		this.namespace = null;
		
		// Force finalization of unused objects.
		System.gc();
		
		// Activate the freeing of COM memory.
		this.comManager.freeMemory();
		
		// Uninitialize the mapi object.
		try {
			// Errors are swallowed so the ComManager below is still disposed.
			if (this.mapi != null) {
				this.mapi.uninitialize();
			}
		} catch (Throwable e) {
		}
		this.mapi = null;
		
		// Dispose the COM instance
		this.comManager.dispose();
		this.comManager = null;
	}
	
    /**
	 * {@inheritDoc}
	 */
	protected void finalize() throws Throwable {
    }
	
}

package com.garrelio.connector.ms.outlook;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.account.AccountsCollection;
import com.garrelio.connector.ms.outlook.addressentry.AddressListsCollection;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.folder.FolderType;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.recipient.OutlookRecipient;

import java.io.File;

/**
 * The  object  is  the  top-level  object in the Outlook object model. The objects
 * directly available from the  object are the current user, the Folder object, the
 * Items  object,  the  SyncObject  object,  the Store object, and the Recipient object.
 *
 */
final class OutlookNamespace {

	/** Associated object. */
	private Dispatch dispatch;
	
	/**
	 * Constructor of the namespace object.
	 * 
	 * @param dispatch The {@link Dispatch} associated with this object.
	 */
	protected OutlookNamespace(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Returns the JCOM object that corresponds to this dispatch.
	 * 
	 * @return the JCOM object that corresponds to this dispatch.
	 * 
	 */
	public final Dispatch getDispatch() {
		return dispatch;
	}
	
	/**
	 * Returns the current user as a OutlookRecipient.
	 * 
	 * This property corresponds to the Delegate Name property in the About
	 * Microsoft Outlook dialog, which is shown on the Help menu.
	 * 
	 * @return the current user as a OutlookRecipient.
	 * 
	 */
	public final OutlookRecipient getCurrentUser() {
		// The getter may return no object; null is passed back instead of a wrapper around
		// nothing.
		Dispatch d = dispatch.invokeGetter("CurrentUser").getDispatch();
		if (d == null) {
			return null;
		} else {
			return OutlookRecipient.create(d);
		}
	}

	/**
	 * Returns the collection of Folder objects that contains all the Folder objects
	 * available.
	 * 
	 * @return the collection of Folder objects that contains all the Folder
	 *         objects available.
	 * 
	 */
	public final FoldersCollection getFolders() {
		Dispatch d = dispatch.invokeGetter("Folders").getDispatch();
		if (d == null) {
			return null;
		} else {
			return new FoldersCollection(d);
		}
	}
	
	/**
	 * Returns an AddressLists object that represents a collection of all the AddressList objects
	 * available in the Address Book.
	 * 
	 * @return an AddressLists object that represents a collection of all the
	 * AddressList objects available in the Address Book.
	 * 
	 */
	public final AddressListsCollection getAddressLists() {
		Dispatch d = dispatch.invokeGetter("AddressLists").getDispatch();
		if (d == null) {
			return null;
		} else {
			return new AddressListsCollection(d);
		}
	}

	/**
	 * Returns a OutlookRecipient object representing the recipient identified by the Name argument. 
     *  
	 * Use the OutlookRecipient.resolve method to determine whether the Name matches a recipient exactly or if there are multiple recipients.
     *
	 * @param name String representing the Display Name or Alias of the
     *             recipient to be created. Outlook attempts to match the value/publish the value using 
     *             either pattern to help the user resolve the name. 
	 * 
	 */
	public final OutlookRecipient createRecipient(String name) {
		// Returns null if Outlook gives back no object; the recipient is unresolved until resolve
		// is called.
		Dispatch d = dispatch.invokeMethod("CreateRecipient",
				new Variant[] { ComUtil.createVariant(dispatch, name) }).getDispatch();
		if (d == null) {
			return null;
		} else {
			return OutlookRecipient.create(d);
		}
	}

	/**
	 * Returns the specified Microsoft Outlook default folder.
	 * 
	 * @param folderType
	 * @return the specified Microsoft Outlook default folder.
	 * 
	 */
	public final OutlookFolder getDefaultFolder(FolderType folderType) {
		// The enum's numeric value is sent; returns null when Outlook yields no folder.
		Dispatch d = dispatch.invokeMethod("GetDefaultFolder",
				new Variant[] { ComUtil.createVariant(dispatch, folderType.getTypeValue()) })
				.getDispatch();
		if (d == null) {
			return null;
		} else {
			return new OutlookFolder(d);
		}
	}

	/**
	 * Returns the Folder object that corresponds to the provided entry ID and store ID.
	 * 
	 * @param sEntryId String variable that represents the EntryID of the desired folder.
	 * @param sStoreID String variable that represents the StoreID of the desired folder.
	 * @return the Folder object that corresponds to the provided BSTR type entry
	 *         ID.
	 * 
	 */
	public final OutlookFolder getFolderFromId(String sEntryId,
			String sStoreID) {
		// Both ids are always sent as arguments, so a null store id still becomes a variant.
		Dispatch d = dispatch.invokeMethod(
				"GetFolderFromID",
				new Variant[] { ComUtil.createVariant(dispatch, sEntryId),
						ComUtil.createVariant(dispatch, sStoreID) }).getDispatch();
		if (d == null) {
			return null;
		} else {
			return new OutlookFolder(d);
		}
	}

	/**
	 * Returns an Outlook item that corresponds to the provided Outlook item ID. 
	 * 
	 * @param ID Outlook item ID.
	 * @return an Outlook item that corresponds to the provided Outlook item ID. 
	 * 
	 */
	public final OutlookItem getItemFromId(String ID) {
		Dispatch d = dispatch.invokeMethod("GetItemFromID",
				new Variant[] { ComUtil.createVariant(dispatch, ID) }).getDispatch();
		if (d == null) {
			return null;
		} else {
			return OutlookItem.create(d);
		}
	}

	/**
	 * Returns an Outlook item that corresponds to the provided Outlook item ID and store ID. 
	 * 
	 * @param ID Outlook item ID.
	 * @param storeId ID of the store containing the item.
	 * @return an Outlook item that corresponds to the provided Outlook item and
	 *         store IDs.
	 * 
	 */
	public final OutlookItem getItemFromId(String ID, String storeId) {
		// The store id narrows the lookup to one store, unlike the single-argument form.
		Dispatch d = dispatch.invokeMethod("GetItemFromID",
				new Variant[] { ComUtil.createVariant(dispatch, ID),
						ComUtil.createVariant(dispatch, storeId) }).getDispatch();
		if (d == null) {
			return null;
		} else {
			return OutlookItem.create(d);
		}
	}

	/**
	 * Returns  an  OutlookRecipient  object  from  the  specified  ID.
	 * 
	 * @param ID String value that represents the entry ID in the recipient’s local address
	 *             cache. This value can be stored on disk for later retrieval.
	 * @return an  OutlookRecipient  object  from  the  specified  ID.
	 * 
	 */
	public final OutlookRecipient getRecipientFromId(String ID) {
		Dispatch d = dispatch.invokeMethod("GetRecipientFromID",
				new Variant[] { ComUtil.createVariant(dispatch, ID) }).getDispatch();
		if (d == null) {
			return null;
		} else {
			return OutlookRecipient.create(d);
		}
	}

	/**
	 * Opens a shared Outlook folder, given an Recipient object and a folder type.
	 * 
	 * @param recipient the  OutlookRecipient object corresponding to the person whose
	 *                  folder you want to open.
	 * @param folderType the Microsoft Outlook default folder enumerated value or OlDefaultFolders expression 
	 * that represents the type of default Outlook folder to return.
	 * 
	 * @return an Outlook Folder object corresponding to folderType.
	 * 
	 */
	public final OutlookFolder getSharedDefaultFolder(OutlookRecipient recipient, FolderType folderType) {
		// Throws NullPointerException if recipient is null, before any COM call.
		Dispatch d = dispatch.invokeMethod(
				"GetSharedDefaultFolder",
				new Variant[] {
						ComUtil.createVariant(dispatch, recipient.getDispatch()),
						ComUtil.createVariant(dispatch, folderType.getTypeValue()) }).getDispatch();
		if (d == null) {
			return null;
		} else {
			return new OutlookFolder(d);
		}
	}

	/**
	 * Logs off the current Outlook session. 
	 */
	public final void logoff() {
		dispatch.invokeMethod("Logoff");
	}

	/**
	 * Logs on to Outlook and establishes a MAPI session. If Outlook is already running,
	 * the current session is used. If Outlook is not running you will see the Outlook dialog.
	 */
	public final void logon() {
		dispatch.invokeMethod("Logon");
	}

	/**
	 * Logs on to Outlook and establishes a MAPI session. If Outlook is not running and you do not
	 * have an active session you will see the Outlook dialog.
	 * 
	 * @param profile Specifies the name of the Outlook profile to be used. 
	 */
	public final void logon(String profile) {
		dispatch.invokeMethod("Logon", new Variant[] { ComUtil.createVariant(dispatch, profile) });
	}

	/**
	 * Logs on to Outlook and establishes a MAPI session. If Outlook is not running and you do not
	 * have an active session you will see the Outlook dialog.
	 * 
	 * @param profile Specifies the name of the Outlook profile to be used. 
	 * @param password Specifies the Outlook profile password
	 * @param showDialog Specify False to avoid displaying an Outlook prompt for a profile. If omitted or True, 
	 *        a prompt is shown if the Outlook session is not started or if the Outlook Prompt for a Profile 
	 *        to be used option is selected.
	 * @param newSession Specify True to open a new session without displaying the dialog if you are not using 
	 *        Prompt for a Profile. Not supported by Outlook, no effect.
	 *        
	 */
	public final void logon(String profile, String password, boolean showDialog, boolean newSession) {
		// Argument order matches Outlook's Logon: profile, password, showDialog, newSession.
		dispatch.invokeMethod("Logon", new Variant[] { 
				ComUtil.createVariant(dispatch, profile),
				ComUtil.createVariant(dispatch, password),
				ComUtil.createVariant(dispatch, showDialog),
				ComUtil.createVariant(dispatch, newSession)
		});
	}
	
	/**
	 * Displays the Select Folder dialog box.
	 * 
	 * @return the specified directory or null if CANCEL was selected.
	 */
	public final OutlookFolder pickFolder() {
		// Null result means the user cancelled the dialog.
		Dispatch d = dispatch.invokeMethod("PickFolder").getDispatch();
		if (d == null) {
			return null;
		}
		return new OutlookFolder(d);
	}
	
	/**
	 * Opens an existing Outlook data file (.pst) and adds its folder hierarchy to
     * the Folder List.
	 * 
	 * @param store the .pst file to add.
	 */
	public final void addStore(File store) {
		// The absolute path is sent because Outlook resolves the file outside this JVM's working
		// directory.
		addStoreByPath(store.getAbsolutePath());
	}

    /**
     * Opens an existing Outlook data file (.pst) and adds its folder hierarchy to
     * the Folder List.
     *
     * @param store the path of the .pst file to add.
     */
    protected final void addStoreByPath(String store) {
        dispatch.invokeMethod("AddStore",
                                   new Variant[] {ComUtil.createVariant(dispatch, store)});
    }
    
    /**
     * Removes a specified store.
     * 
     * @param store the store to remove. 
     */
    public final void removeStore(OutlookFolder store) {
    	dispatch.invokeMethod("RemoveStore",
                new Variant[] {ComUtil.createVariant(dispatch, store.getDispatch())});	
    }
    
    /**
	 * Indicates whether Outlook is offline.
	 * 
	 * @return the value of the Offline property.
	 */
	public final boolean isOffline() {
		// Read each time, so the value reflects Outlook's current state.
		return dispatch.invokeGetter("Offline").getBoolean();
	}
	
	/**
	 * Initiates a call using the modem.
	 */
	public final void dial() {
		this.dispatch.invokeMethod("Dial");
	}
	
	/**
	 * Initiates a call using the modem.
	 * 
	 * @param contact a Contact object to which a call will be initiated.
	 */
	public final void dial(OutlookContact contact) {
		this.dispatch.invokeMethod("Dial", new Variant[] {ComUtil.createVariant(dispatch, contact.getDispatch())});
	}
	
	/**
	 * Returns a collection containing the Microsoft Outlook accounts configured for
     * the profile.
	 *
	 * @return Returns a collection containing the Microsoft Outlook accounts configured
     * for the profile.
	 * 
	 */
	public final AccountsCollection getAccounts() {
		Dispatch d = dispatch.invokeGetter("Accounts").getDispatch();
		if (d == null) {
			return null;
		} else {
			return new AccountsCollection(d);
		}
	}
	
	/**
	 * Opens an Outlook data file (.pst or .ost) and adds its folder hierarchy to the
     * Folder List. This method is similar to the AddStore method, but also allows
     * you to specify whether it is a Personal Folders file (.pst) or an Offline Folders
     * file (.ost).
	 *
	 * @param store the .pst or .ost file to add.
	 * @param type the storeType that specifies the type of the store.
	 */
	public final void addStore(File store, StoreType type) {
		addStoreEx(store.getAbsolutePath(), type);
	}
	
	/**
     * Opens an Outlook data file (.pst or .ost) and adds its folder hierarchy to the
     * Folder List. This method is similar to the AddStore method, but also allows
     * you to specify whether it is a Personal Folders file (.pst) or an Offline Folders
     * file (.ost).
     *
     * @param store the path of the .pst or .ost file to add.
     * @param type the store type to use to open the specified file.
     */
    protected final void addStoreEx(String store, StoreType type) {
        // The store type is sent as its numeric value after the absolute path.
        dispatch.invokeMethod("AddStoreEx",
                                   new Variant[] {ComUtil.createVariant(dispatch, store),
                                                       ComUtil.createVariant(dispatch, type.getTypeValue())});
    }

}

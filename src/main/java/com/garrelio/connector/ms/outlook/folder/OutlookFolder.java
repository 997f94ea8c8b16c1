/*
 * Wraps one Outlook folder's COM dispatch and maps property reads, writes and method calls onto
 * invokeGetter, invokeSetter and invokeMethod on that dispatch. Dispatches that come back are
 * wrapped as OutlookFolder, Explorer, View or collection objects, and most of these calls return
 * null when COM gives no dispatch. Subfolders are reached through FoldersCollectionWrapper. It is
 * either placed inside a FoldersCollection or, for counting, created briefly and disposed at once.
 * Store type and store path are found by decoding text out of the hex StoreID string. Permissions
 * come from a lazily loaded property accessor when the folder exposes one, or else from a cached
 * MAPI property interface, and the can* checks test bits of that mask.
 */
package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.MapiProp;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.item.ItemType;
import com.garrelio.connector.ms.outlook.item.ItemsCollection;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.properties.PropertyAccessor;
import com.garrelio.connector.ms.outlook.ui.Explorer;
import com.garrelio.connector.ms.outlook.ui.FolderDisplayMode;
import com.garrelio.connector.ms.outlook.ui.View;
import com.garrelio.connector.ms.outlook.ui.ViewsCollection;
import com.garrelio.connector.ms.outlook.util.Mapi;
import com.garrelio.connector.ms.outlook.util.ObjectClass;

public class OutlookFolder {

	/**
	 * The COM object that every call goes through; dispose releases it.
	 */
	private Dispatch dispatch = null;
	/**
	 * Filled by getMapiProp on first use and reused for every later permission fallback.
	 */
	private MapiProp mapiProp = null;
	private PropertyAccessor propertyAccessor = null;
	
	/**
	 * Records that loading the accessor failed once, so later getPermissions calls go straight to
	 * the MAPI fallback instead of querying the dispatch again.
	 */
	private boolean accessorMissing = false;
	
	/**
	 * Bit flags tested against the mask from getPermissions. A mask of 0x12 has READ and
	 * CREATE_CONTENTS set, so canReadItems and canCreateItems return true while canDeleteItems and
	 * canCreateSubfolders return false.
	 */
	public static final int PERMISSION_MODIFY = 0x00000001;
	public static final int PERMISSION_READ = 0x00000002;
	public static final int PERMISSION_DELETE = 0x00000004;
	public static final int PERMISSION_CREATE_HIERARCHY = 0x00000008;
	public static final int PERMISSION_CREATE_CONTENTS = 0x00000010;
	public static final int PERMISSION_CREATE_ASSOCIATED = 0x00000020;

	public OutlookFolder(Dispatch dispatch){
		this.dispatch = dispatch;
	}

	/**
	 * Creates a subfolder named folderName through the parent's folders collection and adopts its
	 * dispatch; the parent must expose a Folders collection, since getFolders' result is used
	 * directly.
	 */
	public OutlookFolder(OutlookFolder parentFolder,String folderName){
		this.dispatch = parentFolder.getFolders().add(folderName).getDispatch();
	}

	public OutlookFolder(OutlookFolder parentFolder,String folderName,FolderType folderType){
		this.dispatch = parentFolder.getFolders().add(folderName,folderType).getDispatch();
	}
	
	public Dispatch getDispatch(){
		return this.dispatch;
	}
	
	/**
	 * The COM integer is mapped through ItemType.getById.
	 */
	public ItemType getDefaultItemType(){
		int id = dispatch.invokeGetter("DefaultItemType").getAsInt();
		return ItemType.getById(id);
	}
	
	public String getDescription(){ 
		return dispatch.invokeGetter("Description").getString();
	}
	
	public void setDescription(String description){
		dispatch.invokeSetter("Description",ComUtil.createVariant(dispatch,description));
	}
	
	/**
	 * Reads EntryID and StoreID with two separate COM calls on every invocation; nothing is
	 * cached.
	 */
	public OutlookFolderID getFolderId() { 
		return new OutlookFolderID(readEntryId(),readStoreId());
	}

	private String readEntryId(){ 
		return dispatch.invokeGetter("EntryID").getString();
	}
	
	private String readStoreId(){ 
		return dispatch.invokeGetter("StoreID").getString();
	}
	
	/**
	 * Builds a fresh FoldersCollection over a new wrapper on each call, or returns null when COM
	 * returns no Folders dispatch.
	 */
	public FoldersCollection getFolders() throws ComponentObjectModelException{
		FoldersCollection folders = null;
		FoldersCollectionWrapper foldersWrapper = getFoldersCollectionWrapper();
		
		if(foldersWrapper != null){
			folders = new FoldersCollection(new FoldersDelegate(foldersWrapper));
		}
		
		return folders;
	}
	
	private FoldersCollectionWrapper getFoldersCollectionWrapper(){
		Dispatch collectionDispatch = dispatch.invokeGetter("Folders").getDispatch();
		
		if(collectionDispatch == null){
			return null;
		}
		
		return new FoldersCollectionWrapper(collectionDispatch);
	}
	
	public OutlookFolder getFolder(String folderName){
		return getFolders().get(folderName);
	}
	
	public ItemsCollection getItems() throws ComponentObjectModelException{
 		Dispatch itemDispatch = dispatch.invokeGetter("Items").getDispatch();
 		
 		if(itemDispatch == null){
 			return null;
 		}
 		
 		return new ItemsCollection(this,itemDispatch);
 	}
	
	public String getName(){
		return dispatch.invokeGetter("Name").getString();
	}
	
	public void setName(String newName){
		dispatch.invokeSetter("Name",ComUtil.createVariant(dispatch,newName));
	}
	
	/**
	 * The COM Parent is not necessarily a folder, so its Class is compared with ObjectClass.FOLDER
	 * and any other class yields null.
	 */
	public OutlookFolder getParentFolder() { 
		Dispatch parentDispatch = dispatch.invokeGetter("Parent").getDispatch();
		
		if(parentDispatch == null){
			return null;
		}
		
		int clazz = parentDispatch.invokeGetter("Class").getInt();
		
		if(clazz == ObjectClass.FOLDER.getTypeValue()){
			return new OutlookFolder(parentDispatch);
		}
		
		return null;
	}
	
	/**
	 * A null or empty StoreID gives null; otherwise parseStoreType decodes it, falling back to
	 * UNKNOWN.
	 */
	public FolderStoreType getStoreType(){
		String storeId = getFolderId().getStoreId();
		
		if((storeId == null) || (storeId.length() == 0)){
			return null;
		}
		
		return parseStoreType(storeId);
	}
	
	public String getStorePath(){
		String storeId = getFolderId().getStoreId();
		
		if((storeId == null) || (storeId.length() == 0)){
			return null;
		}
		
		return parseStorePath(storeId);
	}
	
	 // Decodes the store provider DLL name from the hex store ID to tell the store type
	 private static FolderStoreType parseStoreType(String storeIdAsHex){
		 // Looks for the first run of four hex zeros at or after character 9; decoding starts just
		 // past it, so a run found at index 20 makes pos 24.
		 int pos = storeIdAsHex.indexOf("0000", 9); 
		 
		 if(pos < 0){
			 return FolderStoreType.UNKNOWN;
		 }
		 
		 pos += 4;
		 
		 // The name ends at the next two-zero pair; no terminator, or an empty slice, gives
		 // UNKNOWN.
		 int location = storeIdAsHex.indexOf("00", pos); 
		 
		 if(location < 0 || (pos >= location)){
			 return FolderStoreType.UNKNOWN; 
		 }
		 
		 // Two hex digits per character, so the slice decodes to the provider name compared below.
		 String asciiHex = storeIdAsHex.substring(pos,location); 
		 String ascii = parseHexChars(asciiHex, 2);
		 String lowerClean = ascii.toLowerCase().trim();
		
		 if("mspst.dll".equals(lowerClean) || "pstprx.dll".equals(lowerClean)){
			// The backward scan returns PST_FILE as soon as it meets any digit other than '0'; an
			// ID made only of zeros gives UNKNOWN.
			for(int i=storeIdAsHex.length()-1; i>=0; i--){
				if(storeIdAsHex.charAt(i) != '0'){
					return FolderStoreType.PST_FILE;
				}
			}
			
			return FolderStoreType.UNKNOWN;
		}
	    
		if("msncon.dll".equals(lowerClean)){
			for(int i=storeIdAsHex.length()-1; i>=0; i--){
				if(storeIdAsHex.charAt(i)!='0'){
					return FolderStoreType.PST_FILE;
				}
			}
			
			return FolderStoreType.UNKNOWN;
		}
	    
		// Only emsmdb.dll maps to EXCHANGE; any other decoded name is UNKNOWN.
		if("emsmdb.dll".equals(lowerClean)){
			return FolderStoreType.EXCHANGE;
		}
	    
		return FolderStoreType.UNKNOWN;
	 }


	 // Decodes the file path stored at the end of the hex store ID of a file-based store
	 private static String parseStorePath(String storeIdAsHex){
		 // Finds the provider name exactly as parseStoreType does, then picks the path extraction
		 // by that name.
		 int pos = storeIdAsHex.indexOf("0000", 9); 
		 
		 if(pos < 0){
			 return null; 
		 }
		 
		 pos+=4; 
		 
		 int location = storeIdAsHex.indexOf("00", pos); 
		 if((location < 0) || (pos >= location)){
			 return null;
		 }
	    
		 String asciiHex = storeIdAsHex.substring(pos, location); 
		 String ascii = parseHexChars(asciiHex, 2); 
		 String lowerClean = ascii.toLowerCase().trim(); 
		 
		 if("mspst.dll".equals(lowerClean)) {
			// Strips trailing '0' digits, then decodes everything after the last run of six zeros
			// as the path; for a trimmed ID ending in 000000414243, pos1 lands on 414243, which
			// decodes to ABC.
			for(int i=storeIdAsHex.length()-1; i>=0; i--) {
				if(storeIdAsHex.charAt(i)!= '0') { 
					String revTrimmed = storeIdAsHex.substring(0,(i+1)); 
					int pos1 = (revTrimmed.lastIndexOf("000000")) + 6; 
					String asciiHex1 = revTrimmed.substring(pos1); 
					ascii = parseHexChars(asciiHex1,2);
					return ascii; 
				} 
			}
			
			return null;
		}

		if("pstprx.dll".equals(lowerClean)){
			for(int i=storeIdAsHex.length()-1; i>=0; i--) {
				if(storeIdAsHex.charAt(i) != '0') { 
					String revTrimmed = storeIdAsHex.substring(0,(i+1)); 
					int pos1 = (revTrimmed.lastIndexOf("000000")) + 6; 
					String asciiHex1 = revTrimmed.substring(pos1); 
					ascii = parseHexChars(asciiHex1,2);
					
					return ascii; 
				}
			}
			
			return null;
		}
	    
		// Same trimming, but the path starts after the last two-zero pair instead of six zeros.
		if("msncon.dll".equals(lowerClean)){
			for(int i=storeIdAsHex.length()-1; i>=0; i--){
				if(storeIdAsHex.charAt(i)!='0')
				{
					String revTrimmed = storeIdAsHex.substring(0,(i+1));
					int pos1 = (revTrimmed.lastIndexOf("00")) + 2; 
					String asciiHex2 = revTrimmed.substring(pos1); 
					ascii = parseHexChars(asciiHex2,2);
					return ascii;
				}
			}
			
			return null;
		}
	    
		// Exchange stores and unrecognised providers have no file path, so both give null.
		if("emsmdb.dll".equals(lowerClean)){
			return null;
		} 
		
		return null; 
	}
	
	/**
	 * Reads hexStg in chunks of bits hex digits (every caller passes 2), parses each chunk as a
	 * base-16 code point and appends it as a char, dropping zeros, so "616200" gives "ab". The
	 * length must be a multiple of bits, or the last substring is out of range; a non-hex chunk
	 * makes parseInt throw NumberFormatException.
	 */
	private static String parseHexChars(String hexStg, int bits){
		String outStg = "";
		
		for(int i=0;i<hexStg.length(); i+=bits) {
			String hexCodePoint = hexStg.substring(i, i+bits); 
			int codePoint = Integer.parseInt(hexCodePoint,16);
			
			if(codePoint > 0){
				outStg += (char) codePoint;
			}
		}
		
		return outStg;
	}
	
	public int getUnReadItemCount(){
		return dispatch.invokeGetter("UnReadItemCount").getInt();
	}
	
	/**
	 * The local dispatch holds the copy's dispatch as returned by COM, not this folder's; null
	 * when COM returns none.
	 */
	public OutlookFolder copyTo(OutlookFolder folder){
		Dispatch dispatch = this.dispatch.invokeMethod("CopyTo",new Variant[] { ComUtil.createVariant(this.dispatch, folder.getDispatch()) }).getDispatch();
		
		if(dispatch == null){
			return null;
		}
		
		return new OutlookFolder(dispatch);
	}
	
	public void delete(){ 
		dispatch.invokeMethod("Delete");
	}
	
	public void display(){ 
		dispatch.invokeMethod("Display");
	}
	
	public Explorer getExplorer(){ 
		Dispatch explorerDispatch = dispatch.invokeMethod("GetExplorer").getDispatch();
		
		if(explorerDispatch == null){
			return null;
		}
		
		return new Explorer(explorerDispatch);
	}
	
	/**
	 * Passes the display mode's integer value as the only argument.
	 */
	public Explorer getExplorer(FolderDisplayMode displayMode){
		Dispatch explorerDispatch = dispatch.invokeMethod("GetExplorer",new Variant[] { ComUtil.createVariant(dispatch, displayMode.getTypeValue()) }).getDispatch();
 		
		if(explorerDispatch == null){
			return null;
		}
		
		return new Explorer(explorerDispatch);
 	}
	
	public void moveTo(OutlookFolder toFolder){
		dispatch.invokeMethod("MoveTo",new Variant[] { ComUtil.createVariant(dispatch, toFolder.getDispatch()) });
	}
	
	public boolean isWebViewOn(){
		return dispatch.invokeGetter("WebViewOn").getBoolean();
	}
	
	public void setWebViewOn(boolean webViewOn){
		dispatch.invokeSetter("WebViewOn",ComUtil.createVariant(dispatch,webViewOn));
	}
	
	public String getWebViewURL(){
		return dispatch.invokeGetter("WebViewURL").getString();
	}
	
	public void setWebViewURL(String webViewURL){
		dispatch.invokeSetter("WebViewURL",ComUtil.createVariant(dispatch,webViewURL));
	}
	
	public boolean isWebViewAllowNavigation(){ 
		return dispatch.invokeGetter("WebViewAllowNavigation").getBoolean();
	}
	
	public void setWebViewAllowNavigation(boolean webViewAllowNavigation){
		dispatch.invokeSetter("WebViewAllowNavigation",ComUtil.createVariant(dispatch,webViewAllowNavigation));
	}
	
	public void addToPFFavorites(){
		dispatch.invokeMethod("AddToPFFavorites");
	}
	
	public String getAddressBookName(){
		return dispatch.invokeGetter("AddressBookName").getString();
	}
	
	public void setAddressBookName(String addressBookName){
		dispatch.invokeSetter("AddressBookName",ComUtil.createVariant(dispatch,addressBookName));
	}
	
	public boolean isShowAsOutlookAB(){ 
		return dispatch.invokeGetter("ShowAsOutlookAB").getBoolean();
	}
	
	public void setShowAsOutlookAB(boolean showAsOutlookAB){
		dispatch.invokeSetter("ShowAsOutlookAB",ComUtil.createVariant(dispatch,showAsOutlookAB)); 
	}
	
	public String getFolderPath(){ 
		return dispatch.invokeGetter("FolderPath").getString();
	}
	
	public void addToFavorites(){
		dispatch.invokeMethod("AddToFavorites");
	}
	
	public void addToFavorites(boolean folderWideView){
		dispatch.invokeMethod("AddToFavorites",new Variant[] { ComUtil.createVariant(dispatch, folderWideView) });
	}
	
	public void addToFavorites(boolean folderWideView, String configurationFile){
		dispatch.invokeMethod("AddToFavorites",new Variant[] { ComUtil.createVariant(dispatch, folderWideView),ComUtil.createVariant(dispatch, configurationFile) });
	}
	
	public boolean isInAppFolderSyncObject(){ 
		return dispatch.invokeGetter("InAppFolderSyncObject").getBoolean();
	}
	
	public void setInAppFolderSyncObject(boolean inAppFolderSyncObject){
		dispatch.invokeSetter("InAppFolderSyncObject",ComUtil.createVariant(dispatch,inAppFolderSyncObject));
	}
	
	public View getCurrentView(){ 
		Dispatch viewDispatch = dispatch.invokeGetter("CurrentView").getDispatch();
		
		if(viewDispatch == null){
			return null;
		}
		
		return new View(viewDispatch);
	}
	
	public boolean isCustomViewsOnly(){ 
		return dispatch.invokeGetter("CustomViewsOnly").getBoolean();
	}
	
	public void setCustomViewsOnly(boolean customViewsOnly){
		dispatch.invokeSetter("CustomViewsOnly",ComUtil.createVariant(dispatch,customViewsOnly));
	}
	
	public ViewsCollection getViews(){ 
		Dispatch viewsDispatch = dispatch.invokeGetter("Views").getDispatch();
		
		if(viewsDispatch == null){
			return null; 
		}
		
		return new ViewsCollection(viewsDispatch); 
	}
	
	public String getFullFolderPath(){
		return dispatch.invokeGetter("FullFolderPath").getString();
	}
	
	public boolean isSharePointFolder(){
		return dispatch.invokeGetter("IsSharePointFolder").getBoolean();
	}
	
	/**
	 * Reads through ShowItemCount.getById and writes back getTypeValue, so the getter and setter
	 * use the same integer mapping.
	 */
	public ShowItemCount getShowItemCount(){
		return ShowItemCount.getById(dispatch.invokeGetter("ShowItemCount").getAsInt());
	}
	
	public void setShowItemCount(ShowItemCount showItemCount){
		dispatch.invokeSetter("ShowItemCount",ComUtil.createVariant(dispatch, showItemCount.getTypeValue()));
	}
	
	// ----- Operations using the collections
	
	public OutlookFolder createFolder(String folderName,FolderType folderType) throws ComponentObjectModelException{
		FoldersCollection folders = getFolders();
		return folders.add(folderName,folderType); 
	}
	
	public OutlookItem createItem() throws ComponentObjectModelException{
		ItemsCollection items = getItems();
		return items.createNew();
	}
	
	public OutlookItem createItem(ItemType itemType) throws ComponentObjectModelException{
		ItemsCollection items = getItems();
		return items.createNew(itemType);
	}

	/**
	 * Uses a temporary wrapper instead of getFolders and disposes it right after reading Count; a
	 * folder with no Folders dispatch counts as 0.
	 */
	public int getFoldersCount(){ 
		FoldersCollectionWrapper foldersWrapper = getFoldersCollectionWrapper();
		
		if(foldersWrapper != null){
			int count = foldersWrapper.getCount();
			foldersWrapper.dispose();
			return count;
		}
		
		return 0; 
	}
	
	/**
	 * Each call costs one COM call for the Folders collection and one for Count.
	 */
	public boolean hasChildren(){
		if(getFoldersCount() > 0){
			return true;
		}
		
		return false;
	}
	
	private MapiProp getMapiProp(){
		if(mapiProp == null){
			mapiProp = Mapi.getMapiProp(dispatch);
		}
		
		return mapiProp;
	}
	
	private PropertyAccessor loadPropertyAccessor(){
		// hasIdOfName is checked first so the getter is only invoked when the dispatch reports a
		// PropertyAccessor member; a result of 0 or less, a null variant or a null dispatch all
		// give null.
		if(dispatch.hasIdOfName("PropertyAccessor") > 0){
			Variant accessorVariant = dispatch.invokeGetter("PropertyAccessor");
			
			if(accessorVariant != null){
				Dispatch accessorDispatch = accessorVariant.getDispatch();
				
				if(accessorDispatch != null){
					return new PropertyAccessor(accessorDispatch);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * At most one load per instance: success is kept in propertyAccessor, failure in
	 * accessorMissing.
	 */
	private PropertyAccessor getPropertyAccessor(){
		if(accessorMissing){
			return null;
		}
		
		if(propertyAccessor == null){
			propertyAccessor = loadPropertyAccessor();
			
			if(propertyAccessor == null){
				accessorMissing = true;
			}
		}
		
		return propertyAccessor;
	}
	
	/**
	 * The accessor's value is used when present; a missing accessor or a null value falls through
	 * to PR_ACCESS read via the MAPI interface.
	 */
	public int getPermissions(){
		PropertyAccessor accessor = getPropertyAccessor();
		
		if(accessor != null){
			Integer permission = (Integer)accessor.getProperty("http://schemas.microsoft.com/mapi/proptag/0x0FF40003");
			
			if(permission != null){
				return permission.intValue();
			}
		}
	
		// Try the MAPI Interface
		return getMapiProp().getProperty(Mapi.PR_ACCESS).getInt();
	}
	
	/**
	 * Each can* method reads the mask again through getPermissions and is true when its own bit is
	 * set.
	 */
	public boolean canReadItems(){ 
		int permission = getPermissions();
		
		if((permission & PERMISSION_READ) != 0){
			return true;
		}
		
		return false;
	}
	
	public boolean canDeleteItems(){ 
		int permission = getPermissions();
		
		if((permission & PERMISSION_DELETE) != 0){
			return true;
		}
		
		return false;
	}
	
	public boolean canCreateItems(){ 
		int permission = getPermissions();
		
		if((permission & PERMISSION_CREATE_CONTENTS) != 0){
			return true;
		}
		
		return false;
	}
	
	public boolean canCreateSubfolders(){
		int permission = getPermissions();
		
		if((permission & PERMISSION_CREATE_HIERARCHY) != 0){
			return true;
		}
		
		return false;
	}
	
	/**
	 * The null check lets dispose run on an instance built from a null dispatch without failing.
	 */
	public void dispose(){
		if(dispatch != null){
			dispatch.dispose();
		}
	}
	
}

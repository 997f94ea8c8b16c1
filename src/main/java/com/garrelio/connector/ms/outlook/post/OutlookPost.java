/*
 * Wraps one Outlook post item, held as a COM dispatch handle, and exposes its properties and
 * actions as typed Java methods. Nearly every accessor sends a single named get, set or method
 * call through the inherited mDispatch. Results are converted from Variant to strings, booleans,
 * ints, dates, enums (via getById) or wrapper objects, and setters convert back through
 * ComUtil.createVariant. The sender methods near the end chain several lookups: the item property
 * or its MAPI equivalent first, then address-book resolution through the session. At each step an
 * empty or null result moves on to the next fallback instead of failing.
 */
package com.garrelio.connector.ms.outlook.post;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.MapiProp;
import com.garrelio.connector.com.MapiPropertyValue;
import com.garrelio.connector.com.MapiSession;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.addressentry.AddressEntry;
import com.garrelio.connector.ms.outlook.attachment.AttachmentType;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.attachment.IAttachmentsContainer;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.item.ConflictsCollection;
import com.garrelio.connector.ms.outlook.item.DownloadState;
import com.garrelio.connector.ms.outlook.item.ImportanceType;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.item.SensitivityType;
import com.garrelio.connector.ms.outlook.mail.BodyFormat;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.properties.ItemPropertiesCollection;
import com.garrelio.connector.ms.outlook.properties.PropertyAccessor;
import com.garrelio.connector.ms.outlook.properties.UserPropertiesCollection;
import com.garrelio.connector.ms.outlook.recipient.OutlookRecipient;
import com.garrelio.connector.ms.outlook.remote.RemoteStatus;
import com.garrelio.connector.ms.outlook.ui.FormDescription;
import com.garrelio.connector.ms.outlook.ui.Inspector;
import com.garrelio.connector.ms.outlook.ui.InspectorClose;
import com.garrelio.connector.ms.outlook.util.Mapi;

import java.io.File;
import java.util.Date;

/**
 * Implementing IAttachmentsContainer lets attachment code treat a post like any other item that
 * holds attachments, through getAttachments, createAttachment and getAttachmentsCount.
 */
public class OutlookPost extends OutlookItem implements IAttachmentsContainer{
	
	/**
	 * The dispatch is handed to OutlookItem, which keeps it as the mDispatch that every accessor
	 * below calls into.
	 */
	public OutlookPost(Dispatch dispatch) {
		super(dispatch);
	}
	
	public OutlookItemType getType() {
		return OutlookItemType.POST;
	}
	
	/**
	 * Lets the base class build new wrappers of the same concrete type around another dispatch.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookPost(dispatch);
	}
	
	/**
	 * Returns null rather than an empty wrapper when the item reports no Attachments object.
	 */
	public AttachmentsCollection getAttachments(){
		Dispatch dispatch = mDispatch.invokeGetter("Attachments").getDispatch();
		if (dispatch == null) {return null;}
		return new AttachmentsCollection(dispatch);
	}

	/**
	 * Depends on getAttachments returning a collection; if it returns null, this call throws a
	 * NullPointerException instead of returning null.
	 */
	public OutlookAttachment createAttachment(File file, AttachmentType type){
		return getAttachments().add(file,type);
	}
	
	/**
	 * Reads the count from a fresh collection wrapper on each call, so it reflects attachments
	 * added since the last call.
	 */
	public int getAttachmentsCount(){
		return getAttachments().getCount();
	}
	
	/**
	 * Each plain getter reads one named property and converts the returned Variant to the Java
	 * type.
	 */
	public String getBillingInformation() {
		return mDispatch.invokeGetter("BillingInformation").getString();
	}

	/**
	 * Each plain setter wraps the Java value in a Variant created against this item's dispatch and
	 * assigns it to the named property.
	 */
	public void setBillingInformation(String aBillingInformation) {
		mDispatch.invokeSetter("BillingInformation",ComUtil.createVariant(mDispatch, aBillingInformation));
	}

	public String getBody() {
		return mDispatch.invokeGetter("Body").getString();
	}

	public void setBody(String aBody) {
		mDispatch.invokeSetter("Body",ComUtil.createVariant(mDispatch, aBody));
	}

	public String getCategories() {
		return mDispatch.invokeGetter("Categories").getString();
	}

	public void setCategories(String aCategories) {
		mDispatch.invokeSetter("Categories",ComUtil.createVariant(mDispatch, aCategories));
	}

	public String getCompanies() {
		return mDispatch.invokeGetter("Companies").getString();
	}

	public void setCompanies(String aCompanies) {
		mDispatch.invokeSetter("Companies",ComUtil.createVariant(mDispatch, aCompanies));
	}

	public String getConversationIndex() {
		return mDispatch.invokeGetter("ConversationIndex").getString();
	}

	public String getConversationTopic() {
		return mDispatch.invokeGetter("ConversationTopic").getString();
	}

	/**
	 * Wrapper getters like this one return null when the property yields no dispatch, so callers
	 * must check before use.
	 */
	public FormDescription getFormDescription() {
		Dispatch dispatch = mDispatch.invokeGetter("FormDescription").getDispatch();
		return (dispatch == null) ? null : new FormDescription(dispatch);
	}

	public Inspector getInspector() {
		Dispatch dispatch = mDispatch.invokeGetter("GetInspector").getDispatch();
		return (dispatch == null) ? null : new Inspector(dispatch);
	}

	/**
	 * The property comes back as an integer and getById maps it to the matching enum constant.
	 */
	public ImportanceType getImportance() {
		return ImportanceType.getById(mDispatch.invokeGetter("Importance").getAsInt());
	}

	/**
	 * The argument must not be null, because its getTypeValue supplies the integer that is stored.
	 */
	public void setImportance(ImportanceType anImportance) {
		mDispatch.invokeSetter("Importance",ComUtil.createVariant(mDispatch, anImportance.getTypeValue()));
	}

	public String getMessageClass() {
		return mDispatch.invokeGetter("MessageClass").getString();
	}

	public void setMessageClass(String aMessageClass) {
		mDispatch.invokeSetter("MessageClass",ComUtil.createVariant(mDispatch, aMessageClass));
	}

	public String getMileage() {
		return mDispatch.invokeGetter("Mileage").getString();
	}

	public void setMileage(String aMileage) {
		mDispatch.invokeSetter("Mileage",ComUtil.createVariant(mDispatch, aMileage));
	}

	public boolean isNoAging() {
		return mDispatch.invokeGetter("NoAging").getBoolean();
	}

	public void setNoAging(boolean aNoAging) {
		mDispatch.invokeSetter("NoAging",ComUtil.createVariant(mDispatch, aNoAging));
	}

	public boolean isSaved() {
		return mDispatch.invokeGetter("Saved").getBoolean();
	}

	public SensitivityType getSensitivity() {
		return SensitivityType.getById(mDispatch.invokeGetter("Sensitivity").getAsInt());
	}

	public void setSensitivity(SensitivityType aSensitivity) {
		mDispatch.invokeSetter("Sensitivity",ComUtil.createVariant(mDispatch, aSensitivity.getTypeValue()));
	}

	public int getSize() {
		return mDispatch.invokeGetter("Size").getInt();
	}

	public String getSubject() {
		return mDispatch.invokeGetter("Subject").getString();
	}

	public void setSubject(String aSubject) {
		mDispatch.invokeSetter("Subject",ComUtil.createVariant(mDispatch, aSubject));
	}

	public boolean isUnRead() {
		return mDispatch.invokeGetter("UnRead").getBoolean();
	}

	public void setUnRead(boolean aUnRead) {
		mDispatch.invokeSetter("UnRead",ComUtil.createVariant(mDispatch, aUnRead));
	}

	public UserPropertiesCollection getUserProperties() {
		Dispatch dispatch = mDispatch.invokeGetter("UserProperties").getDispatch();
		return (dispatch == null) ? null : new UserPropertiesCollection(dispatch);
	}

	/**
	 * The InspectorClose value goes over as the single argument of the Close method.
	 */
	public void close(InspectorClose aClose) {
		mDispatch.invokeMethod("Close",new Variant[] {ComUtil.createVariant(mDispatch, aClose.getTypeValue())});
	}

	public java.util.Date getExpiryTime() {
		return mDispatch.invokeGetter("ExpiryTime").getDate();
	}

	public void setExpiryTime(java.util.Date anExpiryTime) {
		mDispatch.invokeSetter("ExpiryTime",ComUtil.createVariant(mDispatch, anExpiryTime));
	}

	public String getHTMLBody() {
		return mDispatch.invokeGetter("HTMLBody").getString();
	}

	public void setHTMLBody(String aHTMLBody) {
		mDispatch.invokeSetter("HTMLBody",ComUtil.createVariant(mDispatch, aHTMLBody));
	}

	public java.util.Date getReceivedTime() {
		return mDispatch.invokeGetter("ReceivedTime").getDate();
	}

	public String getSenderName() {
		return mDispatch.invokeGetter("SenderName").getString();
	}

	public java.util.Date getSentOn() {
		return mDispatch.invokeGetter("SentOn").getDate();
	}

	public void clearConversationIndex() {
		mDispatch.invokeMethod("ClearConversationIndex");
	}

	/**
	 * The Forward method returns a new item, which is wrapped as an OutlookMail rather than
	 * another post.
	 */
	public OutlookMail forward() {
		Dispatch dispatch = mDispatch.invokeMethod("Forward").getDispatch();
		return (dispatch == null) ? null : new OutlookMail(dispatch);
	}

	public void post() {
		mDispatch.invokeMethod("Post");
	}

	/**
	 * Same conversion as forward, so a reply to a post is handled as an OutlookMail.
	 */
	public OutlookMail reply() {
		Dispatch dispatch = mDispatch.invokeMethod("Reply").getDispatch();
		return (dispatch == null) ? null : new OutlookMail(dispatch);
	}

	public ItemPropertiesCollection getItemProperties() {
		Dispatch dispatch = mDispatch.invokeGetter("ItemProperties").getDispatch();
		return (dispatch == null) ? null : new ItemPropertiesCollection(dispatch);
	}

	/**
	 * Applies the getById mapping used for importance and sensitivity to the body format code.
	 */
	public BodyFormat getBodyFormat() {
		return BodyFormat.getById(mDispatch.invokeGetter("BodyFormat").getAsInt());
	}

	public void setBodyFormat(BodyFormat aBodyFormat) {
		mDispatch.invokeSetter("BodyFormat",ComUtil.createVariant(mDispatch, aBodyFormat.getTypeValue()));
	}

	public DownloadState getDownloadState() {
		return DownloadState.getById(mDispatch.invokeGetter("DownloadState").getAsInt());
	}

	public void showCategoriesDialog() {
		mDispatch.invokeMethod("ShowCategoriesDialog");
	}

	public int getInternetCodepage() {
		return mDispatch.invokeGetter("InternetCodepage").getInt();
	}

	public void setInternetCodepage(int anInternetCodepage) {
		mDispatch.invokeSetter("InternetCodepage",ComUtil.createVariant(mDispatch, anInternetCodepage));
	}

	public RemoteStatus getMarkForDownload() {
		return RemoteStatus.getById(mDispatch.invokeGetter("MarkForDownload").getAsInt());
	}

	public void setMarkForDownload(RemoteStatus aMarkForDownload) {
		mDispatch.invokeSetter("MarkForDownload",ComUtil.createVariant(mDispatch, aMarkForDownload.getTypeValue()));
	}

	/**
	 * The boolean returned by the SetACLs method call is passed straight back.
	 */
	public boolean setACLs() {
		return mDispatch.invokeMethod("SetACLs").getBoolean();
	}

	public boolean isConflict() {
		return mDispatch.invokeGetter("IsConflict").getBoolean();
	}

	public boolean isAutoResolvedWinner() {
		return mDispatch.invokeGetter("AutoResolvedWinner").getBoolean();
	}

	public ConflictsCollection getConflicts() {
		Dispatch dispatch = mDispatch.invokeGetter("Conflicts").getDispatch();
		return (dispatch == null) ? null : new ConflictsCollection(dispatch);
	}

	public String getSenderEmailAddress() {
		return mDispatch.invokeGetter("SenderEmailAddress").getString();
	}

	public String getSenderEmailType() {
		return mDispatch.invokeGetter("SenderEmailType").getString();
	}
	
	/**
	 * An alias, so it follows the same resolution chain and fallbacks as getSenderAddress.
	 */
	public String getFrom() {
		return getSenderAddress();
	}

	/**
	 * Gets the SMTP or Exchange address of the account that sent the item.
	 *
	 * @return A string representing the address, or null if the address could not be resolved.
	 */
	public String getSenderAddress(){
		// Starts as the raw stored sender address, which is returned unchanged if no SMTP form is
		// found later.
		String senderAddress;
		// A positive id means the dispatch exposes SenderEmailAddress by name; otherwise the MAPI
		// sender address property is read instead.
		if (mDispatch.hasIdOfName("SenderEmailAddress")>0) {
			senderAddress = getSenderEmailAddress();
		}
		else  {
			senderAddress = getPropertyString(Mapi.PR_SENDER_EMAIL_ADDRESS,null);
		}

		// getSenderAddressType follows the same pattern: the named property if exposed, otherwise
		// the MAPI address-type property.
		String senderType = getSenderAddressType();

		if (senderType!=null && senderType.equalsIgnoreCase("EX") ||    // Exchange user
					(senderAddress!=null && senderAddress.startsWith("/o="))) {
			// Try to resolve the SMTP address from the entry id stored in property 0x00410102
			PropertyAccessor prop = getPropertyAccessor();
			// Each step of this lookup checks for null or empty, so a missing piece falls through
			// to the entry-id attempt below instead of throwing.
			if (prop!=null) {
				String propAsString = (String) prop.getProperty("http://schemas.microsoft.com/mapi/proptag/0x00410102");
				if (propAsString!=null && propAsString.length()>0) {
					// The session dispatch is what offers GetAddressEntryFromID, so it is fetched
					// from the item itself.
					Dispatch session = mDispatch.invokeGetter("Session").getDispatch();
					if (session!=null) {
						Dispatch addressEntryDisp = session.invokeMethod("GetAddressEntryFromID", new Variant[] {ComUtil.createVariant(session,propAsString)}).getDispatch();
						if (addressEntryDisp!=null) {
							AddressEntry addressEntry = new AddressEntry(addressEntryDisp);
							String smtpAddress = addressEntry.getSmtpAddress();
							// The SMTP string is read before the wrapper is disposed; a null SMTP
							// address moves on to the next attempt.
							addressEntry.dispose();
							if (smtpAddress!=null) {
								return smtpAddress;
							}
						}
					}
				}
			}

			// Failed to retrieve the SMTP address that way, so try
			// to extract it from the sender entry id
			String addressFromEntryId = getSenderSmtpAddressFromEntryId();
			// If both lookups fail, the "/o=" style address kept in senderAddress is returned
			// after this block.
			if (addressFromEntryId!=null) {
				return addressFromEntryId;
			}
		}

		return senderAddress;
	}

	/**
	 * Retrieve the SMTP address of the sender from the ENTRY_ID of the address book
	 * entry that represents the sender of this item.
	 *
	 * @return the sender's address, or null if it could not be retrieved.
	 */
	private String getSenderSmtpAddressFromEntryId() {
		// Empty and null entry ids both stop here, since neither can be opened in the address
		// book.
		String entryId = getPropertyString(Mapi.PR_SENDER_ENTRYID,null);
		if (entryId==null || entryId.length()==0)
			return null;

		Dispatch session = mDispatch.invokeGetter("Session").getDispatch();
		if (session==null)
			return null;

		// Each later step returns null as soon as a session, MAPI session or address-book entry is
		// missing.
		MapiSession mapi = Mapi.getMapiSession(session);
		if (mapi==null)
			return null;

		MapiProp addressEntry = mapi.openAddressBookEntry(entryId);
		if (addressEntry==null)
			return null;

		// Reads the SMTP address property directly from the opened address-book entry.
		MapiPropertyValue prop = addressEntry.getProperty(Mapi.PR_SMTP_ADDRESS);
		String smtpAddress = prop.getString();

		// The property, entry and MAPI session are disposed only after the string has been read
		// from them.
		prop.dispose();
		addressEntry.dispose();
		mapi.dispose();

		return smtpAddress;
	}

	/**
	 * Return the address type of the sender of this item.
	 *
	 * @return a string, or null if the address type could not be identified.
	 */
	private String getSenderAddressType() {
		String senderAddrType = null;

		// Same existence check as for the address: the named dispatch property is used when
		// present, otherwise the MAPI property.
		if (mDispatch.hasIdOfName("SenderEmailType")>0) {
			senderAddrType = getSenderEmailType();
		}
		else  {
			senderAddrType = getPropertyString(Mapi.PR_SENDER_ADDRTYPE, null);
		}

		return senderAddrType;
	}

   /**
	* Returns the AddressEntry from the specified entry id, or null if it could not be found.
	*/
   private AddressEntry getAddressEntryFromId(Dispatch sessionDisp, String entryId) {
	   // first try the GetAddressEntryFromID method on the ns object
	   if (sessionDisp.hasIdOfName("GetAddressEntryFromID")>0) {
		   // Runs only when the session exposes GetAddressEntryFromID. A null dispatch from the
		   // call becomes a null result.
		   Dispatch addressDisp = sessionDisp.invokeMethod("GetAddressEntryFromID", new Variant[] {ComUtil.createVariant(sessionDisp,entryId)}).getDispatch();
		   if (addressDisp==null) {
			   return null;
		   }
		   return new AddressEntry(addressDisp);
	   }
	   // A session without that method gives null, which makes getSender fall back to the sender
	   // entry id.
	   return null;
   }
   
   /**
	* Returns the OutlookRecipient from the specified entry id, or null if it could not be found.
	*/
   private OutlookRecipient getRecipientFromId(Dispatch sessionDisp, String entryId) {
	   // otherwise, try the GetRecipientFromID method on the ns object
	   Dispatch recipientDisp = sessionDisp.invokeMethod("GetRecipientFromID", new Variant[] {ComUtil.createVariant(sessionDisp,entryId)}).getDispatch();
	   // Unlike getAddressEntryFromId, the method is called without first checking that the
	   // session exposes it.
	   if (recipientDisp==null) {
		   return null;
	   }
	   
	   // The recipient wrapper comes from OutlookRecipient.create instead of a constructor.
	   return OutlookRecipient.create(recipientDisp);
   }
   
   /**
    * Gets an AddressEntry object that represents the on-behalf-of sender of this item. 
    *
    * @return an AddressEntry object. 
    */
	public AddressEntry getSender() {
		// Without a session neither entry id can be resolved, so null is returned immediately.
		Dispatch sessionDisp = mDispatch.invokeGetter("Session").getDispatch();
		if (sessionDisp == null) {return null;}
			
		// obtain the id of the sender
		// first try PR_SENT_REPRESENTING_ENTRYID
		String entryId = getPropertyString(Mapi.PR_SENT_REPRESENTING_ENTRYID, "http://schemas.microsoft.com/mapi/proptag/0x00410102");
		AddressEntry addressEntry;
		// The first id is used only when it is non-empty and resolves to an address entry. Any
		// other outcome moves on to the sender entry id.
		if (entryId!=null && entryId.length()>0 && (addressEntry=getAddressEntryFromId(sessionDisp,entryId))!=null) {
			return addressEntry;
		}
		// otherwise, try PR_SENDER_ENTRYID
		entryId = getPropertyString(Mapi.PR_SENDER_ENTRYID, "http://schemas.microsoft.com/mapi/proptag/0x0C190102");
		// Both ids missing or empty means the sender cannot be identified at all.
		if (entryId==null || entryId.length()==0) {
			// could not find any value for the sender id
			return null;
		}
	   
		// The second id is resolved as a recipient, and its address entry is then taken from it.
		OutlookRecipient recipient = getRecipientFromId(sessionDisp,entryId);
		if (recipient==null) {
			return null;
		}
	
		// get the AddressEntry of the recipient
		AddressEntry addressEntry2 = recipient.getAddressEntry();
	
		// clean up
		recipient.dispose();
		// The recipient and session wrappers are disposed after the address entry has been taken
		// from the recipient.
		sessionDisp.dispose();
		
		// The caller receives the address entry and is responsible for it from here on.
		return addressEntry2;
	}
}

/*
 * Wraps one Outlook mail item held as a COM dispatch and exposes its properties and actions to
 * Java. Most members read or write one named property through invokeGetter or invokeSetter.
 * Enum-typed properties travel as integers, turned into enums by getById and back by getTypeValue.
 * Child objects such as recipients, attachments, folders and accounts are wrapped in new objects,
 * or null when the property yields no dispatch. Sender resolution is layered: getSenderAddress
 * detects Exchange-style senders and tries an address entry lookup, then a MAPI address book
 * lookup, and otherwise returns the stored value; getSender tries two entry IDs in turn.
 */
package com.garrelio.connector.ms.outlook.mail;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.MapiProp;
import com.garrelio.connector.com.MapiPropertyValue;
import com.garrelio.connector.com.MapiSession;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.account.Account;
import com.garrelio.connector.ms.outlook.addressentry.AddressEntry;
import com.garrelio.connector.ms.outlook.attachment.AttachmentType;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.attachment.IAttachmentsContainer;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.folder.FolderType;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ConflictsCollection;
import com.garrelio.connector.ms.outlook.item.DownloadState;
import com.garrelio.connector.ms.outlook.item.FlagIcon;
import com.garrelio.connector.ms.outlook.item.FlagStatus;
import com.garrelio.connector.ms.outlook.item.ImportanceType;
import com.garrelio.connector.ms.outlook.item.ItemType;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.item.SensitivityType;
import com.garrelio.connector.ms.outlook.properties.ItemPropertiesCollection;
import com.garrelio.connector.ms.outlook.properties.PropertyAccessor;
import com.garrelio.connector.ms.outlook.properties.UserPropertiesCollection;
import com.garrelio.connector.ms.outlook.recipient.OutlookMailRecipient;
import com.garrelio.connector.ms.outlook.recipient.OutlookRecipient;
import com.garrelio.connector.ms.outlook.recipient.RecipientsCollection;
import com.garrelio.connector.ms.outlook.remote.RemoteStatus;
import com.garrelio.connector.ms.outlook.ui.FormDescription;
import com.garrelio.connector.ms.outlook.ui.Inspector;
import com.garrelio.connector.ms.outlook.ui.InspectorClose;
import com.garrelio.connector.ms.outlook.util.Mapi;

import java.io.File;
import java.util.Date;

/**
 * A mail item type.
 * 
 */
public class OutlookMail extends OutlookItem implements IAttachmentsContainer{

	/**
	 * Creates a new mail item in the given folder. Only the dispatch of the item that createItem
	 * returns is kept; the wrapper it came in is dropped.
	 */
	public OutlookMail(OutlookFolder folder) throws ComponentObjectModelException {
		super();
		mDispatch = folder.createItem(ItemType.MAIL).getDispatch();
	}
	
	/**
	 * Same as the folder constructor, except the new item is always created in the application's
	 * default Outbox folder.
	 */
	public OutlookMail(Outlook application) throws ComponentObjectModelException {
		super();
		mDispatch = application.getDefaultFolder(FolderType.OUTBOX).createItem(ItemType.MAIL).getDispatch();
	}
	
	/**
	 * Wraps an existing item without creating anything. createInstance, forward, reply and
	 * replyAll all build their results through this constructor.
	 */
	public OutlookMail(Dispatch mDispatch) {
		super(mDispatch);
	}
	
	@Override
	public OutlookItemType getType() {
		return OutlookItemType.MAIL;
	}
	
	/**
	 * Lets code typed against OutlookItem build a mail wrapper for a dispatch. The new object
	 * shares nothing with this one except the dispatch it is given.
	 */
	protected OutlookItem createInstance(Dispatch dispatch) {
		return new OutlookMail(dispatch);
	}
	
	public String getTransportMessageHeaders()
	throws ComponentObjectModelException {
		// Reads the transport headers through getPropertyString, passing both the named MAPI
		// constant and a proptag schema path. The result is whatever that helper returns for this
		// item.
		return getPropertyString(Mapi.PR_TRANSPORT_MESSAGE_HEADERS, "http://schemas.microsoft.com/mapi/proptag/0x007D001E"); //$NON-NLS-1$
	}

	public AttachmentsCollection getAttachments() {
		// A null dispatch means the item exposed no collection, so the caller gets null instead of
		// a wrapper.
		final Dispatch attachments = mDispatch.invokeGetter("Attachments").getDispatch(); //$NON-NLS-1$
		if(attachments == null)
			return null;
		else
			return new AttachmentsCollection(attachments);
	}
	
	public OutlookAttachment createAttachment(File source, AttachmentType attachmentType){
		// Adds the file through the attachments collection. A fresh collection wrapper is fetched
		// on each call.
		return getAttachments().add(source, attachmentType);
	}
	
	public int getAttachmentsCount() {
		// The count is read from a new collection wrapper each time, so it reflects the item's
		// current attachments.
		return getAttachments().getCount();
	}
	
	public String getBillingInformation() {
		return mDispatch.invokeGetter("BillingInformation").getString(); //$NON-NLS-1$
	}
	
	public void setBillingInformation(final String text) {
		// Setter pattern used by every simple property below: the value is wrapped in a Variant
		// tied to this dispatch, then assigned by property name.
		mDispatch.invokeSetter("BillingInformation", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	
	public String getBody() {
		return mDispatch.invokeGetter("Body").getString(); //$NON-NLS-1$
	}
	
	public void setBody(final String text) {
		mDispatch.invokeSetter("Body", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	
	public String getCategories() {
		return mDispatch.invokeGetter("Categories").getString(); //$NON-NLS-1$
	}
	
	public void setCategories(final String text) {
		mDispatch.invokeSetter("Categories", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	

	public String getCompanies() {
		return mDispatch.invokeGetter("Companies").getString(); //$NON-NLS-1$
	}
	
	public void setCompanies(final String text) {
		mDispatch.invokeSetter("Companies", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	
	public String getConversationIndex() {
		return mDispatch.invokeGetter("ConversationIndex").getString(); //$NON-NLS-1$
	}
	
	public String getConversationTopic() {
		return mDispatch.invokeGetter("ConversationTopic").getString(); //$NON-NLS-1$
	}
	

	public FormDescription getFormDescription() {
		final Dispatch formDescription = mDispatch.invokeGetter("FormDescription").getDispatch(); //$NON-NLS-1$
		if (formDescription == null) {
			return null;
		}
		return new FormDescription(formDescription);
	}
	
	
	public Inspector getInspector() {
		// GetInspector is read as a property, not invoked as a method. Null means the item
		// returned no inspector dispatch.
		final Dispatch inspector = mDispatch.invokeGetter("GetInspector").getDispatch();  //$NON-NLS-1$
		if (inspector == null) {
			return null;
		}
		return new Inspector(inspector);
	}
	
	public ImportanceType getImportance() {
		// Importance is stored as an integer. getAsInt reads it and ImportanceType.getById maps
		// it, so values round-trip through their numeric ids.
		return ImportanceType.getById(mDispatch.invokeGetter("Importance").getAsInt()); //$NON-NLS-1$
	}
	
	public void setImportance(final ImportanceType type) {
		// A null type fails in getTypeValue before any COM call is made; the same holds for every
		// enum setter in this class.
		mDispatch.invokeSetter("Importance", ComUtil.createVariant(mDispatch, type.getTypeValue())); //$NON-NLS-1$
	}
	

	public String getMessageClass() {
		return mDispatch.invokeGetter("MessageClass").getString(); //$NON-NLS-1$
	}
	
	public void setMessageClass(final String text) {
		mDispatch.invokeSetter("MessageClass", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	

	public String getMileage() {
		return mDispatch.invokeGetter("Mileage").getString(); //$NON-NLS-1$
	}
	
	public void setMileage(final String text) {
		mDispatch.invokeSetter("Mileage", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	
	public boolean isNoAging() {
		return mDispatch.invokeGetter("NoAging").getBoolean(); //$NON-NLS-1$
	}
	
	public void setNoAging(final boolean noaging) {
		mDispatch.invokeSetter("NoAging", ComUtil.createVariant(mDispatch, noaging)); //$NON-NLS-1$
	}
	
	/**
	 * Saved has only a getter here; nothing in this class sets it.
	 */
	public boolean isSaved() {
		return mDispatch.invokeGetter("Saved").getBoolean(); //$NON-NLS-1$
	}
	
	public SensitivityType getSensitivity() {
		// Sensitivity follows the same integer-to-enum mapping as importance, through
		// SensitivityType.getById.
		return SensitivityType.getById(mDispatch.invokeGetter("Sensitivity").getAsInt()); //$NON-NLS-1$
	}
	
	public void setSensitivity(final SensitivityType type) {
		mDispatch.invokeSetter("Sensitivity", ComUtil.createVariant(mDispatch, type.getTypeValue())); //$NON-NLS-1$
	}
	
	public int getSize() {
		return mDispatch.invokeGetter("Size").getInt(); //$NON-NLS-1$
	}
	
	public String getSubject() {
		return mDispatch.invokeGetter("Subject").getString(); //$NON-NLS-1$
	}
	
	public void setSubject(final String text) {
		mDispatch.invokeSetter("Subject", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	
	public boolean isUnRead() {
		return mDispatch.invokeGetter("UnRead").getBoolean(); //$NON-NLS-1$
	}
	
	public void setUnRead(final boolean unread) {
		mDispatch.invokeSetter("UnRead", ComUtil.createVariant(mDispatch, unread)); //$NON-NLS-1$
	}
	
	public UserPropertiesCollection getUserProperties() {
		final Dispatch userProperties = mDispatch.invokeGetter("UserProperties").getDispatch(); //$NON-NLS-1$
		if (userProperties == null) {
			return null;
		}
		return new UserPropertiesCollection(userProperties);
	}
	

	public void close(final InspectorClose close) {
		// Close is invoked as a method with a single argument: the numeric value of the requested
		// close mode.
		mDispatch.invokeMethod("Close", new Variant[]{ComUtil.createVariant(mDispatch, close.getTypeValue())}); //$NON-NLS-1$
	}
	
	public boolean isAlternateRecipientAllowed() {
		return mDispatch.invokeGetter("AlternateRecipientAllowed").getBoolean(); //$NON-NLS-1$
	}
	
	public void setAlternateRecipientAllowed(final boolean allowed) {
		mDispatch.invokeSetter("AlternateRecipientAllowed", ComUtil.createVariant(mDispatch, allowed)); //$NON-NLS-1$
	}
	
	public boolean isAutoForwarded() {
		return mDispatch.invokeGetter("AutoForwarded").getBoolean(); //$NON-NLS-1$
	}
	
	public void setAutoForwarded(final boolean forwarded) {
		mDispatch.invokeSetter("AutoForwarded", ComUtil.createVariant(mDispatch, forwarded)); //$NON-NLS-1$
	}
	
	public String getBCC() {
		return mDispatch.invokeGetter("BCC").getString(); //$NON-NLS-1$
	}
	
	public void setBCC(final String text) {
		mDispatch.invokeSetter("BCC", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	
	public String getCC() {
		return mDispatch.invokeGetter("CC").getString(); //$NON-NLS-1$
	}
	
	public void setCC(final String text) {
		mDispatch.invokeSetter("CC", ComUtil.createVariant(mDispatch, text)); //$NON-NLS-1$
	}
	
	public Date getDeferredDeliveryTime() {
		// Date properties are read with getDate and written as Date variants. A null Date is
		// passed to createVariant unchanged.
		return mDispatch.invokeGetter("DeferredDeliveryTime").getDate(); //$NON-NLS-1$
	}
	
	public void setDeferredDeliveryTime(final Date newTime) {
		mDispatch.invokeSetter("DeferredDeliveryTime", ComUtil.createVariant(mDispatch, newTime)); //$NON-NLS-1$
	}
	
	public boolean isDeleteAfterSubmit() {
		return mDispatch.invokeGetter("DeleteAfterSubmit").getBoolean(); //$NON-NLS-1$
	}
	
	public void setDeleteAfterSubmit(final boolean delete) {
		mDispatch.invokeSetter("DeleteAfterSubmit", ComUtil.createVariant(mDispatch, delete)); //$NON-NLS-1$
	}
	
	public Date getExpiryTime() {
		return mDispatch.invokeGetter("ExpiryTime").getDate(); //$NON-NLS-1$
	}
	
	public void setExpiryTime(final Date newTime) {
		mDispatch.invokeSetter("ExpiryTime", ComUtil.createVariant(mDispatch, newTime)); //$NON-NLS-1$
	}
	
	public Date getFlagDueBy() {
		return mDispatch.invokeGetter("FlagDueBy").getDate(); //$NON-NLS-1$
	}
	
	public void setFlagDueBy(final Date newFlag) {
		mDispatch.invokeSetter("FlagDueBy", ComUtil.createVariant(mDispatch, newFlag)); //$NON-NLS-1$
	}
	
	public String getFlagRequest() {
		return mDispatch.invokeGetter("FlagRequest").getString(); //$NON-NLS-1$
	}
	
	public void setFlagRequest(final String newRequest) {
		mDispatch.invokeSetter("FlagRequest", ComUtil.createVariant(mDispatch, newRequest)); //$NON-NLS-1$
	}
	
	public FlagStatus getFlagStatus() {
		// FlagStatus is mapped by id the same way as the other enum properties.
		return FlagStatus.getById(mDispatch.invokeGetter("FlagStatus").getAsInt()); //$NON-NLS-1$
	}
	
	public void setFlagStatus(final FlagStatus newStatus) {
		mDispatch.invokeSetter("FlagStatus", ComUtil.createVariant(mDispatch, newStatus.getTypeValue())); //$NON-NLS-1$
	}
	
	public String getHTMLBody() {
		// HTMLBody is a separate property from Body, and each is read and written on its own.
		return mDispatch.invokeGetter("HTMLBody").getString(); //$NON-NLS-1$
	}
	
	public void setHTMLBody(final String newBody) {
		mDispatch.invokeSetter("HTMLBody", ComUtil.createVariant(mDispatch, newBody)); //$NON-NLS-1$
	}
	
	public boolean isOriginatorDeliveryReportRequested() {
		return mDispatch.invokeGetter("OriginatorDeliveryReportRequested").getBoolean(); //$NON-NLS-1$
	}
	
	public void setOriginatorDeliveryReportRequested(final boolean requested) {
		mDispatch.invokeSetter("OriginatorDeliveryReportRequested", ComUtil.createVariant(mDispatch, requested)); //$NON-NLS-1$
	}
	
	public boolean isReadReceiptRequested() {
		return mDispatch.invokeGetter("ReadReceiptRequested").getBoolean(); //$NON-NLS-1$
	}
	
	public void setReadReceiptRequested(final boolean requested) {
		mDispatch.invokeSetter("ReadReceiptRequested", ComUtil.createVariant(mDispatch, requested)); //$NON-NLS-1$
	}
	
	public String getReceivedByEntryID() {
		return mDispatch.invokeGetter("ReceivedByEntryID").getString(); //$NON-NLS-1$
	}
	
	public String getReceivedByName() {
		return mDispatch.invokeGetter("ReceivedByName").getString(); //$NON-NLS-1$
	}
	
	public String getReceivedOnBehalfOfEntryID() {
		return mDispatch.invokeGetter("ReceivedOnBehalfOfEntryID").getString(); //$NON-NLS-1$
	}
	
	public String getReceivedOnBehalfOfName() {
		return mDispatch.invokeGetter("ReceivedOnBehalfOfName").getString(); //$NON-NLS-1$
	}
	
	public Date getReceivedTime() {
		return mDispatch.invokeGetter("ReceivedTime").getDate(); //$NON-NLS-1$
	}
	
	public boolean isRecipientReassignmentProhibited() {
		return mDispatch.invokeGetter("RecipientReassignmentProhibited").getBoolean(); //$NON-NLS-1$
	}
	
	public void setRecipientReassignmentProhibited(final boolean prohibited) {
		mDispatch.invokeSetter("RecipientReassignmentProhibited", ComUtil.createVariant(mDispatch, prohibited)); //$NON-NLS-1$
	}
	
	public RecipientsCollection getRecipients() {
		// The collection is tagged with the MAIL type so it knows which kind of item its
		// recipients belong to.
		final Dispatch recipients = mDispatch.invokeGetter("Recipients").getDispatch();  //$NON-NLS-1$
		if (recipients == null) {
			return null;
		}
		return new RecipientsCollection(OutlookItemType.MAIL, recipients);
	}
	
	public boolean isReminderOverrideDefault() {
		return mDispatch.invokeGetter("ReminderOverrideDefault").getBoolean(); //$NON-NLS-1$
	}
	
	public void setReminderOverrideDefault(final boolean defaultSetting) {
		mDispatch.invokeSetter("ReminderOverrideDefault", ComUtil.createVariant(mDispatch, defaultSetting)); //$NON-NLS-1$
	}
	
	public boolean isReminderPlaySound() {
		return mDispatch.invokeGetter("ReminderPlaySound").getBoolean(); //$NON-NLS-1$
	}
	
	public void setReminderPlaySound(final boolean playSound) {
		mDispatch.invokeSetter("ReminderPlaySound", ComUtil.createVariant(mDispatch, playSound)); //$NON-NLS-1$
	}
	
	public boolean isReminderSet() {
		return mDispatch.invokeGetter("ReminderSet").getBoolean(); //$NON-NLS-1$
	}
	
	public void setReminderSet(final boolean reminderSet) {
		mDispatch.invokeSetter("ReminderSet", ComUtil.createVariant(mDispatch, reminderSet)); //$NON-NLS-1$
	}
	
	public String getReminderSoundFile() {
		return mDispatch.invokeGetter("ReminderSoundFile").getString(); //$NON-NLS-1$
	}
	
	public void setReminderSoundFile(final String newSound) {
		mDispatch.invokeSetter("ReminderSoundFile", ComUtil.createVariant(mDispatch, newSound)); //$NON-NLS-1$
	}
	
	public Date getReminderTime() {
		return mDispatch.invokeGetter("ReminderTime").getDate(); //$NON-NLS-1$
	}
	
	public void setReminderTime(final Date newTime) {
		mDispatch.invokeSetter("ReminderTime", ComUtil.createVariant(mDispatch, newTime)); //$NON-NLS-1$
	}
	
	public RemoteStatus getRemoteStatus() {
		// RemoteStatus is mapped from its integer id; getMarkForDownload reuses the same enum.
		return RemoteStatus.getById(mDispatch.invokeGetter("RemoteStatus").getAsInt()); //$NON-NLS-1$
	}
	
	public void setRemoteStatus(final RemoteStatus newStatus) {
		mDispatch.invokeSetter("RemoteStatus", ComUtil.createVariant(mDispatch, newStatus.getTypeValue())); //$NON-NLS-1$
	}
	
	public String getReplyRecipientNames() {
		return mDispatch.invokeGetter("ReplyRecipientNames").getString(); //$NON-NLS-1$
	}
	
	public RecipientsCollection getReplyRecipients() {
		// Reply recipients are wrapped exactly like the main recipients, also tagged as MAIL.
		final Dispatch replyRecipients = mDispatch.invokeGetter("ReplyRecipients").getDispatch();  //$NON-NLS-1$
		if (replyRecipients == null) {
			return null;
		}
		return new RecipientsCollection(OutlookItemType.MAIL, replyRecipients);
	}
	
	public OutlookFolder getSaveSentMessageFolder() {
		final Dispatch saveSentMessageFolder = mDispatch.invokeGetter("SaveSentMessageFolder").getDispatch();  //$NON-NLS-1$
		if (saveSentMessageFolder == null) {
			return null;
		}
		// Returns a new folder wrapper around the configured folder dispatch, or null when none is
		// set.
		return new OutlookFolder(saveSentMessageFolder);
	}
	
	public void setSaveSentMessageFolder(final OutlookFolder saveTo) {
		// The folder is assigned by reference through invokeSetterRef. The Variant is built from
		// the folder's dispatch alone, and a null folder fails at getDispatch.
		mDispatch.invokeSetterRef("SaveSentMessageFolder", new Variant[]{ComUtil.createVariant(saveTo.getDispatch())}); //$NON-NLS-1$
	}
	
	public String getSenderName() {
		return mDispatch.invokeGetter("SenderName").getString(); //$NON-NLS-1$
	}
	
	public boolean isSent() {
		return mDispatch.invokeGetter("Sent").getBoolean(); //$NON-NLS-1$
	}
	
	public Date getSentOn() {
		return mDispatch.invokeGetter("SentOn").getDate(); //$NON-NLS-1$
	}
	
	public String getSentOnBehalfOfName() {
		return mDispatch.invokeGetter("SentOnBehalfOfName").getString(); //$NON-NLS-1$
	}
	
	public void setSentOnBehalfOfName(final String name) {
		mDispatch.invokeSetter("SentOnBehalfOfName", ComUtil.createVariant(mDispatch, name)); //$NON-NLS-1$
	}
	
	public boolean isSubmitted() {
		return mDispatch.invokeGetter("Submitted").getBoolean(); //$NON-NLS-1$
	}
	
	public String getTo() {
		return mDispatch.invokeGetter("To").getString(); //$NON-NLS-1$
	}
	
	public void setTo(final String to) {
		mDispatch.invokeSetter("To", ComUtil.createVariant(mDispatch, to)); //$NON-NLS-1$
	}
	
	public String getVotingOptions() {
		return mDispatch.invokeGetter("VotingOptions").getString(); //$NON-NLS-1$
	}
	
	public void setVotingOptions(final String options) {
		mDispatch.invokeSetter("VotingOptions", ComUtil.createVariant(mDispatch, options)); //$NON-NLS-1$
	}
	
	public String getVotingResponse() {
		return mDispatch.invokeGetter("VotingResponse").getString(); //$NON-NLS-1$
	}
	
	public void setVotingResponse(final String response) {
		mDispatch.invokeSetter("VotingResponse", ComUtil.createVariant(mDispatch, response)); //$NON-NLS-1$
	}
	

	public void clearConversationIndex() {
		mDispatch.invokeMethod("ClearConversationIndex"); //$NON-NLS-1$
	}
	
	public OutlookMail forward() {
		// Each response action returns a new item wrapper that the caller owns, or null when the
		// method yields no dispatch. This item itself is left unchanged.
		final Dispatch forwardItem = mDispatch.invokeMethod("Forward").getDispatch(); //$NON-NLS-1$
		if (forwardItem == null) {
			return null;
		}
		return new OutlookMail(forwardItem);
	}
	
	public OutlookMail reply() {
		final Dispatch replyItem = mDispatch.invokeMethod("Reply").getDispatch(); //$NON-NLS-1$
		if (replyItem == null) {
			return null;
		}
		return new OutlookMail(replyItem);
	}
	
	public OutlookMail replyAll() {
		final Dispatch replyAllItem = mDispatch.invokeMethod("ReplyAll").getDispatch(); //$NON-NLS-1$
		if (replyAllItem == null) {
			return null;
		}
		return new OutlookMail(replyAllItem);
	}
	
	
	public void send() {
		// Invokes Send with no arguments and ignores any result.
		mDispatch.invokeMethod("Send"); //$NON-NLS-1$
	}
	
	public ItemPropertiesCollection getItemProperties() {
		final Dispatch properties = mDispatch.invokeGetter("ItemProperties").getDispatch(); //$NON-NLS-1$
		if (properties == null) {
			return null;
		}
		return new ItemPropertiesCollection(properties);
	}
	
	public BodyFormat getBodyFormat() {
		// BodyFormat is mapped through its integer id in both directions.
		return BodyFormat.getById(mDispatch.invokeGetter("BodyFormat").getAsInt()); //$NON-NLS-1$
	}
	
	public void setBodyFormat(final BodyFormat newFormat) {
		mDispatch.invokeSetter("BodyFormat", ComUtil.createVariant(mDispatch, newFormat.getTypeValue())); //$NON-NLS-1$
	}
	
	public DownloadState getDownloadState() {
		// DownloadState has only a getter here; the value comes from DownloadState.getById.
		return DownloadState.getById(mDispatch.invokeGetter("DownloadState").getAsInt()); //$NON-NLS-1$
	}
	

	public void showCategoriesDialog() {
		mDispatch.invokeMethod("ShowCategoriesDialog"); //$NON-NLS-1$
	}
	
	public int getInternetCodepage() {
		return mDispatch.invokeGetter("InternetCodepage").getInt(); //$NON-NLS-1$
	}
	
	public void setInternetCodepage(final int codepage) {
		mDispatch.invokeSetter("InternetCodepage", ComUtil.createVariant(mDispatch, codepage)); //$NON-NLS-1$
	}
	
	public RemoteStatus getMarkForDownload() {
		return RemoteStatus.getById(mDispatch.invokeGetter("MarkForDownload").getAsInt()); //$NON-NLS-1$
	}
	
	public void setMarkForDownload(final RemoteStatus newMark) {
		mDispatch.invokeSetter("MarkForDownload", ComUtil.createVariant(mDispatch, newMark.getTypeValue())); //$NON-NLS-1$
	}
	
	public boolean isConflict() {
		return mDispatch.invokeGetter("IsConflict").getBoolean(); //$NON-NLS-1$
	}
	
	public boolean isIPFax() {
		return mDispatch.invokeGetter("IsIPFax").getBoolean(); //$NON-NLS-1$
	}
	
	public void setIsIPFax(final boolean isIPFax) {
		// The setter keeps the property name IsIPFax, hence the doubled "Is" in the method name.
		mDispatch.invokeSetter("IsIPFax", ComUtil.createVariant(mDispatch, isIPFax)); //$NON-NLS-1$
	}
	
	public FlagIcon getFlagIcon() {
		// FlagIcon is mapped through its integer id like the other enum properties.
		return FlagIcon.getById(mDispatch.invokeGetter("FlagIcon").getAsInt()); //$NON-NLS-1$
	}
	
	public void setFlagIcon(final FlagIcon newIcon) {
		mDispatch.invokeSetter("FlagIcon", ComUtil.createVariant(mDispatch, newIcon.getTypeValue())); //$NON-NLS-1$
	}
	
	public boolean isHasCoverSheet() {
		return mDispatch.invokeGetter("HasCoverSheet").getBoolean(); //$NON-NLS-1$
	}
	
	public void setHasCoverSheet(final boolean hasCoverSheet) {
		mDispatch.invokeSetter("HasCoverSheet", ComUtil.createVariant(mDispatch, hasCoverSheet)); //$NON-NLS-1$
	}
	
	public boolean isAutoResolvedWinner() {
		return mDispatch.invokeGetter("AutoResolvedWinner").getBoolean(); //$NON-NLS-1$
	}
	
	public ConflictsCollection getConflicts() {
		// Conflicts are wrapped in a new collection, or null when the property yields no dispatch.
		final Dispatch conflicts = mDispatch.invokeGetter("Conflicts").getDispatch(); //$NON-NLS-1$
		if (conflicts == null) {
			return null;
		}
		return new ConflictsCollection(conflicts);
	}
	public String getSenderEmailAddress() {
		return mDispatch.invokeGetter("SenderEmailAddress").getString(); //$NON-NLS-1$
	}
	
	public String getSenderEmailType() {
		return mDispatch.invokeGetter("SenderEmailType").getString(); //$NON-NLS-1$
	}
	
	
	public String getFrom() {
		// Alias for getSenderAddress, so it carries the same Exchange detection and address
		// lookups.
		return getSenderAddress();
	}

	
	public OutlookMailRecipient getReplyToRecipient() {
		// Builds a temporary reply purely to read who it would be sent to, then disposes it on
		// both the empty and the found path. For example, if the reply has three recipients, the
		// one at index 0 is returned; with zero recipients the result is null.
		final OutlookMail reply = reply();
		final RecipientsCollection rc = reply.getRecipients();
		if (rc == null || rc.getCount() <= 0) {
			reply.dispose();
			return null;
		}
		// The item is cast to OutlookMailRecipient, relying on the collection having been created
		// with the MAIL type.
		final OutlookMailRecipient replyToRecipient = (OutlookMailRecipient) rc.getItem(0);
		reply.dispose();
		return replyToRecipient;
	}

	/**
	 * Gets the email address of this message's reply.
	 * 
	 * @return The email address of this message's reply
	 */
	public String getReplyToAddress() {
		// Delegates to getReplyToRecipient and returns null when no recipient is found.
		final OutlookMailRecipient replyRecipient = getReplyToRecipient();
		
		if (null == replyRecipient) {
			return null;
		}
		return replyRecipient.getAddress();
	}
	
	public String getSenderAddress() {
		String smtp;
		
		// The named property is used only when the dispatch reports an id for it, treating a
		// positive result as present. Otherwise the MAPI sender address property is read directly,
		// and that may yield null.
		if (mDispatch.hasIdOfName("SenderEmailAddress") > 0) { //$NON-NLS-1$
			smtp = mDispatch.invokeGetter("SenderEmailAddress").getString(); //$NON-NLS-1$
		} else {
			smtp = getPropertyString(Mapi.PR_SENDER_EMAIL_ADDRESS, null);
		}
		
		// A sender counts as Exchange when its address type equals "EX", compared
		// case-insensitively.
		boolean isExchange = false;
		
		final String addressType = getSenderAddressType();
		if (addressType != null) {
			if (addressType.equalsIgnoreCase("EX")) { //$NON-NLS-1$
				isExchange = true;
			}
		}
		
		// As a second test, an address starting with "/o=" marks the sender as Exchange even when
		// its type was not "EX". For example, type "SMTP" with address "/o=Org/ou=Site/cn=user"
		// still takes the Exchange path.
		if (!isExchange) {
			if (smtp != null) {
				if (smtp.startsWith("/o=")) { //$NON-NLS-1$
					isExchange = true;
				}
			}
		}
		
		if (isExchange) {
			String savedEntryId = null;

			// First route: read a binary entry ID through the property accessor, resolve it with
			// the session's GetAddressEntryFromID, and take the SMTP address from the resulting
			// entry. Each missing piece along the way drops through to the next route.
			final PropertyAccessor propertyAccessor = getPropertyAccessor();
			if (propertyAccessor != null) {
				savedEntryId = (String) propertyAccessor.getProperty("http://schemas.microsoft.com/mapi/proptag/0x00410102"); //$NON-NLS-1$
				if (savedEntryId != null) {
					if (savedEntryId.length() > 0) {
						final Dispatch session = mDispatch.invokeGetter("Session").getDispatch();  //$NON-NLS-1$
						if (session != null) {
							final Dispatch addressEntry = session.invokeMethod("GetAddressEntryFromID", new Variant[] {ComUtil.createVariant(session, savedEntryId)}).getDispatch(); //$NON-NLS-1$
							if (addressEntry != null) {
								final AddressEntry ae = new AddressEntry(addressEntry);
								final String addressEntryAddress = ae.getSmtpAddress();
								// The address entry wrapper is disposed after its address has been
								// read, and before returning.
								ae.dispose();
								if (addressEntryAddress != null) {
									return addressEntryAddress;
								}
							}
						}
					}
				}
			}
			
			// Second route: resolve the sender through the MAPI address book. If this also yields
			// null, the stored value is returned instead.
			final String senderSmtp = getSenderSmtpAddress();
			if (null != senderSmtp) {
				return senderSmtp;
			}
		} 
	
		// falls back to the address as stored on the item
		return smtp;
	}
	
	private String getSenderSmtpAddress() {
		// Every step returns null as soon as one piece is missing, in this order: entry id,
		// session, MAPI session, address book entry. Only after all four does it read the SMTP
		// address.
		final String sender = getPropertyString(Mapi.PR_SENDER_ENTRYID, null);
		if (null == sender || sender.length() == 0) {
			return null;
		}
		final Dispatch session = mDispatch.invokeGetter("Session").getDispatch(); //$NON-NLS-1$
		if (null == session) {
			return null;
		}
		final MapiSession mapiSession = Mapi.getMapiSession(session);
		if (null == mapiSession) {
			return null;
		}
		final MapiProp ab = mapiSession.openAddressBookEntry(sender);
		if (null == ab) {
			return null;
		}
		final MapiPropertyValue prop =ab.getProperty(Mapi.PR_SMTP_ADDRESS);
		// The string is copied out before the property value is disposed. The value, the entry and
		// the MAPI session are then released in the reverse of the order they were obtained.
		final String smtpAddress = prop.getString();
		prop.dispose();
		ab.dispose();
		mapiSession.dispose();
		return smtpAddress;
	}

	private String getSenderAddressType() {
		// Uses the same fallback as getSenderAddress: the named property when the dispatch exposes
		// it, else the MAPI sender address type property.
		if (mDispatch.hasIdOfName("SenderEmailType") > 0) { //$NON-NLS-1$
			return getSenderEmailType();
		} else {
			return getPropertyString(Mapi.PR_SENDER_ADDRTYPE, null);
		}
	}
	
	private OutlookRecipient getRecipientById(final Dispatch session, final String entryId) {
		// Resolves an entry id through the session's GetRecipientFromID. OutlookRecipient.create
		// builds the wrapper, and null is returned when no dispatch comes back.
		final Dispatch recipientDispatch = session.invokeMethod("GetRecipientFromID", new Variant[] {ComUtil.createVariant(session, entryId)}).getDispatch(); //$NON-NLS-1$
		if (recipientDispatch == null) {
			return null;
		}
		return OutlookRecipient.create(recipientDispatch);
	}
	
	private AddressEntry getAddressEntryById(final Dispatch session, final String entryId) {
		// The method is only invoked when the session exposes GetAddressEntryFromID. Otherwise
		// null is returned, which makes getSender fall through to its sender entry id lookup.
		if (session.hasIdOfName("GetAddressEntryFromID") > 0) { //$NON-NLS-1$
			final Dispatch addressEntryDispatch = session.invokeMethod("GetAddressEntryFromID", new Variant[] {ComUtil.createVariant(session, entryId)}).getDispatch(); //$NON-NLS-1$
			if (addressEntryDispatch == null) {
				return null;
			}
			return new AddressEntry(addressEntryDispatch);
		} else {
			return null;
		}
	}

	/**
	 * Gets a wrapped AddressEntry for the original sender of the mail
	 *  
	 * @return A wrapped AddressEntry for the original sender of the mail.
	 */
	public AddressEntry getSender() {
		// Without a session no lookup is possible, so the result is null straight away.
		final Dispatch session = mDispatch.invokeGetter("Session").getDispatch(); //$NON-NLS-1$
		if (session == null) {
			return null;
		}

		// First attempt: the sent-representing entry id, passed together with a proptag schema
		// path. An empty string is treated like null and skipped.
		String savedEntryId = getPropertyString(Mapi.PR_SENT_REPRESENTING_ENTRYID, "http://schemas.microsoft.com/mapi/proptag/0x00410102"); //$NON-NLS-1$
		if (savedEntryId != null) {
			if (savedEntryId.length() > 0) {
				final AddressEntry ae = getAddressEntryById(session, savedEntryId);
				if (ae != null) {
					// The session is disposed on every return path after it is obtained. The
					// returned AddressEntry belongs to the caller.
					session.dispose();
					return ae;
				}
			}
		}
		
		// Second attempt: the sender entry id. If it is missing or empty, the method returns null
		// without a recipient lookup.
		savedEntryId = getPropertyString(Mapi.PR_SENDER_ENTRYID, "http://schemas.microsoft.com/mapi/proptag/0x0C190102"); //$NON-NLS-1$
		if (savedEntryId == null || savedEntryId.length() == 0) {
			session.dispose();
			return null;
		}
		final OutlookRecipient senderRecipient = getRecipientById(session, savedEntryId);
		if (senderRecipient == null) {
			session.dispose();
			return null;
		}
		// The address entry is taken from the recipient before the recipient wrapper is disposed.
		final AddressEntry ae = senderRecipient.getAddressEntry();
		senderRecipient.dispose();
		session.dispose();
		return ae;
	}

	
	public boolean isEnableSharedAttachments() {
		return mDispatch.invokeGetter("EnableSharedAttachments").getBoolean(); //$NON-NLS-1$
	}
	
	public void setEnableSharedAttachments(final boolean enable) {
		mDispatch.invokeSetter("EnableSharedAttachments", ComUtil.createVariant(mDispatch, enable)); //$NON-NLS-1$
	}

	public Permission getPermission() {
		// Permission and PermissionService are both mapped through their integer ids in each
		// direction.
		return Permission.getById(mDispatch.invokeGetter("Permission").getAsInt()); //$NON-NLS-1$
	}
	
	public void setPermission(final Permission newPermission) {
		mDispatch.invokeSetter("Permission", ComUtil.createVariant(mDispatch, newPermission.getTypeValue())); //$NON-NLS-1$
	}
	
	public PermissionService getPermissionService() {
		return PermissionService.getById(mDispatch.invokeGetter("PermissionService").getAsInt()); //$NON-NLS-1$
	}
	
	public void setPermissionService(final PermissionService permissionService) {
		mDispatch.invokeSetter("PermissionService", ComUtil.createVariant(mDispatch, permissionService.getTypeValue())); //$NON-NLS-1$
	}
	
	public Account getSendUsingAccount() {
		// Returns a new account wrapper, or null when the property yields no dispatch.
		final Dispatch account = mDispatch.invokeGetter("SendUsingAccount").getDispatch(); //$NON-NLS-1$
		if (account == null) {
			return null;
		}
		return new Account(account);
	}
	
	public void setSendUsingAccount(final Account account) {
		// Unlike the simple setters, the account is passed as a one-element Variant array built
		// from the account's own dispatch. A null account fails at getDispatch.
		mDispatch.invokeSetter("SendUsingAccount", new Variant[] {ComUtil.createVariant(account.getDispatch())}); //$NON-NLS-1$
	}
}

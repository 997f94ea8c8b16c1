/*
 * Wraps a meeting-request item reached through a COM dispatch. Most members read or write one
 * named dispatch property, map enums through getById and getTypeValue, and wrap a returned
 * dispatch in a typed object, giving null when the dispatch is null. Actions such as forward,
 * reply, send and close call the item's named methods. The sender members combine dispatch
 * properties, MAPI properties and session lookups: getSenderAddress turns an Exchange-style
 * address into SMTP through an address entry and then a MAPI address book, and getSender tries the
 * sent-representing entry ID before the sender entry ID. getGlobalAppointmentId reads a named MAPI
 * property from the item's MapiProp.
 */
package com.garrelio.connector.ms.outlook.meeting;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.MapiProp;
import com.garrelio.connector.com.MapiPropertyValue;
import com.garrelio.connector.com.MapiSession;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.addressentry.AddressEntry;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.attachment.AttachmentType;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.attachment.IAttachmentsContainer;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ConflictsCollection;
import com.garrelio.connector.ms.outlook.item.DownloadState;
import com.garrelio.connector.ms.outlook.item.FlagIcon;
import com.garrelio.connector.ms.outlook.item.FlagStatus;
import com.garrelio.connector.ms.outlook.item.ImportanceType;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.item.SensitivityType;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.properties.ItemPropertiesCollection;
import com.garrelio.connector.ms.outlook.properties.PropertyAccessor;
import com.garrelio.connector.ms.outlook.properties.UserPropertiesCollection;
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
 * An Outlook meeting request.
 */
public class OutlookMeeting extends OutlookItem implements IAttachmentsContainer {
    /**
     * Property set identifier that getGlobalAppointmentId passes, with index 3, to getIdFromName
     * to resolve the named property it reads.
     */
    private static final byte[] guid = {110, -40, -38, -112, 69, 11, 16, 27, -104, -38, 0, -86, 0, 63, 19, 5};

    /**
     * Wraps the given dispatch; every accessor below works through the inherited mDispatch, so it
     * must refer to a meeting item.
     */
    public OutlookMeeting(Dispatch metingDispatch) {
        super(metingDispatch);
    }

    @Override
    public OutlookItemType getType() {
        return OutlookItemType.MEETING;
    }

    @Override
    protected OutlookItem createInstance(Dispatch dispatch) {
        return new OutlookMeeting(dispatch);
    }

    /**
     * Gives null when no MapiProp can be obtained for this item or when the resolved property has
     * no value; otherwise it returns the value through getString.
     */
    public String getGlobalAppointmentId() throws ComponentObjectModelException {
        MapiProp mapiProp = Mapi.getMapiProp(this);
        if (mapiProp == null) {
            return null;
        }
        int dispid = mapiProp.getIdFromName(guid, 3);
        // keep the property id, set the binary property type
        dispid = 258 | dispid & 0xFFFF0000;
        MapiPropertyValue propValue = mapiProp.getProperty(dispid);
        if (propValue == null) {
            return null;
        }
        return propValue.getString();
    }

    /**
     * Gives null if the item returns no Attachments dispatch; createAttachment and
     * getAttachmentsCount call through this without a check, so they need a non-null collection.
     */
    public AttachmentsCollection getAttachments() {
        Dispatch result = mDispatch.invokeGetter("Attachments").getDispatch();
        if (result == null) {
            return null;
        }
        return new AttachmentsCollection(result);
    }

    public OutlookAttachment createAttachment(File file, AttachmentType type) {
        // Delegates to the collection's add with the file and attachment type, and returns the
        // attachment it creates.
        return getAttachments().add(file, type);
    }

    public int getAttachmentsCount() {
        return getAttachments().getCount();
    }

    public String getBillingInformation() {
        return mDispatch.invokeGetter("BillingInformation").getString();
    }

    public void setBillingInformation(String billingInformation) {
        mDispatch.invokeSetter("BillingInformation", ComUtil.createVariant(mDispatch, billingInformation));
    }

    public String getBody() {
        return mDispatch.invokeGetter("Body").getString();
    }

    public void setBody(String body) {
        mDispatch.invokeSetter("Body", ComUtil.createVariant(mDispatch, body));
    }

    public String getCategories() {
        return mDispatch.invokeGetter("Categories").getString();
    }

    public void setCategories(String categories) {
        mDispatch.invokeSetter("Categories", ComUtil.createVariant(mDispatch, categories));
    }

    public String getCompanies() {
        return mDispatch.invokeGetter("Companies").getString();
    }

    public void setCompanies(String companies) {
        mDispatch.invokeSetter("Companies", ComUtil.createVariant(mDispatch, companies));
    }

    public String getConversationIndex() {
        return mDispatch.invokeGetter("ConversationIndex").getString();
    }

    public String getConversationTopic() {
        return mDispatch.invokeGetter("ConversationTopic").getString();
    }

    public FormDescription getFormDescription() {
        Dispatch result = mDispatch.invokeGetter("FormDescription").getDispatch();
        if (result == null) {
            return null;
        }
        return new FormDescription(result);
    }

    public Inspector getInspector() {
        // Reads the GetInspector property as a getter, not as a method call, and wraps the result;
        // null when no dispatch comes back.
        Dispatch result = mDispatch.invokeGetter("GetInspector").getDispatch();
        if (result == null) {
            return null;
        }
        return new Inspector(result);
    }

    public ImportanceType getImportance() {
        // The int from the dispatch is mapped through getById; each enum setter below sends
        // getTypeValue, so its argument must not be null.
        return ImportanceType.getById(mDispatch.invokeGetter("Importance").getAsInt());
    }

    public void setImportance(ImportanceType importance) {
        mDispatch.invokeSetter("Importance", ComUtil.createVariant(mDispatch, importance.getTypeValue()));
    }

    public String getMessageClass() {
        return mDispatch.invokeGetter("MessageClass").getString();
    }

    public void setMessageClass(String messageClass) {
        mDispatch.invokeSetter("MessageClass", ComUtil.createVariant(mDispatch, messageClass));
    }

    public String getMileage() {
        return mDispatch.invokeGetter("Mileage").getString();
    }

    public void setMileage(String mileage) {
        mDispatch.invokeSetter("Mileage", ComUtil.createVariant(mDispatch, mileage));
    }

    public boolean isNoAging() {
        return mDispatch.invokeGetter("NoAging").getBoolean();
    }

    public void setNoAging(boolean noAging) {
        mDispatch.invokeSetter("NoAging", ComUtil.createVariant(mDispatch, noAging));
    }

    public boolean isSaved() {
        return mDispatch.invokeGetter("Saved").getBoolean();
    }

    public SensitivityType getSensitivity() {
        return SensitivityType.getById(mDispatch.invokeGetter("Sensitivity").getAsInt());
    }

    public void setSensitivity(SensitivityType sensitivity) {
        mDispatch.invokeSetter("Sensitivity", ComUtil.createVariant(mDispatch, sensitivity.getTypeValue()));
    }

    public int getSize() {
        // Uses getInt where the enum getters use getAsInt.
        return mDispatch.invokeGetter("Size").getInt();
    }

    public String getSubject() {
        return mDispatch.invokeGetter("Subject").getString();
    }

    public void setSubject(String subject) {
        mDispatch.invokeSetter("Subject", ComUtil.createVariant(mDispatch, subject));
    }

    public boolean isUnRead() {
        return mDispatch.invokeGetter("UnRead").getBoolean();
    }

    public void setUnRead(boolean unRead) {
        mDispatch.invokeSetter("UnRead", ComUtil.createVariant(mDispatch, unRead));
    }

    public UserPropertiesCollection getUserProperties() {
        Dispatch result = mDispatch.invokeGetter("UserProperties").getDispatch();
        if (result == null) {
            return null;
        }
        return new UserPropertiesCollection(result);
    }

    /**
     * Closes the inspector window for this object.
     */
    public void close(InspectorClose saveMode) {
        // Passes the save mode's numeric value as the only argument of Close.
        mDispatch.invokeMethod("Close", new Variant[]{ComUtil.createVariant(mDispatch, saveMode.getTypeValue())});
    }

    public boolean isAutoForwarded() {
        return mDispatch.invokeGetter("AutoForwarded").getBoolean();
    }

    public void setAutoForwarded(boolean autoForwarded) {
        mDispatch.invokeSetter("AutoForwarded", ComUtil.createVariant(mDispatch, autoForwarded));
    }

    public Date getDeferredDeliveryTime() {
        return mDispatch.invokeGetter("DeferredDeliveryTime").getDate();
    }

    public void setDeferredDeliveryTime(Date deferredDeliveryTime) {
        // A null Date is handed to createVariant as is; how it is encoded depends on ComUtil.
        mDispatch.invokeSetter("DeferredDeliveryTime", ComUtil.createVariant(mDispatch, deferredDeliveryTime));
    }

    public boolean isDeleteAfterSubmit() {
        return mDispatch.invokeGetter("DeleteAfterSubmit").getBoolean();
    }

    public void setDeleteAfterSubmit(boolean deleteAfterSubmit) {
        mDispatch.invokeSetter("DeleteAfterSubmit", ComUtil.createVariant(mDispatch, deleteAfterSubmit));
    }

    public Date getExpiryTime() {
        return mDispatch.invokeGetter("ExpiryTime").getDate();
    }

    public void setExpiryTime(Date expiryTime) {
        mDispatch.invokeSetter("ExpiryTime", ComUtil.createVariant(mDispatch, expiryTime));
    }

    public Date getFlagDueBy() {
        return mDispatch.invokeGetter("FlagDueBy").getDate();
    }

    public void setFlagDueBy(Date flagDueBy) {
        mDispatch.invokeSetter("FlagDueBy", ComUtil.createVariant(mDispatch, flagDueBy));
    }

    public String getFlagRequest() {
        return mDispatch.invokeGetter("FlagRequest").getString();
    }

    public void setFlagRequest(String flagRequest) {
        mDispatch.invokeSetter("FlagRequest", ComUtil.createVariant(mDispatch, flagRequest));
    }

    public FlagStatus getFlagStatus() {
        return FlagStatus.getById(mDispatch.invokeGetter("FlagStatus").getAsInt());
    }

    public void setFlagStatus(FlagStatus flagStatus) {
        mDispatch.invokeSetter("FlagStatus", ComUtil.createVariant(mDispatch, flagStatus.getTypeValue()));
    }

    public boolean isOriginatorDeliveryReportRequested() {
        return mDispatch.invokeGetter("OriginatorDeliveryReportRequested").getBoolean();
    }

    public void setOriginatorDeliveryReportRequested(boolean originatorDeliveryReportRequested) {
        mDispatch.invokeSetter("OriginatorDeliveryReportRequested", ComUtil.createVariant(mDispatch, originatorDeliveryReportRequested));
    }

    public Date getReceivedTime() {
        return mDispatch.invokeGetter("ReceivedTime").getDate();
    }

    public void setReceivedTime(Date receivedTime) {
        mDispatch.invokeSetter("ReceivedTime", ComUtil.createVariant(mDispatch, receivedTime));
    }

    public RecipientsCollection getRecipients() {
        Dispatch result = mDispatch.invokeGetter("Recipients").getDispatch();
        if (result == null) {
            return null;
        }
        // Tags the collection as belonging to a meeting; getReplyRecipients does the same for the
        // reply list.
        return new RecipientsCollection(OutlookItemType.MEETING, result);
    }

    public boolean isReminderSet() {
        return mDispatch.invokeGetter("ReminderSet").getBoolean();
    }

    public void setReminderSet(boolean reminderSet) {
        mDispatch.invokeSetter("ReminderSet", ComUtil.createVariant(mDispatch, reminderSet));
    }

    public Date getReminderTime() {
        return mDispatch.invokeGetter("ReminderTime").getDate();
    }

    public void setReminderTime(Date reminderTime) {
        mDispatch.invokeSetter("ReminderTime", ComUtil.createVariant(mDispatch, reminderTime));
    }

    public RecipientsCollection getReplyRecipients() {
        Dispatch result = mDispatch.invokeGetter("ReplyRecipients").getDispatch();
        if (result == null) {
            return null;
        }
        return new RecipientsCollection(OutlookItemType.MEETING, result);
    }

    public OutlookFolder getSaveSentMessageFolder() {
        Dispatch result = mDispatch.invokeGetter("SaveSentMessageFolder").getDispatch();
        if (result == null) {
            return null;
        }
        return new OutlookFolder(result);
    }

    public String getSenderName() {
        return mDispatch.invokeGetter("SenderName").getString();
    }

    public boolean isSent() {
        return mDispatch.invokeGetter("Sent").getBoolean();
    }

    public Date getSentOn() {
        return mDispatch.invokeGetter("SentOn").getDate();
    }

    public boolean isSubmitted() {
        return mDispatch.invokeGetter("Submitted").getBoolean();
    }

    public OutlookMeeting forward() {
        // Forward result is wrapped as a meeting, while reply and replyAll wrap theirs as mail
        // items.
        Dispatch result = mDispatch.invokeMethod("Forward").getDispatch();
        if (result == null) {
            return null;
        }
        return new OutlookMeeting(result);
    }

    public OutlookAppointment getAssociatedAppointment(boolean addToFolder) {
        // The flag is the only argument to GetAssociatedAppointment; null comes back when no
        // appointment dispatch is returned.
        Dispatch result = mDispatch.invokeMethod("GetAssociatedAppointment", new Variant[]{ComUtil.createVariant(mDispatch, addToFolder)}).getDispatch();
        if (result == null) {
            return null;
        }
        return new OutlookAppointment(result);
    }

    public OutlookMail reply() {
        Dispatch result = mDispatch.invokeMethod("Reply").getDispatch();
        if (result == null) {
            return null;
        }
        return new OutlookMail(result);
    }

    public OutlookMail replyAll() {
        Dispatch result = mDispatch.invokeMethod("ReplyAll").getDispatch();
        if (result == null) {
            return null;
        }
        return new OutlookMail(result);
    }

    /**
     * Sends the meeting request.
     */
    public void send() {
        // Fire-and-forget: any result of Send is ignored.
        mDispatch.invokeMethod("Send");
    }

    public DownloadState getDownloadState() {
        return DownloadState.getById(mDispatch.invokeGetter("DownloadState").getAsInt());
    }

    public void showCategoriesDialog() {
        mDispatch.invokeMethod("ShowCategoriesDialog");
    }

    public ItemPropertiesCollection getItemProperties() {
        Dispatch result = mDispatch.invokeGetter("ItemProperties").getDispatch();
        if (result == null) {
            return null;
        }
        return new ItemPropertiesCollection(result);
    }

    public RemoteStatus getMarkForDownload() {
        return RemoteStatus.getById(mDispatch.invokeGetter("MarkForDownload").getAsInt());
    }

    public void setMarkForDownload(RemoteStatus markForDownload) {
        mDispatch.invokeSetter("MarkForDownload", ComUtil.createVariant(mDispatch, markForDownload.getTypeValue()));
    }

    public boolean isConflict() {
        return mDispatch.invokeGetter("IsConflict").getBoolean();
    }

    public String getMeetingWorkspaceURL() {
        return mDispatch.invokeGetter("MeetingWorkspaceURL").getString();
    }

    public FlagIcon getFlagIcon() {
        return FlagIcon.getById(mDispatch.invokeGetter("FlagIcon").getAsInt());
    }

    public void setFlagIcon(FlagIcon icon) {
        mDispatch.invokeSetter("FlagIcon", ComUtil.createVariant(mDispatch, icon.getTypeValue()));
    }

    public boolean isAutoResolvedWinner() {
        return mDispatch.invokeGetter("AutoResolvedWinner").getBoolean();
    }

    public ConflictsCollection getConflicts() {
        Dispatch result = mDispatch.invokeGetter("Conflicts").getDispatch();
        if (result == null) {
            return null;
        }
        return new ConflictsCollection(result);
    }

    /**
     * Gets the email address of the sender of the item.
     */
    public String getSenderEmailAddress() {
        return mDispatch.invokeGetter("SenderEmailAddress").getString();
    }

    /**
     * Gets the type of the email address of the sender of the item.
     */
    public String getSenderEmailType() {
        return mDispatch.invokeGetter("SenderEmailType").getString();
    }

    /**
     * Retrieves the address of the sender of the item.
     *
     * @see #getSenderAddress()
     */
    public String getFrom() {
        // Same result as getSenderAddress, including its Exchange-to-SMTP resolution.
        return getSenderAddress();
    }

    /**
     * Retrieves the address of the sender of the item.
     * <p>
     * For Exchange senders the SMTP address is looked up; if that fails,
     * the address as stored on the item is returned.
     */
    public String getSenderAddress() {
        String senderAddress;
        // hasIdOfName above zero means the dispatch exposes SenderEmailAddress; otherwise the
        // address is read as a MAPI property through getPropertyString with no schema name.
        if (mDispatch.hasIdOfName("SenderEmailAddress") > 0) {
            // use property, if available
            senderAddress = getSenderEmailAddress();
        }
        else {
            // see if we can get the sender address directly from mapi prop
            senderAddress = getPropertyString(Mapi.PR_SENDER_EMAIL_ADDRESS, null);
        }

        // EXchange ADDRess TYPE? or seems to be an Exchange /o=
        String senderType = getSenderAddressType();
        if ((senderType != null && senderType.equalsIgnoreCase("EX"))
            || (senderAddress != null && senderAddress.startsWith("/o="))) {

            // look up the address entry using the entry ID from PR_SENT_REPRESENTING_ENTRYID
            PropertyAccessor propAccessor = getPropertyAccessor();
            String exEntryId = null;
            if (propAccessor != null) {
                // The accessor's value is cast to String, so any other type would throw
                // ClassCastException here.
                exEntryId = (String) propAccessor.getProperty("http://schemas.microsoft.com/mapi/proptag/0x00410102");// PR_SENT_REPRESENTING_ENTRYID
                if (exEntryId != null && exEntryId.length() > 0) {
                    Dispatch session = mDispatch.invokeGetter("Session").getDispatch();
                    if (session != null) {
                        // Calls GetAddressEntryFromID directly, without the hasIdOfName check that
                        // getAddressEntryFromId makes.
                        Dispatch addrEntryDispatch = session.invokeMethod("GetAddressEntryFromID", new Variant[]{ComUtil.createVariant(session, exEntryId)}).getDispatch();
                        if (addrEntryDispatch != null) {
                            AddressEntry addrEntry = new AddressEntry(addrEntryDispatch);
                            String val = addrEntry.getSmtpAddress();
                            // The SMTP address is read before the entry is disposed, so val stays
                            // usable after disposal.
                            addrEntry.dispose();
                            if (val != null) {
                                // got a non-null value from dispatch, return it
                                return val;
                            }
                        }
                    }
                }
            }

            // fall back to the MAPI address book lookup
            String smtpAddress = getSenderSmtpAddressFromEntryId();
            if (smtpAddress != null) {
                return smtpAddress;
            }
        }

        // fall back to returning what we got
        return senderAddress;
    }

    /**
     * Looks up and returns the [MAPI]PR_SMTP_ADDRESS value for
     * the [MAPI]PR_SENDER_ENTRYID property
     * 
     * @return the corresponding PR_SMTP_ADDRESS value, otherwise null if not found
     */
    private String getSenderSmtpAddressFromEntryId() {
        // Each step depends on the last: entry ID, Outlook session, MAPI session, address-book
        // entry, then the SMTP property; a null or empty result at any step makes the method
        // return null.
        String globalEntryId = getPropertyString(Mapi.PR_SENDER_ENTRYID, null);
        if (globalEntryId == null || globalEntryId.length() == 0) {
            return null;
        }

        Dispatch session = mDispatch.invokeGetter("Session").getDispatch();
        if (session == null) {
            return null;
        }

        // get the mapi session object from the outlook session
        MapiSession mapiSession = Mapi.getMapiSession(session);
        if (mapiSession == null) {
            return null;
        }

        // get the mapi address entry for the [MAPI]PR_SENDER_ENTRYID property
        MapiProp mapiProp = mapiSession.openAddressBookEntry(globalEntryId);
        if (mapiProp == null) {
            return null;
        }

        // get the [MAPI]PR_SMTP_ADDRESS mapi property
        MapiPropertyValue mapiValue = mapiProp.getProperty(Mapi.PR_SMTP_ADDRESS);
        if (mapiValue == null) {
            // Releases the address-book entry and the MAPI session before the null return, in
            // reverse order of acquisition.
            mapiProp.dispose();
            mapiSession.dispose();
            return null;
        }
        // The string is copied out before the property value, entry and session are disposed just
        // below.
        String senderSmtpAddress = mapiValue.getString();

        mapiValue.dispose();
        mapiProp.dispose();
        mapiSession.dispose();

        return senderSmtpAddress;
    }

    /**
     * Retrieves the type of sender address
     *
     * @return sender's address type or null if it cannot be determined
     */
    private String getSenderAddressType() {
        // Prefers the SenderEmailType dispatch property when exposed; otherwise reads
        // PR_SENDER_ADDRTYPE, which may give null.
        if (mDispatch.hasIdOfName("SenderEmailType") > 0) {
            return getSenderEmailType();
        }
        return getPropertyString(Mapi.PR_SENDER_ADDRTYPE, null);
    }

    /**
     * If supported, returns an AddressEntry for the specified MAPI id, otherwise null
     */
    private AddressEntry getAddressEntryFromId(Dispatch session, String id) {
        // Returns null without calling anything when the session does not expose
        // GetAddressEntryFromID, so getSender can fall back on older sessions.
        if (session.hasIdOfName("GetAddressEntryFromID") > 0) {
            Dispatch addrEntryDispatch = session.invokeMethod("GetAddressEntryFromID", new Variant[]{ComUtil.createVariant(session, id)}).getDispatch();
            if (addrEntryDispatch == null) {
                return null;
            }

            return new AddressEntry(addrEntryDispatch);
        }
        return null;
    }

    /**
     * Returns an OutlookRecipient for the specified MAPI id, or null if none is found
     */
    private OutlookRecipient getRecipientFromId(Dispatch session, String id) {
        // GetRecipientFromID is called with no hasIdOfName check, and the recipient is built
        // through OutlookRecipient.create rather than a constructor.
        Dispatch recipDispatch = session.invokeMethod("GetRecipientFromID", new Variant[]{ComUtil.createVariant(session, id)}).getDispatch();
        if (recipDispatch == null) {
            return null;
        }
        return OutlookRecipient.create(recipDispatch);
    }

    /**
     * Returns the sender as an AddressEntry, or null if it cannot be determined.
     ***/
    public AddressEntry getSender() {
        // Without a session neither entry ID can be resolved, so the method stops here.
        Dispatch session = mDispatch.invokeGetter("Session").getDispatch();
        if (session == null) {
            return null;
        }

        // Try PR_SENT_REPRESENTING_ENTRYID first
        String id = getPropertyString(Mapi.PR_SENT_REPRESENTING_ENTRYID, "http://schemas.microsoft.com/mapi/proptag/0x00410102");
        if (id != null && id.length() > 0) {
            // An empty or unresolved sent-representing ID falls through to the sender entry ID
            // instead of ending the lookup.
            AddressEntry addrEntry = getAddressEntryFromId(session, id);
            if (addrEntry != null) {
                return addrEntry;
            }
        }

        // Try PR_SENDER_ENTRYID second
        id = getPropertyString(Mapi.PR_SENDER_ENTRYID, "http://schemas.microsoft.com/mapi/proptag/0x0C190102");
        if (id == null || id.length() == 0) {
            return null;
        }

        // Lookup the sender address entry
        OutlookRecipient recip = getRecipientFromId(session, id);
        if (recip == null) {
            return null;
        }

        // The address entry is taken from the recipient before the recipient and session are
        // disposed, and it is returned to the caller.
        AddressEntry addrEntry = recip.getAddressEntry();
        recip.dispose();
        session.dispose();
        return addrEntry;
    }

}

/*
 * Wraps a COM dispatch for a calendar appointment and exposes its properties and methods as typed
 * Java calls. Most accessors forward to the dispatch by property name through invokeGetter,
 * invokeSetter or invokeMethod. Java arguments become Variants through ComUtil.createVariant, and
 * results are read back as strings, ints, booleans or dates. Enum-typed values travel as integer
 * codes, sent with getTypeValue and mapped back with getById. Object-valued results are wrapped in
 * their own classes, or come back as null when the dispatch is null. The global id fallback and
 * the color label are instead read or written as MAPI named properties, resolved from a
 * property-set GUID and an id through the wrapper that Mapi.getMapiProp returns.
 */
package com.garrelio.connector.ms.outlook.appointment;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.MapiProp;
import com.garrelio.connector.com.MapiPropertyValue;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.account.Account;
import com.garrelio.connector.ms.outlook.attachment.AttachmentType;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.attachment.IAttachmentsContainer;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.folder.FolderType;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ConflictsCollection;
import com.garrelio.connector.ms.outlook.item.DownloadState;
import com.garrelio.connector.ms.outlook.item.ImportanceType;
import com.garrelio.connector.ms.outlook.item.ItemType;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.item.SensitivityType;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.meeting.MeetingResponse;
import com.garrelio.connector.ms.outlook.meeting.MeetingStatus;
import com.garrelio.connector.ms.outlook.meeting.OutlookMeeting;
import com.garrelio.connector.ms.outlook.properties.ItemPropertiesCollection;
import com.garrelio.connector.ms.outlook.properties.UserPropertiesCollection;
import com.garrelio.connector.ms.outlook.recipient.RecipientsCollection;
import com.garrelio.connector.ms.outlook.recurrence.RecurrencePattern;
import com.garrelio.connector.ms.outlook.recurrence.RecurrenceState;
import com.garrelio.connector.ms.outlook.remote.RemoteStatus;
import com.garrelio.connector.ms.outlook.ui.FormDescription;
import com.garrelio.connector.ms.outlook.ui.Inspector;
import com.garrelio.connector.ms.outlook.ui.InspectorClose;
import com.garrelio.connector.ms.outlook.util.Mapi;

import java.io.File;
import java.util.Date;

/**
 * An appointment item of an Outlook calendar.
 */
public class OutlookAppointment extends OutlookItem implements IAttachmentsContainer {

	// guid 00062002-0000-0000-c000-000000000046 for Color Label
	private static final byte[] colorLabelPropSetGuid = { 0x00, 0x06, 0x20, 0x02, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46 };
	// guid 6ed8da90-450b-101b-98da-00aa003f1305 for Global Appointment Id
	private static final byte[] globalIdPropSetGuid = { 0x6e, (byte) 0xd8, (byte) 0xda, (byte) 0x90, 0x45, 0x0b, 0x10, 0x1b, (byte) '\u0098', (byte) 0xda, 0x00, (byte) 0xaa, 0x00, 0x3f, 0x13, 0x05 };

	/**
	 * Creates a new appointment within the specified folder
	 * 
	 * @param folder
	 *            the folder handle
	 */
	public OutlookAppointment(OutlookFolder folder) throws ComponentObjectModelException {
		// Asks the folder to create a new item of the appointment kind and keeps that item's
		// dispatch as this object's handle; the wrapper returned by createItem is used only to
		// reach it.
		this.mDispatch = folder.createItem(ItemType.APPOINTMENT).getDispatch();
	}

	/**
	 * Creates a new appointment within the default calendar folder of the specified {@link Outlook} instance
	 * 
	 * @param outlook
	 *            the handle to the top level object
	 */
	public OutlookAppointment(Outlook outlook) throws ComponentObjectModelException {
		// Works like the folder constructor, but first looks up the default calendar folder from
		// the top-level object, so the new appointment lands there.
		this.mDispatch = outlook.getDefaultFolder(FolderType.CALENDAR).createItem(ItemType.APPOINTMENT).getDispatch();
	}

	/**
	 * A constructor to support internal connector operations. Do not use in custom code.
	 * 
	 * @param dispatch
	 */
	public OutlookAppointment(Dispatch dispatch) {
		// Hands an existing dispatch to the superclass constructor; unlike the other two
		// constructors, no new item is created.
		super(dispatch);
	}

	@Override
	public OutlookItemType getType() {
		// Fixed kind tag for this wrapper; it does not consult the underlying item's MessageClass.
		return OutlookItemType.APPOINTMENT;
	}

	/**
	 * Superclass factory hook: it wraps a given dispatch as an appointment through the dispatch
	 * constructor, so nothing new is created.
	 */
	@Override
	protected OutlookItem createInstance(Dispatch d) {
		return new OutlookAppointment(d);
	}

	/*---------------------------------------------------------------------
	 * CUSTOM METHODS
	 * -------------------------------------------------------------------*/

	/**
	 * Returns the global unique identifier for this appointment
	 */
	public String getGlobalAppointmentId() throws ComponentObjectModelException {
		// Uses the object-model property when the dispatch reports a positive id for that name;
		// zero or a negative result falls through to the MAPI lookup below.
		if (this.mDispatch.hasIdOfName("GlobalAppointmentID") > 0) {
			return this.mDispatch.invokeGetter("GlobalAppointmentID").getString();
		}
		MapiProp mapiProp;
		// A null MAPI wrapper makes the method return null instead of throwing.
		if ((mapiProp = Mapi.getMapiProp(this)) == null) {
			return null;
		}

		// fall back to the MAPI named property, with its type part set to 0x0102
		MapiPropertyValue mpvGId;
		// Resolves the named property (set GUID plus id 0x0003) to a tag, keeps its upper 16 bits
		// and ORs in the new type. Because & binds tighter than |, a tag of 0x80230003 becomes
		// 0x80230000 | 0x0102 = 0x80230102. A missing value gives null.
		if ((mpvGId = mapiProp.getProperty(mapiProp.getIdFromName(globalIdPropSetGuid, 0x0003) & 0xFFFF0000 | 0x0102)) == null) {
			return null;
		}
		// The value is returned through getString; its textual form is whatever MapiPropertyValue
		// produces for it.
		return mpvGId.getString();
	}

	/**
	 * Reads the label only through MAPI, resolving the named property from colorLabelPropSetGuid
	 * and id 0x8214; returns -1 when either the MAPI wrapper or the property value is null.
	 */
	public int getColorLabel() throws ComponentObjectModelException {
		MapiProp mapiProp;
		if ((mapiProp = Mapi.getMapiProp(this)) == null) {
			return -1;
		}

		MapiPropertyValue mpvGId;
		// The tag from getIdFromName is used unchanged here, unlike the global id lookup, which
		// replaces its low 16 bits.
		if ((mpvGId = mapiProp.getProperty(mapiProp.getIdFromName(colorLabelPropSetGuid, 0x8214))) == null) {
			return -1;
		}
		// The stored value is read as a plain integer with no range check.
		return mpvGId.getInt();
	}

	/**
	 * Targets the same named property that getColorLabel reads (same GUID and id 0x8214), and
	 * returns silently when the MAPI wrapper or the value cannot be obtained.
	 */
	public void setColorLabel(int colorLabel) throws ComponentObjectModelException {
		MapiProp mapiProp;
		if ((mapiProp = Mapi.getMapiProp(this)) == null) {
			return;
		}

		MapiPropertyValue mpvCL;
		// Builds a MAPI value holding the int through the dispatch's COM manager; a null result
		// stops the write without an error.
		if ((mpvCL = Mapi.createPropertyValue(mDispatch.getComManager(), colorLabel)) == null) {
			return;
		}
		mapiProp.setProperty(mapiProp.getIdFromName(colorLabelPropSetGuid, 0x8214), mpvCL);
		// The value wrapper is disposed once setProperty has used it; this object does not keep
		// it.
		mpvCL.dispose();
	}

	/*---------------------------------------------------------------------
	 * IAttachmentsContainer methods
	 * -------------------------------------------------------------------*/

	public AttachmentsCollection getAttachments() {
		Dispatch d;
		// A null dispatch from the Attachments getter maps to a null collection rather than an
		// empty one.
		if ((d = this.mDispatch.invokeGetter("Attachments").getDispatch()) == null) {
			return null;
		}
		return new AttachmentsCollection(d);
	}

	public OutlookAttachment createAttachment(File source, AttachmentType attachmentType) {
		// Fetches a new collection wrapper on each call and delegates to its add with the file and
		// attachment type; the returned attachment is whatever add produces.
		return this.getAttachments().add(source, attachmentType);
	}

	public int getAttachmentsCount() {
		// The count is read through a newly fetched collection on every call; no collection is
		// cached on this object.
		return this.getAttachments().getCount();
	}

	/*---------------------------------------------------------------------
	 * APPOINTMENT METHODS
	 * -------------------------------------------------------------------*/

	public String getBillingInformation() {
		// Plain string properties like this one pass their property name straight to invokeGetter
		// and read the result with getString. Each matching setter wraps its argument with
		// ComUtil.createVariant and calls invokeSetter under the same name.
		return this.mDispatch.invokeGetter("BillingInformation").getString();
	}

	public void setBillingInformation(String BillingInformation) {
		this.mDispatch.invokeSetter("BillingInformation", ComUtil.createVariant(this.mDispatch, BillingInformation));
	}

	public String getBody() {
		return this.mDispatch.invokeGetter("Body").getString();
	}

	public void setBody(String Body) {
		this.mDispatch.invokeSetter("Body", ComUtil.createVariant(this.mDispatch, Body));
	}

	public String getCategories() {
		return this.mDispatch.invokeGetter("Categories").getString();
	}

	public void setCategories(String Categories) {
		this.mDispatch.invokeSetter("Categories", ComUtil.createVariant(this.mDispatch, Categories));
	}

	public String getCompanies() {
		return this.mDispatch.invokeGetter("Companies").getString();
	}

	public void setCompanies(String Companies) {
		this.mDispatch.invokeSetter("Companies", ComUtil.createVariant(this.mDispatch, Companies));
	}

	/**
	 * ConversationIndex and ConversationTopic are exposed read-only: no setter is defined for
	 * either.
	 */
	public String getConversationIndex() {
		return this.mDispatch.invokeGetter("ConversationIndex").getString();
	}

	public String getConversationTopic() {
		return this.mDispatch.invokeGetter("ConversationTopic").getString();
	}

	/**
	 * Object-valued getters such as this one wrap the returned dispatch in their own class and
	 * return null when the getter yields no dispatch.
	 */
	public FormDescription getFormDescription() {
		Dispatch d;
		if ((d = this.mDispatch.invokeGetter("FormDescription").getDispatch()) == null) {
			return null;
		}
		return new FormDescription(d);
	}

	public Inspector getInspector() {
		Dispatch d;
		// The inspector is reached by reading GetInspector through invokeGetter, as a property
		// read rather than through invokeMethod.
		if ((d = this.mDispatch.invokeGetter("GetInspector").getDispatch()) == null) {
			return null;
		}
		return new Inspector(d);
	}

	public ImportanceType getImportance() {
		// The code is read with getAsInt and mapped back through ImportanceType.getById, while
		// plain integer properties such as Size use getInt.
		return ImportanceType.getById(this.mDispatch.invokeGetter("Importance").getAsInt());
	}

	public void setImportance(ImportanceType pri) {
		// The importance is sent as its getTypeValue code, so pri must not be null; the same rule
		// holds for every enum-typed setter below.
		this.mDispatch.invokeSetter("Importance", ComUtil.createVariant(this.mDispatch, pri.getTypeValue()));
	}

	public String getMessageClass() {
		return this.mDispatch.invokeGetter("MessageClass").getString();
	}

	public void setMessageClass(String MessageClass) {
		this.mDispatch.invokeSetter("MessageClass", ComUtil.createVariant(this.mDispatch, MessageClass));
	}

	public String getMileage() {
		return this.mDispatch.invokeGetter("Mileage").getString();
	}

	public void setMileage(String Mileage) {
		this.mDispatch.invokeSetter("Mileage", ComUtil.createVariant(this.mDispatch, Mileage));
	}

	public boolean isNoAging() {
		return this.mDispatch.invokeGetter("NoAging").getBoolean();
	}

	public void setNoAging(boolean NoAging) {
		this.mDispatch.invokeSetter("NoAging", ComUtil.createVariant(this.mDispatch, NoAging));
	}

	/**
	 * Saved is read-only here; no setter is defined.
	 */
	public boolean isSaved() {
		return this.mDispatch.invokeGetter("Saved").getBoolean();
	}

	public SensitivityType getSensitivity() {
		return SensitivityType.getById(this.mDispatch.invokeGetter("Sensitivity").getAsInt());
	}

	public void setSensitivity(SensitivityType sensitivity) {
		this.mDispatch.invokeSetter("Sensitivity", ComUtil.createVariant(this.mDispatch, sensitivity.getTypeValue()));
	}

	/**
	 * Size is read-only and is returned as the raw integer from getInt.
	 */
	public int getSize() {
		return this.mDispatch.invokeGetter("Size").getInt();
	}

	public String getSubject() {
		return this.mDispatch.invokeGetter("Subject").getString();
	}

	public void setSubject(String Subject) {
		this.mDispatch.invokeSetter("Subject", ComUtil.createVariant(this.mDispatch, Subject));
	}

	public boolean isUnRead() {
		return this.mDispatch.invokeGetter("UnRead").getBoolean();
	}

	public void setUnRead(boolean unRead) {
		this.mDispatch.invokeSetter("UnRead", ComUtil.createVariant(this.mDispatch, unRead));
	}

	public UserPropertiesCollection getUserProperties() {
		Dispatch d;
		if ((d = this.mDispatch.invokeGetter("UserProperties").getDispatch()) == null) {
			return null;
		}
		return new UserPropertiesCollection(d);
	}

	public void close(InspectorClose saveMode) {
		// The save mode is the single argument of Close, encoded by its getTypeValue.
		this.mDispatch.invokeMethod("Close", new Variant[] { ComUtil.createVariant(this.mDispatch, saveMode.getTypeValue()) });
	}

	public boolean isAllDayEvent() {
		return this.mDispatch.invokeGetter("AllDayEvent").getBoolean();
	}

	public void setAllDayEvent(boolean AllDayEvent) {
		this.mDispatch.invokeSetter("AllDayEvent", ComUtil.createVariant(this.mDispatch, AllDayEvent));
	}

	public BusyStatus getBusyStatus() {
		// The status is mapped from its integer code in the same way as importance and
		// sensitivity.
		return BusyStatus.getById(this.mDispatch.invokeGetter("BusyStatus").getAsInt());
	}

	public void setBusyStatus(BusyStatus status) {
		this.mDispatch.invokeSetter("BusyStatus", ComUtil.createVariant(this.mDispatch, status.getTypeValue()));
	}

	public int getDuration() {
		// Duration is a plain integer property; the wrapper does not convert units or check it
		// against Start and End.
		return this.mDispatch.invokeGetter("Duration").getInt();
	}

	public void setDuration(int duration) {
		this.mDispatch.invokeSetter("Duration", ComUtil.createVariant(this.mDispatch, duration));
	}

	public Date getEnd() {
		// Dates are read with getDate and written through the Date overload of createVariant.
		return this.mDispatch.invokeGetter("End").getDate();
	}

	public void setEnd(Date end) {
		this.mDispatch.invokeSetter("End", ComUtil.createVariant(this.mDispatch, end));
	}

	public boolean isOnlineMeeting() {
		return this.mDispatch.invokeGetter("IsOnlineMeeting").getBoolean();
	}

	public void setIsOnlineMeeting(boolean isOnlineMeeting) {
		this.mDispatch.invokeSetter("IsOnlineMeeting", ComUtil.createVariant(this.mDispatch, isOnlineMeeting));
	}

	/**
	 * Bean-style alias that delegates to isRecurring, so both names read the same IsRecurring
	 * property.
	 */
	public boolean getIsRecurring() {
		return this.isRecurring();
	}

	public boolean isRecurring() {
		// The IsRecurring property is read-only here; recurrence is changed through
		// getRecurrencePattern and clearRecurrencePattern.
		return this.mDispatch.invokeGetter("IsRecurring").getBoolean();
	}

	public String getLocation() {
		return this.mDispatch.invokeGetter("Location").getString();
	}

	public void setLocation(String Location) {
		this.mDispatch.invokeSetter("Location", ComUtil.createVariant(this.mDispatch, Location));
	}

	public MeetingStatus getMeetingStatus() {
		// Meeting status is mapped through MeetingStatus codes in both directions.
		return MeetingStatus.getById(this.mDispatch.invokeGetter("MeetingStatus").getAsInt());
	}

	public void setMeetingStatus(MeetingStatus meetingStatus) {
		this.mDispatch.invokeSetter("MeetingStatus", ComUtil.createVariant(this.mDispatch, meetingStatus.getTypeValue()));
	}

	public boolean isNetMeetingAutoStart() {
		return this.mDispatch.invokeGetter("NetMeetingAutoStart").getBoolean();
	}

	public void setNetMeetingAutoStart(boolean startAsn) {
		this.mDispatch.invokeSetter("NetMeetingAutoStart", ComUtil.createVariant(this.mDispatch, startAsn));
	}

	public String getNetMeetingOrganizerAlias() {
		return this.mDispatch.invokeGetter("NetMeetingOrganizerAlias").getString();
	}

	public void setNetMeetingOrganizerAlias(String organizerAlias) {
		this.mDispatch.invokeSetter("NetMeetingOrganizerAlias", ComUtil.createVariant(this.mDispatch, organizerAlias));
	}

	public String getNetMeetingServer() {
		return this.mDispatch.invokeGetter("NetMeetingServer").getString();
	}

	public void setNetMeetingServer(String server) {
		this.mDispatch.invokeSetter("NetMeetingServer", ComUtil.createVariant(this.mDispatch, server));
	}

	public NetMeetingType getNetMeetingType() {
		// The NetMeetingType code is mapped through the NetMeetingType enum in both directions.
		return NetMeetingType.getById(this.mDispatch.invokeGetter("NetMeetingType").getAsInt());
	}

	public void setNetMeetingType(NetMeetingType meetingType) {
		this.mDispatch.invokeSetter("NetMeetingType", ComUtil.createVariant(this.mDispatch, meetingType.getTypeValue()));
	}

	public String getOptionalAttendees() {
		return this.mDispatch.invokeGetter("OptionalAttendees").getString();
	}

	public void setOptionalAttendees(String optional) {
		this.mDispatch.invokeSetter("OptionalAttendees", ComUtil.createVariant(this.mDispatch, optional));
	}

	/**
	 * Organizer is read-only here; no setter is defined.
	 */
	public String getOrganizer() {
		return this.mDispatch.invokeGetter("Organizer").getString();
	}

	public RecipientsCollection getRecipients() {
		Dispatch d;
		if ((d = this.mDispatch.invokeGetter("Recipients").getDispatch()) == null) {
			return null;
		}
		// The recipients wrapper receives the owning item kind, APPOINTMENT, together with the
		// dispatch.
		return new RecipientsCollection(OutlookItemType.APPOINTMENT, d);
	}

	public RecurrenceState getRecurrenceState() {
		// Recurrence state is read-only and mapped from its integer code.
		return RecurrenceState.getById(this.mDispatch.invokeGetter("RecurrenceState").getAsInt());
	}

	public int getReminderMinutesBeforeStart() {
		// The minutes value is passed through as an integer with no range check in either
		// direction.
		return this.mDispatch.invokeGetter("ReminderMinutesBeforeStart").getInt();
	}

	public void setReminderMinutesBeforeStart(int beforeStart) {
		this.mDispatch.invokeSetter("ReminderMinutesBeforeStart", ComUtil.createVariant(this.mDispatch, beforeStart));
	}

	public boolean isReminderOverrideDefault() {
		return this.mDispatch.invokeGetter("ReminderOverrideDefault").getBoolean();
	}

	public void setReminderOverrideDefault(boolean overrideDefault) {
		this.mDispatch.invokeSetter("ReminderOverrideDefault", ComUtil.createVariant(this.mDispatch, overrideDefault));
	}

	public boolean isReminderPlaySound() {
		return this.mDispatch.invokeGetter("ReminderPlaySound").getBoolean();
	}

	public void setReminderPlaySound(boolean playSound) {
		this.mDispatch.invokeSetter("ReminderPlaySound", ComUtil.createVariant(this.mDispatch, playSound));
	}

	public boolean isReminderSet() {
		return this.mDispatch.invokeGetter("ReminderSet").getBoolean();
	}

	public void setReminderSet(boolean reminderSet) {
		this.mDispatch.invokeSetter("ReminderSet", ComUtil.createVariant(this.mDispatch, reminderSet));
	}

	public String getReminderSoundFile() {
		return this.mDispatch.invokeGetter("ReminderSoundFile").getString();
	}

	public void setReminderSoundFile(String soundFile) {
		this.mDispatch.invokeSetter("ReminderSoundFile", ComUtil.createVariant(this.mDispatch, soundFile));
	}

	public Date getReplyTime() {
		return this.mDispatch.invokeGetter("ReplyTime").getDate();
	}

	public void setReplyTime(Date replyTime) {
		this.mDispatch.invokeSetter("ReplyTime", ComUtil.createVariant(this.mDispatch, replyTime));
	}

	public String getRequiredAttendees() {
		return this.mDispatch.invokeGetter("RequiredAttendees").getString();
	}

	public void setRequiredAttendees(String required) {
		this.mDispatch.invokeSetter("RequiredAttendees", ComUtil.createVariant(this.mDispatch, required));
	}

	public String getResources() {
		return this.mDispatch.invokeGetter("Resources").getString();
	}

	public void setResources(String resources) {
		this.mDispatch.invokeSetter("Resources", ComUtil.createVariant(this.mDispatch, resources));
	}

	public boolean isResponseRequested() {
		return this.mDispatch.invokeGetter("ResponseRequested").getBoolean();
	}

	public void setResponseRequested(boolean resp) {
		this.mDispatch.invokeSetter("ResponseRequested", ComUtil.createVariant(this.mDispatch, resp));
	}

	public ResponseStatus getResponseStatus() {
		// Response status is read-only and is mapped from its integer code through
		// ResponseStatus.getById.
		return ResponseStatus.getById(this.mDispatch.invokeGetter("ResponseStatus").getAsInt());
	}

	public Date getStart() {
		return this.mDispatch.invokeGetter("Start").getDate();
	}

	public void setStart(Date start) {
		this.mDispatch.invokeSetter("Start", ComUtil.createVariant(this.mDispatch, start));
	}

	public void clearRecurrencePattern() {
		// Called with no arguments; any result of ClearRecurrencePattern is ignored.
		this.mDispatch.invokeMethod("ClearRecurrencePattern");
	}

	public OutlookMail forwardAsVcal() {
		Dispatch d;
		// The result of ForwardAsVcal is wrapped as an OutlookMail when its dispatch is not null.
		if ((d = this.mDispatch.invokeMethod("ForwardAsVcal").getDispatch()) == null) {
			return null;
		}
		return new OutlookMail(d);
	}

	public RecurrencePattern getRecurrencePattern() {
		Variant v;
		// Unlike the other object getters, this one first checks the Variant returned by
		// invokeMethod for null before reading its dispatch.
		if ((v = this.mDispatch.invokeMethod("GetRecurrencePattern")) == null) {
			return null;
		}
		Dispatch d;
		if ((d = v.getDispatch()) == null) {
			return null;
		}
		// The dispatch is taken out of the Variant before the Variant is disposed, and the wrapper
		// is built from that dispatch.
		v.dispose();
		return new RecurrencePattern(d);
	}

	/**
	 * All three respond overloads call Respond with arguments in a fixed order: response code,
	 * then fNoUI, then fAdditionalTextDialog. Each wraps a returned dispatch as an OutlookMeeting
	 * or returns null.
	 */
	public OutlookMeeting respond(MeetingResponse response) {
		Dispatch d;
		if ((d = this.mDispatch.invokeMethod("Respond", new Variant[] { ComUtil.createVariant(this.mDispatch, response.getTypeValue()) }).getDispatch()) == null) {
			return null;
		}
		return new OutlookMeeting(d);
	}

	public OutlookMeeting respond(MeetingResponse response, boolean fNoUI) {
		Dispatch d;
		// Same as the one-argument form, with fNoUI appended as a boolean Variant.
		if ((d = this.mDispatch.invokeMethod("Respond", new Variant[] { ComUtil.createVariant(this.mDispatch, response.getTypeValue()), ComUtil.createVariant(this.mDispatch, fNoUI) }).getDispatch()) == null) {
			return null;
		}
		return new OutlookMeeting(d);
	}

	public OutlookMeeting respond(MeetingResponse response, boolean fNoUI, boolean fAdditionalTextDialog) {
		Dispatch d;
		// Adds fAdditionalTextDialog as the third boolean Variant after fNoUI.
		if ((d = this.mDispatch.invokeMethod("Respond", new Variant[] { ComUtil.createVariant(this.mDispatch, response.getTypeValue()), ComUtil.createVariant(this.mDispatch, fNoUI), ComUtil.createVariant(this.mDispatch, fAdditionalTextDialog) }).getDispatch()) == null) {
			return null;
		}
		return new OutlookMeeting(d);
	}

	public void send() {
		// Send is invoked with no arguments and its result is ignored.
		this.mDispatch.invokeMethod("Send");
	}

	public String getNetMeetingDocPathName() {
		return this.mDispatch.invokeGetter("NetMeetingDocPathName").getString();
	}

	public void setNetMeetingDocPathName(String name) {
		this.mDispatch.invokeSetter("NetMeetingDocPathName", ComUtil.createVariant(this.mDispatch, name));
	}

	public String getNetShowURL() {
		return this.mDispatch.invokeGetter("NetShowURL").getString();
	}

	public void setNetShowURL(String url) {
		this.mDispatch.invokeSetter("NetShowURL", ComUtil.createVariant(this.mDispatch, url));
	}

	public boolean isConferenceServerAllowExternal() {
		return this.mDispatch.invokeGetter("ConferenceServerAllowExternal").getBoolean();
	}

	public void setConferenceServerAllowExternal(boolean allowExternal) {
		this.mDispatch.invokeSetter("ConferenceServerAllowExternal", ComUtil.createVariant(this.mDispatch, allowExternal));
	}

	public String getConferenceServerPassword() {
		return this.mDispatch.invokeGetter("ConferenceServerPassword").getString();
	}

	public void setConferenceServerPassword(String password) {
		this.mDispatch.invokeSetter("ConferenceServerPassword", ComUtil.createVariant(this.mDispatch, password));
	}

	public ItemPropertiesCollection getItemProperties() {
		Dispatch d;
		if ((d = this.mDispatch.invokeGetter("ItemProperties").getDispatch()) == null) {
			return null;
		}
		return new ItemPropertiesCollection(d);
	}

	public DownloadState getDownloadState() {
		// Download state is read-only and mapped from its integer code.
		return DownloadState.getById(this.mDispatch.invokeGetter("DownloadState").getAsInt());
	}

	public void showCategoriesDialog() {
		// Invokes ShowCategoriesDialog with no arguments and ignores its result.
		this.mDispatch.invokeMethod("ShowCategoriesDialog");
	}

	public int getInternetCodepage() {
		return this.mDispatch.invokeGetter("InternetCodepage").getInt();
	}

	public void setInternetCodepage(int internetCodepage) {
		this.mDispatch.invokeSetter("InternetCodepage", ComUtil.createVariant(this.mDispatch, internetCodepage));
	}

	public RemoteStatus getMarkForDownload() {
		// MarkForDownload is mapped through RemoteStatus codes in both directions.
		return RemoteStatus.getById(this.mDispatch.invokeGetter("MarkForDownload").getAsInt());
	}

	public void setMarkForDownload(RemoteStatus status) {
		this.mDispatch.invokeSetter("MarkForDownload", ComUtil.createVariant(this.mDispatch, status.getTypeValue()));
	}

	public boolean isConflict() {
		// IsConflict and AutoResolvedWinner are read-only flags; conflicting items are reached
		// through getConflicts.
		return this.mDispatch.invokeGetter("IsConflict").getBoolean();
	}

	public String getMeetingWorkspaceURL() {
		return this.mDispatch.invokeGetter("MeetingWorkspaceURL").getString();
	}

	public boolean isAutoResolvedWinner() {
		return this.mDispatch.invokeGetter("AutoResolvedWinner").getBoolean();
	}

	public ConflictsCollection getConflicts() {
		// A null Conflicts dispatch gives null rather than an empty collection.
		Dispatch d;
		if ((d = this.mDispatch.invokeGetter("Conflicts").getDispatch()) == null) {
			return null;
		}
		return new ConflictsCollection(d);
	}

	public Account getSendUsingAccount() {
		Dispatch d;
		if ((d = this.mDispatch.invokeGetter("SendUsingAccount").getDispatch()) == null) {
			// A null SendUsingAccount dispatch gives null, so callers must handle that case.
			return null;
		}
		return new Account(d);
	}

	public void setSendUsingAccount(Account account) {
		// Unlike the other setters, this one passes an array holding one Variant, built from the
		// account's dispatch with the single-argument createVariant; account must not be null.
		this.mDispatch.invokeSetter("SendUsingAccount", new Variant[] { ComUtil.createVariant(account.getDispatch()) });
	}

}

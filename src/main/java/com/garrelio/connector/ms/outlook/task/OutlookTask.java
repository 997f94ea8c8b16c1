/*
 * Wraps a COM task item behind a typed Java API. Each property getter calls invokeGetter with the
 * COM property name and converts the returned Variant to a string, int, boolean, Date, enum or
 * wrapper object. Each setter builds a Variant with ComUtil.createVariant and hands it to
 * invokeSetter. Instances either create a new task item, in a given folder or in the default tasks
 * folder, or wrap an existing dispatch. All calls go through the mDispatch field inherited from
 * OutlookItem, and nothing is cached, so every read and write reaches the COM object directly.
 */
package com.garrelio.connector.ms.outlook.task;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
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
import com.garrelio.connector.ms.outlook.properties.ItemPropertiesCollection;
import com.garrelio.connector.ms.outlook.properties.UserPropertiesCollection;
import com.garrelio.connector.ms.outlook.recipient.RecipientsCollection;
import com.garrelio.connector.ms.outlook.recurrence.RecurrencePattern;
import com.garrelio.connector.ms.outlook.remote.RemoteStatus;
import com.garrelio.connector.ms.outlook.ui.FormDescription;
import com.garrelio.connector.ms.outlook.ui.Inspector;
import com.garrelio.connector.ms.outlook.ui.InspectorClose;

import java.io.File;
import java.util.Date;

/**
 * Implements IAttachmentsContainer; createAttachment and getAttachmentsCount both route through
 * getAttachments, so each of them reads the Attachments property again instead of keeping a
 * collection wrapper between calls.
 */
public class OutlookTask extends OutlookItem implements IAttachmentsContainer
{
	/**
	 * Creates a new task item in the given folder. Because mDispatch is assigned directly instead
	 * of through super(dispatch), the implicit no-argument OutlookItem constructor runs first. A
	 * COM failure in createItem surfaces as ComponentObjectModelException, and no wrapper is
	 * returned.
	 */
	public OutlookTask(OutlookFolder folder) throws ComponentObjectModelException
	{
		mDispatch = folder.createItem(ItemType.TASK).getDispatch();
	}

	/**
	 * Works like the folder constructor but first looks up the default tasks folder of the given
	 * Outlook instance; both the folder lookup and createItem can throw
	 * ComponentObjectModelException.
	 */
	public OutlookTask(Outlook outlook) throws ComponentObjectModelException
	{
		mDispatch = outlook.getDefaultFolder(FolderType.TASKS).createItem(ItemType.TASK).getDispatch();
	}

	/**
	 * Wraps an existing dispatch without creating a new item; createInstance, assign and respond
	 * all build their results through this constructor.
	 */
	public OutlookTask(Dispatch dispatch)
	{
		super(dispatch);
	}

	// PROPERTY: type (get)
	@Override
	public OutlookItemType getType()
	{
		// Returns TASK as a constant without querying the dispatch.
		return OutlookItemType.TASK;
	}

	// -- Conversion
	@Override
	protected OutlookItem createInstance(Dispatch dispatch)
	{
		// Factory hook overridden from OutlookItem; it wraps the given dispatch in a new
		// OutlookTask rather than a generic item.
		return new OutlookTask(dispatch);
	}

	// -- IAttachmentsContainer
	// PROPERTY: attachments (get)
	@Override
	public AttachmentsCollection getAttachments()
	{
		// The COM property may yield no object, and the null check keeps callers from receiving a
		// wrapper around a null dispatch.
		final Dispatch dispatch = mDispatch.invokeGetter("Attachments").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new AttachmentsCollection(dispatch);
	}

	@Override
	public OutlookAttachment createAttachment(File source, AttachmentType type)
	{
		// Delegates to the collection's add with the source file and attachment type unchanged.
		return getAttachments().add(source, type);
	}

	@Override
	public int getAttachmentsCount()
	{
		// The count comes from a freshly fetched collection, so it includes attachments added by
		// createAttachment on the same item.
		return getAttachments().getCount();
	}

	// PROPERTY: billingInformation (get / set)
	@Override
	public String getBillingInformation()
	{
		return mDispatch.invokeGetter("BillingInformation").getString();
	}

	@Override
	public void setBillingInformation(String value)
	{
		// Strings pass through ComUtil.createVariant with the dispatch as context; every string
		// setter in this class follows the same pattern.
		mDispatch.invokeSetter("BillingInformation", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: body (get / set)
	@Override
	public String getBody()
	{
		return mDispatch.invokeGetter("Body").getString();
	}

	@Override
	public void setBody(String value)
	{
		mDispatch.invokeSetter("Body", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: categories (get / set)
	@Override
	public String getCategories()
	{
		return mDispatch.invokeGetter("Categories").getString();
	}

	@Override
	public void setCategories(String value)
	{
		mDispatch.invokeSetter("Categories", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: companies (get / set)
	@Override
	public String getCompanies()
	{
		return mDispatch.invokeGetter("Companies").getString();
	}

	@Override
	public void setCompanies(String value)
	{
		mDispatch.invokeSetter("Companies", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: conversationIndex (get)
	@Override
	public String getConversationIndex()
	{
		return mDispatch.invokeGetter("ConversationIndex").getString();
	}

	// PROPERTY: conversationTopic (get)
	@Override
	public String getConversationTopic()
	{
		return mDispatch.invokeGetter("ConversationTopic").getString();
	}

	// PROPERTY: formDescription (get)
	@Override
	public FormDescription getFormDescription()
	{
		// The null check follows the same rule as the other object-valued getters: a missing COM
		// object gives null, otherwise a new wrapper.
		final Dispatch dispatch = mDispatch.invokeGetter("FormDescription").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new FormDescription(dispatch);
	}

	// PROPERTY: inspector (get)
	@Override
	public Inspector getInspector()
	{
		// Read as a property named GetInspector through invokeGetter, whereas GetRecurrencePattern
		// further down is called through invokeMethod.
		final Dispatch dispatch = mDispatch.invokeGetter("GetInspector").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new Inspector(dispatch);
	}

	// PROPERTY: importance (get / set)
	@Override
	public ImportanceType getImportance()
	{
		// Importance arrives as an integer code; getAsInt reads it and ImportanceType.getById maps
		// it to the enum constant.
		return ImportanceType.getById(mDispatch.invokeGetter("Importance").getAsInt());
	}

	@Override
	public void setImportance(ImportanceType value)
	{
		// The enum is sent as its integer getTypeValue. A null value throws NullPointerException
		// before any COM call is made.
		mDispatch.invokeSetter("Importance", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	// PROPERTY: messageClass (get / set)
	@Override
	public String getMessageClass()
	{
		return mDispatch.invokeGetter("MessageClass").getString();
	}

	@Override
	public void setMessageClass(String value)
	{
		mDispatch.invokeSetter("MessageClass", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: mileage (get / set)
	@Override
	public String getMileage()
	{
		return mDispatch.invokeGetter("Mileage").getString();
	}

	@Override
	public void setMileage(String value)
	{
		mDispatch.invokeSetter("Mileage", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: noAging (get / set)
	@Override
	public boolean isNoAging()
	{
		return mDispatch.invokeGetter("NoAging").getBoolean();
	}

	@Override
	public void setNoAging(boolean value)
	{
		mDispatch.invokeSetter("NoAging", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: saved (get)
	@Override
	public boolean isSaved()
	{
		// Read-only in this wrapper; no setter is exposed for Saved.
		return mDispatch.invokeGetter("Saved").getBoolean();
	}

	// PROPERTY: sensitivity (get / set)
	@Override
	public SensitivityType getSensitivity()
	{
		// Sensitivity uses the same integer round trip as importance: getById when reading,
		// getTypeValue when writing.
		return SensitivityType.getById(mDispatch.invokeGetter("Sensitivity").getAsInt());
	}

	@Override
	public void setSensitivity(SensitivityType value)
	{
		mDispatch.invokeSetter("Sensitivity", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	// PROPERTY: size (get)
	@Override
	public int getSize()
	{
		// Plain integer properties use getInt, while enum codes are read with getAsInt before
		// mapping.
		return mDispatch.invokeGetter("Size").getInt();
	}

	// PROPERTY: subject (get / set)
	@Override
	public String getSubject()
	{
		return mDispatch.invokeGetter("Subject").getString();
	}

	@Override
	public void setSubject(String value)
	{
		mDispatch.invokeSetter("Subject", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: unread (get / set)
	@Override
	public boolean isUnRead()
	{
		return mDispatch.invokeGetter("UnRead").getBoolean();
	}

	@Override
	public void setUnRead(boolean value)
	{
		mDispatch.invokeSetter("UnRead", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: userProperties (get)
	@Override
	public UserPropertiesCollection getUserProperties()
	{
		final Dispatch dispatch = mDispatch.invokeGetter("UserProperties").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new UserPropertiesCollection(dispatch);
	}

	// Methods
	// close(SaveMode as OlInspectorClose)
	@Override
	public void close(InspectorClose saveMode)
	{
		// The save mode is passed as its integer code in a one-element argument array, which
		// matches the single SaveMode parameter of the COM Close method.
		mDispatch.invokeMethod("Close", new Variant[] { ComUtil.createVariant(mDispatch, saveMode.getTypeValue()) });
	}

	// -- OutlookTask
	// PROPERTY: ActualWork (get / set)
	public int getActualWork()
	{
		// ActualWork and TotalWork are plain ints; this wrapper does no unit conversion on either.
		return mDispatch.invokeGetter("ActualWork").getInt();
	}

	public void setActualWork(int value)
	{
		mDispatch.invokeSetter("ActualWork", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: CardData (get / set)
	public String getCardData()
	{
		return mDispatch.invokeGetter("CardData").getString();
	}

	public void setCardData(String value)
	{
		mDispatch.invokeSetter("CardData", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: Complete (get / set)
	public boolean isComplete()
	{
		return mDispatch.invokeGetter("Complete").getBoolean();
	}

	public void setComplete(boolean value)
	{
		// Sets the Complete flag directly as a boolean; markComplete further down is a separate
		// COM method call.
		mDispatch.invokeSetter("Complete", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: Contacts (get / set)
	public String getContacts()
	{
		return mDispatch.invokeGetter("Contacts").getString();
	}

	public void setContacts(String value)
	{
		mDispatch.invokeSetter("Contacts", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: ContactNames (get / set)
	public String getContactNames()
	{
		return mDispatch.invokeGetter("ContactNames").getString();
	}

	public void setContactNames(String value)
	{
		mDispatch.invokeSetter("ContactNames", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: DateCompleted (get / set)
	public Date getDateCompleted()
	{
		// Dates are converted by the Variant's getDate; the matching setter passes the Date to
		// createVariant unchanged.
		return mDispatch.invokeGetter("DateCompleted").getDate();
	}

	public void setDateCompleted(Date value)
	{
		mDispatch.invokeSetter("DateCompleted", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: DelegationState (get)
	public TaskDelegationState getDelegationState()
	{
		// Read-only; the delegation state code is mapped to TaskDelegationState through getById.
		return TaskDelegationState.getById(mDispatch.invokeGetter("DelegationState").getAsInt());
	}

	// PROPERTY: Delegator (get)
	public String getDelegator()
	{
		return mDispatch.invokeGetter("Delegator").getString();
	}

	// PROPERTY: DueDate (get / set)
	public Date getDueDate()
	{
		return mDispatch.invokeGetter("DueDate").getDate();
	}

	public void setDueDate(Date value)
	{
		mDispatch.invokeSetter("DueDate", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: IsRecurring (get)
	public boolean isRecurring()
	{
		// Read-only; recurrence is managed through getRecurrencePattern, clearRecurrencePattern
		// and skipRecurrence.
		return mDispatch.invokeGetter("IsRecurring").getBoolean();
	}

	// PROPERTY: Ordinal (get / set)
	public int getOrdinal()
	{
		return mDispatch.invokeGetter("Ordinal").getInt();
	}

	public void setOrdinal(int value)
	{
		mDispatch.invokeSetter("Ordinal", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: Owner (get / set)
	public String getOwner()
	{
		return mDispatch.invokeGetter("Owner").getString();
	}

	public void setOwner(String value)
	{
		mDispatch.invokeSetter("Owner", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: Ownership (get)
	public TaskOwnership getOwnership()
	{
		// Read-only; the ownership code is mapped to TaskOwnership through getById.
		return TaskOwnership.getById(mDispatch.invokeGetter("Ownership").getAsInt());
	}

	// PROPERTY: PercentComplete (get / set)
	public int getPercentComplete()
	{
		return mDispatch.invokeGetter("PercentComplete").getInt();
	}

	public void setPercentComplete(int value)
	{
		// The value goes to COM unchanged; for example, 150 is passed through as is, because this
		// wrapper does no range checking on the percentage.
		mDispatch.invokeSetter("PercentComplete", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: Recipients (get)
	public RecipientsCollection getRecipients()
	{
		final Dispatch dispatch = mDispatch.invokeGetter("Recipients").getDispatch();
		if (dispatch == null) {
			return null;
		}
		// The collection is told that it belongs to a TASK item, unlike the single-argument
		// constructors used for the other collections in this class.
		return new RecipientsCollection(OutlookItemType.TASK, dispatch);
	}

	// PROPERTY: ReminderTime (get / set)
	public Date getReminderTime()
	{
		return mDispatch.invokeGetter("ReminderTime").getDate();
	}

	public void setReminderTime(Date value)
	{
		// The reminder time is sent as given; whether it takes effect alongside ReminderSet is
		// left to the COM object.
		mDispatch.invokeSetter("ReminderTime", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: ReminderOverrideDefault (get / set)
	public boolean isReminderOverrideDefault()
	{
		return mDispatch.invokeGetter("ReminderOverrideDefault").getBoolean();
	}

	public void setReminderOverrideDefault(boolean value)
	{
		mDispatch.invokeSetter("ReminderOverrideDefault", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: ReminderPlaySound (get / set)
	public boolean isReminderPlaySound()
	{
		return mDispatch.invokeGetter("ReminderPlaySound").getBoolean();
	}

	public void setReminderPlaySound(boolean value)
	{
		mDispatch.invokeSetter("ReminderPlaySound", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: ReminderSet (get / set)
	public boolean isReminderSet()
	{
		return mDispatch.invokeGetter("ReminderSet").getBoolean();
	}

	public void setReminderSet(boolean value)
	{
		mDispatch.invokeSetter("ReminderSet", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: ReminderSoundFile (get / set)
	public String getReminderSoundFile()
	{
		return mDispatch.invokeGetter("ReminderSoundFile").getString();
	}

	public void setReminderSoundFile(String value)
	{
		mDispatch.invokeSetter("ReminderSoundFile", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: ResponseState (get)
	public TaskResponseType getResponseState()
	{
		// Read-only; the response code is mapped to TaskResponseType, the same enum that respond
		// takes as input.
		return TaskResponseType.getById(mDispatch.invokeGetter("ResponseState").getAsInt());
	}

	// PROPERTY: Role (get / set)
	public String getRole()
	{
		return mDispatch.invokeGetter("Role").getString();
	}

	public void setRole(String value)
	{
		mDispatch.invokeSetter("Role", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: SchedulePlusPriority (get / set)
	public String getSchedulePlusPriority()
	{
		return mDispatch.invokeGetter("SchedulePlusPriority").getString();
	}

	public void setSchedulePlusPriority(String value)
	{
		mDispatch.invokeSetter("SchedulePlusPriority", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: startDate (get / set)
	public Date getStartDate()
	{
		return mDispatch.invokeGetter("StartDate").getDate();
	}

	public void setStartDate(Date value)
	{
		mDispatch.invokeSetter("StartDate", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: Status (get / set)
	public TaskStatus getStatus()
	{
		// Status is read as an integer code and mapped to TaskStatus; the setter sends
		// getTypeValue back.
		return TaskStatus.getById(mDispatch.invokeGetter("Status").getAsInt());
	}

	public void setStatus(TaskStatus value)
	{
		// A null status throws NullPointerException before the setter call reaches COM.
		mDispatch.invokeSetter("Status", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	// PROPERTY: StatusOnCompletionRecipients (get / set)
	public String getStatusOnCompletionRecipients()
	{
		return mDispatch.invokeGetter("StatusOnCompletionRecipients").getString();
	}

	public void setStatusOnCompletionRecipients(String value)
	{
		mDispatch.invokeSetter("StatusOnCompletionRecipients", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: StatusUpdateRecipients (get / set)
	public String getStatusUpdateRecipients()
	{
		return mDispatch.invokeGetter("StatusUpdateRecipients").getString();
	}

	public void setStatusUpdateRecipients(String value)
	{
		mDispatch.invokeSetter("StatusUpdateRecipients", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: TeamTask (get / set)
	public boolean isTeamTask()
	{
		return mDispatch.invokeGetter("TeamTask").getBoolean();
	}

	public void setTeamTask(boolean value)
	{
		mDispatch.invokeSetter("TeamTask", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: TotalWork (get / set)
	public int getTotalWork()
	{
		return mDispatch.invokeGetter("TotalWork").getInt();
	}

	public void setTotalWork(int value)
	{
		mDispatch.invokeSetter("TotalWork", ComUtil.createVariant(mDispatch, value));
	}

	// Methods
	// Assign()
	public OutlookTask assign()
	{
		// The Assign call returns another task object. A null dispatch yields null; otherwise the
		// result is wrapped as a new OutlookTask, separate from this instance.
		final Dispatch dispatch = mDispatch.invokeMethod("Assign").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new OutlookTask(dispatch);
	}

	// CancelResponseState()
	public void cancelResponseState()
	{
		// Any result of the COM call is discarded.
		mDispatch.invokeMethod("CancelResponseState");
	}

	// ClearRecurrencePattern()
	public void clearRecurrencePattern()
	{
		mDispatch.invokeMethod("ClearRecurrencePattern");
	}

	// GetRecurrencePattern()
	public RecurrencePattern getRecurrencePattern()
	{
		// Obtained through invokeMethod because GetRecurrencePattern is a COM method, not a
		// property; a null dispatch gives null.
		final Dispatch dispatch = mDispatch.invokeMethod("GetRecurrencePattern").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new RecurrencePattern(dispatch);
	}

	// MarkComplete()
	public void markComplete()
	{
		mDispatch.invokeMethod("MarkComplete");
	}

	// Respond(Response as OlTaskResponse, fNoUI as Boolean, fAdditionalTextDialog as Boolean)
	public OutlookTask respond(TaskResponseType response, boolean fNoUI, boolean fAdditionalTextDialog)
	{
		// Arguments go in COM parameter order: the response code from getTypeValue, then fNoUI,
		// then fAdditionalTextDialog. A null response throws NullPointerException before the call.
		final Dispatch dispatch = mDispatch.invokeMethod("Respond",
				new Variant[] { ComUtil.createVariant(mDispatch, response.getTypeValue()),
						ComUtil.createVariant(mDispatch, fNoUI),
						ComUtil.createVariant(mDispatch, fAdditionalTextDialog) }).getDispatch();
		// A null dispatch from Respond gives null; otherwise the result is wrapped as a new
		// OutlookTask.
		if (dispatch == null) {
			return null;
		}
		return new OutlookTask(dispatch);
	}

	// Send()
	public void send()
	{
		// No return value is read from the Send call.
		mDispatch.invokeMethod("Send");
	}

	// SkipRecurrence() as Boolean
	public boolean skipRecurrence()
	{
		// Returns the boolean yielded by the COM SkipRecurrence method, read through getBoolean.
		return mDispatch.invokeMethod("SkipRecurrence").getBoolean();
	}

	// -- From OutlookItem
	// PROPERTY: downloadState (get)
	@Override
	public DownloadState getDownloadState()
	{
		// Download state is an integer code mapped through DownloadState.getById.
		return DownloadState.getById(mDispatch.invokeGetter("DownloadState").getAsInt());
	}

	// Methods
	// showCategoriesDialog()
	@Override
	public void showCategoriesDialog()
	{
		mDispatch.invokeMethod("ShowCategoriesDialog");
	}

	// PROPERTY: itemProperties (get)
	@Override
	public ItemPropertiesCollection getItemProperties()
	{
		// Same null-or-wrap rule as the other collection getters.
		final Dispatch dispatch = mDispatch.invokeGetter("ItemProperties").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new ItemPropertiesCollection(dispatch);
	}

	// PROPERTY: internetCodepage (get / set)
	public int getInternetCodepage()
	{
		// The code page is a plain integer, read with getInt and sent unchanged by the setter.
		return mDispatch.invokeGetter("InternetCodepage").getInt();
	}

	public void setInternetCodepage(int value)
	{
		mDispatch.invokeSetter("InternetCodepage", ComUtil.createVariant(mDispatch, value));
	}

	// PROPERTY: MarkForDownload (get / set)
	@Override
	public RemoteStatus getMarkForDownload()
	{
		// MarkForDownload uses the integer round trip: getById on read, getTypeValue on write.
		return RemoteStatus.getById(mDispatch.invokeGetter("MarkForDownload").getAsInt());
	}

	@Override
	public void setMarkForDownload(RemoteStatus value)
	{
		// A null status throws NullPointerException before the setter call.
		mDispatch.invokeSetter("MarkForDownload", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	// PROPERTY: IsConflict (get)
	@Override
	public boolean isConflict()
	{
		return mDispatch.invokeGetter("IsConflict").getBoolean();
	}

	// PROPERTY: AutoResolvedWinner (get)
	@Override
	public boolean isAutoResolvedWinner()
	{
		return mDispatch.invokeGetter("AutoResolvedWinner").getBoolean();
	}

	// PROPERTY: Conflicts (get)
	@Override
	public ConflictsCollection getConflicts()
	{
		// Returns null when the COM item exposes no conflicts object, and otherwise wraps it in a
		// ConflictsCollection.
		final Dispatch dispatch = mDispatch.invokeGetter("Conflicts").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new ConflictsCollection(dispatch);
	}

	// PROPERTY: SendUsingAccount (get / set)
	public Account getSendUsingAccount()
	{
		// A null dispatch means no sending account is set, so null is returned instead of an
		// Account wrapper.
		final Dispatch dispatch = mDispatch.invokeGetter("SendUsingAccount").getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new Account(dispatch);
	}

	public void setSendUsingAccount(Account value)
	{
		// Unlike the other setters, the Variant is built from the account's own dispatch with the
		// one-argument createVariant and sent inside an array; a null account throws
		// NullPointerException.
		mDispatch.invokeSetter("SendUsingAccount", new Variant[] { ComUtil.createVariant(value.getDispatch()) });
	}

}

package com.garrelio.connector.ms.outlook.contact;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.attachment.AttachmentType;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.attachment.IAttachmentsContainer;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.folder.FolderType;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ConflictsCollection;
import com.garrelio.connector.ms.outlook.item.DownloadState;
import com.garrelio.connector.ms.outlook.item.Gender;
import com.garrelio.connector.ms.outlook.item.ImportanceType;
import com.garrelio.connector.ms.outlook.item.ItemType;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.item.SensitivityType;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.properties.ItemPropertiesCollection;
import com.garrelio.connector.ms.outlook.properties.UserPropertiesCollection;
import com.garrelio.connector.ms.outlook.remote.RemoteStatus;
import com.garrelio.connector.ms.outlook.ui.FormDescription;
import com.garrelio.connector.ms.outlook.ui.Inspector;
import com.garrelio.connector.ms.outlook.ui.InspectorClose;
import com.garrelio.connector.ms.outlook.util.Mapi;

import java.io.File;
import java.util.Date;

/**
 * Wraps one Outlook contact item reached through the dispatch in mDispatch. Every accessor is a
 * live COM call made by property name: nothing is cached, so each read reflects the item at that
 * moment and each write goes straight to it. A misspelt property name only fails at run time,
 * inside the dispatch call.
 */
public class OutlookContact extends OutlookItem implements IAttachmentsContainer
{
	/**
	* Creates a new OutlookContact representing a newly created contact in the specified OutlookFolder.
	* 
	* @param parent a valid OutlookFolder instance where the new contact will be created.
	* @throws ComponentObjectModelException if an error occurs while creating the item.
	*/
	public OutlookContact(final OutlookFolder parent) throws ComponentObjectModelException
	{
		// The item is created through the given folder, so it lands there rather than in the
		// default Contacts folder. If createItem throws, no OutlookContact is constructed.
		final OutlookItem item = parent.createItem(ItemType.CONTACT);			
		// Assigned here because this constructor runs the implicit no-argument super constructor,
		// not super(dispatch). Only the dispatch of the created item is kept; the generic
		// OutlookItem wrapper is dropped.
		mDispatch = item.getDispatch();
	}

	/**
	 * Creates a new OutlookContact representing a newly created contact on the Contacts folder of the specified Outlook instance.
	 * 
	 * @param application a valid Outlook instance whose default Contacts folder receives the new item.
	 * @throws ComponentObjectModelException if an error occurs while creating the item.
	 */
	public OutlookContact(final Outlook application) throws ComponentObjectModelException
	{
		// Goes to whatever folder Outlook reports as its default Contacts folder. An exception
		// from either the lookup or the creation leaves no object constructed.
		final OutlookItem item = application.getDefaultFolder(FolderType.CONTACTS).createItem(ItemType.CONTACT);			
		// Assigned directly for the same reason as in the folder constructor: the implicit
		// no-argument super constructor has run instead of super(dispatch).
		mDispatch = item.getDispatch();
	}

	/**
	 * Creates a new OutlookContact representing an existing contact with the specified dispatch instance.
	 * 
	 * @param dispatch a valid Dispatch instance representing a contact.
	*/
	public OutlookContact(final Dispatch dispatch)
	{
		// No item is created here. The dispatch is wrapped as given and is taken to be a contact;
		// this constructor does not check that.
		super(dispatch);
	}

	/**
	 * {@inheritDoc}
	 */

	public OutlookItemType getType()
	{
		// Returns CONTACT without asking the COM item, so it reports CONTACT even for a dispatch
		// that holds some other kind of item.
		return OutlookItemType.CONTACT;
	}

	/**
	 * {@inheritDoc}
	 */

	protected OutlookItem createInstance(final Dispatch dispatch)
	{
		// Any base-class path that builds items through this factory gets an OutlookContact back
		// and so keeps the contact accessors. Each call makes a new wrapper, so two wrappers for
		// one dispatch are distinct Java objects.
		return new OutlookContact(dispatch);
	}

	/**
	 * Returns the collection of attachments for the current item instance.
	 * 
	 * @return an instance of {@link AttachmentsCollection} for the current instance or null if no instance is returned.
	 */

	public AttachmentsCollection getAttachments()
	{
		/* 1. Invoke the property getter that returns the COM object. */
		final Dispatch dispatch = mDispatch.invokeGetter("Attachments").getDispatch();

		/* 2. If the property is not set, then return null. */
		if (dispatch == null)
		{
			return null;
		}

		/* 3. Otherwise, return a newly created instance of the reference. */
		return new AttachmentsCollection(dispatch);
	}

	/**
	 * Adds an attachment for the current item instance.
	 * 
	 * @param source a non-null reference to file to be attached to the current item instance.
	 * @param type a non-null value of {@link AttachmentType} that indicates the type of attachment.
	 * @return an instance of {@link OutlookAttachment} for the newly created attachment.
	 */

	public OutlookAttachment createAttachment(final File source, final AttachmentType type)
	{
		// The Attachments collection is fetched again on every call. source and type go to the
		// collection's add unchanged.
		return getAttachments().add(source, type);
	}

	/**
	 * Returns the attachment count for the current item instance.
	 * 
	 * @return the attachment count for the current item instance.
	 */

	public int getAttachmentsCount()
	{
		// Counts through a fresh lookup of the collection, so the result is whatever Outlook
		// reports at the moment of the call, including attachments added since the last read.
		return getAttachments().getCount();
	}

	/**
	 * Specifies billing information associated with the contact.
	 * 
	 * @return the value of the BillingInformation property.
	 */

	public String getBillingInformation()
	{
		return mDispatch.invokeGetter("BillingInformation").getString();
	}

	/**
	 * Specifies billing information associated with the contact.
	 * 
	 *@param value to set the value of the BillingInformation property.
	 */

	public void setBillingInformation(final String value)
	{
		mDispatch.invokeSetter("BillingInformation", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the text of the item.
	 * 
	 * @return the value of the Body property.
	 */

	public String getBody()
	{
		return mDispatch.invokeGetter("Body").getString();
	}

	/**
	 * Specifies the text of the item.
	 * 
	 *@param value to set the value of the Body property.
	 */

	public void setBody(final String value)
	{
		mDispatch.invokeSetter("Body", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies categories associated with the item.
	 * 
	 * @return the value of the Categories property.
	 */

	public String getCategories()
	{
		return mDispatch.invokeGetter("Categories").getString();
	}

	/**
	 * Specifies categories associated with the item.
	 * 
	 *@param value to set the value of the Categories property.
	 */

	public void setCategories(final String value)
	{
		mDispatch.invokeSetter("Categories", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the names of the companies associated with the item.
	 * 
	 * @return the value of the Companies property.
	 */

	public String getCompanies()
	{
		return mDispatch.invokeGetter("Companies").getString();
	}

	/**
	 * Specifies the names of the companies associated with the item.
	 * 
	 *@param value to set the value of the Companies property.
	 */

	public void setCompanies(final String value)
	{
		mDispatch.invokeSetter("Companies", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Returns the conversation index of the item.
	 * 
	 * @return the value of the ConversationIndex property.
	 */

	public String getConversationIndex()
	{
		// Read-only: there is no setter for ConversationIndex.
		return mDispatch.invokeGetter("ConversationIndex").getString();
	}

	/**
	 * Returns the name for the conversation of the item.
	 * 
	 * @return the value of the ConversationTopic property.
	 */

	public String getConversationTopic()
	{
		return mDispatch.invokeGetter("ConversationTopic").getString();
	}

	/**
	 * Returns the {@link FormDescription} instance that describes the form of the item.
	 * 
	 * @return an instance of FormDescription for the current item or null if no instance is returned.
	 */

	public FormDescription getFormDescription()
	{
		/* 1. Invoke the property getter that returns the COM object. */
		final Dispatch dispatch = mDispatch.invokeGetter("FormDescription").getDispatch();

		/* 2. If the property is not set, then return null. */
		if (dispatch == null)
		{
			return null;
		}

		/* 3. Otherwise, return a newly created instance of the reference. */
		return new FormDescription(dispatch);
	}

	/**
	 * Returns the Inspector associated with a contact.
	 * 
	 * @return an instance of Inspector for the current item or null if no instance is returned.
	 */

	public Inspector getInspector()
	{
		/* 1. Invoke the property getter that returns the COM object. */
		final Dispatch dispatch = mDispatch.invokeGetter("GetInspector").getDispatch();

		/* 2. If the property is not set, then return null. */
		if (dispatch == null)
		{
			// Reached when GetInspector yields no object. Note that GetInspector is read as a
			// property through invokeGetter, even though its name reads like a method.
			return null;
		}

		/* 3. Otherwise, return a newly created instance of the reference. */
		return new Inspector(dispatch);
	}

	/**
	 * Specifies the importance of the item.
	 * 
	 * @return the value of the Importance property.
	 */

	public ImportanceType getImportance()
	{
		// The raw integer from Outlook is mapped back through getById, while setImportance writes
		// getTypeValue. The two mappings must stay inverse for a set-then-get to return the same
		// constant.
		return ImportanceType.getById(mDispatch.invokeGetter("Importance").getAsInt());
	}

	/**
	 * Specifies the importance of the item.
	 * 
	 *@param value to set the value of the Importance property.
	 */

	public void setImportance(final ImportanceType value)
	{
		// A null value throws NullPointerException at getTypeValue, before the setter reaches
		// Outlook.
		mDispatch.invokeSetter("Importance", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	/**
	 * Specifies the message class for the item.
	 * 
	 * @return the value of the MessageClass property.
	 */

	public String getMessageClass()
	{
		return mDispatch.invokeGetter("MessageClass").getString();
	}

	/**
	 * Specifies the message class for the item.
	 * 
	 *@param value to set the value of the MessageClass property.
	 */

	public void setMessageClass(final String value)
	{
		// The message class decides which form Outlook uses to open the item, so changing it
		// changes how the contact is shown.
		mDispatch.invokeSetter("MessageClass", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the mileage information associated with the item.
	 * 
	 * @return the value of the Mileage property.
	 */

	public String getMileage()
	{
		return mDispatch.invokeGetter("Mileage").getString();
	}

	/**
	 * Specifies the mileage information associated with the item.
	 * 
	 *@param value to set the value of the Mileage property.
	 */

	public void setMileage(final String value)
	{
		mDispatch.invokeSetter("Mileage", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Indicates whether the item is excluded from aging.
	 * 
	 * @return the value of the NoAging property.
	 */

	public boolean isNoAging()
	{
		return mDispatch.invokeGetter("NoAging").getBoolean();
	}

	/**
	 * Indicates whether the item is excluded from aging.
	 * 
	 *@param value to set the value of the NoAging property.
	 */

	public void setNoAging(final boolean value)
	{
		mDispatch.invokeSetter("NoAging", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Indicates whether the item has been saved.
	 * 
	 * @return the value of the Saved property.
	 */

	public boolean isSaved()
	{
		// Read-only: there is no setter for Saved here.
		return mDispatch.invokeGetter("Saved").getBoolean();
	}

	/**
	 * Specifies a level of sensitivity for an item.
	 * 
	 * @return the value of the Sensitivity property.
	 */

	public SensitivityType getSensitivity()
	{
		// Mapped through SensitivityType.getById from the raw integer; it must stay the inverse of
		// the getTypeValue used by setSensitivity.
		return SensitivityType.getById(mDispatch.invokeGetter("Sensitivity").getAsInt());
	}

	/**
	 * Specifies a level of sensitivity for an item.
	 * 
	 *@param value to set the value of the Sensitivity property.
	 */

	public void setSensitivity(final SensitivityType value)
	{
		// A null value throws NullPointerException at getTypeValue, before anything is sent to
		// Outlook.
		mDispatch.invokeSetter("Sensitivity", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	/**
	 * Returns the size of the item.
	 * 
	 * @return the value of the Size property.
	 */

	public int getSize()
	{
		return mDispatch.invokeGetter("Size").getInt();
	}

	/**
	 * Specifies a text description of the item.
	 * 
	 * @return the value of the Subject property.
	 */

	public String getSubject()
	{
		return mDispatch.invokeGetter("Subject").getString();
	}

	/**
	 * Specifies a text description of the item.
	 * 
	 *@param value to set the value of the Subject property.
	 */

	public void setSubject(final String value)
	{
		mDispatch.invokeSetter("Subject", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Indicates whether the item is unread.
	 * 
	 * @return the value of the UnRead property.
	 */

	public boolean isUnRead()
	{
		return mDispatch.invokeGetter("UnRead").getBoolean();
	}

	/**
	 * Indicates whether the item is unread.
	 * 
	 *@param value to set the value of the UnRead property.
	 */

	public void setUnRead(final boolean value)
	{
		mDispatch.invokeSetter("UnRead", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Return the collection of user-defined properties for the current item instance.
	 * 
	 * @return an instance of UserPropertiesCollection for the current instance or null if no instance is returned.
	 */

	public UserPropertiesCollection getUserProperties()
	{
		/* 1. Invoke the property getter that returns the COM object. */
		final Dispatch dispatch = mDispatch.invokeGetter("UserProperties").getDispatch();

		/* 2. If the property is not set, then return null. */
		if (dispatch == null)
		{
			return null;
		}

		/* 3. Otherwise, return a newly created instance of the reference. */
		return new UserPropertiesCollection(dispatch);
	}

	/**
	 * Closes the item using the specified save mode.
	 */

	public void close(final InspectorClose saveMode)
	{
		// saveMode is sent as its integer type value. A null saveMode throws NullPointerException
		// before Close is invoked.
		mDispatch.invokeMethod("Close", new Variant[]{ComUtil.createVariant(mDispatch, saveMode.getTypeValue())});
	}

	/**
	 * Specifies the account associated with the contact.
	 * 
	 * @return the value of the Account property.
	 */

	public String getAccount()
	{
		return mDispatch.invokeGetter("Account").getString();
	}

	/**
	 * Specifies the account associated with the contact.
	 * 
	 *@param value to set the value of the Account property.
	 */

	public void setAccount(final String value)
	{
		mDispatch.invokeSetter("Account", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the anniversary date associated with the contact.
	 * 
	 * @return the value of the Anniversary property.
	 */

	public Date getAnniversary()
	{
		return mDispatch.invokeGetter("Anniversary").getDate();
	}

	/**
	 * Specifies the anniversary date associated with the contact.
	 * 
	 *@param value to set the value of the Anniversary property.
	 */

	public void setAnniversary(final Date value)
	{
		mDispatch.invokeSetter("Anniversary", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the contact's assistant.
	 * 
	 * @return the value of the AssistantName property.
	 */

	public String getAssistantName()
	{
		return mDispatch.invokeGetter("AssistantName").getString();
	}

	/**
	 * Specifies the name of the contact's assistant.
	 * 
	 *@param value to set the value of the AssistantName property.
	 */

	public void setAssistantName(final String value)
	{
		mDispatch.invokeSetter("AssistantName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a contact's assistant's telephone number.
	 * 
	 * @return the value of the AssistantTelephoneNumber property.
	 */

	public String getAssistantTelephoneNumber()
	{
		return mDispatch.invokeGetter("AssistantTelephoneNumber").getString();
	}

	/**
	 * Specifies a contact's assistant's telephone number.
	 * 
	 *@param value to set the value of the AssistantTelephoneNumber property.
	 */

	public void setAssistantTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("AssistantTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the contact's birthdate.
	 * 
	 * @return the value of the Birthday property.
	 */

	public Date getBirthday()
	{
		return mDispatch.invokeGetter("Birthday").getDate();
	}

	/**
	 * Specifies the contact's birthdate.
	 * 
	 *@param value to set the value of the Birthday property.
	 */

	public void setBirthday(final Date value)
	{
		mDispatch.invokeSetter("Birthday", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the second business telephone number of the contact.
	 * 
	 * @return the value of the Business2TelephoneNumber property.
	 */

	public String getBusiness2TelephoneNumber()
	{
		return mDispatch.invokeGetter("Business2TelephoneNumber").getString();
	}

	/**
	 * Specifies the second business telephone number of the contact.
	 * 
	 *@param value to set the value of the Business2TelephoneNumber property.
	 */

	public void setBusiness2TelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("Business2TelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the business address for this contact.
	 * 
	 * @return the value of the BusinessAddress property.
	 */

	public String getBusinessAddress()
	{
		return mDispatch.invokeGetter("BusinessAddress").getString();
	}

	/**
	 * Specifies the business address for this contact.
	 * 
	 *@param value to set the value of the BusinessAddress property.
	 */

	public void setBusinessAddress(final String value)
	{
		mDispatch.invokeSetter("BusinessAddress", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the city in the contact's business address.
	 * 
	 * @return the value of the BusinessAddressCity property.
	 */

	public String getBusinessAddressCity()
	{
		return mDispatch.invokeGetter("BusinessAddressCity").getString();
	}

	/**
	 * Specifies the name of the city in the contact's business address.
	 * 
	 *@param value to set the value of the BusinessAddressCity property.
	 */

	public void setBusinessAddressCity(final String value)
	{
		mDispatch.invokeSetter("BusinessAddressCity", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the country in the contact's business address.
	 * 
	 * @return the value of the BusinessAddressCountry property.
	 */

	public String getBusinessAddressCountry()
	{
		return mDispatch.invokeGetter("BusinessAddressCountry").getString();
	}

	/**
	 * Specifies the name of the country in the contact's business address.
	 * 
	 *@param value to set the value of the BusinessAddressCountry property.
	 */

	public void setBusinessAddressCountry(final String value)
	{
		mDispatch.invokeSetter("BusinessAddressCountry", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the postal code for the contact's business address.
	 * 
	 * @return the value of the BusinessAddressPostalCode property.
	 */

	public String getBusinessAddressPostalCode()
	{
		return mDispatch.invokeGetter("BusinessAddressPostalCode").getString();
	}

	/**
	 * Specifies the postal code for the contact's business address.
	 * 
	 *@param value to set the value of the BusinessAddressPostalCode property.
	 */

	public void setBusinessAddressPostalCode(final String value)
	{
		mDispatch.invokeSetter("BusinessAddressPostalCode", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the post office box number of the contact's business address.
	 * 
	 * @return the value of the BusinessAddressPostOfficeBox property.
	 */

	public String getBusinessAddressPostOfficeBox()
	{
		return mDispatch.invokeGetter("BusinessAddressPostOfficeBox").getString();
	}

	/**
	 * Specifies the post office box number of the contact's business address.
	 * 
	 *@param value to set the value of the BusinessAddressPostOfficeBox property.
	 */

	public void setBusinessAddressPostOfficeBox(final String value)
	{
		mDispatch.invokeSetter("BusinessAddressPostOfficeBox", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the state specified as part of the business address for this contact.
	 * 
	 * @return the value of the BusinessAddressState property.
	 */

	public String getBusinessAddressState()
	{
		return mDispatch.invokeGetter("BusinessAddressState").getString();
	}

	/**
	 * Specifies the state specified as part of the business address for this contact.
	 * 
	 *@param value to set the value of the BusinessAddressState property.
	 */

	public void setBusinessAddressState(final String value)
	{
		mDispatch.invokeSetter("BusinessAddressState", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the street part of the business address for this contact.
	 * 
	 * @return the value of the BusinessAddressStreet property.
	 */

	public String getBusinessAddressStreet()
	{
		return mDispatch.invokeGetter("BusinessAddressStreet").getString();
	}

	/**
	 * Specifies the street part of the business address for this contact.
	 * 
	 *@param value to set the value of the BusinessAddressStreet property.
	 */

	public void setBusinessAddressStreet(final String value)
	{
		mDispatch.invokeSetter("BusinessAddressStreet", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a business fax number associated with the contact.
	 * 
	 * @return the value of the BusinessFaxNumber property.
	 */

	public String getBusinessFaxNumber()
	{
		return mDispatch.invokeGetter("BusinessFaxNumber").getString();
	}

	/**
	 * Specifies a business fax number associated with the contact.
	 * 
	 *@param value to set the value of the BusinessFaxNumber property.
	 */

	public void setBusinessFaxNumber(final String value)
	{
		mDispatch.invokeSetter("BusinessFaxNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the URL of the contact's business Web page.
	 * 
	 * @return the value of the BusinessHomePage property.
	 */

	public String getBusinessHomePage()
	{
		return mDispatch.invokeGetter("BusinessHomePage").getString();
	}

	/**
	 * Specifies the URL of the contact's business Web page.
	 * 
	 *@param value to set the value of the BusinessHomePage property.
	 */

	public void setBusinessHomePage(final String value)
	{
		mDispatch.invokeSetter("BusinessHomePage", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a business telephone number associated with the contact.
	 * 
	 * @return the value of the BusinessTelephoneNumber property.
	 */

	public String getBusinessTelephoneNumber()
	{
		return mDispatch.invokeGetter("BusinessTelephoneNumber").getString();
	}

	/**
	 * Specifies a business telephone number associated with the contact.
	 * 
	 *@param value to set the value of the BusinessTelephoneNumber property.
	 */

	public void setBusinessTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("BusinessTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the callback telephone number associated with the contact.
	 * 
	 * @return the value of the CallbackTelephoneNumber property.
	 */

	public String getCallbackTelephoneNumber()
	{
		return mDispatch.invokeGetter("CallbackTelephoneNumber").getString();
	}

	/**
	 * Specifies the callback telephone number associated with the contact.
	 * 
	 *@param value to set the value of the CallbackTelephoneNumber property.
	 */

	public void setCallbackTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("CallbackTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the car telephone number associated with the contact.
	 * 
	 * @return the value of the CarTelephoneNumber property.
	 */

	public String getCarTelephoneNumber()
	{
		return mDispatch.invokeGetter("CarTelephoneNumber").getString();
	}

	/**
	 * Specifies the car telephone number associated with the contact.
	 * 
	 *@param value to set the value of the CarTelephoneNumber property.
	 */

	public void setCarTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("CarTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the names of the children of the contact.
	 * 
	 * @return the value of the Children property.
	 */

	public String getChildren()
	{
		return mDispatch.invokeGetter("Children").getString();
	}

	/**
	 * Specifies the names of the children of the contact.
	 * 
	 *@param value to set the value of the Children property.
	 */

	public void setChildren(final String value)
	{
		mDispatch.invokeSetter("Children", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Returns the company name and full name of the contact.
	 * 
	 * @return the value of the CompanyAndFullName property.
	 */

	public String getCompanyAndFullName()
	{
		// No setter exists: the value is composed by Outlook from the company and name fields, so
		// change those instead.
		return mDispatch.invokeGetter("CompanyAndFullName").getString();
	}

	/**
	 * Returns the company name followed by the last and first names of the contact, without a space.
	 * 
	 * @return the value of the CompanyLastFirstNoSpace property.
	 */

	public String getCompanyLastFirstNoSpace()
	{
		// Read-only composite of the company and name fields; it changes only when those fields
		// change.
		return mDispatch.invokeGetter("CompanyLastFirstNoSpace").getString();
	}

	/**
	 * Returns the company name followed by the last and first names of the contact, separated by a space only.
	 * 
	 * @return the value of the CompanyLastFirstSpaceOnly property.
	 */

	public String getCompanyLastFirstSpaceOnly()
	{
		// Read-only composite; set CompanyName, FirstName or LastName to change it.
		return mDispatch.invokeGetter("CompanyLastFirstSpaceOnly").getString();
	}

	/**
	 * Specifies the contact's main company telephone number.
	 * 
	 * @return the value of the CompanyMainTelephoneNumber property.
	 */

	public String getCompanyMainTelephoneNumber()
	{
		return mDispatch.invokeGetter("CompanyMainTelephoneNumber").getString();
	}

	/**
	 * Specifies the contact's main company telephone number.
	 * 
	 *@param value to set the value of the CompanyMainTelephoneNumber property.
	 */

	public void setCompanyMainTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("CompanyMainTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the company name of the contact.
	 * 
	 * @return the value of the CompanyName property.
	 */

	public String getCompanyName()
	{
		return mDispatch.invokeGetter("CompanyName").getString();
	}

	/**
	 * Specifies the company name of the contact.
	 * 
	 *@param value to set the value of the CompanyName property.
	 */

	public void setCompanyName(final String value)
	{
		mDispatch.invokeSetter("CompanyName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies network computer name of the contact.
	 * 
	 * @return the value of the ComputerNetworkName property.
	 */

	public String getComputerNetworkName()
	{
		return mDispatch.invokeGetter("ComputerNetworkName").getString();
	}

	/**
	 * Specifies network computer name of the contact.
	 * 
	 *@param value to set the value of the ComputerNetworkName property.
	 */

	public void setComputerNetworkName(final String value)
	{
		mDispatch.invokeSetter("ComputerNetworkName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a customer ID associated with the contact.
	 * 
	 * @return the value of the CustomerID property.
	 */

	public String getCustomerID()
	{
		return mDispatch.invokeGetter("CustomerID").getString();
	}

	/**
	 * Specifies a customer ID associated with the contact.
	 * 
	 *@param value to set the value of the CustomerID property.
	 */

	public void setCustomerID(final String value)
	{
		mDispatch.invokeSetter("CustomerID", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the department of the contact.
	 * 
	 * @return the value of the Department property.
	 */

	public String getDepartment()
	{
		return mDispatch.invokeGetter("Department").getString();
	}

	/**
	 * Specifies the department of the contact.
	 * 
	 *@param value to set the value of the Department property.
	 */

	public void setDepartment(final String value)
	{
		mDispatch.invokeSetter("Department", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a contact's primary e-mail address.
	 * 
	 * @return the value of the Email1Address property.
	 */

	public String getEmail1Address()
	{
		return mDispatch.invokeGetter("Email1Address").getString();
	}

	/**
	 * Specifies a contact's primary e-mail address.
	 * 
	 *@param value to set the value of the Email1Address property.
	 */

	public void setEmail1Address(final String value)
	{
		mDispatch.invokeSetter("Email1Address", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the address type of the contact's primary e-mail address.
	 * 
	 * @return the value of the Email1AddressType property.
	 */

	public String getEmail1AddressType()
	{
		return mDispatch.invokeGetter("Email1AddressType").getString();
	}

	/**
	 * Specifies the address type of the contact's primary e-mail address.
	 * 
	 *@param value to set the value of the Email1AddressType property.
	 */

	public void setEmail1AddressType(final String value)
	{
		mDispatch.invokeSetter("Email1AddressType", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Returns the display name of the contact's primary e-mail address.
	 * 
	 * @return the value of the Email1DisplayName property.
	 */

	public String getEmail1DisplayName()
	{
		// The matching setter, setEmail1DisplayName, is defined further down with the other
		// display-name setters.
		return mDispatch.invokeGetter("Email1DisplayName").getString();
	}

	/**
	 * Returns the contact's primary e-mail address entry identifier.
	 * 
	 * @return the value of the Email1EntryID property.
	 */

	public String getEmail1EntryID()
	{
		// Read-only: there is no setter for the entry identifier.
		return mDispatch.invokeGetter("Email1EntryID").getString();
	}

	/**
	 * Specifies the contact's second e-mail address.
	 * 
	 * @return the value of the Email2Address property.
	 */

	public String getEmail2Address()
	{
		return mDispatch.invokeGetter("Email2Address").getString();
	}

	/**
	 * Specifies the contact's second e-mail address.
	 * 
	 *@param value to set the value of the Email2Address property.
	 */

	public void setEmail2Address(final String value)
	{
		mDispatch.invokeSetter("Email2Address", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the address type of the contact's second e-mail address.
	 * 
	 * @return the value of the Email2AddressType property.
	 */

	public String getEmail2AddressType()
	{
		return mDispatch.invokeGetter("Email2AddressType").getString();
	}

	/**
	 * Specifies the address type of the contact's second e-mail address.
	 * 
	 *@param value to set the value of the Email2AddressType property.
	 */

	public void setEmail2AddressType(final String value)
	{
		mDispatch.invokeSetter("Email2AddressType", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Returns the display name of the contact's second e-mail address.
	 * 
	 * @return the value of the Email2DisplayName property.
	 */

	public String getEmail2DisplayName()
	{
		// The matching setter, setEmail2DisplayName, is defined further down.
		return mDispatch.invokeGetter("Email2DisplayName").getString();
	}

	/**
	 * Returns the contact's second e-mail address entry identifier.
	 * 
	 * @return the value of the Email2EntryID property.
	 */

	public String getEmail2EntryID()
	{
		// Read-only: there is no setter for the entry identifier.
		return mDispatch.invokeGetter("Email2EntryID").getString();
	}

	/**
	 * Specifies the contact's third e-mail address.
	 * 
	 * @return the value of the Email3Address property.
	 */

	public String getEmail3Address()
	{
		return mDispatch.invokeGetter("Email3Address").getString();
	}

	/**
	 * Specifies the contact's third e-mail address.
	 * 
	 *@param value to set the value of the Email3Address property.
	 */

	public void setEmail3Address(final String value)
	{
		mDispatch.invokeSetter("Email3Address", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the address type of the contact's third e-mail address.
	 * 
	 * @return the value of the Email3AddressType property.
	 */

	public String getEmail3AddressType()
	{
		return mDispatch.invokeGetter("Email3AddressType").getString();
	}

	/**
	 * Specifies the address type of the contact's third e-mail address.
	 * 
	 *@param value to set the value of the Email3AddressType property.
	 */

	public void setEmail3AddressType(final String value)
	{
		mDispatch.invokeSetter("Email3AddressType", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Returns the display name of the contact's third e-mail address.
	 * 
	 * @return the value of the Email3DisplayName property.
	 */

	public String getEmail3DisplayName()
	{
		// The matching setter, setEmail3DisplayName, is defined further down.
		return mDispatch.invokeGetter("Email3DisplayName").getString();
	}

	/**
	 * Returns the contact's third e-mail address entry identifier.
	 * 
	 * @return the value of the Email3EntryID property.
	 */

	public String getEmail3EntryID()
	{
		// Read-only: there is no setter for the entry identifier.
		return mDispatch.invokeGetter("Email3EntryID").getString();
	}

	/**
	 * Specifies the way in which this contact is displayed and sorted in Outlook.
	 * 
	 * @return the value of the FileAs property.
	 */

	public String getFileAs()
	{
		return mDispatch.invokeGetter("FileAs").getString();
	}

	/**
	 * Specifies the way in which this contact is displayed and sorted in Outlook.
	 * 
	 *@param value to set the value of the FileAs property.
	 */

	public void setFileAs(final String value)
	{
		mDispatch.invokeSetter("FileAs", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the contact's first name.
	 * 
	 * @return the value of the FirstName property.
	 */

	public String getFirstName()
	{
		return mDispatch.invokeGetter("FirstName").getString();
	}

	/**
	 * Specifies the contact's first name.
	 * 
	 *@param value to set the value of the FirstName property.
	 */

	public void setFirstName(final String value)
	{
		mDispatch.invokeSetter("FirstName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the URL of a File Transfer Protocol (FTP) site.
	 * 
	 * @return the value of the FTPSite property.
	 */

	public String getFTPSite()
	{
		return mDispatch.invokeGetter("FTPSite").getString();
	}

	/**
	 * Specifies the URL of a File Transfer Protocol (FTP) site.
	 * 
	 *@param value to set the value of the FTPSite property.
	 */

	public void setFTPSite(final String value)
	{
		mDispatch.invokeSetter("FTPSite", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the complete name of the contact.
	 * 
	 * @return the value of the FullName property.
	 */

	public String getFullName()
	{
		return mDispatch.invokeGetter("FullName").getString();
	}

	/**
	 * Specifies the complete name of the contact.
	 * 
	 *@param value to set the value of the FullName property.
	 */

	public void setFullName(final String value)
	{
		// Outlook splits a full name into the separate name fields, so writing FullName also
		// changes FirstName, LastName and the composed name values read below.
		mDispatch.invokeSetter("FullName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Returns the full name and the company name of the item.
	 * 
	 * @return the value of the FullNameAndCompany property.
	 */

	public String getFullNameAndCompany()
	{
		// Read-only composite of the full name and company; there is no setter.
		return mDispatch.invokeGetter("FullNameAndCompany").getString();
	}

	/**
	 * Specifies the gender of the contact.
	 * 
	 * @return the value of the Gender property.
	 */

	public Gender getGender()
	{
		// Mapped through Gender.getById from the raw integer; setGender writes getTypeValue, so
		// the two must agree for values to round-trip.
		return Gender.getById(mDispatch.invokeGetter("Gender").getAsInt());
	}

	/**
	 * Specifies the gender of the contact.
	 * 
	 *@param value to set the value of the Gender property.
	 */

	public void setGender(final Gender value)
	{
		// A null Gender throws NullPointerException at getTypeValue, before the property is
		// written.
		mDispatch.invokeSetter("Gender", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	/**
	 * Specifies the government ID number of the contact.
	 * 
	 * @return the value of the GovernmentIDNumber property.
	 */

	public String getGovernmentIDNumber()
	{
		return mDispatch.invokeGetter("GovernmentIDNumber").getString();
	}

	/**
	 * Specifies the government ID number of the contact.
	 * 
	 *@param value to set the value of the GovernmentIDNumber property.
	 */

	public void setGovernmentIDNumber(final String value)
	{
		mDispatch.invokeSetter("GovernmentIDNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the hobbies of the contact.
	 * 
	 * @return the value of the Hobby property.
	 */

	public String getHobby()
	{
		return mDispatch.invokeGetter("Hobby").getString();
	}

	/**
	 * Specifies the hobbies of the contact.
	 * 
	 *@param value to set the value of the Hobby property.
	 */

	public void setHobby(final String value)
	{
		mDispatch.invokeSetter("Hobby", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a secondary home telephone number associated with the contact.
	 * 
	 * @return the value of the Home2TelephoneNumber property.
	 */

	public String getHome2TelephoneNumber()
	{
		return mDispatch.invokeGetter("Home2TelephoneNumber").getString();
	}

	/**
	 * Specifies a secondary home telephone number associated with the contact.
	 * 
	 *@param value to set the value of the Home2TelephoneNumber property.
	 */

	public void setHome2TelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("Home2TelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the home address for this contact.
	 * 
	 * @return the value of the HomeAddress property.
	 */

	public String getHomeAddress()
	{
		return mDispatch.invokeGetter("HomeAddress").getString();
	}

	/**
	 * Specifies the home address for this contact.
	 * 
	 *@param value to set the value of the HomeAddress property.
	 */

	public void setHomeAddress(final String value)
	{
		mDispatch.invokeSetter("HomeAddress", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the city in a contact's home address.
	 * 
	 * @return the value of the HomeAddressCity property.
	 */

	public String getHomeAddressCity()
	{
		return mDispatch.invokeGetter("HomeAddressCity").getString();
	}

	/**
	 * Specifies the name of the city in a contact's home address.
	 * 
	 *@param value to set the value of the HomeAddressCity property.
	 */

	public void setHomeAddressCity(final String value)
	{
		mDispatch.invokeSetter("HomeAddressCity", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the country in the contact's home address.
	 * 
	 * @return the value of the HomeAddressCountry property.
	 */

	public String getHomeAddressCountry()
	{
		return mDispatch.invokeGetter("HomeAddressCountry").getString();
	}

	/**
	 * Specifies the name of the country in the contact's home address.
	 * 
	 *@param value to set the value of the HomeAddressCountry property.
	 */

	public void setHomeAddressCountry(final String value)
	{
		mDispatch.invokeSetter("HomeAddressCountry", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the postal code of the contact's home address.
	 * 
	 * @return the value of the HomeAddressPostalCode property.
	 */

	public String getHomeAddressPostalCode()
	{
		return mDispatch.invokeGetter("HomeAddressPostalCode").getString();
	}

	/**
	 * Specifies the postal code of the contact's home address.
	 * 
	 *@param value to set the value of the HomeAddressPostalCode property.
	 */

	public void setHomeAddressPostalCode(final String value)
	{
		mDispatch.invokeSetter("HomeAddressPostalCode", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the post office box number of the contact's home address.
	 * 
	 * @return the value of the HomeAddressPostOfficeBox property.
	 */

	public String getHomeAddressPostOfficeBox()
	{
		return mDispatch.invokeGetter("HomeAddressPostOfficeBox").getString();
	}

	/**
	 * Specifies the post office box number of the contact's home address.
	 * 
	 *@param value to set the value of the HomeAddressPostOfficeBox property.
	 */

	public void setHomeAddressPostOfficeBox(final String value)
	{
		mDispatch.invokeSetter("HomeAddressPostOfficeBox", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the state specified as part of the home address for this contact.
	 * 
	 * @return the value of the HomeAddressState property.
	 */

	public String getHomeAddressState()
	{
		return mDispatch.invokeGetter("HomeAddressState").getString();
	}

	/**
	 * Specifies the state specified as part of the home address for this contact.
	 * 
	 *@param value to set the value of the HomeAddressState property.
	 */

	public void setHomeAddressState(final String value)
	{
		mDispatch.invokeSetter("HomeAddressState", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the street part of the home address for this contact.
	 * 
	 * @return the value of the HomeAddressStreet property.
	 */

	public String getHomeAddressStreet()
	{
		return mDispatch.invokeGetter("HomeAddressStreet").getString();
	}

	/**
	 * Specifies the street part of the home address for this contact.
	 * 
	 *@param value to set the value of the HomeAddressStreet property.
	 */

	public void setHomeAddressStreet(final String value)
	{
		mDispatch.invokeSetter("HomeAddressStreet", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a contact's home fax number.
	 * 
	 * @return the value of the HomeFaxNumber property.
	 */

	public String getHomeFaxNumber()
	{
		return mDispatch.invokeGetter("HomeFaxNumber").getString();
	}

	/**
	 * Specifies a contact's home fax number.
	 * 
	 *@param value to set the value of the HomeFaxNumber property.
	 */

	public void setHomeFaxNumber(final String value)
	{
		mDispatch.invokeSetter("HomeFaxNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a contact's home telephone number.
	 * 
	 * @return the value of the HomeTelephoneNumber property.
	 */

	public String getHomeTelephoneNumber()
	{
		return mDispatch.invokeGetter("HomeTelephoneNumber").getString();
	}

	/**
	 * Specifies a contact's home telephone number.
	 * 
	 *@param value to set the value of the HomeTelephoneNumber property.
	 */

	public void setHomeTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("HomeTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the initials of the contact.
	 * 
	 * @return the value of the Initials property.
	 */

	public String getInitials()
	{
		return mDispatch.invokeGetter("Initials").getString();
	}

	/**
	 * Specifies the initials of the contact.
	 * 
	 *@param value to set the value of the Initials property.
	 */

	public void setInitials(final String value)
	{
		mDispatch.invokeSetter("Initials", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the address of the contact's free/busy information on the Internet.
	 * 
	 * @return the value of the InternetFreeBusyAddress property.
	 */

	public String getInternetFreeBusyAddress()
	{
		return mDispatch.invokeGetter("InternetFreeBusyAddress").getString();
	}

	/**
	 * Specifies the address of the contact's free/busy information on the Internet.
	 * 
	 *@param value to set the value of the InternetFreeBusyAddress property.
	 */

	public void setInternetFreeBusyAddress(final String value)
	{
		mDispatch.invokeSetter("InternetFreeBusyAddress", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies an Integrated Services for Digital Network (ISDN) telephone number associated with the contact.
	 * 
	 * @return the value of the ISDNNumber property.
	 */

	public String getISDNNumber()
	{
		return mDispatch.invokeGetter("ISDNNumber").getString();
	}

	/**
	 * Specifies an Integrated Services for Digital Network (ISDN) telephone number associated with the contact.
	 * 
	 *@param value to set the value of the ISDNNumber property.
	 */

	public void setISDNNumber(final String value)
	{
		mDispatch.invokeSetter("ISDNNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the contact's position in the company or organization.
	 * 
	 * @return the value of the JobTitle property.
	 */

	public String getJobTitle()
	{
		return mDispatch.invokeGetter("JobTitle").getString();
	}

	/**
	 * Specifies the contact's position in the company or organization.
	 * 
	 *@param value to set the value of the JobTitle property.
	 */

	public void setJobTitle(final String value)
	{
		mDispatch.invokeSetter("JobTitle", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Indicates whether journal entries are recorded for the contact.
	 * 
	 * @return the value of the Journal property.
	 */

	public boolean isJournal()
	{
		return mDispatch.invokeGetter("Journal").getBoolean();
	}

	/**
	 * Indicates whether journal entries are recorded for the contact.
	 * 
	 *@param value to set the value of the Journal property.
	 */

	public void setJournal(final boolean value)
	{
		mDispatch.invokeSetter("Journal", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the language of the contact.
	 * 
	 * @return the value of the Language property.
	 */

	public String getLanguage()
	{
		return mDispatch.invokeGetter("Language").getString();
	}

	/**
	 * Specifies the language of the contact.
	 * 
	 *@param value to set the value of the Language property.
	 */

	public void setLanguage(final String value)
	{
		mDispatch.invokeSetter("Language", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Returns the last name, first name and suffix of the contact.
	 * 
	 * @return the value of the LastFirstAndSuffix property.
	 */

	public String getLastFirstAndSuffix()
	{
		// Read-only: composed from the last name, first name and suffix fields.
		return mDispatch.invokeGetter("LastFirstAndSuffix").getString();
	}

	/**
	 * Returns the last name and first name of the contact, without a space.
	 * 
	 * @return the value of the LastFirstNoSpace property.
	 */

	public String getLastFirstNoSpace()
	{
		// Read-only: composed from the last and first name fields.
		return mDispatch.invokeGetter("LastFirstNoSpace").getString();
	}

	/**
	 * Returns the last name and first name of the contact without a space, followed by the company name.
	 * 
	 * @return the value of the LastFirstNoSpaceCompany property.
	 */

	public String getLastFirstNoSpaceCompany()
	{
		// Read-only: composed from the name fields and the company name.
		return mDispatch.invokeGetter("LastFirstNoSpaceCompany").getString();
	}

	/**
	 * Returns the last name and first name of the contact, separated by a space only.
	 * 
	 * @return the value of the LastFirstSpaceOnly property.
	 */

	public String getLastFirstSpaceOnly()
	{
		// Read-only: composed from the last and first name fields.
		return mDispatch.invokeGetter("LastFirstSpaceOnly").getString();
	}

	/**
	 * Returns the last name and first name of the contact separated by a space only, followed by the company name.
	 * 
	 * @return the value of the LastFirstSpaceOnlyCompany property.
	 */

	public String getLastFirstSpaceOnlyCompany()
	{
		// Read-only: composed from the name fields and the company name.
		return mDispatch.invokeGetter("LastFirstSpaceOnlyCompany").getString();
	}

	/**
	 * Specifies the contact's last name.
	 * 
	 * @return the value of the LastName property.
	 */

	public String getLastName()
	{
		return mDispatch.invokeGetter("LastName").getString();
	}

	/**
	 * Specifies the contact's last name.
	 * 
	 *@param value to set the value of the LastName property.
	 */

	public void setLastName(final String value)
	{
		mDispatch.invokeSetter("LastName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Returns the last name and first name of the contact.
	 * 
	 * @return the value of the LastNameAndFirstName property.
	 */

	public String getLastNameAndFirstName()
	{
		// Read-only: composed from the last and first name fields.
		return mDispatch.invokeGetter("LastNameAndFirstName").getString();
	}

	/**
	 * Specifies the mailing address for this contact.
	 * 
	 * @return the value of the MailingAddress property.
	 */

	public String getMailingAddress()
	{
		return mDispatch.invokeGetter("MailingAddress").getString();
	}

	/**
	 * Specifies the mailing address for this contact.
	 * 
	 *@param value to set the value of the MailingAddress property.
	 */

	public void setMailingAddress(final String value)
	{
		mDispatch.invokeSetter("MailingAddress", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the city in a contact's mailing address.
	 * 
	 * @return the value of the MailingAddressCity property.
	 */

	public String getMailingAddressCity()
	{
		return mDispatch.invokeGetter("MailingAddressCity").getString();
	}

	/**
	 * Specifies the name of the city in a contact's mailing address.
	 * 
	 *@param value to set the value of the MailingAddressCity property.
	 */

	public void setMailingAddressCity(final String value)
	{
		mDispatch.invokeSetter("MailingAddressCity", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the country in the contact's mailing address.
	 * 
	 * @return the value of the MailingAddressCountry property.
	 */

	public String getMailingAddressCountry()
	{
		return mDispatch.invokeGetter("MailingAddressCountry").getString();
	}

	/**
	 * Specifies the name of the country in the contact's mailing address.
	 * 
	 *@param value to set the value of the MailingAddressCountry property.
	 */

	public void setMailingAddressCountry(final String value)
	{
		mDispatch.invokeSetter("MailingAddressCountry", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the postal code of the contact's mailing address.
	 * 
	 * @return the value of the MailingAddressPostalCode property.
	 */

	public String getMailingAddressPostalCode()
	{
		return mDispatch.invokeGetter("MailingAddressPostalCode").getString();
	}

	/**
	 * Specifies the postal code of the contact's mailing address.
	 * 
	 *@param value to set the value of the MailingAddressPostalCode property.
	 */

	public void setMailingAddressPostalCode(final String value)
	{
		mDispatch.invokeSetter("MailingAddressPostalCode", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the post office box number of the contact's mailing address.
	 * 
	 * @return the value of the MailingAddressPostOfficeBox property.
	 */

	public String getMailingAddressPostOfficeBox()
	{
		return mDispatch.invokeGetter("MailingAddressPostOfficeBox").getString();
	}

	/**
	 * Specifies the post office box number of the contact's mailing address.
	 * 
	 *@param value to set the value of the MailingAddressPostOfficeBox property.
	 */

	public void setMailingAddressPostOfficeBox(final String value)
	{
		mDispatch.invokeSetter("MailingAddressPostOfficeBox", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the state specified as part of the mailing address for this contact.
	 * 
	 * @return the value of the MailingAddressState property.
	 */

	public String getMailingAddressState()
	{
		return mDispatch.invokeGetter("MailingAddressState").getString();
	}

	/**
	 * Specifies the state specified as part of the mailing address for this contact.
	 * 
	 *@param value to set the value of the MailingAddressState property.
	 */

	public void setMailingAddressState(final String value)
	{
		mDispatch.invokeSetter("MailingAddressState", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the street part of the mailing address for this contact.
	 * 
	 * @return the value of the MailingAddressStreet property.
	 */

	public String getMailingAddressStreet()
	{
		return mDispatch.invokeGetter("MailingAddressStreet").getString();
	}

	/**
	 * Specifies the street part of the mailing address for this contact.
	 * 
	 *@param value to set the value of the MailingAddressStreet property.
	 */

	public void setMailingAddressStreet(final String value)
	{
		mDispatch.invokeSetter("MailingAddressStreet", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the contact's manager.
	 * 
	 * @return the value of the ManagerName property.
	 */

	public String getManagerName()
	{
		return mDispatch.invokeGetter("ManagerName").getString();
	}

	/**
	 * Specifies the name of the contact's manager.
	 * 
	 *@param value to set the value of the ManagerName property.
	 */

	public void setManagerName(final String value)
	{
		mDispatch.invokeSetter("ManagerName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the contact's middle name.
	 * 
	 * @return the value of the MiddleName property.
	 */

	public String getMiddleName()
	{
		return mDispatch.invokeGetter("MiddleName").getString();
	}

	/**
	 * Specifies the contact's middle name.
	 * 
	 *@param value to set the value of the MiddleName property.
	 */

	public void setMiddleName(final String value)
	{
		mDispatch.invokeSetter("MiddleName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a contact's mobile telephone number.
	 * 
	 * @return the value of the MobileTelephoneNumber property.
	 */

	public String getMobileTelephoneNumber()
	{
		return mDispatch.invokeGetter("MobileTelephoneNumber").getString();
	}

	/**
	 * Specifies a contact's mobile telephone number.
	 * 
	 *@param value to set the value of the MobileTelephoneNumber property.
	 */

	public void setMobileTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("MobileTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the NetMeeting alias of the contact.
	 * 
	 * @return the value of the NetMeetingAlias property.
	 */

	public String getNetMeetingAlias()
	{
		return mDispatch.invokeGetter("NetMeetingAlias").getString();
	}

	/**
	 * Specifies the NetMeeting alias of the contact.
	 * 
	 *@param value to set the value of the NetMeetingAlias property.
	 */

	public void setNetMeetingAlias(final String value)
	{
		mDispatch.invokeSetter("NetMeetingAlias", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the NetMeeting server of the contact.
	 * 
	 * @return the value of the NetMeetingServer property.
	 */

	public String getNetMeetingServer()
	{
		return mDispatch.invokeGetter("NetMeetingServer").getString();
	}

	/**
	 * Specifies the NetMeeting server of the contact.
	 * 
	 *@param value to set the value of the NetMeetingServer property.
	 */

	public void setNetMeetingServer(final String value)
	{
		mDispatch.invokeSetter("NetMeetingServer", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the nickname of the contact.
	 * 
	 * @return the value of the NickName property.
	 */

	public String getNickName()
	{
		return mDispatch.invokeGetter("NickName").getString();
	}

	/**
	 * Specifies the nickname of the contact.
	 * 
	 *@param value to set the value of the NickName property.
	 */

	public void setNickName(final String value)
	{
		mDispatch.invokeSetter("NickName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the office location of the contact.
	 * 
	 * @return the value of the OfficeLocation property.
	 */

	public String getOfficeLocation()
	{
		return mDispatch.invokeGetter("OfficeLocation").getString();
	}

	/**
	 * Specifies the office location of the contact.
	 * 
	 *@param value to set the value of the OfficeLocation property.
	 */

	public void setOfficeLocation(final String value)
	{
		mDispatch.invokeSetter("OfficeLocation", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the organizational ID number of the contact.
	 * 
	 * @return the value of the OrganizationalIDNumber property.
	 */

	public String getOrganizationalIDNumber()
	{
		return mDispatch.invokeGetter("OrganizationalIDNumber").getString();
	}

	/**
	 * Specifies the organizational ID number of the contact.
	 * 
	 *@param value to set the value of the OrganizationalIDNumber property.
	 */

	public void setOrganizationalIDNumber(final String value)
	{
		mDispatch.invokeSetter("OrganizationalIDNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the other address for this contact.
	 * 
	 * @return the value of the OtherAddress property.
	 */

	public String getOtherAddress()
	{
		return mDispatch.invokeGetter("OtherAddress").getString();
	}

	/**
	 * Specifies the other address for this contact.
	 * 
	 *@param value to set the value of the OtherAddress property.
	 */

	public void setOtherAddress(final String value)
	{
		mDispatch.invokeSetter("OtherAddress", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the city for the contact's other address.
	 * 
	 * @return the value of the OtherAddressCity property.
	 */

	public String getOtherAddressCity()
	{
		return mDispatch.invokeGetter("OtherAddressCity").getString();
	}

	/**
	 * Specifies the name of the city for the contact's other address.
	 * 
	 *@param value to set the value of the OtherAddressCity property.
	 */

	public void setOtherAddressCity(final String value)
	{
		mDispatch.invokeSetter("OtherAddressCity", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the name of the country in the contact's other address.
	 * 
	 * @return the value of the OtherAddressCountry property.
	 */

	public String getOtherAddressCountry()
	{
		return mDispatch.invokeGetter("OtherAddressCountry").getString();
	}

	/**
	 * Specifies the name of the country in the contact's other address.
	 * 
	 *@param value to set the value of the OtherAddressCountry property.
	 */

	public void setOtherAddressCountry(final String value)
	{
		mDispatch.invokeSetter("OtherAddressCountry", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the postal code of the contact's other address.
	 * 
	 * @return the value of the OtherAddressPostalCode property.
	 */

	public String getOtherAddressPostalCode()
	{
		return mDispatch.invokeGetter("OtherAddressPostalCode").getString();
	}

	/**
	 * Specifies the postal code of the contact's other address.
	 * 
	 *@param value to set the value of the OtherAddressPostalCode property.
	 */

	public void setOtherAddressPostalCode(final String value)
	{
		mDispatch.invokeSetter("OtherAddressPostalCode", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the post office box number of the contact's other address.
	 * 
	 * @return the value of the OtherAddressPostOfficeBox property.
	 */

	public String getOtherAddressPostOfficeBox()
	{
		return mDispatch.invokeGetter("OtherAddressPostOfficeBox").getString();
	}

	/**
	 * Specifies the post office box number of the contact's other address.
	 * 
	 *@param value to set the value of the OtherAddressPostOfficeBox property.
	 */

	public void setOtherAddressPostOfficeBox(final String value)
	{
		mDispatch.invokeSetter("OtherAddressPostOfficeBox", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the state specified as part of the other address for this contact.
	 * 
	 * @return the value of the OtherAddressState property.
	 */

	public String getOtherAddressState()
	{
		return mDispatch.invokeGetter("OtherAddressState").getString();
	}

	/**
	 * Specifies the state specified as part of the other address for this contact.
	 * 
	 *@param value to set the value of the OtherAddressState property.
	 */

	public void setOtherAddressState(final String value)
	{
		mDispatch.invokeSetter("OtherAddressState", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the street part of the other address.
	 * 
	 * @return the value of the OtherAddressStreet property.
	 */

	public String getOtherAddressStreet()
	{
		return mDispatch.invokeGetter("OtherAddressStreet").getString();
	}

	/**
	 * Specifies the street part of the other address.
	 * 
	 *@param value to set the value of the OtherAddressStreet property.
	 */

	public void setOtherAddressStreet(final String value)
	{
		mDispatch.invokeSetter("OtherAddressStreet", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies another fax number associated with the contact.
	 * 
	 * @return the value of the OtherFaxNumber property.
	 */

	public String getOtherFaxNumber()
	{
		return mDispatch.invokeGetter("OtherFaxNumber").getString();
	}

	/**
	 * Specifies another fax number associated with the contact.
	 * 
	 *@param value to set the value of the OtherFaxNumber property.
	 */

	public void setOtherFaxNumber(final String value)
	{
		mDispatch.invokeSetter("OtherFaxNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies another telephone number associated with the contact.
	 * 
	 * @return the value of the OtherTelephoneNumber property.
	 */

	public String getOtherTelephoneNumber()
	{
		return mDispatch.invokeGetter("OtherTelephoneNumber").getString();
	}

	/**
	 * Specifies another telephone number associated with the contact.
	 * 
	 *@param value to set the value of the OtherTelephoneNumber property.
	 */

	public void setOtherTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("OtherTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a pager number associated with the contact.
	 * 
	 * @return the value of the PagerNumber property.
	 */

	public String getPagerNumber()
	{
		return mDispatch.invokeGetter("PagerNumber").getString();
	}

	/**
	 * Specifies a pager number associated with the contact.
	 * 
	 *@param value to set the value of the PagerNumber property.
	 */

	public void setPagerNumber(final String value)
	{
		mDispatch.invokeSetter("PagerNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the URL of the contact's personal Web page.
	 * 
	 * @return the value of the PersonalHomePage property.
	 */

	public String getPersonalHomePage()
	{
		return mDispatch.invokeGetter("PersonalHomePage").getString();
	}

	/**
	 * Specifies the URL of the contact's personal Web page.
	 * 
	 *@param value to set the value of the PersonalHomePage property.
	 */

	public void setPersonalHomePage(final String value)
	{
		mDispatch.invokeSetter("PersonalHomePage", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a primary telephone number associated with the contact.
	 * 
	 * @return the value of the PrimaryTelephoneNumber property.
	 */

	public String getPrimaryTelephoneNumber()
	{
		return mDispatch.invokeGetter("PrimaryTelephoneNumber").getString();
	}

	/**
	 * Specifies a primary telephone number associated with the contact.
	 * 
	 *@param value to set the value of the PrimaryTelephoneNumber property.
	 */

	public void setPrimaryTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("PrimaryTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the contact's profession.
	 * 
	 * @return the value of the Profession property.
	 */

	public String getProfession()
	{
		return mDispatch.invokeGetter("Profession").getString();
	}

	/**
	 * Specifies the contact's profession.
	 * 
	 *@param value to set the value of the Profession property.
	 */

	public void setProfession(final String value)
	{
		mDispatch.invokeSetter("Profession", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a contact's radio telephone number.
	 * 
	 * @return the value of the RadioTelephoneNumber property.
	 */

	public String getRadioTelephoneNumber()
	{
		return mDispatch.invokeGetter("RadioTelephoneNumber").getString();
	}

	/**
	 * Specifies a contact's radio telephone number.
	 * 
	 *@param value to set the value of the RadioTelephoneNumber property.
	 */

	public void setRadioTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("RadioTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies who referred the contact to the user.
	 * 
	 * @return the value of the ReferredBy property.
	 */

	public String getReferredBy()
	{
		return mDispatch.invokeGetter("ReferredBy").getString();
	}

	/**
	 * Specifies who referred the contact to the user.
	 * 
	 *@param value to set the value of the ReferredBy property.
	 */

	public void setReferredBy(final String value)
	{
		mDispatch.invokeSetter("ReferredBy", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies which of the contact's addresses is the selected mailing address.
	 * 
	 * @return the value of the SelectedMailingAddress property.
	 */

	public MailingAddressType getSelectedMailingAddress()
	{
		// Mapped through MailingAddressType.getById; setSelectedMailingAddress writes
		// getTypeValue, so the two mappings must stay inverse.
		return MailingAddressType.getById(mDispatch.invokeGetter("SelectedMailingAddress").getAsInt());
	}

	/**
	 * Specifies which of the contact's addresses is the selected mailing address.
	 * 
	 *@param value to set the value of the SelectedMailingAddress property.
	 */

	public void setSelectedMailingAddress(final MailingAddressType value)
	{
		// A null value throws NullPointerException at getTypeValue, before Outlook is called.
		mDispatch.invokeSetter("SelectedMailingAddress", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	/**
	 * Specifies a contact's spouse.
	 * 
	 * @return the value of the Spouse property.
	 */

	public String getSpouse()
	{
		return mDispatch.invokeGetter("Spouse").getString();
	}

	/**
	 * Specifies a contact's spouse.
	 * 
	 *@param value to set the value of the Spouse property.
	 */

	public void setSpouse(final String value)
	{
		mDispatch.invokeSetter("Spouse", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the contact's suffix.
	 * 
	 * @return the value of the Suffix property.
	 */

	public String getSuffix()
	{
		return mDispatch.invokeGetter("Suffix").getString();
	}

	/**
	 * Specifies the contact's suffix.
	 * 
	 *@param value to set the value of the Suffix property.
	 */

	public void setSuffix(final String value)
	{
		mDispatch.invokeSetter("Suffix", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a contact's telex number.
	 * 
	 * @return the value of the TelexNumber property.
	 */

	public String getTelexNumber()
	{
		return mDispatch.invokeGetter("TelexNumber").getString();
	}

	/**
	 * Specifies a contact's telex number.
	 * 
	 *@param value to set the value of the TelexNumber property.
	 */

	public void setTelexNumber(final String value)
	{
		mDispatch.invokeSetter("TelexNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the title of the contact, such as Mr. or Ms.
	 * 
	 * @return the value of the Title property.
	 */

	public String getTitle()
	{
		return mDispatch.invokeGetter("Title").getString();
	}

	/**
	 * Specifies the title of the contact, such as Mr. or Ms.
	 * 
	 *@param value to set the value of the Title property.
	 */

	public void setTitle(final String value)
	{
		mDispatch.invokeSetter("Title", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a contact's TTY/TDD telephone number.
	 * 
	 * @return the value of the TTYTDDTelephoneNumber property.
	 */

	public String getTTYTDDTelephoneNumber()
	{
		return mDispatch.invokeGetter("TTYTDDTelephoneNumber").getString();
	}

	/**
	 * Specifies a contact's TTY/TDD telephone number.
	 * 
	 *@param value to set the value of the TTYTDDTelephoneNumber property.
	 */

	public void setTTYTDDTelephoneNumber(final String value)
	{
		mDispatch.invokeSetter("TTYTDDTelephoneNumber", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies information about the contact.
	 * 
	 * @return the value of the User1 property.
	 */

	public String getUser1()
	{
		return mDispatch.invokeGetter("User1").getString();
	}

	/**
	 * Specifies information about the contact.
	 * 
	 *@param value to set the value of the User1 property.
	 */

	public void setUser1(final String value)
	{
		mDispatch.invokeSetter("User1", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies information about the contact.
	 * 
	 * @return the value of the User2 property.
	 */

	public String getUser2()
	{
		return mDispatch.invokeGetter("User2").getString();
	}

	/**
	 * Specifies information about the contact.
	 * 
	 *@param value to set the value of the User2 property.
	 */

	public void setUser2(final String value)
	{
		mDispatch.invokeSetter("User2", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies information about the contact.
	 * 
	 * @return the value of the User3 property.
	 */

	public String getUser3()
	{
		return mDispatch.invokeGetter("User3").getString();
	}

	/**
	 * Specifies information about the contact.
	 * 
	 *@param value to set the value of the User3 property.
	 */

	public void setUser3(final String value)
	{
		mDispatch.invokeSetter("User3", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies information about the contact.
	 * 
	 * @return the value of the User4 property.
	 */

	public String getUser4()
	{
		return mDispatch.invokeGetter("User4").getString();
	}

	/**
	 * Specifies information about the contact.
	 * 
	 *@param value to set the value of the User4 property.
	 */

	public void setUser4(final String value)
	{
		mDispatch.invokeSetter("User4", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the certificate of the contact.
	 * 
	 * @return the value of the UserCertificate property.
	 */

	public String getUserCertificate()
	{
		return mDispatch.invokeGetter("UserCertificate").getString();
	}

	/**
	 * Specifies the certificate of the contact.
	 * 
	 *@param value to set the value of the UserCertificate property.
	 */

	public void setUserCertificate(final String value)
	{
		mDispatch.invokeSetter("UserCertificate", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies a Web page.
	 * 
	 * @return the value of the WebPage property.
	 */

	public String getWebPage()
	{
		return mDispatch.invokeGetter("WebPage").getString();
	}

	/**
	 * Specifies a Web page.
	 * 
	 *@param value to set the value of the WebPage property.
	 */

	public void setWebPage(final String value)
	{
		mDispatch.invokeSetter("WebPage", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the Japanese phonetic company name of the contact.
	 * 
	 * @return the value of the YomiCompanyName property.
	 */

	public String getYomiCompanyName()
	{
		return mDispatch.invokeGetter("YomiCompanyName").getString();
	}

	/**
	 * Specifies the Japanese phonetic company name of the contact.
	 * 
	 *@param value to set the value of the YomiCompanyName property.
	 */

	public void setYomiCompanyName(final String value)
	{
		mDispatch.invokeSetter("YomiCompanyName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the Japanese phonetic first name of the contact.
	 * 
	 * @return the value of the YomiFirstName property.
	 */

	public String getYomiFirstName()
	{
		return mDispatch.invokeGetter("YomiFirstName").getString();
	}

	/**
	 * Specifies the Japanese phonetic first name of the contact.
	 * 
	 *@param value to set the value of the YomiFirstName property.
	 */

	public void setYomiFirstName(final String value)
	{
		mDispatch.invokeSetter("YomiFirstName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the Japanese phonetic last name of the contact.
	 * 
	 * @return the value of the YomiLastName property.
	 */

	public String getYomiLastName()
	{
		return mDispatch.invokeGetter("YomiLastName").getString();
	}

	/**
	 * Specifies the Japanese phonetic last name of the contact.
	 * 
	 *@param value to set the value of the YomiLastName property.
	 */

	public void setYomiLastName(final String value)
	{
		mDispatch.invokeSetter("YomiLastName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Forwards the current contact as a vCard.
	 * 
	 * @return a reference to the message instance created or null if no instance is returned.
	 */

	public OutlookMail forwardAsVcard()
	{
		/* 1. Invoke the method that returns the COM object. */
		final Dispatch dispatch = mDispatch.invokeMethod("ForwardAsVcard").getDispatch();

		/* 2. If no object is returned, then return null. */
		if (dispatch == null)
		{
			// Reached when the ForwardAsVcard call hands back no object. Unlike the getters above,
			// this goes through invokeMethod. Each call that succeeds asks Outlook for a new
			// message, so it should not be called just to test for a result.
			return null;
		}

		/* 3. Otherwise, return a newly created instance of the reference. */
		return new OutlookMail(dispatch);
	}

	/**
	 * Returns the collection of properties of the item.
	 * 
	 * @return an instance of ItemPropertiesCollection for the current instance or null if no instance is returned.
	 */

	public ItemPropertiesCollection getItemProperties()
	{
		/* 1. Invoke the property getter that returns the COM object. */
		final Dispatch dispatch = mDispatch.invokeGetter("ItemProperties").getDispatch();

		/* 2. If the property is not set, then return null. */
		if (dispatch == null)
		{
			return null;
		}

		/* 3. Otherwise, return a newly created instance of the reference. */
		return new ItemPropertiesCollection(dispatch);
	}

	/**
	 * Returns the last name, first name and suffix of the contact, without a space.
	 * 
	 * @return the value of the LastFirstNoSpaceAndSuffix property.
	 */

	public String getLastFirstNoSpaceAndSuffix()
	{
		// Read-only: composed from the last name, first name and suffix fields.
		return mDispatch.invokeGetter("LastFirstNoSpaceAndSuffix").getString();
	}

	/**
	 * Returns the current download state of the item.
	 * 
	 * @return a DownloadState value indicating the current download state of the item.
	 */

	public DownloadState getDownloadState()
	{
		// Read-only: there is no setter for DownloadState. The integer is mapped through
		// DownloadState.getById.
		return DownloadState.getById(mDispatch.invokeGetter("DownloadState").getAsInt());
	}

	/**
	 * Shows the Categories dialog box for the current item.
	 */

	public void showCategoriesDialog()
	{
		mDispatch.invokeMethod("ShowCategoriesDialog");
	}

	/**
	 * Specifies the instant messaging address of the contact.
	 * 
	 * @return the value of the IMAddress property.
	 */

	public String getIMAddress()
	{
		return mDispatch.invokeGetter("IMAddress").getString();
	}

	/**
	 * Specifies the instant messaging address of the contact.
	 * 
	 *@param value to set the value of the IMAddress property.
	 */

	public void setIMAddress(final String value)
	{
		mDispatch.invokeSetter("IMAddress", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the remote status of the item.
	 * 
	 * @return the value of the MarkForDownload property.
	 */

	public RemoteStatus getMarkForDownload()
	{
		// Mapped through RemoteStatus.getById; setMarkForDownload writes getTypeValue, so the two
		// must agree.
		return RemoteStatus.getById(mDispatch.invokeGetter("MarkForDownload").getAsInt());
	}

	/**
	 * Specifies the remote status of the item.
	 * 
	 *@param value to set the value of the MarkForDownload property.
	 */

	public void setMarkForDownload(final RemoteStatus value)
	{
		// A null value throws NullPointerException at getTypeValue, before the property is
		// written.
		mDispatch.invokeSetter("MarkForDownload", ComUtil.createVariant(mDispatch, value.getTypeValue()));
	}

	/**
	 * Specifies the display name of the contact's primary e-mail address.
	 * 
	 *@param value to set the value of the Email1DisplayName property.
	 */

	public void setEmail1DisplayName(final String value)
	{
		mDispatch.invokeSetter("Email1DisplayName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the display name of the contact's second e-mail address.
	 * 
	 *@param value to set the value of the Email2DisplayName property.
	 */

	public void setEmail2DisplayName(final String value)
	{
		mDispatch.invokeSetter("Email2DisplayName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Specifies the display name of the contact's third e-mail address.
	 * 
	 *@param value to set the value of the Email3DisplayName property.
	 */

	public void setEmail3DisplayName(final String value)
	{
		mDispatch.invokeSetter("Email3DisplayName", ComUtil.createVariant(mDispatch, value));
	}

	/**
	 * Indicates whether the item is in conflict.
	 * 
	 * @return the value of the IsConflict property.
	 */

	public boolean isConflict()
	{
		return mDispatch.invokeGetter("IsConflict").getBoolean();
	}

	/**
	 * Returns true if Outlook automatically resolved this item as the winner of a conflict.
	 * 
	 * @return the value of the AutoResolvedWinner property.
	 */

	public boolean isAutoResolvedWinner()
	{
		return mDispatch.invokeGetter("AutoResolvedWinner").getBoolean();
	}

	/**
	 * Represents the collection of items that conflict with the current item instance.
	 * 
	 * @return an instance of ConflictsCollection for the current instance or null if no instance is returned.
	 */

	public ConflictsCollection getConflicts()
	{
		/* 1. Invoke the property getter that returns the COM object. */
		final Dispatch dispatch = mDispatch.invokeGetter("Conflicts").getDispatch();

		/* 2. If the property is not set, then return null. */
		if (dispatch == null)
		{
			return null;
		}

		/* 3. Otherwise, return a newly created instance of the reference. */
		return new ConflictsCollection(dispatch);
	}

	/**
	 * Adds a picture to the current contact.
	 * 
	 * @param source a non-null reference to a file that holds the contact picture.
	 */

	public void addPicture(final File source)
	{
		// The path is made absolute against the JVM's working directory because the string is
		// handed to Outlook, which would resolve a relative path on its own side. getAbsolutePath
		// does not require the file to exist, so a missing file is only noticed by Outlook. A null
		// source throws NullPointerException here.
		this.addPicture(source.getAbsolutePath());
	}

	/**
	 * Adds a picture to the current contact.
	 */

	protected void addPicture(final String path)
	{
		// The string goes to AddPicture unchanged, so callers of this protected overload must
		// already pass a path Outlook can open; the public File overload makes it absolute first.
		mDispatch.invokeMethod("AddPicture", new Variant[]{ComUtil.createVariant(mDispatch, path)});
	}

	/**
	 * Removes the current contact picture.
	 */

	public void removePicture()
	{
		mDispatch.invokeMethod("RemovePicture");
	}

	/**
	 * Returns true if this item has a picture, otherwise it returns false.
	 * 
	 * @return true if the item has a picture, otherwise it returns false.
	 */

	public boolean hasPicture()
	{
		return mDispatch.invokeGetter("HasPicture").getBoolean();
	}

	/**
	 * Returns the follow-up flag text of the current contact item.
	 * 
	 * @return the value of the FollowUpFlagText property.
	 */

	public String getFollowUpFlagText()
	{
		// Read as a named property, so three values must agree: the property set constant, the
		// numeric ID and the schema name. 34096 is 0x8530 (8·4096 + 5·256 + 3·16 = 34096). That ID
		// appears in the schema name ahead of the type suffix 001E, MAPI's 8-bit string type,
		// which matches the String return. If only one of the three is changed, they no longer
		// name the same property.
		return getPropertyString(Mapi.MAPIPROPSETID4, 34096,
				"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/8530001E");
	}

	/**
	 * Sets the follow-up flag text of the current contact item.
	 * 
	 *@param value to set the value of the FollowUpFlagText property.
	 */

	public void setFollowUpFlagText(final String value)
	{
		// Must pass exactly the set, ID and schema name used by getFollowUpFlagText, or the text
		// written here will not be the text read back there.
		setPropertyString(Mapi.MAPIPROPSETID4, 34096,
				"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/8530001E", value);
	}

	/**
	 * Returns a value that indicates the flag status of the current contact item.
	 * 
	 * @return the value of the FollowUpStatusValue property.
	 */

	public int getFollowUpStatusValue()
	{
		// This is a fixed MAPI property tag, not a named property, so no property set constant is
		// passed. 277872643 is 0x10900003, the same tag that ends the schema name. The high 16
		// bits hold ID 0x1090 and the low 16 bits hold type 0x0003, MAPI's 32-bit integer type,
		// which matches the int return.
		return getPropertyInt(277872643, "http://schemas.microsoft.com/mapi/proptag/0x10900003");
	}

	/**
	 * Sets the value that indicates the flag status of the current contact item.
	 * 
	 *@param value to set the value of the FollowUpStatusValue property.
	 */

	public void setFollowUpStatusValue(final int value)
	{
		// Must use the same tag and schema name as getFollowUpStatusValue so the read and the
		// write address one property. Both the enum view and the int view end up here, so this is
		// the single place that writes the status.
		setPropertyInt(277872643, "http://schemas.microsoft.com/mapi/proptag/0x10900003", value);
	}

	/**
	 * Returns a FollowUpStatus instance that indicates the flag status of the current contact item.
	 * 
	 * @return the FollowUpStatus matching the FollowUpStatusValue property.
	 */

	public FollowUpStatus getFollowUpStatus()
	{
		// Goes through getFollowUpStatusValue, so the enum view and the raw int view always read
		// the same tag. The int is mapped to a FollowUpStatus by getById.
		return FollowUpStatus.getById(getFollowUpStatusValue());
	}

	/**
	 * Sets the FollowUpStatus instance to the current item.
	 * 
	 *@param value to set the FollowUpStatus instance on the current item instance.
	 */

	public void setFollowUpStatus(final FollowUpStatus value)
	{
		// Writes through setFollowUpStatusValue so the tag lives in one place. A null value throws
		// NullPointerException at getTypeValue, before anything is written.
		setFollowUpStatusValue(value.getTypeValue());
	}

	/**
	 * Returns the due date for the current contact item.
	 * 
	 * @return a Date instance representing the due date for the current contact item instance.
	 */

	public Date getFollowUpDueDate()
	{
		// 33029 is 0x8105 (32768 + 256 + 5). The schema name carries the same ID followed by 0040,
		// MAPI's time type, which matches the Date return. Every property in this class that uses
		// MAPIPROPSETID2 has the same GUID in its schema name, and every one that uses
		// MAPIPROPSETID4 has the other GUID. Keep that pairing when adding another such property.
		return getPropertyDate(Mapi.MAPIPROPSETID2, 33029,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/81050040");
	}

	/**
	 * Sets the due date for the current contact item.
	 * 
	 *@param value to set the due date for the current contact item instance.
	 */

	public void setFollowUpDueDate(final Date value)
	{
		// Same set, ID 33029 and schema name as getFollowUpDueDate. A mismatch here would make a
		// due date written through this setter invisible to the getter.
		setPropertyDate(Mapi.MAPIPROPSETID2, 33029,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/81050040", value);
	}

	/**
	 * Returns the start date for the current contact item.
	 * 
	 * @return a Date instance representing the start date for the current contact item instance.
	 */

	public Date getFollowUpStartDate()
	{
		// 33028 is 0x8104, one below the due date's 0x8105. The schema name ends in 81040040: the
		// ID followed by the 0040 time type, which matches the Date return.
		return getPropertyDate(Mapi.MAPIPROPSETID2, 33028,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/81040040");
	}

	/**
	 * Sets the start date for the current contact item.
	 * 
	 *@param value to set the start date for the current contact item instance.
	 */

	public void setFollowUpStartDate(final Date value)
	{
		// Same set, ID 33028 and schema name as getFollowUpStartDate. Keep the two in step when
		// either changes.
		setPropertyDate(Mapi.MAPIPROPSETID2, 33028,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/81040040", value);
	}

	/**
	 * Returns the completion percentage of the current contact item.
	 * 
	 * @return the completion percentage of the current contact item.
	 */

	public double getFollowUpPercentComplete()
	{
		// 33026 is 0x8102. The suffix 0005 in the schema name is MAPI's double type, which is why
		// this reads through getPropertyDouble and returns a double rather than an int.
		return getPropertyDouble(Mapi.MAPIPROPSETID2, 33026,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/81020005");
	}

	/**
	 * Sets the completion percentage of the current contact item.
	 * 
	 *@param value to set the completion percentage of the current contact item.
	 */

	public void setFollowUpPercentComplete(final double value)
	{
		// Same set, ID 33026 and schema name as getFollowUpPercentComplete. The value is passed
		// through as a double with no range check here.
		setPropertyDouble(Mapi.MAPIPROPSETID2, 33026,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/81020005", value);
	}

	/**
	 * Returns true if the current contact item is marked as complete.
	 * 
	 * @return true if the current contact item is marked as complete, otherwise false.
	 */

	public boolean isFollowUpComplete()
	{
		// 33052 is 0x811C (33024 + 28). The suffix 000B in the schema name is MAPI's boolean type,
		// which matches the boolean return.
		return getPropertyBoolean(Mapi.MAPIPROPSETID2, 33052,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/811C000B");
	}

	/**
	 * Marks the current contact item as complete or not complete.
	 * 
	 *@param value true to mark the current contact item as complete, otherwise false.
	 */

	public void setFollowUpComplete(final boolean value)
	{
		// Same set, ID 33052 and schema name as isFollowUpComplete. Only this one property is
		// written; the completed date and percentage are separate properties with their own
		// setters.
		setPropertyBoolean(Mapi.MAPIPROPSETID2, 33052,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/811C000B", value);
	}

	/**
	 * Returns the date and time that the current contact item was marked as complete.
	 * 
	 * @return the date and time that the current contact item was marked as complete.
	 */

	public Date getFollowUpCompletedDate()
	{
		// 33039 is 0x810F (33024 + 15). The schema name ends in 810F0040: the ID plus the 0040
		// time type, matching the Date return.
		return getPropertyDate(Mapi.MAPIPROPSETID2, 33039,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/810F0040");
	}

	/**
	 * Sets the date and time that the current contact item was marked as complete.
	 * 
	 *@param value the date and time that the current contact item was marked as complete.
	 */

	public void setFollowUpCompletedDate(final Date value)
	{
		// Same set, ID 33039 and schema name as getFollowUpCompletedDate. Setting the date does
		// not touch the complete flag.
		setPropertyDate(Mapi.MAPIPROPSETID2, 33039,
				"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/810F0040", value);
	}

	/**
	 * Returns true if a reminder is set against the current contact item.
	 * 
	 * @return true if a reminder is set against the current contact item, otherwise false.
	 */

	public boolean isFollowUpReminderSet()
	{
		// 34051 is 0x8503 (34048 + 3). This uses MAPIPROPSETID4 and the matching GUID, like the
		// flag text, not the set used by the dates above. The suffix 000B is MAPI's boolean type.
		return getPropertyBoolean(Mapi.MAPIPROPSETID4, 34051,
				"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/8503000B");
	}

	/**
	 * Sets whether a reminder is set against the current contact item.
	 * 
	 *@param value true to set a reminder against the current contact item.
	 */

	public void setFollowUpReminderSet(final boolean value)
	{
		// Same set, ID 34051 and schema name as isFollowUpReminderSet. The reminder time is a
		// separate property and is not changed here.
		setPropertyBoolean(Mapi.MAPIPROPSETID4, 34051,
				"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/8503000B", value);
	}

	/**
	 * Returns the reminder time of the current contact item.
	 * 
	 * @return Date value that represents the reminder time.
	 */

	public Date getFollowUpReminderTime()
	{
		// 34050 is 0x8502, one below the reminder flag's 0x8503, in the same property set. The
		// suffix 0040 is MAPI's time type, matching the Date return.
		return getPropertyDate(Mapi.MAPIPROPSETID4, 34050,
				"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/85020040");
	}

	/**
	 * Sets the reminder time of the current contact item.
	 * 
	 *@param value Date value to set as the reminder time.
	 */

	public void setFollowUpReminderTime(final Date value)
	{
		// Same set, ID 34050 and schema name as getFollowUpReminderTime. Writing a time does not
		// turn the reminder flag on; that needs setFollowUpReminderSet.
		setPropertyDate(Mapi.MAPIPROPSETID4, 34050,
				"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/85020040", value);
	}

}

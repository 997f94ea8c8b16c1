package com.garrelio.connector.ms.outlook.attachment;

import com.garrelio.connector.ms.outlook.item.ConflictsCollection;
import com.garrelio.connector.ms.outlook.item.DownloadState;
import com.garrelio.connector.ms.outlook.item.ImportanceType;
import com.garrelio.connector.ms.outlook.item.SensitivityType;
import com.garrelio.connector.ms.outlook.properties.ItemPropertiesCollection;
import com.garrelio.connector.ms.outlook.properties.UserPropertiesCollection;
import com.garrelio.connector.ms.outlook.remote.RemoteStatus;
import com.garrelio.connector.ms.outlook.ui.FormDescription;
import com.garrelio.connector.ms.outlook.ui.Inspector;
import com.garrelio.connector.ms.outlook.ui.InspectorClose;

import java.io.File;

/**
 * The members shared by the Outlook items that carry attachments (appointments, contacts, mails,
 * meetings, posts and tasks): their attachments and the common item properties.
 */
public interface IAttachmentsContainer {

	public AttachmentsCollection getAttachments();

	/**
	 * type takes an AttachmentType constant, such as BY_VALUE (1) or EMBEDDED_ITEM (5).
	 */
	public OutlookAttachment createAttachment(File source, AttachmentType type);

	public int getAttachmentsCount();

	public String getBillingInformation();

	public void setBillingInformation(String value);

	public String getBody();

	public void setBody(String value);

	public String getCategories();

	public void setCategories(String value);

	public String getCompanies();

	public void setCompanies(String value);

	/**
	 * The conversation fields, size, saved state, download state and the conflict members have
	 * getters only. They cannot be set through this interface.
	 */
	public String getConversationIndex();

	public String getConversationTopic();

	public FormDescription getFormDescription();

	public Inspector getInspector();

	public ImportanceType getImportance();

	public void setImportance(ImportanceType value);

	public String getMessageClass();

	public void setMessageClass(String value);

	public String getMileage();

	public void setMileage(String value);

	public boolean isNoAging();

	public void setNoAging(boolean value);

	public boolean isSaved();

	public SensitivityType getSensitivity();

	public void setSensitivity(SensitivityType value);

	public int getSize();

	public String getSubject();

	public void setSubject(String value);

	public boolean isUnRead();

	public void setUnRead(boolean value);

	public UserPropertiesCollection getUserProperties();

	/**
	 * saveMode is an InspectorClose value. It decides what happens to unsaved changes when the
	 * item's window is closed.
	 */
	public void close(InspectorClose saveMode);

	public DownloadState getDownloadState();

	public void showCategoriesDialog();

	public ItemPropertiesCollection getItemProperties();

	public RemoteStatus getMarkForDownload();

	public void setMarkForDownload(RemoteStatus value);

	/**
	 * These three members describe an item that is in conflict with other items. getConflicts
	 * returns those items.
	 */
	public boolean isConflict();

	public boolean isAutoResolvedWinner();

	public ConflictsCollection getConflicts();
}

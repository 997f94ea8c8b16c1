package com.garrelio.connector.ms.outlook.attachment;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.MapiProp;
import com.garrelio.connector.com.MapiPropertyValue;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.properties.PropertyAccessor;
import com.garrelio.connector.ms.outlook.util.Mapi;

import java.io.File;

/**
 * An attachment provides a convenient way to send or receive a file with an
 * item. The Attachment object is always contained in the Attachments collection
 * of the Message object.
 */
public class OutlookAttachment {

	/**
	 * Outlook Attachment Dispatch
	 */
	private Dispatch comObject;

	private MapiProp mapiProp = null;

	private PropertyAccessor propertyAccessor = null;

	/** Set once the PropertyAccessor turned out to be unsupported. */
	private boolean accessorMissing = false;

	/**
	 * OLE Attachment object constructor
	 * 
	 * @param comObject
	 *            Attachment object
	 */
	public OutlookAttachment(final Dispatch comObject) {
		this.comObject = comObject;
	}

	/**
	 * Returns OLE Dispatch implementation
	 * 
	 * @return OLE Dispatch implementation
	 */
	public Dispatch getDispatch() {
		return this.comObject;
	}

	/**
	 * Returns OLE display name of an attachment
	 * 
	 * @return attachment display name
	 */
	public String getDisplayName() {
		return comObject.invokeGetter("DisplayName").getString();
	}

	/**
	 * Sets attachment displayname
	 * 
	 * @param displayName
	 *            attachment display name
	 */
	public void setDisplayName(final String displayName) {
		comObject.invokeSetter("DisplayName",
				ComUtil.createVariant(comObject, displayName));
	}

	/**
	 * Returns filename of an attachment
	 * 
	 * @return attachment filename
	 */
	public String getFileName() {
		return comObject.invokeGetter("FileName").getString();
	}

	/**
	 * Returns index of an attachment within its collection
	 * 
	 * @return attachment index
	 */
	public int getIndex() {
		return comObject.invokeGetter("Index").getInt();
	}

	/**
	 * Returns pathname for an attachment
	 * 
	 * @return pathname
	 */
	public String getPathName() {
		return comObject.invokeGetter("PathName").getString();
	}

	/**
	 * Returns position format valid only for {@link AttachmentType#FILE}
	 * attachments. value, measured in bytes, that determines the location of the
	 *            attachment within the body of the item.
	 * 
	 * @return attachment position
	 */
	public int getPosition() {
		// The position is read as an int even though the add overloads accept a long.
		return comObject.invokeGetter("Position").getInt();
	}

	/**
	 * Sets position format valid only for {@link AttachmentType#FILE}
	 * attachments. value, measured in bytes, that determines the location of the
	 *            attachment within the body of the item.
	 * 
	 * @param position
	 *            attachment position
	 */
	public void setPosition(final int position) {
		comObject.invokeSetter("Position",
				ComUtil.createVariant(comObject, position));
	}

	/**
	 * Returns type of an attachment
	 * 
	 * @return attachment type
	 */
	public AttachmentType getType() {
		// The type is read with getAsInt, unlike the other int getters, and is then mapped through
		// AttachmentType.getById.
		return AttachmentType.getById(comObject.invokeGetter("Type").getAsInt());
	}

	/**
	 * Deletes an attachment
	 */
	public void delete() {
		comObject.invokeMethod("Delete");
	}

	/**
	 * Saves an attachment to the specified file.
	 * 
	 * @param file
	 *            file to save the attachment
	 */
	public void saveAsFile(final File file) {
		saveAsFile(file.getAbsolutePath());
	}

	/**
	 * Saves an attachment to the specified file
	 * 
	 * @param pathName
	 *            file path to save the attachment
	 */
	protected void saveAsFile(final String pathName) {
		comObject.invokeMethod("SaveAsFile",
				new Variant[] { ComUtil.createVariant(comObject, pathName) });
	}

	/**
	 * Clean up internal resources.
	 */
	public void dispose() {
		// The cached helpers are released and nulled before the underlying dispatch, so a later
		// lazy getter would rebuild them. The comObject itself is not nulled.
		if (this.mapiProp != null) {
			mapiProp.dispose();
			mapiProp = null;
		}
		if (this.propertyAccessor != null) {
			propertyAccessor.dispose();
			propertyAccessor = null;
		}
		if (this.comObject != null) {
			this.comObject.dispose();
		}
	}

	private MapiProp getMapi() {
		if (this.mapiProp == null) {
			// The MAPI wrapper is created on first use and cached until dispose.
			this.mapiProp = Mapi.getMapiProp(this);
		}
		return this.mapiProp;
	}

	private PropertyAccessor createAccessor() {
		// Check for the PropertyAccessor support
		if (this.comObject.hasIdOfName("PropertyAccessor") > 0) {
			Variant result = this.comObject.invokeGetter("PropertyAccessor");
			if (result != null) {
				Dispatch dispatch = result.getDispatch();
				if (dispatch != null) {
					return new PropertyAccessor(dispatch);
				}
			}
		}
		return null;
	}

	private PropertyAccessor getAccessor() {
		// A failed lookup is remembered, so later calls return null without asking COM again.
		if (this.accessorMissing) {
			return null;
		}

		if (this.propertyAccessor == null) {
			// Create property accessor lazily
			this.propertyAccessor = createAccessor();
			if (this.propertyAccessor == null) {
				// PropertyAccessor is not supported for this object.
				// -> Never try again
				this.accessorMissing = true;
			}
		}

		return this.propertyAccessor;
	}

	private static String readString(final MapiProp prop, final int tag) {
		// A zero tag means no MAPI property, and it yields null without a lookup.
		if (tag == 0)
			return null;

		// Get the String value only
		MapiPropertyValue value = prop.getProperty((tag & 0xffff0000) | 0x1e);
		return (value == null) ? null : value.getString();
	}

	/**
	 * Returns a MAPI String Property value
	 * 
	 * @param mapiTag
	 *            MAPI String Property tag
	 * @param oomUri
	 *            property name used with the PropertyAccessor
	 * @return MAPI String Property value
	 */
	private String getStringProperty(final int mapiTag, final String oomUri) {
		PropertyAccessor acc;
		MapiProp mprop;

		// The PropertyAccessor wins whenever a URI is given and the accessor exists. MAPI is only
		// the fallback, so mapiTag is ignored on that path.
		if (oomUri != null && (acc = getAccessor()) != null) {
			// The cast assumes the accessor returns a String for this URI.
			return (String) acc.getProperty(oomUri);
		} else if ((mprop = getMapi()) != null) {
			return readString(mprop, mapiTag);
		}

		return null;
	}

	/**
	 * Get the Content ID property of an
	 * Attachment object. The returned value may be null if it was not set. This
	 * is typically used to associate with a MIME body part via the Content-ID
	 * header. This will typically need to get a MAPI property.
	 * 
	 * @return the Content ID of an attachment
	 */
	public String getContentId() {
		return getStringProperty(0x3712001E,
				"http://schemas.microsoft.com/mapi/proptag/0x3712001E");
	}

	/**
	 * Sets if the attachment is hidden or not. If an attachment is hidden it
	 * does not show up in the UI, but does show up in the collection. This will
	 * be getting and setting a MAPI property
	 */
	public void setHidden(final boolean hidden) {
		MapiProp mprop;
		PropertyAccessor acc;

		// Like the string read, this prefers the accessor and falls back to MAPI only when the
		// accessor is unavailable. If neither is available, nothing is set.
		if ((acc = getAccessor()) != null) {
			acc.setProperty(
					"http://schemas.microsoft.com/mapi/proptag/0x7FFE000B",
					new Boolean(hidden));
		} else if ((mprop = getMapi()) != null) {
			// PR_ATTACHMENT_HIDDEN = 0x7FFE000B == 2147352587

			MapiPropertyValue pValue = Mapi.createPropertyValue(comObject.getComManager(), hidden);
			mprop.setProperty(2147352587, pValue);
			if (pValue != null) pValue.dispose();
		}
	}

	/**
	 * Returns the PropertyAccessor of this attachment, which gives access to
	 * MAPI properties not exposed through the Outlook Object Model.
	 * 
	 * @return a PropertyAccessor instance for the given attachment object, or
	 *         null if it is not supported
	 */
	public PropertyAccessor getPropertyAccessor() {
		return getAccessor();
	}

}

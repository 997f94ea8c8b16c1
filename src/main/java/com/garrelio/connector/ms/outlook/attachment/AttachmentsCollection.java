package com.garrelio.connector.ms.outlook.attachment;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

import java.io.File;

/**
 * 
 * Provides an utility class to access OLE Attachments Collection
 * 
 */
public class AttachmentsCollection {

	private Dispatch collection;

	/**
	 * Creates a new OLE Attachments Collection
	 * 
	 * @param collection
	 *            attachments
	 */
	public AttachmentsCollection(final Dispatch collection) {
		// The dispatch is kept as given, without a null check. Each method dereferences it
		// directly.
		this.collection = collection;
	}

	
	/**
	 * @return Gets the size of attachments collection.
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public int size() throws ComponentObjectModelException {
		return this.getCount();
	}

	/**
	 * Creates a new attachment iterator
	 * 
	 * @return Creates an attachment iterator
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public AttachmentsIterator iterator() throws ComponentObjectModelException {
		return new AttachmentsIterator(this);
	}

	/**
	 * Create a new Attachment based on filePath
	 * 
	 * @param filePath
	 *            local file path for the attachment
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment createAttachment(String filePath)
			throws ComponentObjectModelException {
		// The path is made absolute first because the collection receives only a string and cannot
		// resolve it against this process's working directory.
		return add(
				new File(filePath).getAbsolutePath());
	}

	/**
	 * Create a new attachment based on filePath and AttachmentType
	 * 
	 * @param filePath
	 *            local file path for the attachment
	 * @param type
	 *            AttachmentType of item
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment createAttachment(final String filePath,
			final AttachmentType type) throws ComponentObjectModelException {
		return add(
				new File(filePath).getAbsolutePath(), type);
	}

	/**
	 * Remove an attachment.
	 * 
	 * @param item
	 *            Item to be removed
	 */
	public void removeAttachment(final OutlookAttachment item)
			throws ComponentObjectModelException {
		// This deletes through the attachment itself and never touches this collection's dispatch,
		// so any index held for later attachments may shift afterwards.
		item.delete();
	}
	
	/**
	 * Adds a file to attachments collection
	 * @param origFile
	 *            Attachment file
	 * @param attachmentName  name of the attachment is displayed.
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	
	public OutlookAttachment addFile(final File origFile, final String attachmentName) throws ComponentObjectModelException {
		return add(origFile, attachmentName);
	}


	/**
	 * Adds a file to attachments collection
	 * 
	 * @param origFile
	 *            Attachment file
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment addFile(final File origFile) throws ComponentObjectModelException {
		return add(origFile);
	}



	/**
	 * Retrieves attachments collection count.
	 * 
	 * @return attachments collection count
	 */
	public int getCount() {
		// Every call asks the COM object again, so the count follows adds and removes made
		// elsewhere.
		return collection.invokeGetter("Count").getInt();
	}

	/**
	 * Retrieves an {@link OutlookAttachment} from its index.
	 * 
	 * @param index
	 *            attachment index
	 * @return {@link OutlookAttachment} from its index
	 */
	public OutlookAttachment getItem(final int index) {

		// Microsoft collections are 1 based
		final int id = index + 1;

		// The index is shifted by one before it reaches the collection, so callers pass 0 for the
		// first attachment. For example, index 2 asks the collection for item 3.
		final Dispatch dispatch = collection.invokeMethod("Item",
				new Variant[] { ComUtil.createVariant(collection, id) })
				.getDispatch();
		// A missing item comes back as null instead of a wrapper around a null dispatch.
		if (dispatch == null) {
			return null;
		}
		return new OutlookAttachment(dispatch);
	}
	
	
	/**
	 * Adds file to attachments collection
	 * 
	 * @param file
	 *            Attachment file
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment add(final File file) {
		// The display name defaults to the bare file name, without its directory.
		return this.add(file, file.getName());
	}


	/**
	 * Adds a file to attachments collection
	 * 
	 * @param file
	 *            Attachment file
     * @param name of the attachment as displayed in outlook
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment add(final File file, final String name) {
		// The display name is set by a second COM call after the add. If the add returns null, no
		// name is set and null is passed on.
		OutlookAttachment result = this.add(file.getAbsolutePath());
        if (result != null) {
	        result.setDisplayName(name);
    	}
        return result;
	}
	
	/**
	 * Adds a file to attachments collection
	 * 
	 * @param filePath
	 *            Attachment file path
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	protected OutlookAttachment add(final String filePath) {
		// This passes only the path, so the attachment type, position and display name are left to
		// the collection's own defaults.
		final Dispatch dispatch = collection.invokeMethod("Add",
				new Variant[] { ComUtil.createVariant(collection, filePath) })
				.getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new OutlookAttachment(dispatch);
	}


	/**
	 * Adds an item to attachments collection
	 * 
	 * @param item
	 *            Outlook Item
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment add(final OutlookItem item) {
		// The item's own dispatch is passed as the source. A null item fails here before any COM
		// call is made.
		final Dispatch dispatch = collection.invokeMethod("Add",
				new Variant[] { ComUtil.createVariant(collection, item.getDispatch()) })
				.getDispatch();
		if (dispatch == null) {
			return null;
		}
		return new OutlookAttachment(dispatch);
	}


	/**
	 * Adds a file to attachments collection
	 * 
	 * @param file
	 *            Attachment file
     * @param type the attachment type
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment add(final File file,
			final AttachmentType type) {
		// Unlike the plain two-argument add, the display name is always the file name here, not a
		// caller-supplied value.
		OutlookAttachment result = this.add(file.getAbsolutePath(), type);
		if (result != null) {
			result.setDisplayName(file.getName());
		}
		return result;
	}

	/**
	 * Adds a file to attachments collection
	 * 
	 * @param filePath
	 *            Attachment file path
     * @param type the attachment type
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	protected OutlookAttachment add(final String filePath, final AttachmentType type) {
		// The arguments are positional: path, then type value. Their order must match the
		// collection's Add parameters.
		final Dispatch dispatch = collection.invokeMethod(
				"Add",
				new Variant[] {
						ComUtil.createVariant(collection, filePath),
						ComUtil.createVariant(collection, type.getTypeValue()) })
				.getDispatch();
		if (dispatch == null) {
			return null;
		}

		return new OutlookAttachment(dispatch);
	}

	/**
	 * Adds an item to attachments collection
	 * 
	 * @param item
	 *            Outlook Item
     * @param type the attachment type
	 * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment add(final OutlookItem item,
			final AttachmentType type) {
		final Dispatch dispatch = collection.invokeMethod(
				"Add",
				new Variant[] {
						ComUtil.createVariant(collection, item.getDispatch()),
						ComUtil.createVariant(collection, type.getTypeValue()) })
				.getDispatch();
		if (dispatch == null) {
			return null;
		}

		return new OutlookAttachment(dispatch);
	}

	/**
	 * Adds a file to attachments collection
	 * 
	 * @param file
	 *            Attachment file
     * @param type the attachment type
     * @param position
	 *            location of the attachment within the body of the item
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment add(final File file,
			final AttachmentType type,
			final long position) {

		// No display name is set afterwards, unlike the overloads that take a name or only a type.
		return this.add(file.getAbsolutePath(), type, position);
	}

	/**
	 * Adds a file to attachments collection
	 * 
	 * @param filePath
	 *            Attachment file path
     * @param type the attachment type
     * @param position
	 *            location of the attachment within the body of the item
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	protected OutlookAttachment add(final String filePath,
			final AttachmentType type,
			final long position) {
		// The position is passed as a long even though the attachment's Position getter reads it
		// as an int.
		final Dispatch dispatch = collection.invokeMethod(
				"Add",
				new Variant[] {
						ComUtil.createVariant(collection, filePath),
						ComUtil.createVariant(collection, type.getTypeValue()),
						ComUtil.createVariant(collection, position) })
				.getDispatch();
		if (dispatch == null) {
			return null;
		}

		return new OutlookAttachment(dispatch);
	}

		
	/**
	 * Adds an item to attachments collection
	 * 
	 * @param item
	 *            Outlook Item
     * @param type the attachment type     
     * @param position
	 *            location of the attachment within the body of the item
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment add(final OutlookItem item,
			final AttachmentType type,
			final long position) {
		final Dispatch dispatch = collection.invokeMethod(
				"Add",
				new Variant[] {
						ComUtil.createVariant(collection, item.getDispatch()),
						ComUtil.createVariant(collection, type.getTypeValue()),
						ComUtil.createVariant(collection, position) })
				.getDispatch();
		if (dispatch == null) {
			return null;
		}

		return new OutlookAttachment(dispatch);
	}


    
    /**
	 * Adds a file to attachments collection
	 * 
	 * @param origFile
	 *            Attachment file
     * @param type  the attachment type
     * @param position
	 *            value, measured in bytes, that determines the location of the
	 *            attachment within the body of the item.
     * @param displayName name of the attachment is displayed.
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	public OutlookAttachment add(final File origFile,
			final AttachmentType type, final long position, final String displayName) {
			return this.add(origFile.getAbsolutePath(), type, position, displayName);
	}

    
    /**
	 * Adds a file to attachments collection
	 * 
	 * @param filePath
	 *            Attachment file path
     * @param type  the attachment type
     * @param position
	 *            value, measured in bytes, that determines the location of the
	 *            attachment within the body of the item.
     * @param displayName name of the attachment is displayed.
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	protected OutlookAttachment add(final String filePath,
			final AttachmentType type, final long position, final String displayName) {
		// The display name goes in as the fourth positional argument of Add, not through a later
		// setter call.
		final Dispatch dispatch = collection.invokeMethod(
				"Add",
				new Variant[] {
						ComUtil.createVariant(collection, filePath),
						ComUtil.createVariant(collection, type.getTypeValue()),
						ComUtil.createVariant(collection, position),
					    ComUtil.createVariant(collection, displayName)})
				.getDispatch();
		if (dispatch == null) {
			return null;
		}

		return new OutlookAttachment(dispatch);
	}

    
    /**Adds an item to attachments collection.
     * 
     * @param item
	 * 
	 *            Outlook Item
     * @param type  the attachment type
     * @param position
	 *            value, measured in bytes, that determines the location of the
	 *            attachment within the body of the item.
     * @param displayName name of the attachment is displayed.
     * @return the newly added OutlookAttachment. 
	 * @throws ComponentObjectModelException
	 *             on OLE errors
	 */
	
	public OutlookAttachment add(final OutlookItem item,
			final AttachmentType type, final long position, final String displayName) {
		final Dispatch dispatch = collection.invokeMethod(
				"Add",
				new Variant[] {
						ComUtil.createVariant(collection, item.getDispatch()),
						ComUtil.createVariant(collection, type.getTypeValue()),
						ComUtil.createVariant(collection, position), 
						ComUtil.createVariant(collection, displayName)})
				.getDispatch();
		if (dispatch == null) {
			return null;
		}

		return new OutlookAttachment(dispatch);
	}

    
	/**
	 * Removes an attachment from attachments collection
	 * 
	 * @param index
	 *            Attachment index
	 */
	public void remove(final int index) {
		// Microsoft collections are 1 based
		final int id = index + 1;

		// This uses the same index shift as getItem: index 0 removes the first attachment. The
		// result of the call is ignored.
		collection.invokeMethod("Remove",
				new Variant[] { ComUtil.createVariant(collection, id)});
	}

	/**
	 * Disposes outlook COM object.
	 */
	public void dispose() {
		// A null collection is skipped, so dispose is harmless when nothing was wrapped. It is not
		// cleared afterwards, so a second call disposes it again.
		if (collection != null) {
			collection.dispose();
		}
	}
}

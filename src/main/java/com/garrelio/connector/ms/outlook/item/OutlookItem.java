package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.ComManager;
import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.MapiProp;
import com.garrelio.connector.com.MapiPropertyValue;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.distlist.OutlookDistributionList;
import com.garrelio.connector.ms.outlook.document.OutlookDocument;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.journal.OutlookJournal;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.mail.OutlookReport;
import com.garrelio.connector.ms.outlook.meeting.OutlookMeeting;
import com.garrelio.connector.ms.outlook.note.OutlookNote;
import com.garrelio.connector.ms.outlook.post.OutlookPost;
import com.garrelio.connector.ms.outlook.properties.PropertyAccessor;
import com.garrelio.connector.ms.outlook.remote.OutlookRemoteItem;
import com.garrelio.connector.ms.outlook.task.OutlookTask;
import com.garrelio.connector.ms.outlook.task.OutlookTaskRequest;
import com.garrelio.connector.ms.outlook.util.Mapi;
import com.garrelio.connector.ms.outlook.util.ObjectClass;

import java.io.File;
import java.util.Date;

/**
 * Base class for all Outlook item types, such as appointments, contacts,
 * notes, etc.
 */
public abstract class OutlookItem {

  protected Dispatch mDispatch;
  private OutlookItemID itemId = null;
  private MapiProp mapiProp = null;
  private PropertyAccessor propertyAccessor = null;
  private boolean accessorLookupFailed = false;

  /**
   * Static factory method to create a new OutlookItem instance for the given
   * dispatch object.
   *
   * <p>Type of Outlook item instance returned depends on the associated com
   * object's "Class" property.</p>
   *
   * @param   dispatch   Instance of Dispatch that references an underlying COM object
   *
   * @return  A subclass of OutlookItem that matches the "Class" property of the
   *          associated COM object referenced by the Dispatch instance
   */
  public static OutlookItem create(Dispatch dispatch) {
    // A null dispatch gives null, not a DefaultOutlookItem.
    if (dispatch == null) {
      return null;
    }

    // Invoke "Class" property to get type constant for the underlying item
    Variant cls = dispatch.invokeGetter("Class");
    // Dispatch goes by the numeric "Class" value. All five meeting classes map to OutlookMeeting,
    // and all four task request classes map to OutlookTaskRequest. Any class not listed here falls
    // through to DefaultOutlookItem, so create() never returns null for a non-null dispatch.
    int value = cls.getInt();

    // Create correct implementation of OutlookItem corresponding to the item type
    if (value == ObjectClass.APPOINTMENT.getTypeValue()) {
      return new OutlookAppointment(dispatch);
    }
    else if (value == ObjectClass.CONTACT.getTypeValue()) {
      return new OutlookContact(dispatch);
    }
    else if (value == ObjectClass.JOURNAL.getTypeValue()) {
      return new OutlookJournal(dispatch);
    }
    else if (value == ObjectClass.MAIL.getTypeValue()) {
      return new OutlookMail(dispatch);
    }
    else if (value == ObjectClass.MEETING_REQUEST.getTypeValue()) {
      return new OutlookMeeting(dispatch);
    }
    else if (value == ObjectClass.MEETING_CANCELLATION.getTypeValue()) {
      return new OutlookMeeting(dispatch);
    }
    else if (value == ObjectClass.MEETING_RESPONSE_NEGATIVE.getTypeValue()) {
      return new OutlookMeeting(dispatch);
    }
    else if (value == ObjectClass.MEETING_RESPONSE_POSITIVE.getTypeValue()) {
      return new OutlookMeeting(dispatch);
    }
    else if (value == ObjectClass.MEETING_RESPONSE_TENTATIVE.getTypeValue()) {
      return new OutlookMeeting(dispatch);
    }
    else if (value == ObjectClass.NOTE.getTypeValue()) {
      return new OutlookNote(dispatch);
    }
    else if (value == ObjectClass.POST.getTypeValue()) {
      return new OutlookPost(dispatch);
    }
    else if (value == ObjectClass.TASK.getTypeValue()) {
      return new OutlookTask(dispatch);
    }
    else if (value == ObjectClass.DOCUMENT.getTypeValue()) {
      return new OutlookDocument(dispatch);
    }
    else if(value == ObjectClass.REMOTE.getTypeValue()) {
      return new OutlookRemoteItem(dispatch);
    }
    else if (value == ObjectClass.REPORT.getTypeValue()) {
      return new OutlookReport(dispatch);
    }
    else if (value == ObjectClass.DISTRIBUTION_LIST.getTypeValue()) {
      return new OutlookDistributionList(dispatch);
    }
    if (value == ObjectClass.TASK_REQUEST_UPDATE.getTypeValue()) {
      return new OutlookTaskRequest(dispatch);
    }
    if (value == ObjectClass.TASK_REQUEST_ACCEPT.getTypeValue()) {
      return new OutlookTaskRequest(dispatch);
    }
    if (value == ObjectClass.TASK_REQUEST_DECLINE.getTypeValue()) {
      return new OutlookTaskRequest(dispatch);
    }
    if (value == ObjectClass.TASK_REQUEST.getTypeValue()) {
      return new OutlookTaskRequest(dispatch);
    }

    // Unknown item class, use generic default impl
    return new DefaultOutlookItem(dispatch);

  }

  /**
   * Call on unmanaged instances to manually dispose the underlying COM object
   * when instance is no longer needed.
   */
  public void dispose() {
    // The cached MAPI and accessor wrappers are released before the dispatch they were obtained
    // from. mDispatch itself is disposed but not cleared.
    if(mapiProp != null) {
      mapiProp.dispose();
      mapiProp = null;
    }
    if(propertyAccessor != null) {
      propertyAccessor.dispose();
      propertyAccessor = null;
    }
    if(mDispatch != null) {
      mDispatch.dispose();
    }
  }

  /**
   * Default constructor
   */
  public OutlookItem() {

  }

  /**
   * Constructor that takes an instance of a Dispatch
   *
   * @param   dispatch   Instance of Dispatch that references an underlying COM object
   */
  public OutlookItem(Dispatch dispatch) {
    mDispatch = dispatch;
  }

  /**
   * Returns the Dispatch instance associated with this OutlookItem.
   *
   * <p>Dispatch is the interface used to access the COM objects' properties
   * and methods.</p>
   *
   * @return   Instance of Dispatch that references an underlying COM object
   */
  public Dispatch getDispatch() {
    return mDispatch;
  }

  /**
   * Returns an enumerated constant identifying the type of this Outlook item
   *
   * @return  Enumerated constant type for this Outlook item
   */
  public abstract OutlookItemType getType();

  /**
   * Template method that creates an instance of OutlookItem subclass based on
   * the given Dispatch instance
   *
   * @param   dispatch   Instance of Dispatch that references an underlying COM object
   *
   * @return  A subclass of OutlookItem that matches the "Class" property of the
   *          associated COM object referenced by the Dispatch instance
   */
  protected abstract OutlookItem createInstance(Dispatch dispatch);

  /**
   * Returns a unique identifier for this OutlookItem
   *
   * @return  OutlookItemID
   */
  public OutlookItemID getItemId() throws ComponentObjectModelException {
    // Cached only once an entry id exists, so an item with no entry id yet is looked up again on
    // each call.
    if (itemId == null) {
      String entryId = getEntryId();
      if (entryId != null) {
        itemId = new OutlookItemID(entryId);
      }
    }
    return itemId;
  }

  //
  // equals
  //

  /**
   * Convience method to answer if two objects are same or equal to one
   * another
   *
   * @param   o1    Object
   * @param   o2    Object
   *
   * @return  True if the two objects are same or equal
   */
  private static boolean isSameOrEqual(Object o1, Object o2) {
    if (o1 == o2) {
      return true;
    }
    if ((o1 == null) || (o2 == null)) {
      return false;
    }
    else {
      return o1.equals(o2);
    }
  }

  /**
   * Two instances of OutlookItem are equal if their cached item identifiers
   * are equal.
   *
   * @param    o    object to test
   *
   * @return  true if the object has the same item identifier as this one
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    else if (o instanceof OutlookItem) {
      OutlookItem other = (OutlookItem)o;
      boolean result = true;
      // Compares only the cached itemId fields, which are filled only by getItemId(). A null id
      // matches nothing, and each item caches its own OutlookItemID, which has no equals, so only
      // the same item is equal and Object.hashCode stays consistent.
      result &= itemId != null && isSameOrEqual(itemId, other.itemId);
      return  result;
    }
    else {
      return false;
    }
  }

  //
  // Properties
  //

  /**
   * Returns the date and time when this item was created.
   *
   * @return   A Date object that represents the creation time and date.
   */
  public Date getCreationTime() {
    Variant var = mDispatch.invokeGetter("CreationTime");
    return var.getDate();
  }

  /**
   * Returns the entry identifier, which is a unique identifier defined by the
   * MAPI (Messaging Application Programming Interface) GUID (globally unique ID).
   *
   * @return  entry identifier, which is a unique identifier defined by the
   *           MAPI (Messaging Application Programming Interface) GUID (globally unique ID).
   */
  public String getEntryId() {
    Variant var = mDispatch.invokeGetter("EntryID");
    return var.getString();
  }

  /**
   * Returns the date and time when this item was last modified.
   *
   * @return   A Date object that represents the last modification time and date.
   */
  public Date getLastModificationTime() {
    Variant var = mDispatch.invokeGetter("LastModificationTime");
    return var.getDate();
  }

  //
  // Item/Object manipulation
  //

  /**
   * Deletes an Outlook item from its parent collection.
   */
  public void delete() {
    mDispatch.invokeMethod("Delete");
  }

  /**
   * Displays a new form for the selected item.
   */
  public void display() {
    mDispatch.invokeMethod("Display");
  }

  /**
   * Displays a new form for the selected item.
   *
   * @param   setModal   Value indicating whether the display is modal (true) or non-modal (false)
   */
  public void display(boolean setModal) {
    mDispatch.invokeMethod("Display", new Variant[] {ComUtil.createVariant(mDispatch, setModal)});
  }

  /**
   * Clones (by creating a copy) an Outlook item.
   *
   * @return  Copy of this outlook item or null if the copy failed
   */
  public OutlookItem copy() {

    // The copy wraps the new dispatch through the subclass's createInstance, not through create(),
    // so it keeps this item's class.
    Dispatch dispatch = mDispatch.invokeMethod("Copy").getDispatch();
    if(dispatch == null) {
      return null;
    }

    return createInstance(dispatch);
  }

  /**
   * Moves an Outlook item to a collection.
   *
   * @param   folder   Outlook folder representing the folder to move the item to
   *
   * @return  The moved item or null if the move returned no item
   */
  public OutlookItem move(OutlookFolder folder) {
    // Throws NullPointerException if folder is null.
    Dispatch dispatch = mDispatch.invokeMethod("Move", new Variant[] {ComUtil.createVariant(mDispatch, folder.getDispatch())}).getDispatch();
    if(dispatch == null) {
      return null;
    }
    return createInstance(dispatch);
  }

  /**
   * Saves an Outlook item, replacing any previously saved item with the same name.
   */
  public void save() {
    mDispatch.invokeMethod("Save");
  }

  /**
   * Saves an Outlook item using a new file name.
   *
   * @param   path       String that contains the name of the file being saved
   */
  public void saveAs(String path) {
    mDispatch.invokeMethod("SaveAs", new Variant[] {ComUtil.createVariant(mDispatch, path)});
  }

  /**
   * Saves an Outlook item using a new file name.
   *
   * @param   path       File specifying the name of the file being saved
   */
  public void saveAs(File path) {
    mDispatch.invokeMethod("SaveAs", new Variant[] {ComUtil.createVariant(mDispatch, path.getAbsolutePath())});
  }

  /**
   * Saves an Outlook item using a new file name and file type.
   *
   * @param   path       String that contains the name of the file being saved
   * @param   type       Enum SaveAsType
   */
  public void saveAs(String path, SaveAsType type) {
    mDispatch.invokeMethod("SaveAs", new Variant[] {ComUtil.createVariant(mDispatch, path), ComUtil.createVariant(mDispatch, type.getTypeValue())});
  }

  /**
   * Saves an Outlook item using a new file name and file type.
   *
   * @param   path       File specifying the name of the file being saved
   * @param   type       Enum SaveAsType
   */
  public void saveAs(File path, SaveAsType type) {
    mDispatch.invokeMethod("SaveAs", new Variant[] {ComUtil.createVariant(mDispatch, path.getAbsolutePath()), ComUtil.createVariant(mDispatch, type.getTypeValue())});
  }

  /**
   * Returns a Links collection object that represents all the Link objects
   * of this item.
   *
   * @return  LinksCollection or null
   */
  public LinksCollection getLinks() throws ComponentObjectModelException {
    Dispatch dispatch = mDispatch.invokeGetter("Links").getDispatch();
    if(dispatch == null) {
      return null;
    }
    return new LinksCollection(dispatch);
  }

  /**
   * Returns the parent OutlookFolder for this item or null if no such
   * parent can be determined
   *
   * @return   OutlookFolder the immediate parent folder of this item or null
   */
  public OutlookFolder getParentFolder() {

    Dispatch dispatch = mDispatch.invokeGetter("Parent").getDispatch();
    if(dispatch == null) {
      return null;
    }

    // Invoke "Class" property to get type constant for the underlying item/folder
    Variant cls = dispatch.invokeGetter("Class");
    // Only a parent whose Class is FOLDER is wrapped. Any other parent object gives null.
    int value = cls.getInt();

    // Only a folder parent is returned
    if (value == ObjectClass.FOLDER.getTypeValue()) {
      return new OutlookFolder(dispatch);
    }

    return null;

  }

  /**
   * Prints an item using information stored in the object itself.
   */
  public void printOut() {
    mDispatch.invokeMethod("PrintOut");
  }

  /**
   * Lazy initializes the MapiProp for this item
   *
   * @return   This item's mapi prop
   */
  private MapiProp getMapiProp() {
    if (mapiProp == null) {
      mapiProp = Mapi.getMapiProp(this);
    }
    return mapiProp;
  }

  private PropertyAccessor findPropertyAccessor() {
    Variant pa = null;
    Dispatch paDispatch = null;
    // Asks for the id of "PropertyAccessor" first, so a COM object without that member gives null
    // instead of failing on the getter. Each step in the chain must succeed, or the method returns
    // null.
    if (mDispatch.hasIdOfName("PropertyAccessor") > 0 &&
      (pa = mDispatch.invokeGetter("PropertyAccessor")) != null &&
      (paDispatch = pa.getDispatch()) != null)
      return new PropertyAccessor(paDispatch);
    return null;
  }

  // Looks up the PropertyAccessor only once; a failed lookup is remembered
  private PropertyAccessor accessor() {
    // A failed lookup is sticky. Once no accessor was found, every later call goes straight to the
    // MAPI path without asking the COM object again.
    if (accessorLookupFailed) {
      return null;
    }
    if (propertyAccessor == null) {
      propertyAccessor = findPropertyAccessor();
      if (propertyAccessor == null) {
        accessorLookupFailed = true;
      }
    }
    return propertyAccessor;
  }

  private static  void deleteTypedProperty(MapiProp prop, int id, int type) {
    if(id == 0){
      return;
    }
    // Replace the type bits of the property tag
    if(type != 0) {
      // Clears the low 16 bits of the tag and puts the given type there. For example, with id
      // 0x8001001E and type 0x0003 the tag becomes 0x80010003. A type of 0 leaves the tag exactly
      // as passed.
      id &= (~0xFFFF);
      id |= type;
    }
    prop.deleteProperty(id);
  }

  private static void deleteProp(MapiProp prop, int id) {
    if(id == 0){
      return;
    }
    prop.deleteProperty(id);
  }

  /**
   * Template method used to delete a property.
   *
   * @param    id    The id sought
   * @param    type   The property type sought.
   * @param    name  String name of the property, used by the PropertyAccessor (not Mapi)
   */
  protected void deleteProperty(int id, int type, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.deleteProperty(name);
    }
    else {
      MapiProp mapiProp;
      if ((mapiProp = getMapiProp()) == null) {
        return;
      }
      deleteTypedProperty(mapiProp, id, type);
    }
  }

  /**
   * Template method used to delete a property.
   *
   * @param    id    The id sought
   * @param    name  String name of the property, used by the PropertyAccessor (not Mapi)
   */
  protected void deleteProperty(int id, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.deleteProperty(name);
    }
    else {
      MapiProp mapiProp;
      if ((mapiProp = getMapiProp()) == null) {
        return;
      }
      deleteProp(mapiProp, id);
    }
  }

  /**
   * Template method used to delete a property.
   *
   * @param    guid    The guid associated with the property
   * @param    id    The id sought
   * @param    type   The property type sought.
   * @param    name  String name of the property, used by the PropertyAccessor (not Mapi)
   */
  protected void deleteProperty(byte[] guid, int id, int type, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.deleteProperty(name);
    }
    else {
      MapiProp mapiProp = null;
      if ((mapiProp = getMapiProp()) == null) {
        return;
      }
      // The named id is resolved with hasIdOfName, and a result of 0 makes deleteTypedProperty do
      // nothing.
      deleteTypedProperty(mapiProp, mapiProp.hasIdOfName(guid, id), type);
    }

  }

  private static String getStringProp(MapiProp mapiProp, int id) {
    if(id == 0){
      return null;
    }
    // Without type bits, read the property as an 8-bit string
    if ((id & 0x0000FFFF) == 0) {
      id &= ~0x0000FFFF;
      id |= 0x001E;
    }
    MapiPropertyValue pValue;
    if ((pValue = mapiProp.getProperty(id)) == null) {
      return null;
    }
    String result = pValue.getString();
    pValue.dispose();
    return result;

  }

  /**
   * Template method used to get a String property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  String A String representation of the property or null.
   */
  protected String getPropertyString(int id, String name) {
    PropertyAccessor pa;
    // With a null name the accessor is skipped and the MAPI tag is used instead. The other getters
    // and setters pass the name on without this check.
    if (name != null && (pa = accessor()) != null) {
      return (String)pa.getProperty(name);
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return null;
    }

    return getStringProp(mapiProp, id);
  }

  /**
   * Template method used to get a String property.
   *
   * @param   guid   The guid of the property set
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  String A String representation of the property or null.
   */
  protected String getPropertyString(byte[] guid, int id, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      return (String)pa.getProperty(name);
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return null;
    }

    return getStringProp(mapiProp, mapiProp.hasIdOfName(guid, id));
  }

  private void setStringProp(MapiProp mapiProp, int id, String value) {
    MapiPropertyValue pValue;
    if ((pValue = Mapi.createPropertyValue(mDispatch.getComManager(), value)) == null) {
      return;
    }
    mapiProp.setProperty(id, pValue);
    // The value is disposed after setting it here, as in the other setters below.
    pValue.dispose();
  }

  /**
   * Template method used to set a String property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The string value to assign.
   */
  protected void setPropertyString(int id, String name, String value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, value);
      return;
    }

    MapiProp mapiProp;
    // The setters use the lazy getMapiProp(), so the result is cached in mapiProp and released by
    // dispose().
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setStringProp(mapiProp, id, value);
  }

  /**
   * Template method used to set a String property.
   *
   * @param   id   The id sort
   * @param   guid  The Guid of the custom property set.
   * @param   name     String name of the property.
   * @param   value    The string value to assign.
   */
  protected void setPropertyString(byte[] guid, int id, String name, String value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, value);
      return;
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    // The setters use getIdFromName, while the getters and deletes use hasIdOfName, which returns
    // 0 when there is no mapping. A set may therefore get a tag for a named property that a get
    // would report as missing.
    setStringProp(mapiProp, mapiProp.getIdFromName(guid, id), value);
  }

  private static int getIntProp(MapiProp mapiProp, int id, int type) {
    if(id == 0){
      return 0;
    }
    MapiPropertyValue pValue;
    // The type bits of the tag are always replaced by the given type, even when the caller passed
    // a tag that already had one. For example, id 0x00170014 with type 0x0003 reads 0x00170003.
    if ((pValue = mapiProp.getProperty(id = ((id & (~0xFFFF)) | type))) != null) {
      int result = pValue.getInt();
      pValue.dispose();
      return result;
    } else {
      return 0;
    }

  }

  /**
   * Template method used to get an int property.
   *
   * @param   id   The id sort
   * @param   type     The property type value
   * @param   name     String name of the property.
   *
   * @return  int An int representation of the property or 0.
   */
  protected int getPropertyInt(int id, int type, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      // The accessor result is cast and unboxed directly, so a missing or differently typed value
      // throws instead of returning 0.
      return ((Integer)pa.getProperty(name)).intValue();
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return 0;
    }


    return getIntProp(mapiProp, id, type);
  }

  /**
   * Template method used to get an int property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  int An int representation of the property or 0.
   */
  protected int getPropertyInt(int id, String name) {
    return getPropertyInt(id, 0x0003, name);
  }

  /**
   * Template method used to get an int property.
   *
   * @param   guid    The GUID of the custom property set.
   * @param   id   The id sort
   * @param   type     The property type value
   * @param   name     String name of the property.
   *
   * @return  int An int representation of the property or 0.
   */
  protected int getPropertyInt(byte[] guid, int id, int type, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      return ((Integer)pa.getProperty(name)).intValue();
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return 0;
    }

    return getIntProp(mapiProp, mapiProp.hasIdOfName(guid, id), type);
  }

  /**
   * Template method used to get an int property.
   *
   * @param   guid    The GUID of the custom property set.
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  int An int representation of the property or 0.
   */
  protected int getPropertyInt(byte[] guid, int id, String name) {
    return getPropertyInt(guid, id, 0x0003, name);
  }

  private void setIntProp(MapiProp mapiProp, int id, int value) {
    MapiPropertyValue pValue;
    if ((pValue = Mapi.createPropertyValue(mDispatch.getComManager(), value)) == null) {
      return;
    }
    mapiProp.setProperty(id, pValue);
    pValue.dispose();
  }

  /**
   * Template method used to set an int property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The int value to assign.
   */
  protected void setPropertyInt(int id, String name, int value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, new Integer(value));
      return;
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setIntProp(mapiProp, id, value);
  }

  /**
   * Template method used to set an int property.
   *
   * @param   guid   The GUID of the custom property set that contains this property.
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The int value to assign.
   */
  protected void setPropertyInt(byte[] guid, int id, String name, int value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, new Integer(value));
      return;
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setIntProp(mapiProp, mapiProp.getIdFromName(guid, id), value);
  }

  private static Date getDateProp(MapiProp mapiProp, int id) {
    if(id == 0){
      return null;
    }
    MapiPropertyValue pValue;
    // The type bits are forced to 0x0040, so any type already in the tag is ignored. For example,
    // 0x0E060003 is read as 0x0E060040.
    if ((pValue = mapiProp.getProperty((id & (~0xFFFF)) | 0x0040)) != null) {
      Date result = pValue.getDate();
      pValue.dispose();
      return result;
    } else {
      return null;
    }

  }

  /**
   * Template method used to get a Date property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  Date A Date representation of the property or null.
   */
  protected Date getPropertyDate(int id, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      return (Date)pa.getProperty(name);
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return null;
    }

    return getDateProp(mapiProp, id);
  }

  /**
   * Template method used to get a Date property.
   *
   * @param   guid  The GUID of the custom property set.
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  Date A Date representation of the property or null.
   */
  protected Date getPropertyDate(byte[] guid, int id, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      return (Date)pa.getProperty(name);
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return null;
    }

    return getDateProp(mapiProp, mapiProp.hasIdOfName(guid, id));
  }

  private void setDateProp(MapiProp mapiProp, int id, Date value) {
    MapiPropertyValue pValue;
    if ((pValue = Mapi.createPropertyValue(mDispatch.getComManager(), value)) == null) {
      return;
    }
    mapiProp.setProperty(id, pValue);
    pValue.dispose();
  }

  /**
   * Template method used to set a Date property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The date value to assign.
   */
  protected void setPropertyDate(int id, String name, Date value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, value);
      return;
    }


    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setDateProp(mapiProp, id, value);
  }

  /**
   * Template method used to set a Date property.
   *
   * @param   guid    The GUID of the custom property set.
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The date value to assign.
   */
  protected void setPropertyDate(byte[] guid, int id, String name, Date value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, value);
      return;
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setDateProp(mapiProp, mapiProp.getIdFromName(guid, id), value);
  }

  private static double getDoubleProp(MapiProp mapiProp, int id) {
    MapiPropertyValue pValue;
    if(id == 0){
      return 0.0;
    }
    // The type bits are forced to 0x0005, so the value is always read as a double.
    if ((pValue = mapiProp.getProperty((id & (~0xFFFF)) | 0x0005)) != null) {
      double result = pValue.getDouble();
      pValue.dispose();
      return result;
    }
    return 0.0;
  }

  /**
   * Template method used to get a double property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  double A double representation of the property or 0.0.
   */
  protected double getPropertyDouble(int id, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      return ((Double)pa.getProperty(name)).doubleValue();
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return 0.0;
    }

    return getDoubleProp(mapiProp, id);
  }

  /**
   * Template method used to get a double property.
   *
   * @param   guid    The GUID of the propset of the custom property
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  double A double representation of the property or 0.0.
   */
  protected double getPropertyDouble(byte[] guid, int id, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      return ((Double)pa.getProperty(name)).doubleValue();
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return 0.0;
    }

    return getDoubleProp(mapiProp, mapiProp.hasIdOfName(guid, id));
  }

  private void setDoubleProp(MapiProp mapiProp, int id, double value) {
    MapiPropertyValue pValue;
    if ((pValue = Mapi.createPropertyValue(mDispatch.getComManager(), value)) == null) {
      return;
    }
    mapiProp.setProperty(id, pValue);
    pValue.dispose();
  }

  /**
   * Template method used to set a double property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The double value to assign.
   */
  protected void setPropertyDouble(int id, String name, double value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, new Double(value));
      return;
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setDoubleProp(mapiProp, id, value);
  }

  /**
   * Template method used to set a double property.
   *
   * @param   guid  The GUID of the property set defining the custom property
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The double value to assign.
   */
  protected void setPropertyDouble(byte[] guid, int id, String name, double value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, new Double(value));
      return;
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setDoubleProp(mapiProp, mapiProp.getIdFromName(guid, id), value);
  }

  private static boolean getBooleanProp(MapiProp mapiProp, int id) {
    MapiPropertyValue pValue;
    if(id == 0){
      return false;
    }
    // The type bits are forced to 0x000B, so the value is always read as a boolean.
    if ((pValue = mapiProp.getProperty((id & (~0xFFFF)) | 0x000B)) != null) {
      boolean result = pValue.getBoolean();
      pValue.dispose();
      return result;
    }
    return false;
  }

  /**
   * Template method used to get a boolean property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  boolean A boolean representation of the property or false.
   */
  protected boolean getPropertyBoolean(int id, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      return ((Boolean)pa.getProperty(name)).booleanValue();
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return false;
    }

    return getBooleanProp(mapiProp, id);
  }

  /**
   * Template method used to get a boolean property.
   *
   * @param   guid    The GUID of the customer propset.
   * @param   id   The id sort
   * @param   name     String name of the property.
   *
   * @return  boolean A boolean representation of the property or false.
   */
  protected boolean getPropertyBoolean(byte[] guid, int id, String name) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      return ((Boolean)pa.getProperty(name)).booleanValue();
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return false;
    }

    return getBooleanProp(mapiProp, mapiProp.hasIdOfName(guid, id));
  }

  private void setBooleanProp(MapiProp mapiProp, int id, boolean value) {
    MapiPropertyValue pValue;
    if ((pValue = Mapi.createPropertyValue(mDispatch.getComManager(), value)) == null) {
      return;
    }
    mapiProp.setProperty(id, pValue);
    pValue.dispose();
  }

  /**
   * Template method used to set a boolean property.
   *
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The boolean value to assign.
   */
  protected void setPropertyBoolean(int id, String name, boolean value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, new Boolean(value));
      return;
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setBooleanProp(mapiProp, id, value);
  }

  /**
   * Template method used to set a boolean property.
   *
   * @param   guid     The guid of the custom property
   * @param   id   The id sort
   * @param   name     String name of the property.
   * @param   value    The boolean value to assign.
   */
  protected void setPropertyBoolean(byte[] guid, int id, String name, boolean value) {
    PropertyAccessor pa;
    if ((pa = accessor()) != null) {
      pa.setProperty(name, new Boolean(value));
      return;
    }

    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    setBooleanProp(mapiProp, mapiProp.getIdFromName(guid, id), value);
  }

  // Converts a MAPI property value to a Java object according to its MAPI type
  private Object toJavaValue(MapiPropertyValue pVal) {
    if (pVal == null) {
      return null;
    }
    int type = pVal.getType();
    switch (type) {
      // Types without a mapping here return null, the same as a missing property. Case 30, 31, 72
      // and 258 values come back as String, and case 4126, 4127, 4168 and 4354 values come back as
      // String arrays.
      case 0:
      return null;

      case 1:
      return null;

      case 2:
      return new Short(pVal.getShort());

      case 3:
      return new Integer(pVal.getInt());

      case 4:
      return new Float(pVal.getFloat());

      case 5:
      return new Double(pVal.getDouble());

      case 6:
      return null;

      case 7:
      return null;

      case 10:
      return null;

      case 11:
      return new Boolean(pVal.getBoolean());

      case 13:
      return null;

      case 20:
      return null;

      case 30:
      return pVal.getString();

      case 31:
      return pVal.getString();

      case 64:
      return pVal.getDate();

      case 72:
      return pVal.getString();

      case 258:
      return pVal.getString();

      case 4126:
      return pVal.getStringArray();

      case 4127:
      return pVal.getStringArray();

      case 4168:
      return pVal.getStringArray();

      case 4354:
      return pVal.getStringArray();
    }
    return null;
  }

  private MapiPropertyValue toPropertyValue(Object value) {
    ComManager comMgr = mDispatch.getComManager();

    // Only the boxed primitive types, String and Date are converted. Any other object gives null,
    // and the setMapiProperty methods then silently do nothing.
    if (value == null) {
      return null;
    }

    if (value instanceof Boolean) {
      return Mapi.createPropertyValue(comMgr, ((Boolean)value).booleanValue());
    } else if (value instanceof String) {
      return Mapi.createPropertyValue(comMgr, (String)value);
    } else if (value instanceof Date) {
      return Mapi.createPropertyValue(comMgr, (Date)value);
    } else if (value instanceof Byte) {
      return Mapi.createPropertyValue(comMgr, ((Byte)value).byteValue());
    } else if (value instanceof Short) {
      return Mapi.createPropertyValue(comMgr, ((Short)value).shortValue());
    } else if (value instanceof Integer) {
      return Mapi.createPropertyValue(comMgr, ((Integer)value).intValue());
    } else if (value instanceof Long) {
      return Mapi.createPropertyValue(comMgr, ((Long)value).longValue());
    } else if (value instanceof Float) {
      return Mapi.createPropertyValue(comMgr, ((Float)value).floatValue());
    } else if (value instanceof Double) {
      return Mapi.createPropertyValue(comMgr, ((Double)value).doubleValue());
    }

    return null;
  }

  /**
   * Gets any mapi property if defined. The return type depends on the
   * MAPI type of the property.
   *
   * @param   guid     Mapi guid of the property
   * @param   id   Mapi lid of the property
   *
   * @return  Object that represents the property or null if no such property
   *          exists.
   *
   */

  public Object getMapiProperty(byte[] guid, int id) {
    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return null;
    }

    int pid;
    if ((pid = mapiProp.hasIdOfName(guid, id)) == 0) {
      return null;
    }

    MapiPropertyValue pVal = mapiProp.getProperty(pid);
    Object result = toJavaValue(pVal);
    // Disposed only after toJavaValue has copied the value out. A null pVal is passed through to
    // toJavaValue, which returns null.
    if (pVal != null) {
      pVal.dispose();
    }
    return result;
  }

  /**
   * Gets any mapi property if defined. The return type depends on the
   * MAPI type of the property.
   *
   * @param   id   Mapi id of the property
   *
   * @return  Object that represents the property or null if no such property
   *          exists.
   *
   */

  public Object getMapiProperty(int id) {
    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return null;
    }

    if(id == 0){
      return null;
    }

    MapiPropertyValue pVal = mapiProp.getProperty(id);
    Object result = toJavaValue(pVal);
    if (pVal != null) {
      pVal.dispose();
    }
    return result;
  }

  /**
   * Sets any mapi property. The data type of the supplied object must
   * match the type of the mapi property. Null values are ignored.
   *
   * @param   guid     Mapi guid of the property
   * @param   id    Mapi lid of the property
   * @param   value  to represent the property's value.
   */

  public void setMapiProperty(byte[] guid, int id, Object value) {
    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }

    MapiPropertyValue pVal = toPropertyValue(value);
    if (pVal == null) {
      return;
    }

    // The guid and id are resolved only after a convertible value exists, so a null value never
    // creates a name mapping.
    int pid;
    if ((pid = mapiProp.getIdFromName(guid, id)) == 0) {
      return;
    }

    mapiProp.setProperty(pid, pVal);
    pVal.dispose();
  }

  /**
   * Sets any mapi property. The data type of the supplied object must
   * match the type of the mapi property. Null values are ignored.
   *
   * @param   id    Mapi id of the property
   * @param   value  to represent the property's value.
   */

  public void setMapiProperty(int id, Object value) {
    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }

    MapiPropertyValue pVal = toPropertyValue(value);
    if (pVal == null) {
      return;
    }

    if(id == 0){
      return;
    }

    mapiProp.setProperty(id, pVal);
    pVal.dispose();
  }

  /**
   * Deletes any mapi property. If the property is not set, the call
   * is ignored.
   *
   * @param   guid     Mapi guid of the property
   * @param   id    Mapi lid of the property
   */

  public void deleteMapiProperty(byte[] guid, int id) {
    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }

    int pId;
    if ((pId = mapiProp.hasIdOfName(guid, id)) == 0) {
      return;
    }

    mapiProp.deleteProperty(pId);
  }

  /**
   * Deletes any mapi property.
   *
   * @param   id    Mapi id of the property
   */

  public void deleteMapiProperty(int id) {
    MapiProp mapiProp;
    if ((mapiProp = getMapiProp()) == null) {
      return;
    }
    if(id == 0){
      return;
    }

    mapiProp.deleteProperty(id);
  }

  /**
   * Gets the property accessor for this item, or null if the item does not
   * provide one.
   *
   * @return  PropertyAccessor
   */

  public PropertyAccessor getPropertyAccessor() {
    return accessor();
  }
}

package evralio.vsl.backend.contacts;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.tools.ImageConveter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Contact lookup and search across sources, with both callback-based and blocking variants, plus
 * listener registration for contact changes.
 */
public interface IContactManager {

    /**
     * @addtogroup Debug
     * @{
     */

    /**
     * Set the logging system.
     */
    void setLogger(ILoggingSystem logger);


    void dispose();
    /**
     * @}
     */

    /**
     * Asynchronous Search
     * 
     * @param phoneNumber
     *                phone number
     */
    void findContactByPhoneAsyn(String phoneNumber, Object key,
            AsynSearchable asynSearchable);

    /**
     * Like findContactByPhoneAsyn, but limited by its name to local lookup. Results go to the
     * callback together with the caller's key.
     */
    void findContactByPhoneLocallyAsyn(String phoneNumber, Object key,
            AsynSearchable callback);

    /**
     * Returns the cached item identified by its source and entry id.
     */
    ContactItem getContactItem(int source, String entryID);

    void findContactByXMPPIDAsyn(String name, Object key,
            AsynSearchable asynSearchable);

    /**
     * Notifies subscribed listeners that a contact was added.
     */
    void fireContactAdded(ContactItem item );
    
    ////////////////////////////////////////////////////////////////////////
    // AsynSearch
    ////////////////////////////////////////////////////////////////////////
    /***************************************************************************
     * Add a search provider to the search pipe.
     * @param search Search provider to add.
     */
    void addProvider(SearchProvider search);

    /**
     * Runs one search per phone number. Each key is passed back with the result for the number at
     * the same position.
     */
    void doAsynBatchSearch(Vector<String> phoneNumber, Vector<? extends Object> key,
            AsynSearchable callback);

    /**
     * Returns an icon for a contact source, built with the given converter at the given width.
     */
    Object getContactIcon(int contactSource, int width, ImageConveter converter);

    void findContactByNameAsyn(String name, Object key,
            AsynSearchable asynSearchable);

    ////////////////////////////////////////////////////////////////////////
    // Sync Search
    ////////////////////////////////////////////////////////////////////////

    /**
     * Search for contacts in the remote address book. This method blocks until
     * the result is found or the time out occurs.
     * 
     * @param searchContext
     *                A collection of fields which should be compared with a
     *                logical AND. Key: Field for example "Company" Value:
     *                Value for search for example "Company Inc".
     * @param maxMatches
     *                The maximum of matches that will be returned. -1 gets all
     *                matches.
     * @param fullMatch
     *                Match all values exactly.
     * @param timeOut
     *                The time the operation may block. 0 will block until the
     *                query result was received.
     * @return an Iterator over the <code>ContactItem</code> search results.
     */
    SearchContactIterator searchServerContact(
            Hashtable<Integer, String> searchContext, int maxMatches,
            boolean fullMatch, int timeOut, int contactSourceMask);

    ////////////////////////////////////////////////////////////////////////
    // synch contact access
    ////////////////////////////////////////////////////////////////////////

    /**
     * Get the personal contact collection.
     * 
     * @param userID
     *                ID of a user.
     * @return A collection of ContactItems.
     */
    Vector<ContactItem> getPersonalContactCollection(long userID);

    /**
     * Starts an asynchronous request for the actual image.
     */
    Object getContactImageAsyn(ContactItem item, ImageConveter _converter);

    /**
     * Returns the personal Contact with the specified External ID.
     * 
     * @param contactSource
     *                Contact Source ID
     * @param entryID
     *                aka Extension
     */
    ContactItem getPersonalContactByExtId(int contactSource, String entryID);

    /**
     * Updates the values in the local cached contact.
     */
    void reloadContact(ContactItem contact);

    /**
     * Registered listeners receive the IContactListener add, update, remove and image events.
     */
    void subscribe(IContactListener listener);

    void unSubscribe(IContactListener listener);

    /**
     * Propagates changes of an edited contact to interested parties.
     */
    void sendUpdateNotice(ContactItem updatedContact);

    /**
     * Free-text variant of the server search, using the same max-match and timeout rules as the
     * field-based one.
     */
    SearchContactIterator searchServerContact(String searchText,
            int maxMatches, boolean fullMatch, int timeOut,int contactSource, boolean searchAll);

    
    


}

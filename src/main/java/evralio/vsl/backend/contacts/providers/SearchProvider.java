package evralio.vsl.backend.contacts.providers;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;

import java.util.Hashtable;

/**
 * provider that can be used for searching and lookup contact
 *
 */
public interface SearchProvider {
	/**
	 * init flow, read from existing data saved in persistent storage.
	 *
	 */
	public void init();
	
	/**
	 * set valid context for searchProvider
	 * @param logger
	 * @param connection
	 * @param userManager
	 * @param contactManager
	 * @param dictionary
	 */
	void setContext(ILoggingSystem logger, IHM550Connection connection, IUserManager userManager, IContactManager contactManager, IDictionary dictionary);
	/**
	 * check whether it is available for search
	 * @return
	 */
	boolean isAvailableSearch();
	
	/**
	 * check whether it is available for lookup
	 * @return
	 */
	boolean isAvailableLookup();
	
	/**
	 * asyn searching for a specific ContactByNumber
	 * @param phoneNum
	 * @param key
	 * @param cb
	 * @param numberOnly
	 * @return
	 */
	Thread findContactAsyn(String phoneNum, Object key, AsynSearchable cb, boolean numberOnly);
	
	/**
	 * asyn searching for a specific ContactByCondition
	 * @param htbCondition
	 * @param key
	 * @param cb
	 * @return
	 */
	Thread findContactAsyn(Hashtable<Integer, String> htbCondition, Object key, AsynSearchable cb);
	
	/**
	 * return contact by specific contact id and source
	 * @param id
	 * @param source
	 * @return
	 */
	ContactItem getContactById(int id, String source);
	
	/**
	 * search contacts with multiple conditions
	 * @param htbConditions
	 * @param scope
	 * @param fullword
	 * @param limit
	 * @param timeout
	 * @return
	 */
	ContactCursor searchContacts(Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit, int timeout);

	/**
	 * search contacts with one condition (search all contact fields)
	 * @param strCondition
	 * @param scope
	 * @param fullword
	 * @param limit
	 * @param timeout
	 * @param numberOnly
	 * @return
	 */
	ContactCursor searchContacts(String strCondition, int scope, boolean fullword, int limit, int timeout, boolean numberOnly);
	
	/**
	 * if true, this provider can return contacts of specific source
	 * @param source
	 * @return
	 */
	public boolean acceptsContactSource(int source);
	
	/**
	 * start to load contacts from the provider... and update to persistance storage
	 * this method should be asychronized
	 */
	public void startLoadContacts() throws Exception;
	
	/**
	 * stop loading contact from the provider
	 */
	public void stopLoadContacts();
	
	/**
	 * release the provider
	 * 
	 */
	public void dispose();
}

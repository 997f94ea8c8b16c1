package evralio.vsl.backend.contacts.providers;

import evralio.vsl.backend.contacts.ContactItem;

/**
 * Pull-style iteration over search results; call close() when finished.
 */
public interface ContactCursor {
	/**
	 * check whether it contains more instances of ContactItem
	 * @return
	 */
	public boolean hasNext();
	
	/**
	 * get the next ContactItem
	 * @return
	 */
	public ContactItem next();
	
	/**
	 * release ContactCursor and free all resources
	 */
	public void close();
}

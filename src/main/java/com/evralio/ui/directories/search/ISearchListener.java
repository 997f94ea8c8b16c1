package com.evralio.ui.directories.search;

import evralio.vsl.backend.contacts.ContactItem;

/**
 * The <code>ISearchListener</code> must be implemented by classes which want to 
 * get information about search results.
 */
public interface ISearchListener {

  /**
   * Called when a matching contact was found.
   * 
   * @param ci the contact information of the found contact
   */
  public void searchResultFound(ContactItem ci);

  /**
   * Informs the implementations about stopped or finished search
   *
   */
  public void searchFinished();
}

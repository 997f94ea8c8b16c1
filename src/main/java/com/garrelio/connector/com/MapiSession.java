package com.garrelio.connector.com;

/**
 * A native MAPI session. It is created through MapiManager.createSession.
 */
public interface MapiSession {


    /**
     * Open a MapiProp bound to an address book entry.
     */
    public MapiProp openAddressBookEntry(String entryId);


    /**
     * Releases this object's resources.
     */
    public void dispose();
}

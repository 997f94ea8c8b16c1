package com.garrelio.connector.com;

/**
 * Proxies a MapiSession, routing each call through the thread manager. 
 */
final class MapiSessionProxy implements MapiSession {
  /**
   * Every call except dispose goes through the thread manager by method name and parameter types,
   * which must match MapiSessionImpl.
   */
  private MapiSessionImpl sessionImpl;

  protected MapiSessionProxy(MapiSessionImpl sessImpl) {
    sessionImpl = sessImpl;
  }

  /**
   * Open the specified address book record using this session.
   * 
   * @param addressBookEntryInfo the info on the MAPI address book entry to open.
   * @return the mapi property for this address book entry.
   */
  public final MapiProp openAddressBookEntry(String addressBookEntryInfo) {
    MapiPropImpl pObject = 
      (MapiPropImpl)sessionImpl.getMapiManager().getComManager().getThreadManager().invoke(sessionImpl, "openAddressBookEntry", 
                                                                                      new Object[]{addressBookEntryInfo},
                                                                                      new Class[]{String.class});
    // The opened entry is wrapped in a MapiPropProxy so its calls are routed the same way. Null
    // stays null.
    return pObject == null ? null : new MapiPropProxy(pObject);
  }

  /**
   * Disposes the wrapped session.
   */
  public final void dispose() {
    sessionImpl.dispose();
  }
}

package com.garrelio.connector.com;

/**
 * Proxies a MapiProp, routing each call through the thread manager.
 */
final class MapiPropProxy implements MapiProp {
  /**
   * Every call except dispose is handed to the thread manager with a method name and parameter
   * types. Those strings and Class arrays must stay in step with MapiPropImpl's method signatures.
   */
  private MapiPropImpl propImpl;

  protected MapiPropProxy(MapiPropImpl propObject) {
    propImpl = propObject;
  }

  /**
   * Gets the id of the specified name in this mapi prop object.
   * 
   * @param guid UUID
   * @param kind  kind
   * @return the id associated with the specified name in this mapi prop object.
   */
  public final int getIdFromName(byte[] guid, int kind) {
    // The int argument is boxed as an Integer but declared as int.class to match the primitive
    // parameter. The result is assumed to be a non-null Integer; otherwise intValue throws
    // NullPointerException.
    Integer obj = (Integer)propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "getIdFromName", 
                                                                                          new Object[]{guid, new Integer(kind)}, 
                                                                                          new Class[]{byte[].class, int.class});
    return obj.intValue();
  }

  /**
   * Checks if the specified name exists in this mapi prop object. 
   * 
   * @param guid UUID
   * @param kind kind
   * @return the id associated with the specified name in this mapi prop object.
   */
  public final int hasIdOfName(byte[] guid, int kind) {
    Integer obj = (Integer)propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "hasIdOfName", 
                                                                                          new Object[]{guid, new Integer(kind)}, 
                                                                                          new Class[]{byte[].class, int.class});
    return obj.intValue();
  }

  /**
   * Gets the id of the specified name in this mapi prop object.
   * 
   * @param name
   * @return the id associated with this name in this mapi prop object.
   */
  public final int getIdFromName(String name) {
    // The single String parameter type is what separates this overload from the byte[]-and-int
    // one.
    Integer obj = (Integer)propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "getIdFromName", 
                                                                                          new Object[]{name}, 
                                                                                          new Class[]{String.class});
    return obj.intValue();
  }

  /**
   * Checks if the specified name exists in this mapi prop object. 
   * 
   * @param name
   * @return the id associated with this name in this mapi prop object.
   */
  public final int hasIdOfName(String name) {
    Integer obj = (Integer)propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "hasIdOfName", 
                                                                                          new Object[]{name}, 
                                                                                          new Class[]{String.class});
    return obj.intValue();
  }

  /**
   * Gets the name for the specified id in this mapi prop object.
   * 
   * @param id
   * @return name for the specified id in this mapi prop object.
   */
  public final String getNameFromId(int id) {
    // The result is cast straight to String, so a null result is returned as null.
    return (String)propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "getNameFromId", 
                                                                                  new Object[]{new Integer(id)}, 
                                                                                  new Class[]{int.class});
  }

  /**
   * Deletes a property from this mapi prop object.
   * 
   * @param id
   */
  public final void deleteProperty(int id) {
    propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "deleteProperty", 
                                                                   new Object[]{new Integer(id)}, 
                                                                   new Class[]{int.class});
  }

  /**
   * Sets a property of this mapi prop object.
   * 
   * @param id
   * @param value
   */
  public final void setProperty(int id, MapiPropertyValue value) {
    propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "setProperty", 
                                                                   new Object[]{new Integer(id), value}, 
                                                                   new Class[]{int.class, MapiPropertyValue.class});
  }

  /**
   * Gets a property from this mapi prop object.
   * 
   * @param id
   * @return
   */
  public final MapiPropertyValue getProperty(int id) {
    // A non-null result is wrapped in a MapiPropertyValueProxy; null is returned as is.
    MapiPropertyValueImpl pValueImpl = (MapiPropertyValueImpl)propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "getProperty", 
                                                                                                                             new Object[]{new Integer(id)},
                                                                                                                             new Class[]{int.class});
    return pValueImpl == null ? null : new MapiPropertyValueProxy(pValueImpl);
  }

  /**
   * Saves changes that have been made in this mapi prop object.
   * 
   * @param changeFlag
   */
  public final void saveChanges(long changeFlag) {
    // changeFlag is boxed as a Long and declared as long.class to match the primitive parameter.
    propImpl.getMapiManager().getComManager().getThreadManager().invoke(propImpl, "saveChanges", 
                                                                   new Object[]{new Long(changeFlag)}, 
                                                                   new Class[]{long.class});
  }

  /**
   * Disposes the wrapped mapi prop object.
   */
  public final void dispose() {
    // This is called directly on the wrapped object, not through the thread manager.
    propImpl.dispose();
  }
}

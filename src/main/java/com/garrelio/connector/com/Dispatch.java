package com.garrelio.connector.com;

/**
 * A COM object reached through its IDispatch interface: its methods and properties are called by
 * name.
 */
public interface Dispatch {

	/**
	 * Returns the native IDispatch pointer, or 0 if it has been released.
	 */
	public long getPointer();

	/**
	 * Returns the manager this object belongs to.
	 */
	public ComManager getComManager();

	/**
	 * Queries this object for the interface of the given class or interface id (as a string),
	 * or returns null if it does not support it.
	 */
	public Dispatch queryInterface(String progId);

	/**
	 * Queries this object for the interface of the given id, or returns null if it does not
	 * support it.
	 */
	public Dispatch queryInterface(int iid);

	/**
	 * Returns true if this object supports the given class or interface.
	 */
	public boolean isInstanceOf(String classOrInterface);

	/**
	 * Returns true if this object supports the given interface.
	 */
	public boolean isInstanceOf(int interfaceIID);

	/**
	 * Returns the dispatch id of the member of the given name.
	 * 
	 * @throws ComponentObjectModelException if there is no such member
	 */
	public int getIdOfName(String name);

	/**
	 * Returns the dispatch ids of the members of the given names.
	 */
	public int[] getIdsOfNames(String[] names);

	/**
	 * Returns the dispatch id of the member of the given name, or 0 if there is none.
	 */
	public int hasIdOfName(String name);

	/**
	 * Sets a property.
	 */
	public void invokeSetter(String name, Variant arg);

	/**
	 * Sets a property that takes parameters.
	 */
	public void invokeSetter(String name, Variant[] args);

	/**
	 * Sets a property by reference.
	 */
	public void invokeSetterRef(String name, Variant[] args);

	/**
	 * Reads a property.
	 */
	public Variant invokeGetter(String name);

	/**
	 * Reads a property that takes parameters.
	 */
	public Variant invokeGetter(String name, Variant[] args);

	/**
	 * Calls a method without arguments.
	 */
	public Variant invokeMethod(String name);

	/**
	 * Calls a method.
	 */
	public Variant invokeMethod(String name, Variant[] args);

	/**
	 * Invokes a member with the given IDispatch flags (1 method, 2 property get, 4 property put,
	 * 8 property put by reference).
	 * 
	 * @return the result, or null if there is none
	 */
	public Variant invoke(String name, int flags, Variant[] args);

	/**
	 * Releases the COM object. The object cannot be used afterwards.
	 */
	public void dispose();
}

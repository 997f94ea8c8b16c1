package com.garrelio.connector.com;

/**
 * A native MAPI property object (IMAPIProp) of an item, attachment or address book entry. It is
 * created through MapiManager.createProperty.
 */
public interface MapiProp {

	/**
	 * Returns the property id of the named property in the given property set, creating it if
	 * needed.
	 */
	public int getIdFromName(byte[] guid, int kind);

	/**
	 * Returns the property id of the named property in the given property set, or 0 if there is
	 * none.
	 */
	public int hasIdOfName(byte[] guid, int kind);

	/**
	 * Returns the property id of the named property, creating it if needed.
	 */
	public int getIdFromName(String name);

	/**
	 * Returns the property id of the named property, or 0 if there is none.
	 */
	public int hasIdOfName(String name);

	/**
	 * Returns the name of the property with the given id.
	 */
	public String getNameFromId(int propertyId);

	/**
	 * Deletes a property.
	 */
	public void deleteProperty(int propertyId);

	/**
	 * Sets a property.
	 */
	public void setProperty(int propertyId, MapiPropertyValue value);

	/**
	 * Returns the value of a property, or null if it has none.
	 */
	public MapiPropertyValue getProperty(int propertyId);

	/**
	 * Saves the changes made to the properties.
	 */
	public void saveChanges(long flags);

	/**
	 * Releases this object's resources.
	 */
	public void dispose();
}

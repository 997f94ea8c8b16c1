package com.garrelio.connector.com;

import java.util.Date;

/**
 * A native MAPI property value. Its typed getters and setters read and write the same underlying
 * structure, and getType reports which type is stored.
 */
public interface MapiPropertyValue {
        
    /**
     * Sets the raw value of the property.
     */
    public void setBoolean(boolean value);
    
    /**
     * Returns the raw value of the property.
     */
    public boolean getBoolean();
    
    /**
     * Sets the raw value of the property.
     */
    public void setByte(byte value);
    
    /**
     * Returns the raw value of the property.
     */
    public byte getByte();
    
    /**
     * Sets the raw value of the property.
     */
    public void setShort(short value);
    
    /**
     * Returns the raw value of the property.
     */
    public short getShort();
    
    /**
     * Sets the raw value of the property.
     */
    public void setInt(int value);
    
    /**
     * Returns the raw value of the property.
     */
    public int getInt();
    
    /**
     * Sets the raw value of the property.
     */
    public void setDouble(double value);
    
    /**
     * Returns the raw value of the property.
     */
    public double getDouble();
    
    /**
     * Sets the raw value of the property.
     */
    public void setFloat(float value);
    
    /**
     * Returns the raw value of the property.
     */
    public float getFloat();
    
    /**
     * Sets the raw value of the property.
     */
    public void setDate(Date value);
    
    /**
     * Sets the raw value of the property.
     */
    public void setDateValue(long value);

    /**
     * Returns the raw value of the property.
     */
    public Date getDate();
    
    /**
     * Returns the raw value of the property.
     */
    public long getDateValue();
    
    /**
     * Sets the raw value of the property.
     */
    public void setString(String value);
    
    /**
     * Returns the raw value of the property.
     */
    public String getString();
    
    /**
     * Returns the raw value of the property.
     */
    public String[] getStringArray();
    
    /**
     * Returns the type of the property.
     */
    public int getType();
    
    /**
     * Release the associated native COM memory, if it was not yet done.
     */
    public void dispose();
    
	/**
	 * Return the internal pointer of the object.
     * 
     * @return the address of the internal pointer to the allocated structure.
	 */
    public long getPointer();
}

package com.garrelio.connector.com;

import java.util.Date;

/**
 * Stores the value and the type of a MAPI property.
 */
public class MapiPropertyValueImpl implements MapiPropertyValue {

    /**
     * Used when the type of the property is unknown.
     */
    public final static int PT_UNSPECIFIED = 0x00000000;

    /**
     * Null.
     */
    public final static int PT_NULL = 0x00000001;

    /**
     * 2-byte signed integer.
     */
    public final static int PT_I2 = 0x00000002;

    /**
     * 4-byte signed integer.
     */
    public final static int PT_LONG = 0x00000003;

    /**
     * 4-byte IEEE floating-point number.
     */
    public final static int PT_R4 = 0x00000004;

    /**
     * 8-byte IEEE floating-point number.
     */
    public final static int PT_DOUBLE = 0x00000005;

    /**
     * 64-bit scaled integer.
     */
    public final static int PT_CURRENCY = 0x00000006;

    /**
     * Application time.
     */
    public final static int PT_APPTIME = 0x00000007;

    /**
     * Error.
     */
    public final static int PT_ERROR = 0x0000000A;

    /**
     * Boolean.
     */
    public final static int PT_BOOLEAN = 0x0000000B;

    /**
     * Embedded object.
     */
    public final static int PT_OBJECT = 0x0000000D;

    /**
     * 8-byte signed integer.
     */
    public final static int PT_I8 = 0x00000014;

    /**
     * Zero-terminated multi-byte string.
     */
    public final static int PT_STRING8 = 0x0000001E;

    /**
     * Zero-terminated Unicode (wide) string.
     */
    public final static int PT_UNICODE = 0x0000001F;

    /**
     * FILETIME structure.
     */
    public final static int PT_SYSTIME = 0x00000040;

    /**
     * Class identifier.
     */
    public final static int PT_CLSID = 0x00000048;

    /**
     * Variable-length binary.
     */
    public final static int PT_BINARY = 0x00000102;

    /**
     * Array of variable-length binary values.
     */
    public final static int PT_MV_BINARY = 0x00001102;

    /**
     * Array of class identifiers.
     */
    public final static int PT_MV_CLSID = 0x00001048;

    /**
     * Array of multi-byte strings.
     */
    public final static int PT_MV_STRING8 = 0x0000101E;

    /**
     * Array of Unicode strings.
     */
    public final static int PT_MV_UNICODE = 0x0000101F;

    /**
     * Same value as PT_UNICODE.
     */
    public final static int PT_TSTRING = 0x0000001F;

    /**
     * PT_TSTRING array.
     */
    public final static int PT_MV_TSTRING = 0x0000101F;

    /**
     * Reserved null property ID.
     */
    public final static int PROP_ID_NULL = 0;

    /**
     * Reserved property ID representing an invalid property ID. This ID has no reference to a property and is used in situations where a property ID must be specified, but no value is available.
     */
    public final static int PROP_ID_INVALID = 0xFFFF;
    
    /**
     * Creates a <code>MapiPropertyValueImpl</code> whose value is the specified <code>String</code>.
     * 
     * @param mapiManager The Mapi manager
	 * @param value The value of the property value.
     * 
     * @return a newly created <code>MapiPropertyValueImpl</code>.
     */
    public static MapiPropertyValueImpl create(final MapiManager mapiManager, final String value) {
    	MapiPropertyValueImpl propertyValue;
    	
    	// Create the property value
    	propertyValue = new MapiPropertyValueImpl(mapiManager);
    	
        // Set the value
    	propertyValue.setString(value);
    	
    	return propertyValue;
    }

    /**
     * Creates a <code>MapiPropertyValueImpl</code> whose value is the specified <code>int</code>.
     * 
     * @param mapiManager The Mapi manager
	 * @param value The value of the property value.
     * 
     * @return a newly created <code>MapiPropertyValueImpl</code>.
     */
    public static MapiPropertyValueImpl create(final MapiManager mapiManager, final int value) {
    	MapiPropertyValueImpl propertyValue;
    	
    	// Create the property value
    	propertyValue = new MapiPropertyValueImpl(mapiManager);
    	
        // Set the value
    	propertyValue.setInt(value);
    	
    	return propertyValue;
    }

    /**
     * Creates a <code>MapiPropertyValueImpl</code> whose value is the specified <code>Date</code>.
     * 
     * @param mapiManager The Mapi manager
	 * @param value The value of the property value.
     * 
     * @return a newly created <code>MapiPropertyValueImpl</code>.
     */
    public static MapiPropertyValueImpl create(final MapiManager mapiManager, final Date value) {
    	MapiPropertyValueImpl propertyValue;
    	
    	// Create the property value
    	propertyValue = new MapiPropertyValueImpl(mapiManager);
    	
        // Set the value
    	propertyValue.setDate(value);
    	
    	return propertyValue;
    }

    /**
     * Creates a <code>MapiPropertyValueImpl</code> whose value is the specified <code>double</code>.
     * 
     * @param mapiManager The Mapi manager
	 * @param value The value of the property value.
     * 
     * @return a newly created <code>MapiPropertyValueImpl</code>.
     */
    public static MapiPropertyValueImpl create(final MapiManager mapiManager, final double value) {
    	MapiPropertyValueImpl propertyValue;
    	
    	// Create the property value
    	propertyValue = new MapiPropertyValueImpl(mapiManager);
    	
        // Set the value
    	propertyValue.setDouble(value);
    	
    	return propertyValue;
    }

    /**
     * Creates a <code>MapiPropertyValueImpl</code> whose value is the specified <code>boolean</code>.
     * 
     * @param mapiManager The Mapi manager
	 * @param value The value of the property value.
     * 
     * @return a newly created <code>MapiPropertyValueImpl</code>.
     */
    public static MapiPropertyValueImpl create(final MapiManager mapiManager, final boolean value) {
    	MapiPropertyValueImpl propertyValue;
    	
    	// Create the property value
    	propertyValue = new MapiPropertyValueImpl(mapiManager);
    	
        // Set the value
    	propertyValue.setBoolean(value);
    	
    	return propertyValue;
    }

    /**
     * The parent MAPI object.
     */
    private MapiManager mapiManager;

    /**
     * The allocated COM memory.
     */
    private MapiPropertyValueRef handle;

    /**
     * Creates an empty <code>MapiPropertyValueImpl</code>.
     */
    private MapiPropertyValueImpl(final MapiManager mapiManager) {
    	this.mapiManager = mapiManager;
        // Allocation happens in the constructor, so every instance made this way has its native
        // structure before any setter runs.
        allocate();
    }

    /**
     * Allocate a native structure and store its pointer.
     */
    private void allocate() {
        // The pointer to the new structure
        long pointer;
        
        // Create COM object
        pointer = createPropertyValue();

        // Register in memory manager
        this.handle = (MapiPropertyValueRef) mapiManager.getComManager().getMemoryManager().register(new MapiPropertyValueRef(mapiManager, pointer));
    }

    /**
     * Returns the address of a newly allocated, empty native property value structure.
     */
    private native long createPropertyValue();

    /**
     * Create a <code>MapiPropertyValue</code> from an existing pointer.
     * 
     * @param mapiManager the Mapi manager
     * @param pointer to the property value
     */
	protected MapiPropertyValueImpl(final MapiManager mapiManager, final long pointer) {
        this.mapiManager = mapiManager;
        // The memory manager owns the pointer from here on, and it is freed through release().
        this.handle = (MapiPropertyValueRef) this.mapiManager.getComManager().getMemoryManager().register(new MapiPropertyValueRef(this.mapiManager, pointer));
    }

    /**
     * Get the parent {@link MapiManager} object of this <code>MapiPropertyValue</code>
     * 
     * @return the parent {@link MapiManager}.
     */
    protected MapiManager getMapiManager() {
        return mapiManager;
    }

    /* (non-Javadoc)
     * @see com.garrelio.connector.com.MapiPropertyValue#getPointer()
     */
	public long getPointer() {
		// If the memory was freed then
		if (handle == null) {
			// Return a null pointer
			return 0;
		} else {
			// Return the pointer to the native resource
			return handle.getPointer();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getString()
	 */
	public String getString() {
        return getStringImpl(getPointer());
    }
	
	private native String getStringImpl(long pointer);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setString(java.lang.String)
	 */
	public void setString(final String value) {
		setStringImpl(getPointer(), value);
	}
	
	private native void setStringImpl(long pointer, String value);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setBoolean(boolean)
	 */
	public void setBoolean(final boolean value) {
		setBooleanImpl(getPointer(), value);
	}
	
	private native void setBooleanImpl(long pointer, boolean value);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getBoolean()
	 */
	public boolean getBoolean() {
        return getBooleanImpl(getPointer());
	}
	
	private native boolean getBooleanImpl(long pointer);
	
	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setByte(byte)
	 */
	public void setByte(final byte value) {
		setByteImpl(getPointer(), value);
	}
	
	private native void setByteImpl(long pointer, byte value);
	
	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getByte()
	 */
	public byte getByte() {
        return getByteImpl(getPointer());
	}
	
	private native byte getByteImpl(long pointer);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setShort(short)
	 */
	public void setShort(final short value) {
		setShortImpl(getPointer(), value);
	}
	
	private native void setShortImpl(long pointer, short value);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getShort()
	 */
	public short getShort() {
        return getShortImpl(getPointer());
	}

	private native short getShortImpl(long pointer);
	
	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setInt(int)
	 */
	public void setInt(final int value) {
		setIntImpl(getPointer(), value);
	}
	
	private native void setIntImpl(long pointer, int value);
	
	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getInt()
	 */
	public int getInt() {
        return getIntImpl(getPointer());
	}
	
	private native int getIntImpl(long pointer);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setDouble(double)
	 */
	public void setDouble(final double value) {
		setDoubleImpl(getPointer(), value);
	}
	
	private native void setDoubleImpl(long pointer, double value);
	
	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getDouble()
	 */
	public double getDouble() {
        return getDoubleImpl(getPointer());
	}
	
	private native double getDoubleImpl(long pointer);
	
	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setFloat(float)
	 */
	public void setFloat(final float value) {
		setFloatImpl(getPointer(), value);
	}
	
	private native void setFloatImpl(long pointer, float value);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getFloat()
	 */
	public float getFloat() {
        return getFloatImpl(getPointer());
	}
	
	private native float getFloatImpl(long pointer);

	/**
     * Convert a date to a Windows file time, counted in 100-nanosecond
     * intervals since 1/1/1601. The value 116444736000000000 is the
     * offset between 1/1/1601 and 1/1/1970 in that unit.
     * 
     * @param date <code>Date</code> to convert.
     * @return the file time, or 0 if <code>date</code> is null.
     */
    private static long toFileTime(final Date date) {
        long time;

        // if date is not set
        if (date == null) {
            return 0L;
        } else {
            // get time since 1/1/1970 in milliseconds
            time = date.getTime();

            // convert to 100-nanosecond intervals since 1/1/1601
            return time * 10000 + 116444736000000000L;
        }
    }

    /**
     * Convert file time to a date.
     * @see #toFileTime
     * @param filetime file time to convert.
     * @return a <code>Date</code>, or null if <code>filetime</code> is 0. 
     */
    private static Date fromFileTime(final long filetime) {
        // if date is not set
        if (filetime == 0L) {
            // A file time of 0 is read back as null, so the epoch of 1601 itself cannot be
            // represented.
            return null;
        } else {
            // convert 1/1/1601 ref time to 1/1/1970 in milliseconds
            long temp = (filetime - 116444736000000000L) / 10000;

            return new Date(temp);    
        }
    }

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setDate(java.util.Date)
	 */
	public void setDate(final Date value) {
		// A null date is stored as file time 0.
		setDateValue(toFileTime(value));
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#setDateValue(long)
	 */
	public void setDateValue(final long value) {
		setDateImpl(getPointer(), value);
	}
	
	private native void setDateImpl(long pointer, long value);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getDate()
	 */
	public Date getDate() {
		return fromFileTime(getDateValue());
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getDateValue()
	 */
	public long getDateValue() {
        return getDateImpl(getPointer());
	}

	private native long getDateImpl(long pointer);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getStringArray()
	 */
	public String[] getStringArray() {
        return getStringArrayImpl(getPointer());
	}
	
	private native String[] getStringArrayImpl(long pointer);

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.MapiPropertyValue#getType()
	 */
	public int getType() {
        return getTypeImpl(getPointer());
	}
	
	private native int getTypeImpl(long pointer);

	/**
	 * Releases the native memory of this property value, if not done yet.
	 */
	public void release() {
		// The pointer to the native allocation
		MemoryRef handle;

		// Enter a protected section
		synchronized(this) {
			// Store memory reference
			handle = this.handle;
			
			// Notify memory was freed
			this.handle = null;
		}

		// If memory must be effectively released
		if (handle != null) {
			// Release the COM object
			if (handle.pointer != 0 && !mapiManager.getComManager().isDisposed()) {
				// Freeing is skipped once the ComManager is disposed; otherwise the memory manager
				// releases the handle.
				mapiManager.getComManager().getMemoryManager().release(handle);
			}
		}
	}

	/**
	 * Releases the native object at the given pointer, switching to the COM
	 * thread if the current thread is not the COM thread.
	 * 
	 * <p>
	 * <b>Warning:</b> For internal use only.
	 */
	public static void release(final MapiManager mapiManager, final long pointer) {
		ThreadManager threadManager;

		// If a pointer exists
		if (pointer != 0) {
			// Get thread manager
			threadManager = mapiManager.getComManager().getThreadManager();

            // If the current thread is a COM thread
            if (threadManager.isComThread()) {
           		// Release the native object
            	releaseImpl(mapiManager.getPointer(), pointer);
            } else {
            	// Invoke recursively in the COM thread
            	threadManager.invoke(mapiPropertyValueImplClass == null ? mapiPropertyValueImplClass = loadClass("com.garrelio.connector.com.MapiPropertyValueImpl") : mapiPropertyValueImplClass, "release", new Object[] { mapiManager, new Long(pointer) }, new Class[] { mapiManagerClass == null ? mapiManagerClass = loadClass("com.garrelio.connector.com.MapiManager") : mapiManagerClass, long.class });
            }
		}
	}

	/**
	 * Frees the native value within the MAPI context given by the manager pointer.
	 */
	private static native void releaseImpl(long managerPointer, long propertyValuePointer);

	/**
	 * Releases this object's resources.
	 * 
	 * @see #release()
	 */
	public void dispose() {
		// Free COM object
		release();
	}

	/**
	 * Release the object, if not done by the user.
	 */
	protected void finalize() {
		// Free COM object
		release();
	}

	/**
	 * Loads a class by name, used in place of a <code>.class</code> expression.
	 * 
	 * @param name the name of the class to load.
	 * @return the loaded class.
	 */
	static final Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch (final ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
	
	// Holder for class literal
	static Class mapiPropertyValueImplClass;
	
	// Holder for class literal
	static Class mapiManagerClass;
}

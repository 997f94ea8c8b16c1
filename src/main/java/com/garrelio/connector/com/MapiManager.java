package com.garrelio.connector.com;

import java.util.Date;

/**
 * Manages the native MAPI context and creates MAPI objects bound to it.
 */
public final class MapiManager {

	/**
	 * Property type: Unspecified.
	 */
	public static final int PT_UNSPECIFIED = 0;
	
	/**
	 * Property type: Null.
	 */
	public static final int PT_NULL = 1;
	
	/**
	 * Property type: Signed 16-bit integer (2 bytes).
	 */
	public static final int PT_I2 = 2;

	/**
	 * Property type: Signed 32-bit integer (4 bytes).
	 */
	public static final int PT_LONG = 3;
	
	/**
	 * Property type: Real (4 bytes).
	 */
	public static final int PT_R4 = 4;
	
	/**
	 * Property type: Real (8 bytes).
	 */
	public static final int PT_DOUBLE = 5;
	
	/**
	 * Property type: 64-bit scaled integer.
	 */
	public static final int PT_CURRENCY = 6;
	
	/**
	 * Property type: 64-bit application time.
	 */
	public static final int PT_APPTIME = 7;
	
	/**
	 * Property type: Error.
	 */
	public static final int PT_ERROR = 10;
	
	/**
	 * Property type: Boolean.
	 */
	public static final int PT_BOOLEAN = 11;
	
	/**
	 * Property type: Object property.
	 */
	public static final int PT_OBJECT = 13;
	
	/**
	 * Property type: Signed 64-bit integer (8 bytes).
	 */
	public static final int PT_I8 = 20;
	
	/**
	 * Property type: Zero-terminated 8-bit string.
	 */
	public static final int PT_STRING8 = 30;
	
	/**
	 * Property type: Zero-terminated Unicode string.
	 */
	public static final int PT_UNICODE = 31;
	
	/**
	 * Property type: 64-bit time value.
	 */
	public static final int PT_SYSTIME = 64;
	
	/**
	 * Property type: Object identifier.
	 */
	public static final int PT_CLSID = 72;
	
	/**
	 * Property type: Variable-length binary.
	 */
	public static final int PT_BINARY = 258;

	/**
	 * Connector object.
	 */
	private ComManager comManager;
	
	/**
	 * Pointer to native object.
	 */
	private long pointer = 0;

	/**
	 * Creates a new <code>MapiManager</code> object for the specified <code>comManager</code>
	 * and initializes its native context.
	 * 
	 * @param comManager the parent connector.
	 */
	public MapiManager(final ComManager comManager) {
		// The manager must be assigned before initialize() runs, because initialize reads it to
		// reach the thread manager.
		this.comManager = comManager;
		
		// Initialize native context
		initialize();
	}	
	
	/**
	 * Get the parent {@link ComManager} object of this <code>MapiManager</code>
	 * 
	 * @return the parent connector.
	 */
	public final ComManager getComManager() {
		return comManager;
	}	
	
	/**
	 * Initializes the native MapiManager object, if not done yet. To free the
	 * resources used by the object, call the {@link #uninitialize() } method
	 * after the MapiManager object is no longer needed.
	 */
	public final void initialize() {
		// If this MapiManager native object was not yet allocated
		if (pointer == 0) {
			// If the current thread is a COM thread
			if (comManager.getThreadManager().isComThread()) {
				// Allocate native object and store its pointer
				pointer = initializeImpl();
			} else {
				// Invoke recursively in the COM thread
				comManager.getThreadManager().invoke(this, "initialize");
			}
		}
	}
	
	/**
	 * Returns the native context pointer; a value of 0 is treated everywhere as "not initialized".
	 */
	private native long initializeImpl();
	
	/**
	 * Uninitialize a MapiManager object and free resources allocated by that
	 * object. 
	 * 
	 * @see #initialize()
	 */
	public final void uninitialize() {
		// If the native object was initialized
		if (pointer != 0) {
			// If the current thread is a COM thread
			if (comManager.getThreadManager().isComThread()) {
				// Free native resources
				uninitializeImpl(pointer);
				
				// Change pointer to notify that internal state is not valid anymore
				pointer = 0;
			} else {
				// Invoke recursively in the COM thread
				comManager.getThreadManager().invoke(this, "uninitialize");
			}
		}
	}

	/**
	 * After this call, pointer is reset to 0 so repeated calls do nothing.
	 */
	private native void uninitializeImpl(long pointer);

	/**
	 * Creates a {@link MapiProp} object.
	 * 
	 * @return the created object.
	 */
	public final MapiProp createProperty(long pointer) {
		if (comManager.getThreadManager().isComThread()) {
			// On the COM thread the implementation is handed out directly; on any other thread it
			// is wrapped in a proxy so later calls are routed back to the COM thread.
			return new MapiPropImpl(this, pointer);
		} else {
			return new MapiPropProxy(new MapiPropImpl(this, pointer));
		}
	}
	
	/**
	 * Create a MapiPropertyValue object.
	 * 
	 * @return the created object.
	 */
	public final MapiPropertyValue createPropertyValue(final String value) {
		if (comManager.getThreadManager().isComThread()) {
			// The same thread check picks the direct implementation or the proxy for each value
			// type.
			return MapiPropertyValueImpl.create(this, value);
		} else {
			return MapiPropertyValueProxy.createFromString(this, value);
		}
	}

	/**
	 * Create a MapiPropertyValue object.
	 * 
	 * @return the created object.
	 */
	public final MapiPropertyValue createPropertyValue(final int value) {
		if (comManager.getThreadManager().isComThread()) {
			return MapiPropertyValueImpl.create(this, value);
		} else {
			return MapiPropertyValueProxy.createFromInt(this, value);
		}
	}

	/**
	 * Create a MapiPropertyValue object.
	 * 
	 * @return the created object.
	 */
	public final MapiPropertyValue createPropertyValue(final Date value) {
		if (comManager.getThreadManager().isComThread()) {
			return MapiPropertyValueImpl.create(this, value);
		} else {
			return MapiPropertyValueProxy.createFromDate(this, value);
		}
	}

	/**
	 * Create a MapiPropertyValue object.
	 * 
	 * @return the created object.
	 */
	public final MapiPropertyValue createPropertyValue(final double value) {
		if (comManager.getThreadManager().isComThread()) {
			return MapiPropertyValueImpl.create(this, value);
		} else {
			return MapiPropertyValueProxy.createFromDouble(this, value);
		}
	}

	/**
	 * Create a MapiPropertyValue object.
	 * 
	 * @return the created object.
	 */
	public final MapiPropertyValue createPropertyValue(final boolean value) {
		if (comManager.getThreadManager().isComThread()) {
			return MapiPropertyValueImpl.create(this, value);
		} else {
			return MapiPropertyValueProxy.createFromBoolean(this, value);
		}
	}

	/**
	 * Creates a {@link MapiSession} object.
	 * 
	 * @return the created object.
	 */
	public final MapiSession createSession(long pointer) {
		if (comManager.getThreadManager().isComThread()) {
			// Sessions follow the same rule: direct on the COM thread, proxied on any other
			// thread.
			return new MapiSessionImpl(this, pointer);
		} else {
			return new MapiSessionProxy(new MapiSessionImpl(this, pointer));
		}
	}
	
	/**
	 * Get the pointer, on the native side, of the MapiManager object.
	 */
	protected final long getPointer() {
		// Returns 0 once uninitialize has run; native calls made with it then get a null context.
		return pointer;
	}
	
	/**
	 * Releases this object's native resources.
	 * 
	 * @see #uninitialize()
	 */
	protected final void dispose() {
		// Uninitialize
		uninitialize();
	}
	
	/**
	 * Release the object, if not done by the user.
	 */
	protected final void finalize() {
		// Free native COM object
		dispose();
	}
}

/*
 * Static entry point to the native registry layer. The HKEY constants are the predefined root
 * handles as signed longs. The get methods wrap one of them in a RegistryKey, and the open methods
 * also open a subkey path under that root. The native methods take raw handles and are called from
 * RegistryKey, which checks that a key is still open before passing its handle.
 */
package com.garrelio.connector.registry;

/**
 * Class that contains utility methods for manipulating
 * Windows Registry.
 */
public final class Registry
{
    /**
     * RegistryKey.close skips the native close for any handle from HKEY_CLASSES_ROOT to
     * HKEY_DYN_DATA inclusive, so changing either of these two values changes which handles count
     * as roots.
     */
    protected static final long HKEY_CLASSES_ROOT           = -2147483648L;
    protected static final long HKEY_CURRENT_USER           = -2147483647L;
    protected static final long HKEY_LOCAL_MACHINE          = -2147483646L;
    protected static final long HKEY_USERS                  = -2147483645L;
    protected static final long HKEY_PERFORMANCE_DATA       = -2147483644L;
    protected static final long HKEY_PERFORMANCE_TEXT       = -2147483568L;
    protected static final long HKEY_PERFORMANCE_NLSTEXT    = -2147483552L;
    protected static final long HKEY_CURRENT_CONFIG         = -2147483643L;
    protected static final long HKEY_DYN_DATA               = -2147483642L;

    /**
     * Not instantiable.
     */
    private Registry() {}

    /**
     * Returns the HKEY_CURRENT_USER key.
     */
    public static final RegistryKey getCurrentUserKey() throws RegistryException
    {
        // No native call happens here; each call returns a new wrapper around the constant, so
        // closing one wrapper leaves other wrappers usable.
        return getStandardKey(HKEY_CURRENT_USER);
    }

    /**
     * Opens a subkey of the HKEY_CURRENT_USER key.
     */
    public static final RegistryKey openCurrentUserKey(String path) throws RegistryException
    {
        // The temporary root wrapper is dropped. Only the returned subkey holds a handle opened by
        // openKeyExImpl, and the caller must close it.
        return getCurrentUserKey().openKey(path);
    }

    /**
     * Returns the HKEY_USERS key.
     */
    public static final RegistryKey getUsersKey() throws RegistryException
    {
        return getStandardKey(HKEY_USERS);
    }

    /**
     * Opens a subkey of the HKEY_USERS key.
     */
    public static final RegistryKey openUsersKey(String path) throws RegistryException
    {
        return getUsersKey().openKey(path);
    }

    /**
     * Returns the HKEY_CURRENT_CONFIG key.
     */
    public static final RegistryKey getCurrentConfigKey() throws RegistryException
    {
        return getStandardKey(HKEY_CURRENT_CONFIG);
    }

    /**
     * Opens a subkey of the HKEY_CURRENT_CONFIG key.
     */
    public static final RegistryKey openCurrentConfigKey(String path) throws RegistryException
    {
        return getCurrentConfigKey().openKey(path);
    }

    /**
     * Returns the HKEY_LOCAL_MACHINE key.
     */
    public static final RegistryKey getLocalMachineKey() throws RegistryException
    {
        return getStandardKey(HKEY_LOCAL_MACHINE);
    }

    /**
     * Opens a subkey of the HKEY_LOCAL_MACHINE key.
     */
    public static final RegistryKey openLocalMachineKey(String path) throws RegistryException
    {
        return getLocalMachineKey().openKey(path);
    }

    /**
     * Gets the RegistryKey wrapping one of the standard registry key
     * handles, such as HKEY_CLASSES_ROOT or HKEY_CURRENT_USER.
     */
    protected static final RegistryKey getStandardKey(long handle)
    {
        // The wrapper starts open; its later close only sets the flag, because the handle falls in
        // the root range checked in RegistryKey.close.
        return new RegistryKey(handle);
    }

    protected static final native long openCurrentUserImpl() throws RegistryException;

    /**
     * Opens path relative to handle and returns a new handle, which RegistryKey wraps and later
     * passes to closeKeyImpl.
     */
    protected static final native long openKeyExImpl(long handle, String path) throws RegistryException;

    protected static final native void loadKeyImpl(long handle, String path, String file) throws RegistryException;

    protected static final native void unloadKeyImpl(long handle, String path) throws RegistryException;

    protected static final native long createKeyImpl(long handle, String path) throws RegistryException;

    protected static final native void deleteKeyImpl(long handle, String path) throws RegistryException;

    protected static final native void deleteValueImpl(long handle, String name) throws RegistryException;

    /**
     * Returns the name at a zero-based index. The iterators call it with indexes from 0 up to the
     * count from querySubKeyCountImpl or queryValueCountImpl.
     */
    protected static final native String enumKeyExImpl(long handle, int index) throws RegistryException;

    protected static final native String enumValueImpl(long handle, int index) throws RegistryException;

    protected static final native int querySubKeyCountImpl(long handle) throws RegistryException;

    protected static final native int queryValueCountImpl(long handle) throws RegistryException;

    protected static final native RegistryValue queryValueExImpl(long handle, String name) throws RegistryException;

    /**
     * Takes the type code and bytes straight from RegistryValue, so the bytes must already be in
     * stored form, such as UTF-16LE with a terminator for REG_SZ.
     */
    protected static final native void setValueExImpl(long handle, String name, int type, byte[] data) throws RegistryException;

    protected static final native void flushKeyImpl(long handle) throws RegistryException;

    protected static final native void closeKeyImpl(long handle) throws RegistryException;
}

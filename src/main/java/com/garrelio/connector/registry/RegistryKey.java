/*
 * Wraps one native key handle and a closed flag. Each operation checks the flag and then passes
 * the handle to a native method in Registry. Opening or creating a subkey returns a new
 * RegistryKey that owns a new handle. The overloads that take a key path open that subkey, act on
 * it and close it. The iterators fix their count when created and then fetch names by index. close
 * is idempotent and skips predefined roots, and finalize calls it as a last resort.
 */
package com.garrelio.connector.registry;

import java.util.Iterator;

public class RegistryKey
{
    /**
     * Either a handle returned by openKeyExImpl or createKeyImpl, or one of the predefined root
     * constants; it is never changed after construction.
     */
    private long handle;

    /**
     * Set only by close and never reset, so a closed key rejects every later checked operation.
     */
    private boolean closed = false;

    protected RegistryKey(long handle)
    {
        this.handle = handle;
    }

    /**
     * These static accessors are used by the inner iterator classes to check the owner and to read
     * its handle.
     */
    static final void ensureOpen(RegistryKey key) throws RegistryException
    {
        key.ensureOpen();
    }

    static final long getHandle(RegistryKey key)
    {
        return key.handle;
    }

    private void ensureOpen() throws RegistryException
    {
        if (closed) {
            throw new RegistryException("Registry key was closed");
        }
    }

    public RegistryKey openKey(String path) throws RegistryException
    {
        // The open check keeps a closed key's handle from being passed to native code. The
        // returned key must be closed by the caller.
        ensureOpen();
        return new RegistryKey(Registry.openKeyExImpl(handle, path));
    }

    public RegistryKey createKey(String path) throws RegistryException
    {
        ensureOpen();
        return new RegistryKey(Registry.createKeyImpl(handle, path));
    }

    public void deleteKey(String path) throws RegistryException
    {
        ensureOpen();
        Registry.deleteKeyImpl(handle, path);
    }

    public void deleteValue(String key, String name) throws RegistryException
    {
        ensureOpen();
        RegistryKey kh;
        // If the inner deleteValue throws, close is skipped and the subkey stays open until
        // finalize runs.
        if ((kh = openKey(key)) != null) {
            kh.deleteValue(name);
            kh.close();
        }
    }

    public void deleteValue(String name) throws RegistryException
    {
        ensureOpen();
        Registry.deleteValueImpl(handle, name);
    }

    /**
     * The open check happens in the iterator constructor, so a closed key fails here with
     * RegistryException.
     */
    public Iterator getSubKeys() throws RegistryException
    {
        return new SubKeysIterator();
    }

    public Iterator getValues() throws RegistryException
    {
        return new ValuesIterator();
    }

    /**
     * Opens the subkey, queries it, and closes it again. The result is null when the native query
     * returns null.
     */
    public RegistryValue getValue(String key, String name) throws RegistryException
    {
        ensureOpen();
        RegistryKey kh = openKey(key);
        RegistryValue value = null;
        if (kh != null) {
            value = kh.getValue(name);
            kh.close();
        }
        return value;
    }

    public RegistryValue getValue(String name) throws RegistryException
    {
        ensureOpen();
        return Registry.queryValueExImpl(handle, name);
    }

    public String getValueAsString(String name) throws RegistryException
    {
        RegistryValue value;
        if ((value = getValue(name)) != null) {
            return value.getAsString();
        }
        return null;
    }

    public String getStringValue(String name) throws RegistryException
    {
        RegistryValue value;
        if ((value = getValue(name)) != null) {
            return value.getString();
        }
        return null;
    }

    /**
     * Returns 0 both for a missing value and for a value that is not a 32-bit integer type, so 0
     * alone cannot tell these cases apart.
     */
    public int getIntegerValue(String name) throws RegistryException
    {
        RegistryValue value;
        if ((value = getValue(name)) != null) {
            return value.getInteger();
        }
        return 0;
    }

    /**
     * Returns null unless the value exists and is REG_BINARY.
     */
    public byte[] getBinaryValue(String name) throws RegistryException
    {
        RegistryValue value;
        if ((value = getValue(name)) != null) {
            return value.getBinaryData();
        }
        return null;
    }

    public void setValue(String name, RegistryValue value) throws RegistryException
    {
        ensureOpen();
        // A null value throws NullPointerException here; the type and raw bytes go to native code
        // unchanged.
        Registry.setValueExImpl(handle, name, value.getType(), value.getRawData());
    }

    public void setValue(String key, String name, RegistryValue value) throws RegistryException
    {
        ensureOpen();
        RegistryKey kh;
        if ((kh = openKey(key)) != null) {
            kh.setValue(name, value);
            kh.close();
        }
    }

    /**
     * Stored as REG_SZ: "ab" becomes six bytes, 61 00 62 00 00 00.
     */
    public void setValue(String name, String value) throws RegistryException
    {
        setValue(name, new RegistryValue(value));
    }

    /**
     * Stored as a four-byte little-endian REG_DWORD.
     */
    public void setValue(String name, int value) throws RegistryException
    {
        setValue(name, new RegistryValue(value));
    }

    public void setValue(String name, byte[] value) throws RegistryException
    {
        setValue(name, new RegistryValue(value));
    }

    public void flush() throws RegistryException
    {
        ensureOpen();
        Registry.flushKeyImpl(handle);
    }

    public void close() throws RegistryException
    {
        if (!closed) {
            // The flag is set before the native close, so a close that throws is not tried again,
            // even by finalize.
            closed = true;
            // predefined root keys are never closed
            if (handle < Registry.HKEY_CLASSES_ROOT || handle > Registry.HKEY_DYN_DATA) {
                // Example: HKEY_CURRENT_USER, -2147483647, lies between -2147483648 and
                // -2147483642, so only the flag changes.
                Registry.closeKeyImpl(handle);
            }
        }
    }

    public void finalize()
    {
        // Any Throwable is caught so that finalization never propagates an error.
        try {
            close();
        }
        catch (Throwable t) {
        }
    }

    /**
     * Lists subkey names using a count fixed at construction, so later changes to the key are not
     * reflected. next does not check hasNext.
     */
    private final class SubKeysIterator implements Iterator
    {
        private final RegistryKey owner;
        private int count=0;
        private int index=0;

        public SubKeysIterator() throws RegistryException
        {
            owner = RegistryKey.this;
            RegistryKey.ensureOpen(RegistryKey.this);
            count = Registry.querySubKeyCountImpl(RegistryKey.getHandle(RegistryKey.this));
        }

        public final boolean hasNext()
        {
              if (index < count) {
                return true;
            }
            else {
                return false;
            }
        }

        public final Object next()
        {    
            String name = null;

            try {
                // A failed lookup is swallowed and yields null, while index still advances, so
                // iteration still ends after count calls.
                name = Registry.enumKeyExImpl(RegistryKey.getHandle(owner), index);
            }
            catch (RegistryException e) {
            }

            index++;
            
            return name;
        }

        /**
         * Removal is not supported; this does nothing.
         */
        public final void remove()
        {
        }
    }

    /**
     * Same pattern as SubKeysIterator, but over value names and the value count.
     */
    private final class ValuesIterator implements Iterator
    {
        private final RegistryKey owner;
        private int count=0;
        private int index=0;

        public ValuesIterator() throws RegistryException
        {
            owner = RegistryKey.this;
            RegistryKey.ensureOpen(RegistryKey.this);
            count = Registry.queryValueCountImpl(RegistryKey.getHandle(RegistryKey.this));
        }

        public final boolean hasNext()
        {
            if (index < count) {
                return true;
            }
            else {
                return false;
            }
        }

        public final Object next()
        {
            String name = null;

            try {
                name = Registry.enumValueImpl(RegistryKey.getHandle(owner), index);
            }
            catch (RegistryException e) {
            }

            index++;

            return name;
        }

        public final void remove()
        {
        }
    }
}

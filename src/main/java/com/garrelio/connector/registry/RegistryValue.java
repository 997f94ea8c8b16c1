/*
 * Holds a registry type code and the raw bytes as stored. Constructors encode Java values into
 * that form: strings as UTF-16LE with a two-byte terminator, int and long as little-endian bytes,
 * and byte arrays as they are. Typed getters check the type code and decode, returning null or 0
 * when the type does not match. RegistryKey passes getType and getRawData straight to native code.
 */
package com.garrelio.connector.registry;

import java.io.UnsupportedEncodingException;

public class RegistryValue
{
    /**
     * These codes are sent to setValueExImpl unchanged and decide how getters and getAsString read
     * the bytes.
     */
    public static final int REG_NONE                = 0; // No value type
    public static final int REG_SZ                  = 1; // Unicode nul terminated string
    public static final int REG_EXPAND_SZ           = 2; // Unicode nul terminated string (with environment variable references)
    public static final int REG_BINARY              = 3; // Free form binary
    public static final int REG_DWORD               = 4; // 32-bit number
    public static final int REG_DWORD_BIG_ENDIAN    = 5; // 32-bit number (big endian)
    public static final int REG_LINK                = 6; // Symbolic Link (unicode)
    public static final int REG_QWORD               = 11; // 64-bit number

    private int type;
    private byte[] data;

    public RegistryValue(int type, byte[] data)
    {
        this.type = type;
        // The array reference is stored as is and may be null; getters treat null data as 0 or
        // null.
        this.data = data;
    }

    public RegistryValue(String value)
    {
        type = REG_SZ;
        // A null string gives null data.
        data = encodeString(value);
    }

    public RegistryValue(String value, boolean expand)
    {
        type = expand ? REG_EXPAND_SZ : REG_SZ;
        data = encodeString(value);
    }

    public RegistryValue(byte[] data)
    {
        type = REG_BINARY;
        this.data = data;
    }

    public RegistryValue(int value)
    {
        type = REG_DWORD;
        data = new byte[4];
        // Little-endian order: 0x12345678 becomes 78 56 34 12, and -1 becomes FF FF FF FF.
        data[0] = (byte) (value >> 0*8);
        data[1] = (byte) (value >> 1*8);
        data[2] = (byte) (value >> 2*8);
        data[3] = (byte) (value >> 3*8);  // sign bit into the most significant byte
    }

    public RegistryValue(long value)
    {
        type = REG_QWORD;
        data = new byte[8];
        // Same layout over eight bytes: 1L becomes 01 followed by seven 00 bytes.
        data[0] = (byte) (value >> 0*8);
        data[1] = (byte) (value >> 1*8);
        data[2] = (byte) (value >> 2*8);
        data[3] = (byte) (value >> 3*8);
        data[4] = (byte) (value >> 4*8);
        data[5] = (byte) (value >> 5*8);
        data[6] = (byte) (value >> 6*8);
        data[7] = (byte) (value >> 7*8);   // sign bit into the most significant byte
    }

    public int getType()
    {
        return type;
    }

    public byte[] getRawData()
    {
        return data;
    }

    public boolean isString()
    {
        // REG_EXPAND_SZ text is returned with its environment references unexpanded.
        return ((type == REG_SZ) || (type == REG_EXPAND_SZ));
    }

    public boolean isBinary()
    {
        return (type == REG_BINARY);
    }

    public boolean isInteger()
    {
        // Both byte orders count as integers; getInteger picks the order from the type.
        return ((type == REG_DWORD) || (type == REG_DWORD_BIG_ENDIAN));
    }

    public boolean isLong()
    {
        return (type == REG_QWORD);
    }

    public boolean isSymbolicLink()
    {
        return (type == REG_LINK);
    }


    public String getString()
    {
        if (isString() || isSymbolicLink()) {
            return decodeString(data);
        }
        else {
            return null;
        }
    }

    public byte[] getBinaryData()
    {
        // Returns the stored array itself, and only for REG_BINARY.
        return isBinary() ? data : null;
    }

    public int getInteger()
    {
        if (isInteger()) {
            // A wrong length, such as a three-byte REG_DWORD, yields 0 instead of an exception.
            if ((data == null) || (data.length != 4)) {
                return 0;
            }
            if (type == REG_DWORD) {
                // Masking with 0xff stops sign extension: without it the byte FF would fill all
                // upper bits. Example: bytes 78 56 34 12 give 0x12345678.
                return ((data[0] & 0xff) << 0*8) | ((data[1] & 0xff) << 1*8) | ((data[2] & 0xff) << 2*8) | ((data[3] & 0xff) << 3*8);
            }
            else if (type == REG_DWORD_BIG_ENDIAN) {
                // Reversed order: bytes 12 34 56 78 give 0x12345678.
                return ((data[3] & 0xff) << 0*8) | ((data[2] & 0xff) << 1*8) | ((data[1] & 0xff) << 2*8) | ((data[0] & 0xff) << 3*8);
            }
        }
        return 0;
    }

    public long getLong()
    {
        if (isLong()) {
            if ((data == null) || (data.length != 8)) {
                return 0;
            }
            if (type == REG_QWORD) {
                // Each byte is widened to long before shifting, because an int shift by 32 or more
                // uses only the low five bits of the count.
                return (((long) data[0] & 0xff) << 0*8)
                     | (((long) data[1] & 0xff) << 1*8)
                     | (((long) data[2] & 0xff) << 2*8)
                     | (((long) data[3] & 0xff) << 3*8)
                     | (((long) data[4] & 0xff) << 4*8)
                     | (((long) data[5] & 0xff) << 5*8)
                     | (((long) data[6] & 0xff) << 6*8)
                     | (((long) data[7] & 0xff) << 7*8);
            }
        }
        return 0;
    }

    public String getAsString()
    {
        // Types with no case of their own, such as REG_NONE, fall through to hex. The result is
        // null when data is null.
        if (isString() || isSymbolicLink())
            return getString();
        else if (isBinary())
            return hexString(data);
        else if (isInteger())
            return Integer.toString(getInteger());
        else if (isLong())
            return Long.toString(getLong());
        else
            return hexString(data);
    }

    public String toString()
    {
        String asString;
        // Turns a null from getAsString into an empty string.
        if ((asString = getAsString()) != null) {
            return asString;
        }
        return "";
    }

    /**
     * Each byte becomes two uppercase hex digits and a space, trailing space included: {0x0A, -1}
     * gives "0A FF ", and an empty array gives "".
     */
    private static String hexString(byte[] b)
    {
        if (b == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Only bytes 0 to 15 need padding; negative bytes mask to 128 to 255 and already print
            // two digits.
            if(b[i] >= 0 && b[i] < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(b[i] & 0xFF).toUpperCase());
            sb.append(' ');
        }
        return sb.toString();
    }

    private static byte[] encodeString(String s)
    {
        if (s == null) {
            return null;
        }
        try {
            // For "ab" the result is 61 00 62 00 00 00: four encoded bytes plus the two-byte
            // terminator.
            byte data[] = s.getBytes("UTF-16LE");
            byte term[] = new byte[data.length+2];
            System.arraycopy(data, 0, term, 0, data.length );
            term[term.length-2] = 0;
            term[term.length-1] = 0;
            return term;
        }
        catch (UnsupportedEncodingException e) {
            // UTF-16LE is a charset every Java platform must support; this catch only satisfies
            // the checked exception.
            return null;
        }
    }

    private static String decodeString(byte[] data)
    {
        if (data == null) {
            return null;
        }
        try {
            // Only one trailing two-byte terminator is stripped. 61 00 62 00 00 00 decodes to
            // "ab", and data without a terminator is decoded whole.
            if ((data.length >= 2) && (data[data.length-1] == 0) && (data[data.length-2] == 0)) {
                return new String(data, 0, data.length-2, "UTF-16LE");
            }
            return new String(data, "UTF-16LE");
        }
        catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}

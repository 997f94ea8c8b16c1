package com.garrelio.connector.ms.outlook.properties;

import com.garrelio.connector.com.ComManager;
import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;

import java.util.Date;

/**
 * A wrapper for the Outlook <code>PropertyAccessor</code> object, which reads,
 * writes and deletes MAPI properties of an item.
 */

public final class PropertyAccessor {

    private Dispatch dispatch;
    /**
     * Schema name of the MAPI property PR_SENT_REPRESENTING_ENTRYID.
     */
    public static final String PR_SENT_REPRESENTING_ENTRYID = "http://schemas.microsoft.com/mapi/proptag/0x00410102";
    /**
     * Schema name of the MAPI property PR_SMTP_ADDRESS.
     */
    public static final String PR_SMTP_ADDRESS = "http://schemas.microsoft.com/mapi/proptag/0x39FE001E";
    /**
     * Schema name of the MAPI property PR_SENDER_ENTRYID.
     */
    public static final String PR_SENDER_ENTRYID = "http://schemas.microsoft.com/mapi/proptag/0x0C190102";
    /**
     * Schema name of the MAPI property PR_TRANSPORT_MESSAGE_HEADERS.
     */
    public static final String PR_TRANSPORT_MESSAGE_HEADERS = "http://schemas.microsoft.com/mapi/proptag/0x007D001E";

    /**
     * Constructs a new PropertyAccessor object.
     *
     * @param dispatch The COM dispatch.
     */
    public PropertyAccessor(final Dispatch dispatch) {
        this.dispatch = dispatch;
    }

    /**
     * Returns the <code>PropertyAccessor</code> dispatch.
     *
     * @return The <code>PropertyAccessor</code> dispatch.
     */
    public final Dispatch getDispatch() {
        return this.dispatch;
    }

    /**
     * Disposes of the underlying dispatch, if any.
     */
    public final void dispose() {
        if (this.dispatch != null) {
            this.dispatch.dispose();
        }
    }

    /**
     * Returns the raw value of the specified MAPI property.
     *
     * @param PropertyName A string that represents the schema for the property.
     * @return The property value as a variant.
     * @see #variantToObject
     */
    private Variant getPropertyVariant(String PropertyName) {
        // A missing property surfaces here as a ComponentObjectModelException, which getProperty
        // turns into null.
        return dispatch.invokeMethod("GetProperty",
                new Variant[]{ComUtil.createVariant(this.dispatch, PropertyName)});
    }


    /**
     * Sets the specified MAPI property to the specified value.
     *
     * @param PropertyName The property's schema name.
     * @param PropertyValue The variant value to set.
     */
    private void setPropertyVariant(String PropertyName, Variant PropertyValue) {
        // PropertyValue goes into the argument array as is, after the schema name.
        dispatch.invokeMethod("SetProperty",
                new Variant[]{ComUtil.createVariant(this.dispatch, PropertyName), PropertyValue});
    }

    /**
     * Converts a date/time in coordinated universal time (UTC) to local time.
     *
     * @param UTCTime The date/time in UTC.
     * @return The date/time in the local time zone.
     */
    protected final Date UTCToLocalTime(Date UTCTime) {
        Variant time = dispatch.invokeMethod("UTCToLocalTime",
                new Variant[]{ComUtil.createVariant(this.dispatch, UTCTime)});
        return time.getDate();
    }

    /**
     * Converts a local date/time value to coordinated universal time (UTC).
     *
     * @param LocalTime The date/time in the local time zone.
     * @return The date/time in UTC.
     */
    protected final Date localTimeToUTC(Date LocalTime) {
        Variant time = dispatch.invokeMethod("LocalTimeToUTC",
                new Variant[]{ComUtil.createVariant(this.dispatch, LocalTime)});
        return time.getDate();
    }

    /**
     * Converts text to binary data.
     *
     * @param Text The text to be converted to binary data.
     * @return The binary equivalent of the string.
     * @see #binaryToString
     */
    protected final Variant stringToBinary(String Text) {
        return dispatch.invokeMethod("StringToBinary",
                new Variant[]{ComUtil.createVariant(this.dispatch, Text)});
    }

    /**
     * Converts binary data to a text string.
     *
     * @param Variant Binary data that is converted to a text string.
     * @return The text string equivalent of binary data.
     * @see #stringToBinary(String)
     */
    private String binaryToString(Variant Variant) {
        // The variant is passed through unconverted; this is the path for byte-array values read
        // by getProperty.
        return dispatch.invokeMethod("BinaryToString",
                new Variant[]{Variant}).getString();
    }

    /**
     * Deletes the specified MAPI property.
     *
     * @param Schema A string that represents the schema for the property to
     *               delete.
     */
    private void deletePropertyValue(String Schema) {
        dispatch.invokeMethod("DeleteProperty",
                new Variant[]{ComUtil.createVariant(this.dispatch, Schema)});
    }

    /**
     * Gets the value of the specified MAPI property.
     *
     * @param name The schema name of the property.
     * @return The property value converted to a Java object, or
     *         <code>null</code> if the property is not found or its type is
     *         not supported.
     */
    public final Object getProperty(String name) {
        // Only the lookup and conversion are guarded; every other COM error is rethrown unchanged.
        try {
            Variant property = getPropertyVariant(name);
            return variantToObject(property);
        } catch (ComponentObjectModelException e) {
            // MAPI_E_NOT_FOUND
            if (e.getHResult() == 0x8004010F) {
                return null;
            }
            throw e;
        }
    }

    /**
     * Sets the value of the specified MAPI property. Values of unsupported
     * types are ignored.
     *
     * @param name  The schema name of the property.
     * @param value The new value of the property.
     */
    public final void setProperty(String name, Object value) {
        // A null value still produces a null variant, so null is written rather than skipped. Only
        // a type objectToVariant does not handle yields null here.
        Variant valueVariant = objectToVariant(value);

        // Unsupported value types are dropped silently, with no exception.
        if (valueVariant != null) {
            setPropertyVariant(name, valueVariant);
        }
    }

    /**
     * Deletes a MAPI property.
     *
     * @param name A <code>String</code> that specifies the schema name
     *             of the property to delete.
     */

    public final void deleteProperty(String name) {
        deletePropertyValue(name);
    }

    /**
     * Converts the specified variant by its COM variant type.
     *
     * @param variant A <code>Variant</code>.
     * @return The <code>Object</code>.
     * @see #binaryToString(Variant)
     */
    private Object variantToObject(Variant variant) {
        // Cases below are COM VARTYPE codes. Anything unlisted, including empty (0), falls to the
        // default and returns null.
        if (variant == null) {
            return null;
        }

        switch (variant.getVariantType()) {
            // Null (1) and IUnknown (13) both map to null.
            case 1:
            case 13:
                return null;

            // Signed and unsigned integer types of every width are read through getAsInt, so a
            // 64-bit value (20, 21) can lose its high bits.
            case 2:
            case 3:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return new Integer(variant.getAsInt());

            // Single (4) and double (5) both come back as Double.
            case 4:
            case 5:
                return new Double(variant.getDouble());

            // Both the COM date (7) and FILETIME (64) come back as a Date via getAsDate.
            case 7:
            case 64:
                return variant.getAsDate();

            // BSTR, LPSTR, LPWSTR and CLSID codes are all rendered as String.
            case 8:
            case 30:
            case 31:
            case 72:
                return variant.getAsString();

            case 9:
                return variant.getDispatch();

            // The error type (10) is reported as null, indistinguishable from a missing value.
            case 10:
                return null;

            case 11:
                return new Boolean(variant.getBoolean());

            // Signed and unsigned bytes (16, 17) both become Byte, so an unsigned value above 127
            // turns negative.
            case 16:
            case 17:
                return new Byte(variant.getAsByte());

            // Array of bytes
            case 8209:
                // Byte arrays are converted to text by a further COM call on the accessor, not in
                // Java.
                return binaryToString(variant);

            default:
                return null;
        }
    }

    /**
     * Converts the specified object.
     *
     * @param variant An <code>Object</code> to convert.
     * @return The <code>Variant</code>, or <code>null</code> if the type is
     *         not supported.
     */
    private Variant objectToVariant(Object variant) {
        // Variants are created from the accessor's ComManager, so the dispatch must still be live
        // here.
        ComManager comManager = dispatch.getComManager();

        // Order of the instanceof checks does not matter since these types are unrelated; a
        // Character or BigDecimal reaches the final branch.
        if (variant == null) {
            return ComUtil.createNullVariant(comManager);
        } else if (variant instanceof Boolean) {
            return ComUtil.createVariant(comManager, ((Boolean) variant).booleanValue());
        } else if (variant instanceof String) {
            return ComUtil.createVariant(comManager, (String) variant);
        } else if (variant instanceof Date) {
            return ComUtil.createVariant(comManager, (Date) variant);
        } else if (variant instanceof Dispatch) {
            return ComUtil.createVariant(comManager, (Dispatch) variant);
        } else if (variant instanceof Byte) {
            return ComUtil.createVariant(comManager, ((Byte) variant).byteValue());
        } else if (variant instanceof Short) {
            return ComUtil.createVariant(comManager, ((Short) variant).shortValue());
        } else if (variant instanceof Integer) {
            return ComUtil.createVariant(comManager, ((Integer) variant).intValue());
        } else if (variant instanceof Long) {
            return ComUtil.createVariant(comManager, ((Long) variant).longValue());
        } else if (variant instanceof Float) {
            return ComUtil.createVariant(comManager, ((Float) variant).floatValue());
        } else if (variant instanceof Double) {
            return ComUtil.createVariant(comManager, ((Double) variant).doubleValue());
        } else {
            return null;
        }
    }
}

package com.garrelio.connector.com;

import java.util.Calendar;
import java.util.Date;

/**
 * Wraps a COM safearray of one or two dimensions.
 */
public final class SafeArrayImpl implements SafeArray {

  /**
   * Every native call uses this handle's pointer. The handle is registered with the manager's
   * memory manager when this object is built.
   */
  private ComManager comManager;
  private PlainHandle memoryHandle;
  
  /**
   * These are the lower bounds of dimensions 1 and 2, cached after the first native query. Null
   * means not yet read. The cache assumes the bounds do not change while this object wraps the
   * array.
   */
  private Integer lowerBound1;
  private Integer lowerBound2;
  
  // there are factory methods that create instances of this class so don't call this constructor yourself.
  private SafeArrayImpl() {
  }
  
  /**
   * Wraps the specified safearray pointer.
   * 
   * @param manager
   * @param pointer
   * @param var
   * @return
   */
  protected static final SafeArrayImpl create(ComManager manager, long pointer, VariantImpl var) {
    // This wraps an existing native array instead of creating one. The lower bounds are left unset
    // and are read from the native array on first use.
    SafeArrayImpl safeArray = new SafeArrayImpl();
    
    safeArray.comManager = manager;
    safeArray.memoryHandle = (PlainHandle)manager.getMemoryManager().register(new PlainHandle(pointer));
    return safeArray;
  }
  
  /**
   * Creates a one dimensional boolean safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, boolean[] values) {
    // values must not be null, because its length is read to size the array before the null check
    // in setBooleanValues is reached. The same holds for the other one-dimensional constructors.
    initialize(comManager, 11, new int[]{values.length}); // VT_BOOL
    setBooleanValues(values);
  }

  /**
   * Creates a one dimensional byte safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, byte[] values) {
    initialize(comManager, 16, new int[]{values.length}); // VT_I1
    setByteValues(values);
  }

  /**
   * Creates a one dimensional int safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, int[] values) {
    initialize(comManager, 3, new int[]{values.length}); // VT_I4
    setIntValues(values);
  }

  /**
   * Creates a one dimensional double safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, double[] values) {
    initialize(comManager, 5, new int[]{values.length}); // VT_R8
    setDoubleValues(values);
  }

  /**
   * Creates a one dimensional currency safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, long[] values) {
    // The longs are passed through unchanged; this class applies no currency scaling.
    initialize(comManager, 20, new int[]{values.length}); // VT_I8
    setCurrencyValues(values);
  }

  /**
   * Creates a one dimensional date safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, Date[] values) {
    // Null elements are allowed here; dateToOleDate stores each one as the null-date value
    // 949998.0.
    initialize(comManager, 7, new int[]{values.length}); // VT_DATE
    setDateValues(values);
  }

  /**
   * Creates a one dimensional string safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, String[] values) {
    // Null elements are allowed here and are stored as empty strings.
    initialize(comManager, 8, new int[]{values.length}); // VT_BSTR
    setStringValues(values);
  }

  /**
   * Creates a two dimensional boolean safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, boolean[][] values) {
    // values needs at least one row, because values[0] sizes dimension 2. Every row is expected to
    // be as long as the first, and that is the width the array is created with. The same holds for
    // the other two-dimensional constructors.
    initialize(comManager, 11, new int[]{values.length, values[0].length}); // VT_BOOL
    setBoolean2DValues(values);
  }

  /**
   * Creates a two dimensional byte safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, byte[][] values) {
    initialize(comManager, 16, new int[]{values.length, values[0].length}); // VT_I1
    setByte2DValues(values);
  }

  /**
   * Creates a two dimensional int safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, int[][] values) {
    initialize(comManager, 3, new int[]{values.length, values[0].length}); // VT_I4
    setInt2DValues(values);
  }

  /**
   * Creates a two dimensional double safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, double[][] values) {
    initialize(comManager, 5, new int[]{values.length, values[0].length}); // VT_R8
    setDouble2DValues(values);
  }

  /**
   * Creates a two dimensional currency safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, long[][] values) {
    initialize(comManager, 20, new int[]{values.length, values[0].length}); // VT_I8
    setCurrency2DValues(values);
  }

  /**
   * Creates a two dimensional string safeArray.
   * 
   * @param comManager
   * @param values
   */
  public SafeArrayImpl(ComManager comManager, String[][] values) {
    initialize(comManager, 8, new int[]{values.length, values[0].length}); // VT_BSTR
    setString2DValues(values);
  }

  /**
   * Creates the native array with every lower bound at zero, so a new array's indexes match the
   * Java array's. For example, int[3][4] gives dimension 1 bounds 0..2 and dimension 2 bounds
   * 0..3.
   */
  private void initialize(ComManager comManager, int variantType, int[] dimensions) {
    this.comManager = comManager;
    
    // a missing dimension list is treated as no dimensions
    if (dimensions == null) {
      dimensions = new int[0];
    }

    // the lower bound for all dimensions is zero
    int[] lBounds = new int[dimensions.length];
    for (int a = 0; a < lBounds.length; a++) {
      lBounds[a] = 0;
    }
    
    // call native code to create the safearray 
    long pointer = createSafeArray(variantType, lBounds, dimensions);

    // wrap the pointer
    memoryHandle = (PlainHandle)this.comManager.getMemoryManager().register(new PlainHandle(pointer));
  }
  
  /**
   * Returns the pointer of the new array. Dimension 1 comes first in both the bounds array and the
   * sizes array.
   */
  private native long createSafeArray(int variantType, int[] lBounds, int[] dimensions);
  
  protected final ComManager getComManager() {
    return comManager;
  }
  
  /** 
   * Returns the handle of the safeArray. Returns 0 if this safeArray is not available. 
   * 
   * @return safeArray handle.
   */
  public final long getPointer() {
    if (memoryHandle == null) {
      return 0;
    }
    return memoryHandle.getPointer();
  }
  
  /**
   * Dimensions 1 and 2 are cached in the fields. Any other dimension is queried natively on every
   * call.
   */
  private int getLowerBound(int dimensionNumber) {
    if (dimensionNumber == 1) {
      if (lowerBound1 == null) {
        lowerBound1 = new Integer(getLowerBoundImpl(getPointer(), 1));
      }
      return lowerBound1;
    } else if (dimensionNumber == 2) {
      if (lowerBound2 == null) {
        lowerBound2 = new Integer(getLowerBoundImpl(getPointer(), 2));
      }
      return lowerBound2;
    }
    return getLowerBoundImpl(getPointer(), dimensionNumber);
  }

  private native int getLowerBoundImpl(long safeArrayHandle, int dimensionNumber);

  /**
   * The upper bound is not cached, so getLength asks the native array every time.
   */
  private int getUpperBound(int dimensionNumber) {
    return getUpperBoundImpl(getPointer(), dimensionNumber);
  }

  private native int getUpperBoundImpl(long safeArrayHandle, int dimensionNumber);
    
  // code for converting between java.util.Date and the double for OLE automation
  
  private static Date oleDoubleToDate(double date) {
    // This is an exact comparison against the null-date value written by dateToOleDate. Any other
    // value, however close, converts to a real date.
    if (date == 949998.0D) {
      return null;
    } else {
      // There are 86,400,000 ms per day. For example, 25570.5 is 1.5 days after the base, which
      // gives 129,600,000 ms before the local offsets are subtracted. The zone offset is removed
      // before the calendar is set, so the DST offset is looked up near the actual instant.
      // Results depend on the JVM default time zone.
      final long millisecondsPerDay = 24 * 60 * 60 * 1000L;
      long msSinceEpoch = 0;

      // calculate the number of days from 1970
      double daysSinceBase = (date - 25569.0D);

      // convert to milliseconds
      msSinceEpoch = Math.round(daysSinceBase * millisecondsPerDay);

      // make a Calendar object so that we can adjust msSinceEpoch
      Calendar calendar = Calendar.getInstance();
      
      // adjust for the current time zone
      msSinceEpoch -= calendar.get(Calendar.ZONE_OFFSET);
      
      // set the calendar time
      calendar.setTime(new Date(msSinceEpoch));

      // check for daylight savings time & adjust if necessary
      msSinceEpoch -= calendar.get(Calendar.DST_OFFSET);
  
      // convert from OLE time to a Java Date
      return new Date(msSinceEpoch);
    }
  }

  /**
   * Converts epoch milliseconds to local wall-clock OLE days. The default time zone's zone and DST
   * offsets at that instant are added before dividing by ms per day. For example, 0 ms in a zone
   * one hour ahead with no DST gives 3,600,000 / 86,400,000 + 25569, about 25569.0417.
   */
  private static double millisToOleDate(long ms) {
    double returnValue = 0;

    // make a Calendar object so that we can adjust milliseconds
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(ms));

    // adjust for the current time zone
    ms += calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);

    // convert from milliseconds to OLE internal format
    returnValue = ((double)ms / (double)(24 * 60 * 60 * 1000L)) + 25569.0D;

    return returnValue;
  }

  /**
   * This is the inverse of oleDoubleToDate. Null maps to the null-date value, so it converts back
   * to null.
   */
  static double dateToOleDate(Date value) {
    if (value == null) {
      // 949998.0 stands for a null date
      return 949998.0D;
    } else {
      return millisToOleDate(value.getTime());
    }
  }
    
  /**
   * All date getters convert through this single point.
   */
  static Date toDate(double value) {
    return oleDoubleToDate(value);
  }

  /**
   * Sets the boolean value at the specified position in the safeArray.
   * This method does not do much of validation of the specified values.
   * 
   * @param index
   * @param value
   */
  public final void setBooleanValue(int index, boolean value) {
    // Callers pass zero-based indexes, and the cached lower bound of dimension 1 is added to them.
    // Dimension 2 is always addressed at its own lower bound, so on a two-dimensional array this
    // reaches the first column. All single-value setters and getters index the same way.
    setBooleanValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2), value);
  }
  
  private native void setBooleanValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2, boolean value);

  /**
   * Sets the byte value at the specified position in the safeArray.
   * This method does not do much of validation of the specified values.
   * 
   * @param index
   * @param value
   */
  public final void setByteValue(int index, byte value) {
    setByteValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2), value);
  }
  
  private native void setByteValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2, byte value);

  /**
   * Sets the int value at the specified position in the safeArray.
   * This method does not do much of validation of the specified values.
   * 
   * @param index
   * @param value
   */
  public final void setIntValue(int index, int value) {
    setIntValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2), value);
  }
  
  private native void setIntValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2, int value);

  /**
   * Sets the double value at the specified position in the safeArray.
   * This method does not do much of validation of the specified values.
   * 
   * @param index
   * @param value
   */
  public final void setDoubleValue(int index, double value) {
    setDoubleValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2), value);
  }
  
  private native void setDoubleValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2, double value);

  /**
   * Sets the currency value at the specified position in the safeArray.
   * This method does not do much of validation of the specified values.
   * 
   * @param index
   * @param value
   */
  public final void setCurrencyValue(int index, long value) {
    setCurrencyValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2), value);
  }
  
  private native void setCurrencyValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2, long value);

  /**
   * Sets the date value at the specified position in the safeArray.
   * This method does not do much of validation of the specified values.
   * 
   * @param index
   * @param value
   */
  public final void setDateValue(int index, Date value) {
    // A null date is written as the null-date value rather than rejected.
    setDateValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2), dateToOleDate(value));
  }
  
  private native void setDateValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2, double value);

  /**
   * Sets the string value at the specified position in the safeArray.
   * This method does not do much of validation of the specified values.
   * 
   * @param index
   * @param value
   */
  public final void setStringValue(int index, String value) {
    // Null is replaced by an empty string, so the native setter never receives null from this
    // method.
    if (value == null) {
      value = "";
    }
    setStringValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2), value);
  }

  private native void setStringValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2, String value);

  /**
   * Sets the specified array as the values of this one dimensional safeArray. 
   * 
   * @param values
   */
  private void setBooleanValues(boolean[] values) {
    // Null input leaves the array unchanged. Each element takes one native call through the public
    // setter, which adds the lower bound.
    if (values != null) {
      for (int a = 0; a < values.length; a++) {
        setBooleanValue(a, values[a]);
      }
    }
  }  

  /**
   * Sets the specified array as the values of this one dimensional safeArray. 
   * 
   * @param values
   */
  private void setByteValues(byte[] values) {
    if (values != null) {
      for (int a = 0; a < values.length; a++) {
        setByteValue(a, values[a]);
      }
    }
  }  

  /**
   * Sets the specified array as the values of this one dimensional safeArray. 
   * 
   * @param values
   */
  private void setIntValues(int[] values) {
    if (values != null) {
      for (int a = 0; a < values.length; a++) {
        setIntValue(a, values[a]);
      }
    }
  }  

  /**
   * Sets the specified array as the values of this one dimensional safeArray. 
   * 
   * @param values
   */
  private void setDoubleValues(double[] values) {
    if (values != null) {
      for (int a = 0; a < values.length; a++) {
        setDoubleValue(a, values[a]);
      }
    }
  }  

  /**
   * Sets the specified array as the values of this one dimensional safeArray. 
   * 
   * @param values
   */
  private void setCurrencyValues(long[] values) {
    if (values != null) {
      for (int a = 0; a < values.length; a++) {
        setCurrencyValue(a, values[a]);
      }
    }
  }  

  /**
   * Sets the specified array as the values of this one dimensional safeArray. 
   * 
   * @param values
   */
  private void setDateValues(Date[] values) {
    if (values != null) {
      for (int a = 0; a < values.length; a++) {
        setDateValue(a, values[a]);
      }
    }
  }  

  /**
   * Sets the specified array as the values of this one dimensional safeArray. 
   * 
   * @param values
   */
  private void setStringValues(String[] values) {
    if (values != null) {
      for (int a = 0; a < values.length; a++) {
        setStringValue(a, values[a]);
      }
    }
  }  

  /**
   * Sets the specified array as the values of this two dimensional safeArray. 
   * 
   * @param values
   */
  private void setBoolean2DValues(boolean[][] values) {
    // Both lower bounds are read once, before the loops. Each row is written up to its own length,
    // so no row may be longer than the array's second dimension.
    if (values != null) {
      int lowerBound1 = getLowerBound(1);
      int lowerBound2 = getLowerBound(2);

      for (int a = 0; a < values.length; a++) {
        for (int b = 0; b < values[a].length; b++) {
          setBooleanValueImpl(getPointer(), a + lowerBound1, b + lowerBound2, values[a][b]);
        }
      }
    }
  }  
  
  /**
   * Sets the specified array as the values of this two dimensional safeArray. 
   * 
   * @param values
   */
  private void setByte2DValues(byte[][] values) {
    if (values != null) {
      int lowerBound1 = getLowerBound(1);
      int lowerBound2 = getLowerBound(2);

      for (int a = 0; a < values.length; a++) {
        for (int b = 0; b < values[a].length; b++) {
          setByteValueImpl(getPointer(), a + lowerBound1, b + lowerBound2, values[a][b]);
        }
      }
    }
  }  
  
  /**
   * Sets the specified array as the values of this two dimensional safeArray. 
   * 
   * @param values
   */
  private void setInt2DValues(int[][] values) {
    if (values != null) {
      int lowerBound1 = getLowerBound(1);
      int lowerBound2 = getLowerBound(2);

      for (int a = 0; a < values.length; a++) {
        for (int b = 0; b < values[a].length; b++) {
          setIntValueImpl(getPointer(), a + lowerBound1, b + lowerBound2, values[a][b]);
        }
      }
    }
  }    
  
  /**
   * Sets the specified array as the values of this two dimensional safeArray. 
   * 
   * @param values
   */
  private void setDouble2DValues(double[][] values) {
    if (values != null) {
      int lowerBound1 = getLowerBound(1);
      int lowerBound2 = getLowerBound(2);

      for (int a = 0; a < values.length; a++) {
        for (int b = 0; b < values[a].length; b++) {
          setDoubleValueImpl(getPointer(), a + lowerBound1, b + lowerBound2, values[a][b]);
        }
      }
    }
  }    
  
  /**
   * Sets the specified array as the values of this two dimensional safeArray. 
   * 
   * @param values
   */
  private void setCurrency2DValues(long[][] values) {
    if (values != null) {
      int lowerBound1 = getLowerBound(1);
      int lowerBound2 = getLowerBound(2);

      for (int a = 0; a < values.length; a++) {
        for (int b = 0; b < values[a].length; b++) {
          setCurrencyValueImpl(getPointer(), a + lowerBound1, b + lowerBound2, values[a][b]);
        }
      }
    }
  }    
  
  /**
   * Sets the specified array as the values of this two dimensional safeArray. 
   * 
   * @param values
   */
  private void setString2DValues(String[][] values) {
    if (values != null) {
      int lowerBound1 = getLowerBound(1);
      int lowerBound2 = getLowerBound(2);

      for (int a = 0; a < values.length; a++) {
        for (int b = 0; b < values[a].length; b++) {
          String actualValue = values[a][b];
          // Null elements are stored as empty strings, as in setStringValue.
          if (actualValue == null) {
            actualValue = "";
          }
          setStringValueImpl(getPointer(), a + lowerBound1, b + lowerBound2, actualValue);
        }
      }
    }
  }    
  
  /**
   * Returns the boolean at the specified index.
   * 
   * @param index
   * @return
   */
  public final boolean getBooleanValue(int index) {
    return getBooleanValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2));
  }
  
  private native boolean getBooleanValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2);

  /**
   * Returns the byte at the specified index.
   * 
   * @param index
   * @return
   */
  public final byte getByteValue(int index) {
    return getByteValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2));
  }
  
  private native byte getByteValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2);

  /**
   * Returns the int at the specified index.
   * 
   * @param index
   * @return
   */
  public final int getIntValue(int index) {
    return getIntValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2));
  }
  
  private native int getIntValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2);

  /**
   * Returns the double at the specified index.
   * 
   * @param index
   * @return
   */
  public final double getDoubleValue(int index) {
    return getDoubleValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2));
  }
  
  private native double getDoubleValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2);

  /**
   * Returns the currency at the specified index.
   * 
   * @param index
   * @return
   */
  public final long getCurrencyValue(int index) {
    return getCurrencyValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2));
  }
  
  private native long getCurrencyValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2);

  /**
   * Returns the date at the specified index.
   * 
   * @param index
   * @return
   */
  public final Date getDateValue(int index) {
    // The null-date value comes back as null.
    return toDate(getDateValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2)));
  }

  private native double getDateValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2);

  /**
   * Returns the string at the specified index.
   * 
   * @param index
   * @return
   */
  public final String getStringValue(int index) {
    return getStringValueImpl(getPointer(), index + getLowerBound(1), getLowerBound(2));
  }

  private native String getStringValueImpl(long safeArrayHandle, int indexDimension1, int indexDimension2);

  /**
   * Returns a one dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final boolean[] getBooleanValues() {
    // The length comes from the native bounds, so a dimension with a negative bound gives an empty
    // array. Both bounds are read once rather than per element.
    boolean[] returnValue = new boolean[getLength(1)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      returnValue[a] = getBooleanValueImpl(getPointer(), a + lowerBound1, lowerBound2);
    }
    return returnValue;
  }

  /**
   * Returns a one dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final byte[] getByteValues() {
    byte[] returnValue = new byte[getLength(1)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      returnValue[a] = getByteValueImpl(getPointer(), a + lowerBound1, lowerBound2);
    }
    return returnValue;
  }

  /**
   * Returns a one dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final int[] getIntValues() {
    int[] returnValue = new int[getLength(1)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      returnValue[a] = getIntValueImpl(getPointer(), a + lowerBound1, lowerBound2);
    }
    return returnValue;
  }

  /**
   * Returns a one dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final double[] getDoubleValues() {
    double[] returnValue = new double[getLength(1)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      returnValue[a] = getDoubleValueImpl(getPointer(), a + lowerBound1, lowerBound2);
    }
    return returnValue;
  }

  /**
   * Returns a one dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final long[] getCurrencyValues() {
    long[] returnValue = new long[getLength(1)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      returnValue[a] = getCurrencyValueImpl(getPointer(), a + lowerBound1, lowerBound2);
    }
    return returnValue;
  }

  /**
   * Returns a one dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final Date[] getDateValues() {
    Date[] returnValue = new Date[getLength(1)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      returnValue[a] = toDate(getDateValueImpl(getPointer(), a + lowerBound1, lowerBound2));
    }
    return returnValue;
  }

  /**
   * Returns a one dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final String[] getStringValues() {
    String[] returnValue = new String[getLength(1)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      returnValue[a] = getStringValueImpl(getPointer(), a + lowerBound1, lowerBound2);
    }
    return returnValue;
  }

  /**
   * Returns a two dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final boolean[][] getBoolean2DValues() {
    // The outer index is dimension 1 and every row gets the length of dimension 2, matching the
    // layout the constructors write.
    boolean[][] returnValue = new boolean[getLength(1)][getLength(2)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      for (int b = 0; b < returnValue[a].length; b++) {
        returnValue[a][b] = getBooleanValueImpl(getPointer(), a + lowerBound1, b + lowerBound2);
      }
    }
    return returnValue;
  }
  
  /**
   * Returns a two dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final byte[][] getByte2DValues() {
    byte[][] returnValue = new byte[getLength(1)][getLength(2)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      for (int b = 0; b < returnValue[a].length; b++) {
        returnValue[a][b] = getByteValueImpl(getPointer(), a + lowerBound1, b + lowerBound2);
      }
    }
    return returnValue;
  }
  
  /**
   * Returns a two dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final int[][] getInt2DValues() {
    int[][] returnValue = new int[getLength(1)][getLength(2)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      for (int b = 0; b < returnValue[a].length; b++) {
        returnValue[a][b] = getIntValueImpl(getPointer(), a + lowerBound1, b + lowerBound2);
      }
    }
    return returnValue;
  }
  
  /**
   * Returns a two dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final double[][] getDouble2DValues() {
    double[][] returnValue = new double[getLength(1)][getLength(2)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      for (int b = 0; b < returnValue[a].length; b++) {
        returnValue[a][b] = getDoubleValueImpl(getPointer(), a + lowerBound1, b + lowerBound2);
      }
    }
    return returnValue;
  }
  
  /**
   * Returns a two dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final long[][] getCurrency2DValues() {
    long[][] returnValue = new long[getLength(1)][getLength(2)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      for (int b = 0; b < returnValue[a].length; b++) {
        returnValue[a][b] = getCurrencyValueImpl(getPointer(), a + lowerBound1, b + lowerBound2);
      }
    }
    return returnValue;
  }
  
  /**
   * Returns a two dimensional array of the values of this safeArray.
   * This method does not do much of validation.
   * 
   * @return
   */
  public final String[][] getString2DValues() {
    String[][] returnValue = new String[getLength(1)][getLength(2)];

    int lowerBound1 = getLowerBound(1);
    int lowerBound2 = getLowerBound(2);
    
    for (int a = 0; a < returnValue.length; a++) {
      for (int b = 0; b < returnValue[a].length; b++) {
        returnValue[a][b] = getStringValueImpl(getPointer(), a + lowerBound1, b + lowerBound2);
      }
    }
    return returnValue;
  }
  
  /** 
   * Returns the length of this safeArray in the specified dimension.
   * 
   * @param dimensionNumber
   * @return
   */
  private int getLength(int dimensionNumber) {
    int lBound = getLowerBound(dimensionNumber);
    int uBound = getUpperBound(dimensionNumber);

    // If either bound is negative, the dimension counts as empty.
    if ((lBound < 0) || (uBound < 0)) {
      return 0;
    } else {
      // For example, bounds 0 and 4 give 5. Bounds 5 and 2 would give -2, which is clamped to 0.
      int returnValue = (uBound - lBound) + 1;

      if (returnValue < 0) {
        returnValue = 0;
      }
      return returnValue;
    }
  }

  /**
   * Returns the variant type of this safeArray's elements. 
   * 
   * @return the variant type code of the elements in this safeArray.
   */
  public final int getVariantType() {
    // The type is read from the native array on each call, not from the type given at creation.
    return getVariantTypeImpl(getPointer());
  }

  private native int getVariantTypeImpl(long safeArrayHandle);

  /**
   * Does nothing.
   */
  public final void release() {
  }
  
  /**
   * Does nothing.
   * 
   * @param comManager
   * @param pointer the pointer of the safeArray.
   */
  public static final void release(ComManager comManager, long pointer) {
  }
  
  /**
   * Does nothing.
   */
  protected final void finalize() {
  }
}

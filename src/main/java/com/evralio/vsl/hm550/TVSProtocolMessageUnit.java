package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.tools.ByteArray;

/**
 * Represents a single data unit within a message (i.e. a VSL array entry)
 *
 */
public class TVSProtocolMessageUnit
{
	public int dataType;
	public long dataLength;
	public long unsignedLongValue;
	public long longValue;
	public byte[] byteArrayValue;
	public String stringValue;
	public boolean booleanValue;
	/**
	 * Renders the value field chosen by dataType, using codes 0 to 6; any other type code yields
	 * an empty string.
	 */
	public String toString()
	{
		String sRetVal="";
		switch (dataType)
		{						
			case 0: // binary
				ByteArray oTmpData=new ByteArray(byteArrayValue);
				sRetVal=oTmpData.toString();
				break;
			case 1: // signed
				sRetVal=Long.toString(longValue);
				break;
			// The unsigned value is held in a Java long and printed as a signed decimal.
			case 2: // unsigned
				sRetVal=Long.toString(unsignedLongValue);
				break;
			case 3: // string
				sRetVal=stringValue;
				break;
			case 4: // unicode string
				sRetVal=stringValue;
				break;
			case 5: // boolean
				sRetVal=Boolean.toString(booleanValue);
				break;
			case 6: // date
				sRetVal="xxxxxxxxx";
				break;
		}
		return sRetVal;
	}
}

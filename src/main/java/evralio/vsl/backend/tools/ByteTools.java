/*
 * Converts between ints and big-endian byte arrays of two or four bytes, reads bytes as unsigned
 * values, builds hex strings, and encodes or decodes variable-length numbers that carry 7 bits per
 * byte. In that variable-length form every byte but the last has its high bit set, so a reader
 * keeps going until it finds a byte below 0x80.
 */
package evralio.vsl.backend.tools;

public class ByteTools {

	public static byte[] getWord(int data) {
		if (data > 0xFFFF)
			throw new IllegalArgumentException (data+" is out of word range");
		byte[] result = new byte[2];
		int mask = 0xFF00;
		int data1 = (data&mask);
		// Two shifts of 4 make a shift of 8, so 0x1234 becomes {0x12, 0x34}.
		data1 = data1>>4;
		data1 = data1>>4;
		int data2 = (data&0x00FF);
		result[0] = (byte) data1;
		result[1] = (byte) data2;
		return result;
	}

	/**
	 * Returns integer represented by the first byte pair in data
	 * @param data
	 * @return
	 */
	public static int getWord (byte[] data) {
		int result = 0;
		int data1 = data[0];
		int data2 = data[1];
		if (data1<0) data1 += 256;
		if (data2<0) data2 += 256;
		// Bytes are read as unsigned first, so {0x12, 0xFF} gives 0x12FF rather than a negative
		// sum.
		result = (data1<<8) + data2;
		return result;
	}

	/**
	 * Returns integer represented by the first 4 bytes in data
	 * @param data
	 * @return
	 */
	public static int getDoubleWord(byte[] data) {
		int result = 0;
		for (int i=0; i<4; i++) {
			// Each pass shifts the total left by one byte, so the first of the four bytes ends up
			// as the most significant.
			result = result*256;
			result += (data[i]<0)? data[i]+256 : data[i];
		}
		return result;		
	}
	
	public static byte[] getDoubleWord(int val) {
		byte[] result = new byte[4];
		result[0]=(byte)((val&0xFF000000)>>24);
		result[1]=(byte)((val&0x00FF0000)>>16);
		result[2]=(byte)((val&0x0000FF00)>>8);
		result[3]=(byte)(val&0x000000FF);
		return result;		
	}
	
	public static String toHexString(byte[] data) {
		String result = "";
		for (int i=0; i<data.length; i++) {
			if (i>0) result += ",";
			// Bytes are not padded, so {0x0A, 0xFF} gives "a,ff".
			result += Integer.toHexString(byteToInt(data[i]));
		}
		return result;
	}
	
	public static String toHexString(int num) {
	    String s = Integer.toHexString(num);
	    // A leading zero keeps whole byte pairs, so 0xABC gives "0ABC".
	    if (s.length()%2==1) {
	      s="0"+s;
	    }
	    return s.toUpperCase();
	  }

	/**
	 * Converts bytes to their interpretation as unsigned byte
	 * (as in some other languages) to integers
	 * @param b
	 * @return
	 */
	public static int byteToInt(byte b) {
		if (b<0) return b+256; 
		return b;
	}
	

	/**
	 * Returns variable length represented by byte array
	 */
	public static VariableLength getVariableLength(byte[] data, int offset) {
		VariableLength result = new VariableLength();
		int index=0;
		// Worked example: {0x81, 0x48} gives 1 from the first byte, then 1*128+72 = 200 from the
		// last, with 2 bytes used.
		while ((data[offset+index]&0x80)==0x80) { //start with MSBits
			int value = data[offset+index]&0x7F;//7 bits
			result.setValue(result.getValue()*128);
			result.setValue(result.getValue()+((value<0)?value+256:value));
			index++;
		}
		result.setValue(result.getValue()*128);
		result.setValue(result.getValue()+((data[offset+index]<0)?data[offset+index]+256:data[offset+index]));
		index++;
		result.setNumBytes(index);
		return result;
	}
	
	public static byte[] getVariableLength(int value) {
		int numBytes=1;
		while (true) {
			int max = 0;
			for (int i=0; i<numBytes; i++)
				max+=127*Math.pow(128, i);
			if (max>value) break;
			numBytes++;
		}
		byte[] result = new byte [numBytes];
		for (int i=0; i<numBytes; i++) {
			// For 200 this gives t=1, stored as 0x81, and then t=72, stored as 0x48 with no high
			// bit.
			int t = value/(int)Math.pow(128, numBytes-i-1);
			if (i!=numBytes-1)
				result[i] = (byte) (t|0x80);
			else
				result[i] = (byte)t;
			value=value-t*(int)Math.pow(128, numBytes-i-1);
		}
		return result;
	}
}

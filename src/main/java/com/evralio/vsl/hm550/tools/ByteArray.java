package com.evralio.vsl.hm550.tools;

import com.evralio.vsl.hm550.VSLException;

/**************************************************************
 * Class for fast storage of byte arrays. The storage has no
 * allocated memory overhead.
 */
public class ByteArray
{
	// byte array
	private byte 	_bytes[] = null;
	private int		_pointer = 0;

	/*****************************************
	 * Constructor
	 * @param					max_size
	 */
	public ByteArray(int max_size) 
	{
		// Empty storage with a fixed capacity of max_size bytes; it never grows, so every add must
		// fit in what is left.
		_pointer 	= 0;
		_bytes		= new byte[max_size];
	}
	
	/**
	 * Wraps buf without copying it and puts the pointer at its end, so the array counts as full
	 * and any further add runs past capacity.
	 */
	public ByteArray(byte[] buf)
	{
		_pointer = buf.length;
		_bytes = buf;
	}
	
	/*****************************************
	 * Makes a clone of this object 
	 * @return						Clone of object
	 */
	public Object clone()
	{
		// Copies the whole capacity, not only the used part, so the clone has the same size and
		// content.
		ByteArray newObj = new ByteArray(_bytes.length);
		newObj._pointer = this._pointer;
		System.arraycopy(this._bytes, 0, newObj._bytes, 0, _bytes.length);
		return newObj;
	}
	
	/*****************************************
	 * Get the internal buffer (WARNING !!! DO NO ALTER IT IN ANY WAY)
	 * @return						Internal buffer
	 */
	public byte[] getBuffer()
	{
		return _bytes;
	}
	
	/*****************************************
	 * Transform the stored data into byte array
	 * @return						Byte array 
	 */
	public byte[] getBytes() 
	{
		// Only the used part up to the pointer is returned, as a new array.
		byte[] bReturn = new byte[_pointer];
		System.arraycopy(_bytes, 0, bReturn, 0, _pointer);
		return bReturn;	
	}

	/*****************************************
	 * Transform the stored data into byte array
	 * @return						Byte array 
	 */
	public byte[] getBytes(int start, int size) 
	{
		byte[] bReturn = new byte[size];
		System.arraycopy(_bytes, start, bReturn, 0, size);
		return bReturn;
	}
	
	/*****************************************
	 * Add byte to array
	 * @param newByte				Byte to add
	 * @throws 						VSLException
	 */
	public void addByte(byte newByte) throws VSLException
	{
		// No capacity check; writing past the end throws ArrayIndexOutOfBoundsException and the
		// pointer stays where it was.
		_bytes[_pointer] = newByte;
		_pointer++;
	}

	/*****************************************
	 * Add byte array to ByteArray
	 * @param newBytes				Bytes to add
	 * @throws 						VSLException
	 */
	public void addByteArray(byte[] newBytes) throws VSLException 
	{
		try{
			// On null input or too little room the error is only printed and nothing is added; the
			// pointer moves only after a successful copy.
			System.arraycopy(newBytes, 0, _bytes, _pointer, newBytes.length);		
			_pointer += newBytes.length;
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
		catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
	
	public void addByteArray(byte[] newBytes,int off,int len) throws VSLException 
	{
		try{
			// Copies at most what is left of newBytes after off, e.g. length 10, off 8, len 5
			// copies 2 bytes.
			System.arraycopy(newBytes,off, _bytes, _pointer, Math.min(newBytes.length-off,len));
			_pointer += Math.min(newBytes.length-off,len);
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
		catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}

	/*****************************************
	 * Add string to ByteArray
	 * @param newString				String to add
	 * @throws 						VSLException
	 */
	public void addString(String newString) throws VSLException
	{
		try{
			// The string is written as UTF-8 bytes, so multi-byte characters take more room than
			// length(). Any failure is only printed and nothing is added.
			System.arraycopy(newString.getBytes ("utf-8"), 0, _bytes, _pointer, newString.getBytes ("utf-8").length);
			_pointer += newString.getBytes ("utf-8").length;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/*****************************************
	 * Add boolean to ByteArray
	 * @param value					Value to add
	 * @throws						VSLException
	 */
	public void addBoolean(boolean value) throws VSLException
	{
		_bytes[_pointer] = (value) ? (byte)0x01 : 0x00;
		_pointer++;
	}

	/*****************************************
	 * Remove unnecessary byte
	 * @param index					position of single byte
	 */
	public void removeByte(int index) 
	{
		int Iterate = 0;
		// Moves every later byte of the whole buffer down by one; the last slot keeps its old
		// value.
		for(Iterate = index; Iterate >= 0 && Iterate < _bytes.length - 1; Iterate ++) {
			_bytes[Iterate] = _bytes[Iterate + 1];
		}
		_pointer--;
	}
	
	/*****************************************
	 * Add integer to array
	 * @param value					Byte set of integer
	 * @param max_len				Maximum len of integer
	 * @throws						VSLException
	 */
	public void addInt(int value, int max_len) throws VSLException
	{
		int lPos, lTemp; 
		// Writes the max_len low-order bytes of value, high byte first, with max_len capped at 4.
		// E.g. value 0x1234 with max_len 2 adds 0x12, 0x34.
		long lMask[] = {0xff, 0xff00, 0xff0000, 0xff000000};
		if(max_len>4) max_len = 4;

	 	for(lPos=(max_len - 1); lPos>=0;lPos--){
	 		lTemp=0;
			lTemp = value & (int)lMask[lPos];
			// The arithmetic shift can carry the sign into high bits, but the byte cast keeps only
			// the low 8 bits.
			lTemp>>=8 * lPos;
			_bytes[_pointer] = (byte) lTemp;
			_pointer++;
	 	}
	}
	
	/*****************************************
	 * Add long number to the array
	 * @param value					Long number to add
	 * @throws						VSLException
	 */
	public void addLongNumber(long value) throws VSLException
	{
		// Adds the low 32 bits of value high byte first, e.g. 0x01020304 adds 01 02 03 04.
		byte[] cLongNumber = new byte[4];

		cLongNumber[0] = (byte)( (value & 0xff000000L)>>24 );
		cLongNumber[1] = (byte)( (value & 0xff0000L)>>16 );
		cLongNumber[2] = (byte)( (value & 0xff00L)>>8 );
		cLongNumber[3] = (byte)( (value & 0xffL) );
		this.addByteArray(cLongNumber);
	}
	
	/*****************************************
	 * Delete all the attached data from array (reset)
	 */
	public void flush()
	{
		int iterate = 0;

		// Zeroes the whole capacity, not only the used part.
		for(iterate =0; iterate < _bytes.length; iterate++){
			_bytes[iterate] = (byte)0x00;
		}
		_pointer = 0;
	}
	
	/*****************************************
	 * Resetting ByteArray to given position
	 */
	public void resetTo(int startPosition) {
		byte[] _array = null;
		
		//no need
		if(startPosition == 0) return;

		// Drops the first startPosition bytes and moves the rest to the front. If the pointer is
		// before startPosition, nothing changes.
		if( _pointer >= startPosition) {
	
			//need to reset to new Start Position
			_array = new byte[_pointer - startPosition];
			int	size = _pointer - startPosition;
			
			System.arraycopy(_bytes, startPosition, _array, 0, size);
			// The tail is saved in _array first because flush zeroes the buffer it is read from.
			this.flush();
			System.arraycopy(_array, 0, _bytes, 0, size);
			_pointer =	size;
		}
	}
	
	/*****************************************
	 * Returns total length
	 * @return						Total length
	 */
	public int length()
	{
		return _pointer;
	}
	
	/*************************************************************************
	 * Gets the size of internal Buffer 
	 * @return					The size of internal buffer
	 ************************************************************************/
	public int size()
	{
	    return _bytes.length;
	}

	/*****************************************
	 * Return the byte at the given position
	 * @param index					index of byte
	 * @return						byte at index
	 */
	public byte getByte(int index) {
		return _bytes[index];
	}
	
	/*****************************************
	 * Return the long number
	 * @param pBegin				init position of number
	 * @param pEnd					end position of number
	 * @return						Long number
	 */
	public long getLong(int pBegin, int pEnd) {
		long lRet = 0;
		int	i = 0,j = 0;
		// pEnd is exclusive and at most 4 bytes are read, high byte first. E.g. bytes 01 02 with
		// pBegin 0 and pEnd 2 give 0x0102.
		int pSize = pEnd - pBegin;
		byte cArray[] = new byte[4];
		
		if(pSize > 4) 
			pSize = 4;
		else {
			if(pSize == 0)
				return 0;
		}
			
		for(i = pBegin, j=0; i < pBegin + pSize; i++, j++) {
			cArray[j] = this._bytes[i];
		}

		for(i = pSize - 1; i >=0; i-- ) {
			lRet |= ((long)(cArray[i] & 0xff)) << (8 * (pSize -1 -i));
		}

		return lRet;
	}
	
	/*****************************************
	 * Return the string from ByteArray
	 * @param pBegin				init position of number
	 * @param pEnd					end position of number
	 * @return						String from bytes
	 */
	public String getString(int pBegin, int pEnd) {
		int	i = 0;
		int	b=0;
		int pSize = pEnd - pBegin;
		// pEnd is exclusive; the bytes are read as UTF-8, and on a decode failure the result is an
		// empty string.
		byte sRet[] = new byte[pSize];
		
		for(i = pBegin; i < pBegin + pSize; i++) {
			sRet[b++] = this._bytes[i];
		}

		String result="";
		try{
			result = new String(sRet, "utf-8");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/*****************************************
	 * Returns integer frombytes
	 * @param pStart				Start position
	 * @param pEnd					End position
	 * @return						Integer
	 */
	public int getInt(int pStart, int pEnd)
	{
		int	iRet = 0;
		int iCount = 0;
		int iLength = 0;
		int	iTemp = 0 ;
		iLength = pEnd - pStart;
		
		// pEnd is inclusive here. Each byte is shifted by its distance from the end, e.g. bytes 12
		// 34 at pStart 0, pEnd 1 give 0x1234.
		if(iLength >= 3) iLength = 3;
		
		iCount = pStart;
			
		while(iCount <= pEnd) 
		{
			iTemp = _bytes[iCount];
			iTemp &= 0x000000FF;
			iTemp <<= iLength * 8;
			iRet |= iTemp;
			iCount++;
			iLength--;
		}	
	
		return iRet;
	}
	
	/*****************************************
	 * To string representation
	 * @return						String representation
	 */
	public String toString() 
	{
	 	String str = new String("");
		
		// Only the used part is shown, with a line break after every 10 bytes.
		for(int x=0; x < Math.min(_bytes.length, _pointer); x++) {
			str += "0x" + toHex(_bytes[x]) + " ";
			if(x%10 == 9) str += "\n";
		}
		
		return str;
	}

	/*****************************************
	 * Converter from byte to two hex digits ("00")
	 * @param b						byte
	 * @return						two hex digits
	 */
	public static String toHex(byte b) 
	{
		String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
		String str = new String("");
		
		// Masking makes the value non-negative, so the index is always 0 to 15. E.g. (byte)-1
		// gives "ff".
		str += hex[(b & 0xf0) >> 4];
		str += hex[b & 0xf];
		
		return str;
	}
	
	/***************************************************************
	 * Retrieves data from byte array
	 * @param pBegin		begin position
	 * @param pEnd			end position
	 * @return				integer
	 **************************************************************/
	public static int getLong(byte[] data, int pBegin, int pEnd) 
	{
		// Same big-endian read of at most 4 bytes with pEnd exclusive, but the result is an int,
		// so 4 bytes starting at 0x80 or above come out negative.
		int lRet = 0;
		int	i = 0,j = 0;
		int pSize = pEnd - pBegin;
		byte cArray[] = new byte[4];
		
		if(pSize > 4) 
			pSize = 4;
		else {
			if(pSize == 0)
				return 0;
		}
			
		for(i = pBegin, j=0; i < pBegin + pSize; i++, j++) {
			cArray[j] = data[i];
		}

		// Shifts by 0, 8, 16 and 24 from the last byte backwards and skips slots before the first
		// byte read.
		for(i = pSize - 1,j=0; j < 32; i--,j+=8) {
			if(i<0) continue;
			
			lRet |= ((long)(cArray[i] & 0xff)) << j;
		}

		return lRet;
	}
	
	/*****************************************
	 * Convert an integer into a 4 byte
	 * big-endian array
	 * @param value							Value
	 * @return								Value in 4byte number
	 */
	public static byte[] getSizeByteArray(int value) 
	{
		long[] lMask 						= {0xff, 0xff00, 0xff0000, 0xff000000};
		byte[] arr 							= new byte[4];
		int _pointer 						= 0;
		
		for(int lPos=3; lPos>=0;--lPos){
			int lTemp 					= 0;
			lTemp 						= value & (int)lMask[lPos];
			lTemp >>=8 * lPos;
			arr[_pointer] 				= (byte) lTemp;
			_pointer++;
		}
		return arr;
	}
	
	
	/*****************************************
	 * Return Int - Vlngh
	 * @param data							Byte data which contains the Int
	 * @param start							Start position
	 * @return								Array which contains 2 numbers, of which the first - 
	 * 										is the lenght of the number, and the second - the number
	 */
	public static int[] getVLenNumber(byte[] data,int start)
	{
		int[] result=new int[2];
		// A first byte of 0x00 to 0x7F is the whole value, with length 1. Otherwise its low 7 bits
		// count the bytes that follow. E.g. 82 01 00 gives length 2 and value 256.
		if(data[start]>=0x00 && data[start]<=0x7F)
		{
			// short number
			result[0]=1;
			result[1]=data[start];
		}
		else
		{		
			// get length of uint
			result[0]=data[start]&0x7F;
			// Returns null when the counted bytes cannot fit in data.
			if(start+1+result[0]>data.length) return null;
			result[1]=ByteArray.getLong(data,start+1,start+1+result[0]);
		}
		return result;
	}
}

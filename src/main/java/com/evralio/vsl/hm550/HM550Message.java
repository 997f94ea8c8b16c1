/*
 * Builds an outgoing protocol message. Typed units are appended to a payload buffer, each behind a
 * 2-byte header with a 3-bit type and a 13-bit length, and each unit's type and value are also
 * recorded in parallel lists used by toString. PrepareForEncode must come first, because it
 * empties the payload and assigns a fresh request ID from a class-wide counter. The append methods
 * follow, then Encode wraps the payload in the message header. SplitDataIntoUnits reads the same
 * unit format back into TVSProtocolMessageUnit objects.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.ByteArray;

import java.util.Vector;

public class HM550Message implements HM550Declarations {
	/**
	 * Unit type codes. They are shifted into the top 3 bits of a unit header, so each must stay
	 * within 0..7.
	 */
	public class VSProtocolUnit_Types {
		public static final int ByteArray = 0;
		public static final int LongNumber = 1;
		public static final int UnsignedLongNumber = 2;
		public static final int String = 3;
		public static final int Date = 4;
		public static final int Boolean = 5;
		public static final int ExtByteArray = 6;

	};

	private int _messageType;

	public int getMessageType() {
		return _messageType;
	}

	public ByteArray getBytes() {
		return _dataSend;
	}

	public void setMessageType(int msgType) {
		_messageType = msgType;
	}

	/**
	 * @return the messageSubclass
	 */
	public int getSubClass() {
		return _messageSubclass;
	}

	/**
	 * @param messageSubclass
	 *            the messageSubclass to set
	 */
	public void setSubClass(int messageSubclass) {
		this._messageSubclass = messageSubclass;
	}

	/**
	 * @return the siteID
	 */
	public int getSiteID() {
		return _siteID;
	}

	/**
	 * @param siteID
	 *            the siteID to set
	 */
	public void setSiteID(int siteID) {
		this._siteID = siteID;
	}

	/**
	 * @return the useFileStream
	 */
	public boolean isUseFileStream() {
		return use_file_stream;
	}

	/**
	 * @param useFileStream
	 *            the useFileStream to set
	 */
	public void setUseFileStream(boolean useFileStream) {
		this.use_file_stream = useFileStream;
	}

	/**
	 * @return the types
	 */
	public Vector<Integer> getParamTypes() {
		return types;
	}

	/**
	 * @return the datas
	 */
	public Vector<Object> getParamData() {
		return datas;
	}

	private int _messageSubclass;
	private int _siteID;
	private static long _requestID = 0;
	private long _localReqID = 0;
	private boolean use_file_stream = true;
	/**
	 * Payload buffer for the units; 8132 is only its starting capacity.
	 */
	private ByteArray _dataSend = new ByteArray(8132);

	public HM550Message(boolean useFileStream, ILoggingSystem logger) {
		this.logger = logger;
		this.use_file_stream = useFileStream;
		// Defaults are message type 11, with site and subclass 0, until PrepareForEncode or a
		// setter changes them.
		_messageType = 11;
		_siteID = 0x00;
		_messageSubclass = 0x00;
	}
	private Vector<Integer> types = new Vector<Integer>();
	private Vector<Object> datas = new Vector<Object>();
	private transient ILoggingSystem logger;

	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
	}

	public long getRequestID() {
		return _localReqID;
	}

	public void setRequestID(long _requestID) {
		this._localReqID = _requestID;
	}

	public int messageType() {
		return _messageType;
	}

	public void messageType(int message_type) {
		_messageType = message_type;
	}

	public ByteArray Data() {
		return _dataSend;
	}

	public void Data(ByteArray vData) {
		this._dataSend = vData;
	}

	public ByteArray Encode() {
		ByteArray _final = null;
		logger.getOutputStream();
		try {
			if (use_file_stream) {
				// Layout with the file stream on: "VS", a 2-byte total length, a 2-byte request
				// ID, then 1 byte each for type, subclass and site ID, the payload, and one LRC
				// byte. The length field counts the whole frame, LRC included.
				_final = new ByteArray(VSL_MESSAGE_HEADER_SIZE + _dataSend.length() + VSL_MESSAGE_LRC_SIZE);
				_final.addByteArray("VS".getBytes());
				_final.addInt(VSL_MESSAGE_HEADER_SIZE + _dataSend.length() + VSL_MESSAGE_LRC_SIZE, 2);
				_final.addInt((int) _localReqID, 2);
				_final.addInt(_messageType, 1);
				_final.addInt(_messageSubclass, 1);
				_final.addInt(_siteID, 1);
				_final.addByteArray(_dataSend.getBytes());
				// The LRC covers every byte before it, from "VS" to the end of the payload.
				_final.addByte(CalculateLRC(_final.getBuffer(), 0,
						VSL_MESSAGE_HEADER_SIZE + _dataSend.length()));
			} else {
				// With the file stream off there is no "VS" prefix and no LRC, so the length field
				// is 2 smaller than the header size plus payload.
				_final = new ByteArray(VSL_MESSAGE_HEADER_SIZE + _dataSend.length() - 2);
				_final.addInt(VSL_MESSAGE_HEADER_SIZE + _dataSend.length() - 2, 2);
				_final.addInt((int) _localReqID, 2);
				_final.addInt(_messageType, 1);
				_final.addInt(_messageSubclass, 1);
				_final.addInt(_siteID, 1);
				_final.addByteArray(_dataSend.getBytes());
			}

		} catch (VSLException e) {
		}

		return _final;
	}

	/**
	 * Adds bytes from pStart up to pEnd (exclusive) into a byte, which wraps modulo 256. For
	 * example, 0x80 + 0x90 = 0x110 keeps only 0x10.
	 */
	public byte CalculateLRC(byte[] vData, int pStart, int pEnd) {
		byte tmp = 0x00;
		int i = 0;
		for (i = pStart; i < pEnd; i++) {
			tmp += vData[i];
		}
		return tmp;
	}

	/**
	 * Returns the offset where parsing stopped. If a unit's body runs past the end of vData,
	 * parsing stops just after that unit's header and the unit is not added.
	 */
	int SplitDataIntoUnits(ByteArray vData, int pStart, int pEnd,
			Vector<Object> vUnits) {
		int iIndex = pStart;
		byte cDataType = 0;
		byte[] cDataLength = new byte[2];
		TVSProtocolMessageUnit tUnit;

		while (iIndex < pEnd) {
			tUnit = new TVSProtocolMessageUnit();
			tUnit.dataType = 0;
			tUnit.dataLength = 0L;
			tUnit.unsignedLongValue = 0L;
			tUnit.longValue = 0L;
			tUnit.booleanValue = false;

			// Unit header: 3 bits data type, 13 bits data length
			cDataType = (byte) ((vData.getByte(iIndex) & 0xE0) >> 5);
			// Example: the header bytes 0x60 0x05 give type (0x60 & 0xE0) >> 5 = 3 (String) and
			// length 0x00 << 8 | 0x05 = 5.
			cDataLength[0] = (byte) (vData.getByte(iIndex) & 0x1F);
			cDataLength[1] = vData.getByte(iIndex + 1);
			tUnit.dataType = cDataType;
			tUnit.dataLength &= 0xFFL;
			tUnit.dataLength = cDataLength[0] << 8;
			tUnit.dataLength |= (long) (cDataLength[1] & 0xFF);
			iIndex += 2;

			// Ensure that all of the data in the unit is there before proceeding
			if (vData.length() < (iIndex + tUnit.dataLength)) {
				break;
			}

			// Load the data into the unit
			switch (tUnit.dataType) {
			case VSProtocolUnit_Types.ByteArray:
				tUnit.byteArrayValue = vData.getBytes(iIndex,
						(int) tUnit.dataLength);
				break;
			case VSProtocolUnit_Types.LongNumber:
				tUnit.longValue = vData.getLong(iIndex,
						iIndex + (int) tUnit.dataLength);
				break;
			case VSProtocolUnit_Types.UnsignedLongNumber:
				tUnit.unsignedLongValue = vData.getLong(iIndex,
						iIndex + (int) tUnit.dataLength);
				break;
			case VSProtocolUnit_Types.String:
				tUnit.stringValue = vData.getString(iIndex,
						iIndex + (int) tUnit.dataLength);
				break;
			case VSProtocolUnit_Types.Boolean:
				// A Boolean reads only the first byte of its body; any nonzero byte is true.
				tUnit.booleanValue = vData.getByte(iIndex) != 0;
				break;
			// Date, ExtByteArray and unknown codes are kept as raw bytes.
			default:
				tUnit.byteArrayValue = vData.getBytes(iIndex,
						(int) tUnit.dataLength);
				break;
			}

			vUnits.add(tUnit);
			iIndex += tUnit.dataLength;
		}

		return iIndex;
	}

	/**
	 * Writes the header for one unit into vData. For normal units, only the low 13 bits of the
	 * length are written, so lengths up to 8191 fit. Example: String with length 300 (0x12C) gives
	 * 0x61 0x2C.
	 */
	boolean appendHeader(ByteArray vData, int data_type, long data_length) {

		if (data_type == VSProtocolUnit_Types.ExtByteArray)
		{
			byte[] cHeader = new byte[2];
			byte size1 = 0;
			byte size2 = 0;
			int numberLen = 0;
			// numberLen is the smallest n with data_length <= 255^n. The header holds n, and n
			// big-endian length bytes follow it. Example: 1000 gives n = 2 and the bytes 0xC0 0x02
			// 0x03 0xE8.
			while (data_length > Math.pow(255, numberLen))
				numberLen++;
			size1 = (byte) ((numberLen & 0x1F00) >> 8);
			size2 = (byte) (numberLen & 0xFF);
			cHeader[0] = (byte) (data_type << 5);
			cHeader[0] |= size1;
			cHeader[1] = size2;
			byte[] lenData = new byte[numberLen];
			for (int i = 0; i < numberLen; i++) {
				long tt = (data_length & (0xffL << (numberLen - i - 1) * 8));
				lenData[i] = (byte) (tt >> ((numberLen - i - 1) * 8));
			}
			try {
				vData.addByteArray(cHeader);
				vData.addByteArray(lenData);
			} catch (VSLException e) {
			}

			return true;
		} else {
			byte[] cHeader = new byte[2];
			byte size1 = 0;
			byte size2 = 0;
			size1 = (byte) ((data_length & 0x1F00) >> 8);
			size2 = (byte) (data_length & 0xFF);
			cHeader[0] = (byte) (data_type << 5);
			cHeader[0] |= size1;
			cHeader[1] = size2;
			try {
				vData.addByteArray(cHeader);
			} catch (VSLException e) {
			}
		}
		return true;
	}

	public boolean appendByteArray(byte[] vByteArray) {
		appendHeader(_dataSend, VSProtocolUnit_Types.ByteArray,
				vByteArray.length);
		try {
			_dataSend.addByteArray(vByteArray);
		} catch (VSLException e) {
			e.printStackTrace();
		}
		types.add(VSProtocolUnit_Types.ByteArray);
		datas.add(new ByteArray(vByteArray));
		return true;
	}

	public boolean appendExtByteArray(byte[] vByteArray) {
		appendHeader(_dataSend, VSProtocolUnit_Types.ExtByteArray,
				vByteArray.length);
		try {
			_dataSend.addByteArray(vByteArray);
		} catch (VSLException e) {
			e.printStackTrace();
		}
		types.add(VSProtocolUnit_Types.ExtByteArray);
		datas.add(new ByteArray(vByteArray));
		return true;
	}

	public boolean appendLongNumber(long LongNumber) {
		byte[] cLongNumber = new byte[4];
		appendHeader(_dataSend, VSProtocolUnit_Types.LongNumber, 4);
		// Only the low 32 bits are written, big-endian. Example: 0x12345678 gives the bytes 12 34
		// 56 78.
		cLongNumber[0] = (byte) ((LongNumber & 0xFF000000L) >> 24);
		cLongNumber[1] = (byte) ((LongNumber & 0x00FF0000L) >> 16);
		cLongNumber[2] = (byte) ((LongNumber & 0x0000FF00L) >> 8);
		cLongNumber[3] = (byte) ((LongNumber & 0x000000FFL));
		try {
			_dataSend.addByteArray(cLongNumber);
		} catch (VSLException e) {
			e.printStackTrace();
		}
		types.add(VSProtocolUnit_Types.LongNumber);
		datas.add(LongNumber);
		return true;
	}

	public boolean appendString(String StringValue) {
		try {
			// The header length is the UTF-8 byte count, not the character count, so a character
			// that takes several bytes counts each byte.
			appendHeader(_dataSend, VSProtocolUnit_Types.String, StringValue
					.getBytes("utf-8").length);
			_dataSend.addString(StringValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		types.add(VSProtocolUnit_Types.String);
		datas.add(StringValue);
		return true;
	}

	public boolean appendBoolean(boolean BoolValue) {
		appendHeader(_dataSend, VSProtocolUnit_Types.Boolean, 1);
		try {
			_dataSend.addBoolean(BoolValue);
		} catch (VSLException e) {
			e.printStackTrace();
		}
		types.add(VSProtocolUnit_Types.Boolean);
		datas.add(BoolValue);
		return true;
	}

	public void PrepareForEncode(long request_id, int message_class,
			int message_subclass) {
		// Clears the payload so that units from a previous encode are not sent again.
		_dataSend.flush();
		// Assign a new request id
		synchronized (HM550Message.class) {

			_requestID++;
			// IDs cycle through 1..65534: after 65534 the counter reaches 65535 and resets to 1.
			// Every ID fits the 2-byte field in Encode, and 0 is never issued after the first
			// increment.
			if (_requestID >= 65535)
				_requestID = 1;
			_localReqID = _requestID;
		}
		_messageType = message_class;
		_messageSubclass = message_subclass;
	}
	
	@Override
	public String toString() { 
		return "Type:" +_messageType + " subClass:" + _messageSubclass + " siteID:" + _siteID + " useFileStream:" + use_file_stream + "\n" 
	+ types + "\n" + datas;
	}
}

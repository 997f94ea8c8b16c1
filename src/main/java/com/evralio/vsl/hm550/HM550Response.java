/*
 * Holds one decoded incoming message: its type, subclass, request ID, parsed parameter units and
 * raw bytes, plus a response ID taken from a static counter shared by all instances.
 */
package com.evralio.vsl.hm550;

import java.util.Vector;

public class HM550Response {

	private byte[] rawData;
	private Vector<TVSProtocolMessageUnit> params = new Vector<TVSProtocolMessageUnit>();
	private int requestID = 0;
	private int msgType;
	private int subClass;
	private int responseID = 0;
	private static Integer seq = 0;

	public HM550Response() {
		// Each new instance takes the counter's value and then increments it. Once the counter
		// reaches Integer.MAX_VALUE it stops advancing, and every later response gets ID 0.
		if (seq.intValue() == Integer.MAX_VALUE) {
			responseID = 0;
		} else {

			responseID = seq++;
		}

	}

	/**
	 * @return the responseID
	 */
	public int getResponseID() {
		return responseID;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getSubClass() {
		return subClass;
	}

	public void setSubClass(int subClass) {
		this.subClass = subClass;
	}

	/**
	 * @return the params
	 */
	public Vector<TVSProtocolMessageUnit> getParams() {
		return params;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	public void setParams(Vector<TVSProtocolMessageUnit> params) {
		this.params = params;
	}

	public void setRequestID(int req) {
		this.requestID = req;
	}

	public int getRequestID() {
		return requestID;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}
	
	@Override
	public String toString() {
		String result = "";
		result = "TYPE:"+this.msgType +", SUBCLASS:" + this.subClass + ", REQ:" + this.requestID
				+ ", RES:" + this.responseID + "\r\n";
		for (int i = 0; i < this.params.size(); i++) {
			// Parameters are numbered from 1 in this text.
			result += "PARAM " + (i + 1) + " TYPE:" + this.params.get(i).dataType + "     :" + this.params.get(i).toString()  + "\r\n";
		}
		return result;
	}

}

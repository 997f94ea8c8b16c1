package com.evralio.vsl.hm550;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;
import com.evralio.vsl.hm550.test.TestLogger;
import com.evralio.vsl.hm550.tools.ByteArray;

public class HM550MessageTest {

	/**
	 * The client's STARTTLS request (class 0, subclass 33, one empty string unit) with request id 1.
	 */
	@Test
	public void encodesFrameWithLengthIdUnitsAndLrc() {
		HM550Message msg = new HM550Message(true, new TestLogger());
		msg.PrepareForEncode(0, 0, 33);
		msg.setRequestID(1);
		msg.appendString("");
		byte[] frame = msg.Encode().getBytes();
		assertArrayEquals(new byte[] { 0x56, 0x53, 0x00, 0x0c, 0x00, 0x01, 0x00, 0x21, 0x00, 0x60, 0x00, 0x37 }, frame);
	}

	@Test
	public void splitsUnitsOfEveryTypeBackOut() {
		HM550Message msg = new HM550Message(true, new TestLogger());
		msg.PrepareForEncode(0, 0, 80);
		msg.appendLongNumber(70000);
		msg.appendString("h\u00e9llo");
		msg.appendBoolean(true);
		ByteArray data = msg.Data();
		Vector<Object> units = new Vector<Object>();
		int end = msg.SplitDataIntoUnits(data, 0, data.length(), units);
		assertEquals(data.length(), end);
		assertEquals(3, units.size());
		assertEquals(70000L, ((TVSProtocolMessageUnit) units.get(0)).longValue);
		assertEquals("h\u00e9llo", ((TVSProtocolMessageUnit) units.get(1)).stringValue);
		assertTrue(((TVSProtocolMessageUnit) units.get(2)).booleanValue);
	}

	/** A test directory search names its configuration file ahead of the search fields. */
	@Test
	public void testConfigSearchCarriesConfigFile() {
		HM550Message msg = new TCPHM550Connection(new TestLogger(), true).Request_Directory_TestConfigSearch("ldap.xml", "smith", 1, 30, 50, new byte[0]);
		ByteArray data = msg.Data();
		Vector<Object> units = new Vector<Object>();
		msg.SplitDataIntoUnits(data, 0, data.length(), units);
		assertEquals(6, units.size());
		assertEquals("ldap.xml", ((TVSProtocolMessageUnit) units.get(0)).stringValue);
		assertEquals("smith", ((TVSProtocolMessageUnit) units.get(1)).stringValue);
	}

	/** Bytes written to an upload before the server's answer (here after 300 ms) go out once it arrives. */
	@Test
	public void uploadWaitsForTheServersAnswer() throws Exception {
		final Vector<HM550Message> sent = new Vector<HM550Message>();
		final TCPHM550Connection conn = new TCPHM550Connection(new TestLogger(), true) {
			public void SendData(HM550Message message) {
				sent.add(message);
			}
		};
		ServerFileOutputStream out = new ServerFileOutputStream(new TestLogger(), conn, 16L, 2, "/myAttendant/buttons/ub_1");
		final long request = sent.get(0).getRequestID();
		new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException ex) {
			}
			conn.responseQueue.OnResult_Streaming_SendFileForResource(request, 0, 9, "ub_1");
		}).start();
		out.write("group;1\r\n".getBytes("UTF-8"));
		assertEquals(2, sent.size());
		assertEquals(131, sent.get(1).getSubClass());
	}
}

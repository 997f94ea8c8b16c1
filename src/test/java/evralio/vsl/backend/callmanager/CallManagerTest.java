package evralio.vsl.backend.callmanager;

import static evralio.vsl.backend.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;

/**
 * Dial, answer, hang up and transfer as the dial box drives the CallManager of david (extension
 * 400), answered by the stand-in server; bruno (extension 200) is on a plain HM550 connection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallManagerTest {

	/**
	 * The tests run in name order and share this state: c_ transfers the call answered in b_, and
	 * d_ skips deliveries left over from c_.
	 */
	private static CallManager calls;
	private static Phone bruno;
	/**
	 * Set from the transfer callback; c_ reads it right after makeCall returns, with no waiting.
	 */
	private static boolean transferStarted;

	private static final Listener LISTENER = new Listener();

	private static class Listener implements IMakeCallListener, ITransferListener {
		public boolean isInternal() {
			return true;
		}

		public int isVideo(int id) {
			return 0;
		}

		public void transferStarted() {
			transferStarted = true;
		}

		public void transferFailed(CallEntry call) {
		}

		public int askTransferCall(CallEntry call) {
			return 2;
		}

		public void transferCompleted(CallEntry call) {
		}
	}

	/** A user's side on a plain HM550 connection to the stand-in: sends requests, waits for frames. */
	public static class Phone implements AutoCloseable {
		private final Socket socket;
		private final DataInputStream in;
		private int id;

		public Phone(String user, String password) throws Exception {
			socket = new Socket("127.0.0.1", 8779);
			// A silent server makes await fail after 10 s instead of hanging the test.
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			send(0, 17, user, password, 0, "test");
			// The first unit of the reply is the login result, 0 for success.
			assertEquals(0L, await(0, 65).get(0));
		}

		/** Units: Integer or short String. */
		public void send(int cls, int sub, Object... units) throws IOException {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			// 9 header bytes: 'V', 'S', zero, the length in byte 3, zero, the request number in
			// byte 5 (wrapping at 256), class, subclass, zero.
			frame.write(new byte[] { 'V', 'S', 0, 0, 0, (byte) ++id, (byte) cls, (byte) sub, 0 });
			for (Object u : units) {
				// Each unit is a type byte (3 << 5 for text, 1 << 5 for an integer), a length byte
				// and the data; integers go big-endian in 4 bytes.
				int n = u instanceof String ? 0 : (Integer) u;
				byte[] b = u instanceof String ? ((String) u).getBytes(StandardCharsets.UTF_8) : new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
				frame.write(u instanceof String ? 3 << 5 : 1 << 5);
				frame.write(b.length);
				frame.write(b);
			}
			byte[] bytes = frame.toByteArray();
			// The length counts the checksum byte too. For send(4, 1, id): 9 header bytes + 6 unit
			// bytes + 1 = 16. The whole frame has to stay below 256 bytes because the length fills
			// one byte.
			bytes[3] = (byte) (bytes.length + 1);
			// The checksum is the sum of the signed bytes, and write(int) sends only its low 8
			// bits.
			int sum = 0;
			for (byte b : bytes)
				sum += b;
			socket.getOutputStream().write(bytes);
			socket.getOutputStream().write(sum);
		}

		/** The units (Long, String) of the next frame of that class and subclass. */
		public List<Object> await(int cls, int sub) throws IOException {
			while (true) {
				// The low two bytes of the first int give the total length. Array bytes 0 to 3
				// stay zero, and only bytes from index 4 on are used.
				byte[] frame = new byte[in.readInt() & 0xFFFF];
				in.readFully(frame, 4, frame.length - 4);
				List<Object> units = new ArrayList<Object>();
				// Units run from byte 9 up to the checksum byte at the end; values of up to 8
				// bytes are read big-endian into a long.
				for (int pos = 9; pos < frame.length - 1; pos += 2 + (frame[pos + 1] & 0xFF)) {
					long v = 0;
					for (int k = 0; k < (frame[pos + 1] & 0xFF); k++)
						v = v << 8 | frame[pos + 2 + k] & 0xFF;
					units.add(frame[pos] >> 5 == 3 ? new String(frame, pos + 2, frame[pos + 1] & 0xFF, StandardCharsets.UTF_8) : v);
				}
				// Frames of any other class or subclass are read and dropped, so they can no
				// longer be awaited.
				if (frame[6] == cls && (frame[7] & 0xFF) == sub)
					return units;
			}
		}

		public void close() throws IOException {
			socket.close();
		}
	}

	@BeforeClass
	public static void logIn() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
		calls = Controller.getInstance().getCallManager();
		bruno = new Phone("bruno", "pass200");
	}

	@AfterClass
	public static void hangUp() throws Exception {
		bruno.close();
	}

	/** The dial box sends "U200"; bruno's phone rings, he answers, david hangs up and both calls clear. */
	@Test
	public void a_dialBoxCallIsAnsweredAndHungUp() throws Exception {
		long request = calls.makeCall("U200", true, LISTENER, LISTENER);
		assertTrue(request > 0);
		// Unit 0 of the delivery is the call's id and unit 1 the calling extension.
		List<Object> delivered = bruno.await(4, 132);
		assertEquals("400", delivered.get(1));
		final int id = ((Long) delivered.get(0)).intValue();
		assertTrue(waitFor(() -> calls.getCall(id) != null && calls.getCall(id).getCallState() == 1));
		assertTrue(calls.getCall(id).isOutboundCall());
		assertEquals("200", calls.getCall(id).getCalledNumber().getDisplayNumber());

		// The second phone answers the call by its id.
		bruno.send(4, 1, id);
		assertTrue(waitFor(() -> calls.getCall(id).getCallState() == 2));
		assertTrue(calls.releaseCall(id));
		assertEquals((long) id, bruno.await(4, 130).get(0));
		assertTrue(waitFor(() -> calls.getCall(id) == null && Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == 25));
		// a lone prefix is no destination
		assertEquals(-1, calls.makeCall("U", true, LISTENER, LISTENER));
	}

	/** bruno calls david, whose call rings in state 1 and is answered; with no ringing call there is nothing to answer. */
	@Test
	public void b_inboundCallIsAnswered() throws Exception {
		assertFalse(calls.answerCall(LISTENER, 1));
		bruno.send(4, 8, "U400");
		// The call's id comes back in unit 0 of the reply to the dial request.
		final int id = ((Long) bruno.await(4, 56).get(0)).intValue();
		assertTrue(waitFor(() -> calls.getCall(id) != null && calls.getCall(id).getCallState() == 1));
		assertFalse(calls.getCall(id).isOutboundCall());
		assertTrue(calls.answerCall(LISTENER, id));
		assertTrue(waitFor(() -> calls.getCall(id).getCallState() == 2));
		assertEquals("200", bruno.await(4, 134).get(1));
	}

	/**
	 * Dialling while connected transfers the established call; with transfer mode 0 (blind) the call
	 * leaves david's list and rings at clara's extension.
	 */
	@Test
	public void c_dialWhileConnectedTransfersBlind() throws Exception {
		// the device state comes after the call's events
		assertTrue(waitFor(() -> Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == 7));
		// The transfer below is blind only while the mode is 0.
		assertEquals(0, calls.getTransferMode());
		// While a call is connected, makeCall transfers it and returns 0 instead of a positive
		// request number.
		assertEquals(0, calls.makeCall("U300", true, LISTENER, LISTENER));
		assertTrue(transferStarted);
		// Unit 3 of the frame is the extension the transferred call now rings at.
		assertEquals("300", bruno.await(4, 140).get(3));
		assertTrue(waitFor(() -> calls.getCalls().isEmpty()));
	}

	/** The call pop-up's voicemail button diverts a ringing call to david's voicemail number (799). */
	@Test
	public void d_ringingCallIsDivertedToVoicemail() throws Exception {
		bruno.send(4, 8, "U400");
		final int id = ((Long) bruno.await(4, 56).get(0)).intValue();
		assertTrue(waitFor(() -> calls.getCall(id) != null && calls.getCall(id).getCallState() == 1));
		assertTrue(calls.getCall(id).redirectVoiceMail());
		assertTrue(waitFor(() -> calls.getCall(id) == null));
		// bruno's deliveries: the earlier transfer's, this call's at 400, then at the voicemail number
		List<Object> delivered;
		// await also drops frames of other classes while this loop runs.
		do
			delivered = bruno.await(4, 132);
		while (!delivered.get(0).equals((long) id) || "400".equals(delivered.get(3)));
		assertEquals("799", delivered.get(3));
		// The second phone ends the diverted call, and the release comes back under the same id.
		bruno.send(4, 11, id);
		assertEquals((long) id, bruno.await(4, 130).get(0));
	}
}

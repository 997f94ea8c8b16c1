package com.evralio.vsl.hm550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ErrorAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;
import com.evralio.vsl.hm550.tcp.SocketReader;
import com.evralio.vsl.hm550.test.TestLogger;
import com.evralio.vsl.hm550.tools.ThreadPool;

/**
 * Server frames written to a loopback socket are read by the client's SocketReader and dispatched
 * by the response queue to the listeners implementing the callback's interface.
 */
public class HM550ResponseQueueTest {

	private TestLogger logger = new TestLogger();
	private ThreadPool pool = new ThreadPool(logger);
	private HM550ResponseQueue queue;
	private SocketReader reader;
	private ServerSocket server;
	private Socket client;
	private Socket serverSide;

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port, and binding to loopback keeps the test local.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		// The client's pending connection is already queued, so accept returns at once.
		serverSide = server.accept();
		// The queue starts and is registered with the reader before the reader starts, so no frame
		// read is lost.
		queue = new HM550ResponseQueue(pool, logger);
		queue.start();
		reader = new SocketReader(pool, client, logger);
		reader.addSocketPacketListener(queue);
		reader.start();
	}

	@After
	public void tearDown() throws Exception {
		// Every test gets fresh threads and sockets, so all of them are released here.
		reader.cancelThread();
		queue.cancelThread();
		client.close();
		serverSide.close();
		server.close();
	}

	private byte[] frame(int requestId, int msgClass, int subClass, Object... units) {
		HM550Message msg = new HM550Message(true, logger);
		msg.PrepareForEncode(0, msgClass, subClass);
		msg.setRequestID(requestId);
		for (Object unit : units) {
			// Strings become string units; anything else must be an Integer and becomes a
			// long-number unit.
			if (unit instanceof String)
				msg.appendString((String) unit);
			else
				msg.appendLongNumber((Integer) unit);
		}
		return msg.Encode().getBytes();
	}

	private void send(byte[]... frames) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] f : frames)
			out.write(f);
		// All frames go out in one write, so the reader can receive several frames in a single
		// read.
		serverSide.getOutputStream().write(out.toByteArray());
	}

	/** A login result (0/65) reaches the administration listener with its request id and units; a user listener gets nothing. */
	@Test
	public void resultFrameReachesAdministrationListener() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final Vector<Object> got = new Vector<Object>();
		queue.addListener(new AdministrationAdapter() {
			public void OnResult_Administration_ProtocolLogin(long request_id, int result, String extension) {
				got.add(request_id);
				got.add(result);
				got.add(extension);
				done.countDown();
			}
		});
		final Vector<Object> userCalls = new Vector<Object>();
		queue.addListener(new UserAdapter() {
			public void OnEvent_User_StatusChanged(int user_id, int status) {
				userCalls.add(user_id);
			}
		});
		// Request id 7, then result 0, extension "100" and a trailing 0.
		send(frame(7, 0, 65, 0, "100", 0));
		// Bounded so a frame that is never dispatched fails the test instead of hanging it.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The request id arrives as a long, hence 7L.
		assertEquals(7L, got.get(0));
		assertEquals(0, got.get(1));
		assertEquals("100", got.get(2));
		assertTrue(userCalls.isEmpty());
	}

	/** An online event (3/130) and a ProtocolDisconnect for a duplicated login (0/132, reason 1) in one read. */
	@Test
	public void eventFramesReachUserAndErrorListeners() throws Exception {
		// One count for each of the two frames sent.
		final CountDownLatch done = new CountDownLatch(2);
		final Vector<Object> got = new Vector<Object>();
		queue.addListener(new UserAdapter() {
			public void OnEvent_User_StatusChanged(int user_id, int status) {
				got.add(user_id);
				got.add(status);
				done.countDown();
			}
		});
		queue.addListener(new ErrorAdapter() {
			public void onDuplicatedLogin() {
				got.add("duplicated");
				done.countDown();
			}
		});
		// Event frames carry request id 0.
		send(frame(0, 3, 130, 42, 1), frame(0, 0, 132, 1));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The order in got assumes the frames are dispatched in the order they were sent.
		assertEquals(42, got.get(0));
		assertEquals(1, got.get(1));
		assertEquals("duplicated", got.get(2));
	}
}

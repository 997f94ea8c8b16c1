package com.evralio.vsl.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.application.Application;
import com.evralio.vsl.hm550.IHM550Connection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;

/**
 * GUI test: anna's chat window loads the room list and a room's history the server hands out as
 * JSON downloads (served here from a local HTTP server), and counts a colleague's new message as
 * unread. First a message bruno sends in a room of his own arrives from the stand-in, which
 * also hands out anna's room list (before the served one, which replaces it).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatWindowTest {

	/** Direct chat 11 of anna (member 101) and bruno (102); group 12 "Team" with david; room 13 disabled. */
	private static final String ROOMS = "[" //
			+ "{\"Room\":{\"ID\":11,\"Name\":\"\",\"IsActive\":true,\"Members\":[" + member(101, 11, 1) + "," + member(102, 11, 2) + "]},"
			+ "\"RoomCreatedTime\":\"2026-01-01T08:00:00\","
			+ "\"LastMessage\":{\"ID\":5,\"MemberID\":102,\"Type\":0,\"Time\":\"2026-01-02T09:00:00\",\"Data\":\"see you\"}},"
			+ "{\"Room\":{\"ID\":12,\"Name\":\"Team\",\"IsActive\":true,\"Members\":[" + member(201, 12, 1) + "," + member(202, 12, 2) + ","
			+ member(203, 12, 4) + "]},\"RoomCreatedTime\":\"2026-01-03T08:00:00\"},"
			+ "{\"Room\":{\"ID\":13,\"Name\":\"Old\",\"IsActive\":false,\"Members\":[]},\"RoomCreatedTime\":\"2026-01-05T08:00:00\"}]";

	/** Two messages of room 11, a member activity and a message of another room's member. */
	private static final String HISTORY = "[" //
			+ "{\"ID\":1,\"MemberID\":101,\"Type\":0,\"Time\":\"2026-01-02T08:00:00\",\"Data\":\"hello\"},"
			+ "{\"ID\":2,\"MemberID\":102,\"Type\":1,\"Time\":\"2026-01-02T08:10:00\",\"Data\":\"\"},"
			+ "{\"ID\":3,\"MemberID\":999,\"Type\":0,\"Time\":\"2026-01-02T08:20:00\",\"Data\":\"elsewhere\"},"
			+ "{\"ID\":5,\"MemberID\":102,\"Type\":0,\"Time\":\"2026-01-02T09:00:00\",\"Data\":\"see you\"}]";

	private static HttpServer server;

	private static ChatWindow chatWindow;

	private static String member(int id, int room, int user) {
		return "{\"ID\":" + id + ",\"RoomID\":" + room + ",\"EndPoint\":\"vsl:" + user + "\",\"IsActive\":true,\"IsSpy\":false,\"IsMuted\":false,\"LastObservedActivity\":0}";
	}

	private static void serve(String path, final String json) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = json.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	@BeforeClass
	public static void openChatWindow() throws Exception {
		assertEquals(0, StandInSession.login("anna", "pass100", 0));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serve("/rooms", ROOMS);
		serve("/history", HISTORY);
		server.start();
		chatWindow = Application.getInstance().getChatWindow();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	private static String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			} else if (component instanceof Container) {
				find((Container) component, type, found);
			}
		}
		return found;
	}

	private static List<String> roomNames() throws Exception {
		final List<String> names = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (ChatRoom room : find(chatWindow.getContentPane(), ChatRoom.class, new ArrayList<ChatRoom>())) {
					names.add(room.getRoomName());
				}
			}
		});
		return names;
	}

	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void roomListHistoryAndUnreadMessage() throws Exception {
		new HttpDownloader(chatWindow, url("/rooms"), HttpDownloader.ROOM_LIST).execute();
		// newest first; the direct chat is named after bruno, the disabled room is left out
		assertTrue(waitFor(() -> roomNames().toString().equals("[Team, Bruno Costa]")));

		chatWindow.setSelectedChatRoom(11);
		SwingUtilities.invokeAndWait(() -> {
		});
		new HttpDownloader(chatWindow, url("/history"), HttpDownloader.HISTORY).execute();
		assertTrue(waitFor(() -> find(chatWindow.getContentPane(), ChatMessage.class, new ArrayList<ChatMessage>()).size() == 2));

		// bruno writes in the group while the window is not active
		chatWindow.processMessage(12, 6, 202, "2026-01-04T10:00:00", 0, "meeting?");
		assertTrue(waitFor(() -> chatWindow.getTitle().endsWith("(1)")));
		assertEquals("[Team, Bruno Costa]", roomNames().toString());
		chatWindow.processMessage(11, 7, 102, "2026-01-04T10:05:00", 0, "lunch?");
		assertTrue(waitFor(() -> roomNames().toString().equals("[Bruno Costa, Team]")));
	}

	/** Reads the frames of a plain HM550 connection up to the CreateRoom result; returns its room. */
	private static int createdRoom(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		while (true) {
			byte[] frame = new byte[(in.readInt() & 0xFFFF) - 4];
			in.readFully(frame);
			if (frame[2] == 9 && frame[3] == 49) {
				return ByteBuffer.wrap(frame, 13, 4).getInt();
			}
		}
	}

	private static int unread(String message) throws Exception {
		final int[] unread = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			for (ChatRoom room : find(chatWindow.getContentPane(), ChatRoom.class, new ArrayList<ChatRoom>())) {
				if (message.equals(room.getLastMessage())) {
					unread[0] = room.getUnreadCount();
				}
			}
		});
		return unread[0];
	}

	@Test
	public void colleaguesMessageArrivesInHisRoomFromTheServer() throws Exception {
		IHM550Connection connection = Controller.getInstance().getConnection();
		String text = "lunch at " + System.nanoTime();
		try (Socket bruno = new Socket(InetAddress.getLoopbackAddress(), 8779)) {
			OutputStream out = bruno.getOutputStream();
			out.write(connection.Request_Administration_ProtocolLogin("bruno", "pass200", 0, "test").Encode().getBuffer());
			out.write(connection.Request_InstantMessaging_CreateRoom("[\"vsl:1\"]").Encode().getBuffer());
			out.write(connection.Request_InstantMessaging_SendMessage(createdRoom(bruno), text).Encode().getBuffer());
			// anna's window learns of the room from the room list it downloads from the stand-in
			assertTrue(waitFor(() -> unread(text) == 1));
		}
	}
}

package com.evralio.vsl.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.application.Application;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;

/**
 * GUI test: anna's chat window loads her room list and a room's history, which the stand-in hands
 * out as JSON downloads, and shows what bruno (on a plain HM550 connection) writes as new
 * activities, counting them as unread.
 */
public class ChatWindowTest {

	private static ChatWindow chatWindow;

	private static Socket bruno;

	/** bruno's direct chat with anna, his group "Team" with anna and david, and a disabled room. */
	private static int direct, team, old;

	private static void send(HM550Message message) throws Exception {
		bruno.getOutputStream().write(message.Encode().getBuffer());
	}

	/** Reads bruno's frames up to the CreateRoom result; returns its room. */
	private static int createdRoom() throws Exception {
		DataInputStream in = new DataInputStream(bruno.getInputStream());
		while (true) {
			// The low 16 bits of the first 4 bytes give a length that includes those 4 bytes,
			// hence the -4.
			byte[] frame = new byte[(in.readInt() & 0xFFFF) - 4];
			in.readFully(frame);
			// Frames without 9 and 49 at offsets 2 and 3 are skipped until the CreateRoom result
			// arrives.
			if (frame[2] == 9 && frame[3] == 49) {
				// The room id is the 4-byte integer at offset 13 of the rest of the frame.
				return ByteBuffer.wrap(frame, 13, 4).getInt();
			}
		}
	}

	@BeforeClass
	public static void openChatWindow() throws Exception {
		assertEquals(0, StandInSession.login("anna", "pass100", 0));
		IHM550Connection connection = Controller.getInstance().getConnection();
		bruno = new Socket(InetAddress.getLoopbackAddress(), 8779);
		// The logged-in connection only builds the frames; they are sent on the second socket, so
		// the server sees the second user log in.
		send(connection.Request_Administration_ProtocolLogin("bruno", "pass200", 0, "test"));
		// Each CreateRoom is followed by createdRoom(), so every id is read before the next
		// request is sent.
		send(connection.Request_InstantMessaging_CreateRoom("[\"vsl:1\"]"));
		direct = createdRoom();
		send(connection.Request_InstantMessaging_SendMessage(direct, "see you"));
		send(connection.Request_InstantMessaging_CreateRoom("[\"vsl:1\",\"vsl:4\"]"));
		team = createdRoom();
		send(connection.Request_InstantMessaging_SetRoomName(team, "Team"));
		send(connection.Request_InstantMessaging_CreateRoom("[\"vsl:1\"]"));
		old = createdRoom();
		send(connection.Request_InstantMessaging_DisableRoom(old));
		// The window is fetched after the rooms exist, so the room list it asks for when it opens
		// includes them.
		chatWindow = Application.getInstance().getChatWindow();
	}

	@AfterClass
	public static void stop() throws Exception {
		bruno.close();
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

	/** The rooms shown, top first, as "id name". */
	private static List<String> rooms() throws Exception {
		final List<String> rooms = new ArrayList<String>();
		// Components are read on the event dispatch thread, and invokeAndWait fills the list
		// before returning.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (ChatRoom room : find(chatWindow.getContentPane(), ChatRoom.class, new ArrayList<ChatRoom>())) {
					rooms.add(room.getRoomID() + " " + room.getRoomName());
				}
			}
		});
		return rooms;
	}

	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		return StandInSession.waitFor(condition, 10);
	}

	@Test
	public void roomListHistoryAndUnreadMessage() throws Exception {
		// asked for when the window opened; the direct chat is named after bruno, the disabled room is left out
		assertTrue(waitFor(() -> rooms().contains(direct + " Bruno Costa") && rooms().contains(team + " Team")));
		assertFalse(rooms().stream().anyMatch(room -> room.startsWith(old + " ")));

		chatWindow.setSelectedChatRoom(direct);
		// The direct chat's history holds the one message sent during setup.
		assertTrue(waitFor(() -> find(chatWindow.getContentPane(), ChatMessage.class, new ArrayList<ChatMessage>()).size() == 1));

		// bruno writes in the group while the window is not active
		send(Controller.getInstance().getConnection().Request_InstantMessaging_SendMessage(team, "meeting?"));
		assertTrue(waitFor(() -> chatWindow.getTitle().endsWith("(1)")));
		// The room with new activity moves to the top.
		assertEquals(team + " Team", rooms().get(0));
		send(Controller.getInstance().getConnection().Request_InstantMessaging_SendMessage(direct, "lunch?"));
		// A later message in the direct chat moves it back above the group.
		assertTrue(waitFor(() -> rooms().get(0).equals(direct + " Bruno Costa")));
	}
}

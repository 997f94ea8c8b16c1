package com.evralio.vsl.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evralio.application.Application;
import com.evralio.vsl.hm550.test.TestLogger;
import com.evralio.vsl.ui.chat.models.Member;
import com.evralio.vsl.ui.chat.models.Message;
import com.evralio.vsl.ui.chat.models.Room;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

public class ChatRoomTest {

	private static final long LOCAL_USER = 7;

	private Object previousApplication;

	private Object previousUserManager;

	private IDictionary previousDictionary;

	private static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Room asks the application for the local user's id, which it takes from the controller's user
	 * manager. The application is made without its constructor, which would load theme and
	 * settings files, and the user manager only knows the local user. The dictionary gives the
	 * date and time formats and otherwise the key.
	 */
	@Before
	public void setUpLocalUser() throws Exception {
		Controller.getInstance().setLogger(new TestLogger());
		previousDictionary = Controller.getInstance().getDictionary();
		Controller.getInstance().setDictionary((IDictionary) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDictionary.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getPhrase")) {
							if ("date_time_format_SDATE".equals(args[0])) {
								return "dd.MM.yyyy";
							}
							if ("date_time_format_TIME".equals(args[0])) {
								return "HH:mm:ss";
							}
							return args[0];
						}
						return null;
					}
				}));

		Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
		Object unsafe = field(unsafeClass, "theUnsafe").get(null);
		Object application = unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, Application.class);
		previousApplication = field(Application.class, "app").get(null);
		field(Application.class, "app").set(null, application);

		final UserItem localUser = new UserItem(null, null, null);
		localUser.setUserID(LOCAL_USER);
		IUserManager userManager = (IUserManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IUserManager.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getLocalUser")) {
							return localUser;
						}
						if (method.getReturnType() == boolean.class) {
							return false;
						}
						if (method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
							return 0;
						}
						return null;
					}
				});
		previousUserManager = field(Controller.class, "userManager").get(Controller.getInstance());
		field(Controller.class, "userManager").set(Controller.getInstance(), userManager);
	}

	@After
	public void restore() throws Exception {
		field(Application.class, "app").set(null, previousApplication);
		field(Controller.class, "userManager").set(Controller.getInstance(), previousUserManager);
		Controller.getInstance().setDictionary(previousDictionary);
	}

	/**
	 * An incoming message becomes the room's last message with its time. It counts as unread only
	 * when another member wrote it and the room is not on screen.
	 */
	@Test
	public void incomingMessageBecomesLastMessageAndCountsUnreadFromOthersOnly() throws Exception {
		Room room = new Room(null, 42, "", true, "2024-01-01 10:00:00");
		room.addMember(new Member(1, 42, "vsl:" + LOCAL_USER, true, false, false, 0));
		room.addMember(new Member(2, 42, "vsl:8", true, false, false, 0));
		ChatRoom chatRoom = new ChatRoom(null, room);

		assertTrue(chatRoom.addMessage(new Message(2, 0, "2024-01-02T09:30:00", "hello", 100), false));
		assertEquals("hello", chatRoom.getLastMessage());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 09:30:00"), chatRoom.getLastMessageTime());
		assertEquals(100, chatRoom.getLastActivityId());
		assertEquals(1, chatRoom.getUnreadCount());

		// written by the local user
		assertFalse(chatRoom.addMessage(new Message(1, 0, "2024-01-02T09:31:00", "hi", 101), false));
		// the room is shown
		assertFalse(chatRoom.addMessage(new Message(2, 0, "2024-01-02T09:32:00", "seen", 102), true));

		assertEquals("seen", chatRoom.getLastMessage());
		assertEquals(1, chatRoom.getUnreadCount());
		assertEquals(3, room.getMessages().size());
	}
}

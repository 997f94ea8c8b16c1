package com.evralio.vsl.ui.chat;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.ui.chat.models.Message;
import com.evralio.vsl.ui.chat.models.Room;
import com.evralio.vsl.ui.jni.JNIManager;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The instant messaging window: the list of chat rooms (or, while a name is typed in the search
 * field, the colleagues a chat can be started with) and the conversation of the selected room.
 * Requests go out through ChatHM550Functions; the ChatListener created here passes the server's
 * answers and events back. Those arrive on the connection's thread and are handled on the event
 * thread.
 */
public class ChatWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Number of activities asked for when a room is opened.
	 */
	private static final int HISTORY_SIZE = 100;

	/**
	 * Activity type of a chat message; other types change the room itself.
	 */
	private static final int ACTIVITY_MESSAGE = 0;

	private ChatListener chatListener;

	private Vector<ChatRoom> chatRooms = new Vector<ChatRoom>();

	private ChatRoom selectedRoom;

	/**
	 * Room to select as soon as a room list holds it, for example a room just created. -1 if none.
	 */
	private int pendingRoomId = -1;

	/**
	 * Rooms that had activity before the room list knew them; their last message is announced
	 * when they appear.
	 */
	private Vector<Integer> newActivityRooms = new Vector<Integer>();

	private JPanel roomsPanel;

	private JPanel contactsPanel;

	private JPanel listPanel;

	private JPanel messagesPanel;

	private JScrollPane messagesScroll;

	private ThemeTextField searchField;

	private JLabel roomNameLabel;

	private JLabel seenByLabel;

	private ThemeTextField inputField;

	private ThemeButton sendButton;

	private JLabel emoticonsLabel;

	private EmoticonsWindow emoticonsWindow;

	private ChatTyping chatTyping;

	/**
	 * Whether the server was told that the local user is typing in the selected room.
	 */
	private boolean typing = false;

	public ChatWindow() {
		setTitle(getWindowTitle());
		ThemeIcons.getInstance().setFrameIcons(this, "Messages_Chat", ThemeColors.getInstance().getAccentColor());
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setContentPane(createMainPanel());
		setMinimumSize(new Dimension(700, 450));

		Rectangle rect = Application.getInstance().getClientSettings().getRect("chatwindow");
		if (rect == null) {
			setSize(850, 600);
			setLocationRelativeTo(null);
		} else {
			setBounds(rect);
		}

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				markSelectedRoomRead();
			}
		});
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				Application.getInstance().getClientSettings().setRect("chatwindow", getBounds());
				if (emoticonsWindow != null) {
					emoticonsWindow.hideWindow();
				}
			}
		});

		chatListener = new ChatListener(this);
		Controller.getInstance().getConnection().addListener(chatListener);
		ChatHM550Functions.InstantMessaging_GetRoomList();
	}

	private String getWindowTitle() {
		return Controller.getInstance().getDictionary().getPhrase("messages");
	}

	private JPanel createMainPanel() {
		JPanel main = new JPanel(new BorderLayout());
		main.setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));

		// left: search field above the rooms, or above the colleagues while a name is typed
		searchField = new ThemeTextField("", Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				filterContacts();
			}

			public void removeUpdate(DocumentEvent e) {
				filterContacts();
			}

			public void changedUpdate(DocumentEvent e) {
				filterContacts();
			}
		});

		roomsPanel = new JPanel();
		roomsPanel.setLayout(new BoxLayout(roomsPanel, BoxLayout.Y_AXIS));
		roomsPanel.setOpaque(false);
		// a contact dropped on a room joins it
		roomsPanel.setDropTarget(new ChatDropTarget(this));

		contactsPanel = new JPanel();
		contactsPanel.setLayout(new BoxLayout(contactsPanel, BoxLayout.Y_AXIS));
		contactsPanel.setOpaque(false);

		listPanel = new JPanel(new CardLayout());
		listPanel.add(createScrollPane(roomsPanel), "rooms");
		listPanel.add(createScrollPane(contactsPanel), "contacts");

		JPanel leftPanel = new JPanel(new BorderLayout(0, 5));
		leftPanel.setOpaque(false);
		leftPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, ThemeColors.getInstance().getAppBorderColor()),
				BorderFactory.createEmptyBorder(5, 5, 0, 0)));
		leftPanel.setPreferredSize(new Dimension(290, 400));
		leftPanel.add(searchField, BorderLayout.NORTH);
		leftPanel.add(listPanel, BorderLayout.CENTER);

		// right: room name, conversation, seen-by line and the input row
		roomNameLabel = new JLabel(" ");
		roomNameLabel.setFont(ThemeFonts.getFont16Bold());
		roomNameLabel.setForeground(ThemeColors.getInstance().getTextColor());
		roomNameLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));

		messagesPanel = new JPanel();
		messagesPanel.setLayout(new BoxLayout(messagesPanel, BoxLayout.Y_AXIS));
		messagesPanel.setOpaque(false);
		ScrollablePanel messagesHolder = new ScrollablePanel();
		messagesHolder.add(messagesPanel, BorderLayout.NORTH);
		messagesScroll = createScrollPane(messagesHolder);
		// a contact dropped on the conversation starts a chat with that contact
		messagesScroll.setDropTarget(new ChatDropTarget(this));

		seenByLabel = new JLabel(" ", SwingConstants.RIGHT);
		seenByLabel.setFont(ChatUtils.font11);
		seenByLabel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));

		inputField = new ThemeTextField("", ChatUtils.getPhrase("type_message", "Type a message"));
		inputField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendMessage();
			}
		});
		inputField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateTyping();
			}

			public void removeUpdate(DocumentEvent e) {
				updateTyping();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		addPopupMenu(inputField);

		sendButton = new ThemeButton(ChatUtils.getPhrase("send", "Send"));
		sendButton.setPreferredSize(new Dimension(80, 30));
		sendButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendMessage();
			}
		});

		emoticonsLabel = new JLabel(EmoticonsWindow.loadEmoticonImage("EMOJI_Smile"));
		emoticonsLabel.setCursor(ChatUtils.handCursor);
		emoticonsLabel.setPreferredSize(new Dimension(30, 30));
		emoticonsLabel.setToolTipText(ChatUtils.getPhrase("emoticons", "Emoticons"));
		emoticonsLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showEmoticons();
			}
		});

		JPanel inputPanel = new JPanel(new BorderLayout(5, 0));
		inputPanel.setOpaque(false);
		inputPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 10));
		inputPanel.add(emoticonsLabel, BorderLayout.BEFORE_LINE_BEGINS);
		inputPanel.add(inputField, BorderLayout.CENTER);
		inputPanel.add(sendButton, BorderLayout.AFTER_LINE_ENDS);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setOpaque(false);
		southPanel.add(seenByLabel, BorderLayout.NORTH);
		southPanel.add(inputPanel, BorderLayout.CENTER);

		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setOpaque(false);
		rightPanel.add(roomNameLabel, BorderLayout.NORTH);
		rightPanel.add(messagesScroll, BorderLayout.CENTER);
		rightPanel.add(southPanel, BorderLayout.SOUTH);

		setInputEnabled(false);

		main.add(leftPanel, BorderLayout.WEST);
		main.add(rightPanel, BorderLayout.CENTER);
		return main;
	}

	private JScrollPane createScrollPane(Component view) {
		JScrollPane scrollPane = new JScrollPane(view);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		return scrollPane;
	}

	public ILoggingSystem getLogger() {
		return Controller.getInstance().getLogger();
	}

	public void showWindow() {
		setState(Frame.NORMAL);
		setVisible(true);
		toFront();
	}

	// rooms ---------------------------------------------------------------------------------

	private ChatRoom getChatRoom(int roomId) {
		for (ChatRoom room : chatRooms) {
			if (room.getRoomID() == roomId) {
				return room;
			}
		}
		return null;
	}

	/**
	 * Replaces the room list with the one downloaded from the server, which comes sorted newest
	 * first. Known rooms keep their unread count; disabled rooms are left out.
	 */
	public void loadChatRooms(Vector<Room> rooms) {
		Vector<ChatRoom> newRooms = new Vector<ChatRoom>();
		for (Room room : rooms) {
			if (!room.getIsActive()) {
				continue;
			}
			ChatRoom chatRoom = getChatRoom(room.getID());
			if (chatRoom != null) {
				chatRoom.updateRoom(room);
			} else {
				chatRoom = new ChatRoom(this, room);
				// A message that came before the room was known is announced now.
				if (newActivityRooms.remove(Integer.valueOf(room.getID())) && room.getLastMesage() != null) {
					if (chatRoom.addMessage(room.getLastMesage(), false)) {
						notifyMessage(chatRoom, room.getLastMesage());
					}
				}
			}
			newRooms.add(chatRoom);
		}
		for (ChatRoom chatRoom : chatRooms) {
			if (!newRooms.contains(chatRoom)) {
				chatRoom.disposePopup();
				if (chatRoom == selectedRoom) {
					clearSelection();
				}
			}
		}
		chatRooms = newRooms;
		updateRoomsPanel();

		if (selectedRoom != null) {
			roomNameLabel.setText(selectedRoom.getRoomName());
			updateSeenBy();
		}
		if (pendingRoomId != -1 && getChatRoom(pendingRoomId) != null) {
			selectRoom(getChatRoom(pendingRoomId));
			pendingRoomId = -1;
		}
		updateUnreadCount();
	}

	private void updateRoomsPanel() {
		roomsPanel.removeAll();
		for (ChatRoom room : chatRooms) {
			roomsPanel.add(room);
		}
		roomsPanel.revalidate();
		roomsPanel.repaint();
	}

	/**
	 * Selects the room with this id; a room the list does not know yet is selected once the room
	 * list, asked for here, has arrived.
	 */
	public void setSelectedChatRoom(final int roomId) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ChatRoom room = getChatRoom(roomId);
				if (room != null) {
					selectRoom(room);
				} else {
					pendingRoomId = roomId;
					ChatHM550Functions.InstantMessaging_GetRoomList();
				}
			}
		});
	}

	private void selectRoom(ChatRoom room) {
		setTyping(false);
		if (selectedRoom != null) {
			selectedRoom.setSelected(false);
		}
		selectedRoom = room;
		room.setSelected(true);
		roomNameLabel.setText(room.getRoomName());
		clearMessages();
		seenByLabel.setText(" ");
		setInputEnabled(true);
		searchField.setText("");
		ChatHM550Functions.InstantMessaging__GetRoomHistory(room.getRoomID(), HISTORY_SIZE);
		markSelectedRoomRead();
		inputField.requestFocus();
	}

	private void clearSelection() {
		setTyping(false);
		selectedRoom = null;
		roomNameLabel.setText(" ");
		seenByLabel.setText(" ");
		clearMessages();
		setInputEnabled(false);
	}

	private void removeRoom(ChatRoom room) {
		chatRooms.remove(room);
		room.disposePopup();
		if (room == selectedRoom) {
			clearSelection();
		}
		updateRoomsPanel();
		updateUnreadCount();
	}

	/**
	 * Tells the server the selected room has been seen, while the window is on screen.
	 */
	private void markSelectedRoomRead() {
		if (selectedRoom != null && isVisible()) {
			ChatHM550Functions.InstantMessaging_ObserveRoom(selectedRoom.getRoomID());
			selectedRoom.clearUnread();
			updateUnreadCount();
		}
	}

	/**
	 * Shows the number of unread messages in the title and on the main window's messages button.
	 */
	private void updateUnreadCount() {
		int unread = 0;
		for (ChatRoom room : chatRooms) {
			unread += room.getUnreadCount();
		}
		setTitle(unread > 0 ? getWindowTitle() + " (" + unread + ")" : getWindowTitle());
		if (Application.getInstance().hasMainWindow()) {
			Application.getInstance().getMainWindow().notifyUnreadInstantMessages(unread);
		}
	}

	// server events -------------------------------------------------------------------------

	/**
	 * New activity in a room. A message goes into its room and moves the room to the top; an
	 * unknown room or another kind of activity (members, name) reloads the room list.
	 */
	public void processMessage(final int roomId, final int activityId, final int memberId, final String timestamp, final int type,
			final String content) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ChatRoom room = getChatRoom(roomId);
				if (room == null || type != ACTIVITY_MESSAGE) {
					if (room == null && type == ACTIVITY_MESSAGE && !newActivityRooms.contains(roomId)) {
						newActivityRooms.add(roomId);
					}
					ChatHM550Functions.InstantMessaging_GetRoomList();
					return;
				}
				Message message = new Message(memberId, type, timestamp, content, activityId);
				boolean shown = room == selectedRoom && isActive();
				boolean unread = room.addMessage(message, shown);

				chatRooms.remove(room);
				chatRooms.add(0, room);
				updateRoomsPanel();

				if (room == selectedRoom) {
					hideTyping(memberId);
					showMessage(message);
					updateSeenBy();
					if (shown) {
						ChatHM550Functions.InstantMessaging_ObserveRoom(roomId);
					}
				}
				if (unread) {
					updateUnreadCount();
					notifyMessage(room, message);
				}
			}
		});
	}

	/**
	 * Announces a message from someone else: the window opens by itself unless the user is typing
	 * elsewhere (then the main window flashes), and a traypop shows it while the window is not
	 * active.
	 */
	private void notifyMessage(ChatRoom room, Message message) {
		Application.showUnreadMessage(room.getRoomName(), room.getRoomIcon(), message);
		JNIManager jniManager = Application.getInstance().getJNIManager();
		if (!isVisible()) {
			if (jniManager == null || jniManager.canOpenChatWindow()) {
				setAutoRequestFocus(false);
				setVisible(true);
				setAutoRequestFocus(true);
			} else {
				jniManager.doFlash();
			}
		}
		if (!isActive() && Application.getInstance().hasMainWindow() && Application.getInstance().getMainWindow().getTrayPopManager() != null) {
			Application.getInstance().getMainWindow().getTrayPopManager().showChatTraypop(room);
		}
	}

	/**
	 * The downloaded history of the selected room. Activities of other rooms (a late answer for a
	 * room no longer selected) are skipped by their member ids.
	 */
	public void loadChatHistory(Vector<Message> messages) {
		if (selectedRoom == null) {
			return;
		}
		Collections.sort(messages, new Comparator<Message>() {
			public int compare(Message m1, Message m2) {
				return m1.getID() < m2.getID() ? -1 : (m1.getID() == m2.getID() ? 0 : 1);
			}
		});
		clearMessages();
		for (Message message : messages) {
			if (message.getType() == ACTIVITY_MESSAGE && selectedRoom.getRoom().hasMember(message.getMemberID())) {
				showMessage(message);
			}
		}
		updateSeenBy();
	}

	public void memberTyping(final int memberId, final boolean isTyping) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (selectedRoom == null || memberId == selectedRoom.getRoom().getMyMemberId()) {
					return;
				}
				ChatContact contact = selectedRoom.getMember(memberId);
				if (contact == null) {
					return;
				}
				if (isTyping) {
					showTyping(contact);
				} else {
					hideTyping(memberId);
				}
			}
		});
	}

	public void roomObserved(final int memberId, final int activityId) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatRoom room : chatRooms) {
					ChatContact contact = room.getMember(memberId);
					if (contact != null) {
						if (memberId != room.getRoom().getMyMemberId()) {
							room.getSeenByPanel().roomObserved(activityId, contact.getContactName());
						}
						if (room == selectedRoom) {
							updateSeenBy();
						}
						return;
					}
				}
			}
		});
	}

	/**
	 * Type 0 removes rooms, 1 members (the room list is reloaded), 2 messages (the selected room's
	 * history and the room list are reloaded). id may hold several ids separated by commas.
	 */
	public void entryDeleted(final int type, final String id) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (type == 0) {
					for (String roomId : id.split(",")) {
						ChatRoom room = getChatRoom(ChatUtils.parseInt(roomId.trim()));
						if (room != null) {
							removeRoom(room);
						}
					}
				} else {
					if (type == 2 && selectedRoom != null) {
						ChatHM550Functions.InstantMessaging__GetRoomHistory(selectedRoom.getRoomID(), HISTORY_SIZE);
					}
					ChatHM550Functions.InstantMessaging_GetRoomList();
				}
			}
		});
	}

	private void updateSeenBy() {
		if (selectedRoom == null) {
			return;
		}
		ChatSeenByPanel seenBy = selectedRoom.getSeenByPanel();
		if (selectedRoom.getLastActivityId() >= 0 && seenBy.getlastSeenActivity() >= selectedRoom.getLastActivityId()
				&& seenBy.getContacts().length() > 0) {
			seenByLabel.setText(ChatUtils.getPhrase("seen_by", "Seen by") + ": " + seenBy.getContacts());
		} else {
			seenByLabel.setText(" ");
		}
	}

	// conversation --------------------------------------------------------------------------

	/**
	 * Adds a message of the selected room below the others. A message of the same member within
	 * 60 seconds of the previous one joins its bubble.
	 */
	private void showMessage(Message message) {
		boolean mine = message.getMemberID() == selectedRoom.getRoom().getMyMemberId();
		java.util.Date time = message.getDate() != null ? message.getDate() : new java.util.Date();
		ChatMessage last = getLastChatMessage();
		if (last != null && last.getMemberID() == message.getMemberID() && !last.isOld(time)) {
			last.addMessage(message.getID(), message.getData(), time);
		} else {
			ChatContact contact = selectedRoom.getMember(message.getMemberID());
			String name = contact != null ? contact.getContactName() : "";
			ImageIcon image = contact != null ? contact.getUserImage() : null;
			ChatMessage chatMessage = new ChatMessage(this, message.getID(), mine ? 1 : 0, time, message.getData(), name, image);
			chatMessage.memberId = message.getMemberID();
			// the typing row stays last
			messagesPanel.add(chatMessage, chatTyping != null ? messagesPanel.getComponentCount() - 1 : messagesPanel.getComponentCount());
		}
		messagesPanel.revalidate();
		scrollToBottom();
	}

	private ChatMessage getLastChatMessage() {
		for (int i = messagesPanel.getComponentCount() - 1; i >= 0; i--) {
			if (messagesPanel.getComponent(i) instanceof ChatMessage) {
				return (ChatMessage) messagesPanel.getComponent(i);
			}
		}
		return null;
	}

	private void clearMessages() {
		hideTyping(-1);
		messagesPanel.removeAll();
		messagesPanel.revalidate();
		messagesPanel.repaint();
	}

	private void showTyping(ChatContact contact) {
		if (chatTyping != null) {
			chatTyping.updateContact(contact);
		} else {
			chatTyping = new ChatTyping(contact);
			messagesPanel.add(chatTyping);
		}
		messagesPanel.revalidate();
		scrollToBottom();
	}

	/**
	 * Removes the typing row of this member, or of anybody for -1.
	 */
	private void hideTyping(int memberId) {
		if (chatTyping != null && (memberId == -1 || chatTyping.getContact().getMemberId() == memberId)) {
			chatTyping.stopTimer();
			messagesPanel.remove(chatTyping);
			chatTyping = null;
			messagesPanel.revalidate();
			messagesPanel.repaint();
		}
	}

	private void scrollToBottom() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JScrollBar bar = messagesScroll.getVerticalScrollBar();
				bar.setValue(bar.getMaximum());
			}
		});
	}

	private void setInputEnabled(boolean enabled) {
		inputField.setEnabled(enabled);
		sendButton.setEnabled(enabled);
		emoticonsLabel.setEnabled(enabled);
	}

	private void sendMessage() {
		String text = inputField.getText().trim();
		if (selectedRoom == null || text.length() == 0) {
			return;
		}
		// The message is shown when the server reports it back as a new activity.
		ChatHM550Functions.InstantMessaging_SendMessage(selectedRoom.getRoomID(), text);
		inputField.setText("");
		setTyping(false);
	}

	private void updateTyping() {
		setTyping(inputField.getText().length() > 0);
	}

	private void setTyping(boolean isTyping) {
		if (selectedRoom != null && typing != isTyping) {
			typing = isTyping;
			ChatHM550Functions.InstantMessaging_SetTyping(selectedRoom.getRoomID(), isTyping);
		}
		if (selectedRoom == null) {
			typing = false;
		}
	}

	/**
	 * Inserts text, an emoticon code from the emoticons window, at the caret of the input field.
	 */
	public void appendText(String text) {
		inputField.replaceSelection(text);
		inputField.requestFocus();
	}

	private void showEmoticons() {
		if (!emoticonsLabel.isEnabled()) {
			return;
		}
		if (emoticonsWindow == null) {
			emoticonsWindow = new EmoticonsWindow(this);
		}
		emoticonsWindow.setLocationRelativeToPoint(emoticonsLabel.getLocationOnScreen(), emoticonsLabel.getWidth());
		emoticonsWindow.setVisible(true);
	}

	public void addPopupMenu(JTextComponent component) {
		DefaultContextMenu.addDefaultContextMenu(component);
	}

	// user actions --------------------------------------------------------------------------

	/**
	 * Opens the direct chat with this colleague, creating the room if there is none yet.
	 */
	public void createChatRoom(int vslId) {
		searchField.setText("");
		for (ChatRoom room : chatRooms) {
			if (room.isDirectChatWith(vslId)) {
				selectRoom(room);
				return;
			}
		}
		// the new room is selected when the server answers (ChatListener)
		ChatHM550Functions.InstantMessaging_CreateRoom(vslId);
	}

	/**
	 * Chat with a colleague (a contact of source 0).
	 */
	public void addMessageSession(ContactItem contactItem) {
		int vslId = getVslId(contactItem);
		if (vslId < 0) {
			return;
		}
		showWindow();
		createChatRoom(vslId);
	}

	/**
	 * Chat with several colleagues: a direct chat for one, a new group room for more.
	 */
	public void addMessageSession(Vector<ContactItem> contacts) {
		Vector<Integer> vslIds = new Vector<Integer>();
		for (ContactItem contactItem : contacts) {
			int vslId = getVslId(contactItem);
			if (vslId >= 0 && vslId != Application.getInstance().getLocalUserId() && !vslIds.contains(vslId)) {
				vslIds.add(vslId);
			}
		}
		if (vslIds.size() == 0) {
			return;
		}
		showWindow();
		if (vslIds.size() == 1) {
			createChatRoom(vslIds.get(0));
		} else {
			ChatHM550Functions.InstantMessaging_CreateRoom(vslIds);
		}
	}

	private int getVslId(ContactItem contactItem) {
		if (contactItem == null || contactItem.getContactSource() != 0) {
			return -1;
		}
		return ChatUtils.parseInt(contactItem.getEntryID());
	}

	/**
	 * A contact dropped on a room joins that room; dropped anywhere else (room 0) it gets a chat
	 * of its own. Only colleagues can be added.
	 */
	public void dropChatContact(int roomId, ContactItem contactItem) {
		int vslId = getVslId(contactItem);
		if (vslId < 0) {
			getLogger().LogStandard(getClass(), "dropChatContact", "Only internal users can join a chat: " + contactItem);
			return;
		}
		ChatRoom room = getChatRoom(roomId);
		if (room == null) {
			addMessageSession(contactItem);
			return;
		}
		for (ChatContact member : room.getMembers()) {
			if (member.getVslID() == vslId) {
				return;
			}
		}
		ChatHM550Functions.InstantMessaging_AddMember(roomId, vslId);
		ChatHM550Functions.InstantMessaging_GetRoomList();
	}

	public void leaveChatRoom(ChatRoom room) {
		int result = ThemeDialog.showConfirmPane(this, ChatUtils.getPhrase("leave", "Leave"),
				Application.getPhrase("leave_chat_confirm", "Do you want to leave the chat \"%1\"?", room.getRoomName()));
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		ChatHM550Functions.InstantMessaging_LeaveRoom(room.getRoomID());
		removeRoom(room);
	}

	/**
	 * Deletes the messages the local user wrote in this room; the server reports the deleted
	 * entries back.
	 */
	public void deleteChatRoom(ChatRoom room) {
		int result = ThemeDialog.showConfirmPane(this, ChatUtils.getPhrase("delete_messages", "Delete Messages"),
				Application.getPhrase("delete_messages_confirm", "Do you want to delete your messages in \"%1\"?", room.getRoomName()));
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		final int memberId = room.getRoom().getMyMemberId();
		// reads the ids from the database first, so it runs off the event thread
		Application.setTimeout(0, new Runnable() {
			public void run() {
				ChatHM550Functions.InstantMessaging_DeleteAllMessages(memberId);
			}
		}, true);
	}

	public void deleteChatMessage(Vector<Integer> activityIds) {
		ChatHM550Functions.InstantMessaging_DeleteMessages(activityIds);
	}

	// colleagues ----------------------------------------------------------------------------

	/**
	 * With text in the search field the colleagues list replaces the rooms; the list is built when
	 * the search starts and filtered on every key.
	 */
	private void filterContacts() {
		String text = searchField.getText().trim();
		CardLayout cards = (CardLayout) listPanel.getLayout();
		if (text.length() == 0) {
			contactsPanel.removeAll();
			cards.show(listPanel, "rooms");
			return;
		}
		if (contactsPanel.getComponentCount() == 0) {
			loadContacts();
		}
		for (Component component : contactsPanel.getComponents()) {
			if (component instanceof AddChatContactPanel) {
				component.setVisible(((AddChatContactPanel) component).matchContactName(text));
			}
		}
		contactsPanel.revalidate();
		contactsPanel.repaint();
		cards.show(listPanel, "contacts");
	}

	/**
	 * Colleagues other than the local user whose licence includes instant messaging.
	 */
	private void loadContacts() {
		if (Controller.getInstance().getUserManager() == null) {
			return;
		}
		long localUserId = Application.getInstance().getLocalUserId();
		for (UserItem user : Controller.getInstance().getUserManager().getListedUserList()) {
			if (user.getUserID() == localUserId) {
				continue;
			}
			try {
				if (!Controller.getInstance().getLicensingManager().getUserLicenseInfo((int) user.getUserID()).isImEnabled()) {
					continue;
				}
			} catch (Exception e) {
				getLogger().LogException(e);
				continue;
			}
			ChatContact contact = new ChatContact(-1, (int) user.getUserID(), user.getUserFullname());
			String extension = user.getUserExtension() != null ? user.getUserExtension().getDisplayNumber() : "";
			contactsPanel.add(new AddChatContactPanel(this, contact, loadUserImage((int) user.getUserID()), extension));
		}
	}

	// static helpers ------------------------------------------------------------------------

	/**
	 * Full name of the user with this id, or "" if there is none.
	 */
	public static String resolveContactName(int vslId) {
		if (Controller.getInstance().getUserManager() != null) {
			UserItem user = Controller.getInstance().getUserManager().getUser(vslId);
			if (user != null) {
				return user.getUserFullname();
			}
		}
		return "";
	}

	/**
	 * Picture of the user with this id. null if there is none, or while it is still loading.
	 */
	public static ImageIcon loadUserImage(int vslId) {
		if (Controller.getInstance().getUserManager() != null) {
			UserItem user = Controller.getInstance().getUserManager().getUser(vslId);
			if (user != null) {
				Object image = user.getUserImageAsyn(Application.getInstance().getImageConverter());
				if (image instanceof ImageIcon) {
					return (ImageIcon) image;
				}
			}
		}
		return null;
	}

	@Override
	public void dispose() {
		if (Controller.getInstance().getConnection() != null) {
			Controller.getInstance().getConnection().removeListener(chatListener);
		}
		for (ChatRoom room : chatRooms) {
			room.disposePopup();
		}
		hideTyping(-1);
		if (emoticonsWindow != null) {
			emoticonsWindow.dispose();
		}
		super.dispose();
	}

	/**
	 * Conversation holder that follows the viewport's width, so bubbles wrap instead of scrolling
	 * sideways.
	 */
	private static class ScrollablePanel extends JPanel implements Scrollable {

		private static final long serialVersionUID = 1L;

		ScrollablePanel() {
			super(new BorderLayout());
			setOpaque(false);
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 20;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return visibleRect.height;
		}

		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public boolean getScrollableTracksViewportHeight() {
			return false;
		}
	}
}

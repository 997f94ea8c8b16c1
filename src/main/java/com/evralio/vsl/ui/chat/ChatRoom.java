package com.evralio.vsl.ui.chat;

import com.evralio.application.Application;
import com.evralio.login.RoundedPanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.ui.chat.models.Member;
import com.evralio.vsl.ui.chat.models.Message;
import com.evralio.vsl.ui.chat.models.Room;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * One room in the chat window's room list: icon, name, last message with its time and the count
 * of unread messages. A click selects the room, a right click opens the room menu and hovering
 * shows the members.
 */
public class ChatRoom extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int ICON_SIZE = 40;

	/**
	 * Fits inside the 40 pixel round avatar at a 2 pixel offset.
	 */
	private static final int IMAGE_SIZE = 37;

	private ChatWindow chatWindow;

	private Room room;

	/**
	 * Cleared and refilled on every updateRoom; getMembers hands out this same vector.
	 */
	private Vector<ChatContact> members = new Vector<ChatContact>();

	private String lastMessage = "";

	private Date lastMessageTime;

	/**
	 * -1 until a first message is set.
	 */
	private int lastMessageMemberId = -1;

	/**
	 * -1 until a first message is set; updateRoom counts no "seen by" entries while it is
	 * negative.
	 */
	private int lastActivityId = -1;

	private int unreadCount = 0;

	private boolean selected = false;

	private ChatSeenByPanel seenByPanel = new ChatSeenByPanel();

	private ChatRoomMenu roomMenu;

	private ChatRoomContactsPopup contactsPopup;

	private RoundedPanel avatarPanel;

	private JLabel avatarLabel;

	private JLabel nameLabel;

	private JLabel messageLabel;

	private JLabel timeLabel;

	private JLabel unreadLabel;

	public ChatRoom(ChatWindow chatWindow, Room room) {
		super(new BorderLayout(8, 0));
		this.chatWindow = chatWindow;

		// round avatar with the picture, else the initials, as in the other chat rows
		avatarPanel = new RoundedPanel(ICON_SIZE, Color.GRAY);
		avatarPanel.setOpaque(false);
		avatarLabel = new JLabel("", SwingConstants.CENTER);
		avatarLabel.setFont(ThemeFonts.getFont16());
		avatarLabel.setForeground(Color.WHITE);
		JPanel iconPanel = new JPanel(null);
		iconPanel.setOpaque(false);
		iconPanel.setPreferredSize(ChatUtils.contactChatIconDimension);
		ChatUtils.addComponent(iconPanel, avatarPanel, 5, 5, ICON_SIZE, ICON_SIZE);
		ChatUtils.addComponent(avatarPanel, avatarLabel, 2, 2, IMAGE_SIZE, IMAGE_SIZE);

		nameLabel = new JLabel();
		nameLabel.setFont(ThemeFonts.getFont12Bold());
		nameLabel.setForeground(ThemeColors.getInstance().getTextColor());

		messageLabel = new JLabel();
		messageLabel.setFont(ThemeFonts.getFont12());
		messageLabel.setForeground(new Color(110, 110, 110));

		timeLabel = new JLabel("", SwingConstants.RIGHT);
		timeLabel.setFont(ChatUtils.font11);
		timeLabel.setForeground(new Color(110, 110, 110));

		unreadLabel = new JLabel("", SwingConstants.RIGHT);
		unreadLabel.setFont(ThemeFonts.getFont12Bold());
		unreadLabel.setForeground(ThemeColors.getInstance().getErrorColor());

		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.setOpaque(false);
		textPanel.add(nameLabel, BorderLayout.NORTH);
		textPanel.add(messageLabel, BorderLayout.CENTER);

		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.setOpaque(false);
		infoPanel.add(timeLabel, BorderLayout.NORTH);
		infoPanel.add(unreadLabel, BorderLayout.CENTER);

		add(iconPanel, BorderLayout.BEFORE_LINE_BEGINS);
		add(textPanel, BorderLayout.CENTER);
		add(infoPanel, BorderLayout.AFTER_LINE_ENDS);

		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(0, 0, 0, 8)));
		setPreferredSize(new Dimension(ChatUtils.contactChatDimension.width, 55));
		// Fixed height of 55 pixels, unlimited width, so a layout that honours maximum size
		// stretches the row sideways only.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 55));
		setCursor(ChatUtils.handCursor);
		setSelected(false);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A right click only opens the menu; it does not select the room.
				if (Application.isRightClickEvent(e)) {
					showRoomMenu(e);
				} else {
					setSelected();
				}
			}
		});

		// Runs after the labels exist, because updateView fills them, and before the members popup
		// exists, so its popup update is skipped here.
		updateRoom(room);
		// The members popup listens to this row from now on; it needs the members filled.
		if (chatWindow != null) {
			contactsPopup = new ChatRoomContactsPopup(chatWindow, this);
		}
	}

	/**
	 * Takes the room data from a new room list. The last message of the list replaces the one
	 * shown unless a newer activity has arrived meanwhile.
	 */
	public void updateRoom(Room room) {
		this.room = room;
		members.clear();
		for (Member member : room.getMembers()) {
			members.add(new ChatContact(member));
		}
		Message message = room.getLastMesage();
		// At least as new as the activity shown: a refreshed list with the same last message still
		// replaces it, but an older list can't hide an activity added by addMessage. At first the
		// id is -1, so any message is taken.
		if (message != null && message.getID() >= lastActivityId) {
			setLastMessage(message);
		}
		// members who have already seen the last activity
		for (ChatContact contact : members) {
			// Nothing counts as seen before the first activity, and the own member is never listed
			// as having seen it.
			if (lastActivityId >= 0 && contact.getLastObservedActivity() >= lastActivityId && contact.getMemberId() != room.getMyMemberId()) {
				seenByPanel.roomObserved(lastActivityId, contact.getContactName());
			}
		}
		// Null while the constructor runs; the popup is created right after this first call.
		if (contactsPopup != null) {
			contactsPopup.updateContacts(this);
		}
		updateView();
	}

	/**
	 * Files an incoming activity into this room: it becomes the last message, and it counts as
	 * unread when it comes from another member while the room is not on screen.
	 * 
	 * @return true if the message was counted as unread
	 */
	public boolean addMessage(Message message, boolean shown) {
		// Unlike updateRoom there is no id comparison: the incoming activity always becomes the
		// last message.
		setLastMessage(message);
		room.addMessage(message);
		// Messages from the own member never count as unread, even while the room is hidden.
		boolean unread = !shown && message.getMemberID() != room.getMyMemberId();
		if (unread) {
			unreadCount++;
		}
		updateView();
		return unread;
	}

	private void setLastMessage(Message message) {
		lastMessage = message.getData() != null ? message.getData() : "";
		lastMessageTime = message.getDate();
		lastMessageMemberId = message.getMemberID();
		lastActivityId = message.getID();
	}

	private void updateView() {
		nameLabel.setText(getRoomName());
		// Line breaks become spaces so the one-line label shows the start of the text.
		messageLabel.setText(lastMessage.replace('\n', ' '));
		timeLabel.setText(ChatUtils.formatTime(lastMessageTime));
		unreadLabel.setText(unreadCount > 0 ? "(" + unreadCount + ")" : "");
		String name = getRoomName();
		// The colour comes from the room name, so it follows a change of name.
		avatarPanel.setBgColor(Application.getInstance().getColors().nameToColor(name));
		ImageIcon picture = getContactImage();
		if (picture != null) {
			avatarLabel.setIcon(ChatUtils.scaleImage(picture, IMAGE_SIZE));
			avatarLabel.setText("");
		} else {
			avatarLabel.setIcon(null);
			avatarLabel.setText(Application.getInstance().getColors().nameToLetters(name));
		}
		repaint();
	}

	public int getRoomID() {
		return room.getID();
	}

	public Room getRoom() {
		return room;
	}

	/**
	 * The name given to the room, else the other member's name for a direct chat, else the names
	 * of the other members joined with ", ".
	 */
	public String getRoomName() {
		if (room.getName() != null && room.getName().trim().length() > 0) {
			return room.getName();
		}
		if (!room.isGroupChat()) {
			return room.getContactName();
		}
		String names = "";
		for (ChatContact contact : members) {
			if (contact.getMemberId() != room.getMyMemberId()) {
				names += ", " + contact.getContactName();
			}
		}
		// Drops the leading ", ": members A and B give ", A, B" -> "A, B"; with no other members
		// the result is "".
		return names.length() > 1 ? names.substring(2) : names;
	}

	/**
	 * The picture of the other member of a direct chat; null for a group or without a picture.
	 */
	private ImageIcon getContactImage() {
		if (room.isGroupChat() || room.getContact() == null) {
			return null;
		}
		ChatContact contact = getMember(room.getContact().getID());
		return contact != null ? contact.getUserImage() : null;
	}

	/**
	 * The picture of the other member of a direct chat, or a theme icon.
	 */
	public ImageIcon getRoomIcon() {
		ImageIcon picture = getContactImage();
		if (picture != null) {
			return picture;
		}
		return ThemeIcons.getInstance().getThemeIcon(room.isGroupChat() ? "Conference_Participants" : "DefaultContact", ICON_SIZE);
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public Date getLastMessageTime() {
		return lastMessageTime;
	}

	public int getLastMessageMemberId() {
		return lastMessageMemberId;
	}

	public int getLastActivityId() {
		return lastActivityId;
	}

	/**
	 * The live vector, not a copy.
	 */
	public Vector<ChatContact> getMembers() {
		return members;
	}

	public ChatContact getMember(int memberId) {
		for (ChatContact contact : members) {
			if (contact.getMemberId() == memberId) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * A direct chat whose other member is the given user.
	 */
	public boolean isDirectChatWith(int vslId) {
		return !room.isGroupChat() && room.getContact() != null && room.getContact().getVslID() == vslId;
	}

	public ChatSeenByPanel getSeenByPanel() {
		return seenByPanel;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void clearUnread() {
		unreadCount = 0;
		updateView();
	}

	/**
	 * Makes this the room shown in the chat window.
	 */
	public void setSelected() {
		chatWindow.setSelectedChatRoom(getRoomID());
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only the highlight; the chat window decides which room is shown.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		setBackground(selected ? ThemeColors.getInstance().getSelectionColor() : ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
		repaint();
	}

	public boolean isPopupMenuShown() {
		return roomMenu != null && roomMenu.isVisible();
	}

	private void showRoomMenu(MouseEvent e) {
		// Hidden first so the members popup and the menu never show together.
		if (contactsPopup != null) {
			contactsPopup.setVisible(false);
		}
		// Built on the first right click and reused afterwards.
		if (roomMenu == null) {
			roomMenu = new ChatRoomMenu(chatWindow, this);
		}
		roomMenu.show(this, e.getX(), e.getY());
	}

	/**
	 * Closes the members popup, which is a window of its own.
	 */
	public void disposePopup() {
		if (contactsPopup != null) {
			contactsPopup.dispose();
			// Null afterwards, so showRoomMenu and updateRoom skip the popup, and a second call
			// does nothing.
			contactsPopup = null;
		}
	}
}

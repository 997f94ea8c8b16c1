/*
 * Context menu for a chat room with two items, Leave and Delete Messages. Each item passes the
 * room to the ChatWindow given at construction.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class ChatRoomMenu extends JPopupMenu implements ActionListener {

	private static final long serialVersionUID = 1L;

	private ChatWindow chatWindow;

	private ChatRoom chatRoom;

	private ThemeMenuItem leaveRoom;
	private ThemeMenuItem deleteRoom;

	/**
	 * Creates a new instance of ChatRoomMenu
	 */
	public ChatRoomMenu(ChatWindow chatWindow, ChatRoom chatRoom) {
		this.chatWindow = chatWindow;
		this.chatRoom = chatRoom;

		// Each label comes from ChatUtils.getPhrase, called with a key and a default string, with
		// an ellipsis appended.
		leaveRoom = new ThemeMenuItem(ChatUtils.getPhrase("leave", "Leave") + "...");
		deleteRoom = new ThemeMenuItem(ChatUtils.getPhrase("delete_messages",
						"Delete Messages")
						+ "...");

		deleteRoom.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());

		leaveRoom.setFont(ThemeFonts.getFont12());
		deleteRoom.setFont(ThemeFonts.getFont12());

		add(leaveRoom);
		add(ThemeTools.createSeparator());
		add(deleteRoom);

		leaveRoom.addActionListener(this);
		deleteRoom.addActionListener(this);

	}

	/**
	 * The source is compared by identity with the two items, and events from any other source are
	 * ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {

		if (actionEvent.getSource() == leaveRoom) {
			System.out.println("Leave chat room: " + chatRoom.getRoomName());
			chatWindow.leaveChatRoom(chatRoom);

		} else if (actionEvent.getSource() == deleteRoom) {
			System.out.println("Delete chat room: " + chatRoom.getRoomName());
			chatWindow.deleteChatRoom(chatRoom);
		}
	}
}

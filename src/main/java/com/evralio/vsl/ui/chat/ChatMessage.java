package com.evralio.vsl.ui.chat;

import com.evralio.application.Application;
import com.evralio.login.RoundedPanel;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**Chat message containing chat bubble  
 * .
 */
public class ChatMessage extends JPanel {

	private static final long serialVersionUID = 9082094758714162830L;
	private ChatBubble chatBubble = null;
	private Date messageTime;
	private String chatMessage;
	private String lastMessage;
	public int memberId;

	/**
	 * The image size is 37, which matches the 37x37 label placed at offset 2 inside the 40x40
	 * rounded icon.
	 */
	private final int USER_IMAGE_SIZE = 37;
	private JLabel userInitialsLabel;
	private int side;

	/* activity id of the first message in this bubble. Later messages arriving within 60s
	 * are merged into this chat bubble and their ids are kept in activityIDs.
	 */
	private int id;
	/**
	 * These stay null when side is 1, because only messages from others get an avatar.
	 */
	private RoundedPanel userIcon;
	private ChatWindow chatWindow;
	public Vector<Integer> activityIDs;

	/**
	 * Creates chat message (panel) with chat bubble
	 * @param side - 0 = message from others (with user icon), 1 = own message
	 * @param id - activity ID of the message
	 * @param message - text of bubble
	 */
	public ChatMessage(ChatWindow chatWindow, int id, int side, Date time, String message, String userInitials, ImageIcon userImage) {
		// Orientate side of icon based on side
		super(new TopFlowLayout(side == 1 ? FlowLayout.RIGHT : FlowLayout.LEFT));
		this.chatWindow = chatWindow;
		chatMessage = message;
		lastMessage = message;
		messageTime = time;
		this.side = side;
		this.id = id;
		activityIDs = new Vector<Integer>();
		activityIDs.add(id);
		chatBubble = new ChatBubble(this, side, message, time);
		chatWindow.addPopupMenu(chatBubble.getTextLabel());
		setMinimumSize(new Dimension(300, 40));
		// The avatar falls back in order: scaled image, then initials text, then the
		// unknown-contact icon.
		if (side == 0) // chat from others
		{
			userIcon = new RoundedPanel(40, Application.getInstance().getColors().nameToColor(userInitials));
			userIcon.setOpaque(false);
			String initials = Application.getInstance().getColors().nameToLetters(userInitials);
			if (userImage != null) {
				userInitialsLabel = new JLabel(ThemeTools.scaleImage(userImage, USER_IMAGE_SIZE));
			}
			else if (initials.length() > 0) {
				userInitialsLabel = new JLabel(initials, JLabel.CENTER);
			}
			else {
				userInitialsLabel = new JLabel(ThemeIcons.getInstance().getThemeIcon("ContactSource_Unknown",USER_IMAGE_SIZE));
			}
			userInitialsLabel.setFont(ThemeFonts.getFont16());
			userInitialsLabel.setForeground(Color.white);
			JPanel iconPanel = new JPanel(null);
			iconPanel.setOpaque(false);
			iconPanel.setPreferredSize(ChatUtils.contactChatIconDimension);
			ChatUtils.addComponent(iconPanel, userIcon, 5, 5, 40, 40);
			ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, 37, 37);
			add(iconPanel);
		}
		add(chatBubble);
		setOpaque(false);
	}

	public int getMemberID() {
		return this.memberId;
	}

	public ChatWindow getChatWindow() {
		return chatWindow;
	}
	/**
	 * call this method when the chatfied is updated. It will ignore those messages send by V-smartLine which side=1
	 * @param name
	 * @param image
	 */
	public void updateUserInitialsLabel(String name, ImageIcon image) {
		// Own messages have no avatar label, so returning early avoids a null dereference.
		if (side == 1) {
			return; //  this means the message is sent by V-smartLine. side=1
		}
		if (image != null) {
			// update the icon if exists
			userInitialsLabel.setIcon(ThemeTools.scaleImage(image, USER_IMAGE_SIZE));
			userInitialsLabel.setText("");
		}
		else if (name != null && name.length() > 0) {
			// update the text if exists
			userInitialsLabel.setIcon(null);
			userInitialsLabel.setText(name);
		}
		else // display icon
		{
			// With no image and no name, the default contact icon at size 32 is shown.
			userInitialsLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("DefaultContact",32));
			userInitialsLabel.setText("");
		}
	}

	public void updateUserIconColor(String name){
		if (side == 1) { // message sent by V-SmartLine
			return;
		}
		if (userIcon != null && name != null && name.length() > 0) {
			Color c = Application.getInstance().getColors().nameToColor(name);
			userIcon.setBgColor(c);
			userIcon.repaint();
		}
	}

	/**
	 * This returns true when the given time is more than 60 s after the latest message in the
	 * bubble. For example, a gap of 61 s returns true, so a new bubble starts, while a gap of 60 s
	 * stays false and the message is merged. A time earlier than the stored one gives a negative
	 * gap and also stays false.
	 */
	public boolean isOld(Date messageTime) {
		long diff = (messageTime.getTime() - this.messageTime.getTime()) / 1000;
		if (diff > 60) {// if user gap is more than 60s, then treat it as new message
			return true;
		}
		return false;
	}

	public void addMessage(int activityId, String message, Date messageTime) {
		// Duplicate activity ids are not added again, but the text is still appended every time
		// this is called.
		if (!activityIDs.contains(activityId)) {
			activityIDs.add(activityId);
		}
		// Moving the time forward to the newest message makes the 60 s window in isOld slide with
		// each merged message.
		this.messageTime = messageTime;
		this.chatMessage = chatMessage + "\n" + message;
		this.lastMessage = message;
		chatBubble.setMessage(this.chatMessage);
	}

	public int getID() {
		return id;
	}

	public Vector<Integer> getActivityIDs() {
		return activityIDs;
	}

	public Date getMessageTime() {
		return messageTime;
	}

	public String getMessage() {
		return chatMessage;
	}

	public String getLastMessage() {
		return lastMessage;
	}
}

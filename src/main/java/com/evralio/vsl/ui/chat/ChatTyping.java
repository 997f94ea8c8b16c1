/*
 * Shows a "someone is typing" row: the contact's round avatar next to a chat bubble whose dots are
 * animated by a timer. The constructor picks the avatar content and starts the animation.
 * updateContact changes the avatar when the contact changes, and stopTimer ends the animation.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.application.Application;
import com.evralio.login.RoundedPanel;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ChatTyping extends JPanel {

	private static final long serialVersionUID = 237784457495734820L;

	private static final int USER_IMAGE_SIZE = 27;

	/**
	 * The default java.util.Timer thread is not a daemon, so the animation keeps running until
	 * stopTimer cancels it.
	 */
	private Timer timer;

	/**
	 * Animation step: -1 before the first tick, then 0 to 3.
	 */
	private int position;

	private ChatBubble typingBubble;

	private ChatContact contact;

	private JLabel userInitialsLabel;

	private RoundedPanel userIcon;

	public ChatTyping(ChatContact contact) {
		super(new TopFlowLayout(FlowLayout.LEFT));

		this.contact = contact;
		this.setMinimumSize(new Dimension(300, 15));
		this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 40));

		typingBubble = new ChatBubble(0, "... ");
		typingBubble.getTextLabel().setFont(ThemeFonts.getFont30Bold());
		// The negative top inset pulls the large bold dots up inside the bubble.
		typingBubble.getTextLabel().setBorder(new EmptyBorder(-18, 5, 0, 0));

		userIcon = new RoundedPanel(30, Application.getInstance().getColors()
						.nameToColor(contact.getContactName()));
		userIcon.setOpaque(false);

		String initial = Application.getInstance().getColors()
						.nameToLetters(contact.getContactName());

		ImageIcon userImage;

		userImage = contact.getUserImage();

		// A photo takes precedence over the initials, and the unknown-source icon is used only
		// when there are no initials.
		if (userImage != null) {
			userInitialsLabel = new JLabel(ChatUtils.scaleImage(userImage, USER_IMAGE_SIZE));
		} else if (initial.length() > 0) {
			userInitialsLabel = new JLabel(initial, SwingConstants.CENTER);
		} else {
			userInitialsLabel = new JLabel(ThemeIcons.getInstance().getThemeIcon(
							"ContactSource_Unknown", USER_IMAGE_SIZE));
		}
		userInitialsLabel.setFont(ThemeFonts.getFont12());
		userInitialsLabel.setForeground(Color.WHITE);

		JPanel iconPanel = new JPanel(null);
		iconPanel.setPreferredSize(ChatUtils.contactChatIconTypingDimension);
		iconPanel.setOpaque(false);
		ChatUtils.addComponent(iconPanel, userIcon, 0, 0, 30, 30);

		ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, USER_IMAGE_SIZE,
						USER_IMAGE_SIZE);

		add(iconPanel);
		add(typingBubble);

		setOpaque(false);

		timer = new Timer();
		// The first tick, after 300 ms, moves the step to 0 and shows one dot.
		position = -1;

		// cycles the bubble through ". ", ".. ", "... "
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				position++;

				switch (position) {
				case 0:
					typingBubble.setTypingMessage(". ");
					break;
				case 1:
					typingBubble.setTypingMessage(".. ");
					break;
				case 2:
					typingBubble.setTypingMessage("... ");
					break;
				}

				// Trace: ticks set 0, 1 and 2, showing one, two and three dots. At 3 no case
				// matches, so "... " stays for an extra 300 ms, and the step resets to -1 to
				// restart the cycle.
				if (position > 2)
					position = -1;
			}
		}, 300, 300);
	}

	public ChatTyping getChatTyping() {
		return this;
	}

	public ChatContact getContact() {
		return this.contact;
	}

	/**
	 * Recolors the circle from the new name and refreshes the label. The bubble is not changed.
	 */
	public void updateContact(ChatContact c) {

		this.contact = c;

		userIcon.setBgColor(Application.getInstance().getColors()
						.nameToColor(c.getContactName()));

		String initial = Application.getInstance().getColors().nameToLetters(c.getContactName());

		updateUserInitialsLabel(initial, c.getUserImage());

	}

	/**
	 * Uses the same order as the constructor: photo, then initials, then default icon. Each branch
	 * clears the other property, so a stale icon or stale text never stays.
	 */
	public void updateUserInitialsLabel(String text, ImageIcon icon) {

		if (icon != null) {
			userInitialsLabel.setIcon(ChatUtils.scaleImage(icon, USER_IMAGE_SIZE));
			userInitialsLabel.setText("");
		} else if (text != null && text.length() > 0) {
			userInitialsLabel.setIcon(null);
			userInitialsLabel.setText(text);
		} else {
			userInitialsLabel.setIcon(ThemeIcons.getInstance().getThemeIcon(
							"ContactSource_Unknown", USER_IMAGE_SIZE));
			userInitialsLabel.setText("");
		}
	}

	/**
	 * Stops the animation timer.
	 */
	public void stopTimer() {
		if (timer != null)
			timer.cancel();
	}
}

/*
 * Builds one clickable row for a chat contact list: a round avatar on the leading side, the
 * extension and contact name in the middle, and an add icon on the trailing side that shows only
 * while the pointer is over the row. Pressing the row asks the given ChatWindow to create a chat
 * room for the contact's VSL ID. matchContactName tests the row against typed text.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.application.Application;
import com.evralio.login.RoundedPanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class AddChatContactPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JLabel contactNameLabel;

	private JLabel userInitialsLabel;

	private RoundedPanel userIcon;

	/**
	 * Side in pixels of the avatar image or initials label, 37, set at offset 2,2 inside the
	 * 40-pixel round panel.
	 */
	private final int IMAGE_SIZE = 10 * 3 + 7;

	private ChatContact contact;

	private JLabel addContactLabel;

	private JLabel extensionLabel;

	private ImageIcon userImage;

	/**
	 * The extension appears before the name in grey and is also what matchContactName matches by
	 * prefix.
	 */
	public AddChatContactPanel(final ChatWindow chatWindow, final ChatContact contact, ImageIcon userImage, String extension) {
		super(new BorderLayout());
		this.userImage = userImage;
		this.contact = contact;
		contactNameLabel = new JLabel(contact.getContactName());
		extensionLabel = new JLabel(extension);
		contactNameLabel.setFont(ThemeFonts.getFont12());
		contactNameLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
		contactNameLabel.setForeground(ThemeColors.getInstance()
				.getTextColor());
		extensionLabel.setFont(ThemeFonts.getFont12());
		extensionLabel.setBorder(new EmptyBorder(0, 10, 0, 5));
		extensionLabel.setForeground(new Color(110, 110, 110));
		addContactLabel = new JLabel(ThemeIcons.getInstance().getThemeIcon(
				"Add", 20, contactNameLabel.getForeground()));
		addContactLabel.setVisible(false);
		addContactLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
		setPreferredSize(ChatUtils.contactChatDimension);
		setMinimumSize(ChatUtils.contactChatDimension);
		// The width is unbounded but the height is held at the minimum, so a container that
		// honours maximum size can widen the row but never makes it taller.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, getMinimumSize().height));
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		setBackground(ThemeColors.getInstance().getThemeColor(
				"ListBoxBackground"));
		// createUserIconPanel reads the contact and userImage fields, so it must run after they
		// are assigned above.
		add(createUserIconPanel(), BorderLayout.BEFORE_LINE_BEGINS);
		JPanel contactPanel = new JPanel(new BorderLayout());
		contactPanel.setOpaque(false);
		contactPanel.add(extensionLabel, BorderLayout.BEFORE_LINE_BEGINS);
		contactPanel.add(contactNameLabel, BorderLayout.CENTER);
		add(contactPanel, BorderLayout.CENTER);
		add(addContactLabel, BorderLayout.AFTER_LINE_ENDS);

		setCursor(ChatUtils.handCursor);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				setBackground(ThemeColors.getInstance().getSelectionColor());
				addContactLabel.setVisible(true);
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setBackground(ThemeColors.getInstance().getThemeColor(
						"ListBoxBackground"));
				addContactLabel.setVisible(false);
				repaint();
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Press shows the selected colour and opens the room at once; release below puts
				// the list background back.
				setBackground(ChatUtils.contactChatSelectedColor);
				chatWindow.createChatRoom(contact.getVslID());
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// This restores the plain list background even while the pointer is still over the
				// row; the add icon stays visible until mouseExited.
				setBackground(ThemeColors.getInstance().getThemeColor(
						"ListBoxBackground"));
				repaint();
			}
		});
	}

	/**
	 * Picks the avatar content in order: the given image scaled to IMAGE_SIZE, else the initials
	 * from nameToLetters, else the default contact icon; the circle's colour comes from
	 * nameToColor on the same name.
	 */
	public JPanel createUserIconPanel() {
		userIcon = new RoundedPanel(10 * 4, Application.getInstance()
				.getColors().nameToColor(contact.getContactName()));
		userIcon.setOpaque(false);
		String initial = Application.getInstance().getColors()
				.nameToLetters(contact.getContactName());
		if (userImage != null) {
			userInitialsLabel = new JLabel(ThemeTools.scaleImage(userImage, IMAGE_SIZE));
		} else if (initial.length() > 0) {
			userInitialsLabel = new JLabel(initial, SwingConstants.CENTER);
		} else {
			userInitialsLabel = new JLabel(ThemeIcons.getInstance()
					.getThemeIcon("DefaultContact", 32));
		}

		userInitialsLabel.setFont(ThemeFonts.getFont16());
		userInitialsLabel.setForeground(Color.WHITE);
		// With a null layout, child positions come only from the coordinates passed to
		// ChatUtils.addComponent below.
		JPanel iconPanel = new JPanel(null);
		iconPanel.setPreferredSize(ChatUtils.contactChatIconDimension);
		iconPanel.setOpaque(false);
		ChatUtils.addComponent(iconPanel, userIcon, 5, 5, 10 * 4, 10 * 4);
		ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, IMAGE_SIZE, IMAGE_SIZE);
		return iconPanel;
	}

	/**
	 * Matches case-insensitively by substring in the name or by prefix of the extension: "ann"
	 * matches "Joanna", and "12" matches extension "1205" but not "3120".
	 */
	public boolean matchContactName(final String text) {
		if(contactNameLabel != null && contactNameLabel.getText().toLowerCase().contains(text.toLowerCase())){
			return true;
		}else if(extensionLabel != null && extensionLabel.getText().toLowerCase().startsWith(text.toLowerCase())){
			return true;
		}
		return false;
	}
}

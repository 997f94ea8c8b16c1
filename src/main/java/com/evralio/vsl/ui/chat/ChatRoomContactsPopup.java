/*
 * Shows a borderless window that lists a chat room's members, sorted by name, each with an avatar
 * (photo, initials or a default icon) and the name. The constructor builds the scrolling list,
 * attaches mouse listeners to the room component and fills the list, and updateContacts can refill
 * it later. Entering the room starts a one-second timer task that places the window near the
 * pointer and shows it. Leaving the room or the window calls doMouseExited, which hides the window
 * a second later unless one of the two hover flags has been set again by then.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.application.Application;
import com.evralio.login.RoundedPanel;
import com.evralio.theme.ThemeController;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Popup listing the members of a chat room, shown while hovering the room.
 */
public class ChatRoomContactsPopup extends JWindow {

	private static final long serialVersionUID = 1L;

	/**
	 * Pixel size for the scaled photo and for the label, which sits 2 px inside the 40 px round
	 * icon.
	 */
	private final int IMAGE_SIZE = 37;

	/**
	 * True while the pointer is over the room component; the delayed show task and the hide task
	 * both read it.
	 */
	boolean mouseOver = false;

	/**
	 * True while the pointer is over the popup's scroll pane; it keeps the popup open after the
	 * pointer leaves the room.
	 */
	boolean mouseOverPopup = false;

	/**
	 * Vertical box holding one row per member. createMainPanel creates it and updateContacts
	 * empties and refills it.
	 */
	private JPanel panel;

	private ChatWindow chatWindow;

	/**
	 * Pending hide timer; doMouseExited cancels it before scheduling a new one, so only the latest
	 * exit counts.
	 */
	private Timer timer;

	private int scrollBarSize;

	/**
	 * Read once at construction and used to decide whether the popup must open above the pointer.
	 */
	private Dimension screenSize;

	public ChatRoomContactsPopup(ChatWindow chatWindow, ChatRoom component) {
		this.chatWindow = chatWindow;

		this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// createMainPanel assigns the panel field, so it has to run before the minimum size and
		// updateContacts use panel.
		getContentPane().add(createMainPanel());
		setVisible(false);

		panel.setMinimumSize(new Dimension(220, 52));

		setBackground(ThemeController.getThemeConfiguration()
						.getComponentColor("ToolTipBackground"));

		addMouseOverListener(component);

		// The look and feel may not define ScrollBar.width; when it is missing or not positive, a
		// 10 px fallback is used.
		if (UIManager.get("ScrollBar.width") != null)
			this.scrollBarSize = (Integer) UIManager.get("ScrollBar.width");

		if (scrollBarSize <= 0)
			scrollBarSize = 10;

		updateContacts(component);
	}

	private Dimension getPopupSize() {
		return getSize();
	}

	/**
	 * Rebuilds every row from the room's current members. A null room leaves the list as it is.
	 */
	public void updateContacts(ChatRoom component) {
		if (component == null)
			return;

		panel.removeAll();

		Vector<ChatContact> members = component.getMembers();

		// Sorts the vector returned by getMembers in place, by name and ignoring case.
		Collections.sort(members, new Comparator<ChatContact>() {

			@Override
			public int compare(ChatContact o1, ChatContact o2) {

				return o1.getContactName().compareToIgnoreCase(o2.getContactName());
			}
		});

		// Rows are 52 px high, so a 260 px height shows five rows. With six or more members, the
		// window is widened by the scroll bar (220 + 10 with the fallback) so rows are not
		// clipped.
		if (members.size() > 5) {
			setPreferredSize(new Dimension(220 + scrollBarSize, 260));
		}

		for (ChatContact contact : members) {
			panel.add(createUserPanel(contact));
		}

		// pack resizes the window to its contents, which getPopupSize later reads for placement.
		pack();
	}

	private JComponent createMainPanel() {

		panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		JScrollPane scrollerPanel = new JScrollPane(panel);
		Border border = ThemeTools.createBorder(ThemeController.getThemeConfiguration()
						.getComponentBorder("ToolTipBorder"));
		if (border == null) {
			border = BorderFactory.createLineBorder(Color.GRAY, 1);
		}
		scrollerPanel.setBorder(border);
		// One scroll unit equals one 52 px row.
		scrollerPanel.getVerticalScrollBar().setUnitIncrement(52);
		scrollerPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		scrollerPanel.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {

				System.out.println("mouseExited=" + mouseOverPopup);

				// Only the first exit after an entry schedules a hide, so repeated exit events do
				// not pile up timers.
				if (mouseOverPopup) {
					mouseOverPopup = false;
					doMouseExited();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {

				System.out.println("mouseEntered=" + mouseOverPopup);

				if (!mouseOverPopup)
					mouseOverPopup = true;
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		return scrollerPanel;
	}

	private JComponent createUserPanel(ChatContact contact) {

		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(220, 52));
		panel.setBackground(ThemeController.getThemeConfiguration()
						.getComponentColor("ToolTipBackground"));

		// this.panel is the member list, and the local panel is the new row. Every row except the
		// first gets a 1 px top separator, because the count is checked before this row is added.
		if (this.panel.getComponentCount() > 0) {
			panel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, ThemeController
							.getThemeConfiguration().getComponentColor("ToolTipBorder")));
		}

		RoundedPanel userIcon = new RoundedPanel(40, Application.getInstance().getColors()
						.nameToColor(contact.getContactName()));
		userIcon.setOpaque(false);

		String initial = Application.getInstance().getColors()
						.nameToLetters(contact.getContactName());
		JLabel userInitialsLabel;
		// Initials can be empty (for example, for phone numbers), and then the default contact
		// icon is shown. A photo below replaces either one and clears the text.
		if (initial.length() > 0) {
			userInitialsLabel = new JLabel(initial, SwingConstants.CENTER);
		} else {
			userInitialsLabel = new JLabel(ThemeIcons.getInstance()
							.getThemeIcon("DefaultContact", 32));
		}
		userInitialsLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		ImageIcon newUserImage = null;

		if (contact.getUserImage() != null) {
			newUserImage = ThemeTools.scaleImage(contact.getUserImage(), IMAGE_SIZE);
			userInitialsLabel.setIcon(newUserImage);
			userInitialsLabel.setText("");
		}
		userInitialsLabel.setFont(ThemeFonts.getFont16());
		userInitialsLabel.setForeground(Color.WHITE);

		JPanel iconPanel = new JPanel(null);
		iconPanel.setPreferredSize(ChatUtils.contactChatIconDimension);
		iconPanel.setOpaque(false);
		// The icon panel has no layout manager, so positions are absolute: a 40 px circle at
		// (5,5), with the label inside it at (2,2).
		ChatUtils.addComponent(iconPanel, userIcon, 5, 5, 40, 40);
		ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, IMAGE_SIZE, IMAGE_SIZE);

		JLabel contactNameLabel = new JLabel(contact.getContactName());
		contactNameLabel.setForeground(ThemeColors.getInstance().getTextColor());
		contactNameLabel.setFont(ThemeFonts.getFont12());

		panel.add(iconPanel, BorderLayout.LINE_START);
		panel.add(contactNameLabel, BorderLayout.CENTER);

		return panel;
	}

	private void addMouseOverListener(final ChatRoom component) {
		if (component == null)
			return;

		component.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {

				if (mouseOver) {
					mouseOver = false;
					doMouseExited();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// No hover popup while the room's own popup menu is open.
				if (component.isPopupMenuShown())
					return;

				// The show task checks mouseOver again after the one-second delay, so a quick pass
				// over the room shows nothing.
				if (!mouseOver) {
					mouseOver = true;

					Timer timer = new Timer();

					timer.schedule(new TimerTask() {
						@Override
						public void run() {

							if (mouseOver) {
								Point loc = MouseInfo.getPointerInfo().getLocation();

								// A pointer location of (0,0) is treated as unknown, and the popup
								// is not shown.
								if (loc.x == 0 && loc.y == 0)
									return;

								// For example, with a 1080 px screen, a 260 px popup and the
								// pointer at y=900: posY is 920, and 920+260 > 1030, so posY
								// becomes 920-40-260 = 620. The popup then ends 20 px above the
								// pointer.
								int posY = loc.y + 20;
								// show above the pointer when the popup would run off the bottom of the screen
								if (screenSize != null && screenSize.getHeight() > 500
												&& getPopupSize().getHeight() + posY > screenSize
														.getHeight() - 50) {
									posY = posY - 40 - (int) getPopupSize().getHeight();
								}

								setLocation(loc.x, posY);
								setVisible(true);
							}
						}
					}, 1000);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
	}

	/**
	 * Called from both the room exit and the popup exit. Moving from the room into the popup
	 * within the one-second delay sets mouseOverPopup, and that keeps the popup visible.
	 */
	protected void doMouseExited() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (!mouseOver && !mouseOverPopup)
					setVisible(false);
			}
		}, 1000);
	}
}

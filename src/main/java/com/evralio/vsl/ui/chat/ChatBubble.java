/*
 * Draws one chat message as a rounded speech bubble, with a tail at the top corner of the sent
 * side (RIGHT) or received side (LEFT). The full constructor adds the text, a time label that a
 * Swing Timer keeps as relative time for messages under 30 days old, and, for sent messages, a
 * delete icon that shows on hover and passes the message's activity IDs to its ChatWindow. The
 * two-argument constructor makes a light-grey typing bubble with only text. setMessage turns line
 * breaks into <br/>, splits over-wide words, runs emoticon decoding, and sets the text on the
 * event thread. paintComponent fills the bubble shape behind the child labels.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.theme.ThemeController;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class ChatBubble extends JPanel {
	private static final long serialVersionUID = 1754981047444318462L;

	/**
	 * Side constants: RIGHT marks sent messages, LEFT received ones; they choose colours, padding
	 * and which corner holds the tail.
	 */
	public static final int LEFT = 0;

	public static final int RIGHT = 1;

	private int side = LEFT;

	private CopyableLabel textLabel;

	private JLabel timeLabel;

	private Timer timer;

	private boolean typingBubble;

	private JLabel deleteLabel;

	private ChatMessage chatMessage;

	/**
	 * time must not be null; it drives both the tooltip date and the relative label.
	 */
	public ChatBubble(ChatMessage chatMessage, int side, String message,
			final Date time) {
		this.chatMessage = chatMessage;
		this.side = side;

		if (side == LEFT) {
			setBorder(new EmptyBorder(7, 12, 7, 10));
		} else {
			setBorder(new EmptyBorder(7, 10, 7, 12));
		}
		textLabel = new CopyableLabel();
		// Sent and received text take separate theme colours; the time label below uses the same
		// colour brightened by 0.2.
		textLabel.setForeground(side == RIGHT ? ThemeColors.getInstance()
				.getThemeColor("SentMessageForeground") : ThemeColors
				.getInstance().getThemeColor("ReceivedMessageForeground"));
		textLabel.setFont(ThemeFonts.getFont12());
		if (side == RIGHT) {
			textLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
		}
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(70, 55));

		timeLabel = new JLabel(ChatUtils.formatTime(time), SwingConstants.RIGHT);
		timeLabel.setFont(ChatUtils.font11);
		timeLabel
				.setForeground(side == RIGHT ? ThemeColors.brighten(
						ThemeColors.getInstance().getThemeColor(
								"SentMessageForeground"), 0.2) : ThemeColors
						.brighten(ThemeColors.getInstance().getThemeColor(
								"ReceivedMessageForeground"), 0.2));
		timeLabel.setToolTipText(ChatUtils.getShortDateTimeFormat().format(
				time));
		timeLabel.setBorder(new EmptyBorder(5, 0, 0, 0));
		// A time in the future gives a negative count, which is under the 30-day limit and so
		// starts the timer, whose first branch then shows "just now".
		long seconds = (new Date().getTime() - time.getTime()) / 1000;
		// messages younger than 30 days show a relative time, refreshed every minute
		if (seconds < 60 * 60 * 24 * 30) {
			// Runs at once and then once a minute on the Swing timer thread that all bubbles share,
			// so the label moves from "just now" to "1 minute ago" and so on without a repaint from
			// outside.
			timer = new Timer(1000 * 60, new ActionListener() {
				// Recomputes the age on each tick: 7500 seconds gives hours = 2 and "2 hours ago",
				// 90000 seconds gives days = 1 and "yesterday", and the count replaces %1 in the
				// phrase.
				public void actionPerformed(ActionEvent evt) {
					long timeDifferenceSeconds = ((new Date().getTime() - time
							.getTime()) / 1000);
					if (timeDifferenceSeconds < 60) { // less then minute
						timeLabel.setText(ChatUtils.getPhrase(
								"instant_message_just_now", "just now"));
					} else if (timeDifferenceSeconds >= 60 // 1 minute
							&& timeDifferenceSeconds < (60 * 60)) { // 1 hour
						long minutes = timeDifferenceSeconds / 60;
						if (minutes == 1) {
							timeLabel.setText(ChatUtils
									.getPhrase("instant_message_minute_ago",
											"1 minute ago").replace("%1", "1"));
						} else {
							timeLabel.setText(ChatUtils.getPhrase(
									"instant_message_minutes_ago",
									minutes + " minutes ago").replace("%1",
									minutes + ""));
						}
					} else if (timeDifferenceSeconds >= (60 * 60) // 1 hour
							&& timeDifferenceSeconds < (60 * 60 * 24)) { // 1 day
						long hours = timeDifferenceSeconds / (60 * 60);
						if (hours == 1) {
							timeLabel.setText(ChatUtils.getPhrase(
									"instant_message_hour_ago", "1 hour ago")
									.replace("%1", "1"));
						} else {
							timeLabel.setText(ChatUtils.getPhrase(
									"instant_message_hours_ago",
									hours + " hours ago").replace("%1",
									hours + ""));
						}
					} else if (timeDifferenceSeconds >= (60 * 60 * 24) // 1 day
							&& timeDifferenceSeconds < (60 * 60 * 24 * 30)) { // 30 days
						long days = timeDifferenceSeconds / (60 * 60 * 24);
						if (days == 1) {
							timeLabel.setText(ChatUtils.getPhrase(
									"calls_journal_yesterday", "yesterday")
									.toLowerCase());
						} else {
							timeLabel.setText(ChatUtils.getPhrase(
									"instant_message_days_ago",
									days + " days ago").replace("%1", days + ""));
						}
					} else {
						// Once 30 days have passed, the label takes the full date from the tooltip
						// and the timer stops, so no more ticks run for this bubble.
						timeLabel.setText(timeLabel.getToolTipText());
						try {
							timer.stop();
						} catch (Exception e) {
						}
					}
				}
			});
			timer.setInitialDelay(0);
			timer.start();
		} else {
			// Messages already 30 days old never get a timer and show the full short date and time
			// from the start.
			timeLabel.setText(timeLabel.getToolTipText());
		}
		if (side == RIGHT) {
			ImageIcon img = new ImageIcon(ThemeIcons.getInstance().getImage(
					"Skin.close"));
			deleteLabel = new JLabel(img);
			deleteLabel.setFont(ThemeFonts.getFont12());
			deleteLabel.setForeground(new Color(255, 255, 255, 230));
			deleteLabel.setVisible(false);
			deleteLabel.setCursor(ChatUtils.handCursor);
			JPanel deletePanel = new JPanel(new BorderLayout());
			// BorderLayout.EAST uses only the preferred width, so the 20 pixels are what reserve
			// space for the icon; getHeight() is still 0 here.
			deletePanel.setPreferredSize(new Dimension(20, getHeight()));
			deletePanel.setOpaque(false);
			deletePanel.add(deleteLabel, BorderLayout.NORTH);
			add(deletePanel, BorderLayout.EAST);
			// One listener goes on the panel and on each child label, because the labels receive
			// their own mouse events; moving from the panel onto a label fires exit then enter, so
			// the delete icon stays visible.
			MouseListener mouseListener = new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Clicks on the text or time do nothing; only the delete icon sends the IDs,
					// and only when the message has an activity ID list.
					if (e.getComponent() == deleteLabel) {
						System.out.println("Delete chat messages...");
						ChatMessage cm = getChatMessage();
						if (cm != null && cm.getActivityIDs() != null) {
							for (Integer activityId : cm.getActivityIDs()) {
								System.out.println("-- Delete message: "
										+ activityId);
							}
							getChatMessage().getChatWindow()
									.deleteChatMessage(cm.getActivityIDs());
						}
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					deleteLabel.setVisible(true);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					deleteLabel.setVisible(false);
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}
			};
			addMouseListener(mouseListener);
			textLabel.addMouseListener(mouseListener);
			timeLabel.addMouseListener(mouseListener);
			deleteLabel.addMouseListener(mouseListener);
		}
		add(textLabel, BorderLayout.CENTER);
		add(timeLabel, BorderLayout.SOUTH);
		setMessage(message);
	}

	/**
	 * Returns null for typing bubbles, whose constructor never sets chatMessage.
	 */
	private ChatMessage getChatMessage() {
		return chatMessage;
	}

	/**
	 * Typing bubble: fixed black or white text, no time label, no timer and no delete icon.
	 */
	public ChatBubble(int side, String message) {
		this.side = side;
		typingBubble = true;
		if (side == LEFT) {
			setBorder(new EmptyBorder(7, 12, 7, 10));
		} else {
			setBorder(new EmptyBorder(7, 10, 7, 12));
		}
		textLabel = new CopyableLabel();
		textLabel.setForeground(side == RIGHT ? Color.BLACK : Color.WHITE);
		textLabel.setFont(ThemeFonts.getFont12());
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(100, 35));
		add(textLabel, BorderLayout.CENTER);
		setMessage(message);
	}

	public CopyableLabel getTextLabel() {
		return textLabel;
	}

	/**
	 * Null or empty messages are ignored and the old text stays. The text is set later on the
	 * event thread, so a read right after this call may still see the previous text.
	 */
	public void setMessage(String message) {
		if (message != null && message.length() > 0) {
			message = message.replaceAll("\n", "<br/>").replaceAll("\r",
					"<br/>");
			final String decodedMessage = decodeText(message);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					textLabel.setText(decodedMessage);
				}
			});
		}
	}

	public void setTypingMessage(String message) {
		if (message != null && message.length() > 0) {
			textLabel.setTypingMessage(message);
		}
	}

	/**
	 * Long words are split first, then the result goes to EmoticonsWindow.decodeText together with
	 * textLabel.
	 */
	public String decodeText(String buf) {
		buf = wrapLongWords(buf);
		buf = EmoticonsWindow.decodeText(textLabel, buf);
		return buf;
	}

	/**
	 * Splits any word over 25 characters whose pixel width, in this panel's font, reaches 270 by
	 * inserting <br/> where the prefix first reaches that width, then repeats on the remainder;
	 * null yields "".
	 */
	private String wrapLongWords(String buf) {
		if (buf != null) {
			// Splitting on \W+ leaves only word characters, so each word is also a literal pattern
			// when passed to replaceFirst below.
			String[] words = buf.split("\\W+");
			short wrapupLen = 270;
			for (String word : words) {
				if (word.length() > 25) {
					int width = SwingUtilities
							.computeStringWidth(getFontMetrics(getFont()),
									word);
					if (width >= wrapupLen) {
						// The first prefix measured is 26 characters; growth stops at 270 pixels
						// or at the end of the word.
						int index = 25;
						do {
							index++;
						} while (SwingUtilities
								.computeStringWidth(getFontMetrics(getFont()),
										word.substring(0, index)) < wrapupLen
								&& index < word.length());
						// Only the first occurrence is replaced; a remainder still over 270 pixels
						// is split again by the recursive call.
						buf = buf.replaceFirst(word, word.substring(0, index)
								+ "<br/>" + wrapLongWords(word.substring(index)));
					}
				}
			}
		} else {
			return "";
		}
		return buf;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Antialiasing and quality rendering smooth the curved edges of the filled shape.
		Graphics2D graphics2D = (Graphics2D) g;

		RenderingHints qualityHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);

		graphics2D.setRenderingHints(qualityHints);

		if (typingBubble) {
			graphics2D.setPaint(Color.LIGHT_GRAY);
		} else {
			graphics2D
					.setPaint(side == RIGHT ? ThemeController
							.getThemeConfiguration().getComponentColor(
									"SentMessageBackground") : ThemeController
							.getThemeConfiguration()
							.getComponentColor("ReceivedMessageBackground"));
		}
		int width = getWidth();
		int height = getHeight();
		GeneralPath path = new GeneralPath();
		// Sent bubble: the tail tip is the top-right corner, and the body's right edge sits 5
		// pixels inside, which the 12-pixel right border leaves room for.
		if (side == RIGHT) {
			path.moveTo(width - 5, 10); // right down
			path.curveTo(width - 5, 10, width - 7, 5, width, 0);

			path.curveTo(width, 0, width - 12, 0, width - 12, 5); // right up
			path.curveTo(width - 12, 5, width - 12, 0, width - 20, 0);
			path.lineTo(10, 0);
			path.curveTo(10, 0, 0, 0, 0, 10);
			path.lineTo(0, height - 10);
			path.curveTo(0, height - 10, 0, height, 10, height);
			path.lineTo(width - 15, height);

			path.curveTo(width - 10, height, width - 5, height - 5, width - 5,
					height - 10); // right down
		} else {
			// Received bubble mirrors the sent one: the tail tip is at the top-left corner and the
			// body's left edge sits at x = 5.
			path.moveTo(5, 10); // left down
			path.curveTo(5, 10, 7, 5, 0, 0);

			path.curveTo(0, 0, 12, 0, 12, 5); // left up
			path.curveTo(12, 5, 12, 0, 20, 0);
			path.lineTo(width - 10, 0);
			path.curveTo(width - 10, 0, width, 0, width, 10);
			path.lineTo(width, height - 10);
			path.curveTo(width, height - 10, width, height, width - 10, height);

			path.lineTo(15, height);

			path.curveTo(15, height, 5, height, 5, height - 10);

			path.lineTo(5, 15);
		}
		path.closePath();
		graphics2D.fill(path);
	}
}

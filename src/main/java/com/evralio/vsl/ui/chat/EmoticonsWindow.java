/*
 * Shows a small undecorated window of emoticon labels beside the chat window and turns emoticon
 * codes in chat text into inline images. A static registry maps each image name to one or more
 * text codes, in insertion order. The panel shows one label per image, with the first code as its
 * text. Clicking a label appends that code to the chat window and hides the window 100 ms later.
 * decodeText replaces codes in a message with HTML img tags. The tags point at images placed in
 * the text pane document's image cache, so the pane can draw them from memory.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.theme.ThemeController;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class EmoticonsWindow extends JWindow {
	private static final long serialVersionUID = 1L;

	private Cursor handCursor;

	private ChatWindow chatWindow;

	/**
	 * The window is owned by the chat window; the whole window can be dragged to move it.
	 */
	public EmoticonsWindow(ChatWindow chatWindow) {
		super(chatWindow);
		this.chatWindow = chatWindow;
		handCursor = new Cursor(Cursor.HAND_CURSOR);
		this.getContentPane().add(createEmoticonsPanel());
		this.setSize(320, 180);
		this.setCursor(new Cursor(Cursor.MOVE_CURSOR));
		this.addMouseMotionListener(new MouseMotionListener() {
			// Last pointer position on screen, updated on every move and drag so each drag step
			// moves the window by the delta since the previous event.
			private int mx, my;

			public void mouseMoved(MouseEvent e) {
				mx = e.getXOnScreen();
				my = e.getYOnScreen();

			}

			public void mouseDragged(MouseEvent e) {
				Point p = getLocation();
				// Example: the window at (100,100) with the pointer going from (300,300) to
				// (310,295) moves to (110,95).
				p.x += e.getXOnScreen() - mx;
				p.y += e.getYOnScreen() - my;
				mx = e.getXOnScreen();
				my = e.getYOnScreen();
				setLocation(p);
			}
		});
	}

	public static String[] keys = { ":)", "(A)", ":@", ":^)", ":$", ":|", ":S", ":'(", "(6)", "|o)", "8-)", ":D", "(I)", "(J)", "($)", ":(", "(S)", "|-)",
			":-O", "*-)", ":P", ";)", "(Z)" };

	private JPanel createEmoticonsPanel() {
		EmoticonsMouseEvent emoticonsMouseEvent = new EmoticonsMouseEvent();
		final EmptyBorder border = new EmptyBorder(0, 2, 0, 2);

		// 4 rows of 6 give 24 cells, enough for the 23 registered emoticons, filled in registry
		// order.
		JPanel panel = new JPanel(new GridLayout(4, 6));
		panel.setBackground(ThemeController.getThemeConfiguration().getComponentColor("ToolTipBackground"));

		// Falls back to a one-pixel light gray line when the theme defines no tooltip border.
		Border brd = ThemeTools.createBorder(ThemeController.getThemeConfiguration().getComponentBorder("ToolTipBorder"));
		if (brd == null) {
			brd = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1);
		}
		panel.setBorder(BorderFactory.createCompoundBorder(brd, new EmptyBorder(5, 5, 5, 5)));

		ImageIcon icon = null;

		// The registry is built in a static initializer before any instance exists, so this branch
		// runs; both branches return the same panel, with no labels if the registry were null.
		if (emoticonTextBlock != null) {
			LinkedHashMap<String, String> icons = emoticonTextBlock.getEmoticons();
			Set<String> keys = icons.keySet();

			// Each entry pairs an image name with its first code: the label shows the code as text
			// and the image as its icon, and a click appends that code text.
			for (String keyCode : keys) {
				String key = icons.get(keyCode);
				String file = keyCode;
				JLabel label = new JLabel(key);
				label.setBackground(panel.getBackground());
				// A missing image leaves a text-only label instead of failing.
				icon = loadEmoticonImage(file);
				if (icon != null) {
					label.setIcon(icon);
				}
				label.setIconTextGap(7);
				label.setForeground(ThemeColors.getInstance().getTextColor());
				label.setCursor(handCursor);
				label.setOpaque(true);
				label.setBorder(border);
				label.addMouseListener(emoticonsMouseEvent);

				panel.add(label);
			}
			return panel;
		} else
			return panel;
	}

	public ImageIcon loadDefaultEmoticon() {
		try {
			return loadEmoticonImage(Emoticons.EMOJI_Smile);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(this.getClass(), "loadDefaultEmoticon", "Cannot lod image: " + Emoticons.EMOJI_Smile);
			return null;
		}
	}

	/**
	 * Asks the theme for the named icon at 22 pixels; any exception is logged and null is
	 * returned, so callers must handle null.
	 */
	public static ImageIcon loadEmoticonImage(String image) {
		ImageIcon img = null;
		try {
			img = ThemeIcons.getInstance().getThemeIcon(image, 22);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(EmoticonsWindow.class.getClass(), "loadEmoticonImage", "Cannot lod image: " + image);
		}
		return img;
	}

	public class EmoticonsMouseEvent implements MouseListener {

		public void mouseClicked(MouseEvent e) {
			if (e.getSource() instanceof JLabel) {
				// The label text is the emoticon's first code, so the chat input receives plain
				// text such as ":)".
				chatWindow.appendText(((JLabel) e.getSource()).getText());
				// The hide runs on a java.util.Timer thread after 100 ms rather than on the Swing
				// event thread.
				new Timer().schedule(new TimerTask() {

					public void run() {
						hideWindow();

					}
				}, 100);
			}
		}

		/**
		 * Hover highlight; exit restores the panel background, which every label copies when it is
		 * created.
		 */
		public void mouseEntered(MouseEvent e) {
			if (e.getSource() instanceof JLabel) {
				((JLabel) e.getSource()).setBackground(ThemeColors.getInstance().getSelectionColor());
			}
		}

		public void mouseExited(MouseEvent e) {
			if (e.getSource() instanceof JLabel) {
				((JLabel) e.getSource()).setBackground(((JLabel) e.getSource()).getParent().getBackground());
			}
		}

		public void mousePressed(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {

		}

	}

	protected void setLocationRelativeToPoint(Point locationOnScreen, int width) {
		// Places the window above the point, with its right edge at x plus width. Example: point
		// (500,400), width 30, size 320x180 gives (210,220), right edge 530.
		setLocation(locationOnScreen.x - getWidth() + width, locationOnScreen.y - getHeight());
	}

	protected void hideWindow() {
		if (isVisible()) {
			setVisible(false);
		}
	}

	/**
	 * Image names used as registry keys and as theme icon names.
	 */
	class Emoticons {
		private static final String EMOJI_Smile = "EMOJI_Smile";
		private static final String EMOJI_Angel = "EMOJI_Angel";
		private static final String EMOJI_Angry = "EMOJI_Angry";
		private static final String EMOJI_Anxious = "EMOJI_Anxious";
		private static final String EMOJi_Ashamed = "EMOJi_Ashamed";
		private static final String EMOJI_Bored = "EMOJI_Bored";
		private static final String EMOJI_Confused = "EMOJI_Confused";
		private static final String EMOJi_Cry = "EMOJi_Cry";
		private static final String EMOJI_Devil = "EMOJI_Devil";
		private static final String EMOJI_Excited = "EMOJI_Excited";
		private static final String EMOJI_GoodTempered = "EMOJI_GoodTempered";
		private static final String EMOJI_Happy = "EMOJI_Happy";
		private static final String EMOJI_Invicible = "EMOJI_Invicible";
		private static final String EMOJI_Jealous = "EMOJI_Jealous";
		private static final String EMOJi_Money = "EMOJi_Money";
		private static final String EMOJI_Sad = "EMOJI_Sad";
		private static final String EMOJI_Silence = "EMOJI_Silence";
		private static final String EMOJI_Sleepy = "EMOJI_Sleepy";
		private static final String EMOJI_Suprised = "EMOJI_Suprised";
		private static final String EMOJI_Think = "EMOJI_Think";
		private static final String EMOJI_Tongue = "EMOJI_Tongue";
		private static final String EMOJI_Wink = "EMOJI_Wink";
		private static final String EMOJi_ZZZ = "EMOJi_ZZZ";
	}

	// EmoticonText
	public static EmoticonText emoticonTextBlock = new EmoticonText();
	static {

		// smiles
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Smile, ":-)", ":)");
		// Each call lists the codes for one image; the order within a call sets which code the
		// picker shows (the first) and which decode tries first.
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Angel, "(a)", "(A)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Angry, ":-@", ":@");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Anxious, ":^");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJi_Ashamed, ":-$", ":$");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Bored, ":-|", ":|");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Confused, ":-S", ":-s", ":s", ":S");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJi_Cry, ":'(");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Devil, "(6)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Excited, "|o", "|O");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_GoodTempered, "8-)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Happy, ":-d", ":d", ":-D", ":D");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Invicible, "(i)", "(I)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Jealous, "(j)", "(J)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJi_Money, "($)");
		// Here ":(" is listed first, so the picker shows ":(" rather than ":-(".
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Sad, ":(", ":-(");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Silence, "(s)", "(S)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Sleepy, "|-)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Suprised, ":-o", ":o", ":-O", ":O");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Think, "*-)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Tongue, ":p", ":-p", ":P", ":-P");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJI_Wink, ";-)", ";)");
		emoticonTextBlock.addEmoticon(Emoticons.EMOJi_ZZZ, "(z)", "(Z)");

	}

	/**
	 * Returns the text with every known code replaced by an img tag; the pane is needed for its
	 * document's image cache.
	 */
	public static String decodeText(JTextPane pane, String buf) {

		return emoticonTextBlock.decode(pane, buf);
	}

	/**
	 * Used to parse a String and check for emoticons It searches for instances of text that match a particular emoticons.
	 */

	public static class EmoticonText {

		/**
		 * Image name to its codes, in insertion order; that order drives both the picker layout
		 * and the order decode tries codes in.
		 */
		LinkedHashMap<String, String[]> emoticons = new LinkedHashMap<String, String[]>();

		private void addEmoticon(String image, String... codes) {
			// Calls with an empty name or no codes are ignored; registering the same name again
			// replaces its codes but keeps its original position.
			if (image != null && image.length() > 0 && codes != null && codes.length > 0) {
				emoticons.put(image, codes);
			}
		}

		private String decode(JTextPane pane, String text) {
			Set<String> icons = emoticons.keySet();
			for (String image : icons) {
				String[] codeList = emoticons.get(image);
				if (codeList != null) {
					// Within an image, longer forms come before shorter ones, e.g. ":-)" before
					// ":)", so the longer form is replaced whole before the shorter one is
					// searched for.
					for (String code : codeList) {
						if (text.contains(code)) {
							try {
								String url = saveImageToCache(pane, image);
								if (url != null && url.length() > 0) {
									// Replaces all occurrences, e.g. "hi :)" becomes "hi " plus an
									// img tag with alt ":)" and a trailing non-breaking space; the
									// code text only survives inside the alt attribute.
									text = text.replace(code, "<img src=\"" + url + "\" alt=\"" + code + "\"></img>&nbsp;");
								}
							} catch (Exception e) {
								// A failure for one code is printed and skipped, leaving that code
								// as plain text while the others are still decoded.
								e.printStackTrace();
							}
						}
					}
				}

			}
			return text;

		}

		public static String saveImageToCache(JTextPane pane, String name) throws MalformedURLException {
			// Swing's HTML image view looks up images in this document property by URL before
			// loading them, so images stored here are shown without any fetch; the dictionary is
			// created once per document.
			Dictionary cache = (Dictionary) pane.getDocument().getProperty("imageCache");
			if (cache == null) {
				cache = new Hashtable<>();
				pane.getDocument().putProperty("imageCache", cache);
			}
			String url = ("http:\\buffered/" + name);
			// Loads and converts the icon only if there is no entry yet; if the icon cannot be
			// loaded nothing is stored, but the URL is still returned.
			if ((cache.get(url)) == null) {
				ImageIcon image = loadEmoticonImage(name);
				if (image != null) {

					cache.put(new URL(url), ThemeTools.toBufferedImage(image.getImage()));
				}
			}
			return url;
		}

		public LinkedHashMap<String, String> getEmoticons() {
			// A new map of image name to first code; changing it does not alter the registry.
			LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

			Set<String> icons = emoticons.keySet();
			for (String image : icons) {
				result.put(image, emoticons.get(image)[0]);
			}
			return result;
		}

	}

}

package com.evralio.vsl.ui.chat;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * Sizes, colours and small static helpers shared by the chat components.
 */
public class ChatUtils {

	/**
	 * One row of the add-contact list: a 50 pixel icon column next to the extension and name.
	 */
	public static final Dimension contactChatDimension = new Dimension(250, 50);

	/**
	 * Holds the 40 pixel round avatar placed 5 pixels in from the top-left corner.
	 */
	public static final Dimension contactChatIconDimension = new Dimension(50, 50);

	/**
	 * Holds the 30 pixel avatar of the typing row at offset 0, plus a 5 pixel gap to the bubble.
	 */
	public static final Dimension contactChatIconTypingDimension = new Dimension(35, 30);

	public static final Color contactChatSelectedColor = new Color(0xB1, 0xD8, 0xFF);

	public static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	public static final Font font11 = ThemeFonts.getFont11();

	/**
	 * Server times come as text; the first pattern that reads the whole text wins. A 'T' between
	 * date and time is read as a space beforehand, and fractions are cut to milliseconds.
	 */
	private static final String[] DATE_TIME_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSSXXX", "yyyy-MM-dd HH:mm:ss.SSSX", "yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ssX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" };

	private static final Pattern FRACTION = Pattern.compile("\\.(\\d+)");

	/**
	 * Places c in parent at the given bounds; used with parents that have no layout manager.
	 */
	public static void addComponent(Container parent, Component c, int x, int y, int width, int height) {
		c.setBounds(x, y, width, height);
		parent.add(c);
	}

	public static String getPhrase(String key, String defaultText) {
		return Application.getPhrase(key, defaultText);
	}

	/**
	 * Returns -1 when the text is no number.
	 */
	public static int parseInt(String value) {
		return Application.parseInt(value);
	}

	public static SimpleDateFormat getShortDateTimeFormat() {
		return Application.getInstance().getDateTimeNoSecondsFormat();
	}

	/**
	 * Time of day for today's messages, date and time for older ones.
	 */
	public static String formatTime(Date time) {
		if (time == null) {
			return "";
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		if (day.format(time).equals(day.format(new Date()))) {
			return Application.getInstance().getTimeNoSecondsFormat().format(time);
		}
		return getShortDateTimeFormat().format(time);
	}

	public static ImageIcon scaleImage(ImageIcon image, int size) {
		if (image == null) {
			return null;
		}
		return ThemeTools.scaleImage(image, size);
	}

	/**
	 * Reads a server time such as "2016-05-12T10:22:33.1234567+02:00" or "2016-05-12 10:22:33".
	 * Returns null for null, empty or unreadable text.
	 */
	public static Date parseDateTime(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		String text = time.trim().replace('T', ' ');
		Matcher matcher = FRACTION.matcher(text);
		if (matcher.find()) {
			String millis = (matcher.group(1) + "000").substring(0, 3);
			text = text.substring(0, matcher.start()) + "." + millis + text.substring(matcher.end());
		}
		for (String pattern : DATE_TIME_PATTERNS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = sdf.parse(text, position);
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}
}

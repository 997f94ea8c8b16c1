/*
 * Paints one attendant panel button for the contact held in its data model. After the base button
 * is drawn, an internal user gets a state icon, voicemail and LAN-note badges and a name, while
 * any other contact gets a source icon or external picture and the best available label. Sizes
 * scale with an integer factor taken from the panel's base font size. Text is drawn into an
 * off-screen translucent image, which is then drawn onto the button, so text is clipped to that
 * image's width; fixStringLen shortens each label to fit first.
 */
package com.evralio.myattendant.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.buttonpanel.ButtonModel;
import evralio.vsl.ui.components.buttonpanel.ButtonPanel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class MyAttendantButton extends ButtonModel<MyAttendantButtonModel> {

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.components.buttonpanel.ButtonModel#paint(java.awt.Graphics, int)
	 */
	@Override
	public void paint(Graphics g, int mouseStatus) {
		// The contact is read before the base paint, so an empty slot still gets its base button
		// and only the overlay is skipped.
		ContactItem item = dataModel.getContact();
		super.paint(g, mouseStatus);
		if (item == null) {
			return;
		}
		try {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		} catch (Exception e) {
			// If any exception update - Just do not set the anti aliasing
		}
		// Integer division: a base size of 24 gives 2, 18 gives 1, and 10 gives 0, which is raised
		// to 1 below.
		int scaleFactor = ButtonPanel.baseFontSize / 12;
		if (scaleFactor < 1)
			scaleFactor = 1;
		// Source 0 marks an internal user whose entry ID is the numeric user ID; a user the user
		// manager cannot find gets nothing beyond the base button.
		if (item.getContactSource() == 0) {
			UserItem user = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
			if (user != null) {
				// The state icon sits 3 pixels from the left edge and is centred vertically using
				// its width as its height.
				ImageIcon icon = GraphicsTools.getUserAbsoluteStateImage(user, 24 * scaleFactor);
				if (icon != null)
					g.drawImage(icon.getImage(), x + 3, y + height / 2 - icon.getIconWidth() / 2, Application
							.getInstance().getMainWindow());
				g.setColor(ThemeColors.getInstance().getTextColor());
				boolean hasMessage = false;
				int[] nums = getVmNumber((int) user.getUserID());
				// Index 3 of the voicemail counters decides the voicemail badge, which is drawn in
				// the lower right corner.
				if (nums[3] > 0) {
					hasMessage = true;
					ImageIcon vmIcon = ThemeIcons.getInstance().getThemeIcon("Messages_VoiceMail", (16 * scaleFactor));
					g.drawImage(vmIcon.getImage(), x + width - 20 * scaleFactor, y + height / 2 + (scaleFactor * 2),
							Application.getInstance().getMainWindow());
				}
				// LAN notes are looked up by user ID; a non-empty list adds an envelope badge in
				// the upper right corner.
				Vector<LanMessage> vctMsg = Controller.getInstance().getLanManager()
						.getLanNotes().get((int) user.getUserID());
				if (vctMsg != null && vctMsg.size() > 0) {
					hasMessage = true;
					ImageIcon vmIcon = ThemeIcons.getInstance().getThemeIcon("Email", (16 * scaleFactor));
					g.drawImage(vmIcon.getImage(), x + width - 20 * scaleFactor, y + 5, Application.getInstance()
							.getMainWindow());
				}
				if (width > 0 && height > 0) {
					BufferedImage bimage = null;
					// Width kept free of name text: the icon column plus 6, plus 25 per scale step
					// when a badge is shown. With scale 1 and a badge the gap is 55, so a 150-wide
					// button gets a 95-wide text image; a non-positive width ends painting here.
					int gap = (scaleFactor * 24) + 6;
					if (hasMessage)
						gap += 25 * scaleFactor;
					if (width - gap <= 0)
						return;
					// The RGB image only supplies a device configuration; it is replaced by a
					// translucent compatible image so the button background shows around the text.
					bimage = new BufferedImage(width - gap, height, BufferedImage.TYPE_INT_RGB);
					Graphics2D gTemp = (Graphics2D) bimage.getGraphics();
					bimage = gTemp.getDeviceConfiguration().createCompatibleImage(width - gap, height,
							Transparency.TRANSLUCENT);
					gTemp.dispose();
					gTemp = bimage.createGraphics();
					gTemp.setColor(ThemeColors.getInstance().getTextColor());
					gTemp.setFont(ThemeFonts.getFont(ButtonPanel.baseFontSize));
					int stringHeight = (int) ((gTemp.getFontMetrics()).getStringBounds(user.getUserFullname(), g))
							.getHeight();
					// With both names present, the first name sits above the centre and the
					// surname about one line below; otherwise the full name is drawn once near the
					// centre.
					if (user.getUserFirstname().length() > 0 && user.getUserSurname().length() > 0) {
						String firstname = fixStringLen(gTemp, gTemp.getFont(), user.getUserFirstname(), width - gap);
						String surname = fixStringLen(gTemp, gTemp.getFont(), user.getUserSurname(), width - gap);
						gTemp.drawString(firstname, 0, height / 2 - (stringHeight / 3));
						gTemp.drawString(surname, 0, height / 2 + stringHeight);
					} else {
						gTemp.drawString(user.getUserFullname(), 0, height / 2 + (stringHeight / 3));
					}
					// The text image starts after an icon column 30 pixels wide per scale step.
					g.drawImage(bimage, x + 30 * scaleFactor, y, null);
				}
			}
		} else {
			// Other sources use the theme icon for their source and system type, replaced by an
			// external picture scaled to the same size when one exists.
			ImageIcon icon = ThemeIcons.getInstance().getContactIcon(item.getContactSource(),
					item.getContactSystemType(), 24 * scaleFactor);
			ImageIcon extIcon = (ImageIcon) Controller.getInstance().getExternalImageManager().getIcon(item,
					Application.getInstance().getImageConverter());
			if (extIcon != null)
				icon = ThemeTools.scaleImage(extIcon, 24 * scaleFactor);
			// A missing dial number or full name becomes an empty string; the full name is only
			// used to measure line height.
			String phone = (item.getDialNum() != null) ? item.getDialNum().getDisplayNumber() : "";
			String name = (item.getContactFullName() != null) ? item.getContactFullName() : "";
			g.drawImage(icon.getImage(), x + 2, y + height / 2 - icon.getIconWidth() / 2, Application.getInstance()
					.getMainWindow());
			g.setColor(ThemeColors.getInstance().getTextColor());
			if (width > 40 && height > 0) {
				// This branch reserves a fixed 40 pixels instead of the scaled gap used for users.
				BufferedImage bimage = new BufferedImage(width - 40, height, BufferedImage.TYPE_INT_RGB);
				Graphics2D gTemp = (Graphics2D) bimage.getGraphics();
				bimage = gTemp.getDeviceConfiguration().createCompatibleImage(width - 40, height,
						Transparency.TRANSLUCENT);
				gTemp.dispose();
				gTemp = bimage.createGraphics();
				gTemp.setColor(ThemeColors.getInstance().getTextColor());
				// The font keeps the current graphics font's name, in plain style at the panel's
				// base size.
				gTemp.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, ButtonPanel.baseFontSize));
				int stringHeight = (int) ((gTemp.getFontMetrics()).getStringBounds(name, g)).getHeight();
				String firstname = item.getContactFirstname().trim();
				String lastname = item.getContactSurname().trim();
				String company = item.getContactCompany().trim();
				// Labels are cut to width minus 30 per scale step minus 10, which matches the
				// image width of width - 40 only at scale 1.
				firstname = fixStringLen(gTemp, gTemp.getFont(), firstname, width - (30 * scaleFactor) - 10);
				lastname = fixStringLen(gTemp, gTemp.getFont(), lastname, width - (30 * scaleFactor) - 10);
				company = fixStringLen(gTemp, gTemp.getFont(), company, width - (30 * scaleFactor) - 10);
				// After the case with both names, the first non-empty label wins in this order:
				// first name, surname, company, then display number; with none, only the icon
				// shows.
				if (firstname.length() > 0 && lastname.length() > 0) {
					gTemp.drawString(firstname, 0, height / 2 - (stringHeight / 3));
					gTemp.drawString(lastname, 0, height / 2 + stringHeight);
				} else if (firstname.length() > 0) {
					gTemp.drawString(firstname, 0, height / 2 + stringHeight / 3);
				} else if (lastname.length() > 0) {
					gTemp.drawString(lastname, 0, height / 2 + stringHeight / 3);
				} else if (company.length() > 0) {
					gTemp.drawString(company, 0, height / 2 + stringHeight / 3);
				} else if (phone.length() > 0) {
					gTemp.drawString(phone, 0, height / 2 + stringHeight / 3);
				}
				g.drawImage(bimage, x + 30 * scaleFactor, y, null);
			}
		}
	}

	/**
	 * Returns the voice mail counters of the given user.
	 */
	private int[] getVmNumber(int userid) {
		// paint reads index 3 of the returned array, so the voicemail manager must supply at least
		// four counters.
		return Controller.getInstance().getVoiceMailManager().getVmNum(userid, false);
	}

	/**
	 * Fix the string to fit into the given width.
	 */
	private String fixStringLen(Graphics g, Font f, String str, int size) {
		// Null and empty input both return an empty string.
		if (str == null || str.length() == 0)
			return "";
		boolean trim = false;
		boolean removedSpace = false;
		// Any exception while measuring stops trimming and keeps the string as cut so far.
		try {
			// Drops one trailing character at a time until the rendered width fits in size pixels,
			// remembering whether the last dropped character was a space.
			while (SwingUtilities.computeStringWidth(g.getFontMetrics(f), str) > size) {
				removedSpace = str.charAt(str.length() - 1) == ' ';
				str = str.substring(0, str.length() - 1);
				trim = true;
			}
		} catch (Exception exc) {
		}
		// A cut label gets a period unless it now ends with a space or the last dropped character
		// was a space: 'Alexander' cut to 'Alexan' returns 'Alexan.', while 'Anna Lee' cut back to
		// 'Anna ' or 'Anna' gets no period.
		if (trim) {
			if (!str.endsWith(" ") && !removedSpace) {
				str = str + ".";
			}
		}
		return str;
	}
}

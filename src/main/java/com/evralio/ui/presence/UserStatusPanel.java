/*
 * Shows the local user's round avatar (picture or coloured initials) with a presence badge, their
 * name and a dropdown arrow, and opens a presence menu when the avatar, the arrow or the panel
 * area is pressed. The constructor reads the business start time, builds the components and
 * subscribes to the local user and to the user manager, so detail, device and presence events
 * refresh the name, avatar and badge. setPresenceStatus turns a chosen status code into a dialog
 * and then doPresenceChange, which stores any status text and sends an office-status request over
 * the controller's connection. The contactTipIsShowing flag is shared by the hover handlers and
 * the event callbacks, so a shown contact tip is hidden when the user's data changes.
 */
package com.evralio.ui.presence;

import com.evralio.application.Application;
import com.evralio.login.RoundedPanel;
import com.evralio.theme.components.ThemeInputDialog;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.IUserItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * User Icon on top and Status selection menu
 * 
 */
public class UserStatusPanel extends JPanel implements IUserItem {

	private static final long serialVersionUID = 1L;

	private JLabel userNameLabel;

	/**
	 * Shows either the scaled profile picture or the initials text; its component name is set to
	 * "user_picture" or "user_initials" to mark which.
	 */
	private JLabel userInitialsAndPictureLabel;
	private JLabel presenceStatusIcon;
	private RoundedPanel userIconPanel;
	/**
	 * Picture found by the last updateUserIcon call, or null when the user has none.
	 */
	private ImageIcon userProfilePicture = null;

	private SelectPresenceStatusMenu selectPresenceStatusMenu;

	/**
	 * Two elements, hour then minute, defaulting to {7, 0}; filled by checkBusinessStartTime and
	 * read by getReturnTime for day-based offsets.
	 */
	private int[] businessTime;

    /**
     * Set when hovering shows the contact tip; cleared by mouse exit, showMenu and the user event
     * callbacks.
     */
    boolean contactTipIsShowing=false;

	/**
	 * Avatar edge in pixels; the rounded panel and the scaled images use one pixel more.
	 */
	private static final int IMAGE_SIZE = 40;

	public UserStatusPanel() {
		// FlowLayout ignores the BorderLayout constraints passed to add below, so children appear
		// in the order added: icon, name, arrow, aligned to the right edge.
		setLayout(new FlowLayout(FlowLayout.RIGHT));
		setOpaque(false);

		// read business start time (default 7:00)
		checkBusinessStartTime();

		// menu
		selectPresenceStatusMenu = new SelectPresenceStatusMenu(this);

		// round icon
		JPanel iconPanel = createUserIconPanel();
		iconPanel.setCursor(ThemeTools.getHandCursor());

		add(iconPanel, BorderLayout.BEFORE_LINE_BEGINS);
		iconPanel.addMouseListener(new MouseAdapter() {


			// Pressing the avatar toggles the presence menu.
			public void mousePressed(MouseEvent e) {
				showMenu();
			}
			
			public void mouseExited(MouseEvent e) {
			    Application.getInstance().getMainWindow().hideContactTip();
		          contactTipIsShowing=false;
		        }

		        public void mouseEntered(MouseEvent e) {
		        	
					// No tip is shown while the presence menu is open.
					if(selectPresenceStatusMenu.isVisible()){
						return;
					}
		        	
				      
		            // The tip is anchored at the bottom-right corner of the whole panel, e.g. a
		            // panel at screen (1000, 10) sized 300x50 gives (1300, 60).
		            Point location = UserStatusPanel.this.getLocationOnScreen();   
			        int x_location = location.x+UserStatusPanel.this.getSize().width;
		            int y_location = location.y+UserStatusPanel.this.getSize().height;
		            Application.getInstance().getMainWindow().showContactTipCheckSize(Controller.getInstance().getUserManager().getLocalUser(),x_location,y_location); 
		            contactTipIsShowing=true;
			        
		           
		        }
		});
		// user name
		userNameLabel = new JLabel();

		userNameLabel.setForeground(ThemeColors.getInstance().getTitleHeaderForeground());
		userNameLabel.setFont(ThemeFonts.getFont16());

		userNameLabel.setCursor(ThemeTools.getHandCursor());

		// Fills the label without writing the name to client settings.
		updateUserName(false);

		add(userNameLabel, BorderLayout.CENTER);

		// arrow
		ThemeLabel arrowDown = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("ArrowDown", 10, ThemeColors.getInstance().getTitleHeaderForeground()),
			ThemeIcons.getInstance().getThemeIconHover("ArrowDown", 10));
		arrowDown.setCursor(ThemeTools.getHandCursor());
		arrowDown.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		arrowDown.setPreferredSize(new Dimension(15, 15));

		add(arrowDown, BorderLayout.EAST);

		setPreferredSize(new Dimension(300, 50));

		// Shared by the arrow and the panel itself; the enter and exit handlers are empty, so only
		// a press has an effect.
		MouseAdapter mouseAdapter = new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				showMenu();
			}
			
			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}
		};

		arrowDown.addMouseListener(mouseAdapter);
		addMouseListener(mouseAdapter);

		// Registers this panel as an IUserItem of the local user so the OnEvent callbacks below
		// fire.
		Controller.getInstance().getUserManager().getLocalUser().subscribe(this);

		Controller.getInstance().getUserManager().subscribe(new UserEventAdapter() {

			public void onUserImageLoaded(final UserItem user) {
				if (user != null) {
					// Only the local user's image is handled; other users' loads are ignored.
					if (user.getUserID() == Application.getInstance().getLocalUserId()) {
						Controller.getInstance().getLogger().LogDebug(getClass(), "onUserImageLoaded", "uid:" + user.getUserID());
						// Passing true also stores the loaded picture in client settings.
						updateUserIcon(true);
					}
				}
			}
		});
	}

	/**
	 * Measures the text with an antialiased, fractional-metrics context, adds 5 px padding and
	 * caps at 200, e.g. a name 230 px wide gets a 200 px label and is clipped; height stays 30.
	 */
	private void updateNameLabelSize() {

		AffineTransform transform = new AffineTransform();
	      FontRenderContext frc = new FontRenderContext(transform, true, true);
	      int textwidth = (int)(userNameLabel.getFont().getStringBounds(userNameLabel.getText(), frc).getWidth());
	      textwidth += 5;

	      if (textwidth > 200) {
	    	  textwidth=200;
	      }

			userNameLabel.setPreferredSize(new Dimension(textwidth, 30));
		
	}



	protected void showMenu() {
		// A press while the menu is open closes it, so the same click target opens and closes it.
		if (selectPresenceStatusMenu.isPopupShown()) {
			selectPresenceStatusMenu.setVisible(false);
			return;
		}
		
		contactTipIsShowing =false;
		Application.getInstance().getMainWindow().hideContactTip();
		// Refreshes the menu entries before showing so they match the current state.
		selectPresenceStatusMenu.update();
		// Right-aligns the menu under the panel using a width of at least 150, e.g. panel width
		// 300 and menu width 120 give x = 150, y = panel height.
		selectPresenceStatusMenu.show(this, getWidth() - Math.max(selectPresenceStatusMenu.getPreferredSize().width, 150), getHeight());
	}

	/**
	 * Builds a null-layout container in which children are placed by setBounds; the badge is added
	 * first, so Swing paints it above the avatar and it overlaps its lower-right corner (24..44 by
	 * 22..42 inside a 45x42 container).
	 */
	private JPanel createUserIconPanel() {

		userIconPanel = new RoundedPanel(IMAGE_SIZE + 1, ThemeColors.getInstance().getTransparentColor());
		userIconPanel.setHasBorder(false);
		userIconPanel.setOpaque(false);

		userInitialsAndPictureLabel = new JLabel("");
		userInitialsAndPictureLabel.setHorizontalAlignment(JLabel.CENTER);
		userInitialsAndPictureLabel.setHorizontalTextPosition(JLabel.CENTER);
		userInitialsAndPictureLabel.setForeground(Color.WHITE);
		userInitialsAndPictureLabel.setFont(ThemeFonts.getFont20());

		// Must run after the label and rounded panel exist, since it writes to both.
		updateUserIcon(false);

		userIconPanel.setBounds(0, 0, IMAGE_SIZE, IMAGE_SIZE);
		userInitialsAndPictureLabel.setBounds(0, 0, IMAGE_SIZE, IMAGE_SIZE);

		presenceStatusIcon = new JLabel();
		presenceStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(Controller.getInstance().getUserManager().getLocalUser(), 20, ThemeColors.getInstance()
				.getTitleHeaderForeground()));

		presenceStatusIcon.setBounds(24, 22, 20, 20);

		userIconPanel.add(userInitialsAndPictureLabel);

		userIconPanel.setPreferredSize(new Dimension(IMAGE_SIZE + 1, IMAGE_SIZE + 1));

		JPanel iconPanel = new JPanel(null);
		iconPanel.setPreferredSize(new Dimension(IMAGE_SIZE + 5, IMAGE_SIZE + 2));
		iconPanel.setOpaque(false);

		// Reads the 40x40 bounds set just above and grows them to 41x41, matching the preferred
		// size.
		userIconPanel.setBounds(0, 0, userIconPanel.getWidth() + 1, userIconPanel.getHeight() + 1);

		iconPanel.add(presenceStatusIcon);
		iconPanel.add(userIconPanel);

		return iconPanel;
	}

	/**
	 * Code 0 opens the call-me dialog; code 99 asks only for message text and keeps the current
	 * presence and return time; any other code opens the return-date dialog and sends nothing
	 * unless it yields a return date.
	 */
	public void setPresenceStatus(int presenceStatus) {
		System.out.println("setPresenceStatus: " + presenceStatus);
		if (presenceStatus == 0) {
			CallMeDialog callMeDialog = new CallMeDialog(this);
			callMeDialog.setVisible(true);
		} else if (presenceStatus == 99) {
			// ask for text
			String input = ThemeInputDialog.showInputDialog(
					Application.getPhrase("set_status_message", "Set status message"), 
					Controller.getInstance().getUserManager().getLocalUser().getOfficeStatusText(),
					Controller.getInstance().getDictionary().getPhrase("Set status message"));

			// When the input is null no text is stored, but the status request is still sent.
			doPresenceChange(Controller.getInstance().getUserManager().getLocalUser().getUserPresence(),
					Controller.getInstance().getUserManager().getLocalUser().getUserStatusReturn(), input);
		} else {
			ReturnDateDialog returnDateDialog = new ReturnDateDialog(presenceStatus, this);
			returnDateDialog.setVisible(true);
			if (returnDateDialog.getReturnDate() != null) {
				doPresenceChange(presenceStatus, returnDateDialog.getReturnDate(), returnDateDialog.getStatusMessage());
			}
		}
	}

	public void doOfficePresenceChange(PhoneNumber phoneNumber, String statusText) {
		// A null number is ignored and nothing is set.
		if (phoneNumber != null) {
			Controller.getInstance().getUserManager().getLocalUser().setONS(phoneNumber, statusText);
		}
	}

	/**
	 * The return time is sent as twelve digits, year down to minute; a null time is sent as an
	 * empty string.
	 */
	public void doPresenceChange(int presenceStatus, Date returnTime, String statusText) {

		try {
			String returnDate = "";
			if (returnTime != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
				returnDate = sdf.format(returnTime);
			}

			long userid = Controller.getInstance().getUserManager().getLocalUser().getUserID();

			if (statusText != null) {
				// The long user id is narrowed to int for this call.
				Controller.getInstance().getUserManager().setUserStatusText((int) userid, presenceStatus, statusText);
			}

			// Any exception from building or sending the request is caught and logged, so callers
			// never see a failure.
			HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(userid, presenceStatus, returnDate, 2);
			Controller.getInstance().getConnection().SendData(msg);

			Controller.getInstance().getLogger().LogStandard(getClass(), "doPresenceChange", "[" + presenceStatus + "] returnTime:" + returnDate);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * For Calendar.DATE the time is first moved to the business start with seconds zeroed, so
	 * getReturnTime(Calendar.DATE, 1) with the default gives tomorrow at 07:00; other fields
	 * offset from the current time, e.g. (Calendar.HOUR, 2) gives two hours from now.
	 */
	public Date getReturnTime(int field, int amount) {
		Calendar cal = Calendar.getInstance();

		// move business start time to the right position
		if (field == Calendar.DATE) {
			try {
				cal.set(Calendar.HOUR_OF_DAY, businessTime[0]);
				cal.set(Calendar.MINUTE, businessTime[1]);
				cal.set(Calendar.SECOND, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		cal.add(field, amount);
		return cal.getTime();
	}

	private void checkBusinessStartTime() {
		String str = "";
		// Defaults are set before any early return, so businessTime is never null after this call.
		businessTime = new int[] { 7, 0 };
		try {
			if (Controller.getInstance().getUserManager() == null) {
				return;
			}

			str = Controller.getInstance().getUserManager().getUserSettings().getSystemData("switch_office_start");

			if (str == null) {
				return;
			}

			// Only a four-character HHMM value is used, e.g. "0830" gives {8, 30}; other lengths
			// or null keep {7, 0}, and an out-of-range hour or minute falls back to 7 or 0
			// separately.
			if (str.length() == 4) {
				int hour = Application.parseInt(str.substring(0, 2));
				int min = Application.parseInt(str.substring(2, 4));

				if (hour < 0 || hour > 23) {
					hour = 7;
				}

				if (min < 0 || min > 59) {
					min = 0;
				}

				businessTime[0] = hour;
				businessTime[1] = min;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateUserName(boolean save) {

		if (Controller.getInstance().getUserManager().getLocalUser() == null) {
			return;
		}

		String userString = Controller.getInstance().getUserManager().getLocalUser().getUserFullname();

		if (userString == null || userString.length() == 0) {
			// An empty or null full name falls back to the login name.
			userString = Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
		}

		if (save) {
		    // The untrimmed name is saved, while the label shows the trimmed one.
		    Application.getInstance().getClientSettings().setString("name", userString);
		}

		// A name differing only in letter case leaves the label unchanged and skips resizing.
		if (userNameLabel.getText().equalsIgnoreCase(userString.trim())) {
			return;
		}

		userNameLabel.setText(userString.trim());

		updateNameLabelSize();

	}

	private void updateUserIcon(boolean save) {

		if (Controller.getInstance().getUserManager().getLocalUser() == null) {
			return;
		}

		// The circle colour and initials always come from the full name, even when the label shows
		// the login name.
		String contactName = Controller.getInstance().getUserManager().getLocalUser().getUserFullname();

		userIconPanel.setBgColor(Application.getInstance().getColors().nameToColor(contactName));
		String initial = Application.getInstance().getColors().nameToLetters(contactName);
		// Icon and component name are cleared first, so a failed or absent image falls through to
		// the initials branch.
		userInitialsAndPictureLabel.setIcon(null);
		userInitialsAndPictureLabel.setDisabledIcon(null);
		userInitialsAndPictureLabel.setName(null);

		Object userImage = null;
		try {
			// A failing image load leaves userImage null, so initials are shown.
			userImage = Controller.getInstance().getUserManager().getLocalUser().getUserImage(Application.getInstance().getImageConverter());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (userImage != null) {
			userProfilePicture = (ImageIcon) userImage;

			if (save) {
				// Saving stores the picture as base64, or an empty string when there is none.
				Application.getInstance().getClientSettings().setString("user_profile_picture", ThemeTools.imageIconToBase64(userProfilePicture));
			}

		} else {
			userProfilePicture = null;

			if (save) {
				Application.getInstance().getClientSettings().setString("user_profile_picture", "");
			}
		}
		
		System.out.println("userProfilePicture: " + userProfilePicture);

		if (userProfilePicture != null) {
			userInitialsAndPictureLabel.setName("user_picture");
			userInitialsAndPictureLabel.setText("");
			userInitialsAndPictureLabel.setIcon(ThemeTools.scaleImage(userProfilePicture, IMAGE_SIZE+1));
			// Removing the background colour keeps the picture from sitting on the name-coloured
			// circle.
			userIconPanel.setBgColor(null);
		} else {

			userInitialsAndPictureLabel.setText(initial);
			userInitialsAndPictureLabel.setName("user_initials");
			// Empty initials get the unknown-contact icon instead of blank text.
			if (initial.length() == 0) {
				userInitialsAndPictureLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("ContactSource_Unknown", IMAGE_SIZE+1));
			} else {
				userInitialsAndPictureLabel.setIcon(null);
			}
		}
	}

	@Override
	public void OnEventUserAgentStateChanged() {
		System.out.println("OnEventUserAgentStateChanged");
	}

	@Override
	public void OnEventUserDetailsChanged() {
		Controller.getInstance().getLogger().LogDebug(getClass(), "OnEventUserDetailsChanged", "");
		// Both name and avatar are refreshed and saved, and an open tip is hidden because its data
		// is now stale.
		updateUserName(true);
		if (contactTipIsShowing) {
			contactTipIsShowing=false;
			Application.getInstance().getMainWindow().hideContactTip();
		}
		updateUserIcon(true);
	}

	@Override
	public void OnEventUserDeviceStateChanged() {
		System.out.println("OnEventUserDeviceStateChanged");
		// Device state changes only redraw the badge.
		presenceStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(Controller.getInstance().getUserManager().getLocalUser(), 20, ThemeColors.getInstance()
				.getTitleHeaderForeground()));
		if (contactTipIsShowing) {
			contactTipIsShowing=false;
			Application.getInstance().getMainWindow().hideContactTip();
		}
	}

	@Override
	public void OnEventUserPermissionsChanged() {
		System.out.println("OnEventUserPermissionsChanged");
	}

	@Override
	public void OnEventUserPresenceChanged() {
		System.out.println("OnEventUserPresenceChanged");
		try {
			// Resets the tip for the local user, reloads the ONS number and redraws the badge; any
			// exception is logged instead of thrown to the caller.
			Application
					.getInstance()
					.getMainWindow()
					.resetContactTip(Controller.getInstance().getUserManager().getLocalUser());
			Controller.getInstance().getUserManager().getLocalUser().reloadONSNumber();
			presenceStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(Controller.getInstance().getUserManager().getLocalUser(), 20, ThemeColors.getInstance()
					.getTitleHeaderForeground()));
			if (contactTipIsShowing) {
				contactTipIsShowing=false;
				Application.getInstance().getMainWindow().hideContactTip();
			}
		
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

}

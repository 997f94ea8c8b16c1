/*
 * Builds a tray pop that confirms a change to the local user's presence and closes itself about
 * ten seconds after the last update. It shows the presence icon, the user's picture, the status
 * name, the return time and where calls are forwarded. The constructor creates six hidden buttons,
 * the divider and forward labels and the closing thread, fills every field through updateData,
 * then starts the thread. Each updateData call resets the countdown, so a new change keeps the pop
 * open another ten seconds. setView adds the two extra labels to the view, setButtonPos lays them
 * out, and searchFound, as an async search callback, rewrites the forward text.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;

import javax.swing.ImageIcon;

import old.evralio.vsl.ui.components.SFGLabel;
import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TrayPopPanel;

/**
 * Tray pop for status change confirmtion
 * 
 */
public class PresenceChangeTraypopModel extends TraypopModel implements AsynSearchable {
	/** divider line above the forward text */
	private SFGLabel lblDivider;
	/**
	 * Shows the forward destination next to a redirect icon; updateData hides it whenever its text
	 * is blank.
	 */
	private SFGLabel lblForward;
	/**
	 * Must exist before updateData runs, because updateData resets its timer; the constructor
	 * creates it first for that reason.
	 */
	private AutoCloseThread closingThread;
	/**
	 * Indexed by the local user's presence value, so the order here must match presence codes 0 to
	 * 8; a presence outside that range uses the last ("other") entry in updateData.
	 */
	private String[] strStatus = {
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_other") };

	/** constructor - add buttons and hide min button */
	public PresenceChangeTraypopModel() {
		// add the default buttons
		for (int i = 0; i < 6; i++) {
			TraypopButtonModel btnModel = new TraypopButtonModel();
			buttons.add(btnModel);
		}
		// Every button is hidden, so the pop offers no actions and only goes away through the
		// closing thread.
		buttons.get(0).setVisible(false);
		buttons.get(1).setVisible(false);
		buttons.get(2).setVisible(false);
		buttons.get(3).setVisible(false);
		buttons.get(4).setVisible(false);
		buttons.get(5).setVisible(false);
		minVisiable = false;
		strHeader = Controller.getInstance().getDictionary().getPhrase(
				"windows_traypop_statusConfirmation");
		lblDivider = new SFGLabel();
		lblDivider.setOpaque(true);
		lblDivider.setBackground(Color.gray);
		lblForward = new SFGLabel();
		lblForward.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
		lblForward.setOpaque(false);
		// 10000 ms gives a ten second life; the end time set here is pushed forward again by the
		// reset in updateData.
		closingThread = new AutoCloseThread(10000);
		// Runs before the thread starts, so all labels and fields are filled and the countdown is
		// restarted from this moment.
		updateData();
		closingThread.start();
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#setView(ITraypopView)
	 */
	public void setView(ITraypopView view) {
		super.setView(view);
		// These labels are not among the panel's own components, so they are added to the root
		// panel here and placed by setButtonPos.
		view.getRootPanel().add(lblDivider);
		view.getRootPanel().add(lblForward);
	}

	/**
	 * Position the internal compoents
	 * 
	 * @param pnl tray pop panel
	 */
	public void setButtonPos(TrayPopPanel pnl) {
		// position the heading and icon
		pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 25, 25);
		// The 60 by 60 icon slot matches the 60 px size the user picture is scaled to in
		// updateData.
		pnl.getLblIcon().setBounds(10, 40, 60, 60);
		// position the name & company
		pnl.getLblContactName().setBounds(77, 30, POP_WIDTH - 70, 30);
		// Rebuilds the name font with the same face and size but a plain style, dropping any bold
		// or italic.
		Font oldFont = pnl.getLblContactName().getFont();
		pnl.getLblContactName().setFont(new Font(oldFont.getFontName(), Font.PLAIN, oldFont.getSize()));
		// Labels stack downward at x 77: name 30 to 60, company 65 to 80, date 85 to 109, divider
		// at 115, forward text 125 to 140.
		pnl.getLblContactCompany().setBounds(77, 65, POP_WIDTH - 70, 15);
		// set the date under company
		pnl.getLblDate().setBounds(77, 85, POP_WIDTH - 35, 24);
		// line above forward text
		lblDivider.setBounds(77, 115, POP_WIDTH - 80, 1);
		// forward text below line
		lblForward.setBounds(77, 125, POP_WIDTH - 80, 15);
	}

	/**
	 * @see evralio.vsl.backend.contacts.AsynSearchable#searchFound(Object, String,
	 *      ContactItem)
	 */
	public void searchFound(Object key, String searchData, ContactItem ci) {
		// A null contact means the search found no match, so the forwarded number's canonical form
		// is shown instead.
		if (ci != null) {
			lblForward.setText(ci.getContactFullName());
		} else {
			UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
			lblForward.setText(ui.getForwardedNum().getCanonicalNumber());
		}
	}

	/** Auto closing Thread */
	private class AutoCloseThread extends Thread {
		/** Timeness out */
		private int timeout;

		/** Thread end time */
		private Date endTime;

		/**
		 * Constructor
		 * 
		 * @param timeout messagebox time out
		 */
		public AutoCloseThread(int timeout) {
			// The timeout is kept so resetTimmer can move the end time the same distance from the
			// moment it is called.
			this.timeout = timeout;
			endTime = new Date(new Date().getTime() + timeout);
		}

		/**
		 * Resets timmer
		 */
		public void resetTimmer() {
			// Moves the deadline to now plus the timeout; for example, a reset four seconds after
			// start moves the close to about fourteen seconds after start.
			endTime = new Date(new Date().getTime() + timeout);
		}

		/**
		 * Running thread
		 */
		public void run() {
			try {
				Date now = new Date();
				// Polls once a second, so the pop closes up to about a second after the deadline,
				// and a reset made during a sleep is seen on the next check.
				while (now.getTime() < endTime.getTime()) {
					sleep(1000);
					now = new Date();
				}
				// Asks the main window's tray pop manager to remove the enclosing pop model.
				Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(
						PresenceChangeTraypopModel.this);
			} catch (Exception ex) {
				// Any exception, including an interrupt during sleep, is logged and this thread
				// then ends without removing the pop.
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/**
	 * The pop is tied to no backing entry, so there is nothing to return.
	 */
	public Object getEntry() {
		return null;
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#updateData(java.lang.Object)
	 */
	public void updateData(Object data) {
		// The argument is ignored; all data is read again from the local user.
		updateData();
	}

	/**
	 * @see old.evralio.vsl.ui.traypop.model.TraypopModel#updateData()
	 */
	public void updateData() {
		// Every refresh restarts the ten second countdown.
		closingThread.resetTimmer();
		int status = Controller.getInstance().getUserManager().getLocalUser().getUserPresence();
		headerIcon = ThemeIcons.getInstance().getUserAbsoluteStateImage(0 + status, 20);
		// get user details
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
		// Looks up the local user's own contact entry using source 0 and the user ID as a string,
		// so the base model has contact details.
		ContactItem item = Controller.getInstance().getContactManager().getContactItem(0,
				Long.toString(ui.getUserID()));
		setContact(item);
		// set the user image
		Object userImage = Controller.getInstance().getUserManager().getLocalUser().getUserImage(
				new J2SEImageConveter());
		// The picture is replaced only when one exists; otherwise any earlier main icon stays.
		if (userImage != null) {
			mainIcon = ThemeTools.scaleImage((ImageIcon) userImage, 60);
		}
		contactName = "<html>"
				+ Controller.getInstance().getDictionary().getPhrase(
						"windows_traypop_statusConfirmation_main") + "</html>";
		// Presence is used as an index into strStatus; values above 8 or below 0 use the last
		// ("other") entry.
		contactCompany = strStatus[status >= 0 && status < strStatus.length ? status : strStatus.length - 1];
		// get the status renew date
		if (status == UserItem.UserPresence.USER_STATUS_OFFICE) {
			// In the office there is no return time to show, so the date line is left empty.
			strDate = "";
		} else {
			// Any other presence shows the user's return time, formatted without seconds.
			strDate = Application.getInstance().getDateTimeNoSecondsFormat().format(
					Controller.getInstance().getUserManager().getLocalUser().getUserStatusReturn());
		}
		// figure out what the forwarded destination is
		lblForward.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Redirect", 16));
		// Checked in order: voicemail first, then the mobile (only if its display number is
		// non-empty), then the raw forwarded number; if none apply, the text from the previous
		// update stays.
		if (PhoneNumber.matches(ui.getUserContactVoiceMail(), ui.getForwardedNum())) {
			// In the office, with forwarding set to voicemail, the ONS display number is shown
			// when it exists and is non-empty; otherwise the voicemail label is used.
			if (status == UserItem.UserPresence.USER_STATUS_OFFICE
					&& Controller.getInstance().getUserManager().getLocalUser().getONS() != null
					&& Controller.getInstance().getUserManager().getLocalUser().getONS()
							.getDisplayNumber().length() > 0) {
				lblForward.setText(Controller.getInstance().getUserManager().getLocalUser().getONS()
						.getDisplayNumber());
			} else {
				lblForward.setText(Controller.getInstance().getDictionary().getPhrase(
						"setup_forwarding_destinationVoiceMail"));
			}
		} else if (ui.getUserContactMobile() != null
				&& !ui.getUserContactMobile().getDisplayNumber().equals("")
				&& PhoneNumber.matches(ui.getUserContactMobile(), ui.getForwardedNum())) {
			// Shows the word for mobile rather than the number itself.
			lblForward
					.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"));
		} else if (ui.getForwardedNum() != null) {
			lblForward.setText(ui.getForwardedNum().getCanonicalNumber());
		}

		// Whitespace-only text counts as blank, so the label is hidden rather than showing just
		// the redirect icon.
		if (lblForward.getText().trim().length() == 0) {
			lblForward.setVisible(false);
		} else {
			lblForward.setVisible(true);
		}
		// During construction no view is attached yet, so the view is refreshed only once setView
		// has been called.
		if (getView() != null) {
			getView().updateView(this);
		}
	}
}

/*
 * Shows a modal dialog where the local user picks one of two presence modes: the office, or a
 * phone number chosen from their own contact numbers or typed in. On construction it builds the
 * form and then calls init, which fills the combo box with "label:number" entries and preselects a
 * mode from the local user's current ONS number. One listener handles both radio buttons and both
 * buttons. On OK it turns the choice into a PhoneNumber, hands it and the status message to
 * UserStatusPanel.doOfficePresenceChange, and then disposes the dialog.
 */
package com.evralio.ui.presence;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The radio buttons are told apart by event source; the OK and Cancel buttons by their action
 * commands "ok" and "cancel".
 */
public class CallMeDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private ThemeTextField statusMessageField;

	private ThemeButton okBtn;

	private JRadioButton rbtnOffice;

	private JRadioButton rbtnCallMe;

	private ThemeComboBox selectNumber;

	private JLabel lblWarning;

	/**
	 * Result of the last "ok" or "cancel" command. It is cleared to null at the start of each one
	 * and read back through getSelectedNumber.
	 */
	private PhoneNumber phoneNumber;

	/**
	 * Receives the chosen number and message when OK succeeds; the dialog never reads from it.
	 */
	private UserStatusPanel userStatusPanel;

	/**
	 * Uses the application's main window as owner and as the centring reference.
	 */
	public CallMeDialog(UserStatusPanel usp) {
		this(Application.getInstance().getMainWindow(), usp);
	}

	public CallMeDialog(Window frame, UserStatusPanel usp) {

		super(frame);

		setTitle(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office_return"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);

		userStatusPanel = usp;

		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Only OK uses this object directly; Cancel copies OK's preferred size, so both buttons
		// come out the same size.
		Dimension buttonsDimension = new Dimension(80, 30);

		JPanel buttons = new JPanel();
		buttons.setOpaque(false);

		okBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		okBtn.setMnemonic(KeyEvent.VK_O);
		okBtn.setActionCommand("ok");
		okBtn.setPreferredSize(buttonsDimension);
		okBtn.addActionListener(this);
		buttons.add(okBtn);

		ThemeButton cancelBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		cancelBtn.setMnemonic(KeyEvent.VK_C);
		cancelBtn.setActionCommand("cancel");
		cancelBtn.setPreferredSize(okBtn.getPreferredSize());
		cancelBtn.addActionListener(this);
		buttons.add(cancelBtn);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 3, 5, 3); // top, left, bottom, right
		c.gridwidth = GridBagConstraints.REMAINDER;

		JLabel officeIcon = new JLabel(ThemeIcons.getInstance().getUserAbsoluteStateImage(0, 32));
		officeIcon.setIconTextGap(10);

		JLabel callMeIcon = new JLabel(ThemeIcons.getInstance().getUserAbsoluteStateImage(99, 32));
		callMeIcon.setIconTextGap(10);

		lblWarning = new JLabel(ThemeIcons.getInstance().getThemeIcon("Exclamation", 18));
		lblWarning.setIconTextGap(10);
		// Hidden until checkCallMeValue finds non-empty text that TypeCasting does not accept as a
		// phone number.
		lblWarning.setVisible(false);

		rbtnOffice = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office_return"));
		rbtnOffice.setOpaque(false);
		rbtnOffice.addActionListener(this);
		rbtnOffice.setFocusPainted(false);

		rbtnCallMe = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office_one_number"));
		rbtnCallMe.setOpaque(false);
		rbtnCallMe.addActionListener(this);
		rbtnCallMe.setFocusPainted(false);

		statusMessageField = new ThemeTextField("", Application.getPhrase("set_status_message", "Set status message"));

		// Grid rows: 0 holds the status field across the full width, 1 and 2 hold an icon plus a
		// radio button, and 3 holds the warning label plus the number combo.
		panel.add(statusMessageField, c);
		c.insets = new Insets(3, 3, 3, 3); // top, left, bottom, right
		c.gridy = 1;
		c.weightx = 0.1;
		c.gridwidth = 1;
		panel.add(officeIcon, c);
		c.weightx = 0.9;
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(rbtnOffice, c);

		c.gridwidth = 1;
		c.gridy = 2;
		c.weightx = 0.1;
		panel.add(callMeIcon, c);
		c.weightx = 0.9;
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(rbtnCallMe, c);
		c.gridy = 3;
		c.weightx = 0.1;
		c.gridwidth = 1;
		panel.add(lblWarning, c);

		// Column 2 with REMAINDER puts the combo after the warning label and lets it fill the rest
		// of row 3.
		c.gridx = 2;
		c.weightx = 0.9;
		c.gridwidth = GridBagConstraints.REMAINDER;
		selectNumber = new ThemeComboBox(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"));
		selectNumber.setEditable(true);
		selectNumber.setVisible(false);
		// Selecting a list entry fires the action listener. Typed text in an editable combo
		// reaches it only on commit, so key releases in the editor also revalidate.
		selectNumber.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkCallMeValue();
			}
		});
		((JTextField) selectNumber.getEditor().getEditorComponent()).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				checkCallMeValue();
			}
		});
		// fixed height for the editable combo box
		selectNumber.setPreferredSize(new Dimension(getPreferredSize().width, 33));
		panel.add(selectNumber, c);

		buttons.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		main.add(panel, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);

		// Once the window is shown, focus moves to OK, so Enter or the mnemonic confirms straight
		// away.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent event) {
				okBtn.setFocusable(true);
				okBtn.requestFocus();
				okBtn.requestFocusInWindow();
			}
		});

		// Runs before pack, so the combo's contents and visibility are part of the packed size.
		init();

		getContentPane().add(main);

		pack();

		// Keeps at least 350 by 200 even when the packed size is smaller.
		setMinimumSize(new Dimension(Math.max(this.getPreferredSize().width, 350), Math.max(getPreferredSize().height, 200)));
		setLocationRelativeTo(frame);
	}

	/**
	 * Validates the combo text. Everything up to the first colon is dropped as a label, so "Home:
	 * 0301234" is checked as "0301234". Empty text disables OK and hides the warning. Otherwise OK
	 * is enabled and the warning shows only when TypeCasting rejects the text.
	 */
	protected void checkCallMeValue() {
		String tmp = selectNumber.getValue().trim();
		int x = tmp.indexOf(":");
		if (x > -1)
			tmp = tmp.substring(x + 1).trim();
		okBtn.setEnabled(tmp.length() > 0);
		lblWarning.setVisible(okBtn.isEnabled() && !TypeCasting.isPhoneNumber(tmp));
	}

	/**
	 * Adds one "phrase:displayNumber" entry per local-user contact that has a non-empty display
	 * number, in the order assistant, external, external2, home, mobile. It then picks the mode: a
	 * non-empty ONS canonical number selects the number mode, otherwise office mode.
	 */
	private void init() {

		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
		if (ui != null) {
			if (ui.getUserContactAssistant() != null && ui.getUserContactAssistant().getDisplayNumber().length() > 0) {
				selectNumber.addItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant")
						+ ":" + ui.getUserContactAssistant().getDisplayNumber());
			}
			
			if (ui.getUserContactExternal() != null && ui.getUserContactExternal().getDisplayNumber().length() > 0) {
				selectNumber.addItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal")
						+ ":" + ui.getUserContactExternal().getDisplayNumber());
			}
			
			if (ui.getUserContactExternal2() != null && ui.getUserContactExternal2().getDisplayNumber().length() > 0) {
				selectNumber.addItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2")
						+ ":" + ui.getUserContactExternal2().getDisplayNumber());
			}
			
			if (ui.getUserContactHome() != null && ui.getUserContactHome().getDisplayNumber().length() > 0) {
				selectNumber.addItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome") + ":"
						+ ui.getUserContactHome().getDisplayNumber());
			}

			if (ui.getUserContactMobile() != null && ui.getUserContactMobile().getDisplayNumber().length() > 0) {
				selectNumber.addItem(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_mobile") + ":"
						+ ui.getUserContactMobile().getDisplayNumber());
			}
		}
		// Leaves the combo with no selection, so it stays blank unless the ONS branch below
		// selects something.
		selectNumber.setSelectedIndex(-1);

		PhoneNumber ons = ui != null ? ui.getONS() : null;
		if (ons != null && ons.getCanonicalNumber().length() > 0) {
			// remote return set
			rbtnCallMe.setSelected(true);
			rbtnOffice.setSelected(false);
			selectNumber.setVisible(true);
			String strNum = "";

			// The first contact in the fixed order that matches ONS decides which label is looked
			// for in the list.
			if (PhoneNumber.matches(ons, ui.getUserContactAssistant())) {
				strNum = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant");
			} else if (PhoneNumber.matches(ons, ui.getUserContactExternal())) {
				strNum = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal");
			} else if (PhoneNumber.matches(ons, ui.getUserContactExternal2())) {
				strNum = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2");
			} else if (PhoneNumber.matches(ons, ui.getUserContactHome())) {
				strNum = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome");
			} else if (PhoneNumber.matches(ons, ui.getUserContactMobile())) {
				strNum = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_mobile");
			}

			// The entry is found by its label prefix, the same way OK decodes it later. If no
			// entry starts with the label, nothing is selected.
			if (strNum.length() > 0) {
				for (int i = 0; i < selectNumber.getItemCount(); i++) {
					if (selectNumber.getItemAt(i).toString().startsWith(strNum)) {
						selectNumber.setSelectedIndex(i);
						break;
					}
				}
			} else {
				// ONS matches none of the contacts, so its display number is shown as free text in
				// the editor.
				PhoneNumber num = ons;
				selectNumber.setSelectedItem(num.getDisplayNumber());
			}
		} else {
			// Initial
			okBtn.setEnabled(true);
			rbtnOffice.setSelected(true);
			rbtnCallMe.setSelected(false);
			selectNumber.setVisible(false);
		}
	}

	/**
	 * The radio buttons are kept mutually exclusive here by hand. pack re-sizes the dialog because
	 * the combo's visibility changes.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == rbtnOffice) {
			rbtnOffice.setSelected(true);
			rbtnCallMe.setSelected(false);
			selectNumber.setVisible(false);
			okBtn.setEnabled(true);
			lblWarning.setVisible(false);
			this.pack();
		} else if (e.getSource() == rbtnCallMe) {
			rbtnOffice.setSelected(false);
			rbtnCallMe.setSelected(true);
			selectNumber.setVisible(true);
			checkCallMeValue();
			this.pack();
		} else {

			// Events with no command, such as combo events if they reach here, are ignored before
			// the result is reset.
			String cmd = e.getActionCommand();
			if (cmd == null || cmd.length() == 0) {
				return;
			}

			// Clears any earlier result so that a failed OK leaves null behind.
			phoneNumber = null;

			if (cmd.equals("ok")) {

				if (rbtnCallMe.isSelected()) {
					// Label prefixes are tested in the same order init used to add them; the first
					// match wins and uses that contact's stored PhoneNumber.
					String name = selectNumber.getSelectedItem().toString();
					UserItem ui = Controller
							.getInstance()
							.getUserManager()
							.getUser(
									Controller.getInstance().getUserManager().getLocalUser().getUserID());
					if (name.startsWith(Controller.getInstance().getDictionary()
							.getPhrase("setup_forwarding_destinationAssistant"))) {
						phoneNumber = ui.getUserContactAssistant();
						phoneNumber.setSource(0);
					} else if (name.startsWith(Controller.getInstance().getDictionary()
							.getPhrase("setup_forwarding_destinationExternal"))) {
						phoneNumber = ui.getUserContactExternal();
						phoneNumber.setSource(0);
					} else if (name.startsWith(Controller.getInstance().getDictionary()
							.getPhrase("setup_forwarding_destinationExternal2"))) {
						phoneNumber = ui.getUserContactExternal2();
						phoneNumber.setSource(0);
					} else if (name.startsWith(Controller.getInstance().getDictionary()
							.getPhrase("setup_forwarding_destinationHome"))) {
						phoneNumber = ui.getUserContactHome();
						phoneNumber.setSource(0);
					} else if (name.startsWith(Controller.getInstance().getDictionary()
							.getPhrase("personal_directory_add_mobile"))) {
						phoneNumber = ui.getUserContactMobile();
						phoneNumber.setSource(0);
					} else {
						// Free-text path. A number counts as internal only if its length is at
						// most the "dialling_max_internal" setting, and it equals some user's
						// extension or the main window reports isInternal. For example, with a
						// setting of 4, "1234" is checked against extensions, while "0301234567"
						// is at once external and gets source 3. An empty setting gives a maximum
						// of 0, so any non-empty number is external.
						try {
							if (TypeCasting.isPhoneNumber(selectNumber.getValue())) {

								String strMax = Controller.getInstance().getUserManager().getUserSettings()
										.getSystemData("dialling_max_internal");
								int maxInternal = 0;
								if (strMax.length() > 0) {
									maxInternal = Application.parseInt(strMax);
								}
								String number = selectNumber.getValue();
								boolean isInternal = false;
								// we think number is Internal if not longer than max internal
								if (number.length() <= maxInternal) {
									// but check if number belongs to some user in our contact list
									for (UserItem user : Controller.getInstance().getUserManager().getUserList()) {
										if (user.getUserExtension() != null
												&& user.getUserExtension().getCanonicalNumber().equals(number)) {
											isInternal = true;
											break;
										}
									}
									// or belongs to user not yet added to contacts from Online phone book
									if (!isInternal) {
										isInternal = Application.getInstance().getMainWindow().isInternal();
									}
								} else {
									isInternal = false;
								}
								// set process type - External/Internal
								if (!isInternal) {
									phoneNumber = new PhoneNumber(number);
									phoneNumber.setSource(3);
								} else { // we should dial it only if is not local user's number
									if (isInternal
											&& !number.equals(Controller.getInstance().getUserManager().getLocalUser()
													.getUserExtension().getCanonicalNumber())) {
										phoneNumber = new PhoneNumber(number);
										phoneNumber.setSource(0);
									} else {
										// The user's own extension is refused without an error
										// message: the dialog stays open and phoneNumber stays
										// null.
										return;
									}
								}
							}
						} catch (Exception ex) {
							// A failure is only logged. phoneNumber is still null, so the error
							// below is shown.
							Controller.getInstance().getLogger().LogException(ex);
						}
					}
					// Covers text that TypeCasting rejects, failures and unmatched cases. The
					// dialog stays open and shows the warning.
					if (phoneNumber == null) {
						ThemeDialog.showErrorPane(
								this,
								Controller.getInstance().getDictionary().getPhrase("generic_error"),
								Controller.getInstance().getDictionary().getPhrase("invalid_number"));
						lblWarning.setVisible(true);
						return;
					}
				} else {
					// Office mode passes a PhoneNumber built from an empty string rather than
					// null.
					phoneNumber = new PhoneNumber("");
				}

				// The result is handed over before dispose, which ends the modal wait.
				userStatusPanel.doOfficePresenceChange(getSelectedNumber(), getStatusMessage());

				dispose();

			} else if (cmd.equals("cancel")) {
				dispose();
			}
		}
	}

	/**
	 * Null after Cancel or a failed OK, and an empty-number PhoneNumber after OK in office mode.
	 */
	public PhoneNumber getSelectedNumber() {
		return phoneNumber;
	}

	/**
	 * Read live from the field, so it reflects the text at the moment of the call.
	 */
	public String getStatusMessage() {
		return statusMessageField.getText();
	}
}

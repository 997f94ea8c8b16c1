/*
 * Builds a row of twelve function-key buttons, F1 to F12, that stretch evenly across the panel and
 * send clicks to the main window's key listener. load reads the user's key mapping from the
 * database and places each function's icon and tooltip on the button it is mapped to. It also
 * disables the record button when live recording is switched off. It then subscribes to call state
 * changes so the record button switches between record and stop while a call is being recorded.
 * The icon and name tables are indexed by function, while the button array is indexed by key.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.application.MainWindow;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.ui.settings.model.DefaultConfigChecker;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class KeyButtonBar extends JPanel {

	private static final long serialVersionUID = 1L;

	private ThemeButton btnF1 = new ThemeButton();
	private ThemeButton btnF2 = new ThemeButton();
	private ThemeButton btnF3 = new ThemeButton();
	private ThemeButton btnF4 = new ThemeButton();
	private ThemeButton btnF5 = new ThemeButton();
	private ThemeButton btnF6 = new ThemeButton();
	private ThemeButton btnF7 = new ThemeButton();
	private ThemeButton btnF8 = new ThemeButton();
	private ThemeButton btnF9 = new ThemeButton();
	private ThemeButton btnF10 = new ThemeButton();
	private ThemeButton btnF11 = new ThemeButton();
	private ThemeButton btnF12 = new ThemeButton();

	/**
	 * Position i is key F(i+1); the resize handlers lay the buttons out in this order, and load
	 * turns a 1-based key number k into btnArray[k - 1].
	 */
	private ThemeButton[] btnArray = { btnF1, btnF2, btnF3, btnF4, btnF5, btnF6, btnF7, btnF8, btnF9, btnF10, btnF11, btnF12 };

	/**
	 * Indexed by function, in the same order as functionNames; load puts icons[i] on whichever
	 * button function i is mapped to. Evaluated once at class initialization through the theme
	 * singleton.
	 */
	private static ImageIcon[] icons = { ThemeIcons.getInstance().getThemeIcon("Help", 24), ThemeIcons.getInstance().getThemeIcon("Cog", 24), ThemeIcons.getInstance().getThemeIcon("ContactSource_Personal", 24), ThemeIcons.getInstance().getThemeIcon("ContactSource_External", 24), ThemeIcons.getInstance().getThemeIcon("Search", 24), ThemeIcons.getInstance().getThemeIcon("DEVICE_Answer", 24),
			ThemeIcons.getInstance().getThemeIcon("DEVICE_Hold", 24), ThemeIcons.getInstance().getThemeIcon("DEVICE_Transfer", 24), ThemeIcons.getInstance().getThemeIcon("DEVICE_Parked", 24), ThemeIcons.getInstance().getThemeIcon("Email", 24), ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 24), ThemeIcons.getInstance().getThemeIcon("DEVICE_Record", 24) };

	/**
	 * Localized function names, one per function in icons order, resolved once at class
	 * initialization; load also finds the record and help functions by comparing these strings
	 * with a fresh dictionary lookup.
	 */
	private static String[] functionNames = {
			Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"),// Help
			Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"),// Settings
			Controller.getInstance().getDictionary().getPhrase("components_internal_directory"),// Internal directory
			Controller.getInstance().getDictionary().getPhrase("components_company_directory"),// External directory
			Controller.getInstance().getDictionary().getPhrase("components_directories_search"),// Search directory
			Controller.getInstance().getDictionary().getPhrase("answer_release_call"),// Answer/Release
			Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"),// Hold/Retrieve
			Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_blind"),// Transfer
			Controller.getInstance().getDictionary().getPhrase("park_call"),// Park
			Controller.getInstance().getDictionary().getPhrase("attendant_message_center"),// Message center
			Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"),// Dial
			Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record") // Record
	};

	public KeyButtonBar() {

		btnF1.setText("F1");
		btnF2.setText("F2");
		btnF3.setText("F3");
		btnF4.setText("F4");
		btnF5.setText("F5");
		btnF6.setText("F6");
		btnF7.setText("F7");
		btnF8.setText("F8");
		btnF9.setText("F9");
		btnF10.setText("F10");
		btnF11.setText("F11");
		btnF12.setText("F12");

		btnF1.setPreferredSize(new Dimension(90, 45));
		btnF2.setPreferredSize(new Dimension(90, 45));
		btnF3.setPreferredSize(new Dimension(90, 45));
		btnF4.setPreferredSize(new Dimension(90, 45));
		btnF5.setPreferredSize(new Dimension(90, 45));
		btnF6.setPreferredSize(new Dimension(90, 45));
		btnF7.setPreferredSize(new Dimension(90, 45));
		btnF8.setPreferredSize(new Dimension(90, 45));
		btnF9.setPreferredSize(new Dimension(90, 45));
		btnF10.setPreferredSize(new Dimension(90, 45));
		btnF12.setPreferredSize(new Dimension(90, 45));

		// The action command is what tells the pressed key apart, since all twelve buttons are
		// given the same listener below.
		btnF1.setActionCommand("F1");
		btnF2.setActionCommand("F2");
		btnF3.setActionCommand("F3");
		btnF4.setActionCommand("F4");
		btnF5.setActionCommand("F5");
		btnF6.setActionCommand("F6");
		btnF7.setActionCommand("F7");
		btnF8.setActionCommand("F8");
		btnF9.setActionCommand("F9");
		btnF10.setActionCommand("F10");
		btnF11.setActionCommand("F11");
		btnF12.setActionCommand("F12");

		add(btnF1);
		add(btnF2);
		add(btnF3);
		add(btnF4);
		add(btnF5);
		add(btnF6);
		add(btnF7);
		add(btnF8);
		add(btnF9);
		add(btnF10);
		add(btnF11);
		add(btnF12);

		// With no layout manager, the buttons only get real bounds from the component listener
		// below; the height of 59 fits a 7 pixel margin, a 45 pixel button row and another 7 pixel
		// margin.
		this.setLayout(null);
		this.setOpaque(false);
		this.setSize(500, 59);
		this.setPreferredSize(new Dimension(500, 59));

		// The main window must already exist when the bar is built, since its key listener is
		// fetched here for every button.
		MainWindow mainWindow = Application.getInstance().getMainWindow();

		btnF1.addActionListener(mainWindow.getKeyListener());
		btnF2.addActionListener(mainWindow.getKeyListener());
		btnF3.addActionListener(mainWindow.getKeyListener());
		btnF4.addActionListener(mainWindow.getKeyListener());
		btnF5.addActionListener(mainWindow.getKeyListener());
		btnF6.addActionListener(mainWindow.getKeyListener());
		btnF7.addActionListener(mainWindow.getKeyListener());
		btnF8.addActionListener(mainWindow.getKeyListener());
		btnF9.addActionListener(mainWindow.getKeyListener());
		btnF10.addActionListener(mainWindow.getKeyListener());
		btnF11.addActionListener(mainWindow.getKeyListener());
		btnF12.addActionListener(mainWindow.getKeyListener());

		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent evt) {
				// Splits the width minus the two 7 pixel margins into twelve equal slots, with a 2
				// pixel gap per slot; for a 500 pixel panel each slot is 486 / 12 = 40.5, so F1
				// sits at x 7 and F12 at x (int) 452.5 = 452, each 38 pixels wide.
				int widthTotal = getWidth();
				double width = (widthTotal - 14) / 12.0;
				for (int i = 0; i < btnArray.length; i++) {
					btnArray[i].setBounds((int) (7 + (i * width)), 7, (int) ((width) - 2), 45);
				}
			}

			@Override
			public void componentShown(ComponentEvent evt) {
				// Same layout with integer division, so slots are whole pixels: 486 / 12 = 40 puts
				// F12 at x 447 with width 38, and the leftover pixels stay unused at the right
				// edge.
				int widthTotal = getWidth();
				int width = (widthTotal - 14) / 12;
				for (int i = 0; i < btnArray.length; i++) {
					btnArray[i].setBounds(7 + (i * width), 7, width - 2, 45);
				}
			}

		});

		// Applies the stored mapping as the last step, once every button has its text and
		// listener.
		load();

	}

	public void load() {

		try {
			// entry i holds the 1-based key assigned to function i, 0 when unmapped
			Vector<Integer> vctMaping = new Vector<Integer>();
			int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
			Vector<String> keyMapping = Controller.getInstance().getDatabase().getUserConfigVector(userID, 124, ">>>>");

			// A stored list with anything other than exactly 24 entries is replaced by the
			// defaults, which are saved and returned; only the first 12 entries are read below,
			// one per function.
			if (keyMapping.size() != 24) {
				keyMapping = DefaultConfigChecker.saveDefaultKeyBarMapping(userID);
			}

			for (int i = 0; i < 12; i++) {
				// A non-numeric entry throws NumberFormatException here, which the outer catch
				// logs, so the bar keeps whatever state it had before.
				vctMaping.add(Integer.parseInt(keyMapping.get(i)));
			}

			// btnArray resets
			for (int i = 0; i < btnArray.length; i++) {
				int keyIndex = vctMaping.get(i).intValue();
				// Every button first returns to an enabled, iconless, not mapped state, so a
				// function that was unmapped since the last load leaves no icon behind.
				btnArray[i].setIcon(null);
				btnArray[i].setEnabled(true);
				btnArray[i].setToolTipText("<HTML>" + Controller.getInstance().getDictionary().getPhrase("not_mapped") + "<br>" + "F" + (i + 1) + "</HTML>");
			}

			// btnArray resets
			for (int i = 0; i < btnArray.length; i++) {
				int keyIndex = vctMaping.get(i).intValue();
				// Clears again the buttons that will receive a function; a key number above 12 or
				// below 0 indexes outside btnArray here and ends load through the outer catch.
				if (keyIndex != 0) {
					btnArray[keyIndex - 1].setIcon(null);
					btnArray[keyIndex - 1].setToolTipText("<HTML>" + Controller.getInstance().getDictionary().getPhrase("not_mapped") + "<br>" + "F" + keyIndex + "</HTML>");
				}
			}

			// btnArray sets
			for (int i = 0; i < 12; i++) {
				// When two functions share a key, the one later in the table keeps the button,
				// because each assignment overwrites the icon and tooltip. Example: an entry of 3
				// at function index 5 puts the answer icon on btnArray[2], with a tooltip naming
				// F3.
				if (vctMaping.get(i).intValue() > 0) {
					int keyIndex = vctMaping.get(i).intValue();
					btnArray[keyIndex-1].setIcon(icons[i]);
					btnArray[keyIndex - 1].setToolTipText("<html>" + functionNames[i] + "<br>" + "F" + keyIndex + "</html>");
				}
			}

			// Only the exact value "1" disables recording; a null setting throws here and is
			// logged by the outer catch.
			String disableRecord = Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled");

			if (disableRecord.equals("1")) {
				ThemeButton btnRecord = null;
				for (int i = 0; i < btnArray.length; i++) {
					if (vctMaping.get(i).intValue() > 0) {
						// The record function is found by its localized name rather than by its
						// index, and only when it is mapped to a key.
						if ((functionNames[i].equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record")))) {
							int keyIndex = vctMaping.get(i).intValue();
							btnRecord = btnArray[keyIndex - 1];
							break;
						}
					}
				}
				if (btnRecord != null) {
					btnRecord.setEnabled(false);
				}
			}

			// This listener is the only code that changes the record button's label after load; it
			// re-reads the mapping from the database on every state change, without the 24 entry
			// check applied above.
			Controller.getInstance().getCallManager().subscribe(new ICallManager() {

				@Override
				public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
					try {
						ThemeButton btnRecord = null;

						Vector<Integer> vctMaping = new Vector<Integer>();
						Vector<String> keyMapping = Controller.getInstance().getDatabase().getUserConfigVector((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), 124, ">>>>");

						for (int i = 0; i < 12; i++) {
							vctMaping.add(Integer.parseInt(keyMapping.get(i)));
						}

						// Two scans of the same mapping: this one yields the record button, the
						// next one its 1-based key number, which is used to restore the F label.
						for (int i = 0; i < 12; i++) {
							if (vctMaping.get(i).intValue() > 0) {
								if ((functionNames[i].equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record")))) {
									int keyIndex = vctMaping.get(i).intValue();
									btnRecord = btnArray[keyIndex - 1];
									break;
								}
							}
						}

						int keyIndex = 0;
						for (int i = 0; i < 12; i++) {
							if (vctMaping.get(i).intValue() > 0) {
								if ((functionNames[i].equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record")))) {
									keyIndex = vctMaping.get(i).intValue();
									break;
								}
							}
						}

						// A terminated call, a null call or any call that is not recording puts
						// back the record label, icon and tooltip; a recording call shows the stop
						// phrase and stop icon, while the tooltip still names its F key.
						if (call != null && call.getCallState() == CallEntry.CALL_STATE.TERMINATED) {

							if (btnRecord != null) {

								int num = -1;
								for (int i = 0; i < 12; i++) {
									if (vctMaping.get(i).intValue() > 0) {
										if ((functionNames[i].equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record")))) {
											num = i;
											break;
										}
									}
								}

								// num is the table index of the matched function; the record entry
								// sits at index 11, so this test passes once that entry is found.
								if (num > 0) {
									btnRecord.setText("F" + keyIndex);
									btnRecord.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Record", 24));
									btnRecord.setToolTipText("<html>" + Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record") + "<br>" + ("F" + keyIndex) + "</html>");
								}
							}

						} else if (call != null && call.isRecordingStarted()) {
							if (btnRecord != null) {

								btnRecord.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
								btnRecord.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_StopRecord", 24));
								btnRecord.setToolTipText("<html>" + Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop") + "<br>" + ("F" + keyIndex) + "</html>");
							}
						} else {
							if (btnRecord != null) {

								int num = -1;
								for (int i = 0; i < 12; i++) {
									if (vctMaping.get(i).intValue() > 0) {
										if ((functionNames[i].equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record")))) {
											num = i;
											break;
										}
									}
								}

								if (num > 0) {
									btnRecord.setText("F" + keyIndex);
									btnRecord.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Record", 24));
									btnRecord.setToolTipText("<html>" + Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record") + "<br>" + ("F" + keyIndex) + "</html>");
								}
							}
						}

					} catch (Exception ex) {
						// A failure is logged and leaves the button with whatever it had already
						// been given for this event.
						Controller.getInstance().getLogger().LogException(ex);
					}
				}

				@Override
				public void OnEventCallInformationChanged(CallEntry call) {
				}

				@Override
				public void OnEventCallConnectionIDChanged(CallEntry call) {
				}

				@Override
				public void OnEventNewCall(CallEntry call) {
				}

				@Override
				public boolean RequestProceedCallTransfer(long connection_id) {
					// Every transfer request that reaches this listener gets false.
					return false;
				}

				@Override
				public void OnEventOperationModeChanged(int mode) {
				}

				@Override
				public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
				}
			});

			if (Versions.mac) {
				ThemeButton btnHelp = null;
				for (int i = 0; i < btnArray.length; i++) {
					if (vctMaping.get(i).intValue() > 0) {
						if ((functionNames[i]).equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"))) {
							int keyIndex = vctMaping.get(i).intValue();
							btnHelp = btnArray[keyIndex - 1];
							break;
						}
					}
				}
			}

		} catch (Exception ex) {
			// Any failure before this point, such as a bad mapping entry, skips the remaining
			// steps, including the call subscription, and the record button then never tracks
			// recording.
			Controller.getInstance().getLogger().LogException(ex);
		}

	}

}

/*
 * ConfigItem ties one user setting to a Swing control. The constructor builds a label and the
 * control chosen by the UI type, and getComponent places them in an absolutely positioned panel.
 * load reads the value from the user table, the cached user settings or the client settings file,
 * then shows it in the control. save reads the control back, writes any change to the matching
 * store and, for selected keys, adds an audit row. value, oldValue and changed are shared state:
 * load sets oldValue, save compares, persists and then resets both, so load should run before save
 * if change records are to carry the previous value.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.ResetPasswordDlg;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import old.evralio.vsl.ui.components.SFGLabel;

/**
 * Implements KeyListener only so that TEXT fields can report each edit through keyReleased to the
 * registered change listeners.
 */
public class ConfigItem implements KeyListener {

	/**
	 * Chooses the store used by load and save; TBLUSERNOTIFICATIONS and OTHER have no branch in
	 * either, so load leaves value as it was and save writes them to no store.
	 */
	public static enum ConfigSource {
		INIFILE, TBLUSERS, TBLUSERCONFIG, TBLUSERNOTIFICATIONS, OTHER
	};

	/**
	 * Decides which control the constructor creates; PASSWORD becomes a button that opens a dialog
	 * rather than a field, and OTHER creates no control, so getComponent shows only the label.
	 */
	public static enum UIType {
		TEXT, READONLY, COMBO, CHECKBOX, PASSWORD, FILE, OTHER
	};

	protected String name = "";
	protected String text = "";
	protected String text2 = "";
	/**
	 * Current value as a string; checkboxes use "1" and "0", bit, list and inverted keys store the
	 * mapped form described in save.
	 */
	protected String value = "";
	/**
	 * Value as of the last load or save, used as the old side of change records.
	 */
	protected String oldValue = "";
	protected ConfigSource source;
	protected String key = "";
	protected UIType uiType;

	/**
	 * Set when save finds the control differs from value, or by the password dialog; cleared at
	 * the end of a save that does not throw.
	 */
	protected boolean changed = false;
	

	/**
	 * Only the controls matching uiType are created, the rest stay null; lbl2 exists only when the
	 * six-argument constructor is used.
	 */
	protected SFGLabel lbl;
	protected SFGLabel lbl2;
	protected ThemeTextField txt;
	protected ThemeButton resetPassword;
	protected JCheckBox chkbox;
	protected ThemeComboBox comboBox;
	protected ThemeButton btnBrowse;

	/**
	 * Guarded by synchronizing on the vector itself in add, remove and fire.
	 */
	private Vector<ConfigChangedListener> listeners = new Vector<ConfigChangedListener>();

	public ConfigItem(String name, String text, ConfigSource source, String key, UIType uiType) {
		this.name = name;
		this.text = text;
		this.source = source;
		this.key = key;
		this.uiType = uiType;

		// Text already holding an html tag is used as is; otherwise it is wrapped and given a
		// trailing colon, so "Name" becomes "<html>Name:</html>" and "Name:" keeps its single
		// colon.
		if (this.text.toLowerCase().contains("<html>"))
			lbl = new SFGLabel(this.text);
		else
			lbl = new SFGLabel("<html>" + (this.text.endsWith(":") ? this.text : this.text + ":") + "</html>");

		if (uiType == UIType.TEXT) {
			// The column count depends on the key and the order of tests matters:
			// "user_contact_mobile" gets 25, "user_email" keeps 70, "user_extension" gets 20 and
			// "user_firstname" falls to the general user_ prefix and gets 50.
			int len = 70;
			if (key != null) {
				if (key.startsWith("user_contact")) {
					len = 25;
				}
				else if (key.equals("user_email") || key.equals("~user_xmpp_nickname")) {
					len = 70;
				}
				else if (key.equals("user_extension")) {
					len = 20;
				}
				else if (key.startsWith("user_")) {
					len = 50;
				}
			}

			txt = new ThemeTextField(len);
			// Each key release then fires a change event with the stored value and the typed text.
			txt.addKeyListener(this);
		}
		else if (uiType == UIType.READONLY) {
			txt = new ThemeTextField(70);
			txt.setEditable(false);
		}
		else if (uiType == UIType.PASSWORD) {
			resetPassword = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("change"));
			
			resetPassword.setPreferredSize(new Dimension(80, 20));
			// Preloaded with the local user's password so the dialog result can be compared
			// against it.
			value = Controller.getInstance().getUserManager().getLocalUser().getUserPassword();

			resetPassword.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ResetPasswordDlg dlg =
									new ResetPasswordDlg(Application.getInstance().getMainWindow().getSetupWindow());
					String newPass = dlg.promptChangePassword();
					// A null result or an unchanged password leaves changed false; otherwise the
					// new password waits in value for the next save, and the client settings copy
					// is updated at once only when savepassword is on.
					if (newPass != null && !newPass.equals(value)) {
						changed = true;
						value = newPass;
						if (Application.getInstance().getClientSettings().getBoolean("savepassword")) {
							Application.getInstance().getClientSettings().setPassword("password", newPass);
						}
					}
				}
			});
		}
		else if (uiType == UIType.CHECKBOX) {
			// The checkbox shows its own text, which is why getComponent leaves out lbl for this
			// type.
			chkbox = new JCheckBox(text);
			chkbox.setOpaque(false);
		}
		else if (uiType == UIType.COMBO) {
			// A throwaway JLabel supplies the default label font for the combo; this local shadows
			// the lbl field.
			JLabel lbl = new JLabel();
			Font f = lbl.getFont();

			// Only the labels are shown; load and save map the selected index into
			// getValueList(name), so both lists must line up index for index.
			Vector<String> items = ComboItemAdapter.getLabelList(name);
			Vector<Object> objects = new Vector<Object>();
			for (int i = 0; i < items.size(); i++) {
				objects.add(items.get(i));
			}
			comboBox = new ThemeComboBox(objects);
			comboBox.setFont(f);
		}
		else if (uiType == UIType.FILE) {
			// Replaces the label built above with the same wrapping in uppercase tags.
			lbl = new SFGLabel("<HTML>" + (this.text.endsWith(":") ? this.text : this.text + ":") + "</HTML>");
			txt = new ThemeTextField(512);
			// The path is disabled for typing and changes only through the browse dialog.
			txt.setEnabled(false);

			btnBrowse = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("browse"));
			
			btnBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					JFileChooser jfc = new JFileChooser();
					jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					// A trailing slash makes the chooser start inside the current directory when a
					// path is already present.
					if (txt.getText().length() > 0)
						jfc.setSelectedFile(new File(txt.getText() + "/"));
					jfc.showSaveDialog(txt);
					File file = jfc.getSelectedFile();
					// A null selection leaves the field as it was; otherwise the absolute path of
					// the chosen directory replaces it.
					if (file != null)
						txt.setText(file.getAbsolutePath());
				}
			});
		}
	}

	public ConfigItem(String name, String text, String text2, ConfigSource source, String key, UIType uiType) {
		// The base constructor runs first, so lbl and the control exist before the second label is
		// added.
		this(name, text, source, key, uiType);
		this.text2 = text2;
		// Same html handling as the main label, but no colon is appended.
		if (this.text2.toLowerCase().contains("<html>"))
			lbl2 = new SFGLabel(this.text2);
		else
			lbl2 = new SFGLabel("<html>" + this.text2 + "</html>");
	}

	/**
	 * Builds a new panel on each call, so the same controls are moved into whichever panel was
	 * made last.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		JPanel pnl = new JPanel();

		pnl.setLayout(null);
		pnl.setOpaque(false);

		// Label takes a percentage of the width left after one gap; with width 500, gap 10 and 40
		// percent it is (490 * 40 / 100) = 196 pixels.
		int lblWidth =
						(int) ((layout.getWidth() - layout.getGap()) * 1.0 * layout.getPercentage() / 100.0);
		lbl.setBounds(0, 0, lblWidth, layout.getHeight());

		if (uiType != UIType.CHECKBOX)
			pnl.add(lbl);

		int lockWidth = 0;
		if (locked)
			lockWidth = 40;

		// Control fills the rest: 500 - 10 - 196 = 294, or when locked 500 - 20 - 196 - 40 = 244,
		// leaving room for a second gap and the lock icon.
		int controlWidth = layout.getWidth() - layout.getGap() - lblWidth;
		if (locked) {
			controlWidth = layout.getWidth() - (2 * layout.getGap()) - lblWidth - (lockWidth);
		}

		if (lbl2 != null) {
			// The second label is pinned to the right 70 pixels and the control gives up 80,
			// keeping a 10 pixel gap.
			lbl2.setBounds(layout.getWidth() - 70, 0, 70, layout.getHeight());
			controlWidth -= 80;
			pnl.add(lbl2);
		}

		if (uiType == UIType.TEXT) {
			if (locked) {
				txt.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			}
			// Only the label is narrowed by 40 pixels for these keys; the field still starts at
			// lblWidth plus the gap.
			if (key.equals("user_email") || key.equals("~user_xmpp_nickname")) {
				lbl.setBounds(0, 0, lblWidth - 40, layout.getHeight());
			}

			txt.setBounds(lblWidth + layout.getGap(), 0, controlWidth, layout.getHeight());
			if (locked) {
				txt.setEnabled(false);
			}

			pnl.add(txt);
		}
		else if (uiType == UIType.READONLY) {
			if (locked) {
				txt.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			}
			txt.setBounds(lblWidth + layout.getGap(), 0, controlWidth, layout.getHeight());
			if (locked) {
				txt.setEnabled(false);
			}

			pnl.add(txt);
		}
		else if (uiType == UIType.PASSWORD) {
			if (locked) {
				resetPassword.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			}
			resetPassword.setBounds(lblWidth + layout.getGap(), 0, controlWidth, layout.getHeight());
			if (locked) {
				resetPassword.setEnabled(false);
			}

			pnl.add(resetPassword);
		}
		else if (uiType == UIType.CHECKBOX) {
			if (locked) {
				chkbox.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			}
			// Checkboxes start at x 0 and ignore the label width: width 500, gap 10 gives 480
			// unlocked and 440 locked.
			controlWidth = layout.getWidth() - (2 * layout.getGap()) - lockWidth;
			chkbox.setBounds(0, 0, controlWidth, layout.getHeight());
			if (locked) {
				chkbox.setEnabled(false);
			}
			pnl.add(chkbox);
		}
		else if (uiType == UIType.COMBO) {
			if (locked) {
				comboBox.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			}
			comboBox.setBounds(lblWidth + layout.getGap(), 0, controlWidth, layout.getHeight());
			if (locked) {
				comboBox.setEnabled(false);
			}
			pnl.add(comboBox);
		}

		// FILE is tested in a separate if after the chain, but no earlier branch matches it, so it
		// is laid out only here.
		if (uiType == UIType.FILE) {
			if (locked) {
				txt.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
				btnBrowse.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			}
			// The path field is 140 pixels shorter than the control area, and the 130 pixel browse
			// button sits at its right end, leaving a 10 pixel gap; the button is taller than the
			// row and starts 5 pixels above it.
			txt.setBounds(lblWidth + layout.getGap(), 0, controlWidth - 140, layout.getHeight());
			btnBrowse.setBounds(lblWidth + layout.getGap() + controlWidth - 130, -5, 130, 30);
			if (locked) {
				txt.setEnabled(false);
				btnBrowse.setEnabled(false);
			}
			pnl.add(txt);
			pnl.add(btnBrowse);
		}

		if (locked) {
			SFGLabel lblLocked = new SFGLabel(ThemeIcons.getInstance().getLockedIcon());
			lblLocked.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));

			if (uiType == UIType.CHECKBOX) {
				// For checkboxes the icon sits right after the checkbox: 500 - 20 - 40 = 440 with
				// the sample layout.
				lblLocked.setBounds((layout.getWidth() - (2 * layout.getGap())) - lockWidth, 0, lockWidth,
				                layout.getHeight());
			}
			else {
				// Elsewhere it sits one gap after the control: 196 + 10 + 244 + 10 = 460, ending
				// at the panel width of 500.
				lblLocked.setBounds(lblWidth + layout.getGap() + controlWidth + layout.getGap(), 0, lockWidth,
				                layout.getHeight());
			}
			pnl.add(lblLocked);
		}

		return pnl;
	}

	public void save() {
		try {
			//retrieve value from control
			if (key.equals("user_contact_mobile")) {
				System.out.println();
			}
			// Only TEXT, CHECKBOX, COMBO and FILE are read back; PASSWORD relies on changed being
			// set by the dialog, and READONLY never changes.
			if ((uiType == UIType.TEXT) && (txt != null)) {
				if (!txt.getText().equals(value)) {
					changed = true;
					value = txt.getText();
				}
			}
			else if ((uiType == UIType.CHECKBOX) && (chkbox != null)) {
				// Only an exact "1" or "0" that matches the box counts as unchanged; a stored "2"
				// or "true", which load shows as checked, is rewritten as "1".
				if (value.equals("1") && chkbox.isSelected())
					;
				else if (value.equals("0") && !chkbox.isSelected())
					;
				else {
					changed = true;
					if (chkbox.isSelected())
						value = "1";
					else
						value = "0";
				}
			}
			else if ((uiType == UIType.COMBO) && (comboBox != null)) {
				Vector<String> values = ComboItemAdapter.getValueList(name);
				// Index -1 means nothing is selected and the item is left alone; otherwise the
				// index selects the stored value from the value list.
				if ((comboBox.getSelectedIndex() != -1) && !values.get(comboBox.getSelectedIndex()).equals(value)) {
					changed = true;
					value = values.get(comboBox.getSelectedIndex());
				}
			}
			else if ((uiType == UIType.FILE) && (txt != null)) {
				if (!txt.getText().equals(value)) {
					changed = true;
					value = txt.getText();
				}
			}

			//save value
			if (changed) {
				String sql = "";
				//depending on key-source, write the value to database, client settings or ignore it

				if (source == ConfigSource.TBLUSERS) {
					//update tblusers
					if (key.startsWith("~")) {
						// Keys starting with a tilde name a column without the tilde and hold an
						// escaped JID; value itself is replaced by the escaped form.
						value = TypeCasting.escapeJID(value);
						sql =
										"UPDATE tblusers SET " + key.substring(1) + "=E'" +
														DBConnection.escapeString(value) + "' WHERE user_id=" +
														Controller.getInstance().getUserManager().getLocalUser().getUserID();
					}
					else {
						sql =
										"UPDATE tblusers SET " + key + "=E'" + DBConnection.escapeString(value) +
														"' WHERE user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
					}
				}
				else if (source == ConfigSource.TBLUSERCONFIG) {
					//update tbluserconfig
					if (key.contains(":")) { //"<entry>:<bit>" - single bit of a numeric value
						// Bit keys "<entry>:<n>" address bit n counted from 1; for "7:2" the mask
						// is 2, and value "0" sets the bit while "1" clears it, so with stored 5
						// and value "0" the new data is 5 | 2 = 7.
						int index = key.indexOf(":");
						String realKey = key.substring(0, index);
						int digit = Integer.parseInt(key.substring(index + 1));
						int mask = (int) Math.pow(2, (digit - 1));
						sql =
										"SELECT uc_value FROM tbluserconfig WHERE uc_entry_type=" + realKey +
														" AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						if (rs.next()) {
							// The stored value is read fresh from the database, not from the
							// cache; a non-numeric value throws here and the outer catch logs the
							// error.
							int data = Integer.parseInt(rs.getString("uc_value"));
							if (value.equals("0")) {
								data = data | mask;
							}
							else {
								data = data & (~mask);
							}
							sql =
											"UPDATE tbluserconfig SET uc_value=E'" + data + "' WHERE uc_entry_type=" +
															realKey + " AND uc_user_id=" +
															Controller.getInstance().getUserManager().getLocalUser().getUserID();
							// The cache is updated after the SQL is built, but the SQL runs only
							// later at the shared execute; exceptions from the cache are swallowed
							// so the write still happens.
							try {
								Controller.getInstance().getUserManager().getUserSettings()
											.putKey(Integer.parseInt(realKey), Integer.toString(data));
							}
							catch (Exception ex) {
							}
						}
					}
					else if (key.contains("|")) { //"<entry>|<index>" - element of a comma separated list
						// List keys "<entry>|<i>" replace element i counted from 0: "a,b,c" with
						// "7|1" and value "x" becomes "a,x,c"; an index past the end leaves the
						// list as is but it is still rewritten.
						int index = key.indexOf("|");
						String realKey = key.substring(0, index);
						int digit = Integer.parseInt(key.substring(index + 1));
						sql =
										"SELECT uc_value FROM tbluserconfig WHERE uc_entry_type=" + realKey +
														" AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						if (rs.next()) {
							String data = rs.getString("uc_value");
							// String.split drops trailing empty elements, so "a,b," is rejoined as
							// "a,b".
							String[] arr = data.split(",");
							if (digit < arr.length) {
								arr[digit] = value;
							}

							data = "";
							for (int i = 0; i < arr.length; i++) {
								if (data.length() > 0) {
									data += ",";
								}
								data += arr[i];
							}

							sql =
											"UPDATE tbluserconfig SET uc_value=E'" + DBConnection.escapeString(data) +
															"' WHERE uc_entry_type=" + realKey + " AND uc_user_id=" +
															Controller.getInstance().getUserManager().getLocalUser().getUserID();
							try {
								Controller.getInstance().getUserManager().getUserSettings()
											.putKey(Integer.parseInt(realKey), DBConnection.escapeString(data));
							}
							catch (Exception ex) {
							}
						}
					}
					else if (key.contains("@")) { //"<entry>@<item>" - item present in a comma separated list
						// Membership keys "<entry>@<item>" are inverted like bits: value "1"
						// removes the item and "0" adds it if missing.
						int index = key.indexOf("@");
						String realKey = key.substring(0, index);
						String digit = key.substring(index + 1);
						sql =
										"SELECT uc_value FROM tbluserconfig WHERE uc_entry_type=" + realKey +
														" AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						if (rs.next()) {
							String data = rs.getString("uc_value");
							String[] arr = data.split(",");
							Vector<String> vct = new Vector<String>();
							for (int i = 0; i < arr.length; i++) {
								vct.add(arr[i]);
							}

							if (value.equals("1")) {
								// Vector.remove(Object) removes only the first matching element.
								vct.remove(digit);
							}
							else {
								if (!vct.contains(digit)) {
									vct.add(digit);
								}
							}

							// Sorting is by string, so adding "5" to "3,10" gives "10,3,5".
							Collections.sort(vct);

							data = "";
							for (int i = 0; i < vct.size(); i++) {
								if (data.length() > 0) {
									data += ",";
								}
								data += vct.get(i);
							}

							sql =
											"UPDATE tbluserconfig SET uc_value=E'" + DBConnection.escapeString(data) +
															"' WHERE uc_entry_type=" + realKey + " AND uc_user_id=" +
															Controller.getInstance().getUserManager().getLocalUser().getUserID();
							try {
								Controller.getInstance().getUserManager().getUserSettings()
											.putKey(Integer.parseInt(realKey), DBConnection.escapeString(data));
							}
							catch (Exception ex) {
							}
						}
					}
					else if (key.startsWith("!")) { //"!<entry>" - inverted value
						// Inverted keys "!<entry>" store the opposite of the checkbox, and value
						// is flipped in place before the write.
						String realkey = key.substring(1);
						if (value.equals("0")) {
							value = "1";
						}
						else {
							value = "0";
						}
						sql =
										"UPDATE tbluserconfig SET uc_value=E'" + DBConnection.escapeString(value) +
														"' WHERE uc_entry_type=" + realkey + " AND uc_user_id=" +
														Controller.getInstance().getUserManager().getLocalUser().getUserID();
						try {
							Controller.getInstance().getUserManager().getUserSettings()
										.putKey(Integer.parseInt(realkey), DBConnection.escapeString(value));
						}
						catch (Exception ex) {
						}
					}
					else {
						// A password under this source is still written to the users table, and
						// the user settings cache is not touched.
						if (key.equals("user_password")) {
							sql =
											"UPDATE tblusers SET user_password=E'" + DBConnection.escapeString(value) +
															"' WHERE user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
						}
						else {
							sql =
											"UPDATE tbluserconfig SET uc_value=E'" + DBConnection.escapeString(value) +
															"' WHERE uc_entry_type=" + key + " AND uc_user_id=" +
															Controller.getInstance().getUserManager().getLocalUser().getUserID();
							//update userconfig
							try {
								// Non-numeric keys make parseInt throw inside this try, so only
								// the cache update is skipped.
								Controller.getInstance().getUserManager().getUserSettings()
											.putKey(Integer.parseInt(key), DBConnection.escapeString(value));
							}
							catch (Exception ex) {
							}
						}

					}
				}
				else if (source == ConfigSource.INIFILE) {
					//update ini file
					Application.getInstance().getClientSettings().setString(key, value);
				}
				else {
					sql = "";
				}

				// INIFILE items have already been written above and build no SQL, so only database
				// sources reach execute.
				if (sql.length() > 0) {
					Controller.getInstance().getDatabase().execute(sql);
					// Password changes log only the item name, keeping the SQL with the new
					// password out of the log.
					if (!key.equals("user_password")) {
						Controller.getInstance().getLogger()
										.LogDebug(getClass(), "save", name + " changed:" + sql);
					}
					else {
						Controller.getInstance().getLogger().LogDebug(getClass(), "save", name);
					}

				}

			}

			// Audit rows are written for any changed item whose key matches, whatever source it
			// uses.
			if (changed) {

				//if possible write change-record
				if (key.equals("user_password")) {
					// Password records never carry the real values.
					writeChangeRecord(0, "masked_password", "masked_password");
				}
				if (key.equals("user_contact_mobile")) {
					// Contact numbers keep only their last three characters in the record, as
					// maskStringLastDigits shows.
					String oldVal = maskStringLastDigits(oldValue, 3);
					String newVal = maskStringLastDigits(value, 3);
					writeChangeRecord(13, oldVal, newVal);
				}
				if (key.equals("user_contact_home")) {
					String oldVal = maskStringLastDigits(oldValue, 3);
					String newVal = maskStringLastDigits(value, 3);
					writeChangeRecord(14, oldVal, newVal);
				}
				if (key.equals("user_contact_external")) {
					String oldVal = maskStringLastDigits(oldValue, 3);
					String newVal = maskStringLastDigits(value, 3);
					writeChangeRecord(11, oldVal, newVal);
				}
				if (key.equals("user_contact_external2")) {
					String oldVal = maskStringLastDigits(oldValue, 3);
					String newVal = maskStringLastDigits(value, 3);
					writeChangeRecord(12, oldVal, newVal);
				}
				if (key.equals("user_contact_assistant")) {
					String oldVal = maskStringLastDigits(oldValue, 3);
					String newVal = maskStringLastDigits(value, 3);
					writeChangeRecord(10, oldVal, newVal);
				}
				if (key.equals("user_forward_status_1")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(50, oldVal, newVal);
				}
				if (key.equals("user_forward_status_2")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(51, oldVal, newVal);
				}
				if (key.equals("user_forward_status_3")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(52, oldVal, newVal);
				}
				if (key.equals("user_forward_status_4")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(53, oldVal, newVal);
				}
				if (key.equals("user_forward_status_5")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(54, oldVal, newVal);
				}
				if (key.equals("user_forward_status_6")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(55, oldVal, newVal);
				}
				if (key.equals("user_forward_status_7")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(56, oldVal, newVal);
				}
				if (key.equals("user_message_outbound")) {
					String oldVal = maskStringLastDigits(oldValue, 3);
					String newVal = maskStringLastDigits(value, 3);
					writeChangeRecord(62, oldVal, newVal);
				}
				if (key.equals("user_access_messages")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(101, oldVal, newVal);
				}

				// This key and the bit keys below are checked only for the TBLUSERCONFIG source.
				if ((source == ConfigSource.TBLUSERCONFIG) && key.equals("35008")) {
					String oldVal = (oldValue);
					String newVal = (value);
					writeChangeRecord(100, oldVal, newVal);
				}

				if ((source == ConfigSource.TBLUSERCONFIG) & key.startsWith("3:")) {

					String oldVal = (oldValue);
					String newVal = (value);
					String str1 = Integer.toBinaryString(Integer.parseInt(oldVal));
					String str2 = Integer.toBinaryString(Integer.parseInt(newVal));
					for (int i = 0; i < 4; i++) {
						if (str1.length() < 4) {
							str1 = "0" + str1;
						}
						if (str2.length() < 4) {
							str2 = "0" + str2;
						}
					}

					str1 = str1.substring(str1.length() - 4);
					str2 = str2.substring(str2.length() - 4);

					// A bit record is written only when the old and new values differ, with each
					// of the four bits of entry 3 mapped to its own property number.
					if (!oldVal.equals(newVal) && key.equals("3:1"))
						writeChangeRecord(22, oldVal, newVal);
					if (!oldVal.equals(newVal) && key.equals("3:2"))
						writeChangeRecord(23, oldVal, newVal);
					if (!oldVal.equals(newVal) && key.equals("3:3"))
						writeChangeRecord(20, oldVal, newVal);
					if (!oldVal.equals(newVal) && key.equals("3:4"))
						writeChangeRecord(21, oldVal, newVal);

				}

				// Saving entry 190 logs the current BLF number and asks the attendant manager to
				// reload all groups.
				if ((source == ConfigSource.TBLUSERCONFIG) && ((Application.parseInt(key)) == 190)) {
					Controller
									.getInstance()
									.getLogger()
									.LogDebug(
													getClass(),
													"save",
													"BLF new:[" + MyAttendantGroupModel.getNumberBLF() + "] fireAllGroupReloaded");
					Controller.getInstance().getMyAttendantManager().fireAllGroupReloaded();
				}

			}
			// Runs only when no exception was thrown; a failed save keeps changed set and the old
			// baseline, so the next save tries again.
			oldValue = value;
			changed = false;
		}
		catch (Exception ex) {
			// Errors are logged with the item name and not rethrown, so one failing item does not
			// stop its caller.
			Controller.getInstance().getLogger()
							.LogStandard(getClass(), "save()", "Saving error:" + name);
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Stars all but the last num characters: "0123456789" with 3 gives "*******789", strings of
	 * num characters or fewer come back unchanged, and an empty string gives "".
	 */
	private String maskStringLastDigits(String number, int num) {
		String result = "";

		for (int i = 0; i < number.length(); i++) {
			if (i < number.length() - num) {
				result += "*";
			}
			else {
				result += number.charAt(i);
			}
		}
		return result;
	}

	/**
	 * Inserts one audit row using the PostgreSQL sequence for the id, the current local time, the
	 * local user's id and the given property; a failure is logged but not thrown, so save carries
	 * on.
	 */
	private void writeChangeRecord(int sc_property, String oldValue, String newValue) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql =
						"INSERT INTO tblsensitivitychanges (sc_id,sc_date,sc_application,sc_targettype,sc_targetid,sc_property,sc_oldvalue,sc_newvalue) VALUES" +
										"(nextval('tblsensitivitychanges_sc_id_seq'),E'" + sdf.format(new Date()) +
										"',3,0,"
										+ Controller.getInstance().getUserManager().getLocalUser().getUserID()
										+ "," + sc_property + ",E'" + DBConnection.escapeString(oldValue) + "',E'" +
										DBConnection.escapeString(newValue) + "')";
		Controller.getInstance().getLogger().LogDebug(getClass(), "writeChangeRecord", "SQL:" + sql);
		try {
			Controller.getInstance().getDatabase().execute(sql);
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public void load() {
		//read value from database, client settings or ignore it
		try {
			String sql = "";
			if (source == ConfigSource.TBLUSERS) {
				// Mirrors save: the column is named without the tilde and its JID escaping is
				// reversed.
				if (key.startsWith("~")) {
					sql =
									"SELECT " + key.substring(1) + " FROM tblusers WHERE user_id="
													+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
					if (rs.next()) {
						value = TypeCasting.unescapeJID(rs.getString(key.substring(1)));
					}
				}
				else if (key.startsWith("user_forward_status_")) {
					// Read from the in-memory local user, not the database; the suffix counts from
					// 1, so "user_forward_status_3" reads array element 2.
					int idx = Integer.parseInt(key.replace("user_forward_status_", ""));
					value = Controller.getInstance().getUserManager().getLocalUser().getForwardStatus()[idx-1];
				}
				else if (key.equals("user_login")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
				}
				else if (key.equals("user_extension")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber();
				}
				else if (key.equals("user_password")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserPassword();
				}
				else if (key.equals("user_firstname")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserFirstname();
				}
				else if (key.equals("user_surname")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserSurname();
				}
				
				
				else if (key.equals("user_contact_voicemail")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactVoiceMail().getDisplayNumber();
				}
				else if (key.equals("user_contact_mobile")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactMobile().getDisplayNumber();
				}
				else if (key.equals("user_contact_external")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactExternal().getDisplayNumber();
				}
				else if (key.equals("user_contact_external2")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactExternal2().getDisplayNumber();
				}
				else if (key.equals("user_contact_home")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactHome().getDisplayNumber();
				}
				else if (key.equals("user_contact_fax")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactFax().getDisplayNumber();
				}
				else if (key.equals("user_contact_assistant")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactAssistant().getDisplayNumber();
				}
				
				else if (key.equals("user_email")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserEmail();
				}
				else if (key.equals("user_xmpp_nickname")) {
					// This key has no tilde; "~user_xmpp_nickname" is handled by the first branch
					// instead.
					value = Controller.getInstance().getUserManager().getLocalUser().getNickName();
				}
				else if (key.equals("user_profile_image")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserPictureName();
				}
				else {
					// Any other key is taken as a column name in the users table; with no row,
					// value stays as it was.
					sql =
									"SELECT " + key + " FROM tblusers WHERE user_id="
													+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
					if (rs.next()) {
						value = rs.getString(key);
					}
				}
			}
			else if (source == ConfigSource.TBLUSERCONFIG) {
				// Bit keys read the cached user settings instead of the database and use the same
				// inversion as save: for cached 6 and "n:2" the bit is set, giving "0", while
				// "n:1" gives "1".
				if (key.contains(":")) {
					int index = key.indexOf(":");
					String realKey = key.substring(0, index);
					int digit = Integer.parseInt(key.substring(index + 1));
					int mask = (int) Math.pow(2, (digit - 1));
					if (Controller.getInstance().getUserManager().getUserSettings()
									.getUserData(Integer.parseInt(realKey)) != null) {
						int data =
										Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings()
														.getUserData(Integer.parseInt(realKey)));
						if ((data & mask) == mask) {
							value = "0";
						}
						else {
							value = "1";
						}
					}
				}
				else if (key.contains("|")) {
					int index = key.indexOf("|");
					String realKey = key.substring(0, index);
					int digit = Integer.parseInt(key.substring(index + 1));
					if (Controller.getInstance().getUserManager().getUserSettings()
									.getUserData(Integer.parseInt(realKey)) != null) {
						String data =
										Controller.getInstance().getUserManager().getUserSettings()
														.getUserData(Integer.parseInt(realKey));
						String[] arr = data.split(",");
						// Element index counts from 0; an index past the end leaves value
						// unchanged.
						if (digit < arr.length) {
							value = arr[digit];
						}
					}
				}
				else if (key.contains("@")) {
					int index = key.indexOf("@");
					String realKey = key.substring(0, index);
					String digit = key.substring(index + 1);
					if (Controller.getInstance().getUserManager().getUserSettings()
									.getUserData(Integer.parseInt(realKey)) != null) {
						String data =
										Controller.getInstance().getUserManager().getUserSettings()
														.getUserData(Integer.parseInt(realKey));
						String[] arr = data.split(",");
						Vector<String> vct = new Vector<String>();

						for (int i = 0; i < arr.length; i++) {
							vct.add(arr[i]);
						}

						// An item present in the list shows as "0" (unchecked) and an absent one
						// as "1", matching the removal and adding in save.
						if (vct.contains(digit)) {
							value = "0";
						}
						else {
							value = "1";
						}
					}
				}
				else if (key.startsWith("!")) {
					if (Controller.getInstance().getUserManager().getUserSettings()
									.getUserData(Integer.parseInt(key.substring(1))) != null) {
						if (Controller.getInstance().getUserManager().getUserSettings()
										.getUserData(Integer.parseInt(key.substring(1))).trim().equals("0")) {
							value = "1";
						}
						else {
							value = "0";
						}
					}
				}
				else if (key.equals("4")) { //call history days (retention time)
					// The system limit is forced into 1 to 30, else 30, and the user's value into
					// 1 to that limit, else the limit: limit 14 with user 20 or 0 gives 14, and
					// limit 0 becomes 30.
					int max = Application.parseInt(Controller.getInstance().getUserManager().getUserSettings().getSystemData("cleanup_callhistory_days"));
					if (max < 1 || max > 30) max = 30;
					int val =
									Application.parseInt(Controller.getInstance().getUserManager().getUserSettings()
													.getUserData(Integer.parseInt(key)));
					if (val < 1 || val > max) val = max;
					value = val + "";
				}
				else {
					if (Controller.getInstance().getUserManager().getUserSettings()
									.getUserData(Integer.parseInt(key)) != null) {
						value =
										Controller.getInstance().getUserManager().getUserSettings()
														.getUserData(Integer.parseInt(key));
					}

					// Entry 190 falls back to "100" when nothing is stored.
					if (key.equals("190")) {
						if (value == null || value.length() == 0) {
							value = "100";
						}

					}

				}
			}
			else if (source == ConfigSource.INIFILE) {
				value = Application.getInstance().getClientSettings().getString(key);
			}

			//update display
			if (value == null) {
				value = "";
			}
			if (((uiType == UIType.READONLY) || (uiType == UIType.TEXT) || (uiType == UIType.FILE))
							&& (txt != null)) {
				txt.setText(value);
				
			}
			else if ((uiType == UIType.CHECKBOX) && (chkbox != null)) {
				// "2", "1" and "true" in any case check the box; anything else, including "",
				// clears it.
				if (value.equals("2") || value.equals("1") || (value.toLowerCase().equals("true"))) {
					chkbox.setSelected(true);
				}
				else {
					chkbox.setSelected(false);
				}
			}
			else if ((uiType == UIType.COMBO) && (comboBox != null)) {
				Vector<String> values = ComboItemAdapter.getValueList(name);
				// Selects the first matching value whose index exists in the combo model; with no
				// match the previous selection stays.
				for (int i = 0; i < values.size(); i++) {
					if (values.get(i).equals(value)) {
						if (i < comboBox.getModel().getSize()) {
							comboBox.setSelectedIndex(i);
							break;
						}
					}
				}
			}
			
			
			// Only items with a text field and a non-empty value fire here, and right after
			// setText both arguments are normally the same text.
			if (value!=null && value.length()>0 && txt!=null && txt.getText()!=null) {
				fireChangedEvent(value, txt.getText());
			}

			// Password values are replaced by a placeholder in the log.
			if (getUiType() != UIType.PASSWORD) {

				Controller.getInstance().getLogger()
								.LogStandard(getClass(), "load()", name + ":" + value);
			}
			else {
				Controller.getInstance().getLogger()
								.LogStandard(getClass(), "load()", name + ":" + "[hidden]");

			}

			// Becomes the old side of any change record written by the next save; an exception
			// skips this and keeps the previous baseline.
			oldValue = value;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//GETTERS && SETTERS
	public String getName() {
		return name;
	}

	/**
	 * Changes only the field; the label and controls built by the constructor stay as they were.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ConfigSource getSource() {
		return source;
	}

	public void setSource(ConfigSource source) {
		this.source = source;
	}

	public UIType getUiType() {
		return uiType;
	}

	/**
	 * Changing the type after construction does not create the matching control, so load, save and
	 * getComponent may then find it null.
	 */
	public void setUiType(UIType uiType) {
		this.uiType = uiType;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets neither the control nor oldValue, so the next save compares the control against this
	 * value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public void addChangeListener(ConfigChangedListener li) {
		// The same listener is registered at most once.
		synchronized (listeners) {
			if (!listeners.contains(li)) {
				listeners.add(li);
			}
		}
	}

	public void removeChangeListener(ConfigChangedListener li) {
		synchronized (listeners) {
			listeners.remove(li);
		}
	}

	/**
	 * Listeners run on the caller's thread while the vector's lock is held, so add and remove from
	 * other threads wait until every callback returns.
	 */
	public void fireChangedEvent(String oldValue, String newValue) {
		synchronized (listeners) {
			for (ConfigChangedListener li : listeners) {
				li.configChanged(this, oldValue, newValue);
			}
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Fires on each key release, even when the text still equals the stored value.
	 */
	public void keyReleased(KeyEvent e) {
		if (txt != null) {
			fireChangedEvent(value, txt.getText());
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Validation hook for the input value; the base item accepts any input.
	 */
	public boolean checkValid() {
		return true;
	}

	/**
	 * The base item never reports a warning or an error.
	 */
	public boolean isWarning() {
		return false;
	}

	public boolean isError() {
		return false;
	}

	/**
	 * Returns a new empty vector on each call.
	 */
	public Vector<SetupError> getSetupErrors() {
		return new Vector<SetupError>();
	}

	/**
	 * Null for PASSWORD, CHECKBOX, COMBO and OTHER items, which have no text field.
	 */
	public JTextField getTextField() {
		return txt;
	}

}

/*
 * Shows one row of check boxes that set, per status column, the e-mail bit of nine per-user
 * notification entries. load parses the entries and splits each one into emailArray and otherBits.
 * setValueAt edits emailArray and flags the parent ConfigItem. save joins the bits again and
 * updates each entry in tbluserconfig. Columns 1 to 9 map, in that order, to emailArray indices 0
 * to 8 and to keys.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;

import javax.swing.table.DefaultTableModel;

public class MissCallNotificationTableModel extends DefaultTableModel {

	private String[] columnHeaders = { Controller.getInstance().getDictionary().getPhrase(
			"setup_notification_header_notification"), Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_other") };

	// user config entry types, one per status column
	private static int[] keys = { 34015, 34016, 34017, 34018, 34019, 34020, 34021, 34022, 34023 };

	/**
	 * Index i holds the check box in column i + 1 of row 0.
	 */
	public boolean[] emailArray = new boolean[10];

	// SMS (4) and outbound (2) bits read by load, written back unchanged by save
	private int[] otherBits = new int[9];

	private boolean enableEmail = true;

	/**
	 * setValueAt sets its changed flag and calls checkValid, and save reads that flag, so it must
	 * not be null.
	 */
	private ConfigItem parentItem = null;

	public MissCallNotificationTableModel(ConfigItem parentItem) {

		this.parentItem = parentItem;
	}

	public void load() {

		try {
			int[] data = new int[9];

			for (int i = 0; i < 9; i++) {

				// A missing or empty entry counts as 0. A non-numeric entry makes parseInt throw
				// before the second loop runs, which leaves emailArray and otherBits as they were.
				if ((Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]) == null)
						|| (Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]).equals(""))) {

					data[i] = 0;
				} else {

					data[i] = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]));
				}
			}

			for (int i = 0; i < 9; i++) {

				// Only the e-mail bit is shown; the SMS and outbound bits are kept for save.
				emailArray[i] = isNotificationSelected(data[i], 1);
				// A stored 7 gives email true and otherBits 6, and save turns that back into 6 + 1
				// = 7.
				otherBits[i] = data[i] & 6;
			}

			fireTableDataChanged();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void save() {

		// Nothing in this class clears the changed flag.
		if (!parentItem.changed)
			return;

		try {

			int[] data = new int[9];

			for (int i = 0; i < 9; i++) {

				int value = otherBits[i];

				// The e-mail bit is added to the SMS and outbound bits that load read in.
				if (emailArray[i])
					value += 1;

				data[i] = value;
			}

			for (int i = 0; i < 9; i++) {

				// An exception stops the loop: earlier entries stay written and later ones are not
				// written.
				String sql = "UPDATE tbluserconfig SET uc_value=E'" + data[i] + "' WHERE uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type=" + keys[i];

				Controller.getInstance().getDatabase().execute(sql);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// value is a bit mask: 4 = SMS, 2 = outbound, 1 = e-mail
	private boolean isNotificationSelected(int value, int notificationType) {

		boolean bSMSEnabled = false;
		boolean bOutboundEnabled = false;
		boolean bEmailEnabled = false;

		// Bits are peeled off from the highest down. For 5, SMS is set and value drops to 1,
		// outbound is skipped, then e-mail is set. For 6, SMS and outbound are set but e-mail is
		// not.
		if (value >= 4) {

			bSMSEnabled = true;
			value = value - 4;
		}

		if (value >= 2) {

			bOutboundEnabled = true;
			value = value - 2;
		}

		if (value >= 1) {

			bEmailEnabled = true;
			value = value - 1;
		}

		switch (notificationType) {

		case 4:
			return bSMSEnabled;
		case 2:
			return bOutboundEnabled;
		case 1:
			return bEmailEnabled;

		}

		return false;
	}

	public void setModel() {
		fireTableDataChanged();

	}

	public void setEmailOptionsEnabled(boolean val) {
		enableEmail = val;
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 10;
	}

	public String getColumnName(int column) {

		if (columnHeaders != null) {

			return columnHeaders[column];

		}

		return "";
	}

	public int getRowCount() {
		return 1;
	}

	/**
	 * Column 0 returns the e-mail label and the other columns return emailArray[column - 1] as a
	 * Boolean; any row past 0 gives an empty string.
	 */
	public Object getValueAt(int row, int column) {

		if (column == 0) {

			if (row == 0) {

				return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
			}

		} else {

			if (row == 0)
				return emailArray[column - 1];

		}

		return "";
	}

	public boolean isCellEditable(int row, int column) {

		if (column == 0) {

			return false;

		} else {
			if (row == 0)
				return enableEmail;

			return true;
		}

	}

	/**
	 * Declaring the columns Boolean makes the table draw and edit them as check boxes.
	 */
	public Class<?> getColumnClass(int columnIndex) {

		if (columnIndex == 0)
			return String.class;

		return Boolean.class;
	}

	public void setValueAt(Object value, int row, int column) {

		// checkValid runs after emailArray changes, so a check through isEmailSelected already
		// sees the new value.
		if (column > 0) {

			if (value instanceof Boolean) {

				parentItem.changed = true;

				boolean bval = ((Boolean) value).booleanValue();

				if (row == 0)
					emailArray[column - 1] = bval;

				parentItem.checkValid();
			}
		}
	}

	public boolean isEmailSelected() {

		boolean result = false;

		for (boolean r : emailArray) {
			if (r)
				return true;
		}

		return result;
	}

}

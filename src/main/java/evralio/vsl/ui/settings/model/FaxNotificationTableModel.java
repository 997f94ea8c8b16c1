package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;

import javax.swing.table.DefaultTableModel;

/**
 * An internal class to represent the notification status options
 * table model.
 */

public class FaxNotificationTableModel extends DefaultTableModel {
	// Column headers
	private String[] columnHeaders = {
		Controller.getInstance().getDictionary().getPhrase("setup_notification_header_notification"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_other")
	};

	// Data keys
	private static int[] keys = {
		34005,
		34006,
		34007,
		34008,
		34009,
		34010,
		34011,
		34012,
		34013};

	// Notification options array
	public boolean[] emailArray = new boolean[10];
	public boolean[] smsArray = new boolean[10];
	private boolean[] outboundArray = new boolean[10];

	private boolean enableEmail = true;
	private boolean enableSms = true;

	private ConfigItem parentItem = null;

	/**
	 * Fax Notification table model constructor.
	 */
	public FaxNotificationTableModel(ConfigItem parentItem) {
		this.parentItem = parentItem;
	}

	/**
	 * Loads data from configuration.
	 */
	public void load() {
		try {
			int data[] = new int[9];
			// Only nine keys exist, so the ninth status column has no stored setting and its array
			// slot stays false after a load. A null or empty stored value counts as 0, which means
			// no notification.
			for (int i = 0; i < 9; i++) {
				if ((Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]) != null)
					&& (!Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]).equals("")))
					data[i] = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]));
				else
					data[i] = 0;
			}
			// Apply notification options to the array
			for (int i = 0; i < 9; i++) {
				// The stored value is a bit set: 1 is Email, 2 is Outbound and 4 is SMS. For
				// example, 5 selects both Email and SMS, and 6 selects SMS with Outbound.
				emailArray[i] = isNotificationSelected(data[i], 1);
				smsArray[i] = isNotificationSelected(data[i], 4);
				outboundArray[i] = isNotificationSelected(data[i], 2);
			}
			fireTableDataChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Saves data on configuration.
	 */
	public void save() {
		// Nothing is written unless a cell edit has set the parent's changed flag.
		if (parentItem.changed == false)
			return;

		try {
			// The value is rebuilt from the Email and SMS flags plus any Outbound bit (2) that
			// load read in. For example, a stored 7 with both boxes ticked is written back as 7.
			int data[] = new int[9];
			for (int i = 0; i < 9; i++) {
				int value = 0;
				if (emailArray[i])
					value += 1;
				if (outboundArray[i])
					value += 2;
				if (smsArray[i])
					value += 4;
				data[i] = value;
			}

			for (int i = 0; i < 9; i++) {
				// This issues one UPDATE per key for the local user and inserts no rows, so a key
				// with no existing row stays absent.
				String sql =
					"UPDATE tbluserconfig SET uc_value=E'"
						+ data[i]
						+ "' WHERE uc_user_id="
						+ Controller.getInstance().getUserManager().getLocalUser().getUserID()
						+ " AND uc_entry_type="
						+ keys[i];
				Controller.getInstance().getDatabase().execute(sql);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean isNotificationSelected(int value, int notificationType) {
		boolean bSMSEnabled = false;
		// The stored value is a bit set of the notification options
		boolean bOutboundEnabled = false;
		boolean bEmailEnabled = false;

		// The bits are peeled off from the highest down, so the value must be at most 7. A larger
		// value would set every flag at or below it.
		if (value >= 4) {
			bSMSEnabled = true;
			value -= 4;
		}
		if (value >= 2) {
			bOutboundEnabled = true;
			value -= 2;
		}
		if (value >= 1) {
			bEmailEnabled = true;
			value -= 1;
		}

		// The original settings binary value is now separated into ON/OFF switches
		// for each option flag.
		switch (notificationType) {
			case 1 : // Email
				return bEmailEnabled;
			case 2 : // Outbound
				return bOutboundEnabled;
			case 4 : // SMS
				return bSMSEnabled;
		}
		// Any type other than 1, 2 or 4 reads as not selected.
		return false;
	}

	public void setModel() {
		fireTableDataChanged();
	}

	public void setEmailOptionsEnabled(boolean val) {
		enableEmail = val;
		fireTableDataChanged();
	}

	public void setSmsEnabled(boolean val) {
		enableSms = val;
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 10;
	}

	public String getColumnName(int column) {
		if (columnHeaders != null)
			return columnHeaders[column];
		else
			return "";
	}

	public int getRowCount() {
		// Email, SMS
		return 2;
	}

	/**
	 * Columns 1 to 9 map to array slots 0 to 8, one slot per status header.
	 */
	public Object getValueAt(int row, int column) {
		if (column == 0) {
			if (row == 0)
				return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
			else if (row == 1)
				return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_sms");
		} else {
			if (row == 0)
				return emailArray[column -1];
			else if (row == 1)
				return smsArray[column -1];
		}

		// Rows other than 0 and 1 render as empty text.
		return "";
	}

	public boolean isCellEditable(int row, int column) {
		// The first column is static
		if (column == 0)
			return false;

		// Email and SMS rows
		if (row == 0) {
			return (enableEmail);
		} else if (row == 1) {
			return (enableSms);
		}

		// This is reached only for rows outside Email and SMS, and it follows the SMS setting.
		return enableSms;
	}

	public Class<?> getColumnClass(int columnIndex) {
		// The first column is always String, the others are Boolean
		if (columnIndex == 0)
			return String.class;
		else
			return Boolean.class;
	}

	/**
	 * Setting any Boolean marks the parent as changed, even when the new value equals the old one,
	 * so that save will write it.
	 */
	public void setValueAt(Object value, int row, int column) {
		// Skip the first column
		if (column <= 0)
			return;

		// Expecting Boolean value here
		if (value instanceof Boolean) {
			boolean bval = ((Boolean) value).booleanValue();
			if (row == 0) {
				// Email
				emailArray[column-1] = bval;
			} else if (row == 1) {
				// SMS
				smsArray[column-1] = bval;
			}

			// Confirm change
			parentItem.checkValid();
			parentItem.changed = true;
		}
	}

	/**
	 * The result is true if any status has Email ticked.
	 */
	public boolean isEmailSelected() {
		boolean result = false;

		for (boolean r : emailArray) {
			if(r)
				return true;
		}
		return result;
	}

	/**
	 * The result is true if any status has SMS ticked.
	 */
	public boolean isSmsSelected() {
		boolean result = false;

		for (boolean r : smsArray) {
			if(r)
				return true;
		}
		return result;
	}
}

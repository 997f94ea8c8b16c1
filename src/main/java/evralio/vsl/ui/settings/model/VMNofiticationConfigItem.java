/*
 * Builds and backs a voicemail notification settings panel: a table of notification channels, a
 * choice between business hours and round-the-clock notification, retry intervals with a maximum
 * count, and an outbound phone number. load() fills the table model, then reads the outbound
 * number from the local user's row in tblusers and the notification_type 2 row from
 * tblusernotifications. save() writes the table model back and then updates or inserts those same
 * rows. checkValid() and isWarning() apply the same four tests to the channels the table model
 * reports as selected, the email and mobile items passed in, the outbound field and the SMS
 * provider cached by load(). Validation reruns on key releases in the outbound field and on
 * configChanged.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;

import old.evralio.vsl.ui.components.LimitedTextField;
import old.evralio.vsl.ui.components.SFGLabel;

/**
 * Listens for changes from other config items so edits elsewhere rerun checkValid(); the errors
 * found by the last check are exposed through getSetupErrors().
 */
public class VMNofiticationConfigItem extends ConfigItem implements
		ConfigChangedListener {
	/**
	 * Uses a null layout, so every component's setBounds call fixes its final position and size
	 * inside this panel.
	 */
	private JPanel pnl = new JPanel();
	/**
	 * The model receives this item in its constructor and is the source of the channel selections
	 * that checkValid() and isWarning() test.
	 */
	private VMNotificationTableModel vmNotificationTblModel = null;
	private CustomTable vmTableNotifications = null;
	private SFGLabel lblNotificationTimes = null;
	private JRadioButton optNotifyBusiness = null;
	private JRadioButton optNotifyTwentyFour = null;
	private SFGLabel lblNotificationFirst = null;
	private SFGLabel lblNotificationSecond = null;
	private SFGLabel lblNotificationThird = null;
	private SFGLabel lblNotificationSubsequent = null;
	private SFGLabel lblNotificationMax = null;
	private JTextField txtNotificationFirst = null;
	private JTextField txtNotificationSecond = null;
	private JTextField txtNotificationThird = null;
	private JTextField txtNotificationSubsequent = null;
	private JTextField txtNotificationMax = null;
	private JTextField txtOuboundNotifications = null;
	private SFGLabel lblMinutes = null;
	private SFGLabel lblMinutes1 = null;
	private SFGLabel lblMinutes2 = null;
	private SFGLabel lblMinutes3 = null;
	private SFGLabel lblMaximum = null;
	private SFGLabel lblNotificationNumber = null;
	private SFGLabel lblGreetingRecorded = null;
	private SFGLabel lblLocked = null;
	private JTree tree;
	/**
	 * Cleared and refilled by each checkValid() call; getSetupErrors() hands out this same Vector,
	 * so holders of it see later results.
	 */
	private Vector<SetupError> errors = new Vector<SetupError>();
	/**
	 * Only the text fields of mobile and email are read here, to require a value when the SMS or
	 * email channel is selected.
	 */
	private ConfigItem mobile;
	private ConfigItem email;
	/**
	 * Filled by load() from the "sms_provider" system setting; while it is null or empty,
	 * selecting SMS yields an error in checkValid() and a warning in isWarning().
	 */
	private String strSmsProvider;

	public VMNofiticationConfigItem(JTree tree, String name, ConfigItem mobile,ConfigItem email) {
		super(name, "", ConfigSource.TBLUSERCONFIG, "notification",
				UIType.OTHER);
		this.tree = tree;
		this.mobile = mobile;
		this.email=email;
		// Sits at 0,0 and takes the 16x16 top strip above the table, which starts at y=20;
		// getComponent() sets or clears its icon.
		lblLocked = new SFGLabel();
		lblLocked.setBounds(new java.awt.Rectangle(0, 0, 16, 16));
		vmNotificationTblModel = new VMNotificationTableModel(this);
		vmTableNotifications = new CustomTable();
		vmTableNotifications.setDefaultRenderer(Object.class,
				new CustomTableCellRenderer());
		vmTableNotifications.getTableHeader().setResizingAllowed(false);
		vmTableNotifications.getTableHeader().setReorderingAllowed(false);
		vmTableNotifications.setModel(vmNotificationTblModel);
		vmTableNotifications
				.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		vmTableNotifications.setShowGrid(true);

		/**
		 * Header
		 */
		vmTableNotifications.getTableHeader().setFont(vmTableNotifications.getTableHeader().getFont().deriveFont(10f));
		// With AUTO_RESIZE_ALL_COLUMNS, this preferred width for the first column is a starting
		// point and the remaining columns share the rest of the 670-pixel width.
		vmTableNotifications.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(120);
		JScrollPane spVM = new JScrollPane(vmTableNotifications);
		spVM.setBounds(0, 20, 670, 105);
		spVM.setOpaque(true);
		spVM.getViewport().setOpaque(true);

		pnl.setOpaque(false);
		/**
		 * Header
		 */
		vmTableNotifications.setCustomHeader();

		lblNotificationTimes = new SFGLabel();
		lblNotificationTimes.setBounds(new java.awt.Rectangle(17, 158, 177, 16));
		lblNotificationTimes.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_labelTimes"));

		optNotifyBusiness = new JRadioButton();
		optNotifyBusiness
				.setBounds(new java.awt.Rectangle(17, 184, 177, 21));
		optNotifyBusiness.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_periodBusinessHours"));
		optNotifyBusiness.setFont(UIManager.getFont("Label.font")
				.deriveFont(10f));
		optNotifyBusiness.setOpaque(false);
		// The two radio buttons share no ButtonGroup, so this listener and its twin below keep
		// them exclusive: selecting one clears the other. Deselecting one does not select the
		// other.
		optNotifyBusiness.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				if (optNotifyBusiness.isSelected())
					optNotifyTwentyFour.setSelected(false);
			}
		});

		optNotifyTwentyFour = new JRadioButton();
		optNotifyTwentyFour.setBounds(new java.awt.Rectangle(17, 204, 175, 22));
		optNotifyTwentyFour.setFont(UIManager.getFont("Label.font").deriveFont(
				10f));
		optNotifyTwentyFour.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_period24Hours"));
		optNotifyTwentyFour.setOpaque(false);
		// Round-the-clock notification is the default until load() finds a stored schedule.
		optNotifyTwentyFour.setSelected(true);
		optNotifyTwentyFour
				.addChangeListener(new javax.swing.event.ChangeListener() {
					public void stateChanged(javax.swing.event.ChangeEvent e) {
						if (optNotifyTwentyFour.isSelected())
							optNotifyBusiness.setSelected(false);
					}
				});

		lblNotificationNumber = new SFGLabel();
		lblNotificationNumber
				.setBounds(new java.awt.Rectangle(400, 158, 192, 16));
		lblNotificationNumber.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_OutboundNumber"));

		txtOuboundNotifications = new LimitedTextField(50);
		txtOuboundNotifications.setBounds(new java.awt.Rectangle(400, 180, 194,
				25));
		txtOuboundNotifications
				.addKeyListener(new java.awt.event.KeyAdapter() {
					// Action keys such as arrows pass through untouched; any other typed character
					// is dropped by consuming the event before the field inserts it.
					public void keyTyped(java.awt.event.KeyEvent e) {
						if (e.isActionKey())
							return;
						// only digits and '+' are accepted
						if ("01234567890+".indexOf(e.getKeyChar()) == -1)
							e.consume();
					}

					// Revalidates after every key so the error list follows the outbound number as
					// it is typed.
					public void keyReleased(java.awt.event.KeyEvent e) {
						checkOutbound();
					}
				});

		lblMaximum = new SFGLabel();
		lblMaximum.setBounds(new java.awt.Rectangle(332, 378, 155, 14));
		 lblMaximum.setText(Controller.getInstance().getDictionary()
		 .getPhrase("setup_notification_labelRetries"));
		 lblMaximum.setFont(UIManager.getFont("Label.font").deriveFont(10f));

		lblMinutes3 = new SFGLabel();
		lblMinutes3.setBounds(new java.awt.Rectangle(332, 348, 75, 14));
		lblMinutes3.setText(Controller.getInstance().getDictionary()
				.getPhrase("conference_menu_conference_extend_minutes", ""));
		lblMinutes3
				.setFont(UIManager.getFont("Label.font").deriveFont(10f));

		lblMinutes2 = new SFGLabel();
		lblMinutes2.setBounds(new java.awt.Rectangle(332, 318, 75, 14));
		lblMinutes2.setText(Controller.getInstance().getDictionary()
				.getPhrase("conference_menu_conference_extend_minutes", ""));
		lblMinutes2
				.setFont(UIManager.getFont("Label.font").deriveFont(10f));

		lblMinutes1 = new SFGLabel();
		lblMinutes1.setBounds(new java.awt.Rectangle(332, 288, 75, 14));
		lblMinutes1.setText(Controller.getInstance().getDictionary()
				.getPhrase("conference_menu_conference_extend_minutes", ""));
		lblMinutes1
				.setFont(UIManager.getFont("Label.font").deriveFont(10f));

		lblMinutes = new SFGLabel();
		lblMinutes.setBounds(new java.awt.Rectangle(332, 258, 77, 16));
		lblMinutes.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		lblMinutes.setText(Controller.getInstance().getDictionary()
				.getPhrase("conference_menu_conference_extend_minutes", ""));

		lblNotificationMax = new SFGLabel();
		lblNotificationMax.setBounds(new java.awt.Rectangle(21, 378, 229, 14));
		lblNotificationMax.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_MaximumNotifications")
				+ ":");
		lblNotificationMax.setFont(UIManager.getFont("Label.font").deriveFont(10f));

		lblNotificationSubsequent = new SFGLabel();
		lblNotificationSubsequent.setBounds(new java.awt.Rectangle(21, 348,229, 14));
		lblNotificationSubsequent.setText(Controller.getInstance()
				.getDictionary()
				.getPhrase("setup_notification_timeSubsequent")
				+ ":");
		lblNotificationSubsequent.setFont(UIManager.getFont("Label.font").deriveFont(10f));

		lblNotificationThird = new SFGLabel();
		lblNotificationThird.setBounds(new java.awt.Rectangle(21, 318, 229, 14));
		lblNotificationThird.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_timeThird")
				+ ":");
		lblNotificationThird.setFont(UIManager.getFont("Label.font").deriveFont(10f));

		lblNotificationSecond = new SFGLabel();
		lblNotificationSecond.setBounds(new java.awt.Rectangle(21, 288, 229, 25));
		lblNotificationSecond.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_timeSecond")
				+ ":");
		lblNotificationSecond.setFont(UIManager.getFont("Label.font").deriveFont(10f));

		lblNotificationFirst = new SFGLabel();
		lblNotificationFirst.setBounds(new java.awt.Rectangle(21, 258, 229, 25));
		lblNotificationFirst.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		lblNotificationFirst.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_timeFirst")
				+ ":");
		// Reassigns the field, so both later pnl.add calls for lblNotificationTimes add this
		// colon-suffixed instance. Swing's add moves a component that is already present, so it
		// appears once.
		lblNotificationTimes = new SFGLabel();
		lblNotificationTimes.setBounds(new java.awt.Rectangle(17, 158, 177, 16));
		lblNotificationTimes.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_notification_labelTimes")
				+ ":");
		// These defaults, 5 for each interval and 3 for the maximum, stay visible only until
		// load() finds a stored notification row.
		txtNotificationFirst = new JTextField("5");
		txtNotificationFirst.setBounds(new java.awt.Rectangle(254, 258, 72, 25));
		txtNotificationSecond = new JTextField("5");
		txtNotificationSecond.setBounds(new java.awt.Rectangle(254, 288, 72, 25));
		txtNotificationThird = new JTextField("5");
		txtNotificationThird.setBounds(new java.awt.Rectangle(254, 318, 72, 25));
		txtNotificationSubsequent = new JTextField("5");
		txtNotificationSubsequent
				.setBounds(new java.awt.Rectangle(254, 348, 72, 25));
		txtNotificationMax = new JTextField("3");
		txtNotificationMax.setBounds(new java.awt.Rectangle(254, 378, 72, 25));
		lblGreetingRecorded = new SFGLabel();
		lblGreetingRecorded.setBounds(new java.awt.Rectangle(215, 418, 300, 17));
		lblGreetingRecorded.setHorizontalAlignment(SFGLabel.RIGHT);
		lblGreetingRecorded.setFont(new java.awt.Font("Dialog", 0, 12));
		lblGreetingRecorded.setText(Controller.getInstance().getDictionary()
				.getPhrase("setup_profile_NotRecorded"));

		// Absolute positioning: no layout manager resizes anything, so the bounds set above are
		// what the user sees.
		pnl.setLayout(null);

		pnl.add(lblLocked);
		pnl.add(spVM, null);
		pnl.add(lblNotificationTimes, null);
		pnl.add(optNotifyBusiness, null);
		pnl.add(optNotifyTwentyFour, null);
		pnl.add(lblNotificationNumber, null);
		pnl.add(txtOuboundNotifications, null);
		
		pnl.add(lblMaximum, null);
		pnl.add(lblMinutes3, null);
		pnl.add(lblMinutes2, null);
		pnl.add(lblMinutes1, null);
		pnl.add(lblMinutes, null);
		pnl.add(lblNotificationMax, null);
		pnl.add(lblNotificationSubsequent, null);
		pnl.add(lblNotificationThird, null);
		pnl.add(lblNotificationSecond, null);
		pnl.add(lblNotificationFirst, null);
		pnl.add(lblNotificationTimes, null);
		pnl.add(txtNotificationFirst, null);
		pnl.add(txtNotificationSecond, null);
		pnl.add(txtNotificationThird, null);
		pnl.add(txtNotificationSubsequent, null);
		pnl.add(txtNotificationMax, null);
	}

	/**
	 * Validates only while the table is enabled. Because getComponent() disables the table when
	 * locked, typing in the outbound field of a locked panel does not refresh the errors.
	 */
	private void checkOutbound() {
		if (vmTableNotifications.isEnabled())
			checkValid();
	}

	/**
	 * Parses the trimmed text as an int and prints it back, so " 07 " becomes "7". Empty or
	 * non-numeric text throws NumberFormatException. In save() that aborts the retry-row write,
	 * after the outbound number has already been written.
	 */
	private static String numericValue(String text) {
		return String.valueOf(Integer.parseInt(text.trim()));
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.ui.settings.model.ConfigItem#getComponent()
	 */
	public JComponent getComponent(LayoutInfo layout, boolean lockedNotiVM) {
		// Enables the table first, then either locks or unlocks every control. The outbound number
		// field stays enabled in both branches, and the same panel instance is returned on each
		// call.
		vmTableNotifications.setEnabled(true);

		if(lockedNotiVM){
			lblLocked.setIcon(ThemeIcons.getInstance().getLockedIcon());
			vmTableNotifications.setEnabled(false);
			optNotifyBusiness.setEnabled(false);
			optNotifyTwentyFour.setEnabled(false);
			txtNotificationFirst.setEnabled(false);
			txtNotificationSecond.setEnabled(false);
			txtNotificationThird.setEnabled(false);
			txtNotificationSubsequent.setEnabled(false);
			txtNotificationMax.setEnabled(false);
			txtOuboundNotifications.setEnabled(true);
		}else{
			lblLocked.setIcon(null);
			vmTableNotifications.setEnabled(true);
			optNotifyBusiness.setEnabled(true);
			optNotifyTwentyFour.setEnabled(true);
			txtNotificationFirst.setEnabled(true);
			txtNotificationSecond.setEnabled(true);
			txtNotificationThird.setEnabled(true);
			txtNotificationSubsequent.setEnabled(true);
			txtNotificationMax.setEnabled(true);
			txtOuboundNotifications.setEnabled(true);
		}
		return pnl;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.ui.settings.model.ConfigItem#load()
	 */
	public void load() {
		// The table model must load before its arrays are read. The loop runs to the length of
		// outboundArray and also indexes smsArray and emailArray, so those two must be at least as
		// long. The three joined strings, such as "true,false,", only feed the log.
		vmNotificationTblModel.load();

		String strSms="", strOutbound="",strEmail="";
		for (int i = 0; i < vmNotificationTblModel.outboundArray.length; i++) {
			strSms += vmNotificationTblModel.smsArray[i] + ",";
			strOutbound += vmNotificationTblModel.outboundArray[i] + ",";
			strEmail += vmNotificationTblModel.emailArray[i] + ",";
		}
		
		Controller.getInstance().getLogger()
		.LogStandard(getClass(), "load()", "outbound:"+strOutbound);
		Controller.getInstance().getLogger()
		.LogStandard(getClass(), "load()", "sms:"+strSms);
		Controller.getInstance().getLogger()
		.LogStandard(getClass(), "load()", "email:"+strEmail);
		
		try {
			// The provider is cached before the user query, so checkValid() below and later calls
			// see it even if the query fails. checkValid() runs after the outbound field is filled
			// so its errors reflect the stored number. If no row is found, the field keeps its
			// earlier text.
			strSmsProvider = Controller.getInstance().getUserManager()
					.getUserSettings().getSystemData("sms_provider");
			String sql = "SELECT * FROM tblusers WHERE user_id="
					+ Controller.getInstance().getUserManager()
							.getLocalUser().getUserID();
			IResultSet rs = Controller.getInstance().getDatabase()
					.getRS(sql);
			if (rs.next()) {
				// The stored value passes through PhoneNumber.getPureNumber() before display
				// rather than being shown as stored.
				txtOuboundNotifications.setText(new PhoneNumber(rs
						.getString("user_message_outbound")).getPureNumber());
			}
			checkValid();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// A separate try block, so a failure while loading the outbound number does not keep
			// the retry settings from loading.
			IResultSet rs = Controller
					.getInstance()
					.getDatabase()
					.getRS(
							"SELECT * FROM tblusernotifications WHERE notification_type=2 AND notification_user_id = "
									+ Controller.getInstance()
											.getUserManager().getLocalUser()
											.getUserID());
			if (rs.next()) {
				txtNotificationFirst.setText(rs.getString("notification_retry_1"));
				txtNotificationSecond.setText(rs.getString("notification_retry_2"));
				txtNotificationThird.setText(rs.getString("notification_retry_3"));
				txtNotificationMax.setText(rs.getString("notification_retry_max"));
				txtNotificationSubsequent.setText(rs.getString("notification_retry_subsequent"));
				// A schedule value of 1 selects 24 hours and any other value selects business
				// hours; save() writes 1 or 0 to match.
				if (rs.getInt("notification_schedule") == 1) {
					optNotifyTwentyFour.setSelected(true);
					optNotifyBusiness.setSelected(false);
				} else {
					optNotifyTwentyFour.setSelected(false);
					optNotifyBusiness.setSelected(true);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.ui.settings.model.ConfigItem#save()
	 */
	public void save() {
		// The table model saves first and independently of the two database writes below; each
		// write has its own try block, so one failing does not stop the other.
		vmNotificationTblModel.save();
						
		try {
			// The outbound text is escaped with DBConnection.escapeString and written after a
			// leading U inside the E'' literal. This differs from what load() displays, which goes
			// through PhoneNumber first.
			String sql = "UPDATE tblusers SET "
					+ " user_message_outbound=E'U" + DBConnection.escapeString(txtOuboundNotifications.getText()) + "'"
					+ " WHERE user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// This read only decides between UPDATE and INSERT, according to whether a
			// notification_type 2 row already exists for the local user.
			IResultSet rs = Controller
					.getInstance()
					.getDatabase()
					.getRS(
							"SELECT * FROM tblusernotifications WHERE notification_type=2 AND notification_user_id = "
									+ Controller.getInstance()
											.getUserManager().getLocalUser()
											.getUserID());
			String sql = "";
			// UPDATE names each column, while INSERT relies on column order: a sequence id, type
			// 2, user id, retries 1 to 3, subsequent, max, schedule. For example, fields 5, 5, 5,
			// " 10" and 3 with 24 hours selected give VALUES (nextval(...),2,<user
			// id>,5,5,5,10,3,1). Any unparsable field throws before execute, so nothing is
			// written.
			if (rs.next())
						sql = "UPDATE tblusernotifications SET notification_retry_1="
						+ numericValue(txtNotificationFirst
								.getText()) + " ,notification_retry_2="
						+ numericValue(txtNotificationSecond
								.getText()) + " ,notification_retry_3="
						+ numericValue(txtNotificationThird
								.getText()) + " ,notification_retry_max="
						+ numericValue(txtNotificationMax
								.getText())
								+ " ,notification_retry_subsequent="
						+ numericValue(txtNotificationSubsequent
								.getText()) + " ,notification_schedule="
						+ (optNotifyTwentyFour.isSelected() ? "1" : "0")
						+ " WHERE notification_type=2 AND notification_user_id = "
						+ Controller.getInstance().getUserManager()
								.getLocalUser().getUserID();
			else
				sql = "INSERT INTO tblusernotifications VALUES (nextval('tblusernotifications_notification_id_seq')," + "2,"
						+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + ","
						+ numericValue(txtNotificationFirst.getText()) + ","
						+ numericValue(txtNotificationSecond.getText()) + ","
						+ numericValue(txtNotificationThird.getText()) + ","
						+ numericValue(txtNotificationSubsequent.getText()) + ","
						+ numericValue(txtNotificationMax.getText()) + ","
						+ (optNotifyTwentyFour.isSelected() ? "1" : "0")
						+ ")";
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.ui.settings.model.ConfigChangedListener#configChanged(evralio.vsl.ui.settings.model.ConfigItem,
	 *      java.lang.String, java.lang.String)
	 */
	public void configChanged(ConfigItem src, String oldValue, String newValue) {
		// The source and the two values are ignored; any change simply reruns the full validation.
		checkValid();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.ui.settings.model.ConfigItem#checkValid()
	 */
	public boolean checkValid() {
		// Each failed test adds a SetupError with code 1 and a dictionary phrase, and an empty
		// list means valid. For example, with SMS selected, the mobile field empty and no provider
		// loaded, two errors are added and false is returned. The tree and table are refreshed
		// afterwards so their rendering picks up the new state.
		errors.clear();
		if (vmNotificationTblModel.isEmailSelected()
				&& (email.getTextField().getText() == null || email.getTextField().getText().length() == 0))
			errors.add(new SetupError(1, Controller.getInstance().getDictionary()
					.getPhrase("notierr_email")));
		if (vmNotificationTblModel.isSmsSelected()
				&& (mobile.getTextField().getText() == null || mobile
						.getTextField().getText().length() == 0))
			errors.add(new SetupError(1, Controller.getInstance().getDictionary()
					.getPhrase("notierr_sms2")));
		if (vmNotificationTblModel.isOutboundSelected()
				&& (txtOuboundNotifications.getText() == null || txtOuboundNotifications
						.getText().length() == 0))
			errors.add(new SetupError(1, Controller.getInstance().getDictionary()
					.getPhrase("notierr_outbound")));

		// The provider test reads only the cached strSmsProvider, so it reports a missing provider
		// whenever load() has not yet run or could not read the setting.
		try {
			if (vmNotificationTblModel.isSmsSelected()) {
				if (strSmsProvider == null || strSmsProvider.length() == 0) {
					errors.add(new SetupError(1, Controller
							.getInstance().getDictionary().getPhrase(
									"notierr_sms1")));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		tree.updateUI();
		vmTableNotifications.updateUI();

		if (errors.size() > 0)
			return false;
		return true;
	}
	/**
	 * Applies the same four conditions as checkValid() but only returns whether any of them holds.
	 * It leaves the errors list unchanged and does not refresh the tree or table.
	 */
	public boolean isWarning() {
		boolean result=false;
		if (vmNotificationTblModel.isEmailSelected()
				&& (email.getTextField().getText() == null || email.getTextField().getText().length() == 0))
			result=true;
		if (vmNotificationTblModel.isSmsSelected()
				&& (mobile.getTextField().getText() == null || mobile
						.getTextField().getText().length() == 0))
			result=true;
		if (vmNotificationTblModel.isOutboundSelected()
				&& (txtOuboundNotifications.getText() == null || txtOuboundNotifications
						.getText().length() == 0))
			result=true;
		try {
			if (vmNotificationTblModel.isSmsSelected()) {
				if (strSmsProvider == null || strSmsProvider.length() == 0)
					result=true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;		
	}
	/**
	 * (non-Javadoc)
	 * 
	 * @see evralio.vsl.ui.settings.model.ConfigItem#getSetupErrors()
	 */
	public Vector<SetupError> getSetupErrors() {
		// Returns the live list that checkValid() rewrites, not a snapshot.
		return errors;
	}
}

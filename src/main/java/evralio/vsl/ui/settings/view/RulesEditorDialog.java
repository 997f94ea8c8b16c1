package evralio.vsl.ui.settings.view;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeFonts;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.rulesengine.RuleEngineConditionModel;
import evralio.vsl.ui.settings.model.rulesengine.RuleEngineItemModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import old.evralio.vsl.ui.components.SFGLabel;

/**
 * Modal editor of one forwarding rule: its name, whether it is active, its conditions and what is
 * done with a call that meets them. A rule holds at most one condition of each type, used either
 * as a condition ("when") or as an exception ("except"). OK writes the rule, its conditions
 * (tblruleconditions) and the caller numbers (tblrulevectors) and closes the dialog; the caller
 * reloads its list afterwards. A null model creates a new rule at the end of the user's list.
 */
public class RulesEditorDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Condition types (rc_condition_type). No code of the client fixes these numbers or the
	 * action numbers below: they are assumed, numbered in the order of the tblruleconditions
	 * columns. Only the presence value is given: a VSLProtocol_UserOfficeStatus.
	 */
	static final int COND_TIME = 0; // time of day, span start/end as HHmm
	static final int COND_DATE = 1; // date span, span start/end as ddMMyy
	static final int COND_DAYS = 2; // days of week bitmask, bit 0 = Sunday
	static final int COND_PRESENCE = 3; // own presence status (UserOfficeStatus)
	static final int COND_CALLER = 4; // caller numbers, one tblrulevectors row each
	static final int COND_CALL_TYPE = 5; // 0 internal, 1 external call

	/** Rule actions (re_rule_action); only forwarding takes a value, the target number. */
	static final int ACTION_FORWARD = 0;
	static final int ACTION_VOICEMAIL = 1;
	static final int ACTION_REJECT = 2;

	private static final String[] PRESENCE_PHRASES = { "toolbar_status_office", "toolbar_status_meeting",
			"toolbar_status_sick", "toolbar_status_break", "toolbar_status_goneout", "toolbar_status_holiday",
			"toolbar_status_lunch", "toolbar_status_home", "toolbar_status_dnd", "toolbar_status_other" };

	private RuleEngineItemModel model;

	/** Unticked conditions still to delete; kept across a failed OK so that a retry deletes them. */
	private Vector<RuleEngineConditionModel> removed = new Vector<RuleEngineConditionModel>();

	private ThemeTextField txtName = new ThemeTextField(50);
	private JCheckBox chkActive;

	private JCheckBox[] chkUse = new JCheckBox[6];
	private ThemeComboBox[] cboMode = new ThemeComboBox[6];

	private ThemeTextField txtTimeStart = new ThemeTextField(4);
	private ThemeTextField txtTimeEnd = new ThemeTextField(4);
	private ThemeTextField txtDateStart = new ThemeTextField(6);
	private ThemeTextField txtDateEnd = new ThemeTextField(6);
	private JCheckBox[] chkDays = new JCheckBox[7];
	private ThemeComboBox cboPresence;
	private ThemeTextField txtCallers = new ThemeTextField(255);
	private ThemeComboBox cboCallType;

	private ThemeComboBox cboAction;
	private ThemeTextField txtActionValue = new ThemeTextField(25);

	private ThemeButton btnOK;
	private ThemeButton btnCancel;

	public RulesEditorDialog(JDialog owner, RuleEngineItemModel model) {
		super(owner);
		setTitle(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_rules_engine"));
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(650, 470);
		setLocationRelativeTo(owner);

		if (model == null) {
			model = new RuleEngineItemModel();
		} else {
			model.loadConditions();
		}
		this.model = model;

		ThemePanel pnl = new ThemePanel();
		pnl.setLayout(null);
		setContentPane(pnl);

		SFGLabel lblName = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_name") + ":");
		lblName.setBounds(10, 15, 120, 25);
		txtName.setBounds(135, 15, 330, 25);
		chkActive = new JCheckBox(Application.getPhrase("active", "Active"));
		chkActive.setOpaque(false);
		chkActive.setBounds(480, 15, 150, 25);
		pnl.add(lblName);
		pnl.add(txtName);
		pnl.add(chkActive);

		SFGLabel lblConditions = new SFGLabel(Application.getPhrase("rules_engine_conditions", "Conditions"));
		lblConditions.setFont(ThemeFonts.getFont12Bold());
		lblConditions.setBounds(10, 55, 300, 20);
		pnl.add(lblConditions);

		String[] names = { Application.getPhrase("rules_engine_time", "Time (hhmm)"),
				Application.getPhrase("rules_engine_date", "Date (ddmmyy)"),
				Application.getPhrase("rules_engine_days", "Days of week"),
				Application.getPhrase("rules_engine_presence", "My presence"),
				Application.getPhrase("rules_engine_callers", "Caller numbers"),
				Application.getPhrase("rules_engine_call_type", "Call type") };
		Object[] modes = { Application.getPhrase("rules_engine_when", "when"), Application.getPhrase("rules_engine_except", "except") };
		for (int i = 0; i < chkUse.length; i++) {
			int y = 80 + i * 35;
			chkUse[i] = new JCheckBox(names[i]);
			chkUse[i].setOpaque(false);
			chkUse[i].setBounds(10, y, 170, 25);
			cboMode[i] = new ThemeComboBox(modes);
			cboMode[i].setBounds(185, y, 110, 25);
			pnl.add(chkUse[i]);
			pnl.add(cboMode[i]);
		}

		txtTimeStart.setBounds(305, 80, 70, 25);
		txtTimeEnd.setBounds(385, 80, 70, 25);
		txtDateStart.setBounds(305, 115, 70, 25);
		txtDateEnd.setBounds(385, 115, 70, 25);
		pnl.add(txtTimeStart);
		pnl.add(txtTimeEnd);
		pnl.add(txtDateStart);
		pnl.add(txtDateEnd);

		String[] dayTitles = Controller.getInstance().getDictionary().getPhrase("day_of_week").split(",");
		for (int i = 0; i < chkDays.length; i++) {
			String title = i < dayTitles.length ? dayTitles[i].trim() : "";
			chkDays[i] = new JCheckBox(title.length() > 2 ? title.substring(0, 2) : title);
			chkDays[i].setToolTipText(title);
			chkDays[i].setOpaque(false);
			chkDays[i].setBounds(305 + i * 46, 150, 46, 25);
			pnl.add(chkDays[i]);
		}

		Object[] presences = new Object[PRESENCE_PHRASES.length];
		for (int i = 0; i < presences.length; i++) {
			presences[i] = Controller.getInstance().getDictionary().getPhrase(PRESENCE_PHRASES[i]);
		}
		cboPresence = new ThemeComboBox(presences);
		cboPresence.setBounds(305, 185, 200, 25);
		pnl.add(cboPresence);

		txtCallers.setToolTipText(Application.getPhrase("rules_engine_callers_hint", "Numbers separated by commas"));
		txtCallers.setBounds(305, 220, 320, 25);
		pnl.add(txtCallers);

		cboCallType = new ThemeComboBox(new Object[] { Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_internal"),
				Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_external") });
		cboCallType.setBounds(305, 255, 200, 25);
		pnl.add(cboCallType);

		SFGLabel lblAction = new SFGLabel(Application.getPhrase("rules_engine_action", "Action") + ":");
		lblAction.setFont(ThemeFonts.getFont12Bold());
		lblAction.setBounds(10, 305, 170, 25);
		cboAction = new ThemeComboBox(new Object[] { Controller.getInstance().getDictionary().getPhrase("transfer_directory_forward"),
				Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"),
				Controller.getInstance().getDictionary().getPhrase("reject") });
		cboAction.setBounds(185, 305, 200, 25);
		cboAction.addActionListener(this);
		txtActionValue.setBounds(395, 305, 230, 25);
		pnl.add(lblAction);
		pnl.add(cboAction);
		pnl.add(txtActionValue);

		btnOK = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		btnOK.setBounds(425, 370, 95, 40);
		btnCancel.setBounds(530, 370, 95, 40);
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		pnl.add(btnOK);
		pnl.add(btnCancel);

		showRule();
	}

	/**
	 * Fills the controls from the model.
	 */
	private void showRule() {
		txtName.setText(model.getRe_rule_name());
		chkActive.setSelected(model.isRe_rule_active());
		cboAction.setSelectedIndex(Math.max(0, Math.min(model.getRe_rule_action(), ACTION_REJECT)));
		txtActionValue.setText(model.getRe_rule_action_value());
		txtActionValue.setEnabled(cboAction.getSelectedIndex() == ACTION_FORWARD);

		for (int type = 0; type < chkUse.length; type++) {
			RuleEngineConditionModel cond = getCondition(type);
			chkUse[type].setSelected(cond != null);
			if (cond == null) {
				continue;
			}
			cboMode[type].setSelectedIndex(cond.isRc_is_exception() ? 1 : 0);
			if (type == COND_TIME) {
				txtTimeStart.setText(cond.getRc_condition_span_start());
				txtTimeEnd.setText(cond.getRc_condition_span_end());
			} else if (type == COND_DATE) {
				txtDateStart.setText(cond.getRc_condition_span_start());
				txtDateEnd.setText(cond.getRc_condition_span_end());
			} else if (type == COND_DAYS) {
				for (int i = 0; i < chkDays.length; i++) {
					chkDays[i].setSelected((cond.getRc_condition_days_of_week() & (1 << i)) != 0);
				}
			} else if (type == COND_PRESENCE) {
				cboPresence.setSelectedIndex(Math.max(0, Math.min(cond.getRc_condition_presence(), PRESENCE_PHRASES.length - 1)));
			} else if (type == COND_CALLER) {
				txtCallers.setText(loadCallers(cond.getRc_condition_vector_id()));
			} else if (type == COND_CALL_TYPE) {
				cboCallType.setSelectedIndex(cond.getRc_condition_call_type() == 1 ? 1 : 0);
			}
		}
	}

	/**
	 * The first condition of this type, exception or not, or null.
	 */
	private RuleEngineConditionModel getCondition(int type) {
		for (RuleEngineConditionModel cond : model.getConditions()) {
			if (cond.getRc_condition_type() == type) {
				return cond;
			}
		}
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cboAction) {
			txtActionValue.setEnabled(cboAction.getSelectedIndex() == ACTION_FORWARD);
		} else if (e.getSource() == btnOK) {
			String error = checkInput();
			if (error != null) {
				JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			try {
				saveRule();
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
				JOptionPane.showMessageDialog(this, Application.getPhrase("rules_engine_err_save", "The rule could not be saved."),
						getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			dispose();
		} else if (e.getSource() == btnCancel) {
			dispose();
		}
	}

	/**
	 * Returns the message for the first invalid entry, or null if the rule can be saved.
	 */
	private String checkInput() {
		if (txtName.getText().trim().length() == 0) {
			return Application.getPhrase("rules_engine_err_name", "Please enter a name for the rule.");
		}
		if (cboAction.getSelectedIndex() == ACTION_FORWARD && txtActionValue.getText().trim().length() == 0) {
			return Controller.getInstance().getDictionary().getPhrase("invalid_number");
		}
		if (chkUse[COND_TIME].isSelected() && (!isValid(txtTimeStart.getText(), "HHmm") || !isValid(txtTimeEnd.getText(), "HHmm"))) {
			return Application.getPhrase("rules_engine_err_time", "Please enter the times as hhmm, e.g. 0830.");
		}
		if (chkUse[COND_DATE].isSelected() && (!isValid(txtDateStart.getText(), "ddMMyy") || !isValid(txtDateEnd.getText(), "ddMMyy"))) {
			return Application.getPhrase("rules_engine_err_date", "Please enter the dates as ddmmyy, e.g. 241224.");
		}
		if (chkUse[COND_DAYS].isSelected() && getDays() == 0) {
			return Application.getPhrase("rules_engine_err_days", "Please select at least one day.");
		}
		if (chkUse[COND_CALLER].isSelected() && getCallers().length == 0) {
			return Controller.getInstance().getDictionary().getPhrase("invalid_number");
		}
		return null;
	}

	/**
	 * True if the text is exactly in the given date pattern, e.g. "0830" for HHmm.
	 */
	static boolean isValid(String text, String pattern) {
		if (text == null || text.trim().length() != pattern.length()) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		try {
			sdf.parse(text.trim());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	private int getDays() {
		int days = 0;
		for (int i = 0; i < chkDays.length; i++) {
			if (chkDays[i].isSelected()) {
				days |= 1 << i;
			}
		}
		return days;
	}

	private String[] getCallers() {
		String text = txtCallers.getText().trim();
		return text.length() == 0 ? new String[0] : text.split("\\s*[,;]\\s*");
	}

	/**
	 * Writes the edited rule. Conditions of unticked types are deleted with their vectors; the
	 * others are upserted by the model's save, after their caller numbers are written.
	 */
	private void saveRule() throws Exception {
		if (model.getRe_rule_id() < 0) {
			model.setRe_rule_owner_id((int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
			model.setRe_rule_priority(getNextPriority(model.getRe_rule_owner_id()));
		}
		model.setRe_rule_name(txtName.getText().trim());
		model.setRe_rule_active(chkActive.isSelected());
		model.setRe_rule_action(cboAction.getSelectedIndex());
		model.setRe_rule_action_value(cboAction.getSelectedIndex() == ACTION_FORWARD ? txtActionValue.getText().trim() : "");

		for (int type = 0; type < chkUse.length; type++) {
			RuleEngineConditionModel cond = getCondition(type);
			if (!chkUse[type].isSelected()) {
				if (cond != null) {
					model.getConditions().remove(cond);
					removed.add(cond);
				}
				continue;
			}
			if (cond == null) {
				cond = new RuleEngineConditionModel();
				cond.setRc_condition_type(type);
				model.getConditions().add(cond);
			}
			cond.setRc_is_exception(cboMode[type].getSelectedIndex() == 1);
			if (type == COND_TIME) {
				cond.setRc_condition_span_start(txtTimeStart.getText().trim());
				cond.setRc_condition_span_end(txtTimeEnd.getText().trim());
			} else if (type == COND_DATE) {
				cond.setRc_condition_span_start(txtDateStart.getText().trim());
				cond.setRc_condition_span_end(txtDateEnd.getText().trim());
			} else if (type == COND_DAYS) {
				cond.setRc_condition_days_of_week(getDays());
			} else if (type == COND_PRESENCE) {
				cond.setRc_condition_presence(cboPresence.getSelectedIndex());
			} else if (type == COND_CALLER) {
				cond.setRc_condition_vector_id(saveCallers(cond.getRc_condition_vector_id(), getCallers()));
			} else if (type == COND_CALL_TYPE) {
				cond.setRc_condition_call_type(cboCallType.getSelectedIndex());
			}
		}

		model.save();

		for (RuleEngineConditionModel cond : removed) {
			if (cond.getRc_condition_vector_id() > 0) {
				execute("DELETE FROM tblrulevectors WHERE rv_vector_id=?", cond.getRc_condition_vector_id());
			}
			execute("DELETE FROM tblruleconditions WHERE rc_condition_id=?", cond.getRc_condition_id());
		}
	}

	/**
	 * Replaces the numbers of a caller vector and returns its id; a condition without one gets a
	 * new id from the vector sequence, as RuleEngineItemModel.saveAs does for its copies.
	 */
	private int saveCallers(int vectorID, String[] numbers) throws Exception {
		if (vectorID > 0) {
			execute("DELETE FROM tblrulevectors WHERE rv_vector_id=?", vectorID);
		} else {
			vectorID = (int) Controller.getInstance().getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
		}
		for (String number : numbers) {
			execute("INSERT INTO tblrulevectors (rv_id,rv_vector_id,rv_vector_class,rv_vector_source,rv_vector_value) "
					+ "VALUES (nextval('tblrulevectors_rv_id_seq'),?,0,0,?)", vectorID, number);
		}
		return vectorID;
	}

	/**
	 * The caller numbers of a vector, comma separated, in the order they were stored.
	 */
	private String loadCallers(int vectorID) {
		StringBuilder result = new StringBuilder();
		try {
			PreparedStatement stat = getConnection().prepareStatement(
					"SELECT rv_vector_value FROM tblrulevectors WHERE rv_vector_id=? ORDER BY rv_id");
			try {
				stat.setInt(1, vectorID);
				ResultSet rs = stat.executeQuery();
				while (rs.next()) {
					result.append(result.length() > 0 ? ", " : "").append(rs.getString(1));
				}
			} finally {
				stat.close();
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		return result.toString();
	}

	private int getNextPriority(int ownerID) throws SQLException {
		PreparedStatement stat = getConnection().prepareStatement(
				"SELECT COALESCE(MAX(re_rule_priority),0)+1 FROM tblrulesengine WHERE re_rule_owner_id=?");
		try {
			stat.setInt(1, ownerID);
			ResultSet rs = stat.executeQuery();
			return rs.next() ? rs.getInt(1) : 1;
		} finally {
			stat.close();
		}
	}

	private static void execute(String sql, Object... params) throws SQLException {
		PreparedStatement stat = getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				stat.setObject(i + 1, params[i]);
			}
			stat.executeUpdate();
		} finally {
			stat.close();
		}
	}

	/**
	 * The JDBC connection behind the database; the caller numbers need bound parameters, which
	 * only a JDBC connection takes.
	 */
	private static Connection getConnection() throws SQLException {
		Object connection = Controller.getInstance().getDatabase().getNativeDBConnection();
		if (!(connection instanceof Connection)) {
			throw new SQLException("the rules engine editor needs a JDBC database connection");
		}
		return (Connection) connection;
	}
}

package evralio.vsl.ui.settings.model;

import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * The <b>MissCallNotificationConfigItem</b> manages the Miss Call notification settings. 
 *
 */
public class MissCallNotificationConfigItem extends ConfigItem implements
		ConfigChangedListener {
	
	/**
	 * Panel is built once in the constructor and returned by every getComponent call.
	 */
	private JPanel              pnl         = new JPanel();
	private MissCallNotificationTableModel miscallNotificationTblModel = null;
	private CustomTable miscallTableNotifications = null;
	private JTree tree;
	private Vector<SetupError> errors = new Vector<SetupError>();
	private ConfigItem email;
	/**
	 * Creates the <b>MissCallNotificationConfigItem</b> and the GUI items.
	 * 
	 * @param tree The JTree object of the SettingsPanel 
	 * @param name Determines the name of <code>ConfigItem</code>
	 * @param email the ConfigItem holding the e-mail address
	 */
	public MissCallNotificationConfigItem(JTree tree, String name, ConfigItem email) {
		// Stores its values in user config under "misscall_notification" through the table model.
		super(name, "", ConfigSource.TBLUSERCONFIG, "misscall_notification", UIType.OTHER);
		this.tree = tree;
		this.email = email;
		miscallNotificationTblModel = new MissCallNotificationTableModel(this);
		// The table uses this item's model, so load and save go through it.
		miscallTableNotifications = new CustomTable();
		miscallTableNotifications.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		miscallTableNotifications.getTableHeader().setResizingAllowed(false);
		miscallTableNotifications.getTableHeader().setReorderingAllowed(false);
		miscallTableNotifications.setModel(miscallNotificationTblModel);
		miscallTableNotifications.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		miscallTableNotifications.setShowGrid(true);
		// Smaller header font keeps the header within the 105-pixel scroll pane.
		miscallTableNotifications.getTableHeader().setFont(miscallTableNotifications.getTableHeader().getFont().deriveFont(10f));
		miscallTableNotifications.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(120);

		JScrollPane spFax = new JScrollPane(miscallTableNotifications);
		spFax.setBounds(0, 0, 670, 105);
		spFax.setOpaque(false);
		spFax.getViewport().setOpaque(false);
		pnl.setLayout(null);
		pnl.setOpaque(false);
		pnl.add(spFax);
		// Called after the model is set, since the custom header is built from the model's
		// columns.
		miscallTableNotifications.setCustomHeader();
	}

	/**
	 * Builds up and returns the {@link JComponent} of the Miss Call notification panel.
	 * @param layout the LayoutInfo object of the SettingsPanel
	 * @param lockedNotiMissCall true is the Miss Call notification panel is locked, 
	 * 							 else false
	 */
	public JComponent getComponent(LayoutInfo layout, boolean lockedNotiMissCall) {
		// Enabled state is set fresh on every call, so an earlier lock does not stick.
		miscallTableNotifications.setEnabled(true);
		if (lockedNotiMissCall) {
			miscallTableNotifications.setEnabled(false);
		} else {
			miscallTableNotifications.setEnabled(true);
		}
		return pnl;
	}

	/**
	 * The <code>load()</code> implements the abstract method of the 
	 * <b>ConfigItem</b> to read information from Backend, 
	 * in this case we read it from local User config
	 */
	public void load() {
		miscallNotificationTblModel.load();
	}

	/**
	 * The <code>save()</code> implements the abstract method of the 
	 * <b>ConfigItem</b> to save information to Backend, 
	 * in this case we over write information in local User config
	 */
	public void save() {
		miscallNotificationTblModel.save();
	}
	
	/**
	 * Ensures that an e-mail address is entered when e-mail notification
	 * is selected.<br/>
	 * Otherwise it creates an error message
	 * @return true if the notification settings are valid else false.
	 */
	public boolean checkValid() {
		errors.clear();
		if ((miscallNotificationTblModel.isEmailSelected()) && 
				(email.getTextField().getText() == null || email.getTextField().getText().length() == 0)) {
			errors.add(new SetupError(1,Controller.getInstance().getDictionary().getPhrase("notierr_email")));
		}
		// Redraws the settings tree so its error markers follow the new result.
		tree.updateUI();
		
		if (errors.size() > 0) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	/**
	 * Checks whether e-mail notification is selected without an e-mail address.
	 * @return boolean true if there is warning else false.
	 */
	public boolean isWarning() {
		boolean result = false;
		if ((miscallNotificationTblModel.isEmailSelected()) && 
				(email.getTextField().getText() == null || email.getTextField().getText().length() == 0)) {
			result = true;
		}
		return result;

	}

	/**
	 * Retrieves the Miss Call notification settings errors.
	 * @return Vector of SetupError objects containing error information. 
	 * 		   If there no error, than the vector's length is zero.
	 */
	public Vector<SetupError> getSetupErrors() {
		return errors;
	}
	
	/**
	 * <code>ConfigChangedListener</code> implementation, revalidates the settings.
	 */
	public void configChanged(ConfigItem src, String oldValue, String newValue) {
		checkValid();
	}	
}

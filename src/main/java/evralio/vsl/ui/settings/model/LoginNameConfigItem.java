/*
 * Rejects a login name that another user already has by querying the users table before the value
 * is accepted.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.tools.GraphicsTools;

import javax.swing.JOptionPane;

public class LoginNameConfigItem extends ConfigItem {

	public LoginNameConfigItem(String name, String text, ConfigSource source,
			String configKey, UIType uiType) {
		super(name, text, source, configKey, uiType);
	}

	public boolean checkValid() {
		// The entered text is escaped inside an escape-string literal, and the local user's own
		// row is excluded so keeping the current login passes.
		String sql = "SELECT * FROM tblusers WHERE user_login=E'" 
			+ DBConnection.escapeString(txt.getText()) + "' AND user_id<>" 
			+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next()) {
				JOptionPane.showMessageDialog(
						GraphicsTools.getRootDialog(txt),
						Controller.getInstance().getDictionary().getPhrase("generic_login_duplicate"),
						Controller.getInstance().getDictionary().getPhrase("generic_error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
}

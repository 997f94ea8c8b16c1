package evralio.vsl.ui.settings.profile;

import com.evralio.vsl.hm550.HM550Declarations;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.ConfigItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

/**
 * The group profile a user belongs to (user config entry 116, vsUserConfigType_Client_GroupProfile).
 * It tells which settings the administrator has locked, so the setup pages show them read-only.
 * The profile is kept on the server as a UserGroupProfile resource named by the profile id: a
 * text file with one locked setting per line, written as the config source, a colon and the
 * config key, e.g. "TBLUSERCONFIG:faxnotification" or "OTHER:lunchitem". Empty lines and lines
 * starting with '#' are skipped. Profile -1 means the user has no profile and nothing is locked.
 * The profile id (entry 116), the resource type and the (key, source) pairs come from the client;
 * the file name and line layout are assumed, nothing in the client fixes them.
 */
public class Profile {

	private int profileID;

	/** Locked settings, each kept as "SOURCE:key". */
	private Set<String> lockedKeys = new HashSet<String>();

	public Profile(int profileID) {
		this.profileID = profileID;
	}

	/**
	 * Reads the locked settings of this profile from the server. A missing profile file leaves
	 * nothing locked.
	 */
	public void load() throws Exception {
		lockedKeys.clear();
		if (profileID < 0) {
			return;
		}

		ServerFileInputStream fs = new ServerFileInputStream(Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(),
				HM550Declarations.VSLProtocol_StreamingResourceType.UserGroupProfile, 0, Integer.toString(profileID));
		try {
			if (!fs.exists()) {
				Controller.getInstance().getLogger().LogWarning(getClass(), "load", "group profile " + profileID + " not found");
				return;
			}
			read(new InputStreamReader(fs, "UTF-8"));
		} finally {
			fs.close();
		}
	}

	/**
	 * Parses the stored form described in the class comment. Lines whose source is not a
	 * ConfigSource name are ignored.
	 */
	void read(Reader in) throws IOException {
		BufferedReader reader = new BufferedReader(in);
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			int index = line.indexOf(':');
			if (line.length() == 0 || line.startsWith("#") || index < 1) {
				continue;
			}
			try {
				ConfigItem.ConfigSource source = ConfigItem.ConfigSource.valueOf(line.substring(0, index).trim());
				lockedKeys.add(source + ":" + line.substring(index + 1).trim());
			} catch (IllegalArgumentException ex) {
				Controller.getInstance().getLogger().LogWarning(getClass(), "read", "unknown config source: " + line);
			}
		}
	}

	/**
	 * True if the administrator locked the setting stored under this key and source.
	 */
	public boolean isKeyLocked(String key, ConfigItem.ConfigSource source) {
		return lockedKeys.contains(source + ":" + key);
	}
}

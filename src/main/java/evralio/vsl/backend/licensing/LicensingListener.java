/*
 * Called by LicensingManager after one user's license flags have been reloaded.
 */
package evralio.vsl.backend.licensing;

import evralio.vsl.backend.users.UserItem;

public interface LicensingListener 
{
	public void licensingUpdated(UserItem ui,LicenseInfo li);
}

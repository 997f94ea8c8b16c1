/*
 * Shows the local user's XMPP domain as a read-only settings value, prefixed with "@", or a
 * dictionary phrase when there is no domain. The constructor subscribes to user events, so load
 * runs again whenever the local user's details change and the shown domain stays current.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;

public class DomainConfigItem extends ConfigItem
{
	public DomainConfigItem(String name)
	{
		super(name, Controller.getInstance().getDictionary().getPhrase("domain"), ConfigItem.ConfigSource.OTHER, "xmppDomain",
				ConfigItem.UIType.READONLY);
		//Listen for user changes
		Controller.getInstance().getUserManager().subscribe(new UserEventAdapter() {

			//User details changed
			public void OnEventUserDetailsChanged(UserItem user)
			{
				if (user.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
				{
					load();
				}
			}
		});
	}

	public void load()
	{
		// An empty domain string selects the no_domain phrase; otherwise "example.org" is shown as
		// "@example.org".
		if (Controller.getInstance().getXmppManager().getXmppDomain(Controller.getInstance().getUserManager().getLocalUser()).length() == 0)
		{
			value = Controller.getInstance().getDictionary().getPhrase("no_domain");
		} else
		{
			value = "@" + Controller.getInstance().getXmppManager().getXmppDomain(Controller.getInstance().getUserManager().getLocalUser());
		}
		super.load();
	}

}

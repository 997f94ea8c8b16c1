/*
 * Keeps a table of LicenseInfo by user ID and keeps it current. load registers a listener on the
 * connection. Only when Controller.systemType is 3 does it read tbluseracl and turn each feature
 * row into a flag. If it reads no rows, it instead gives each known user a default set of flags,
 * where conference and key programming depend on system data. License-updated events reload one
 * user's rows on a new thread, update that user's voicemail flag and notify the registered
 * LicensingListeners. The logger, connection and user manager are static, so each new instance
 * replaces them for all instances.
 */
package evralio.vsl.backend.licensing;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class LicensingManager
{
	/**
	 * Keyed by user ID and written from load, getUserLicenseInfo and update threads; Hashtable
	 * locks single calls only, not the get-then-put sequences below.
	 */
	private Hashtable<Integer, LicenseInfo> licenseInfo = new Hashtable<Integer, LicenseInfo>();
	private LicensingAdapter adapter;
	private Vector<LicensingListener> listeners = new Vector<LicensingListener>();
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private static IUserManager userManager;
	/**
	 * Computed only on the no-ACL path of load, where it feeds every user's default entry.
	 */
	private boolean conferenceEnabled = false;
    private boolean keyProgrammingEnabled = false;

	public LicensingManager(ILoggingSystem logger,IHM550Connection conn,IUserManager userManager)
	{
		LicensingManager.logger = logger;
		LicensingManager.conn = conn;
		LicensingManager.userManager = userManager;
		// Created here but registered only in load; dispose removes it again.
		adapter = new LicensingAdapter();
	}

	public void load()
	{
		try
		{
			// When either connection is missing, load returns with the table still empty.
			// getUserLicenseInfo then grants every feature.
			if (LicensingManager.conn == null)
			{
				logger.LogWarning(this.getClass(), "load", "Cannot load license info because no connection to the system (VSL)!");
				return;
			}
			if (LicensingManager.conn.getDBConnection() == null)
			{
				logger.LogWarning(this.getClass(), "load", "Cannot load license info because no connection to the system database!");
				return;
			}
			LicensingManager.conn.addListener(adapter);
			/* Load acl from database */
			boolean aclIsThere = false;
			try
			{
				String sql = "SELECT uacl_user_id,uacl_feature FROM tbluseracl";
				// For any other system type, aclIsThere stays false and the defaults below are
				// used instead.
				if(Controller.systemType == 3)
				{
					IResultSet rs = LicensingManager.conn.getDBConnection().getRS(sql);
					while (rs.next())
					{
						aclIsThere = true;
						int userID = rs.getInt("uacl_user_id");
						LicenseInfo info = null;
						// Gets or creates the user's entry. Rows only ever turn flags on, so a
						// feature with no row stays false; for example, a user with just VoiceMail
						// and FaxIn rows gets only those two flags.
						if (this.licenseInfo.get(userID) == null)
						{
							info = new LicenseInfo();
							this.licenseInfo.put(userID, info);
						}
						info = this.licenseInfo.get(userID);
						String feature = rs.getString("uacl_feature");
						if (feature.equals(LicenseFeature.VOICE_MAIL))
							info.setVmEnabled(true);
						else if (feature.equals(LicenseFeature.FAX_IN))
							info.setInboundFaxEnabled(true);
						else if (feature.equals(LicenseFeature.FAX_OUT))
							info.setOutboundFaxEnabled(true);
						else if (feature.equals(LicenseFeature.OLI))
							info.setOliEnabled(true);
						else if (feature.equals(LicenseFeature.VISUAL_FONE))
							info.setVfEnabled(true);
						else if (feature.equals(LicenseFeature.ATTENDANT))
							info.setAttendantEnabled(true);
						else if (feature.equals(LicenseFeature.AGENT))
							info.setAgentEnabled(true);
						else if (feature.equals(LicenseFeature.CONFERENCE))
							info.setConferenceEnabled(true);
						else if (feature.equals(LicenseFeature.COLLABORATION))
							info.setCollaborationEnabled(true);
						else if (feature.equals(LicenseFeature.INSTABT_MESSAGING))
							info.setImEnabled(true);
						else if (feature.equals(LicenseFeature.KEY_PROGRAMMING))
							info.setKeyProgrammingEnabled(true);
						else if (feature.equals(LicenseFeature.CALL_CENTER_INTRUDE))
							info.setCcIntrudeEnabled(true);
					}
				}
			}
			catch (Throwable ex)
			{
				// A failure partway keeps the rows already applied. If at least one row was read,
				// aclIsThere is true and the defaults are skipped.
				logger.LogException(ex);
			}
			if (!aclIsThere)
			{
				// A specific_system_type of "2" asks the system for its license type, and
				// conference is enabled only when that type is 2. A value of "1" disables
				// conference, and any other value enables it.
				if (LicensingManager.userManager.getUserSettings().getSystemData("specific_system_type").equals(Integer.toString(2)))
				{
					final HM550Message msg = conn.Request_User_GetLicenseType();
					UserAdapter adapter = new UserAdapter()
					{
						public synchronized void OnResult_User_GetLicenseType(long request_id, long licensor_type, long license_type)
						{
							// Replies to other requests on the same connection are ignored by
							// matching the request ID.
							if (msg.getRequestID() == request_id)
							{
								if (license_type == 2)
									LicensingManager.this.conferenceEnabled = true;
								else
									LicensingManager.this.conferenceEnabled = false;
								this.notifyAll();
								conn.removeListener(this);
							}
						}
					};
					conn.addListener(adapter);
					conn.SendData(msg);
					synchronized (adapter)
					{
						// Waits up to 5 s on the adapter's monitor; without a matching reply in
						// that time, conferenceEnabled keeps its previous value, which is false on
						// the first load.
						adapter.wait(5000);
					}
					// Removes the listener whether the reply came or the wait timed out; on a
					// match the callback has already removed itself.
					conn.removeListener(adapter);
				}
				else if (LicensingManager.userManager.getUserSettings().getSystemData("specific_system_type").equals(Integer.toString(1)))
					this.conferenceEnabled = false;
				else
					this.conferenceEnabled = true;
                // This is a substring test, so any value containing the character 9, such as "19",
                // disables key programming.
                if (userManager.getUserSettings().getSystemData("disabled_features").contains("9"))
                    this.keyProgrammingEnabled = false;
                else
                    this.keyProgrammingEnabled = true;

                // Each user gets a fresh entry that replaces any existing one. All flags are on
                // except conference and key programming, which take the values decided above.
                Iterator<UserItem> iterator = LicensingManager.userManager.getUserList().iterator();
				while(iterator.hasNext())
				{
					UserItem ui = iterator.next();
					LicenseInfo info = new LicenseInfo();
					info.setVmEnabled(true);
					info.setInboundFaxEnabled(true);
					info.setOutboundFaxEnabled(true);
					info.setOliEnabled(true);
					info.setVfEnabled(true);
					info.setAttendantEnabled(true);
					info.setAgentEnabled(true);
					info.setConferenceEnabled(conferenceEnabled);
					info.setCollaborationEnabled(true);
					info.setImEnabled(true);
					info.setKeyProgrammingEnabled(this.keyProgrammingEnabled);
					info.setCcIntrudeEnabled(true);
					this.licenseInfo.put((int) ui.getUserID(), info);
				}
			}
		}
		catch (Exception ex)
		{
			logger.LogException(ex);
		}
	}

	/**
	 * Returns the cached entry. An unknown ID gets an all-enabled entry that is stored, so later
	 * calls return that same object until a reload replaces it.
	 */
	public LicenseInfo getUserLicenseInfo(int userID)
	{
		LicenseInfo info;

		if (this.licenseInfo.get(userID) != null)
			return this.licenseInfo.get(userID);
		/* Return everything is enabled */
		info = new LicenseInfo();
		info.setVmEnabled(true);
		info.setInboundFaxEnabled(true);
		info.setOutboundFaxEnabled(true);
		info.setOliEnabled(true);
		info.setVfEnabled(true);
		info.setAttendantEnabled(true);
		info.setAgentEnabled(true);
		info.setConferenceEnabled(true);
		info.setCollaborationEnabled(true);
		info.setImEnabled(true);
		info.setKeyProgrammingEnabled(true);
		info.setCcIntrudeEnabled(true);
		this.licenseInfo.put(userID, info);
		return this.licenseInfo.get(userID);
	}

	/**
	 * After dispose the table is empty, so getUserLicenseInfo hands out all-enabled entries again
	 * until load runs.
	 */
	public void dispose()
	{
		if (licenseInfo != null)
		licenseInfo.clear();
		if (adapter != null)
			LicensingManager.conn.removeListener(adapter);
		listeners.clear();
	}

	/**
	 * Receives license-updated events from the connection once load has registered it.
	 */
	private class LicensingAdapter extends UserAdapter
	{
		private void updateLicenseInfo(int user_id)
		{
			try
			{
				/* Reload license data for user_id */
				/* Load ACL from database */
				LicenseInfo info = new LicenseInfo();
				// The new all-false entry replaces the old one before the query runs. A feature
				// whose row was removed therefore ends up false, and readers see all flags off for
				// this user until the rows are applied.
				LicensingManager.this.licenseInfo.put(user_id, info);
				String sql = "SELECT uacl_user_id,uacl_feature FROM tbluseracl WHERE uacl_user_id=" + user_id;
				IResultSet rs = LicensingManager.conn.getDBConnection().getRS(sql);
				while (rs.next())
				{
					int userID = rs.getInt("uacl_user_id");
					// The WHERE clause means this is always the entry that was just stored for
					// user_id.
					info = LicensingManager.this.licenseInfo.get(userID);
					String feature = rs.getString("uacl_feature");
					if (feature.equals(LicenseFeature.VOICE_MAIL))
						info.setVmEnabled(true);
					else if (feature.equals(LicenseFeature.FAX_IN))
						info.setInboundFaxEnabled(true);
					else if (feature.equals(LicenseFeature.FAX_OUT))
						info.setOutboundFaxEnabled(true);
					else if (feature.equals(LicenseFeature.OLI))
						info.setOliEnabled(true);
					else if (feature.equals(LicenseFeature.VISUAL_FONE))
						info.setVfEnabled(true);
					else if (feature.equals(LicenseFeature.ATTENDANT))
						info.setAttendantEnabled(true);
					else if (feature.equals(LicenseFeature.AGENT))
						info.setAgentEnabled(true);
					else if (feature.equals(LicenseFeature.CONFERENCE))
						info.setConferenceEnabled(true);
					else if (feature.equals(LicenseFeature.COLLABORATION))
						info.setCollaborationEnabled(true);
					else if (feature.equals(LicenseFeature.INSTABT_MESSAGING))
						info.setImEnabled(true);
					else if (feature.equals(LicenseFeature.KEY_PROGRAMMING))
						info.setKeyProgrammingEnabled(true);
					else if (feature.equals(LicenseFeature.CALL_CENTER_INTRUDE))
						info.setCcIntrudeEnabled(true);
				}
				UserItem ui = LicensingManager.userManager.getUser(user_id);
				// For a user the user manager does not know, the table is updated but no listener
				// is notified.
				if (ui != null)
				{
					logger.LogStandard(this.getClass(), "setUserHasVocieMail", "userID:" + ui.getUserID() + ",vmEnabled:" + info.isVmEnabled());
					ui.setUserHasVocieMail(info.isVmEnabled());
					fireLicensingUpdatedEvent(ui, info);
				}
			}
			catch (Exception ex)
			{
				logger.LogException(ex);
			}
		}
		public void OnEvent_User_LicenseUpdated(final int user_id)
		{
			// The reload runs on its own thread, so the connection's event callback returns at
			// once; updateLicenseInfo logs its own errors.
			Thread t = new Thread(new Runnable(){
				public void run()
				{
					try
					{
						updateLicenseInfo(user_id);
					}
					catch (Exception ex){}
				}
			});
			// The name carries the new thread's ID and the name of the thread that delivered the
			// event.
			t.setName("LicenseUpdated-" + t.getId() + " << " + Thread.currentThread().getName());
			t.start();
		}
	}

	public synchronized void addLicensingListener(LicensingListener li)
	{
		// Listeners already registered, as judged by equals, are not added twice.
		if (!listeners.contains(li))
			listeners.add(li);
	}

	public synchronized void removeLicensingListener(LicensingListener li)
	{
		try
		{
			listeners.remove(li);
		}
		catch (Exception ex)
		{
			logger.LogWarning(this.getClass(), "removeLicensingListener", "error:" + ex.getMessage());
		}
	}

	/**
	 * Runs on the update thread while holding this manager's lock, so add and remove calls cannot
	 * change the list during iteration. An exception from one listener skips the rest and is
	 * logged as a warning.
	 */
	public synchronized void fireLicensingUpdatedEvent(UserItem ui, LicenseInfo info)
	{
		logger.LogStandard(this.getClass(), "fireLicensingUpdatedEvent", "userID:" + ui.getUserID() + ",vmEnabled:" + info.isVmEnabled() + ",\n"
				+ "inboundFaxEnabled:" + info.isInboundFaxEnabled() + "\n"
				+ "outboundFaxEnabled:" + info.isOutboundFaxEnabled() + "\n"
				+ "oliEnabled:" + info.isOliEnabled() + "\n"
				+ "vfEnabled:" + info.isVfEnabled() + "\n"
				+ "attendantEnabled:" + info.isAttendantEnabled() + "\n"
				+ "agentEnabled:" + info.isAgentEnabled() + "\n"
				+ "conferenceEnabled:" + info.isConferenceEnabled() + "\n"
				+ "collaborationEnabled:" + info.isCollaborationEnabled() + "\n"
				+ "imEnabled:" + info.isImEnabled() + "\n"
				+ "keyProgrammingEnabled:" + info.isKeyProgrammingEnabled() + "\n"
				+ "ccIntrudeEnabled:" + info.isCcIntrudeEnabled());
		try
		{
			Iterator<LicensingListener> iterator = listeners.iterator();
			while (iterator.hasNext())
			{
				LicensingListener li = iterator.next();
				if (li != null)
					li.licensingUpdated(ui,info);
			}
		}
		catch (Exception ex)
		{
			logger.LogWarning(this.getClass(), "fireLicensingUpdatedEvent", "error:" + ex.getMessage());
		}
	}

	/**
	 * Replaces the static logger, so it changes logging for every instance.
	 */
	public void setLogger(ILoggingSystem syslogger)
	{
		LicensingManager.logger = syslogger;
	}
}

/*
 * Keeps a per-user cache of feature licenses, keyed by user ID. getUserLicenseInfo returns the
 * cached entry, or on first request stores and returns one with every feature enabled. After load
 * registers the inner adapter on the connection, each license-update event for a user replaces
 * that user's entry with a new LicenseInfo and enables only the features listed for them in
 * tbluseracl. Licensing listeners are told of changes only when fireLicensingUpdatedEvent is
 * called; the adapter never calls it. dispose empties the cache, unregisters the adapter and drops
 * the connection and logger.
 */
package evralio.vsl.backend.licensing;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;

import evralio.vsl.backend.users.UserItem;

import java.util.Hashtable;
import java.util.Vector;

public class LicensingManagerCloud {

    /**
     * Shared by getUserLicenseInfo and the adapter's event handler, which may replace an entry at
     * any time.
     */
    private Hashtable<Integer, LicenseInfo> licenseInfo = new Hashtable<Integer, LicenseInfo>();
    private LicensingAdapter adapter;
    private Vector<LicensingListener> listeners = new Vector<LicensingListener>();
    private ILoggingSystem logger;
    private IHM550Connection conn;

    public LicensingManagerCloud(ILoggingSystem logger, IHM550Connection conn) {
        this.logger = logger;
        this.conn = conn;
        adapter = new LicensingAdapter();
    }

    public void load() {
        try {
            // A failure here is only logged, so the manager keeps working but its cache then never
            // receives database updates.
            conn.addListener(adapter);
        } catch (Exception e) {
            logger.LogException(e);
        }
    }

    public LicenseInfo getUserLicenseInfo(int userID) {
        // Any entry already stored wins, including one the event handler has rebuilt, so the
        // all-enabled default below applies only to users with no entry yet.
        if (licenseInfo.get(userID) != null) {
            return licenseInfo.get(userID);
        }

        // Cloud default: every feature is enabled
        LicenseInfo info = new LicenseInfo();
        info.setVmEnabled(true); //VoiceMail
        info.setInboundFaxEnabled(true); //FaxIn
        info.setOutboundFaxEnabled(true); //FaxOut
        info.setOliEnabled(true); //OLI
        info.setVfEnabled(true); //VisualFone
        info.setAttendantEnabled(true); //Attendant
        info.setAgentEnabled(true); //Agent
        info.setConferenceEnabled(true); //Conference
        info.setCollaborationEnabled(true); //Collaboration
        info.setImEnabled(true); //IM
        info.setKeyProgrammingEnabled(true); //KeyProgramming
        info.setCcIntrudeEnabled(true); //CallCenterIntrude
        // Stored so later calls return this same object until a license-update event replaces it.
        licenseInfo.put(userID, info);

        return licenseInfo.get(userID);
    }

    public void dispose() {
        if (licenseInfo != null) {
            licenseInfo.clear();
        }
        if (adapter != null) {
            // adapter is nulled below, so a second dispose skips this call, which matters because
            // conn is then null too.
            conn.removeListener(adapter);
        }
        listeners.clear();
        adapter = null;
        conn = null;
        logger = null;
    }

    private class LicensingAdapter extends UserAdapter {

        @Override
        public void OnEvent_User_LicenseUpdated(int user_id) {
            try {
                // The new entry is stored before the query runs, so if the query fails the user
                // keeps this unfilled entry rather than falling back to the all-enabled default.
                LicenseInfo info = new LicenseInfo();
                licenseInfo.put(user_id, info);

                String sql = "SELECT uacl_user_id,uacl_feature FROM tbluseracl WHERE uacl_user_id=" + user_id;
                IResultSet rs = conn.getDBConnection().getRS(sql);
                while (rs.next()) {
                    int userID = rs.getInt("uacl_user_id");
                    // The WHERE clause limits rows to user_id, so this lookup returns the entry
                    // stored above.
                    info = (LicenseInfo) licenseInfo.get(userID);
                    String feature = rs.getString("uacl_feature");

                    // Feature names must match exactly, case included; any other name is skipped
                    // and leaves that entry unchanged.
                    if (feature.equals("VoiceMail")) //VoiceMail
                    {
                        info.setVmEnabled(true);
                    } else if (feature.equals("FaxIn")) //FaxIn
                    {
                        info.setInboundFaxEnabled(true);
                    } else if (feature.equals("FaxOut")) //FaxOut
                    {
                        info.setOutboundFaxEnabled(true);
                    } else if (feature.equals("OLI")) //OLI
                    {
                        info.setOliEnabled(true);
                    } else if (feature.equals("VisualFone")) //VisualFone
                    {
                        info.setVfEnabled(true);
                    } else if (feature.equals("Attendant")) //Attendant
                    {
                        info.setAttendantEnabled(true);
                    } else if (feature.equals("Agent")) //Agent
                    {
                        info.setAgentEnabled(true);
                    } else if (feature.equals("Conference")) //Conference
                    {
                        info.setConferenceEnabled(true);
                    } else if (feature.equals("Collaboration")) //Collaboration
                    {
                        info.setCollaborationEnabled(true);
                    } else if (feature.equals("IM")) //IM
                    {
                        info.setImEnabled(true);
                    } else if (feature.equals("KeyProgramming")) //KeyProgramming
                    {
                        info.setKeyProgrammingEnabled(true);
                    } else if (feature.equals("CallCenterIntrude")) //CallCenterIntrude
                    {
                        info.setCcIntrudeEnabled(true);
                    }
                }
            } catch (Exception ex) {
                logger.LogException(ex);
            }
        }
    }

    /**
     * A listener already present is not added again, so each one is notified at most once per
     * event.
     */
    public synchronized void addLicensingListener(LicensingListener li) {
        if (!listeners.contains(li)) {
            listeners.add(li);
        }
    }

    public synchronized void removeLicensingListener(LicensingListener li) {
        listeners.remove(li);
    }

    /**
     * Logs every flag of info first, then notifies listeners in the order they were added. Holding
     * the manager's lock keeps add and remove calls from changing the list during the loop.
     */
    public synchronized void fireLicensingUpdatedEvent(UserItem ui, LicenseInfo info) {
        logger.LogStandard(getClass(), "fireLicensingUpdatedEvent", "userID:" + ui.getUserID() + ",vmEnabled:" + info.isVmEnabled() + ",\n"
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

        for (LicensingListener li : listeners) {
            li.licensingUpdated(ui, info);
        }
    }

    /**
     * Replaces the logger used by load, the event handler and fireLicensingUpdatedEvent.
     */
    public void setLogger(ILoggingSystem logger) {
        this.logger = logger;
    }
}

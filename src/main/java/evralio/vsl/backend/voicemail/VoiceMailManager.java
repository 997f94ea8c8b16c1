/*
 * Keeps a per-user cache of voicemail entries that is filled from the database on first demand and
 * kept current by status-change events from the messaging connection. Loading reads a union view
 * of personal, mailbox and conference messages and builds entries with their cached contact data.
 * Entries with no cached contact are queued for a batch number search, and the answers come back
 * through searchFound, which stores them in tblcontactcache. moveEntry only sends the
 * status-change request; the cached entry changes when the server's event reaches
 * MessagingCallBacks, which updates or creates entries and notifies listeners. Playback by phone
 * either sends a skip request or allocates a media channel whose listener starts the message file.
 */
package evralio.vsl.backend.voicemail;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements AsynSearchable so the contact manager can hand number-search results back through
 * searchFound, with the queued VoiceMailEntry as the key.
 */
public class VoiceMailManager implements AsynSearchable {

    /**
     * Registered listeners, kept without duplicates by addVMListener; the fire methods walk this
     * list by index.
     */
    private Vector<IVoiceMailListener> listeners = new Vector<IVoiceMailListener>();
    /**
     * Cache of voicemail lists keyed by boxed Long user id; the key -1 holds the list built when
     * every voicemail is loaded at once. A present key, even with an empty list, makes the getters
     * skip the database and lets the fire methods reach that user's listeners.
     */
    private Hashtable<Long, Vector<VoiceMailEntry>> htbUserVoiceMail = new Hashtable<Long, Vector<VoiceMailEntry>>();

    /**
     * Union of personal, mailbox group and conference voicemails together with their cached contact data
     */
    private static final String sql_view =
            " (SELECT main_query.vm_contact_cache_id, main_query.vm_id, main_query.is_group, main_query.user_id, main_query.vm_date, main_query.vm_status, main_query.vm_priority, main_query.vm_duration, main_query.group_name, main_query.group_id, main_query.vm_type, main_query.vm_calling_number, main_query.source_id, main_query.obj_id, main_query.fname, main_query.sname, main_query.company  FROM ((( SELECT tblvoicemail.vm_contact_cache_id, tblvoicemail.vm_id, 0 AS is_group, tblvoicemail.vm_user_id AS user_id, tblvoicemail.vm_date, tblvoicemail.vm_status, tblvoicemail.vm_priority, tblvoicemail.vm_duration, '' AS group_name, 0 AS group_id, tblvoicemail.vm_type, tblvoicemail.vm_calling_number, tblcontactcache.cc_source_id AS source_id, tblcontactcache.cc_object_id AS obj_id, tblcontactcache.cc_contact_firstname AS fname, tblcontactcache.cc_contact_surname AS sname, tblcontactcache.cc_contact_company AS company  FROM tblvoicemail  LEFT JOIN tblcontactcache ON tblvoicemail.vm_contact_cache_id = tblcontactcache.cc_entry_id  WHERE tblvoicemail.vm_user_id > 0 AND tblvoicemail.vm_type <> 2  UNION  SELECT tblvoicemail.vm_contact_cache_id, tblvoicemail.vm_id, 1 AS is_group, vmbox.vmmbu_user_id AS user_id, tblvoicemail.vm_date, tblvoicemail.vm_status, tblvoicemail.vm_priority, tblvoicemail.vm_duration, vmbox.vmmb_name AS group_name, vmbox.vmmb_id AS group_id, tblvoicemail.vm_type, tblvoicemail.vm_calling_number, tblcontactcache.cc_source_id AS source_id, tblcontactcache.cc_object_id AS obj_id, tblcontactcache.cc_contact_firstname AS fname, tblcontactcache.cc_contact_surname AS sname, tblcontactcache.cc_contact_company AS company  FROM tblvoicemail  LEFT JOIN tblconferencerooms ON tblvoicemail.vm_associate_id = tblconferencerooms.cr_id  LEFT JOIN tblcontactcache ON tblvoicemail.vm_contact_cache_id = tblcontactcache.cc_entry_id, ( SELECT tblvoicemailmailboxes.vmmb_id, tblvoicemailmailboxes.vmmb_name, tblvoicemailmailboxes.vmmb_pin, tblvoicemailmailboxes.vmmb_pilot, tblvoicemailmailboxes.vmmb_group_type, tblvoicemailmailboxusers.vmmbu_mailbox_id, tblvoicemailmailboxusers.vmmbu_user_id  FROM tblvoicemailmailboxes, tblvoicemailmailboxusers  WHERE tblvoicemailmailboxusers.vmmbu_mailbox_id = tblvoicemailmailboxes.vmmb_id) vmbox  WHERE vmbox.vmmb_id = tblvoicemail.vm_group_id AND tblvoicemail.vm_user_id = 0 AND tblvoicemail.vm_type <> 2)  UNION  SELECT tblvoicemail.vm_contact_cache_id, tblvoicemail.vm_id, 2 AS is_group, tblvoicemail.vm_user_id AS user_id, tblvoicemail.vm_date, tblvoicemail.vm_status, tblvoicemail.vm_priority, tblvoicemail.vm_duration, '__AD_HOC' AS group_name, tblvoicemail.vm_associate_id AS group_id, tblvoicemail.vm_type, tblvoicemail.vm_calling_number, (-1) AS source_id, '' AS obj_id, '' AS fname, '' AS sname, '' AS company  FROM tblvoicemail  LEFT JOIN tblconferencerooms ON tblvoicemail.vm_associate_id = tblconferencerooms.cr_id  WHERE tblvoicemail.vm_type = 2 AND tblconferencerooms.cr_id IS NULL)  UNION  SELECT tblvoicemail.vm_contact_cache_id, tblvoicemail.vm_id, 2 AS is_group, tblvoicemail.vm_user_id AS user_id, tblvoicemail.vm_date, tblvoicemail.vm_status, tblvoicemail.vm_priority, tblvoicemail.vm_duration, tblconferencerooms.cr_name AS group_name, tblvoicemail.vm_associate_id AS group_id, tblvoicemail.vm_type, tblvoicemail.vm_calling_number, 0 AS source_id, ''::text || tblconferencerooms.cr_user_id AS obj_id, tblusers.user_firstname AS fname, tblusers.user_surname AS sname, '' AS company  FROM tblvoicemail  LEFT JOIN tblconferencerooms ON tblvoicemail.vm_associate_id = tblconferencerooms.cr_id  LEFT JOIN tblusers ON tblconferencerooms.cr_user_id = tblusers.user_id  WHERE tblvoicemail.vm_type = 2 AND tblconferencerooms.cr_id IS NOT NULL) main_query  ORDER BY main_query.user_id, main_query.vm_id ) as vsl_view_voicemail";

    /**
     * Registers the status-change handler on the shared connection. If that fails, the error is
     * printed and construction still completes, but no callback is registered.
     */
    public VoiceMailManager() {
        try {
            // Without this listener, status changes requested through moveEntry never reach the
            // cache.
            Controller.getInstance().getConnection().addListener(new MessagingCallBacks());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Preloads the cache for each known user; getVmNum is called only for its side effect of
     * loading, and the counts it returns are discarded.
     */
    public void loadVMs() {
        try {
            // Skips preloading when the user manager is not yet available; any exception during
            // the loop is printed and ends the remaining loads.
            if (Controller.getInstance().getUserManager() != null) {
                Vector<UserItem> list = Controller.getInstance().getUserManager().getUserList();
                for (UserItem user : list) {
                    // Each call loads from the database only if that user has no list in the cache
                    // yet.
                    getVmNum(user.getUserID(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cached list for userID with a fresh one built from the union view, newest first
     * by vm_date. Rows with IS_GROUP 0 are personal messages. Rows with 1 are mailbox messages,
     * repeated once per mailbox member with that member as USER_ID. Rows with 2 are rows with
     * vm_type 2, joined to a conference room when one exists. Entries with no contact cache id are
     * queued, and updateContacts sends the queue for a number search at the end. Exceptions
     * propagate to the caller.
     */
    public void loadVoiceMail(long userID) throws Exception {
        String sql = "";
        //load all voicemails
        if (userID == -1) {
            sql = "SELECT * FROM " + sql_view + " ORDER BY vm_date DESC";
            IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
            Vector<VoiceMailEntry> voicemails = new Vector<VoiceMailEntry>();
            // The empty list goes into the cache before rows are read, so if reading fails part
            // way, the rows read so far stay cached.
            htbUserVoiceMail.put(userID, voicemails);

            while (oRS.next()) {
                // Personal branch: GROUP_NAME is empty and GROUP_ID is 0 here, as the view sets
                // them.
                if (oRS.getInt("IS_GROUP") == 0) {
                    VoiceMailEntry vme = new VoiceMailEntry(oRS.getLong("vm_id"));
                    vme.setUserID(oRS.getLong("USER_ID"));
                    vme.setDate(oRS.getTimestamp("vm_date"));
                    vme.setStatus(oRS.getInt("vm_status"));
                    vme.setPriority(oRS.getInt("vm_priority"));
                    vme.setDuration(oRS.getLong("vm_duration"));
                    vme.setGroupName(oRS.getString("GROUP_NAME"));
                    vme.setVMType(oRS.getInt("vm_type"));
                    vme.setGroupID(oRS.getInt("GROUP_ID"));

                    // SOURCE_ID is non-null only when the left join found a tblcontactcache row
                    // for vm_contact_cache_id.
                    if (oRS.getString("SOURCE_ID") != null) {
                        ContactItem item = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        item.setContactSource(oRS.getInt("SOURCE_ID"));
                        item.setEntryID(oRS.getString("OBJ_ID"));
                        item.setContactFirstname(oRS.getString("FNAME"));
                        item.setContactSurname(oRS.getString("SNAME"));
                        item.setContactCompany(oRS.getString("COMPANY"));

                        vme.setAssociatedContact(item);
                    }
                    // A cache id of 0 means no lookup has been tried. The entry and its pure
                    // number are appended at the same index of keys and numbers, and a blank
                    // contact replaces any contact set above until the search answers.
                    if (oRS.getInt("vm_contact_cache_id") == 0) {
                        keys.add(vme);
                        numbers.add(new PhoneNumber(oRS.getString("vm_calling_number")).getPureNumber());
                        ContactItem item = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        vme.setAssociatedContact(item);
                    }
                    vme.setCallingNumber(new PhoneNumber(oRS.getString("vm_calling_number")));
                    voicemails.add(vme);
                } else if (oRS.getInt("IS_GROUP") == 1) {
                    VoiceMailEntry vme = new VoiceMailEntry(oRS.getLong("vm_id"));
                    vme.setUserID(oRS.getLong("USER_ID"));
                    vme.setDate(oRS.getTimestamp("vm_date"));
                    vme.setStatus(oRS.getInt("vm_status"));
                    vme.setPriority(oRS.getInt("vm_priority"));
                    vme.setDuration(oRS.getLong("vm_duration"));
                    vme.setGroupName(oRS.getString("GROUP_NAME"));
                    vme.setVMType(oRS.getInt("vm_type"));
                    vme.setGroupID(oRS.getInt("GROUP_ID"));
                    if (oRS.getString("SOURCE_ID") != null) {
                        ContactItem item = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        item.setContactSource(oRS.getInt("SOURCE_ID"));
                        item.setEntryID(oRS.getString("OBJ_ID"));
                        item.setContactFirstname(oRS.getString("FNAME"));
                        item.setContactSurname(oRS.getString("SNAME"));
                        item.setContactCompany(oRS.getString("COMPANY"));

                        vme.setAssociatedContact(item);
                    }
                    if (oRS.getInt("vm_contact_cache_id") == 0) {
                        keys.add(vme);
                        numbers.add(new PhoneNumber(oRS.getString("vm_calling_number")).getPureNumber());
                        ContactItem item = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        vme.setAssociatedContact(item);
                    }
                    vme.setCallingNumber(new PhoneNumber(oRS.getString("vm_calling_number")));
                    voicemails.add(vme);
                } else if (oRS.getInt("IS_GROUP") == 2) {
                    VoiceMailEntry vme = new VoiceMailEntry(oRS.getLong("vm_id"));
                    vme.setUserID(oRS.getLong("USER_ID"));
                    vme.setDate(oRS.getTimestamp("vm_date"));
                    vme.setStatus(oRS.getInt("vm_status"));
                    vme.setPriority(oRS.getInt("vm_priority"));
                    vme.setDuration(oRS.getLong("vm_duration"));
                    // The view marks rows without a room with the literal "__AD_HOC", which is
                    // swapped for the localized ad-hoc phrase. Named rooms keep the room name.
                    vme.setGroupName((oRS.getString("GROUP_NAME").equals("__AD_HOC"))
                            ? Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc") : oRS.getString("GROUP_NAME"));
                    vme.setVMType(oRS.getInt("vm_type"));
                    vme.setGroupID(oRS.getInt("GROUP_ID"));

                    ContactItem item = new ContactItem("",
                            Controller.getInstance().getLogger(),
                            Controller.getInstance().getConnection(),
                            Controller.getInstance().getUserManager());

                    item.setContactSource(oRS.getInt("SOURCE_ID"));
                    item.setEntryID(oRS.getString("OBJ_ID"));
                    item.setContactFirstname(oRS.getString("FNAME"));
                    item.setContactSurname(oRS.getString("SNAME"));
                    // The company field holds a localized label rather than the view's empty
                    // company column.
                    item.setContactCompany(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
                    vme.setAssociatedContact(item);

                    vme.setCallingNumber(new PhoneNumber(oRS.getString("vm_calling_number")), this);
                    voicemails.add(vme);
                }
            }
        } //load individual user voicemails
        else {
            // Same three branches as the load-all case, filtered to one user. userID is
            // concatenated into the SQL as a number, so a mailbox member sees every message of
            // each mailbox it belongs to.
            sql = "SELECT * FROM " + sql_view + " WHERE USER_ID=" + userID + " ORDER BY vm_date DESC";
            IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
            Vector<VoiceMailEntry> voicemails = new Vector<VoiceMailEntry>();
            htbUserVoiceMail.put(userID, voicemails);

            while (oRS.next()) {
                if (oRS.getInt("IS_GROUP") == 0) {
                    VoiceMailEntry vme = new VoiceMailEntry(oRS.getLong("vm_id"));
                    vme.setUserID(oRS.getLong("USER_ID"));
                    vme.setDate(oRS.getTimestamp("vm_date"));
                    vme.setStatus(oRS.getInt("vm_status"));
                    vme.setPriority(oRS.getInt("vm_priority"));
                    vme.setDuration(oRS.getLong("vm_duration"));
                    vme.setGroupName(oRS.getString("GROUP_NAME"));
                    vme.setVMType(oRS.getInt("vm_type"));
                    vme.setGroupID(oRS.getInt("GROUP_ID"));

                    if (oRS.getString("SOURCE_ID") != null) {
                        ContactItem item = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        item.setContactSource(oRS.getInt("SOURCE_ID"));
                        item.setEntryID(oRS.getString("OBJ_ID"));
                        item.setContactFirstname(oRS.getString("FNAME"));
                        item.setContactSurname(oRS.getString("SNAME"));
                        item.setContactCompany(oRS.getString("COMPANY"));

                        vme.setAssociatedContact(item);
                    }
                    if (oRS.getInt("vm_contact_cache_id") == 0) {
                        keys.add(vme);
                        numbers.add(new PhoneNumber(oRS.getString("vm_calling_number")).getPureNumber());
                        ContactItem item = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        vme.setAssociatedContact(item);
                    }
                    vme.setCallingNumber(new PhoneNumber(oRS.getString("vm_calling_number")));
                    voicemails.add(vme);
                } else if (oRS.getInt("IS_GROUP") == 1) {
                    VoiceMailEntry vme = new VoiceMailEntry(oRS.getLong("vm_id"));
                    vme.setUserID(oRS.getLong("USER_ID"));
                    vme.setDate(oRS.getTimestamp("vm_date"));
                    vme.setStatus(oRS.getInt("vm_status"));
                    vme.setPriority(oRS.getInt("vm_priority"));
                    vme.setDuration(oRS.getLong("vm_duration"));
                    vme.setGroupName(oRS.getString("GROUP_NAME"));
                    vme.setVMType(oRS.getInt("vm_type"));
                    vme.setGroupID(oRS.getInt("GROUP_ID"));
                    if (oRS.getString("SOURCE_ID") != null) {
                        ContactItem item = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        item.setContactSource(oRS.getInt("SOURCE_ID"));
                        item.setEntryID(oRS.getString("OBJ_ID"));
                        item.setContactFirstname(oRS.getString("FNAME"));
                        item.setContactSurname(oRS.getString("SNAME"));
                        item.setContactCompany(oRS.getString("COMPANY"));

                        vme.setAssociatedContact(item);
                    }
                    if (oRS.getInt("vm_contact_cache_id") == 0) {
                        keys.add(vme);
                        numbers.add(new PhoneNumber(oRS.getString("vm_calling_number")).getPureNumber());
                        ContactItem item = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        vme.setAssociatedContact(item);
                    }
                    vme.setCallingNumber(new PhoneNumber(oRS.getString("vm_calling_number")));
                    voicemails.add(vme);
                } else if (oRS.getInt("IS_GROUP") == 2) {
                    VoiceMailEntry vme = new VoiceMailEntry(oRS.getLong("vm_id"));
                    vme.setUserID(oRS.getLong("USER_ID"));
                    vme.setDate(oRS.getTimestamp("vm_date"));
                    vme.setStatus(oRS.getInt("vm_status"));
                    vme.setPriority(oRS.getInt("vm_priority"));
                    vme.setDuration(oRS.getLong("vm_duration"));
                    vme.setGroupName((oRS.getString("GROUP_NAME").equals("__AD_HOC"))
                            ? Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc") : oRS.getString("GROUP_NAME"));
                    vme.setVMType(oRS.getInt("vm_type"));
                    vme.setGroupID(oRS.getInt("GROUP_ID"));

                    ContactItem item = new ContactItem("",
                            Controller.getInstance().getLogger(),
                            Controller.getInstance().getConnection(),
                            Controller.getInstance().getUserManager());

                    item.setContactSource(oRS.getInt("SOURCE_ID"));
                    item.setEntryID(oRS.getString("OBJ_ID"));
                    item.setContactFirstname(oRS.getString("FNAME"));
                    item.setContactSurname(oRS.getString("SNAME"));
                    item.setContactCompany(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
                    vme.setAssociatedContact(item);

                    vme.setCallingNumber(new PhoneNumber(oRS.getString("vm_calling_number")), this);
                    voicemails.add(vme);
                }
            }
        }
        // Runs once after all rows are read, so one batch covers every entry queued during this
        // load.
        updateContacts();
    }

    /**
     * Entries waiting for a contact search. Each is paired by index with the number at the same
     * position in numbers.
     */
    private Vector<VoiceMailEntry> keys = new Vector<VoiceMailEntry>();
    /**
     * Pure calling numbers, in the same order as keys; the two vectors are filled and reset
     * together.
     */
    private Vector<String> numbers = new Vector<String>();

    /**
     * Flushes the search queue. Queued rows are first moved from cache id 0 to -2, so a later load
     * does not queue them again. The entries and numbers are then handed to the contact manager's
     * batch search with this manager as the callback. Both vectors are reset even when the size
     * limits below skip a step.
     */
    public void updateContacts() {
        if (keys.size() == 0) {
            return;
        }
        // Builds the id list with a trailing comma, then cuts the last character; for ids 15 and
        // 27 the loop gives "15,27," and the substring gives "15,27".
        String strIDs = "";
        for (VoiceMailEntry entry : keys) {
            strIDs += entry.getVMID() + ",";
        }
        strIDs = strIDs.substring(0, strIDs.length() - 1);

        try {
            String sql = "UPDATE tblvoicemail SET vm_contact_cache_id=-2 WHERE vm_contact_cache_id=0 AND vm_id IN (" + strIDs + ")";
            // A statement of 8000 characters or more is not run, and those rows stay at 0. The
            // search below still runs if its own limit allows.
            if (sql.length() < 8000) {
                Controller.getInstance().getDatabase().execute(sql);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
        // With 300 or more queued numbers no search is started, and the queue is dropped below
        // without any lookup.
        if (numbers.size() < 300) {
            Controller.getInstance().getContactManager().doAsynBatchSearch(numbers, keys, this);
        }
        keys = new Vector<VoiceMailEntry>();
        numbers = new Vector<String>();
    }

    /**
     * Returns the entry for vm_id in userID's cached list, or builds one from tblvoicemail. An
     * existing entry only gets its status overwritten, with no database read. A missing database
     * row returns null. A new entry is appended to the user's list, including when a database
     * error cut off filling it part way.
     */
    public VoiceMailEntry createEntry(long vm_id, int status, long userID) {
        Controller.getInstance().getLogger().LogStandard(this.getClass(),
                "createEntry", "Create new VoiceMail Entry: #" + vm_id);

        VoiceMailEntry vme = getEntry(vm_id, userID);
        Vector<VoiceMailEntry> voicemails = htbUserVoiceMail.get(userID);
        // Fast path for events about entries already cached; other fields are not refreshed here.
        if (vme != null) {
            vme.setVMID(vm_id);
            vme.setStatus(status);
            return vme;
        }
        vme = new VoiceMailEntry(vm_id, status);

        StringBuffer SQL = new StringBuffer();
        SQL.append("SELECT * FROM tblvoicemail WHERE vm_id = ");
        SQL.append(vm_id);

        try {
            // Only a list taken from the cache is shared with it; this new vector is only local to
            // this call.
            if (voicemails == null) {
                voicemails = new Vector<VoiceMailEntry>();
            }
            IResultSet oRS = Controller.getInstance().getDatabase().getRS(SQL.toString());

            if (oRS.next()) {
                vme.setUserID(oRS.getLong("vm_user_id"));
                // A vm_user_id of 0 marks a mailbox message. The mailbox name is read through
                // userID's membership, so when userID is not a member of the message's mailbox the
                // group name stays unset.
                if (oRS.getLong("vm_user_id") == 0) {
                    String sql = "SELECT tblvoicemail.*,tblvoicemailmailboxes.vmmb_name FROM tblvoicemail,tblvoicemailmailboxusers,tblvoicemailmailboxes  where vmmbu_user_id=" + userID + " and vm_group_id=vmmb_id and vmmbu_mailbox_id=vm_group_id  and vm_id=" + oRS.getLong("vm_id");
                    IResultSet tRS = Controller.getInstance().getDatabase().getRS(sql.toString());
                    if (tRS.next()) {
                        vme.setGroupName(tRS.getString("vmmb_name"));
                    }
                }

                vme.setDate(oRS.getTimestamp("vm_date"));
                vme.setStatus(oRS.getInt("vm_status"));
                vme.setPriority(oRS.getInt("vm_priority"));
                // Only a positive cache id points at a tblcontactcache row; 0 and -2 skip the
                // lookup, and the calling number is left as the only caller data.
                if (oRS.getInt("vm_contact_cache_id") != null && (oRS.getInt("vm_contact_cache_id") > 0)) {
                    String sql = "SELECT cc_source_id,cc_object_id,cc_contact_firstname,cc_contact_surname FROM tblcontactcache WHERE cc_entry_id=" + oRS.getInt("vm_contact_cache_id");
                    IResultSet tRS = Controller.getInstance().getDatabase().getRS(sql);
                    if (tRS.next()) {
                        Controller.getInstance().getLogger().LogDebug(this.getClass(), "createEntry", "Found cached contact: source:["
                                + tRS.getInt("cc_source_id") + "], id:["
                                + tRS.getString("cc_object_id") + "], firstname: ["
                                + tRS.getString("cc_contact_firstname") + "], surname: ["
                                + tRS.getString("cc_contact_surname") + "]");
                        // The cache row gives the contact's source and object id, and the live
                        // contact is looked up from the contact manager rather than built from the
                        // cached columns.
                        ContactItem ti = Controller.getInstance().getContactManager().getContactItem(tRS.getInt("cc_source_id"), tRS.getString("cc_object_id"));
                        if (ti == null) {
                            Controller.getInstance().getLogger().LogDebug(this.getClass(), "createEntry", "Contact Not Found!");
                        } else {
                            Controller.getInstance().getLogger().LogDebug(this.getClass(), "createEntry", "Contact name: [" + ti.getContactFullName() + "]");
                            // Cached first name and surname fill only blank or missing names on
                            // the live contact; names it already has are kept.
                            if (tRS.getString("cc_contact_firstname") != null && (ti.getContactFirstname() == null || ti.getContactFirstname().trim().length() == 0)) {
                                ti.setContactFirstname(tRS.getString("cc_contact_firstname"));
                            }
                            if (tRS.getString("cc_contact_surname") != null && (ti.getContactSurname() == null || ti.getContactSurname().trim().length() == 0)) {
                                ti.setContactSurname(tRS.getString("cc_contact_surname"));
                            }
                            Controller.getInstance().getLogger().LogDebug(this.getClass(), "createEntry", "Set VM associated contact, name: [" + ti.getContactFullName() + "]");
                        }
                        // Runs whether or not the contact manager found the contact, so the
                        // associated contact can be set to null here.
                        vme.setAssociatedContact(ti);
                    }
                }

                vme.setCallingNumber(new PhoneNumber(oRS.getString("vm_calling_number")), this);
                vme.setDuration(oRS.getLong("vm_duration"));
                vme.setVMType(oRS.getInt("vm_type"));
                vme.setGroupID(oRS.getInt("vm_group_id"));
                // For conference recordings the group name comes from the room row named by
                // vm_associate_id, or the ad-hoc phrase when no such room exists.
                if (oRS.getInt("vm_type") == VoiceMailEntry.TYPE_ConferenceRecording) {
                    String sql = "SELECT * FROM tblconferencerooms WHERE cr_id=" + oRS.getInt("vm_associate_id");
                    IResultSet tRS = Controller.getInstance().getDatabase().getRS(sql);
                    if (tRS.next()) {
                        vme.setGroupName(tRS.getString("cr_name"));
                    } else {
                        vme.setGroupName(Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc"));
                    }
                }

            } else {
                return null;
            }
        } catch (SQLException e) {
            Controller.getInstance().getLogger().LogError(this.getClass(), "createEntry",
                    "Received SQLException while trying to load voicemail:" + e);
        } catch (Exception e) {
            Controller.getInstance().getLogger().LogError(this.getClass(), "createEntry",
                    "Received VSLException while trying to load voicemail: " + e);
        }
        if (vme != null) {
            voicemails.add(vme);
        }
        Controller.getInstance().getLogger().LogStandard(this.getClass(),
                "createEntry", "VoiceMail Entry: created #" + vm_id
                + ", Voicemail now has " + voicemails.size() + " entries");
        return vme;
    }

    /**
     * Reports whether userID has a membership row for mailbox groupID; playVoicemailViaPhone uses
     * it. No row or any database error gives false.
     */
    public boolean groupContains(int userID, int groupID) {
        String sql = "SELECT * FROM tblvoicemailmailboxusers WHERE vmmbu_user_id=" + userID + " AND vmmbu_mailbox_id=" + groupID;
        try {
            IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
            if (rs.next()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Linear search of the cached list only. Returns null when the user has nothing cached or no
     * entry has this id, and never loads from the database.
     */
    public VoiceMailEntry getEntry(long vm_id, long userID) {
        Vector<VoiceMailEntry> voicemails = htbUserVoiceMail.get(userID);
        if (voicemails != null) {
            for (VoiceMailEntry vme : voicemails) {
                if (vme.getVMID() == vm_id) {
                    return vme;
                }
            }
        }
        return null;
    }

    /**
     * Refreshes an entry's fields in place from tblvoicemail, and fires no listener events. If the
     * row no longer exists, the entry gets status PERMANENTLY_DELETE and stays in the cache. On
     * errors the entry keeps whatever was set before the failure.
     */
    public void updateEntry(VoiceMailEntry vme) {
        Controller.getInstance().getLogger().LogDebug(this.getClass(),
                "updateEntry", "Updating voicemail entry");

        StringBuffer SQL = new StringBuffer();
        SQL.append("SELECT * FROM tblvoicemail WHERE vm_id = ");
        SQL.append(vme.getVMID());

        IResultSet oRS;
        try {
            oRS = Controller.getInstance().getDatabase().getRS(SQL.toString());
            if (oRS.next()) {
                vme.setUserID(oRS.getLong("vm_user_id"));
                vme.setDate(oRS.getTimestamp("vm_date"));
                vme.setStatus(oRS.getInt("vm_status"));
                vme.setCallingNumber(new PhoneNumber(oRS.getString("vm_calling_number")), this);
                vme.setPriority(oRS.getInt("vm_priority"));
                vme.setDuration(oRS.getLong("vm_duration"));
                vme.setVMType(oRS.getInt("vm_type"));
                vme.setGroupID(oRS.getInt("vm_group_id"));
                // The group name is rewritten only for conference recordings; for other types it
                // keeps its current value.
                if (oRS.getInt("vm_type") == VoiceMailEntry.TYPE_ConferenceRecording) {
                    String sql = "SELECT * FROM tblconferencerooms WHERE cr_id=" + oRS.getInt("vm_associate_id");
                    IResultSet tRS = Controller.getInstance().getDatabase().getRS(sql);
                    if (tRS.next()) {
                        vme.setGroupName(tRS.getString("cr_name"));
                    } else {
                        vme.setGroupName(Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc"));
                    }
                }
                Controller.getInstance().getLogger().LogStandard(this.getClass(),
                        "updateEntry", "Updated voicemail entry #" + vme.getVMID());
            } else {
                vme.setStatus(VoiceMailEntry.VME_STATUS.PERMANENTLY_DELETE);
            }
        } catch (SQLException e) {
            Controller.getInstance().getLogger().LogError(this.getClass(),
                    "updateEntry", "Failed to update VoiceMail entry #"
                    + vme.getVMID() + " : " + e);
        } catch (Exception e) {
            Controller.getInstance().getLogger().LogError(this.getClass(),
                    "updateEntry", "Failed to update VoiceMail entry #"
                    + vme.getVMID() + " : " + e);
        }
    }

    /**
     * Returns the cached list itself, so callers see later changes made by the event handler. When
     * nothing is cached, it loads first and returns null if loading failed before the list was put
     * into the cache.
     */
    public Vector<VoiceMailEntry> getVoiceMails(long userID) {
        Vector<VoiceMailEntry> voicemails = htbUserVoiceMail.get(userID);
        if (voicemails == null) {
            try {
                loadVoiceMail(userID);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
            voicemails = htbUserVoiceMail.get(userID);
        }
        return voicemails;
    }

    /**
     * Returns a new vector holding only entries whose status equals the given one; adding to or
     * removing from it does not change the cache.
     */
    public Vector<VoiceMailEntry> getVoiceMails(long userID, int status) {
        Vector<VoiceMailEntry> voicemails = htbUserVoiceMail.get(userID);

        if (voicemails == null) {
            try {
                loadVoiceMail(userID);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
            voicemails = htbUserVoiceMail.get(userID);
        }
        Vector<VoiceMailEntry> vms = new Vector<VoiceMailEntry>();
        for (VoiceMailEntry vm : voicemails) {
            if (vm.getStatus() == status) {
                vms.add(vm);
            }
        }
        return vms;
    }

    /**
     * Relative folder of a user's mailbox. MediaListener prefixes it with the general_folder
     * setting and appends "/messages/" and the file name.
     */
    public String getBasePath(long userID) {
        String strReturn = "";
        strReturn = "audio/voicemail/mailboxes/" + TypeCasting.VSLObjectIDToPatternedID(userID);
        return strReturn;
    }

    /**
     * Relative folder of a group's mailbox, built the same way as getBasePath and used by
     * MediaListener when an entry has a non-zero group id.
     */
    public String getGroupPath(long groupID) {
        String strReturn = "";
        strReturn = "audio/voicemail/groups/" + TypeCasting.VSLObjectIDToPatternedID(groupID);
        return strReturn;
    }

    /**
     * Asks the server to move an entry to status newBox and leaves the cached entry unchanged. The
     * change is applied when the status-changed event comes back.
     */
    public void moveEntry(VoiceMailEntry entry, int newBox) {
        // A request to the current status is skipped, except DELETED. Re-sending DELETED for an
        // entry already DELETED is what makes the event handler remove it from the cache.
        if (entry.getStatus() == newBox && newBox != VoiceMailEntry.VME_STATUS.DELETED) {
            return;
        }
        try {
            HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailChangeStatus(entry.getVMID(), newBox);
            Controller.getInstance().getConnection().SendData(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies server status changes to the cache. A known entry is updated or removed. An unknown
     * vm_id is built through createEntry and announced as new.
     */
    private class MessagingCallBacks extends MessagingAdapter {

        @Override
        public void OnEvent_Messaging_VoiceMailStatusChanged(long request_id, int user_id, int vm_id, int vm_status) {
            try {
                Controller.getInstance().getLogger().LogStandard(this.getClass(),
                        "OnEvent_Messaging_VoiceMailStatusChanged",
                        "user_id:" + user_id + ",vm_id:" + vm_id + ",vm_status:" + vm_status);
                // The key is boxed as Long because the cache keys are Long; an int would box to
                // Integer and never match.
                Vector<VoiceMailEntry> voicemails = htbUserVoiceMail.get(new Long(user_id));
                // An empty list is cached here, so getVoiceMails and getVmNum later treat this
                // user as loaded and skip the database. The fire methods now reach this user's
                // listeners.
                if (voicemails == null) {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(),
                            "OnEvent_Messaging_VoiceMailStatusChanged",
                            "no voicemails for user:" + user_id);
                    voicemails = new Vector<VoiceMailEntry>();
                    htbUserVoiceMail.put(new Long(user_id), voicemails);

                } else {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(),
                            "OnEvent_Messaging_VoiceMailStatusChanged",
                            "user:+" + user_id + " has " + voicemails.size() + " vms");
                }

                VoiceMailEntry currentEntry = null;
                for (int i = 0; i < voicemails.size(); i++) {
                    VoiceMailEntry entry = voicemails.get(i);
                    if (entry.getVMID() == vm_id) {
                        currentEntry = entry;
                        break;
                    }
                }

                if (currentEntry != null) {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Messaging_VoiceMailStatusChanged",
                            "VoiceMail Entry exists: #" + currentEntry.getVMID());

                    // Only a second DELETED for an entry already DELETED removes it from the cache
                    // and fires a delete event.
                    if (currentEntry.getStatus() == VoiceMailEntry.VME_STATUS.DELETED && vm_status == VoiceMailEntry.VME_STATUS.DELETED) {
                        voicemails.remove(currentEntry);
                        fireDeleteVoiceMailEvent(currentEntry);
                        return;
                    } else {
                        int oldStatus = currentEntry.getStatus();
                        currentEntry.setStatus(vm_status);

                        // Every INBOX status fires a new-voicemail event, even when the entry was
                        // already in the inbox. A move from PLAYED to INBOX fires a new event and
                        // then an update event with old and new status.
                        if (vm_status == VoiceMailEntry.VME_STATUS.INBOX) {
                            fireNewVoiceMailEvent(currentEntry);
                        }
                        if (oldStatus != vm_status) {
                            fireUpdateVoiceMailEvent(currentEntry, oldStatus, vm_status);
                        }
                    }
                } else {
                    // The int ids widen to long, and createEntry appends the entry to the list
                    // cached above.
                    VoiceMailEntry entry = createEntry(vm_id, vm_status, user_id);
                    if (entry != null) {
                        // Called for its loading side effect only; the list exists by now, so it
                        // just counts and the result is dropped.
                        getVmNum(user_id, false);
                        fireNewVoiceMailEvent(entry);
                    } else {
                        System.out.println("VM not found for vm_id:" + vm_id + ",status:" + vm_status);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    } //end event listener class
    /*
     * Voice Mail Listener Control Functions
     */

    public void addVMListener(IVoiceMailListener listener) {
        Controller.getInstance().getLogger().LogDebug(this.getClass(),
                "addVMListener", listener.toString());
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeVMListener(IVoiceMailListener listener) {
        Controller.getInstance().getLogger().LogDebug(this.getClass(),
                "removeVMListener", listener.toString());
        listeners.remove(listener);
    }

    /*
     * Event Functions
     */
    public void fireNewVoiceMailEvent(VoiceMailEntry entry) {
        for (int i = 0; i < listeners.size(); i++) {
            IVoiceMailListener l = listeners.get(i);
            if (htbUserVoiceMail.get(l.getUserID()) != null) {
                l.newVioceMail(entry);
            }
        }
    }

    /**
     * Unlike the other fire methods, this reaches every listener whether or not its user has a
     * cached list.
     */
    public void fireUpdateVoiceMailEvent(VoiceMailEntry entry, int oldStatus, int newStatus) {
        for (int i = 0; i < listeners.size(); i++) {
            IVoiceMailListener l = listeners.get(i);
            l.updateVoiceMail(entry, oldStatus, newStatus);
        }
    }

    /**
     * Same cache check as fireNewVoiceMailEvent; called after the entry has already left the
     * cached list.
     */
    public void fireDeleteVoiceMailEvent(VoiceMailEntry entry) {
        for (int i = 0; i < listeners.size(); i++) {
            IVoiceMailListener l = listeners.get(i);
            if (htbUserVoiceMail.get(l.getUserID()) != null) {
                l.deleteVoiceMail(entry);
            }
        }
    }

    /**
     * Fired from searchFound after a search result replaces the entry's contact, with the same
     * cache check as the new and delete events.
     */
    public void fireVoiceMailContactInfoUpdated(VoiceMailEntry entry) {
        for (int i = 0; i < listeners.size(); i++) {
            IVoiceMailListener l = listeners.get(i);
            if (htbUserVoiceMail.get(l.getUserID()) != null) {
                l.voiceMailContactInfoUpdated(entry);
            }
        }
    }

    /**
     * Returns one dependency name, "UserManager", which this manager needs for user lists and the
     * local user.
     */
    public String[] getDependsList() {
        return new String[]{"UserManager"};
    }

    /**
     * Plays an entry through the local user's phone. An entry that belongs neither to the local
     * user nor to a mailbox the local user is a member of goes through a newly allocated media
     * channel. Otherwise a skip request naming the entry's status and id is sent. Errors are
     * logged.
     */
    public void playVoicemailViaPhone(VoiceMailEntry entry) {
        try {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "playVoicemailViaPhone",
                    "play vm via phone:" + entry);
            // For personal entries the group id is 0, so in practice only the user id check
            // decides the branch for them.
            if (entry.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID()
                    && !Controller.getInstance().getVoiceMailManager().groupContains((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), entry.getGroupID())) {
                HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber());
                // The listener is registered before the allocation request is sent, so the channel
                // event cannot arrive before something is listening.
                MediaListener listener = new MediaListener(entry);
                Controller.getInstance().getConnection().addListener(listener);
                Controller.getInstance().getConnection().SendData(msg);
            } else {
                HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoicemailSkipToX(2, 3, entry.getStatus() + "", entry.getVMID() + "");
                Controller.getInstance().getConnection().SendData(msg);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * One-shot listener bound to a single entry. It waits for the channel status change with state
     * 2, starts the message file, then removes itself from the connection.
     */
    private class MediaListener extends MessagingAdapter {

        VoiceMailEntry entry = null;

        MediaListener(VoiceMailEntry entry) {
            this.entry = entry;
        }

        @Override
        public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Messaging_ChannelStatusChanged", request_id + "," + channel + "," + state + "," + data + "," + entry.getGroupID() + "," + entry.getUserID());
            // Other states are ignored, and the listener stays registered until a state 2 event
            // arrives.
            if (state == 2) {
                try {
                    // The configured base folder is joined directly with the relative mailbox
                    // path, so any separator between them must come from the setting.
                    String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");
                    // Group id 0 uses the owner's mailbox folder; any other value uses the group
                    // folder with that id. The file name is the entry id in patterned form plus
                    // ".wav".
                    if (entry.getGroupID() == 0) {
                        String _path = Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID()) + "/messages/";
                        String filename = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID());
                        filename += ".wav";
                        HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
                        Controller.getInstance().getConnection().SendData(msg);
                        // Removing itself right after starting playback keeps a later state 2
                        // event from playing the message again.
                        Controller.getInstance().getConnection().removeListener(this);
                    } else {
                        String _path = Controller.getInstance().getVoiceMailManager().getGroupPath(entry.getGroupID()) + "/messages/";
                        String filename = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID());
                        filename += ".wav";
                        HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
                        Controller.getInstance().getConnection().SendData(msg);
                        Controller.getInstance().getConnection().removeListener(this);
                    }

                    // a new message is marked as played once playback starts
                    if (entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX) {
                        HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailChangeStatus(entry.getVMID(), 1);
                        Controller.getInstance().getConnection().SendData(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } //end Messaging_ChannelStatusChanged
    }

    /**
     *
     * @param userID user whose voicemails are counted
     * @param cached not used
     * @return int[] length 7, [0]-high priority new voicemails,[1]-normal priority new voicemails
     * [2]-low priority new voicemails, [3]-new voicemails,[4]-played ones, [5]-status 2 ones, [6]-deleted ones
     *
     */
    public int[] getVmNum(long userID, boolean cached) {
        int[] result = new int[7];
        Vector<VoiceMailEntry> list = htbUserVoiceMail.get(userID);
        if (list == null) {
            try {
                loadVoiceMail(userID);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
            list = htbUserVoiceMail.get(userID);
        }
        if (list == null) {
            return result;
        }

        // An inbox entry with any other priority counts only in slot 3, so slots 0 to 2 can sum to
        // less than slot 3.
        for (VoiceMailEntry entry : list) {
            //result[3] is total number of new voicemails
            if (entry.getPriority() == 2 && entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX) {
                result[0]++;
            } else if (entry.getPriority() == 1 && entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX) {
                result[1]++;
            } else if (entry.getPriority() == 0 && entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX) {
                result[2]++;
            }
            // Slots 3 to 6 count INBOX, PLAYED, SAVED and DELETED; any other status, such as
            // PERMANENTLY_DELETE, is not counted.
            if (entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX) {
                result[3]++;
            } else if (entry.getStatus() == VoiceMailEntry.VME_STATUS.PLAYED) {
                result[4]++;
            } else if (entry.getStatus() == VoiceMailEntry.VME_STATUS.SAVED) {
                result[5]++;
            } else if (entry.getStatus() == VoiceMailEntry.VME_STATUS.DELETED) {
                result[6]++;
            }
        }
        return result;
    }

    /**
     * Callback for each search result of a queued entry. A found contact is stored in
     * tblcontactcache and linked to the voicemail row. A result with source -1 only sets the row
     * to -2. Either way the entry gets the result as its contact and listeners hear about it, even
     * if the database writes failed.
     */
    @Override
    public void searchFound(Object key, String searchData, ContactItem ci) {
        if (key instanceof VoiceMailEntry) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "searchFound", "contact found for vm:" + ci + " for key:" + key);
            VoiceMailEntry vmEntry = (VoiceMailEntry) key;
            // An entry whose contact already has a real source keeps it, and the result is dropped
            // without touching the database.
            if (vmEntry.getAssociatedContact() != null && vmEntry.getAssociatedContact().getContactSource() != -1) {
                Controller.getInstance().getLogger().LogStandard(this.getClass(), "searchFound", "contact already exists for key:" + key);
                return;
            } else {
                try {
                    if (ci.getContactSource() == -1) {
                        // The vm_contact_cache_id=0 guard leaves rows that updateContacts already
                        // moved to -2, or that already link to a cache row, unchanged.
                        String sql = "UPDATE tblvoicemail SET vm_contact_cache_id=-2 WHERE vm_contact_cache_id=0 AND vm_id=" + ((VoiceMailEntry) key).getVMID();
                        Controller.getInstance().getDatabase().execute(sql);
                    } else {
                        // The timestamp is twelve digits, two each for year, month, day, hour,
                        // minute and second.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                        String strDate = sdf.format(new Date());
                        // The id is taken from the sequence first, so the same value can be
                        // written to the cache row and then to the voicemail row.
                        long index = Controller.getInstance().getDatabase().getNextSequenceValue("tblcontactcache_cc_entry_id_seq");
                        // Text values go in as E'' literals, with each backslash doubled and each
                        // quote backslash-escaped: a'b becomes a\'b. The owner is the local user,
                        // and the last-accessed column is stored empty.
                        String sql = "INSERT INTO tblcontactcache (cc_entry_id,cc_contact_number,cc_contact_firstname,cc_contact_surname,cc_contact_company,cc_owner_id,cc_source_id,cc_object_id,cc_last_modified,cc_last_accessed) VALUES (" + index + ",E'" + String.valueOf(searchData).replace("\\", "\\\\").replace("'", "\\'") + "',E'" + ci.getContactFirstname().replace("\\", "\\\\").replace("'", "\\'") + "',E'" + ci.getContactSurname().replace("\\", "\\\\").replace("'", "\\'") + "',E'" + ci.getContactCompany().replace("\\", "\\\\").replace("'", "\\'") + "'," + Controller.getInstance().getUserManager().getLocalUser().getUserID() + "," + ci.getContactSource() + ",E'" + ci.getEntryID().replace("\\", "\\\\").replace("'", "\\'") + "',E'" + strDate + "','')";
                        Controller.getInstance().getDatabase().execute(sql);

                        // This update has no cache-id guard, so it overwrites 0, -2 or any earlier
                        // link with the new cache row.
                        sql = "UPDATE tblvoicemail SET vm_contact_cache_id=" + index + " WHERE vm_id=" + ((VoiceMailEntry) key).getVMID();
                        Controller.getInstance().getDatabase().execute(sql);
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }

                ((VoiceMailEntry) key).setAssociatedContact(ci);
                fireVoiceMailContactInfoUpdated((VoiceMailEntry) key);
            }
        }
    }

    /**
     * Empties the cache and the listener list. Clearing inside the list's own lock means any other
     * holder of that lock never sees a partly cleared list.
     */
    public void dispose() {
        htbUserVoiceMail.clear();
        synchronized (listeners) {
            listeners.clear();
        }
    }
}

/*
 * Keeps the conference rooms of the local user in memory, or every room with cr_remote_cr_id 0
 * when there is no local user, and keeps them in step with the database and the switch connection.
 * Reads and writes run as SQL through conn.getDBConnection(). After a write, a reload request is
 * sent so the server reloads the room or participant, and the server's results and events arrive
 * in the inner ConferenceResponseCallBack, which updates the models and notifies every registered
 * IConferenceListener. The adhoc conference is held apart from the loaded list in activeAdhocModel
 * and is created by request/reply pairs that block the caller until a reply or the timeout. load()
 * must run before the rest: it fills the list, reads the PIN length that getDefaultPassword uses,
 * reads the limits and registers the event callback.
 */
package evralio.vsl.backend.conference;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ConferenceAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * Manages conference rooms and their participants.
 * 
 */
public  class ConferenceManager implements AsynSearchable {


 

 

    /**
     * Registered listeners. The Vector's own lock is held by addListener, removeListener and every
     * fire method while they iterate. A listener added or removed from another thread therefore
     * waits until the current dispatch has finished.
     */
    private Vector<IConferenceListener> listeners = new Vector<IConferenceListener>();

   

    /**
     * The single adhoc conference. It is not in confs, but getConferenceById checks it first, so
     * server events for its room reach it. CreateAdHocCallBack,
     * OnEvent_Conference_AdHocRoomReloaded and setCurrentAdhoc set it. It is cleared when a reload
     * hits it while stopped, when its room state becomes Deleted, by removeConference of an adhoc
     * model, and by dipose.
     */
    private ConferenceModel activeAdhocModel = null;

    /**
     * Rooms loaded from the database. load() clears and refills it. saveConference appends new
     * rooms, and OnEvent_Conference_RoomReloaded adds or removes rooms. getConferences, and
     * getMyConferences when there is no local user, hand out this same Vector, so callers see
     * later changes.
     */
    private Vector<ConferenceModel> confs = new Vector<ConferenceModel>();

    /**
     * Handler for results and events for every room. load() registers it with the connection after
     * the list is filled.
     */
    private ConferenceResponseCallBack confCallBack = new ConferenceResponseCallBack();
 
    /**
     * Wait limit in milliseconds (15 seconds) for each blocking request/reply step in
     * createAdhocConf and createAdhocConfNoStart.
     */
    private static final int REQUEST_TIME_OUT = 15 * 1000;

    /**
     * The defaults 5, 20 and 16 below hold until load() parses system data for each limit. A value
     * that fails to parse leaves whatever the field held before, which can be a value from an
     * earlier load rather than the default.
     */
    public static int MAX_CONFERENCE = 5;

    public static int MAX_TOTAL_PARTICIPANTS = 20;

    public static int MAX_PERROOM_PARTICIPANTS = 16;

    /**
     * Text of the configuration parameter switch_password_length, read by load() and parsed on
     * each call to getDefaultPassword. Until load runs it is null, and getDefaultPassword falls
     * back to its fixed PIN.
     */
    static private String numLen = null;

    /**
     * Static, like the collaborators below. Each constructor call therefore replaces them for
     * every instance and for the inner callback classes. setLogger can also replace this one.
     */
    private static ILoggingSystem logger = null;

    private static IHM550Connection conn = null;

    private static IUserManager userManager = null;
    
    private static IContactManager contactManager=null;

    private static IDictionary dictionary = null;

    /**
     * Time of the last adhoc room reload event that was handled.
     * OnEvent_Conference_AdHocRoomReloaded drops further reloads that arrive within 4000 ms of it.
     */
    private Date lastAdhocReload;
    /**
     * Maps the request id of each participant query-state message to the participant it asks
     * about. OnEvent_Conference_ParticipantAddIndirect fills it, and
     * OnResult_Conference_ParticipantQueryState reads and removes the entry. It is a concurrent
     * map, so puts and removes from different threads need no extra lock.
     */
    private  ConcurrentHashMap<Long,  ConferenceParticipantModel> participantQueryStates;

    /**
     * Only stores the collaborators and creates the query map. No room is loaded and no listener
     * is registered with the connection until load() is called.
     */
    public ConferenceManager(ILoggingSystem logger, IHM550Connection conn, IDictionary dictionary, IUserManager userManager,IContactManager contactManager) {
        this.logger = logger;
        this.conn = conn;
        this.userManager = userManager;
        this.contactManager=contactManager;
        this.dictionary = dictionary;
        this.participantQueryStates= new ConcurrentHashMap<Long, ConferenceParticipantModel>();

    
    }

    /**
     * load all conference at program start up
     * 
     * @throws Exception
     */
    public synchronized void load() throws Exception {
        // Clearing first makes a repeated load replace the list rather than append duplicate
        // models.
        confs.clear();
        String sql = "";

        // if there are uninited conferences, init them.
        sql = "SELECT cr_id FROM tblconferencerooms WHERE cr_custom_conference_id=0 AND cr_setup_mode=" + 4;

        // run query to the list of rooms
        IResultSet rs = conn.getDBConnection().getRS(sql);

        // Rooms with setup mode 4 and custom id 0 are given their own cr_id as custom id. The
        // WHERE clause then no longer matches them on later loads. The server is told to reload
        // each room it changed.
        while (rs.next()) {
            int roomID = rs.getInt("cr_id");
            sql = "UPDATE tblconferencerooms SET cr_custom_conference_id=cr_id WHERE cr_custom_conference_id=0 AND cr_id=" + roomID;
            conn.getDBConnection().execute(sql);

            // ask the server to reload the room
            HM550Message msg = conn.Request_Conference_RoomReload(roomID);
            conn.SendData(msg);

        }

        // With a local user, the UNION selects the rooms the user owns plus rooms owned by others
        // where the user is listed as a participant with source 0 and object id equal to the user
        // id. Each row carries its joined recurrence pattern.
        if (userManager.getLocalUser() != null) {
            // The long user id is narrowed to int before it is put into the SQL text.
            int userID = (int) userManager.getLocalUser().getUserID();
            sql = "SELECT * FROM tblconferencerooms,tblrecurrencepatterns WHERE cr_user_id=" + userID + " AND cr_recurrence_id=rp_id " + " UNION "
                + " SELECT tblconferencerooms.*,tblrecurrencepatterns.* FROM tblconferencerooms,tblrecurrencepatterns,tblconferenceparticipants "
                + " WHERE cr_user_id!=" + userID + " AND part_room_id=cr_id " + "AND part_source_id=0 AND cr_recurrence_id=rp_id AND part_object_id=E'" + userID + "'";
        } else {
            // Without a local user, every room whose cr_remote_cr_id is 0 is loaded, ordered by
            // name.
            sql = "SELECT * FROM tblconferencerooms,tblrecurrencepatterns WHERE cr_recurrence_id=rp_id AND cr_remote_cr_id=0 ORDER BY cr_name";
        }

        // Read before the rooms are built so that getDefaultPassword has the PIN length by the
        // time any later model is created.
        numLen = conn.getDBConnection().getConfigurationParameter("switch_password_length");

        rs = conn.getDBConnection().getRS(sql);

        // Each row becomes a model through loadConference(rs), which runs further queries for the
        // room's participants and recurrence exceptions. One failing row ends the whole load with
        // the exception.
        while (rs.next()) {
            ConferenceModel confModel = loadConference(rs);
            confs.add(confModel);
        }

        //Just for test
        if (confs.size() > 0) {
            System.out.println("$$$$$$$$Conference List$$$$$$$");
            for (ConferenceModel confModel : confs) {
                System.out.println(confModel);
            }
            System.out.println("$$$$$$$$Conference List$$$$$$$");
        }

        try {

            // Each limit is parsed in its own try block, so a missing or non-numeric entry for one
            // limit does not stop the others from being read.
            MAX_CONFERENCE = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getSystemData("conf_concurrent_conferences"));

        } catch (Exception e) {
        }

        try {

            MAX_PERROOM_PARTICIPANTS = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getSystemData("conf_participants_per_conf"));

        } catch (Exception e) {
        }

        try {

            MAX_TOTAL_PARTICIPANTS = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getSystemData("conf_concurrent_participants"));

        } catch (Exception e) {
        }

        // Registered only after confs is filled. Events looked up through getConferenceById then
        // find the loaded rooms. A failure to register is logged, and load still completes.
        try {
            conn.addListener(confCallBack);
        } catch (Exception ex) {
            logger.LogException(ex);
        }

        logger.LogStandard(this.getClass(), "load", "MAX_CONFERENCE:" + MAX_CONFERENCE + ",MAX_PERROOM_PARTICIPANTS:" + MAX_PERROOM_PARTICIPANTS + ",MAX_TOTAL_PARTICIPANTS:" + MAX_TOTAL_PARTICIPANTS);

    }

    /**
     * Sends a query-state request for room 0 and does not wait. Replies come back as events to
     * confCallBack, which load() registers. Errors are logged, not thrown.
     */
    public void sendInitQuery() {

        try {
            //query all conf first time login
            HM550Message msg = conn.Request_Conference_RoomQueryState(0);
            conn.SendData(msg);
        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Refreshes one known model from the database. For rooms that are not open conferences, the
     * room row with its pattern is read again and loadConference(rs, model) overwrites the model,
     * including its participants and recurrence. For open conferences, only participants already
     * in the model are refreshed, and only from rows with source 0 and an object id other than ''
     * or '0'.
     */
    public void reSychConference(ConferenceModel model) {
        if (model.getConferenceType() != ConferenceType.conferenceMode_OpenConference) {

            String sql = "SELECT * FROM tblconferencerooms,tblrecurrencepatterns WHERE cr_recurrence_id=rp_id AND cr_id=" + model.getRoomID();
            try {

                IResultSet rs = conn.getDBConnection().getRS(sql);

                if (rs.next()) {

                    this.loadConference(rs, model);

                }

            } catch (Exception ex) {
                logger.LogException(ex);
            }
        }

        else {
            // Rows of the room whose source is 0 and whose object id is neither empty nor '0'.
            // Rows for participant ids not in the model are skipped below.
            String sql = "SELECT * FROM tblconferenceparticipants WHERE part_room_id=" + model.getRoomID() + " AND part_source_id=0 AND part_object_id<>'' AND part_object_id<>'0'";
            try {
                IResultSet rs = Controller.getInstance().getConnection().getDBConnection().getRS(sql);

                while (rs.next()) {
                    int part_id = rs.getInt("part_id");
                    logger.LogDebug(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "reload SFG participant id=" + part_id);
                    ConferenceParticipantModel pModel = model.getParticipantById(part_id);
                    if (pModel != null) {

                        pModel.setPartName(rs.getString("part_name"));
                        pModel.setPartID(rs.getInt("part_id"));
                        pModel.setPin(rs.getString("part_pin"));
                        pModel.setEmail(rs.getString("part_email"));

                        // Compared as text, so only the exact value "1" makes the participant
                        // controller.
                        if (rs.getString("part_is_controller").equals("1")) {
                            pModel.setController(true);
                        } else {
                            pModel.setController(false);
                        }

                        // Permanent conferences are always marked inbound. Otherwise direction "1"
                        // means inbound, and any other value, null included, means outbound. This
                        // matches the 2/1 encoding written by saveConference.
                        if (model.isPermanentConf()) {
                            pModel.setOutBound(false);
                        } else {
                            if (rs.getString("part_contact_direction") != null && rs.getString("part_contact_direction").equals("1")) {
                                pModel.setOutBound(false);
                            } else {
                                pModel.setOutBound(true);
                            }
                        }

                        int sourceID = rs.getInt("part_source_id");
                        String entryID = rs.getString("part_object_id");

                        // Looks the contact up by source and entry id. When nothing is found, a
                        // detached contact with source -1 is built from the row's name and its
                        // three phone columns, placed as business 0, business 1 and home 0.
                        ContactItem item = contactManager.getContactItem(sourceID, entryID);

                        if (item == null) {
                            //orphan
                            item = new ContactItem("", logger, conn, userManager);
                            item.setContactSource(-1);

                            item.setContactFirstname(rs.getString("part_name"));

                            item.setContactPhoneBusiness(0, new PhoneNumber(rs.getString("part_phone_1")));
                            item.setContactPhoneBusiness(1, new PhoneNumber(rs.getString("part_phone_2")));
                            item.setContactPhoneHome(0, new PhoneNumber(rs.getString("part_phone_3")));

                        }

                        pModel.setContactItem(item);

                        // A negative stored index is clamped to 0. For example, -1 becomes 0 and 2
                        // stays 2.
                        int idx = 0;
                        if (rs.getInt("part_ph_index") >= 0) {
                            idx = rs.getInt("part_ph_index");
                        }

                        pModel.setPhoneIndex(idx);

                        // A dial number is replaced only when its column is non-empty. An empty
                        // column keeps whatever dial number the model already held.
                        if (rs.getString("part_phone_1") != null && rs.getString("part_phone_1").length() > 0) {
                            pModel.setDialNum(new PhoneNumber(rs.getString("part_phone_1")));
                        }

                        if (rs.getString("part_phone_2") != null && rs.getString("part_phone_2").length() > 0) {
                            pModel.setDialNum2(new PhoneNumber(rs.getString("part_phone_2")));
                        }

                        if (rs.getString("part_phone_3") != null && rs.getString("part_phone_3").length() > 0) {
                            pModel.setDialNum3(new PhoneNumber(rs.getString("part_phone_3")));
                        }

                        logger.LogDebug(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "send reload event");
                        // The status event is sent with equal old and new status, so listeners
                        // refresh the row without seeing a state change.
                        fireConferenceParticipantContactUpdated(model, pModel);
                        fireConferenceParticipantStatusUpdated(model, pModel, pModel.getStatus(), pModel.getStatus());
                    }
                }
            } catch (Exception ex) {
                logger.LogException(ex);
            }

        }

    }

    /**
     * Builds a new model from the current row of a room/pattern join. A missing owner is only
     * logged, and the owner is then set to null. Any other failure propagates to the caller.
     */
    private ConferenceModel loadConference(IResultSet rs) throws Exception {
        ConferenceModel result = new ConferenceModel(logger, conn, dictionary, userManager);

        UserItem ui = userManager.getUser(rs.getInt("cr_user_id"));
        if (ui == null) {
            logger.LogStandard(this.getClass(), "loadConference", "user " + rs.getInt("cr_user_id") + " is missing!!!");

        }

        //room
        result.setRoomID(rs.getInt("cr_id"));
        result.setOwner(ui);
        result.setConferenceName(rs.getString("cr_name"));
        // Each flag is true only when its column is exactly 1.
        result.setActived(rs.getInt("cr_active") == 1);
        result.setNeedController(rs.getInt("cr_requires_owner") == 1);
        result.setAutoRecording(rs.getInt("cr_record") == 1);
        result.setConfirmParticipants(rs.getInt("cr_confirm_participant") == 1);
        result.setAutoCollaboration(rs.getInt("cr_collaboration") == 1);
        result.setAutoEmail(rs.getInt("cr_send_invitations") == 1);
        result.setCustomerID(rs.getInt("cr_custom_conference_id"));
        result.setNotes(rs.getString("cr_note"));
        // The type must be set before loadParticipant below, which picks its filling path from
        // getConferenceType.
        result.setConferenceType(rs.getInt("cr_setup_mode"));
        result.setRemoteID(rs.getInt("cr_remote_cr_id"));

        // An empty cr_lang falls back to the configured voicemail_language parameter.
        if (rs.getString("cr_lang").length() > 0) {
            result.setLang(dictionary.getLanguageByShortName(rs.getString("cr_lang")));
        } else {
            result.setLang(dictionary.getLanguageByShortName(conn.getDBConnection().getConfigurationParameter("voicemail_language")));
        }

        //recurrence
        ConferenceRecurrenceModel recurrenceModel = loadRecurrenceModel(rs, result);
        // Recurrence is loaded before participants. loadRecurrenceModel may set the alarm sync
        // time on the model while it runs.
        result.setRecurrenceModel(recurrenceModel);

        //participant
        loadParticipant(result);

        return result;

    }

    /**
     * Overwrites an existing model in place from the current row; reSychConference uses it. Unlike
     * the other overload, a missing owner is not logged. Exceptions are logged and swallowed, so a
     * failure midway leaves the model partly updated.
     */
    private void loadConference(IResultSet rs, ConferenceModel model) {

        try {

            UserItem ui = userManager.getUser(rs.getInt("cr_user_id"));

            //room
            model.setRoomID(rs.getInt("cr_id"));
            model.setOwner(ui);
            model.setConferenceName(rs.getString("cr_name"));
            model.setActived(rs.getInt("cr_active") == 1);
            model.setNeedController(rs.getInt("cr_requires_owner") == 1);
            model.setAutoRecording(rs.getInt("cr_record") == 1);
            model.setConfirmParticipants(rs.getInt("cr_confirm_participant") == 1);
            model.setAutoCollaboration(rs.getInt("cr_collaboration") == 1);
            model.setAutoEmail(rs.getInt("cr_send_invitations") == 1);
            model.setCustomerID(rs.getInt("cr_custom_conference_id"));
            model.setNotes(rs.getString("cr_note"));
            model.setConferenceType(rs.getInt("cr_setup_mode"));
            model.setRemoteID(rs.getInt("cr_remote_cr_id"));

            if (rs.getString("cr_lang").length() > 0) {
                model.setLang(dictionary.getLanguageByShortName(rs.getString("cr_lang")));
            } else {
                model.setLang(dictionary.getLanguageByShortName(conn.getDBConnection().getConfigurationParameter("voicemail_language")));
            }

            //recurrence
            ConferenceRecurrenceModel recurrenceModel = loadRecurrenceModel(rs, model);
            model.setRecurrenceModel(recurrenceModel);

            //participant
            loadParticipant(model);

        } catch (Exception ex) {
            logger.LogException(ex);

        }

    }

    /**
     * Rebuilds the participant list of a room from every row in tblconferenceparticipants for that
     * room. The list is cleared first, so rows deleted in the database disappear from the model.
     */
    private void loadParticipant(ConferenceModel cfModel) throws Exception {
        cfModel.getParticipants().clear();
        String sql = "SELECT * FROM tblconferenceparticipants WHERE part_room_id=" + cfModel.getRoomID();
        // run query to the list of participants
        IResultSet oRS = conn.getDBConnection().getRS(sql);
        while (oRS.next()) {
            ConferenceParticipantModel cpm = new ConferenceParticipantModel(userManager, cfModel);
          
                // Open conferences keep only the participant id, inbound direction and no
                // controller. Name, contact and number are filled later by participant events.
                // Other types get the full row.
                if (cfModel.getConferenceType() != ConferenceType.conferenceMode_OpenConference) {
                    cpm.setPartName(oRS.getString("part_name"));
                    cpm.setPartID(oRS.getInt("part_id"));
                    cpm.setPin(oRS.getString("part_pin"));
                    cpm.setEmail(oRS.getString("part_email"));

                    if (oRS.getString("part_is_controller").equals("1")) {
                        cpm.setController(true);
                    } else {
                        cpm.setController(false);
                    }

                    if (cfModel.isPermanentConf()) {
                        cpm.setOutBound(false);
                    } else {
                        if (oRS.getString("part_contact_direction") != null && oRS.getString("part_contact_direction").equals("1")) {
                            cpm.setOutBound(false);
                        } else {
                            cpm.setOutBound(true);
                        }
                    }

                    try {
                        // Marked as sent when the status is non-null, non-empty and not "0". For
                        // example "1" gives true, and "" or "0" give false. A failure here is only
                        // printed, and loading goes on.
                        if (oRS.getString("part_invite_status") != null && !oRS.getString("part_invite_status").equals("") && !oRS.getString("part_invite_status").equals("0")) {
                            cpm.setInvatationSent(true);
                        } else {
                            cpm.setInvatationSent(false);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    int sourceID = oRS.getInt("part_source_id");
                    String entryID = oRS.getString("part_object_id");

                    // Same contact lookup and detached-contact rule as in reSychConference.
                    ContactItem item = contactManager.getContactItem(sourceID, entryID);

                    if (item == null) {
                        // a 'orphan' contact_id
                        item = new ContactItem("", logger, conn, userManager);
                        item.setContactSource(-1);

                        item.setContactFirstname(oRS.getString("part_name"));

                        item.setContactPhoneBusiness(0, new PhoneNumber(oRS.getString("part_phone_1")));
                        item.setContactPhoneBusiness(1, new PhoneNumber(oRS.getString("part_phone_2")));
                        item.setContactPhoneHome(0, new PhoneNumber(oRS.getString("part_phone_3")));

                    }

                    cpm.setContactItem(item);

                    // Same index clamp as in reSychConference: negative stored values become 0.
                    int idx = 0;
                    if (oRS.getInt("part_ph_index") >= 0) {
                        idx = oRS.getInt("part_ph_index");
                    }
                    cpm.setPhoneIndex(idx);
                    if (oRS.getString("part_phone_1") != null && oRS.getString("part_phone_1").length() > 0) {
                        cpm.setDialNum(new PhoneNumber(oRS.getString("part_phone_1")));
                    }

                    if (oRS.getString("part_phone_2") != null && oRS.getString("part_phone_2").length() > 0) {
                        cpm.setDialNum2(new PhoneNumber(oRS.getString("part_phone_2")));
                    }

                    if (oRS.getString("part_phone_3") != null && oRS.getString("part_phone_3").length() > 0) {
                        cpm.setDialNum3(new PhoneNumber(oRS.getString("part_phone_3")));
                    }
                } else {
                    cpm.setPartID(oRS.getInt("part_id"));
                    cpm.setOutBound(false);
                    cpm.setController(false);
                    
                }
           

            // Every row produces a participant, whatever the conference type.
            cfModel.getParticipants().add(cpm);
        }

        logger.LogStandard(this.getClass(), "loadParticipant", "end loadParticipant()");

    }

    /**
     * Builds the recurrence model from the pattern columns of the current row. It also sets the
     * alarm sync on non-permanent conferences, loads the pattern's exceptions, and fills empty
     * values with "1" for the patterns handled at the end.
     */
    private ConferenceRecurrenceModel loadRecurrenceModel(IResultSet rs, ConferenceModel cfModel) throws Exception {
        ConferenceRecurrenceModel recurrenceModel = new ConferenceRecurrenceModel(dictionary);
        recurrenceModel.setID(rs.getInt("rp_id"));
        recurrenceModel.setPattern(rs.getInt("rp_pattern"));
        recurrenceModel.setParam(rs.getInt("rp_parameter"));
        recurrenceModel.setParam1(rs.getString("rp_value_1"));
        recurrenceModel.setParam2(rs.getString("rp_value_2"));
        recurrenceModel.setParam3(rs.getString("rp_value_3"));

        recurrenceModel.setDtStart(rs.getString("rp_start_date"));
        recurrenceModel.setTmStart(rs.getString("rp_start_time"));

        recurrenceModel.setDtEnd(rs.getString("rp_end_date"));
        recurrenceModel.setTmEnd(rs.getString("rp_end_time"));

        recurrenceModel.setLastRecurrenceTime(rs.getString("rp_current"));

        // DTSTART
        long remain = 3600l;
        // Start and end are stored as date and time columns joined by a space, parsed as day,
        // month, two-digit year, then hour and minute.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
        Date dtStart = new Date();
        Date dtEnd = new Date();
        String strStart = rs.getString("rp_start_date") + " " + rs.getString("rp_start_time");
        // The joined text always holds at least the space, so trim() detects two empty columns. In
        // that case the Date created above, the current time, is kept.
        if (strStart.trim().length() > 0) {
            dtStart = sdf.parse(strStart);
        }

        String strEnd = rs.getString("rp_end_date") + " " + rs.getString("rp_end_time");
        if (strEnd.trim().length() > 0) {
            dtEnd = sdf.parse(strEnd);
        }

        // Whole seconds between end and start. For example, a start at 0900 and an end at 1030 on
        // the same day give 5400. If both columns are empty, both Dates are "now" and the result
        // is about 0.
        remain = (dtEnd.getTime() - dtStart.getTime()) / 1000;
  

        // Only non-permanent conferences get the start time and duration as their alarm sync. The
        // duration is narrowed to int.
        if (!cfModel.isPermanentConf()) {
            cfModel.setAlarmSyncTime(dtStart, (int) remain);
        }
        // load exceptions

        String sql = "SELECT * FROM tblconferencerooms,tblrecurrencepatterns,tblrecurrenceexceptions WHERE " + " tblconferencerooms.cr_id=" + cfModel.getRoomID()
            + " AND tblconferencerooms.cr_recurrence_id=tblrecurrencepatterns.rp_id " + " AND tblrecurrencepatterns.rp_id=tblrecurrenceexceptions.re_rp_id";

        // Joins room, pattern and exceptions so that only exceptions of this room's pattern are
        // returned.
        IResultSet ers = conn.getDBConnection().getRS(sql);

        while (ers.next()) {
            RecurrenceException exp = new RecurrenceException();
            exp.setExceptionID(ers.getInt("re_id"));
            exp.setRecurrenceID(ers.getInt("re_rp_id"));

            // re_is_deleted 1 marks a deleted occurrence. The old and new occurrence times are
            // read as timestamps.
            exp.setDelete(ers.getInt("re_is_deleted") == 1);
            exp.setOldDate(ers.getTimestamp("re_occurence_date"));
            exp.setStartDate(ers.getTimestamp("re_new_date"));
            recurrenceModel.getExceptions().add(exp);

        }

        // Empty values are filled with "1": for pattern 1 only value 1, and only when the
        // parameter is 0; for pattern 2 values 1 and 2; for pattern 3 values 1 and 2 with
        // parameter 0, or values 1, 2 and 3 with parameter 1. Other patterns are left as read.
        if (recurrenceModel.getPattern() == 1) {
            if ((recurrenceModel.getParam() == 0) && recurrenceModel.getParam1().length() == 0) {
                recurrenceModel.setParam1("1");
            }

        } else if (recurrenceModel.getPattern() == 2) {
            if (recurrenceModel.getParam1().length() == 0) {
                recurrenceModel.setParam1("1");
            }
            if (recurrenceModel.getParam2().length() == 0) {
                recurrenceModel.setParam2("1");
            }

        } else if (recurrenceModel.getPattern() == 3) {
            if (recurrenceModel.getParam() == 0) {
                if (recurrenceModel.getParam1().length() == 0) {
                    recurrenceModel.setParam1("1");
                }
                if (recurrenceModel.getParam2().length() == 0) {
                    recurrenceModel.setParam2("1");
                }

            } else if (recurrenceModel.getParam() == 1) {
                if (recurrenceModel.getParam1().length() == 0) {
                    recurrenceModel.setParam1("1");
                }
                if (recurrenceModel.getParam2().length() == 0) {
                    recurrenceModel.setParam2("1");
                }
                if (recurrenceModel.getParam3().length() == 0) {
                    recurrenceModel.setParam3("1");
                }
            }

        }

        return recurrenceModel;
    }

    /**
     * Returns the rooms whose owner is the very same UserItem object as getLocalUser(), compared
     * by reference, in a new Vector.
     */
    public Vector<ConferenceModel> getMyConferences() {

        Vector<ConferenceModel> result = new Vector<ConferenceModel>();

        if (userManager.getLocalUser() != null) {
            for (int i = 0; i < confs.size(); i++) {
                if (confs.get(i).getOwner() == userManager.getLocalUser()) {
                    result.add(confs.get(i));
                }
            }
            return result;
        } else {
            // Without a local user, the live confs Vector itself is returned, not a copy.
            return confs;
        }
    }

    /**
     * The complement of getMyConferences: rooms whose owner is not the local user object,
     * including rooms whose owner is null. Without a local user the result is always empty.
     */
    public Vector<ConferenceModel> getMyBelongConferences() {
        Vector<ConferenceModel> result = new Vector<ConferenceModel>();
        if (userManager.getLocalUser() != null) {
            for (int i = 0; i < confs.size(); i++) {
                if (confs.get(i).getOwner() != userManager.getLocalUser()) {
                    result.add(confs.get(i));
                }
            }

            return result;
        } else {
            return result;
        }
    }

    /**
     * Builds the dial-in number in two parts. The first is '+' followed by the country code, the
     * area code without its first character and the access code, all taken from the first switch
     * row. The second is the ext_did of the monitored extension of type 9 with a non-empty did and
     * an index other than -1, lowest index first. Only digits and '+' are kept. Returns null when
     * nothing is left or on any exception.
     */
    public PhoneNumber getConferenceIndial() {
        try {

            String did = "";
            String sqlE = "SELECT '+'||switch_country_code||SUBSTR(switch_area_code,2)||switch_access_code AS COUNTRY_CODE FROM tblswitches";
            IResultSet oRSE = conn.getDBConnection().getRS(sqlE);
            if (oRSE.next()) {
                did = oRSE.getString("COUNTRY_CODE");
            }
            String sql = "SELECT * FROM tblmonitoredextensions WHERE ext_did <> '' AND ext_type = 9 AND ext_index <> -1 ORDER BY ext_index";
            IResultSet oRS = conn.getDBConnection().getRS(sql);

            if (oRS.next()) {
                did = did + oRS.getString("ext_did");
            }
            //filter invalid charactors.
            String str = "";

            // For example, "+1 (555) 01" becomes "+155501".
            for (int i = 0; i < did.length(); i++) {
                if ((did.charAt(i) >= '0' && did.charAt(i) <= '9') || did.charAt(i) == '+') {
                    str += did.charAt(i);
                }
            }

            if (str.length() > 0) {
                return new PhoneNumber(str);
            }

            return null;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Cached guess of the id the next new room will get. A value of -1 or below means no guess has
     * been fetched yet.
     */
    private int newConferenceID = -1;

    /**
     * Reads the room id sequence's current value once and caches it plus one. For example, current
     * 41 gives 42. Later calls return the cached value until resetNewConferenceID, or until
     * saveConference uses it and resets the cache. On failure the cache stays -1, which is
     * returned.
     */
    public int getNewConferenceID() {
        if (newConferenceID <= 0) {
            try {
                // The long sequence value is cast to int.
                newConferenceID = (int) conn.getDBConnection().getCurrentSequenceValue("tblconferencerooms_cr_id_seq") + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return newConferenceID;

    }

    public void resetNewConferenceID() {
        newConferenceID = -1;
    }

    /**
     * Creates an unsaved model for a new room owned by the local user. It takes the guessed room
     * id, applies the user's stored default options, and adds the local user as the outbound
     * controller dialled on the user's extension with the default PIN. Any exception, such as a
     * missing local user or a non-numeric stored value, is printed, and the partly filled model is
     * still returned.
     */
    public ConferenceModel getDefaultConferenceModel() {
        ConferenceModel model = new ConferenceModel(logger, conn, dictionary, userManager);

        try {

            int roomID = getNewConferenceID();
            model.setRoomID(roomID);

            // Stored default options are the tbluserconfig row of entry type 45040 for the local
            // user. With no row, the option flags keep the ConferenceModel defaults.
            String sql = "SELECT * FROM tbluserconfig WHERE uc_user_id=" + userManager.getLocalUser().getUserID() + " AND uc_entry_type="
                + 45040;

            // read the user's default conference options
            IResultSet rs = conn.getDBConnection().getRS(sql);

            if (rs.next()) {
                int defaultOptions = 0;
                defaultOptions = Integer.parseInt(rs.getString("uc_value"));

                // Values 1 to 0x40 are read as bit flags: 0x01 active, 0x02 needs controller, 0x04
                // confirm participants, 0x08 collaboration, 0x10 recording, 0x20 automatic email.
                // For example, 5 (0x01|0x04) makes the room active with confirmation and clears
                // the rest. 0x40 passes the range check but sets none of these bits, so all six
                // become false.
                if (defaultOptions > 0 && defaultOptions <= 0x40) {

                    if ((defaultOptions & 0x01) == 0x01) {
                        model.setActived(true);
                    } else {
                        model.setActived(false);
                    }

                    if ((defaultOptions & 0x02) == 0x02) {
                        model.setNeedController(true);
                    } else {
                        model.setNeedController(false);
                    }

                    if ((defaultOptions & 0x04) == 0x04) {
                        model.setConfirmParticipants(true);
                    } else {
                        model.setConfirmParticipants(false);
                    }

                    if ((defaultOptions & 0x08) == 0x08) {
                        model.setAutoCollaboration(true);
                    } else {
                        model.setAutoCollaboration(false);
                    }

                    if ((defaultOptions & 0x10) == 0x10) {
                        model.setAutoRecording(true);
                    } else {
                        model.setAutoRecording(false);
                    }

                    if ((defaultOptions & 0x20) == 0x20) {
                        model.setAutoEmail(true);
                    } else {
                        model.setAutoEmail(false);
                    }

                } else {
                    // Zero, negative or values above 0x40 get the fixed set: active, automatic
                    // email and participant confirmation.
                    model.setActived(true);
                    model.setAutoEmail(true);
                    model.setConfirmParticipants(true);
                }
            }

            model.setLang(dictionary.getCurrentLanguage());
            UserItem ui = userManager.getLocalUser();

            model.setOwner(ui);

            // The local user is looked up as the contact of source 0 whose entry id is the user id
            // as text. The same pair identifies the owner's participant entry elsewhere in this
            // class.
            ContactItem ci = contactManager.getContactItem(0, Long.toString(ui.getUserID()));

            ConferenceParticipantModel cpm = new ConferenceParticipantModel(userManager, model);
            cpm.setPartName(ci.getContactFullName());
            cpm.setDialNum(ci.getContactPhoneExtension());
            cpm.setOutBound(true);

            cpm.setController(true);

            cpm.setContactItem(ci);
            cpm.setPhoneIndex(0);
            cpm.setEmail(ui.getUserEmail());
            // getDefaultPassword depends on numLen, which is set by load().
            cpm.setPin(getDefaultPassword());

            model.getParticipants().add(cpm);

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return model;
    }

    /**
     * Like getDefaultConferenceModel, but no room id is set and no stored options are read. The
     * room is always active, with automatic email and confirmation, and the local user is added as
     * the outbound controller.
     */
    public ConferenceModel getDefaultAdhocConferenceModel() {
        ConferenceModel model = new ConferenceModel(logger, conn, dictionary, userManager);

        try {

            model.setActived(true);
            model.setAutoEmail(true);

            model.setConfirmParticipants(true);

            model.setLang(dictionary.getCurrentLanguage());
            UserItem ui = userManager.getLocalUser();

            model.setOwner(ui);

            ContactItem ci = contactManager.getContactItem(0, Long.toString(ui.getUserID()));

            ConferenceParticipantModel cpm = new ConferenceParticipantModel(userManager, model);
            cpm.setPartName(ci.getContactFullName());
            cpm.setDialNum(ci.getContactPhoneExtension());
            cpm.setOutBound(true);

            cpm.setController(true);

            cpm.setContactItem(ci);
            cpm.setPhoneIndex(0);
            cpm.setEmail(ui.getUserEmail());
            cpm.setPin(getDefaultPassword());

            model.getParticipants().add(cpm);

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return model;
    }

    /**
     * When getActiveConference() finds a running or starting room, the contact is added to it only
     * if the local user is its controller or its owner; otherwise the call does nothing. With no
     * active room, a new adhoc conference is built with the contact and created on the server,
     * which blocks for up to two timeouts.
     */
    public void startAdhocConferenceWith(ContactItem ci) throws Exception {
        UserItem lui = userManager.getLocalUser();
        if (getActiveConference() != null) {
            if (getActiveConference().getControllerUser() == lui || getActiveConference().getOwner() == lui) {
                ConferenceParticipantModel cpm = new ConferenceParticipantModel(userManager, getActiveConference());
                cpm.setPartName(ci.getContactFullName());
                // Dials the contact's first available phone, and stores that number's position
                // among the contact's phones as the phone index.
                cpm.setDialNum(ci.getFirstAvailablePhone());
                cpm.setOutBound(true);
                cpm.setController(false);

                cpm.setContactItem(ci);
                int index = ci.getIndexByPhoneNum(cpm.getDialNum());
                cpm.setPhoneIndex(index);

                cpm.setEmail(ci.getContactEmail());
                cpm.setPin(getDefaultPassword());

                // saveNow is true; for an adhoc room already on the server this sends the add
                // request at once.
                addParticipant(getActiveConference(), cpm, true);
            }
        } else {
            // The default model takes the guessed room id, then is marked adhoc. createAdhocConf
            // reads only its participant list, and the room id used is the one the server returns.
            ConferenceModel model = getDefaultConferenceModel();
            model.setConferenceType(ConferenceType.conferenceMode_Adhoc);

            ConferenceParticipantModel cpm = new ConferenceParticipantModel(userManager, model);
            cpm.setPartName(ci.getContactFullName());
            cpm.setDialNum(ci.getFirstAvailablePhone());
            cpm.setOutBound(true);
            cpm.setController(false);

            cpm.setContactItem(ci);
            int index = ci.getIndexByPhoneNum(cpm.getDialNum());
            cpm.setPhoneIndex(index);

            cpm.setEmail(ci.getContactEmail());
            cpm.setPin(getDefaultPassword());

            model.getParticipants().add(cpm);

            createAdhocConf(model);
        }
    }

    /**
     * Writes a non-adhoc model to the database. If a row with its room id exists, the pattern,
     * exceptions, room row and participants are updated. Otherwise they are inserted, the model is
     * added to confs and listeners are told. After the writes, a background thread asks the server
     * to reload the room. Database failures are rethrown as RuntimeException, which skips the
     * reload.
     */
    public void saveConference(ConferenceModel model) {
        try {
            logger.LogStandard(this.getClass(), "saveConference",
                "save conference(" + model.getRoomID() + ") custom_id(" + model.getCustomerID() + "), AdHoc(" + model.isAdhoc() + ")");

            // Adhoc rooms live only on the server, so only the log line above runs for them.
            if (model.isAdhoc()) {
                return;
            }

            String sql = "SELECT * FROM tblconferencerooms WHERE cr_id=" + model.getRoomID();

            IResultSet oRS = conn.getDBConnection().getRS(sql);

            // if exist
            if (oRS.next()) {
                logger.LogStandard(this.getClass(), "saveConference", "Update conference(" + model.getRoomID() + ")");

                // update.
                // save recurrence pattern and exceptions
                String strSql = "UPDATE tblrecurrencepatterns SET rp_pattern=" + model.getRecurrenceModel().getPattern() + "," + "rp_parameter="
                    + model.getRecurrenceModel().getParam() + "," + "rp_value_1=E'" + escaped(model.getRecurrenceModel().getParam1()) + "'," + "rp_value_2=E'"
                    + escaped(model.getRecurrenceModel().getParam2()) + "'," + "rp_value_3=E'" + escaped(model.getRecurrenceModel().getParam3()) + "'," + "rp_start_date=E'"
                    + escaped(model.getRecurrenceModel().getDtStart()) + "'," + "rp_start_time=E'" + escaped(model.getRecurrenceModel().getTmStart()) + "',"
                    + "rp_current=''," + "rp_end_date=E'" + escaped(model.getRecurrenceModel().getDtEnd()) + "'," + "rp_end_time=E'" + escaped(model.getRecurrenceModel().getTmEnd())
                    + "' " + "WHERE rp_id=" + model.getRecurrenceModel().getID();

                conn.getDBConnection().execute(strSql);

                // Exception times are written in the form year-month-day hour:minute.
                SimpleDateFormat sdfyyMMdd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                for (int i = 0; i < model.getRecurrenceModel().getExceptions().size(); i++) {
                    RecurrenceException exp = model.getRecurrenceModel().getExceptions().get(i);

                    // Each exception produces one statement, run at the end of the loop. An
                    // exception marked for removal is deleted. One that exists is updated, with
                    // re_new_date null when it is a deleted occurrence. One that is missing is
                    // inserted with a new sequence id, which is then stored back on the exception.
                    if (exp.isShouldRemovedFromDB()) {
                        sql = "DELETE FROM tblrecurrenceexceptions WHERE re_id=" + exp.getExceptionID();
                    }

                    else {

                        sql = "SELECT * FROM tblrecurrenceexceptions WHERE re_id=" + exp.getExceptionID();
                        IResultSet rs = conn.getDBConnection().getRS(sql);
                        if (rs.next()) {

                            if (exp.isDelete()) {
                                sql = "UPDATE tblrecurrenceexceptions SET re_is_deleted=" + (exp.isDelete() ? "1" : "0") + ", re_occurence_date=E'"
                                    + sdfyyMMdd.format(exp.getOldDate()) + "'," + "re_new_date=null " + " WHERE re_id=" + exp.getExceptionID();
                            }

                            else {
                                sql = "UPDATE tblrecurrenceexceptions SET re_is_deleted=" + (exp.isDelete() ? "1" : "0") + ", re_occurence_date=E'"
                                    + sdfyyMMdd.format(exp.getOldDate()) + "'," + "re_new_date=E'" + sdfyyMMdd.format(exp.getStartDate()) + "' " + " WHERE re_id="
                                    + exp.getExceptionID();
                            }

                        } else {
                            int seq = (int) conn.getDBConnection().getNextSequenceValue("tblrecurrenceexceptions_re_id_seq");
                            if (exp.isDelete()) {
                                sql = "INSERT INTO tblrecurrenceexceptions (re_id,re_rp_id,re_is_deleted,re_occurence_date,re_new_date) VALUES (" + seq + ","
                                    + model.getRecurrenceModel().getID() + "," + (exp.isDelete() ? "1" : "0") + "," + "E'"
                                    + sdfyyMMdd.format(exp.getOldDate()) + "',null)";
                            }

                            else {
                                sql = "INSERT INTO tblrecurrenceexceptions (re_id,re_rp_id,re_is_deleted,re_occurence_date,re_new_date) VALUES (" + seq + ","
                                    + model.getRecurrenceModel().getID() + "," + (exp.isDelete() ? "1" : "0") + "," + "E'"
                                    + sdfyyMMdd.format(exp.getOldDate()) + "',E'" + sdfyyMMdd.format(exp.getStartDate()) + "')";
                            }

                            exp.setExceptionID(seq);
                        }
                    }

                    conn.getDBConnection().execute(sql);
                }

                // The room row is rewritten from the model. cr_indial_index is always set to 0.
                strSql = "UPDATE tblconferencerooms SET cr_name=E'" + DBConnection.escapeString(model.getConferenceName()) + "'," + "cr_recurrence_id="
                    + model.getRecurrenceModel().getID() + "," + "cr_active=" + (model.isActived() ? "1" : "0") + ","

                    + "cr_lang=E'" + escaped(model.getLang().getShortname()) + "'," + "cr_indial_index=0,"

                    + "cr_requires_owner=" + (model.isNeedController() ? "1" : "0") + "," + "cr_setup_mode=" + model.getConferenceType() + ","
                    + "cr_confirm_participant=" + (model.isConfirmParticipants() ? "1" : "0") + "," + "cr_collaboration="
                    + (model.isAutoCollaboration() ? "1" : "0") + ","

                    + "cr_send_invitations=" + (model.isAutoEmail() ? "1" : "0") + ","

                    + "cr_custom_conference_id=" + model.getCustomerID() + "," + "cr_note=E'" + DBConnection.escapeString(model.getNotes()) + "'," + "cr_record="
                    + (model.isAutoRecording() ? "1" : "0") + " " + "WHERE cr_id=" + model.getRoomID();

                conn.getDBConnection().execute(strSql);

                // For open conferences, every participant row of the room is deleted and
                // re-inserted with only its id and the room id kept. All other columns are blank
                // or 0, the direction is 1 and the invite status is 0.
                if (model.getConferenceType() == ConferenceType.conferenceMode_OpenConference) {

                    strSql = "DELETE FROM tblconferenceparticipants WHERE part_room_id=" + model.getRoomID();
                    conn.getDBConnection().execute(strSql);
                    //save participants
                    for (int i = 0; i < model.getParticipants().size(); i++) {
                        strSql = " INSERT INTO tblconferenceparticipants (part_id,part_room_id,part_is_controller,part_source_id,part_object_id,part_ph_index,part_name,part_phone_1,part_phone_2,part_phone_3,part_email,part_contact_direction,part_pin,part_invite_status)  VALUES ("
                            + model.getParticipants().get(i).getPartID()
                            + ","
                            + model.getRoomID()
                            + ","
                            + "0,"
                            + "0,"
                            + "'',"
                            + "0,"
                            + "'',"
                            + "'','',"
                            + "'',"
                            + "'',"
                            + "1,"
                            + "'',"

                            + "0" + ")";

                        conn.getDBConnection().execute(strSql);
                    }

                }

                else {

                    // Lists the ids the model still holds. For example, participants 7 and 9 give
                    // "(7,9)", and rows of the room with other ids are deleted. With no
                    // participants, the NOT IN part is left out and every row of the room is
                    // deleted.
                    String ids = "(";
                    for (int i = 0; i < model.getParticipants().size(); i++) {
                        ConferenceParticipantModel cpm = model.getParticipants().get(i);

                        if (i != 0) {
                            ids += "," + cpm.getPartID();
                        } else {
                            ids += cpm.getPartID();
                        }
                    }
                    ids += ")";
                    String delSql = "DELETE FROM tblconferenceparticipants WHERE part_room_id=" + model.getRoomID()
                        + (model.getParticipants().size() > 0 ? " AND part_id NOT IN " + ids : "");
                    conn.getDBConnection().execute(delSql);

                    //save participants
                    for (int i = 0; i < model.getParticipants().size(); i++) {
                        ConferenceParticipantModel cpm = model.getParticipants().get(i);

                        // A row with the participant id is updated; otherwise a new id is taken
                        // from the sequence, stored on the model and inserted.
                        String sqlPart = "SELECT * FROM tblconferenceparticipants WHERE part_id=" + cpm.getPartID();

                        IResultSet partRS = conn.getDBConnection().getRS(sqlPart);

                        if (partRS.next()) {

                            sqlPart = "UPDATE tblconferenceparticipants SET part_room_id=" + model.getRoomID() + "," + "part_is_controller="
                                + (cpm.isController() ? "1" : "0") + "," + "part_source_id="
                                + (cpm.getContactItem().getContactSource() > 2 ? -1 : cpm.getContactItem().getContactSource()) + "," + "part_object_id=E'"
                                + (cpm.getContactItem().getEntryID() != null ? escaped(cpm.getContactItem().getEntryID()) + "'," : "',") + "part_ph_index="
                                + cpm.getPhoneIndex() + "," + "part_name=E'" + escaped(cpm.getPartName()) + "',";

                            // When the dial number matches the contact's phone at the chosen
                            // index, part_phone_1 is stored empty and the number is taken from the
                            // contact. Otherwise the raw dial number is stored, or empty when
                            // there is none.
                            if ((cpm.getContactItem() != null)
                                && (PhoneNumber.matches(cpm.getContactItem().getPhoneNumByIndex(cpm.getPhoneIndex()), cpm.getDialNum()))) {
                                sqlPart += "part_phone_1='',";

                            } else if (cpm.getDialNum() != null) {
                                sqlPart += "part_phone_1=E'" + escaped(cpm.getDialNum().getRawNumber()) + "',";
                            } else {
                                sqlPart += "part_phone_1='',";
                            }

                            if (cpm.getDialNum2() != null && cpm.getDialNum2().getRawNumber().length() > 0) {
                                sqlPart += "part_phone_2=E'" + escaped(cpm.getDialNum2().getRawNumber()) + "',";
                            } else {
                                sqlPart += "part_phone_2='',";
                            }

                            if (cpm.getDialNum3() != null && cpm.getDialNum3().getRawNumber().length() > 0) {
                                sqlPart += "part_phone_3=E'" + escaped(cpm.getDialNum3().getRawNumber()) + "',";
                            } else {
                                sqlPart += "part_phone_3='',";
                            }

                            // Direction is stored as 2 for outbound and 1 for inbound, the same
                            // values the load paths read back.
                            sqlPart += "part_email=E'" + escaped(cpm.getEmail()) + "'," + "part_contact_direction=" + (cpm.isOutBound() ? "2" : "1") + "," + "part_pin=E'"
                                + escaped(cpm.getPin()) + "'" + "WHERE part_id=" + cpm.getPartID();

                            conn.getDBConnection().execute(sqlPart);

                        }

                        // insert participant
                        else {

                            int partID = (int) conn.getDBConnection().getNextSequenceValue("tblconferenceparticipants_part_id_seq");
                            cpm.setPartID(partID);
                            // The inserted name is the contact's full name, while the update path
                            // above writes getPartName().
                            sqlPart = " INSERT INTO tblconferenceparticipants (part_id,part_room_id,part_is_controller,part_source_id,part_object_id,part_ph_index,part_name,part_phone_1,part_phone_2,part_phone_3,part_email,part_contact_direction,part_pin,part_invite_status)  VALUES ("
                                + cpm.getPartID()
                                + ","
                                + model.getRoomID()
                                + ","
                                + (cpm.isController() ? "1" : "0")
                                + ","
                                + (cpm.getContactItem().getContactSource() > 2 ? -1 : cpm.getContactItem().getContactSource())
                                + ","
                                + "E'"
                                + escaped(cpm.getContactItem().getEntryID())
                                + "',"
                                + cpm.getPhoneIndex()
                                + ","
                                + "E'"
                                + escaped(cpm.getContactItem().getContactFullName()) + "',";

                            if ((cpm.getDialNum() != null) && (cpm.getDialNum().getRawNumber().length() > 0)) {
                                sqlPart += "E'" + escaped(cpm.getDialNum().getRawNumber()) + "',";
                            } else {
                                sqlPart += "'',";
                            }

                            if ((cpm.getDialNum2() != null) && (cpm.getDialNum2().getRawNumber().length() > 0)) {
                                sqlPart += "E'" + escaped(cpm.getDialNum2().getRawNumber()) + "',";

                            } else {
                                sqlPart += "'',";
                            }

                            if ((cpm.getDialNum3() != null) && (cpm.getDialNum3().getRawNumber().length() > 0)) {
                                sqlPart += "E'" + escaped(cpm.getDialNum3().getRawNumber()) + "',";
                            } else {
                                sqlPart += "'',";
                            }

                            sqlPart += "E'" + escaped(cpm.getEmail()) + "'," + (cpm.isOutBound() ? "2" : "1") + "," + "E'" + escaped(cpm.getPin()) + "'," + "E''" + ")";

                            conn.getDBConnection().execute(sqlPart);
                        }
                    }
                }

            }

            // if not exists
            else {

                logger.LogStandard(this.getClass(), "saveConference", "New conference(" + model.getRoomID() + ")");
                String strSql = "";

                // save recurrence pattern
                int recurrenceID = (int) conn.getDBConnection().getNextSequenceValue("tblrecurrencepatterns_rp_id_seq");

                model.getRecurrenceModel().setID(recurrenceID);

                strSql = "INSERT INTO tblrecurrencepatterns (rp_id,rp_pattern,rp_parameter,rp_value_1,rp_value_2,rp_value_3,rp_start_date,rp_start_time,rp_end_date,rp_end_time,rp_current) VALUES ( "
                    + recurrenceID
                    + ","
                    + model.getRecurrenceModel().getPattern()
                    + ","
                    + model.getRecurrenceModel().getParam()
                    + ","
                    + "E'"
                    + escaped(model.getRecurrenceModel().getParam1())
                    + "',"
                    + "E'"
                    + escaped(model.getRecurrenceModel().getParam2())
                    + "',"
                    + "E'"
                    + escaped(model.getRecurrenceModel().getParam3())
                    + "',"

                    + "E'"
                    + escaped(model.getRecurrenceModel().getDtStart())
                    + "',"
                    + "E'"
                    + escaped(model.getRecurrenceModel().getTmStart())
                    + "',"

                    + "E'"
                    + escaped(model.getRecurrenceModel().getDtEnd())
                    + "',"
                    + "E'"
                    + escaped(model.getRecurrenceModel().getTmEnd())
                    + "',"
                    + "'" + "'" + ")";

                conn.getDBConnection().execute(strSql);

                // A room id of 0 or below, or one equal to the cached guess, is replaced by the
                // sequence's next value, and the guess is cleared. Any other positive id is kept.
                // The comparison calls getNewConferenceID, which fetches and caches a guess if
                // none is cached.
                int roomID = model.getRoomID();
                if (roomID <= 0 || roomID == getNewConferenceID()) {
                    roomID = (int) conn.getDBConnection().getNextSequenceValue("tblconferencerooms_cr_id_seq");
                    newConferenceID = -1;
                }
                
                model.setRoomID(roomID);

                // The owner written is always the local user. The mixed "1" and 0 operands both
                // produce the text 1 or 0 in the statement.
                strSql = " INSERT INTO tblconferencerooms (cr_id,cr_user_id,cr_name,cr_recurrence_id,cr_active,cr_lang,cr_indial_index,cr_requires_owner,cr_setup_mode,cr_confirm_participant,cr_collaboration,cr_send_invitations,cr_custom_conference_id,cr_note,cr_record)  VALUES ("
                    + roomID
                    + ","
                    + userManager.getLocalUser().getUserID()
                    + ","
                    + "E'"
                    + DBConnection.escapeString(model.getConferenceName())
                    + "',"
                    + model.getRecurrenceModel().getID()
                    + ","
                    + (model.isActived() ? "1" : "0")
                    + ","
                    + "E'"
                    + escaped(model.getLang().getShortname())
                    + "',"
                    + "0" + "," + (model.isNeedController() ? "1" : "0") + "," + model.getConferenceType() + "," + (model.isConfirmParticipants() ? "1" : 0) + ","
                    + (model.isAutoCollaboration() ? "1" : 0) + "," +

                    (model.isAutoEmail() ? "1" : 0) + "," + model.getCustomerID() + "," + "E'" + DBConnection.escapeString(model.getNotes()) + "'," + (model.isAutoRecording() ? "1" : "0")
                    + ")";

                conn.getDBConnection().execute(strSql);

                // Same open-conference rewrite as in the update path, except that the invite
                // status is written as E'' here.
                if (model.getConferenceType() == ConferenceType.conferenceMode_OpenConference) {

                    strSql = "DELETE FROM tblconferenceparticipants WHERE part_room_id=" + model.getRoomID();
                    conn.getDBConnection().execute(strSql);

                    //save participants
                    for (int i = 0; i < model.getParticipants().size(); i++) {
                        strSql = " INSERT INTO tblconferenceparticipants (part_id,part_room_id,part_is_controller,part_source_id,part_object_id,part_ph_index,part_name,part_phone_1,part_phone_2,part_phone_3,part_email,part_contact_direction,part_pin,part_invite_status)  VALUES ("
                            + model.getParticipants().get(i).getPartID()
                            + ","
                            + model.getRoomID()
                            + ","
                            + "0,"
                            + "0,"
                            + "'',"
                            + "0,"
                            + "'',"
                            + "'','',"
                            + "'',"
                            + "'',"
                            + "1,"
                            + "'',"

                            + "E''" + ")";

                        conn.getDBConnection().execute(strSql);
                    }
                } else {

                    //save participants
                    for (int i = 0; i < model.getParticipants().size(); i++) {
                        ConferenceParticipantModel cpm = model.getParticipants().get(i);

                        // Every participant of a new room gets a fresh id from the sequence, which
                        // replaces any id it held.
                        int partID = (int) conn.getDBConnection().getNextSequenceValue("tblconferenceparticipants_part_id_seq");
                        cpm.setPartID(partID);

                        strSql = " INSERT INTO tblconferenceparticipants (part_id,part_room_id,part_is_controller,part_source_id,part_object_id,part_ph_index,part_name,part_phone_1,part_phone_2,part_phone_3,part_email,part_contact_direction,part_pin,part_invite_status)  VALUES ("
                            + cpm.getPartID()
                            + ","
                            + model.getRoomID()
                            + ","
                            + (cpm.isController() ? "1" : "0")
                            + ","
                            + (cpm.getContactItem().getContactSource() > 2 ? -1 : cpm.getContactItem().getContactSource())
                            + ","
                            + "E'"
                            + escaped(cpm.getContactItem().getEntryID())
                            + "',"
                            + cpm.getPhoneIndex()
                            + ","
                            + "E'"
                            + escaped(cpm.getPartName()) + "',";

                        // For contact sources other than -1, 3 and 4, all three phone columns are
                        // left empty. For those three sources, all three dial numbers are written
                        // raw, so each of them must be non-null there.
                        if (cpm.getContactItem().getContactSource() != -1 && cpm.getContactItem().getContactSource() != 3
                            && cpm.getContactItem().getContactSource() != 4) {

                            strSql += "'','','',";

                        } else {
                            strSql += "E'" + escaped(cpm.getDialNum().getRawNumber()) + "'," + "E'" + escaped(cpm.getDialNum2().getRawNumber()) + "'," + "E'"
                                + escaped(cpm.getDialNum3().getRawNumber()) + "',";

                        }

                        strSql += "E'" + escaped(cpm.getEmail()) + "'," + (cpm.isOutBound() ? "2" : "1") + "," + "E'" + escaped(cpm.getPin()) + "'," + "E''" + ")";

                        conn.getDBConnection().execute(strSql);
                    }

                }
                // adding into system
                confs.add(model);
                // Only new rooms are appended and announced here. Updated rooms rely on the reload
                // event below, handled by OnEvent_Conference_RoomReloaded, to refresh listeners.
                fireconferenceAdded(model);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        
        logger.LogStandard(this.getClass(), "saveConference", "end save conference(" + model.getRoomID() + ")");
        
        try {
            // After 1500 ms, a separate thread asks the server to reload the room. Any failure
            // inside that thread is swallowed.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1500);

                        //send message to server
                        HM550Message msg = conn.Request_Conference_RoomReload(model.getRoomID());
                        conn.SendData(msg);
                    } catch (Exception e) {
                    }

                }
            }.start();

        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Writes one participant with the same update-or-insert rules as saveConference, taking the
     * room from cpm.getConf(). No reload request is sent, and errors are logged.
     */
    public void saveParticipant(ConferenceParticipantModel cpm) {
        try {
            String sqlPart = "SELECT * FROM tblconferenceparticipants WHERE part_id=" + cpm.getPartID();

            IResultSet partRS = conn.getDBConnection().getRS(sqlPart);

            if (partRS.next()) {

                sqlPart = "UPDATE tblconferenceparticipants SET part_room_id=" + cpm.getConf().getRoomID() + "," + "part_is_controller="
                    + (cpm.isController() ? "1" : "0") + "," + "part_source_id="
                    + (cpm.getContactItem().getContactSource() > 2 ? -1 : cpm.getContactItem().getContactSource()) + "," + "part_object_id=E'"
                    + (cpm.getContactItem().getEntryID() != null ? escaped(cpm.getContactItem().getEntryID()) + "'," : "',") + "part_ph_index=" + cpm.getPhoneIndex() + ","
                    + "part_name=E'" + escaped(cpm.getPartName()) + "',";

                // Unlike saveConference, when the contact's phone does not match, the raw dial
                // number is written without a null check, so getDialNum() must be non-null on that
                // path.
                if ((cpm.getContactItem() != null)
                    && (PhoneNumber.matches(cpm.getContactItem().getPhoneNumByIndex(cpm.getPhoneIndex()), cpm.getDialNum()))) {
                    sqlPart += "part_phone_1='',";

                } else {
                    sqlPart += "part_phone_1=E'" + escaped(cpm.getDialNum().getRawNumber()) + "',";
                }

                if (cpm.getDialNum2() != null && cpm.getDialNum2().getRawNumber().length() > 0) {
                    sqlPart += "part_phone_2=E'" + escaped(cpm.getDialNum2().getRawNumber()) + "',";
                } else {
                    sqlPart += "part_phone_2='',";
                }

                if (cpm.getDialNum3() != null && cpm.getDialNum3().getRawNumber().length() > 0) {
                    sqlPart += "part_phone_3=E'" + escaped(cpm.getDialNum3().getRawNumber()) + "',";
                } else {
                    sqlPart += "part_phone_3='',";
                }

                sqlPart += "part_email=E'" + escaped(cpm.getEmail()) + "'," + "part_contact_direction=" + (cpm.isOutBound() ? "2" : "1") + "," + "part_pin=E'" + escaped(cpm.getPin())
                    + "'" + "WHERE part_id=" + cpm.getPartID();

                conn.getDBConnection().execute(sqlPart);

            }

            // insert participant
            else {

                // A new id is taken from the sequence and set on the model before the insert.
                int partID = (int) conn.getDBConnection().getNextSequenceValue("tblconferenceparticipants_part_id_seq");
                cpm.setPartID(partID);

                sqlPart = " INSERT INTO tblconferenceparticipants (part_id,part_room_id,part_is_controller,part_source_id,part_object_id,part_ph_index,part_name,part_phone_1,part_phone_2,part_phone_3,part_email,part_contact_direction,part_pin,part_invite_status)  VALUES ("
                    + cpm.getPartID()
                    + ","
                    + cpm.getConf().getRoomID()
                    + ","
                    + (cpm.isController() ? "1" : "0")
                    + ","
                    + (cpm.getContactItem().getContactSource() > 2 ? -1 : cpm.getContactItem().getContactSource())
                    + ","
                    + "E'"
                    + escaped(cpm.getContactItem().getEntryID())
                    + "',"
                    + cpm.getPhoneIndex()
                    + ","
                    + "E'"
                    + escaped(cpm.getContactItem().getContactFullName()) + "',";

                if ((cpm.getDialNum() != null) && (cpm.getDialNum().getRawNumber().length() > 0)) {
                    sqlPart += "E'" + escaped(cpm.getDialNum().getRawNumber()) + "',";
                } else {
                    sqlPart += "'',";
                }

                if (cpm.getDialNum2() != null && cpm.getDialNum2().getRawNumber().length() > 0) {
                    sqlPart += "E'" + escaped(cpm.getDialNum2().getRawNumber()) + "',";
                } else {
                    sqlPart += "'',";
                }

                if (cpm.getDialNum3() != null && cpm.getDialNum3().getRawNumber().length() > 0) {
                    sqlPart += "E'" + escaped(cpm.getDialNum3().getRawNumber()) + "',";
                } else {
                    sqlPart += "'',";
                }

                sqlPart += "E'" + escaped(cpm.getEmail()) + "'," + (cpm.isOutBound() ? "2" : "1") + "," + "E'" + escaped(cpm.getPin()) + "'," + "E''" + ")";

                conn.getDBConnection().execute(sqlPart);
            }

        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Deletes the room's participants, room row, pattern and exceptions, then asks the server to
     * reload the room. It then clears the active adhoc reference when the room is adhoc, removes
     * the room from confs and notifies listeners. Rooms with an id of 0 or below are left
     * untouched. A failure stops the remaining steps and is only printed.
     */
    public void removeConference(ConferenceModel item) {
        if (item.getRoomID() > 0) {
            try {
                String sql = "DELETE FROM tblconferenceparticipants WHERE part_room_id=" + item.getRoomID();
                conn.getDBConnection().execute(sql);

                sql = "DELETE FROM tblconferencerooms WHERE cr_id=" + item.getRoomID();
                conn.getDBConnection().execute(sql);

                sql = "DELETE FROM tblrecurrencepatterns WHERE rp_id=" + item.getRecurrenceModel().getID();
                conn.getDBConnection().execute(sql);

                sql = "DELETE FROM tblrecurrenceexceptions WHERE re_rp_id=" + item.getRecurrenceModel().getID();
                conn.getDBConnection().execute(sql);

                //send message to server
                HM550Message msg = conn.Request_Conference_RoomReload(item.getRoomID());
                // The reload event for the deleted room later finds neither a model nor a row, so
                // it adds nothing back.
                conn.SendData(msg);

                if (item.isAdhoc()) {
                    activeAdhocModel = null;
                }
                confs.remove(item);
                fireConferenceRemoved(item);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends a reconnect request for the participant with the flag true. The model is not changed
     * here; state events from the server update it.
     */
    public void reconnectParticipant(ConferenceModel conf, ConferenceParticipantModel cpm) {
        try {
            HM550Message msg = conn.Request_Conference_ParticipantReconnect(conf.getRoomID(), cpm.getPartID(), true);
            conn.SendData(msg);
        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Sends a remove request with 0 as its last argument, where removeParticipant sends 1. The
     * model is not changed here.
     */
    public void disConnectParticipant(ConferenceModel confModel, ConferenceParticipantModel cpm) {
        try {

            HM550Message msg = conn.Request_Conference_ParticipantRemove(confModel.getRoomID(), cpm.getPartID(), 0);
            conn.SendData(msg);

        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Adhoc rooms not yet on the server drop the participant locally. Adhoc rooms on the server
     * only get the remove request, and the model changes when a Deleted state event arrives. For
     * other rooms, removing the controller first hands control to the local user's entry through
     * setController. The participant is then removed from the model, and with saveNow the remove
     * request is also sent.
     */
    public void removeParticipant(ConferenceModel confModel, ConferenceParticipantModel cpm, boolean saveNow) {
        try {
            if (confModel.isAdhoc()) {
                if (confModel.getRoomID() <= 0) {

                    confModel.getParticipants().remove(cpm);
                    fireConferenceParticipantRemoved(confModel, cpm);
                }

                else {

                    HM550Message msg = conn.Request_Conference_ParticipantRemove(confModel.getRoomID(), cpm.getPartID(), 1);
                    conn.SendData(msg);
                }

            } else {
                //p6 conf
                if (cpm.isController()) {

                    for (int i = 0; i < confModel.getParticipants().size(); i++) {

                        // The local user's entry is the participant whose contact has source 0 and
                        // whose entry id is the user id as text.
                        if (confModel.getParticipants().get(i).getContactItem() != null
                            && confModel.getParticipants().get(i).getContactItem().getContactSource() == 0 && confModel.getParticipants().get(i).getContactItem().getEntryID().equals(new StringBuilder()
                            .append(userManager.getLocalUser().getUserID()).toString())) {

                            setController(confModel, confModel.getParticipants().get(i));

                            break;
                        }
                    }

                }

                // Both branches remove the participant from the model and notify listeners; only
                // saveNow also tells the server.
                if (saveNow) {
                    confModel.getParticipants().remove(cpm);
                    fireConferenceParticipantRemoved(confModel, cpm);

                    //send message to server
                    HM550Message msg = conn.Request_Conference_ParticipantRemove(confModel.getRoomID(), cpm.getPartID(), 1);
                    conn.SendData(msg);

                } else {
                    confModel.getParticipants().remove(cpm);
                    fireConferenceParticipantRemoved(confModel, cpm);

                }

            }
        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Same as createAdhocConf without the start step. The filter for indirect adds also differs:
     * only sources 4 and -1 go through a direct add here, where createAdhocConf also sends sources
     * 3, 5 and 6 directly.
     */
    public void createAdhocConfNoStart(ConferenceModel confModel) throws Exception {

        logger.LogStandard(this.getClass(), "createAdhocConf", "Try to create new adhoc");
        
        // An existing adhoc room is reloaded first. If it is stopped, the reload event removes it
        // and clears activeAdhocModel.
        if (activeAdhocModel != null && activeAdhocModel.getRoomID() > 0) {
            //send message to server
            HM550Message msg = conn.Request_Conference_RoomReload(activeAdhocModel.getRoomID());
            conn.SendData(msg);

        }

        UserItem ui = userManager.getLocalUser();

        // Sending an indirect add for the local user with room 0 and participant 0 asks the server
        // for a new adhoc room. On success the reply's room id becomes activeAdhocModel.
        ContactItem ci = contactManager.getContactItem(0, Long.toString(ui.getUserID()));

        //create conf
        HM550Message msg = conn.Request_Conference_ParticipantAddIndirect(0, 0, Integer.toString(ci.getContactSource()), ci.getEntryID(), Integer.toString(0),
            getDefaultPassword());

        // The callback is registered before sending, so even a fast reply is seen by it.
        CreateAdHocCallBack callback = new CreateAdHocCallBack(msg);
        conn.addListener(callback);
        conn.SendData(msg);

        synchronized (callback) {
            // Returns on notify or after 15 s. If the reply arrives before wait begins, the notify
            // is missed and the full timeout passes. isSuccess is still read afterwards, so the
            // reply's result counts. Without a reply the callback stays registered.
            callback.wait(REQUEST_TIME_OUT);
        }

        if (!callback.isSuccess()) {
            throw new Exception("Failed to create adHoc");
        }

        for (int i = 0; i < confModel.getParticipants().size(); i++) {

            // The owner was already added by the create request, so it is skipped.
            if (confModel.getParticipants().get(i).getContactItem() != null
                && confModel.getParticipants().get(i).getContactItem().getContactSource() == 0 && confModel.getParticipants().get(i).getContactItem().getEntryID().equals(
                Long.toString(userManager.getLocalUser().getUserID()))) {
                //SKIP THE OWNER
                continue;
            }

            else if (confModel.getParticipants().get(i).getContactItem() != null
                && confModel.getParticipants().get(i).getContactItem().getContactSource() != 4
                && confModel.getParticipants().get(i).getContactItem().getContactSource() != -1) {
                ContactItem contact = confModel.getParticipants().get(i).getContactItem();
                // Added to activeAdhocModel's room, the one CreateAdHocCallBack just set. The
                // passed model only supplies the participant list. A direct add needs a non-null
                // dial number.
                msg = conn.Request_Conference_ParticipantAddIndirect(activeAdhocModel.getRoomID(), 0, Integer.toString(contact.getContactSource()), contact.getEntryID(),
                    Integer.toString(confModel.getParticipants().get(i).getPhoneIndex()), confModel.getParticipants().get(i).getPin());
            } else {
                msg = conn.Request_Conference_ParticipantAddDirect(activeAdhocModel.getRoomID(), 0, confModel.getParticipants().get(i).getPartName(), confModel
                    .getParticipants().get(i).getDialNum().getRawNumber(), confModel.getParticipants().get(i).getEmail(), confModel.getParticipants().get(i).getPin());
            }

            conn.SendData(msg);

        }

    }

    /**
     * Creates an adhoc room with the local user and blocks for the reply. It then adds every other
     * participant, starts the room and blocks again until the start is confirmed. Each blocking
     * step throws when no success arrives within REQUEST_TIME_OUT.
     */
    public void createAdhocConf(ConferenceModel confModel) throws Exception {

        logger.LogStandard(this.getClass(), "createAdhocConf", "Try to create new adhoc");
        
        // Same reload of an existing adhoc room as in createAdhocConfNoStart.
        if (activeAdhocModel != null && activeAdhocModel.getRoomID() > 0) {
            //send message to server
            HM550Message msg = conn.Request_Conference_RoomReload(activeAdhocModel.getRoomID());
            conn.SendData(msg);

          
        }

        UserItem ui = userManager.getLocalUser();

        ContactItem ci = contactManager.getContactItem(0, Long.toString(ui.getUserID()));

        //create conf
        HM550Message msg = conn.Request_Conference_ParticipantAddIndirect(0, 0, Integer.toString(ci.getContactSource()), ci.getEntryID(), Integer.toString(0),
            getDefaultPassword());

        // Registered before sending, so the reply cannot be missed; the same missed-notify case as
        // in createAdhocConfNoStart applies.
        CreateAdHocCallBack callback = new CreateAdHocCallBack(msg);
        conn.addListener(callback);
        conn.SendData(msg);

        synchronized (callback) {
            callback.wait(REQUEST_TIME_OUT);
        }

        if (!callback.isSuccess()) {
            throw new Exception("Failed to create adHoc");
        }

        // The owner is skipped. Contacts with sources other than 3, 4, 5, 6 and -1 are added by
        // reference to the contact and phone index. The rest are dialled directly by name, number,
        // email and PIN.
        for (int i = 0; i < confModel.getParticipants().size(); i++) {

            if (confModel.getParticipants().get(i).getContactItem() != null
                && confModel.getParticipants().get(i).getContactItem().getContactSource() == 0 && confModel.getParticipants().get(i).getContactItem().getEntryID().equals(
                Long.toString(userManager.getLocalUser().getUserID()))) {
                //SKIP THE OWNER
                continue;
            }

            else if (confModel.getParticipants().get(i).getContactItem() != null
                && confModel.getParticipants().get(i).getContactItem().getContactSource() != 3
                && confModel.getParticipants().get(i).getContactItem().getContactSource() != 6
                && confModel.getParticipants().get(i).getContactItem().getContactSource() != 5
                && confModel.getParticipants().get(i).getContactItem().getContactSource() != 4
                && confModel.getParticipants().get(i).getContactItem().getContactSource() != -1) {
                ContactItem contact = confModel.getParticipants().get(i).getContactItem();
                msg = conn.Request_Conference_ParticipantAddIndirect(activeAdhocModel.getRoomID(), 0, Integer.toString(contact.getContactSource()), contact.getEntryID(),
                    Integer.toString(confModel.getParticipants().get(i).getPhoneIndex()), confModel.getParticipants().get(i).getPin());
            } else {
                msg = conn.Request_Conference_ParticipantAddDirect(activeAdhocModel.getRoomID(), 0, confModel.getParticipants().get(i).getPartName(), confModel
                    .getParticipants().get(i).getDialNum().getRawNumber(), confModel.getParticipants().get(i).getEmail(), confModel.getParticipants().get(i).getPin());
            }

            conn.SendData(msg);

        }

        // The start request goes to the room just created, which is held in activeAdhocModel.
        msg = conn.Request_Conference_RoomStart(activeAdhocModel.getRoomID());
      

        // StartConfCallBack counts only result 0, and only for this message's request id, as
        // success.
        StartConfCallBack scc = new StartConfCallBack(msg);
        conn.addListener(scc);

        conn.SendData(msg);

        synchronized (scc) {
            scc.wait(REQUEST_TIME_OUT);
        }

        if (!scc.isSuccess()) {
            throw new Exception("Failed to start adHoc");
        }

    }

    /**
     * Sends the start request without waiting. The result is only logged by confCallBack.
     */
    public void startConference(ConferenceModel conferenceModel) throws Exception {
        HM550Message msg = conn.Request_Conference_RoomStart(conferenceModel.getRoomID());
        conn.SendData(msg);
    }

    public void stopConference(ConferenceModel conf, int timeout) throws Exception {

        if (!conf.isAdhoc()) {
            // For non-adhoc rooms the status is read and the value discarded.
            conf.getRoomStatus();//may need this statement
        }

        // The timeout is passed on to the stop request unchanged.
        HM550Message msg = conn.Request_Conference_RoomStop(conf.getRoomID(), timeout);

        conn.SendData(msg);

    }

    /**
     * The new recording state arrives later through OnEvent_Conference_RoomRecordStateChanged.
     */
    public void startRecordConference(ConferenceModel conf) throws Exception {
        HM550Message msg = conn.Request_Conference_RoomRecordStart(conf.getRoomID());
        conn.SendData(msg);
    }

    /**
     * As with start, the state change comes back as a recording event.
     */
    public void stopRecordConference(ConferenceModel conf) throws Exception {

        HM550Message msg = conn.Request_Conference_RoomRecordStop(conf.getRoomID());

        conn.SendData(msg);

    }

    /**
     * Extends a room by resending the stop request with the remaining time plus the extra seconds.
     * For example, 600 remaining plus 300 gives 900.
     */
    public void extendConference(ConferenceModel model, int seconds) throws Exception {

        HM550Message msg = conn.Request_Conference_RoomStop(model.getRoomID(), model.getRemainTime() + seconds);

        conn.SendData(msg);
    }

    /**
     * Adhoc rooms are ignored. For a saved room that is not stopped, the direction is stored as 2
     * or 1 and the server is asked to reload the participant. Otherwise only the model changes,
     * and listeners get a status refresh; the change reaches the database when the conference is
     * saved.
     */
    public void changeParticipantDirection(ConferenceParticipantModel item, boolean outbound) {
        try {
            if (item.getConf().isAdhoc()) {
                return;
            }

            if (item.getConf().getRoomID() > 0 && item.getConf().getRoomStatus() != ConferenceRoomState.ROOMSTATE_Stopped) {

                item.setOutBound(outbound);

                String sql = "UPDATE tblconferenceparticipants SET part_contact_direction=" + (item.isOutBound() ? "2" : "1") + " WHERE part_id="
                    + item.getPartID();

                conn.getDBConnection().execute(sql);

                HM550Message msg = conn.Request_Conference_ParticipantReload(item.getConf().getRoomID(), item.getPartID());
                conn.SendData(msg);

            } else {
                item.setOutBound(outbound);
                fireConferenceParticipantStatusUpdated(item.getConf(), item, item.getStatus(), item.getStatus());

            }
        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Sends the request for this room and participant without waiting; errors are logged.
     */
    public void bypassParticipant(ConferenceModel _confModel, ConferenceParticipantModel _partModel) {
        try {

            HM550Message msg = conn.Request_Conference_ParticipantBypassPIN(_confModel.getRoomID(), _partModel.getPartID());
            conn.SendData(msg);

        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Adhoc rooms are ignored. For a saved room that is not stopped, the database is updated and
     * both the old and the new controller are reloaded. The in-memory flags are then set by
     * OnEvent_Conference_ParticipantReloaded from part_is_controller. Otherwise every controller
     * in the model is cleared, cpm is set, and listeners are refreshed.
     */
    public void setController(ConferenceModel conf, ConferenceParticipantModel cpm) {
        try {

            if (conf.isAdhoc()) {
                return;
            }

            if (conf.getRoomID() > 0 && conf.getRoomStatus() != ConferenceRoomState.ROOMSTATE_Stopped) {

                // find old controller
                ConferenceParticipantModel oldController = null;
                for (int i = 0; i < conf.getParticipants().size(); i++) {

                    ConferenceParticipantModel participant = conf.getParticipants().get(i);
                    if (participant.isController()) {
                        oldController = participant;
                        break;
                    }

                }

                // Clears the flag on every other participant of the room, then sets it on cpm, so
                // the room ends with exactly one stored controller row.
                String sql = "UPDATE tblconferenceparticipants SET part_is_controller=0 WHERE part_room_id=" + conf.getRoomID() + " AND part_id<>" + cpm.getPartID();
                conn.getDBConnection().execute(sql);

                sql = "UPDATE tblconferenceparticipants SET part_is_controller=1 WHERE part_id=" + cpm.getPartID();
                conn.getDBConnection().execute(sql);

                // The old controller is the first participant flagged in memory; if there is none,
                // only cpm is reloaded.
                if (oldController != null) {

                    HM550Message msg = conn.Request_Conference_ParticipantReload(conf.getRoomID(), oldController.getPartID());
                    conn.SendData(msg);

                }
                HM550Message msg = conn.Request_Conference_ParticipantReload(conf.getRoomID(), cpm.getPartID());
                conn.SendData(msg);

            } else {

                for (int i = 0; i < conf.getParticipants().size(); i++) {
                    if (conf.getParticipants().get(i).isController()) {
                        conf.getParticipants().get(i).setController(false);
                        fireConferenceParticipantStatusUpdated(conf, conf.getParticipants().get(i), conf.getParticipants().get(i).getStatus(), conf.getParticipants().get(i)
                            .getStatus());
                    }

                }

                // When cpm was the controller, it was cleared in the loop above and is set again
                // here.
                cpm.setController(true);

                fireConferenceParticipantStatusUpdated(conf, cpm, cpm.getStatus(), cpm.getStatus());

            }
        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /**
     * Clears the participant's invite status, sends the invitation request, then polls the row
     * every 100 ms for up to about 3 s until a non-empty status appears. On the first hit, the
     * sent flag is set and true is returned. A timeout or any error returns false. The caller is
     * blocked while polling.
     */
    public boolean sendInvitationEmail(ConferenceParticipantModel cpm) {

        try {

            String sql = "UPDATE tblconferenceparticipants SET part_invite_status=E'' WHERE part_id=" + cpm.getPartID();

            conn.getDBConnection().execute(sql);

            HM550Message msg = conn.Request_Conference_RoomSendInvitation(cpm.getConf().getRoomID(), cpm.getPartID(), "VS client");

            conn.SendData(msg);

            Date dtStart = new Date();

            sql = "SELECT * FROM tblconferenceparticipants WHERE part_id=" + cpm.getPartID() + " AND part_invite_status IS NOT NULL AND part_invite_status <> E''";

            IResultSet rs = conn.getDBConnection().getRS(sql);

            boolean success = false;

            while ((new Date().getTime() - dtStart.getTime()) < 3000) {
                if (rs.next()) {
                    success = true;
                    cpm.setInvatationSent(true);

                    return success;

                }

                else {
                    success = false;
                    Thread.sleep(100);
                    rs = conn.getDBConnection().getRS(sql);
                }

            }

            return success;

        } catch (Exception ex) {
            logger.LogException(ex);
            return false;
        }

    }

    /**
     * Clears the invite status of every participant of the room and sends one invitation request
     * for the room, with participant 0. It returns true once sent, without waiting and without
     * setting the participants' sent flags.
     */
    public boolean sendInvitationEmail(ConferenceModel confModel) {

        try {

            String sql = "UPDATE tblconferenceparticipants SET part_invite_status=E'' WHERE part_room_id=" + confModel.getRoomID();

            conn.getDBConnection().execute(sql);

            HM550Message msg = conn.Request_Conference_RoomSendInvitation(confModel.getRoomID(), 0, "VS client");

            conn.SendData(msg);

            return true;

        } catch (Exception ex) {
            logger.LogException(ex);
            return false;
        }

    }

    /**
     * Returns the adhoc model, which may be stopped or null.
     */
    public ConferenceModel getCurrentAdhoc() {
        return activeAdhocModel;
    }

    /**
     * Replaces the adhoc reference without notifying listeners.
     */
    public void setCurrentAdhoc(ConferenceModel confModel) {
        activeAdhocModel = confModel;
    }

    /**
     * Returns the room the local user is in whose status is Running or Starting. The adhoc room is
     * checked first, then confs in list order, and null is returned when none matches.
     */
    public ConferenceModel getActiveConference() {

        if (activeAdhocModel != null && activeAdhocModel.getParticipantByUser(userManager.getLocalUser()) != null
            && (activeAdhocModel.getRoomStatus() == ConferenceRoomState.ROOMSTATE_Running || activeAdhocModel.getRoomStatus() == ConferenceRoomState.ROOMSTATE_Starting)) {
            return activeAdhocModel;

        } else {
            for (ConferenceModel conf : confs) {
                if (conf.getParticipantByUser(userManager.getLocalUser()) != null
                    && (conf.getRoomStatus() == ConferenceRoomState.ROOMSTATE_Running || conf.getRoomStatus() == ConferenceRoomState.ROOMSTATE_Starting)) {
                    return conf;
                }
            }

        }

        return null;
    }

    /**
     * The adhoc room wins over a loaded room with the same id. Otherwise confs is scanned in
     * order, and null is returned when no room has the id. Every event handler finds its room
     * through this method.
     */
    public ConferenceModel getConferenceById(int roomID) {

        if ((activeAdhocModel != null) && (activeAdhocModel.getRoomID() == roomID)) {
            return activeAdhocModel;
        }
        for (ConferenceModel model : confs) {
            if (model.getRoomID() == roomID) {
                return model;
            }
        }
        return null;
    }

    /**
     * Rejects a participant whose dial number has an empty canonical form, and one whose number is
     * already in the room; both cases are only logged. After that, adhoc rooms not on the server
     * and unsaved rooms get a local add. Adhoc rooms on the server get an add request. Saved rooms
     * get an inserted row with a reload when saveNow is set, and a local add otherwise.
     */
    public void addParticipant(ConferenceModel confModel, ConferenceParticipantModel cpm, boolean saveNow) {

        logger.LogStandard(this.getClass(), "addParticipant", "Adding " + cpm + " to CONF:" + confModel.getRoomID());

        // getDialNum() must be non-null, since its canonical form is read without a check.
        if ((cpm.getDialNum().getCanonicalNumber().length() == 0)) {
            logger.LogStandard(this.getClass(), "addParticipant", "Wrong participant with no phone number");
            return;
        }

        if (confModel.getParticipantByNumber(cpm.getDialNum()) != null) {
            logger.LogStandard(this.getClass(), "addParticipant", "phone number " + cpm.getDialNum().getDisplayNumber() + " exists in this conference");
            return;
        }

        try {
            if (confModel.isAdhoc()) {

                if (confModel.getRoomID() <= 0) {
                    logger.LogStandard(this.getClass(), "addParticipant", "ADD PART TO ADHOC local:");
                    ConferenceParticipantModel cp = confModel.getParticipantByNumber(cpm.getDialNum());
                    if (cp != null) {
                        logger.LogStandard(this.getClass(), "addParticipant", "NUM :" + cpm.getDialNum() + "Exisits");
                        return;
                    }

                    else {
                        logger.LogStandard(this.getClass(), "addParticipant", "ADD NUM :" + cpm.getDialNum());
                        cpm.setConf(confModel);
                        confModel.getParticipants().add(cpm);
                        fireConferenceParticipantAdded(confModel, cpm);

                    }
                } else {
                    logger.LogStandard(this.getClass(), "addParticipant", "ADD PART TO ADHOC:" + confModel.getRoomID());
                    HM550Message msg = null;

                    // Contacts with sources other than 3, 5, 4 and -1 are added by reference; the
                    // rest are dialled directly. The model gains the participant when the server's
                    // add event arrives.
                    if ((cpm.getContactItem() != null) && (cpm.getContactItem().getContactSource() != 3)
                        && (cpm.getContactItem().getContactSource() != 5)
                        && (cpm.getContactItem().getContactSource() != 4)
                        && (cpm.getContactItem().getContactSource() != -1)) {

                        msg = conn.Request_Conference_ParticipantAddIndirect(confModel.getRoomID(), cpm.getPartID(), cpm.getContactItem().getContactSource() + "", cpm
                            .getContactItem().getEntryID(), cpm.getPhoneIndex() + "", cpm.getPin());
                    }

                    else {
                        msg = conn.Request_Conference_ParticipantAddDirect(confModel.getRoomID(), cpm.getPartID(), cpm.getPartName(), cpm.getDialNum().getRawNumber(),
                            cpm.getEmail(), cpm.getPin());
                    }

                    conn.SendData(msg);

                }

            } else {
                if (confModel.getRoomID() > 0) {

                    logger.LogStandard(this.getClass(), "addParticipant", "ADD PART TO MEETME:" + confModel.getRoomID());
                    ConferenceParticipantModel cp = confModel.getParticipantByNumber(cpm.getDialNum());
                    if (cp != null) {
                        logger.LogStandard(this.getClass(), "addParticipant", "NUM :" + cpm.getDialNum() + "Exisits");
                        return;
                    }

                    else {
                        logger.LogStandard(this.getClass(), "addParticipant", "ADD NUM :" + cpm.getDialNum());
                        if (saveNow) {

                            HM550Message msg = null;

                            // The id is taken before the insert so that the reload event can find
                            // the row. Since the model does not hold this id yet,
                            // OnEvent_Conference_ParticipantReloaded adds the participant and
                            // notifies listeners.
                            int partID = (int) conn.getDBConnection().getNextSequenceValue("tblconferenceparticipants_part_id_seq");
                            cpm.setPartID(partID);

                            String sqlPart = " INSERT INTO tblconferenceparticipants (part_id,part_room_id,part_is_controller,part_source_id,part_object_id,part_ph_index,part_name,part_phone_1,part_phone_2,part_phone_3,part_email,part_contact_direction,part_pin,part_invite_status)  VALUES ("
                                + cpm.getPartID()
                                + ","
                                + confModel.getRoomID()
                                + ","
                                + (cpm.isController() ? "1" : "0")
                                + ","
                                + (cpm.getContactItem().getContactSource() > 2 ? -1 : cpm.getContactItem().getContactSource())
                                + ","
                                + "E'"
                                + escaped(cpm.getContactItem().getEntryID())
                                + "',"
                                + cpm.getPhoneIndex()
                                + ","
                                + "E'"
                                + escaped(cpm.getContactItem().getContactFullName()) + "',";

                            if ((cpm.getDialNum() != null) && (cpm.getDialNum().getRawNumber().length() > 0)) {
                                sqlPart += "E'" + escaped(cpm.getDialNum().getRawNumber()) + "',";
                            } else {
                                sqlPart += "'',";
                            }

                            if ((cpm.getDialNum2() != null) && (cpm.getDialNum2().getRawNumber().length() > 0)) {
                                sqlPart += "E'" + escaped(cpm.getDialNum2().getRawNumber()) + "',";

                            } else {
                                sqlPart += "'',";
                            }

                            if ((cpm.getDialNum3() != null) && (cpm.getDialNum3().getRawNumber().length() > 0)) {
                                sqlPart += "E'" + escaped(cpm.getDialNum3().getRawNumber()) + "',";
                            } else {
                                sqlPart += "'',";
                            }

                            sqlPart += "E'" + escaped(cpm.getEmail()) + "'," + (cpm.isOutBound() ? "2" : "1") + "," + "E'" + escaped(cpm.getPin()) + "'," + "E''" + ")";

                            conn.getDBConnection().execute(sqlPart);

                            msg = conn.Request_Conference_ParticipantReload(confModel.getRoomID(), cpm.getPartID());
                            conn.SendData(msg);

                        }

                        else {
                            // Without saveNow, the participant only joins the model;
                            // saveConference writes it later.
                            cpm.setConf(confModel);
                            confModel.getParticipants().add(cpm);
                            fireConferenceParticipantAdded(confModel, cpm);

                        }
                    }
                }

                else {
                    // An unsaved non-adhoc room only collects participants in memory.
                    logger.LogStandard(this.getClass(), "addParticipant", "ADD PART TO LOCAL MEETME:");
                    ConferenceParticipantModel cp = confModel.getParticipantByNumber(cpm.getDialNum());
                    if (cp == null) {
                        logger.LogStandard(this.getClass(), "addParticipant", "ADD NUM :" + cpm.getDialNum());
                        cpm.setConf(confModel);
                        confModel.getParticipants().add(cpm);
                        fireConferenceParticipantAdded(confModel, cpm);

                    }

                    else {
                        logger.LogStandard(this.getClass(), "addParticipant", "NUM :" + cpm.getDialNum() + "Exisits");

                    }
                }

            }
        } catch (Exception ex) {
            logger.LogException(ex);

        }

    }

    /**
     * Adhoc rooms not on the server only refresh listeners. Adhoc rooms on the server get the add
     * request sent again with the existing participant id. Unsaved non-adhoc rooms are ignored.
     * Saved rooms act only when the participant id is in the model: when stopped they refresh
     * listeners, and otherwise they update the row and request a reload.
     */
    public void updateParticipant(ConferenceModel confModel, ConferenceParticipantModel cpm) {
        try {

            if (confModel.isAdhoc()) {
                if (confModel.getRoomID() <= 0) {

                    fireConferenceParticipantStatusUpdated(confModel, cpm, cpm.getStatus(), cpm.getStatus());
                   

                }

                else {

                    HM550Message msg = null;

                    // Here every source except -1 goes through an indirect add, unlike
                    // addParticipant, which also sends 3, 4 and 5 directly.
                    if (cpm.getContactItem() != null && cpm.getContactItem().getContactSource() != -1) {

                        msg = conn.Request_Conference_ParticipantAddIndirect(confModel.getRoomID(), cpm.getPartID(), cpm.getContactItem().getContactSource() + "", cpm
                            .getContactItem().getEntryID(), cpm.getPhoneIndex() + "", cpm.getPin());
                    }

                    else {
                        msg = conn.Request_Conference_ParticipantAddDirect(confModel.getRoomID(), cpm.getPartID(), cpm.getPartName(), cpm.getDialNum().getRawNumber(),
                            cpm.getEmail(), cpm.getPin());
                    }

                    conn.SendData(msg);

                
                }
            } else {

                if (confModel.getRoomID() <= 0) {
                    return;
                }

                ConferenceParticipantModel cp = confModel.getParticipantById(cpm.getPartID());

                if (cp != null) {

                    if (confModel.getRoomStatus() == ConferenceRoomState.ROOMSTATE_Stopped) {
                        fireConferenceParticipantStatusUpdated(confModel, cpm, cpm.getStatus(), cpm.getStatus());
                       

                    }

                    else {

                        HM550Message msg = null;

                        String sqlPart = "UPDATE tblconferenceparticipants SET part_room_id=" + confModel.getRoomID() + "," + "part_is_controller="
                            + (cpm.isController() ? "1" : "0") + "," + "part_source_id="
                            + (cpm.getContactItem().getContactSource() > 2 ? -1 : cpm.getContactItem().getContactSource()) + "," + "part_object_id=E'"
                            + (cpm.getContactItem().getEntryID() != null ? escaped(cpm.getContactItem().getEntryID()) + "'," : "',") + "part_ph_index=" + cpm.getPhoneIndex()
                            + "," + "part_name=E'" + escaped(cpm.getPartName()) + "',";

                        // The contact's phone at the stored index is compared with equals here,
                        // where the save paths use PhoneNumber.matches.
                        PhoneNumber ph = cpm.getContactItem().getPhoneNumByIndex(cpm.getPhoneIndex());

                        if ((cpm.getContactItem() != null) && (ph != null) && ph.equals(cpm.getDialNum())) {
                            sqlPart += "part_phone_1='',";

                        } else {
                            sqlPart += "part_phone_1=E'" + escaped(cpm.getDialNum().getRawNumber()) + "',";
                        }

                        if (cpm.getDialNum2() != null && cpm.getDialNum2().getRawNumber().length() > 0) {
                            // escaped() receives the PhoneNumber itself, so its String.valueOf
                            // text, not getRawNumber(), is written for phones 2 and 3.
                            sqlPart += "part_phone_2=E'" + escaped(cpm.getDialNum2()) + "',";
                        } else {
                            sqlPart += "part_phone_2='',";
                        }

                        if (cpm.getDialNum3() != null && cpm.getDialNum3().getRawNumber().length() > 0) {
                            sqlPart += "part_phone_3=E'" + escaped(cpm.getDialNum3()) + "',";
                        } else {
                            sqlPart += "part_phone_3='',";
                        }

                        sqlPart += "part_email=E'" + escaped(cpm.getEmail()) + "'," + "part_contact_direction=" + (cpm.isOutBound() ? "2" : "1") + "," + "part_pin=E'" + escaped(cpm.getPin())
                            + "'" + "WHERE part_id=" + cpm.getPartID();

                        conn.getDBConnection().execute(sqlPart);

                        // The reload makes the server and OnEvent_Conference_ParticipantReloaded
                        // pick up the row just written.
                        msg = conn.Request_Conference_ParticipantReload(confModel.getRoomID(), cpm.getPartID());
                        conn.SendData(msg);
                    }

                }

            }

        } catch (Exception ex) {
            logger.LogException(ex);
        }

    }

    /**
     * Adds a listener once; adding the same listener a second time has no effect.
     */
    public void addListener(IConferenceListener li) {
        synchronized (listeners) {
            if (!listeners.contains(li)) {
                this.listeners.add(li);
            }
        }
    }

    /**
     * Removing a listener that is not registered changes nothing.
     */
    public void removeListener(IConferenceListener li) {
        synchronized (listeners) {
            this.listeners.remove(li);

        }
    }

    /**
     * Like every fire method below, it calls each listener on the caller's thread while holding
     * the list lock. An unchecked exception from one listener stops the later ones and reaches the
     * caller.
     */
    public void fireAdhocConferenceAdded(ConferenceModel model) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.adhocConferenceAdded(model);
            }
        }
    }

    public void fireAdhocConferenceRemoved(ConferenceModel model) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.adhocConferenceRemoved(model);
            }
        }
    }

    /**
     * Sent when saveConference inserts a room or a reload event loads one.
     */
    public void fireconferenceAdded(ConferenceModel model) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceAdded(model);
            }
        }
    }

    public void fireConferenceRemoved(ConferenceModel model) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceRemoved(model);
            }
        }
    }

    /**
     * OnEvent_Conference_RoomReloaded passes reason 0 after resyncing a room.
     */
    public void fireConferenceInfoUpdated(ConferenceModel model, int reason) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceInfoUpdated(model, reason);
            }
        }
    }

    /**
     * Called with the status held before and after OnEvent_Conference_RoomStateChanged applied the
     * new state.
     */
    public void fireConferenceRoomStatusUpdated(ConferenceModel model, int oldStatus, int newStatus) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceRoomStatusUpdated(model, oldStatus, newStatus);
            }
        }
    }

    public void fireConferneceRecurrenceUpdated(ConferenceModel model) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceRecurrenceUpdated(model);
            }
        }
    }

    public void fireConferenceRecordingStatusUpdated(ConferenceModel model, boolean oldStatus, boolean newStatus) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceRecordingStatusUpdated(model, oldStatus, newStatus);
            }
        }
    }

    /**
     * Used for participants that are new to a model, whether added locally or found through an
     * event.
     */
    public void fireConferenceParticipantAdded(ConferenceModel model, ConferenceParticipantModel part) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceParticipantAdded(model, part);
            }
        }
    }

  
    public void fireConferenceParticipantContactUpdated(ConferenceModel model, ConferenceParticipantModel part) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceParticipantContactUpdated(model, part);
            }
        }
    }
    
    /**
     * Many callers pass the same old and new status, to ask listeners to redraw a participant.
     */
    public void fireConferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceParticipantStatusUpdated(model, part, oldStatus, newStatus);
            }
        }
    }

    /**
     * Called after the participant has been removed from the model's list.
     */
    public void fireConferenceParticipantRemoved(ConferenceModel model, ConferenceParticipantModel part) {
        synchronized (listeners) {
            for (IConferenceListener li : listeners) {
                li.conferenceParticipantRemoved(model, part);
            }
        }
    }

   

   

    /**
     * Handles results and events from the connection for all rooms. Each handler finds its room
     * with getConferenceById, updates the models and fires the matching listener events. Handlers
     * for unknown rooms log a warning and return.
     */
    class ConferenceResponseCallBack extends ConferenceAdapter {

       
       
        /**
         * Only logs. The blocking start in createAdhocConf is handled by StartConfCallBack.
         */
        public void OnResult_Conference_RoomStart(long request_id, int result) {
            logger.LogStandard(this.getClass(), "OnResult_Conference_RoomStart", "result:" + result);

        }

        /**
         * Only logs the reply; the participant itself arrives in the matching add event.
         */
        public void OnResult_Conference_ParticipantAddDirect(long request_id, int result, int new_room_id, int new_participant_id) {
            logger.LogStandard(this.getClass(), "OnResult_Conference_ParticipantAddDirect", "result:" + result + ",new_room_id:" + new_room_id
                + ",new_participant_id:" + new_participant_id);

        }

        public void OnResult_Conference_ParticipantAddIndirect(long request_id, int result, int new_room_id, int new_participant_id) {
            logger.LogStandard(this.getClass(), "OnResult_Conference_ParticipantAddIndirect", "result:" + result + ",new_room_id:" + new_room_id
                + ",new_participant_id:" + new_participant_id);
        }


        /**
         * Takes a server reload of the adhoc room as the adhoc room's description. Reloads within
         * 4000 ms of the last handled one are dropped: a second reload after 2500 ms is ignored,
         * one after 4200 ms is handled. A stopped adhoc room with this id is removed. Otherwise
         * the current model is reused for the same room or replaced for another, then refilled and
         * announced again.
         */
        public void OnEvent_Conference_AdHocRoomReloaded(long request_id, int room_id, int owner_id, String language) {
           
            logger.LogStandard(this.getClass(), "OnEvent_Conference_AdHocRoomReloaded", "room_id:" + room_id + ",owner_id:" + owner_id + ",language:" + language);

            if (lastAdhocReload != null) {
                long d = new Date().getTime() - lastAdhocReload.getTime();

                if (d < 4000) {
                    logger.LogStandard(this.getClass(), "OnEvent_Conference_AdHocRoomReloaded", "dumplicated conference reload, ignore");
                    return;
                }
            }

            // The time is recorded before the stopped check, so a reload that removes the room
            // also starts the 4000 ms window.
            lastAdhocReload = new Date();

            // if reload fired when the adhoc conf is stopped.
            if (activeAdhocModel != null && activeAdhocModel.getRoomID() == room_id && activeAdhocModel.getRoomStatus() == ConferenceRoomState.ROOMSTATE_Stopped) 
            {
                lastAdhocReload = new Date();
                logger.LogStandard(this.getClass(), "OnEvent_Conference_RoomReloaded", "reload fired to a stopped adhoc conf , remove it!!!");
                fireAdhocConferenceRemoved(activeAdhocModel);
                activeAdhocModel = null;
                return;
     
            }
         
           
            
            // A different room id replaces the adhoc model, so participants of the previous adhoc
            // model are dropped.
            if (activeAdhocModel == null || activeAdhocModel.getRoomID() != room_id) {
                activeAdhocModel = new ConferenceModel(logger, conn, dictionary, userManager);
            }

            activeAdhocModel.setConferenceName(dictionary.getPhrase("conference_window_adhoc"));
            activeAdhocModel.setConferenceType(ConferenceType.conferenceMode_Adhoc);
            activeAdhocModel.setRoomID(room_id);
            activeAdhocModel.setOwner(userManager.getUser(owner_id));
            activeAdhocModel.setLang(dictionary.getLanguageByShortName(language));
            
                       
            logger.LogDebug(this.getClass(), "OnEvent_Conference_AdHocRoomReloaded","fireAdhocConferenceAdded room_id:" + room_id + ",owner_id:" + owner_id + ",language:" + language);

            // Listeners get an adhoc-added event on every handled reload, even when the same model
            // was reused.
            fireAdhocConferenceAdded(activeAdhocModel);
        }

        /**
         * A participant dialled directly has joined a room. Events with an empty number are
         * ignored. The participant is matched first by number, then by id. An unknown one is
         * created with a detached contact of source -1 and announced. A known one has its fields
         * overwritten and is not controller; when the name is empty but a number exists, a contact
         * search by number starts and its result arrives in searchFound.
         */
        public void OnEvent_Conference_ParticipantAddDirect(long request_id, int participant_id, int room_id, String participant_name, String participant_phone_number,
            String participant_email_address, String participant_pin) {

            try {

                logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantAddDirect", "participant_id:" + participant_id + ",room_id:" + room_id + ",participant_name:" + participant_name
                    + ",participant_phone_number:" + participant_phone_number + ",participant_email_address:" + participant_email_address + ",participant_pin:" + participant_pin);

                ConferenceModel confModel = getConferenceById(room_id);

                if (confModel == null) {
                    logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantAddDirect", "WRONG EVENTS,NO CONFERENCE ROOM FOR :" + room_id);
                    return;
                }

                logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantAddDirect", "Before event:" + confModel.toString());

                // Built from the event's number; an empty raw number ends the handler here.
                PhoneNumber num = new PhoneNumber(participant_phone_number);

                if (num == null || num.getRawNumber().length() == 0) {
                    logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantAddIndirect", "no phone found for partid:" + participant_id + ",name:" + participant_name);

                    return;
                }

                ConferenceParticipantModel cpm = confModel.getParticipantByNumber(num);
             

                if (cpm == null) {
                    cpm = confModel.getParticipantById(participant_id);
                    if (cpm == null) {
                        cpm = new ConferenceParticipantModel(userManager, confModel);

                        cpm.setPartID(participant_id);
                        cpm.setPartName(participant_name);
                        cpm.setDialNum(new PhoneNumber(participant_phone_number));
                        cpm.setEmail(participant_email_address);
                        cpm.setPin(participant_pin);

                        // The detached contact has source -1 and an empty entry id, so the save
                        // paths store it with source -1 and an empty object id.
                        ContactItem ci = new ContactItem("", logger, conn, userManager);
                        ci.setContactSource(-1);
                        ci.setEntryID("");
                        ci.setContactFirstname(participant_name);
                        cpm.setContactItem(ci);

                        cpm.setController(false);

                        confModel.getParticipants().add(cpm);
                        fireConferenceParticipantAdded(confModel, cpm);
                    }

                    else {
                        cpm.setPartName(participant_name);
                        cpm.setDialNum(new PhoneNumber(participant_phone_number));
                        cpm.setEmail(participant_email_address);
                        cpm.setPin(participant_pin);
                        cpm.setController(false);


                        // ConferenceManager.this is passed as the search callback and cpm as the
                        // key; searchFound checks for that key type.
                        if (participant_name.length() == 0 && participant_phone_number.length() > 0) {
                            contactManager.findContactByPhoneAsyn(new PhoneNumber(participant_phone_number).getRawNumber(), cpm,ConferenceManager.this);
                            
                        }


                        fireConferenceParticipantContactUpdated(confModel, cpm);
                    }

                }

                else {
                    cpm.setPartName(participant_name);
                    cpm.setDialNum(new PhoneNumber(participant_phone_number));
                    cpm.setEmail(participant_email_address);
                    cpm.setPin(participant_pin);
                    cpm.setController(false);

                    if (participant_name.length() == 0 && participant_phone_number.length() > 0) {
                        contactManager.findContactByPhoneAsyn(new PhoneNumber(participant_phone_number).getRawNumber(), cpm,ConferenceManager.this);
                        
                    }
                    fireConferenceParticipantContactUpdated(confModel, cpm);
                }

                logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantAddDirect", "After event:" + confModel.toString());
            } catch (Exception ex) {
                logger.LogException(ex);

            }

        }

        /**
         * A participant added by contact reference has joined a room. The contact is resolved from
         * source and object id, and the number from the phone index; the event is ignored when
         * either is missing. Afterwards a participant that is not Connected gets a query-state
         * request, whose reply is matched through participantQueryStates.
         */
        public void OnEvent_Conference_ParticipantAddIndirect(long request_id, int participant_id, int room_id, String source_id, String object_id, String phone_index,
            String participant_pin) {

            try {

                logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantAddIndirect", "participant_id:" + participant_id + ",room_id:" + room_id + ",source_id:"
                    + source_id + ",object_id:" + object_id + ",phone_index:" + phone_index + ",participant_pin:" + participant_pin);

                ConferenceModel confModel = getConferenceById(room_id);

                if (confModel == null) {
                    logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantAddIndirect", "WRONG EVENTS,NO CONFERENCE ROOM FOR :" + room_id);
                    return;
                }

                logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantAddIndirect", "Before event:" + confModel.toString());
                // source_id and phone_index must be integer text; otherwise the parse exception is
                // caught and logged below.
                ContactItem ci = contactManager.getContactItem(Integer.parseInt(source_id), object_id);

                if (ci == null) {
                    logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantAddIndirect", "Contact added to conf can't be found");
                    return;
                }

                PhoneNumber num = ci.getPhoneNumByIndex(Integer.parseInt(phone_index));

                if (num == null || num.getRawNumber().length() == 0) {
                    logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantAddIndirect", "no phone found for ci:" + ci);
                    return;
                }

                // Matching tries the resolved number first and the participant id second, the same
                // order as the direct-add event.
                ConferenceParticipantModel cpm = confModel.getParticipantByNumber(num);

                if (cpm == null) {
                    cpm = confModel.getParticipantById(participant_id);

                    if (cpm == null) {
                        cpm = new ConferenceParticipantModel(userManager, confModel);

                        cpm.setPartID(participant_id);
                        cpm.setContactItem(ci);
                        cpm.setPhoneIndex(Integer.parseInt(phone_index));
                        cpm.setPin(participant_pin);
                        cpm.setPartName(ci.getContactFullName());

                        // In an adhoc room a new participant is outbound, and becomes controller
                        // only when it is the owner's source-0 contact, which needs the room to
                        // have an owner.
                        if (confModel.isAdhoc()) {
                            cpm.setOutBound(true);
                            if (ci.getContactSource() == 0 && object_id.equals(Long.toString(confModel.getOwner().getUserID()))) {
                                cpm.setController(true);
                            }

                        }

                        else {
                            // In other rooms, direction and controller come from the stored row,
                            // where direction 2 means outbound and part_is_controller 1 means
                            // controller. Without a row, both keep the new model's defaults.
                            String sql = "SELECT * FROM tblconferenceparticipants WHERE part_id=" + participant_id;

                            IResultSet rs = conn.getDBConnection().getRS(sql);
                            if (rs.next()) {
                                cpm.setOutBound(rs.getInt("part_contact_direction") == 2);
                                cpm.setController(rs.getInt("part_is_controller") == 1);
                            }

                        }

                        confModel.getParticipants().add(cpm);
                        fireConferenceParticipantAdded(confModel, cpm);
                    }

                    else {
                        // A participant matched by id but not by number is marked inbound and has
                        // its contact details replaced.
                        cpm.setOutBound(false);
                        cpm.setContactItem(ci);
                        cpm.setPhoneIndex(Integer.parseInt(phone_index));
                        cpm.setPin(participant_pin);
                        cpm.setPartName(ci.getContactFullName());

                        // In an open conference, control is reassigned from scratch. It goes to
                        // the owner's entry if present, else to the first participant with a
                        // source-0 contact, else to nobody. Every participant is refreshed in each
                        // case.
                        if (confModel.getConferenceType() == ConferenceType.conferenceMode_OpenConference) {
                            ConferenceParticipantModel owner = null;
                            for (int i = 0; i < confModel.getParticipants().size(); i++) {
                                ConferenceParticipantModel participant = confModel.getParticipants().get(i);

                                if (participant.getContactItem() != null
                                    && participant.getContactItem().getContactSource() == 0 && participant.getContactItem().getEntryID().equals(
                                    Long.toString(confModel.getOwner().getUserID()))) {
                                    owner = participant;
                                    break;
                                }
                            }

                            if (owner != null) {

                                for (int i = 0; i < confModel.getParticipants().size(); i++) {
                                    confModel.getParticipants().get(i).setController(false);
                                    fireConferenceParticipantContactUpdated(confModel, confModel.getParticipants().get(i));
                                }
                                owner.setController(true);

                                fireConferenceParticipantContactUpdated(confModel, owner);

                            }

                            else {
                                // no owner present: the first internal participant becomes controller

                                ConferenceParticipantModel firstInternal = null;
                                for (int i = 0; i < confModel.getParticipants().size(); i++) {
                                    ConferenceParticipantModel participant = confModel.getParticipants().get(i);

                                    if (participant.getContactItem() != null && participant.getContactItem().getContactSource() == 0) {
                                        firstInternal = participant;
                                        break;

                                    }
                                }

                                if (firstInternal != null) {

                                    for (int i = 0; i < confModel.getParticipants().size(); i++) {
                                        confModel.getParticipants().get(i).setController(false);
                                        fireConferenceParticipantContactUpdated(confModel, confModel.getParticipants().get(i));
                                    }
                                    firstInternal.setController(true);

                                    fireConferenceParticipantContactUpdated(confModel, firstInternal);

                                } else {

                                    for (int i = 0; i < confModel.getParticipants().size(); i++) {
                                        confModel.getParticipants().get(i).setController(false);
                                        fireConferenceParticipantContactUpdated(confModel, confModel.getParticipants().get(i));
                                    }

                                }

                            }

                        }

                        // The matched participant is always refreshed as well, even when an
                        // open-conference branch already refreshed it.
                        fireConferenceParticipantContactUpdated(confModel, cpm);
                    }

                }

                else {
                    // A participant matched by number keeps its direction and controller flag;
                    // only contact, phone index, PIN and name change.
                    cpm.setContactItem(ci);
                    cpm.setPhoneIndex(Integer.parseInt(phone_index));
                    cpm.setPin(participant_pin);
                    cpm.setPartName(ci.getContactFullName());
                    fireConferenceParticipantContactUpdated(confModel, cpm);
                } 
                
                //for adhoc, a newly added participant is marked as joined
                if (confModel.isAdhoc() && cpm.getStatus()== ConferenceParticipantStatus.Disconnected){
                    // In an adhoc room, a participant still marked Disconnected is set to status 3
                    // without notifying listeners.
                    int state=3;
                    cpm.setStatus(state);
                                       
                }
                
                
                    
                // Every participant not yet Connected, including one just set to 3 above, gets a
                // state query.
                if (cpm.getStatus() != ConferenceParticipantStatus.Connected) {
                    HM550Message msg = conn.Request_Conference_ParticipantQueryState(room_id, cpm.getPartID());
                    logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantAddIndirect", "Request_Conference_ParticipantQueryState(" + room_id + "): "+ cpm+", request_id:"+msg.getRequestID());
                   
                    // The request id is stored before sending so that the reply, handled in
                    // OnResult_Conference_ParticipantQueryState, can find the participant.
                    participantQueryStates.put(msg.getRequestID(), cpm);
                    conn.SendData(msg);

                }


                logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantAddIndirect", "After event:" + confModel.toString());

            } catch (Exception ex) {
                logger.LogException(ex);
            }

        }

        /**
         * Applies a queried state to the participant registered under the request id, then
         * notifies listeners with the old and new status. Replies for unknown request ids are only
         * logged.
         */
        public void OnResult_Conference_ParticipantQueryState(long request_id, int state)
        {
        logger.LogStandard(this.getClass(),"OnResult_Conference_ParticipantQueryState","request_id:"+request_id+",state:"+state);
        try
        {
        if(participantQueryStates.containsKey(request_id))
        {
        ConferenceParticipantModel cpm=participantQueryStates.get(request_id);
        if(cpm!=null){
        	if(cpm.getConf()!=null){
                   // The room and participant are looked up again by id, so the update reaches the
                   // model currently held for that room rather than the one stored at request
                   // time.
                   ConferenceModel confModel = getConferenceById(cpm.getConf().getRoomID());
                   cpm = confModel.getParticipantById(cpm.getPartID());
                   if(cpm!=null)
		   {			 
		   int oldStatus=cpm.getStatus();
		    cpm.setStatus(state);
		    fireConferenceParticipantStatusUpdated(confModel,cpm,oldStatus,state);
		    }
                     }
       	}
        // The entry is removed after a handled reply, so each request id is used once.
        participantQueryStates.remove(request_id);
        }
        }catch(Exception e){
        logger.LogException(e);
        }
        }


        /**
         * Stores the room's new state and tells listeners about the change. On Deleted, an adhoc
         * room is announced as removed and the adhoc reference is cleared. A loaded room is
         * announced as removed but stays in confs; OnEvent_Conference_RoomReloaded or
         * removeConference takes it out of the list.
         */
        public void OnEvent_Conference_RoomStateChanged(long request_id, int room_id, int state) {
            logger.LogStandard(this.getClass(), "OnEvent_Conference_RoomStateChanged", "room_id:" + room_id + ",state:" + state);

            ConferenceModel confModel = getConferenceById(room_id);
            if (confModel == null) {
                logger.LogWarning(this.getClass(), "OnEvent_Conference_RoomStateChanged", "WRONG EVENTS,NO CONFERENCE ROOM FOR :" + room_id);
                return;
            }

            logger.LogDebug(this.getClass(), "OnEvent_Conference_RoomStateChanged", "Before event:" + confModel.toString());

            int oldStatus = confModel.getRoomStatus();
            confModel.setRoomStatus(state);
            fireConferenceRoomStatusUpdated(confModel, oldStatus, state);

           

            if (confModel.isAdhoc()) {
                if (state == ConferenceRoomState.ROOMSTATE_Deleted) {

                    fireAdhocConferenceRemoved(confModel);
                    activeAdhocModel = null;
                }

            } else {

                if (state == ConferenceRoomState.ROOMSTATE_Deleted) {

                    fireConferenceRemoved(confModel);
                    

                }

            }

            logger.LogDebug(this.getClass(), "OnEvent_Conference_RoomStateChanged", "After event:" + confModel.toString());

        }

        /**
         * Stores a participant's new state. On Deleted, the participant is removed from the model
         * and listeners are told; otherwise a status event is sent. Events for unknown rooms or
         * participants are ignored.
         */
        public void OnEvent_Conference_ParticipantStateChanged(long request_id, int room_id, int participant_id, int state) {
            logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "room_id:" + room_id + ",participant_id:" + participant_id + ",state:" + state);

            ConferenceModel confModel = getConferenceById(room_id);

            if (confModel == null) {
                logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "WRONG EVENTS,NO CONFERENCE ROOM FOR :" + room_id);
                return;
            }

            logger.LogDebug(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "Before event:" + confModel.toString());

            ConferenceParticipantModel partModel = confModel.getParticipantById(participant_id);

            if (partModel == null) {
                logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "WRONG EVENTS,NO PART FOUND FOR :" + participant_id);
                return;
            }

            // The previous state is kept so that listeners receive both old and new values.
            int oldState = partModel.getStatus();
            partModel.setStatus(state);

            logger.LogDebug(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "check type:" + confModel.getConferenceType());

            //reset if SFg
            if (state == ConferenceParticipantStatus.Disconnected && confModel.getConferenceType() == ConferenceType.conferenceMode_OpenConference) {
                // In an open conference, a disconnect clears the participant's identity and
                // control. The cleared entry has no contact, so the controller search below skips
                // it.
                partModel.setContactItem(null);
                partModel.setDialNum(new PhoneNumber(""));
                partModel.setEmail("");
                partModel.setPartName("");
                partModel.setController(false);

                // When no controller is left, control goes to the owner's source-0 entry if
                // present, else to the first participant with a source-0 contact. No event is sent
                // for the new controller itself.
                if (confModel.getController() == null) {

                    boolean found = false;
                    for (int i = 0; i < confModel.getParticipants().size(); i++) {

                        if (confModel.getParticipants().get(i).getContactItem() != null
                            && confModel.getParticipants().get(i).getContactItem().getContactSource() == 0 && confModel.getParticipants().get(i)
                            .getContactItem().getEntryID().equals(Long.toString(confModel.getOwner().getUserID()))) {
                            confModel.getParticipants().get(i).setController(true);
                            found = true;
                            break;

                        }

                    }

                    if (!found) {

                        for (int i = 0; i < confModel.getParticipants().size(); i++) {

                            if (confModel.getParticipants().get(i).getContactItem() != null
                                && confModel.getParticipants().get(i).getContactItem().getContactSource() == 0) {
                                confModel.getParticipants().get(i).setController(true);
                                found = true;
                                break;

                            }

                        }

                    }
                }

                // For this case listeners get a second status event below, since Disconnected is
                // not Deleted.
                fireConferenceParticipantStatusUpdated(confModel, partModel, oldState, state);
            }

            if (state == ConferenceParticipantStatus.Deleted) {
                confModel.getParticipants().remove(partModel);
                fireConferenceParticipantRemoved(confModel, partModel);
            }

            else {
                fireConferenceParticipantStatusUpdated(confModel, partModel, oldState, state);
            }

    
            // When the local user's entry connects in an adhoc room whose flag is set,
            // collaboration starts on the current adhoc room. The flag is then cleared so the
            // start happens only once.
            if (state == ConferenceParticipantStatus.Connected
                && confModel.isAdhoc()
                && confModel.isOddAdhocCollBeforeHandProcess()
                && partModel.getContactItem() != null
                && partModel.getContactItem().getContactSource() == 0
                && partModel.getContactItem().getEntryID().equals(Long.toString(Controller.getInstance().getUserManager().getLocalUser().getUserID()))) {
                
                try {
                    Controller.getInstance().getCollaborationManager().startCollaboration(Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc().getRoomID());
                    confModel.setOddAdhocCollBeforeHandProcess(false);
                } catch (Exception ex) {

                    logger.LogException(ex);
                }

            }

            logger.LogDebug(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "After event:" + confModel.toString());
        }

        /**
         * alarm_data must be integer text; otherwise the parse exception leaves this handler
         * uncaught. The value goes into the same slot of setAlarmSyncTime that loadRecurrenceModel
         * fills with the seconds between start and end, and it is synced against the time the
         * event arrived.
         */
        public void OnEvent_Conference_RoomAlarm(long request_id, int room_id, int alarm, String alarm_data) {
            // syncs the local remaining time with the server
            logger.LogStandard(this.getClass(), "OnEvent_Conference_RoomAlarm", "room_id:" + room_id + ",alarm:" + alarm + ",alarm_data:" + alarm_data);

            ConferenceModel confModel = getConferenceById(room_id);
            if (confModel == null) {
                logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantStateChanged", "WRONG EVENTS,NO CONFERENCE ROOM FOR :" + room_id);
                return;
            }
            // sync
            Date now = new Date();
            int time = Integer.parseInt(alarm_data);

            confModel.setAlarmSyncTime(now, time);

            //fire to update..
            fireConferneceRecurrenceUpdated(confModel);

        }

        /**
         * Stores the recording flag and tells listeners the old and new values, even when they are
         * equal.
         */
        public void OnEvent_Conference_RoomRecordStateChanged(int room_id, boolean is_recording) {

            logger.LogStandard(this.getClass(), "OnEvent_Conference_RoomRecordStateChanged", "room_id:" + room_id + ",is_recording:" + is_recording);

            ConferenceModel confModel = getConferenceById(room_id);
            if (confModel == null) {
                logger.LogWarning(this.getClass(), "OnEvent_Conference_RoomRecordStateChanged", "WRONG EVENTS,NO CONFERENCE ROOM FOR :" + room_id);
                return;
            }

            boolean oldState = confModel.isRecording();

            confModel.setRecording(is_recording);

            fireConferenceRecordingStatusUpdated(confModel, oldState, is_recording);

        }

        /**
         * reloads a participant from the database.
         */
        public void OnEvent_Conference_ParticipantReloaded(long request_id, int room_id, int participant_id) {
            // Rereads one participant row and copies it into the model, using the same rules as
            // loadParticipant. A participant not yet in the model is created, filled and appended,
            // and only then announced as added. An existing participant is updated silently.
            logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantReloaded", "room_id:" + room_id + ",participant_id:" + participant_id);

            ConferenceModel confModel = getConferenceById(room_id);

            if (confModel == null) {
                logger.LogWarning(this.getClass(), "OnEvent_Conference_ParticipantReloaded", "WRONG EVENTS,NO CONFERENCE ROOM FOR :" + room_id);
                return;
            }

            logger.LogStandard(this.getClass(), "OnEvent_Conference_ParticipantReloaded", "Before event:" + confModel.toString());

            ConferenceParticipantModel cpm = confModel.getParticipantById(participant_id);

            // Marks the participant as created here, so that it is added and announced after the
            // fields are filled.
            boolean newPart = false;
            if (cpm == null) {
                cpm = new ConferenceParticipantModel(userManager, confModel);
                newPart = true;
            }

            try {
                // If no row is found, a newly created participant is still added with empty
                // fields.
                String sql = "SELECT * FROM tblconferenceparticipants WHERE part_room_id=" + room_id + " AND part_id=" + participant_id;

                IResultSet oRS = conn.getDBConnection().getRS(sql);

                if (oRS.next()) {

                    cpm.setPartName(oRS.getString("part_name"));
                    cpm.setPartID(oRS.getInt("part_id"));
                    cpm.setPin(oRS.getString("part_pin"));
                    cpm.setEmail(oRS.getString("part_email"));

                    // Same controller, direction, invite-status and detached-contact rules as in
                    // loadParticipant.
                    if (oRS.getString("part_is_controller").equals("1")) {
                        cpm.setController(true);
                    } else {
                        cpm.setController(false);
                    }

                    if (confModel.isPermanentConf()) {
                        cpm.setOutBound(false);
                    } else {
                        if (oRS.getString("part_contact_direction") != null && oRS.getString("part_contact_direction").equals("1")) {
                            cpm.setOutBound(false);
                        } else {
                            cpm.setOutBound(true);
                        }

                    }

                    try {
                        if (oRS.getString("part_invite_status") != null && !oRS.getString("part_invite_status").equals("") && !oRS.getString("part_invite_status").equals("0")) {
                            cpm.setInvatationSent(true);

                        } else {
                            cpm.setInvatationSent(false);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    int sourceID = oRS.getInt("part_source_id");
                    String entryID = oRS.getString("part_object_id");

                    ContactItem item = contactManager.getContactItem(sourceID, entryID);

                    if (item == null) {
                        // a 'orphan' contact_id
                        item = new ContactItem("", logger, conn, userManager);
                        item.setContactSource(-1);
                        item.setContactFirstname(oRS.getString("part_name"));

                        item.setContactPhoneBusiness(0, new PhoneNumber(oRS.getString("part_phone_1")));
                        item.setContactPhoneBusiness(1, new PhoneNumber(oRS.getString("part_phone_2")));
                        item.setContactPhoneHome(0, new PhoneNumber(oRS.getString("part_phone_3")));

                    }

                    cpm.setContactItem(item);

                    // Negative stored indexes become 0, and empty phone columns keep the previous
                    // dial numbers.
                    int idx = 0;
                    if (oRS.getInt("part_ph_index") >= 0) {
                        idx = oRS.getInt("part_ph_index");
                    }

                    cpm.setPhoneIndex(idx);

                    if (oRS.getString("part_phone_1") != null && oRS.getString("part_phone_1").length() > 0) {
                        cpm.setDialNum(new PhoneNumber(oRS.getString("part_phone_1")));
                    }

                    if (oRS.getString("part_phone_2") != null && oRS.getString("part_phone_2").length() > 0) {
                        cpm.setDialNum2(new PhoneNumber(oRS.getString("part_phone_2")));
                    }

                    if (oRS.getString("part_phone_3") != null && oRS.getString("part_phone_3").length() > 0) {
                        cpm.setDialNum3(new PhoneNumber(oRS.getString("part_phone_3")));
                    }

                }

            } catch (Exception ex) {
                logger.LogException(ex);
            }

            if (newPart) {
                confModel.getParticipants().add(cpm);
                fireConferenceParticipantAdded(confModel, cpm);
            }

        }

        /**
         * A stopped adhoc room with this id is removed first. For a room not yet known, the row is
         * loaded, appended to confs and announced if it exists. For a known room, a missing row
         * means it was deleted, so it is removed from confs and announced as removed. Otherwise
         * the room is resynced from the database and listeners get an info update with reason 0.
         */
        public void OnEvent_Conference_RoomReloaded(long request_id, int room_id) {

            if (activeAdhocModel != null && activeAdhocModel.getRoomID() == room_id && activeAdhocModel.getRoomStatus() == ConferenceRoomState.ROOMSTATE_Stopped) {

                logger.LogStandard(this.getClass(), "OnEvent_Conference_RoomReloaded", "reload fired to a stopped adhoc conf , remove it!!!");
                fireAdhocConferenceRemoved(activeAdhocModel);
                activeAdhocModel = null;

            }

            //if its a delete event
            ConferenceModel model = getConferenceById(room_id);

            // After a stopped adhoc room was cleared above, the lookup for its id finds only a
            // model in confs, so the room can be loaded again from the database.
            if (model == null) {
                //load to add.

                String sql = "SELECT * FROM tblconferencerooms,tblrecurrencepatterns WHERE cr_recurrence_id=rp_id AND cr_id=" + room_id;

                try {
                    IResultSet rs = conn.getDBConnection().getRS(sql);

                    if (rs.next()) {
                        ConferenceModel confModel = loadConference(rs);
                        confs.add(confModel);
                        fireconferenceAdded(confModel);
                    }

                    //Just for test
                    System.out.println("$$$$$$$$Conference List$$$$$$$");
                    for (ConferenceModel confModel : confs) {
                        System.out.println(confModel);
                    }
                    System.out.println("$$$$$$$$Conference List$$$$$$$");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                //maybe deleted, or recurrence changed
                String sql = "SELECT * FROM tblconferencerooms,tblrecurrencepatterns WHERE cr_recurrence_id=rp_id AND cr_id=" + room_id;

                try {

                    IResultSet rs = conn.getDBConnection().getRS(sql);

                    // No joined room/pattern row means the room was deleted in the database.
                    if (!rs.next()) {
                        //deleted. so send remove

                        logger.LogStandard(this.getClass(), "OnEvent_Conference_RoomReloaded", "fireConferenceRemoved");
                        confs.remove(model);
                        fireConferenceRemoved(model);

                    }

                    else {

                        //changed, so resync from the database.
                        logger.LogStandard(this.getClass(), "OnEvent_Conference_RoomReloaded", "reSychConference");
                        // reSychConference rereads the room and its participants for most types,
                        // or refreshes only the known participants of an open conference.
                        reSychConference(model);

                        fireConferenceInfoUpdated(model, 0);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }

    }

    /**
     * Waits for the start reply to one message. Replies with other request ids are ignored. The
     * matching reply sets success from result 0, unregisters the callback and wakes the thread
     * waiting on this object.
     */
    private class StartConfCallBack extends ConferenceAdapter {

        /**
         * The message whose request id identifies the reply.
         */
        private HM550Message msg = null;

        /**
         * Stays false until a matching reply with result 0 arrives, so a timeout reads as failure.
         */
        private boolean success = false;

        public StartConfCallBack(HM550Message msg) {
            this.msg = msg;
        }

        public boolean isSuccess() {
            return success;

        }

        public void OnResult_Conference_RoomStart(long request_id, int result) {

            if(request_id == msg.getRequestID()){
                
                if(result==0)
                {
                    success=true;
                }
                else{
                    success=false;
                }
                
                // The callback unregisters itself after the first matching reply.
                conn.removeListener(this);
                
                // notifyAll must hold this object's monitor, the one createAdhocConf waits on.
                synchronized (this) {
                    this.notifyAll();
                }
                
            }

        }
    }

    /**
     * Waits for the reply to the request that creates the adhoc room. On result 0,
     * activeAdhocModel is replaced by a new adhoc model for the returned room id, owned by the
     * local user, and announced. Any matching reply unregisters the callback and wakes the waiting
     * thread.
     */
    class CreateAdHocCallBack extends ConferenceAdapter {

        private HM550Message msg = null;

        private boolean success = false;

        public CreateAdHocCallBack(HM550Message msg) {
            this.msg = msg;
        }

        public boolean isSuccess() {
            return success;

        }

        public void OnResult_Conference_ParticipantAddIndirect(long request_id, int result, int new_room_id, int new_participant_id) {
            
            if(request_id==msg.getRequestID()){
            if(result==0)
                {
                success=true;
                                
                // Any earlier adhoc model is replaced without a removal event.
                activeAdhocModel=new ConferenceModel(logger,conn,dictionary,userManager);
                activeAdhocModel.setConferenceType(ConferenceType.conferenceMode_Adhoc);
                activeAdhocModel.setConferenceName(dictionary.getPhrase("conference_window_adhoc"));
                activeAdhocModel.setRoomID(new_room_id);
                activeAdhocModel.setOwner(userManager.getLocalUser());
                fireAdhocConferenceAdded(activeAdhocModel);
                        
            }

            else{
                    success=false;
            }

            conn.removeListener(this);

            synchronized (this) {
                this.notifyAll();
            }
            
            }

        }

    }

    /**
     * String.valueOf turns null into the text "null" before escaping, so a null value is written
     * as that text, not as SQL NULL.
     */
    private static String escaped(Object value) {
        return DBConnection.escapeString(String.valueOf(value));
    }

    /**
     * Returns the first numLen digits of "1234567890". For example, "4" gives "1234" and "0" gives
     * the empty string. A null or non-numeric numLen, a negative length or one above 10 throws,
     * which is printed, and the fixed "123456" is returned.
     */
    public String getDefaultPassword() {

        try {

            int len = Integer.parseInt(numLen);

            String template = "1234567890";

            String defaultPass = template.substring(0, len);

            return defaultPass;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "123456";
    }

    /**
     * Sets the participant's dial number and its position among the linked contact's phones, or -1
     * when the number is not among them or the contact is missing or has source -1. The change is
     * then pushed through updateParticipant.
     */
    public void changeParticipantNumber(ConferenceParticipantModel cpm, PhoneNumber phoneNumber) {

        if ((cpm.getContactItem() != null) && (cpm.getContactItem().getContactSource() != -1)) {
            int index = cpm.getContactItem().getIndexByPhoneNum(phoneNumber);

            if (index >= 0) {
                cpm.setPhoneIndex(index);
                cpm.setDialNum(phoneNumber);
            } else {
                cpm.setPhoneIndex(-1);
                cpm.setDialNum(phoneNumber);
            }

        } else {
            cpm.setPhoneIndex(-1);
            cpm.setDialNum(phoneNumber);
        }

        // updateParticipant reads cpm.getConf(), so the participant must belong to a conference.
        updateParticipant(cpm.getConf(), cpm);

    }

    /**
     * Acts only when the email differs from the stored one. It saves through updateParticipant and
     * then sends a new invitation, which blocks for up to about 3 s while it polls.
     */
    public void changeParticipantEmail(ConferenceParticipantModel cpm, String email) {
        if (!email.equals(cpm.getEmail())) {
            cpm.setEmail(email);
            updateParticipant(cpm.getConf(), cpm);

            sendInvitationEmail(cpm);

        }
    }

    /**
     * Always pushes the change, even when the PIN is the same.
     */
    public void changeParticipantPassword(ConferenceParticipantModel cpm, String password) {
        cpm.setPin(password);
        updateParticipant(cpm.getConf(), cpm);
    }

    /**
     * Clears listeners, the adhoc reference and the room list, and drops the callback reference.
     * The limits, numLen and the static collaborators are left as they are.
     */
    public void dipose() {
        synchronized (listeners) {
            listeners.clear();
        }
       
        activeAdhocModel = null;
        confs.clear();
        confCallBack = null;

       
    }

    /**
     * Receives results of findContactByPhoneAsyn started by the direct-add event. Only participant
     * keys are handled. A null contact or one with source -1 is ignored. Otherwise the contact is
     * attached, name and email are filled only where they are empty, and listeners are refreshed.
     */
    public void searchFound(Object key, String searchData, ContactItem ci) {
        
        if(key instanceof ConferenceParticipantModel){
        ConferenceParticipantModel cpm=(ConferenceParticipantModel)key;
        if (ci != null && ci.getContactSource() != -1) {
            cpm.setContactItem(ci);
            if (cpm.getPartName().length() == 0)
                cpm.setPartName(ci.getContactFullName());
            if (cpm.getEmail().length() == 0)
                cpm.setEmail(ci.getContactEmail());

            fireConferenceParticipantContactUpdated(cpm.getConf(), cpm);
        }
        
        }
        

    }

   
    
    /**
     * Replaces the static logger, which is shared by all instances and by the inner callbacks.
     */
    public void setLogger(ILoggingSystem logger){
        ConferenceManager.logger= logger;
    }

    /**
     * Returns the live list, so callers see later loads and reload events.
     */
    public Vector<ConferenceModel>getConferences(){
        return confs;
    }
}

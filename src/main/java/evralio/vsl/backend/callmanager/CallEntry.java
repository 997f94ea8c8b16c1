/*
 * Holds one call as the client sees it: its CTI and SIP ids, state code, direction, the calling,
 * called, mid and original numbers, and the labels resolved for them. The number setters can start
 * asynchronous contact lookups through the controller's contact manager. Results arrive in
 * searchFound or in an anonymous callback, which fill callingFor or originalFor once and then ask
 * the call manager to fire an information-changed event. setCallState derives the recall flag, the
 * missed flag and the first connect time from each transition. decodeStatus and getAssociatedDest
 * turn the state into display text through the controller's dictionary.
 */
package evralio.vsl.backend.callmanager;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConferenceParticipantStatus;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;
import java.util.Vector;

public class CallEntry implements AsynSearchable {

    private CallManager _manager = null;
    /**
     * CTI id. It stays -1 for an entry built as TYPE_SIP, because the typed constructor fills only
     * one of the two ids.
     */
    private int _connection_id = -1;

    /**
     * SIP id. It stays -1 unless the SIP branch of the constructor or setSIPId sets it.
     */
    private int sipConnectionId = -1;

    /**
     * Holds a CALL_STATE code. It is changed only through setCallState, which ignores a repeat of
     * the current value.
     */
    private int _call_state = CALL_STATE.UNKNOWN;

    /**
     * All four numbers start as empty objects, so setCallingNumber and setCalledNumber can compare
     * getPureNumber against the old value without a null check on first use.
     */
    private PhoneNumber _calling_number = new PhoneNumber();
    private PhoneNumber _called_number = new PhoneNumber();
    private PhoneNumber _mid_number = new PhoneNumber();
    private PhoneNumber _original_number = new PhoneNumber();

    private ContactItem _associatedContact = null;

    /**
     * Slot and device are always written together by setParking. The slot number appears in the
     * PARKED status text.
     */
    private int _park_slot = 0;
    private String _parking_device = "";

    /**
     * Defaults to outbound. isOutboundCall(boolean) and setInitReason(1) can turn it to inbound.
     */
    private boolean _outbound_call = true;
    private boolean isFailedCall = false;
    /**
     * Starts true, so a call that never reaches ESTABLISHED, PARKED, HOLDING or HELD stays missed
     * unless setMissedCall changes it.
     */
    private boolean isMissedCall = true;
    /**
     * Set when a held or holding call rings again. Nothing in this class sets it back to false.
     */
    private boolean isRecall = false;
    private Date activeTime;
    /**
     * Stays null until the first transition to ESTABLISHED. activeTime, by contrast, is fixed at
     * construction.
     */
    private Date connectedTime;
    /**
     * Label for the mid number, from the indial table or a contact lookup. An empty string means
     * unresolved, and searchFound writes it only while it is empty.
     */
    private String callingFor = "";
    /**
     * Label for the original number. The callback in setOriginalNumber fills it at most once,
     * while it is still empty.
     */
    private String originalFor = "";
    private String strComment = "";
    private boolean recordingStrated = false;
    private int initReason = 0;
    /**
     * Keeps 0 or the last accepted cause; setEventReason accepts only CallReason codes.
     */
    private int eventReason = 0;
    /**
     * The getter returns this same vector, so callers that change it change the entry's list. The
     * setter replaces the reference.
     */
    private Vector<ContactItem> attachedConferenceContacts = new Vector<>();


    /**
     * Tells the three-argument constructor which id field receives the connection id.
     */
    public final static int TYPE_CTI = 0;
    public final static int TYPE_SIP = 1;

public class CallClearedReason {
  public final static int
  callcontrol_CLEAREDREASON_Normal=0,
  callcontrol_CLEAREDREASON_LostRace=1;
}


  /**
   * Both type branches call the same constructor, which does the routing. Example: createEntry(m,
   * 42, TYPE_SIP) gives getSIPid() 42 and getConnectionID() -1.
   */
  public static CallEntry createEntry(CallManager manager, int connection_id,int type){
    CallEntry entry = null;
    if (type == TYPE_CTI){
      entry = new CallEntry(manager, connection_id,type);
    } else {
      entry = new CallEntry(manager, connection_id,type);
    }
    return entry;
  }


  /**
   * Fills only the CTI id, leaving the SIP id at -1.
   */
  public CallEntry(CallManager manager, int connection_id) {
    _connection_id = connection_id;
    _manager = manager;
    activeTime = new Date();
  }


  /**
   * TYPE_CTI puts the id in _connection_id. Any other type value puts it in sipConnectionId.
   */
  public CallEntry(CallManager manager, int connection_id,int type) {
    if (type == TYPE_CTI)
      _connection_id = connection_id;
    else
      sipConnectionId = connection_id;
    _manager = manager;
    activeTime = new Date();
  }



  public int getSIPid(){
    return sipConnectionId;
  }

  /**
   * Lets an entry created for CTI also carry a SIP id, or the reverse.
   */
  public void setSIPId(int id){
    sipConnectionId = id;
  }



  public CallManager getParent(){
    return _manager;
  }

  public Date getActiveDate(){
    return activeTime;
  }

  /**
   * Null if the call was never established.
   */
  public Date getConnectedDate(){
    return connectedTime;
  }


  public static class CallContexts {
        public final static int
        CC_PERSONAL = 0,
        CC_CALLCENTER = 1;
    }

    /**
     * Sets the call direction; a conference call is always treated as inbound.
     * @param outbound_call boolean
     */
    public void isOutboundCall(boolean outbound_call) {
        // The result of the conference check depends on the current state and the active
        // conference. Before the state reaches RINGING, ESTABLISHED or CONFERENCED, the requested
        // direction is stored as given.
        if (isConferenceCall()) {
            _outbound_call = false;
            return;
        }
        _outbound_call = outbound_call;
    }

    public static class CALL_DIRECTION {
        public final static int
        INBOUND = 0,
        OUTBOUND = 1,
        PICKUP = 2;
    }

// CONFERENCED indicates that this call is a participant in a conference call
    public static class CALL_STATE {
        /**
         * decodeStatus has no text for UNKNOWN or SFG_TRANSFERRING, so those show the literal
         * "UNKNOWN".
         */
        public final static int
        UNKNOWN = 0,
        RINGING = 1,
        ESTABLISHED = 2,
        TERMINATED = 3,
        INIT = 4,
        QUEUED = 5,
        HELD = 6, // incoming call parked or put on hold by other caller
        HOLDING = 7, // this call parked or put on hold by this caller
        FAILED = 8,
        CONFERENCED = 9,
        PARKED = 10,
        SFG_TRANSFERRING=11
        ;
    }

    public static class TRANSFER_MODES{
        public static final int BLIND=0;
        public static final int SUPERVISED=1;
    }


    public boolean isOutboundCall() {
        return _outbound_call;
    }

    /**
     * Returns true only when all of these hold: a conference is active, this call is CONFERENCED,
     * RINGING or ESTABLISHED, and some participant is the local user and still connected. A
     * participant counts as the local user when its display number equals the local extension's,
     * its contact source is 0 or -1, and its numeric entry id equals the local user id.
     */
    public boolean isConferenceCall() {
        ConferenceModel cf = Controller.getInstance().getConferenceManagerNew().getActiveConference();
        // A state filter checked before the participant loop, so held, parked or ended calls never
        // count as conference calls.
        if (cf == null || (_call_state != CALL_STATE.CONFERENCED && _call_state != CALL_STATE.RINGING && _call_state != CALL_STATE.ESTABLISHED))
            return false;
        Vector<ConferenceParticipantModel> parts = cf.getParticipants();
        for (ConferenceParticipantModel part : parts) {
            // Participants with no dial number, or whose display number differs from the local
            // extension's, are skipped.
            if (part.getDialNum() == null || !part.getDialNum().getDisplayNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber()))
                continue;
            // only local (0) or unknown (-1) contact sources can be the local user
            if (part.getContactItem() == null ||
                  (part.getContactItem().getContactSource() != 0 &&
                   part.getContactItem().getContactSource() != -1))
                continue;
            // A matched contact whose entry id is not numeric cannot be the local user.
            int entryId;
            try {
                entryId = Integer.parseInt(part.getContactItem().getEntryID());
            } catch (NumberFormatException ex) {
                continue;
            }
            // Example: entry id "17" passes only when the local user id is 17.
            if (entryId != Controller.getInstance().getUserManager().getLocalUser().getUserID())
                continue;
            // A local participant who has disconnected no longer makes this a conference call, so
            // the loop keeps looking for another match.
            if (part.getStatus() == ConferenceParticipantStatus.Disconnected)
                continue;
            return true;
        }
        return false;
    }

    public String getCallingFor() {
        return callingFor;
    }

    public String getOriginalFor() {
        return originalFor;
    }

    public int getParkSlot() {
        return _park_slot;
    }

    public String getParkingDevice() {
        return _parking_device;
    }

    /**
     * Only stores the CTI id; this method fires no event itself.
     */
    public void setConnectionID(int connection_id, boolean suppress_event_firing) {
        _connection_id = connection_id;
    }

    public int getConnectionID() {
        return _connection_id;
    }

   /**
    * A null argument throws NullPointerException at the comparison. The call manager is passed as
    * the third argument of each lookup; setMidNumber passes this instead, and setOriginalNumber
    * passes its own callback.
    */
   public void setCallingNumber(PhoneNumber calling_number) {
             // Numbers are compared by pure form. A new object with the same pure number is
             // ignored and the old object is kept, so no repeat lookups start.
             if (!calling_number.getPureNumber().equals(_calling_number.getPureNumber()) ) {
               _calling_number = calling_number;
               // No lookup starts when the number matches the local user's extension. Otherwise
               // two start, one for the pure form and one for the canonical form.
               if (!PhoneNumber.matches(calling_number, Controller.getInstance().getUserManager().getLocalUser().getUserExtension())) {
                   Controller.getInstance().getContactManager().findContactByPhoneAsyn(calling_number.getPureNumber(), this, _manager);
                   Controller.getInstance().getContactManager().findContactByPhoneAsyn(calling_number.getCanonicalNumber(), this, _manager);

               }
           }
    }

    /**
     * Returns the indial_name of the first matching row in tblattendantindials. It returns an
     * empty string when no row matches or the query throws. Example: ext 5551234 builds WHERE
     * indial_number='5551234'.
     */
    private String findDid(String ext) {
      String result = "";
      // escape quotes so the number cannot break out of the SQL literal
      String sql = "SELECT indial_name FROM tblattendantindials WHERE indial_number='" +
          String.valueOf(ext).replace("'", "''") + "'";
      try {
        IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
        // Only the first row is read, so duplicate indial numbers resolve to whichever row the
        // database returns first.
        if (rs.next()) {
          result = rs.getString("indial_name");

        }
      }
      catch (Exception ex) {
        // The error is only printed. The caller gets "", which setMidNumber treats as not found
        // and follows with a contact lookup.
        ex.printStackTrace();
      }
      return result;
    }
    public PhoneNumber getCallingNumber() {
        return _calling_number;
    }



    public ContactItem getAssociatedContact(){
        return _associatedContact;
    }

    public void setAssociatedContact(ContactItem ci){
        this._associatedContact = ci;
    }


     public void setCalledNumber(PhoneNumber called_number) {
      if (!called_number.getPureNumber().equals(_called_number.getPureNumber()) ) {
        _called_number = called_number;
        // The local-extension check uses the new value, so dialing one's own extension starts no
        // lookup.
        if (!PhoneNumber.matches(_called_number, Controller.getInstance().getUserManager().getLocalUser().getUserExtension())) {
            Controller.getInstance().getContactManager().findContactByPhoneAsyn(_called_number.getPureNumber(), this, _manager );
            Controller.getInstance().getContactManager().findContactByPhoneAsyn(_called_number.getCanonicalNumber(), this, _manager );
        }
    }
    }
public PhoneNumber getCalledNumber() {
      return _called_number;
  }


    /**
     * The recall check reads the old state before it is overwritten, so this order must stay.
     * Example: HOLDING then RINGING sets isRecall; RINGING then ESTABLISHED clears isMissedCall
     * and stamps connectedTime; a later HELD then ESTABLISHED keeps the first stamp.
     */
    public void setCallState(int call_state) {

      System.out.println("XXXXXXXXXXXXXX old state:"+this._call_state+",state:"+call_state);
        if (call_state != _call_state) {

          if ((this._call_state==CALL_STATE.HOLDING || this._call_state==CALL_STATE.HELD) && call_state==CALL_STATE.RINGING) {
            System.out.println("recall is true:"+this._connection_id);
            isRecall = true;
          }
            _call_state = call_state;
            if (call_state==CALL_STATE.ESTABLISHED||call_state==CALL_STATE.PARKED||call_state==CALL_STATE.HOLDING||call_state==CALL_STATE.HELD)
              isMissedCall = false;
            // Set only on the first ESTABLISHED, so resuming from hold does not move the connect
            // time.
            if (call_state==CALL_STATE.ESTABLISHED&&this.connectedTime==null)
              this.connectedTime = new Date();
        }
    }


     /**
      * Applies the same transitions and flag updates as setCallState(int).
      */
     public void setCallState(int call_state,int reason) {
       System.out.println("XXXXXXXXXXXXXX old state:"+this._call_state+",state:"+call_state);
         if (call_state != _call_state) {

           if ((this._call_state==CALL_STATE.HOLDING || this._call_state==CALL_STATE.HELD) && call_state==CALL_STATE.RINGING) {
             System.out.println("recall is true:"+this._connection_id);
             isRecall = true;
           }
             _call_state = call_state;
             if (call_state==CALL_STATE.ESTABLISHED||call_state==CALL_STATE.PARKED||call_state==CALL_STATE.HOLDING||call_state==CALL_STATE.HELD)
               isMissedCall = false;
             if (call_state==CALL_STATE.ESTABLISHED&&this.connectedTime==null)
               this.connectedTime = new Date();
         }
     }


    /**
     * Overrides the flag derived by setCallState; a later qualifying transition clears it again.
     */
    public void setMissedCall(boolean missedCall){
        isMissedCall = missedCall;
    }

    public boolean isMissedCall(){
        return isMissedCall;
    }


    public int getCallState() {
        return _call_state;
    }

    public void setParking(int slot, String device) {
        _park_slot = slot;
        _parking_device = device;
    }

    public boolean isRecordingStarted(){
        return recordingStrated;
    }

    public void setRecordingStarted(boolean val) {
        recordingStrated = val;
    }


    /**
     * HELD shows the transferring phrase. PARKED passes the slot as an argument to the parked_at
     * phrase; for example, slot 3 gives the parked_at text with "3". Codes without a case return
     * "UNKNOWN" untranslated.
     */
    public String decodeStatus() {
        String result = "";
        switch (_call_state) {
            case (CALL_STATE.ESTABLISHED):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "call_status_talking");
                break;
            case (CALL_STATE.QUEUED):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "call_status_queued");
                break;
            case (CALL_STATE.RINGING):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "call_status_ringing");
                break;
            case (CALL_STATE.TERMINATED):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "call_status_terminated");
                break;
            case (CALL_STATE.INIT):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "setup_notification_type_outbound");
                break;
            case (CALL_STATE.HELD):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "call_status_transferring");
                break;
            case (CALL_STATE.HOLDING):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "call_status_holding");
                break;
            case (CALL_STATE.FAILED):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "spooling_entryState_failed");
                break;
            case (CALL_STATE.CONFERENCED):
                result = Controller.getInstance().getDictionary().getPhrase(
                    "call_status_conferenced");
                break;
            case (CALL_STATE.PARKED):
                result = Controller.getInstance().getDictionary().getPhrase("parked_at", Integer.toString(_park_slot));
                break;
            default:
                result = "UNKNOWN";
        } // endswitch
        return result;
    } // end decodeStatus


    /**
     * A null contact prints as "null". The status part goes through decodeStatus, so the
     * controller's dictionary must be available.
     */
    public String toString() {
        String ret = "";
        ret += "ConnectID:" + _connection_id + ", SIP ID:"+sipConnectionId;
        if (_outbound_call)
          ret += " Outbound Call:";
        else
          ret += " Inbound Call:";
        ret += " FROM:" + _calling_number.getRawNumber();
        ret += " TO:" + _called_number.getRawNumber();
        ret += " Contact:" + _associatedContact;
        ret += " Status:" + decodeStatus();
        return ret;
    }



    public String getStrComment() {
        // Reads are logged at debug level and writes at standard level, each with the CTI id.
        Controller.getInstance().getLogger().LogDebug(getClass(),"getStrComment","strComment:"+strComment+",call id:"+getConnectionID());
        return strComment;
    }

    public void setStrComment(String strComment) {
        Controller.getInstance().getLogger().LogStandard(getClass(),"setStrComment","strComment:"+strComment+",call id:"+getConnectionID());
        this.strComment = strComment;
    }


    /**
     * An empty voicemail number returns false without contacting the manager. Otherwise it returns
     * the manager's redirect result, using the CTI id, which is -1 for an entry built as SIP.
     */
    public boolean redirectVoiceMail(){
        String vmail = Controller.getInstance().getUserManager().getLocalUser().getUserContactVoiceMail().getDisplayNumber();
        if (!vmail.equals(""))
            return _manager.redirectCall(_connection_id,vmail,false);
        else
            return false;
    }

    public boolean isRecall() {
        return isRecall;
    }

    /**
     * Each call overwrites callingFor with the indial name for the canonical form. Only when that
     * is blank does it start a contact lookup on the pure form, with this entry as the callback,
     * so searchFound fills the label later.
     */
    public void setMidNumber(PhoneNumber midNumber) {
        _mid_number = midNumber;
        this.callingFor = findDid(_mid_number.getCanonicalNumber());
        if (callingFor.trim().length()==0){
          System.out.println("search calling for number:"+midNumber.getCanonicalNumber());
          Controller.getInstance().getContactManager().findContactByPhoneAsyn(midNumber.getPureNumber(),this,this);
        }
        System.out.println("MMMMMMMMMMMID set:"+this.callingFor);
    }

    public PhoneNumber getOriginalNumber() {
        return _original_number;
    }

    /**
     * No indial lookup happens here. A lookup starts only while originalFor is still empty, so
     * once a label is set, later original numbers keep it.
     */
    public void setOriginalNumber(PhoneNumber mid) {
        _original_number = mid;
        if (originalFor.trim().length()==0){
          Controller.getInstance().getContactManager().findContactByPhoneAsyn(_original_number.getPureNumber(),this, new AsynSearchable() {
            public void searchFound(Object key, String searchData, ContactItem ci) {
              // Checked again because the callback runs later, and another result may have filled
              // the label in the meantime.
              if (originalFor.length()==0) {
                // Uses the searched text when there is no contact or its source is -1. Otherwise
                // it uses the contact's full name, falling back to the searched text when the name
                // is empty.
                if (ci==null||ci.getContactSource()==-1) {
                  originalFor = searchData;
                }else {
                  if (ci.getContactFullName().length()>0){
                    originalFor = ci.getContactFullName();
                  }else{
                    originalFor = searchData;
                  }
                }
                // Listeners learn of the new label only through this event, because the lookup
                // finished after setOriginalNumber returned.
                Controller.getInstance().getCallManager().fireCallInformationChanged(CallEntry.this);
              }

            }

          });
        }
        System.out.println("originalFor set:"+this.originalFor);
    }

    public PhoneNumber getMidNumber() {
        return _mid_number;
    }

    /**
     * Callback for the lookup started in setMidNumber, using the same label rule as
     * setOriginalNumber. The first result wins, since the label is no longer empty afterwards.
     * Example: a contact with source 0 and an empty full name gives the searched number text.
     */
    public void searchFound(Object key, String searchData, ContactItem ci) {
      System.out.println("search calling for searchFound key:"+key+",searchData:"+searchData+",ci:"+ci);
      if (callingFor.length()==0) {
        if (ci==null||ci.getContactSource()==-1) {
          callingFor = searchData;
        }else {
          if (ci.getContactFullName().length()>0){
            callingFor = ci.getContactFullName();
          }else{
            callingFor = searchData;
          }
        }
        System.out.println("this is calling for:"+this.callingFor);
        Controller.getInstance().getCallManager().fireCallInformationChanged(this);
      }
    }

    public int getInitReason() {
      return initReason;
    }

    public void setInitReason(int initReason) {
      // A value of 1 forces inbound. Other values leave the direction as it was.
      if (initReason==1) {
        _outbound_call = false;
      }
      this.initReason = initReason;
    }

    public void setFailedCall(boolean val){
      isFailedCall = val;
    }

    public boolean isFailedCall(){
      return isFailedCall;
    }

    public Vector<ContactItem> getAttachedConferenceContacts() {
      return attachedConferenceContacts;
    }

    public void setAttachedConferenceContacts(
        Vector<ContactItem> attachedConferenceContacts) {
      this.attachedConferenceContacts = attachedConferenceContacts;
    }

public int getEventReason() {
  return eventReason;
}

public void setEventReason(int eventReason) {
  // Accepts exactly the 14 redirect, recall and interception causes in CallReason. Example: 7 is
  // stored, while 10 is ignored and the previous value is kept.
  if (eventReason==CallReason.EvtCause_CALLINTERCEPTION||
      eventReason==CallReason.EvtCause_CALLINTERCEPTIONBUSY||
      eventReason==CallReason.EvtCause_CALLINTERCEPTIONFORWARDED||
      eventReason==CallReason.EvtCause_CALLINTERCEPTIONNOANSWER||
      eventReason==CallReason.EvtCause_CALLINTERCEPTIONRESOURCESNOTAVAILABLE||
      eventReason==CallReason.EvtCause_RECALLBUSY||
      eventReason==CallReason.EvtCause_RECALLFORWARDED||
      eventReason==CallReason.EvtCause_RECALLNOANSWER||
      eventReason==CallReason.EvtCause_RECALLRESOURCESNOTAVAILABLE||
      eventReason==CallReason.EvtCause_REDIRECTED_BUSY||
      eventReason==CallReason.EvtCause_REDIRECTED_CALL||
      eventReason==CallReason.EvtCause_REDIRECTED_IMMEDIATELY||
      eventReason==CallReason.EvtCause_REDIRECTED_NO_ANSWER||
      eventReason==CallReason.EvtCause_RECALL) {
    this.eventReason = eventReason;
  }
}


    /**
     * Picks the other party's label: first the contact's full name if it is not blank, then the
     * called number's display for outbound calls or the calling number's display for inbound
     * calls, and finally the dictionary's unknown-contact phrase. Example: an inbound call with no
     * contact and a blank calling display gives the unknown phrase.
     */
    public String getAssociatedDest(){
      String caller="";

      if (this.getAssociatedContact()!=null&&this.getAssociatedContact().getContactFullName()!=null&&this.getAssociatedContact().getContactFullName().trim().length()>0) {
        caller = this.getAssociatedContact().getContactFullName();
      }else if (this._outbound_call){
       if (this._called_number!=null&&this._called_number.getDisplayNumber()!=null&&this._called_number.getDisplayNumber().trim().length()>0) {
        caller = this._called_number.getDisplayNumber();
        }
      }else {
        if (this._calling_number!=null&&this._calling_number.getDisplayNumber()!=null&&this._calling_number.getDisplayNumber().trim().length()>0) {
          caller = this._calling_number.getDisplayNumber();
        }
      }
      if (caller.trim().length()==0) {
        caller = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
      }
      return caller;
    }
}

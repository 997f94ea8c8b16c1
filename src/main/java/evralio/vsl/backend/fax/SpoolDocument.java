/*
 * Holds one spooled document of a job: IDs, spool time, state, priority, recipient type, contact
 * and address, and page count. Getters and setters pass values through, with two exceptions.
 * get_spoolPages hides the unset marker, and getSpoolProgress turns the state number into a
 * percentage.
 */
package evralio.vsl.backend.fax;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

/**
 * Represents single doc spooled for a given job.
 * Used by {@link SpoolJob} to store all the info related to Spooled doc like destination, state etc.
 */
public class SpoolDocument {
    /**
     * Priority codes rise from 0 for very low to 4 for very high.
     */
    public static class VSLSpooledDocumentPriority {
        public static final int sdpVeryLow = 0;
        public static final int sdpLow = 1;
        public static final int sdpNormal = 2;
        public static final int sdpHigh = 3;
        public static final int sdpVeryHigh = 4;
    }

    /**
     * Recipient kinds are 0 for fax and 1 for email, as stored in _spooledRecipientType.
     */
    public static class VSLSpooledDocumentRecipientType {
        public static final int sdrtFaxRecipient = 0;
        public static final int sdrtEmailRecipient = 1;
    }

    private long _jobID = 0;
    private long _spoolID = 0;
    /**
     * Null until set_spoolTime is called.
     */
    private Date _spoolTime = null;
    private int _spoolState = 0;
    private int _spoolPriority = 2; //sdpNormal
    private int _spooledRecipientType = 0; //sdrtFaxRecipient
    private ContactItem _spoolRecipientContact = null;
    /**
     * A value of -1 marks a page count that has not been set; get_spoolPages reports it as 0.
     */
    private int _spoolPages = -1;
    /**
     * Starts as an empty PhoneNumber, so the getter is non-null unless null is set.
     */
    private PhoneNumber _spoolRecipientAddress = new PhoneNumber();


    public SpoolDocument() {
    }

    public int get_spooledRecipientType() {
        return _spooledRecipientType;
    }

    public void set_spooledRecipientType(int recipientType) {
        this._spooledRecipientType = recipientType;
    }


    public long get_spoolID() {
        return _spoolID;
    }

    public void set_spoolID(long _spoolid) {
        _spoolID = _spoolid;
    }

    public int get_spoolPages() {
        // Clamps any negative count to 0, so a document whose pages were never set shows 0, not
        // -1.
        return (_spoolPages < 0) ? 0 : _spoolPages;
    }

    public void set_spoolPages(int pages) {
        this._spoolPages = pages;
    }

    public int get_spoolPriority() {
        return _spoolPriority;
    }

    public void set_spoolPriority(int priority) {
        this._spoolPriority = priority;
    }

    public ContactItem get_spoolRecipientContact() {
        return _spoolRecipientContact;
    }

    public void set_spoolRecipientContact(ContactItem recipientContact) {
        _spoolRecipientContact = recipientContact;
    }

    public int get_spoolState() {
        return _spoolState;
    }

    public void set_spoolState(int state) {
        this._spoolState = state;
    }

    public Date get_spoolTime() {
        return _spoolTime;
    }

    public void set_spoolTime(Date time) {
        _spoolTime = time;
    }

    public PhoneNumber get_spoolRecipientAddress() {
        return _spoolRecipientAddress;
    }

    public void set_spoolRecipientAddress(PhoneNumber recipientAddress) {
        _spoolRecipientAddress = recipientAddress;
    }

    // Maps the spool state to a progress percentage
    public int getSpoolProgress() {
        // States 1 to 7 give rising values, from 15 at state 1 to 100 at state 7, and state 8 also
        // gives 100. State 0, negative states and states above 8 give 0, and state 3, for example,
        // shows 55.
        switch (_spoolState) {
            case 1:
                return 15;
            case 2:
                return 40;
            case 3:
                return 55;
            case 4:
                return 65;
            case 5:
                return 80;
            case 6:
                return 90;
            case 7:
                return 100;
            case 8:
                return 100;
            default:
                return 0;
        }
    }

    public long get_jobID() {
        return _jobID;
    }

    public void set_jobID(long _jobid) {
        _jobID = _jobid;
    }
}

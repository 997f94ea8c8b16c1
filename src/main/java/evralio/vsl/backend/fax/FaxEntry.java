/*
 * Holds one fax's stored fields: ID, status, date, pages, folder, notes, owner user and group,
 * name, flags, calling number and an associated contact. The two-argument setCallingNumber
 * resolves that contact in one of two ways: it starts asynchronous phone lookups through the
 * contact manager, or it reads the contact cache rows stored for this fax. getAssociatedDest then
 * picks a display label from the contact, the number or a dictionary phrase.
 */
package evralio.vsl.backend.fax;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

/**
 * Fax object representation
 */
public class FaxEntry {
    public static class MessagingFaxStatus {
        public static final int FaxStatus_New = 0;
        public static final int FaxStatus_Read = 1;
        public static final int FaxStatus_Deleted = 2;
    }

    private long _fax_id = 0;
    /**
     * Starts at -1, a value that neither MessagingFaxStatus nor FE_STATUS defines, until setStatus
     * is called.
     */
    private int _status = -1;
    private Date _fax_date = new Date();
    private int _fax_pages = 0;
    private long _fax_folder = 0;
    private String _fax_notes = "";
    private long _fax_user_id = 0;
    private long _fax_group_id = 0;
    private String _fax_Name = "";
    /**
     * Starts as an empty PhoneNumber, so getCallingNumber is non-null unless a caller sets null.
     */
    private PhoneNumber _fax_calling_number = new PhoneNumber();
    /**
     * Null until set_set_associated_contact runs, either directly or from the cache lookup in
     * setCallingNumber.
     */
    private ContactItem _fax_associated_contact = null;
    private String _fax_group_name = "";
    private int _fax_flags = 0;


    /**
     * FE_STATUS extends the 0 to 2 codes of MessagingFaxStatus with SENT and SENDING.
     */
    public static class FE_STATUS {
        public static final int INBOX = 0;
        public static final int READ = 1;
        public static final int DELETED = 2;
        public static final int SENT = 3;
        public static final int SENDING = 4;
    }

    public FaxEntry() {

    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        this._status = status;
    }

    public String getNotes() {
        return _fax_notes;
    }

    public void setNotes(String faxNotes) {
        this._fax_notes = faxNotes;
    }

    public long getFaxID() {
        return _fax_id;
    }

    public void setFaxID(long fax_id) {
        this._fax_id = fax_id;
    }

    public Date getDate() {
        return _fax_date;
    }

    public void setDate(Date date) {
        this._fax_date = date;
    }

    public PhoneNumber getCallingNumber() {
        return _fax_calling_number;
    }

    public int getPages() {
        return _fax_pages;
    }

    public void setPages(int faxPages) {
        this._fax_pages = faxPages;
    }

    public long getFolder() {
        return _fax_folder;
    }

    public void setFolder(long faxFolder) {
        this._fax_folder = faxFolder;
    }

    public long get_fax_user_id() {
        return _fax_user_id;
    }


    public void setCallingNumber(PhoneNumber faxCallingNumber) {
        this._fax_calling_number = faxCallingNumber;
    }


    /**
     * Stores the number first. The lookup below runs only while no contact is associated, so a
     * contact that is already set is kept.
     */
    public void setCallingNumber(PhoneNumber faxCallingNumber, AsynSearchable callback) {
        this._fax_calling_number = faxCallingNumber;
        if (_fax_associated_contact == null) {
            // With a non-empty canonical number, starts two lookups, one by the pure form and one
            // by the canonical form, passing this entry and the callback. Their results are not
            // waited for here.
            if (_fax_calling_number != null && _fax_calling_number.getCanonicalNumber().length() > 0) {
                Controller.getInstance().getContactManager()
                        .findContactByPhoneAsyn(_fax_calling_number.getPureNumber(), this, callback);
                Controller.getInstance().getContactManager()
                        .findContactByPhoneAsyn(_fax_calling_number.getCanonicalNumber(), this, callback);
            } else//seek in cc-cache
            {
                // Without a usable number, the fax row is read by _fax_id, so the ID must be set
                // before this call. If no row matches, nothing changes.
                String sql = "SELECT * FROM tblfaxes WHERE fax_id=" + _fax_id;
                try {
                    IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                    if (rs.next()) {
                        String cacheID = rs.getString("fax_contact_cache_id");
                        // The row's fax_contact_cache_id selects the cached contact. Its source,
                        // object ID and names build a new ContactItem, which becomes the
                        // associated contact.
                        IResultSet tRS = Controller.getInstance().getDatabase().getRS("SELECT * FROM tblcontactcache WHERE cc_entry_id=" + cacheID);
                        if (tRS.next()) {
                            int sourceID = tRS.getInt("cc_source_id");
                            String objID = tRS.getString("cc_object_id");
                            String firstName = tRS.getString("cc_contact_firstname");
                            String lastName = tRS.getString("cc_contact_surname");
                            String company = tRS.getString("cc_contact_company");
                            ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                            ci.setContactSource(sourceID);
                            ci.setEntryID(objID);
                            ci.setContactFirstname(firstName);
                            ci.setContactSurname(lastName);
                            ci.setContactCompany(company);
                            set_set_associated_contact(ci);

                        } else {
                            System.out.println("not found in cache,searching:" + _fax_calling_number);
                            if (_fax_calling_number != null && _fax_calling_number.getCanonicalNumber().length() > 0) {
                                Controller.getInstance().getContactManager()
                                        .findContactByPhoneAsyn(_fax_calling_number.getPureNumber(), this, callback);
                                Controller.getInstance().getContactManager()
                                        .findContactByPhoneAsyn(_fax_calling_number.getCanonicalNumber(), this, callback);
                            }

                        }
                    }


                } catch (Exception ex) {
                    // Database failures are printed and leave the associated contact unset.
                    ex.printStackTrace();
                }

            }
        }
    }

    public void set_fax_user_id(long _fax_user_id) {
        this._fax_user_id = _fax_user_id;
    }

    public void set_fax_group_id(long fax_group_id) {
        this._fax_group_id = fax_group_id;
    }

    public ContactItem get_fax_associated_contact() {
        return _fax_associated_contact;
    }

    public void set_set_associated_contact(ContactItem ci) {
        this._fax_associated_contact = ci;
    }

    public void set_fax_flags(int _fax_flags) {
        this._fax_flags = _fax_flags;
    }

    public int get_fax_flags() {
        return _fax_flags;
    }

    public long get_fax_group_id() {
        return _fax_group_id;
    }

    public String get_fax_Name() {
        return _fax_Name;
    }

    public void set_fax_Name(String name) {
        this._fax_Name = name;
    }

    public String getGroupName() {
        return _fax_group_name;
    }

    public void setGroupName(String name) {
        this._fax_group_name = name;
    }

    /**
     * Picks the first non-blank value among the contact's full name, the calling number's display
     * form and the windows_traypop_unknownContact phrase. For example, a contact with a blank name
     * and a display number of 1234 yields 1234.
     */
    public String getAssociatedDest() {
        String result = "";
        if (this.get_fax_associated_contact() != null && this.get_fax_associated_contact().getContactFullName() != null && this.get_fax_associated_contact().getContactFullName().trim().length() > 0) {
            result = this.get_fax_associated_contact().getContactFullName();
        } else {
            if (this.getCallingNumber() != null && this.getCallingNumber().getDisplayNumber() != null && this.getCallingNumber().getDisplayNumber().trim().length() > 0) {
                result = this.getCallingNumber().getDisplayNumber();
            }
        }
        // Reached with an empty result when neither the contact nor the number had non-blank text.
        if (result.trim().length() == 0) {
            result = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
        }
        return result;
    }
}

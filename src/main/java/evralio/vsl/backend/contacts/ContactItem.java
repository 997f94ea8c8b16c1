/*
 * Holds one directory contact's names, address, e-mail, chat ID and a fixed set of phone slots,
 * and saves it either to the personal directory table or to the customers table. Each phone setter
 * replaces null with an empty PhoneNumber and stamps the slot's ContactPhoneIndexes value on it,
 * so index lookups and the stored slot agree. For internal contacts (source 0), the business, home
 * and mobile getters read live numbers from the user manager, keyed by the numeric entry ID,
 * instead of the local fields. The connection and user manager are static, so every instance uses
 * whatever the most recently constructed item supplied. The source must be set before the company,
 * because setContactCompany reads the source to decide whether the company text is a system type.
 */
package evralio.vsl.backend.contacts;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.VSLException;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.sql.SQLException;
import java.util.Vector;


/**
 * Fields start as empty strings or empty PhoneNumber objects, so most getters return non-null
 * values; only _contactID starts as null.
 */
public class ContactItem {
    /**
     * Starts at SOURCE_UNKNOWN (-1), which makes equals compare full names until setContactSource
     * gives a real source.
     */
    private int _contactSource = -1;
    private String _contactID = null;
    private String _contactTitle = "";
    private String _contactFirstname = "";
    private String _contactSurname = "";
    private String _contactCompany = "";
    /**
     * Three address lines; setContactAddress only accepts indexes 0 to 2, while getContactAddress
     * answers "" for any other index.
     */
    private String[] _contactAddress = { "", "", "" };
    private String _contactState = "";
    private String _contactCountry = "";
    private String _contactPostCode = "";
    private String _distName = "";
    private String _contactEmail = "";
    private PhoneNumber _contactPhoneExtension = new PhoneNumber("");
    private PhoneNumber _contactPhoneAssistant = new PhoneNumber("");
    /**
     * Business slots 0 and 1 carry phone indexes 1 and 2 (cpiBusiness1, cpiBusiness2) once a
     * setter has run.
     */
    private PhoneNumber[] _contactPhoneBusiness = { new PhoneNumber(""),
            new PhoneNumber("") };
    private PhoneNumber _contactPhoneCompany = new PhoneNumber("");
    /**
     * Home slots 0 and 1 carry phone indexes 3 and 4 (cpiHome1, cpiHome2) once a setter has run.
     */
    private PhoneNumber[] _contactPhoneHome = { new PhoneNumber(""),
            new PhoneNumber("") };
    private PhoneNumber _contactPhoneHomeFax = new PhoneNumber("");
    private PhoneNumber _contactPhoneMobile = new PhoneNumber("");
    private PhoneNumber _contactPhonePager = new PhoneNumber("");
    private PhoneNumber _contactPhoneOfficeFax = new PhoneNumber("");
    /**
     * Written into the contact_source column when writeToDatabase inserts a new personal row; it
     * defaults to 1, which equals SOURCE_PERSONAL.
     */
    private int extSource = 1;
    private String _externalID = "";
    private String _xmppid = "";
    private String city = "";
    /**
     * Starts at cpiInvalidIndex (99), outside the 0 to 12 slot range, and is returned as is by
     * getContactPhoneIndex.
     */
    private int _indexAt = ContactPhoneIndexes.cpiInvalidIndex;
    private Object contactImage;
    private boolean fullyLoaded = false;

    private Boolean imageLoaded = false;
    /**
     * Set only by setContactCompany, and only for contacts whose source is SOURCE_SYSTEM.
     */
    private int _contactSystemType = ContactSystemType.SYSTEM_TYPE_UNKNOWN;

    /**
     * Static, so an item built later replaces the manager and connection used by all existing
     * items.
     */
    private static IUserManager userManager;
    private static IHM550Connection conn;

    /**
     * Slot numbers used by getPhoneNumByIndex, getIndexByPhoneNum and getFirstPhoneIndex; the
     * phone setters stamp the same values as literals, e.g. the mobile setter stamps 5, which is
     * cpiMobile.
     */
    public static class ContactPhoneIndexes {
	public final static int cpiExtension = 0;
	public final static int cpiBusiness1 = 1;
	public final static int cpiBusiness2 = 2;
	public final static int cpiHome1 = 3;
	public final static int cpiHome2 = 4;
	public final static int cpiMobile = 5;
	public final static int cpiAssistant = 6;
	public final static int cpiCompany = 7;
	public final static int cpiPager = 8;
	public final static int cpiHomeFax = 9;
	public final static int cpiOfficeFax = 10;
	public final static int cpiXmppID = 11;
	public final static int cpiEmail = 12;
	public final static int cpiInvalidIndex = 99;

    }

    /**
     * SOURCE_PERSONAL (1) sorts below SOURCE_EXTERNAL (2), so the "contact_source <= 2" filter in
     * existInPersonal matches internal, personal and external rows.
     */
    public static class ContactSources {
	public final static int SOURCE_UNKNOWN = -1;
	public final static int SOURCE_INTERNAL = 0;
	public final static int SOURCE_EXTERNAL = 2;
	public final static int SOURCE_PERSONAL = 1;
	public final static int SOURCE_OUTLOOK = 3;
	public final static int SOURCE_EXTERNAL_OFFLINE = 4;
	public final static int SOURCE_EXTERNAL_MOBILE = 5;
	public final static int SOURCE_EXTERNAL_MAC = 6;

	public final static int SOURCE_SYSTEM = 32;

    }

    /**
     * The codes are parsed from the company text of system contacts; anything unparsed leaves
     * SYSTEM_TYPE_UNKNOWN in place.
     */
    public static class ContactSystemType {
	public final static int SYSTEM_TYPE_UNKNOWN = -1;
	public final static int SYSTEM_TYPE_SPEED_DIAL = 1;
	public final static int SYSTEM_TYPE_VIRTUAL_USER = 2;
	public final static int SYSTEM_TYPE_GROUP = 3;
	public final static int SYSTEM_TYPE_UCD_GROUP = 4;
	public final static int SYSTEM_TYPE_OTHER = 0;
    }

    /**
     * The log argument is not kept; conn and userManager are written to the static fields and so
     * affect every instance.
     */
    public ContactItem(String distName, ILoggingSystem log,
	    IHM550Connection conn, IUserManager userManager) {
	_distName = distName;
	ContactItem.conn = conn;
	ContactItem.userManager = userManager;
    }

    public String getDistName() {
	return _distName;
    }

    /**
     * Checks the slots in the order extension, business 1 and 2, home 1 and 2, mobile, assistant,
     * company, pager, and returns the first with a non-empty display number. Both fax slots are
     * skipped. If nothing is found it returns a fresh empty PhoneNumber, never null. It reads the
     * fields directly, so for internal contacts the user manager's live numbers are not consulted.
     */
    public PhoneNumber getFirstAvailablePhone() {
	PhoneNumber phone = new PhoneNumber("");

	if ((_contactPhoneExtension != null)
		&& (_contactPhoneExtension.getDisplayNumber().length() > 0)) {
	    phone = _contactPhoneExtension;
	    // phone is the stored extension object itself, so setSource(0) changes the contact's own
	    // extension, not a copy.
	    phone.setSource(0);
	} else if ((_contactPhoneBusiness[0] != null)
		&& (_contactPhoneBusiness[0].getDisplayNumber().length() > 0))
	    phone = _contactPhoneBusiness[0];
	else if ((_contactPhoneBusiness[1] != null)
		&& (_contactPhoneBusiness[1].getDisplayNumber().length() > 0))
	    phone = _contactPhoneBusiness[1];
	else if ((_contactPhoneHome[0] != null)
		&& (_contactPhoneHome[0].getDisplayNumber().length() > 0))
	    phone = _contactPhoneHome[0];
	else if ((_contactPhoneHome[1] != null)
		&& (_contactPhoneHome[1].getDisplayNumber().length() > 0))
	    phone = _contactPhoneHome[1];
	else if ((_contactPhoneMobile != null)
		&& (_contactPhoneMobile.getDisplayNumber().length() > 0))
	    phone = _contactPhoneMobile;
	else if ((_contactPhoneAssistant != null)
		&& (_contactPhoneAssistant.getDisplayNumber().length() > 0))
	    phone = _contactPhoneAssistant;
	else if ((_contactPhoneCompany != null)
		&& (_contactPhoneCompany.getDisplayNumber().length() > 0))
	    phone = _contactPhoneCompany;
	else if ((_contactPhonePager != null)
		&& (_contactPhonePager.getDisplayNumber().length() > 0))
	    phone = _contactPhonePager;

	return phone;
    }

    public void setEntryID(String entryID) {
	this._contactID = entryID;
    }

    public String getEntryID() {
	return _contactID;
    }

    public int getContactSource() {
	return _contactSource;
    }

    /**
     * Converts to a second numbering: internal 0 becomes 1, personal 1 becomes 3, external 2 stays
     * 2, outlook 3 becomes 4, offline 4 becomes 5. Mobile, mac, system and unknown sources all
     * give 0.
     */
    public int getContactAttendantSource() {
	switch (_contactSource) {
	case ContactSources.SOURCE_INTERNAL:
	    return 1;
	case ContactSources.SOURCE_PERSONAL:
	    return 3;
	case ContactSources.SOURCE_EXTERNAL:
	    return 2;
	case ContactSources.SOURCE_OUTLOOK:
	    return 4;
	case ContactSources.SOURCE_EXTERNAL_OFFLINE:
	    return 5;
	default:
	    return 0;
	}
    }

    public void setContactTitle(String contactTitle) {
	_contactTitle = contactTitle;
    }

    public String getContactTitle() {
	return _contactTitle;
    }

    public void setContactFirstname(String contactFirstname) {
	_contactFirstname = contactFirstname;
    }

    public String getContactFirstname() {
	// The name getters turn null into "", so callers can append without checks.
	return (_contactFirstname == null) ? "" : _contactFirstname;
    }

    public void setContactSurname(String contactSurname) {
	_contactSurname = contactSurname;
    }

    public String getContactSurname() {
	return (_contactSurname == null) ? "" : _contactSurname;
    }

    /**
     * For a system contact the argument must not be null, since its length is read. For example,
     * source 32 with company "1" sets the speed-dial type and moves the extension into business
     * slot 0. Text such as "abc" prints a stack trace and leaves the type as it was.
     */
    public void setContactCompany(String contactCompany) {
	// System contacts carry their system type in the company field
	if (getContactSource() == ContactSources.SOURCE_SYSTEM
		&& contactCompany.length() > 0) {
	    try {
		_contactSystemType = Integer.parseInt(contactCompany);
		// getContactPhoneExtension never returns null, because every setter replaces null, so the
		// move happens whenever the type is 1. The moved object is re-stamped from index 0 to 1,
		// and setContactPhoneExtension(null) then installs a fresh empty extension.
		if (_contactSystemType == ContactSystemType.SYSTEM_TYPE_SPEED_DIAL
			&& (getContactPhoneExtension() != null)) {
		    setContactPhoneBusiness(0, getContactPhoneExtension());
		    setContactPhoneExtension(null);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    // Reached whether or not parsing succeeded, so every system contact ends up with a blank
	    // company.
	    _contactCompany = "";

	} else
	    _contactCompany = contactCompany;
    }

    public int getContactSystemType() {
	return _contactSystemType;
    }

    public String getContactCompany() {
	return (_contactCompany == null) ? "" : _contactCompany;
    }

    public void setContactAddress(int lineNumber, String contactAddress) {
	// There is no bounds check here: an index outside 0 to 2 throws
	// ArrayIndexOutOfBoundsException.
	_contactAddress[lineNumber] = contactAddress;
    }

    public String getContactAddress(int lineNumber) {
	// Any failure, such as an index outside 0 to 2, yields "" instead of an exception.
	try {
	    return _contactAddress[lineNumber];
	} catch (Exception ex) {
	    return "";
	}
    }

    public void setContactState(String contactState) {
	_contactState = contactState;
    }

    public String getXMPPID() {
	return (_xmppid == null) ? "" : _xmppid;
    }

    public void setXMPPID(String xmppID) {
	_xmppid = xmppID;

    }

    public String getContactState() {
	return _contactState;
    }

    public void setContactCountry(String contactCountry) {
	_contactCountry = contactCountry;
    }

    public String getContactCountry() {
	return _contactCountry;
    }

    public void setContactPostCode(String contactPostCode) {
	_contactPostCode = contactPostCode;
    }

    public String getContactPostCode() {
	return _contactPostCode;
    }

    public void setContactEmail(String contactEmail) {
	_contactEmail = contactEmail;
    }

    public String getContactEmail() {
	return (_contactEmail == null) ? "" : _contactEmail;
    }

    public void setContactPhoneExtension(PhoneNumber contactPhoneExtension) {
	_contactPhoneExtension = (contactPhoneExtension == null) ? new PhoneNumber(
		"")
		: contactPhoneExtension;

	// Index 0 is cpiExtension; each setter stamps its slot's number so the PhoneNumber records
	// which slot it came from.
	_contactPhoneExtension.setNumberIndex(0);
    }

    public PhoneNumber getContactPhoneExtension() {
	return _contactPhoneExtension;
    }

    public void setContactPhoneAssistant(PhoneNumber contactPhoneAssistant) {
	_contactPhoneAssistant = (contactPhoneAssistant == null) ? new PhoneNumber(
		"")
		: contactPhoneAssistant;

	_contactPhoneAssistant.setNumberIndex(6);
    }

    public PhoneNumber getContactPhoneAssistant() {
	return _contactPhoneAssistant;
    }

    public void setContactPhoneBusiness(int index,
	    PhoneNumber contactPhoneBusiness) {
	// An index other than 0 or 1 throws from this assignment before any stamping, so the if below
	// only ever sees 0 or 1.
	_contactPhoneBusiness[index] = (contactPhoneBusiness == null) ? new PhoneNumber(
		"")
		: contactPhoneBusiness;

	if (index == 0)
	    _contactPhoneBusiness[index].setNumberIndex(1);
	else if (index == 1)
	    _contactPhoneBusiness[index].setNumberIndex(2);
    }

    /**
     * For an internal contact, slots 0 and 1 come from the user whose ID is the entry ID parsed as
     * a long. For example, an internal contact with ID "42" and index 1 returns user 42's second
     * external number, ignoring the local slot. A null or non-numeric ID, a missing user or a bad
     * index all fall into the catch and give an empty PhoneNumber.
     */
    public PhoneNumber getContactPhoneBusiness(int index) {
	try {
	    if (_contactSource == ContactSources.SOURCE_INTERNAL
		    && index == 0) {
		UserItem ui = userManager.getUser(Long.parseLong(_contactID));
		return ui.getUserContactExternal();

	    } else {
		if (_contactSource == ContactSources.SOURCE_INTERNAL
			&& index == 1) {
		    UserItem ui = userManager
			    .getUser(Long.parseLong(_contactID));
		    return ui.getUserContactExternal2();

		} else
		    return _contactPhoneBusiness[index];
	    }
	} catch (Exception e) {
	    return new PhoneNumber("");
	}
    }

    public void setContactPhoneHome(int index, PhoneNumber phoneHome) {
	_contactPhoneHome[index] = ((phoneHome == null) ? new PhoneNumber("")
		: phoneHome);

	if (index == 0)
	    _contactPhoneHome[index].setNumberIndex(3);
	else if (index == 1)
	    _contactPhoneHome[index].setNumberIndex(4);

    }

    /**
     * Only home slot 0 is taken from the user manager for internal contacts; slot 1 always comes
     * from the local array.
     */
    public PhoneNumber getContactPhoneHome(int index) {
	try {
	    if (_contactSource == ContactSources.SOURCE_INTERNAL
		    && index == 0) {
		UserItem ui = userManager.getUser(Long.parseLong(_contactID));
		return ui.getUserContactHome();

	    } else
		return _contactPhoneHome[index];
	} catch (Exception e) {
	    return new PhoneNumber("");
	}
    }

    public void setContactPhoneHomeFax(PhoneNumber phoneHomeFax) {

	_contactPhoneHomeFax = (phoneHomeFax == null) ? new PhoneNumber("")
		: (phoneHomeFax);

	_contactPhoneHomeFax.setNumberIndex(9);

    }

    public PhoneNumber getContactPhoneHomeFax() {
	return _contactPhoneHomeFax;
    }

    public void setContactPhoneMobile(PhoneNumber phoneMobile) {
	_contactPhoneMobile = (phoneMobile == null) ? new PhoneNumber("")
		: phoneMobile;

	_contactPhoneMobile.setNumberIndex(5);
    }

    public PhoneNumber getContactPhoneMobile() {
	// There is no try block here: for an internal contact a null or non-numeric entry ID throws
	// from Long.parseLong. A user the manager cannot find falls back to the local mobile field.
	if (_contactSource == ContactSources.SOURCE_INTERNAL) {
	    UserItem ui = userManager.getUser(Long.parseLong(_contactID));
	    if (ui != null)
		return ui.getUserContactMobile();
	}
	return _contactPhoneMobile;
    }

    public void setContactPhonePager(PhoneNumber phonePager) {
	_contactPhonePager = (phonePager == null) ? new PhoneNumber("")
		: phonePager;
	_contactPhonePager.setNumberIndex(8);
    }

    public PhoneNumber getContactPhonePager() {
	return _contactPhonePager;
    }

    public void setContactPhoneOfficeFax(PhoneNumber phoneOfficeFax) {
	_contactPhoneOfficeFax = (phoneOfficeFax == null) ? new PhoneNumber("")
		: phoneOfficeFax;

	_contactPhoneOfficeFax.setNumberIndex(10);

    }

    public PhoneNumber getContactPhoneCompany() {
	return _contactPhoneCompany;
    }

    public void setContactPhoneCompany(PhoneNumber contactPhoneCompany) {
	this._contactPhoneCompany = (contactPhoneCompany == null) ? new PhoneNumber(
		"") : contactPhoneCompany;
	_contactPhoneCompany.setNumberIndex(7);
    }

    public PhoneNumber getContactPhoneOfficeFax() {
	return _contactPhoneOfficeFax;
    }

    /**
     * Builds "First Surname"; a first name with no surname leaves a trailing space, e.g. "Ann ".
     * If the name is blank and the contact is internal, the extension's display number is used. A
     * name of exactly "-" on an internal contact is replaced by the extension number. Any other
     * blank result falls back to the first available phone.
     */
    public String getContactFullName() {
	StringBuffer Return = new StringBuffer();

	if ((_contactFirstname != null) && (!_contactFirstname.equals("")))
	    Return.append(_contactFirstname + " ");

	if ((_contactSurname != null) && (!_contactSurname.equals("")))
	    Return.append(_contactSurname);

	if ((Return.toString().trim().length() == 0)
		&& (_contactPhoneExtension != null)) {
	    if (_contactSource == ContactSources.SOURCE_INTERNAL) {

		Return.append(_contactPhoneExtension.getDisplayNumber());

	    }
	}

	if (_contactSource == ContactSources.SOURCE_INTERNAL) {
	    if (Return.toString().trim().equals("-"))
		return getContactPhoneExtension().getDisplayNumber();
	}

	// getFirstAvailablePhone never returns null, so only the length test decides; it is called up
	// to three times here, and each call runs the full slot search.
	if ((Return.toString().trim().length() == 0)
		&& (getFirstAvailablePhone() != null)
		&& (getFirstAvailablePhone().getDisplayNumber().length() > 0)) {
	    return getFirstAvailablePhone().getDisplayNumber();
	}

	return Return.toString();
    }

    /**
     * Builds "Surname, First", e.g. "Smith, John"; a surname with no first name gives "Smith, "
     * with the trailing separator. The blank-name fallbacks match getContactFullName.
     */
    public String getContactFullNameLastFirst() {
	StringBuffer Return = new StringBuffer();

	if ((_contactSurname != null) && (_contactSurname.trim().length() > 0)) {
	    Return.append(_contactSurname.trim() + ", ");
	}

	if ((_contactFirstname != null) && (_contactFirstname.trim().length() > 0))
	    Return.append(_contactFirstname);

	if ((Return.toString().trim().length() == 0)
		&& (_contactPhoneExtension != null)) {
	    if (_contactSource == ContactSources.SOURCE_INTERNAL) {
		Return.append(_contactPhoneExtension.getDisplayNumber());
	    }
	}

	if (_contactSource == ContactSources.SOURCE_INTERNAL) {
	    if (Return.toString().trim().equals("-"))
		return getContactPhoneExtension().getDisplayNumber();
	}

	if ((Return.toString().trim().length() == 0)
		&& (getFirstAvailablePhone() != null)
		&& (getFirstAvailablePhone().getDisplayNumber().length() > 0))
	    return getFirstAvailablePhone().getDisplayNumber();

	return Return.toString();
    }

    public int getContactPhoneIndex() {
	return _indexAt;
    }

    /**
     * Looks for a personal-directory row owned by the local user whose external ID equals this
     * contact's entry ID, limited to sources 0 to 2. A null entry ID is sent as the text "null".
     * It returns true as soon as one row exists.
     */
    public boolean existInPersonal() throws Exception {
	String SQL = "SELECT * FROM tblpersonaldirectory WHERE contact_external_id = E'"
		+ DBConnection.escapeString(_contactID == null ? "null" : _contactID)
		+ "' AND contact_user_id="
		+ userManager.getLocalUser().getUserID() + " AND contact_source<="
		+ ContactSources.SOURCE_EXTERNAL;
	IResultSet oRS = conn.getDBConnection().getRS(SQL);

	if (oRS.next())
	    return true;
	else
	    return false;
    }

    /**
     * Only personal contacts may be saved; any other source throws VSLException(19). It ensures a
     * numeric ID, updates the row if the local user already owns it or inserts it otherwise, then
     * sends a directory-updated message for source 1. It returns true only after an insert.
     */
    public boolean writeToDatabase() throws Exception {
	System.out.println("ContactItem.writeToDatabase:source:"
		+ _contactSource + "|" + ContactSources.SOURCE_PERSONAL
		+ ", contact_id:" + _contactID);
	if (_contactSource != ContactSources.SOURCE_PERSONAL)
	    throw new VSLException(19);

	try {
	    // A non-integer ID such as "abc", or one beyond int range such as "3000000000", is
	    // dropped, so the contact gets a new sequence ID and is inserted as a new row.
	    if ((_contactID != null) && (_contactID.length() > 0)) {
		try {
		    Integer.parseInt(_contactID);
		} catch (Exception e) {
		    System.out.println("Invalid contact ID: " + _contactID);
		    _contactID = null;
		}
	    }

	    if ((_contactID == null) || (_contactID.length() == 0))
		_contactID = new String(""
			+ conn.getDBConnection().getNextSequenceValue(
				"tblpersonaldirectory_contact_id_seq"));
	    // Any chat ID containing "<vsl:" is blanked before saving; getXMPPID turns null into "",
	    // so the first test always passes.
	    if (getXMPPID() != null && getXMPPID().toString().contains("<vsl:"))
		setXMPPID("");
	    String SQL = "SELECT * FROM tblpersonaldirectory WHERE contact_id = "
		    + _contactID + " AND contact_user_id = "
		    + userManager.getLocalUser().getUserID();
	    IResultSet oRS = conn.getDBConnection().getRS(SQL);

	    // The lookup is scoped to the local user, but the UPDATE below filters on contact_id
	    // alone.
	    if (oRS.next()) {
		SQL = "UPDATE tblpersonaldirectory SET "
			+ "contact_title = E'"
			+ DBConnection.escapeString(_contactTitle)
			+ "', "
			+ "contact_firstname = E'"
			+ DBConnection.escapeString(_contactFirstname)
			+ "', "
			+ "contact_surname = E'"
			+ DBConnection.escapeString(_contactSurname)
			+ "', "
			+ "contact_company = E'"
			+ DBConnection.escapeString(_contactCompany)
			+ "', "
			+ "contact_address_1 = E'"
			+ DBConnection.escapeString(_contactAddress[0])
			+ "', "
			+ "contact_address_2 = E'"
			+ DBConnection.escapeString(_contactAddress[1])
			+ "', "
			+ "contact_address_3 = E'"
			+ DBConnection.escapeString(_contactAddress[2])
			+ "', "
			+ "contact_state = E'"
			+ DBConnection.escapeString(_contactState)
			+ "', "
			+ "contact_country = E'"
			+ DBConnection.escapeString(_contactCountry)
			+ "', "
			+ "contact_postcode = E'"
			+ DBConnection.escapeString(_contactPostCode)
			+ "', "
			+ "contact_phone_extension = E'"
			+ DBConnection.escapeString(_contactPhoneExtension
				.getPureNumber())
			+ "', "
			+ "contact_email = E'"
			+ DBConnection.escapeString(_contactEmail)
			+ "', "
			+ "contact_phone_assistant = E'"
			+ DBConnection.escapeString(_contactPhoneAssistant
				.getPureNumber())
			+ "', "
			+ "contact_phone_business_1 = E'"
			+ DBConnection.escapeString(_contactPhoneBusiness[0]
				.getPureNumber())
			+ "', "
			+ "contact_phone_business_2 = E'"
			+ DBConnection.escapeString(_contactPhoneBusiness[1]
				.getPureNumber())
			+ "', "
			+ "contact_phone_company = E'"
			+ DBConnection.escapeString(_contactPhoneCompany
				.getPureNumber())
			+ "', "
			+ "contact_phone_home_1 = E'"
			+ DBConnection.escapeString(_contactPhoneHome[0]
				.getPureNumber())
			+ "', "
			+ "contact_phone_home_2 = E'"
			+ DBConnection.escapeString(_contactPhoneHome[1]
				.getPureNumber())
			+ "', "
			+ "contact_phone_home_fax = E'"
			+ DBConnection.escapeString(_contactPhoneHomeFax
				.getPureNumber())
			+ "', "
			+ "contact_phone_mobile = E'"
			+ DBConnection.escapeString(_contactPhoneMobile
				.getPureNumber())
			+ "', "
			+ "contact_phone_pager = E'"
			+ DBConnection.escapeString(_contactPhonePager
				.getPureNumber())
			+ "', "
			+ "contact_phone_office_fax = E'"
			+ DBConnection.escapeString(_contactPhoneOfficeFax
				.getPureNumber()) + "', "
			+ "contact_xmppid = E'" + DBConnection.escapeString(_xmppid)
			+ "', " + "contact_city = E'"
			+ DBConnection.escapeString(city) + "' "
			+ "WHERE contact_id = " + _contactID;

		conn.getDBConnection().execute(SQL);
		// A logging or messaging failure is only printed; the database change stays and the return
		// value is unaffected.
		try {
		    Controller
			    .getInstance()
			    .getLogger()
			    .LogDebug(
				    this.getClass(),
				    "writeToDatabase",
				    "Update contact:("
					    + ContactSources.SOURCE_PERSONAL
					    + "):" + _contactID);
		    HM550Message msg = Controller.getInstance().getConnection()
			    .Request_Directory_DirectoryUpdated(
				    ContactSources.SOURCE_PERSONAL, _contactID);
		    Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
		// false here means an existing row was updated.
		return false;
	    } else {
		// The insert also writes extSource into contact_source and _externalID into
		// contact_external_id, two columns the update leaves alone.
		SQL = "INSERT INTO tblpersonaldirectory (contact_id, contact_user_id, contact_title, contact_firstname, contact_surname, contact_company, contact_address_1, contact_address_2, contact_address_3, contact_state,"
			+ " contact_country, contact_postcode, contact_phone_extension, contact_email, contact_phone_assistant, contact_phone_business_1, contact_phone_business_2, contact_phone_company, contact_phone_home_1,"
			+ " contact_phone_home_2, contact_phone_home_fax, contact_phone_mobile, contact_phone_pager, contact_phone_office_fax, contact_xmppid, contact_city,contact_source, contact_external_id) VALUES "
			+ "("
			+ _contactID
			+ ", "
			+ userManager.getLocalUser().getUserID()
			+ ", "
			+ "E'"
			+ DBConnection.escapeString(_contactTitle)
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactFirstname)
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactSurname)
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactCompany)
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactAddress[0])
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactAddress[1])
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactAddress[2])
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactState)
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactCountry)
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPostCode)
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneExtension
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactEmail)
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneAssistant
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneBusiness[0]
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneBusiness[1]
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneCompany
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneHome[0]
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneHome[1]
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneHomeFax
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneMobile
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhonePager
				.getPureNumber())
			+ "', "
			+ "E'"
			+ DBConnection.escapeString(_contactPhoneOfficeFax
				.getPureNumber()) + "', " + "E'"
			+ DBConnection.escapeString(_xmppid) + "', " + "E'"
			+ DBConnection.escapeString(city) + "', " + extSource
			+ "," + "E'" + DBConnection.escapeString(_externalID)
			+ "' )";

		conn.getDBConnection().execute(SQL);

		try {
		    Controller
			    .getInstance()
			    .getLogger()
			    .LogDebug(
				    this.getClass(),
				    "writeToDatabase",
				    "Update contact:("
					    + ContactSources.SOURCE_PERSONAL
					    + "):" + _contactID);
		    HM550Message msg = Controller.getInstance().getConnection()
			    .Request_Directory_DirectoryUpdated(
				    ContactSources.SOURCE_PERSONAL, _contactID);
		    Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}

		// true means a new row was created under the ID chosen above.
		return true;
	    }
	} catch (VSLException ve) {
	    ve.printStackTrace();
	    throw ve;
	} catch (SQLException Ex) {
	    Ex.printStackTrace();
	}
	return false;
    }

    /**
     * Copies through the setters so each slot gets its index stamped and null numbers become
     * empty. Home slot 1, company, pager, office fax, title and address are left as they were, and
     * the source and ID are not touched.
     */
    public void loadFromUser(UserItem user) {
	setContactEmail(user.getUserEmail());
	setContactFirstname(user.getUserFirstname());
	setContactSurname(user.getUserSurname());
	setContactPhoneAssistant(user.getUserContactAssistant());
	setContactPhoneBusiness(0, user.getUserContactExternal());
	setContactPhoneBusiness(1, user.getUserContactExternal2());
	setContactPhoneExtension(user.getUserExtension());
	setContactPhoneHome(0, user.getUserContactHome());
	setContactPhoneHomeFax(user.getUserContactFax());
	setContactPhoneMobile(user.getUserContactMobile());
    }

    /**
     * Clearing the ID makes the next writeToDatabase allocate a sequence value and insert a new
     * personal row, rather than update the one the ID named.
     */
    public void changeToNewPersonalContact() {
	_contactID = null;
	_contactSource = ContactSources.SOURCE_PERSONAL;
    }

    public String get_externalID() {
	return _externalID;
    }

    public void set_externalID(String _externalid) {
	_externalID = _externalid;
    }

    public void setContactSource(int source) {
	_contactSource = source;
    }

    /**
     * Takes a ContactItem, so it overloads rather than overrides Object.equals; collections that
     * call equals(Object) do not use it. Only this item's source picks the mode: a known source
     * compares source and entry ID, null-safe, and an unknown source compares trimmed full names.
     * A null argument throws NullPointerException.
     */
    public boolean equals(ContactItem itm) {
	if (getContactSource() != ContactSources.SOURCE_UNKNOWN) {
	    if (getContactSource() == itm.getContactSource()
		    && (getEntryID() == null ? itm.getEntryID() == null
			    : getEntryID().equals(itm.getEntryID())))
		return true;
	} else {
	    if (getContactFullName().trim().equals(itm.getContactFullName().trim()))
		return true;
	}
	return false;
    }

    /**
     * An internal contact always gets its extension, even an empty one. Otherwise the order is
     * business 1 and 2, mobile, home 1 and 2, extension, company, and null means nothing is
     * filled. This differs from getFirstAvailablePhone, which puts the extension first and returns
     * an empty number instead of null.
     */
    public PhoneNumber getDialNum() {
	if (_contactSource == ContactSources.SOURCE_INTERNAL)
	    return _contactPhoneExtension;
	if (_contactPhoneBusiness[0].getDisplayNumber().length() > 0)
	    return _contactPhoneBusiness[0];
	if (_contactPhoneBusiness[1].getDisplayNumber().length() > 0)
	    return _contactPhoneBusiness[1];
	if (_contactPhoneMobile.getDisplayNumber().length() > 0)
	    return _contactPhoneMobile;
	if (_contactPhoneHome[0].getDisplayNumber().length() > 0)
	    return _contactPhoneHome[0];
	if (_contactPhoneHome[1].getDisplayNumber().length() > 0)
	    return _contactPhoneHome[1];

	if (_contactPhoneExtension.getDisplayNumber().length() > 0)
	    return _contactPhoneExtension;
	if (_contactPhoneCompany.getDisplayNumber().length() > 0)
	    return _contactPhoneCompany;

	return null;
    }

    @Override
    public String toString() {
	// Example output: "SRC:1,ID:17,Ann Lee"; the name part uses the full-name fallbacks, so a
	// nameless contact shows a phone number.
	return new StringBuilder().append("SRC:").append(getContactSource())
		.append(",ID:").append(getEntryID()).append(",")
		.append(getContactFullName()).toString();
    }

    /**
     * Goes through the getters, so internal contacts get the user manager's business, home and
     * mobile numbers. cpiXmppID, cpiEmail, 99 and any unlisted value give null.
     */
    public PhoneNumber getPhoneNumByIndex(int index) {
	PhoneNumber num = null;
	switch (index) {
	case ContactPhoneIndexes.cpiExtension:
	    num = getContactPhoneExtension();
	    break;
	case ContactPhoneIndexes.cpiBusiness1:
	    num = getContactPhoneBusiness(0);
	    break;
	case ContactPhoneIndexes.cpiBusiness2:
	    num = getContactPhoneBusiness(1);
	    break;
	case ContactPhoneIndexes.cpiHome1:
	    num = getContactPhoneHome(0);
	    break;
	case ContactPhoneIndexes.cpiHome2:
	    num = getContactPhoneHome(1);
	    break;
	case ContactPhoneIndexes.cpiMobile:
	    num = getContactPhoneMobile();
	    break;
	case ContactPhoneIndexes.cpiAssistant:
	    num = getContactPhoneAssistant();
	    break;
	case ContactPhoneIndexes.cpiCompany:
	    num = getContactPhoneCompany();
	    break;
	case ContactPhoneIndexes.cpiPager:
	    num = getContactPhonePager();
	    break;
	case ContactPhoneIndexes.cpiHomeFax:
	    num = getContactPhoneHomeFax();
	    break;
	case ContactPhoneIndexes.cpiOfficeFax:
	    num = getContactPhoneOfficeFax();
	    break;

	}
	return num;
    }

    /**
     * Returns the first slot, in index order 0 to 10, that PhoneNumber.matches pairs with num, or
     * -1 if none does. Because it uses the getters, an internal contact's business, home and
     * mobile slots are compared against the live user numbers.
     */
    public int getIndexByPhoneNum(PhoneNumber num) {
	if (PhoneNumber.matches(this.getContactPhoneExtension(), num))
	    return ContactPhoneIndexes.cpiExtension;
	if (PhoneNumber.matches(this.getContactPhoneBusiness(0), num))
	    return ContactPhoneIndexes.cpiBusiness1;
	if (PhoneNumber.matches(this.getContactPhoneBusiness(1), num))
	    return ContactPhoneIndexes.cpiBusiness2;
	if (PhoneNumber.matches(this.getContactPhoneHome(0), num))
	    return ContactPhoneIndexes.cpiHome1;
	if (PhoneNumber.matches(this.getContactPhoneHome(1), num))
	    return ContactPhoneIndexes.cpiHome2;
	if (PhoneNumber.matches(this.getContactPhoneMobile(), num))
	    return ContactPhoneIndexes.cpiMobile;
	if (PhoneNumber.matches(this.getContactPhoneAssistant(), num))
	    return ContactPhoneIndexes.cpiAssistant;
	if (PhoneNumber.matches(this.getContactPhoneCompany(), num))
	    return ContactPhoneIndexes.cpiCompany;
	if (PhoneNumber.matches(this.getContactPhonePager(), num))
	    return ContactPhoneIndexes.cpiPager;
	if (PhoneNumber.matches(this.getContactPhoneHomeFax(), num))
	    return ContactPhoneIndexes.cpiHomeFax;
	if (PhoneNumber.matches(this.getContactPhoneOfficeFax(), num))
	    return ContactPhoneIndexes.cpiOfficeFax;

	return -1;

    }

    /**
     * Checks mobile before home, unlike getFirstAvailablePhone, and ignores company, pager and fax
     * slots. The result is 0 (cpiExtension) both when the extension is filled and when no slot has
     * a number.
     */
    public int getFirstPhoneIndex() {
	int result = 0;
	if ((getContactPhoneExtension() != null)
		&& (getContactPhoneExtension().getDisplayNumber().length() > 0))
	    result = ContactPhoneIndexes.cpiExtension;
	else if ((getContactPhoneBusiness(0) != null)
		&& (getContactPhoneBusiness(0).getDisplayNumber().length() > 0))
	    result = ContactPhoneIndexes.cpiBusiness1;
	else if ((getContactPhoneBusiness(1) != null)
		&& (getContactPhoneBusiness(1).getDisplayNumber().length() > 0))
	    result = ContactPhoneIndexes.cpiBusiness2;
	else if ((getContactPhoneMobile() != null)
		&& (getContactPhoneMobile().getDisplayNumber().length() > 0))
	    result = ContactPhoneIndexes.cpiMobile;
	else if ((getContactPhoneHome(0) != null)
		&& (getContactPhoneHome(0).getDisplayNumber().length() > 0))
	    result = ContactPhoneIndexes.cpiHome1;
	else if ((getContactPhoneHome(1) != null)
		&& (getContactPhoneHome(1).getDisplayNumber().length() > 0))
	    result = ContactPhoneIndexes.cpiHome2;
	else if ((getContactPhoneAssistant() != null)
		&& (getContactPhoneAssistant().getDisplayNumber().length() > 0))
	    result = ContactPhoneIndexes.cpiAssistant;

	return result;
    }

    /**
     * Gives "Smith John", or just the first name when the surname is null or empty; unlike the
     * other name getters there is no null-to-"" step for the first name.
     */
    public String getContactLastNameFirstName() {
	String strName = _contactSurname;

	if (strName == null || strName.length() == 0)
	    strName = _contactFirstname;
	else
	    strName += " " + _contactFirstname;

	return strName;
    }

    /**
     * An external contact with an ID updates its tblcustomers row, matched by the ID parsed as a
     * long; a non-numeric ID prints the error and writes nothing. Any other contact gets a new
     * customer sequence ID and is inserted. The source is not changed here, so a later call takes
     * the update branch only if the source is already SOURCE_EXTERNAL.
     */
    public void saveToExternal() {
	String sql = "";
	if (_contactID != null && getContactSource() == ContactSources.SOURCE_EXTERNAL) {
	    long customerId;
	    try {
		customerId = Long.parseLong(_contactID.trim());
	    } catch (NumberFormatException ex) {
		ex.printStackTrace();
		return;
	    }
	    // Only business 1 and 2, home 1 and mobile are stored, as raw numbers rather than the pure
	    // numbers used by writeToDatabase.
	    sql = "UPDATE tblcustomers SET customer_business=E'"
		    + DBConnection.escapeString(_contactPhoneBusiness[0].getRawNumber())
		    + "',"
		    + "customer_business2=E'"
		    + DBConnection.escapeString(_contactPhoneBusiness[1].getRawNumber())
		    + "',"
		    + "customer_home=E'"
		    + DBConnection.escapeString(_contactPhoneHome[0].getRawNumber()) + "',"
		    + "customer_mobile=E'"
		    + DBConnection.escapeString(_contactPhoneMobile.getRawNumber())
		    + "',"
		    + "customer_title=E'" + DBConnection.escapeString(_contactTitle)
		    + "',"
		    + "customer_firstname=E'"
		    + DBConnection.escapeString(_contactFirstname)
		    + "',"
		    + "customer_surname=E'"
		    + DBConnection.escapeString(_contactSurname)
		    + "',"
		    + "customer_xmppid=E'" + DBConnection.escapeString(_xmppid)
		    + "',"
		    + "customer_company=E'"
		    + DBConnection.escapeString(_contactCompany)
		    + "',"
		    + "customer_city=E'" + DBConnection.escapeString(city) + "', "
		    + "customer_external_id=E'"
		    + DBConnection.escapeString(_externalID) + "' "
		    + "WHERE customer_id=" + customerId;
	} else {
	    // If the sequence read fails, _contactID keeps its previous value and the insert below
	    // still runs with it.
	    try {
		_contactID = Long.toString(conn.getDBConnection()
			.getNextSequenceValue("tblcustomers_customer_id_seq"));
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    sql = "INSERT INTO tblcustomers "
		    + "(customer_id,customer_business,customer_business2,customer_home,"
		    + "customer_mobile,customer_title,customer_firstname,customer_surname,"
		    + "customer_company,customer_external_id,customer_external_source,customer_last_modified,customer_xmppid,customer_city"
		    + ") VALUES ("
		    + _contactID
		    + ","
		    + "E'"
		    + DBConnection.escapeString(_contactPhoneBusiness[0].getRawNumber())
		    + "',"
		    + "E'"
		    + DBConnection.escapeString(_contactPhoneBusiness[1].getRawNumber())
		    + "',"
		    + "E'"
		    + DBConnection.escapeString(_contactPhoneHome[0].getRawNumber()) + "',"
		    + "E'"
		    + DBConnection.escapeString(_contactPhoneMobile.getRawNumber())
		    + "',"
		    + "E'" + DBConnection.escapeString(_contactTitle) + "',"
		    + "E'" + DBConnection.escapeString(_contactFirstname) + "',"
		    + "E'" + DBConnection.escapeString(_contactSurname) + "',"
		    + "E'" + DBConnection.escapeString(_contactCompany) + "',"
		    + "E'" + DBConnection.escapeString(_externalID) + "',"
		    + 0
		    + ","
		    + 0
		    + ","
		    + "E'"
		    + DBConnection.escapeString(_xmppid)
		    + "',"
		    + "E'" + DBConnection.escapeString(city) + "'" + ")";

	}
	// Execution errors from either statement are printed and not passed to the caller.
	try {
	    conn.getDBConnection().execute(sql);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public String getCity() {
	return city;
    }


    public void setCity(String city) {
	this.city = city;
    }

    public int getExtSource() {
	return extSource;
    }

    public void setExtSource(int extSource) {
	this.extSource = extSource;
    }
    /**
     * Only stored and returned here; the code shown sets no meaning on it beyond the flag itself.
     */
    public void setFullyLoaded(boolean loaded) {
	fullyLoaded = loaded;		
    }
    public boolean isFullyLoaded(){
	return fullyLoaded;
    }
    /**
     * Collects non-empty slots in the order extension, business 1 and 2, home 1 and 2, mobile,
     * assistant, company, testing the pure number instead of the display number. Pager and both
     * faxes are left out, and for internal contacts the local fields are read instead of the user
     * manager's numbers.
     */
    public Vector<PhoneNumber> getAvailablePhoneList() {
	Vector<PhoneNumber> result = new Vector<PhoneNumber>();
	if ((this._contactPhoneExtension != null)
		&& (this._contactPhoneExtension.getPureNumber().length() > 0))
	    result.add(this._contactPhoneExtension);
	if ((this._contactPhoneBusiness[0] != null)
		&& (this._contactPhoneBusiness[0].getPureNumber().length() > 0))
	    result.add(this._contactPhoneBusiness[0]);
	if ((this._contactPhoneBusiness[1] != null)
		&& (this._contactPhoneBusiness[1].getPureNumber().length() > 0))
	    result.add(this._contactPhoneBusiness[1]);
	if ((this._contactPhoneHome[0] != null)
		&& (this._contactPhoneHome[0].getPureNumber().length() > 0))
	    result.add(this._contactPhoneHome[0]);
	if ((this._contactPhoneHome[1] != null)
		&& (this._contactPhoneHome[1].getPureNumber().length() > 0))
	    result.add(this._contactPhoneHome[1]);
	if ((this._contactPhoneMobile != null)
		&& (this._contactPhoneMobile.getPureNumber().length() > 0))
	    result.add(this._contactPhoneMobile);
	if ((this._contactPhoneAssistant != null)
		&& (this._contactPhoneAssistant.getPureNumber().length() > 0))
	    result.add(this._contactPhoneAssistant);
	if ((this._contactPhoneCompany != null)
		&& (this._contactPhoneCompany.getPureNumber().length() > 0))
	    result.add(this._contactPhoneCompany);

	return result;
    }
    public boolean isImageLoaded(){
	return imageLoaded;
    }
    public void setImageLoaded(boolean val){
	imageLoaded = val;
    }
    /**
     * The image is held as an untyped Object; isImageLoaded is a separate flag and is not derived
     * from whether this is null.
     */
    public Object getContactImage(){
	return contactImage;
    }
    public void setContactImage(Object image){
	this.contactImage = image;
    }
}

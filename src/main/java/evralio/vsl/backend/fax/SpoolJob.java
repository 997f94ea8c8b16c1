package evralio.vsl.backend.fax;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;
import java.util.Vector;

/**
 * A spool (outgoing fax) job of a user or fax group, with the documents spooled for it, one per
 * destination. Job and document states are the server's spool job states: 0 unknown,
 * 1 accepted, 2 preprocessing, 3 preprocessed, 4 queued, 5 transport setup, 6 processing,
 * 7 failed, 8 completed, 9 deleted.
 */
public class SpoolJob {
	/**
	 * Dictionary phrase suffixes of the states, by state number.
	 */
	private static final String[] STATE_NAMES = { "unknown", "accepted", "preprocessing", "preprocessed",
			"queued", "transportSetup", "processing", "failed", "completed", "deleted" };

	/**
	 * A new job has status 0 (unknown), an empty group name and no date.
	 */
	private long _jobID = 0;
	private int _jobStatus = 0;
	private String _jobGroupName = "";
	private int jobGroupID = 0;
	private Date jobDate = null;
	private long ownID = 0;
	private Vector<SpoolDocument> _documents = new Vector<SpoolDocument>();

	/**
	 * Text of a job or document state, from the dictionary ("spooling_entryState_completed" for 8).
	 */
	public static String getStatusString(int status) {
		// Negative or unknown states show as "unknown" instead of throwing.
		String name = (status >= 0 && status < STATE_NAMES.length) ? STATE_NAMES[status] : STATE_NAMES[0];
		return Controller.getInstance().getDictionary().getPhrase("spooling_entryState_" + name);
	}

	public long get_jobID() {
		return _jobID;
	}

	public void set_jobID(long jobID) {
		_jobID = jobID;
	}

	public int get_jobStatus() {
		return _jobStatus;
	}

	public void set_jobStatus(int status) {
		_jobStatus = status;
	}

	public String get_jobGroupName() {
		return _jobGroupName;
	}

	public void set_jobGroupName(String groupName) {
		_jobGroupName = groupName;
	}

	public void setJobGroupID(int groupID) {
		jobGroupID = groupID;
	}

	public Date getJobDate() {
		return jobDate;
	}

	public void setJobDate(Date date) {
		jobDate = date;
	}

	public long getOwnID() {
		return ownID;
	}

	public void setOwnID(long ownID) {
		this.ownID = ownID;
	}

	public Vector<SpoolDocument> get_documents() {
		// The live list, not a copy.
		return _documents;
	}

	public void set_documents(Vector<SpoolDocument> documents) {
		// documents must not be null, since every method here walks the list.
		_documents = documents;
	}

	public void addDocument(SpoolDocument doc) {
		_documents.add(doc);
	}

	/**
	 * The document with this spool id, or null.
	 */
	public SpoolDocument getDocument(long spoolID) {
		for (SpoolDocument doc : _documents) {
			// Returns the first document with this id.
			if (doc.get_spoolID() == spoolID)
				return doc;
		}
		return null;
	}

	public void deleteDocument(long spoolID) {
		SpoolDocument doc = getDocument(spoolID);
		// Removes only that first match.
		if (doc != null)
			_documents.remove(doc);
	}

	/**
	 * A job with more than one document goes to several destinations.
	 */
	public boolean isMultiDest() {
		return _documents.size() > 1;
	}

	/**
	 * The destination number; for several destinations the numbers separated by ", ".
	 */
	public String getDest() {
		String dest = "";
		for (SpoolDocument doc : _documents) {
			if (dest.length() > 0)
				dest += ", ";
			// Numbers follow the document order.
			dest += doc.get_spoolRecipientAddress().getCanonicalNumber();
		}
		return dest;
	}

	/**
	 * The recipient contact of a single-destination job, or null.
	 */
	private ContactItem getContact() {
		// With no or several destinations the name getters below return "".
		if (_documents.size() != 1)
			return null;
		return _documents.get(0).get_spoolRecipientContact();
	}

	public String getLastName() {
		ContactItem ci = getContact();
		return (ci != null && ci.getContactSurname() != null) ? ci.getContactSurname() : "";
	}

	public String getFirstName() {
		ContactItem ci = getContact();
		return (ci != null && ci.getContactFirstname() != null) ? ci.getContactFirstname() : "";
	}

	public String getCompanyName() {
		ContactItem ci = getContact();
		return (ci != null && ci.getContactCompany() != null) ? ci.getContactCompany() : "";
	}

	/**
	 * Pages of all documents.
	 */
	public int getPages() {
		int pages = 0;
		for (SpoolDocument doc : _documents)
			pages += doc.get_spoolPages();
		return pages;
	}

	/**
	 * Progress of the job in percent: the mean progress of its documents, 0 without documents.
	 */
	public int getCompletePercent() {
		if (_documents.size() == 0)
			return 0;
		int sum = 0;
		for (SpoolDocument doc : _documents)
			sum += doc.getSpoolProgress();
		// Integer division truncates: progress 50 and 75 gives 62.
		return sum / _documents.size();
	}
}

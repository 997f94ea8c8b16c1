/*
 * Keeps a per-user, in-memory cache of received faxes and outgoing spool jobs read from the
 * database, and keeps it up to date from server events. startModule loads the local user's faxes,
 * jobs and fax boxes, then registers the two inner callback objects with the connection. Those
 * callbacks update the cached lists and notify the registered fax and spool listeners. Faxes and
 * spool documents with no known contact are collected in the shared keys/numbers and
 * spoolKeys/spoolNumbers vectors and handed to the contact manager's asynchronous batch search.
 * Its results come back through searchFound, which writes the match to the database and fires
 * contact-updated events. moveEntry and deleteJob only send a request and leave the cache as it
 * is.
 */
package evralio.vsl.backend.fax;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.SpoolerAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class FaxManager implements AsynSearchable {

	/**
	 * Faxes per user ID, in the newest-first order they are loaded in. A user with no key here has
	 * not been loaded. The fax fire methods skip a listener for such a user unless its user ID is
	 * -1.
	 */
	Hashtable<Long, Vector<FaxEntry>> htbFaxes = new Hashtable<Long, Vector<FaxEntry>>();
	/**
	 * Spool jobs per owner user ID. A spool listener whose user has no key here receives no spool
	 * events at all.
	 */
	Hashtable<Long, Vector<SpoolJob>> htbJobs = new Hashtable<Long, Vector<SpoolJob>>();
	private Vector<IFaxListener> faxListeners = new Vector<IFaxListener>();
	private Vector<ISpoolListener> spoolListeners = new Vector<ISpoolListener>();
	/**
	 * Fax groups per member user ID, each with the count of that group's faxes in status 0.
	 * loadUserFaxBoxes clears and refills this same table.
	 */
	private Hashtable<Integer, Vector<UserFaxBox>> userFaxBoxes = new Hashtable<Integer, Vector<UserFaxBox>>();
	private MessagingCallBacks messagingCallBack = new MessagingCallBacks();
	private SpoolingCallBacks spoolingCallback = new SpoolingCallBacks();
	/**
	 * IDs of fax groups reached through a monitored extension of type 7. Every loadFax call
	 * appends to it without clearing it first, so an ID can appear more than once. contains still
	 * answers correctly.
	 */
	private Vector<Integer> multiuserFaxGroups = new Vector<Integer>();
	
	/**
	 * Fax entries without a contact-cache link, with their pure calling numbers at the same index.
	 * The batch search pairs each number with its entry by that index. loadFax fills both vectors
	 * and updateContacts empties them.
	 */
	private Vector<FaxEntry> keys = new Vector<FaxEntry>();
	private Vector<String> numbers = new Vector<String>();
	/**
	 * Spool documents without a resolved recipient contact, with their pure recipient numbers at
	 * the same index. loadJobs and loadDocuments fill them. updateSpoolContacts passes these same
	 * vectors to the search and does not clear them.
	 */
	private Vector<SpoolDocument> spoolKeys = new Vector<SpoolDocument>();
	private Vector<String> spoolNumbers = new Vector<String>();
	
	public FaxManager() {
	}

	/**
	 * Loads the local user's data before it registers the callbacks. Exceptions from loadFax or
	 * loadJobs propagate to the caller. A failure to add a listener is only printed, and startup
	 * goes on to log its summary.
	 */
	public void startModule() throws Exception {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "startModule()", "start loading faxed");
			loadFax(Controller.getInstance().getUserManager().getLocalUser().getUserID());
			loadJobs(Controller.getInstance().getUserManager().getLocalUser().getUserID());
			loadUserFaxBoxes();
			try
			{
				Controller.getInstance().getConnection().addListener(messagingCallBack);
				Controller.getInstance().getConnection().addListener(spoolingCallback);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "startModule()", "finished loading faxes, jobs," + userFaxBoxes.keySet().size() + " boxes");
		
	}

	/**
	 * Builds the user's fax list while holding the htbFaxes lock, then stores it, replacing any
	 * previous list for that user. Faxes with contact-cache ID 0 are queued for a contact search.
	 * Faxes with a positive ID get a contact from the joined cache row. updateContacts runs before
	 * the list is put into htbFaxes, so the search starts before other code can see the list.
	 */
	public void loadFax(long userID) throws Exception {
		synchronized (htbFaxes) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadFax()", "start loading userID:" + userID);
			Vector<FaxEntry> faxList = new Vector<FaxEntry>();
			
			// Collects the fax group IDs that isMultiUserFaxbox answers from.
			String sql = "SELECT fgp_fg_id FROM tblfaxgroupspilots,tblmonitoredextensions WHERE fgp_ext_extension=ext_extension AND ext_type=7";
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()){
				multiuserFaxGroups.add(rs.getInt("fgp_fg_id"));
			}
			
			// Returns every fax of every group the user belongs to. The left join on the contact
			// cache keeps rows that have no cached contact, with null contact columns. Rows come
			// newest first, and faxList keeps that order.
			sql = " SELECT tblcontactcache.*,tblcontactcache.*,tblfaxes.*,fax_user_id,tblfaxgroups.fg_id,tblfaxgroups.fg_name "
			+ " FROM tblfaxgroups,tblfaxgroupsusers,tblfaxes "
			+ " LEFT JOIN tblcontactcache on fax_contact_cache_id=cc_entry_id "
			+ " WHERE tblfaxgroupsusers.fgu_fg_id=tblfaxgroups.fg_id "
			+ " AND tblfaxes.fax_fg_id=tblfaxgroups.fg_id "
			+ " AND tblfaxgroupsusers.fgu_user_id=" + userID
			+ " ORDER BY tblfaxes.fax_date DESC";
			rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				FaxEntry entry = new FaxEntry();
				entry.setFaxID(rs.getInt("fax_id").intValue());
				entry.setDate(rs.getTimestamp("fax_date"));
				entry.set_fax_user_id(userID);
				entry.set_fax_group_id(rs.getLong("fg_id"));
				entry.set_fax_Name(rs.getString("fg_name"));
				entry.setGroupName(rs.getString("fg_name"));
				entry.setFolder(rs.getInt("fax_folder_id"));
				entry.setNotes(rs.getString("fax_notes"));
				entry.setPages(rs.getInt("fax_pages"));
				entry.setStatus(rs.getInt("fax_status"));
				// If reading fax_flags fails, the error is logged and the entry keeps its default
				// flags. The row is still added.
				try{
					entry.set_fax_flags(rs.getInt("fax_flags"));
				}catch(Exception e){
					Controller.getInstance().getLogger().LogException(e);
				}
				// Cache ID 0 marks a fax that has never been searched. The entry and its pure
				// number are added together, which keeps the two vectors aligned. Negative IDs
				// such as -2, set by updateContacts or searchFound, are neither queued nor
				// resolved.
				if (rs.getInt("fax_contact_cache_id") == 0) {
					keys.add(entry);
					numbers.add((new PhoneNumber(rs.getString("fax_calling_number")).getPureNumber()));
				}
				if (rs.getInt("fax_contact_cache_id") > 0) {
					//already got once
					if ((rs.getString("cc_contact_firstname") != null && rs.getString("cc_contact_firstname").length()!=0)
							|| (rs.getString("cc_contact_surname") != null  && rs.getString("cc_contact_surname").length()!=0)){
						int sourceID = rs.getInt("cc_source_id");
						String objID = rs.getString("cc_object_id");
						String firstName = rs.getString("cc_contact_firstname");
						String lastName = rs.getString("cc_contact_surname");
						String company = rs.getString("cc_contact_company");
						ContactItem ci=new ContactItem("",Controller.getInstance().getLogger(),Controller.getInstance().getConnection(),Controller.getInstance().getUserManager());
						ci.setContactSource(sourceID);
						ci.setEntryID(objID);
						ci.setContactFirstname(firstName);
						ci.setContactSurname(lastName);
						ci.setContactCompany(company);
						entry.set_set_associated_contact(ci);
					}else{
						
						ContactItem ci = Controller.getInstance().getContactManager().getContactItem(rs.getInt("cc_source_id"), rs.getString("cc_object_id"));
						entry.set_set_associated_contact(ci);
					}
					
				}
				// A null calling number becomes an empty PhoneNumber, so every loaded entry has a
				// calling number.
				entry.setCallingNumber(new PhoneNumber(rs.getString("fax_calling_number") != null ? rs.getString("fax_calling_number") : ""));
				faxList.add(entry);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadFax()", "finish loading entry:" + entry.getFaxID());
			}
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadFax()", "finish loading userID:" + userID + ", faxes:" + faxList.size());
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "loadFax", "Unkown fax phones:"+numbers);
			updateContacts();
			htbFaxes.put(userID, faxList);
			
			
		}
	}

	/**
	 * Marks every queued fax with cache ID -2, so later loads do not queue it again, and then
	 * starts the search. Example: queued fax IDs 5 and 9 build "5,9," and cutting the last
	 * character gives "5,9". The early return on an empty queue matters because substring(0, -1)
	 * would throw. The UPDATE is skipped once its text reaches 8000 characters, and the fax rows
	 * then stay at 0.
	 */
	public void updateContacts() {
		Controller.getInstance().getLogger()
				.LogStandard(this.getClass(), "updateContacts", "Start to update fax contacts");
		if (keys.size() == 0) {
			return;
		}
		String strIDs = "";
		for (FaxEntry entry:keys) {
			strIDs += (entry.getFaxID()+",");
		}
		strIDs = strIDs.substring(0,strIDs.length()-1);
		try {
			String sql = "UPDATE tblfaxes SET fax_contact_cache_id=-2 WHERE fax_contact_cache_id=0 AND fax_id IN ("+strIDs+")";
			if (sql.length()<8000)
				Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

		// The batch search only runs for fewer than 300 numbers. keys and numbers are cleared
		// afterwards, so each loadFax call searches only its own entries.
		if (numbers.size() < 300)
			Controller.getInstance().getContactManager().doAsynBatchSearch(new Vector<String>(numbers), new Vector<FaxEntry>(keys) , this);
		// The search was given copies of both vectors, so clearing the shared ones here does not
		// empty the lists it is still working through.
		keys.clear();
		numbers.clear();
	}
	
	/**
	 * Same flow as updateContacts, applied to spool rows. The difference is that it passes the
	 * shared spoolKeys and spoolNumbers vectors themselves, never clears them and has no count
	 * limit. Anything added to them later goes into the same vectors.
	 */
	private void updateSpoolContacts() {
		Controller.getInstance().getLogger()
				.LogStandard(this.getClass(), "updateSpoolContacts", "Start to update spool contacts");
		if (spoolKeys.size() == 0) {
			Controller.getInstance().getLogger()
			.LogStandard(this.getClass(), "updateSpoolContacts", "Finished to update spool contacts");
			return;
		}
		String strIDs = "";
		for (SpoolDocument entry:spoolKeys) {
			strIDs += (entry.get_spoolID()+",");
		}
		strIDs = strIDs.substring(0,strIDs.length()-1);
		try {
			// Only rows still at class -1 are changed. Rows that already hold a resolved class
			// keep it.
			String sql = "UPDATE tblspooling SET sp_spool_recipient_class=-2 WHERE sp_spool_recipient_class=-1 AND sp_spool_id IN ("+strIDs+")";
			if (sql.length()<8000)
				Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

		Controller.getInstance().getContactManager().doAsynBatchSearch(spoolNumbers, spoolKeys , this);
	Controller.getInstance().getLogger()
	.LogStandard(this.getClass(), "updateSpoolContacts", "Finished to update spool contacts");
	}

	/**
	 * Reads one fax for the user from two queries joined by UNION. The first finds a group fax
	 * (fax_user_id 0) in a group the user belongs to, along with its group ID and name. The second
	 * finds a personal fax owned by the user, reported with group ID 0 and an empty group name.
	 * The status comes from the row, and no contact is read from the cache. Returns null when
	 * neither query matches or the query fails.
	 */
	private FaxEntry createFaxEntry(long fax_id, int fax_status, long userID) {
		String sql = " SELECT tblfaxes.*,fax_user_id,tblfaxgroups.fg_id,tblfaxgroups.fg_name "
				+ " FROM tblfaxgroups,tblfaxgroupsusers,tblfaxes "
				+ " WHERE tblfaxgroupsusers.fgu_fg_id=tblfaxgroups.fg_id "
				+ " AND tblfaxes.fax_fg_id<>0 "
				+ " AND tblfaxes.fax_fg_id=tblfaxgroups.fg_id "
				+ " AND tblfaxgroupsusers.fgu_user_id=" + userID
				+ " AND tblfaxes.fax_id="+fax_id
				+ " AND tblfaxes.fax_user_id=0"
				
				+ " UNION "
				+ " SELECT tblfaxes.*,fax_user_id,0 AS fg_id,'' AS fg_name "
				+ " FROM tblfaxes "
				+ " WHERE fax_user_id="+userID
				+ " AND tblfaxes.fax_id="+fax_id
				+ " AND tblfaxes.fax_user_id<>0";
		try {
			System.out.println("SQLxxxxx:"+sql);
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next() == false) {
				return null;
			} else {
				FaxEntry entry = new FaxEntry();
				entry.setFaxID(fax_id);
				entry.setDate(rs.getTimestamp("fax_date"));
				entry.setCallingNumber(new PhoneNumber(rs.getString("fax_calling_number") != null ? rs.getString("fax_calling_number") : ""),this);
				entry.set_fax_user_id(userID);
				entry.set_fax_group_id(rs.getLong("fg_id"));
				entry.set_fax_Name(rs.getString("fg_name"));
				entry.setFolder(rs.getInt("fax_folder_id"));
				entry.setNotes(rs.getString("fax_notes"));
				entry.setPages(rs.getInt("fax_pages"));
				entry.setStatus(rs.getInt("fax_status"));
				try{
					entry.set_fax_flags(rs.getInt("fax_flags"));
				}catch(Exception e){
					Controller.getInstance().getLogger().LogException(e);
				}
				return entry;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Rebuilds the box table. Each membership row gives one UserFaxBox, filed under its member's
	 * user ID, with cnt holding the number of that group's faxes in status 0. COALESCE turns a
	 * group with no such faxes into 0. Because the table is cleared first, a reader can see it
	 * empty or half filled during a rebuild, and after a query error it keeps only the rows read
	 * so far.
	 */
	private void loadUserFaxBoxes() {
		userFaxBoxes.clear();
		String sql = " SELECT fg_id,fg_name,fgu_user_id,COALESCE(cnt,0) as cnt"
				+ " FROM "
				+ " (SELECT fg_id,fg_name,fgu_user_id " + " FROM tblfaxgroupsusers,tblfaxgroups "
				+ " WHERE fgu_fg_id=fg_id) AS tbl1 " + " LEFT JOIN "
				+ " (SELECT fax_fg_id,count(*) AS cnt FROM tblfaxes WHERE fax_status=0 GROUP BY fax_fg_id) AS tbl2 "
				+ " ON fg_id=fax_fg_id ";
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			while (rs.next()) {
				Vector<UserFaxBox> boxes;
				if (userFaxBoxes.get(rs.getInt("fgu_user_id")) != null) {
					boxes = userFaxBoxes.get(rs.getInt("fgu_user_id"));

				} else {
					boxes = new Vector<UserFaxBox>();
					userFaxBoxes.put(rs.getInt("fgu_user_id"), boxes);
				}
				UserFaxBox ufb = new UserFaxBox();
				ufb.setUserid(rs.getInt("fgu_user_id"));
				ufb.setFaxGpid(rs.getInt("fg_id"));
				ufb.setFaxGpName(rs.getString("fg_name"));
				ufb.setNumFax(rs.getInt("cnt"));
				boxes.add(ufb);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Counts the cached INBOX faxes for the user. A user who has not been loaded gives 0, and
	 * unlike getFaxes no load is started.
	 */
	public int getNewFaxCount(long userID) {
		int result = 0;
		if (htbFaxes.get(userID) != null) {

			Vector<FaxEntry> faxes = htbFaxes.get(userID);
			for (int i = 0; i < faxes.size(); i++) {
				if (faxes.get(i).getStatus() == FaxEntry.FE_STATUS.INBOX) {
					result++;
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Returns five counters for the local user: [0] INBOX, [1] READ and [2] DELETED faxes, [3]
	 * jobs with status 7 or 8, and [4] all other jobs. Example: jobs with statuses 2, 7 and 8 give
	 * [3]=2 and [4]=1. Both the fax list and the job list must already be loaded.
	 */
	public int[] getFaxCount() {
		Vector<FaxEntry> faxes = htbFaxes.get(Controller.getInstance().getUserManager().getLocalUser().getUserID());
		Vector<SpoolJob> jobs = htbJobs.get(Controller.getInstance().getUserManager().getLocalUser().getUserID());
		int[] result = new int[5];
		result[0] = 0;
		result[1] = 0;
		result[2] = 0;
		result[3] = 0;
		result[4] = 0;
		for (int i=0;i<faxes.size();i++){
			if (faxes.get(i).getStatus() == FaxEntry.FE_STATUS.INBOX){
				result[0]++;
			}else if (faxes.get(i).getStatus() == FaxEntry.FE_STATUS.READ){
				result[1]++;
			}else if (faxes.get(i).getStatus() == FaxEntry.FE_STATUS.DELETED){
				result[2] ++;
			}
		}
		for (int i=0;i<jobs.size();i++){
			if (jobs.get(i).get_jobStatus() != 7 
					&& jobs.get(i).get_jobStatus() != 8){
				result[4] ++;
			}else{
				result[3] ++;
			}
		}
		return result;
	}

	/**
	 * Checks membership directly in the database, not in the cache. A query error gives false.
	 */
	public boolean groupContains(int userID, int groupID) {
		String sql = "SELECT * FROM tblfaxgroupsusers WHERE fgu_user_id=" + userID + " AND fgu_fg_id=" + groupID;
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			return rs.next();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the live table. Callers therefore see later rebuilds, including the moment while it
	 * is empty.
	 */
	public Hashtable<Integer, Vector<UserFaxBox>> getUserFaxBoxes() {
		return userFaxBoxes;
	}

	
	/**
	 * Builds the user's job list with two queries. The first returns one row per grouped job,
	 * taking the group name, or the local user's full name when there is none. The second returns
	 * every spool row of those jobs together with its document pages. The list is stored even if
	 * the second query fails, and its jobs then have no document vector set. updateSpoolContacts
	 * runs last, after the list is stored.
	 */
	private void loadJobs(long userID) throws Exception {
			String SQL = "SELECT ";
			SQL = SQL + "tblspooling.sp_job_id , tblfaxgroups.fg_id,tblfaxgroups.fg_name,tblspooling.sp_spooled_at ";
			SQL = SQL + "From ";
			SQL = SQL + "tblspooling ";
			SQL = SQL + "left outer join tblfaxgroups on ";
			SQL = SQL + "tblspooling.sp_spool_group_id = tblfaxgroups.fg_id ";
			SQL = SQL + "Where ";
			SQL = SQL + "tblspooling.sp_spool_owner_id = " + userID + " ";
			SQL = SQL + "group By ";
			SQL = SQL + "tblspooling.sp_job_id , tblfaxgroups.fg_id,tblfaxgroups.fg_name,tblspooling.sp_spooled_at ORDER BY tblspooling.sp_job_id DESC";

			Vector<SpoolJob> jobList = new Vector<SpoolJob>();
			IResultSet rs = Controller.getInstance().getDatabase().getRS(SQL);
			// The job date uses "HHmmyyyyMMdd", as the document times below do. A value that does
			// not parse leaves the date unset without error.
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmyyyyMMdd");
			while (rs.next()) {
				SpoolJob job = new SpoolJob();
				job.set_jobID(rs.getLong("sp_job_id"));
				// A job without a group name is labelled with the local user's full name, not with
				// the name of the user being loaded.
				if (TypeCasting.nullToEmpty(rs.getString("fg_name")).length() > 0) {
					job.set_jobGroupName(TypeCasting.nullToEmpty(rs.getString("fg_name")));
				} else {
					job.set_jobGroupName(Controller.getInstance().getUserManager().getLocalUser().getUserFullname());
				}
				job.setJobGroupID(rs.getInt("fg_id"));
				try {
					job.setJobDate(sdf.parse(rs.getString("sp_spooled_at")));
				} catch (Exception ex) {
				}
				job.setOwnID(userID);
				jobList.add(job);
			}
			// Builds "(id1,id2,...)" for the IN clause. With no jobs the text is "()", which has
			// length 2, and the check below then skips the document query.
			String strJobList = "";
			for (int i=0;i<jobList.size();i++){
				strJobList += (jobList.get(i).get_jobID()+",");
			}
			if (strJobList.endsWith(",")){
				strJobList = strJobList.substring(0,strJobList.length()-1);	
			}
			strJobList = "("+strJobList + ")";
			//load all related fax
			try{
				Hashtable<Long, Vector<SpoolDocument>> htb = new Hashtable<Long, Vector<SpoolDocument>>();
				if (strJobList.length()>2){
					SQL = "SELECT * FROM tblspooling left outer join tblspooldocuments on tblspooling.sp_job_id=tblspooldocuments.sd_job_id and tblspooling.sp_spool_id=tblspooldocuments.sd_spool_id WHERE sp_job_id in " + strJobList;
					rs = Controller.getInstance().getDatabase().getRS(SQL);
					while (rs.next())
					{
						// Documents are grouped by job ID. A row whose sp_spool_id reads 0 is not
						// added to the group, but its job still gets a vector in htb.
						Vector<SpoolDocument> result = htb.get(rs.getLong("sp_job_id"));
						if (result == null)
						{
							result = new Vector<SpoolDocument>();
							htb.put(rs.getLong("sp_job_id"), result);
						}
						SpoolDocument document = new SpoolDocument();
						sdf = new SimpleDateFormat("HHmmyyyyMMdd");
						document.set_jobID(rs.getLong("sp_job_id"));
						document.set_spoolID(rs.getLong("sp_spool_id"));
						try
						{
							document.set_spoolTime(sdf.parse(rs.getString("sp_spooled_at")));
						}
						catch (Exception ex)
						{
						}
						document.set_spoolState(rs.getInt("sp_spool_state"));
						document.set_spoolPriority(rs.getInt("sp_spool_priority"));
						document.set_spoolRecipientAddress(new PhoneNumber(rs.getString("sp_spool_recipient_address")));
						document.set_spooledRecipientType(rs.getInt("sp_spool_type"));
						// The recipient is looked up by its stored class and ID. A contact is
						// attached only if its source is not -1. Unresolved documents are queued
						// for the spool search unless their class is already -2, which
						// updateSpoolContacts sets on rows it has handed to a search.
						int type = rs.getInt("sp_spool_recipient_class");
						String id = rs.getString("sp_spool_recipient_id") == null ? "" : rs.getString("sp_spool_recipient_id");
						ContactItem ci = Controller.getInstance().getContactManager().getContactItem(type, id);
						if (ci != null && ci.getContactSource() != -1)
						{
							document.set_spoolRecipientContact(ci);
						}
						else
						{
							if (rs.getString("sp_spool_recipient_class").equals("-2"))
							{
								// ignore unfound contact
							}
							else
							{
								spoolKeys.add(document);
								spoolNumbers.add(new PhoneNumber(rs.getString("sp_spool_recipient_address")).getPureNumber());
							}
						}

						
						document.set_spoolPages(rs.getInt("sd_pages"));
						if (document.get_spoolID() != 0)
						{
							result.add(document);
						}
						htb.put(rs.getLong("sp_job_id"), result);
					}
				}
				// Derives each job's status from its documents. It starts at 8, switches to 7 when
				// a document is in state 7, and stops at the first document in state 2, 4 or 6,
				// taking that state. Example: states [7, 3, 4] give 7 after the first document,
				// then 4 at the third, where the scan ends. A job with no documents gets an empty
				// vector and keeps its default status.
				for (int i = 0;i<jobList.size();i++){
					SpoolJob job = jobList.get(i);
					Vector<SpoolDocument> vctDocuments = htb.get(job.get_jobID());
					if (vctDocuments != null){
						job.set_documents(vctDocuments);
						job.set_jobStatus(8);
						for (int j=0;j<vctDocuments.size();j++){
							SpoolDocument doc = vctDocuments.get(j);
							if (doc.get_spoolState() == 7){
								job.set_jobStatus(7);
							}
							if (doc.get_spoolState() == 4 || doc.get_spoolState() == 6 || doc.get_spoolState() == 2){
								job.set_jobStatus(doc.get_spoolState());
								break;
							}
						}
					}else{
						job.set_documents(new Vector<SpoolDocument>());
					}
				}
			}catch (Exception ex)
			{
				ex.printStackTrace();
			}
			htbJobs.put(userID, jobList);
			updateSpoolContacts();
		
	}

	/**
	 * Builds one job from the database, with the owner taken from the row and an empty document
	 * vector. Callers set its status and add its documents. A null spool time leaves the date
	 * unset. A time that fails to parse makes the whole method return null, as does a missing row.
	 */
	private SpoolJob createJob(long job_id) {
		String SQL = "SELECT ";
		SQL = SQL + "tblspooling.sp_job_id ,tblspooling.sp_spool_owner_id, tblfaxgroups.fg_id,tblfaxgroups.fg_name,tblspooling.sp_spooled_at ";
		SQL = SQL + "From ";
		SQL = SQL + "tblspooling ";
		SQL = SQL + "left outer join tblfaxgroups on ";
		SQL = SQL + "tblspooling.sp_spool_group_id = tblfaxgroups.fg_id ";
		SQL = SQL + "Where ";
		SQL = SQL + " sp_job_id= " + job_id;
		SQL = SQL + " group By ";
		SQL = SQL + "tblspooling.sp_job_id , tblspooling.sp_spool_owner_id,tblfaxgroups.fg_id,tblfaxgroups.fg_name,tblspooling.sp_spooled_at ";

		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(SQL);
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmyyyyMMdd");
			if (rs.next() == false) {
				return null;
			}
			SpoolJob job = new SpoolJob();
			job.set_jobID(rs.getLong("sp_job_id"));
			if (TypeCasting.nullToEmpty(rs.getString("fg_name")).length() > 0) {
				job.set_jobGroupName(TypeCasting.nullToEmpty(rs.getString("fg_name")));
			} else {
				job.set_jobGroupName(Controller.getInstance().getUserManager().getLocalUser().getUserFullname());
			}
			job.setJobGroupID(rs.getInt("fg_id"));
			job.setOwnID(rs.getLong("sp_spool_owner_id"));
			if (rs.getString("sp_spooled_at")!=null)
			job.setJobDate(sdf.parse(rs.getString("sp_spooled_at")));

			Vector<SpoolDocument> vctDocuments = new Vector<SpoolDocument>();
			job.set_documents(vctDocuments);

			return job;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads every document of one job, matching spoolID against sp_job_id. Unresolved recipients
	 * are queued in spoolKeys and spoolNumbers, including rows already at class -2, but no search
	 * is started here. If the query fails, the documents read so far are returned.
	 */
	private Vector<SpoolDocument> loadDocuments(long spoolID) {
		Vector<SpoolDocument> result = new Vector<SpoolDocument>();
		try {
			String SQL = "SELECT * FROM tblspooling left outer join tblspooldocuments on tblspooling.sp_job_id=tblspooldocuments.sd_job_id and tblspooling.sp_spool_id=tblspooldocuments.sd_spool_id WHERE sp_job_id = " + spoolID;
			IResultSet rs = Controller.getInstance().getDatabase().getRS(SQL);
			while (rs.next()) {
				SpoolDocument document = new SpoolDocument();
				SimpleDateFormat sdf = new SimpleDateFormat("HHmmyyyyMMdd");
				document.set_jobID(rs.getLong("sp_job_id"));
				document.set_spoolID(rs.getLong("sp_spool_id"));
				try {
					document.set_spoolTime(sdf.parse(rs.getString("sp_spooled_at")));
				} catch (Exception ex) {
				}
				document.set_spoolState(rs.getInt("sp_spool_state"));
				document.set_spoolPriority(rs.getInt("sp_spool_priority"));
				document.set_spoolRecipientAddress(new PhoneNumber(rs.getString("sp_spool_recipient_address")));
				document.set_spooledRecipientType(rs.getInt("sp_spool_type"));
				int type = rs.getInt("sp_spool_recipient_class");
				String id = rs.getString("sp_spool_recipient_id") == null ? "" : rs.getString("sp_spool_recipient_id");
				ContactItem ci = Controller.getInstance().getContactManager().getContactItem(type, id);
				if (ci != null && ci.getContactSource() != -1)
				{
					document.set_spoolRecipientContact(ci);
				}
				else
				{
					spoolKeys.add(document);
					spoolNumbers.add(new PhoneNumber(rs.getString("sp_spool_recipient_address")).getPureNumber());
				}

				
				document.set_spoolPages(rs.getInt("sd_pages"));
				if (document.get_spoolID() != 0)
				{
					result.add(document);
				}
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Loads one document by sd_spool_id. Because the filter is on the left-joined documents table,
	 * a spool row with no document row is not found and the method returns null. An unresolved
	 * recipient is searched at once with findContactByPhoneAsyn, with this manager as the
	 * callback, instead of being queued. Any exception, including a time that fails to parse,
	 * returns null.
	 */
	private SpoolDocument createDocument(long spoolID) {
		try {
			String SQL = "SELECT * FROM tblspooling left outer join tblspooldocuments on tblspooling.sp_job_id=tblspooldocuments.sd_job_id and tblspooling.sp_spool_id=tblspooldocuments.sd_spool_id WHERE sd_spool_id = " + spoolID;
			IResultSet rs = Controller.getInstance().getDatabase().getRS(SQL);
			if (rs.next() == false) {
				return null;
			}
			SpoolDocument document = new SpoolDocument();
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmyyyyMMdd");
			document.set_spoolID(rs.getLong("sp_spool_id"));
			document.set_jobID(rs.getLong("sp_job_id"));
			if (rs.getString("sp_spooled_at")!=null)
			document.set_spoolTime(sdf.parse(rs.getString("sp_spooled_at")));
			document.set_spoolState(rs.getInt("sp_spool_state"));
			document.set_spoolPriority(rs.getInt("sp_spool_priority"));
			document.set_spooledRecipientType(rs.getInt("sp_spool_type"));
			int type = rs.getInt("sp_spool_recipient_class");
			String id = rs.getString("sp_spool_recipient_id") == null ? "" : rs.getString("sp_spool_recipient_id");
			ContactItem ci = Controller.getInstance().getContactManager().getContactItem(type, id);
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "createDocument", "load spool job contact:"+ci);
			if (ci != null && ci.getContactSource() != -1)
			{
				document.set_spoolRecipientContact(ci);
			}
			else
			{
				Controller.getInstance().getContactManager()
						.findContactByPhoneAsyn(new PhoneNumber(rs.getString("sp_spool_recipient_address")).getPureNumber(), document, this);
			}
			document.set_spoolRecipientAddress(new PhoneNumber(rs.getString("sp_spool_recipient_address")));
			document.set_spoolPages(rs.getInt("sd_pages"));
			System.out.println("Document id:"+rs.getLong("sd_spool_id")+", job:"+rs.getLong("sp_job_id")+", pages:"+rs.getInt("sd_pages"));
			return document;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads the user on the first call. If loading fails, the error is logged and null is
	 * returned.
	 */
	public Vector<FaxEntry> getFaxes(long userID) {
		if (htbFaxes.get(userID) == null){
			try {loadFax(userID);}catch(Exception ex){Controller.getInstance().getLogger().LogException(ex);}
		}
		return htbFaxes.get(userID);
	}

	/**
	 * Returns a new vector holding only the user's INBOX entries, whatever status is passed. The
	 * entries inside it are the same objects as those in the cache.
	 */
	public Vector<FaxEntry> getFaxes(long userID, int status) {
		if (htbFaxes.get(userID) == null){
			try {loadFax(userID);}catch(Exception ex){Controller.getInstance().getLogger().LogException(ex);}
		}
		Vector<FaxEntry> faxes = htbFaxes.get(userID);
		Vector<FaxEntry> newFaxes = new Vector<FaxEntry>();
		for (FaxEntry entry: faxes){
			if (entry.getStatus() == FaxEntry.FE_STATUS.INBOX){
				newFaxes.add(entry);
			}
		}
		return newFaxes;
	}
	
	/**
	 * Loads the user's jobs on the first call. If loading fails, the error is logged and null is
	 * returned.
	 */
	public Vector<SpoolJob> getJobs(long userID) {
		if (htbJobs.get(userID) == null){
			try {loadJobs(userID);}catch(Exception ex){Controller.getInstance().getLogger().LogException(ex);}
		}
		return htbJobs.get(userID);
	}

	/**
	 * Adding a listener that is already registered has no effect.
	 */
	public void addFaxListener(IFaxListener li) {
		if (faxListeners.contains(li) == false) {
			faxListeners.add(li);
		}
	}

	public void removeFaxListener(IFaxListener li) {
		faxListeners.remove(li);
	}

	/**
	 * Each fax fire method walks the listeners while holding the faxListeners lock. It skips a
	 * listener whose user ID is not -1 and has no cached fax list, so a listener with ID -1
	 * receives events for every user.
	 */
	public void fireDeleteFaxEvent(long fax_id) {
		synchronized (faxListeners) {
			for (int i = 0; i < faxListeners.size(); i++) {
				IFaxListener li = faxListeners.get(i);
				if (li.getUserID() != -1 && htbFaxes.get(li.getUserID()) == null ){
					continue;
				}
				li.deleteFax(fax_id);
			}
		}
	}

	public void fireUpdateFaxEvent(long fax_id, int oldStatus, int newStatus) {
		synchronized (faxListeners) {
			for (int i = 0; i < faxListeners.size(); i++) {
				IFaxListener li = faxListeners.get(i);
				if (li.getUserID() != -1 && htbFaxes.get(li.getUserID()) == null ){
					continue;
				}
				li.updateFax(fax_id, oldStatus, newStatus);
			}
		}
	}

	/**
	 * Called both for faxes new to the cache and for cached faxes whose status changes to 0.
	 */
	public void fireNewFaxEvent(FaxEntry entry) {
		synchronized (faxListeners) {
			for (int i = 0; i < faxListeners.size(); i++) {
				IFaxListener li = faxListeners.get(i);
				if (li.getUserID() != -1 && htbFaxes.get(li.getUserID()) == null ){
					continue;
				}
				li.newFax(entry);
			}
		}
	}

	public void fireContactInfoUpdated(FaxEntry entry) {
		synchronized (faxListeners) {
			for (int i = 0; i < faxListeners.size(); i++) {
				IFaxListener li = faxListeners.get(i);
				if (li.getUserID() != -1 && htbFaxes.get(li.getUserID()) == null ){
					continue;
				}
				li.contactInfoUpdated(entry);
			}
		}
	}

	/**
	 * There is no -1 exception for spool listeners: a listener is called only when its own user
	 * has a cached job list.
	 */
	public void fireContactInfoUpdated(SpoolDocument entry) {
		synchronized (spoolListeners) {
			for (int i = 0; i < spoolListeners.size(); i++) {
				ISpoolListener li = spoolListeners.get(i);
				if (htbJobs.get(li.getUserID()) == null ){
					continue;
				}
				li.contactInfoUpdated(entry);
			}
		}
	}
	
	/**
	 * searchFound uses this for a job that is cached and not multi-destination, once a document
	 * recipient is resolved.
	 */
	public void fireContactInfoUpdated(SpoolJob entry) {
		synchronized (spoolListeners) {
			for (int i = 0; i < spoolListeners.size(); i++) {
				ISpoolListener li = spoolListeners.get(i);
				if (htbJobs.get(li.getUserID()) == null ){
					continue;
				}
				li.contactInfoUpdated(entry);
			}
		}
	}
	

	/**
	 * Handles a fax status event for a fax group by updating the cached list of every member of
	 * that group.
	 */
	private class MessagingCallBacks extends MessagingAdapter {
		@Override
		public void OnEvent_Messaging_FaxStatusChanged(long request_id, int fax_group_id, int fax_id, int fax_status,
				int user_id) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Messaging_FaxStatusChanged"
					,"fax_group_id:" + fax_group_id + ",fax_id:" + fax_id + ",fax_status:" + fax_status + ",user_id:"
							+ user_id);
			// The database work and the listener calls run on a new thread per event, so this
			// callback returns at once. The thread does not lock the fax lists it changes.
			new Thread(){
				@Override
				public void run(){	
					String sql = "SELECT * FROM tblfaxgroupsusers WHERE tblfaxgroupsusers.fgu_fg_id="+fax_group_id;
					try{
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						while(rs.next()){
							int realUserID = rs.getInt("fgu_user_id");
							// getFaxes loads a member who is not yet cached, so one event can
							// trigger a full fax load for any group member.
							Vector<FaxEntry> faxList = getFaxes(realUserID);
							if (faxList == null) {
								continue;
							}
							FaxEntry currentEntry = null;
							for (int i = 0; i < faxList.size(); i++) {
								FaxEntry entry = faxList.get(i);
								if (entry != null && entry.getFaxID() == fax_id) {
									currentEntry = entry;
									break;
								}
							}
							
							if (currentEntry != null)
							{
								// an entry already in status 2 that gets status 2 again is removed
								if (currentEntry.getStatus() == FaxEntry.FE_STATUS.DELETED && fax_status == 2) {
									fireDeleteFaxEvent(fax_id);
									faxList.remove(currentEntry);
								} else {

									// Any other change stores the new status first and then
									// notifies. Status 0 also fires a new-fax event before the
									// update event, so listeners see the fax both as new and as
									// updated.
									int oldStatus = currentEntry.getStatus();
									currentEntry.setStatus(fax_status);
									// else move it or update info
									if (fax_status == 0) {
										fireNewFaxEvent(currentEntry);
										fireUpdateFaxEvent(fax_id, oldStatus, fax_status);
									} else {
										fireUpdateFaxEvent(fax_id, oldStatus, fax_status);
									}
								}
							}
							else
							{
								// a new fax (one that didn't exist in
								// the client's list)

								System.out.println("Receiveing new Fax");
								// The entry is read from the database as this member sees it, and
								// it is appended at the end of a list that was loaded newest
								// first.
								FaxEntry entry = createFaxEntry(fax_id, fax_status, realUserID);
								
								faxList.add(entry);
								fireNewFaxEvent(entry);
								if (entry.get_fax_associated_contact() != null)
									fireContactInfoUpdated(entry);
							}
							// Box counts are reloaded once per member, so an event for a group of
							// n members runs n full reloads of the box table.
							loadUserFaxBoxes();
						}
					}catch(Exception ex){
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
			}.start();
		}
	}

	/**
	 * Asks the server to change the fax status. The cached entry is changed only by the status
	 * handler. A move to the box the entry is already in is skipped, except for box 2, which is
	 * always sent. A status-2 event for an entry already in DELETED removes that entry.
	 */
	public void moveEntry(FaxEntry entry, int newBox) {
		if (entry.getStatus() == newBox && newBox != 2)
		{
			return;
		}
		HM550Message msg;
		try {
			msg = Controller.getInstance().getConnection().Request_Messaging_FaxChangeStatus(entry.getFaxID(), newBox);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Searches the user's list in order, loading it first if needed. Returns null when the list
	 * cannot be loaded or holds no fax with that ID.
	 */
	public FaxEntry getEntry(long fax_id, long userID){
		FaxEntry currentEntry = null;
		Vector<FaxEntry> faxList = getFaxes(userID);
		if (faxList == null) {
			return null;
		}
		for (int i = 0; i < faxList.size(); i++) {
			FaxEntry entry = faxList.get(i);
			if (entry.getFaxID() == fax_id) {
				currentEntry = entry;
				break;
			}
		}
		return currentEntry;
	}

	/**
	 * Both handlers hold the FaxManager instance lock, so they never run at the same time as each
	 * other.
	 */
	private class SpoolingCallBacks extends SpoolerAdapter {
		@Override
		public void OnEvent_Spooler_EntryStateChanged(long request_id, int spool_id, int state) {
			synchronized (FaxManager.this)
			{
				System.out.println("OnEvent_Spooler_EntryStateChanged:" + request_id + "," + spool_id + "," + state);
				// Events with a state below 3 are ignored.
				if (state < 3)
					return;
				// The owner is read from the spool row. If the row is missing or the query fails,
				// userID stays 0 and the event is dropped unless jobs are cached under user 0.
				String sql = "SELECT * FROM tblspooling WHERE sp_spool_id=" + spool_id;
				long userID = 0;
				try{
					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
					if (rs.next()){
						userID = rs.getLong("sp_spool_owner_id");
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				// Only an owner with a cached list is updated. Unlike the job handler, this method
				// creates no list.
				if (htbJobs.get(userID) == null)
					return;

				Vector<SpoolJob> jobs = htbJobs.get(userID);
				for (int i = 0; i < jobs.size(); i++)
				{
					SpoolJob job = jobs.get(i);
					Vector<SpoolDocument> docs = job.get_documents();
					// Scans every cached job of the owner for the document. State 9 removes the
					// document; any other state is stored and reported along with the old state.
					for (int j = 0; j < docs.size(); j++)
					{
						SpoolDocument doc = docs.get(j);
						if (doc.get_spoolID() == spool_id)
						{
							if (state == 9)
							{
								job.deleteDocument(spool_id);
								fireDocumentDeleted(job, doc);
								return;
							}
							try
							{
								int oldStatus = job.getDocument(spool_id).get_spoolState();
								job.getDocument(spool_id).set_spoolState(state);
								fireDocumentStateChanged(job, doc, oldStatus, state);
								return;
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}
				}
				// A document that is not cached is read from the database. It is added to its job
				// if getJob finds that job cached. Otherwise the job is built by createJob, given
				// the event state as its status and appended to this owner's list.
				SpoolDocument doc = createDocument(spool_id);
				if (doc != null)
				{
					doc.set_spoolState(state);
					SpoolJob job = getJob(doc.get_jobID());
					if (job != null)
					{
						job.addDocument(doc);
						fireDocumentAdded(job, doc);
					}
					else
					{
						job = createJob(doc.get_jobID());
						if (job != null)
						{
							job.set_jobStatus(state);
							jobs.add(job);
							fireJobAdded(job);
						}
					}
				}
			}

		}

		@Override
		public void OnEvent_Spooler_JobStateChanged(long request_id, int job_id, int state) {
			synchronized (FaxManager.this)
			{
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Spooler_JobStateChanged"
						,"OnEvent_Spooler_JobStateChanged:" + request_id + "," + job_id + "," + state);
				String sql = "SELECT * FROM tblspooling WHERE sp_job_id=" + job_id;
				long userID = 0;
				long groupID = 0;
				try
				{
					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
					if (rs.next())
					{
						userID = rs.getLong("sp_spool_owner_id");
						groupID = rs.getLong("sp_spool_group_id");
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				// With no owner, a job that has a group is applied to every group member's list.
				// Once a member's job is handled, the loop moves on to the next member.
				if (userID==0){
					if (groupID>0){
						sql = "SELECT fgu_user_id FROM tblfaxgroupsusers WHERE fgu_fg_id=" + groupID;
						try{
							IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
							members:
							while(rs.next()){
								userID =rs.getLong("fgu_user_id");
								// A member with no list is given an empty one. From then on that
								// member's spool listeners pass the htbJobs check and receive
								// events.
								if (htbJobs.get(userID) == null)
								{
									Vector<SpoolJob> jobs = new Vector<SpoolJob>();
									htbJobs.put(userID, jobs);
								}

								Vector<SpoolJob> jobs = htbJobs.get(userID);
								Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Spooler_JobStateChanged"
										, "jobs length:" + jobs.size() + ",userid:" + userID);
								for (int i = 0; i < jobs.size(); i++)
								{
									SpoolJob job = jobs.get(i);
									if (job.get_jobID() == job_id)
									{
										if (state == 9)
										{
											// In this group branch, status 9 is stored on the job
											// before it is removed and reported.
											job.set_jobStatus(9);
											jobs.remove(job);
											Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Spooler_JobStateChanged", "fire deleted event");
											fireJobDeleted(job);
											continue members;
										}
										int oldStatus = job.get_jobStatus();
										job.set_jobStatus(state);
										fireJobStateChanged(job, oldStatus, state);
										continue members;
									}
								}
								// createJob runs once for each member without a match, so each
								// member gets its own SpoolJob object for the same job ID.
								SpoolJob job = createJob(job_id);
								if (job != null)
								{
									job.set_jobStatus(state);
									jobs.add(job);
									fireJobAdded(job);
								}
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else{
						// CANNOT FIND OWNER
						Iterator<Long> it = htbJobs.keySet().iterator();
						while (it.hasNext()){
							userID = it.next();
							Vector<SpoolJob> jobs = htbJobs.get(userID);
							for (SpoolJob job:jobs){
								if (job.get_jobID() == job_id){
									jobs.remove(job);
									Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Spooler_JobStateChanged", "fire deleted event");
									fireJobDeleted(job);
									break;
								}
							}
						}
					}
					return;		
				}
				// An owner with no cached list gets an empty one, so a new job can be stored and
				// that owner's listeners start receiving spool events.
				if (htbJobs.get(userID) == null)
				{
					Vector<SpoolJob> jobs = new Vector<SpoolJob>();
					htbJobs.put(userID, jobs);
				}

				Vector<SpoolJob> jobs = htbJobs.get(userID);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Spooler_JobStateChanged"
						, "jobs length:" + jobs.size() + ",userid:" + userID);
				for (int i = 0; i < jobs.size(); i++)
				{
					SpoolJob job = jobs.get(i);
					if (job.get_jobID() == job_id)
					{
						if (state == 9)
						{
							jobs.remove(job);
							Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Spooler_JobStateChanged", "fire deleted event");
							fireJobDeleted(job);
							return;
						}
						int oldStatus = job.get_jobStatus();
						job.set_jobStatus(state);
						fireJobStateChanged(job, oldStatus, state);
						return;
					}
				}
				SpoolJob job = createJob(job_id);
				if (job != null)
				{
					job.set_jobStatus(state);
					jobs.add(job);
					fireJobAdded(job);
				}
			}
		}
	}

	/**
	 * Finds a cached job by asking the database for its owner and then scanning that owner's list.
	 * Returns null when that list is not loaded or does not contain the job. Every call runs a
	 * query.
	 */
	public SpoolJob getJob(long jobID) {
		SpoolJob job = null;

		String sql = "SELECT * FROM tblspooling WHERE sp_job_id=" + jobID;
		long userID = 0;
		try{
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next()){
				userID = rs.getLong("sp_spool_owner_id");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		if (htbJobs.get(userID) != null) {
			Vector<SpoolJob> jobList = htbJobs.get(userID);
			for (int i = 0; i < jobList.size(); i++) {
				SpoolJob t = jobList.get(i);
				if (t.get_jobID() == jobID) {
					job = t;
					break;
				}
			}
		}
		return job;
	}

	/**
	 * Sends a cancel request only. The cache is changed by the job state handler, not here.
	 */
	public void deleteJob(SpoolJob job) {
		HM550Message msg;
		try {
			msg = Controller.getInstance().getConnection().Request_Spooler_CancelJob((int) job.get_jobID());
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the single dependency name "UserManager". startModule reads the local user through
	 * the user manager.
	 */
	public String[] getDependsList() {
		return new String[] { "UserManager" };
	}

	public void addSpoolListener(ISpoolListener spoolListener) {
		if (spoolListeners.contains(spoolListener) == false)
			spoolListeners.add(spoolListener);
	}

	public void removeSpoolListener(ISpoolListener spoolListener) {
		spoolListeners.remove(spoolListener);
	}

	/**
	 * The job and document fire methods walk spoolListeners without taking its lock, unlike the
	 * contact-updated methods.
	 */
	public void fireJobAdded(SpoolJob job) {
		for (int i = 0; i < spoolListeners.size(); i++) {
			ISpoolListener li = spoolListeners.get(i);
			if (htbJobs.get(li.getUserID()) == null ){
				continue;
			}
			li.jobAdded(job);
		}
	}

	public void fireJobStateChanged(SpoolJob job, int oldStatus, int status) {
		for (int i = 0; i < spoolListeners.size(); i++) {
			ISpoolListener li = spoolListeners.get(i);
			if (htbJobs.get(li.getUserID()) == null ){
				continue;
			}
			li.jobStateChanged(job, oldStatus, status);
		}
	}

	public void fireJobDeleted(SpoolJob job) {
		for (int i = 0; i < spoolListeners.size(); i++) {
			ISpoolListener li = spoolListeners.get(i);
			if (htbJobs.get(li.getUserID()) == null ){
				continue;
			}
			li.jobDeleted(job);
		}
	}

	public void fireDocumentAdded(SpoolJob job, SpoolDocument doc) {
		for (int i = 0; i < spoolListeners.size(); i++) {
			ISpoolListener li = spoolListeners.get(i);
			if (htbJobs.get(li.getUserID()) == null ){
				continue;
			}
			li.documentAdded(job, doc);
		}
	}

	public void fireDocumentStateChanged(SpoolJob job, SpoolDocument doc, int oldStatus, int state) {
		for (int i = 0; i < spoolListeners.size(); i++) {
			ISpoolListener li = spoolListeners.get(i);
			if (htbJobs.get(li.getUserID()) == null ){
				continue;
			}
			li.documentStateChanged(job, doc, oldStatus, state);
		}
	}

	public void fireDocumentDeleted(SpoolJob job, SpoolDocument doc) {
		for (int i = 0; i < spoolListeners.size(); i++) {
			ISpoolListener li = spoolListeners.get(i);
			if (htbJobs.get(li.getUserID()) == null ){
				continue;
			}
			li.documentDeleted(job, doc);
		}
	}

	/**
	 * Receives search results for faxes and for spool documents. A fax that already has a contact
	 * from a real source is left alone. A not-found result (source -1) marks the fax -2, but only
	 * when both client-settings checks pass. A found contact is inserted into the contact cache
	 * and the fax is linked to it. In both cases the entry gets ci and listeners are notified,
	 * even if a database step failed.
	 */
	@Override
	public void searchFound(Object key, String searchData, ContactItem ci) {
		if (key instanceof FaxEntry) {
			FaxEntry faxEntry = (FaxEntry) key;
			if (faxEntry.get_fax_associated_contact() != null
					&& faxEntry.get_fax_associated_contact().getContactSource() != -1) {
				// already got it found
			} else {
				try {
					if (ci.getContactSource() == -1) {
						if (Controller.getInstance().getClientSettings().isOutlookAccessable() && Controller.getInstance().getClientSettings().isImportOutlookContacts())
						{
							String sql = "UPDATE tblFaxes SET fax_contact_cache_id=-2 WHERE fax_id="
									+ ((FaxEntry) key).getFaxID();
							Controller.getInstance().getDatabase().execute(sql);
						}
					} else {
						// The last-modified stamp uses yyMMddHHmmss. Text goes into E'' literals
						// with backslashes doubled and quotes escaped with a backslash. Example:
						// it's is written as E'it\'s'.
						SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
						String strDate = sdf.format(new Date());
						// The new cache row's ID is taken from the sequence before the insert, so
						// the same value can then be written into fax_contact_cache_id.
						long index = Controller.getInstance().getDatabase().getNextSequenceValue("tblcontactcache_cc_entry_id_seq");// cc_entry_id
						String sql = "INSERT INTO tblcontactcache (cc_entry_id,cc_contact_number,cc_contact_firstname,cc_contact_surname,cc_contact_company,cc_owner_id,cc_source_id,cc_object_id,cc_last_modified,cc_last_accessed) VALUES "
								+ "("
								+ index
								+ ",E'"
								+ String.valueOf(searchData).replace("\\", "\\\\").replace("'", "\\'")
								+ "',E'"
								+ ci.getContactFirstname().replace("\\", "\\\\").replace("'", "\\'")
								+ "',E'"
								+ ci.getContactSurname().replace("\\", "\\\\").replace("'", "\\'")
								+ "',E'"
								+ ci.getContactCompany().replace("\\", "\\\\").replace("'", "\\'")
								+ "',"
								+ Controller.getInstance().getUserManager().getLocalUser().getUserID()
								+ ","
								+ ci.getContactSource()
								+ ",E'"
								+ ci.getEntryID().replace("\\", "\\\\").replace("'", "\\'")
								+ "',E'" + strDate + "','')";
						Controller.getInstance().getDatabase().execute(sql);
						sql = "UPDATE tblFaxes SET fax_contact_cache_id=" + index + " WHERE fax_id="
								+ ((FaxEntry) key).getFaxID();
						Controller.getInstance().getDatabase().execute(sql);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				((FaxEntry) key).set_set_associated_contact(ci);
				fireContactInfoUpdated((FaxEntry) key);
			}

		} else if (key instanceof SpoolDocument) {
			// A spool result is applied only when a real contact came back: source 0 or above and
			// a non-empty entry ID. Otherwise the document and its row stay unchanged.
			SpoolDocument doc = (SpoolDocument) key;
			if (ci.getContactSource() >= 0 && ci.getEntryID()!=null && ci.getEntryID().length()>0){
				doc.set_spoolRecipientContact(ci);
				try {
					String sql = "UPDATE tblspooling SET sp_spool_recipient_class=" + ci.getContactSource() + " , sp_spool_recipient_id=E'" + ci.getEntryID().replace("\\", "\\\\").replace("'", "\\'") + "' WHERE sp_spool_id=" + doc.get_spoolID() + "";
					Controller.getInstance().getDatabase().execute(sql);
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
				fireContactInfoUpdated(doc);
				// getJob runs a database query on each of these calls.
				if (getJob(doc.get_jobID()) != null && !getJob(doc.get_jobID()).isMultiDest())
				    fireContactInfoUpdated(getJob(doc.get_jobID()));
			}
		}
	}

	/**
	 * Copies the fax from the server into the given file in reads of up to 4096 bytes. The stream
	 * uses the local user's ID and the key "IN|" followed by the fax ID. The FileOutputStream is
	 * opened, truncating the file, before the first read.
	 */
	public void downloadFax(FaxEntry entry, File file) throws Exception {
		byte[] buffer = new byte[4096];
		ServerFileInputStream vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(),Controller
				.getInstance().getConnection(), 5L,
				(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), "IN|" + entry.getFaxID());
		int b;
		FileOutputStream fOut = new FileOutputStream(file);
		try {
			// The streams are closed only when the copy finishes. After an exception it is
			// printed and passed on to the caller, and the streams stay open.
			while ((b = vslFile.read(buffer)) != -1) {
				fOut.write(buffer, 0, b);
			}
			fOut.close();
			vslFile.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	
	/**
	 * Empties the caches and both listener lists and drops the callback references. It does not
	 * call removeListener on the connection.
	 */
	public void dispose(){
		htbFaxes.clear();
		htbJobs.clear();
		userFaxBoxes.clear();
		synchronized (faxListeners) {
			faxListeners.clear();
		}
		
		synchronized (spoolListeners) {
			spoolListeners.clear();
		}
		
		messagingCallBack = null;
		spoolingCallback = null;
		
	}
	
	/**
	 * Answers from the group IDs collected by loadFax. Before any load it returns false.
	 */
	public boolean isMultiUserFaxbox(int groupID){
		return multiuserFaxGroups.contains(groupID);
	}
}

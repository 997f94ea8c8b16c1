/*
 * Keeps the local user's attendant layout, which is a set of groups whose buttons are each bound
 * to a contact, in step between in-memory models and the tblattendantgroups and
 * tblattendantbuttons tables. load rebuilds the groups from the database, drops button rows whose
 * group is gone, then writes a backup file and logs its MD5. The group operations write the
 * database and then update the shared attendantGroups vector and notify the registered listeners.
 * populatedGroup and copyAttendantGroupsAndButtonsFromUser build whole layouts by calling
 * addNewGroup once per group and addAttendantButton once per button, and sortGroup renumbers a
 * group's buttons in memory and in the table.
 */
package evralio.vsl.backend.myattendant;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class MyAttendantManager {

	/**
	 * Puts buttons that have a contact before buttons that have none, and orders the rest by a
	 * name key that is compared without regard to case. sortGroup uses it to compact and
	 * alphabetise a group.
	 */
	private class ButtonComparator implements Comparator<MyAttendantButtonModel> {
		private int sortOrder = 0;

		ButtonComparator(int order) {
			sortOrder = order;
		}

		/**
		 * The key starts as the primary name followed by the extension. The secondary name and
		 * extension are appended only when both keys tie. Example with FirstLastName: "Ann"+"201"
		 * against "ann"+"201" ties, so the surnames are appended and they decide the order. A null
		 * name part adds nothing to its key.
		 */
		public int compare(MyAttendantButtonModel m1, MyAttendantButtonModel m2) {
			// instanceof is false only when an argument is null, so a null button compares equal
			// to anything.
			if (m1 instanceof MyAttendantButtonModel
					&& m2 instanceof MyAttendantButtonModel) {

				String str1 = "";
				String str2 = "";
				if (m1.getContact() == null
						&& m2.getContact() == null) {
					return 0;
				} else if (m1.getContact() != null
						&& m2.getContact() == null) {
					// Returning -1 here and 1 below moves empty slots to the end of the group
					// after a sort.
					return -1;
				} else if (m1.getContact() == null
						&& m2.getContact() != null) {
					return 1;
				} else {
					// Any sortOrder other than FirstLastName, LastFirstName included, compares
					// surname first.
					if (sortOrder == SortOrder.FirstLastName) {
						if (m1.getContact().getContactFirstname() != null)
							str1 += m1.getContact().getContactFirstname()
									+ m1.getContact().getContactPhoneExtension();
						if (m2.getContact().getContactFirstname() != null)
							str2 += m2.getContact().getContactFirstname()
									+ m2.getContact().getContactPhoneExtension();

						if (str1.equalsIgnoreCase(str2)) {
							if (m1.getContact().getContactSurname() != null)
								str1 += m1.getContact().getContactSurname()
										+ m1.getContact().getContactPhoneExtension();
							if (m2.getContact().getContactSurname() != null)
								str2 += m2.getContact().getContactSurname()
										+ m2.getContact().getContactPhoneExtension();
						}
					} else {
						if (m1.getContact().getContactSurname() != null)
							str1 += m1.getContact().getContactSurname()
									+ m1.getContact().getContactPhoneExtension();
						if (m2.getContact().getContactSurname() != null)
							str2 += m2.getContact().getContactSurname()
									+ m2.getContact().getContactPhoneExtension();

						if (str1.equalsIgnoreCase(str2)) {
							if (m1.getContact().getContactFirstname() != null)
								str1 += m1.getContact().getContactFirstname()
										+ m1.getContact().getContactPhoneExtension();
							if (m2.getContact().getContactFirstname() != null)
								str2 += m2.getContact().getContactFirstname()
										+ m2.getContact().getContactPhoneExtension();
						}
					}

				}
				// A result of 0 leaves the pair in its current order, because Collections.sort is
				// stable.
				return str1.compareToIgnoreCase(str2);
			}
			return 0;
		}
	}

	/**
	 * Set to true only at the very end of a load that throws nothing. It is never reset.
	 */
	private boolean loaded = false;
	/**
	 * The same vector is handed out by getAttendantGroup, so callers see every later add, remove
	 * and clear.
	 */
	private Vector<MyAttendantGroupModel> attendantGroups = new Vector<MyAttendantGroupModel>();
	/**
	 * addMyAttendantGroupListener refuses duplicates, so each listener is called at most once per
	 * event.
	 */
	private Vector<MyAttendGroupListener> listeners = new Vector<MyAttendGroupListener>();
	
	/**
	 * Codes passed as sortOrder to populatedGroup, sortGroup and ButtonComparator.
	 */
	public class SortOrder {
		public static final int LastFirstName = 1;
		public static final int FirstLastName = 2;
	}

	public class GroupType {
		public static final int Department = 1;
		public static final int Site = 2;
	}
	
	/**
	 * New deletes the local user's whole layout before populating. Append adds the new groups
	 * after the existing ones.
	 */
	public class CreateType {
		public static final int Append = 1;
		public static final int New = 2;
	}
	
	public boolean isLoaded() {
		return this.loaded;
	}
	

	/**
	 * Returns a new array on each call, naming the two managers this one lists as dependencies.
	 */
	public String[] getDependsList() {
		return new String[] { "UserManager", "VoiceMailManager" };
	}

	/**
	 * Clears the in-memory groups first, so a failure part way leaves only the groups read so far.
	 */
	public void load() {
		attendantGroups.clear();
		String sql = "";
		try {
			// Removes the local user's button rows whose group no longer belongs to that user.
			// This also sweeps up the buttons left behind by removeGroup, which deletes only the
			// group row.
			sql = "delete from tblattendantbuttons where button_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID()
					+ " AND button_group_id NOT IN (SELECT group_id FROM tblattendantgroups WHERE group_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID() + " )";
			Controller.getInstance().getDatabase().execute(sql);

			sql = "SELECT * FROM tblattendantgroups WHERE group_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID() + " ORDER BY group_priority";
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			// A user with no groups gets a single 'Default' group with priority 1. The same SELECT
			// then runs again, because this next() has already consumed the first row.
			if (!rs.next()) {
				
				String strInsert = "INSERT INTO tblattendantgroups (group_id,group_priority,group_name,group_user_id) VALUES (nextval('tblattendantgroups_group_id_seq'),1,'Default',"
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID() + ")";
				Controller.getInstance().getDatabase().execute(strInsert);
				
			}
			
			rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				MyAttendantGroupModel gp = new MyAttendantGroupModel();
				gp.setGroupID(rs.getInt("group_id"));
				gp.setGroupName(rs.getString("group_name"));
				gp.setGroupPriority(rs.getInt("group_priority"));

				// Rows are sorted by index, then by id descending. When two rows share an index,
				// the later set() wins, so the slot ends up holding the row with the lowest
				// button_id.
				sql = "SELECT * FROM tblattendantbuttons WHERE button_group_id="
						+ rs.getInt("group_id") + " ORDER BY button_index,button_id desc";
				IResultSet ts = Controller.getInstance().getDatabase().getRS(sql);
				while (ts.next()) {
					MyAttendantButtonModel button = new MyAttendantButtonModel();
					button.setButton_id(ts.getInt("button_id"));

					int index = ts.getInt("button_index");
					// A non-numeric source throws here, and the catch below then ends the whole
					// load with loaded still false.
					int source = Integer.parseInt(ts.getString("button_directory_source"));
					// map the stored directory source to the contact source
					int normalSource = 0;
					// Example: a stored source of 3 is looked up with 1, and a stored source of 4
					// with 3. Any value outside 1 to 5 becomes -1.
					switch (source) {
					case 1 :
						normalSource = 0;
						break;
					case 2 :
						normalSource = 2;
						break;
					case 3 : //outlook
						normalSource = 1;
						break;
					case 4 :
						normalSource = 3;
						break;
					case 5 :
						normalSource = 4;
						break;
					default :
						normalSource = -1;
						break;
					}
					String id = ts.getString("button_source_id");

					Controller.getInstance().getLogger().LogStandard(
							this.getClass(),
							"load",
							"group name:" + rs.getString("group_name")
									+ ",index:" + index + ",source:"
									+ normalSource + ",id:" + id);
					ContactItem item = null;
					// Unmapped sources are looked up with the fixed source 32 and the raw id.
					if (normalSource == -1) {
						item = Controller.getInstance().getContactManager()
								.getContactItem(32, id);
					} else {
						item = Controller.getInstance().getContactManager()
								.getContactItem(normalSource, id);
					}
					// A missing contact becomes a placeholder rather than an empty slot. Its first
					// name is the dictionary phrase and its surname is "src:<mapped
					// source>,id:<id>", for example "src:3,id:abc". updateOutlookContacts depends
					// on this exact surname format.
					if (item == null) {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "load", "failed to load source:" + normalSource + ",id:" + id);
						ContactItem ci = new ContactItem("", Controller
								.getInstance().getLogger(), Controller
								.getInstance().getConnection(), Controller
								.getInstance().getUserManager());
						ci.setContactSource(-1);
						ci.setContactFirstname(Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact"));
						ci.setContactSurname("src:" + normalSource + ",id:" + id);
						button.setContact(ci);
					} else {
						button.setContact(item);
					}
					// Only buttons with an in-range index and a contact are placed; placeholders
					// (source -1) are kept. Indexes at or past getButtonCount() are dropped
					// from the model, but their rows stay in the table.
					if (index < gp.getButtonCount() && button.getContact() != null) {
						button.setIndex(index);
						gp.getButtons().set(index, button);
					}
				}
				gp.setGroupID(rs.getInt("group_id"));
				attendantGroups.add(gp);
			}

			// back up the layout to a temp file and log its md5
			MyAttendantBackup backup = new MyAttendantBackup();
			// Adds a separator when tmpdir lacks one, so "/tmp" becomes "/tmp/".
			String tmpDir = System.getProperty("java.io.tmpdir");
			if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\"))
				tmpDir += "/";
			
			System.out.println("BACKUP TO:" + tmpDir + "defaultMyAttendantBackup.bak");
			
		    // Opening the output stream truncates the file. Backup then writes it, and the input
		    // stream opened on the same file is read for the MD5 only after Backup returns.
		    File file = new File(tmpDir + "defaultMyAttendantBackup.bak");
		    FileOutputStream fos = new FileOutputStream(file);
		    FileInputStream fis = new FileInputStream(file);
		    backup.Backup(fos,(int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),-1,"");
			String md5 = Tools.getMD5(fis);
			
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "load", "init caculate md5 for layout:" + md5);
			fos.close();
			fis.close();

			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"load", attendantGroups.size() + "Items Loaded");
			loaded = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Retries only the placeholders made by load whose mapped source was 3, that is, a stored
	 * source of 4. Example: the surname "src:3,id:abc" gives realID "abc", which is looked up with
	 * source 3. A hit replaces the placeholder in place; a miss keeps it and is logged.
	 */
	public void updateOutlookContacts() {
		for (MyAttendantGroupModel gm : attendantGroups) {
			for (MyAttendantButtonModel button : gm.getButtons()) {
				// Empty slots are skipped before any name is read.
				if (button.getContact() == null) continue;
				if (button.getContact().getContactFirstname().equals(Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact")) 
						&& button.getContact().getContactSurname().startsWith("src:3")) {
					String realID = button.getContact().getContactSurname().replace("src:3,id:", "");
					
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateOutlookContacts", "Update real id:" + realID);
					
					ContactItem item = Controller.getInstance().getContactManager().getContactItem(3, realID);
					if (item != null) {
						button.setContact(item);
					} else {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateOutlookContacts", "failed to Update real id:" + realID);
					}

				}
			}
		}
	}

	/**
	 * Returns the live vector, not a copy.
	 */
	public Vector<MyAttendantGroupModel> getAttendantGroup() {
		return this.attendantGroups;
	}

	/**
	 * Linear search that returns the first group with this id, or null when none matches.
	 */
	public MyAttendantGroupModel getGroup(int id) {
		for (int i = 0; i < attendantGroups.size(); i++) {
			MyAttendantGroupModel group = attendantGroups.get(i);
			if (group.getGroupID() == id) {
				return group;
			}
		}
		return null;
	}

	/**
	 * get the next group priority for the local user
	 * @return
	 */
	private synchronized int getNextPriority() {
		// Stays 0 when the query returns no row or throws.
		int result = 0;
		
		String sql = "SELECT MAX(group_priority) AS max_priority FROM tblattendantgroups WHERE group_user_id="
				+ Controller.getInstance().getUserManager().getLocalUser()
						.getUserID();
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next()) {
				int current_max = rs.getInt("max_priority");
				// Example: existing priorities 1, 2 and 5 give 6. This is the value that
				// addNewGroup stores.
				result = current_max + 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Add new group
	 * @param groupName
	 * @return 
	 * @throws Exception
	 */
	public MyAttendantGroupModel addNewGroup(String groupName) throws Exception {
		MyAttendantGroupModel newGroup = new MyAttendantGroupModel();
		newGroup.setGroupName(groupName);
		newGroup.setGroupUserID((int) Controller.getInstance()
				.getUserManager().getLocalUser().getUserID());		
		newGroup.setGroupID((int)Controller.getInstance().getDatabase().getNextSequenceValue("tblattendantgroups_group_id_seq"));
		int nextPriority = getNextPriority();
		newGroup.setGroupPriority(nextPriority);

		String sql = "INSERT INTO tblattendantgroups (group_id,group_priority,group_name,group_user_id) VALUES ("
				+ newGroup.getGroupID() + ","
				+ newGroup.getGroupPriority()
				+ ","
				+ "E'"
				+ DBConnection.escapeString(newGroup.getGroupName())
				+ "',"
				+ newGroup.getGroupUserID() + ")";
		Controller.getInstance().getDatabase().execute(sql);

		attendantGroups.add(newGroup);

		fireGroupAdded(newGroup);

		return newGroup;
	}

	/**
	 * remove group from db and attendantGroups
	 * @param id
	 * @throws Exception
	 */
	public void removeGroup(int id) throws Exception {
		String sql = "DELETE FROM tblattendantgroups WHERE group_id=" + id;
		Controller.getInstance().getDatabase().execute(sql);

		for (int i = 0; i < attendantGroups.size(); i++) {
			MyAttendantGroupModel group = attendantGroups
					.get(i);
			if (group.getGroupID() == id) {
				attendantGroups.remove(i);
				fireGroupRemoved(group);
				break;
			}
		}

	}
	
	/**
	 * Create groups of users by department or site
	 * @param createMethod Append or New
	 * @param groupType  Department or Site
	 * @param sortOrder first/last name order
	 * @throws Exception
	 */
	public void populatedGroup(int createMethod,int groupType, int sortOrder) throws Exception {
		
		// A New wipe notifies listeners once with groupAllRemoved rather than once per group.
		if (createMethod == CreateType.New ) {
			String sql = "DELETE FROM tblattendantgroups WHERE group_user_id="
				+ Controller.getInstance().getUserManager().getLocalUser()
						.getUserID();
			Controller.getInstance().getDatabase().execute(sql);
			
			sql = "DELETE FROM tblattendantbuttons WHERE button_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID();
			Controller.getInstance().getDatabase().execute(sql);
			attendantGroups.clear();
			
			fireGroupRemovedAll();
		}
		

		if (groupType == GroupType.Site) {
			// Keeps only the site ids that tblusers uses and tblsites knows. A site that has no
			// tblsites row gets no group.
			String sql = "SELECT user_site_id,site_description  FROM " +
					"(SELECT user_site_id FROM tblusers GROUP BY user_site_id) A  , tblsites  WHERE a.user_site_id=tblsites.site_id ";
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				int siteID = rs.getInt("user_site_id");
				String groupName = rs.getString("site_description");
				MyAttendantGroupModel newGroup = addNewGroup(groupName);
				
				String sqlGroup = "SELECT * FROM tblusers WHERE user_active=1 AND user_site_id="+ siteID;
				
				if (sortOrder == SortOrder.FirstLastName)
					sqlGroup = sqlGroup + " ORDER BY user_firstname||user_extension";
				else
					sqlGroup = sqlGroup + " ORDER BY user_surname||user_extension";
				IResultSet trs = Controller.getInstance().getDatabase().getRS(sqlGroup);
				int index = 0;
				int currentTab = 0;
				// Each group takes at most 100 buttons, and overflow starts a group named with a
				// counter suffix. Example: site "HQ" with 250 active users gives "HQ" with 100
				// buttons, "HQ1" with 100 and "HQ2" with 50.
				while (trs.next()) {
					if (index >= 100) {
						currentTab ++;
						newGroup = addNewGroup(groupName + currentTab);
						index = 0;
					}
					int userID = trs.getInt("user_id");

					// Source 0 is looked up with the user id as text. If the result is null,
					// addAttendantButton writes nothing, but the button is still placed in the
					// model.
					ContactItem ci = Controller.getInstance()
							.getContactManager().getContactItem(0,
									Integer.toString(userID));


					MyAttendantButtonModel button = new MyAttendantButtonModel();
					button.setIndex(index);
					button.setContact(ci);
					button.setGroupID(newGroup.getGroupID());
					addAttendantButton(button,ci);
					newGroup.getButtons().set(index,button);
					// Fires once per button, so listeners see the group fill one slot at a time.
					newGroup.fireDataChangedEvent();
					index++;
				}
			}
		} else if (groupType == GroupType.Department) {
			// Turns null department ids into 0, so that the "No Department" pass below can treat
			// both the same way.
			String sql = "UPDATE tblusers SET user_department_id=0 WHERE user_department_id IS NULL";
			Controller.getInstance().getDatabase().execute(sql);
			// Only departments that have a name in tbldepartments get their own group here,
			// ordered by name.
			sql = " SELECT user_department_id,department_name FROM"+
				" "+
				" (SELECT user_department_id FROM tblusers GROUP BY user_department_id) A LEFT JOIN tbldepartments "+
				" ON A.user_department_id=tbldepartments.department_id WHERE department_name IS NOT NULL order by department_name ";
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				int deptID = rs.getInt("user_department_id");
				String groupName = rs.getString("department_name");
				MyAttendantGroupModel newGroup = addNewGroup(groupName);
				
				String sqlGroup = "SELECT * FROM tblusers WHERE user_active=1 AND user_department_id="+ deptID;
				
				if (sortOrder == SortOrder.FirstLastName)
					sqlGroup = sqlGroup + " ORDER BY user_firstname||user_extension";
				else
					sqlGroup = sqlGroup + " ORDER BY user_surname||user_extension";
				
				IResultSet trs = Controller.getInstance().getDatabase().getRS(sqlGroup);
				int index = 0;
				int currentTab = 0;
				while (trs.next()) {
					if (index >= 100) {
						currentTab ++;
						newGroup = addNewGroup(groupName + currentTab);
						index = 0;
					}
					int userID = trs.getInt("user_id");

					ContactItem ci = Controller.getInstance()
							.getContactManager().getContactItem(0,
									Integer.toString(userID));


					MyAttendantButtonModel button = new MyAttendantButtonModel();
					button.setIndex(index);
					button.setContact(ci);
					button.setGroupID(newGroup.getGroupID());
					addAttendantButton(button,ci);
					newGroup.getButtons().set(index,button);
					newGroup.fireDataChangedEvent();
					index++;
				}
			}
			
			// Picks up the department ids that tbldepartments does not name, including 0 after the
			// update above. All of their users go into one "No Department" series of groups.
			sql = " SELECT user_department_id,department_name FROM"+
			" "+
			" (SELECT user_department_id FROM tblusers GROUP BY user_department_id) A LEFT JOIN tbldepartments "+
			" ON A.user_department_id=tbldepartments.department_id WHERE department_name IS NULL ";
			rs = Controller.getInstance().getDatabase().getRS(sql);

			if (rs.next()) {
				String groupName = "No Department";
				MyAttendantGroupModel newGroup = addNewGroup(groupName);
				int index = 0;
				int currentTab = 0;
				// The query runs again because the check above consumed the first row.
				rs = Controller.getInstance().getDatabase().getRS(sql);
				while (rs.next()) {
					// Id 0, and null or empty ids, select every active user without a department
					// in a single query. Any other unnamed id is queried on its own below.
					if (rs.getString("user_department_id") == null || rs.getString("user_department_id").length() <= 0 || rs.getInt("user_department_id") == 0) {
						String sqlGroup = "SELECT * FROM tblusers WHERE user_active=1 AND (user_department_id is null OR user_department_id=0)";
						// index and currentTab are shared by every id in this pass, so the
						// 100-button limit and the suffix numbering carry on across ids.
						if (sortOrder == SortOrder.FirstLastName)
							sqlGroup = sqlGroup + " ORDER BY user_firstname||user_extension";
						else
							sqlGroup = sqlGroup + " ORDER BY user_surname||user_extension";
						IResultSet trs = Controller.getInstance().getDatabase().getRS(sqlGroup);
						while (trs.next()) {
							if (index >= 100) {
								currentTab ++;
								newGroup = addNewGroup(groupName + currentTab);
								index = 0;
							}
							int userID = trs.getInt("user_id");

							ContactItem ci = Controller.getInstance()
									.getContactManager().getContactItem(0,
											Integer.toString(userID));


							MyAttendantButtonModel button = new MyAttendantButtonModel();
							button.setIndex(index);
							button.setContact(ci);
							button.setGroupID(newGroup.getGroupID());
							addAttendantButton(button,ci);
							newGroup.getButtons().set(index,button);
							newGroup.fireDataChangedEvent();
							index++;
						}
						
						// Skips the per-id query, which would otherwise add the same users again
						// with department 0.
						continue;
					}
					int deptID = rs.getInt("user_department_id");

					String sqlGroup = "SELECT * FROM tblusers WHERE user_active=1 AND user_department_id="+ deptID;

					if (sortOrder == SortOrder.FirstLastName)
						sqlGroup = sqlGroup + " ORDER BY user_firstname||user_extension";
					else
						sqlGroup = sqlGroup + " ORDER BY user_surname||user_extension";

					IResultSet trs = Controller.getInstance().getDatabase().getRS(sqlGroup);
					while (trs.next()) {
						if (index >= 100) {
							currentTab ++;
							newGroup = addNewGroup(groupName + currentTab);
							index = 0;
						}
						int userID = trs.getInt("user_id");

						ContactItem ci = Controller.getInstance()
								.getContactManager().getContactItem(0,
										Integer.toString(userID));

						MyAttendantButtonModel button = new MyAttendantButtonModel();
						button.setIndex(index);
						button.setContact(ci);
						button.setGroupID(newGroup.getGroupID());
						addAttendantButton(button,ci);
						newGroup.getButtons().set(index,button);
						newGroup.fireDataChangedEvent();
						index++;
					}
				}
				
				// Only the group now held in newGroup is re-sorted, which is the last "No
				// Department" group created. The other groups keep the order from SQL ORDER BY.
				sortGroup(newGroup,sortOrder);
			}
		}
	}
	
	
	/**
	 * Replace the local user's groups and buttons with copies of another user's
	 */
	public synchronized void copyAttendantGroupsAndButtonsFromUser(long user_id) {
		// clear
		long myUID = Controller.getInstance().getUserManager()
				.getLocalUser().getUserID();
		try {
			String sql = "DELETE FROM tblattendantgroups WHERE group_user_id="
					+ myUID;
			Controller.getInstance().getDatabase().execute(sql);
			sql = "DELETE FROM tblattendantbuttons WHERE button_user_id="
					+ myUID;
			Controller.getInstance().getDatabase().execute(sql);

			attendantGroups.clear();
			fireGroupRemovedAll();
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		
		// Copies only the groups that appear in some button row whose stored source is neither 3
		// nor 4. Each group is recreated through addNewGroup under the same name, with a new id
		// and the next priority, in the source user's priority order.
		String sql = "SELECT * FROM tblattendantgroups WHERE group_user_id="
				+ user_id + " AND group_id IN (select button_group_id from tblattendantbuttons where button_directory_source<>3 AND button_directory_source<>4) ORDER BY group_priority ";
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				int group_id = rs.getInt("group_id");
				String group_name = rs.getString("group_name");
				if (group_id > -1) {
					MyAttendantGroupModel newGroup = addNewGroup(group_name);
					
					int index = 0;
					sql = "SELECT * FROM tblattendantbuttons WHERE button_group_id="
							+ group_id
							+ " AND button_user_id="
							+ user_id
							+ " AND button_directory_source<>3 AND button_directory_source<>4 ORDER BY button_id ";
					IResultSet buttonsRS = Controller.getInstance()
							.getDatabase().getRS(sql);
					// Each button keeps its stored index. Stored sources 1, 3 and 2 map to 0, 1
					// and 2; any other value is logged and skipped.
					while (buttonsRS.next()) {
						int source = -1;
						int directorySource = buttonsRS
								.getInt("button_directory_source");
						index = buttonsRS.getInt("button_index");

						if (directorySource == 1) {
							source = 0;
						} else if (directorySource == 3) {
							source = 1;
						} else if (directorySource == 2){
							source = 2;
						}
						
						if (source != -1) {
							// The source id is read as an int and turned back into text for the
							// lookup.
							ContactItem ci = Controller.getInstance()
									.getContactManager().getContactItem(
											source,
											Integer.toString(buttonsRS
													.getInt("button_source_id")));

							
							MyAttendantButtonModel button = new MyAttendantButtonModel();
							button.setIndex(index);
							button.setContact(ci);
							button.setGroupID(newGroup.getGroupID());
							addAttendantButton(button,ci);
							newGroup.getButtons().set(index,button);
							newGroup.fireDataChangedEvent();
						} else {
							Controller.getInstance().getLogger().LogStandard(
									this.getClass(),
									"copyAttendantGroupsAndButtonsFromUser",
									"Unknown button_directory_source: " + directorySource);
						}
					}
				}
			} // end groups
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		
	}
	
	/**
	 * Store the button in the database, replacing any button at the same index
	 * 
	 * @param button
	 * @param ci
	 */
	public void addAttendantButton(MyAttendantButtonModel button, ContactItem ci) {
		try {
			if (ci == null) return;
			
			// The row stores the contact's attendant source, not the source used to look the
			// contact up.
			int source = ci.getContactAttendantSource();
			

			String sql = "DELETE FROM tblattendantbuttons WHERE button_user_id="
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID()
					+ " AND button_group_id="
					+ button.getGroupID()
					+ " AND button_index="
					+ button.getIndex();
			Controller.getInstance().getDatabase().execute(sql);
			
			
			long buttonID = Controller.getInstance().getDatabase().getNextSequenceValue("tblattendantbuttons_button_id_seq");

			sql = "INSERT INTO tblattendantbuttons VALUES ("
					+ buttonID
					+ " , "
					+ Controller.getInstance().getUserManager().getLocalUser()
							.getUserID() + " , " + button.getGroupID() + " , "
					+ button.getIndex() + " , " + source + " , " + "'" + ci.getEntryID().replace("\\", "\\\\").replace("'", "''") + "' , " + "''"
					+ " )";
			Controller.getInstance().getDatabase().execute(sql);
			
			button.setButton_id((int)buttonID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Delete the button from the database and clear its contact
	 * 
	 * @param button
	 */
	public void deleteAttendantButton(MyAttendantButtonModel button) {

		String sql = "DELETE FROM tblattendantbuttons WHERE button_id="
				+ button.getButton_id();
		try {
			Controller.getInstance().getDatabase().execute(sql);
			button.setContact(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sort group by contact name according to the sort order
	 * 
	 * @param group
	 * @param sortOrder
	 */
	public void sortGroup(MyAttendantGroupModel group, int sortOrder) {
		
		// Example with FirstLastName: [empty, Bob, Ann] becomes [Ann, Bob, empty], with indexes 0,
		// 1 and 2.
		Collections.sort(group.getButtons(), new ButtonComparator(sortOrder));
		for (int i = 0; i < group.getButtonCount(); i ++) {
			MyAttendantButtonModel btn = group.getButton(i);
			btn.setIndex(i);
			
			// A button_id of 0 marks a button that was never stored, so only its in-memory index
			// changes. A failed UPDATE is printed and the loop goes on to the next button.
			if (btn.getButton_id() != 0) {
				String sql = "UPDATE tblattendantbuttons SET button_index=" + i + " WHERE button_id="+ btn.getButton_id();
			
				try {
					Controller.getInstance().getDatabase().execute(sql);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		
		// A single event after the whole renumbering, so listeners redraw once.
		group.fireDataChangedEvent();
	}

	public void addMyAttendantGroupListener(MyAttendGroupListener li) {
		// Duplicates are judged with equals, through Vector.contains.
		if (listeners.contains(li) == false) {
			listeners.add(li);
		}
	}

	public void removeMyAttendantGroupListener(MyAttendGroupListener li) {
		listeners.remove(li);
	}

	/**
	 * Each fire method calls the listeners synchronously on the caller's thread, in the order they
	 * registered. An exception thrown by one listener stops the rest from being called.
	 */
	public void fireGroupAdded(MyAttendantGroupModel group) {
		for (int i = 0; i < listeners.size(); i++) {
			MyAttendGroupListener li = listeners.get(i);
			li.groupAdded(group);
		}
	}

	public void fireGroupRemoved(MyAttendantGroupModel group) {
		for (int i = 0; i < listeners.size(); i++) {
			MyAttendGroupListener li = listeners.get(i);
			li.groupRemoved(group);
		}
	}

	/**
	 * Sent after the bulk wipes in populatedGroup and copyAttendantGroupsAndButtonsFromUser.
	 */
	public void fireGroupRemovedAll() {
		for (int i = 0; i < listeners.size(); i++) {
			MyAttendGroupListener li = listeners.get(i);
			li.groupAllRemoved();
		}
	}

	public void fireGroupUpdated(MyAttendantGroupModel group) {
		for (int i = 0; i < listeners.size(); i++) {
			MyAttendGroupListener li = listeners.get(i);
			li.groupUpdated(group);
		}
	}
	
	public void fireAllGroupReloaded() {
		for (int i = 0; i < listeners.size(); i++) {
			MyAttendGroupListener li = listeners.get(i);
			li.allGroupLoaded();
		}
	}

	/**
	 * Clears the groups and the listeners but leaves loaded untouched, so isLoaded still returns
	 * true after dispose.
	 */
	public void dispose() {
		attendantGroups.clear();
		synchronized(listeners) {
			listeners.clear();
		}
	}

}

/*
 * Mutable record of one scheduled call as kept in the tblscheduledcalls table: owning user, the
 * contact's source and object id, a phone index or explicit number, the due time and notes.
 * ScheduleCallManager fills it from database rows and writes it back, and getAssociatedDest picks
 * a display label from the linked contact or the number.
 */
package evralio.vsl.backend.schedulecalls;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

public class ScheduleCallItem {
	private int id;
	private int userID;
	private int sourceID;
	private String objID;
	private int phoneIndex;
	private PhoneNumber phoneNumber;
	private Date scheduleTime;
	private String notes;
	
	/**
	 * Contact resolved from sourceID and objID at load time; it may be null when the contact
	 * manager knows no such entry.
	 */
	private ContactItem ci;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getSourceID() {
		return sourceID;
	}

	public void setSourceID(int sourceID) {
		this.sourceID = sourceID;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public int getPhoneIndex() {
		return phoneIndex;
	}

	public void setPhoneIndex(int phoneIndex) {
		this.phoneIndex = phoneIndex;
	}

	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Date getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(Date scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public void setContactItem(ContactItem ci) {
		this.ci = ci;
	}
	
	public ContactItem getContactItem() {
		return ci;
	}
	
	public String toString() {
		
		return "ScheduleCallItem: user:" + this.userID + 
		", sourceID:" + this.sourceID + 
		", objID:" + this.objID + 
		", phoneIndex:" + this.phoneIndex + 
		", phoneNumber:" + this.phoneNumber + 
		", scheduleTime:" + this.scheduleTime + 
		", notes" + this.notes;		
	}
	
	/**
	 * Uses the contact's full name only when a contact is linked, its source is not -1 and the
	 * name is non-empty; otherwise it falls back to the phone number's display form, and returns
	 * an empty string when there is neither.
	 */
	public String getAssociatedDest() {
		if (ci != null && ci.getContactSource() != -1 && 
				ci.getContactFullName().length() > 0) {
			return ci.getContactFullName();
		} else if (phoneNumber != null) {
			return phoneNumber.getDisplayNumber();
		} else {
			return "";
		}
	}

}

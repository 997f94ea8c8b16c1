/*
 * One participant of a scheduled call (contact source and id, phone number, name, phone index),
 * serialized to JSON with its call. The contact itself is transient and rebuilt lazily from these
 * fields.
 */
package evralio.vsl.backend.schedulecalls;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

public class ScheduledCallParticipant {

	private int source;
	private String object_id;
	private String phonenumber;
	private String name;
	private int index;

	private transient ContactItem contact;

	public int getSource() {
		return source;
	}

	public String getObject_id() {
		return object_id;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public void setPhonenumber(String phone) {
		this.phonenumber = phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Caches the contact from ScheduleCallItemNew.participantToContact; a null result is not
	 * cached, so it is looked up again next time.
	 */
	public ContactItem getContactItem() {
		if (contact == null)
			this.contact = ScheduleCallItemNew.participantToContact(this);
		return this.contact;
	}

	/**
	 * Display form of the contact's first available phone, or an empty string when there is no
	 * contact or phone.
	 */
	public String getContactPhoneNumber() {
		String ret = "";
		ContactItem ci = getContactItem();
		if (ci != null) {
			PhoneNumber ph = ci.getFirstAvailablePhone();
			if (ph != null)
				return ph.getDisplayNumber();
		}
		return ret;

	}

	@Override
	public String toString() {
		return "{source:" + source + ", id:" + object_id + ", phone:" + phonenumber + ", name:" + name + ", index:" + index + "}";
	}

}

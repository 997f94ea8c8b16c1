/*
 * Describes one participant of a ConferenceModel: the contact it came from, which phone slot and
 * number to dial, e-mail, PIN, controller flag and call status. Several getters fall back to the
 * linked ContactItem or the user manager when the participant's own value is blank, so callers see
 * derived values. The user manager is static and replaced by every constructor call.
 * createParticipant builds a ready outbound participant from a contact.
 */
package evralio.vsl.backend.conference;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

public class ConferenceParticipantModel {
	private ConferenceModel conf;
	private ContactItem contactItem;
	private int partID = 0;
	private boolean isOutBound = true;
	private boolean invatationSent = false;
	private int status = 0;
	private boolean isController = false;
	/**
	 * -1 means no contact phone slot is chosen, and ConferenceModel.getParticipantByNumber then
	 * compares dialNum instead.
	 */
	private int phoneIndex = -1;
	/**
	 * Starts as an empty PhoneNumber rather than null, so getDialNum's contact fallback applies
	 * only after null has been set.
	 */
	private PhoneNumber dialNum = new PhoneNumber("");
	private PhoneNumber dialNum2 = new PhoneNumber("");
	private PhoneNumber dialNum3 = new PhoneNumber("");
	private String email = "";
	private String pin = "123456";
	private String partName = "";
	private static IUserManager userManager;
	private int remoteID=-1;

	public ConferenceParticipantModel(IUserManager userManager,
			ConferenceModel conf) {
		ConferenceParticipantModel.userManager = userManager;
		this.conf = conf;
	}

	public void setRemoteID(int id){
		remoteID=id;
	}
	
	public int getRemoteID(){
		return remoteID;
	}
	
	@Override
	public ConferenceParticipantModel clone() {
		// Shallow copy that keeps the same conference, which ConferenceModel.clone then re-points
		// with setConf; the contact and phone numbers are shared, and remoteID is not copied.
		ConferenceParticipantModel model = new ConferenceParticipantModel(
				userManager, conf);
		model.contactItem = contactItem;
		model.partID = partID;
		model.isOutBound = isOutBound;
		model.invatationSent = invatationSent;
		model.status = status;
		model.isController = isController;
		model.phoneIndex = phoneIndex;
		model.dialNum = dialNum;
		model.dialNum2 = dialNum2;
		model.dialNum3 = dialNum3;
		model.email = email;
		model.pin = pin;
		model.partName = partName;
		return model;
	}

	public ConferenceModel getConf() {
		return conf;
	}

	public void setConf(ConferenceModel conf) {
		this.conf = conf;
	}

	public ContactItem getContactItem() {
		return contactItem;
	}

	public void setContactItem(ContactItem contactItem) {
		this.contactItem = contactItem;
	}

	public int getPartID() {
		return partID;
	}

	public void setPartID(int partID) {
		this.partID = partID;
	}

	public boolean isOutBound() {
		return isOutBound;
	}

	public void setOutBound(boolean isOutBound) {
		this.isOutBound = isOutBound;
	}

	public boolean isInvatationSent() {
		return invatationSent;
	}

	public void setInvatationSent(boolean invatationSent) {
		this.invatationSent = invatationSent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isController() {
		return isController;
	}

	public void setController(boolean isController) {
		this.isController = isController;
	}

	public PhoneNumber getDialNum() {
		if (dialNum == null && contactItem != null) {
			if (contactItem.getPhoneNumByIndex(this.getPhoneIndex()) != null) {
				return contactItem.getPhoneNumByIndex(this.getPhoneIndex());
			}
		}
		return dialNum;
	}

	public void setDialNum(PhoneNumber dialNum) {
		this.dialNum = dialNum;
	}

	public PhoneNumber getDialNum2() {
		return dialNum2;
	}

	public void setDialNum2(PhoneNumber dialNum2) {
		this.dialNum2 = dialNum2;
	}

	public PhoneNumber getDialNum3() {
		return dialNum3;
	}

	public void setDialNum3(PhoneNumber dialNum3) {
		this.dialNum3 = dialNum3;
	}

	public String getEmail() {
		// When the own e-mail is empty, falls back to the contact's e-mail, then, for a source-0
		// contact, to the e-mail of the user whose ID is the entryID; otherwise the empty own
		// value is returned.
		if (email == null || email.length() == 0) {
			if (contactItem != null && contactItem.getContactEmail() != null
					&& contactItem.getContactEmail().length() > 0) {
				return contactItem.getContactEmail();
			} else if (contactItem != null
					&& contactItem.getContactSource() == 0) {
				UserItem ui = userManager.getUser(Integer.parseInt(contactItem
						.getEntryID()));
				if (ui != null
						&& ui.getUserEmail() != null
						&& ui.getUserEmail().length() > 0) {
					return ui.getUserEmail();
				}
			}
		}
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPartName() {
		// A blank name such as two spaces counts as missing and falls back to the contact's full
		// name, then to an empty string.
		if (partName != null && partName.trim().length() > 0)
			return partName;
		else if (contactItem != null && contactItem.getContactFullName() != null)
			return contactItem.getContactFullName();
		else
			return "";
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public void setPhoneIndex(Integer index) {
		// With a contact set, this also replaces dialNum with that slot's number; without one,
		// only the index changes.
		this.phoneIndex = index;
		if (this.contactItem != null)
			this.dialNum = contactItem.getPhoneNumByIndex(index);
	}

	public int getPhoneIndex() {
		return phoneIndex;
	}

		
	/**
	 * Shows the contact object when one is linked, otherwise the derived name; the number comes
	 * from getDialNum, so it may be taken from the contact.
	 */
	public String toString() {
		String result = "";
		if (this.contactItem != null) {
			result += "ConfPart (ID:" + this.getPartID() + ",PART:"
					+ this.contactItem + ",Num:" + this.getDialNum() + ")";
		} else {
			result += "ConfPart (ID:" + this.getPartID() + ",PART:"
					+ this.getPartName() + ",Num:" + this.getDialNum() + ")";
		}
		return result;
	}

	
	
	/**
	 * Creates a new outbound participant for the given contact, dialing its
	 * first available phone number.
	 * 
	 * @return the new participant, or null if either argument is null
	 */
	public static ConferenceParticipantModel createParticipant(
			ConferenceModel conference, ContactItem contact) {
		// A null conference or contact gives null and creates no participant.
		if (conference != null && contact != null) {
			PhoneNumber num = contact.getFirstAvailablePhone();
			ConferenceParticipantModel ptModel = new ConferenceParticipantModel(
					Controller.getInstance().getUserManager(), conference);
			ptModel.setPartName(contact.getContactFullName());
			ptModel.setPin(Controller.getInstance().getConferenceManagerNew()
					.getDefaultPassword());
			ptModel.setContactItem(contact);
			ptModel.setController(false);
			ptModel.setOutBound(true);
			ptModel.setDialNum(num);
			ptModel.setEmail(contact.getContactEmail());
			ptModel.setConf(conference);
			int index = contact.getIndexByPhoneNum(num);
			// Indices -1 and 99 are not stored, so phoneIndex stays -1 and the participant is
			// matched by dialNum.
			if (index != -1 && index != 99) {
				ptModel.setPhoneIndex(index);
			}
			return ptModel;
		}
		return null;
	}
	
	

}

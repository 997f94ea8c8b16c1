/*
 * Holds the in-memory state of one conference room: its settings, owner, recurrence schedule and
 * participant list, plus lookups over that list. Participants link back to their conference, and
 * clone rebuilds those links so a copy can be edited apart from the original. The recurrence model
 * drives getNextConferenceTime, through RecurrenceCalculator, and the conflict checks, where
 * getExceptionsByteArray packs its exceptions into bytes for SchedulerConfilctManager. Logger,
 * connection, dictionary and user manager are static and overwritten by every constructor call, so
 * all instances use whichever were passed last.
 */
package evralio.vsl.backend.conference;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.Language;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ConferenceModel {
	/**
	 * The participant lookups below scan in this order and return the first match, so order
	 * decides which duplicate wins.
	 */
	private Vector<ConferenceParticipantModel> participants = new Vector<ConferenceParticipantModel>();
	private int roomStatus = 0;
	private String conferenceName = "";
	private int roomID = 0;
	private int customerID = 0;
	private ConferenceRecurrenceModel recurrenceModel;
	private UserItem owner = null;
	private boolean confirmParticipants = true;
	private boolean autoCollaboration;
	private boolean autoEmail;
	private boolean isActived = false;
	private boolean needController = false;
	private boolean isAutoRecording;
	private int conferenceType = 0;
	private Language lang = null;
	private boolean isRecording = false;
	private String notes = "";
	private int remoteID=0;
	private Date alarmSyncTime;
	/**
	 * Stays -1 until setAlarmSyncTime supplies a value; getRemainTime returns it widened to long.
	 */
	private int timeRemain=-1;
	/**
	 * These four statics are shared by every instance and reassigned by each constructor call.
	 */
	private static IDictionary dictionary;
	private static IUserManager userManager;
	private static ILoggingSystem logger;
	private static IHM550Connection conn;
	private boolean oddAdhocCollBeforeHandProcess = false;

	public ConferenceModel(ILoggingSystem logger, IHM550Connection conn,
			IDictionary dictionary, IUserManager userManager) {
		// Because these are static, building any ConferenceModel replaces the services that all
		// existing models use.
		ConferenceModel.dictionary = dictionary;
		ConferenceModel.userManager = userManager;
		ConferenceModel.conn = conn;
		ConferenceModel.logger = logger;
		// Each instance starts with its own recurrence model; clone then replaces it with a copy
		// of the source's.
		recurrenceModel = new ConferenceRecurrenceModel(dictionary);
	}

	@SuppressWarnings("unchecked")
	public ConferenceModel clone() {
		ConferenceModel model = new ConferenceModel(logger, conn, dictionary,
				userManager);
		// Each participant is cloned and pointed at the new model, so changing the copy's
		// participants leaves the original's untouched.
		for (ConferenceParticipantModel part : participants) {
			ConferenceParticipantModel p = part.clone();
			p.setConf(model);
			model.participants.add(p);
		}
		model.roomStatus = roomStatus;
		model.conferenceName = conferenceName;
		model.roomID = roomID;
		model.customerID = customerID;
		model.recurrenceModel = recurrenceModel.clone();
		// Owner, language and alarm sync date are shared references rather than copies; remoteID
		// and oddAdhocCollBeforeHandProcess are not copied and keep their defaults in the new
		// model.
		model.owner = owner;
		model.confirmParticipants = confirmParticipants;
		model.autoCollaboration = autoCollaboration;
		model.autoEmail = autoEmail;
		model.isActived = isActived;
		model.needController = needController;
		model.isAutoRecording = isAutoRecording;
		model.conferenceType = conferenceType;
		model.lang = lang;
		model.isRecording = isRecording;
		model.notes = notes;
		model.alarmSyncTime=alarmSyncTime;
		model.timeRemain=timeRemain;
		return model;
	}

	public Vector<ConferenceParticipantModel> getParticipants() {
		return participants;
	}

	public void setParticipants(
			Vector<ConferenceParticipantModel> participants) {
		// Keeps the caller's vector itself, so later changes the caller makes to it show up here.
		this.participants = participants;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	public String getConferenceName() {
		return conferenceName;
	}

	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}

	public long getRemainTime() {
		return timeRemain;
	}

	public Date getSyncTime() {
		return alarmSyncTime;
	}
	
	public int getRoomID() {
		return roomID;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public ConferenceRecurrenceModel getRecurrenceModel() {
		return recurrenceModel;
	}

	public void setRecurrenceModel(ConferenceRecurrenceModel recurrenceModel) {
		this.recurrenceModel = recurrenceModel;
	}

	public UserItem getOwner() {
		return owner;
	}

	public void setOwner(UserItem owner) {
		this.owner = owner;
	}

	public boolean isConfirmParticipants() {
		return confirmParticipants;
	}

	public void setConfirmParticipants(boolean confirmParticipants) {
		this.confirmParticipants = confirmParticipants;
	}

	public boolean isAdhoc() {
		if (conferenceType == ConferenceType.conferenceMode_Adhoc)
			return true;
		else
			return false;
	}

	public boolean isAutoCollaboration() {
		return autoCollaboration;
	}

	public void setAutoCollaboration(boolean autoCollaboration) {
		this.autoCollaboration = autoCollaboration;
	}

	public boolean isAutoEmail() {
		return autoEmail;
	}

	public void setAutoEmail(boolean autoEmail) {
		this.autoEmail = autoEmail;
	}

	public boolean isActived() {
		return isActived;
	}

	public void setActived(boolean isActived) {
		this.isActived = isActived;
	}

	public boolean isNeedController() {
		return needController;
	}

	public void setNeedController(boolean needController) {
		this.needController = needController;
	}

	public boolean isAutoRecording() {
		return isAutoRecording;
	}

	public void setAutoRecording(boolean isAutoRecording) {
		this.isAutoRecording = isAutoRecording;
	}

	public int getConferenceType() {
		return conferenceType;
	}

	/**
	 * These three types count as permanent; the flag makes getNextConferenceTime skip the
	 * recurrence calculation and is passed to SchedulerConfilctManager.
	 */
	public boolean isPermanentConf() {
		if (this.getConferenceType() == ConferenceType.conferenceMode_IndialNormal || this.getConferenceType() == ConferenceType.conferenceMode_OpenConference
				|| this.getConferenceType() == ConferenceType.conferenceMode_IndialQuick) {
			return true;
		}
		return false;
	}

	public void setConferenceType(int conferenceType) {
		this.conferenceType = conferenceType;
	}

	public Language getLang() {
		return lang;
	}

	public void setLang(Language lang) {
		this.lang = lang;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getNextConferenceTime() {
		// Permanent rooms report the largest possible date, so they compare after any real start
		// time.
		if (isPermanentConf()) {
			return new Date(Long.MAX_VALUE);
		}
		RecurrenceCalculator rc = new RecurrenceCalculator(logger,
				this.getRecurrenceModel(), true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date();
		try {
			// Starts from the stored last occurrence only when one is recorded; that text must
			// match the yyyy-MM-dd HH:mm:ss pattern.
			if (this.getRecurrenceModel().getLastRecurrenceTime() != null
					&& this.getRecurrenceModel().getLastRecurrenceTime()
							.length() > 0) {
				dt = sdf.parse(this.getRecurrenceModel().getLastRecurrenceTime());
				return rc.getNextRecurrence(dt);
			}

		} catch (Exception ex) {
			// A parse failure is only printed; control then reaches the final call, as if no last
			// occurrence were stored.
			ex.printStackTrace();
		}
		return rc.getNextRecurrence(null);
	}

	/**
	 * Returns the first participant whose partID equals id, or null when none does.
	 */
	public ConferenceParticipantModel getParticipantById(int id) {
		ConferenceParticipantModel result = null;
		for (ConferenceParticipantModel cpm : participants) {
			if (cpm.getPartID() == id) {
				result = cpm;
				break;
			}
		}
		return result;
	}

	public ConferenceParticipantModel getParticipantByNumber(PhoneNumber number) {
		ConferenceParticipantModel result = null;
		for (ConferenceParticipantModel cpm : participants) {
			// A participant tied to a contact phone slot is matched on that slot's number,
			// otherwise on its own dial number. The continue statements skip the break, so only a
			// match ends the loop; with no match the result stays null.
			if (cpm.getPhoneIndex() >= 0 && cpm.getContactItem() != null) {
				if (PhoneNumber.matches(cpm.getContactItem().getPhoneNumByIndex(
						cpm.getPhoneIndex()), number)) {
					result = cpm;
				} else {
					continue;
				}
			} else {
				if (PhoneNumber.matches(cpm.getDialNum(), number))
					result = cpm;
				else
					continue;
			}
			break;
		}
		return result;
	}
	
	public ConferenceParticipantModel getParticipantByUser(UserItem ui) {
		ConferenceParticipantModel result = null;
		for (ConferenceParticipantModel cpm : participants) {
			// Two ways to match: a source-0 contact whose entryID is the user's ID in decimal, so
			// user 42 matches entryID "42", or a dial number whose pure number equals that of the
			// user's extension.
			if (cpm.getContactItem() != null) {
				if (cpm.getContactItem().getContactSource() == 0
						&& cpm.getContactItem().getEntryID().equals(
								Long.toString(ui.getUserID()))) {
					result = cpm;
					break;
				}
			}
			if (cpm.getDialNum() != null) {
				if (cpm.getDialNum().getPureNumber().equals(ui.getUserExtension().getPureNumber())) {
					result=cpm;
					break;
				}
			}
		}
		return result;
	}

	public Vector<ConflictItem> getConflictList() {
		Vector<ConflictItem> result = null;
		// Checks this conference's schedule using its room, current participant count, permanent
		// flag and packed exceptions; the result is whatever hasConflict returns.
		SchedulerConfilctManager scm = new SchedulerConfilctManager(conn, this
				.getRecurrenceModel(), this.getExceptionsByteArray(), this
				.getRoomID(), this.getParticipants().size(), this
				.isPermanentConf());
		result = scm.hasConflict();
		return result;
	}

	public Vector<ConflictItem> getConflictListWithOneMorePart() {
		Vector<ConflictItem> result = null;
		// Same check with the participant count raised by one, as if one more participant had
		// joined.
		SchedulerConfilctManager scm = new SchedulerConfilctManager(conn, this
				.getRecurrenceModel(), this.getExceptionsByteArray(), this
				.getRoomID(), this.getParticipants().size() + 1, this
				.isPermanentConf());
		result = scm.hasConflict();
		return result;
	}

	public byte[] getExceptionsByteArray() {
		// First pass sizes the buffer: 5 bytes per deleted occurrence and 9 per moved one, so one
		// deletion plus one move gives 14 bytes.
		int size = 0;
		for (int i = 0; i < this.getRecurrenceModel().getExceptions().size(); i++) {
			if (this.getRecurrenceModel().getExceptions().get(i).isDelete()) {
				size += 5;
			} else {
				size += 9;
			}
		}
		byte[] exceptions = new byte[size];
		int t = 0;
		for (int i = 0; i < this.getRecurrenceModel().getExceptions().size(); i++) {
			RecurrenceException re = this.getRecurrenceModel().getExceptions()
					.get(i);
			// Deleted record: flag byte 1, then the old time as 4 bytes of seconds since the
			// epoch.
			if (re.isDelete()) {
				exceptions[t] = 1;
				int oldTime = (int) (re.getOldDate().getTime() / 1000);
				byte[] timeArr = longToByte(oldTime);
				System.arraycopy(timeArr, 0, exceptions, t + 1, 4);
				t += 5;
			} else {
				// Moved record: flag byte 0, the old time, then the new start time, each 4 bytes
				// of seconds; the division truncates milliseconds, so 1999 ms becomes 1.
				exceptions[t] = 0;
				int oldTime = (int) (re.getOldDate().getTime() / 1000);
				int newTime = (int) (re.getStartDate().getTime() / 1000);
				byte[] timeArrOld = longToByte(oldTime);
				byte[] timeArrNew = longToByte(newTime);
				System.arraycopy(timeArrOld, 0, exceptions, t + 1, 4);
				System.arraycopy(timeArrNew, 0, exceptions, t + 5, 4);
				t += 9;
			}
		}
		return exceptions;
	}

	/**
	 * Despite its name it takes an int and returns its 4 bytes most significant first, as
	 * DataOutputStream.writeInt writes them, so 1 gives 00 00 00 01; returns null if writing
	 * fails.
	 */
	private byte[] longToByte(int value) {

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(value); // needs Exception handling
			return bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}

	/**
	 * Builds multi-line debug text; open conferences list each seat with its display number and a
	 * Controller marker, while other types list ID, name, contact source and entry, number,
	 * status, controller flag and direction for each participant.
	 */
	public String toString() {
		String str = "ID:" + this.roomID + ",hash:" + hashCode() + ",Name:"
				+ this.getConferenceName();
		if (getOwner() != null) {
			str += ",Owner:" + this.getOwner().getUserFullname();
		} else {
			str += ",No Owner";
		}

		str += ",Type:" + this.getConferenceType() + "\r\n";
		str += ",Status:" + this.getRoomStatus() + "\r\n";
		if (this.getConferenceType() == ConferenceType.conferenceMode_OpenConference) {
			str += "OPEN Conf:" + this.getParticipants().size() + " SEATS\r\n";
			for (int i = 0; i < this.getParticipants().size(); i++) {
				if (this.getParticipants().get(i).isController()) {
					str += this.getParticipants().get(i).getPartName() + ":"
							+ this.getParticipants().get(i).getDialNum()
									.getDisplayNumber() + " Controller" + "\r\n";
				} else {
					str += this.getParticipants().get(i).getPartName() + ":"
							+ this.getParticipants().get(i).getDialNum()
									.getDisplayNumber() + "\r\n";
				}
			}
		} else {
			str += "PART:\r\n";
			for (ConferenceParticipantModel part : this.getParticipants()) {
				str += "    PARTID:+" + part.getPartID() + ",Name:"
						+ part.getPartName();
				if (part.getContactItem() != null) {
					str += ",SRC:" + part.getContactItem().getContactSource()
							+ ",OBJ:" + part.getContactItem().getEntryID();
				}
				if (part.getDialNum() != null) {
					str += ",NUM:" + part.getDialNum().getDisplayNumber();
				}
				str += ",Status:" + part.getStatus() + ",Controller:"
						+ part.isController() + ",outbound:"
						+ part.isOutBound() + "\r\n";
			}
		}
		return str;
	}

	/**
	 * Stores when the remaining time was reported together with that value; getSyncTime and
	 * getRemainTime read them back.
	 */
	public void setAlarmSyncTime(Date now, int time) {
		this.alarmSyncTime = now;
		this.timeRemain=time;
	}
	
	/**
	 * Returns the first participant flagged as controller, or null; any later flagged ones are
	 * ignored.
	 */
	public ConferenceParticipantModel getController() {
		for (int i = 0; i < participants.size(); i++) {
			if (participants.get(i).isController())
				return participants.get(i);
		}
		return null;
	}
	
	/**
	 * Only a controller linked to a source-0 contact resolves to a user, with entryID parsed as
	 * the user ID; a non-numeric entryID throws NumberFormatException, and every other case
	 * returns null.
	 */
	public UserItem getControllerUser(){
		ConferenceParticipantModel cpm=getController();
		if(cpm!=null){
			if(cpm.getContactItem()!=null){
				if(cpm.getContactItem().getContactSource()==0){
					return userManager.getUser(Integer.parseInt(cpm.getContactItem().getEntryID()));
				}
			}
		}
		return null;
	}

	public int getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}

	public boolean isOddAdhocCollBeforeHandProcess() {
		return oddAdhocCollBeforeHandProcess;
	}

	public void setOddAdhocCollBeforeHandProcess(
			boolean oddAdhocCollBeforeHandProcess) {
		this.oddAdhocCollBeforeHandProcess = oddAdhocCollBeforeHandProcess;
	}

	
}

/*
 * Declares conference callbacks. Most results pass the session id and an int success. The two
 * ParticipantAdd results also return the new room and participant ids, QueryResource returns a
 * result and a returned value, and StopResourceMonitor and RoomSendInvitation pass a boolean
 * instead. Events report room and participant changes by int ids. RoomRecordStateChanged and
 * ConferenceMonitorItem carry no session id, so an implementer cannot tie them to a request by
 * session. ConferenceMonitorItem takes thirteen arguments, with startDateTime as a String and a
 * lastItem int at the end.
 */
package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Id order differs between callbacks. ParticipantReloaded and ParticipantStateChanged pass roomId
 * then participantId, the ParticipantAddDirect and ParticipantAddIndirect events pass
 * participantId then roomId, and the ParticipantAdd results pass newRoomId then newParticipantId.
 * All are int, so a swap still compiles. For example, an AddDirect event for participant 7 in room
 * 3 arrives as (sessionId, 7, 3, ...), and a handler that reads the first int as the room gets
 * room 7. Every method is abstract, so adding a callback here breaks each implementer until it
 * adds the method.
 */
public interface IConferenceResponses extends IHM550ResponseListener {

	//@doc OnResult_Conference_RoomReload
	void OnResult_Conference_RoomReload(long sessionId, int success);

	//@doc OnResult_Conference_RoomStart
	void OnResult_Conference_RoomStart(long sessionId, int success);

	//@doc OnResult_Conference_RoomStop
	void OnResult_Conference_RoomStop(long sessionId, int success);

	//@doc OnResult_Conference_RoomQueryState
	void OnResult_Conference_RoomQueryState(long sessionId, int success);

	//@doc OnResult_Conference_ParticipantReload
	void OnResult_Conference_ParticipantReload(long sessionId, int success);

	//@doc OnResult_Conference_ParticipantAddDirect
	void OnResult_Conference_ParticipantAddDirect(long sessionId, int success,int newRoomId, int newParticipantId);

	//@doc OnResult_Conference_ParticipantAddIndirect
	void OnResult_Conference_ParticipantAddIndirect(long sessionId, int success,int newRoomId, int newParticipantId);

	//@doc OnResult_Conference_ParticipantReconnect
	void OnResult_Conference_ParticipantReconnect(long sessionId, int success);

	//@doc OnResult_Conference_ParticipantRemove
	void OnResult_Conference_ParticipantRemove(long sessionId, int success);

	//@doc OnResult_Conference_ParticipantSilenced
	void OnResult_Conference_ParticipantSilenced(long sessionId, int success);

	//@doc OnResult_Conference_ParticipantHold
	void OnResult_Conference_ParticipantHold(long sessionId, int success);

	//@doc OnResult_Conference_ParticipantRetrieve
	void OnResult_Conference_ParticipantRetrieve(long sessionId, int success);

	//@doc OnResult_Conference_ParticipantBypassPIN
	void OnResult_Conference_ParticipantBypassPIN(long sessionId, int success);

	//@doc OnResult_Conference_ParticipantQueryState
	void OnResult_Conference_ParticipantQueryState(long sessionId, int success);

	//@doc OnResult_Conference_RoomRecordStart
	void OnResult_Conference_RoomRecordStart(long sessionId, int success);

	//@doc OnResult_Conference_RoomRecordStop
	void OnResult_Conference_RoomRecordStop(long sessionId, int success);

	//@doc OnResult_Conference_ResourceManagement_QueryResource
	void OnResult_Conference_ResourceManagement_QueryResource(long sessionId, int result, int returnedValue);

	//@doc OnResult_Conference_ResourceManagement_StopResourceMonitor
	void OnResult_Conference_ResourceManagement_StopResourceMonitor(long sessionId, boolean success);

	//@doc OnResult_Conference_RoomSendInvitation
	void OnResult_Conference_RoomSendInvitation(long sessionId, boolean success);

	// Events

	//@doc OnEvent_Conference_RoomReloaded
	void OnEvent_Conference_RoomReloaded(long sessionId, int roomId);

	//@doc OnEvent_Conference_RoomStateChanged
	void OnEvent_Conference_RoomStateChanged(long sessionId, int roomId, int state);

	//@doc OnEvent_Conference_RoomAlarm
	void OnEvent_Conference_RoomAlarm(long sessionId, int roomId, int alarm, String alarmData);

	//@doc OnEvent_Conference_ParticipantReloaded
	void OnEvent_Conference_ParticipantReloaded(long sessionId, int roomId, int participantId);

	//@doc OnEvent_Conference_ParticipantStateChanged
	void OnEvent_Conference_ParticipantStateChanged(long sessionId, int roomId, int participantId, int state);

	//@doc OnEvent_Conference_ParticipantAddDirect
	void OnEvent_Conference_ParticipantAddDirect(long sessionId, int participantId, int roomId, String participantName, String participantPhoneNumber, String participantEmailAddress, String participantPin);

	//@doc OnEvent_Conference_ParticipantAddIndirect
	void OnEvent_Conference_ParticipantAddIndirect(long sessionId, int participantId, int roomId, String sourceId, String objectId, String phoneIndex, String participantPin);

	//@doc OnEvent_Conference_AdHocRoomReloaded
	void OnEvent_Conference_AdHocRoomReloaded(long sessionId, int roomId, int ownerId, String language);

	//@doc OnEvent_Conference_RoomRecordStateChanged
	void OnEvent_Conference_RoomRecordStateChanged(int roomId, boolean isRecording);

	//@doc OnEvent_Conference_ResourceManagement_ConferenceMonitorItem
	void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(int monitorId, int roomId, int recurrenceId, boolean active, int roomType, int ownerId, String startDateTime, int duration, int participantResources, int conferenceResources, int method, int conflictStatus, int lastItem);


}

package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Callbacks for conference results and events; most results report success as an int, while
 * StopResourceMonitor and SendInvitation give a boolean.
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
	void OnResult_Conference_ParticipantAddDirect(long sessionId, int success,int unknown1, int unknown2);

	//@doc OnResult_Conference_ParticipantAddIndirect
	void OnResult_Conference_ParticipantAddIndirect(long sessionId, int success,int unknown1, int unknown2);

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
	void OnResult_Conference_ResourceManagement_QueryResource(long sessionId, int unknown, int returnedValue);

	//@doc OnResult_Conference_ResourceManagement_StopResourceMonitor
	void OnResult_Conference_ResourceManagement_StopResourceMonitor(long sessionId, boolean success);

	//@doc OnResult_Conference_RoomSendInvitation
	void OnResult_Conference_RoomSendInvitation(long sessionId, boolean success);

	// Events

	//@doc OnEvent_Conference_RoomReloaded
	void OnEvent_Conference_RoomReloaded(long sessionId, int unknown1);

	//@doc OnEvent_Conference_RoomStateChanged
	void OnEvent_Conference_RoomStateChanged(long sessionId, int unknown1, int unknown2);

	//@doc OnEvent_Conference_RoomAlarm
	void OnEvent_Conference_RoomAlarm(long sessionId, int unknown1, int unknown2, String unknown4);

	//@doc OnEvent_Conference_ParticipantReloaded
	void OnEvent_Conference_ParticipantReloaded(long sessionId, int unknown1, int unknown2);

	//@doc OnEvent_Conference_ParticipantStateChanged
	void OnEvent_Conference_ParticipantStateChanged(long sessionId, int unknown1, int unknown2, int unknown3);

	//@doc OnEvent_Conference_ParticipantAddDirect
	void OnEvent_Conference_ParticipantAddDirect(long sessionId, int unknown1, int unknown2, String unknown4, String unknown5, String unknown6, String unknown7);

	//@doc OnEvent_Conference_ParticipantAddIndirect
	void OnEvent_Conference_ParticipantAddIndirect(long sessionId, int unknown1, int unknown2, String unknown4, String unknown5, String unknown6, String unknown7);

	//@doc OnEvent_Conference_AdHocRoomReloaded
	void OnEvent_Conference_AdHocRoomReloaded(long sessionId, int unknown1, int unknown2, String unknown4);

	//@doc OnEvent_Conference_RoomRecordStateChanged
	void OnEvent_Conference_RoomRecordStateChanged(int unknown1, boolean unknown2);

	//@doc OnEvent_Conference_ResourceManagement_ConferenceMonitorItem
	void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(int unknown1, int unknown2, int unknown3, boolean unknown4, int unknown5, int unknown6, String unknown7, int unknown8, int unknown9, int unknown10, int unknown11, int unknown12, int unknown13);


}

/*
 * Declares call control callbacks. Results pass the session id and an int result, and MakeCall,
 * ConsultationCall and MakeMobileCall put a long callId between them. Events mostly pass the
 * session id and an int connectionId, and six of them come in pairs whose second form appends an
 * int reason. ActiveDeviceChanged and ActiveDeviceMemberStateChanged take no session id.
 * CallConnectionIDChanged passes the old connection id before the new one, both as int.
 */
package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Every method is abstract with no default, so adding a callback here forces each implementer to
 * add it. An implementer must also write both forms of each reason overload, or the class will not
 * compile unless it is abstract. Because this interface extends IHM550ResponseListener, an
 * implementation can be passed wherever that type is expected.
 */
public interface ICallControlResponses extends IHM550ResponseListener {

	//@doc OnResult_CallControl_MakeCall
	void OnResult_CallControl_MakeCall(long sessionId,long callId, int result);

	//@doc OnResult_CallControl_ConsultationCall
	void OnResult_CallControl_ConsultationCall(long sessionId,long callId, int result);

	//@doc OnResult_CallControl_RetrieveCall
	void OnResult_CallControl_RetrieveCall(long sessionId, int result);

	//@doc OnResult_CallControl_AnswerCall
	void OnResult_CallControl_AnswerCall(long sessionId, int result);

	//@doc OnResult_CallControl_HoldCall
	void OnResult_CallControl_HoldCall(long sessionId, int result);

	//@doc OnResult_CallControl_ReleaseCall
	void OnResult_CallControl_ReleaseCall(long sessionId, int result);

	//@doc OnResult_CallControl_DivertCall
	void OnResult_CallControl_DivertCall(long sessionId, int result);

	//@doc OnResult_CallControl_AlternateCall
	void OnResult_CallControl_AlternateCall(long sessionId, int result);

	//@doc OnResult_CallControl_ConferenceCall
	void OnResult_CallControl_ConferenceCall(long sessionId, int result);

	//@doc OnResult_CallControl_ParkCall
	void OnResult_CallControl_ParkCall(long sessionId, int result);

	//@doc OnResult_CallControl_PickupCall
	void OnResult_CallControl_PickupCall(long sessionId, int result);

	//@doc OnResult_CallControl_IntrudeCall
	void OnResult_CallControl_IntrudeCall(long sessionId, int result);

	//@doc OnResult_CallControl_SingleStepTransferCall
	void OnResult_CallControl_SingleStepTransferCall(long sessionId, int result);

	//@doc OnResult_CallControl_ButtonPress
	void OnResult_CallControl_ButtonPress(long sessionId, int result);

	//@doc OnResult_CallControl_UnparkCall
	void OnResult_CallControl_UnparkCall(long sessionId, int result);

	//@doc OnResult_CallControl_TransferCall
	void OnResult_CallControl_TransferCall(long sessionId, int result);

	//@doc OnResult_CallControl_StartRecordCall
	void OnResult_CallControl_StartRecordCall(long sessionId, int result);

	//@doc OnResult_CallControl_StopRecordCall
	void OnResult_CallControl_StopRecordCall(long sessionId, int result);

	//@doc OnResult_CallControl_TransferToVoiceMail
	void OnResult_CallControl_TransferToVoiceMail(long sessionId, int result);

	//@doc OnResult_CallControl_SetForwarding
	void OnResult_CallControl_SetForwarding(long sessionId, int result);

	//@doc OnResult_CallControl_ReconnectCall
	void OnResult_CallControl_ReconnectCall(long sessionId, int result);
	
	//@doc OnResult_CallControl_MakeMobileCall
	void OnResult_CallControl_MakeMobileCall(long sessionId,long callId, int result);

	//@doc OnResult_CallControl_ReleaseMobileCall
	void OnResult_CallControl_ReleaseMobileCall(long sessionId, int result);
	
	//@doc OnResult_CallControl_DeleteJournal
	void OnResult_CallControl_DeleteJournal(long sessionId, int result);
	
	//@doc OnResult_CallControl_SetActiveDevice
	void OnResult_CallControl_SetActiveDevice(long sessionId, int result);
	
	//@doc OnResult_CallControl_MoveCall
	void OnResult_CallControl_MoveCall(long sessionId, int result);


	//@doc OnEvent_CallControl_DeviceStateChange
	void OnEvent_CallControl_DeviceStateChange(long sessionId, String device, int deviceState);

	//@doc OnEvent_CallControl_CallInitiated
	void OnEvent_CallControl_CallInitiated(long sessionId, int connectionId);
	/**
	 * This overload of CallInitiated adds a trailing reason. Java picks the form by argument
	 * count, so a call passing three arguments binds here and never to the two-argument form.
	 * Handling placed only in the shorter form misses those calls.
	 */
	void OnEvent_CallControl_CallInitiated(long sessionId, int connectionId, int reason);

	//@doc OnEvent_CallControl_CallCleared
	void OnEvent_CallControl_CallCleared(long sessionId, int connectionId);
	/**
	 * As with CallInitiated, the reason form is a separate method. Code that relies on CallCleared
	 * must handle both signatures, because a three-argument call never reaches the two-argument
	 * one.
	 */
	void OnEvent_CallControl_CallCleared(long sessionId, int connectionId, int reason);

	//@doc OnEvent_CallControl_CallConferenced
	void OnEvent_CallControl_CallConferenced(long sessionId, int connectionId, String conferenceController, String addedPartyDevice);

	//@doc OnEvent_CallControl_CallDelivered
	void OnEvent_CallControl_CallDelivered(long sessionId, int connectionId, String callingNumber, String calledNumber, String alertingNumber);
	/**
	 * The reason is the sixth argument, after callingNumber, calledNumber and alertingNumber. The
	 * three strings share a type, so reordering them in an implementation or a call still
	 * compiles.
	 */
	void OnEvent_CallControl_CallDelivered(long sessionId, int connectionId, String callingNumber, String calledNumber, String alertingNumber, int reason);

	//@doc OnEvent_CallControl_CallDiverted
	void OnEvent_CallControl_CallDiverted(long sessionId, int connectionId, String newDestination);
	/**
	 * This form adds reason after newDestination. Both CallDiverted forms must be implemented, and
	 * each receives only the calls made with its own argument count.
	 */
	void OnEvent_CallControl_CallDiverted(long sessionId, int connectionId, String newDestination, int reason);

	//@doc OnEvent_CallControl_CallEstablished
	void OnEvent_CallControl_CallEstablished(long sessionId, int connectionId, String callingNumber, String calledNumber, String answeringNumber);
	/**
	 * It passes the same three number strings as CallDelivered but with answeringNumber last, and
	 * reason follows as the sixth argument. The five-argument form stays a separate method.
	 */
	void OnEvent_CallControl_CallEstablished(long sessionId, int connectionId, String callingNumber, String calledNumber, String answeringNumber, int reason);

	//@doc OnEvent_CallControl_CallFailed
	void OnEvent_CallControl_CallFailed(long sessionId, int connectionId, String failingDevice);

	//@doc OnEvent_CallControl_CallHeld
	void OnEvent_CallControl_CallHeld(long sessionId, int connectionId, String holdingDevice);

	//@doc OnEvent_CallControl_CallParked
	void OnEvent_CallControl_CallParked(long sessionId, int connectionId, int parkSlot, String parkingDevice);

	//@doc OnEvent_CallControl_CallQueued
	void OnEvent_CallControl_CallQueued(long sessionId, int connectionId, String queueingDevice, String callingDevice, String calledDevice);
	/**
	 * This is the last of the six reason overloads. queueingDevice, callingDevice and calledDevice
	 * are all strings, so only the agreed order with the caller keeps them apart; the compiler
	 * does not.
	 */
	void OnEvent_CallControl_CallQueued(long sessionId, int connectionId, String queueingDevice, String callingDevice, String calledDevice, int reason);

	//@doc OnEvent_CallControl_CallRetrieved
	void OnEvent_CallControl_CallRetrieved(long sessionId, int connectionId, String retrievingDevice);

	//@doc OnEvent_CallControl_CallTransferred
	void OnEvent_CallControl_CallTransferred(long sessionId, int connectionId, int secondaryCallId, String transferringDevice, String transferredDevice, String callingNumber);

	//@doc OnEvent_CallControl_CallConnectionIDChanged
	void OnEvent_CallControl_CallConnectionIDChanged(long sessionId, int oldConnectionId, int newConnectionId, int deviceState);

	//@doc OnEvent_CallControl_CallForwardStatusChange
	void OnEvent_CallControl_CallForwardStatusChange(long sessionId, String device, String fNum);

	//@doc OnEvent_CallControl_CallHistoryUpdate
	void OnEvent_CallControl_CallHistoryUpdate(long sessionId, long lastNumber);

	//@doc OnEvent_CallControl_ActiveDeviceChanged
	void OnEvent_CallControl_ActiveDeviceChanged(String deviceId, boolean is_mPDevice);

	//@doc OnEvent_CallControl_ActiveDeviceMemberStateChanged
	void OnEvent_CallControl_ActiveDeviceMemberStateChanged(long extension, long addDevice);

	//@doc OnEvent_CallControl_JournalDeleted
	void OnEvent_CallControl_JournalDeleted(long sessionId, long lastNumber);

}

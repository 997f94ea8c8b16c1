/*
 * Declares collaboration callbacks. The Attach result passes an error message before an int
 * success, Detach and Query results pass only the int, and the StateChanged event repeats the
 * Attach shape.
 */
package com.evralio.vsl.hm550.interfaces.responses;

public interface ICollaborationResponses extends IHM550ResponseListener {

	//@doc OnResult_CollaborationAttach
	void OnResult_CollaborationAttach(long sessionId, String errorMessage, int success);

	//@doc OnResult_CollaborationDetach
	void OnResult_CollaborationDetach(long sessionId, int success);

	//@doc OnResult_CollaborationQuery
	void OnResult_CollaborationQuery(long sessionId, int success);

	// Events

	//@doc OnEvent_CollaborationAttached
	// TODO Decode Params
	void OnEvent_CollaborationAttached(int unknown1, String unknown2, int unknown3, int unknown4, int unknown5, byte[] unknown6);

	//@doc OnEvent_CollaborationDetached
	void OnEvent_CollaborationDetached(long sessionId, String errorMessage);

	//@doc OnEvent_CollaborationStateChanged
	void OnEvent_CollaborationStateChanged(long sessionId, String errorMessage, int success);



	/**
	 * Takes the same long session id and int error code shape used by the other
	 * OnError_..._General callbacks.
	 */
	void OnError_Collaboration_General(long sessionId, int errorCode);
}

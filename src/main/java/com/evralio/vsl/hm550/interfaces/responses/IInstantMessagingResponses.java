/*
 * Declares instant messaging callbacks. Results pass the session id and an int error code, with
 * some extras: ChannelCreate puts XML text before the code, CreateRoom adds a channel id after its
 * result, and AddMember adds a second code. GetRoomList, GetRoomHistory and GetRoomMembers add a
 * download token string. ChannelBeginFondle and ChannelPostMessage pass a channel id where the
 * others pass the error code. OnError_InstantMessaging_General passes only the session id and
 * code. No event here carries a session id, so events cannot be matched to a request by session.
 */
package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Channel events name channels by String ids. The channelId from CreateRoom, ChannelBeginFondle
 * and ChannelPostMessage and the roomId of NewActivity, RoomObserved and EntryDeleted are ints, so
 * any comparison between the two kinds needs a conversion. The two
 * Event_InstantMessaging_XMPPStatusChanged overloads differ only by a trailing int siteID. An
 * implementer must write both, and a three-argument call reaches only the second. The subscription
 * presence and status events pass an int errorCode first, ahead of the state values. Every method
 * is abstract, so a callback added here must be added to each implementer.
 */
public interface IInstantMessagingResponses extends IHM550ResponseListener {

	//@doc OnError_InstantMessaging_General
	void OnError_InstantMessaging_General(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_ChannelCreate
	void OnResult_InstantMessaging_ChannelCreate(long sessionId, String xmlData, int errorCode);

	//@doc OnResult_InstantMessaging_ChannelQuery
	void OnResult_InstantMessaging_ChannelQuery(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_ChannelDestroy
	void OnResult_InstantMessaging_ChannelDestroy(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_ChannelAddContact
	void OnResult_InstantMessaging_ChannelAddContact(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_ChannelRemoveContact
	void OnResult_InstantMessaging_ChannelRemoveContact(long sessionId, int errorCode);
	
	//@doc OnResult_InstantMessaging_ChannelBeginFondle
	void OnResult_InstantMessaging_ChannelBeginFondle(long sessionId, int channelId);
	
	//@doc OnResult_InstantMessaging_ChannelPostMessage
	void OnResult_InstantMessaging_ChannelPostMessage(long sessionId, int channelId);
	
	//@doc OnResult_InstantMessaging_ChannelEavesdrop
	void OnResult_InstantMessaging_ChannelEavesdrop(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_SubscriptionReload
	void OnResult_InstantMessaging_SubscriptionReload(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_SubscriptionAction
	void OnResult_InstantMessaging_SubscriptionAction(long sessionId, int errorCode);

	// Events

	//@doc OnEvent_InstantMessaging_ChannelCreated
	void OnEvent_InstantMessaging_ChannelCreated(String xmlData, String sender, int avatarCount);

	//@doc OnEvent_InstantMessaging_ChannelDestroyed
	void OnEvent_InstantMessaging_ChannelDestroyed(String xmlData, String Sender);

	//@doc OnEvent_InstantMessaging_ChannelContactAdded
	void OnEvent_InstantMessaging_ChannelContactAdded(String channelId, String contactId);

	//@doc OnEvent_InstantMessaging_ChannelContactRemoved
	void OnEvent_InstantMessaging_ChannelContactRemoved(String channelId, String contactId, String reason);

	//@doc OnEvent_InstantMessaging_ChannelSystemMessage
	void OnEvent_InstantMessaging_ChannelSystemMessage(String channelId, String messageCode);

	//@doc OnEvent_InstantMessaging_ChannelMessage
	void OnEvent_InstantMessaging_ChannelMessage(String channelId, String contactId, String message, int messageType);

	//@doc OnEvent_InstantMessaging_FeelTheForce
	void OnEvent_InstantMessaging_FeelTheForce(String channelId, String contactId, boolean isDarkSide);

	//@doc OnEvent_InstantMessaging_SubscriptionReloaded
	void OnEvent_InstantMessaging_SubscriptionReloaded(int subscriptionId);

	//@doc OnEvent_InstantMessaging_SubscriptionPresenceChanged
	void OnEvent_InstantMessaging_SubscriptionPresenceChanged(int errorCode, int presenceState, String description);

	//@doc OnEvent_InstantMessaging_SubscriptionStatusChanged
	void OnEvent_InstantMessaging_SubscriptionStatusChanged(int errorCode, int inboundStatus, int outboundStatus);

	//@doc OnEvent_InstantMessaging_XmppReady
	void Event_InstantMessaging_XMPPStatusChanged(String domain, boolean active);

	//@doc OnEvent_InstantMessaging_XmppError
	void Event_InstantMessaging_XMPPStatusChanged(String domain, boolean active, int siteID);

	//@doc OnResult_InstantMessaging_MarkConnectionReady
	void OnResult_InstantMessaging_MarkConnectionReady(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_CreateRoom
	void OnResult_InstantMessaging_CreateRoom(long sessionId, int result, int channelId);

	//@doc OnResult_InstantMessaging_LeaveRoom
	void OnResult_InstantMessaging_LeaveRoom(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_DisableRoom
	void OnResult_InstantMessaging_DisableRoom(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_AddMember
	void OnResult_InstantMessaging_AddMember(long sessionId, int errorCode, int errorCode2);

	//@doc OnResult_InstantMessaging_RemoveMember
	void OnResult_InstantMessaging_RemoveMember(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_SendMessage
	void OnResult_InstantMessaging_SendMessage(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_SetRoomName
	void OnResult_InstantMessaging_SetRoomName(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_SetSpy
	void OnResult_InstantMessaging_SetSpy(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_SetTyping
	void OnResult_InstantMessaging_SetTyping(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_MuteRoom
	void OnResult_InstantMessaging_MuteRoom(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_GetRoomList
	void OnResult_InstantMessaging_GetRoomList(long sessionId, int errorCode, String downloadToken);

	//@doc OnResult_InstantMessaging_GetRoomHistory
	void OnResult_InstantMessaging_GetRoomHistory(long sessionId, int errorCode, String downloadToken);

	//@doc OnResult_InstantMessaging_GetRoomMembers
	void OnResult_InstantMessaging_GetRoomMembers(long sessionId, int errorCode, String downloadToken);

	//@doc OnResult_InstantMessaging_ObserveRoom
	void OnResult_InstantMessaging_ObserveRoom(long sessionId, int errorCode);

	//@doc OnResult_InstantMessaging_DeleteEntry
	void OnResult_InstantMessaging_DeleteEntry(long sessionId, int errorCode);

	//@doc OnEvent_InstantMessaging_NewActivity
	void OnEvent_InstantMessaging_NewActivity(int roomId, int activityId, int memberId, String time, int type, String content);

	//@doc OnEvent_InstantMessaging_MemberTyping
	void OnEvent_InstantMessaging_MemberTyping(int id, boolean typing);

	//@doc OnEvent_InstantMessaging_RoomObserved
	void OnEvent_InstantMessaging_RoomObserved(int roomId, int observer);

	//@doc OnEvent_InstantMessaging_EntryDeleted
	void OnEvent_InstantMessaging_EntryDeleted(int roomId, String entryId);


}

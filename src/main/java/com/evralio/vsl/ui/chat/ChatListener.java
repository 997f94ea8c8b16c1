/*
 * Receives instant-messaging results and events and routes the ones that change the chat view to a
 * ChatWindow. Every callback first writes its arguments to the logger, and most result callbacks
 * stop there. Room creation selects the new channel in the window. New activity, typing,
 * observation and deletion events are forwarded to the matching ChatWindow method. Room-list and
 * room-history results carry a download token, which is turned into an HTTP address on the
 * connected server and fetched by an HttpDownloader bound to the same window.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.InstantMessagingAdapter;

import evralio.vsl.backend.Controller;

public class ChatListener extends InstantMessagingAdapter {

	/**
	 * The window that receives every forwarded event and download; it is set once in the
	 * constructor.
	 */
	private ChatWindow chatWindow;
	/**
	 * Static, so it is shared by every ChatListener; each constructor overwrites it with its own
	 * window's logger.
	 */
	private static ILoggingSystem logger;

	public ChatListener(ChatWindow chatWindow) {
		this.chatWindow = chatWindow;
		logger = chatWindow.getLogger();
	}

	/**
	 * Only the channel id is used; the window selects that channel whatever the result code is.
	 */
	public void OnResult_InstantMessaging_CreateRoom(long request_id, int result, int channelid) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_CreateRoom", "request_id:" + request_id + "result:" + result + ",channelid:" + channelid);
		chatWindow.setSelectedChatRoom(channelid);
	}

	public void OnResult_InstantMessaging_AddMember(long request_id, int result, int memberid) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_AddMember", "request_id:" + request_id + "result:" + result + ",memberid:" + memberid);

	}

	public void OnResult_InstantMessaging_LeaveRoom(long request_id, int result) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_LeaveRoom", "request_id:" + request_id + ",result:" + result);

	}

	public void OnResult_InstantMessaging_SendMessage(long request_id, int result) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_SendMessage", "request_id:" + request_id + ",result:" + result);

	}

	public void OnResult_InstantMessaging_RemoveMember(long request_id, int result) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_RemoveMember", "request_id:" + request_id + ",result:" + result);

	}

	public void OnResult_InstantMessaging_SetRoomName(long request_id, int result) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_SetRoomName", "request_id:" + request_id + "result:" + result);

	}

	public void OnResult_InstantMessaging_DisableRoom(long request_id, int result) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_DisableRoom", "request_id:" + request_id + "result:" + result);

	}

	public void OnResult_InstantMessaging_SetTyping(long request_id, int result) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_SetTyping", "request_id:" + request_id + "result:" + result);

	}

	/**
	 * Passes every field unchanged to ChatWindow.processMessage; nothing is filtered or parsed
	 * here.
	 */
	public void OnEvent_InstantMessaging_NewActivity(int roomid, int activityid, int memberid, String timestamp, int type, String content) {
		logger.LogStandard(getClass(), "OnEvent_InstantMessaging_NewActivity", "roomid:" + roomid + ",activityid:" + activityid + ",memberid:" + memberid + ",time:" + timestamp + ",type:" + type + ",content:" + content);
		chatWindow.processMessage(roomid, activityid, memberid, timestamp, type, content);
	}

	public void OnResult_InstantMessaging_GetRoomList(long request_id, int result, String downloadtoken) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_GetRoomList", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
		// Download result
		String url = "http://" + Controller.getInstance().getConnection().getServerAddress().getHostAddress() + ":8101/ausvc/im/" + downloadtoken;
		new HttpDownloader(chatWindow, url, 1).execute();
	}

	public void OnResult_InstantMessaging_GetRoomMembers(long request_id, int result, String downloadtoken) {
		// Logs the token only; no download is started for room members.
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_GetRoomMembers", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
	}

	public void OnResult_InstantMessaging_ObserveRoom(long request_id, int result) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_ObserveRoom", "request_id:" + request_id + ",result:" + result);

	}

	public void OnResult_InstantMessaging_GetRoomHistory(long request_id, int result, String downloadtoken) {
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_GetRoomHistory", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
		// Download result
		String url = "http://" + Controller.getInstance().getConnection().getServerAddress().getHostAddress() + ":8101/ausvc/im/" + downloadtoken;
		new HttpDownloader(chatWindow, url, 2).execute();

	}

	public void OnResult_InstantMessaging_DeleteEntry(long request_id, int result) {
		// Logs only the result code, not the request id.
		logger.LogStandard(getClass(), "OnResult_InstantMessaging_DeleteEntry", "result:" + result);
	}

	public void OnEvent_InstantMessaging_MemberTyping(int memberid, boolean istyping) {
		logger.LogStandard(getClass(), "OnEvent_InstantMessaging_MemberTyping", "memberid:" + memberid + ",istyping:" + istyping);
		chatWindow.memberTyping(memberid, istyping);
	}

	public void OnEvent_InstantMessaging_RoomObserved(int memberid, int activityid) {
		logger.LogStandard(getClass(), "OnEvent_InstantMessaging_RoomObserved", "memberid:" + memberid + ",activityid:" + activityid);
		chatWindow.roomObserved(memberid, activityid);
	}

	public void OnEvent_InstantMessaging_EntryDeleted(int type, String id) {
		logger.LogStandard(getClass(), "OnEvent_InstantMessaging_EntryDeleted", "type:" + type + ",id:" + id);
		// Both type and id are passed to ChatWindow.entryDeleted as received, with the id left as
		// a string and not parsed here.
		chatWindow.entryDeleted(type, id);
	}

}

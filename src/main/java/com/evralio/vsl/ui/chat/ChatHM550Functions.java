/*
 * Sends instant-messaging requests for the chat UI over the controller's shared connection. Each
 * request method asks Controller.getInstance().getConnection() to build an HM550Message and then
 * passes that message to SendData on the same connection. Any exception is caught and given to the
 * controller's logger, so callers get no return value or thrown error to tell them a request
 * failed. InstantMessaging_DeleteAllMessages is the one method that also reads the database. It
 * collects a member's activity ids and feeds them in batches through the two
 * InstantMessaging_DeleteMessages overloads.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

/**
 * Holds only static methods and no fields, so it keeps no state of its own between calls.
 */
public class ChatHM550Functions {

	public static void InstantMessaging_SetTyping(int roomid,boolean istyping)
	{
		try {
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_SetTyping(roomid, istyping);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_SendMessage(int roomid,String message)
	{
		try {
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_SendMessage(roomid, message);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	/**
	 * delete messages
	 * @param ids
	 */
	public static void InstantMessaging_DeleteMessages(Vector<Integer> ids)
	{
		// A null or empty list sends nothing; without this check an empty id string would still go
		// out as a delete request.
		if (ids == null || ids.size() == 0) {
			return;
		}
		String allid = "";

		// Puts a comma before every id and strips the leading one below; for ids 2, 4, 5 the loop
		// yields ",2,4,5" and the substring leaves "2,4,5".
		for (Integer id : ids) {
			allid += "," + id;
		}
		if (allid.length() > 0) {
			allid = allid.substring(1); // remove first ','
		}
		InstantMessaging_DeleteMessages(allid);
	}

	/**
	 * delete messages by a string which contains multiple ids, like "2,4,5,6"
	 * @param ids
	 */
	public static void InstantMessaging_DeleteMessages(String ids) {
		try {
			System.out.println("InstantMessaging_DeleteMessages:" + ids);
			// Sends the whole comma-separated string as one DeleteEntry request with type code 2;
			// InstantMessaging_DeleteMember and InstantMessaging_DeleteRoom make the same request
			// with codes 1 and 0 and a single id.
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_DeleteEntry(2, ids);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_DeleteMember(int memberid)
	{
		try {
			System.out.println("InstantMessaging_DeleteMember:" + memberid);
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_DeleteEntry(1, memberid + "");
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_DeleteRoom(int roomid)
	{
		try {
			System.out.println("InstantMessaging_DeleteRoom:" + roomid);
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_DeleteEntry(0, roomid + "");
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * delete all messages for this member
	 * @param memberid
	 */
	public static void InstantMessaging_DeleteAllMessages(int memberid) {
		try {

			// Selects this member's activity ids whose ima_type is 0; the member id is appended to
			// the query text as a number.
			String query = "select ima_id from tblinstantmessageactivity where ima_type=0 and ima_imm_id=" + memberid;
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(query);
			Vector<Integer> ids = new Vector<Integer>();

			while (oRS.next()) {
				int ima_id = oRS.getInt("ima_id");
				ids.add(ima_id);
			}

			// avoid delete too many ids at same time
			int onetimecouter = 512;
			// At or below 512 ids, the whole list goes out as one request.
			if (ids.size() <= onetimecouter) {
				InstantMessaging_DeleteMessages(ids);
				return;
			}
			int start = 0;
			// Otherwise the list is cut into consecutive slices of at most 512 ids, each sent as
			// its own request; for 1200 ids the slices are 0-512, 512-1024 and 1024-1200, so three
			// requests go out.
			while (start < ids.size()) {
				int to = Math.min(start + onetimecouter, ids.size());
				System.out.println("InstantMessaging_DeleteMessages(" + ids.size() + "): from:" + start + ", to:" + to);
				// subList is only a view on ids, so it is copied into a new Vector before being
				// handed on.
				Vector<Integer> subids = new Vector<Integer>(ids.subList(start, to));
				InstantMessaging_DeleteMessages(subids);
				start = to;
			}

		} catch (Exception e) {
			// Only errors from the query or the result iteration reach this catch, because send
			// errors are caught inside InstantMessaging_DeleteMessages; the batch loop therefore
			// keeps going after a failed batch.
			Controller.getInstance().getLogger().LogException(e);
		}
	}
	public static void InstantMessaging_GetRoomList()
	{
		try {
			
			Controller.getInstance().getLogger().LogStandard(ChatHM550Functions.class,"InstantMessaging_GetRoomList", "");
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_GetRoomList();
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_GetRoomMembers(int roomid)
	{
		try {
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_GetRoomMembers(roomid);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_CreateRoom(int vsl_id)
	{
		/*
		["vsl:1001"]
		 */
		try {
			// Wraps the single id in the same quoted, bracketed member list that the Vector
			// overload builds.
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_CreateRoom("[\"vsl:" + vsl_id + "\"]");
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

	}
	public static void InstantMessaging_CreateRoom(Vector<Integer> memberids)
	{
		try 
		{
			// An empty list returns without sending; a null list throws here and the catch below
			// logs it.
			if(memberids.size() == 0)
				return;
			String members = "";
			for (Integer m : memberids) {
				members = members + ",\"vsl:" + m + "\"";
			}
			// substring(1) drops the leading comma, so ids 3 and 7 become ["vsl:3","vsl:7"].
			members = "[" + members.substring(1) + "]";
			Controller.getInstance().getLogger().LogStandard(ChatHM550Functions.class,"InstantMessaging_CreateRoom","Members:" + members);
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_CreateRoom(members);
			Controller.getInstance().getConnection().SendData(msg);
		} 
		catch (Exception ex) 
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public static void InstantMessaging_LeaveRoom(int roomid)
	{
		try {
			Controller.getInstance().getLogger().LogStandard(ChatHM550Functions.class,"InstantMessaging_LeaveRoom","roomid:" + roomid);
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_LeaveRoom(roomid);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_SetRoomName(int roomid,String name)
	{
		try {
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_SetRoomName(roomid, name);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_AddMember(int roomid,int vslid)
	{
		try {
			// The member is addressed with the same "vsl:" prefix used when creating a room.
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_AddMember(roomid, "vsl:" + vslid);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_RemoveMember(int roomid,int vslid,String reason)
	{
		try {
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_RemoveMember(roomid, "vsl:" + vslid,reason);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public static void InstantMessaging__GetRoomHistory(int roomid,int listsize)
	{
		try {
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_GetRoomHistory(roomid, -1, listsize);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public static void InstantMessaging_ObserveRoom(int roomid)
	{
		try {
			HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_ObserveRoom(roomid);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Starts a background thread and returns at once; the thread waits 30 seconds, then inserts
	 * rows with content m1 through m599 for a fixed member id, one every 100 ms, so 599 rows over
	 * about a minute.
	 */
	static public void testIM()
	{
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(30000);
					int memberid = 218;
					for (int i = 1; i < 600; i++) {
						String sql = "insert into tblinstantmessageactivity (ima_imm_id,ima_content,ima_time) values (" + memberid + ",'m" + i + "',now())";
						Controller.getInstance().getDatabase().execute(sql);
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();


	}
}

/*
 * Fetches a chat server response on a background thread and hands the parsed result to the chat
 * window. doInBackground reads the whole UTF-8 body of the URL into one string. done, which
 * SwingWorker runs on the Swing event thread, parses that string as a JSON array of either rooms
 * or messages, chosen by the action code. Rooms are sorted newest activity first before
 * loadChatRooms; messages go to loadChatHistory. Without a chat window the result is only parsed
 * and logged.
 */
package com.evralio.vsl.ui.chat;

import com.evralio.vsl.ui.chat.models.Member;
import com.evralio.vsl.ui.chat.models.Message;
import com.evralio.vsl.ui.chat.models.Room;

import evralio.vsl.backend.Controller;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownloader extends SwingWorker<String, Object> {

	/**
	 * Action codes given to the constructor; any other value makes done fetch the data but do
	 * nothing with it.
	 */
	public static final int ROOM_LIST = 1;
	public static final int HISTORY = 2;

	private String urlString;
	private ChatWindow chatWindow;
	private int action;

	public HttpDownloader(ChatWindow chatWindow, String url, int action) {
		urlString = url;
		this.chatWindow = chatWindow;
		this.action = action;
	}

	/**
	 * No window to deliver to, so done only parses and logs.
	 */
	public HttpDownloader(String url, int action) {
		urlString = url;
		chatWindow = null;
		this.action = action;
	}

	@Override
	protected String doInBackground() throws Exception {

		StringBuffer res = new StringBuffer();
		try {
			Controller.getInstance().getLogger().LogDebug(HttpDownloader.class, "doInBackground", urlString);
			URL url = new URL(urlString);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String inputLine;
			// Lines are joined without separators, which is harmless for JSON but removes line
			// breaks from the body.
			while ((inputLine = in.readLine()) != null)
				res.append(inputLine);
			in.close();
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
			// Rethrown after logging, so get() in done throws and the failure is logged there too.
			throw e;
		}
		return res.toString();
	}
	
	/**
	 * Returns null when the parent is null, the key is empty or absent, or the value is not an
	 * object.
	 */
	private JSONObject getJSONObject(JSONObject parent, String key) {
		JSONObject obj = null;
		if (parent != null && key != null && key.length() > 0 && parent.has(key)) {
			try {
				obj = parent.getJSONObject(key);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	private String getString(JSONObject parent, String key) {
		String string = null;
		if (parent != null && key != null && key.length() > 0 && parent.has(key)) {
			try {
				string = parent.getString(key);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return string;
	}

	/**
	 * Expects an array whose entries hold a "Room" object and optionally a "LastMessage"; entries
	 * without a room are skipped.
	 */
	private Vector<Room> parseMembers(String dataStr) {

		Vector<Room> rooms = new Vector<Room>();
		try {
			if (dataStr != null && dataStr.length() > 0) {
				JSONArray data = new JSONArray(dataStr);
				
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					JSONObject message = getJSONObject(obj, "LastMessage");
					
					
					JSONObject room =  getJSONObject(obj, "Room");

					if (room != null) {
					
					Message newMessage = null;	
						// A room keeps a null last message unless all five message fields are
						// present.
						if (message != null && message.has("MemberID") && message.has("Type") && message.has("Time") && message.has("Data")
								&& message.has("ID")) {
							newMessage = new Message(message.getInt("MemberID"), message.getInt("Type"), message.getString("Time"), message.getString("Data"),
									message.getInt("ID"));
						}
						
						
						Room newRoom = new Room(newMessage, room.getInt("ID"), getString(room, "Name"),
								room.getBoolean("IsActive"), getString(obj, "RoomCreatedTime")); 
						
						// getJSONArray throws when "Members" is absent; any exception ends parsing
						// and the rooms added so far are returned.
						JSONArray members = room.getJSONArray("Members");
						if (members != null)
							for (int j = 0; j < members.length(); j++) {
								JSONObject member = members.getJSONObject(j);
								Member newMember = new Member(member.getInt("ID"), member.getInt("RoomID"), member.getString("EndPoint"),
										member.getBoolean("IsActive"), member.getBoolean("IsSpy"), member.getBoolean("IsMuted"),
										member.getInt("LastObservedActivity"));
								newRoom.addMember(newMember);
							}

						rooms.add(newRoom);
					}
					
				}

				return rooms;
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(HttpDownloader.class, "parseMembers", e.getMessage());
		}
		return rooms;
	}

	private Vector<Message> parseMessages(String dataStr) {

		Vector<Message> messages = new Vector<Message>();
		try {
			if (dataStr != null && dataStr.length() > 0) {
				JSONArray data = new JSONArray(dataStr);
				for (int i = 0; i < data.length(); i++) {
					JSONObject message = data.getJSONObject(i);
					// Entries lacking any of these four fields are skipped; "ID" is read but not
					// checked, and if it is absent the exception ends parsing with the messages
					// collected so far.
					if (message.has("MemberID") && message.has("Type") && message.has("Time") && message.has("Data")) {

						Message newMessage = new Message(message.getInt("MemberID"), message.getInt("Type"), message.getString("Time"),
								message.getString("Data"), message.getInt("ID"));
						messages.add(newMessage);
					}
				}
				return messages;
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(HttpDownloader.class, "parseMessages", e.getMessage());
		}
		return messages;
	}

	@Override
	protected void done() {
		try {
			// get() returns the fetched body or throws if the background fetch failed; the failure
			// is then logged and nothing is delivered.
			String data = get();
			if (action == ROOM_LIST) {
				Vector<Room> chatRooms = parseMembers(data);
				Collections.sort(chatRooms, new Comparator<Room>() {
					public int compare(Room o1, Room o2) {
						Date date1 = null;
						Date date2 = null;
						
						if (o1 != null) {
							// A room's date is its last message's date, else its parsed creation
							// time; when neither is available, the current time is used, so that
							// room sorts as newest.
							if (o1.getLastMesage()!= null && o1.getLastMesage().getDate() != null) {
								date1 = o1.getLastMesage().getDate();
							}
							else
								if (o1.getRoomCreatedTime() != null) {
								date1 = ChatUtils.parseDateTime(o1.getRoomCreatedTime());	
								}
							
						}
						
						if (date1 == null) {
							date1 = new Date();
						}
						
						if (o2 != null) {
							if (o2.getLastMesage()!= null && o2.getLastMesage().getDate() != null) {
								date2 = o2.getLastMesage().getDate();
							}
							else
								if (o2.getRoomCreatedTime() != null) {
								date2 = ChatUtils.parseDateTime(o2.getRoomCreatedTime());	
								}
						}
						
						if (date2 == null) {
							date2 = new Date();
						}
						
						// Reversed order puts newer dates first: a room last active at 10:00
						// compares before one at 09:00.
						return date2.compareTo(date1);

					}
				});
				for (Room room : chatRooms) {
					Controller.getInstance().getLogger().LogDebug(HttpDownloader.class, "done", "Room:[" + room.getID() + "] " + room.getContactName() + ", "
							+ room.getLastMesage());
				}
				if (chatWindow != null) {
					chatWindow.loadChatRooms(chatRooms);
				}

			} else if (action == HISTORY) {
				Vector<Message> chatMessages = parseMessages(data);
				Controller.getInstance().getLogger().LogStandard(HttpDownloader.class, "done", "Loaded " + chatMessages.size() + " instant messages!");
				if (chatWindow != null) {
					chatWindow.loadChatHistory(chatMessages);
				}

			}

		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(HttpDownloader.class, "done", e.getMessage());
		}

	}

}

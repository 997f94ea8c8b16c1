/*
 * Stand-in for the communications server: instant messaging (class 9).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 * Rooms and members (endpoint "vsl:<user id>") are kept in memory; activities are the rows of
 * tblinstantmessageactivity (type 0 a message, 1 a change of members or name). Events go to the
 * clients of the room's active members. Room lists, members and histories are answered with a
 * download token; a small HTTP listener (setting im_http_port, default 8101, on the stand-in's
 * host) serves them once as JSON at /ausvc/im/<token>. It is open only while downloads wait (each
 * for a minute at most), so the port is free for other programs the rest of the time. Results
 * about a room are 1 when the sender is no member of it.
 *
 *   ChannelQuery 9/0x91      9/10 [l 0]
 *   CreateRoom 9/1 [s ["vsl:2",...]]    9/49 [l 0, l room]; the sender and the users listed are the members
 *   LeaveRoom 9/2 [l room]              9/50 [l 0]; NewActivity of type 1 to the members
 *   DisableRoom 9/3 [l room]            9/51 [l 0]; the room is left out of room lists; NewActivity of type 1
 *   AddMember 9/4 [l room, s "vsl:N"]   9/52 [l 0, l member]; NewActivity of type 1
 *   RemoveMember 9/5 [l room, s "vsl:N", s reason]   9/53 [l 0]; NewActivity of type 1
 *   SendMessage 9/6 [l room, s text]    9/54 [l 0]; NewActivity 9/128 [l room, l activity, l member, s time, l 0, s text]
 *                                       to every member's clients (the sender's too)
 *   SetRoomName 9/7 [l room, s name]    9/55 [l 0]; NewActivity of type 1
 *   SetTyping 9/9 [l room, b]           9/57 [l 0]; MemberTyping 9/129 [l member, b] to the other members
 *   GetRoomList 9/11                    9/59 [l 0, s token]: the user's active rooms with members and last message
 *   GetRoomHistory 9/12 [l room, l before (-1 latest), l count]   9/60 [l 0, s token]: the activities
 *   GetRoomMembers 9/13 [l room]        9/61 [l 0, s token]: the members
 *   ObserveRoom 9/14 [l room]           9/62 [l 0]; RoomObserved 9/130 [l member, l last activity] to the members
 *   DeleteEntry 9/17 [l type, s ids]    9/65 [l 0, or 1 none]; own messages (type 2) deleted from the database, own
 *                                       membership (1) or rooms (0) left; EntryDeleted 9/131 [l type, s ids] to the
 *                                       members (a room: to the sender only)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChatRequests implements StandInServer.Requests
{
	final StandInServer server;

	static final class Room
	{
		int id;
		String name = "";
		boolean active = true;
		String created;
		final List<Member> members = new ArrayList<>();
	}

	static final class Member
	{
		int id, room, user, observed;
		boolean active = true;
	}

	final Map<Integer, Room> rooms = new HashMap<>();
	final Map<String, String> downloads = new ConcurrentHashMap<>();
	HttpServer http;
	int lastRoom, lastMember = -1;

	ChatRequests(StandInServer server)
	{
		this.server = server;
	}

	public synchronized boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		Connection db = session.db();
		if (lastMember < 0)
			lastMember = StandInServer.number(db, "SELECT COALESCE(MAX(ima_imm_id), 0) FROM tblinstantmessageactivity");
		Room room = f.units.size() > 0 && f.units.get(0) instanceof Long ? rooms.get((int) f.number(0)) : null;
		Member me = member(room, session.userId);
		int result = me == null ? 1 : 0;
		switch (f.sub)
		{
			case 0x91:
				session.send(f.id, 9, 10, 0);
				break;
			case 1:
				room = new Room();
				room.id = ++lastRoom;
				room.created = now();
				rooms.put(room.id, room);
				add(room, session.userId);
				for (int user : users(f.text(0)))
					add(room, user);
				session.send(f.id, 9, 49, 0, room.id);
				break;
			case 2:
			case 3:
				session.send(f.id, 9, 48 + f.sub, result);
				if (me != null)
				{
					activity(db, room, me, 1, "");
					if (f.sub == 2)
						me.active = false;
					else
						room.active = false;
				}
				break;
			case 4:
			case 5:
				List<Integer> users = users(f.text(1));
				Member other = users.isEmpty() || me == null ? null : f.sub == 4 ? add(room, users.get(0)) : member(room, users.get(0));
				if (f.sub == 4)
					session.send(f.id, 9, 52, other == null ? 1 : 0, other == null ? 0 : other.id);
				else
					session.send(f.id, 9, 53, other == null ? 1 : 0);
				if (other != null)
				{
					activity(db, room, me, 1, "");
					other.active = f.sub == 4;
				}
				break;
			case 6:
				session.send(f.id, 9, 54, result);
				if (me != null)
					activity(db, room, me, 0, f.text(1));
				break;
			case 7:
				session.send(f.id, 9, 55, result);
				if (me != null)
				{
					room.name = f.text(1);
					activity(db, room, me, 1, "");
				}
				break;
			case 9:
				session.send(f.id, 9, 57, result);
				if (me != null)
					for (Member m : room.members)
						if (m.active && m != me)
							server.sendToUser(m.user, 9, 129, me.id, f.flag(1));
				break;
			case 11:
				StringBuilder json = new StringBuilder("[");
				for (Room r : rooms.values())
					if (member(r, session.userId) != null)
					{
						json.append(json.length() > 1 ? "," : "").append("{\"Room\":{\"ID\":").append(r.id).append(",\"Name\":").append(quote(r.name))
								.append(",\"IsActive\":").append(r.active).append(",\"Members\":").append(members(r)).append("},\"RoomCreatedTime\":").append(quote(r.created));
						String last = history(db, r, -1, 1, true);
						if (last.length() > 2)
							json.append(",\"LastMessage\":").append(last, 1, last.length() - 1);
						json.append("}");
					}
				session.send(f.id, 9, 59, 0, download(json.append("]").toString()));
				break;
			case 12:
				session.send(f.id, 9, 60, result, me == null ? "" : download(history(db, room, (int) f.number(1), (int) f.number(2), false)));
				break;
			case 13:
				session.send(f.id, 9, 61, result, me == null ? "" : download(members(room)));
				break;
			case 14:
				session.send(f.id, 9, 62, result);
				if (me != null)
				{
					try (PreparedStatement ps = db.prepareStatement("SELECT COALESCE(MAX(ima_id), 0) FROM tblinstantmessageactivity WHERE ima_imm_id = ANY (?)"))
					{
						ps.setArray(1, ids(db, room));
						try (ResultSet rs = ps.executeQuery())
						{
							rs.next();
							me.observed = rs.getInt(1);
						}
					}
					for (Member m : room.members)
						if (m.active)
							server.sendToUser(m.user, 9, 130, me.id, me.observed);
				}
				break;
			case 0x11:
				deleteEntries(session, f, db);
				break;
			default:
				return false;
		}
		session.log("chat request 9/" + f.sub + (room != null ? " room " + room.id : "") + " answered");
		return true;
	}

	/** Deletes the sender's own messages (type 2), memberships (1) or rooms (0, left by the sender). */
	void deleteEntries(StandInServer.Session session, StandInServer.Frame f, Connection db) throws SQLException
	{
		int type = (int) f.number(0);
		List<Room> concerned = new ArrayList<>();
		List<String> done = new ArrayList<>();
		for (String id : f.text(1).split(","))
		{
			if (!id.trim().matches("\\d+"))
				continue;
			int n = Integer.parseInt(id.trim());
			for (Room r : rooms.values())
				for (Member m : r.members)
					if (m.user == session.userId && (type == 0 ? r.id == n : type == 1 ? m.id == n : true))
					{
						if (type == 2)
						{
							if (StandInServer.update(db, "DELETE FROM tblinstantmessageactivity WHERE ima_id = ? AND ima_imm_id = ?", n, m.id) == 0)
								continue;
						}
						else
							m.active = false;
						done.add(String.valueOf(n));
						concerned.add(r);
					}
		}
		session.send(f.id, 9, 65, done.isEmpty() ? 1 : 0);
		List<Integer> told = new ArrayList<>();
		for (Room r : concerned)
			for (Member m : r.members)
				if ((type == 0 ? m.user == session.userId : m.active || m.user == session.userId) && !told.contains(m.user))
				{
					told.add(m.user);
					server.sendToUser(m.user, 9, 131, type, String.join(",", done));
				}
	}

	/** Stores an activity of the member and sends it as NewActivity to every active member. */
	void activity(Connection db, Room room, Member me, int type, String text) throws SQLException
	{
		int id;
		String time;
		try (PreparedStatement ps = db.prepareStatement(
				"INSERT INTO tblinstantmessageactivity (ima_imm_id, ima_type, ima_content, ima_time) VALUES (?, ?, ?, now()) RETURNING ima_id, to_char(ima_time, 'YYYY-MM-DD\"T\"HH24:MI:SS')"))
		{
			ps.setInt(1, me.id);
			ps.setInt(2, type);
			ps.setString(3, text);
			try (ResultSet rs = ps.executeQuery())
			{
				rs.next();
				id = rs.getInt(1);
				time = rs.getString(2);
			}
		}
		for (Member m : room.members)
			if (m.active)
				server.sendToUser(m.user, 9, 128, room.id, id, me.id, time, type, text);
	}

	/** The room's activities as JSON, newest first up to count, before the activity given (-1 none). */
	String history(Connection db, Room room, int before, int count, boolean messagesOnly) throws SQLException
	{
		StringBuilder json = new StringBuilder("[");
		try (PreparedStatement ps = db.prepareStatement("SELECT ima_id, ima_imm_id, ima_type, to_char(ima_time, 'YYYY-MM-DD\"T\"HH24:MI:SS'), ima_content"
				+ " FROM tblinstantmessageactivity WHERE ima_imm_id = ANY (?) AND (? < 0 OR ima_id < ?)"
				+ (messagesOnly ? " AND ima_type = 0" : "") + " ORDER BY ima_id DESC LIMIT ?"))
		{
			ps.setArray(1, ids(db, room));
			ps.setInt(2, before);
			ps.setInt(3, before);
			ps.setInt(4, Math.max(count, 0));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					json.append(json.length() > 1 ? "," : "").append("{\"ID\":").append(rs.getInt(1)).append(",\"MemberID\":").append(rs.getInt(2))
							.append(",\"Type\":").append(rs.getInt(3)).append(",\"Time\":").append(quote(rs.getString(4))).append(",\"Data\":")
							.append(quote(rs.getString(5))).append("}");
			}
		}
		return json.append("]").toString();
	}

	String members(Room room)
	{
		StringBuilder json = new StringBuilder("[");
		for (Member m : room.members)
			if (m.active)
				json.append(json.length() > 1 ? "," : "").append("{\"ID\":").append(m.id).append(",\"RoomID\":").append(room.id).append(",\"EndPoint\":\"vsl:")
						.append(m.user).append("\",\"IsActive\":true,\"IsSpy\":false,\"IsMuted\":false,\"LastObservedActivity\":").append(m.observed).append("}");
		return json.append("]").toString();
	}

	/** The member ids of the room, as an SQL array. */
	static java.sql.Array ids(Connection db, Room room) throws SQLException
	{
		List<Integer> ids = new ArrayList<>();
		for (Member m : room.members)
			ids.add(m.id);
		return db.createArrayOf("integer", ids.toArray());
	}

	/** Hands out a token for the JSON; the listener is open while downloads wait (at most a minute each). */
	String download(String json)
	{
		String token = UUID.randomUUID().toString();
		downloads.put(token, json);
		server.timer.schedule(() -> taken(token), 60, TimeUnit.SECONDS);
		if (http == null)
		{
			int port = Integer.parseInt(server.settings.getProperty("im_http_port", "8101"));
			try
			{
				// the listener closed just before may still hold the port for a moment
				for (int i = 0; http == null; i++)
				{
					try
					{
						http = HttpServer.create(new InetSocketAddress(server.settings.getProperty("host"), port), 0);
					}
					catch (java.net.BindException ex)
					{
						if (i == 20)
							throw ex;
						Thread.sleep(50);
					}
				}
				http.createContext("/ausvc/im/", exchange -> {
					String id = exchange.getRequestURI().getPath().substring("/ausvc/im/".length());
					String body = downloads.get(id);
					byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					exchange.sendResponseHeaders(body == null ? 404 : 200, data.length == 0 ? -1 : data.length);
					try (OutputStream out = exchange.getResponseBody())
					{
						out.write(data);
					}
					taken(id);
				});
				http.start();
			}
			catch (IOException | InterruptedException ex)
			{
				StandInServer.log("chat downloads not served on port " + port + ": " + ex.getMessage());
			}
		}
		return token;
	}

	/** Forgets a download; the listener closes (frees its port) when none waits. */
	synchronized void taken(String token)
	{
		downloads.remove(token);
		if (downloads.isEmpty() && http != null)
		{
			HttpServer done = http;
			http = null;
			new Thread(() -> done.stop(0)).start();
		}
	}

	Member add(Room room, int user)
	{
		Member m = member(room, user);
		if (m == null)
		{
			for (Member old : room.members)
				if (old.user == user)
					m = old;
			if (m == null)
			{
				m = new Member();
				m.id = ++lastMember;
				m.room = room.id;
				m.user = user;
				room.members.add(m);
			}
		}
		m.active = true;
		return m;
	}

	/** The user's active member of the room, or null. */
	static Member member(Room room, int user)
	{
		if (room != null)
			for (Member m : room.members)
				if (m.user == user && m.active)
					return m;
		return null;
	}

	static List<Integer> users(String endPoints)
	{
		List<Integer> users = new ArrayList<>();
		Matcher m = Pattern.compile("vsl:(\\d+)").matcher(endPoints);
		while (m.find())
			users.add(Integer.parseInt(m.group(1)));
		return users;
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	static String quote(String text)
	{
		StringBuilder s = new StringBuilder("\"");
		for (char c : (text == null ? "" : text).toCharArray())
		{
			if (c == '"' || c == '\\')
				s.append('\\').append(c);
			else if (c < 0x20)
				s.append(String.format("\\u%04x", (int) c));
			else
				s.append(c);
		}
		return s.append('"').toString();
	}
}

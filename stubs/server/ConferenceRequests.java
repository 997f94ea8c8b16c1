/*
 * Stand-in for the communications server: conferences (class 6) and collaboration (class 10).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 * Rooms are the rows of tblconferencerooms (participants in tblconferenceparticipants) and the
 * ad-hoc rooms kept here; room and participant states, recording and collaborations are kept in
 * memory. Events go to the clients of a room's owner and of its participants that are users
 * (source 0). Participants are not called: a called participant is marked connected.
 *
 *   RoomReload 6/0 [l room]           6/48 [l 0]; RoomReloaded 6/128 [l room] (also to the users of a deleted room)
 *   RoomStart 6/1 [l room]            6/49 [l 0, or 1 for an unknown room]; RoomStateChanged 6/129 [l room, l 2],
 *                                     [l room, l 3], then ParticipantStateChanged 6/132 [l room, l part, l 3] for
 *                                     each outbound participant; the stop at the scheduled end time (rp_end_time)
 *                                     today is timed, with RoomAlarm 6/130 as below
 *   RoomStop 6/2 [l room, l seconds]  6/50 [l 0, or 1 when not running]; 0 s: participants 6/132 state 0, room 6/129
 *                                     state 0 (an ad-hoc room then 4, deleted); else (stop later, extend) the
 *                                     stop is timed and RoomAlarm 6/130 [l room, l 0, s seconds] syncs the time left
 *   RoomQueryState 6/3 [l room]       6/51 [l 0]; 6/129 of the running rooms of the user (room 0) or of the room,
 *                                     an ad-hoc room after its 6/135 and its participants' 6/133, 6/134; then
 *                                     the participant states held for the room, 6/132 [l room, l part, l state]
 *   ParticipantReload 6/4 [l room, l part]   ParticipantReloaded 6/131 [l room, l part] (a deleted participant:
 *                                     6/132 state 7); a new outbound participant of a running room is connected
 *   ParticipantAddDirect 6/5, AddIndirect 6/6 [l room (0 = new ad-hoc room), l part (0 = new), s, s, s, s pin]
 *                                     6/53, 6/54 [l 0, l room, l part]; 6/133, 6/134 [l part, l room, s, s, s, s pin];
 *                                     a user added gets AdHocRoomReloaded 6/135 [l room, l owner, s ""] and the
 *                                     participants before; in a running room the participant is connected (6/132)
 *   ParticipantReconnect 6/7 [l room, l part, b]   6/55 [l 0]; 6/132 state 3 (1 when the room is not running)
 *   ParticipantRemove 6/8 [l room, l part, l reason]   6/56 [l 0, l part]; 6/132 state 0 (reason 0) or, removed
 *                                     from the room (row deleted), state 7
 *   ParticipantBypassPIN 6/12 [l room, l part]     6/132 state 3 (the decoder reads no result)
 *   ParticipantQueryState 6/13 [l room, l part]    6/61 [l state]
 *   RoomRecordStart/Stop 6/14, 6/15 [l room]       6/62, 6/63 [l 0, or 1 when not running]; 6/136 [l room, b]
 *   ResourceManagement query 6/16, 6/17, 6/18, 6/21    6/64 [l 0, l monitor]; for the recurrence queries (18,
 *                                     21) ConferenceMonitorItem 6/137 for the room: conflict status 1 (none), or 2
 *                                     when the participants exceed tblconfig conf_participants_per_conf; last item 1
 *   StopResourceMonitor 6/19 [l monitor]           6/65 [b true]
 *   RoomSendInvitation 6/20 [l room, l part (0 = all), s note]   part_invite_status '1', 6/66 [b true]
 *   AttachCollaboration 10/0 [l type, l reference type, l reference]   10/48 [s id, l 0]; CollaborationAttached
 *                                     10/128 [l owner, s id, l type, l reference type, l reference, a urls] and
 *                                     state 10/130 [s id, l 2]; urls: tblconfig collaboration_server_url or
 *                                     fastviewer_server_url three times (no screen sharing)
 *   DetachCollaboration 10/1 [s id]    10/49 [l 0, or 1 unknown]; 10/129 [s id], 10/130 [s id, l 3]
 *   CollaborationQuery 10/2            10/2 [l 0]; 10/128 and 10/130 of the user's collaborations
 */

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

final class ConferenceRequests implements StandInServer.Requests
{
	final StandInServer server;

	/** Room states (0 stopped, 2 starting, 3 running) and participant states by room. */
	final Map<Integer, Integer> rooms = new HashMap<>();
	final Map<Integer, Map<Integer, Integer>> parts = new HashMap<>();
	final Set<Integer> recording = new HashSet<>();
	final Map<Integer, ScheduledFuture<?>> stops = new HashMap<>();
	/** The users told of a room, so that they hear of its deletion. */
	final Map<Integer, Set<Integer>> told = new HashMap<>();
	final Map<Integer, AdHoc> adhoc = new HashMap<>();
	/** Collaborations: the units of their attach event, and their users. */
	final Map<String, Object[]> collaborations = new HashMap<>();
	final Map<String, Set<Integer>> collaborators = new HashMap<>();
	int monitors, collaborationCount;

	/** An ad-hoc room: owner and participants [id, event subclass, four texts]. */
	static final class AdHoc
	{
		int owner;
		final List<Object[]> parts = new ArrayList<>();
	}

	ConferenceRequests(StandInServer server)
	{
		this.server = server;
	}

	public synchronized boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		Connection db = session.db();
		int room = f.units.isEmpty() || !(f.units.get(0) instanceof Long) ? 0 : (int) f.number(0);
		int part = f.units.size() > 1 && f.units.get(1) instanceof Long ? (int) f.number(1) : 0;
		boolean running = rooms.getOrDefault(room, 0) == 3;
		int code = (f.cls << 8) | f.sub;
		switch (code)
		{
			case 0x600:
				session.send(f.id, 6, 48, 0);
				toRoom(db, room, 128, room);
				if (!adhoc.containsKey(room) && !exists(db, room))
					told.remove(room);
				break;
			case 0x601:
				boolean known = adhoc.containsKey(room) || exists(db, room);
				session.send(f.id, 6, 49, known ? 0 : 1);
				if (known && !running)
				{
					rooms.put(room, 2);
					toRoom(db, room, 129, room, 2);
					rooms.put(room, 3);
					toRoom(db, room, 129, room, 3);
					for (int p : participants(db, room, true))
						setPart(db, room, p, 3);
					int left = secondsLeft(db, room);
					if (left > 0)
						stop(db, room, left);
				}
				break;
			case 0x602:
				session.send(f.id, 6, 50, running ? 0 : 1);
				if (running)
					stop(db, room, (int) f.number(1));
				break;
			case 0x603:
				session.send(f.id, 6, 51, 0);
				for (Map.Entry<Integer, Integer> r : new HashMap<>(rooms).entrySet())
					if (room == 0 ? users(db, r.getKey()).contains(session.userId) : r.getKey() == room)
					{
						// an ad-hoc room is made known first, as to a user added to it
						if (adhoc.containsKey(r.getKey()))
							tellAdHoc((sub, units) -> session.send(0, 6, sub, units), r.getKey(), null);
						session.send(0, 6, 129, r.getKey(), r.getValue());
						for (Map.Entry<Integer, Integer> s : parts.getOrDefault(r.getKey(), new HashMap<>()).entrySet())
							session.send(0, 6, 132, r.getKey(), s.getKey(), s.getValue());
					}
				break;
			case 0x604:
				if (!adhoc.containsKey(room) && !partExists(db, room, part))
					setPart(db, room, part, 7);
				else
				{
					toRoom(db, room, 131, room, part);
					if (running && !parts.getOrDefault(room, new HashMap<>()).containsKey(part) && participants(db, room, true).contains(part))
						setPart(db, room, part, 3);
				}
				break;
			case 0x605:
			case 0x606:
				addAdHoc(session, f, room, part);
				break;
			case 0x607:
				session.send(f.id, 6, 55, running ? 0 : 1);
				if (running)
					setPart(db, room, part, 3);
				break;
			case 0x608:
				session.send(f.id, 6, 56, 0, part);
				if (f.number(2) == 0)
					setPart(db, room, part, 0);
				else
				{
					AdHoc a = adhoc.get(room);
					if (a != null)
						a.parts.removeIf(p -> (int) p[0] == part);
					setPart(db, room, part, 7);
					if (a == null)
						StandInServer.update(db, "DELETE FROM tblconferenceparticipants WHERE part_room_id = ? AND part_id = ?", room, part);
				}
				break;
			case 0x60C:
				if (running)
					setPart(db, room, part, 3);
				break;
			case 0x60D:
				session.send(f.id, 6, 61, parts.containsKey(room) ? parts.get(room).getOrDefault(part, 0) : 0);
				break;
			case 0x60E:
			case 0x60F:
				session.send(f.id, 6, f.sub + 48, running ? 0 : 1);
				if (running && (f.sub == 14 ? recording.add(room) : recording.remove(room)))
					toRoom(db, room, 136, room, f.sub == 14);
				break;
			case 0x610:
			case 0x611:
			case 0x612:
			case 0x615:
				resourceQuery(session, f, db);
				break;
			case 0x613:
				session.send(f.id, 6, 65, true);
				break;
			case 0x614:
				StandInServer.update(db, "UPDATE tblconferenceparticipants SET part_invite_status = '1' WHERE part_room_id = ? AND (part_id = ? OR ? = 0)", room, part, part);
				session.send(f.id, 6, 66, true);
				break;
			case 0xA00:
				attach(session, f, db);
				break;
			case 0xA01:
				collaborations.remove(f.text(0));
				Set<Integer> c = collaborators.remove(f.text(0));
				session.send(f.id, 10, 49, c == null ? 1 : 0);
				if (c != null)
					for (int u : c)
					{
						server.sendToUser(u, 10, 129, f.text(0));
						server.sendToUser(u, 10, 130, f.text(0), 3);
					}
				break;
			case 0xA02:
				session.send(f.id, 10, 2, 0);
				for (Map.Entry<String, Object[]> e : collaborations.entrySet())
					if (collaborators.get(e.getKey()).contains(session.userId))
					{
						session.send(0, 10, 128, e.getValue());
						session.send(0, 10, 130, e.getKey(), 2);
					}
				break;
			default:
				return false;
		}
		session.log("conference request " + f.cls + "/" + f.sub + " room " + room + (part != 0 ? " participant " + part : "") + " answered");
		return true;
	}

	/** Stops the room now, or after the seconds given (then the clients' time left is synced). */
	void stop(Connection db, int room, int seconds) throws SQLException
	{
		ScheduledFuture<?> timer = stops.remove(room);
		if (timer != null)
			timer.cancel(false);
		if (seconds > 0)
		{
			stops.put(room, server.timer.schedule(() -> {
				synchronized (this)
				{
					try (Connection c = server.openDatabase())
					{
						stops.remove(room);
						if (rooms.getOrDefault(room, 0) == 3)
							stop(c, room, 0);
					}
					catch (SQLException ex)
					{
						StandInServer.log("conference " + room + " not stopped: " + ex.getMessage());
					}
				}
			}, seconds, TimeUnit.SECONDS));
			toRoom(db, room, 130, room, 0, String.valueOf(seconds));
			return;
		}
		for (int p : new ArrayList<>(parts.getOrDefault(room, new HashMap<>()).keySet()))
			setPart(db, room, p, 0);
		rooms.put(room, 0);
		parts.remove(room);
		recording.remove(room);
		toRoom(db, room, 129, room, 0);
		if (adhoc.containsKey(room))
		{
			toRoom(db, room, 129, room, 4);
			adhoc.remove(room);
			rooms.remove(room);
			told.remove(room);
		}
	}

	void setPart(Connection db, int room, int part, int state) throws SQLException
	{
		if (state == 7)
			parts.getOrDefault(room, new HashMap<>()).remove(part);
		else if (rooms.getOrDefault(room, 0) == 3)
			parts.computeIfAbsent(room, r -> new HashMap<>()).put(part, state);
		toRoom(db, room, 132, room, part, state);
	}

	/** Adds or changes a participant of an ad-hoc room; room 0 makes a new room owned by the sender. */
	void addAdHoc(StandInServer.Session session, StandInServer.Frame f, int room, int part) throws SQLException
	{
		Connection db = session.db();
		int result = f.sub + 48;
		AdHoc a = adhoc.get(room);
		if (room == 0)
		{
			a = new AdHoc();
			a.owner = session.userId;
			room = StandInServer.number(db, "SELECT nextval(?)", "tblconferencerooms_cr_id_seq");
			adhoc.put(room, a);
		}
		if (a == null)
		{
			session.send(f.id, 6, result, 1, room, part);
			return;
		}
		Object[] p = null;
		for (Object[] q : a.parts)
			if ((int) q[0] == part)
				p = q;
		if (p == null)
		{
			p = new Object[6];
			p[0] = part == 0 ? StandInServer.number(db, "SELECT nextval(?)", "tblconferenceparticipants_part_id_seq") : part;
			a.parts.add(p);
		}
		p[1] = f.sub == 5 ? 133 : 134;
		for (int i = 2; i < 6; i++)
			p[i] = f.text(i);
		session.send(f.id, 6, result, 0, room, (int) p[0]);
		Set<Integer> before = told.getOrDefault(room, new HashSet<>());
		for (int u : users(db, room))
			if (u != a.owner && !before.contains(u))
				tellAdHoc((sub, units) -> server.sendToUser(u, 6, sub, units), room, p);
		toRoom(db, room, (int) p[1], p[0], room, p[2], p[3], p[4], p[5]);
		if (rooms.getOrDefault(room, 0) == 3)
			setPart(db, room, (int) p[0], 3);
	}

	/** Makes an ad-hoc room known: AdHocRoomReloaded 6/135, then the add events of its participants but the one left out. */
	void tellAdHoc(BiConsumer<Integer, Object[]> send, int room, Object[] leftOut)
	{
		AdHoc a = adhoc.get(room);
		send.accept(135, new Object[] { room, a.owner, "" });
		for (Object[] q : a.parts)
			if (q != leftOut)
				send.accept((int) q[1], new Object[] { q[0], room, q[2], q[3], q[4], q[5] });
	}

	void resourceQuery(StandInServer.Session session, StandInServer.Frame f, Connection db) throws SQLException
	{
		int monitor = ++monitors;
		session.send(f.id, 6, 64, 0, monitor);
		if (f.sub < 18)
			return;
		int n = f.units.size();
		int room = (int) f.number(n - 2);
		int people = (int) f.number(n - 1);
		String max = null;
		try (PreparedStatement ps = db.prepareStatement("SELECT cf_param_value FROM tblconfig WHERE cf_param_name = 'conf_participants_per_conf'"))
		{
			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next())
					max = rs.getString(1);
			}
		}
		int conflict = max != null && max.matches("\\d+") && people > Integer.parseInt(max) ? 2 : 1;
		// start and end: HHmm and ddMMyy
		String time = f.text(1), date = f.text(2), end = f.text(3);
		String start = time.length() == 4 && date.length() == 6
				? "20" + date.substring(4) + "-" + date.substring(2, 4) + "-" + date.substring(0, 2) + " " + time.substring(0, 2) + ":" + time.substring(2) + ":00" : "";
		int duration = time.matches("\\d{4}") && end.matches("\\d{4}")
				? Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(2)) - Integer.parseInt(time.substring(0, 2)) * 60 - Integer.parseInt(time.substring(2)) : 0;
		session.send(0, 6, 137, monitor, room, 0, true, 0, session.userId, start, duration, people, 1, 0, conflict, 1);
	}

	void attach(StandInServer.Session session, StandInServer.Frame f, Connection db) throws SQLException
	{
		int type = (int) f.number(0), refType = (int) f.number(1), ref = (int) f.number(2);
		String url = "";
		try (PreparedStatement ps = db.prepareStatement(
				"SELECT cf_param_value FROM tblconfig WHERE cf_param_name IN ('collaboration_server_url', 'fastviewer_server_url') AND cf_param_value <> '' ORDER BY cf_param_name"))
		{
			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next())
					url = rs.getString(1);
			}
		}
		ByteArrayOutputStream urls = new ByteArrayOutputStream();
		byte[] b = url.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		for (int i = 0; i < 3; i++)
		{
			// variable length: 7 bits a byte, high bit set on all but the last
			for (int shift = 28; shift > 0; shift -= 7)
				if (b.length >> shift != 0)
					urls.write(0x80 | ((b.length >> shift) & 0x7F));
			urls.write(b.length & 0x7F);
			urls.write(b, 0, b.length);
		}
		String id = "col-" + (++collaborationCount);
		Set<Integer> users = refType == 2 ? users(db, ref) : new LinkedHashSet<>();
		users.add(session.userId);
		Object[] attached = { session.userId, id, type, refType, ref, urls.toByteArray() };
		collaborations.put(id, attached);
		collaborators.put(id, users);
		session.send(f.id, 10, 48, id, 0);
		for (int u : users)
		{
			server.sendToUser(u, 10, 128, attached);
			server.sendToUser(u, 10, 130, id, 2);
		}
	}

	/** Sends an event of class 6 to the clients of the room's users. */
	void toRoom(Connection db, int room, int sub, Object... units) throws SQLException
	{
		for (int u : users(db, room))
			server.sendToUser(u, 6, sub, units);
	}

	/** The owner and the participants that are users, with those told of the room before. */
	Set<Integer> users(Connection db, int room) throws SQLException
	{
		Set<Integer> ids = new LinkedHashSet<>(told.getOrDefault(room, new HashSet<>()));
		AdHoc a = adhoc.get(room);
		if (a != null)
		{
			ids.add(a.owner);
			for (Object[] p : a.parts)
				if ((int) p[1] == 134 && "0".equals(p[2]) && ((String) p[3]).matches("\\d+"))
					ids.add(Integer.parseInt((String) p[3]));
		}
		else
		{
			try (PreparedStatement ps = db.prepareStatement("SELECT cr_user_id::text FROM tblconferencerooms WHERE cr_id = ?"
					+ " UNION SELECT part_object_id FROM tblconferenceparticipants WHERE part_room_id = ? AND part_source_id = 0"))
			{
				ps.setInt(1, room);
				ps.setInt(2, room);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
						if (rs.getString(1) != null && rs.getString(1).matches("\\d+"))
							ids.add(Integer.parseInt(rs.getString(1)));
				}
			}
		}
		told.put(room, new HashSet<>(ids));
		return ids;
	}

	/** The participant ids of a room; outbound only: those the server calls (not dialling in). */
	List<Integer> participants(Connection db, int room, boolean outbound) throws SQLException
	{
		List<Integer> ids = new ArrayList<>();
		AdHoc a = adhoc.get(room);
		if (a != null)
		{
			for (Object[] p : a.parts)
				ids.add((int) p[0]);
			return ids;
		}
		try (PreparedStatement ps = db.prepareStatement("SELECT part_id, part_contact_direction FROM tblconferenceparticipants WHERE part_room_id = ? ORDER BY part_id"))
		{
			ps.setInt(1, room);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					if (!outbound || rs.getInt(2) != 1)
						ids.add(rs.getInt(1));
			}
		}
		return ids;
	}

	/** Seconds until the room's scheduled end time (rp_end_time, HHmm) today; 0 when none is ahead. */
	int secondsLeft(Connection db, int room) throws SQLException
	{
		try (PreparedStatement ps = db.prepareStatement("SELECT rp_end_time FROM tblrecurrencepatterns, tblconferencerooms WHERE rp_id = cr_recurrence_id AND cr_id = ?"))
		{
			ps.setInt(1, room);
			try (ResultSet rs = ps.executeQuery())
			{
				String end = rs.next() ? rs.getString(1) : null;
				if (end == null || !end.matches("\\d{4}"))
					return 0;
				int seconds = (Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(2))) * 60 - java.time.LocalTime.now().toSecondOfDay();
				return Math.max(seconds, 0);
			}
		}
	}

	boolean exists(Connection db, int room) throws SQLException
	{
		return StandInServer.number(db, "SELECT COUNT(*) FROM tblconferencerooms WHERE cr_id = ?", room) > 0;
	}

	boolean partExists(Connection db, int room, int part) throws SQLException
	{
		return StandInServer.number(db, "SELECT COUNT(*) FROM tblconferenceparticipants WHERE part_room_id = ? AND part_id = ?", room, part) > 0;
	}
}

/*
 * Stand-in for the communications server: call control (class 4).
 * Part of stubs/server/StandInServer.java, which hands it the requests of its protocol classes.
 *
 * Calls are kept in memory, between the extensions of active users (tblusers) and outside numbers;
 * an outside number answers at once. No audio. A connection id is the id of a call, the same for
 * every party. A destination may carry a dial prefix ("U" internal, "t"/"T" trunk, "N"), which is
 * dropped. Events go to the sessions of the users on the call; device states to everyone
 * (DeviceStateChange 4/128 [s extension, l state]: 4 dialling, 6 ringing, 7 connected, 8 holding,
 * 9 held, 25 idle). Results are [l 0] when done, [l 1] when refused.
 *
 *   MakeCall 4/8             4/56 [l id, l result]; CallDelivered 4/132 [l id, s calling, s called,
 *                            s alerting, l 0] to both parties, CallEstablished 4/134 (same units) when
 *                            an outside number answers. The day/night codes of tblswitches
 *                            (switch_mode_day, switch_mode_night) are cleared at once (CallCleared) and
 *                            send CallForwardStatusChange 4/142 ["_VSL_MODECHANGED", "_VSL_MODE=DAY"
 *                            or "=NIGHT"] to everyone
 *   AnswerCall 4/1           4/49; CallEstablished to both parties
 *   ReleaseCall 4/11         4/59; CallCleared 4/130 [l id, l 0] to both parties
 *   HoldCall 4/6             4/54; CallHeld 4/136 [l id, s holding extension]
 *   RetrieveCall 4/12        4/60; CallRetrieved 4/139 [l id, s extension]
 *   AlternateCall 4/0        4/48; holds the active call, retrieves the held one
 *   ReconnectCall 4/20       4/68; releases the active call, retrieves the held one
 *   ParkCall 4/9             4/57; the parking user leaves the call, CallParked 4/137 [l id, l slot,
 *                            s parking extension] to everyone else (slots 1..switch_parkslots)
 *   UnparkCall 4/15          4/63; the unparking user takes the parked call, CallCleared to the others
 *   PickupCall 4/10          4/58; the call ringing at that extension is cleared there and connected here
 *   SingleStepTransferCall 4/13  4/61; CallTransferred 4/140 [l id, l id, s transferring, s target,
 *                            s transferred party] to the parties, then the call rings at the target
 *   ConsultationCall 4/4     holds the call, dials the new one: 4/52 [l new id, l result]
 *   TransferCall 4/14        4/62; joins the other parties of the held and the active call under the
 *                            held call's id (CallConnectionIDChanged 4/141 to the target), CallTransferred
 *   DivertCall 4/5           4/53; a ringing call leaves the callee (CallDiverted 4/133 [l id, s destination])
 *                            and rings at the destination
 *   Start/StopRecordCall 4/16, 4/17   4/64, 4/65 [l 1]: refused, there is no audio to record
 *   TransferToVoiceMail 4/18 4/66; the call goes to the user's voicemail number (user_contact_voicemail)
 *   SetForwarding 4/19       4/67; CallForwardStatusChange [s extension, s number or ""] to everyone;
 *                            calls to the extension then go to the number
 *   DeleteJournal 4/24       deletes the user's tblcallhistory row: 4/72, JournalDeleted 4/144 [l row]
 *
 * When a user leaves a call, a tblcallhistory row is written for him (ch_local_id = call id) and
 * CallHistoryUpdate 4/143 [l row] sent to his sessions. A user's calls are released when his last
 * session closes.
 */

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class CallControlRequests implements StandInServer.Requests
{
	final StandInServer server;
	final Map<Integer, Call> calls = new LinkedHashMap<>();
	/** Forwarding by extension. */
	final Map<String, String> forwards = new HashMap<>();
	int nextId = 1;
	Connection db;

	/** One side of a call: the extension of a user, or an outside number (user 0). */
	static final class Party
	{
		final String device;
		final int userId;
		final long since = System.currentTimeMillis();
		/** Talk time of earlier parts of the call, in ms. */
		long talked;

		Party(String device, int userId)
		{
			this.device = device;
			this.userId = userId;
		}
	}

	static final class Call
	{
		final int id;
		Party caller, callee, heldBy, parker;
		String called;
		/** When the parties were connected; 0 while ringing. */
		long answered;
		int slot;

		Call(int id, Party caller, Party callee, String called)
		{
			this.id = id;
			this.caller = caller;
			this.callee = callee;
			this.called = called;
		}

		Party side(int userId)
		{
			return caller.userId == userId ? caller : callee.userId == userId ? callee : null;
		}

		Party other(Party p)
		{
			return p == caller ? callee : caller;
		}
	}

	CallControlRequests(StandInServer server)
	{
		this.server = server;
	}

	Connection db() throws SQLException
	{
		return db = server.reopened(db);
	}

	public synchronized boolean handle(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		Call c = !f.units.isEmpty() && f.units.get(0) instanceof Long ? calls.get((int) f.number(0)) : null;
		Party me = c == null ? null : c.side(session.userId);
		boolean talking = me != null && c.answered > 0 && c.slot == 0;
		switch (f.sub)
		{
			case 8:
				makeCall(session, f);
				return true;
			case 1:
				boolean answer = me != null && me == c.callee && c.answered == 0 && c.slot == 0;
				session.send(f.id, 4, 49, answer ? 0 : 1);
				if (answer)
					connect(c);
				break;
			case 11:
				session.send(f.id, 4, 59, me != null ? 0 : 1);
				if (me != null)
					end(c);
				break;
			case 6:
				session.send(f.id, 4, 54, talking && c.heldBy == null ? 0 : 1);
				if (talking && c.heldBy == null)
					hold(c, me);
				break;
			case 12:
				session.send(f.id, 4, 60, me != null && c.heldBy == me ? 0 : 1);
				if (me != null && c.heldBy == me)
					retrieve(c, me);
				break;
			case 0:
			case 20:
				Call active = calls.get((int) f.number(1));
				Party mine = active == null ? null : active.side(session.userId);
				boolean ok = me != null && c.heldBy == me && (mine != null && active != c || f.sub == 20 && active == null);
				session.send(f.id, 4, f.sub == 0 ? 48 : 68, ok ? 0 : 1);
				if (ok && f.sub == 20 && active != null)
					end(active);
				else if (ok && f.sub == 0 && active.heldBy == null && active.answered > 0)
					hold(active, mine);
				if (ok)
					retrieve(c, me);
				break;
			case 9:
				park(session, f, c, talking ? me : null);
				return true;
			case 15:
				unpark(session, f, c);
				return true;
			case 10:
				pickup(session, f);
				return true;
			case 13:
			case 18:
				String target = f.sub == 13 ? dialled(f.text(1)) : voicemail((int) f.number(1));
				Party to = talking && !target.isEmpty() ? party(target) : null;
				boolean moved = to != null && !to.device.equals(c.other(me).device);
				session.send(f.id, 4, f.sub == 13 ? 61 : 66, moved ? 0 : 1);
				if (moved)
					transfer(c, me, c.other(me), to);
				break;
			case 5:
				Party via = me == c.callee && c.answered == 0 && c.slot == 0 && !dialled(f.text(1)).isEmpty() ? party(dialled(f.text(1))) : null;
				boolean diverted = via != null && !via.device.equals(me.device) && !via.device.equals(c.caller.device);
				session.send(f.id, 4, 53, diverted ? 0 : 1);
				if (diverted)
					divert(c, me, via, f.text(1));
				break;
			case 16:
			case 17:
				session.send(f.id, 4, f.sub + 48, 1);
				break;
			case 4:
				consult(session, f, c, talking ? me : null);
				return true;
			case 14:
				join(session, f, c, me);
				return true;
			case 19:
				String number = dialled(f.text(1));
				boolean set = !f.flag(0) || !number.isEmpty();
				if (f.flag(0) && set)
					forwards.put(session.extension, number);
				else if (set)
					forwards.remove(session.extension);
				session.send(f.id, 4, 67, set ? 0 : 1);
				session.log("forwarding " + (f.flag(0) ? "to " + number : "off") + (set ? "" : " refused"));
				if (set)
					server.broadcast(4, 142, session.extension, f.flag(0) ? number : "");
				return true;
			case 24:
				deleteJournal(session, f);
				return true;
			default:
				return false;
		}
		session.log("call request 4/" + f.sub + " on call " + f.number(0) + (me == null ? " (not on this call)" : ""));
		return true;
	}

	/** The number without its dial prefix. */
	static String dialled(String destination)
	{
		return destination.length() > 1 && "UTtN".indexOf(destination.charAt(0)) >= 0 ? destination.substring(1) : destination;
	}

	/** The party a number reaches, after forwarding. */
	Party party(String number) throws SQLException
	{
		String device = forwards.containsKey(number) ? forwards.get(number) : number;
		try (PreparedStatement ps = db().prepareStatement("SELECT user_id FROM tblusers WHERE user_extension = ? AND user_active = 1"))
		{
			ps.setString(1, device);
			try (ResultSet rs = ps.executeQuery())
			{
				return new Party(device, rs.next() ? rs.getInt(1) : 0);
			}
		}
	}

	String voicemail(int userId) throws SQLException
	{
		try (PreparedStatement ps = db().prepareStatement("SELECT user_contact_voicemail FROM tblusers WHERE user_id = ?"))
		{
			ps.setInt(1, userId);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
			}
		}
	}

	String switchSetting(String column) throws SQLException
	{
		try (PreparedStatement ps = db().prepareStatement("SELECT " + column + " FROM tblswitches ORDER BY switch_id"))
		{
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
			}
		}
	}

	void makeCall(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		String number = dialled(f.text(0));
		String mode = number.isEmpty() ? "" : number.equals(switchSetting("switch_mode_day")) ? "DAY"
				: number.equals(switchSetting("switch_mode_night")) ? "NIGHT" : "";
		Call c = mode.isEmpty() ? dial(session, number) : null;
		int id = c != null ? c.id : mode.isEmpty() ? 0 : nextId++;
		session.send(f.id, 4, 56, id, id != 0 ? 0 : 1);
		session.log("MakeCall " + f.text(0) + (id == 0 ? " refused" : mode.isEmpty() ? ": call " + id : ": operating mode " + mode));
		if (c != null)
			deliver(c);
		else if (id != 0)
		{
			server.sendToUser(session.userId, 4, 130, id, 0);
			server.broadcast(4, 142, "_VSL_MODECHANGED", "_VSL_MODE=" + mode);
		}
	}

	/** A new call from the session's extension; null when the number is none, a feature code or the caller's own. */
	Call dial(StandInServer.Session session, String number) throws SQLException
	{
		if (number.isEmpty() || number.startsWith("*") || number.startsWith("#"))
			return null;
		Party to = party(number);
		if (to.device.equals(session.extension))
			return null;
		Call c = new Call(nextId++, new Party(session.extension, session.userId), to, number);
		calls.put(c.id, c);
		return c;
	}

	/** The call rings at the callee; an outside number answers at once. */
	void deliver(Call c)
	{
		send(c, 132, c.id, c.caller.device, c.called, c.callee.device, 0);
		if (c.callee.userId == 0)
			connect(c);
		else
			states(c);
	}

	void connect(Call c)
	{
		c.answered = System.currentTimeMillis();
		send(c, 134, c.id, c.caller.device, c.called, c.callee.device, 0);
		states(c);
	}

	void hold(Call c, Party p)
	{
		c.heldBy = p;
		send(c, 136, c.id, p.device);
		states(c);
	}

	void retrieve(Call c, Party p)
	{
		c.heldBy = null;
		send(c, 139, c.id, p.device);
		states(c);
	}

	/** Ends the call: a journal row for each user on it, CallCleared. */
	void end(Call c) throws SQLException
	{
		calls.remove(c.id);
		long[] rows = { journal(c, c.caller), journal(c, c.callee) };
		if (c.slot > 0)
			server.broadcast(4, 130, c.id, 0);
		else
			send(c, 130, c.id, 0);
		history(c.caller, rows[0]);
		history(c.callee, rows[1]);
		states(c);
		StandInServer.log("call " + c.id + " " + c.caller.device + " -> " + c.callee.device + " ended");
	}

	void park(StandInServer.Session session, StandInServer.Frame f, Call c, Party me) throws SQLException
	{
		int slot = 0;
		if (me != null)
		{
			int slots = 10;
			try
			{
				slots = Integer.parseInt(switchSetting("switch_parkslots").trim());
			}
			catch (NumberFormatException ex)
			{
			}
			for (int i = 1; i <= slots && slot == 0; i++)
			{
				slot = i;
				for (Call other : calls.values())
					if (other.slot == i)
						slot = 0;
			}
		}
		session.send(f.id, 4, 57, slot > 0 ? 0 : 1);
		session.log("ParkCall " + f.number(0) + (slot > 0 ? ": slot " + slot : " refused"));
		if (slot == 0)
			return;
		Party other = c.other(me);
		c.parker = new Party(me.device, 0);
		long row = leave(c, me, c.parker);
		c.slot = slot;
		c.heldBy = null;
		for (StandInServer.Session s : server.sessions)
			if (s.userId != 0 && s.userId != other.userId)
				s.send(0, 4, 137, c.id, slot, me.device);
		send(other, 136, c.id, me.device);
		history(me, row);
		state(me);
		states(c);
	}

	void unpark(StandInServer.Session session, StandInServer.Frame f, Call c)
	{
		boolean ok = c != null && c.slot > 0 && c.slot == f.number(1) && c.side(session.userId) == null;
		session.send(f.id, 4, 63, ok ? 0 : 1);
		session.log("UnparkCall " + f.number(0) + (ok ? "" : " refused"));
		if (!ok)
			return;
		Party me = new Party(session.extension, session.userId);
		if (c.parker == c.caller)
			c.caller = me;
		else
			c.callee = me;
		c.slot = 0;
		for (StandInServer.Session s : server.sessions)
			if (s.userId != 0 && s.userId != session.userId && s.userId != c.other(me).userId)
				s.send(0, 4, 130, c.id, 0);
		connect(c);
	}

	void pickup(StandInServer.Session session, StandInServer.Frame f)
	{
		Call c = null;
		for (Call ringing : calls.values())
			if (ringing.answered == 0 && ringing.slot == 0 && ringing.callee.device.equals(f.text(0)) && ringing.callee.userId != session.userId)
				c = ringing;
		session.send(f.id, 4, 58, c != null ? 0 : 1);
		session.log("PickupCall " + f.text(0) + (c != null ? ": call " + c.id : " refused"));
		if (c == null)
			return;
		Party rang = c.callee;
		c.callee = new Party(session.extension, session.userId);
		send(rang, 130, c.id, 0);
		state(rang);
		connect(c);
	}

	/** Puts the transfer target in place of the user who leaves; the call rings there. */
	void transfer(Call c, Party me, Party other, Party to) throws SQLException
	{
		long row = leave(c, me, to);
		c.caller = other;
		c.callee = to;
		c.called = to.device;
		c.heldBy = null;
		c.answered = 0;
		send(me, 140, c.id, c.id, me.device, to.device, other.device);
		send(other, 140, c.id, c.id, me.device, to.device, other.device);
		history(me, row);
		state(me);
		StandInServer.log("call " + c.id + " transferred by " + me.device + " to " + to.device);
		if (other.userId == 0 && to.userId == 0)
			calls.remove(c.id);
		else
			deliver(c);
	}

	/** The ringing call leaves the user for the destination and rings there. */
	void divert(Call c, Party me, Party to, String destination) throws SQLException
	{
		long row = leave(c, me, to);
		c.called = to.device;
		send(me, 133, c.id, destination);
		history(me, row);
		state(me);
		StandInServer.log("call " + c.id + " diverted by " + me.device + " to " + to.device);
		if (c.caller.userId == 0 && to.userId == 0)
			calls.remove(c.id);
		else
			deliver(c);
	}

	void consult(StandInServer.Session session, StandInServer.Frame f, Call held, Party me) throws SQLException
	{
		Call c = me == null ? null : dial(session, dialled(f.text(1)));
		session.send(f.id, 4, 52, c == null ? 0 : c.id, c == null ? 1 : 0);
		session.log("ConsultationCall " + f.number(0) + " to " + f.text(1) + (c == null ? " refused" : ": call " + c.id));
		if (c == null)
			return;
		if (held.heldBy != me)
			hold(held, me);
		deliver(c);
	}

	/** TransferCall [held, active]: the other parties of both calls are joined in the held call. */
	void join(StandInServer.Session session, StandInServer.Frame f, Call held, Party me) throws SQLException
	{
		Call active = calls.get((int) f.number(1));
		Party mine = active == null ? null : active.side(session.userId);
		boolean ok = me != null && mine != null && active != held && held.slot == 0 && active.slot == 0
				&& !held.other(me).device.equals(active.other(mine).device);
		session.send(f.id, 4, 62, ok ? 0 : 1);
		session.log("TransferCall " + f.number(0) + " " + f.number(1) + (ok ? "" : " refused"));
		if (!ok)
			return;
		Party a = held.other(me), b = active.other(mine);
		long[] rows = { leave(held, me, b), leave(active, mine, a) };
		calls.remove(active.id);
		held.caller = a;
		held.callee = b;
		held.called = active.called;
		held.heldBy = null;
		held.answered = active.answered > 0 ? System.currentTimeMillis() : 0;
		// the client takes the held call's transfer, then the consultation call's end, as done
		send(me, 140, held.id, active.id, me.device, b.device, a.device);
		send(mine, 130, active.id, 0);
		history(me, rows[0]);
		history(mine, rows[1]);
		state(me);
		send(b, 141, active.id, held.id, stateOf(b.userId));
		send(held, 140, held.id, active.id, me.device, b.device, a.device);
		if (held.answered > 0)
			send(a, 139, held.id, b.device);
		else
			send(a, 132, held.id, a.device, held.called, b.device, 0);
		if (a.userId == 0 && b.userId == 0)
			calls.remove(held.id);
		states(held);
	}

	/** The user leaves the call for another party; his journal row. */
	long leave(Call c, Party p, Party next) throws SQLException
	{
		long row = journal(c, p);
		Party other = c.other(p);
		if (c.answered > 0)
			other.talked += System.currentTimeMillis() - Math.max(c.answered, other.since);
		if (p == c.caller)
			c.caller = next;
		else
			c.callee = next;
		return row;
	}

	/** Writes the journal row of a user's part in the call; its id, or 0. */
	long journal(Call c, Party p) throws SQLException
	{
		if (p.userId == 0)
			return 0;
		long now = System.currentTimeMillis();
		long talk = p.talked + (c.answered > 0 && c.slot == 0 ? now - Math.max(c.answered, p.since) : 0);
		Party other = c.other(p);
		try (PreparedStatement ps = db().prepareStatement("INSERT INTO tblcallhistory (ch_switch_id, ch_local_id, ch_user_id,"
				+ " ch_calling_number, ch_called_number, ch_direction, ch_internal_external, ch_start_time, ch_end_time,"
				+ " ch_talk_time_seconds, ch_conversation_id, ch_contact_cache_id, ch_call_attribute, ch_attribute_param,"
				+ " ch_attribute_param_contact_cache) SELECT user_switch_id, ?, user_id, ?, ?, ?, ?, ?, ?, ?, 0, 0, 0, '', 0"
				+ " FROM tblusers WHERE user_id = ? RETURNING ch_call_id"))
		{
			ps.setLong(1, c.id);
			ps.setString(2, c.caller.device);
			ps.setString(3, c.callee.device);
			ps.setInt(4, p == c.caller ? 1 : 0);
			ps.setInt(5, other.userId != 0 ? 0 : 1);
			ps.setTimestamp(6, new Timestamp(p.since));
			ps.setTimestamp(7, new Timestamp(now));
			ps.setLong(8, (talk + 999) / 1000);
			ps.setInt(9, p.userId);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getLong(1) : 0;
			}
		}
	}

	/** CallHistoryUpdate for a new journal row. */
	void history(Party p, long row)
	{
		if (row > 0)
			send(p, 143, row);
	}

	void deleteJournal(StandInServer.Session session, StandInServer.Frame f) throws SQLException
	{
		int rows = StandInServer.update(db(), "DELETE FROM tblcallhistory WHERE ch_call_id = ? AND ch_user_id = ?", f.number(0), session.userId);
		session.send(f.id, 4, 72, rows > 0 ? 0 : 1);
		session.log("DeleteJournal " + f.number(0) + (rows > 0 ? "" : ": no such row of the user"));
		if (rows > 0)
			server.sendToUser(session.userId, 4, 144, f.number(0));
	}

	/** Releases the calls of a user whose last session closed. */
	synchronized void userGone(int userId)
	{
		try
		{
			for (Call c : new ArrayList<>(calls.values()))
				if (c.side(userId) != null)
					end(c);
		}
		catch (SQLException ex)
		{
			StandInServer.log("database error while releasing the calls of user " + userId + ": " + ex.getMessage());
		}
	}

	void send(Party p, int sub, Object... units)
	{
		if (p.userId != 0)
			server.sendToUser(p.userId, 4, sub, units);
	}

	void send(Call c, int sub, Object... units)
	{
		send(c.caller, sub, units);
		if (c.callee.userId != c.caller.userId)
			send(c.callee, sub, units);
	}

	/** The device state of a user's extension, from his calls. */
	int stateOf(int userId)
	{
		int state = 25;
		for (Call c : calls.values())
		{
			Party p = c.side(userId);
			int s = p == null ? 25 : c.slot > 0 || c.heldBy != null && c.heldBy != p ? 9 : c.heldBy == p ? 8 : c.answered > 0 ? 7 : p == c.caller ? 4 : 6;
			if (rank(s) > rank(state))
				state = s;
		}
		return state;
	}

	static int rank(int state)
	{
		return Arrays.asList(25, 9, 8, 4, 6, 7).indexOf(state);
	}

	void state(Party p)
	{
		if (p.userId != 0)
			server.broadcast(4, 128, p.device, stateOf(p.userId));
	}

	/** The device states of the users on calls, to a session that asks for all states. */
	synchronized void resendStates(StandInServer.Session session)
	{
		for (Call c : calls.values())
			for (Party p : new Party[] { c.caller, c.callee })
				if (p.userId != 0)
					session.send(0, 4, 128, p.device, stateOf(p.userId));
	}

	void states(Call c)
	{
		state(c.caller);
		if (c.callee.userId != c.caller.userId)
			state(c.callee);
	}
}

/*
 * Stand-in for the communications server (HM550 protocol), for trying and testing the client.
 *
 * It is not the product's server: it answers the few requests the client sends while logging in
 * and staying connected, from the server's PostgreSQL database (db/schema.sql, sample data in
 * stubs/sample-data.sql), and declines or ignores the rest. It grants no licence of its own.
 *
 *   STARTTLS 0/33            declined (result 1), the connection stays plain
 *   QueryServer 0/34         the database name, user and password it was configured with
 *   ProtocolLogin 0/17       checked against tblusers (active users); failed attempts counted in
 *                            tbluserconfig entry 33007, where the client reads them; result 7 while
 *                            user_password_change is 1; the user's older sessions get
 *                            ProtocolDisconnect 0/132 [l 1] (logged in elsewhere) and are logged out
 *   ChangePassword 0/36      (also before login) new password stored and the mark cleared, 0/83 [b]
 *   Heartbeat 0/30, 0/136    heartbeat events every 5 s while the client asks for them
 *   ResendAllStatus 3/2      presence events of every active user, device states of the users on calls
 *   ChangeOfficeStatus 3/1   stored in tblusers (the return date only with a status other than 0:
 *                            with 0 the text is the one-number service's number, which the client
 *                            keeps in tbluserconfig 33003), presence event and the status text the
 *                            client stored (tbluserconfig 33009) to every logged-in client
 *   ReloadUser 3/0           3/48 [b true], event 3/128 [l user] to every logged-in client
 *   SetKeyboardIdle 3/6      3/54 [b true], event 3/134 [l user, l minutes] to every logged-in client
 *
 * The requests of the other protocol classes are answered by one class an area, beside this file
 * (stubs/server/*Requests.java); each lists what it answers in its header comment.
 *
 * Frames: "VS", total length (2 bytes), request id (2), class, subclass, site, units, LRC (sum of
 * all previous bytes). Units: 2-byte header (type in the top 3 bits, length in the low 13), data.
 *
 * Build and run (the PostgreSQL JDBC driver on the class path):
 *   javac -d classes stubs/server/*.java
 *   java -cp classes:postgresql-42.7.4.jar StandInServer [--config stubs/standin.conf]
 *        [--host 127.0.0.1] [--port 8779] [--db-host 127.0.0.1] [--db-port 5432]
 *        [--db-name myportal] [--db-user myportal] [--db-password myportal]
 * stubs/start-server.sh starts it in the background.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StandInServer
{
	static final String VERSION = "1.0-standin";

	/** Unit types of the protocol. */
	static final int UNIT_BYTES = 0, UNIT_LONG = 1, UNIT_ULONG = 2, UNIT_STRING = 3, UNIT_DATE = 4, UNIT_BOOLEAN = 5, UNIT_EXT_BYTES = 6;

	/** User config entry in which failed login attempts are counted. */
	static final int FAILED_LOGINS_ENTRY = 33007;
	/** User config entry holding a user's status text. */
	static final int STATUS_TEXT_ENTRY = 33009;

	final Properties settings;
	final List<Session> sessions = new CopyOnWriteArrayList<>();
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "heartbeat");
		t.setDaemon(true);
		return t;
	});

	/** The requests of a protocol class that this file leaves to another. */
	interface Requests
	{
		/** Answers the request; false when the stand-in does not handle it. */
		boolean handle(Session session, Frame f) throws SQLException, IOException;
	}

	/** Handlers by protocol class. */
	final Map<Integer, Requests> areas = new HashMap<>();

	StandInServer(Properties settings)
	{
		this.settings = settings;
		areas.put(1, new MessagingRequests(this));
		areas.put(4, new CallControlRequests(this));
		areas.put(5, areas.get(1));
		areas.put(6, new ConferenceRequests(this));
		areas.put(7, areas.get(1));
		areas.put(8, new DirectoryRequests(this));
		areas.put(9, new ChatRequests(this));
		areas.put(10, areas.get(6));
	}

	public static void main(String[] args) throws Exception
	{
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", "8779");
		p.setProperty("db_host", "127.0.0.1");
		p.setProperty("db_port", "5432");
		p.setProperty("db_name", "myportal");
		p.setProperty("db_user", "myportal");
		p.setProperty("db_password", "myportal");

		Properties options = new Properties();
		String config = new java.io.File("stubs/standin.conf").isFile() ? "stubs/standin.conf" : null;
		for (int i = 0; i < args.length; i++)
		{
			String a = args[i];
			if (a.equals("--help") || a.equals("-h"))
			{
				System.out.println("usage: java -cp <postgresql jar> StandInServer.java [--config FILE] [--host H] [--port N]"
						+ " [--db-host H] [--db-port N] [--db-name NAME] [--db-user USER] [--db-password PASSWORD]");
				return;
			}
			if (!a.startsWith("--") || i + 1 >= args.length)
				throw new IllegalArgumentException("bad option: " + a + " (see --help)");
			String value = args[++i];
			if (a.equals("--config"))
				config = value;
			else
				options.setProperty(a.substring(2).replace('-', '_'), value);
		}
		if (config != null)
		{
			try (InputStream in = new FileInputStream(config))
			{
				p.load(in);
			}
		}
		p.putAll(options);
		new StandInServer(p).run();
	}

	void run() throws Exception
	{
		for (String key : new String[] { "db_name", "db_user", "db_password" })
		{
			// The client splits the configuration string on ';' and skips empty fields.
			String v = settings.getProperty(key, "");
			if (v.isEmpty() || v.contains(";"))
				throw new IllegalArgumentException(key + " must be set and must not contain ';'");
		}
		try (Connection c = openDatabase())
		{
			log("database " + settings.getProperty("db_name") + " on " + settings.getProperty("db_host") + ":" + settings.getProperty("db_port") + " reachable");
		}

		InetAddress host = InetAddress.getByName(settings.getProperty("host"));
		int port = Integer.parseInt(settings.getProperty("port"));
		try (ServerSocket server = new ServerSocket(port, 50, host))
		{
			log("listening on " + host.getHostAddress() + ":" + port);
			int n = 0;
			while (true)
			{
				Socket socket = server.accept();
				Session session = new Session(socket, ++n);
				sessions.add(session);
				Thread t = new Thread(session, "session-" + n);
				t.setDaemon(true);
				t.start();
			}
		}
	}

	Connection openDatabase() throws SQLException
	{
		String url = "jdbc:postgresql://" + settings.getProperty("db_host") + ":" + settings.getProperty("db_port") + "/" + settings.getProperty("db_name");
		return DriverManager.getConnection(url, settings.getProperty("db_user"), settings.getProperty("db_password"));
	}

	/** The connection, or a new one when the database went away (stubs/start-db.sh recreates it). */
	Connection reopened(Connection db) throws SQLException
	{
		if (db != null && db.isValid(2))
			return db;
		if (db != null)
			db.close();
		return openDatabase();
	}

	/** A statement with its parameters bound in order. */
	static PreparedStatement prepare(Connection db, String sql, Object... values) throws SQLException
	{
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}

	/** The rows changed. */
	static int update(Connection db, String sql, Object... values) throws SQLException
	{
		try (PreparedStatement ps = prepare(db, sql, values))
		{
			return ps.executeUpdate();
		}
	}

	/** The first column of the first row. */
	static int number(Connection db, String sql, Object... values) throws SQLException
	{
		try (PreparedStatement ps = prepare(db, sql, values); ResultSet rs = ps.executeQuery())
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	/** The answer to QueryServer "config.v2": ignored;version;database;user;password;encryption, Base64 of UTF-8. */
	String serverConfiguration()
	{
		String text = "HM550;" + VERSION + ";" + settings.getProperty("db_name") + ";" + settings.getProperty("db_user") + ";"
				+ settings.getProperty("db_password") + ";false";
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static synchronized void log(String text)
	{
		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + text);
	}

	/** Sends a frame to every logged-in session. */
	void broadcast(int cls, int sub, Object... units)
	{
		for (Session s : sessions)
			if (s.userId != 0)
				s.send(0, cls, sub, units);
	}

	/** Sends a frame to every session of the user. */
	void sendToUser(int userId, int cls, int sub, Object... units)
	{
		for (Session s : sessions)
			if (s.userId == userId && userId != 0)
				s.send(0, cls, sub, units);
	}

	boolean isOnline(int userId)
	{
		for (Session s : sessions)
			if (s.userId == userId)
				return true;
		return false;
	}

	// ---------------------------------------------------------------- frames

	/** A received frame; units are Long (types 1, 2), String, Boolean or byte[] (types 0, 4, 6). */
	static final class Frame
	{
		int id, cls, sub;
		List<Object> units = new ArrayList<>();

		long number(int i)
		{
			return (Long) units.get(i);
		}

		String text(int i)
		{
			return (String) units.get(i);
		}

		boolean flag(int i)
		{
			return (Boolean) units.get(i);
		}

		public String toString()
		{
			return cls + "/" + sub + " id " + id + " " + units.size() + " units";
		}
	}

	/** Reads the next frame with a good "VS" prefix and checksum; frames failing the checksum are skipped. */
	static Frame readFrame(DataInputStream in) throws IOException
	{
		while (true)
		{
			if (in.readUnsignedByte() != 'V')
				continue;
			if (in.readUnsignedByte() != 'S')
				continue;
			int length = in.readUnsignedShort();
			if (length < 10)
				continue;
			byte[] frame = new byte[length];
			frame[0] = 'V';
			frame[1] = 'S';
			frame[2] = (byte) (length >> 8);
			frame[3] = (byte) length;
			in.readFully(frame, 4, length - 4);
			int sum = 0;
			for (int i = 0; i < length - 1; i++)
				sum += frame[i];
			if ((byte) sum != frame[length - 1])
			{
				log("frame with a bad checksum skipped");
				continue;
			}
			Frame f = new Frame();
			f.id = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
			f.cls = frame[6] & 0xFF;
			f.sub = frame[7] & 0xFF;
			int pos = 9;
			int end = length - 1;
			while (pos + 2 <= end)
			{
				int type = (frame[pos] & 0xE0) >> 5;
				int len = ((frame[pos] & 0x1F) << 8) | (frame[pos + 1] & 0xFF);
				pos += 2;
				if (type == UNIT_EXT_BYTES)
				{
					int n = len;
					len = 0;
					for (int i = 0; i < n; i++)
						len = (len << 8) | (frame[pos++] & 0xFF);
				}
				if (pos + len > end)
					break;
				switch (type)
				{
					case UNIT_LONG:
					case UNIT_ULONG:
						long v = 0;
						for (int i = 0; i < len; i++)
							v = (v << 8) | (frame[pos + i] & 0xFF);
						f.units.add(v);
						break;
					case UNIT_STRING:
						f.units.add(new String(frame, pos, len, StandardCharsets.UTF_8));
						break;
					case UNIT_BOOLEAN:
						f.units.add(len > 0 && frame[pos] != 0);
						break;
					default:
						byte[] data = new byte[len];
						System.arraycopy(frame, pos, data, 0, len);
						f.units.add(data);
						break;
				}
				pos += len;
			}
			return f;
		}
	}

	/** Builds a frame; units are Long/Integer (type 1), String (type 3), Boolean (type 5) or byte[] (type 0, or 6 when longer). */
	static byte[] encodeFrame(int id, int cls, int sub, Object... units)
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (Object u : units)
		{
			if (u instanceof Boolean)
			{
				unitHeader(data, UNIT_BOOLEAN, 1);
				data.write((Boolean) u ? 1 : 0);
			}
			else if (u instanceof byte[])
			{
				byte[] b = (byte[]) u;
				if (b.length <= 0x1FFF)
					unitHeader(data, UNIT_BYTES, b.length);
				else
				{
					unitHeader(data, UNIT_EXT_BYTES, 4);
					for (int shift = 24; shift >= 0; shift -= 8)
						data.write(b.length >> shift);
				}
				data.write(b, 0, b.length);
			}
			else if (u instanceof Number)
			{
				long v = ((Number) u).longValue();
				unitHeader(data, UNIT_LONG, 4);
				data.write((int) (v >> 24));
				data.write((int) (v >> 16));
				data.write((int) (v >> 8));
				data.write((int) v);
			}
			else
			{
				byte[] s = String.valueOf(u).getBytes(StandardCharsets.UTF_8);
				if (s.length > 0x1FFF)
					throw new IllegalArgumentException("string unit too long");
				unitHeader(data, UNIT_STRING, s.length);
				data.write(s, 0, s.length);
			}
		}
		int length = 10 + data.size();
		if (length > 0xFFFF)
			throw new IllegalArgumentException("frame too long");
		ByteArrayOutputStream frame = new ByteArrayOutputStream(length);
		frame.write('V');
		frame.write('S');
		frame.write(length >> 8);
		frame.write(length);
		frame.write(id >> 8);
		frame.write(id);
		frame.write(cls);
		frame.write(sub);
		frame.write(0);
		frame.write(data.toByteArray(), 0, data.size());
		int sum = 0;
		for (byte b : frame.toByteArray())
			sum += b;
		frame.write(sum);
		return frame.toByteArray();
	}

	static void unitHeader(ByteArrayOutputStream out, int type, int length)
	{
		out.write((type << 5) | ((length >> 8) & 0x1F));
		out.write(length);
	}

	// ---------------------------------------------------------------- one client connection

	final class Session implements Runnable
	{
		final Socket socket;
		final int number;
		final OutputStream out;
		Connection db;
		volatile int userId;
		String login = "";
		String extension = "";
		ScheduledFuture<?> heartbeat;

		Session(Socket socket, int number) throws IOException
		{
			this.socket = socket;
			this.number = number;
			this.out = socket.getOutputStream();
		}

		void log(String text)
		{
			StandInServer.log("[" + number + (login.isEmpty() ? "" : " " + login) + "] " + text);
		}

		public void run()
		{
			log("connected from " + socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
			try (DataInputStream in = new DataInputStream(socket.getInputStream()))
			{
				while (true)
				{
					Frame f = readFrame(in);
					try
					{
						handle(f);
					}
					catch (ClassCastException | IndexOutOfBoundsException ex)
					{
						log("request " + f + " has units of other types than expected, ignored");
					}
					catch (SQLException ex)
					{
						log("database error on request " + f + ": " + ex.getMessage());
					}
					catch (IOException ex)
					{
						log("error on request " + f + ": " + ex.getMessage());
					}
				}
			}
			catch (EOFException ex)
			{
				log("closed by the client");
			}
			catch (IOException ex)
			{
				log("connection ended: " + ex.getMessage());
			}
			finally
			{
				close();
			}
		}

		void close()
		{
			sessions.remove(this);
			if (heartbeat != null)
				heartbeat.cancel(false);
			try
			{
				socket.close();
			}
			catch (IOException ex)
			{
			}
			try
			{
				if (db != null)
					db.close();
			}
			catch (SQLException ex)
			{
			}
			int id = userId;
			userId = 0;
			if (id != 0 && !isOnline(id))
			{
				((CallControlRequests) areas.get(4)).userGone(id);
				broadcast(3, 130, id, 0);
			}
		}

		Connection db() throws SQLException
		{
			return db = reopened(db);
		}

		void send(int id, int cls, int sub, Object... units)
		{
			byte[] frame = encodeFrame(id, cls, sub, units);
			try
			{
				synchronized (out)
				{
					out.write(frame);
					out.flush();
				}
			}
			catch (IOException ex)
			{
				log("send " + cls + "/" + sub + " failed: " + ex.getMessage());
			}
		}

		void handle(Frame f) throws SQLException, IOException
		{
			int code = (f.cls << 8) | f.sub;
			if (code == 0x0021)
			{
				log("STARTTLS declined");
				send(f.id, 0, 80, 1, "");
			}
			else if (code == 0x0022)
			{
				log("QueryServer \"" + (f.units.isEmpty() ? "" : f.text(0)) + "\"");
				send(f.id, 0, 81, serverConfiguration());
			}
			else if (code == 0x0011)
			{
				login(f);
			}
			else if (code == 0x001E)
			{
				heartbeat(f);
			}
			else if (code == 0x0024)
			{
				changePassword(f);
			}
			else if (code == 0x0088)
			{
				// the client's echo of our heartbeat event
			}
			else if (userId == 0)
			{
				log("request " + f + " before login, ignored");
			}
			else if (code == 0x0302)
			{
				resendAllStatus(f);
			}
			else if (code == 0x0301)
			{
				changeOfficeStatus(f);
			}
			else if (code == 0x0300)
			{
				send(f.id, 3, 48, true);
				log("reload of user " + f.number(0));
				broadcast(3, 128, f.number(0));
			}
			else if (code == 0x0306)
			{
				send(f.id, 3, 54, true);
				log("keyboard idle of user " + f.number(0) + ": " + f.number(1) + " min");
				broadcast(3, 134, f.number(0), f.number(1));
			}
			else if (!areas.containsKey(f.cls) || !areas.get(f.cls).handle(this, f))
			{
				log("request " + f + " not handled by the stand-in");
			}
		}

		/** ProtocolLogin [s user, s password, l client type, s application]: 0/65 [l result, s extension, l 0]. */
		void login(Frame f) throws SQLException
		{
			String user = f.text(0);
			String password = f.text(1);
			int result;
			int id = 0;
			String extension = "";
			try (PreparedStatement ps = db().prepareStatement(
					"SELECT user_id, user_password, user_extension, user_password_change FROM tblusers WHERE lower(user_login) = lower(?) AND user_active = 1 ORDER BY user_id"))
			{
				ps.setString(1, user);
				try (ResultSet rs = ps.executeQuery())
				{
					if (!rs.next())
						result = 1;
					else
					{
						id = rs.getInt("user_id");
						extension = rs.getString("user_extension") == null ? "" : rs.getString("user_extension");
						result = !password.equals(rs.getString("user_password")) ? 2 : rs.getInt("user_password_change") == 1 ? 7 : 0;
					}
				}
			}
			if (result == 2)
				countFailedLogin(id);
			else if (result == 0 || result == 7)
				setUserConfig(id, FAILED_LOGINS_ENTRY, "0");
			log("login \"" + user + "\" (client type " + f.number(2) + ", " + f.text(3) + "): result " + result);
			send(f.id, 0, 65, result, result == 0 ? extension : "", 0);
			if (result == 0)
			{
				login = user;
				this.extension = extension;
				boolean wasOnline = isOnline(id);
				for (Session s : sessions)
					if (s.userId == id)
					{
						s.log("logged in elsewhere");
						s.send(0, 0, 132, 1);
						s.userId = 0;
					}
				userId = id;
				if (!wasOnline)
					broadcast(3, 130, id, 1);
			}
		}

		void countFailedLogin(int id) throws SQLException
		{
			if (update(db(), "UPDATE tbluserconfig SET uc_value = (COALESCE(NULLIF(uc_value, ''), '0')::integer + 1)::text WHERE uc_user_id = ? AND uc_entry_type = ?",
					id, FAILED_LOGINS_ENTRY) == 0)
				setUserConfig(id, FAILED_LOGINS_ENTRY, "1");
		}

		void setUserConfig(int id, int entry, String value) throws SQLException
		{
			if (update(db(), "UPDATE tbluserconfig SET uc_value = ? WHERE uc_user_id = ? AND uc_entry_type = ?", value, id, entry) == 0)
				update(db(), "INSERT INTO tbluserconfig (uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES (0, ?, ?, 0, ?)",
						id, entry, value);
		}

		/** ChangePassword [s user, s old password, s new password]: stored, the mark cleared, 0/83 [b]. */
		void changePassword(Frame f) throws SQLException
		{
			String user = f.text(0).replace("\\'", "'");
			int rows = update(db(), "UPDATE tblusers SET user_password = ?, user_password_change = 0 WHERE lower(user_login) = lower(?) AND user_password = ? AND user_active = 1",
					f.text(2), user, f.text(1));
			log("password change of \"" + user + "\": " + (rows > 0 ? "stored" : "refused"));
			send(f.id, 0, 83, rows > 0);
		}

		/** Heartbeat [b on]: 0/77 [b true]; while on, a 0/136 [l timestamp, s ""] event every 5 s. */
		void heartbeat(Frame f)
		{
			boolean on = f.flag(0);
			send(f.id, 0, 77, true);
			synchronized (this)
			{
				if (heartbeat != null)
					heartbeat.cancel(false);
				heartbeat = on ? timer.scheduleAtFixedRate(() -> send(0, 0, 136, System.currentTimeMillis() / 1000, ""), 0, 5, TimeUnit.SECONDS) : null;
			}
			log("heartbeat " + (on ? "on" : "off"));
		}

		/** ResendAllStatus: 3/50 [b true], then office status, online state and status text of each active user, and the device states of the users on calls. */
		void resendAllStatus(Frame f) throws SQLException
		{
			send(f.id, 3, 50, true);
			int n = 0;
			try (PreparedStatement ps = db().prepareStatement(
					"SELECT user_id, user_virtual_status, user_virtual_todate, uc_value FROM tblusers"
							+ " LEFT JOIN tbluserconfig ON uc_user_id = user_id AND uc_entry_type = ? WHERE user_active = 1 ORDER BY user_id"))
			{
				ps.setInt(1, STATUS_TEXT_ENTRY);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
					{
						int id = rs.getInt("user_id");
						String until = rs.getString("user_virtual_todate");
						String text = rs.getString("uc_value");
						send(0, 3, 129, id, rs.getInt("user_virtual_status"), until == null ? "" : until, 0);
						send(0, 3, 130, id, isOnline(id) ? 1 : 0);
						send(0, 3, 131, id, text == null ? "" : text);
						n++;
					}
				}
			}
			((CallControlRequests) areas.get(4)).resendStates(this);
			log("status of " + n + " users sent");
		}

		/**
		 * ChangeOfficeStatus [l user, l status, s until (yyyyMMddHHmm or "", with status 0 the one-number service's number), l reason]:
		 * stored, 3/49 [b], events 3/129 and 3/131 (the status text) to all.
		 */
		void changeOfficeStatus(Frame f) throws SQLException
		{
			int id = (int) f.number(0);
			int status = (int) f.number(1);
			String until = status == 0 ? "" : f.text(2);
			int reason = (int) f.number(3);
			int rows = update(db(), "UPDATE tblusers SET user_virtual_status = ?, user_virtual_todate = ? WHERE user_id = ?", status, until, id);
			send(f.id, 3, 49, rows > 0);
			log("office status of user " + id + ": " + status + (until.isEmpty() ? "" : " until " + until) + (rows > 0 ? "" : " (no such user)"));
			if (rows == 0)
				return;
			broadcast(3, 129, id, status, until, reason);
			try (PreparedStatement ps = db().prepareStatement("SELECT uc_value FROM tbluserconfig WHERE uc_user_id = ? AND uc_entry_type = ?"))
			{
				ps.setInt(1, id);
				ps.setInt(2, STATUS_TEXT_ENTRY);
				try (ResultSet rs = ps.executeQuery())
				{
					String text = rs.next() ? rs.getString("uc_value") : null;
					broadcast(3, 131, id, text == null ? "" : text);
				}
			}
		}
	}
}

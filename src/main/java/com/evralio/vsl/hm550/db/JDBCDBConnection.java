/*
 * Wraps one PostgreSQL JDBC connection and serves the program's database calls: plain queries and
 * updates, sequence values, configuration parameters from tblconfig or tblswitches, per-user
 * settings in tbluserconfig and a list of disabled features. Each query or update prepares a
 * statement on the single dbcon. Most methods catch failures and, when a TCPHM550Connection was
 * given, log them through that connection's logger, call its fireDisconnection with the message
 * and rethrow. Only the first constructor sets that connection. Higher-level methods call getRS,
 * getRSWithParams and executeWithParams, which already report a failure before rethrowing it, so
 * one failure can be reported twice.
 */
package com.evralio.vsl.hm550.db;

import com.evralio.vsl.hm550.HM550ServerInfoItem;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class JDBCDBConnection extends DBConnection
{
	/**
	 * The only JDBC connection, set once by a constructor and closed by disconnect.
	 */
	private Connection			dbcon;
	/**
	 * Receives failure reports; it stays null after the second constructor, so every catch then
	 * only rethrows or logs locally.
	 */
	private TCPHM550Connection	conn;
	/**
	 * Can be replaced through setLogger; used for constructor messages, SQL logging and the catch
	 * paths where conn is null.
	 */
	private ILoggingSystem	logger;

	/**
	 * Builds the URL from the server item and first tries SSL with sslmode require and the socket
	 * factory named below. Any exception there leads, after a one-second pause, to a second
	 * attempt with only user and password, and an SQLException from that attempt goes to the
	 * caller.
	 */
	public JDBCDBConnection(TCPHM550Connection con, HM550ServerInfoItem oHM550ServerInfoItem, ILoggingSystem systemlog) throws SQLException
	{
		logger = systemlog;
		conn = con;
		logger.LogDebug(this.getClass(), "JDBCDBConnection", "db address" + oHM550ServerInfoItem.ServerAddress().getHostAddress() + ",post:" + oHM550ServerInfoItem.getMv_DatabasePort()
				+ ",db name:" + oHM550ServerInfoItem.DatabaseName());
		String url = "jdbc:postgresql://" + oHM550ServerInfoItem.ServerAddress().getHostAddress() + ":" + oHM550ServerInfoItem.getMv_DatabasePort() + "/" + oHM550ServerInfoItem.DatabaseName();
		try
		{
			// A failure to load the driver class is only printed, so construction still goes on to
			// getConnection.
			Class.forName("org.postgresql.Driver");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		java.util.Properties props = new java.util.Properties();
		try
		{
			props.setProperty("user", oHM550ServerInfoItem.DatabaseUserName());
			props.setProperty("password", oHM550ServerInfoItem.DatabasePassword());
			props.setProperty("ssl", "true");
			props.setProperty("sslmode", "require");
			props.setProperty("sslfactory", "com.evralio.vsl.hm550.db.CustomNonValidatingFactory");
			dbcon = DriverManager.getConnection(url, props);
			systemlog.LogStandard(getClass(), "JDBCDBConnection", "connected via ssl db connection");
		}
		catch (Exception ex)
		{
			// SSL connection failed, retry without SSL
			try
			{
				// Pauses before the retry; an interrupt here is swallowed.
				Thread.sleep(1000);
			}
			catch (Exception ee)
			{
			}

			// A new Properties object drops the ssl, sslmode and sslfactory keys, so the retry
			// connects without SSL.
			props = new java.util.Properties();
			props.setProperty("user", oHM550ServerInfoItem.DatabaseUserName());
			props.setProperty("password", oHM550ServerInfoItem.DatabasePassword());
			dbcon = DriverManager.getConnection(url, props);
			systemlog.LogStandard(getClass(), "JDBCDBConnection", "connected via plain db connection");
		}

		logger.LogStandard(this.getClass(), "connect", "DB Connected...");
	}

	/**
	 * With this constructor conn stays null, so later failures are rethrown or logged without a
	 * disconnection event. An empty user or ip is rejected before any driver work.
	 */
	public JDBCDBConnection(String ip, int port, String user, String pass, String dbName1, ILoggingSystem systemlog) throws Exception
	{
		logger = systemlog;
		if (user.length() == 0 || ip.length() == 0)
			throw new Exception("invalid db params");
		int dbPort = port;
		String url = "";

		url = "jdbc:postgresql://" + ip + ":" + dbPort + "/" + dbName1;
		Class.forName("org.postgresql.Driver");
		systemlog.LogStandard(this.getClass(), "JDBCDBConnection", "URL " + url + " User " + user + ",dbName:" + dbName1);
		dbcon = DriverManager.getConnection(url, user, pass);
		// Auto-commit is set here only; the first constructor leaves the JDBC default.
		dbcon.setAutoCommit(true);
	}

	/**
	 * Prepares and runs sql unchanged, with no bound parameters, and returns the driver's
	 * ResultSet wrapped in a JDBCResultSet.
	 */
	@Override
	public IResultSet getRS(String sql) throws Exception
	{
		try
		{
			PreparedStatement stat = dbcon.prepareStatement(sql);
			ResultSet rs = stat.executeQuery();
			return new JDBCResultSet(rs);
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Binds each param as a string to placeholders 1 to n in order, so params ("a","b") fill the
	 * first ? with a and the second with b. If the count does not match the ? marks the driver
	 * throws, and that is reported here as a disconnection.
	 */
	private IResultSet getRSWithParams(String sql, String... params) throws Exception
	{
		try
		{
			PreparedStatement stat = dbcon.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				stat.setString(i + 1, params[i]);
			ResultSet rs = stat.executeQuery();
			return new JDBCResultSet(rs);
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	private int executeWithParams(String sql, String... params) throws Exception
	{
		try
		{
			PreparedStatement stat = dbcon.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				stat.setString(i + 1, params[i]);
			return stat.executeUpdate();
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			// A duplicate-key failure, matched in the lower-cased exception text, is logged and
			// rethrown but fires no disconnection, because it is a constraint error and not a lost
			// link.
			if(ex.toString().toLowerCase().contains("duplicate key")==false)
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Runs the same query as getRS but has no catch, so failures reach the caller with no logging
	 * and no disconnection event.
	 */
	public IResultSet getRSSFG(String sql) throws Exception
	{
		PreparedStatement stat = dbcon.prepareStatement(sql);
		ResultSet rs = stat.executeQuery();
		return new JDBCResultSet(rs);
	}

	@Override
	public long getNextSequenceValue(String seqName) throws Exception
	{
		try
		{
			String SQL;
			// The sequence name is bound as text and cast to regclass, so the server resolves it
			// as a relation name; nextval advances the sequence on every call.
			SQL = "SELECT nextval(CAST(? AS regclass))" + " as NV";
			IResultSet oRS = getRSWithParams(SQL, seqName);
			// Gives -1 only when the query returns no row.
			if (oRS.next() == false)
				return -1;
			else
				return oRS.getLong("NV");
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public long getCurrentSequenceValue(String seqName) throws Exception
	{
		try
		{
			String SQL;
			// The name is joined into FROM because last_value is read as a column of the sequence
			// relation itself; this read does not advance the sequence.
			SQL = "SELECT last_value as NV FROM " + seqName;
			IResultSet oRS = getRS(SQL);
			if (oRS.next() == false)
				return -1;
			else
				return oRS.getLong("NV");
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public String getConfigurationParameter(String parameterName) throws Exception
	{
		try
		{
			// Names starting with switch_ are columns of tblswitches and are read from its first
			// returned row; any other name is a row key in tblconfig. Either way, a missing row
			// gives an empty string.
			if (parameterName.startsWith("switch_"))
			{
				IResultSet oRS = getRS("SELECT " + parameterName + " FROM tblswitches");
				if (oRS.next())
					return oRS.getString(parameterName).toString();
				else
					return "";
			}
			else
			{
				IResultSet oRS = getRSWithParams("SELECT cf_param_value FROM tblconfig WHERE cf_param_name = ?", parameterName);
				if (oRS.next() == false)
					return "";
				else
					return oRS.getString("cf_param_value");
			}
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public int execute(String sql) throws Exception
	{
		try
		{
			PreparedStatement stat = dbcon.prepareStatement(sql);
			return stat.executeUpdate();
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			// Duplicate-key failures skip the disconnection event, as in executeWithParams.
			if(ex.toString().toLowerCase().contains("duplicate key")==false)
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Logs sql under CRITICAL CHANGE when it names one of the listed tables and under execute
	 * otherwise; for tblusers, password and contact values are masked first. All checks are
	 * case-insensitive substring matches.
	 */
	private void processSQLLogging(String sql)
	{
		if (sql.toLowerCase().contains("tblusers"))
		{
			if (sql.toLowerCase().contains("user_password"))
			{
				sql = maskField(sql, "user_password", "MASKED_OUT");
			}

			if (sql.toLowerCase().contains("user_contact_external"))
			{
				sql = maskField(sql, "user_contact_external", "LAST_3");
			}
			
			if (sql.toLowerCase().contains("user_contact_external2"))
			{
				sql = maskField(sql, "user_contact_external2", "LAST_3");
			}

			if (sql.toLowerCase().contains("user_contact_mobile"))
			{
				sql = maskField(sql, "user_contact_mobile", "LAST_3");
			}
			
			if (sql.toLowerCase().contains("user_contact_home"))
			{
				sql = maskField(sql, "user_contact_home", "LAST_3");
			}

			logger.LogStandard(this.getClass(), "CRITICAL CHANGE", "SQL:" + sql);
		}
		// The tblusers block does not return, so that SQL is also tested against the checks below.
		if (sql.toLowerCase().contains("tbluserconfig") && sql.toLowerCase().contains("uc_entry_type=3"))
		{
			logger.LogStandard(this.getClass(), "CRITICAL CHANGE", "SQL:" + sql);
			return;
		}

		if (sql.toLowerCase().contains("tblconfig"))
		{
			logger.LogStandard(this.getClass(), "CRITICAL CHANGE", "SQL:" + sql);
			return;
		}

		if (sql.toLowerCase().contains("tblcustomers"))
		{
			logger.LogStandard(this.getClass(), "CRITICAL CHANGE", "SQL:" + sql);
			return;
		}

		if (sql.toLowerCase().contains("tblqueues") || sql.toLowerCase().contains("tblqueuespilots") || sql.toLowerCase().contains("tblschedule"))
		{
			logger.LogStandard(this.getClass(), "CRITICAL CHANGE", "SQL:" + sql);
			return;
		}

		if (sql.toLowerCase().contains("tblccv") || sql.toLowerCase().contains("tblccvs"))
		{
			logger.LogStandard(this.getClass(), "CRITICAL CHANGE", "SQL:" + sql);
			return;
		}

		logger.LogStandard(this.getClass(), "execute", "SQL:" + sql);

	}

	// Replaces the first quoted value after the field name, either fully or keeping the last N characters ("LAST_N")
	private static String maskField(String sql, String fieldname, String maskValue)
	{
		int idx;
		int idx1;
		int idx2;

		// Searches for the field name ignoring case, then takes the first two single quotes at or
		// after it as the bounds of the value.
		idx = sql.toLowerCase().indexOf(fieldname.toLowerCase());
		int cnt = 0;
		idx1 = 0;
		idx2 = 0;

		// The test is idx > 0, so a name at the very start of sql is not masked. With no match, or
		// with fewer than two quotes, the text is returned unchanged.
		if (idx > 0)
		{
			for (int i = idx; i < sql.length(); i++)
			{
				if (sql.charAt(i) == '\'' && cnt == 0)
				{
					idx1 = i;
					cnt++;
				}
				else if (sql.charAt(i) == '\'' && cnt == 1)
				{
					idx2 = i;
					break;
				}
			}
		}
		if (idx1 > 0 && idx2 > 0 && idx2 > idx1)
		{
			try
			{
				// LAST_n keeps the last n characters: with LAST_3 a 10-character value 0501234567
				// becomes seven stars then 567. A value no longer than n is kept whole, n of zero
				// or less returns sql unchanged, and a suffix that is not a number throws and also
				// returns sql unchanged.
				if (maskValue.startsWith("LAST_"))
				{
					String tmp1 = maskValue.replace("LAST_", "");
					int n = Integer.parseInt(tmp1);
					tmp1 = sql.substring(idx1 + 1, idx2);
					if (n > 0)
					{
						String newStr = "";
						for (int i = 0; i < tmp1.length(); i++)
						{
							if (i < tmp1.length() - n)
								newStr += "*";
							else
								newStr += tmp1.charAt(i);
						}
						tmp1 = sql.substring(0, idx1) + "'" + newStr + sql.substring(idx2);
						return tmp1;
					}
					else
					{
						return sql;
					}
				}
				else
				{
					// Any other maskValue replaces the whole value and keeps both quotes, so
					// user_password='abc' becomes user_password='MASKED_OUT'.
					return sql.substring(0, idx1) + "'" + maskValue + sql.substring(idx2);
				}

			}
			catch (Exception ex)
			{
				return sql;
			}
		}
		else
			return sql;
	}

	/**
	 * Returns uc_value from the first row that matches entry type key and user id, or an empty
	 * string when no row matches.
	 */
	@Override
	public String getUserConfig(int userID, int key) throws Exception
	{
		try
		{
			String result = "";
			String sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=" + key + " AND uc_user_id=" + userID;
			IResultSet rs = getRS(sql);
			if (rs.next())
			{
				result = rs.getString("uc_value");
			}
			return result;
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Does a read and then a write: an existing row is updated; otherwise a row is inserted with
	 * uc_seq from tbluserconfig_uc_seq_seq and zero priority and target type. Only value is bound;
	 * the ids are joined into the SQL as integers.
	 */
	@Override
	public void setUserConfig(int userID, int key, String value) throws Exception
	{
		boolean update = false;
		String sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=" + key + " AND uc_user_id=" + userID;
		try
		{
			IResultSet rs = getRS(sql);
			if (rs.next())
			{
				update = true;
			}

			if (update == true)
			{
				sql = "UPDATE tbluserconfig SET uc_value=? WHERE uc_entry_type=" + key + " AND uc_user_id=" + userID;
			}
			else
			{
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + userID + "," + key
						+ "," + "0" + ",?)";
			}

			executeWithParams(sql, value);
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Looks up user_id by login and passes the call on; an unknown login changes nothing and
	 * raises no error.
	 */
	@Override
	public void setUserConfig(String userLogin, int key, String value) throws Exception
	{
		String sql = "SELECT * FROM tblusers WHERE user_login=?";
		try
		{
			IResultSet rs = getRSWithParams(sql, userLogin);
			if (rs.next())
			{
				setUserConfig(rs.getInt("user_id"), key, value);
			}
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}

	}

	/**
	 * Never throws: read or split failures are logged, and reported to conn when it is set, and
	 * the method goes on with what it has, giving an empty vector when nothing was read.
	 */
	@Override
	public Vector<String> getUserConfigVector(int userID, int key, String seperator)
	{
		String result = "";
		String sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=" + key + " AND uc_user_id=" + userID;
		try
		{
			IResultSet rs = getRS(sql);
			if (rs.next())
			{
				result = rs.getString("uc_value");
			}
		}
		catch (Exception ex)
		{
			if (conn == null)
				logger.LogException(ex);
			else
			{
				conn.logger.LogException(ex);
				conn.fireDisconnection(ex.getMessage());
			}
		}

		Vector<String> vct = new Vector<String>();
		String[] arr = null;
		try
		{
			// The separator is a regular expression for String.split, so characters such as | or .
			// need escaping. Empty pieces are skipped below, so "a>>>>b>>>>" split on ">>>>" gives
			// [a, b].
			arr = result.split(seperator);
		}
		catch (Exception ex)
		{
			if (conn == null)
				logger.LogException(ex);
			else
			{
				conn.logger.LogException(ex);
				conn.fireDisconnection(ex.getMessage());
			}
		}
		// arr stays null only when split threw; the whole value is then used as a single entry.
		if (arr == null)
			arr = new String[] { result };
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i] != null && !arr[i].equals(""))
			{
				vct.add(arr[i]);
			}
		}
		return vct;
	}

	/**
	 * Writes >>>> after every entry, so [a, b] is stored as a>>>>b>>>>, which getUserConfigVector
	 * splits back when given >>>> as the separator. An empty vector stores an empty string.
	 */
	@Override
	public void setUserConfig(int userID, int key, Vector<String> vct) throws Exception
	{
		String strVal = "";
		for (String data : vct)
		{
			strVal += data + ">>>>";
		}

		boolean update = false;
		String sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=" + key + " AND uc_user_id=" + userID;
		try
		{
			IResultSet rs = getRS(sql);
			if (rs.next())
			{
				update = true;
			}

			if (update == true)
			{
				sql = "UPDATE tbluserconfig SET uc_value=? WHERE uc_entry_type=" + key + " AND uc_user_id=" + userID;
			}
			else
			{
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + userID + "," + key
						+ "," + "0" + ",?)";
			}

			executeWithParams(sql, strVal);
		}
		catch (Exception ex)
		{
			if (conn == null)
				logger.LogException(ex);
			else
			{
				conn.logger.LogException(ex);
				conn.fireDisconnection(ex.getMessage());
			}
			// When conn is null this overload logs through its own logger before it rethrows.
			throw ex;
		}
	}

	/**
	 * Reads the disabled_features value from tblconfig as comma-separated integer ids and skips
	 * blank entries, so " 3, ,7" gives [3, 7]. A non-numeric entry throws NumberFormatException
	 * into the catch.
	 */
	@Override
	public Vector<Integer> getDisabledFunctions() throws Exception
	{
		Vector<Integer> disabledFunctions = new Vector<Integer>();
		String sql = "SELECT * FROM tblconfig WHERE cf_param_name='disabled_features'";
		try
		{
			IResultSet rs = getRS(sql);
			if (rs.next())
			{
				String list = rs.getString("cf_param_value");
				String[] ids = list.split(",");
				for (int i = 0; i < ids.length; i++)
				{
					if (ids[i].trim().length() > 0)
						disabledFunctions.add(Integer.parseInt(ids[i].trim()));
				}
			}
			return disabledFunctions;
		}
		catch (Exception ex)
		{
			if (conn == null)
				throw ex;
			conn.logger.LogException(ex);
			conn.fireDisconnection(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Returns the underlying java.sql.Connection for callers that need raw JDBC.
	 */
	@Override
	public Object getNativeDBConnection()
	{
		return dbcon;
	}

	/**
	 * Has no catch of its own; the helpers still report failures before they propagate. The INSERT
	 * binds by column position, so tblconfig's first two columns are taken as name, then value.
	 */
	@Override
	public void setConfigurationParameter(String parameterName, String value) throws Exception
	{
		String SQL = "SELECT cf_param_value FROM tblconfig WHERE cf_param_name = ?";
		IResultSet oRS = getRSWithParams(SQL, parameterName);
		if (oRS.next())
		{
			executeWithParams("UPDATE tblconfig SET cf_param_value=? WHERE cf_param_name=?", value, parameterName);
		}
		else
		{
			executeWithParams("INSERT INTO tblconfig VALUES (?,?)", parameterName, value);
		}
	}

	@Override
	public void setLogger(ILoggingSystem logger) throws Exception
	{
		this.logger = logger;
	}

	/**
	 * Errors on close are logged, not thrown, and the field keeps its reference afterwards.
	 */
	@Override
	public void disconnect()
	{
		try
		{
			if (dbcon != null)
				dbcon.close();
		}
		catch (Exception ex)
		{
			logger.LogException(ex);
		}
	}
}

/*
 * Wraps a JDBC ResultSet behind IResultSet and forwards row movement and column reads to it.
 * Callers call next() to move onto each row before reading its columns, then call close() to
 * release the result set.
 */
package com.evralio.vsl.hm550.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

public class JDBCResultSet implements IResultSet
{
	private ResultSet	rs;

	public JDBCResultSet(ResultSet _rs)
	{
		try
		{
			rs = _rs;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public Integer getInt(String name)
			throws IllegalArgumentException, SQLException
	{
		try
		{
			return rs.getInt(name);
		}
		catch (Exception ex)
		{
			// If the integer read throws, the column is read again as a boolean, so true gives 1
			// and false gives 0.
			return (rs.getBoolean(name) ? 1 : 0);
		}
	}

	@Override
	public String getString(String name)
			throws IllegalArgumentException, SQLException
	{
		// A SQL NULL comes back as an empty string, so callers never get null here.
		return (rs.getString(name) == null ? "" : rs.getString(name));
	}

	@Override
	public String getString(int index)
			throws Exception
	{
		return (rs.getString(index) == null ? "" : rs.getString(index));
	}

	@Override
	public Long getLong(String name)
			throws IllegalArgumentException, SQLException
	{
		return rs.getLong(name);
	}

	@Override
	public Date getTimestamp(String key) throws IllegalArgumentException, SQLException, ParseException
	{		
		return rs.getTimestamp(key);
	}

	@Override
	public boolean next() throws SQLException
	{
		return rs.next();
	}

	@Override
	public void close()
	{
		try
		{
			// Any failure while closing is ignored.
			rs.close();
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public boolean isInUse()
	{
		// Always reports not in use.
		return false;
	}

	@Override
	public ResultSetMetaData getMetaData()
	{
		try
		{
			return rs.getMetaData();
		}
		catch(Exception ex)
		{
			// A metadata failure returns null instead of throwing.
			return null;
		}
	}

}

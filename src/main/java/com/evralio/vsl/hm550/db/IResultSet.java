/*
 * Minimal result-set contract that HM550DBCursor implements: next() advances to the next row, and
 * the getters read the current row by column name, or by position in getString(int).
 */
package com.evralio.vsl.hm550.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

public interface IResultSet {
	public Integer getInt(String name) throws IllegalArgumentException,SQLException;
	public String getString(String name) throws IllegalArgumentException,SQLException;
	public Long getLong(String name) throws IllegalArgumentException,SQLException;
	public Date getTimestamp(String name) throws IllegalArgumentException,SQLException,ParseException;
	
	public boolean next() throws SQLException;	
	public String getString(int index) throws Exception;
	public void close();
	public boolean isInUse();
	public ResultSetMetaData getMetaData();
}

/*
 * Declares what callers need from a database connection: queries that yield an IResultSet,
 * statements that return an int, sequence values, configuration parameters, and user configuration
 * entries keyed by table and entry or by category.
 */
package com.evralio.vsl.hm550.db;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.util.Vector;

public interface IDBConnection {
	public void setLogger(ILoggingSystem logger)throws Exception;
	public IResultSet getRS(String sql)throws Exception;
	public long getNextSequenceValue(String sequence_name)throws Exception;
	public long getCurrentSequenceValue(String sequence_name)throws Exception;
	public String getConfigurationParameter(String name)throws Exception;
	public void setConfigurationParameter(String name,String Value)throws Exception;
	public int execute(String sql)throws Exception;
	public String getUserConfig(int table_id,int entry_id)throws Exception;
	public void setUserConfig(int table_id,int entry_id,String value)throws Exception;
	public void setUserConfig(String sequence,int table_id,String value)throws Exception;
	public Vector<String> getUserConfigVector(int table_id,int category,String sequence)throws Exception;

	public void setUserConfig(int table_id,int category,Vector<String> values)throws Exception;
	public Vector<Integer> getDisabledFunctions() throws Exception;

	/**
	 * Returns the underlying connection as a plain Object, so callers must cast it to the
	 * implementation's type.
	 */
	public Object getNativeDBConnection();
	public void disconnect();
}

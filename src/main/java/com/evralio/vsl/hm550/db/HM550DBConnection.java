package com.evralio.vsl.hm550.db;

import com.evralio.vsl.hm550.HM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.util.Locale;
import java.util.Vector;

import org.postgresql.core.Utils;

/**
 * Runs SQL through the HM550 connection. Each query builds a new HM550DBCursor on the same
 * HM550Connection.
 */
public class HM550DBConnection extends DBConnection {
private HM550Connection conn;
private ILoggingSystem logger;
private boolean newProtocol;
	public HM550DBConnection(HM550Connection conn, ILoggingSystem logger, boolean newProtocol)
	{
		this.logger=logger;
		this.conn=conn;
		this.newProtocol=newProtocol;
	}
	public IResultSet getRS(String sql) throws Exception
	{
		return new HM550DBCursor(conn,sql,logger,newProtocol);
	}
	
	public long getNextSequenceValue(String seqName) throws Exception
	{
		// Returns 0 when the query yields no row, so 0 cannot be told apart from a missing result.
		String SQL="SELECT nextval(E'"+escapeString(seqName)+"') as NV";
        IResultSet oRS=getRS(SQL);
        if (oRS.next()) return oRS.getLong("NV");
        return 0;
	}
	
	public long getCurrentSequenceValue(String seqName) throws Exception
	{
		String SQL="SELECT last_value as NV FROM " + seqName;
        IResultSet oRS=getRS(SQL);
        if (oRS.next()) return oRS.getLong("NV");
        return 0;
	}

	/**
	 * Does nothing; the HM550Connection passed to the constructor is left open.
	 */
	public void disconnect() 
	{
	}
	public String getConfigurationParameter(String parameterName) throws Exception  {
	    try {
	        // Names starting with switch_ are read as a column of the first tblswitches row. The
	        // column name is lowercased and quoted as an identifier. All other names are looked up
	        // as rows in tblconfig.
	        if (parameterName.startsWith("switch_"))
	        {
	            String column=Utils.escapeIdentifier(null, parameterName.toLowerCase(Locale.ROOT)).toString();
	            IResultSet oRS=getRS("SELECT "+column+" FROM tblswitches");
	            if (oRS.next()) return oRS.getString(parameterName).toString();
	            return "";
	        } else
	        {
	            IResultSet oRS=getRS("SELECT cf_param_value FROM tblconfig WHERE cf_param_name = E'"+escapeString(parameterName)+"'");
	            if (!oRS.next())
	                return "";
	            else
	                return oRS.getString("cf_param_value");
	        }
	    } catch (Exception ex)
	    {
	        // Any failure is logged and reported as an empty string, the same value returned for a
	        // missing parameter.
	        logger.LogException(ex);
	        return "";
	    }
	}
	public int execute(String sql) throws Exception {
		 HM550DBCursor pg=new HM550DBCursor(conn,sql,logger,newProtocol);
		 // The cursor runs the statement; only the number of affected rows is returned.
		 return pg.getAffectedCount();	
	}
	public String getUserConfig(int userID, int key) throws Exception {
		IResultSet oRS=getRS("SELECT uc_value FROM tbluserconfig WHERE uc_user_id="+userID+" AND uc_entry_type="+key);
		if (oRS.next())
			return oRS.getString("uc_value").toString();
		return "";
	}	
	public void setUserConfig(int userID, 
            int key, String value) throws Exception {
			// This looks up the row first to choose between UPDATE and INSERT. A new row gets
			// priority 0 and target type 0.
			String sql="SELECT * FROM tbluserconfig WHERE uc_entry_type="+key+
			                " AND uc_user_id="+userID;
				try
				{
					IResultSet rs = getRS(sql);
					if(rs.next())
					{
						sql="UPDATE tbluserconfig SET uc_value=E'"+escapeString(value)+
						               "' WHERE uc_entry_type="+key+
						               " AND uc_user_id="+userID;
					
					}
					else 
					{
						sql="INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type," +
							"uc_target_type,uc_value) VALUES (nextval('tbluserconfig_uc_seq_seq'),0,"+
							userID+","+key+"," +
							"0"+",E'"+escapeString(value)+"')";					
					}
					this.execute(sql);
				}catch(Exception ex)
				{
					// The trace is printed and the exception is rethrown, so callers still see the
					// failure.
					ex.printStackTrace();
					throw ex;
				}
	}
	public void setUserConfig(String userLogin, int key, String value) throws Exception 
	{
		String sql="SELECT * FROM tblusers WHERE user_login=E'"+escapeString(userLogin)+"'";
		try
		{
			IResultSet rs = getRS(sql);
			// An unknown login changes nothing. Errors are printed but not rethrown, unlike the
			// userID overload.
			if(rs.next())
				setUserConfig(rs.getInt("user_id").intValue(),key,value);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Retrieves a vector of strings based on stored value, as they may be receicing
	 * config strings with commas, you must pass a seperator string
	 * <p>For examle if the string in the DB were: <i>alpha,beta,gamma</i><p>
	 * You could call the method like this:
	 * <b>userConfig.getUserConfigVector(userID, UserConfigEntry.KEY, ",");</b>
	 * then the vector will be filled with each individual value as an entry into the vector
	 * <p>
	 * If the seperator is null then this full string will be added to the vector 
	 * <p>
	 * If the string was <i>alpha>>>>beta>>>>gamma</i><p>
	 * Then you could fetch the vector like this:
	 * <b>userConfig.getUserConfigVector(userID, UserConfigEntry.KEY, ">>>>");</b>
	 * and the entries in the vector will be:
	 * <p>
	 * 	alpha
	 * <p>
	 * 	beta
	 * <p>
	 * 	gamma
	 * <p>
	 * The seperator in this instance can be anything you like, but be careful
	 * if you use a common something like a comma - if the string has a comma in it
	 * it will chop it up
	 * </p>
	 * For storing and the seperators sake you would store with a call like:
	 * <b>userConfig.setUserConfig(userID,UserConfigEntry.KEY,vctSomingData)</b>
	 * @param userID
	 * @param key
	 * @param seperator
	 * @return the stored entries
	 */
	public Vector<String> getUserConfigVector(int userID, int key, String seperator)
	{
			// With no matching row or a failed query, result stays "", which gives a vector
			// holding one empty string.
			String result = "";
			String sql="SELECT * FROM tbluserconfig WHERE uc_entry_type="+key+
               " AND uc_user_id="+userID;
		try
		{
			IResultSet rs = getRS(sql);
			if(rs.next())
			{
				result=rs.getString("uc_value");
			}
		}catch(Exception ex){ex.printStackTrace();}
		Vector<String> vct=new Vector<String>();
		String[] arr=null;
		try
		{
			// split treats the separator as a regex and drops trailing empty entries. For example,
			// "alpha>>>>beta>>>>" gives [alpha, beta]. A null separator throws here, leaving arr
			// null.
			arr=result.split(seperator);
		}catch(Exception ex){ex.printStackTrace();}
		if(arr==null)
		{
			// no usable separator: keep the whole value as a single entry
			arr=new String[]{result};
		}
		for(int i=0;i<arr.length;i++)
		{
			if(arr[i]!=null)
			{
				vct.add(arr[i]);
			}
		}
		return vct;
	}
	/**
	 *  Sets a vector for a particular clean key, it stores all the  elements
	 *  seperated by >>>>
	 * 
	 * @param userID
	 * @param key
	 * @param vct
	 * @throws Exception
	 */
	public void setUserConfig(int userID, 
							  int key, Vector<String> vct) throws Exception {
		// Each element gets a trailing ">>>>". For example, [a, b] is stored as "a>>>>b>>>>", and
		// an empty vector is stored as "". Read it back with ">>>>" as the separator.
		String strVal="";
		for(String s:vct){
			strVal+=s+">>>>";
		}
		String sql="SELECT * FROM tbluserconfig WHERE uc_entry_type="+key+
       " AND uc_user_id="+userID;
		try
		{
			IResultSet rs = getRS(sql);
			if(rs.next())
			{
				sql="UPDATE tbluserconfig SET uc_value=E'"+escapeString(strVal)+
				               "' WHERE uc_entry_type="+key+
				               " AND uc_user_id="+userID;
				
			}
			else 
			{
				sql="INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type," +
					"uc_target_type,uc_value) VALUES (nextval('tbluserconfig_uc_seq_seq'),0,"+
					userID+","+key+"," +
					"0"+",E'"+escapeString(strVal)+"')";
			}
			this.execute(sql);
		}catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	public Vector<Integer> getDisabledFunctions() throws Exception {
		Vector<Integer> disabledFunctions=new Vector<Integer>();
		String sql="SELECT * FROM tblconfig WHERE cf_param_name" +
				   "='disabled_features'";
		try
		{
			IResultSet rs = getRS(sql);
			if(rs.next())
			{
				String list = rs.getString("cf_param_value");
				// Ids are comma separated and trimmed, and empty pieces are skipped; "3, 7,,12"
				// gives [3, 7, 12]. A non-numeric id ends parsing, and only the ids read before it
				// are returned.
				String[] ids = list.split(",");
				for(int i=0;i<ids.length;i++)
				{
					String id = ids[i].trim();
					if(id.length()>0)
						disabledFunctions.add(Integer.parseInt(id));
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return disabledFunctions;
	} 
	public Object getNativeDBConnection() {
		// No separate driver connection exists, so this object is returned.
		return this;
	}
	public void setConfigurationParameter(String parameterName, String value) throws Exception {
		 String SQL = "SELECT cf_param_value FROM tblconfig WHERE cf_param_name = E'"+escapeString(parameterName)+"'";
	        IResultSet oRS=getRS(SQL);
	        String execSql="";
	        if (oRS.next())
	        {
	            execSql="UPDATE tblconfig SET cf_param_value=E'"+escapeString(value)+"' WHERE cf_param_name=E'"+escapeString(parameterName)+"'";
	        }  else
	        {
	            // The INSERT lists no columns, so it relies on tblconfig having exactly name and
	            // value as its columns, in that order.
	            execSql = "INSERT INTO tblconfig VALUES (E'"+escapeString(parameterName)+"',E'"+escapeString(value)+"')";
	        }
	        execute(execSql);
		
	}
	public void setLogger(ILoggingSystem logger) throws Exception {
		this.logger=logger;
		
	}
}

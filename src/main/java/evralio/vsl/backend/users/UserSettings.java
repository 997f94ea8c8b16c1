/*
 * Caches one user's configuration and the system-wide configuration in memory, loaded from the
 * database by loadFromDB. Per-user rows go into a table keyed by entry type, and some entry types
 * are also copied into typed fields. Configuration parameters and the first switch row go into a
 * table keyed by name. The getters only return these cached values, so they hold defaults until
 * loadFromDB has run, and afterwards whatever the last load reached. The static isFeatureDisabled
 * reads the disabled feature list from the settings object held by the controller's user manager,
 * not from this instance.
 */
package evralio.vsl.backend.users;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Hashtable;

public class UserSettings
{
	private String		language			= "en-gb";
	private String		skin				= "";
	private String		logPath;

	private int			favSorting			= 0;
	private int			favPos				= 0;

	private boolean		userAttendant;

	private boolean		inboundTraypop;
	private boolean		outboundTraypop;
	private boolean		closeTermination;
	private boolean		vmTraypop;
	private boolean		presenceTraypop;

	private boolean		vmScreenpop;
	private boolean		inboundScreenpop;

	private boolean		createCalendarForOutlook;
	private boolean		calendarIntergration;
	private boolean		blindTransfer;
	private boolean		debugLogin;
	private boolean		disableLogging;
	private boolean		enableLogUpload;
	private int			branding			= 0;
	private int			systemType			= 0;
	/**
	 * Per-user values keyed by entry type, filled by loadFromDB and changeable through putKey.
	 */
	private Hashtable<Integer, String>	userdata;
	/**
	 * Holds the tblconfig parameters plus the switch_* columns of one switch row.
	 */
	private Hashtable<String, String>	systemdata;
	private int			keyboardIdleTimeout;
	private boolean		showKeyboardIdle;

	/**
	 * Starts with empty tables and an idle timeout of 5, so getters return defaults until
	 * loadFromDB runs.
	 */
	public UserSettings( int locOfficeId )
	{
		userdata = new Hashtable<Integer, String>();
		systemdata = new Hashtable<String, String>();
		keyboardIdleTimeout = 5;
		showKeyboardIdle = false;
	}

	/**
	 * Reads the user's rows by login, then tblconfig, then the switch table, in that order. Any
	 * exception inside is logged and ends the load at that point, so later steps keep the values
	 * from a previous load or the defaults.
	 */
	public void loadFromDB( String login )
	{
		try
		{
			try
			{
				// Cleared first so entry types removed from the database do not survive a reload.
				userdata.clear();
				// Joins the config rows to the user with the given login; the login is escaped
				// before it is placed in the quoted literal.
				String sql = "SELECT uc_entry_type,uc_value FROM tbluserconfig,tblusers WHERE uc_user_id=user_id AND user_login=E'" + DBConnection.escapeString( login ) + "'";
				IResultSet rs = Controller.getInstance().getDatabase().getRS( sql );
				while( rs.next() )
				{
					// A repeated entry type keeps the value of the last row read.
					userdata.put( rs.getInt( "uc_entry_type" ), rs.getString( "uc_value" ) );
				}
				// There is no null check here, so skin becomes null when entry type 103 is absent.
				skin = userdata.get( 103 );
				if( userdata.get( 2 ) != null )
				{
					language = userdata.get( 2 );
				}
				else
				{
					// With no per-user language, the system-wide voicemail_language parameter is
					// used instead.
					language = Controller.getInstance().getDatabase().getConfigurationParameter( "voicemail_language" );
				}

				// Each flag below is assigned only when its entry exists, so a missing entry
				// leaves the previous value or false; these flags are true only for the exact
				// string "1".
				if( userdata.get( 107 ) != null )
				{
					inboundTraypop = userdata.get( 107 ).equals( "1" );
				}
				if( userdata.get( 109 ) != null )
				{
					outboundTraypop = userdata.get( 109 ).equals( "1" );
				}
				if( userdata.get( 106 ) != null )
				{
					closeTermination = userdata.get( 106 ).equals( "1" );
				}
				if( userdata.get( 111 ) != null )
				{
					vmTraypop = userdata.get( 111 ).equals( "1" );
				}
				if( userdata.get( 110 ) != null )
				{
					presenceTraypop = userdata.get( 110 ).equals( "1" );
				}
				if( userdata.get( 105 ) != null )
				{
					vmScreenpop = userdata.get( 105 ).equals( "1" );
				}
				if( userdata.get( 104 ) != null )
				{
					inboundScreenpop = userdata.get( 104 ).equals( "1" );
				}
				if( userdata.get( 101 ) != null )
				{
					createCalendarForOutlook = userdata.get( 101 ).equals( "1" );
				}
				if( userdata.get( 102 ) != null )
				{
					calendarIntergration = userdata.get( 102 ).equals( "1" );
				}
				if( userdata.get( 100 ) != null )
				{
					// This flag and debugLogin are reversed: each is true only when the stored
					// value is "0".
					blindTransfer = userdata.get( 100 ).equals( "0" );
				}
				if( userdata.get( 45041 ) != null )
				{
					debugLogin = userdata.get( 45041 ).equals( "0" );
				}
				if( userdata.get( 126 ) != null )
				{
					// An empty value gives 0. A non-numeric value throws, which the outer catch
					// logs, and the rest of the load is skipped.
					favSorting = userdata.get( 126 ).length() == 0 ? 0 : Integer.parseInt( userdata.get( 126 ) );
				}
				if( userdata.get( 127 ) != null )
				{
					favPos = userdata.get( 127 ).length() == 0 ? 0 : Integer.parseInt( userdata.get( 127 ) );
				}

				if( userdata.get( 128 ) != null )
				{
					String tempValue = userdata.get( 128 );
					// Guarded locally, so a bad timeout only logs a warning and keeps the current
					// value instead of aborting the load.
					try
					{
						if( tempValue != null && tempValue.length() > 0 )
						{
							keyboardIdleTimeout = Integer.parseInt( tempValue );
						}
					}
					catch( Exception exp )
					{
						Controller.getInstance().getLogger().LogWarning( getClass(), "loadFromDB", "Client_UserInterationTimout: [" + tempValue + "], Error: " + exp.getMessage() );
					}
				}
				if( userdata.get( 129 ) != null )
				{
					showKeyboardIdle = userdata.get( 129 ).equals( "1" );
				}

				// Cleared just before reloading; if an earlier step threw, this line is never
				// reached and the previous system values remain.
				systemdata.clear();
				sql = "SELECT cf_param_name,cf_param_value FROM tblconfig";
				rs = Controller.getInstance().getDatabase().getRS( sql );
				while( rs.next() )
				{
					systemdata.put( rs.getString( "cf_param_name" ), rs.getString( "cf_param_value" ) );
				}

				// getSystemData turns a missing parameter into "", so logPath is not null after
				// this line.
				logPath = getSystemData( "client_log_folder" );
				// An empty or missing value leaves the previous number; non-numeric text throws
				// and ends the load.
				if( systemdata.get( "system_branding" ) != null && systemdata.get( "system_branding" ).length() > 0 )
				{
					branding = Integer.parseInt( systemdata.get( "system_branding" ) );
				}
				if( systemdata.get( "specific_system_type" ) != null && systemdata.get( "specific_system_type" ).length() > 0 )
				{
					systemType = Integer.parseInt( systemdata.get( "specific_system_type" ) );
				}

				if( systemdata.get( "disable_client_log" ) != null )
				{
					String strEnableLogging = systemdata.get( "disable_client_log" );

					// True only for "1"; any other value, including empty, leaves disableLogging
					// false.
					disableLogging = strEnableLogging != null && strEnableLogging.equals( "1" );
				}

				if( systemdata.get( "enable_log_upload" ) != null )
				{
					String strEnableLogUpload = systemdata.get( "enable_log_upload" );

					enableLogUpload = strEnableLogUpload != null && strEnableLogUpload.equals( "1" );
				}

				sql = "SELECT * FROM tblswitches";
				rs = Controller.getInstance().getDatabase().getRS( sql );
				// Only the first row returned is copied. Its columns are stored under their column
				// names and replace any tblconfig parameter with the same name.
				if( rs.next() )
				{
					systemdata.put( "switch_id", rs.getString( "switch_id" ) );
					systemdata.put( "switch_type", rs.getString( "switch_type" ) );
					systemdata.put( "switch_settings", rs.getString( "switch_settings" ) );
					systemdata.put( "switch_description", rs.getString( "switch_description" ) );
					systemdata.put( "switch_bargein_prefix", rs.getString( "switch_bargein_prefix" ) );
					systemdata.put( "switch_pickup_prefix", rs.getString( "switch_pickup_prefix" ) );
					systemdata.put( "switch_external_prefix", rs.getString( "switch_external_prefix" ) );
					systemdata.put( "switch_external_min_length", rs.getString( "switch_external_min_length" ) );
					systemdata.put( "switch_parkslots", rs.getString( "switch_parkslots" ) );
					systemdata.put( "switch_setmw_prefix", rs.getString( "switch_setmw_prefix" ) );
					systemdata.put( "switch_cancelmw_prefix", rs.getString( "switch_cancelmw_prefix" ) );
					systemdata.put( "switch_extension_length", rs.getString( "switch_extension_length" ) );
					systemdata.put( "switch_password_length", rs.getString( "switch_password_length" ) );
					systemdata.put( "switch_office_start", rs.getString( "switch_office_start" ) );
					systemdata.put( "switch_office_end", rs.getString( "switch_office_end" ) );
					systemdata.put( "switch_operator_number", rs.getString( "switch_operator_number" ) );
					systemdata.put( "switch_voicemail_huntgroup", rs.getString( "switch_voicemail_huntgroup" ) );
					systemdata.put( "switch_operator_extension", rs.getString( "switch_operator_extension" ) );
					systemdata.put( "switch_mode_day", rs.getString( "switch_mode_day" ) );
					systemdata.put( "switch_mode_night", rs.getString( "switch_mode_night" ) );
					systemdata.put( "switch_international_code", rs.getString( "switch_international_code" ) );
					systemdata.put( "switch_liverecord_button", rs.getString( "switch_liverecord_button" ) );
					systemdata.put( "switch_country_code", rs.getString( "switch_country_code" ) );
					systemdata.put( "switch_area_code", rs.getString( "switch_area_code" ) );
					systemdata.put( "switch_ucd_pilot", rs.getString( "switch_ucd_pilot" ) );
					systemdata.put( "switch_meb_settings", rs.getString( "switch_meb_settings" ) );
					systemdata.put( "switch_access_code", rs.getString( "switch_access_code" ) );
					systemdata.put( "switch_discrete_prefix", rs.getString( "switch_discrete_prefix" ) );
				}
			}
			catch( Exception ex )
			{
				Controller.getInstance().getLogger().LogException( ex );
			}
		}
		catch( Exception e )
		{
			// Only reached if the logging in the inner catch itself throws.
			e.printStackTrace();
		}
	}

	public String getLanguage()
	{
		return language;
	}

	public String getSkin()
	{
		return skin;
	}

	public String getLogPath()
	{
		return logPath;
	}

	public boolean isInboundTraypop()
	{
		return inboundTraypop;
	}

	public boolean isOutboundTraypop()
	{
		return outboundTraypop;
	}

	public boolean isCloseTermination()
	{
		return closeTermination;
	}

	public boolean isVmTraypop()
	{
		return vmTraypop;
	}

	public boolean isPresenceTraypop()
	{
		return presenceTraypop;
	}

	public boolean isVmScreenpop()
	{
		return vmScreenpop;
	}

	public boolean isInboundScreenpop()
	{
		return inboundScreenpop;
	}

	public boolean isCreateCalendarForOutlook()
	{
		return createCalendarForOutlook;
	}

	public boolean isCalendarIntergration()
	{
		return calendarIntergration;
	}

	public boolean isBlindTransfer()
	{
		return blindTransfer;
	}

	public boolean isDebugLogin()
	{
		return debugLogin;
	}

	public boolean isUserAttendant()
	{
		return userAttendant;
	}

	public int getFavSorting()
	{
		return favSorting;
	}

	public int getFavPos()
	{
		return favPos;
	}

	public int getBranding()
	{
		return branding;
	}

	public int getSystemType()
	{
		return systemType;
	}

	public void setSystemType( int t )
	{
		systemType = t;
	}

	/**
	 * <OL>
	 * <LI> 0 -- logging enable
	 * <LI> 1 -- logging disabled
	 */
	public boolean isDisableLogging()
	{
		return disableLogging;
	}

	/**
	 * <OL>
	 * <LI> 0 -- Off
	 * <LI> 1 -- On
	 */
	public boolean isEnableLogUpload()
	{
		return enableLogUpload;
	}

	/**
	 * @param disableLogging
	 *        - <OL>
	 *        <LI> 0 -- logging enable
	 *        <LI> 1 -- logging disabled
	 */
	public void setDisableLogging( boolean disableLogging )
	{
		this.disableLogging = disableLogging;
	}

	/**
	 * Splits the comma-separated ID list held in the user manager's current settings. Example:
	 * "3,7,12" with feature_id 7 returns true at the second piece. An empty list returns false. A
	 * piece that is not a plain integer, such as " 7" with a space, throws; the error is logged
	 * and false is returned without checking later pieces.
	 */
	public static boolean isFeatureDisabled( int feature_id )
	{
		String strDisable = null;
		try
		{
			strDisable = Controller.getInstance().getUserManager().getUserSettings().getSystemData( "disabled_features" );
			if( strDisable.length() > 0 )
			{
				String ids[] = strDisable.split( "," );
				for( int i = 0; i < ids.length; i++ )
				{
					if( Integer.parseInt( ids[i] ) == feature_id )
					{
						return true;
					}
				}
			}
		}
		catch( Exception ex )
		{
			Controller.getInstance().getLogger().LogException( ex );
		}
		return false;
	}

	public int getKeyboardIdleTimeout()
	{
		return this.keyboardIdleTimeout;
	}

	public boolean isShowKeyboardIdle()
	{
		return this.showKeyboardIdle;
	}

	public boolean hasKey( int key )
	{
		return userdata.containsKey( key );
	}

	/**
	 * Changes only the in-memory table; the typed fields parsed by loadFromDB are not updated.
	 */
	public void putKey( int key, String data )
	{
		userdata.put( key, data );
	}

	public String getUserData( int key )
	{
		return userdata.get( key );
	}

	/**
	 * Returns "" when the entry is absent or stored as null.
	 */
	public String getUserDataNotNull( int key )
	{
		if( userdata != null && userdata.containsKey( key ) && userdata.get( key ) != null )
		{
			return userdata.get( key );
		}
		else
		{
			return "";
		}
	}

	/**
	 * Missing and null-valued parameters both read as "".
	 */
	public String getSystemData( String key )
	{
		return systemdata.get( key ) == null ? "" : systemdata.get( key );
	}
}

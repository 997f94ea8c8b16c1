/*
 * Makes sure the local user has a stored value for a fixed set of setting keys. For each key
 * missing from the cached user settings, checkDefaultValues inserts a row into tbluserconfig and
 * then puts the key into the cache, so a later hasKey sees it. Most defaults are constants. The
 * language keys take the voicemail_language system value, and key 4 takes a clamped
 * cleanup_callhistory_days value. It then rewrites the list for entry type 124 through
 * saveDefaultKeyBarMapping when the stored list has another length, and fills empty client
 * settings for the export path, the SIP flag and the browser path. Any exception stops the
 * remaining steps, but rows already inserted stay in place.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.util.Vector;

public class DefaultConfigChecker {

	/**
	 * Each block follows the same pattern: hasKey on the cached settings, then an INSERT with
	 * priority 0 and target type 0 for the local user's ID, then putKey. On a second run the
	 * per-key inserts add nothing, because the first run's putKey makes hasKey true. The insert
	 * runs before putKey, so a failed insert leaves the key uncached and jumps to the catch, which
	 * skips every later block.
	 */
	public void checkDefaultValues() 
	{
		try
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "checkDefaultValues", "begin check");
			
			// Keys that default to the text 0, stored as E'0' and cached as "0".
			int[] defaultZeros = new int[] {	100,		// wide client / small
					101, 		// wide client / large
					102, 		// combined top / large
					112, 		// vorschau /
					113,		// Infofenster / small 
					114,		// Infofenster / large
					1141,		// Infofenster / mac
					115, 		// Infofenster/onscreen call informatino
					34005,		// Contactwindow width
					34006,		// Contactwindow height
					34007,		// Contactwindow leftpos
					34008,		// Contactwindow rightpos
					34009,		// Contactwindow use left pos
					34010,		// Contactwindow popup view
					34011,		// Contactwindow order by
					34012,		// Contactwindow nr
					34013,		// Contactwindow phone type
					34015,		// Contactwindow name1
					34016,		// Contactwindow name2
					34017,		// Contactwindow name3
					34018,		// Contactwindow nr
					34019,		// Contactwindow phone types
					34020,		// Contactwindow height2
					34021,		// Contactwindow leftpos2
					34022,		// Contactwindow rightpos2
					34023,		// Contactwindow popup view2
					33002,		// Telefon COM Port
					126,		// Emulation
					127,		// Emulationsgeschwindigkeit
					129,		// Telefon COM Port flow control
					150,        // Telefon packet length.
					151,        // Telefon packet delay.
					170,        // Telefon use call through
					35008,		// PopUp für Telefon 
					175,		// Kontaktmanager soll minimieren
					33020 };	// TIP Checkbox

			for (int i = 0; i < defaultZeros.length; i++) 
			{
				String sql = "";
				if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(defaultZeros[i]))
				{									
					// uc_seq is drawn from the PostgreSQL sequence through nextval. The user ID
					// and the key are concatenated as plain numbers, so only the value uses the
					// E'' string form.
					sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
							"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
							Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
							defaultZeros[i] + "," +	
							"0,E'0')";
					Controller.getInstance().getDatabase().execute(sql);
					Controller.getInstance().getUserManager().getUserSettings().putKey(defaultZeros[i], "0");
				}
			}

			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(125))
			{									
				String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						125 + "," +	
						"0,E'5444')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(125, "0");
			}

			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(190))
			{									
				String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						190 + "," +	
						"0,E'100')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(190, "100");
			}
												

			// Keys that default to 1.
			int[] defaultOnes = new int[] {104,			// contact manager
					105,		// telefonbuch
					121,		// callhistory
					106,		// EMail
					107,		// SPS
					108,		// Web
					109,		// Fax
					110,		// im
					111,		// Konferenz
					122, 		// Messages
					123, 		// Fax Inbox
					180};	// Filemanager


			for (int i = 0; i < defaultOnes.length; i++) 
			{
				if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(defaultOnes[i]))
				{									
					String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
							"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
							Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
							defaultOnes[i] + "," +	
							"0,E'1')";
					Controller.getInstance().getDatabase().execute(sql);
					Controller.getInstance().getUserManager().getUserSettings().putKey(defaultOnes[i], "1");
				}					
			} 


			// Telefonbuch
			int[] defaultTwo = new int[] {	103 };	// Telefonbuch

			// A one-element list run through the same loop as the other lists; key 103 gets the
			// value 2.
			for (int i = 0; i < defaultTwo.length; i++) 
			{
				if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(defaultTwo[i]))
				{									
					String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
							"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
							Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
							defaultTwo[i] + "," +	
							"0,E'2')";
					Controller.getInstance().getDatabase().execute(sql);
					Controller.getInstance().getUserManager().getUserSettings().putKey(defaultTwo[i], "2");
				}					
			} 


			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(103))
			{									
				String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						103 + "," +	
						"0,E'2')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(103, "2");
			}

			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(160))
			{									
				String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						160 + "," +	
						"0,E'3')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(160, "3");
			}

			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(128))
			{									
				String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						128 + "," +	
						"0,E'5')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(128, "5");
			}


			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(130))
			{									
				String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						130 + "," +	
						"0,E'0')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(130, "0");
			}


			// Keys that default to the empty string, inserted as E'' and cached as "".
			int[] defaultEmpty = new int[] {
					118, 					 // telephone nr outlook
					119, 					 // telephone nr modem
					120,					 // telephone nr skype
					152};					 // clear number after dialing

			for (int i = 0; i < defaultEmpty.length; i++) 
			{
				if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(defaultEmpty[i]))
				{									
					String sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
							"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
							Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
							defaultEmpty[i] + "," +	
							"0,E'')";
					Controller.getInstance().getDatabase().execute(sql);
					Controller.getInstance().getUserManager().getUserSettings().putKey(defaultEmpty[i], "");
				}
			}

			// Only the first row of the result is used. A missing row, a null value or an empty
			// value keeps en-gb; a stored value such as de-de becomes the default for both key 2
			// and key 34000.
			String sql = "SELECT * FROM tblconfig WHERE cf_param_name='voicemail_language'";
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			String sysDefault = "en-gb";
			if(rs.next() && rs.getString("cf_param_value") != null && rs.getString("cf_param_value").length() > 0)
				sysDefault = rs.getString("cf_param_value");

			// escaped for use inside an E'...' literal
			String sysDefaultSql = sysDefault.replace("\\", "\\\\").replace("'", "''");
			
			// Backslashes are escape characters inside a PostgreSQL E'' literal, so they are
			// doubled along with quotes: a value a'b\c goes into the SQL as a''b\\c. The cache
			// still receives the unescaped sysDefault.
			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(2))
			{									
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						2 + "," +	
						"0,E'" + sysDefaultSql + "')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(2, sysDefault);
			}

			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(34000))
			{									
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						34000 + "," +	
						"0,E'" + sysDefaultSql + "')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(34000, sysDefault);
			}

			// Key 4 defaults to the system value cleanup_callhistory_days, limited to the range 1
			// to 30. For example, 7 stays 7, while 0, negative values and 45 all become 30.
			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(4))
			{
				int max = Application.parseInt(Controller.getInstance().getUserManager().getUserSettings().getSystemData("cleanup_callhistory_days"));
				if(max < 1 || max > 30) max = 30;

				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						4 + "," +	
						"0,E'" + max + "')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(4, "" + max);
			}

			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(34004))
			{									
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						34004 + "," +	
						"0,E'')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(34004, "");
			}

			// Recording available permanent
			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(3))
			{									
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						3 + "," +	
						"0,E'0')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(3, "0");
			}

			// phonebook edit permanent
			if(!Controller.getInstance().getUserManager().getUserSettings().hasKey(45040))
			{									
				sql = "INSERT INTO tbluserconfig (uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) " + 
						"VALUES (nextval('tbluserconfig_uc_seq_seq'),0," + 	
						Controller.getInstance().getUserManager().getLocalUser().getUserID() +	"," +
						45040 + "," +	
						"0,E'-1')";
				Controller.getInstance().getDatabase().execute(sql);
				Controller.getInstance().getUserManager().getUserSettings().putKey(45040, "-1");
			}	

			// restore the default key bar mapping unless all 24 entries are stored
			int userId = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
	 		// The list stored for entry type 124 is read back for the same user ID that
	 		// saveDefaultKeyBarMapping writes to.
	 		Vector<String> vecUserConfig = Controller.getInstance().getDatabase().getUserConfigVector(userId, 124, ">>>>");
			// Any count other than 24, including an empty list, triggers a rewrite. Keep 24 equal
			// to the number of entries saveDefaultKeyBarMapping builds, so that a list it wrote
			// passes this check on the next call.
			if (vecUserConfig.size()== 0 || vecUserConfig.size() != 24)
		 		saveDefaultKeyBarMapping(userId);
			
			// These are client settings kept through Application, not tbluserconfig rows, and
			// nothing is inserted into the database for them. An empty export path becomes the
			// user's home directory.
			if(Application.getInstance().getClientSettings().getString("exportjournalpath").length() == 0 )
				Application.getInstance().getClientSettings().setString("exportjournalpath", Tools.getHomeDirectory());

			// enableSIP defaults to 1 when it is absent or empty; an existing value such as 0 is
			// left alone.
			if(Application.getInstance().getClientSettings().getString("enableSIP") == null  || Application.getInstance().getClientSettings().getString("enableSIP").length() == 0 )
				Application.getInstance().getClientSettings().setString("enableSIP", "1");
			
			// The browser path is filled only when it is unset or blank, and only with a location
			// that exists on disk. If no candidate exists, the setting stays empty and the check
			// repeats on the next call.
			if(Versions.mac){

                if(Application.getInstance().getClientSettings().getString("chrome_path") == null || 
                   Application.getInstance().getClientSettings().getString("chrome_path").trim().length() == 0 )
                {
                    String strPath1 = "/Applications/Google Chrome.app";
                  
                    File file = new File(strPath1);

                    if(file.exists()){
                         Application.getInstance().getClientSettings().setString("chrome_path", strPath1);
                    }
                }
            }else{
            
            	if(Application.getInstance().getClientSettings().getString("chrome_path") == null || 
			       			Application.getInstance().getClientSettings().getString("chrome_path").trim().length() == 0 )
	    		{		
					// The ProgramFiles(x86) location is tried first, then the ProgramW6432 one. A
					// missing environment variable makes System.getenv return null, and
					// concatenation turns that into the text null at the start of the path.
					String strPath1 = System.getenv("ProgramFiles(x86)") + "\\Google\\Chrome\\Application\\chrome.exe";
	
					String strPath2 = System.getenv("ProgramW6432") + "\\Google\\Chrome\\Application\\chrome.exe";
	
					File file = new File(strPath1);
	
					if(file.exists()){
						Application.getInstance().getClientSettings().setString("chrome_path", strPath1);
					}else{
						file = new File(strPath2);
						if(file.exists()){
							Application.getInstance().getClientSettings().setString("chrome_path", strPath2);
						}
					}
	    		}
	        }
		
		}
		catch(Exception ex)
		{
			// A failure above, including a database error, only prints the stack trace. The steps
			// after the failing one are skipped, and the after-check log line below still runs.
			ex.printStackTrace();
		}
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "checkDefaultValues", "after check");
	}


	/**
	 * Builds the 24-entry list for entry type 124 (values 1 to 12, six zeros, then 12, 13, 0, 11,
	 * 15, 0) and stores it for the given user through setUserConfig. A storage failure is only
	 * logged, so the list is returned either way and callers cannot tell whether it was saved.
	 */
	public static Vector<String> saveDefaultKeyBarMapping(int userId )
	{
		Vector<String> vecUserConfig = new Vector<String>();

		// Each position is one slot of the stored list. The order matters, and the count must stay
		// 24 to pass the length check in checkDefaultValues.
		vecUserConfig.add("1");     
		vecUserConfig.add("2");
		vecUserConfig.add("3");
		vecUserConfig.add("4");
		vecUserConfig.add("5");
		vecUserConfig.add("6");
		vecUserConfig.add("7");
		vecUserConfig.add("8");
		vecUserConfig.add("9");
		vecUserConfig.add("10");
		vecUserConfig.add("11");
		vecUserConfig.add("12");
		vecUserConfig.add("0");
		vecUserConfig.add("0");
		vecUserConfig.add("0");
		vecUserConfig.add("0");
		vecUserConfig.add("0");
		vecUserConfig.add("0");                     
		vecUserConfig.add("12"); 
		vecUserConfig.add("13");
		vecUserConfig.add("0");
		vecUserConfig.add("11");
		vecUserConfig.add("15");
		vecUserConfig.add("0");

		try {
			Controller.getInstance().getDatabase().setUserConfig(userId, 124, vecUserConfig);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		return vecUserConfig;

	}
}

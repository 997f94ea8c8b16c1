/*
 * Saves one user's key-mapping setting, attendant groups and attendant buttons to a text stream,
 * and loads that format back. Backup writes three sections, each after a marker line
 * ("$$KeyMapping$$", "$$GROUPS$$", "$$DATA$$"), with fields split by character 127. When the
 * target is a ServerFileOutputStream, Backup also records the backup in tbluserbackup. Restore
 * deletes the user's groups and buttons, turns each data line into an INSERT for the table named
 * by the last marker, then rebuilds group models from the database and announces them to the
 * attendant manager. deleteBackup removes both the record row and the stored file.
 */
package evralio.vsl.backend.myattendant;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MyAttendantBackup
{
	/**
	 * Shared by Backup and Restore; each new query replaces the previous result set.
	 */
	IResultSet rs = null;
	
	/**
	 * Header names for the groups section. Restore skips the header line because it starts with
	 * "group_id", so that prefix must stay first.
	 */
	private String[] columnsGroup = {"group_id serial","group_priority","group_name","group_user_id"};
		
	/**
	 * Used both as the header and as the column read order for each row. Restore's position checks
	 * (5 and 6 quoted as text) depend on this exact order.
	 */
	private String[] columnsButtons = {"button_id", "button_user_id", "button_group_id", "button_index", "button_directory_source", "button_source_id", "button_image_id"};

	
	/**
	 * The stream is flushed and closed in every outcome, so the caller cannot write to it
	 * afterwards. Any failure is printed and rethrown as an IOException. recordID becomes both
	 * ub_id and the stored name "ub_"+recordID, which deleteBackup rebuilds from the entry id.
	 */
	public void Backup(OutputStream ostream, int groupuserid, int recordID, String fileName) throws IOException, SQLException 
	{

		String SQL = "";
		int numOfColumns = 0;
		// Field delimiter. A field whose text contains this character would split into extra
		// fields on Restore.
		char chDel = 127;
		
		try
		{
			//BACKUP KEY MAPPING CONFIG
			ostream.write("$$KeyMapping$$\r\n".getBytes());
						
			String strVal = "";
			// Setting 124 is read for the local user, not for groupuserid. Each item gets a
			// trailing ">>>>", so ["a","b"] is written as "a>>>>b>>>>". Restore's split drops the
			// trailing empty piece and gets back ["a","b"].
			Vector<String> vct = Controller.getInstance().getDatabase().getUserConfigVector((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), 124, ">>>>");
			for(String data : vct)
			{
				strVal += data+">>>>";
			}
			ostream.write((strVal+"\r\n").getBytes());
				
			
			//BACKUP GROUPS
			SQL = "select * from tblattendantgroups where group_user_id = " + groupuserid;
			rs = Controller.getInstance().getDatabase().getRS(SQL);
			numOfColumns = columnsGroup.length;
					
			//write the header columns to the file
			ostream.write("$$GROUPS$$\r\n".getBytes());
			for (int i = 0; i < numOfColumns; i ++) 
			{
				String columnName = columnsGroup[i];
				if (i == numOfColumns)
					ostream.write((columnName).getBytes());
				else
					ostream.write((columnName+chDel).getBytes());
			}
			ostream.write(("\r\n").getBytes());
			
			while (rs.next())
			{
				String tblData = "";
				// Always four fields, in header order. A null column is written as the text "null"
				// by string concatenation, and toSqlValue later passes that through unquoted.
				tblData = rs.getString("group_id") + chDel
						+ rs.getString("group_priority") + chDel
						+ rs.getString("group_name") + chDel
						+ rs.getString("group_user_id");
				ostream.write((tblData+"\r\n").getBytes());
			}
			
			//BACKUP ALL ATTENDANT BUTTONS
			SQL = "select * from tblattendantbuttons where button_user_id = " + groupuserid;
			rs = Controller.getInstance().getDatabase().getRS(SQL);
			numOfColumns = columnsButtons.length;
						
			//write the header columns to the file
			ostream.write("$$DATA$$\r\n".getBytes());
			for (int i = 0; i < numOfColumns; i++) 
			{
				String columnName = columnsButtons[i];
				if (i == numOfColumns)
					ostream.write((columnName).getBytes());
				else
					ostream.write((columnName + chDel).getBytes());
			}
			ostream.write(("\r\n").getBytes());
			
			while (rs.next()) 
			{
				String tblData = "";
				// Null columns become empty text. Only the last field has no delimiter after it.
				for (int i = 0; i < numOfColumns; i++) 
				{
					if (i == (numOfColumns - 1))
						tblData +=  (rs.getString(columnsButtons[i]) == null ? "" : rs.getString(columnsButtons[i]) );
					else
						tblData += (rs.getString(columnsButtons[i]) == null ? "" : rs.getString(columnsButtons[i]))+ chDel ;
				}
				ostream.write((tblData+"\r\n").getBytes());
			}
			
			// Only server-file targets get a tbluserbackup row: type 0, the escaped fileName as
			// description, a yyyyMMddHHmm timestamp, and "ub_"+recordID as file name.
			if (ostream instanceof ServerFileOutputStream)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
				String sql = "INSERT INTO tbluserbackup (ub_id,ub_user_id,ub_type,ub_description,ub_datetime,ub_filename) VALUES (";
				
				// Backslashes and single quotes are doubled inside an E'' literal, so a'b\c is
				// written as E'a''b\\c'.
				sql += recordID+","+groupuserid+","+0+","+"E'"+fileName.replace("\\","\\\\").replace("'","''")+"',"+"E'"+sdf.format(new Date())+"',"+"E'ub_"+recordID+"'" + ")";
				
				Controller.getInstance().getDatabase().execute(sql);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new IOException(ex);
		}
		finally
		{
			ostream.flush();
			ostream.close();
		}
	}
	
	/**
	 * Whole integers with an optional minus, and "null" in any case, are emitted bare; anything
	 * else becomes an escaped E'' literal. For example, "-12" gives -12, "NULL" gives NULL, "x'y"
	 * gives E'x''y', and "" gives E''.
	 */
	private static String toSqlValue(String value)
	{
		if (value.matches("-?\\d+") || value.equalsIgnoreCase("null"))
			return value;
		return "E'" + value.replace("\\","\\\\").replace("'","''") + "'";
	}
	
	/**
	 * The record row is deleted first. If that throws, the stored file is left in place.
	 */
	public void deleteBackup(BackupEntry entry, int groupuserid) throws Exception
	{
		String sql = "DELETE FROM tbluserbackup WHERE ub_id="+entry.getId();
		Controller.getInstance().getDatabase().execute(sql);
		
		ServerFileOutputStream.deleteFile(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 16L, groupuserid, "/myAttendant/buttons/ub_"+entry.getId());
				
	}

	/**
	 * The existing groups and buttons are deleted before the stream is read, so after a read
	 * failure only the rows inserted up to that point remain. Those rows are still loaded into the
	 * manager before the failure is rethrown.
	 */
	public void Restore(InputStream iStream, int groupuserid) throws Exception 
	{
		char chDel = 127;
		String SQL = "";
		String[] sData = null;

		// Decodes with the platform default charset, the same one Backup's getBytes() encodes
		// with.
		BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
		
		//Delete existing tblgroups first for specific user
		String sql = "DELETE FROM tblattendantgroups WHERE group_user_id="+ groupuserid;
		Controller.getInstance().getDatabase().execute(sql);
		
		//Delete existing tbl attendant buttons first for specific user
		sql = "DELETE FROM tblattendantbuttons WHERE button_user_id="+ groupuserid;
		Controller.getInstance().getDatabase().execute(sql);

		// Listeners are told everything is gone before any restored group is announced.
		Controller.getInstance().getMyAttendantManager().fireGroupRemovedAll();
		
		String sLine = "";
		String strMapping = "";
		Exception failure = null;
		try 
		{
			while ((sLine = br.readLine()) != null) 
			{
				if (sLine.equals("$$KeyMapping$$")) //restore the user config for key mapping
				{
					// The mapping line is consumed here, so the main loop never treats it as data.
					// It is applied to the local user's setting 124. If the stream ends right
					// after the marker, readLine gives null and split throws, which is recorded as
					// the failure.
					strMapping = br.readLine();
					String[] arr = strMapping.split(">>>>");
					if (arr != null)
					{
						Vector<String> vct = new Vector<String>();
						for (int i = 0; i < arr.length; i++) 
						{
							vct.add(arr[i]);
						}
						Controller.getInstance().getDatabase().setUserConfig((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), 124, vct);
						
					}
				}
				else if (sLine.equals("$$GROUPS$$"))
				{
					// Every following data line, until the next marker, is inserted positionally
					// into this table. The table's column order must therefore match the file's
					// field order.
					SQL = "INSERT INTO tblattendantgroups VALUES(";
				}
				else if (sLine.equals("$$DATA$$"))
				{
					SQL = "INSERT INTO tblattendantbuttons VALUES(";
				}
				else if(!sLine.toLowerCase().startsWith("group_id") && !sLine.startsWith("button_id"))
				{
					sData = sLine.split(chDel+"");
					String SQL2 = "";
					for (int i = 0; i < sData.length; i++) 
					{
						if (i > 0)
							SQL2 += ",";

						if (SQL.contains("tblattendantgroups")) 
						{
							// Field 2 (group_name) is always quoted, so a group named 123 stays
							// text instead of becoming a number.
							if (i == 2)// group name
								SQL2 += "E'"+sData[i].replace("\\","\\\\").replace("'","''") + "'";
							else
								SQL2 += toSqlValue(sData[i]);
						} 
						else if(SQL.contains("tblattendantbuttons"))
						{
							// Fields 5 and 6 (button_source_id and button_image_id) are always
							// quoted, so numeric-looking contact ids stay strings.
							if (i == 5 || i == 6)
								SQL2 += "E'"+sData[i].replace("\\","\\\\").replace("'","''") + "'";
							else
								SQL2 += toSqlValue(sData[i]);
						}
					}
					String SQL3 = "";
					SQL3 = SQL + SQL2 + ")";
					SQL2 = "";

					Controller.getInstance().getDatabase().execute(SQL3);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Passed on to the caller once the rows restored so far are loaded below.
			failure = ex;
		}
		finally
		{
			br.close();
		}
		
		// Reloads using the local user's id, in priority order.
		sql = "SELECT * FROM tblattendantgroups WHERE group_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID()+" ORDER BY group_priority";
		rs = Controller.getInstance().getDatabase().getRS(sql);
		while(rs.next())
		{
			// The constructor pre-fills getNumberBLF() empty slots; restored buttons replace slots
			// by their index.
			MyAttendantGroupModel gp = new MyAttendantGroupModel();
			gp.setGroupID(rs.getInt("group_id"));
			gp.setGroupName(rs.getString("group_name"));
			gp.setGroupPriority(rs.getInt("group_priority"));
			sql = "SELECT * FROM tblattendantbuttons WHERE button_group_id="+rs.getInt("group_id")+" ORDER BY button_index";
			
			IResultSet ts = Controller.getInstance().getDatabase().getRS(sql);
			while(ts.next())
			{
				MyAttendantButtonModel button = new MyAttendantButtonModel();
				button.setButton_id(ts.getInt("button_id"));
				int index = ts.getInt("button_index");
				
				//map the attendant source to the contact source
				int source = Integer.parseInt(ts.getString("button_directory_source"));
				// Converts attendant codes to contact-manager source numbers: Internal 1→0,
				// External 2→2, Personal 3→1, OUTLOOK 4→3, OFFLINE 5→4. Any other value becomes
				// -1. For example, a stored 3 is looked up as source 1.
				switch(source)
				{
					case AttSource.Internal:
						source = 0;
						break;
					case AttSource.External:
						source = 2;
						break;
					case AttSource.Personal:
						source = 1;
						break;
					case AttSource.OUTLOOK:
						source = 3;
						break;
					case AttSource.OFFLINE:
						source = 4;
						break;
					default:
						source = -1;
						break;
				}
				
				String id = ts.getString("button_source_id");
				ContactItem item = Controller.getInstance().getContactManager().getContactItem(source, id);

								
				//found contact in current contact book, add contact to this button
				if (item != null)
				{
					button.setContact(item);
					
					// A button whose index is not below the slot count is dropped, and no log line
					// is written for it.
					if (index < gp.getButtonCount())
					{
						gp.getButtons().set(index,button);
						Controller.getInstance().getLogger().LogStandard(getClass(), "Restore", "NEW BUTTON ADDED:"+gp.getGroupName()+","+index+","+item.getContactSource()+","+item.getContactFullName());
					}
				}
				else
				{
					Controller.getInstance().getLogger().LogStandard(getClass(), "Restore", "Unable to restore item:"+gp.getGroupName()+","+index+","+source+","+id);
				}
			}
			
			
			
			// Repeated because setGroupID copies the id into every slot, and the buttons placed by
			// set() above still carry group id 0.
			gp.setGroupID(rs.getInt("group_id"));
			// The group is added to the manager's list before the event fires, so listeners can
			// see it there.
			Controller.getInstance().getMyAttendantManager().getAttendantGroup().add(gp);
			Controller.getInstance().getMyAttendantManager().fireGroupAdded(gp);
		}
		if (failure != null)
			throw failure;
	}
	
}

/*
 * Holds one attendant button slot: its position, owning group, database row id and assigned
 * contact. save() brings tblattendantbuttons in line with that state.
 */
package evralio.vsl.backend.myattendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

public class MyAttendantButtonModel
{		
	/**
	 * 0 until save inserts a row, in which case save's lookup finds no row and takes the insert
	 * path.
	 */
	private int button_id = 0;
	
	private ContactItem item;
	
	private int index = 0;
		
	private int groupID = 0;
	
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public ContactItem getContact()
	{
		return item;
	}

	public void setContact(ContactItem item)
	{
		this.item = item;
	}

	public int getButton_id()
	{
		return button_id;
	}

	public void setButton_id(int button_id)
	{
		this.button_id = button_id;
	}

	public int getGroupID()
	{
		return groupID;
	}

	public void setGroupID(int groupID)
	{
		this.groupID = groupID;
	}

	/**
	 * With no contact, the row with this id is deleted. With a contact and an existing row, the
	 * row's source and entry id are updated. Otherwise any row at the same user, group and index
	 * is removed, and a new row is inserted. Errors are only printed and are never passed to the
	 * caller.
	 */
	public void save()
	{
		try
		{
			if (item == null)
			{
				String sql = "DELETE FROM tblattendantbuttons WHERE button_id="+button_id;
				Controller.getInstance().getDatabase().execute(sql);
			}
			else
			{
				String sql = "SELECT * FROM tblattendantbuttons WHERE button_id="+button_id;
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				if (rs.next())
				{
					sql =  "UPDATE tblattendantbuttons SET button_directory_source="+item.getContactAttendantSource()+", button_source_id=E'"+item.getEntryID().replace("\\", "\\\\").replace("'", "''")+"' WHERE button_id="+button_id;
					Controller.getInstance().getDatabase().execute(sql);
				}
				else
				{
					// Clearing the slot first keeps at most one row for this user, group and
					// index.
					sql = "DELETE FROM tblattendantbuttons WHERE button_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID()+" AND button_group_id="+groupID +" AND button_index="+index;
					Controller.getInstance().getDatabase().execute(sql);
				
					long seq = Controller.getInstance().getDatabase().getNextSequenceValue("tblattendantbuttons_button_id_seq"); 
					sql = "INSERT INTO tblattendantbuttons (button_id,button_user_id,button_group_id,button_index,button_directory_source,button_source_id,button_image_id) VALUES ( "
							+seq+","+Controller.getInstance().getUserManager().getLocalUser().getUserID()+","+groupID + "," +index +"," + item.getContactAttendantSource() + "," + "E'"+item.getEntryID().replace("\\", "\\\\").replace("'", "''") + "',''" + ")";
					// The new id is stored before the INSERT runs, so it is kept even if the
					// insert throws.
					this.button_id = (int)seq;
					Controller.getInstance().getDatabase().execute(sql);
					
				}
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
}

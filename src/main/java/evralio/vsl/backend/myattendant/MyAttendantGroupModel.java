/*
 * A named, prioritised group holding a fixed number of button slots, where each slot's index
 * equals its position in the vector. setGroupID pushes the id into every slot. moveUp and moveDown
 * reorder groups by swapping priority values with the nearest neighbour, in the database only.
 * fireDataChangedEvent forwards an update event to the attendant manager.
 */
package evralio.vsl.backend.myattendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

public class MyAttendantGroupModel 
{
	private String groupName = "";
	/**
	 * Stays -1 until set; the constructor copies -1 into every slot.
	 */
	private int groupID = -1;
	private int groupPriority = 0; 
    private int groupUserID = 0;
	
	/**
	 * getButtons and getDataVector return this same vector, so changes made by callers change the
	 * group.
	 */
	private Vector<MyAttendantButtonModel> buttons = new Vector<MyAttendantButtonModel>();
	
	/**
	 * Parses user setting 190. A missing value, a non-numeric value, or anything below 50 gives
	 * 100. For example, "80" gives 80, "30" gives 100, and "abc" leaves 0, which then becomes 100.
	 */
	public static int getNumberBLF()
	{
	
		String data = Controller.getInstance().getUserManager().getUserSettings().getUserData(190);
		int numberBlf = 0;
		
		try
		{
			numberBlf = Integer.parseInt(data);
		}
		catch(Exception ex)
		{
			
		}
		
		if (numberBlf < 50)
		{
			//Default to 100
			numberBlf = 100;
		}
		
		
		
		return numberBlf;
	}
	
	
    /**
     * The setting is read per instance, so groups built after it changes can have a different slot
     * count.
     */
    public MyAttendantGroupModel()
	{	
    	int numberBlf = getNumberBLF();
    	
		
		for (int i = 0; i < numberBlf; i++) 
		{
			MyAttendantButtonModel button = new MyAttendantButtonModel();
			button.setIndex(i);
			button.setGroupID(groupID);
			this.buttons.add(button);
		}
	}

	public Vector<MyAttendantButtonModel> getButtons() 
	{
		return buttons;
	}

	public void setButtons(Vector<MyAttendantButtonModel> buttons) 
	{
		this.buttons = buttons;
	}

	public int getGroupID() 
	{
		return groupID;
	}
	
	/**
	 * Only the buttons present now get the id. Slots replaced later must be updated by calling
	 * this again.
	 */
	public void setGroupID(int groupID) 
	{
		this.groupID = groupID;
		
		for(int i=0; i<buttons.size(); i++)
		{
			MyAttendantButtonModel button = buttons.get(i);
			button.setGroupID(groupID);
		}
	}
	
	public String getGroupName() 
	{
		return groupName;
	}

	public void setGroupName(String groupName) 
	{
		this.groupName = groupName;
	}
	
	public int getGroupPriority() 
	{
		return groupPriority;
	}

	public void setGroupPriority(int groupPriority) 
	{
		this.groupPriority = groupPriority;
	}

	public int getGroupUserID() 
	{
		return groupUserID;
	}

	public void setGroupUserID(int groupUserID) 
	{
		this.groupUserID = groupUserID;
	}

	/**
	 * Example: this group has priority 5 and others have 2 and 3, so MAX is 3. The group at 3
	 * first moves to 5, then this group takes 3. The order matters: updating this group first
	 * would make the priority-3 update hit it too. If nothing is lower, MAX is null and nothing
	 * changes. The groupPriority field itself is not updated.
	 */
	public synchronized void moveUp() 
	{
		//swap priority with the closest group above
        String sql = "SELECT MAX(group_priority) as max_priority FROM tblattendantgroups  WHERE group_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID()+" AND group_priority<"+groupPriority;
        try
        {
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                if(rs.next() && rs.getString("max_priority")!= null)
                {
                        int max_priority =  rs.getInt("max_priority");
                        
                        String sqlUpdate1 = "UPDATE tblattendantgroups SET group_priority="+groupPriority+" WHERE group_priority="+max_priority+" AND group_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID();
                        String sqlUpdate2 = "UPDATE tblattendantgroups SET group_priority="+max_priority+" WHERE group_id="+groupID;
                        
                        Controller.getInstance().getDatabase().execute(sqlUpdate1);
                        Controller.getInstance().getDatabase().execute(sqlUpdate2);
                }
        }
        catch(Exception ex)
        {
                 ex.printStackTrace();
        }
			
	}

	/**
	 * The mirror of moveUp. With this group at 3 and others at 5 and 8, the group at 5 moves to 3
	 * and this group takes 5. The last group finds a null MIN and stays put.
	 */
	public synchronized void moveDown() 
	{
		//swap priority with the closest group below
        String sql = "SELECT MIN(group_priority) as min_priority FROM tblattendantgroups  WHERE group_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID()+" AND group_priority>"+groupPriority;
        try
        {
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                if(rs.next() && rs.getString("min_priority")!= null)
                {
                        int min_priority =  rs.getInt("min_priority");
                        
                        String sqlUpdate1 = "UPDATE tblattendantgroups SET group_priority="+groupPriority+" WHERE group_priority="+min_priority+" AND group_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID();
                        String sqlUpdate2 = "UPDATE tblattendantgroups SET group_priority="+min_priority+" WHERE group_id="+groupID;
                        
                        Controller.getInstance().getDatabase().execute(sqlUpdate1);
                        Controller.getInstance().getDatabase().execute(sqlUpdate2);
                }
        }
        catch(Exception ex)
        {
                 ex.printStackTrace();
        }
	}
	
	@Override
	public String toString() 
	{
		return groupName;
	}

	/**
	 * Restore uses this as the upper bound for restored button indexes.
	 */
	public int getButtonCount() 
	{
		return buttons.size();
	}
	
	public MyAttendantButtonModel getButton(int i) 
	{
		return buttons.get(i);
	}
	
	public void fireDataChangedEvent()
	{
		Controller.getInstance().getMyAttendantManager().fireGroupUpdated(this);
	}
	
	public Vector<MyAttendantButtonModel> getDataVector()
	{
		return this.buttons;
	}
	
	
	
}

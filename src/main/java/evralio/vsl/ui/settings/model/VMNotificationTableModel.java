/*
 * Backs a three-row grid in which rows 0, 1 and 2 stand for email, outbound and SMS, column 0
 * holds the translated row name, and columns 1 to 9 are ticks for nine presence statuses. load
 * reads the nine status integers from the local user's tblusers row and splits each one into a
 * flag in each channel array. save packs the flags back as email 1, outbound 2 and SMS 4, and
 * writes them with one UPDATE. Cell edits change the arrays in place and then ask the owning
 * ConfigItem to check validity, while three enable flags decide for each row whether its ticks can
 * be edited.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import javax.swing.table.DefaultTableModel;

/**
 *
 * Table data model to store the values on the
 * settings pane to setup which notification to send
 *
 */

public class VMNotificationTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * One header per column: entry 0 heads the name column, and the header at column c labels
	 * database status c-1.
	 */
	private String[] columnHeaders = {Controller.getInstance().getDictionary().getPhrase("setup_notification_header_notification"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),Controller.getInstance().getDictionary().getPhrase("toolbar_status_other")};
	/**
	 * Indexed by column minus one, so load, save and the nine status columns use indexes 0 to 8.
	 */
	public boolean[] emailArray = new boolean[10];
	public boolean[] outboundArray = new boolean[10];
	public boolean[] smsArray = new boolean[10];
	
	/**
	 * Read by isCellEditable; each setter below fires a data-changed event so the table asks for
	 * editability again.
	 */
	private boolean enableEmail = true;
	private boolean enableOutbound = true;
	private boolean enableSms = true;
	private ConfigItem parentItem;
    
    public VMNotificationTableModel(ConfigItem parentItem) {
        super();
        this.parentItem = parentItem;
    }
    
    public boolean[] getOutboundArray(){
        return this.outboundArray;
    }

    
    /**
     * A stored 5 decodes to email and SMS ticked and outbound clear. With no matching row the
     * arrays keep their old contents, yet listeners are still told the data changed; failures are
     * printed and swallowed.
     */
    public void load(){
        
        try{
            String sql = "SELECT * FROM tblusers WHERE user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
            IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
            int[] data = new int[9];
            if (rs.next()){
                data[0] = rs.getInt("user_notification_status_0");
                data[1] = rs.getInt("user_notification_status_1");
                data[2] = rs.getInt("user_notification_status_2");
                data[3] = rs.getInt("user_notification_status_3");
                data[4] = rs.getInt("user_notification_status_4");
                data[5] = rs.getInt("user_notification_status_5");
                data[6] = rs.getInt("user_notification_status_6");
                data[7] = rs.getInt("user_notification_status_7");
                data[8] = rs.getInt("user_notification_status_8");
            
                for (int i=0; i<9; i++){
                    this.emailArray[i] = isNotificationSelected(data[i], 1);
                    this.outboundArray[i] = isNotificationSelected(data[i], 2);
                    this.smsArray[i] = isNotificationSelected(data[i], 4);
                }
            }
            this.fireTableDataChanged();
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Each status becomes the sum of its ticked channels, e.g. email plus outbound gives 1 + 2 = 3
     * and all three give 7, so every written value lies in 0 to 7 and decodes back exactly in
     * load.
     */
    public void save(){
    	try{
            int[] data = new int[9];
            for (int i=0; i<9; i++){
                int value = 0;
                if (this.emailArray[i]){
                    value = value + 1;
                }
                if (this.outboundArray[i]){
                    value = value + 2;
                }
                if (this.smsArray[i]){
                    value = value + 4;
                }
                data[i] = value;
            }
    		
            String sql = "UPDATE tblusers SET " +
            " user_notification_status_0=" + data[0] +
            " ,user_notification_status_1=" + data[1] +
            " ,user_notification_status_2=" + data[2] +
            " ,user_notification_status_3=" + data[3] +
            " ,user_notification_status_4=" + data[4] +
            " ,user_notification_status_5=" + data[5] +
            " ,user_notification_status_6=" + data[6] +
            " ,user_notification_status_7=" + data[7] +
            " ,user_notification_status_8=" + data[8] +
            " WHERE user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();

            Controller.getInstance().getDatabase().execute(sql);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
	
    /**
     * Strips weights from largest to smallest: 6 passes the 4 test (SMS, leaving 2) and the 2 test
     * (outbound, leaving 0) but not the 1 test, so types 4 and 2 return true and type 1 returns
     * false. Any type other than 1, 2 or 4 returns false.
     */
    private boolean isNotificationSelected(int value, int notificationType){
        
    	boolean bSMSEnabled = false;
    	boolean bOutboundEnabled = false;
    	boolean bEmailEnabled = false;
        
        //See what appears in the byte value and bin it, all that remains is
        // the email setting for that status.
        if (value>=4){
            bSMSEnabled = true;
            value = value - 4;
        }
        if (value>=2){
            bOutboundEnabled = true;
            value = value - 2;
        }
        if (value>=1){
            bEmailEnabled = true;
            value = value - 1;
        }
         
        switch(notificationType){
        case 1: return bEmailEnabled;
        case 2: return bOutboundEnabled;
        case 4: return bSMSEnabled;
        default: return false;
        }
    }
    
	/**
	 * Only tells listeners that every cell may have changed, so the view repaints from the current
	 * arrays.
	 */
	public void setModel(){
		this.fireTableDataChanged();
	}
	
	public void setEmailOptionsEnabled(boolean val){
		this.enableEmail = val;
		this.fireTableDataChanged();
	}
	public void setOutboundEnabled(boolean val){
		this.enableOutbound = val;
		this.fireTableDataChanged();
	}
	public void setSmsEnabled(boolean val){
		this.enableSms = val;
		this.fireTableDataChanged();
	}
	
	public int getColumnCount(){
		return 10;
	}
	
	/**
	 * Expects 0 to 9, the range set by getColumnCount.
	 */
	public String getColumnName(int column){
		
		if (columnHeaders != null){				
			return columnHeaders[column];
		}
		else return "";
	}
	
	public int getRowCount(){
		return 3;
	}
	
	/**
	 * Status columns return the flag autoboxed to Boolean, matching getColumnClass; a row outside
	 * 0 to 2 gets an empty string.
	 */
	public Object getValueAt(int row, int column){

			if (column == 0){
				if (row == 0) return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");				
				else if (row == 1) return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_outbound");
				else if (row == 2) return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_sms");
			} else {
				if (row == 0) {
					return this.emailArray[column-1];
				}
				else if (row == 1) return this.outboundArray[column-1];
				else if (row == 2) return this.smsArray[column-1];
			}
		return "";
	}
	
	/**
	 * Rows 0 to 2 follow their enable flag; any other row in a status column reports editable.
	 */
	public boolean isCellEditable(int row, int column)
	{
		if (column == 0) return false;
		else {
			if (row == 0) return this.enableEmail;
			if (row == 1) return this.enableOutbound;
			if (row == 2) return this.enableSms;
		}
		return true;
		
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnIndex == 0) return String.class;
		else return Boolean.class;
	}
	
	/**
	 * Non-Boolean values and the name column are ignored; checkValid runs after any Boolean write
	 * to a status column, including one to a row outside 0 to 2 where nothing is stored.
	 */
	public void setValueAt(Object value, int row, int column)
	{		
		if (column > 0 && value instanceof Boolean){
			boolean bval = (Boolean)value;
			if (row == 0) this.emailArray[column-1] = bval;
			else if (row == 1) this.outboundArray[column-1] = bval;
			else if (row == 2) this.smsArray[column-1] = bval;
			this.parentItem.checkValid();
		}
	}	
	
	/**
	 * True as soon as one status has this channel ticked; outbound and SMS below repeat the
	 * pattern on their own arrays.
	 */
	public boolean isEmailSelected(){
		boolean result = false;
		for (boolean r : this.emailArray){
			if (r) return true;
		}
		return result;
	}
	public boolean isOutboundSelected(){
		boolean result = false;
		for (boolean r : this.outboundArray){
			if (r) return true;
		}
		return result;
	}
	public boolean isSmsSelected(){
		boolean result = false;
		for (boolean r : this.smsArray){
			if (r) return true;
		}
		return result;
	}
}

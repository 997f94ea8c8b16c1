/*
 * Backs a one-cell table showing how many LAN messages of type 1 a user has sent, as counted by
 * reload. The cell holds empty text until reload runs; updateLan just calls reload.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import javax.swing.table.DefaultTableModel;

public class LanListModel extends DefaultTableModel{
	private String[] headers = {Controller.getInstance().getDictionary().getPhrase("messages")};
		private String number = "";
		private long userID; 
		public LanListModel(long userID){
			super();
			this.userID=userID;
		}
		
		public long getUserID(){
			return this.userID;
		}
	   public int getColumnCount() {
		    return 1;
		  }

		  public String getColumnName(int col) {
		    return headers[col];
		  }

		  public int getRowCount() {
			    return 1;
		  }

		  /**
		   * Every cell, whatever the row or column, returns the same count string.
		   */
		  public Object getValueAt(int row, int col) {  
		    return this.number;
		  } 

		  public boolean isCellEditable(int row, int col) {
		    return false;
		  }
		  
		  public void updateLan(){
			  this.reload();
		  }
		  
		  public void reload(){
			  String sql="SELECT count(*) AS CNT FROM tbllanmessages WHERE lm_from_user_id="+this.userID+" AND lm_type=1";
		        
				IResultSet rs;
				try {
					rs = Controller.getInstance().getDatabase().getRS(sql);
					// A count query returns one row; if none comes back the old number is kept,
					// yet listeners are still notified.
					if(rs.next()){
			        	this.number=Integer.toString(rs.getInt("CNT"));
			        }
					this.fireTableDataChanged();
					
				} catch (Exception ex) {
					ex.printStackTrace();
				} 		
		  }
}

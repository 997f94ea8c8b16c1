/*
 * Edits a list of user IDs through a table of all users, where a user whose ID is in the list
 * shows unticked and every other user shows ticked. load collects the IDs from the local user's
 * tbluserconfig rows of entry type 33001 and hands that vector to InternalListModel. Checkbox
 * edits and the two bulk buttons change that vector in place and set the inherited changed flag.
 * save acts only when that flag is set: it deletes the user's rows of types 33001 and 33000, then
 * writes one config row and one tblsensitivitychanges row per ID in size-limited batches.
 * InternalComparator orders the model's private copy of the user list whenever a column is sorted.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.SortableTableModel;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import old.evralio.vsl.ui.components.SFGLabel;

/**
 *
 * setup item to configure the list of users to monitor
 *
 */

public class VMPresenceListConfigItem extends ConfigItem {

	private JPanel pnl = new JPanel();
	private InternalListModel internalModel;
	private CustomTable tblInternalList;
	private ThemeButton btnUnselect;
	private ThemeButton btnSelect;
	private SFGLabel lbl;	
	
	/**
	 * Column 0 puts users whose ID is in the given list ahead of the rest, each group ordered by
	 * surname; column 1 sorts by surname, 2 by first name and 3 by extension display number, all
	 * case-insensitive. Any other column compares equal, so the stable Collections.sort leaves the
	 * order unchanged.
	 */
	private class InternalComparator implements Comparator<UserItem>{
		
		private boolean descOrder;
		private int col = 0;
		/**
		 * Membership is tested with the user ID cast to int so it can equal the boxed Integer
		 * entries.
		 */
		private Vector<Integer> bolckedList;
		
		public InternalComparator(boolean descOrder, int col, Vector<Integer> bolckedList){
			this.descOrder = descOrder;
			this.col = col;
			this.bolckedList = bolckedList;
		}
		
		public int compare(UserItem obj1, UserItem obj2) {
			int c = 0;
			
			if (this.col == 0){//Sort blocked to top of list
				if (bolckedList.contains((int)obj1.getUserID()) && bolckedList.contains((int)obj2.getUserID())){
					c = obj1.getUserSurname().compareToIgnoreCase(obj2.getUserSurname());
				} else if (bolckedList.contains((int)obj1.getUserID()) && !bolckedList.contains((int)obj2.getUserID())){
					c = -1;
				} else if (!bolckedList.contains((int)obj1.getUserID()) && bolckedList.contains((int)obj2.getUserID())){
					// Flipped by descOrder like the other branches, so list members come first
					// when sorting ascending and last when sorting descending.
					c = 1;
				} else{
					c = obj1.getUserSurname().compareToIgnoreCase(obj2.getUserSurname());
				}
			}
			else if (this.col == 1) c = obj1.getUserSurname().compareToIgnoreCase(obj2.getUserSurname());
			else if (this.col == 2) c = obj1.getUserFirstname().compareToIgnoreCase(obj2.getUserFirstname());
			else if (this.col == 3) c = extensionOf(obj1).compareToIgnoreCase(extensionOf(obj2));
			
			if (descOrder) c *= -1;
			
			return c;
		}
		
		/**
		 * A missing extension or display number counts as an empty string, so such users come
		 * before any real number in ascending order.
		 */
		private String extensionOf(UserItem ui){
			if (ui.getUserExtension() == null || ui.getUserExtension().getDisplayNumber() == null) return "";
			return ui.getUserExtension().getDisplayNumber();
		}
	}

	public VMPresenceListConfigItem(String name){

		super(name, "", ConfigSource.TBLUSERCONFIG, "vmpresence", UIType.OTHER);
        // With no layout manager, each child's setBounds call below fixes its place on the panel.
        pnl.setLayout(null);
        pnl.setOpaque(false);
                
    	internalModel = new InternalListModel();
    	// internalList is still empty here, so this first sort is by surname alone; load fills the
    	// list later without sorting again.
    	internalModel.sortColumn(0, false);
    	tblInternalList = new CustomTable();
		tblInternalList.setModel(internalModel);
		tblInternalList.getColumnModel().getColumn(0).setPreferredWidth(30);
		tblInternalList.getColumnModel().getColumn(1).setPreferredWidth(180);
		tblInternalList.getColumnModel().getColumn(2).setPreferredWidth(180);
		tblInternalList.getColumnModel().getColumn(2).setPreferredWidth(180);
		// Column 3 gets no preferred width; under this mode the last column absorbs whatever width
		// remains.
		tblInternalList.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	    
		final JScrollPane ViewPane = new JScrollPane(tblInternalList);
		ViewPane.setOpaque(false);
		ViewPane.getViewport().setOpaque(true);
		ViewPane.setColumnHeaderView(tblInternalList.getTableHeader());
		ViewPane.setDoubleBuffered(true);
		ViewPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		ViewPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// One scroll step moves one table row.
		ViewPane.getVerticalScrollBar().setUnitIncrement(tblInternalList.getRowHeight());
		ViewPane.setBounds(10,40,510,300);
		pnl.add(ViewPane);
 
		lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_user_text"));
		lbl.setBounds(10,10,510,20);
		pnl.add(lbl);

		btnUnselect = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("setup_unselect_all"));
		btnUnselect.setBounds(10,350,150,40);
		// Both buttons share the model as their listener; actionPerformed tells them apart by
		// event source.
		btnUnselect.addActionListener(internalModel);
		
		btnSelect = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("setup_select_all"));
		btnSelect.setBounds(170,350,150,40);
		btnSelect.addActionListener(internalModel);
		
		pnl.add(btnUnselect);
		pnl.add(btnSelect);
		// Starts unchanged so save writes nothing until an edit or a button press sets the flag.
		this.changed = false;
		        
	}
	
	public JComponent getComponent(LayoutInfo layout, boolean locked){
		
		// The same panel is returned on every call; locking disables the buttons and table and
		// marks the label with the locked icon.
		if (locked){
			this.btnUnselect.setEnabled(false);
			this.btnSelect.setEnabled(false);
			this.tblInternalList.setEnabled(false);
			this.lbl.setIcon(ThemeIcons.getInstance().getLockedIcon());
		}
		
		return pnl;
	}
	
	/**
	 * Each matching row may hold one ID or a comma-separated list; e.g. rows "4,9" and "12" give
	 * [4, 9, 12], and an empty value adds nothing. A parse error stops the reading, but the IDs
	 * gathered so far still reach the model because setInternalList runs after the catch.
	 */
	public void load(){
		
		Vector<Integer> values = new Vector<Integer>();
		String sql = "SELECT uc_value FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID()
						+ " AND uc_entry_type = " + 33001;
		try{
			
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
			String result;
			String[] parts;
            while (oRS.next()){
            	result = oRS.getString("uc_value");
                if (result.indexOf(",") >= 0){
                	parts = result.split(",");
                	for (int p=0; p<parts.length; p++){                		
                		values.add(Integer.parseInt(parts[p]));
                	}
                } else {
                	if (result.length()>0){
                		values.add(Integer.parseInt(result));                		
                	}
                }
            }
            Controller.getInstance().getLogger().LogStandard(getClass(), "load()", this.name + ":" + values.toString());
        } catch(Exception e){
            e.printStackTrace();
        }
        
        internalModel.setInternalList(values);
	}
		
	/**
	 * Joins the IDs, e.g. [4, 9] becomes "4,9" once the trailing comma is cut. The delete runs
	 * before any insert, so an empty list leaves the user with no rows of either type. Failures
	 * are rethrown as RuntimeException, unlike load, which only prints them.
	 */
	public void save(){
		
		if (!this.changed) return;
		
		try{
			
			String strInternalList = "";
			for (int id : internalModel.getInternalList()){
				strInternalList = strInternalList + id + ",";
			}
			if (strInternalList.endsWith(",")) strInternalList = strInternalList.substring(0, strInternalList.length()-1);
			
			String sql = "DELETE FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID()
					+ " AND (uc_entry_type = " + 33001 
					+ " OR uc_entry_type = " + 33000 + ")";
			
			Controller.getInstance().getLogger().LogDebug(getClass(), "save()", "SQL:" + sql);
			Controller.getInstance().getDatabase().execute(sql);
			
			if (strInternalList != null && strInternalList.length() > 0){

				String longSql1 = "";
				String longSql2 = "";
				// Formatted once, so every change record from this save carries the same date.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = sdf.format(new Date());		
				
            	String[] parts = strInternalList.split(",");
				for (int p=0; p<parts.length; p++){                		
                	// uc_priority_id is the 1-based position in the list, so the stored order
                	// follows the current list order.
                	sql = "INSERT INTO tbluserconfig (uc_seq, uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES ("
                		+ "nextval('tbluserconfig_uc_seq_seq'), " + (p + 1) + ", " + Controller.getInstance().getUserManager().getLocalUser().getUserID() 
                		+ ", " + 33001 + ", " + "1" + ", '" + parts[p] + "'); ";
			
					// Statements are joined while the batch stays under 4096 characters. With
					// 1000-character statements, four run together and the fifth reaches 5000, so
					// the four are executed and the fifth starts a new batch.
					if ((longSql1 + sql).length() < 4096)
                		longSql1 += sql;
					else{                
						Controller.getInstance().getLogger().LogDebug(getClass(), "save()", "SQL:" + longSql1.length());
						Controller.getInstance().getDatabase().execute(longSql1);
						longSql1 = sql;
					}
				
                	//Write trans for sync	  
					String sql2 = "INSERT INTO tblsensitivitychanges (sc_id,sc_date,sc_application,sc_targettype,sc_targetid," +
            		"sc_property,sc_oldvalue,sc_newvalue) VALUES(" +
            		"nextval('tblsensitivitychanges_sc_id_seq'),E'" + dateString + "',3,0," +
            		Controller.getInstance().getUserManager().getLocalUser().getUserID() +
            		",102,'',E'" + DBConnection.escapeString(parts[p]) + "'); ";
            		
					// Batched on its own under the same limit, so statements for the two tables go
					// out in separate executions.
					if ((longSql2 + sql2).length() < 4096)
						longSql2 += sql2;
					else{                
	                    Controller.getInstance().getLogger().LogDebug(getClass(), "save()", "SQL:" + longSql2.length());
	                	Controller.getInstance().getDatabase().execute(longSql2);
	                	longSql2 = sql2;
	                }					
				}
				// The loop only executes full batches, so the last partial batch of each table is
				// sent here.
				if (longSql1.length()>0){
					Controller.getInstance().getLogger().LogDebug(getClass(), "save()", "SQL:" + longSql1.length());
			        Controller.getInstance().getDatabase().execute(longSql1);
			    }
				if (longSql2.length()>0){	            		
					Controller.getInstance().getLogger().LogDebug(getClass(), "save()", "SQL:" + longSql2.length());
			        Controller.getInstance().getDatabase().execute(longSql2);            
			    }
			}		
        } catch(Exception e){
            throw new RuntimeException(e);
        }
        
	}
	
	/**
	 * Writes one change record with both old and new values escaped; a failure is logged and
	 * swallowed rather than thrown.
	 */
	private void writeChangeRecord_not_used(int sc_property, String oldValue, String newValue){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "INSERT INTO tblsensitivitychanges (sc_id,sc_date,sc_application,sc_targettype,sc_targetid," +
            		"sc_property,sc_oldvalue,sc_newvalue) VALUES(" +
            		"nextval('tblsensitivitychanges_sc_id_seq'),E'" + sdf.format(new Date()) + "',3,0," +
            		Controller.getInstance().getUserManager().getLocalUser().getUserID() + "," + sc_property + 
            		",E'" + DBConnection.escapeString(oldValue) + "',E'" + DBConnection.escapeString(newValue) + "')"; 
		
		Controller.getInstance().getLogger().LogStandard(getClass(), "writeChangeRecord", "SQL:" + sql);
		
		try{
			Controller.getInstance().getDatabase().execute(sql);
		}
		catch (Exception ex){
			Controller.getInstance().getLogger().LogException(ex);
		}
	}	
	

    /**
     * Rows are users from a cloned user list; column 0 shows a tick for each user whose ID is not
     * in internalList. The same object also handles the two bulk buttons.
     */
    private class InternalListModel extends DefaultTableModel implements SortableTableModel, ActionListener{
        
    	private String[] headers = {"", 
    			Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"), 
    			Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"), 
    			Controller.getInstance().getDictionary().getPhrase("table_headings_extension")};
        
    	private Vector<Integer> internalList = new Vector<Integer>();
    	private Vector<UserItem> userList = new Vector<UserItem>();

    	@SuppressWarnings("unchecked")
		public InternalListModel(){
            super();
            
            // Vector.clone is a shallow copy, so sorting reorders only this model's rows while the
            // UserItem objects stay shared with the user manager.
            this.userList = (Vector<UserItem>)Controller.getInstance().getUserManager().getUserList().clone();
        }

    	/**
    	 * Keeps the caller's vector itself, not a copy; later edits here change that same vector,
    	 * which save reads back through getInternalList.
    	 */
    	public void setInternalList(Vector<Integer> list){
    		this.internalList = list;
    		this.fireTableDataChanged();
    	}
    	
    	public Vector<Integer> getInternalList(){
    		return this.internalList;
    	}
        
        public int getColumnCount(){
            return 4;
        }
      
        public String getColumnName(int col) {
            if ((headers != null) && (col < headers.length)) {
                return headers[col];
            }
            return "";
        }
        
        public int getRowCount(){
        	if (userList == null) return 0;
        	return this.userList.size();
        }

        public Object getValueAt(int row, int col){
            UserItem ui = null;
            if (row < this.userList.size()){
            	ui = this.userList.get(row);
            }
            
            switch (col){                
	            // A listed ID shows unticked, every other user ticked.
	            case 0: 
	            	if (internalList.contains((int)ui.getUserID())) return Boolean.FALSE;
	            	return Boolean.TRUE;
	            case 1: 
	            	if (ui != null && ui.getUserSurname() != null) return ui.getUserSurname();
	            case 2: 
	            	if (ui != null && ui.getUserFirstname() != null) return ui.getUserFirstname();
	            case 3: 
	            	if (ui != null && ui.getUserExtension() != null) return ui.getUserExtension().getDisplayNumber();
            }
            return "";
        }
        
        public void setValueAt(Object value, int row, int column){
            UserItem ui = null;
            if (row < this.userList.size()){
            	ui = this.userList.get(row);
            }
            if (column == 0){
            	if ((Boolean)value){//Not internal
            		// The cast to Integer makes Vector call remove(Object) and drop the matching
            		// ID, rather than remove(int), which would drop the entry at that position.
            		internalList.remove((Integer)((int)ui.getUserID()));
            	} else{//internal
            		if (!internalList.contains(ui.getUserID())) internalList.add((int)ui.getUserID());
            	}
            	System.out.println("VMPresenceListConfigItem.setValue(" + value + ") for user: " + ui.getUserID());
            	changed = true;//need to save
            }
        }
        
        public Class<?> getColumnClass(int col){
        	if (col == 0) return Boolean.class;
        	else return String.class;
		}
       
        /**
         * Only the checkbox column can be edited.
         */
        public boolean isCellEditable(int row, int column){
            if (column == 0) return true;
            else return false;
        }

        /**
         * Column 0 order uses list membership at this moment, so ticks made after sorting move no
         * rows until the next sort.
         */
        public void sortColumn(int index, boolean descOrder){
           InternalComparator comparator = new InternalComparator(descOrder, index, this.internalList);            
           Collections.sort(userList, comparator);
           fireTableDataChanged();
        }
        
        /**
         * Select all clears the list so every user shows ticked; Unselect all puts every user's ID
         * into it so every user shows unticked. Either button sets changed, even when the list
         * ends up as it was.
         */
        public void actionPerformed(ActionEvent evt){
        	System.out.println("VMPresenceListConfigItem.actionPerformed: " + evt.getSource());
        	changed = true;
        	if (evt.getSource() == btnSelect){
        		this.internalList.clear();
        	} else if (evt.getSource() == btnUnselect){
        		this.internalList.clear();
        		for (UserItem ui : this.userList){
        			this.internalList.add((int)ui.getUserID());
        		}
        	}
        	this.fireTableDataChanged();
        }
    }        

}

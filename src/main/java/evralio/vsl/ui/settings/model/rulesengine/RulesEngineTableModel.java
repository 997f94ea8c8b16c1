/*
 * Backs a two-column table of the local user's rules in priority order: column 0 is an editable
 * active checkbox and column 1 the rule name. load refills dataVector from tblrulesengine and
 * fires a full refresh. setValueAt toggles a rule and writes the flag at once. savePriority writes
 * the current vector order back as priorities, so callers that reorder rows through getDataVector
 * must call it for the order to be stored.
 */
package evralio.vsl.ui.settings.model.rulesengine;

import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.util.Vector;

public class RulesEngineTableModel extends CustomTableModel {

	private static final long serialVersionUID = 1L;
	Vector<RuleEngineItemModel> dataVector=new Vector<RuleEngineItemModel>();
	
	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex==0) return Boolean.class;
		return String.class;
	}
	
	public boolean isCellEditable(int row, int column) {
		if(column==0) return true;
		return false;
	}
	
	/**
	 * The passed value is ignored and the flag is flipped from the model's current state, which
	 * matches a checkbox click since only column 0 is editable. The in-memory flag changes before
	 * the UPDATE, so if the write fails the row still shows the new state.
	 */
	public void setValueAt(Object value, int row, int column) {
		RuleEngineItemModel model=dataVector.get(row);
		boolean active=!model.isRe_rule_active();
		model.setRe_rule_active(active);
		try{
			String sql="UPDATE tblrulesengine SET re_rule_active="+(active?"1":"0")+
				" WHERE re_rule_id="+model.getRe_rule_id();
			Controller.getInstance().getDatabase().execute(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
		fireTableRowsUpdated(row, row);
	}
	
	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return "";
	}

	public Vector<RuleEngineItemModel> getDataVector() {
		return dataVector;
	}

	public int getRowCount() {
		if(dataVector!=null)
			return dataVector.size();
		else
			return 0;
	}

	public Object getValueAt(int row, int column) {
		RuleEngineItemModel model=dataVector.get(row);
		// Returns a Boolean, matching getColumnClass, so column 0 shows as a checkbox.
		if(column==0) return model.isRe_rule_active();
		else if(column==1){
			return model.getRe_rule_name();			
		}
		return "";
	}

	/**
	 * Rows follow re_rule_priority because of ORDER BY, and the rules' conditions are not loaded
	 * here.
	 */
	public void load() {
		dataVector.clear();
		String sql="SELECT * FROM tblrulesengine WHERE re_rule_owner_id="+
			Controller.getInstance().getUserManager().getLocalUser().getUserID()+" ORDER BY re_rule_priority";
		try{
			IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
			while(rs.next()){
				RuleEngineItemModel model=new RuleEngineItemModel();
				model.setRe_rule_action(rs.getInt("re_rule_action"));
				model.setRe_rule_action_value(rs.getString("re_rule_action_value"));
				model.setRe_rule_active(rs.getInt("re_rule_active")!=0);
				model.setRe_rule_id(rs.getInt("re_rule_id"));
				model.setRe_rule_name(rs.getString("re_rule_name"));
				model.setRe_rule_owner_id(rs.getInt("re_rule_owner_id"));
				model.setRe_rule_priority(rs.getInt("re_rule_priority"));
				model.setRe_rule_target_type(rs.getInt("re_rule_target_type"));
				dataVector.add(model);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
		fireTableDataChanged();
	}
	
	public void savePriority(){
		String sql="";
		try{
			for(int i=0;i<dataVector.size();i++){
				RuleEngineItemModel model=dataVector.get(i);
				// Priorities become 1-based row positions: three rows get 1, 2 and 3 whatever
				// their old values were. A failure stops the loop, and later rows keep their old
				// priorities.
				sql="UPDATE tblrulesengine SET re_rule_priority="+(i+1)+" WHERE re_rule_id="+model.getRe_rule_id();
				Controller.getInstance().getDatabase().execute(sql);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	public Color getTextColor(int row) {		
		return null;
	}

}

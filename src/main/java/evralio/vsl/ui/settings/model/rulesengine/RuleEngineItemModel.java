/*
 * Models one rule of tblrulesengine together with its conditions, and loads, saves and copies
 * them. loadConditions fills the conditions vector, and callers edit it in place through
 * getConditions, containsConditionType and removeType. save writes the rule row, records the
 * action value change in tblsensitivitychanges, then stamps each condition with the rule id and
 * saves it, so the rule row must exist before its conditions are written. saveAs instead
 * duplicates the stored rule and its stored conditions under a new id with SQL copies, then saves
 * only the conditions that were never stored.
 */
package evralio.vsl.ui.settings.model.rulesengine;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class RuleEngineItemModel {

	/**
	 * -1 means the rule is not stored yet. save then finds no row, inserts one under a sequence
	 * value and replaces this id with that value.
	 */
	private int re_rule_id=-1;
	private int re_rule_owner_id=-1;
	private int re_rule_priority=-1;
	private String re_rule_name="";
	private boolean re_rule_active=true;
	private int re_rule_action=0;
	private String re_rule_action_value="";
	private int re_rule_target_type=0;
	
	/**
	 * Shared by reference: getConditions returns this very vector and setConditions replaces it,
	 * so edits made by callers change what save and saveAs write.
	 */
	private Vector<RuleEngineConditionModel> conditions=new Vector<RuleEngineConditionModel>();
	
	/**
	 * Builds a new vector of the conditions whose exception flag is false, in their current order.
	 * The condition objects themselves are the same ones held by this rule.
	 */
	public Vector<RuleEngineConditionModel> getCondCondition(){
		Vector<RuleEngineConditionModel> result=new Vector<RuleEngineConditionModel>();
		for(RuleEngineConditionModel cond:conditions){
			if(!cond.isRc_is_exception()){
				result.add(cond);
			}
		}
		return result;
	}
	
	/**
	 * Same scan as getCondCondition, keeping only the conditions flagged as exceptions.
	 */
	public Vector<RuleEngineConditionModel> getExceptionCondition(){
		Vector<RuleEngineConditionModel> result=new Vector<RuleEngineConditionModel>();
		for(RuleEngineConditionModel cond:conditions){
			if(cond.isRc_is_exception()){
				result.add(cond);
			}
		}
		return result;
	}
	
	public int getRe_rule_id() {
		return re_rule_id;
	}
	public void setRe_rule_id(int re_rule_id) {
		this.re_rule_id = re_rule_id;
	}
	public int getRe_rule_owner_id() {
		return re_rule_owner_id;
	}
	public void setRe_rule_owner_id(int re_rule_owner_id) {
		this.re_rule_owner_id = re_rule_owner_id;
	}
	public int getRe_rule_priority() {
		return re_rule_priority;
	}
	public void setRe_rule_priority(int re_rule_priority) {
		this.re_rule_priority = re_rule_priority;
	}
	public String getRe_rule_name() {
		return re_rule_name;
	}
	public void setRe_rule_name(String re_rule_name) {
		this.re_rule_name = re_rule_name;
	}
	public boolean isRe_rule_active() {
		return re_rule_active;
	}
	public void setRe_rule_active(boolean re_rule_active) {
		this.re_rule_active = re_rule_active;
	}
	public int getRe_rule_action() {
		return re_rule_action;
	}
	public void setRe_rule_action(int re_rule_action) {
		this.re_rule_action = re_rule_action;
	}
	public String getRe_rule_action_value() {
		return re_rule_action_value;
	}
	public void setRe_rule_action_value(String re_rule_action_value) {
		this.re_rule_action_value = re_rule_action_value;
	}
	public int getRe_rule_target_type() {
		return re_rule_target_type;
	}
	public void setRe_rule_target_type(int re_rule_target_type) {
		this.re_rule_target_type = re_rule_target_type;
	}
	public Vector<RuleEngineConditionModel> getConditions() {
		return conditions;
	}
	public void setConditions(Vector<RuleEngineConditionModel> conditions) {
		this.conditions = conditions;
	}
	
	/**
	 * Appends every row of tblruleconditions whose rule id equals re_rule_id. The vector is not
	 * cleared first, and re_rule_id must already be set, because at -1 the query selects by -1.
	 */
	public void loadConditions(){
		String sql="SELECT * FROM tblruleconditions WHERE rc_re_rule_id="+re_rule_id;
		try{
			IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
			while(rs.next()){
				RuleEngineConditionModel model=new RuleEngineConditionModel();
				model.setRc_condition_call_type(rs.getInt("rc_condition_call_type"));
				model.setRc_condition_days_of_week(rs.getInt("rc_condition_days_of_week"));
				model.setRc_condition_id(rs.getInt("rc_condition_id"));
				model.setRc_condition_presence(rs.getInt("rc_condition_presence"));
				model.setRc_condition_span_end(rs.getString("rc_condition_span_end"));
				model.setRc_condition_span_start(rs.getString("rc_condition_span_start"));
				model.setRc_condition_type(rs.getInt("rc_condition_type"));
				model.setRc_condition_vector_id(rs.getInt("rc_condition_vector_id"));
				// The column holds an integer, and any nonzero value counts as an exception.
				model.setRc_is_exception(rs.getInt("rc_is_exception") !=0 );
				model.setRc_re_rule_id(rs.getInt("rc_re_rule_id"));
				conditions.add(model);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Linear scan that returns true at the first condition of the given type; an empty list gives
	 * false.
	 */
	public boolean containsConditionType(int type){
		for(RuleEngineConditionModel model:conditions){
			if(model.getRc_condition_type()==type) return true;
		}
		return false;
	}
	
	/**
	 * Removes only the first condition of the given type. Returning right after the remove means
	 * the for-each iterator is never advanced over the changed vector. This changes the vector
	 * only and issues no SQL.
	 */
	public void removeType(int type){
		for(RuleEngineConditionModel model:conditions){
			if(model.getRc_condition_type()==type){
				conditions.remove(model);
				return;
			}
		}
	}

	/**
	 * Inserts an audit row that takes its id from the table's sequence inside the statement. The
	 * row holds the current time as yyyy-MM-dd HH:mm:ss, the local user's id, the given property
	 * code, and the old and new values, both escaped. The SQL is logged before it runs, and a
	 * failure is logged rather than thrown, so save goes on to the conditions.
	 */
	private void writeChangeRecord(int sc_property,String oldValue,String newValue){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql="INSERT INTO tblsensitivitychanges" +
					" (sc_id" +
					",sc_date" +
					",sc_application" +
					",sc_targettype" +
					",sc_targetid" +
					",sc_property" +
					",sc_oldvalue" +
					",sc_newvalue)" +
					" VALUES" +
					"(nextval('tblsensitivitychanges_sc_id_seq')," +
					"E'"+sdf.format(new Date())+"'," +
					"3," +
					"0," +
					Controller.getInstance().getUserManager().getLocalUser().getUserID()+"," +
					sc_property+"," +
					"E'"+DBConnection.escapeString(oldValue)+"'," +
					"E'"+DBConnection.escapeString(newValue)+"')";
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "writeChangeRecord", "SQL:"+sql);
		try{
			Controller.getInstance().getDatabase().execute(sql);
		}catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	
	/**
	 * Either updates or inserts the rule row, then saves every condition under re_rule_id. Any
	 * exception is printed and ends the method, which skips the conditions not yet saved.
	 */
	public void save(){
		try{
			String sql="SELECT * FROM tblrulesengine WHERE re_rule_id="+re_rule_id;
			IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
			// On update the owner is set to the local user rather than to re_rule_owner_id. The
			// old action value is read from the row selected above, so the change record holds
			// both the before and the after value.
			if(rs.next()){
				sql="UPDATE tblrulesengine SET re_rule_owner_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID()+
					",re_rule_priority="+re_rule_priority+
					",re_rule_name=E'"+DBConnection.escapeString(re_rule_name)+"'"+
					",re_rule_active="+(re_rule_active?1:0)+
					",re_rule_action="+re_rule_action+
					",re_rule_action_value=E'"+DBConnection.escapeString(re_rule_action_value)+"'"+
					",re_rule_target_type="+re_rule_target_type+
					" WHERE re_rule_id="+re_rule_id;
				
				Controller.getInstance().getDatabase().execute(sql);
				writeChangeRecord(70, rs.getString("re_rule_action_value"), re_rule_action_value);
			}else{
				long seq=Controller.getInstance().getDatabase().getNextSequenceValue("tblrulesengine_re_rule_id_seq");
				// The id is assigned before the insert so the loop below stamps conditions with
				// the new rule id. If the insert throws, the object keeps that id even though no
				// row was written.
				re_rule_id=(int) seq;
				sql="INSERT INTO tblrulesengine(re_rule_id,re_rule_owner_id,re_rule_priority,re_rule_name," +
					"re_rule_active,re_rule_action,re_rule_action_value,re_rule_target_type)" +
					" VALUES (" +
					seq+","+
					re_rule_owner_id+","+
					re_rule_priority+","+
					"E'"+DBConnection.escapeString(re_rule_name)+"',"+
					(re_rule_active?1:0)+","+
					re_rule_action+","+
					"E'"+DBConnection.escapeString(re_rule_action_value)+"',"+
					re_rule_target_type+
					")";
				
				Controller.getInstance().getDatabase().execute(sql);
				// A new rule has no previous action value, so the change record starts from an
				// empty string.
				writeChangeRecord(70, "", re_rule_action_value);
			}

			// Runs after the rule row is written, so each condition's rc_re_rule_id refers to it.
			// Conditions that were loaded update their rows, and new ones are inserted.
			for(RuleEngineConditionModel condition:conditions){
				condition.setRc_re_rule_id(re_rule_id);
				condition.save();
			}
			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Save rule with new name
	 * 
	 * 1. Copy rule info into new row in tblrulesengine
	 * 2. Set new rule id and new name 
	 * 3. Copy all rule conditions into the new rule
	 * @param nameNew
	 */
	public void saveAs(String nameNew){
		//1. Copy rule info into new row in tblrulesengine
		try{
			// Only the name changes on this object; re_rule_id stays the source rule's id. The SQL
			// below reads the source row, so after the copy this object still refers to the old
			// rule.
			re_rule_name=nameNew;
			long seq=Controller.getInstance().getDatabase().getNextSequenceValue("tblrulesengine_re_rule_id_seq");
			
			// The copy is placed after the local user's highest priority. For example, with
			// priorities 1 to 4 the copy gets 5.
			String sql="SELECT MAX(re_rule_priority) AS maxP FROM tblrulesengine WHERE re_rule_owner_id="+
			Controller.getInstance().getUserManager().getLocalUser().getUserID();
			IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
			int p=0;
			if(rs.next()){
				p=rs.getInt("maxP")+1;
			}
			
			// INSERT ... SELECT copies the owner, active flag, action, action value and target
			// type from the source row. It replaces only the id, priority and name, with seq, p
			// and the new name, so the select list must stay in the table's column order.
			sql="INSERT INTO tblrulesengine "+
				"SELECT "+seq+",re_rule_owner_id,"+p+",E'"+DBConnection.escapeString(re_rule_name)+"',re_rule_active,re_rule_action," +
				"re_rule_action_value,re_rule_target_type "+
				" FROM tblrulesengine WHERE re_rule_id="+re_rule_id;
			
			Controller.getInstance().getDatabase().execute(sql);
			
			//2. Copy all rule conditions into the new rule
			sql="SELECT rc_condition_id,rc_condition_vector_id FROM tblruleconditions" +
				" WHERE rc_re_rule_id="+re_rule_id;
			
			// Copies each stored condition of the source rule from its table values. Unsaved
			// in-memory edits to those conditions are not carried over.
			rs=Controller.getInstance().getDatabase().getRS(sql);
			while(rs.next()){			
				// A positive vector id means the condition refers to rows in tblrulevectors. Those
				// rows are duplicated under a fresh vector id, seqVector, so the copy does not
				// share vectors with the source.
				if(rs.getInt("rc_condition_vector_id")>0){
					long seqVector=Controller.getInstance().getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
					// Every vector row that matches the source condition's vector id is copied
					// with a new row id and with seqVector as its vector id.
					sql="INSERT INTO tblrulevectors " +
						"SELECT nextval('tblrulevectors_rv_id_seq'),"+seqVector+",rv_vector_class,rv_vector_source,rv_vector_value " +
						"FROM tblruleconditions,tblrulevectors" +
						" WHERE tblruleconditions.rc_condition_id="+rs.getString("rc_condition_id")+
						" AND tblruleconditions.rc_condition_vector_id=rv_vector_id";
					
					Controller.getInstance().getDatabase().execute(sql);
					
					// The copied condition carries the new rule id seq and takes seqVector in
					// place of the source vector id.
					sql="INSERT INTO tblruleconditions " +
						"SELECT nextval('tblruleconditions_rc_condition_id_seq')," +seq+", "+
						"rc_condition_type,rc_is_exception,rc_condition_span_start,rc_condition_span_end,rc_condition_days_of_week," +
						"rc_condition_presence,"+seqVector+",rc_condition_call_type " +
						"FROM tblruleconditions " +
						"WHERE rc_condition_id="+rs.getString("rc_condition_id");
					
					Controller.getInstance().getDatabase().execute(sql);
				}else{
					// Without vectors, the copied condition stores 0 as its vector id.
					sql="INSERT INTO tblruleconditions " +
					"SELECT nextval('tblruleconditions_rc_condition_id_seq')," +seq+", "+
					"rc_condition_type,rc_is_exception,rc_condition_span_start,rc_condition_span_end,rc_condition_days_of_week," +
					"rc_condition_presence,0,rc_condition_call_type " +
					"FROM tblruleconditions " +
					"WHERE rc_condition_id="+rs.getString("rc_condition_id");
				
				Controller.getInstance().getDatabase().execute(sql);
				}
				
			}

			
			// Stored conditions were copied above. Each in-memory condition that is not yet
			// stored (id -1) is saved as a new row under the copied rule.
			for(RuleEngineConditionModel condition:conditions){
				if(condition.getRc_condition_id()!=-1) continue;
				// These condition objects stay in this rule's vector but now point at the copied
				// rule id in the table.
				condition.setRc_re_rule_id((int) seq);
				condition.save();
			}
			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}

/*
 * Holds one row of tblruleconditions in memory and writes it back through the controller's
 * database. The owning rule sets rc_re_rule_id before it calls save. save first selects by
 * rc_condition_id to choose between an UPDATE of the existing row and an INSERT under a freshly
 * drawn sequence value. After an insert the object carries the new id, so a second save on the
 * same object updates that row instead of inserting again. String columns go through
 * DBConnection.escapeString inside E'' literals, and the exception flag is written as 1 or 0.
 */
package evralio.vsl.ui.settings.model.rulesengine;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

public class RuleEngineConditionModel {

	/**
	 * -1 marks a condition that is not stored yet, so save takes the insert path unless a row with
	 * that id exists. The rule model's saveAs uses -1 to pick out the conditions it must still
	 * write.
	 */
	private int rc_condition_id=-1;
	private int rc_re_rule_id;
	private int rc_condition_type;
	/**
	 * Stored in the table as 1 or 0. The rule model splits its conditions on this flag into a
	 * condition list and an exception list.
	 */
	private boolean rc_is_exception=false;
	/**
	 * Span start and end default to empty strings and are written quoted and escaped; their format
	 * is not checked here.
	 */
	private String rc_condition_span_start="";
	private String rc_condition_span_end="";
	private int rc_condition_days_of_week=0;
	private int rc_condition_presence=0;
	private int rc_condition_vector_id=0;
	private int rc_condition_call_type=0;
	public int getRc_condition_id() {
		return rc_condition_id;
	}
	public void setRc_condition_id(int rc_condition_id) {
		this.rc_condition_id = rc_condition_id;
	}
	public int getRc_re_rule_id() {
		return rc_re_rule_id;
	}
	public void setRc_re_rule_id(int rc_re_rule_id) {
		this.rc_re_rule_id = rc_re_rule_id;
	}
	public int getRc_condition_type() {
		return rc_condition_type;
	}
	public void setRc_condition_type(int rc_condition_type) {
		this.rc_condition_type = rc_condition_type;
	}
	public boolean isRc_is_exception() {
		return rc_is_exception;
	}
	public void setRc_is_exception(boolean rc_is_exception) {
		this.rc_is_exception = rc_is_exception;
	}
	public String getRc_condition_span_start() {
		return rc_condition_span_start;
	}
	public void setRc_condition_span_start(String rc_condition_span_start) {
		this.rc_condition_span_start = rc_condition_span_start;
	}
	public String getRc_condition_span_end() {
		return rc_condition_span_end;
	}
	public void setRc_condition_span_end(String rc_condition_span_end) {
		this.rc_condition_span_end = rc_condition_span_end;
	}
	public int getRc_condition_days_of_week() {
		return rc_condition_days_of_week;
	}
	public void setRc_condition_days_of_week(int rc_condition_days_of_week) {
		this.rc_condition_days_of_week = rc_condition_days_of_week;
	}
	public int getRc_condition_presence() {
		return rc_condition_presence;
	}
	public void setRc_condition_presence(int rc_condition_presence) {
		this.rc_condition_presence = rc_condition_presence;
	}
	public int getRc_condition_vector_id() {
		return rc_condition_vector_id;
	}
	public void setRc_condition_vector_id(int rc_condition_vector_id) {
		this.rc_condition_vector_id = rc_condition_vector_id;
	}
	public int getRc_condition_call_type() {
		return rc_condition_call_type;
	}
	public void setRc_condition_call_type(int rc_condition_call_type) {
		this.rc_condition_call_type = rc_condition_call_type;
	}
	
	/**
	 * Any exception, from the lookup or from either statement, is printed and swallowed, so
	 * callers get no signal of a failed write. If the insert throws, the id keeps its earlier
	 * value because the assignment after it is not reached.
	 */
	public void save(){
		try{
			String sql="SELECT * FROM tblruleconditions WHERE rc_condition_id="+rc_condition_id;
			IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
			// A matching row means the condition was loaded or saved before, so every column
			// except the id is overwritten with the fields of this object.
			if(rs.next()){
				sql="UPDATE tblruleconditions SET rc_re_rule_id="+rc_re_rule_id+
					",rc_condition_type="+rc_condition_type+
					",rc_is_exception="+(rc_is_exception?1:0)+
					",rc_condition_span_start=E'"+DBConnection.escapeString(rc_condition_span_start)+"'"+
					",rc_condition_span_end=E'"+DBConnection.escapeString(rc_condition_span_end)+"'"+
					",rc_condition_days_of_week=E'"+rc_condition_days_of_week+"'"+
					",rc_condition_presence="+rc_condition_presence+
					",rc_condition_vector_id="+rc_condition_vector_id+
					",rc_condition_call_type="+rc_condition_call_type+
					" WHERE rc_condition_id="+rc_condition_id;
				Controller.getInstance().getDatabase().execute(sql);
			}else{
				// The inserted row takes the sequence value rather than rc_condition_id. This
				// object's id field is then set to that value.
				long seq=Controller.getInstance().getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
				sql="INSERT INTO tblruleconditions(rc_condition_id,rc_re_rule_id,rc_condition_type," +
					"rc_is_exception,rc_condition_span_start,rc_condition_span_end,rc_condition_days_of_week," +
					"rc_condition_presence,rc_condition_vector_id,rc_condition_call_type) VALUES (" +
					seq+","+rc_re_rule_id+","+rc_condition_type+","+
					(rc_is_exception?1:0)+","+
					"E'"+DBConnection.escapeString(rc_condition_span_start)+"',"+
					"E'"+DBConnection.escapeString(rc_condition_span_end)+"',"+
					rc_condition_days_of_week+","+
					rc_condition_presence+","+
					rc_condition_vector_id+","+
					rc_condition_call_type+")";
				Controller.getInstance().getDatabase().execute(sql);
				// The sequence value is narrowed to int. For example, a seq of 42 makes
				// rc_condition_id 42, so the next save finds the row and updates it.
				rc_condition_id=(int)seq;
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
}

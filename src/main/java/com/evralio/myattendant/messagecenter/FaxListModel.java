/*
 * Feeds a read-only table with one row per fax group of a user, giving the group name and how many
 * of its faxes are new, read and deleted. Headers come from the dictionary at construction, but
 * there are no rows until reload runs the counting query; updateFax just calls reload. The faxid
 * given to reload is only logged, and the user set in the constructor decides which groups are
 * counted.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class FaxListModel extends DefaultTableModel {
	private String[] headers = null;
	private long userID;
	private Vector<String[]> dataVector = new Vector<String[]>();

	public FaxListModel(long userID) {

		headers = new String[] { Controller.getInstance().getDictionary().getPhrase("table_headings_group"),
				Controller.getInstance().getDictionary().getPhrase("generic_new"),
				Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read"),
				Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted") };

		this.userID = userID;
	}

	public long getUserID() {
		return this.userID;
	}

	@Override
	public int getColumnCount() {
		return headers.length;
	}

	@Override
	public String getColumnName(int col) {
		return headers[col];
	}

	@Override
	public int getRowCount() {
		if (dataVector == null) {
			return 0;
		}
		return dataVector.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		String[] data = dataVector.get(row);
		// Each stored row holds id, name and three counts; col + 1 skips the id, so columns 0 to 3
		// give name, new, read and deleted, matching the four headers.
		return data[col + 1];
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void updateFax(long faxid) {
		this.reload(faxid);
	}
	
	public void reload(long faxid) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"reload", "faxid:" + faxid);
		
		// Per fax group of the user: counts of new (0), read (1) and deleted (2) faxes
		String sql=" SELECT FAX_TBL.fg_id,FAX_TBL.fg_name ,COALESCE(CNT_TBL0.CNT0,0) AS CNT_NEW,COALESCE(CNT_TBL1.CNT1,0) AS CNT_READ,COALESCE(CNT_TBL2.CNT2,0) AS CNT_DEL"
			+" FROM "
			+" (SELECT fg_id,fg_name FROM tblfaxgroups,tblfaxgroupsusers WHERE fg_id=fgu_fg_id AND fgu_user_id="+this.userID+" GROUP BY fg_id,fg_name) AS FAX_TBL "
			+" LEFT JOIN "
	  
			+" (SELECT fg_id,fg_name,COUNT(*) AS CNT0 "
			+" FROM tblfaxgroups,tblfaxgroupsusers,tblfaxes "
			+" WHERE fg_id=fgu_fg_id AND fgu_user_id="+this.userID+" AND fax_fg_id=fg_id AND fax_status=0 "
			+" GROUP BY  fg_id,fg_name "
			+" ORDER BY fg_name) AS CNT_TBL0 "
			+" ON FAX_TBL.fg_id=CNT_TBL0.fg_id "
			
			+ " LEFT JOIN "
			+" (SELECT fg_id,fg_name,COUNT(*) AS CNT1 "
				+" FROM tblfaxgroups,tblfaxgroupsusers,tblfaxes "
				+" WHERE fg_id=fgu_fg_id AND fgu_user_id="+this.userID+" AND fax_fg_id=fg_id AND fax_status=1 "
				+" GROUP BY  fg_id,fg_name "
				+" ORDER BY fg_name) AS CNT_TBL1 "
				+" ON FAX_TBL.fg_id=CNT_TBL1.fg_id "
				
				+ " LEFT JOIN "
				+" (SELECT fg_id,fg_name,COUNT(*) AS CNT2 "
					+" FROM tblfaxgroups,tblfaxgroupsusers,tblfaxes "
					+" WHERE fg_id=fgu_fg_id AND fgu_user_id="+this.userID+" AND fax_fg_id=fg_id AND fax_status=2 "
					+" GROUP BY  fg_id,fg_name "
					+" ORDER BY fg_name) AS CNT_TBL2 "
					+" ON FAX_TBL.fg_id=CNT_TBL2.fg_id ";
		
		

		try {
			System.out.println(sql);
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			// A fresh vector replaces the old rows, so only the latest counts show; if the query
			// throws before this line, the previous rows stay.
			dataVector = new Vector<String[]>();
			
			while (rs.next()) {
				String[] data = new String[5];
				data[0] = rs.getString("fg_id");
				data[1] = rs.getString("fg_name");
				data[2] = rs.getString("CNT_NEW");
				data[3] = rs.getString("CNT_READ");
				System.out.println("FFFFF:" + data[3]);
				data[4] = rs.getString("CNT_DEL");
				dataVector.add(data);
			}
			// Fired once after every row is read, so the table redraws a single time.
			this.fireTableDataChanged();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Lists, as a combo box model, the names of the fax groups one user belongs to. The constructor
 * runs reload once, which queries the database and stores each group as an id/name pair. The combo
 * shows only the names, while getDatdVector exposes the pairs so a caller can map a selected
 * position back to its group id.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

public class FaxGroupComboModel extends DefaultComboBoxModel<String> {
	private long userID;
	private Vector<String[]> vct = new Vector<String[]>();

	public FaxGroupComboModel(long userID) {
		this.userID = userID;
		reload(this.userID);
	}

	public void reload(long userID) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"reload", "userID:" + userID);
		
		// GROUP BY collapses repeated membership rows so each group appears once, and ORDER BY
		// name fixes the index order that getElementAt and getDatdVector share.
		String sql = " SELECT fg_id,fg_name FROM tblfaxgroups,tblfaxgroupsusers "
				+ " WHERE fgu_fg_id=fg_id "
				+ " AND fgu_user_id="+userID
				+" GROUP BY fg_id,fg_name "
				+" ORDER BY fg_name";
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				String[] data = new String[2];
				data[0] = rs.getString("fg_id");
				data[1] = rs.getString("fg_name");
				vct.add(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Object getSelectedItem() {
		return super.getSelectedItem();
	}

	@Override
	public void setSelectedItem(Object obj) {
		super.setSelectedItem(obj);
	}

	@Override
	public String getElementAt(int index) {
		return vct.get(index)[1];
	}

	@Override
	public int getSize() {
		return vct.size();
	}

	@Override
	public void addListDataListener(ListDataListener arg0) {
	};

	@Override
	public void removeListDataListener(ListDataListener arg0) {
	};

	public Vector<String[]> getDatdVector() {
		return vct;
	}
}

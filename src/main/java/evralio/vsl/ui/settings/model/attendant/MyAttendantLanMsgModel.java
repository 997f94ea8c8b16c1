/*
 * Holds the preset message texts for a read-only, one-column table, loaded from
 * tblattendantmessagepresets. addMsg and removeMsg change only this in-memory list and fire table
 * events. The database is rewritten from the list when the message template config item's save
 * runs.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MyAttendantLanMsgModel extends DefaultTableModel {

	String[] heads;
	private Vector<LanMsgTemplate> dataVector;

	public MyAttendantLanMsgModel() {
		heads = new String[]{Controller.getInstance().getDictionary().getPhrase("generic_message")};
		dataVector = new Vector<LanMsgTemplate>();
		reload();
	}

	public void reload() {
		dataVector.clear();
		// Without ORDER BY, rows appear in whatever order the database returns them.
		String sql = "SELECT * FROM tblattendantmessagepresets";
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				LanMsgTemplate msg = new LanMsgTemplate();
				msg.setId(rs.getInt("mp_index"));
				msg.setMsg(rs.getString("mp_value"));
				dataVector.add(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fired even after a failed query, so the table shows whatever rows were read before the
		// error.
		fireTableDataChanged();
	}

	public Vector<LanMsgTemplate> getDataVector(){
		return dataVector;
	}
	
	public void addMsg(String msg) {
		try {
			// Takes the next sequence value only to give the new entry an ID in memory; no row is
			// inserted here.
			int id = (int) Controller.getInstance().getDatabase().getNextSequenceValue("tblattendantmessagepresets_mp_index_seq");
			LanMsgTemplate entry = new LanMsgTemplate();
			entry.setId(id);
			entry.setMsg(msg);
			dataVector.add(entry);
			fireTableDataChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the first entry with that ID; an unknown ID leaves the list unchanged.
	 */
	public void removeMsg(int id) {
		try {
			for (int i = 0; i < dataVector.size(); i++) {
				LanMsgTemplate entry = (LanMsgTemplate) dataVector.get(i);
				if (entry.getId() == id) {
					dataVector.remove(i);
					fireTableDataChanged();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getColumnCount() {
		return heads.length;
	}

	@Override
	public String getColumnName(int column) {
		return heads[column];
	}

	@Override
	public int getRowCount() {
		if (dataVector == null) {
			return 0;
		}
		return dataVector.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		LanMsgTemplate msg = (LanMsgTemplate) dataVector.get(row);
		if (column == 0) {
			return msg.getMsg();
		}
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Cells are never editable; messages change only through the add and remove buttons.
		return false;
	}
}

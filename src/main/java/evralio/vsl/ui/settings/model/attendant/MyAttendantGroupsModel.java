/*
 * Table model for the local user's attendant groups, loaded from tblattendantgroups in priority
 * order and shown as one column of group names. It registers with the attendant manager as a group
 * listener, so manager events add, remove, replace or reload its rows. Editing a cell renames the
 * group in the database and then reports the change back through the manager.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendGroupListener;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MyAttendantGroupsModel extends DefaultTableModel implements MyAttendGroupListener{

	private String[] columnHeaders;
	/**
	 * Hides DefaultTableModel's own dataVector field; every override here reads this typed vector
	 * instead.
	 */
	private Vector<MyAttendantGroupModel> dataVector;

	public MyAttendantGroupsModel() {
		columnHeaders = new String[]{Controller.getInstance().getDictionary().getPhrase("group_name")};
		dataVector = new Vector<MyAttendantGroupModel>();
		// Registration happens before the first reload, and each new instance registers again.
		Controller.getInstance().getMyAttendantManager().addMyAttendantGroupListener(this);
		reload();
	}

	/**
	 * The vector is cleared first; if the query fails partway, the rows read so far stay and no
	 * change event is fired.
	 */
	public synchronized void reload() {
		dataVector.clear();
		// Row order follows group_priority ascending, so row 0 holds the smallest priority value.
		String sql = "SELECT * FROM tblattendantgroups WHERE group_user_id="
				+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + " ORDER BY group_priority ";
		IResultSet rs;
		try {
			rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next()) {
				MyAttendantGroupModel entry = new MyAttendantGroupModel();
				entry.setGroupID(rs.getInt("group_id"));
				entry.setGroupUserID(rs.getInt("group_user_id"));
				entry.setGroupName(rs.getString("group_name"));
				entry.setGroupPriority(rs.getInt("group_priority"));
				dataVector.add(entry);
			}
			fireTableDataChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getColumnCount() {
		return columnHeaders.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnHeaders[column];
	}

	@Override
	public int getRowCount() {
		// Returns 0 while the field is still null, as it is while the DefaultTableModel
		// constructor runs before this class's fields are set.
		if (dataVector == null) {
			return 0;
		}
		return dataVector.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		MyAttendantGroupModel entry = (MyAttendantGroupModel) dataVector.get(row);
		if (column == 0) {
			return entry.getGroupName();
		}
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		MyAttendantGroupModel entry = (MyAttendantGroupModel) dataVector.get(row);
		// Every cell is editable and there is only one column, so an edit always renames the
		// group; the in-memory name changes only once the UPDATE below has succeeded.
		String sql = "UPDATE tblattendantgroups SET group_name=E'" + DBConnection.escapeString(value.toString()) + "' WHERE group_id=" + entry.getGroupID();
		try {
			Controller.getInstance().getLogger().LogDebug(this.getClass(), "setValueAt", "SQL:" + sql);
			Controller.getInstance().getDatabase().execute(sql);
			entry.setGroupName(value.toString());
			Controller.getInstance().getMyAttendantManager().fireGroupUpdated(entry);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Linear search by group ID that returns -1 when no row has that ID.
	 */
	public int getIndexByID(int id) {
		for (int i = 0; i < dataVector.size(); i++) {
			MyAttendantGroupModel e = (MyAttendantGroupModel) dataVector.get(i);
			if (e.getGroupID() == id) {
				return i;
			}
		}
		return -1;
	}

	public void groupAdded(MyAttendantGroupModel g) {
		// Appends at the end whatever its priority; correct ordering only comes back on the next
		// reload.
		dataVector.add(g);
		fireTableDataChanged();
	}

	public void groupAllRemoved() {
		dataVector.clear();
		fireTableDataChanged();
	}

	public void groupRemoved(MyAttendantGroupModel g) {
		int i = getIndexByID(g.getGroupID());
		dataVector.remove(i);
		fireTableDataChanged();
	}

	public void groupUpdated(MyAttendantGroupModel g) {
		for (int i = 0; i < dataVector.size(); i++) {
			MyAttendantGroupModel e = (MyAttendantGroupModel) dataVector.get(i);
			if (e.getGroupID() == g.getGroupID()) {
				// Replaces the stored object with the instance from the event, so callers of
				// getDataVector then see that instance.
				dataVector.set(i, g);
				break;
			}
		}
		fireTableDataChanged();
	}

	public void allGroupLoaded() {
		// A full reload from the database drops any row order built up by earlier add events.
		reload();
	}

	public Vector<MyAttendantGroupModel> getDataVector() {
		return dataVector;
	}

}

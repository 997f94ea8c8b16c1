/*
 * Settings item that lets the user add and remove preset attendant messages in a table.
 * getComponent builds the table with a new MyAttendantLanMsgModel and wires two buttons to
 * actionPerformed. Those button actions change only the model's in-memory list. save then replaces
 * every stored preset with that list, and load rereads the stored presets, throwing away unsaved
 * changes.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeInputDialog;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.vsl.hm550.db.DBConnection;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MyAttendantMessageTemplateConfigItem extends ConfigItem implements ActionListener {

	private JPanel pnl;
	private ThemeButton btnAdd;
	private ThemeButton btnRemove;
	private MyAttendantLanMsgModel model;
	private CustomTable tblMsg;

	public MyAttendantMessageTemplateConfigItem(String name) {
		super(name, "", ConfigItem.ConfigSource.OTHER, "", ConfigItem.UIType.OTHER);
	}

	/**
	 * Each call creates a fresh model that rereads the database, so unsaved additions or removals
	 * from an earlier panel are lost; when locked only the buttons are disabled, since the model
	 * already makes every cell read-only.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		pnl = new JPanel();
		tblMsg = new CustomTable();
		tblMsg.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		model = new MyAttendantLanMsgModel();
		btnAdd = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
		btnRemove = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		pnl.setLayout(new BorderLayout());
		pnl.setOpaque(false);
		tblMsg.setModel(model);
		tblMsg.setAutoResizeMode(CustomTable.AUTO_RESIZE_ALL_COLUMNS);
		JScrollPane spMsgs = new JScrollPane(tblMsg);
		spMsgs.setOpaque(false);
		spMsgs.getViewport().setOpaque(false);
		spMsgs.setPreferredSize(new Dimension(400,200));
		pnl.add(spMsgs, BorderLayout.WEST);
		JPanel pnlButtons = new JPanel();
		pnlButtons.setOpaque(false);
		pnlButtons.setLayout(null);
		pnlButtons.setPreferredSize(new Dimension(150, 200));
		btnAdd.setBounds(30, 0, 90, 40);
		btnRemove.setBounds(30, 40, 90, 40);
		pnlButtons.add(btnAdd);
		pnlButtons.add(btnRemove);
		btnAdd.addActionListener(this);
		btnRemove.addActionListener(this);
		pnl.add(pnlButtons, BorderLayout.EAST);
		if (locked) {
			btnAdd.setEnabled(false);
			btnRemove.setEnabled(false);
		}
		return pnl;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			System.out.println("SHJSJSJSJ:"+e.getSource().hashCode()+","+btnAdd.hashCode());
		if (e.getSource() == btnAdd) {
				String msg = ThemeInputDialog.showInputDialog(Controller.getInstance().getDictionary().getPhrase("new_message"), Controller.getInstance().getDictionary().getPhrase("enter_new_message"), "", "");
				// Cancelled (null) or empty input is ignored; unlike group names, no length limit
				// is checked here.
				if (msg != null && msg.length() > 0) {
					model.addMsg(msg);
				}
			} else if (e.getSource() == btnRemove) {
				int index = tblMsg.getSelectedRow();
				if (index >= 0) {
					// The selected row is used directly as the vector index, and the entry is then
					// removed by its ID.
					LanMsgTemplate entry = (LanMsgTemplate)model.getDataVector().get(index);
					model.removeMsg(entry.getId());
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	public void load() {
		// Needs getComponent to have run first, because the model is created there.
		model.reload();
	}

	public void save() {
		try {
			// Save replaces the whole table: one DELETE, then one INSERT per message with a new
			// sequence value, so IDs given out by addMsg are not reused; for example, three
			// messages cost one DELETE and three INSERTs using three fresh IDs.
			String sql = "DELETE FROM tblattendantmessagepresets";
			Controller.getInstance().getDatabase().execute(sql);
			for (LanMsgTemplate t : model.getDataVector()){
				int id = (int) Controller.getInstance().getDatabase().getNextSequenceValue("tblattendantmessagepresets_mp_index_seq");
				// Message text goes through DBConnection.escapeString into an E'' string literal.
				sql = "INSERT INTO tblattendantmessagepresets (mp_index,mp_value) VALUES ("+id+",E'"+DBConnection.escapeString(t.getMsg())+"')";
				Controller.getInstance().getDatabase().execute(sql);
			}
		} catch (Exception e) {
			// Wraps any failure in a RuntimeException so the caller of save sees it instead of it
			// only being printed.
			throw new RuntimeException(e);
		}
	}
}

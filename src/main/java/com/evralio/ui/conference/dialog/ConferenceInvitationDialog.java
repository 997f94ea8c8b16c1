/*
 * Shows a modal dialog that lists a conference's participants in a table and sends invitations,
 * either to one participant through a button in the table's fourth column or to the whole room
 * through the Send button. Each send first clears part_invite_status in tblconferenceparticipants
 * and then sends a room-invitation request over the controller connection. The single-participant
 * path then polls that table for up to 3 seconds for a non-empty status and records the outcome on
 * the participant model. Clicks reach the table buttons through a mouse listener on the table,
 * because cell renderers are only painted and never receive events themselves. The Notes button
 * opens EditNotesDialog on the same conference model.
 */
package com.evralio.ui.conference.dialog;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class ConferenceInvitationDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private JLabel lblTitle;
	/**
	 * Row data for the table; getData() is indexed by the number carried in each row button's
	 * action command.
	 */
	private InvitiationTableModel model;
	private CustomTable tblInvitation;
	private ThemeButton btnSend;
	private ThemeButton btnCancel;
	private ThemeButton btnNotes;

	private ConferenceModel cfModel;
	private JScrollPane sp;
	/**
	 * One renderer instance is shared by every cell of column 3.
	 */
	private JTableButtonRenderer renderer = new JTableButtonRenderer();
	private ThemePanel dsp;

	/**
	 * Builds the whole component tree and wires the button listeners. The constructor calls it
	 * right after super(parent), so getParent() below already returns the owner frame.
	 */
	public void init(ConferenceModel cfModel) {
		this.cfModel = cfModel;

		dsp = new ThemePanel();
		dsp.setLayout(new BorderLayout());
		dsp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(dsp);

		lblTitle = new JLabel(Controller.getInstance().getDictionary().getPhrase("invitation_request"));
		lblTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		model = new InvitiationTableModel(cfModel);
		tblInvitation = new CustomTable();
		tblInvitation.setOpaque(false);

		tblInvitation.setModel(model);
		// JTable consults a column's own renderer before the per-class default, so column 3 keeps
		// this button renderer even though InvitationTableRender is installed below for Object.
		tblInvitation.getColumnModel().getColumn(3).setCellRenderer(renderer);

		tblInvitation.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Renderers only paint, so clicks on the buttons in column 3 have to be routed through
		// this listener.
		tblInvitation.addMouseListener(new JTableButtonMouseListener(tblInvitation));
		tblInvitation.setDefaultRenderer(Object.class, new InvitationTableRender());

		btnSend = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("send_to_all"));
		btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		btnNotes = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("notes"));

		setTitle(Controller.getInstance().getDictionary().getPhrase("conference_infomation_send"));

		sp = new JScrollPane(tblInvitation);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		sp.setColumnHeaderView(tblInvitation.getTableHeader());
		// One scroll step moves by exactly one row.
		sp.getVerticalScrollBar().setUnitIncrement(tblInvitation.getRowHeight());

		btnSend.setPreferredSize(new Dimension(90, 30));
		btnCancel.setPreferredSize(btnSend.getPreferredSize());
		btnNotes.setPreferredSize(btnSend.getPreferredSize());

		JPanel buttonsPanel = new JPanel(new BorderLayout());
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		buttonsPanel.setOpaque(false);

		JPanel btnSendPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		btnSendPanel.setOpaque(false);
		btnSendPanel.add(btnSend);

		buttonsPanel.add(btnSendPanel, BorderLayout.CENTER);
		buttonsPanel.add(btnCancel, BorderLayout.EAST);
		buttonsPanel.add(btnNotes, BorderLayout.WEST);

		dsp.add(lblTitle, BorderLayout.NORTH);
		dsp.add(sp, BorderLayout.CENTER);
		dsp.add(buttonsPanel, BorderLayout.SOUTH);

		int height = 300;
		System.err.println(sp.getSize().height);
		System.err.println(sp.getPreferredSize().height);
		// The height is clamped to 300..600. For example, a preferred height of 500 gives 400, 350
		// gives 250 and is raised to 300, and 800 is capped at 600.
		height = Math.min(600, sp.getPreferredSize().height - 100);

		if (height < 300)
			height = 300;
		setMinimumSize(new Dimension(650, height));

		setLocationRelativeTo(getParent());
		setModal(true);

		btnSend.addActionListener(this);
		btnCancel.addActionListener(this);
		btnNotes.addActionListener(this);
	}

	public ConferenceInvitationDialog(Frame parent, ConferenceModel cfModel) {
		super(parent);
		init(cfModel);
	}

	class JTableButtonRenderer extends CustomTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public JTableButtonRenderer() {
			super();
		}

		/**
		 * If the cell value is a JButton, that button itself is returned and painted as the cell.
		 * Any other value falls back to the base CustomTableCellRenderer styling.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component component = null;
			if (value instanceof JButton) {
				return (JButton) value;
			} else {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				component = this;
			}
			return component;
		}
	}

	class JTableButtonMouseListener implements MouseListener {
		private JTable __table;

		/**
		 * Maps the click position to a cell. It acts only when that cell holds a JButton, whose
		 * action command selects the participant to invite.
		 */
		private void __forwardEventToButton(MouseEvent e) {
			TableColumnModel columnModel = __table.getColumnModel();
			int column = columnModel.getColumnIndexAtX(e.getX());
			// This assumes every row has the same height: with a row height of 20, y=45 gives row
			// 2.
			int row = e.getY() / __table.getRowHeight();
			Object value;
			JButton button;
			// getColumnIndexAtX returns -1 to the right of the last column, and clicks below the
			// last row give a row at or past getRowCount(). Both cases are ignored here.
			if (row >= __table.getRowCount() || row < 0 || column >= __table.getColumnCount() || column < 0)
				return;
			value = __table.getValueAt(row, column);
			if (!(value instanceof JButton)) {
				return;
			}
			// The listener is not a component, so this sets the dialog's cursor. It stays a wait
			// cursor until the finally block below.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			button = (JButton) value;
			// The action command must parse as an integer index into model.getData().
			int index = Integer.parseInt(button.getActionCommand());
			ConferenceParticipantModel cmp = model.getData().get(index);

			try {
				// The status is set to an empty string before the request goes out, so the poll
				// below waits for a non-empty value to be written for this participant.
				String sql = "UPDATE tblconferenceparticipants SET part_invite_status=E'' WHERE part_id=" + cmp.getPartID();
				Controller.getInstance().getDatabase().execute(sql);
				HM550Message msg = Controller
						.getInstance()
						.getConnection()
						.Request_Conference_RoomSendInvitation(cfModel.getRoomID(), cmp.getPartID(), Versions.app_name);
				Controller.getInstance().getConnection().SendData(msg);

				Date dtStart = new Date();
				sql = "SELECT * FROM tblconferenceparticipants WHERE part_id=" + cmp.getPartID() + " AND part_invite_status IS NOT NULL AND part_invite_status <> E''";

				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				boolean success = false;
				// poll for up to 3 seconds until the invitation status has been set
				while (((new Date()).getTime() - dtStart.getTime()) < 3000) {
					rs = Controller.getInstance().getDatabase().getRS(sql);
					if (!rs.next()) {
						success = false;
						try {
							// With 100 ms sleeps, the 3000 ms window allows about 30 queries.
							Thread.sleep(100);
						} catch (Exception err) {
						}
					} else {
						success = true;
						break;
					}
				}

				// The participant's sent flag records whether a non-empty status appeared within
				// the window. The table refresh at the end shows the new flag.
				if (!success) {
					cmp.setInvatationSent(false);
					ThemeDialog.showSuccessPane(
							ConferenceInvitationDialog.this,
							Controller.getInstance().getDictionary().getPhrase("success"),
							Controller.getInstance().getDictionary().getPhrase("sent_successful"), -1);
				} else {
					cmp.setInvatationSent(true);
					ThemeDialog.showSuccessPane(
							ConferenceInvitationDialog.this,
							Controller.getInstance().getDictionary().getPhrase("success"),
							Controller.getInstance().getDictionary().getPhrase("sent_successful"), -1);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			// This sits outside the try, so the table is refreshed even after a caught exception,
			// but not after the early returns above.
			model.fireTableDataChanged();
		}

		public JTableButtonMouseListener(JTable table) {
			__table = table;
		}

		/**
		 * Only complete clicks trigger a send; press, release and hover are ignored.
		 */
		public void mouseClicked(MouseEvent e) {
			__forwardEventToButton(e);
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnSend) {
			try {
				// Clears the status of every participant in the room, not just one part_id.
				String sql = "UPDATE tblconferenceparticipants SET part_invite_status=E'' WHERE part_room_id=" + cfModel.getRoomID();
				Controller.getInstance().getDatabase().execute(sql);
				// Unlike the per-row path, which passes a concrete part_id and Versions.app_name,
				// this request passes 0 and an empty string.
				HM550Message msg = Controller.getInstance().getConnection().Request_Conference_RoomSendInvitation(cfModel.getRoomID(), 0, "");
				Controller.getInstance().getConnection().SendData(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The dialog closes even when the update or the send threw.
			dispose();
		} else if (evt.getSource() == btnCancel) {
			dispose();
		} else if (evt.getSource() == btnNotes) {
			// The notes dialog is modal, so this call blocks until it closes, and this dialog
			// stays open behind it.
			EditNotesDialog dlg = new EditNotesDialog(this, cfModel);
			dlg.setVisible(true);
		}
	}

	/* Internal classes */
	private class InvitationTableRender extends CustomTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public InvitationTableRender() {
		}

		/**
		 * Default renderer for every column except 3; it applies only the base
		 * CustomTableCellRenderer styling.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			return this;
		}
	}
}

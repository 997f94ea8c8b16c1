/*
 * Shows calls from HeldCallsModel in a scrollable single-selection table under a coloured header.
 * A right click selects the row under the pointer and opens a CallMenu for that entry, tied to the
 * owning CallsPanel. Hovering a row sets the table's tooltip to the entry's comment. A saved
 * column order from client settings locates where model column 7 is displayed so
 * SFGCallStatusRenderer is put on that column.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.myattendant.model.HeldCallsModel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class HeldCallPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel lblName;
	private CustomTable tblHeldCalls;
	private JScrollPane sp;
	private CallsPanel pnl;

	/**
	 * borderColor colours the header; pnl is handed to every CallMenu opened from the table.
	 */
	HeldCallPanel(Color borderColor, CallsPanel pnl) {
		setOpaque(false);
		this.pnl = pnl;
		setLayout(new BorderLayout());
		lblName = new JLabel(
				"  " + Controller.getInstance().getDictionary().getPhrase("held_transferring_parked"));
		lblName.setOpaque(true);
		lblName.setBackground(borderColor);
		lblName.setForeground(ThemeColors.getInstance().getCallsPanelHeaderForeground());

		lblName.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(lblName, BorderLayout.NORTH);

		final HeldCallsModel heldModel = new HeldCallsModel();

		tblHeldCalls = new CustomTable();
		tblHeldCalls.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		tblHeldCalls.setKeepWidth(true);
		tblHeldCalls.setKeepOrder(true);
		tblHeldCalls.setDragEnabled(true);
		tblHeldCalls.setName("TBLHeldCalls");
		tblHeldCalls.setModel(heldModel);
		tblHeldCalls.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblHeldCalls.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
			// Assumes equal row heights: y 45 with height 20 gives row 2; a click below the last
			// row leaves the selection unchanged.
			int row = e.getY() / tblHeldCalls.getRowHeight();
			if (row >= 0 && row < tblHeldCalls.getRowCount()) {
			tblHeldCalls.setRowSelectionInterval(row, row);
			}
			}
			// The menu uses the current selection, which after a click below the rows is the
			// earlier one.
			if (tblHeldCalls.getSelectedRowCount() > 0) {
			if (e.getButton() == MouseEvent.BUTTON3) {
			CallEntry entry = heldModel.getDataVector()
			.get(tblHeldCalls.getSelectedRow());
			CallMenu menu = new CallMenu(entry, pnl);
			menu.show(tblHeldCalls, e.getX(), e.getY());
			}
			}
			super.mousePressed(e);
			
			}
			});
        tblHeldCalls.addMouseMotionListener(new MouseAdapter() {
            // Remember the last row given a tooltip and when, to limit tooltip updates.
            private int oldRow = -1;
            private long lastMoved = -1;

            @Override
            public void mouseMoved(MouseEvent e) {
                int row = tblHeldCalls.findRowAt(e.getX(), e.getY());
                // The same row within 1000 ms is skipped; moving to another row updates at once,
                // and leaving the rows keeps the old tooltip.
                if (row == oldRow && System.currentTimeMillis() - lastMoved < 1000) {
                    return;
                }
                if (row >= 0 && row < heldModel.getDataVector().size()) {
                    CallEntry entry = heldModel.getDataVector().get(row);
                    tblHeldCalls.setToolTipText(entry.getStrComment());
                    oldRow = row;
                    lastMoved = System.currentTimeMillis();
                }
            }
        });

		tblHeldCalls.setOpaque(false);

		SFGCallStatusRenderer sfgRenderer = new SFGCallStatusRenderer();
		// Entry i holds the model column number shown at position i, e.g. ["0","7",...] gives
		// statusIndex 1; an empty list keeps 7, and a non-numeric entry throws.
		Vector<String> vctOrder = Application.getInstance().getClientSettings().getVector("ORDER" + tblHeldCalls.getName());
		int statusIndex = 7;
		if (vctOrder.size() > 0) {
			for (int i = 0; i < vctOrder.size(); i++) {
				String num = vctOrder.get(i);
				if (Integer.parseInt(num) == 7) {
					statusIndex = i;
					break;
				}
			} 
		}
		
		tblHeldCalls.getColumnModel().getColumn(statusIndex).setCellRenderer(sfgRenderer);
		

		sp = new JScrollPane(tblHeldCalls);
		// Scroll pane and viewport are transparent so the panel's background shows behind the
		// table.
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		sp.setBorder(BorderFactory.createEmptyBorder());
		add(sp, BorderLayout.CENTER);
	}

	public JScrollPane getScrollPane() {
		return sp;
	}

	public CustomTable getTable() {
		return tblHeldCalls;

	}

}

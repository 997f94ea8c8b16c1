/*
 * Sorts a table when its header is clicked and marks the sorted column with an up or down arrow.
 * The constructor gives each column its own header renderer. sortColumn relies on those renderers,
 * hands the row ordering to the sortable model and repaints the header. A single direction flag is
 * shared by all columns, and each left click stores the column and direction in client settings.
 */
package com.evralio.ui.components.table;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class CustomTableSorter implements MouseListener {

	private JTable view;

	private SortableTableModel model;

	private boolean descOrder = false;

	private int currentSortedColumn = -1;

	public CustomTableSorter(JTable view, SortableTableModel model) {
		this.view = view;
		this.model = model;

		for (int i = 0; i < view.getTableHeader().getColumnModel().getColumnCount(); i++) {	
			view.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new CustomTableHeaderRenderer());	
		}
	}

	public void mouseClicked(MouseEvent e) {

		if (e.getButton() == MouseEvent.BUTTON1) {

			int columnIndex;
			JTableHeader header = (JTableHeader) e.getSource();
			int x = e.getX();

			TableColumnModel model = header.getColumnModel();

			columnIndex = model.getColumnIndexAtX(x);
			
			// The flag flips on every click, even when a different column is clicked: after column
			// 0 is sorted ascending, a click on column 2 sorts it descending.
			descOrder = !descOrder;
			sortColumn(columnIndex, descOrder);
			
			if(view.getName() != null && view.getName().startsWith("TBL")) {
				// A view named "TBLInbox" stores under the keys "SortInbox" and "DescInbox".
				String viewName = view.getName().substring(3);
				Application.getInstance().getClientSettings().setInt("Sort"+viewName, columnIndex);
				Application.getInstance().getClientSettings().setBoolean("Desc"+viewName, descOrder);
			}
		}
	}

	public void sortColumn(int columnIndex, boolean descOrder) {

		// getColumnIndexAtX yields -1 for a point past the last column, and any out-of-range index
		// changes nothing here.
		if (columnIndex < 0) {
			return;
		}

		if (columnIndex >= view.getTableHeader().getColumnModel().getColumnCount()) {
			return;
		}
		
		currentSortedColumn = columnIndex;
		this.descOrder = descOrder;
		model.sortColumn(columnIndex, descOrder);

		// Remove all sort Icons
		for (int i = 0; i < view.getTableHeader().getColumnModel().getColumnCount(); i++) {	
			// The cast requires that every column's header renderer is still the one the
			// constructor installed.
			CustomTableHeaderRenderer theRenderer = (CustomTableHeaderRenderer) view.getTableHeader().getColumnModel().getColumn(i).getHeaderRenderer();
			theRenderer.setSortIcon(null);
		}
		
		// Add the sorted icon, according to order
		CustomTableHeaderRenderer theRenderer = (CustomTableHeaderRenderer) view.getTableHeader().getColumnModel().getColumn(columnIndex).getHeaderRenderer();

		if (descOrder == true) {
			theRenderer.setSortIcon(ThemeIcons.getInstance().getSortDownIcon());
		} else {
			theRenderer.setSortIcon(ThemeIcons.getInstance().getSortUpIcon());
		}
		
		view.getTableHeader().repaint();
		
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	public int getCurrentSortColumn() {
		return currentSortedColumn;
	}

	public boolean getDescOrder() {
		return descOrder;
	}

}

package old.evralio.vsl.ui.components;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Single-selection table with the Seraphim column header
 */
public class CustomTableControl extends JTable
{
	private static final long serialVersionUID = 1L;

	public CustomTableControl()
	{
		super();
		// At most one row is selected at any time.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Draws every column header that has no renderer of its own.
		getTableHeader().setDefaultRenderer(new TableHeaderRenderer());
	}

	/**
	 * The table may sit in a panel inside the scroll pane rather than straight in its viewport, so
	 * the column header is placed in the pane here.
	 * 
	 * @param scrollPane
	 *            the scroll pane that shows the table
	 */
	public void setScrollPane(JScrollPane scrollPane)
	{
		scrollPane.setColumnHeaderView(getTableHeader());
	}
}

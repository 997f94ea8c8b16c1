package old.evralio.vsl.ui.components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * TableHeaderRendere is JTables column headerrenderer
 * 
 */
public class TableHeaderRenderer extends JPanel implements TableCellRenderer {

	private static final long serialVersionUID = 1288615413186762011L;
	private ImageIcon _icon = null;

	private ImageIcon _sortIcon = null;

	/**
	 * Creates a new TableHeaderRenderer without icon
	 */
	public TableHeaderRenderer() {
		super();

	}

	/**
	 * Creates a new TableHeaderRenderer with image
	 * 
	 * @param icon
	 *            Image to render
	 */
	public TableHeaderRenderer(ImageIcon icon) {
		// The icon is fixed for this renderer's life and drawn on the left of each header.
		this();
		this._icon = icon;
	}

	/**
	 * Builds the header cell: the heading text in the center, the optional
	 * icon on the left and the optional sort icon on the right.
	 * 
	 * @param table
	 *            the <code>JTable</code>.
	 * @param value
	 *            the value to assign to the header cell
	 * @param isSelected
	 *            this parameter - not used.
	 * @param hasFocus
	 *            this parameter - not used.
	 * @param row
	 *            the row of the table
	 * @param column
	 *            the column of the table
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		SFGLabel heading = new SFGLabel();
		heading.setOpaque(false);
		heading.setHorizontalTextPosition(SwingConstants.LEFT);
		heading.setHorizontalAlignment(SwingConstants.CENTER);

		// The header font is copied because the label would otherwise use the default label font.
		heading.setFont(table.getTableHeader().getFont());
		heading.setBorder(new EmptyBorder(1, 1, 1, 1));
		// Only String values become heading text; any other value leaves the heading blank.
		if (value instanceof String) {
			heading.setText((String) value);
		}

		// One panel is reused for every column, so the old children are removed before each build
		// and re-added.
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		this.removeAll();
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		this.add(heading, BorderLayout.CENTER);

		if (this._icon != null) {
			SFGLabel icon = new SFGLabel();
			icon.setOpaque(false);
			icon.setIcon(this._icon);
			icon.setBorder(new EmptyBorder(1, 1, 1, 1));
			this.add(icon, BorderLayout.WEST);
		}

		if (this._sortIcon != null) {
			SFGLabel sort = new SFGLabel();
			sort.setOpaque(false);
			sort.setIcon(this._sortIcon);
			sort.setBorder(new EmptyBorder(1, 1, 1, 1));
			this.add(sort, BorderLayout.EAST);
		}

		return this;
	}

	/**
	 * Set sort image to render
	 * 
	 * @param icon
	 *            Sort image to render
	 */
	public void setIcon(ImageIcon icon) {
		// This sets the right-hand sort icon, not the left icon given to the constructor; it shows
		// on the next header render.
		this._sortIcon = icon;
	}
}

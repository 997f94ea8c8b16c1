/*
 * Extends JTable with themed rows, hover selection, type-ahead search, dragging of contacts and
 * column settings kept under the table's name. setModel ties these together: it attaches a sorter
 * for sortable models and gives each column a header renderer and an Integer identifier. It then
 * restores the saved widths, order and hidden columns from the client settings and applies a saved
 * sort for tables whose names start with TBL. A column model listener saves widths and order back
 * as they change. The ORDER list holds model indexes in view order, and the id helpers translate
 * through it.
 */
package com.evralio.ui.components.table;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.internal.UserStatusRenderer;

import evralio.vsl.backend.Controller;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

@SuppressWarnings("unchecked")
public class CustomTable
	extends JTable
	implements KeyListener, MouseMotionListener, MouseListener{
	private static final long serialVersionUID = 1L;
	/**
	 * Created in setModel only for a SortableTableModel; otherwise it stays null and the sort
	 * helpers do nothing.
	 */
	private CustomTableSorter _sorter					=	null;

	/**
	 * Must be set before setModel, which reads it to restore saved widths; the column listener
	 * reads it to save them.
	 */
	private boolean isKeepWidth							=	false;
	private boolean keepOrder							=	false;
	/**
	 * Read only in setModel, where columns missing from the saved ORDER list are hidden.
	 */
	private boolean hasHiddenColumns					=	false;
	/**
	 * Type-ahead prefix built by keyTyped; cleared by Enter, by Escape or by a search that finds
	 * nothing.
	 */
	private String findText								=	"";
	public static final int ICON_SIZE					=	16;
	public CustomTable(){
		super();
		setOpaque(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setReorderingAllowed(false);
		// Keeps the header's current width and fixes its height at 35 pixels; the column listener
		// sets this height again after width changes.
		getTableHeader().setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, 35));
		setShowGrid(false);
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		setIntercellSpacing(new Dimension(0, 0));
		setRowHeight(33);
		addKeyListener(this);
		addMouseMotionListener(this);
		setSelectionBackground(ThemeColors.getInstance().getThemeColor("DataGridRowSelectedBackground"));
		setSelectionForeground(ThemeColors.getInstance().getThemeColor("DataGridRowSelectedForeground"));
		setBackground(ThemeColors.getInstance().getThemeColor("DataGridRowBackground"));
		setForeground(ThemeColors.getInstance().getThemeColor("DataGridRowForeground"));
		setCursor(ThemeTools.getHandCursor());
		getTableHeader().setCursor(ThemeTools.getHandCursor());
		// The handler makes the selected row's contact draggable, and dragging must also be
		// enabled for a drag to start.
		setTransferHandler(new CustomDNDHandle());
		setDragEnabled(true);
		addMouseListener(this);
	}
	/**
	 * When true, mouse movement and leaving the table do not touch the selection.
	 */
	boolean staticSelection	=	false;
	public CustomTable(boolean staticSelection){
		this();
		this.staticSelection	=	staticSelection;
	}
	public void hideUnnededColumn(String colName){
		try
		{
			// getColumn looks a column up by identifier and throws when none matches; the catch
			// turns that into a no-op. Zero minimum, maximum and preferred widths hide the column
			// while it stays in the column model.
			TableColumn idClmn = this.getColumn(colName);
			idClmn.setMaxWidth(0);
			idClmn.setMinWidth(0);
			idClmn.setPreferredWidth(0);
			idClmn.setResizable(false);
		}catch(Exception e){}
	}
	/**
	 * Parses the id from text and removes each view column whose Integer identifier equals it;
	 * null or empty text does nothing. The cast relies on Integer identifiers, as setModel and
	 * setHideColumn set them.
	 */
	protected void removeColumn(String columnId){
		if (columnId!=null && columnId.length()>0){
			int cid		=	Application.parseInt(columnId);
			for (int i = 0; i<getColumnCount(); i++){
				if (((Integer)getTableHeader().getColumnModel().getColumn(i).getIdentifier()).intValue()==cid){
					System.out.println("Remove column: " + cid + " pos:" + i);
					removeColumn(getColumnModel().getColumn(i));
				}
			}
		}
	}
	/**
	 * Returns the Integer identifier of the view column at position c, or -1 when c is out of
	 * range.
	 */
	public int getColumnIdentifier(int c){
		if (c>-1 && c<getColumnCount())
			return ((Integer)getTableHeader().getColumnModel().getColumn(c).getIdentifier()).intValue();
		return -1;
	}
	/**
	 * Reverse of getColumnIdentifier: returns the view position of the column with this
	 * identifier, or -1.
	 */
	public int getColumnIndex(int identifier){
		for (int i = 0; i<getColumnCount(); i++){
			if (((Integer)getTableHeader().getColumnModel().getColumn(i).getIdentifier()).intValue()==identifier){
				return i;
			}
		}
		return -1;
	}

	public void setHideColumn(int columnId, boolean hide){
		System.out.println("setHideColumn(" + columnId + "," + hide + "): " + getName());
		if (getModel() instanceof CustomTableModel){
			((CustomTableModel)getModel()).setHideColumn(columnId, hide);
			// The model is updated before the view columns change, and the order is saved last so
			// the setting matches the visible columns. Only the renderers are set again: a
			// structure change would rebuild every column from the model, dropping this change,
			// the Integer identifiers, the order and the renderers.
			if (hide)
				removeColumn(columnId+"");
			else{
				// When the column is shown again, it is appended at the right end with identifier
				// and model index both equal to columnId. For example, showing 4 adds a column
				// that reads model column 4 under that column's name.
				TableColumn c	=	new TableColumn();
				c.setHeaderRenderer(new CustomTableHeaderRenderer());
				c.setIdentifier(columnId);
				c.setModelIndex(columnId);
				c.setHeaderValue(((CustomTableModel)getModel()).getColumnNameByIdentifier(columnId));
				addColumn(c);
			}
			((CustomTableModel)getModel()).setCellRenderers();
		}
		// Runs for any model, so the ORDER setting is rewritten even when keepOrder is off.
		saveColumnOrder();
	}
	/**
	 * Gives the header renderer at a view index the model's icon for that index, and turns sorting
	 * on only for a SortableTableModel; out-of-range indexes are skipped. The renderer must be a
	 * CustomTableHeaderRenderer or null, or the cast fails.
	 */
	private void setCustomTableHeaderRenderer(int index){
		if (index>-1 && index<getTableHeader().getColumnModel().getColumnCount()){
			CustomTableHeaderRenderer render	=	(CustomTableHeaderRenderer)getTableHeader().getColumnModel().getColumn(index).getHeaderRenderer();
			if (dataModel instanceof IconHeaderTableModel){
				IconHeaderTableModel headerModel	=	(IconHeaderTableModel)dataModel;
				if (headerModel.getIcon(index)!=null){
					render.setIcon(headerModel.getIcon(index));
				}
			}
			if (dataModel instanceof SortableTableModel){
				render.setAllowSort(true);
			}else if (render!=null){
				render.setAllowSort(false);
			}
		}
	}
	@Override
	public void setModel(TableModel dataModel){
		// super.setModel rebuilds the columns from the new model while auto-creation is on, so
		// every step below works on fresh columns.
		super.setModel(dataModel);
		if (dataModel instanceof SortableTableModel){
			_sorter	=	new CustomTableSorter(this, (SortableTableModel)dataModel);
			// The sorter receives mouse events from the header.
			getTableHeader().addMouseListener(_sorter);
		}
		if (getTableHeader()!=null){
			for (int i = 0; i<getTableHeader().getColumnModel().getColumnCount(); i++){
				setCustomTableHeaderRenderer(i);
			}
			for (int i = 0; i<getTableHeader().getColumnModel().getColumnCount(); i++){
				// Identifiers start equal to the view position, so column 0 gets Integer 0; the
				// lookups and the saved order depend on these Integer values.
				getTableHeader().getColumnModel().getColumn(i).setIdentifier(new Integer(i));
			}
		}
		if (isKeepWidth){
			System.out.println("KEEP WIDTH: " + getName());
			Vector<String> vct	=	Application.getInstance().getClientSettings().getVector("WIDTH" + getName());
			// Saved widths are stored by view position, so they are applied only when their count
			// matches the column count.
			if (vct.size()==getColumnCount()){
				for (int i = 0; i<getColumnCount(); i++){
					getTableHeader().getColumnModel().getColumn(i).setPreferredWidth(Application.parseInt(vct.get(i)));
				}
			}
		}
		if (keepOrder){
			System.out.println("KEEP ORDER: " + getName());
			Vector<String> vctOrder	=	Application.getInstance().getClientSettings().getVector("ORDER" + getName());
			// Each saved entry is a model index, written into both the model index and the
			// identifier of the column at that position. For example, saved 2,0,1 makes view
			// column 0 show model column 2.
			if (vctOrder.size()<=getColumnCount()){
				int len	=	Math.min(vctOrder.size(), getColumnCount());
				for (int i = 0; i<len; i++){
					getTableHeader().getColumnModel().getColumn(i).setModelIndex(Application.parseInt(vctOrder.get(i)));
					getTableHeader().getColumnModel().getColumn(i).setIdentifier(Application.parseInt(vctOrder.get(i)));
				}
			}
		}
		if (hasHiddenColumns){
			System.out.println("HIDDEN COLUMNS: " + getName());
			Vector<String> vctOrder	=	Application.getInstance().getClientSettings().getVector("ORDER" + getName());
			// Needs more than two saved entries. Each default column index absent from the saved
			// order is then hidden through setHideColumn, which also rewrites the saved order.
			if (vctOrder.size()>2 && getModel() instanceof CustomTableModel){
				for (int i = 0; i<((CustomTableModel)getModel()).getDefaultColumnCount(); i++){
					if (!vctOrder.contains(i+"")){
						setHideColumn(i, true);
					}
				}
			}
		}
		// A new listener is added on every setModel call, attached to the column model current at
		// that time.
		getColumnModel().addColumnModelListener(new TableColumnModelListener(){
			@Override
			public void columnAdded(TableColumnModelEvent e){
			}
			@Override
			public void columnMarginChanged(ChangeEvent e){
				if (isKeepWidth){
					// Widths are read from the live columns in view order and stored under WIDTH
					// plus the table name.
					Vector<String> columnWidth	=	new Vector<String>();
					for (int i = 0; i<getColumnCount(); i++){
						columnWidth.add(Integer.toString(getTableHeader().getColumnModel().getColumn(i).getWidth()));
					}
					// save only once at least one column differs from the default width
					for (String str : columnWidth){
						// A new TableColumn is 75 wide, so widths 75,75,75 are not saved, while
						// 75,120,75 are.
						if (!str.equals("75")){
							Application.getInstance().getClientSettings().setVector("WIDTH" + getName(), columnWidth);
							break;
						}
					}
					// The header height is set back to 35 after each width change, and its width
					// follows the table's preferred width.
					getTableHeader().setPreferredSize(new Dimension(getPreferredSize().width, 35));
				}
			}
			@Override
			public void columnMoved(TableColumnModelEvent e){
				// Each column move rewrites the ORDER list, and the model's setCellRenderers then
				// runs again for the new positions.
				if (keepOrder){
					saveColumnOrder();
				}
				if (getModel() instanceof CustomTableModel){
					((CustomTableModel)getModel()).setCellRenderers();
				}
			}
			@Override
			public void columnRemoved(TableColumnModelEvent e){
			}
			@Override
			public void columnSelectionChanged(ListSelectionEvent e){
			}
		});
		
		// Only tables whose names start with TBL get a saved sort, and the rest of the name keys
		// the settings; for example, TBLInternal reads SortInternal and DescInternal.
		if (getName()!=null && getName().startsWith("TBL")){
			String tableName	=	getName().substring(3);
			int column			=	Application.getInstance().getClientSettings().getInt("Sort" + tableName);
			// A negative saved column, or 0 for any table other than Internal, falls back to
			// column 1. A stored 0 therefore sorts TBLUsers by column 1, while TBLInternal keeps
			// column 0.
			if ((column==0 && !tableName.equals("Internal")) || column<0){
				column	=	1;
			}
			Controller.getInstance().getLogger().LogStandard(getClass(), "setModel", "Table: " + getName() + ", sort by: " + column);
			// Does nothing without a sorter, so tables with non-sortable models skip this.
			setSortedIndex(column, Application.getInstance().getClientSettings().getBoolean("Desc" + tableName));
		}
	}
	/**
	 * Stores the model index of each view column, left to right, under ORDER plus the table name;
	 * setModel and the id lookups read these values back.
	 */
	protected void saveColumnOrder(){
		Vector<String> columnOrder	=	new Vector<String>();
		for (int i = 0; i<getColumnCount(); i++){
			int newOrderIndex	=	getTableHeader().getColumnModel().getColumn(i).getModelIndex();
			columnOrder.add(Integer.toString(newOrderIndex));
		}
		Application.getInstance().getClientSettings().setVector("ORDER" + getName(), columnOrder);
	}
	
	public CustomTableSorter getSorter(){
		return _sorter;
	}
	
	public boolean isKeepWidth(){
		return isKeepWidth;
	}
	public void setKeepWidth(boolean isKeepWidth){
		this.isKeepWidth	=	isKeepWidth;
	}
	public boolean isKeepOrder(){
		return keepOrder;
	}
	public void setKeepOrder(boolean keepOrder){
		this.keepOrder	=	keepOrder;
		// Dragging columns to reorder them is allowed exactly when order is kept, so the listener
		// saves every move the user makes.
		getTableHeader().setReorderingAllowed(keepOrder);
	}
	public void setHasHiddenColumns(boolean hasHiddenColumns){
		this.hasHiddenColumns	=	hasHiddenColumns;
	}
	public boolean hasHiddenColumns(){
		return hasHiddenColumns;
	}
	/**
	 * Set when a key is pressed with Control held, and cleared on any key release; while set,
	 * mouse movement and leaving the table keep the selection.
	 */
	private boolean isControlDown	=	false;
	@Override
	public void keyPressed(KeyEvent evt){
		if (evt.isControlDown()){
			isControlDown	=	true;
		}
	}
	@Override
	public void keyReleased(KeyEvent evt){
		isControlDown	=	false;
	}
	@Override
	public void keyTyped(KeyEvent evt){
		// Backspace trims the prefix, Enter and Escape clear it and stop, and any other key is
		// appended, so typing j then o searches for jo.
		if (findText.length()>0 && evt.getKeyChar()=='\b'){
			findText	=	findText.substring(0, findText.length()-1);
		}else if (evt.getKeyChar()=='\n' || evt.getKeyChar()=='\u001b'){
			findText	=	"";
			return;
		}else{
			findText	+=	evt.getKeyChar();
		}
		TableModel tm	=	getModel();
		// A prefix emptied by Backspace ends the search without moving the selection.
		if (findText.length()==0){
			findText	=	"";
			return;
		}
		// Searching needs a selected column, whose model index picks the model column to compare.
		if (getSelectedColumn()<0)
			return;
		int realIndex	=	getTableHeader().getColumnModel().getColumn(getSelectedColumn()).getModelIndex();
		Controller.getInstance().getLogger().LogStandard(getClass(), "keyTyped", "readIndex:" + realIndex);
		for (int x = 0; x<tm.getRowCount(); x++){
			// Scans rows in order and selects, in the current column, the first whose value starts
			// with the prefix, ignoring case.
			if (tm.getValueAt(x, realIndex)!=null && tm.getValueAt(x, realIndex).toString().toLowerCase().startsWith(findText.toLowerCase())){
				changeSelection(x, getSelectedColumn(), false, false);
				return;
			}
		}
		// When the whole prefix finds no row, the search restarts from the last key alone.
		findText	=	evt.getKeyChar() + "";
		realIndex	=	getTableHeader().getColumnModel().getColumn(getSelectedColumn()).getModelIndex();
		for (int x = 0; x<tm.getRowCount(); x++){
			if (tm.getValueAt(x, realIndex)!=null && tm.getValueAt(x, realIndex).toString().toLowerCase().startsWith(findText.toLowerCase())){
				changeSelection(x, getSelectedColumn(), false, false);
				return;
			}
		}
		// The single key found nothing either, so the next key starts a new prefix.
		findText	=	"";
	}
	/**
	 * Row last selected by hovering, or -1 when none; it keeps mouseMoved from selecting the same
	 * row again on every move.
	 */
	private int hoveredRow	=	-1;
	@Override
	public void mouseDragged(MouseEvent e){
	}
	@Override
	public void mouseMoved(MouseEvent e){
		// Hover selection is off for static tables and while a popup window is showing, so the row
		// behind an open menu stays selected.
		if (staticSelection || isPopupMenuOpen())
			return;
		if (isControlDown || getSelectedRowCount()>1)
			return;
		Point p	=	e.getPoint();
		int newHoveredRow	=	rowAtPoint(p);
		if (hoveredRow!=newHoveredRow){
			hoveredRow	=	newHoveredRow;
			// Selects only the row under the mouse and repaints to show it.
			setRowSelectionInterval(hoveredRow, hoveredRow);
			repaint();
		}
	}
	@Override
	public void clearSelection(){
		// Resetting the hover row lets the next mouse move select even the row just left.
		hoveredRow	=	-1;
		super.clearSelection();
	}
	/**
	 * Estimates the row as y divided by the row height (y 70 with height 33 gives row 2) and
	 * returns it if that row's bounds contain the point. Otherwise it scans nearby rows and
	 * returns -1 when none contains the point.
	 */
	public int findRowAt(int x, int y){
		int rowHeight	=	getRowHeight();
		int row			=	y/rowHeight;
		Rectangle rect	=	new Rectangle(getX(), getCellRect(row, 0, false).y, getWidth(), getCellRect(row, 0, false).height);
		if (rect.contains(x, y))
			return row;
		int r1	=	row>3 ? row - 3 : 0;
		int r2	=	row>getRowCount()-4 ? row + 3 : getRowCount()-1;
		for (int r = r1;r<r2;r++){
			rect	=	new Rectangle(getX(), getCellRect(r, 0, false).y, getWidth(), getCellRect(r, 0, false).height);
			if (rect.contains(x, y))
				return r;
		}
		return -1;
	}
	/**
	 * Maps a view position to the model index saved at that position in ORDER; for example, saved
	 * 2,0,1 and column 0 give 2. With no name, no saved order, a position past its end or a read
	 * error, column comes back unchanged.
	 */
	public int getRealColumnId(int column){
		if (getName()==null || getName().length()==0){
			return column;
		}
		int found_column	=	column;
		try{
			if (Application.getInstance().getClientSettings().getVector("ORDER" + getName()).size()>0){
				Vector<String> vct	=	Application.getInstance().getClientSettings().getVector("ORDER" + getName());
				for (int i = 0; i<vct.size(); i++){
					if (i==column){
						found_column	=	Application.parseInt(vct.get(i));
						return found_column;
					}
				}
			}
		}catch(Exception e){
			Controller.getInstance().getLogger().LogError(getClass(), getName() + " getRealColumnId(" + column + ")" +", error: " + e.getMessage());
		}
		return found_column;
	}
	/**
	 * Same lookup as getRealColumnId but reports failure: -2 for a table with no name, and -1 when
	 * there is no saved order, the position is past its end, or reading fails.
	 */
	public int getColumnId(int column){
		if (getName()==null || getName().length()==0){
			return -2;
		}
		try{
			if (Application.getInstance().getClientSettings().getVector("ORDER" + getName()).size()>0){
				Vector<String> vct	=	Application.getInstance().getClientSettings().getVector("ORDER" + getName());
				for (int i = 0; i<vct.size(); i++){
					if (i==column){
						return Application.parseInt(vct.get(i));
					}
				}
				return -1;
			}
			return -1;
		}catch(Exception e){
			Controller.getInstance().getLogger().LogError(getClass(), getName() + " getColumnId(" + column + ")" +", error: " + e.getMessage());
		}
		return -1;
	}
	/**
	 * Reverse lookup that returns the position in ORDER holding real_column; for example, saved
	 * 2,0,1 and real_column 0 give 1. Returns the input unchanged when it is not found.
	 */
	public int getCurrentColumnId(int real_column){
		if (getName()==null || getName().length()==0){
			return real_column;
		}
		int found_column	=	real_column;
		try{
			if (Application.getInstance().getClientSettings().getVector("ORDER" + getName()).size()>0){
				Vector<String> vct	=	Application.getInstance().getClientSettings().getVector("ORDER" + getName());
				for (int i = 0; i<vct.size(); i++){
					if (real_column==Application.parseInt(vct.get(i))){
						found_column	=	i;
						return found_column;
					}
				}
			}
		}catch(Exception e){
			Controller.getInstance().getLogger().LogError(getClass(), getName() + " getCurrentColumnId(" + real_column + ")" +", error: " + e.getMessage());
		}
		return found_column;
	}
	
	
	/**
	 * Each renderer is built on first use and then shared by every column it is set on.
	 */
	private IconSelectedCellRenderer callCellRenderer;
	private IconSelectedCellRenderer menuCellRenderer;
	private UserStatusRenderer userCellRenderer; 
	
	public TableCellRenderer getCallCellRenderer(){
		if (callCellRenderer==null){
			// The dial icon is 18 pixels and tinted with the selected-row text colour; the second
			// argument is the dictionary phrase for the dial button.
			callCellRenderer	=	new IconSelectedCellRenderer(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 18, ThemeColors.getInstance().getSelectedRowTextColor()), Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
		}
		return callCellRenderer;
	}
	
	public TableCellRenderer getMenuCellRenderer(){
		if (menuCellRenderer==null){
			menuCellRenderer	=	new IconSelectedCellRenderer(ThemeIcons.getInstance().getThemeIcon("BurgerMenu", 18, ThemeColors.getInstance().getSelectedRowTextColor()), Controller.getInstance().getDictionary().getPhrase("options"));
		}
		return menuCellRenderer;
	}
	
	private TableCellRenderer getUserCellRenderer(){
		if (userCellRenderer==null){
			userCellRenderer	=	new UserStatusRenderer();
		}
		return userCellRenderer;
	}
	
	public void setCallCellRendererAt(int column){
		// column is a view position, and values out of range are ignored.
		if (column>-1 && column<getColumnCount()){
			getColumnModel().getColumn(column).setCellRenderer(getCallCellRenderer());
		}
	}
	
	public void setMenuCellRendererAt(int column){
		if (column>-1 && column<getColumnCount()){
			getColumnModel().getColumn(column).setCellRenderer(getMenuCellRenderer());
		}
	}
	
	public void setContactCellRenderer(){
		// Puts the user renderer on the view column where model column 0 sits in the saved order;
		// saved 2,0,1 puts it on view column 1, and with no saved order it goes on column 0.
		int column = getCurrentColumnId(0);
		if (column>-1 && column<getColumnCount()){
			getColumnModel().getColumn(column).setCellRenderer(getUserCellRenderer());
		}
	}
	
	
	public int getSortedIndex(){
		// Without a sorter this reports column 0 in ascending order.
		if (getSorter()==null)
			return 0;
		return getSorter().getCurrentSortColumn();
	}
	public boolean isSortDescOrder(){
		if (getSorter()==null)
			return false;
		return getSorter().getDescOrder();
	}
	public void setSortedIndex(int index, boolean descOrder){
		if (getSorter()==null)
			return;
		getSorter().sortColumn(index, descOrder);
	}
	@Override
	public void mouseClicked(MouseEvent e){
	}
	@Override
	public void mouseEntered(MouseEvent e){
	}
	@Override
	public void mouseExited(MouseEvent e){
		// Leaving the table clears the hover selection, under the same conditions that stop hover
		// selection in mouseMoved.
		if (staticSelection || isPopupMenuOpen())
			return;
		if (isControlDown || getSelectedRowCount()>1)
			return;
		clearSelection();
	}
	private boolean isPopupMenuOpen(){
		// Detects an open popup by the class name of visible windows, so only popups that have
		// their own window are seen.
		for (Window win : Window.getWindows()){
			if (win.isVisible() && win.getClass().getCanonicalName().startsWith("javax.swing.Popup")){
				return true;
			}
		}
		return false;
	}
	@Override
	public void mousePressed(MouseEvent e){
	}
	@Override
	public void mouseReleased(MouseEvent e){
	}
	/**
	 * Replaces each current column's header renderer with a new CustomTableHeaderRenderer, the
	 * type setCustomTableHeaderRenderer casts to; errors are printed, not thrown.
	 */
	public void setCustomHeader(){
		try
		{
			for (int i = 0; i<getTableHeader().getColumnModel().getColumnCount(); i++){
				getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new CustomTableHeaderRenderer());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

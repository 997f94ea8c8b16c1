/*
 * Builds a themed panel with a row of tab menu buttons on top, a toggleable search combo box under
 * them and a scrollable table in the center whose rows are filtered by the search text. Both
 * constructors restore the saved sub-menu and build the top menus before the main container, so
 * the filter field exists before the scroll pane's resize listener calls updateMenuSize.
 * init(view) is then needed to restore the search field's visibility for that view. Typing
 * re-applies a row filter through a lazily created sorter that setSelectedMenu discards, and up to
 * ten history entries are kept in client settings and mirrored in the combo model.
 */
package com.evralio.ui.components;

import com.evralio.application.Application;
import com.evralio.myportal.mainpanel.TabMenuButton;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.journal.IMXCallHistoryTable;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ComponentPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel menus;
	/**
	 * Restored from "component_sub_<component>" and saved by setSelectedMenu; the value 99 changes
	 * how init decides search visibility.
	 */
	protected int selectedMenu = 0;
	private CustomTable table ;
	/**
	 * Scroll pane width below which columns stop stretching; setMinWidth recomputes it.
	 */
	private int min_width = 700;
	
	protected ThemeComboBox filterField;
	/**
	 * Created on demand by getRawSorter and reset to null by setSelectedMenu.
	 */
	private TableRowSorter < TableModel > rowSorter;
	private JPanel buttonsPanel;
	/**
	 * component picks the table type and keys the saved sub-menu; mode only matters for component
	 * 3 and stays -1 with the one-argument constructor.
	 */
	int component = -1, mode = -1;
	private ThemeLabel tableFilterLabel;
	private JPanel mainPanel, mainCenterPanel;
	private JScrollPane sp;

	/**
	 * Oldest entry first, kept index for index with defaultComboBoxModel so addSearchItem can drop
	 * index 0 from both.
	 */
	protected Vector<String> searchHistory;

	protected DefaultComboBoxModel<Object> defaultComboBoxModel;
	/**
	 * Zero until init runs, so a saved visibility state before that goes to the global key.
	 */
	private int view;
	
	public ComponentPanel(int component, int mode) {
		super(new BorderLayout());
		setOpaque(false);
		this.mode = mode;
		this.component = component;
		selectedMenu = Application.getInstance().getClientSettings().getInt("component_sub_"+component);
		// A negative stored value falls back to the first sub-menu, 0.
		if (selectedMenu<0) {
			selectedMenu=0;
		}
		add(createTopMenus(), BorderLayout.NORTH);
		add(createMainContainer(), BorderLayout.CENTER);
	}

	public ComponentPanel(int component) {
		super(new BorderLayout());
		setOpaque(false);
		
		this.component = component;
		selectedMenu = Application.getInstance().getClientSettings().getInt("component_sub_"+component);
		if (selectedMenu<0) {
			selectedMenu=0;
		}
		add(createTopMenus(), BorderLayout.NORTH);
		add(createMainContainer(), BorderLayout.CENTER);
	}
	

	public int getViewId() {
		return view;
	}
	
	/**
	 * The per-view key wins over the global "search_visible" key; only the value 1 counts as
	 * visible.
	 */
	public boolean isSearchVisible(){
		int search_visible = 0;
		if (Application.getInstance().getClientSettings().hasKey("search_visible_"+view)) {
			search_visible = Application.getInstance().getClientSettings().getInt("search_visible_"+view);
		}else {
			search_visible = Application.getInstance().getClientSettings().getInt("search_visible");
		}
		if (search_visible ==1 )return true;
		return false;
	}
	
	public void init(int view){
		this.view = view;
		boolean searchVisible = isSearchVisible();
		// Sub-menu 99 ignores the saved state: the field shows unless the "search_mode" setting is
		// 1.
		if (selectedMenu == 99) {
			searchVisible = Application.getInstance().getClientSettings().getInt("search_mode")!=1;
		}
		// save is false so restoring the state does not write it back.
		showFilterField(searchVisible, false);
	}
	


	public JPanel getMainPanel() {
		return mainPanel;
	}
 
	public JPanel getMainCenterPanel() {
		return mainCenterPanel;
	}
 
	private Component createMainContainer() {
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		sp = new JScrollPane();
		sp.setOpaque(false);
		// initTable puts the table into sp, so sp must exist first.
		initTable();
		sp.getViewport().setOpaque(false);
		sp.setColumnHeaderView(table.getTableHeader());
		// One scroll step moves one table row.
		sp.getVerticalScrollBar().setUnitIncrement(table.getRowHeight());
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setBorder(BorderFactory.createEmptyBorder());
				
		sp.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// For example, with min_width 700 a 650-pixel pane keeps column widths and scrolls
				// horizontally, while an 800-pixel pane stretches all columns to fill it.
				if (sp.getSize().width<min_width) {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}else {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				}
				// A width change can change the header height computed there.
				updateMenuSize();
			}
		});
		
		mainCenterPanel= new JPanel(new BorderLayout());
		mainCenterPanel.setOpaque(false);
		mainCenterPanel.add(sp,BorderLayout.CENTER);
		
		mainPanel.add(mainCenterPanel,BorderLayout.CENTER);
		return mainPanel;
	}

	/**
	 * Component 3 builds a CustomTable with a flag set when mode is 2, component 0 an
	 * IMXCallHistoryTable and any other a plain CustomTable; only non-3 tables get multiple
	 * interval selection.
	 */
	protected void initTable(){
		if (component==3) {
			table = new CustomTable(mode==2);
		}else if (component==0) {
			table = new IMXCallHistoryTable();
		}else {
			table = new CustomTable(false);
		}
		
		if (component!=3) {
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}				
		
		// Starts unstretched; the resize listener switches the mode once the pane has a size.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		sp.setViewportView(table);
	}
	
	
	private JPanel createTopMenus() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(ThemeTools.getTabMenusBorder());
	
		menus = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
		menus.setOpaque(false);
		
		tableFilterLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Search", 18, ThemeColors.getInstance().getTextColor()), ThemeIcons.getInstance().getThemeIconHover("Search", 18));
		tableFilterLabel.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		tableFilterLabel.setCursor(ThemeTools.getHandCursor());
		tableFilterLabel.setVerticalAlignment(SwingConstants.TOP);
		tableFilterLabel.setBorder(BorderFactory.createEmptyBorder(10,10,10,3));
		tableFilterLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Each click flips the field's visibility and saves the new state.
				showFilterField(!filterField.isVisible(), true);
			}
		});
		
		
		
		// No saved history gives null, which is replaced by an empty list.
		searchHistory = Application.getInstance().getClientSettings().getVector("search_his");
		if (searchHistory==null) {
			searchHistory = new Vector<String>();
		}
		
		defaultComboBoxModel =new DefaultComboBoxModel<Object>();
		for (String string : searchHistory) {
			defaultComboBoxModel.addElement(string);
		}
		 		
		filterField= new ThemeComboBox(Controller.getInstance().getDictionary().getPhrase("components_directories_search"), ThemeIcons.getInstance().getThemeIcon("Search", 12, ThemeColors.getInstance().getTextColor()));
		filterField.setModel(defaultComboBoxModel);
		
		filterField.setVisible(false);
 	 
		filterField.setEditable(true);
		// Index -1 leaves the editor empty instead of showing the first history entry.
		filterField.setSelectedIndex(-1);
		filterField.setPreferredSize(new Dimension(getPreferredSize().width, 30));
		((JTextField) filterField.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateRawFilter(true);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
		 		updateRawFilter(true);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		((JTextField) filterField.getEditor().getEditorComponent()).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Controller.getInstance().getLogger().LogDebug(ComponentPanel.this.getClass(), "actionPerformed", "doSearch("+getSearchText()+")");
				updateRawFilter(false);
			}
		});
			 
		JPanel filterPanel = new JPanel(new BorderLayout());
		filterPanel.setOpaque(false);
		filterPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		
		filterPanel.add(filterField, BorderLayout.CENTER);
		// The wrapper panel is hidden with the field so its 10-pixel top border takes no space.
		filterField.getParent().setVisible(filterField.isVisible());	
		
	 
		panel.add(menus, BorderLayout.CENTER);
		buttonsPanel= new JPanel(new BorderLayout());
		buttonsPanel.setOpaque(false);
		buttonsPanel.add(tableFilterLabel, BorderLayout.EAST);
		
		
		panel.add(buttonsPanel, BorderLayout.EAST);
		panel.add(filterPanel, BorderLayout.SOUTH);
		return panel;
	}
	
	/**
	 * Does nothing here; a subclass can override it.
	 */
	protected void doSearch(boolean live){
		
	}
	
	protected void showFilterOption(boolean visible){
		tableFilterLabel.setVisible(visible);
	}
	
	/**
	 * Shows or hides both the field and its wrapper, focuses the field when shown and recomputes
	 * the header height; saving uses the per-view key only when view is above 0, matching the
	 * lookup in isSearchVisible.
	 */
	protected void showFilterField(boolean visible, boolean save) {
		
		Controller.getInstance().getLogger().LogDebug(getClass(), "showFilterField", "visible: "+visible+", save: "+save);

		
		filterField.setVisible(visible);
		filterField.getParent().setVisible(visible);	
		if (filterField.isVisible()) {
			filterField.requestFocus();
		}
		
		updateMenuSize();
		
		if (save) {
			
			if (view >0) {
				Application.getInstance().getClientSettings().setInt("search_visible_"+view, visible?1:0);
			}else {
				Application.getInstance().getClientSettings().setInt("search_visible", visible?1:0);
			}
		}
	}

	public JPanel getButtonsPanel() {
		return buttonsPanel;
	}
	
	/**
	 * Returns null without a table or model; otherwise the sorter is created once and rebound
	 * whenever the table's model has been replaced, so filters always act on the current model.
	 */
	public TableRowSorter < TableModel > getRawSorter() {
		if (table!=null && table.getModel()!=null) {
			if (rowSorter == null) {
				rowSorter = new TableRowSorter < TableModel > (table.getModel());
				table.setRowSorter(rowSorter);
			} else {
				if (!table.getModel().equals(rowSorter.getModel())){
					rowSorter.setModel(table.getModel());
					table.setRowSorter(rowSorter);
				}
			}
			return rowSorter;
		}
		return null;
	}
	
	protected String getSearchText() {
		return filterField.getValue().trim();
	}
	
	public void setSearchText(String searchText) {
		((JTextField) filterField.getEditor().getEditorComponent()).setText(searchText);
	}
	
	/**
	 * Null becomes empty; the trimmed text is selected, and the caret is moved to the end later on
	 * the event thread so any highlight the combo leaves is cleared. Exceptions from selecting are
	 * ignored.
	 */
	public void addSearchItem(String currentText) {
		if (currentText == null) {
			currentText = "";
		}
		currentText = currentText.trim();
		try {
			filterField.setSelectedItem(currentText);
			SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	            	((JTextField) filterField.getEditor().getEditorComponent()).select(0, 0);
	            	((JTextField) filterField.getEditor().getEditorComponent()).setCaretPosition(
	            			((JTextField) filterField.getEditor().getEditorComponent()).getText().length());
	            }
			});
		} catch (Exception e) {
		}
		
		// Only texts over two characters not already stored are kept; with ten stored, adding
		// "abc" drops the oldest from both lists, so the count stays ten, then the list is saved.
		if (currentText.length() > 2 && !searchHistory.contains(currentText)) {
			if (searchHistory.size() >= 10) {
				searchHistory.remove(0);
				defaultComboBoxModel.removeElementAt(0);
			}
			searchHistory.add(currentText);
			defaultComboBoxModel.addElement(currentText);
			Application.getInstance().getClientSettings().setVector("search_his", searchHistory);
		}
	}
	
	protected void updateRawFilter(boolean live){
		String text = getSearchText();
		
		// Empty text removes the filter and shows all rows.
		if (text.length() == 0) {
			getRawSorter().setRowFilter(null);
		} else {
			try {
				// The quoted text is matched literally and case-insensitively at the start or end
				// of any cell: "an" keeps rows with "Anna" or "Susan" but not "Dana".
				getRawSorter().setRowFilter(RowFilter.regexFilter("^(?i)" + Pattern.quote(text) + "|(?i)"+Pattern.quote(text)+"$"));
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogWarning(getClass(), "updateRawFilter", "Filter: '"+text+"', error: "+e.getMessage());
			}
		}
 
		// Cleared so no row left hidden by the new filter stays selected.
		table.clearSelection();
	}
	
	/**
	 * Saves the id, marks only the matching TabMenuButton selected, clears the search text, then
	 * drops the sorter so the next getRawSorter builds one for the current model.
	 */
	public void setSelectedMenu(int id) {
		selectedMenu = id;
		Application.getInstance().getClientSettings().setInt("component_sub_"+component, id);
		table.clearSelection();
		for (Component component : menus.getComponents()) {
			if (component instanceof TabMenuButton) {
				((TabMenuButton)component).setSelected(id == ((TabMenuButton)component).getId());
			}
		}
		setSearchText("");
		table.setRowSorter(null);
		rowSorter = null;
	}

	public int getSelectedMenu() {
		return selectedMenu;
	}

	
	/**
	 * Returns the id of the first selected TabMenuButton, or -1 when none is selected.
	 */
	public int checkSelectedMenu() {
		for (Component component : menus.getComponents()) {
			if (component instanceof TabMenuButton) {
				if (((TabMenuButton)component).isSelected()) {
					return ((TabMenuButton)component).getId();
				}
			}
		}
		return -1;
	}
	
	public CustomTable getTable() {
		return table;
	}
	
	public void addMenu(Component component){
		menus.add(component);
	}
	
	public void reload(){
		
	}
	
	/**
	 * The header is 58 pixels high, or 94 when narrower than its preferred width, plus the filter
	 * panel when shown: 94 plus 40 (30 field, 10 border) gives 134. Layout is redone only when the
	 * height changes.
	 */
	public void updateMenuSize(){
		Dimension newDimension= menus.getParent().getPreferredSize();
		int newHeight  = menus.getParent().getSize().getWidth()<menus.getParent().getPreferredSize().getWidth()?94:58;

		if (filterField.isVisible()){
			newHeight += filterField.getParent().getPreferredSize().height;
		}
		if (newHeight != menus.getParent().getPreferredSize().getHeight()){
			newDimension.setSize(newDimension.getWidth(), newHeight);
			menus.getParent().setPreferredSize(newDimension);
			validate();
		}
 		
	}

	/**
	 * Sets the header height to 35 and makes min_width the larger of the table's preferred width
	 * minus 50 and minWidth: 900 and 700 give 850.
	 */
	public void setMinWidth(int minWidth) {
		int tableWidth = table.getPreferredSize().width;
		table.getTableHeader().setPreferredSize(new Dimension(tableWidth, 35));
		tableWidth-=50;
		min_width = tableWidth>minWidth?tableWidth:minWidth;
	}

}

/*
 * Shows one of four contact directories in a single shared table: internal, personal, company, and
 * a server-side search. Choosing a tab swaps the table model. setSelectedMenu drives each switch:
 * it sets which toolbar icons show, creates and installs the matching model on first use, and
 * shows or hides the search-only panels. Mouse listeners on the table turn double clicks and
 * clicks on the last two columns into calls or contact menus, and hovering over column 0 shows a
 * contact tip. Personal contacts are added, edited, deleted, imported and exported here, with
 * deletion, import and export run on background threads. Search text waits on a timer before a
 * ServerSearchThread starts, and that thread reports back to this panel to update the result count
 * and the search button.
 */
package com.evralio.ui.directories;

import com.evralio.application.Application;
import com.evralio.myattendant.CompanyDirectoryEditor;
import com.evralio.myattendant.DirectoryDialog;
import com.evralio.myportal.mainpanel.TabMenuButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.ComponentPanel;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.directories.company.CompanyContactModel;
import com.evralio.ui.directories.internal.InternalDirectoryModel;
import com.evralio.ui.directories.internal.ScopeMenu;
import com.evralio.ui.directories.personal.EditPersonalEntryWindow;
import com.evralio.ui.directories.personal.ExportPersonalDirectoryThread;
import com.evralio.ui.directories.personal.ImportPersonalDirectoryThread;
import com.evralio.ui.directories.personal.MultiSelectionMenu;
import com.evralio.ui.directories.personal.PersonalTableModel;
import com.evralio.ui.directories.search.AdvSearchFieldPanel;
import com.evralio.ui.directories.search.ISearchListener;
import com.evralio.ui.directories.search.ScopePanel;
import com.evralio.ui.directories.search.SearchDirectoryModel;
import com.evralio.ui.directories.search.ServerSearchThread;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.ProgressDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Implements ISearchListener so a running ServerSearchThread can report each found contact, and
 * the end of the search, back to this panel.
 */
public class ComponentDirectories extends ComponentPanel implements ISearchListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Tab id for the search directory, kept apart from the directory ids 0, 1 and 2. initComponent
	 * keeps stored selections from 0 to 99, so this id passes its range check.
	 */
	public static final int CONTACT_DIRECTORY_SEARCH = 99;
	/**
	 * Minimum number of characters before a live, as-you-type search starts; an explicit search
	 * needs only one. For example, typing 'ab' live stops any running search instead of starting
	 * one.
	 */
	public static final int CONTACT_DIRECTORY_SEARCH_LIMIT = 3;

	/**
	 * This model and the two below, like the search model, are created by their getters on first
	 * use and then kept. Switching tabs back and forth therefore reuses the same model and its
	 * rows.
	 */
	private InternalDirectoryModel internalDirectoryModel;
	private PersonalTableModel personalDirectoryModel;
	private CompanyContactModel companyDirectoryModel;
	
	private ScopePanel searchPanel;
	private ThemeLabel searchOptionsButton;
	private ThemeLabel settingsButton;
	private ScopeMenu searchMenuOptions;
	private JPanel customButtonsPanel;
	private ThemeLabel removeButton;
	private ThemeLabel addButton;
	private ThemeLabel importButton;
	private ThemeLabel exportButton;

	private SearchDirectoryModel serachDirectoryModel;
	private JPanel searchResultsPanel;
	private AdvSearchFieldPanel advancedSearchPanel;
	/**
	 * Thread for the current server search. It is stopped before a new one replaces it, or when
	 * the user presses the stop button.
	 */
	protected ServerSearchThread _serverThread;
	private JLabel searchResults;
	/**
	 * Timer for live search; doSearch cancels and rebuilds it on each call, so only the last
	 * pending search runs.
	 */
	private Timer searchTimer;
	/**
	 * Owner window passed to the company directory editor.
	 */
	private Window parentWindow;
	
	/**
	 * Uses the main window and mode -1, which builds the full tabbed view.
	 */
	public ComponentDirectories(){
		this(Application.getInstance().getMainWindow(), -1);
	}
    
	/**
	 * A mode other than -1 shows only that one directory under a fixed title, with no tabs.
	 */
	public ComponentDirectories (Window parent, int mode) {
		super(3, mode);
		parentWindow = parent;
		setName(Controller.getInstance().getDictionary().getPhrase("components_directories"));
		initComponent(mode);
	}

	/**
	 * Sets up the table: the renderer, the tab or title header, and the mouse and selection
	 * listeners. initButtons must run before setSelectedMenu, because setSelectedMenu changes the
	 * visibility of the icons it creates.
	 */
	private void initComponent(int mode){
		Controller.getInstance().getLogger().LogDebug(getClass(), "initComponent", "Mode:" + mode);
		// Set table selection mode
		getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Set selected menu
		if(selectedMenu<0 || selectedMenu>99) selectedMenu = 0;
		// A fixed mode overrides selectedMenu. Before this, any stored value outside 0 to 99 has
		// already been reset to the internal directory.
		if(mode !=-1) selectedMenu = mode;
		initButtons();
		getTable().setKeepOrder(true);
		getTable().setKeepWidth(true);
		// Every cell of every model goes through DirectoryTableRender.
		getTable().setDefaultRenderer(Object.class, new DirectoryTableRender());
		
		// Each TabMenuButton gets its id and a flag that is true when that id equals selectedMenu.
		// The current tab therefore starts highlighted if it is one of these four.
		if(mode==-1){
			super.addMenu(new TabMenuButton(0,
				Controller.getInstance().getDictionary().getPhrase("components_internal_directory"),
				selectedMenu == 0));
			super.addMenu(new TabMenuButton(1,
				Controller.getInstance().getDictionary().getPhrase("components_personal_directory"),
				selectedMenu == 1));
			super.addMenu(new TabMenuButton(2,
				Controller.getInstance().getDictionary().getPhrase("components_company_directory"),
				selectedMenu == 2));
			super.addMenu(new TabMenuButton(CONTACT_DIRECTORY_SEARCH,
				Controller.getInstance().getDictionary().getPhrase("components_directories_search"),
				selectedMenu == CONTACT_DIRECTORY_SEARCH));
		}else{
			JLabel titleLabel=new JLabel(DirectoryDialog.getTitlePerMode(mode));
			titleLabel.setForeground(ThemeColors.getInstance().getTextColor());
			titleLabel.setFont(ThemeFonts.getFont16Bold());
			titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
			super.addMenu(titleLabel);
		}
		// Installs the model for the chosen tab. The listeners below check the current model when
		// each event arrives, so they stay correct after later tab changes.
		setSelectedMenu(selectedMenu);
	    
		// Header
		getTable().getTableHeader().addMouseListener(new MouseAdapter() {
			// Right clicking the header opens the column scope menu, but only while the internal
			// directory is showing.
			public void mouseClicked(MouseEvent e) { // Show all options
				if(getTable().getModel() instanceof InternalDirectoryModel){
					if(Application.isRightClickEvent(e))
						showOptionsMenu(getTable().getTableHeader(), e.getX(), e.getY(), false);
				}
			}
		});

		getTable().addMouseMotionListener(new MouseMotionListener() {
			public void mouseMoved(MouseEvent e) {
				if(getTable().getModel() instanceof CustomTableModel){
					int column= getTable().columnAtPoint(e.getPoint());
					// Maps the view column to its model id, so the column 0 check still holds
					// after columns are moved or hidden.
					column = getTable().getRealColumnId(column);
					if(column == 0){
						// Show contact info window
						int row = getTable().rowAtPoint(e.getPoint());
						// Converts to the model row, so sorting can't make the tip show the wrong
						// contact.
						row = getTable().convertRowIndexToModel(row);
						Object object = ((CustomTableModel)getTable().getModel()).getValueAtRow(row);
						// Find location to show
						int x = e.getX();
						int y = e.getY();
						// Adds the x and y of the source and of each parent up to the top-level
						// container. Example: point (5, 7) in a table at (20, 30) whose only
						// parent sits at (100, 200) gives (125, 237), then (135, 247) after the 10
						// pixel shift below.
						if(e.getSource() instanceof Component){
							Component w = (Component)e.getSource();
							do{
								x += w.getX();
								y += w.getY();
								w = w.getParent();
							}while(w!=null);
						}
						x += 10;
						y += 10;
						Application.getInstance().getMainWindow().showContactTip(object, x, y);
					}else{
						// Any other column hides the tip, so it stays up only while the pointer is
						// over column 0.
						Application.getInstance().getMainWindow().hideContactTip();
					}
				}
			}
			
			public void mouseDragged(MouseEvent e) {
				Application.getInstance().getMainWindow().hideContactTip();
			}
		});
		
		getTable().addMouseListener(new java.awt.event.MouseAdapter() {
			// Time of the last call started from this table; shared by double clicks and
			// call-button clicks, because both go through makeCall below.
			long lastDialTime;
			
			public void mouseExited(MouseEvent e) {
				if(getTable().getModel() instanceof CustomTableModel)
					Application.getInstance().getMainWindow().hideContactTip();
			}
		
			public void mouseClicked(MouseEvent e) {
				// A double click on a cell holding a phone number dials it; on any other cell it
				// opens the contact menu. It is ignored when more than one row is selected.
				if(e.getClickCount() == 2){					
					if(getTable().getSelectedRowCount()>1)
						return;
					
					int column= getTable().columnAtPoint(e.getPoint());
					column = getTable().getRealColumnId(column);
					
					int row = getTable().rowAtPoint(e.getPoint());
					row = getTable().convertRowIndexToModel(row);
											
					// Reads the clicked cell through the model, using the real column id and the
					// model row.
					String strNumber = getTable().getModel().getValueAt(row, column).toString();
					if(TypeCasting.isPhoneNumber(strNumber)){
						// Make direct call
						if(isSpeedDialContact(((CustomTableModel) getTable().getModel()).getValueAtRow(row)))
							strNumber = "U"+strNumber;
						// The number is passed as a String, so makeCall's own speed dial check
						// returns false and the 'U' prefix added above is not doubled.
						makeCall(strNumber);				
					}else{
						showContactMenu(e.getComponent(), e.getX(), e.getY(), row, false);
					}					
				} else if (Application.isRightClickEvent(e)){
					int row = getTable().rowAtPoint(e.getPoint());
					row = getTable().convertRowIndexToModel(row);
					// With more than one selected row, the multi-selection menu replaces the
					// contact menu and opens 15 pixels below the pointer.
					if(getTable().getSelectedRowCount()>1){
						// We have multiple selection
						// Show selection submenu
						MultiSelectionMenu menu = new MultiSelectionMenu(ComponentDirectories.this);
						menu.show(e.getComponent(), e.getX(), e.getY()+15);
					}else
						showContactMenu(e.getComponent(), e.getX(), e.getY(), row, false);
				}else if (e.getButton() == MouseEvent.BUTTON1){
					// Uses the view column, so these are the two rightmost displayed columns. The
					// one before last dials the row's contact, and the last opens its menu aligned
					// to that button.
					int column = getTable().columnAtPoint(e.getPoint());
					int nbCol = getTable().getTableHeader().getColumnModel().getColumnCount();
		      	 	if(column == nbCol - 2){
		      	 		int row = getTable().rowAtPoint(e.getPoint());
		      	 		row = getTable().convertRowIndexToModel(row);
		      	 		makeCall(((CustomTableModel) getTable().getModel()).getValueAtRow(row));
		      	 	}else if(column == nbCol - 1){
		      	 		int row = getTable().rowAtPoint(e.getPoint());
		      	 		row = getTable().convertRowIndexToModel(row);
		      	 		showContactMenu(e.getComponent(),e.getX(),e.getY(), row, true);
		      	 	}
				}
			}

			// An entry or contact counts as speed dial only when its type is 1; every other
			// object, including a String, returns false.
			private boolean isSpeedDialContact(Object object) {
				if(object == null) return false;
				// Type 1 marks a speed dial entry
				if(object instanceof SystemDirectoryEntry){
					if(((SystemDirectoryEntry)object).getType() == 1)
						return true;
					else
						return false;
				}else if(object instanceof ContactItem){
					if(((ContactItem)object).getContactSystemType() == 1)
						return true;
					else
						return false;
				}else
					return false;
			}

			// Gets a number from a String, UserItem, SystemDirectoryEntry or ContactItem and asks
			// Application to dial it. A PhoneNumber from a user or contact replaces the string,
			// and speed dial entries get a 'U' prefix.
			private void makeCall(Object object) {
				if(object==null) return;
				// Avoid second call
				if( (System.currentTimeMillis() - lastDialTime) > 3000){
					lastDialTime = System.currentTimeMillis();
					// Make direct call
					PhoneNumber number = null;
					String strNumber = null;
					
					if(object instanceof String){
						strNumber = object.toString();
					}else if(object instanceof UserItem){					
						number = ((UserItem)object).getUserExtension();
					}else if(object instanceof SystemDirectoryEntry){
						strNumber = ((SystemDirectoryEntry)object).getExtension();
					}else if(object instanceof ContactItem){
						number = ((ContactItem)object).getFirstAvailablePhone();
					}
					
					if(number != null)
						strNumber = number.getRawNumber();
					if(isSpeedDialContact(object)) 
						strNumber = "U"+strNumber;
					Application.getInstance().makeCall(strNumber);
				}				
			}
		});
		
		// On the personal tab, the remove icon shows only while more than one row is selected.
		getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if(getTable().getModel() == personalDirectoryModel  && removeButton!=null)
					removeButton.setVisible(getTable().getSelectedRowCount()>1);
			}
		});
	}
	
	/**
	 * Show popup with contact options
	 * @param c Component from where we activate it
	 * @param x
	 * @param y
	 * @param menu if we activate it from menu button (then align the menu)
	 */
	private void showContactMenu(Component c, int x, int y, int row, boolean menu){
		// Only CustomTableModel rows hold contact objects. The menu type follows the row object's
		// class; a null row, or a row of any other class, shows nothing.
		if(getTable().getModel() instanceof CustomTableModel){
			Object obj = ((CustomTableModel) getTable().getModel()).getValueAtRow(row);
		
			if (obj == null)
				return;
		
			ContactMenu contactMenu = null;
			if(obj instanceof UserItem){
				contactMenu = new ContactMenu((UserItem)obj);
			}else if(obj instanceof SystemDirectoryEntry){
				contactMenu = new ContactMenu((SystemDirectoryEntry) obj);
			}else if(obj instanceof ContactItem){
				// The flag tells ContactMenu whether the contact comes from the personal directory
				// model.
				contactMenu = new ContactMenu((ContactItem)obj,
					getTable().getModel() instanceof PersonalTableModel);
			}
		
			if(contactMenu != null){
				// Moves the menu left by its width minus 15, so its right side sits near the
				// clicked button. For example, a 200 pixel menu clicked at x=500 opens at x=315.
				if(menu)
					x = x - contactMenu.getPreferredSize().width + 15;
				contactMenu.show(c, x, y+15);
			}
		}
	}
	
	/**
	 * Created and added to the west side of the main panel on first use; later calls only return
	 * it, so callers control its visibility.
	 */
	private ScopePanel getSearchScopePanel(){
		if(searchPanel==null){
			searchPanel = new ScopePanel(this);
			super.getMainPanel().add(searchPanel, BorderLayout.WEST);
			revalidate();
			repaint();
		}
		return searchPanel;
	}

	/**
	 * Builds the advanced search fields on first use. Their one button switches its action command
	 * between 'search' and 'stop'. In search state it runs a search from the advanced fields; in
	 * stop state it stops the thread and restores the label.
	 */
	private JPanel getAdvancedSearchPanel(){
		if(advancedSearchPanel==null){
			ActionListener searchActionListener = new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					String cmd = e.getActionCommand();
					if(cmd == null || cmd.length()==0)
						return;
					if(cmd.equals("search")){
						// Passing null makes doLiveSearch use the advanced field keys instead of
						// typed text.
						doLiveSearch(null);
					}else{
						if(_serverThread!=null)
							_serverThread.stopSearch();
						
						advancedSearchPanel.getBtnSearch().setText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
						advancedSearchPanel.getBtnSearch().setActionCommand("search");
					}
				}
			};
			advancedSearchPanel = new AdvSearchFieldPanel(searchActionListener);
			super.getMainCenterPanel().add(advancedSearchPanel, BorderLayout.NORTH);
			revalidate();
			repaint();
		}
		return advancedSearchPanel;
	}
	
	/**
	 * Result count footer below the table, starting at 0. setSelectedMenu creates it whenever the
	 * search tab is shown, so searchResults exists before any search reports a result.
	 */
	private JPanel getSearchResultsPanel(){
		if(searchResultsPanel==null){
			searchResultsPanel = new JPanel(new BorderLayout());
			searchResultsPanel.setOpaque(false);			
			searchResultsPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(1, 0, 0, 0, ThemeColors.getInstance().getAppBorderColor()),
					BorderFactory.createEmptyBorder(10,10,10,10)));
			searchResults = new JLabel(Controller.getInstance().getDictionary().getPhrase("search_results") + ": " + 0);
			searchResults.setForeground(ThemeColors.getInstance().getTextColor());
			searchResults.setFont(ThemeFonts.getFont12());
			searchResultsPanel.add(searchResults, BorderLayout.WEST);
			super.getMainCenterPanel().add(searchResultsPanel, BorderLayout.SOUTH);
			
			revalidate();
			repaint();
		}
		return searchResultsPanel;
	}
	
	/**
	 * Builds the six toolbar icons and their click handlers; setSelectedMenu later sets which of
	 * them show for the current tab.
	 */
	private void initButtons(){
		addButton  = new ThemeLabel(
				ThemeIcons.getInstance().getThemeIcon("Add", 18, ThemeColors.getInstance().getTextColor()),
				ThemeIcons.getInstance().getThemeIconHover("Add", 18)
				);
		addButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_add"));
		addButton.setCursor(ThemeTools.getHandCursor());
		addButton.setVerticalAlignment(SwingConstants.NORTH);
		addButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		addButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// selectedMenu is the tab id, so this icon creates a company contact on tab 2 and
				// a personal contact on any other tab.
				if(selectedMenu == 2){// Company contacts
					addExternalContact();
				}else{// Personal contacts
					addPersonalContact();
				}
			}
		});
		
		removeButton = new ThemeLabel(
				ThemeIcons.getInstance().getThemeIcon("Delete", 18, ThemeColors.getInstance().getTextColor()),
				ThemeIcons.getInstance().getThemeIconHover("Delete", 18)
				);
		removeButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		removeButton.setCursor(ThemeTools.getHandCursor());
		removeButton.setVerticalAlignment(SwingConstants.NORTH);
		removeButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		removeButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// On the search tab this icon clears the text, the saved history, the combo
				// entries, the count and the result rows. On other tabs it deletes the selected
				// personal contacts.
				if (selectedMenu == CONTACT_DIRECTORY_SEARCH){
					// Clear search results
					setSearchText("");
					Application.getInstance().getClientSettings().setVector("search_his", new Vector<String>());
					searchHistory.clear();
					defaultComboBoxModel.removeAllElements();
					searchResults.setText(Controller.getInstance().getDictionary().getPhrase("search_results") + ": " + 0);
					getSearchDirectoryModel().clear();
				}else
					deleteSelectedPersonalContacts();
			}
		});
		// Stays hidden until setSelectedMenu or the selection listener shows it.
		removeButton.setVisible(false);
		
		exportButton = new ThemeLabel(
				ThemeIcons.getInstance().getThemeIcon("Export", 18, ThemeColors.getInstance().getTextColor()),
				ThemeIcons.getInstance().getThemeIconHover("Export", 18)
				);
		exportButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("export"));
		exportButton.setCursor(ThemeTools.getHandCursor());
		exportButton.setVerticalAlignment(SwingConstants.NORTH);
		exportButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		exportButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				getTable().clearSelection(); // Set all items as default
				exportContacts(true);
			}
		});

		importButton = new ThemeLabel(
				ThemeIcons.getInstance().getThemeIcon("Minimize", 18, ThemeColors.getInstance().getTextColor()),
				ThemeIcons.getInstance().getThemeIconHover("Minimize", 18)
				);
		importButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("import"));
		importButton.setCursor(ThemeTools.getHandCursor());
		importButton.setVerticalAlignment(SwingConstants.NORTH);
		importButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
		importButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				importContacts();
			}
		});
		
		searchOptionsButton = new ThemeLabel(
				ThemeIcons.getInstance().getThemeIcon("Search", 18, ThemeColors.getInstance().getTextColor()),
				ThemeIcons.getInstance().getThemeIconHover("Search", 18)
				);
		searchOptionsButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("directory_search_options"));
		searchOptionsButton.setCursor(ThemeTools.getHandCursor());
		searchOptionsButton.setVerticalAlignment(SwingConstants.NORTH);
		searchOptionsButton.setBorder(BorderFactory.createEmptyBorder(5, 8, 0, 0));
		// Selectable makes the icon a toggle. Its state is saved as search_options 1 or 0, and
		// restored from that setting here and on each switch to the search tab.
		searchOptionsButton.setSelectable(true);
		searchOptionsButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (selectedMenu == CONTACT_DIRECTORY_SEARCH){
					getSearchScopePanel().setVisible(searchOptionsButton.isSelected());
					Application.getInstance().getClientSettings().setInt("search_options",  searchOptionsButton.isSelected() ? 1 : 0);
				}
			}
		});
		searchOptionsButton.setSelected(Application.getInstance().getClientSettings().getInt("search_options") == 1);
		
		settingsButton = new ThemeLabel(
				ThemeIcons.getInstance().getThemeIconLocal("settings", 18, ThemeColors.getInstance().getTextColor()),
				ThemeIcons.getInstance().getThemeIconLocalHover("settings", 18)
				);
		settingsButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("advanced"));
		settingsButton.setCursor(ThemeTools.getHandCursor());
		settingsButton.setVerticalAlignment(SwingConstants.NORTH);
		settingsButton.setBorder(BorderFactory.createEmptyBorder(5, 4, 0, 1));
		settingsButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// On the internal tab this icon opens the column scope menu; a second click closes
				// it again. On the search tab its toggle state switches between the advanced
				// fields and the plain filter field, and is saved as search_mode.
				if (selectedMenu == 0){
					searchOptionsButton.setSelected(false);
					showOptionsMenu(searchOptionsButton, e.getX(), e.getY(), true);				
				}else if(selectedMenu == CONTACT_DIRECTORY_SEARCH){						
					boolean selected = settingsButton.isSelected();
					getAdvancedSearchPanel().setVisible(selected);
					showFilterField(!selected, false);
					Application.getInstance().getClientSettings().setInt("search_mode", selected ? 1 : 0);
				}
			}
		});
		// Only the search tab makes this icon a toggle; setSelectedMenu sets this again on every
		// tab change.
		if (selectedMenu == CONTACT_DIRECTORY_SEARCH){
			settingsButton.setSelectable(true);
			settingsButton.setSelected(Application.getInstance().getClientSettings().getInt("search_mode") == 1);
		}
		
		// All icons share one panel inside the buttons area, in this order.
		customButtonsPanel = new JPanel();
		customButtonsPanel.setOpaque(false);
		customButtonsPanel.setAlignmentX(RIGHT_ALIGNMENT);
		customButtonsPanel.add(addButton);
		customButtonsPanel.add(removeButton);
		customButtonsPanel.add(exportButton);
		customButtonsPanel.add(importButton);
		customButtonsPanel.add(settingsButton);
		customButtonsPanel.add(searchOptionsButton);
		getButtonsPanel().add(customButtonsPanel, BorderLayout.CENTER);
		getButtonsPanel().revalidate();
		getButtonsPanel().repaint();
	}
	
	/**
	 * Collects personal contacts for export: every row of the personal model when all is true,
	 * otherwise the selected rows mapped to model rows. If all is false and nothing is selected,
	 * an empty list is passed. The dialog is shown before the thread starts.
	 */
	public void exportContacts(boolean all) {
		ProgressDialog dialog = new ProgressDialog(Application.getInstance().getMainWindow());
		Vector<ContactItem> selectedContacts = new Vector<ContactItem>();
		if (all)
			selectedContacts.addAll(getPersonalDirectoryModel().getDataVector());
		else if (getTable().getSelectedRowCount()>0){
			for(int i=0; i < getTable().getSelectedRows().length;i++){
				int row = getTable().convertRowIndexToModel(getTable().getSelectedRows()[i]);
				// Rows come from the table's selection but values from the personal model, so this
				// path expects the personal tab to be showing.
				ContactItem ci = (ContactItem) getPersonalDirectoryModel().getValueAtRow(row);
				selectedContacts.add(ci);
			}
		}
		ExportPersonalDirectoryThread thread = new ExportPersonalDirectoryThread(dialog, selectedContacts);
		dialog.setVisible(true);
		thread.start();
	}

	/**
	 * Lets the user pick a .csv file, keeping folders visible so they can be browsed. After an
	 * OK/Cancel warning, it starts the import thread with the personal model and the table sorter.
	 */
	private void importContacts() {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				if(file.isDirectory() || file.getName().toLowerCase().endsWith(".csv"))
					return true;
				else
					return false;
			}
			
			public String getDescription() {
				return "*.csv";
			}
		});
		
		int returnVal = fc.showOpenDialog(Application.getInstance().getMainWindow());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
	    	String myFile = fc.getSelectedFile().getPath();
	    	int result = ThemeDialog.showWarningPane(Controller.getInstance().getDictionary().getPhrase("import"),
					Controller.getInstance().getDictionary().getPhrase("import_personal_delete"),JOptionPane.OK_CANCEL_OPTION);
	    	// Only a result of 0 starts the import; any other answer leaves the directory as it
	    	// was.
	    	if (result==0) {
	    		// Import contacts from the selected file
	    		ProgressDialog dialog = new ProgressDialog(Application.getInstance().getMainWindow());
				ImportPersonalDirectoryThread thread = new ImportPersonalDirectoryThread(dialog, myFile, getPersonalDirectoryModel(), getTable().getSorter());
				dialog.setVisible(true);
				thread.start(); 
	    	}
		}
	}

	/**
	 * Creates the scope menu on first call and calls init on it for later calls. With hideIfShown,
	 * a click while the menu is open closes it instead of reopening it.
	 */
	protected void showOptionsMenu(Component component, int x, int y, boolean hideIfShown) {
		if(searchMenuOptions==null){
			searchMenuOptions = new ScopeMenu(getTable());
		}else{
			searchMenuOptions.init();
		}
		if(hideIfShown && searchMenuOptions.isPopupShown()){
			searchMenuOptions.setVisible(false);
			return;
		}
		
		if(component instanceof JLabel){	
			// A JLabel source anchors the menu 40 pixels from this panel's right edge and 50
			// pixels down. For example, with a width of 800 and a 250 pixel menu, it opens at
			// x=510. Any other source opens it at the pointer.
			searchMenuOptions.show(this, this.getWidth()-searchMenuOptions.getPreferredSize().width-40, 50);
		}else
			searchMenuOptions.show(component, x,y);
	}
	
	/**
	 * Each of these four getters builds its model against the shared table on the first call and
	 * returns the same instance afterwards.
	 */
	private InternalDirectoryModel getInternalDirectoryModel() {
		if(internalDirectoryModel==null)
			internalDirectoryModel = new InternalDirectoryModel(getTable());
		return internalDirectoryModel;
	}

	private PersonalTableModel getPersonalDirectoryModel() {
		if(personalDirectoryModel==null)
			personalDirectoryModel = new PersonalTableModel(getTable());
		return personalDirectoryModel;
	}
	
	private CompanyContactModel getCompanyDirectoryModel() {
		if(companyDirectoryModel==null)
			companyDirectoryModel = new CompanyContactModel(getTable());
		return companyDirectoryModel;
	}

	private SearchDirectoryModel getSearchDirectoryModel() {
		if(serachDirectoryModel==null)
			serachDirectoryModel = new SearchDirectoryModel(getTable(),100);
		return serachDirectoryModel;
	}

	/**
	 * Switches the panel to tab id. It sets icon visibility and toggle state and shows or hides
	 * the search panels. It installs the tab's model only when that model isn't already in the
	 * table, so selecting the same tab again doesn't reset columns or renderers.
	 */
	public void setSelectedMenu(int id) {
		super.setSelectedMenu(id);
		
		Controller.getInstance().getLogger().LogDebug(getClass(),"setSelectedMenu","id:"+ id+", search_mode:"+Application.getInstance().getClientSettings().getInt("search_mode"));
		// Add shows on the personal tab always, and on the company tab only when the logintype
		// setting is 3.
		addButton.setVisible((Application.getInstance().getClientSettings().getInt("logintype") == 3 && id == 2) || id == 1);
		exportButton.setVisible(id == 1);
		importButton.setVisible(id == 1);
		searchOptionsButton.setVisible(id == CONTACT_DIRECTORY_SEARCH);
		// On the search tab the remove icon clears the results, so it is always shown there.
		removeButton.setVisible(id == CONTACT_DIRECTORY_SEARCH);
		
		settingsButton.setVisible(id == 0 || id == CONTACT_DIRECTORY_SEARCH);
		settingsButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase(id == 0 ? "contacts_directory_options" : "advanced"));
		// The settings icon is a toggle only on the search tab, where its state follows
		// search_mode.
		settingsButton.setSelectable(id == CONTACT_DIRECTORY_SEARCH);
		settingsButton.setSelected(id == CONTACT_DIRECTORY_SEARCH && Application.getInstance().getClientSettings().getInt("search_mode") == 1);
		
		// Leaving the search tab hides its three panels; they are kept for reuse rather than
		// removed.
		if (id != CONTACT_DIRECTORY_SEARCH){
			if(advancedSearchPanel != null)
				advancedSearchPanel.setVisible(false);
			if(searchPanel != null)
				searchPanel.setVisible(false);
			if(searchResultsPanel != null)
				searchResultsPanel.setVisible(false);
		}else{
			searchOptionsButton.setSelected(Application.getInstance().getClientSettings().getInt("search_options") == 1);
			if(searchPanel!=null)
				searchPanel.reloadInternalSearchOptions();
		}
		
		// Read before showFilterOption runs, so non-search tabs keep the filter field's earlier
		// visibility.
		boolean searchVisible = isSearchVisible();
		showFilterOption(id != CONTACT_DIRECTORY_SEARCH);
		
		// On the search tab the filter field shows unless advanced mode is on; on other tabs it
		// keeps its earlier visibility. The second argument is true only off the search tab.
		showFilterField(id == CONTACT_DIRECTORY_SEARCH && !settingsButton.isSelected() || id != CONTACT_DIRECTORY_SEARCH && searchVisible, id != CONTACT_DIRECTORY_SEARCH);
		
		// Only the personal tab allows selecting several rows, which export and delete use.
		getTable().setSelectionMode(id == 1 ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		if (id == 0){
			if (getTable().getModel() != getInternalDirectoryModel()) {
				getTable().setName("TBLInternal");
				// internalDirectoryModel can't be null here, because the getter call in the
				// comparison above has just created it if needed.
				internalDirectoryModel.resetColumns();
				getTable().setHasHiddenColumns(true);
				getTable().setModel(getInternalDirectoryModel());
				internalDirectoryModel.setCellRenderers();
			}
		}else if(id == 1){
			if (getTable().getModel() != getPersonalDirectoryModel()) {
				getTable().setName("TBLPersonal");
				getTable().setHasHiddenColumns(false);
				getTable().setModel(getPersonalDirectoryModel());
				// personalDirectoryModel can't be null here, because the getter call in the
				// comparison above created it if needed.
				personalDirectoryModel.setCellRenderers();
			}
		}else if(id == 2){
			if (getTable().getModel() != getCompanyDirectoryModel()) {
				getTable().setName("TBLExternal");
				getTable().setHasHiddenColumns(false);
				getTable().setModel(getCompanyDirectoryModel());
				// companyDirectoryModel can't be null here, because the getter call in the
				// comparison above created it if needed.
				companyDirectoryModel.setCellRenderers();
			}
		}else if(id == CONTACT_DIRECTORY_SEARCH){			
			if (getTable().getModel() != getSearchDirectoryModel()) {
				getTable().setName("TBLSearch");
				getTable().setHasHiddenColumns(false);
				getTable().setModel(getSearchDirectoryModel());
				getSearchDirectoryModel().setCellRenderers();
			} 
			// The getters create these panels if needed. Scope and advanced panels follow their
			// two toggles, and the results footer always shows.
			getSearchScopePanel().setVisible(searchOptionsButton.isSelected());
			getAdvancedSearchPanel().setVisible(settingsButton.isSelected());
			getSearchResultsPanel().setVisible(true);
		}
		super.updateMenuSize();
		// The minimum width follows the new table's preferred width, so each tab change can resize
		// it.
		super.setMinWidth(getTable().getPreferredSize().width);
	}
	
	/**
	 * Renderer for every table cell; it adds nothing to CustomTableCellRenderer and returns itself
	 * as the component.
	 */
	private class DirectoryTableRender extends CustomTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			return this;
		}
	}

	/**
	 * Asks for confirmation with a count of 1, then deletes the one contact by its entry id
	 * through deletePersonalContacts. Null does nothing.
	 */
	public void deletePersonalContact(ContactItem ci){
		if(ci==null) return;
		int result =  ThemeDialog.showConfirmPane(
				Controller.getInstance().getDictionary().getPhrase("contact_confirm_delete_title"), 
				Controller.getInstance().getDictionary().getPhrase("contact_confirm_delete_content", "1")
				);
		if(result==JOptionPane.YES_OPTION){
			Vector<String> vct = new Vector<String>();
			vct.add(ci.getEntryID());
			deletePersonalContacts(vct);
		}
	}
	
	/**
	 * On a background thread, deletes the given entry ids from tblpersonaldirectory for the local
	 * user, then removes the same ids from the personal model. A null or empty list does nothing.
	 */
	public void deletePersonalContacts(final Vector<String> vct){
		if(vct==null || vct.size() == 0) return;
		Thread deletePersonal = new Thread(){
      		public void run(){
      			String sql = "DELETE FROM tblpersonaldirectory WHERE contact_user_id = " + 
      						Application.getInstance().getLocalUserId() + " AND " +
      						"contact_id IN (";
				try{
	      			String ids = "";
					// Each id is trimmed and parsed as a long; a parse failure is caught and
					// logged in place of running the delete. Example: ids ' 12' and '15' build
					// ',12,15', which becomes '12,15' after the leading comma is dropped. The
					// model removal below runs whether or not the database call succeeded.
					for(int i=0;i<vct.size();i++)
						ids += "," + Long.parseLong(vct.get(i).trim());
					if(ids.length()>0)
						ids = ids.substring(1);
					sql += ids + ")";

					Controller.getInstance().getDatabase().execute(sql);    		
				}catch(Exception e){
					Controller.getInstance().getLogger().LogException(e);
				}
				getPersonalDirectoryModel().removeRows(vct);
      		}
      	};
      	// The thread's own id goes into its name so each delete thread can be told apart in logs.
      	deletePersonal.setName("DeletePersonal-" + deletePersonal.getId());
      	deletePersonal.start();
	}
	
	/**
	 * Uses the number of selected rows in the confirmation text, then maps each selected view row
	 * to its model row and collects its entry id. Like export, it reads values from the personal
	 * model.
	 */
	public void deleteSelectedPersonalContacts(){
		if(getTable().getSelectedRowCount()<1) return;
		
		int result =  ThemeDialog.showConfirmPane(
				Controller.getInstance().getDictionary().getPhrase("contact_confirm_delete_title"), 
				Controller.getInstance().getDictionary().getPhrase("contact_confirm_delete_content", getTable().getSelectedRowCount()+"")
				);
		if(result==JOptionPane.YES_OPTION){
			Vector<String> vct = new Vector<String>();
			for(int i=0; i < getTable().getSelectedRows().length;i++){
				int row = getTable().convertRowIndexToModel(getTable().getSelectedRows()[i]);
				ContactItem ci = (ContactItem) getPersonalDirectoryModel().getValueAtRow(row);
				vct.add(ci.getEntryID());
			}
			deletePersonalContacts(vct);
		}
	}

	/**
	 * Show the edit dialog for a personal contact
	 * @param contactItem user contact that should be edited
	 */
	public void editPersonalContact(ContactItem contactItem) {
		Controller.getInstance().getLogger().LogDebug(getClass(),"editPersonalContact","Contact: "+contactItem);
		if(contactItem==null) return;
		try{
			EditPersonalEntryWindow editor = new EditPersonalEntryWindow();
			// Writes the contact to the database only when the editor returns true; the model is
			// refreshed either way.
			if(editor.editPersonalContact(contactItem))
				contactItem.writeToDatabase();
			getPersonalDirectoryModel().fireTableDataChanged();
		}catch(Exception ex){
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	
	protected void addExternalContact(){
		// The editor is owned by parentWindow and gets the company model.
		CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(parentWindow, null,getCompanyDirectoryModel());
		dlg.setVisible(true);
	}

	/**
	 * Takes the next value of tblpersonaldirectory_contact_id_seq as the new contact's id, builds
	 * a ContactItem with source 1, and opens the editor. Only when the editor returns true is the
	 * contact written and added as a row.
	 */
	public void addPersonalContact() {
		// Add new contact
		try{
			String objID =	Controller.getInstance().getDatabase().getNextSequenceValue("tblpersonaldirectory_contact_id_seq")+""; 
			// For a sequence value of 42, dn becomes SourceID=1ObjectID='42'.
			String dn = "SourceID=" + 1 + "ObjectID='" + objID + "'";
			ContactItem contact = new ContactItem(
				dn, Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(),
				Controller.getInstance().getUserManager()
				);
			contact.setContactSource(1);
			contact.setEntryID(objID);
			EditPersonalEntryWindow editor = new EditPersonalEntryWindow();
			if(editor.editPersonalContact(contact)){
				contact.writeToDatabase();
				getPersonalDirectoryModel().addRow(contact);
			}
		}catch(Exception ex){
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Cancels any pending timer first. Text that is too short stops the running search; otherwise
	 * a new timer runs doLiveSearch 800 ms later, on the timer's own thread rather than the Swing
	 * event thread.
	 */
	protected void doSearch(final boolean live) {
		final String searchFor = getSearchText();
		System.out.println("doSearch(" + live + "): " + searchFor);
		if(searchTimer != null){
			searchTimer.cancel();
			searchTimer = null;
		}
		// Empty text never searches, and live text needs at least CONTACT_DIRECTORY_SEARCH_LIMIT
		// characters. For example, a live 'jo' (2 < 3) stops the search, while a non-live 'jo' is
		// scheduled.
		if(searchFor.length() < 1 || (live && searchFor.length() < CONTACT_DIRECTORY_SEARCH_LIMIT)){
			if(_serverThread!=null)
				_serverThread.stopSearch();
			return;
		}
		// Delay the search so fast typing starts only one
		searchTimer = new Timer();
		searchTimer.schedule(new TimerTask() {
			public void run() {
				doLiveSearch(searchFor);
			}
		}, 800);
	}
	
	/**
	 * Off the search tab, filtering is left to ComponentPanel; on the search tab, typing starts a
	 * server search instead.
	 */
	public void updateRawFilter(boolean live){
		System.out.println("updateRawFilter:"+selectedMenu);
		if(selectedMenu != CONTACT_DIRECTORY_SEARCH){
			super.updateRawFilter(live);
		}else{
			// No search when user setting 150 is enabled
			if(Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(150).equals("1"))
				return;
			doSearch(live);
		}
	}
	
	/**
	 * Runs a directory search with the given text, or with the advanced search fields
	 * @param search text to search for
	 */
	protected void doLiveSearch(String search) {
		// Clears the old results and applies the scope panel's internal options before checking
		// the scope. A scope of -1 ends at once and restores the button and count. It expects
		// searchPanel and advancedSearchPanel to exist, which setSelectedMenu ensures on the
		// search tab.
		getSearchDirectoryModel().clear();
// 		Set internal options
		getSearchDirectoryModel().setInternalSearchOption(searchPanel.getOptionVal(), searchPanel.getInternalOptionVal());
		int scope = searchPanel.checkSearchScope();
		if(scope==-1){
			searchContactsFinishedUpdateUI();
			return;
		}
// Stop previous search thread
		if(_serverThread!=null)
			_serverThread.stopSearch();
		// While a thread runs, the button shows the stop label and carries the 'stop' command.
		advancedSearchPanel.getBtnSearch().setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
		advancedSearchPanel.getBtnSearch().setActionCommand("stop");
		
// Start new thread
		_serverThread = null;
		// Typed text takes priority and is saved to the history. With no text, the advanced keys
		// and limit are used only when that panel is showing.
		if(Application.notEmpty(search)){
			addSearchItem(search);
			_serverThread = new ServerSearchThread(search, searchPanel.isFullWord(), scope);
		}else if (advancedSearchPanel.isVisible()){
			_serverThread = new ServerSearchThread(
					advancedSearchPanel.getKeys(), 
					searchPanel.isFullWord(), scope,
					advancedSearchPanel.getLimit());
		}
		if(_serverThread!=null){
			// The model and this panel both listen: the model collects the rows, and this panel
			// updates the label.
			_serverThread.addSearchListener(getSearchDirectoryModel());
			_serverThread.addSearchListener(this);
			_serverThread.start();
		}
	}

	/**
	 * Called for each contact found; the label shows the model's row count rather than counting
	 * these calls.
	 */
	public void searchResultFound(ContactItem ci) {
		searchResults.setText(Controller.getInstance().getDictionary().getPhrase("directory_search_result", getSearchDirectoryModel().getRowCount()+""));
	}

	public void searchFinished() {
		// Acts only when the current _serverThread reports isSearchFinished.
		if(_serverThread!=null && _serverThread.isSearchFinished())
			searchContactsFinishedUpdateUI();
	}

	/**
	 * Restores the search label and command, and shows the final count. advancedSearchPanel is
	 * checked because it may not exist yet.
	 */
	private void searchContactsFinishedUpdateUI() {
		// Set search and clear buttons
		if(advancedSearchPanel != null){
			advancedSearchPanel.getBtnSearch().setText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
			advancedSearchPanel.getBtnSearch().setActionCommand("search");
		}
		
		searchResults.setText(Controller.getInstance().getDictionary().getPhrase("directory_search_result", getSearchDirectoryModel().getRowCount()+""));
	}
}

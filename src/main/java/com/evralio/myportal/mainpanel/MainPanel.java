/*
 * Builds a tabbed view: a top bar holding CardMenuButtons, plus a split-view button and a burger
 * button that open popups, and a card area showing the component of the selected tab. The tabs are
 * created from the given menu ids, using components from the main window; ids without a component
 * get no tab. setSelectedMenu is the single path for changing the tab: it stores the choice in
 * client settings, updates every button's selected state and swaps the card. Visibility changes
 * from pop-out, pop-in and the options menu all go through setVisibleMenu, which picks another tab
 * when the current one is hidden.
 */
package com.evralio.myportal.mainpanel;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.ComponentPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private SelectSplitViewMode selectSplitViewMode;
	private ThemeLabel splitViewLabel;
	private JPanel cardPanel;
	private int splitMode;
	private int view;
	/**
	 * Set in init when this panel holds menu 0 in a two-way split. It decides which settings key
	 * setSelectedMenu writes the selection to.
	 */
	private boolean secondView = false;
	private MainPanelOptionsMenu mainPanelOptionsMenu;
	private JPanel menus;
	private int[] menuIds;
	/**
	 * Stays -1 unless a created tab starts selected; init then falls back to the first menu id.
	 */
	private int defaultSelectedMenu = -1;
	
	public MainPanel(int[] menuIds, int splitMode, int view) {
		super(new BorderLayout());
		setOpaque(false);
		this.splitMode = splitMode;
		this.menuIds = menuIds;
		this.view = view;
		init();
	}
	
	/**
	 * Expects menuIds to be non-empty; an empty array makes menuIds[0] throw when no tab started
	 * selected.
	 */
	public void init() {
		menus = new JPanel();
		menus.setOpaque(false);
		menus.setLayout(new FlowLayout(FlowLayout.LEFT, 25, 0));
		
		cardPanel = new JPanel();
		cardPanel.setLayout(new BorderLayout());
		cardPanel.setOpaque(false);
		
		int selected1 = -1;
		int selected2 = -1;
		// Without a split, a stored tab outside 0 to 3 falls back to 3. With a two-way split both
		// stored keys are read unclamped; for other modes both stay -1.
		if(splitMode == SplitViewPanel.NO_SPLIT) {
			selected1 = Application.getInstance().getClientSettings().getInt("myPortalSelectedTab");
			if(selected1 < 0 || selected1 > 3)
				selected1 = 3;
		} else if(splitMode == SplitViewPanel.SPLIT_2_HORIZONTAL || splitMode == SplitViewPanel.SPLIT_2_VERTICAL) {
			selected1 = Application.getInstance().getClientSettings().getInt("myPortalSelectedTab");
			selected2 = Application.getInstance().getClientSettings().getInt("myPortalSelectedTab2");
		}
		
		// secondView is set only after createMenu has run for that id.
		for(int menuId : menuIds) {
			createMenu(menuId, selected1, selected2);
			if(menuId == 0 && (splitMode == SplitViewPanel.SPLIT_2_VERTICAL || splitMode == SplitViewPanel.SPLIT_2_HORIZONTAL)) 
				secondView = true;
		}
		
		// The last created tab whose checkSelected result was true wins; if none was, the first id
		// is used, even if it has no tab yet.
		if(defaultSelectedMenu == -1) {
			defaultSelectedMenu = menuIds[0];
		}
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setOpaque(false);
        
		selectSplitViewMode = new SelectSplitViewMode(splitMode);
		mainPanelOptionsMenu = new MainPanelOptionsMenu(this);
		
        splitViewLabel = new ThemeLabel(selectSplitViewMode.getDefaultIcon(splitMode), selectSplitViewMode.getSelectedIcon(splitMode));
        splitViewLabel.addMouseListener(new MouseAdapter() {
        	public void mousePressed(MouseEvent e) {
        		showSplitViewMenu();
        	}
        });
        
        
        ThemeLabel menuThemeLabel = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("BurgerMenu", 18, ThemeColors.getInstance().getTextColor()), 
        		ThemeIcons.getInstance().getThemeIconHover("BurgerMenu", 18));
        menuThemeLabel.addMouseListener(new MouseAdapter() {
        	public void mousePressed(MouseEvent e) {
        		showMenu();
        	}
        });
        
        splitViewLabel.setCursor(ThemeTools.getHandCursor());
        menuThemeLabel.setCursor(ThemeTools.getHandCursor());
        
        
        
        JPanel topRightButtonsPanel = new JPanel();
        GridLayout glaout = new GridLayout(1, 2);
        glaout.setHgap(15);
        topRightButtonsPanel.setLayout(glaout);
        topRightButtonsPanel.setOpaque(false);
        
        topRightButtonsPanel.add(splitViewLabel);
        topRightButtonsPanel.add(menuThemeLabel);
        
        topPanel.add(topRightButtonsPanel, BorderLayout.LINE_END);
		topPanel.add(menus, BorderLayout.LINE_START);
		
		topPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()), 
				BorderFactory.createEmptyBorder(0, 15, 0, 13)));
		
		add(topPanel, BorderLayout.NORTH);
		add(cardPanel, BorderLayout.CENTER);
		
		// The options menu must exist before this call, because setSelectedMenu ends up reading
		// visible-tab counts through it indirectly after init.
		setMinimumSize(new Dimension(370, 300));
		
		System.out.println("defaultSelectedMenu:" + defaultSelectedMenu);
		
		setSelectedMenu(defaultSelectedMenu);
		
		// Runs after a tab is selected, since it enables items based on the selected id and on the
		// number of visible tabs.
		mainPanelOptionsMenu.checkEnabledMenus();
	}
	
	public int[] getMenuIds() {
		return menuIds;
	}
	
	public SelectSplitViewMode getSelectSplitViewMode() {
        return selectSplitViewMode;
    }
	
	/**
	 * If the main window returns null for the id, no button is added and defaultSelectedMenu is
	 * left unchanged.
	 */
	private void createMenu(int menuId, int selected1, int selected2) {
		System.out.println(">>>>create CardMenuButton " + menuId);
		JComponent component = Application.getInstance().getMainWindow().getMenuComponent(menuId, false);
		if(component != null) {
			CardMenuButton menu = new CardMenuButton(component, menuId, component.getName(), checkSelected(menuId, selected1, selected2));
			menus.add(menu);
			
			System.out.println("CREATE CardMenuButton " + menuId + ", selected:" + menu.isSelected() + ", id:" + menu.getId());
			if(menu.isSelected())
				defaultSelectedMenu = menu.getId();
		}
	}
	
	/**
	 * In a four-way split every tab is created selected; the setSelectedMenu call at the end of
	 * init then leaves only one selected. Example: no split with stored tab 2 gives selected1 = 2
	 * and selected2 = -1, so only menu 2 starts selected.
	 */
	private boolean checkSelected(int menuId, int selected1, int selected2) {
		if(splitMode == SplitViewPanel.SPLIT_4)
			return true;
		
		if(menuId == selected1 || menuId == selected2)
			return true;
		
		return false;
	}
	
	/**
	 * Toggles the popup: x is the panel width minus the popup width, so the popup's right edge
	 * lines up with the panel's right edge, 50 pixels down.
	 */
	protected void showMenu() {
		if(mainPanelOptionsMenu.isPopupShown()) {
			mainPanelOptionsMenu.setVisible(false);
		} else {
			mainPanelOptionsMenu.show(this, this.getWidth() - mainPanelOptionsMenu.getPreferredSize().width, 50);
		}
	}
	
	protected void showSplitViewMenu() {
		if(selectSplitViewMode.isPopupShown()) {
        	selectSplitViewMode.setVisible(false);
        	
        } else {
        	// Shifted 40 pixels further left than the options popup, so it opens under the
        	// split-view button, which sits left of the burger button.
        	selectSplitViewMode.show(this, this.getWidth() - selectSplitViewMode.getPreferredSize().width - 40, 50);
        }
	}
	
	public void setSelectedMenu(int menuId) {
		System.out.println("setSelectedMenu:" + menuId + ", hasMenu:" + hasMenu(menuId));
		
		//Store Selected menu to open the same on application startup
		if(splitMode < SplitViewPanel.SPLIT_4) 
			Application.getInstance().getClientSettings().setInt(secondView ? "myPortalSelectedTab2" : "myPortalSelectedTab", menuId);
		
		// A tab is built on demand for an id that has none, such as one that was not created at
		// start-up. If the main window gives no component for it, no tab exists and none ends up
		// selected.
		if(!hasMenu(menuId))
			createMenu(menuId, 1, 1);
		
		//Update menus
		for(Component component : menus.getComponents()) {
			if(component instanceof CardMenuButton) {
				System.out.println("component: " + ((CardMenuButton)component).getId());
				((CardMenuButton)component).setSelected(menuId == ((CardMenuButton)component).getId());
				
				if(((CardMenuButton)component).isSelected()) {
					((CardMenuButton)component).setVisible(true);
					showCard(((CardMenuButton)component).getComponentPanel());
				}
			}
		}
	}
	
	/**
	 * Clears the card area first, so only one component is shown at a time. ComponentPanel
	 * instances are initialised with this panel's view value each time they are shown.
	 */
	private void showCard(JComponent component) {
		cardPanel.removeAll();
		if(component instanceof ComponentPanel) {
			((ComponentPanel)component).init(view);
		}
		cardPanel.add(component, BorderLayout.CENTER);
		cardPanel.revalidate();
		cardPanel.repaint();
	}
	
	/**
	 * Showing a tab also selects it. Hiding a tab leaves selected at -1, so the loop below picks a
	 * replacement.
	 */
	public void setVisibleMenu(int menuId, boolean visible) {
		int selected = visible ? menuId : -1;
		
		System.out.println("setVisibleMenu:" + menuId + ", visible:" + visible + ", newSelected:" + selected);
		for(Component component : menus.getComponents()) {
			if(component instanceof CardMenuButton && ((CardMenuButton)component).getId() == menuId) {
				((CardMenuButton)component).setVisible(visible);
			}
		}
		
		//Find a menu to select
		if(selected == -1) {
			// The loop keeps overwriting, so the last visible tab in bar order is chosen. Example:
			// tabs 0, 1 and 3 are visible and 1 is hidden, so 3 is selected. If no tab is visible,
			// nothing is selected and the card is left as it was.
			for(Component component : menus.getComponents()) {
				if(component instanceof CardMenuButton && ((CardMenuButton)component).isVisible()) {
					selected = ((CardMenuButton)component).getId();
				}
			}
		}
		
	
		if(selected > -1) { 
			setSelectedMenu(selected);
		}
	}

	/**
	 * Returns -1 when no tab is selected, for example before init finishes.
	 */
	public int getSelectedMenu() {
		for(Component component : menus.getComponents()) {
			if(component instanceof CardMenuButton && ((CardMenuButton)component).isSelected()) 
				return ((CardMenuButton)component).getId();
		}
		
		return -1;
	}
	
	/**
	 * Returns the first visible tab other than current, or -1 if current is the only visible one.
	 */
	public int getOtherVisibleMenu(int current) {
		for(Component component : menus.getComponents()) {
			if(component instanceof CardMenuButton && ((CardMenuButton)component).isVisible() && ((CardMenuButton)component).getId() != current) 
				return ((CardMenuButton)component).getId();
		}
		
		return -1;
	}
	
	public void popOutMenu(int menuId) {
		//Open new window
		Application.getInstance().getMainWindow().getMainViewManager().popOutWindow(menuId);
		
		//Hide menu
		setVisibleMenu(menuId, false);
	}
	
	/**
	 * The options menu is refreshed afterwards so the pop-out item and the checks follow the new
	 * count of visible tabs.
	 */
	public void popInMenu(int menuId) {
		System.out.println("popInMenu1111:" + menuId);
		setVisibleMenu(menuId, true);
		mainPanelOptionsMenu.checkEnabledMenus();
	}
	
	public int countVisibleMenus() {
		int visibile = 0;
		for(Component component : menus.getComponents()) {
			if(component instanceof CardMenuButton && ((CardMenuButton)component).isVisible()) 
				visibile++;
		}
		return visibile;
	}
	
	/**
	 * Checks the buttons actually created, while supportMenu checks the ids this panel was
	 * configured with; an id can pass supportMenu yet fail hasMenu when its component was null.
	 */
	public boolean hasMenu(int menuId) {
		for(Component component : menus.getComponents()) {
			if(component instanceof CardMenuButton && ((CardMenuButton)component).getId() == menuId) 
				return true;
		}
		return false;
	}
	
	public boolean supportMenu(int menuId) {
		for(int id : menuIds) {
			if(id == menuId)
				return true;
		}
		return false;
	}

	/**
	 * Updates only the first tab with that id; an id without a tab is ignored.
	 */
	public void updateNewItemsCount(int menuId, int numItems) {
		for(Component component : menus.getComponents()) {
			if(component instanceof CardMenuButton && ((CardMenuButton)component).getId() == menuId) {
				((CardMenuButton)component).updateNewItemsCount(numItems);
				return;
			}
		}
	}
}

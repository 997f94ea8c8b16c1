/*
 * Provides the burger popup for a MainPanel: one item pops the selected tab out into its own
 * window, and one check item per menu id shows or hides that view. Each action saves the view's
 * visibility through the main view manager and then either toggles its popout window or changes
 * the tab in MainPanel, and ends with checkEnabledMenus. checkEnabledMenus relies on the pop-out
 * item being at index 0 and the separator at index 1, with the view items after them. Each item's
 * check state comes from the view manager when the menu is built.
 */
package com.evralio.myportal.mainpanel;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeCheckMenuItem;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MainPanelOptionsMenu extends ThemePopupMenu implements ActionListener {
	 
	private static final long serialVersionUID = 1L;
	/**
	 * Holds a CustomMenuItem with id 100, so it can be compared by identity in actionPerformed.
	 */
	private ThemeMenuItem popInOut;
	private MainPanel mainPanel;
	
	public MainPanelOptionsMenu(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		setFont(ThemeFonts.getFont12());
		
		// Id 100 marks the pop-out item; createMenuItem leaves its check state alone.
		popInOut = createMenuItem(100, Application.getPhrase("pop_out_view", "Pop out View"));
		popInOut.setIcon(ThemeIcons.getInstance().getThemeIcon("PopOut", 16, ThemeColors.getInstance().getTextColor()));
		add(popInOut);
		
		//Add separator
		add(ThemeTools.createSeparator());
		
		//Add menus
		for(int menuId : mainPanel.getMenuIds()) {
			// Items are added in the order of mainPanel's menu ids, after the pop-out item and the
			// separator.
			add(createMenuItem(menuId, getTitle(menuId)));
		}
	}
	
	/**
	 * Ids 0 to 3 each map to their own dictionary phrase; any other id gets the fallback phrase.
	 */
	private String getTitle(int menuId) {
		if(menuId == 0) {
			return Controller.getInstance().getDictionary().getPhrase("show_journal");
		} else if(menuId == 1) {
			return Controller.getInstance().getDictionary().getPhrase("show_vm");
		} else if(menuId == 3) {
			return Controller.getInstance().getDictionary().getPhrase("show_directories");
		} else if(menuId == 2) {
			return Controller.getInstance().getDictionary().getPhrase("show_faxes");
		}
		
		return Controller.getInstance().getDictionary().getPhrase("conference_active_status_unknown");
	}
	
    /**
     * Every item, the pop-out one included, reports to this menu's actionPerformed.
     */
    private CustomMenuItem createMenuItem(int id, String title) {
    	CustomMenuItem menu = new CustomMenuItem(id, title);
        menu.addActionListener(this);
        
        if(id != 100)
        	menu.setSelected(Application.getInstance().getMainWindow().getMainViewManager().isCompVisible(id));
      
        return menu;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if(actionEvent.getSource() instanceof CustomMenuItem) {
        	CustomMenuItem menu = (CustomMenuItem) actionEvent.getSource();
            
        	// Identity comparison; the pop-out item is the only CustomMenuItem stored in popInOut.
        	if(menu == popInOut) {
	    		//Aktiv komponent popout
	    		int selected = mainPanel.getSelectedMenu();
	    		setPopOutMenu(selected);
	        	mainPanel.popOutMenu(selected);
	    	} else {
	    		//Visa/Dölj komponent
	    		menu.setSelected(!menu.isSelected());
	    		Application.getInstance().getMainWindow().getMainViewManager().saveCompVisibility(menu.getId(), menu.isSelected());
	    		
	    		// A view open in its own window is shown or hidden there, and its tab in MainPanel
	    		// stays as it is.
	    		if(Application.getInstance().getMainWindow().getMainViewManager().isCompPopoutWindow(menu.getId())) {
	    			Application.getInstance().getMainWindow().getMainViewManager().setVisibleWindow(menu.getId(), menu.isSelected());
	    		} else {
	    			mainPanel.setVisibleMenu(menu.getId(), menu.isSelected());
	    		}
	    	}
            
	    	checkEnabledMenus();
        }
        
    }
    
    /**
     * Starts at index 2 to skip the pop-out item and the separator; only the first item with the
     * matching id is marked.
     */
    private void setPopOutMenu(int selected) {
    	for(int i=2; i<getComponentCount(); i++) {
    		if(getComponent(i) instanceof CustomMenuItem) {
    			if(((CustomMenuItem)getComponent(i)).getId() == selected) {
    				((CustomMenuItem)getComponent(i)).setPopOut(true);
    				return;
    			}
    		}
    	}
    }
    
    /**
     * The pop-out item is enabled only when more than one tab is visible, so the last visible tab
     * cannot be popped out. Example: with one visible tab, the pop-out item and the selected
     * view's item are both disabled, and the other items stay enabled.
     */
    public void checkEnabledMenus() {
		int visibleMenus = mainPanel.countVisibleMenus();
		popInOut.setEnabled(visibleMenus > 1);
		int selected = mainPanel.getSelectedMenu();
		
		//Check visibility on Split options
		Application.getInstance().getMainWindow().getMainViewManager().checkVisibleSplitOptions();
		
		for(int i=2; i<getComponentCount(); i++) {
			if(getComponent(i) instanceof CustomMenuItem) {
				CustomMenuItem menu = (CustomMenuItem)getComponent(i);
				System.out.println("Menu[" + menu.getId() + "] - " + menu.isVisible() + ", visible:" + visibleMenus + ", selected:" + selected);
				menu.setVisible(true);
				// Disabling the selected view's item when it is the only visible tab keeps the
				// user from hiding the last tab. The popOut flag is cleared here once that view is
				// back as the selected tab.
				if(menu.getId() == selected) {
					menu.setEnabled(visibleMenus > 1);
					menu.setPopOut(false);
				} else if(menu.isPopOut()) {
					menu.setEnabled(true);
				} else {
					menu.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Check menu item that carries the view id it controls and a popOut flag. The flag is set by
	 * setPopOutMenu and cleared by checkEnabledMenus.
	 */
	private class CustomMenuItem extends ThemeCheckMenuItem {

		private static final long serialVersionUID = 1L;
		private int id;
		private boolean popOut;
		
		public CustomMenuItem(int id, String title) {
			super(title);
			this.id = id;
			popOut = false;
		}
		
		public int getId() {
			return id;
		}

		public boolean isPopOut() {
			return popOut;
		}

		public void setPopOut(boolean popOut) {
			this.popOut = popOut;
		}		
    }
}

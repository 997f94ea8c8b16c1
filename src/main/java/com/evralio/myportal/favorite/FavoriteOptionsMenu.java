/*
 * Popup menu of favorites-panel options: hide the panel, show it on the left or right, pop it out
 * or back in, toggle recent contacts, add a group, and choose one of three sort orders. Every item
 * sends its action to actionPerformed, which matches the source and calls the main window or the
 * favorite manager. Item visibility follows the panel's mode: popOutFavorites and popInFavorites
 * swap the pop items and hide or restore the placement and hide items, while setDisplayPosition
 * syncs the placement check with the panel's side.
 */
package com.evralio.myportal.favorite;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeCheckMenuItem;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
* <p>Description: Options menu of the favorites panel</p>
* 
**/
public class FavoriteOptionsMenu extends ThemePopupMenu implements ActionListener{

	private static final long serialVersionUID = 1L;
	private ThemeMenuItem hideMenu, popOutMenu, popInMenu, newGroup;
	/**
	 * Check items whose selection is set explicitly in code by actionPerformed, setSortingMethod
	 * and setDisplayPosition.
	 */
	private ThemeCheckMenuItem showRightMenu, recentContacts, sortByFirstName, sortByLastName, sortByUserDefine;
	
	public FavoriteOptionsMenu(boolean showRecentContacts){
		
		hideMenu = createMenuItem(Application.getPhrase("favorites_hide", "Hide Favorites"));

		popOutMenu = createMenuItem(Application.getPhrase("favorites_pop_out", "Pop out Favorites"));
		popOutMenu.setIcon(ThemeIcons.getInstance().getThemeIcon("PopOut", 16, ThemeColors.getInstance().getTextColor()));
		
		popInMenu = createMenuItem(Application.getPhrase("favorites_pop_in", "Pop in Favorites"));
		
		newGroup = createMenuItem(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_new_title"));
		newGroup.setIcon(ThemeIcons.getInstance().getThemeIcon("Add", 16, ThemeColors.getInstance().getTextColor()));
		
		popInMenu.setVisible(false);

		// Starts unchecked; setDisplayPosition sets its real state.
		showRightMenu = createMenuItem(Application.getPhrase("show_on_the_right", "Show on the Right"), false);

		recentContacts = createMenuItem(Controller.getInstance().getDictionary().getPhrase("recent_contacts"), showRecentContacts);
		
		// 2 = first name, 1 = last name, 0 = user defined
		int sortingMethod = 2;
		// If reading the stored method throws, the error is logged and the default of 2 keeps
		// first-name sorting checked.
		try{
			sortingMethod = Controller.getInstance().getFavoriteManager().getSortingMethod();
		}catch (Exception e) {
			Controller.getInstance().getLogger().LogError(getClass(), "()", "Error getting sorting method: " + e.getMessage());
		}
		
		sortByFirstName = createMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_first"), sortingMethod == 2);
		sortByLastName = createMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_last"), sortingMethod == 1);
		sortByUserDefine = createMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_user"), sortingMethod == 0);
		
		
		add(hideMenu);
		add(showRightMenu);
		add(popOutMenu);
		add(popInMenu);
		
		add(ThemeTools.createSeparator());
		add(recentContacts);
		add(ThemeTools.createSeparator());
		add(newGroup);
		add(ThemeTools.createSeparator());

		add(sortByFirstName);
		add(sortByLastName);
		add(sortByUserDefine);
		
		pack();
	}
	
	/**
	 * Plain item; the overload below creates a check item with an initial selection. Both register
	 * this menu as the listener.
	 */
	private ThemeMenuItem createMenuItem(String title){
		ThemeMenuItem menu = new ThemeMenuItem(title);
		menu.addActionListener(this);
		return menu;
	}

	private ThemeCheckMenuItem createMenuItem(String title, boolean selected){
		ThemeCheckMenuItem menu = new ThemeCheckMenuItem(title);
		menu.addActionListener(this);
		menu.setSelected(selected);
		return menu;
	}
	
	public void actionPerformed(ActionEvent actionEvent){
		if (actionEvent.getSource() instanceof JMenuItem){
			if (actionEvent.getSource() == hideMenu){
				Application.getInstance().getMainWindow().hideFavorites();
			}else if (actionEvent.getSource() == showRightMenu){
				// The check is set to the opposite of what it reads: selected moves the panel left
				// and clears the check, unselected moves it right and sets the check.
				if (showRightMenu.isSelected()){ // move to the left...
					showRightMenu.setSelected(false);
					Application.getInstance().getMainWindow().showFavoritesLeft();
				}else{
					showRightMenu.setSelected(true);
					Application.getInstance().getMainWindow().showFavoritesRight();
				}
			}else if (actionEvent.getSource() == popOutMenu){
				popOutFavorites();
			}else if (actionEvent.getSource() == popInMenu){
				popInFavorites(false);
			}else if (actionEvent.getSource() == sortByFirstName){
				setSortingMethod(2);
			}else if (actionEvent.getSource() == sortByLastName){
				setSortingMethod(1);
			}else if (actionEvent.getSource() == sortByUserDefine){
				setSortingMethod(0);
			}else if (actionEvent.getSource() == recentContacts){
				// Flips the check, then passes the new state to the main window.
				recentContacts.setSelected(!recentContacts.isSelected());
				Application.getInstance().getMainWindow().showRecentContacts(recentContacts.isSelected());
			}else if (actionEvent.getSource() == newGroup){
				Application.getInstance().getMainWindow().getFavoritePanel().addGroup();
			}
		}
	}
	
	/**
	 * Updates all three checks so exactly the one matching i is selected, then stores i; if
	 * storing throws, the error is logged and the checks stay changed.
	 */
	private void setSortingMethod(int i){
		sortByFirstName.setSelected(i == 2);
		sortByLastName.setSelected(i == 1);
		sortByUserDefine.setSelected(i == 0);
		try{
			Controller.getInstance().getFavoriteManager().setSortingMethod(i);
		}catch (Exception e) {
			Controller.getInstance().getLogger().LogError(getClass(), "setSortingMethod()", "Error setting sorting method (" + i + "): " + e.getMessage());
		}
	}

	public void popOutFavorites(){
		// While popped out, only pop-in is offered, and the hide and placement items are hidden.
		popInMenu.setVisible(true);
		popOutMenu.setVisible(false);
		showRightMenu.setVisible(false);
		hideMenu.setVisible(false);
		Application.getInstance().getMainWindow().popOutFavorites();
	}
	
	/**
	 * With menusOnly true, the items are restored without asking the main window to pop the panel
	 * back in.
	 */
	public void popInFavorites(boolean menusOnly){
		popInMenu.setVisible(false);
		popOutMenu.setVisible(true);
		showRightMenu.setVisible(true);
		hideMenu.setVisible(true);
		if (!menusOnly){
			Application.getInstance().getMainWindow().popInFavorites();
		}
	}


	/**
	 * Set menu based on the position of the fav panel (1 = left, 2 = right)
	 */
	public void setDisplayPosition(int favPosition){
		// Position 1 shows the item unchecked with no icon, 2 shows it checked with the accept
		// icon, and any other value hides it.
		if (favPosition == 1) {
			showRightMenu.setVisible(true);
			showRightMenu.setSelected(false);
			showRightMenu.setIcon(null);
		} else if (favPosition == 2) {
			showRightMenu.setVisible(true);
			showRightMenu.setSelected(true);
			showRightMenu.setIcon(ThemeIcons.getInstance().getAcceptMenuIcon());
		}else{
			showRightMenu.setVisible(false);
		}
	}
	
}

/*
 * Builds a popup menu with one item per dictionary language that is marked for display, each
 * showing the display name and a 24x24 flag icon. An item's component name carries the language
 * short name. Choosing an item hands that short name, the item text and the icon back to the login
 * window.
 */
package com.evralio.login;

import com.evralio.application.Application;
import com.evralio.theme.ThemeController;
import com.evralio.theme.components.ThemeMenuItem;

import evralio.vsl.backend.tools.Language;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class SelectLanguageMenu extends JPopupMenu implements ActionListener 
{
	private static final long serialVersionUID = 1L;
	private LoginWindow loginWindow;
	
	public SelectLanguageMenu(LoginWindow loginWindow)
	{
		this.loginWindow =loginWindow;
		Vector<Language> languages = Application.getInstance().getDictionary().getLanguages();
		for(int i=0; i<languages.size(); i++)
		{
			if(languages.get(i).isDisplayLanguage())
			{
				ThemeMenuItem menu = new ThemeMenuItem(languages.get(i).getDisplayname());
				// The short name stored here is read back in actionPerformed to identify the
				// chosen language.
				menu.setName(languages.get(i).getShortname());
				// Keeps the item's natural width but fixes its height at 28 px to fit the 24 px
				// flag.
				menu.setPreferredSize(new Dimension(menu.getPreferredSize().width, 28));
				ImageIcon image = ThemeController.getThemeConfiguration().getImageIcon(Application.getInstance().getDictionary().getLanguageFlag(languages.get(i).getShortname()), 24, 24);
				menu.setIcon(image);
				menu.addActionListener(this);
				
			    this.add(menu);
			}
		}
	}
	
	public void actionPerformed(ActionEvent actionEvent) 
	{
		// The check guards the cast, since only ThemeMenuItem sources carry a language short name.
		if(actionEvent.getSource() instanceof ThemeMenuItem)
		{
			ThemeMenuItem menu = (ThemeMenuItem)actionEvent.getSource();
			String languageShortName = menu.getName();
			loginWindow.setSelectedLanguage(languageShortName, menu.getText(), menu.getIcon());
		}
	}
}

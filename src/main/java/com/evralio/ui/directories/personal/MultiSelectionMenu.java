/*
 * Popup menu for several selected personal contacts, with remove and export entries whose labels
 * come from the dictionary and whose clicks this class handles itself. actionPerformed tells the
 * two items apart by event source and forwards to ComponentDirectories, which carries out the
 * removal or export.
 */
package com.evralio.ui.directories.personal;

import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.directories.ComponentDirectories;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class MultiSelectionMenu extends JPopupMenu implements ActionListener {
	private static final long serialVersionUID = 1L;
	private ThemeMenuItem menuRemove;
	private ThemeMenuItem menuExport;
	private ComponentDirectories componentDirectories;

	public MultiSelectionMenu(ComponentDirectories componentDirectories) {
		this.componentDirectories = componentDirectories;
		init();
	}

	/**
	 * actionPerformed compares the event source with these two fields, so they must be the same
	 * instances added to the menu and given this listener.
	 */
	private void init() {
		menuRemove = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		menuRemove.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());  
		menuExport = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("Export"));
		menuExport.setIcon(ThemeIcons.getInstance().getThemeIcon("Export", 16));
		add(menuRemove);	
		add(menuExport);
		
		menuRemove.addActionListener(this);
		menuExport.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == menuRemove) {
			componentDirectories.deleteSelectedPersonalContacts();
		} else if (evt.getSource() == menuExport) {
			componentDirectories.exportContacts(false);
		}
	}

}

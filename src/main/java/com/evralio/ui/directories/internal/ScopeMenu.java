/*
 * Builds the popup menu for the internal directory table: four scope check items that select which
 * kinds of entries appear, and a submenu of check items that show or hide columns. Scope items
 * carry id -1 and column items their column id, and actionPerformed uses that id to choose between
 * the two paths. A scope change is turned into the bit mask 2/4/8/16, saved as
 * "searchInternalOptions" and passed to the table's InternalDirectoryModel, which rebuilds its
 * rows. init reads the saved mask back into the check items.
 */
package com.evralio.ui.directories.internal;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeCheckMenuItem;
import com.evralio.theme.components.ThemeMenu;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.table.CustomTable;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ScopeMenu extends ThemePopupMenu implements ActionListener {
	private static final long serialVersionUID = 1L;	
	private ThemeCheckMenuItem _chkInternalUsers;
	private ThemeCheckMenuItem _chkInternalVirtualUsers;
	private ThemeCheckMenuItem _chkInternalGroups;
	private ThemeCheckMenuItem _chkInternalUCDGroups;
	private CustomTable table;		
	
	public ScopeMenu(CustomTable table){
		this.table = table;		
		_chkInternalUsers = new ThemeCheckMenuItem(Controller.getInstance().getDictionary().getPhrase("contacts_users"));
		_chkInternalVirtualUsers = new ThemeCheckMenuItem(Controller.getInstance().getDictionary().getPhrase("contacts_virtual_users"));
		_chkInternalGroups = new ThemeCheckMenuItem(Controller.getInstance().getDictionary().getPhrase("groups"));
		_chkInternalUCDGroups = new ThemeCheckMenuItem(Controller.getInstance().getDictionary().getPhrase("contacts_ucd_groups"));
		_chkInternalUsers.addActionListener(this); // Add listener
		_chkInternalVirtualUsers.addActionListener(this); // Add listener
		_chkInternalGroups.addActionListener(this); // Add listener
		_chkInternalUCDGroups.addActionListener(this); // Add listener
		// Id -1 marks scope items, so actionPerformed never treats them as column toggles.
		_chkInternalUsers.setId(-1);
		_chkInternalVirtualUsers.setId(-1);
		_chkInternalGroups.setId(-1);
		_chkInternalUCDGroups.setId(-1);
		this.add(_chkInternalUsers);
		this.add(_chkInternalVirtualUsers);
		this.add(_chkInternalGroups);
		this.add(_chkInternalUCDGroups);
		ThemeMenu showColumns = new ThemeMenu(Application.getPhrase("show_table_columns", "Show Columns"), 100);
		// A column item starts checked when its id is present in the saved column order.
		Vector<String> vct = Application.getInstance().getClientSettings().getVector("ORDERTBLInternal");	 
		showColumns.add(createCheckMenuItem(1,Controller.getInstance().getDictionary().getPhrase("return_time"),vct.contains("1")));
		showColumns.add(ThemeTools.createSeparator());
		showColumns.add(createCheckMenuItem(4,Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),vct.contains("4")));
		showColumns.add(createCheckMenuItem(5,Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"),vct.contains("5")));
		showColumns.add(createCheckMenuItem(6,Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"),vct.contains("6")));
		showColumns.add(createCheckMenuItem(7,Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"),vct.contains("7")));		
		showColumns.add(createCheckMenuItem(8,Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"),vct.contains("8")));
		showColumns.add(createCheckMenuItem(9,Controller.getInstance().getDictionary().getPhrase("table_headings_fax"),vct.contains("9")));
		showColumns.add(ThemeTools.createSeparator());
		showColumns.add(createCheckMenuItem(10,Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"),vct.contains("10")));	
		showColumns.add(ThemeTools.createSeparator());
		showColumns.add(createCheckMenuItem(11,Controller.getInstance().getDictionary().getPhrase("table_headings_department"),vct.contains("11")));
		showColumns.add(createCheckMenuItem(12,Controller.getInstance().getDictionary().getPhrase("table_headings_site"),vct.contains("12")));
		this.add(ThemeTools.createSeparator());
		this.add(showColumns);		
		init();
	}	
	
	private ThemeCheckMenuItem createCheckMenuItem(int id,String text, boolean selected){
		ThemeCheckMenuItem menu = new ThemeCheckMenuItem(text);
		menu.setId(id);
		menu.setSelected(selected);
		menu.addActionListener(this);	
		return menu;
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof ThemeCheckMenuItem) {
			((ThemeCheckMenuItem) e.getSource()).setSelected(!((ThemeCheckMenuItem) e.getSource()).isSelected());
			int id = ((ThemeCheckMenuItem) e.getSource()).getId();
			System.out.println("ID:" + id);
			// Column items hide or show their column and return early, leaving the scope mask
			// untouched.
			if (id > -1) {
				table.setHideColumn(id, !((ThemeCheckMenuItem) e.getSource()).isSelected());
				return;
			}
		}		
		// At least one scope stays on: clearing all four re-enables users.
		if ((!_chkInternalUsers.isSelected()) && (!_chkInternalVirtualUsers.isSelected()) && (!_chkInternalGroups.isSelected()) && (!_chkInternalUCDGroups.isSelected())){
			_chkInternalUsers.setSelected(true);
		}
		int internalVal = getInternalOptionVal();
		Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed",	"getInternalOptionVal:" + internalVal);
		
		// The mask is saved before the model rebuild, so a later init or new model reads the same
		// value.
		Application.getInstance().getClientSettings().setInt("searchInternalOptions", internalVal);
		if(table.getModel() instanceof InternalDirectoryModel){
			((InternalDirectoryModel)table.getModel()).setInternalSearchOptions(internalVal);
		}
		// Writes the mask back into the items so their checks match what was saved.
		setInternalOptionVal(internalVal);
	}

	/**
	 * Example: users and groups checked give 2 + 8 = 10.
	 */
	public int getInternalOptionVal() {
		 int val = 0;
		if (_chkInternalUsers.isSelected()){
			val = val +2;
		}
		if (_chkInternalVirtualUsers.isSelected()){
			val = val + 4;
		}
		if (_chkInternalGroups.isSelected()){
			val = val + 8;
		} 
		if (_chkInternalUCDGroups.isSelected()){
			val = val + 16;
		} 
		return val;
	}

	public void init(){
		int val = Application.getInstance().getClientSettings().getInt("searchInternalOptions");
		setInternalOptionVal(val);
	}
	
	public void setInternalOptionVal(int val) {
		_chkInternalUCDGroups.setSelected((val & 16) == 16);
		_chkInternalGroups.setSelected((val & 8) == 8);
		_chkInternalVirtualUsers.setSelected((val & 4) == 4);
		// Users count as checked for any value of 2 or less, so an unset setting of 0 shows users,
		// the same rule the model uses.
		_chkInternalUsers.setSelected((val <= 2) || ((val & 2) == 2));
	}	
}

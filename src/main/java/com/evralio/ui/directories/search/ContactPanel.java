/*
 * Base panel that carries one contact and an optional options component whose visibility can be
 * toggled. getContactNumber formats the contact's first available phone for display, or returns an
 * empty string when no contact is set.
 */
package com.evralio.ui.directories.search;

import com.evralio.application.Application;

import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Component;

import javax.swing.JPanel;

public class ContactPanel extends JPanel {	
	private static final long serialVersionUID = 1L;
    protected ContactItem contact = null;
    private Component options = null;
	
    public ContactPanel()
	{
    	super();
	}
	
	public ContactItem getContactItem(){
		return this.contact;
	}

	public void setContactItem(ContactItem  contact){
		this.contact = contact;
	}

	/**
	 * @param comp the options component
	 */
	public void setOptionsComponent(Component comp) {
	    this.options = comp;
	}
	
	public void setOptionsComponentVisible(boolean visible) {
	    if (options != null) {
	    	options.setVisible(visible);
	    }
	}
	
	/**
	 * Public and starts at -1; nothing in this class assigns it.
	 */
	public int index = -1;
	
    public String getContactNumber() {
        if (contact != null) {
            return Application.getDisplayNumber(contact.getFirstAvailablePhone());
        } else {
    	    return "";
        }
    }
}

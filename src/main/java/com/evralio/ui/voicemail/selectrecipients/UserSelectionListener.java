package com.evralio.ui.voicemail.selectrecipients;

import evralio.vsl.backend.users.UserItem;

import java.util.Vector;

/**
 * All objects in the project that want to listen to the user departments and user items will have to implement
 * this method.
 */
public interface UserSelectionListener
{
	/**
	 * The selection for the user has changed.
	 * @param selectedNodes Vector - A list of UserGroupNode objects for the selected departments.
	 * @param selectedUsers Vector - A list of UserItem objects for the selected users.
	 */
	public void itemSelectionChanged(Vector<UserGroupNode> selectedNodes, Vector<UserItem> selectedUsers);
};

/*
 * Contract for a table model that holds a grouping mode, a filter code and search text.
 */
package com.evralio.ui.journal.model;

public interface ICallHistoryTableModel {

	public void setGroupMode(int newGroupByMode);
	
	public int getGroupMode();

	public String getFilterParams();
		
	public int getFilterMode();

	public void setFilterMode(int CallHistoryFilterType, String txtFilter);

}

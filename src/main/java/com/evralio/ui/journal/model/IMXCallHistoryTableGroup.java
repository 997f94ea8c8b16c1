/*
 * One group row in a grouped call-history table, holding its member rows in a sorted set so they
 * stay in the order their own compareTo defines. Groups order among themselves by a separate
 * string sorting key set together with the display key. Child lookups walk the set linearly,
 * either by object identity or by call ID.
 */
package com.evralio.ui.journal.model;

import com.evralio.ui.components.grouptable.IGroupNode;
import com.evralio.ui.components.grouptable.IItemNode;

import evralio.vsl.backend.callsjournal.CallHistoryItem;

import java.util.SortedSet;
import java.util.TreeSet;

public class IMXCallHistoryTableGroup implements IGroupNode<IMXCallHistoryTableItem>, Comparable<IMXCallHistoryTableGroup> {

    private boolean expanded = false;
	private Object key;
	private String sortingKey = "";
	
	/**
	 * The set drops any row whose compareTo returns 0 against an existing one; item rows break
	 * ties by call ID, so only rows for the same call collapse.
	 */
	private SortedSet<IMXCallHistoryTableItem> children = new TreeSet<IMXCallHistoryTableItem>();

	
   /**
     * @see IGroupNode#getText
     */
	public String getText() {
		// Shows the key with the member count, e.g. key "Today" with 3 rows gives "Today (3)"; key
		// is null until setKey has been called.
		return key.toString() + " (" + children.size() + ")";		
	}

    /**
     * @see IGroupNode#isExpanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @see IGroupNode#setExpanded
     */
    public void setExpanded(boolean expan) {
        expanded = expan;
    }

	public SortedSet<IMXCallHistoryTableItem> getChildren() {
		return children;
	}

	public int getChildIndex(IItemNode<?> item) {
		int index = 0, result = -1;
		for (IMXCallHistoryTableItem t : children) {
			// Matches by reference, not equals; the index follows sorted order, and -1 means the
			// row is not in this group.
			if (t == item) {
				result = index;
				break;
			}
			
			index++;
		}
		
		return result;
	}
	
	public Object getKey() {
		return key;
	}
	
	public void setKey(Object key, String sortingKey) {
		this.key = key;
		this.sortingKey = sortingKey;
	}

	public String getSortingKey() {
		return sortingKey;
	}

	public int compareTo(IMXCallHistoryTableGroup grp) {
		return sortingKey.compareTo(grp.getSortingKey());		
	}
	
	public IMXCallHistoryTableItem getChildItem(CallHistoryItem cItem) {
		for (IMXCallHistoryTableItem tItem : children) {
			// Matches only on call ID, so any row wrapping a call with that ID is returned,
			// whichever item object it holds.
			if (tItem.getDataItem().getCallID() == cItem.getCallID()) {
				return tItem;
			}
		}
		
		return null;
	}
	
	public IMXCallHistoryTableItem getChildItem(int id) {
		for (IMXCallHistoryTableItem tItem : children) {
			if (tItem.getDataItem().getCallID() == id) {
				return tItem;
			}
		}
		
		return null;
	}


}

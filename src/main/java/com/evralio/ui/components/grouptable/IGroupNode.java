/*
 * Group row contract covering display text, the expanded flag, sorted children and a child's
 * position, which the model uses to compute row offsets.
 */
package com.evralio.ui.components.grouptable;

import java.util.SortedSet;

public interface IGroupNode<TI extends IItemNode<? extends Object>> extends
		IGroupTableRow {
	public String getText();

	public boolean isExpanded();

	public void setExpanded(boolean expanded);

	public SortedSet<TI> getChildren();

	public int getChildIndex(IItemNode<? extends Object> item);

	public String getSortingKey();
}

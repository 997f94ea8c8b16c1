/*
 * Item row that supplies cell values per column and compares with other items.
 */
package com.evralio.ui.components.grouptable;

public interface IItemNode<T> extends IGroupTableRow, Comparable<IItemNode<T>> {
	public Object getColumn(int column);

	public T getDataItem();
}

/*
 * Holds one column's title, position and id, with a shown flag that starts true only when the
 * index is zero or more.
 */
package com.evralio.ui.components.table;

public class CustomColumnHeader {
	private String title;
	private int index;
	private int id;
	private boolean shown = false;

	public CustomColumnHeader(int index, int id, String title) {
		this.index = index;
		this.id = id;
		this.title = title;
		shown = index > -1 ? true : false;
		System.out.println(toString());
	}

	public String getTitle() {
		return title;
	}

	public int getIndex() {
		return index;
	}

	public int getId() {
		return id;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	@Override
	public String toString() {
		// Joins index, id and title with commas; for example, index 2, id 5 and title Name give
		// 2,5,Name.
		return new StringBuilder(String.valueOf(this.getIndex())).append(",").append(this.getId()).append(",")
				.append(this.getTitle()).toString();
	}
}

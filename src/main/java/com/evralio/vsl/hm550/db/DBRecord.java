/*
 * Holds one row as an ordered vector of columns, empty at the start; setColumns stores the
 * caller's vector itself.
 */
package com.evralio.vsl.hm550.db;

import java.util.Vector;

public class DBRecord {
	private Vector<DBColumn> columns = new Vector<DBColumn>();

	public Vector<DBColumn> getColumns() {
		return columns;
	}

	public void setColumns(Vector<DBColumn> columns) {
		this.columns = columns;
	}
}

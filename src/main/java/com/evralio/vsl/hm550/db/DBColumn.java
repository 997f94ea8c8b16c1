/*
 * Holds one column of a record: its name, an integer type code, and separate number and string
 * slots, which are set and read with no checks.
 */
package com.evralio.vsl.hm550.db;

public class DBColumn {
	/**
	 * Starts empty, while stringValue starts null until it is set.
	 */
	private String columnName="";
	private int dataType;
	private long numberValue;
	private String stringValue;

	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public long getNumberValue() {
		return numberValue;
	}
	public void setNumberValue(long numberValue) {
		this.numberValue = numberValue;
	}
	public String getStringValue() {
		return stringValue;
	}
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}

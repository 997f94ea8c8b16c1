/*
 * Callback receiving the formatted date string of a clicked DatePanel day.
 */
package com.evralio.ui.components;

public interface DatePickerListener 
{
	public void dateSelected(String value);
}

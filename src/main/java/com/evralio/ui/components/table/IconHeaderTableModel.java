/*
 * Lets a table model supply an icon for each column header.
 */
package com.evralio.ui.components.table;

import javax.swing.ImageIcon;

public interface IconHeaderTableModel {


	public ImageIcon getIcon(int column); 
	
}

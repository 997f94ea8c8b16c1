/*
 * JLabel that remembers an explicitly set color and returns it, falling back to the current
 * foreground when none was set.
 */
package com.evralio.ui.components;

import java.awt.Color;

import javax.swing.JLabel;

public class CustomLabel extends JLabel {


	private static final long serialVersionUID = 1L;
	private Color color = null;
	
	public CustomLabel() {
	}
	
	public void setColor(Color c) {
		color = c;
		setForeground(c);
	}
	
	public Color getColor() {
		if (color != null) {
			return color;
		} else {
			return getForeground();
		}
	}

}

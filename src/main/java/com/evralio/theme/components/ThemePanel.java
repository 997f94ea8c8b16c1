package com.evralio.theme.components;

import com.evralio.theme.ThemeController;
import com.evralio.theme.template.ThemeBrush;
import com.evralio.theme.tools.ThemeTools;

import java.awt.Graphics;
import java.awt.MultipleGradientPaint;

import javax.swing.JPanel;

/**
 * Panel filled with the theme's WindowBackground brush: a solid brush becomes the background
 * colour, a gradient brush is painted over the whole panel, and an empty brush leaves the panel
 * transparent.
 */
public class ThemePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private ThemeBrush gradientBrush = null;

	public ThemePanel() {
		super();
		updateBackground();
	}

	/**
	 * Reads the WindowBackground brush again, for example after the theme changed.
	 */
	public void updateBackground() {
		ThemeBrush brush = ThemeController.getThemeConfiguration().getComponentBrush("WindowBackground");
		// setBackground hands gradient brushes back, so they are painted in paintComponent.
		gradientBrush = ThemeTools.setBackground(brush, this);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// super paints the solid background colour first, and any gradient is drawn over it.
		super.paintComponent(g);
		if (gradientBrush != null) {
			MultipleGradientPaint paint;
			// Brush type 3 is radial, every other gradient type is linear.
			if (gradientBrush.getType() == 3) {
				// The paint is built from the current size on every paint, so it stretches with
				// the panel.
				paint = ThemeTools.createRadialGradientPaint(gradientBrush, getWidth(), getHeight());
			} else {
				paint = ThemeTools.createLinearGradientPaint(gradientBrush, getWidth(), getHeight());
			}
			ThemeTools.drawGradiantPaint(g, this, paint);
		}
	}
}

package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * Push button painted with the theme's button brushes: ButtonBackground normally,
 * ButtonHighlightBackground under the mouse, ButtonPressedBackground while pressed and
 * ButtonDisabledBackground when disabled, each with the matching foreground and border.
 */
public class ThemeButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ThemeButton() {
		this("");
	}

	public ThemeButton(String text) {
		super(text);
		setFont(ThemeFonts.getFont12());
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
		setRolloverEnabled(true);
		setCursor(ThemeTools.getHandCursor());
		setBorder(BorderFactory.createEmptyBorder(5, 12, 5, 12));
		// Set here so the text has the theme colour before the first paint. paintComponent keeps
		// it current afterwards.
		setForeground(getStateColor("Foreground", ThemeColors.getInstance().getTextColor()));
	}

	/**
	 * The theme component name for the current state, for example "ButtonHighlight" + part.
	 */
	private String getStateName(String part) {
		ButtonModel model = getModel();
		if (!isEnabled()) {
			return "ButtonDisabled" + part;
		}
		// Pressed counts only while the button is also armed, so dragging the mouse off a held
		// button drops the pressed look.
		if (model.isPressed() && model.isArmed()) {
			return "ButtonPressed" + part;
		}
		if (model.isRollover()) {
			return "ButtonHighlight" + part;
		}
		return "Button" + part;
	}

	/**
	 * Falls back to the plain button colour and then to the given default when the theme lacks
	 * the state's component.
	 */
	private Color getStateColor(String part, Color defaultColor) {
		Color color = ThemeColors.getInstance().getThemeColor(getStateName(part));
		if (color == null) {
			color = ThemeColors.getInstance().getThemeColor("Button" + part);
		}
		return (color != null ? color : defaultColor);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Painting on a copy keeps the antialiasing hint and the colours out of g, which
		// super.paintComponent uses for the text.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Content area filling is off, so this fill is the only background. It is light grey when
		// the theme has no button background.
		Color background = getStateColor("Background", Color.LIGHT_GRAY);
		g2.setColor(background);
		g2.fillRect(0, 0, getWidth(), getHeight());

		Color border = getStateColor("Border", null);
		if (border != null) {
			g2.setColor(border);
			// Width and height minus one keep the right and bottom edges inside the component.
			g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		g2.dispose();

		// The text colour follows the state too; setForeground here does not trigger a repaint
		// loop because the value only changes with the state.
		Color foreground = getStateColor("Foreground", ThemeColors.getInstance().getTextColor());
		if (foreground != null && !foreground.equals(getForeground())) {
			setForeground(foreground);
		}
		super.paintComponent(g);
	}
}

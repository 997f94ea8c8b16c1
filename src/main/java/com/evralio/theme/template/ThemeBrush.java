package com.evralio.theme.template;

import com.evralio.theme.ThemeController;

import java.awt.Color;

/**
 * A named brush. Type 0 paints nothing, type 1 is a solid brush whose Value names a theme colour,
 * type 2 is a linear gradient from Start to End and type 3 a radial gradient around Origin; the
 * gradients take their stops from Points.
 */
public class ThemeBrush {

	private int Type;
	private String Value;
	private GradientPoint[] Points;
	private ThemePoint Start;
	private ThemePoint End;
	private ThemePoint Origin;

	public int getType() {
		return Type;
	}

	public String getValue() {
		return Value;
	}

	public GradientPoint[] getPoints() {
		return Points;
	}

	public ThemePoint getStart() {
		return Start;
	}

	public ThemePoint getEnd() {
		return End;
	}

	public ThemePoint getOrigin() {
		return Origin;
	}

	/**
	 * The name of the colour the brush stands for: its Value when solid, the first stop's colour
	 * when a gradient, null when empty.
	 */
	public String getColorValue() {
		// A solid brush returns Value as is, even when it is null.
		if (Type == 1) {
			return Value;
		}
		// Every type above 1 counts as a gradient. A gradient without stops gives null, the same
		// as type 0.
		if (Type > 1 && Points != null && Points.length > 0) {
			return Points[0].getColor();
		}
		return null;
	}

	/**
	 * The colour named by getColorValue, looked up in the current theme configuration.
	 */
	public Color getColor() {
		String name = getColorValue();
		if (name == null) {
			return null;
		}
		// Looked up in the current configuration on every call, so the result follows a theme
		// change. An unknown name gives null.
		ThemeColor color = ThemeController.getThemeConfiguration().getColor(name);
		return (color != null ? color.getColor() : null);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// JSON text in which null members are left out. Start, End and Origin are written as
		// quoted "x,y" strings, the form the ThemePoint string constructor reads.
		sb.append("{\"Type\":").append(Type);
		if (Value != null) {
			sb.append(",\"Value\":\"").append(Value).append("\"");
		}
		if (Points != null) {
			sb.append(",\"Points\":[");
			for (int i = 0; i < Points.length; i++) {
				sb.append(i > 0 ? "," : "").append(Points[i]);
			}
			sb.append("]");
		}
		if (Start != null) {
			sb.append(",\"Start\":\"").append(Start).append("\"");
		}
		if (End != null) {
			sb.append(",\"End\":\"").append(End).append("\"");
		}
		if (Origin != null) {
			sb.append(",\"Origin\":\"").append(Origin).append("\"");
		}
		return sb.append("}").toString();
	}
}

package com.evralio.theme.template;

/**
 * A relative point, for example "0.5,1" (x, y as fractions of the painted area).
 */
public class ThemePoint {

	private double x = 0;
	private double y = 0;

	public ThemePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Reads "x,y"; missing or unreadable parts stay 0.
	 */
	public ThemePoint(String value) {
		if (value == null) {
			return;
		}
		// Parts are read in order, so a failure keeps what was read before it. "0.5,b" gives
		// 0.5,0, while "a,1" gives 0,0.
		String[] parts = value.split(",");
		try {
			if (parts.length > 0) {
				x = Double.parseDouble(parts[0].trim());
			}
			if (parts.length > 1) {
				y = Double.parseDouble(parts[1].trim());
			}
		} catch (NumberFormatException e) {
		}
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}

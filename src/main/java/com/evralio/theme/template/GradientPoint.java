package com.evralio.theme.template;

/**
 * One stop of a gradient brush: a theme colour name and its offset from 0 to 1.
 */
public class GradientPoint {

	private String Color;
	private double Offset;

	public String getColor() {
		return Color;
	}

	public double getOffet() {
		return Offset;
	}

	@Override
	public String toString() {
		// Written as a JSON object with the same keys as the field names.
		return "{\"Color\":\"" + Color + "\",\"Offset\":" + Offset + "}";
	}
}

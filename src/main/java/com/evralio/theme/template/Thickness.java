package com.evralio.theme.template;

/**
 * Border widths in pixels, written "left,top,right,bottom"; one value applies to all four sides
 * and two values mean "left and right,top and bottom".
 */
public class Thickness {

	private int left;
	private int top;
	private int right;
	private int bottom;

	public Thickness(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Reads "1", "1,2" or "1,2,3,4"; unreadable text gives 0 on every side.
	 */
	public Thickness(String value) {
		int[] v = new int[0];
		if (value != null && value.trim().length() > 0) {
			String[] parts = value.split(",");
			v = new int[parts.length];
			try {
				for (int i = 0; i < parts.length; i++) {
					// Fractions are rounded: "1.6" gives 2.
					v[i] = (int) Math.round(Double.parseDouble(parts[i].trim()));
				}
			} catch (NumberFormatException e) {
				// One unreadable part discards every value, leaving all four sides at 0.
				v = new int[0];
			}
		}
		if (v.length == 1) {
			left = top = right = bottom = v[0];
		} else if (v.length == 2 || v.length == 3) {
			left = right = v[0];
			top = bottom = v[1];
		} else if (v.length >= 4) {
			left = v[0];
			top = v[1];
			right = v[2];
			bottom = v[3];
		}
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	@Override
	public String toString() {
		return left + "," + top + "," + right + "," + bottom;
	}
}

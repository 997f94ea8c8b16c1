package evralio.vsl.ui.settings.view;

/**
 * Size of one config item row on a settings page: the row width and height, the gap between the
 * label and its control, and the share of the width (in percent) given to the label.
 */
public class LayoutInfo {

	private int width;
	private int height;
	private int gap;
	private int percentage;

	public LayoutInfo(int width, int height, int gap, int percentage) {
		this.width = width;
		this.height = height;
		this.gap = gap;
		this.percentage = percentage;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getGap() {
		return gap;
	}

	public int getPercentage() {
		return percentage;
	}
}

package com.evralio.vsl.ui.chat;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

/**
 * FlowLayout that lines the components of each row up at the row's top edge instead of centring
 * them, so an avatar stays beside the first line of a tall chat bubble.
 */
public class TopFlowLayout extends FlowLayout {

	/**
	 * Fixed serial version, so a serialized layout keeps matching this class as long as its fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public TopFlowLayout(int align) {
		super(align);
	}

	/**
	 * Lets FlowLayout place the rows, then moves each component up to the top of its row. Rows
	 * never overlap, so a component starting at or below the bottom of the current row opens the
	 * next one; the tallest component of a row already sits at the row's top.
	 */
	@Override
	public void layoutContainer(Container target) {
		super.layoutContainer(target);
		// Positions are read under the AWT tree lock, so components cannot be added or removed
		// during the pass.
		synchronized (target.getTreeLock()) {
			int count = target.getComponentCount();
			int rowStart = 0;
			int rowTop = Integer.MAX_VALUE;
			int rowBottom = Integer.MIN_VALUE;
			for (int i = 0; i < count; i++) {
				Component c = target.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				// Example: a first row at y=5 holding heights 40 and 20 ends at 45; a component at
				// y=50 lies at or below 45 and so starts the second row.
				if (rowBottom != Integer.MIN_VALUE && c.getY() >= rowBottom) {
					// The index that opened the new row is the exclusive end, so that component
					// stays out of the row being aligned.
					alignRow(target, rowStart, i, rowTop);
					rowStart = i;
					rowTop = Integer.MAX_VALUE;
					rowBottom = Integer.MIN_VALUE;
				}
				rowTop = Math.min(rowTop, c.getY());
				rowBottom = Math.max(rowBottom, c.getY() + c.getHeight());
			}
			// Aligns the last row; skipped when no component is visible.
			if (rowBottom != Integer.MIN_VALUE) {
				alignRow(target, rowStart, count, rowTop);
			}
		}
	}

	private void alignRow(Container target, int from, int to, int top) {
		for (int i = from; i < to; i++) {
			Component c = target.getComponent(i);
			if (c.isVisible()) {
				c.setLocation(c.getX(), top);
			}
		}
	}
}

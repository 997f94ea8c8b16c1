package com.evralio.theme.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Icon label used as a flat button: it swaps to the hover icon and hover border while the mouse is
 * over it, shows the disabled icon when disabled, and when selectable it toggles its selected
 * state on each click and keeps the hover look while selected.
 */
public class ThemeLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	private Icon normalIcon;
	private Icon hoverIcon;
	private Border normalBorder = null;
	private Border hoverBorder = null;
	private boolean selectable = false;
	private boolean selected = false;
	private boolean mouseOver = false;

	public ThemeLabel(Icon icon) {
		this(icon, null, null);
	}

	public ThemeLabel(Icon icon, Icon hoverIcon) {
		this(icon, hoverIcon, null);
	}

	public ThemeLabel(Icon icon, Icon hoverIcon, Icon disabledIcon) {
		super(icon);
		this.normalIcon = icon;
		this.hoverIcon = hoverIcon;
		if (disabledIcon != null) {
			setDisabledIcon(disabledIcon);
		}
		// Registered first, so the selected state has already changed when listeners added by
		// callers see the click.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				mouseOver = true;
				updateLook();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				mouseOver = false;
				updateLook();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Disabled labels ignore clicks, and only selectable labels toggle.
				if (selectable && isEnabled()) {
					setSelected(!selected);
				}
			}
		});
	}

	/**
	 * Border shown normally and border shown under the mouse or while selected.
	 */
	public void setBorders(Border border, Border hoverBorder) {
		this.normalBorder = border;
		this.hoverBorder = hoverBorder;
		updateLook();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		// Turning selection off also clears the selected state, so the label cannot come back
		// highlighted later.
		if (!selectable) {
			selected = false;
		}
		updateLook();
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		updateLook();
	}

	public boolean isSelected() {
		return selected;
	}

	private void updateLook() {
		// Disabled labels never highlight, and the selected state only counts while the label is
		// selectable.
		boolean highlighted = isEnabled() && (mouseOver || (selectable && selected));
		Icon icon = (highlighted && hoverIcon != null) ? hoverIcon : normalIcon;
		// Calls super.setIcon, not this.setIcon, so showing the hover icon does not overwrite
		// normalIcon.
		if (getIcon() != icon) {
			super.setIcon(icon);
		}
		// Borders are only touched once setBorders has given one, so a border set with setBorder
		// otherwise stays.
		if (normalBorder != null || hoverBorder != null) {
			setBorder(highlighted ? hoverBorder : normalBorder);
		}
		repaint();
	}

	/**
	 * Replaces the normal and the hover icon; a null hover icon keeps the normal icon under the
	 * mouse.
	 */
	public void setIcons(Icon icon, Icon hoverIcon) {
		this.normalIcon = icon;
		this.hoverIcon = hoverIcon;
		super.setIcon(icon);
		updateLook();
	}

	@Override
	public void setIcon(Icon icon) {
		normalIcon = icon;
		// Only the normal icon changes. The new icon shows even while the mouse is over the label,
		// until the next look update.
		super.setIcon(icon);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Updated here so a label disabled under the mouse loses its hover look.
		super.setEnabled(enabled);
		updateLook();
	}
}

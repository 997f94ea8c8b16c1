/*
 * A clickable label that serves as one tab in a tab strip. When selected it shows a pressed look,
 * when not selected a disabled look, and while the mouse is over it a highlight. The selected flag
 * sets border, background and foreground together, in the constructor, in setSelected and when the
 * mouse leaves. A click does not change the flag; it passes the tab's id to the journal,
 * voicemail, fax or directory view found three containers up.
 */
package com.evralio.myportal.mainpanel;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.ComponentDirectories;
import com.evralio.ui.faxes.ComponentFaxes;
import com.evralio.ui.journal.ComponentJournal;
import com.evralio.ui.voicemail.ComponentVoiceMails;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TabMenuButton extends JLabel {
	private static final long	serialVersionUID	= 1L;

	private boolean				selected			= false;
	private int					id;

	public TabMenuButton(int id, String title, boolean selected) {
		super(title);
		this.id = id;
		this.selected = selected;
		setOpaque(true);
		setFont(ThemeFonts.getFont14());
		setCursor(ThemeTools.getHandCursor());
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorder(isSelected() ? ThemeTools.getTabMenuItemBorderHover()	: ThemeTools.getTabMenuItemBorder());
		setBackground(ThemeColors.getInstance().getThemeColor(isSelected()? "ButtonPressedBackground" : "ButtonDisabledBackground"));
		setForeground(ThemeColors.getInstance().getThemeColor(isSelected()? "ButtonPressedForeground" : "ButtonDisabledForeground"));
		revalidate();
		// Width is the text's preferred width in the font set above plus 10 pixels, and height is
		// fixed at 35. For example, a label measuring 60 wide becomes 70 by 35.
		setPreferredSize(new Dimension(getPreferredSize().width + 10, 35));

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent arg0) {
					// Leaving restores the selected or unselected style, so the hover highlight
					// never changes the stored flag.
					setBorder(isSelected() ? ThemeTools.getTabMenuItemBorderHover()	: ThemeTools.getTabMenuItemBorder());
					setBackground( ThemeColors.getInstance().getThemeColor(isSelected()? "ButtonPressedBackground" : "ButtonDisabledBackground"));
					setForeground( ThemeColors.getInstance().getThemeColor(isSelected()? "ButtonPressedForeground": "ButtonDisabledForeground"));
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
					setBorder(ThemeTools.getTabMenuItemBorderHover());
					setBackground(ThemeColors.getInstance().getThemeColor(
							"ButtonHighlightBackground"));
					setForeground(ThemeColors.getInstance().getThemeColor(
							"ButtonHighlightForeground"));
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
				// The button must sit exactly three containers below one of these views; any other
				// ancestor type makes the click do nothing.
				Component comp = getParent().getParent().getParent();
				if (comp instanceof ComponentJournal) {
					((ComponentJournal) comp).setSelectedMenu(id);
				} else if (comp instanceof ComponentVoiceMails) {
					((ComponentVoiceMails) comp).setSelectedMenu(id);
				} else if (comp instanceof ComponentFaxes) {
					((ComponentFaxes) comp).setSelectedMenu(id);
				} else if (comp instanceof ComponentDirectories) {
					((ComponentDirectories) comp).setSelectedMenu(id);
				}
			}
		});
	}

	public void setSelected(boolean selected) {
		// Returning early when the value is unchanged skips restyling, which also leaves an active
		// hover highlight in place.
		if (selected == this.selected) {
			return;
		}
		
		this.selected = selected;
		setBorder(isSelected() ? ThemeTools.getTabMenuItemBorderHover()	: ThemeTools.getTabMenuItemBorder());
		setBackground(ThemeColors.getInstance().getThemeColor( isSelected() ? "ButtonPressedBackground" : "ButtonDisabledBackground"));
		setForeground(ThemeColors.getInstance().getThemeColor( isSelected() ? "ButtonPressedForeground"	: "ButtonDisabledForeground"));
	}

	public boolean isSelected() {
		return selected;
	}

	public int getId() {
		return id;
	}
}

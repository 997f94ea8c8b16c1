/*
 * A popup menu of four split layouts that acts as a radio group. Picking an item marks only that
 * item selected and swaps every item's icon between its accent-coloured and text-coloured variant.
 * The chosen mode is then applied to the main split view panel. The current mode is read back from
 * the items' selected flags, and setMaxSplitMode hides the choices above a given mode.
 */
package com.evralio.myportal.mainpanel;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class SelectSplitViewMode extends ThemePopupMenu implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	private ThemeMenuItem noSplit;
	private ThemeMenuItem split2v;
	private ThemeMenuItem split2h;
	private ThemeMenuItem split4;
	
	/**
	 * Read only while the items are built to mark the initial choice; it is never updated
	 * afterwards, and getSplitViewMode reads the items instead.
	 */
	private int selectedMode;
	
	public SelectSplitViewMode(int selected)
    {
		// This must be set before the createMenuItem calls, because each item compares its mode
		// against it.
		selectedMode = selected;
		
		noSplit = createMenuItem(Application.getPhrase("single_view", "Single View"), SplitViewPanel.NO_SPLIT);
		split2v = createMenuItem("1 x 2", SplitViewPanel.SPLIT_2_VERTICAL);
		split2h = createMenuItem("2 x 1", SplitViewPanel.SPLIT_2_HORIZONTAL);
		split4 = createMenuItem("2 x 2", SplitViewPanel.SPLIT_4);
		
		this.add(noSplit);
		this.add(split2v);
		this.add(split2h);
		this.add(split4);
    }
	
	private ThemeMenuItem createMenuItem(String title, int mode)
	{
		ThemeMenuItem menu = new ThemeMenuItem(title);
		// The disabled-icon slot holds the unselected, text-coloured icon and the selected slot
		// holds the accent icon; setIcon picks between them, and actionPerformed repeats the same
		// swap.
		menu.setDisabledIcon(getDefaultIcon(mode));
		menu.setSelectedIcon(getSelectedIcon(mode));
		menu.addActionListener(this);
		menu.setSelected(mode == selectedMode);
		
		menu.setIcon(menu.isSelected()?menu.getSelectedIcon():menu.getDisabledIcon());
		
		return menu;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		if(actionEvent.getSource() instanceof ThemeMenuItem)
		{
			// Identity comparison leaves only the clicked item selected.
			noSplit.setSelected(actionEvent.getSource() == noSplit);
			split2v.setSelected(actionEvent.getSource() == split2v);
			split2h.setSelected(actionEvent.getSource() == split2h);
			split4.setSelected(actionEvent.getSource() == split4);
			
			noSplit.setIcon(noSplit.isSelected()?noSplit.getSelectedIcon():noSplit.getDisabledIcon());
			split2v.setIcon(split2v.isSelected()?split2v.getSelectedIcon():split2v.getDisabledIcon());
			split2h.setIcon(split2h.isSelected()?split2h.getSelectedIcon():split2h.getDisabledIcon());
			split4.setIcon(split4.isSelected()?split4.getSelectedIcon():split4.getDisabledIcon());

			System.out.println("Split mode:" + getSplitViewMode());
			// SplitViewPanel.setSplitViewMode also stores the mode in client settings and rebuilds
			// the panels.
			Application.getInstance().getMainWindow().getMainSplitViewPanel().setSplitViewMode(getSplitViewMode());
		}
	}
	
	public int getSplitViewMode()
	{
		// Items are checked in menu order; if none is selected, the result is NO_SPLIT.
		if(noSplit.isSelected())
		{
			return SplitViewPanel.NO_SPLIT;
		}
		else if(split2v.isSelected())
		{
			return SplitViewPanel.SPLIT_2_VERTICAL;
		}
		else if(split2h.isSelected())
		{
			return SplitViewPanel.SPLIT_2_HORIZONTAL;
		}
		else if(split4.isSelected())
		{
			return SplitViewPanel.SPLIT_4;
		}
		
		return SplitViewPanel.NO_SPLIT;
	}
	
	public ImageIcon getDefaultIcon(int mode)
	{
		// 18 px icons in the text colour; an unrecognised mode gets the single-view icon.
		int size = 18;
		if(mode == SplitViewPanel.SPLIT_2_VERTICAL)
		{
			return ThemeIcons.getInstance().getSvgIcon("svg/split_2.svg", size, ThemeColors.getInstance().getTextColor());
		}
		else if(mode == SplitViewPanel.SPLIT_2_HORIZONTAL)
		{
			return ThemeIcons.getInstance().getSvgIcon("svg/split_2_horizontal.svg", size, ThemeColors.getInstance().getTextColor());
		}
		else if(mode == SplitViewPanel.SPLIT_4)
		{
			return ThemeIcons.getInstance().getSvgIcon("svg/split_4.svg", size, ThemeColors.getInstance().getTextColor());
		}
		
		return ThemeIcons.getInstance().getSvgIcon("svg/no_split.svg", size, ThemeColors.getInstance().getTextColor());
	}
	
	public ImageIcon getSelectedIcon(int mode)
	{
		int size = 18;
		if(mode == SplitViewPanel.SPLIT_2_VERTICAL)
		{
			return ThemeIcons.getInstance().getSvgIcon("svg/split_2.svg", size, ThemeColors.getInstance().getAccentColor());
		}
		else if(mode == SplitViewPanel.SPLIT_2_HORIZONTAL)
		{
			return ThemeIcons.getInstance().getSvgIcon("svg/split_2_horizontal.svg", size, ThemeColors.getInstance().getAccentColor());
		}
		else if(mode == SplitViewPanel.SPLIT_4)
		{
			return ThemeIcons.getInstance().getSvgIcon("svg/split_4.svg", size, ThemeColors.getInstance().getAccentColor());
		}
		
		return ThemeIcons.getInstance().getSvgIcon("svg/no_split.svg", size, ThemeColors.getInstance().getAccentColor());
	}
	
	public void setMaxSplitMode(int mode)
	{
		System.out.println("setMaxSplitMode:" + mode);
		
		// This relies on the constant order NO_SPLIT 1 < SPLIT_2_VERTICAL 2 < SPLIT_2_HORIZONTAL 3
		// < SPLIT_4 4; single view is never hidden. E.g. mode 3 hides only the 2 x 2 item.
		split2v.setVisible(mode >= SplitViewPanel.SPLIT_2_VERTICAL);
		split2h.setVisible(mode >= SplitViewPanel.SPLIT_2_HORIZONTAL);
		split4.setVisible(mode >= SplitViewPanel.SPLIT_4);
		
		// Revalidating and repainting lets the open popup lay out again without the hidden items.
		revalidate();
		repaint();
	}
}

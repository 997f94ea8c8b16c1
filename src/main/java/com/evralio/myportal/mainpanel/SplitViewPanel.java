/*
 * Lays out MainPanels in nested JSplitPanes: a vertical main split whose top and bottom each hold
 * a horizontal split. Each mode fills these slots with new MainPanels hosting given menu ids,
 * stores the mode under "split_view_mode", recentres the dividers and asks MainViewManager to
 * recompute the allowed modes. The top and bottom dividers mirror each other through
 * property-change events. Menu operations go to the first slot whose panel supports the menu id.
 */
package com.evralio.myportal.mainpanel;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public class SplitViewPanel extends JPanel implements PropertyChangeListener, ComponentListener
{
	/**
	 * The order of these values matters, because SelectSplitViewMode.setMaxSplitMode compares them
	 * with >=.
	 */
	public final static int NO_SPLIT = 1;
	public final static int SPLIT_2_VERTICAL = 2;
	public final static int SPLIT_2_HORIZONTAL = 3;
	public final static int SPLIT_4 = 4;
	
	private static final long serialVersionUID = 1L;
	
	private JSplitPane mainSplit;
	private JSplitPane topSplit;
	private JSplitPane bottomSplit;
	
	private int splitMode;
	
	/**
	 * The constructor only stores the mode; no MainPanels exist until init or setSplitViewMode
	 * runs.
	 */
	public SplitViewPanel(int splitMode)
    {
		super(new BorderLayout());
		setOpaque(false);
		
		topSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		bottomSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		
		topSplit.setBorder(null);
		bottomSplit.setBorder(null);
		mainSplit.setBorder(null);
		
		topSplit.setOpaque(false);
		bottomSplit.setOpaque(false);
		mainSplit.setOpaque(false);
		
		this.splitMode = splitMode;
		// Both horizontal splits report divider moves so propertyChange can keep them aligned.
		bottomSplit.addPropertyChangeListener("dividerLocation", this);
		topSplit.addPropertyChangeListener("dividerLocation", this);
				
		this.add(mainSplit, BorderLayout.CENTER);
		
		this.addComponentListener(this);
		
    }
	
	public void init()
	{
		setSplitViewMode(splitMode);
	}
	
	// menu ids: 0 journal, 1 voice mails, 2 faxes, 3 directories
	public void setSplitViewMode(int mode)
	{
		// Any mode other than the three handled below builds the single view, but the raw value is
		// still stored.
		Application.getInstance().getClientSettings().setInt("split_view_mode", mode);
		this.splitMode = mode;
		
		if(mode == SPLIT_4)
		{
			// Panels are rebuilt on every call: directories top left, journal top right, voice
			// mails bottom left, faxes bottom right.
			topSplit.setLeftComponent(new MainPanel(new int[]{3}, SPLIT_4, 1));
			topSplit.setRightComponent(new MainPanel(new int[]{0}, SPLIT_4, 2));
			bottomSplit.setLeftComponent(new MainPanel(new int[]{1}, SPLIT_4, 3));
			bottomSplit.setRightComponent(new MainPanel(new int[]{2}, SPLIT_4, 4));
			
			mainSplit.setTopComponent(topSplit);
			mainSplit.setBottomComponent(bottomSplit);
			
			mainSplit.setDividerSize(4);
			topSplit.setDividerSize(4);
			bottomSplit.setDividerSize(4);
			
			topSplit.setVisible(true);
			bottomSplit.setVisible(true);
			
			initDivider(topSplit);
			initDivider(bottomSplit);
			initDivider(mainSplit);
		}
		else if(mode == SPLIT_2_VERTICAL)
		{
			// Only topSplit is used, with directories and voice mails on the left and journal and
			// faxes on the right; the main divider is zero wide.
			mainSplit.setTopComponent(topSplit);
			mainSplit.setBottomComponent(null);
			
			mainSplit.setDividerSize(0);
			topSplit.setDividerSize(4);
			
			topSplit.setLeftComponent(new MainPanel(new int[]{3, 1}, SPLIT_2_VERTICAL, 1));
			topSplit.setRightComponent(new MainPanel(new int[]{0, 2}, SPLIT_2_VERTICAL, 2));

			topSplit.setVisible(true);
			bottomSplit.setVisible(false);
			
			initDivider(topSplit);
		}
		else if(mode == SPLIT_2_HORIZONTAL)
		{
			// Directories and voice mails go on top and journal and faxes below; each horizontal
			// split holds only a left component with a zero-width divider.
			topSplit.setLeftComponent(new MainPanel(new int[]{3, 1}, SPLIT_2_HORIZONTAL, 1));
			topSplit.setRightComponent(null);
			
			bottomSplit.setLeftComponent(new MainPanel(new int[]{0, 2}, SPLIT_2_HORIZONTAL, 3));
			bottomSplit.setRightComponent(null);
			
			mainSplit.setTopComponent(topSplit);
			mainSplit.setBottomComponent(bottomSplit);
			
			mainSplit.setDividerSize(4);
			topSplit.setDividerSize(0);
			bottomSplit.setDividerSize(0);
			
			topSplit.setVisible(true);
			bottomSplit.setVisible(true);
			
			initDivider(mainSplit);
		}
		else
		{
			// On the vertical main split, the left slot is the same as the top slot, so topSplit
			// fills it with one panel hosting all four ids.
			mainSplit.setLeftComponent(topSplit);
			mainSplit.setRightComponent(null);
			
			mainSplit.setDividerSize(0);
			topSplit.setDividerSize(0);
			
			topSplit.setLeftComponent(new MainPanel(new int[]{3, 0, 1, 2}, NO_SPLIT, 1));
			topSplit.setRightComponent(null);
		}
		
		// Dividers are recentred for the new layout; the null event is fine because
		// componentResized ignores it. The recheck must run after the new panels exist, since it
		// updates their menus.
		this.componentResized(null);
		Application.getInstance().getMainWindow().getMainViewManager().checkVisibleSplitOptions();
	}
	
	public void initDivider(JSplitPane splitPane)
	{
		for(Component component : splitPane.getComponents())
		{
			if(component instanceof BasicSplitPaneDivider)
			{
				BasicSplitPaneDivider divider = (BasicSplitPaneDivider) splitPane.getComponent(0);
				divider.setBackground(ThemeColors.getInstance().getAppBorderColor());
				// A 1 px line in the border colour is drawn on the left of a horizontal divider or
				// along the bottom of a vertical one.
				divider.setBorder(BorderFactory.createMatteBorder(0/*top*/, splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? 1 : 0/*left*/, splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? 1 : 0/*bottom*/, 0/*right*/, ThemeColors.getInstance().getAppBorderColor()));
			}
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Each mirrored set fires a change on the other pane, which writes the same value back; no
		// further event fires because the location is unchanged, so the loop stops.
		if(event.getSource() == topSplit)
		{
			bottomSplit.setDividerLocation(topSplit.getDividerLocation());
		}
		else if(event.getSource() == bottomSplit)
		{
			topSplit.setDividerLocation(bottomSplit.getDividerLocation());
		}
	}

	@Override
	public void componentHidden(ComponentEvent arg0)
	{
	}

	@Override
	public void componentMoved(ComponentEvent arg0)
	{
	}

	@Override
	public void componentResized(ComponentEvent arg0)
	{
		// Dividers are centred on the size minus 20, with a 600 minimum: 1000 by 700 gives
		// dividers at 490 and 340, and 500 by 400 gives 300 and 300.
		int width = this.getSize().width - 20;
		int height = this.getSize().height - 20;
		if(height < 600){ height = 600; } if(width < 600){ width = 600; }
		topSplit.setDividerLocation(width/2);
		bottomSplit.setDividerLocation(width/2);
		mainSplit.setDividerLocation(height/2);
	}

	@Override
	public void componentShown(ComponentEvent arg0)
	{
	}

	public void popInWindow(int menuId)
	{
		// Slots are searched top left, top right, bottom left, bottom right, and the first panel
		// that supports the id takes the component back; if none does, nothing happens.
		MainPanel panel = checkMainPanel(topSplit.getLeftComponent(), menuId);
		if(panel == null) { panel = checkMainPanel(topSplit.getRightComponent(), menuId); }
		if(panel == null) { panel = checkMainPanel(bottomSplit.getLeftComponent(), menuId); }
		if(panel == null) { panel = checkMainPanel(bottomSplit.getRightComponent(), menuId); }
		
		if(panel != null)
		{
			panel.popInMenu(menuId);
		}
	}
	
	private MainPanel checkMainPanel(Component comp, int menuId)
	{
		// Empty slots and components that are not MainPanels yield null.
		if(comp != null && comp instanceof MainPanel && ((MainPanel)comp).supportMenu(menuId))
		{
			return (MainPanel)comp;
		}
		
		return null;
	}
	
	public void setMaxSplitMode(int mode)
	{
		// Forwards the cap to each slot's mode menu; empty slots are skipped.
		setMaxSplitMode(topSplit.getLeftComponent(), mode);
		setMaxSplitMode(topSplit.getRightComponent(), mode);
		setMaxSplitMode(bottomSplit.getLeftComponent(), mode);
		setMaxSplitMode(bottomSplit.getRightComponent(), mode);
	}
	
	public void setMaxSplitMode(Component comp, int mode)
	{
		if(comp != null && comp instanceof MainPanel)
		{
			((MainPanel)comp).getSelectSplitViewMode().setMaxSplitMode(mode);
		}
	}
	
	/**
	 * Uses the same search order as popInWindow.
	 */
	private MainPanel getMenu(int menuId)
	{
		MainPanel panel = checkMainPanel(topSplit.getLeftComponent(), menuId);
		if(panel == null) { panel = checkMainPanel(topSplit.getRightComponent(), menuId); }
		if(panel == null) { panel = checkMainPanel(bottomSplit.getLeftComponent(), menuId); }
		if(panel == null) { panel = checkMainPanel(bottomSplit.getRightComponent(), menuId); }
		return panel;
	}
	
	public void selectMenu(int menuId)
	{
		MainPanel panel = getMenu(menuId);
		if (panel != null)
		{
			panel.setSelectedMenu(menuId);
		}
	}
	
	public void updateNewItemsCount(int menuId, int count)
	{
		MainPanel panel = getMenu(menuId);
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "updateNewItemsCount", "menuId: " + menuId + ", count: " + count + ", found panel: " + (panel != null));  
		if (panel != null)
		{
			panel.updateNewItemsCount(menuId, count);
		}
	}
	
	public void checkCompVisibility()
	{
		// "comp_visibility" bits: 1 journal, 2 voice mails, 4 faxes, 8 directories
		int intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
		boolean showJournal = (intCompVis & 1) == 1;
		boolean showVoiceMails = (intCompVis & 2) == 2;
		boolean showFaxes = (intCompVis & 4) == 4;
		boolean showDirectories = (intCompVis & 8) == 8;
		
		// If journal and faxes are both off, or voice mails and directories are both off, any
		// split mode falls back to single view.
		if(((!showJournal && !showFaxes) || (!showVoiceMails && !showDirectories)) && splitMode != NO_SPLIT)
		{
			setSplitViewMode(NO_SPLIT);
			return;
		}
		
		// The per-menu visibility is pushed to the panels when all four are shown or the mode is
		// not SPLIT_4; e.g. SPLIT_4 with only faxes off reaches the fallback below instead.
		if((showJournal && showVoiceMails 
				&& showFaxes && showDirectories) || splitMode != SPLIT_4)
		{
			checkCompVisibility(3, showDirectories);
			checkCompVisibility(0, showJournal);
			checkCompVisibility(2, showFaxes);
			checkCompVisibility(1, showVoiceMails);
			return;
		}
		
		setSplitViewMode(NO_SPLIT);
	}
	
	private void checkCompVisibility(int menuId, boolean visible)
	{
		// Ids that no current panel supports are ignored.
		MainPanel panel = getMenu(menuId);
		if(panel != null)
		{
			panel.setVisibleMenu(menuId, visible);
		}
	}
}

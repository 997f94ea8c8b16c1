/*
 * Keeps the per-menu state of the four components (journal, voice mails, faxes, directories) in
 * client settings: the "comp_visibility" bitmask says whether each is shown, and
 * "comp_window_<id>" says whether it lives in a floating frame. Floating frames are created lazily
 * and cached by menu id. Popping out sets the flag, restores saved bounds and raises the frame.
 * Popping in clears the flag, saves the bounds, hands the component back to the split view and
 * hides the frame. checkVisibleSplitOptions counts the components that are hidden or floating and
 * caps the split modes the split view's menus offer.
 */
package com.evralio.myportal.mainpanel;

import com.evralio.application.Application;
import com.evralio.myportal.FloatingFrame;
import com.evralio.ui.components.ComponentPanel;

import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Timer;

public class MainViewManager
{
	// menu ids: 0 journal, 1 voice mails, 2 faxes, 3 directories
	// "comp_visibility" bits: 1 journal, 2 voice mails, 4 faxes, 8 directories
	public void checkCompWindows()
	{
		// Flags and visibility are read now, not when the timer fires, so the delayed pop-outs use
		// the settings as they were at call time.
		boolean popoutJournal = isCompPopoutWindow(0);
		boolean popoutFaxes = isCompPopoutWindow(2);
		boolean popoutDirectories = isCompPopoutWindow(3);
		boolean popoutVoiceMails = isCompPopoutWindow(1);

		int intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
		boolean showJournal = (intCompVis & 1) == 1;
		boolean showVoiceMails = (intCompVis & 2) == 2;
		boolean showFaxes = (intCompVis & 4) == 4;
		boolean showDirrectories = (intCompVis & 8) == 8;

		// The one-shot Swing timer runs the pop-outs on the event dispatch thread 300 ms after
		// this call returns.
		Timer timer = new Timer(300, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int popOuts = 0;
				
				if (popoutJournal && showJournal)
				{
					popOutWindow(0);
					popOuts++;
				}
				if (popoutFaxes && showFaxes)
				{
					popOutWindow(2);
					popOuts++;
				}
				if (popoutDirectories && showDirrectories)
				{
					popOutWindow(3);
					popOuts++;
				}
				// Voice mails is popped out only if fewer than three others were popped in this
				// pass; with journal, faxes and directories all popped, popOuts is 3 and voice
				// mails is left as it is.
				if (popoutVoiceMails && showVoiceMails && popOuts < 3)
				{
					popOutWindow(1);
				}
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * The mask is decoded into four flags, the flag for menuId is replaced, and the mask is
	 * re-encoded; an unknown menuId writes the same four bits back, e.g. mask 13 with menuId 1 and
	 * true becomes 15.
	 */
	public void saveCompVisibility(int menuId, boolean visibility)
	{
		int intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
		boolean showJournal = (intCompVis & 1) == 1;
		boolean showVoiceMails = (intCompVis & 2) == 2;
		boolean showFaxes = (intCompVis & 4) == 4;
		boolean showDirrectories = (intCompVis & 8) == 8;

		if(menuId == 0)
		{
			showJournal = visibility;
		}
		else if(menuId == 1)
		{
			showVoiceMails = visibility;
		}
		else if(menuId == 2)
		{
			showFaxes = visibility;
		}
		else if(menuId == 3)
		{
			showDirrectories = visibility;
		}

		// Only the four known bits are rebuilt, so any higher bits in the stored value are
		// dropped, e.g. a stored 17 is written back as 1.
		int newCompVis = 0;
		if (showJournal)
		{
			newCompVis+=1;
		}
		if (showVoiceMails)
		{
			newCompVis+=2;
		}
		if (showFaxes)
		{
			newCompVis+=4;
		}
		if (showDirrectories)
		{
			newCompVis+=8;
		}
		
		Application.getInstance().getClientSettings().setInt("comp_visibility", newCompVis);
	}
	
	public boolean isCompVisible(int menuId)
	{
		int intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
		boolean showJournal = (intCompVis & 1) == 1;
		boolean showVoiceMails = (intCompVis & 2) == 2;
		boolean showFaxes = (intCompVis & 4) == 4;
		boolean showDirrectories = (intCompVis & 8) == 8;

		if(menuId == 0)
		{
			return showJournal;
		}
		else if(menuId == 1)
		{
			return showVoiceMails;
		}
		else if(menuId == 2)
		{
			return showFaxes;
		}
		else if(menuId == 3)
		{
			return showDirrectories;
		}
		
		// Any menu id outside 0 to 3 reads as not visible.
		return false;
	}

	public boolean isCompPopoutWindow(int menuId)
	{
		// Only a stored value of exactly 1 counts as popped out; any other value means the
		// component is not in a floating frame.
		if (Application.getInstance().getClientSettings().getInt("comp_window_" + menuId) == 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Frames stay in this map once created; this class never removes them, and popping in only
	 * hides the frame.
	 */
	private HashMap<Integer, FloatingFrame> popOutWindows;

	/**
	 * Every method here calls this before touching the field directly, so the map exists by the
	 * time it is used.
	 */
	public HashMap<Integer, FloatingFrame> getPopOutWindows()
	{
		if (popOutWindows == null)
		{
			popOutWindows = new HashMap<Integer, FloatingFrame>();
		}
		return popOutWindows;
	}

	public void popOutWindow(int menuId)
	{

		final int menuId2s = menuId; // need final, to use under inner class
		ComponentPanel component = Application.getInstance().getMainWindow().getMenuComponent(menuId, false);		
		
		// With no component for this id, nothing changes and the pop-out flag stays unset.
		if (component == null)
		{
			return;
		}
		
		Application.getInstance().getClientSettings().setInt("comp_window_" + menuId, 1);

		// A cached frame is reused; a new one is built from the menu id and the component's name.
		if (!getPopOutWindows().containsKey(menuId))
		{
			FloatingFrame popOutWindow = new FloatingFrame(menuId, component.getName());
			popOutWindows.put(menuId, popOutWindow);
		}

		// Saved bounds are applied only if GraphicsTools.checkLocation returns a point; if it
		// returns null, the frame keeps its current bounds and is not centred either.
		Rectangle rect = Application.getInstance().getClientSettings().getRect("comp_window_bounds_" + menuId);
		Point point = null;
		if (rect != null)
		{
			point = GraphicsTools.checkLocation(rect.getLocation());
			if (point != null)
			{
				// Width and height are raised to at least 900 by 600, e.g. saved 700 by 800
				// becomes 900 by 800.
				if (rect.getWidth() < 900d)
				{
					rect.setSize(900, (int)rect.getHeight());
				}
				
				if (rect.getHeight() < 600d)
				{
					rect.setSize((int)rect.getWidth(), 600);
				}
				
				popOutWindows.get(menuId).setBounds(rect);
				// pack below uses the frame's preferred size, so setting it here keeps the
				// restored size instead of shrinking to the content.
				popOutWindows.get(menuId).setPreferredSize(
					new Dimension((int)rect.getWidth(), (int)rect.getHeight())
				);
			}
		}
		else 
		{
			popOutWindows.get(menuId).setLocationRelativeTo(Application.getInstance().getMainWindow());
		}

		popOutWindows.get(menuId).addComponent(component);
		popOutWindows.get(menuId).pack();

		popOutWindows.get(menuId).setVisible(true);
		// The frame is raised again once, 300 ms after being shown.
		Timer timer = new Timer(300, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				popOutWindows.get(menuId2s).toFront();

			}
		});
		timer.setRepeats(false);
		timer.start();

	}

	/**
	 * Does nothing for a menu that never had a frame. Bounds are saved before the frame is hidden,
	 * and the split view takes the component back before that.
	 */
	public void popInWindow(int menuId)
	{
		if (!getPopOutWindows().containsKey(menuId))
		{
			return;
		}

		Application.getInstance().getClientSettings().setInt("comp_window_" + menuId, 0);
		Application.getInstance().getClientSettings().setRect("comp_window_bounds_" + menuId, popOutWindows.get(menuId).getBounds());
		Application.getInstance().getMainWindow().getMainSplitViewPanel().popInWindow(menuId);

		popOutWindows.get(menuId).setVisible(false);
	}

	/**
	 * With no cached frame, true creates one through popOutWindow and false does nothing;
	 * otherwise only the frame's visibility changes and the pop-out flag is left alone.
	 */
	public void setVisibleWindow(int menuId, boolean visible)
	{
		System.out.println("setVisibleWindow:" + menuId + ", visible:" + visible);
		if (!getPopOutWindows().containsKey(menuId))
		{
			if (visible)
			{
				popOutWindow(menuId);
			}
			return;
		}

		popOutWindows.get(menuId).setVisible(visible);
	}
	
	public void checkVisibleSplitOptions()
	{
		boolean popoutJournal = isCompPopoutWindow(0);
		boolean popoutFaxes = isCompPopoutWindow(2);
		boolean popoutDirectories = isCompPopoutWindow(3);
		boolean popoutVoiceMails = isCompPopoutWindow(1);
		
		int intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
		boolean showJournal = (intCompVis & 1) == 1;
		boolean showVoiceMails = (intCompVis & 2) == 2;
		boolean showFaxes = (intCompVis & 4) == 4;
		boolean showDirrectories = (intCompVis & 8) == 8;
		
		// A component counts as hidden when it is floating or switched off.
		int hidden = 0;

		if (popoutJournal || !showJournal)
		{
			hidden++;
		}
		if (popoutFaxes || !showFaxes)
		{
			hidden++;
		}
		if (popoutDirectories || !showDirrectories)
		{
			hidden++;
		}
		if (popoutVoiceMails || !showVoiceMails)
		{
			hidden++;
		}
		
		// For 0 hidden the mode is SPLIT_4, and for 1 it is SPLIT_2_HORIZONTAL; 3 or 4 give
		// NO_SPLIT. For 2, horizontal is kept only if one of journal or faxes and one of
		// directories or voice mails stay docked and shown, matching the two SPLIT_2_HORIZONTAL
		// panels; e.g. journal and faxes both floating gives NO_SPLIT.
		int mode = SplitViewPanel.SPLIT_4;
		if (hidden > 2)
		{
			mode = SplitViewPanel.NO_SPLIT;
		}
		else if (hidden > 1)
		{
			if (
				((!popoutJournal && showJournal) || (!popoutFaxes && showFaxes))
				&&
				((!popoutDirectories && showDirrectories) || (!popoutVoiceMails && showVoiceMails))
			)
			{
				mode = SplitViewPanel.SPLIT_2_HORIZONTAL;
			}
			else
			{
				mode = SplitViewPanel.NO_SPLIT;
			}
		}
		else if (hidden > 0)
		{
			mode = SplitViewPanel.SPLIT_2_HORIZONTAL;
		}
	
		// Menus hide any mode numerically above this, so a cap of SPLIT_2_HORIZONTAL (3) still
		// allows SPLIT_2_VERTICAL (2).
		Application.getInstance().getMainWindow().getMainSplitViewPanel().setMaxSplitMode(mode);
	}

	public void savePopoutWindowsBounds()
	{
		for (Integer menuId : this.getPopOutWindows().keySet())
		{
			// Only visible frames are saved; hidden ones keep the bounds stored when they were
			// popped in.
			if (popOutWindows.get(menuId).isVisible())
			{
				Application.getInstance().getClientSettings().setRect("comp_window_bounds_" + menuId, popOutWindows.get(menuId)
								.getBounds());
			}
		}
	}
	
}

/*
 * Shows one reusable, undecorated tooltip window at a screen point after a half-second delay.
 * Every showToolTip overload leads to the coordinate version, which cancels any pending timer,
 * stores the text and starts a repeating 500 ms Swing timer. Its first tick shows the shared
 * dialog, after an optional runnable has supplied the text. With auto-hide on, the timer keeps
 * ticking and hides the dialog six ticks later; otherwise it stops once the tooltip is shown. The
 * inner dialog sizes itself from the text, wraps long text as HTML and keeps the window within the
 * pointer's screen.
 */
package com.evralio.ui.tooltip;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class ToolTipManager
{
	private ToolTipDialog toolTip;
	private Timer timer;
	/**
	 * Counts timer ticks; 0 means the current request has not been shown yet, and stopTimer resets
	 * it.
	 */
	private int shownTime = 0;
	private String  toolTipText;

	/**
	 * Passes null text, so the runnable runs on the first tick and is expected to supply the text
	 * through setToolTipText.
	 */
	public void showToolTip(Component window, MouseEvent e, Runnable runnable)
	{
		showToolTip(window,null,e.getXOnScreen(),e.getYOnScreen(),false,runnable);
	}

	public void showToolTip(Component window, String text, MouseEvent e)
	{
		showToolTip(window,text,e.getXOnScreen(),e.getYOnScreen(),false,null);
	}

	public void showToolTip(final Component window, final String text, MouseEvent e, boolean autoHode,final Runnable runnable)
	{
		showToolTip(window,text,e.getXOnScreen(),e.getYOnScreen(),autoHode,runnable);
	}

	public void showToolTip(final Component window, final String text, final int x, final int y, final boolean autoHode,final Runnable runnable)
	{
		// Cancels the previous request so only the latest call shows; repeated calls, such as one
		// per mouse move, keep pushing the display back by 500 ms.
		stopTimer();
		setToolTipText(text);

		// Swing timers fire on the event dispatch thread, so the runnable and the dialog calls run
		// there; this timer repeats every 500 ms until it is stopped.
		timer = new Timer(500, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				if(shownTime == 0)
				{
					if(text == null && runnable != null)
					{
						runnable.run();
					}
					// Reads the field rather than text so that a value set by the runnable is
					// used; a null or blank value hides the dialog instead.
					getToolTip().showToolTip(getToolTipText(), x, y);
					if(!autoHode)
					{
						stopTimer();
					}
				}
				else if(shownTime == 6)
				{
					// Reached only with auto-hide, six ticks after showing, which is 3 seconds
					// after display and 3.5 seconds after the call.
					hideToolTip();
				}
				// After stopTimer this leaves the counter at 1, but the next request resets it
				// through stopTimer.
				shownTime++;
			}
		});
		timer.start();
	}

	public String getToolTipText()
	{
		return toolTipText;
	}

	public void setToolTipText(String text)
	{
		this.toolTipText = text;
	}

	private void stopTimer()
	{
		if(timer != null && timer.isRunning())
		{
			timer.stop();
			timer = null;
		}
		// Reset even when no timer is running, so each new request starts at its first tick.
		shownTime = 0;
	}
	
	public void hideToolTip()
	{
		stopTimer();
		if(toolTip != null)
		{
			toolTip.hideToolTip();
		}		
	}
	
	/**
	 * Creates the dialog on first display and reuses it afterwards.
	 */
	private ToolTipDialog getToolTip()
	{
		if(toolTip == null)
		{
			toolTip = new ToolTipDialog();
		}
		return toolTip;
	}
	
	private class ToolTipDialog extends JDialog
	{
		private static final long serialVersionUID = 1L;
		private JLabel lbl;

		public ToolTipDialog()
		{
			setUndecorated(true);
			setBackground(Color.white);

			// Uses the look and feel's tooltip background when it is a ColorUIResource, otherwise
			// keeps white; the panel is non-opaque so this background shows through.
			Object color = UIManager.get("ToolTip.background");
			if(color != null && color instanceof ColorUIResource)
			{
				setBackground((ColorUIResource) color);
			}

			// Not focusable, so showing the tooltip does not take keyboard focus from the
			// application window.
			setFocusable(false);
			setFocusableWindowState(false);

			JPanel pnl = new JPanel(new BorderLayout());
			pnl.setOpaque(false);
			setContentPane(pnl);
			lbl = new JLabel();
			lbl.setFont(ThemeFonts.getFont12());
			lbl.setForeground(ThemeColors.getInstance().getBlackColor());
			pnl.add(lbl, BorderLayout.CENTER);

			pnl.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.black, 1),
					BorderFactory.createEmptyBorder(2, 5, 2, 5)));
		}

		/**
		 * set the tooltip text and show the tooltip near the given screen location,
		 * or hide it when the text is empty
		 */
		public void showToolTip(String toolTipText, int x, int y)
		{
			int width = 0;
			int height = 0; 
			int screenWidth = 0;
			int screenHeight = 0;
			String str;
			
			if(toolTipText == null || toolTipText.trim().length() == 0)
			{
				hideToolTip();
				return;
			}

			this.lbl.setText(toolTipText);

			// The extra 15 pixels cover the 5-pixel left and right padding plus the 1-pixel
			// border.
			width = SwingUtilities.computeStringWidth(lbl.getFontMetrics(lbl.getFont()), toolTipText) + 15;
			
			try
			{
				GraphicsDevice gd = MouseInfo.getPointerInfo().getDevice();
				screenWidth = gd.getDisplayMode().getWidth();
				screenHeight = gd.getDisplayMode().getHeight();
			}
			catch(Exception e)
			{
				// screen size unknown, fall back to the given location below
			}
			
			// If the screen size is unknown (0) or the point lies beyond it, the point becomes the
			// limit, so the checks below place the tooltip left of and above the pointer.
			if(x > screenWidth)
			{
				screenWidth = x;
			}
			if(y > screenHeight)
			{
				screenHeight = y;
			}
			
			height = 25;
			if(width > 400)
			{
				screenHeight++;
				// Text wider than 400 pixels becomes an HTML label that wraps at 400; for example,
				// a width of 900 gives a height of ((900+399)/400)*25 = 75.
				height = ((width + 399)/400) * 25;
				width = 400;
				str = new StringBuilder()
					.append("<html><body><div align='justify'>")
					.append(lbl.getText())
					.append("</div></body></html>")
					.toString();
				lbl.setText(str);
			}
			
			// Keeps a 10-pixel margin: with screenWidth 1920, x 1800 and width 200, x becomes 1710
			// and the window, drawn 10 pixels further right, ends at 1920.
			if(x + width > screenWidth - 10)
			{
				x = screenWidth - width - 10;
			}
			// In the lower half the tooltip goes above the point: y 900 and height 25 give y 865,
			// so the window spans 875 to 900.
			if(y > screenHeight/2)
			{
				y = y - height - 10;
				
			}
			setSize(width, height);
			this.repaint();
			setLocation(x + 10, y + 10);
			this.setVisible(true);
		}

		public void hideToolTip()
		{
			setVisible(false);
		}
	}

	
	/**
	 * Demo in which the frame's panel shows the pointer's panel coordinates as a tooltip once the
	 * pointer rests for 500 ms.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame("Test");
		JPanel panel = new JPanel();
		panel.setBackground(Color.GREEN);
		frame.getContentPane().add(panel);
		frame.setPreferredSize(new Dimension(300, 200));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		
		final ToolTipManager toolTipManager = new ToolTipManager();

		panel.addMouseMotionListener(new MouseMotionListener()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				toolTipManager.showToolTip(frame,"Coordinates (" + e.getX() + "," + e.getY() + ")",e,false,null);
			}
			
			@Override
			public void mouseDragged(MouseEvent e)
			{
				
			}
		});
		
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);		
	}
	
}

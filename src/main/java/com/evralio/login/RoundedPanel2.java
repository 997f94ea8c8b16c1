/*
 * Paints a translucent rounded shape, optionally with a user icon, a status-colored ring and a
 * small user-state badge in the lower-right corner. A radius of -1 gives a circle centered in the
 * panel. The setters only store values, and paintComponent reads them on every repaint. The alpha
 * is applied as a composite to everything paintComponent draws. fadeOut runs a Swing timer that
 * lowers the alpha step by step, repainting each time, and runs the callback once the alpha
 * reaches zero.
 */
package com.evralio.login;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class RoundedPanel2 extends JPanel
{
	private static final long serialVersionUID = 1L;
	private Color backgroundColor;
	/**
	 * The painted shape is always cr by cr with arcs of cr, so any radius other than -1 gives a
	 * circle of diameter cr at the top-left corner.
	 */
	private int cornerRadius = 15;
	private boolean hasBorder = false;
	private Timer timer;
	private float alpha = 1f;
	/**
	 * The fade timer interval is delay*5 milliseconds: the default of 4 gives 20 ms per step, so
	 * about 100 steps take roughly two seconds.
	 */
	private int delay = 4;
	private UserItem user;
	private ImageIcon userIcon;
	/**
	 * Only the values 1, 2 and 4 change what is painted.
	 */
	private int status;

	/**
	 * The background falls back to getBackground().
	 */
	public RoundedPanel2(int radius)
	{
		// The null layout means child components must be given explicit bounds by the caller.
		super(null);
		cornerRadius = radius;
	}

	public RoundedPanel2(int radius, Color bgcolor)
	{
		super(null);
		cornerRadius = radius;
		backgroundColor = bgcolor;
	}

	public void setUserItem(UserItem user)
	{
		this.user = user;
	}
	
	public void setUserIcon(ImageIcon userIcon)
	{
	  this.userIcon = userIcon;
	}
	
	public void setHasBorder(boolean border)
	{
		this.hasBorder = border;		
	}
	
	public void setBgColor(Color color)
	{
		this.backgroundColor = color;
	}
	
	public void setDelay(int seconds)
	{
		// Clamping keeps the timer interval at 5 ms or more.
		if(seconds < 1)
			seconds = 1;
		this.delay = seconds;
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(float value)
	{
		// AlphaComposite.getInstance throws IllegalArgumentException for alpha outside 0..1, so
		// the value is clamped before it is stored.
		if(value > 1)
			value = 1;
		else if(value < 0)
			value = 0;
		this.alpha = value;		
	}
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int width, height;
		int x, y;
		x = y = 0;
		int cr = this.cornerRadius;
		// A radius of -1 draws a centered circle sized to the panel
		if(cr == -1)
		{
			// Example: on a 300x150 panel, cr = 150, x = 150-75 = 75 and y = 75-75 = 0. On a
			// 500x400 panel the 200 cap gives x = 150 and y = 100.
			width = getSize().width;
			height = getSize().height;
			x = width/2;
			y = height/2;
			cr = Math.min(width, height);
			if(cr > 200)
				cr = 200;
			x -= cr/2;
			y -= cr/2;
			// An initials label as the first child loses its icon and gets a font matched to the
			// diameter: up to 42 gives size 20, up to 60 gives 30, below 100 gives 35, otherwise
			// 40.
			if(getComponentCount() > 0 && getComponent(0) instanceof JLabel && ((JLabel)getComponent(0)).getName() != null && ((JLabel)getComponent(0)).getName().equals("user_initials"))
			{
				((JLabel)getComponent(0)).setIcon(null);
				if(cr <= 42)
					((JLabel)getComponent(0)).setFont(ThemeFonts.getFont20());
				else if(cr <= 60)
					((JLabel)getComponent(0)).setFont(ThemeFonts.getFont30());
				else
					((JLabel)getComponent(0)).setFont(cr < 100 ? ThemeFonts.getFont35() : ThemeFonts.getFont40());
			}
		}
		Dimension arcs = new Dimension(cr, cr);
		width = height = cr;

		Graphics2D graphics = (Graphics2D) g;
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
		RoundedPanel2.applyQualityRenderingHints(graphics);

		// Draw the rounded panel with borders.
		if(backgroundColor != null)
			graphics.setColor(backgroundColor);
		else
			graphics.setColor(getBackground());
		// Subtracting 1 keeps the right and bottom edges inside the cr by cr area.
		graphics.fillRoundRect(x, y, width - 1, height - 1, arcs.width, arcs.height); // Paint background

		if(userIcon != null)
		{
		  // The icon is scaled to the diameter and drawn at the shape's origin, so it covers the
		  // filled background.
		  ImageIcon icon = ThemeTools.scaleImage(userIcon, arcs.width);
		  graphics.drawImage(icon.getImage(), x, y, this);
		}
		
		// Participant states 1 (ringing), 2 (calling) and 4 (authenticating) get a thick colored ring
		if(hasBorder || status == 1 || status == 2 || status == 4)
		{
		  // Only the status rings get the 5 px stroke; a border from hasBorder alone uses whatever
		  // stroke the graphics already has.
		  if(status == 1 || status == 2 || status == 4)
		  {
		      BasicStroke bs = new BasicStroke(5.0f);
		      graphics.setStroke(bs);
		  }

		  Color borderColor = null;
		  if(status == 1)
		      borderColor = ThemeColors.getInstance().getThemeColor("ParticipanyRingingBrush");
		  else if(status == 2)
		      borderColor = ThemeColors.getInstance().getThemeColor("ParticipantCallingBrush");
		  else if(status == 4)
		      borderColor = ThemeColors.getInstance().getThemeColor("ParticipantAuthenticatingBrush");

		  // The light gray fallback covers hasBorder without a matching status, and a theme that
		  // returns null for the key.
		  if(borderColor == null)
		      borderColor = new Color(240, 240,	240);
		  
		  graphics.setColor(borderColor);
		  graphics.drawRoundRect(x, y, width - 2, height - 2, arcs.width - 1, arcs.height - 1); // Draw border
		}	

		if(user != null)
		{
			// Example: diameter 150 gives a 50 px badge at x+100, y+100. Small circles still get
			// at least a 40 px badge, which can extend past the top-left of the shape.
			int i = arcs.width/3;
			if(i < 40)
		    i = 40;
			int px = x + arcs.width;
			int py = y + arcs.height;
			px -= i;
			py -= i;
			
			graphics.setColor(ThemeColors.getInstance().getThemeColor("WindowBackground"));
			graphics.fillRoundRect(px, py, i, i, i, i);
			BasicStroke bs = new BasicStroke(1.5f);
			graphics.setStroke(bs);
			graphics.setColor(ThemeColors.getInstance().getTitleHeaderForeground());
			graphics.drawRoundRect(px, py, i, i, i, i);
			// With i = 50: d = (int)(25*1.414) = 35 and df = 10, so the state image is 30 px,
			// drawn 10 px inside the badge.
			final int d = (int)((i/2)*Math.sqrt(2));
			final int df = (d - i/2);
			ImageIcon ui = GraphicsTools.getUserAbsoluteStateImage(user, i - 2*df);
			graphics.drawImage(ui.getImage(), px + df, py + df, this);
		}
	}

	/**
	 * Static so other painting code can apply the same quality hints to its own Graphics2D.
	 */
	public static void applyQualityRenderingHints(Graphics2D g2d)
	{
	  g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	  g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	  g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	  g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
	  g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	  g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	  g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	  g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
	}

	public void fadeOut(final Runnable callback)
	{		
		// Stopping a running fade first keeps two timers from decrementing the alpha together.
		if(timer != null && timer.isRunning())
		{
			timer.stop();
			timer = null;
		}
		
		timer = new Timer(delay*5, new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Floating-point residue can leave the alpha slightly above zero after 100 steps.
				// One more step then clamps it to exactly 0 through setAlpha.
				if(getAlpha() > 0)
				{
					RoundedPanel2.this.setAlpha(RoundedPanel2.this.getAlpha() - 0.01f);
					repaint();
				} else
				{
					// The alpha stays at 0 afterwards, so the panel remains invisible until
					// setAlpha is called again.
					timer.stop();
					if(callback != null)
						callback.run();
				}
			}
		});
		timer.start();		
	}	

	public UserItem getUserItem()
	{
		return user;
	}

	/**
	 * The value is only read at the next paint; this setter does not trigger a repaint itself.
	 */
	public void setParticipantStaus(int status)
	{
		this.status = status;
	}
}

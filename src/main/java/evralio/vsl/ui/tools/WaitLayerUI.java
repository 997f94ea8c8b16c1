package evralio.vsl.ui.tools;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.Timer;
import javax.swing.plaf.LayerUI;

/**
 * Busy overlay for the main window: while running, the wrapped panel is dimmed and a spinner
 * turns in its centre. start() fades it in, stop() fades it out.
 */
public class WaitLayerUI extends LayerUI<JComponent> implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/** Number of timer ticks a fade in or out takes. */
	private static final int FADE_LIMIT = 15;

	private boolean running = false;
	private boolean fadingOut = false;
	private Timer timer;

	private int angle = 0;
	private int fadeCount = 0;

	@Override
	public void paint(Graphics g, JComponent c)
	{
		super.paint(g, c);

		if (!running)
			return;

		int w = c.getWidth();
		int h = c.getHeight();
		// This is 0 when a fade starts and 1 once fully shown; 15 ticks of about 41 ms make a fade
		// last about 0.6 s.
		float fade = (float) fadeCount / (float) FADE_LIMIT;

		Graphics2D g2 = (Graphics2D) g.create();
		Composite urComposite = g2.getComposite();

		// dim the panel
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f * fade));
		g2.setPaint(Color.gray);
		g2.fillRect(0, 0, w, h);
		g2.setComposite(urComposite);

		// spinner of twelve spokes, the leading spoke brightest
		int s = Math.min(w, h) / 5;
		int cx = w / 2;
		int cy = h / 2;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(s / 4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.setPaint(Color.white);
		g2.rotate(Math.PI * angle / 180, cx, cy);
		for (int i = 0; i < 12; i++)
		{
			float scale = (11.0f - (float) i) / 11.0f;
			g2.drawLine(cx + s, cy, cx + s * 2, cy);
			g2.rotate(-Math.PI / 6, cx, cy);
			// Sets the alpha for the next spoke: the second gets the full fade, and each later one
			// 1/11 less.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, scale * fade));
		}

		g2.dispose();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (running)
		{
			// Old and new values differ so the event is fired; applyPropertyChange turns it into a
			// repaint.
			firePropertyChange("tick", 0, 1);
			// At 3 degrees a tick, a full turn takes 120 ticks, about 5 s.
			angle += 3;
			if (angle >= 360)
				angle = 0;
			if (fadingOut)
			{
				// Counts down from wherever the fade-in had got to, so a stop mid-fade ends
				// sooner.
				if (--fadeCount <= 0)
				{
					running = false;
					timer.stop();
				}
			}
			else if (fadeCount < FADE_LIMIT)
			{
				fadeCount++;
			}
		}
	}

	/**
	 * Shows the overlay; a call while it is already shown keeps it shown.
	 */
	public void start()
	{
		if (running)
		{
			// A start during a fade-out cancels it and keeps the running timer.
			fadingOut = false;
			return;
		}

		running = true;
		fadingOut = false;
		fadeCount = 0;
		int fps = 24;
		int tick = 1000 / fps;
		timer = new Timer(tick, this);
		timer.start();
	}

	/**
	 * Fades the overlay out.
	 */
	public void stop()
	{
		fadingOut = true;
	}

	@Override
	public void applyPropertyChange(PropertyChangeEvent pce, JLayer<? extends JComponent> l)
	{
		if ("tick".equals(pce.getPropertyName()))
			l.repaint();
	}
}

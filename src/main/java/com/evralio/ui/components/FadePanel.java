/*
 * A Swing panel that fades between transparent and opaque. It keeps a clamped alpha value, changes
 * it on a Swing Timer and applies it as the SRC_OVER composite whenever it paints. fadeOut and
 * fadeIn share one timer field. Starting either one stops any running fade, then steps alpha by
 * 0.01 per tick and runs the caller's callback once alpha reaches its end value. main builds a
 * small demo window with two buttons that drive the fades.
 */
package com.evralio.ui.components;

import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class FadePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Timer timer;
	private float alpha = 1F;

	/**
	 * Multiplied by 5 to get the timer period in milliseconds. A value of 3 gives 15 ms ticks, so
	 * a full 100-step fade takes about 1.5 s.
	 */
	private int delay = 3;

	public FadePanel(int delay) {
		setDelay(delay);
	}

	public void setDelay(int seconds) {
		// Values below 1, including 0 and negatives, become 1, so ticks are never shorter than 5
		// ms.
		if (seconds < 1)
			seconds = 1;
		delay = seconds;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float value) {

		if (value > 1.0f)
			value = 1.0f;
		else if (value < 0.0f)
			value = 0.0f;

		alpha = value;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		// The composite is set after super.paintComponent, so the background already drawn stays
		// opaque. Only later drawing with this Graphics is blended at the current alpha.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				getAlpha()));
	}

	public void fadeOut(final Runnable callback) {
		setAlpha(1f);
		// Stopping the previous timer means an interrupted fade never runs its callback, and only
		// one timer changes alpha at a time.
		if (timer != null && timer.isRunning()) {
			timer.stop();
			timer = null;
		}

		timer = new Timer(delay * 5, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Repeated float subtraction may not land exactly on 0. setAlpha clamps a negative
				// result to 0, and the next tick stops the timer.
				if (getAlpha() > 0) {
					setAlpha(getAlpha() - 0.01f);
					repaint();
				} else {
					timer.stop();
					if (callback != null)
						callback.run();
				}
			}
		});
		timer.start();
	}

	public void fadeIn(final Runnable callback) {
		setAlpha(0f);
		if (timer != null && timer.isRunning()) {
			timer.stop();
			timer = null;
		}

		timer = new Timer(delay * 5, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (getAlpha() < 1) {
					setAlpha(getAlpha() + 0.01f);
					repaint();
				} else {
					timer.stop();
					if (callback != null)
						callback.run();
				}
			}
		});
		timer.start();
	}

	public static void main(String args[]) {
		JFrame frame = new JFrame("Test Fade Panel");
		JPanel main = new JPanel(new BorderLayout());

		final FadePanel fadePanel = new FadePanel(3);
		fadePanel.setLayout(new BorderLayout());
		fadePanel.add(new JLabel("Fade Panel"), BorderLayout.NORTH);

		String path = new StringBuilder(String.valueOf(System.getProperty("user.home")))
				.append(File.separator).append("CC-Logs").append(File.separator)
				.append("sample.jpg").toString();
		fadePanel.add(
				new JLabel(GraphicsTools.loadFileImage(path)),
				BorderLayout.CENTER);

		final JButton buttonFadeOut = new JButton("Fade out");
		buttonFadeOut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				fadePanel.fadeOut(new Runnable() {

					@Override
					public void run() {

						buttonFadeOut.setText("Fade out Finished");
					}
				});
			}
		});

		final JButton buttonFadeIn = new JButton("Fade in");
		buttonFadeIn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				fadePanel.fadeIn(new Runnable() {

					@Override
					public void run() {

						buttonFadeIn.setText("Fade in Finished");
					}
				});
			}
		});

		main.add(fadePanel, BorderLayout.CENTER);
		main.add(buttonFadeOut, BorderLayout.SOUTH);
		main.add(buttonFadeIn, BorderLayout.NORTH);

		frame.add(main);
		frame.setPreferredSize(new Dimension(400, 300));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

}

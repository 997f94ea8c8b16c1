/*
 * Shows an undecorated splash dialog with the splash image above an indeterminate progress bar.
 * Its background color is chosen by the system branding. Constructing the dialog packs it, centers
 * it on screen and makes it visible at once, so no separate show call is needed.
 */
package com.evralio.login;

import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class SplashWindow extends JDialog
{

	private static final long serialVersionUID = 1L;
	private JProgressBar _progress = null;
	private JLabel _lblStatus = null;
	
	public SplashWindow()
	{
		super();
		
		setUndecorated(true);
		
		getContentPane().setLayout(new BorderLayout());
		
		setSize(new Dimension(348, 222));
		
		JPanel main = new JPanel(new BorderLayout());

		_lblStatus = new JLabel();
		_lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
		
		_progress = new JProgressBar();
		// While indeterminate, the 0..100 range has no visible effect until the bar is switched to
		// determinate mode.
		_progress.setIndeterminate(true);
		_progress.setMinimum(0);
		_progress.setMaximum(100);
		
		// Background depends on the system branding
		if(Controller.systemBranding == 0)
			main.setBackground(new Color(42, 49, 54));
		else
			main.setBackground(new Color(212, 210, 250));
		main.add(_progress, BorderLayout.SOUTH);
		JLabel lbl = new JLabel(ThemeIcons.getInstance().getSplashImage()); 
		main.add(lbl, BorderLayout.CENTER);
		
		setContentPane(main);
		pack();
		// Passing null centers the dialog on the screen.
		setLocationRelativeTo(null);
        setVisible(true);
	}	
}

/*
 * Shows one view in its own resizable window with a themed BorderLayout content pane and a minimum
 * size of 900 by 600. Closing the window hands the view identified by menuId back to the main view
 * manager through popInWindow.
 */
package com.evralio.myportal;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeIcons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FloatingFrame extends JFrame{

    private static final long serialVersionUID = 1L;
    public static final int MIN_HEIGHT = 600;
    public static final int MIN_WIDTH  = 900;

	public FloatingFrame(final int menuId, String title){

		super(title);
		// The close button has no built-in effect, so the windowClosing handler below is the only
		// thing that reacts to it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		ThemeIcons.getInstance().setFrameTitleIcons(this);

		addWindowListener(new WindowListener() {
			public void windowOpened(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowDeactivated(WindowEvent e) {}
			public void windowClosing(WindowEvent e) {
				Application.getInstance().getMainWindow().getMainViewManager().popInWindow(menuId);
			}
			public void windowClosed(WindowEvent e) {}
			public void windowActivated(WindowEvent e) {}
        });
		ThemePanel panel = new ThemePanel();
		panel.setLayout(new BorderLayout());
		setContentPane(panel);
		setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));

	}

    /**
     * BorderLayout lays out only the last component added at CENTER, so each call takes over the
     * whole content area.
     */
    public void addComponent(JPanel comp){
        getContentPane().add(comp, BorderLayout.CENTER);
    }

}

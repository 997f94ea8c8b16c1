/*
 * Shows stacked, auto-closing popup notifications and keeps their slots in order.
 * NotificationsManager holds the open windows in a list with the newest first. A window's index in
 * that list is its slot, and every insert or removal shifts the other windows through
 * updatePosition. Each NotificationWindow starts a five-second timer that makes its RoundedPane
 * fade, after which the window asks the manager to remove it. Clicking the close icon removes it
 * at once. The list is changed only inside the synchronized manager methods.
 */
package com.evralio.ui.notifications;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class NotificationsManager {
	
	/**
	 * Newest notification first; a window's index here is its slot number.
	 */
	private LinkedList<NotificationWindow> windows;
	int maxNotifications;
	private final int WINDOW_WIDTH = 300;
	private final int WINDOW_HEIGHT = 51;
	private final int X = 10;
	private final int GAP = 10;
	private int MARGIN_TOP = 23;
	
	public NotificationsManager() {
		windows = new LinkedList<>();
		int minSreenHeight = getMinScreenHeight();
		
		// Counts the slots that fit on the smallest screen. For a 1080-pixel screen, (1080 - 23) /
		// (51 + 10) gives 17, and one less gives 16.
		maxNotifications = (minSreenHeight - MARGIN_TOP)/(WINDOW_HEIGHT+GAP);
		maxNotifications--; // leave one slot spare
		System.out.println("maxNotifications: "+maxNotifications);
	}
	
	public synchronized void showNotificationWindow(String message) {
		showNotificationWindow(null, message);
	}
	
	
	/**
	 * When the list is full, the last entry, which is the oldest, is closed and dropped. The
	 * others then move down one slot, leaving slot 0 free for the new window.
	 */
	public synchronized void showNotificationWindow(Window window, String message) {
		if (windows.size()>=maxNotifications) {
			windows.getLast().close();
			windows.removeLast();
		}
		for (int i = 0; i < windows.size(); i++) {
			windows.get(i).updatePosition(i+1);	
		}
		NotificationWindow newNotification = new NotificationWindow(window, 0, message);
		windows.addFirst(newNotification);
	}
	
	/**
	 * The window is closed even when it is no longer listed, for example after it was evicted as
	 * the oldest. Only a listed window shifts the windows below it up by one slot.
	 */
	private synchronized void removeNotificationWindow(NotificationWindow notificationWindow) {
		int position = windows.indexOf(notificationWindow);
		notificationWindow.close();
		
		if (windows.size()==0 || position<0) {
			return;
		}
		
		if (windows.size()>position) {
			windows.remove(position);
		}
		
		if (windows.size()==0) {
			return;
		}
		
		for (int i = position; i < windows.size(); i++) {
			windows.get(i).updatePosition(i);
		}
	}

	/**
	 * Starts from the default toolkit's screen height and lowers it to the smallest positive
	 * display-mode height of any device, so the stack fits on the smallest monitor.
	 */
	public int getMinScreenHeight() {
		int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();
		for (GraphicsDevice graphicsDevice : gs) {
			int height = graphicsDevice.getDisplayMode().getHeight();
			if (height>0 && height<screenHeight)
				screenHeight = height;
		}
		return screenHeight;
	}
	
	public class NotificationWindow extends JWindow {
		private static final long serialVersionUID = 1L;
		
		private int position;
		private final int AUTO_CLOSE_AFTER = 5000;
		private Timer timer;
		private Window frame;
		
		public NotificationWindow(Window frame, int position, String message) {
			
			this.frame = frame;
			this.setAlwaysOnTop(true);
			// A fully transparent window background lets only the rounded panel show.
			this.setBackground(new Color(0, 0, 0, 0));
			
			final RoundedPane panel = new RoundedPane();
			panel.setBackground(ThemeColors.getInstance().getBlackColor());
			
			// Wrapping the text in html lets the label wrap long messages and render markup in
			// them.
			JLabel messageLabel = new JLabel("<html>"+message+"</html>");
			messageLabel.setForeground(ThemeColors.getInstance().getLightGrayColor());
			messageLabel.setOpaque(false);
			messageLabel.setFont(ThemeFonts.getFont14());

			JLabel closeWindow = new JLabel(ThemeIcons.getInstance().getIcon("Skin.xMark"));
			closeWindow.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			closeWindow.setCursor(ThemeTools.getHandCursor());
			closeWindow.addMouseListener(new MouseAdapter() {
				
				public void mouseClicked(MouseEvent e) {
					if(timer!=null && timer.isRunning())
						timer.stop();
					removeNotificationWindow(NotificationWindow.this);
				}
			});
			
			panel.add(messageLabel, BorderLayout.CENTER);
			panel.add(closeWindow, BorderLayout.EAST);
			
			this.add(panel);
			this.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
			updatePosition(position);
			this.setVisible(true);
			
			
			// This timer fires once: after 5000 ms the panel starts to fade, and the window is
			// removed only when the fade ends.
			timer = new javax.swing.Timer(AUTO_CLOSE_AFTER, new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					panel.fadeOut(new Runnable() {
						
						public void run() {
							removeNotificationWindow(NotificationWindow.this);
						}
					});
				}
			});
			timer.setRepeats(false);
			timer.start();
		}
		
		public void close() {
			if(timer!=null && timer.isRunning())
				timer.stop();
			this.dispose();
		}
		
		public void updatePosition(int position) {
			this.position = position;

			//if there is no frame or it is minimized, put at the top left
			boolean defaultPosition = (frame==null || frame!=null && frame instanceof JFrame && ((JFrame)frame).getExtendedState()==JFrame.ICONIFIED);
			
			if (defaultPosition) {
				// Top-left stacking; for example, slot 2 lands at y = 2*51 + 2*10 + 23 = 145.
				this.setLocation(X, position*WINDOW_HEIGHT+position*GAP+MARGIN_TOP);	
			}
			else {
				// Otherwise the stack is centred horizontally on the frame and starts just below
				// its top inset.
				Rectangle frameBounds = frame.getBounds();
				
				//center
				int x = frameBounds.x + frameBounds.width/2  - WINDOW_WIDTH/2;
				int y = frameBounds.y + frame.getInsets().top;
				
				this.setLocation(x, y+position*WINDOW_HEIGHT+position*GAP);	
			}
		}
		
		public int getPosition() {
			return position;
		}
	}

	
	public class RoundedPane extends JPanel {
		private static final long serialVersionUID = 1L;

		private final int radius=16;
		
		private Timer timer;
		private float alpha = 1.0f;
		private int delay = 4;
		
		public RoundedPane() {
			super(new BorderLayout());
			setOpaque(false);
			setBorder(new EmptyBorder(10,10,10,10));
		}
		/**
		 * Drawing on a copy of the Graphics keeps the alpha composite off the child labels, so the
		 * fade dims only the rounded background and border.
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			g2.setColor(getBackground());
			g2.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, radius, radius);
			g2.setColor(ThemeColors.getInstance().getAppBorderColor());
			g2.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, radius, radius);

		}
		public void fadeOut(final Runnable callback) {
			if(timer!=null && timer.isRunning()) {
				timer.stop();
				timer = null;
			}
			// Every delay * 20 = 80 ms, a tick lowers alpha by 0.01 until it reaches 0.6, which
			// takes about 40 ticks or 3.2 seconds. It then hands the callback to
			// Application.setTimeout with a 500 ms delay.
			timer = new Timer(delay * 20, new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					if(getAlpha()>0.6f) {
						setAlpha(getAlpha()-0.01f);
						repaint();
					}
					else {
						timer.stop();
						Application.setTimeout(500, callback, false);
					}
				}
			});
			timer.start();
		}
		
		public float getAlpha() {
			return alpha;
		}
		
		/**
		 * Clamps to 0..1, the range AlphaComposite.getInstance accepts.
		 */
		public void setAlpha(float value) {
			if(value>1f)
				value=1f;
			else if(value<0f)
				value=0f;
			alpha = value;
		}
	}
	
	/**
	 * Demo: each button press shows a numbered message. No frame is given, so the windows stack at
	 * the top left.
	 */
	public static void main(String[] args) {
		final NotificationsManager notificationsManager = new NotificationsManager();
		JFrame frame = new JFrame("Test");
		
		frame.setPreferredSize(new Dimension(300, 150));
		
		JButton button = new JButton("Show notifiaction");
		button.addActionListener(new ActionListener() {
			int x  = 1;
			public void actionPerformed(ActionEvent e) {
				notificationsManager.showNotificationWindow("["+(x++)+"] This is a test message :)");
			}
		});
		frame.getContentPane().add(button);
		frame.setLocationRelativeTo(null);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}

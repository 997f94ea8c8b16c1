package com.evralio.login;

import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;

import java.awt.AlphaComposite;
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

public class RoundedPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private Color backgroundColor;
    private int cornerRadius = 15;
    private boolean hasBorder = false; 
    private Timer timer; 
    private float alpha = 1.0f; 
    private int delay = 4; 
    
    /**
     * Starts with no layout manager, so children must be positioned explicitly.
     */
    public RoundedPanel(int radius) {
        super(null);
        this.cornerRadius = radius;
    }
    
    public RoundedPanel(int radius, Color bgColor) {
        super(null);
        this.cornerRadius = radius;
        this.backgroundColor = bgColor;
    }
    
    /**
     * If set to true a border is drawn with a light grey color
     * @param border True if a boarder should be drawn, false otherwise
     */
    public void setHasBorder(boolean border) {
    	this.hasBorder = border; 
    }
    
    /**
     * Sets the background color
     * @param color Color
     */
    public void setBgColor(Color color) {
        this.backgroundColor = color;
    }
    
    /**
     * The value is clamped to at least 1. It multiplies the fade timer period: delay*5 ms per
     * tick.
     */
    public void setDelay(int seconds) {
    	if (seconds < 1) {
    		seconds = 1;
    	} 
    	delay = seconds;
    } 
    
    /**
     * Get the alpha level
     * @return float alpha value
     */
    public float getAlpha() {
    	return alpha; 
    }
    
    /**
     * Sets the alpha level for fading
     * @param value 0-1.0 where 0 is invisible
     */
    public void setAlpha(float value) {
    	// Alpha is clamped to 0..1 because AlphaComposite rejects values outside that range.
    	if (value > 1.0f) {
    		value = 1.0f;
    	} else if (value < 0.0f) {
    		value = 0.0f; 
    	}
    	alpha = value;
    }
 
    
    /**
     * Paints the panel 
     */
    protected void paintComponent(Graphics g) {
    	// background default is JPanel background color
		super.paintComponent(g);
        
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0; 
        int cr = cornerRadius; 
        
        // use panel width/height // -1 = max (circle)
        if (cornerRadius==-1) {
        	w = getSize().width;
        	h = getSize().height;
        	x = w/2;
        	y = h/2;
        	cr = Math.min(w, h);
        	if (cr > 200) cr = 200;
        	x -= (cr/2);
        	y -= (cr/2);

        	// the first child label (picture or initials) is resized to the current circle size
        	if ((getComponentCount() > 0) &&
        		(getComponent(0) instanceof JLabel) &&
        		(((JLabel)getComponent(0)).getName() != null)) {
        		if (((JLabel)getComponent(0)).getName().equals("user_picture") &&
        			(((JLabel)getComponent(0)).getDisabledIcon() != null)) {
                	// plain user avatar
                	if ((_icon == null) || (!_icon.equals(((JLabel)getComponent(0)).getDisabledIcon())) || (_cr != cr)) {
                		_icon = (ImageIcon)((JLabel)getComponent(0)).getDisabledIcon();
                		_cr = cr;
	                	((JLabel)getComponent(0)).setIcon(ThemeTools.scaleImage(_icon,cr));
                	}
                } else if (((JLabel)getComponent(0)).getName().equals("user_initials")) {
                	// initials 
                	((JLabel)getComponent(0)).setIcon(null);
                
	                // Initials font grows with the circle: up to 42 gives 20, up to 60 gives 30,
	                // below 100 gives 35, and larger gives 40.
	                if (cr <= 42) {
	                	((JLabel)getComponent(0)).setFont(ThemeFonts.getFont20());
	                } else if (cr <= 60) {
	                	((JLabel)getComponent(0)).setFont(ThemeFonts.getFont30());
	                } else {
	                	if (cr < 100) {
	                		((JLabel)getComponent(0)).setFont(ThemeFonts.getFont35());
	                	} else {
	                		((JLabel)getComponent(0)).setFont(ThemeFonts.getFont40());
	                	}
	                }
                }
        	}
        }

        Dimension arcs = new Dimension(cr,cr); //Border corners arcs {width,height}
        int width = cr;
        int height = cr; 

        Graphics2D graphics = (Graphics2D) g;
        // FADING
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
        //Sets antialiasing.
        applyQualityRenderingHints(graphics);

        //Draws the rounded panel with borders.
        if (backgroundColor != null) {
            graphics.setColor(backgroundColor);
        } else {
            graphics.setColor(getBackground());
        }
        graphics.fillRoundRect(x, y, width-1, height-1, arcs.width, arcs.height); //paint background
        if (hasBorder) {
        	graphics.setColor(new Color(240, 240, 240));
        	graphics.drawRoundRect(0, 0, width-2, height-2, arcs.width-1, arcs.height-1); //paint border
        }
    }
    
    /**
     * Smoothens the border
     * @param g2d Graphics2D
     */
    public static void applyQualityRenderingHints(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Fades the panel out 
     * @param callback Runnable method to call when fading complete
     */
    public void fadeOut (final Runnable callback) {
    	
    	// Stops any running fade so that two timers never step alpha at once.
    	if ((timer != null) && (timer.isRunning())) {
    		timer.stop();
    		timer = null;
    	}
    	
    	// Each tick lowers alpha by 0.01, so a full fade takes about 100 ticks. With the default
    	// delay of 4, that is 20 ms each, about 2 s. The callback runs once alpha reaches 0.
    	timer = new Timer (delay * 5, new ActionListener () {
    		public void actionPerformed (ActionEvent e) {
    			 if (getAlpha() > 0.0f) {
    				 // fade out
    				 setAlpha(getAlpha() - 0.01f); 
    				 repaint(); 
    			 } else {
    				 timer.stop();
    				 if (callback != null) callback.run();
    			 }
    		}
    	});
    	timer.start();
    	
    }
    
    /**
     * Cache for the last scaled avatar and diameter, used only by the circle mode in
     * paintComponent.
     */
    private ImageIcon _icon; 
    private int _cr;
}

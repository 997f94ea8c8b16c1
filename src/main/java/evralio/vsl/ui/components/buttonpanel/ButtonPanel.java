/*
 * Swing panel that arranges the buttons of a ButtonPanelModel in a grid, paints them and tracks
 * the one under the mouse. Every resize recomputes the column count, the button width, each
 * button's bounds, row and column, and the preferred height. Mouse handlers update the tracked
 * button and the pressed flag and queue repaints. As a listener, a button change repaints that
 * button's area and a data change reruns the layout.
 */
package evralio.vsl.ui.components.buttonpanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ButtonPanel<T, S> extends JPanel implements MouseListener, MouseMotionListener, ComponentListener, IButtonPanelListener<T, S>
{
	private static final long serialVersionUID = 1L;
	/**
	 * buttonWidth is recomputed on resize to fill each row. baseButtonWidth decides how many
	 * columns fit, so the width computed on resize is at least baseButtonWidth.
	 */
	protected int buttonWidth=112;
	protected int baseButtonWidth=112;
	protected int buttonHeight=42;
    protected int gap=1;
    protected int rowCount=0;
    public static int baseFontSize=11;
	/**
	 * Button under the pointer, or null; paintComponent draws it last in hover or pressed style.
	 */
	protected ButtonModel<S> mouseSelectedItem;
	protected boolean mouseDown=false;
    protected ButtonPanelModel<T, S> model = new ButtonPanelModel<T, S>();

	public ButtonPanel(ButtonPanelModel<T, S> model)
	{
		this.model=model;
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addComponentListener(this);
	}


	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		if(model!=null)
		{
			// State 0 is MouseNotIn. The tracked button is then painted again on top with 2
			// (MouseDown) or 1 (MouseOver).
			for(int i=0; i<model.getButtonCount(); i++)model.getButton(i).paint(g, 0);
			if(mouseSelectedItem!=null)
			{
				if(mouseDown)mouseSelectedItem.paint(g, 2);
				else mouseSelectedItem.paint(g, 1);
			}
		}
	}


	public void mouseClicked(MouseEvent e)
	{
	}


	public void mouseEntered(MouseEvent e)
	{
	}


	public void mouseExited(MouseEvent e)
	{
	    mouseSelectedItem=null;
	    mouseDown=false;
	    
	    SwingUtilities.invokeLater(new Runnable()
	    {
	    	public void run()
	    	{
	    		ButtonPanel.this.repaint();
	    	}
	    });
	}


	public void mousePressed(MouseEvent e)
	{
	    // This only sets the flag; the pressed look goes to whichever button mouseMoved last
	    // tracked.
	    mouseDown=true;

    	SwingUtilities.invokeLater(new Runnable()
	    {
	    	public void run()
	    	{
	    		ButtonPanel.this.repaint();
	    	}
	    });
	}


	public void mouseReleased(MouseEvent e)
	{
	    mouseDown=false;
	    this.repaint();
		// On release the tracked button becomes whatever lies under the pointer, or null. This is
		// needed because drags do not update it.
		ButtonModel<S> m=getSelectedButton(e.getX(),e.getY());
		if(m!=null)
		{
		    mouseSelectedItem=m;
        	SwingUtilities.invokeLater(new Runnable()
		    {
		    	public void run()
		    	{
		    		ButtonPanel.this.repaint();
		    	}
		    });
		}
		else
		{
		    mouseSelectedItem=null;
        	SwingUtilities.invokeLater(new Runnable()
		    {
		    	public void run()
		    	{
		    		ButtonPanel.this.repaint();
		    	}
		    });
		}
	}


	public void mouseDragged(MouseEvent e)
	{
	}


	public void mouseMoved(MouseEvent e)
	{
		// A repaint is queued only when the pointer crosses onto a different button or onto empty
		// space.
		ButtonModel<S> m=getSelectedButton(e.getX(),e.getY());
		if(m!=mouseSelectedItem)
		{
		    mouseSelectedItem=m;
		    
        	SwingUtilities.invokeLater(new Runnable()
		    {
		    	public void run()
		    	{
		    		ButtonPanel.this.repaint();
		    	}
		    });

		}
	}

	public ButtonModel<S> getSelectedButton(int x, int y)
	{
	    // Returns the first button in model order whose bounds contain the point; returns null in
	    // gaps, in margins, or for an empty model.
	    for(int i=0; i<model.getButtonCount(); i++)
	    {
	        if(model.getButton(i).contains(x, y))
	        {
	            return model.getButton(i);
	        }
	    }
		return null;
	}


	public void componentHidden(ComponentEvent e)
	{
	}


	public void componentMoved(ComponentEvent e)
	{
	}


	public void componentShown(ComponentEvent e)
	{
	}


	public void componentResized(ComponentEvent e)
	{
	    // With no area the layout is skipped, and the earlier bounds remain.
	    if(getWidth()==0||getHeight()==0)return;
		
		// vMargin offsets x positions and hMargin offsets y positions.
		int vMargin=2;
		int hMargin=2;

        // The column count is how many base-width buttons plus gaps fit. For width 350:
        // (350-4)/113=3 columns and buttonWidth=346/3-1=114. Seven buttons give 7%3=1, so
        // rowCount=3, with the seventh button alone at row 2, column 0.
        int columnCount=(getWidth()-vMargin*2)/(baseButtonWidth+gap);
        // A panel narrower than 117 pixels gives zero columns; returning here avoids dividing by
        // zero.
        if(columnCount==0)return;
	    buttonWidth=(getWidth()-vMargin*2)/columnCount-gap;
	    
        // Buttons fill the rows left to right in model order, and a partial last row is
        // left-aligned.
        if(model.getButtonCount()%columnCount==0)
        {
            rowCount = model.getButtonCount()/columnCount;
            for(int i=0;i<rowCount;i++)
	        {
	            for(int j=0;j<columnCount;j++)
	            {
        	        int xPos = vMargin+j*(buttonWidth+gap);
        	        int yPos = hMargin+i*(buttonHeight+gap);
        	        model.getButton(i*columnCount+j).setRow(i);
        	        model.getButton(i*columnCount+j).setColumn(j);
        	        model.getButton(i*columnCount+j).setBounds(xPos, yPos, buttonWidth, buttonHeight);
	            }
    	    }
        }
        else
        {
            rowCount = model.getButtonCount()/columnCount+1;
            for(int i=0;i<rowCount-1;i++)
	        {
	            for(int j=0;j<columnCount;j++)
	            {
        	        int xPos = vMargin+j*(buttonWidth+gap);
        	        int yPos = hMargin+i*(buttonHeight+gap);
        	        model.getButton(i*columnCount+j).setRow(i);
        	        model.getButton(i*columnCount+j).setColumn(j);
        	        model.getButton(i*columnCount+j).setBounds(xPos, yPos, buttonWidth, buttonHeight);
	            }
    	    }
    	    for(int i=0;i<model.getButtonCount()%columnCount;i++)
    	    {
    	        int xPos = vMargin+i*(buttonWidth+gap);
    	        int yPos = hMargin+(rowCount-1)*(buttonHeight+gap);
    	        model.getButton((rowCount-1)*columnCount+i).setRow(rowCount-1);
    	        model.getButton((rowCount-1)*columnCount+i).setColumn(i);
    	        model.getButton((rowCount-1)*columnCount+i).setBounds(xPos, yPos, buttonWidth, buttonHeight);
    	    }
        }
        int preferredWidth = this.getWidth();
	    // For example, three rows give 20+3*43=149.
	    int preferredHeight = 20+rowCount*(buttonHeight+gap);
	    this.setPreferredSize(new Dimension(preferredWidth, preferredHeight));

	    this.repaint();
	}
	public int getButtonHeight()
	{
		return buttonHeight;
	}
	public void setButtonHeight(int buttonHeight)
	{
		this.buttonHeight=buttonHeight;
	}
	public int getButtonWidth()
	{
		return buttonWidth;
	}
	public void setButtonWidth(int buttonWidth)
	{
		this.buttonWidth=buttonWidth;
	}

	public void buttonChangeded(int row, int column, ButtonModel<S> model)
    {
       	this.repaint(model.getX(), model.getY(), model.getWidth(), model.getHeight());
    }


	public void dataChanged(ButtonPanelModel<T, S> model)
    {
	    // componentResized ignores its event, so passing null just reruns the layout for the new
	    // button count.
	    componentResized(null);
		this.repaint();
    }
}

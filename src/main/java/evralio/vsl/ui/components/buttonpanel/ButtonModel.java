/*
 * Holds one button's rectangle, grid row and column, an attached data object and theme colors, and
 * paints the button as a gradient fill with an outline in one of three mouse states. Each color is
 * read from the theme at construction, trying a Blf-prefixed key before a generic one. The panel
 * positions the button through setBounds, setRow and setColumn, hit-tests it with contains, and
 * calls paint. fireButtonChangedEvent passes the button's current row and column to its registered
 * listeners.
 */
package evralio.vsl.ui.components.buttonpanel;

import com.evralio.theme.tools.ThemeColors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

public class ButtonModel<S>
{
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int row=0;
    protected int column=0;

    /**
     * Mouse states accepted by paint; any other value draws nothing.
     */
    public static final int MouseNotIn = 0;
    public static final int MouseOver = 1;
    public static final int MouseDown = 2;

    /**
     * A border color and two gradient-end colors for each mouse state; the constructor overwrites
     * all nine from the theme, so these initial values are always replaced.
     */
    private Color buttonBorderColor = Color.gray;
    private Color buttonFillColor1 = Color.white;
    private Color buttonFillColor2 = new Color(210, 210, 210);
    private Color selectedButtonBorderColor = Color.gray;
    private Color selectedButtonFillColor1 = Color.white;
    private Color selectedButtonFillColor2 = new Color(180, 200, 140);
    private Color mousedownButtonBorderColor = Color.gray;
    private Color mousedownButtonFillColor1 = Color.white;
    private Color mousedownButtonFillColor2 = new Color(250, 250, 120);

    /**
     * Per-button data chosen by the caller; this class only stores and returns it.
     */
    protected S dataModel;

    public ButtonModel()
    {
    	buttonFillColor1=ThemeColors.getInstance().getThemeColor("BlfButtonBackground");
    	if(buttonFillColor1==null)buttonFillColor1=ThemeColors.getInstance().getThemeColor("ButtonBackground");
    	// The second gradient end copies the first, so the gradient paints as a flat fill.
    	buttonFillColor2=buttonFillColor1;
		selectedButtonFillColor1=ThemeColors.getInstance().getThemeColor("BlfButtonHighlightBackground");
    	if(selectedButtonFillColor1==null)selectedButtonFillColor1=ThemeColors.getInstance().getThemeColor("ButtonHighlightBackground");
    	selectedButtonFillColor2=selectedButtonFillColor1;
		mousedownButtonFillColor1=ThemeColors.getInstance().getThemeColor("BlfButtonPressedBackground");
    	if(mousedownButtonFillColor1==null)mousedownButtonFillColor1=ThemeColors.getInstance().getThemeColor("ButtonPressedBackground");
    	mousedownButtonFillColor2=mousedownButtonFillColor1;

		buttonBorderColor=ThemeColors.getInstance().getThemeColor("BlfButtonBorder");
    	if(buttonBorderColor==null)buttonBorderColor=ThemeColors.getInstance().getThemeColor("ButtonBorder");
		selectedButtonBorderColor=ThemeColors.getInstance().getThemeColor("BlfButtonHighlightBorder");
    	if(selectedButtonBorderColor==null)selectedButtonBorderColor=ThemeColors.getInstance().getThemeColor("ButtonHighlightBorder");
		mousedownButtonBorderColor=ThemeColors.getInstance().getThemeColor("BlfButtonPressedBorder");
    	if(mousedownButtonBorderColor==null)mousedownButtonBorderColor=ThemeColors.getInstance().getThemeColor("ButtonPressedBorder");    	

    }

    public ButtonModel(int x, int y, int w, int h)
    {
        // Runs the theme color lookup before storing the bounds.
        this();
        this.x=x;
        this.y=y;
        this.width=w;
        this.height=h;
   }

    public boolean contains(int x, int y)
    {
        // Uses java.awt.Rectangle rules: the left and top edges are inside and the right and
        // bottom edges are not. For example, bounds 2,2,112,42 contain (2,2) and (113,43) but not
        // (114,2).
        Rectangle r = new Rectangle(this.x, this.y, width, height);
        return r.contains(x, y);
    }

    public void setBounds(int x, int y, int w, int h)
    {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }
    
    public void paint(Graphics g, int mouseStatus)
    {
    	Graphics2D g2d=(Graphics2D) g;
        // One-pixel stroke for the outline.
        g2d.setStroke(new BasicStroke(1));
        switch(mouseStatus)
        {
        	case MouseNotIn:
          		// The gradient runs vertically from the top edge to the bottom edge.
          		GradientPaint gp=new GradientPaint(x, y, buttonFillColor1, x, y+height, buttonFillColor2);
          		g2d.setPaint(gp);
          		g2d.fillRect(x, y, width, height);
           		g2d.setColor(buttonBorderColor);
            	// The outline's right and bottom lines fall at x+width+1 and y+height+1, two
            	// pixels past the last filled column and row.
            	g2d.drawRect(x,y, width+1, height+1);
        		break;
        	case MouseOver:
           		gp=new GradientPaint(x, y, selectedButtonFillColor1, x, y+height, selectedButtonFillColor2);
           		g2d.setPaint(gp);
           		g2d.fillRect(x, y, width, height);
           		g2d.setColor(selectedButtonBorderColor);
            	g2d.drawRect(x,y, width+1, height+1);
            	break;
        	case MouseDown:
        		gp=new GradientPaint(x, y, mousedownButtonFillColor1, x, y+height, mousedownButtonFillColor2);
           		g2d.setPaint(gp);
           		g2d.fillRect(x, y, width, height);
           		g2d.setColor(mousedownButtonBorderColor);
            	g2d.drawRect(x,y, width+1, height+1);
        		break;
        }
    }

    public int getColumn()
    {
        return column;
    }

    public void setColumn(int column)
    {
        this.column = column;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int row)
    {
        this.row = row;
    }
    
    /**
     * Listeners told by fireButtonChangedEvent; the add method skips a listener already present by
     * equals.
     */
    private Vector<IButtonPanelListener<?, S>> listener=new Vector<IButtonPanelListener<?, S>>();

	public void addButtonPanelListener(IButtonPanelListener<?, S> li)
    {
        if(!listener.contains(li))listener.add(li);
    }

    public void removeButtonPanelListener(IButtonPanelListener<?, S> li)
    {
        listener.remove(li);
    }

    public void fireButtonChangedEvent()
    {
        // Holds the Vector's own monitor, the same lock its add and remove take, so other threads
        // cannot change the list during the loop.
        synchronized(listener)
        {
	        for(int i=0;i<listener.size();i++)
	        {
	            IButtonPanelListener<?, S> li=listener.get(i);
	            // Passes the row and column last set through setRow and setColumn.
	            li.buttonChangeded(getRow(), getColumn(), this);
	        }
        }
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getX()
    {
        return x;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = y;
    }

	public void setDataModel(S t)
	{
		this.dataModel=t;
	}

	public S getDataModel()
	{
		return this.dataModel;
	}
}

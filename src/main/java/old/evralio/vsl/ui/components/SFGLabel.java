package old.evralio.vsl.ui.components;

import com.evralio.theme.tools.ThemeColors;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Default Seraphim JLabel
 */

public class SFGLabel extends JLabel
{

	/**
	 * Initialise JLabel with Seraphim gui skinning
	 */
	public SFGLabel()
	{
		super();
		// Every constructor sets the theme text colour after super(), so later setForeground calls
		// still override it.
		this.setForeground(ThemeColors.getInstance().getTextColor());
	}

	/**
	 * Initialise JLabel with Seraphim gui skinning
	 * 
	 * @param image
	 *            Icon of label
	 */
	public SFGLabel(Icon image)
	{
		super(image);
		this.setForeground(ThemeColors.getInstance().getTextColor());
	}

	/**
	 * Initialise JLabel with Seraphim gui skinning
	 * 
	 * @param text
	 *            String of label
	 */
	public SFGLabel(String text)
	{
		super(text);
		// Blank or whitespace-only text gets no tooltip, so the label shows no empty tooltip box.
		if(text != null && text.trim().length() > 0)
			this.setToolTipText(text);
		this.setForeground(ThemeColors.getInstance().getTextColor());
	}
	
	@Override
	public void setText(String text) {		
		// Keeps the tooltip in step with the text, but blank text leaves the previous tooltip in
		// place.
		super.setText(text);
		if(text != null && text.trim().length() > 0)
			this.setToolTipText(text);
	}

	/**
	 * Initialise JLabel with Seraphim gui skinning
	 * 
	 * @param text
	 *            String of label
	 * @param image
	 *            Icon of label
	 * @param align
	 *            Alignment for label
	 */
	public SFGLabel(String text, Icon image, int align)
	{
		super(text, image, align);
		this.setForeground(ThemeColors.getInstance().getTextColor());
	}
}

package old.evralio.vsl.ui.components;

import com.evralio.theme.tools.ThemeColors;

import javax.swing.JButton;

/**
 * Default Seraphim JButton
 */
public class SFGButton extends JButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * Initialise JButton with Seraphim gui skinning
	 * 
	 * @param text
	 *            String of button
	 */
	public SFGButton(String text)
	{
		super(text);
		// The colour is read once here, so a later theme change is not applied.
		this.setForeground(ThemeColors.getInstance().getTextColor());
	}
}

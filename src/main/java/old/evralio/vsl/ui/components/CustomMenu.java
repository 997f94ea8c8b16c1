package old.evralio.vsl.ui.components;

import javax.swing.JPopupMenu;

/**
 * Popup menu of the tray pops (the snooze choices of scheduled calls)
 */
public class CustomMenu extends JPopupMenu
{
	private static final long serialVersionUID = 1L;

	/**
	 * Adds nothing to JPopupMenu's own constructor.
	 */
	public CustomMenu()
	{
		super();
	}
}

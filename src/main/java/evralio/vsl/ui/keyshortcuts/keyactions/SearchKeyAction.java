/*
 * Opens the directory dialog in mode 99, created once and shared through a static field; a second
 * press while it is showing raises it.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;
import com.evralio.myattendant.DirectoryDialog;

public class SearchKeyAction extends HotKeyAction
{
	private static DirectoryDialog searchDlg = null;

	@Override
	public void keyPressed()
	{
		if (searchDlg == null)
		{
			searchDlg = new DirectoryDialog(Application.getInstance().getMainWindow(), 99);
		}

		if (!searchDlg.isVisible())
		{
			searchDlg.setVisible(true);
		}
		else
		{
			// bring the already open dialog to the front
			searchDlg.setAlwaysOnTop(true);
			searchDlg.setAlwaysOnTop(false);
		}
		
	}

	@Override
	public int getFunctionCode()
	{
		return KEY_SEARCH_DIRECTORY;
	}

	/**
	 * Forwards only after some key press has created the dialog; before that the name is ignored.
	 */
	public void startSearch(String name)
	{
		if (searchDlg != null)
		{
			searchDlg.startSearch(name);
		}
	}
}

/*
 * Opens the directory dialog created with mode 0, building it on the first key press and reusing
 * it afterwards; pressing again while it is open raises it instead.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;
import com.evralio.myattendant.DirectoryDialog;

public class InternalDirectoryKeyAction extends HotKeyAction
{
	/**
	 * Static, so all instances of this action share one dialog.
	 */
	private static DirectoryDialog internalDlg = null;

	@Override
	public void keyPressed()
	{
		if (internalDlg == null)
		{
			internalDlg = new DirectoryDialog(Application.getInstance().getMainWindow(), 0);

		}
		if (!internalDlg.isVisible())
		{
			internalDlg.setVisible(true);
		}
		else
		{
			// bring the already open dialog to the front
			internalDlg.setAlwaysOnTop(true);
			internalDlg.setAlwaysOnTop(false);
		}
		
	}

	@Override
	public int getFunctionCode()
	{
		return KEY_INTERNAL_DIRECTORY;
	}

}

/*
 * Opens the setup window, first writing a backup of the local user's attendant layout when the
 * logintype client setting is non-zero. SetupWindow.quitSetup reads the same file name back to
 * undo group changes that were not saved.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendantBackup;
import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;

public class SetupKeyAction extends HotKeyAction
{

	@Override
	public void keyPressed()
	{
		
		if (Application.getInstance().getClientSettings().getInt("logintype") != 0)
		{
			try
			{
				//here do the backup
				MyAttendantBackup backup = new MyAttendantBackup();
				
				// Backup directory
				String tmpDir = System.getProperty("java.io.tmpdir");
				if (tmpDir == null)
					tmpDir = Tools.getHomeDirectory() + "/CC-Logs/myPortal";
				if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\"))
					tmpDir += "/";
				
				File file = new File(tmpDir+"SFGMyAttendantBackup.bak");
				// Any failure while writing the backup is printed, and the setup window still
				// opens without a backup.
				FileOutputStream fos = new FileOutputStream(file);
				backup.Backup(fos, (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), -1, "");
				
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		Application.getInstance().getMainWindow().showSetupWindow(null);
	}

	@Override
	public int getFunctionCode()
	{
		return KEY_SETUP;
	}

}

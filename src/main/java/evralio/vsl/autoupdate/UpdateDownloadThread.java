/*
 * Downloads a new application jar from the connected server on port 8101, and optionally a
 * launcher stub and an info list. Each file is written next to the current one with a ".new"
 * suffix, and the current file is copied to ".old". A progress dialog tracks only the jar
 * download. Afterwards, on macOS a shell script is written and run to swap the ".new" files in and
 * reopen the app; elsewhere a new JVM is started on the jar. The process then exits. Any exception
 * is logged and shown in an error dialog.
 */
package evralio.vsl.autoupdate;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UpdateDownloadThread extends Thread
{
	/**
	 * Set only by the constructor; each flag decides whether that extra file is downloaded and
	 * whether the restart script swaps it in.
	 */
	private boolean needUpdateStub = false;
	private boolean needUpdateInfoList = false;

	public UpdateDownloadThread(boolean needUpdateStub,boolean needUpdateInfoList)
	{
		this.needUpdateStub = needUpdateStub;
		this.needUpdateInfoList = needUpdateInfoList;
	}

	public void run()
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "start update progress");
		UpdateProgress progress = new UpdateProgress();
		progress.setVisible(true);
		try
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "web server -> myPortal.new");
			// substring(1) drops the first character of the address's string form before the host
			// is placed in the URL.
			String strURL = "http://" + Controller.getInstance().getConnection().getServerAddress().toString().substring(1) + ":8101/update/myPortal/myPortal.jar";
			BufferedInputStream in = new BufferedInputStream(new URL(strURL).openStream());
			String localPath = Tools.getRunningPath();
			FileOutputStream out = new FileOutputStream(localPath + "myPortal.new");
			File oldFile = new File(localPath + "myPortal.jar");
			byte[] data = new byte[1024];
			// read returns -1 at end of stream, which ends the loop; bytes are written in chunks
			// of up to 1024.
			int count = in.read(data, 0, 1024);
			int size = 0;
			// progress is estimated against the size of the currently installed jar
			while (count > 0)
			{
				size = size + count;
				// Worked example: with 512000 bytes received and an old jar of 1024000 bytes this
				// gives 50. A larger new jar would exceed 100, hence the cap. A missing old jar
				// has length 0, so the double division yields Infinity, the int cast gives
				// Integer.MAX_VALUE, and the cap brings it to 100.
				int percent = (int) (1.0 * size / oldFile.length() * 100);
				if (percent > 100)
					percent = 100;
				progress.setValue(percent);
				out.write(data, 0, count);
				count = in.read(data, 0, 1024);
			}
			// Closing the output before newFile.length() is read makes the logged size include
			// every written byte.
			out.close();
			in.close();

			File newFile = new File(localPath + "myPortal.new");
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "myPortal.new downloaded, size:" + newFile.length());
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "myPortal.jar -> myPortal.old");
			// The current jar is kept as ".old" while the downloaded jar stays as ".new" until the
			// restart swaps them.
			copyFile(new FileInputStream(localPath + "/myPortal" + ".jar"), new FileOutputStream(localPath + "/myPortal" + ".old"));
			if(needUpdateStub)
			{
				strURL = "http://" + Controller.getInstance().getConnection().getServerAddress().toString().substring(1) + ":8101/update/myPortal/JavaApplicationStub.exe";
				in = new BufferedInputStream(new URL(strURL).openStream());
				// localPath is reassigned here and again for the info list, so later uses of
				// localPath see the last path assigned.
				localPath = Tools.getMacStubPath();
				out = new FileOutputStream(localPath + "JavaApplicationStub.new");
				oldFile = new File(localPath + "JavaApplicationStub");
				count = in.read(data, 0, 1024);
				size = 0;
				// Runs until read returns -1; no progress is reported for this file.
				while (count >= 0)
				{
					size = size + count;
					out.write(data, 0, count);
					count = in.read(data, 0, 1024);
				}
				out.close();
				in.close();
				newFile = new File(localPath + "JavaApplicationStub.new");
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "JavaApplicationStub.new downloaded, size:" + newFile.length());
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "JavaApplicationStub -> JavaApplicationStub.old");
				copyFile(new FileInputStream(localPath + "/JavaApplicationStub"), new FileOutputStream(localPath + "/JavaApplicationStub" + ".old"));
			}
			if(needUpdateInfoList)
			{
				strURL = "http://" + Controller.getInstance().getConnection().getServerAddress().toString().substring(1) + ":8101/update/myPortal/Info.exe";
				in = new BufferedInputStream(new URL(strURL).openStream());
				localPath = Tools.getMacInfoListPath();
				out = new FileOutputStream(localPath + "Info.new");
				oldFile = new File(localPath + "Info.plist");
				count = in.read(data, 0, 1024);
				size = 0;
				while (count >= 0)
				{
					size = size + count;
					out.write(data, 0, count);
					count = in.read(data, 0, 1024);
				}
				out.close();
				in.close();
				newFile = new File(localPath + "Info.new");
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "Info.new downloaded, size:" + newFile.length());
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "Info.plist -> Info.old");
				copyFile(new FileInputStream(localPath + "/Info.plist"), new FileOutputStream(localPath + "/Info" + ".old"));
			}
			// The auto-update tray popup is removed before the restart starts.
			Application.getInstance().getMainWindow().getTrayPopManager().removeAutoupdateTraypop();
			if (System.getProperty("os.name").toLowerCase().contains("mac"))
			{
				// write a script that swaps in the downloaded files and reopens the app
				File scriptFile = new File("/Applications/restart.sh");   
				FileOutputStream fos = new FileOutputStream(scriptFile);  
				// The script sleeps three seconds, deletes ".old", replaces ".jar" with ".new" via
				// mv (the following rm of ".new" then finds nothing), and does the same for the
				// stub and Info.plist only when their flags are set. It always marks the stub
				// executable, reopens the app bundle, and deletes itself.
				String shell = "sleep 3" + System.getProperty("line.separator")
							+ "rm " + Tools.getRunningPath() + "myPortal" + ".old" + System.getProperty("line.separator")
		    				   + "rm " + Tools.getRunningPath() + "myPortal" + ".jar" + System.getProperty("line.separator")
		    				   + "mv " + Tools.getRunningPath() + "myPortal" + ".new" + " " + Tools.getRunningPath() + "myPortal" + ".jar" + System.getProperty("line.separator")    
		    				   + "rm " + Tools.getRunningPath() + "myPortal" + ".new" + System.getProperty("line.separator")    
		    				   //JavaApplicationStub
		    				   + (needUpdateStub ? "rm " + Tools.getMacStubPath() + "JavaApplicationStub" + ".old" + System.getProperty("line.separator")
		    				   + "rm " + Tools.getMacStubPath() + "JavaApplicationStub" + System.getProperty("line.separator")
		    				   + "mv " + Tools.getMacStubPath() + "JavaApplicationStub" + ".new" + " " + Tools.getMacStubPath() + "JavaApplicationStub" + System.getProperty("line.separator")    
		    				   + "rm " + Tools.getMacStubPath() + "JavaApplicationStub" + ".new" + System.getProperty("line.separator")   
		    				   : "")
		    				   // Info
		    				   + (needUpdateInfoList ? "rm " + Tools.getMacInfoListPath() + "Info" + ".old" + System.getProperty("line.separator")
		    				   + "rm " + Tools.getMacInfoListPath() + "Info" + ".plist" + System.getProperty("line.separator")
		    				   + "mv " + Tools.getMacInfoListPath() + "Info" + ".new" + " " + Tools.getMacInfoListPath() + "Info" + ".plist" + System.getProperty("line.separator")  
		    				   + "rm " + Tools.getMacInfoListPath() + "Info" + ".new" + System.getProperty("line.separator") 
		    				   : "") + "chmod +x " + Tools.getMacStubPath() + "JavaApplicationStub" + System.getProperty("line.separator")  
		    				   + "open " + "/Applications/myPortal" + ".app" + System.getProperty("line.separator")
				    		   + "rm /Applications/restart.sh" + System.getProperty("line.separator");
				fos.write(shell.getBytes("utf-8"));  
				fos.flush();
				fos.close();
				// The script needs execute permission before it can be run directly as a command.
				Runtime.getRuntime().exec("chmod " + "77" + "7" + " " + "/Applications/restart.sh");
				Thread.sleep(1000);
				String cmdLine = "/Applications/restart.sh";
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "Command Line:" + shell);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "Command Line:" + cmdLine);
				// exec starts the script without waiting, so System.exit below runs during the
				// script's initial sleep.
				Runtime.getRuntime().exec(cmdLine);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "Command Line done");
			}
			else
			{
				// Uses the java binary of the running JVM, found from the java.home property.
				String javaPath = System.getProperty("java.home") + "/bin/java";
				// The command is wrapped in an outer quote pair for cmd /c, with the java path and
				// jar path each quoted inside. It starts the jar with a 384 MB maximum heap.
				String cmdLine =  "cmd /c " + "\"" + "\"" + javaPath + "\" " + " -Xmx384m -jar " + "\"" + localPath + "/myPortal.jar" + "\"" + "\"";
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "Command Line" + cmdLine);
				Runtime.getRuntime().exec(cmdLine);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "run()", "Command done!");
			}
			// System.exit does not return, so on success the finally block below does not run.
			System.exit(0);

		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			// Both dialog texts come from the dictionary, keyed as "generic_error" and
			// "auto_update_warning".
			ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("generic_error"), Controller.getInstance().getDictionary().getPhrase("auto_update_warning"));
		}
		finally
		{
			// Runs only when an exception was caught, hiding the dialog and the tray popup.
			progress.setVisible(false);
			Application.getInstance().getMainWindow().getTrayPopManager().removeAutoupdateTraypop();
		}

	}
	/**
	 * Copies in 4096-byte chunks until read returns -1, then closes both streams, so callers pass
	 * freshly opened streams and do not reuse them.
	 */
	private void copyFile(InputStream source, OutputStream destination)
			throws IOException
			{
			byte[] buff = new byte[1024*4];
			int b;
			while ((b = source.read(buff)) != -1)
			destination.write(buff, 0, b);
			source.close();
			destination.close();
			}
}

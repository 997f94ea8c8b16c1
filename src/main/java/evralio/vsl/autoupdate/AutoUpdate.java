package evralio.vsl.autoupdate;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Checks once, after login, whether the server's update folder (http://server:8101/update/myPortal/)
 * holds a client that differs from the installed one: myPortal.jar, and on a Mac also the
 * application stub (JavaApplicationStub.exe) and Info.plist (Info.exe). If so, the auto-update tray
 * popup is shown; its accept button calls performUpgrade, which runs UpdateDownloadThread to
 * download the files and restart.
 */
public class AutoUpdate extends Thread {

	private boolean needUpdateStub = false;
	private boolean needUpdateInfoList = false;
	private UpdateDownloadThread downloadThread;

	@Override
	public void run() {
		setName("AutoUpdate");
		try {
			// Port 8101 and the update path are fixed; only the host comes from the connection.
			String strURL = "http://" + Controller.getInstance().getConnection().getServerAddress().toString().substring(1) + ":8101/update/myPortal/";
			boolean needUpdate = differs(strURL + "myPortal.jar", new File(Tools.getRunningPath(), "myPortal.jar"));
			// The server names the Mac files with ".exe", while the installed files have no such
			// suffix.
			if (System.getProperty("os.name").toLowerCase().contains("mac")) {
				try {
					// If the stub check throws, the Info.plist check is skipped and both flags
					// stay false.
					needUpdateStub = differs(strURL + "JavaApplicationStub.exe", new File(Tools.getMacStubPath(), "JavaApplicationStub"));
					needUpdateInfoList = differs(strURL + "Info.exe", new File(Tools.getMacInfoListPath(), "Info.plist"));
				} catch (Exception ex) {
					// not started from an application bundle: only the jar is updated
					Controller.getInstance().getLogger().LogStandard(getClass(), "run", ex.getMessage());
				}
			}
			Controller.getInstance().getLogger().LogStandard(getClass(), "run", "jar:" + needUpdate + ", stub:" + needUpdateStub + ", info list:" + needUpdateInfoList);
			if (needUpdate || needUpdateStub || needUpdateInfoList) {
				// The tray popup is Swing, so it is shown on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Application.getInstance().getMainWindow().getTrayPopManager().showAutoupdateTraypop();
					}
				});
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * True when the server file's MD5 differs from the installed file's. A missing local file (not
	 * an installed client) or a file the server does not have counts as no difference.
	 */
	private boolean differs(String strURL, File localFile) {
		// Without an installed file there is nothing to replace.
		if (!localFile.isFile()) {
			return false;
		}
		try {
			String remote = Tools.getMD5(new URL(strURL).openStream());
			String local = Tools.getMD5(new FileInputStream(localFile));
			Controller.getInstance().getLogger().LogStandard(getClass(), "differs", strURL + ":" + remote + ", " + localFile + ":" + local);
			// An empty digest on either side counts as no difference.
			return remote.length() > 0 && local.length() > 0 && !remote.equals(local);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "differs", strURL + " not available: " + ex);
			return false;
		}
	}

	/**
	 * Downloads the new client and restarts into it; a second call while the download runs is
	 * ignored.
	 */
	public synchronized void performUpgrade() {
		// A download that has finished does not block a new call.
		if (downloadThread != null && downloadThread.isAlive()) {
			return;
		}
		// Passes on the Mac flags that run() found.
		downloadThread = new UpdateDownloadThread(needUpdateStub, needUpdateInfoList);
		downloadThread.start();
	}
}

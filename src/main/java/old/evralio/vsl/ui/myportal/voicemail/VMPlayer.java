/*
 * Plays one voicemail by first copying it to a local file. playVM starts a thread that shows a
 * progress dialog and streams the server file into vm-<id>.wav in the temp directory, or in the
 * home directory on Mac. It then launches the file with the "open" command and moves an INBOX
 * entry to PLAYED. Last, it marks the file for deletion at JVM exit and hides the dialog. If the
 * download fails, the dialog is hidden and nothing is launched.
 */
package old.evralio.vsl.ui.myportal.voicemail;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

import evralio.vsl.ui.tools.GraphicsTools;

/**
 * VMPlayer downloads a voice mail to a local file and opens it with the
 * system player.
 * 
 */
public class VMPlayer {
	/**
	 * Names both the server file and the local file, and together with userID looks up the
	 * VoiceMailEntry.
	 */
	private long id;
	private long userID;

	public VMPlayer(long id, long userID) {
		this.id = id;
		this.userID = userID;
	}

	/**
	 * Returns at once; each call starts its own thread with its own dialog.
	 */
	public void playVM() {
		PlayerThread thread = new PlayerThread(id);
		thread.start();
	}

	private class PorgressDlg extends JDialog {
		private JProgressBar progress;

		/**
		 * Expects value in 0 to 100, which is shown both as the bar position and as percentage
		 * text.
		 */
		public void setValue(int value, long currentSize) {

			progress.setValue(value);
			progress.setString(value + "%");
		}

		PorgressDlg() {
			setAlwaysOnTop(true);
			setUndecorated(true);
			setSize(500, 60);
			GraphicsTools.centerWindow(this);
			// With a null layout the bar is placed by its absolute bounds, leaving a 10-pixel
			// margin inside the 500x60 dialog.
			getContentPane().setLayout(null);

			progress = new JProgressBar();
			progress.setBounds(10, 10, 480, 40);
			progress.setMinimum(0);
			progress.setMaximum(100);
			progress.setStringPainted(true);
			getContentPane().add(progress);
		}
	}

	private class PlayerThread extends Thread {
		private long id;
		private PorgressDlg progress;

		PlayerThread(long id) {
			this.id = id;
			progress = new PorgressDlg();
		}

		public void run() {
			progress.setVisible(true);
			String tmpDir = System.getProperty("java.io.tmpdir");
			// Adds a separator so the file name can be appended; for example "/tmp" becomes
			// "/tmp/".
			if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\")) {
				tmpDir = tmpDir + "/";
			}

			if (Versions.mac) {
				tmpDir = Tools.getHomeDirectory() + "/";
			}

			File file = new File(tmpDir + "vm-" + id + ".wav");
			System.err.println("View Fax: " + file.getAbsolutePath() + " canRead " + file.canRead() + " length " + file.length());
			try {

				ServerFileInputStream vslFile = null;
				// The server file is named by the plain decimal id and read with the local user's
				// ID, not with the userID field.
				vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(),
						Controller.getInstance().getConnection(), 1L, (int) Controller
								.getInstance().getUserManager().getLocalUser().getUserID(), id + "");

				FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
				byte buff[] = new byte[4096];
				int b;
				long downloaded = 0;
				while ((b = vslFile.read(buff)) != -1) {
					long totlaSize = vslFile.getFileSize();
					downloaded += b;
					// The percentage is taken against the total size on every chunk; 8192 of 20000
					// bytes gives 0.4096 times 100, which is 40.
					progress.setValue((int) ((1.0 * downloaded / totlaSize) * 100), downloaded / 1000);
					if (Versions.mac) {
						Controller.getInstance().getLogger().LogStandard(getClass(), "run", "wav file write:" + b + " bytes");
					}
					fos.write(buff, 0, b);
				}
				fos.close();
				vslFile.close();
			}
			catch (IOException e) {

				// On a download error the method ends here, so no player is launched and the entry
				// keeps its status.
				e.printStackTrace();
				progress.setVisible(false);
				return;
			}
			try {

				Controller.getInstance().getLogger().LogStandard(getClass(), "run", "wav file size:" + file.length());
				// "open" launches the downloaded file with the system's default player
				String cmd = "open " + tmpDir + "vm-" + id + ".wav";
				System.err.println("VM Command: " + cmd);
				try {
					// A failure to launch is only logged; the entry is still moved to PLAYED
					// below.
					Runtime.getRuntime().exec(cmd);
				}
				catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}

				System.out.println("XOOOOOOX,id:" + id + ",userID:" + userID);
				// Only an entry still in INBOX moves to PLAYED; a missing entry or one with any
				// other status is left alone.
				VoiceMailEntry entry = Controller.getInstance().getVoiceMailManager().getEntry(id, userID);
				if (entry != null && entry.getStatus() == VoiceMailEntry.VME_STATUS.INBOX)
					Controller.getInstance().getVoiceMailManager().moveEntry(entry, VoiceMailEntry.VME_STATUS.PLAYED);

			}
			catch (Exception e) {
				progress.setVisible(false);
				e.printStackTrace();
			}
			try {
				// The file is kept until the JVM exits, so the external player can still read it.
				file.deleteOnExit();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				// Runs on every path that gets this far, so the dialog is always hidden at the
				// end.
				progress.setVisible(false);
			}

		}
	}

}

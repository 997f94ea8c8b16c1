package evralio.vsl.ui.tools;

import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Non-modal progress bar shown while a background job runs; the job reports to it through
 * IProgress. When the job ends the dialog closes, then an error is shown, or for an export the
 * place of the written file.
 */
public class ProgressDialog extends JDialog implements IProgress
{
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the parent for the error and export dialogs, which appear after this one is
	 * disposed.
	 */
	private Window owner;

	private JProgressBar progressBar;

	public ProgressDialog(Window owner)
	{
		super(owner);
		this.owner = owner;
		// Non-modal: the caller shows the dialog first and starts the job afterwards.
		setModal(false);
		setUndecorated(true);
		// The user cannot close it; only onFinished disposes it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressBar.setForeground(ThemeColors.getInstance().getProgressBarColor());
		progressBar.setPreferredSize(new Dimension(300, 24));

		ThemePanel panel = new ThemePanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(ThemeColors.getInstance().getGrayBorderColor()),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		panel.add(progressBar, BorderLayout.CENTER);
		setContentPane(panel);

		pack();
		setLocationRelativeTo(owner);
	}

	public void onProgress(final int percent)
	{
		// Called from the job's thread, so the bar is updated on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				progressBar.setValue(percent);
			}
		});
	}

	public void onFinished(final int result, final String msg)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				progressBar.setValue(100);
				// Closed before any follow-up dialog, so the bar is gone when the message appears.
				dispose();
				// Any non-zero result counts as failure; a null or empty message falls back to the
				// generic error phrase.
				if (result != 0)
				{
					ThemeDialog.showErrorPane(owner, Controller.getInstance().getDictionary().getPhrase("generic_error"),
							msg != null && msg.length() > 0 ? msg : Controller.getInstance().getDictionary().getPhrase("generic_error"));
				}
				else if (msg != null && msg.length() > 0)
				{
					// An export reports the path of the written file.
					new ExportConfirmDialog(owner instanceof Frame ? (Frame) owner : null, new File(msg),
							Controller.getInstance().getDictionary().getPhrase("file_exported_successful_link")).setVisible(true);
				}
			}
		});
	}
}

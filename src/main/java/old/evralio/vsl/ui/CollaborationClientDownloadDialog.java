package old.evralio.vsl.ui;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shown while the collaboration client is downloaded. The size of the download is not known in
 * advance, so the bar runs without end and the amount received so far is written on it.
 */
public class CollaborationClientDownloadDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private JProgressBar progressBar;

	/**
	 * @param owner
	 *            the main window or the conference window, whichever is showing
	 */
	public CollaborationClientDownloadDialog(Frame owner)
	{
		super(owner);
		setTitle(Application.getPhrase("web_collaboration", "Collaboration"));
		setModal(false);
		setResizable(false);
		// Closing only hides the dialog, and setProgress keeps working on it.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		ThemeIcons.getInstance().setFrameTitleIcons(this);

		JLabel label = new JLabel(Application.getPhrase("collaboration_client_download", "Downloading the collaboration client..."));
		label.setFont(ThemeFonts.getFont12());
		label.setForeground(ThemeColors.getInstance().getTextColor());

		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(true);
		// Without an empty string a painted bar shows a percentage, which means nothing while the
		// size is unknown.
		progressBar.setString("");
		progressBar.setForeground(ThemeColors.getInstance().getProgressBarColor());
		progressBar.setPreferredSize(new Dimension(300, 24));

		ThemePanel panel = new ThemePanel();
		panel.setLayout(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		panel.add(label, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		setContentPane(panel);

		pack();
		// This comes after pack, so the centring uses the real size.
		setLocationRelativeTo(owner);
	}

	/**
	 * @param bytes
	 *            the number of bytes received so far
	 */
	public void setProgress(final int bytes)
	{
		// May be called from the download thread, but the bar is only touched on the event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Integer division means 1536 bytes show as "1 KB".
				progressBar.setString((bytes / 1024) + " KB");
			}
		});
	}
}

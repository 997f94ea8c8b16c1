package evralio.vsl.ui.tools;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tells the user that a file was exported and where it went. A click on the path opens the file.
 */
public class ExportConfirmDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param owner
	 *            the owning window
	 * @param file
	 *            the exported file
	 * @param text
	 *            the message shown above the path
	 */
	public ExportConfirmDialog(Frame owner, final File file, String text)
	{
		super(owner);
		setTitle(Controller.getInstance().getDictionary().getPhrase("export"));
		// Modal, so setVisible(true) blocks the caller until the dialog is closed.
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		ThemeIcons.getInstance().setFrameTitleIcons(this);

		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout(0, 10));
		main.setBorder(BorderFactory.createCompoundBorder(ThemeTools.getDialogWindowBorder(),
				BorderFactory.createEmptyBorder(15, 15, 10, 15)));

		// A null text shows an empty message instead of the word "null". The html wrapper means
		// the text is read as markup.
		JLabel messageLabel = new JLabel("<html>" + (text != null ? text : "") + "</html>");
		messageLabel.setFont(ThemeFonts.getFont12());
		messageLabel.setForeground(ThemeColors.getInstance().getTextColor());
		main.add(messageLabel, BorderLayout.NORTH);

		// The path is shown underlined in the accent colour, like a link. file must not be null.
		JLabel linkLabel = new JLabel("<html><u>" + file.getAbsolutePath() + "</u></html>");
		linkLabel.setFont(ThemeFonts.getFont12());
		linkLabel.setForeground(ThemeColors.getInstance().getAccentColor());
		linkLabel.setCursor(ThemeTools.getHandCursor());
		linkLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// The dialog is disposed before openFile runs, so the modal dialog is already
				// closed when the file opens.
				dispose();
				Application.getInstance().openFile(file);
			}
		});
		main.add(linkLabel, BorderLayout.CENTER);

		ThemeButton okButton = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		okButton.setPreferredSize(new Dimension(80, 30));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.add(okButton);
		main.add(buttonPanel, BorderLayout.SOUTH);

		setContentPane(main);
		// With the default button set, Enter closes the dialog the same way as OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		// pack runs first so the size is known when the dialog is centred on the owner.
		setLocationRelativeTo(owner);
	}
}

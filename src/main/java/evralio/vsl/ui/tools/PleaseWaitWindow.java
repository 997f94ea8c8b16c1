package evralio.vsl.ui.tools;

import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Small borderless window with a message, shown over its owner at once while something slow is
 * prepared. The caller disposes it when the work is done.
 */
public class PleaseWaitWindow extends JWindow
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shows itself as soon as it is built, so build it on the event thread; nothing closes it
	 * except the caller's dispose.
	 */
	public PleaseWaitWindow(Frame owner, String message)
	{
		super(owner);

		JLabel label = new JLabel(message, SwingConstants.CENTER);
		label.setFont(ThemeFonts.getFont12());
		label.setForeground(ThemeColors.getInstance().getTextColor());

		ThemePanel panel = new ThemePanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(ThemeTools.getDialogWindowBorder(),
				BorderFactory.createEmptyBorder(20, 30, 20, 30)));
		panel.add(label, BorderLayout.CENTER);
		setContentPane(panel);

		// Pack first so the size is known when centring over the owner.
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}

package com.evralio.theme.components;

import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Themed message dialog: a title, an icon for its type, an HTML message and a row of buttons. The
 * return value follows JOptionPane: 0 for OK or Yes (and for the first choice of the custom
 * option sets), 1 for No, 2 for Cancel and -1 when the window is closed.
 */
public class ThemeDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	// dialog types, which pick the icon
	public static final int TYPE_QUESTION = 0;
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_WARNING = 2;
	public static final int TYPE_SUCCESS = 3;

	// Option sets beyond JOptionPane's DEFAULT_OPTION (-1, OK only), YES_NO_OPTION (0),
	// YES_NO_CANCEL_OPTION (1) and OK_CANCEL_OPTION (2).
	public static final int INTERNAL_EXTERNAL_OPTION = 3;
	public static final int TRANSFER_CANCEL_OPTION = 4;

	/**
	 * Stays -1 unless a button is clicked, so Escape and the window's close button both report -1.
	 */
	private int returnValue = JOptionPane.CLOSED_OPTION;
	private ThemeButton[] buttons;
	private int[] buttonValues;

	public ThemeDialog(String title, String message, int type, int option) {
		this(null, title, message, null, type, option);
	}

	/**
	 * @param parent a component whose window owns the dialog, or null for the active window
	 * @param input an extra component shown under the message, or null
	 */
	protected ThemeDialog(Component parent, String title, String message, Component input, int type, int option) {
		super(getOwnerWindow(parent), title);
		// Modal, so setVisible in show blocks until the dialog is disposed and the return value is
		// final.
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		ThemeIcons.getInstance().setFrameTitleIcons(this);

		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout(15, 15));
		main.setBorder(BorderFactory.createCompoundBorder(ThemeTools.getDialogWindowBorder(),
				BorderFactory.createEmptyBorder(15, 15, 10, 15)));

		JLabel iconLabel = new JLabel(getTypeIcon(type));
		iconLabel.setVerticalAlignment(SwingConstants.TOP);
		main.add(iconLabel, BorderLayout.LINE_START);

		JPanel center = new JPanel(new BorderLayout(0, 10));
		center.setOpaque(false);
		// A message that already is HTML is shown as it is, without a second pair of html tags.
		String text = message != null ? message.replaceAll("(?is)^\\s*<html>(.*)</html>\\s*$", "$1") : "";
		// Example: "<HTML>Saved</HTML>" becomes "Saved" and is wrapped in a single pair of html
		// tags here.
		JLabel messageLabel = new JLabel("<html>" + text + "</html>");
		messageLabel.setFont(ThemeFonts.getFont12());
		messageLabel.setForeground(ThemeColors.getInstance().getTextColor());
		center.add(messageLabel, BorderLayout.NORTH);
		if (input != null) {
			center.add(input, BorderLayout.CENTER);
		}
		main.add(center, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttonPanel.setOpaque(false);
		createButtons(option);
		for (ThemeButton button : buttons) {
			// Buttons are at least 80 pixels wide so short labels such as OK match the others, and
			// the height is fixed at 30.
			button.setPreferredSize(new Dimension(Math.max(80, button.getPreferredSize().width), 30));
			button.addActionListener(this);
			buttonPanel.add(button);
		}
		main.add(buttonPanel, BorderLayout.SOUTH);

		setContentPane(main);
		// Enter triggers the first button: OK, Yes, or the first custom choice.
		getRootPane().setDefaultButton(buttons[0]);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever component has the focus,
		// including an input field.
		getRootPane().registerKeyboardAction(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Escape counts as closing the dialog, not as Cancel.
				returnValue = JOptionPane.CLOSED_OPTION;
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Focus is requested only once the window is open, because requestFocusInWindow
				// fails while the window is not yet showing.
				focusFirst();
			}
		});

		pack();
		// Long messages wrap at 450 pixels instead of widening the dialog.
		if (getWidth() > 500) {
			// The second pack measures the label again with the fixed-width div, so the height
			// grows to fit the wrapped lines.
			messageLabel.setText("<html><div style='width:380px'>" + text + "</div></html>");
			pack();
		}
		// A minimum width of 350 keeps short messages from making a narrow dialog. The packed
		// height is kept.
		setMinimumSize(new Dimension(350, getHeight()));
		setSize(Math.max(350, getWidth()), getHeight());
		// With a null owner this centres the dialog on the screen.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Gives the focus to the first button; ThemeInputDialog moves it to its field instead.
	 */
	protected void focusFirst() {
		buttons[0].requestFocusInWindow();
	}

	private void createButtons(int option) {
		// Unknown option values, including DEFAULT_OPTION, fall back to OK only.
		switch (option) {
		case JOptionPane.YES_NO_OPTION:
			setButtons(new String[] { "generic_yes", "generic_no" },
					new int[] { JOptionPane.YES_OPTION, JOptionPane.NO_OPTION });
			break;
		case JOptionPane.YES_NO_CANCEL_OPTION:
			setButtons(new String[] { "generic_yes", "generic_no", "generic_cancel" },
					new int[] { JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, JOptionPane.CANCEL_OPTION });
			break;
		case JOptionPane.OK_CANCEL_OPTION:
			setButtons(new String[] { "generic_ok", "generic_cancel" },
					new int[] { JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION });
			break;
		case INTERNAL_EXTERNAL_OPTION:
			// Internal and External return 0 and 1, which are the same numbers as Yes and No.
			setButtons(new String[] { "calls_journal_tabs_internal", "calls_journal_tabs_external" },
					new int[] { 0, 1 });
			break;
		case TRANSFER_CANCEL_OPTION:
			// Transfer returns 0, the same value as OK and Yes; Cancel returns 2.
			setButtons(new String[] { "transfer_directory_transfer", "generic_cancel" },
					new int[] { 0, JOptionPane.CANCEL_OPTION });
			break;
		default:
			setButtons(new String[] { "generic_ok" }, new int[] { JOptionPane.OK_OPTION });
			break;
		}
	}

	/**
	 * phrases and values must have the same length and order, because the value at i is returned
	 * for the button at i.
	 */
	private void setButtons(String[] phrases, int[] values) {
		buttons = new ThemeButton[phrases.length];
		for (int i = 0; i < phrases.length; i++) {
			// Labels are dictionary keys, translated into the current language on each dialog.
			buttons[i] = new ThemeButton(Controller.getInstance().getDictionary().getPhrase(phrases[i]));
		}
		buttonValues = values;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A source other than these buttons leaves the return value unchanged but still closes the
		// dialog.
		for (int i = 0; i < buttons.length; i++) {
			if (e.getSource() == buttons[i]) {
				returnValue = buttonValues[i];
				break;
			}
		}
		dispose();
	}

	/**
	 * The choice the user made, or -1 (JOptionPane.CLOSED_OPTION) when the dialog was closed.
	 */
	public int getReturnValue() {
		return returnValue;
	}

	/**
	 * Looked up on each dialog, so a theme change is honoured.
	 */
	private static Icon getTypeIcon(int type) {
		switch (type) {
		case TYPE_ERROR:
			// Error and warning use the same Exclamation shape and differ only by colour.
			return ThemeIcons.getInstance().getThemeIcon("Exclamation", 32, ThemeColors.getInstance().getErrorColor());
		case TYPE_WARNING:
			return ThemeIcons.getInstance().getThemeIcon("Exclamation", 32, ThemeColors.getInstance().getTextColor());
		case TYPE_SUCCESS:
			return ThemeIcons.getInstance().getThemeIcon("Accept", 32, ThemeColors.getInstance().getGreenColor());
		default:
			return ThemeIcons.getInstance().getThemeIcon("Information", 32, ThemeColors.getInstance().getAccentColor());
		}
	}

	private static Window getOwnerWindow(Component parent) {
		// A window parent owns the dialog directly; getWindowAncestor would return the window
		// above it instead.
		if (parent instanceof Window) {
			return (Window) parent;
		}
		if (parent != null) {
			return SwingUtilities.getWindowAncestor(parent);
		}
		// The active window can be null as well, and then the dialog has no owner.
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}

	/**
	 * Shows the dialog modally and returns the choice.
	 */
	private static int show(Component parent, String title, String message, int type, int option) {
		ThemeDialog dialog = new ThemeDialog(parent, title, message, null, type, option);
		dialog.setVisible(true);
		// Read after setVisible returns, which happens only once the modal dialog has closed.
		return dialog.getReturnValue();
	}

	public static int showErrorPane(String title, String message) {
		return showErrorPane(null, title, message);
	}

	public static int showErrorPane(Component parent, String title, String message) {
		return show(parent, title, message, TYPE_ERROR, JOptionPane.DEFAULT_OPTION);
	}

	/**
	 * @param option a JOptionPane option type, for example OK_CANCEL_OPTION; -1 shows OK only
	 */
	public static int showWarningPane(String title, String message, int option) {
		return showWarningPane(null, title, message, option);
	}

	public static int showWarningPane(Component parent, String title, String message, int option) {
		return show(parent, title, message, TYPE_WARNING, option);
	}

	public static int showSuccessPane(String title, String message, int option) {
		return showSuccessPane(null, title, message, option);
	}

	public static int showSuccessPane(Component parent, String title, String message, int option) {
		return show(parent, title, message, TYPE_SUCCESS, option);
	}

	/**
	 * Yes/No question; Yes gives 0.
	 */
	public static int showConfirmPane(String title, String message) {
		return showConfirmPane(null, title, message);
	}

	public static int showConfirmPane(Component parent, String title, String message) {
		return show(parent, title, message, TYPE_QUESTION, JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Asks whether an ambiguous number is internal (0) or external (1).
	 */
	public static int showCallConfirmPane() {
		return show(null, Controller.getInstance().getDictionary().getPhrase("call_confirm_title"),
				Controller.getInstance().getDictionary().getPhrase("call_confirm_text"), TYPE_QUESTION,
				INTERNAL_EXTERNAL_OPTION);
	}

	/**
	 * Asks before closing the application; Yes gives 0.
	 */
	public static int showLogoutPane(Component parent, String title, String message) {
		return show(parent, title, message, TYPE_WARNING, JOptionPane.YES_NO_OPTION);
	}
}

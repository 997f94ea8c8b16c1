/*
 * Shows a modal dialog with three digit-only password fields (old, new, confirm) and OK/Cancel
 * buttons, then checks the entries once the dialog closes. promptChangePassword initialises
 * PasswordValidater and blocks on setVisible until actionPerformed records which button was
 * pressed and closes the dialog. Only an OK result leads to the checks: the old password must
 * match the local user's row in tblusers, the new one must equal the confirmation and have exactly
 * PasswordValidater.maxPassword digits, and validatePassword must return 1. The new password is
 * returned on success; every other path returns null, after an error pane where a check failed.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemePasswordField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.PasswordValidater;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import old.evralio.vsl.ui.components.SFGLabel;

public class ResetPasswordDlg extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    /**
     * Preferred size of the OK button; Cancel copies OK's preferred size, so both buttons come out
     * 80x30.
     */
    private final Dimension buttonDimension = new Dimension(80, 30);
    /**
     * Passed to setDefaultCloseOperation and read again by close(), so the title-bar close and the
     * buttons end the dialog the same way.
     */
    private int closeOperation = DISPOSE_ON_CLOSE;
    /**
     * Stays -1 until a button is clicked, so closing through the window frame is treated like
     * Cancel by promptChangePassword.
     */
    private int returnValue = -1;

    private ThemePasswordField pwdOld;
	private ThemePasswordField pwdNew;
	private ThemePasswordField pwdConfirm;

    public ResetPasswordDlg(Window frame) {
        super(frame);
        setTitle(Controller.getInstance().getDictionary().getPhrase("setup_personal_password_title"));

        setDefaultCloseOperation(closeOperation);
        // Modal, so setVisible(true) in promptChangePassword does not return until the dialog is
        // closed.
        setModal(true);
        setResizable(false);

        ThemePanel main = new ThemePanel();
        main.setLayout(new BorderLayout());
        main.setBorder(BorderFactory.createCompoundBorder(ThemeTools.getDialogWindowBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        JLabel messageLabel = new JLabel(Controller.getInstance().getDictionary().getPhrase("setup_personal_password_message"));
        messageLabel.setVerticalAlignment(JLabel.CENTER);

        messageLabel.setIcon(ThemeIcons.getInstance().getThemeIcon("Locked", 16));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

        messageLabel.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));

        //Create buttons

        JPanel buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

        ThemeButton okBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
        okBtn.setMnemonic(KeyEvent.VK_O);
        okBtn.setName("ok");
        okBtn.setPreferredSize(buttonDimension);
        okBtn.addActionListener(this);

        buttons.add(okBtn);

        ThemeButton cancelBtn = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
        cancelBtn.setMnemonic(KeyEvent.VK_C);
        cancelBtn.setName("cancel");
        cancelBtn.setPreferredSize(okBtn.getPreferredSize());
        cancelBtn.addActionListener(this);

        buttons.add(cancelBtn);

        main.add(messageLabel, BorderLayout.NORTH);
        main.add(createMainPanel(), BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);

        getContentPane().add(main);
        pack();
        // Keeps the packed size but never below 400x250; a packed preferred size of 350x220
        // becomes a 400x250 minimum, and 450x300 stays as is.
        setMinimumSize(new Dimension(Math.max(this.getPreferredSize().width, 400), Math.max(this.getPreferredSize().height, 250)));

        // When the parent is an iconified JFrame, null centres the dialog on the screen rather
        // than relative to the minimized window.
        boolean minimized = frame != null && frame instanceof JFrame && ((JFrame)frame).getExtendedState() == JFrame.ICONIFIED;
        setLocationRelativeTo(minimized ? null : frame);
    }

    /**
     * Also assigns pwdOld, pwdNew and pwdConfirm, which promptChangePassword reads, so the
     * constructor must have run this before a prompt.
     */
    private JPanel createMainPanel () {
        JPanel panel = new JPanel ();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout (panel, BoxLayout.Y_AXIS));

        JPanel oldPassword = new JPanel ();
        JPanel newPassword = new JPanel ();
        JPanel confirmPassword = new JPanel ();

        oldPassword.setOpaque (false);
        newPassword.setOpaque (false);
        confirmPassword.setOpaque (false);

        SFGLabel lblOld = new SFGLabel (Controller.getInstance().getDictionary().getPhrase("oldpassword") + "   ");
        SFGLabel lblNew = new SFGLabel (Controller.getInstance().getDictionary().getPhrase("newpassword") + "   ");
        SFGLabel lblConfirm = new SFGLabel (Controller.getInstance().getDictionary().getPhrase("confirmpassword") + "   ");

        pwdOld = new ThemePasswordField("", "", 30);
        pwdNew = new ThemePasswordField("", "", 30);
        pwdConfirm = new ThemePasswordField("", "", 30);

        pwdOld.setPreferredSize (new Dimension(200, 28));
        pwdNew.setPreferredSize (pwdOld.getPreferredSize());
        pwdConfirm.setPreferredSize (pwdOld.getPreferredSize());

        //Add the components to the panels...

        oldPassword.setLayout (new BorderLayout());
        // The label takes the leftover width in CENTER and the field sits in EAST, so the three
        // 200 px fields line up along the right edge.
        oldPassword.add (lblOld, BorderLayout.CENTER);
        oldPassword.add (pwdOld, BorderLayout.EAST);

        newPassword.setLayout (new BorderLayout());
        newPassword.add (lblNew, BorderLayout.CENTER);
        newPassword.add (pwdNew, BorderLayout.EAST);

        confirmPassword.setLayout (new BorderLayout());
        confirmPassword.add (lblConfirm, BorderLayout.CENTER);
        confirmPassword.add (pwdConfirm, BorderLayout.EAST);

        // Only digits are accepted, up to the maximum password length
        pwdOld.addKeyListener (new KeyListener () {
            public void keyPressed (KeyEvent e) {

            }
            public void keyReleased (KeyEvent e) {

            }
            // Consumes any typed character outside '0' to '9', so only digits reach the field.
            public void keyTyped (KeyEvent e) {
                if (e.getKeyChar() < "0".toCharArray()[0] ||
                    e.getKeyChar() > "9".toCharArray()[0])
                    e.consume();

                // With no selection the field would grow, so a digit is dropped once the field
                // already holds maxPassword characters; with a selection the typed digit replaces
                // it. With a maximum of 6 and six digits entered, a seventh is consumed unless
                // some text is selected.
                if ((pwdOld.getSelectedText() == null ||
                    pwdOld.getSelectedText().length() == 0) &&
                    pwdOld.getPassword().length == PasswordValidater.maxPassword)
                    e.consume();
            }
        });

        // Same digit and length filter as the old-password field, checked against this field's own
        // contents.
        pwdNew.addKeyListener (new KeyListener () {
            public void keyPressed (KeyEvent e) {

            }
            public void keyReleased (KeyEvent e) {

            }
            public void keyTyped (KeyEvent e) {
                if (e.getKeyChar() < "0".toCharArray()[0] ||
                    e.getKeyChar() > "9".toCharArray()[0])
                    e.consume();

                if ((pwdNew.getSelectedText() == null ||
                    pwdNew.getSelectedText().length() == 0) &&
                    pwdNew.getPassword().length == PasswordValidater.maxPassword)
                    e.consume();
            }
        });

        // Same filter again for the confirmation field.
        pwdConfirm.addKeyListener (new KeyListener () {
            public void keyPressed (KeyEvent e) {

            }
            public void keyReleased (KeyEvent e) {

            }
            public void keyTyped (KeyEvent e) {
                if (e.getKeyChar() < "0".toCharArray()[0] ||
                    e.getKeyChar() > "9".toCharArray()[0])
                    e.consume();

                if ((pwdConfirm.getSelectedText() == null ||
                    pwdConfirm.getSelectedText().length() == 0) &&
                    pwdConfirm.getPassword().length == PasswordValidater.maxPassword)
                    e.consume();
            }
        });

        panel.add (oldPassword);

        // A blank label as a spacer between the old-password row and the new/confirm rows.
        panel.add (new JLabel(" "));

        panel.add (newPassword);
        panel.add (confirmPassword);

        return panel;
    }

		public String promptChangePassword() {
    	// Runs before setVisible, so the validator is initialised before any typing is filtered
    	// against PasswordValidater.maxPassword.
    	PasswordValidater.init(Controller.getInstance().getDatabase());
				this.setVisible (true);
				// 0 is JOptionPane.YES_OPTION, set only by OK; Cancel gives CANCEL_OPTION and a
				// window close leaves -1, both ending in null.
				if (this.getReturnValue() == 0) {
  					try {
	  					// Used only to fill the length into the error messages below.
	  					String strMaxPass = Controller.getInstance().getDatabase().getConfigurationParameter("switch_password_length");
	  					String Old = new String (pwdOld.getPassword());
                        // Looks for a row with the local user's login and the entered old
                        // password, each passed through DBConnection.escapeString before it is
                        // placed in an E'' literal.
                        String sql = "SELECT * FROM tblusers WHERE user_login=E'" + DBConnection.escapeString(Controller.getInstance().getUserManager().getLocalUser().getUserLogin()) + "' AND " +
  											 			 "user_password=E'" + DBConnection.escapeString(Old) + "'";
	  					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
	  					// No matching row means the old password is wrong, so nothing further is
	  					// checked.
	  					if (!rs.next()) {
	  						ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),
											                      Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_message"));
								return null;
	  					}

	  					String New = new String (pwdNew.getPassword());
	  					String Confirm = new String (pwdConfirm.getPassword());

	  					// Fails when the two entries differ or the new one does not have exactly
	  					// maxPassword digits.
	  					if (!New.equals(Confirm) || New.length() != PasswordValidater.maxPassword) {
	  						// A correct length means the mismatch is the cause; otherwise the
	  						// short-password message is shown, even if the entries also differ.
	  						// With a maximum of 6, "1234"/"1234" and "1234"/"9999" both give the
	  						// short message, while "123456"/"123455" gives the no-match message.
	  						if (New.length() == PasswordValidater.maxPassword) {
									ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_title"),
                      Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_message"));
	  						}
	  						else {
	  							ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_title"),
                      Controller.getInstance().getDictionary().getPhrase("setup_personal_short_password_message", strMaxPass));
	  						}
								return null;
	  					}

	  					// Any result other than 1 from validatePassword rejects the new password.
	  					if (PasswordValidater.validatePassword(Controller.getInstance().getDatabase(), New, Controller.getInstance().getUserManager().getLocalUser().getUserLogin()) != 1) {
	  						try {
				  				// The phrase holds a literal backslash-n sequence, which is turned
				  				// into <br> for display.
				  				ThemeDialog.showErrorPane(Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),
				  												  Controller.getInstance().getDictionary().getPhrase("weakpass", strMaxPass).replace("\\n", "<br>").replace("112233", "111222"));
	  						}
	  						catch (Exception ex) {}
								return null;
	  					}

							// The only path that returns the new password.
							return New;
	  				}
		  	  	catch (Exception ex) {
		  	  		// Any exception from the database or the checks is logged, and the method then
		  	  		// falls through to return null.
		  	  		Controller.getInstance().getLogger().LogException(ex); }
			  }
      else {
      	return null;
      }
      return null;
    }

    /**
     * Buttons are told apart by the names set in the constructor, not by reference.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JButton) {
            JButton button = (JButton) e.getSource();
            if (button.getName() != null) {
                if (button.getName().equals("ok")) {
                    returnValue = JOptionPane.YES_OPTION;
                    close();
                } else if (button.getName().equals("cancel")) {
                    returnValue = JOptionPane.CANCEL_OPTION;
                    close();
                }
            }
        }
    }

    public int getReturnValue() {
        return returnValue;
    }

    /**
     * The password fields keep their contents after dispose, so promptChangePassword can still
     * read them once setVisible returns.
     */
    public void close() {
        if (closeOperation == DISPOSE_ON_CLOSE)
            dispose();
        else if (closeOperation == HIDE_ON_CLOSE)
            setVisible(false);
    }
}

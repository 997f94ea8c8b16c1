/*
 * Shows a login-time window where the user, who already has a current password, picks a new
 * numeric password of a fixed length and confirms it. Pressing OK first restarts the engine with
 * the current credentials and this window as listener. When loginComplete then reports code 7,
 * PasswordValidater checks the new password and it is sent as an administration change-password
 * request. The result reaches passwordChanged, which on success closes the window, shows the
 * splash window and restarts the engine with the new password and the listener given to the
 * constructor.
 */
package com.evralio.login;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemePasswordField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.backend.tools.PasswordValidater;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class ResetPasswordDlgLogin extends JFrame implements WindowListener, IEngineStateListener {
    
	private static final long serialVersionUID = 1L;
	
	//Components
    private JLabel lblImage; //image
    private ThemePasswordField pwdNew, pwdConfirm, pwdOld; 
    private ThemeButton btnOk;
    private ThemeButton btnCancel; 
    private JLabel lblStatus = null; 
    /**
     * Required exact length of the new password; both the OK-enable check and the typing filter
     * compare against it.
     */
    private int maxPassword; 
    
    private String username = "";
    /**
     * Current password as given to the constructor; it is shown in pwdOld and used for the first
     * engine restart.
     */
    private String password = "";
    private int loginType = 0;
    private String domain = "";
    private String serverIP = "";
    /**
     * Listener given to the engine restart after a successful change, in place of this window.
     */
    private IEngineStateListener listener; 
    
    /**
     * Creates the password reset window shown at login
     */
    public ResetPasswordDlgLogin(String username, String password, int loginType, String domain,
    		String serverIP, IEngineStateListener listener) {
        super(Controller.getInstance().getDictionary().getPhrase("setup_personal_password_title"));
        ThemeIcons.getInstance().setFrameTitleIcons(this);
        this.setPreferredSize(new Dimension(418, 270));
        this.setResizable(false);
        // Closing is routed through windowClosing, which asks whether to quit the application.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        this.username = username;
        this.password = password; 
        this.loginType = loginType;
        this.domain = domain;
        this.serverIP = serverIP;
        this.listener = listener; 
        
        lblImage = new JLabel();
        lblImage.setIcon(ThemeIcons.getInstance().getThemeIcon("APP_MyPortal", 72));
        lblImage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
        
        pwdOld = new ThemePasswordField("", Controller.getInstance().getDictionary().getPhrase("oldpassword") + ":",30);
        pwdOld.setFocusable(false);
        pwdOld.setBackground(Color.lightGray);
        
        pwdNew = new ThemePasswordField("", Controller.getInstance().getDictionary().getPhrase("newpassword") + ":",30);
        pwdConfirm = new ThemePasswordField("", Controller.getInstance().getDictionary().getPhrase("confirmpassword") + ":",30);

        // pwdOld cannot be edited, so the key check's non-empty test on it depends only on this
        // value.
        pwdOld.setText(password); 
        pwdOld.setEditable(false);
        
        btnOk = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
        btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

        lblStatus = new JLabel();
        lblStatus.setText(Controller.getInstance().getDictionary().getPhrase("connection_state_idle",Versions.app_name, Versions.app_version.replace("OMP_HOO_", "")));
        lblStatus.setPreferredSize(new Dimension(lblStatus.getPreferredSize().width, 35));
                              
        ThemePanel main = new ThemePanel();
        main.setLayout(new BorderLayout());
        main.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 20));
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        
        JPanel fieldsPanel = new JPanel(new GridLayout(3, 1, 10, 10));
        fieldsPanel.setOpaque(false);
        
        fieldsPanel.add(pwdOld);
        fieldsPanel.add(pwdNew);
        fieldsPanel.add(pwdConfirm); 
        
        JPanel buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        
        btnOk.setPreferredSize(new Dimension(80, 30));
        btnCancel.setPreferredSize(btnOk.getPreferredSize());
        buttons.add(btnOk);
        buttons.add(btnCancel);
        
        panel.add(lblImage, BorderLayout.WEST);
        panel.add(fieldsPanel, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        
        main.add(panel, BorderLayout.CENTER);
        main.add(lblStatus, BorderLayout.SOUTH);

        // Stays disabled until the key listener sees both new fields at maxPassword characters.
        btnOk.setEnabled(false);
        
        addWindowListener(this); 
        
        // Falls back to 6 when no connection exists yet; otherwise the connection supplies the
        // length.
        this.maxPassword = 6;
        if (Controller.getInstance().getConnection() != null) {
        	this.maxPassword = Controller.getInstance().getConnection().getMaxPasswordLength();
        }
        
        Controller.getInstance().getLogger().LogStandard(getClass(), "ResetPasswordDlgLogin", "login type:" + loginType);
        
        hookEvents();
        
        add(main);
        pack();
        this.setLocationRelativeTo(null);
        this.setVisible(true); 
    }
    
    
    /**
     * Adds listeners
     */
    private void hookEvents() {
        KeyAdapter ka = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// With maxPassword 6, OK is enabled only when pwdNew and pwdConfirm both hold 6
				// characters, such as "123456". Five characters in either field disables it again.
				// Whether the two values match is checked later, on click.
				if ((pwdOld.getPassword().length > 0) &&
					(pwdNew.getPassword().length > 0) &&
					(pwdConfirm.getPassword().length > 0) &&
					((pwdConfirm.getPassword().length == maxPassword) && (pwdNew.getPassword().length == maxPassword))) {
					btnOk.setEnabled(true);
					
					// Enter in either new-password field presses OK once it is enabled.
					if (e.getKeyChar() == '\n') {
                		btnOk.requestFocus();
                    	btnOk.doClick();
                	}
				} else {
					btnOk.setEnabled(false);
				}
			}
		};
		
		KeyAdapter ka1 = new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				JPasswordField pass = (JPasswordField)e.getSource();
				
				// Consumes any typed character outside '0' to '9', so only digits reach the field.
				if ((e.getKeyChar() < ("0".toCharArray()[0])) || (e.getKeyChar() > ("9".toCharArray()[0]))) {
					e.consume();
				}
				
				// At maxPassword characters further typing is blocked unless text is selected, so
				// a selection can still be overwritten.
				if (((pass.getSelectedText() == null) || (pass.getSelectedText().length() == 0)) && 
						(pass.getPassword().length == maxPassword)) {
					e.consume();
				}
			}
		};
		
		pwdOld.addKeyListener(ka);
		pwdNew.addKeyListener(ka);
		pwdConfirm.addKeyListener(ka);
		
		pwdNew.addKeyListener(ka1);
		pwdConfirm.addKeyListener(ka1);
		
        btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// relaunch the engine to log in again with the current credentials
				String pass1 = new String(pwdNew.getPassword());
				String pass2 = new String(pwdConfirm.getPassword());
				
				// Only the first line of the mismatch phrase is shown, split at the newline.
				if (!pass1.equals(pass2)) {
					setErrorMsg(Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_message").split("\\n")[0]);
					return;
				}
				
				// Disables OK and resets the status line to its idle text in black, clearing any
				// earlier error colour.
				btnOk.setEnabled(false);
				lblStatus.setText(Controller.getInstance().getDictionary().getPhrase("connection_state_idle",Versions.app_name, Versions.app_version.replace("OMP_HOO_", "")));
				lblStatus.setForeground(Color.BLACK); 
				
				// Logs in again with the current password and this frame as listener, so the
				// engine's answer arrives in loginComplete below; port 8779 is fixed.
				Controller.getInstance().startEngine(username, password, domain, serverIP, 8779, loginType, Versions.app_name + Versions.app_version,
						Application.getInstance().getImageConverter(), ResetPasswordDlgLogin.this); 
			}
        });
        
        btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Application.getInstance().promptQuitApplication (ResetPasswordDlgLogin.this);
			}
        });
    }

	@Override
	public void windowActivated(WindowEvent evt) {}

	@Override
	public void windowClosed(WindowEvent evt) {}

	@Override
	public void windowDeactivated(WindowEvent evt) {}

	@Override
	public void windowDeiconified(WindowEvent evt) {}

	@Override
	public void windowIconified(WindowEvent evt) {}

	@Override
	public void windowClosing(WindowEvent evt) {
		// Both the close box and Cancel lead to the same quit prompt; this method does not close
		// the window itself.
		Application.getInstance().promptQuitApplication(ResetPasswordDlgLogin.this);
	}

	@Override
	public void windowOpened(WindowEvent evt) {
		// Puts the cursor in the new-password field, since pwdOld is not focusable.
		pwdNew.requestFocus();
	} 
	
	/**
	 * Display error message
	 * @param strErrorMsg
	 */
    public void setErrorMsg(String strErrorMsg ) {
    	// Wrapping in HTML makes the label render the message as HTML.
    	lblStatus.setForeground(ThemeColors.getInstance().getErrorColor());
    	lblStatus.setText("<HTML>" + strErrorMsg + "</HTML>");
    }

    /**
     * Check the new login results
     */
	@Override
	public void loginComplete(int errorCode, String param, int attemptsLeft) {   
		// Only error code 7 starts the change. Any other code is ignored, leaving OK disabled
		// until typing re-enables it.
		if (errorCode == 7) {
			Controller.getInstance().getLogger().LogStandard (getClass(), "loginComplete", "new style reset password");
			 
			try {
				// The cast expects a TCP connection; a ClassCastException lands in the catch below
				// like any other failure.
				TCPHM550Connection tcp = (TCPHM550Connection)Controller.getInstance().getConnection();
				DBConnection dbConn = tcp.getDBConnection();
				PasswordValidater.init(dbConn);
				String length = "6";
				// The error text uses the fixed length "6" and turns literal backslash-n sequences
				// into HTML line breaks for the dialog.
				String strMessage = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("weakpass", length).replace("\\n", "<BR>").replace("112233", "111222") + "</HTML>";
				
				// A validator result of 1 means the new password is accepted; any other value
				// shows the weak-password dialog and returns.
				if (PasswordValidater.validatePassword (dbConn, new String(pwdNew.getPassword()), username) == 1) {
					// Single quotes in the username are escaped with a backslash, and the old
					// password is read back from pwdOld.
					HM550Message msg = Controller.getInstance().getConnection().Request_Administration_ChangePassword(username.replace("'", "\\'"), new String(pwdOld.getPassword()), new String(pwdNew.getPassword()));
					// The adapter is registered before SendData, so a reply that arrives right
					// after sending still finds it; its result goes to passwordChanged.
					Controller.getInstance().getConnection().addListener(new AdministrationAdapter() {
						
						public void OnResult_Administration_ChangePassword (long request_id, boolean bSuccess){
							Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnResult_Administration_ChangePassword","result:" + bSuccess);
							passwordChanged(bSuccess);
						}
						
					});
					Controller.getInstance().getConnection().SendData(msg);
					
				} else {
					ThemeDialog.showErrorPane(this,Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),strMessage);
	 				return;
				}
 			} catch (Exception ex) {
				// Failures are only printed; the window stays open with OK disabled.
				ex.printStackTrace();
			}
		}		
	}
	
	/**
	 * On failure, re-enables OK and shows the weak-password message so the user can enter another
	 * value.
	 */
	protected void passwordChanged(boolean successful) {
		
		if (successful) {
			// Disposing the window and showing the splash window run on the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dispose();
					Application.getInstance().showSplashWindow ();
				}});
			
			// The engine restart with pwdNew's value is scheduled separately through
			// Application.setTimeout with zero delay.
			Application.setTimeout(0, new Runnable() {
				public void run() {
					Controller.getInstance().startEngine(username, new String(pwdNew.getPassword()), domain, serverIP, 8779, loginType, Versions.app_name + Versions.app_version,
							Application.getInstance().getImageConverter(), listener); 
				}
			}, true);
			
		} else {
			btnOk.setEnabled(true);
			String length = "6";
			String strMessage = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("weakpass", length).replace("\\n", "<BR>").replace("112233", "111222") + "</HTML>";
			ThemeDialog.showErrorPane(this,Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),strMessage);
		}
	}

	/**
	 * Engine load callbacks need no action in this window.
	 */
	@Override
	public void loadStarted() {
	}

	@Override
	public void moduleLoaded(int module) {
	}

	@Override
	public void loadFinished() {
	}
}

/*
 * Shows a modal dialog that asks the logged-in local user to type their password again and checks
 * it against the users table. The constructor builds the form and wires the OK button, the Cancel
 * button and the Enter key. A caller shows the dialog with setVisible(true) and then reads
 * isPasswordOK. A successful check stores the time in the static lastPasswordOK, which every
 * instance shares, so setVisible skips the dialog while that check is recent. Cancel, a wrong
 * password or a failing query leave passwordOK false.
 */
package com.evralio.myattendant;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemePasswordField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordCheckDialog  extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	
	private  JPasswordField pass;
	private  ThemeButton btnOk;
	private  ThemeButton btnCancle;
	/**
	 * Per instance, this is set true only by a matching row or by the grace period in setVisible,
	 * and nothing sets it back to false.
	 */
	private  boolean passwordOK=false;
	/**
	 * Epoch milliseconds of the last successful check across all instances; the initial 0 makes
	 * the first elapsed time far larger than the grace window.
	 */
	public static long lastPasswordOK=0;
	
	public PasswordCheckDialog(Window parent)
	{
		super(parent);
		setSize(300, 180);
		setResizable(false);
		// Being modal makes setVisible(true) block until dispose, so the caller can read
		// isPasswordOK straight after it returns.
		setModal(true);
		setTitle(Controller.getInstance().getDictionary().getPhrase("user_validation_required"));
		JLabel lblTitle=new JLabel("<html>"+Controller.getInstance().getDictionary().getPhrase("password_dlg_title")+"</html>");
		lblTitle.setIcon(ThemeIcons.getInstance().getThemeIcon("Conference_Authenticating",32));
		JLabel lblUseName=new JLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_LoginName"));
		JLabel lblUserNameValue=new JLabel("<html><b>"+Controller.getInstance().getUserManager().getLocalUser().getUserLogin() +"</b><html>");
		JLabel lblPassword=new JLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Password"));
		pass=new ThemePasswordField("",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Password"));
		btnOk=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		btnCancle=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		ThemePanel pane=new ThemePanel();
		pane.setLayout(new BorderLayout());
		setContentPane(pane);
		btnOk.setPreferredSize(new Dimension(80,30));
		btnCancle.setPreferredSize(btnOk.getPreferredSize());
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.add(lblTitle,BorderLayout.NORTH);
		JPanel temp=new JPanel(new GridLayout(2,2));
		temp.setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0));
		temp.setOpaque(false);
		temp.add(lblUseName);
		temp.add(lblUserNameValue);
		temp.add(lblPassword);
		temp.add(pass);
		JPanel buttonsPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,10,0));
		buttonsPanel.setOpaque(false);
		buttonsPanel.add(btnOk);
		buttonsPanel.add(btnCancle);
		pane.add(temp,BorderLayout.CENTER);
		pane.add(buttonsPanel,BorderLayout.SOUTH);
		btnOk.addActionListener(this);
		btnCancle.addActionListener(this);
		// Focus is requested once the window has opened, because a component that is not yet
		// displayed cannot take focus.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				pass.requestFocus();
			}
		});
		// Pressing Enter in the password field runs the same check as the OK button.
		this.pass.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkPass();
			}
		});
		setPreferredSize(new Dimension(350,220));
		pack();
		setLocationRelativeTo(parent);
	}
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource()==btnOk)
		{
			checkPass();
		}
		else if(e.getSource()==btnCancle)
		{
			dispose();
		}
		
	}
	public boolean isPasswordOK() {
		return passwordOK;
	}
	public void setVisible(boolean visible)
	{
		// Worked example: 3*60*1000 is 180000 ms, so a check that passed 120000 ms ago makes this
		// return without showing anything and marks the instance as passed.
		if(visible)
		{
			// a successful check stays valid for three minutes
			if((System.currentTimeMillis()-lastPasswordOK) < 3*60*1000)
			{
				passwordOK=true;
				return;
			}
		}
		super.setVisible(visible);
	}
	
	public void checkPass()
	{
		try
		{
		// The query matches the local user's login together with the typed password, and any
		// returned row counts as success.
		String sql="SELECT * FROM tblusers WHERE user_login=E'"+
		DBConnection.escapeString(Controller.getInstance().getUserManager().getLocalUser().getUserLogin()) +
		"' AND " +
		"user_password=E'"+DBConnection.escapeString(new String(pass.getPassword())) + "'";
		IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
		if(rs.next())
		{
			// The time is stamped before dispose, which ends the modal wait, so any dialog opened
			// in the next three minutes is skipped.
			lastPasswordOK=System.currentTimeMillis();
			passwordOK=true;
			dispose();
		}
		else
		{
			ThemeDialog.showErrorPane(this,Controller.getInstance().getDictionary().getPhrase("generic_error"), Controller.getInstance().getDictionary().getPhrase("disconnection_state_username_password"));
			// Selecting the whole text lets the user type straight over the wrong password.
			pass.selectAll();
		}
		}
		catch(Exception e)
		{
			// Errors are only printed, so the dialog stays open and passwordOK keeps its value.
			e.printStackTrace();
		}
		
	}

}

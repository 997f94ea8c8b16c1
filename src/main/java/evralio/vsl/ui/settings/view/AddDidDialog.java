package evralio.vsl.ui.settings.view;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import old.evralio.vsl.ui.components.SFGLabel;

/**
 * Modal dialog asking for a new attendant DID: its number and the name shown for it. After it
 * closes, getDidName and getDidNumber return what was entered, or empty strings if it was
 * cancelled.
 */
public class AddDidDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private ThemeTextField txtNumber = new ThemeTextField(25);
	private ThemeTextField txtName = new ThemeTextField(50);
	private ThemeButton btnOK;
	private ThemeButton btnCancel;

	private String didName = "";
	private String didNumber = "";

	public AddDidDialog(JDialog owner) {
		super(owner);
		setTitle(Controller.getInstance().getDictionary().getPhrase("DIDs"));
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(380, 190);
		setLocationRelativeTo(owner);

		ThemePanel pnl = new ThemePanel();
		pnl.setLayout(null);
		setContentPane(pnl);

		SFGLabel lblNumber = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("DID") + ":");
		SFGLabel lblName = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_company") + ":");
		btnOK = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

		lblNumber.setBounds(10, 15, 110, 25);
		txtNumber.setBounds(125, 15, 230, 25);
		lblName.setBounds(10, 50, 110, 25);
		txtName.setBounds(125, 50, 230, 25);
		btnOK.setBounds(155, 95, 95, 40);
		btnCancel.setBounds(260, 95, 95, 40);

		pnl.add(lblNumber);
		pnl.add(txtNumber);
		pnl.add(lblName);
		pnl.add(txtName);
		pnl.add(btnOK);
		pnl.add(btnCancel);

		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		getRootPane().setDefaultButton(btnOK);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnOK) {
			didName = txtName.getText().trim();
			didNumber = txtNumber.getText().trim();
		}
		dispose();
	}

	public String getDidName() {
		return didName;
	}

	public String getDidNumber() {
		return didNumber;
	}
}

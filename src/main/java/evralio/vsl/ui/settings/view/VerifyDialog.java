/*
 * Builds a setup-verification dialog that lists the SetupErrors of every sub-module, using
 * absolute positions. Type 0 counts as an error and any other type as a warning. An error in a
 * module's own error list switches the title to the error phrase and hides Save, leaving only
 * Cancel or the window close. Otherwise Save sets stillSave, which the caller reads through
 * isStillSave after the dialog is disposed.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.Module;
import evralio.vsl.ui.settings.model.SetupError;
import evralio.vsl.ui.settings.model.SubModule;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import old.evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

public class VerifyDialog extends JDialog implements ActionListener {
	
	private SFGLabel lblTitle;	
	private Vector<Module> modules;
	private ThemeButton btnSave;
	private ThemeButton btnCancel;
	/**
	 * Set only by Save; Cancel and the window close leave it false.
	 */
	private boolean stillSave = false;
	
	public VerifyDialog(JDialog parent, Vector<Module> modules) {		
		super(parent);
		this.modules = modules;
		this.setTitle(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(600, 400);
		GraphicsTools.centerWindow(this);		
		
		// Type 0 marks an error, anything else a warning
		boolean hasError = false;
		// Only the modules' own error lists decide hasError; errors on sub-modules are listed
		// below but do not hide Save.
		for (Module m: this.modules) {
			for (SetupError e : m.getSetupErrors()){
				if (e.getType() == 0)
					hasError = true;
			}
		}
		if (hasError) {
			lblTitle = new SFGLabel("<HTML>" + Controller.getInstance().getDictionary().getPhrase("setup_err").replace("\\n", "<br>") +
					"</HTML>");
		} else {
			lblTitle = new SFGLabel("<HTML>" + Controller.getInstance().getDictionary().getPhrase("setup_warning").replace("\\n", "<br>") +
                                "</HTML>");
		}
		btnSave = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
		btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		ThemePanel pnl = new ThemePanel();
		pnl.add(lblTitle);
		pnl.add(btnSave);
		pnl.add(btnCancel);
		setContentPane(pnl);
		
		pnl.setLayout(null);
		lblTitle.setBounds(10, 10, 500, 40);		
		// Positions come from the 600x400 size set earlier: Save at x=370 and Cancel at x=470,
		// both at y=310.
		btnSave.setBounds(getWidth() - 230, getHeight() - 90, 90, 40);
		btnCancel.setBounds(getWidth() - 130, getHeight() - 90, 90, 40);
		
		btnSave.addActionListener(this);
		btnCancel.addActionListener(this);
		if (hasError) {
			btnSave.setEnabled(false);
			btnSave.setVisible(false);
		}
		//-- List the errors of each sub module
		int h = 10;
		SFGLabel lblSubModule;
		SFGLabel lblError;
		JPanel pnlError = new JPanel();
		
		pnlError.setLayout(null);
		pnlError.setOpaque(false);
		for (int i = 0; i < this.modules.size(); i++) {
			for (int j = 0; j < this.modules.get(i).getSubModules().size(); j++) {
				
				SubModule sub = this.modules.get(i).getSubModules().get(j);
				Vector<SetupError> errs = sub.getSetupErrors();
				
				// A header appears only for sub-modules with at least one entry. Two sub-modules
				// with one and two errors give h = 10+20+35+20+70 = 155.
				if (errs.size() > 0) {
					lblSubModule = new SFGLabel(sub.getText());
					lblSubModule.setBounds(10, h, 500, 20);
					lblSubModule.setFont(ThemeFonts.getFont12Bold());
					h += 20;
					pnlError.add(lblSubModule);
				}
				for (SetupError err : errs) {					
					lblError = new SFGLabel("<html>" + err.getMessage() + "</html>");
					if (err.getType() == 0) {
						lblError.setIcon(ThemeIcons.getInstance().getThemeIcon("Error", 16));
					} else {
						lblError.setIcon(ThemeIcons.getInstance().getThemeIcon("Exclamation", 16));
					}
					lblError.setBounds(30, h, 500, 35);
					h += 35;
					pnlError.add(lblError);
				}				
			}
		}
		// Setting the preferred size as well lets the scroll pane scroll once the content is
		// taller than its 250 px viewport; h=155 gives a panel 205 px tall.
		pnlError.setSize(550, h + 50);
		pnlError.setPreferredSize(new Dimension(550, h + 50));
		pnlError.setOpaque(false);
		
		JScrollPane spError = new JScrollPane(pnlError);
		spError.setOpaque(false);
		spError.getViewport().setOpaque(false);
		// Placed below the 40 px title and above the buttons at y=310.
		spError.setBounds(10, 50, 565, 250);
				
		pnl.add(spError);
	}

	public void actionPerformed(ActionEvent e) {		
		
		// Sources are compared by reference to the two buttons created in the constructor.
		if (e.getSource() == btnSave) {
			stillSave = true;			
			dispose();
		} else if (e.getSource() == btnCancel) {			
			dispose();
		}
	}
	
	public boolean isStillSave() {
		return stillSave;
	}
	
}

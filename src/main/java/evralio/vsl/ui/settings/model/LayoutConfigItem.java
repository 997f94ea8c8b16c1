package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.theme.components.ThemeButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The <b>LayoutConfigItem</b> manages layout elements of the MyPortal UI. 
 *
 */
public class LayoutConfigItem extends ConfigItem implements ActionListener {
	/**
	 * Settings item choosing which main window components are shown, stored as a bit mask under
	 * "comp_visibility".
	 */
	private JPanel              pnlLayout; 

	private JCheckBox           chkJournal;

	private JCheckBox           chkVM;

	private JCheckBox           chkFaxes;

	private JCheckBox           chkDirectory;
	
	private ThemeButton btnResetLayout;
		
	/**
	 * Set by save and cleared by load; while set, checkbox clicks no longer reach the main window.
	 */
	private boolean saved = false;
	
	/**
	 * Creates the <b>LayoutConfigItem</b> and the GUI items.
	 * 
	 * @param name Determines the name of <code>ConfigItem</code>
	 */
	public LayoutConfigItem(String name) {
		super(name, "", ConfigSource.OTHER, "", UIType.OTHER);

		chkJournal = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_journal"));
		chkVM = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_vm"));
		chkFaxes = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_faxes"));
		chkDirectory = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_directories"));
		btnResetLayout = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("setup_preferences_layout"));
	}

	/**
	 * Builds up and returns the {@link JComponent} of the layout panel.
	 * @param layout the LayoutInfo object of the SettingsPanel
	 * @param locked true is the UI is locked, else false
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		pnlLayout = new JPanel();
		pnlLayout.setOpaque(false);

		chkJournal.setOpaque(false);
		chkVM.setOpaque(false);
		chkFaxes.setOpaque(false);
		chkDirectory.setOpaque(false);

		pnlLayout.setLayout(null);
		chkJournal.setBounds(10, 10, 180, 30);
		chkVM.setBounds(10, 40, 180, 30);
		chkFaxes.setBounds(195, 10, 180, 30);
		chkDirectory.setBounds(195, 40, 180, 30);
		btnResetLayout.setBounds(415, 40, 200, 40);

		pnlLayout.add(chkJournal);
		pnlLayout.add(chkVM);
		pnlLayout.add(chkFaxes);
		pnlLayout.add(chkDirectory);
		pnlLayout.add(btnResetLayout);

		chkJournal.addActionListener(this);
		chkVM.addActionListener(this);
		chkFaxes.addActionListener(this);
		chkDirectory.addActionListener(this);
		btnResetLayout.addActionListener(this);
		
		return pnlLayout;
	}

	/**
	 * The <code>load()</code> implements the abstract method of the
	 * <b>ConfigItem</b> to read information from Backend, in this case we
	 * read it from ClientSettings.
	 */
	public void load() {
		saved = false;

		boolean showJournal = true; 
		boolean showVM = true;
		boolean showFax = true;
		boolean showDir =true;
		
		int intCompVis = -1;

		if (Application.getInstance().getClientSettings().getString("comp_visibility") != null &&
				Application.getInstance().getClientSettings().getString("comp_visibility").length() > 0) {
			try {
				intCompVis = 15;
				// If reading the int fails, every component stays shown.
				intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
				showJournal = (intCompVis&1) == 1;
				showVM = (intCompVis&2) == 2;
				showFax = (intCompVis&4) == 4;
				showDir = (intCompVis&8) == 8;
			}catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		// Checkboxes are only set for the MyPortal main window; otherwise they keep their previous
		// state.
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
			int userid = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();	
			chkVM.setEnabled(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userid).isVmEnabled());
			chkFaxes.setEnabled(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userid).isInboundFaxEnabled());

			// A component whose license is off is shown unchecked even if its bit is set.
			chkVM.setSelected(showVM && chkVM.isEnabled());
			chkFaxes.setSelected(showFax && chkFaxes.isEnabled());
			chkJournal.setSelected(showJournal);
			chkDirectory.setSelected(showDir);
		}
	}

	/**
	 * The <code>save()</code> implements the abstract method of the
	 * <b>ConfigItem</b> to save information to Backend, in this case we
	 * over write information in ClientSettings.
	 */
	public void save() {
		saved = true;
		int value = 0;
		if (chkJournal.isSelected()) {
			value++;
		}
		if (chkVM.isSelected()) {
			value += 2;
		}
		if (chkFaxes.isSelected()) {
			value += 4;
		}
		if (chkDirectory.isSelected()) {
			value += 8;
		}

		int intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");		
		if (intCompVis != value) {
			Application.getInstance().getClientSettings().setInt("comp_visibility", value);
		}
		Application.getInstance().getMainWindow().checkCompVisibility();
	}

	/**
	 * <b> ActionListener</b> implementation, Handles the checkbox states and Layout Reset button events for the UI.
	 * At least one component must be visible at any time. 
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
			// At least one must be selected
			if (!chkJournal.isSelected() && !chkVM.isSelected() && !chkFaxes.isSelected()
					&& !chkDirectory.isSelected() && e.getSource() instanceof JCheckBox) { 
				((JCheckBox)e.getSource()).setSelected(true); 
			}
			// Once saved, checkbox changes are no longer applied to the main window
			if (saved && e.getSource() instanceof JCheckBox) { return; }
			MyPortalMainWindow mpw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
			if (e.getSource() == chkJournal) {
				mpw.setComponentVisibile("journal", chkJournal.isSelected());
			} else if (e.getSource() == chkVM) {
				mpw.setComponentVisibile("voicemail", chkVM.isSelected());
			}  else if (e.getSource() == chkFaxes) {
				mpw.setComponentVisibile("faxes", chkFaxes.isSelected());
			} else if (e.getSource() == chkDirectory) {
				mpw.setComponentVisibile("directories", chkDirectory.isSelected());
			} else if (e.getSource() == btnResetLayout) {
				// Reset only ticks the boxes; setSelected fires no action event, so the main
				// window is updated by the next save.
				chkJournal.setSelected(true);
				chkVM.setSelected(true);
				chkFaxes.setSelected(true);
				chkDirectory.setSelected(true);
				
			}
		}
	}
}

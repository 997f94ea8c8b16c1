/*
 * Presents a settings panel that maps twelve application functions each to an F-key and a
 * numeric-pad key, chosen in combo boxes, and stores the choices per user. load() fills the combo
 * boxes from the stored user configuration or from the default tables. getComponent() lays them
 * out in rows beside localized names and icons, and save() writes the selected indices back.
 * checkValid() and isError() both rebuild the shared errors vector by counting duplicate key
 * choices, and getSetupErrors() exposes that vector. The combo arrays are created once in the
 * constructor and then used by the other methods.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import old.evralio.vsl.ui.components.SFGLabel;

public class KeyMappingConfigItem extends ConfigItem {

	private Vector<String> mappingVect = new Vector<String>();
	
	/**
	 * Evaluated once when the class loads, so the controller's dictionary must already be usable
	 * then; its length sets the number of rows and the size of both combo arrays.
	 */
	private static String[] functionNames = new String[] {
		Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"),
		Controller.getInstance().getDictionary().getPhrase("settings"),
		Controller.getInstance().getDictionary().getPhrase("components_internal_directory"),
		Controller.getInstance().getDictionary().getPhrase("components_company_directory"),
		Controller.getInstance().getDictionary().getPhrase("components_directories_search"),											
		Controller.getInstance().getDictionary().getPhrase("answer_release_call"),											
		Controller.getInstance().getDictionary().getPhrase("hold_unhold"),								 
		Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"),									 
		Controller.getInstance().getDictionary().getPhrase("park"),														 
		Controller.getInstance().getDictionary().getPhrase("attendant_message_center"),			 
		Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"),					
		Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record")												 
	};
	/**
	 * getComponent() indexes this array in step with functionNames, so both must keep the same
	 * order and length.
	 */
	ImageIcon[] icons = new ImageIcon[] {
			ThemeIcons.getInstance().getThemeIcon("Help", 20),
			ThemeIcons.getInstance().getThemeIcon("Setup", 20),
			ThemeIcons.getInstance().getThemeIcon("ContactSource_Internal", 20),
			ThemeIcons.getInstance().getThemeIcon("ContactSource_External", 20),
			ThemeIcons.getInstance().getThemeIcon("Search", 20),
			ThemeIcons.getInstance().getThemeIcon("DEVICE_Answer", 20),
			ThemeIcons.getInstance().getThemeIcon("DEVICE_Hold", 20),
			ThemeIcons.getInstance().getThemeIcon("DEVICE_Transfer", 20),
			ThemeIcons.getInstance().getThemeIcon("DEVICE_Parked", 20),
			ThemeIcons.getInstance().getThemeIcon("Email", 20),
			ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 20),
			ThemeIcons.getInstance().getThemeIcon("DEVICE_Record", 20)
	};
	
	
	/**
	 * Index 0 is the blank choice for no key; a row stores its selected index into this array, not
	 * the label text.
	 */
	private static String[] functionKeys = new String[] {"","F1","F2","F3","F4","F5","F6","F7","F8","F9","F10","F11","F12"};
	private static  String[] padKeys = new String[] {"","NUM 0","NUM 1","NUM 2","NUM 3","NUM 4","NUM 5","NUM 6","NUM 7","NUM 8","NUM 9","NUM /","NUM -","NUM +","NUM DEL","NUM *"};
	
	/**
	 * Row i defaults to index i+1, so the first row gets F1 and the last row gets F12.
	 */
	private static int[] defaultFunctionkeys = new int[] {1,2,3,4,5,6,7,8,9,10,11,12};
	/**
	 * Pad indices per row: 0 leaves a row unassigned, row 6 gets 12 (NUM -), row 7 gets 13 (NUM
	 * +), row 9 gets 11 (NUM /) and row 10 gets 15 (NUM *).
	 */
	private static int[] defaultPadkeys = new int[] {0,0,0,0,0,0,12,13,0,11,15,0};
	
	private ThemeComboBox[] cboFunctionKeys;
	private ThemeComboBox[] cboPadKeys;
	
 	private ThemeButton btnReset;
 	
 	/**
 	 * Refilled by both checkValid() and isError(), and returned directly by getSetupErrors(), so
 	 * callers see the result of whichever check ran last.
 	 */
 	private Vector<SetupError> errors = new Vector<SetupError>();
	/**
	 * Creates the <b>KeyMappingConfigItem</b>.
	 * 
	 */
	public KeyMappingConfigItem() {
		super("keymapping", 
				Controller.getInstance().getDictionary().getPhrase("key_mapping"), ConfigSource.OTHER, "", UIType.OTHER);
		 cboFunctionKeys = new ThemeComboBox[functionNames.length];
		 // Sized by functionNames, not padKeys, because there is one pad combo per function row.
		 cboPadKeys = new ThemeComboBox[functionNames.length];
		 for (int i = 0; i < functionNames.length; i++) {
			 cboFunctionKeys[i] = new ThemeComboBox(functionKeys);
			 cboPadKeys[i] = new ThemeComboBox(padKeys);
		 }
		 btnReset = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ResetPassword"));
	}

	/**
	 * Persists 12 function key indices followed by 12 pad key indices; any failure is passed to the
	 * caller.
	 */
	public void save() {
		try {
			int userID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			mappingVect = new Vector<String>();
			// The first 12 entries are the function-key indices, since functionKeys holds 13
			// labels including the blank.
			for (int i = 0; i < functionKeys.length-1; i++) {
				mappingVect.add(Integer.toString(cboFunctionKeys[i].getSelectedIndex()));
			}
			// Entries 12 to 23 come from pad rows 0 to 11; the fixed 24 assumes exactly 12 rows,
			// matching the only size load() accepts.
			for (int i = functionKeys.length-1; i < 24; i++) {
				mappingVect.add(Integer.toString(cboPadKeys[i-(functionKeys.length-1)].getSelectedIndex()));
			}
			Controller.getInstance().getDatabase().setUserConfig(userID, 
					124, mappingVect);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	
	public void load() {
		try {
			int userID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			mappingVect = Controller.getInstance().getDatabase().getUserConfigVector(userID, 
					124, ">>>>");		
			// Any stored vector without exactly 24 entries, including an empty one, falls back to
			// the default tables.
			if (mappingVect.size() == 0 || mappingVect.size() != 24) {
				for (int i = 0; i < defaultFunctionkeys.length; i++) {
					cboFunctionKeys[i].setSelectedIndex(defaultFunctionkeys[i]);
				}
				for (int i = 0; i < defaultPadkeys.length; i++) {
					cboPadKeys[i].setSelectedIndex(defaultPadkeys[i]);
				}
			} else if (mappingVect.size() == 24){
				// Reads back in the order save() wrote; a non-numeric entry throws, is logged
				// below, and leaves only the rows set before it changed.
				for (int i = 0; i < functionKeys.length-1; i++) {
					cboFunctionKeys[i].setSelectedIndex(Integer.parseInt(mappingVect.get(i)));
				}
				for (int i = functionKeys.length-1; i < 24; i++) {
					cboPadKeys[i-(functionKeys.length-1)].setSelectedIndex(Integer.parseInt(mappingVect.get(i)));
				}
			}
			// Runs after either branch completes, so the first row's F-key cannot be changed on
			// this panel.
			cboFunctionKeys[0].setEnabled(false);
			
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

	}

	/**
	 * Rows are placed 30 pixels apart from y=30 with absolute bounds, so the last row sits at
	 * y=360; the combos are the constructor's instances, so loaded selections show up here.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setOpaque(false);
		SFGLabel lblFunctionKeys = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("function_keys"));
		SFGLabel lblPadKeys = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("numpad_keys"));
		lblFunctionKeys.setBounds(270, 0 ,100 , 20);
		lblPadKeys.setBounds(400,0,100,20);
		pnl.add(lblFunctionKeys);
		pnl.add(lblPadKeys);
		
		for (int i = 0; i < functionNames.length; i++) {
			SFGLabel lblName = new SFGLabel(functionNames[i]);
			lblName.setBounds(10, 30 + i*30, 250, 20);
			lblName.setIcon(icons[i]);
			cboFunctionKeys[i].setBounds(270, 30 + i*30, 60, 20);
			cboPadKeys[i].setBounds(400, 30 + i*30, 90, 20);
			pnl.add(lblName);
			pnl.add(cboFunctionKeys[i]);
			pnl.add(cboPadKeys[i]);
		}
		
		btnReset.setBounds(510, 30, 90, 40);
		// Applies the same defaults as load() but does not persist them; save() must still run.
		btnReset.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				for (int i = 0; i < defaultFunctionkeys.length; i++) {
					cboFunctionKeys[i].setSelectedIndex(defaultFunctionkeys[i]);
				}
				for (int i = 0; i < defaultPadkeys.length; i++) {
					cboPadKeys[i].setSelectedIndex(defaultPadkeys[i]);
				}
				
			}
			
		});
		pnl.add(btnReset);
		return pnl;
	}

	@Override
	public boolean checkValid() {
		errors.clear();
		// Counts how many rows chose each index; two rows on F3 make values[3] equal 2 and add one
		// error naming F3, however many rows share it.
		int[] values = new int[functionKeys.length];
		for (int i = 0; i < cboFunctionKeys.length ;i++) {
			values[cboFunctionKeys[i].getSelectedIndex()]++;
		}
		// Starting at 1 skips the blank index, so any number of unassigned rows is allowed.
		for (int i = 1; i < values.length; i++) {
			if (values[i] > 1) {
				errors.add(new SetupError(0,Controller.getInstance().getDictionary().getPhrase("assigned_to_different_function",functionKeys[i])));
			}
		}
		values = new int[padKeys.length];
		for (int i = 0; i < cboPadKeys.length ;i++) {
			values[cboPadKeys[i].getSelectedIndex()]++;
		}
		for (int i = 1; i < values.length; i++) {
			if (values[i] > 1) {
				errors.add(new SetupError(0,Controller.getInstance().getDictionary().getPhrase("assigned_to_different_function",padKeys[i])));
			}
		}

		if (errors.size() > 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Runs the same duplicate check as checkValid() and refills errors the same way, but returns
	 * true when a duplicate exists.
	 */
	public boolean isError() {
		errors.clear();
		int[] values = new int[functionKeys.length];
		for (int i = 0; i < cboFunctionKeys.length ;i++) {
			values[cboFunctionKeys[i].getSelectedIndex()]++;
		}
		for (int i = 1; i < values.length; i++) {
			if (values[i] > 1) {
				errors.add(new SetupError(0,Controller.getInstance().getDictionary().getPhrase("assigned_to_different_function",functionKeys[i])));
			}
		}
		values = new int[padKeys.length];
		for (int i = 0; i < cboPadKeys.length ;i++) {
			values[cboPadKeys[i].getSelectedIndex()]++;
		}
		for (int i = 1; i < values.length; i++) {
			if (values[i] > 1) {
				errors.add(new SetupError(0,Controller.getInstance().getDictionary().getPhrase("assigned_to_different_function",padKeys[i])));
			}
		}
		if (errors.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public Vector<SetupError> getSetupErrors() {
		return errors;
	}
}

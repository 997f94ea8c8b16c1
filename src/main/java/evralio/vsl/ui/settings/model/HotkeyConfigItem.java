/*
 * Provides a settings item for one keyboard shortcut: a label, a read-only text field that records
 * a key combination as it is pressed, and a check box that turns the shortcut on or off. The
 * setting is stored as the decimal string of one integer. Bit 12 marks it enabled, bits 10, 9 and
 * 8 mark Ctrl, Alt and Shift, and the low eight bits hold the key code. load decodes the inherited
 * value through getKey into the box and field, and save encodes them back through getValue before
 * passing on to the parent class.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import old.evralio.vsl.ui.components.SFGLabel;

public class HotkeyConfigItem extends ConfigItem implements FocusListener {
	// UI Panel
	private JPanel pnl = new JPanel();
	private SFGLabel lbl;
	/**
	 * Shows the combination as text such as Ctrl+F5; only the key listener below writes to it.
	 */
	private JTextField txtKey;
	private JCheckBox chkEnabled;

	/**
	 * Created empty and returned as is by getSetupErrors.
	 */
	private Vector<SetupError> errors = new Vector<SetupError>();
	
	public HotkeyConfigItem(String name, String text, ConfigSource source, String key)
	{
		// Calling upper's constructor		
		super(name, text, source, key, UIType.OTHER);

		// Initialize UI
		pnl.setOpaque(false);
		// With a null layout, each child is placed only by the setBounds calls in getComponent.
		pnl.setLayout(null);

		lbl = new SFGLabel("<html>" + text +"</html>");
		txtKey=new JTextField();
		// Typed characters are not inserted, so the text comes only from the key listener.
		txtKey.setEditable(false);
		txtKey.addFocusListener(this);
		
		txtKey.setHorizontalAlignment(SwingConstants.CENTER);
		txtKey.setOpaque(false);
		txtKey.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		
		chkEnabled = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("hot_key_enabled"));
		chkEnabled.setOpaque(false);

		pnl.add(lbl);
		pnl.add(txtKey);
		
		pnl.add(chkEnabled);
		
		txtKey.addKeyListener(keyAdapter);
	}

	public JComponent getComponent(LayoutInfo layout, boolean locked)
	{		
	    // The last 200 pixels are kept for the check box. For example, width 600, gap 10 and
	    // percentage 50 give actualWidth 400, a label 195 wide, a text field at x 205 that is 195
	    // wide, and the box at x 400.
	    int actualWidth = layout.getWidth() - 200;
	    
		int lblWidth = (int) ((actualWidth - layout.getGap()) * 1.0 * layout.getPercentage() / 100.0);
		lbl.setBounds(0, 0, lblWidth, layout.getHeight());

		// The text field keeps a fixed height of 25 whatever the row height is.
		txtKey.setBounds(lblWidth + layout.getGap(), 0, actualWidth - layout.getGap() - lblWidth, 25);
		// Setting up check box, ignoring UI settings
		chkEnabled.setBounds(actualWidth, 0, 200, layout.getHeight());

		// This branch only disables the field and box; it does not enable them again.
		if (locked) {
			// Disabling sub-components
			txtKey.setEnabled(false);
			chkEnabled.setEnabled(false);
		}

		lbl.setHorizontalAlignment(SwingConstants.LEFT);
		lbl.setVerticalAlignment(SwingConstants.TOP);

		chkEnabled.setHorizontalAlignment(SwingConstants.LEFT);
		chkEnabled.setVerticalAlignment(SwingConstants.TOP);

		return this.pnl;
	}

	public void load()
	{
		// Loading item from configuration
		super.load();
		// result[0] is "1" or "0" for the enabled bit, and result[1] is the readable combination.
		String[] result=getKey(value);
		if (result[0].equals("0"))
			chkEnabled.setSelected(false);
			else
			chkEnabled.setSelected(true);
		txtKey.setText(result[1]);
	}

	public void save()
	{
		int intVal = this.getValue(txtKey.getText(), chkEnabled.isSelected());
		// super.save runs and the item is marked changed only when the encoded number differs from
		// the stored value.
		if (value.equals(Integer.toString(intVal)) == false) {
			value = Integer.toString(intVal);
			changed = true;
			super.save();
		}
	}

	// Translator to move from the integer bit value "data" to the enabled flag and String key
	public static String[] getKey(String strData) {
		// An empty string keeps these defaults: disabled, with an empty key.
		String[] result = { "0", "" };
		String key = "";
		int data = 0;
		if (strData.length() > 0) {
			try {
				// A string that is not a number is ignored, which leaves data at 0.
				data = Integer.parseInt(strData);
			} catch (Exception ex) {
			}
		}

		// The masks are 4096, 1024, 512 and 256, and 255 for the key code.
		int maskEnabled = (int) Math.pow(2, 12);
		int maskCtrl = (int) Math.pow(2, 10);
		int maskAlt = (int) Math.pow(2, 9);
		int maskShift = (int) Math.pow(2, 8);
		int maskKeyCode = (int) Math.pow(2, 8) - 1;

		// Restoring enabled|disabled
		if ((data & maskEnabled) == maskEnabled) {
			result[0] = "1";
		} else {
			result[0] = "0";
		}

		// Scanning keyboard
		if ((data & maskCtrl) == maskCtrl)
		{
			// Modifier names are joined with a plus in the fixed order Ctrl, Alt, Shift.
			if(key.length() > 0)
    			key += "+";
			key += "Ctrl";
		}
		
		if ((data & maskAlt) == maskAlt)
		{
			if(key.length() > 0)
    			key += "+";			
			key += "Alt";
		}
		
		if ((data & maskShift) == maskShift)
		{
			if(key.length() > 0)
    			key += "+";			
			key += "Shift";
		}

		// Getting key or function key code
		int keyValue = data & maskKeyCode;
		
		// The plus is added even when getKeyString returns an empty string, so 1024 decodes to
		// "Ctrl+".
		if(key.length() > 0)
			key += "+";
		key += getKeyString(keyValue);

		result[1] = key;
		return result;
	}

	// Translator to move back from String key to integer value (base 10/2)
	public static int getValue(String strKey, boolean enabled) {
		// For example, "Ctrl+F5" with enabled set gives 4096 + 1024 + 116 = 5236, and getKey(5236)
		// returns "1" and "Ctrl+F5".
		int result = 0;

		// Storing enabled|disabled flag
		if (enabled) {
			result |= (int) Math.pow(2, 12);
		}

		// Scanning the key
		if (strKey.contains("Ctrl")) {
			result |= (int) Math.pow(2, 10);
		}
		if (strKey.contains("Alt")) {
			result |= (int) Math.pow(2, 9);
		}
		if (strKey.contains("Shift")) {
			result |= (int) Math.pow(2, 8);
		}

		// Getting the key code
		int keycode = 0;
		// With no plus, lastIndex is -1 and the whole string is taken as the main key.
		int lastIndex = strKey.lastIndexOf("+");
		String mainKey = strKey.substring(lastIndex + 1);
		keycode = getKeyCode(mainKey);
		// Adding is enough because codes for F1 to F12, digits and letters are all below 256 and
		// leave the flag bits untouched.
		result += keycode;
		return result;
	}

	// Returns the key code of a function, numeric or alphabetic key name
	private static int getKeyCode(String mainKey) {
		// Will return 0 if not found
		int result = 0;
		// Checking for Function keys
		if (mainKey.toUpperCase().compareTo("F00") >= 0 && mainKey.toUpperCase().compareTo("F99") <= 0) {
			int value = Integer.parseInt(mainKey.substring(1)) - 1;
			result = KeyEvent.VK_F1 + value;
		} 
		
		// Checking for numeric keys
		else if (mainKey.toUpperCase().compareTo("0") >= 0 && mainKey.toUpperCase().compareTo("9") <= 0) {
			int value = Integer.parseInt(mainKey);
			result = KeyEvent.VK_0 + value;
		}

		// Checking for alphabetic keys
		else if (mainKey.toUpperCase().compareTo("A") >= 0 && mainKey.toUpperCase().compareTo("Z") <= 0) {
			int value = mainKey.toUpperCase().charAt(0) - 'A';
			result = KeyEvent.VK_A + value;
		}

		return result;
	}

	// Translates key code back to a character string
	// Still has to implement NumPad keys
	private static String getKeyString(int code) {
		String result = "";

		// Checking for Function keys
		if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) {
			int fNumber = code - KeyEvent.VK_F1 + 1;
			result = "F" + fNumber;
		} 
		
		// Checking for numeric keys
		else if (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9) {
			result = Integer.toString(code - KeyEvent.VK_0);
		} 
		
		// Checking for alphabetic keys
		else if (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z) {
			int offset = code - KeyEvent.VK_A;
			char c = (char) ('A' + offset);
			result = c + "";
		}

		return result;
	}


	/**
	 * On each press of F1 to F12, a letter or a digit, builds the text from the held modifiers in
	 * the order Ctrl, Alt, Shift, then the key. For example, Ctrl and Shift held with F5 give
	 * Ctrl+Shift+F5.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter(){
		// Set while one press is handled, then cleared before the handler returns or when a main
		// key is released.
		boolean mainKey = false;
		String key = "";
		@Override
		public synchronized void keyPressed(KeyEvent evt) {
		
			int num;

			if(evt.getKeyCode()>=KeyEvent.VK_F1 && evt.getKeyCode()<=KeyEvent.VK_F12)
			{
				if(mainKey == false)
				{
					mainKey = true;
					num = evt.getKeyCode() - KeyEvent.VK_F1 + 1;
					
					System.out.println(evt.isControlDown());
					
					// Checking for modifier keys
					if (evt.isControlDown()) {
						// Adding Ctrl
						if (key.length() == 0) {
							key += "Ctrl";
						} else {
							key += "+Ctrl";
						}
					}
					
					if (evt.isAltDown()) {
						// Adding Alt
						if (key.length() == 0) {
							key += "Alt";
						} else {
							key += "+Alt";
						}
					}
					
					if (evt.isShiftDown()) {
						// Adding Shift
						if (key.length() == 0) {
							key += "Shift";
						} else {
							key += "+Shift";
						}
					}

					// Generating function key string and setting the text field text
					if (key.length() == 0) {
						key += "F" + num;
					} else {
						key += "+F" + num;
					}
					// The text is shown only with one or two modifiers and never for Ctrl+C. A
					// bare key or Ctrl+Alt+Shift leaves the earlier text in place.
					if((containsModifier(key)==2 || containsModifier(key)==1) && key.toLowerCase().equals("ctrl+c")==false)
							((JTextField) evt.getSource()).setText(key);
					// Cleared so that the next press starts a new combination.
					key = "";
					mainKey = false;
				}
			}
			else if((evt.getKeyCode()>=KeyEvent.VK_A && evt.getKeyCode()<=KeyEvent.VK_Z))
			{
				if(mainKey==false)
				{
					mainKey = true;
					num = evt.getKeyCode() - KeyEvent.VK_A;

					// Checking for modifier keys
					if (evt.isControlDown()) {
						// Adding Ctrl
						if (key.length() == 0) {
							key += "Ctrl";
						} else {
							key += "+Ctrl";
						}
					}
					if (evt.isAltDown()) {
						// Adding Alt
						if (key.length() == 0) {
							key += "Alt";
						} else {
							key += "+Alt";
						}
					}
					if (evt.isShiftDown()) {
						// Adding Shift
						if (key.length() == 0) {
							key += "Shift";
						} else {
							key += "+Shift";
						}
					}
					// Generating alphabetic key and setting the text field text
					if (key.length() == 0) {
						key += Character.toString((char)('A'+num));
					} else {
						key += "+" + Character.toString((char)('A'+num));
					}
					
					System.out.println("containsModifier:"+containsModifier(key));
						
					if((containsModifier(key)==2 || containsModifier(key)==1) && key.toLowerCase().equals("ctrl+c")==false)
							((JTextField) evt.getSource()).setText(key);
					mainKey = false;
					key = "";
				}
			}
			else if((evt.getKeyCode()>=KeyEvent.VK_0 && evt.getKeyCode()<=KeyEvent.VK_9))
			{
				if(mainKey==false)
				{
					mainKey = true;
					num = evt.getKeyCode() - KeyEvent.VK_0;

					
					// Checking for modifier keys
					if (evt.isControlDown()) {
						// Adding Ctrl
						if (key.length() == 0) {
							key += "Ctrl";
						} else {
							key += "+Ctrl";
						}
					}
					if (evt.isAltDown()) {
						// Adding Alt
						if (key.length() == 0) {
							key += "Alt";
						} else {
							key += "+Alt";
						}
					}
					if (evt.isShiftDown()) {
						// Adding Shift
						if (key.length() == 0) {
							key += "Shift";
						} else {
							key += "+Shift";
						}
					}
					
					// Generating numeric key and setting the text field text
					if (key.length() == 0) {
						key += Character.toString((char)('0'+num));
					} else {
						key += "+"+Character.toString((char)('0'+num));
					}
					
					System.out.println("containsModifier:"+containsModifier(key));
					if((containsModifier(key)==2 || containsModifier(key)==1) && key.toLowerCase().equals("ctrl+c")==false)
							((JTextField) evt.getSource()).setText(key);
					mainKey = false;
					key = "";
				}
			}
			else if((evt.getKeyCode()==KeyEvent.VK_BACK_SPACE) || (evt.getKeyCode()==KeyEvent.VK_DELETE))
			{
				((JTextField) evt.getSource()).setText("");
			}
			
			else
			{
				((JTextField) evt.getSource()).setText(((JTextField) evt.getSource()).getText());
			}
		}
		
		@Override
		public synchronized void keyReleased(KeyEvent evt)
		{
			// Letters and digits are matched here by character, while keyPressed matches them by
			// key code.
			if((evt.getKeyCode()>=KeyEvent.VK_F1 && evt.getKeyCode()<=KeyEvent.VK_F12)
					|| (evt.getKeyChar()>='a' && evt.getKeyChar()<='z')
					|| (evt.getKeyChar()>='A' && evt.getKeyChar()<='Z')
					|| (evt.getKeyChar()>='0' && evt.getKeyChar()<='9'))
			{
				mainKey = false;
			}
		}
	};
	
	// Counts the modifier keys contained in the key string
	private int containsModifier(String text) {
		// Counts the modifier names found in the text, from 0 to 3.
		int result = 0;

		if (text.contains("Ctrl")) {
			result++;
		}
		if (text.contains("Alt")) {
			result++;
		}
		if (text.contains("Shift")) {
			result++;
		}

		return result;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// The red border shows that the field is focused and ready to record a combination.
		txtKey.setBorder(BorderFactory.createLineBorder(Color.red, 1));
	}

	@Override
	public void focusLost(FocusEvent e) {
		txtKey.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	}

	@Override
	public Vector<SetupError> getSetupErrors() {
		return errors;
	}
}

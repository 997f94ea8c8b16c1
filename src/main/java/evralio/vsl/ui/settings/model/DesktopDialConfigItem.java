/*
 * Settings row for a desktop dial trigger made of modifier keys plus a mouse click. A read-only
 * text field records Ctrl, Alt and Shift as bit flags in keyMotifi from key presses, and records
 * the chosen button in mouseMotifi from mouse presses; a checkbox enables or disables the field.
 * load copies three client settings into the controls, and save writes them back only when both a
 * modifier and a button are set. getText renders the current pair, and only the mouse handler
 * refreshes the field with it.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import old.evralio.vsl.ui.components.SFGLabel;

public class DesktopDialConfigItem extends ConfigItem implements ActionListener, FocusListener{

	private JPanel pnl = null;
	private SFGLabel lbl;
	private JCheckBox chkEnableKeys;
	private JTextField txtKeys;
	
	public static final int DESKTOPDIAL_MOUSEBUTTON_L = 0x1;
	
	public static final int DESKTOPDIAL_MOUSEBUTTON_R = 0x2;
	
	public static final int DESKTOPDIAL_MOUSEBUTTON_M = 0x4;
	
	public static final int DESKTOPDIAL_KEY_NONE = 0x0;
	
	public static final int DESKTOPDIAL_KEY_ALT = 0x1;
	
	public static final int DESKTOPDIAL_KEY_CTRL = 0x2;
	
	public static final int DESKTOPDIAL_KEY_SHIFT = 0x4;
	
	/**
	 * Starts at 0, meaning no button, which blocks save until a mouse press picks one.
	 */
	private int mouseMotifi = DESKTOPDIAL_KEY_NONE;		//鼠标左键还是右键
	
	// combination of the ALT, CTRL and SHIFT flags
	private int keyMotifi = DESKTOPDIAL_KEY_NONE;//按键
	
	public DesktopDialConfigItem(String tab, String text, String plain) {
		super(tab, text, ConfigSource.OTHER, plain, UIType.OTHER);
		pnl = new JPanel();
		// With a null layout, every child is placed by the absolute setBounds calls below.
		pnl.setLayout(null);
		pnl.setOpaque(false);
		
		lbl = new SFGLabel("<html>" + Controller.getInstance().getDictionary().getPhrase("via_desktop") + "</html>");
		lbl.setBounds(0, 10, 150, 20);
		
		txtKeys = new JTextField();
		txtKeys.setHorizontalAlignment(JTextField.CENTER);
		txtKeys.setOpaque(false);
		txtKeys.setBounds(185, 10, 215, 25);		
		// keyAdapter and mouseAdapter are instance field initializers, which run before this
		// constructor body, so they are already non-null here.
		txtKeys.addKeyListener(keyAdapter);
		txtKeys.addMouseListener(mouseAdapter);
		// Not editable, so typed characters never enter the field, while the key listener still
		// sees the modifier presses.
		txtKeys.setEditable(false);
		txtKeys.addFocusListener(this);
		
		chkEnableKeys = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("hot_key_enabled"));
		chkEnableKeys.setBounds(400, 10, 150, 25);
		chkEnableKeys.setOpaque(false);
		
		pnl.add(chkEnableKeys);
		pnl.add(lbl);
		pnl.add(txtKeys);
		
		chkEnableKeys.addActionListener(this);
		
		txtKeys.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	}

	public JComponent getComponent(LayoutInfo layout, boolean editable) {
		return pnl;
	}

	public void load() 
	{
		boolean enabled = Application.getInstance().getClientSettings().getBoolean("desktop_dial_enabled");
		mouseMotifi = Application.getInstance().getClientSettings().getInt("desktop_dial_mouse");
		keyMotifi = Application.getInstance().getClientSettings().getInt("desktop_dial_key");
		
		chkEnableKeys.setSelected(enabled);
		if(enabled)
		{
			txtKeys.setEnabled(true);
			
		}
		else
		{
			txtKeys.setEnabled(false);
		}
		
		txtKeys.setText(getText());	
	}

	public void save() 
	{		
		// Both parts must be non-zero. With no modifier or no button nothing is written, not even
		// the checkbox state.
		if(keyMotifi > 0 && mouseMotifi > 0)
		{
			Application.getInstance().getClientSettings().setBoolean("desktop_dial_enabled", chkEnableKeys.isSelected());
			Application.getInstance().getClientSettings().setInt("desktop_dial_key", keyMotifi);
			Application.getInstance().getClientSettings().setInt("desktop_dial_mouse", mouseMotifi);
		}
	}

	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() == chkEnableKeys)
		{	
		
			if(chkEnableKeys.isSelected())
			{
				txtKeys.setEnabled(true);
			}
			else
			{
				txtKeys.setEnabled(false);
			}
			
		}
	}
	
	private KeyAdapter keyAdapter = new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
		{
			// Only presses of the modifier keys themselves count. Each flag is recomputed from the
			// event's modifier state, so pressing Ctrl while Alt is held gives ALT|CTRL = 3.
			// Releasing a key clears nothing until the next modifier press.
			if(e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_ALT || e.getKeyCode() == KeyEvent.VK_SHIFT)
			{
				if(e.isAltDown())
				{	
					keyMotifi |= DESKTOPDIAL_KEY_ALT;
				}
				else 
				{
					keyMotifi &= ~DESKTOPDIAL_KEY_ALT;
				}
				
				if(e.isControlDown())
				{
					keyMotifi |= DESKTOPDIAL_KEY_CTRL;
				}
				else
				{
					keyMotifi &= ~DESKTOPDIAL_KEY_CTRL;
				}
				
				if(e.isShiftDown())
				{
					keyMotifi |= DESKTOPDIAL_KEY_SHIFT;
				}
				else
				{
					keyMotifi &= ~DESKTOPDIAL_KEY_SHIFT;
				}
			}
		}
	};

	/**
	 * Joins the set modifiers in Alt, Ctrl, Shift order with + and then appends the click phrase.
	 * For example, keyMotifi 5 (ALT|SHIFT) with the right button gives Alt+Shift+ followed by the
	 * right_click phrase. With no modifier the result is empty, and any mouse value other than L,
	 * including 0, shows right_click.
	 */
	public String getText()
	{
		String result = "";
		
		if((keyMotifi & DESKTOPDIAL_KEY_ALT) == DESKTOPDIAL_KEY_ALT)
		{
			if(result.length() == 0)
			{
				result += "Alt";
			}
			else
			{
				result += "+Alt";
			}
		}
		if((keyMotifi & DESKTOPDIAL_KEY_CTRL) == DESKTOPDIAL_KEY_CTRL)
		{
			if(result.length() == 0)
			{
				result += "Ctrl";
			}
			else
			{
				result += "+Ctrl";
			}
		}
		if((keyMotifi & DESKTOPDIAL_KEY_SHIFT) == DESKTOPDIAL_KEY_SHIFT)
		{
			if(result.length() == 0)
			{
				result += "Shift";
			}
			else
			{
				result += "+Shift";
			}
		}
		if(result.length() > 0)
		{
			if(mouseMotifi == DESKTOPDIAL_MOUSEBUTTON_L)
			{
				result += "+" + Controller.getInstance().getDictionary().getPhrase("left_click");
			}
			else
			{
				result += "+" + Controller.getInstance().getDictionary().getPhrase("right_click");
			}
		}
		
		return result;
	}
	
	private MouseAdapter mouseAdapter = new MouseAdapter()
	{
		public void mousePressed(MouseEvent e)
		{
			// BUTTON3 maps to right and BUTTON1 to left; any other button keeps the previous
			// choice but still refreshes the text.
			if(e.getButton() == MouseEvent.BUTTON3)
			{
				mouseMotifi = DESKTOPDIAL_MOUSEBUTTON_R;
			}
			else if(e.getButton() == MouseEvent.BUTTON1)
			{
				mouseMotifi = DESKTOPDIAL_MOUSEBUTTON_L;
			}
			
			txtKeys.setText(getText());
			
			System.out.println("keyMotifi:" + keyMotifi + "getText():" + getText());
		}
	};

	/**
	 * A red border marks the field as capturing input while it has focus; focusLost restores the
	 * black one set in the constructor.
	 */
	public void focusGained(FocusEvent e) 
	{
		txtKeys.setBorder(BorderFactory.createLineBorder(Color.red, 1));		
	}

	public void focusLost(FocusEvent e) 
	{
		txtKeys.setBorder(BorderFactory.createLineBorder(Color.black, 1));		
	}
}

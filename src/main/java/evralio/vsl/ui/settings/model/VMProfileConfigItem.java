/*
 * Builds and drives the settings panel for one voicemail profile, chosen by the status passed to
 * the constructor: eleven keypad rows (digits 0–9 plus a "none" row at index 10), each with an
 * action combo, a target field and a notes field, plus Active and Skip Dynamic Greeting check
 * boxes and a greeting recorder. The per-row arrays action, target and notes carry values between
 * the widgets and the database. load() queries the profile and its action rows, checks whether the
 * greeting file exists, then fills the widgets on the Swing thread. save() copies the widgets back
 * into the arrays and writes the profile and each changed row, logging every change through
 * writeChangeRecord. Listeners on the combos and target fields keep isError and the Active box's
 * enabled state current, and isError(), checkValid() and getSetupErrors() report that state to the
 * caller.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeComboBox;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.PromptRecorder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import old.evralio.vsl.ui.components.SFGLabel;

/**
 * Profile status.<br/>
 * 0 = Busy<br/>
 * 1 = No Answer<br/>
 * 2 = Meeting<br/>
 * 3 = Sick<br/>
 * 4 = Break<br/>
 * 5 = Gone Out<br/>
 * 6 = Holiday<br/>
 * 7 = Lunch<br/>
 * 8 = Home<br/>
 */
public class VMProfileConfigItem extends ConfigItem {
	
	/**
	 * Absolute-layout container returned by getComponent; every widget is placed on it by pixel
	 * bounds in the constructor.
	 */
	private JPanel pnl = new JPanel();
	/**
	 * Profile status fixed at construction; it selects the profile row in every query, the
	 * greeting file name, and the offset used for change-record property numbers.
	 */
	private int status = 0;
	/**
	 * Mirrors the Active check box: load fills it from vmp_active, save reads it back before
	 * writing, and checkProfile restores it into the box.
	 */
	private boolean isActive = false;
	private boolean isSkipGreeting = false;
	/**
	 * Set by load from whether the greeting file exists on the server; validateAction and
	 * checkProfile only let the Active box be enabled while this is true.
	 */
	private boolean isRecorded = false;
	/**
	 * Per-row selected combo index, where slot 0–9 is the keypad digit and slot 10 is the row with
	 * no digit; the value must be a valid combo index (0–2) when load applies it.
	 */
	private int[] action = new int[11];
	/**
	 * Per-row action parameter text, same slot layout as action; slots stay null until load or
	 * save fills them.
	 */
	private String[] target = new String[11];
	/**
	 * Per-row free-text notes, same slot layout as action.
	 */
	private String[] notes = new String[11];
	
	/**
	 * Filled only by checkValid, which clears it first, and handed out as-is by getSetupErrors.
	 */
	private Vector<SetupError> errors = new Vector<SetupError>();
	
	/**
	 * Maps a digit character to its row slot by position: "7" is at index 7, and the trailing
	 * space sits at index 10, the no-digit slot. save also takes the digit character from here for
	 * slots 0–9.
	 */
	private static final String digits = "0123456789 ";
	
	/**
	 * Row labels; row i is placed at y = 52 + 28·i, so row 10 lands at 332, the same y used for
	 * that row's combo, target and notes fields.
	 */
	private SFGLabel lblDigit00 = null;
	private SFGLabel lblDigit01 = null;
	private SFGLabel lblDigit02 = null;
	private SFGLabel lblDigit03 = null;
	private SFGLabel lblDigit04 = null;
	private SFGLabel lblDigit05 = null;
	private SFGLabel lblDigit06 = null;
	private SFGLabel lblDigit07 = null;
	private SFGLabel lblDigit08 = null;
	private SFGLabel lblDigit09 = null;
	private SFGLabel lblDigit10 = null;
	
	/**
	 * One action combo per row, each filled by fillProfileActions with three entries whose indices
	 * 0, 1 and 2 are what the action array stores.
	 */
	private ThemeComboBox cboAction0 = null;
	private ThemeComboBox cboAction1 = null;
	private ThemeComboBox cboAction2 = null;
	private ThemeComboBox cboAction3 = null;
	private ThemeComboBox cboAction4 = null;
	private ThemeComboBox cboAction5 = null;
	private ThemeComboBox cboAction6 = null;
	private ThemeComboBox cboAction7 = null;
	private ThemeComboBox cboAction8 = null;
	private ThemeComboBox cboAction9 = null;
	private ThemeComboBox cboAction10 = null;
	
	private SFGLabel lblProfileDigitTitle = null;
	private SFGLabel lblProfileActionTitle = null;
	private SFGLabel lblProfileTargetTitle = null;
	private SFGLabel lblProfileNotesTitle = null;

	private ThemeButton btnRecordProfile = null;
	
	/**
	 * Target fields, one per row; each stays disabled unless its row's combo has index 2 selected.
	 */
	private ThemeTextField txtProfileTarget0 = null;
	private ThemeTextField txtProfileTarget1 = null;
	private ThemeTextField txtProfileTarget2 = null;
	private ThemeTextField txtProfileTarget3 = null;
	private ThemeTextField txtProfileTarget4 = null;
	private ThemeTextField txtProfileTarget5 = null;
	private ThemeTextField txtProfileTarget6 = null;
	private ThemeTextField txtProfileTarget7 = null;
	private ThemeTextField txtProfileTarget8 = null;
	private ThemeTextField txtProfileTarget9 = null;
	private ThemeTextField txtProfileTarget10 = null;
	/**
	 * Target fields in row order, used by the listeners to turn a field reference back into its
	 * row index for isError.
	 */
	private ThemeTextField[] targets;
	
	/**
	 * Notes fields, one per row; they are never validated and are only disabled by getComponent
	 * when locked.
	 */
	private ThemeTextField txtProfileNotes0 = null;
	private ThemeTextField txtProfileNotes1 = null;
	private ThemeTextField txtProfileNotes2 = null;
	private ThemeTextField txtProfileNotes3 = null;
	private ThemeTextField txtProfileNotes4 = null;
	private ThemeTextField txtProfileNotes5 = null;
	private ThemeTextField txtProfileNotes6 = null;
	private ThemeTextField txtProfileNotes7 = null;
	private ThemeTextField txtProfileNotes8 = null;
	private ThemeTextField txtProfileNotes9 = null;
	private ThemeTextField txtProfileNotes10 = null;
	
	/**
	 * Enabled only through load, checkProfile and validateAction, which gate it on a recorded
	 * greeting and a row with an action set.
	 */
	private JCheckBox chkProfileActive = null;
	private JCheckBox chkProfileSkipDynamic = null;
	
	/**
	 * Shows whether the greeting file exists, in the theme's text colour when recorded and its
	 * error colour when not.
	 */
	private SFGLabel lblGreetingRecorded = null;
	/**
	 * Per-row validation flag for the target field, set by TargetKeyAdapter and
	 * ActionComboListener; any true entry makes isError() true and adds an entry in checkValid.
	 */
	private boolean[] isError = new boolean[11];
	/**
	 * Settings tree this item belongs to; its UI is refreshed after any change to the error flags
	 * or loaded values so it redraws.
	 */
	private JTree tree;
	/**
	 * Recorder window from the most recent Record click; the polling thread reads it to know when
	 * the window has closed.
	 */
	private PromptRecorder recorder;
	
	/**
	 * Constructor for VMProfileConfigItem.
	 * @param tree
	 * @param name
	 * @param status
	 */
	public VMProfileConfigItem(JTree tree, String name, int status) {
		// The superclass gets the name as both the first and fourth arguments, an empty second
		// argument and OTHER for source and UI type; the constructor only builds widgets and does
		// not load data, so load() has to be called to show stored values.
		super(name,
				"",
				ConfigItem.ConfigSource.OTHER,
				name,
				ConfigItem.UIType.OTHER);
		
		this.status = status;
		this.tree = tree;
		
		// A null layout means every child relies on the setBounds calls below; a component added
		// without bounds would not appear.
		pnl.setLayout(null);
		pnl.setOpaque(false);
		
		// The switch below sets text and icon for statuses 0–8 only; any other status leaves this
		// title label empty and without an icon.
		SFGLabel lblIcon = new SFGLabel();
		// Title
		switch (status) {
			case 0:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_busy"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconPhoneStateTalking"));
				break;
			case 1:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_noAnswer"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconPhoneStateRinging"));
				break;
			case 2:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_meeting"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusMeeting"));
				break;
			case 3:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_sick"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusSick"));
				break;
			case 4:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_break"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusBreak"));
				break;
			case 5:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_goneOut"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusOut"));
				break;
			case 6:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_holiday"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusHoliday"));
				break;
			case 7:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_lunch"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusLunch"));
				break;
			case 8:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_home"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusHome"));
				break;
		}
		
		// The title uses the look-and-feel label font at 12 points and bold, while the column
		// headers below use the same font at 10 points.
		lblIcon.setFont(UIManager.getFont("Label.font").deriveFont(12f).deriveFont(Font.BOLD));
		lblIcon.setBounds(0, 0, 500, 30);
		pnl.add(lblIcon);
		
		// Create the Profile Notes column title
		lblProfileNotesTitle = new SFGLabel();
		// Column x positions: digit 15 (labels at 12), action 54, target 275 and notes 430,
		// matching the field bounds set further down.
		lblProfileNotesTitle.setBounds(new Rectangle(430, 30, 123, 17));
		lblProfileNotesTitle.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_MyNotes")); //setup_profile_MyNotes
		lblProfileNotesTitle.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		
		// Create the Target column title
		lblProfileTargetTitle = new SFGLabel();
		lblProfileTargetTitle.setBounds(new Rectangle(275, 30, 123, 17));
		lblProfileTargetTitle.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Targets")); // setup_profile_Targets
		lblProfileTargetTitle.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		
		// Create the Action column title
		lblProfileActionTitle = new SFGLabel();
		lblProfileActionTitle.setBounds(new Rectangle(54, 30, 123, 17));
		lblProfileActionTitle.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Actions")); // setup_profile_Actions
		lblProfileActionTitle.setFont(UIManager.getFont("Label.font").deriveFont((float)10));
		
		// Create the Digit column title
		lblProfileDigitTitle = new SFGLabel();
		lblProfileDigitTitle.setBounds(new Rectangle(15, 30, 35, 17));
		lblProfileDigitTitle.setFont(UIManager.getFont("Label.font").deriveFont((float)10));
		lblProfileDigitTitle.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Digit")); // setup_profile_Digit
		
		// Create the Digit Labels (0-9 and none)
		lblDigit00 = new SFGLabel();
		lblDigit00.setBorder(new BevelBorder(BevelBorder.RAISED));
		// Same 35×25 cell as every digit label; the next row starts 28 pixels lower, e.g. row 1 at
		// y = 80.
		lblDigit00.setBounds(new Rectangle(12, 52, 35, 25));
		lblDigit00.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		lblDigit00.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit00.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitZero"));
		
		lblDigit01 = new SFGLabel();
		lblDigit01.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit01.setBounds(new Rectangle(12, 80, 35, 25));
		lblDigit01.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit01.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitOne"));
		lblDigit01.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit02 = new SFGLabel();
		lblDigit02.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit02.setBounds(new Rectangle(12, 108, 35, 25));
		lblDigit02.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit02.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitTwo"));
		lblDigit02.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit03 = new SFGLabel();
		lblDigit03.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit03.setBounds(new Rectangle(12, 136, 35, 25));
		lblDigit03.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit03.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitThree"));
		lblDigit03.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit04 = new SFGLabel();
		lblDigit04.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit04.setBounds(new Rectangle(12, 164, 35, 25));
		lblDigit04.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit04.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitFour"));
		lblDigit04.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit05 = new SFGLabel();
		lblDigit05.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit05.setBounds(new Rectangle(12, 192, 35, 25));
		lblDigit05.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit05.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitFive"));
		lblDigit05.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit06 = new SFGLabel();
		lblDigit06.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit06.setBounds(new Rectangle(12, 220, 35, 25));
		lblDigit06.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit06.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitSix"));
		lblDigit06.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit07 = new SFGLabel();
		lblDigit07.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit07.setBounds(new Rectangle(12, 248, 35, 25));
		lblDigit07.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit07.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitSeven"));
		lblDigit07.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit08 = new SFGLabel();
		lblDigit08.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit08.setBounds(new Rectangle(12, 276, 35, 25));
		lblDigit08.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit08.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitEight"));
		lblDigit08.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit09 = new SFGLabel();
		lblDigit09.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit09.setBounds(new Rectangle(12, 304, 35, 25));
		lblDigit09.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit09.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitNine"));
		lblDigit09.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		lblDigit10 = new SFGLabel();
		lblDigit10.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit10.setBounds(new Rectangle(12, 332, 35, 25));
		lblDigit10.setHorizontalAlignment(SwingConstants.CENTER);
		// Row 10 has no digit and is labelled with the generic "none" phrase; its values live in
		// slot 10 of each array.
		lblDigit10.setText(Controller.getInstance().getDictionary().getPhrase("generic_none"));
		lblDigit10.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		
		// Create the Target column's text fields
		txtProfileTarget0 = new ThemeTextField(50);
		// Each field is created with 50 columns, but its visible width comes from the bounds set
		// later, not from the column count.
		txtProfileTarget1 = new ThemeTextField(50);
		txtProfileTarget2 = new ThemeTextField(50);
		txtProfileTarget3 = new ThemeTextField(50);
		txtProfileTarget4 = new ThemeTextField(50);
		txtProfileTarget5 = new ThemeTextField(50);
		txtProfileTarget6 = new ThemeTextField(50);
		txtProfileTarget7 = new ThemeTextField(50);
		txtProfileTarget8 = new ThemeTextField(50);
		txtProfileTarget9 = new ThemeTextField(50);
		txtProfileTarget10 = new ThemeTextField(50);
		
		// Built after all eleven fields exist, because the listener lookups compare against these
		// exact references.
		targets = new ThemeTextField[] {
			txtProfileTarget0,
			txtProfileTarget1,
			txtProfileTarget2,
			txtProfileTarget3,
			txtProfileTarget4,
			txtProfileTarget5,
			txtProfileTarget6,
			txtProfileTarget7,
			txtProfileTarget8,
			txtProfileTarget9,
			txtProfileTarget10
		};
		
		// Create the Action column's combo boxes
		cboAction0 = new ThemeComboBox();
		cboAction1 = new ThemeComboBox();
		cboAction2 = new ThemeComboBox();
		cboAction3 = new ThemeComboBox();
		cboAction4 = new ThemeComboBox();
		cboAction5 = new ThemeComboBox();
		cboAction6 = new ThemeComboBox();
		cboAction7 = new ThemeComboBox();
		cboAction8 = new ThemeComboBox();
		cboAction9 = new ThemeComboBox();
		cboAction10 = new ThemeComboBox();
		
		// Create the Notes column's text fields
		txtProfileNotes0 = new ThemeTextField(50);
		txtProfileNotes1 = new ThemeTextField(50);
		txtProfileNotes2 = new ThemeTextField(50);
		txtProfileNotes3 = new ThemeTextField(50);
		txtProfileNotes4 = new ThemeTextField(50);
		txtProfileNotes5 = new ThemeTextField(50);
		txtProfileNotes6 = new ThemeTextField(50);
		txtProfileNotes7 = new ThemeTextField(50);
		txtProfileNotes8 = new ThemeTextField(50);
		txtProfileNotes9 = new ThemeTextField(50);
		txtProfileNotes10 = new ThemeTextField(50);

		// Position the Target column's text fields
		txtProfileTarget0.setBounds(new Rectangle(275, 52, 150, 25));
		// Targets start disabled; a row's ActionComboListener enables the field only when index 2
		// is chosen.
		txtProfileTarget0.setEnabled(false);
		// Each field gets its own adapter bound to that field, so validation on key release
		// touches only that row.
		txtProfileTarget0.addKeyListener(new TargetKeyAdapter(txtProfileTarget0));
		txtProfileTarget1.setBounds(new Rectangle(275, 80, 150, 25));
		txtProfileTarget1.setEnabled(false);
		txtProfileTarget1.addKeyListener(new TargetKeyAdapter(txtProfileTarget1));
		txtProfileTarget2.setBounds(new Rectangle(275, 108, 150, 25));
		txtProfileTarget2.setEnabled(false);
		txtProfileTarget2.addKeyListener(new TargetKeyAdapter(txtProfileTarget2));
		txtProfileTarget3.setBounds(new Rectangle(275, 136, 150, 25));
		txtProfileTarget3.setEnabled(false);
		txtProfileTarget3.addKeyListener(new TargetKeyAdapter(txtProfileTarget3));
		txtProfileTarget4.setBounds(new Rectangle(275, 164, 150, 25));
		txtProfileTarget4.setEnabled(false);
		txtProfileTarget4.addKeyListener(new TargetKeyAdapter(txtProfileTarget4));
		txtProfileTarget5.setBounds(new Rectangle(275, 192, 150, 25));
		txtProfileTarget5.setEnabled(false);
		txtProfileTarget5.addKeyListener(new TargetKeyAdapter(txtProfileTarget5));
		txtProfileTarget6.setBounds(new Rectangle(275, 220, 150, 25));
		txtProfileTarget6.setEnabled(false);
		txtProfileTarget6.addKeyListener(new TargetKeyAdapter(txtProfileTarget6));
		txtProfileTarget7.setBounds(new Rectangle(275, 248, 150, 25));
		txtProfileTarget7.setEnabled(false);
		txtProfileTarget7.addKeyListener(new TargetKeyAdapter(txtProfileTarget7));
		txtProfileTarget8.setBounds(new Rectangle(275, 276, 150, 25));
		txtProfileTarget8.setEnabled(false);
		txtProfileTarget8.addKeyListener(new TargetKeyAdapter(txtProfileTarget8));
		txtProfileTarget9.setBounds(new Rectangle(275, 304, 150, 25));
		txtProfileTarget9.setEnabled(false);
		txtProfileTarget9.addKeyListener(new TargetKeyAdapter(txtProfileTarget9));
		txtProfileTarget10.setBounds(new Rectangle(275, 332, 150, 25));
		txtProfileTarget10.setEnabled(false);
		txtProfileTarget10.addKeyListener(new TargetKeyAdapter(txtProfileTarget10));

		// Position the Action column's combo boxes
		cboAction0.setBounds(new Rectangle(54, 52, 211, 25));
		// Items are added before the listener is attached, so filling the combo does not run
		// ActionComboListener.
		fillProfileActions(cboAction0);
		// The listener ties this combo to the target field on the same row, so choosing index 2 on
		// row 0 enables txtProfileTarget0.
		cboAction0.addActionListener(new ActionComboListener(cboAction0,txtProfileTarget0));
		cboAction1.setBounds(new Rectangle(54, 80, 211, 25));
		fillProfileActions(cboAction1);
		cboAction1.addActionListener(new ActionComboListener(cboAction1,txtProfileTarget1));
		cboAction2.setBounds(new Rectangle(54, 108, 211, 25));
		fillProfileActions(cboAction2);
		cboAction2.addActionListener(new ActionComboListener(cboAction2,txtProfileTarget2));
		cboAction3.setBounds(new Rectangle(54, 136, 211, 25));
		fillProfileActions(cboAction3);
		cboAction3.addActionListener(new ActionComboListener(cboAction3,txtProfileTarget3));
		cboAction4.setBounds(new Rectangle(54, 164, 211, 25));
		fillProfileActions(cboAction4);
		cboAction4.addActionListener(new ActionComboListener(cboAction4,txtProfileTarget4));
		cboAction5.setBounds(new Rectangle(54, 192, 211, 25));
		fillProfileActions(cboAction5);
		cboAction5.addActionListener(new ActionComboListener(cboAction5,txtProfileTarget5));
		cboAction6.setBounds(new Rectangle(54, 220, 211, 25));
		fillProfileActions(cboAction6);
		cboAction6.addActionListener(new ActionComboListener(cboAction6,txtProfileTarget6));
		cboAction7.setBounds(new Rectangle(54, 248, 211, 25));
		fillProfileActions(cboAction7);
		cboAction7.addActionListener(new ActionComboListener(cboAction7,txtProfileTarget7));
		cboAction8.setBounds(new Rectangle(54, 276, 211, 25));
		fillProfileActions(cboAction8);
		cboAction8.addActionListener(new ActionComboListener(cboAction8,txtProfileTarget8));
		cboAction9.setBounds(new Rectangle(54, 304, 211, 25));
		fillProfileActions(cboAction9);
		cboAction9.addActionListener(new ActionComboListener(cboAction9,txtProfileTarget9));
		cboAction10.setBounds(new Rectangle(54, 332, 211, 25));
		fillProfileActions(cboAction10);
		cboAction10.addActionListener(new ActionComboListener(cboAction10,txtProfileTarget10));
		
		// Position the Notes column's text fields
		txtProfileNotes0.setBounds(new Rectangle(430, 52, 150, 25));
		txtProfileNotes1.setBounds(new Rectangle(430, 80, 150, 25));
		txtProfileNotes2.setBounds(new Rectangle(430, 108, 150, 25));
		txtProfileNotes3.setBounds(new Rectangle(430, 136, 150, 25));
		txtProfileNotes4.setBounds(new Rectangle(430, 164, 150, 25));
		txtProfileNotes5.setBounds(new Rectangle(430, 192, 150, 25));
		txtProfileNotes6.setBounds(new Rectangle(430, 220, 150, 25));
		txtProfileNotes7.setBounds(new Rectangle(430, 248, 150, 25));
		txtProfileNotes8.setBounds(new Rectangle(430, 276, 150, 25));
		txtProfileNotes9.setBounds(new Rectangle(430, 304, 150, 25));
		txtProfileNotes10.setBounds(new Rectangle(430, 332, 150, 25));

		// Create and position the Active check box
		chkProfileActive = new JCheckBox();
		// The Active and Skip boxes sit below the last row at y = 394 and 411; row 10 ends at 332
		// + 25 = 357.
		chkProfileActive.setBounds(new Rectangle(15, 394, 118, 16));
		chkProfileActive.setMnemonic(KeyEvent.VK_UNDEFINED);
		chkProfileActive.setFont(UIManager.getFont("Label.font").deriveFont((float)10));
		chkProfileActive.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Active")); // setup_profile_Active
		chkProfileActive.setOpaque(false);
		
		// Create and position the Skip Dynamic Greetings check box
		chkProfileSkipDynamic = new JCheckBox();
		chkProfileSkipDynamic.setBounds(new Rectangle(15, 411, 256, 18));
		chkProfileSkipDynamic.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		chkProfileSkipDynamic.setMnemonic(KeyEvent.VK_UNDEFINED);
		chkProfileSkipDynamic.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_skipDynamic")); // setup_profile_skipDynamic
		chkProfileSkipDynamic.setOpaque(false);
		
		// Create and position the Greeting Recorded label
		lblGreetingRecorded = new SFGLabel();
		// Right-aligned so its text ends at x = 515, just left of the Record button at x = 522.
		lblGreetingRecorded.setBounds(new Rectangle(215, 398, 300, 17));
		lblGreetingRecorded.setHorizontalAlignment(SwingConstants.RIGHT);
		lblGreetingRecorded.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_NotRecorded")); // setup_profile_NotRecorded
		
		// Create and position the Record Greeting button
		btnRecordProfile = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record")); // toolbar_users_button_record
		// This button records the profile greeting, separate from the per-row action entries that
		// reuse the same phrase key.
		btnRecordProfile.setBounds(new Rectangle(522, 391, 100, 42));
			
		btnRecordProfile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The recorder gets the status plus two as its prompt number, e.g. status 3 passes
				// 5, and this item as its owner.
				recorder = new PromptRecorder(Application.getInstance().getMainWindow().getSetupWindow(), Controller.getInstance(), VMProfileConfigItem.this.status + 2, VMProfileConfigItem.this);
				
				// Reload once the recorder window is closed
				new Thread() {
					// Runs on its own thread so the one-second sleep loop does not block the Swing
					// thread while the recorder is open.
					public void run() {
						// Polls the window once a second; load() runs only after the recorder is
						// no longer visible, so a newly recorded greeting is picked up by the
						// existence check.
						while (recorder.isVisible()) {
							try {
								Thread.sleep(1000);
							}catch (Exception ex) {}
						}
						
						// Reloading refreshes isRecorded and the Recorded label after a recording
						// session.
						load();
					}
				}.start();
			}
		});
		
		// Add all components to the panel
		pnl.add(lblProfileNotesTitle);
		pnl.add(lblProfileTargetTitle);
		pnl.add(lblProfileActionTitle);
		pnl.add(lblProfileDigitTitle);
		
		pnl.add(lblDigit00);
		pnl.add(lblDigit01);
		pnl.add(lblDigit02);
		pnl.add(lblDigit03);
		pnl.add(lblDigit04);
		pnl.add(lblDigit05);
		pnl.add(lblDigit06);
		pnl.add(lblDigit07);
		pnl.add(lblDigit08);
		pnl.add(lblDigit09);
		pnl.add(lblDigit10);
		
		pnl.add(cboAction0);
		pnl.add(cboAction1);
		pnl.add(cboAction2);
		pnl.add(cboAction3);
		pnl.add(cboAction4);
		pnl.add(cboAction5);
		pnl.add(cboAction6);
		pnl.add(cboAction7);
		pnl.add(cboAction8);
		pnl.add(cboAction9);
		pnl.add(cboAction10);
		
		pnl.add(txtProfileTarget0);
		pnl.add(txtProfileTarget1);
		pnl.add(txtProfileTarget2);
		pnl.add(txtProfileTarget3);
		pnl.add(txtProfileTarget4);
		pnl.add(txtProfileTarget5);
		pnl.add(txtProfileTarget6);
		pnl.add(txtProfileTarget7);
		pnl.add(txtProfileTarget8);
		pnl.add(txtProfileTarget9);
		pnl.add(txtProfileTarget10);
		
		pnl.add(txtProfileNotes0);
		pnl.add(txtProfileNotes1);
		pnl.add(txtProfileNotes2);
		pnl.add(txtProfileNotes3);
		pnl.add(txtProfileNotes4);
		pnl.add(txtProfileNotes5);
		pnl.add(txtProfileNotes6);
		pnl.add(txtProfileNotes7);
		pnl.add(txtProfileNotes8);
		pnl.add(txtProfileNotes9);
		pnl.add(txtProfileNotes10);
		
		pnl.add(chkProfileActive);
		pnl.add(chkProfileSkipDynamic);
		
		pnl.add(lblGreetingRecorded);
		
		pnl.add(btnRecordProfile);
	}
	
	/**
	 * Returns the profile panel; when locked, the editable components are disabled.
	 */
	@Override
	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		
		// Locking only disables widgets; the unlocked path returns the same panel without
		// re-enabling anything, and the target fields are left to their combo listeners.
		if (locked) {
			cboAction0.setEnabled(false);
			cboAction1.setEnabled(false);
			cboAction2.setEnabled(false);
			cboAction3.setEnabled(false);
			cboAction4.setEnabled(false);
			cboAction5.setEnabled(false);
			cboAction6.setEnabled(false);
			cboAction7.setEnabled(false);
			cboAction8.setEnabled(false);
			cboAction9.setEnabled(false);
			cboAction10.setEnabled(false);
			
			txtProfileNotes0.setEnabled(false);
			txtProfileNotes1.setEnabled(false);
			txtProfileNotes2.setEnabled(false);
			txtProfileNotes3.setEnabled(false);
			txtProfileNotes4.setEnabled(false);
			txtProfileNotes5.setEnabled(false);
			txtProfileNotes6.setEnabled(false);
			txtProfileNotes7.setEnabled(false);
			txtProfileNotes8.setEnabled(false);
			txtProfileNotes9.setEnabled(false);
			txtProfileNotes10.setEnabled(false);
			
			chkProfileActive.setEnabled(false);
			chkProfileSkipDynamic.setEnabled(false);
			
			btnRecordProfile.setEnabled(false);
		}
			
		// The same panel instance is returned on every call, so state set by earlier calls stays
		// in place.
		return pnl;
	}
		
	/**
	 * Load.
	 */
	@Override
	public void load() {		
		// The database work is passed to Application.setTimeout with a zero delay, and widget
		// updates are posted separately through invokeLater, so the fields change only after the
		// query and file check have finished.
		Application.setTimeout(0, new Runnable() { 
			public void run() {
				try {
					// Joins the profile row for the local user and this status to all of its
					// action rows, giving one result row per stored digit.
					String sql = "SELECT * FROM tblvoicemailprofiles,tblvoicemailprofileactions WHERE "
						+ " vmp_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID()
						+ " AND  vmp_status = " + status
						+ " AND vmp_id=vmpa_vmp_id";
	
					// Slot index for the current row, computed from the stored digit text.
					int digit;
					// The profile flags are read from every joined row, so the values of the last
					// row stay; they are the same profile columns on each row.
					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
					while(rs.next()) {
						// Active & skip greeting flags
						isActive = (rs.getInt("vmp_active").intValue() == 1?true:false);
						isSkipGreeting = (rs.getInt("vmp_skip_dynamic_greeting").intValue() == 1?true:false);
						
						// Set via digits array index
						digit = digits.indexOf(rs.getString("vmpa_digit"));
						
						// indexOf on an empty string returns 0 in Java, so without this override a
						// row with no digit would overwrite slot 0 instead of going to slot 10.
						if (rs.getString("vmpa_digit").length() == 0) {
							digit = 10;
						} 
	
						// A digit text not found in the digits string gives -1 and is skipped,
						// leaving that slot's earlier values untouched.
						if (digit >= 0 && digit < action.length) {
							action[digit] = rs.getInt("vmpa_action");
							// Null parameters and notes become empty strings, so later text
							// comparisons in save can use equals directly.
							target[digit] = TypeCasting.nullToEmpty(rs.getString("vmpa_action_params"));
							notes[digit] = TypeCasting.nullToEmpty(rs.getString("vmpa_notes"));
						}
					}
	
					// The mailbox folder comes from the local user's ID in patterned form; the
					// file name adds the status, e.g. status 4 checks profile-4.wav in that
					// folder.
					String path = "audio/voicemail/mailboxes/"+TypeCasting.VSLObjectIDToPatternedID(Controller.getInstance().getUserManager().getLocalUser().getUserID()) + "/greetings/";
					
					// Check whether the profile greeting has been recorded
					ServerFileInputStream sfis = new ServerFileInputStream(Controller.getInstance().getLogger(),
							Controller.getInstance().getConnection(), 0,
							(int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),
							path + "profile-" + VMProfileConfigItem.this.status + ".wav");
					
					// The stream is only used to test whether the file exists; it is closed right
					// after without being read.
					if(sfis.exists()) {
						isRecorded = true;
					}
					else {
						isRecorded = false;
					}
					
					Controller.getInstance().getLogger().LogDebug(this.getClass(), "load", "isRecorded:"+isRecorded);
					
					// If exists() or any earlier step throws, this close is skipped and the catch
					// below only prints the stack trace.
					sfis.close();
				}
				catch(Exception ex) {
					// A failed query still falls through to the UI update, which then shows
					// whatever the arrays and isRecorded already held.
					ex.printStackTrace();
				}
				
				// Runs even after a failure above, so the widgets always reflect the arrays at the
				// time this runs.
				SwingUtilities.invokeLater(new Runnable() { 
					public void run() {
						// The fields are filled from the arrays once the query has run, on the
						// Swing thread.
						txtProfileTarget0.setText(target[0]);
						// Target texts are set before the combos are selected below, so the combo
						// action events triggered by those selections validate the freshly loaded
						// text.
						txtProfileTarget1.setText(target[1]);
						txtProfileTarget2.setText(target[2]);
						txtProfileTarget3.setText(target[3]);
						txtProfileTarget4.setText(target[4]);
						txtProfileTarget5.setText(target[5]);
						txtProfileTarget6.setText(target[6]);
						txtProfileTarget7.setText(target[7]);
						txtProfileTarget8.setText(target[8]);
						txtProfileTarget9.setText(target[9]);
						txtProfileTarget10.setText(target[10]);
						
						txtProfileNotes0.setText(notes[0]);
						txtProfileNotes1.setText(notes[1]);
						txtProfileNotes2.setText(notes[2]);
						txtProfileNotes3.setText(notes[3]);
						txtProfileNotes4.setText(notes[4]);
						txtProfileNotes5.setText(notes[5]);
						txtProfileNotes6.setText(notes[6]);
						txtProfileNotes7.setText(notes[7]);
						txtProfileNotes8.setText(notes[8]);
						txtProfileNotes9.setText(notes[9]);
						txtProfileNotes10.setText(notes[10]);
						
						// setSelectedIndex fires each combo's ActionComboListener, which enables
						// or disables the row's target and updates isError; a stored action
						// outside 0–2 would make it throw.
						cboAction0.setSelectedIndex(action[0]);
						cboAction1.setSelectedIndex(action[1]);
						cboAction2.setSelectedIndex(action[2]);
						cboAction3.setSelectedIndex(action[3]);
						cboAction4.setSelectedIndex(action[4]);
						cboAction5.setSelectedIndex(action[5]);
						cboAction6.setSelectedIndex(action[6]);
						cboAction7.setSelectedIndex(action[7]);
						cboAction8.setSelectedIndex(action[8]);
						cboAction9.setSelectedIndex(action[9]);
						cboAction10.setSelectedIndex(action[10]);
						
						// Check box values are restored before the enable checks below decide
						// whether Active can be changed.
						chkProfileActive.setSelected(isActive);
						chkProfileSkipDynamic.setSelected(isSkipGreeting);
						// Refreshes the tree after the combo listeners have changed the error
						// flags.
						tree.updateUI();
						
						// Check whether any action other than the first one is selected
						boolean numSel = false;
						// The same any-row-has-an-action scan as in checkProfile and
						// validateAction; index 0 is the "no action" entry.
						JComboBox[] arr = new JComboBox[] {
								cboAction0,
								cboAction1,
								cboAction2,
								cboAction3,
								cboAction4,
								cboAction5,
								cboAction6,
								cboAction7,
								cboAction8,
								cboAction9,
								cboAction10
						};
						
						for (int i = 0; i < arr.length; i++) {
							if (arr[i].getSelectedIndex() != 0) {
								numSel = true;
								break;
							}
						}
						
						// Greeting recorded
						if (isRecorded) {
							// With a greeting and at least one row set, Active is enabled; with a
							// greeting but no row set, its enabled state is left as the combo
							// listeners last set it.
							lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Recorded")); // setup_profile_Recorded
							lblGreetingRecorded.setForeground(ThemeColors.getInstance().getTextColor());
							
							if (numSel) {
								chkProfileActive.setEnabled(true);
							}
						}
						// No greeting recorded
						else {
							lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_NotRecorded")); // setup_profile_NotRecorded
							lblGreetingRecorded.setForeground(ThemeColors.getInstance().getErrorColor());
							// Without a recorded greeting the Active box is disabled, whatever the
							// rows contain.
							chkProfileActive.setEnabled(false);
						}
					}
				});
			}
		},
		true,
		"VMProfileConfig");
	}
	
	/**
	 * Save.
	 */
	@Override
	public void save() {
		// The arrays are overwritten from the widgets first, so the comparisons below measure the
		// database against what is currently on screen.
		target[0] = txtProfileTarget0.getText();
		target[1] = txtProfileTarget1.getText();
		target[2] = txtProfileTarget2.getText();
		target[3] = txtProfileTarget3.getText();
		target[4] = txtProfileTarget4.getText();
		target[5] = txtProfileTarget5.getText();
		target[6] = txtProfileTarget6.getText();
		target[7] = txtProfileTarget7.getText();
		target[8] = txtProfileTarget8.getText();
		target[9] = txtProfileTarget9.getText();
		target[10] = txtProfileTarget10.getText();
		
		notes[0] = txtProfileNotes0.getText();
		notes[1] = txtProfileNotes1.getText();
		notes[2] = txtProfileNotes2.getText();
		notes[3] = txtProfileNotes3.getText();
		notes[4] = txtProfileNotes4.getText();
		notes[5] = txtProfileNotes5.getText();
		notes[6] = txtProfileNotes6.getText();
		notes[7] = txtProfileNotes7.getText();
		notes[8] = txtProfileNotes8.getText();
		notes[9] = txtProfileNotes9.getText();
		notes[10] = txtProfileNotes10.getText();
		
		// Stores the combo index itself, 0, 1 or 2, which is the value written to vmpa_action.
		action[0] = cboAction0.getSelectedIndex();
		action[1] = cboAction1.getSelectedIndex();
		action[2] = cboAction2.getSelectedIndex();
		action[3] = cboAction3.getSelectedIndex();
		action[4] = cboAction4.getSelectedIndex();
		action[5] = cboAction5.getSelectedIndex();
		action[6] = cboAction6.getSelectedIndex();
		action[7] = cboAction7.getSelectedIndex();
		action[8] = cboAction8.getSelectedIndex();
		action[9] = cboAction9.getSelectedIndex();
		action[10] = cboAction10.getSelectedIndex();
		
		// Read after the widgets above; the Active box may already have been cleared by
		// validateAction if it was disabled.
		isActive = chkProfileActive.isSelected();
		isSkipGreeting = chkProfileSkipDynamic.isSelected();
		
		try {
			// Looks up the existing profile row; only the first returned row is used if more than
			// one matches.
			String SQL = "SELECT * from tblvoicemailprofiles WHERE vmp_status = " +
				status + " AND vmp_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID();
		
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(SQL);
						
			long _vmp_id = 0;
	
			// With no profile row yet, a new ID is taken from the sequence and an INSERT is built;
			// otherwise the stored ID is reused and the row is updated in place.
			if (!oRS.next()) {
				// The ID is fetched before the insert so the same value can key the action rows
				// written below.
				_vmp_id = Controller.getInstance().getDatabase().getNextSequenceValue("tblvoicemailprofiles_vmp_id_seq");
	
				SQL = "INSERT INTO tblvoicemailprofiles " +
						"(vmp_id, vmp_user_id, vmp_status, vmp_active, vmp_skip_dynamic_greeting, vmp_notes) " +
						"VALUES (" + _vmp_id + ", " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + ", "
						+ status + ", " + (isActive == true ? 1 : 0) + ", " 
						+ (isSkipGreeting == true ? 1 : 0) + ", " + "'')";
			}
			else {
				// Reuses the existing ID so the action rows below match vmpa_vmp_id against it.
				_vmp_id = oRS.getLong("vmp_id");
	
				SQL = "UPDATE tblvoicemailprofiles " +
						"SET vmp_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + 
						", vmp_status = " + status + 
						", vmp_active = " + (isActive == true ? 1 : 0) +
						", vmp_skip_dynamic_greeting = " + (isSkipGreeting == true ? 1 : 0) +
						", vmp_notes = '" + "'" +
						" WHERE vmp_id = " + _vmp_id;
			}
	
			// The profile row is written before any action row, so the action rows can refer to an
			// existing vmp_id.
			Controller.getInstance().getDatabase().execute(SQL);
	
			// Reads the stored action rows to decide, slot by slot, whether each needs an UPDATE,
			// an INSERT or nothing.
			String sql=
				"SELECT * FROM tblvoicemailprofileactions WHERE vmpa_vmp_id="+_vmp_id;
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			// Holds each stored row's action, params and notes as strings, keyed by slot.
			Hashtable<Integer,String[]> mapTemp=new Hashtable<Integer,String[]>();
			while(rs.next()) {
				String t1 = rs.getInt("vmpa_action").toString();
				String t2 = rs.getString("vmpa_action_params");
				String t3 = rs.getString("vmpa_notes");
	
				// An empty digit (no digit) maps to index 10
				int idx = 10;
	
				// If reading the digit as a number throws, as for a row without a digit, the row
				// is filed under slot 10.
				try {idx = rs.getInt("vmpa_digit");} catch (Exception e) {}
				mapTemp.put(idx, new String[]{t1,t2,t3});
			}
	
			// Walks all eleven slots; slot x uses digits.charAt(x) as its digit for x below 10,
			// and an empty digit for slot 10, not the trailing space.
			for(int x=0; x<11; x++) {
				String digit="";
	
				// x is always at least 0 in this loop, so only the upper bound decides between a
				// digit and the empty value.
				if (x >= 0 && x < 10) {
					digit += (digits.charAt(x));
				}
	
				// A stored row for this slot means an update at most; a missing one means a new
				// row is inserted.
				if(mapTemp.get(x)!=null) {
					String t1=mapTemp.get(x)[0];
					String t2=TypeCasting.nullToEmpty(mapTemp.get(x)[1]);
					String t3=TypeCasting.nullToEmpty(mapTemp.get(x)[2]);
	
					// All three parts are compared as text, the action via Integer.toString, so an
					// unchanged row causes no write and no change record.
					if (!t1.equals(Integer.toString(action[x])) 
							|| !t2.equals(target[x]) || !t3.equals(notes[x])) {
						// Matches the row by profile ID and digit text; slot 10 matches vmpa_digit
						// = ''. Text values pass through DBConnection.escapeString into E''
						// literals.
						sql="UPDATE tblvoicemailprofileactions SET vmpa_action="+action[x]
							+",vmpa_action_params=E'"+DBConnection.escapeString(target[x])+"',vmpa_notes=E'"
							+DBConnection.escapeString(notes[x])+"' WHERE vmpa_vmp_id="
							+_vmp_id+" AND vmpa_digit='"+digit+"'";
						Controller.getInstance().getDatabase().execute(sql);
						
						// Property number is 200 + status·11 + slot, e.g. status 2, slot 5 gives
						// 227; values are action|target|notes, e.g. old "2|100|" and new "2|101|".
						writeChangeRecord
						(200
								+(status*11)
								+x,
								t1+"|"+t2+"|"+t3,
								action[x]+"|"+target[x]+"|"+notes[x]);
					}
				}
				else {
					// Inserts the missing slot with the current widget values; slot 10 is stored
					// with an empty digit.
					Controller.getInstance().getDatabase().execute((
						"INSERT INTO tblvoicemailprofileactions " +
						"(vmpa_vmp_id, vmpa_digit, vmpa_action, vmpa_action_params, vmpa_notes) " +
						"VALUES (" + _vmp_id + ", " + "'" + (digit) + "', " + action[x] + ", " +	"E'" + DBConnection.escapeString(target[x]) + "', " + 
						"E'" + DBConnection.escapeString(notes[x]) + "')"));
					
					// New rows are logged with an empty old value and the same property number as
					// updates.
					writeChangeRecord
					(200
							+(status*11)
							+x,
							"",
							action[x]+"|"+target[x]+"|"+notes[x]);
					
				}
			}
		}
		catch (Exception ex) {
			// Any failure stops the remaining rows and is passed to the caller; rows already
			// written stay written.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Records a setting change in tblsensitivitychanges.
	 * @param sc_property
	 * @param oldValue
	 * @param newValue
	 */
	private void writeChangeRecord(int sc_property, String oldValue, String newValue){
		// Timestamp is formatted to the second in the JVM's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Uses the PostgreSQL nextval call for the ID inside the statement and writes the fixed
		// values 3 and 0 followed by the local user's ID.
		String sql = "INSERT INTO tblsensitivitychanges"
					+" ("
					+"sc_id,sc_date,sc_application,"
					+"sc_targettype,sc_targetid,"
					+"sc_property,"
					+"sc_oldvalue,sc_newvalue"
					+") "
					+"VALUES("
					+"nextval('tblsensitivitychanges_sc_id_seq'),"
					+"E'"
					+sdf.format(new java.util.Date())
					+"',3,0,"
					+Controller.getInstance().getUserManager().getLocalUser().getUserID()
					+",";

		// Old and new values are passed through DBConnection.escapeString and embedded as E''
		// literals.
		sql+=
			sc_property 
			+",E'" + DBConnection.escapeString(oldValue)+"',E'"
			+DBConnection.escapeString(newValue)+"')";
			
		Controller.getInstance().getLogger().LogDebug(this.getClass(),"writeChangeRecord","SQL:" + sql);
			
		// A failed insert is only logged, so a logging failure does not stop save from writing the
		// remaining rows.
		try {
			Controller.getInstance().getDatabase().execute(sql);
		}  catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	
	/**
	 * Validate the keypress.
	 */
	private class TargetKeyAdapter extends KeyAdapter {
		/**
		 * The field this adapter validates; one adapter instance exists per target field.
		 */
		private ThemeTextField txtTarget;
		
		TargetKeyAdapter(ThemeTextField txtTarget) {
			this.txtTarget = txtTarget;
		}
		
		/**
		 * Runs on key release so the field text already includes the typed character.
		 */
		public void keyReleased(KeyEvent e) {
			// Validate as phone number
			if (txtTarget.getText().length() != 0 && 
					TypeCasting.isPhoneNumber(txtTarget.getText())) {
				// A non-empty text accepted by TypeCasting.isPhoneNumber restores the field's
				// normal background and clears that row's error flag.
				txtTarget.setBackground(txtTarget.getBackgroundColor());
				
				// Finds the row by reference equality against targets, so the flag for the right
				// row is changed.
				for (int i = 0; i < targets.length; i++) {
					if (txtTarget == targets[i]) {
						isError[i] = false;
						break;
					}
				}
			}
			else {
				// Empty or rejected text turns the field light red (RGB 255,120,120) and sets the
				// row's error flag.
				txtTarget.setBackground(new Color(255, 120, 120));
				
				for (int i = 0; i < targets.length; i++) {
					if (txtTarget == targets[i]) {
						isError[i] = true;
						break;
					}
				}
			}
			
			// The tree refresh and the Active-box check follow every keystroke, so typing a target
			// on an index-2 row can enable Active.
			tree.updateUI();
			validateAction();
		}
	}
	
	/**
	 * Updates the greeting state and the Active check box, optionally reloading first.
	 * @param reload
	 */
	public void checkProfile(boolean reload) {
		// With reload true, load() is called first, but its widget updates are posted with
		// invokeLater, so the checks below may run before those updates apply.
		if (reload) {
			load();
		}
		
		// Check whether any action other than the first one is selected
		boolean numSel = false;
		// Any row whose combo index is not 0 counts as having an action.
		JComboBox[] arr = new JComboBox[] {
			cboAction0,
			cboAction1,
			cboAction2,
			cboAction3,
			cboAction4,
			cboAction5,
			cboAction6,
			cboAction7,
			cboAction8,
			cboAction9,
			cboAction10
		};
		
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].getSelectedIndex() != 0) {
				numSel = true;
				break;
			}
		}
		
		// Greeting recorded
		if (isRecorded) {
			lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Recorded")); // setup_profile_Recorded
			lblGreetingRecorded.setForeground(ThemeColors.getInstance().getTextColor());
			
			// Unlike load, this also restores the Active box's selection from isActive.
			if (numSel) {
				chkProfileActive.setEnabled(true);
				chkProfileActive.setSelected(isActive);
			}
		}
		// No greeting recorded
		else {
			lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_NotRecorded")); // setup_profile_NotRecorded
			lblGreetingRecorded.setForeground(ThemeColors.getInstance().getErrorColor());
			chkProfileActive.setEnabled(false);
		}
		
		// validateAction runs last and may disable and clear Active again if no row qualifies.
		validateAction();
	}
	
	/**
	 * Enables the Active check box only when a greeting is recorded and a valid action is set.
	 */
	private void validateAction() {
		// Result is recomputed from scratch each call: Active starts disabled and each qualifying
		// row may enable it.
		boolean numSel = false;
		// Disabling first means that, if no row below qualifies, Active ends up disabled and then
		// unchecked.
		chkProfileActive.setEnabled(false);
		
		// Check whether any action other than the first one is selected
		JComboBox[] arr = new JComboBox[] {
			cboAction0,
			cboAction1,
			cboAction2,
			cboAction3,
			cboAction4,
			cboAction5,
			cboAction6,
			cboAction7,
			cboAction8,
			cboAction9,
			cboAction10
		};
		
		// Stops at the first row with a non-zero index.
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].getSelectedIndex() != 0) {
				numSel = true;
				break;
			}
		}

		// Index 1 enables Active on its own; index 2 also needs a non-empty target. Any such row
		// already makes numSel true, so in practice the outcome is decided by isRecorded.
		if (cboAction0.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		// Only the length is checked here, not the phone-number test used by the listeners; e.g.
		// index 2 with target "abc" still qualifies.
		if (cboAction0.getSelectedIndex() == 2 && txtProfileTarget0.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction1.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction1.getSelectedIndex() == 2 && txtProfileTarget1.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction2.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction2.getSelectedIndex() == 2 && txtProfileTarget2.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction3.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction3.getSelectedIndex() == 2 && txtProfileTarget3.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction4.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction4.getSelectedIndex() == 2 && txtProfileTarget4.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction5.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction5.getSelectedIndex() == 2 && txtProfileTarget5.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction6.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction6.getSelectedIndex() == 2 && txtProfileTarget6.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction7.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction7.getSelectedIndex() == 2 && txtProfileTarget7.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded);	
		}
		
		if (cboAction8.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction8.getSelectedIndex() == 2 && txtProfileTarget8.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction9.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction9.getSelectedIndex() == 2 && txtProfileTarget9.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction10.getSelectedIndex() == 1) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		if (cboAction10.getSelectedIndex() == 2 && txtProfileTarget10.getText().length() > 0) {
			chkProfileActive.setEnabled(isRecorded && numSel);	
		}
		
		// Clearing the selection of a disabled box keeps save from storing Active as on when no
		// row qualifies.
		if (!chkProfileActive.isEnabled()) {
			chkProfileActive.setSelected(false);
		}
	}
	
	/**
	 * Enables and validates the target field for the selected action.
	 */
	private class ActionComboListener implements ActionListener {
		/**
		 * The row's combo, which this listener reads; the field below is the same row's target.
		 */
		private ThemeComboBox combo;
		private ThemeTextField txtTarget;
		
		public ActionComboListener(ThemeComboBox combo, ThemeTextField txtTarget) {
			this.combo = combo;
			this.txtTarget = txtTarget;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Index 2 is the only action that takes a target: the field is enabled and validated
			// immediately, so a blank target is flagged as soon as index 2 is chosen.
			if (combo.getSelectedIndex() == 2) {
				txtTarget.setEnabled(true);
				
				// Validate as phone number
				if (txtTarget.getText().length() != 0 && 
						TypeCasting.isPhoneNumber(txtTarget.getText())) {
					txtTarget.setBackground(txtTarget.getBackgroundColor());
				
					for (int i = 0; i < targets.length; i++) {
						if (txtTarget == targets[i]) {
							isError[i] = false;
							break;
						}
					}
				}
				else {
					txtTarget.setBackground(new Color(255, 120, 120));
					
					for (int i = 0; i < targets.length; i++) {
						if (txtTarget == targets[i]) {
							isError[i] = true;
							break;
						}
					}
				}
			}
			else {
				// Any other action disables the target and clears the row's flag, leaving the text
				// in place so save still writes it.
				txtTarget.setEnabled(false);
				txtTarget.setBackground(txtTarget.getBackgroundColor());
				
				// Clears the same row's flag by reference lookup, e.g. row 4 when txtTarget is
				// txtProfileTarget4.
				for (int i = 0; i < targets.length; i++) {
					if (txtTarget == targets[i]) {
						isError[i] = false;
						break;
					}
				}
			}
			
			// Same follow-up as the key adapter: refresh the tree, then recompute Active.
			tree.updateUI();
			validateAction();
		}
	}
	
	/**
	 * Add values to the Action combo boxes.
	 * @param cbo
	 */
	private void fillProfileActions(ThemeComboBox cbo) {
		// Clearing first makes repeated calls leave exactly three items, whose indices 0, 1 and 2
		// are what action stores and validateAction checks.
		cbo.removeAllItems();
		// Index 0 is "no action", which the any-row scans treat as an empty row.
		cbo.addItem(Controller.getInstance().getDictionary().getPhrase("setup_profile_action_noAction")); // setup_profile_action_noAction
		cbo.addItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record")); // toolbar_users_button_record
		cbo.addItem(Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer")); // setup_profile_action_transfer
	}

	/**
	 * Returns true if any errors.
	 */
	@Override
	public boolean isError()	{	
		// Returns true as soon as any row's flag is set; with all eleven false it returns false.
		for(int i = 0; i < isError.length; i++) {
			if (isError[i]) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns true if valid.
	 */
	@Override
	public boolean checkValid() {
		// Rebuilds the error list from the flags on every call, so fixed rows drop out.
		errors.clear();
		
		for (int i = 0; i < isError.length; i++) {
			if (isError[i]) {
				// Each flagged row adds one error whose phrase gets the row index as text, e.g.
				// "3" for row 3, and "10" for the no-digit row.
				errors.add(new SetupError(0, Controller.getInstance().getDictionary().getPhrase("profile_transfer_err", Integer.toString(i))));
			}
		}
		
		// Refreshes the tree after the list is rebuilt.
		tree.updateUI();
		
		// Valid only when no row is flagged.
		if (errors.size() > 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns a Vector containing the Setup errors.
	 */
	@Override
	public Vector<SetupError> getSetupErrors() {
		// Returns the live list itself, so its contents change with the next checkValid call.
		return errors;
	}
}

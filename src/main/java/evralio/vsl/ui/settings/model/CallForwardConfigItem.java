/*
 * Renders one call-forwarding choice as a label and combo box, and flags the row when the chosen
 * destination has no number. The five other ConfigItems passed in supply the number fields that
 * combo indices 2 to 6 point at. isWarning reads those fields to show or hide an exclamation icon,
 * and checkValid reads the same fields to build at most one SetupError. The combo's item listener
 * reruns the warning check on every selection change and refreshes the tree. The icon it toggles
 * is the one made by the latest getComponent call.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;

import old.evralio.vsl.ui.components.SFGLabel;

public class CallForwardConfigItem extends ConfigItem implements ItemListener
{
	/**
	 * Replaced on every getComponent call, so itemStateChanged toggles whichever instance was
	 * built last.
	 */
	private SFGLabel lblIcon = new SFGLabel();
	private JTree tree;
	private ConfigItem mobile;
	private ConfigItem ext1;
	private ConfigItem ext2;
	private ConfigItem ass;
	private ConfigItem home;
	/**
	 * Filled by checkValid and returned as is by getSetupErrors; after a check it holds zero or
	 * one entry.
	 */
	private Vector<SetupError> errs = new Vector<SetupError>();

	public CallForwardConfigItem(JTree tree, String name, String text, ConfigSource cs, String value, UIType uit, ConfigItem mobile, ConfigItem ext1, ConfigItem ext2, ConfigItem ass, ConfigItem home)
	{
		super(name, text, cs, value, uit);
		this.tree = tree;
		// Registering here means every selection change reruns the warning check for the whole
		// life of the item.
		comboBox.addItemListener(this);
		this.mobile = mobile;
		this.ext1 = ext1;
		this.ext2 = ext2;
		this.ass = ass;
		this.home = home;
	}

	public JComponent getComponent(LayoutInfo layout, boolean locked)
	{
		// Loads the stored value before laying out, so the warning check below sees the current
		// selection.
		load();
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setOpaque(false);

		// Label takes a percentage of the width minus one gap; e.g. width 400, gap 10 and
		// percentage 40 give 390 * 40 / 100 = 156.
		int lblWidth = (int) (1.0 * (layout.getWidth() - layout.getGap()) * layout.getPercentage() / 100.0);
		lbl.setBounds(0, 0, lblWidth, layout.getHeight());
		pnl.add(lbl);
		int lockWidth = 0;

		if (locked)
		{
			lockWidth = 40;
		}

		// The fixed 40 pixels on the right are kept for the warning icon at width - 30; with the
		// numbers above, 400 - 10 - 156 - 40 = 194.
		int controlWidth = layout.getWidth() - layout.getGap() - lblWidth - 40;

		if (locked)
		{
			// Locked rows also give up a second gap and 40 pixels for the lock icon; with the same
			// numbers, 400 - 20 - 156 - 40 - 40 = 144.
			controlWidth = layout.getWidth() - layout.getGap() * 2 - lblWidth - lockWidth - 40;
			SFGLabel lblLocked = new SFGLabel(ThemeIcons.getInstance().getLockedIcon());
			lblLocked.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			// The lock icon sits 60 pixels from the right edge, just left of the warning icon slot
			// at width - 30.
			lblLocked.setBounds(layout.getWidth() - (60), 0, 30, 30);
			pnl.add(lblLocked);
		}

		if (locked)
		{
			comboBox.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
		}

		comboBox.setBounds(lblWidth + layout.getGap(), 0, controlWidth, layout.getHeight());

		if (locked)
		{
			comboBox.setEnabled(false);
		}

		pnl.add(comboBox);
		lblIcon = new SFGLabel();
		lblIcon.setIcon(ThemeIcons.getInstance().getThemeIcon("Exclamation", 16));
		lblIcon.setBounds(layout.getWidth() - 30, 0, 30, 30);
		pnl.add(lblIcon);
		// Hidden by default and shown only if isWarning holds at the moment the panel is built;
		// later changes go through itemStateChanged.
		lblIcon.setVisible(false);

		if (isWarning())
		{
			lblIcon.setVisible(true);
		}

		return pnl;
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (isWarning())
		{
			lblIcon.setVisible(true);
		}
		else
		{
			lblIcon.setVisible(false);
		}

		// updateUI makes the tree reload its look and repaint after the icon visibility changes.
		tree.updateUI();
	}

	// Destinations 2-6 (mobile, assistant, external, external 2, home) need a number in their field
	public boolean isWarning()
	{
		// Selections 0 and 1 match no branch and fall through to false, as does a filled field.
		if (comboBox.getSelectedIndex() == 2)
		{
			if (mobile.getTextField().getText().length() == 0)
			{
				return true;
			}
		}
		else if (comboBox.getSelectedIndex() == 3)
		{
			if (ass.getTextField().getText().length() == 0)
			{
				return true;
			}
		}
		else if (comboBox.getSelectedIndex() == 4)
		{
			if (ext1.getTextField().getText().length() == 0)
			{
				return true;
			}
		}
		else if (comboBox.getSelectedIndex() == 5)
		{
			if (ext2.getTextField().getText().length() == 0)
			{
				return true;
			}
		}
		else if (comboBox.getSelectedIndex() == 6)
		{
			if (home.getTextField().getText().length() == 0)
			{
				return true;
			}
		}

		return false;
	}

	public boolean checkValid()
	{
		// Cleared on each call, so the list reflects only this check.
		errs.clear();

		if (comboBox.getSelectedIndex() == 2)
		{
			if (mobile.getTextField().getText().length() == 0)
			{
				// The message names the destination with the same phrase key that ComboItemAdapter
				// uses for index 2 of the forward lists.
				errs.add(new SetupError(1, Controller.getInstance().getDictionary().getPhrase("no_num_for", Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"))));
				tree.updateUI();
				return false;
			}
		}
		else if (comboBox.getSelectedIndex() == 3)
		{
			if (ass.getTextField().getText().length() == 0)
			{
				errs.add(new SetupError(1, Controller.getInstance().getDictionary().getPhrase("no_num_for", Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"))));
				tree.updateUI();
				return false;
			}
		}
		else if (comboBox.getSelectedIndex() == 4)
		{
			if (ext1.getTextField().getText().length() == 0)
			{
				errs.add(new SetupError(1, Controller.getInstance().getDictionary().getPhrase("no_num_for", Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"))));
				tree.updateUI();
				return false;
			}
		}
		else if (comboBox.getSelectedIndex() == 5)
		{
			if (ext2.getTextField().getText().length() == 0)
			{
				errs.add(new SetupError(1, Controller.getInstance().getDictionary().getPhrase("no_num_for", Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"))));
				tree.updateUI();
				return false;
			}
		}
		else if (comboBox.getSelectedIndex() == 6)
		{
			if (home.getTextField().getText().length() == 0)
			{
				errs.add(new SetupError(1, Controller.getInstance().getDictionary().getPhrase("no_num_for", Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"))));
				tree.updateUI();
				return false;
			}
		}

		// The tree is refreshed on both outcomes, so a previously reported error disappears once
		// the field is filled.
		tree.updateUI();
		return true;
	}

	public Vector<SetupError> getSetupErrors()
	{
		return errs;
	}
}

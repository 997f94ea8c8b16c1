/*
 * Edits how many days of call history are kept, using a spinner bounded by 1 and a system-wide
 * maximum. getMaxValue reads that maximum from system data and caps it at 30. The constructor, the
 * focus handler, load and save all replace any value outside 1 to that maximum with the maximum
 * itself. The constructor builds the panel once, and getComponent only toggles the enabled state
 * and the lock icon. An administration listener calls load whenever the connection reports a
 * preference reload.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class CallHistroyConfigItem extends ConfigItem
{
	private JLabel lblText1;
	private JLabel lblText2;
	private JSpinner spinChannel;
	private JPanel pnl;
	private SpinnerNumberModel spModel;

	public CallHistroyConfigItem(String name)
	{
		super(name, Controller.getInstance().getDictionary().getPhrase("keep_call_history_for"), Controller.getInstance().getDictionary().getPhrase("days"), ConfigSource.TBLUSERCONFIG, "4", UIType.OTHER);
		int max = getMaxValue();
		// Starts at the maximum, stepping by 1 between 1 and max; load later puts the stored value
		// in.
		spModel = new SpinnerNumberModel(max, 1, max, 1);
		spinChannel = new JSpinner();
		spinChannel.setModel(spModel);
		spinChannel.addFocusListener(new FocusListener()
        {
			public void focusGained(FocusEvent e)
			{
			}

			// Clamps the value on focus loss; e.g. with max 14, both 20 and 0 become 14, not 1.
			public void focusLost(FocusEvent e)
			{
				int max = getMaxValue();
				int val = Application.parseInt(spModel.getValue().toString());
				if (val < 1 || val > max)
				{
					val = max;
				}
				spModel.setValue(val);
			}
	    });

		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinChannel);
		// The text field is read-only, so the value changes only through the spinner arrows.
		editor.getTextField().setEditable(false);
		spinChannel.setEditor(editor);

		lblText1 = new JLabel(text + ":");
		lblText2 = new JLabel(text2);
		pnl = new JPanel();
		pnl.setOpaque(false);
		pnl.setLayout(null);
		pnl.add(lblText1);
		pnl.add(spinChannel);
		pnl.add(lblText2);
		lblText1.setBounds(0, 0, 165, 20);
		spinChannel.setBounds(165, 0, 50, 25);
		lblText2.setBounds(240, 0, 80, 20);

        Controller.getInstance().getConnection().addListener(new AdministrationAdapter()
        {
            public void OnEvent_Administration_ReloadPreferences(int preferenceType)
            {
                Controller.getInstance().getLogger().LogStandard(CallHistroyConfigItem.this.getClass(), "OnEvent_Administration_ReloadPreferences", "preferenceType:" + preferenceType);
                CallHistroyConfigItem.this.load();
            }
        });
	}

	public JComponent getComponent(LayoutInfo layout, boolean locked)
	{
		spinChannel.setEnabled(!locked);
		lblText2.setHorizontalTextPosition(SwingConstants.LEFT);

		if (locked)
		{
			lblText2.setIcon(ThemeIcons.getInstance().getLockedIcon());
		}
		else
		{
			lblText2.setIcon(null);
		}

		return pnl;
	}

	public void load()
	{
		super.load();

	    int max = getMaxValue();
		double maxAllowed = ((Integer) spModel.getMaximum()).intValue();

		// The model's maximum is updated before the value is set so the spinner range matches the
		// clamp below, e.g. after system data drops from 30 to 7.
		if (max != maxAllowed)
		{
			spModel.setMaximum(max);
		}

		int val = Application.parseInt(value.toString());
		if (val < 1 || val > max)
		{
			val = max;
		}
		spModel.setValue(val);
	}

	private int getMaxValue()
	{
		int max = Application.parseInt(Controller.getInstance().getUserManager().getUserSettings().getSystemData("cleanup_callhistory_days"));
		// Out-of-range system data falls back to 30: "45" gives 30, while "7" gives 7.
		if (max < 1 || max > 30)
		{
			max = 30;
		}
		return max;
	}

	public void save()
	{
		// Acts only when the spinner differs from the stored string; it stores the clamped number
		// and marks the item changed before super.save runs.
		if (spModel.getValue().toString().equals(value.toString()) == false)
		{
			int max = getMaxValue();
			int val = spModel.getNumber().intValue();
			if (val < 1 || val > max)
			{
				val = max;
			}
			value = val + "";
			changed = true;
			spModel.setValue(val);
		}

		super.save();
	}
}

/*
 * Edits a user's presence timeout as two settings: a checkbox for whether it is on, and a spinner
 * for the minutes. The checkbox listener and getComponent() keep the spinner enabled only while
 * the checkbox is ticked and the item is unlocked. load() fills both controls from value and user
 * setting 128. On change, save() writes key 130 as "1" or "0" and key 128 as the minutes, first to
 * the in-memory user settings and then to the database.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import old.evralio.vsl.ui.components.SFGLabel;

public class UserPresenceConfigItem extends ConfigItem
{

    private JCheckBox chkEnabled;
    private JSpinner spinTimeout;
    private SpinnerModel spModel;
    private JLabel lblMintures;
    private SFGLabel lblLocked;
    private JPanel pnl = new JPanel();
    /**
     * Holds the minutes last loaded or saved. It starts at 5 to match the spinner's default and
     * the fallback in load().
     */
    private int numValue = 5;

    public UserPresenceConfigItem(String name, String text)
    {
        super(name, text,
              ConfigItem.ConfigSource.TBLUSERCONFIG,
              "130",
              ConfigItem.UIType.OTHER);
        chkEnabled = new JCheckBox(text + ": ");
        chkEnabled.setOpaque(false);
        chkEnabled.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (chkEnabled.isSelected())
                {
                    spinTimeout.setEnabled(true);
                }
                else
                {
                    spinTimeout.setEnabled(false);
                }
            }
        });
        // The model starts at 5 with minimum 1 and step 1, and its maximum is Integer.MAX_VALUE.
        spModel = new SpinnerNumberModel(5, 1, Integer.MAX_VALUE, 1);
        spinTimeout = new JSpinner(spModel);
        lblMintures = new JLabel(" " + Controller.getInstance().getDictionary().getPhrase(
                "date_time_minutes_full"));
        lblLocked = new SFGLabel(ThemeIcons.getInstance().getLockedIcon());
        lblLocked.setToolTipText(Controller.getInstance().getDictionary().getPhrase(
                "locked_options"));
        FlowLayout fl = new FlowLayout();
        fl.setAlignment(FlowLayout.LEFT);
        fl.setVgap(0);
        fl.setHgap(0);
        pnl.setLayout(fl);
        pnl.setOpaque(false);
        chkEnabled.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        pnl.add(chkEnabled);
        pnl.add(spinTimeout);
        pnl.add(lblMintures);
    }

    public boolean checkValid()
    {
        return true;
    }

    public JComponent getComponent(LayoutInfo layout, boolean locked)
    {
        if (locked)
        {
            chkEnabled.setEnabled(false);
            spinTimeout.setEnabled(false);
        }
        else
        {
            // Each unlocked call re-enables the checkbox, undoing an earlier locked call, and the
            // spinner follows the checkbox state.
            chkEnabled.setEnabled(true); 
            if (chkEnabled.isSelected())
            {
                spinTimeout.setEnabled(true);
            }
            else
            {
                spinTimeout.setEnabled(false);
            }
        }
        return pnl;
    }

    public void save()
    {

        String newValue = "";
        if (chkEnabled.isSelected())
        {
            newValue = "1";
        }
        else
        {
            newValue = "0";
        }

        String newNumValue = spinTimeout.getValue().toString();

        // Example: with value "0" and numValue 5, ticking the box and choosing 10 gives "1" and
        // "10". The flag differs, so both keys are written. When both still match, nothing is
        // written and changed stays as it was.
        if (newValue.equals(value) && newNumValue.equals(Integer.toString(numValue)))
        {
            return;
        }

        value = newValue;
        numValue = Integer.parseInt(newNumValue);
        changed = true;

        int userID = (int)
                Controller.getInstance().getUserManager().getLocalUser().
                getUserID();
        // The in-memory settings and fields already hold the new values before the database
        // writes. The catch below ignores any exception, so they keep those values even if a write
        // throws.
        Controller.getInstance().getUserManager().getUserSettings().putKey(130, value);
        Controller.getInstance().getUserManager().getUserSettings().putKey(128, Integer.toString(numValue));
        try
        {
            Controller.getInstance().getDatabase().setUserConfig(userID, 130,
                value);
            Controller.getInstance().getDatabase().setUserConfig(userID, 128,
                Integer.toString(numValue));
        }
        catch (Exception e)
        {
            ;
        }
    }

    public void load()
    {
        try
        {
            super.load();

            try
            {
                // If setting 128 is missing or not a number, numValue keeps its previous value,
                // which is 5 on first load.
                numValue = Integer.parseInt(
                        Controller.getInstance().getUserManager().
                        getUserSettings().getUserData(128));
            }
            catch (Exception exception)
            {
                ;
            }

            try
            {
                // A positive value ticks the checkbox, and zero or a negative value clears it. A
                // value that does not parse, including null, goes to the catch, which clears the
                // box and resets the spinner to 5 rather than numValue.
                if (Integer.parseInt(value) > 0)
                {
                    chkEnabled.setSelected(true);
                    spinTimeout.setEnabled(true);
                    spinTimeout.setValue(new Integer(numValue));
                }
                else
                {
                    chkEnabled.setSelected(false);
                    spinTimeout.setEnabled(false);
                    spinTimeout.setValue(new Integer(numValue));
                }
            }
            catch (Exception ex)
            {
                chkEnabled.setSelected(false);
                spinTimeout.setEnabled(false);
                spinTimeout.setValue(new Integer(5));
            }
        }
        catch (Exception ex)
        {
            // Exceptions from super.load() or from any step not caught inside are logged here
            // rather than thrown to the caller.
            Controller.getInstance().getLogger().LogException(ex);
        }
    }
}

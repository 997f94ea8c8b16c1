/*
 * Shows up to five themes as icon radio buttons beside a label and a warning line, and stores the
 * chosen theme id for the local user. The constructor builds the panel once. load() marks the
 * button whose action command equals the client's "theme" setting. getComponent() hands out that
 * same panel. save() writes the selected id to tbluserconfig and the client settings when it
 * differs from what load() read.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;
import com.evralio.theme.Template;
import com.evralio.theme.ThemeController;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import old.evralio.vsl.ui.components.SFGLabel;

public class SkinConfigItem extends ConfigItem
{
    private JPanel pnl;
    private JRadioButton[] btns;

    private SFGLabel lblSkin;
    /**
     * This is read when fields initialise, before the constructor body runs. A null result is
     * replaced with an empty array below, so btns has length zero and every loop over it does
     * nothing.
     */
    private Template[] themes = ThemeController.getThemeConfiguration().getThemes();
    private SFGLabel lblWarning;

    public SkinConfigItem()
    {
        super("skin",
              Controller.getInstance().getDictionary().getPhrase("setup_preferences_skin"),
              ConfigItem.ConfigSource.TBLUSERCONFIG,
              "103",
              ConfigItem.UIType.OTHER);
        if (themes == null)
        {
            themes = new Template[0];
        }
        pnl = new JPanel();
        // With no layout manager, the setBounds calls at the end place each child: the label
        // covers x 0 to 173, the buttons start at x 173, and the warning sits below them at y 70.
        pnl.setLayout(null);
        pnl.setOpaque(false);
        JPanel btnsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
        btnsPanel.setOpaque(false);
        // at most 5 theme buttons are shown
        btns = new JRadioButton[Math.min(themes.length, 5)];
        lblSkin = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_preferences_skin") + ":");

        value = Application.getInstance().getClientSettings()
                .getString("theme");
        // This is the same clamp as the array size: with seven themes, len becomes 5 and only
        // themes[0] to themes[4] get buttons.
        int len = themes.length;
        if (len > 5)
        {
            len = 5;
        }

        for (int i = 0; i < len; i++)
        {
            btns[i] = new JRadioButton();
            btns[i].setName(themes[i].getId().toString());
            // The theme id string is what load() matches against the saved setting and what save()
            // writes back.
            btns[i].setActionCommand(themes[i].getId().toString());
            btns[i].setToolTipText(themes[i].getTitle());
            btns[i].setIcon(ThemeTools.createThemeImageIcon(themes[i], false));
            btns[i].setSelectedIcon(ThemeTools.createThemeImageIcon(themes[i], true));
            btns[i].setOpaque(false);
            // The buttons are not in a ButtonGroup, so this listener keeps the choice exclusive.
            // The clicked button is set selected, even if the click just toggled it off, and every
            // other button is cleared.
            btns[i].addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    for (int i = 0; i < btns.length; i++)
                    {
                        if (e.getSource() == btns[i])
                        {
                            btns[i].setSelected(true);
                        }
                        else
                        {
                            btns[i].setSelected(false);
                        }
                    }
                }
            });
            btnsPanel.add(btns[i]);
        }
        lblWarning = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("skin_warning"));
        lblWarning.setForeground(ThemeColors.getInstance().getErrorColor());
        lblSkin.setBounds(0, 0, 173, 22);
        btnsPanel.setBounds(173, 0, 485, 70);
        lblWarning.setBounds(0, 70, 650, 20);
        pnl.add(btnsPanel);
        pnl.add(lblSkin);
        pnl.add(lblWarning);
    }

    /**
     * Every call returns the one panel built in the constructor. When locked, the label gets the
     * lock icon with its text on the left, and every button is disabled; an unlocked call leaves
     * their enabled state as it was.
     */
    public JComponent getComponent(LayoutInfo layout, boolean locked)
    {
        if (locked)
        {
            lblSkin.setIcon(ThemeIcons.getInstance().getLockedIcon());
            lblSkin.setHorizontalTextPosition(SwingConstants.LEFT);
            for (int i = 0; i < btns.length; i++)
            {
                btns[i].setEnabled(false);
            }
        }
        return pnl;
    }

    public void load()
    {
        super.load();
        // This replaces whatever super.load() put in value with the client's theme setting, which
        // save() later compares against.
        value = Application.getInstance().getClientSettings()
                .getString("theme");
        boolean found = false;
        for (int i = 0; i < btns.length; i++)
        {
            if (btns[i].getActionCommand().equals(value))
            {
                btns[i].setSelected(true);
                found = true;
            }
            else
            {
                btns[i].setSelected(false);
            }
        }
        // If the stored id matches no shown button, as with a theme beyond the first five or no
        // setting, the first button is selected so that one choice is marked.
        if (!found && btns.length > 0)
        {
            btns[0].setSelected(true);
        }
    }

    public void save()
    {
        String newVal = "";
        for (int i = 0; i < btns.length; i++)
        {
            if (btns[i].isSelected())
            {
                newVal = btns[i].getActionCommand();
                break;
            }
        }

        // Nothing is written while the selection still equals the value read by load().
        if (!newVal.equals(value))
        {
            // escape for the E'' string literal
            String escapedVal = newVal.replace("\\", "\\\\").replace("'", "''");
            String sql = "UPDATE tbluserconfig SET uc_value=E'" + escapedVal + "' WHERE uc_entry_type=" +
                         key + " AND uc_user_id=" + Controller.getInstance()
                    .getUserManager().getLocalUser().getUserID();
            System.out.println(sql);
            try
            {
                Controller.getInstance().getDatabase().execute(sql);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // This runs whether or not the database call threw, because the catch only prints the
            // stack trace.
            Application.getInstance().getClientSettings().setString("theme",newVal);
        }
    }
}

/*
 * Popup menu for one or more spool jobs, offering Remove and Properties. A caller passes the jobs
 * in through load before showing it, and the menu handles both items itself as their
 * ActionListener. Remove asks for confirmation once, then asks the fax manager to delete each job;
 * Properties opens the details dialog for the first job.
 */
package com.evralio.ui.faxes;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.SpoolJob;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class SpoolMenu extends JPopupMenu implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Created in the field initializer, which runs before the constructor body; createMenuItem
     * already registers this menu as its listener.
     */
    private ThemeMenuItem _remove = createMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
    private ThemeMenuItem _properties;

    private SpoolJob[] entries;

    public SpoolMenu()
    {
        _remove.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());
        _properties = createMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_properties"));
        _properties.setIcon(ThemeIcons.getInstance().getThemeIcon("Information", 16));

        add(_remove);
        add(_properties);
    }

    private ThemeMenuItem createMenuItem(String title)
    {
        ThemeMenuItem menu = new ThemeMenuItem(title);
        menu.addActionListener(this);
        return menu;
    }

    /**
     * Null or empty input returns early and leaves any previously loaded entries in place.
     * Properties is visible only when exactly one job is loaded.
     */
    public void load(SpoolJob[] faxEntries)
    {
        if (faxEntries == null || faxEntries.length == 0)
        {
            return;
        }
        entries = faxEntries;
        _properties.setVisible(entries.length == 1);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == _remove)
        {
            if (entries != null && entries.length > 0)
            {
                // One confirmation covers all loaded jobs; any answer other than yes deletes
                // nothing.
                int returnVal = ThemeDialog.showConfirmPane(
                        Controller.getInstance().getDictionary().getPhrase("fax_deltitle"),
                        Controller.getInstance().getDictionary().getPhrase("fax_deletemsg", ""));
                if (returnVal == JOptionPane.YES_OPTION)
                {
                    for (int i = 0; i < entries.length; i++)
                    {
                        Controller.getInstance().getFaxManager().deleteJob(entries[i]);
                    }
                }
            }
        }
        else if (e.getSource() == _properties)
        {
            if (entries != null && entries.length > 0)
            {
                // The dialog is modal, so setVisible returns only after it is closed.
                SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application.getInstance().getMainWindow(), entries[0]);
                dlg.setVisible(true);
            }
        }
    }
}

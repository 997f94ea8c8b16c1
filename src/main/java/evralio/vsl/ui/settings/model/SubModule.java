/*
 * A leaf node in the settings tree that groups a list of ConfigItems under a parent Module.
 * load(), checkValid() and save() walk configItems in order and delegate to each item. The warning
 * and error checks stop at the first item that reports one, and getSetupErrors() gathers from all
 * items, so a sub-module's state comes from its items' states. The tree methods report no
 * children, and toString() supplies the display text. isLocked() maps a fixed set of names onto
 * profile keys.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.renderers.SetupRenderer;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class SubModule
        implements javax.swing.tree.TreeNode
{
    private String name = "";
    private String text = "";
    private Vector<ConfigItem> configItems = new Vector<ConfigItem>();
    private SetupRenderer renderer;
    private Module parent;

    public SubModule(Module parent, String name, String text)
    {
        this.parent = parent;
        this.name = name;
        this.text = text;
    }

    public void load()
    {
        Iterator iterator = configItems.iterator();
        while (iterator.hasNext())
        {
            ConfigItem item = (ConfigItem) iterator.next();
            item.load();
        }
    }

    /**
     * Every item's checkValid() is called, even after one fails, and the result is false if any
     * failed; an empty list gives true.
     */
    public boolean checkValid()
    {
        boolean result = true;
        Iterator iterator = configItems.iterator();
        while (iterator.hasNext())
        {
            ConfigItem item = (ConfigItem) iterator.next();
            if (!item.checkValid())
            {
                result = false;
            }
        }
        return result;
    }

    public void save()
    {
        Iterator iterator = configItems.iterator();
        while (iterator.hasNext())
        {
            ConfigItem item = (ConfigItem) iterator.next();
            item.save();
        }
    }

    /**
     * Returns the first item whose name equals the argument, or null when none does.
     */
    public ConfigItem getItemByName(String name)
    {
        Iterator iterator = configItems.iterator();
        while (iterator.hasNext())
        {
            ConfigItem item = (ConfigItem) iterator.next();
            if (item.getName().equals(name))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * As a leaf, the node reports no children: null for the enumeration and any child, a count of
     * 0, and index -1 for every node.
     */
    public Enumeration<? extends TreeNode> children()
    {
        return null;
    }

    public boolean getAllowsChildren()
    {
        return false;
    }

    public TreeNode getChildAt(int childIndex)
    {
        return null;
    }

    public int getChildCount()
    {
        return 0;
    }

    public int getIndex(TreeNode node)
    {
        return -1;
    }

    public TreeNode getParent()
    {
        return parent;
    }

    public boolean isLeaf()
    {
        return true;
    }

    /**
     * A JTree's default renderer labels a node with toString(), so text is shown rather than name.
     */
    public String toString()
    {
        return text;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * This returns the live vector, not a copy, so items a caller adds are then loaded, checked
     * and saved too.
     */
    public Vector<ConfigItem> getConfigItems()
    {
        return configItems;
    }

    public void setConfigItems(Vector<ConfigItem> configItems)
    {
        this.configItems = configItems;
    }

    public SetupRenderer getRenderer()
    {
        return renderer;
    }

    public void setRenderer(SetupRenderer renderer)
    {
        this.renderer = renderer;
    }

    public void setParent(Module parent)
    {
        this.parent = parent;
    }

    /**
     * Returns true at the first item with a warning; an empty list gives false. isError() below
     * scans the same way for errors.
     */
    public boolean isWarning()
    {
        Iterator iterator = configItems.iterator();
        while (iterator.hasNext())
        {
            ConfigItem config = (ConfigItem) iterator.next();
            if (config.isWarning())
            {
                return true;
            }
        }
        return false;
    }

    public boolean isError()
    {
        Iterator iterator = configItems.iterator();
        while (iterator.hasNext())
        {
            ConfigItem config = (ConfigItem) iterator.next();
            if (config.isError())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Presence names such as "lunch" check the key "lunchitem" under ConfigSource.OTHER. The two
     * notification names check a singular key under TBLUSERCONFIG, so "faxnotifications" uses
     * "faxnotification". Any other name returns false without touching profile.
     */
    public boolean isLocked(Profile profile)
    {
        if (name.equals("busy") || name.equals("noanswer") || name.equals("meeting") ||
            name.equals("sick") ||
            name.equals("break") || name.equals("goneout") || name.equals("holiday") ||
            name.equals(
                "lunch") ||
            name.equals("home"))
        {
            return profile.isKeyLocked(name + "item", ConfigItem.ConfigSource.OTHER);
        }
        else
        if (name.equals("faxnotifications"))
        {
            return profile.isKeyLocked("faxnotification", ConfigItem.ConfigSource.TBLUSERCONFIG);
        }
        else
        if (name.equals("misscall_notifications"))
        {
            return profile.isKeyLocked("misscall_notification", ConfigItem.ConfigSource.TBLUSERCONFIG);
        }
        return false;
    }

    /**
     * Each item's setup errors are copied into a new vector in item order, keeping duplicates; the
     * items' own vectors are only read.
     */
    public Vector<SetupError> getSetupErrors()
    {
        Vector<SetupError> result = new Vector<SetupError>();
        Iterator iterator = configItems.iterator();
        while (iterator.hasNext())
        {
            ConfigItem c = (ConfigItem) iterator.next();
            Vector<SetupError> t = c.getSetupErrors();
            java.util.Iterator iter = t.iterator();
            while (iter.hasNext())
            {
                SetupError e = (SetupError) iter.next();
                result.add(e);
            }
        }
        return result;
    }
}

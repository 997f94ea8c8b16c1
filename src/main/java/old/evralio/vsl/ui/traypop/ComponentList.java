/*
 * Shows one rendered component per entry of a DefaultListModel of NewTraypopModel, stacked top to
 * bottom at their preferred sizes. setModel registers the panel as the model's listener and
 * rebuilds everything. After that, the ListDataListener callbacks patch compList and the panel's
 * children in place and restack them. compList mirrors the model by index, which is what lets
 * locationToIndex map a point back to a model position. Each method that changes compList does so
 * while holding its monitor.
 */
package old.evralio.vsl.ui.traypop;

import evralio.vsl.backend.Controller;

import java.awt.Point;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel;

public class ComponentList extends JPanel implements ListDataListener
{
    protected DefaultListModel<NewTraypopModel> model;
    protected TraypopNewRenderer renderer;
    /**
     * Holds the rendered components in model order, and each index here must stay aligned with the
     * same index in the model.
     */
    protected Vector<JComponent> compList = new Vector<JComponent>();


    public ComponentList()
    {
        setLayout(null);
    }

    public void setCellRenderer(TraypopNewRenderer renderer)
    {
        this.renderer = renderer;
    }

    public void setModel(DefaultListModel<NewTraypopModel> model)
    {
        // A null model is ignored and the current one stays in place.
        if (model == null) return;
        this.model = model;
        // Registered before rebuilding so that later changes reach contentsChanged, intervalAdded
        // and intervalRemoved.
        model.addListDataListener(this);
        rebuildGUI();
    }

    public DefaultListModel<NewTraypopModel> getModel()
    {
        return model;
    }

    public void rebuildGUI()
    {
        removeAll();
        synchronized (compList)
        {
            compList.clear();
            for (int i = 0; model != null && i < model.getSize(); i++)
            {
                // Without a renderer no components are created, so compList stays empty and
                // locationToIndex returns -1 for every point.
                if (renderer != null)
                {
                    JComponent comp = (JComponent) renderer.getListCellRendererComponent(this, model.get(i), i, false, false);
                    compList.add(comp);
                    add(comp);
                }
            }
            int y = 0;
            for (int i = 0; i < compList.size(); i++)
            {
                JComponent comp = compList.get(i);
                // Each component sits at x 0 at its preferred size, directly below the previous
                // one. For example, preferred heights 40 and 60 give y positions 0 and 40, and y
                // ends at 100.
                comp.setBounds(0, y, (int) comp.getPreferredSize().getWidth(), (int) comp.getPreferredSize().getHeight());
                Controller.getInstance().getLogger().LogStandard(getClass(), "resortComps", "set " + comp.getClass().getCanonicalName() + " to " + comp.getBounds().toString());

                // The compound assignment narrows the double height back to int.
                y += comp.getPreferredSize().getHeight();
            }
        }
        updateUI();
    }

    /**
     * Does the same stacking as rebuildGUI but without re-rendering, logging or repainting.
     */
    private void resortComps()
    {
        synchronized (compList)
        {
            int y = 0;
            for (int i = 0; i < compList.size(); i++)
            {
                JComponent comp = compList.get(i);
                comp.setBounds(0, y, (int) comp.getPreferredSize().getWidth(), (int) comp.getPreferredSize().getHeight());
                y += comp.getPreferredSize().getHeight();
            }
        }
    }

    /**
     * Returns the first component whose bounds contain the point. The point must be in this
     * panel's coordinates, which is the space the stacking loops use.
     */
    public int locationToIndex(Point point)
    {
        synchronized (compList)
        {
            for (int i = 0; i < compList.size(); i++)
            {
                JComponent comp = compList.get(i);
                if (comp.getBounds().contains(point))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    public void contentsChanged(ListDataEvent evt)
    {
        // Only single-row changes that still have a component are handled. Ranges, -1 indices and
        // indices past compList are ignored.
        if (evt.getIndex0() == -1 || evt.getIndex1() == -1) return;
        if (evt.getIndex0() != evt.getIndex1()) return;
        if (evt.getIndex1() < 0 || evt.getIndex1() >= compList.size()) return;
        for (int i = 0; i < model.getSize(); i++)
        {
        }

        synchronized (compList)
        {
            {
                JComponent comp = (JComponent) renderer.getListCellRendererComponent(this, model.get(evt.getIndex1()), evt.getIndex1(), false, false);
                JComponent oldComp = compList.set(evt.getIndex1(), comp);
                // If the renderer hands back the same instance, it stays a child and only the
                // layout and UI are refreshed.
                if (oldComp != comp)
                {
                    remove(oldComp);
                    add(comp);
                }
                resortComps();
                comp.updateUI();
                updateUI();
                return;
            }
        }

    }

    public void intervalAdded(ListDataEvent evt)
    {
        synchronized (compList)
        {
            NewTraypopModel tm = model.get(evt.getIndex0());
            // Renders the new entry as selected and focused, whereas rebuildGUI passes false for
            // both. Only the entry at index0 is inserted.
            JComponent comp = (JComponent) renderer.getListCellRendererComponent(this, tm, evt.getIndex0(), true, true);
            compList.add(evt.getIndex0(), comp);
            add(comp);
            resortComps();
        }
    }

    /**
     * Removes the components from index0 to index1. compList must still hold those indices, or get throws.
     */
    public void intervalRemoved(ListDataEvent evt)
    {
        synchronized (compList)
        {
            // Walks from index1 downward so that each removal leaves the lower indices still to
            // visit unchanged.
            for (int i = evt.getIndex1(); i >= evt.getIndex0(); i--)
            {
                JComponent comp = compList.get(i);
                Controller.getInstance().getLogger().LogStandard(getClass(), "intervalRemoved", "removing " + comp.getClass().getCanonicalName());
                compList.remove(i);
                remove(comp);
            }
            resortComps();
        }
    }

}

/*
 * Ordered list of button models plus a panel-level data object, with listeners told of data
 * changes. Adding a listener also registers it on every button currently in the list, so it
 * receives their change events too.
 */
package evralio.vsl.ui.components.buttonpanel;

import java.util.Vector;

public class ButtonPanelModel<T, S>
{
	protected Vector<ButtonModel<S>> buttons = new Vector<ButtonModel<S>>();
	
	public ButtonPanelModel()
	{
	}
	
	public int getButtonCount()
	{
		return buttons.size();
	}

	public ButtonModel<S> getButton(int index)
	{
		// An index at or past the end returns null, and a negative index throws from Vector.get.
		if(index<buttons.size())return buttons.get(index);
		else return null;
	}
	
	public Vector<? extends ButtonModel<S>> getButtons()
	{
	    // Returns the model's own Vector, so changes made through it change the model.
	    return buttons;
	}


	protected Vector<IButtonPanelListener<T, S>> listener=new Vector<IButtonPanelListener<T, S>>();

	public void addButtonPanelListener(IButtonPanelListener<T, S> li)
    {
        if(!listener.contains(li))listener.add(li);
		for(int i=0;i<buttons.size();i++)
		{
		    ButtonModel<S> model=buttons.get(i);
           	model.addButtonPanelListener(li);
		}
    }

    public void removeButtonPanelListener(IButtonPanelListener<T, S> li)
    {
        listener.remove(li);
    }

    public void fireDataChangedEvent()
    {
        synchronized(listener)
        {
	        for(int i=0;i<listener.size();i++)
	        {
	            IButtonPanelListener<T, S> li=listener.get(i);
	            li.dataChanged(this);
	        }
        }
    }

	protected T dataModel;
	public void setDataModel(T t)
	{
		this.dataModel=t;
	}

	public T getDataModel()
	{
		return this.dataModel;
	}
}

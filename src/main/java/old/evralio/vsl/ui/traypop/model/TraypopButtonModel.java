package old.evralio.vsl.ui.traypop.model;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * One button of a tray pop: its tooltip text, icon, state and the action run on a click. A new
 * model is hidden and disabled until the tray pop model sets it up.
 */
public class TraypopButtonModel
{
	/**
	 * Plain fields with no listeners: a change reaches a button only where the value is read
	 * again.
	 */
	private String text = null;
	private ImageIcon icon = null;
	private boolean enabled = false;
	private boolean visible = false;
	/**
	 * May stay null, as may text and icon.
	 */
	private ActionListener actionCallBack = null;

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}

	public void setIcon(ImageIcon icon)
	{
		this.icon = icon;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public ActionListener getActionCallBack()
	{
		return actionCallBack;
	}

	public void setActionCallBack(ActionListener actionCallBack)
	{
		this.actionCallBack = actionCallBack;
	}
}

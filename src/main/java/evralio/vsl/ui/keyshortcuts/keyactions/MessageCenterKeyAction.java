/*
 * Shows the message center, but only when the main window is a MyAttendantMainWindow; one
 * MessageCenter, held in a static field, is created lazily and set to state 0 before every
 * showing.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;
import com.evralio.myattendant.MyAttendantMainWindow;
import com.evralio.myattendant.messagecenter.MessageCenter;

public class MessageCenterKeyAction extends HotKeyAction
{

	private static MessageCenter msgCenter = null;

	@Override
	public void keyPressed()
	{

		if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)
		{
			if (msgCenter == null)
			{
				msgCenter = new MessageCenter();
			}
			msgCenter.setState(0);
			msgCenter.setVisible(true);
		}

	}

	@Override
	public int getFunctionCode()
	{
		return KEY_MSG_CENTER;
	}

}

/*
 * Toggles parking with one key: an established call, if the call manager reports one, is parked by
 * its connection ID; otherwise a parked call is unparked from its park slot, and with neither the
 * press does nothing.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

public class ParkKeyAction extends HotKeyAction
{
	@Override
	public void keyPressed()
	{
		CallEntry call = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
		if (call != null)
		{
			Controller.getInstance().getCallManager().parkCall(call.getConnectionID());
		}
		else
		{
			call = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.PARKED);
			if (call != null)
			{
				Controller.getInstance().getCallManager().unparkCall(call.getConnectionID(), call.getParkSlot());
			}
		}
	
	}

	@Override
	public int getFunctionCode()
	{
		return KEY_PARK;
	}

}

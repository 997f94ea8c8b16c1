/*
 * Toggles live recording of the current call, taking an established call first and a conferenced
 * one otherwise. A failed start shows an error dialog with a dictionary message that has the
 * branding text filled in.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RecordKeyAction extends HotKeyAction
{
	@Override
	public void keyPressed()
	{
		CallEntry call = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
		if (call == null) call = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.CONFERENCED);
		if (call == null) return;

		// If reading the setting throws, including when it yields null since equals is called on
		// it, the trace is printed and recording still toggles.
		try
		{
			//if live-record is disabled, do nothing
			if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled").equals("1")) return;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// The check is on the call manager's recording state, which takes no call, so the stop
		// request goes to whichever call was chosen above.
		if (Controller.getInstance().getCallManager().isRecording())
		{
			Controller.getInstance().getCallManager().stopRecordCall(call);
		}
		else
		{
			if (!Controller.getInstance().getCallManager().startRecordCall(call))
			{
				JFrame mw = Application.getInstance().getMainWindow();
				try
				{
					String branding = Controller.getInstance().getDatabase().getConfigurationParameter("system_branding_text");
					JOptionPane.showMessageDialog(mw, Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_error_general_start_liverecord", branding),
							Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

		}

	}

	@Override
	public int getFunctionCode()
	{
		return KEY_RECORD;
	}

}

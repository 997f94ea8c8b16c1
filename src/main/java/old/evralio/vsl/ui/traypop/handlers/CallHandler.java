/*
 * Reacts to call manager events by opening, refreshing or closing call traypops through the shared
 * ITraypopManager. OnEventNewCall records in the static TraypopManager.isPreviousMin whether the
 * main window was minimized, and OnEventCallDestroyed reads that flag to minimize the window again
 * once the call ends.
 */
package old.evralio.vsl.ui.traypop.handlers;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;

import javax.swing.JFrame;

import old.evralio.vsl.ui.traypop.ITraypopManager;
import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.TraypopManager;

public class CallHandler implements ICallManager {

  private ITraypopManager manager;

  public CallHandler(ITraypopManager manager) {
    this.manager = manager;
  }

  public void OnEventCallConnectionIDChanged(CallEntry call) {
  }

  public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
    Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventCallDestroyed",call.toString() + " isPreviousMin:" + TraypopManager.isPreviousMin);
    int user_id = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();

    try {
      // close the call traypop if the user setting asks for it
      if (Controller.getInstance().getUserManager().getUserSettings() != null &&
          Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(106).equals("1")) {
        // look for a traypop, and delete it if found
        ITraypopModel model = manager.getTraypop(call);
        if (model != null) {
          manager.removeTraypop(model);
        }
      }


      // restore the minimized state the main window had when the call came in
      if (TraypopManager.isPreviousMin == true) {
        JFrame w = Application.getInstance().getMainWindow();
        // Both calls are made because setExtendedState(ICONIFIED) replaces the whole frame state,
        // which also clears a maximized flag.
        w.setState(javax.swing.JFrame.ICONIFIED);
        w.setExtendedState(javax.swing.JFrame.ICONIFIED);
      }
    }
    catch(Exception ex) {
      // Any failure, including one while removing the traypop, is logged and not passed back to
      // the caller.
      Controller.getInstance().getLogger().LogException(ex);
    }
  }

  public void OnEventCallInformationChanged(CallEntry call) {
    ITraypopModel model = manager.getTraypop(call);
    if(model!=null){
      manager.updateTraypop(model);
    }
  }

  public void OnEventCallStateChanged(CallEntry call, int oldState, int newState) {
    // update the call entries after the type of events returned
    Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventCallStateChanged", call.toString());
    // With no traypop yet, a new one is shown unless the call is terminated or parked; a failed
    // call gets one only when it was outbound, so a failed inbound call shows nothing.
    ITraypopModel model = manager.getTraypop(call);
    if (model == null) {
      if (call.getCallState() != CallEntry.CALL_STATE.TERMINATED && call.getCallState() != CallEntry.CALL_STATE.PARKED) {
        if (call.getCallState() != CallEntry.CALL_STATE.FAILED || call.getCallState() == CallEntry.CALL_STATE.FAILED && call.isOutboundCall()) {
          manager.showCallTraypop(call);
        }
      }
    }
    else if ( PhoneNumber.matches(call.getCallingNumber(), Controller.getInstance().getUserManager().getLocalUser().getUserExtension())
              || PhoneNumber.matches(call.getCalledNumber(), Controller.getInstance().getUserManager().getLocalUser().getUserExtension())
              || call.getCallState() == CallEntry.CALL_STATE.FAILED)
    {
      // An existing traypop is refreshed while the local user's extension is the calling or called
      // number, or the call failed; otherwise it is removed.
      manager.updateTraypop(model);
    }
    else {
      manager.removeTraypop(model);
    }
  }

  public void OnEventNewCall(CallEntry call) {
      // Runs for each new call, so the flag reflects the window state when the latest call
      // arrived.
      if(Application.getInstance().getMainWindow().getState()==(javax.swing.JFrame.ICONIFIED )){
      TraypopManager.isPreviousMin = true;
    }
    else {
      TraypopManager.isPreviousMin = false; 
    }
  }

  public void OnEventOperationModeChanged(int newMode) {
  }

  public boolean RequestProceedCallTransfer(long connID) {
    // Always declines, so no transfer request gets a go-ahead from this handler.
    return false;
  }
}

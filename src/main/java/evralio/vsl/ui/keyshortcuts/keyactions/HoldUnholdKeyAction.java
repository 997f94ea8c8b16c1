/*
 * Toggles hold on its hotkey (function code 6). An established call found by the call manager is
 * put on hold and nothing else happens. With no established call, a held call is reconnected, and
 * then a holding call is reconnected as well. The holding lookup runs whether or not a held call
 * was found, so one press can reconnect two calls.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

public class HoldUnholdKeyAction extends HotKeyAction {
  public HoldUnholdKeyAction() {
  }

  public void keyPressed() {
    CallEntry entry = Controller.getInstance().getCallManager().getCallByState(
        CallEntry.CALL_STATE.ESTABLISHED);
    if (entry != null) {
      Controller.getInstance().getCallManager().holdCall(entry.getConnectionID());
    }
    else {
      entry = Controller.getInstance().getCallManager().getCallByState(
          CallEntry.CALL_STATE.HELD);
      if (entry != null) {
        Controller.getInstance().getCallManager().reconnectCall(entry.
            getConnectionID());
      }
      entry = Controller.getInstance().getCallManager().getCallByState(
          CallEntry.CALL_STATE.HOLDING);
      if (entry != null) {
        Controller.getInstance().getCallManager().reconnectCall(entry.
            getConnectionID());
      }
    }
  }
  public int getFunctionCode() {
    return 6;
  }
}

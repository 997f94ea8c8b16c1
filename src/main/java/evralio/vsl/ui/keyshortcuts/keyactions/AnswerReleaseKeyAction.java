/*
 * Answers or ends a call when its hotkey (function code 5) is pressed, choosing one call by state
 * in a fixed order of priority. A ringing call goes first: inbound is answered and outbound is
 * released. Next an established call is released; then, if the call list has exactly one entry and
 * it is held or holding, that call is reconnected. Otherwise the first of a parked, queued or
 * conferenced call is released. Each press acts on at most one call.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

public class AnswerReleaseKeyAction extends HotKeyAction {
  public AnswerReleaseKeyAction() {
  }

  public void keyPressed() {
    CallEntry entry = Controller.getInstance().getCallManager().
        getCallByState(CallEntry.CALL_STATE.RINGING);
    if (entry != null) {
      if (entry.isOutboundCall()) {
        Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
      }
      else {
        Controller.getInstance().getCallManager().answerCall(
            Application.getInstance().getMainWindow(), entry.
            getConnectionID());
      }
    }
    else {
      entry = Controller.getInstance().getCallManager().
              getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
      if (entry != null) {
        Controller.getInstance().getCallManager().releaseCall(entry.
            getConnectionID());
      }
      else {
        // Reconnect is tried only with a single call in the list; with more calls the held ones
        // are skipped and the release checks below run.
        if (Controller.getInstance().getCallManager().getCalls().size() == 1) { //Only one connection
          entry = Controller.getInstance().getCallManager().getCallByState(
              CallEntry.CALL_STATE.HELD);
          if (entry != null) {
            Controller.getInstance().getCallManager().reconnectCall(entry.
                getConnectionID());
            return;
          }
          else {
            entry = Controller.getInstance().getCallManager().getCallByState(
                CallEntry.CALL_STATE.HOLDING);
            if (entry != null) {
              Controller.getInstance().getCallManager().reconnectCall(entry.
                  getConnectionID());
              return;
            }
          }
        }
          // Also reached when the single call is in none of the held states, or when several calls
          // exist.
          entry = Controller.getInstance().getCallManager().getCallByState(
              CallEntry.CALL_STATE.PARKED);
          if (entry != null) {
            Controller.getInstance().getCallManager().releaseCall(entry.
                getConnectionID());
          }
          else {
            entry = Controller.getInstance().getCallManager().getCallByState(
                CallEntry.CALL_STATE.QUEUED);
            if (entry != null) {
              Controller.getInstance().getCallManager().releaseCall(entry.
                  getConnectionID());
            }
            else {
              entry = Controller.getInstance().getCallManager().getCallByState(
                  CallEntry.CALL_STATE.CONFERENCED);
              if (entry != null) {
                Controller.getInstance().getCallManager().releaseCall(entry.
                    getConnectionID());
              }
            }
          }
      }
    }
  }
  public int getFunctionCode() {
    return 5;
  }
}

/*
 * Callbacks for call events: a new call, a state change with old and new codes, information or id
 * changes, destruction, and mode changes, plus a boolean request on whether a transfer proceeds.
 */
package evralio.vsl.backend.callmanager;

public interface ICallManager {

  public void OnEventCallDestroyed(CallEntry call, boolean wasActive, boolean wasHeld);
  public void OnEventCallStateChanged(CallEntry call, int old_state, int new_state);
  public void OnEventCallInformationChanged(CallEntry call);
  public void OnEventCallConnectionIDChanged(CallEntry call);
  public void OnEventNewCall(CallEntry call);
  public boolean RequestProceedCallTransfer(long connid);
  public void OnEventOperationModeChanged(int modeCurrent);

}

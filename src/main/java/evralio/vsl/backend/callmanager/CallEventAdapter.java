/*
 * Implements every ICallManager callback with an empty body, so a listener can subclass it and
 * override only the events it needs. RequestProceedCallTransfer returns false unless overridden.
 */
package evralio.vsl.backend.callmanager;

public class CallEventAdapter implements ICallManager{

  public void OnEventCallDestroyed(CallEntry call, boolean wasActive, boolean wasHeld){

  }

  public void OnEventCallStateChanged(CallEntry call, int oldState, int state){

  }

  public void OnEventCallInformationChanged(CallEntry call){

  }

  public void OnEventCallConnectionIDChanged(CallEntry call){

  }

  public void OnEventNewCall(CallEntry call){

  }

  public boolean RequestProceedCallTransfer(long connid){
    return false;
  }

  public void OnEventOperationModeChanged(int modeCurrent){

  }

}

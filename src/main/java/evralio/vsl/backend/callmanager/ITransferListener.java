/*
 * Receives transfer start, failure and completion, and returns an int when asked to transfer.
 */
package evralio.vsl.backend.callmanager;

public interface ITransferListener {
  public void transferStarted();
  public void transferFailed(CallEntry call);
  public int askTransferCall(CallEntry call);
  public void transferCompleted(CallEntry call);
}

/*
 * Callback interface for collaboration events: session creation and removal, session and overall
 * status changes, and the start, percent progress and result code of a client download.
 */
package evralio.vsl.backend.collaboration;

public interface CollaborationEventListener {
  public void sessionCreated(CollaborationSession session);
  public void sessionDestoryed(CollaborationSession session);

  public void sessionStatusChanged(CollaborationSession session);
  public void collaborationStatusChanged(boolean status);
  
  public void collaborationClientDownloadStarted(CollaborationSession session);
  public void collaborationClientDownloadProgress(CollaborationSession session, int percent);
  public void collaborationClientDownloadStopped(CollaborationSession session, int result);
}

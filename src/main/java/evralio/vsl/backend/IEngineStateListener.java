/*
 * Receives the login result and loading progress: start, each loaded module id, and finish.
 */
package evralio.vsl.backend;

public interface IEngineStateListener {
  public void loginComplete(int status, String reason, int singleUserID);
  public void loadStarted();
  public void moduleLoaded(int module_id);
  public void loadFinished();
}

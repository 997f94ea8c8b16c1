/*
 * Answers whether a call is internal, and gives an int video value for an id.
 */
package evralio.vsl.backend.callmanager;

public interface IMakeCallListener {
  public boolean isInternal();
  public int isVideo(int id);
}

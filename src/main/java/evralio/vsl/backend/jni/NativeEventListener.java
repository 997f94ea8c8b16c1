/*
 * Callback interface for native mouse-move, key-press and word-selection events.
 */
package evralio.vsl.backend.jni;

public interface NativeEventListener {
	
	public void mouseMoved(int x,int y) ;
	
	public void keyPressed(String key, int keyCode, int nativeEvent ) ;
	
	public void wordSelected(String text) ;
}

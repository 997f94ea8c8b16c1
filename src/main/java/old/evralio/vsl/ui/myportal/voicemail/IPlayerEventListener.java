/*
 * Receives a player's integer status, such as AudioPlayer's STATUS codes, after each change.
 */
package old.evralio.vsl.ui.myportal.voicemail;

/**
 * Listener per IPlayers
 * 
 */

public interface IPlayerEventListener {
	
	public void playerStatusChanged(int status);
	
}

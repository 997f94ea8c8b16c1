/*
 * Integer constants 0 to 8 naming a conference participant's connection state; they are plain
 * ints, so nothing stops other values from being stored alongside them.
 */
package evralio.vsl.backend.conference;

public class ConferenceParticipantStatus {
    
    public static final int Disconnected = 0;
	
	public static final int Ringing = 1;
	
	public static final int Calling = 2;
	
	public static final int Connected = 3;
	
	public static final int Authenticating = 4;
	
	public static final int Waiting = 5;
	
	public static final int Disconnecting = 6;
	
	public static final int Deleted = 7;
	
    public static final int Unknown = 8;
	
	public ConferenceParticipantStatus(){
		
	}
}

/*
 * Integer codes for a conference room's state, from stopped through running to deleted or unknown.
 */
package evralio.vsl.backend.conference;

public class ConferenceRoomState {

    public final static int ROOMSTATE_Stopped = 0;
    public final static int ROOMSTATE_Stopping = 1;
    public final static int ROOMSTATE_Starting = 2;
    public final static int ROOMSTATE_Running = 3;
    public final static int ROOMSTATE_Deleted = 4;
    public final static int ROOMSTATE_Unknown = 5;
}

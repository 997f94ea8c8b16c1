/*
 * Integer codes for conference modes; ad hoc uses 100, set apart from the consecutive codes 0 to
 * 4.
 */
package evralio.vsl.backend.conference;

public class ConferenceType {

    public static final int conferenceMode_Normal = 0;
    public static final int conferenceMode_Quick = 1;
    public static final int conferenceMode_IndialNormal = 2;
    public static final int conferenceMode_IndialQuick = 3;
    public static final int conferenceMode_OpenConference = 4;
    public static final int conferenceMode_Adhoc = 100;
}
